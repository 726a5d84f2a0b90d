/*
 * Shows a tabbed Description dialog for one database object and applies the user's edits as CL
 * commands. show() builds a DBF_DescriptionBean and a UserTaskManager, wires the four
 * PartitionName fields to this listener, loads data for the first partition and invokes the
 * dialog. taskCompleted reloads the bean when another partition is chosen, first asking what to do
 * with pending edits. actionPerformed runs the pending commands on COMPLETE, and getChanges
 * reports a changed text as a DBN_Change. The bean's m_changeFileMemberCMD and m_changeFileCMD,
 * filled by checkForUpdates, are the state all three paths share.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbnav.DBN_Change;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.Vector;

public class DBF_Description
implements TaskNotifyCompleteListener,
TaskActionListener
{
	
	private final String      m_dialogName = "DBF_Description";
	private DBU_Environment   m_env;
	private UserTaskManager     m_utm;
	/**
	 * Owner of the dialog when it is modal, and the task manager used for error messages raised
	 * before m_utm exists.
	 */
	private UserTaskManager   m_utmOfInvoker;  // in order to get the contexts

	private DBU_DatabaseObject  m_dbObj;
	private DBF_DescriptionBean   m_descriptionBean = null;

	/**
	 * Chooses between a task manager owned by the invoker (modal) and one opened in the user
	 * context.
	 */
	private boolean m_bModal = false;
	/**
	 * When true, a successful COMPLETE that ran at least one command refreshes the active tree
	 * list.
	 */
	private boolean m_bRefreshTree = false;
    private DBU_Script m_Script = new DBU_Script(); 

	/**
	 The constructor.

	 @param p_env                    The information about the environment.
	 @param p_UTMOfInvoker           The task manager of the invoker.
	 @param p_dbObj                  The object to describe.
	 @param p_bModal                 Whether the dialog is modal.
	 @param p_bRefreshTree           Whether to refresh the tree after changes.
	 */
	public DBF_Description(DBU_Environment p_env, 
			UserTaskManager p_UTMOfInvoker, DBU_DatabaseObject p_dbObj, boolean p_bModal, boolean p_bRefreshTree)
	{
		m_env = p_env;
		m_utmOfInvoker = p_UTMOfInvoker;   // To get the correct contexts
		m_dbObj = p_dbObj;
		m_bModal = p_bModal; 
		m_bRefreshTree = p_bRefreshTree; 
	}


	//---------------------------------------------------------------------
	/**
    Shows the Description dialog.
    */
	public boolean show ()
	{
		// Any failure while building or loading the dialog is shown to the user, and show() then
		// returns false instead of throwing.
		try {
			// Partition used for the first load when the object is not itself a partition.
			String partitionName = "*FIRST";
			// For a partition, its long name becomes the partition to show and m_dbObj is replaced
			// by the owning table, so the title, icon, bean and later change records all refer to
			// the table.
			if (m_dbObj instanceof DBU_TablePartition) {
				partitionName = m_dbObj.getLongName();
				m_dbObj = ((DBU_TablePartition)m_dbObj).getTableObject(); 
			}
			// Instantiate new DescriptionBean
			m_descriptionBean = new DBF_DescriptionBean(m_dbObj);

			// Instantiate new UserTaskManager.
            if (m_bModal)
			    m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", m_dialogName,
					new DataBean [] {m_descriptionBean}, null, m_utmOfInvoker);
            else
                m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", m_dialogName,
                                            new DataBean [] {m_descriptionBean}, m_env.getUserContext());

			String extendedTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_DESCRIPTION" ), 
					m_dbObj.getQualifiedDisplayName(m_env), m_env.getSystemAndDatabaseNameForTitle()); 

			m_utm.setCaptionText("DBF_Description", extendedTitle);
			m_utm.setCaptionImageSrc(m_dialogName, 
					DBU_Tools.getIconPathForDBObject(m_dbObj.getType(), m_dbObj));

			// The bean needs the task manager and environment before load() and getTheData() are
			// called below.
			m_descriptionBean.setUTM(m_utm);
			m_descriptionBean.setEnvironment(m_env);

			// Each of the four pages has its own PartitionName element; each is made read-only and
			// set to notify this listener, so a new partition on any page reaches taskCompleted.
			m_utm.setNotifyComplete(m_dialogName+"_Allocation_Page.PartitionName", true);
			m_utm.addTaskNotifyCompleteListener( this, m_dialogName+"_Allocation_Page.PartitionName");
			m_utm.setReadOnly(m_dialogName+"_Allocation_Page.PartitionName", true);
			m_utm.setNotifyComplete(m_dialogName+"_Activity_Page.PartitionName", true);
			m_utm.addTaskNotifyCompleteListener( this, m_dialogName+"_Activity_Page.PartitionName");
			m_utm.setReadOnly(m_dialogName+"_Activity_Page.PartitionName", true);
			m_utm.setNotifyComplete(m_dialogName+"_General_Page.PartitionName", true);
			m_utm.addTaskNotifyCompleteListener( this, m_dialogName+"_General_Page.PartitionName");
			m_utm.setReadOnly(m_dialogName+"_General_Page.PartitionName", true);
			m_utm.setNotifyComplete(m_dialogName+"_Usage_Page.PartitionName", true);
			m_utm.addTaskNotifyCompleteListener( this, m_dialogName+"_Usage_Page.PartitionName");
			m_utm.setReadOnly(m_dialogName+"_Usage_Page.PartitionName", true);

			// Add the task action listener to handle completing the task.
			m_utm.addTaskActionListener(this);

			m_utm.addCommitListener(this); 

			// Load the description data of the partition.
			m_descriptionBean.load();
			// Fills the bean for the chosen partition after load() has reset it.
			m_descriptionBean.getTheData(partitionName);

			// Enable/disable the tab pages.
			m_descriptionBean.manipulateControls(); 

			// Invoke the Description dialog.
			m_utm.invoke();
		} catch (Exception e) 
		{
			// Uses the invoker's task manager because m_utm may not have been created when the
			// failure happened.
			new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
			return false;
		}
		return true;
	}


	// This method handles a partition name change.
	public void taskCompleted(TaskNotifyCompleteEvent event) {
		// Only the four PartitionName elements registered in show() are handled; any other element
		// is just traced.
		if (event.getElementName().equals(m_dialogName+"_Allocation_Page.PartitionName") ||
				event.getElementName().equals(m_dialogName+"_Activity_Page.PartitionName") ||
				event.getElementName().equals(m_dialogName+"_General_Page.PartitionName") ||
				event.getElementName().equals(m_dialogName+"_Usage_Page.PartitionName")) {

			// Stays null unless the user chose to save first; the catch block uses a non-null
			// value to know the original partition must be shown again.
			String currentPartition = null;  // so as to display the original partition
			try {
				// Copies the dialog values into the bean so checkForUpdates can build the change
				// commands from them; a null command means nothing changed.
				m_utm.storeAllElements();
				m_descriptionBean.checkForUpdates(); 

				if (m_descriptionBean.m_changeFileMemberCMD != null || m_descriptionBean.m_changeFileCMD != null) {
					// rc 3 saves the pending edits against the previous partition, rc 1 cancels
					// the switch, and any other value falls through to the reload, dropping the
					// edits.
					int rc = new DBU_TaskMessage(m_env.getString("DESCRIPTION_DATA_CHANGED_WILL_LOST_UPDATES"),
							4, 4, m_env, m_utm).display(); 

					if (rc == 3) {
						
						// Save the new partition id to restore it later 
						currentPartition = m_descriptionBean.getGeneralPartitionName();
						// Display the original description 
						m_descriptionBean.setGeneralPartitionName(m_descriptionBean.m_backupPartitionName); 
						// With the previous partition name restored, the commands are built again
						// so they apply to the partition the edits were made on.
						m_descriptionBean.checkForUpdates(); 

						if (m_descriptionBean.m_changeFileMemberCMD != null)
							DBU_Tools.callCLCommand(m_descriptionBean.m_changeFileMemberCMD, m_env);

						if (m_descriptionBean.m_changeFileCMD != null)
							DBU_Tools.callCLCommand(m_descriptionBean.m_changeFileCMD, m_env);

						// Display the new partition 
						m_descriptionBean.setGeneralPartitionName(currentPartition); 
					} else if (rc == 1) {	
						// set back the original partition
						m_descriptionBean.setGeneralPartitionName(m_descriptionBean.m_backupPartitionName);
						// Only the partition fields are refreshed, so the other unsaved values
						// stay on screen.
						m_utm.refreshElement(this.m_dialogName+"_Allocation_Page.PartitionName");
						m_utm.refreshElement(this.m_dialogName+"_Activity_Page.PartitionName");
						m_utm.refreshElement(this.m_dialogName+"_General_Page.PartitionName");
						m_utm.refreshElement(this.m_dialogName+"_Usage_Page.PartitionName");

						// Skips the reload, keeping the previous partition's data and edits.
						return; 
					}

				}

				// load new description data
				m_descriptionBean.load(); 
				// Loads the data of the partition now in the General page field, which is the new
				// one in both the save and the discard path.
				m_descriptionBean.getTheData(m_descriptionBean.getGeneralPartitionName());

				// Now reset the controls so they'll be enabled properly
				m_descriptionBean.manipulateControls(); 

				// Refresh the elements on the dialog.
				m_utm.refreshAllElements();

			} catch (Exception exc) 
			{
				// Display any exception here rather than throw it
				new DBU_TaskMessage(exc, m_env, m_utm).display();
				// If the failure happened after the save path began, the previous partition name
				// is shown again.
				if (currentPartition != null) {
					m_descriptionBean.setGeneralPartitionName(m_descriptionBean.m_backupPartitionName);
					m_utm.refreshElement(this.m_dialogName+"_Allocation_Page.PartitionName");
					m_utm.refreshElement(this.m_dialogName+"_Activity_Page.PartitionName");
					m_utm.refreshElement(this.m_dialogName+"_General_Page.PartitionName");
					m_utm.refreshElement(this.m_dialogName+"_Usage_Page.PartitionName");
				}
				DBU_Tools.trace ("TaskCompleted Of Description Dialog", exc);
			}

		} else {
			DBU_Tools.trace ("A listener was added to " + event.getElementName() +
			" but isn't handled in taskCompleted().");
		}
	}


	public void actionPerformed(TaskActionEvent event) {

		// Other action commands are ignored.
		if (event.getActionCommand().equals("COMPLETE")) {

			m_descriptionBean.checkForUpdates(); 

			try {
				// Same order as in taskCompleted: the member command runs before the file command.
				if (m_descriptionBean.m_changeFileMemberCMD != null)
					DBU_Tools.callCLCommand(m_descriptionBean.m_changeFileMemberCMD, m_env);

				if (m_descriptionBean.m_changeFileCMD != null)
					DBU_Tools.callCLCommand(m_descriptionBean.m_changeFileCMD, m_env);
			}  catch (Exception exc) 
			{
				// Display the exception, then keep the panel open
				new DBU_TaskMessage(exc, m_env, m_utm).display();
				DBU_Tools.trace ("TaskCompleted Of Description Dialog", exc);
				// Thrown after the message is shown so the task manager does not finish the task
				// and the user can correct the values.
				throw new IllegalUserDataException();
			}

			// The tree is refreshed only when it was requested at construction and at least one
			// command was run; the message names the schema short name, separator and object name.
			if (m_bRefreshTree) {
				// Refresh the tree so the changes show up
				if (m_descriptionBean.m_changeFileMemberCMD != null || m_descriptionBean.m_changeFileCMD != null) {
					m_env.refreshActiveTreeList(MessageFormat.format (m_env.getString("DESCRIPTION_CHANGED"),
							DBU_Tools.determineSchemaShortName(m_dbObj.getSchema()),
							m_env.getSeparator(),
							m_dbObj.getDisplayName(m_env)));
				}
			}   
		}
	}

	// Collects the changes made to the description.
	public Vector getChanges() {
		// Returns an empty vector unless the detail description differs from its backup, in which
		// case m_dbObj takes the new text and one MODIFY change is added.
		Vector changes = new Vector();

		if (!m_descriptionBean.mBackupDetailsDescription.equals(m_descriptionBean.getDetailsDescription())) {
			m_dbObj.setText(m_descriptionBean.getDetailsDescription());  
			changes.addElement(
					new com.ibm.as400.opnav.dbnav.DBN_Change(m_dbObj, 
							new String[]{"DESCRIPTION_MODIFIED"} ,
							m_dbObj.getType(),
							"MODIFY",
							m_env));    

		}

		return changes; 
	}


	private static String getCopyright()
	{
		return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";
	}
}
