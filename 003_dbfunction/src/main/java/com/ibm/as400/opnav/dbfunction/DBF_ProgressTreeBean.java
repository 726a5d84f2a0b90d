/*
 * Holds a progress dialog's tree: a parent string, the array of child nodes and the selected
 * nodes. Only load assigns the children, so they are an empty array after load and null before it.
 * load also empties the parent and the selection.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.NodeDescriptor;

/**
 * Progress Tree.
 */
public class DBF_ProgressTreeBean
    implements DataBean
{
    private String m_sProgressTree;


    // ---  setTree/Children accessors ---
    public void setProgressTreeTreeParent (String s)
    {
        m_sProgressTree = s;
    }
    private NodeDescriptor[] m_ndProgressTree;
    public NodeDescriptor[] getProgressTreeChildren ()
    {
        return m_ndProgressTree;
    }

    // ---  Selection accessors ---
    public void setProgressTreeSelection (NodeDescriptor[] ndSelection)
    {
        // The selection is stored as passed, with no check against the children.
        m_ndProgressTreeSelection = ndSelection;
    }

    private NodeDescriptor[] m_ndProgressTreeSelection;
    public NodeDescriptor[] getProgressTreeSelection ()
    {
        return m_ndProgressTreeSelection;
    }


    // ---  Other accessors ---
    public Capabilities getCapabilities ()
    {
        return null;
    }

    public void verifyChanges ()
    throws IllegalUserDataException
    {
    }

    public void load ()
    {
        m_sProgressTree = "";
        m_ndProgressTree = new NodeDescriptor[0];
        m_ndProgressTreeSelection = new NodeDescriptor[0];
    }

    public void save ()
    {
    }
}
