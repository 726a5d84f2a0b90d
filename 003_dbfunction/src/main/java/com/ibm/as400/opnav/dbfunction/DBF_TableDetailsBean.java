package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;

/**
 * Details panel of a table. Setters write through to m_table at once. An object state of 1 is
 * handled as a new table in load and verifyChanges.
 */
public class DBF_TableDetailsBean
   extends DBU_UTMDataBean
{
  private DBU_Table m_table;
  private DBF_TableDefinition m_td = null;
  // Details 
  private String m_sName;
  private String m_sSystemTableName;
  private ValueDescriptor[] m_vdSystemTableName;
  private String m_sSchema;
  private ValueDescriptor[] m_vdSchema;
  private boolean m_bVolatile = false;
  private String m_sText;
  private ValueDescriptor[] m_vdRecordFormatName;
  private String m_sRecordFormatName;

  /**
   * Constructor for class.
   */
  public DBF_TableDetailsBean(DBU_Table table, DBF_TableDefinition firstPanel)
  {
    m_table = table;
    m_td = firstPanel;
  }

  /**
   * Get the table name.
   * @return String the table name.
   */
  public String getName()
  {
    return m_sName;
  }

  /**
   * Set the table name.
   * @param String the table name to be set.
   */
  public void setName(String name) throws com.ibm.ui.framework.IllegalUserDataException
  {
    try
    {
      String newName = name;
      
      // makeGoodName may reject the name. Any exception is rethrown as IllegalUserDataException
      // carrying its message.
      m_sName = new DBU_Tools().makeGoodName(newName, m_env);
      m_table.setLongName(m_sName);

      m_utm.refreshElement("TABLE_DETAILS.TABLE_NAME");

    }
    catch (Exception e)
    {
      throw new IllegalUserDataException(e.getMessage());
    }
  }

  /**
   * Get the schema name.
   * @return String the schema name.
   */
  public String getSchema()
  {
    return m_sSchema;
  }

  /**
   * Set the schema name.
   * @param String the schema name to be set.
   */
  public void setSchema(String schema) throws com.ibm.ui.framework.IllegalUserDataException
  {
    m_sSchema = schema;
    m_table.setSchema(m_sSchema);
    // The ASP number follows the schema. A schema that matches nothing in the list gives 0.
    m_table.setASPNumber( ( getSchemaObject() == null )? 0 : getSchemaObject().getASPNumber() );
    m_utm.refreshElement("TABLE_DETAILS.TABLE_SCHEMA_NAME");
  }

  /**
   * Get the list of available schemas.
   * @return ValueDescriptor[] the list of available schemas.
   */
  public ValueDescriptor[] getSchemaList()
  {
    return m_vdSchema;
  }

  /**
   * Get the schema object for the name return by getSchema().
   * @return DBU_Schema the schema object for the current selection.
   */
  public DBU_Schema getSchemaObject()
  {
    // The name is matched as given first. If nothing matches, it is retried wrapped in double
    // quotes, so my schema becomes "my schema". Returns null if neither form matches.
    DBU_Schema mySchema = (DBU_Schema) DBU_Tools.getUserObjectFromValueDescriptorList(m_vdSchema, m_sSchema);
    if (mySchema == null)
    {
       // Retry with the schema name quoted.
       String s = '"' +  m_sSchema + '"';
       mySchema = (DBU_Schema) DBU_Tools.getUserObjectFromValueDescriptorList(m_vdSchema, new String(s));
    }
    return mySchema;
  }

  /**
   * Get the system table name.
   * @return String the system table name.
   */
  public String getSystemTableName()
  {
    return m_sSystemTableName;
  }

  /**
   * Set the system table name.
   * @param String the system table name to be set.
   */
  public void setSystemTableName(String systemTableName) throws com.ibm.ui.framework.IllegalUserDataException
  {
    try 
    {
      String newSystemTableName = systemTableName;

      // If blank or "system-generated", set "system-generated"
      if (newSystemTableName == null || newSystemTableName.trim().equals(""))
         newSystemTableName = m_env.getString("SYSTEM_GENERATED");
      else
         newSystemTableName = newSystemTableName.trim();
        
      m_sSystemTableName = newSystemTableName.equals(m_env.getString("SYSTEM_GENERATED")) ? newSystemTableName : new DBU_Tools().isGoodShortAS400Name(newSystemTableName, m_env);

      m_table.setShortName(m_sSystemTableName);

      m_utm.refreshElement("TABLE_DETAILS.SYSTEM_TABLE_NAME");
    }
    catch (Exception e)
    {
      throw new IllegalUserDataException(e.getMessage());
    }
  }

  /**
   * Get the list of system table names.
   * @return ValueDescriptor the list of system table names.
   */
  public ValueDescriptor[] getSystemTableNameList()
  {
    return m_vdSystemTableName;
  }

  /**
   * Get the record format name.
   * @return String the record format name.
   */
  public String getRecordFormatName()
  {
    return m_sRecordFormatName;
  }

  /**
   * Set the record format name.
   * @param String the record format name to be set.
   */
  public void setRecordFormatName(String recordFormatName) throws com.ibm.ui.framework.IllegalUserDataException
  {
    try
    {
      String newRecordFormatName = recordFormatName;

      // If blank or "system-generated", set "system-generated"
      if (newRecordFormatName == null || newRecordFormatName.trim().equals(""))
         newRecordFormatName = m_env.getString("SYSTEM_GENERATED");
      else
         newRecordFormatName = newRecordFormatName.trim();
        
      m_sRecordFormatName = newRecordFormatName.equals(m_env.getString("SYSTEM_GENERATED")) ? newRecordFormatName : new DBU_Tools().isGoodShortAS400Name(newRecordFormatName, m_env);

      m_table.setRecordFormatName(m_sRecordFormatName);

      m_utm.refreshElement("TABLE_DETAILS.RECORD_FORMAT_NAME");
    }
    catch (Exception e)
    {
      throw new IllegalUserDataException(e.getMessage());
    }
  }

  /**
   * Get the list of record format names.
   * @return ValueDescriptor[] the list of record format names.
   */
  public ValueDescriptor[] getRecordFormatNameList()
  {
    return m_vdRecordFormatName;
  }

  /**
   * Get the volatile state.
   * @return boolean the volatile state.
   */
  public boolean isVolatile()
  {
    return m_bVolatile;
  }

  /**
   * Set the volatile state.
   * @param boolean the volatile state to be set.
   */
  public void setVolatile(boolean isVolatile) throws com.ibm.ui.framework.IllegalUserDataException
  {
    m_bVolatile = isVolatile;
    m_table.setVolatile(m_bVolatile);
    // Volatile and text changes notify the first panel, while name, schema and short-name changes
    // refresh their panel element instead.
    m_td.userChangedSomething();
  }

  /**
   * Get the description (text).
   * @return String the description (text).
   */
  public String getText()
  {
    return m_sText;
  }

  /**
   * Set the description (text).
   * @param String the description (text) to be set.
   */
  public void setText(String text) throws com.ibm.ui.framework.IllegalUserDataException
  {
    
      // Validation runs before anything is stored, so if it throws, neither m_sText nor the table
      // changes.
      DBU_DatabaseObject.validateTextOrComment(text, 50, m_env);
      m_sText = text;
      m_table.setText(m_sText);
      m_td.userChangedSomething();
  }

  public Capabilities getCapabilities()
  {
    return null;
  }

  /**
    * Check to see if the bean has any data problems.  Problems are thrown as
    * IllegalUserDataExceptions.
    */
  public void verifyChanges() throws IllegalUserDataException
  {
    // These checks apply only when a short name was entered explicitly.
    if (!getSystemTableName().equals(m_env.getString("SYSTEM_GENERATED")))
    {
       DBU_Tools tools = new DBU_Tools();
       boolean locGoodName = false;
       try
       {
          // The exception is ignored; only the flag the call leaves behind is used, meaning
          // whether the long name is itself a valid short name.
          tools.isGoodShortAS400Name(getName(), m_env);
       }
       catch (Exception ex)
       {
       }
       locGoodName = tools.getGoodAS400NameFlag();

       // If long name is allowed as a short name, then short name has to be either long name or system-generated
       if (locGoodName && !getName().equals(getSystemTableName()))
       {
          // The details page is selected before throwing so the user sees the field in error.
          m_utm.setSelected("TABLE_DETAILS", true);
          throw new IllegalUserDataException(m_env.getString("SHORT_NAME_NOT_ALLOWED_WHEN_SQL_NAME_IS_A_SHORT_NAME"));
       }
       // Uniqueness against existing objects is checked only for new tables.
       if (m_table.getObjectState() == 1)
       {
          if (DBU_Tools.checkObject(m_env, getSystemTableName(), getSchema()))
          {
             m_utm.setSelected("TABLE_DETAILS", true);
             throw new IllegalUserDataException(MessageFormat.format(m_env.getString("NAME_NOT_UNIQUE"), getSystemTableName()));
          }
       }
    }
  }

  /**
   * Save user changes.
   */
  public void save()
  {
  }

  /**
   * Load initial data.
   */
  public void load()
  {
    // For a new table both drop-downs offer only system-generated, and the user's full schema list
    // is fetched.
    if (m_table.getObjectState() == 1)
    {
      // Display "system-generated" in the System table name drop-down.
      m_sName = "";
      m_sSystemTableName = m_env.getString("SYSTEM_GENERATED");
      m_vdSystemTableName = new ValueDescriptor[1];
      m_vdSystemTableName[0] = new ValueDescriptor("System-Generated", m_env.getString("SYSTEM_GENERATED"));
      
      // Display "system-generated" in the Record format name drop-down.
      m_sRecordFormatName = m_env.getString("SYSTEM_GENERATED");
      m_vdRecordFormatName = new ValueDescriptor[1];
      m_vdRecordFormatName[0] = new ValueDescriptor("SGRFN", m_env.getString("SYSTEM_GENERATED"));

      try
      {
        DBU_SchemaListStoredProcedureCaller scCaller = new DBU_SchemaListStoredProcedureCaller(m_env);
        m_vdSchema = scCaller.getUsersSchemaListValueDescriptors("TS");
      }
      catch (Exception e)
      {

        // If the schema list cannot be retrieved, an empty list is used.
        m_vdSchema = new ValueDescriptor[0];
        DBU_Tools.trace("Could not retrieve schema list", e);
      }

      // If the table has no schema yet, default to the first schema in the list.
      if (m_table.getSchema().equals(""))
      {
         // A table without a schema takes the first schema in the list, if there is one.
         m_sSchema = (m_vdSchema.length > 0) ? m_vdSchema[0].getTitle() : "";
         m_table.setSchema(m_sSchema);
      }
      // Otherwise keep the table's schema name.
      else
         m_sSchema = m_table.getSchema();

      m_table.setASPNumber( ( getSchemaObject() == null )? 0 : getSchemaObject().getASPNumber() );
      
      m_sText = "";

      // Put "system-generated in the table object for new tables
      m_table.setShortName(m_sSystemTableName);
    }
    else
    {
      // For an existing table the system name is its current short name, the record format is
      // empty, and the schema list holds only the table's own schema.
      m_sSystemTableName = m_table.getShortName();
      m_vdSystemTableName = new ValueDescriptor[1];
      m_vdSystemTableName[0] = new ValueDescriptor("Short_Name", m_table.getShortName());

      m_sRecordFormatName = "";
      m_vdRecordFormatName = new ValueDescriptor[0];

        m_sName = m_table.getDisplayName(m_env);

        DBU_DatabaseObjectList commlist = new DBU_DatabaseObjectList();
        // Use the schema stored procedure caller
        DBU_SchemaListStoredProcedureCaller scCaller = null;
        try
        {
        scCaller = new DBU_SchemaListStoredProcedureCaller(m_env);
        commlist.addElement(scCaller.getSchemaObject(m_table.getSchema()));
        }
        catch (Exception e)
        {
          DBU_Tools.trace("Failed to get schema object", e);
        }
      // If the schema lookup failed, commlist is empty, so the schema list has no entries.
      m_vdSchema = DBU_Tools.makeDBListIntoValueDescriptors(commlist, true, "", m_env);

      m_sSchema = m_table.getSchema();
      m_bVolatile = m_table.isVolatile();
      m_sText = m_table.getText();
    }
  }

  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
  }
}
