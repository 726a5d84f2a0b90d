package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.JobLog;
import com.ibm.as400.access.QueuedMessage;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Job;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * The DBF_TablereorgProgress class will create and manage
 * the progress monitor responsible for providing the
 * user the ability to check up on a reorg and optionally
 * suspend the command.  Progress
 * is provided in multiple ways ranging from a moving gas
 * gauge to a live status of the reorgs activities
 * 
 *
 */
public class DBF_TableReorgProgress implements DBF_ProgressListener
{
	//the unique ID for the joblog button
	private final String JOBLOG_BUTTON = "JOBLOG_BUTTON";
	
	//the environment for this progress monitor
	private DBU_Environment m_env;
	
	//the user task manager currently in use for this progress monitor
	public UserTaskManager m_utmOfInvoker;
	
	//the object to be reorganized
	private DBU_DatabaseObject m_DBObj;
	
	//the partition for the reorg
	private String m_sPartitonName = null;
	
	//this object will track all the progress that we want to display
	//to the user.  
	private DBF_TableReorgProgressBean m_reorgProgress = null;
	
	//list of all indexes in the given schema for a index reorg type
	private DBU_DatabaseObjectList m_schemaAndIndexList = null;
	
	//how the data will be reorganized: with a index, the key, or not at all
	private String m_sReorgBy = null;
	
	//boolean for the reorg kind which indicates to the table reorg class
	//whether to preserve row sequence throughout the reorg
	private boolean m_bPreserveRowSeq = false;
	
	//boolean flag indicting if the reorg can be suspended
	private boolean m_bAllowSuspend = false;
	
	//boolean flag for indicating if we want to have an online access
	//while the reorg is in progress
	private boolean m_bAllowOnlineAccess = false;
	
	//boolean flag for indicating if want to allow changes to the data
	//while the reorg is in progress
	private boolean m_bAllowChanges = false;
	
	//whether the error message of a failed reorg still has to be displayed
	private boolean m_bHaveNotDisplayedErrorMessage = true;
	
	//will need to know should indexes be rebuilt or not
	private String m_sRebuildIndexes = null;
	
	//the script used to execute the reorg
	private DBU_Script m_scriptForReorg = null;
	
	//the index used to reorganize off of.
	private String m_sIndexNameSelected = null;
	
	//reference to the table reorg control class, which provides the status of the reorg
	public DBF_TableReorg m_TBReorgClass = null;
	//first partition name in the table.  Only to be used if reorg method is keys.  It's used to display
	//reorg by key statics
	String m_sNameOfFirstPartition = null;
	
	//the progress monitor that displays all information to the user::
	//details area including tree or table, steady moving gas gauge, details button
	DBF_Progress m_progress;
	
	/**
	 * Stays false while an attached reorg's job is not yet known. updateProgress enables the job
	 * log button once and then sets this to true.
	 */
	boolean m_bInitializedJobButton = false;
	
	/**
     * Constructor
     */
    public DBF_TableReorgProgress(DBU_Environment env, UserTaskManager utm, DBU_DatabaseObject DBObj, 
    		String sPartition, String [] sReorgWayType, String sIndexNameSelected, DBU_DatabaseObjectList schemaAndIndexList,
    		boolean bPreserveRowSeq, boolean bAllowSuspend, boolean bAllowOnlineAccess, boolean bAllowDataChanges, 
    		String sRebuildIndexes, DBU_Script script, DBF_TableReorg tbReorgClass, String sNameOfFirstPartition)
    {
        // Only the first element of sReorgWayType is kept. An empty array throws here.
        m_env = env;
        m_utmOfInvoker = utm;
        m_DBObj = DBObj;
        m_sPartitonName = sPartition;
        m_TBReorgClass = tbReorgClass;
        m_sReorgBy = sReorgWayType[0];
        m_sIndexNameSelected = sIndexNameSelected;
        m_schemaAndIndexList = schemaAndIndexList;
        m_bPreserveRowSeq = bPreserveRowSeq;
        m_bAllowSuspend = bAllowSuspend;
        m_bAllowOnlineAccess = bAllowOnlineAccess;
        m_bAllowChanges = bAllowDataChanges;
        m_sRebuildIndexes = sRebuildIndexes;
        m_scriptForReorg = script;
        m_sNameOfFirstPartition = sNameOfFirstPartition;
    }
    
	/**
	 * Pops the Progress Monitor onto the screen.  Returns true.
	 */
	public boolean show()
	{
        // A new progress bean is built on every show, from the settings captured by the
        // constructor.
        m_reorgProgress = new DBF_TableReorgProgressBean(m_env, m_utmOfInvoker, m_DBObj, 
        		m_sPartitonName, m_sReorgBy, m_sIndexNameSelected, m_schemaAndIndexList, m_bPreserveRowSeq, m_bAllowSuspend, 
        		m_bAllowOnlineAccess, m_bAllowChanges, m_sRebuildIndexes, m_TBReorgClass, m_sNameOfFirstPartition);
        
        //pops up the progress monitor plus setting up the progress monitor
        //title and icon
        try
        {
            DBF_ProgressOptions options = new DBF_ProgressOptions();
            options.setDetailAreaType("USER_DEFINED");
            options.setDetailAreaUserDefinedPanel("com.ibm.as400.opnav.dbfunction.DBFMRI", "DBF_TableReorgProgressTree");        
            //setup the extended detail panel area
            options.setExtendedDetailAreaType("USER_DEFINED");
            options.setExtendedDetailAreaUserDefinedPanel("com.ibm.as400.opnav.dbfunction.DBFMRI", 
            												"DBF_TableReorgProgressTable");

            //put in our detail bean
            DataBean [] dbs = {m_reorgProgress};
            options.setDetailDataBeans(dbs);
            options.setDetailShown(true);
            
		    // Initial status
            options.setMainProgressOverviewCaption(m_env.getString("STATUS_COLON"));
            options.setMainProgressOverview(m_env.getString("IN_PROGRESS"));
            
            options.setCloseButtonEnabledWhileOperationRunning(true);
            
            options.setPassiveOperation(true, 5000);	// Use slider rather than progress bar
            options.setProgressListener(this);			// We want callbacks from the progress monitor
            
            options.setDialogTitle(MessageFormat.format(m_env.getString("PANEL_TITLE_REORGANIZE"),
                    m_DBObj.getQualifiedDisplayName(m_env), m_env.getSystemAndDatabaseNameForTitle()));
            options.setDialogIcon(DBU_Tools.getIconPathForDBObject(m_DBObj.getType(), m_DBObj));
            
            //load the data into the bean and get the bean started
            m_reorgProgress.setEnvironment(m_env);
            // Data is retrieved and loaded before the dialog exists, so the first display already
            // shows values.
            m_reorgProgress.retrieveData();

            m_reorgProgress.load();
            
            //Display a cancel button and set its cancel text only if suspend is allowed
           if (m_bAllowSuspend)
           {
	           // The cancel button acts as a suspend button and appears only when suspend is
	           // allowed. cancelProgress checks the same flag again.
	           options.setCancelButtonShown(true);
	           options.setCancelButtonText(m_env.getString("SUSPEND_BUTTON"));
	           options.setCancelPrompt(m_env.getString("REORGANIZE_SUSPEND_OR_NOT"));
           }
           
           //setup the joblog button.  When attached to an existing reorg, the button is set up
           //later once the job of the reorg is known.
           m_bInitializedJobButton = !m_TBReorgClass.isAttachedToExistingReorg();
           // For a reorg started here the button is enabled and bound to the reorg command's
           // environment. For an attached reorg it starts disabled with no environment.
           options.setJoblogButton(options.new ButtonInformation(null, null, m_bInitializedJobButton, true),
        		   (!m_bInitializedJobButton ? null : m_TBReorgClass.getEnvOfReorgCommand()));
           
           //set up the progress monitor
            m_progress = new DBF_Progress(options,  m_utmOfInvoker, m_env, false);
            m_progress.show();
        }
        catch (Exception e)
        {
            (new DBU_TaskMessage(e,m_env,m_utmOfInvoker)).display();
        }
        return true;
	}
    private static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
    }
    
    // ----------------------------- Progress Listener methods --------------------------------
	/**
	 * Updates the containers with real time data.
	 */
	public DBF_ProgressOptions updateProgress(DBF_ProgressOptions options)
	{
		try
        {
            // The monitor calls this repeatedly, so each call refreshes the bean before the
            // display flags are set.
            m_reorgProgress.retrieveData();
            
            options.setDetailChanged(true);
            //set up the joblog button if we haven't been given a job before
            if (!m_bInitializedJobButton && m_TBReorgClass.isAttachedToExistingReorg())
            {
            	//gets the job information from the reorg data bean.
                String info = m_reorgProgress.getJobInformation();
                
                //we have a job id now, let's display the joblog button
                if (info != null && info.length() > 0)
                {
                	// The job information must have at least three slash-separated parts. Fewer
                	// parts throw an index exception, which the catch reports. Locale.ENGLISH
                	// keeps the upper-casing free of locale-specific letter mappings.
                	String [] parts = info.split("/");
    	    		//display the joblog button for the job of the reorg
                	options.setJoblogButton(options.new ButtonInformation
    	    				(null, null, 
    	    				 true, true), new DBU_Job(parts[0], parts[1].toUpperCase(Locale.ENGLISH), 
                			parts[2].toUpperCase(Locale.ENGLISH), m_env.getSystemName()));
                	m_bInitializedJobButton = true;
                }
            }
        }
		catch (Exception e)
		{
			m_progress.displayMessage(e);
		}
 
        if (!m_reorgProgress.getHavePlanPhaseInfoAlready())
        {
       // Add visuals for table and message area
	        ItemDescriptor [] values = m_reorgProgress.getoptionValueList();
			// Slots 6 to 9 are fixed positions, so the option list must hold at least ten entries.
			// They are refreshed only until the bean reports that the plan phase info has been
			// retrieved.
			values[6] = new ItemDescriptor("JOB NAME VALUE", m_reorgProgress.getJobInformation());
			values[7] = new ItemDescriptor("VALID ROWS VALUE", m_reorgProgress.getNumberOfValidRows());
			values[8] = new ItemDescriptor("DELETED ROWS VALUE", m_reorgProgress.getNumberOfDeletedRows());
			values[9] = new ItemDescriptor("NUMBER TO MOVE VALUE", m_reorgProgress.getNumberOfRowsToMove());
	        options.setExtendedDetailChanged(true);
        }
        
        // Turn off progress monitor now that operation has completed, was suspended or failed
        //did we finish the reorg?
        if (m_reorgProgress.getDoneRunningReorg()
        		&& ((m_TBReorgClass.getReorgStatus() == 1)||(m_TBReorgClass.getReorgStatus() == 3)
            		||((m_TBReorgClass.getReorgStatus() == 2)&& m_reorgProgress.getDoneSuspendingReorg())))
        {
            	// The run counts as complete once it is done and the status is 1 or 3. Status 2
            	// counts only if a suspend also finished; otherwise status 2 falls through to the
            	// failure branch.
            	options.setMainProgressOverview(m_env.getString("COMPLETE"));
            	options.setOperationComplete();
        }
        else if (m_reorgProgress.getDoneSuspendingReorg())
            {
            	// A finished suspend closes the monitor even if the run is not marked done. It is
            	// pushed to the dialog at once.
            	options.setMainProgressOverview(m_env.getString("REORGANIZE_TABLE_SUSPENDED"));
            	options.setOperationComplete();
            	
            	options.setDetailChanged(true);
            	m_progress.update(options);
            }
        else	//try to display an error message to the user if one exists
        	if ((m_TBReorgClass.getReorgStatus() == 2) 
        			&& !m_reorgProgress.getDoneSuspendingReorg())
            {
            	// Status 2 without a finished suspend is shown as a failure.
            	options.setMainProgressOverview(m_env.getString("FAILED"));
            	options.setOperationComplete();
            	
            	// updateProgress runs on every poll and completeProgress calls it too. This flag
            	// keeps the error message from appearing more than once.
            	if (m_bHaveNotDisplayedErrorMessage)
            	{
            		m_progress.displayMessage(m_TBReorgClass.getReorgCommandRunError(), null);
            		m_bHaveNotDisplayedErrorMessage = false;
            	}
            }
		return options;
    }
    
	/**
	 * Complete the progress by showing the CPD3198 message of the reorg job if it is
	 * among the last messages of its job log, then updating the progress dialog with all real time data.
	 */
	public DBF_ProgressOptions completeProgress(DBF_ProgressOptions options)
    {
		try
		{
			// Rebuilds the job from "a/b/c" job information, upper-casing the second and third
			// parts as in updateProgress.
			String sInfo = m_reorgProgress.getJobInformation();
			DBU_Job job = null;
			//does the reorg info contain job information?
   			if (sInfo != null && sInfo.length() > 0)
			{
   				//split up the job information and create a job for future use
   				String [] parts = sInfo.split("/");
   				job = new DBU_Job(parts[0], parts[1].toUpperCase(Locale.ENGLISH), 
                	parts[2].toUpperCase(Locale.ENGLISH), m_env.getSystemName());
                m_bInitializedJobButton = true;
			}

			// Without job information, job stays null and this call throws. The empty catch then
			// skips straight to the final update, so the update always runs.
			JobLog log = job.getJobLog(m_env, true);
			try
			{
			// Reads only the last three job log entries.
			QueuedMessage[] messages = log.getMessages(log.getLength()-3, 3);
			for (int ndx = 0; ndx < messages.length; ndx++)
			{
				// Only the first CPD3198 message among them is shown. The trace records its ID and
				// text.
				if (messages[ndx].getID().equals("CPD3198"))
				{
					DBU_Tools.trace("ID: " + messages[ndx].getID() + " : " + messages[ndx].getText());
					m_progress.displayMessage(messages[ndx].getText(), 2, "", 0);
					break;
				}
			}
			}
			finally
			{
				log.close();
			}
		}
		catch (Exception e){}
		
		//still need to pass along all data that we have gathered to the progress monitor
		options = updateProgress(options);
		
		return options;
    }
    
	/**
	 * This method is called when cancel button is clicked.  Depending on
	 * the status of the command, actions will be performed to start the command suspend.
	 */
	public boolean cancelProgress() 
	{
       // Acts only when suspend is allowed and the status is 4 or 3. Otherwise it returns false
       // and no stop request is made.
       if (m_bAllowSuspend && ((m_TBReorgClass.getReorgStatus() == 4) ||
                                (m_TBReorgClass.getReorgStatus() == 3)))
        {
        	try
             {
             	//update the progress dialog so that it says: Suspending
             	//then set type var in data bean so that indicating an operation is occurring.
	        	DBF_ProgressOptions options = m_progress.getCurrentOptions();

	       	 	options.setMainProgressOverview(m_env.getString("SUSPENDING"));
             	m_progress.update(options);
             	// The bean is marked as suspending before the end request is issued.
             	m_reorgProgress.setTryingToSuspendReorg(true);
             	
             	//if the reorg was started outside of the progress monitor and is currently being monitored, we need to
             	//endjob the reorg command.  Otherwise, use our scripts stop method
             	if (m_TBReorgClass.isAttachedToExistingReorg())
             	{
             		// An attached reorg has no script of ours to stop, so its job is ended in
             		// controlled mode. The job information string is used directly as the JOB()
             		// value.
             		DBU_Tools.callCLCommand("ENDJOB JOB("+m_reorgProgress.getJobInformation()+")"+
         			" OPTION(*CNTRLD)", m_env);
             	}
             	else
             		m_scriptForReorg.stop(true);
             }
             catch (Exception e)
             {
            	 m_progress.displayMessage(e, null);
             }
            // Returns true even when the stop request failed, since the exception is only
            // displayed.
            return true;
        }
        return false;      
	}
    
	/**
	 * Nothing to do when the progress monitor closes.
	 */
	public void closeProgress()
	{
	}
	
	/**
	 * When a button has been pushed, this method gets called.  No button needs handling here.
	 */
	public void actionPerformedProgress(com.ibm.as400.opnav.dbfunction.DBF_ProgressOptions.ButtonInformation buttonInfo)
	{
	}
	/**
	 * When detail area is shown button pushed, this method gets called.  We don't return
	 * any options back.
	 */
	public DBF_ProgressOptions detailShownProgress(boolean bShown, DBF_ProgressOptions options)
	{
		// Returning null means showing or hiding the detail area changes no options.
		return null;
	}
	/**
	 * Tells whether the cancel button is allowed on our progress monitor.
	 * @return always true.
	 */
	public boolean cancelAllowedProgress()
	{
		return true;	//always allowed
	}
}
