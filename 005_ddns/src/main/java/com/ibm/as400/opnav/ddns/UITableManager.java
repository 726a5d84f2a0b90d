package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Vector;

/**
 * Keeps the rows of a table element of a panel and answers for its selection. The panel reads
 * the rows from its data bean; after each change the table element is refreshed from it.
 */
public class UITableManager
{
    private UserTaskManager m_utm;
    private String m_tableID;
    /** The rows, each an ItemDescriptor per column. */
    private Vector m_rows = new Vector();

    public UITableManager(UserTaskManager utm, String tableID)
    {
        m_utm = utm;
        m_tableID = tableID;
    }

    /** Number of rows selected in the table. */
    public int getSelectedRowsCount()
    {
        int[] rows = m_utm.getSelectedRows(m_tableID);
        return rows == null ? 0 : rows.length;
    }

    /** The first selected row, or null when no row is selected. */
    public ItemDescriptor[] getSelectedFirstRow()
    {
        int[] rows = m_utm.getSelectedRows(m_tableID);
        if (rows == null || rows.length == 0 || rows[0] >= m_rows.size())
            return null;
        return (ItemDescriptor[]) m_rows.elementAt(rows[0]);
    }

    public void addNewRow(ItemDescriptor[] row)
    {
        m_rows.addElement(row);
        m_utm.refreshElement(m_tableID);
    }

    public void removeAllRows()
    {
        m_rows.removeAllElements();
        m_utm.setSelectedRows(m_tableID, new int[0]);
        m_utm.refreshElement(m_tableID);
    }
}
