/*
 * Supplies the rows, columns, icons and sorting for a list window that shows the indexes, keys and
 * access paths over one table or over every table in a schema. initialize builds the environment,
 * the column layout and a default sort; open then loads the list once through
 * getIndexesForTableList, which reads either a catalog view or a stored procedure (created when
 * absent) depending on the server release. Each row becomes a database object in m_indexes plus a
 * Properties bag in m_extendedAttributesMap, and getColumnData reads the bag back by column ID.
 * The m_bOpenDueToSortRequest flag links sorting and display: while it is set, date and numeric
 * columns come back in raw form, and the next open clears it without reloading.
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
import com.ibm.as400.opnav.dbutil.DBU_ForeignKey;
import com.ibm.as400.opnav.dbutil.DBU_Index;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_NonRelational;
import com.ibm.as400.opnav.dbutil.DBU_ObjectNameHelpers;
import com.ibm.as400.opnav.dbutil.DBU_PrimaryKey;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UniqueKey;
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
 * A list manager that provides the contents of a Show Indexes list.
 **/

public class DBFShowIndexesListManager implements DBU_ListManager
{
	// column definitions
	private static final String LIST_TYPE = "AccessPathsFolder";
	/**
	 * Column IDs run 1 to 45 with no gaps; getDefaultColumns places ID n at array position n-1,
	 * and the AP_ keys below are these same numbers as strings, so each ID doubles as a Properties
	 * key in the per-row attribute bag.
	 */
	private static final int    NAME_COLUMN_ID = 1;
	private static final int    TYPE_COLUMN_ID = 2;
	private static final int    SCHEMA_COLUMN_ID = 3;
	private static final int    OWNER_COLUMN_ID = 4;
	private static final int    SHORT_NAME_COLUMN_ID = 5;
	private static final int    TEXT_COLUMN_ID = 6;
	private static final int    INDEX_PARTITION_COLUMN_ID = 7;
	private static final int    VALID_COLUMN_ID = 8;
	private static final int    CREATION_DATE_COLUMN_ID = 9;
	private static final int    LAST_BUILD_COLUMN_ID = 10;
	private static final int    LAST_QUERY_USE_COLUMN_ID = 11;
	private static final int    LAST_QUERY_STATISTICS_USE_COLUMN_ID = 12;
	private static final int    QUERY_USE_COUNT_COLUMN_ID = 13;
	private static final int    QUERY_STATISTICS_USE_COUNT_COLUMN_ID = 14;
	private static final int    LAST_USED_DATE_COLUMN_ID = 15;
	private static final int    DAYS_USED_COUNT_COLUMN_ID = 16;
	private static final int    DATE_RESET_COLUMN_ID = 17;
	private static final int    NUMBER_KEY_COLUMNS_COLUMN_ID = 18;
	private static final int    KEY_COLUMNS_COLUMN_ID = 19;
	private static final int    CURRENT_KEY_VALUES_COLUMN_ID = 20;
	private static final int    CURRENT_SIZE_COLUMN_ID = 21;
	private static final int    CURRENT_ALLOCATED_PAGES_COLUMN_ID = 22;
	private static final int    LOGICAL_PAGE_SIZE_COLUMN_ID = 23;
	private static final int    DUPLICATE_KEY_ORDER_COLUMN_ID = 24;
	private static final int    MAXIMUM_KEY_LENGTH_COLUMN_ID = 25;
	private static final int    UNIQUE_PARTIAL_KEY_COLUMN_ID = 26;
	private static final int    OVERFLOW_VALUES_COLUMN_ID = 27;
	private static final int    KEY_CODE_SIZE_COLUMN_ID = 28;
	private static final int    SPARSE_COLUMN_ID = 29;
	private static final int    DERIVED_KEY_COLUMN_ID = 30;
	private static final int    PARTITIONED_COLUMN_ID = 31;
	private static final int    MAXIMUM_SIZE_COLUMN_ID = 32;
	private static final int    SORT_SEQUENCE_COLUMN_ID = 33;
	private static final int    LANGUAGE_ID_COLUMN_ID = 34;
	private static final int    ESTIMATED_REBUILD_TIME_COLUMN_ID = 35;
	private static final int    HELD_COLUMN_ID = 36;
	private static final int    MAINTENANCE_COLUMN_ID = 37;
	private static final int    DELAYED_MAINTENANCE_KEYS_COLUMN_ID = 38;
	private static final int    RECOVERY_COLUMN_ID = 39;
	private static final int    INDEX_LOGICAL_READS_COLUMN_ID = 40;
	private static final int    INDEX_WHERE_CLAUSE_ID = 41;
	private static final int    INDEX_WHERE_CLAUSE_HAS_UDF_ID = 42;
	private static final int    TABLE_NAME_COLUMN_ID = 43;  
	private static final int    TABLE_PARTITION_COLUMN_ID = 44;
	private static final int    TABLE_SHORT_NAME_COLUMN_ID = 45;

	// column ID's for data kept out of the main display table
	static final String AP_INDEX_PARTITION                      = String.valueOf(INDEX_PARTITION_COLUMN_ID);
	/**
	 * Keys into a row's Properties bag; getColumnData finds a value by turning the column ID into
	 * a string, so each key must equal String.valueOf of its column ID or the lookup returns
	 * nothing.
	 */
	static final String AP_VALID                                = String.valueOf(VALID_COLUMN_ID);
	static final String AP_CREATION_DATE                        = String.valueOf(CREATION_DATE_COLUMN_ID);
    static final String AP_LAST_BUILD                           = String.valueOf(LAST_BUILD_COLUMN_ID);
	static final String AP_LAST_QUERY_USE                       = String.valueOf(LAST_QUERY_USE_COLUMN_ID);
	static final String AP_LAST_QUERY_STATISTICS_USE            = String.valueOf(LAST_QUERY_STATISTICS_USE_COLUMN_ID);
	static final String AP_QUERY_USE_COUNT                      = String.valueOf(QUERY_USE_COUNT_COLUMN_ID);
	static final String AP_QUERY_STATISTICS_USE_COUNT           = String.valueOf(QUERY_STATISTICS_USE_COUNT_COLUMN_ID);
	static final String AP_LAST_USED_DATE                       = String.valueOf(LAST_USED_DATE_COLUMN_ID);
	static final String AP_DAYS_USED_COUNT                      = String.valueOf(DAYS_USED_COUNT_COLUMN_ID);
	static final String AP_DATE_RESET_DAYS_USED_COUNT           = String.valueOf(DATE_RESET_COLUMN_ID);
	static final String AP_NUMBER_OF_KEY_COLUMNS                = String.valueOf(NUMBER_KEY_COLUMNS_COLUMN_ID);
	static final String AP_KEY_COLUMNS                          = String.valueOf(KEY_COLUMNS_COLUMN_ID);
	static final String AP_CURRENT_KEY_VALUES                   = String.valueOf(CURRENT_KEY_VALUES_COLUMN_ID);
	static final String AP_CURRENT_SIZE                         = String.valueOf(CURRENT_SIZE_COLUMN_ID);
	static final String AP_CURRENT_ALLOCATED_PAGES              = String.valueOf(CURRENT_ALLOCATED_PAGES_COLUMN_ID);
	static final String AP_LOGICAL_PAGE_SIZE                    = String.valueOf(LOGICAL_PAGE_SIZE_COLUMN_ID);
	static final String AP_DUPLICATE_KEY_ORDER                  = String.valueOf(DUPLICATE_KEY_ORDER_COLUMN_ID);
	static final String AP_MAXIMUM_KEY_LENGTH                   = String.valueOf(MAXIMUM_KEY_LENGTH_COLUMN_ID);
	static final String AP_UNIQUE_PARTIAL_KEY_VALUES            = String.valueOf(UNIQUE_PARTIAL_KEY_COLUMN_ID);
	static final String AP_OVERFLOW_VALUES                      = String.valueOf(OVERFLOW_VALUES_COLUMN_ID);
	static final String AP_KEY_CODE_SIZE                        = String.valueOf(KEY_CODE_SIZE_COLUMN_ID);
	static final String AP_SPARSE                               = String.valueOf(SPARSE_COLUMN_ID);
	static final String AP_DERIVED_KEY                          = String.valueOf(DERIVED_KEY_COLUMN_ID);
	static final String AP_PARTITIONED                          = String.valueOf(PARTITIONED_COLUMN_ID);
	static final String AP_MAXIMUM_SIZE                         = String.valueOf(MAXIMUM_SIZE_COLUMN_ID);
	static final String AP_SORT_SEQUENCE                        = String.valueOf(SORT_SEQUENCE_COLUMN_ID);
	static final String AP_LANGUAGE_IDENTIFIER                  = String.valueOf(LANGUAGE_ID_COLUMN_ID);
	static final String AP_ESTIMATED_REBUILD_TIME               = String.valueOf(ESTIMATED_REBUILD_TIME_COLUMN_ID);
	static final String AP_HELD                                 = String.valueOf(HELD_COLUMN_ID);
	static final String AP_MAINTENANCE                          = String.valueOf(MAINTENANCE_COLUMN_ID);
	static final String AP_DELAYED_MAINTENANCE_KEYS             = String.valueOf(DELAYED_MAINTENANCE_KEYS_COLUMN_ID);
	static final String AP_RECOVERY                             = String.valueOf(RECOVERY_COLUMN_ID);
	static final String AP_INDEX_LOGICAL_READS                  = String.valueOf(INDEX_LOGICAL_READS_COLUMN_ID);
	static final String AP_INDEX_WHERE_CLAUSE                   = String.valueOf(INDEX_WHERE_CLAUSE_ID);
	static final String AP_INDEX_WHERE_CLAUSE_HAS_UDF           = String.valueOf(INDEX_WHERE_CLAUSE_HAS_UDF_ID);
	static final String AP_TABLE_NAME                           = String.valueOf(TABLE_NAME_COLUMN_ID);
	static final String AP_TABLE_PARTITION                      = String.valueOf(TABLE_PARTITION_COLUMN_ID);
	static final String AP_TABLE_SHORT_NAME                     = String.valueOf(TABLE_SHORT_NAME_COLUMN_ID);

	// ID's for special columns only used when sorting.
	// These columns are populated with the raw database format
	// of the data. They always have the ID of the column
	// with the formatted data times 10. These additional columns are
	// required to make sorting dates and times work.
	static final String AP_CREATION_DATE_UNFORMATTED                  = "90";
	/**
	 * Each unformatted key is the formatted column's ID times ten, for example
	 * LAST_BUILD_COLUMN_ID 10 gives "100"; these keys stay clear of 1 to 45, so raw and formatted
	 * values of the same date never overwrite each other in one bag.
	 */
	static final String AP_LAST_BUILD_UNFORMATTED                     = "100";
	static final String AP_LAST_QUERY_USE_UNFORMATTED                 = "110";
	static final String AP_LAST_QUERY_STATISTICS_USE_UNFORMATTED      = "120";
	static final String AP_LAST_USED_DATE_UNFORMATTED                 = "150";
	static final String AP_DATE_RESET_DAYS_USED_COUNT_UNFORMATTED     = "170";
	

	private ObjectName      m_containerName = null;  // object naming the Show Indexes container
	private String          m_displayName   = "";    // The display name of this container                      

	private ICciContext     m_cciContext   = null;  // Used to access user preferences.
	private ColumnDescriptor[]  m_columnInfo = null;     // Column information
	/**
	 * Starts at 4, the same value close() stores, so the first open performs a load; open sets 3
	 * after it finishes and returns early while the value is still 3; failures set 1.
	 */
	private int                 m_listStatus = 4;
	private String              m_errorMessage;           // Set when initialize or open fails
	private OpenWindowData      m_OWData = null;
	/**
	 * Its order is the display order: itemAt and getColumnData use the list position as the item
	 * index, the sorter reorders it in place, and each reload replaces it with a new list.
	 */
	private DBU_DatabaseObjectList m_indexes = new DBU_DatabaseObjectList();     // List of extended indexes.
	private Hashtable  m_extendedAttributesMap = null;   // Maps individual index objects to a property list containing
	// the indexes extended attributes
	private boolean m_bOpenDueToSortRequest = false;   // set to true when sorting; open() then skips reloading the list
	// and getColumnData returns the unformatted values.

	// Setup sorting defaults
	private int m_sortOrder = 1;
	/**
	 * open reads its length unconditionally, so initialize must have run successfully (it stores a
	 * one-element array) before the first open; sortOnColumns later stores the caller's array
	 * itself.
	 */
	private ColumnDescriptor[] m_sortColumns = null;
	/**
	 * Created in initialize and required by every heading and string lookup;
	 * getIndexesForTableList may replace it with the environment returned for the selected object.
	 */
	private DBU_Environment m_env = null;

	/**
    Creates a new instance of the list manager.
	 **/
	public DBFShowIndexesListManager()
	{
	}

	/**
    Called once when the window is created.
    @param  containerName The object name of the folder.
	 **/
	public void initialize(ObjectName containerName)
	{
		// Any failure here leaves the manager at status 1 with a stored message, and later calls
		// such as open depend on the fields set below.
		try
		{
			// Save the container name.
			m_containerName = containerName;
			// A null container name throws here and is reported through the catch below as an
			// initialization error.
			m_displayName = m_containerName.getDisplayName();
			
           // m_cciContext comes only from setContext, so the context has to be supplied before
           // initialize for preferences and strings to be read through it.
           m_env = new DBU_Environment( m_cciContext, 
                                        DBU_Tools.getDatabaseFromDatabasesList(m_containerName),
                                        true, true, null );

            // Create an object name for this list
            m_OWData = new OpenWindowData(DBU_ObjectNameHelpers.buildObjectNameForOpenWindow(m_env, m_containerName, LIST_TYPE),
                                                                 m_containerName,  m_cciContext );
            
			// Get the column information.  Use the default columns if the users
			// column information has never been saved.
			m_columnInfo = new ColumnsAccess(LIST_TYPE, m_cciContext).getColumnsInformation();
			// No saved preferences means the full default layout with every column; saved columns
			// keep the user's choice and order but get their headings rebuilt.
			if(m_columnInfo == null)                                                             
				m_columnInfo = getDefaultColumns();
			else
			{
				//The access path column heading get drawn wrong if added in to this panel...
				//so we put them in using the same getColumnHeading code that would be
				//used if they were default type of columns, thereby ensuring the correct type of headings 
				for(int i=0; i<m_columnInfo.length; i++)
				{
					// Headings are regenerated from the column ID through getColumnHeading, so
					// saved columns show the same localized text as default ones; an ID outside 1
					// to 45 gets an empty heading.
					m_columnInfo[i].setHeading(this.getColumnHeading(m_columnInfo[i].getID()));
				}
			}

			// Use two heading lines for every column, as the default columns do
			for ( int i = 0; i < m_columnInfo.length; i++ )
			{
				// Saved columns are forced to two heading lines as well, so both branches above
				// end with the same heading height.
				m_columnInfo[i].setHeadingLines(2);
			}
			
			
			// Sort on the first column ascending by default
			m_sortColumns = new ColumnDescriptor[1];
			// The default sort key is the name column with the same width of 25 the default layout
			// uses; open re-applies it with m_sortOrder 1, which sortOnColumn traces as ascending.
			m_sortColumns[0] = new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID),
					25,
					NAME_COLUMN_ID);
		}
		catch(Exception e)
		{
			// m_env may not exist yet if the failure came early, so a fresh environment is built
			// just to look up the message text.
			m_listStatus = 1;
			DBU_Tools.trace("Error initializing Show Indexes list", e);
			// The exception text is merged into the localized template; getErrorMessage hands this
			// message out once and then clears it.
			m_errorMessage = MessageFormat.format(new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"),
					new Object[] {e.getMessage()});
			return;
		}
	}

	/**
    Called every time the window is opened.
	 **/
	public void open()
	{
		// A failure anywhere in loading or sorting lands in the catch blocks below, which decide
		// whether the list ends at status 1 or still reaches 3.
		try
		{
			// Once a load succeeds (status 3), open() only clears the sort flag until close() sets
			// status 4 or a failure sets status 1.
			if (m_listStatus == 3)
			{
				m_bOpenDueToSortRequest = false;
				return;
			}

			// When a sort request preceded this open, the list and its order are already current,
			// so neither the reload nor the re-sort runs.
			if ( !m_bOpenDueToSortRequest )
			{
				// Load the list from the object the window was opened on.
				if ( m_OWData != null && m_OWData.getOpenWindowInfo() )
				{
					// The load runs only when the open-window data exists and getOpenWindowInfo
					// reports true; otherwise the previous contents stay and are only re-sorted.
					getIndexesForTableList();
				}

				// Re-apply the current sort order.
				if (m_sortColumns.length == 1)
					sortOnColumn(m_sortColumns[0].getID(), m_sortOrder);
				else
					sortOnColumns(m_sortColumns);
			}
		}
		catch (ObjectNameException e1)
		{
			// This exception is only logged; control falls through to the lines after the try, so
			// the flag is cleared and the status still becomes 3 with whatever the list holds.
			Monitor.logThrowable(e1);
		}
		catch(Exception e)
		{
			// Status 1 plus the early return below skips the final status 3, so the window can
			// show the error from getErrorMessage.
			m_listStatus = 1;

			// Special handling if it looks like the user doesn't have authority to the file
			if ((e instanceof SQLException) &&
					((SQLException)e).getSQLState().equals("42501") &&
					((SQLException)e).getErrorCode() == -443)
			{
				DBU_Tools.trace("Not authorized to use the file",e);
				// Both conditions must match, the SQL state "42501" and vendor code -443, for the
				// authority message; any other SQLException gets the generic text with its
				// message.
				m_errorMessage = m_env.getString("NOT_AUTHORIZED_TO_USE_FILE");
			}
			else
			{
				DBU_Tools.trace("Error initializing Show Indexes list", e);
				m_errorMessage = MessageFormat.format(m_env.getString("ERROR_INITIALIZING_LIST"),
						new Object[] {e.getMessage()});
			}

			// Returning here keeps m_bOpenDueToSortRequest unchanged, unlike the normal exit
			// below.
			return;
		}

		// Clear this flag for next window open event
		m_bOpenDueToSortRequest = false;

		// Reached after a load, after a sort-only open, and after a logged ObjectNameException;
		// the next open will return early until close() or a failure changes the status.
		m_listStatus = 3;
	}

	/**
    Returns the error message.  If the message is
    not set (no errors) return an empty string.
    @return The error message.
	 **/
	public String getErrorMessage()
	{
		// One-shot read: the stored message is returned and cleared, so a second call with no new
		// error returns the empty string.
		String message = "";
		if(m_errorMessage != null)
		{
			message = m_errorMessage;
			m_errorMessage = null;
		}
		return message;
	}

	/**
    Returns the status of the list.
    @return The list status.
	 **/
	public int getStatus()
	{
		return m_listStatus;
	}

	/**
    Returns the number of items in the list.
    @return The number of items in the list.
	 **/
	public int getItemCount()
	{
		// Counts the current m_indexes list, which getIndexesForTableList replaces on reload;
		// before any load it is the empty list created at construction.
		return m_indexes.size();
	}

	/**
    Returns an item identifier for the i-th item in the list.
    @param  i The 0-based list index.
    @return The item identifier for the list item.
	 **/
	public ItemIdentifier itemAt(int i)
	{
		// The ItemIdentifier index is the list position, so identifiers stay valid only until the
		// next sort or reload reorders or replaces m_indexes.
		DBU_DatabaseObject tempObj = (DBU_DatabaseObject)m_indexes.elementAt(i);

		// The display name is resolved through m_env, so it follows the naming rules of the
		// environment that loaded the row.
		ItemIdentifier item = new ItemIdentifier(i);
		item.setName(tempObj.getDisplayName(m_env));

		// Maps the type codes stored during loading to item types: "IX" for indexes, the key
		// constraint names as read, and "LF", "PF" and "TEMPORARY INDEX" for the non-relational
		// entries; "CHECK" is mapped here though the loader never produces it.
		if(tempObj.getType().equals("IX"))
			item.setType("Index");
		else if (tempObj.getType().equals("CHECK"))
			item.setType("CheckConstraint");
		else if (tempObj.getType().equals("UNIQUE"))
			item.setType("UniqueKey");
		else if (tempObj.getType().equals("PRIMARY KEY"))
			item.setType("PrimaryKey");
		else if (tempObj.getType().equals("FOREIGN KEY"))
			item.setType("ForeignKey");
		else if( tempObj.getType().equals("LF") || tempObj.getType().equals("PF") || tempObj.getType().equals("TEMPORARY INDEX"))
			item.setType("NonRelational");
		else
		{
			// Unknown codes still get a usable type so the row can be drawn; the trace records the
			// code for diagnosis.
			item.setType("NonRelational");
			DBU_Tools.trace("Unknown object type in DBFShowIndexesListManager.open(): " + tempObj.getType());
		}

		return item;
	}

	/**
    Returns the attributes of an item.
    @param  identifier    The item identifier.
    @return The item attributes.
	 **/
	public int getAttributes(ItemIdentifier identifier)
	{
		// The same attribute value for every item, regardless of the identifier.
		return 128;
	}

	/**
    Returns the name of the image file for the item.
    @param  identifier    The item identifier.
    @param  iconSize      The specific size of the icon to be returned.
    @return The name of the image file.
	 **/
	public String getImageFile(ItemIdentifier identifier, int iconSize)
	{
		// The icon path depends only on the item type set by itemAt.
		return DBU_Tools.getIconPathForDBObject(identifier.getType(), null);
	}

	/**
	 * Returns a fixed index per item type; NonRelational and any unknown type share the same
	 * value, 27.
	 */
	public int getIconIndex( ItemIdentifier item, int size )
	{
		String sType = item.getType();
	
		// Access path folder objects
		if ( sType.equals( "Index" ) )             return 14;
		else if ( sType.equals( "PrimaryKey" ) )  return 28;
		else if ( sType.equals( "UniqueKey" ) )   return 29;
		else if ( sType.equals( "ForeignKey" ) )  return 30;
		else if ( sType.equals( "CheckConstraint" ) ) return 31;
		else if ( sType.equals( "NonRelational" ) )return 27;
		else                                                         return 27;
	}

	/**
    Returns the information about the various columns in the list.
    @return An array of column information.
	 **/
	public ColumnDescriptor[] getColumnInfo()
	{
		// Returns the live array; the heading fixes in initialize and setColumnInfo both replace
		// or change this same reference.
		return m_columnInfo;
	}

	/**
    Stores the column information that was modified by the user through
    the Customize Columns window.
    @param  columns The new column information.
	 **/
	public void setColumnInfo(ColumnDescriptor[] columns)
	{
		// The new layout is kept in memory and also saved under LIST_TYPE, so the next initialize
		// starts from it.
		m_columnInfo = columns;

		// Also make sure we save the users column preferences so next time they'll see them.
		new ColumnsAccess(LIST_TYPE, m_cciContext).setColumnsInformation(columns);
	}

	/**
    Returns the list of all available columns.
    @return The list of all available columns.
	 **/
	public ColumnDescriptor[] getAllColumns()
	{
		// Fresh defaults are built on every call, so widths copied below never leak into the
		// defaults used elsewhere.
		ColumnDescriptor[] allCols = getDefaultColumns();
		ColumnDescriptor[] saved = new ColumnsAccess(LIST_TYPE, m_cciContext).getColumnsInformation();
		// When saved columns exist, each default column takes the saved width with the same ID;
		// columns the user removed keep their default width, and if a saved ID repeats, the last
		// match wins.
		if(saved != null)
		{
			// Nested scan, 45 default columns times the saved count; cheap at these sizes.
			for(int i=0; i<allCols.length; i++)
				for(int k=0; k<saved.length; k++)
					if(allCols[i].getID() == saved[k].getID())
						allCols[i].setDefaultWidth(saved[k].getDefaultWidth());
		}
		return allCols;
	}

	/**
	 * Needs m_env for the headings, so it only works after initialize has created the environment.
	 */
	public ColumnDescriptor[] getDefaultColumns()
	{
		ColumnDescriptor[] defaultColumns = {
				new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID), 25, NAME_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(TYPE_COLUMN_ID), 15, TYPE_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(SCHEMA_COLUMN_ID), 15, SCHEMA_COLUMN_ID),			
				new ColumnDescriptor(getColumnHeading(OWNER_COLUMN_ID), 15, OWNER_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(SHORT_NAME_COLUMN_ID), 15, SHORT_NAME_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(TEXT_COLUMN_ID), 50, TEXT_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(INDEX_PARTITION_COLUMN_ID), 15, INDEX_PARTITION_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(VALID_COLUMN_ID), 15, VALID_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(CREATION_DATE_COLUMN_ID), 20, CREATION_DATE_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(LAST_BUILD_COLUMN_ID), 20, LAST_BUILD_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(LAST_QUERY_USE_COLUMN_ID), 20, LAST_QUERY_USE_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(LAST_QUERY_STATISTICS_USE_COLUMN_ID), 20, LAST_QUERY_STATISTICS_USE_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(QUERY_USE_COUNT_COLUMN_ID), 15, QUERY_USE_COUNT_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(QUERY_STATISTICS_USE_COUNT_COLUMN_ID), 15, QUERY_STATISTICS_USE_COUNT_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(LAST_USED_DATE_COLUMN_ID), 20, LAST_USED_DATE_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(DAYS_USED_COUNT_COLUMN_ID), 15, DAYS_USED_COUNT_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(DATE_RESET_COLUMN_ID), 15, DATE_RESET_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(NUMBER_KEY_COLUMNS_COLUMN_ID), 15, NUMBER_KEY_COLUMNS_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(KEY_COLUMNS_COLUMN_ID), 55, KEY_COLUMNS_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(CURRENT_KEY_VALUES_COLUMN_ID), 15, CURRENT_KEY_VALUES_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(CURRENT_SIZE_COLUMN_ID), 15, CURRENT_SIZE_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(CURRENT_ALLOCATED_PAGES_COLUMN_ID), 15, CURRENT_ALLOCATED_PAGES_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(LOGICAL_PAGE_SIZE_COLUMN_ID), 15, LOGICAL_PAGE_SIZE_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(DUPLICATE_KEY_ORDER_COLUMN_ID), 15, DUPLICATE_KEY_ORDER_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(MAXIMUM_KEY_LENGTH_COLUMN_ID), 15, MAXIMUM_KEY_LENGTH_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(UNIQUE_PARTIAL_KEY_COLUMN_ID), 15, UNIQUE_PARTIAL_KEY_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(OVERFLOW_VALUES_COLUMN_ID), 15, OVERFLOW_VALUES_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(KEY_CODE_SIZE_COLUMN_ID), 15, KEY_CODE_SIZE_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(SPARSE_COLUMN_ID), 15, SPARSE_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(DERIVED_KEY_COLUMN_ID), 15, DERIVED_KEY_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(PARTITIONED_COLUMN_ID), 15, PARTITIONED_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(MAXIMUM_SIZE_COLUMN_ID), 15, MAXIMUM_SIZE_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(SORT_SEQUENCE_COLUMN_ID), 15, SORT_SEQUENCE_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(LANGUAGE_ID_COLUMN_ID), 15, LANGUAGE_ID_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(ESTIMATED_REBUILD_TIME_COLUMN_ID), 15, ESTIMATED_REBUILD_TIME_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(HELD_COLUMN_ID), 15, HELD_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(MAINTENANCE_COLUMN_ID), 15, MAINTENANCE_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(DELAYED_MAINTENANCE_KEYS_COLUMN_ID), 15, DELAYED_MAINTENANCE_KEYS_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(RECOVERY_COLUMN_ID), 15, RECOVERY_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(INDEX_LOGICAL_READS_COLUMN_ID), 15, INDEX_LOGICAL_READS_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(INDEX_WHERE_CLAUSE_ID), 15, INDEX_WHERE_CLAUSE_ID),
				new ColumnDescriptor(getColumnHeading(INDEX_WHERE_CLAUSE_HAS_UDF_ID), 15, INDEX_WHERE_CLAUSE_HAS_UDF_ID),
				new ColumnDescriptor(getColumnHeading(TABLE_NAME_COLUMN_ID), 15, TABLE_NAME_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(TABLE_PARTITION_COLUMN_ID), 15, TABLE_PARTITION_COLUMN_ID),
				new ColumnDescriptor(getColumnHeading(TABLE_SHORT_NAME_COLUMN_ID), 15, TABLE_SHORT_NAME_COLUMN_ID),
		};
		// Every column uses two heading lines, matching what initialize forces on saved columns.
		for ( int i = 0; i < defaultColumns.length; i++ )
		{
			defaultColumns[i].setHeadingLines( 2 );
		}
		// Positions are column ID minus one: position 12 is QUERY_USE_COUNT_COLUMN_ID 13 and
		// position 39 is INDEX_LOGICAL_READS_COLUMN_ID 40; inserting a column in the array above
		// shifts these and misaligns them.
		defaultColumns[12].setAlignment( 1 ); //query use count
		defaultColumns[13].setAlignment( 1 ); //query statistics use count
		defaultColumns[15].setAlignment( 1 ); //days used
		defaultColumns[17].setAlignment( 1 ); //number of key columns
		defaultColumns[19].setAlignment( 1 ); //current key values
		defaultColumns[20].setAlignment( 1 ); //current size     
		defaultColumns[21].setAlignment( 1 ); //current pages   
		defaultColumns[24].setAlignment( 1 ); //max key length
		defaultColumns[27].setAlignment( 1 ); //key code size
		defaultColumns[31].setAlignment( 1 ); //max size
		defaultColumns[34].setAlignment( 1 ); //estimated time
		defaultColumns[39].setAlignment( 1 ); //logical reads
		return defaultColumns;
	}
	
	/**
	 * Get the column heading
	 * @param colId the ID of the column
	 * @return String 
	 */
	public String getColumnHeading(int colId)
	{
		// get the headings
		String heading = "";
		// Each ID maps to a localized resource key through m_env; several keys differ from the
		// constant names, for example NAME_COLUMN_ID reads "SQL_NAME" and TABLE_NAME_COLUMN_ID
		// reads "TABLE".
		switch (colId)
		{
		case SCHEMA_COLUMN_ID:                   heading = m_env.getString("SCHEMA"); break;
		case SHORT_NAME_COLUMN_ID:               heading = m_env.getString("SHORT_NAME"); break;
		case TYPE_COLUMN_ID:                     heading = m_env.getString("TYPE"); break;
		case OWNER_COLUMN_ID:                    heading = m_env.getString("OWNER"); break;
		case NAME_COLUMN_ID:                     heading = m_env.getString("SQL_NAME"); break;
		case TEXT_COLUMN_ID:                     heading = m_env.getString("TEXT"); break;
		case INDEX_PARTITION_COLUMN_ID:          heading = m_env.getString("INDEX_PARTITION"); break;
		case VALID_COLUMN_ID:                    heading = m_env.getString("VALID"); break;
		case CREATION_DATE_COLUMN_ID:            heading = m_env.getString("CREATION_DATE"); break;
		case LAST_BUILD_COLUMN_ID:               heading = m_env.getString("LAST_BUILD"); break;
		case LAST_QUERY_USE_COLUMN_ID:           heading = m_env.getString("LAST_QUERY_USE"); break;
		case LAST_QUERY_STATISTICS_USE_COLUMN_ID: heading = m_env.getString("LAST_QUERY_STATISTICS_USE"); break;
		case QUERY_USE_COUNT_COLUMN_ID:          heading = m_env.getString("QUERY_USE_COUNT"); break;
		case QUERY_STATISTICS_USE_COUNT_COLUMN_ID: heading = m_env.getString("QUERY_STATISTICS_USE_COUNT"); break;
		case LAST_USED_DATE_COLUMN_ID:           heading = m_env.getString("LAST_USED_DATE"); break;
		case DAYS_USED_COUNT_COLUMN_ID:          heading = m_env.getString("DAYS_USED_COUNT"); break;
		case DATE_RESET_COLUMN_ID:               heading = m_env.getString("DATE_RESET_DAYS_USED_COUNT"); break;
		case NUMBER_KEY_COLUMNS_COLUMN_ID:       heading = m_env.getString("NUMBER_OF_KEY_COLUMNS"); break;
		case KEY_COLUMNS_COLUMN_ID:              heading = m_env.getString("KEY_COLUMNS"); break;
		case CURRENT_KEY_VALUES_COLUMN_ID:       heading = m_env.getString("CURRENT_KEY_VALUES"); break;
		case CURRENT_SIZE_COLUMN_ID:             heading = m_env.getString("CURRENT_SIZE"); break;
		case CURRENT_ALLOCATED_PAGES_COLUMN_ID:  heading = m_env.getString("CURRENT_ALLOCATED_PAGES"); break;
		case LOGICAL_PAGE_SIZE_COLUMN_ID:        heading = m_env.getString("LOGICAL_PAGE_SIZE"); break;
		case DUPLICATE_KEY_ORDER_COLUMN_ID:      heading = m_env.getString("DUPLICATE_KEY_ORDER"); break;
		case MAXIMUM_KEY_LENGTH_COLUMN_ID:       heading = m_env.getString("MAXIMUM_KEY_LENGTH"); break;
		case UNIQUE_PARTIAL_KEY_COLUMN_ID:       heading = m_env.getString("UNIQUE_PARTIAL_KEY_VALUES"); break;
		case OVERFLOW_VALUES_COLUMN_ID:          heading = m_env.getString("OVERFLOW_VALUES"); break;
		case KEY_CODE_SIZE_COLUMN_ID:            heading = m_env.getString("KEY_CODE_SIZE"); break;
		case SPARSE_COLUMN_ID:                   heading = m_env.getString("SPARSE"); break;
		case DERIVED_KEY_COLUMN_ID:              heading = m_env.getString("DERIVED_KEY"); break; 
		case PARTITIONED_COLUMN_ID:              heading = m_env.getString("PARTITIONED"); break;
		case MAXIMUM_SIZE_COLUMN_ID:             heading = m_env.getString("MAXIMUM_SIZE"); break;
		case SORT_SEQUENCE_COLUMN_ID:            heading = m_env.getString("SORT_SEQUENCE"); break;
		case LANGUAGE_ID_COLUMN_ID:              heading = m_env.getString("LANGUAGE_IDENTIFIER"); break;
		case ESTIMATED_REBUILD_TIME_COLUMN_ID:   heading = m_env.getString("ESTIMATED_REBUILD_TIME"); break;
		case HELD_COLUMN_ID:                     heading = m_env.getString("HELD"); break;
		case MAINTENANCE_COLUMN_ID:              heading = m_env.getString("MAINTENANCE"); break;
		case DELAYED_MAINTENANCE_KEYS_COLUMN_ID: heading = m_env.getString("DELAYED_MAINTENANCE_KEYS"); break;
		case RECOVERY_COLUMN_ID:                 heading = m_env.getString("RECOVERY"); break;
		case INDEX_LOGICAL_READS_COLUMN_ID:      heading = m_env.getString("INDEX_LOGICAL_READS"); break;
		case INDEX_WHERE_CLAUSE_ID:              heading = m_env.getString("WHERE_CLAUSE"); break;
		case INDEX_WHERE_CLAUSE_HAS_UDF_ID:      heading = m_env.getString("WHERE_CLAUSE_HAS_UDF_HEADING"); break;
		case TABLE_NAME_COLUMN_ID:        		 heading = m_env.getString("TABLE"); break;
		case TABLE_PARTITION_COLUMN_ID:          heading = m_env.getString("TABLE_PARTITION"); break;
		case TABLE_SHORT_NAME_COLUMN_ID:       	 heading = m_env.getString("TABLE_SHORT_NAME"); break;
		// IDs outside 1 to 45 return an empty heading instead of throwing.
		default: return "";
		}
		return heading;
	}

	/**
    Returns the data for the specified column.  While sorting, date columns
    return their unformatted value and numeric columns their untrimmed value.
    @param  item     The item identifier.
    @param  colId The ID of the column to get the data for.
    @return The data returned as a string.
	 **/
	public String getColumnData(ItemIdentifier item, int colId)
	{
		try
		{
			// The identifier index selects the list entry, and that entry is also the key into
			// m_extendedAttributesMap for its attribute bag.
			DBU_DatabaseObject tempObj = (DBU_DatabaseObject)m_indexes.elementAt(item.getIndex());
			// Names, type, schema, owner and text come from the object itself; every other column
			// comes from the row's Properties bag written at load time.
			switch(colId)
			{
			case NAME_COLUMN_ID: 
				return tempObj.getDisplayName(m_env);
			case TYPE_COLUMN_ID: 
				return tempObj.getDisplayType(m_env);
			case SCHEMA_COLUMN_ID: 
				return tempObj.getSchemaNameObj().toDisplay();
			case OWNER_COLUMN_ID: 
				return tempObj.getOwner();
			case SHORT_NAME_COLUMN_ID: 
				return tempObj.getShortNameObj() == null ? "" : tempObj.getShortNameObj().toDisplay();
			case TEXT_COLUMN_ID:
				return tempObj.getText();
			case INDEX_PARTITION_COLUMN_ID:
			case VALID_COLUMN_ID:
			case KEY_COLUMNS_COLUMN_ID:
			case DUPLICATE_KEY_ORDER_COLUMN_ID:
			case UNIQUE_PARTIAL_KEY_COLUMN_ID:
			case OVERFLOW_VALUES_COLUMN_ID:
			case SPARSE_COLUMN_ID:
			case DERIVED_KEY_COLUMN_ID:
			case PARTITIONED_COLUMN_ID:
			case MAXIMUM_SIZE_COLUMN_ID:
			case SORT_SEQUENCE_COLUMN_ID:
			case LANGUAGE_ID_COLUMN_ID:
			case ESTIMATED_REBUILD_TIME_COLUMN_ID:
			case HELD_COLUMN_ID:
			case MAINTENANCE_COLUMN_ID:
			case DELAYED_MAINTENANCE_KEYS_COLUMN_ID:
			case RECOVERY_COLUMN_ID:
			case INDEX_WHERE_CLAUSE_ID:
			case INDEX_WHERE_CLAUSE_HAS_UDF_ID:
			case TABLE_NAME_COLUMN_ID:        		
			case TABLE_PARTITION_COLUMN_ID:        		
			case TABLE_SHORT_NAME_COLUMN_ID:        		
				// These values were stored as Strings with setProperty or put, so getProperty
				// finds them under the column ID turned into a string.
				return ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(String.valueOf(colId));	

			// date columns
			case CREATION_DATE_COLUMN_ID:
				// While sorting, the raw timestamp string is returned instead of the display form;
				// each date column has its own raw key, its ID times ten.
				return m_bOpenDueToSortRequest
						? ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(AP_CREATION_DATE_UNFORMATTED)
						: ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(AP_CREATION_DATE);
			case LAST_BUILD_COLUMN_ID:
				return m_bOpenDueToSortRequest
						? ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(AP_LAST_BUILD_UNFORMATTED)
						: ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(AP_LAST_BUILD);
			case LAST_QUERY_USE_COLUMN_ID:
				return m_bOpenDueToSortRequest
						? ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(AP_LAST_QUERY_USE_UNFORMATTED)
						: ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(AP_LAST_QUERY_USE);
			case LAST_QUERY_STATISTICS_USE_COLUMN_ID:
				return m_bOpenDueToSortRequest
						? ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(AP_LAST_QUERY_STATISTICS_USE_UNFORMATTED)
						: ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(AP_LAST_QUERY_STATISTICS_USE);
			case LAST_USED_DATE_COLUMN_ID:
				return m_bOpenDueToSortRequest
						? ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(AP_LAST_USED_DATE_UNFORMATTED)
						: ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(AP_LAST_USED_DATE);
			case DATE_RESET_COLUMN_ID:
				return m_bOpenDueToSortRequest
						? ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(AP_DATE_RESET_DAYS_USED_COUNT_UNFORMATTED)
						: ((Properties)m_extendedAttributesMap.get(tempObj)).getProperty(AP_DATE_RESET_DAYS_USED_COUNT);

			// numeric columns, stored as StringBuffer
			case QUERY_USE_COUNT_COLUMN_ID:
			case QUERY_STATISTICS_USE_COUNT_COLUMN_ID:
			case DAYS_USED_COUNT_COLUMN_ID:
			case NUMBER_KEY_COLUMNS_COLUMN_ID:
			case CURRENT_KEY_VALUES_COLUMN_ID:
			case CURRENT_SIZE_COLUMN_ID:
			case CURRENT_ALLOCATED_PAGES_COLUMN_ID:
			case LOGICAL_PAGE_SIZE_COLUMN_ID:
			case MAXIMUM_KEY_LENGTH_COLUMN_ID:
			case KEY_CODE_SIZE_COLUMN_ID:
			case INDEX_LOGICAL_READS_COLUMN_ID:
				// Numeric columns hold StringBuffers from makeDisplayableInt, so they are read
				// with get rather than getProperty; the untrimmed form is returned while sorting
				// and trimDisplayableInt output otherwise.
				return m_bOpenDueToSortRequest
						? ((StringBuffer)((Properties)m_extendedAttributesMap.get(tempObj)).get(String.valueOf(colId))).toString()
						: DBU_Tools.trimDisplayableInt((StringBuffer)((Properties)m_extendedAttributesMap.get(tempObj)).get(String.valueOf(colId)));
		
			// An unknown ID returns a visible marker string instead of throwing.
			default: return "Invalid column ID: " + colId;
			}
		}
		catch(Exception e)
		{
			// Any failure, such as a missing bag before the first load or a stale item index,
			// yields an empty cell instead of breaking the list drawing.
			DBU_Tools.trace("Error getting column data Show Indexes list", e);
			return "";
		}
	}

	/**
    Returns the object name of the container.
    @return The object name of the container.
	 **/
	public Object getContainerName()
	{
		return m_containerName;
	}

	/**
    Returns the filter for this list.
    @return Returns the filter for this list.
	 **/
	public String getFilterDescription()
	{
		// Without open-window data the filter stays null, and the header is formatted from the
		// container and database only.
		String sFilter = null;
		if ( m_OWData != null )
		{
			sFilter = m_OWData.getListFilter();
		}
		// The header combines the database from the container name with the filter text.
		return DBU_Tools.formatListHeaderWithDatabaseName(m_containerName, sFilter, m_env);
	}

	/**
	Returns the database object represented by the specified object name.
	@param name The ObjectName used to open the list.
	@return Returns the database object represented by the specified object name.
	 **/
	public Object getListObject(ObjectName name)
	{
		try 
		{
			// The object index in the name is a position in the current m_indexes list, so it must
			// be read against the same order the list had when the name was made.
			int nIndex = name.getObjectIndex();
			// Negative or too-large positions return null, as does an ObjectNameException below.
			if (nIndex < 0 || nIndex >= m_indexes.size())
				return null;
			else
				return m_indexes.elementAt(nIndex);
		} 
		catch (ObjectNameException e) 
		{
			DBU_Tools.trace("Show Indexes List manager getListObject", e);
			return null;
		}
	}

	/**
    Returns flag indicating whether sorting is enabled.
    @return Always returns true because sorting is enabled.
	 **/
	public boolean isSortingEnabled()
	{
		// Sorting is always offered for this list.
		return true;
	}

	/*****
     Sorts the list on the specified column.
     @param  columnId The column ID.
     @param  sortOrder The sort order (ascending or descending).
     @return Always true.
	 *****/  
	public boolean sortOnColumn ( int columnId, int sortOrder )
	{
		// Set before sorting so getColumnData returns raw dates and untrimmed numbers during the
		// sort; it stays set until the next open, which then skips reloading.
		m_bOpenDueToSortRequest = true;

		// Save the sort column information.
		m_sortColumns = new ColumnDescriptor[1];
		// The descriptor is rebuilt from the column ID with a fixed width of 15, only to record
		// the sort key and its heading; it does not change m_columnInfo.
		m_sortColumns[0] = new ColumnDescriptor(   getColumnHeading(columnId),
				15,
				columnId);
		// Saved so open can re-apply the same direction after a reload; 1 selects ascending below
		// and any other value descending.
		m_sortOrder = sortOrder;

		//Trace the sort       
		DBU_Tools.trace(   "Sorting " + m_displayName + " by: " + 
				m_sortColumns[0].getHeading() +
				" (" +     (sortOrder == 1 ? 
						"Ascending" : "Descending") +
						")");

		// Since we have a formatted as well as an unformatted version of 
		// certain columns (creation date etc), the unformatted version is used
		// while sorting. This enables correctly sorting items 
		// where dates might be affected by being year ambiguous [e.g. sorting by 
		// date where date format is month day year and date is (9/08/07 , 9/02/08 , 9/12/08)] . 

		DBF_Sorter.sort( m_indexes,    DBF_Sorter.makeCollationKey(this,columnId),
				  sortOrder == 1 ?
						  DBF_Sorter.ASCENDING :
							  DBF_Sorter.DESCENDING      );  

		return true;
	}

	/**
	Returns information about the sorting columns.
	@return Returns information about the sorting columns.
	 **/
	public ColumnDescriptor[]  getSortingColumnInfo()
	{
		return m_sortColumns;
	}

	/*****
     Sort on multiple columns
     The expectation is that the first column in the list is the primary
     sort column and that all columns after that correspond to additional sort keys
     in priority order.
      
     Sort is always performed in ascending order.
     @param sortColumns an array of sort columns listed in descending priority
     @return Always true.
	 *****/  
	public boolean sortOnColumns ( ColumnDescriptor[] sortColumns )
	{
		// Same flag role as in sortOnColumn: raw values during the sort and no reload on the next
		// open.
		m_bOpenDueToSortRequest = true;

		// Multi-column sorts are always ascending
		m_sortOrder = 1;

		// Stores the caller's array itself; open later re-sorts with it when it holds more than
		// one column.
		m_sortColumns = sortColumns;

		//Trace the sort       
		String sortTraceColumns = "";
		String sSeparator;
		// Builds the trace text by joining the headings with ", " after the first one.
		for ( int i = 0; i < sortColumns.length; i++ )
		{
			sSeparator = (i > 0 ) ? ", " : "";
			sortTraceColumns += sSeparator + sortColumns[i].getHeading() ;
		}
		DBU_Tools.trace(   "Sorting " + m_displayName + " by: " + sortTraceColumns);
		
		// Since we have a formatted as well as an unformatted version of 
		// certain columns, the unformatted version is used while sorting.
		// This enables correctly sorting items where dates might
		// be affected by being year ambiguous [e.g. sorting by date where date
		// format is month day year and date is (9/08/07 , 9/02/08 , 9/12/08) ]

		DBF_Sorter.sort(m_indexes,
				DBF_Sorter.makeCollationKey(this, sortColumns),
				DBF_Sorter.ASCENDING);

		return true;
	}

	/**
	 * Implementation of DBU_ListManager
	 */
	public void close()
	{		
		// The current layout is saved on every close, so changes made through setColumnInfo or
		// heading fixes persist.
		new ColumnsAccess(LIST_TYPE, m_cciContext).setColumnsInformation(m_columnInfo);
		// Status 4 makes the next open reload the list instead of returning early.
		m_listStatus = 4;
	}

	/**
	 * Implementation of DBU_ListManager
	 */
	public void prepareToExit()
	{
		// nothing to do here
	}

	/**
	 * Creates the QIWS GET_INDEXES stored procedure.
	 */
	private void createExtendedIndexesProcedure() throws Exception
	{
		// Builds a CREATE PROCEDURE for QIWS.GET_INDEXES taking schema, table and member names of
		// up to 10 characters each and returning one result set from an external C program.
		StringBuffer buffer = new StringBuffer(1000);
		buffer.append("CREATE PROCEDURE QIWS"+m_env.getSeparator()+"GET_INDEXES (");
		buffer.append("IN SYSTEM_TABLE_SCHEMA VARCHAR(10), ");
		buffer.append("IN SYSTEM_TABLE_NAME VARCHAR(10), ");
		buffer.append("IN MEMBER_NAME VARCHAR(10)) ");
		buffer.append("DYNAMIC RESULT SET 1 EXTERNAL NAME ");
		buffer.append("QIWS"+m_env.getSeparator());
		// The external program is chosen by release: V5R3 and later use one program, earlier
		// releases the other, so the result layout matches what the reader expects for that
		// release.
		buffer.append( m_env.atVRMOrHigher(DBU_Constants.V5R3M0) ? "QZDGDSPI " : "QZDGPGMI ");
		buffer.append("LANGUAGE C PARAMETER STYLE SQL");
		// Uses the environment's connection; the caller prepares the call again afterwards,
		// because the earlier prepare failed before the procedure existed.
		m_env.getConnection().createStatement().execute(buffer.toString());
	}

	/**
	 * Implementation of DBU_ListManager
	 */
	public void resetContext() 
	{
		// not used
	}
	
	/**
	 * Implementation of DBU_ListManager
	 */
	public void unsetContext() 
	{
		// not used
	}
	
	/**
	 * Implementation of DBU_ListManager
	 */
	public void setContext(ICciContext cciContext) 
	{
		// Stored for later use in initialize, close and the column preference reads and writes.
		this.m_cciContext = cciContext;
	}

	/**
    Gets index info for regular table, logical and physical files
	 **/
	public void getIndexesForTableList() throws Exception
	{
		// Date and time format codes passed to formatTimestampForDisplay for every timestamp
		// column.
		int formatDate = 3;  // date format
        int formatTime = 2;  // time format

		// Loading is allowed for a Table or MQTTable selection, for an AccessPathsFolder selection
		// when the console needs UI-neutral code, and for a TablesFolder selection at V6R1 or
		// later.
		boolean SAFE_TO_GET_INDEX_INFO = ( m_OWData.getSelectedObjectType().equals( "Table" ) ||
				m_OWData.getSelectedObjectType().equals( "MQTTable" ) ||
				(m_env.doesConsoleRequireUINeutralCode() &&
						m_OWData.getSelectedObjectType().equals( "AccessPathsFolder" )) ||
						(m_env.atVRMOrHigher( DBU_Constants.V6R1M0 ) &&
								(m_OWData.getSelectedObjectType().equals( "TablesFolder" )) ));

		// Below V5R2, or when no condition above holds, the method does nothing and the list and
		// attribute map keep their previous contents.
		if (m_env.atVRMOrHigher( DBU_Constants.V5R2M0 ) && SAFE_TO_GET_INDEX_INFO )
		{

			// Replaced on every load, so a refresh never appends rows to the previous result.
			m_indexes = new DBU_DatabaseObjectList();  // always create list in case of refresh 

			// always create extended attributes map in case we have a refresh and one wasn't created the first time
			m_extendedAttributesMap = new Hashtable(500, ( new Float( .9 )).floatValue());

			// retrieve the table name
			DBU_Table tableObj;
			// An object supplied with the open-window data decides where the table comes from;
			// otherwise it is built from the selected object's name along with a matching
			// environment.
			if(m_OWData.getObjectSupplied())
			{
				// For a schema-wide list, a placeholder table named TABLE1 carries only the
				// schema; in the V6R1 query a TablesFolder parent adds no table-name filter, so
				// only the schema narrows the rows.
				if (m_OWData.getSelectedObjectType().equals( "TablesFolder" ) ||
						m_containerName.getParentFolder().getObjectType().equals("TablesFolder"))
				{
					// Placeholder table name; only its schema part matters for the schema-wide
					// query.
					DBU_SQLIdentifier tempName = DBU_NameFactory.createSQLIdentifier("TABLE1", DBU_NameContainer.INAV_OBJECT_NAME.SQL_IDENTIFIER);
					DBU_SystemIdentifier tempSchemaName = null;
					// In UI-neutral mode the schema is the container's grandparent folder,
					// otherwise its parent; the display name is turned into the server's short
					// schema name.
					if(m_env.doesConsoleRequireUINeutralCode())
						tempSchemaName = DBU_NamingTools.getSchemaShortNameFromServer(m_containerName.getParentFolder().getParentFolder().getDisplayName(), m_env);
					else
						tempSchemaName = DBU_NamingTools.getSchemaShortNameFromServer(m_containerName.getParentFolder().getDisplayName(), m_env);
					tableObj = new DBU_Table(tempName, tempSchemaName);
				}
				else 
				{
					if (m_env.doesConsoleRequireUINeutralCode())
					{
						// UI-neutral mode takes the table from the container's parent folder,
						// otherwise from the selected object; both casts assume that object is a
						// DBU_Table.
						tableObj = (DBU_Table) m_containerName.getParentFolder().getListObject();
					}
					else
					{
						tableObj = (DBU_Table) m_OWData.getSelectedObject().getListObject();
					}

				}
			}
			else
			{
				// Returns the table object and the environment it belongs to; m_env is replaced so
				// later name and release checks use that environment.
				Object[] obj = DBU_ObjectNameHelpers.createDBObjectFromObjectName(m_OWData.getSelectedObject(), m_env);
				tableObj = (DBU_Table)obj[0];
				// From here on every release check and connection use goes through the new
				// environment.
				m_env = (DBU_Environment)obj[1];
			}

			tableObj.setSchemaName(tableObj.getSchemaNameObj());

			// Declared outside the try so the finally block can close whichever of the statement,
			// procedure or result set was actually opened.
			String query = null;
			CallableStatement procedure = null;
			Statement statement = null;
			ResultSet results = null;

			// The outer try only guarantees closing in finally; the inner try retries a failed
			// procedure call once.
			try
			{
			try
			{
				// V6R1 and later read the catalog view QSYS2.SYSPARTITIONINDEXES directly; older
				// releases call the QIWS.GET_INDEXES procedure, whose result set has a different
				// column layout.
				if ( m_env.atVRMOrHigher( DBU_Constants.V6R1M0 ) )
				{
					String parentFolder;
					// Decides whether the query filters on one table or the whole schema; a Table
					// or MQTTable parent adds the table-name filter.
					if(m_env.doesConsoleRequireUINeutralCode())
						parentFolder = m_containerName.getParentFolder().getObjectType();
					else
						parentFolder = m_OWData.getSelectedObjectType();

					StringBuffer buffer = new StringBuffer( 1000 );
					buffer.append( "SELECT " );
					buffer.append( "INDEX_SCHEMA, INDEX_NAME, INDEX_PARTITION, INDEX_TYPE, " );
					buffer.append( "INDEX_OWNER, SYSTEM_INDEX_NAME, INDEX_VALID, " );
					buffer.append( "CREATE_TIMESTAMP, LAST_BUILD_TIMESTAMP, LAST_QUERY_USE, " );
					buffer.append( "LAST_STATISTICS_USE, QUERY_USE_COUNT, " );
					buffer.append( "QUERY_STATISTICS_COUNT, LAST_USED_TIMESTAMP, " );
					buffer.append( "DAYS_USED_COUNT, LAST_RESET_TIMESTAMP, NUMBER_KEYS, " );
					buffer.append( "INDEX_SIZE, NUMBER_PAGES, LOGICAL_PAGE_SIZE, " );
					buffer.append( "UNIQUE, MAXIMUM_KEY_LENGTH, " );
					buffer.append( "NUMBER_KEY_COLUMNS, COLUMN_NAMES, " );
					buffer.append( "UNIQUE_PARTIAL_KEY_VALUES, OVERFLOW_VALUES, " );
					buffer.append( "EVI_CODE_SIZE, SPARSE, DERIVED_KEY, PARTITIONED, " );
					buffer.append( "ACCPTH_TYPE, SORT_SEQUENCE, LANGUAGE_IDENTIFIER, " );
					buffer.append( "ESTIMATED_BUILD_TIME, INDEX_HELD, MAINTENANCE, " );
					buffer.append( "DELAYED_MAINT_KEYS, RECOVERY, LOGICAL_READS, " );
					buffer.append( "0 AS PHYSICAL_READS, " );
					buffer.append( "INDEX_TEXT, SEARCH_CONDITION, " );
					buffer.append( "SEARCH_CONDITION_HAS_UDF, " );
					buffer.append( "TABLE_NAME, SYSTEM_TABLE_SCHEMA, " );
					buffer.append( "TABLE_PARTITION, SYSTEM_TABLE_NAME " );
					// The select list places 47 result columns in a fixed order, and the row
					// reader below addresses them by position, for example 44 TABLE_NAME and 47
					// SYSTEM_TABLE_NAME; adding or moving a column here shifts every index after
					// it.
					buffer.append( "FROM QSYS2" + m_env.getSeparator() + "SYSPARTITIONINDEXES " );
					buffer.append( "WHERE SYSTEM_TABLE_SCHEMA = ");
					// Name values are rendered as SQL literals for the named catalog column rather
					// than bound as parameters.
					buffer.append(tableObj.getSchemaNameObj().toSqlLiteralData( DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.SYSTEM_TABLE_SCHEMA ));
					// Any other parent folder, including TablesFolder, lists every index in the
					// schema.
					if(parentFolder.equals("Table") || 
							parentFolder.equals("MQTTable"))
					{
						buffer.append( "AND SYSTEM_TABLE_NAME = ");
						buffer.append(tableObj.getShortNameObj().toSqlLiteralData( DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.SYSTEM_TABLE_NAME ));
					}
					// Rows with the most recent use come first: null timestamps become the
					// earliest possible value, so an index never used sorts after used ones; ties
					// are broken by the largest usage count. When loaded through open, the list
					// sort re-applied there replaces this order.
					buffer.append( "ORDER BY " );
					buffer.append( "MAX(CASE WHEN LAST_QUERY_USE IS NULL THEN '0001-01-01-00.00.00' ELSE LAST_QUERY_USE END, ");        
					buffer.append( "CASE WHEN LAST_STATISTICS_USE IS NULL THEN '0001-01-01-00.00.00' ELSE LAST_STATISTICS_USE END, ");  
					buffer.append( "CASE WHEN Last_Used_Timestamp IS NULL THEN '0001-01-01-00.00.00' ELSE Last_Used_Timestamp END ) DESC, ");             
					buffer.append( "MAX( Query_Use_Count, Query_Statistics_Count, Days_Used_Count) DESC" );

					query = buffer.toString();
					DBU_Tools.trace("Selecting " + m_OWData.getListFilter() + "\n" + query);

					statement = m_env.getConnection().createStatement();
					// The statement is kept in a field-level variable so finally can close it.
					results = statement.executeQuery( buffer.toString() );		
				}
				else
				{
					// Three parameters: system schema, system table name and member.
					query = "CALL QIWS"+m_env.getSeparator()+"GET_INDEXES(?,?,?)";
					try
					{
						// A prepare failing with SQL state "42704" is treated as a missing
						// procedure, which is created and prepared once more; any other failure
						// propagates.
						procedure = m_env.getConnection().prepareCall(query);
					}
					catch (Exception e)
					{
						// Create the procedure if it does not exist yet
						if ((e instanceof SQLException) && ((SQLException)e).getSQLState().equals("42704"))
						{
							createExtendedIndexesProcedure();
							procedure = m_env.getConnection().prepareCall(query);
						}
						else
						{
							throw e;
						}
					}
					// Names are passed padded in system-delimited form, matching the VARCHAR(10)
					// parameters declared in createExtendedIndexesProcedure.
					procedure.setString(1, tableObj.getSchemaNameObj().toPaddedApiOrStoredProcedureParameter( DBU_NameContainer.HARD_CODED.SYSTEM_DELIMITED ));
					procedure.setString(2, tableObj.getShortNameObj().toPaddedApiOrStoredProcedureParameter( DBU_NameContainer.HARD_CODED.SYSTEM_DELIMITED ));
					// "*FIRST" is passed as the member name.
					procedure.setString(3, "*FIRST");

					DBU_Tools.trace("Calling QIWS.GET_INDEXES to get index info for " + tableObj.getQualifiedDisplayName(m_env));
					results = procedure.executeQuery();
				}
			}
			catch(SQLException e)
			{
				// Only below V5R3, and only for SQL state "42724" with code -444, the procedure is
				// dropped and recreated, then the already prepared call is run again; any other
				// SQLException propagates to open.
				if (!m_env.atVRMOrHigher(DBU_Constants.V5R3M0) &&
						e.getSQLState().equals("42724") &&
						e.getErrorCode() == -444)
				{
					DBU_Tools.trace("Recreating V5R2 QIWS.GET_INDEXES procedure");
					// The drop uses DROP SPECIFIC PROCEDURE so createExtendedIndexesProcedure can
					// register it again with the program that suits this release.
					m_env.getConnection().createStatement().execute("DROP SPECIFIC PROCEDURE QIWS"+m_env.getSeparator()+"GET_INDEXES");
					createExtendedIndexesProcedure();
					// Runs the call prepared before the failure; a second failure here is not
					// caught and propagates.
					results = procedure.executeQuery();
				}
				else
				{
					throw e;
				}
			}

			// Null only if neither path produced a result set; then the new list and map stay
			// empty.
			if ( results != null)
			{
				while( results.next() )
				{
					DBU_SystemIdentifier tempShortName = null;
					DBU_SystemIdentifier tempSchemaName = null;
					DBU_SQLIdentifier tempTableName = null;
					DBU_SQLIdentifier tempPartition = null;

					// The table identity columns, positions 44 to 47, exist only in the V6R1
					// query; below it these stay null and are used only under the same release
					// check.
					if ( m_env.atVRMOrHigher( DBU_Constants.V6R1M0 ) )
					{
						// Null column values become empty identifiers, so toDisplay below never
						// meets a null string.
						tempShortName = DBU_NameFactory.createSystemIdentifier(results.getString(47) == null ? "" : results.getString(47), DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.SYSTEM_TABLE_NAME);
						tempSchemaName = DBU_NameFactory.createSystemIdentifier(results.getString(45) == null ? "" : results.getString(45), DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.SYSTEM_TABLE_SCHEMA);
						tempTableName = DBU_NameFactory.createSQLIdentifier(results.getString(44) == null ? "" : results.getString(44), DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.TABLE_NAME);
						tempPartition = DBU_NameFactory.createSQLIdentifier(results.getString(46) == null ? "" : results.getString(46), DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.TABLE_PARTITION);
					}

					// Column 4 is the index type in both layouts; its trimmed text selects which
					// kind of object the row becomes.
					String sType = results.getString(4).trim();
					DBU_DatabaseObject newEntry = null;
					// A temporary index may have no name or schema: the name falls back to the
					// localized label, and the system name and schema to a single blank.
					if(sType.equals("TEMPORARY"))
					{
						String temporaryIndex = m_env.getString("TEMPORARY_INDEX");
						// The display name and the system name both come from column 2; only their
						// null fallbacks differ.
						String sObjectName  = (results.getString(2) == null ? temporaryIndex : results.getString(2));
						String sSystemName  = (results.getString(2) == null ? " " : results.getString(2));
						String sSchema      = (results.getString(1) == null ? " " : results.getString(1));

						newEntry = new DBU_NonRelational( sObjectName, sSystemName, sSchema, "TEMPORARY INDEX", (results.getString(1) == null ? "" : results.getString(1)));
					}
					else if( sType.equals("LOGICAL") || sType.equals("PHYSICAL") )
					{
						// Logical and physical files become non-relational entries coded "LF" or
						// "PF", which itemAt maps to the NonRelational item type.
						newEntry = new DBU_NonRelational( results.getString(2), results.getString(2), results.getString(1), (sType.equals("LOGICAL") ? "LF" : "PF"), (results.getString(1) == null ? "" : results.getString(1)));

					}
					else
					{
						// Catalog types map to the internal codes that itemAt reads; any
						// unrecognized type is treated as an index rather than rejected.
						String sIndexType  = null;
						if(sType.equals("INDEX"))
							sIndexType = "IX";
						else if (sType.equals("PRIMARY KEY"))
							sIndexType = "PRIMARY KEY";
						else if (sType.equals("UNIQUE"))
							sIndexType = "UNIQUE";
						else if (sType.equals("FOREIGN KEY"))
							sIndexType = "FOREIGN KEY";
						else
							sIndexType = "IX"; // Treat any other type as an index

						DBU_SQLIdentifier indexName = null;
						// The catalog view name is used as is, while the procedure's name goes
						// through stripQuotes first.
						if ( m_env.atVRMOrHigher( DBU_Constants.V6R1M0 ) )
							indexName = DBU_NameFactory.createSQLIdentifier(results.getString(2), DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.INDEX_NAME);
						else
							indexName = DBU_NameFactory.createSQLIdentifier(DBU_Tools.stripQuotes(results.getString(2)), DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.INDEX_NAME);
						DBU_SystemIdentifier indexSchema = DBU_NameFactory.createSystemIdentifier(results.getString(1), DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.INDEX_SCHEMA);
						// A blank or null system name leaves this null, so the index objects below
						// get no short name.
						DBU_SystemIdentifier systemIndexName = null;
						//System index name is an optional value, so set it only if it is not empty
						if (results.getString(6) != null && !results.getString(6).trim().equals(""))
							systemIndexName = DBU_NameFactory.createSystemIdentifier(results.getString(6), DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.SYSTEM_INDEX_NAME);

						// Identity comparison works because sIndexType is only ever assigned
						// string literals, and equal literals are the same interned String object.
						if(sIndexType == "IX")
							newEntry = new DBU_Index ( indexName, systemIndexName, indexSchema,"");
						else
							newEntry = DBU_DatabaseObject.create(indexName, systemIndexName, indexSchema, sIndexType);

						// Records which table each entry belongs to: V6R1 rows carry their own
						// table names, while older rows all belong to the single table that was
						// passed to the procedure.
						if(newEntry instanceof DBU_Index)
						{
							if (m_env.atVRMOrHigher( DBU_Constants.V6R1M0 ))
							{
								((DBU_Index)newEntry).setLongIndexedTableName(tempTableName);
								((DBU_Index)newEntry).setIndexedTableSchema(tempSchemaName);
								((DBU_Index)newEntry).setShortIndexedTableName(tempShortName);
							}
							else
							{
								((DBU_Index)newEntry).setIndexedTableSchema(tableObj.getSchemaNameObj());
								((DBU_Index)newEntry).setLongIndexedTableName(tableObj.getLongNameObj());
								((DBU_Index)newEntry).setShortIndexedTableName(tableObj.getShortNameObj());
							}
						}
						else if(newEntry instanceof DBU_PrimaryKey)
						{
							// Key constraints get their table only at V6R1, built from the row's
							// short table name and schema; below that they carry none.
							if ( m_env.atVRMOrHigher( DBU_Constants.V6R1M0 ))
								((DBU_PrimaryKey)newEntry).setConstrainedTable( new DBU_Table( tempShortName, tempSchemaName ));
						}else if(newEntry instanceof DBU_UniqueKey)
						{
							if ( m_env.atVRMOrHigher( DBU_Constants.V6R1M0 ))
								((DBU_UniqueKey)newEntry).setConstrainedTable( new DBU_Table( tempShortName, tempSchemaName ));
						}else if(newEntry instanceof DBU_ForeignKey)
						{
							if ( m_env.atVRMOrHigher( DBU_Constants.V6R1M0 ))
								((DBU_ForeignKey)newEntry).setBaseTable( new DBU_Table( tempShortName, tempSchemaName ));
						}
					}

					// A null owner becomes an empty string, so the owner column never shows a
					// null.
					newEntry.setOwner(results.getString(5) == null ? "" : results.getString(5));                
					m_indexes.addElement(newEntry);

					// One bag per row holding every extended column under its AP_ key; dates are
					// stored twice, formatted and raw, and numbers as StringBuffers from
					// makeDisplayableInt.
					Properties extendedIndexInfo = new Properties();
					extendedIndexInfo.setProperty( AP_INDEX_PARTITION, results.getString(3) == null ? "" : results.getString(3));
					// Flags are translated from the server's "YES" into the localized yes; any
					// other non-null value shows as the localized no, and null stays empty.
					extendedIndexInfo.setProperty( AP_VALID,   ( results.getString(7) == null ? "" : results.getString(7).trim().equals("YES") ? m_env.getString("YES") : m_env.getString("NO") ));                
					// The raw string is kept as read so sorting compares server timestamps, while
					// the formatted copy is for display; null becomes empty in both.
					String creationDate = (results.getString(8) == null ?   "" : results.getString(8));
					extendedIndexInfo.setProperty( AP_CREATION_DATE, 
							DBU_Tools.formatTimestampForDisplay(creationDate, formatDate, formatTime, m_env));
					extendedIndexInfo.setProperty(AP_CREATION_DATE_UNFORMATTED,
							creationDate);
					String lastBuildDate = (results.getString(9) == null ?   "" : results.getString(9));
					extendedIndexInfo.setProperty( AP_LAST_BUILD, DBU_Tools.formatTimestampForDisplay(lastBuildDate, formatDate, formatTime, m_env) );
					extendedIndexInfo.setProperty(AP_LAST_BUILD_UNFORMATTED,
							lastBuildDate);
					String lastQueryUseDate = (results.getString(10) == null ?   "" : results.getString(10));
					extendedIndexInfo.setProperty( AP_LAST_QUERY_USE, DBU_Tools.formatTimestampForDisplay(lastQueryUseDate, formatDate, formatTime, m_env));
					extendedIndexInfo.setProperty(AP_LAST_QUERY_USE_UNFORMATTED,
							lastQueryUseDate);
					String lastQueryStatsUseDate  = (results.getString(11) == null ?   "" : results.getString(11));
					extendedIndexInfo.setProperty( AP_LAST_QUERY_STATISTICS_USE, DBU_Tools.formatTimestampForDisplay(lastQueryStatsUseDate, formatDate, formatTime, m_env));
					extendedIndexInfo.setProperty(AP_LAST_QUERY_STATISTICS_USE_UNFORMATTED,
							lastQueryStatsUseDate);
					// Counts are stored as StringBuffers; getColumnData reads these keys with get,
					// not getProperty, because of that type.
					extendedIndexInfo.put       ( AP_QUERY_USE_COUNT, DBU_Tools.makeDisplayableInt(results.getString(12) == null ? "" : results.getString(12)));
					extendedIndexInfo.put       ( AP_QUERY_STATISTICS_USE_COUNT, DBU_Tools.makeDisplayableInt(results.getString(13) == null ? "" : results.getString(13)));

					// The V5R4 and later layout includes last-used date, days-used count and reset
					// date at 14 to 16, so every later column sits three positions further than in
					// the older layout; for example current key values are read at 17 here and at
					// 14 below.
					if ( m_env.atVRMOrHigher( DBU_Constants.V5R4M0 ) )
					{
						String lastUsedDate = (results.getString(14) == null ?   "" : results.getString(14));
						extendedIndexInfo.setProperty( AP_LAST_USED_DATE, DBU_Tools.makeDatabaseDateAsDisplayableDateOnly(lastUsedDate, m_env) );
						extendedIndexInfo.setProperty(AP_LAST_USED_DATE_UNFORMATTED,
								lastUsedDate);
						extendedIndexInfo.put       ( AP_DAYS_USED_COUNT, DBU_Tools.makeDisplayableInt(results.getString(15) == null ? "" : results.getString(15)));
						String resetDate = (results.getString(16) == null ?   "" : results.getString(16));
						extendedIndexInfo.setProperty( AP_DATE_RESET_DAYS_USED_COUNT, DBU_Tools.makeDatabaseDateAsDisplayableDateOnly(resetDate, m_env) );            
						extendedIndexInfo.setProperty(AP_DATE_RESET_DAYS_USED_COUNT_UNFORMATTED,
								resetDate);

						// a key value count of -1 is shown as empty
						extendedIndexInfo.put       ( AP_CURRENT_KEY_VALUES,DBU_Tools.makeDisplayableInt( (results.getString(17) != null && (!results.getString(17).equals("-1")) ?   results.getString(17) : "") )); 
						extendedIndexInfo.put       ( AP_CURRENT_SIZE,      DBU_Tools.makeDisplayableInt( results.getString(18) == null ? "" : results.getString(18)));
						extendedIndexInfo.put       ( AP_CURRENT_ALLOCATED_PAGES, DBU_Tools.makeDisplayableInt( results.getString(19) == null ? "" : results.getString(19)));
						extendedIndexInfo.put       ( AP_LOGICAL_PAGE_SIZE,  DBU_Tools.makeDisplayableInt( results.getString(20) == null ? "" : results.getString(20)));
						// Known server phrases become localized text; any other value, such as an
						// empty one, is shown as read.
						String needDupKeyOrder = (results.getString(21) == null ?   "" : results.getString(21).trim());
						if ( needDupKeyOrder.equals("UNIQUE WHERE NOT NULL") )
						{  //translate to display text
							needDupKeyOrder = m_env.getString("UNIQUE_WHERE_NOT_NULL");
						}
						else if ( needDupKeyOrder.equals("UNIQUE") )
						{
							needDupKeyOrder = m_env.getString("UNIQUE");
						}
						extendedIndexInfo.setProperty( AP_DUPLICATE_KEY_ORDER,  needDupKeyOrder );
						extendedIndexInfo.put       ( AP_MAXIMUM_KEY_LENGTH,    DBU_Tools.makeDisplayableInt( results.getString(22) == null ? "" : results.getString(22)));
						extendedIndexInfo.put       ( AP_NUMBER_OF_KEY_COLUMNS, DBU_Tools.makeDisplayableInt( results.getString(23) == null ? "" : results.getString(23)));
						extendedIndexInfo.setProperty( AP_KEY_COLUMNS,             results.getString(24) == null ? "" : results.getString(24));            
						extendedIndexInfo.setProperty( AP_UNIQUE_PARTIAL_KEY_VALUES,results.getString(25) == null ? "" : results.getString(25));
						extendedIndexInfo.setProperty( AP_OVERFLOW_VALUES,          results.getString(26) == null ? "" : results.getString(26));
						extendedIndexInfo.put       ( AP_KEY_CODE_SIZE,         DBU_Tools.makeDisplayableInt( results.getString(27) == null ? "" : results.getString(27)));
						// Sparse, derived-key and partitioned flags use the same yes, no or empty
						// translation as the valid flag.
						extendedIndexInfo.setProperty( AP_SPARSE,              ( results.getString(28) == null ? "" : results.getString(28).trim().equals("YES") ? m_env.getString("YES") : m_env.getString("NO") ));                
						extendedIndexInfo.setProperty( AP_DERIVED_KEY,         ( results.getString(29) == null ? "" : results.getString(29).trim().equals("YES") ? m_env.getString("YES") : m_env.getString("NO") ));                
						extendedIndexInfo.setProperty( AP_PARTITIONED,         ( results.getString(30) == null ? "" : results.getString(30).trim().equals("YES") ? m_env.getString("YES") : m_env.getString("NO") ));                
						extendedIndexInfo.setProperty( AP_MAXIMUM_SIZE,           results.getString(31) == null ? "" : results.getString(31));            
						String needSortSequence = (results.getString(32) == null ?   "" : results.getString(32).trim());
						if ( needSortSequence.equals("BY HEX VALUE") )
						{  //translate to display text
							needSortSequence = m_env.getString("BY_HEX_VALUE");
						}

						extendedIndexInfo.setProperty( AP_SORT_SEQUENCE, needSortSequence );

						extendedIndexInfo.setProperty( AP_LANGUAGE_IDENTIFIER,        results.getString(33) == null ? "" : results.getString(33));            
						extendedIndexInfo.setProperty( AP_ESTIMATED_REBUILD_TIME,     results.getString(34) == null ? "" : results.getString(34));            
						extendedIndexInfo.setProperty( AP_HELD,                    ( results.getString(35) == null ? "" : results.getString(35).trim().equals("YES") ? m_env.getString("YES") : m_env.getString("NO") ));                
						// Maintenance value "DO NOT WAIT" is localized; other values pass through
						// unchanged.
						String needMaintenance = (results.getString(36) == null ?   "" : results.getString(36).trim());
						if ( needMaintenance.equals("DO NOT WAIT") )
						{//translate to display text
							needMaintenance = m_env.getString("DO_NOT_WAIT");
						}
						extendedIndexInfo.setProperty( AP_MAINTENANCE,          needMaintenance );  

						extendedIndexInfo.setProperty( AP_DELAYED_MAINTENANCE_KEYS,(results.getString(37) == null ? "" : results.getString(37)));

						// The three recovery timings are localized; other values pass through
						// unchanged.
						String needRecovery = (results.getString(38) == null ?   "" : results.getString(38).trim());
						if ( needRecovery.equals("NEXT OPEN" ))
						{
							needRecovery = m_env.getString("NEXT_OPEN");
						}
						else if ( needRecovery.equals("AFTER IPL" ) )
						{
							needRecovery = m_env.getString("AFTER_IPL");
						}
						else if ( needRecovery.equals("DURING IPL" ) )
						{
							needRecovery = m_env.getString("DURING_IPL");
						}
						extendedIndexInfo.setProperty( AP_RECOVERY,         needRecovery );

						extendedIndexInfo.put(AP_INDEX_LOGICAL_READS,       DBU_Tools.makeDisplayableInt( results.getString(39) == null ? "" : results.getString(39) ));
						// The index description comes from column 41 in this layout, after the 0
						// placeholder at column 40 in the V6R1 query.
						newEntry.setText(             results.getString(41) == null ? "" : results.getString(41) );
					} 
					else
					{
						// pre-V5R4
						String sTemp = "";
						// The older layout has no usage-date columns, so these keys get empty
						// values and the date and number columns show blanks instead of throwing.
						extendedIndexInfo.setProperty( AP_LAST_USED_DATE, DBU_Tools.formatTimestampForDisplay(sTemp, formatDate, formatTime, m_env));             
						extendedIndexInfo.setProperty( AP_LAST_USED_DATE_UNFORMATTED,
								sTemp);
						extendedIndexInfo.put       ( AP_DAYS_USED_COUNT, DBU_Tools.makeDisplayableInt(""));
						extendedIndexInfo.setProperty( AP_DATE_RESET_DAYS_USED_COUNT, "" );
						extendedIndexInfo.setProperty( AP_DATE_RESET_DAYS_USED_COUNT_UNFORMATTED,
								"");
						// In the older layout key values are read from column 14 as read, without
						// the -1 to empty conversion used in the newer layout.
						extendedIndexInfo.put       ( AP_CURRENT_KEY_VALUES, DBU_Tools.makeDisplayableInt( results.getString(14) == null ? "" : results.getString(14)));
						extendedIndexInfo.put       ( AP_CURRENT_SIZE,       DBU_Tools.makeDisplayableInt( results.getString(15) == null ? "" : results.getString(15)));
						extendedIndexInfo.put       ( AP_CURRENT_ALLOCATED_PAGES, DBU_Tools.makeDisplayableInt( results.getString(16) == null ? "" : results.getString(16)));
						extendedIndexInfo.put       ( AP_LOGICAL_PAGE_SIZE,  DBU_Tools.makeDisplayableInt( results.getString(17) == null ? "" : results.getString(17)));
						String needDupKeyOrder = (results.getString(18) == null ?   "" : results.getString(18).trim());
						if ( needDupKeyOrder.equals("UNIQUE WHERE NOT NULL") )
						{  //translate to display text
							needDupKeyOrder = m_env.getString("UNIQUE_WHERE_NOT_NULL");
						}
						else if ( needDupKeyOrder.equals("UNIQUE") )
						{
							needDupKeyOrder = m_env.getString("UNIQUE");
						}
						extendedIndexInfo.setProperty( AP_DUPLICATE_KEY_ORDER,  needDupKeyOrder );
						extendedIndexInfo.put       ( AP_MAXIMUM_KEY_LENGTH,    DBU_Tools.makeDisplayableInt( results.getString(19) == null ? "" : results.getString(19)));

						extendedIndexInfo.put       ( AP_NUMBER_OF_KEY_COLUMNS, DBU_Tools.makeDisplayableInt( results.getString(20) == null ? "" : results.getString(20)));
						extendedIndexInfo.setProperty( AP_KEY_COLUMNS,             results.getString(21) == null ? "" : results.getString(21));            
						extendedIndexInfo.setProperty( AP_UNIQUE_PARTIAL_KEY_VALUES,results.getString(22) == null ? "" : results.getString(22));
						extendedIndexInfo.setProperty( AP_OVERFLOW_VALUES,          results.getString(23) == null ? "" : results.getString(23));
						extendedIndexInfo.put       ( AP_KEY_CODE_SIZE,         DBU_Tools.makeDisplayableInt( results.getString(24) == null ? "" : results.getString(24)));
						extendedIndexInfo.setProperty( AP_SPARSE,              ( results.getString(25) == null ? "" : results.getString(25).trim().equals("YES") ? m_env.getString("YES") : m_env.getString("NO") ));                
						extendedIndexInfo.setProperty( AP_DERIVED_KEY,         ( results.getString(26) == null ? "" : results.getString(26).trim().equals("YES") ? m_env.getString("YES") : m_env.getString("NO") ));                
						extendedIndexInfo.setProperty( AP_PARTITIONED,         ( results.getString(27) == null ? "" : results.getString(27).trim().equals("YES") ? m_env.getString("YES") : m_env.getString("NO") ));                
						extendedIndexInfo.setProperty( AP_MAXIMUM_SIZE,           results.getString(28) == null ? "" : results.getString(28));            
						String needSortSequence = (results.getString(29) == null ?   "" : results.getString(29).trim());
						if ( needSortSequence.equals("BY HEX VALUE") )
						{  //translate to display text
							needSortSequence = m_env.getString("BY_HEX_VALUE");
						}

						extendedIndexInfo.setProperty( AP_SORT_SEQUENCE, needSortSequence );

						extendedIndexInfo.setProperty( AP_LANGUAGE_IDENTIFIER,        results.getString(30) == null ? "" : results.getString(30));            
						extendedIndexInfo.setProperty( AP_ESTIMATED_REBUILD_TIME,     results.getString(31) == null ? "" : results.getString(31));            
						extendedIndexInfo.setProperty( AP_HELD,                    ( results.getString(32) == null ? "" : results.getString(32).trim().equals("YES") ? m_env.getString("YES") : m_env.getString("NO") ));                
						String needMaintenance = (results.getString(33) == null ?   "" : results.getString(33).trim());
						if ( needMaintenance.equals("DO NOT WAIT") )
						{//translate to display text
							needMaintenance = m_env.getString("DO_NOT_WAIT");
						}
						extendedIndexInfo.setProperty( AP_MAINTENANCE,          needMaintenance );  

						extendedIndexInfo.setProperty( AP_DELAYED_MAINTENANCE_KEYS,(results.getString(34) == null ? "" : results.getString(34)));

						String needRecovery = (results.getString(35) == null ?   "" : results.getString(35).trim());
						if ( needRecovery.equals("NEXT OPEN" ))
						{
							needRecovery = m_env.getString("NEXT_OPEN");
						}
						else if ( needRecovery.equals("AFTER IPL" ) )
						{
							needRecovery = m_env.getString("AFTER_IPL");
						}
						else if ( needRecovery.equals("DURING IPL" ) )
						{
							needRecovery = m_env.getString("DURING_IPL");
						}
						extendedIndexInfo.setProperty( AP_RECOVERY,         needRecovery );

						extendedIndexInfo.put(AP_INDEX_LOGICAL_READS,       DBU_Tools.makeDisplayableInt( results.getString(36) == null ? "" : results.getString(36) ));
						// Text sits at column 38 in the older layout, three positions before the
						// 41 of the newer one.
						newEntry.setText(             results.getString(38) == null ? "" : results.getString(38) );
					}

					// set the values for the extended table attributes available at V6R1M0				
					if ( m_env.atVRMOrHigher( DBU_Constants.V6R1M0 ) ) 
					{
						// These keys are always written, with empty strings below V6R1, so
						// getColumnData finds a value for the where-clause and table columns at
						// every release.
						extendedIndexInfo.put(AP_INDEX_WHERE_CLAUSE, results.getString(42) == null ? "" : results.getString(42));
						extendedIndexInfo.put(AP_INDEX_WHERE_CLAUSE_HAS_UDF,  results.getString(43) == null ? "" : results.getString(43));
						// The table column shows the schema and table joined with the
						// environment's separator; the short name and partition come from the same
						// row.
						extendedIndexInfo.put(AP_TABLE_NAME, tempSchemaName.toDisplay() + m_env.getSeparator() + tempTableName.toDisplay());
						extendedIndexInfo.put(AP_TABLE_PARTITION, tempPartition.toDisplay());
						extendedIndexInfo.put(AP_TABLE_SHORT_NAME, tempShortName.toDisplay());
					}
					else
					{
						// Below V6R1 the row carries no table or where-clause data, so blanks are
						// stored.
						extendedIndexInfo.put(AP_INDEX_WHERE_CLAUSE, "");
						extendedIndexInfo.put(AP_INDEX_WHERE_CLAUSE_HAS_UDF, "");
						extendedIndexInfo.put(AP_TABLE_NAME, "");
						extendedIndexInfo.put(AP_TABLE_PARTITION, "");
						extendedIndexInfo.put(AP_TABLE_SHORT_NAME, "");
					}
					// Keyed by the list entry itself, which is how getColumnData finds the row's
					// attributes from its list position.
					m_extendedAttributesMap.put(newEntry, extendedIndexInfo);
				}
				// On success the result set is closed after every row has been copied into the
				// list and the map.
				results.close();
			}
			}
			finally
			{
				// Runs on success and on every exception, closing the result set, statement and
				// procedure whichever of them were opened.
				if (results != null)
					results.close();
				if (statement != null)
					statement.close();
				if (procedure != null)
					procedure.close();
			}
		}

	}
	/**
	 * Returns a fixed string constant.
	 */
	private static String getCopyright()
	{
		return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
	}

}
