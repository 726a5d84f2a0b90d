// Stand-in for the UI framework (headless): a node of a tree.
package com.ibm.ui.framework;

public class NodeDescriptor extends AbstractDescriptor
{
    private boolean m_leaf;

    public NodeDescriptor()
    {
    }

    public NodeDescriptor(String name, String title)
    {
        super(name, title);
    }

    public void setLeaf(boolean leaf)
    {
        m_leaf = leaf;
    }

    public boolean isLeaf()
    {
        return m_leaf;
    }

    public void setExpandRequested(boolean b)
    {
    }

    public void setImageSrcOpened(String src)
    {
    }
}
