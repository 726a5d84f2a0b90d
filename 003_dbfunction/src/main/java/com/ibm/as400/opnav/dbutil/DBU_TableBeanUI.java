package com.ibm.as400.opnav.dbutil;

import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

/**
 * The table of a list of database objects: one row an object (name, schema, type, text), each
 * cell carrying the object as its user object.  It serves the object tables of the generate-SQL
 * panels: element TABLE_LIST of the main panel (DBG_MAIN_TABLE_LIST) and EDIT_LIST of the
 * select-objects panel (DBG_TABLE_EDIT_LIST).
 */
public class DBU_TableBeanUI extends DBU_UTMDataBean
{
  private DBU_DatabaseObjectList m_list;
  private ItemDescriptor[][] m_rows = new ItemDescriptor[0][];
  private int[] m_selection = new int[0];

  /** @param sHeaders not used: the table always has its column headings */
  public DBU_TableBeanUI(DBU_DatabaseObjectList list, DBU_Environment env, String sHeaders)
  {
    m_list = (list == null) ? new DBU_DatabaseObjectList() : list;
    setEnvironment(env);
  }

  /** Makes the rows from the list. */
  public void load()
  {
    m_rows = new ItemDescriptor[m_list.size()][];
    for (int i = 0; i < m_list.size(); i++)
    {
      DBU_DatabaseObject o = m_list.getDBObjectAt(i);
      String schema = (o instanceof DBU_Schema) ? "" : o.getSchema();
      String[] cells = { o.getDisplayName(m_env), schema == null ? "" : schema, o.getDisplayType(m_env), o.getText() == null ? "" : o.getText() };
      m_rows[i] = new ItemDescriptor[cells.length];
      for (int c = 0; c < cells.length; c++)
      {
        m_rows[i][c] = new ItemDescriptor("C" + c, cells[c]);
        m_rows[i][c].setUserObject(o);
      }
    }
    m_selection = new int[0];
  }

  /** Shows the list in the table element of the dialog. */
  public void refreshTheTable(DBU_DatabaseObjectList list, UserTaskManager utm, String table)
  {
    m_list = list;
    load();
    utm.refreshElement(table);
  }

  public ColumnDescriptor[] getTableListRowStructure()
  {
    return new ColumnDescriptor[] { new ColumnDescriptor("C0", m_env.getString("NAME")), new ColumnDescriptor("C1", m_env.getString("SCHEMA")),
                                    new ColumnDescriptor("C2", m_env.getString("TYPE")), new ColumnDescriptor("C3", m_env.getString("DESCRIPTION")) };
  }

  public int getTableListRowCount()                     { return m_rows.length; }
  public ItemDescriptor[] getTableListRowAt(int i)      { return m_rows[i]; }
  public int[] getTableListSelection()                  { return m_selection; }
  public void setTableListSelection(int[] s)            { m_selection = s; }

  public ColumnDescriptor[] getEditListRowStructure()   { return getTableListRowStructure(); }
  public int getEditListRowCount()                      { return getTableListRowCount(); }
  public ItemDescriptor[] getEditListRowAt(int i)       { return getTableListRowAt(i); }
  public int[] getEditListSelection()                   { return getTableListSelection(); }
  public void setEditListSelection(int[] s)             { setTableListSelection(s); }
}
