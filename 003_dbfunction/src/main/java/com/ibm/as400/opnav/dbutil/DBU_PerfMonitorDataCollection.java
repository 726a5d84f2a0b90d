package com.ibm.as400.opnav.dbutil;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * One collection period of a performance monitor (from a start to an end or pause) and the
 * data files it wrote.
 */
public class DBU_PerfMonitorDataCollection
{
  private String m_start = "";          // timestamps as the database gives them
  private String m_end = "";
  private Vector m_files = new Vector(); // of DBU_PerfMonitorDataFileDescriptor

  public DBU_PerfMonitorDataCollection(String start, String end)
  {
    m_start = (start == null) ? "" : start.trim();
    m_end = (end == null) ? "" : end.trim();
  }

  public void addDataFile(DBU_PerfMonitorDataFileDescriptor d)
  {
    m_files.addElement(d);
  }

  public Vector getDataFileDescriptors()
  {
    return m_files;
  }

  /** The name of the data file of the ID; a collection of one file gives that file for any ID. */
  public String getDataFileName(int id)
  {
    for (int i = 0; i < m_files.size(); i++)
    {
      DBU_PerfMonitorDataFileDescriptor d = (DBU_PerfMonitorDataFileDescriptor)m_files.elementAt(i);
      if (d.getFileID() == id)
        return d.getName();
    }
    return (m_files.size() == 1) ? ((DBU_PerfMonitorDataFileDescriptor)m_files.elementAt(0)).getName() : "";
  }

  void setPeriod(String start, String end)
  {
    m_start = (start == null) ? "" : start.trim();
    m_end = (end == null) ? "" : end.trim();
  }

  public String getStart()
  {
    return m_start;
  }

  public String getEnd()
  {
    return m_end;
  }

  public String getDisplayStartDateAndTime(DBU_Environment env)
  {
    return DBU_Tools.formatTimestampForDisplay(m_start, 3, 2, env);
  }

  /** "start - end", or "start - (status)" while the collection goes on; the unknown text when
   * the start is not known (the properties then offer to read it from the data).
   */
  public String getDisplayCollectionPeriod(DBU_Environment env, int status)
  {
    if (m_start.length() == 0)
      return env.getString("UNKNOWN");
    String end = (m_end.length() > 0) ? DBU_Tools.formatTimestampForDisplay(m_end, 3, 2, env)
                                      : env.getString("MONITOR_STATUS_" + status);
    return MessageFormat.format(env.getString("MONITOR_COLLECTION_PERIOD"), new Object[] { getDisplayStartDateAndTime(env), end });
  }
}
