package com.ibm.as400.opnav.dbutil.pref;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.registry.RegistryNode;

/**
 * The user's choice whether the script of a job's current SQL statement (Work with SQL
 * statement) carries the statement's attributes too; kept in the console's registry.
 */
public class CurrentSQLAttributesInScriptPreference
{
  private static final String NODE = "CurrentSQL";
  private static final String VALUE = "Include Attributes In Script";

  private DBU_Environment m_env;

  public CurrentSQLAttributesInScriptPreference(DBU_Environment env)
  {
    m_env = env;
  }

  /** The saved choice; false when none was saved. */
  public boolean getRegistryBooleanValue()
  {
    RegistryNode n = DBU_Environment.getOrCreateRegistryNode(m_env.getCciContext(), NODE);
    return (n == null) ? false : n.getBooleanValue(VALUE, false);
  }

  public void setRegistryBooleanValue(boolean b)
  {
    RegistryNode n = DBU_Environment.getOrCreateRegistryNode(m_env.getCciContext(), NODE);
    if (n == null)
      return;
    try
    {
      n.putBooleanValue(VALUE, b);
      n.flush();
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Preference " + VALUE + " not saved", e);
    }
  }
}
