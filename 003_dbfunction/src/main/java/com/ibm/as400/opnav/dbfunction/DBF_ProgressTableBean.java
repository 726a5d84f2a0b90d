/*
 * Supplies a progress dialog's table as a two-dimensional array of item descriptors, one inner
 * array per row, with the column structure and the selected row indexes held alongside. Single
 * rows are read and replaced in place by index, and the whole table is swapped only through
 * setProgressTable. load installs empty arrays for all three.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

public class DBF_ProgressTableBean
    implements DataBean
{
    private ItemDescriptor[][] m_idProgressTable;
    public void setProgressTable (ItemDescriptor[][] idProgressTable)
    {
        m_idProgressTable = idProgressTable;
    }

    public void setProgressTableRowAt (int rowIndex, ItemDescriptor[] rowToSet)
        throws IllegalUserDataException
    {
        // The index is not checked: a row outside the array throws ArrayIndexOutOfBoundsException,
        // and before load or setProgressTable the null table throws NullPointerException.
        m_idProgressTable[rowIndex] = rowToSet;
    }

    public ItemDescriptor[] getProgressTableRowAt (int rowIndex)
    {
        return m_idProgressTable[rowIndex];
    }

    public int getProgressTableRowCount ()
    {
        // A null table counts as zero rows.
        return (m_idProgressTable == null) ? 0 : m_idProgressTable.length;
    }

    public int getProgressTableRowStatus ()
    {
        // Returns the fixed value 3 whatever the table holds.
        return 3;
    }

    private ColumnDescriptor[] m_cdProgressTableStructure;
   public ColumnDescriptor[] getProgressTableRowStructure ()
    {
        return m_cdProgressTableStructure;
    }

    public void setProgressTableRowStructure (ColumnDescriptor[] cdStructure)
    {
        m_cdProgressTableStructure = cdStructure;
    }

    private int[] m_iProgressTableSelection;
    public void setProgressTableSelection (int[] i)
    throws IllegalUserDataException
    {
        m_iProgressTableSelection = i;
    }

    public int[] getProgressTableSelection ()
    {
        return m_iProgressTableSelection;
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
        m_idProgressTable = new ItemDescriptor[0][0];
        m_cdProgressTableStructure = new ColumnDescriptor[0];
        m_iProgressTableSelection = new int[0];
    }

    public void save ()
    {
    }
}
