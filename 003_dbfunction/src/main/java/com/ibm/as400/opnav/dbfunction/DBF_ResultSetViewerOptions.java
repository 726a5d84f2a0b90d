package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Holds the settings for one DBF_ResultSetViewer launch. Setters only store values and nothing is
 * validated, so nulls are kept as passed. Without setters, contents are read-only, every display
 * flag is false, the help plugin has its default and the rest is null or 0.
 */
public class DBF_ResultSetViewerOptions
{
	  private UserTaskManager m_utmOfInvoker;
	  private DBU_Environment m_env;
	  
	  //The top level Database Object
	  private DBU_DatabaseObject m_DBObj = null;
	  
	  //Some of the View Contents String variables
	  private String m_sPanelTitle = null;
	  private String m_sDialogIconPath = null;
	  private String m_sQueryPassedIn = null;
	  
	  //Type Indicating Who is calling DBF_ResultSetViewer
	  private int m_iResultSetViewerInvokerID = 0;
	  
	  //Boolean variables defining the panel
	  private boolean m_bUseCommitRollback = false;
	  	private boolean m_bDisplayCheckPendingLabel = false;
	  
	  /**
	   * Unlike the display flags, this defaults to true, so the no-argument constructor yields a
	   * read-only viewer.
	   */
	  private boolean m_bContentsAreReadOnly = true;
	  	private boolean m_bDisplayViewParentTableControls = false;
	  	private boolean m_bDisplayViewCheckConstraintControls = false;
	  	
	  	private boolean m_bDisplayEditMenu = false;	  
	  	
	  		private boolean m_bDisplayOptionsMenu = false;
	  		
	  		private boolean m_bDisplayActionsMenu = false;
	  			private boolean m_bDisplayInsertMenuItem = false;
	  		
	  		private boolean m_bDisplayRowsMenu = false;
	  		
	  		private boolean m_bDisplayToolbar = false;
	  	 
	  	private boolean m_bDisplayFileSaveMenuItem = false;
	    private boolean m_bDisplayNumberOfRowsAffected = false;
	    private boolean m_bDisplayCommitMode = false;
	    private boolean m_bDisplayCommitRollbackButtons = false;
	    		  
	  //Setup script
	  private DBU_Script m_setupScript = null;
	  
	  //Cleanup script
	  private DBU_Script m_cleanupScript = null;
	  
	  //Label describing the list shown in the result set viewer
	  private String m_sLabelForList = null;
	  
	  //Help plugin
	  private String m_sHelpPlugin = "com.ibm.iseries.dv.help.doc";
	  
	  //Help identifier
	  private String m_sHelpIdentifier = null;
	  
	  //Some boolean indicating whether the tree item list should be refreshed
	  private boolean m_bRefreshTreeList = false;
	  
	  //A generic Constructor
	  public DBF_ResultSetViewerOptions()
	  {	    
	  }
	  
	  //A constructor with the basics necessary for a reasonable Constructor
	  public DBF_ResultSetViewerOptions(String p_sQueryPassedIn, boolean p_bContentsAreReadOnly, String p_sDialogIconPath, String p_sPanelTitle, String p_sHelpIdentifier, boolean p_bDefaultToRefreshTreeList, UserTaskManager p_utmOfInvoker, DBU_Environment p_env)
	  {
	    // The setters here only assign fields, so their order does not matter. Display flags and
	    // commit/rollback use are not covered and stay false until set separately.
	    setQueryPassedIn(p_sQueryPassedIn);
	    setContentsAreReadOnly(p_bContentsAreReadOnly);
	    setPanelTitle(p_sPanelTitle);
	    setDialogIconPath(p_sDialogIconPath);
	    setHelpID(p_sHelpIdentifier);	    
	    // Only the starting value; setRefreshTreeList can still change it later.
	    setRefreshTreeList(p_bDefaultToRefreshTreeList);    
	    setUtmOfInvoker(p_utmOfInvoker);
	    setEnvironment(p_env);
	  }
	  
	  //Getting and Setting the label for the list
	  public String getLabelForList() {
	    return m_sLabelForList;
	  }
	  
	  public void setLabelForList(String p_sLabelForList) {
	    this.m_sLabelForList = p_sLabelForList;
	  }
	  
	  //Getting and Setting the setup script
	  public void setSetupScript(DBU_Script p_scriptSetup)
	  {
	    m_setupScript = p_scriptSetup;
	  }

	  public DBU_Script getSetupScript()
	  {
	    return m_setupScript;
	  }
	  
	  //Getting and Setting the cleanup script
	  public void setCleanupScript(DBU_Script p_scriptCleanup)
	  {
	    m_cleanupScript = p_scriptCleanup;
	  }

	  public DBU_Script getCleanupScript()
	  {
	    return m_cleanupScript;
	  }	    
	  
	  /*
	  Getting and Setting the Invoker's UserTaskManager
	  */
	  
	  public void setUtmOfInvoker(UserTaskManager p_utmOfInvoker)
	  {
	    m_utmOfInvoker = p_utmOfInvoker;
	  }
	  
	  public UserTaskManager getUtmOfInvoker()
	  {
	    return m_utmOfInvoker;
	  }
	  
	  
	  public void setEnvironment(DBU_Environment p_env)
	  {
	    m_env = p_env;
	  }
	  
	  public DBU_Environment getEnvironment()
	  {
	    return m_env;
	  }
	  
	  public void setDBObj(DBU_DatabaseObject p_DBObj)
	  {
	    m_DBObj = p_DBObj;
	  }
	  
	  public DBU_DatabaseObject getDBObj()
	  {
	    return m_DBObj;
	  }
	  
	  /*
	  Title of the Panel
	  */
	  public void setPanelTitle(String p_sPanelTitle)
	  {
	    m_sPanelTitle = p_sPanelTitle;
	  }

	  public String getPanelTitle()
	  {
	    return m_sPanelTitle;
	  }

	  /*
	  Path of the Dialog Icon
	  */
	  public void setDialogIconPath(String p_sDialogIconPath)
	  {
	    m_sDialogIconPath = p_sDialogIconPath;
	  }

	  public String getDialogIconPath()
	  {
	    return m_sDialogIconPath;
	  }
	  
	  /*
	  Get and Set the Top Level Query Passed In and Queried
	  */
	  public void setQueryPassedIn(String p_sQueryPassedIn)
	  {
	    m_sQueryPassedIn=p_sQueryPassedIn;
	  }

	  public String getQueryPassedIn()
	  {
	    return m_sQueryPassedIn;
	  }	  
	  
	  /*
	  Getting and Setting the ID for who has invoked the ResultSet Viewer
	  */
	  
	  public void setResultSetViewerInvokerID(int p_iResultSetViewerInvokerID)
	  {
	  	// Stays 0 if never set.
	  	m_iResultSetViewerInvokerID = p_iResultSetViewerInvokerID;
	  }
	  
	  public int getResultSetViewerInvokerID()
	  {
	    return m_iResultSetViewerInvokerID;
	  }
	  
  	  /*
  	   Determining whether or not the ResultSet is being used with or without Commit/Rollback Processing
  	   */
  	  
  	  public void setUseCommitRollbackProcessing(boolean p_bUseCommitRollback)
  	  {
  	    m_bUseCommitRollback = p_bUseCommitRollback;
  	  }
  	  
  	//Determining whether commit rollback processing is in effect...
  	public boolean usingCommitRollbackProcessing()
  	{
  	  // Kept apart from the display flags, so commit/rollback processing can be on while the
  	  // buttons and commit mode stay hidden.
  	  return m_bUseCommitRollback;
  	}
  	  
  	  public void setDisplayCheckPendingLabel(boolean p_bDisplayCheckPendingLabel)
  	  {
  		  m_bDisplayCheckPendingLabel = p_bDisplayCheckPendingLabel;
  	  }
  	  
  	  public boolean getDisplayCheckPendingLabel()
  	  {
  		  return m_bDisplayCheckPendingLabel;
  	  }
  	  
  	  //Determining Whether or Not the ResultSet is Read Only, or Not
  	  
  	  public void setContentsAreReadOnly(boolean p_bContentsAreReadOnly)
  	  {
  	    m_bContentsAreReadOnly = p_bContentsAreReadOnly;
  	  }
  	  
  	public boolean getContentsAreReadOnly()
  	{
  	  return m_bContentsAreReadOnly;
  	}
  	
  	//Whether or not we should display the view parent table controls
  
  	public void setDisplayViewParentTableControls(boolean p_bDisplayViewParentTableControls)
  	{
  	  m_bDisplayViewParentTableControls = p_bDisplayViewParentTableControls;
  	}
  	  
  	public boolean getDisplayViewParentTableControls()
  	{
  		return m_bDisplayViewParentTableControls;
  	}
  	  
  	//Whether or not we should display the view check constraint controls
  	  
  	public void setDisplayViewCheckConstraintControls(boolean p_bDisplayViewCheckConstraintControls)
  	{
  	  m_bDisplayViewCheckConstraintControls = p_bDisplayViewCheckConstraintControls;
  	}
  
  	public boolean getDisplayViewCheckConstraintControls()
  	{
  		return m_bDisplayViewCheckConstraintControls;
  	}
  
    /*
     Getting and setting certain menu and functional boolean flags.
     This is to indicate whether or not such features are to be displayed, or not.
     */
    
  	public void setDisplayEditMenu(boolean p_bDisplayEditMenu)
  	{
  		  m_bDisplayEditMenu = p_bDisplayEditMenu;
  	  }
  	  
  	public boolean getDisplayEditMenu()
  	{
  	    return m_bDisplayEditMenu;
  	}
  	
  	
  	public void setDisplayOptionsMenu(boolean p_bDisplayOptionsMenu)
  	{
  		  m_bDisplayOptionsMenu = p_bDisplayOptionsMenu;
  	  }
  	  
  	public boolean getDisplayOptionsMenu()
  	{
  	    return m_bDisplayOptionsMenu;
  	}
  	  
  	public void setDisplayActionsMenu(boolean p_bDisplayActionsMenu)
  	{
  		  m_bDisplayActionsMenu = p_bDisplayActionsMenu;
  	  }
  	  
  	public boolean getDisplayActionsMenu()
  	{
  		  return m_bDisplayActionsMenu;
  	}
  		
  	public void setDisplayInsertMenuItem(boolean p_bDisplayInsertMenuItem)
  	{
  	  m_bDisplayInsertMenuItem = p_bDisplayInsertMenuItem;
  	}
  	  
  	public boolean getDisplayInsertMenuItem()
    {
  		  return m_bDisplayInsertMenuItem;
  	}	  	
  	
  	
  	public void setDisplayRowsMenu(boolean p_bDisplayRowsMenu)
  	{
  		  m_bDisplayRowsMenu = p_bDisplayRowsMenu;
  	  }
  	  
  	public boolean getDisplayRowsMenu()
  	{
  		  return m_bDisplayRowsMenu;
  	}
  	  
  	public void setDisplayToolbar(boolean p_bDisplayToolbar)
  	{
  		  m_bDisplayToolbar = p_bDisplayToolbar;
  	  }
  	  
  	public boolean getDisplayToolbar()
  	{
  		  return m_bDisplayToolbar;
  	}
  	  
         public void setDisplayFileSaveMenuItem(boolean p_bDisplayFileSaveMenuItem)
         {
           m_bDisplayFileSaveMenuItem = p_bDisplayFileSaveMenuItem;
         }
         
         public boolean getDisplayFileSaveMenuItem()
         {
              return m_bDisplayFileSaveMenuItem;
         }

         public void setDisplayNumberOfRowsAffected(boolean p_bDisplayNumberOfRowsAffected)
         {
           m_bDisplayNumberOfRowsAffected = p_bDisplayNumberOfRowsAffected;
         }
         
         public boolean getDisplayNumberOfRowsAffected()
         {
              return m_bDisplayNumberOfRowsAffected;
         }
         
         public void setDisplayCommitMode(boolean p_bDisplayCommitMode)
         {
           m_bDisplayCommitMode = p_bDisplayCommitMode;
         }
         
         public boolean getDisplayCommitMode()
         {
              return m_bDisplayCommitMode;
         }
         
     	public void setDisplayCommitRollbackButtons(boolean p_bDisplayCommitRollbackButtons)
     	{
     	  m_bDisplayCommitRollbackButtons = p_bDisplayCommitRollbackButtons;
     	}
     	  
     	public boolean getDisplayCommitRollbackButtons()
     	{
     		  return m_bDisplayCommitRollbackButtons;
     	}
         
         /*
         Getters and setters of the help information
         */
     	
     	public void setHelpPlugin(String p_sHelpPlugin)
     	{
     	  // Replaces the default plugin; passing null leaves no plugin rather than restoring the
     	  // default.
     	  m_sHelpPlugin = p_sHelpPlugin;
     	}
     	  
     	public String getHelpPlugin()
     	{
     		  return m_sHelpPlugin;
     	}
     	  
         public void setHelpID(String p_sHelpIdentifier)
         {
           m_sHelpIdentifier = p_sHelpIdentifier;
         }
         
         public String getHelpID()
         {
              return m_sHelpIdentifier;
         }
      	
         /*
         Getting and Setting boolean to Refresh Tree List
         */
         
     	public void setRefreshTreeList(boolean p_bRefreshTreeList)
     	{
     		this.m_bRefreshTreeList = p_bRefreshTreeList;
     	}
     	
     	/**
     	 * Only returns the stored flag; no refresh happens here.
     	 */
     	public boolean refreshTreeList() {
     		return m_bRefreshTreeList;
     	}
      
      private static String getCopyright()
      {
        return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
     }  
}
