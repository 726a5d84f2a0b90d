/*
 * Builds the item list for one navigator folder: either the objects of a schema, by folder type,
 * or the saved maps of a database folder. initialize derives the schema, environment and column
 * layout from the container name, and needs setContext to have been called first. open loads the
 * objects into m_objects and re-applies any saved sort, then sets the status that the other
 * methods report. itemAt, getColumnData, getImageFile and getListObject all read m_objects by
 * index. The sort methods sort the loaded list and set a flag, so the next open keeps that list
 * instead of reloading it.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ColumnsAccess;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.Monitor;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.dbnav.DBN_DBNavigatorStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_ObjectNameHelpers;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingTools;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ccp.ICciContext;

import java.text.MessageFormat;

/**
 * Lists the objects of one folder of a schema (TablesFolder, ViewsFolder, IndexesFolder,
 * AliasesFolder, ConstraintsFolder, TriggersFolder, SequencesFolder, TypesFolder,
 * FunctionsFolder, ProceduresFolder, JournalsFolder, ReceiversFolder, SQLPackagesFolder, or all
 * of them for AllObjectsFolder).  The container is the folder, inside a schema folder;
 * getListObject gives the DBU_DatabaseObject of an item.
 * The database's DatabaseNavigatorFolder lists its saved maps (DBN_MapObject) the same way.
 */
public class DBFMasterListManager implements DBU_ListManager
{
  /**
   * Key under which ColumnsAccess reads and saves the column layout; every folder type handled
   * here shares this one layout.
   */
  private static final String LIST_TYPE = "MasterFolder";

  /**
   * These ids are used both in the column descriptors and in the switches of getColumnHeading and
   * getColumnData, so restored descriptors must carry these same values.
   */
  private static final int NAME_COLUMN_ID        = 1;
  private static final int TYPE_COLUMN_ID        = 2;
  private static final int TEXT_COLUMN_ID        = 3;
  private static final int OWNER_COLUMN_ID       = 4;
  private static final int SYSTEM_NAME_COLUMN_ID = 5;

  /** Folder types and what they list (for AllObjectsFolder: all in this order) */
  private static final String[] FOLDERS = {
    "TablesFolder", "ViewsFolder", "IndexesFolder", "AliasesFolder", "ConstraintsFolder", "TriggersFolder",
    "SequencesFolder", "TypesFolder", "FunctionsFolder", "ProceduresFolder", "JournalsFolder", "ReceiversFolder", "SQLPackagesFolder"
  };

  /**
   * Must be set through setContext before initialize, which builds the environment and
   * ColumnsAccess from it.
   */
  private ICciContext m_cciContext;
  private ObjectName  m_containerName;
  private String      m_folderType = "";
  /**
   * Null when the container name yields no schema; open then fails unless the folder is
   * DatabaseNavigatorFolder.
   */
  private String      m_schema;
  private DBU_Environment m_env;
  /**
   * Starts empty, so getItemCount returns 0 before a successful open; it is replaced only when a
   * load fully succeeds.
   */
  private DBU_DatabaseObjectList m_objects = new DBU_DatabaseObjectList();
  /**
   * 4 at start and after close, 3 after a successful open, 1 after any failure; 1 is kept, because
   * open returns early on it and close does not reset it.
   */
  private int         m_listStatus = 4;
  private String      m_errorMessage = "";
  private ColumnDescriptor[] m_columnInfo;
  /**
   * Null until a sort is requested; once set, every real reload in open sorts by these columns
   * again.
   */
  private ColumnDescriptor[] m_sortColumns;
  private int         m_sortOrder = DBF_Sorter.ASCENDING;
  /**
   * Set by the sort methods so that the next open only clears it and reports status 3, keeping the
   * sorted list without reloading.
   */
  private boolean     m_bOpenDueToSortRequest = false;

  public DBFMasterListManager()
  {
  }

  public void initialize(ObjectName containerName)
  {
    try
    {
      m_containerName = containerName;
      m_folderType = containerName.getObjectType();
      m_schema = DBU_Tools.getSchemaNameFromObjectName(containerName);
      m_env = new DBU_Environment(m_cciContext, DBU_Tools.getDatabaseFromDatabasesList(containerName), true, true, null);
      m_columnInfo = new ColumnsAccess(LIST_TYPE, m_cciContext).getColumnsInformation();
      // With no saved layout the five default columns are used; otherwise headings are recomputed
      // from the stored ids rather than taken from stored data.
      if (m_columnInfo == null)
        m_columnInfo = getDefaultColumns();
      else
        for (int i = 0; i < m_columnInfo.length; i++)
          m_columnInfo[i].setHeading(getColumnHeading(m_columnInfo[i].getID()));
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Error initializing the list of " + containerName, e);
      m_listStatus = 1;
      // A fresh environment is built for the message because m_env may not have been assigned when
      // the failure happened.
      m_errorMessage = MessageFormat.format(new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"), new Object[] { e.getMessage() });
    }
  }

  public void open()
  {
    if (m_listStatus == 1)
      return;
    if (m_bOpenDueToSortRequest)
    {
      m_bOpenDueToSortRequest = false;
      m_listStatus = 3;
      return;
    }
    try
    {
      // The maps folder needs no schema; its list starts with the maps and matches no FOLDERS
      // entry, which is why bKnown starts true for it.
      boolean bMaps = m_folderType.equals("DatabaseNavigatorFolder");
      if (m_schema == null && !bMaps)
        throw new Exception(MessageFormat.format(m_env.getString("OBJECT_NOT_FOUND"), new Object[] { m_containerName.toString() }));
      DBU_DatabaseObjectList list = bMaps ? new DBN_DBNavigatorStoredProcedureCaller(m_env, this).getMapList() : new DBU_DatabaseObjectList();
      DBU_SystemIdentifier schema = bMaps ? null : DBU_NamingTools.getSchemaShortNameFromServer(m_schema, m_env);
      boolean bKnown = bMaps;
      // A single folder type matches one entry; AllObjectsFolder matches every entry, so all
      // thirteen lists are appended in FOLDERS order.
      for (int i = 0; i < FOLDERS.length; i++)
        if (m_folderType.equals(FOLDERS[i]) || m_folderType.equals("AllObjectsFolder"))
        {
          list.append(load(FOLDERS[i], schema));
          bKnown = true;
        }
      // A folder type outside FOLDERS, other than the two special ones, loads nothing and is
      // reported as an error.
      if (!bKnown)
        throw new Exception(MessageFormat.format(m_env.getString("FOLDER_NOT_LISTED"), new Object[] { m_folderType }));
      // Assigned only after every load succeeded, so a failure leaves the previously shown list in
      // place.
      m_objects = list;
      // Re-applies the last requested sort; after sortOnColumns the order is always ascending.
      if (m_sortColumns != null)
        DBF_Sorter.sort(m_objects, DBF_Sorter.makeCollationKey(this, m_sortColumns), m_sortOrder);
      m_listStatus = 3;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Error opening the list of " + m_containerName, e);
      m_listStatus = 1;
      m_errorMessage = MessageFormat.format(m_env.getString("ERROR_INITIALIZING_LIST"), new Object[] { e.getMessage() });
    }
  }

  /** The objects of one folder type of the schema (its system name). */
  private DBU_DatabaseObjectList load(String folder, DBU_SystemIdentifier schema) throws Exception
  {
    if (folder.equals("TablesFolder"))      return DBU_DatabaseObjectList.getTableList(m_env, null, schema);
    if (folder.equals("ViewsFolder"))       return DBU_DatabaseObjectList.getViewList(m_env, null, schema);
    // Index, trigger, sequence, type, function, journal, receiver, package and procedure lists
    // take the schema's display string instead of the identifier itself.
    if (folder.equals("IndexesFolder"))     return DBU_DatabaseObjectList.getIndexList(m_env, null, null, null, schema.toDisplay());
    if (folder.equals("AliasesFolder"))     return DBU_DatabaseObjectList.getAliasList(m_env, null, null, schema, null);
    if (folder.equals("ConstraintsFolder")) return DBU_DatabaseObjectList.getConstraintList(m_env, null, null, null, schema, null, null, false);
    if (folder.equals("TriggersFolder"))    return DBU_DatabaseObjectList.getSchemaObjectList(m_env, schema.toDisplay(), "TRIGGER");
    if (folder.equals("SequencesFolder"))   return DBU_DatabaseObjectList.getSchemaObjectList(m_env, schema.toDisplay(), "SEQUENCE");
    if (folder.equals("TypesFolder"))       return DBU_DatabaseObjectList.getSchemaObjectList(m_env, schema.toDisplay(), "DISTINCT");
    if (folder.equals("FunctionsFolder"))   return DBU_DatabaseObjectList.getSchemaObjectList(m_env, schema.toDisplay(), "FU");
    if (folder.equals("JournalsFolder"))    return DBU_DatabaseObjectList.getJournalList(m_env, schema.toDisplay(), null, null);
    if (folder.equals("ReceiversFolder"))   return DBU_DatabaseObjectList.getSchemaObjectList(m_env, schema.toDisplay(), "JOURNAL RECEIVER");
    if (folder.equals("SQLPackagesFolder")) return DBU_DatabaseObjectList.getSchemaObjectList(m_env, schema.toDisplay(), "PACKAGE");
    // Any unmatched folder name ends here; from open, only ProceduresFolder reaches this line.
    return DBU_DatabaseObjectList.getSchemaObjectList(m_env, schema.toDisplay(), "PR");
  }

  public void close()
  {
    // The column layout is saved on every close, even after a failure.
    new ColumnsAccess(LIST_TYPE, m_cciContext).setColumnsInformation(m_columnInfo);
    if (m_listStatus != 1)
      m_listStatus = 4;
  }

  public int getStatus()
  {
    return m_listStatus;
  }

  /** The error text of the last failure, once. */
  public String getErrorMessage()
  {
    // Reading the message clears it, so a second call returns "".
    String s = m_errorMessage;
    m_errorMessage = "";
    return s;
  }

  public int getItemCount()
  {
    return m_objects.size();
  }

  public ItemIdentifier itemAt(int index)
  {
    // The index must lie in 0 to getItemCount()-1 and refers to the current order of m_objects;
    // the item keeps it so later calls can find the same object.
    DBU_DatabaseObject o = m_objects.getDBObjectAt(index);
    ItemIdentifier item = new ItemIdentifier(index);
    item.setName(o.getDisplayName(m_env));
    item.setType(DBU_ObjectNameHelpers.getItemTypeForObject(o));
    return item;
  }

  public int getAttributes(ItemIdentifier item)
  {
    return 128;
  }

  public String getImageFile(ItemIdentifier item, int size)
  {
    // The icon depends on the item type and on the object found at the item's index.
    return DBU_Tools.getIconPathForDBObject(item.getType(), m_objects.getDBObjectAt(item.getIndex()));
  }

  public int getIconIndex(ItemIdentifier item, int size)
  {
    return 0;
  }

  public ColumnDescriptor[] getColumnInfo()
  {
    return m_columnInfo;
  }

  public void setColumnInfo(ColumnDescriptor[] cols)
  {
    m_columnInfo = cols;
    // The layout is saved at once, as well as on close.
    new ColumnsAccess(LIST_TYPE, m_cciContext).setColumnsInformation(cols);
  }

  public ColumnDescriptor[] getAllColumns()
  {
    // Every available column is also a default column, so both lists are the same five.
    return getDefaultColumns();
  }

  public ColumnDescriptor[] getDefaultColumns()
  {
    int[] ids = { NAME_COLUMN_ID, TYPE_COLUMN_ID, TEXT_COLUMN_ID, OWNER_COLUMN_ID, SYSTEM_NAME_COLUMN_ID };
    // Widths pair with ids by position, so the name column is 30 wide and the short-name column
    // 12.
    int[] widths = { 30, 20, 40, 12, 12 };
    ColumnDescriptor[] cols = new ColumnDescriptor[ids.length];
    for (int i = 0; i < ids.length; i++)
      cols[i] = new ColumnDescriptor(getColumnHeading(ids[i]), widths[i], ids[i]);
    return cols;
  }

  public String getColumnHeading(int id)
  {
    // Falls back to a fresh environment so headings can be built before initialize has set m_env,
    // for example from getDefaultColumns; the context must already be set.
    DBU_Environment env = (m_env != null) ? m_env : new DBU_Environment(m_cciContext);
    switch (id)
    {
      case NAME_COLUMN_ID:        return env.getString("NAME");
      case TYPE_COLUMN_ID:        return env.getString("TYPE");
      case TEXT_COLUMN_ID:        return env.getString("TEXT");
      case OWNER_COLUMN_ID:       return env.getString("OWNER");
      case SYSTEM_NAME_COLUMN_ID: return env.getString("SHORT_NAME");
      default:                    return "";
    }
  }

  public String getColumnData(ItemIdentifier item, int id)
  {
    DBU_DatabaseObject o = m_objects.getDBObjectAt(item.getIndex());
    String s;
    switch (id)
    {
      case NAME_COLUMN_ID:        s = o.getDisplayName(m_env); break;
      case TYPE_COLUMN_ID:        s = o.getDisplayType(m_env); break;
      case TEXT_COLUMN_ID:        s = o.getText(); break;
      case OWNER_COLUMN_ID:       s = o.getOwner(); break;
      case SYSTEM_NAME_COLUMN_ID: s = o.getShortName(); break;
      default:                    s = "";
    }
    // Null object fields are shown as empty cells.
    return (s == null) ? "" : s;
  }

  /** The DBU_DatabaseObject of the item an object name names. */
  public Object getListObject(ObjectName name)
  {
    try
    {
      // The object index carried in the name selects the element; a name without a usable index is
      // logged and yields null.
      return m_objects.elementAt(name.getObjectIndex());
    }
    catch (ObjectNameException e)
    {
      Monitor.logThrowable(e);
      return null;
    }
  }

  public String getFilterDescription()
  {
    return DBU_Tools.formatListHeaderWithDatabaseName(m_containerName, m_schema, m_env);
  }

  public void prepareToExit()
  {
  }

  public boolean isSortingEnabled()
  {
    return true;
  }

  public boolean sortOnColumn(int id, int order)
  {
    m_bOpenDueToSortRequest = true;
    // A one-column record with width 15 is kept so that a later reload in open sorts by the same
    // column.
    m_sortColumns = new ColumnDescriptor[] { new ColumnDescriptor(getColumnHeading(id), 15, id) };
    // Order 1 gives ascending; any other value gives descending.
    m_sortOrder = (order == 1) ? DBF_Sorter.ASCENDING : DBF_Sorter.DESCENDING;
    DBF_Sorter.sort(m_objects, DBF_Sorter.makeCollationKey(this, id), m_sortOrder);
    return true;
  }

  public boolean sortOnColumns(ColumnDescriptor[] cols)
  {
    m_bOpenDueToSortRequest = true;
    m_sortColumns = cols;
    // A multi-column sort is always ascending, and the reload in open keeps that order.
    m_sortOrder = DBF_Sorter.ASCENDING;
    DBF_Sorter.sort(m_objects, DBF_Sorter.makeCollationKey(this, cols), m_sortOrder);
    return true;
  }

  public ColumnDescriptor[] getSortingColumnInfo()
  {
    return m_sortColumns;
  }

  public void setContext(ICciContext ctx)
  {
    m_cciContext = ctx;
  }

  public void unsetContext()
  {
  }

  public void resetContext()
  {
  }
}
