/*
 * Holds the values of a dialog that creates or modifies an alias over a base table or view. load()
 * fills the dialog's choice lists and default selections from the object given to the constructor.
 * A schema or null object yields the user's schemas and the first schema's tables and views. A
 * table, view or partition yields lists fixed to that object, and an alias switches the bean to
 * modify mode. The setters turn user text into identifier objects, and verifyChanges() then builds
 * the alias that getWorkingAlias() returns, so load() must run first for the mode to be right.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Alias;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.DBU_View;
import com.ibm.as400.opnav.dbutil.naming.DBU_IdentifierOrSpecialValue;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingException;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Vector;

/**
 * Data bean to support data for the create/modify alias dialog.
 */
public class DBF_AliasDefinitionBean extends DBU_UTMDataBean
{

  /**
   * Long SQL name of the alias; null until set or loaded, in which case the getter shows an empty
   * string.
   */
  private DBU_SQLIdentifier           m_aliasName = null;
  private DBU_SystemIdentifier        m_aliasShortName = null;
  private DBU_SystemIdentifier        m_aliasSchema = null;
  private DBU_SystemIdentifier        m_tableViewSchema = null;
  private DBU_SQLIdentifier           m_tableViewName = null;
  /**
   * Either a parsed member name or a special text value such as the first-partition or
   * all-partitions label.
   */
  private DBU_IdentifierOrSpecialValue m_tableViewMember = null;
  /**
   * Choice lists for the dialog's fields; null until load() runs, after which each is at least an
   * empty array.
   */
  private ValueDescriptor[]	m_vdSystemAliasName;
  private ValueDescriptor[]	m_vdAliasSchema;
  private ValueDescriptor[]	m_vdAliasTableViewName;
  private ValueDescriptor[]	m_vdAliasTableViewSchema;
  private ValueDescriptor[]	m_vdAliasTableViewMember;
  
  /**
   * Alias comment text; load() sets it to an empty string before any branch runs.
   */
  private String			m_sText;

  // This is the object being processed; 
  // a schema, table, partition, view or alias. 
  private DBU_DatabaseObject  m_dbObj = null;
  // The alias built from the entered values is stored here
  private DBU_Alias           m_workingAlias = null;
  
  /**
   * Use this boolean flag to see whether we're doing 
   * a create of an alias or modifying one.
   */
  private boolean             m_bCreateMode = true;

  /**
   * A null object is allowed: load() then falls back to the first schema the user can see.
   */
  public DBF_AliasDefinitionBean(DBU_DatabaseObject inObj)
  {
    m_dbObj = inObj;   
    // Created here because the member-list helpers call setValue on it without a null check.
    m_tableViewMember = new DBU_IdentifierOrSpecialValue();    
  }

  // ------------------------------------------------------------------------
  public String getAliasName()
  {
    // The display form of the parsed name, not the raw text the user typed.
    return (m_aliasName == null) ? "" : m_aliasName.toDisplay();
  }

  public void setAliasName(String nameValue) throws IllegalUserDataException
  {
    try
    {
      // Parsing failures surface as DBU_NamingException, converted below into the dialog's error
      // type using m_env from the superclass.
      m_aliasName =
          DBU_NameFactory.createSQLIdentifier( nameValue, DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER);
    }
    catch ( DBU_NamingException e )
    {
      throw e.toIllegalUserDataException(m_env);
    }
  }

  // ------------------------------------------------------------------------  
  public String getAliasSchema()
  {
    return (m_aliasSchema == null) ? "" : m_aliasSchema.toDisplay();
  }

  public void setAliasSchema(String schemaName) throws IllegalUserDataException
  {
    try
    {
      m_aliasSchema =
          DBU_NameFactory.createSystemIdentifier( schemaName, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
    }
    catch ( DBU_NamingException e )
    {
      throw e.toIllegalUserDataException(m_env);
    }
  }
  
  public ValueDescriptor[] getAliasSchemaList()
  {
    return m_vdAliasSchema;
  }
  
  public DBU_SQLIdentifier getTableViewName()
  {
    return m_tableViewName;    
  }
  // ------------------------------------------------------------------------
  public String getAliasTableViewName()
  {
    // Unlike the other getters, this returns a single space rather than an empty string when no
    // base name is set.
    return (m_tableViewName == null) ? " " : m_tableViewName.toDisplay();
  }

  public void setAliasTableViewName(String tableViewName) throws IllegalUserDataException
  {
    try
    {
      // Null or blank input, e.g. "   ", clears the base name instead of being parsed and
      // rejected.
      if (tableViewName!= null && !tableViewName.trim().equals(""))
      {
        m_tableViewName =
              DBU_NameFactory.createSQLIdentifier( tableViewName, DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER);
      }
      else
      {
        m_tableViewName = null;
      }
    }
    catch ( DBU_NamingException e )
    {
      throw e.toIllegalUserDataException(m_env);
    }
  }
  
  public ValueDescriptor[] getAliasTableViewNameList()
  {
    return m_vdAliasTableViewName;    
  }
  
  public void setAliasTableViewNameList(ValueDescriptor[] vdList)
  {
    m_vdAliasTableViewName = vdList;
  }

  // ------------------------------------------------------------------------
  public String getAliasTableViewSchema()
  {
    return (m_tableViewSchema == null) ? "" : m_tableViewSchema.toDisplay();
  }

  public void setAliasTableViewSchema(String schemaName) throws IllegalUserDataException
  {
    try
    {
      m_tableViewSchema =
          DBU_NameFactory.createSystemIdentifier( schemaName, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
    }
    catch ( DBU_NamingException e )
    {
      throw e.toIllegalUserDataException(m_env);
    }
  }
  
  public ValueDescriptor[] getAliasTableViewSchemaList()
  {
    return m_vdAliasTableViewSchema;
  }
  
  public void setAliasTableViewSchemaList(ValueDescriptor[] vdList)
  {
    m_vdAliasTableViewSchema = vdList;
  }
  
  public String getAliasTableViewMember()
  {
    if (m_tableViewMember == null)
    {
      return "";
    }
    else
    {
      return m_tableViewMember.toDisplay();
    }
  }
  
  public void setAliasTableViewMember(String memberName) throws IllegalUserDataException
  {

    if (m_tableViewMember == null)
    {
      m_tableViewMember = new DBU_IdentifierOrSpecialValue();
    }
    
    // The empty string and the translated first-partition and all-partitions labels are kept as
    // plain values. Any other text must parse as a system identifier, e.g. a member name.
    if (memberName.equals("") || 
        memberName.equals(m_env.getString("FIRST_PARTITION")) ||
        memberName.equals(m_env.getString("ALL_PARTITIONS")))
    {
      m_tableViewMember.setValue(memberName);      
    }
    else
    {
      try
      {
        m_tableViewMember.setName(DBU_NameFactory.createSystemIdentifier( memberName, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER));
      }
      catch ( DBU_NamingException e )
      {
        throw e.toIllegalUserDataException(m_env);
      }
    }
  }
  
  public ValueDescriptor[] getAliasTableViewMemberList()
  {
    return m_vdAliasTableViewMember;
  }
  
  public void setAliasTableViewMemberList(ValueDescriptor[] vdList)
  {
    m_vdAliasTableViewMember = vdList;
  }
  
  public String getAliasComment()
  {
    return m_sText;
  }  

  public void setAliasComment(String text) throws IllegalUserDataException
  {
    // Checks the text against a limit of 50 before anything is stored, so if the check throws, the
    // previous comment stays in place.
    DBU_DatabaseObject.validateTextOrComment(text, 50, m_env);
    
    if (text != null)
    {
    	m_sText = text; 
    }
    else
    {
    	m_sText = null;
    }
  }  

  // ------------------------------------------------------------------------
  public ValueDescriptor[] getSystemAliasNameList()
  {
    return m_vdSystemAliasName;
  }
  
  public void setSystemAliasName(String shortName) throws IllegalUserDataException
  {
    try
    {
      m_aliasShortName =
          DBU_NameFactory.createSystemIdentifier( shortName, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
    }
    catch ( DBU_NamingException e )
    {
      throw e.toIllegalUserDataException(m_env);
    }
  }
  
  public String getSystemAliasName()
  {
    return ( m_aliasShortName == null ) ? "" : m_aliasShortName.toDisplay();
  }

  // ------------------------------------------------------------------------
  
  
  public Capabilities getCapabilities() 
  {
    return null;
  }

  // ------------------------------------------------------------------------
  public void verifyChanges() throws IllegalUserDataException
  {
    try
    {
      // Stays true unless load() was given an existing alias.
      if (m_bCreateMode)
      {
        ////////////////////////////////////////////////
        // Creating a new alias
        // Determine the alias type from the base
        // table/view selected by the user.
        ////////////////////////////////////////////////
        String aliasType = null;
        // Set only when the chosen base object is a table whose type code is MQ.
        boolean baseTableIsMqt = false;
        
    	// Find the user object whose name matches the name for the base table
	DBU_DatabaseObject userObject = (DBU_DatabaseObject)DBU_Tools.getUserObjectFromValueDescriptorList(getAliasTableViewNameList(), getAliasTableViewName());
	
	//If it is not there then default to alias
	if (userObject == null){
	       aliasType = "AL";
	}
	else {
	    if (userObject instanceof DBU_Table) {
	        aliasType = "ALIASTB";
	        baseTableIsMqt = userObject.getType().equals("MQ");
	    }
	    else if (userObject instanceof DBU_View)
	       aliasType = "ALIASVW";
	}
	
	// Create the working alias
    m_workingAlias = new DBU_Alias(m_aliasName, null, m_aliasSchema, m_sText);
    // The type and the MQT flag come from the lookup above, so the base-name list must still hold
    // the loaded objects.
    m_workingAlias.setType(aliasType);
    m_workingAlias.setBaseTableIsMQT(baseTableIsMqt);
    
      // Set the parameters of the working alias
      m_workingAlias.setBaseTableOrViewSchemaName(m_tableViewSchema);
      m_workingAlias.setBaseTableOrViewName(m_tableViewName);
      m_workingAlias.setBaseTableOrViewMember(m_tableViewMember);
      m_workingAlias.setText(m_sText);
      }
      else
      {
        ////////////////////////////////////////////////
        // Modifying an alias
        ////////////////////////////////////////////////
        m_workingAlias = (DBU_Alias)m_dbObj.clone();
        // In modify mode only the comment text comes from the dialog; every other field keeps the
        // cloned alias's value.
        m_workingAlias.setText(m_sText);

        // The original object is attached to the copy, alongside a numeric object state.
        m_workingAlias.setClone((DBU_Alias)m_dbObj);
        m_workingAlias.setObjectState( 2 );
      }
    
    } 
    catch (Exception e)
    {
      // Any failure while building, including a cast or null error, reaches the dialog as an
      // IllegalUserDataException with the same message.
      throw new IllegalUserDataException(e.getMessage());
    }
  }
 

  // ------------------------------------------------------------------------
  public DBU_Alias getWorkingAlias()
  {  
    // Null until verifyChanges() has completed once.
    return m_workingAlias;
  }


  // ------------------------------------------------------------------------
  public void save()
  {
  }


// ------------------------------------------------------------------------
  public void load()
  {
    // Reset first so every list getter returns an array even when the server calls below fail.
    m_vdAliasSchema			  = new ValueDescriptor[0];
    m_vdAliasTableViewName    = new ValueDescriptor[0];
    m_vdSystemAliasName		  = new ValueDescriptor[0];
    m_vdAliasTableViewSchema  = new ValueDescriptor[0];
    m_vdAliasTableViewMember  = new ValueDescriptor[0];
    m_sText = "";

    if(m_dbObj == null || m_dbObj instanceof DBU_Schema)
    {
      // One server call supplies both the alias-schema list (tag AS) and the base-schema list (tag
      // TVS); on failure both stay empty and the error is only traced.
      try
      {
        // Get the list of schema for the current connection/user
        DBU_DatabaseObjectList objList = (new DBU_SchemaListStoredProcedureCaller(m_env)).getUsersSchemaObjectList();
        // Set it up for the alias schemas:
        m_vdAliasSchema = DBU_Tools.makeDBListIntoValueDescriptors(objList, true, "AS", m_env);
        // Set it up for the tableview schemas:
        m_vdAliasTableViewSchema = DBU_Tools.makeDBListIntoValueDescriptors(objList, true, "TVS", m_env);
      }
      catch(Exception e)
      {
        DBU_Tools.trace("Could not retrieve schema list", e);
      }

      // With no starting object, the first schema in the list becomes the default; if the list is
      // empty, load stops with only empty lists.
      if (m_dbObj == null && m_vdAliasSchema.length > 0)
      {
        m_dbObj = (DBU_Schema)m_vdAliasSchema[0].getUserObject();
      } 

      if (m_dbObj == null)
      {
        DBU_Tools.trace("No schema information!");
        return;
      }
        
      // Set these values so that we can find all of the tables and views:
      m_aliasSchema = m_dbObj.getShortNameObj();
      // The alias schema and the base schema both default to the chosen schema's short name.
      m_tableViewSchema = m_dbObj.getShortNameObj();

      // get the table and view list now, but only if they chose a schema
      DBU_DatabaseObjectList tvList = new DBU_DatabaseObjectList();
      try
      {
        // Tables are appended before views, so the first entry is a table whenever one exists.
        // Both calls share one try block, so a failure listing tables also skips the views.
        tvList.append( DBU_DatabaseObjectList.getTableList(m_env, null, m_dbObj.getShortNameObj()) );
        tvList.append( DBU_DatabaseObjectList.getViewList(m_env, null, m_dbObj.getShortNameObj()) );    
      }
      catch (Exception e) { DBU_Tools.trace("Load Of Alias Definition Bean", e);}
      
      // With no tables or views, the member list falls back to the single first-partition entry.
      if (tvList.size() == 0)
      {
        m_vdAliasTableViewName = new ValueDescriptor[0];
        resetTableorViewMemberList();
      }
      else
      {
        m_vdAliasTableViewName = DBU_Tools.makeDBListIntoValueDescriptors(tvList, true, "TVN", m_env);
        // The first table or view is preselected as the base object, and its member list is
        // loaded.
        m_tableViewName = ((DBU_DatabaseObject)tvList.elementAt(0)).getLongNameObj();
       
        try
        {
          loadTableorViewMemberCombo((DBU_DatabaseObject)tvList.elementAt(0), m_env);
        }
        catch (Exception e) { DBU_Tools.trace("Load Of Alias Definition Bean", e);}
      }
    }
    // If the passed object is a table, view or partition...
    else if(m_dbObj instanceof DBU_Table || m_dbObj instanceof DBU_TablePartition 
    		|| m_dbObj instanceof DBU_View)
    {
      // Holds only the starting object's schema name, passed to the alias-schema list lookup.
      Vector dbNameList = new Vector();    
      dbNameList.addElement(m_dbObj.getSchemaNameObj());
      try
      { 
        m_vdAliasSchema = (new DBU_SchemaListStoredProcedureCaller(m_env)).getUsersSchemaListValueDescriptors(dbNameList,"AS");
      }
      catch(Exception e)
      {
        DBU_Tools.trace("Could not retrieve schema list", e);
      }
      
      // This will be the selected object:
      m_aliasSchema = m_dbObj.getSchemaNameObj(); 

      // Stick the selected item into the list of tableView Schemas for this alias
      DBU_DatabaseObjectList tables = new DBU_DatabaseObjectList();
      try
      {
        // The base-schema list holds only the object's own schema; if the lookup fails, the list
        // is built from an empty collection.
        tables.addElement( (new DBU_SchemaListStoredProcedureCaller(m_env)).getSchemaObject(m_dbObj.getSchemaNameObj()) );
      }
      catch(Exception e) { DBU_Tools.trace("Error getting schema object", e); }
      
      m_vdAliasTableViewSchema = DBU_Tools.makeDBListIntoValueDescriptors(tables, true, "TVS", m_env);
      m_tableViewSchema = m_dbObj.getSchemaNameObj();
      
      // This will only have the selected item in it, but we need a list type for the list in create alias
      DBU_DatabaseObjectList tableList = new DBU_DatabaseObjectList();
      // A partition resolves to its table, so the table becomes the base name and the partition
      // becomes the member.
      DBU_DatabaseObject tblObj = ( m_dbObj instanceof DBU_TablePartition ) ? ((DBU_TablePartition)m_dbObj).getTableObject() : m_dbObj;
      tableList.addElement(tblObj);
      
      m_vdAliasTableViewName = DBU_Tools.makeDBListIntoValueDescriptors(tableList, true, "TVN", m_env);
      m_tableViewName = tblObj.getLongNameObj();

      if (m_dbObj instanceof DBU_TablePartition )
      {
         // For a partition the member is fixed to the partition's long name, offered as a single
         // choice with the partition's icon and no server lookup.
         m_tableViewMember = new DBU_IdentifierOrSpecialValue(m_dbObj.getLongNameObj(), false);

         m_vdAliasTableViewMember = new ValueDescriptor[1];
         m_vdAliasTableViewMember[0] = new ValueDescriptor("Partition", m_tableViewMember.toDisplay());
         m_vdAliasTableViewMember[0].setImageSrc(DBU_Tools.getIconPathForDBObject(m_dbObj.getType(), m_dbObj) );
      }
      else
      {
        try
        {
          // Tables and views get their member list from the server; errors are traced and load
          // continues.
          loadTableorViewMemberCombo(m_dbObj, m_env);
        }
        catch (Exception e) { DBU_Tools.trace("Load Of Alias Definition Bean", e);}
      }
    }
    else if(m_dbObj instanceof DBU_Alias)
    {
      // Only this branch switches to modify mode, which changes what verifyChanges() builds.
      m_bCreateMode = false;  // this is modify not create
      
      DBU_Alias assoAlias = (DBU_Alias)m_dbObj;
      
      // Every field is copied from the existing alias, and each list holds just that one value.
      m_aliasName = assoAlias.getLongNameObj();
      
      // Get the list of schema (containing a single item)
      DBU_DatabaseObjectList objectSingletonList = new DBU_DatabaseObjectList();
      try
      {
        objectSingletonList.addElement((new DBU_SchemaListStoredProcedureCaller(m_env)).getSchemaObject(assoAlias.getSchemaNameObj()));
      }
      catch(Exception e) { DBU_Tools.trace("Error getting schema list", e); }

      m_vdAliasSchema = DBU_Tools.makeDBListIntoValueDescriptors(objectSingletonList, true, "AS", m_env);
      
      m_aliasSchema = assoAlias.getSchemaNameObj();
      
      m_aliasShortName = assoAlias.getShortNameObj();
      m_vdSystemAliasName = new ValueDescriptor[1];
      m_vdSystemAliasName[0] = new ValueDescriptor("AL_SYSTEM_NAME", m_aliasShortName.toDisplay());
      
      m_tableViewName = assoAlias.getBaseTableOrViewNameObj();
      m_vdAliasTableViewName = new ValueDescriptor[1];
      m_vdAliasTableViewName[0] = new ValueDescriptor("AL_TABLE_NAME", m_tableViewName.toDisplay());
      // The icon follows the alias type: ALIASTB shows the MQ or TB icon depending on the base
      // table, ALIASVW shows the VW icon, and any other type gets no icon.
      if (assoAlias.getType().equals("ALIASTB")) 
          m_vdAliasTableViewName[0].setImageSrc(DBU_Tools.getIconPathForDBObject((assoAlias.isBaseTableAnMQT())?"MQ":"TB", null));
      else if (assoAlias.getType().equals("ALIASVW"))
          m_vdAliasTableViewName[0].setImageSrc(DBU_Tools.getIconPathForDBObject("VW", null));
      
      // Get the list of schema (containing a single item)
      objectSingletonList = new DBU_DatabaseObjectList();
      DBU_Schema shc = null;
      try
      {
        shc = (new DBU_SchemaListStoredProcedureCaller(m_env)).getSchemaObject(assoAlias.getBaseTableOrViewSchemaName());
      }
      catch(Exception e) { DBU_Tools.trace("Error getting schema object", e); }
      // If the base schema cannot be looked up, a plain entry with its display name stands in for
      // the schema object.
      if (shc == null){

        m_vdAliasTableViewSchema = new ValueDescriptor[1];
        m_vdAliasTableViewSchema[0] = new ValueDescriptor("TVSCHEMA", assoAlias.getBaseTableOrViewSchemaName().toDisplay());
      }
      else {
        objectSingletonList.addElement(shc);      
        m_vdAliasTableViewSchema = DBU_Tools.makeDBListIntoValueDescriptors(objectSingletonList, true, "TVS", m_env);
      }
      
      m_tableViewSchema = assoAlias.getBaseTableOrViewSchemaName();
      
      m_tableViewMember = assoAlias.getBaseTableOrViewMemberObj();        


      // A single-entry list that shows the alias's existing member.
      m_vdAliasTableViewMember = new ValueDescriptor[1];
      m_vdAliasTableViewMember[0] = new ValueDescriptor("TVMBR", m_tableViewMember.toDisplay());
      
      m_sText = assoAlias.getText();
    }
  }


  // ------------------------------------------------------------------------
  /**
   * For the selectedTableOrView, load the table/view member list with
   * the first partition, or all partitions, or the members.
   */
  public void loadTableorViewMemberCombo(DBU_DatabaseObject selectedTableOrView, DBU_Environment env) throws Exception
  {
    // A null selection gives the default first-partition member list.
    if (selectedTableOrView == null)
    {
      resetTableorViewMemberList();
      return;
    }
    
    try 
    {    
      // For a partitioned table (type TB), the first entry is relabelled as all partitions. The
      // current member is then set to the first entry's title. An empty returned list makes the
      // index 0 access throw, which is handled below.
      m_vdAliasTableViewMember = DBU_Tools.getTableorViewMemberListValueDescriptors(selectedTableOrView, true, env);

      if ( selectedTableOrView != null && selectedTableOrView.getType().equals("TB") && ((DBU_Table)selectedTableOrView).isPartitioned())
      {
        // Set the first Member list choice to All Partitions
        m_vdAliasTableViewMember[0].setTitle( m_env.getString("ALL_PARTITIONS") );
      }
      
      m_tableViewMember.setValue(m_vdAliasTableViewMember[0].getTitle());
    }
    catch (Exception e)
    {
      // Any failure restores the default member list before the exception is rethrown, so the
      // member field never keeps a half-loaded list.
      resetTableorViewMemberList();
      throw e;
    }
  }
  
  public void resetTableorViewMemberList()
  {
    // The default entry's title comes from the same first-partition string that
    // setAliasTableViewMember accepts as a special value.
    m_vdAliasTableViewMember = new ValueDescriptor[1];
    // Set the Member list choice to First Partition as default
    m_vdAliasTableViewMember[0] = new ValueDescriptor("FIRSTPART", m_env.getString("FIRST_PARTITION") ); 
    m_tableViewMember.setValue(m_vdAliasTableViewMember[0].getTitle());      
  }

}
