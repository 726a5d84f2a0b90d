package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperationMessageOverride;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.AbstractDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;

public class DBF_TableReorg implements TaskActionListener, TaskNotifyCompleteListener {

	private final String m_dialogName = "DBF_Table_Reorg";

	public final static int REORG_IS_COMPLETE = 1;
	public final static int REORG_IS_IN_ERROR = 2;
	public final static int ATTACHED_TO_EXISTING_REORG = 3;
	public final static int REORG_IS_RUNNING = 4;
	public final static int REORG_IS_SUSPENDED = 10;
	public final static int REORG_IS_NEW = 99; // nothing, no status table

	private boolean m_bAttachedToExistingReorg = false;
	
	private DBU_Environment m_env; // environment for UTM
	private DBU_Environment m_envOfReorgProgress;
	private UserTaskManager m_utm, m_utmOfInvoker;
	private DBU_DatabaseObject m_DBObj;
	private DBF_TableReorgBean m_reorgDetails = null;
	private DBF_ChangeQueryAttributesBean m_chgqryaBean = null;
	private String m_sIndexNameSelected = null;
	private DBU_DatabaseObjectList m_DBObjectList = new DBU_DatabaseObjectList(); // initialized
	private DBU_TablePartition m_partitionFromCaller = null;
	private boolean m_bReorgIsSuspendedOnEntering = false;

	private volatile int m_nReorgCommandRunStatus = REORG_IS_RUNNING; // Default value
	private volatile Exception m_exReorgCommandRunError = null;

	private DBF_TableReorg m_TBReorgClass = null;
	private DBU_Environment m_envOfReorgCommand; // modeless progress needs
	// its own env

	private String m_sStatusTableShortName = null;
	/**
	 * STEP values of the status table rows. Step 0 holds the reorganize command, step 3 counts
	 * rows still to reorganize, and step 4 counts rows already reorganized.
	 */
	private final static int STEP_GET_REORG_CMD = 0;
	public final static int STEP_ROWS_TO_REORG = 3;
	public final static int STEP_ROWS_REORGED = 4;
	String m_sReorgQueryFromStatusTable = null; // the reorganize
	// command as seen in the
	// status table
	private String m_sNameOfFirstPartition = null;
	private boolean m_bUseReorgCmdFromStatusTable = false;
	private boolean m_bHavePartitionName = true;
	private boolean m_bTableIsInIASP = false;
	private boolean m_bParallelReorgEnabled = false;

	/**
	 * DBF_TableReorg Constructor
	 * 
	 * @param env
	 * @param utm
	 * @param databaseObject a table or a table partition
	 */
	public DBF_TableReorg(DBU_Environment env, UserTaskManager utm, DBU_DatabaseObject databaseObject) {
		m_env = env;
		m_utmOfInvoker = utm;
		if (databaseObject != null) {
			if (databaseObject instanceof DBU_Table) {
				m_DBObj = databaseObject;
			} else if (databaseObject instanceof DBU_TablePartition) {
				m_partitionFromCaller = (DBU_TablePartition) databaseObject;
				m_DBObj = ((DBU_TablePartition) databaseObject).getTableObject();
			}

			// An ASP number above 32 means the table is in an IASP. The status table then lives in
			// the IASP control file schema instead of QRECOVERY. Every name builder below repeats
			// this choice and must stay consistent with it.
			m_bTableIsInIASP = m_DBObj.getASPNumber() > 32;

		} else {
			// m_DBObj stays null here.
			DBU_Tools.trace("Database object passed in was null.");
		}

		// Reference handed to the progress dialogs so they can read the status and release the
		// status table lock.
		m_TBReorgClass = this;
	}

	/**
	 * Method: show()
	 * 
	 * @return true for continue
	 */
	public boolean show() {
		m_reorgDetails = new DBF_TableReorgBean(m_DBObj, m_partitionFromCaller);
		m_reorgDetails.setEnvironment(m_env);

		// Query for all the partitions of a table and set them
		m_reorgDetails.setMemberComboList();

		m_chgqryaBean = new DBF_ChangeQueryAttributesBean(1);
		m_chgqryaBean.setEnvironment(m_env);
		m_chgqryaBean.load();

		// Get the name of the first partition if there is one.
		// A partition passed in by the caller takes precedence
		if (m_partitionFromCaller != null) {
			m_sNameOfFirstPartition = m_partitionFromCaller.getShortName();
		}
		else if (m_reorgDetails.getMemberComboList().length == 1) {
			// A single entry titled FIRST_PARTITION means there are no partition names. The table
			// short name stands in, and no lookup is done on entry.
			if (m_reorgDetails.getMemberComboList()[0].getTitle().equals(m_env.getString("FIRST_PARTITION"))) {
				m_bHavePartitionName = false;
				m_sNameOfFirstPartition = m_DBObj.getShortName();
			}
		} else if (m_reorgDetails.getMemberComboList().length >= 2) {
			// Index 1 is used as the first partition name. With more than two entries there are
			// several partitions, so no lookup is done before the dialog opens.
			m_sNameOfFirstPartition = m_reorgDetails.getMemberComboList()[1].getTitle();
			if (m_reorgDetails.getMemberComboList().length > 2) {
				m_bHavePartitionName = false;
			}
		}

		try {
			// On V5R3 and later, look up whether a reorganize of the first
			// partition already exists
			if (m_env.atVRMOrHigher(DBU_Constants.V5R3M0)) {
				if (m_bHavePartitionName) { // Only continue if there's a name to query
					determineReorgStatus(m_sNameOfFirstPartition);
					// A running reorganize ends here whether or not the user attaches, and the
					// reorganize dialog is not opened.
					if (getReorgStatus() == REORG_IS_RUNNING) {
						if (new DBU_TaskMessage(m_env.getString("REORGANIZE_STATUS_OR_NOT"),
								4, 3, m_env, m_utmOfInvoker).display() == 3) {
							setReorgStatus(ATTACHED_TO_EXISTING_REORG);
							m_bAttachedToExistingReorg = true;
							m_reorgDetails.setSchemaAndIndexList(); // set the schema and
							// index list in case
							// IndexName RB selected
							// in reorg Attach mode
							queryForReorgCommandParms();
							new DBF_TableReorgProgress(m_env, m_utmOfInvoker, m_DBObj,
									m_sNameOfFirstPartition, m_reorgDetails.getReorgGroupSelection(),
									m_sIndexNameSelected,
									m_reorgDetails.getSchemaAndIndexList(), m_reorgDetails.isPreserveRowSequence(),
									m_reorgDetails.isAllowSuspend(), m_reorgDetails.isOnlineAccess(),
									m_reorgDetails.isAllowChanges(), m_reorgDetails.getRebuildIndexes(), null,
									// there's no DBU_Script in this case so pass in null
									m_TBReorgClass, // for release of the lock on the status
														// table if user pushes Cancel
									m_sNameOfFirstPartition).show();
						}
						return true; // don't display the reorganize dialog
					} else if (getReorgStatus() == REORG_IS_SUSPENDED) {
						int selectedOption = new DBU_TaskMessage(BuildMessageForPercentOfReorgCompleted(),
								4, 4, m_env,
								m_utmOfInvoker).display();
						if (selectedOption == 3) {
							m_reorgDetails.setMemberCombo(m_sNameOfFirstPartition);
							// The lock taken in determineReorgStatus is released before resuming.
							// The reorganize runs in its own environment and could otherwise
							// conflict with this job's lock.
							releaseLockOnStatusTable();
							queryForReorgCommandParms(); // set up the private variable to
							// be used later
							m_bUseReorgCmdFromStatusTable = true; // set to run the command
																	// from column data
																	// in the status table
							m_reorgDetails.setSchemaAndIndexList(); // set the schema and
							// index list in case the
							// IndexName RB is
							// selected
							launchProgressAndRunReorg();
							return true;
						} else if (selectedOption == 1) {
							releaseLockOnStatusTable();
							return true;
						} else if (selectedOption == 4) {
							releaseLockOnStatusTable();
						}
						// Choosing "new" (4) falls through to the dialog. COMPLETE then deletes
						// the old status table without asking again.
						m_bReorgIsSuspendedOnEntering = true;
					}
				}
			}
			m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", "DBF_Table_Reorg",
					new DataBean[] { m_reorgDetails, m_chgqryaBean }, m_env.getUserContext());
			m_reorgDetails.setUTM(m_utm); // set the UTM back to the Bean so we can
			// use the UTM to access the panel from
			// downstream
			String caption = MessageFormat.format(m_env.getString("PANEL_TITLE_REORGANIZE"), new Object[] {
					m_DBObj.getQualifiedDisplayName(m_env),
					m_env.getSystemAndDatabaseNameForTitle() });
			m_utm.setCaptionText(m_dialogName, caption);
			m_utm.setCaptionImageSrc(m_dialogName, DBU_Tools.getIconPathForDBObject(m_DBObj.getType(), m_DBObj));
			m_utm.setReadOnly("DBF_REORG_INDEX_NAME_RB", true);
			// The bean is loaded before setEnabled reads hasIndex below.
			m_reorgDetails.load(); // must load at this point to be able to pick up
			// hasIndex
			m_utm.addTaskActionListener(this);
			m_utm.addCommitListener(this);

			m_utm.setEnabled("DBF_REORG_INDEX_NAME_RB", m_reorgDetails.hasIndex);
			m_utm.setSelected("DBF_REORG_MEMBER_COMBO2", false);
			// V5R3 changes
			if (m_env.atVRMOrHigher(DBU_Constants.V5R3M0)) {
				m_utm.setSelected("DBF_REBUILD_INDEXES", false);

				// Find out whether the table is journaled to know
				// whether the online options have to be disabled
				m_DBObjectList = DBU_DatabaseObjectList.getJournalList(m_env, m_DBObj.getSchema(), m_DBObj
						.getShortName(), "JOURNAL");

				// The online options need journaling. Listeners go only on the three boxes handled
				// in taskCompleted. DBF_ALLOW_CHANGES has none.
				if (m_DBObjectList.size() == 0) { // not journaled, disable
					m_utm.setEnabled("DBF_ALLOW_REORG", false);
					m_utm.setEnabled("DBF_ONLINE_ACCESS", false);
					m_utm.setEnabled("DBF_ALLOW_CHANGES", false);
					m_utm.setShown("DBF_REORG_PRESERVE_ROW", false);
				} else { // journaled, continue
					m_utm.setNotifyComplete("DBF_REORG_PRESERVE_ROW", true);
					m_utm.setNotifyComplete("DBF_ALLOW_REORG", true);
					m_utm.setNotifyComplete("DBF_ONLINE_ACCESS", true);
					m_utm.addTaskNotifyCompleteListener(this, "DBF_REORG_PRESERVE_ROW");
					m_utm.addTaskNotifyCompleteListener(this, "DBF_ALLOW_REORG");
					m_utm.addTaskNotifyCompleteListener(this, "DBF_ONLINE_ACCESS");
				}
				// parallel reorganize needs the symmetric multiprocessing product
				m_bParallelReorgEnabled = m_env.isSymmetricMultiprocessingProductInstalled();
				// DBF_NUMBER_OF_TASKS is hidden without the symmetric multiprocessing product.
				// getScript then adds no change query attributes operation.
				if (! m_bParallelReorgEnabled){
					m_utm.setShown("DBF_NUMBER_OF_TASKS", false);
				}
			} else { 
				// Pre V5R3 systems
				m_utm.setShown("DBF_REBUILD_INDEXES", false);
				m_utm.setShown("DBF_ALLOW_REORG", false);
				m_utm.setShown("DBF_ONLINE_ACCESS", false);
				m_utm.setShown("DBF_ALLOW_CHANGES", false);
				m_utm.setShown("DBF_REORG_PRESERVE_ROW", false);
				m_utm.setShown("DBF_NUMBER_OF_TASKS", false);
			}
			m_utm.invoke(); // to show multi-page dialog
		} catch (Exception e) {
			new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
		}
		return true;
	}

	/**
	 * actionPerformed()
	 * 
	 * @param evt
	 */
	public void actionPerformed(TaskActionEvent evt) {

		String command = evt.getActionCommand();
		if (command.equals("COMPLETE")) {
			if (m_env.atVRMOrHigher(DBU_Constants.V5R3M0)) {
				// Only the first selection of the reorganize group decides whether an index name
				// is built.
				if (m_reorgDetails.getReorgGroupSelection()[0].equals("DBF_REORG_INDEX_NAME_RB")) {
					if (m_reorgDetails.getIndexName().equals(m_env.getString("TABLE_KEY"))) {
						m_sIndexNameSelected = m_env.getString("TABLE_KEY");
					} else {						
						DBU_DatabaseObject ixObj = (DBU_DatabaseObject) DBU_Tools.getUserObjectFromValueDescriptorList(
								(AbstractDescriptor[]) m_reorgDetails.getIndexNameList(), m_reorgDetails.getIndexName());
						
						// The index is given as schema.index(member)
						String ixMbrName = "";
						try {
							// If the member cannot be read, the name keeps an empty member, e.g.
							// MYLIB.MYIDX().
							ixMbrName = (String) DBU_Tools.getTableorViewMemberList(ixObj, false, m_env).elementAt(0);
						} catch (Exception e) {
							DBU_Tools.trace("Could not get the member name of the index.");
						}
									
						m_sIndexNameSelected = ixObj.getSchema() + m_env.getSeparator() + ixObj.getShortName() + "(" + ixMbrName + ")";
					}
				}
				// Find out whether a status table already exists for the
				// selected partition:
				// - no status table: start a new reorganize
				// - suspended: resume or start a new reorganize
				// - running in another job: attach to it

				try {
					// FIRST_PARTITION in the combo stands for the name worked out in show().
					if (m_reorgDetails.getMemberCombo().equals(m_env.getString("FIRST_PARTITION"))) {
						determineReorgStatus(m_sNameOfFirstPartition);
					} else { // If the member combo box has an entry in it
						determineReorgStatus(m_reorgDetails.getMemberCombo());
					}

					if (getReorgStatus() == REORG_IS_NEW) { // no existing status table
						launchProgressAndRunReorg();
					} else if (getReorgStatus() == REORG_IS_SUSPENDED) // the reorganize
					// was suspended
					{
						releaseLockOnStatusTable();
						// The user already chose to start a new reorganize when the dialog opened,
						// so the old status table is dropped without asking again.
						if (m_bReorgIsSuspendedOnEntering) {
							deleteStatusTable();
							launchProgressAndRunReorg();
						} else {
							int selectedOption = new DBU_TaskMessage(BuildMessageForPercentOfReorgCompleted(),
									4, 4, m_env,
									m_utmOfInvoker).display();
							if (selectedOption == 3) {
								queryForReorgCommandParms(); // set up the private variable to be used later
								m_bUseReorgCmdFromStatusTable = true; // set to run the command from column data in the status table
								launchProgressAndRunReorg();
							}
							else if (selectedOption == 4) { 
								deleteStatusTable(); // reorganize with the new parms on the panel
								launchProgressAndRunReorg();
							}
							else if (selectedOption == 1) {
								// Cancel keeps the dialog open. The catch below shows no message
								// for this exception type.
								throw new IllegalUserDataException();
							}// User canceled out of Resume or New
						}
					} else if (getReorgStatus() == REORG_IS_RUNNING) { // a reorganize
						// is running, allow the
						// user to attach to it
						if (new DBU_TaskMessage(m_env.getString("REORGANIZE_STATUS_OR_NOT"),
								4, 3, m_env, m_utm).display() == 3) {
							setReorgStatus(ATTACHED_TO_EXISTING_REORG);
							queryForReorgCommandParms();
							m_bAttachedToExistingReorg = true;
							new DBF_TableReorgProgress(m_env, m_utmOfInvoker, m_DBObj, m_reorgDetails
									.getMemberCombo(), m_reorgDetails.getReorgGroupSelection(), m_sIndexNameSelected,
									m_reorgDetails.getSchemaAndIndexList(), m_reorgDetails.isPreserveRowSequence(),
									m_reorgDetails.isAllowSuspend(), m_reorgDetails.isOnlineAccess(),
									m_reorgDetails.isAllowChanges(), m_reorgDetails.getRebuildIndexes(), null,
									// there's no DBU_Script in this case so pass in null
									m_TBReorgClass, // for release of the lock on the status table if user
									// pushes Cancel
									m_sNameOfFirstPartition).show();
						}
					}
				} catch (Exception e) {
					// Any failure is shown and then turned into IllegalUserDataException so the
					// framework does not close the dialog.
					if( !( e instanceof IllegalUserDataException ) )
						new DBU_TaskMessage(e, m_env, m_utm).display();
					
					// keep the dialog open
					throw new com.ibm.ui.framework.IllegalUserDataException();
				}
			}
			else{
				//Pre V5R3 execution
				try {					
					// Run the reorganize in its own job and show a progress dialog
					DBU_Environment progressEnv = new DBU_Environment(m_env.getCciContext(), m_env.getDatabaseObject(), true, false, null);
					
						final DBF_ProgressOptions options = new DBF_ProgressOptions();
						options.setDialogTitle( MessageFormat.format(m_env.getString("PANEL_TITLE_REORGANIZE"), new Object[] { m_DBObj.getQualifiedDisplayName(m_env), m_env.getSystemAndDatabaseNameForTitle() }));
						options.setDialogIcon( DBU_Tools.getIconPathForDBObject(m_DBObj.getType(), m_DBObj));
						options.setUselessProgressBar(true);
						options.setMainProgressOverviewCaption(m_env.getString("STATUS_COLON"));
						options.setMainProgressOverview(m_env.getString("IN_PROGRESS"));
						options.setPassiveOperation(false, 0);
						options.setJoblogButton(options.new ButtonInformation(null,null,false,true), null);
						final DBF_Progress progress = new DBF_Progress(options, m_utm, progressEnv, false);
						progress.show();
							
						// The script runs off the UI thread while the progress dialog stays open.
						new Thread(new Runnable() {
							public void run() {						
								DBU_Script script = m_reorgDetails.getScript();
								try {
									createReorgEnvironment();
									script.setEnvironmentForAllOperations(m_envOfReorgCommand);
									// The job log button is enabled only once the environment it
									// refers to exists.
									options.setJoblogButton(options.new ButtonInformation(null,null,true,true), m_envOfReorgCommand);
									progress.update(options);
									script.execute(true);
									options.setMainProgressOverview(m_env.getString("COMPLETE"));
									options.setOperationComplete();
									progress.update(options);
								}catch (Exception e) {
									options.setMainProgressOverview(m_env.getString("FAILED"));
									options.setOperationComplete();
									progress.update(options);
									progress.displayMessage(e, m_envOfReorgCommand);	
								}
							}
						}).start();					
					
				} catch (Exception e) {
					new DBU_TaskMessage(e, m_env, m_utm).display(); 
					throw new com.ibm.ui.framework.IllegalUserDataException();
				}
			}
		}// end of Complete/Finish
		else if (command.equals("SHOW_COMMAND_BTN")) {
			try {
				// Panel values are stored first so the shown script matches the panel. If storing
				// fails, nothing is shown.
				m_utm.storeAllElements(); 
			} catch (Exception e) {
				DBU_Tools.trace("Exception in actionPerformed: " + e.getMessage());
				return;
			}
			try {
				// The environment is not set on the operations because this script is only
				// displayed, not run.
				getScript(false, m_env).show(); 
			} catch (Exception e) {
				new DBU_TaskMessage(e, m_env, m_utm).display(); 
			}
		}
	}

	/**
	 * Keeps the check boxes for preserving the row sequence, allowing the
	 * reorganize to be suspended, online access and allowing changes
	 * consistent with each other, and the value choices for the rebuild
	 * indexes list.
	 *                  
	 * @param evt
	 */  
	public void taskCompleted(TaskNotifyCompleteEvent evt) {
		if(evt.getElementName().equals("DBF_REORG_PRESERVE_ROW")){
			// Not preserving the row sequence forces "allow suspend" on, which brings back the
			// "maintained during" rebuild choice. Checking the box changes nothing here.
			if (evt.getValue().trim().equalsIgnoreCase("false")){
				m_reorgDetails.setAllowSuspend(true);
				m_utm.refreshElement("DBF_ALLOW_REORG");
                m_utm.setEnabled("DBF_ONLINE_ACCESS", true);
				// restore all value choices for the rebuild indexes list
                manageRebuildIndexesValueChoices(true);
                m_utm.refreshElement("DBF_REBUILD_INDEXES");
			}
		} else if(evt.getElementName().equals("DBF_ALLOW_REORG")){
			// enable the Online access check box if the reorganize
			// may be suspended
			boolean allowIsChecked = evt.getValue().trim().equalsIgnoreCase("true");
			if(allowIsChecked){
                m_utm.setEnabled("DBF_ONLINE_ACCESS", true);	                    
			}
			else{
				// disable and uncheck all dependent check boxes
                m_reorgDetails.setOnlineAccess(false);
                m_utm.refreshElement("DBF_ONLINE_ACCESS");
                m_reorgDetails.setAllowChanges(false);
                m_utm.refreshElement("DBF_ALLOW_CHANGES");	                
                m_utm.setEnabled("DBF_ONLINE_ACCESS", false);	                    
				m_utm.setEnabled("DBF_ALLOW_CHANGES", false);
				// When the reorganize may not be suspended, online access and changes are
				// unchecked and disabled, and the row sequence is preserved.
				m_reorgDetails.setPreserveRowSequence(true);
				m_utm.refreshElement("DBF_REORG_PRESERVE_ROW");
			}
			// now manage the value choices for the rebuild indexes field
            manageRebuildIndexesValueChoices(allowIsChecked);
            m_utm.refreshElement("DBF_REBUILD_INDEXES");

		} else if(evt.getElementName().equals("DBF_ONLINE_ACCESS")){
			boolean onlineAccessIsChecked = evt.getValue().trim().equalsIgnoreCase("true");
			if(onlineAccessIsChecked){
                m_utm.setEnabled("DBF_ALLOW_CHANGES", true);
			}
			else{
				// uncheck and disable the allow changes check box
                m_reorgDetails.setAllowChanges(false);
                m_utm.refreshElement("DBF_ALLOW_CHANGES");
                m_utm.setEnabled("DBF_ALLOW_CHANGES", false);
			}
		} else {
			DBU_Tools.trace("A listener was added to " +  evt.getElementName() + " but isn't handled in taskCompleted().");
		}
	}

	// The rebuild indexes choice "maintained during" is only offered when the
	// reorganize may be suspended
	private void manageRebuildIndexesValueChoices(boolean allowDuringIsChecked){
	   ValueDescriptor [] reorgChoiceList = null;
	   // "MAINTAINED DURING" is offered only while suspending is allowed. The first value of each
	   // descriptor is the key, the second the shown text.
	   if(allowDuringIsChecked){
				reorgChoiceList = new ValueDescriptor[3];
				reorgChoiceList[0] = new ValueDescriptor("AFTER REORG", m_env.getString("AFTER_REORG"));
				reorgChoiceList[1] = new ValueDescriptor("WHEN OPTIMAL", m_env.getString("WHEN_OPTIMAL"));
				reorgChoiceList[2] = new ValueDescriptor("MAINTAINED DURING", m_env.getString("MAINTAINED_DURING"));
	   }
	   else{
		   	reorgChoiceList = new ValueDescriptor[2];
			reorgChoiceList[0] = new ValueDescriptor("AFTER REORG", m_env.getString("AFTER_REORG"));
			reorgChoiceList[1] = new ValueDescriptor("WHEN OPTIMAL", m_env.getString("WHEN_OPTIMAL"));
	   }
       m_reorgDetails.setRebuildIndexesList(reorgChoiceList);       
	}
	
	/**
	 * Releases the lock held on the status table.
	 * Method: releaseLockOnStatusTable()
	 * @exception Exception
	 */
	public void releaseLockOnStatusTable() throws Exception {
		DBU_Script script = new DBU_Script();
		StringBuffer sbCommand = new StringBuffer(1000);
		// DLCOBJ has to name the same *EXCLRD lock type that ALCOBJ took in determineReorgStatus.
		sbCommand.append("DLCOBJ OBJ((");
		sbCommand.append(formatProgressFileNameForCommand());
		sbCommand.append(" *FILE *EXCLRD))");
		script.addElement(new DBU_ScriptOperation(0,
				1, sbCommand.toString(), true, "", m_env));
		script.execute(true);
								
	}
	
	/**
	 * Deletes the index over the status table, if there is one, and the
	 * status table itself.
	 * Method: deleteStatusTable()
	 * @exception Exception
	 */
	public void deleteStatusTable() throws Exception {
		DBU_Script script = new DBU_Script();
		StringBuffer sbCommand = new StringBuffer(1000);

		// Phase 1 - look up the index over the status table to drop it
		sbCommand.append("SELECT SYSTEM_INDEX_NAME ");
		// m_sStatusTableShortName must already be set by determineReorgStatus. The same holds for
		// both formatProgressFileName methods.
		sbCommand.append("FROM QSYS2" + m_env.getSeparator() + "SYSINDEXES WHERE SYSTEM_TABLE_SCHEMA = ");
		String sLibIASPName = null;
		if (m_bTableIsInIASP) { 
			sLibIASPName = m_env.getIASPControlFileSchema();
		} else {
			sLibIASPName = "QRECOVERY";
		}
		sbCommand.append("'");
		sbCommand.append(sLibIASPName);
		sbCommand.append("' AND SYSTEM_TABLE_NAME = '");
		sbCommand.append(m_sStatusTableShortName);
		sbCommand.append("'");
		DBU_Tools.trace("Lookup existence of reorganize status table index in SYSINDEXES Stmt = "
				+ sbCommand.toString());
		java.sql.ResultSet rs = null;
		try {
			rs = m_env.getConnection().createStatement().executeQuery(sbCommand.toString());
			// Only the first index found is dropped.
			if (rs.next()) {
				String sJDBCindexName = rs.getString(1).trim(); // expecting only 1 index
				StringBuffer sbCommand8 = new StringBuffer(1000);
				sbCommand8.append("DROP INDEX ");
				String sWatchMyIASPLibraryName = null;
				if (m_bTableIsInIASP)
					sWatchMyIASPLibraryName = m_env.getIASPControlFileSchema();
				else
					sWatchMyIASPLibraryName = "QRECOVERY";
				sbCommand8.append(sWatchMyIASPLibraryName + m_env.getSeparator() + sJDBCindexName);
				// The drop is placed ahead of DLTF in the same script, so the index goes before
				// its table.
				script.addElement(new DBU_ScriptOperation(0,
						0, sbCommand8.toString(), true, "", m_env));
			}
			rs.close();
		} catch (Exception e) {
			// If the lookup fails, the script still deletes the file in the phase below.
			DBU_Tools.trace("Something happened but just continue." + e);
			if (rs != null)
				rs.close();
		}

		// Phase 2 - delete the status file
		StringBuffer sbDropFile = new StringBuffer(1000);
		sbDropFile.append("DLTF FILE(");
		sbDropFile.append(formatProgressFileNameForCommand());
		sbDropFile.append(")");
		script.addElement(new DBU_ScriptOperation(0,
				1, sbDropFile.toString(), true, "", m_env));
		script.execute(true);
	}

	/**
	 * Method: launchProgressAndRunReorg()
	 * @exception Exception
	 */
	public void launchProgressAndRunReorg() throws Exception {  
		// Run the reorganize in its own job and show a progress dialog for user feedback
		try {			
			createReorgEnvironment();
			// The statement is created to make the new connection fail here, before the status is
			// set to running and the progress dialog opens.
			m_envOfReorgCommand.getConnection().createStatement();
			// The status becomes REORG_IS_RUNNING before the worker thread starts. The thread
			// later sets REORG_IS_COMPLETE or REORG_IS_IN_ERROR.
			setReorgStatus(REORG_IS_RUNNING);
			// The progress dialog is shown even if its environment could not be created
			try {
				m_envOfReorgProgress = new DBU_Environment(m_env.getCciContext(), m_env.getDatabaseObject(), true, false, null);
			} catch (Exception e){
				DBU_Tools.trace("Could not get a connection for launching the Reorg progress dialog");
			}
			// Every operation of the script is moved to the reorganize environment, so the
			// commands run in that separate job.
			final DBU_Script reorgScript = getScript(true, m_envOfReorgCommand);
			new DBF_TableReorgProgress(m_envOfReorgProgress, m_utmOfInvoker, m_DBObj,
					m_reorgDetails.getMemberCombo(), m_reorgDetails.getReorgGroupSelection(), 
					m_sIndexNameSelected, 
					m_reorgDetails.getSchemaAndIndexList(),
					m_reorgDetails.isPreserveRowSequence(), m_reorgDetails.isAllowSuspend(),
					m_reorgDetails.isOnlineAccess(), m_reorgDetails.isAllowChanges(),
					m_reorgDetails.getRebuildIndexes(), reorgScript, m_TBReorgClass, // for release of the lock on the status table if user pushes Cancel
					m_sNameOfFirstPartition).show(); 

			new Thread(new Runnable() {
				public void run() {
					// Run the reorganize command on a separate thread
					try {
						reorgScript.execute(true);
						setReorgStatus(REORG_IS_COMPLETE);
					} catch (Exception x) {
						// The exception is kept for getReorgCommandRunError.
						m_exReorgCommandRunError = x;
						setReorgStatus(REORG_IS_IN_ERROR);
					}
				}
			}).start();
			
		} catch(Exception e){
			throw e; 
		}
	}

	/**
	 * Each call replaces m_envOfReorgCommand with a new environment.
	 */
	private void createReorgEnvironment() throws Exception {
		m_envOfReorgCommand = new DBU_Environment(m_env.getCciContext(), m_env.getDatabaseObject(), true, false, null); 			
	}
	/**
	 * Method: determineReorgStatus() - looks up the status table of the
	 * partition and tries to get a lock on it to find out whether the
	 * reorganize is new, suspended or running.
	 * 
	 * @param partName name of the partition
	 * @exception Exception
	 */	
	public void determineReorgStatus(String partName) throws Exception {
		StringBuffer sbQuery = new StringBuffer(1000);
		sbQuery.append("SELECT SYSTEM_TABLE_NAME ");
		sbQuery.append("FROM QSYS2" + m_env.getSeparator() + "SYSTABLES WHERE DBNAME = ");
		String sIASPLibName = null;

			if (m_bTableIsInIASP)
				sIASPLibName = m_env.getIASPControlFileSchema();
			else
				sIASPLibName = "QRECOVERY";
		sbQuery.append("'");
		sbQuery.append(sIASPLibName);
		// With schema MYLIB, table ORDERS and partition PART1, the name compared is
		// QDBRGZ_MYLIB_ORDERS_PART1.
		sbQuery.append("' AND NAME = '");
		
		// The status table is named QDBRGZ_<schema>_<table>_<partition>
		String sPrefix = "QDBRGZ_" + m_DBObj.getSchema() + "_" + m_DBObj.getShortName() + "_" + partName;
		// Remove the quotes by maintaining the correct length by substituting
		// quotes with spaces
		sbQuery.append(DBU_Tools.replaceCharacter(sPrefix, '"', ' '));
		sbQuery.append("'");
		DBU_Tools.trace("Lookup existence of reorganize status table in SYSTABLES Stmt = "
				+ sbQuery.toString());
		java.sql.ResultSet rs = null;
		java.sql.Statement stmt = null;
		try {
			stmt = m_env.getConnection().createStatement();
			rs = stmt.executeQuery(sbQuery.toString());
			if (rs.next()) { // there's an existing status table
				m_sStatusTableShortName = rs.getString(1).trim();
				// Try to lock the status table: if it is locked, the
				// reorganize is running in another job, otherwise it is suspended
				DBU_Script script = new DBU_Script();
				StringBuffer sbLockTable = new StringBuffer(1000);
				sbLockTable.append("ALCOBJ OBJ((");
				sbLockTable.append(formatProgressFileNameForCommand());
				// WAIT(1) limits the wait for the lock to one second, so a table held by a running
				// reorganize fails fast instead of blocking the dialog.
				sbLockTable.append(" *FILE *EXCLRD)) WAIT(1) CONFLICT(*RQSRLS)");
				DBU_ScriptOperation object = new DBU_ScriptOperation(0,
						1, sbLockTable.toString(), true, "", m_env);
				object.addMessageOverride(new DBU_ScriptOperationMessageOverride(
						0, "CPF0991", m_env.getString("NOT_AUTHORIZED_TO_USE_FILE")));
				object.addMessageOverride(new DBU_ScriptOperationMessageOverride(
						0, "CPF0939", m_env.getString("FILE_DOES_NOT_EXIST")));
				object.addMessageOverride(new DBU_ScriptOperationMessageOverride(
						0, "CPF1085", m_env.getString("FILE_DOES_NOT_EXIST")));
				object.addMessageOverride(new DBU_ScriptOperationMessageOverride(
						0, "CPF1002", m_env.getString("TABLE_IS_LOCKED")));
				script.addElement(object);
				script.execute(true);
				// Getting the lock means no other job is using the status table, so the reorganize
				// is treated as suspended. This job keeps the *EXCLRD lock until
				// releaseLockOnStatusTable runs.
				setReorgStatus(REORG_IS_SUSPENDED);

			} else {
				setReorgStatus(REORG_IS_NEW);		
				
			}
			rs.close();
		} catch (Exception e) {
			// The status comes from matching the exception text against the message overrides set
			// above. CPF1002 maps to TABLE_IS_LOCKED, so another job holds the table and the
			// reorganize is running. CPF0939 and CPF1085 map to FILE_DOES_NOT_EXIST, which counts
			// as new.
			if (e.getMessage().equals(m_env.getString("TABLE_IS_LOCKED"))) {
				setReorgStatus(REORG_IS_RUNNING);

			}
			else if (e.getMessage().equals(m_env.getString("FILE_DOES_NOT_EXIST"))) {
				setReorgStatus(REORG_IS_NEW);
			}
			else {
				new DBU_TaskMessage(e, m_env, m_utm).display();
				throw e; 
			}
		} finally {
			closeStatement(stmt);
		}

	}

	/**
	 * Method: queryForReorgCommandParms()
	 * Reads the reorganize command from the status table and sets the
	 * dialog values from its parameters, so that the parameters of a
	 * running or suspended reorganize are shown.
	 * 
	 * @exception Exception
	 */
	public void queryForReorgCommandParms() throws Exception {
		// Only the first 200 characters of the step 0 row are read. That text is parsed below and,
		// on resume, run again as the command.
		String sQuery = "SELECT SUBSTR(DATA, 1, 200) FROM " + formatProgressFileNameForQuery();
		sQuery = sQuery + " WHERE STEP = ";
		sQuery = sQuery + String.valueOf(STEP_GET_REORG_CMD); 
		DBU_Tools.trace("Query the reorganize progress table: " + sQuery);
		java.sql.Statement stmt = null;
		try {
			java.sql.ResultSet rs = null;
			stmt = m_env.getConnection().createStatement();
			rs = stmt.executeQuery(sQuery);
			if (rs.next()) {
				String sCommandData = rs.getString(1).trim();
				m_sReorgQueryFromStatusTable = sCommandData;
				int nIndex, istart, iend = 0;
				String sKeyfileData, sKeyfileValue, sKeyfileLib, sKeyfileFile,
						sKeyfileMember = null;
				String[] sReorgType = new String[1];
				// lastIndexOf picks the last occurrence of each keyword in the stored command
				// text.
				if ((nIndex = sCommandData.lastIndexOf("KEYFILE(")) == -1)
				{
					DBU_Tools.trace("KEYFILE parameter not found: " + sCommandData);
					sReorgType[0] = ""; // no radio button set
					m_reorgDetails.setReorgGroupSelection(sReorgType);
				} else {
					nIndex = nIndex + 8; // skip KEYFILE(
					istart = nIndex;
					iend = sCommandData.indexOf(")", istart);
					sKeyfileValue = sCommandData.substring(istart, iend);
					if (sKeyfileValue.equals("*NONE"))
					{
						sReorgType[0] = "DBF_REORG_COMP_ROWS_RB";
						m_reorgDetails.setReorgGroupSelection(sReorgType);
						m_reorgDetails.setPreserveRowSequence(true);
					} else if (sKeyfileValue.equals("*RPLDLTRCD")) {
						sReorgType[0] = "DBF_REORG_COMP_ROWS_RB";
						m_reorgDetails.setReorgGroupSelection(sReorgType);
						m_reorgDetails.setPreserveRowSequence(false);
					} else if (sKeyfileValue.equals("*FILE")) { // reorganize by the table key
						sReorgType[0] = "DBF_REORG_INDEX_NAME_RB";
						m_reorgDetails.setReorgGroupSelection(sReorgType);
						m_sIndexNameSelected = m_env.getString("TABLE_KEY");
						m_reorgDetails.setPreserveRowSequence(false);
					} else {
						// reorganize by a specific index given as lib/file member
						sReorgType[0] = "DBF_REORG_INDEX_NAME_RB";
						m_reorgDetails.setReorgGroupSelection(sReorgType);
						// For KEYFILE(MYLIB/MYIDX MYMBR) the library runs up to the slash and the
						// file up to the space. The member runs up to the next space, so it keeps
						// the closing parenthesis, here "MYMBR)".
						iend = sCommandData.indexOf("/", nIndex);
						sKeyfileLib = sCommandData.substring(istart, iend);
						istart = iend + 1; // pass over /
						iend = sCommandData.indexOf(" ", istart);
						sKeyfileFile = sCommandData.substring(istart, iend);
						istart = iend + 1; // pass over space
						iend = sCommandData.indexOf(" ", istart);
						sKeyfileMember = sCommandData.substring(istart, iend).trim();

						// No closing parenthesis is added because the member text already ends
						// with one: MYLIB.MYIDX(MYMBR).
						m_sIndexNameSelected = sKeyfileLib + m_env.getSeparator() + sKeyfileFile + "("
								+ sKeyfileMember;
						m_reorgDetails.setPreserveRowSequence(false);
					}
				}
				if ((nIndex = sCommandData.lastIndexOf("RBDACCPTH(")) == -1)
				{
					DBU_Tools.trace("Rebuild Access path not found." + sCommandData);
					m_reorgDetails.setRebuildIndexes("");
				} else {
					// 10 is the length of "RBDACCPTH(". *YES maps to after reorganize, *OPTIMIZE
					// to when optimal, and *NO to maintained during.
					nIndex = nIndex + 10;
					istart = nIndex;
					iend = sCommandData.indexOf(")", istart);
					sKeyfileData = sCommandData.substring(istart, iend);
					if (sKeyfileData.equals("*YES")) {
						m_reorgDetails.setRebuildIndexes(m_env.getString("AFTER_REORG"));
					} else if (sKeyfileData.equals("*OPTIMIZE")) {
						m_reorgDetails.setRebuildIndexes(m_env.getString("WHEN_OPTIMAL"));
					} else if (sKeyfileData.equals("*NO")) {
						m_reorgDetails.setRebuildIndexes(m_env.getString("MAINTAINED_DURING"));
					} else {
						DBU_Tools.trace("Not a valid rebuild access path value: "
								+ sCommandData);
						m_reorgDetails.setRebuildIndexes("");
					}
				}
				if ((nIndex = sCommandData.lastIndexOf("ALWCANCEL(")) == -1)
				{
					DBU_Tools.trace("Allow cancel not found." + sCommandData);
					m_reorgDetails.setAllowSuspend(false);
				} else {
					// 10 is the length of "ALWCANCEL(".
					nIndex = nIndex + 10;
					istart = nIndex;
					iend = sCommandData.indexOf(")", istart);
					sKeyfileData = sCommandData.substring(istart, iend);
					m_reorgDetails.setAllowSuspend(sKeyfileData.equals("*YES"));
				}
				if ((nIndex = sCommandData.lastIndexOf("LOCK(")) == -1)
				{
					DBU_Tools.trace("Lock parameter not found: " + sCommandData);
					m_reorgDetails.setOnlineAccess(false);
					m_reorgDetails.setAllowChanges(false);
				} else {
					// 5 is the length of "LOCK(".
					nIndex = nIndex + 5;
					istart = nIndex;
					iend = sCommandData.indexOf(")", istart);
					sKeyfileData = sCommandData.substring(istart, iend);
					// *EXCL means no online access. *SHRUPD means online access with changes
					// allowed. Any other value, such as *EXCLRD, gives online access without
					// changes.
					m_reorgDetails.setOnlineAccess(!sKeyfileData.equals("*EXCL"));
					m_reorgDetails.setAllowChanges(sKeyfileData.equals("*SHRUPD"));
				}
			}
			rs.close();
		} catch (Exception e) {
			throw e; 
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * @return reorg Status 
	 */
	public int getReorgStatus() {
		return m_nReorgCommandRunStatus;
	}

	/**
	 * Method: setReorgStatus()
	 * @param nRStatus status code from above
	 */
	private void setReorgStatus(int nRStatus) {
		m_nReorgCommandRunStatus = nRStatus;
	}

	/**
	 * Method: getReorgCommandRunError()
	 * @return the exception of the reorganize command,
	 *         null if the command didn't fail
	 */
	public Exception getReorgCommandRunError() {
		return m_exReorgCommandRunError;
	}

	/**
	 * getEnvOfReorgCommand()
	 * @return DBU_Environment the reorganize command runs in
	 */
	public DBU_Environment getEnvOfReorgCommand() {
		return m_envOfReorgCommand;
	}

	/** The short name of the reorganize status table found by determineReorgStatus, or null. */
	public String getStatusTableShortName() {
		return m_sStatusTableShortName;
	}

	/**
	 * Formats the name of the progress file for SQL. The schema is the
	 * IASP control file schema if the table is in an IASP, else QRECOVERY.
	 * @return String in the format lib.file
	 */
	public String formatProgressFileNameForQuery() {
			String sLibIASPName = null;
			if (m_bTableIsInIASP) { 
				sLibIASPName = m_env.getIASPControlFileSchema();
			} else {
				sLibIASPName = "QRECOVERY";
			}			
		// For example QRECOVERY.<status table>, with the separator of the environment.
		return sLibIASPName + m_env.getSeparator() + m_sStatusTableShortName;
	}

	/**
	 * Formats the name of the progress file for CL commands.
	 *        
	 * @return String in the format lib/file
	 */
	public String formatProgressFileNameForCommand() {
			String sLibIASPName = null;
			if (m_bTableIsInIASP) {
				sLibIASPName = m_env.getIASPControlFileSchema();
			} else {
				sLibIASPName = "QRECOVERY";
			}			
		// For example QRECOVERY/<status table>. CL commands always use "/".
		return sLibIASPName + "/" + m_sStatusTableShortName;
	}

	/**
	 * Method: BuildMessageForPercentOfReorgCompleted()
	 * @return the resume message with the percent of the reorganize completed
	 */
	public String BuildMessageForPercentOfReorgCompleted() {
		// If the query below fails, this value is kept and the message shows 0.00.
		String sPercentCompleted = "0.00";
		String sQuery = "WITH X AS ( ";
		sQuery = sQuery + "SELECT ";
		sQuery = sQuery + "SUM(CASE step WHEN ";
		sQuery = sQuery + String.valueOf(STEP_ROWS_TO_REORG);
		sQuery = sQuery + " THEN 1 ELSE 0 END) AS rows_left, ";
		sQuery = sQuery + "SUM(CASE step WHEN ";
		sQuery = sQuery + String.valueOf(STEP_ROWS_REORGED);
		sQuery = sQuery + " THEN 1 ELSE 0 END) AS rows_done ";
		sQuery = sQuery + "FROM ";
		sQuery = sQuery + formatProgressFileNameForQuery();
		sQuery = sQuery + ") SELECT ";
		sQuery = sQuery + "DECIMAL( ";
		// A table with 30 rows at step 3 and 10 rows at step 4 gives 10 / 40 * 100 = 25.00. A
		// table with no rows at either step gives 0 instead of dividing by zero.
		sQuery = sQuery + "CASE (rows_left + rows_done) ";
		sQuery = sQuery + "WHEN 0 THEN 0 ";
		sQuery = sQuery + "ELSE (double(rows_done) /  Double(rows_left+rows_done)) * 100  END ,5,2) ";
		sQuery = sQuery + "FROM X WITH NC";
		DBU_Tools.trace(
				"Query for the percent complete of reorganization phase: "
						+ sQuery);

		java.sql.ResultSet rs = null;
		java.sql.Statement stmt = null;
		try {
			stmt = m_env.getConnection().createStatement();
			rs = stmt.executeQuery(sQuery);
			rs.next(); // expecting something
			sPercentCompleted = rs.getString(1);
			rs.close();
		} catch (Exception e) {

		} finally {
			closeStatement(stmt);
		}

		String sMessage = m_env.getString("REORGANIZE_RESUME_OR_NOT");

		// Will have only one delimited value to replace per the format of the
		// string
		Object[] parms = new Object[1];

		// Reduce the "%%" in the message to a single "%"
		int nLocationOfReplacementString = sMessage.indexOf("%%");
		// The resource string has to contain "%%". Its first occurrence is cut to "%" before {0}
		// is filled in, so "{0}%% done" becomes "25.00% done".
		StringBuffer sbPhaseResult = new StringBuffer(sMessage.substring(0,
				nLocationOfReplacementString));
		sbPhaseResult.append(sMessage.substring(
				nLocationOfReplacementString + 1, sMessage.length()));
		sMessage = sbPhaseResult.toString();

		parms[0] = sPercentCompleted;
		sMessage = java.text.MessageFormat.format(sMessage, parms);// substitute
		// {0} with
		// the percent completed
		DBU_Tools.trace("String for %% complete: " + sMessage);

		return sMessage;
	}

	/**
	 * Builds the script to run: the change query attributes operation if
	 * parallel reorganize is enabled, followed by the reorganize command.
	 * @param bSetEnv whether to set the environment for all operations
	 * @param env environment for the reorganize command
	 */
	private DBU_Script getScript(boolean bSetEnv, DBU_Environment env) {
		DBU_Script scriptClone = null;
		
		// With parallel reorganize the change query attributes operation comes first, so the
		// number of tasks applies to the reorganize that follows.
		if (m_bParallelReorgEnabled) { 			
			scriptClone = m_chgqryaBean.getScript();
			((DBU_ScriptOperation)scriptClone.get(0)).setDescription(m_env.getString("NUMBER_OF_TASKS_REORG"));
		}
		else {	
			scriptClone = new DBU_Script();
		}
		// When resuming, the stored command text is run as it is instead of one built from the
		// panel.
		if (m_bUseReorgCmdFromStatusTable) {
			String sDescription = MessageFormat.format(
					m_env.getString("REORGANIZE_TABLE"),
					new Object[] { m_DBObj.getQualifiedDisplayName(m_env) });
			scriptClone.addElement(new DBU_ScriptOperation(0,
					1, m_sReorgQueryFromStatusTable, true, sDescription, env));			
		} else {
			scriptClone.append(m_reorgDetails.getScript());
		}						
		if (bSetEnv)
			scriptClone.setEnvironmentForAllOperations(env);
		
		return scriptClone;
	}

	// Closes the statement and with it any open result set
	private static void closeStatement(java.sql.Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (java.sql.SQLException e) {
				DBU_Tools.trace("Could not close statement: " + e);
			}
		}
	}

	// Method: isAttachedToExistingReorg
	public boolean isAttachedToExistingReorg() {
		return m_bAttachedToExistingReorg;
	}
	
	private static String getCopyright() { 
		return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
	}
}
