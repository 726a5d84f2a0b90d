/*
 * Publishes database actions as menu tasks and carries out the one the user picks. The host first
 * binds a context with setContext and then calls initialize, which builds the shared
 * DBU_Environment from that context and the selected object. queryTasks uses that environment for
 * localized names, release checks and authority checks to build TaskDescriptor lists for either
 * list depth or folder depth. taskSelected records the chosen ID in m_task and then either runs it
 * through performTask or, for table tasks started with parameters on UI-neutral consoles, hands it
 * to TableParmPrompter. performTask dispatches on m_task to dialogs, wizards or
 * DBFDatabaseActionsManager helpers, and any failure is shown as a DBU_TaskMessage.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.TaskDescriptor;
import com.ibm.as400.opnav.TasksManager;
import com.ibm.as400.opnav.dbnav.DBN_DatabaseNavigator;
import com.ibm.as400.opnav.dbrunsql.DBS_RunSQL;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_View;
import com.ibm.ccp.ICciBindable;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.UserTaskManager;

import java.awt.Frame;
import java.util.Map;
import java.util.Vector;

/**
A DBFOpnavTasksManager lists Database actions as tasks.
**/
public class DBFOpnavTasksManager implements TasksManager, ICciBindable {

	private static String getCopyright() {
		return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";
	}

	// Private constants
	private static final int SELECT_SCHEMAS_TASK = 1;

	private static final int RUN_SQL_TASK = 2;

	private static final int NEW_NAVIGATOR_MAP_TASK = 3;

	private static final int NEW_ALIAS_URL_TASK = 6;

	private static final int NEW_TABLE_URL_TASK = 7;

	private static final int NEW_INDEX_URL_TASK = 8;

	private static final int NEW_SCHEMA_URL_TASK = 9;

	private static final int SELECT_SCHEMA_URL_TASK = 10;

	private static final int NEW_DISTINCTTYPE_URL_TASK = 11;
	private static final int NEW_SEQUENCE_URL_TASK = 12;
	private static final int NEW_SQL_PERFORMANCE_MONITOR_TASK = 13;

	private static final int GENERATE_SQL_URL_TASK = 14;
	/**
	 * Unlike the other constants these three are protected, so other classes in the package can
	 * read them; taskSelected treats these IDs as table tasks that need a table name.
	 */
	protected static final int TABLE_PARTITION = 15;
	protected static final int TABLE_INDEX = 16;

	private static final int IMPORT_DATA_TASK = 17;

	private static final int EXPORT_DATA_TASK = 18;

	private static final int INDEX_ADVISOR = 19;
	private static final int HEALTH_CENTER = 20;
	protected static final int TABLE_DEFINITION = 21;
	private static final int PREFERENCES_TASK = 22;

	/**
	 * The object the tasks apply to, set by initialize. Its object type selects the folder tasks,
	 * and its list object is the target of the create tasks in performTask.
	 */
	private ObjectName m_objectName = null;

	/**
	 * Set by setContext and read by initialize, so setContext must run before initialize for the
	 * environment to receive the host's context.
	 */
	private ICciContext m_cciContext = null;
	private String m_objectType = null;

	/**
	 * Built once in initialize and shared by every later call, for strings, release checks and
	 * authority checks, and as the environment handed to dialogs. If construction throws, the
	 * error is only traced and this field keeps its previous value.
	 */
	private DBU_Environment m_env = null;
	/**
	 * Fetched again from the UI context on each taskSelected call and passed to every dialog and
	 * message, so performTask depends on taskSelected having run first.
	 */
	private UserTaskManager m_utmOfInvoker = null;
	/**
	 * ID of the task last chosen in taskSelected; performTask switches on this field, not on its
	 * argument.
	 */
	private int m_task = 0;
	
	/**
	 * Initialize the TasksManager with the specified ObjectName instance.
	 * @param name The ObjectName.
	 **/
	public void initialize(ObjectName name) {
		// Any exception while reading the object type or building the environment is traced and
		// swallowed, so initialize itself never throws.
		try {
			this.m_objectName = name;
			this.m_objectType = this.m_objectName.getObjectType();
			// Passes true for both flags and a null last argument; the navigator map task in
			// performTask builds a separate environment with the second flag false instead.
			m_env = new DBU_Environment(m_cciContext, DBU_Tools.getDatabaseFromDatabasesList(m_objectName), true, true, null);
		} catch (Exception e) {			 
			DBU_Tools.trace("Error initializing Task Manager list", e);
		} 
	}

	/**
	 * Query for tasks. The filter is not used.
	 * @param menuType The depth; bit 8 requests the list tasks, bit 1 the folder tasks.
	 * @param filter A filter.
	 * @return The TaskDescriptor array.
	 **/

	public TaskDescriptor[] queryTasks(int menuType, String filter) {
		// Descriptors are returned in the order they are added here.
		Vector tasks = new Vector();
		// List depth: return the table and creation tasks
		if ((menuType & 8) == 8) {
			// Fourteen tasks are always added at list depth, each with a verb of the form db.name.
			// With the release check and the preferences entry below, the list holds 15 or 17
			// descriptors.
			TaskDescriptor tsPStatement = new TaskDescriptor(TABLE_INDEX);
			tsPStatement.setName(m_env.getString("INDEXES"));
			tsPStatement.setDescription(m_env.getString("SHOW_INDEXES_HELP_TEXT"));
			tsPStatement.setVerb("db.tblidx");
			tsPStatement.setEnabled(true);
			tasks.addElement(tsPStatement);
			
			TaskDescriptor tsPStatement18 = new TaskDescriptor(INDEX_ADVISOR);
			tsPStatement18.setName(m_env.getString("INDEX_ADVISOR_MENU_ITEM"));
			tsPStatement18.setDescription(m_env.getString("INDEX_ADVISOR_HELP_TEXT"));
			tsPStatement18.setVerb("db.idxadv");
			tsPStatement18.setEnabled(true);
			tasks.addElement(tsPStatement18);
			
			TaskDescriptor tsGTPStatement = new TaskDescriptor(HEALTH_CENTER);
			tsGTPStatement.setName(m_env.getString("HEALTH_CENTER_MENU_ITEM"));
			tsGTPStatement.setDescription(m_env.getString("HEALTH_CENTER_HELP_TEXT"));
			tsGTPStatement.setVerb("db.health");
			tsGTPStatement.setEnabled(true);
			tasks.addElement(tsGTPStatement);
			
			TaskDescriptor tsDGTPStatement = new TaskDescriptor(TABLE_PARTITION);
			tsDGTPStatement.setName(m_env.getString("SHOW_TABLE_PARTITIONS_MENU_ITEM"));
			tsDGTPStatement.setDescription(m_env.getString("SHOW_TABLE_PARTITIONS_HELP_TEXT"));
			tsDGTPStatement.setVerb("db.tblpart");
			tsDGTPStatement.setEnabled(true);
			tasks.addElement(tsDGTPStatement);
			
			
			
			TaskDescriptor tsDGTPStatement1 = new TaskDescriptor(TABLE_DEFINITION);
			tsDGTPStatement1.setName(m_env.getString("TABLE_DEFINITION"));
			tsDGTPStatement1.setDescription(m_env.getString("DEFINITION_HELP_TEXT"));
			tsDGTPStatement1.setVerb("db.tbldef");
			tsDGTPStatement1.setEnabled(true);
			tasks.addElement(tsDGTPStatement1);
			
			TaskDescriptor tSql = new TaskDescriptor(GENERATE_SQL_URL_TASK);
			tSql.setName(m_env.getString("GENERATE_MENU_ITEM"));
			tSql.setDescription(m_env.getString("GENERATE_ALL_OBJECTS_HELP_TEXT"));
			tSql.setVerb("db.gensql");
			tSql.setEnabled(true);
			tasks.addElement(tSql);
			

			// Uses SELECT_SCHEMA_URL_TASK rather than SELECT_SCHEMAS_TASK, so performTask passes
			// false for both of DBF_ChangeSchemaList's flags.
			TaskDescriptor changeLigLists0 = new TaskDescriptor(SELECT_SCHEMA_URL_TASK);
			changeLigLists0.setName(m_env.getString("SELECT_SCHEMAS_MENU_ITEM"));
			changeLigLists0.setDescription(m_env.getString("SELECT_SCHEMAS_HELP_TEXT"));
			changeLigLists0.setVerb("db.selschema");
			changeLigLists0.setEnabled(true);
			tasks.addElement(changeLigLists0);

			TaskDescriptor newAliasURL = new TaskDescriptor(NEW_ALIAS_URL_TASK);
			newAliasURL.setName(m_env.getString("NEW_ALIAS_MENU_ITEM"));
			newAliasURL.setDescription(m_env.getString("NEW_ALIAS_HELP_TEXT"));
			newAliasURL.setVerb("db.crtalias");
			newAliasURL.setEnabled(true);
			tasks.addElement(newAliasURL);

			TaskDescriptor newDistinctTypeURL = new TaskDescriptor(NEW_DISTINCTTYPE_URL_TASK);
			newDistinctTypeURL.setName(m_env.getString("DISTINCT_TYPE_MENU_ITEM"));
			newDistinctTypeURL.setDescription(m_env.getString("DISTINCT_TYPE_HELP_TEXT"));
			newDistinctTypeURL.setVerb("db.crttyp");
			newDistinctTypeURL.setEnabled(true);
			tasks.addElement(newDistinctTypeURL);

			TaskDescriptor newIndexURL = new TaskDescriptor(NEW_INDEX_URL_TASK);
			newIndexURL.setName(m_env.getString("NEW_INDEX_MENU_ITEM"));
			newIndexURL.setDescription(m_env.getString("NEW_INDEX_HELP_TEXT"));
			newIndexURL.setVerb("db.crtidx");
			newIndexURL.setEnabled(true);
			tasks.addElement(newIndexURL);

			TaskDescriptor newSchemmaURL = new TaskDescriptor(NEW_SCHEMA_URL_TASK);
			newSchemmaURL.setName(m_env.getString("NEW_SCHEMA_MENU_ITEM"));
			newSchemmaURL.setDescription(m_env.getString("NEW_SCHEMA_HELP_TEXT"));
			newSchemmaURL.setVerb("db.crtschema");
			newSchemmaURL.setEnabled(true);
			tasks.addElement(newSchemmaURL);

			TaskDescriptor newSequenceURL = new TaskDescriptor(NEW_SEQUENCE_URL_TASK);
			newSequenceURL.setName(m_env.getString("NEW_SEQUENCE_MENU_ITEM"));
			newSequenceURL.setDescription(m_env.getString("NEW_SEQUENCE_HELP_TEXT"));
			newSequenceURL.setVerb("db.crtseq");
			newSequenceURL.setEnabled(true);
			tasks.addElement(newSequenceURL);

			TaskDescriptor newTableURL = new TaskDescriptor(NEW_TABLE_URL_TASK);
			newTableURL.setName(m_env.getString("NEW_TABLE_MENU_ITEM"));
			newTableURL.setDescription(m_env.getString("NEW_TABLE_HELP_TEXT"));
			newTableURL.setVerb("db.crttbl");
			newTableURL.setEnabled(true);
			tasks.addElement(newTableURL);

			// Shares its ID with the folder-depth monitor task below. The verbs differ, but both
			// reach the same performTask case.
			TaskDescriptor newSqlPerformMonitorURL = new TaskDescriptor(NEW_SQL_PERFORMANCE_MONITOR_TASK);
			newSqlPerformMonitorURL.setName(m_env.getString("NEW_SQL_PERFORMANCE_MONITOR_TASK_TEXT"));
			newSqlPerformMonitorURL.setDescription(m_env.getString("NEW_SQL_PERFORMANCE_MONITOR_HELP_TEXT"));
			newSqlPerformMonitorURL.setVerb("db.crtmon");
			newSqlPerformMonitorURL.setEnabled(true);
			tasks.addElement(newSqlPerformMonitorURL);
			
			// Import and export are offered only when the connected system reports at least the
			// release in DBU_Constants.V5R3M0.
			if (m_env.atVRMOrHigher(DBU_Constants.V5R3M0)) {
				TaskDescriptor tsImportData = new TaskDescriptor(IMPORT_DATA_TASK);
				tsImportData.setName(m_env.getString("IMPORT_DATA_TASK_TEXT"));
				tsImportData.setDescription(m_env.getString("IMPORT_DATA_HELP_TEXT"));
				tsImportData.setVerb("db.import");
				tsImportData.setEnabled(true);
				tasks.addElement(tsImportData);
	
				TaskDescriptor tsRunSql = new TaskDescriptor(EXPORT_DATA_TASK);
				tsRunSql.setName(m_env.getString("EXPORT_DATA_TASK_TEXT"));
				tsRunSql.setDescription(m_env.getString("EXPORT_DATA_HELP_TEXT"));
				tsRunSql.setVerb("db.export");	
				tsRunSql.setEnabled(true);
				tasks.addElement(tsRunSql);
			}	

			
			// The preferences entry is added last, after any import and export entries.
			TaskDescriptor tsPreferences = new TaskDescriptor(PREFERENCES_TASK);
			tsPreferences.setName(m_env.getString("PREFERENCES_HELP_TEXT"));
			tsPreferences.setDescription(m_env.getString("PREFERENCES_HELP_TEXT"));
			tsPreferences.setVerb("db.pref");	
			tsPreferences.setEnabled(true);
			tasks.addElement(tsPreferences);
			
		} else {
			// The databases folder and varied off, switched or remote databases
			// have no tasks
			if (this.m_objectType.equals("DatabasesFolder") || this.m_objectType.equals("VariedOffIASPDatabase") || this.m_objectType.equals("SwitchedIASPDatabase")
					|| this.m_objectType.equals("RemoteDatabase")) {
				// These four object types return an empty array before the menu bits are examined,
				// so even a menuType of 1 gets no tasks for them.
				return (new TaskDescriptor[0]);
			} 
			// Folder-depth tasks use upper-case verbs and icon paths. Three are always added, the
			// navigator map is added only when the user is authorized, and import and export
			// follow the same release check, giving three to six descriptors.
			if ((menuType & 1) == 1) {
				TaskDescriptor changeLigLists = new TaskDescriptor(SELECT_SCHEMAS_TASK);
				changeLigLists.setName(m_env.getString("SELECT_SCHEMAS_TASKPAD_ITEM"));
				changeLigLists.setDescription(m_env.getString("SELECT_SCHEMAS_HELP_TEXT"));
				changeLigLists.setVerb("SELECT_SCHEMAS");
				changeLigLists.setIcon("com/ibm/as400/opnav/dbutil/libraries.gif");
				changeLigLists.setEnabled(true);
				tasks.addElement(changeLigLists);

				TaskDescriptor tsRunSql = new TaskDescriptor(RUN_SQL_TASK);
				tsRunSql.setName(m_env.getString("RUN_AN_SQL_SCRIPT"));
				tsRunSql.setDescription(m_env.getString("RUNSQL_HELP_TEXT"));
				tsRunSql.setVerb("RUNSQLTASK");
				tsRunSql.setIcon("com/ibm/as400/opnav/dbutil/undbs16.gif");
				tsRunSql.setEnabled(true);
				tasks.addElement(tsRunSql);
				
				// Check to make sure that the user is authorized to this folder in the tree before  "Add New DBNav Map" 
				try {
					// If the authority check throws, the error is traced and only the navigator
					// map entry is left out; the remaining folder tasks are still added.
					boolean authorized = m_env.isUserAuthorizedToFolder("QIBM_XE1_OPNAV_DBNAV");
					if (authorized) {
						TaskDescriptor navNewMap = new TaskDescriptor(NEW_NAVIGATOR_MAP_TASK);
						navNewMap.setName(m_env.getString("DATABASE_NAVIGATOR_TASK_TEXT"));
						navNewMap.setDescription(m_env.getString("DATABASE_NAVIGATOR_TASK_HELP"));
						navNewMap.setVerb("NEWMAPTASK");
						navNewMap.setIcon("com/ibm/as400/opnav/dbutil/DBNav216.gif");
	
						navNewMap.setEnabled(true);
						tasks.addElement(navNewMap);
					}
				} catch (Exception e) {
					DBU_Tools.trace("Exception checking authorization", e);
				}

				
				
				TaskDescriptor newSqlPerformMonitor = new TaskDescriptor(NEW_SQL_PERFORMANCE_MONITOR_TASK);
				newSqlPerformMonitor.setName(m_env.getString("NEW_SQL_PERFORMANCE_MONITOR_TASK_TEXT"));
				newSqlPerformMonitor.setDescription(m_env.getString("NEW_SQL_PERFORMANCE_MONITOR_HELP_TEXT"));
				newSqlPerformMonitor.setVerb("NEWSQLPERFORMANCEMONITOR");
				newSqlPerformMonitor.setIcon("com/ibm/as400/opnav/dbutil/performancemonitor16.gif");
				newSqlPerformMonitor.setEnabled(true);
				tasks.addElement(newSqlPerformMonitor);
				
				if (m_env.atVRMOrHigher(DBU_Constants.V5R3M0)) {
					TaskDescriptor tImportData = new TaskDescriptor(IMPORT_DATA_TASK);
					tImportData.setName(m_env.getString("IMPORT_DATA_TASK_TEXT"));
					tImportData.setDescription(m_env.getString("IMPORT_DATA_HELP_TEXT"));
					tImportData.setVerb("IMPORTDATA");	
					// Both data tasks use the icon path that DBU_Tools returns for object type TB
					// with a null second argument.
					tImportData.setIcon(DBU_Tools.getIconPathForDBObject("TB", null));
					tImportData.setEnabled(true);
					tasks.addElement(tImportData);
		
					TaskDescriptor texportData = new TaskDescriptor(EXPORT_DATA_TASK);
					texportData.setName(m_env.getString("EXPORT_DATA_TASK_TEXT"));
					texportData.setDescription(m_env.getString("EXPORT_DATA_HELP_TEXT"));
					texportData.setVerb("EXPORTDATA");	
					texportData.setIcon(DBU_Tools.getIconPathForDBObject("TB", null));
					texportData.setEnabled(true);
					tasks.addElement(texportData);
				}
			}
		}
		// Copies the Vector into an array of exactly its size; an empty Vector yields a
		// zero-length array rather than null.
		TaskDescriptor[] tasksList = new TaskDescriptor[tasks.size()];
		tasks.copyInto(tasksList);
		return (tasksList);
	}

	/**
		Handle the selected task.
		@param taskID The task ID selected.
		@param ownerFrame The owner frame.
	**/
	public void taskSelected(int taskID, final Frame ownerFrame) {
		// Stored before anything else so that performTask, which reads only this field, and the
		// prompter path both see the chosen ID.
		m_task = taskID;
		
		// Get our user task manager
		m_utmOfInvoker = (UserTaskManager) m_cciContext.getUIContext().getContextObject(UserTaskManager.class);
		// Exceptions raised outside performTask, such as from building the environment or the
		// prompter, are shown to the user through DBU_TaskMessage; performTask catches and
		// displays its own.
		try{
			Object shutdownListener = null;
			Object callback = null;
			Object pgmCallbackExit = null;
			// Parameter handling applies only when the console needs UI-neutral code; otherwise
			// the task runs at once.
			if (m_env.doesConsoleRequireUINeutralCode()) {				
				// Check for a task context with parameters
	    		if (m_cciContext.getTaskContext() != null) {
	    			// We need to prompt if we don't have a value for the table name
					Map parameters = m_cciContext.getTaskContext().getParameters();
					
					// Only tablename changes the flow; dbname and schema are read just to be
					// traced.
					String strParameterDatabase  = (String) parameters.get("dbname");
					String strParameterSchema = (String) parameters.get("schema");
					String strParameterTable = (String) parameters.get("tablename");
					
					DBU_Tools.trace("DBFOpnavTasksManager-------> Parameter dbname = " + strParameterDatabase);					
					DBU_Tools.trace("DBFOpnavTasksManager-------> Parameter schema = " + strParameterSchema);					
					DBU_Tools.trace("DBFOpnavTasksManager-------> Parameter tablename = " + strParameterTable);
					
				
					boolean tableTaskIsCALLed = false;
					
					// IDs 15, 21 and 16 are the table tasks, so for them the table name decides
					// whether to prompt; every other ID goes straight to performTask.
					if (m_task == TABLE_PARTITION	|| m_task == TABLE_DEFINITION || m_task == TABLE_INDEX)
						tableTaskIsCALLed = true;
					
					// Table related calls should prompt if Table is not specified
					if (tableTaskIsCALLed) {
						
						// Get a new Environment based on current database
						DBU_Environment objenv = new DBU_Environment(m_cciContext, DBU_Tools.getDatabaseFromDatabasesList(m_objectName), true, true, null);
						// The prompter receives this manager, the object name, the task ID and a
						// newly built environment rather than m_env.
						TableParmPrompter parmPrompter = new TableParmPrompter(this, m_objectName, m_task, objenv);
						
						// If parameter strTablename is not specified we will prompt
						if (strParameterTable==null) {
							// With no tablename parameter the prompter asks for one. With a value,
							// for example a tablename of ORDERS, that string is passed to
							// fixObjectNameAndRetryTask instead.
							parmPrompter.prompt();
						} else {
							parmPrompter.fixObjectNameAndRetryTask(strParameterTable);
						}
					}
					else {
						performTask(m_task);
					}
					
					
	    		} else {
					// No task context, just do the task
					performTask(m_task);
	    		}
    		} else {
    			// Consoles without the UI-neutral requirement always run the task directly and
    			// ignore any task context parameters.
    			performTask(m_task);
			}
				
		

		}catch (Exception e) {
			DBU_TaskMessage msg = new DBU_TaskMessage(e, m_env, m_utmOfInvoker);
			msg.display();	 
		}

		
	}
	
	
	
	/**
		Perform the task stored by taskSelected.
		@param task_ID Not used.
	**/
	public void performTask(int task_ID) {
		try {
			// Dispatches on m_task, so the task_ID argument has no effect. Calling performTask
			// before any taskSelected uses the initial 0, which falls to the default case and does
			// nothing.
			switch (m_task) {
				case SELECT_SCHEMAS_TASK:
				case SELECT_SCHEMA_URL_TASK:
					// Folder ID 1 passes true for both DBF_ChangeSchemaList flags, and list ID 10
					// passes false for both.
					boolean selectAllSchemasUser = (m_task == SELECT_SCHEMAS_TASK);
					new DBF_ChangeSchemaList(m_env, m_utmOfInvoker, selectAllSchemasUser, selectAllSchemasUser).show();
					break;

				case RUN_SQL_TASK:
					new DBS_RunSQL(m_env);
					break;

				//  Core task for the New Map Wizard.
				case NEW_NAVIGATOR_MAP_TASK:
					// Builds its own environment from the context and object name, with the fourth
					// argument false where m_env was built with true.
					new DBN_DatabaseNavigator(new DBU_Environment(m_cciContext, DBU_Tools.getDatabaseFromDatabasesList(m_objectName), true, false, null));
					break;

				case NEW_TABLE_URL_TASK: {
					//  Make sure we have a schema as our context 
					DBU_DatabaseObject schemaObject = (DBU_DatabaseObject) m_objectName.getListObject();
					// Only a schema opens the new-table dialog; any other object type is traced
					// and the task ends without a dialog.
					if (schemaObject instanceof DBU_Schema)
						new DBF_TableDefinition(m_env, m_utmOfInvoker, false, false, true, (DBU_Schema) schemaObject).show();
					else
						DBU_Tools.trace("Invalid object type for DBFTaskManager.tableDefinition: " + schemaObject.getType());
					break;
				}
				case NEW_INDEX_URL_TASK: {
					DBU_DatabaseObject indexOrTable = (DBU_DatabaseObject) m_objectName.getListObject();
					// Tables, partitions and schemas are all accepted as the index context; views
					// and other types are only traced.
					if ((indexOrTable instanceof DBU_Table) || (indexOrTable instanceof DBU_Schema) || (indexOrTable instanceof DBU_TablePartition))
						new DBF_IndexDefinition(m_env, m_utmOfInvoker, indexOrTable, false, false, true).show();
					else
						DBU_Tools.trace("Invalid object type for DBFTaskManager.indexDefinition: " + indexOrTable.getType());
					break;
				}

				case NEW_ALIAS_URL_TASK: {
					//  Check for table, view, or schema and then do the appropriate action
					DBU_DatabaseObject obj = (DBU_DatabaseObject) m_objectName.getListObject();
					// Accepts a table, partition, view or schema; other types are traced and
					// nothing is shown.
					if ((obj instanceof DBU_Table) || (obj instanceof DBU_TablePartition) || (obj instanceof DBU_View) || (obj instanceof DBU_Schema))
						new DBF_AliasDefinition(m_env, m_utmOfInvoker, obj, false, false, true).show();
					else
						DBU_Tools.trace("Invalid object type for DBFTaskManager.aliasDefinition: " + obj.getType());
					break;
				}
				case GENERATE_SQL_URL_TASK: {
					// As with the other DBFDatabaseActionsManager calls, the single object name is
					// wrapped in a one-element array.
					DBFDatabaseActionsManager.generateSql(new ObjectName[] { this.m_objectName }, this.m_env, this.m_utmOfInvoker);
					break;
				}

				case TABLE_PARTITION: {
					DBFDatabaseActionsManager.showTablePartitions(new ObjectName[] { this.m_objectName }, this.m_env, this.m_utmOfInvoker, m_cciContext);
					break;
				}

				case NEW_SEQUENCE_URL_TASK: {
					DBU_DatabaseObject obj = (DBU_DatabaseObject) m_objectName.getListObject();
					// Both sequences and, below, distinct types require a schema as the list
					// object.
					if (obj instanceof DBU_Schema)
						new DBF_SequenceDefinition(this.m_env, m_utmOfInvoker, obj, false, true).show();
					else
						DBU_Tools.trace("Invalid object type for DBFTaskManager.sequenceDefinition: " + obj.getType());
					break;
				}

				case NEW_DISTINCTTYPE_URL_TASK: {
					DBU_DatabaseObject obj = (DBU_DatabaseObject) m_objectName.getListObject();
					if (obj instanceof DBU_Schema)
						new DBF_DistinctTypeDefinition(this.m_env, m_utmOfInvoker, obj, false, true).show();
					else
						DBU_Tools.trace("Invalid object type for DBFTaskManager.distinctTypeDefinition: " + obj.getType());
					break;
				}
				
				case NEW_SCHEMA_URL_TASK: {
					// The new-schema dialog takes no list object and opens for any selection.
					new DBF_SchemaDefinition(this.m_env, m_utmOfInvoker, false).show();
					break;
				}
				case NEW_SQL_PERFORMANCE_MONITOR_TASK: {
					new DBP_NewMonitorWizard(this.m_env, this.m_utmOfInvoker, false, true).show();
					break;
				}
				case IMPORT_DATA_TASK:
				case EXPORT_DATA_TASK: {
					// One wizard serves both data tasks. The last argument is true only for
					// IMPORT_DATA_TASK, so ID 17 passes true and ID 18 passes false.
					new DBF_ImportExportMachine(this.m_env, this.m_utmOfInvoker, false, null, m_task == IMPORT_DATA_TASK).show();
					break;
				}
				case INDEX_ADVISOR: {
					DBFDatabaseActionsManager.indexAdvisor(new ObjectName[] { this.m_objectName }, this.m_env, this.m_utmOfInvoker, m_cciContext, null);
					break;
				}
				case HEALTH_CENTER: {
					DBFDatabaseActionsManager.databaseHealthCenter(new ObjectName[] { this.m_objectName }, this.m_env, this.m_utmOfInvoker, m_cciContext);
					break;
				}
				case TABLE_INDEX:{
					DBFDatabaseActionsManager.showAccessPaths(new ObjectName[] { this.m_objectName }, this.m_env, this.m_utmOfInvoker, m_cciContext);
					break;
				}
				case TABLE_DEFINITION: {
					DBFDatabaseActionsManager.tableDefinition(new ObjectName[] { this.m_objectName }, this.m_env, this.m_utmOfInvoker, m_cciContext, 16);
					break;
				}
				case PREFERENCES_TASK: {
					new DBF_UserPreferences(m_env, m_utmOfInvoker, false).show();
					break;
				}
				// IDs with no case, such as 0, fall through without any action.
				default:
					break;
			}
		} catch (Exception e) {
			
			// Any exception from the chosen action, including the casts above, is reported through
			// a task message built with m_env and the current UserTaskManager.
			DBU_TaskMessage msg = new DBU_TaskMessage(e, m_env, m_utmOfInvoker);
			msg.display();
		}
		
	}
	

	//-------------------
	//  ICciBindable Implementation
	//-------------------

	/**
	Unsets the context information.
	**/
	public void unsetContext() {
	}



	/**
	*  Reset any previously defined context data or values.
	**/
	public void resetContext() {
	}



	/**
	*  Set the context information.
	*/
	public void setContext(ICciContext ctx) {
		// Kept for later use by initialize, taskSelected and performTask. unsetContext and
		// resetContext leave it in place, so the last context set stays in use.
		m_cciContext = ctx;
	}

}
