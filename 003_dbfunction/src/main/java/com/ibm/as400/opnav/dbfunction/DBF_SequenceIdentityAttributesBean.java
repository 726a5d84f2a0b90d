/*
 * Holds the start, step, minimum, maximum, cache, cycle, restart and order settings shared by
 * sequence and identity panels, and copies them between the panel and a
 * DBU_SequenceIdentityAttributes object. load() reads every value from that object, save() writes
 * the editable ones back, and both assume the object is not null. Each element name is prefixed
 * with the container name, so one bean can drive controls nested under a container. A change to
 * the step value reruns manageIdentityValuesAndChoices, which swaps the default minimum and
 * maximum choices by the sign of the step. The same method also hides or locks controls by object
 * type and mode.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_SequenceIdentityAttributes;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.ValueDescriptor;

/**
  This class is the databean for sequence and identity attributes.  
*/
public class DBF_SequenceIdentityAttributesBean 
  extends DBU_UTMDataBean 
  implements TaskNotifyCompleteListener
{
  private String m_sCacheValue;
  private ValueDescriptor[] m_cdCacheValue;
  private boolean m_bRestartWithValue; 
  private String  m_sRestartValue;
    
  private String m_sSequenceMaxAssignedValue; 
  private boolean m_bGenerateValuesInOrder; 
  
  /**
   * Stored with a trailing dot, or as an empty string when the constructor gets null; it is
   * prefixed to every element name.
   */
  private String m_containerName = null;
  private String m_objectType = null; 
  
  /**
   * One field serves both getIdentityStepValue/setIdentityStepValue and getStepValue/setStepValue,
   * and save() sends it as the increment.
   */
  private String m_sStepValue;
  
  //--- Identity Generation
  private String m_sStartValue;

  private String m_sMinimumValue;
  private ValueDescriptor[] m_cdMinimumValue;

  private String m_sMaximumValue;
  private ValueDescriptor[] m_cdMaximumValue;

  private boolean m_bCycleValues; 
  private boolean m_CreateMode = false;   
  
  private DBU_SequenceIdentityAttributes m_seqIdentity = null;

  public DBF_SequenceIdentityAttributesBean(DBU_SequenceIdentityAttributes seqIdentity, 
                                           String containerName, String objectType, int createMode)
  {
    m_seqIdentity = seqIdentity;
    // For example, "ID" becomes "ID." and the step element becomes "ID.STEP_VALUE"; with null the
    // names have no prefix.
    m_containerName = containerName == null ? "" : containerName + ".";
    m_objectType = objectType;
    // Only 1 selects create mode; every other value means edit mode.
    m_CreateMode = (createMode == 1 ? true : false);
  } // ctor
  
  public void setSequenceIdentityObject(DBU_SequenceIdentityAttributes seqIdentity) {
    m_seqIdentity = seqIdentity; 
  }
  public DBU_SequenceIdentityAttributes getSequenceIdentityObject() {
    return m_seqIdentity; 
  }
  
  public String getIdentityStepValue() 
  {
    return m_sStepValue;
  } // getIdentityStepValue
  public void setIdentityStepValue(String ksStepValue)
    throws IllegalUserDataException
  {
    m_sStepValue = ksStepValue;
  } // setIdentityStepValue  
  
  //--- Start Value
  public String getStartValue()
  {
    return m_sStartValue;
  } // getStartValue
  public void setStartValue(String value)
    throws IllegalUserDataException
  {
    m_sStartValue = value;
  } // setStartValue

  //--- Minimum Value
  public String getMinimumValue()
  {
    return m_sMinimumValue;
  } // getMinimumValue
  
  public void setMinimumValue(String value)
    throws IllegalUserDataException
  {
    m_sMinimumValue = value;
  } // setMinimumValue

  public ValueDescriptor[] getMinimumValueList()
  {
    return m_cdMinimumValue;
  } // getMinimumValueList
  
  public void setMinimumValueList(ValueDescriptor[] value)
  {
    m_cdMinimumValue = value;
  } // setMinimumValueList    

  //--- Maximum Value
  public String getMaximumValue()
  {
    return m_sMaximumValue;
  } // getMaximumValue
  public void setMaximumValue(String value)
    throws IllegalUserDataException
  {
    m_sMaximumValue = value;
  } // setMaximumValue

  public ValueDescriptor[] getMaximumValueList()
  {
    return m_cdMaximumValue;
  } // getMaximumValueList
  
  public void setMaximumValueList(ValueDescriptor[] value)
  {
    m_cdMaximumValue = value;
  } // setMaximumValueList    
  
  
  //--- Cycle Values
  public boolean isCycleValues()
  {
    return m_bCycleValues;
  } // isCycleValues
  public void setCycleValues(boolean value)
    throws IllegalUserDataException
  {
    m_bCycleValues = value;
  } // setCycleValues

  
  public String getStepValue()
  {
    return m_sStepValue;
  } // getStepValue
  public void setStepValue(String value)
    throws IllegalUserDataException
  {
    m_sStepValue = value;
  } // setStepValue

  //--- Cache Value
  public String getCacheValue()
  {
    return m_sCacheValue;
  } // getCacheValue
  public void setCacheValue(String value)
    throws IllegalUserDataException
  {
    m_sCacheValue = value;
  } // setCacheValue

  public ValueDescriptor[] getCacheValueList()
  {
    return m_cdCacheValue;
  } // getCacheValueList

  //--- Restart Generation
  //--- Restart with value?
  public boolean  isRestartWithValue()
  {
    return m_bRestartWithValue ;
  } // isRestartWithValue
  public void setRestartWithValue(boolean value)
    throws IllegalUserDataException
  {
    m_bRestartWithValue = value;
  } // setRestartWithValue

  public String getRestartValue()
  {
    return m_sRestartValue;
  } // getRestartValue
  public void setRestartValue(String value)
    throws IllegalUserDataException
  {
    m_sRestartValue = value;
  } // setRestartValue

  //--- Max Assigned Value: ...
  public String getSequenceMaxAssignedValue()
  {
    return m_sSequenceMaxAssignedValue;
  } // getSequenceMaxAssignedValue
  public void setSequenceMaxAssignedValue(String value)
    throws IllegalUserDataException
  {
    m_sSequenceMaxAssignedValue = value;
  } // setSequenceMaxAssignedValue

  //--- Generte Values In Order
  public boolean isGenerateValuesInOrder()
  {
    return m_bGenerateValuesInOrder;
  } // isGenerateValuesInOrder
  public void setGenerateValuesInOrder(boolean value)
    throws IllegalUserDataException
  {
    m_bGenerateValuesInOrder  = value;
  } // setGenerateValuesInOrder
    

 /**
  * Verify the changes
  */
  public void verifyChanges()
    throws IllegalUserDataException
  {

  } // verifyChanges

  public void save()
  {
    // Copies every editable field back to the shared object; the maximum assigned value is read in
    // load() but not saved here.
    m_seqIdentity.setStart(getStartValue());
    m_seqIdentity.setIncrement(getIdentityStepValue());
    m_seqIdentity.setMinimum(getMinimumValue());
    m_seqIdentity.setMaximum(getMaximumValue());
    m_seqIdentity.setCycle(isCycleValues());
    // Sends the cache text as held, which after load() can be the localized NO_CACHING text
    // instead of "0".
    m_seqIdentity.setCache(getCacheValue());
    m_seqIdentity.setRestart(isRestartWithValue());
    m_seqIdentity.setRestartValue(getRestartValue());
    m_seqIdentity.setOrder(isGenerateValuesInOrder());
    
  } // save


  public void load()
  {
    // get values if it exists
    m_sStepValue = m_seqIdentity.getIncrement();
    m_sStartValue = m_seqIdentity.getStart();
    m_sMinimumValue = m_seqIdentity.getMinimum();
    // The lists start empty; manageIdentityValuesAndChoices at the end of load() fills them in.
    m_cdMinimumValue = new ValueDescriptor[0];
    m_sMaximumValue = m_seqIdentity.getMaximum();
    m_cdMaximumValue = new ValueDescriptor[0];
    
    // A stored cache of "0" is shown as the localized no-caching text. getCache must not return
    // null.
    if (m_seqIdentity.getCache().equals("0")) {
      m_sCacheValue =  m_env.getString("NO_CACHING");
    }  
    else {
      m_sCacheValue = m_seqIdentity.getCache();
    }
    m_cdCacheValue = new ValueDescriptor[1];
      // The cache list offers the no-caching choice only; any other number is typed in directly.
      m_cdCacheValue[0] = new ValueDescriptor("NO_CACHING", m_env.getString("NO_CACHING"));
    
    m_bCycleValues = m_seqIdentity.getCycle();
    m_bRestartWithValue = m_seqIdentity.getRestart();
    m_sRestartValue = m_seqIdentity.getRestartValue();
    
    m_sSequenceMaxAssignedValue = m_seqIdentity.getMaxAssigned();
    
    m_bGenerateValuesInOrder = m_seqIdentity.getOrder();

    // Applies the step-driven minimum and maximum defaults and the control visibility once the
    // fields are loaded.
    manageIdentityValuesAndChoices(m_sStepValue);
  } 
  
  
  // handle changes in the identity value controls being listened to
  public void taskCompleted(TaskNotifyCompleteEvent tnce) 
  {
    // Reacts only to this container's step element; other elements are just traced.
    if (tnce.getElementName().equals(m_containerName + "STEP_VALUE")) 
    {
      // updating utm since an identity type attribute has changed, and updated the related lists
      try {
        // A failure here is only traced, so the default recomputation still runs on whatever
        // values the bean holds.
        getUTM().storeAllElements();
      } catch ( Exception e) {
        DBU_Tools.trace("Exception in taskCompleted: " + e.getMessage()); 
      }
      manageIdentityValuesAndChoices(tnce.getValue());
    }
    else
    {
      DBU_Tools.trace("A listener was added to " + tnce.getElementName() + " but isn't handled in taskCompleted().");
    }
  } // taskCompleted

  
  /**
   * Clears both choice lists and redraws them first, so an unparsable step leaves them empty. For
   * example, "1.5" throws NumberFormatException, and the minimum and maximum stay unchanged.
   */
  private void manageIdentityValuesAndChoices(String ksStepValue) {
    ValueDescriptor[] lists = null;
    setMinimumValueList(lists);
    setMaximumValueList(lists);
    getUTM().refreshElement(m_containerName + "MINIMUM_VALUE");
    getUTM().refreshElement(m_containerName + "MAXIMUM_VALUE");

    // logic for start and min/max value logic handling: new values versus user enters new values
    try {
      // Integer.valueOf accepts only a plain integer, so text such as " 5" goes to the catch as
      // well.
      Integer v = Integer.valueOf(ksStepValue.equals("") ? "0" : ksStepValue);  // an empty step value counts as 0
      // Step "-1": an empty minimum, or one holding the use-start text, becomes the type-minimum
      // text. A maximum holding the type-maximum text becomes the use-start text.
      if  (v.intValue() < 0) {
        // decrementing value: default min is the minimum value for the data type
        lists = new ValueDescriptor[1];
        lists[0] = new ValueDescriptor("MinValueForType", m_env.getString("MINIMUM_VALUE_FOR_DATA_TYPE"));
        setMinimumValueList(lists);
        if ( (getMinimumValue().equals("")) || (getMinimumValue().equals( m_env.getString("USE_START_VALUE")))) {
            setMinimumValue(m_env.getString("MINIMUM_VALUE_FOR_DATA_TYPE"));
        }
        else {
          // use input in mi field
        }
          
        // default max value
        lists = new ValueDescriptor[1];
        lists[0] = new ValueDescriptor("UseStartValue", m_env.getString("USE_START_VALUE"));
        setMaximumValueList(lists);
        if ( (getMaximumValue().equals("")) || (getMaximumValue().equals( m_env.getString("MAXIMUM_VALUE_FOR_DATA_TYPE")))) {
            setMaximumValue(m_env.getString("USE_START_VALUE"));
        }
        else {
          // use new input in mac field
        }
      }
      else {
        // not decrementing value
        // default min value
        lists = new ValueDescriptor[1];
        lists[0] = new ValueDescriptor("UseStartValue", m_env.getString("USE_START_VALUE"));
        setMinimumValueList(lists);
        // Step "5" or "": the reverse of the negative case. A default is replaced only when the
        // field is empty or holds the other direction's default, so values the user typed are
        // kept.
        if (getMinimumValue().equals("") || getMinimumValue().equals(m_env.getString("MINIMUM_VALUE_FOR_DATA_TYPE"))) {
            setMinimumValue(m_env.getString("USE_START_VALUE"));
        }
        else {
          // use input in mi field
        }
    
        // default max value
        lists = new ValueDescriptor[1];
        lists[0] = new ValueDescriptor("MaxValueForType", m_env.getString("MAXIMUM_VALUE_FOR_DATA_TYPE"));
        setMaximumValueList(lists);
        if (getMaximumValue().equals("") || getMaximumValue().equals(m_env.getString("USE_START_VALUE"))) {
            setMaximumValue(m_env.getString("MAXIMUM_VALUE_FOR_DATA_TYPE"));
        }
        else {
          // use new input in mac field
        }

      }
    }
    catch (NumberFormatException nfe) {
      
    }
    // Redraws again so the controls show the new lists and any replaced defaults.
    getUTM().refreshElement(m_containerName + "MINIMUM_VALUE");
    getUTM().refreshElement(m_containerName + "MAXIMUM_VALUE");

    // m_objectType must not be null; every type other than SEQUENCE hides the maximum assigned
    // value.
    if (!m_objectType.equals("SEQUENCE")) {
      // the maximum assigned value is only shown for sequences
      getUTM().setShown(m_containerName + "MAXIMUM_ASSIGNED_VALUE", false);
    }
    
    // create mode hides the restart and maximum assigned values; otherwise start and maximum assigned are read-only
    if (m_CreateMode == true) {
      getUTM().setShown(m_containerName + "RESTART_VALUE_CHECK_BOX", false);
      getUTM().setShown(m_containerName + "RESTART_VALUE", false);  
      
      getUTM().setShown(m_containerName + "MAXIMUM_ASSIGNED_VALUE", false);
    }
    else {
      // In edit mode the restart check box and restart value stay visible.
      getUTM().setReadOnly(m_containerName + "START_VALUE", true);
      getUTM().setReadOnly(m_containerName + "MAXIMUM_ASSIGNED_VALUE", true);
    }
    
     
  } // manageIdentityValuesAndChoices
 
  
  
  
  
  public Capabilities getCapabilities()
  {
     return null;
  } // getCapabilities


  
  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }
} // class DBF_SequenceIdentityAttributesBean
