/*
 * Answers a progress dialog's tree table with no rows: each request for children returns a fresh
 * empty array whatever parent is given, and the parent passed to setProgressTreeTable is not kept.
 * Only the selection holds state, and load resets it to an empty array.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TreeTableNodeDescriptor;

/**
 * Progress Tree Table Bean.
 */
public class DBF_ProgressTreeTableBean
    implements DataBean
{
    private ColumnDescriptor[] m_cdProgressTreeTable;
    /**
     * Nothing assigns the column structure, so this returns null.
     */
    public ColumnDescriptor[] getProgressTreeTableRowStructure ()
    {
        return m_cdProgressTreeTable;
    }

    // ---  setTree/Children accessors ---
    public void setProgressTreeTable (TreeTableNodeDescriptor ttndParent)
    {
    }
    public TreeTableNodeDescriptor[] getProgressTreeTableChildren (TreeTableNodeDescriptor ttndParent)
    {
        // A new array on each call, so callers never share one.
        return new TreeTableNodeDescriptor[0];
    }

    // ---  Selection accessors ---
    public void setProgressTreeTableSelection (TreeTableNodeDescriptor[] ttndSelections)
    {
        // Stored as passed, without checking that the nodes exist.
        m_ttndProgressTreeTableSelection = ttndSelections;
    }

    private TreeTableNodeDescriptor[] m_ttndProgressTreeTableSelection;
    public TreeTableNodeDescriptor[] getProgressTreeTableSelection ()
    {
        return m_ttndProgressTreeTableSelection;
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
        m_ttndProgressTreeTableSelection = new TreeTableNodeDescriptor[0];
    }

    public void save ()
    {
    }
}
