// Stand-in for the UI framework (headless): a context-menu action; `press <name>` in the UI script
// sends its name to its listener.
package com.ibm.ui.framework;

public class ActionDescriptor extends AbstractDescriptor
{
    private TaskActionListener m_listener;
    private ActionDescriptor[] m_subactions;
    private boolean m_default;

    /** An action group. */
    public ActionDescriptor(String name, String title)
    {
        super(name, title);
    }

    public ActionDescriptor(String name, String title, String helpId, TaskActionListener listener)
    {
        super(name, title);
        m_listener = listener;
    }

    public void setDefault(boolean b)
    {
        m_default = b;
    }

    public void setSubactions(ActionDescriptor[] subactions)
    {
        m_subactions = subactions;
    }

    TaskActionListener getListener()
    {
        return m_listener;
    }

    /** This action or one of its subactions with the given name, or null. */
    ActionDescriptor find(String name)
    {
        if (name.equals(getName()))
            return this;
        for (int i = 0; m_subactions != null && i < m_subactions.length; i++)
        {
            ActionDescriptor a = m_subactions[i] == null ? null : m_subactions[i].find(name);
            if (a != null)
                return a;
        }
        return null;
    }
}
