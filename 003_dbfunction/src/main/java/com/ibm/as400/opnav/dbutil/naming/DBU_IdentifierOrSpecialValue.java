package com.ibm.as400.opnav.dbutil.naming;

/**
 * A parameter that is either a system name or a special value such as *ALL or *LIBL.
 */
public class DBU_IdentifierOrSpecialValue
{
  private DBU_SystemIdentifier m_name;   // the name, or null
  private String m_value;                // the special value, or null

  public DBU_IdentifierOrSpecialValue()
  {
  }

  /** A name taken from an SQL identifier (as a system name when it is one, else kept as is);
   * bSpecialValue makes its text a special value instead.
   */
  public DBU_IdentifierOrSpecialValue(DBU_SQLIdentifier name, boolean bSpecialValue)
  {
    if (bSpecialValue)
      m_value = name.toDisplay();
    else
      m_name = DBU_NameFactory.createSystemIdentifierQuiet(name.toDisplay(), DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER);
  }

  public DBU_IdentifierOrSpecialValue(String specialValue)
  {
    m_value = specialValue;
  }

  public String toDisplay()
  {
    if (m_name != null)
      return m_name.toDisplay();
    return (m_value == null) ? "" : m_value;
  }

  public void setValue(String value)
  {
    m_value = value;
    m_name = null;
  }

  public void setName(DBU_SystemIdentifier name)
  {
    m_name = name;
    m_value = null;
  }

  public boolean hasName()
  {
    return m_name != null;
  }

  public DBU_SystemIdentifier getName()
  {
    return m_name;
  }

  public boolean hasValue()
  {
    return m_value != null;
  }

  public String getValue()
  {
    return m_value;
  }
}
