package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

// ---------------------------------------------------------------------------
//
// Class:		DBF_DeleteAliased
//
// Description:	Controls the UserTaskManager associated with the Delete Aliased
//				Objects dialog.
//
// ---------------------------------------------------------------------------

public class DBF_DeleteAliased implements TaskActionListener
{
	// Instance members
	private static final String DIALOG_NAME = "Delete_Aliased_Object";
	private DBU_Environment m_env;
	private UserTaskManager m_utm;
	private UserTaskManager m_utmOfInvoker;
	
	private DBU_DatabaseObjectList m_aliasList=null;
	private DBU_DatabaseObject m_dbObj=null;

	/**
	 * Defaults to false, so cancelling, closing or failing to show the dialog all mean "don't
	 * delete".
	 */
	private boolean m_bContinueWithDelete;
	
	private DBF_DeleteAliasedBean m_deleteAliasedBean;
	
	// -----------------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------------
	public DBF_DeleteAliased(	DBU_Environment env, 
							UserTaskManager utmOfInvoker, 
							DBU_DatabaseObjectList aliasList,
							DBU_DatabaseObject dbObj)
	{
        // Set instance variables
        m_env = env;
        m_utmOfInvoker = utmOfInvoker;
		m_aliasList = aliasList;
		m_dbObj = dbObj;
	}
	
	// -----------------------------------------------------------------------
	// Method:		show
	// 
	// Description:	Invokes the associated UserTaskManager dialog.
	// -----------------------------------------------------------------------
/*CAT:ShowMethod*/
	public boolean show()
	{
		// A new instance is created per object, so the flag never needs resetting between objects.
		m_deleteAliasedBean = new DBF_DeleteAliasedBean(m_aliasList, m_dbObj);
		
        try 
		{	
			m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", DIALOG_NAME, new DataBean[] {m_deleteAliasedBean}, null, m_utmOfInvoker);

			// Set the panel title and icon
			String dialogTitle = MessageFormat.format(	m_env.getString("PANEL_TITLE_DELETE_ALIASED"), 
                                                        m_env.getSystemAndDatabaseNameForTitle());
			m_utm.setCaptionText(DIALOG_NAME, dialogTitle);
			m_utm.setCaptionImageSrc(DIALOG_NAME, "com/ibm/as400/opnav/dbutil/delete16.gif");	

			// Set up reference to UTM on the Bean
			m_deleteAliasedBean.setUTM(m_utm);	
			m_deleteAliasedBean.setEnvironment(m_env);				
            
            m_utm.initializeDataBeans();
			// Only the commit listener is registered. actionPerformed reacts solely to COMPLETE.
			m_utm.addCommitListener(this);

			// Invoke the dialog
			m_utm.invoke();
		
           	// Returns true whether the user continued or cancelled. Callers must read
           	// isContinueWithDelete for the choice.
           	return true;
       	}
		catch (Exception e)
		{
			// Errors are reported against the invoker's UTM because this dialog may not exist. The
			// continue flag stays false.
			new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
           	return false;
       	}	
	}

	// -----------------------------------------------------------------------
	// Method:		actionPerformed
	// 
	// Description: Method used to field events fired by the embedded UserTaskManager
	//				that is managing the Delete Aliased Objects dialog.  The delete
	//				continues only when the dialog is completed.
	// -----------------------------------------------------------------------
/*CAT:EventHandler*/
	public void actionPerformed(TaskActionEvent e) 
	{
		if(e.getActionCommand().equals("COMPLETE"))
		{
			// The only place the flag is set, and it never goes back to false.
			m_bContinueWithDelete=true;
		}	
	}
	
	// -----------------------------------------------------------------------
	// Method:		isContinueWithDelete
	// 
	// Description:	Determine if the dialog was cancelled or OK was pressed
	// -----------------------------------------------------------------------
/*CAT:Accessor*/
	public boolean isContinueWithDelete()
	{	
		return m_bContinueWithDelete;
	}

	// -----------------------------------------------------------------------
	// Method:		getCopyright
	// 
	// Description:	Returns the copyright notice
	// -----------------------------------------------------------------------
/*CAT:Other*/
	private static String getCopyright()
	{
		return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
	}	
}
