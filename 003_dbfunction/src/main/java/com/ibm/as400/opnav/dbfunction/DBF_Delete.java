package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbnav.DBN_Change;
import com.ibm.as400.opnav.dbnav.DBN_MapObject;
import com.ibm.as400.opnav.dbutil.DBU_CheckConstraint;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Constraint;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_DistinctType;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ForeignKey;
import com.ibm.as400.opnav.dbutil.DBU_JournalReceiver;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PrimaryKey;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UniqueKey;
import com.ibm.as400.opnav.dbutil.DBU_View;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.Vector;

// ---------------------------------------------------------------------------
//
// Class:		DBF_Delete
//
// Description:	Controls the UserTaskManager associated with the Delete General Task 
//				dialog
//
// Notes:
// The purpose of this class is to provide a means of communication between the 
// task manager object associated with the dialog and the outer world.  The 
// structure of the dialogs and their UTMs does not make it easy for the 
// outer world to look at the UTM that is "owned" by a dialog because the
// UTM is not instantiated until after the dialog is invoked.
// 
// Also, this class needs the ability to retrieve information from the UTM after
// the dialog has been disposed.  That is the reason that this class implements the 
// TaskActionListener interface and performs the deletions when the COMPLETE
// event is fired by the UTM.
//
// ---------------------------------------------------------------------------
 
public class DBF_Delete implements TaskActionListener
{
	/**
	 * The dialog name doubles as the panel name for the caption text and icon set in show().
	 */
	private final String m_dialogName = "Delete";
	private DBU_Environment m_env;
	private UserTaskManager m_utm;
	private UserTaskManager m_utmOfInvoker;
	private UserTaskManager m_utmForMessages;
	private DBF_ProgressBar m_progressBar = null;
	
	private boolean m_bDeleteAttempted = false;
	private boolean m_bDroppedWithCascadeOption = false;
	
	private boolean m_bPromptWhenJournalReceiverNotSaved = true;
	private boolean m_bPromptWhenJournalReceiverAttachedRemotely = true;
	private boolean m_bPromptWhenPerformanceMonitorDeleted = true;
	private boolean m_bDeleteDataForAllMonitors = false;
	
	private boolean m_bProcessIndirectDeletions = false;
	
	private DBU_DatabaseObjectList m_objectsToDelete = new DBU_DatabaseObjectList();
	private DBU_DatabaseObjectList m_objectsDeletedDirectly = new DBU_DatabaseObjectList();
	private DBU_DatabaseObjectList m_objectsDeletedIndirectly = new DBU_DatabaseObjectList();
	
	private DBU_DatabaseObjectList m_dependentsBeforeDelete = null;
	
	private DBF_DeleteBean m_db;
	
	// -----------------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------------
	public DBF_Delete(
		DBU_Environment env, 
		UserTaskManager utmOfInvoker, 
		DBU_DatabaseObjectList objectsToDelete,
		boolean bProcessIndirectDeletions)
	{
		m_env = env;
		m_utmOfInvoker = utmOfInvoker;
		m_objectsToDelete = objectsToDelete;
		m_bProcessIndirectDeletions = bProcessIndirectDeletions;
		
		// The list is sorted once, here, and actionPerformed deletes in list order, so every later
		// index refers to this sorted order.
		m_objectsToDelete.sortForDelete(m_env);
	}
	
	// -----------------------------------------------------------------------
	// Method:		show
	// 
	// Description:	Invokes the associated UserTaskManager dialog.  After the 
	//				dialog is dismissed, the outer world will need to need to get the 
	//				status of any objects deleted, any objects not deleted, and any
	//				dependencies dropped with the object.
	//
	// Return:		boolean	Flag indicating whether one or more objects were deleted
	// -----------------------------------------------------------------------
/*CAT:ShowMethod*/
	public boolean show()
	{
		m_db = new DBF_DeleteBean(m_objectsToDelete);
        try 
		{	
			// The invoker's UTM is passed as the owner of this dialog. Exceptions from setup or
			// invoke are reported against the invoker because this dialog may not exist yet.
			m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", m_dialogName, new DataBean[] {m_db}, null, m_utmOfInvoker);

			// Set up panel title and icon
			m_utm.setCaptionText(m_dialogName, MessageFormat.format(m_env.getString("PANEL_TITLE_DELETE"), m_env.getSystemAndDatabaseNameForTitle()));
			m_utm.setCaptionImageSrc(m_dialogName, "com/ibm/as400/opnav/dbutil/delete16.gif");	
			
			if (m_objectsToDelete.size() > 1)			
				m_db.setConfirmLabel(MessageFormat.format(	m_env.getString("DELETE_CONFIRMATION_LABEL"), String.valueOf(m_objectsToDelete.size())));
			else
				m_db.setConfirmLabel(m_env.getString("DELETE_CONFIRMATION_LABEL_ONE_OBJECT"));
			
			// Set up reference to UTM on the Bean
			m_db.setUTM(m_utm);					
			m_db.setEnvironment(m_env);
			
			// Initialize the data beans and add the TaskListener
			m_utm.initializeDataBeans();
			m_utm.addTaskActionListener(this);
			m_utm.addCommitListener(this);
			
			// Handle all of the UI initialization
			initializeControls();
			
			// Invoke the dialog
			m_utm.invoke();
		
           	// Deletions are made in actionPerformed on COMPLETE, so this counts only what that
           	// handler added before invoke returned. Cancelling leaves the list empty and returns
           	// false.
           	return m_objectsDeletedDirectly.size() > 0;
       	}
		catch (Exception e)
		{
			new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
           	return false;
       	}
	}

	// -----------------------------------------------------------------------
	// Method:		initializeControls
	// 
	// Description:	Initialize the controls in the UTM based on the objects 
	//				being deleted
	// -----------------------------------------------------------------------
/*CAT:Other*/
	private void initializeControls()
	{
		// The dependent-handling group is enabled if even one selected object accepts CASCADE or
		// RESTRICT. Objects that don't are later deleted with the default option, whatever is
		// selected.
		boolean anySupportsCascade = false;
		for (int i = 0; i < m_objectsToDelete.size(); i++)
		{
			DBU_DatabaseObject obj = (DBU_DatabaseObject)m_objectsToDelete.elementAt(i);
			if (doesObjectSupportCascadeRestrict(obj))
			{
				anySupportsCascade = true;
				break;
			}
		}
		m_utm.setEnabled("DEPENDENT_HANDLING_GRP", anySupportsCascade);
		
		// If we're deleting external maps or perf monitors, change Name column heading to Description
		if (m_objectsToDelete.elementAt(0) instanceof DBN_MapObject  || m_objectsToDelete.elementAt(0) instanceof DBU_PerfMonitor)
		{
			m_utm.setCaptionText("TEXT_COLUMN", m_env.getString("DESCRIPTION"));
		}
	}
	
 	// -----------------------------------------------------------------------
	// Method:		wasDeleteAttempted
	// 
	// Description: Determine whether the Delete function was invoked at all.
	//
	// Return:		boolean	Flag indicating if the "Delete" button was pressed.
	// -----------------------------------------------------------------------
/*CAT:Accessor*/
	public boolean wasDeleteAttempted()
	{
		return m_bDeleteAttempted;
	}
	

	// -----------------------------------------------------------------------
	// Method:		getNumberOfObjectDeleted
	// 
	// Description: Get the number of objects which were deleted.
	// -----------------------------------------------------------------------
/*CAT:Accessor*/
	public int getNumberOfObjectDeleted()
	{
		return  m_objectsDeletedDirectly.size();	
	}
	

	// -----------------------------------------------------------------------
	// Method:		anyObjectsDroppedWithCascadeOption
	// 
	// Description: Returns a boolean indicating whether the Delete action resulted in 
	//				the automatic deletion of any objects.
	// -----------------------------------------------------------------------
/*CAT:Accessor*/
	public boolean anyObjectsDroppedWithCascadeOption()
	{
		return m_bDroppedWithCascadeOption;
	}
	
	
	// -----------------------------------------------------------------------
	// Method:		actionPerformed
	// 
	// Description: Method used to field events fired by the embedded UserTaskManager
	//				that is managing the dialog.  Any changes made to the outside world
	//				(e.g., dropping a table) need to be performed within this method.
	//
	// 				A progress bar is shown when this is being run in the UI and
	//				more than one object is being deleted.
	// -----------------------------------------------------------------------
	public void actionPerformed(TaskActionEvent e) 
	{
		if(e.getActionCommand().equals("COMPLETE"))
		{
			// Store the value of the dependent handling group
			m_utm.storeElement("DEPENDENT_HANDLING_GRP");
			
			String progressBarTitle;
			if (! m_env.doesConsoleRequireUINeutralCode() && m_objectsToDelete.size() > 1)
			{
				progressBarTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_DELETE_PROGRESS"), m_env.getSystemAndDatabaseNameForTitle());
				m_progressBar = new DBF_ProgressBar(m_env, m_utm, progressBarTitle, m_objectsToDelete.size(), false);	
				m_progressBar.show();
				
				// Wait until the progress bar dialog is up
				while (m_progressBar.getUTM() == null || m_progressBar.getUTM().isInvoked() == false)
				{
					try {Thread.sleep(250);}
					catch (Exception ex) {}	// ignore interruption
				}
				m_utmForMessages = m_progressBar.getUTM();
				m_progressBar.refreshStepOverview(m_env.getString("DELETING_SELECTED_OBJECTS"));
			}
			else
			{
				m_utmForMessages = m_utm;
			}
			
			// Use a short default wait while deleting
			m_env.setDefaultWait(1);
			m_bDeleteAttempted = true;			// OK button has now been pressed
			
			for (int i = 0; i < m_objectsToDelete.size() ; i++)
			{
				// 0 = default, 1 = cascade, 2 = restrict
				int cascadeOptionSelection = 0;
				
				DBU_DatabaseObject obj = (DBU_DatabaseObject) m_objectsToDelete.elementAt(i);
				// Reset for each object so postDeleteProcessing never compares against dependents
				// captured for an earlier object.
				m_dependentsBeforeDelete = null;
				
				if (m_progressBar != null)
				{
					m_progressBar.refreshStepDetails(obj.getQualifiedDisplayName(m_env), i > 0);
				}
				
				try 
				{
					// If alias exists, warn user
					if (	!(obj instanceof DBU_Table || obj instanceof DBU_View)
						|| (obj instanceof DBU_Table || obj instanceof DBU_View) && shouldAliasedObjectBeDeleted(obj)
					)
					{
						// Check journal receiver for possible attachments
						if (	!( obj instanceof DBU_JournalReceiver)
							|| (obj instanceof DBU_JournalReceiver) && shouldJournalReceiverBeDeleted(	((DBU_JournalReceiver)obj)))
						{
						
							if (obj instanceof DBU_TablePartition && obj.getType().equals("HASHPARTITION"))
							{
								int prompt = new DBU_TaskMessage(	MessageFormat.format(m_env.getString("TABLE_PARTITION_DELETE_DATA_PROMPT"), obj.getDisplayName(m_env)), 
																	4, 
																	3,
																	m_env, m_utmForMessages).display();
								// The partition's data is removed with it only when the response
								// is 3.
								boolean b = prompt == 3;
								((DBU_TablePartition)obj).setBlastDataOnDelete(b);
							}
							
							
							// For each of the objects, check if there is dependent data that may have to be purged
							if	( m_env.atVRMOrHigher(DBU_Constants.V5R4M0) && obj instanceof DBU_PerfMonitor)
							{
								if (m_bPromptWhenPerformanceMonitorDeleted)
								{
									int response = new DBU_TaskMessage(	
										MessageFormat.format(m_env.getString("DELETE_MONITOR_DATA_PROMPT"), 
										obj.getSchemaNameObj().toDisplay(),
										obj.getDisplayName(m_env)),
										4, 9, m_env, m_utmForMessages).display();
									// A response of 5 stops prompting and applies option 1 to this
									// and every later monitor in the run. 3 applies option 1 to
									// this monitor only. 8 stops prompting, and later monitors
									// then use the default because m_bDeleteDataForAllMonitors
									// stays false. Anything else uses the default.
									switch (response)
									{
										case 5: 
											m_bPromptWhenPerformanceMonitorDeleted = false;
											m_bDeleteDataForAllMonitors = true;
											//### Fall through intentionally from here
										case 3: 
											cascadeOptionSelection = 1;
											break;
										case 8: 
											m_bPromptWhenPerformanceMonitorDeleted = false;
											//### Fall through intentionally from here
										default: 
											cascadeOptionSelection = 0;
											break;
									}
								}
								else if (m_bDeleteDataForAllMonitors)
								{
									cascadeOptionSelection = 1;
								}
							}
							
							// If this type of object can be deleted with the CASCADE keyword, do so
							if (doesObjectSupportCascadeRestrict(obj))
							{
								// Assumes the selection array has at least one entry. An
								// unrecognised value falls back to the default option.
								String selectedValue = m_db.getDependentHandlingSelection()[0];
								if (selectedValue.equals("DELETE_OPTION_CASCADE"))
								{
									cascadeOptionSelection = 1;
								}
								else if (selectedValue.equals("DELETE_OPTION_RESTRICT"))
								{
									cascadeOptionSelection = 2;
								}
								else
								{
									cascadeOptionSelection = 0;
								}
							}
							
							// Must run before delete so the dependents still exist to be listed.
							preDeleteProcessing(obj);
							if (obj.delete(cascadeOptionSelection, m_env))
							{
								m_objectsDeletedDirectly.addElement(obj);
			
								// A cascade drop (including option 1 for a monitor) skips the
								// before/after comparison and also stops preDeleteProcessing for
								// every later object.
								if (cascadeOptionSelection == 1)
									m_bDroppedWithCascadeOption = true;
								else
									postDeleteProcessing(obj);
							}
						}
							
					}
				}
				catch (Exception ex)
				{
					// The message gets 8 while objects remain and 2 for the last one. A response
					// of 7 abandons the rest of the list, still through cleanUp.
					int n = (i < m_objectsToDelete.size() - 1) ? 8 : 2;
					int ret = new DBU_TaskMessage(ex, 1, m_env.getString("EXCEPTION"), n, m_env, m_utmForMessages).display();
					if (ret == 7)
					{	
						cleanUp();
						return;
					}
				}
			}
			
			if (m_progressBar != null)
			{
				m_progressBar.refreshStepOverview(m_env.getString("PROCESSING_COMPLETE"));	
			}	
			
			// clean up the propbar
			cleanUp();
		}	
	}
	
	
	// -----------------------------------------------------------------------
	// Method:		cleanUp
	// 
	// Description: Perform any necessary cleanup after the Delete method runs
	// -----------------------------------------------------------------------
	private void cleanUp()
	{
		if (m_progressBar != null)
		{
			m_progressBar.destroy();
		}
			
		m_progressBar = null;
		// Restores the wait that actionPerformed lowered to 1 for the delete loop.
		m_env.setDefaultWait(30);
	}
	
	
	// -----------------------------------------------------------------------
	// Method:		doesObjectSupportCascadeRestrict
	// 
	// Description: Determine whether an object supports the CASCADE and 
	//				RESTRICT keywords for the DROP statement.
	// -----------------------------------------------------------------------
/*CAT:Other*/
	private boolean doesObjectSupportCascadeRestrict(DBU_DatabaseObject obj)
	{
		// The cast to Object keeps the instanceof test legal whatever DBU_DistinctType's relation
		// to DBU_DatabaseObject.
		if (	obj instanceof DBU_Table || obj instanceof DBU_View
			||	(Object) obj instanceof DBU_DistinctType
			||	obj instanceof DBU_Schema
			||	obj instanceof DBU_CheckConstraint 
			||	obj instanceof DBU_ForeignKey 
			||	obj instanceof DBU_PrimaryKey 
			||	obj instanceof DBU_UniqueKey		)
		{
			return true;
		}
		
		return false;
	}
	
	// -----------------------------------------------------------------------
	// Method:		shouldAliasedObjectBeDeleted
	// 
	// Description: Retrieve and display the list of Aliased objects
	// -----------------------------------------------------------------------
/*CAT:Other*/
	private boolean shouldAliasedObjectBeDeleted(DBU_DatabaseObject obj)
    {
    	try 
        {
			boolean continueWithDelete = true;
			DBU_DatabaseObjectList aliasList;
			// No aliases, or a null list, means the delete goes ahead without a dialog.
			aliasList = DBU_DatabaseObjectList.getAliasList(m_env, null, obj.getLongNameObj(), obj.getSchemaNameObj(), null);
			if (aliasList != null && aliasList.size() > 0)
			{
				DBF_DeleteAliased dlg = new DBF_DeleteAliased(m_env, m_utmForMessages, aliasList, obj);
				dlg.show();
				// If the alias dialog could not be shown, this is false, so the object is skipped.
				continueWithDelete = dlg.isContinueWithDelete();
			}
			
			return continueWithDelete;
		}
		catch (Exception  ex) 
		{
			// When aliases cannot be checked, the user decides, and only a response of 3
			// continues.
			return new DBU_TaskMessage(	MessageFormat.format(m_env.getString("UNABLE_TO_CHECK_FOR_ALIAS"), obj.getQualifiedDisplayName(m_env)), 
										4, 3, 
										m_env, 
										m_utmForMessages).display() == 3;
		}	
    }	
	
	// -----------------------------------------------------------------------
	// Method:		shouldJournalReceiverBeDeleted
	// 
	// Description: Check the journal receiver's attachment and save status
	//				and prompt the user where needed
	// -----------------------------------------------------------------------
/*CAT:Other*/
	private boolean shouldJournalReceiverBeDeleted(DBU_JournalReceiver rec)
	{
        try 
        {
			// Status is fetched fresh for each receiver, because the attachment checks below
			// depend on it.
			rec.retrieveCurrentReceiverStatus(m_env);
			
			// If the journal receiver is attached to a local journal, it can't be deleted
			if (rec.isCurrentlyAttached() && rec.isAttachedToLocalJournal())
			{
				DBU_TaskMessage msg = new DBU_TaskMessage(	MessageFormat.format(	m_env.getString("JOURNAL_RECEIVER_ATTACHED"), 
																	rec.getQualifiedDisplayName(m_env), 
																	rec.getQualifiedJournalName(m_env)), 
															m_env, m_utmForMessages);
				msg.display();
						
				return false;
			}
			
			
			// Prompt if the Journal Receiver hasn't been saved
			if (m_bPromptWhenJournalReceiverNotSaved && ! rec.beenSaved())
			{
				DBU_TaskMessage msg = new DBU_TaskMessage(	MessageFormat.format(	m_env.getString("JOURNAL_RECEIVER_NOT_SAVED"), 
																	rec.getQualifiedDisplayName(m_env)), 
															4,  
															5, 
															m_env, m_utmForMessages);
				int selection = msg.display();
				// 5 continues and suppresses this prompt for the rest of this delete run. 4 skips
				// only this receiver. Any other response continues.
				if (selection == 5)
				{
					m_bPromptWhenJournalReceiverNotSaved = false;
				}
				if (selection == 4)
				{
					return false;
				}
			}
		
			// Prompt if the Journal Receiver is attached to a remote journal
			if (m_bPromptWhenJournalReceiverAttachedRemotely && rec.isCurrentlyAttached() && ! rec.isAttachedToLocalJournal())
			{
				DBU_TaskMessage msg = new DBU_TaskMessage(	MessageFormat.format(	m_env.getString("JOURNAL_RECEIVER_ATTACHED_REMOTELY"), 
																	rec.getQualifiedDisplayName(m_env), 
																	rec.getQualifiedJournalName(m_env)), 
															4,  
															5, 
															m_env, m_utmForMessages);
				int selection = msg.display();
				if (selection == 5)
				{
					m_bPromptWhenJournalReceiverAttachedRemotely = false;
				}
				if (selection == 4)
				{
					return false;
				}
			}		
		}
		catch (Exception	ex) 
        {
			// Any failure while checking keeps the receiver.
			DBU_TaskMessage msg = new DBU_TaskMessage(ex, m_env, m_utmForMessages);
			msg.display();
				
			return false;
        }	
		
		return true;
	}

	// -----------------------------------------------------------------------
	// Method:		preDeleteProcessing
	// 
	// Description: Retrieve list of objects related to object prior to deletion
	// -----------------------------------------------------------------------	
/*CAT:Other*/
	private void preDeleteProcessing(DBU_DatabaseObject obj)		
	{
		// If we aren't processing indirect deletions or we dropped everything automatically
		// then there is no need to retrieve anything.....
		if (! m_bProcessIndirectDeletions || m_bDroppedWithCascadeOption)
			return;

		try
		{
			if (obj instanceof DBU_PrimaryKey)
			{
				// For a primary key, both the table's check constraints and the foreign keys
				// referencing the key are captured. postDeleteProcessing must build the same two
				// lists for the comparison to mean anything.
				m_dependentsBeforeDelete = ((DBU_PrimaryKey)obj).getConstrainedTable().getCheckConstraintList(m_env);
				m_dependentsBeforeDelete.append(DBU_DatabaseObjectList.getForeignKeyList(m_env, (DBU_Constraint)obj, null, null, null, false));
			}
			else if (obj instanceof DBU_UniqueKey )
			{
				m_dependentsBeforeDelete = DBU_DatabaseObjectList.getForeignKeyList(m_env, (DBU_Constraint)obj, null, null, null, false);
			}
			else if (obj instanceof DBU_TablePartition )
			{
				DBU_Table t = ((DBU_TablePartition)obj).getTableObject();
				m_dependentsBeforeDelete = DBU_DatabaseObjectList.getIndexList(m_env, null, t.getLongNameObj(), null, t.getSchemaNameObj());
			}
		}
		catch (Exception ex)
		{
			// Failure is only traced. m_dependentsBeforeDelete then stays null, or holds whatever
			// was assigned before the failure.
			DBU_Tools.trace("Pre-delete processing failed for " + obj.getQualifiedDisplayName(m_env));
		}
	}
	
// -----------------------------------------------------------------------
// Method:		postDeleteProcessing
// 
// Description: Add any dependent objects that were dropped indirectly to the collection. 
// 
// Notes:		Processing is only performed for the Primary and Unique Keys and
//				for table partitions - it is not meaningful for Foreign Keys
//				because the containing table is also affected.
// 
//				The following table will help clarify the meaning behind the code.  
//				All items are from the perspective of the parent table:
//		
//				Drop Primary Key...
//	
//				Retrieve this information PRIOR to op			Retrieve this information AFTER op
//				--------------------------------------          -------------------------------------			
//				Check Constraints on Table						Check Constraints on Table
//				Foreign Keys dependent on Primary Key			No Foreign Keys
//				Check Constraints dependent on Primary Key		No Check Constraints
//	
//				Drop Unique Key...
//	
//				Retrieve this information PRIOR to op			Retrieve this information AFTER op
//				--------------------------------------          -------------------------------------			
//				Foreign Keys dependent on Unique Key			No Foreign Keys
//	
// -----------------------------------------------------------------------	
/*CAT:Other*/
	private void postDeleteProcessing(DBU_DatabaseObject dbo)
	{
		// If we aren't processing indirect deletions or nothing was retrieved before the delete then there is no need to retrieve anything.....
		if (! m_bProcessIndirectDeletions || m_dependentsBeforeDelete == null)
		{
			return;
		}
	
		// Get a new list of dependent objects
		DBU_DatabaseObjectList dependentsAfterDelete = null;
		try
		{
			if (dbo instanceof DBU_PrimaryKey)
			{
				((DBU_PrimaryKey)dbo).getConstrainedTable().setCheckConstraintList(null);
				dependentsAfterDelete = ((DBU_PrimaryKey)dbo).getConstrainedTable().getCheckConstraintList(m_env);
				dependentsAfterDelete.append(DBU_DatabaseObjectList.getForeignKeyList(	m_env, (DBU_Constraint)dbo, null, null, null, false));
			}
			else if (dbo instanceof DBU_UniqueKey )
			{
				dependentsAfterDelete = DBU_DatabaseObjectList.getForeignKeyList(m_env, 
																					(DBU_Constraint)dbo, null, null, null, false);
			}
			else if (dbo instanceof DBU_TablePartition )
			{
				DBU_Table t = ((DBU_TablePartition)dbo).getTableObject();
				dependentsAfterDelete = DBU_DatabaseObjectList.getIndexList(m_env, null, t.getLongNameObj(), null, t.getSchemaNameObj());
			}
		}
		catch (Exception ex)
		{
			// If this fails, dependentsAfterDelete stays null and nothing is recorded as
			// indirectly deleted.
			DBU_Tools.trace("Failed to retrieve dependents after delete of " + dbo.getQualifiedDisplayName(m_env), ex);
		}
		
		// Walk through the pre-delete dependent list and add objects
		// that were not retrieved to the list
		if (dependentsAfterDelete != null)
		{
			// Anything present before but missing after counts as dropped. For example, before
			// [CK1, FK1, FK2] and after [CK1] records FK1 and FK2.
			for (int i = 0; i < m_dependentsBeforeDelete.size(); i++)
			{
				DBU_DatabaseObject obj = (DBU_DatabaseObject)m_dependentsBeforeDelete.elementAt(i); 	
				if (dependentsAfterDelete == null || ! dependentsAfterDelete.contains(obj))
				{
					m_objectsDeletedIndirectly.addElement(obj);
				}
			}
		}
	}	
	
	/**
	 * Builds one DELETE change per deleted object, with indirect deletions first when they are
	 * tracked.
	 */
	public Vector getChanges()
	{
		Vector changes = new Vector();
		
		DBU_DatabaseObjectList deletedObjList = new DBU_DatabaseObjectList();
		if (m_bProcessIndirectDeletions)
			deletedObjList.append(m_objectsDeletedIndirectly);
		deletedObjList.append(m_objectsDeletedDirectly);
		
		for (int i = 0; i < deletedObjList.size(); i++)
		{
			DBU_DatabaseObject obj = (DBU_DatabaseObject) deletedObjList.elementAt(i);
			DBN_Change change = new DBN_Change(obj, new String[]{ "DEPENDENCE", obj.getShortName(), obj.getSchema(), obj.getType()},
			obj.getType(), "DELETE", m_env);			
			// Every change carries the same flag: whether any object in this run was dropped with
			// option 1.
			change.setStopBatchFlag(anyObjectsDroppedWithCascadeOption());
			
			changes.addElement(change);
		}
		
		return changes;
	}
}
