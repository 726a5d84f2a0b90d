// Stand-in for the UI framework (headless): a node of a tree table, with one item per column.
package com.ibm.ui.framework;

public class TreeTableNodeDescriptor extends NodeDescriptor
{
    private ItemDescriptor[] m_columnData;

    public TreeTableNodeDescriptor(String name, String title, ItemDescriptor[] columnData)
    {
        super(name, title);
        m_columnData = columnData;
    }

    public ItemDescriptor[] getColumnData()
    {
        return m_columnData;
    }

    public void setColumnData(ItemDescriptor[] columnData)
    {
        m_columnData = columnData;
    }
}
