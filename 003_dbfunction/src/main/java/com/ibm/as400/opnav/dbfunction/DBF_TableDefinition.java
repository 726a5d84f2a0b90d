package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Column;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * New table and table definition dialog (panel DBF_Table_Definition): the table's details (name,
 * schema, system name, text) and its columns. For an existing table the dialog works on a copy
 * (getClone) and OK runs the ALTER TABLE and COMMENT ON of its differences. "Add" defines a new column (DBF_ColumnDefinition), "Definition" changes
 * the selected one, "Remove" drops it from the list. OK runs the table's script (CREATE TABLE with
 * its columns and keys, then its text) and refreshes the list of the console.
 */
public class DBF_TableDefinition implements TaskActionListener
{
   private static final String BUNDLE = "com.ibm.as400.opnav.dbfunction.DBFMRI";  //$NON-NLS-1
   private static final String PANEL = "DBF_Table_Definition";                    //$NON-NLS-1
   private static final String COLUMN_GRID = "TABLE_COLUMNS.COLUMN_DEFINITION_GRID";  //$NON-NLS-1

   private DBU_Environment m_env;
   private UserTaskManager m_utmOfInvoker;
   private UserTaskManager m_utm;
   private boolean m_bModal;
   private boolean m_bRefreshTree;
   private DBU_Schema m_schema;
   private DBU_Table m_table;
   private DBU_Table m_original;      // the existing table whose copy m_table is (null: a new table)
   private DBF_TableDetailsBean m_details;
   private DBF_ColumnGridBean m_columns;
   private DBF_TableCheckConstraintsBean m_checks;
   private DBF_TablePartitioningAttributesBean m_partitioning;
   private String m_sIcon = "com/ibm/as400/opnav/dbutil/table.gif";  //$NON-NLS-1
   private boolean m_bChanged = false;
   //----- Names of the columns the table is partitioned on (this dialog defines no partitioning)
   private Vector m_partitionKeyColumns = new Vector();

   /**
    * @param bModal        whether the dialog blocks its invoker
    * @param bAdvanced     whether the advanced pages are offered (not in this dialog)
    * @param bRefreshTree  whether the console's list is refreshed after the table is created
    * @param schema        the schema the new table goes to
    */
   public DBF_TableDefinition(DBU_Environment env, UserTaskManager utmOfInvoker, boolean bModal, boolean bAdvanced,
                              boolean bRefreshTree, DBU_Schema schema)
   {
      m_env = env;
      m_utmOfInvoker = utmOfInvoker;
      m_bModal = bModal;
      m_bRefreshTree = bRefreshTree;
      m_schema = schema;
      m_table = new DBU_Table("", schema == null ? "" : schema.getShortName());
      m_table.setObjectState(DBU_DatabaseObject.STATE_NEW);
   }

   /**
    * Definition of an existing table: its details, columns and constraints are read from the catalog.
    * @param table  the table to show and change
    */
   public DBF_TableDefinition(DBU_Environment env, UserTaskManager utmOfInvoker, boolean bModal, boolean bAdvanced,
                              boolean bRefreshTree, DBU_Table table)
   {
      m_env = env;
      m_utmOfInvoker = utmOfInvoker;
      m_bModal = bModal;
      m_bRefreshTree = bRefreshTree;
      m_original = table;
   }

   public void show()
   {
      if (m_original != null && m_table == null)
      {
         try
         {
            m_original.retrieveData(m_env);
            m_original.getColumnList(m_env);
            m_original.getPrimaryKeyList(m_env);
            m_original.getUniqueKeyList(m_env);
            m_original.getCheckConstraintList(m_env);
            m_table = m_original.getClone();
            // The working copy's columns are its own: the dialogs change them in place
            DBU_DatabaseObjectList cols = m_table.getColumnList(m_env);
            for (int i = 0; i < cols.size(); i++)
               cols.setElementAt(((DBU_Column)cols.elementAt(i)).clone(), i);
         }
         catch (Exception e)
         {
            new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
            return;
         }
      }
      try
      {
         m_details = new DBF_TableDetailsBean(m_table, this);
         m_columns = new DBF_ColumnGridBean(m_table.getColumnList(m_env), m_env);
         DataBean[] beans = new DataBean[] { m_details, m_columns };
         if (m_original != null)
         {
            // An existing table also shows its check constraints and partitioning
            m_checks = new DBF_TableCheckConstraintsBean(m_table);
            m_partitioning = new DBF_TablePartitioningAttributesBean(m_table, this);
            beans = new DataBean[] { m_details, m_columns, m_checks, m_partitioning };
         }
         m_utm = new UserTaskManager(BUNDLE, PANEL, beans, null, m_utmOfInvoker);
         m_details.setUTM(m_utm);
         m_details.setEnvironment(m_env);
         if (m_original != null)
         {
            m_checks.setUTM(m_utm);
            m_checks.setEnvironment(m_env);
            m_partitioning.setUTM(m_utm);
            m_partitioning.setEnvironment(m_env);
         }
         m_columns.setUTM(m_utm);
         if (m_original == null)
            m_utm.setCaptionText(PANEL, MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_TABLE"),  //$NON-NLS-1
                                                             new Object[] { m_env.getSystemAndDatabaseNameForTitle() }));
         else
            m_utm.setCaptionText(PANEL, MessageFormat.format(m_env.getString("PANEL_TITLE_TABLE_DEFINITION"),  //$NON-NLS-1
                                                             new Object[] { m_table.getQualifiedDisplayName(m_env),
                                                                            m_env.getSystemAndDatabaseNameForTitle() }));
         m_utm.addTaskActionListener(this);
         m_utm.addCommitListener(this);
         m_utm.initializeDataBeans();
         m_utm.invoke();
      }
      catch (Exception e)
      {
         new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
      }
   }

   public void actionPerformed(TaskActionEvent event)
   {
      String sAction = event.getActionCommand().replaceFirst("^TABLE_COLUMNS\\.", "");  // the columns tab's buttons by either name
      if (sAction.equals("COMPLETE"))  //$NON-NLS-1
      {
         if (m_table.getColumnList(m_env).isEmpty())
         {
            new DBU_TaskMessage(m_env.getString("AT_LEAST_ONE_COLUMN_REQUIRED"), m_env, m_utm).display();  //$NON-NLS-1
            throw new IllegalUserDataException();
         }
         try
         {
            m_table.setText(m_details.getText());
            // The differences from the table as the server has it now: an OK that failed kept what it did
            if (m_original != null)
               m_original.retrieveData(m_env);
            DBU_Script script = m_table.getScript(m_env);
            script.execute(true);
         }
         catch (Exception e)
         {
            new DBU_TaskMessage(e, m_env, m_utm).display();
            throw new IllegalUserDataException();
         }
         if (m_bRefreshTree)
            m_env.refreshActiveTreeList(MessageFormat.format(m_env.getString(m_original == null ? "OBJECT_CREATED" : "OBJECT_CHANGED"),  //$NON-NLS-1
                                                             new Object[] { m_table.getQualifiedDisplayName(m_env) }));
      }
      else if (sAction.equals("ADD_COLUMN_BTN"))  //$NON-NLS-1
         new DBF_ColumnDefinition(m_env, m_utm, this, m_details.getSchemaObject(), m_table, null, 0).show();
      else if (sAction.equals("COLUMN_DEFINITION_BTN") && selectedColumn() != null)  //$NON-NLS-1
         new DBF_ColumnDefinition(m_env, m_utm, this, m_details.getSchemaObject(), m_table, selectedColumn(),
                                  selectedColumn().getObjectState() == DBU_DatabaseObject.STATE_NEW ? 2 : 3).show();
      else if (sAction.equals("REMOVE_COLUMN_BTN") && selectedColumn() != null)  //$NON-NLS-1
      {
         m_table.getColumnList(m_env).removeElement(selectedColumn());
         refreshColumnList(null);
      }
   }

   /** The column selected in the grid, or null. */
   private DBU_Column selectedColumn()
   {
      int[] rows = m_utm.getSelectedRows(COLUMN_GRID);
      if (rows == null || rows.length == 0 || rows[0] >= m_table.getColumnList(m_env).size())
         return null;
      return (DBU_Column)m_table.getColumnList(m_env).elementAt(rows[0]);
   }

   /** Shows the table's columns again (selected: the column to select, or null). */
   public void refreshColumnList(DBU_Column selected)
   {
      m_columns.setColumnList(m_table.getColumnList(m_env));
      int i = (selected == null) ? -1 : m_table.getColumnList(m_env).indexOf(selected);
      m_columns.setColumnDefinitionGridSelection(i < 0 ? new int[0] : new int[] { i });
      m_utm.refreshElement(COLUMN_GRID);
      userChangedSomething();
   }

   /** The key constraints are part of the column list's table; its script has them. */
   public void refreshKeyConstraintList()
   {
      userChangedSomething();
   }

   public void refreshForeignKeyConstraintList()
   {
      userChangedSomething();
   }

   public void refreshPartitionKeyColumnList(boolean bColumnNameChanged)
   {
      userChangedSomething();
   }

   public boolean isColumnUsedInPartitionKey(DBU_Column column)
   {
      return m_partitionKeyColumns.contains(column.getDisplayName(m_env));
   }

   public void userChangedSomething()
   {
      m_bChanged = true;
   }

   public void setPanelIcon(String sIcon)
   {
      m_sIcon = sIcon;
   }
}
