package com.ibm.as400.opnav.dbutil.naming;

import com.ibm.as400.opnav.dbutil.DBU_Environment;

/**
 * The name of an object whose name the system generates when it is created (e.g. a constraint
 * made without a name).  It has no name of its own; it shows as "system generated".
 */
public class DBU_SQLGeneratedIdentifier extends DBU_SQLIdentifier
{
  private String m_displayText;

  public DBU_SQLGeneratedIdentifier(DBU_Environment env)
  {
    super("");
    m_displayText = (env == null) ? DBU_Environment.getDefaultString("SYSTEM_GENERATED")
                                  : env.getString("SYSTEM_GENERATED");
  }

  public String toDisplay()
  {
    return m_displayText;
  }

  public boolean isDelimited()
  {
    return false;
  }
}
