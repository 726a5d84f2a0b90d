package com.ibm.as400.opnav.dbutil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * The requests on the SQL plan cache of the database: its properties, the statements' active
 * jobs and user history, saving statements into a snapshot, deleting plans, changing their
 * score, and starting a plan cache event monitor.  The plan cache is server memory; the
 * stand-in server shows it as QSYS2.STANDIN_PLAN_CACHE (one row per plan, PLAN_ID the join
 * field of the statement) and QSYS2.STANDIN_PLAN_CACHE_PROPERTIES.  The requests work on the
 * plans of the statement IDs filter when it is on, else of the job filter when it is on, else
 * on all plans.
 */
public class DBU_PlanCacheSPCaller
{
  private DBU_Environment m_env;
  private boolean m_bFilterByJob;
  private DBU_Job m_job;
  private boolean m_bFilterByStatementIDs;
  private Vector  m_statementIDs = new Vector();   // of byte[]

  public DBU_PlanCacheSPCaller(DBU_Environment env)
  {
    m_env = env;
  }

  public void setFilterByJob(boolean b)              { m_bFilterByJob = b; }
  public void setJobFilter(DBU_Job job)              { m_job = job; }
  public void setFilterByStatementIDs(boolean b)     { m_bFilterByStatementIDs = b; }
  public void setStatementIDsFilter(Vector ids)      { m_statementIDs = (ids == null) ? new Vector() : ids; }

  private String cache()
  {
    return "QSYS2" + m_env.getSeparator() + "STANDIN_PLAN_CACHE";
  }

  /** The WHERE clause of the filter in force (parameters set by bind). */
  private String where()
  {
    if (m_bFilterByStatementIDs)
    {
      StringBuffer sb = new StringBuffer(" WHERE PLAN_ID IN (");
      for (int i = 0; i < m_statementIDs.size(); i++)
        sb.append(i == 0 ? "?" : ", ?");
      return (m_statementIDs.isEmpty()) ? " WHERE 1 = 0" : sb.append(')').toString();
    }
    if (m_bFilterByJob && m_job != null)
      return " WHERE JOB_NAME = ? AND JOB_USER = ? AND JOB_NUMBER = ?";
    return "";
  }

  private PreparedStatement prepare(String sql) throws Exception
  {
    PreparedStatement ps = m_env.getConnection().prepareStatement(sql);
    if (m_bFilterByStatementIDs)
      for (int i = 0; i < m_statementIDs.size(); i++)
        ps.setBytes(i + 1, (byte[])m_statementIDs.elementAt(i));
    else if (m_bFilterByJob && m_job != null)
    {
      ps.setString(1, m_job.getJobName());
      ps.setString(2, m_job.getJobUser());
      ps.setString(3, m_job.getJobNumber());
    }
    return ps;
  }

  /** The properties: description, value, units, entry number, entry type (HE heading, AD
   * changeable, ...), graphable (1), minimum, maximum, default and change warning.
   */
  public ResultSet retrievePlanCacheProperties() throws Exception
  {
    return m_env.getConnection().createStatement().executeQuery(
      "SELECT DESCRIPTION, PROPERTY_VALUE, UNITS, ENTRY_NUMBER, ENTRY_TYPE, GRAPHABLE, MINIMUM_VALUE, MAXIMUM_VALUE, DEFAULT_VALUE, " +
      "CHANGE_WARNING FROM QSYS2" + m_env.getSeparator() + "STANDIN_PLAN_CACHE_PROPERTIES ORDER BY ENTRY_NUMBER");
  }

  /** Change a changeable property to value (within its limits), or back to its default. */
  public boolean modifyPlanCacheProperty(DBU_PlanCacheProperty p, String value, boolean bResetToDefault) throws Exception
  {
    int v = bResetToDefault ? p.defaultValue : Integer.parseInt(value.trim());
    if (!p.isMutable || v < p.minimumValue || v > p.maximumValue)
      throw new Exception(MessageFormat.format(m_env.getString("PLAN_CACHE_PROPERTY_NOT_CHANGED"), new Object[] { p.description, value }));
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "UPDATE QSYS2" + m_env.getSeparator() + "STANDIN_PLAN_CACHE_PROPERTIES SET PROPERTY_VALUE = ? WHERE ENTRY_NUMBER = ?");
    try
    {
      ps.setString(1, String.valueOf(v));
      ps.setInt(2, p.entryNumber);
      return ps.executeUpdate() == 1;
    }
    finally
    {
      ps.close();
    }
  }

  /** The jobs running the filtered statements now: name, user, number. */
  public ResultSet retrieveActiveJobsForStatements() throws Exception
  {
    String w = where();
    return prepare("SELECT DISTINCT JOB_NAME, JOB_USER, JOB_NUMBER FROM " + cache() + w +
                   (w.length() == 0 ? " WHERE" : " AND") + " JOB_NAME IS NOT NULL").executeQuery();
  }

  /** Who ran the filtered statements last, when, and how often. */
  public ResultSet retrieveUserHistoryForStatements() throws Exception
  {
    return prepare("SELECT LAST_USER, LAST_RUN, RUNS, STATEMENT_TEXT FROM " + cache() + where() + " ORDER BY LAST_RUN DESC").executeQuery();
  }

  /**
   * Save the filtered plans as a snapshot data file (QQRID 1000 rows, one per run, written by the
   * stand-in's QSYS2.STANDIN_DUMP_PLAN: QQJFLD the plan ID, QQ1000 the statement text, QQJOB/QQJNUM
   * its job, QQUSER its last user, QQTIME its last run, QQI6 the run's runtime in microseconds).
   * @param bSessionID true: fileOrSession is the ID of a registered snapshot, whose data file
   *        is made; false: it is the data file's name
   */
  public void saveToSnapshot(String schema, String fileOrSession, boolean bSessionID) throws Exception
  {
    String file = fileOrSession;
    if (bSessionID)
    {
      DBU_PlanCacheSnapshot s = new DBU_PlanCacheSnapshot(null, schema);
      s.setMonitorID(fileOrSession);
      s.retrieveData(m_env);
      file = s.getDataFileName();
    }
    String target = DBU_Table.sqlId(schema).toSqlObjectReference() + m_env.getSeparator() + DBU_Table.sqlId(file).toSqlObjectReference();
    Connection c = m_env.getConnection();
    Statement st = c.createStatement();
    try
    {
      st.execute("CREATE TABLE " + target + " AS (SELECT 1000 AS QQRID, PLAN_ID AS QQJFLD, STATEMENT_TEXT AS QQ1000, JOB_NAME AS QQJOB, " +
                 "LAST_USER AS QQUSER, JOB_NUMBER AS QQJNUM, LAST_RUN AS QQTIME, CAST(NULL AS BIGINT) AS QQI6 FROM " + cache() + ") WITH NO DATA");
    }
    finally
    {
      st.close();
    }
    PreparedStatement ps = prepare("SELECT PLAN_ID FROM " + cache() + where());
    PreparedStatement dump = c.prepareStatement("CALL QSYS2" + m_env.getSeparator() + "STANDIN_DUMP_PLAN(?, ?, ?)");
    try
    {
      ResultSet rs = ps.executeQuery();
      while (rs.next())
      {
        dump.setBytes(1, rs.getBytes(1));
        dump.setString(2, DBU_Table.sqlId(schema).toDisplay());
        dump.setString(3, DBU_Table.sqlId(file).toDisplay());
        dump.execute();
      }
    }
    finally
    {
      ps.close();
      dump.close();
    }
  }

  /** Remove the filtered plans from the plan cache. */
  public boolean deletePlans() throws Exception
  {
    PreparedStatement ps = prepare("DELETE FROM " + cache() + where());
    try
    {
      return ps.executeUpdate() > 0;
    }
    finally
    {
      ps.close();
    }
  }

  /** Give the filtered plans a new score (plans of low score leave the cache first). */
  public boolean changePlanScore(long score) throws Exception
  {
    PreparedStatement ps = prepare("UPDATE " + cache() + " SET SCORE = " + score + where());
    try
    {
      return ps.executeUpdate() > 0;
    }
    finally
    {
      ps.close();
    }
  }

  /** Register (unless registered) and start an event monitor (its data file named after its ID). */
  public boolean startEventMonitor(DBU_PlanCacheEventMonitor m) throws Exception
  {
    DBU_PerfMonitorSPCaller caller = new DBU_PerfMonitorSPCaller(m_env);
    // A monitor registered already (the wizard registers it first) is only started.
    if (m.getMonitorID().length() == 0)
    {
      if (!caller.registerDetailedMonitorOrSnapshot(m.getName(), m.getSchema(), DBU_PerfMonitor.TYPE_EVENT_MONITOR))
        return false;
      m.setMonitorID(caller.getReturnStringTwo());
    }
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "UPDATE " + DBU_PerfMonitor.controlFile(m_env) + " SET STATUS = ?, ENDED = NULL WHERE MONITOR_ID = ?");
    try
    {
      ps.setInt(1, DBU_PerfMonitor.STATUS_STARTED);
      ps.setString(2, m.getMonitorID());
      ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
    m.retrieveData(m_env);
    // The plans it watches (null: all) are kept with it: the server writes each to the data file as it leaves the cache
    ps = m_env.getConnection().prepareStatement("INSERT INTO QSYS2" + m_env.getSeparator() + "STANDIN_EVENT_MONITOR_PLANS VALUES (?, ?)");
    try
    {
      ps.setString(1, m.getMonitorID());
      for (int i = 0; i < (m_bFilterByStatementIDs ? m_statementIDs.size() : 1); i++)
      {
        ps.setBytes(2, m_bFilterByStatementIDs ? (byte[])m_statementIDs.elementAt(i) : null);
        ps.executeUpdate();
      }
    }
    finally
    {
      ps.close();
    }
    m_bFilterByStatementIDs = true;
    m_statementIDs = new Vector();          // the file starts empty: plans are added as they leave the cache
    saveToSnapshot(m.getSchema(), m.getDataFileName(), false);
    return true;
  }
}
