package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ColumnsAccess;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.Monitor;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ccp.ICciContext;

import java.text.MessageFormat;

/** The LocalDatabaseFolderListManager represents the per database subfolder      *
  * of the database tree.  When expanded it lists the subfolders under the       *
  * database folder: Schemas, Database Navigator maps, SQL performance monitors, *
  * SQL plan cache and transactions.                                             *
  */

public class DBFLocalDatabaseFolderListManager implements DBU_ListManager
{
  private static final int NAME_COLUMN_ID        =  1;
  private static final int DESCRIPTION_COLUMN_ID =  2;

  private ObjectName m_containerName = null;   // ObjectName of the database container that this is a child of
  /**
   * Set from the container's object type in initialize(). Column preferences are stored and read
   * under this key.
   */
  private String m_listType = null;            // List type used to code this list's column info
  /**
   * Status values used here: 4 after close(), 3 after a successful open(), 1 after a failure. Once
   * at 1, open() returns early and the status stays 1.
   */
  private int    m_listStatus = 4;             // Status of this list manager (closed)
                                               
  /**
   * Starts at 0 and is only increased in initialize(). It sizes both arrays and is the reported
   * item count.
   */
  private int    m_nItems;                     // Count of subfolders
  private ItemIdentifier[] m_subFolders;       // List of subfolders under a database folder
  private String[] m_descriptions;             // Description text for each subfolder
    
  private String m_errorMessage = null;        // Associated error message
  private ColumnDescriptor[] m_columnInfo = null; // List manager column headings

  private DBU_Environment m_env = null;        // Environment object for this session

  private ICciContext m_cciContext;

  /** Initializes this list manager given the object name of the database       *
    * container.  The subfolders shown depend on the user's authority and the   *
    * release of the system.  Errors are reported through the list status and   *
    * the error message.                                                         *
    */
  public void initialize(ObjectName containerName)
  {
    // setContext() must have run first, because the environments and ColumnsAccess below use
    // m_cciContext.
    try {
      // Setup our container information
      m_containerName = containerName;
      m_listType      = m_containerName.getObjectType();
      
      // Make an environment used to make all of this data
      m_env = new DBU_Environment(m_cciContext,DBU_Tools.getDatabaseFromDatabasesList(m_containerName),
                                  true, true, null);

      // Determine authority of the user before displaying the folders
      boolean bAuthSchemas            = m_env.isUserAuthorizedToFolder("QIBM_XD1_OPNAV_DBLIBS");
      boolean bAuthNavigator          = m_env.isUserAuthorizedToFolder("QIBM_XE1_OPNAV_DBNAV");
      boolean bAuthPerformanceMonitor = m_env.isUserAuthorizedToFolder("QIBM_XE1_OPNAV_DBSQLPM");
      boolean bAuthTransaction        = m_env.isUserAuthorizedToFolder("QIBM_XE1_OPNAV_DBXACT");
      boolean bAuthPlanCache          = m_env.isUserAuthorizedToFolder("QIBM_XE1_OPNAV_DBSQLPCS");

      // Count the subfolders the user is authorized to and the system supports
      if (bAuthSchemas)
        m_nItems++;
      // Each condition here must match the one that adds the folder below; otherwise the arrays
      // come out too short or end with null entries. The plan cache test only needs V5R4M0,
      // because both plan cache branches below need at least that level.
      if (m_env.atVRMOrHigher(DBU_Constants.V5R1M0) && bAuthNavigator)
        m_nItems++;
      // For example, a user authorized to all five folders at V5R2M0 gets four items: schemas,
      // navigator maps, performance monitors and transactions.
      if (bAuthPerformanceMonitor)
        m_nItems++;
      if (m_env.atVRMOrHigher(DBU_Constants.V5R4M0) && bAuthPlanCache)
        m_nItems++;
      if (m_env.atVRMOrHigher(DBU_Constants.V5R2M0) && bAuthTransaction)
        m_nItems++;

      // Initialize the subfolder children for a database folder
      m_subFolders = new ItemIdentifier[m_nItems];
      // Descriptions are stored at the same index as their items, so getColumnData() can find them
      // through item.getIndex().
      m_descriptions = new String[m_nItems];
      // Fill order, not counting order, decides display order: schemas, navigator maps,
      // performance monitors, plan cache, transactions.
      int n = 0;

      if (bAuthSchemas)
      {
        // Each item's index equals its array position, which getColumnData() and getListObject()
        // depend on.
        m_subFolders[n] = new ItemIdentifier(n);
        m_subFolders[n].setName(m_env.getString("SCHEMAS"));
        m_subFolders[n].setType("SchemasFolder");
        m_descriptions[n++] = m_env.getString("SCHEMAS_DESCRIPTION");
      }
      if (m_env.atVRMOrHigher(DBU_Constants.V5R1M0) && bAuthNavigator)
      {
        m_subFolders[n] = new ItemIdentifier(n);
        m_subFolders[n].setName(m_env.getString("DATABASE_NAVIGATOR_MAPS"));
        m_subFolders[n].setType("DatabaseNavigatorFolder");
        m_descriptions[n++] = m_env.getString("DATABASE_NAVIGATOR_DESCRIPTION");
      }
      if (bAuthPerformanceMonitor)
      {
        m_subFolders[n] = new ItemIdentifier(n);
        m_subFolders[n].setName(m_env.getString("SQL_PERFORMANCE_MONITORS"));
        m_subFolders[n].setType("PerformanceMonitorFolder");
        m_descriptions[n++] = m_env.getString("SAVED_SQL_PERFORMANCE_MONITORS");
      }
      // The plan cache folder takes priority over the snapshot folder when both conditions hold,
      // so at most one plan cache entry is added.
      if (bAuthPlanCache)
      {
        // Plan cache folder at V6R1, or at V5R4 when the console requires UI neutral code
        if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0) ||
            (m_env.doesConsoleRequireUINeutralCode() && m_env.atVRMOrHigher(DBU_Constants.V5R4M0)))
        {
          m_subFolders[n] = new ItemIdentifier(n);
          m_subFolders[n].setName(m_env.getString("SQL_PLAN_CACHE_MENU_ITEM"));
          m_subFolders[n].setType("PlanCacheFolder");
          m_descriptions[n++] = m_env.getString("PLANCACHE_SNAPSHOTS_AND_EVENT_MONITORS_DESCRIPTION");
        }
        // Otherwise the plan cache snapshots folder at V5R4
        else if (m_env.atVRMOrHigher(DBU_Constants.V5R4M0))
        {
          m_subFolders[n] = new ItemIdentifier(n);
          m_subFolders[n].setName(m_env.getString("SQL_PLAN_CACHE_SNAP_SHOTS"));
          m_subFolders[n].setType("PlanCacheSnapshotFolder");
          m_descriptions[n++] = m_env.getString("PLANCACHE_SNAPSHOTS_DESCRIPTION");
        }
      }
      if (m_env.atVRMOrHigher(DBU_Constants.V5R2M0) && bAuthTransaction)
      {
        m_subFolders[n] = new ItemIdentifier(n);
        m_subFolders[n].setName(m_env.getString("TRANSACTIONS"));
        m_subFolders[n].setType("Transactions");
        m_descriptions[n++] = m_env.getString("TRANSACTIONS_DESCRIPTION");
      }

      // Initialize the Column descriptor array with user preferred column info
      ColumnsAccess columnsAccess = new ColumnsAccess(m_listType, m_cciContext);
      m_columnInfo = columnsAccess.getColumnsInformation();
      // Lets make sure we end up with some column information
      if (m_columnInfo == null)
        m_columnInfo = getDefaultColumns();
      else
      { // The headings from ColumnAccess are not translated, so translate them
        // An ID with no known heading gets an empty string.
        for (int i = 0; i < m_columnInfo.length; i++)
          m_columnInfo[i].setHeading(getColumnHeading(m_columnInfo[i].getID()));
      }
    } catch (Exception e) {
      m_listStatus = 1;
      DBU_Tools.trace("Error initializing DB folder list",e);
      // A fresh environment is used because m_env is still null if the failure came before or
      // during its creation.
      m_errorMessage = MessageFormat.format(
        new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"),
        e.getMessage());
    }
  }    

  /** Called after initialize() to make sure a connection is available.         *
    * On error the list status and error message are set.                        *
    */
  public void open()
  {
    // Nothing to do when already open (3) or in error (1)
    if ((m_listStatus == 3) ||
        (m_listStatus == 1))
      return;
    // Everything is setup during the initialize; make sure the environment
    // has a connection
    try
    {
      // Only checks that a connection can be obtained; the result is not kept. On failure the raw
      // exception message becomes the error text.
      m_env.getConnection();
    }
    catch (Exception e)
    {
      m_listStatus = 1;
      DBU_Tools.trace("Error initializing DB folder list",e);
      m_errorMessage = e.getMessage();
      return;
    }
    m_listStatus = 3;
  }
  
  /** Return descriptive text that explains the cause of a list manager error.    *
    * The message is cleared once it has been returned.                          *
    */ 
  public String getErrorMessage()
  {
    String msg = "";
    if (m_errorMessage != null)
    {
      msg = m_errorMessage;
      m_errorMessage = null;
    }
    return msg;
  }

  /** Return the current status of this list.                                    *
    */
  public int getStatus()
  {
    return m_listStatus;
  }

  /** Return the number of subfolders in the list.                                *
    */
  public int getItemCount()
  {
    // The count is fixed by initialize(); open() and close() do not change it.
    return m_nItems;
  }

  /** Called by the console to get the item at index i.                           *
    */
  public ItemIdentifier itemAt(int i)
  {
    return m_subFolders[i];
  }

  /** Get the attributes for the specified item.                                  *
    *                                                                             *
    * @param item an ItemIdentifier for which attributes are to be obtained.      *
    */
  public int getAttributes(ItemIdentifier item)
  {
    // Set a leaf node as the default
    int attrs = 128;
    // Attribute flags of each subfolder type
    if (item.getType().equals("SchemasFolder"))
      attrs = -1610611584;
    else if (item.getType().equals("DatabaseNavigatorFolder"))
      attrs = 536872064;
    else if (item.getType().equals("PerformanceMonitorFolder"))
      attrs = 536872064;  
    else if (item.getType().equals("PlanCacheFolder"))
      attrs = -1610612608;
    else if (item.getType().equals("PlanCacheSnapshotFolder"))
      attrs = 536872064;    
    else if (item.getType().equals("Transactions"))
      attrs = -1610612608;
    // Unlisted types keep the leaf value 128. The navigator, performance monitor and plan cache
    // snapshot folders share one flag value, and the plan cache and transactions folders share
    // another.
    return attrs;
  }

  /** Return the icon that should be used for this object.                        *
    */
  public String getImageFile(ItemIdentifier item, int attributes)
  {
    return DBU_Tools.getIconPathForDBObject(item.getType(), null);
  }
  
  /** Return the icon index for this object based on its type.
    */
  public int getIconIndex(ItemIdentifier item, int attributes)
  {
    // Mapping of subfolders in the database container to icon index
    String itemType = item.getType();
    if (itemType.equals("SchemasFolder"))
      return 9;     // Schema container icon
    else if (itemType.equals("DatabaseNavigatorFolder"))
      return 0; // Database Navigator Container icon
    else if (itemType.equals("PerformanceMonitorFolder"))
      return 12;    // Performance monitor container icon
    else if (itemType.equals("PlanCacheFolder"))
      return 41;     //Plan cache container icon
    else if (itemType.equals("Transactions"))
      return 2; // Transactions container icon
    else if (itemType.equals("PlanCacheSnapshotFolder"))
      return 42;    // Plan cache snap shot container icon
    // Unrecognized types fall back to the schema container icon.
    return 9; // Schema container icon
  }
      
  /** Return a column descriptor for each column contained in the list view.      *
    */
  public ColumnDescriptor[] getColumnInfo()
  {
    return m_columnInfo;
  }
  
  /** This request is made by the console to change the columns being displayed   *
    * in the list view by the user.  The new columns are also stored as the       *
    * user's preferred columns.                                                   *
    * @param columns Information describing the current displayed columns.        *
    */
  public void setColumnInfo(ColumnDescriptor[] columns)
  { 
    m_columnInfo = columns;
    // close() writes m_columnInfo again, so this setting is saved a second time then.
    ColumnsAccess columnsAccess = new ColumnsAccess(m_listType, m_cciContext);
    columnsAccess.setColumnsInformation(columns);
  }

  /** Return a column descriptor for all the columns that can be displayed in     *
    * this list view, with widths taken from the stored column information.       *
    */
  public ColumnDescriptor[] getAllColumns()
  {
    // This list has no extra columns, so the full list equals the default list with stored widths
    // applied.
    ColumnDescriptor[] allColumns = getDefaultColumns();
    // Update the column widths based on what the user stored
    ColumnsAccess columnsAccess = 
      new ColumnsAccess(m_listType, m_cciContext);
    ColumnDescriptor[] storedColumns = 
      columnsAccess.getColumnsInformation();
    // With no stored info the default widths remain. Stored IDs not in this list are ignored.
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

  /** Return a column descriptor for the columns that are displayed by default.   *
    */
  public ColumnDescriptor[] getDefaultColumns()
  {
    ColumnDescriptor[] defaultColumns =
      new ColumnDescriptor[2];
    // Include all the default columns
    defaultColumns[0] = 
      new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID), 30, NAME_COLUMN_ID);
    defaultColumns[1] = 
      new ColumnDescriptor(getColumnHeading(DESCRIPTION_COLUMN_ID), 50, DESCRIPTION_COLUMN_ID);
    return defaultColumns;
  }
  
  /** Return the translated heading for this column ID.                           *
    *                                                                             *
    * @param columnID a token for a known column in the column table              *
    */
  public String getColumnHeading(int columnID)
  {
    switch (columnID)
    {
      case NAME_COLUMN_ID:
        return m_env.getString("NAME");
      case DESCRIPTION_COLUMN_ID:
        return m_env.getString("TEXT");
      default:
        return "";
    }
  }

  /** Fill in the values for a row given its item identifier and a column         *
    * identifier                                                                  *
    * @param item item identifier containing an index                             *
    * @param columnID a token for a known column in the column table              *
    */
  public String getColumnData(ItemIdentifier item, int columnID)
  {
    String data = "";
    int index = item.getIndex();
    switch (columnID)
    {
      case NAME_COLUMN_ID:
        // The name comes from the item itself; only the description needs the index.
        data = item.getName();
        break;
      case DESCRIPTION_COLUMN_ID:
        data = m_descriptions[index];
        break;
      default:
        data = "Invalid column ID: " + columnID;
    }
    return data;
  }

  /** Return the name of the subfolder for the given object name, or null if     *
    * the object index cannot be obtained.                                       *
    */
  public Object getListObject(ObjectName objName)
  {
    try {
      // The subfolder list is not read from the system; only the name is returned.
      int index = objName.getObjectIndex();
      // Returns the subfolder's display name, not a database object.
      return m_subFolders[index].getName();
    } catch( ObjectNameException e ) {
      Monitor.logThrowable(e);
      return null;
    }
  }
   
  /** This list does not support sorting.                                         *
    */
  public boolean isSortingEnabled()
  {
    return false;
  }
    
  /** Sorting is not supported, always returns false.                             *
    */
  public boolean sortOnColumn(int columnID, int sortOrder)
  {
    return false;
  }

  /** Sorting is not supported, returns an empty array.                           *
    */
  public ColumnDescriptor[] getSortingColumnInfo()
  {
    // Returns an empty array rather than null, so callers can iterate it.
    ColumnDescriptor[] colDesc = {};
    return colDesc;
  }
  
  /** Sorting is not supported, always returns false.                             *
    */
  public boolean sortOnColumns(ColumnDescriptor[] columns)
  {
    return false;
  }

  /** Return the list header text containing the database name.                  *
    */
  public String getFilterDescription()
  {
    return DBU_Tools.formatListHeaderWithDatabaseName(m_containerName, null, m_env);
  }

  /** Stores the preferred column list and closes the list.                       *
    */
  public void close()
  {
    // Whatever the reason for the open, update the preferred column list
    ColumnsAccess columnsAccess = new ColumnsAccess(m_listType, m_cciContext);
    // Nothing is loaded by open(), so close() only saves columns and marks the list closed. Items
    // and descriptions are kept for the next open.
    columnsAccess.setColumnsInformation(m_columnInfo);
    
    m_listStatus = 4;
  }

  public void prepareToExit()
  {
  }

  public void resetContext()
  {
    // No thread local information used
  }

  public void unsetContext()
  {
  }

  /** Sets the CCI context used by this list manager.                             *
    */
  public void setContext(ICciContext cciContext)
  {
    m_cciContext = cciContext;
  }
  
  private static String getCopyright() {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }

}
