/*
 * Shows a database file's description, owner and per-partition statistics, and turns edits of the
 * two descriptions into CL commands. load() reads the partition list. getTheData() picks a
 * partition, queries SYSTABLES for text and owner, then SYSPARTITIONSTAT for that partition's
 * counts and dates, and records the values read as the baseline. checkForUpdates() compares the
 * edited descriptions against that baseline and sets m_changeFileCMD and m_changeFileMemberCMD,
 * each left null when its text is unchanged. manipulateControls() enables pages and the partition
 * field from the loaded data.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Data bean of the Description dialog: the general, allocation, activity and usage pages of a
 * file (table, view, index ...) for one partition (member) at a time, read from QSYS2.SYSTABLES
 * and QSYS2.SYSPARTITIONSTAT. The file's and the partition's descriptions can be changed;
 * checkForUpdates() prepares the CL commands that change them (null when unchanged), which the
 * dialog runs.
 */
public class DBF_DescriptionBean extends DBU_UTMDataBean
{
  /**
   * Prefix of the page and field names passed to setEnabled and setReadOnly; PAGES lists the
   * suffixes of all four pages.
   */
  private static final String DIALOG = "DBF_Description";
  private static final String[] PAGES = { "_General_Page", "_Allocation_Page", "_Activity_Page", "_Usage_Page" };

  /** CHGPFM/CHGLFM TEXT of the shown partition, or null. */
  public String m_changeFileMemberCMD;
  /** CHGOBJD TEXT of the file, or null. */
  public String m_changeFileCMD;
  /** The partition the shown data belongs to. */
  public String m_backupPartitionName;
  /** The file's description as read. */
  public String mBackupDetailsDescription;

  private DBU_DatabaseObject m_dbObj;
  private Vector m_partitions = new Vector();
  private String m_partitionName = "";
  private String m_detailsDescription = "";
  private String m_partitionDescription = "";
  private String m_backupPartitionDescription = "";
  private String m_owner = "";
  private String m_numberOfRows = "";
  private String m_deletedRows = "";
  private String m_dataSize = "";
  private String m_insertOperations = "";
  private String m_updateOperations = "";
  private String m_deleteOperations = "";
  private String m_logicalReads = "";
  private String m_lastUsed = "";
  private String m_daysUsed = "";
  private String m_lastChanged = "";
  private String m_lastSaved = "";

  public DBF_DescriptionBean(DBU_DatabaseObject obj)
  {
    m_dbObj = obj;
  }

  /** The partitions (members) of the file. */
  public void load()
  {
    m_partitions = DBU_Tools.getTableorViewMemberList(m_dbObj, false, m_env);
  }

  /** Read the file's and the partition's data; *FIRST is the first partition. */
  public void getTheData(String partition) throws Exception
  {
    // A null value, *FIRST, or a name not in the list falls back to the first partition. If the
    // list is empty, the file's short name is used instead.
    if (partition == null || partition.equals("*FIRST") || !m_partitions.contains(partition))
      partition = (m_partitions.size() > 0) ? (String)m_partitions.elementAt(0) : m_dbObj.getShortName();
    m_partitionName = partition;
    m_backupPartitionName = partition;

    // The separator between QSYS2 and the table name comes from the environment rather than being
    // fixed in the SQL text.
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "SELECT TABLE_TEXT, TABLE_OWNER FROM QSYS2" + m_env.getSeparator() + "SYSTABLES WHERE SYSTEM_TABLE_SCHEMA = ? AND SYSTEM_TABLE_NAME = ?");
    try
    {
      ps.setString(1, m_dbObj.getSchema());
      ps.setString(2, m_dbObj.getShortName());
      ResultSet rs = ps.executeQuery();
      // If no SYSTABLES row is found, the text comes from the object itself.
      m_detailsDescription = rs.next() ? text(rs.getString(1)) : m_dbObj.getText();
      // getRow() is 1 once next() has found a row and 0 otherwise, so the owner likewise falls
      // back to the object's owner when no row exists.
      m_owner = rs.getRow() > 0 ? text(rs.getString(2)) : m_dbObj.getOwner();
    }
    finally
    {
      ps.close();
    }
    // The file description as read; checkForUpdates() emits CHGOBJD only when the edited text
    // differs from this.
    mBackupDetailsDescription = m_detailsDescription;

    // Cleared before the second query so a partition with no statistics row shows blanks, not
    // values left over from the previous partition.
    m_partitionDescription = m_numberOfRows = m_deletedRows = m_dataSize = "";
    m_insertOperations = m_updateOperations = m_deleteOperations = m_logicalReads = "";
    m_lastUsed = m_daysUsed = m_lastChanged = m_lastSaved = "";
    ps = m_env.getConnection().prepareStatement(
      "SELECT NUMBER_ROWS, NUMBER_DELETED_ROWS, DATA_SIZE, INSERT_OPERATIONS, UPDATE_OPERATIONS, DELETE_OPERATIONS, " +
      "LOGICAL_READS, LAST_USED_TIMESTAMP, DAYS_USED_COUNT, LAST_CHANGE_TIMESTAMP, LAST_SAVE_TIMESTAMP, PARTITION_TEXT " +
      "FROM QSYS2" + m_env.getSeparator() + "SYSPARTITIONSTAT WHERE SYSTEM_TABLE_SCHEMA = ? AND SYSTEM_TABLE_NAME = ? AND TABLE_PARTITION = ?");
    try
    {
      ps.setString(1, m_dbObj.getSchema());
      ps.setString(2, m_dbObj.getShortName());
      ps.setString(3, partition);
      ResultSet rs = ps.executeQuery();
      if (rs.next())
      {
        m_numberOfRows = text(rs.getString(1));
        m_deletedRows = text(rs.getString(2));
        m_dataSize = text(rs.getString(3));
        m_insertOperations = text(rs.getString(4));
        m_updateOperations = text(rs.getString(5));
        m_deleteOperations = text(rs.getString(6));
        m_logicalReads = text(rs.getString(7));
        m_lastUsed = text(rs.getString(8));
        m_daysUsed = text(rs.getString(9));
        m_lastChanged = text(rs.getString(10));
        m_lastSaved = text(rs.getString(11));
        m_partitionDescription = text(rs.getString(12));
      }
    }
    finally
    {
      ps.close();
    }
    // The partition text baseline and the cleared commands make a freshly read partition count as
    // unchanged.
    m_backupPartitionDescription = m_partitionDescription;
    m_changeFileCMD = null;
    m_changeFileMemberCMD = null;
  }

  private static String text(String s)
  {
    return (s == null) ? "" : s.trim();
  }

  /** Pages with no data for this kind of object are disabled; the partition can be switched
   * only when there is more than one.
   */
  public void manipulateControls()
  {
    if (m_utm == null)
      return;
    // Allocation and activity pages stay enabled for a table, or for any file whose statistics
    // returned a row count.
    boolean bFile = m_dbObj instanceof DBU_Table || m_numberOfRows.length() > 0;
    m_utm.setEnabled(DIALOG + "_Allocation_Page", bFile);
    m_utm.setEnabled(DIALOG + "_Activity_Page", bFile);
    for (int i = 0; i < PAGES.length; i++)
      m_utm.setReadOnly(DIALOG + PAGES[i] + ".PartitionName", m_partitions.size() <= 1);
  }

  public void verifyChanges() throws IllegalUserDataException
  {
    // Both descriptions are held to a 50-character text limit before any command is built.
    DBU_DatabaseObject.validateTextOrComment(m_detailsDescription, 50, m_env);
    DBU_DatabaseObject.validateTextOrComment(m_partitionDescription, 50, m_env);
  }

  /** Prepare the commands for the descriptions that differ from those read. */
  public void checkForUpdates()
  {
    String file = m_dbObj.getSchemaNameObj().toClParameter() + "/" + m_dbObj.getShortNameObj().toClParameter();
    m_changeFileCMD = m_detailsDescription.equals(mBackupDetailsDescription) ? null :
      "CHGOBJD OBJ(" + file + ") OBJTYPE(*FILE) TEXT(" + clText(m_detailsDescription) + ")";
    // The member command names the partition that was read (m_backupPartitionName), and uses
    // CHGPFM for a DBU_Table and CHGLFM otherwise.
    m_changeFileMemberCMD = m_partitionDescription.equals(m_backupPartitionDescription) ? null :
      (m_dbObj instanceof DBU_Table ? "CHGPFM" : "CHGLFM") + " FILE(" + file + ") MBR(" + m_backupPartitionName + ") TEXT(" +
      clText(m_partitionDescription) + ")";
  }

  private static String clText(String s)
  {
    // Empty text becomes *BLANK; other text is quoted with inner quotes doubled, so Sales 'Q1'
    // becomes 'Sales ''Q1'''.
    return (s.length() == 0) ? "*BLANK" : "'" + s.replace("'", "''") + "'";
  }

  // ---- the partition shown (the PartitionName field of each page)

  public ValueDescriptor[] getPartitionNameList()
  {
    // Each partition name serves as both the value name and the title of its choice.
    ValueDescriptor[] vds = new ValueDescriptor[m_partitions.size()];
    for (int i = 0; i < vds.length; i++)
      vds[i] = new ValueDescriptor((String)m_partitions.elementAt(i), (String)m_partitions.elementAt(i));
    return vds;
  }

  public String getPartitionName()                 { return m_partitionName; }
  /**
   * The general page's partition field shares this value through the two delegating accessors
   * below.
   */
  public void setPartitionName(String s)           { m_partitionName = (s == null) ? "" : s.trim(); }
  public String getGeneralPartitionName()          { return getPartitionName(); }
  public void setGeneralPartitionName(String s)    { setPartitionName(s); }

  // ---- general page

  public String getDetailsDescription()            { return m_detailsDescription; }
  /**
   * Both descriptions are trimmed and null becomes "", so the comparison in checkForUpdates()
   * ignores surrounding blanks.
   */
  public void setDetailsDescription(String s)      { m_detailsDescription = (s == null) ? "" : s.trim(); }
  public String getPartitionDescription()          { return m_partitionDescription; }
  public void setPartitionDescription(String s)    { m_partitionDescription = (s == null) ? "" : s.trim(); }
  /**
   * Unlike the fields above, these values are read from the database object on each call.
   */
  public String getObjectName()                    { return m_dbObj.getLongName(); }
  public String getObjectSchema()                  { return m_dbObj.getSchema(); }
  public String getSystemName()                    { return m_dbObj.getShortName(); }
  public String getObjectType()                    { return m_dbObj.getDisplayType(m_env); }
  public String getOwner()                         { return m_owner; }

  // ---- allocation, activity and usage pages

  public String getNumberOfRows()                  { return m_numberOfRows; }
  /**
   * Each statistic is the trimmed text read by getTheData(), or "" when the partition had no
   * statistics row.
   */
  public String getDeletedRows()                   { return m_deletedRows; }
  public String getDataSize()                      { return m_dataSize; }
  public String getInsertOperations()              { return m_insertOperations; }
  public String getUpdateOperations()              { return m_updateOperations; }
  public String getDeleteOperations()              { return m_deleteOperations; }
  public String getLogicalReads()                  { return m_logicalReads; }
  public String getLastUsed()                      { return m_lastUsed; }
  public String getDaysUsed()                      { return m_daysUsed; }
  public String getLastChanged()                   { return m_lastChanged; }
  /**
   * Like the other dates, this is kept as the text returned by the query.
   */
  public String getLastSaved()                     { return m_lastSaved; }
}
