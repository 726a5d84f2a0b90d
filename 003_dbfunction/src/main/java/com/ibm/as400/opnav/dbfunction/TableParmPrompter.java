package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameBuilder;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;

//------------------------------------------------------------------------------------
// This is the client-side object that displays a task parameter prompt dialog when
// the user chooses a database task that requires a table name.
//------------------------------------------------------------------------------------

class TableParmPrompter implements TaskActionListener
{
   // Task parameter prompt dialog object.
   DBF_InputPrompt m_ip;

   // Number of the database task selected by the user.
   int m_task;

   // ObjectName of the task to be performed.
   ObjectName m_objectName;

   // Variable used to construct an ObjectName with the name
   // of the selected table.
   ObjectNameBuilder m_onb;

   // Tasks manager attribute.
   DBFOpnavTasksManager m_taskManager;

   // List of available tables from which the user could choose.
   // This list is used to construct the ObjectName of the selected
   // table.
   DBU_DatabaseObjectList m_allTables = new DBU_DatabaseObjectList();

   // Environment object.
   DBU_Environment m_env;

   // List of available tables in ValueDescriptor format
   // for display to the user.
   ValueDescriptor m_vd[] = null;

   /**
    * Class constructor.
    *
    * @param taskManager  The tasks manager associated with this
    *                     prompter.
    * @param name         The ObjectName of the task to be executed.
    * @param task         The number of the task to be executed.
    * @param env          The environment.
    */

   TableParmPrompter(DBFOpnavTasksManager taskManager,
                     ObjectName           name,
                     int                  task,
                     DBU_Environment      env)
   {
      m_taskManager = taskManager;
      m_objectName = name;
      m_task = task;
      m_env = env;

/*------------------------------------------------------------------------
 * m_onb holds the ObjectName of the folder object for the user's
 * library.  The code below will use this object name to retrieve
 * a list of tables in the library.  The table objects in this list
 * will then be used to format a list-of-tables prompt dialog for
 * the user and will determine where to place the selected table's
 * name in the ObjectName.
 *------------------------------------------------------------------------*/
      m_onb = new ObjectNameBuilder(m_objectName);
      DBU_Tools.trace("TableParmPrompter -------> " +
                      "ObjectName of Tables folder: " + m_onb.getObjectName().toString());

      // The context is set before initialize, and the list is opened before its item count and
      // objects are read below.
      DBFMasterListManager masterListManager = new DBFMasterListManager();
      masterListManager.setContext(m_env.getCciContext());
      masterListManager.initialize(m_onb.getObjectName());
      masterListManager.open();
      try
      {

/*------------------------------------------------------------------------
 * Add each table to m_allTables.  A placeholder "XXX"/"Table" item is
 * temporarily appended to the folder's ObjectName to look up each
 * table, then removed again.
 *------------------------------------------------------------------------*/
      ObjectNameBuilder localONB = new ObjectNameBuilder(m_onb.getObjectName());
      // Each pass appends a placeholder child at index i and removes it again, so the builder
      // stays at folder depth. Without the removal, each lookup name would nest under the previous
      // one.
      for (int i = 0; i < masterListManager.getItemCount(); i++)
      {
         localONB.addItem("XXX", "Table", i);
         Object listObj = masterListManager.getListObject(localONB.getObjectName());
         // The cast assumes every item in the folder's list is a DBU_Table; any other type throws
         // ClassCastException. m_allTables keeps the master list order, so position i here is the
         // index later passed to m_onb.addItem.
         m_allTables.addElement((DBU_Table)listObj);
         localONB.removeItem(localONB.getSize() - 1);
      }
      }
      finally
      {
         masterListManager.close();
      }

/*------------------------------------------------------------------------
 * Turn the list of tables into ValueDescriptors in order to present
 * them in a dialog.
 *------------------------------------------------------------------------*/

      // A copy is sorted for display, so that m_allTables keeps the master list order.
      m_vd = DBU_Tools.makeDBListIntoValueDescriptors((DBU_DatabaseObjectList)m_allTables.clone(), true,
                                                      true, "TABLE_", m_env);
   }

   /**
    * Displays the task prompt dialog.
    */

   public void prompt()
   {
      // On SHOW PARTITIONS, we want to restrict the selection list to
      // include only partitioned tables, otherwise we want all tables
      // for any scenario.
      DBU_DatabaseObjectList localTableList = new DBU_DatabaseObjectList();
      String errorMessage = null;
      // Task 15 is the one whose prompt asks for partitions, so only it filters the list. Every
      // other task keeps the full list built in the constructor.
      if (m_task == 15)
      {
         for (int i = 0; i < m_allTables.size(); i++)
         {
            if (((DBU_Table)m_allTables.elementAt(i)).isPartitioned())
            {
               localTableList.addElement(m_allTables.elementAt(i));
            }
         }

         // The partition-specific message is set here and takes precedence at the empty check
         // below. The generic message is used only when this one was not set.
         if (localTableList.size() == 0)
         {
            errorMessage = MessageFormat.format(
               DBU_Tools.preparePostMRIFreezeTextForDisplay("Schema {0} does not contain any partitioned tables.", m_env), new Object[] {
               DBU_Tools.getSchemaNameFromObjectName(m_onb.getObjectName()) });
         }

         // This replaces the field m_vd with the partitioned-only subset.
         // fixObjectNameAndRetryTask then resolves the name against this filtered list, but still
         // takes the index from the full m_allTables list.
         m_vd = DBU_Tools.makeDBListIntoValueDescriptors(localTableList, true,
                                                         true, "TABLE_", m_env);
      }

      // An empty list shows a message and no dialog, so the prompt never opens with nothing to
      // choose.
      if (m_vd.length == 0)
      {
         if (errorMessage == null)
         {
            errorMessage = MessageFormat.format(
               DBU_Tools.preparePostMRIFreezeTextForDisplay("Schema {0} does not contain any tables.", m_env), new Object[] {
               DBU_Tools.getSchemaNameFromObjectName(m_onb.getObjectName()) });
         }

         showMessage(errorMessage);
         return;
      }

/*-------------------------------------------------------------------------
 *  Retrieve the title and prompt text for the dialog.
 *-------------------------------------------------------------------------*/
      String title = "Required Parameter";

      String prompt = null;
      // Task numbers other than 16, 15 and 21 leave prompt null.
      switch (m_task)
      {
         case 16:
            prompt = DBU_Tools.preparePostMRIFreezeTextForDisplay("Select the table for which to show indexes:", m_env);
            break;
         case 15:
            prompt = DBU_Tools.preparePostMRIFreezeTextForDisplay("Select the table for which to show partitions:", m_env);
            break;
         case 21:
            prompt = DBU_Tools.preparePostMRIFreezeTextForDisplay("Select the table for which to show the definition:", m_env);
            break;
      }
      title = DBU_Tools.preparePostMRIFreezeTextForDisplay(title, m_env);

/*-------------------------------------------------------------------------
 * Format and display the list prompt dialog to the user.
 *-------------------------------------------------------------------------*/
      m_ip = new DBF_InputPrompt(m_env, title, prompt);
      // Both listeners go to this object, and actionPerformed tells the two apart by action
      // command.
      m_ip.m_utm.addCommitListener(this);
      m_ip.m_utm.addCancelListener(this);
      m_ip.stringComboPrompt("", m_vd, 0, 256);
   }

   /**
    * Handles actionPerformed events for COMPLETE and CANCEL
    * that are received from the input prompt dialog.
    *
    * @param event The action event that occurred on the task.
    */

   public void actionPerformed(TaskActionEvent event)
   {
      if (event.getActionCommand().equals("COMPLETE"))
      {
/*-------------------------------------------------------------------------
 * Get the selected table name.  Exit if the user canceled or
 * selected nothing.
 *-----------------------------------------------------------------------*/
         String selectedTable = m_ip.getStringComboValue();

         // Cancel, a null value and an empty string all end the task without running it.
         if (m_ip.userCanceled() || (selectedTable == null) || selectedTable.equals(""))
         {
            DBU_Tools.trace("TableParmPrompter -------> No table selected...  Exiting.");
            return;
         }

/*-------------------------------------------------------------------------
 * Store the selected table name in the task context and update the
 * ObjectName for the task.
 *-----------------------------------------------------------------------*/

         try
         {
            // The raw combo text is converted to its display form before it is stored and before
            // it is looked up in m_vd. Both uses therefore see the same form of the name.
            selectedTable = DBU_NameFactory.createSQLIdentifier(selectedTable,
                                                                DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER).toDisplay();
            // The task reads the chosen table from the "tablename" parameter.
            m_env.getCciContext().getTaskContext().getParameters().put("tablename", selectedTable);

            DBU_Tools.trace("TableParmPrompter -------> Parameter tablename = " + selectedTable);

/*-------------------------------------------------------------------------
 * Fix up the object name for the task and retry the task.
 *-----------------------------------------------------------------------*/
            fixObjectNameAndRetryTask(selectedTable);
         }
         catch (Exception e)
         {
            // An error occurred while formatting the user table name...
            new DBU_TaskMessage(e, m_env, m_ip.m_utm).display();
            // The message is shown first. Then the failure is reported to the dialog framework as
            // rejected user data rather than ending the task quietly.
            throw new IllegalUserDataException();
         }
      }

      else if (event.getActionCommand().equals("CANCEL"))
      {
         DBU_Tools.trace("User canceled prompt, exiting...");
      }
   }

   /**
    * Update the ObjectName for the task that the user selected after a
    * table has been selected from the prompt dialog, then perform the task.
    *
    * @param tableName  The name of the table that the user selected.
    */

   public void fixObjectNameAndRetryTask(String tableName)
   {
/*-------------------------------------------------------------------------
 * Figure out the index of the selected table in the m_allTables
 * list.
 *-----------------------------------------------------------------------*/
      DBU_Table table = (DBU_Table)DBU_Tools.getUserObjectFromValueDescriptorList(m_vd, tableName);
      // -1 marks "not found" until the loop finds a match.
      int tableIndex = -1;
      for (int i = 0; i < m_allTables.size(); i++)
      {
         // If the name matched no entry in m_vd, no table compares equal and tableIndex stays -1.
         if (m_allTables.elementAt(i).equals(table))
         {
            tableIndex = i;
            break;
         }
      }

      if (tableIndex < 0)
      {
/*-------------------------------------------------------------------------
 * The selected table was not found in the list.
 *-----------------------------------------------------------------------*/

         // Object {0} not found or is not a table.
         String msg = m_env.getString("OBJECT_NOT_FOUND_OR_IS_NOT_TABLE");
         // Example: schema S, separator "." and table T give "S.T".
         String qualifiedTableName = DBU_Tools.getSchemaNameFromObjectName(m_onb.getObjectName()) +
                                     m_env.getSeparator() + tableName;
         msg = MessageFormat.format(msg, new Object[] { qualifiedTableName });
         showMessage(msg);

         return;
      }

/*-------------------------------------------------------------------------
 * Update the ObjectName for the task with the name of the selected
 * table and complete the task.
 *-----------------------------------------------------------------------*/
      DBU_Tools.trace("TableParmPrompter -------> ObjectName before adding table name: " + m_objectName.toString());
      // tableIndex is the table's position in the folder's master list, not in the filtered m_vd.
      // This changes m_onb itself, so the added table item stays in the builder after this call.
      m_onb.addItem(tableName, "Table", tableIndex);
      m_objectName = m_onb.getObjectName();
      DBU_Tools.trace("TableParmPrompter -------> ObjectName after adding table name: " + m_objectName.toString());

      // The task manager is re-initialized with the name that now includes the table, and only
      // then is the task performed.
      m_taskManager.initialize(m_objectName);
      m_taskManager.performTask(m_task);
   }

   /**
    * Displays a dialog box that gives the user information.
    *
    * @param msg  The message to display to the user.
    */

   private void showMessage(String msg)
   {
      // Any failure while showing the message is only traced, so the caller never sees an
      // exception from here.
      try
      {
         DBU_Tools.trace(msg);

         UserTaskManager m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI",
                                                     "ShowSQL",
                                                     new DataBean[] {},
                                                     null,
                                                     m_env.getUserContext());
         m_utm.setCaptionText("ShowSQL", m_env.getString("ERROR"));
         m_utm.setCaptionText("SQLStatements", m_env.getString("MESSAGES"));
         m_utm.setValue("SQLStatements", msg);
         m_utm.invoke();
      }
      catch (Exception e)
      {
         DBU_Tools.trace("Unable to display error message to user", e);
      }
   }
}
