package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.db2.tools.common.CommonTrace;
import com.ibm.db2.tools.common.CommonUIManager;
import com.ibm.db2.tools.common.support.AssistManager;
import com.ibm.db2.tools.sqlassist2.SQLAssist2;
import com.ibm.db2.tools.sqlassist2.support.SAClientOptions;
import com.ibm.db2.tools.sqlassist2.support.SATableFilter;
import com.ibm.db2.tools.sqlassist2.support.UnsupportedSQLException;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ElementManager;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.FocusManager;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Supplies the SQLAssist2 main panel to the task framework and listens for its OK and cancel
 * actions. The SQLAssist2 instance is built on the first successful launch and reused on later
 * ones.
 */
public class DBF_SQLAssist implements TaskActionListener, ElementManager {
	
	private final String m_dialogName = "SQL_Assist";	
	private boolean m_bInitialized = false;	
	private DBU_Environment m_env;	
	public SQLAssist2 m_SQLAssist;
	private boolean m_userCommited = false;	
	private String m_sqlToPrompt = "";

	public DBF_SQLAssist(DBU_Environment p_env) {
		m_env = p_env;
	}

	public void launchSQLAssist(UserTaskManager p_utmOfInvoker) {

		m_userCommited = false;
		try {			
            if (m_bInitialized == false) {
               	// set up the trace facility during initializing
    	        CommonTrace.set(1);
    	        CommonTrace.set(9);

    	        // Trace output is limited to these packages.
    	        Vector filterVector = new Vector();
                filterVector.addElement("com.ibm.db2.tools.sqlassist2");
                filterVector.addElement("com.ibm.etools.sqlmodel");                   
                CommonTrace.setFilter(filterVector);
    	        AssistManager.setLocalePolicy("OS");
                AssistManager.setLanguagePolicy("OS");
                                         
                // Captured before CommonUIManager.initialize, because initialize may replace the
                // focus manager; a later capture would only restore the replacement.
                FocusManager focusManager = FocusManager.getCurrentManager();
                DBU_Tools.trace("Start initting Common UI");            	
                CommonUIManager.initialize();
          	  // initializing may change the FocusManager, so set it back to what it was
          	  DBU_Tools.trace("Done initting Common UI");  
          	  
          	  FocusManager.setCurrentManager(focusManager);
          	  
          	  // The assist is limited to building SELECT statements; it can neither run SQL nor
          	  // connect on its own. Its connection always comes from m_env.
          	  SAClientOptions props = new SAClientOptions();
                props.setProperty("DEFAULT_STATEMENT_TYPE", SAClientOptions.SELECT);
                props.setProperty("SUPPORT_BUTTON_AREA", "FALSE");
                props.setProperty("SYSTEM_EXIT_ON_CLOSE", "TRUE");                
                props.setProperty("ALLOW_RUN_SQL", "FALSE");
                props.setProperty("ALLOW_EDIT_SQL", "TRUE");
                props.setProperty("ALLOW_USER_CONNECT", "FALSE");
                props.setProperty("SELECT_ONLY", "TRUE");
                                                          
                m_SQLAssist = new SQLAssist2(new JFrame(), props);                
                                                
                // The connection and schema filter are set before initUI, so the first build
                // already uses them.
                m_SQLAssist.setConnection(m_env.getConnection());
                
                setInitialSchemaList();
                DBU_Tools.trace("Start initting SQL Assist UI");

                DBU_Tools.trace("Doing first time init of SQL Assist UI");
                m_SQLAssist.initUI();
            }
            else
            {
                // refresh it
                DBU_Tools.trace("Start initting SQL Assist UI");
                DBU_Tools.trace("Doing refresh of SQL Assist UI");
                // A later launch only refreshes the UI; the schema filter from the first launch is
                // not reloaded.
                m_SQLAssist.refreshUI();
            }            

            DBU_Tools.trace("Done initting SQL Assist UI");
            // Set only after init or refresh succeeds. If an exception is thrown earlier, the next
            // launch runs the full first-time setup again.
            m_bInitialized = true;
            // if with default statement, set Assist to show this statement
            String initialStatement = getSQLToPrompt();
            // m_sqlToPrompt starts as "", which means nothing to prompt. A null value would throw
            // here and be shown as a message by the outer catch.
            if (initialStatement.equals(""))
            {
                m_SQLAssist.resetQuery();
                DBU_Tools.trace("No prompting so reseting the query in SQL ASSIST");
            }
            else
            {
                try
                {
                    DBU_Tools.trace("Prompting a query in SQL ASSIST");
                    m_SQLAssist.setSQL(initialStatement);
                }
                catch (UnsupportedSQLException usqle)
                {
                    // if the SQL Assist does not support the statement, reset to empty
                    m_SQLAssist.resetQuery();
                  
                    //say, the SQL Assist does not support this statement
                    DBU_TaskMessage tm = new DBU_TaskMessage(m_env.getString("SQLASSIST_DOES_NOT_SUPPORT_THIS_STATEMENT"),m_env,p_utmOfInvoker);
                    tm.display();
                    
                    // The panel is not opened after an unsupported statement.
                    return;
                }
                
            }
            
            // Start the task that shows the SQL Assist panel
            Properties panelContext = new Properties();
            
            panelContext.put("SQLAssist.ELEMENTMANAGER", this); // call back this class to do load/store
            
            UserTaskManager utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI",
                                                      panelContext, 
                                                      m_dialogName, 
                                                      new DataBean[]{null},
                                                      null,						    
                                                      p_utmOfInvoker);
            //get title for the DBF_SQLAssist panel   
           String title = MessageFormat.format(m_env.getString("PANEL_TITLE_SQL_ASSIST"), 
                    new Object[] { m_env.getSystemAndDatabaseNameForTitle() });
            utm.setCaptionText(m_dialogName, title);
            // Both listeners report through actionPerformed.
            utm.addCommitListener(this);            
            utm.addCancelListener(this);
            utm.invoke();
		}
		catch (Exception e)
	    {
		  // Every failure while launching is shown to the user and is not rethrown.
		  DBU_TaskMessage tm = new DBU_TaskMessage(e,m_env,p_utmOfInvoker);
		  tm.display();
	    }

	}
	
	/**
	 * A failed schema lookup is only traced; the filter list is then set empty. Each entry is cast
	 * to DBU_SystemIdentifier. This method always returns true.
	 */
	public boolean setInitialSchemaList() {
		Vector liblist = null;
		List l = new ArrayList();
		
		try {
			DBU_SchemaListStoredProcedureCaller storedProc = new DBU_SchemaListStoredProcedureCaller(m_env);
						
			liblist = storedProc.getUsersSchemaNameList();
		}
		catch (Exception e) {
			DBU_Tools.trace("Could not retrieve schema list", e);
		}
		
		if (liblist != null) {
			for (int i = 0; i < liblist.size(); ++i) {
				l.add(new SATableFilter( ((DBU_SystemIdentifier)liblist.elementAt(i)).toDisplay(), null));            
			}
		}
		
		m_SQLAssist.setTableFilterList(l);
		return true;
	}

	/**
	 * Only COMPLETE changes state. m_userCommited is reset at the start of each launch, so it
	 * reflects only the current session.
	 */
	public void actionPerformed(TaskActionEvent e) {

        String actionCommand = e.getActionCommand();
        DBU_Tools.trace("Action performed = " + actionCommand);  
           
        if (actionCommand.equals("CANCEL_BUTTON"))
        {
          // 3 types of Dispose for SQLAssist:
          // cancel button, OK button or x closing the window
          DBU_Tools.trace("DISPOSE ?? = another cancel button");          
        }
        else if(actionCommand.equals("COMPLETE")) // it's the OK button
        {
          DBU_Tools.trace("DISPOSE ?? = another OK button"); 
          // We are done after user commits
          m_userCommited = true;
        }
        else if(actionCommand.equals("CANCEL")) // x button
        {
         	DBU_Tools.trace("DISPOSE ?? = x button");                  
        }			

	}

	public String getSQLToPrompt() {
		return m_sqlToPrompt;
	}
	
	public void setSQLToPrompt(String sqlToPrompt) {
		m_sqlToPrompt = sqlToPrompt;
	}

    /**
     * Gets the SQL statement that the User ended up with
     * @return The SQL Statement.  Failing will return ""
     */
	public String getSQLStatement()
	{
	    try
	    {
	        // A null model or statement throws and is caught, so callers get "" rather than an
	        // exception.
	        return m_SQLAssist.getSQLModel().getSQLStatement().getSQL();        
	    }
	    catch (Exception e)
	    {
	        // anything goes wrong will return an empty string
	        return "";
	    }
	}
	
  /**
   *  Handles render from ElementManager interface
   *  For the TaskManager part. 
   **/
  public Object render(String s, UserTaskManager utm)
          throws TaskManagerException
  {
      DBU_Tools.trace("Render"); 
      return getPanel();               
  }

  public JPanel getPanel() {
      // Requires launchSQLAssist to have built m_SQLAssist; otherwise this throws.
      return m_SQLAssist.getMainPanel();    
  }

  /**
   * Handles load from ElementManager interface
   */
  public void load(String s) throws TaskManagerException
  {
     // Only traces.
      DBU_Tools.trace("Load ?? ="); 
  }
  
  /**
   * Handles store from ElementManager interface, just a dummy.
   */
  public void store(String s) throws TaskManagerException
  {
     // Only traces.
      DBU_Tools.trace("Store ?? ="); 
  }

  // Whether the user has commited the OK button.
  public boolean getUserCommited()
  {
      return m_userCommited;
  }

  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
  }

}
