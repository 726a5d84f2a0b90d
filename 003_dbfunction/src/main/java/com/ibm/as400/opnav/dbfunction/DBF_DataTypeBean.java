/*
 * Backs a data-type editing panel: it holds the chosen SQL type and its attributes (length, unit,
 * allocation, precision, scale, encoding, CCSID, normalization, float precision) as bean fields
 * for the UI task manager m_utm. load() fills the fields and choice lists from a DBU_DataType, or
 * builds a new one with the first server choice selected; save() writes the fields back to that
 * same object. When the user picks a type or encoding, taskCompleted stores the UI values,
 * optionally resets attribute defaults, and shows or hides the type-specific elements. Element
 * names are built from the container prefix, so several instances can share one panel definition.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DataType;
import com.ibm.as400.opnav.dbutil.DBU_DistinctType;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskDefinitionException;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Listens for completion events on its own UI elements, so it must be registered as a listener on
 * the DATA_TYPE and ENCODING_METHOD elements for type-dependent controls to update.
 */
public class DBF_DataTypeBean extends DBU_UTMDataBean implements TaskNotifyCompleteListener
{

  /**
   * Holds either an empty string or the container name followed by a period, and is prefixed to
   * every element name, so "COL" yields elements like "COL.DATA_TYPE".
   */
  private String m_containerName      = null;
  private String m_objectType         = null;
  private String m_aspToRestrictTo    = null;



  /**
   * When false, selecting a new type in the UI keeps the current attribute values and only changes
   * which elements are shown.
   */
  private          boolean m_bManageDefaultsWhenTypeSelected       = true;
  /**
   * Chooses, in load() for an existing type, between fetching the full choice list through
   * DBU_Tools and a one-entry list holding only the current type.
   */
  private          boolean m_bLoadDistinctTypeChoiceListFromServer = true;




  private String m_sDataType;
  /**
   * Choice list for the type selector; save() also looks up the distinct-type user object in it by
   * the selected title.
   */
  private ValueDescriptor[] m_vdDataType;
  private int           m_iLength;
  private String        m_sLengthUnit;
  private ValueDescriptor[] m_vdLengthUnit;
  /**
   * Bound to the LENGTH_TO_ALLOCATE element, as the setter and getter comments and
   * manageControlsForSelectedType show.
   */
  private int           m_iSizeToAllocate;
  private int           m_iPrecision;
  private int           m_iScale;
  private String        m_sEncodingMethod;
  private ValueDescriptor[] m_vdEncodingMethod;
  private int           m_iCCSID;
  private boolean       m_bNormalized;
  private String        m_sFloatPrecision;
  private ValueDescriptor[] m_vdFloatPrecision;
  /**
   * Numeric FLOAT precision that save() uses only when m_sFloatPrecision is neither the single nor
   * the double selection label; it stays 53 until setFloatPrecision parses a number.
   */
  private int           m_iFloatPrecision = 53;    // used if float(n) is selected


  /**
   * Source and target of load() and save(); if null when load() runs, a fresh DBU_DataType is
   * created and the bean starts in new-type mode.
   */
  private DBU_DataType    m_dataType       = null;

  /**
   * Only stores the arguments; no UI or server work happens until load() is called.
   */
  public DBF_DataTypeBean(DBU_DataType dataType
                        , String containerName
                        , String objectType
                        , String aspToRestrictTo)
  {
    super();
    m_dataType       = dataType;
    // The trailing period is added here once so that every element name can be built as prefix
    // plus bare name.
    m_containerName  = (containerName == null ? "" : containerName + ".");
    m_objectType     = objectType;
    m_aspToRestrictTo = aspToRestrictTo;
  }
  /**
   * Replaces the object that the next load() reads and save() writes; fields already loaded are
   * not refreshed by this call.
   */
  public void setDataTypeObject(DBU_DataType dataType)
  {
    m_dataType = dataType;
  }
  public DBU_DataType getDataTypeObject()
  {
    return m_dataType;
  }


  /**
   * Read by taskCompleted each time the DATA_TYPE element changes.
   */
  public void setManageDefaultsWhenTypeSelected(boolean manageDefaultsWhenTypeSelected)
  {
    m_bManageDefaultsWhenTypeSelected = manageDefaultsWhenTypeSelected;
  }
  public boolean getManageDefaultsWhenTypeSelected()
  {
    return m_bManageDefaultsWhenTypeSelected;
  }
  /**
   * Must be set before load() to take effect, since the flag is only read there.
   */
  public void setLoadDistinctTypeChoiceListFromServer(boolean loadDistinctTypeChoiceListFromServer)
  {
    m_bLoadDistinctTypeChoiceListFromServer = loadDistinctTypeChoiceListFromServer;
  }
  public boolean getLoadDistinctTypeChoiceListFromServer()
  {
    return m_bLoadDistinctTypeChoiceListFromServer;
  }



 /**```````````````````````````````````````````````````````````````````````````````
  * Returns the value for field "DATA_TYPE".
  *
  * @return  The field value.
  *...............................................................................
 **/
  public String getDataType()
  {
    return m_sDataType;
  }


 /**---------------------------------------------------------------------------------
  * Sets the value for field "DATA_TYPE".
  *
  * @param value The value to set.
  *..................................................................................
 **/
  public void setDataType(String value)
      throws IllegalUserDataException
  {
    m_sDataType = value;
  }



  /**```````````````````````````````````````````````````````````````````````````````
  * Returns a list of possible field values for field "DATA_TYPE".
  *
  * @return  value-descriptor list.
  *...............................................................................
 **/
  public ValueDescriptor[] getDataTypeList()
  {
    return m_vdDataType;
  }

  /**```````````````````````````````````````````````````````````````````````````````
  * Returns the value for field "LENGTH".
  *
  * @return  The field value.
  *...............................................................................
 **/
  public int getLength()
  {
    return m_iLength;
  }


 /**---------------------------------------------------------------------------------
  * Sets the value for field "LENGTH".
  *
  * @param value The value to set.
  *..................................................................................
 **/
  public void setLength(int value)
      throws IllegalUserDataException
  {
    m_iLength = value;
  }



 /**```````````````````````````````````````````````````````````````````````````````
  * Returns the value for field "LENGTH_UNIT".
  *
  * @return  The field value.
  *...............................................................................
 **/
  public String getLengthUnit()
  {
    return m_sLengthUnit;
  }


 /**---------------------------------------------------------------------------------
  * Sets the value for field "LENGTH_UNIT".
  *
  * @param value The value to set.
  *..................................................................................
 **/
  public void setLengthUnit(String value)
      throws IllegalUserDataException
  {
    m_sLengthUnit = value;
  }



  /**```````````````````````````````````````````````````````````````````````````````
  * Returns a list of possible field values for field "LENGTH_UNIT".
  *
  * @return  value-descriptor list.
  *...............................................................................
 **/
  public ValueDescriptor[] getLengthUnitList()
  {
    return m_vdLengthUnit;
  }

  /**```````````````````````````````````````````````````````````````````````````````
  * Returns the value for field "LENGTH_TO_ALLOCATE".
  *
  * @return  The field value.
  *...............................................................................
 **/
  public int getSizeToAllocate()
  {
    return m_iSizeToAllocate;
  }


 /**---------------------------------------------------------------------------------
  * Sets the value for field "LENGTH_TO_ALLOCATE".
  *
  * @param value The value to set.
  *..................................................................................
 **/
  public void setSizeToAllocate(int value)
      throws IllegalUserDataException
  {
    m_iSizeToAllocate = value;
  }



 /**```````````````````````````````````````````````````````````````````````````````
  * Returns the value for field "PRECISION".
  *
  * @return  The field value.
  *...............................................................................
 **/
  public int getPrecision()
  {
    return m_iPrecision;
  }


 /**---------------------------------------------------------------------------------
  * Sets the value for field "PRECISION".
  *
  * @param value The value to set.
  *..................................................................................
 **/
  public void setPrecision(int value)
      throws IllegalUserDataException
  {
    m_iPrecision = value;
  }



 /**```````````````````````````````````````````````````````````````````````````````
  * Returns the value for field "SCALE".
  *
  * @return  The field value.
  *...............................................................................
 **/
  public int getScale()
  {
    return m_iScale;
  }


 /**---------------------------------------------------------------------------------
  * Sets the value for field "SCALE".
  *
  * @param value The value to set.
  *..................................................................................
 **/
  public void setScale(int value)
      throws IllegalUserDataException
  {
    m_iScale = value;
  }



 /**```````````````````````````````````````````````````````````````````````````````
  * Returns the value for field "ENCODING_METHOD".
  *
  * @return  The field value.
  *...............................................................................
 **/
  public String getEncodingMethod()
  {
    return m_sEncodingMethod;
  }


 /**---------------------------------------------------------------------------------
  * Sets the value for field "ENCODING_METHOD".
  *
  * @param value The value to set.
  *..................................................................................
 **/
  public void setEncodingMethod(String value)
      throws IllegalUserDataException
  {
    m_sEncodingMethod = value;
  }



  /**```````````````````````````````````````````````````````````````````````````````
  * Returns a list of possible field values for field "ENCODING_METHOD".
  *
  * @return  value-descriptor list.
  *...............................................................................
 **/
  public ValueDescriptor[] getEncodingMethodList()
  {
    return m_vdEncodingMethod;
  }

  /**```````````````````````````````````````````````````````````````````````````````
  * Returns the value for field "CCSID".
  *
  * @return  The field value.
  *...............................................................................
 **/
  public int getCCSID()
  {
    return m_iCCSID;
  }


 /**---------------------------------------------------------------------------------
  * Sets the value for field "CCSID".
  *
  * @param value The value to set.
  *..................................................................................
 **/
  public void setCCSID(int value)
      throws IllegalUserDataException
  {
    m_iCCSID = value;
  }



 /**```````````````````````````````````````````````````````````````````````````````
  * Returns the value for field "NORMALIZE_DATA_CHK".
  *
  * @return  The field value.
  *...............................................................................
 **/
  public boolean isNormalized()
  {
    return m_bNormalized;
  }


 /**---------------------------------------------------------------------------------
  * Sets the value for field "NORMALIZE_DATA_CHK".
  *
  * @param value The value to set.
  *..................................................................................
 **/
  public void setNormalized(boolean value)
      throws IllegalUserDataException
  {
    m_bNormalized = value;
  }




  /**```````````````````````````````````````````````````````````````````````````````
  * Returns a list of possible field values for field "FLOAT_PRECISION".
  *
  * @return  value-descriptor list.
  *...............................................................................
 **/
  public ValueDescriptor[] getFloatPrecisionList()
  {
    return m_vdFloatPrecision;
  }

 /**---------------------------------------------------------------------------------
  * Validates and sets the value for field "FLOAT_PRECISION". For FLOAT, a value
  * other than the single/double selections must be a number.
  *
  * @param value The value to set.
  *..................................................................................
 **/
  public void setFloatPrecision(String value)
      throws IllegalUserDataException
  {
    // Validation applies only to FLOAT: any value other than the two fixed selection labels must
    // parse as an integer, for example "30", which then becomes m_iFloatPrecision; for DECFLOAT or
    // other types the string is stored without checks.
    if (getDataType().equals("FLOAT") &&
        !(value.equals(m_env.getString("FLOAT_SINGLE_PRECISION_SELECTION")) ||
          value.equals(m_env.getString("FLOAT_DOUBLE_PRECISION_SELECTION"))))
    {
      try
      {
        // Integer.valueOf accepts an optional sign and decimal digits only, so "30" gives 30 while
        // "30.5" or " 30" throws NumberFormatException.
        m_iFloatPrecision = Integer.valueOf(value).intValue();
      }
      catch (NumberFormatException e)
      {
        // Throwing here leaves both m_sFloatPrecision and m_iFloatPrecision unchanged, so the bean
        // keeps its last valid value while the UI shows the formatted INVALID_NUMBER message.
        throw new IllegalUserDataException(MessageFormat.format(m_env.getString("INVALID_NUMBER"), value));
      }
    }
    // The display string is kept as entered; save() maps it back to a numeric precision.
    m_sFloatPrecision = value;
  }


 /**```````````````````````````````````````````````````````````````````````````````
  * Returns the value for field "FLOAT_PRECISION".
  *
  * @return  The field value.
  *...............................................................................
 **/
  public String getFloatPrecision()
  {
    return m_sFloatPrecision;
  }


  /**
   * Returns no capability object.
   */
  public Capabilities getCapabilities() { return null; }

  /**
   * Performs no cross-field checks; the only input check in this class is the numeric parse in
   * setFloatPrecision.
   */
  public void verifyChanges()
    throws IllegalUserDataException
  {};


  /**
   * Copies every bean field into m_dataType, so load() must have run first to create or attach
   * that object.
   */
  public void save()
  {
    // The type name is written first because the precision branch below depends on it.
    m_dataType.setDataType(getDataType());
    m_dataType.setLength(getLength());
    // FLOAT precision comes from the float-precision string: the single label maps to 24, the
    // double label to 53, and any other string to the value parsed by setFloatPrecision, for
    // example "30" gives 30.
    if (getDataType().equals("FLOAT"))
    {
      String prec = getFloatPrecision();
      // The selection labels are compared as localized strings from m_env, so they must match
      // exactly what the choice list offered.
      if (prec.equals(m_env.getString("FLOAT_SINGLE_PRECISION_SELECTION")))
        m_dataType.setNumericPrecision(24);
      else if (prec.equals(m_env.getString("FLOAT_DOUBLE_PRECISION_SELECTION")))
        m_dataType.setNumericPrecision(53);
      else
        m_dataType.setNumericPrecision(m_iFloatPrecision);
    }
    else if (getDataType().equals("DECFLOAT"))
    {
      // DECFLOAT stores 16 only when the 16 label is selected; any other string, including an
      // empty one, yields 34.
      m_dataType.setNumericPrecision(getFloatPrecision().equals(m_env.getString("DECFLOAT_PRECISION_16_SELECTION")) ? 16 : 34);
    }
    else
    {
      m_dataType.setNumericPrecision(getPrecision());
    }
    // Scale is written for every type, including those where the scale element is hidden.
    m_dataType.setNumericScale(getScale());
    // The environment is passed along with the CCSID to DBU_DataType.setCCSID.
    m_dataType.setCCSID(getCCSID(), m_env);
    m_dataType.setAllocate(getSizeToAllocate());
    m_dataType.setEncodingMethod(getEncodingMethod());
    m_dataType.setLengthUnit(getLengthUnit());
    m_dataType.setIsNormalized(isNormalized());


    // The user object attached to the selected choice, if any, is cast to DBU_DistinctType and
    // stored as the distinct type.
    m_dataType.setDistinctType((DBU_DistinctType)DBU_Tools.getUserObjectFromValueDescriptorList(m_vdDataType, getDataType()));
  }

  /**
   * Builds the choice lists and fills every field, either from defaults for a new type or from the
   * existing m_dataType.
   */
  public void load()
  {

    // This flag is passed as the last argument of the choice-list lookup for the COLUMN, PR and FU
    // object types.
    boolean bForDistinctType = (m_objectType == "COLUMN" ||
                                m_objectType == "PR" ||
                                m_objectType == "FU" ? true : false);

    // create list of length units
    m_vdLengthUnit = new ValueDescriptor[4];
    // The length-unit list is rebuilt on every load with four fixed units, each pairing a key with
    // its localized title.
    m_vdLengthUnit[0] = new ValueDescriptor( "BYTES" , m_env.getString("BYTES") );
    m_vdLengthUnit[1] = new ValueDescriptor( "KILOBYTES" , m_env.getString("KILOBYTES") );
    m_vdLengthUnit[2] = new ValueDescriptor( "MEGABYTES" , m_env.getString("MEGABYTES") );
    m_vdLengthUnit[3] = new ValueDescriptor( "GIGABYTES" , m_env.getString("GIGABYTES") );





    // New-type mode: a blank DBU_DataType is created here so that save() always has a target.
    if (m_dataType == null) // new data type
    {
      m_dataType = new DBU_DataType();

      // The four true arguments and the ASP restriction are handed unchanged to DBU_Tools; this
      // call and the one in the else branch are identical.
      m_vdDataType = DBU_Tools.getListOfDataTypeChoices(m_env, m_aspToRestrictTo, true, true, true, true, bForDistinctType);

      // The first choice becomes the initial selection, so an empty list from the server would
      // fail on this index.
      m_sDataType      = m_vdDataType[0].getTitle();
      // Controls are set up and defaults applied for the initial selection before the assignments
      // below, which then overwrite those defaults with zeros and empty strings.
      manageControlsForSelectedType(m_sDataType);
      manageDefaultsForSelectedType(m_sDataType);
      // These neutral values replace whatever manageDefaultsForSelectedType just set, and the
      // encoding list is emptied.
      m_iLength         = 0;
      m_sLengthUnit     = m_env.getString("BYTES");
      m_iSizeToAllocate = 0;
      m_iPrecision      = 0;
      m_iScale          = 0;
      m_iCCSID          = 0;
      m_sEncodingMethod = "";
      m_vdEncodingMethod = new ValueDescriptor[0];
      m_bNormalized       = false;
      m_sFloatPrecision  = "";

    }
    else
    {
      // Existing-type mode with a server lookup, so the user can switch to any available type.
      if (m_bLoadDistinctTypeChoiceListFromServer)
      {
        // Same server lookup as for a new type; the current type is then checked against the
        // result.
        m_vdDataType = DBU_Tools.getListOfDataTypeChoices(m_env, m_aspToRestrictTo, true, true, true, true, bForDistinctType);


        // The specified type may not be in the data-type list loaded from the server;
        // add it to the list so that it can still be displayed.
        if (DBU_Tools.getValueDescriptorByTitle(m_vdDataType, m_dataType.getDataType()) == null)
        {
          DBU_Tools.trace("WARNING:  DBF_DataTypeBean - The specified data-type ("+m_dataType.getDataType()+") was not found on the system "+
                                      "so it will be added to the list for display.");
          // Java arrays cannot grow, so the list is copied into a Vector, the extra entry
          // appended, and copied back; a list of 12 becomes 13 with the current type last.
          Vector vec = new Vector(m_vdDataType.length);
          for (int i=0; i<m_vdDataType.length; i++)
          {
            vec.addElement(m_vdDataType[i]);
          }
          // The appended entry uses the type name as both key and title and carries no user
          // object, so save() finds no distinct type through it.
          vec.addElement(new ValueDescriptor(m_dataType.getDataType(), m_dataType.getDataType()));
          m_vdDataType = new ValueDescriptor[vec.size()];
          vec.copyInto(m_vdDataType);
        }
      }
      else // use already selected type
      {
        // One-entry list: the current type is the only choice, keyed "DATA_TYPE" and titled with
        // the type name.
        m_vdDataType    = new ValueDescriptor[1];
        m_vdDataType[0] = new ValueDescriptor( "DATA_TYPE", m_dataType.getDataType() );
      }

      // Fields are copied from the stored object before manageControlsForSelectedType runs,
      // because that method reads the encoding method to decide CCSID and normalization
      // visibility.
      m_sDataType       = m_dataType.getDataType();
      m_iLength         = m_dataType.getLength();
      m_sLengthUnit     = m_dataType.getLengthUnit();
      m_iSizeToAllocate = m_dataType.getAllocate();
      m_iPrecision      = m_dataType.getNumericPrecision();
      m_iScale          = m_dataType.getNumericScale();
      m_iCCSID          = m_dataType.getCCSID();
      m_sEncodingMethod = m_dataType.getEncodingMethod();


      // Only control visibility is set for an existing type; defaults are not applied, so the
      // stored attributes survive.
      manageControlsForSelectedType(m_sDataType);

      // Normalization is read after the controls are set up; manageControlsForSelectedType reads
      // the encoding method but not this flag.
      m_bNormalized  = m_dataType.isNormalized();

      // The float-precision string and its choice list depend on the type; every other type gets
      // an empty string and an empty list.
      if (m_sDataType.equals("FLOAT"))
      {
        // FLOAT shows its numeric precision as text, for example 53 becomes "53", not a selection
        // label; setFloatPrecision later parses such a string as a number.
        m_sFloatPrecision = String.valueOf(m_iPrecision);
        m_vdFloatPrecision = new ValueDescriptor[] {
                             new ValueDescriptor("FLOAT_PREC_SINGLE",
                                                 m_env.getString("FLOAT_SINGLE_PRECISION_SELECTION")),
                             new ValueDescriptor("FLOAT_PREC_DOUBLE",
                                                 m_env.getString("FLOAT_DOUBLE_PRECISION_SELECTION"))};
      }
      else if (m_sDataType.equals("DECFLOAT"))
      {
        // DECFLOAT maps a precision of 16 to the 16 label and any other precision to the 34 label.
        m_sFloatPrecision = (m_dataType.getNumericPrecision() == 16 ? m_env.getString("DECFLOAT_PRECISION_16_SELECTION") : m_env.getString("DECFLOAT_PRECISION_34_SELECTION"));
        m_vdFloatPrecision = new ValueDescriptor[] {
                             new ValueDescriptor("DECFLOAT_PREC_16",
                                                 m_env.getString("DECFLOAT_PRECISION_16_SELECTION")),
                             new ValueDescriptor("DECFLOAT_PREC_34",
                                                 m_env.getString("DECFLOAT_PRECISION_34_SELECTION"))};
      }
      else
      {
        // Non-floating types carry no float precision.
        m_sFloatPrecision  = "";
        m_vdFloatPrecision = new ValueDescriptor[0];
      }
    }

  }


  /**
   * Handles changes to the type selector and the encoding selector; any other element only
   * produces a trace line.
   */
  public void taskCompleted(TaskNotifyCompleteEvent e)
  {
    // Element names include the container prefix, so the match works only for elements registered
    // under this bean's prefix.
    if (e.getElementName().equals(m_containerName + "DATA_TYPE"))
    {
      try
      {
        // Pulls every UI value into the bean first, so the default and control logic below works
        // on what the user currently sees; a failure is traced and processing continues.
        m_utm.storeAllElements();
      }
      catch(Exception ex)
      {
        DBU_Tools.trace("Exception in DBF_DataTypeBean.taskCompleted", ex);
      }
      // Defaults run before controls because manageControlsForSelectedType reads the encoding
      // method, which the defaults reset to the default label.
      if (m_bManageDefaultsWhenTypeSelected)
      {
        String selectedType = e.getValue();
        manageDefaultsForSelectedType(selectedType);
      }
      // The event value is the new type name, so visibility and encoding or float-precision lists
      // follow the selection.
      manageControlsForSelectedType(e.getValue());
      // Pushes the updated bean values and lists back to the UI after defaults and controls have
      // changed them.
      m_utm.refreshAllElements();
    }
    else if (e.getElementName().equals(m_containerName + "ENCODING_METHOD"))
    {
      // CCSID is shown only when the selected encoding equals the localized USE_CCSID label.
      m_utm.setShown(m_containerName + "CCSID", e.getValue().equals(m_env.getString("USE_CCSID")));
      // Normalization is offered for either UTF label; manageControlsForSelectedType narrows this
      // per type, for example UTF_8 only for character types.
      m_utm.setShown(m_containerName + "NORMALIZE_DATA_CHK", e.getValue().equals(m_env.getString("UTF_8")) || e.getValue().equals(m_env.getString("UTF_16")));
    }
    else
    {
      // Reached when a listener was registered on an element without a branch here.
      DBU_Tools.trace("A listener was added to "+e.getElementName()+" but isn't handled in taskCompleted().");
    }
  }


  /**
   * Sets the visibility of each type-dependent element and, for some types, rebuilds the encoding
   * or float-precision choice list.
   */
  public void manageControlsForSelectedType(String selectedType)
  {
    try {
      // Integer types need no extra attributes, so only the whole group is hidden; the individual
      // elements keep their previous shown state.
      if (selectedType.equals("BIGINT") ||
          selectedType.equals("INTEGER") ||
          selectedType.equals("SMALLINT"))
      {
        m_utm.setShown(m_containerName + "TYPE_GROUP",           false);
      }
      else if (selectedType.equals("BLOB") ||
               selectedType.equals("CLOB") ||
               selectedType.equals("DBCLOB"))
      {
        // LOBs show length, unit and allocation; encoding only for CLOB and DBCLOB, and CCSID and
        // normalization according to the current encoding.
        m_utm.setShown(m_containerName + "TYPE_GROUP",           true);
        m_utm.setShown(m_containerName + "LENGTH",               true);
        m_utm.setShown(m_containerName + "LENGTH_UNIT",          true);
        m_utm.setShown(m_containerName + "LENGTH_TO_ALLOCATE",   true);
        m_utm.setShown(m_containerName + "PRECISION",            false);
        m_utm.setShown(m_containerName + "SCALE",                false);
        // BLOB has no encoding, so the selector is hidden and the encoding list is left as it was.
        m_utm.setShown(m_containerName + "ENCODING_METHOD",      selectedType.equals("CLOB") || selectedType.equals("DBCLOB"));
        // Calls getEncodingMethod() without a null check, so m_sEncodingMethod must already hold a
        // string when a LOB type is handled.
        m_utm.setShown(m_containerName + "CCSID",                getEncodingMethod().equals(m_env.getString("USE_CCSID")));
        m_utm.setShown(m_containerName + "NORMALIZE_DATA_CHK",   getEncodingMethod().equals(m_env.getString("UTF_8")) || getEncodingMethod().equals(m_env.getString("UTF_16")));
        m_utm.setShown(m_containerName + "FLOAT_PRECISION",      false);

        // The CLOB list has four entries, plus UTF_8 when the system is at V5R3M0 or higher, so
        // the array is sized 5 or 4 to match.
        if (selectedType.equals("CLOB"))
        {
          int i=0;
          // The index i counts the entries filled; with the release check true it reaches 4 and
          // the fifth slot receives UTF_8.
          m_vdEncodingMethod = new ValueDescriptor[m_env.atVRMOrHigher(DBU_Constants.V5R3M0) ? 5 : 4];
          m_vdEncodingMethod[i++] = new ValueDescriptor( "DEFAULT",        m_env.getString("DATA_TYPE_DEFAULT" ) );
          m_vdEncodingMethod[i++] = new ValueDescriptor( "USE_CCSID",      m_env.getString("USE_CCSID"         ) );
          m_vdEncodingMethod[i++] = new ValueDescriptor( "FOR_SBCS_DATA",  m_env.getString("FOR_SBCS_DATA"     ) );
          m_vdEncodingMethod[i++] = new ValueDescriptor( "FOR_MIXED_DATA", m_env.getString("FOR_MIXED_DATA"    ) );
          if (m_env.atVRMOrHigher(DBU_Constants.V5R3M0))
            m_vdEncodingMethod[i]   = new ValueDescriptor( "UTF_8",          m_env.getString("UTF_8"             ) );
        }
        else if (selectedType.equals("DBCLOB"))
        {
          // DBCLOB always has three entries; the third is UTF_16 on V5R3M0 or higher and UCS_2
          // below.
          m_vdEncodingMethod = new ValueDescriptor[3];
          m_vdEncodingMethod[0] = new ValueDescriptor( "DEFAULT",        m_env.getString("DATA_TYPE_DEFAULT" ) );
          m_vdEncodingMethod[1] = new ValueDescriptor( "USE_CCSID",      m_env.getString("USE_CCSID"         ) );
          if (m_env.atVRMOrHigher(DBU_Constants.V5R3M0))
          {
            m_vdEncodingMethod[2] = new ValueDescriptor( "UTF_16",         m_env.getString("UTF_16"            ) );
          }
          else
          {
            m_vdEncodingMethod[2] = new ValueDescriptor( "UCS_2",          m_env.getString("UCS_2"             ) );
          }
        }
      }
      else if (selectedType.equals("BINARY") ||
               selectedType.equals("VARBINARY"))
      {
        // Binary types show a length but no unit, encoding or CCSID; allocation appears only for
        // the varying-length VARBINARY.
        m_utm.setShown(m_containerName + "TYPE_GROUP",           true);
        m_utm.setShown(m_containerName + "LENGTH",               true);
        m_utm.setShown(m_containerName + "LENGTH_UNIT",          false);
        // Only varying-length types have a separate allocation size.
        m_utm.setShown(m_containerName + "LENGTH_TO_ALLOCATE",   selectedType.equals("VARBINARY"));
        m_utm.setShown(m_containerName + "PRECISION",            false);
        m_utm.setShown(m_containerName + "SCALE",                false);
        m_utm.setShown(m_containerName + "ENCODING_METHOD",      false);
        m_utm.setShown(m_containerName + "CCSID",                false);
        m_utm.setShown(m_containerName + "NORMALIZE_DATA_CHK",   false);
        m_utm.setShown(m_containerName + "FLOAT_PRECISION",      false);
      }
      else if (selectedType.equals("CHARACTER") ||
               selectedType.equals("VARCHAR"))
      {
        // Character types add a FOR_BIT_DATA option that CLOB lacks, so the list holds five
        // entries, or six with UTF_8 on V5R3M0 or higher.
        m_utm.setShown(m_containerName + "TYPE_GROUP",           true);
        m_utm.setShown(m_containerName + "LENGTH",               true);
        m_utm.setShown(m_containerName + "LENGTH_UNIT",          false);
        m_utm.setShown(m_containerName + "LENGTH_TO_ALLOCATE",   selectedType.equals("VARCHAR"));
        m_utm.setShown(m_containerName + "PRECISION",            false);
        m_utm.setShown(m_containerName + "SCALE",                false);
        m_utm.setShown(m_containerName + "ENCODING_METHOD",      true);
        m_utm.setShown(m_containerName + "CCSID",                getEncodingMethod().equals(m_env.getString("USE_CCSID")));
        // For character types normalization is offered only with UTF_8.
        m_utm.setShown(m_containerName + "NORMALIZE_DATA_CHK",   getEncodingMethod().equals(m_env.getString("UTF_8")));
        m_utm.setShown(m_containerName + "FLOAT_PRECISION",      false);

        int i=0;
        // Sized to match the entries filled below: five fixed ones and one more when the release
        // check passes.
        m_vdEncodingMethod = new ValueDescriptor[m_env.atVRMOrHigher(DBU_Constants.V5R3M0) ? 6 : 5];
        m_vdEncodingMethod[i++] = new ValueDescriptor( "DEFAULT",          m_env.getString("DATA_TYPE_DEFAULT" ) );
        m_vdEncodingMethod[i++] = new ValueDescriptor( "USE_CCSID",        m_env.getString("USE_CCSID"         ) );
        m_vdEncodingMethod[i++] = new ValueDescriptor( "FOR_BIT_DATA",     m_env.getString("FOR_BIT_DATA"      ) );
        m_vdEncodingMethod[i++] = new ValueDescriptor( "FOR_SBCS_DATA",    m_env.getString("FOR_SBCS_DATA"     ) );
        m_vdEncodingMethod[i++] = new ValueDescriptor( "FOR_MIXED_DATA",   m_env.getString("FOR_MIXED_DATA"    ) );

        if (m_env.atVRMOrHigher(DBU_Constants.V5R3M0))
        {
          m_vdEncodingMethod[i]   = new ValueDescriptor( "UTF_8",            m_env.getString("UTF_8"             ) );
        }
      }

      else if (selectedType.equals("DATALINK"))
      {
        // DATALINK shows length, allocation and encoding, but its encoding list offers only the
        // default and USE_CCSID.
        m_utm.setShown(m_containerName + "TYPE_GROUP",           true);
        m_utm.setShown(m_containerName + "LENGTH",               true);
        m_utm.setShown(m_containerName + "LENGTH_UNIT",          false);
        m_utm.setShown(m_containerName + "LENGTH_TO_ALLOCATE",   true);
        m_utm.setShown(m_containerName + "PRECISION",            false);
        m_utm.setShown(m_containerName + "SCALE",                false);
        m_utm.setShown(m_containerName + "ENCODING_METHOD",      true);
        m_utm.setShown(m_containerName + "CCSID",                getEncodingMethod().equals(m_env.getString("USE_CCSID")));
        m_utm.setShown(m_containerName + "NORMALIZE_DATA_CHK",   false);
        m_utm.setShown(m_containerName + "FLOAT_PRECISION",      false);

        // A fresh two-entry list replaces any list left by a previous type.
        m_vdEncodingMethod = new ValueDescriptor[2];
        m_vdEncodingMethod[0] = new ValueDescriptor( "DEFAULT",          m_env.getString("DATA_TYPE_DEFAULT" ) );
        m_vdEncodingMethod[1] = new ValueDescriptor( "USE_CCSID",        m_env.getString("USE_CCSID"         ) );
      }
      else if (selectedType.equals("DATE") ||
               selectedType.equals("TIME") ||
               selectedType.equals("TIMESTAMP"))
      {
        // Date and time types need no attributes, so only the group is hidden.
        m_utm.setShown(m_containerName + "TYPE_GROUP",           false);
      }
      else if (selectedType.equals("DECIMAL") ||
               selectedType.equals("NUMERIC"))
      {
        // Decimal types show only precision and scale.
        m_utm.setShown(m_containerName + "TYPE_GROUP",           true);
        m_utm.setShown(m_containerName + "LENGTH",               false);
        m_utm.setShown(m_containerName + "LENGTH_UNIT",          false);
        m_utm.setShown(m_containerName + "LENGTH_TO_ALLOCATE",   false);
        m_utm.setShown(m_containerName + "PRECISION",            true);
        m_utm.setShown(m_containerName + "SCALE",                true);
        m_utm.setShown(m_containerName + "ENCODING_METHOD",      false);
        m_utm.setShown(m_containerName + "CCSID",                false);
        m_utm.setShown(m_containerName + "NORMALIZE_DATA_CHK",   false);
        m_utm.setShown(m_containerName + "FLOAT_PRECISION",      false);
      }
      else if (selectedType.equals("FLOAT"))
      {
        // FLOAT shows only the float-precision element and leaves it editable, so a number can be
        // typed in addition to the two labels.
        m_utm.setShown(m_containerName + "TYPE_GROUP",           true);
        m_utm.setShown(m_containerName + "LENGTH",               false);
        m_utm.setShown(m_containerName + "LENGTH_UNIT",          false);
        m_utm.setShown(m_containerName + "LENGTH_TO_ALLOCATE",   false);
        m_utm.setShown(m_containerName + "PRECISION",            false);
        m_utm.setShown(m_containerName + "SCALE",                false);
        m_utm.setShown(m_containerName + "ENCODING_METHOD",      false);
        m_utm.setShown(m_containerName + "CCSID",                false);
        m_utm.setShown(m_containerName + "NORMALIZE_DATA_CHK",   false);
        m_utm.setShown(m_containerName + "FLOAT_PRECISION",      true);
        // Editable, so values other than the two labels reach setFloatPrecision and are parsed
        // there.
        m_utm.setReadOnly(m_containerName + "FLOAT_PRECISION",   false);

        // Replaces the float-precision choices with the single and double labels that save() maps
        // to 24 and 53.
        m_vdFloatPrecision = new ValueDescriptor[] {
                             new ValueDescriptor("FLOAT_PRECISION_SINGLE", m_env.getString("FLOAT_SINGLE_PRECISION_SELECTION")),
                             new ValueDescriptor("FLOAT_PRECISION_DOUBLE", m_env.getString("FLOAT_DOUBLE_PRECISION_SELECTION"))};
      }
      else if (selectedType.equals("DECFLOAT"))
      {
        // DECFLOAT also shows only the float-precision element, but read-only, so only the two
        // listed precisions can be chosen.
        m_utm.setShown(m_containerName + "TYPE_GROUP",           true);
        m_utm.setShown(m_containerName + "LENGTH",               false);
        m_utm.setShown(m_containerName + "LENGTH_UNIT",          false);
        m_utm.setShown(m_containerName + "LENGTH_TO_ALLOCATE",   false);
        m_utm.setShown(m_containerName + "PRECISION",            false);
        m_utm.setShown(m_containerName + "SCALE",                false);
        m_utm.setShown(m_containerName + "ENCODING_METHOD",      false);
        m_utm.setShown(m_containerName + "CCSID",                false);
        m_utm.setShown(m_containerName + "NORMALIZE_DATA_CHK",   false);
        m_utm.setShown(m_containerName + "FLOAT_PRECISION",      true);
        // Read-only prevents free text, keeping the value to one of the two labels that save()
        // maps to 16 or 34.
        m_utm.setReadOnly(m_containerName + "FLOAT_PRECISION",   true);

        m_vdFloatPrecision = new ValueDescriptor[] {
                             new ValueDescriptor("DECFLOAT_PRECISION_16",
                                                 m_env.getString("DECFLOAT_PRECISION_16_SELECTION")),
                             new ValueDescriptor("DECFLOAT_PRECISION_34",
                                                 m_env.getString("DECFLOAT_PRECISION_34_SELECTION"))};
      }
      else if (selectedType.equals("GRAPHIC") ||
               selectedType.equals("VARGRAPHIC"))
      {
        // Graphic types mirror the character layout; allocation appears only for VARGRAPHIC.
        m_utm.setShown(m_containerName + "TYPE_GROUP",           true);
        m_utm.setShown(m_containerName + "LENGTH",               true);
        m_utm.setShown(m_containerName + "LENGTH_UNIT",          false);
        m_utm.setShown(m_containerName + "LENGTH_TO_ALLOCATE",   selectedType.equals("VARGRAPHIC"));
        m_utm.setShown(m_containerName + "PRECISION",            false);
        m_utm.setShown(m_containerName + "SCALE",                false);
        m_utm.setShown(m_containerName + "ENCODING_METHOD",      true);
        m_utm.setShown(m_containerName + "CCSID",                getEncodingMethod().equals(m_env.getString("USE_CCSID")));
        // For graphic types normalization is offered only with UTF_16.
        m_utm.setShown(m_containerName + "NORMALIZE_DATA_CHK",   getEncodingMethod().equals(m_env.getString("UTF_16")));
        m_utm.setShown(m_containerName + "FLOAT_PRECISION",      false);


        // Three entries: default, USE_CCSID and UTF_16 on V5R3M0 or higher, UCS_2 below.
        m_vdEncodingMethod = new ValueDescriptor[3];
        m_vdEncodingMethod[0] = new ValueDescriptor( "DEFAULT",                m_env.getString("DATA_TYPE_DEFAULT" ));
        m_vdEncodingMethod[1] = new ValueDescriptor( "USE_CCSID",              m_env.getString("USE_CCSID"         ) );

        if (m_env.atVRMOrHigher(DBU_Constants.V5R3M0))
        {
          m_vdEncodingMethod[2] = new ValueDescriptor( "UTF_16",                 m_env.getString("UTF_16"            ) );
        }
        else
        {
          m_vdEncodingMethod[2] = new ValueDescriptor( "UCS_2",                  m_env.getString("UCS_2"             ) );
        }
      }
      else if (selectedType.equals("ROWID"))
      {
        // ROWID has no attributes, so only the group is hidden.
        m_utm.setShown(m_containerName + "TYPE_GROUP",           false);
      }
      else if (selectedType.indexOf(m_env.getSeparator()) == -1) // type name without a separator
      {
        // A name that is not a built-in type and contains no separator gets a task message with id
        // 0 and the name as its argument, and the group is hidden.
        new DBU_TaskMessage(0, new String[] {selectedType}, m_env, m_utm).display();
        m_utm.setShown(m_containerName + "TYPE_GROUP",           false);
      }
      else
      {
        // A name containing the environment's separator is handled like a type with no attributes:
        // the group is simply hidden.
        m_utm.setShown(m_containerName + "TYPE_GROUP",           false);
      }
    }
    catch(TaskDefinitionException exc)
    {
      // A task-manager failure stops the remaining visibility changes and is only traced.
      DBU_Tools.trace("manageControlsForSelectedType Exception: "+exc);
    }
  }





  /**
   * For the specified data type, set default values for all the additional
   * attributes that must be specified.
   */
  public void manageDefaultsForSelectedType(String selectedType)
  {
    // Resets every attribute to a neutral value, then overrides the ones the selected type needs.
    try
    {
      // The common reset runs first, so types with empty branches, such as INTEGER, DATE or ROWID,
      // end with zero lengths, the byte unit and the default encoding.
      setLength(0);
      setLengthUnit(m_env.getString("BYTES"));
      setPrecision(0);
      setScale(0);
      setSizeToAllocate(0);
      setEncodingMethod(m_env.getString("DATA_TYPE_DEFAULT"));
      setCCSID(0);
      setNormalized(false);

      // Empty branches are intentional: these types keep the neutral values set above.
      if (selectedType.equals("BIGINT") ||
          selectedType.equals("INTEGER") ||
          selectedType.equals("SMALLINT"))
      {
      }
      else if (selectedType.equals("BLOB") ||
               selectedType.equals("CLOB") ||
               selectedType.equals("DBCLOB"))
      {
        // LOBs default to a length of 1 with the megabyte unit.
        setLength(1);
        setLengthUnit(m_env.getString("MEGABYTES"));
        setSizeToAllocate(0);
        setEncodingMethod(m_env.getString("DATA_TYPE_DEFAULT"));
        setCCSID(0);
      }
      else if (selectedType.equals("BINARY") ||
               selectedType.equals("VARBINARY"))
      {
        // Binary, character and graphic types default to a length of 1 with no allocation.
        setLength(1);
        setSizeToAllocate(0);
        setCCSID(0);
      }
      else if (selectedType.equals("CHARACTER") ||
               selectedType.equals("VARCHAR"))
      {
        setLength(1);
        setSizeToAllocate(0);
        setCCSID(0);
      }

      else if (selectedType.equals("DATALINK"))
      {
        // DATALINK defaults to length 200; allocation is 0 when the object type test against
        // "DISTINCT" matches and 50 otherwise.
        setLength(200);
        // The comparison uses == on strings, so it depends on m_objectType referring to the same
        // string instance as the literal.
        if (m_objectType == "DISTINCT")
          setSizeToAllocate(0);
        else
          setSizeToAllocate(50);
      }
      else if (selectedType.equals("DATE") ||
               selectedType.equals("TIME") ||
               selectedType.equals("TIMESTAMP"))
      {
      }
      else if (selectedType.equals("DECIMAL") ||
               selectedType.equals("NUMERIC"))
      {
        // Decimal defaults to precision 5 and scale 0.
        setPrecision(5);
        setScale(0);
      }
      else if (selectedType.equals("FLOAT"))
      {
        // FLOAT defaults to the double label; being one of the two fixed labels, it skips numeric
        // parsing and save() maps it to 53.
        setFloatPrecision(m_env.getString("FLOAT_DOUBLE_PRECISION_SELECTION"));
      }
      else if (selectedType.equals("GRAPHIC") ||
               selectedType.equals("VARGRAPHIC"))
      {
        setLength(1);
        setSizeToAllocate(0);
        setCCSID(0);
      }
      else if (selectedType.equals("ROWID"))
      {
      }
      else if (selectedType.equals("DECFLOAT"))
      {
        // DECFLOAT defaults to the 34 label, which save() maps to 34; the type is not FLOAT, so
        // setFloatPrecision performs no parse.
        setFloatPrecision(m_env.getString("DECFLOAT_PRECISION_34_SELECTION"));
      }
    }
    catch(TaskDefinitionException e)
    {
      // Setter failures are caught here, IllegalUserDataException included since it must be a
      // TaskDefinitionException for this code to compile, so they are traced rather than
      // propagated.
      DBU_Tools.trace("manageDefaultsForSelectedType Exception: "+e);
    }
  }


  /**
   * Returns a fixed notice string built from a literal.
   */
  private static String getCopyright()
  {
    return ( "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007" );
  }

}
