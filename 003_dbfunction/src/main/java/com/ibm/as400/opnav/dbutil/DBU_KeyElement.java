package com.ibm.as400.opnav.dbutil;

/**
 * One column of a key (of a constraint, an index or a trigger's column list), with its order.
 */
public class DBU_KeyElement
{
  private String  m_columnName;
  private boolean m_bDescending;

  public DBU_KeyElement(String columnName, boolean bDescending)
  {
    m_columnName = columnName;
    m_bDescending = bDescending;
  }

  public String getColumnName()
  {
    return m_columnName;
  }

  void setColumnName(String s)
  {
    m_columnName = s;
  }

  public boolean isDescending()
  {
    return m_bDescending;
  }
}
