package com.ibm.as400.opnav.dbutil;

/**
 * A detailed SQL performance monitor: one data file (ID 100) with a row per event.
 */
public class DBU_PerfMonitorDetailed extends DBU_PerfMonitor
{
  DBU_PerfMonitorDetailed()
  {
    m_type = TYPE_DETAILED;
  }

  public DBU_PerfMonitorDetailed(String name, String schema)
  {
    super(name, schema, TYPE_DETAILED);
  }
}
