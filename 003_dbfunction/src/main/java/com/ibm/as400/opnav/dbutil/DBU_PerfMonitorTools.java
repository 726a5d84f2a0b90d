package com.ibm.as400.opnav.dbutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * Checks and helpers of the performance monitors and their data files (see DBU_PerfMonitor):
 * names, authority, the kind of data a file holds, the summary data sets (files named
 * <prefix><file ID>, IDs 100 and 180 to 190), and what the control file records about a monitor.
 * A data file's rows carry QQRID (record kind), QQJFLD (statement join field), QQTIME (time),
 * QQJOB, QQUSER and QQJNUM (the job).
 */
public class DBU_PerfMonitorTools
{
  /** File IDs: the detailed data, and the files of a summary data set */
  static final int DETAILED_FILE_ID = 100;
  static final int FIRST_SUMMARY_FILE_ID = 180;
  static final int LAST_SUMMARY_FILE_ID = 190;
  /** The control file rows of the monitor that has a file (schema, name, ":" name ","): as DATA_FILE or in OTHER_FILES */
  private static final String HAS_FILE = " WHERE MONITOR_SCHEMA = ? AND (DATA_FILE = ? OR LOCATE(?, OTHER_FILES || ',') > 0)";

  private static int count(DBU_Environment env, String sql, String[] parms) throws Exception
  {
    PreparedStatement ps = env.getConnection().prepareStatement(sql);
    try
    {
      for (int i = 0; i < parms.length; i++)
        ps.setString(i + 1, parms[i]);
      ResultSet rs = ps.executeQuery();
      return rs.next() ? rs.getInt(1) : 0;
    }
    finally
    {
      ps.close();
    }
  }

  /** Throws when the name is empty or a monitor of the database already has it. */
  public static void isMonitorNameOKToUse(String name, DBU_Environment env) throws Exception
  {
    if (name == null || name.trim().length() == 0)
      throw new Exception(env.getString("MONITOR_NAME_REQUIRED"));
    if (count(env, "SELECT COUNT(*) FROM " + DBU_PerfMonitor.controlFile(env) + " WHERE MONITOR_NAME = ?", new String[] { name.trim() }) > 0)
      throw new Exception(MessageFormat.format(env.getString("MONITOR_NAME_ALREADY_EXISTS"), new Object[] { name.trim() }));
  }

  /** A monitor name no monitor of the database has: Monitor 1, Monitor 2, ... */
  public static String generateUniqueMonitorName(DBU_Environment env)
  {
    for (int n = 1; ; n++)
    {
      String name = MessageFormat.format(env.getString("MONITOR_GENERATED_NAME"), new Object[] { String.valueOf(n) });
      try
      {
        isMonitorNameOKToUse(name, env);
        return name;
      }
      catch (Exception e)
      {
        if (n > 9999)
          return name + " " + System.currentTimeMillis();
      }
    }
  }

  /** Throws when the user may not read the monitor's data file. */
  public static void verifyUserCanWorkWithData(DBU_PerfMonitor m, DBU_Environment env) throws Exception
  {
    String file = m.getDataFileName();
    if (!DBU_Tools.checkObject(env, file, m.getSchema()))
      throw new Exception(MessageFormat.format(env.getString("MONITOR_DATA_NOT_AVAILABLE"), new Object[] { m.getSchema() + "/" + file }));
  }

  /** Run the queries over monitor data with the query options of QUSRSYS. */
  public static void useQueryOptionsForProcessing(DBU_Environment env)
  {
    try
    {
      DBU_Tools.callCLCommand("CHGQRYA QRYOPTLIB(QUSRSYS)", env);
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Query options not set", e);
    }
  }

  /** A monitor whose data is in QTEMP lasts as long as the job. */
  public static boolean isTemporaryMonitor(DBU_PerfMonitor m, DBU_Environment env)
  {
    return "QTEMP".equalsIgnoreCase(m.getSchema());
  }

  //
  // Data files
  //

  /** The text of a data file ID (key DATA_FILE_<id>); a monitor of a type other than summary
   * has the detailed data file.
   */
  public static String getDataFileDescription(int id, String monitorType, DBU_Environment env)
  {
    if (monitorType != null && !monitorType.equals(DBU_PerfMonitor.TYPE_SUMMARY))
      id = DETAILED_FILE_ID;
    return env.getString("DATA_FILE_" + id);
  }

  /** The ID of a data file text, -1 when none has it. */
  public static int getDataFileID(String description, DBU_Environment env)
  {
    if (getDataFileDescription(DETAILED_FILE_ID, null, env).equals(description))
      return DETAILED_FILE_ID;
    for (int id = FIRST_SUMMARY_FILE_ID; id <= LAST_SUMMARY_FILE_ID; id++)
      if (getDataFileDescription(id, null, env).equals(description))
        return id;
    return -1;
  }

  private static int summaryFileID(String name)
  {
    if (name == null || name.length() < 4 || !name.substring(name.length() - 3).matches("\\d{3}"))
      return -1;
    int id = Integer.parseInt(name.substring(name.length() - 3));
    return (id == DETAILED_FILE_ID || id >= FIRST_SUMMARY_FILE_ID && id <= LAST_SUMMARY_FILE_ID) ? id : -1;
  }

  /** True when the name is <prefix><summary file ID>. */
  public static boolean doesFileNameMatchSummaryFormat(String name)
  {
    return summaryFileID(name) >= 0;
  }

  /** The file text of a summary data file, null when the table is not one. */
  public static String isSummaryMonitorDataFile(DBU_Table t, DBU_Environment env)
  {
    int id = summaryFileID(t.getShortName());
    return (id < 0) ? null : getDataFileDescription(id, DBU_PerfMonitor.TYPE_SUMMARY, env);
  }

  /** The files of the summary data set a file belongs to (same prefix), as descriptors. */
  public static Vector determineSummaryDataSetBasedOnTable(DBU_Environment env, String table, String schema)
  {
    Vector v = new Vector();
    if (!doesFileNameMatchSummaryFormat(table))
      return v;
    DBU_DatabaseObjectList tables = DBU_DatabaseObjectList.getTableList(env, null, schema);
    String prefix = table.substring(0, table.length() - 3);
    for (int i = 0; i < tables.size(); i++)
    {
      String name = tables.getDBObjectAt(i).getShortName();
      if (name != null && name.startsWith(prefix) && name.length() == table.length() && doesFileNameMatchSummaryFormat(name))
        v.addElement(new DBU_PerfMonitorDataFileDescriptor(name, summaryFileID(name)));
    }
    return v;
  }

  /** The kind of monitor data a table holds (the type of the monitor that registered it, else
   * DETAILED SQL PERFORMANCE MONITOR for a table with the columns of monitor data), null when
   * it holds none.
   */
  public static String getPerformanceDataFileType(DBU_Table t, DBU_Environment env)
  {
    try
    {
      PreparedStatement ps = env.getConnection().prepareStatement(
        "SELECT MONITOR_TYPE FROM " + DBU_PerfMonitor.controlFile(env) + HAS_FILE);
      try
      {
        ps.setString(1, t.getSchema());
        ps.setString(2, t.getShortName());
        ps.setString(3, ":" + t.getShortName() + ",");
        ResultSet rs = ps.executeQuery();
        if (rs.next())
          return rs.getString(1).trim();
      }
      finally
      {
        ps.close();
      }
      if (count(env, "SELECT COUNT(*) FROM QSYS2" + env.getSeparator() + "SYSCOLUMNS WHERE SYSTEM_TABLE_SCHEMA = ? AND " +
                "SYSTEM_TABLE_NAME = ? AND COLUMN_NAME IN ('QQRID', 'QQJFLD')", new String[] { t.getSchema(), t.getShortName() }) == 2)
        return DBU_PerfMonitor.TYPE_DETAILED;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Data file " + t.getShortName() + " not examined", e);
    }
    return null;
  }

  private static void notRegistered(String file, String schema, DBU_Environment env) throws Exception
  {
    if (count(env, "SELECT COUNT(*) FROM " + DBU_PerfMonitor.controlFile(env) + HAS_FILE,
              new String[] { schema, file, ":" + file + "," }) > 0)
      throw new Exception(MessageFormat.format(env.getString("MONITOR_DATA_FILE_ALREADY_USED"), new Object[] { schema + "/" + file }));
  }

  /** Throws when a monitor already has the table as one of its data files. */
  public static void verifyDetailedFileNotAlreadyUsed(DBU_Table t, DBU_Environment env) throws Exception
  {
    notRegistered(t.getShortName(), t.getSchema(), env);
  }

  /** Throws when a monitor already has one of the files (DBU_PerfMonitorDataFileDescriptor). */
  public static void doDataFilesBelongToExistingSummaryMonitor(Vector files, String schema, DBU_Environment env) throws Exception
  {
    for (int i = 0; i < files.size(); i++)
      notRegistered(((DBU_PerfMonitorDataFileDescriptor)files.elementAt(i)).getName(), schema, env);
  }

  //
  // What the data says about the monitor
  //

  private static String dataFile(DBU_PerfMonitor m, int c, DBU_Environment env)
  {
    return DBU_Table.sqlId(m.getSchema()).toSqlObjectReference() + env.getSeparator() +
           DBU_Table.sqlId(m.getDataFileName(c, DETAILED_FILE_ID)).toSqlObjectReference();
  }

  /** Take collection c's start and end from the first and last times of its data; false when
   * the data has no times.
   */
  public static boolean retrieveCollectionPeriodInfoFromDataFile(DBU_PerfMonitor m, int c, DBU_Environment env) throws Exception
  {
    DBU_PerfMonitorDataCollection dc = m.getDataCollection(c);
    if (dc == null)
      return false;
    ResultSet rs = env.getConnection().createStatement().executeQuery("SELECT MIN(QQTIME), MAX(QQTIME) FROM " + dataFile(m, c, env));
    try
    {
      if (!rs.next() || rs.getString(1) == null)
        return false;
      dc.setPeriod(rs.getString(1), rs.getString(2));
      return true;
    }
    finally
    {
      rs.close();
    }
  }

  /** Take the monitored jobs from the jobs of collection c's data; false when it has none. */
  public static boolean retrieveJobsFromDataFile(DBU_PerfMonitor m, int c, DBU_Environment env) throws Exception
  {
    ResultSet rs = env.getConnection().createStatement().executeQuery(
      "SELECT DISTINCT QQJNUM, QQUSER, QQJOB FROM " + dataFile(m, c, env) + " WHERE QQJOB IS NOT NULL ORDER BY 1");
    StringBuffer sb = new StringBuffer();
    try
    {
      while (rs.next())
        sb.append(sb.length() == 0 ? "" : ",").append(new DBU_Job(rs.getString(1), rs.getString(2), rs.getString(3), null));
    }
    finally
    {
      rs.close();
    }
    if (sb.length() == 0)
      return false;
    m.setJobNames(sb.toString());
    return true;
  }

  /** The filter the monitor ran with, as text: the jobs it monitored. */
  public static String retrieveFilterInfoFromDataFile(DBU_PerfMonitor m, DBU_Environment env) throws Exception
  {
    return MessageFormat.format(env.getString("MONITOR_JOB_FILTER"), new Object[] { m.getDisplayJobList(env) });
  }

  /** Write to the control file what the model learned: the last collection's period, the jobs,
   * the status, the data file.
   */
  public static void updateControlFileRecord(DBU_PerfMonitor m, DBU_Environment env, boolean bPeriod, boolean bJobs,
                                             boolean bStatus, boolean bDataFile) throws Exception
  {
    DBU_PerfMonitorDataCollection dc = m.getLastDataCollection();
    StringBuffer set = new StringBuffer();
    Vector parms = new Vector();
    if (bPeriod && dc != null)
    {
      set.append("CREATED = ?, ENDED = ?, ");
      parms.addElement(dc.getStart().length() == 0 ? null : java.sql.Timestamp.valueOf(dc.getStart().replace('T', ' ')));
      parms.addElement(dc.getEnd().length() == 0 ? null : java.sql.Timestamp.valueOf(dc.getEnd().replace('T', ' ')));
    }
    if (bJobs)
    {
      set.append("JOB_FILTER = ?, ");
      parms.addElement(m.isMonitorOverAllJobs() ? "*ALL" : m.m_jobNames);
    }
    if (bStatus)
    {
      set.append("STATUS = ?, ");
      parms.addElement(Integer.valueOf(m.getStatus()));
    }
    if (bDataFile)
    {
      set.append("DATA_FILE = ?, ");
      parms.addElement(m.getDataFileName());
    }
    if (parms.isEmpty())
      return;
    PreparedStatement ps = env.getConnection().prepareStatement(
      "UPDATE " + DBU_PerfMonitor.controlFile(env) + " SET " + set.substring(0, set.length() - 2) + " WHERE MONITOR_ID = ?");
    try
    {
      for (int i = 0; i < parms.size(); i++)
        ps.setObject(i + 1, parms.elementAt(i));
      ps.setString(parms.size() + 1, m.getMonitorID());
      ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
  }
}
