// Stand-in for the UI framework (headless): the dialog that lists server messages. It prints
// them when it is shown.
package com.ibm.as400.opnav.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.ui.framework.swing.PanelManager;

import java.util.Vector;

public class MessageViewer
{
    private String m_title;
    private String m_instructionText;
    private Vector m_messages = new Vector();

    public MessageViewer()
    {
    }

    public MessageViewer(String title, PanelManager owner)
    {
        m_title = title;
    }

    public void setSystem(AS400 system)
    {
    }

    public void addMessage(String text)
    {
        m_messages.addElement(text);
    }

    public void addMessage(String text, String id, String help)
    {
        m_messages.addElement((id != null ? id + ": " : "") + text + (help != null ? "\n    " + help : ""));
    }

    public void addMessages(AS400Message[] messages)
    {
        for (int i = 0; messages != null && i < messages.length; i++)
            addMessage(messages[i].getText(), messages[i].getID(), null);
    }

    public void setStyle(int style)
    {
    }

    public void setExitOnClose(boolean b)
    {
    }

    public void setInstructionText(String text)
    {
        m_instructionText = text;
    }

    /** true prints the title, the instruction and every message. */
    public void setVisible(boolean b)
    {
        if (!b)
            return;
        StringBuffer s = new StringBuffer("[messages]" + (m_title != null ? " " + m_title : ""));
        if (m_instructionText != null)
            s.append("\n  ").append(m_instructionText);
        for (int i = 0; i < m_messages.size(); i++)
            s.append("\n  ").append(m_messages.elementAt(i));
        System.out.println(s);
    }
}
