package com.ibm.as400.opnav.dbutil;

/**
 * A snapshot of the SQL plan cache: the plans saved to one data file (ID 100).
 */
public class DBU_PlanCacheSnapshot extends DBU_PerfMonitor
{
  DBU_PlanCacheSnapshot()
  {
    m_type = TYPE_SNAPSHOT;
  }

  public DBU_PlanCacheSnapshot(String name, String schema)
  {
    super(name, schema, TYPE_SNAPSHOT);
  }
}
