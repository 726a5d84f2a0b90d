/*
 * Opens a dialog for creating a distinct type or for viewing and changing an existing one, and
 * turns the user's input into an SQL script. show() builds two data beans: a
 * DBF_DistinctTypeDefinitionBean for name, schema and text, and a DBF_DataTypeBean for the source
 * data type. It hands both beans to a UserTaskManager and registers this object as that manager's
 * action and commit listener. actionPerformed then handles COMPLETE by running the script built
 * from the bean's m_typeWithUpdates, and handles SHOW_SQL_BTN by building that object and
 * displaying its script without running it.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DistinctType;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

public class DBF_DistinctTypeDefinition implements TaskActionListener {
	
	private final String m_dialogName = "DBF_Distinct_Type_Definition";
	private DBU_Environment m_env;
	private UserTaskManager m_utm;
	private UserTaskManager m_utmOfInvoker;
	private DBU_DatabaseObject m_dbObj;
	private DBF_DistinctTypeDefinitionBean m_distinctTypeDetails = null;
	private DBF_DataTypeBean m_dataTypeBean = null;
	/**
	 * When true, the task manager is parented to the invoker's task manager; otherwise it is
	 * parented to the environment's user context.
	 */
	private boolean m_bModal = false;
	/**
	 * Asks for a tree list refresh after a successful COMPLETE that produced at least one script
	 * operation.
	 */
	private boolean m_bRefreshTree = false;
	
	public DBF_DistinctTypeDefinition(DBU_Environment env, UserTaskManager utm,
									  DBU_DatabaseObject dbObj, boolean bModal,
									  boolean bRefreshTree) 
	{
		m_env = env;
		m_utmOfInvoker = utm;
		m_dbObj = dbObj;
		m_bModal = bModal;
		m_bRefreshTree = bRefreshTree;
	}
	
	public boolean show() {
		try {
			m_distinctTypeDetails = new DBF_DistinctTypeDefinitionBean(m_dbObj);
			// An existing distinct type is loaded first so that its current data type can seed the
			// data type bean; any other object, such as a schema, gets an empty data type bean for
			// a new type.
			if (m_dbObj instanceof DBU_DistinctType) {
				((DBU_DistinctType)m_dbObj).retrieveData(m_env);
				m_dataTypeBean = new DBF_DataTypeBean(((DBU_DistinctType)m_dbObj).m_dataType,
										  "DBF_Data_Type_Controls", "DISTINCT", "");
			} else {
				m_dataTypeBean = new DBF_DataTypeBean(null, "DBF_Data_Type_Controls", "DISTINCT", "");
			}
			
			if (m_bModal)
				m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", m_dialogName,
								            new DataBean[] {m_distinctTypeDetails, m_dataTypeBean},
								            null, m_utmOfInvoker);
			else
				m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", m_dialogName,
								            new DataBean[] {m_distinctTypeDetails, m_dataTypeBean},
								            null, m_env.getUserContext());

			String pageTitle;
			// For an existing type, name, schema and data type are locked so that only the text
			// stays editable; for a new type, completing the data type or encoding method notifies
			// the data type bean.
			if (m_dbObj instanceof DBU_DistinctType) {
				pageTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_FOR_DEFINITION"),
														 new Object[] {m_dbObj.getQualifiedDisplayName(m_env),
																   m_env.getSystemAndDatabaseNameForTitle()});
				m_utm.setReadOnly("DBF_DISTINCT_TYPE_NAME", true);
				m_utm.setReadOnly("DBF_DISTINCT_TYPE_SCHEMA", true);
				m_utm.setEnabled("DBF_Data_Type_Controls", false);
			} else {
				pageTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_DISTINCT_TYPE"),
								                 new Object[] {m_env.getSystemAndDatabaseNameForTitle()});
				m_utm.setNotifyComplete("DBF_Data_Type_Controls.DATA_TYPE", true);
				m_utm.setNotifyComplete("DBF_Data_Type_Controls.ENCODING_METHOD", true);
				m_utm.addTaskNotifyCompleteListener(m_dataTypeBean, "DBF_Data_Type_Controls.DATA_TYPE");
				m_utm.addTaskNotifyCompleteListener(m_dataTypeBean, "DBF_Data_Type_Controls.ENCODING_METHOD");
			}

			m_utm.setCaptionText(m_dialogName, pageTitle);
			
			// Below V6R1M0 the text field is hidden, and for an existing type the Show SQL button
			// is disabled as well.
			if (!m_env.atVRMOrHigher(DBU_Constants.V6R1M0)) {
				m_utm.setShown("DBF_DISTINCT_TYPE_TEXT", false);
				if (m_dbObj instanceof DBU_DistinctType)
					m_utm.setEnabled("SHOW_SQL_BTN", false);
			} 
			
			m_utm.setCaptionImageSrc(m_dialogName, "com/ibm/as400/opnav/dbutil/userDefinedType16.gif");
			
			// Both beans get the task manager and environment before initializeDataBeans, because
			// the definition bean's load() builds its schema list from m_env.
			m_distinctTypeDetails.setUTM(m_utm);
			m_distinctTypeDetails.setEnvironment(m_env);
			m_dataTypeBean.setUTM(m_utm);
			m_dataTypeBean.setEnvironment(m_env);
			m_distinctTypeDetails.setDataTypeBean(m_dataTypeBean);
			m_utm.initializeDataBeans();
			m_utm.addTaskActionListener(this);
			m_utm.addCommitListener(this);
			m_utm.invoke();
		} catch (Exception e) {
			// Errors while building the dialog are reported against the invoker's task manager,
			// and show() still returns true.
			new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
		}
		return true;
	}
	
	public void actionPerformed(TaskActionEvent tae) {
		String actionCommand = tae.getActionCommand();
		if (actionCommand.equals("COMPLETE")) {
			// Uses m_typeWithUpdates as last built by the bean's verifyChanges; a false result
			// from execute goes down the same path as a thrown exception.
			DBU_Script script = m_distinctTypeDetails.m_typeWithUpdates.getScript(m_env);
			try {
				boolean goodExecute = script.execute(true);
				if (!goodExecute)
					throw new IllegalUserDataException();
			} catch (Exception e) {
				new DBU_TaskMessage(e, m_env, m_utm).display();
				// The error is displayed first and then rethrown as IllegalUserDataException, so
				// the task manager sees the completion fail.
				throw new IllegalUserDataException();
			}
			// An empty script means nothing was run, so no refresh message is posted; otherwise
			// the message says created or changed depending on the first operation's action.
			if (m_bRefreshTree && script.size() > 0) {
				Object itemToRefresh = null;
				String message;
				// Action 700 marks a create operation.
				if (((DBU_ScriptOperation)script.elementAt(0)).getAction() == 700) {
					message = MessageFormat.format(m_env.getString("OBJECT_CREATED"),
												   new Object[] {m_distinctTypeDetails.m_typeWithUpdates.getQualifiedDisplayName(m_env)});
				} else {
					message = MessageFormat.format(m_env.getString("OBJECT_CHANGED"),
							   					   new Object[] {m_distinctTypeDetails.m_typeWithUpdates.getQualifiedDisplayName(m_env)});
				}
				m_env.refreshActiveTreeList(message);
			} 
		} else if (actionCommand.equals("SHOW_SQL_BTN")) {
			try {
				// Copies the current field values into the beans; if that fails, the click is only
				// traced and ignored.
				m_utm.storeAllElements();
			} catch (Exception e) {
				DBU_Tools.trace("Exception in actionPerformed: "+e.getMessage());
				return;
			}
			try {
				// verifyChanges rebuilds m_typeWithUpdates from the values just stored, so the
				// script shown matches the screen; show() returning false means there was no SQL
				// to display.
				m_distinctTypeDetails.verifyChanges();
				m_dataTypeBean.save();
				boolean goodExecute = m_distinctTypeDetails.m_typeWithUpdates.getScript(m_env).show();
				if (!goodExecute) {
					new DBU_TaskMessage(m_env.getString("NO_SQL_STATEMENT_AVAILABLE"), m_env, m_utm).display();
				}
			} catch (Exception e) {
				new DBU_TaskMessage(e, m_env, m_utm).display();
			}	
		}
	}	
	
	private static String getCopyright()
	{
		return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";
	}
}
