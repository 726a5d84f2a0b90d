package com.ibm.as400.opnav.dbutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An SQL performance monitor (detailed or summary), plan cache snapshot or plan cache event
 * monitor, as registered in the monitor control file of the database (QUSRSYS.QAUGDBPMD2 for
 * the system database, the IASP control schema's for an independent ASP): name, type, status,
 * the schema and data file of its data, owner, creation time and the jobs it monitors.
 */
public class DBU_PerfMonitor extends DBU_DatabaseObject
{
  /** Type codes (getType()) */
  public static final String TYPE_DETAILED      = "DETAILED SQL PERFORMANCE MONITOR";
  public static final String TYPE_SUMMARY       = "SUMMARY SQL PERFORMANCE MONITOR";
  public static final String TYPE_SNAPSHOT      = "PLAN CACHE SNAP SHOT";
  public static final String TYPE_EVENT_MONITOR = "PLAN CACHE EVENT MONITOR";

  /** Status values (getStatus()) */
  public static final int STATUS_STARTED  = 1;
  public static final int STATUS_PAUSED   = 2;
  public static final int STATUS_ENDED    = 6;
  public static final int STATUS_IMPORTED = 7;

  /** The control file and the columns read from it */
  static final String CONTROL_FILE = "QAUGDBPMD2";
  static final String COLUMNS = "MONITOR_ID, MONITOR_NAME, MONITOR_TYPE, MONITOR_SCHEMA, DATA_FILE, FILE_ID, STATUS, " +
                                "MONITOR_OWNER, CREATED, ENDED, JOB_FILTER, MONITOR_TEXT, OTHER_FILES";

  protected String m_monitorID = "";
  protected int    m_status = STATUS_ENDED;
  protected String m_created = "";
  protected String m_jobNames = "*ALL";         // *ALL, or qualified jobs number/user/name separated by commas
  protected Vector m_collections = new Vector(); // of DBU_PerfMonitorDataCollection

  protected DBU_PerfMonitor()
  {
  }

  protected DBU_PerfMonitor(String name, String schema, String type)
  {
    super(name, null, schema, null);
    m_type = type;
  }

  /** The control schema of the environment's database. */
  static String controlSchema(DBU_Environment env)
  {
    return env.isConnectionSysbase() ? "QUSRSYS" : env.getIASPControlFileSchema();
  }

  static String controlFile(DBU_Environment env)
  {
    return controlSchema(env) + env.getSeparator() + CONTROL_FILE;
  }

  /** A monitor from a row of the control file. */
  static DBU_PerfMonitor fromControlRow(ResultSet rs) throws java.sql.SQLException
  {
    DBU_PerfMonitor m = (DBU_PerfMonitor)DBU_DatabaseObject.create(str(rs, "MONITOR_NAME"), str(rs, "MONITOR_SCHEMA"),
                                                                   str(rs, "MONITOR_TYPE"), true);
    m.setFromControlRow(rs);
    return m;
  }

  void setFromControlRow(ResultSet rs) throws java.sql.SQLException
  {
    m_monitorID = str(rs, "MONITOR_ID");
    m_status = rs.getInt("STATUS");
    setOwner(str(rs, "MONITOR_OWNER"));
    m_created = str(rs, "CREATED");
    m_jobNames = str(rs, "JOB_FILTER");
    setText(str(rs, "MONITOR_TEXT"));
    m_collections = new Vector();
    DBU_PerfMonitorDataCollection c = new DBU_PerfMonitorDataCollection(m_created, str(rs, "ENDED"));
    if (str(rs, "DATA_FILE").length() > 0)
      c.addDataFile(new DBU_PerfMonitorDataFileDescriptor(str(rs, "DATA_FILE"), rs.getInt("FILE_ID")));
    // An imported summary monitor's other files, FILE_ID:name separated by commas
    StringTokenizer files = new StringTokenizer(str(rs, "OTHER_FILES"), ",");
    while (files.hasMoreTokens())
    {
      String f = files.nextToken();
      c.addDataFile(new DBU_PerfMonitorDataFileDescriptor(f.substring(f.indexOf(':') + 1), Integer.parseInt(f.substring(0, f.indexOf(':')))));
    }
    m_collections.addElement(c);
  }

  /** A monitor has one name, made as an SQL or (DBU_DatabaseObject.create) a system name. */
  public String getName()                 { return (getLongName() != null) ? getLongName() : getShortName(); }
  public String getMonitorID()            { return m_monitorID; }
  public void setMonitorID(String id)     { m_monitorID = (id == null) ? "" : id.trim(); }
  public int getStatus()                  { return m_status; }
  public void setStatus(int s)            { m_status = s; }
  public void setJobNames(String s)       { m_jobNames = (s == null || s.trim().length() == 0) ? "*ALL" : s.trim(); }
  public String getOwner()                { return super.getOwner(); }

  public String getDisplayStatus(DBU_Environment env)
  {
    return env.getString("MONITOR_STATUS_" + m_status);
  }

  public String getDisplayType(DBU_Environment env)
  {
    return env.getString("OBJECT_TYPE_" + m_type.replace(' ', '_'));
  }

  /** True when the monitor's data is in the system ASPs (control file in QUSRSYS). */
  public boolean isInSysbase()
  {
    return m_aspNumber <= 32;
  }

  public Vector getDataCollections()
  {
    return m_collections;
  }

  public DBU_PerfMonitorDataCollection getDataCollection(int i)
  {
    return (i >= 0 && i < m_collections.size()) ? (DBU_PerfMonitorDataCollection)m_collections.elementAt(i) : null;
  }

  public DBU_PerfMonitorDataCollection getLastDataCollection()
  {
    return m_collections.isEmpty() ? null : (DBU_PerfMonitorDataCollection)m_collections.lastElement();
  }

  /** The data file of the ID in collection c ("" when there is none). */
  public String getDataFileName(int c, int id)
  {
    DBU_PerfMonitorDataCollection dc = getDataCollection(c);
    return (dc == null) ? "" : dc.getDataFileName(id);
  }

  /** The data file of a snapshot, event monitor or detailed monitor. */
  public String getDataFileName()
  {
    return getDataFileName(0, DBU_PerfMonitorTools.DETAILED_FILE_ID);
  }

  /** The creation timestamp as text that sorts in time order. */
  public String getSortableCreateDate()
  {
    return m_created;
  }

  public String getDisplayCreated(DBU_Environment env)
  {
    return DBU_Tools.formatTimestampForDisplay(m_created, 3, 2, env);
  }

  public boolean isMonitorOverAllJobs()
  {
    return m_jobNames.equals("*ALL");
  }

  /** True when the jobs were chosen through the filters of a data based monitor (a summary monitor has none). */
  public boolean isMonitorOverFilteredJobs()
  {
    return !isMonitorOverAllJobs() && !TYPE_SUMMARY.equals(m_type);
  }

  /** The monitored jobs (DBU_Job); empty when the monitor is over all jobs. */
  public Vector getJobsMonitored(DBU_Environment env)
  {
    Vector v = new Vector();
    if (isMonitorOverAllJobs())
      return v;
    StringTokenizer st = new StringTokenizer(m_jobNames, ",");
    while (st.hasMoreTokens())
    {
      String[] parts = st.nextToken().trim().split("/");
      if (parts.length == 3)
        v.addElement(new DBU_Job(parts[0], parts[1], parts[2], env == null ? null : env.getSystemName()));
    }
    return v;
  }

  /** "All" or the monitored jobs separated by commas. */
  public String getDisplayJobList(DBU_Environment env)
  {
    return isMonitorOverAllJobs() ? env.getString("MONITOR_ALL_JOBS") : m_jobNames;
  }

  /** Read the monitor's row of the control file again (by ID when known, else by name). */
  public void retrieveData(DBU_Environment env) throws Exception
  {
    boolean bByID = m_monitorID.length() > 0;
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT " + COLUMNS + " FROM " + controlFile(env) + " WHERE " + (bByID ? "MONITOR_ID = ?" : "MONITOR_NAME = ? AND MONITOR_SCHEMA = ?"));
    try
    {
      if (bByID)
        ps.setString(1, m_monitorID);
      else
      {
        ps.setString(1, getName());
        ps.setString(2, m_schema);
      }
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new Exception(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { getDisplayName(env) }));
      setLongName(str(rs, "MONITOR_NAME"));
      setSchema(str(rs, "MONITOR_SCHEMA"));
      setFromControlRow(rs);
    }
    finally
    {
      ps.close();
    }
  }

  /** Ends the registration; the data files stay (DBU_PerfMonitorSPCaller.deleteMonitor drops them). */
  public boolean delete(int option, DBU_Environment env) throws Exception
  {
    new DBU_PerfMonitorSPCaller(env).deleteMonitor(this, option == DELETE_CASCADE);
    return true;
  }

  /** Monitors have no SQL of their own. */
  public DBU_Script getScript(DBU_Environment env)
  {
    return new DBU_Script();
  }
}
