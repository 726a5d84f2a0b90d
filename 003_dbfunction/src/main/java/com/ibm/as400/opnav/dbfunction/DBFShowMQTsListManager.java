/*
 * Supplies a sortable list of the MQTs based on a selected table, view, MQT, tables folder or
 * views folder, through the DBU_ListManager callbacks. initialize() builds the environment, the
 * open-window data and the column layout. open() then calls getMQTsForTableList(), which reads
 * rows from the QSYS2.SYSPARTITIONMQTS catalog at the V6R1M0 level or higher, or otherwise from
 * the QIWS.GET_MQTS procedure, which it creates when it is missing; open() then re-sorts the rows.
 * Each MQT becomes a DBU_Table in m_MQTs, and its other attributes go into a Properties object
 * stored in m_extendedAttributesMap under that table. itemAt() and getColumnData() read these two
 * shared structures by row index, and m_bOpenDueToSortRequest switches the date and count columns
 * to raw values while a sort runs. setContext() has to come before initialize(), because the
 * environment and every ColumnsAccess are built from m_cciContext.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ColumnsAccess;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.Monitor;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.OpenWindowData;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_ObjectNameHelpers;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_View;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingTools;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ccp.ICciContext;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;

/**
  The DBFShowMQTsListManager lists the MQTs for a selected table, view,
  tables folder or views folder.
 * <pre>
 *  <b>Open:</b>
 *    Get information for the container that is selected.  The container
 *    is the list from which the selection was made. This List manager will
 *    list the MQTs that are based on the selected table.  This may be
 *    one or all of the tables in the container.  The information gathered is
 *    used to initialize the List.
 *  <b>Sorting:</b>
 *    The Show MQTs folder list will be initialized in the Open() with the appropriate
 *    information obtained from the catalog or the stored procedure.
 *    Sorting is done on an in-memory list of database objects.
 * </pre>
 */
public class DBFShowMQTsListManager implements DBU_ListManager {

	// The List manager type for this Show MQTs folder list.
  private static final  String LIST_TYPE = "MQTsFolder";

  // The column IDs are used to map a column on the list with the items in that
  // column.  The IDs are also kept in the column layout saved for this
  // Show MQTs folder list.
  // The column header is what is actually displayed on the folder list.
  // NOTE:  Changing these values could have effect on user's current
  //        list layout.  They are keys into their saved column layout.
  private static final  int NAME_COLUMN_ID = 1;
  /**
   * Column IDs run from 1 to 29. Each ID needs a case in getColumnHeading and in getColumnData and
   * one entry in getDefaultColumns, so a new column has to be added in all three places.
   */
  private static final  int SCHEMA_COLUMN_ID = 2;
  private static final  int PARTITION_COLUMN_ID = 3;
  private static final  int OWNER_COLUMN_ID = 4;
  private static final  int SHORT_NAME_COLUMN_ID = 5;
  private static final  int ENABLED_COLUMN_ID = 6;
  private static final  int CREATION_DATE_COLUMN_ID = 7;
  private static final  int LAST_REFRESH_DATE_COLUMN_ID = 8;
  private static final  int LAST_QUERY_USE_COLUMN_ID = 9;
  private static final  int LAST_QUERY_STATISTICS_USE_COLUMN_ID = 10;
  private static final  int QUERY_USE_COUNT_COLUMN_ID = 11;
  private static final  int QUERY_STATISTICS_USE_COUNT_COLUMN_ID = 12;
  private static final  int LAST_USED_DATE_COLUMN_ID = 13;
  private static final  int DAYS_USED_COUNT_COLUMN_ID = 14;
  private static final  int DATE_RESET_COLUMN_ID = 15;
  private static final  int CURRENT_NUMBER_OF_ROWS_COLUMN_ID = 16;
  private static final  int CURRENT_SIZE_COLUMN_ID = 17;
  private static final  int LAST_CHANGED_COLUMN_ID = 18;
  private static final  int MAINTENANCE_COLUMN_ID = 19;
  private static final  int INITIAL_DATA_COLUMN_ID = 20;
  private static final  int REFRESH_MODE_COLUMN_ID = 21;
  private static final  int ISOLATION_LEVEL_COLUMN_ID = 22;
  private static final  int SORT_SEQUENCE_COLUMN_ID = 23;
  private static final  int LANGUAGE_ID_COLUMN_ID = 24;
  private static final  int SQL_STATEMENT_COLUMN_ID = 25;
  private static final  int TEXT_COLUMN_ID = 26;
  private static final  int TABLE_NAME_COLUMN_ID = 27;
  private static final  int TABLE_PARTITION_COLUMN_ID = 28;
  private static final  int TABLE_SHORT_NAME_COLUMN_ID = 29;

  // The following "keys" are used to map column IDs to values that are stored
  // in the hash table

  final static String MQT_PARTITION                           = "3";
  /**
   * Each key is the decimal string of its column ID. This lets getColumnData read the plain text
   * columns with String.valueOf(columnId); for example, ISOLATION_LEVEL_COLUMN_ID 22 reads key
   * "22".
   */
  final static String MQT_ENABLED                             = "6";
  final static String MQT_CREATION_DATE                       = "7";
  final static String MQT_LAST_REFRESH                        = "8";
  final static String MQT_LAST_QUERY_USE                      = "9";
  final static String MQT_LAST_QUERY_STATISTICS_USE           = "10";
  final static String MQT_QUERY_USE_COUNT                     = "11";
  final static String MQT_QUERY_STATISTICS_USE_COUNT          = "12";
  final static String MQT_LAST_USED_DATE                      = "13";
  final static String MQT_DAYS_USED_COUNT                     = "14";
  final static String MQT_DATE_RESET_DAYS_USED_COUNT          = "15";
  final static String MQT_CURRENT_ROWS                        = "16";
  final static String MQT_CURRENT_SIZE                        = "17";
  final static String MQT_LAST_CHANGED                        = "18";
  final static String MQT_MAINTENANCE                         = "19";
  final static String MQT_INITIAL_DATA                        = "20";
  final static String MQT_REFRESH_MODE                        = "21";
  final static String MQT_ISOLATION_LEVEL                     = "22";
  final static String MQT_SORT_SEQUENCE                       = "23";
  final static String MQT_LANGUAGE_IDENTIFIER                 = "24";
  final static String MQT_SQL_STATEMENT                       = "25";

  // Keys for unformatted date times for sorting.
  final static String MQT_CREATION_DATE_UNFORMATTED                       = "70";
  /**
   * Each raw key is the formatted key times ten (creation date "7" becomes "70", last changed "18"
   * becomes "180"), so it never clashes with a column-ID key. These keys hold the timestamp text
   * exactly as the result set returned it.
   */
  final static String MQT_LAST_REFRESH_UNFORMATTED                        = "80";
  final static String MQT_LAST_QUERY_USE_UNFORMATTED                      = "90";
  final static String MQT_LAST_QUERY_STATISTICS_USE_UNFORMATTED           = "100";
  final static String MQT_LAST_USED_DATE_UNFORMATTED                      = "130";
  final static String MQT_DATE_RESET_DAYS_USED_COUNT_UNFORMATTED          = "150";
  final static String MQT_LAST_CHANGED_UNFORMATTED                        = "180";

  // Keys used to set and get the table columns of the base table.
  final static String MQT_TABLE_NAME                     = "27";
  /**
   * getColumnData reads these through its String.valueOf(columnId) path. They are filled only at
   * V6R1M0 or higher; below that, getProperty returns null for them.
   */
  final static String MQT_TABLE_PARTITION                = "28";
  final static String MQT_TABLE_SHORT_NAME               = "29";

  // Object name is the fully qualified path name.
  private ObjectName m_containerName = null;
  /**
   * Used only in the trace messages written by sortOnColumn and sortOnColumns.
   */
  private String m_displayName = "";
  /**
   * Set by setContext(). initialize(), setColumnInfo(), getAllColumns() and close() each build a
   * ColumnsAccess from it, and initialize() also builds the environment from it.
   */
  private ICciContext m_cciContext;

  // Column info is the column descriptors for the columns to be displayed
  // in the currently active layouts.
  private ColumnDescriptor[] m_columnInfo = null;

  // List status and last error message.
  private int m_listStatus = 4;
  /**
   * Written when initialize() or open() fails, and handed out once by getErrorMessage(), which
   * then clears it.
   */
  private String m_errorMessage;

  // Open window data, i.e. filter, etc.
  private OpenWindowData m_OWData = null;

  // List of database objects that the selected container object contains.
  private DBU_DatabaseObjectList m_MQTs = new DBU_DatabaseObjectList();

  // Extended attributes for each MQT in the m_MQTs list.
  //  There is a properties for each database object.  The keys are the
  //  column IDs as strings (or the unformatted keys above).
  private Hashtable m_extendedAttributesMap = null;

  //  Set while sorting so that unformatted values are returned for the columns.
  private boolean m_bOpenDueToSortRequest = false;

  // Sort on
  private int m_sortOrder = 1;
  /**
   * initialize() sets this to the name column, sortOnColumn and sortOnColumns replace it, and
   * open() reapplies it after every fetch. A one-entry array sorts in m_sortOrder; a longer array
   * always sorts ascending.
   */
  private ColumnDescriptor[] m_sortColumns = null;

  // Saved connection
  private DBU_Environment m_env = null;

//	   Initialize the list. This can be called before the list is opened.
  public void initialize(ObjectName containerName) {

    // Any exception in this block, whether from building the environment, the open-window data or
    // the layout, sets status 1 and a formatted message instead of propagating.
    try {

      m_containerName = containerName;
      m_displayName = m_containerName.getDisplayName();
      // The environment is built for the database found in the container name. getColumnHeading
      // reads its strings, so it has to exist before any column setup below.
      m_env = new DBU_Environment(m_cciContext, DBU_Tools.getDatabaseFromDatabasesList(m_containerName),true,true,null);

      // The Open Window Data will be used to get the container info again to
      // set the filter text
      m_OWData = new OpenWindowData(DBU_ObjectNameHelpers.
      								buildObjectNameForOpenWindow(m_env,
      										m_containerName,LIST_TYPE),m_containerName,m_cciContext);

      // ColumnsAccess keyed by LIST_TYPE returns the layout saved for this kind of list. The null
      // test below falls back to the full default set when nothing was saved.
      ColumnsAccess columnsAccess = new ColumnsAccess(LIST_TYPE,m_cciContext);
      m_columnInfo = columnsAccess.getColumnsInformation();

      // If there is no saved column layout
      //    Set up default columns
      if (m_columnInfo == null) {
         m_columnInfo = getDefaultColumns();
      }
      else {
        // There is a saved column layout, so make sure that the
        //  column header is set.
        for (int x = 0; x < m_columnInfo.length; x++) {
          // Headings are looked up again by ID instead of being taken from the saved layout, so
          // they follow the environment's current strings. A saved ID with no matching case gets
          // an empty heading.
          m_columnInfo[x].setHeading(getColumnHeading(m_columnInfo[x].getID()));
        }
      }
      // Set each column heading lines to 2
      for (int x = 0; x < m_columnInfo.length; x++) {
        // Two heading lines are forced on every column, whether the layout was saved or built from
        // the defaults.
        m_columnInfo[x].setHeadingLines(2);
      }
      // The first sort is on the name column, and it ascends because m_sortOrder starts at 1.
      // Width 25 matches the name column in getDefaultColumns.
      m_sortColumns = new ColumnDescriptor[1];
      m_sortColumns[0] = new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID),
					25,
					NAME_COLUMN_ID);
    }
    catch (Exception e) {

      m_listStatus = 1; // error occurred during initialize
      DBU_Tools.trace("Error initializing Show MQTs folder list", e);
      // A new DBU_Environment is built only to read the message text, because the failure may have
      // happened before m_env was assigned.
      m_errorMessage = MessageFormat.format(
          		(new DBU_Environment(m_cciContext)).getString("ERROR_INITIALIZING_LIST"),
               new Object[] { e.getMessage() });
    }
  }

  //   Open the list. This gets the MQT information and sorts the list.
//	   The error message is just asked for after an attempt to get information
//	   has been made.
  public void open() {

    // Status values set in this class: 3 after a successful fetch and sort, 1 after a failure, and
    // 4 as the initial value and after close().
    try {

      // A second open() after a successful one only clears the sort flag. close() sets the status
      // back to 4 so that the next open() fetches again.
      if (m_listStatus == 3) { // already opened
        m_bOpenDueToSortRequest = false;
        return;
      }


      // When open() comes with a sort already pending, no fetch or re-sort happens here; control
      // goes straight to clearing the flag and setting status 3.
      if (!m_bOpenDueToSortRequest) {
        if (m_OWData != null) {
          // Rows are fetched only if there is open-window data and getOpenWindowInfo() succeeds.
          // Otherwise the rows already held are just re-sorted.
          if (m_OWData.getOpenWindowInfo()) {
            // Get the MQTs for the selected container.
            getMQTsForTableList()	;
          }
        }
        // Re-sorting calls sortOnColumn or sortOnColumns, and both set m_bOpenDueToSortRequest.
        // The flag is cleared again at the end of a successful open().
        if (m_sortColumns.length == 1) {
						sortOnColumn(m_sortColumns[0].getID(),m_sortOrder);
          }
        else {
          sortOnColumns(m_sortColumns);
      }

      }
    }
    catch (ObjectNameException oe) {
        // Just write a trace to the log if we fail getting the object name
        //  out of the ObjectName
        Monitor.logThrowable(oe);
    }
    catch (Exception e) {

      m_listStatus = 1; // error occurred during initialize
      // Only the pair of SQLSTATE 42501 and error code -443 gets the specific not-authorized text.
      // Every other exception, SQL or not, gets the generic message with its getMessage() text
      // filled in.
      if ((e instanceof SQLException) &&
          (((SQLException)e).getSQLState().equals("42501")) &&
          (((SQLException)e).getErrorCode() == -443)) {

        DBU_Tools.trace("Not authorized to use the file", e);
        // This message comes from m_env, which initialize() created.
        m_errorMessage = m_env.getString("NOT_AUTHORIZED_TO_USE_FILE");
        		}
      else {

      DBU_Tools.trace("Error initializing Show MQTs folder list", e);
        m_errorMessage = MessageFormat.format(m_env.getString("ERROR_INITIALIZING_LIST"),
                                     new Object[] { e.getMessage() });
      }
      // Returning here skips the status-3 assignment below, so getStatus() reports 1 and the
      // message waits in m_errorMessage.
      return;
    }

    // Reached after a normal run or after an ObjectNameException, which is only logged; in that
    // case the list is marked opened with whatever rows it holds.
    m_bOpenDueToSortRequest = false;
    m_listStatus = 3; // opened
  }

	  //   Get the error string for this list.  The error string is cleared out so
	  //   that if you ask again you get an empty string.
  public String getErrorMessage() {

    // Callers get "" rather than null when there is no pending message, and a second call right
    // after a message also gets "".
    String error = "";

    if (m_errorMessage != null) {

      error = m_errorMessage;
      m_errorMessage = null;
    }

    return error;
  }

//	   Get the "state" of this list.
  public int getStatus() {

    // Returns 1, 3 or 4 as set by initialize(), open() and close().
    return m_listStatus;
  }

	  //   Called to tell the list how many items/rows are in the list.
  public int getItemCount() {

    // Reflects the latest fetch, because getMQTsForTableList replaces m_MQTs with a new list
    // before it adds rows.
    return m_MQTs.size();
  }

  //   Gets info for the row to be displayed.
  public ItemIdentifier itemAt(int index) {

    // Every row is cast to DBU_Table, which matches what getMQTsForTableList adds. The item type
    // "MQTTable" is what getImageFile passes on for the icon lookup.
    ItemIdentifier itemId = new ItemIdentifier(index);
    DBU_Table dbObj = (DBU_Table)m_MQTs.elementAt(index);
    itemId.setName(dbObj.getDisplayName(m_env));
    itemId.setType("MQTTable");
    return itemId;
  }

  public int getAttributes(ItemIdentifier itemId) {

    return 128;
  }

  public String getImageFile(ItemIdentifier itemId, int width) {
      // The icon path depends only on the item's type string, which itemAt sets to "MQTTable" for
      // every row; the width argument is not used.
      return DBU_Tools.getIconPathForDBObject(itemId.getType(), null);
  }

//	   return the icon number to use for each row in the List.
  public int getIconIndex(ItemIdentifier itemId, int width) {

    return 38;

  }

	  //   Get the column information for current layout.
  public ColumnDescriptor[] getColumnInfo() {

    return m_columnInfo;
  }

	  //   Set the current layout column information.
  public void setColumnInfo(ColumnDescriptor[] cols) {

    // The new layout is saved at once under LIST_TYPE, and close() saves it again, so a layout
    // change survives even if close() is never reached.
    m_columnInfo = cols;

    ColumnsAccess columnsAccess = new ColumnsAccess(LIST_TYPE,m_cciContext);
    columnsAccess.setColumnsInformation(m_columnInfo);
  }

	  //   Get "all" the column information for all the available columns
  public ColumnDescriptor[] getAllColumns() {

  	// Starts from all 29 default columns and copies only the widths from the saved layout;
  	// headings, order and alignment stay at their defaults. Saved IDs that match no default are
  	// ignored. For example, a saved name column of width 40 turns the default 25 into 40.
  	ColumnDescriptor[] returnVal = getDefaultColumns();
  	// Take over the widths of columns from the saved layout
  	ColumnsAccess columnsAccess = new ColumnsAccess(LIST_TYPE,m_cciContext);
      ColumnDescriptor[] cols = columnsAccess.getColumnsInformation();
      if (cols != null)
      {
        // A nested scan by ID, because the saved layout may hold fewer columns, or columns in a
        // different order, than the defaults.
        for (int i = 0; i < returnVal.length; i++)
        {
        	for (int j = 0; j < cols.length; j++)
        	{
        		if (returnVal[i].getID() == cols[j].getID())
        		{
        			returnVal[i].setDefaultWidth(cols[j].getDefaultWidth());
        		}
        	}
        }
      }
    return returnVal;
  }

  //   Return the default layout column info.
  public ColumnDescriptor[] getDefaultColumns() {

    // The array size has to match the number of column IDs. Entries follow ID order, so
    // returnVal[i] holds ID i + 1; for example, returnVal[25] is the text column, ID 26.
    ColumnDescriptor[] returnVal = new ColumnDescriptor[29];

    // Default widths are 25 for the name columns, 20 for most timestamp columns, 50 for the text
    // column and 15 for the rest.
    returnVal[0] = new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID),
					25,
					NAME_COLUMN_ID);

    returnVal[1] = new ColumnDescriptor(getColumnHeading(SCHEMA_COLUMN_ID),
						15,
						SCHEMA_COLUMN_ID);

    returnVal[2] = new ColumnDescriptor(getColumnHeading(PARTITION_COLUMN_ID),
						15,
						PARTITION_COLUMN_ID);

    returnVal[3] = new ColumnDescriptor(getColumnHeading(OWNER_COLUMN_ID),
						15,
						OWNER_COLUMN_ID);

    returnVal[4] = new ColumnDescriptor(getColumnHeading(SHORT_NAME_COLUMN_ID),
					15,
					SHORT_NAME_COLUMN_ID);

    returnVal[5] = new ColumnDescriptor(getColumnHeading(ENABLED_COLUMN_ID),
              								    15,
					ENABLED_COLUMN_ID);

    returnVal[6] = new ColumnDescriptor(getColumnHeading(CREATION_DATE_COLUMN_ID),
					20,
					CREATION_DATE_COLUMN_ID);

    returnVal[7] = new ColumnDescriptor(getColumnHeading(LAST_REFRESH_DATE_COLUMN_ID),
					20,
					LAST_REFRESH_DATE_COLUMN_ID);

    returnVal[8] = new ColumnDescriptor(getColumnHeading(LAST_QUERY_USE_COLUMN_ID),
					20,
					LAST_QUERY_USE_COLUMN_ID);

    returnVal[9] = new ColumnDescriptor(getColumnHeading(LAST_QUERY_STATISTICS_USE_COLUMN_ID),
					20,
					LAST_QUERY_STATISTICS_USE_COLUMN_ID);

	  returnVal[10] = new ColumnDescriptor(getColumnHeading(QUERY_USE_COUNT_COLUMN_ID),
					15,
					QUERY_USE_COUNT_COLUMN_ID);

	  returnVal[11] = new ColumnDescriptor(getColumnHeading(QUERY_STATISTICS_USE_COUNT_COLUMN_ID),
					15,
					QUERY_STATISTICS_USE_COUNT_COLUMN_ID);

	  returnVal[12] = new ColumnDescriptor(getColumnHeading(LAST_USED_DATE_COLUMN_ID),
					20,
					LAST_USED_DATE_COLUMN_ID);

	  returnVal[13] = new ColumnDescriptor(getColumnHeading(DAYS_USED_COUNT_COLUMN_ID),
					15,
					DAYS_USED_COUNT_COLUMN_ID);
	  returnVal[14] = new ColumnDescriptor(getColumnHeading(DATE_RESET_COLUMN_ID),
					15,
					DATE_RESET_COLUMN_ID);

	  returnVal[15] = new ColumnDescriptor(getColumnHeading(CURRENT_NUMBER_OF_ROWS_COLUMN_ID),
					15,
					CURRENT_NUMBER_OF_ROWS_COLUMN_ID);
	  returnVal[16] = new ColumnDescriptor(getColumnHeading(CURRENT_SIZE_COLUMN_ID),
					15,
					CURRENT_SIZE_COLUMN_ID);

	  returnVal[17] = new ColumnDescriptor(getColumnHeading(LAST_CHANGED_COLUMN_ID),
					20,
					LAST_CHANGED_COLUMN_ID);

	  returnVal[18] = new ColumnDescriptor(getColumnHeading(MAINTENANCE_COLUMN_ID),
					15,
					MAINTENANCE_COLUMN_ID);

	  returnVal[19] = new ColumnDescriptor(getColumnHeading(INITIAL_DATA_COLUMN_ID),
					15,
					INITIAL_DATA_COLUMN_ID);
	  returnVal[20] = new ColumnDescriptor(getColumnHeading(REFRESH_MODE_COLUMN_ID),
					15,
					REFRESH_MODE_COLUMN_ID);

	  returnVal[21] = new ColumnDescriptor(getColumnHeading(ISOLATION_LEVEL_COLUMN_ID),
					15,
					ISOLATION_LEVEL_COLUMN_ID);

	  returnVal[22] = new ColumnDescriptor(getColumnHeading(SORT_SEQUENCE_COLUMN_ID),
					15,
					SORT_SEQUENCE_COLUMN_ID);

	  returnVal[23] = new ColumnDescriptor(getColumnHeading(LANGUAGE_ID_COLUMN_ID),
					15,
					LANGUAGE_ID_COLUMN_ID);

	  returnVal[24] = new ColumnDescriptor(getColumnHeading(SQL_STATEMENT_COLUMN_ID),
					15,
					SQL_STATEMENT_COLUMN_ID);
	  returnVal[25] = new ColumnDescriptor(getColumnHeading(TEXT_COLUMN_ID),
					50,
					TEXT_COLUMN_ID);

	  returnVal[26] = new ColumnDescriptor(getColumnHeading(TABLE_NAME_COLUMN_ID),
					25,
					TABLE_NAME_COLUMN_ID);
	  returnVal[27] = new ColumnDescriptor(getColumnHeading(TABLE_PARTITION_COLUMN_ID),
					15,
					TABLE_PARTITION_COLUMN_ID);
	  returnVal[28] = new ColumnDescriptor(getColumnHeading(TABLE_SHORT_NAME_COLUMN_ID),
					15,
					TABLE_SHORT_NAME_COLUMN_ID);

    // Set each column heading lines to 2
    for (int x = 0; x < returnVal.length; x++) {
      returnVal[x].setHeadingLines(2);
    }

	//set default column alignment for the count columns
    returnVal[10].setAlignment(1);
    // Because returnVal[i] holds ID i + 1, indices 10, 11, 13, 15 and 16 are the query use count,
    // statistics use count, days used count, row count and size columns.
    returnVal[11].setAlignment(1);
    returnVal[13].setAlignment(1);
    returnVal[15].setAlignment(1);
    returnVal[16].setAlignment(1);

    return returnVal;
  }

  //   Get the column headings for the given column ID.

  public String getColumnHeading(int id) {

    // Headings come from m_env's string table, so initialize() has to have built m_env first. An
    // ID with no case falls through to "" rather than null.
    switch(id) {
      case (NAME_COLUMN_ID):
		return m_env.getString("SQL_NAME");
      case (SCHEMA_COLUMN_ID):
		return m_env.getString("SCHEMA");
      case (PARTITION_COLUMN_ID):
		return m_env.getString("PARTITION");
      case (OWNER_COLUMN_ID):
		return m_env.getString("OWNER");
      case (SHORT_NAME_COLUMN_ID):
		return m_env.getString("SHORT_NAME");
      case (ENABLED_COLUMN_ID):
		return m_env.getString("ENABLED");
      case (CREATION_DATE_COLUMN_ID):
		return m_env.getString("CREATION_DATE");
      case (LAST_REFRESH_DATE_COLUMN_ID):
		return m_env.getString("LAST_REFRESH_DATE");
      case (LAST_QUERY_USE_COLUMN_ID):
		return m_env.getString("LAST_QUERY_USE");
      case (LAST_QUERY_STATISTICS_USE_COLUMN_ID):
		return m_env.getString("LAST_QUERY_STATISTICS_USE");
      case (QUERY_USE_COUNT_COLUMN_ID):
		return m_env.getString("QUERY_USE_COUNT");
      case (QUERY_STATISTICS_USE_COUNT_COLUMN_ID):
		return m_env.getString("QUERY_STATISTICS_USE_COUNT");
      case (LAST_USED_DATE_COLUMN_ID):
		return m_env.getString("LAST_USED_DATE");
      case (DAYS_USED_COUNT_COLUMN_ID):
		return m_env.getString("DAYS_USED_COUNT");
      case (DATE_RESET_COLUMN_ID):
		return m_env.getString("DATE_RESET_DAYS_USED_COUNT");
      case (CURRENT_NUMBER_OF_ROWS_COLUMN_ID):
		return m_env.getString("CURRENT_NUMBER_OF_ROWS");
      case (CURRENT_SIZE_COLUMN_ID):
		return m_env.getString("CURRENT_SIZE");
      case (LAST_CHANGED_COLUMN_ID):
		return m_env.getString("LAST_CHANGED");
      case (MAINTENANCE_COLUMN_ID):
		return m_env.getString("MAINTENANCE");
      case (INITIAL_DATA_COLUMN_ID):
		return m_env.getString("INITIAL_DATA");
      case (REFRESH_MODE_COLUMN_ID):
		return m_env.getString("REFRESH_MODE");
      case (ISOLATION_LEVEL_COLUMN_ID):
		return m_env.getString("ISOLATION_LEVEL");
      case (SORT_SEQUENCE_COLUMN_ID):
		return m_env.getString("SORT_SEQUENCE");
      case (LANGUAGE_ID_COLUMN_ID):
		return m_env.getString("LANGUAGE_IDENTIFIER");
      case (SQL_STATEMENT_COLUMN_ID):
		return m_env.getString("SQL_STATEMENT");
      case (TEXT_COLUMN_ID):
		return m_env.getString("TEXT");
      case (TABLE_NAME_COLUMN_ID):
		return m_env.getString("TABLE");
      case (TABLE_PARTITION_COLUMN_ID):
		return m_env.getString("TABLE_PARTITION");
      case (TABLE_SHORT_NAME_COLUMN_ID):
		return m_env.getString("TABLE_SHORT_NAME");
    }

    return "";
  }

  //   Get the "data" for the given item (for the column).

  public String getColumnData(ItemIdentifier itemId, int columnId) {

    String returnValue = null;
    try {

      // The row is found by the item's index. Any exception in this lookup or in the cases below,
      // such as a row with no registry in m_extendedAttributesMap, is caught and yields "".
      DBU_DatabaseObject dbObj = (DBU_DatabaseObject)m_MQTs.elementAt(itemId.getIndex());

      switch (columnId) {
        case NAME_COLUMN_ID:
          returnValue = dbObj.getDisplayName(m_env);
          break;
        case SCHEMA_COLUMN_ID:
		  returnValue = (dbObj.getSchemaNameObj()).toDisplay();
          break;
        case OWNER_COLUMN_ID:
          returnValue = dbObj.getOwner();
          break;
        case SHORT_NAME_COLUMN_ID :
          returnValue = (dbObj.getShortNameObj()).toDisplay();
          break;
        case PARTITION_COLUMN_ID:
        case ENABLED_COLUMN_ID:
        case INITIAL_DATA_COLUMN_ID:
        case REFRESH_MODE_COLUMN_ID:
        case ISOLATION_LEVEL_COLUMN_ID:
        case SORT_SEQUENCE_COLUMN_ID:
        case LANGUAGE_ID_COLUMN_ID:
        case SQL_STATEMENT_COLUMN_ID:
		case MAINTENANCE_COLUMN_ID:
		case TABLE_NAME_COLUMN_ID:
		case TABLE_PARTITION_COLUMN_ID:
		case TABLE_SHORT_NAME_COLUMN_ID:
          // These twelve columns are stored as Strings under String.valueOf(columnId); for
          // example, column 19 reads key "19". The three base-table keys are absent below V6R1M0,
          // so getProperty returns null for them.
          Properties registry = (Properties)m_extendedAttributesMap.get(dbObj);
          returnValue = registry.getProperty(String.valueOf(columnId));
          break;
		case TEXT_COLUMN_ID:
		  returnValue = dbObj.getText();
          break;
        case CREATION_DATE_COLUMN_ID:
          registry = (Properties)m_extendedAttributesMap.get(dbObj);
          // While the sort flag is set, the raw timestamp under "70" is returned instead of the
          // display form under "7". The same switch is repeated for each timestamp column below.
          if (m_bOpenDueToSortRequest) {
            returnValue = registry.getProperty(MQT_CREATION_DATE_UNFORMATTED);
          }
          else {
            returnValue = registry.getProperty(MQT_CREATION_DATE);
        }
          break;
        case LAST_REFRESH_DATE_COLUMN_ID:
          registry = (Properties)m_extendedAttributesMap.get(dbObj);
          if (m_bOpenDueToSortRequest) {
            returnValue = registry.getProperty(MQT_LAST_REFRESH_UNFORMATTED);
          }
          else {
            returnValue = registry.getProperty(MQT_LAST_REFRESH);
          }
          break;
        case LAST_QUERY_USE_COLUMN_ID:
          registry = (Properties)m_extendedAttributesMap.get(dbObj);
          if (m_bOpenDueToSortRequest) {
            returnValue = registry.getProperty(MQT_LAST_QUERY_USE_UNFORMATTED);
          }
          else {
            returnValue = registry.getProperty(MQT_LAST_QUERY_USE);
          }
          break;
        case LAST_QUERY_STATISTICS_USE_COLUMN_ID:
          registry = (Properties)m_extendedAttributesMap.get(dbObj);
          if (m_bOpenDueToSortRequest) {
            returnValue = registry.getProperty(MQT_LAST_QUERY_STATISTICS_USE_UNFORMATTED);
          }
          else {
            returnValue = registry.getProperty(MQT_LAST_QUERY_STATISTICS_USE);
          }
          break;
        case LAST_USED_DATE_COLUMN_ID:
          registry = (Properties)m_extendedAttributesMap.get(dbObj);
          if (m_bOpenDueToSortRequest) {
            returnValue = registry.getProperty(MQT_LAST_USED_DATE_UNFORMATTED);
          }
          else {
            returnValue = registry.getProperty(MQT_LAST_USED_DATE);
        }
          break;
        case DATE_RESET_COLUMN_ID:
          registry = (Properties)m_extendedAttributesMap.get(dbObj);
          if (m_bOpenDueToSortRequest) {
            // The reset date follows the same pattern: the raw text under "150" while sorting,
            // otherwise the display form under "15".
            returnValue = registry.getProperty(MQT_DATE_RESET_DAYS_USED_COUNT_UNFORMATTED);
          }
          else {
            returnValue = registry.getProperty(MQT_DATE_RESET_DAYS_USED_COUNT);
          }
          break;
        case LAST_CHANGED_COLUMN_ID:
          registry = (Properties)m_extendedAttributesMap.get(dbObj);
          if (m_bOpenDueToSortRequest) {
            returnValue = registry.getProperty(MQT_LAST_CHANGED_UNFORMATTED);
          }
          else {
            returnValue = registry.getProperty(MQT_LAST_CHANGED);
          }
          break;
        case QUERY_USE_COUNT_COLUMN_ID:
          registry = (Properties)m_extendedAttributesMap.get(dbObj);
          if (m_bOpenDueToSortRequest) {
            // Counts are stored as StringBuffers, which Properties.getProperty would report as
            // null, so get() and a cast are used. The raw buffer text is returned while sorting,
            // and trimDisplayableInt produces the display form.
            returnValue = ((StringBuffer)registry.get(MQT_QUERY_USE_COUNT)).toString();
          }
          else {
        	returnValue = DBU_Tools.trimDisplayableInt((StringBuffer)(registry.get(MQT_QUERY_USE_COUNT)));
          }
          break;
        case QUERY_STATISTICS_USE_COUNT_COLUMN_ID:
          registry = (Properties)m_extendedAttributesMap.get(dbObj);
          if (m_bOpenDueToSortRequest) {
            returnValue = ((StringBuffer)registry.get(MQT_QUERY_STATISTICS_USE_COUNT)).toString();
          }
          else {
        	returnValue = DBU_Tools.trimDisplayableInt((StringBuffer)(registry.get(MQT_QUERY_STATISTICS_USE_COUNT)));
          }
          break;
        case CURRENT_NUMBER_OF_ROWS_COLUMN_ID:
          registry = (Properties)m_extendedAttributesMap.get(dbObj);
          if (m_bOpenDueToSortRequest) {
            returnValue = ((StringBuffer)registry.get(MQT_CURRENT_ROWS)).toString();
          }
          else {
          returnValue = DBU_Tools.trimDisplayableInt((StringBuffer)(registry.get(MQT_CURRENT_ROWS)));
        }
          break;
        case DAYS_USED_COUNT_COLUMN_ID:
          registry = (Properties)m_extendedAttributesMap.get(dbObj);
          if (m_bOpenDueToSortRequest) {
            returnValue = ((StringBuffer)registry.get(MQT_DAYS_USED_COUNT)).toString();
          }
          else {
        	returnValue = DBU_Tools.trimDisplayableInt((StringBuffer)(registry.get(MQT_DAYS_USED_COUNT)));
        }
          break;
        case CURRENT_SIZE_COLUMN_ID:
			  registry = (Properties)m_extendedAttributesMap.get(dbObj);
          if (m_bOpenDueToSortRequest) {
						returnValue = ((StringBuffer)registry.get(MQT_CURRENT_SIZE)).toString();
          }
          else {
        	returnValue = DBU_Tools.trimDisplayableInt((StringBuffer)(registry.get(MQT_CURRENT_SIZE)));
          }
          break;
        default:
          // An unknown column ID is answered with this text instead of an exception, so it shows
          // in the cell.
          returnValue = "Invalid column ID: " + columnId;
          break;
      }
    }
    catch (Exception e) {

      returnValue = "";
      DBU_Tools.trace("Error getting column data Schema Objects list", e);
    }

    return returnValue;
  }

	  //   Get the current layout filter string.  This comes from the open
	  //   window data.
  public String getFilterDescription() {

    String filterString = null;

    // Without open-window data the filter stays null, and the header is formatted from the
    // container name and database alone.
    if (m_OWData != null)
    	filterString = m_OWData.getListFilter();

	return DBU_Tools.formatListHeaderWithDatabaseName(m_containerName,filterString,m_env);
  }

//	   Get the list object (the DBU_DatabaseObject that is
	  //   associated with the row), or null if the index is out of range.
  public Object getListObject(ObjectName itemName) {

    try {

      // The index is range-checked against the current m_MQTs, so an index taken from an earlier,
      // longer list gives null instead of a wrong row.
      int index = itemName.getObjectIndex();
      if ((index < 0) || (index >= m_MQTs.size())) {
        return null;
      }
      return m_MQTs.elementAt(index);
    }
    catch (ObjectNameException oe) {
      DBU_Tools.trace("Show MQTs List manager getListObject", oe);
      return null;
    }
  }

  public boolean isSortingEnabled() {

    return true;
  }

  public boolean sortOnColumn(int columnId, int sortOrder) {

    // The flag is set before the sorter runs and stays set until open() clears it. Replacing
    // m_sortColumns makes the next open() repeat this sort after it fetches.
    m_bOpenDueToSortRequest = true;
    m_sortColumns = new ColumnDescriptor[1];
    // Any ID can be passed in; an ID without a case gets an empty heading from getColumnHeading
    // and shows that way in the trace.
    m_sortColumns[0] = new ColumnDescriptor(getColumnHeading(columnId),
											15,
											columnId);
    m_sortOrder = sortOrder;
    DBU_Tools.trace("Sorting " + m_displayName + " by: " +
    		m_sortColumns[0].getHeading() + " (" +
    		(m_sortOrder==1?"Ascending":"Descending") + ")");

    // A sortOrder of 1 maps to DBF_Sorter.ASCENDING, and any other value maps to DESCENDING; the
    // trace line above uses the same test.
    DBF_Sorter.sort(m_MQTs,
			DBF_Sorter.makeCollationKey(this, columnId),
    		(m_sortOrder==1?
					DBF_Sorter.ASCENDING:DBF_Sorter.DESCENDING));

    return true;
  }

	  //   Return the column information about the active sorting columns.
  public ColumnDescriptor[] getSortingColumnInfo() {

    return m_sortColumns;
  }

	  //   Sort the full list on the given columns in ascending order.
	  //   The columns are in order in the array.  This will set the sort
	  //   columns in this class.
  public boolean sortOnColumns(ColumnDescriptor[] columns) {

    m_bOpenDueToSortRequest = true;
    // Multi-column sorts always ascend, and m_sortOrder is reset to 1 so that it agrees with that
    // direction.
    m_sortOrder = 1;
    // The caller's array is kept as is, not copied, so later changes the caller makes to it affect
    // the sort that the next open() reapplies.
    m_sortColumns = columns;
    String sortOrder = "";

    for (int x = 0; x < columns.length; x++) {

         // Builds the trace text from the headings in sort order; for example, headings A and B
         // give "A, B".
         sortOrder += (x>0 ? ", " : "") + columns[x].getHeading();
	  }

    DBU_Tools.trace("Sorting " + m_displayName + " by: " + sortOrder);

    DBF_Sorter.sort(m_MQTs, DBF_Sorter.makeCollationKey(this, columns),
    		DBF_Sorter.ASCENDING);

    return true;
  }

  public void close() {

    ColumnsAccess columnsAccess = new ColumnsAccess(LIST_TYPE,m_cciContext);
    // Saves the current layout under LIST_TYPE so the next initialize() finds it.
    columnsAccess.setColumnsInformation(m_columnInfo);

    m_listStatus = 4;
  }

	  //   Called before the program exits.
  public void prepareToExit() {

    return;
  }

  /**
    *  Create the QIWS.GET_MQTS stored procedure.
    */
  private void  createShowMQTsProcedure() throws Exception {

    // The statement defines QIWS.GET_MQTS with three VARCHAR(10) inputs (system schema, system
    // table name and member) and one dynamic result set. It is backed by the external C program
    // QIWS.QZDGDSPM, and m_env's separator joins each schema to its name.
    StringBuffer sqlString = new StringBuffer(1000);
    sqlString.append("CREATE PROCEDURE ");
    sqlString.append("QIWS" + m_env.getSeparator() + "GET_MQTS (");
    sqlString.append("IN SYSTEM_TABLE_SCHEMA VARCHAR(10), ");
    sqlString.append("IN SYSTEM_TABLE_NAME VARCHAR(10), ");
    sqlString.append("IN MEMBER_NAME VARCHAR(10)) ");

    sqlString.append("DYNAMIC RESULT SET 1 EXTERNAL NAME ");

    sqlString.append("QIWS" + m_env.getSeparator() + "QZDGDSPM ");
    sqlString.append("LANGUAGE C PARAMETER STYLE SQL");
		    Statement   statement = null;

    statement = m_env.getConnection().createStatement();
    // The statement is closed in the finally block even when execute fails; the exception still
    // reaches the caller, which is the prepareCall retry path in getMQTsForTableList.
    try {
      statement.execute(sqlString.toString());
    }
    finally {
      statement.close();
    }
  }

  /**
   * m_MQTs and m_extendedAttributesMap are replaced only after the selected type passes the check
   * below; otherwise the method returns and leaves both as they were. Every exception propagates
   * to open(), which turns it into status 1.
   */
  public void getMQTsForTableList() throws Exception {

    // This method gathers the container information and reads the MQTs
    // from the catalog (V6R1 or higher) or from the QIWS.GET_MQTS
    // stored procedure.
    // Date formatting parameters
    int useFormat = 3;
	// Both values are passed unchanged to formatTimestampForDisplay for every timestamp column
	// read below.
	int format = 2;

    try {

      // Get the type of the selected object.

				  String type = null;
      // The type comes from the container's parent folder when doesConsoleRequireUINeutralCode()
      // is true, and from the open-window data otherwise. The check that follows returns early
      // below V5R3M0. Otherwise it accepts Table, MQTTable and View, accepts MQTsFolder only with
      // UI-neutral code, and accepts TablesFolder or ViewsFolder only at V6R1M0 or higher.
      if (m_env.doesConsoleRequireUINeutralCode()) {
        type = m_containerName.getParentFolder().getObjectType();
      }
			  else {
			  	// get type from OpenWindow object
        type = m_OWData.getSelectedObjectType();
		  }
			  // Folder is used to show MQTs for Table or View
			  if (!m_env.atVRMOrHigher(DBU_Constants.V5R3M0)||
			  	   ((!type.equals("Table")) &&
			  	    (!type.equals("MQTTable")) &&
					   (!type.equals("View")) &&
					    !(m_env.doesConsoleRequireUINeutralCode() &&
				 	 type.equals("MQTsFolder")) &&
				 	 	!(m_env.atVRMOrHigher(DBU_Constants.V6R1M0) &&
		  				(type.equals("TablesFolder") ||
		  				 type.equals("ViewsFolder")
		  				)
		  				 )
				 	 )
		  	  )
		  	 return;
			  // Initialize lists
      m_MQTs = new DBU_DatabaseObjectList();
      // The capacity of 500 and load factor of 0.9 only size the map; it grows as needed when
      // there are more rows.
      m_extendedAttributesMap = new Hashtable(500,new Float(0.9).floatValue());

			  // Initialize some variables
			  DBU_DatabaseObject libraryObj = null;

      // When the open-window data carries the selected object, the base object is found by type.
      // Otherwise it is rebuilt from the selected object's name, and that rebuild also returns the
      // environment to use.
      if (m_OWData.getObjectSupplied()) {
					  if (type.equals("TablesFolder") || type.equals("ViewsFolder"))
				  	  {
					  	// build the schema of the folder
					  	DBU_Schema db2Schema = null;
					  	DBU_SystemIdentifier schemaObj = null;
					  	if (m_env.doesConsoleRequireUINeutralCode())
					  	{
						  	// When doesConsoleRequireUINeutralCode() is true, the schema is the
						  	// display name two folder levels up; otherwise it is one level up. The
						  	// system name of that name is used for the identifier and for setSchema.
						  	schemaObj = DBU_NamingTools.
						  			getSchemaShortNameFromServer(m_containerName.
						  				getParentFolder().getParentFolder().getDisplayName(), m_env);
					  	}
					  	else
					  	{
						  	schemaObj = DBU_NamingTools.
						  			getSchemaShortNameFromServer(m_containerName.
						  				getParentFolder().getDisplayName(), m_env);
				  		}
	            	// The folder is represented by a DBU_Schema so the query can read its schema
	            	// name. Folder types reach only the catalog query, which filters them by
	            	// schema alone, so no short name is needed.
	            	db2Schema = new DBU_Schema(schemaObj, "");
					  	db2Schema.setSchema(schemaObj.toDisplay());
					  	libraryObj =db2Schema;
				  	  }
					  else
			    	     if (type.equals("View"))
					     {
					  	 // get view
					  	 if (m_env.doesConsoleRequireUINeutralCode())
					  	 {
               				// The view is taken from the container's parent folder with UI-neutral
               				// code, and from the open-window selection otherwise; tables use the
               				// same split below.
               				libraryObj = ((DBU_View)m_containerName.
               						  getParentFolder().getListObject());
					  	 }
					  	 else
					  	 {
               					libraryObj = ((DBU_View)m_OWData.getSelectedObject().
               							getListObject());
		              }
					     }
					    else
						 if (type.equals("Table") || type.equals("MQTTable"))
						 {
					  	  // get table
					  	  DBU_Table table = null;
					  	  if (m_env.doesConsoleRequireUINeutralCode())
					  	  {
           						table = ((DBU_Table)m_containerName.
           									getParentFolder().getListObject());
						  }
					  	  else
					  	  {
           						table = ((DBU_Table)m_OWData.getSelectedObject().
           									getListObject());
		              	  }
					  	  // MQTTable selections take this table branch, so the selected MQT itself
					  	  // becomes the object whose schema and short name are passed on.
					  	  libraryObj = table;
						 }
			  }
			  else
			  {
				  // use ObjectName retrieved from OpenWindow request to create DBU_DatabaseObject
				  Object[] returnArray = null;
				  returnArray = DBU_ObjectNameHelpers.
					  createDBObjectFromObjectName(m_OWData.getSelectedObject(), m_env);
				  // The returned environment replaces m_env, so the query below and every later
				  // call on this list use it.
				  libraryObj = (DBU_Table)returnArray[0];
				  m_env = (DBU_Environment)returnArray[1];
			  	}

      // Go "get" the MQTs data
      Statement   statement = null;
      CallableStatement callableStatement = null;
      ResultSet resultSet = null;
      String callableQuery = null;

      try {
      try {
       	// Below V6R1M0 the rows come from the stored procedure; at V6R1M0 or higher they come from
       	// the catalog query in the else branch.
       	if (!m_env.atVRMOrHigher(DBU_Constants.V6R1M0)) {
	        callableQuery = "CALL QIWS" + m_env.getSeparator() + "GET_MQTS(?,?,?)";
        	try {
          		callableStatement =
              	  m_env.getConnection().prepareCall(callableQuery);
        	}
        	catch (Exception f) {
          		// SQLSTATE 42704 from prepareCall leads to one creation of the procedure and one
          		// retry of the prepare; a failure in either propagates. Any other error is
          		// rethrown unchanged.
          		if (f instanceof SQLException &&
                  ((SQLException)f).getSQLState().equals("42704")) {

            		// The procedure is currently missing
            		createShowMQTsProcedure();

            		callableStatement =
                  			m_env.getConnection().prepareCall(callableQuery);
          		}
          		else {
            		throw f;
		        }
        	}

        	// Schema parameter for the procedure
			    callableStatement.setString(1, libraryObj.getSchemaNameObj().
			    						toPaddedApiOrStoredProcedureParameter(
			    								DBU_NameContainer.HARD_CODED.SYSTEM_DELIMITED));
	        // Table Short Name parameter for the procedure
			    callableStatement.setString(2, libraryObj.getShortNameObj().
			    						toPaddedApiOrStoredProcedureParameter(
			    								DBU_NameContainer.HARD_CODED.SYSTEM_DELIMITED));
	        // Get the first member.
	        callableStatement.setString(3, "*FIRST");
	        // The three parameters set above are the padded system schema and short name of the
	        // base object, plus "*FIRST" for the member.
	        DBU_Tools.trace("Calling QIWS.GET_MQTS to get MQTS info for " +
                      libraryObj.getQualifiedDisplayName(m_env));

	        // The read loop below handles this result set by position just like the catalog
	        // query's, so the procedure's rows have to keep the same order for columns 1 to 26.
	        resultSet = callableStatement.executeQuery();
       	}
       	else {
			    // The read loop uses positions in this SELECT list: 1 schema, 2 name, 3 partition,
			    // 4 owner, 5 system name, 6 enabled, 7 to 10 timestamps, 11 and 12 use counts, 13
			    // rows, 14 size, 15 and 16 timestamps, 17 days used, 18 reset time, 19 to 25 the
			    // definition attributes, 26 text, and 27 to 30 the base table's name, schema,
			    // partition and system name. Inserting a column shifts every later getString
			    // index.
			    StringBuffer sqlStatement = new StringBuffer(1000);
			    sqlStatement.append("SELECT ");
			    sqlStatement.append("A.MQT_SCHEMA, A.MQT_NAME, A.MQT_PARTITION, ");
			    sqlStatement.append("A.MQT_OWNER, A.SYSTEM_MQT_NAME, A.ENABLED, ");
			    sqlStatement.append("A.CREATE_TIMESTAMP, A.REFRESH_TIME, A.LAST_QUERY_USE, ");
			    sqlStatement.append("A.LAST_STATISTICS_USE, A.QUERY_USE_COUNT, ");
			    sqlStatement.append("A.QUERY_STATISTICS_COUNT, A.NUMBER_ROWS, ");
			    sqlStatement.append("A.MQT_SIZE, A.LAST_CHANGE_TIMESTAMP, A.LAST_USED_TIMESTAMP, ");
			    sqlStatement.append("A.DAYS_USED_COUNT, A.LAST_RESET_TIMESTAMP, ");
			    sqlStatement.append("A.MAINTENANCE, A.INITIAL_DATA, ");
			    sqlStatement.append("A.REFRESH, A.ISOLATION, A.SORT_SEQUENCE, ");
			    sqlStatement.append("A.LANGUAGE_IDENTIFIER, A.MQT_DEFINITION, ");
			    sqlStatement.append("A.MQT_TEXT, ");
			    sqlStatement.append("A.TABLE_NAME, A.TABLE_SCHEMA, A.TABLE_PARTITION, ");
			    sqlStatement.append("A.SYSTEM_TABLE_NAME, A.SYSTEM_TABLE_SCHEMA, A.SYSTEM_TABLE_MEMBER ");
			    sqlStatement.append("FROM ");
			    sqlStatement.append("QSYS2" + m_env.getSeparator() + "SYSPARTITIONMQTS A ");
			    // For the two folder types a second catalog view B is joined. This limits the MQTs
			    // to base objects listed in SYSTABLES or SYSVIEWS respectively, and the join keys
			    // are added further down.
			    if (type.equals("TablesFolder"))
			    {
				    sqlStatement.append(", QSYS2" + m_env.getSeparator() + "SYSTABLES B ");
				    }
			    else
			    {
				      if (type.equals("ViewsFolder"))
				      {
					       sqlStatement.append(", QSYS2" + m_env.getSeparator() + "SYSVIEWS B ");
				      }
				    }
			    sqlStatement.append("WHERE A.SYSTEM_TABLE_SCHEMA = ");
			    // The schema is written as a literal by toSqlLiteralData for the
			    // SYSTEM_TABLE_SCHEMA catalog column, not appended as plain text.
			    sqlStatement.append(libraryObj.getSchemaNameObj().
			    						toSqlLiteralData(
			    								DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.SYSTEM_TABLE_SCHEMA));
			    // Only Table and View add a filter on the base object's name; for the other types,
			    // MQTs are matched by schema and, for folders, by the join.
			    if (type.equals("Table") ||
										type.equals("View"))
			    {
				    sqlStatement.append(" AND A.SYSTEM_TABLE_NAME = ");
				    sqlStatement.append(libraryObj.getShortNameObj().
				    		toSqlLiteralData(
				    					DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.SYSTEM_TABLE_NAME));
				    }
			  		// limit the MQTs to those based on tables (or views) of the folder
			  		if (type.equals("TablesFolder"))
			    {
					    // The MQT's base schema and name are matched against the joined view's
					    // system schema and name: table columns for SYSTABLES and view columns for
					    // SYSVIEWS.
					    sqlStatement.append(" AND A.SYSTEM_TABLE_SCHEMA = B.SYSTEM_TABLE_SCHEMA ");
					    sqlStatement.append(" AND A.SYSTEM_TABLE_NAME = B.SYSTEM_TABLE_NAME ");
					    }
			  	else
			    {
				      if (type.equals("ViewsFolder"))
				      {
						    sqlStatement.append(" AND A.SYSTEM_TABLE_SCHEMA = B.SYSTEM_VIEW_SCHEMA ");
						    sqlStatement.append(" AND A.SYSTEM_TABLE_NAME = B.SYSTEM_VIEW_NAME ");
				      }
				    }
			    // Rows are ordered by the latest of the three use timestamps, with a null counted
			    // as the lowest timestamp, and then by the largest of the three counts, both
			    // descending. For example, timestamps (null, T1, T2) compare as the greatest of
			    // the lowest value, T1 and T2. open() sorts the list again after this.
			    sqlStatement.append("ORDER BY ");
			    sqlStatement.append("MAX(CASE WHEN LAST_QUERY_USE IS NULL THEN '0001-01-01-00.00.00' ELSE LAST_QUERY_USE END, ");
			    sqlStatement.append("CASE WHEN LAST_STATISTICS_USE IS NULL THEN '0001-01-01-00.00.00' ELSE LAST_STATISTICS_USE END, ");
			    sqlStatement.append("CASE WHEN Last_Used_Timestamp IS NULL THEN '0001-01-01-00.00.00' ELSE Last_Used_Timestamp END ) DESC, ");
			    sqlStatement.append("MAX( Query_Use_Count, Query_Statistics_Count, Days_Used_Count) DESC");

			    DBU_Tools.trace("Selecting " + m_OWData.getListFilter() + "\n" + sqlStatement);
			    statement = m_env.getConnection().createStatement();
			    resultSet = statement.executeQuery(sqlStatement.toString());

			  }
      }
      catch (Exception e) {
      	 // Rethrown unchanged; the finally block below still closes whichever statement was
      	 // created.
      	 throw e;
      }

      DBU_SQLIdentifier nameObj = null;
      DBU_SystemIdentifier shortNameObj = null;
		    DBU_SystemIdentifier schemaObj = null;
		    DBU_DatabaseObject dbObject = null;
		    Properties registry = null;

      if (resultSet != null) {
        // Each row yields one DBU_Table in m_MQTs and one Properties object, stored in
        // m_extendedAttributesMap under that table.
        while (resultSet.next()) {

					dbObject = null;

          if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
          {
				    // The MQT name in column 2 is built as an SQL identifier for the MQT_NAME
				    // catalog column, taken as returned here and with quotes stripped in the older
				    // branch.
				    nameObj =  DBU_NameFactory.createSQLIdentifier(resultSet.getString(2),
							    				DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.MQT_NAME);
          }
          else
          {	// strip the quotes before V6R1
				  nameObj =  DBU_NameFactory.createSQLIdentifier(
				  		DBU_Tools.stripQuotes(resultSet.getString(2)),
				  		DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.MQT_NAME);
		  }

		  // Column 5 gives the system short name and column 1 the schema. Column 26, the text, is
		  // trimmed, and a null text becomes "".
		  shortNameObj = DBU_NameFactory.createSystemIdentifier(resultSet.getString(5),
		  													DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.SYSTEM_MQT_NAME);
		  schemaObj = DBU_NameFactory.createSystemIdentifier(resultSet.getString(1),
		  													DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.MQT_SCHEMA);
          dbObject =
		  	 new DBU_Table(nameObj, shortNameObj, schemaObj,
		  		(resultSet.getString(26) == null ? "" :
		  											resultSet.getString(26).trim()));

          // A null owner becomes "", so getColumnData never returns null for the owner column of a
          // fetched row.
          dbObject.setOwner(resultSet.getString(4) == null ?
            			"" : resultSet.getString(4));

					  dbObject.setType("MQ");


          // Add the info to the lists
          m_MQTs.addElement(dbObject);

          // A new Properties object per row holds every value that getColumnData reads from
          // m_extendedAttributesMap for that row.
          registry = new Properties();

          DBU_SQLIdentifier partitionObj = null;

          if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0)) {
              partitionObj = DBU_NameFactory.createSQLIdentifier((resultSet.getString(3) == null ? "" : resultSet.getString(3)),
                                DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.MQT_PARTITION);
            }
          else {
              // strip the quotes before V6R1
              partitionObj = DBU_NameFactory.createSQLIdentifier((resultSet.getString(3) == null ? "" : DBU_Tools.stripQuotes(resultSet.getString(3))),
                                DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.MQT_PARTITION);
				  }
          // A null partition becomes an empty identifier before toDisplay(), so the partition key
          // always holds a String.
          registry.setProperty(MQT_PARTITION, partitionObj.toDisplay());

          // A trimmed "YES" maps to m_env's YES string, any other non-null value to NO, and null
          // to "".
          registry.setProperty(MQT_ENABLED,resultSet.getString(6) == null ?
											"" : (resultSet.getString(6).trim()).equals("YES") ? m_env.getString("YES") :
																										m_env.getString("NO"));

									// A null creation timestamp becomes a single space, while the
									// other null timestamps become "". Each timestamp is stored
									// twice: formatted under its column key and raw under the key
									// times ten.
									String creationDate = resultSet.getString(7) == null ?
											" " : resultSet.getString(7);
					registry.setProperty(MQT_CREATION_DATE,
														DBU_Tools.formatTimestampForDisplay(
															creationDate,
																useFormat, format,m_env));
					registry.setProperty(MQT_CREATION_DATE_UNFORMATTED, creationDate);
									String lastRefresh = resultSet.getString(8) == null ?
											"" : resultSet.getString(8);
					registry.setProperty(MQT_LAST_REFRESH,
															DBU_Tools.formatTimestampForDisplay(lastRefresh,
																		useFormat, format,m_env));
					registry.setProperty(MQT_LAST_REFRESH_UNFORMATTED,lastRefresh);
					String queryLastUse = resultSet.getString(9) == null ?
											"" : resultSet.getString(9);
					registry.setProperty(MQT_LAST_QUERY_USE,
															DBU_Tools.formatTimestampForDisplay(queryLastUse,
																		useFormat, format,m_env));
					registry.setProperty(MQT_LAST_QUERY_USE_UNFORMATTED, queryLastUse);
					String statisticsLastUse = resultSet.getString(10) == null ?
											"" : resultSet.getString(10);
					registry.setProperty(MQT_LAST_QUERY_STATISTICS_USE,
															DBU_Tools.formatTimestampForDisplay(statisticsLastUse,
																		useFormat, format,m_env));
					registry.setProperty(MQT_LAST_QUERY_STATISTICS_USE_UNFORMATTED, statisticsLastUse);
          // Counts are wrapped by makeDisplayableInt and stored with put, because the value is a
          // StringBuffer. A null query use count becomes "0"; the other null counts become "".
          registry.put(MQT_QUERY_USE_COUNT,
									((DBU_Tools.makeDisplayableInt(
											resultSet.getString(11) == null ? "0" : resultSet.getString(11)))));
          registry.put(MQT_QUERY_STATISTICS_USE_COUNT,
									((DBU_Tools.makeDisplayableInt(
											resultSet.getString(12) == null ? "" : resultSet.getString(12)))));
          registry.put(MQT_CURRENT_ROWS,
									((DBU_Tools.makeDisplayableInt(
											resultSet.getString(13) == null ? "" : resultSet.getString(13)))));
          registry.put(MQT_CURRENT_SIZE,
									((DBU_Tools.makeDisplayableInt(
											resultSet.getString(14) == null ? "" : resultSet.getString(14)))));
                    // last changed timestamp
					String changed = resultSet.getString(15) == null ?
											"" : resultSet.getString(15);
					registry.setProperty(MQT_LAST_CHANGED,
															DBU_Tools.formatTimestampForDisplay(changed,
																		useFormat, format,m_env));
					registry.setProperty(MQT_LAST_CHANGED_UNFORMATTED, changed);
					//MQT_LAST_USED_DATE
					String lastUsed = resultSet.getString(16) == null ?
													"" : resultSet.getString(16);
					registry.setProperty(MQT_LAST_USED_DATE,
															DBU_Tools.formatTimestampForDisplay(lastUsed,
																		useFormat, format,m_env));

					registry.setProperty(MQT_LAST_USED_DATE_UNFORMATTED, lastUsed);
					//MQT_DAYS_USED_COUNT
          registry.put(MQT_DAYS_USED_COUNT,
									((DBU_Tools.makeDisplayableInt(
											resultSet.getString(17) == null ? "" : resultSet.getString(17)))));
                    // date the days used count was reset
					String format_changed = resultSet.getString(18) == null ? "" : resultSet.getString(18);

					// The reset date is formatted by makeDatabaseDateAsDisplayableDateOnly instead
					// of formatTimestampForDisplay, and its raw text is kept under "150".
					registry.setProperty(MQT_DATE_RESET_DAYS_USED_COUNT,
															DBU_Tools.makeDatabaseDateAsDisplayableDateOnly(format_changed, m_env));

					registry.setProperty(MQT_DATE_RESET_DAYS_USED_COUNT_UNFORMATTED, format_changed);
					// MQT_MAINTENANCE
					registry.setProperty(MQT_MAINTENANCE,resultSet.getString(19) == null ?
															"" : (resultSet.getString(19).trim()).equals("USER") ? m_env.getString("USER") :
																												m_env.getString("SYSTEM"));
					// MQT_INITIAL_DATA, MQT_REFRESH_MODE, MQT_ISOLATION_LEVEL, MQT_SORT_SEQUENCE,
					// MQT_LANGUAGE_IDENTIFIER, and MQT_SQL_STATEMENT
					String trimmedString = (resultSet.getString(20) == null ?
											"" : resultSet.getString(20).trim());
					// Known values of columns 20 to 23 are swapped for m_env strings, unknown
					// values are kept as trimmed, and null gives "". For example, "INITIALLY
					// DEFERRED " trims and maps to the INITIALLY_DEFERRED string. Maintenance, set
					// above, instead maps every non-null value other than USER to SYSTEM.
					if (trimmedString.equals("INITIALLY IMMEDIATE"))
					{
				    registry.setProperty(MQT_INITIAL_DATA, m_env.getString
				    				("INITIALLY_IMMEDIATE"));
						}
					else
					{
						if (trimmedString.equals("INITIALLY DEFERRED"))
						{
				      registry.setProperty(MQT_INITIAL_DATA, m_env.getString
				      			("INITIALLY_DEFERRED"));
							}
						else
						{
				      registry.setProperty(MQT_INITIAL_DATA, trimmedString);
				    }
				  }
					trimmedString = (resultSet.getString(21) == null ?
											"" : resultSet.getString(21).trim());
					// Only "DEFERRED" is translated for the refresh mode; any other value is kept
					// as trimmed.
					if (trimmedString.equals("DEFERRED"))
					{
						registry.setProperty(MQT_REFRESH_MODE, m_env.getString
												("DEFERRED"));
							}
					else
					{
						registry.setProperty(MQT_REFRESH_MODE, trimmedString);
				  }
				  trimmedString = (resultSet.getString(22) == null ?
											"" : resultSet.getString(22).trim());
					// Five isolation texts map to keys that replace the space with an underscore;
					// for example, "CURSOR STABILITY" maps to CURSOR_STABILITY.
					if (trimmedString.equals("NO COMMIT"))
					{
					registry.setProperty(MQT_ISOLATION_LEVEL, m_env.getString
											("NO_COMMIT"));
						}
					else
					{
					if (trimmedString.equals("UNCOMMITTED READ"))
						{
							registry.setProperty(MQT_ISOLATION_LEVEL, m_env.getString
											("UNCOMMITTED_READ"));
							}
						else
						{
							if (trimmedString.equals("CURSOR STABILITY"))
							{
								registry.setProperty(MQT_ISOLATION_LEVEL, m_env.getString
												("CURSOR_STABILITY"));
									}
							else
							{
								if (trimmedString.equals("READ STABILITY"))
								{
										registry.setProperty(MQT_ISOLATION_LEVEL, m_env.getString
														("READ_STABILITY"));
									}
						else
								{
									if (trimmedString.equals("REPEATABLE READ"))
										{
											registry.setProperty(MQT_ISOLATION_LEVEL, m_env.getString
															("REPEATABLE_READ"));
										}
									else
									{
										  registry.setProperty(MQT_ISOLATION_LEVEL, trimmedString);
									}
								}
							}
						}
					}

					trimmedString = (resultSet.getString(23) == null ?
											"" : resultSet.getString(23).trim());
					// Only "BY HEX VALUE" is translated for the sort sequence; any other value is
					// kept as trimmed.
					if (trimmedString.equals("BY HEX VALUE"))
					{
						registry.setProperty(MQT_SORT_SEQUENCE, m_env.getString
										("BY_HEX_VALUE"));
							}
					else
					{
						registry.setProperty(MQT_SORT_SEQUENCE, trimmedString);
					}

					// Language identifier and MQT definition are stored untrimmed, with null
					// giving "".
					registry.setProperty(MQT_LANGUAGE_IDENTIFIER,resultSet.getString(24) == null ?
											"" : resultSet.getString(24));
					registry.setProperty(MQT_SQL_STATEMENT,resultSet.getString(25) == null ?
											"" : resultSet.getString(25));

                    // The base table columns are only read at V6R1 or higher
                    if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0)) {
                        // Name and schema are trimmed before the identifiers are built. The stored
                        // value is schema, separator and name; for example, schema S and table T
                        // give S, then m_env's separator, then T.
                        DBU_SQLIdentifier  tableNameObj  = DBU_NameFactory.createSQLIdentifier(
                                                         resultSet.getString(27) == null ? "" : resultSet.getString(27).trim(),
                                                        DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.TABLE_NAME);
                        DBU_SQLIdentifier  tableSchemaObj = DBU_NameFactory.createSQLIdentifier(resultSet.getString(28) == null ? "" : resultSet.getString(28).trim(),
		  														    DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.TABLE_SCHEMA);
                        registry.put(MQT_TABLE_NAME, tableSchemaObj.toDisplay() + m_env.getSeparator() + tableNameObj.toDisplay());

                        // partitionObj and shortNameObj are reused here for the base table's
                        // partition (29) and system name (30). The values are Strings, so
                        // getProperty finds them even though put is used.
                        partitionObj = DBU_NameFactory.createSQLIdentifier((resultSet.getString(29) == null ? "" : resultSet.getString(29)),
                                                 DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.TABLE_PARTITION);
                        registry.put(MQT_TABLE_PARTITION, partitionObj.toDisplay());

                        shortNameObj = DBU_NameFactory.createSystemIdentifier(resultSet.getString(30) == null ? "" : resultSet.getString(30),
                                                        DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.SYSTEM_TABLE_NAME);
                        registry.put(MQT_TABLE_SHORT_NAME, shortNameObj.toDisplay());
                    }

					// The key is the DBU_Table just added to m_MQTs, so getColumnData finds this
					// registry by the object it takes from that list.
					m_extendedAttributesMap.put(dbObject, registry);
    }
  // The result set is closed after the last row; the statements are closed in the finally block
  // below.
  resultSet.close();
 }
      }
      finally {
        // At most one of the two statements is non-null, depending on whether the procedure branch
        // or the catalog branch ran.
        if (callableStatement != null) {
          callableStatement.close();
        }
        if (statement != null) {
          statement.close();
        }
      }
		}
    catch (Exception e) {
      // Rethrown to open(), which maps it to status 1 and an error message.
      throw e;
    }
  }

  /**
   * Does nothing; the connection is not reset here.
   */
  public void resetContext() {

    // Don't reset the connection now.
    return;
  }

  /**
   * Does nothing; the connection is not reset here.
   */
  public void unsetContext() {

    // Don't reset the connection now.
    return;
  }

  /** Method to provide ciContext type to the List Manager. */
  public void setContext(ICciContext ciContext) {

		// Has to run before initialize(), which builds the environment and column access from this
		// context.
		m_cciContext = ciContext;
  }

  private static String getCopyright() {
  	return "Program number: 5761-XE1 (C)Copyright Sample Vendor 1999, 2007";
  }
}
