package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Column;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Key;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
 * The two column grids of a key: the table's columns (element &lt;prefix&gt;.TABLE_COLUMNS) and the
 * key's columns in key order (&lt;prefix&gt;.KEY_COLUMNS). "Add" (&lt;prefix&gt;.ADD_BTN) moves the
 * selected table columns to the end of the key, "Remove" (&lt;prefix&gt;.REMOVE_BTN) moves the selected
 * key columns back. Nothing moves when the key can't be changed.
 */
public class DBF_KeyColumnsSlosh implements TaskActionListener
{
   public DBF_ColumnGridBean m_tableColumnGrid;
   public DBF_ColumnGridBean m_keyColumnGrid;

   private DBU_Environment m_env;
   private UserTaskManager m_utm;
   private DBU_Table m_table;
   private String m_sKind;
   private boolean m_bChangeable;
   private String m_sPrefix;

   /**
    * @param table   the table whose columns are offered (null: the caller sets the list)
    * @param sKind   the kind of key ("UNIQUE", "Simple", ...)
    * @param key     the key's columns to start with, or null
    */
   public DBF_KeyColumnsSlosh(DBU_Environment env, UserTaskManager utm, DBU_Table table, String sKind, DBU_Key key,
                              boolean bChangeable, String sPrefix)
   {
      m_env = env;
      m_utm = utm;
      m_table = table;
      m_sKind = sKind;
      m_bChangeable = bChangeable;
      m_sPrefix = sPrefix;
      DBU_DatabaseObjectList keyColumns = new DBU_DatabaseObjectList();
      DBU_DatabaseObjectList tableColumns = new DBU_DatabaseObjectList();
      if (table != null)
      {
         String[] names = (key == null) ? new String[0] : key.getColumnNames();
         keyColumns = table.getColumnObjectsForGivenNames(names, env);
         tableColumns = table.getColumnObjectsExceptForGivenColumns(keyColumns, env);
      }
      m_tableColumnGrid = new DBF_ColumnGridBean(tableColumns, env);
      m_keyColumnGrid = new DBF_ColumnGridBean(keyColumns, env);
   }

   public void actionPerformed(TaskActionEvent event)
   {
      String sAction = event.getActionCommand();
      if (!m_bChangeable)
         return;
      if (sAction.equals(m_sPrefix + ".ADD_BTN"))  //$NON-NLS-1
         move(m_tableColumnGrid, "TABLE_COLUMNS", m_keyColumnGrid);  //$NON-NLS-1
      else if (sAction.equals(m_sPrefix + ".REMOVE_BTN"))  //$NON-NLS-1
         move(m_keyColumnGrid, "KEY_COLUMNS", m_tableColumnGrid);  //$NON-NLS-1
   }

   /** Moves the rows selected in the element from one grid to the end of the other. */
   private void move(DBF_ColumnGridBean from, String sElement, DBF_ColumnGridBean to)
   {
      int[] rows = m_utm.getSelectedRows(m_sPrefix + "." + sElement);
      if (rows == null || rows.length == 0 || from.getColumnList() == null)
         return;
      DBU_DatabaseObjectList fromList = from.getColumnList();
      DBU_DatabaseObjectList toList = (to.getColumnList() == null) ? new DBU_DatabaseObjectList() : to.getColumnList();
      DBU_DatabaseObjectList moved = new DBU_DatabaseObjectList();
      for (int i = 0; i < rows.length; i++)
         if (rows[i] >= 0 && rows[i] < fromList.size())
            moved.addElement(fromList.elementAt(rows[i]));
      for (int i = 0; i < moved.size(); i++)
      {
         fromList.removeElement(moved.elementAt(i));
         toList.addElement(moved.elementAt(i));
      }
      from.setColumnList(fromList);
      to.setColumnList(toList);
      refreshTableColumnsGrid();
      m_utm.refreshElement(m_sPrefix + ".KEY_COLUMNS");  //$NON-NLS-1
   }

   /** The key's columns, in key order. */
   public DBU_DatabaseObjectList getKeyColumns()
   {
      return (m_keyColumnGrid.getColumnList() == null) ? new DBU_DatabaseObjectList() : m_keyColumnGrid.getColumnList();
   }

   public boolean isKeyGridEmpty()
   {
      return getKeyColumns().isEmpty();
   }

   /** A key of the key grid's columns, in their order. */
   public DBU_Key makeKeysFromKeyGrid()
   {
      DBU_Key key = new DBU_Key();
      DBU_DatabaseObjectList columns = getKeyColumns();
      for (int i = 0; i < columns.size(); i++)
         key.addColumn(((DBU_Column)columns.elementAt(i)).getDisplayName(m_env));
      return key;
   }

   public void refreshTableColumnsGrid()
   {
      m_tableColumnGrid.load();
      m_utm.refreshElement(m_sPrefix + ".TABLE_COLUMNS");  //$NON-NLS-1
   }

   /** Takes the key grid as the panel shows it. */
   public void storeKeyColumnsGrid()
   {
      m_utm.storeElement(m_sPrefix + ".KEY_COLUMNS");  //$NON-NLS-1
   }
}
