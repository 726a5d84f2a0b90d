/*
 * Lists the system's jobs whose name matches a filter in a reusable dialog and passes the rows the
 * user picks to a caller-chosen method. show() builds the UserTaskManager once, with this bean as
 * its only data bean, then re-initializes the data beans and invokes it on every call. Refresh
 * stores the filter field, reloads the list and repaints. OK first passes verifyChanges(), then
 * gathers the selected DBU_Job rows into a Vector and invokes the named callback method on the
 * target through reflection. The grid reads its rows and selection through the getJobList* and
 * setJobListSelection accessors.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Job;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * The Browse Jobs dialog: lists the system's active jobs (by job name filter) and hands the
 * jobs the user selects to a callback, the method of the given name on the given target, which
 * takes a Vector of DBU_Job (e.g. DBF_ChangeQueryAttributesBean.addSelectedJobs).
 */
public class DBF_BrowseJobs extends DBU_UTMDataBean implements TaskActionListener
{
  /**
   * Serves both as the panel name and as the key for the caption text.
   */
  private final String m_dialogName = "DBF_Browse_Jobs";

  private UserTaskManager m_utmOfInvoker;
  private Class m_callbackClass;
  private String m_callbackMethod;
  private Object m_callbackTarget;
  private String m_jobNameFilter = "*ALL";
  /**
   * The grid rows, in list order; m_selection holds indices into this Vector.
   */
  private Vector m_jobs = new Vector();            // DBU_Job
  private int[] m_selection = new int[0];

  public DBF_BrowseJobs(DBU_Environment env, UserTaskManager utmOfInvoker, Class callbackClass, String callbackMethod, DBF_ChangeQueryAttributesBean target)
  {
    m_env = env;
    m_utmOfInvoker = utmOfInvoker;
    m_callbackClass = callbackClass;
    m_callbackMethod = callbackMethod;
    m_callbackTarget = target;
  }

  /** Shows the dialog (modal to the invoker), the job list read afresh. */
  public void show()
  {
    try
    {
      // Turning off dispose-on-termination lets the same manager be invoked again on later calls;
      // destroy() is what disposes it.
      if (m_utm == null)
      {
        m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", m_dialogName,
                                    new com.ibm.ui.framework.DataBean[] { this }, null, m_utmOfInvoker);
        m_utm.setCaptionText(m_dialogName, MessageFormat.format(m_env.getString("PANEL_TITLE_BROWSE_JOBS"),
                                                                new Object[] { m_env.getSystemAndDatabaseNameForTitle() }));
        m_utm.setDisposeOnTermination(false);
        m_utm.addTaskActionListener(this);
        m_utm.addCommitListener(this);
      }
      // Runs on every show, not just when the manager is first built, so each showing starts from
      // freshly initialized data.
      m_utm.initializeDataBeans();
      m_utm.invoke();
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
    }
  }

  public void destroy()
  {
    if (m_utm != null)
      m_utm.dispose();
    m_utm = null;
  }

  /** The active jobs whose name matches the filter. */
  public void load()
  {
    // Both are reset before reading, because a selection of old row indices would point at the
    // wrong jobs in the new list. If the read fails, the list stays empty.
    m_jobs = new Vector();
    m_selection = new int[0];
    JobList list = new JobList(m_env.getAS400Object());
    try
    {
      list.setName(m_jobNameFilter);
      Job[] jobs = list.getJobs();
      for (int i = 0; i < jobs.length; i++)
        m_jobs.addElement(new DBU_Job(jobs[i]));
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, m_env, m_utm).display();
    }
    finally
    {
      // Closed in finally so the list is released whether or not getJobs() failed.
      list.close();
    }
  }

  public void actionPerformed(TaskActionEvent event)
  {
    String action = event.getActionCommand();
    if (action.equals("REFRESH_BTN"))
    {
      // Pushes the filter text from the panel into setJobNameFilter before load() reads it;
      // without this, Refresh would reuse the previous filter.
      m_utm.storeElement("JOB_NAME_FILTER");
      load();
      m_utm.refreshAllElements();
    }
    else if (action.equals("COMPLETE"))
    {
      Vector selected = new Vector();
      for (int i = 0; i < m_selection.length; i++)
        selected.addElement(m_jobs.elementAt(m_selection[i]));
      try
      {
        // The target must have a public method of that name taking exactly one Vector. A missing
        // method or an exception thrown by the callback ends up in the message box.
        Method m = m_callbackClass.getMethod(m_callbackMethod, new Class[] { Vector.class });
        m.invoke(m_callbackTarget, new Object[] { selected });
      }
      catch (Exception e)
      {
        new DBU_TaskMessage(e, m_env, m_utm).display();
      }
    }
  }

  public void verifyChanges() throws IllegalUserDataException
  {
    // Blocks OK while no row is selected, so the callback never receives an empty Vector.
    if (m_selection.length == 0)
      throw new IllegalUserDataException(m_env.getString("NO_JOBS_SELECTED"));
  }

  public String getJobNameFilter()
  {
    return m_jobNameFilter;
  }

  public void setJobNameFilter(String s)
  {
    // Blank or null falls back to *ALL; otherwise the value is trimmed and upper-cased, so " qzda*
    // " becomes "QZDA*".
    m_jobNameFilter = (s == null || s.trim().length() == 0) ? "*ALL" : s.trim().toUpperCase();
  }

  public ColumnDescriptor[] getJobListRowStructure()
  {
    return new ColumnDescriptor[] { new ColumnDescriptor("JOB_NAME", m_env.getString("JOB_NAME")),
                                    new ColumnDescriptor("JOB_USER", m_env.getString("JOB_USER")),
                                    new ColumnDescriptor("JOB_NUMBER", m_env.getString("JOB_NUMBER")) };
  }

  public int getJobListRowCount()
  {
    return m_jobs.size();
  }

  public ItemDescriptor[] getJobListRowAt(int row)
  {
    DBU_Job job = (DBU_Job)m_jobs.elementAt(row);
    // The row number is appended to each item name so that the names stay distinct across rows.
    return new ItemDescriptor[] { new ItemDescriptor("NAME" + row, job.getJobName()),
                                  new ItemDescriptor("USER" + row, job.getJobUser()),
                                  new ItemDescriptor("NUMBER" + row, job.getJobNumber()) };
  }

  public int[] getJobListSelection()
  {
    return m_selection;
  }

  public void setJobListSelection(int[] rows)
  {
    // A null selection is stored as an empty array, so the loops over m_selection need no null
    // check.
    m_selection = (rows == null) ? new int[0] : rows;
  }
}
