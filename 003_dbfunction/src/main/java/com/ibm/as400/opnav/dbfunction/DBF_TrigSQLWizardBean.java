/*
 * Backs a wizard that builds a new SQL trigger definition. load fills the page fields with
 * defaults and with pick lists of user schemas and of the tables and views in the chosen schema,
 * or of only a supplied table and schema. getNextGroup checks the page being left, adjusts
 * selections, and picks the next group from the table or view chosen, the timing, the event and
 * the granularity. save then copies the field values and current UI selections into the
 * DBU_Trigger given to the constructor. State is shared between calls: m_selectedObject is set on
 * leaving group 0 and read by later groups and save, and m_columnsSlosh is created in group 1 and
 * read in group 2 and save.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Key;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_Trigger;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.DBU_View;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameConstants;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.StateMachine;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;

/**
 * Wizard data bean whose StateMachine methods choose the order of groups the user walks through.
 */
public class DBF_TrigSQLWizardBean extends DBU_UTMDataBean implements StateMachine 
{
	/**
	 * When true, leaving group 0 rebuilds the statement text template; it is cleared after
	 * building and set again when a table is swapped for a view while the text still begins with "
	 * WHEN".
	 */
	private boolean m_needToInitStatement = true;
	/**
	 * Captured in load so the event group caption can be restored after a view choice blanks it.
	 */
	private String m_originalTrigEventCaption;
	/**
	 * Target that save fills; load also reads its table long name and schema name when an object
	 * was supplied.
	 */
	private DBU_Trigger	m_trigger;

	/**
	 * Set only by the three-argument constructor; a non-null m_suppliedObject makes load offer
	 * just that table and this schema.
	 */
	private DBU_Schema m_suppliedSchema = null;
	private DBU_DatabaseObject m_suppliedObject = null;
	/**
	 * Object chosen when group 0 was last left; a view makes save use INSTEAD OF and sends group 1
	 * straight to group 4.
	 */
	private DBU_DatabaseObject m_selectedObject = null;
	
	/**
	 * Built lazily in group 1 the first time "update selected columns" is chosen; save reads its
	 * key grid.
	 */
	DBF_KeyColumnsSlosh	m_columnsSlosh = null;
	
	DBU_Key	m_columns = null;
	
	/**
	 * whether the table columns shown in the Updated Slosh Panel belong
	 * to the m_selectedObject or not. If they dont, new ones have to be set in.
	 */
	private DBU_Table m_Table_Whose_Cols_Are_Showing;

	
	/*****************************************************************/
	/*                                           MISC CLASS FIELDS   */
	/*****************************************************************/
	String m_strNotSpecified = null;
	
	/*****************************************************************/
	/*                          FILE RUN OPTIONS FIELDS              */
	/*****************************************************************/
	private String[]	m_sEventGrpSelection;

	public void setEventGrpSelection(String[] s) throws IllegalUserDataException 
		{ m_sEventGrpSelection = s; }
	public String[] getEventGrpSelection() 
		{ return m_sEventGrpSelection; }
	
	private String[]	m_sWhenGrpSelection;

	public void setWhenGrpSelection(String[] s) throws IllegalUserDataException 
		{ m_sWhenGrpSelection = s; }
	public String[] getWhenGrpSelection() 
		{ return m_sWhenGrpSelection; }
	
	
	/*****************************************************************/
	/*                       CREATE TRIGGER FIELDS                   */
	/*****************************************************************/
	private String 	m_sTrigName;
	private String 	m_sTrigSchema;
	private ValueDescriptor[] m_vdTrigSchema;
	private String	m_sText;
	private String 	m_sTableName;
		ValueDescriptor[] m_vdTableName;
	private String 	m_sTableSchema;
		ValueDescriptor[] m_vdTableSchema;
	

	public void setTrigName(String s) throws IllegalUserDataException 
	{
		try
		{
			// The name is normalized by makeGoodName; any exception is rethrown as
			// IllegalUserDataException with the same message so the framework rejects the input
			// and m_sTrigName keeps its old value.
			m_sTrigName = new DBU_Tools().makeGoodName(s, m_env);
		}
		catch(Exception e)
		{
			throw new IllegalUserDataException(e.getMessage());
		}
	}
	public String getTrigName() 
		{ return m_sTrigName; }
		
	public ValueDescriptor[] getTrigSchemaList() 
	{ return m_vdTrigSchema; }
	
	public void setTrigSchema(String s) throws IllegalUserDataException 
			{ m_sTrigSchema = s; }
	public String getTrigSchema() 
		{ return m_sTrigSchema; } 

	public void setText(String s) throws IllegalUserDataException 
	{
		// Checked against a 50-character limit before being stored; if validation throws, m_sText
		// is left unchanged.
		DBU_DatabaseObject.validateTextOrComment(s, 50, m_env);
		m_sText = s; 
	}
	public String getText() 
		{ return m_sText; } 
	
	public ValueDescriptor[] getTableNameList() 
		{ return m_vdTableName; }
	
	public void setTableName(String s) throws IllegalUserDataException 
			{ m_sTableName = s; }
	public String getTableName() 
		{ return m_sTableName; } 
	
	public ValueDescriptor[] getTableSchemaList() 
	{ return m_vdTableSchema; }
	
	public void setTableSchema(String s) throws IllegalUserDataException 
			{ m_sTableSchema = s; }
	public String getTableSchema() 
		{ return m_sTableSchema; } 




/*****************************************************************/
/*                       COLUMNS STATEMENT FIELDS                */
/*****************************************************************/
	private String[]	m_sRunGrpSelection;

	public void setRunGrpSelection(String[] s) throws IllegalUserDataException 
		{ m_sRunGrpSelection = s; }
	public String[] getRunGrpSelection() 
		{ return m_sRunGrpSelection; }
	
	
/**
 * Each transition combo starts with the m_strNotSpecified entry, which save treats as "no name"
 * and turns into null.
 */
private String m_sOldRowCombo;
private ValueDescriptor[] m_vdOldRowCombo;
	
public ValueDescriptor[] getOldRowComboList() 
{ return m_vdOldRowCombo; }

public void setOldRowCombo(String s) throws IllegalUserDataException 
{ m_sOldRowCombo = s; }
public String getOldRowCombo() 
{ return m_sOldRowCombo; } 	
	

private String m_sNewRowCombo;
private ValueDescriptor[] m_vdNewRowCombo;
	
public ValueDescriptor[] getNewRowComboList() 
{ return m_vdNewRowCombo; }

public void setNewRowCombo(String s) throws IllegalUserDataException 
{ m_sNewRowCombo = s; }
public String getNewRowCombo() 
{ return m_sNewRowCombo; } 	

private String m_sOldTable2Combo;
private ValueDescriptor[] m_vdOldTable2Combo;
	
public ValueDescriptor[] getOldTable2ComboList() 
{ return m_vdOldTable2Combo; }

public void setOldTable2Combo(String s) throws IllegalUserDataException 
{ m_sOldTable2Combo = s; }
public String getOldTable2Combo() 
{ return m_sOldTable2Combo; } 	
	

private String m_sNewTable2Combo;
private ValueDescriptor[] m_vdNewTable2Combo;
	
public ValueDescriptor[] getNewTable2ComboList() 
{ return m_vdNewTable2Combo; }

public void setNewTable2Combo(String s) throws IllegalUserDataException 
{ m_sNewTable2Combo = s; }
public String getNewTable2Combo() 
{ return m_sNewTable2Combo; } 	




/**
 * Trigger body text; filled with a template by getNextGroup and copied to m_Body by save.
 */
String m_sStatementsEdit;
public void setStatementsEdit(String s) throws IllegalUserDataException 
		{ m_sStatementsEdit = s; }
public String getStatementsEdit() 
		{ return m_sStatementsEdit; }
	
	
private String[]	m_sModeGrpSelection;
public void setModeGrpSelection(String[] s) throws IllegalUserDataException 
		{ m_sModeGrpSelection = s; }
public String[] getModeGrpSelection() 
		{ return m_sModeGrpSelection; }
	


	
/*****************************************************************/
/*                         IMPLEMENT REQUIRED ROUTINES       */
/*****************************************************************/
	public Capabilities getCapabilities()
	{
		return null;
	}

 /**
 * Verifies any changes to the data
 * @exception IllegalUserDataException, if the user data is not valid.
 */
	public void verifyChanges() throws IllegalUserDataException
	{
		
	}

//---------------------------------------------------------------------------------
   // initializes the wizard fields and the schema and table lists
   //



	   public void load()
	   {
	   	DBU_SystemIdentifier schName = null;
	   	DBU_DatabaseObjectList v = null;

			// Read before any group changes it so the table case can put it back.
			m_originalTrigEventCaption = m_utm.getCaptionText("TRIGSQL_TIMING.EVENT_GRP");

	   	try
	   	{
	   		// Gets the user's schemas, then drops the first QTEMP entry; the loop stops right
	   		// after removing, so the shifted indexes are never used.
	   		DBU_SchemaListStoredProcedureCaller slc = new DBU_SchemaListStoredProcedureCaller(m_env);
	   		v = slc.getUsersSchemaObjectList();
    		for(int i=0; i<v.size(); i++)
    		{
    			schName = ((DBU_Schema)v.elementAt(i)).getShortNameObj();
    		
    			if(schName.equals(DBU_NameConstants.QTEMP))
    			{
    				v.removeElementAt(i);
	   				break;
    			}    	    			
    		}
    		
    		
    		// With no supplied schema the first remaining schema becomes the default for both the
    		// table and trigger schema fields.
    		if(m_suppliedSchema==null)
   				schName = v.getDBObjectAt(0).getShortNameObj();	
   			else
   			{
   				schName = m_suppliedSchema.getShortNameObj();
   				// The supplied schema's short name is compared against each entry's short name. If
   				// none matches, the schema is put at the head of the list so it can still be
   				// chosen.
   				int i, size;
   				// The supplied schema's short name is compared against each entry's short name. If
   				// none matches, the schema is put at the head of the list so it can still be
   				// chosen.
   				for(i=0,size=v.size(); i<size; i++)
   				{
   					if(((DBU_Schema)v.elementAt(i)).getShortNameObj().equals(schName))
   						break;
   				}
   				if(i==size)
   					v.add(0,(DBU_DatabaseObject)m_suppliedSchema);
   			}	
    	    	
	   	}
	   	catch(Exception e)
		{
			// Without a schema list nothing else can be filled, so the error is shown and load
			// stops with the fields unset.
			new DBU_TaskMessage(e, m_env, m_utm).display();
			return;
		}
		
	   	/*****************************************************************/
			/*                       FILE STATEMENT INTERNALs                */
			/*****************************************************************/
			/*-----------------------Trigger OPTIONS-----------------------------------*/
			// leave trigger name field blank
			m_sTrigName = ""; 
			m_sText = "";
			m_vdTableName = new ValueDescriptor[0];
			m_sTableName= "";
			
			try
			{
				// Either a pick list of every table and view in the default schema, or a one-entry
				// list holding only the supplied object.
				if (m_suppliedObject == null)
				{
	   				m_vdTableSchema = DBU_Tools.makeDBListIntoValueDescriptors(v, true, "TS", m_env);
	   				
	   				// Views are appended to the tables so one combo offers both; the merged list
	   				// is re-sorted on key 6 before conversion.
	   				DBU_DatabaseObjectList tables = DBU_DatabaseObjectList.getTableList(m_env, null, schName);
					tables.append(DBU_DatabaseObjectList.getViewList(m_env, null, schName));
	   				if(tables.size()>0)
	   				{
	   					tables.resetSortedBy();
		   			   	int sortby[] = {6};
			   			tables.sortDBList(sortby, m_env);
	   					m_vdTableName = DBU_Tools.makeDBListIntoValueDescriptors(tables, true, m_trigger.m_tableLongName==null, "TN", m_env);		   							
	   				}
					m_sTableSchema = schName.toDisplay();
				}
				else
				{
					// The supplied object is stored as the entry's user object so save and
					// getNextGroup can find it again by its display name.
					m_sTableName = DBU_Tools.makeGoodDisplayName(m_trigger.m_tableLongName, m_env); 
					m_vdTableName = new ValueDescriptor[1]; 
	    			m_vdTableName[0] = new ValueDescriptor("TN_1",  m_sTableName); 
	    			m_vdTableName[0].setUserObject(m_suppliedObject);
					m_vdTableName[0].setImageSrc(DBU_Tools.getIconPathForDBObject(m_suppliedObject.getType(), m_suppliedObject));
	    		
					// Uses m_suppliedSchema for icon and user object, so a supplied object
					// requires a non-null supplied schema.
					m_sTableSchema = m_trigger.m_tableSchemaName;
					m_vdTableSchema = new ValueDescriptor[1]; 
	    			m_vdTableSchema[0] = new ValueDescriptor("TS_1",  m_sTableSchema); 
	    			m_vdTableSchema[0].setUserObject(m_suppliedSchema);
					m_vdTableSchema[0].setImageSrc(DBU_Tools.getIconPathForDBObject(m_suppliedSchema.getType(), m_suppliedSchema));
				}	
			}
			catch(Exception e)
			{
				// The error is reported but load carries on, so the radio and combo defaults below
				// are still set.
				new DBU_TaskMessage(e, m_env, m_utm).display();
			}
	   			   		   			
			// The trigger schema defaults to the same schema as the table; its list is built from
			// the same schema list with the "RS" prefix.
			m_sTrigSchema = schName.toDisplay();
			m_vdTrigSchema = DBU_Tools.makeDBListIntoValueDescriptors(v, true, "RS", m_env);
	          			
			/*-----------------------Event INTERNAL-----------------------------------*/
			m_sEventGrpSelection = new String[1];
			// Defaults are INSERT, AFTER, FOR EACH ROW and the DB2SQL mode.
			m_sEventGrpSelection[0] = "TRIGSQL_TIMING.INSERT_RADIO";		

			// Must be read before the combos below, which use it both as their single entry and as
			// the sentinel save compares against.
			m_strNotSpecified = m_env.getString("NOT_SPECIFIED");
        
        /*-----------------------When INTERNAL-----------------------------------*/
			m_sWhenGrpSelection = new String[1];
			m_sWhenGrpSelection[0] = "TRIGSQL_TIMING.AFTER_RADIO";		

		/*-----------------------Reference columns OPTIONS-----------------------------------*/
   			m_sRunGrpSelection = new String[1];
			m_sRunGrpSelection[0] = "TRIGSQL_GRANULARITY.EACHROW_RADIO";		

   		   m_sOldRowCombo = m_strNotSpecified;		
   		   m_vdOldRowCombo = new ValueDescriptor[1]; 
    	   	m_vdOldRowCombo[0] = new ValueDescriptor("ns1", m_strNotSpecified);
    	   	
   		   m_sNewRowCombo = m_strNotSpecified;		
   		   m_vdNewRowCombo = new ValueDescriptor[1]; 
    	   	m_vdNewRowCombo[0] = new ValueDescriptor("ns2", m_strNotSpecified);
    	   	
   		/*-----------------------File statements OPTIONS-----------------------------------*/
    	   	m_sModeGrpSelection = new String[1];
			m_sModeGrpSelection[0] = "TRIGSQL_MODE.DB2SQL_RADIO";		
   		

    	   m_sOldTable2Combo = m_strNotSpecified;		
   		m_vdOldTable2Combo = new ValueDescriptor[1]; 
    	  	m_vdOldTable2Combo[0] = new ValueDescriptor("ns6", m_strNotSpecified);
    	  	
   		m_sNewTable2Combo = m_strNotSpecified;		
   		m_vdNewTable2Combo = new ValueDescriptor[1]; 
    	  	m_vdNewTable2Combo[0] = new ValueDescriptor("ns7", m_strNotSpecified);
    	  	
    	 
   }
	   
//---------------------------------------------------------------------------------
   //
   public void save()
   {
   		/*-----------------------Trigger Name-----------------------------------*/
   		m_trigger.setLongName(m_sTrigName);
   		// One entered name serves as both long and short trigger name.
   		m_trigger.setShortName(m_sTrigName); //(same name used for long and short)
		m_trigger.setSchema(m_sTrigSchema);
		m_trigger.setTableName(m_sTableName);
		m_trigger.setText(m_sText);
		
		// Finds the entry whose display text equals m_sTableName to get the object's short name;
		// this relies on the chosen name being in m_vdTableName.
		DBU_DatabaseObject userObj = (DBU_DatabaseObject)DBU_Tools.getUserObjectFromValueDescriptorList(m_vdTableName, m_sTableName);
		m_trigger.setTableShortName(userObj.getShortName());

		m_trigger.setTableSchemaName(m_sTableSchema);
			
			
		/*-----------------------Trigger Options-----------------------------------*/
		String eventgrp = m_utm.getSelectedElementNames("TRIGSQL_TIMING.EVENT_GRP")[0];
		if (eventgrp.equals("TRIGSQL_TIMING.INSERT_RADIO")) {
			m_trigger.m_triggerEvent = "INSERT";
		} else if (eventgrp.equals("TRIGSQL_TIMING.DELETE_RADIO")) {
			m_trigger.m_triggerEvent = "DELETE";
		} else {
			m_trigger.m_triggerEvent = "UPDATE";
			if (eventgrp.equals("TRIGSQL_TIMING.UPDATESELECTED_RADIO"))
					m_trigger.m_columns = m_columnsSlosh.makeKeysFromKeyGrid();
		}
		
		// A view gets INSTEAD OF whatever the timing group says; for a table only the BEFORE radio
		// gives BEFORE, anything else gives AFTER.
		if(m_selectedObject!=null && m_selectedObject instanceof DBU_View)
		{
			m_trigger.m_triggerTime = "INSTEAD OF";
		}
		else
		{
		   String whengrp = m_utm.getSelectedElementNames("TRIGSQL_TIMING.WHEN_BTNGRP")[0];
		   m_trigger.m_triggerTime = whengrp.equals("TRIGSQL_TIMING.BEFORE_RADIO")?"BEFORE":"AFTER";
		}
		
    	// Row-level triggers take the SQL-mode flag from the mode selection; statement-level ones
    	// are forced to SQL mode.
    	String forEachGroup = m_utm.getSelectedElementNames("TRIGSQL_GRANULARITY.RUN_BTNGRP")[0];
		if (forEachGroup.equals("TRIGSQL_GRANULARITY.EACHROW_RADIO")) {
			m_trigger.m_actionOrientation = "ROW";
			m_trigger.m_IsSQLMode = (m_sModeGrpSelection[0].equals("TRIGSQL_MODE.DB2SQL_RADIO"));			
		} else {
			m_trigger.m_actionOrientation = "STATEMENT";
			m_trigger.m_IsSQLMode = true;
		}
    		
    		// A transition name is kept only when its combo is shown and holds a real name. For
    		// example, a DELETE trigger hides the new-row combo, so m_NewRow becomes null even if
    		// a name was picked earlier.
    		if (m_utm.isShown("TRIGSQL_STMTS.OLDROWCOMBO")) {
    			if(!m_sOldRowCombo.equals(m_strNotSpecified)) {
    				m_trigger.m_OldRow = m_sOldRowCombo;
    			} else {
    				m_trigger.m_OldRow = null; 
    			}
    		} else {
    			m_trigger.m_OldRow = null;
    		}
    		if (m_utm.isShown("TRIGSQL_STMTS.NEWROWCOMBO")) {
    			if(!m_sNewRowCombo.equals(m_strNotSpecified)) {
    				m_trigger.m_NewRow = m_sNewRowCombo;
    			} else {
    				m_trigger.m_NewRow = null;			
    			}
    		} else {
    			m_trigger.m_NewRow = null;
    		}
    		if (m_utm.isShown("TRIGSQL_STMTS.OLDTABLECOMBO")) {
    			if(!m_sOldTable2Combo.equals(m_strNotSpecified)) {
    				m_trigger.m_OldTable = m_sOldTable2Combo;
    			} else {
    				m_trigger.m_OldTable = null;
    			}
    		} else {
    			m_trigger.m_OldTable = null;
    		}
    		if (m_utm.isShown("TRIGSQL_STMTS.NEWTABLECOMBO")) {
    			if(!m_sNewTable2Combo.equals(m_strNotSpecified)) {
    				m_trigger.m_NewTable = m_sNewTable2Combo;
    			} else {
    				m_trigger.m_NewTable = null;
    			}
    		} else {
    			m_trigger.m_NewTable = null;
    		}
   			// The body is passed through as typed, including any WHEN clause from the template.
   			m_trigger.m_Body = m_sStatementsEdit;   		
		

	}

   /**
    * Shows or hides the four transition-name combos from the event, granularity, mode and timing
    * choices; getNextGroup calls it before moving to group 5.
    */
   public void decideTransitionsVisibility()
   {
	    String eventgrp = m_utm.getSelectedElementNames("TRIGSQL_TIMING.EVENT_GRP")[0];
	    // new values exist unless deleting, old values exist unless inserting
	    boolean showNew = !eventgrp.equals("TRIGSQL_TIMING.DELETE_RADIO");
	    // For example, INSERT shows only the new-row and new-table combos, and UPDATE shows all
	    // four before the rules below hide more.
	    boolean showOld = !eventgrp.equals("TRIGSQL_TIMING.INSERT_RADIO");
		m_utm.setShown("TRIGSQL_STMTS.OLDROWCOMBO",showOld);
		m_utm.setShown("TRIGSQL_STMTS.NEWROWCOMBO",showNew);
		
		m_utm.setShown("TRIGSQL_STMTS.OLDTABLECOMBO",showOld);
		m_utm.setShown("TRIGSQL_STMTS.NEWTABLECOMBO",showNew);

		

		// Statement-level triggers have no row transitions, so both row combos are hidden.
		if (m_utm.getSelectedElementNames("TRIGSQL_GRANULARITY.RUN_BTNGRP")[0].equals("TRIGSQL_GRANULARITY.ONCEPERSTMT_RADIO"))
		{
			m_utm.setShown("TRIGSQL_STMTS.OLDROWCOMBO",false);
			m_utm.setShown("TRIGSQL_STMTS.NEWROWCOMBO",false);
		}
			
		// Reads the bean fields rather than the UI. DB2ROW mode or BEFORE timing hides both table
		// combos, so an INSERT BEFORE trigger is left with only the new-row combo.
		if( m_sModeGrpSelection[0].equals("TRIGSQL_MODE.DB2ROW_RADIO") ||
				m_sWhenGrpSelection[0].equals("TRIGSQL_TIMING.BEFORE_RADIO"))
		{
			m_utm.setShown("TRIGSQL_STMTS.OLDTABLECOMBO",false);
			m_utm.setShown("TRIGSQL_STMTS.NEWTABLECOMBO",false);
		}
   }
	
//========================================================================
   // Determine which group to display next
   // 
   public int getNextGroup(int groupNow)
   {
		DBU_TaskMessage warn;
		switch(groupNow)
		{         
			case 0:	
			{
				// A table is required before leaving group 0; the warning is shown and the title
				// is reset to the generic text.
				if(m_sTableName.equals(""))
				{
					warn = new DBU_TaskMessage(m_env.getString("FIELD_REQUIRES_A_VALUE"), 
														1, 
														m_utm.getCaptionText("TRIGSQL_GENERAL.TABLE_NAME"),
														0,
														m_env, m_utm);
					warn.display();
					m_utm.setCaptionText("DBF_TrigSQL_Wizard",MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_SQL_TRIGGER"), new Object[]{m_env.getSystemAndDatabaseNameForTitle()}));
					return groupNow;
				}
				else
				{
					m_utm.setCaptionText("DBF_TrigSQL_Wizard",MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_SQL_TRIGGER_FOR"), new Object[]{m_sTableSchema+'.'+m_sTableName,m_env.getSystemAndDatabaseNameForTitle()}));
				}
				
				// Uses the supplied object when there is one, otherwise looks up the object behind
				// the table name currently shown in the UI.
				DBU_DatabaseObject tempObj = (m_suppliedObject!=null)?m_suppliedObject:
   						(DBU_DatabaseObject) DBU_Tools.getUserObjectFromValueDescriptorList(getTableNameList(), m_utm.getValue("TRIGSQL_GENERAL.TABLE_NAME"));
   						
						// This check needs the previous m_selectedObject, so it has to run before
						// m_selectedObject is replaced below.
						if(m_selectedObject !=null && m_selectedObject instanceof DBU_Table && tempObj instanceof DBU_View) {
							String evntGrp = m_utm.getSelectedElementNames("TRIGSQL_TIMING.EVENT_GRP")[0];
							
							String tempAr[] = new String[1];
							// When moving from a table to a view, "update selected" becomes INSERT
							// and timing becomes AFTER, because a view hides those controls.
							if (evntGrp.equals("TRIGSQL_TIMING.UPDATESELECTED_RADIO")) {
								tempAr[0] = "TRIGSQL_TIMING.INSERT_RADIO";
								setEventGrpSelection(tempAr);
								m_utm.refreshElement("TRIGSQL_TIMING.EVENT_GRP");
							}
							tempAr[0] = "TRIGSQL_TIMING.AFTER_RADIO";
							setWhenGrpSelection(tempAr);
							m_utm.refreshElement("TRIGSQL_TIMING.WHEN_BTNGRP");
							
							// if statements statement starts with " WHEN", then the new stuff in it (due to change in obj type) must get inserted
							m_sStatementsEdit= m_utm.getValue("TRIGSQL_STMTS.SQLSTATEMENTS_EDIT");
		   					// A leading " WHEN" means the table template is still there; it is
		   					// rebuilt without the clause, which a view cannot use.
		   					if(m_sStatementsEdit.startsWith(" WHEN")) // can be with only table object and not a view
		   						m_needToInitStatement = true;
						}
   				
						if(tempObj instanceof DBU_View)
						{
							String checksts = ((DBU_View)tempObj).getCheckOption();
							// Views with check option C or Y are refused and the user is kept on
							// group 0.
							if(checksts.equalsIgnoreCase("C")|| checksts.equalsIgnoreCase("Y"))
							{
								warn = new DBU_TaskMessage(m_env.getString("TRIGGER_VIEW_HAS_CHKOPTION"), 
								2, 
								null, 
								0,
								m_env, m_utm);
								warn.display();
								return 0;
							}
						}
	   					
	   				if(m_needToInitStatement)
	   				{
	   					// For a table the template is " WHEN ( <search condition> )\n BEGIN
	   					// ATOMIC\n     <statement>;\n END"; a view gets the same text without the
	   					// WHEN line.
	   					if(tempObj instanceof DBU_Table) // first trip for a table
	   					{
	  		 				m_sStatementsEdit = " WHEN";
	   						m_sStatementsEdit += " ( " + m_env.getString("TRIGGER_SEARCH_CONDITION") + " )\n";
	   					}
	   					else
	   						m_sStatementsEdit = "";
		   					 
		   				m_sStatementsEdit += " BEGIN ATOMIC" +
	   					 							"\n" +
	   					 							"     " + m_env.getString("TRIGGERED_SQL_STATEMENT") + ";\n" +
	   					 							" END";

	   					m_utm.refreshElement("TRIGSQL_STMTS.SQLSTATEMENTS_EDIT");
	   					m_needToInitStatement = false;
	   				}

	   				// set the new object up
   					m_selectedObject = tempObj;

   					// Tables show the "update selected" radio and the timing group; views hide
   					// both, blank the event caption and show the INSTEAD OF label.
   					boolean show = m_selectedObject instanceof DBU_Table ? true:false;

   					m_utm.setShown("TRIGSQL_TIMING.UPDATESELECTED_RADIO",show);
   					m_utm.setShown("TRIGSQL_TIMING.WHEN_BTNGRP",show);
					m_utm.setCaptionText("TRIGSQL_TIMING.EVENT_GRP",show?m_originalTrigEventCaption:"");
   					m_utm.setShown("TRIGSQL_TIMING.INSTEADOF_EVENT_LBL",!show);

   					// Leaves the switch, so the method returns 1.
   					break;
   				}	
			case 1: 
				// View triggers are forced to FOR EACH ROW and skip to group 4, passing over the
				// column and granularity groups.
				if (m_selectedObject instanceof DBU_View )
				{
					m_sRunGrpSelection[0] = "TRIGSQL_GRANULARITY.EACHROW_RADIO";
					m_utm.refreshElement("TRIGSQL_GRANULARITY.RUN_BTNGRP");
					return 4;
				}
				else
				{
					String whenGrp = m_utm.getSelectedElementNames("TRIGSQL_TIMING.WHEN_BTNGRP")[0];
					// BEFORE triggers are forced to FOR EACH ROW and DB2ROW mode, which is why the
					// BEFORE path below can skip groups 3 and 4.
					if (whenGrp.equals("TRIGSQL_TIMING.BEFORE_RADIO"))
					{
						m_sRunGrpSelection[0] = "TRIGSQL_GRANULARITY.EACHROW_RADIO";
						m_utm.refreshElement("TRIGSQL_GRANULARITY.RUN_BTNGRP");
						
						m_sModeGrpSelection[0] = "TRIGSQL_MODE.DB2ROW_RADIO";
						m_utm.refreshElement("TRIGSQL_MODE.MODE_BTNGRP");
					}
				
					String eventgrp = m_utm.getSelectedElementNames("TRIGSQL_TIMING.EVENT_GRP")[0];
					if (eventgrp.equals("TRIGSQL_TIMING.UPDATESELECTED_RADIO")) 
					{
						// Created once and registered as a task action listener; the move up and
						// down buttons are hidden.
						if(m_columnsSlosh==null)
	   					{
					      	m_columnsSlosh = new DBF_KeyColumnsSlosh(m_env, m_utm, null, "Simple", null, true, "TRIGSQL_COLUMNS.UPDATECOLUMNS_SLSH");
						 	m_columnsSlosh.m_tableColumnGrid.setUTM(m_utm);
						 	m_columnsSlosh.m_tableColumnGrid.setEnvironment(m_env);
						 	m_columnsSlosh.m_keyColumnGrid.setUTM(m_utm);
						 	m_columnsSlosh.m_keyColumnGrid.setEnvironment(m_env);
						 	m_columnsSlosh.m_tableColumnGrid.setColumnList(new DBU_DatabaseObjectList());
							m_utm.setShown("TRIGSQL_COLUMNS.UPDATECOLUMNS_SLSH.MOVEUP_BTN",false);
							m_utm.setShown("TRIGSQL_COLUMNS.UPDATECOLUMNS_SLSH.MOVEDOWN_BTN",false);
						 	m_utm.addTaskActionListener(m_columnsSlosh);
	   					}					
	   					
	   		
					   	// The column list is reloaded only when a different table object is
					   	// selected, and the key grid is emptied then. If loading fails, the marker
					   	// is not updated, so the next pass tries again.
					   	if (m_Table_Whose_Cols_Are_Showing == null || m_Table_Whose_Cols_Are_Showing != m_selectedObject) 
					   	{
					   	  try
					   	  {
					   	     m_columnsSlosh.m_tableColumnGrid.setColumnList(((DBU_Table)m_selectedObject).getColumnList(m_env));
					   	     m_columnsSlosh.m_keyColumnGrid.setColumnList(null);
					   	     
					   	     m_utm.refreshElement("TABLE_COLUMNS_GRID.COLUMN_DEFINITION_GRID");
					   	     m_utm.refreshElement("KEY_COLUMNS_GRID.COLUMN_DEFINITION_GRID");
					   	     m_Table_Whose_Cols_Are_Showing = (DBU_Table)m_selectedObject;
				   	      }
				   	      catch(Exception ex)
				   	      {
				   	      	new DBU_TaskMessage(ex, m_env, m_utm).display();
				   	      }
					   	}
						return 2;
					}
					else if (!whenGrp.equals("TRIGSQL_TIMING.BEFORE_RADIO")) { //after
						return 3;
					}
					
					decideTransitionsVisibility();
					return 5;
				}
			case 2:  
				// At least one key column is required before leaving group 2.
				if (m_columnsSlosh.isKeyGridEmpty())
				{
					warn = new DBU_TaskMessage(m_env.getString("AT_LEAST_ONE_COLUMN_REQUIRED"), 
								1, 
								null, 
								0,
								m_env, m_utm);
					warn.display();
					return 2;
				}
				if (m_utm.getSelectedElementNames("TRIGSQL_TIMING.WHEN_BTNGRP")[0].equals("TRIGSQL_TIMING.BEFORE_RADIO"))
				{
					decideTransitionsVisibility();
					return 5;
				}
				// AFTER triggers continue to group 3.
				break;
			// Leaving group 5 moves on to group 6.
			case 5:
				break;

				case 3:
					// Row-level triggers go on to the mode group; statement-level ones get DB2SQL
					// mode and skip to group 5.
					if (m_utm.getSelectedElementNames("TRIGSQL_GRANULARITY.RUN_BTNGRP")[0].equals("TRIGSQL_GRANULARITY.EACHROW_RADIO")) {
						return 4;
					}
					
					m_sModeGrpSelection[0] = "TRIGSQL_MODE.DB2SQL_RADIO";
					m_utm.refreshElement("TRIGSQL_MODE.MODE_BTNGRP");
					decideTransitionsVisibility();
					return 5;					
					
			case 4:
				// Refreshes the transition combos because the mode chosen here affects them, then
				// returns 5.
				decideTransitionsVisibility();
				break;
			
				
			case 6:
				break;
			}
			
			return groupNow+1;
	}

//========================================================================
   // Given the group ID, return the position of the active group
   //
   public int getGroupPosition(int groupID)
   {
	   // Group 0 is the first position, group 6 the third, and every other group shares the
	   // second.
	   if(groupID == 0)
   			return 1;
	   else if(groupID == 6)
		   	return 3;
  	   else
  	   		return 2;

   }
  	
	/**
	 * Used when no table or schema is supplied, so load builds full schema and table lists.
	 */
	DBF_TrigSQLWizardBean(DBU_Trigger trigger)
	{
	   	m_trigger = trigger;
	}
	
	/**
	 * The table, if given, becomes the only table offered; load then needs schema to be non-null
	 * as well.
	 */
	DBF_TrigSQLWizardBean(DBU_Trigger trigger, DBU_Schema schema, DBU_DatabaseObject table)
	{
		m_trigger = trigger;
		m_suppliedSchema = schema ;
		m_suppliedObject = table;
	}
}
