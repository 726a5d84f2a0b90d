/*
 * Supplies a list of one table's locked rows through the ListManager calls. initialize builds the
 * window data and the default columns, and open creates a LockedRowsListVector, hands it to
 * DBF_LockedRowsSPCaller and records a status. The item and column methods then read that vector
 * by index. The filter setters only feed getFilterDescription. Sorting is switched off, so items
 * keep the order the vector holds.
 */
package com.ibm.as400.opnav.dbrl;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.ListManager;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.OpenWindowData;
import com.ibm.as400.opnav.dbfunction.DBF_LockedRowsSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ccp.ICciBindable;
import com.ibm.ccp.ICciContext;

import java.text.MessageFormat;

/**
 * The window that lists the locked rows of one table (or partition). It is opened by an action
 * on the table with its window data: the selected object name holds the database, schema and
 * table names, 256 characters each, then the partition. The filters describe the table.
 */
public class LockedRowsList implements ListManager, ICciBindable
{
  /**
   * These are the status values returned by getStatus; the start value 0 means open has not run
   * yet.
   */
  private static final int STATUS_ERROR = 1;
  private static final int STATUS_OPEN = 3;
  /**
   * Column IDs are one-based positions in this array: ID 1 is LOCKED_ROWS_ROW and ID 6 is
   * LOCKED_ROWS_SCOPE. Each entry is the resource key for that column's heading.
   */
  private static final String[] COLUMNS = { "LOCKED_ROWS_ROW", "LOCKED_ROWS_JOB", "LOCKED_ROWS_USER",
                                            "LOCKED_ROWS_STATUS", "LOCKED_ROWS_REQUEST_TYPE", "LOCKED_ROWS_SCOPE" };

  private ICciContext m_context;
  private OpenWindowData m_windowData;
  private LockedRowsListVector m_rows;
  private ColumnDescriptor[] m_columns;
  private int m_status = 0;
  private String m_errorMessage = "";
  private String m_database = "";
  private String m_fileName = "";
  private String m_fileShortName = "";
  private String m_fileSchema = "";
  private String m_fileType = "";
  private String m_filePartition = "";
  private String m_fileDiskPool = "";

  public void setContext(ICciContext ctx)
  {
    m_context = ctx;
  }

  public void unsetContext()
  {
    m_context = null;
  }

  public void resetContext()
  {
    m_context = null;
  }

  public void initialize(ObjectName container)
  {
    m_windowData = new OpenWindowData("", container, m_context);
    m_columns = getDefaultColumns();
  }

  public OpenWindowData getOpenWindowDataObject()
  {
    return m_windowData;
  }

  public void setDatabaseFilter(String s)      { m_database = s; }
  public void setFileNameFilter(String s)      { m_fileName = s; }
  public void setFileShortName(String s)       { m_fileShortName = s; }
  public void setFileSchemaFilter(String s)    { m_fileSchema = s; }
  public void setFileTypeFilter(String s)      { m_fileType = s; }
  public void setFilePartitionFilter(String s) { m_filePartition = s; }
  public void setFileDiskPoolFilter(String s)  { m_fileDiskPool = s; }

  public void open()
  {
    // A missing context or a missing user context gives a null system instead of throwing.
    Object system = (m_context == null || m_context.getUserContext() == null) ? null :
                    m_context.getUserContext().getContextObject(AS400.class);
    m_rows = new LockedRowsListVector(this, system);
    // If the call fails, the status becomes STATUS_ERROR and m_rows still refers to the vector
    // created above, so getItemCount keeps working.
    try
    {
      new DBF_LockedRowsSPCaller(m_rows).getLockedRowsForTable();
      m_status = STATUS_OPEN;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Locked rows not read", e);
      m_errorMessage = e.getMessage();
      m_status = STATUS_ERROR;
    }
  }

  public void close()                        { }
  public int getStatus()                     { return m_status; }
  public String getErrorMessage()            { return m_errorMessage; }
  /**
   * This is zero before open, because m_rows is created only there.
   */
  public int getItemCount()                  { return m_rows == null ? 0 : m_rows.size(); }

  public ItemIdentifier itemAt(int index)
  {
    ItemIdentifier item = new ItemIdentifier(index);
    item.setName(((LockedRow)m_rows.elementAt(index)).getRowName());
    item.setType("LockedRow");
    return item;
  }

  public int getAttributes(ItemIdentifier item)                { return 0; }
  public String getImageFile(ItemIdentifier item, int size)    { return null; }
  public int getIconIndex(ItemIdentifier item, int size)       { return 0; }
  public ColumnDescriptor[] getColumnInfo()                    { return m_columns; }
  public void setColumnInfo(ColumnDescriptor[] columns)        { m_columns = columns; }
  public ColumnDescriptor[] getAllColumns()                    { return getDefaultColumns(); }

  public ColumnDescriptor[] getDefaultColumns()
  {
    ColumnDescriptor[] cds = new ColumnDescriptor[COLUMNS.length];
    // For each slot it passes the heading of ID i + 1, then 20, then the ID i + 1; for example, i
    // = 0 gives the row column, ID 1.
    for (int i = 0; i < cds.length; i++)
      cds[i] = new ColumnDescriptor(getColumnHeading(i + 1), 20, i + 1);
    return cds;
  }

  public String getColumnHeading(int columnID)
  {
    // This expects an ID from 1 to 6; an ID of 0 or 7 throws ArrayIndexOutOfBoundsException.
    return DBU_Environment.getDefaultString(COLUMNS[columnID - 1]);
  }

  public String getColumnData(ItemIdentifier item, int columnID)
  {
    LockedRow row = (LockedRow)m_rows.elementAt(item.getIndex());
    // Any ID outside 1 to 5 falls to the default and returns the scope, so ID 6 and unknown IDs
    // alike show the scope.
    switch (columnID)
    {
      case 1:  return row.getRowName();
      case 2:  return row.getQualifiedJobName();
      case 3:  return row.getCurrentUser();
      case 4:  return row.getLockStatus();
      case 5:  return row.getLockRequestType();
      default: return row.getScope();
    }
  }

  public Object getListObject(ObjectName name)
  {
    return null;
  }

  public String getFilterDescription()
  {
    // The format's placeholders {0} to {6} take the database, schema, name, short name, type,
    // partition and disk pool in that order; filters never set appear as empty text.
    return MessageFormat.format(DBU_Environment.getDefaultString("LOCKED_ROWS_FILTER"),
                                new Object[] { m_database, m_fileSchema, m_fileName, m_fileShortName, m_fileType, m_filePartition, m_fileDiskPool });
  }

  public void prepareToExit()                                 { }
  public boolean isSortingEnabled()                           { return false; }
  public boolean sortOnColumn(int columnID, int sortOrder)    { return false; }
  public boolean sortOnColumns(ColumnDescriptor[] columns)    { return false; }
}
