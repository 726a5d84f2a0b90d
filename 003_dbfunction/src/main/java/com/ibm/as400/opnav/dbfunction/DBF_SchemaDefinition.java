/*
 * Drives the new-schema dialog: show builds a fresh DBF_SchemaDefinitionBean, wraps it in a
 * UserTaskManager panel and invokes it, while actionPerformed reacts to the panel's buttons. On
 * COMPLETE the bean's script is executed and, if the user asked, the new name is added to the
 * stored schema list; on SHOW_SQL_BUTTON the panel data is stored and the script shown.
 * bSchemaCreated carries the outcome back to show's caller. The query methods read the bean, so
 * they need show to have run first.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

public class DBF_SchemaDefinition implements TaskActionListener {

	private final String m_dialogName = "DBF_Create_Schema";	
	private DBU_Environment m_env;	
	private UserTaskManager m_utm;	
	private UserTaskManager m_utmOfInvoker;
	/**
	 * Chooses in show between a task parented on the invoker's manager and one built from the
	 * environment's user context.
	 */
	private boolean m_bModal;
	private DBF_SchemaDefinitionBean m_sdb = null;
    private boolean bSchemaCreated = false;
    /**
     * When set, show fills the name field from it and makes NAME read-only so the user cannot
     * change it.
     */
    private DBU_SystemIdentifier m_primedName = null;
	
	public DBF_SchemaDefinition(DBU_Environment p_env, UserTaskManager p_utmOfInvoker, boolean p_bModal) {
		m_env = p_env;
		m_utmOfInvoker = p_utmOfInvoker;
		m_bModal = p_bModal;
	}

	public DBF_SchemaDefinition(DBU_Environment p_env, UserTaskManager p_utmOfInvoker, boolean p_bModal, DBU_SystemIdentifier p_name) {
		m_env = p_env;
		m_utmOfInvoker = p_utmOfInvoker;
		m_bModal = p_bModal;
		m_primedName = p_name;
	}

	
	public boolean show() 
	{
		// A new bean per call, so panel values from an earlier show do not carry over;
		// bSchemaCreated, however, is never reset here.
		m_sdb = new DBF_SchemaDefinitionBean();
	    		
		try
		{
		    if(m_bModal)
		    {
		        m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", 
							            	m_dialogName,
							            	new DataBean[] { m_sdb }, 
							            	null, 
							            	m_utmOfInvoker);
		    }
		    else
		    {
		        m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", 
		                					m_dialogName, 
		                					new DataBean[] { m_sdb }, 
		                					m_env.getUserContext());
		    }
		    // get title for the DBF_SchemaDefinition panel
		    String title = MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_SCHEMA"), 
		                    new Object[] { m_env.getSystemAndDatabaseNameForTitle() });
		    m_utm.setCaptionText(m_dialogName, title);
		    m_utm.setCaptionImageSrc(m_dialogName, "com/ibm/as400/opnav/dbutil/library.gif");

			// for this script to be able to print out the SQL text
			m_sdb.setUTM(m_utm);
			m_sdb.setEnvironment(m_env);
			 
			m_utm.initializeDataBeans();

            //  Prime the name if provided
            if (m_primedName != null) {
                m_sdb.setName(m_primedName.toDisplay());                
                m_utm.setReadOnly("NAME", true);
            }
			
			m_utm.addTaskActionListener(this);
			m_utm.addCommitListener(this);
			m_utm.invoke();

		}
		catch (Exception e)
	    {
			// Errors while building the panel are shown against the invoker, since m_utm may not
			// exist yet; the button handlers use m_utm instead.
			DBU_TaskMessage tm = new DBU_TaskMessage(e,m_env,m_utmOfInvoker);
		    tm.display();
	    }
		
		// False if the user never completed successfully or an exception occurred while building
		// the panel.
		return bSchemaCreated;
	}

	public void actionPerformed(TaskActionEvent e) 
	{
		String actionCommand = e.getActionCommand();
	    					    
	    if(actionCommand.equals("COMPLETE"))
	    {			    
	        try
	        {
		        // A false result from execute(true) means the script did not succeed; that throw
		        // is caught just below, so a message is shown and the exception is thrown again.
		        if(m_sdb.getScript().execute(true)==false)
		        {
		            throw new IllegalUserDataException(); // so we will stay on the panel
		        }
	        }
	        catch (Exception exception)
	        {				        					        							
	            DBU_TaskMessage tm = new DBU_TaskMessage(exception,m_env,m_utm);
	            tm.display();

	            throw new IllegalUserDataException(); // so we will stay on the panel
	        }	

	        // Reached only after the script succeeded; a later failure adding to the schema list
	        // is reported but does not undo this.
	        bSchemaCreated = true;
	        if (m_sdb.isAddToListofLibs())
	        {
            	try
            	{
    	            DBU_SchemaListStoredProcedureCaller storedProc = new DBU_SchemaListStoredProcedureCaller(m_env);
    	            
    	            DBU_SystemIdentifier newSchemaName = m_sdb.getNameObj();
    	            	            
    	            storedProc.addToListOfSchemas(newSchemaName);
            	}
            	catch (Exception ex)
    	        {				        				                				        							
            	    DBU_TaskMessage tm = new DBU_TaskMessage(ex,m_env,m_utm);
            	    tm.display();
            	}
	        }	            	           
	    }
	    else if (actionCommand.equals("SHOW_SQL_BUTTON"))
	    {
	        try
	        {
	            // sync the current data on the panel to all data beans
	            m_utm.storeAllElements();
	            // show the SQL
	            m_sdb.getScript().show();
	        }
	        catch (Exception exception)
	        {				        					        							
	            DBU_TaskMessage tm = new DBU_TaskMessage(exception,m_env,m_utm);
	            tm.display();
	        }	        
	    } 		    
	}
	
	// Whether the new schema is added to the list of schemas
	public boolean isNewSchemaAddedToList() {
		// m_sdb is created in show, so this getter and the two below need show to have been called
		// first.
		return m_sdb.isAddToListofLibs();
	}

	// Whether the new object is not created as a standard library
	public boolean isNewObjectASchema() {
		return !m_sdb.isCreateAsStdLibrary();
	}

	// Get the name entered for the schema
	public String getName() {
		return m_sdb.getName();
	}
	
    private static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
    }
}
