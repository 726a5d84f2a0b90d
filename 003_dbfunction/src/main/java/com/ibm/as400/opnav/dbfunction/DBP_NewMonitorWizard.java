/*
 * Runs the new monitor wizard. The constructor builds the task manager and registers itself as
 * commit listener, and show opens the panel. load fills the schema choices, the setters normalize
 * what the panel enters, and verifyChanges checks the name and schema. actionPerformed does the
 * server work when Finish is pressed. enableRunSQLScriptsRestrictions and setInitialJob must
 * precede show so the jobs field opens disabled with that job.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Job;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorTools;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Creates and starts an SQL performance monitor (panel DBPMRI/New_Monitor_Wizard): its name,
 * the schema of its data, detailed or summary, and the jobs it watches (all jobs, or qualified
 * job names number/user/name separated by commas).  Finish registers the monitor, starts it on
 * the server (STRDBMON into its data file) and marks it started.  Started from the SQL scripts
 * window it watches only that window's job (enableRunSQLScriptsRestrictions, setInitialJob).
 */
public class DBP_NewMonitorWizard extends DBU_UTMDataBean implements TaskActionListener
{
  static final String PANEL = "New_Monitor_Wizard";
  static final String DETAILED = "DETAILED", SUMMARY = "SUMMARY";

  /**
   * When true, the active tree is refreshed after a successful start.
   */
  private boolean m_bRefreshTree;
  /**
   * When true, setMonitorJobs ignores input and show disables the jobs field.
   */
  private boolean m_bJobsFixed = false;
  /**
   * The defaults are a detailed monitor watching all jobs.
   */
  private String  m_name = "", m_schema = "", m_kind = DETAILED, m_jobs = "*ALL";
  /**
   * Empty until load succeeds.
   */
  private ValueDescriptor[] m_schemas = new ValueDescriptor[0];
  /**
   * Set only when every step of Finish succeeds.
   */
  private DBU_PerfMonitor m_monitor;

  public DBP_NewMonitorWizard(DBU_Environment env, UserTaskManager invoker, boolean bModal, boolean bRefreshTree)
  {
    setEnvironment(env);
    m_bRefreshTree = bRefreshTree;
    try
    {
      // A modal wizard is owned by the invoker only when one is given; otherwise it runs under the
      // user context.
      UserTaskManager utm = (bModal && invoker != null)
        ? new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBPMRI", PANEL, new DataBean[] { this }, (Locale)null, invoker)
        : new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBPMRI", PANEL, new DataBean[] { this }, (Locale)null, env.getUserContext());
      setUTM(utm);
      utm.setCaptionText(PANEL, MessageFormat.format(env.getString("PANEL_TITLE_NEW_SQL_PERFORMANCE_MONITOR"),
                                                     new Object[] { env.getSystemAndDatabaseNameForTitle() }));
      // Registered as commit listener so actionPerformed receives Finish.
      utm.addCommitListener(this);
    }
    catch (Exception e)
    {
      DBU_Tools.trace("New monitor wizard not made", e);
    }
  }

  /** Only the job given by setInitialJob may be watched. */
  public void enableRunSQLScriptsRestrictions()
  {
    m_bJobsFixed = true;
  }

  public void setInitialJob(DBU_Job job, DBU_Environment env)
  {
    // A null job keeps the current job list.
    if (job != null)
      m_jobs = job.getQualifiedJobName(0, false, true, true);
  }

  public void show()
  {
    try
    {
      m_utm.initializeDataBeans();
      // Disabled before invoke so the panel opens with the job already fixed.
      if (m_bJobsFixed)
        m_utm.setEnabled("MONITOR_JOBS", false);
      m_utm.invoke();
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, m_env, m_utm).display();
    }
  }

  /** The monitor that Finish made and started, or null. */
  public DBU_PerfMonitor getMonitor()
  {
    return m_monitor;
  }

  public void load()
  {
    try
    {
      m_schemas = new DBU_SchemaListStoredProcedureCaller(m_env).getUsersSchemaListValueDescriptors("");
      // With no schema chosen yet, the first schema offered becomes the default.
      if (m_schema.length() == 0 && m_schemas.length > 0)
        m_schema = m_schemas[0].getTitle();
    }
    catch (Exception e)
    {
      // On failure the list stays as it was; an empty schema is then rejected by verifyChanges.
      DBU_Tools.trace("Schema list not read", e);
    }
  }

  public void verifyChanges() throws IllegalUserDataException
  {
    // Name first, then schema, then the server checks, whose exceptions are rethrown with their
    // message.
    if (m_name.length() == 0)
      throw new IllegalUserDataException(m_env.getString("MONITOR_NAME_MISSING"));
    if (m_schema.length() == 0)
      throw new IllegalUserDataException(m_env.getString("MONITOR_SCHEMA_MISSING"));
    try
    {
      DBU_Tools.checkSchema(m_env, m_schema);
      DBU_PerfMonitorTools.isMonitorNameOKToUse(m_name, m_env);
    }
    catch (Exception e)
    {
      throw new IllegalUserDataException(e.getMessage());
    }
  }

  /** Finish: register the monitor, start it and mark it started. */
  public void actionPerformed(TaskActionEvent e)
  {
    if (!e.getActionCommand().equals("COMPLETE"))
      return;
    String type = m_kind.equals(SUMMARY) ? DBU_PerfMonitor.TYPE_SUMMARY : DBU_PerfMonitor.TYPE_DETAILED;
    DBU_PerfMonitorSPCaller sp = new DBU_PerfMonitorSPCaller(m_env);
    // If registration fails, an error is shown and the exception goes back to the task manager
    // before any monitor object exists.
    if (!sp.registerDetailedMonitorOrSnapshot(m_name, m_schema, type))
    {
      new DBU_TaskMessage(MessageFormat.format(m_env.getString("MONITOR_NOT_STARTED"), new Object[] { m_name }),
                          DBU_TaskMessage.ERROR, 0, m_env, m_utm).display();
      throw new IllegalUserDataException();
    }
    DBU_PerfMonitor m = (DBU_PerfMonitor)DBU_DatabaseObject.create(m_name, m_schema, type, true);
    // The monitor ID is the second return string of the registration call.
    m.setMonitorID(sp.getReturnStringTwo());
    try
    {
      m.retrieveData(m_env);
      // retrieveData must come first because the data file name comes from it. Quotes in the name
      // are doubled for the CL literal, e.g. A'B becomes 'A''B'. A summary monitor gives
      // TYPE(*SUMMARY).
      DBU_Tools.callCLCommand("STRDBMON OUTFILE(" + m_schema + "/" + m.getDataFileName() + ") JOB(" + m_jobs + ") TYPE(" +
                              (m_kind.equals(SUMMARY) ? "*SUMMARY" : "*DETAIL") + ") COMMENT('" + m_name.replace("'", "''") + "')", m_env);
      // Marked started only after STRDBMON succeeds.
      sp.setMonitorStarted(m, m_jobs);
      m_monitor = m;
      if (m_bRefreshTree)
        m_env.refreshActiveTreeList(MessageFormat.format(m_env.getString("MONITOR_STARTED"), new Object[] { m_name }));
    }
    catch (Exception ex)
    {
      // Any failure after registration deletes the registered monitor, and m_monitor stays null.
      sp.deleteMonitor(m, false);
      new DBU_TaskMessage(ex, m_env, m_utm).display();
    }
  }

  // Elements: MONITOR_NAME, MONITOR_SCHEMA, MONITOR_KIND (DETAILED / SUMMARY), MONITOR_JOBS

  public String getMonitorName()            { return m_name; }
  /**
   * The name is trimmed; a null name becomes empty.
   */
  public void setMonitorName(String s)      { m_name = (s == null) ? "" : s.trim(); }
  public String getMonitorSchema()          { return m_schema; }
  /**
   * Uppercased with the English locale so locale case rules cannot alter letters.
   */
  public void setMonitorSchema(String s)    { m_schema = (s == null) ? "" : s.trim().toUpperCase(Locale.ENGLISH); }
  public ValueDescriptor[] getMonitorSchemaList() { return m_schemas; }
  public String getMonitorJobs()            { return m_jobs; }

  public void setMonitorJobs(String s)
  {
    // Blank input means all jobs; otherwise it is uppercased.
    if (!m_bJobsFixed)
      m_jobs = (s == null || s.trim().length() == 0) ? "*ALL" : s.trim().toUpperCase(Locale.ENGLISH);
  }

  public String getMonitorKind()
  {
    return m_env.getString(m_kind.equals(SUMMARY) ? "OBJECT_TYPE_SUMMARY_SQL_PERFORMANCE_MONITOR" : "OBJECT_TYPE_DETAILED_SQL_PERFORMANCE_MONITOR");
  }

  public void setMonitorKind(String s)
  {
    // The key in any case or the localized summary title selects summary; anything else, null
    // included, selects detailed.
    if (s != null && (s.equalsIgnoreCase(SUMMARY) || s.equals(m_env.getString("OBJECT_TYPE_SUMMARY_SQL_PERFORMANCE_MONITOR"))))
      m_kind = SUMMARY;
    else
      m_kind = DETAILED;
  }

  public ValueDescriptor[] getMonitorKindList()
  {
    return new ValueDescriptor[] { new ValueDescriptor(DETAILED, m_env.getString("OBJECT_TYPE_DETAILED_SQL_PERFORMANCE_MONITOR")),
                                   new ValueDescriptor(SUMMARY, m_env.getString("OBJECT_TYPE_SUMMARY_SQL_PERFORMANCE_MONITOR")) };
  }
}
