/*
 * Reads the column statistics and the statistics collection requests of one table from the
 * server's catalog views, and drives the QSYS statistics procedures that create, collect, delete,
 * block and change them. setObjectDetails must be called first, because every query after it uses
 * its schema, table and member. retreiveListOfStatData then fills the columns, partitions, row
 * count, blocked partitions and statistics, and the grid getters build one cell array per display
 * column from that cached state. The request methods work the same way from
 * retreiveListOfStatRequests. The procedure calls go through call, and check closes each statement
 * afterwards.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Alias;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Reads and changes the column statistics of a table and the statistics collection requests of the
 * server for the DBF_Stats_* beans. The server keeps both: the statistics procedures of QSYS create,
 * collect, delete, block and change them (each returns one row, its return code first), and the
 * lists are read from the server's statistics data.
 */
public class DBF_Stats_DataManager
{
  /**
   * Supplies the connection, the localized strings and the name separator used in every procedure
   * call.
   */
  private DBU_Environment m_env;
  /**
   * Kept for its short name, which is the fallback partition name and the short table name of new
   * statistics.
   */
  private DBU_DatabaseObject m_dbObj;
  /**
   * The member chosen by the caller; "*ALL", "*FIRST" or null leave the partition list unfiltered.
   */
  private String m_member;
  // The table the statistics are on (an alias stands for its base table)
  private String m_schema;
  /**
   * Quoted into the row-count query and passed as a parameter to every catalog query and to
   * QDBSTCS.
   */
  private String m_table;
  /**
   * The statistics of the table, rebuilt by each retreiveListOfStatData; the grid getters filter
   * it by partition.
   */
  private DBU_DatabaseObjectList m_statData = new DBU_DatabaseObjectList();
  /**
   * Replaced by a fresh list on each retreiveListOfStatRequests, so the rows match that read
   * alone.
   */
  private DBU_DatabaseObjectList m_statRequests = new DBU_DatabaseObjectList();
  // One DBF_Stats_ColumnData per column of the table
  private Vector m_columns = new Vector();
  /**
   * Never null. It holds at least one name after a read, because an unpartitioned table gets a
   * single entry.
   */
  private String[] m_partitions = new String[0];
  // Partitions blocked from collection ("*ALL" when the whole table is)
  private Vector m_blocked = new Vector();
  /**
   * Copied into every statistic read or offered afterwards, which is what isStale compares
   * against.
   */
  private long m_curRecords = 0;

  /**
   * Holds only the environment. No query runs until setObjectDetails and a retreive method are
   * called.
   */
  public DBF_Stats_DataManager(DBU_Environment env)
  {
    m_env = env;
  }

  /** The table (or alias) and member whose statistics are worked with. */
  public void setObjectDetails(DBU_DatabaseObject obj, String member)
  {
    m_dbObj = obj;
    m_member = member;
    m_schema = obj.getSchema();
    m_table = obj.getLongName();
    // For an alias that names a base table, schema and table are swapped for the base ones, so the
    // statistics queries hit the real table.
    if (obj instanceof DBU_Alias && ((DBU_Alias)obj).getBaseTableOrViewNameObj() != null)
    {
      m_table = ((DBU_Alias)obj).getBaseTableOrViewNameObj().toDisplay();
      m_schema = ((DBU_Alias)obj).getBaseTableOrViewSchemaName().toDisplay();
    }
  }

  //
  // Statistics data
  //

  /** Reads the table's columns, partitions and statistics from the server. */
  public void retreiveListOfStatData() throws Exception
  {
    // Columns come first because readStatistics, through columnData, looks its columns up in
    // m_columns.
    m_columns = readColumns(m_schema, m_table);
    Vector parts = new Vector();
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "SELECT TABLE_PARTITION FROM QSYS2.SYSPARTITIONSTAT WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY PARTITION_NUMBER");
    ps.setString(1, m_schema);
    ps.setString(2, m_table);
    ResultSet rs = ps.executeQuery();
    while (rs.next())
      parts.addElement(rs.getString(1).trim());
    ps.close();
    // A table with no partition rows still gets one entry: its short name, or the long name when
    // there is none.
    if (parts.isEmpty())
      parts.addElement(m_dbObj.getShortName() != null ? m_dbObj.getShortName() : m_table);
    // A named member that exists narrows the list to that single partition. An unknown name leaves
    // all of them.
    if (m_member != null && !m_member.equals("*ALL") && !m_member.equals("*FIRST") && parts.contains(m_member))
      parts.retainAll(java.util.Collections.singleton(m_member));
    m_partitions = new String[parts.size()];
    parts.copyInto(m_partitions);

    // The row count is read before the statistics, because each statistic copies m_curRecords when
    // it is built.
    ps = m_env.getConnection().prepareStatement("SELECT COUNT(*) FROM " + quote(m_schema) + "." + quote(m_table));
    rs = ps.executeQuery();
    m_curRecords = rs.next() ? rs.getLong(1) : 0;
    ps.close();

    // Cleared before refilling so that the blocked list matches this read only. It must be filled
    // before readStatistics, which asks isBlocked.
    m_blocked.removeAllElements();
    ps = m_env.getConnection().prepareStatement(
      "SELECT PARTITION_NAME FROM QSYS2.STANDIN_STATISTICS_BLOCKED WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?");
    ps.setString(1, m_schema);
    ps.setString(2, m_table);
    rs = ps.executeQuery();
    while (rs.next())
      m_blocked.addElement(rs.getString(1));
    ps.close();

    m_statData = readStatistics("S.TABLE_SCHEMA = ? AND S.TABLE_NAME = ?", new String[] { m_schema, m_table });
  }

  /** The statistics that match the condition, with their column data. */
  private DBU_DatabaseObjectList readStatistics(String where, String[] args) throws Exception
  {
    // Builds one DBF_Statistic per row. where and args must agree: each "?" in where is bound from
    // args in order.
    DBU_DatabaseObjectList list = new DBU_DatabaseObjectList();
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "SELECT S.STAT_ID, S.STAT_NAME, S.TABLE_SCHEMA, S.TABLE_NAME, S.PARTITION_NAME, S.COLUMN_NAME, S.AGING_MODE, S.CREATOR, " +
      "S.CREATED, S.LAST_COLLECTED, S.LAST_COLLECTED_BY, S.ROWS_COLLECTED, S.DISTINCT_VALUES, S.NULL_VALUES, S.STAT_SIZE, " +
      "S.SORT_SEQUENCE FROM QSYS2.STANDIN_STATISTICS S WHERE " + where + " ORDER BY S.STAT_NAME");
    for (int i = 0; i < args.length; i++)
      ps.setString(i + 1, args[i]);
    ResultSet rs = ps.executeQuery();
    while (rs.next())
    {
      // The statistic name serves as both of its names. The table and schema follow from the
      // setters below.
      DBF_Statistic stat = new DBF_Statistic(rs.getString(2), rs.getString(2), rs.getString(3), "");
      // The server's id is kept as US-ASCII bytes. The collect, value and request calls turn it
      // back into a string with the same charset.
      stat.setinternalID(rs.getString(1).getBytes(StandardCharsets.US_ASCII));
      stat.setASPDevice("*CURRENT");
      stat.setTableLibraryName(rs.getString(3));
      stat.setTableLongName(rs.getString(4));
      stat.setTableShortName(rs.getString(4));
      stat.setPartitionName(text(rs.getString(5)));
      stat.setagingMode(text(rs.getString(7)));
      stat.setagingStatus(text(rs.getString(7)));
      stat.setcreator(text(rs.getString(8)));
      stat.setcreated(timestamp(rs.getTimestamp(9)));
      stat.setstatsLastModified(timestamp(rs.getTimestamp(10)));
      stat.setstatsLastModifiedProfile(text(rs.getString(11)));
      stat.setrecords(rs.getLong(12));
      stat.setdistinctValues(rs.getLong(13));
      stat.setnullValues(rs.getLong(14));
      stat.setStatisticSize(rs.getInt(15));
      String sortSequence = text(rs.getString(16));
      // Maps the sort sequence to a code: "*LANGIDUNQ" gives "0", "*LANGIDSHR" gives "1", and
      // anything else, blank included, gives "2". The translation column shows "2" as none.
      stat.settranslationAttr(sortSequence.equals("*LANGIDUNQ") ? "0" : sortSequence.equals("*LANGIDSHR") ? "1" : "2");
      stat.setcurRecords(m_curRecords);
      stat.setcurLastChanged("");
      stat.setblockedFromCollecting(isBlocked(stat.getPartitionName()) ? "1" : "0");
      // Always yields at least one column entry, so cells can read element 0 without a size check.
      stat.setColumnData(columnData(rs.getString(6), rs.getString(3), rs.getString(4)));
      list.addElement(stat);
    }
    ps.close();
    return list;
  }

  /** A list with the column data of one column of a table. */
  private DBU_DatabaseObjectList columnData(String column, String schema, String table) throws Exception
  {
    // The cached columns serve the current table. A statistic of another table, as a request may
    // bring, reads that table's columns.
    Vector columns = (schema.equals(m_schema) && table.equals(m_table)) ? m_columns : readColumns(schema, table);
    DBU_DatabaseObjectList l = new DBU_DatabaseObjectList();
    for (int i = 0; i < columns.size(); i++)
      if (((DBF_Stats_ColumnData)columns.elementAt(i)).getLongName().equals(column))
        l.addElement(columns.elementAt(i));
    // When no column matches by name, a placeholder carrying only the name stands in, with no type
    // or length.
    if (l.isEmpty())
    {
      DBF_Stats_ColumnData cd = new DBF_Stats_ColumnData(schema, column, column);
      cd.setLongName(column);
      cd.setTranslationTableLib("");
      cd.setTranslationTable("");
      cd.setblockingOption("0");
      l.addElement(cd);
    }
    return l;
  }

  /**
   * Returns the columns in ordinal order. Each entry starts with empty translation table fields
   * and blocking "0".
   */
  private Vector readColumns(String schema, String table) throws Exception
  {
    Vector v = new Vector();
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "SELECT COLUMN_NAME, SYSTEM_COLUMN_NAME, DATA_TYPE, LENGTH, NUMERIC_SCALE, IS_NULLABLE, HAS_DEFAULT, CCSID, " +
      "COLUMN_TEXT, ORDINAL_POSITION FROM QSYS2.SYSCOLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION");
    ps.setString(1, schema);
    ps.setString(2, table);
    ResultSet rs = ps.executeQuery();
    while (rs.next())
    {
      DBF_Stats_ColumnData cd = new DBF_Stats_ColumnData(schema, text(rs.getString(2)), rs.getString(1));
      cd.setLongName(rs.getString(1));
      cd.setText(text(rs.getString(9)));
      cd.setSQLType(text(rs.getString(3)).trim());
      cd.setprecision(rs.getInt(4));
      cd.setscale(rs.getInt(5));
      cd.setcharLength(String.valueOf(rs.getInt(4)));
      cd.setbyteLength(String.valueOf(rs.getInt(4)));
      // Shows precision and scale when the scale is positive, so LENGTH 10 and scale 2 give
      // "10,2", while scale 0 or null gives "10".
      cd.setLengthDisplayed(rs.getObject(5) != null && rs.getInt(5) > 0 ? rs.getInt(4) + "," + rs.getInt(5) : String.valueOf(rs.getInt(4)));
      // Only "Y" counts as nullable. Any other value, null included, shows as the localized "NO".
      cd.setnullCapable(m_env.getString("Y".equals(rs.getString(6)) ? "YES" : "NO"));
      cd.sethasDefault(text(rs.getString(7)));
      cd.setccsid(rs.getInt(8));
      cd.setordinalPosition(rs.getInt(10));
      // The zero-based index is the catalog's one-based ordinal less one.
      cd.setcolumnIndex(rs.getInt(10) - 1);
      cd.setTranslationTableLib("");
      cd.setTranslationTable("");
      cd.setblockingOption("0");
      v.addElement(cd);
    }
    ps.close();
    return v;
  }

  /** The statistics of the partition chosen in the filter ("All" for every one). */
  private Vector statistics(String partition)
  {
    // A null partition or "All" keeps every statistic. A named partition keeps its own statistics
    // plus those on "*ALL", which span every partition.
    Vector v = new Vector();
    for (int i = 0; i < m_statData.size(); i++)
    {
      DBF_Statistic s = (DBF_Statistic)m_statData.elementAt(i);
      if (partition == null || partition.equals("All") || partition.equals(s.getPartitionName()) || "*ALL".equals(s.getPartitionName()))
        v.addElement(s);
    }
    return v;
  }

  /** One cell per statistic of the partition; the cell's user object is the statistic. */
  private ItemDescriptor[] cells(String partition, int what)
  {
    // Every column's getter filters in the same way, so row i is the same statistic in each column
    // array.
    Vector v = statistics(partition);
    ItemDescriptor[] items = new ItemDescriptor[v.size()];
    for (int i = 0; i < items.length; i++)
    {
      DBF_Statistic s = (DBF_Statistic)v.elementAt(i);
      // The statistic's first column supplies the name, type and length columns.
      DBF_Stats_ColumnData cd = (DBF_Stats_ColumnData)s.getColumnData().elementAt(0);
      String t;
      switch (what)
      {
        case 0:  t = s.getLongName(); break;
        case 1:  t = cd.getLongName(); break;
        // The whole-table marker "*ALL" is shown as the localized all-partitions text.
        case 2:  t = s.getPartitionName().equals("*ALL") ? m_env.getString("ALL_PARTITIONS") : s.getPartitionName(); break;
        case 3:  t = cd.getSQLType(); break;
        case 4:  t = cd.getlengthDisplayed(); break;
        case 5:  t = m_env.getString(isStale(s) ? "YES" : "NO"); break;
        case 6:  t = m_env.getString(s.getagingMode().equals("*SYS") ? "AUTOMATIC" : "MANUAL"); break;
        // Shows the profile that last collected the statistic, or its creator when it was never
        // collected.
        case 7:  t = s.getstatsLastModifiedProfile().length() > 0 ? s.getstatsLastModifiedProfile() : s.getcreator(); break;
        // With translation code "2" the localized none is shown. Otherwise the library and table
        // are joined by the environment's separator.
        default: t = s.gettranslationAttr().equals("2") ? m_env.getString("NONE") : cd.getTranslationTableLib() + m_env.getSeparator() + cd.getTranslationTable();
      }
      // The key combines row, column and statistic name, so every cell in the grid gets a distinct
      // key.
      items[i] = new ItemDescriptor(i + "_" + what + "_" + s.getLongName(), t);
      items[i].setUserObject(s);
    }
    return items;
  }

  /** Never collected, or the table's row count changed by more than a fifth since. */
  private boolean isStale(DBF_Statistic s)
  {
    // A statistic with no collection time is stale whatever the counts say.
    if (s.getstatsLastModified().length() == 0)
      return true;
    // Stale when the change exceeds a fifth. With 100 rows collected, 125 now gives 25*5=125>100,
    // which is stale, while 120 gives 100>100, which is not. Math.max keeps 0 collected rows from
    // dividing nothing: 0 collected and 1 now gives 5>1, which is stale.
    return Math.abs(s.getcurRecords() - s.getrecords()) * 5 > Math.max(s.getrecords(), 1);
  }

  /**
   * A "*ALL" entry blocks every partition, whatever name is asked about.
   */
  private boolean isBlocked(String partition)
  {
    return m_blocked.contains("*ALL") || m_blocked.contains(partition);
  }

  /**
   * Each getter returns the cells of one grid column, chosen by the number passed to cells. The
   * int argument of some getters plays no part.
   */
  public ItemDescriptor[] getStatDataStatName(String partition)             { return cells(partition, 0); }
  public ItemDescriptor[] getStatDataColumnName(int i, String partition)    { return cells(partition, 1); }
  public ItemDescriptor[] getStatDataPartition(String partition)            { return cells(partition, 2); }
  public ItemDescriptor[] getStatDataColumnType(int i, String partition)    { return cells(partition, 3); }
  public ItemDescriptor[] getStatDataColumnLength(int i, String partition)  { return cells(partition, 4); }
  public ItemDescriptor[] getStatDataStale(String partition)                { return cells(partition, 5); }
  public ItemDescriptor[] getStatDataAging(String partition)                { return cells(partition, 6); }
  public ItemDescriptor[] getStatDataRequester(String partition)            { return cells(partition, 7); }
  public ItemDescriptor[] getStatDataTranslationTable(String partition)     { return cells(partition, 8); }

  /** "1" when the collection is blocked for the partition ("All": for the table), else "0". */
  public String getBlockingOption(String partition)
  {
    // "All" or null is checked as "*ALL", so only a whole-table block answers "1".
    return isBlocked(partition == null || partition.equals("All") ? "*ALL" : partition) ? "1" : "0";
  }

  /** The partition filter: all partitions first, then each partition. */
  public ValueDescriptor[] getPartitionList()
  {
    // Each entry uses its text as both value and display string.
    String[] s = getPartitionListAsStrings();
    ValueDescriptor[] vds = new ValueDescriptor[s.length];
    for (int i = 0; i < s.length; i++)
      vds[i] = new ValueDescriptor(s[i], s[i]);
    return vds;
  }

  public String[] getPartitionListAsStrings()
  {
    // Holds one more entry than there are partitions. With partitions P1 and P2 it gives the
    // localized all-partitions text, P1, P2.
    String[] s = new String[m_partitions.length + 1];
    s[0] = m_env.getString("ALL_PARTITIONS");
    System.arraycopy(m_partitions, 0, s, 1, m_partitions.length);
    return s;
  }

  /** One statistic (not yet on the server) per column of the table: the choices of a new statistic. */
  public Vector getOneCopyOfStatisticObjects()
  {
    // Builds one template statistic per cached column. It is empty until retreiveListOfStatData
    // has filled m_columns.
    Vector v = new Vector();
    for (int i = 0; i < m_columns.size(); i++)
    {
      DBF_Stats_ColumnData cd = (DBF_Stats_ColumnData)m_columns.elementAt(i);
      DBF_Statistic s = new DBF_Statistic("", "", m_schema, "");
      s.setASPDevice("*CURRENT");
      s.setTableLibraryName(m_schema);
      s.setTableLongName(m_table);
      s.setTableShortName(m_dbObj.getShortName() != null ? m_dbObj.getShortName() : m_table);
      // A table with a single partition targets it directly. A partitioned table targets "*ALL".
      s.setPartitionName(m_partitions.length == 1 ? m_partitions[0] : "*ALL");
      s.setagingMode("*SYS");
      s.setagingStatus("*SYS");
      s.setcreator("");
      s.setcreated("");
      s.setstatsLastModified("");
      s.setstatsLastModifiedProfile("");
      s.setcurLastChanged("");
      s.setblockedFromCollecting("0");
      // Starts with aging "*SYS" and translation code "2", the same defaults the read path treats
      // as automatic and none.
      s.settranslationAttr("2");
      s.setcurRecords(m_curRecords);
      DBU_DatabaseObjectList l = new DBU_DatabaseObjectList();
      l.addElement(cd);
      s.setColumnData(l);
      v.addElement(s);
    }
    return v;
  }

  /**
   * Creates the statistics of the list on the server: how is *IMMEDIATE, *BACKGROUND or *ESTIMATE.
   * Returns 0; an estimate is reported as the exception's message (the callers show it). A statistic
   * the server refuses does not stop the others: the refusals are thrown together at the end.
   */
  public int createNewStatData(DBU_DatabaseObjectList list, String how) throws Exception
  {
    // Sums the seconds each call returns, which only matters for "*ESTIMATE".
    int seconds = 0;
    StringBuffer errors = new StringBuffer();
    for (int i = 0; i < list.size(); i++)
    {
      DBF_Statistic s = (DBF_Statistic)list.elementAt(i);
      String column = ((DBF_Stats_ColumnData)s.getColumnData().elementAt(0)).getLongName();
      // With no sort sequence entered, "*JOB" is sent.
      String sortSequence = s.m_nlssUserInput == null ? "*JOB" : s.m_nlssUserInput;
      ResultSet rs = call("{CALL QSYS" + m_env.getSeparator() + "QDBSTCRS(?,?,?,?,?,?,?,?,?)}",
                          new String[] { s.getTableLibraryName(), s.getTableLongName(), s.getPartitionName(), column,
                                         s.getLongName(), s.getagingMode(), sortSequence, s.m_nlssUserInputLangID, how });
      // Column 2 is read before check, because check closes the statement and with it this result
      // set.
      seconds += rs.getInt(2);
      try
      {
        check(rs, s.getLongName());
      }
      catch (Exception e)
      {
        // Refusals are gathered one per line so the remaining statistics are still created.
        errors.append(errors.length() > 0 ? "\n" : "").append(e.getMessage());
      }
    }
    // Refusals take precedence: when any statistic failed, no estimate is reported.
    if (errors.length() > 0)
      throw new Exception(errors.toString());
    if (how.equals("*ESTIMATE"))
      throw new Exception(MessageFormat.format(m_env.getString("STATISTICS_ESTIMATE"), new Object[] { Integer.valueOf(seconds) }));
    return 0;
  }

  /** Collects the statistics of the list again: *IMMEDIATE or *BACKGROUND. */
  public void updateStatsData(DBU_DatabaseObjectList list, String how) throws Exception
  {
    // Stops at the first statistic that check rejects. The ones before it have already been
    // collected.
    for (int i = 0; i < list.size(); i++)
    {
      DBF_Statistic s = (DBF_Statistic)list.elementAt(i);
      check(call("{CALL QSYS" + m_env.getSeparator() + "QDBSTUS(?,?)}",
                 new String[] { new String(s.getinternalID(), StandardCharsets.US_ASCII), how }), s.getLongName());
    }
  }

  /** Deletes the statistics of the list; a failure is shown and the others are still deleted. */
  public void deleteStatsData(UserTaskManager utm, DBU_DatabaseObjectList list)
  {
    // Each statistic deletes itself. A failure is traced and shown, and the loop goes on to the
    // next one.
    for (int i = 0; i < list.size(); i++)
    {
      try
      {
        ((DBF_Statistic)list.elementAt(i)).delete(0, m_env);
      }
      catch (Exception e)
      {
        DBU_Tools.trace("Statistic " + ((DBF_Statistic)list.elementAt(i)).getLongName() + " not deleted", e);
        new DBU_TaskMessage(e, m_env, utm).display();
      }
    }
  }

  /**
   * Changes the collection of the table or of a statistic: option "0" unblocks and "1" blocks the
   * table's (partition's) collection; "9" renames the statistic id and sets its aging ("*SAME" keeps).
   */
  public void changeStatsCollection(String option, String name, String aging, byte[] id, String partition) throws Exception
  {
    // null and "*SAME" are passed unchanged. "true" or "*USER" become "*USER", and any other value
    // becomes "*SYS".
    String sAging = aging;
    if (aging != null && !aging.equals("*SAME"))
      sAging = (aging.equalsIgnoreCase("true") || aging.equals("*USER")) ? "*USER" : "*SYS";
    PreparedStatement ps = m_env.getConnection().prepareStatement("CALL QSYS" + m_env.getSeparator() + "QDBSTCS(?,?,?,?,?,?,?)");
    ps.setString(1, m_schema);
    ps.setString(2, m_table);
    ps.setString(3, partition);
    ps.setString(4, option);
    ps.setString(5, name);
    ps.setString(6, sAging);
    ps.setBytes(7, id);
    // The procedure answers with a row. next makes it current before check reads the return code.
    ResultSet rs = ps.executeQuery();
    rs.next();
    check(rs, name);
    ps.close();
  }

  /** The most frequent values (count, value) and value ranges (count, low, high) of a statistic. */
  public void getRangesAndFrequentValues(DBF_Statistic s) throws Exception
  {
    // Two flat lists: frequent values as pairs (count, value) and ranges as triples (count, low,
    // high).
    Vector frequent = new Vector();
    Vector ranges = new Vector();
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "SELECT KIND, VALUE_COUNT, LOW_VALUE, HIGH_VALUE FROM QSYS2.STANDIN_STATISTIC_VALUES WHERE STAT_ID = ? ORDER BY KIND, ORDINAL");
    ps.setString(1, new String(s.getinternalID(), StandardCharsets.US_ASCII));
    ResultSet rs = ps.executeQuery();
    while (rs.next())
    {
      // Only kind "F" is a frequent value. Every other kind is read as a range with its high
      // value.
      if (rs.getString(1).equals("F"))
      {
        frequent.addElement(String.valueOf(rs.getLong(2)));
        frequent.addElement(rs.getString(3));
      }
      else
      {
        ranges.addElement(String.valueOf(rs.getLong(2)));
        ranges.addElement(rs.getString(3));
        ranges.addElement(rs.getString(4));
      }
    }
    ps.close();
    s.setCommonValues(frequent);
    s.setvalueRanges(ranges);
  }

  //
  // Statistics collection requests
  //

  /** Reads the requests that wait for the background collection, with their statistics. */
  public void retreiveListOfStatRequests() throws Exception
  {
    // Requests are ordered by request time and then by id.
    m_statRequests = new DBU_DatabaseObjectList();
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "SELECT R.REQUEST_ID, S.TABLE_SCHEMA, S.TABLE_NAME, S.PARTITION_NAME, S.STAT_ID, R.REQUESTOR, R.REQUESTED, R.STARTED, " +
      "R.STATUS, R.ESTIMATE, R.PROGRESS, R.MESSAGE_ID, R.MESSAGE_FILE, R.MESSAGE_LIBRARY, R.MESSAGE_DATA " +
      "FROM QSYS2.STANDIN_STATISTIC_REQUESTS R JOIN QSYS2.STANDIN_STATISTICS S ON S.STAT_ID = R.STAT_ID ORDER BY R.REQUESTED, R.REQUEST_ID");
    ResultSet rs = ps.executeQuery();
    while (rs.next())
    {
      DBF_StatisticRequest r = new DBF_StatisticRequest(rs.getString(3), rs.getString(3), rs.getString(2), "");
      r.setInternalID(rs.getString(1).getBytes(StandardCharsets.US_ASCII));
      r.setTableName(rs.getString(3));
      r.setPartitionName(text(rs.getString(4)));
      r.setdatabaseName(m_env.getDatabaseName() != null ? m_env.getDatabaseName() : "");
      r.setrequestor(text(rs.getString(6)));
      r.setrequested(timestamp(rs.getTimestamp(7)));
      r.settimeStarted(timestamp(rs.getTimestamp(8)));
      r.setrequestStatus(text(rs.getString(9)));
      r.setestimate(rs.getInt(10));
      r.setprogress(rs.getInt(11));
      r.setmessageID(text(rs.getString(12)));
      r.setmessageFile(text(rs.getString(13)));
      r.setmessageFileLib(text(rs.getString(14)));
      r.setmessageData(rs.getBytes(15));
      // Reads the request's statistics on a second statement while this result set is still open.
      r.setStatData(readStatistics("S.STAT_ID = ?", new String[] { rs.getString(5) }));
      m_statRequests.addElement(r);
    }
    ps.close();
  }

  /** One cell per request; the cell's user object is the request. */
  private ItemDescriptor[] requestCells(int what)
  {
    ItemDescriptor[] items = new ItemDescriptor[m_statRequests.size()];
    for (int i = 0; i < items.length; i++)
    {
      DBF_StatisticRequest r = (DBF_StatisticRequest)m_statRequests.elementAt(i);
      String t;
      switch (what)
      {
        case 0:  t = r.getTableName(); break;
        case 1:  t = r.getSchema(); break;
        case 2:  t = r.getPartitionName(); break;
        case 3:  t = columnNames(r); break;
        case 4:  t = r.getdatabaseName(); break;
        // Status "1" shows as in progress and "2" as failed. Every other status shows as waiting.
        case 5:  t = m_env.getString(r.getrequestStatus().equals("1") ? "IN_PROGRESS" : r.getrequestStatus().equals("2") ? "FAILED" : "WAITING"); break;
        case 6:  t = String.valueOf(r.getestimate()); break;
        case 7:  t = r.getprogress() + "%"; break;
        case 8:  t = r.getrequested(); break;
        default: t = r.getrequestor();
      }
      // The request id takes the place of the name in the key, so rows of one table stay distinct.
      items[i] = new ItemDescriptor(i + "_" + what + "_" + new String(r.getInternalID(), StandardCharsets.US_ASCII), t);
      items[i].setUserObject(r);
    }
    return items;
  }

  /**
   * Joins the column names of all the request's statistics with ", ". A request with no statistics
   * gives "".
   */
  private static String columnNames(DBF_StatisticRequest r)
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; r.getStatData() != null && i < r.getStatData().size(); i++)
    {
      DBU_DatabaseObjectList cols = ((DBF_Statistic)r.getStatData().elementAt(i)).getColumnData();
      for (int j = 0; j < cols.size(); j++)
        b.append(b.length() > 0 ? ", " : "").append(((DBF_Stats_ColumnData)cols.elementAt(j)).getLongName());
    }
    return b.toString();
  }

  /**
   * Each getter returns one grid column of the requests, chosen by the number passed to
   * requestCells.
   */
  public ItemDescriptor[] getStatRequestColumnTableName()      { return requestCells(0); }
  public ItemDescriptor[] getStatRequestColumnSchemaName()     { return requestCells(1); }
  public ItemDescriptor[] getStatRequestColumnPartitionName()  { return requestCells(2); }
  public ItemDescriptor[] getStatisticRequestColumns()         { return requestCells(3); }
  public ItemDescriptor[] getStatRequestDatabaseName()         { return requestCells(4); }
  public ItemDescriptor[] getStatRequestStatus()               { return requestCells(5); }
  public ItemDescriptor[] getStatRequestEstimate()             { return requestCells(6); }
  public ItemDescriptor[] getStatRequestProgress()             { return requestCells(7); }
  public ItemDescriptor[] getStatRequestTimeStarted()          { return requestCells(8); }
  public ItemDescriptor[] getStatRequestRequestor()            { return requestCells(9); }

  /**
   * Ends the requests of the list: how "*IMMEDIATE" collects each now, "*NONE" removes it. A failure
   * is shown and the other requests are still ended.
   */
  public void deleteStatsRequest(UserTaskManager utm, DBU_DatabaseObjectList list, String how)
  {
    // Each request is ended on its own. A failure is traced and shown without stopping the loop.
    for (int i = 0; i < list.size(); i++)
    {
      DBF_StatisticRequest r = (DBF_StatisticRequest)list.elementAt(i);
      try
      {
        check(call("{CALL QSYS" + m_env.getSeparator() + "QDBSTRR(?,?)}",
                   new String[] { new String(r.getInternalID(), StandardCharsets.US_ASCII), how }), r.getTableName());
      }
      catch (Exception e)
      {
        DBU_Tools.trace("Statistics request of " + r.getTableName() + " not ended", e);
        new DBU_TaskMessage(e, m_env, utm).display();
      }
    }
  }

  //
  // Helpers
  //

  /** Calls a statistics procedure; the result row is current. */
  private ResultSet call(String sql, String[] args) throws Exception
  {
    // Traces the statement and its arguments before running it.
    DBU_Tools.trace("Statistics call: " + sql + " " + java.util.Arrays.asList(args));
    PreparedStatement ps = m_env.getConnection().prepareStatement(sql);
    for (int i = 0; i < args.length; i++)
      ps.setString(i + 1, args[i]);
    ResultSet rs = ps.executeQuery();
    // Moves to the single result row. The caller must hand the result to check, which closes the
    // statement.
    rs.next();
    return rs;
  }

  /**
   * Throws the message of a return code other than 0 (about the name the server returns, else name).
   * The statement of rs is closed afterwards.
   */
  private void check(ResultSet rs, String name) throws Exception
  {
    try
    {
      // Return code 0 means success and leaves nothing to report, though the statement is still
      // closed by the finally block.
      int rc = rs.getInt(1);
      if (rc == 0)
        return;
      if (rs.getString(3) != null)
        name = rs.getString(3);
      // Code 2 maps to a name that is not unique and code 1 to an object not found. Any other
      // nonzero code points to the job log.
      String key = rc == 2 ? "NAME_NOT_UNIQUE" : rc == 1 ? "OBJECT_NOT_FOUND" : "CHECK_JOBLOG";
      throw new Exception(MessageFormat.format(m_env.getString(key), new Object[] { name }));
    }
    finally
    {
      // Closing the statement here releases every call's statement, whether the code passed or an
      // exception is thrown.
      rs.getStatement().close();
    }
  }

  private static String quote(String name)
  {
    // Wraps the name in double quotes and doubles any quote inside it, so my"tab becomes
    // "my""tab".
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }

  /**
   * Turns a null column into "", so that equals and length checks on the result never meet null.
   */
  private static String text(String s)
  {
    return s == null ? "" : s;
  }

  /** A time as the server writes it: yyyy-MM-dd-HH.mm.ss ("" when none). */
  private static String timestamp(Timestamp t)
  {
    return t == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd-HH.mm.ss").format(t);
  }
}
