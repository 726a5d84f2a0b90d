package com.ibm.as400.opnav.dbutil;

/**
 * A data file of a performance monitor: its name and the kind of data it holds (file ID: 100
 * for the detailed data of a monitor, snapshot or event monitor; 180, 190, ... for the files of
 * a summary monitor).
 */
public class DBU_PerfMonitorDataFileDescriptor
{
  private String m_name;
  private int    m_fileID;

  public DBU_PerfMonitorDataFileDescriptor(String name, int fileID)
  {
    m_name = (name == null) ? "" : name.trim();
    m_fileID = fileID;
  }

  public String getName()
  {
    return m_name;
  }

  public int getFileID()
  {
    return m_fileID;
  }
}
