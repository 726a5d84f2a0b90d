/*
 * Lists up to ten runs of one plan cache statement, longest first, in a read-only object list. The
 * constructor only stores the statement text, plan id, environment and task manager. show()
 * queries the runs view by plan id and turns each row into four items. It then either opens
 * DBF_ObjectLister with column keys that match those item names or shows a no-data message.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * The longest runs of one plan cache statement (its runs the plan cache keeps, longest first):
 * when, how long, by which job and user, shown in an object list.
 */
public class DBP_PlanCacheLongestRuns
{
  private String m_text;
  private byte[] m_planID;
  private DBU_Environment m_env;
  private UserTaskManager m_utm;

  public DBP_PlanCacheLongestRuns(String statementText, byte[] planID, DBU_Environment env, UserTaskManager utm, DBP_Statements owner)
  {
    m_text = statementText;
    m_planID = planID;
    m_env = env;
    m_utm = utm;
  }

  public void show() throws Exception
  {
    // The schema separator comes from the environment, so the same query text serves either
    // naming; the plan id is bound as bytes.
    PreparedStatement ps = m_env.getConnection().prepareStatement("SELECT RUN_TIME, RUNTIME, JOB_NUMBER, JOB_USER, JOB_NAME, RUN_USER FROM QSYS2" +
      m_env.getSeparator() + "STANDIN_PLAN_CACHE_RUNS WHERE PLAN_ID = ? ORDER BY RUNTIME DESC FETCH FIRST 10 ROWS ONLY");
    Vector rows = new Vector();
    try
    {
      ps.setBytes(1, m_planID);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
      {
        // n is the row's index, so the third row's items are named TIME_2, RUNTIME_2, JOB_2 and
        // USER_2, matching the column keys TIME, RUNTIME, JOB and USER below.
        int n = rows.size();
        rows.addElement(new ItemDescriptor[] {
          new ItemDescriptor("TIME_" + n, DBU_Tools.formatTimestampForDisplay(rs.getString(1), 3, 2, m_env)),
          new ItemDescriptor("RUNTIME_" + n, rs.getString(2)),
          new ItemDescriptor("JOB_" + n, rs.getString(3) + "/" + rs.getString(4) + "/" + rs.getString(5)),
          new ItemDescriptor("USER_" + n, rs.getString(6)) });
      }
      rs.close();
    }
    finally
    {
      ps.close();
    }
    // With no rows, an information message is shown instead of an empty list, and no lister opens.
    if (rows.isEmpty())
    {
      new DBU_TaskMessage(m_env.getString("NO_DATA_AVAILABLE"), DBU_TaskMessage.INFORMATION, null, 0, m_env, m_utm).display();
      return;
    }
    ItemDescriptor[][] data = new ItemDescriptor[rows.size()][];
    rows.copyInto(data);
    ColumnDescriptor[] cols = { new ColumnDescriptor("TIME", m_env.getString("LAST_RUN")), new ColumnDescriptor("RUNTIME", m_env.getString("RUNTIME")),
                                new ColumnDescriptor("JOB", m_env.getString("JOB")), new ColumnDescriptor("USER", m_env.getString("USER")) };
    new DBF_ObjectLister(m_env, m_utm, MessageFormat.format(m_env.getString("PANEL_TITLE_SQL_PLAN_CACHE_LONGEST_RUNS"), new Object[] { m_text }),
                         null, false, "NONE", cols, data).show();
  }
}
