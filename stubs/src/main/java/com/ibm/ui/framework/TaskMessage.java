// Stand-in for the UI framework (headless): a message box. invoke() prints the text and returns
// the button that the UI script answers (see UIScript), else the default button.
package com.ibm.ui.framework;

public class TaskMessage
{
    private String m_text;
    private String m_title;
    private String[] m_buttons;
    private String m_defaultButton;

    public TaskMessage(UserTaskManager owner, String text, String title, int severity, String[] buttons, String defaultButton)
    {
        m_text = text;
        m_title = title;
        m_buttons = buttons;
        m_defaultButton = defaultButton;
    }

    public TaskMessage(UserTaskManager owner, String text, int severity, String[] buttons, String defaultButton)
    {
        this(owner, text, null, severity, buttons, defaultButton);
    }

    public TaskMessage(UserTaskManager owner, String text, int severity)
    {
        this(owner, text, null, severity, null, null);
    }

    /** The index of the chosen button. */
    public int invoke()
    {
        int dflt = 0;
        for (int i = 0; m_buttons != null && i < m_buttons.length; i++)
            if (m_buttons[i] != null && m_buttons[i].equals(m_defaultButton))
                dflt = i;
        return show(m_title, m_text, m_buttons, dflt);
    }

    /** Prints a message box and returns the scripted or default answer. */
    public static int show(String title, Object text, String[] buttons, int defaultButton)
    {
        int answer = UIScript.answer(defaultButton);
        StringBuffer b = new StringBuffer("[message]");
        if (title != null)
            b.append(' ').append(title).append(':');
        b.append(' ').append(text);
        if (buttons != null && buttons.length > 0)
        {
            b.append("\n  buttons:");
            for (int i = 0; i < buttons.length; i++)
                b.append(' ').append(i).append('=').append(buttons[i]);
        }
        b.append("\n  answer: ").append(answer);
        System.out.println(b);
        return answer;
    }
}
