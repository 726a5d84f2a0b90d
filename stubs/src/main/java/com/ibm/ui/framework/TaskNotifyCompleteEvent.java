// Stand-in for the UI framework (headless): a field was committed; carries its new value as text ("true"/"false" for check boxes).
package com.ibm.ui.framework;

import java.util.EventObject;

public class TaskNotifyCompleteEvent extends EventObject
{
    private String m_element;
    private String m_value;

    public TaskNotifyCompleteEvent(Object src)
    {
        this(src, null, null);
    }

    public TaskNotifyCompleteEvent(Object src, String element, String value)
    {
        super(src);
        m_element = element;
        m_value = value;
    }

    public String getElementName()
    {
        return m_element;
    }

    public String getValue()
    {
        return m_value;
    }
}
