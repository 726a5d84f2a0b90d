// Stand-in for the UI framework (headless): common part of the list, table and tree entries.
package com.ibm.ui.framework;

public class AbstractDescriptor
{
    private String m_name;
    private String m_title;
    private Object m_userObject;
    private String m_imageSrc;
    private String m_hintText;

    public AbstractDescriptor()
    {
    }

    public AbstractDescriptor(String name, String title)
    {
        m_name = name;
        m_title = title;
    }

    /** The unique id of the entry. */
    public String getName()
    {
        return m_name;
    }

    /** The text shown. */
    public String getTitle()
    {
        return m_title;
    }

    public void setTitle(String title)
    {
        m_title = title;
    }

    public Object getUserObject()
    {
        return m_userObject;
    }

    public void setUserObject(Object o)
    {
        m_userObject = o;
    }

    public void setImageSrc(String src)
    {
        m_imageSrc = src;
    }

    public void setHintText(String text)
    {
        m_hintText = text;
    }

    public String toString()
    {
        return m_title != null ? m_title : m_name;
    }
}
