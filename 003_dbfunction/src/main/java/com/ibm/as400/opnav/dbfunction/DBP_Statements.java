package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.User;
import com.ibm.as400.opnav.dbrunsql.DBS_RunSQL;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Index;
import com.ibm.as400.opnav.dbutil.DBU_Job;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorTools;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheSnapshot;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_TreeBeanInclusionData;
import com.ibm.as400.opnav.dbve.DBV_App;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

/**
 * Controller for the statements panel, which lists SQL statements from a performance monitor or
 * from the plan cache. The dialog mode decides which filters and actions are shown, how an initial
 * filter object is read and how the actions reach the data.
 */
public class DBP_Statements
  implements TaskActionListener, TaskSelectionListener
{
	/* Dialog Name */
	protected static final String DIALOG_NAME = "Statements_Panel";
	
	/* Control Names in the Filter Pane */
	protected static final String FILTERS_TO_APPLY_LBL = "Statements_Filter_Pane.String2";
	protected static final String MINIMUM_RUNTIME_CHK = "Statements_Filter_Pane.Min_Runtime_CheckBox";
	protected static final String MINIMUM_RUNTIME_EDIT = "Statements_Filter_Pane.MinRuntimeSpinner";
	protected static final String CURRENTLY_RUNNING_CHK = "Statements_Filter_Pane.QueriesCurrentlyRunningCheckBox";
	protected static final String INDEXES_ADVISED_CHK = "Statements_Filter_Pane.QueriesWithIndexAdvisedCheckBox";
	protected static final String MOST_FREQUENTLY_RUN_CHK = "Statements_Filter_Pane.TopNMostFreqRunCheckBox";
	protected static final String RUN_AFTER_TIME_CHK = "Statements_Filter_Pane.Run_After_Timestamp_CheckBox";
	protected static final String TOP_TOTAL_RUNTIME_CHK = "Statements_Filter_Pane.TopNTotalRuntimeCheckBox";
	protected static final String RUN_BY_USER_CHK = "Statements_Filter_Pane.QueriesRunByUserCheckBox";
	protected static final String RUN_BY_USER_EDIT = "Statements_Filter_Pane.Queries_Run_By_User_Edit_Box";
	protected static final String STATISTICS_ADVISED_CHK = "Statements_Filter_Pane.QueriesWithStatsAdvisedCheckBox";
	protected static final String SYSTEM_STATEMENTS_CHK = "Statements_Filter_Pane.QueriesInitiatedBySystemCheckBox";
	protected static final String REFERENCED_OBJECTS_CHK = "Statements_Filter_Pane.Ref_Object_Checkbox";
	protected static final String REFERENCED_OBJECTS_LIST = "Statements_Filter_Pane.REF_OBJECT_TABLE";
	protected static final String STATEMENT_CONTAINS_CHK = "Statements_Filter_Pane.SQL_Stmt_Checkbox";
	protected static final String BROWSE_OBJECTS_BTN = "Statements_Filter_Pane.BROWSE_BUTTON";
	protected static final String REMOVE_OBJECTS_BTN = "Statements_Filter_Pane.REMOVE_OBJECTS_BUTTON";
	protected static final String FILTERS_BTN_GRP = "Statements_Filter_Pane.FILTERS_BTN_GRP";
	protected static final String CLEAR_FILTERS_BTN = "Statements_Filter_Pane.Filter_Clear_Selections_Button";
	protected static final String APPLY_FILTERS_BTN = "Statements_Filter_Pane.FILTER_APPLY_BTN";
	
	/* Control Names in the List Pane */
	protected static final String STATEMENTS_LIST = "Statements_Pane.STATEMENTS_LIST";
	protected static final String LIST_STATUS_LABEL = "Statements_Pane.STATUS";
	protected static final String CLOSE_BTN = "Statements_Pane.CLOSE_BTN";
	protected static final String COLUMNS_BTN = "Statements_Pane.COLUMNS_BTN";
	protected static final String REFRESH_BTN = "Statements_Pane.REFRESH_BTN";
	
	/* Context Menu Names */
	protected static final String VISUAL_EXPLAIN_ACTION = "Statements_Pane.STATEMENTS_CONTEXT_MENU.VISUAL_EXPLAIN_MENU_ITEM";
	protected static final String LONGEST_RUNS_ACTION = "Statements_Pane.STATEMENTS_CONTEXT_MENU.LONGEST_RUNS_MENU_ITEM";
	protected static final String ACTIVE_JOBS_ACTION = "Statements_Pane.STATEMENTS_CONTEXT_MENU.ACTIVE_JOBS_MENU_ITEM";
	protected static final String USER_HISTORY_ACTION = "Statements_Pane.STATEMENTS_CONTEXT_MENU.USER_HISTORY_MENU_ITEM";
	protected static final String WORK_WITH_STATEMENT_ACTION = "Statements_Pane.STATEMENTS_CONTEXT_MENU.WORK_WITH_STATEMENT_MENU_ITEM";
	protected static final String SAVE_TO_NEW_ACTION = "Statements_Pane.STATEMENTS_CONTEXT_MENU.SAVE_TO_NEW_MENU_ITEM";
	protected static final String PLAN_SUBMENU = "Statements_Pane.STATEMENTS_CONTEXT_MENU.PLAN_MENU_GROUP";
	protected static final String DELETE_PLAN_ACTION = "Statements_Pane.STATEMENTS_CONTEXT_MENU.DELETE_PLAN_MENU_ITEM";
	protected static final String CHANGE_PLAN_SCORE_ACTION = "Statements_Pane.STATEMENTS_CONTEXT_MENU.CHANGE_PLAN_SCORE_MENU_ITEM";
	
	/* Indicates which kind of data the dialog shows (monitor data or plan cache data), which
	 * determines the controls that are shown and enabled */
	public static final int MONITOR_DATA = 0;
	public static final int SNAPSHOT_OR_EVENT_MONITOR_DATA = 1;
	public static final int PLAN_CACHE_DATA = 2;
	public static final int PLAN_CACHE_DATA_FOR_HC_ENVIRONMENTAL_LIMITS = 3;
	public static final int PLAN_CACHE_DATA_FOR_SPECIFIC_INDEX = 4;
	
	private DBP_StatementsBean 		m_statementsBean = null;
	
	private DBU_PerfMonitor			m_monitor = null;
	private int						m_dialogMode = MONITOR_DATA;
	private DBU_PerfMonitor			m_targetDataSetForSaveToNew = null;
	private boolean					m_bLoadOnLaunch = false;
	private boolean					m_bModal = false;
	
	private DBU_Environment 		m_env = null;
	private UserTaskManager			m_utmOfInvoker = null;
	private UserTaskManager 		m_utm = null;
	
	private Object 					m_initialFilterObject = null;
	private DBF_BrowseDatabaseObjects m_objectBrowser = null;

	/**
	 * The type of filterObject depends on dialogMode. PLAN_CACHE_DATA and
	 * PLAN_CACHE_DATA_FOR_SPECIFIC_INDEX expect a DBU_Index,
	 * PLAN_CACHE_DATA_FOR_HC_ENVIRONMENTAL_LIMITS expects a user name String, and the two monitor
	 * modes expect a Vector. A mismatch throws ClassCastException during show(). The monitor must
	 * be non-null in the monitor modes, because show() reads its type for the caption icon.
	 */
	public DBP_Statements(DBU_PerfMonitor monitor, int dialogMode, boolean bLoadOnLaunch, boolean bModal, Object filterObject, DBU_Environment env, UserTaskManager utmOfInvoker)
	{
		m_monitor = monitor;
		m_dialogMode = dialogMode;
		m_bLoadOnLaunch = bLoadOnLaunch;
		m_bModal = bModal;
		
		m_initialFilterObject = filterObject;
		m_env = env;
		m_utmOfInvoker = utmOfInvoker;
	}

	public void show()
	{
		try {
			// Verify that the authority of the connecting user is acceptable
			if (m_monitor != null) {
				DBU_PerfMonitorTools.verifyUserCanWorkWithData(m_monitor, m_env);
			}
			
			// If this is for the plan cache, verify that the user has job control special authority
			if (m_dialogMode == PLAN_CACHE_DATA ||
				m_dialogMode == PLAN_CACHE_DATA_FOR_HC_ENVIRONMENTAL_LIMITS ||
				m_dialogMode == PLAN_CACHE_DATA_FOR_SPECIFIC_INDEX) {
				DBU_Tools.checkUserAuthority(m_env, User.SPECIAL_AUTHORITY_JOB_CONTROL);
			}
			
			/* Use a connection with properties suited to working with the statements data.  If the new
			 * environment cannot be created, fall back to the original environment. */
			DBU_Environment oldEnvironment = m_env;
			// Any failure while building the tuned connection leaves the dialog on the caller's
			// environment rather than aborting, so the panel still opens with default connection
			// properties.
			try {
				Properties properties = DBU_Environment.getDefaultConnectionProperties(m_env, 
						m_env.getUserLocale());
				// request extended metadata
				properties.setProperty("extended metadata", "true");
				// set the LOB threshold
				properties.setProperty("lob threshold", "2,500,000");
				// set the block size
				properties.setProperty("block size", "1,250,000");

				m_env = new DBU_Environment(m_env.getCciContext(), m_env.getDatabaseObject(), false,
						false, properties);
				DBU_PerfMonitorTools.useQueryOptionsForProcessing(m_env);
			} catch (Exception ex) {
				DBU_Tools.trace("Unable to override properties for connection", ex);
				m_env = oldEnvironment;
			}

			// Create and load the statements bean
			m_statementsBean = new DBP_StatementsBean(m_env, m_monitor, "Statements_Filter_Pane");
			// A modal panel is owned by the invoker's task manager. A modeless one hangs off the
			// user context, so it can outlive the invoking panel.
			if (m_bModal) {
				// Create the panel
				m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBPMRI", DIALOG_NAME, new DataBean[]{m_statementsBean}, null, m_utmOfInvoker);
			} else {
				m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBPMRI", DIALOG_NAME, new DataBean[]{m_statementsBean}, null, m_env.getUserContext());
			}
			// The bean needs the task manager before load(). It is also given the environment
			// again because m_env may have been replaced above after the bean was constructed.
			m_statementsBean.setUTM(m_utm);
			m_statementsBean.setEnvironment(m_env);
			m_statementsBean.load();
			
			String capTxt = null;
			// A null monitor means plan cache data. A temporary monitor gets an empty name in the
			// title, since its generated name would mean nothing to the user.
			if (m_monitor == null) {
				/* If this is the plan cache, use a different title */
				capTxt = MessageFormat.format(m_env.getString("PANEL_TITLE_SQL_PLAN_CACHE_STATEMENTS"), 
						m_env.getSystemAndDatabaseNameForTitle());
			} else {
				/* Default title - the monitor's name is the defining attribute */
				String monName = DBU_PerfMonitorTools.isTemporaryMonitor(m_monitor, m_env) ? "" : m_monitor.getDisplayName(m_env);
				capTxt = MessageFormat.format(m_env.getString("PANEL_TITLE_EXPLAINABLE_STATEMENTS"), monName, 
						m_env.getSystemAndDatabaseNameForTitle());
			}

			m_utm.setCaptionText(DIALOG_NAME, capTxt);
			
			// The two monitor modes dereference m_monitor here, so a null monitor in those modes
			// ends in the catch below. An unknown mode leaves the default caption image.
			switch (m_dialogMode) {
			case MONITOR_DATA:
			case SNAPSHOT_OR_EVENT_MONITOR_DATA:
				m_utm.setCaptionImageSrc(DIALOG_NAME, DBU_Tools.getIconPathForDBObject(m_monitor.getType(), m_monitor));
				break;
			
			case PLAN_CACHE_DATA:
			case PLAN_CACHE_DATA_FOR_HC_ENVIRONMENTAL_LIMITS:
			case PLAN_CACHE_DATA_FOR_SPECIFIC_INDEX:
				m_utm.setCaptionImageSrc(DIALOG_NAME, "com/ibm/as400/opnav/dbutil/plancache16.gif");
				break;
			}

			// Register events where appropriate
			m_utm.addTaskSelectionListener(this, REFERENCED_OBJECTS_LIST);
			m_utm.addTaskSelectionListener(this, STATEMENTS_LIST);
			m_utm.addTaskActionListener(this);
			m_utm.addCancelListener(this);
			
			// Setup environment
			initializeControls();
			
			// Apply initial filter, if any
			processInitialFilterObject();

			// If the caller requested that the data be loaded immediately, do so
			if (m_bLoadOnLaunch) {
				// Refresh the list and enable the column chooser
				m_statementsBean.refreshStatementList();
				// Columns can only be chosen once a list has been loaded; initializeControls()
				// disabled the button.
				m_utm.setEnabled(COLUMNS_BTN, true);
				
				// Update the status of the list
				updateListStatus(false);
			} else {
				m_statementsBean.setListStatus(m_env.getString("CLICK_APPLY_OR_REFRESH_TO_LOAD"));
			}
			
			// updateListStatus(false) above only sets the bean value. The label is not refreshed
			// before the panel is invoked here.
			m_utm.invoke();
		} catch (Exception e) {
			// Errors raised before the panel exists are reported against the invoker's task
			// manager, since m_utm may not have been created.
			new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
		}
	}
	
	/**
	 * Must run after the task manager exists. Every list action starts disabled until a statement
	 * row is selected, and the plan-specific menu items are shown only in plan cache modes.
	 */
	private void initializeControls()
	{
		if (m_dialogMode == PLAN_CACHE_DATA ||
			m_dialogMode == PLAN_CACHE_DATA_FOR_HC_ENVIRONMENTAL_LIMITS ||
			m_dialogMode == PLAN_CACHE_DATA_FOR_SPECIFIC_INDEX) {
			/* Make the plan cache specific controls in the filter panel shown */
			m_utm.setShown(CURRENTLY_RUNNING_CHK, true);
			m_utm.setShown(INDEXES_ADVISED_CHK, true);
			m_utm.setShown(MOST_FREQUENTLY_RUN_CHK, true);
			m_utm.setShown(TOP_TOTAL_RUNTIME_CHK, true);
			m_utm.setShown(RUN_BY_USER_CHK, true);
			m_utm.setShown(STATISTICS_ADVISED_CHK, true);
			m_utm.setShown(SYSTEM_STATEMENTS_CHK, true);
			m_utm.setShown(CLEAR_FILTERS_BTN, true);
			
			/* Show the list options for the plan cache because they will always apply */
			m_utm.setShown(LONGEST_RUNS_ACTION, true);
			
			/* Only show the following options on V6R1 or later */
			boolean bResetFilterOptions = m_env.atVRMOrHigher(DBU_Constants.V6R1M0);
			// The active jobs, user history and plan submenu items stay hidden before V6R1M0, even
			// in plan cache modes.
			m_utm.setShown(ACTIVE_JOBS_ACTION, bResetFilterOptions);
			m_utm.setShown(USER_HISTORY_ACTION, bResetFilterOptions);
			
			/* Make the various plan-specific actions shown */
			m_utm.setShown(PLAN_SUBMENU, bResetFilterOptions);
			m_utm.setShown(DELETE_PLAN_ACTION, bResetFilterOptions);
			m_utm.setShown(CHANGE_PLAN_SCORE_ACTION, bResetFilterOptions);
		}
		
		// Runs after the show settings so that every action, shown or not, starts disabled.
		disableActions();
		
		/* Hide Visual Explain and Work with Statement if this is a UI Neutral console */
		if (m_env.doesConsoleRequireUINeutralCode()) {
			m_utm.setShown(VISUAL_EXPLAIN_ACTION, false);
			m_utm.setShown(WORK_WITH_STATEMENT_ACTION, false);
		}
		
		m_utm.setEnabled(COLUMNS_BTN, false);
	}
	
	private void processInitialFilterObject() 
	{
		if (m_initialFilterObject != null) {
			DBU_Tools.trace("Processing initial filter requested: " + m_initialFilterObject);
			
			switch (m_dialogMode) {
			case PLAN_CACHE_DATA:
			case PLAN_CACHE_DATA_FOR_SPECIFIC_INDEX:
				/* Set up the filter box to display the specified index */
				if (m_dialogMode == PLAN_CACHE_DATA) {
					m_statementsBean.setcheckboxgroupSelection(new String[]{INDEXES_ADVISED_CHK, REFERENCED_OBJECTS_CHK});
				} else {
					/* When viewing data for an index, don't need to worry about enabling the advised indexes check box */
					m_statementsBean.setcheckboxgroupSelection(new String[]{REFERENCED_OBJECTS_CHK});
				}
				
				// The index fills row 0 of the referenced objects table: column 0 gets the schema
				// name and column 1 the object name. The list is then cleansed the same way a
				// manual edit would be.
				DBU_Index indexObject = (DBU_Index)m_initialFilterObject;
				ItemDescriptor[] rowData = m_statementsBean.getRefObjTableRowAt(0);
				
				rowData[0].setTitle(indexObject.getSchemaNameObj().toDisplay());
				rowData[1].setTitle(indexObject.getLongNameObj().toDisplay());
				
				m_statementsBean.setRefObjTableRowAt(0, rowData);
				m_statementsBean.cleanseReferencedObjectList();
				break;
				
			case PLAN_CACHE_DATA_FOR_HC_ENVIRONMENTAL_LIMITS:
			{
				/* Filter on the statements currently being run by the specified user */
				m_statementsBean.setcheckboxgroupSelection(new String[]{RUN_BY_USER_CHK, CURRENTLY_RUNNING_CHK});
				// The String is the user whose currently running statements are listed.
				m_statementsBean.setQueriesRunByUser((String)m_initialFilterObject);
				break;
			}
				
			case MONITOR_DATA:
			case SNAPSHOT_OR_EVENT_MONITOR_DATA:
				// Set up the task parameters based on the object
				Vector filterData = (Vector)m_initialFilterObject;
				m_statementsBean.setcheckboxgroupSelection(new String[]{MINIMUM_RUNTIME_CHK});
				// The Vector holds a Double minimum runtime at index 0 and a message key for its
				// unit at index 1. The key is translated before it is stored.
				m_statementsBean.setFilterMinRuntimeValue((Double)filterData.elementAt(0));
				
				// Translate the runtime unit
				m_statementsBean.setFilterMinRuntimeUnit(m_env.getString((String)filterData.elementAt(1)));
				break;
			}
		}
	}

	public DBU_PerfMonitor getTargetDataSetForSaveToNew()
	{
		return m_targetDataSetForSaveToNew;
	}

	public void setTargetDataSetForSaveToNew(DBU_PerfMonitor data)
	{
		m_targetDataSetForSaveToNew = data;
	}
	
	/**
	 * Disables only the list actions. What is shown is decided in initializeControls().
	 */
	public void disableActions()
	{
		m_utm.setEnabled(VISUAL_EXPLAIN_ACTION, false);
		m_utm.setEnabled(LONGEST_RUNS_ACTION, false);
		m_utm.setEnabled(ACTIVE_JOBS_ACTION, false);
		m_utm.setEnabled(USER_HISTORY_ACTION, false);
		m_utm.setEnabled(WORK_WITH_STATEMENT_ACTION, false);
		m_utm.setEnabled(SAVE_TO_NEW_ACTION, false);
		m_utm.setEnabled(PLAN_SUBMENU, false);
		m_utm.setEnabled(DELETE_PLAN_ACTION, false);
		m_utm.setEnabled(CHANGE_PLAN_SCORE_ACTION, false);
	}

	public void actionPerformed(TaskActionEvent event)
	{
		try {
			// Filter pane and close actions return before the selection check, so they work with
			// no statement selected.
			String actionCmd = event.getActionCommand();
			
			// Handle actions from the filter panel
			if (actionCmd.equals(CLEAR_FILTERS_BTN)) {
				m_statementsBean.resetFilters();
				m_utm.refreshAllElements();
				return;
			} else if (actionCmd.equals(COLUMNS_BTN)) {
				m_statementsBean.selectColumns();
				return;
			} else if (actionCmd.equals(REFRESH_BTN) || actionCmd.equals(APPLY_FILTERS_BTN)) {
				// Store the current list data and then update it
				refreshStatementsList();
				
				/* Make sure that the column chooser is enabled */
				m_utm.setEnabled(COLUMNS_BTN, true);
				return;
			} else if (actionCmd.equals(BROWSE_OBJECTS_BTN)) {
				showBrowseObjectsDialog();
				return;
			} else if (actionCmd.equals(REMOVE_OBJECTS_BTN)) {
				// Store the current contents of the referenced objects table for better UI
				m_utm.storeElement(REFERENCED_OBJECTS_LIST);
				m_statementsBean.removeSelectedFiles();
				return;
			} else if (actionCmd.equals("CANCEL") || actionCmd.equals(CLOSE_BTN)) {
				/* If the object browser was created, destroy it */
				if (m_objectBrowser != null) {
					m_objectBrowser.destroy();
					m_objectBrowser = null;
				}
				return;
			}
			
			/* Get the selected row, if there is one */
			int[] rowIndexes = m_utm.getSelectedRows(STATEMENTS_LIST);
			// Every list action needs a selection. Actions that take one statement use only the
			// first selected row.
			if (rowIndexes == null || rowIndexes.length == 0) {
				return;
			}
			
			// Handle actions from the list panel
			if (actionCmd.equals(VISUAL_EXPLAIN_ACTION)) {
				launchVE(rowIndexes[0]);
			} else if (actionCmd.equals(LONGEST_RUNS_ACTION)) {
				showLongestRuns(rowIndexes[0]);
			} else if (actionCmd.equals(SAVE_TO_NEW_ACTION)) {
				saveSelectedToNew(rowIndexes);
			} else if (actionCmd.equals(ACTIVE_JOBS_ACTION)) {
				showActiveJobs(rowIndexes);
			} else if (actionCmd.equals(USER_HISTORY_ACTION)) {
				showUserHistory(rowIndexes);
			} else if (actionCmd.equals(WORK_WITH_STATEMENT_ACTION)) {
				workWithStatement(rowIndexes[0]);
			} else if (actionCmd.equals(DELETE_PLAN_ACTION)) {
				deletePlans(rowIndexes);
			} else if (actionCmd.equals(CHANGE_PLAN_SCORE_ACTION)) {
				changePlanScore(rowIndexes);
			}
		} catch (Exception e) {
			new DBU_TaskMessage(e, m_env, m_utm).display();
		}
	}
	
	/**
	 * Storing the elements validates the filter pane. If validation throws, the method returns
	 * quietly and the current list is kept.
	 */
	private void refreshStatementsList() throws Exception
	{
		// Only refresh the list if the parameters are valid
		try {
			m_utm.storeAllElements();
			m_utm.refreshElement(RUN_BY_USER_EDIT);
			
			// Store the current contents of the referenced objects table for better UI
			m_utm.storeElement(REFERENCED_OBJECTS_LIST);
			m_statementsBean.cleanseReferencedObjectList();
			m_utm.refreshElement(REFERENCED_OBJECTS_LIST);
		} catch (Exception e) {
			// There is no point in refreshing the list because validation failed, get out.
			return;
		}
		// The list is about to be emptied, so any action enabled by the old selection is turned
		// off first.
		disableActions();
		
		// Update status to indicate that the list is being drawn
		m_statementsBean.setListStatus(m_env.getString("RETRIEVING_LIST_FROM_SYSTEM"));
		// The status label shows the retrieving message while the list is cleared and redrawn,
		// before the slow retrieval.
		m_utm.refreshElement(LIST_STATUS_LABEL);
		// Reset and redraw the list
		m_statementsBean.resetStatementList();
		m_utm.refreshElement(STATEMENTS_LIST);
		
		// Do actual refresh
		try {
			m_statementsBean.refreshStatementList();
			m_utm.refreshElement(STATEMENTS_LIST);
			updateListStatus(true);
		} catch (Exception e) {
			// Report status as Error and rethrow
			m_statementsBean.setListStatus(m_env.getString("ERROR"));
			m_utm.refreshElement(LIST_STATUS_LABEL);
			// The status label shows ERROR before the exception reaches actionPerformed(), which
			// displays it.
			throw e;
		}
	}
	
	/**
	 * The status is 'Complete - Filtered' when rows came back and at least one filter check box is
	 * selected. Pass false when the panel has not been invoked yet.
	 */
	private void updateListStatus(boolean bRefreshStatus)
	{
		/* Set status for list to 'Complete', 'Complete - Filtered' or 'Complete - No results' */
		String strStatus = null;
		
		if (!m_statementsBean.resultContainsRows()) {
			strStatus = m_env.getString("COMPLETE_NO_RESULTS");
		} else {				
			/* Was the list filtered? */
			if (m_statementsBean.getcheckboxgroupSelection() != null && m_statementsBean.getcheckboxgroupSelection().length > 0) {
				strStatus = m_env.getString("COMPLETE_FILTERED");	
			} else {
				strStatus = m_env.getString("COMPLETE");
			}
		}

		m_statementsBean.setListStatus(strStatus);
		if (bRefreshStatus) {
			m_utm.refreshElement(LIST_STATUS_LABEL);
		}
	}
	
	private void launchVE(int rowIndex) throws Exception
	{
		DBU_PerfMonitor 	monitor = null;
		byte[]			bJoinField = m_statementsBean.getJoinFieldForRow(rowIndex);
		
		// If we are viewing the plan cache, make a snapshot of the data for this statement
		if (m_dialogMode == PLAN_CACHE_DATA ||
			m_dialogMode == PLAN_CACHE_DATA_FOR_HC_ENVIRONMENTAL_LIMITS || 
			m_dialogMode == PLAN_CACHE_DATA_FOR_SPECIFIC_INDEX) {
			// Create the performance monitor stored procedure caller
			DBU_PerfMonitorSPCaller caller = new DBU_PerfMonitorSPCaller(m_env);
			
			// Register a snapshot
			monitor = new DBU_PlanCacheSnapshot(DBU_PerfMonitorTools.generateUniqueMonitorName(m_env), "QTEMP");
			
			// Plan cache rows have no monitor for Visual Explain, so a snapshot with a unique name
			// is registered in QTEMP. If registration fails, the user is told and nothing is
			// launched.
			if (!caller.registerDetailedMonitorOrSnapshot(monitor.getName(), monitor.getSchema(), "PLAN CACHE SNAP SHOT")) {
				new DBU_TaskMessage(m_env.getString("REGISTER_FAILED"), 1, 2, m_env, m_utm).display();
				return;
			}
			
			// This session ID ties the snapshot filled below to the registration above.
			String sessionID = caller.getReturnStringTwo();
			
			// Create the plan cache stored procedure caller and make the 'snapshot' of the data
			DBU_PlanCacheSPCaller pcSPCaller = new DBU_PlanCacheSPCaller(m_env);
			
			/* Set up the filter information and retrieve the data into the snapshot */
			Vector statementIDs = new Vector();
			// The snapshot is filtered down to just the one selected statement's ID.
			statementIDs.addElement(bJoinField);
			pcSPCaller.setFilterByStatementIDs(true);
			pcSPCaller.setStatementIDsFilter(statementIDs);
			
			pcSPCaller.saveToSnapshot(monitor.getSchema(), sessionID, true);
			
			/* Retrieve data for the new snapshot */
			monitor.retrieveData(m_env);
		} else {
			/* If this is a normal monitor, just use the current monitor */
			monitor = m_monitor;
		}

		// Launch VE using the launchVE API
		String visExplainRole = "ENU";
		
		DBV_App.launchVE("EXPLAIN", m_env, "ENV_SHARE_IF_POSSIBLE", monitor, 
				null,
				DBU_PerfMonitorTools.isTemporaryMonitor(monitor, m_env), bJoinField,
				m_statementsBean.getStatementTextForRow(rowIndex));
	}
	
	/**
	 * Shows the longest runs of the one selected statement, keyed by its join field.
	 */
	private void showLongestRuns(int rowIndex) throws Exception
	{
		DBP_PlanCacheLongestRuns history = new DBP_PlanCacheLongestRuns(m_statementsBean.getStatementTextForRow(rowIndex), 
				m_statementsBean.getJoinFieldForRow(rowIndex), m_env, m_utm, this);
		
		history.show();
	}
	
	private void showActiveJobs(int[] selectedRows) throws Exception
	{
		/* Get the statement ids for the selected rows and retrieve the active jobs using the plan cache stored procedure caller */
		Vector statementIDs = getStatementIDs(selectedRows);

		DBU_PlanCacheSPCaller pcSPCaller = new DBU_PlanCacheSPCaller(m_env);
		
		pcSPCaller.setFilterByStatementIDs(true);
		pcSPCaller.setStatementIDsFilter(statementIDs);

		// A null result set is treated like an empty one and leads to the no active jobs message.
		ResultSet result = pcSPCaller.retrieveActiveJobsForStatements();
		
		/* Convert the result set to a vector of DBU_Job objects */
		Vector jobs = new Vector();
		if (result != null) {
			DBU_Job job = null;

			while (result.next()) {				
				// Columns 3, 2 and 1 of the result are passed to DBU_Job in that reverse order.
				job = new DBU_Job(result.getString(3), 
								  result.getString(2),
								  result.getString(1),
								  m_env.getSystemName());
				
				DBU_Tools.trace("Add to active job list: " + 
						job.getQualifiedJobName(0, false, true, true));
				
				jobs.addElement(job);
			}
			
			result.close();
		}
		
		if (jobs.size() > 0) {
			DBU_Tools.showJobListForJobs(jobs, m_env.getString("PLAN_CACHE_ACTIVE_JOBS"), m_env);
		} else {
			new DBU_TaskMessage(m_env.getString("NO_ACTIVE_JOBS_FOR_STATEMENTS"), 2, null, 0, m_env, m_utm).display();
		}
	}
	
	private void showUserHistory(int[] selectedRows) throws Exception
	{
		/* Get the statement ids for the selected rows and retrieve the user history using the plan cache stored procedure caller */
		Vector statementIDs = getStatementIDs(selectedRows);
		
		DBU_PlanCacheSPCaller pcSPCaller = new DBU_PlanCacheSPCaller(m_env);
		
		pcSPCaller.setFilterByStatementIDs(true);
		pcSPCaller.setStatementIDsFilter(statementIDs);
		
		// A null result set shows nothing, not even the no data message.
		ResultSet result = pcSPCaller.retrieveUserHistoryForStatements();

		/* Parse resultset into a vector of table rows and column descriptors */
		if (result != null) {
			ResultSetMetaData metaData = result.getMetaData();
			
			int iColCount = metaData.getColumnCount();
			
			// Create column descriptors 
			ColumnDescriptor[] columnInfo = new ColumnDescriptor[iColCount];
			// Internal column names are zero-based, COL_0 up to COL_(n-1). Display names come from
			// the column labels with quotes and surrounding blanks removed.
			for (int i = 0; i < metaData.getColumnCount(); i++) {
				columnInfo[i] = new ColumnDescriptor(
						"COL_" + String.valueOf(i),						// Internal name 
					    DBU_Tools.stripQuotes(metaData.getColumnLabel(i+1).trim()).trim(), 	// Display name
					    true);
			}
			
			// Create table rows
			Vector tableRows = new Vector();
			// iCtr advances once per cell, not once per row, so every cell name in the table is
			// unique. With 2 columns, row 1 gives DATA_1_0 and DATA_2_1, and row 2 gives DATA_3_0
			// and DATA_4_1.
			int iCtr = 1;
			String strData = null;
			while (result.next()) {
				ItemDescriptor[] rowInfo = new ItemDescriptor[iColCount];
				
				for (int i = 0; i < iColCount; i++) {
					if (metaData.getColumnType(i+1) == java.sql.Types.TIMESTAMP) {
						strData = DBU_Tools.formatTimestampForDisplay(result.getString(i+1),
								3, 2, m_env);
					} else {
						strData = result.getString(i+1);
					}

					// Create the row data
					rowInfo[i] = new ItemDescriptor(
							"DATA_" + String.valueOf(iCtr) + "_" + String.valueOf(i),		// Internal name
							strData);		// Display value
					iCtr++;
				}
				
				tableRows.addElement(rowInfo);
			}
			
			result.close();

			// Only show a list if there was data
			if (tableRows.size() > 0) {
				// Create rows array
				ItemDescriptor[][] strTableData = new ItemDescriptor[tableRows.size()][iColCount];
				// copyInto() replaces the preallocated inner arrays with the row arrays, which
				// each hold iColCount entries.
				tableRows.copyInto(strTableData);
				
				// Show the list
				DBF_ObjectLister lister	= new DBF_ObjectLister(
						m_env, m_utm, 
						MessageFormat.format(m_env.getString("PANEL_TITLE_SQL_PLAN_CACHE_USER_HISTORY"), 
								m_env.getSystemAndDatabaseNameForTitle()), null, false, "NONE",
								columnInfo, strTableData);
				lister.show();
			} else {
				new DBU_TaskMessage(m_env.getString("NO_DATA_AVAILABLE"), 2, null, 0, m_env, m_utm).display();
			}
		}
	}
	
	private void deletePlans(int[] selectedRows) throws Exception
	{
		/* Before attempting to delete the plan, confirm this action with the user */
		DBU_TaskMessage message = new DBU_TaskMessage(m_env.getString("PLAN_CACHE_DELETE_PLAN_CONFIRMATION"),
				3, 4, m_env, m_utm);
				
		// Plans are deleted only when the confirmation returns 3; any other response leaves them
		// untouched.
		if (message.display() == 3) {
			/* Get the statement ids for the selected rows and call deletePlans() of the plan cache stored procedure caller */
			Vector statementIDs = getStatementIDs(selectedRows);
			
			DBU_PlanCacheSPCaller pcSPCaller = new DBU_PlanCacheSPCaller(m_env);
			
			pcSPCaller.setFilterByStatementIDs(true);
			pcSPCaller.setStatementIDsFilter(statementIDs);
			
			if (pcSPCaller.deletePlans()) {
				refreshStatementsList();
			}
		}
	}
	
	private void changePlanScore(int[] selectedRows) throws Exception
	{
		/* Prompt the user for the new plan score, defaulting to 1,000,000 */
		DBF_InputPrompt inputPrompt = new DBF_InputPrompt(m_env, m_utm, m_env.getString("PANEL_TITLE_PLAN_CACHE_CHANGE_PLAN_SCORE"), 
				m_env.getString("PLAN_CACHE_CHANGE_PLAN_SCORE"));
		
		long minScore = 0;
		// The accepted score ranges from 0 to 999,999,999,999,999 (15 digits), and the prompt
		// starts at 1,000,000.
		long maxScore = new Long("999999999999999").longValue();
		long newScore = inputPrompt.numberPrompt(1000000L, minScore, maxScore); 
		
		if (!inputPrompt.userCanceled()) {
			/* Get the statement ids for the selected rows and call changePlanScore() of the plan cache stored procedure caller */
			Vector statementIDs = getStatementIDs(selectedRows);
			
			DBU_PlanCacheSPCaller pcSPCaller = new DBU_PlanCacheSPCaller(m_env);
			
			pcSPCaller.setFilterByStatementIDs(true);
			pcSPCaller.setStatementIDsFilter(statementIDs);
			
			// The list is reloaded only when the change succeeds. A failed call leaves the
			// displayed scores as they were.
			if (pcSPCaller.changePlanScore(newScore)) {
				refreshStatementsList();
			}
		}
	}
	
	/**
	 * IDs keep the order of selectedRows. Duplicates are not removed, and an empty array gives an
	 * empty Vector.
	 */
	private Vector getStatementIDs(int[] selectedRows) throws Exception
	{
		/* Get the statement ids for the selected rows */
		Vector statementIDs = new Vector();
		byte[] bJoinField = null;
		for (int i = 0; i < selectedRows.length; i++) {
			bJoinField = m_statementsBean.getJoinFieldForRow(selectedRows[i]);
			statementIDs.addElement(bJoinField);
		}
		
		return statementIDs;
	}
	
	private void workWithStatement(int selectedRow) throws Exception
	{
		/* Bring up Run SQL Scripts with the statement inserted */
		new DBS_RunSQL(m_env, m_statementsBean.getStatementTextForRow(selectedRow), m_env.getString("UNTITLED"));
	}
	
	/**
	 * The target chosen in a successful save is remembered and handed to the next save, so
	 * repeated saves go to the same data set.
	 */
	private void saveSelectedToNew(int[] selectedRows) throws Exception
	{
		if (selectedRows == null || selectedRows.length == 0) {
			return;
		}
		
		// Gather the selected join fields into a vector
		Vector joinFields = new Vector();
		byte[] bJoinField = null;
		for (int i = 0; i < selectedRows.length; i++) {
			bJoinField = m_statementsBean.getJoinFieldForRow(selectedRows[i]);
			joinFields.addElement(bJoinField);
		}
		
		// Save the joins fields to the new target
		DBP_SaveStatements saveDialog = null;
		// Monitor modes pass the source monitor. Plan cache modes have none, so the other
		// constructor is used.
		switch (m_dialogMode) {
		case MONITOR_DATA:
		case SNAPSHOT_OR_EVENT_MONITOR_DATA:
			saveDialog = new DBP_SaveStatements(m_env, m_utm, this.m_monitor, joinFields, m_targetDataSetForSaveToNew);
			break;
		
		case PLAN_CACHE_DATA:
		case PLAN_CACHE_DATA_FOR_HC_ENVIRONMENTAL_LIMITS:
		case PLAN_CACHE_DATA_FOR_SPECIFIC_INDEX:
			saveDialog = new DBP_SaveStatements(m_env, m_utm, joinFields, m_targetDataSetForSaveToNew);
			break;
			
		default:
			DBU_Tools.trace("DBP_Statements.saveSelectedToNew(): Unknown dialog mode");
			return;
		}
		
		saveDialog.show();

		// Retrieve the target
		if (saveDialog.isSuccessful()) {
			// A canceled or failed save keeps the previously remembered target.
			m_targetDataSetForSaveToNew = saveDialog.getTargetDataSet();
		}
	}
	
	/**
	 * The browser is built once and reused until the panel closes, so its tree and selections
	 * persist between browses. Only tables, views and indexes are offered.
	 */
	private void showBrowseObjectsDialog()
	{
		if  (m_objectBrowser == null)
		{
			// Ensure that we're working against the entire system using Libraries and Objects
			DBU_TreeBeanInclusionData treeBeanFilters = new DBU_TreeBeanInclusionData(m_env);
			treeBeanFilters.setFindAllObjectsNoMatterName(true);
			treeBeanFilters.setFindALLTypes(false);
			treeBeanFilters.setUseListOfSchemas(true);
			
			// Filter: include all tables in the tree.
			treeBeanFilters.setIncludeTablesInTree(true);
			
			// Filter: include all views in the tree.
			treeBeanFilters.setIncludeViewsInTree(true);
			
			// Filter: include all indexes in the tree.
			treeBeanFilters.setIncludeIndexesInTree(true);
			
			// Filter: do not include aliases in the tree.
			treeBeanFilters.setIncludeAliasesInTree(false);
			
			// Filter: do not include functions in the tree.
			treeBeanFilters.setIncludeFunctionsInTree(false);
			
			// Filter: do not include procedures in the tree.
			treeBeanFilters.setIncludeProceduresInTree(false);
			
			// Filter: do not include distinct types in the tree.
			treeBeanFilters.setIncludeDistinctTypesInTree(false);
			
			// Filter: do not include SQL triggers in the tree.
			treeBeanFilters.setIncludeSQLTriggers(false);
			
			// Filter: do not include sequences 
			treeBeanFilters.setIncludeSequences(false);

			// Filter: do not include constraints 
			treeBeanFilters.setIncludeConstraints(false);
			
			// Filter: do not include catalog views in the tree
			treeBeanFilters.setIncludeCatalogViewsInTree(false);
			
			// Filter: do not add SQL-quotes around object names for the tree display
			treeBeanFilters.setAddQuotesToDBObjects(false);
						
			m_objectBrowser = new DBF_BrowseDatabaseObjects(m_env, m_utm, treeBeanFilters, true, true);
		}
		
		// The browse dialog is presumably modal; its selection is read as soon as it returns.
		m_objectBrowser.show();
		
		/* Add the selected objects to the list */
		m_utm.storeElement(REFERENCED_OBJECTS_LIST);
		// Typed edits in the table are stored before objects are added, so they are not lost. The
		// table is redrawn only when something was actually added.
		if (m_statementsBean.addSelectedObjects(m_objectBrowser.getSelectedObjects())) {
			m_utm.refreshElement(REFERENCED_OBJECTS_LIST);
		}
	}

	/**
	 * Actions that take one statement are enabled only for exactly one selected row. Multi-row
	 * actions are enabled for one or more rows.
	 */
	public void selectionChanged(TaskSelectionEvent selectionEvent)
	{
		String elementName = selectionEvent.getElementName();
		
		if (elementName.equals(STATEMENTS_LIST)) {
			m_utm.storeElement(STATEMENTS_LIST);
			// Get the selections
			int[] selectedRows = m_statementsBean.getStatementsTableSelection();
			if (selectedRows == null || selectedRows.length == 0) {
				return;
			}

			// Update the sensitivity of the command buttons
			boolean bHasSelection = (selectedRows.length > 0);
			boolean bHasOneSelected = (selectedRows.length == 1);
			
			m_utm.setEnabled(VISUAL_EXPLAIN_ACTION, bHasOneSelected);
			m_utm.setEnabled(WORK_WITH_STATEMENT_ACTION, bHasOneSelected);
			m_utm.setEnabled(LONGEST_RUNS_ACTION, bHasOneSelected);
			m_utm.setEnabled(ACTIVE_JOBS_ACTION, bHasSelection);
			m_utm.setEnabled(USER_HISTORY_ACTION, bHasSelection);
			m_utm.setEnabled(SAVE_TO_NEW_ACTION, bHasSelection);
			m_utm.setEnabled(PLAN_SUBMENU, bHasSelection);
			m_utm.setEnabled(DELETE_PLAN_ACTION, bHasSelection);
			m_utm.setEnabled(CHANGE_PLAN_SCORE_ACTION, bHasSelection);
		} else if (elementName.equals(REFERENCED_OBJECTS_LIST)) {
			m_utm.storeElement(REFERENCED_OBJECTS_LIST);
			// Get the selections
			int[] selectedRows = m_statementsBean.getRefObjTableSelection();
			// Remove is enabled only when a selected row has a schema or object name.
			boolean bHasSelection = false;
			
			if (selectedRows != null && selectedRows.length > 0) {	
				/* Consider there to be a selection only if there is data in at least 1 row. 
				 * Because of the way the table works, an empty selection will always be present. */
				ItemDescriptor[] rowData = null;
				for (int iCtr = 0; iCtr < selectedRows.length; iCtr++) {
					rowData = m_statementsBean.getRefObjTableRowAt(selectedRows[iCtr]);

					/* Verify whether either column has non-blank data */
					if (!rowData[0].getTitle().equals("") || !rowData[1].getTitle().equals("")) {
						bHasSelection = true;
						break;
					}
				}
			}

			// Update the sensitivity of the command buttons
			m_utm.setEnabled(REMOVE_OBJECTS_BTN, bHasSelection);
		}
	}
	
	/**
	 * Returns copyright.
	 */
	private static String getCopyright()
	{
		return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
	}
}
