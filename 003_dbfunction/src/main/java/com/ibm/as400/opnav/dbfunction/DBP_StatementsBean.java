/*
 * Builds the statement list of the statements panel and holds its filter values.
 * refreshStatementList wraps source() in an outer SELECT: source() is a plan cache query when no
 * monitor is given, otherwise a grouping of the monitor's statement rows. The outer query adds one
 * condition per checked filter, with bound parameters, and stores the result rows in m_rows. The
 * list getters then read m_rows through the column order kept in m_columns. load() must run first:
 * it creates the plan cache caller and, for the plan cache, widens the columns to all eight.
 * setSPCallParameters hands the listed join keys to that caller, so it belongs after a refresh.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.ValueDescriptor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * The filters and the list of the statements panel (DBP_Statements): the SQL statements of a
 * monitor's or snapshot's data (its statement rows, QQRID 1000, one list row per statement join
 * key QQJFLD) or of the plan cache (monitor null), with how often each ran, its total and
 * longest runtime, when it last ran and by whom.  The filters narrow the list: minimum runtime,
 * run after a time, currently running, run by a user, statement text, referenced objects (named
 * in the statement), and the top n by total runtime or by runs.
 */
public class DBP_StatementsBean extends DBU_UTMDataBean
{
  // Filter check boxes (element names in the filter pane)
  static final String MIN_RUNTIME = "Min_Runtime_CheckBox", RUN_AFTER = "Run_After_Timestamp_CheckBox",
    RUNNING = "QueriesCurrentlyRunningCheckBox", RUN_BY_USER = "QueriesRunByUserCheckBox", CONTAINS = "SQL_Stmt_Checkbox",
    REF_OBJECTS = "Ref_Object_Checkbox", TOP_RUNTIME = "TopNTotalRuntimeCheckBox", TOP_RUNS = "TopNMostFreqRunCheckBox";
  /**
   * UNITS and UNIT_SECONDS run in parallel: the factor at an index converts a value in that unit
   * to seconds, the unit of LONGEST.
   */
  static final String[] UNITS = { "MILLISECONDS", "SECONDS", "MINUTES" };
  static final double[] UNIT_SECONDS = { 0.001, 1, 60 };
  // Columns: key, message key of the heading
  static final String[][] COLUMNS = { { "STATEMENT", "SQL_STATEMENT" }, { "RUNS", "TIMES_RUN" }, { "TOTAL", "TOTAL_RUNTIME" },
    { "LONGEST", "LONGEST_RUNTIME" }, { "LAST_RUN", "LAST_RUN" }, { "USER", "USER" }, { "RUNNING", "CURRENTLY_RUNNING" }, { "SCORE", "PLAN_SCORE" } };

  private DBU_PerfMonitor m_monitor;
  private String m_pane;
  private DBU_PlanCacheSPCaller m_spCaller;
  private String[] m_filters = new String[0];
  private Double m_minRuntime = Double.valueOf(1);
  private String m_unit = "SECONDS";
  private String m_runAfter = "", m_user = "", m_contains = "";
  private int m_topRuntime = 10, m_topRuns = 10;
  private Vector m_refObjects = new Vector();       // String[] { schema, object }
  private int[] m_refSelection = new int[0];
  private Vector m_rows = new Vector();             // Object[] { join key, text, runs, total, longest, last run, user, running, score }
  private int[] m_selection = new int[0];
  /**
   * Indexes into allColumns() in display order; the default leaves out RUNNING and SCORE, which
   * monitor data has no real values for.
   */
  private int[] m_columns = { 0, 1, 2, 3, 4, 5 };
  private String m_status = "";

  /** @param monitor the monitor or snapshot whose data is listed, null for the plan cache */
  public DBP_StatementsBean(DBU_Environment env, DBU_PerfMonitor monitor, String filterPaneName)
  {
    setEnvironment(env);
    m_monitor = monitor;
    m_pane = filterPaneName;
  }

  public void load()
  {
    m_spCaller = new DBU_PlanCacheSPCaller(m_env);
    if (m_monitor == null)
      m_columns = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
    resetFilters();
  }

  public DBU_PlanCacheSPCaller getSPCaller()
  {
    return m_spCaller;
  }

  /** Filters the plan cache requests (event monitor, plans) to the statements listed now. */
  public void setSPCallParameters()
  {
    // Statement ids are passed only when some filter is checked; otherwise the flag is off and an
    // empty list goes to the caller, so it is not narrowed to the rows listed.
    boolean bFiltered = m_filters.length > 0;
    m_spCaller.setFilterByStatementIDs(bFiltered);
    Vector ids = new Vector();
    // Element 0 of each row is its join key: a plan id for the plan cache, a QQJFLD value for
    // monitor data.
    for (int i = 0; bFiltered && i < m_rows.size(); i++)
      ids.addElement(((Object[])m_rows.elementAt(i))[0]);
    m_spCaller.setStatementIDsFilter(ids);
  }

  /** The filters in force, one a line. */
  public String getFilterSummaryText()
  {
    StringBuffer sb = new StringBuffer();
    if (isFilter(MIN_RUNTIME))
      sb.append(m_env.getString("MINIMUM_RUNTIME")).append(": ").append(m_minRuntime).append(' ').append(m_env.getString(m_unit)).append('\n');
    if (isFilter(RUN_AFTER))
      sb.append(m_env.getString("RUN_AFTER")).append(": ").append(m_runAfter).append('\n');
    if (isFilter(RUNNING))
      sb.append(m_env.getString("CURRENTLY_RUNNING")).append('\n');
    if (isFilter(RUN_BY_USER))
      sb.append(m_env.getString("USER")).append(": ").append(m_user).append('\n');
    if (isFilter(CONTAINS))
      sb.append(m_env.getString("SQL_STATEMENT")).append(": ").append(m_contains).append('\n');
    // Each referenced object gets its own line, written schema.object, or just object when the
    // schema is empty.
    for (int i = 0; isFilter(REF_OBJECTS) && i < m_refObjects.size(); i++)
      sb.append(m_env.getString("REFERENCED_OBJECT")).append(": ").append(refName((String[])m_refObjects.elementAt(i))).append('\n');
    if (isFilter(TOP_RUNTIME))
      sb.append(MessageFormat.format(m_env.getString("TOP_N_TOTAL_RUNTIME"), new Object[] { String.valueOf(m_topRuntime) })).append('\n');
    if (isFilter(TOP_RUNS))
      sb.append(MessageFormat.format(m_env.getString("TOP_N_MOST_RUN"), new Object[] { String.valueOf(m_topRuns) })).append('\n');
    return sb.toString();
  }

  private boolean isFilter(String box)
  {
    // A selection entry matches either the bare element name or one qualified by a pane, so both
    // "Min_Runtime_CheckBox" and "X.Min_Runtime_CheckBox" count as MIN_RUNTIME.
    for (int i = 0; i < m_filters.length; i++)
      if (m_filters[i].equals(box) || m_filters[i].endsWith("." + box))
        return true;
    return false;
  }

  //
  // The list
  //

  /** Reads the statements that pass the filters. */
  public void refreshStatementList() throws Exception
  {
    Vector parms = new Vector();
    // The outer WHERE 1 = 1 lets every filter below append its condition with AND, whichever of
    // them are checked.
    StringBuffer sql = new StringBuffer("SELECT * FROM (").append(source()).append(") S WHERE 1 = 1");
    if (isFilter(MIN_RUNTIME))
    {
      sql.append(" AND S.LONGEST >= ?");
      // The entry is converted to seconds to compare with LONGEST: 250 in MILLISECONDS gives 250 ×
      // 0.001 = 0.25.
      parms.addElement(Double.valueOf(m_minRuntime.doubleValue() * UNIT_SECONDS[unitIndex(m_unit)]));
    }
    if (isFilter(RUN_AFTER))
    {
      sql.append(" AND S.LAST_RUN >= ?");
      try
      {
        // Timestamp.valueOf needs the form yyyy-mm-dd hh:mm:ss[.f...]. Turning T into a space also
        // accepts input with a T between date and time. Any other form becomes a user-data error
        // that names the text entered.
        parms.addElement(Timestamp.valueOf(m_runAfter.trim().replace('T', ' ')));
      }
      catch (IllegalArgumentException e)
      {
        throw new IllegalUserDataException(MessageFormat.format(m_env.getString("INVALID_TIMESTAMP"), new Object[] { m_runAfter }));
      }
    }
    if (isFilter(RUNNING))
      sql.append(" AND S.RUNNING = 'Y'");
    if (isFilter(RUN_BY_USER))
    {
      sql.append(" AND S.LAST_USER = ?");
      // The user name is trimmed and upper-cased before the exact comparison with LAST_USER.
      parms.addElement(m_user.trim().toUpperCase(Locale.ENGLISH));
    }
    if (isFilter(CONTAINS))
    {
      sql.append(" AND UPPER(S.TEXT) LIKE ?");
      // A case-insensitive substring match: text and pattern are both upper-cased, and the value
      // is wrapped in %, so "orders" finds "SELECT * FROM ORDERS".
      parms.addElement("%" + m_contains.trim().toUpperCase(Locale.ENGLISH) + "%");
    }
    if (isFilter(REF_OBJECTS) && m_refObjects.size() > 0)
    {
      // Starting with 1 = 0 lets each object append OR. A statement passes when its text contains
      // any of the names, e.g. MYLIB.ORDERS becomes the pattern %MYLIB.ORDERS%.
      sql.append(" AND (1 = 0");
      for (int i = 0; i < m_refObjects.size(); i++)
      {
        sql.append(" OR UPPER(S.TEXT) LIKE ?");
        parms.addElement("%" + refName((String[])m_refObjects.elementAt(i)).toUpperCase(Locale.ENGLISH) + "%");
      }
      sql.append(')');
    }
    // With both top filters checked, the smaller n is fetched while the order is by runs: top
    // runtime 5 and top runs 10 fetch the 5 most-run statements. With neither checked, no FETCH
    // FIRST is added and the order is newest last run first.
    int top = Integer.MAX_VALUE;
    if (isFilter(TOP_RUNTIME))
      top = m_topRuntime;
    if (isFilter(TOP_RUNS))
      top = Math.min(top, m_topRuns);
    sql.append(isFilter(TOP_RUNS) ? " ORDER BY S.RUNS DESC" : isFilter(TOP_RUNTIME) ? " ORDER BY S.TOTAL DESC" : " ORDER BY S.LAST_RUN DESC");
    if (top < Integer.MAX_VALUE)
      sql.append(" FETCH FIRST ").append(top).append(" ROWS ONLY");
    PreparedStatement ps = m_env.getConnection().prepareStatement(sql.toString());
    try
    {
      // Parameters are bound in the order their conditions were appended, which is the order of
      // the ? markers.
      for (int i = 0; i < parms.size(); i++)
        ps.setObject(i + 1, parms.elementAt(i));
      ResultSet rs = ps.executeQuery();
      m_rows = new Vector();
      while (rs.next())
        m_rows.addElement(new Object[] { rs.getBytes("JOIN_KEY"), rs.getString("TEXT"), rs.getString("RUNS"), number(rs, "TOTAL"),
          number(rs, "LONGEST"), rs.getTimestamp("LAST_RUN"), rs.getString("LAST_USER"), rs.getString("RUNNING"), rs.getString("SCORE") });
      rs.close();
    }
    finally
    {
      ps.close();
    }
    // Old selection indexes no longer point at the same rows, so the selection is cleared.
    m_selection = new int[0];
  }

  /** The statements of the data as rows JOIN_KEY, TEXT, RUNS, TOTAL, LONGEST (seconds), LAST_RUN, LAST_USER, RUNNING, SCORE. */
  private String source() throws Exception
  {
    String sep = m_env.getSeparator();
    if (m_monitor == null)
      return "SELECT PLAN_ID AS JOIN_KEY, STATEMENT_TEXT AS TEXT, RUNS, TOTAL_RUNTIME AS TOTAL, LONGEST_RUNTIME AS LONGEST, LAST_RUN, LAST_USER, " +
             "CASE WHEN JOB_NAME IS NULL THEN 'N' ELSE 'Y' END AS RUNNING, SCORE FROM QSYS2" + sep + "STANDIN_PLAN_CACHE";
    String file = m_monitor.getDataFileName(0, 100);
    // Runtime is QQI6 divided by a million when the file has that column; without it, TOTAL and
    // LONGEST come back null and display empty.
    String runtime = hasColumn(m_monitor.getSchema(), file, "QQI6") ? "QQI6 / 1000000.0" : "CAST(NULL AS DOUBLE)";
    String table = DBU_Tools.formatObjectNameForSQL(file, m_monitor.getSchema(), m_env);
    // Gives one row per QQJFLD. TEXT is the largest QQ1000 and RUNS the count of the key's
    // statement rows. LAST_USER is the user of its latest row by QQTIME, found by a correlated
    // subquery. RUNNING is fixed at 'N' and SCORE at null.
    return "SELECT M.QQJFLD AS JOIN_KEY, MAX(QQ1000) AS TEXT, COUNT(*) AS RUNS, SUM(" + runtime + ") AS TOTAL, MAX(" + runtime + ") AS LONGEST, " +
           "MAX(QQTIME) AS LAST_RUN, (SELECT U.QQUSER FROM " + table + " U WHERE U.QQRID = 1000 AND U.QQJFLD = M.QQJFLD " +
           "ORDER BY U.QQTIME DESC FETCH FIRST 1 ROW ONLY) AS LAST_USER, 'N' AS RUNNING, CAST(NULL AS BIGINT) AS SCORE FROM " +
           table + " M WHERE M.QQRID = 1000 GROUP BY M.QQJFLD";
  }

  private boolean hasColumn(String schema, String table, String column) throws Exception
  {
    // Looks the column up by system schema and system table name; any row found means the column
    // exists.
    PreparedStatement ps = m_env.getConnection().prepareStatement("SELECT 1 FROM QSYS2" + m_env.getSeparator() +
      "SYSCOLUMNS WHERE SYSTEM_TABLE_SCHEMA = ? AND SYSTEM_TABLE_NAME = ? AND COLUMN_NAME = ?");
    try
    {
      ps.setString(1, schema);
      ps.setString(2, table);
      ps.setString(3, column);
      ResultSet rs = ps.executeQuery();
      boolean b = rs.next();
      rs.close();
      return b;
    }
    finally
    {
      ps.close();
    }
  }

  private static String number(ResultSet rs, String column) throws Exception
  {
    double d = rs.getDouble(column);
    // Rounds to three decimals: 1.23456 gives round(1234.56) = 1235, then "1.235". SQL null gives
    // an empty string rather than 0.
    return rs.wasNull() ? "" : String.valueOf(Math.round(d * 1000) / 1000.0);
  }

  public void resetStatementList()
  {
    m_rows = new Vector();
    m_selection = new int[0];
  }

  public boolean resultContainsRows()
  {
    return m_rows.size() > 0;
  }

  public byte[] getJoinFieldForRow(int row)
  {
    return (byte[])((Object[])m_rows.elementAt(row))[0];
  }

  public String getStatementTextForRow(int row)
  {
    return (String)((Object[])m_rows.elementAt(row))[1];
  }

  /** Lets the user pick the columns shown. */
  public void selectColumns() throws Exception
  {
    ColumnDescriptor[] all = allColumns();
    ColumnDescriptor[] shown = getStatementsListRowStructure();
    ColumnDescriptor[] chosen = new DBF_GridColumnChooser(m_env, m_utm, all, shown, true).show();
    // Cancel or an empty choice keeps the current columns.
    if (chosen == null || chosen.length == 0)
      return;
    m_columns = new int[chosen.length];
    // Each chosen column is mapped back to its index in allColumns by name, keeping the chooser's
    // order; the list element is then refreshed to take the new structure.
    for (int i = 0; i < chosen.length; i++)
      for (int c = 0; c < all.length; c++)
        if (all[c].getName().equals(chosen[i].getName()))
          m_columns[i] = c;
    m_utm.refreshElement("Statements_Pane.STATEMENTS_LIST");
  }

  private ColumnDescriptor[] allColumns()
  {
    // Monitor data lacks running state and plan score, so the last two COLUMNS entries are offered
    // only for the plan cache. m_columns must hold indexes below this count.
    int n = (m_monitor == null) ? COLUMNS.length : COLUMNS.length - 2;
    ColumnDescriptor[] cd = new ColumnDescriptor[n];
    for (int i = 0; i < n; i++)
      cd[i] = new ColumnDescriptor(COLUMNS[i][0], m_env.getString(COLUMNS[i][1]));
    return cd;
  }

  // Element STATEMENTS_LIST

  public ColumnDescriptor[] getStatementsListRowStructure()
  {
    ColumnDescriptor[] all = allColumns();
    ColumnDescriptor[] cd = new ColumnDescriptor[m_columns.length];
    for (int i = 0; i < cd.length; i++)
      cd[i] = all[m_columns[i]];
    return cd;
  }

  public int getStatementsListRowCount()
  {
    return m_rows.size();
  }

  public ItemDescriptor[] getStatementsListRowAt(int row)
  {
    Object[] r = (Object[])m_rows.elementAt(row);
    ItemDescriptor[] items = new ItemDescriptor[m_columns.length];
    for (int i = 0; i < items.length; i++)
    {
      // The offset of one skips the join key in element 0, so column 0 (STATEMENT) reads r[1], the
      // text. Timestamps are formatted for display, and nulls show as empty.
      Object v = r[m_columns[i] + 1];
      if (v instanceof Timestamp)
        v = DBU_Tools.formatTimestampForDisplay(v.toString(), 3, 2, m_env);
      // Item names join column key and row, e.g. RUNS_4.
      items[i] = new ItemDescriptor(COLUMNS[m_columns[i]][0] + "_" + row, (v == null) ? "" : v.toString());
    }
    return items;
  }

  public int[] getStatementsListSelection()              { return m_selection; }
  public void setStatementsListSelection(int[] s)        { m_selection = (s == null) ? new int[0] : s; }
  public int[] getStatementsTableSelection()             { return m_selection; }

  public String getListStatus()                          { return m_status; }
  public void setListStatus(String s)                    { m_status = s; }

  //
  // The filters
  //

  public void resetFilters()
  {
    // Restores the defaults: no filter checked, a minimum of 1 second, top 10 for both counts and
    // no referenced objects.
    m_filters = new String[0];
    m_minRuntime = Double.valueOf(1);
    m_unit = "SECONDS";
    m_runAfter = m_user = m_contains = "";
    m_topRuntime = m_topRuns = 10;
    m_refObjects = new Vector();
    m_refSelection = new int[0];
  }

  /** The filter check boxes selected (their element names). */
  public String[] getcheckboxgroupSelection()            { return m_filters; }
  public void setcheckboxgroupSelection(String[] s)      { m_filters = (s == null) ? new String[0] : s; }

  public Double getFilterMinRuntimeValue()               { return m_minRuntime; }

  public void setFilterMinRuntimeValue(Double d)
  {
    // Rejects null or negative values but allows zero; the message gives the range 0 to
    // Integer.MAX_VALUE.
    if (d == null || d.doubleValue() < 0)
      throw new IllegalUserDataException(MessageFormat.format(m_env.getString("VALUE_OUTSIDE_OF_RANGE"),
        new Object[] { String.valueOf(d), "0", String.valueOf(Integer.MAX_VALUE) }));
    m_minRuntime = d;
  }

  /** The unit by its title (or key). */
  public String getFilterMinRuntimeUnit()                { return m_env.getString(m_unit); }

  public void setFilterMinRuntimeUnit(String s)
  {
    // Accepts the key (e.g. SECONDS) or its translated title; a value matching neither leaves the
    // unit unchanged.
    for (int i = 0; i < UNITS.length; i++)
      if (UNITS[i].equals(s) || m_env.getString(UNITS[i]).equals(s))
        m_unit = UNITS[i];
  }

  public ValueDescriptor[] getFilterMinRuntimeUnitList()
  {
    ValueDescriptor[] v = new ValueDescriptor[UNITS.length];
    for (int i = 0; i < UNITS.length; i++)
      v[i] = new ValueDescriptor(UNITS[i], m_env.getString(UNITS[i]));
    return v;
  }

  private int unitIndex(String unit)
  {
    for (int i = 0; i < UNITS.length; i++)
      if (UNITS[i].equals(unit))
        return i;
    // An unknown unit falls back to index 1, SECONDS.
    return 1;
  }

  public String getRunAfterTimestamp()                   { return m_runAfter; }
  public void setRunAfterTimestamp(String s)             { m_runAfter = (s == null) ? "" : s; }
  public String getQueriesRunByUser()                    { return m_user; }
  public void setQueriesRunByUser(String s)              { m_user = (s == null) ? "" : s; }
  public String getStatementContains()                   { return m_contains; }
  public void setStatementContains(String s)             { m_contains = (s == null) ? "" : s; }
  public int getTopNTotalRuntime()                       { return m_topRuntime; }
  public int getTopNMostFreqRun()                        { return m_topRuns; }

  public void setTopNTotalRuntime(int n)
  {
    m_topRuntime = positive(n);
  }

  public void setTopNMostFreqRun(int n)
  {
    m_topRuns = positive(n);
  }

  private int positive(int n)
  {
    // Top n counts below 1 are rejected, with the range 1 to Integer.MAX_VALUE in the message.
    if (n < 1)
      throw new IllegalUserDataException(MessageFormat.format(m_env.getString("VALUE_OUTSIDE_OF_RANGE"),
        new Object[] { String.valueOf(n), "1", String.valueOf(Integer.MAX_VALUE) }));
    return n;
  }

  //
  // The referenced objects (element REF_OBJECT_TABLE: schema, object; the last row is empty for input)
  //

  private static String refName(String[] o)
  {
    // { "MYLIB", "ORDERS" } gives MYLIB.ORDERS and { "", "ORDERS" } gives ORDERS; this form serves
    // display, the LIKE patterns and duplicate checks.
    return (o[0].length() > 0 ? o[0] + "." : "") + o[1];
  }

  public ColumnDescriptor[] getRefObjectTableRowStructure()
  {
    return new ColumnDescriptor[] { new ColumnDescriptor("SCHEMA", m_env.getString("SCHEMA")), new ColumnDescriptor("OBJECT", m_env.getString("NAME")) };
  }

  /**
   * One row more than the objects: the last row is the empty one for typing a new object.
   */
  public int getRefObjectTableRowCount()                 { return m_refObjects.size() + 1; }
  public ItemDescriptor[] getRefObjectTableRowAt(int row) { return getRefObjTableRowAt(row); }
  public void setRefObjectTableRowAt(int row, ItemDescriptor[] r) { setRefObjTableRowAt(row, r); }
  public int[] getRefObjectTableSelection()              { return m_refSelection; }
  public void setRefObjectTableSelection(int[] s)        { m_refSelection = (s == null) ? new int[0] : s; }
  public int[] getRefObjTableSelection()                 { return m_refSelection; }

  public ItemDescriptor[] getRefObjTableRowAt(int row)
  {
    // A row at or past the end of the list, the input row, is shown empty.
    String[] o = (row < m_refObjects.size()) ? (String[])m_refObjects.elementAt(row) : new String[] { "", "" };
    return new ItemDescriptor[] { new ItemDescriptor("SCHEMA_" + row, o[0]), new ItemDescriptor("OBJECT_" + row, o[1]) };
  }

  public void setRefObjTableRowAt(int row, ItemDescriptor[] r)
  {
    // Titles are trimmed. A row at or past the end is appended, so typing into the input row adds
    // an object.
    String[] o = { r[0].getTitle() == null ? "" : r[0].getTitle().trim(), r[1].getTitle() == null ? "" : r[1].getTitle().trim() };
    if (row < m_refObjects.size())
      m_refObjects.setElementAt(o, row);
    else
      m_refObjects.addElement(o);
  }

  /** Drops the empty rows and writes the names as the catalog keeps them. */
  public void cleanseReferencedObjectList()
  {
    Vector v = new Vector();
    for (int i = 0; i < m_refObjects.size(); i++)
    {
      String[] o = (String[])m_refObjects.elementAt(i);
      // Rows without an object name are dropped; the rest lose their quotes and are upper-cased.
      // This matters before a refresh, where an entry with both names empty would give the pattern
      // %%.
      if (o[1].length() > 0)
        v.addElement(new String[] { DBU_Tools.stripQuotes(o[0]).toUpperCase(Locale.ENGLISH), DBU_Tools.stripQuotes(o[1]).toUpperCase(Locale.ENGLISH) });
    }
    m_refObjects = v;
    m_refSelection = new int[0];
  }

  /** Adds the objects not in the table yet.  @return whether any was added */
  public boolean addSelectedObjects(DBU_DatabaseObjectList list)
  {
    boolean bAdded = false;
    for (int i = 0; list != null && i < list.size(); i++)
    {
      DBU_DatabaseObject o = list.getDBObjectAt(i);
      String[] r = { o.getSchema() == null ? "" : o.getSchema(), o.getLongName() };
      boolean bFound = false;
      // Duplicates are found by the schema.object form compared exactly, so a name differing only
      // in case counts as new.
      for (int k = 0; k < m_refObjects.size() && !bFound; k++)
        bFound = refName((String[])m_refObjects.elementAt(k)).equals(refName(r));
      if (!bFound)
      {
        m_refObjects.addElement(r);
        bAdded = true;
      }
    }
    return bAdded;
  }

  /** Removes the selected rows of the referenced objects. */
  public void removeSelectedFiles()
  {
    Vector v = new Vector();
    for (int i = 0; i < m_refObjects.size(); i++)
    {
      boolean bSelected = false;
      // An object is kept unless its index is among the selected rows; the selection is then
      // cleared because indexes shift.
      for (int k = 0; k < m_refSelection.length; k++)
        bSelected |= (m_refSelection[k] == i);
      if (!bSelected)
        v.addElement(m_refObjects.elementAt(i));
    }
    m_refObjects = v;
    m_refSelection = new int[0];
    m_utm.refreshElement(m_pane + ".REF_OBJECT_TABLE");
  }
}
