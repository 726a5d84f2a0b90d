/*
 * Backs a sequence create-or-edit panel by holding its name, schema, numeric data type, precision
 * and text, and by building a DBU_SequenceObject from them. load() decides the mode from the
 * object passed to the constructor: an existing sequence means edit mode, and a schema means
 * create mode. It then fills the schema and data-type choice lists and shows PRECISION only for
 * DECIMAL or NUMERIC. taskCompleted keeps the lists and controls in step as the user changes the
 * schema or the data type. verifyChanges joins these fields with the identity attributes from the
 * linked DBF_SequenceIdentityAttributesBean into m_sequenceWithUpdates.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_DistinctType;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_SequenceObject;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingException;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Vector;

public class DBF_SequenceDefinitionBean 
  extends DBU_UTMDataBean 
  implements TaskNotifyCompleteListener  
{

  private String m_sSequenceDataType;
  private ValueDescriptor[] m_cdSequenceDataType;  
  private String m_sSequenceSchema;
  private ValueDescriptor[] m_cdSequenceSchema; 
  private double m_dSequenceDataTypePrecision;
  private String m_sSequenceText;
  /**
   * Object the panel was opened on; load() casts it to DBU_SequenceObject or DBU_Schema to choose
   * the mode.
   */
  public DBU_DatabaseObject m_dbObj = null;
  public boolean m_bCreateMode = false; 
  private DBF_SequenceIdentityAttributesBean m_seqIdAttributesBean = null;
  private DBU_SQLIdentifier m_sequenceName = null;
  
  /**
   * Result of the last successful verifyChanges call; stays null until then.
   */
  public DBU_SequenceObject m_sequenceWithUpdates = null;   
  
  /**
   * Constructor
   */
  public DBF_SequenceDefinitionBean(DBU_DatabaseObject dbObj)
  {
    m_dbObj = dbObj;
  }
  
  /**
   * Must be called before verifyChanges, because verifyChanges reads the identity attributes
   * object from this bean.
   */
  public void setSeqIdAttributesBean(DBF_SequenceIdentityAttributesBean seqIdAttributes) {
    m_seqIdAttributesBean = seqIdAttributes; 
  }
   
  //--- SEQUENCE NAME
  public String getSequenceName()
  {
    // Before a name is set, the panel shows an empty string instead of null.
    return  (m_sequenceName == null ? "" : m_sequenceName.toDisplay());
  } // getSequenceName
  public void setSequenceName(String value)
    throws IllegalUserDataException
  {
    
    try
    {
      // The user's text is parsed into an SQL identifier or a system-generated name; if parsing
      // fails, the previous name is kept.
      m_sequenceName = DBU_NameFactory.createSQLIdentifierOrSystemGenerated(value, 
                                                                             DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER, 
                                                                             m_env);
    }
    catch(DBU_NamingException e)
    {
      // Turns the naming error into the framework's user-data error so the panel can show it.
      throw e.toIllegalUserDataException(m_env);
    }

  } // setSequenceName

  //--- SEQUENCE SCHEMA
  public String getSequenceSchema()
  {
    return m_sSequenceSchema;
  } // getSequenceSchema
  public void setSequenceSchema(String value)
    throws IllegalUserDataException
  {
    m_sSequenceSchema = value;
  } // setSequenceSchema
  public ValueDescriptor[] getSequenceSchemaList()
  {
    return m_cdSequenceSchema;  
  } // getSequenceSchemaList  
  
  
  //--- SEQUENCE DATA TYPE PRECISION
  public double getSequenceDataTypePrecision()
  {
    return m_dSequenceDataTypePrecision;
  } // getSequenceDataTypePrecision
  public void setSequenceDataTypePrecision(double value)
    throws IllegalUserDataException
  {
    m_dSequenceDataTypePrecision = value;
  } // setSequenceDataTypePrecision    
  
  public String getSequenceText()
  {
    return m_sSequenceText;
  } // getSequenceText
  public void setSequenceText(String value)
    throws IllegalUserDataException
  {
    // Validation runs before the assignment, so text that fails the 50-character check leaves the
    // old value in place.
    DBU_DatabaseObject.validateTextOrComment(value, 50, m_env);
    m_sSequenceText = value;
  } // setSequenceText
       
  //--- DataType Start
  public String getSequenceDataType()
  {
    return m_sSequenceDataType;
  } // getSequenceDataType
  public void setSequenceDataType(String value)
    throws IllegalUserDataException
  {
    m_sSequenceDataType = value;
  } // setSequenceDataType
  public ValueDescriptor[] getSequenceDataTypeList()
  {
    return m_cdSequenceDataType;
  } // getSequenceDataTypeList
  //--- DataType End
  


  /**
   * verify Changes
   */
  public void verifyChanges()
    throws IllegalUserDataException
  {
    
    try {
      m_sequenceWithUpdates = 
        new DBU_SequenceObject(m_sequenceName, 
                               DBU_NameFactory.createSystemIdentifier(getSequenceSchema(), 
                                                                      DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER));
      // Any exception in this block, including one from an unset identity bean, is rethrown as
      // IllegalUserDataException carrying its message.
      m_sequenceWithUpdates.setSequenceIdentityObject(m_seqIdAttributesBean.getSequenceIdentityObject());
      m_sequenceWithUpdates.setText(getSequenceText());
      m_sequenceWithUpdates.setDataType(getSequenceDataType());
      // The precision is cut to a whole number and sent as a string, so 5.0 becomes "5" and 7.9
      // becomes "7".
      m_sequenceWithUpdates.setDataTypePrecision((new Integer((new Double(getSequenceDataTypePrecision())).intValue())).toString());
      // load() sets m_bCreateMode to false only when m_dbObj is a DBU_SequenceObject, so after
      // load() this cast matches the object's type.
      if (m_bCreateMode == false) 
        m_sequenceWithUpdates.setClone((DBU_SequenceObject)m_dbObj); 
    }
    catch (Exception e) {
      throw new IllegalUserDataException(e.getMessage());
    }
    
  } // verifyChanges
  

  /**
   * Writes nothing; verifyChanges leaves the assembled object in the public m_sequenceWithUpdates
   * field instead.
   */
  public void save()
  {
    return;
  } // save
 
  
  /**
   * Load 
   */
  public void load()
  {
    // Create-mode defaults; edit mode overwrites both values from the existing sequence further
    // down.
    m_dSequenceDataTypePrecision = 5.0d;
    m_sSequenceText = "";
    

    m_bCreateMode = true;
    if (m_dbObj instanceof DBU_SequenceObject)
    {
      m_bCreateMode = false;
      DBU_SequenceObject seq = (DBU_SequenceObject)m_dbObj;

      m_sequenceName = seq.getLongNameObj();

      // In edit mode the schema list holds only the sequence's own schema. If the lookup fails the
      // list stays empty and no data types are offered.
      DBU_DatabaseObjectList sl = new DBU_DatabaseObjectList();
      DBU_Schema seqSchema = null;
      try
      {
        DBU_SchemaListStoredProcedureCaller slspc = new DBU_SchemaListStoredProcedureCaller(m_env);
        seqSchema = slspc.getSchemaObject(seq.getSchemaNameObj());
        sl.addElement(seqSchema);
      }
      catch (Exception e)
      {
        DBU_Tools.trace("Failed to get schema object", e);
      }

      if (seqSchema != null)
        setDataTypeControl(seqSchema);
      else
        m_cdSequenceDataType = new ValueDescriptor[0];
      
      // The flag and the "AS" argument are passed unchanged to the shared list builder.
      m_cdSequenceSchema = DBU_Tools.makeDBListIntoValueDescriptors(sl, true, "AS", m_env);

      m_sSequenceSchema = seq.getSchemaNameObj().toDisplay();
      if (seq.getDistinctTypeName() == null) {
        m_sSequenceDataType = seq.getDataType(); 
      }
      else {
        try {
          // A distinct type is shown as schema, separator, name. That text is not NUMERIC or
          // DECIMAL, so PRECISION is hidden for it.
          m_sSequenceDataType =  seq.getDistinctTypeSchema().toDisplay() + m_env.getSeparator() + 
                                     seq.getDistinctTypeName().toDisplay();
        }
        catch (Exception e) {
          DBU_Tools.trace("problem make good display names in Sequence creation", e);
        }
      }

      m_dSequenceDataTypePrecision = (new Double(seq.getDataTypePrecision())).doubleValue();
      m_sSequenceText = seq.getText();

      
      // disable controls for modifying
      getUTM().setReadOnly("SEQUENCE_NAME", true);
      getUTM().setReadOnly("SEQUENCE_SCHEMA", true);

    }
    else if (m_dbObj instanceof DBU_Schema)
    {
      // set schema list to the user's schema list
      try {
        DBU_SchemaListStoredProcedureCaller slspc = new DBU_SchemaListStoredProcedureCaller(m_env);
        // Create mode offers the schemas returned for the user, and an empty list if the call
        // fails.
        m_cdSequenceSchema  = slspc.getUsersSchemaListValueDescriptors("abc"); 
      }
      catch (Exception e) { 
        m_cdSequenceSchema = new ValueDescriptor[0];
        DBU_Tools.trace("Could not retrieve schema list", e);
      }
      m_sSequenceSchema = m_dbObj.getShortNameObj().toDisplay();

      setDataTypeControl( (DBU_Schema)m_dbObj);

    }
    
    
    // Runs in both modes so that PRECISION visibility matches the data type chosen above.
    manageSequenceControls(m_sSequenceDataType); 
  } //  //load 
  
  
  
  
  /**
   * Rebuilds the data-type choices for the schema's ASP and resets the selected type to the first
   * choice kept. Because it overwrites m_sSequenceDataType, callers must reapply
   * manageSequenceControls afterwards.
   */
  public void setDataTypeControl(DBU_Schema seqSchema) {
  
    m_cdSequenceDataType = DBU_Tools.getListOfDataTypeChoices(getEnvironment(), String.valueOf(seqSchema.getASPNumber()), 
                                                                 true, true, true, true, true);
    Vector dt = new Vector();
    String currentDtName = null; 
      
    Object userObject = null;
    for (int i = 0; i < m_cdSequenceDataType.length; i++) { 
      userObject = m_cdSequenceDataType[i].getUserObject();
      // Every user object in the list is cast to DBU_DistinctType, which is expected for both
      // built-in and user-defined entries.
      currentDtName = ((DBU_DistinctType)userObject).
                        getShortNameObj().toSqlObjectReference();
      // is base type: smallint, integer, int, and...
      if ((currentDtName.equals("SMALLINT")) || 
          (currentDtName.equals("INTEGER")) ||
          (currentDtName.equals("INT")) ||
          (currentDtName.equals("BIGINT")) ||
          (currentDtName.equals("DECIMAL")) ||
          (currentDtName.equals("NUMERIC"))
         ) {
        // Built-in integer and decimal types are kept without any scale check.
        dt.addElement(m_cdSequenceDataType[i]);
      }
      else { // distinct types can be built on base datatypes:
        // also is distinct type, with a base type to make this work
        if ( (((DBU_DistinctType)userObject).
                getIsUserDefined()) && 
             ( ( ((DBU_DistinctType)userObject).getSourceType().equals("SMALLINT")) ||
               ( ((DBU_DistinctType)userObject).getSourceType().equals("INTEGER")) ||
               ( ((DBU_DistinctType)userObject).getSourceType().equals("INT")) ||
               ( ((DBU_DistinctType)userObject).getSourceType().equals("BIGINT")) ||
               ( ((DBU_DistinctType)userObject).getSourceType().equals("DECIMAL")) ||
               ( ((DBU_DistinctType)userObject).getSourceType().equals("NUMERIC"))
             ) &&
             (
               // with no numeric scale
               ((DBU_DistinctType)userObject).getNumericScale() == 0
             ) 
           ) {
          // A user-defined type is kept only when its source is one of those six types and its
          // scale is 0. For example, a type built on INTEGER with scale 0 is kept, while one built
          // on DECIMAL with scale 2 is dropped.
          dt.addElement(m_cdSequenceDataType[i]);
        } // add it 
      } 
    } //for
    m_cdSequenceDataType = new ValueDescriptor[dt.size()];
    dt.copyInto(m_cdSequenceDataType);
      
    // Expects at least one choice to pass the filter; the first one becomes the default selection.
    m_sSequenceDataType = m_cdSequenceDataType[0].getTitle();
    
  } // setDataTypeControl 
    
    
  
  
  // handle changes in the sequence controls being listened to
  public void taskCompleted(TaskNotifyCompleteEvent tnce) 
  {
    if (tnce.getElementName().equals("DATA_TYPE")) 
    {
      manageSequenceControls(tnce.getValue());
    }
    else if (tnce.getElementName().equals("SEQUENCE_SCHEMA")) 
    {
      // Looks up the schema object behind the chosen schema, reloads the type list, and redraws
      // DATA_TYPE. PRECISION is then recomputed for the new default type, not the one chosen
      // before.
      setDataTypeControl( (DBU_Schema) 
                           DBU_Tools.getUserObjectFromValueDescriptorList(getSequenceSchemaList(), tnce.getValue()));
      
      getUTM().refreshElement("DATA_TYPE");
      manageSequenceControls(m_sSequenceDataType);
    }
    else
    {
      DBU_Tools.trace("A listener was added to " + tnce.getElementName() + " but isn't handled in taskCompleted().");
    }
  } // taskCompleted
  

  public void manageSequenceControls(String ksDataType) {
    // Matching is exact and case-sensitive, so only the plain names NUMERIC and DECIMAL show
    // PRECISION.
    getUTM().setShown("PRECISION", ksDataType.equals("NUMERIC") || ksDataType.equals("DECIMAL"));
  } // manageSequenceControls
  
  
  
  public Capabilities getCapabilities()
  {
     return null;
  } // getCapabilities
} // DBF_SequenceDefinitionBean class
