/*
 * Drives the dialog that defines a new alias or shows an existing one, and runs the SQL that
 * results. show() reloads an existing alias, builds the data bean and its UserTaskManager, locks
 * or hides fields by the kind of object passed in, registers this object as listener and invokes
 * the dialog. While it is open, taskCompleted() refills the table/view list and member combo as
 * the user picks a library or a name. actionPerformed() stores the fields, then runs the alias
 * script on COMPLETE or shows it on SHOW_SQL_BTN. The script kept from COMPLETE is what
 * getChanges() later turns into change records.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbnav.DBN_Change;
import com.ibm.as400.opnav.dbutil.DBU_Alias;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_View;
import com.ibm.as400.opnav.dbutil.naming.DBU_AbstractIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingTools;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * This class purpose is to create or modify alias objects.<br>
 **/
public class DBF_AliasDefinition implements TaskNotifyCompleteListener, TaskActionListener
{
	/**
	 * Name of the dialog handled by the UserTaskManager.<br>
	 */
	private static final String DIALOG_NAME = "DBF_Alias_Definition";
	private DBU_Environment m_env;
	private UserTaskManager m_utm;
	/**
	 * Created in show(); the callbacks below only fire after show() registers them, so they find
	 * it set.
	 */
	private DBF_AliasDefinitionBean m_adb = null;
	private UserTaskManager m_utmOfInvoker;
	/**
	 * Either the alias being shown, or the object the new alias starts from; its class decides
	 * which fields are locked, hidden or watched.
	 */
	private DBU_DatabaseObject m_dbObj;
	 /**
	   * Indicates that this creation of this object must have an argument (and
	   * that argument is the referenced object).
	   */
	private boolean m_bReferencedObjectMustExist = false;
	/**
	 * True parents the dialog on the invoker's task manager; false opens it under the
	 * environment's user context instead.
	 */
	private boolean m_bModal = false;
	/**
	 * When false, a successful COMPLETE runs the script but leaves the tree untouched.
	 */
	private boolean m_bRefreshTree = false;
	/**
	 * Replaced by the alias script when COMPLETE runs; getChanges() reads it afterwards.
	 */
	private DBU_Script m_script = new DBU_Script();

	/**
	 * Only stores its arguments; nothing is loaded or shown until show() is called.
	 */
	public DBF_AliasDefinition(DBU_Environment env,
								UserTaskManager utmOfInvoker,
								DBU_DatabaseObject obj,
								boolean bReferencedObjectExists,
								boolean bModal,
								boolean bRefreshTree)
	{
		m_env = env;
		m_utmOfInvoker = utmOfInvoker;
		m_dbObj = obj;
		// For a new alias, true makes show() lock the table/view name field.
		m_bReferencedObjectMustExist = bReferencedObjectExists;
  		m_bModal = bModal;
  		m_bRefreshTree = bRefreshTree;
	}

    /**
     * Show the dialog.<br>
     */
    public boolean show()
    {
		// Any failure while building or opening the dialog is shown against the invoker's task
		// manager, and show() then returns false.
		try
        {
			if (m_dbObj instanceof DBU_Alias) // an existing alias is reloaded so the latest data is shown
			{
				((DBU_Alias)m_dbObj).retrieveData(m_env);
			}
            // For a new alias the passed object (table, view or other) seeds the bean.
            m_adb = new DBF_AliasDefinitionBean(m_dbObj);
  	        if (m_bModal) {
        		m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", DIALOG_NAME, new DataBean[]{m_adb} ,null, m_utmOfInvoker);
          } else {
            m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", DIALOG_NAME, new DataBean[]{m_adb} ,m_env.getUserContext());
          }
          
          String strCaption ="";
          String strImageSrc ="";
          if (m_dbObj instanceof DBU_Alias) {
              strCaption= MessageFormat.format(m_env.getString("PANEL_TITLE_FOR_DEFINITION"),
                                               new Object[]{m_dbObj.getQualifiedDisplayName(m_env), m_env.getSystemAndDatabaseNameForTitle()});
              strImageSrc= DBU_Tools.getIconPathForDBObject(m_dbObj.getType(),m_dbObj);
 	  	 }
 	  	 else {
              strCaption= MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_ALIAS"),
                                                new Object[]{m_env.getSystemAndDatabaseNameForTitle()});
                                                // The icon type defaults to "AL" and becomes
                                                // "ALIASTB" for a table or "ALIASVW" for a view, so
                                                // a new alias shows the icon matching its starting
                                                // object.
                                                String strSQLType = "AL";
                                                if (m_dbObj instanceof DBU_Table)
                                                    strSQLType = "ALIASTB";
                                                else if (m_dbObj instanceof DBU_View)
                                                    strSQLType = "ALIASVW";
              strImageSrc= DBU_Tools.getIconPathForDBObject(strSQLType, null);
 	  	 }
 	  	  	  
 	  	 m_utm.setCaptionText(DIALOG_NAME, strCaption);
 	  	 m_utm.setCaptionImageSrc(DIALOG_NAME, strImageSrc);

 	  	 // The bean needs its task manager and environment before load() fills its lists.
 	  	 m_adb.setUTM(m_utm);
            m_adb.setEnvironment(m_env);
            m_adb.load();
            // Listeners are added before invoke(), so the first OK or field change is already
            // handled.
            m_utm.addTaskActionListener(this);
            m_utm.addCommitListener(this);

            //If the object being worked with is an alias then certain fields should not be allowed
            //to be editable by the user. This includes the Alias Name, Alias Library, the
            //Table or View Field, its Library and the Member.
            if (m_dbObj instanceof DBU_Alias)
            {
                m_utm.setReadOnly("DBF_ALIAS_NAME", true);
                m_utm.setReadOnly("DBF_ALIAS_SCHEMA_COMBO", true);
                m_utm.setReadOnly("DBF_TABLE_VIEW_NAME", true);
                m_utm.setReadOnly("DBF_TABLE_VIEW_LIBRARY", true);
                m_utm.setReadOnly("DBF_MEMBER_COMBO", true);

                m_utm.setReadOnly("DBF_SYSTEM_ALIAS_NAME", true);
            }
            else //If the object being worked with isn't an alias then...
            {
                // Library and name only get completion listeners when no table, partition or view
                // was given, because only then must the user pick the base object and the lists
                // refill.
                if (!(m_dbObj instanceof DBU_Table)
                    && !(m_dbObj instanceof DBU_TablePartition)
                    && !(m_dbObj instanceof DBU_View))
                {
                    m_utm.setNotifyComplete("DBF_TABLE_VIEW_LIBRARY", true);
                    m_utm.addTaskNotifyCompleteListener(this, "DBF_TABLE_VIEW_LIBRARY");

                    //If the Table/View field is allowed to be assigned a value then do this.
                    m_utm.setNotifyComplete("DBF_TABLE_VIEW_NAME", true);
                    m_utm.addTaskNotifyCompleteListener(this, "DBF_TABLE_VIEW_NAME");

                }
                // The system alias name is not shown when creating an alias.
                m_utm.setShown("DBF_SYSTEM_ALIAS_NAME", false);
                if (m_bReferencedObjectMustExist) {
                    m_utm.setReadOnly("DBF_TABLE_VIEW_NAME", true);
                }
            }
            m_utm.invoke();
            return true;
        }
        catch(Exception e)
        {
            DBU_TaskMessage msg = new DBU_TaskMessage( e, m_env, m_utmOfInvoker );
            msg.display();
        }
        return false;
    }
    
    public void taskCompleted(TaskNotifyCompleteEvent event)
    {
        // A new table/view name only changes the member list; the table list stays as it is.
        if (event.getElementName().equals("DBF_TABLE_VIEW_NAME"))
        {
          try {
             //get the value of the item selected
            m_utm.storeElement("DBF_TABLE_VIEW_NAME");
            m_utm.refreshElement("DBF_TABLE_VIEW_NAME");
          }
          catch (Exception e) {
              DBU_Tools.trace("TaskCompleted Of Alias Definition",e);
          }
          //Get User Object from List Box
          DBU_DatabaseObject selectedTableOrView = null;
	      // Maps the displayed name back to its database object in the list; that object, which
	      // may be null, drives the member reload.
	      selectedTableOrView = (DBU_DatabaseObject)DBU_Tools.getUserObjectFromValueDescriptorList(m_adb.getAliasTableViewNameList(), m_adb.getAliasTableViewName());

	      //get member list from the selected table value
	      try {
              m_adb.loadTableorViewMemberCombo(selectedTableOrView, m_env);
          }
          catch (Exception e) {
              DBU_TaskMessage msg = new DBU_TaskMessage( e, m_env, m_utm );
              msg.display();
          }
          //Refresh the member combo box items
          m_utm.refreshElement("DBF_MEMBER_COMBO");
          }
        else if (event.getElementName().equals("DBF_TABLE_VIEW_LIBRARY"))
        {
        	DBU_Schema selectedSchema = null;
	      // The event value is the chosen library text; it is matched against the bean's schema
	      // list to get the schema object.
	      selectedSchema = (DBU_Schema)DBU_Tools.getUserObjectFromValueDescriptorList(m_adb.getAliasTableViewSchemaList(), event.getValue());
          DBU_DatabaseObject selectedTableOrView = null;
	      selectedTableOrView = (DBU_DatabaseObject)DBU_Tools.getUserObjectFromValueDescriptorList(m_adb.getAliasTableViewNameList(), m_adb.getAliasTableViewName());

	      // get Table list
	      DBU_DatabaseObjectList tableList = new DBU_DatabaseObjectList();
	      try {
              // When the text matches no listed schema, a system identifier is built from the
              // typed library name instead.
              DBU_SystemIdentifier schemaIdentifier = selectedSchema==null?DBU_NameFactory.createSystemIdentifier(m_adb.getAliasTableViewSchema(), DBU_NameContainer.QSYS2_SYSTABLES.TABLE_SCHEMA):selectedSchema.getShortNameObj();
              tableList.append(DBU_DatabaseObjectList.getTableList(m_env, null, schemaIdentifier));
              tableList.append(DBU_DatabaseObjectList.getViewList(m_env, null, schemaIdentifier));
          }
          catch (Exception e) {
              DBU_TaskMessage msg = new DBU_TaskMessage( e, m_env, m_utm );
              msg.display();
          }
          // An empty or failed lookup clears the name list, the chosen name and the member list,
          // so no stale entries from the previous library remain.
          if (tableList.size() == 0){
              m_adb.setAliasTableViewNameList(new ValueDescriptor[0]);
              m_adb.setAliasTableViewName(null);
              //reset Table Member List
              m_adb.resetTableorViewMemberList();
          }
          else {
              m_adb.setAliasTableViewNameList(DBU_Tools.makeDBListIntoValueDescriptors(tableList, true, "TVN", m_env));
              // Only when a table or view was already chosen is the name moved to the first entry
              // of the new list; otherwise the current name is kept and may match nothing in the
              // new list.
              if (selectedTableOrView != null) {
                  m_adb.setAliasTableViewName(((DBU_DatabaseObject)tableList.elementAt(0)).getDisplayName(m_env));
              }
              DBU_DatabaseObject newSelectedTableOrView = (DBU_DatabaseObject)DBU_Tools.getUserObjectFromValueDescriptorList(m_adb.getAliasTableViewNameList(), m_adb.getAliasTableViewName());

	      //get member list from the selected table value
	      try {
                  m_adb.loadTableorViewMemberCombo(newSelectedTableOrView, m_env);
              }
              catch (Exception e) {
                  DBU_TaskMessage msg = new DBU_TaskMessage( e, m_env, m_utm );
                  msg.display();
              }
          }

          // Both fields are refreshed in either branch so the dialog shows the rebuilt bean lists.
          m_utm.refreshElement("DBF_TABLE_VIEW_NAME");
          //Refresh the member combo box items
          m_utm.refreshElement("DBF_MEMBER_COMBO");
        }
        else
        {
          DBU_Tools.trace("A listener was added to " + event.getElementName() + " but isn't handled in taskCompleted().");
        }
    }

    /**
     * Responds to the COMPLETE (OK) and SHOW_SQL_BTN commands.
     */
    public void actionPerformed(TaskActionEvent ae)
    {
        String command = ae.getActionCommand();
        try
        {
            // Pulls the field values into the bean before the table/view name is checked.
            m_utm.storeAllElements();
            m_utm.storeElement("DBF_ALIAS_NAME");
            m_utm.storeElement("DBF_TABLE_VIEW_NAME");

            // A missing base table or view shows an invalid-name message, selects that field and
            // goes to the catch below.
            if (m_adb.getTableViewName() == null)
            {
							DBU_TaskMessage message = new DBU_TaskMessage (m_env.getString("INVALID_NAME"), 1, m_utm.getCaptionText("DBF_TABLE_VIEW_NAME"), 0, m_env, m_utm);
            message.display();
                m_utm.setSelected("DBF_TABLE_VIEW_NAME", true);
                throw new IllegalUserDataException();
            }
		}
	    catch(Exception e)
		{
			// For COMPLETE any failure here is rethrown as IllegalUserDataException so the OK
			// command fails; for other commands the event simply ends.
			if (command.equals("COMPLETE"))
			  throw new IllegalUserDataException();
			else
			  return;
		}

      if (command.equals("COMPLETE"))
      {
      	// The bean's working alias holds the edited values; its script holds the SQL to run.
      	DBU_Alias alias = m_adb.getWorkingAlias();
      	//execute script
      	try
      	{
      		m_script = alias.getScript(m_env);
      		if (m_script != null)
      		{
	      		// A false result from execute is treated like an exception: the message is shown
	      		// and IllegalUserDataException is thrown.
	      		if (!m_script.execute(true))
	      			throw new IllegalUserDataException();
      		}
	    }
		catch(Exception e)
		{
            DBU_TaskMessage message = new DBU_TaskMessage( e, m_env, m_utm );
            message.display();
			throw new IllegalUserDataException();
		}
		// The tree is only refreshed when m_bRefreshTree is set and the script actually held
		// operations.
		if (m_bRefreshTree)
		if (m_script != null && m_script.size() > 0)
		{
			String message = null;
			// An action-600 operation selects the created message and a full list refresh; without
			// one, the new text is copied to the original object and only selected items are
			// refreshed.
			if (m_script.getScriptOperations(600).size() > 0)
			{
				message = MessageFormat.format(m_env.getString("OBJECT_CREATED"), new Object[]{alias.getQualifiedDisplayName(m_env)});
				m_env.refreshActiveTreeList(message);
			}
			else
			{
				m_dbObj.setText(alias.getText());
				message = MessageFormat.format(m_env.getString("OBJECT_CHANGED"), new Object[]{alias.getQualifiedDisplayName(m_env)});
				m_env.refreshSelectedTreeListItems(message);
			}
		}
      }
      else if (command.equals("SHOW_SQL_BTN"))
      {
      	  try
          {
        	// Changes are checked first, so a validation error is shown as a message instead of an
        	// SQL preview.
        	m_adb.verifyChanges();
            DBU_Script script = m_adb.getWorkingAlias().getScript(m_env);

           // A null script, or one whose show() returns false, yields the no-SQL-available notice.
           if (script == null || !script.show())
           {
               DBU_TaskMessage message = new DBU_TaskMessage(m_env.getString("NO_SQL_STATEMENT_AVAILABLE"), 2, null, 0, m_env, m_utm);
               message.display();
          }
       }
       catch(Exception e)
       {
            DBU_TaskMessage message = new DBU_TaskMessage( e, m_env, m_utm );
            message.display();
       }
      }
    }
    
    /**
     * Get the "changes" that will occur if the window is closed with the OK button.
     */
    public java.util.Vector getChanges()
    {
	    // When no script has been run by COMPLETE, or it holds no operations, an empty vector is
	    // returned.
	    Vector changes = new Vector();
    	if (m_script == null || m_script.size() == 0)
    		return changes;
    	DBU_Alias alias = m_adb.getWorkingAlias();
    	for (int i=0; i<m_script.size(); i++)
    	{
    		if (((DBU_ScriptOperation)m_script.elementAt(i)).getAction() == 600)
    		{
    			Object parent = null;
    			String baseType = null;
    			String messageID = "DEPENDENCE";
    			// The base type is "MQ" or "TB" for an "ALIASTB" alias, by whether its base table
    			// is an MQT; any other alias type is treated as a view, "VW".
    			if (alias.getType().equals("ALIASTB"))
    			{
    			  baseType = alias.isBaseTableAnMQT()?"MQ":"TB";
    			}
    			else
    			{
    			  baseType = "VW";
    			}
    			DBU_AbstractIdentifier baseName = null;
    			try
    			{
    				// The alias short name is fetched from the server first, then the base
    				// object's short name under the base type.
    				alias.setShortName(DBU_NamingTools.getShortNameFromServer(alias.getType(), alias.getLongNameObj(), alias.getSchemaNameObj(), m_env));
    				baseName = DBU_NamingTools.getShortNameFromServer(baseType, alias.getBaseTableOrViewNameObj(), alias.getBaseTableOrViewSchemaName(), m_env);
    				// When the server finds no short name, or a lookup throws, the long base name
    				// is used and the type becomes "*NONE"; e.g. a failed lookup for table base
    				// "T" yields ("T", "*NONE").
    				if (baseName == null)
    				{
        				baseName = alias.getBaseTableOrViewNameObj();
        				baseType = "*NONE";
    				}
    			}
    			catch(Exception e)
    			{
    				DBU_Tools.trace("GetChanges Of Alias Definition",e);
    				if (baseName == null)
    				{
        				baseName = alias.getBaseTableOrViewNameObj();
        				baseType = "*NONE";
    				}
    			}
    			// A partition records its own short name, schema and type plus the base name
    			// instead of the base schema.
    			if (m_dbObj instanceof DBU_TablePartition)
    			{
    				changes.add(new DBN_Change(alias, new String[]{"PARTITION DEPENDENCE",m_dbObj.getShortNameObj().toDisplay(), m_dbObj.getSchemaNameObj().toDisplay(), m_dbObj.getType(),baseName.toDisplay()},alias.getType(),"ADD", m_env));
    			}
    			else
    			changes.add(new DBN_Change(alias, new String[]{messageID,baseName.toDisplay(),alias.getBaseTableOrViewSchemaName().toDisplay(),baseType},alias.getType(),"ADD", m_env));
    		}
    		else if (((DBU_ScriptOperation)m_script.elementAt(i)).getAction() == 651)
    			changes.add(new DBN_Change(alias, new String[]{"DESCRIPTION_MODIFIED"},alias.getType(),"MODIFY", m_env));
    	}
    	// One record is added per 600 or 651 operation; any other action adds nothing.
    	return changes;
    }

private static String getCopyright() {return "Program number: 5761-XE1 (C)Copyright Sample Company 1999, 2007";}
}
