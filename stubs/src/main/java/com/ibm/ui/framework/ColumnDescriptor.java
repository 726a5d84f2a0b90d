// Stand-in for the UI framework (headless): a column of a table or tree table.
package com.ibm.ui.framework;

public class ColumnDescriptor extends AbstractDescriptor
{
    private int m_defaultWidth;
    private int m_type;
    private int m_alignment;
    private int m_headerAlignment;
    private boolean m_readOnly = true;
    private boolean m_groupingUsed;
    private String[] m_enumeratedValues;

    public ColumnDescriptor(String name, String title)
    {
        super(name, title);
    }

    public ColumnDescriptor(String name, String title, boolean b)
    {
        super(name, title);
    }

    public ColumnDescriptor(String name, String title, boolean b, int i)
    {
        super(name, title);
    }

    public void setDefaultWidth(int w)
    {
        m_defaultWidth = w;
    }

    public void setEnumeratedValues(String[] v)
    {
        m_enumeratedValues = v;
    }

    public void setHeaderAlignment(int a)
    {
        m_headerAlignment = a;
    }

    public void setReadOnly(boolean b)
    {
        m_readOnly = b;
    }

    public void setType(int t)
    {
        m_type = t;
    }

    public void setGroupingUsed(boolean b)
    {
        m_groupingUsed = b;
    }

    public void setAlignment(int a)
    {
        m_alignment = a;
    }
}
