/*
 * Drives a dialog that changes query attributes for a set of jobs. The constructor only stores its
 * arguments; show builds the task manager around a DBF_ChangeQueryAttributesBean, seeds it with
 * the jobs passed in, and opens the panel. Panel events come back through actionPerformed,
 * taskCompleted and selectionChanged, which store widget values into the bean and turn controls on
 * or off. On completion, submitCommands checks authorities and the optional options file, then
 * runs the bean's script. cleanUp releases the job browser after a cancel or a run with no
 * failures.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.User;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameConstants;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

public class DBF_ChangeQueryAttributes implements com.ibm.ui.framework.TaskActionListener, 
                                                  com.ibm.ui.framework.TaskNotifyCompleteListener,
                                                  com.ibm.ui.framework.TaskSelectionListener
{	
	/**
	 * Panel name used both to build the task manager and to address the panel when setting its
	 * caption.
	 */
	private final String m_dialogName = "DBF_Change_Query_Attributes";	
    
 	private DBU_Environment m_env = null;
    private UserTaskManager m_utm = null, m_utmOfInvoker = null;
    private boolean m_bModal = false;
    /**
     * Jobs given to the constructor; show adds them to the bean only after the beans are
     * initialized.
     */
    private java.util.Vector m_jobs = null;
    
    private DBF_ChangeQueryAttributesBean m_cqab = null;
    
    /**
     * Created on the first Add request and reused until cleanUp destroys it.
     */
    private DBF_BrowseJobs m_jobBrowser = null;
    
    public DBF_ChangeQueryAttributes(DBU_Environment env, final UserTaskManager utmOfInvoker, boolean bModal, java.util.Vector jobs)
    {
    	m_env = env;
        m_utmOfInvoker = utmOfInvoker;
    	m_bModal = bModal;
    	m_jobs = jobs;
    }
    
	public void show()
	{
		try
		{
			m_cqab = new DBF_ChangeQueryAttributesBean();
			
			// A modal dialog is parented on the invoker's task manager; otherwise it opens under
			// the environment's user context.
			if (m_bModal)
				m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", m_dialogName, new com.ibm.ui.framework.DataBean[]{m_cqab}, null, m_utmOfInvoker);
            else
                m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", m_dialogName, new com.ibm.ui.framework.DataBean[]{m_cqab}, m_env.getUserContext());
            
			String msgTxt = MessageFormat.format(m_env.getString("PANEL_TITLE_CHANGE_QUERY_ATTRIBUTES"),m_env.getSystemAndDatabaseNameForTitle());
			m_utm.setCaptionText(m_dialogName, msgTxt);
			m_utm.setCaptionImageSrc(m_dialogName, "com/ibm/as400/opnav/dbutil/changequeryattributes16.gif");     		
			// The bean needs the task manager and environment before initializeDataBeans runs, and
			// the jobs are added only after that initialization.
			m_cqab.setUTM(m_utm);
			m_cqab.setEnvironment(m_env);
			m_utm.initializeDataBeans();
			m_cqab.addSelectedJobs(m_jobs);
			m_utm.addTaskActionListener(this);
			m_utm.addCancelListener(this);
			m_utm.addCommitListener(this);
			m_utm.addTaskNotifyCompleteListener(this, "PROCESSING_OPTION");
			m_utm.addTaskSelectionListener(this, "JOB_LIST_GRID");
			// Stays disabled until taskCompleted sees the processing option set to the
			// specify-number-of-tasks choice.
			m_utm.setEnabled("NUMBER_OF_TASKS", false);
			// The temporary storage limit field appears only on V5R4M0 or later.
			m_utm.setShown("QUERY_TEMP_STORAGE_LIMIT", m_env.atVRMOrHigher(DBU_Constants.V5R4M0));
			
			m_utm.setShown("ASYNCHRONOUS_JOB_USAGE", m_env.isDB2MultiSystemProductInstalled());
			m_utm.setShown("APPLY_TO_REMOTE_JOBS", m_env.isDB2MultiSystemProductInstalled());
			
			m_utm.invoke();
			
		} catch (Exception e) {
 			// Errors are reported against the invoker's task manager, because m_utm may not have
 			// been created yet.
 			DBU_TaskMessage taskMsg = new DBU_TaskMessage(e, m_env, m_utmOfInvoker);
 			taskMsg.display();
		}	
	}
	
	///////////////////////
	// TaskActionListener methods
	///////////////////////
	public void actionPerformed(com.ibm.ui.framework.TaskActionEvent event) 
    {
        String action = event.getActionCommand();
        
		if (action.equals("COMPLETE"))
		{
            // A failed submit is reported back to the framework as IllegalUserDataException
            // instead of completing normally.
            if (!submitCommands())
				throw new com.ibm.ui.framework.IllegalUserDataException();
		} 
		else if (action.equals("CANCEL")) 
		{
			cleanUp();
        }
        else if (action.equals("ADD_BTN"))
        {
            showJobBrowser();
        }
        else if (action.equals("REMOVE_BTN"))
        {
            m_cqab.removeSelectedJobs();
        }        
        else if (action.equals("EDIT_OPTIONS_BTN"))
        {
            editOptionsFile();
        }        
        else if (action.equals("SHOW_COMMAND_BTN"))
        {
            showCommand();
        }
	}
	
	///////////////////////
	// TaskNotifyCompleteListener method
	///////////////////////
	public void taskCompleted(com.ibm.ui.framework.TaskNotifyCompleteEvent event)
	{
		try
		{			
			if (event.getElementName().equals("PROCESSING_OPTION"))
			{
				m_utm.storeElement("PROCESSING_OPTION");
                // The option is compared with localized display text, so NUMBER_OF_TASKS is
                // enabled only when exactly that choice is selected.
                m_utm.setEnabled("NUMBER_OF_TASKS", m_cqab.getProcessingOption().equals(m_env.getString("SPECIFY_NUMBER_OF_TASKS")));
            }
		}
		catch (Exception e)
		{
			DBU_TaskMessage msg = new DBU_TaskMessage(e, m_env, m_utm);
			msg.display();
		}
	}
	
	///////////////////////
	// TaskSelectionListener method
	///////////////////////
	public void selectionChanged(TaskSelectionEvent event)
	{
		if (event.getElementName().equals("JOB_LIST_GRID"))
		{
		    try
		    {
				// Storing the grid copies its selection into the bean; a failed store is ignored,
				// and the button state is still computed from whatever selection the bean holds.
				m_utm.storeElement("JOB_LIST_GRID");
		    }
		    catch (Exception e)
		    {
		    }
		    
		    m_utm.setEnabled("REMOVE_BTN", m_cqab.getJobsSelection().length > 0);
		}
	}
    
	private boolean submitCommands()
	{
        try
		{
            // The user needs *USE authority to the CHGQRYA command in QSYS; without it an
            // exception carries the message that the catch below displays.
            if (!DBU_Tools.checkObject(m_env, DBU_NameFactory.createSystemIdentifierQuiet("CHGQRYA", DBU_NameContainer.HARD_CODED.SYSTEM_ORDINARY), DBU_NameConstants.QSYS, "*CMD", "*USE"))
            {
                throw new Exception(MessageFormat.format(m_env.getString("USER_LACKS_REQUIRED_OBJECT_AUTHORITY"), m_env.getUserID(), DBU_Tools.getDisplayAuthority(m_env, "*USE"), "CHGQRYA"));  
            }

            // Before attempting to change job attributes, we verify the user having *JOBCTL special authority
            DBU_Tools.checkUserAuthority(m_env, User.SPECIAL_AUTHORITY_JOB_CONTROL);
        }        
        catch (Exception e) 
        {
			// Any authority failure is shown and ends the submit before anything runs.
			DBU_TaskMessage taskMsg = new DBU_TaskMessage(e, m_env, m_utm);
			taskMsg.display();
            return false;
        }
    
        if (m_cqab.isUseOptionsFile())
        {
            boolean bRetrieveExists = false;
            try
            {
            	// If the options file schema fails this check, the QAQQINI lookup below is skipped
            	// and the user only decides whether to continue.
            	DBU_Tools.checkSchema(m_env, m_cqab.getOptionsFileSchemaObj());
            }
            catch (Exception e) 
            {
            	bRetrieveExists = true;
            	int buttonPressed = new DBU_TaskMessage(e.getMessage() + "\r\n" + "\r\n" + m_env.getString("CONTINUE_PROMPT"), 4, 3, m_env, m_utm).display();
    			// Any button other than the one returned as 3 aborts the submit.
    			if(buttonPressed != 3)
    				return false;
            }
            if (!bRetrieveExists)
            {
            	// When the schema checks out, a missing QAQQINI file in it gets the same
            	// continue-or-stop prompt.
            	if (!DBU_Tools.checkObject(m_env, DBU_NameConstants.QAQQINI, m_cqab.getOptionsFileSchemaObj()))
                {
                	int buttonPressed = new DBU_TaskMessage(MessageFormat.format(m_env.getString("QUERY_OPTIONS_FILE_DOES_NOT_EXIST"), m_cqab.getOptionsFileSchema()) + "\r\n" + "\r\n" + m_env.getString("CONTINUE_PROMPT"), 4, 3, m_env, m_utm).display();
        			if(buttonPressed != 3)
        				return false;
                }         	
            }
        }
        
        // Run the script, asking the user how to go on after each failing operation
        DBU_Script script = m_cqab.getScript();
        boolean bExecutionFailure = false;
        // The loop ends only when the operation index reaches the script size, so each execute
        // call has to move the index forward; a failure leaves the index on the failing operation.
        while (script.getOperationIndex() < script.size())
        {
	    	try
	    	{
	    		script.execute(true);
	    	}
	    	catch (Exception e) 
	    	{
				bExecutionFailure = true;
		    	DBU_ScriptOperation op = (DBU_ScriptOperation)script.elementAt(script.getOperationIndex());
            	
            	Exception message = new Exception(
            			MessageFormat.format(m_env.getString("ACTION_FAILED"), op.getDescription()));

            	// The last operation gets a different button set
            	int nButtons = (script.getOperationIndex() == script.size() - 1) ? 2 : 8;
     			
	    		// A return of 7 stops the submit; otherwise the failing operation is skipped and
	    		// execution resumes with the next one. For example, with three operations and the
	    		// second failing, the prompt gets button set 8, and continuing runs the third.
	    		if (new DBU_TaskMessage(message, 
					                    1, null,
					                    nButtons,
					                    m_env, m_utm).display() == 7)
	    			return false;
		    	
	    		script.incrementOperationIndex();
	    	}
        }    	
    	// Even when the user continued past every failure, the submit counts as failed and cleanUp
    	// is not run.
    	if (bExecutionFailure)
    		return false;
    	
        // We think things went OK.  Now clean up
        cleanUp();
        return true;
	}
   
   
    private void showJobBrowser()
    {
        // The browser receives the bean and the name of its addSelectedJobs method, so jobs chosen
        // there are passed back into this dialog's list.
        if (m_jobBrowser == null)
            m_jobBrowser = new DBF_BrowseJobs(m_env, m_utm, DBF_ChangeQueryAttributesBean.class, "addSelectedJobs", m_cqab);
        
        m_jobBrowser.show();
    }
    
    private void editOptionsFile()
    {
        try
        {  
            // Storing and then refreshing the field makes the bean's schema value current before
            // it is tested for empty.
            m_utm.storeElement("QUERY_OPTIONS_FILE_SCHEMA");
            m_utm.refreshElement("QUERY_OPTIONS_FILE_SCHEMA");
	    	if(m_cqab.getOptionsFileSchema().equals(""))
	    	{
	            new DBU_TaskMessage(m_env.getString("SCHEMA_MUST_BE_SPECIFIED"), m_env, m_utm).display();
	    		return;
	    	}
            DBU_Tools.editQueryOptionsFile(m_env, m_utm, DBU_NameFactory.createSystemIdentifier(m_cqab.getOptionsFileSchema(), DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER));
        }
        catch (com.ibm.ui.framework.IllegalUserDataException e) { }
        catch (Exception e)
        {       	
            new DBU_TaskMessage(e, m_env, m_utm).display();
        }
    }
    
    private void showCommand()
    {
        try
        {
            // Validate the command PRIOR to calling verifyChanges()
            try
            {
	            // Invalid input ends this quietly, so verifyChanges and the script display run
	            // only on fully stored values.
	            m_utm.storeAllElements();
            }
            catch (com.ibm.ui.framework.IllegalUserDataException e)
            {
                return;
            }
            m_cqab.verifyChanges();
            m_cqab.getScript().show();
        }    
        catch (Exception e)
        {
            new DBU_TaskMessage(e, m_env, m_utm).display();
        }
    }
    
    private void cleanUp()
    {
    	if (m_jobBrowser != null)
    	{
    		m_jobBrowser.destroy();
    		// Resetting the field lets a later Add create a fresh browser.
    		m_jobBrowser = null;
    	}
    }
    
    public static String getCurrentDegree(DBU_Environment env) throws Exception
    {
        // Before V5R4M0 no query is made and null is returned.
        if (env.atVRMOrHigher(DBU_Constants.V5R4M0))
        {
            java.sql.Statement stmt = env.getConnection().createStatement();
            try
            {
                // The table name is joined to QSYS2 with the environment's separator character.
                java.sql.ResultSet rs = stmt.executeQuery("SELECT CURRENT DEGREE FROM QSYS2" + env.getSeparator() + "QSQPTABL");
                // Position the cursor on the single row before reading it
                rs.next();
                return rs.getString(1);
            }
            finally
            {
                // Closing the statement also closes its result set
                stmt.close();
            }
        }
        return null;
    }
    
    private static String getCopyright()
    {
    	return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
    }    
}
