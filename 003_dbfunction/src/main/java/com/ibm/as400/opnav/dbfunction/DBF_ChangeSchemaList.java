/*
 * Drives a dialog where the user builds a list of schemas, either typed in or picked from a
 * searched list of all schemas. show wires listeners and a DBF_ChangeSchemaListBean into the task
 * manager, opens the panel, and returns whether the bean reports the list as changed. Button
 * actions can add typed names through a stored procedure lookup, add rows picked in the
 * all-schemas list, remove selected rows, or reload the all-schemas list from the name and
 * location filters. Each add or remove ends by sorting or refreshing the bean and redrawing the
 * target list.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.naming.DBU_IdentifierOrSpecialValue;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingTools;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;

import java.text.MessageFormat;
import java.util.ArrayList;

public class DBF_ChangeSchemaList implements com.ibm.ui.framework.TaskActionListener, TaskSelectionListener
{
    private final String m_dialogName = "Select_Schemas";
    
    // Initialized objects passed in
    private DBU_Environment m_env = null;
    private com.ibm.ui.framework.UserTaskManager m_utm = null, m_utmOfInvoker = null;
    private boolean m_bModal = false;
    /**
     * When true, completing the dialog asks the environment to refresh its tree.
     */
    private boolean m_bRefreshTree = false;

    // Data beans
    private DBF_ChangeSchemaListBean m_schemaListDetails = null;
    
    
    public DBF_ChangeSchemaList(DBU_Environment env, final com.ibm.ui.framework.UserTaskManager utmOfInvoker, boolean bModal, boolean bRefreshTree)
    {
    	m_env = env;
        m_utmOfInvoker = utmOfInvoker;
        m_bModal = bModal;
        m_bRefreshTree = bRefreshTree;
    }

    /**
     * Returns false when setup or invocation throws, after showing the error against the invoker's
     * task manager.
     */
    public boolean show()
    {
        // create data bean
        m_schemaListDetails = new DBF_ChangeSchemaListBean();
        
        try
        {
	        // create User Task Manager
            if (m_bModal)
                m_utm = new com.ibm.ui.framework.UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", m_dialogName, new com.ibm.ui.framework.DataBean[]{m_schemaListDetails}, null, m_utmOfInvoker);
            else
                m_utm = new com.ibm.ui.framework.UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", m_dialogName, new com.ibm.ui.framework.DataBean[]{m_schemaListDetails}, m_env.getUserContext());
            m_utm.setCaptionText(m_dialogName, MessageFormat.format(m_env.getString("PANEL_TITLE_SELECT_SCHEMAS"),m_env.getSystemAndDatabaseNameForTitle()));
            m_utm.setCaptionImageSrc(m_dialogName, "com/ibm/as400/opnav/dbutil/libraries.gif");     	
            // The location filter is hidden on a sysbase connection.
            m_utm.setShown("LOCATION_FILTER", !m_env.isConnectionSysbase());		

            // add listeners
            m_utm.addCommitListener(this);
            m_utm.addTaskActionListener(this);  
            m_utm.addTaskSelectionListener(this, "LIST_OF_SCHEMAS_TO_DISPLAY");
            m_utm.addTaskSelectionListener(this, "SCHEMA_RADIO_GROUP");
            
            // pass UTM and env to data beans 
            m_schemaListDetails.setUTM(m_utm);
            m_schemaListDetails.setEnvironment(m_env);
            
            // invoke!
            m_utm.initializeDataBeans();
			m_utm.invoke();
							
			// The changed flag is read from the bean after invoke returns.
			return m_schemaListDetails.isSchemaListChanged();
        }
        catch (Exception e)
        {
			DBU_TaskMessage taskMsg = new DBU_TaskMessage(e, m_env, m_utmOfInvoker);
			taskMsg.display();
			return false;
        }    		
    }

	////////////////////////////////
    // com.ibm.ui.framework.TaskActionListener method
    ////////////////////////////////
	public void actionPerformed(com.ibm.ui.framework.TaskActionEvent event) 
	{
		String action = event.getActionCommand();
		if (action.equals("COMPLETE"))
		{
			if (m_bRefreshTree)
				m_env.refreshTreeList(m_env.getString("USER_SCHEMA_LIST_MODIFIED"));
		} 
		else if (action.equals("DBF_CHANGE_SCHEMAS_ADD_BUTTON"))
		{
			// The selected radio button picks the source. Typed names come from SCHEMA_NAME, and
			// an empty value adds nothing. The list choice takes the rows selected in
			// LIST_OF_ALL_SCHEMAS.
			if (m_utm.isSelected("ENTER_SCHEMAS_RADIO_BUTTON"))
			{
		        m_utm.storeElement("SCHEMA_NAME");
	    		if (!m_schemaListDetails.getschemaName().equals(""))
	    			addEnteredSchemas();
			}
			else if (m_utm.isSelected("LIST_ALL_SCHEMAS_RADIO_BUTTON"))
			{
	   			addSelectedSchemas(); 
			}
		}
		else if (action.equals("DBF_CHANGE_SCHEMAS_REMOVE_BUTTON"))
		{
			removeSchemas();
		}  
		else if (action.equals("SEARCH_BTN"))
		{
            try
            {
	            // A name filter that cannot be stored is only traced, and the search is abandoned.
	            m_utm.storeElement("NAME_FILTER");
            }
            catch (Exception e)
            {
            	DBU_Tools.trace("Error storing name filter value", e);
            	return;
            }
            m_utm.refreshElement("NAME_FILTER");
            m_utm.storeElement("LOCATION_FILTER");
	    	// The count label is set to the retrieving text and redrawn before the load, so it
	    	// shows while the list is fetched; it is redrawn again afterwards with the result.
	    	m_schemaListDetails.setAllSchemaListCount(m_env.getString("RETRIEVING_LIST_FROM_SYSTEM"));
            m_utm.refreshElement("ALL_SCHEMA_LIST_COUNT");
	    	m_schemaListDetails.loadAllSchemasList();
	    	m_utm.refreshElement("LIST_OF_ALL_SCHEMAS");
	    	m_utm.refreshElement("ALL_SCHEMA_LIST_COUNT");
		}
		else
		{
			DBU_Tools.trace("Action not handled in DBF_ChangeSchemaList.actionPerformed for: " + action);
		}
	}

	////////////////////////////////
    // com.ibm.ui.framework.TaskSelectionListener method
    ////////////////////////////////
	public void selectionChanged(TaskSelectionEvent event)
	{
		String sElementName = event.getElementName();    		
		if (sElementName.equals("LIST_OF_SCHEMAS_TO_DISPLAY"))
    	{
    		// Remove is enabled only while at least one row in the chosen list is selected.
    		m_utm.setEnabled("DBF_CHANGE_SCHEMAS_REMOVE_BUTTON", m_utm.getSelectedRows("LIST_OF_SCHEMAS_TO_DISPLAY").length > 0);
    	}
		else if (sElementName.equals("SCHEMA_RADIO_GROUP"))
		{
			// if clicked on enter, remove any selection in the All Schema list
			if (m_utm.isSelected("ENTER_SCHEMAS_RADIO_BUTTON"))    			
				m_utm.setSelectedRows("LIST_OF_ALL_SCHEMAS", null);
		}
	}
	
	private void addEnteredSchemas()
	{
		Object[] parsedInput;
		try 
		{
			// The parse result is an array read by position. Element 0 holds the identifiers, a
			// true element 2 ends the add with nothing done, and a true element 3 marks *ALL.
			// Input that fails to parse also ends the add silently.
			parsedInput = DBU_NamingTools.parseUserInputSchemaList(m_schemaListDetails.getschemaName(), true, true, false, m_env, m_utm);
		}
		catch (IllegalUserDataException e)
		{
			return;
		}
		if(((Boolean)parsedInput[2]).booleanValue())
		{
			return;
		}
		
		boolean bErrorFound = false;
		ArrayList schemas = (ArrayList)parsedInput[0];
		StringBuffer msg = new StringBuffer(1000);
		StringBuffer trimmedInput = new StringBuffer(1000);
        if(((Boolean)parsedInput[3]).booleanValue())
        {
			// *ALL is being used, retrieve every schema
        	try 
        	{
        		// *ALL fetches every schema in one call and adds each result.
        		DBU_DatabaseObjectList list = new DBU_SchemaListStoredProcedureCaller(m_env).retrieveAllSchemaObjects(new DBU_IdentifierOrSpecialValue("*ALL"),-1);
				for(int i=0; i<list.size();i++)
	    		{
							m_schemaListDetails.addSchema(((DBU_Schema)list.elementAt(i)));
	    		}
			}
        	catch(Exception e)
        	{
       			new DBU_TaskMessage(e, m_env, m_utm).display(); 
       			bErrorFound = true;
        	}
        }
        else
        {
			for (int i = 0; i < schemas.size();i++)
			{
	    		DBU_SystemIdentifier identifier = (DBU_SystemIdentifier)schemas.get(i);
	    		
	    		try 
	    		{
	    			DBU_DatabaseObjectList  list;
	    			list = new DBU_SchemaListStoredProcedureCaller(m_env).retrieveAllSchemaObjects(identifier,-1);

	    			// Only an exact name that returns no rows is reported as missing; a wildcard
	    			// pattern with no match is dropped without a message. Missing names are
	    			// collected, separated by a blank line in the message and by a comma in
	    			// trimmedInput.
	    			if (!identifier.hasWildCardCharacters() && list.size() <= 0)
					{
	    				if (msg.length() > 0)
	    				{
	    					msg.append("\r\n");
	    					msg.append("\r\n");
	    				}
	    		        msg.append(MessageFormat.format(m_env.getString("SCHEMA_DOES_NOT_EXIST"), identifier.toDisplay(), m_env.getDatabaseName()));
	    		        if (trimmedInput.length() > 0)
	    		        	trimmedInput.append(", ");
	    		        trimmedInput.append(identifier.toDisplay());
					}
		    		
	    			for(int j=0; j<list.size();j++)
		    		{
							m_schemaListDetails.addSchema(((DBU_Schema)list.elementAt(j)));
		    		}
				}	
	    		catch(Exception e)
	    		{
	   				// A retrieval error is shown at once, and the remaining identifiers are still
	   				// tried.
	   				new DBU_TaskMessage(e, m_env, m_utm).display(); 
	   				bErrorFound = true;
	    		}
			}
		}
		m_schemaListDetails.sortSelectedSchemas();
		// Any earlier selection is cleared before the sorted list is redrawn.
		m_utm.setSelectedRows("LIST_OF_SCHEMAS_TO_DISPLAY", null);
		m_utm.refreshElement("LIST_OF_SCHEMAS_TO_DISPLAY");	
		
		// After an error the typed text is left as it was. Otherwise the field keeps only the
		// missing names: input A, B with B absent leaves B, and the field is emptied when every
		// name was found.
		if (!bErrorFound)
		{
			if (msg.length() > 0)
			{
				new DBU_TaskMessage(msg.toString(), 2, 0, m_env, m_utm).display();
				m_schemaListDetails.setschemaName(trimmedInput.toString());
			}
			else
			{
				m_schemaListDetails.setschemaName("");
			}
			m_utm.refreshElement("SCHEMA_NAME");
		}
	}
	
	
	private void addSelectedSchemas()
	{
		int[] selectedIndices = m_utm.getSelectedRows("LIST_OF_ALL_SCHEMAS");
		ItemDescriptor[] schemaList = m_schemaListDetails.getAllSchemasNameList();
		
		// Selected row numbers index into the all-schemas item array, which is read before the
		// loop.
		for (int i = selectedIndices.length - 1; i >= 0; i--)
    	{
			m_schemaListDetails.addSchema((DBU_Schema)schemaList[selectedIndices[i]].getUserObject());
    	}		

		m_schemaListDetails.sortSelectedSchemas();
		m_utm.refreshElement("LIST_OF_SCHEMAS_TO_DISPLAY");
		m_utm.setSelectedRows("LIST_OF_ALL_SCHEMAS", null);
	}
	
	private void removeSchemas()
	{
		int[] selectedIndices = m_utm.getSelectedRows("LIST_OF_SCHEMAS_TO_DISPLAY");
		ItemDescriptor[] schemaList = m_schemaListDetails.getSelectedSchemasNameList();
		// The item array is read once before any removal, so the selected row numbers still point
		// at the rows shown when the button was pressed.
		for (int i = selectedIndices.length - 1; i >= 0; i--)
    	{
			m_schemaListDetails.removeSchema((DBU_Schema)schemaList[selectedIndices[i]].getUserObject());
    	}
		m_schemaListDetails.refresh();
		// Remove is disabled because the selection is cleared just below.
		m_utm.setEnabled("DBF_CHANGE_SCHEMAS_REMOVE_BUTTON", false);
		m_utm.setSelectedRows("LIST_OF_SCHEMAS_TO_DISPLAY", null);
		m_utm.refreshElement("LIST_OF_SCHEMAS_TO_DISPLAY");	
	}
    
    private static String getCopyright()
    {
    	return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
    }    
}
