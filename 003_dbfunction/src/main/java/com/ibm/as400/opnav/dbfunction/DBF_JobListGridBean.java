/*
 * Fills a job grid with the active jobs of the environment's system, keeping only those that pass
 * filters on name, user and number. The filter setters turn blank text into null and uppercase the
 * rest. load() reads the jobs through a JobList, filters them and resets the selection.
 * actionPerformed, registered by setUTM, stores the filter fields, reloads and refreshes the grid
 * when the sub-panel's Refresh or Apply button fires. Grid rows are built on demand from the
 * stored Job objects.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;
import java.util.Vector;

/**
 * The grid of active jobs of a sub-panel (&lt;subpanel&gt;.JOB_LIST_GRID) with its job name, user and
 * number filters (&lt;subpanel&gt;.JOB_NAME_FILTER ...; a filter ending in * is generic, none or *ALL
 * takes all). The first cell of each row carries the job (com.ibm.as400.access.Job) as its user
 * object. Refresh and Apply (&lt;subpanel&gt;.REFRESH_BTN, APPLY_BTN) read the jobs again.
 */
public class DBF_JobListGridBean extends DBU_UTMDataBean implements TaskActionListener
{
  private String m_subpanel;
  private String m_jobNameFilter;
  private String m_jobUserFilter;
  private String m_jobNumberFilter;
  /**
   * Holds the jobs that passed the filters at the last load; the grid's row indexes refer to this
   * vector.
   */
  private Vector m_jobs = new Vector();
  private int[] m_selection = new int[0];

  public DBF_JobListGridBean(DBU_Environment env, String subpanel)
  {
    m_env = env;
    m_subpanel = subpanel;
  }

  /** Also listens to the sub-panel's Refresh and Apply buttons. */
  public void setUTM(UserTaskManager utm)
  {
    super.setUTM(utm);
    // Each UTM set here also gets this bean as its action listener, so the grid reacts to that
    // panel's buttons.
    utm.addTaskActionListener(this);
  }

  public void actionPerformed(TaskActionEvent event)
  {
    String command = event.getActionCommand();
    if (command.equals(m_subpanel + ".REFRESH_BTN") || command.equals(m_subpanel + ".APPLY_BTN"))
    {
      // The filter fields are stored first so the setters receive the typed text before load()
      // reads the filters; otherwise the reload would use the old filters.
      m_utm.storeElement(m_subpanel + ".JOB_NAME_FILTER");
      m_utm.storeElement(m_subpanel + ".JOB_USER_FILTER");
      m_utm.storeElement(m_subpanel + ".JOB_NUMBER_FILTER");
      load();
      m_utm.refreshElement(m_subpanel + ".JOB_LIST_GRID");
    }
  }

  private static String filter(String s)
  {
    // Blank or null means no filter. Uppercasing in Locale.ENGLISH keeps the comparison
    // independent of the default locale.
    return (s == null || s.trim().length() == 0) ? null : s.trim().toUpperCase(Locale.ENGLISH);
  }

  private static boolean matches(String filter, String value)
  {
    // No filter or *ALL passes every job. A trailing "*" makes a prefix match: "QZDA*" passes
    // "QZDASOINIT", and a lone "*" passes everything because the prefix is empty. Without a
    // trailing "*", the trimmed, uppercased value must equal the filter.
    if (filter == null || filter.equals("*ALL"))
      return true;
    value = value.trim().toUpperCase(Locale.ENGLISH);
    return filter.endsWith("*") ? value.startsWith(filter.substring(0, filter.length() - 1)) : value.equals(filter);
  }

  public void setJobNameFilter(String s)   { m_jobNameFilter = filter(s); }
  public void setJobUserFilter(String s)   { m_jobUserFilter = filter(s); }
  public void setJobNumberFilter(String s) { m_jobNumberFilter = filter(s); }
  public String getJobNameFilter()         { return m_jobNameFilter == null ? "" : m_jobNameFilter; }
  public String getJobUserFilter()         { return m_jobUserFilter == null ? "" : m_jobUserFilter; }
  public String getJobNumberFilter()       { return m_jobNumberFilter == null ? "" : m_jobNumberFilter; }

  /** The active jobs that pass the filters. */
  public void load()
  {
    m_jobs = new Vector();
    // The selection is cleared along with the list, since old row indexes would point at other
    // jobs.
    m_selection = new int[0];
    JobList list = new JobList(m_env.getAS400Object());
    try
    {
      Job[] jobs = list.getJobs();
      for (int i = 0; i < jobs.length; i++)
        if (matches(m_jobNameFilter, jobs[i].getName()) && matches(m_jobUserFilter, jobs[i].getUser())
            && matches(m_jobNumberFilter, jobs[i].getNumber()))
          m_jobs.addElement(jobs[i]);
    }
    catch (Exception e)
    {
      // On failure the error is shown and the jobs matched so far stay in the grid; the finally
      // block closes the list either way.
      new DBU_TaskMessage(e, m_env, m_utm).display();
    }
    finally
    {
      list.close();
    }
  }

  public ColumnDescriptor[] getJobListGridRowStructure()
  {
    return new ColumnDescriptor[] { new ColumnDescriptor("JOB_NAME", m_env.getString("JOB_NAME")),
                                    new ColumnDescriptor("JOB_USER", m_env.getString("JOB_USER")),
                                    new ColumnDescriptor("JOB_NUMBER", m_env.getString("JOB_NUMBER")) };
  }

  public int getJobListGridRowCount()
  {
    return m_jobs.size();
  }

  public ItemDescriptor[] getJobListGridRowAt(int row)
  {
    Job job = (Job)m_jobs.elementAt(row);
    // Item names carry the row number, so each cell name is unique across rows.
    ItemDescriptor[] cells = { new ItemDescriptor("NAME" + row, job.getName()), new ItemDescriptor("USER" + row, job.getUser()),
                               new ItemDescriptor("NUMBER" + row, job.getNumber()) };
    // Only the first cell carries the Job, for code that acts on a selected row.
    cells[0].setUserObject(job);
    return cells;
  }

  public int[] getJobListGridSelection()
  {
    return m_selection;
  }

  public void setJobListGridSelection(int[] rows)
  {
    // Null from the panel becomes an empty selection.
    m_selection = (rows == null) ? new int[0] : rows;
  }

  public void save()
  {
  }
}
