/*
 * Collects CHGQRYA settings and builds the CL script that applies them. load() fills both choice
 * lists from localized strings and selects the first entry of each ("no change"); it must run
 * before setProcessingOption(null) or getParameters(). Selections are kept as displayed titles and
 * mapped back to array positions by index(), which then picks the CL keyword. The job list is
 * filled by addSelectedJobs with duplicates dropped and pruned by removeSelectedJobs. getScript()
 * emits one CHGQRYA per job, or a single JOB(*) command when the list is empty. verifyChanges()
 * requires at least one job only in MODE_DIALOG.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Job;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Data bean of the Change Query Attributes dialog (and of the query attributes page of the
 * reorganize and import dialogs): the CHGQRYA parameters and the jobs they are changed for.
 * getScript() builds one CHGQRYA command per job; with no job (the other dialogs' mode) the
 * command changes the current job.
 */
public class DBF_ChangeQueryAttributesBean extends DBU_UTMDataBean
{
  /** Modes: the Change Query Attributes dialog; otherwise a page of another dialog (current job). */
  public static final int MODE_DIALOG = 0;

  /** CHGQRYA DEGREE values, in the order of the processing option list; the last takes NBRTASKS. */
  private static final String[] DEGREES  = { "*SAME", "*NONE", "*IO", "*OPTIMIZE", "*MAX", "*SYSVAL", "*ANY", "*NBRTASKS" };
  /**
   * Parallel to DEGREES by position: the title at index i of the processing option list stands for
   * DEGREES[i], and index 0 means no DEGREE parameter.
   */
  private static final String[] DEGREE_KEYS = { "NO_CHANGE", "DEGREE_NONE", "DEGREE_IO", "DEGREE_OPTIMIZE", "DEGREE_MAX",
                                                "DEGREE_SYSVAL", "DEGREE_ANY", "SPECIFY_NUMBER_OF_TASKS" };
  /**
   * ASYNCJ and ASYNCJ_KEYS pair up by position in the same way, with index 0 (*SAME) leaving
   * ASYNCJ out.
   */
  private static final String[] ASYNCJ   = { "*SAME", "*LOCAL", "*DIST", "*ANY", "*NONE" };
  private static final String[] ASYNCJ_KEYS = { "NO_CHANGE", "ASYNCJ_LOCAL", "ASYNCJ_DIST", "ASYNCJ_ANY", "ASYNCJ_NONE" };

  /**
   * In MODE_DIALOG the job list must not be empty; any other mode allows an empty list, and the
   * command then targets JOB(*).
   */
  private int m_mode = MODE_DIALOG;
  private Vector m_jobs = new Vector();            // DBU_Job
  private int[] m_jobsSelection = new int[0];
  private ValueDescriptor[] m_processingOptionList;
  private ValueDescriptor[] m_asyncJobUsageList;
  private String m_processingOption;
  /**
   * The numeric fields hold "" when nothing is entered, and getParameters() then leaves the
   * matching parameter out.
   */
  private String m_numberOfTasks = "";
  private String m_queryTimeLimit = "";
  private String m_queryTempStorageLimit = "";
  private String m_asyncJobUsage;
  private boolean m_bApplyToRemoteJobs = false;
  private boolean m_bUseOptionsFile = false;
  private String m_optionsFileSchema = "";

  public DBF_ChangeQueryAttributesBean()
  {
    this(MODE_DIALOG);
  }

  public DBF_ChangeQueryAttributesBean(int mode)
  {
    m_mode = mode;
  }

  public void load()
  {
    // The value names run "DEGREE0".."DEGREE7" and "ASYNCJ0".."ASYNCJ4"; the titles are the
    // localized strings for each key.
    m_processingOptionList = choices("DEGREE", DEGREE_KEYS);
    m_asyncJobUsageList = choices("ASYNCJ", ASYNCJ_KEYS);
    // Both options start on the first title, the "no change" entry.
    m_processingOption = m_processingOptionList[0].getTitle();
    m_asyncJobUsage = m_asyncJobUsageList[0].getTitle();
  }

  private ValueDescriptor[] choices(String prefix, String[] keys)
  {
    ValueDescriptor[] vds = new ValueDescriptor[keys.length];
    for (int i = 0; i < keys.length; i++)
      vds[i] = new ValueDescriptor(prefix + i, m_env.getString(keys[i]));
    return vds;
  }

  /** The jobs the browser (or the invoker) hands in; a job already in the list is not added twice. */
  public void addSelectedJobs(Vector jobs)
  {
    // Duplicates are found by comparing number/user/name strings, so a job already listed, or
    // listed twice in the incoming Vector, is kept only once. A null Vector adds nothing.
    for (int i = 0; jobs != null && i < jobs.size(); i++)
    {
      DBU_Job job = (DBU_Job)jobs.elementAt(i);
      boolean bFound = false;
      for (int j = 0; j < m_jobs.size() && !bFound; j++)
        bFound = qualified((DBU_Job)m_jobs.elementAt(j)).equals(qualified(job));
      if (!bFound)
        m_jobs.addElement(job);
    }
    // Cleared because the grid rows may have changed and old indices would no longer match them.
    m_jobsSelection = new int[0];
    if (m_utm != null)
      m_utm.refreshElement("JOB_LIST_GRID");
  }

  public void removeSelectedJobs()
  {
    // Removes from the end of the selection array so earlier removals do not shift the indices
    // still to be removed, provided the selection is in ascending order. Indices past the end of
    // the list are skipped.
    for (int i = m_jobsSelection.length - 1; i >= 0; i--)
      if (m_jobsSelection[i] < m_jobs.size())
        m_jobs.removeElementAt(m_jobsSelection[i]);
    m_jobsSelection = new int[0];
    if (m_utm != null)
      m_utm.refreshElement("JOB_LIST_GRID");
  }

  private static String qualified(DBU_Job job)
  {
    // Gives the qualified job form number/user/name used in JOB(...) and for duplicate checks.
    return job.getJobNumber() + "/" + job.getJobUser() + "/" + job.getJobName();
  }

  // ---- the job grid (JOB_LIST_GRID)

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
    DBU_Job job = (DBU_Job)m_jobs.elementAt(row);
    return new ItemDescriptor[] { new ItemDescriptor("NAME" + row, job.getJobName()),
                                  new ItemDescriptor("USER" + row, job.getJobUser()),
                                  new ItemDescriptor("NUMBER" + row, job.getJobNumber()) };
  }

  public int[] getJobListGridSelection()
  {
    return m_jobsSelection;
  }

  public void setJobListGridSelection(int[] rows)
  {
    m_jobsSelection = (rows == null) ? new int[0] : rows;
  }

  public int[] getJobsSelection()
  {
    return m_jobsSelection;
  }

  // ---- the attributes

  public ValueDescriptor[] getProcessingOptionList()
  {
    return m_processingOptionList;
  }

  public String getProcessingOption()
  {
    return m_processingOption;
  }

  /** null puts the option back to its first choice (no change). */
  public void setProcessingOption(String s)
  {
    // Null resets the option to the first title, so no DEGREE parameter is written.
    m_processingOption = (s == null) ? m_processingOptionList[0].getTitle() : s;
  }

  public String getNumberOfTasks()
  {
    return m_numberOfTasks;
  }

  public void setNumberOfTasks(String s) throws IllegalUserDataException
  {
    // Trimmed and range-checked; an empty value is accepted here, and verifyChanges() rejects it
    // only when the number-of-tasks option is chosen.
    m_numberOfTasks = checkNumber(s.trim(), 1, 32767, false);
  }

  public String getQueryTimeLimit()
  {
    return m_queryTimeLimit;
  }

  public void setQueryTimeLimit(String s) throws IllegalUserDataException
  {
    // Accepts "", *NOMAX in any case, or a whole number from 0 to 2147352578; the same rule
    // applies to the storage limit below.
    m_queryTimeLimit = checkNumber(s.trim(), 0, 2147352578, true);
  }

  public String getQueryTempStorageLimit()
  {
    return m_queryTempStorageLimit;
  }

  public void setQueryTempStorageLimit(String s) throws IllegalUserDataException
  {
    m_queryTempStorageLimit = checkNumber(s.trim(), 0, 2147352578, true);
  }

  /** "" (no change), *NOMAX where allowed, or a whole number from min to max. */
  private String checkNumber(String s, long min, long max, boolean bNoMax)
  {
    // "*nomax" is stored as "*NOMAX" by the upper-casing; "" stays "".
    if (s.length() == 0 || (bNoMax && s.equalsIgnoreCase("*NOMAX")))
      return s.toUpperCase();
    try
    {
      // A value that is not a number ("12a") and one out of range ("0" for tasks) both reach the
      // same VALUE_OUT_OF_RANGE message, which shows the value, min and max.
      long n = Long.parseLong(s);
      if (n >= min && n <= max)
        return s;
    }
    catch (NumberFormatException e)
    {
    }
    throw new IllegalUserDataException(MessageFormat.format(m_env.getString("VALUE_OUT_OF_RANGE"),
                                                            new Object[] { s, String.valueOf(min), String.valueOf(max) }));
  }

  public ValueDescriptor[] getAsynchronousJobUsageList()
  {
    return m_asyncJobUsageList;
  }

  public String getAsynchronousJobUsage()
  {
    return m_asyncJobUsage;
  }

  public void setAsynchronousJobUsage(String s)
  {
    m_asyncJobUsage = s;
  }

  public boolean isApplyToRemoteJobs()
  {
    return m_bApplyToRemoteJobs;
  }

  public void setApplyToRemoteJobs(boolean b)
  {
    m_bApplyToRemoteJobs = b;
  }

  public boolean isUseOptionsFile()
  {
    return m_bUseOptionsFile;
  }

  public void setUseOptionsFile(boolean b)
  {
    m_bUseOptionsFile = b;
  }

  public String getOptionsFileSchema()
  {
    return m_optionsFileSchema;
  }

  public void setOptionsFileSchema(String s) throws IllegalUserDataException
  {
    // A non-blank schema must parse as a system identifier; the parser's message becomes the error
    // shown to the user. A blank schema is stored as "" and checked only in verifyChanges().
    s = s.trim();
    if (s.length() > 0)
    {
      try
      {
        DBU_NameFactory.createSystemIdentifier(s, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
      }
      catch (Exception e)
      {
        throw new IllegalUserDataException(e.getMessage());
      }
    }
    m_optionsFileSchema = s;
  }

  public DBU_SystemIdentifier getOptionsFileSchemaObj()
  {
    return DBU_NameFactory.createSystemIdentifierQuiet(m_optionsFileSchema, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
  }

  public void verifyChanges() throws IllegalUserDataException
  {
    if (m_mode == MODE_DIALOG && m_jobs.size() == 0)
      throw new IllegalUserDataException(m_env.getString("NO_JOBS_SELECTED"));
    // The chosen title is compared with the localized SPECIFY_NUMBER_OF_TASKS text, which is the
    // title of the last DEGREE choice.
    if (isNumberOfTasks() && m_numberOfTasks.length() == 0)
      throw new IllegalUserDataException(m_env.getString("NUMBER_OF_TASKS_MUST_BE_SPECIFIED"));
    if (m_bUseOptionsFile && m_optionsFileSchema.length() == 0)
      throw new IllegalUserDataException(m_env.getString("SCHEMA_MUST_BE_SPECIFIED"));
  }

  private boolean isNumberOfTasks()
  {
    return m_processingOption.equals(m_env.getString("SPECIFY_NUMBER_OF_TASKS"));
  }

  /** The CHGQRYA parameters that change something (without JOB). */
  private String getParameters()
  {
    StringBuffer sb = new StringBuffer();
    if (m_queryTimeLimit.length() > 0)
      sb.append(" QRYTIMLMT(").append(m_queryTimeLimit).append(")");
    // A title that is not in the list maps to 0, so no DEGREE is written. For example, choosing
    // the last entry with 4 tasks yields " DEGREE(*NBRTASKS 4)", and index 4 yields "
    // DEGREE(*MAX)".
    int degree = index(m_processingOptionList, m_processingOption);
    if (degree == DEGREES.length - 1)
      sb.append(" DEGREE(*NBRTASKS ").append(m_numberOfTasks).append(")");
    else if (degree > 0)
      sb.append(" DEGREE(").append(DEGREES[degree]).append(")");
    int async = index(m_asyncJobUsageList, m_asyncJobUsage);
    if (async > 0)
      sb.append(" ASYNCJ(").append(ASYNCJ[async]).append(")");
    if (m_bApplyToRemoteJobs)
      sb.append(" APYRMT(*YES)");
    if (m_bUseOptionsFile)
      sb.append(" QRYOPTLIB(").append(getOptionsFileSchemaObj().toClParameter()).append(")");
    if (m_queryTempStorageLimit.length() > 0)
      sb.append(" QRYSTGLMT(").append(m_queryTempStorageLimit).append(")");
    return sb.toString();
  }

  private static int index(ValueDescriptor[] vds, String title)
  {
    for (int i = 0; vds != null && i < vds.length; i++)
      if (vds[i].getTitle().equals(title))
        return i;
    // Returning 0 on no match makes an unknown or null selection count as "no change".
    return 0;
  }

  /** One CHGQRYA command per job (the current job when there is none). */
  public DBU_Script getScript()
  {
    DBU_Script script = new DBU_Script();
    // All commands share one parameter string; if nothing was changed, each command is just
    // CHGQRYA with its JOB parameter.
    String parms = getParameters();
    if (m_jobs.size() == 0)
      script.addElement(new DBU_ScriptOperation(0, DBU_ScriptOperation.CL, "CHGQRYA JOB(*)" + parms, false,
                                                "CHGQRYA JOB(*)", m_env));
    for (int i = 0; i < m_jobs.size(); i++)
    {
      String job = qualified((DBU_Job)m_jobs.elementAt(i));
      script.addElement(new DBU_ScriptOperation(0, DBU_ScriptOperation.CL, "CHGQRYA JOB(" + job + ")" + parms, false,
                                                "CHGQRYA JOB(" + job + ")", m_env));
    }
    return script;
  }
}
