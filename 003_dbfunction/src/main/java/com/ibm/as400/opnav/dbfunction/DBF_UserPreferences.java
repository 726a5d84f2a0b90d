/*
 * Edits the preferences in a dialog. load reads both registry nodes, falling back to the defaults,
 * and verifyChanges parses the two number fields. save writes all five values back. The numbers
 * are kept both as the text the panel edits and as ints that only verifyChanges updates, so save
 * stores the values last verified. The runtime unit is stored as its key and shown as its
 * localized title.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.registry.RegistryNode;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * The user's database preferences (panel DBUMRI/User_Preferences), kept in the registry nodes
 * that the tasks read them from: for saved result sets (node "ResultSet Converter") whether
 * column headings are written and the associated program is started, and for comparing
 * performance data (node "Performance Data Comparison") the runtime threshold, its unit and the
 * minimum difference.  OK stores them.
 */
public class DBF_UserPreferences extends DBU_UTMDataBean
{
  static final String PANEL = "User_Preferences";
  static final String CONVERTER_NODE = "ResultSet Converter";
  static final String COMPARE_NODE = "Performance Data Comparison";
  // The unit keys of DBP_CompareOverview
  static final String MILLISECONDS = "MILLISECONDS", SECONDS = "SECONDS", MINUTES = "MINUTES";

  private boolean m_bModal;
  /**
   * Defaults used when a node is missing or lacks a value: headings on, no launch, a threshold of
   * 1 second and a minimum difference of 25.
   */
  private boolean m_bHeadings = true, m_bLaunchProgram = false;
  private int     m_threshold = 1, m_minimumDifference = 25;
  private String  m_unit = SECONDS;
  /**
   * Texts the panel edits; load derives them from the ints and verifyChanges turns them back into
   * ints.
   */
  private String  m_thresholdText, m_differenceText;

  public DBF_UserPreferences(DBU_Environment env, UserTaskManager invoker, boolean bModal)
  {
    m_bModal = bModal;
    setEnvironment(env);
    try
    {
      // A modal dialog is owned by the invoking task manager; otherwise it is opened under the
      // user context.
      UserTaskManager utm = bModal ? new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", PANEL, new DataBean[] { this }, (Locale)null, invoker)
                                   : new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", PANEL, new DataBean[] { this }, (Locale)null, env.getUserContext());
      setUTM(utm);
      utm.setCaptionText(PANEL, MessageFormat.format(env.getString("PANEL_TITLE_USER_PREFERENCES"), new Object[] { env.getSystemAndDatabaseNameForTitle() }));
    }
    catch (Exception e)
    {
      // A failure is only traced, so m_utm stays unset.
      DBU_Tools.trace("Preferences not made", e);
    }
  }

  public void show()
  {
    try
    {
      m_utm.initializeDataBeans();
      m_utm.invoke();
    }
    catch (Exception e)
    {
      // Errors while opening are shown to the user, not thrown.
      new DBU_TaskMessage(e, m_env, m_utm).display();
    }
  }

  public void load()
  {
    RegistryNode n = DBU_Environment.getOrCreateRegistryNode(m_env.getCciContext(), CONVERTER_NODE);
    // getOrCreateRegistryNode may return null; the defaults then remain.
    if (n != null)
    {
      m_bHeadings = n.getBooleanValue("Headings", true);
      m_bLaunchProgram = n.getBooleanValue("Launch Program", false);
    }
    n = DBU_Environment.getOrCreateRegistryNode(m_env.getCciContext(), COMPARE_NODE);
    if (n != null)
    {
      m_threshold = n.getIntValue("Threshold", m_threshold);
      // The unit is stored as its key, e.g. "SECONDS", with the current key as the default.
      m_unit = (String)n.getObjectValue("Threshold Unit", m_unit);
      m_minimumDifference = n.getIntValue("Minimum Difference", m_minimumDifference);
    }
    // Text forms are set here so the panel shows numbers even when the node held none.
    m_thresholdText = String.valueOf(m_threshold);
    m_differenceText = String.valueOf(m_minimumDifference);
  }

  public void save()
  {
    try
    {
      // Any failure while writing is shown as a task message, not passed to the caller.
      RegistryNode n = DBU_Environment.getOrCreateRegistryNode(m_env.getCciContext(), CONVERTER_NODE);
      n.putBooleanValue("Headings", m_bHeadings);
      n.putBooleanValue("Launch Program", m_bLaunchProgram);
      n = DBU_Environment.getOrCreateRegistryNode(m_env.getCciContext(), COMPARE_NODE);
      n.putIntValue("Threshold", m_threshold);
      n.putObjectValue("Threshold Unit", m_unit);
      n.putIntValue("Minimum Difference", m_minimumDifference);
      n.flush();
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, m_env, m_utm).display();
    }
  }

  public void verifyChanges() throws IllegalUserDataException
  {
    // Any non-negative int is accepted as the threshold.
    m_threshold = number(m_thresholdText, 0, Integer.MAX_VALUE);
    // From V6R1 the difference may be up to 99999, before that 9999; e.g. "12345" passes on V6R1
    // and is rejected on earlier releases.
    m_minimumDifference = number(m_differenceText, 0, m_env.atVRMOrHigher(DBU_Constants.V6R1M0) ? 99999 : 9999);
  }

  /**
   * Parses the trimmed text. Unparsable text becomes min - 1 so it hits the same range message;
   * e.g. "abc" with min 0 gives -1, and the message names "abc", 0 and max.
   */
  private int number(String s, int min, int max)
  {
    int n;
    try
    {
      n = Integer.parseInt(s.trim());
    }
    catch (NumberFormatException e)
    {
      n = min - 1;
    }
    if (n < min || n > max)
      throw new IllegalUserDataException(MessageFormat.format(m_env.getString("VALUE_OUTSIDE_OF_RANGE"),
          new Object[] { s, String.valueOf(min), String.valueOf(max) }));
    return n;
  }

  // Elements: INCLUDE_HEADINGS, LAUNCH_PROGRAM, RUNTIME_THRESHOLD, RUNTIME_UNIT, MINIMUM_DIFFERENCE

  public boolean isIncludeHeadings()            { return m_bHeadings; }
  public void setIncludeHeadings(boolean b)     { m_bHeadings = b; }
  public boolean isLaunchProgram()              { return m_bLaunchProgram; }
  public void setLaunchProgram(boolean b)       { m_bLaunchProgram = b; }
  public String getRuntimeThreshold()           { return m_thresholdText; }
  public void setRuntimeThreshold(String s)     { m_thresholdText = (s == null) ? "" : s; }
  public String getMinimumDifference()          { return m_differenceText; }
  public void setMinimumDifference(String s)    { m_differenceText = (s == null) ? "" : s; }

  public String getRuntimeUnit()
  {
    // Shows the localized title of the stored key.
    return m_env.getString(m_unit);
  }

  /**
   * Accepts either a localized title or a key. If nothing matches, the unit is left unchanged; if
   * several match, the last one wins.
   */
  public void setRuntimeUnit(String title)
  {
    ValueDescriptor[] units = getRuntimeUnitList();
    for (int i = 0; i < units.length; i++)
      if (units[i].getTitle().equals(title) || units[i].getName().equals(title))
        m_unit = units[i].getName();
  }

  /** Milliseconds from V6R1. */
  public ValueDescriptor[] getRuntimeUnitList()
  {
    // Milliseconds only from V6R1. The array is sized 3 or 2 and filled in the order milliseconds,
    // seconds, minutes.
    boolean bMs = m_env.atVRMOrHigher(DBU_Constants.V6R1M0);
    ValueDescriptor[] v = new ValueDescriptor[bMs ? 3 : 2];
    int i = 0;
    if (bMs)
      v[i++] = new ValueDescriptor(MILLISECONDS, m_env.getString(MILLISECONDS));
    v[i++] = new ValueDescriptor(SECONDS, m_env.getString(SECONDS));
    v[i] = new ValueDescriptor(MINUTES, m_env.getString(MINUTES));
    return v;
  }
}
