package com.ibm.as400.opnav.ddns;

/**
 * The name cell of a row of the DNS window's table: an icon (class path resource) and a name.
 */
public class UIZoneTableCol
{
  private String m_strIcon;
  private String m_strName;

  public UIZoneTableCol(String iconPath, String name)
  {
    m_strIcon = iconPath;
    m_strName = name;
  }

  public String getIcon()
  {
    return m_strIcon;
  }

  public String getName()
  {
    return m_strName;
  }

  public String toString()
  {
    return m_strName;
  }
}
