/*
 * Each retrieve method calls one QSYS2 procedure through call(), turns the rows into groups (one
 * per limit) of leaves (one per object or job), and stores them in its tab's array. It returns
 * whether anything came back; on an error it traces and leaves the array empty.
 * getOverviewChildren serves the tree: at the top it joins the five arrays, and below a group it
 * returns the leaf array kept as that group's user object. A row's status compares its percent
 * (or, for activity, its value) with the tab's approaching and critical thresholds. The remaining
 * fields back panel elements through getters and setters.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TreeTableNodeDescriptor;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Data of the database health dialog (DBF_HealthCenter): the filters, history tables and
 * thresholds of its overview, size limits, design limits, environmental limits and activity tabs,
 * the fields of its preference and threshold dialogs, and the data of each tab, fetched with the
 * server's QSYS2.Health_* procedures (request 1: current values, 4: the rows of a history table).
 * All tabs show their data in one tree (element "Overview" of each tab): a node per limit or
 * metric group, a leaf per object.
 */
public class DBF_HealthCenterBean extends DBU_UTMDataBean
{
  private static final String REQUEST_CURRENT = "1";//$NON-NLS-1$
  private static final String REQUEST_HISTORY = "4";//$NON-NLS-1$

  // Overview
  private String m_sOverviewSchemaName = "";//$NON-NLS-1$
  private String m_sOverviewLastHistoryNameSchema = "";//$NON-NLS-1$
  private String m_sOverviewLastHistoryNameTable = "";//$NON-NLS-1$
  private String m_sOverviewCollectionTimestamp = "";//$NON-NLS-1$
  private TreeTableNodeDescriptor[] m_overviewNodes = new TreeTableNodeDescriptor[0];

  // Size limits
  private String m_sSizeLimitSchemaName = "";//$NON-NLS-1$
  private String m_sSizeLimitObjectName = "";//$NON-NLS-1$
  /**
   * Kept as text; count() turns it into the procedure's number of objects, falling back to 10.
   */
  private String m_sSizeLimitNumberOfObjects = "10";//$NON-NLS-1$
  private String m_sSizeLimitLastHistoryName = "";//$NON-NLS-1$
  private String m_sSizeLimitLastHistoryNameSchema = "";//$NON-NLS-1$
  private String m_sSizeLimitLastHistoryNameTable = "";//$NON-NLS-1$
  /**
   * The selected radio button of the tab's settings group. Passed to a retrieve method, a name
   * ending in .HistoryRadioButton selects the history table instead of the current values.
   */
  private String[] m_aSizeSettingsGroupSelection = new String[] { "DBF_HealthCenter_SizeLimits_Tab.FilterRadioButton" };//$NON-NLS-1$
  /**
   * Percent thresholds: a percent at or above the critical one is critical; otherwise, at or above
   * the approaching one it is approaching.
   */
  private double m_dApproachingSizeLimit = 90.00;
  private double m_dCriticalSizeLimit = 95.00;
  private String m_sSizeLimitsCollectionTimestamp = "";//$NON-NLS-1$
  private TreeTableNodeDescriptor[] m_sizeNodes = new TreeTableNodeDescriptor[0];

  // Design limits
  private String m_sDesignLimitSchemaName = "";//$NON-NLS-1$
  private String m_sDesignLimitObjectName = "";//$NON-NLS-1$
  private String m_sDesignLimitNumberOfObjects = "10";//$NON-NLS-1$
  private String m_sDesignLimitLastHistoryName = "";//$NON-NLS-1$
  private String m_sDesignLimitLastHistoryNameSchema = "";//$NON-NLS-1$
  private String m_sDesignLimitLastHistoryNameTable = "";//$NON-NLS-1$
  private String[] m_aDesignSettingsGroupSelection = new String[] { "DBF_HealthCenter_DesignLimits_Tab.FilterRadioButton" };//$NON-NLS-1$
  private double m_dApproachingDesignLimit = 90.00;
  private double m_dCriticalDesignLimit = 95.00;
  private String m_sDesignLimitsCollectionTimestamp = "";//$NON-NLS-1$
  private TreeTableNodeDescriptor[] m_designNodes = new TreeTableNodeDescriptor[0];

  // Environmental limits
  private String m_sEnvironmentalLimitLastHistoryName = "";//$NON-NLS-1$
  private String m_sEnvironmentalLimitLastHistoryNameSchema = "";//$NON-NLS-1$
  private String m_sEnvironmentalLimitLastHistoryNameTable = "";//$NON-NLS-1$
  private double m_dApproachingEnvironmentalLimit = 90.00;
  private double m_dCriticalEnvironmentalLimit = 95.00;
  private String m_sEnvironmentalLimitsCollectionTimestamp = "";//$NON-NLS-1$
  private String m_sWhenLimitsEstablishedTimestamp = "";//$NON-NLS-1$
  private TreeTableNodeDescriptor[] m_environmentalNodes = new TreeTableNodeDescriptor[0];
  /** Limit description to the job nodes under it. */
  private Hashtable m_environmentalJobNodes = new Hashtable();

  // Activity
  private String m_sActivitySchemaName = "";//$NON-NLS-1$
  private String m_sActivityObjectName = "";//$NON-NLS-1$
  private String m_sActivityNumberOfObjects = "10";//$NON-NLS-1$
  private String m_sActivityLastHistoryName = "";//$NON-NLS-1$
  private String m_sActivityLastHistoryNameSchema = "";//$NON-NLS-1$
  private String m_sActivityLastHistoryNameTable = "";//$NON-NLS-1$
  private String[] m_aActivitySettingsGroupSelection = new String[] { "DBF_HealthCenter_Activity_Tab.FilterRadioButton" };//$NON-NLS-1$
  /**
   * Activity thresholds are compared with the value itself, not with a percent; a value of 0 turns
   * that level off in retrieveLimits.
   */
  private long m_lApproachingActivity = 0;
  private long m_lCriticalActivity = 0;
  /**
   * The activity tab pair that verifyChanges checks; retrieveOutputDataForActivity uses
   * m_lApproachingActivity and m_lCriticalActivity instead.
   */
  private long m_lApproachingActivityTab = 0;
  private long m_lCriticalActivityTab = 0;
  private String m_sActivityCollectionTimestamp = "";//$NON-NLS-1$
  private TreeTableNodeDescriptor[] m_activityNodes = new TreeTableNodeDescriptor[0];

  // Preference and threshold dialogs
  private String m_sChangeSchemaComboBox = "";//$NON-NLS-1$
  private String m_sChangeObjectComboBox = "";//$NON-NLS-1$
  /**
   * Set by initializeChangePerferencesDialog and checked in verifyChanges.
   */
  private double m_dNumberOfObjectsForLimit = 0;
  private double m_dApproachingLimitStatusThreshold = 90.00;
  private double m_dCriticalStatusThreshold = 95.00;

  public DBF_HealthCenterBean()
  {
  }

  /**
   * The dialogs' checks: a limit preference shows at least one object; the approaching limit
   * threshold is not above the critical one.
   */
  public void verifyChanges() throws IllegalUserDataException
  {
    // A negative count always fails; a count below 1 fails only when an object is named. Example:
    // 0 with a blank object passes, and 0 with object X fails.
    if (m_dNumberOfObjectsForLimit < 0 || (m_dNumberOfObjectsForLimit < 1 && m_sChangeObjectComboBox != null && m_sChangeObjectComboBox.length() > 0))
      throw new IllegalUserDataException(m_env.getString("HEALTH_CENTER_NUMBER_OF_OBJECTS_NOT_VALID"));//$NON-NLS-1$
    // Neither the limit pair nor the activity tab pair may be inverted; equal values pass.
    if (m_dApproachingLimitStatusThreshold > m_dCriticalStatusThreshold || m_lApproachingActivityTab > m_lCriticalActivityTab)
      throw new IllegalUserDataException(m_env.getString("HEALTH_CENTER_THRESHOLDS_NOT_VALID"));//$NON-NLS-1$
  }

  /**
   * load and save do nothing; the data comes from the retrieve methods.
   */
  public void load()
  {
  }

  public void save()
  {
  }

  //
  // The tree of each tab
  //

  /** Top level: one node per limit (or metric group) of the tabs retrieved; below it, its objects. */
  public TreeTableNodeDescriptor[] getOverviewChildren(TreeTableNodeDescriptor parent)
  {
    // The top level lists overview, size, design, environmental and activity nodes, in that order.
    // A tab that was never retrieved adds nothing, since each array starts empty.
    if (parent == null)
    {
      Vector v = new Vector();
      TreeTableNodeDescriptor[][] tabs = { m_overviewNodes, m_sizeNodes, m_designNodes, m_environmentalNodes, m_activityNodes };
      for (int t = 0; t < tabs.length; t++)
        for (int i = 0; i < tabs[t].length; i++)
          v.addElement(tabs[t][i]);
      TreeTableNodeDescriptor[] a = new TreeTableNodeDescriptor[v.size()];
      v.copyInto(a);
      return a;
    }
    Object o = parent.getUserObject();
    // Group nodes keep their leaves as the user object (see group); leaves and any other nodes
    // have no children.
    return (o instanceof TreeTableNodeDescriptor[]) ? (TreeTableNodeDescriptor[])o : new TreeTableNodeDescriptor[0];
  }

  private static ItemDescriptor[] columns(String name, String[] values)
  {
    ItemDescriptor[] a = new ItemDescriptor[values.length];
    for (int i = 0; i < values.length; i++)
      a[i] = new ItemDescriptor(name + ".C" + i, values[i] == null ? "" : values[i]);//$NON-NLS-1$
    return a;
  }

  private static TreeTableNodeDescriptor group(String name, String title, Vector children, String iconKind)
  {
    TreeTableNodeDescriptor[] kids = new TreeTableNodeDescriptor[children.size()];
    children.copyInto(kids);
    TreeTableNodeDescriptor node = new TreeTableNodeDescriptor(name, title, new ItemDescriptor[0]);
    // A group without leaves is marked as a leaf, so the tree shows no expander for it.
    node.setLeaf(kids.length == 0);
    node.setUserObject(kids);
    node.setImageSrc(getIconForTreeNode(iconKind));
    return node;
  }

  //
  // Retrieval
  //

  /** Runs a health procedure; the parameters fill its ? markers in order. */
  private ResultSet call(String procedure, Object[] parms) throws Exception
  {
    // Builds CALL QSYS2, the separator and the procedure, with one marker per parameter. Five
    // parameters with separator "." give CALL QSYS2.proc(?, ?, ?, ?, ?).
    StringBuffer sql = new StringBuffer("CALL QSYS2").append(m_env.getSeparator()).append(procedure).append('(');//$NON-NLS-1$
    for (int i = 0; i < parms.length; i++)
      sql.append(i > 0 ? ", ?" : "?");//$NON-NLS-1$//$NON-NLS-2$
    sql.append(')');
    DBU_Tools.trace("Health center call: " + sql);//$NON-NLS-1$
    CallableStatement cs = m_env.getConnection().prepareCall(sql.toString());
    try
    {
      for (int i = 0; i < parms.length; i++)
      {
        // A null parameter is bound as an SQL NULL of type INTEGER.
        if (parms[i] == null)
          cs.setNull(i + 1, java.sql.Types.INTEGER);
        else
          cs.setObject(i + 1, parms[i]);
      }
      // When there is a result set, the statement stays open for the caller, who closes it with
      // closeStatement. Without one, the statement is closed and null is returned.
      if (cs.execute())
        return cs.getResultSet();
    }
    catch (Exception e)
    {
      // On failure the statement is closed before the exception is rethrown, so the caller has
      // nothing to close.
      cs.close();
      throw e;
    }
    cs.close();
    return null;
  }

  /** Closes the statement of a result set of call(), and with it the result set. */
  private static void closeStatement(ResultSet rs)
  {
    // Errors on close are ignored, so this can run in catch blocks without masking the first
    // error.
    try
    {
      if (rs != null)
        rs.getStatement().close();
    }
    catch (Exception e)
    {
    }
  }

  /** A name filter as the procedures take it: all names is %. */
  private String pattern(String name)
  {
    // Null, blank or the localized all-names text becomes %, which matches every name; anything
    // else is trimmed.
    return (name == null || name.trim().length() == 0 || name.equals(m_env.getString("ALL_NAMES"))) ? "%" : name.trim();//$NON-NLS-1$//$NON-NLS-2$
  }

  private static Integer count(String n)
  {
    try
    {
      // Parsed as a double and truncated, so 12.7 gives 12; null or unparseable text gives 10.
      return Integer.valueOf(new Double(n).intValue());
    }
    catch (Exception e)
    {
      return Integer.valueOf(10);
    }
  }

  private String timestamp(String ts)
  {
    // Only the first 19 characters are formatted; null or shorter text gives an empty string.
    return (ts == null || ts.trim().length() < 19) ? "" : DBU_Tools.formatTimestampForDisplay(ts.trim().substring(0, 19), 3, 2, m_env);//$NON-NLS-1$
  }

  /** The overview: a group per collection (usually one) with a leaf per metric. */
  public boolean retrieveOutputDataForOverview()
  {
    ResultSet rs = null;
    try
    {
      // The current request with the schema pattern; the last three parameters are bound as NULL.
      rs = call("Health_Database_Overview", new Object[] { Integer.valueOf(REQUEST_CURRENT), pattern(m_sOverviewSchemaName), null, null, null });//$NON-NLS-1$
      ResultSetMetaData md = rs.getMetaData();
      Vector groups = new Vector();
      // Each row is one collection. Its column 1 timestamp also updates the field, so the last
      // row's value is kept.
      while (rs.next())
      {
        m_sOverviewCollectionTimestamp = timestamp(rs.getString(1));
        Vector leaves = new Vector();
        // Every column from 2 onward becomes a leaf titled by its label, except columns named
        // GRP... or SCHEMAS.
        for (int i = 2; i <= md.getColumnCount(); i++)
        {
          String col = md.getColumnName(i);
          if (col.startsWith("GRP") || col.equals("SCHEMAS"))//$NON-NLS-1$//$NON-NLS-2$
            continue;
          TreeTableNodeDescriptor leaf = new TreeTableNodeDescriptor("OV." + col, md.getColumnLabel(i),//$NON-NLS-1$
                                                                     columns("OV." + col, new String[] { rs.getString(i) }));//$NON-NLS-1$
          leaf.setLeaf(true);
          leaves.addElement(leaf);
        }
        // Each group is named OV.GRP01 and titled with the metric text and this row's timestamp.
        groups.addElement(group("OV.GRP01", m_env.getString("METRIC") + " " + m_sOverviewCollectionTimestamp, leaves, "GRP01"));//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
      }
      closeStatement(rs);
      m_overviewNodes = new TreeTableNodeDescriptor[groups.size()];
      groups.copyInto(m_overviewNodes);
      return m_overviewNodes.length > 0;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Health center overview", e);//$NON-NLS-1$
      closeStatement(rs);
      m_overviewNodes = new TreeTableNodeDescriptor[0];
      return false;
    }
  }

  /** A limits tab from the current values (filter) or from its history table. */
  private TreeTableNodeDescriptor[] retrieveLimits(String procedure, String prefix, boolean bHistory, String historySchema, String historyTable,
                                                   String schema, String object, String number, double approaching, double critical,
                                                   String[] stamp) throws Exception
  {
    boolean bActivity = procedure.equals("Health_Activity");//$NON-NLS-1$
    // The history request reads every row of the given table: schema and object are %, and both
    // counts are Integer.MAX_VALUE. The current request uses the tab's filters and count(number),
    // with no history table.
    Object[] parms = bHistory
      ? new Object[] { Integer.valueOf(REQUEST_HISTORY), null, "%", "%", Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(Integer.MAX_VALUE), historySchema, historyTable }//$NON-NLS-1$//$NON-NLS-2$
      : new Object[] { Integer.valueOf(REQUEST_CURRENT), null, pattern(schema), pattern(object), count(number), Integer.valueOf(Integer.MAX_VALUE), null, null };
    ResultSet rs = call(procedure, parms);
    Hashtable byLimit = new Hashtable();
    Vector order = new Vector();
    // stamp is an out parameter: it holds the last row's timestamp, or is empty when there are no
    // rows.
    stamp[0] = "";//$NON-NLS-1$
    try
    {
      while (rs.next())
      {
        stamp[0] = timestamp(rs.getString(1));
        // Rows are grouped by the limit in column 2; order keeps first-seen order, which the
        // Hashtable does not.
        String limit = rs.getString(2).trim();
        Vector leaves = (Vector)byLimit.get(limit);
        if (leaves == null)
        {
          byLimit.put(limit, leaves = new Vector());
          order.addElement(limit);
        }
        // Activity rows have no percent column, so schema and object sit one column earlier (4 and
        // 5 instead of 5 and 6); the icon kind moves the same way (6 instead of 7). The leaf title
        // is schema, separator, object.
        int schemaColumn = bActivity ? 4 : 5;
        String objectName = rs.getString(schemaColumn).trim() + m_env.getSeparator() + rs.getString(schemaColumn + 1).trim();
        BigDecimal value = rs.getBigDecimal(3);
        String percent = bActivity ? null : rs.getString(4);
        // status: against the percent of the maximum (limits) or the value itself (activity)
        double measured = bActivity ? (value == null ? 0 : value.doubleValue()) : (percent == null ? -1 : Double.parseDouble(percent));
        // Critical is tested first, so a value past both thresholds is critical. Limits with 90
        // and 95: 96 is critical, 92 approaching, and no percent (-1) normal. Activity with
        // approaching 100 and critical 0: a value of 500 is approaching, since a critical of 0 is
        // skipped.
        String status = (measured >= 0 && (!bActivity || critical > 0) && measured >= critical) ? "HEALTH_CENTER_STATUS_CRITICAL"//$NON-NLS-1$
                      : (measured >= 0 && (!bActivity || approaching > 0) && measured >= approaching) ? "HEALTH_CENTER_STATUS_APPROACHING"//$NON-NLS-1$
                      : "HEALTH_CENTER_STATUS_NORMAL";//$NON-NLS-1$
        // Leaf names are prefix, group position and leaf position, for example SL.0.2 for the
        // third object of the first limit.
        String name = prefix + "." + order.indexOf(limit) + "." + leaves.size();//$NON-NLS-1$//$NON-NLS-2$
        // Activity leaves carry value, status and time. Limit leaves carry value, the percent or
        // the no-maximum text, status, column 11 and time.
        String[] cols = bActivity
          ? new String[] { value == null ? "" : value.toString(), m_env.getString(status), timestamp(rs.getString(1)) }//$NON-NLS-1$
          : new String[] { value == null ? "" : value.toString(), percent == null ? m_env.getString("NO_MAXIMUM") : percent,//$NON-NLS-1$//$NON-NLS-2$
                           m_env.getString(status), rs.getString(11) == null ? "" : rs.getString(11), timestamp(rs.getString(1)) };//$NON-NLS-1$
        TreeTableNodeDescriptor leaf = new TreeTableNodeDescriptor(name, objectName, columns(name, cols));
        leaf.setLeaf(true);
        leaf.setImageSrc(getIconForTreeNode(rs.getString(bActivity ? 6 : 7)));
        leaves.addElement(leaf);
      }
    }
    finally
    {
      closeStatement(rs);
    }
    TreeTableNodeDescriptor[] a = new TreeTableNodeDescriptor[order.size()];
    for (int i = 0; i < a.length; i++)
      a[i] = group(prefix + "." + i, (String)order.elementAt(i), (Vector)byLimit.get(order.elementAt(i)), "GRP0" + (i % 9 + 1));//$NON-NLS-1$//$NON-NLS-2$
    return a;
  }

  private static boolean isHistory(String group)
  {
    // A null group means the current values.
    return group != null && group.endsWith(".HistoryRadioButton");//$NON-NLS-1$
  }

  public boolean retrieveOutputDataForSizeLimits(String group)
  {
    try
    {
      String[] stamp = new String[1];
      m_sizeNodes = retrieveLimits("Health_Size_Limits", "SL", isHistory(group), m_sSizeLimitLastHistoryNameSchema, m_sSizeLimitLastHistoryNameTable,//$NON-NLS-1$//$NON-NLS-2$
                                   m_sSizeLimitSchemaName, m_sSizeLimitObjectName, m_sSizeLimitNumberOfObjects,
                                   m_dApproachingSizeLimit, m_dCriticalSizeLimit, stamp);
      m_sSizeLimitsCollectionTimestamp = stamp[0];
      return m_sizeNodes.length > 0;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Health center size limits", e);//$NON-NLS-1$
      m_sizeNodes = new TreeTableNodeDescriptor[0];
      return false;
    }
  }

  public boolean retrieveOutputDataForDesignLimits(String group)
  {
    try
    {
      String[] stamp = new String[1];
      m_designNodes = retrieveLimits("Health_Design_Limits", "DL", isHistory(group), m_sDesignLimitLastHistoryNameSchema, m_sDesignLimitLastHistoryNameTable,//$NON-NLS-1$//$NON-NLS-2$
                                     m_sDesignLimitSchemaName, m_sDesignLimitObjectName, m_sDesignLimitNumberOfObjects,
                                     m_dApproachingDesignLimit, m_dCriticalDesignLimit, stamp);
      m_sDesignLimitsCollectionTimestamp = stamp[0];
      return m_designNodes.length > 0;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Health center design limits", e);//$NON-NLS-1$
      m_designNodes = new TreeTableNodeDescriptor[0];
      return false;
    }
  }

  public boolean retrieveOutputDataForActivity(String group)
  {
    try
    {
      String[] stamp = new String[1];
      m_activityNodes = retrieveLimits("Health_Activity", "AC", isHistory(group), m_sActivityLastHistoryNameSchema, m_sActivityLastHistoryNameTable,//$NON-NLS-1$//$NON-NLS-2$
                                       m_sActivitySchemaName, m_sActivityObjectName, m_sActivityNumberOfObjects,
                                       m_lApproachingActivity, m_lCriticalActivity, stamp);
      m_sActivityCollectionTimestamp = stamp[0];
      return m_activityNodes.length > 0;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Health center activity", e);//$NON-NLS-1$
      m_activityNodes = new TreeTableNodeDescriptor[0];
      return false;
    }
  }

  /**
   * The environmental limits: a node per limit, a leaf per job that reached it, titled
   * "number/user/name (user)"; its 5th column is the job's state (AVAILABLE while it is active).
   */
  public boolean retrieveOutputDataForEnvironmentalLimits()
  {
    ResultSet rs = null;
    try
    {
      rs = call("Health_Environmental_Limits", new Object[] { Integer.valueOf(REQUEST_CURRENT), null, null, null });//$NON-NLS-1$
      Hashtable byLimit = new Hashtable();
      Vector order = new Vector();
      String earliest = null;
      m_sEnvironmentalLimitsCollectionTimestamp = "";//$NON-NLS-1$
      while (rs.next())
      {
        m_sEnvironmentalLimitsCollectionTimestamp = timestamp(rs.getString(1));
        String limit = rs.getString(2).trim();
        Vector leaves = (Vector)byLimit.get(limit);
        if (leaves == null)
        {
          byLimit.put(limit, leaves = new Vector());
          order.addElement(limit);
        }
        // The title is column 6 followed by column 7 in parentheses, with nulls shown as empty: J
        // and U give "J (U)".
        String title = (rs.getString(6) == null ? "" : rs.getString(6).trim())//$NON-NLS-1$
                       + " (" + (rs.getString(7) == null ? "" : rs.getString(7).trim()) + ")";//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
        String percent = rs.getString(5);
        double measured = percent == null ? -1 : Double.parseDouble(percent);
        // A missing percent reads as -1, which is normal against thresholds of 0 or more; critical
        // is tested first.
        String status = measured >= m_dCriticalEnvironmentalLimit ? "HEALTH_CENTER_STATUS_CRITICAL"//$NON-NLS-1$
                      : measured >= m_dApproachingEnvironmentalLimit ? "HEALTH_CENTER_STATUS_APPROACHING" : "HEALTH_CENTER_STATUS_NORMAL";//$NON-NLS-1$//$NON-NLS-2$
        String state = rs.getString(10);
        String name = "EL." + order.indexOf(limit) + "." + leaves.size();//$NON-NLS-1$//$NON-NLS-2$
        TreeTableNodeDescriptor leaf = new TreeTableNodeDescriptor(name, title,
          columns(name, new String[] { rs.getString(3), percent == null ? m_env.getString("NO_MAXIMUM") : percent, m_env.getString(status),//$NON-NLS-1$
                                       timestamp(rs.getString(4)),
                                       (state != null && state.trim().equalsIgnoreCase("ACTIVE")) ? m_env.getString("AVAILABLE") : (state == null ? "" : state.trim()) }));//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
        leaf.setLeaf(true);
        leaves.addElement(leaf);
        // Column 8's earliest value, found by string comparison, becomes
        // m_sWhenLimitsEstablishedTimestamp; rows with a null value are skipped.
        String when = rs.getString(8);
        if (when != null && (earliest == null || when.compareTo(earliest) < 0))
          earliest = when;
      }
      closeStatement(rs);
      // The job map is rebuilt from scratch; each limit name maps to the same leaf array its group
      // holds.
      m_environmentalJobNodes = new Hashtable();
      m_environmentalNodes = new TreeTableNodeDescriptor[order.size()];
      for (int i = 0; i < m_environmentalNodes.length; i++)
      {
        Vector leaves = (Vector)byLimit.get(order.elementAt(i));
        m_environmentalNodes[i] = group("EL." + i, (String)order.elementAt(i), leaves, "GRP0" + (i % 9 + 1));//$NON-NLS-1$//$NON-NLS-2$
        m_environmentalJobNodes.put(order.elementAt(i), m_environmentalNodes[i].getUserObject());
      }
      m_sWhenLimitsEstablishedTimestamp = earliest == null ? "" : timestamp(earliest);//$NON-NLS-1$
      return m_environmentalNodes.length > 0;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Health center environmental limits", e);//$NON-NLS-1$
      closeStatement(rs);
      m_environmentalNodes = new TreeTableNodeDescriptor[0];
      m_environmentalJobNodes = new Hashtable();
      return false;
    }
  }

  /** After the limits were reset: the environmental nodes lose their values. */
  public void clearEnvironmentalLimitsTreeColumns()
  {
    // Clears the nodes, the job map and the collection timestamp; the established-time field keeps
    // its value.
    m_environmentalNodes = new TreeTableNodeDescriptor[0];
    m_environmentalJobNodes = new Hashtable();
    m_sEnvironmentalLimitsCollectionTimestamp = "";//$NON-NLS-1$
  }

  public Hashtable getMetricAttributeNodeEnvironmentalLimitsHash()
  {
    return m_environmentalJobNodes;
  }

  /** The preference dialog starts from a tab's schema, object and number of objects. */
  public void initializeChangePerferencesDialog(String schemaName, String objectName, double numberOfObjects)
  {
    m_sChangeSchemaComboBox = schemaName == null ? "" : schemaName;//$NON-NLS-1$
    m_sChangeObjectComboBox = objectName == null ? "" : objectName;//$NON-NLS-1$
    m_dNumberOfObjectsForLimit = numberOfObjects;
  }

  /** The icon of a node of the health trees: the schemas node, a group of limits (named by its
   * heading, e.g. GRP01) or an object of a kind (TABLE, INDEX, PACKAGE, ...).
   */
  public static String getIconForTreeNode(String kind)
  {
    // A null or empty kind falls back to the generic object icon.
    if (kind == null || kind.length() == 0)
      return DBU_Tools.getIconPathForDBObject("object", null);
    // Case and surrounding blanks are ignored, so " schemas" and "SCHEMAS" give the same icon.
    String k = kind.trim().toUpperCase();
    if (k.equals("SCHEMAS"))
      return "com/ibm/as400/opnav/dbutil/libraries.gif";
    if (k.startsWith("GRP"))
      return "com/ibm/as400/opnav/dbutil/databasehealthcenter16.gif";
    return DBU_Tools.getIconPathForDBObject(k, null);
  }

  //
  // Properties
  //

  public String getOverviewCollectionTimestamp() { return m_sOverviewCollectionTimestamp; }
  public String getSizeLimitsCollectionTimestamp() { return m_sSizeLimitsCollectionTimestamp; }
  public String getDesignLimitsCollectionTimestamp() { return m_sDesignLimitsCollectionTimestamp; }
  public String getEnvironmentalLimitsCollectionTimestamp() { return m_sEnvironmentalLimitsCollectionTimestamp; }
  public String getActivityCollectionTimestamp() { return m_sActivityCollectionTimestamp; }
  public String getWhenLimitsEstablishedTimestamp() { return m_sWhenLimitsEstablishedTimestamp; }
  public void setWhenLimitsEstablishedTimestamp(String s) { m_sWhenLimitsEstablishedTimestamp = s; }

  public String[] getSizeSettingsGroupSelection() { return m_aSizeSettingsGroupSelection; }
  public void setSizeSettingsGroupSelection(String[] a) { m_aSizeSettingsGroupSelection = a; }
  public String[] getDesignSettingsGroupSelection() { return m_aDesignSettingsGroupSelection; }
  public void setDesignSettingsGroupSelection(String[] a) { m_aDesignSettingsGroupSelection = a; }
  public String[] getActivitySettingsGroupSelection() { return m_aActivitySettingsGroupSelection; }
  public void setActivitySettingsGroupSelection(String[] a) { m_aActivitySettingsGroupSelection = a; }

  public String getOverviewSchemaName() { return m_sOverviewSchemaName; }
  public void setOverviewSchemaName(String s) { m_sOverviewSchemaName = s; }
  public String getOverviewLastHistoryNameSchema() { return m_sOverviewLastHistoryNameSchema; }
  public void setOverviewLastHistoryNameSchema(String s) { m_sOverviewLastHistoryNameSchema = s; }
  public String getOverviewLastHistoryNameTable() { return m_sOverviewLastHistoryNameTable; }
  public void setOverviewLastHistoryNameTable(String s) { m_sOverviewLastHistoryNameTable = s; }

  public String getSizeLimitSchemaName() { return m_sSizeLimitSchemaName; }
  public void setSizeLimitSchemaName(String s) { m_sSizeLimitSchemaName = s; }
  public String getSizeLimitObjectName() { return m_sSizeLimitObjectName; }
  public void setSizeLimitObjectName(String s) { m_sSizeLimitObjectName = s; }
  public String getSizeLimitNumberOfObjects() { return m_sSizeLimitNumberOfObjects; }
  public void setSizeLimitNumberOfObjects(String s) { m_sSizeLimitNumberOfObjects = s; }
  public String getSizeLimitLastHistoryName() { return m_sSizeLimitLastHistoryName; }
  public void setSizeLimitLastHistoryName(String s) { m_sSizeLimitLastHistoryName = s; }
  public String getSizeLimitLastHistoryNameSchema() { return m_sSizeLimitLastHistoryNameSchema; }
  public void setSizeLimitLastHistoryNameSchema(String s) { m_sSizeLimitLastHistoryNameSchema = s; }
  public String getSizeLimitLastHistoryNameTable() { return m_sSizeLimitLastHistoryNameTable; }
  public void setSizeLimitLastHistoryNameTable(String s) { m_sSizeLimitLastHistoryNameTable = s; }

  public String getDesignLimitSchemaName() { return m_sDesignLimitSchemaName; }
  public void setDesignLimitSchemaName(String s) { m_sDesignLimitSchemaName = s; }
  public String getDesignLimitObjectName() { return m_sDesignLimitObjectName; }
  public void setDesignLimitObjectName(String s) { m_sDesignLimitObjectName = s; }
  public String getDesignLimitNumberOfObjects() { return m_sDesignLimitNumberOfObjects; }
  public void setDesignLimitNumberOfObjects(String s) { m_sDesignLimitNumberOfObjects = s; }
  public String getDesignLimitLastHistoryName() { return m_sDesignLimitLastHistoryName; }
  public void setDesignLimitLastHistoryName(String s) { m_sDesignLimitLastHistoryName = s; }
  public String getDesignLimitLastHistoryNameSchema() { return m_sDesignLimitLastHistoryNameSchema; }
  public void setDesignLimitLastHistoryNameSchema(String s) { m_sDesignLimitLastHistoryNameSchema = s; }
  public String getDesignLimitLastHistoryNameTable() { return m_sDesignLimitLastHistoryNameTable; }
  public void setDesignLimitLastHistoryNameTable(String s) { m_sDesignLimitLastHistoryNameTable = s; }

  public void setEnvironmentalLimitLastHistoryName(String s) { m_sEnvironmentalLimitLastHistoryName = s; }
  public String getEnvironmentalLimitLastHistoryNameSchema() { return m_sEnvironmentalLimitLastHistoryNameSchema; }
  public void setEnvironmentalLimitLastHistoryNameSchema(String s) { m_sEnvironmentalLimitLastHistoryNameSchema = s; }
  public String getEnvironmentalLimitLastHistoryNameTable() { return m_sEnvironmentalLimitLastHistoryNameTable; }
  public void setEnvironmentalLimitLastHistoryNameTable(String s) { m_sEnvironmentalLimitLastHistoryNameTable = s; }

  public String getActivitySchemaName() { return m_sActivitySchemaName; }
  public void setActivitySchemaName(String s) { m_sActivitySchemaName = s; }
  public String getActivityObjectName() { return m_sActivityObjectName; }
  public void setActivityObjectName(String s) { m_sActivityObjectName = s; }
  public String getActivityNumberOfObjects() { return m_sActivityNumberOfObjects; }
  public void setActivityNumberOfObjects(String s) { m_sActivityNumberOfObjects = s; }
  public String getActivityLastHistoryName() { return m_sActivityLastHistoryName; }
  public void setActivityLastHistoryName(String s) { m_sActivityLastHistoryName = s; }
  public String getActivityLastHistoryNameSchema() { return m_sActivityLastHistoryNameSchema; }
  public void setActivityLastHistoryNameSchema(String s) { m_sActivityLastHistoryNameSchema = s; }
  public String getActivityLastHistoryNameTable() { return m_sActivityLastHistoryNameTable; }
  public void setActivityLastHistoryNameTable(String s) { m_sActivityLastHistoryNameTable = s; }

  public double getApproachingLimitStatusThresholdSizeLimit() { return m_dApproachingSizeLimit; }
  public void setApproachingLimitStatusThresholdSizeLimit(double d) { m_dApproachingSizeLimit = d; }
  public double getCriticalStatusThresholdSizeLimit() { return m_dCriticalSizeLimit; }
  public void setCriticalStatusThresholdSizeLimit(double d) { m_dCriticalSizeLimit = d; }
  public double getApproachingLimitStatusThresholdDesignLimit() { return m_dApproachingDesignLimit; }
  public void setApproachingLimitStatusThresholdDesignLimit(double d) { m_dApproachingDesignLimit = d; }
  public double getCriticalStatusThresholdDesignLimit() { return m_dCriticalDesignLimit; }
  public void setCriticalStatusThresholdDesignLimit(double d) { m_dCriticalDesignLimit = d; }
  public double getApproachingLimitStatusThresholdEnvironmentalLimit() { return m_dApproachingEnvironmentalLimit; }
  public void setApproachingLimitStatusThresholdEnvironmentalLimit(double d) { m_dApproachingEnvironmentalLimit = d; }
  public double getCriticalStatusThresholdEnvironmentalLimit() { return m_dCriticalEnvironmentalLimit; }
  public void setCriticalStatusThresholdEnvironmentalLimit(double d) { m_dCriticalEnvironmentalLimit = d; }
  public long getApproachingLimitStatusThresholdActivity() { return m_lApproachingActivity; }
  public void setApproachingLimitStatusThresholdActivity(long l) { m_lApproachingActivity = l; }
  public long getCriticalStatusThresholdActivity() { return m_lCriticalActivity; }
  public void setCriticalStatusThresholdActivity(long l) { m_lCriticalActivity = l; }
  public long getApproachingLimitStatusThresholdActivityTab() { return m_lApproachingActivityTab; }
  public void setApproachingLimitStatusThresholdActivityTab(long l) { m_lApproachingActivityTab = l; }
  public long getCriticalStatusThresholdActivityTab() { return m_lCriticalActivityTab; }
  public void setCriticalStatusThresholdActivityTab(long l) { m_lCriticalActivityTab = l; }

  public double getApproachingLimitStatusThreshold() { return m_dApproachingLimitStatusThreshold; }
  public void setApproachingLimitStatusThreshold(double d) { m_dApproachingLimitStatusThreshold = d; }
  public double getCriticalStatusThreshold() { return m_dCriticalStatusThreshold; }
  public void setCriticalStatusThreshold(double d) { m_dCriticalStatusThreshold = d; }

  public String getChangeSchemaComboBox() { return m_sChangeSchemaComboBox; }
  public void setChangeSchemaComboBox(String s) { m_sChangeSchemaComboBox = s; }
  public String getChangeObjectComboBox() { return m_sChangeObjectComboBox; }
  public void setChangeObjectComboBox(String s) { m_sChangeObjectComboBox = s; }
  public double getNumberOfObjectsForLimit() { return m_dNumberOfObjectsForLimit; }
  public void setNumberOfObjectsForLimit(double d) { m_dNumberOfObjectsForLimit = d; }
}
