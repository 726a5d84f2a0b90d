package com.ibm.as400.opnav.dbutil;

import java.text.MessageFormat;

/**
 * A summary SQL performance monitor: its data is kept in memory up to a storage limit and
 * written to summary files (IDs 100 and 180 to 190) when it ends.
 */
public class DBU_PerfMonitorSummary extends DBU_PerfMonitor
{
  private int m_storageLimitMB;          // 0: no limit

  DBU_PerfMonitorSummary()
  {
    m_type = TYPE_SUMMARY;
  }

  public DBU_PerfMonitorSummary(String name, String schema)
  {
    super(name, schema, TYPE_SUMMARY);
  }

  public void setStorageLimit(int mb)
  {
    m_storageLimitMB = mb;
  }

  public String getDisplayStorageLimit(DBU_Environment env)
  {
    if (m_storageLimitMB <= 0)
      return env.getString("MONITOR_NO_STORAGE_LIMIT");
    return MessageFormat.format(env.getString("SIZE_MB"), new Object[] { String.valueOf(m_storageLimitMB) });
  }
}
