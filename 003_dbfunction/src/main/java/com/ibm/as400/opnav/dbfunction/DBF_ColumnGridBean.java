package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Column;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

/**
 * Grid of columns (element COLUMN_DEFINITION_GRID): one row per DBU_Column with its name, data
 * type, whether it can be null, and its text. The first cell of each row carries the column as
 * its user object.
 */
public class DBF_ColumnGridBean extends DBU_UTMDataBean
{
   private DBU_DatabaseObjectList m_columns;
   private ItemDescriptor[][] m_rows = new ItemDescriptor[0][];
   private int[] m_selection = new int[0];

   public DBF_ColumnGridBean(DBU_DatabaseObjectList columns, DBU_Environment env)
   {
      m_columns = columns;
      m_env = env;
   }

   /** The columns shown; null shows none. Takes effect with the next load. */
   public void setColumnList(DBU_DatabaseObjectList columns)
   {
      m_columns = columns;
      load();
   }

   public DBU_DatabaseObjectList getColumnList()
   {
      return m_columns;
   }

   public ColumnDescriptor[] getColumnDefinitionGridRowStructure()
   {
      return new ColumnDescriptor[] { new ColumnDescriptor("COLUMN_NAME", m_env.getString("COLUMN_NAME")),    //$NON-NLS-1
                                      new ColumnDescriptor("DATA_TYPE", m_env.getString("DATA_TYPE")),        //$NON-NLS-1
                                      new ColumnDescriptor("NULLABLE", m_env.getString("NULLABLE")),          //$NON-NLS-1
                                      new ColumnDescriptor("DESCRIPTION", m_env.getString("DESCRIPTION")) };  //$NON-NLS-1
   }

   public int getColumnDefinitionGridRowCount()
   {
      return m_rows.length;
   }

   public ItemDescriptor[] getColumnDefinitionGridRowAt(int i)
   {
      return m_rows[i];
   }

   public int[] getColumnDefinitionGridSelection()
   {
      return m_selection;
   }

   public void setColumnDefinitionGridSelection(int[] rows)
   {
      m_selection = (rows == null) ? new int[0] : rows;
   }

   public Capabilities getCapabilities()
   {
      return null;
   }

   public void verifyChanges() throws IllegalUserDataException
   {
   }

   public void save()
   {
   }

   /** Builds the rows from the columns. */
   public void load()
   {
      int n = (m_columns == null) ? 0 : m_columns.size();
      m_rows = new ItemDescriptor[n][];
      for (int i = 0; i < n; i++)
      {
         DBU_Column c = (DBU_Column)m_columns.elementAt(i);
         String name = c.getDisplayName(m_env);
         m_rows[i] = new ItemDescriptor[] { new ItemDescriptor(i + ";0", name),  //$NON-NLS-1
                                            new ItemDescriptor(i + ";1", c.getDataTypeObject().getSqlDeclaration(m_env)),  //$NON-NLS-1
                                            new ItemDescriptor(i + ";2", m_env.getString(c.getNullable() ? "YES" : "NO")),  //$NON-NLS-1
                                            new ItemDescriptor(i + ";3", c.getText()) };  //$NON-NLS-1
         m_rows[i][0].setUserObject(c);
      }
      m_selection = new int[0];
   }
}
