package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ColumnsAccess;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.dbutil.DBU_Database;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ccp.ICciContext;

import java.text.MessageFormat;

/** The DBFDatabasesFolderListManager represents the first level of the database
  * folder tree. When expanded it lists all currently available databases:
  * the Sysbase database, other base and secondary databases, independent ASP
  * databases and remote databases.
  */

public class DBFDatabasesFolderListManager implements DBU_ListManager
{
  /**
   * Key under which ColumnsAccess stores this list's column preferences. Every instance shares it,
   * so column choices and widths apply to every Databases folder list.
   */
  private static final String LIST_TYPE       = "DatabasesFolder";
  private static final int NAME_COLUMN_ID        = 1;
  private static final int TYPE_COLUMN_ID        = 2;
  private static final int STATUS_COLUMN_ID      = 3;
  private static final int DESCRIPTION_COLUMN_ID = 4;
  private static final int ALIAS_COLUMN_ID       = 5;

  private ObjectName m_containerName = null;   // ObjectName of our root container
  private String m_displayName = "";           // Display name of our container, used in trace output
  private DBU_DatabaseObjectList m_databases;  // List of the databases we contain
  private ICciContext m_cciContext;                 // CCI Context object
  private ItemIdentifier[] m_items;            // Item identifiers for folder tree
  /**
   * Set to false by open() when more than one available database is found. Only a close() that is
   * not part of a sort sets it back to true.
   */
  private boolean m_bAutoExpandSysbase = true; // Auto expand flag for children

  /**
   * Status values used here: 4 after close(), 3 after a successful open(), 1 after a failure in
   * initialize() or open().
   */
  private int m_listStatus = 4;                    // Status of this list manager (closed)
  private String m_errorMessage = null;            // Associated error message
  private ColumnDescriptor[] m_columnInfo = null;  // List manager column headings
  // The following member variables are special flags used
  // from open to close to maintain attribute information across openings
  // in case we are opening to perform a sort.
  private boolean m_bOpenDueToSortRequest = false; // SPECIAL: So the close knows
                                                   // we are opening for a sort 
                                                   // and to preserve all info.
  private boolean m_bPreserveSortOrder = false;    // SPECIAL: So the open will
                                                   // sort when re-opening.
  private int     m_sortOrder = 1;
                                                   // SPECIAL: Sort order before
                                                   // closing the list manager,
                                                   // so we can restore the sort
                                                   // upon re-opening.
  private ColumnDescriptor[] m_sortColumns = null; // Columns involved in the
                                                   // sort
  private DBU_Environment m_env = null; // Environment object for this session

  /** Initializes this list manager given the object name of the container
    * whose contents this list shows.  Errors are reported through the list
    * status and the error message.
    */
  public void initialize(ObjectName containerName)
  {
    // setContext() must have run first, because m_cciContext feeds both the environment and
    // ColumnsAccess below.
    try
    {
      // Setup our container information
      m_containerName = containerName;
      m_displayName = m_containerName.getDisplayName();
      // Get an environment used to make this list
      m_env = new DBU_Environment(m_cciContext, null, true, true, null);

      // Initialize the Column descriptor array with user preferred column info
      ColumnsAccess columnsAccess = new ColumnsAccess(LIST_TYPE, m_cciContext);
      // m_env must already exist here, because getColumnHeading(), used below and by
      // getDefaultColumns(), reads its translated strings.
      m_columnInfo = columnsAccess.getColumnsInformation();
      // Lets make sure we end up with some column information
      if (m_columnInfo == null)
        m_columnInfo = getDefaultColumns();
      else
      { // The headings from ColumnAccess are not translated, so translate them
        // Stored headings are replaced by column ID. An ID with no known heading gets an empty
        // string.
        for (int i = 0; i < m_columnInfo.length; i++)
          m_columnInfo[i].setHeading(getColumnHeading(m_columnInfo[i].getID()));
      }
      // Initialize a default set of sort columns, which is reported when the
      // sorting column info is queried.  Initially, the only sort column
      // is the Name column.
      m_sortColumns = new ColumnDescriptor[1];
      // An ascending sort on Name is what getSortingColumnInfo() reports until a sort is
      // requested.
      m_sortColumns[0] = new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID),
                                              25,
                                              NAME_COLUMN_ID); 
    }
    catch (Exception e)
    {
      m_listStatus = 1;
      DBU_Tools.trace("Error initializing Databases folder list", e);
      // A fresh environment is built instead of using m_env, which is still null if the failure
      // happened before or while it was created.
      m_errorMessage = MessageFormat.format(
        new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"),
        e.getMessage());
    }
  }    

  /** Called after initialize() to load the list of databases and build the
    * item identifiers.  On error the list status and error message are set.
    */
  public void open()
  { 
    // Only an already open list returns early. Status 1 or 4 goes on to load.
    if (m_listStatus == 3) return;
    try
    {
      // If the "open" call was not the result of wanting to sort, then load
      // the list and, if a sort was requested before, sort it the same way.
      // If we are simply opening due to a sort request, keep the list as it is.
      if (!m_bOpenDueToSortRequest)
      {
        // The list is reloaded only here. A sort-driven open reuses the list that was sorted
        // before the matching close().
        m_databases = DBU_DatabaseObjectList.getDatabaseList(m_env, null, false);
        // Reapplies the last requested sort to the freshly loaded list. A single column goes
        // through sortOnColumn() so its order is kept. More columns go through sortOnColumns(),
        // which only sorts ascending.
        if (m_bPreserveSortOrder)
        {
          if (m_sortColumns.length == 1)
            sortOnColumn(m_sortColumns[0].getID(),m_sortOrder);
          else
            sortOnColumns(m_sortColumns);
        }
      }
    }
    catch (Exception e) 
    { 
      m_listStatus = 1;
      DBU_Tools.trace("Error initializing Databases folder list",e);
      m_errorMessage = MessageFormat.format(
        ((m_env != null) ? m_env : new DBU_Environment(m_cciContext)).getString("ERROR_INITIALIZING_LIST"),
        e.getMessage());
      return;
    }
    // Everything was ok get the list size and convert children to item
    // identifiers; save database type information in the item ids.
    int nDatabases = m_databases.size();
    // Counts the sysbase plus every available base or secondary database. For example, a sysbase
    // and one available secondary give 2, which turns auto expand off.
    int nSysbaseDatabases = 0; // number of available sysbase and base/secondary databases found
    DBU_Database db = null;
    // Items are rebuilt on every successful open, including a sort-driven one. So item i always
    // refers to element i of the current, possibly sorted, m_databases, which getColumnData()
    // relies on.
    m_items = new ItemIdentifier[nDatabases];
    for (int i = 0; i < nDatabases; i++)
    {
      db = (DBU_Database)m_databases.elementAt(i);
      m_items[i] = new ItemIdentifier(i);
      m_items[i].setName(db.getDisplayName(m_env));
      if (db.getIsSysbase())
      {
        m_items[i].setType("SysbaseDatabaseFolder");
        nSysbaseDatabases++;
      }
      else
      {
        int nodeType = db.getTypeValue();
        // Type values: 1 and 2 base and secondary databases, 3 IASP, 4 remote
        if ((nodeType == 1) ||
            (nodeType == 2))
        {
          // A base or secondary database that is not AVAILABLE gets the varied-off IASP type. It
          // therefore shows that icon and stays a leaf.
          if (db.getStatus().equals("AVAILABLE"))
          {
            m_items[i].setType("DatabaseFolder");
            nSysbaseDatabases++;
          }
          else
            m_items[i].setType("VariedOffIASPDatabase");
        }
        else if (nodeType == 3)
        {
          // Any IASP status other than VARYOFF is shown as switched.
          if (db.getStatus().equals("VARYOFF"))
            m_items[i].setType("VariedOffIASPDatabase");
          else
            m_items[i].setType("SwitchedIASPDatabase");
        }
        else if (nodeType == 4)
          m_items[i].setType("RemoteDatabase");
        else
          m_items[i].setType("UnknownDatabase");
      }
    }

    // Only auto expand the sysbase folder when there is at most one
    // available database.
    if (nSysbaseDatabases > 1)
      m_bAutoExpandSysbase = false;
    // Must be cleared after the sorting above, because sortOnColumn() and sortOnColumns() set it.
    // If left set, the next close() would keep the list and the next open() would skip reloading.
    m_bOpenDueToSortRequest = false;
    m_listStatus = 3;
  }
  
  /** Return descriptive text that explains the cause of a list manager error.
    * The message is cleared once it has been returned.
    */
  public String getErrorMessage()
  {
    // Reading the message clears it, so a second call returns an empty string until a new error
    // occurs.
    String msg = ((m_errorMessage == null) ? "" : m_errorMessage);
    m_errorMessage = null;
    return msg;
  }

  /** Return the current status of this list.
    */
  public int getStatus()
  {
    return m_listStatus;
  }

  /** Return the number of databases in the list.
    */
  public int getItemCount()
  {
    // Counts m_databases, which has the same length as m_items after a successful open.
    return m_databases.size();
  }

  /** Called by the console to get the item at index i.
    */
  public ItemIdentifier itemAt(int i)
  {
    return m_items[i];
  }

  /** Get the attributes for the specified item.
    * @param item an ItemIdentifier for which attributes are to be obtained.
    */
  public int getAttributes(ItemIdentifier item)
  {
    //
    // Make a leaf node the default
    //
    int attrs = 128;
    //
    // The sysbase folder may be auto expanded
    //
    if (item.getType().equals("SysbaseDatabaseFolder")) {
      // The flag is read at query time, so it reflects the database count from the latest open.
      if (m_bAutoExpandSysbase)
        attrs = -1610612096; // Folder with children, auto expanded
      else
        attrs = -1610612608; // Folder with children
    }
    //
    // Any other available database is a folder with children
    //
    else if (item.getType().equals("DatabaseFolder"))
    {
      attrs = -1610612608;
    }
    // Every other type, including varied-off, switched, remote and unknown databases, keeps the
    // leaf value 128.
    return attrs;
  }

  /** Return the icon that should be used for this object.
    */
  public String getImageFile(ItemIdentifier item, int attributes)
  {
    return DBU_Tools.getIconPathForDBObject(item.getType(), null);
  }

  /** Return the icon index for this object based on its type.
    */
  public int getIconIndex(ItemIdentifier item, int attributes)
  {
    String itemType = item.getType();
    if (itemType.equals("SysbaseDatabaseFolder"))
      return 34; // System databases container icon
    else if (itemType.equals("DatabaseFolder"))
      return 7; // Base Database Container icon
    else if (itemType.equals("VariedOffIASPDatabase"))
      return 25; // Varied off IASP icon
    else if (itemType.equals("SwitchedIASPDatabase"))
      return 26; // Switched IASP icon
    else if (itemType.equals("RemoteDatabase"))
      return 8; // Remote database icon
    else
      return 27; // Unknown database icon
  }

  /** Return a column descriptor for each column contained in the list view. 
    */
  public ColumnDescriptor[] getColumnInfo()
  {
    return m_columnInfo;
  }

  /** This request is made by the console to change the columns being displayed
    * in the list view by the user.  The new columns are also stored as the
    * user's preferred columns.
    * @param columns Information describing the current displayed columns.
    */
  public void setColumnInfo(ColumnDescriptor[] columns)
  { 
    // close() writes m_columnInfo back again, so whatever is set last is what stays stored.
    m_columnInfo = columns;
    ColumnsAccess columnsAccess = new ColumnsAccess(LIST_TYPE, m_cciContext);
    columnsAccess.setColumnsInformation(columns);
  }

  /** Return a column descriptor for all the columns that can be displayed in
    * this list view, with widths taken from the stored column information.
    */
  public ColumnDescriptor[] getAllColumns()
  {
    // The full list is the four default columns plus Alias, five in all. Alias appears only here.
    ColumnDescriptor[] defaultColumns = getDefaultColumns();
    ColumnDescriptor[] allColumns = 
      new ColumnDescriptor[defaultColumns.length+1];
    // Include all the default columns
    for (int i = 0; i < defaultColumns.length; i++)
    {
      allColumns[i] = defaultColumns[i];
    }
    // Add the one extra column we don't show by default
    allColumns[defaultColumns.length] = 
      new ColumnDescriptor(getColumnHeading(ALIAS_COLUMN_ID), 20, ALIAS_COLUMN_ID);
    // Update the column widths based on what the user stored
    ColumnsAccess columnsAccess = 
      new ColumnsAccess(LIST_TYPE, m_cciContext);
    ColumnDescriptor[] storedColumns = 
      columnsAccess.getColumnsInformation();
    // Stored widths override the defaults by matching column ID. Stored IDs not in this list are
    // ignored, and with no stored info the defaults remain.
    if (storedColumns != null)
    {
      for (int i = 0; i < allColumns.length; i++)
      {
        for (int j = 0; j < storedColumns.length; j++)
        {
          if (allColumns[i].getID() == storedColumns[j].getID())
            allColumns[i].setDefaultWidth(storedColumns[j].getDefaultWidth());
        }
      }
    }
    return allColumns;
  }

  /** Return a column descriptor for the columns that are displayed by default.
    */
  public ColumnDescriptor[] getDefaultColumns()
  {
    ColumnDescriptor[] defaultColumns =
      new ColumnDescriptor[4];
    // Include all the default columns
    defaultColumns[0] = 
      new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID), 35, NAME_COLUMN_ID);
    defaultColumns[1] = 
      new ColumnDescriptor(getColumnHeading(TYPE_COLUMN_ID), 10, TYPE_COLUMN_ID);
    defaultColumns[2] = 
      new ColumnDescriptor(getColumnHeading(STATUS_COLUMN_ID), 10, STATUS_COLUMN_ID);
    defaultColumns[3] = 
      new ColumnDescriptor(getColumnHeading(DESCRIPTION_COLUMN_ID), 35, DESCRIPTION_COLUMN_ID);
    return defaultColumns;
  }

  /** Fill in the values for a row given its item identifier and a column
    * identifier
    * @param item item identifier containing an index
    * @param columnID a token for a known column in the column table
    */
  public String getColumnData(ItemIdentifier item, int columnID)
  {
    String data = "";
    // The item index is a position in m_databases and is valid only while the list from the last
    // open is in place.
    DBU_Database db = (DBU_Database)m_databases.elementAt(item.getIndex());
    switch (columnID)
    {
      case NAME_COLUMN_ID:
        data = db.getDisplayName(m_env);
        break;
      case TYPE_COLUMN_ID:
        data = db.getDisplayType(m_env);
        break;
      case STATUS_COLUMN_ID:
        data = db.getDisplayStatus(m_env);
        break;
      case DESCRIPTION_COLUMN_ID:
        data = db.getText();
        break;
      case ALIAS_COLUMN_ID:
        data = db.getAlias();
        break;
      default:
        // An unknown column yields visible text rather than an exception.
        data = "Invalid column ID: " + columnID;
    }
    return data;
  }

  /** Return the translated heading for this column ID.
    * @param columnID a token for a known column in the column table
    */
  public String getColumnHeading(int columnID)
  {
    switch (columnID)
    {
      case NAME_COLUMN_ID:
        return m_env.getString("NAME");
      case TYPE_COLUMN_ID:
        return m_env.getString("TYPE");
      case STATUS_COLUMN_ID:
        return m_env.getString("STATUS");
      case DESCRIPTION_COLUMN_ID:
        return m_env.getString("TEXT");
      case ALIAS_COLUMN_ID:
        return m_env.getString("ALIAS_NAME_COLUMN_HEADING");
      default:
        return "";
    }
  }

  /** Return the database object for the given object name, or null if the
    * index is out of range or cannot be obtained.
    */
  public Object getListObject(ObjectName objName)
  {
    try
    {
      int index = objName.getObjectIndex();
      // An index outside the current list gives null instead of an exception.
      if ((index < 0) || (index >= m_databases.size()))
        return null;
      else
        return m_databases.elementAt(index);
    }
    catch (ObjectNameException e)
    {
      DBU_Tools.trace("get list object problems for DatabasesFolder", e);
      return null;
    }    
  }

  /** Return the list header text containing the database name.
    */
  public String getFilterDescription()
  {
    return DBU_Tools.formatListHeaderWithDatabaseName(m_containerName, null, m_env);
  }

  /** Deletes its internal data used to respond to the list.
    */
  public void close()
  {
    // If we are not closing a list to sort it, then reset our attributes,
    // otherwise preserve the attribues for the next open call (sort-related)
    // that should follow the close
    if (!m_bOpenDueToSortRequest)
    {
      m_bAutoExpandSysbase = true;
      // m_databases is still null if open() never loaded it.
      if (m_databases != null)
      {
        m_databases.removeAllElements();
        m_databases = null;
      }
    }
    // Whatever the reason for the open, update the preferred column list
    ColumnsAccess columnsAccess = new ColumnsAccess(LIST_TYPE, m_cciContext);
    columnsAccess.setColumnsInformation(m_columnInfo);
    
    // Status 4 also lets the open() that follows a sort get past its early return.
    m_listStatus = 4;
  }

  public void prepareToExit()
  {
  }

  /** Return whether or not this list supports sorted columns.
    */
  public boolean isSortingEnabled()
  {
    return true;
  }
    
  /** Sort the list on a single column.
    * @param columnID a token for the column to be used as the sorting key
    * @param sortOrder 1 for ascending, otherwise descending
    */
  public boolean sortOnColumn(int columnID, int sortOrder)
  {
    m_bOpenDueToSortRequest = true; // See special variable defn for explanation
    // Tells open() to reapply this sort whenever it reloads the list.
    m_bPreserveSortOrder = true;
    m_sortColumns = new ColumnDescriptor[1];
    m_sortColumns[0] = 
      new ColumnDescriptor(getColumnHeading(columnID),15,columnID);
    m_sortOrder = sortOrder;
    // Save the info so we can maintain the sort order through close/open
    DBU_Tools.trace("Sorting " + m_displayName + " by: " + 
                    m_sortColumns[0].getHeading() + " (" +
                    ((m_sortOrder == 1) ? 
                    "Ascending" : "Descending") + ")");
    // The result is not assigned, so the reordering lives in m_databases itself. m_items follows
    // it only after the next open rebuilds them.
    DBF_Sorter.sort
      (
        m_databases,
        DBF_Sorter.makeCollationKey(this,columnID),
        ((sortOrder == 1) ? 
          DBF_Sorter.ASCENDING : DBF_Sorter.DESCENDING)
      );
    return true;
  }

  /** Return the columns upon which the list is sorted.
    */
  public ColumnDescriptor[] getSortingColumnInfo()
  {
    return m_sortColumns;
  }

  /** Sort the list in ascending order on the given columns.
    * @param columns an array of column descriptors in order of sorting
    *      priority.
    */
  public boolean sortOnColumns(ColumnDescriptor[] columns)
  {
    m_bOpenDueToSortRequest = true; // See special variable defn for explanation
    // Tells open() to reapply this sort whenever it reloads the list.
    m_bPreserveSortOrder = true;
    // Multi-column sorts are always ascending, so the stored order is reset to match.
    m_sortOrder = 1;
    // The caller's array is kept as is and is also what getSortingColumnInfo() returns.
    m_sortColumns = columns;
    // Save the info so we can maintain the sort order through close/open
    String sorts = ""; // Trace info
    for (int i = 0; i < m_sortColumns.length; i++)
      sorts += ((i > 0) ? ", " : "") + m_sortColumns[i].getHeading();
    DBU_Tools.trace("Sorting " + m_displayName + " by: " + sorts); // Trace info
    DBF_Sorter.sort
      (
        m_databases,
        DBF_Sorter.makeCollationKey(this,columns),
        DBF_Sorter.ASCENDING
      );
    return true;
  }

  public void resetContext()
  {
    // No thread local information used
  }

  public void unsetContext()
  {
  }

  /** Sets the CCI context used by this list manager.
   */   
  public void setContext(ICciContext cciContext)
  {
    m_cciContext = cciContext;
  }

  private static String getCopyright() {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }

}
