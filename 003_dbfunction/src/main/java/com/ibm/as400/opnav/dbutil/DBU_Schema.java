package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;

/**
 * A schema (library) of a database: its system name, its SQL name when that is longer, its
 * description, and the ASP it is in.
 */
public class DBU_Schema extends DBU_DatabaseObject
{
  private String m_aspGroupName = "";

  public DBU_Schema(DBU_SystemIdentifier name, String text)
  {
    super(name.toDisplay(), name.toDisplay(), true, text);
    m_type = "SCHEMA";
  }

  /** The ASP group (independent ASP) the schema is in, "" in the system ASPs. */
  public String getASPGroupName()
  {
    return m_aspGroupName;
  }

  public void setASPGroupName(String s)
  {
    m_aspGroupName = (s == null) ? "" : s.trim();
  }

  /** True when the schema is in the system or a basic ASP (1-32), not in an independent ASP. */
  public boolean isInSysbase()
  {
    return m_aspNumber <= 32;
  }
}
