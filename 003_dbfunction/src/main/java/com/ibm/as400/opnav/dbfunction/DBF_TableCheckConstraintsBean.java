package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_CheckConstraint;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

/**
 * Check constraints of one table, shown as three parallel columns (name, condition, text). After
 * load, index i refers to the same constraint in all six arrays.
 */
public class DBF_TableCheckConstraintsBean
   extends DBU_UTMDataBean
   implements DataBean
{

  private String[] m_sName;
  private ItemDescriptor[] m_idName;
  private String[] m_sCheckCondition;
  private ItemDescriptor[] m_idCheckCondition;
  private String[] m_sText;
  private ItemDescriptor[] m_idText;
  private DBU_Table m_table;

  /**
   * Constructor for class.
   */
  public DBF_TableCheckConstraintsBean(DBU_Table table)
  {
    // load reads constraints from this table, so it must not be null.
    m_table = table;
  }

  /**
   * Get the list of check constraint names.
   * @return ItemDescriptor[] the list of check constraint names.
   */
  public ItemDescriptor[] getNameList()
  {
    return m_idName;
  }

  /**
   * Set the list of check constraint names.
   * @param ItemDescriptor[] the list of check constraint names to be set.
   */
  public void setNameList(ItemDescriptor[] list) throws IllegalUserDataException
  {
    m_idName = list;
  }

  /**
   * Get the currently selected list of check constraint names.
   * @return String[] the currently selected list of check constraint names.
   */
  public String[] getNameSelection()
  {
    return m_sName;
  }

  /**
   * Set the currently selected list of check constraint names.
   * @param String[] the currently selected list of check constraint names to be set.
   */
  public void setNameSelection(String[] selection) throws IllegalUserDataException
  {
    m_sName = selection;
  }

  /**
   * Get the list of check condition clauses for each constraint.
   * @return ItemDescriptor[] the list of check condition clauses for each constraint.
   */
  public ItemDescriptor[] getCheckConditionList()
  {
    return m_idCheckCondition;
  }

  /**
   * Set the list of check condition clauses for each constraint.
   * @param ItemDescriptor[] the list of check condition clauses for each constraint to be set.
   */
  public void setCheckConditionList(ItemDescriptor[] list) throws IllegalUserDataException
  {
    m_idCheckCondition = list;
  }

  /**
   * Get the currently selected list of check condition clauses for each constraint.
   * @return String[] the currently selected list of check condition clauses for each constraint.
   */
  public String[] getCheckConditionSelection()
  {
    return m_sCheckCondition;
  }

  /**
   * Set the currently selected list of check condition clauses for each constraint.
   * @param String[] the currently selected list of check condition clauses for each constraint to be set.
   */
  public void setCheckConditionSelection(String[] selection) throws IllegalUserDataException
  {
    m_sCheckCondition = selection;
  }

  /**
   * Get the list of texts for each constraint.
   * @return ItemDescriptor[] the list of texts for each constraint.
   */
  public ItemDescriptor[] getTextList()
  {
    return m_idText;
  }

  /**
   * Set the list of texts for each constraint.
   * @param ItemDescriptor[] the list of texts for each constraint to be set.
   */
  public void setTextList(ItemDescriptor[] list) throws IllegalUserDataException
  {
    m_idText = list;
  }

  /**
   * Get the currently selected list of texts for each constraint.
   * @return String[] the currently selected list of texts for each constraint.
   */
  public String[] getTextSelection()
  {
    return m_sText;
  }

  /**
   * Set the currently selected list of texts for each constraint.
   * @param String[] the currently selected list of texts for each constraint to be set.
   */
  public void setTextSelection(String[] selection) throws IllegalUserDataException
  {
    m_sText = selection;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }

  /**
   * Verify changes to bean.
   */
  public void verifyChanges() throws IllegalUserDataException
  {
  }

  /**
   * Save user changes.
   */
  public void save()
  {
  }

  /**
   * Load constraint data.
   */
  public void load()
  {
    DBU_DatabaseObjectList list = new DBU_DatabaseObjectList();

    try
    {
      // If retrieval fails, the error is shown and the bean still loads, with empty arrays.
      list.append(m_table.getCheckConstraintList(m_env));
    }
    catch (Exception e)
    {
      DBU_TaskMessage msg = new DBU_TaskMessage(e, getEnvironment(), getUTM());
      msg.display();
    }

    int listSize = list.size();

    m_sName = new String[listSize];
    m_idName = new ItemDescriptor[listSize];
    m_sCheckCondition = new String[listSize];
    m_idCheckCondition = new ItemDescriptor[listSize];
    m_sText = new String[listSize];
    m_idText = new ItemDescriptor[listSize];

    for (int i = 0; i < listSize; ++i)
    {
      DBU_CheckConstraint checkConstraint = (DBU_CheckConstraint) list.elementAt(i);
      // Item keys join a column prefix to the constraint's hash code. A hash code of 12345 gives
      // "LONGNAME12345", "CONDITION12345" and "TEXT12345".
      String uniqueString = (new String(String.valueOf(checkConstraint.hashCode())));

      String longName = checkConstraint.getLongNameObj().toDisplay();

      m_idName[i] = new ItemDescriptor("LONGNAME" + uniqueString, longName);
      // Each column's descriptor carries the constraint object itself, so a row picked in any
      // column leads back to the same constraint.
      m_idName[i].setUserObject(checkConstraint);
      m_idName[i].setImageSrc(DBU_Tools.getIconPathForDBObject(checkConstraint.getType(), checkConstraint));
      // Each selection array starts with one value per constraint, matching its list.
      m_sName[i] = longName;

      m_idCheckCondition[i] = new ItemDescriptor("CONDITION" + uniqueString, checkConstraint.getCheckClause());
      m_idCheckCondition[i].setUserObject(checkConstraint);
      m_sCheckCondition[i] = checkConstraint.getCheckClause();

      m_idText[i] = new ItemDescriptor("TEXT" + uniqueString, checkConstraint.getText());
      m_idText[i].setUserObject(checkConstraint);
      m_sText[i] = checkConstraint.getText();
    }
  }

  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
  }
}
