package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;
import java.util.Vector;

/**
 * Keeps the rows of one table of a panel and the state of its buttons: rows are added, replaced,
 * removed and moved here, the selection is the panel's, and the add, edit, remove, move-up and
 * move-down buttons (keys "A", "E", "R", "U", "D" of enableBottons) are enabled on the panel.
 * Listeners hear of every change of the rows.
 */
public class UITableManager
{
    /** Told when rows are added, replaced, removed or moved. */
    public interface TableListener
    {
        void tableChanged();
    }

    private UserTaskManager m_utm;
    private String m_tableID;
    private String[] m_buttons;          // add, edit, remove, up, down (null when the panel has none)
    private Vector m_rows = new Vector();   // ItemDescriptor[]
    private Vector m_listeners = new Vector();
    private int m_addedRow = -1;
    private int m_nextIdentifier = 0;

    public UITableManager(UserTaskManager utm, String tableID)
    {
        this(utm, tableID, null, null, null, null, null);
    }

    public UITableManager(UserTaskManager utm, String tableID, String add, String edit, String remove)
    {
        this(utm, tableID, add, edit, remove, null, null);
    }

    /**
     * Takes the rows the panel shows now. Managers of the same table of a panel share its rows.
     */
    public UITableManager(UserTaskManager utm, String tableID, String add, String edit, String remove, String up, String down)
    {
        m_utm = utm;
        m_tableID = tableID;
        m_buttons = new String[] { add, edit, remove, up, down };
        synchronized (s_tables)
        {
            java.util.Map tables = (java.util.Map) s_tables.get(utm);
            if (tables == null)
                s_tables.put(utm, tables = new java.util.HashMap());
            Vector rows = (Vector) tables.get(tableID);
            if (rows != null)
            {
                m_rows = rows;
                return;
            }
            tables.put(tableID, m_rows);
        }
        ItemDescriptor[] row;
        while ((row = m_utm.getRow(m_tableID, m_rows.size())) != null)
            m_rows.addElement(row);
    }

    /** The rows of each table of each panel: UserTaskManager -> (table id -> Vector). */
    private static final java.util.Map s_tables = new java.util.WeakHashMap();

    public String getTableID()
    {
        return m_tableID;
    }

    /** The panel of the table. */
    public UserTaskManager getUserTaskManager()
    {
        return m_utm;
    }

    public void addTableListener(TableListener listener)
    {
        m_listeners.addElement(listener);
    }

    /** The panel reads the table again from its bean, then the listeners are told. */
    private void changed()
    {
        m_utm.refreshElement(m_tableID);
        for (int i = 0; i < m_listeners.size(); i++)
            ((TableListener) m_listeners.elementAt(i)).tableChanged();
    }

    //---------------------------------------------------------------------
    // rows
    //---------------------------------------------------------------------
    public int getRowCount()
    {
        return m_rows.size();
    }

    /** The title of a cell. */
    public String getValueAt(int row, int column)
    {
        return ((ItemDescriptor[]) m_rows.elementAt(row))[column].getTitle();
    }

    /** The index of the row added last, or -1. */
    public int getAddedRow()
    {
        return m_addedRow;
    }

    /** A new number for a row's name: 0, 1, 2 ... */
    public int getNextIdentifier()
    {
        return m_nextIdentifier++;
    }

    /** Replaces the rows with one-cell rows of the titles. */
    public void setVectorOfTitles(Vector titles)
    {
        m_rows.removeAllElements();
        for (int i = 0; i < titles.size(); i++)
        {
            String title = String.valueOf(titles.elementAt(i));
            m_rows.addElement(new ItemDescriptor[] { new ItemDescriptor(title, title) });
        }
        setSelectedRows(new int[0]);
        changed();
    }

    /** The titles of one column, row by row. */
    public Vector getVectorOfTitles(int column)
    {
        Vector titles = new Vector();
        for (int i = 0; i < m_rows.size(); i++)
            titles.addElement(getValueAt(i, column));
        return titles;
    }

    public void addNewRow(ItemDescriptor[] row)
    {
        m_rows.addElement(row);
        m_addedRow = m_rows.size() - 1;
        changed();
    }

    public void setRow(ItemDescriptor[] row, int index)
    {
        m_rows.setElementAt(row, index);
        changed();
    }

    public void removeAllRows()
    {
        m_rows.removeAllElements();
        setSelectedRows(new int[0]);
        changed();
    }

    public void removeSelectedRows()
    {
        int[] selected = getSelectedRows();
        java.util.Arrays.sort(selected);
        for (int i = selected.length - 1; i >= 0; i--)
            if (selected[i] < m_rows.size())
                m_rows.removeElementAt(selected[i]);
        setSelectedRows(new int[0]);
        changed();
    }

    /** Moves the first selected row up one place; the selection moves with it. */
    public void moveRowUpInTable()
    {
        int row = getSelectedFirstIndex();
        if (row <= 0)
            return;
        Object o = m_rows.elementAt(row);
        m_rows.removeElementAt(row);
        m_rows.insertElementAt(o, row - 1);
        setSelectedRow(row - 1);
        changed();
    }

    /** Moves the first selected row down one place; the selection moves with it. */
    public void moveRowDownInTable()
    {
        int row = getSelectedFirstIndex();
        if (row < 0 || row >= m_rows.size() - 1)
            return;
        Object o = m_rows.elementAt(row);
        m_rows.removeElementAt(row);
        m_rows.insertElementAt(o, row + 1);
        setSelectedRow(row + 1);
        changed();
    }

    //---------------------------------------------------------------------
    // selection
    //---------------------------------------------------------------------
    private int[] getSelectedRows()
    {
        int[] rows = m_utm.getSelectedRows(m_tableID);
        return rows == null ? new int[0] : rows;
    }

    public int getSelectedRowsCount()
    {
        return getSelectedRows().length;
    }

    /** The lowest selected row, or -1. */
    public int getSelectedFirstIndex()
    {
        int[] rows = getSelectedRows();
        int first = -1;
        for (int i = 0; i < rows.length; i++)
            if (first < 0 || rows[i] < first)
                first = rows[i];
        return first;
    }

    /** The cells of the first selected row, or null. */
    public ItemDescriptor[] getSelectedFirstRow()
    {
        int row = getSelectedFirstIndex();
        return row < 0 || row >= m_rows.size() ? null : (ItemDescriptor[]) m_rows.elementAt(row);
    }

    public void setSelectedRows(int[] rows)
    {
        m_utm.setSelectedRows(m_tableID, rows);
    }

    public void setSelectedRow(int row)
    {
        setSelectedRows(row < 0 ? new int[0] : new int[] { row });
    }

    //---------------------------------------------------------------------
    // buttons
    //---------------------------------------------------------------------
    /** The element name of the button with this key ("A", "E", "R", "U", "D"), or null. */
    public String getButtonID(String key)
    {
        int b = "AERUD".indexOf(key);
        return b < 0 ? null : m_buttons[b];
    }

    /**
     * Enables or disables the buttons named by their keys: "A" add, "E" edit, "R" remove,
     * "U" move up, "D" move down.
     */
    public void enableBottons(String[] keys, boolean enable)
    {
        String order = "AERUD";
        for (int i = 0; i < keys.length; i++)
        {
            int b = order.indexOf(keys[i]);
            if (b >= 0 && m_buttons[b] != null)
                m_utm.setEnabled(m_buttons[b], enable);
        }
    }
}
