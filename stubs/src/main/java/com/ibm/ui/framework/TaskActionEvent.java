// Stand-in for the UI framework (headless): an action on a panel; the source is the UserTaskManager.
package com.ibm.ui.framework;

import java.util.EventObject;

public class TaskActionEvent extends EventObject
{
    private String m_command;
    private String m_element;

    public TaskActionEvent(Object src)
    {
        this(src, null, null);
    }

    public TaskActionEvent(Object src, String command, String element)
    {
        super(src);
        m_command = command;
        m_element = element;
    }

    public String getActionCommand()
    {
        return m_command;
    }

    public String getElementName()
    {
        return m_element;
    }
}
