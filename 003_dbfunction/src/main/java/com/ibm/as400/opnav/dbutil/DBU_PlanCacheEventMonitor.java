package com.ibm.as400.opnav.dbutil;

/**
 * A plan cache event monitor: writes the plans removed from the plan cache to its data file
 * while it runs.
 */
public class DBU_PlanCacheEventMonitor extends DBU_PerfMonitor
{
  DBU_PlanCacheEventMonitor()
  {
    m_type = TYPE_EVENT_MONITOR;
  }

  public DBU_PlanCacheEventMonitor(String name, String schema)
  {
    super(name, schema, TYPE_EVENT_MONITOR);
  }
}
