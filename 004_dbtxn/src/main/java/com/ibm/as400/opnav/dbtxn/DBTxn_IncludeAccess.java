package com.ibm.as400.opnav.dbtxn;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.registry.RegistryNode;

/**
 * The user's include settings of the transaction lists (which transactions to show), kept in
 * the console registry per system and database: node Transactions/Include/<list>/<system>/<database>,
 * one value per field (DBTxn_Constants.REGISTRY_ALL, or the value to include).
 */
public class DBTxn_IncludeAccess
{
  private DBU_Environment m_env;
  private RegistryNode m_node;

  DBTxn_IncludeAccess(DBU_Environment env)
  {
    m_env = env;
  }

  private void read(String list)
  {
    m_node = DBU_Environment.getOrCreateRegistryNode(m_env.getCciContext(),
      "Transactions/Include/" + list + "/" + m_env.getSystemName() + "/" + m_env.getDatabaseName());
  }

  /** Read the settings of the database transactions list. */
  void getDBIncludeInformation()
  {
    read("Database");
  }

  /** Read the settings of the global transactions list. */
  void getGlobalIncludeInformation()
  {
    read("Global");
  }

  private String value(String key)
  {
    String v = (m_node == null) ? null : m_node.getValue(key);
    return (v == null || v.trim().length() == 0) ? DBTxn_Constants.REGISTRY_ALL : v;
  }

  String getUWID()             { return value("UnitOfWorkID"); }
  String getUWState()          { return value("UnitOfWorkState"); }
  String getResync()           { return value("ResyncInProgress"); }
  String getJobName()          { return value("JobName"); }
  String getJobUser()          { return value("JobUser"); }
  String getJobNumber()        { return value("JobNumber"); }
  String getGlobalID()         { return value("GlobalTransactionID"); }
  String getBranchQualifier()  { return value("BranchQualifier"); }
  String getBranchState()      { return value("BranchState"); }
  String getLockScope()        { return value("LockScope"); }
}
