// Stand-in for the UI framework (headless): a selection change; the source is the UserTaskManager.
package com.ibm.ui.framework;

import java.util.EventObject;

public class TaskSelectionEvent extends EventObject
{
    private String m_element;

    public TaskSelectionEvent(UserTaskManager src, String element)
    {
        super(src);
        m_element = element;
    }

    public String getElementName()
    {
        return m_element;
    }
}
