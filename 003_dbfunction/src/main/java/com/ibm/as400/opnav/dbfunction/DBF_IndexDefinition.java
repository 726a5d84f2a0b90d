package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Index;
import com.ibm.as400.opnav.dbutil.DBU_Key;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

/**
 * New index dialog (panel DBF_Index_Definition) over a table, or over the table of a given index:
 * the index name, whether it is unique, its key columns (names separated by commas, in key order)
 * and its text. OK creates the index in the table's schema (CREATE [UNIQUE] INDEX, then its text).
 */
public class DBF_IndexDefinition extends DBU_UTMDataBean
{
   private static final String BUNDLE = "com.ibm.as400.opnav.dbfunction.DBFMRI";  //$NON-NLS-1
   private static final String PANEL = "DBF_Index_Definition";                    //$NON-NLS-1

   private UserTaskManager m_utmOfInvoker;
   private DBU_Table m_table;
   private DBU_DatabaseObject m_dbObj;
   private boolean m_bRefreshTree;
   private String m_sIndexName = "";
   private String m_sKeyColumns = "";
   private String m_sText = "";
   private boolean m_bUnique = false;
   private DBU_Key m_key;

   /**
    * @param dbObj         the table to index, an index whose table is indexed, or a schema whose
    *                      table is named by the task's tablename parameter or chosen in a prompt
    * @param bModal        whether the dialog blocks its invoker
    * @param bAdvanced     whether the advanced choices are offered (not in this dialog)
    * @param bRefreshTree  whether the console's list is refreshed after the index is created
    */
   public DBF_IndexDefinition(DBU_Environment env, UserTaskManager utmOfInvoker, DBU_DatabaseObject dbObj,
                              boolean bModal, boolean bAdvanced, boolean bRefreshTree)
   {
      m_env = env;
      m_utmOfInvoker = utmOfInvoker;
      m_table = (dbObj instanceof DBU_Index) ? ((DBU_Index)dbObj).getIndexedTable() : (dbObj instanceof DBU_Table) ? (DBU_Table)dbObj : null;
      m_dbObj = dbObj;
      m_bRefreshTree = bRefreshTree;
   }

   public void show()
   {
      try
      {
         if (m_table == null && (m_table = tableOfSchema()) == null)
            return;
         m_utm = new UserTaskManager(BUNDLE, PANEL, new DataBean[] { this }, null, m_utmOfInvoker);
         m_utm.setCaptionText(PANEL, MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_INDEX"),  //$NON-NLS-1
                                                          new Object[] { m_table.getQualifiedDisplayName(m_env), m_env.getSystemAndDatabaseNameForTitle() }));
         m_utm.invoke();
      }
      catch (Exception e)
      {
         new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
      }
   }

   /** The table of the schema named by the task's tablename parameter, else chosen in the table prompt; null when none. */
   private DBU_Table tableOfSchema() throws Exception
   {
      DBU_DatabaseObjectList tables = DBU_DatabaseObjectList.getTableList(m_env, null, m_dbObj.getShortName());
      String name = m_env.getCciContext().getTaskContext() == null ? null : (String)m_env.getCciContext().getTaskContext().getParameters().get("tablename");
      if (name == null)
      {
         DBF_InputPrompt ip = new DBF_InputPrompt(m_env, m_utmOfInvoker, DBU_Tools.preparePostMRIFreezeTextForDisplay("Required Parameter", m_env),
                                                  DBU_Tools.preparePostMRIFreezeTextForDisplay("Select the table for which to create an index:", m_env));
         ip.stringComboPrompt("", DBU_Tools.makeDBListIntoValueDescriptors(tables, true, "TABLE_", m_env), 0, 256);
         if (ip.userCanceled())
            return null;
         name = ip.getStringComboValue();
      }
      for (int i = 0; i < tables.size(); i++)
         if (tables.getDBObjectAt(i).getLongName().equals(DBU_NameFactory.createSQLIdentifier(name, DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER).toDisplay()))
            return (DBU_Table)tables.getDBObjectAt(i);
      throw new Exception(MessageFormat.format(m_env.getString("OBJECT_NOT_FOUND_OR_IS_NOT_TABLE"),  //$NON-NLS-1
                                               new Object[] { m_dbObj.getShortName() + m_env.getSeparator() + name }));
   }

   public String getIndexName()                  { return m_sIndexName; }
   public void setIndexName(String s)            { m_sIndexName = (s == null) ? "" : s.trim(); }
   public String getTableName()                  { return m_table.getQualifiedDisplayName(m_env); }
   public boolean isUnique()                     { return m_bUnique; }
   public void setUnique(boolean b)              { m_bUnique = b; }
   public String getKeyColumns()                 { return m_sKeyColumns; }
   public void setKeyColumns(String s)           { m_sKeyColumns = (s == null) ? "" : s.trim(); }
   public String getText()                       { return m_sText; }
   public void setText(String s)                 { m_sText = (s == null) ? "" : s.trim(); }

   public Capabilities getCapabilities()
   {
      return null;
   }

   public void load()
   {
   }

   /** The name is required, and each key column must be a column of the table. */
   public void verifyChanges() throws IllegalUserDataException
   {
      if (m_sIndexName.length() == 0)
         throw new IllegalUserDataException(m_env.getString("FIELD_REQUIRES_A_VALUE"));  //$NON-NLS-1
      m_key = new DBU_Key();
      String[] names = m_sKeyColumns.split(",");
      for (int i = 0; i < names.length; i++)
      {
         String name = names[i].trim();
         if (name.length() == 0)
            continue;
         com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList found = m_table.getColumnObjectsForGivenNames(new String[] { name }, m_env);
         if (found.isEmpty())
            throw new IllegalUserDataException(MessageFormat.format(m_env.getString("COLUMN_NOT_IN_TABLE"),  //$NON-NLS-1
                                                                    new Object[] { name, m_table.getQualifiedDisplayName(m_env) }));
         m_key.addColumn(found.getDBObjectAt(0).getDisplayName(m_env));
      }
      if (m_key.isEmpty())
         throw new IllegalUserDataException(m_env.getString("AT_LEAST_ONE_COLUMN_REQUIRED"));  //$NON-NLS-1
   }

   /** Creates the index. */
   public void save()
   {
      try
      {
         DBU_Index index = new DBU_Index(DBU_NameFactory.createSQLIdentifier(m_sIndexName, DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER),
                                         null, m_table.getSchemaNameObj(), m_sText);
         index.setLongIndexedTableName(m_table.getLongNameObj());
         index.setShortIndexedTableName(m_table.getShortNameObj());
         index.setIndexedTableSchema(m_table.getSchemaNameObj());
         index.setUnique(m_bUnique);
         index.setKey(m_key);
         index.setObjectState(DBU_DatabaseObject.STATE_NEW);
         index.getScript(m_env).execute(true);
         if (m_bRefreshTree)
            m_env.refreshActiveTreeList(MessageFormat.format(m_env.getString("OBJECT_CREATED"),  //$NON-NLS-1
                                                             new Object[] { index.getQualifiedDisplayName(m_env) }));
      }
      catch (Exception e)
      {
         new DBU_TaskMessage(e, m_env, m_utm).display();
         throw new IllegalUserDataException();
      }
   }
}
