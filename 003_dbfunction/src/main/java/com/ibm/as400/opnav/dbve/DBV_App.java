package com.ibm.as400.opnav.dbve;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Job;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The plan window of a statement (panel Visual_Explain): the statement text, where it came from
 * (monitor or snapshot and its join key, or the job that runs it) and the access plan that the
 * server gives for EXPLAIN of the statement.  The compare form shows two statements side by side.
 */
public class DBV_App
{
  static final String BUNDLE = "com.ibm.as400.opnav.dbve.DBVMRI";

  /**
   * @param action what to explain ("EXPLAIN", "EXPLAIN_WHILE_RUNNING")
   * @param envMode whether the plan window may share the environment's connection
   * @param monitor the monitor or snapshot that holds the statement
   * @param job the job that runs the statement, or null
   * @param bTemporary the snapshot was made for this window only: it is removed when the window closes
   * @param joinKey the statement's join key (QQJFLD) in the monitor data
   */
  public static void launchVE(String action, DBU_Environment env, String envMode, DBU_PerfMonitor monitor, DBU_Job job,
                              boolean bTemporary, byte[] joinKey, String text)
  {
    PlanBean b = new PlanBean();
    b.m_action = action;
    b.m_statement1 = text;
    b.m_source1 = source(monitor, job, joinKey);
    b.m_plan1 = explain(env, text);
    show(env, b);
    if (bTemporary && monitor != null)
      removeTemporary(env, monitor);
  }

  /** A snapshot made for the window goes with it, its data too. */
  private static void removeTemporary(DBU_Environment env, DBU_PerfMonitor monitor)
  {
    try
    {
      monitor.delete(DBU_DatabaseObject.DELETE_CASCADE, env);
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Temporary monitor not removed", e);
    }
  }

  /** Explain the statement that a job runs now (releases before V5R4). */
  public static void launchVE(DBU_Environment env, String text, DBU_Job job)
  {
    launchVE("EXPLAIN_WHILE_RUNNING", env, "ENV_SHARE_IF_POSSIBLE", null, job, false, null, text);
  }

  /** Two statements of two monitors, side by side. */
  public static void launchVEForCompare(String action, DBU_Environment env, String envMode,
                                        DBU_PerfMonitor m1, byte[] joinKey1, String text1,
                                        DBU_PerfMonitor m2, byte[] joinKey2, String text2)
  {
    PlanBean b = new PlanBean();
    b.m_action = action;
    b.m_statement1 = text1;
    b.m_source1 = source(m1, null, joinKey1);
    b.m_plan1 = explain(env, text1);
    b.m_statement2 = text2;
    b.m_source2 = source(m2, null, joinKey2);
    b.m_plan2 = explain(env, text2);
    show(env, b);
  }

  private static String source(DBU_PerfMonitor m, DBU_Job job, byte[] joinKey)
  {
    StringBuffer sb = new StringBuffer();
    if (m != null)
      sb.append(m.getSchema()).append('.').append(m.getName());
    if (joinKey != null)
      sb.append(" QQJFLD=").append(DBU_Tools.convertToHex(joinKey));
    if (job != null)
      sb.append(sb.length() > 0 ? " " : "").append(job.getQualifiedJobName(0, false, true, true));
    return sb.toString();
  }

  /** The server's access plan of the statement, one step a line. */
  private static String explain(DBU_Environment env, String text)
  {
    try
    {
      Statement s = env.getConnection().createStatement();
      try
      {
        ResultSet rs = s.executeQuery("EXPLAIN " + text);
        StringBuffer sb = new StringBuffer();
        while (rs.next())
          sb.append(rs.getString(1)).append('\n');
        return sb.toString().trim();
      }
      finally
      {
        s.close();
      }
    }
    catch (Exception e)
    {
      return e.getMessage();
    }
  }

  private static void show(DBU_Environment env, PlanBean b)
  {
    try
    {
      UserTaskManager utm = new UserTaskManager(BUNDLE, "Visual_Explain", new DataBean[] { b }, (Locale)null, env.getUserContext());
      utm.setCaptionText("Visual_Explain", MessageFormat.format(ResourceBundle.getBundle(BUNDLE, env.getUserLocale()).getString(
          "PANEL_TITLE_VISUAL_EXPLAIN"), new Object[] { env.getSystemAndDatabaseNameForTitle() }));
      utm.initializeDataBeans();
      utm.invoke();
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Visual Explain not shown", e);
    }
  }

  /** The elements of the plan window. */
  public static class PlanBean extends DBU_UTMDataBean
  {
    String m_action, m_statement1, m_source1, m_plan1, m_statement2, m_source2, m_plan2;

    public String getAction()     { return m_action; }
    public String getStatement1() { return m_statement1; }
    public String getSource1()    { return m_source1; }
    public String getPlan1()      { return m_plan1; }
    public String getStatement2() { return m_statement2; }
    public String getSource2()    { return m_source2; }
    public String getPlan2()      { return m_plan2; }
  }
}
