package com.ibm.as400.opnav.dbutil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * The requests on the monitor control file of a database (see DBU_PerfMonitor): register,
 * import, rename and delete monitors and snapshots, and verify that the registered monitors
 * still have their data.
 */
public class DBU_PerfMonitorSPCaller
{
  private DBU_Environment m_env;
  private String m_newMonitorID = "";

  public DBU_PerfMonitorSPCaller(DBU_Environment env)
  {
    m_env = env;
  }

  private String controlFile()
  {
    return DBU_PerfMonitor.controlFile(m_env);
  }

  /** The ID of the monitor that the last register or import made. */
  public String getReturnStringTwo()
  {
    return m_newMonitorID;
  }

  /** A new monitor ID: the highest number used plus one, as 10 digits. */
  private String newMonitorID(Connection c) throws Exception
  {
    Statement s = c.createStatement();
    try
    {
      ResultSet rs = s.executeQuery("SELECT MAX(CAST(MONITOR_ID AS BIGINT)) FROM " + controlFile());
      long n = (rs.next() ? rs.getLong(1) : 0) + 1;
      String id = "0000000000" + n;
      return id.substring(id.length() - 10);
    }
    finally
    {
      s.close();
    }
  }

  private void insert(String name, String schema, String type, String dataFile, int fileID, int status) throws Exception
  {
    Connection c = m_env.getConnection();
    m_newMonitorID = newMonitorID(c);
    if (dataFile == null)
      dataFile = "QPM" + m_newMonitorID.substring(3);   // a data file named after the ID
    PreparedStatement ps = c.prepareStatement("INSERT INTO " + controlFile() +
      " (MONITOR_ID, MONITOR_NAME, MONITOR_TYPE, MONITOR_SCHEMA, DATA_FILE, FILE_ID, STATUS, MONITOR_OWNER, CREATED, ENDED, JOB_FILTER)" +
      " VALUES (?, ?, ?, ?, ?, ?, ?, ?, CURRENT TIMESTAMP, CURRENT TIMESTAMP, '*ALL')");
    try
    {
      ps.setString(1, m_newMonitorID);
      ps.setString(2, name);
      ps.setString(3, type);
      ps.setString(4, schema);
      ps.setString(5, dataFile);
      ps.setInt(6, fileID);
      ps.setInt(7, status);
      ps.setString(8, m_env.getUserID().toUpperCase(Locale.ENGLISH));
      ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
  }

  /** Register a detailed monitor or snapshot with a new data file name QPMnnnnnnn (typeText is
   * a DBU_PerfMonitor type; a summary monitor's file gets the first summary file ID, as an
   * imported one's).  The new ID is getReturnStringTwo().
   */
  public boolean registerDetailedMonitorOrSnapshot(String name, String schema, String typeText)
  {
    try
    {
      insert(name, schema, typeText, null, DBU_PerfMonitor.TYPE_SUMMARY.equals(typeText) ? DBU_PerfMonitorTools.FIRST_SUMMARY_FILE_ID
                                                                                       : DBU_PerfMonitorTools.DETAILED_FILE_ID, DBU_PerfMonitor.STATUS_ENDED);
      return true;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Monitor " + name + " not registered", e);
      return false;
    }
  }

  /** Register existing data files (DBU_PerfMonitorDataFileDescriptor) as an imported monitor. */
  public DBU_PerfMonitor importMonitor(String name, String schema, String typeText, Vector files)
  {
    try
    {
      DBU_PerfMonitorDataFileDescriptor d = (files == null || files.isEmpty()) ? new DBU_PerfMonitorDataFileDescriptor("", DBU_PerfMonitorTools.DETAILED_FILE_ID)
                                                                              : (DBU_PerfMonitorDataFileDescriptor)files.elementAt(0);
      insert(name, schema, typeText, d.getName(), d.getFileID(), DBU_PerfMonitor.STATUS_IMPORTED);
      // The other files (of a summary data set) are recorded with the monitor
      String others = "";
      for (int i = 1; files != null && i < files.size(); i++)
      {
        d = (DBU_PerfMonitorDataFileDescriptor)files.elementAt(i);
        others += (i > 1 ? "," : "") + d.getFileID() + ":" + d.getName();
      }
      PreparedStatement ps = m_env.getConnection().prepareStatement("UPDATE " + controlFile() + " SET OTHER_FILES = ? WHERE MONITOR_ID = ?");
      try
      {
        ps.setString(1, others);
        ps.setString(2, m_newMonitorID);
        ps.executeUpdate();
      }
      finally
      {
        ps.close();
      }
      DBU_PerfMonitor m = (DBU_PerfMonitor)DBU_DatabaseObject.create(name, schema, typeText, true);
      m.setMonitorID(m_newMonitorID);
      m.retrieveData(m_env);
      return m;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Monitor " + name + " not imported", e);
      return null;
    }
  }

  public boolean renameMonitor(DBU_PerfMonitor m, String newName) throws Exception
  {
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "UPDATE " + controlFile() + " SET MONITOR_NAME = ? WHERE MONITOR_ID = ?");
    try
    {
      ps.setString(1, newName);
      ps.setString(2, m.getMonitorID());
      if (ps.executeUpdate() == 0)
        throw new Exception(MessageFormat.format(m_env.getString("OBJECT_NOT_FOUND"), new Object[] { m.getName() }));
    }
    finally
    {
      ps.close();
    }
    m.setLongName(newName);
    return true;
  }

  /** Remove the monitor from the control file; bDeleteData also drops its data files. */
  public void deleteMonitor(DBU_PerfMonitor m, boolean bDeleteData)
  {
    try
    {
      PreparedStatement ps = m_env.getConnection().prepareStatement("DELETE FROM " + controlFile() + " WHERE MONITOR_ID = ?");
      try
      {
        ps.setString(1, m.getMonitorID());
        ps.executeUpdate();
      }
      finally
      {
        ps.close();
      }
      for (int c = 0; bDeleteData && c < m.getDataCollections().size(); c++)
      {
        Vector files = m.getDataCollection(c).getDataFileDescriptors();
        for (int i = 0; i < files.size(); i++)
          new DBU_Table(null, ((DBU_PerfMonitorDataFileDescriptor)files.elementAt(i)).getName(), m.getSchema(), null)
            .delete(DBU_DatabaseObject.DELETE_NONE, m_env);
      }
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Monitor " + m.getName() + " not deleted", e);
      new DBU_TaskMessage(e, m_env, null).display();
    }
  }

  /** Remove the ended performance monitors whose data file is gone; with bEndStale a monitor
   * still marked started whose data file is gone is marked ended.
   */
  public void verifyMonitorList(boolean bEndStale) throws Exception
  {
    verify("MONITOR_TYPE IN ('" + DBU_PerfMonitor.TYPE_DETAILED + "', '" + DBU_PerfMonitor.TYPE_SUMMARY + "')", bEndStale);
  }

  /** As verifyMonitorList, for snapshots and event monitors. */
  public void verifySnapshotList(boolean bEndStale) throws Exception
  {
    verify("MONITOR_TYPE IN ('" + DBU_PerfMonitor.TYPE_SNAPSHOT + "', '" + DBU_PerfMonitor.TYPE_EVENT_MONITOR + "')", bEndStale);
  }

  private void verify(String typeCondition, boolean bEndStale) throws Exception
  {
    String sep = m_env.getSeparator();
    String noData = " AND NOT EXISTS (SELECT 1 FROM QSYS2" + sep + "SYSTABLES T WHERE T.SYSTEM_TABLE_SCHEMA = MONITOR_SCHEMA" +
                    " AND T.SYSTEM_TABLE_NAME = DATA_FILE)";
    Statement s = m_env.getConnection().createStatement();
    try
    {
      int n = s.executeUpdate("DELETE FROM " + controlFile() + " WHERE " + typeCondition + " AND STATUS <> " +
                              DBU_PerfMonitor.STATUS_STARTED + noData);
      if (bEndStale)
        n += s.executeUpdate("UPDATE " + controlFile() + " SET STATUS = " + DBU_PerfMonitor.STATUS_ENDED +
                             ", ENDED = CURRENT TIMESTAMP WHERE " + typeCondition + " AND STATUS = " + DBU_PerfMonitor.STATUS_STARTED + noData);
      DBU_Tools.trace("Monitor list verified: " + n + " entries changed");
    }
    finally
    {
      s.close();
    }
  }

  /** Mark a registered monitor started over the given jobs (*ALL, or number/user/name separated by commas). */
  public void setMonitorStarted(DBU_PerfMonitor m, String jobs) throws Exception
  {
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "UPDATE " + controlFile() + " SET STATUS = ?, JOB_FILTER = ?, ENDED = NULL WHERE MONITOR_ID = ?");
    try
    {
      ps.setInt(1, DBU_PerfMonitor.STATUS_STARTED);
      ps.setString(2, jobs);
      ps.setString(3, m.getMonitorID());
      ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
    m.setStatus(DBU_PerfMonitor.STATUS_STARTED);
    m.setJobNames(jobs);
  }
}
