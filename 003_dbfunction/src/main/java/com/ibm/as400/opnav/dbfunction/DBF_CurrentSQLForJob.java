package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.Job;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Database;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Job;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorTools;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheSnapshot;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameConstants;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.pref.CurrentSQLAttributesInScriptPreference;
import com.ibm.as400.opnav.dbve.DBV_App;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class DBF_CurrentSQLForJob implements TaskActionListener, TaskSelectionListener, DataBean {

	private static final String DIALOG_NAME = "DBF_Current_SQL_For_Job"; //$NON-NLS-1$
	
	private static final String JOB_GRID_SUBPANEL = "JOB_LIST_SUBPANEL"; //$NON-NLS-1$
	/**
	 * Grid elements are named SUBPANEL.ELEMENT. The same subpanel name is passed as a literal when
	 * the grid bean is created, and the two must agree.
	 */
	private static final String JOB_LIST_GRID = JOB_GRID_SUBPANEL + ".JOB_LIST_GRID"; //$NON-NLS-1$
	private static final String COLUMNS_BTN = JOB_GRID_SUBPANEL + ".COLUMNS_BTN"; //$NON-NLS-1$
	private static final String REFRESH_BTN = JOB_GRID_SUBPANEL + ".REFRESH_BTN"; //$NON-NLS-1$
	private static final String APPLY_BTN = JOB_GRID_SUBPANEL + ".APPLY_BTN"; //$NON-NLS-1$
	
	private static final String SHOW_DETAILS_ACTION = "SHOW_DETAILS_ACTION"; //$NON-NLS-1$
	private static final String END_JOB_ACTION = "END_JOB_ACTION"; //$NON-NLS-1$
	private static final String JOBLOG_ACTION = "JOBLOG_ACTION"; //$NON-NLS-1$
	
	private static final String ATTRIBUTES_GRID = "DBF_CurrentSQLAttributes.SQLAttributesTable"; //$NON-NLS-1$
	private static final String SQL_STATEMENT = "DBF_CurrentSQLStatement.SQLStatementText"; //$NON-NLS-1$
	
	// actions on the statement menu
	private static final String SQL_STATEMENT_MENU = "DBF_CurrentSQLStatement.StatementMenu"; //$NON-NLS-1$
	/**
	 * The statement menu repeats the attributes grid menu item for item. actionPerformed and
	 * manageStatementActions handle each pair together.
	 */
	private static final String WORK_WITH_SQL_STMT_ACTION = SQL_STATEMENT_MENU + ".WorkWithSQLStatementMenuItem"; //$NON-NLS-1$
	private static final String VISUAL_EXPLAIN_STMT_ACTION = SQL_STATEMENT_MENU + ".VisualExplainMenuItem"; //$NON-NLS-1$
	private static final String REFRESH_DETAILS_STMT_ACTION = SQL_STATEMENT_MENU + ".RefreshMenuItem"; //$NON-NLS-1$
	private static final String EXPLAIN_SQL_STMT_ACTION = SQL_STATEMENT_MENU + ".ExplainSQLMenuItem"; //$NON-NLS-1$
	private static final String SHOW_QUERY_OPTIONS_STMT_ACTION = SQL_STATEMENT_MENU + ".ShowQueryOptionsMenuItem"; //$NON-NLS-1$
	private static final String INCLUDE_DETAILS_STMT_OPTION = SQL_STATEMENT_MENU + ".IncludeDetailsMenuItem"; //$NON-NLS-1$
	
	// actions on the attributes grid menu
	private static final String ATTRIBUTE_GRID_MENU = "DBF_CurrentSQLAttributes.AttributesMenu"; //$NON-NLS-1$
	private static final String WORK_WITH_SQL_ACTION = ATTRIBUTE_GRID_MENU + ".WorkWithSQLStatementMenuItem"; //$NON-NLS-1$
	private static final String VISUAL_EXPLAIN_ACTION = ATTRIBUTE_GRID_MENU + ".VisualExplainMenuItem"; //$NON-NLS-1$
	private static final String REFRESH_DETAILS_ACTION = ATTRIBUTE_GRID_MENU + ".RefreshMenuItem"; //$NON-NLS-1$
	private static final String EXPLAIN_SQL_ACTION = ATTRIBUTE_GRID_MENU + ".ExplainSQLMenuItem"; //$NON-NLS-1$
	private static final String SHOW_QUERY_OPTIONS_ACTION = ATTRIBUTE_GRID_MENU + ".ShowQueryOptionsMenuItem"; //$NON-NLS-1$
	private static final String INCLUDE_DETAILS_OPTION = ATTRIBUTE_GRID_MENU + ".IncludeDetailsMenuItem"; //$NON-NLS-1$
	

	/** Marks the attribute column structure as not yet built */
	private final ColumnDescriptor[] EMPTY_COLUMN_DESCRIPTOR_ARRAY = new ColumnDescriptor[0];
	
	private DBU_Environment m_env;
	private UserTaskManager m_utm;
	private UserTaskManager m_utmOfInvoker;  // parent for messages shown before this panel is up
	/**
	 * Maps an upper-cased database name to its DBU_Environment. Entries are added, never removed,
	 * for the life of this panel.
	 */
	private Hashtable m_connectionPool = new Hashtable();
	
	private DBF_JobListGridBean m_jlb = null;

	private DBF_LastStatementForJobCaller m_caller;
	
	/** The job used for any job grid action */
	private Job m_jobForJobGridActions = null;
	
    /** The DBU_Job used for any job grid action */
    private DBU_Job m_dbJobForJobGridActions = null;

    /** Details on the job in focus */
    private DBF_LastStatementForJobCaller.SQLDetails m_currentSQLDetails;
    
    private CurrentSQLAttributesInScriptPreference m_attributesPref;
	
    private String m_jobNameFilter = null;
    private String m_jobUserFilter = null;
    private String m_jobNumberFilter = null;
    
	// fields for attributes grid
	private String m_sSQLStatement;
    private ItemDescriptor[][] m_idSQLAttributes;
	private ColumnDescriptor[] m_cdSQLAttributesStructure;
	private int m_iSQLAttributesSelection[];
    private int m_numAttributesToDisplay;
    
	private boolean m_bIncludeDetailsInScript;

	
	
	/**
	 * This panel works on its own copy of the environment rather than the caller's. A failure to
	 * open its connection is only traced. The pool then stays empty, and getDatabaseConnection
	 * creates an environment on first use.
	 */
	public DBF_CurrentSQLForJob (DBU_Environment environment, UserTaskManager utmOfInvoker)
	{		
		                          
        // Create a dedicated copy of the environment.
        m_env = new DBU_Environment(environment.getCciContext(),environment.getDatabaseObject(), false, false, null);
        
        // Add the dedicated connection to the connection pool.
        try {
			m_env.getConnection(); // force connection open.
			// Keys are upper-cased with Locale.ENGLISH so the case mapping does not vary with the
			// default locale. The lookup in getDatabaseConnection uses the same conversion and
			// must keep matching it.
			m_connectionPool.put(m_env.getDatabaseName().toUpperCase(Locale.ENGLISH), m_env);
		} catch (Exception e) {
			DBU_Tools.trace("Failed to get a connection using dedicated environment"); //$NON-NLS-1$
		}

		m_utmOfInvoker = utmOfInvoker;
		m_caller = new DBF_LastStatementForJobCaller(m_env);
		
	}


	/**
	 * Order matters here. Filters go on the grid bean before anything loads, and load() must
	 * follow creation of m_utm because it sets menu selections. The preload runs after listeners
	 * are attached and before invoke(). Errors are shown against the invoker's task manager
	 * because this panel is not up yet.
	 */
	public void show ()
	{
	    
			try
			{
				// Create the bean to drive the job list grid.
				m_jlb = new DBF_JobListGridBean(m_env, "JOB_LIST_SUBPANEL"); //$NON-NLS-1$
				
				m_jlb.setJobNameFilter( this.m_jobNameFilter );
				m_jlb.setJobUserFilter( this.m_jobUserFilter );
				m_jlb.setJobNumberFilter( this.m_jobNumberFilter );
				
				// Create a new UTM, and add the bean and this bean.
				m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", DIALOG_NAME, //$NON-NLS-1$
				                             new DataBean[] {m_jlb, this}, m_env.getUserContext());

	            String jobSystem = DBU_Tools.upperFirstCharOnly( m_env.getSystemName() );
	            String jobCaptionFilterTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_CURRENT_SQL"), //$NON-NLS-1$
	                                                                jobSystem);

	            
				m_utm.setCaptionText(DIALOG_NAME, jobCaptionFilterTitle);


	            m_utm.setCaptionImageSrc(DIALOG_NAME, "com/ibm/as400/opnav/dbutil/currentsql16.gif");  //$NON-NLS-1$

                // let the bean know UTM to use in case it needs to put up its own MSDIs.
                m_jlb.setUTM(m_utm);                
                m_jlb.setEnvironment (m_env);

                load();
	
	            //Add action group for job grid actions
	            ActionDescriptor agCursors = new ActionDescriptor("JOB_LIST_ACTION_GROUP", "NOT_DISPLAYED"); //$NON-NLS-1$ //$NON-NLS-2$
	            ActionDescriptor[] subActions = new ActionDescriptor[]{
	            		new ActionDescriptor(SHOW_DETAILS_ACTION, m_env.getString("SHOW_DETAILS_BUTTON"), null, this), //$NON-NLS-1$
	                    new ActionDescriptor(JOBLOG_ACTION, m_env.getString("JOBLOG_BUTTON"), null, this), //$NON-NLS-1$
	                    new ActionDescriptor(END_JOB_ACTION, m_env.getString("END_JOB_BUTTON"), null, this) //$NON-NLS-1$
	            };
	            // show details is the default action
	            subActions[0].setDefault(true);
	            agCursors.setSubactions(subActions);
	            m_utm.addAction(JOB_LIST_GRID, null, agCursors);
	
	        	// Visual Explain is hidden in both menus for consoles that require UI-neutral
	        	// code.
	        	if( m_env.doesConsoleRequireUINeutralCode() )
	        	{
	    			m_utm.setShown(VISUAL_EXPLAIN_STMT_ACTION, false);             // statement menu
	    			m_utm.setShown(VISUAL_EXPLAIN_ACTION, false);                  // attrib grid menu
	        	}

	
	    		// Add this bean as the TaskSelectionListener
	    		m_utm.addTaskSelectionListener(this, JOB_LIST_GRID);
	
	    		// Add this bean as the TaskActionListener
	    		m_utm.addTaskActionListener(this);
	
	    		// The preload runs before invoke() so that a single matching job is shown with its
	    		// details on first display. On failure the message was already shown, so the panel
	    		// is discarded without appearing.
	    		if( this.preloadDataForFilter() == false )
	    		{
	    		    // retrieving the SQL for the only matching job failed.  So don't show this panel.
	    		    this.m_utm.dispose();
	    		    this.m_utm = null;
	    		    
	    		    return;
	    		}

	    		// prevent the selection ability in the UTM grid.
	    		if( m_env.doesConsoleRequireUINeutralCode() )
	    		{
	    		    m_utm.setAttribute(ATTRIBUTES_GRID, 16, "NONE"); //$NON-NLS-1$
	    		}
	
	    		m_utm.invoke();
    		}
    		catch(Exception e)
	        {
	            // Display a message if anything goes wrong.
		        new DBU_TaskMessage(e, m_env, this.m_utmOfInvoker).display();
	        }
	}

    
    /**
     * If the job list grid was loaded with a specific job filter, this method
     * can figure out those settings and take the next action the user 
     * would have probably desired.
     * 
     * @return true if everything went OK.  false if the method could not continue.
     * 
     * @pre The m_jlb and UTM have already been set up.
     */
    private boolean preloadDataForFilter()
    {
        // Local copies, so nulls can become "" here without changing the stored filters.
        String jobNameFilter = this.m_jobNameFilter;
        String jobUserFilter = this.m_jobUserFilter;
        String jobNumberFilter = this.m_jobNumberFilter;
    
        // when none of the names are specified and the caller did not 
        // specify any job, then there's no preloading to do.    	
        if ((jobNameFilter == null) && 
            (jobUserFilter == null) &&
            (jobNumberFilter == null))
        {
            return true;
        }
        else
        {
            // correct null values so we don't have to repeatedly test
            // for null.
            if( jobNameFilter == null )
            {
                jobNameFilter = ""; //$NON-NLS-1$
            }
            if( jobUserFilter == null )
            {
                jobUserFilter = ""; //$NON-NLS-1$
            }
            if( jobNumberFilter == null )
            {
                jobNumberFilter = ""; //$NON-NLS-1$
            }
        }

        
        // A "*" in any filter makes this a wildcard search. A "not found" message is given only
        // when every filter is exact.
        boolean bGotRealValues = ((jobNameFilter.indexOf("*") < 0) &&    //$NON-NLS-1$ 
        		              (jobUserFilter.indexOf("*") < 0) &&    //$NON-NLS-1$
        		              (jobNumberFilter.indexOf("*") < 0));  //$NON-NLS-1$
 
        m_jlb.load();

        // now that the bean has loaded the values, check the number
        // of rows that came back.  If only one entry comes back then 
        // simulate the caller having selected ONLY THAT ROW and ask the
        // next question the user might want.
        //
        
        int numRowsLoaded = m_jlb.getJobListGridRowCount();

        Job localJob = null;

        // With no rows the panel still opens, showing an empty grid.
        if(numRowsLoaded <= 0)
        {
            if(bGotRealValues)
            {
                // no wildcards were given, so report that the exact job was not found.
            	StringBuffer jobName = new StringBuffer(32);
            	// Built as number/user/name, for example 012345/USERA/JOBA.
            	jobName.append(jobNumberFilter);
            	jobName.append("/"); //$NON-NLS-1$
            	jobName.append(jobUserFilter);
            	jobName.append("/"); //$NON-NLS-1$
            	jobName.append(jobNameFilter);
        		new DBU_TaskMessage(MessageFormat.format(m_env.getString("JOB_NOT_FOUND"),jobName.toString()), //$NON-NLS-1$
									m_env, this.m_utmOfInvoker).display();
            }
        	return true;
    	}
        // Exactly one match is treated as if the user had selected it. With several matches the
        // user picks one.
        if(numRowsLoaded == 1)
        {
	    	ItemDescriptor[] rowObjects = m_jlb.getJobListGridRowAt(0);

	        // get the first object in the row which is a Job Object
	        localJob = (Job)rowObjects[0].getUserObject();
    
	        // obtain a new DBU_Job from the Job so we can call methods on it.
	    	m_jobForJobGridActions = localJob;
            m_dbJobForJobGridActions = new DBU_Job(m_jobForJobGridActions); 

        	try
        	{	
        		 retrieveSQL(false);	
        	}
        	catch(Exception exception)
            {
                // display the msg to the user and do nothing.
                new DBU_TaskMessage(exception, m_env, this.m_utmOfInvoker).display();
                
                // Makes show() dispose the task manager instead of displaying the panel.
                return false; 
            }        
        }
    
        return true;
    }
    

    public void setJobNameFilter (String jobNameFilter)
    {
    	m_jobNameFilter = jobNameFilter;
    }
    public String getJobNameFilter ()
    {
    	return this.m_jobNameFilter;
    }
    
    public void setJobUserFilter (String jobUserFilter)
    {
    	m_jobUserFilter = jobUserFilter;
    }
    public String getJobUserFilter ()
    {
    	return this.m_jobUserFilter;
    }
    
    public void setJobNumberFilter (String jobNumberFilter)
    {
    	m_jobNumberFilter = jobNumberFilter;
    }
    public String getJobNumberFilter ()
    {
    	return this.m_jobNumberFilter;
    }

	
	public void actionPerformed (TaskActionEvent tae)
	{
	    try
	    {
	    	String command = tae.getActionCommand();
	
            if( command.equals(SHOW_DETAILS_ACTION) )
            {
    	    	retrieveSQL(false);
            }
	        else if( command.equals(JOBLOG_ACTION) )
	        {
	        	showJobLog();
	        }
	        else if( command.equals(END_JOB_ACTION) )
	        {
	        	endJob();
	        }
	        else if( command.equals(COLUMNS_BTN) )
	        {
	        	manageJobGridActions(false);  // disable this
	        }
	        else if( command.equals(REFRESH_BTN) ||
	        		 command.equals(APPLY_BTN))
	        {
	        	// The grid is reloaded, so the previous selection no longer applies and the job
	        	// fields are cleared.
	        	manageJobGridActions(false);  // disable this, select none
	
	        	this.m_jobForJobGridActions = null;
	            this.m_dbJobForJobGridActions = null;
	        }
	        else if( command.equals(WORK_WITH_SQL_ACTION)  ||
	        		 command.equals(WORK_WITH_SQL_STMT_ACTION)  )
	        {
				// Create a script object holding the script for the current job
				DBU_Script scriptObject = new DBU_Script();
				
				// The script is built for the job whose details were last retrieved, which can
				// differ from the job currently selected in the grid.
				DBU_ScriptOperation cancel = new DBU_ScriptOperation(0,
				        										 0,
				        										 this.m_caller.getScript( this.m_currentSQLDetails.getJob(), 
				        										 						  						m_bIncludeDetailsInScript),
				        										 true,
				        										 "",
				        										 getDatabaseConnection());
				
				//Add the statements to the script
				scriptObject.addElement(cancel);
				
				// show the Work with SQL panel.
				scriptObject.show();
				
			    // The include-details choice is saved to the registry only when Work with SQL is
			    // opened.
			    m_attributesPref.setRegistryBooleanValue(m_bIncludeDetailsInScript);
	        }
	        else if( command.equals(VISUAL_EXPLAIN_ACTION) || 
	        		 command.equals(VISUAL_EXPLAIN_STMT_ACTION) )
	        {
	        	callVisualExplain(); 
	        }
	        else if( command.equals(REFRESH_DETAILS_ACTION) || 
	        		 command.equals(REFRESH_DETAILS_STMT_ACTION) )
	        {
	        	retrieveSQL(true);	
	        }
	        else if( command.equals(EXPLAIN_SQL_ACTION) || 
	        		 command.equals(EXPLAIN_SQL_STMT_ACTION) )
	        {
	        	if( m_currentSQLDetails != null )
	        	{
	        		DBU_DatabaseObject dbo = m_currentSQLDetails.getExplainSQLObject();

	        		if( dbo != null )
	        		{
	        			new DBF_ExplainSQL(dbo, m_utm, getDatabaseConnection()).run();
	        		}
	        	}
	        }
	        else if( command.equals(SHOW_QUERY_OPTIONS_ACTION) ||
	        		 command.equals(SHOW_QUERY_OPTIONS_STMT_ACTION) )
	        {
	        	if( m_currentSQLDetails != null )
	        	{
	        		String optionsFile = m_currentSQLDetails.getQualifiedQueryOptionsFile();
	        		
	        		if( optionsFile != null )
	        		{
	        			String optionsSchema = m_currentSQLDetails.getQueryOptionsSchemaName();
	        			
	        			// if the attrs are in QTEMP, we can't do much with them
	        			// at this time.
	        			if( ! DBU_NameConstants.QTEMP.toDisplay().equals(optionsSchema) )
	        			{
	        				StringBuffer selectSQL = new StringBuffer(1000);
	        				
	        				selectSQL.append("SELECT * FROM "); //$NON-NLS-1$
	        				selectSQL.append(optionsFile);
	        				
	    					DBF_ResultSetViewerOptions resultSetOptions = 
	    						new DBF_ResultSetViewerOptions(
	    								selectSQL.toString(),  // $NON-NLS-1
	    								true,
	    								"com/ibm/as400/opnav/dbutil/changequeryattributes16.gif", // $NON-NLS-1
	    								MessageFormat.format(m_env.getString("PANEL_TITLE_QUERY_OPTIONS"),optionsFile), // $NON-NLS-1
	    								"com/ibm/as400/opnav/dbfunction/DBFMRI/DBF_Change_Query_Attributes.SPECIFY_OPTIONS_FILE_CHK.html", // $NON-NLS-1
	    								false,
	    								m_utm,
	    								getDatabaseConnection());
	
	    					DBF_ResultSetViewer rsv = new DBF_ResultSetViewer(resultSetOptions);
	
	    					rsv.show();
	        			}
	        		}
	        	}
	        }
	        else if( command.equals(INCLUDE_DETAILS_OPTION)  )
	        {
	        	// The two include-details items share one flag. Toggle it, then set the other item
	        	// to match.
	        	m_bIncludeDetailsInScript = ! m_bIncludeDetailsInScript;
	        	
	        	m_utm.setSelected(INCLUDE_DETAILS_STMT_OPTION, m_bIncludeDetailsInScript);
	        }
	        else if( command.equals(INCLUDE_DETAILS_STMT_OPTION)  )
	        {
	        	m_bIncludeDetailsInScript = ! m_bIncludeDetailsInScript;
	        	
	        	m_utm.setSelected(INCLUDE_DETAILS_OPTION, m_bIncludeDetailsInScript);

	        }
	        else
	        {
    			// Unmatched commands are only traced; nothing is shown to the user.
    			DBU_Tools.trace("An action listener was added but not implemented for " +  //$NON-NLS-1
    							command);
	        }
	    } 
	    catch(Exception exception)
	    {
	        // display the failure msg to the user.
	        new DBU_TaskMessage(exception, m_env, this.m_utm).display();    
	    }
	}
	
	/**
	 * Returns the environment for the database of the job in focus, creating and caching one per
	 * database name. Any failure falls back to m_env, including having no details loaded, which
	 * throws inside the try.
	 */
	private DBU_Environment getDatabaseConnection ()
	{
		DBU_Environment env = m_env;		
		
		// try to use the connection associated with that job.
		try
		{
	    	String jobsDatabaseName = m_currentSQLDetails.getDatabaseName();
			
			if( jobsDatabaseName != null )
			{
				jobsDatabaseName = jobsDatabaseName.toUpperCase(Locale.ENGLISH);
			
		    	env = (DBU_Environment)m_connectionPool.get(jobsDatabaseName);

			    if (env == null)
				{
				    DBU_Database dbo = new DBU_Database(DBU_NameFactory.createSQLIdentifier(
				                                        jobsDatabaseName,
				                                        DBU_NameContainer.QSYS_QADBXRMTNM.DBXRDBN), "");                 //$NON-NLS-1$
	
					dbo.retrieveData(m_env);
	
					// any exception here falls back to the dedicated environment.
						
					// create a new environment and a connection from it.
					env = new DBU_Environment(m_env.getCciContext(),dbo, false, false, null);

					// Cached only after retrieveData and construction both succeed, so a failed
					// lookup is attempted again on the next call.
					m_connectionPool.put(jobsDatabaseName, env);
				}
			}
		} 
		catch(Exception exception)
		{
			DBU_Tools.trace("Exception attempting to switch to job's database connection",exception);     //$NON-NLS-1
			env = m_env;
		}
		    
	    return env;
	}
	
    /**
     * Only the first selected row is used, and column 0 of that row carries the Job. An empty
     * selection clears both job fields, which disables the job actions.
     */
    public void selectionChanged(TaskSelectionEvent tse){          
	     
	    String elementName = tse.getElementName();
	
	    // If selection changed in grid, see if we should enable job actions
	    if(elementName.equals(JOB_LIST_GRID))
	    {

	    	int[] selected = m_utm.getSelectedRows(elementName);
	
	    	if(selected == null)
	        {
	    		return;  // no selection to be had
	        }
	    	
	    	if(selected.length > 0)
		    {
		    	// get first selected row
		    	ItemDescriptor[] objects = m_jlb.getJobListGridRowAt(selected[0]);
		
		        // get the first object in the row which is a Job Object
		    	m_jobForJobGridActions = (Job) objects[0].getUserObject();
	
		        // obtain a new DBU_Job from the Job so we can call methods on it.
		    	m_dbJobForJobGridActions = new DBU_Job(m_jobForJobGridActions);
		    }
	    	else
	    	{
	        	m_jobForJobGridActions = null;
	            m_dbJobForJobGridActions = null;
	    	}
	
	        boolean enableActions = (m_jobForJobGridActions != null);
	        
	        // make the job-in-focus based actions consistent with the job selection
        	manageJobGridActions(enableActions);
	    }
    }
    
    /**
     * Scroll the selected job into view.
     */
    private void highlightSelectedJob()
    {
    	// highlighting isn't terribly important to this function so back off silently
    	// on any error.
    	try
    	{
	        // A null selection is treated like no selection.
	        int[] jobListGridSelection = m_utm.getSelectedRows(JOB_LIST_GRID);
	
	        if( jobListGridSelection == null )
	        {
	        	return;
	        }
	
	        if( jobListGridSelection.length > 0 )
	        {
	    		// ensure that the selected row is visible
	    		m_utm.ensureIndexIsVisible(JOB_LIST_GRID, jobListGridSelection[0]);
	        }
    	}
    	catch(Exception e)
    	{
    		// back off, don't really care.
    	}
    }

    
    private void manageJobGridActions(boolean enable)
    {
    	// Show details, job log and end job are always enabled or disabled together.
    	m_utm.setEnabled(SHOW_DETAILS_ACTION, enable);
    	m_utm.setEnabled(JOBLOG_ACTION, enable);
    	m_utm.setEnabled(END_JOB_ACTION, enable);
    }
    
    /**
     * Work with SQL and Visual Explain need a statement. Explain SQL needs an explain object.
     * Query options need an options file outside QTEMP. Refresh needs any details at all.
     */
    private void manageStatementActions()
    {
		boolean jobHasStatement = 
			(m_currentSQLDetails != null) && m_currentSQLDetails.hasSQLStatement();
	
		boolean enableIt = jobHasStatement;
		
		    	
		m_utm.setEnabled(WORK_WITH_SQL_ACTION, enableIt);
		m_utm.setEnabled(VISUAL_EXPLAIN_ACTION, enableIt);

		m_utm.setEnabled(WORK_WITH_SQL_STMT_ACTION, enableIt);
		m_utm.setEnabled(VISUAL_EXPLAIN_STMT_ACTION, enableIt);

		boolean enableExplainSQL = false;
		boolean queryOptionsFileAvailable = false;
		
		if( m_currentSQLDetails!=null )
		{
			if( m_currentSQLDetails.getExplainSQLObject() != null )
			{
				enableExplainSQL = true;
			}
			
			if( m_currentSQLDetails.getQualifiedQueryOptionsFile() != null )
			{
				// if the attrs are in QTEMP, we can't do much with them
    			// at this time.
				if( ! DBU_NameConstants.QTEMP.toDisplay().equals(m_currentSQLDetails.getQueryOptionsSchemaName()) )
    			{
					queryOptionsFileAvailable = true;
    			}
			}
		}
		
		m_utm.setEnabled(EXPLAIN_SQL_ACTION, enableExplainSQL);
		m_utm.setEnabled(EXPLAIN_SQL_STMT_ACTION, enableExplainSQL);


		m_utm.setEnabled(SHOW_QUERY_OPTIONS_ACTION, queryOptionsFileAvailable);
		m_utm.setEnabled(SHOW_QUERY_OPTIONS_STMT_ACTION, queryOptionsFileAvailable);

		boolean logDetailAvailable = m_currentSQLDetails != null;
		
		m_utm.setEnabled(REFRESH_DETAILS_ACTION, logDetailAvailable);
		m_utm.setEnabled(REFRESH_DETAILS_STMT_ACTION, logDetailAvailable);
    }

    
    /**
     * A forced refresh targets the job last retrieved, even if the grid selection changed since.
     * Otherwise the selected job is used. Details are fetched first, then the rows are rebuilt,
     * the elements refreshed, and action states updated.
     */
    private void retrieveSQL(boolean bForceRefresh) throws Exception
    {
    	highlightSelectedJob();

    	DBU_Job retrievalTarget;
    	
    	if( bForceRefresh && (m_currentSQLDetails!=null) )
    	{
    		// refresh details for the job last requested.
    		retrievalTarget = m_currentSQLDetails.getJob();
    	}
    	else
    	{
    		// otherwise retrieve for the job last selected.
    		retrievalTarget = m_dbJobForJobGridActions;
    	}
    	
        m_currentSQLDetails = this.m_caller.retrieveSQL( retrievalTarget, true);
		
	    // populate the main attr grid pane.
        this.loadAttributes();
	    
	    // refresh the grids.
	    m_utm.refreshElement(ATTRIBUTES_GRID);
	    m_utm.refreshElement(SQL_STATEMENT);
	    
	    this.manageStatementActions();

    }
    
    // ***
    // Method to launch the joblog dialog
    // ***
    private void showJobLog () throws Exception
    {
		highlightSelectedJob();

		// Call the Job method to show the job log
    	m_dbJobForJobGridActions.showJobLog( m_env);
    }
    
    // ***
    // Method to end a selected job
    // ***
    private void endJob () throws Exception
    {
		highlightSelectedJob();
		
		// Query user
		int promptResponse = new DBU_TaskMessage(m_env.getString("END_JOB_PROMPT"), //$NON-NLS-1$
		                                          4,
		                                          m_dbJobForJobGridActions.getQualifiedJobName(0, false, true, true),
		                                          3,
		                                          m_env, m_utm).display();

		if (promptResponse != 3)
		{
		    return;
		}
	
		// If ending the job throws, the exception reaches actionPerformed, which displays it, and
		// the success message is skipped.
		m_jobForJobGridActions.end(0);
	
		// If we get here, the END succeeded and we should display a message 
		String message = m_env.getString("JOB_ENDED_SUCCESSFULLY");
		
	    new DBU_TaskMessage(message, 2, 0, m_env, m_utm).display();

	    // The ended job stays selected, so its actions are turned off.
	    manageJobGridActions(false); // no job selected, cannot act on it
    }
    
    /**
     * From V5R4 on, a plan cache snapshot filtered to this one job is created in QTEMP and passed
     * to Visual Explain together with the QQJFLD value of the matching row. Older releases get
     * only the statement text and the job.
     */
    private void callVisualExplain()
	{

    	DBU_Environment visualExplainEnv  = getDatabaseConnection();
    	
    	if( visualExplainEnv.atVRMOrHigher(DBU_Constants.V5R4M0) )
    	{
        	/**
        	 * in V5R4 and higher a plan cache snapshot will be created to pass
        	 * context for this instant in time to VE.
        	 */
    		byte[] masterQQJFLD = new byte[0];
    		
    		DBU_PerfMonitor tempSnapshot = null;
    		
    		String newSnapshotLib = "QTEMP";  //$NON-NLS-1
    		
    		try
    		{
        		// Create a new name for the snapshot that doesn't exist yet.
        		DBU_PerfMonitorSPCaller caller = new DBU_PerfMonitorSPCaller(visualExplainEnv);
    			// A fresh name keeps the new snapshot from colliding with an existing monitor.
    			String snapName = DBU_PerfMonitorTools.generateUniqueMonitorName(visualExplainEnv);
    			
    			boolean newSnapshotSucceeded = caller.registerDetailedMonitorOrSnapshot(snapName,
    																					newSnapshotLib,
    																					"PLAN CACHE SNAP SHOT");
    			if( ! newSnapshotSucceeded )
    			{
    				String title = visualExplainEnv.getString("REGISTER_FAILED");
    				new DBU_TaskMessage(title, 
										1, 
										2, 
										visualExplainEnv,
										m_utm).display();
    				return;
    			}

    			// the snapshot was created.  capture the plancache into the empty snapshot.
    			String retrievedMonitorName = caller.getReturnStringTwo();
    			
	    		DBU_PlanCacheSPCaller dpcCaller = new DBU_PlanCacheSPCaller(visualExplainEnv);

	    		boolean jobOnly = true;
				dpcCaller.setFilterByJob(jobOnly);
				dpcCaller.setJobFilter( m_currentSQLDetails.getJob());

				// perform the capture of the plan cache
				dpcCaller.saveToSnapshot(newSnapshotLib,retrievedMonitorName,true);

				// simulate old-style retrieval of this snapshot...
				tempSnapshot = new DBU_PlanCacheSnapshot(snapName, newSnapshotLib);                  
		        tempSnapshot.retrieveData(visualExplainEnv);
		        
		        // Plan cache snap shots themselves are not job-based, but this snapshot came
		        // from only one job, so it actually is.
		        tempSnapshot.setJobNames(m_currentSQLDetails.getJob().getQualifiedJobName(1,
		        																		  true,
		        																		  false,
		        																		  false));
		        

				
				/**
				 * Now that the snapshot is saved at the IBM i server, we need to
				 * get the QQJFLD for the eventual call to VE.
				 */
		        
		        // query the plan cache snapshot that we just created in the QTEMP library and pull across
		        // the info about the entry we actually want to VE.
				String sqlQuery = "SELECT QQJFLD FROM QTEMP"+visualExplainEnv.getSeparator()+retrievedMonitorName+" WHERE QQRID = '1000'"; 

		        DBU_Tools.trace("QQJFLD Lookup Query: "+sqlQuery);
		        Statement qqjfldStmt = visualExplainEnv.getConnection().createStatement();
		        try
		        {
		        ResultSet qqjfldRS = qqjfldStmt.executeQuery(sqlQuery);

		        if (qqjfldRS.next())
		        {
		              masterQQJFLD = qqjfldRS.getBytes(1);
		        }
		        else
		        {
		              String bigMessage = visualExplainEnv.getString("NO_SQL_FOUND_IN_CURRENT_JOB");
		      		new DBU_TaskMessage(bigMessage, 
											2, 
											2, 
											visualExplainEnv,
											this.m_utm).display();
		      		
		      		return;
		        }
		        qqjfldRS.close();
		        }
		        finally
		        {
		            qqjfldStmt.close();
		        }
        		
    		}
    		catch(Exception e)
    		{
    			new DBU_TaskMessage(e, visualExplainEnv, m_utm).display();
    		}
    		
            // tempSnapshot is set only after the capture succeeded. If an exception occurs after
            // it is set, Visual Explain still launches, with an empty QQJFLD.
            if (tempSnapshot==null)
            {
            	DBU_Tools.trace("Failed to retrieve info for the plan cache snapshot.");
                return;
            }
            
            // do the actual launch of VE.
		    DBV_App.launchVE("EXPLAIN_WHILE_RUNNING",
		    				 visualExplainEnv, 
		    				 "ENV_SHARE_IF_POSSIBLE", 
		    				 tempSnapshot,
		    				 m_currentSQLDetails.getJob(), 
		    				 true,
		    				 masterQQJFLD,
		    				 m_currentSQLDetails.getSQLStatement());
    		
    	}
    	else
    	{
		    // On releases before V5R4 no snapshot is made; Visual Explain gets only the statement
		    // text and the job.
		    DBV_App.launchVE(visualExplainEnv,
				     m_currentSQLDetails.getSQLStatement(),
				     m_currentSQLDetails.getJob());                      
    	}
	}

    
	// fields for attributes grid
    public void setSQLStatement(String sSQLStatement) throws IllegalUserDataException
    {
    	m_sSQLStatement = sSQLStatement;
    }

    public String getSQLStatement()
    {
        return m_sSQLStatement;
    }

    
	public void setSQLAttributesSelection(int[] values) throws com.ibm.ui.framework.IllegalUserDataException
	{
    	m_iSQLAttributesSelection = values;
	}

    public int[] getSQLAttributesSelection()
    {
        return m_iSQLAttributesSelection;
    }

	
    public void setSQLAttributesRowAt(int row, ItemDescriptor[] value) throws IllegalUserDataException 
    {
        m_idSQLAttributes[row] = value;
    }

    public ItemDescriptor[] getSQLAttributesRowAt(int row) 
    {
        return m_idSQLAttributes[row];
    }

    /**
     * The number of rows actually built, which can be smaller than the array length.
     */
    public int getSQLAttributesRowCount()
    {
        return m_numAttributesToDisplay;
    }

    public int getSQLAttributesRowStatus() 
    {
        return 3;
    }

    public ColumnDescriptor[] getSQLAttributesRowStructure() 
    {
        return m_cdSQLAttributesStructure;
    }
    
    /**
     * @return The capabilities of this data bean. <i>null<i> values indicate the default capabilities of the DataBean should be used.
     */
    public Capabilities getCapabilities()
    {
        // The default capabilities are being used
        return null;
    }


    /**
     * Verify the changes made to the properties
     * @exception com.ibm.ui.framework.IllegalUserDataException is thrown when invalid data is provided
     */
    public void verifyChanges() throws com.ibm.ui.framework.IllegalUserDataException
    {
        // nothing to verify at this time.
    }

    
    /**
     * Load those properties fields for which this method is implemented.
     */
    public void load()
    {
	    // Resets to an empty grid and puts back the sentinel structure, so the next
	    // loadAttributes() builds the columns again. Both include-details menu items start from
	    // the saved preference.
	    m_sSQLStatement = ""; //$NON-NLS-1$
	    
	    m_idSQLAttributes  = new ItemDescriptor[0][0];
	    m_cdSQLAttributesStructure = EMPTY_COLUMN_DESCRIPTOR_ARRAY;
	    m_iSQLAttributesSelection = new int[0];
	    m_numAttributesToDisplay = 0;
	    
	    m_attributesPref = new CurrentSQLAttributesInScriptPreference(m_env);
		m_bIncludeDetailsInScript = m_attributesPref.getRegistryBooleanValue();
		
		// initialize the menu to the saved value stored in the registry.
        m_utm.setSelected(INCLUDE_DETAILS_OPTION, m_bIncludeDetailsInScript);        
        m_utm.setSelected(INCLUDE_DETAILS_STMT_OPTION, m_bIncludeDetailsInScript);        
    }

    
     
    /**
     * Nothing to save.
     */
    public void save() {}
	

	
	public void loadAttributes()
	{
        // The structure is rebuilt only while it is still the exact sentinel array, compared by
        // identity, which happens after each load(). Later calls keep the same two columns and
        // only reset their widths at the end.
        if( m_cdSQLAttributesStructure == EMPTY_COLUMN_DESCRIPTOR_ARRAY )
        {
            int col = 0;

            // set up the first two columns
            m_cdSQLAttributesStructure = new ColumnDescriptor[2];
            m_cdSQLAttributesStructure[col++] = new ColumnDescriptor("ATTRIBUTE_COL",  //$NON-NLS-1$
                    												 this.m_env.getString("DETAIL_COLUMN_HEADING")); //$NON-NLS-1$
			m_cdSQLAttributesStructure[col++] = new ColumnDescriptor("VALUE_COL",      //$NON-NLS-1$
					                                                 this.m_env.getString("VALUE_COLUMN_HEADING")); //$NON-NLS-1$
        
        }
        

        
        String valArr[] = null;
        
        // After this block m_sSQLStatement is never null. It holds either the retrieved text or
        // the localized "no statement available" message.
        m_sSQLStatement = null;     // assume not available
        
        if(m_currentSQLDetails != null)
        {
        	valArr = m_currentSQLDetails.getDisplayAttributes();
        }
        
        // the first entry holds the SQL statement text
        if(   (valArr != null) 
           && (valArr[0] != null) )
        {
        	m_sSQLStatement = valArr[0];
        }
        else
        {
	    	String bigMessage = m_env.getString("NO_STATEMENT_AVAILABLE");
        	m_sSQLStatement = bigMessage;
        }

    	int attrNameMaxLen = 0;
    	int attrValueMaxLen = 0;

    	// Fallback when no details exist: five slots whose positions follow the caller's attribute
    	// numbering. Slots 2 and 3 stay null and are skipped by the loop below, so only the job
    	// name and the retrieval time become rows.
    	if( valArr == null )
    	{
    		// do the bare minimum: statement, job name, two empty entries and retrieval time.
    		valArr = new String[5];
    		
    		valArr[0] = m_sSQLStatement;
    		
    		valArr[1] = m_dbJobForJobGridActions.getQualifiedJobName(1,
    																  false, // simple
    																  true, // quoted
    																  true); // all caps
    		valArr[2] = null;
    		valArr[3] = null;
    		
	        // A 12-hour clock with an AM/PM marker in the default locale, for example 02:05:09 PM.
	        SimpleDateFormat formatter = new SimpleDateFormat ("hh:mm:ss a"); //$NON-NLS-1$
	        Date currentTime = new Date();
	        String dateString = formatter.format(currentTime);          

    		valArr[4] = dateString;
    	}
    	
    	// Index 0 holds the statement text, which goes to the statement element and is never a
    	// grid row, so the grid starts at index 1.
    	int labelPosition = 1;  // start after sql stmt, which doesn't show in the grid

        StringBuffer attrNameStrBuf = new StringBuffer(1000);
        // Two rows are allocated per array entry, room for an attribute and a heading. Only the
        // first nRow rows are reported through getSQLAttributesRowCount, so trailing unused rows
        // are never displayed.
        m_idSQLAttributes = new ItemDescriptor[valArr.length * 2][2];
        int nRow = 0;

        // work the array of headers
        int lastAttrIdWithHeader = -1;  // no header shown yet

    	while(labelPosition < valArr.length)
    	{
    		// loop over each attribute.  generate header info as well as
    		// attribute name and value info.
            if(valArr[labelPosition] != null)
            {
                // The label is looked up by array position, so the positions in valArr must match
                // the caller's attribute numbering.
                String attributeName = 
                	m_caller.getDisplayAttributeName(labelPosition);
    			
                String attributeValue = valArr[labelPosition];

                // do some extra work to print headings in our recommended style.
                if( m_currentSQLDetails != null )
                {
                	int headerAttrId = m_currentSQLDetails.getHeaderForAttribute(labelPosition);
                  	// -1 means the attribute has no heading. A heading row is emitted only when
                  	// the id differs from the last one shown, so a run of attributes under the
                  	// same heading gets a single heading row.
                  	if( (headerAttrId != -1) &&
                  		(headerAttrId != lastAttrIdWithHeader) )
                  	{
                  		// next heading would follow this attribute and hasn't been 
                  		// displayed yet.  So add a " Header " pair to the dump.
                  		
                  		lastAttrIdWithHeader = headerAttrId;
                  		
                  		// The heading id is itself an attribute position, so its label comes from
                  		// the same lookup as ordinary attribute names.
                  		String attrHeaderName = m_caller.getDisplayAttributeName(headerAttrId);

                  		// the first column will show a left justified heading label.
                		ItemDescriptor idAttr = new ItemDescriptor(makeItemName("HDR_",nRow,attrNameStrBuf), formatHeader(attrHeaderName,attrNameStrBuf));  //$NON-NLS-1$
                		idAttr.setHintText( attrHeaderName );
                        this.m_idSQLAttributes[nRow][0] = idAttr;

                        // the value column of a header row stays blank
                        this.m_idSQLAttributes[nRow][1] = new ItemDescriptor(makeItemName("HDRBLANK_",nRow,attrNameStrBuf), ""); //$NON-NLS-1$
                       
                        // row is now used, move next row.
                    	nRow++;
                  	}
                }
                	

 
            	// if the length of the attribute name is greater than the previous
            	// max, save this as the new max.
            	if( attributeName.length() > attrNameMaxLen )
            	{
            		attrNameMaxLen = attributeName.length();
            	}

            	// does the value part make the overall display wider ?
            	if( attributeValue.length() > attrValueMaxLen )  
            	{
            		attrValueMaxLen = attributeValue.length();
            	}

        		// Add the attribute name..
        		ItemDescriptor idAttr = new ItemDescriptor(makeItemName("ATTR_",nRow,attrNameStrBuf), attributeName);  //$NON-NLS-1$
        		idAttr.setHintText( attributeName );
        		idAttr.setImageSrc("com/ibm/as400/opnav/dbutil/immutableproperty.gif"); // mark the attribute as read-only
                this.m_idSQLAttributes[nRow][0] = idAttr;
				      	
                // and the attribute value
                idAttr = new ItemDescriptor(makeItemName("VALUE_",nRow,attrNameStrBuf), attributeValue);  //$NON-NLS-1$
                this.m_idSQLAttributes[nRow][1] = idAttr;
             
                // row is now used, move next row.
            	nRow++;
            }
            
            labelPosition++;
    	}
       
	    // count the rows that were built so we display exactly those.
	    m_numAttributesToDisplay = nRow;
	    
	    // Column widths are clamped: the name column to 10..20 and the value column to at least 10
	    // with no upper limit. Longest name 35, longest value 4 gives widths 20 and 10; longest
	    // name 6, longest value 120 gives 10 and 120.
	    if(attrNameMaxLen > 20)
	    {
	    	attrNameMaxLen = 20;
	    }
	    if(attrNameMaxLen < 10)
	    {
	    	attrNameMaxLen = 10;
	    }
	    
	    if(attrValueMaxLen < 10)
	    {
	    	attrValueMaxLen = 10;
	    }
	    
	    m_cdSQLAttributesStructure[0].setDefaultWidth(attrNameMaxLen);
	    m_cdSQLAttributesStructure[1].setDefaultWidth(attrValueMaxLen);
		
	}
	

    /**
     * Use the string buffer (which is assumed repeatedly used over the life of
     * the foregoing process) to efficiently construct a candidate name
     * 
     */
    private String makeItemName(String prefix, 
    							int row, 
    							StringBuffer buf)
    {
    	// The buffer is shared across all names built in one loadAttributes() pass, so it is
    	// cleared first. toString() hands back a separate String, so earlier names survive reuse.
    	// Row indexes keep names unique, such as ATTR_3 and VALUE_3, or HDR_2 and HDRBLANK_2.
    	buf.setLength(0);
    	
    	buf.append(prefix);
    	buf.append(row);
    	
    	return buf.toString();
    }
    
    private String formatHeader(String hdrString, StringBuffer buf) 
    {
    	// headers are indicated with two HTML tokens, bold face and non-breaking spaces
    	buf.setLength(0);
    	
		buf.append("<html><b>");  //$NON-NLS-1$
		// Spaces become non-breaking so the bold heading does not wrap in its cell. "Query
		// Options" becomes "<html><b>Query&nbsp;Options</b></html>".
		buf.append(hdrString.replaceAll(" ", "&nbsp;")); //$NON-NLS-1$ //$NON-NLS-2$
		buf.append("</b></html>");  //$NON-NLS-1$
		
		return buf.toString();
	}
    
	/**
     * Returns the copyright notice.
     */
    public static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";
    }

}
