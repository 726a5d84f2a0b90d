/*
 * Backs a list view of indexes and access paths waiting to be rebuilt. initialize() builds the
 * environment, window data and column set from the container name; open() reads the rows and
 * applies the current sort; the view then asks getItemCount, itemAt and getColumnData for each
 * cell. getIndexRebuildsList queries QADBERAP in the library picked from the database's ASP,
 * turning each row into a database object in m_indexes and a Properties of display strings keyed
 * by column ID in m_extendedAttributesMap. Sorting reorders m_indexes in place and sets
 * m_bOpenDueToSortRequest, which makes getColumnData return raw timestamps and counts until open()
 * clears it. setContext must come before initialize, which must come before open.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ColumnsAccess;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.Monitor;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.OpenWindowData;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Index;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_NonRelational;
import com.ibm.as400.opnav.dbutil.DBU_ObjectNameHelpers;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ccp.ICciContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**
 * The view drives this manager through initialize, open, the item and column getters, the sort
 * methods and close, in that order.
 */
public class DBFManageIndexRebuildsListManager implements DBU_ListManager
{
	/**
	 * Key for the column layout saved through ColumnsAccess and for the window name built in
	 * initialize; setColumnInfo and close both save under it.
	 */
	private static final String	LIST_TYPE	= "ManageRebuildAccessPathsFolder";	//$NON-NLS-1$

	/**
	 * Column IDs double as keys: getColumnHeading and getColumnData switch on them, and each
	 * item's Properties stores its values under the decimal string of the ID.
	 */
	private static final int	INDEX_COLUMN_ID							= 1;
	private static final int	SCHEMA_COLUMN_ID						= 2;
	private static final int	TYPE_COLUMN_ID							= 3;
	private static final int	STATUS_COLUMN_ID						= 4;
	private static final int	REBUILD_PRIORITY_COLUMN_ID				= 5;
	private static final int	REBUILD_REASON_COLUMN_ID				= 6;
	private static final int	REBUILD_REASON_SUBTYPE_COLUMN_ID		= 7;
	private static final int	INVALIDATION_REASON_COLUMN_ID			= 8;
	private static final int	INVALIDATION_REASON_TYPE_COLUMN_ID		= 9;
	private static final int	ESTIMATED_REBUILD_TIME_COLUMN_ID		= 10;
	private static final int	REBUILD_START_TIME_COLUMN_ID			= 11;
	private static final int	ELAPSED_REBUILD_TIME_COLUMN_ID			= 12;
	private static final int	UNIQUE_COLUMN_ID						= 13;
	private static final int	LAST_QUERY_USE_COLUMN_ID				= 14;
	private static final int	LAST_QUERY_STATISTICS_USE_COLUMN_ID		= 15;
	private static final int	QUERY_USE_COUNT_COLUMN_ID				= 16;
	private static final int	QUERY_STATISTICS_USE_COUNT_COLUMN_ID	= 17;
	private static final int	PARTITION_COLUMN_ID						= 18;
	private static final int	OWNER_COLUMN_ID							= 19;
	private static final int	PARALLEL_DEGREE_COLUMN_ID				= 20;

	/**
	 * Like IDs 1 to 3, these two are read straight from the database object, so no RBLD_IDX key
	 * exists for them.
	 */
	private static final int	SHORT_NAME_COLUMN_ID					= 21;
	private static final int	TEXT_COLUMN_ID							= 22;

	/**
	 * Properties keys for the per-item values; each equals String.valueOf of the matching column
	 * ID, e.g. RBLD_IDX_STATUS "4" for STATUS_COLUMN_ID 4, which lets getColumnData look a value
	 * up by its ID.
	 */
	static final String			RBLD_IDX_STATUS							= "4";
	static final String			RBLD_IDX_REBUILD_PRIORITY				= "5";
	static final String			RBLD_IDX_REASON_FOR_REBUILD				= "6";
	static final String			RBLD_IDX_REASON_SUBTYPE					= "7";
	static final String			RBLD_IDX_INVALIDATION_REASON			= "8";
	static final String			RBLD_IDX_INVALIDATION_REASON_TYPE		= "9";
	static final String			RBLD_IDX_ESTIMATED_REBUILD_TIME			= "10";
	static final String			RBLD_IDX_REBUILD_START_TIME				= "11";
	static final String			RBLD_IDX_ELAPSED_REBUILD_TIME			= "12";
	static final String			RBLD_IDX_UNIQUE							= "13";
	static final String			RBLD_IDX_LAST_QUERY_USE					= "14";
	static final String			RBLD_IDX_LAST_QUERY_STATISTICS_USE		= "15";
	static final String			RBLD_IDX_QUERY_USE_COUNT				= "16";
	static final String			RBLD_IDX_QUERY_STATISTICS_USE_COUNT		= "17";
	static final String			RBLD_IDX_INDEX_PARTITION				= "18";
	static final String			RBLD_IDX_OWNER							= "19";
	static final String			RBLD_IDX_PARALLEL_DEGREE				= "20";
	/**
	 * Raw-value keys append "0" to the display key, so "11" becomes "110", the same string
	 * getColumnData builds as REBUILD_START_TIME_COLUMN_ID * 10 while sorting.
	 */
	static final String			RBLD_IDX_REBUILD_START_TIME_UNFORMATTED	= RBLD_IDX_REBUILD_START_TIME + "0";
	static final String			RBLD_IDX_LAST_QUERY_USE_UNFORMATTED		= RBLD_IDX_LAST_QUERY_USE + "0";
	static final String			RBLD_IDX_LAST_QUERY_STATISTICS_USE_UNFORMATTED	= RBLD_IDX_LAST_QUERY_STATISTICS_USE + "0";

	/**
	 * Container given to initialize; it identifies the database and is handed back by
	 * getContainerName.
	 */
	private ObjectName			m_containerName							= null;
	/**
	 * Display name of the container, used only in the sort trace messages.
	 */
	private String				m_displayName							= "";	//$NON-NLS-1$
	/**
	 * Context given to setContext; every ColumnsAccess and DBU_Environment created here receives
	 * it.
	 */
	private ICciContext			m_cciContext;
	/**
	 * Columns currently shown; saved back through ColumnsAccess by setColumnInfo and close.
	 */
	private ColumnDescriptor[]	m_columnInfo							= null;
	/**
	 * Starts at the value close() also sets; open() sets 3 after a successful read, and
	 * initialize() or open() set 1 when they fail.
	 */
	private int					m_listStatus							= 4;
	// -------------------------------------------------------------------------
	private String				m_errorMessage;
	/**
	 * Window data for this list; when it is null or its getOpenWindowInfo is false, open() does
	 * not query the database.
	 */
	private OpenWindowData		m_OWData								= null;
	/**
	 * One Properties per listed object, keyed by that object; null until getIndexRebuildsList
	 * first runs, and lookups made before then fall into getColumnData's catch and give empty
	 * text.
	 */
	private Hashtable			m_extendedAttributesMap					= null;
	/**
	 * Rows in query order, later reordered in place by the sort methods; the indices itemAt and
	 * getColumnData receive are positions in this list.
	 */
	private DBU_DatabaseObjectList m_indexes							= new DBU_DatabaseObjectList();

	/**
	 * Set by both sort methods and cleared at the end of a successful open(); while set,
	 * getColumnData returns raw values and open() skips the database read.
	 */
	private boolean				m_bOpenDueToSortRequest					= false;
	/**
	 * 1 means ascending; sortOnColumn treats any other value as descending.
	 */
	private int					m_sortOrder								= 1;
	/**
	 * The sort last requested; open() applies it again after each read.
	 */
	private ColumnDescriptor[]	m_sortColumns							= null;
	/**
	 * Environment built in initialize; it supplies the connection, the resource strings, the
	 * separator and the ASP used for the table location.
	 */
	private DBU_Environment		m_env									= null;

	// =========================================================================
	// Needed methods of DBU_ListManager implementation
	// =========================================================================
	public void initialize(ObjectName containerName)
	{
		// Each step needs the one before: the environment needs the database found from the
		// container, and the window data and headings need the environment.
		try
		{
			m_containerName = containerName;
			m_displayName = m_containerName.getDisplayName();
			// Uses the context stored by setContext, so that call has to come first for it to be
			// passed on.
			m_env = new DBU_Environment(m_cciContext, DBU_Tools.getDatabaseFromDatabasesList(m_containerName), true, true, null);
			m_OWData = new OpenWindowData (DBU_ObjectNameHelpers.buildObjectNameForOpenWindow(m_env, m_containerName, LIST_TYPE),
				m_containerName, m_cciContext);			
			// Yields the layout saved under LIST_TYPE, or null when none was saved.
			m_columnInfo = new ColumnsAccess(LIST_TYPE, m_cciContext).getColumnsInformation();

			// A saved layout keeps its columns and widths but takes fresh headings from the
			// resource strings; with no saved layout all 22 default columns are shown.
			if (m_columnInfo == null)
				m_columnInfo = getDefaultColumns();
			else
				for (int i = 0; i < m_columnInfo.length; i++)
					m_columnInfo[i].setHeading(getColumnHeading(m_columnInfo[i].getID()));

			// Applied in both cases so every column header has two lines.
			for (int i = 0; i < m_columnInfo.length; i++)
				m_columnInfo[i].setHeadingLines(2);

			// Default sort is one column, rebuild priority, in the direction of m_sortOrder's
			// initial value 1.
			m_sortColumns = new ColumnDescriptor[1];
			m_sortColumns[0] = new ColumnDescriptor(getColumnHeading(REBUILD_PRIORITY_COLUMN_ID),
				25, REBUILD_PRIORITY_COLUMN_ID);
		}
		catch (Exception e)
		{
			// A failure sets status 1 and stores a message that getErrorMessage hands out once.
			m_listStatus = 1;
			DBU_Tools.trace("Error initializing Manage Index Rebuilds list", e); //$NON-NLS-1$					
			// A fresh environment is built for the message because the failure may have happened
			// before m_env was assigned.
			m_errorMessage = MessageFormat.format(new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"), new Object[] { e.getMessage() }); //$NON-NLS-1$				
		}
	}

	public void open()
	{			
		try
		{
			// An already opened list is not read again
			if (m_listStatus == 3)
				return;

			// A sort request sets this flag, so the next open() keeps the list as sorted instead
			// of reading it again, and only clears the flag at the end.
			if (!m_bOpenDueToSortRequest)
			{
				// The read happens only when window data exists and reports true; otherwise the
				// current list, empty on the first open, is just sorted.
				if (m_OWData != null && m_OWData.getOpenWindowInfo() == true)
				{					
					getIndexRebuildsList();					
				}
									
				// Applies the remembered sort again; sortOnColumn sets the sort flag, which the
				// end of this method clears so that cells show formatted text afterwards.
				if (m_sortColumns.length == 1)
					sortOnColumn(m_sortColumns[0].getID(), m_sortOrder);
				else
					sortOnColumns(m_sortColumns);
			}
		}			
		catch (com.ibm.as400.opnav.ObjectNameException e)
			{
				// This catch does not return, so the list still gets status 3 below.
				Monitor.logThrowable(e);
			}
		catch (Exception e)
		{
			m_listStatus = 1;
			// SQLSTATE 42501 with error code -443 gets its own authorization message; any other
			// failure gets the general message with the exception text.
			if (e instanceof SQLException && ((SQLException) e).getSQLState().equals("42501") && ((SQLException) e).getErrorCode() == -443)
			{
				DBU_Tools.trace("Not authorized to use the file", e); //$NON-NLS-1$
				m_errorMessage = m_env.getString("NOT_AUTHORIZED_TO_USE_FILE"); //$NON-NLS-1$						
			}
			else
			{
				DBU_Tools.trace("Error initializing Manage Index Rebuilds list", e); //$NON-NLS-1$					
				m_errorMessage = MessageFormat.format(
					m_env.getString("ERROR_INITIALIZING_LIST"), new Object[] { e.getMessage() }); //$NON-NLS-1$
			}
						
			// Returning here skips the reset below, so status stays 1 and any sort flag that was
			// set stays set.
			return;
		}
		// Cleared after the sort above so cells show display text; status 3 then makes later
		// open() calls return at once until close() runs.
		m_bOpenDueToSortRequest = false;
		m_listStatus = 3;
	}

	/**
	 * Hands a stored message out once: it returns it and clears the field, so a second call
	 * returns an empty string.
	 */
	public String getErrorMessage()
	{
		String errorMessage = "";	//$NON-NLS-1$
		if (m_errorMessage != null)
		{
			errorMessage = m_errorMessage;
			m_errorMessage = null;
		}
		return errorMessage;
	}

	public int getStatus()
	{
		return m_listStatus;
	}

	public int getItemCount()
	{
		return m_indexes.size();
	}
	
	public ItemIdentifier itemAt(int iIndex)
	{
		// iIndex is a position in m_indexes, so the same index names another object after a sort
		// reorders the list.
		DBU_DatabaseObject dbObject = (DBU_DatabaseObject) m_indexes.elementAt(iIndex);
		ItemIdentifier ii = new ItemIdentifier(iIndex);

		ii.setName(dbObject.getDisplayName(m_env));

		// Type is chosen from the object's type code: IX gives Index, while LF, PF and TEMPORARY
		// INDEX give NonRelational.
		if (dbObject.getType().equals("IX"))
			ii.setType("Index");	//$NON-NLS-1$
		else if (dbObject.getType().equals("LF") || dbObject.getType().equals("PF")
					|| dbObject.getType().equals("TEMPORARY INDEX"))
			
			ii.setType("NonRelational");	//$NON-NLS-1$
		else
		{
			// Codes outside the four listed still get NonRelational so the item can be shown; the
			// trace records the code that was met.
			ii.setType("NonRelational");	//$NON-NLS-1$			
			DBU_Tools.trace("Unknown object type in DBFManageIndexRebuildsListManager.open(): " + dbObject.getType()); //$NON-NLS-1$
		}
		return ii;
	}

	public int getAttributes(ItemIdentifier ii)
	{
		// Same attribute value for every item, whatever its type.
		return 128;			
	}

	public String getImageFile(ItemIdentifier id, int iSize)
	{				
		// Icon path follows the item type that itemAt set.
		return DBU_Tools.getIconPathForDBObject(id.getType(), null);			
	}
	
	public int getIconIndex(ItemIdentifier id, int iSize)
	{					
		// Only an IndexesFolder type picks the first icon index; every other type, including the
		// Index and NonRelational types itemAt sets, gets the second.
		if (id.getType().equals("IndexesFolder"))
		{			
			return 14;
		}
		return 27;
	}
	
	
	public ColumnDescriptor[] getColumnInfo()
	{
		return m_columnInfo;
	}

	public void setColumnInfo(ColumnDescriptor[] columnInfo)
	{
		// Stores the new layout and saves it under LIST_TYPE at once, not only when the list
		// closes.
		m_columnInfo = columnInfo;
		new ColumnsAccess(LIST_TYPE, m_cciContext).setColumnsInformation(m_columnInfo);
	}
	
	public ColumnDescriptor[] getAllColumns()
	{
		// Returns all 22 default columns with widths copied from the saved layout where IDs match;
		// headings stay the fresh defaults. A saved Owner column of width 30 makes the Owner entry
		// 30 wide, while columns absent from the saved layout keep their default widths.
		ColumnDescriptor[] allColumns = getDefaultColumns();
		ColumnDescriptor[] columns = new ColumnsAccess(LIST_TYPE, m_cciContext).getColumnsInformation();
		if (columns != null)
		{
			for (int i = 0; i < allColumns.length; i++)
			{
				for (int j = 0; j < columns.length; j++)
				{
					if (allColumns[i].getID() == columns[j].getID())
						allColumns[i].setDefaultWidth(columns[j].getDefaultWidth());
				}
			}
		}
		return allColumns;
	}
	
	public ColumnDescriptor[] getDefaultColumns()
	{
		// Builds new descriptors on each call; widths are 25 for the index name, 10 for schema, 20
		// for the two last-use timestamps and 15 for every other column.
		ColumnDescriptor[] result = new ColumnDescriptor[22];
		result[0] = new ColumnDescriptor(getColumnHeading(INDEX_COLUMN_ID),			25,	INDEX_COLUMN_ID);
		result[1] = new ColumnDescriptor(getColumnHeading(SCHEMA_COLUMN_ID),			10,	SCHEMA_COLUMN_ID);
		result[2] = new ColumnDescriptor(getColumnHeading(TYPE_COLUMN_ID),				15,	TYPE_COLUMN_ID);
		result[3] = new ColumnDescriptor(getColumnHeading(STATUS_COLUMN_ID),			15,	STATUS_COLUMN_ID);
		result[4] = new ColumnDescriptor(getColumnHeading(REBUILD_PRIORITY_COLUMN_ID),15,	REBUILD_PRIORITY_COLUMN_ID);
		result[5] = new ColumnDescriptor(getColumnHeading(REBUILD_REASON_COLUMN_ID),	15,	REBUILD_REASON_COLUMN_ID);
		result[6] = new ColumnDescriptor(getColumnHeading(REBUILD_REASON_SUBTYPE_COLUMN_ID),15,	REBUILD_REASON_SUBTYPE_COLUMN_ID);
		result[7] = new ColumnDescriptor(getColumnHeading(INVALIDATION_REASON_COLUMN_ID),15,	INVALIDATION_REASON_COLUMN_ID);
		result[8] = new ColumnDescriptor(getColumnHeading(INVALIDATION_REASON_TYPE_COLUMN_ID),15,	INVALIDATION_REASON_TYPE_COLUMN_ID);
		result[9] = new ColumnDescriptor(getColumnHeading(ESTIMATED_REBUILD_TIME_COLUMN_ID),15, ESTIMATED_REBUILD_TIME_COLUMN_ID);
		result[10] = new ColumnDescriptor(getColumnHeading(REBUILD_START_TIME_COLUMN_ID),	15,	REBUILD_START_TIME_COLUMN_ID);
		result[11] = new ColumnDescriptor(getColumnHeading(ELAPSED_REBUILD_TIME_COLUMN_ID),15,	ELAPSED_REBUILD_TIME_COLUMN_ID);					
		result[12] = new ColumnDescriptor(getColumnHeading(UNIQUE_COLUMN_ID),				15,	UNIQUE_COLUMN_ID);
		result[13] = new ColumnDescriptor(getColumnHeading(LAST_QUERY_USE_COLUMN_ID),	20,	LAST_QUERY_USE_COLUMN_ID);
		result[14] = new ColumnDescriptor(getColumnHeading(LAST_QUERY_STATISTICS_USE_COLUMN_ID),20,	LAST_QUERY_STATISTICS_USE_COLUMN_ID);
		result[15] = new ColumnDescriptor(getColumnHeading(QUERY_USE_COUNT_COLUMN_ID),	15,	QUERY_USE_COUNT_COLUMN_ID);
		result[16] = new ColumnDescriptor(getColumnHeading(QUERY_STATISTICS_USE_COUNT_COLUMN_ID),15,	QUERY_STATISTICS_USE_COUNT_COLUMN_ID);
		result[17] = new ColumnDescriptor(getColumnHeading(PARTITION_COLUMN_ID),			15,	PARTITION_COLUMN_ID);
		result[18] = new ColumnDescriptor(getColumnHeading(OWNER_COLUMN_ID),				15,	OWNER_COLUMN_ID);
		result[19] = new ColumnDescriptor(getColumnHeading(PARALLEL_DEGREE_COLUMN_ID),	15,	PARALLEL_DEGREE_COLUMN_ID);
		result[20] = new ColumnDescriptor(getColumnHeading(SHORT_NAME_COLUMN_ID),		15,	SHORT_NAME_COLUMN_ID);
		result[21] = new ColumnDescriptor(getColumnHeading(TEXT_COLUMN_ID),				15,	TEXT_COLUMN_ID);
						
		for (int i = 0; i < result.length; i++)
			result[i].setHeadingLines(2);

		return result;
	}

	public String getColumnHeading(int iColID)
	{
		// Reads m_env, so it works only once initialize has built the environment; an ID with no
		// case gives an empty heading.
		switch (iColID)
		{
			case INDEX_COLUMN_ID:
				return m_env.getString("INDEX_TO_REBUILD"); //$NON-NLS-1$
			case REBUILD_PRIORITY_COLUMN_ID:
				return m_env.getString("REBUILD_PRIORITY"); //$NON-NLS-1$
			case STATUS_COLUMN_ID:
				return m_env.getString("STATUS"); //$NON-NLS-1$					
			case REBUILD_REASON_COLUMN_ID:
				return m_env.getString("REBUILD_REASON"); //$NON-NLS-1$
			case REBUILD_REASON_SUBTYPE_COLUMN_ID:
				return m_env.getString("REBUILD_REASON_SUBTYPE"); //$NON-NLS-1$
			case INVALIDATION_REASON_COLUMN_ID:
				return m_env.getString("INVALIDATION_REASON"); //$NON-NLS-1$
			case INVALIDATION_REASON_TYPE_COLUMN_ID:
				return m_env.getString("INVALIDATION_REASON_TYPE"); //$NON-NLS-1$
			case ESTIMATED_REBUILD_TIME_COLUMN_ID:
				return m_env.getString("ESTIMATED_REBUILD_TIME"); //$NON-NLS-1$
			case REBUILD_START_TIME_COLUMN_ID:
				return m_env.getString("REBUILD_START_TIME"); //$NON-NLS-1$
			case ELAPSED_REBUILD_TIME_COLUMN_ID:
				return m_env.getString("ELAPSED_REBUILD_TIME"); //$NON-NLS-1$
			case UNIQUE_COLUMN_ID:
				return m_env.getString("UNIQUE"); //$NON-NLS-1$
			case LAST_QUERY_USE_COLUMN_ID:
				return m_env.getString("LAST_QUERY_USE"); //$NON-NLS-1$
			case LAST_QUERY_STATISTICS_USE_COLUMN_ID:
				return m_env.getString("LAST_QUERY_STATISTICS_USE"); //$NON-NLS-1$
			case QUERY_USE_COUNT_COLUMN_ID:
					return m_env.getString("QUERY_USE_COUNT"); //$NON-NLS-1$
			case QUERY_STATISTICS_USE_COUNT_COLUMN_ID:
   				return m_env.getString("QUERY_STATISTICS_USE_COUNT"); //$NON-NLS-1$
   			case PARTITION_COLUMN_ID:
   				return m_env.getString("PARTITION"); //$NON-NLS-1$
			case OWNER_COLUMN_ID:
				return m_env.getString("OWNER"); //$NON-NLS-1$
			case PARALLEL_DEGREE_COLUMN_ID:
				return m_env.getString("PARALLEL_DEGREE"); //$NON-NLS-1$
			case SCHEMA_COLUMN_ID:
				return m_env.getString("SCHEMA"); //$NON-NLS-1$
			case TYPE_COLUMN_ID:
   				return m_env.getString("TYPE"); //$NON-NLS-1$
			case SHORT_NAME_COLUMN_ID:
				return m_env.getString("SHORT_NAME"); //$NON-NLS-1$
			case TEXT_COLUMN_ID:
   				return m_env.getString("TEXT"); //$NON-NLS-1$
			default:
				return ""; //$NON-NLS-1$
		}
	}

	public String getColumnData(ItemIdentifier ii, int iColID)
	{
		try
		{
			// IDs 1 to 3 and 21 to 22 come from the database object; the rest come from the item's
			// Properties under the decimal ID string.
			DBU_DatabaseObject dbObject = (DBU_DatabaseObject) m_indexes.elementAt(ii.getIndex());

			switch (iColID)
			{
				case INDEX_COLUMN_ID:
					return dbObject.getDisplayName(m_env);
				case REBUILD_PRIORITY_COLUMN_ID:
				case STATUS_COLUMN_ID:
				case REBUILD_REASON_COLUMN_ID:
				case REBUILD_REASON_SUBTYPE_COLUMN_ID:
				case INVALIDATION_REASON_COLUMN_ID:
				case INVALIDATION_REASON_TYPE_COLUMN_ID:
				case ESTIMATED_REBUILD_TIME_COLUMN_ID:
					// These seven values are stored with setProperty, so getProperty returns them
					// directly and there is no raw variant for sorting.
					return	(((Properties) m_extendedAttributesMap.get(dbObject)).getProperty(String.valueOf(iColID)));
				case REBUILD_START_TIME_COLUMN_ID:
					// Sorting uses the unformatted value, stored under the column ID times ten
					return	((!m_bOpenDueToSortRequest)?
									(((Properties) m_extendedAttributesMap.get(dbObject)).getProperty(String.valueOf(iColID))):
									(((Properties) m_extendedAttributesMap.get(dbObject)).getProperty(String.valueOf((iColID*10)))));
				// Elapsed time and unique have no raw variant, so sorting sees the same text as
				// the display.
				case ELAPSED_REBUILD_TIME_COLUMN_ID:
				case UNIQUE_COLUMN_ID:
					return	(((Properties) m_extendedAttributesMap.get(dbObject)).getProperty(String.valueOf(iColID)));
	 			// Same pattern as the start time: display text normally, the raw string under key
	 			// 140 while sorting.
	 			case LAST_QUERY_USE_COLUMN_ID:
					return	((!m_bOpenDueToSortRequest)?
									(((Properties) m_extendedAttributesMap.get(dbObject)).getProperty(String.valueOf(iColID))):
									(((Properties) m_extendedAttributesMap.get(dbObject)).getProperty(String.valueOf(iColID*10))));
				// Here the raw value sits under key 150.
				case LAST_QUERY_STATISTICS_USE_COLUMN_ID:
					return	((!m_bOpenDueToSortRequest)?
									(((Properties) m_extendedAttributesMap.get(dbObject)).getProperty(String.valueOf(iColID))):
									(((Properties) m_extendedAttributesMap.get(dbObject)).getProperty(String.valueOf(iColID*10))));
				// Counts are stored with put as StringBuffer objects, and getProperty returns null
				// for non-String values, so get with a cast is used; display mode passes the
				// buffer through trimDisplayableInt, sort mode returns its text as is.
				case QUERY_USE_COUNT_COLUMN_ID:
					if (!m_bOpenDueToSortRequest)
						return	(DBU_Tools.trimDisplayableInt((StringBuffer) ((Properties) m_extendedAttributesMap.get(dbObject)).get(String.valueOf(iColID))));
					return (((StringBuffer) ((Properties) m_extendedAttributesMap.get(dbObject)).get(String.valueOf(iColID))).toString());
				case QUERY_STATISTICS_USE_COUNT_COLUMN_ID:
	 				if (!m_bOpenDueToSortRequest)
						return (DBU_Tools.trimDisplayableInt((StringBuffer) ((Properties) m_extendedAttributesMap.get(dbObject)).get(String.valueOf(iColID))));
					return (((StringBuffer) ((Properties) m_extendedAttributesMap.get(dbObject)).get(String.valueOf(iColID))).toString());
	 			// Partition and owner are plain strings with no raw variant.
	 			case PARTITION_COLUMN_ID:
					return	(((Properties) m_extendedAttributesMap.get(dbObject)).getProperty(String.valueOf(iColID)));
	 			case OWNER_COLUMN_ID:
					return	(((Properties) m_extendedAttributesMap.get(dbObject)).getProperty(String.valueOf(iColID)));
	 			// Stored as a StringBuffer like the query counts and read the same two ways.
	 			case PARALLEL_DEGREE_COLUMN_ID:
	 				if (!m_bOpenDueToSortRequest)
	 					return (DBU_Tools.trimDisplayableInt((StringBuffer) ((Properties) m_extendedAttributesMap.get(dbObject)).get(String.valueOf(iColID))));
	 				return (((StringBuffer) ((Properties) m_extendedAttributesMap.get(dbObject)).get(String.valueOf(iColID))).toString());
				case SCHEMA_COLUMN_ID:
					// The schema goes through determineSchemaShortName rather than being shown as
					// stored on the object.
					return	DBU_Tools.determineSchemaShortName(dbObject.getSchema());
				case TYPE_COLUMN_ID:
					return	dbObject.getDisplayType(m_env);
				case SHORT_NAME_COLUMN_ID:
					return	dbObject.getShortName();	
				case TEXT_COLUMN_ID:
					return	dbObject.getText();					
				default:
					// An unknown ID gives visible text instead of an exception.
					return "Invalid column ID: " + iColID; //$NON-NLS-1$
			}
		}
		catch (Exception e)
		{
			// Any failure, such as a map not yet built or an item with no stored Properties, gives
			// an empty cell and a trace entry.
			DBU_Tools.trace("Error getting column data from Manage Index Rebuilds list", e); //$NON-NLS-1$				
			return "";	//$NON-NLS-1$
		}
	}

	public Object getContainerName()
	{
		return m_containerName;
	}

	public String getFilterDescription()
	{
		String filterDesc = null;
		// Without window data the filter stays null and only the database name part is formatted.
		if (m_OWData != null)
			filterDesc = m_OWData.getListFilter();		
		
		return DBU_Tools.formatListHeaderWithDatabaseName(m_containerName, filterDesc, m_env);
	}

	public Object getListObject(ObjectName containerName)
	{
		try
		{
			// An index outside 0 to size-1 gives null instead of an exception, as does an
			// ObjectNameException while reading the index.
			int iIndex = containerName.getObjectIndex();
			if (iIndex < 0 || iIndex >= m_indexes.size())
				return null;
			return m_indexes.elementAt(iIndex);
		}
		catch (ObjectNameException e)
		{
			DBU_Tools.trace("Manage Index Rebuilds List manager getListObject", e); //$NON-NLS-1$				
			return null;
		}
	}

	// =========================================================================
	// Extended support for column sorting
	// =========================================================================
	public boolean isSortingEnabled()
	{
		return true;
	}

	public boolean sortOnColumn(int iColID, int ascending)
	{
		// The flag is set before sorting so any cell values read during the sort are raw values;
		// the column and direction are kept so open() can repeat them.
		m_bOpenDueToSortRequest = true;		
		m_sortColumns = new ColumnDescriptor[1];
		// Width 15 only matters to getSortingColumnInfo callers; the heading comes from the
		// resource strings.
		m_sortColumns[0] = new ColumnDescriptor(getColumnHeading(iColID), 15, iColID);
		m_sortOrder = ascending;		
		DBU_Tools.trace("Sorting " + m_displayName + " by: " + m_sortColumns[0].getHeading() + " (" //$NON-NLS-1$ //$NON-NLS-2$
			+ (ascending == 1 ? "Ascending" : "Descending") + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		// Sorts m_indexes in place; ascending 1 maps to ASCENDING and any other value to
		// DESCENDING.
		DBF_Sorter.sort(m_indexes, DBF_Sorter.makeCollationKey(this, iColID),
			ascending == 1 ? DBF_Sorter.ASCENDING : DBF_Sorter.DESCENDING);
		return true;
	}
	
	public ColumnDescriptor[] getSortingColumnInfo()
	{
		return m_sortColumns;
	}

	public boolean sortOnColumns(ColumnDescriptor[] sortingColumns)
	{
		// Multi-column sorts are always ascending, so m_sortOrder goes back to 1 and the given
		// array is kept as it is.
		m_bOpenDueToSortRequest = true;		
		m_sortOrder = 1;
		m_sortColumns = sortingColumns;
		String l = ""; //$NON-NLS-1$
		// Joins headings for the trace with ", " between them, e.g. two columns give "Schema,
		// Status".
		for (int i = 0; i < sortingColumns.length; i++)
			l += (i > 0 ? ", " : "") + sortingColumns[i].getHeading(); //$NON-NLS-1$ //$NON-NLS-2$
		DBU_Tools.trace("Sorting " + m_displayName + " by: " + l); //$NON-NLS-1$ //$NON-NLS-2$
		DBF_Sorter.sort(m_indexes, DBF_Sorter.makeCollationKey(this, sortingColumns), DBF_Sorter.ASCENDING);
		return true;
	}

	public void close()
	{
		// Saves the current layout, then sets the status back to its initial value so the next
		// open() reads the table again.
		new ColumnsAccess(LIST_TYPE, m_cciContext).setColumnsInformation(m_columnInfo);
		m_listStatus = 4;
	}

	public void prepareToExit()
	{
	}

	public void resetContext()
	{
	}

	public void unsetContext()
	{
	}

	public void setContext(ICciContext env)
	{
		// Must be called before initialize, which passes this context on.
		m_cciContext = env;
	}

	/**
	 * Rebuilds m_indexes and m_extendedAttributesMap from scratch: an UPDATE runs first, then a
	 * SELECT ordered by NEW_SEQUENCE whose 21 columns are read by position. Each row gives one
	 * database object and one Properties of display strings keyed by column ID.
	 */
	public void getIndexRebuildsList() throws Exception
	{
		// Date and time format codes passed to every formatTimestampForDisplay call, so the three
		// timestamp columns share one format.
		int iKeyDateFormat = 3;
		int iKeyTimeFormat = 2;
		String type;

		// Both collections are replaced before the query runs, so a failed read leaves an empty
		// list instead of the old rows.
		m_extendedAttributesMap = new Hashtable(500, new Float(.9).floatValue());
		m_indexes = new DBU_DatabaseObjectList();
		DBU_DatabaseObject dbObj;
		ResultSet rs;
		Statement stmt = null;
		StringBuffer sql = new StringBuffer(1000);

		try
		{
			// The table lives in QRECOVERY on a sysbase connection, otherwise in QRCY followed by
			// the ASP number left-padded with zeros to five digits: ASP "33" gives QRCY00033.
			String updateString = "UPDATE ";
			String qrecoveryFile = "";
			if (m_env.isConnectionSysbase())
				updateString += "QRECOVERY";
			else
			{
				String asp = m_env.getDatabaseLocationASP();
				String libASP = "";
				// No zeros are added when the ASP string already has five or more characters.
				for (int i = 0; i < (5 - asp.length()); i++)
					libASP += "0";
				qrecoveryFile = "QRCY";
				updateString += (qrecoveryFile + libASP) + asp;
			}
			updateString += m_env.getSeparator();
			updateString += "QADBERAP";
			updateString += " SET NEW_SEQUENCE = ";
			// There is no WHERE clause, so every row's NEW_SEQUENCE gets this value.
			updateString += "850";   
	        
	        //Update rebuild priority so that the table is re-read
			DBU_Tools.trace("Update statement to Rebuild priority to refresh the table = " + updateString);
			// Uses the environment's connection; the statement is closed in finally even when
			// execute throws.
			Statement updateStmt = m_env.getConnection().createStatement();
			try
			{
				updateStmt.execute(updateString);
			}
			finally
			{
				updateStmt.close();
			}
		 }	
		catch (Exception ex)
		{
			// A failed update is only traced; the SELECT below still runs.
			DBU_Tools.trace("Exception trying to update rebuild priority", ex); //$NON-NLS-1$				
		}	
		// Result columns by position: 1 schema, 2 name, 3 system name, 4 object type, 5 text, 6
		// status, 7 sequence, 8 rebuild reason code, 9 and 10 invalidation reason and type, 11
		// unique flag, 12 member, 13 and 14 last query and statistics times, 15 and 16 use counts,
		// 17 estimated rebuild, 18 start time, 19 parallel degree, 20 owner, 21 elapsed seconds.
		sql.append("SELECT FILE_CST_LIB, FILE_CST, SYSTEM_NAME, FILE_CST_TYPE, FILE_TEXT, "); //$NON-NLS-1$
		sql.append("STATUS, NEW_SEQUENCE, REBUILD_REASON_CODE, INVALIDATION_REASON_CODE, "); //$NON-NLS-1$
		sql.append("INVALIDATION_REASON_TYPE, DS_INDEX_UNIQUE, FILE_MBR, "); //$NON-NLS-1$
		sql.append("DS_INDEX_LAST_QRY_DATETIME, DS_INDEX_LAST_STATS_DATETIME, "); //$NON-NLS-1$
		sql.append("DS_INDEX_QRY_USE_COUNT, DS_INDEX_STATS_USE_COUNT, EST_REBUILD, "); //$NON-NLS-1$
		sql.append("INDEX_START_TIME, CHANGE_PARALLEL_DEGREE, FILE_OWNER, "); //$NON-NLS-1$
		// Column 21 is 0 when there is no start time; otherwise characters 1-4, 6-7, 9-10, 12-13,
		// 15-16 and 18-19 of the start time are joined into a 14-digit timestamp, subtracted from
		// CURRENT TIMESTAMP, and TIMESTAMPDIFF with interval 2 gives the duration in seconds.
		sql.append("(CASE WHEN INDEX_START_TIME = '' THEN 0 ELSE "); //$NON-NLS-1$	
		sql.append("TIMESTAMPDIFF(2, CAST(CURRENT TIMESTAMP - "); //$NON-NLS-1$
		sql.append("CAST (CONCAT(CONCAT(CONCAT(CONCAT(CONCAT(SUBSTR(INDEX_START_TIME,1,4), ");			
		sql.append("SUBSTR(INDEX_START_TIME,6,2)), SUBSTR(INDEX_START_TIME,9,2)), "); //$NON-NLS-1$
		sql.append("SUBSTR(INDEX_START_TIME,12,2)), SUBSTR(INDEX_START_TIME,15,2)), "); //$NON-NLS-1$
		sql.append("SUBSTR(INDEX_START_TIME,18,2)) AS TIMESTAMP) AS CHAR(22))) END) ");	//$NON-NLS-1$
		sql.append("FROM ");	    	    	    
		// Same library rule as the UPDATE above; both must pick the same table.
		if (m_env.isConnectionSysbase())
		{
			sql.append("QRECOVERY");
		}
		else
		{
			String asp = m_env.getDatabaseLocationASP();
			String libASP = "";
			for (int i = 0; i < (5 - asp.length()); i++) 
				libASP += "0";
			sql.append("QRCY"); 
			sql.append((libASP + asp));
		}
		sql.append(m_env.getSeparator() + "QADBERAP "); //$NON-NLS-1$
		
		// Rows come back in rebuild-priority order, the same column open() then sorts on by
		// default.
		sql.append("ORDER BY NEW_SEQUENCE ASC"); //$NON-NLS-1$
		
		DBU_Tools.trace("Query to get list of indexes in rebuild mode: " + sql); //$NON-NLS-1$
		try
		{
			stmt = m_env.getConnection().createStatement();
			rs = stmt.executeQuery(sql.toString());
			
			String statusDescription = null;
			String sequenceDescription = null;
			String reasonDescription = null;
			String reasonSubTypeDescription = null;
			String invalidationDescription = null;
			String invalidationTypeDescription = null;
			
				
			if (rs != null)
			{
				// Each row adds one object to m_indexes and one entry to the map.
				while (rs.next())
				{
					// LOGICAL and PHYSICAL rows become non-relational objects typed LF or PF,
					// carrying the member from column 12 as partition; every other type goes
					// through DBU_DatabaseObject.create.
					if (rs.getString(4).trim().equals("LOGICAL") || rs.getString(4).trim().equals("PHYSICAL"))  //$NON-NLS-1$//$NON-NLS-2$
					{
						dbObj = new DBU_NonRelational(
							rs.getString(2),
							rs.getString(2),
							rs.getString(1),
							rs.getString(4).trim().equals("LOGICAL") ?
									"LF" :
									"PF",														//$NON-NLS-1$
							rs.getString(1) == null ? "" : rs.getString(1)); //$NON-NLS-1$
						
						((DBU_NonRelational)dbObj).setPartition(rs.getString(12));
					}
					else
					{
						// INDEX and unrecognized types both become IX; PRIMARY KEY, UNIQUE and
						// FOREIGN KEY keep their text as the type.
						type = null;
						if (rs.getString(4).trim().equals("INDEX"))
							type = "IX";
						else if (rs.getString(4).trim().equals("PRIMARY KEY"))
							type = "PRIMARY KEY";
						else if (rs.getString(4).trim().equals("UNIQUE"))
							type = "UNIQUE";
						else if (rs.getString(4).trim().equals("FOREIGN KEY"))
							type = "FOREIGN KEY";
						else
							type = "IX";
						dbObj = DBU_DatabaseObject.create(rs.getString(2), rs.getString(1), type, true);
						dbObj.setLongName(rs.getString(2));
						dbObj.setShortName(rs.getString(3));
						
						// Index objects also record the indexed schema and names, with null
						// columns turned into empty strings.
						if (dbObj instanceof DBU_Index)
						{
							((DBU_Index) dbObj).setShortIndexedSchema(rs.getString(1) == null?"":rs.getString(1));
							((DBU_Index) dbObj).setLongIndexedName(rs.getString(2) == null?"":rs.getString(2));
							((DBU_Index) dbObj).setShortIndexedName(rs.getString(3) == null?"":rs.getString(3));
						}
					}
										
					dbObj.setText( rs.getString(5) == null ? "" : rs.getString(5));
					
					// The object is listed before its Properties are built; if the row fails after
					// this, it stays listed with no map entry and getColumnData shows empty cells
					// for it.
					m_indexes.addElement(dbObj);
					Properties properties = new Properties();

					//Status					
					String status = rs.getString(6) == null ? "" : rs.getString(6).trim();
					statusDescription = null;					
					// 600 and any status starting with 3 map to text too; values not listed show
					// as the raw trimmed code.
					if (status.equals("600"))
						statusDescription = m_env.getString("RUNNING");
					else if (status.startsWith("3"))
						statusDescription = m_env.getString("READY");
					else if (status.equals("200"))		//200 = ready
						statusDescription = m_env.getString("READY");					
					else if (status.equals("100"))		//100 = hold
						statusDescription = m_env.getString("HELD");					
					else if (status.equals("500"))		//500 = waiting
						statusDescription = m_env.getString("WAITING");					
					else
						statusDescription = status;										
					


					properties.setProperty(RBLD_IDX_STATUS, statusDescription);

					//Sequence
					String sequence = rs.getString(7) == null ? "" : rs.getString(7).trim();
					sequenceDescription = null;					
					// 300 and 200 get text; any other sequence value, such as the one the UPDATE
					// above writes, is shown as is.
					if (sequence.equals("300"))
						sequenceDescription = m_env.getString("HELD");
					else if (sequence.equals("200"))
						sequenceDescription = m_env.getString("REBUILD_AT_OPEN");
					else
						sequenceDescription = sequence;										
					

					properties.setProperty(RBLD_IDX_REBUILD_PRIORITY, sequenceDescription);

					//Reason
					String reason = Integer.toHexString(rs.getInt(8));
					String tempreason = reason;
					// A code below 0x100 has fewer than 3 hex digits: main code 0
					while (!tempreason.equals("0") && tempreason.length() < 3)
						tempreason = "0" + tempreason;
					reasonDescription = null;
					reasonSubTypeDescription = null;
					String firstChar = null;
					String secondChar = null;
					String mappedValue = null;
					// Code 0 gives main and sub code "0", so no branch below matches and the
					// reason shows as "0".
					if (tempreason.equals("0"))
					{
						firstChar = "0";
						secondChar = "0";						
						reasonSubTypeDescription = "0";
					}
					else
					{
						//get the two characters
						if (tempreason.length() == 3)
						{
							// Three hex digits split 1+2; four or more split 2+2 and digits past
							// the fourth are dropped: 4097 gives "1001", main "10" and sub "01".
							firstChar = tempreason.substring(0, 1).toUpperCase(Locale.ENGLISH);
							secondChar = tempreason.substring(1, 3).toUpperCase(Locale.ENGLISH);
							mappedValue = secondChar;
						}
						else
						{
							// A negative code gives eight hex digits, so -1 yields main "FF" and
							// sub "FF".
							firstChar = tempreason.substring(0, 2).toUpperCase(Locale.ENGLISH);
							secondChar = tempreason.substring(2, 4).toUpperCase(Locale.ENGLISH);
							mappedValue = secondChar;
						}
						reasonSubTypeDescription = mappedValue;
					}

					// Main code 1 maps each subtype from 01 to 21 to a reason and subtype text; an
					// unmatched subtype shows main code 1 with the hex subtype digits.
					if (firstChar.equals("1"))
					{
						if (mappedValue.equals("01"))
						{
							reasonDescription = m_env.getString("RESTORE");
							reasonSubTypeDescription = m_env.getString("PARTIONING_MISMATCH");
						}
						else if (mappedValue.equals("02"))
						{
							reasonDescription = m_env.getString("ALTER_TABLE");
							reasonSubTypeDescription = m_env.getString("PARTITIONING_CHANGE");
						}
						else if (mappedValue.equals("03"))
						{
							reasonDescription = m_env.getString("ALTER_TABLE");
							reasonSubTypeDescription = m_env.getString("KEY_FIELDS_ATTRIBUTE_CHANGE");
						}
						else if (mappedValue.equals("04"))
						{
							reasonDescription = m_env.getString("ALTER_TABLE");
							reasonSubTypeDescription = m_env.getString("ORIGNAL_INDEX_INVALID");
						}
						else if (mappedValue.equals("05"))
						{
							reasonDescription = m_env.getString("CHANGE_TABLE");
							reasonSubTypeDescription = m_env.getString("INDEX_ATTRIBUTES_CHANGE");
						}
						else if (mappedValue.equals("06"))
						{
							reasonDescription = m_env.getString("CHANGE_FILE");
							reasonSubTypeDescription = m_env.getString("FORCE_REBUILD_OF_ACCESS_PATH");
						}
						else if (mappedValue.equals("07"))
						{
							reasonDescription = m_env.getString("RESTORE");
							reasonSubTypeDescription = m_env.getString("INDEX_NOT_RESTORED");
						}
						else if (mappedValue.equals("08"))
						{
							reasonDescription = m_env.getString("REORGANIZE");
							reasonSubTypeDescription = m_env.getString("ASYNCHRONOUS_REBUILDS_REQUESTED");
						}
						else if (mappedValue.equals("09"))
						{
							reasonDescription = m_env.getString("REORGANIZE");
							reasonSubTypeDescription = m_env.getString("JOB_ENDED_ABNORMALLY");
						}
						else if (mappedValue.equals("10"))
						{
							reasonDescription = m_env.getString("ENABLE_A_CONSTRAINT");
							reasonSubTypeDescription = m_env.getString("ALTER_TABLE");
						}
						else if (mappedValue.equals("11"))
						{
							reasonDescription = m_env.getString("ENABLE_A_CONSTRAINT");
							reasonSubTypeDescription = m_env.getString("CHANGE_CONSTRAINT");
						}
						else if (mappedValue.equals("12"))
						{
							reasonDescription = m_env.getString("ALTER_TABLE_RECOVERY");
							reasonSubTypeDescription = m_env.getString("INDEX_OR_KEY_ATTRIBUTES_CHANGE");
						}
						else if (mappedValue.equals("13"))
						{
							reasonDescription = m_env.getString("CHANGE_FILE_RECOVERY");
							reasonSubTypeDescription = m_env.getString("INDEX_ATTRIBUTES_CHANGE");
						}
						else if (mappedValue.equals("14"))
						{
							reasonDescription = m_env.getString("INDEX_SHARED");
							reasonSubTypeDescription = m_env.getString("INDEX_INVALID_OR_ATTRIBUTES_CHANGE");
						}
						else if (mappedValue.equals("15"))
						{
							reasonDescription = m_env.getString("RUNTIME_ERROR");
							reasonSubTypeDescription = m_env.getString("INVALID_UNIQUE_INDEX_FOUND");
						}
						else if (mappedValue.equals("16"))
						{
							reasonDescription = m_env.getString("RUNTIME_ERROR");
							reasonSubTypeDescription = m_env.getString("INVALID_CONSTRAINT_INDEX_FOUND");
						}
						else if (mappedValue.equals("17"))
						{
							reasonDescription = m_env.getString("VERIFY_CONSTRAINT");
							reasonSubTypeDescription = m_env.getString("INVALID_CONSTRAINT_INDEX_FOUND");
						}
						else if (mappedValue.equals("18"))
						{
							reasonDescription = m_env.getString("CONVERT_MEMBER");
							reasonSubTypeDescription = m_env.getString("INDEX_CONVERSION_REQUIRED");
						}
						else if (mappedValue.equals("19"))
						{
							reasonDescription = m_env.getString("RESTORE_RECOVERY");
							reasonSubTypeDescription = m_env.getString("INDEX_NOT_RESTORED");
						}
						else if (mappedValue.equals("20"))
						{
							reasonDescription = m_env.getString("ALTER_TABLE");
							reasonSubTypeDescription = m_env.getString("NEW_INDEX");
						}
						else if (mappedValue.equals("21"))
						{
							reasonDescription = m_env.getString("ALTER_TABLE");
							reasonSubTypeDescription = m_env.getString("ENCODED_VECTOR");
						}
						else
							reasonDescription = firstChar;
					}
					else if (firstChar.equals("2"))
					{
						// Main codes 2 and 4 to 9 ignore the subtype digits and set fixed texts.
						reasonDescription = m_env.getString("CREATE_OR_BUILD_INDEX");
						reasonSubTypeDescription = m_env.getString("UNEXPECTED_ERROR");
					}
					else if (firstChar.equals("3"))
					{
						// Main code 3 is always RESTORE; subtypes 01 to 13 get their own text and
						// any other falls back to OTHER.
						reasonDescription = m_env.getString("RESTORE");
						if (secondChar.equals("01"))
							reasonSubTypeDescription = m_env.getString("MARKED_FOR_INVALID");
						else if (secondChar.equals("02"))
							reasonSubTypeDescription = m_env.getString("INDEX_NOT_SAVED_AND_RESTORED");
						else if (secondChar.equals("03"))
							reasonSubTypeDescription = m_env.getString("INDEX_CONVERSION");
						else if (secondChar.equals("04"))
							reasonSubTypeDescription = m_env.getString("INDEX_CONVERSION");
						else if (secondChar.equals("05"))
							reasonSubTypeDescription = m_env.getString("PARTIAL_INDEX_RESTORE");
						else if (secondChar.equals("06"))
							reasonSubTypeDescription = m_env.getString("DELAYED_MAINTENANCE_MISMATCH");
						else if (secondChar.equals("07"))
							reasonSubTypeDescription = m_env.getString("PAD_KEY_MISMATCH");
						else if (secondChar.equals("08"))
							reasonSubTypeDescription = m_env.getString("BITMAP_FIX");
						else if (secondChar.equals("09"))
							reasonSubTypeDescription = m_env.getString("LOGICAL_PAGE_SIZE_MISMATCH");
						else if (secondChar.equals("10"))
							reasonSubTypeDescription = m_env.getString("INDEX_NOT_RESTORED_FILE_SAVE_ISSUE");
						else if (secondChar.equals("11"))
							reasonSubTypeDescription = m_env.getString("INDEX_NOT_RESTORED_FILE_SAVE_ISSUE");
						else if (secondChar.equals("12"))
							reasonSubTypeDescription = m_env.getString("LONG_VL_FIX");
						else if (secondChar.equals("13"))
							reasonSubTypeDescription = "INDEX WAS REBUILT BECAUSE FILE WAS SAVED IN AN INCONSISTENT STATE WITH SAVACT(*SYSDFN).";
						else
							reasonSubTypeDescription =  m_env.getString("OTHER");
					}
					else if (firstChar.equals("4"))
					{
						reasonDescription = m_env.getString("IPL");
						reasonSubTypeDescription = m_env.getString("INDEX_IN_USE_DURING_FAILURE");
					}
					else if (firstChar.equals("5"))
					{
						reasonDescription = m_env.getString("RUNTIME_ERROR");
						reasonSubTypeDescription = m_env.getString("UNEXPECTED_ERROR_DURING_UPDATE_INSERT_DELETE");
					}
					else if (firstChar.equals("6"))
					{
						reasonDescription = m_env.getString("CHANGE_FILE_OR_ACCESS_PATH_SHARING");
						reasonSubTypeDescription = m_env.getString("DELAYED_MAINTENANCE_OVERFLOW");
					}
					else if (firstChar.equals("7"))
					{
						reasonDescription = m_env.getString("OTHER");
						reasonSubTypeDescription = m_env.getString("OTHER");
					}
					else if (firstChar.equals("8"))
					{
						reasonDescription = m_env.getString("OTHER");
						reasonSubTypeDescription = m_env.getString("OTHER");
					}
					else if (firstChar.equals("9"))
					{
						reasonDescription = m_env.getString("NOT_NEEDED");
						reasonSubTypeDescription = m_env.getString("NO_EVENT");
					}
					else if (firstChar.equals("10"))
					{
						// Reached only by codes of four or more hex digits, since a three-digit
						// code has a one-character main code.
						reasonDescription = m_env.getString("CHANGE_END_OF_DATA");
						reasonSubTypeDescription = m_env.getString("CHANGE_END_OF_DATA");
					}
					else
						reasonDescription = firstChar;										
					
					// Main codes with no branch, including 0 and the hex letters A to F, show the
					// main code itself as the reason.
					properties.setProperty(RBLD_IDX_REASON_FOR_REBUILD, reasonDescription);
					properties.setProperty(RBLD_IDX_REASON_SUBTYPE, reasonSubTypeDescription);

					//Invalidation reason					
					String invalidationReason = rs.getString(9) == null ? "" : rs.getString(9).trim();
					invalidationDescription = null;
					String invalidationType = rs.getString(10) == null ? "" : rs.getString(10).trim();
					if (invalidationType.equals("0"))
						invalidationType = "";
					// The type is shown raw unless reason 1 or 3 maps it below.
					invalidationTypeDescription = invalidationType;					
					// Reason 1 maps types 1 to 6 and 160, reason 3 maps types 1 to 13, and reasons
					// 2 and 4 to 10 set only the reason text.
					if (invalidationReason.equals("1"))
					{
						invalidationDescription = m_env.getString("USER_REQUESTED");
						if (invalidationType.equals("1"))
						{
							invalidationTypeDescription = m_env.getString("REORGANIZE");
						}	
						else if (invalidationType.equals("2"))
						{
							invalidationTypeDescription = m_env.getString("IT_IS_A_COPY");
						}
						else if (invalidationType.equals("3"))
						{
							invalidationTypeDescription = m_env.getString("ALTER_FILE");
						}
						else if (invalidationType.equals("4"))
						{
							invalidationTypeDescription = m_env.getString("CONVERTING_NEW_MEMBER");
						}
						else if (invalidationType.equals("5"))
						{
							invalidationTypeDescription = m_env.getString("CHANGE_TO_FRCRDBAP");
						}
						else if (invalidationType.equals("6"))
						{
							invalidationTypeDescription = m_env.getString("CHANGE_TO_UNIQUE");
						}
						
						else if (invalidationType.equals("160"))
						{
							invalidationTypeDescription = m_env.getString("CHANGE_TO_REBLD");
						}										
					}	
					else if (invalidationReason.equals("2"))
					{
						invalidationDescription = m_env.getString("CREATE_OR_BUILD_INDEX");
					}	
					else if (invalidationReason.equals("3"))
					{
						invalidationDescription = m_env.getString("LOAD"); 
						if (invalidationType.equals("1"))
						{
							invalidationTypeDescription = m_env.getString("MARKED_FOR_INVALID");
						}	
						else if (invalidationType.equals("2"))
						{
							invalidationTypeDescription = m_env.getString("OVERLAID_DS_HEADER");
						}
						else if (invalidationType.equals("3"))
						{
							invalidationTypeDescription = m_env.getString("IMPI_FORMAT");
						}
						else if (invalidationType.equals("4"))
						{
							invalidationTypeDescription = m_env.getString("RISC_INDEX_CONVERTED");
						}
						else if (invalidationType.equals("5"))
						{
							invalidationTypeDescription = m_env.getString("PARTIAL_LOAD");
						}
						else if (invalidationType.equals("6"))
						{
							invalidationTypeDescription = m_env.getString("DELAYED_MAINTENANCE");
						}
						else if (invalidationType.equals("7"))
						{
							invalidationTypeDescription = m_env.getString("PAD_KEY_MISMATCH");
						}
						else if (invalidationType.equals("8"))
						{
							invalidationTypeDescription = m_env.getString("BITMAP_FIX");
						}
						else if (invalidationType.equals("9"))
						{
							invalidationTypeDescription = m_env.getString("LOGICAL_PAGE_SIZE_MISMATCH");
						}
						else if (invalidationType.equals("10"))
						{
							invalidationTypeDescription = m_env.getString("INDEX_NOT_RESTORED_FILE_SAVE_ISSUE");
						}
						else if (invalidationType.equals("11"))
						{
							invalidationTypeDescription = m_env.getString("INDEX_NOT_RESTORED_FILE_SAVE_ISSUE");
						}
						else if (invalidationType.equals("12"))
						{
							invalidationTypeDescription = m_env.getString("INDEX_REBUILT_TO_CORRECT_LONG_VL_PROBLEM");
						}
						else if (invalidationType.equals("13"))
						{
							invalidationTypeDescription = "INDEX WAS REBUILT BECAUSE FILE WAS SAVED IN AN INCONSISTENT STATE WITH SAVACT(*SYSDFN).";
						}
										
					}	
					else if (invalidationReason.equals("4"))
					{
						invalidationDescription = m_env.getString("IPL");
					}	
					else if (invalidationReason.equals("5"))
					{
						invalidationDescription = m_env.getString("RUNTIME_ERROR");
					}	
					else if (invalidationReason.equals("6"))
					{
						invalidationDescription = m_env.getString("MODIFY");
					}	
					else if (invalidationReason.equals("7"))
					{
						invalidationDescription = m_env.getString("JOURNALED_FAILED_TO_BUILD_INDEX");
					}	
					else if (invalidationReason.equals("8"))
					{
						invalidationDescription = m_env.getString("MARKED_INDEX_AS_MENDABLE_DURING_RUNTIME");
					}	
					else if (invalidationReason.equals("9"))
					{
						invalidationDescription = m_env.getString("MARKED_INDEX_AS_MENDABLE_DURING_IPL");
					}	
					else if (invalidationReason.equals("10"))
					{
						invalidationDescription = m_env.getString("CHANGE_END_OF_DATA");
					}
					else
						invalidationDescription = invalidationReason;					
										
					
					properties.setProperty(RBLD_IDX_INVALIDATION_REASON, invalidationDescription);
					properties.setProperty(RBLD_IDX_INVALIDATION_REASON_TYPE, invalidationTypeDescription);
					
					//Unique					
					String unique = rs.getString(11);
					// A null column gives empty text; "1" gives YES and any other value NO.
					if (unique == null)
						unique = "";
					else if (unique.trim().equals("1"))
						unique = m_env.getString("YES");
					else
						unique = m_env.getString("NO"); 
					properties.setProperty(RBLD_IDX_UNIQUE, unique);					

					//Partition					
					properties.setProperty(RBLD_IDX_INDEX_PARTITION, rs.getString(12) == null ? "" : rs.getString(12));
					// Index objects also get the member name as partition name, as non-relational
					// objects did when created.
					if (dbObj instanceof DBU_Index)
						((DBU_Index)dbObj).setPatitionName(rs.getString(12) == null ? "" : rs.getString(12));										
					
					//Last query use
					String lastQueryUse = rs.getString(13) == null ? "" : rs.getString(13).trim();
					// Both the display text and the raw trimmed timestamp are stored; the raw one,
					// under key 140, is what getColumnData returns while sorting.
					String lastQueryUseStr = DBU_Tools.formatTimestampForDisplay(lastQueryUse, iKeyDateFormat, iKeyTimeFormat, m_env);

					properties.setProperty(RBLD_IDX_LAST_QUERY_USE, lastQueryUseStr);
					properties.setProperty(RBLD_IDX_LAST_QUERY_USE_UNFORMATTED, lastQueryUse);					
					
					
					//Last statistics query use
					String lastStatisticsQueryUse = rs.getString(14) == null ? "" : rs.getString(14).trim();
					// Same pair for the statistics timestamp, with the raw value under key 150.
					String lastStatisticsQueryUseStr = DBU_Tools.formatTimestampForDisplay(lastStatisticsQueryUse, iKeyDateFormat, iKeyTimeFormat, m_env);

					properties.setProperty(RBLD_IDX_LAST_QUERY_STATISTICS_USE, lastStatisticsQueryUseStr);
					properties.setProperty(RBLD_IDX_LAST_QUERY_STATISTICS_USE_UNFORMATTED, lastStatisticsQueryUse);
					
					
					//Query use count										
					properties.put(RBLD_IDX_QUERY_USE_COUNT, DBU_Tools.makeDisplayableInt(rs.getString(15) == null ? "" : rs.getString(15)));
					// Counts are put as the object makeDisplayableInt returns, not as Strings,
					// which is why getColumnData reads them with get and a cast.
					properties.put(RBLD_IDX_QUERY_STATISTICS_USE_COUNT, DBU_Tools.makeDisplayableInt(rs.getString(16) == null ? "" : rs.getString(16)));
					
					//Estimated rebuild time
					int estimatedRebuildTime = rs.getInt(17);
					String estimatedRebuildTimeStr = null;
					// getInt returns 0 for SQL NULL, so NULL and 0 both show empty; -1 shows
					// NOT_AVAILABLE and other values are taken as seconds.
					if (estimatedRebuildTime == 0)
						estimatedRebuildTimeStr = "";
					else if (estimatedRebuildTime == -1)
						estimatedRebuildTimeStr = m_env.getString("NOT_AVAILABLE");
					else
						estimatedRebuildTimeStr = DBU_Tools.convertSecondsToDurationFormat(estimatedRebuildTime, m_env);
					properties.setProperty(RBLD_IDX_ESTIMATED_REBUILD_TIME, estimatedRebuildTimeStr);
					
					//Rebuild Start time
					String rebuildStartTime = rs.getString(18) == null ? "" : rs.getString(18).trim();
					// Formatted and raw start times are both stored; the raw one sits under key
					// 110.
					String rebuildStartTimeStr = DBU_Tools.formatTimestampForDisplay(rebuildStartTime, iKeyDateFormat, iKeyTimeFormat, m_env);
					properties.setProperty(RBLD_IDX_REBUILD_START_TIME, rebuildStartTimeStr);
					properties.setProperty(RBLD_IDX_REBUILD_START_TIME_UNFORMATTED, rebuildStartTime);					
					
					//Parallel Degree
					properties.put(RBLD_IDX_PARALLEL_DEGREE, DBU_Tools.makeDisplayableInt(rs.getString(19) == null ? "" : rs.getString(19)));
					
					//Owner					
					properties.setProperty(RBLD_IDX_OWNER, rs.getString(20) == null ? "" : rs.getString(20));
					
					//Elapsed rebuild time
					int elapsedRebuildTime = rs.getInt(21);
					String elapsedRebuildTimeStr = null;
					// 0, which the query returns when there is no start time, shows empty; any
					// other value is seconds since the start time.
					if (elapsedRebuildTime == 0)
						elapsedRebuildTimeStr = "";
					else
						elapsedRebuildTimeStr = DBU_Tools.convertSecondsToDurationFormat(elapsedRebuildTime, m_env);
					properties.setProperty(RBLD_IDX_ELAPSED_REBUILD_TIME, elapsedRebuildTimeStr);
										
					// Stored only after every column is read, keyed by the same object added to
					// m_indexes.
					m_extendedAttributesMap.put(dbObj, properties);					
				}										
				rs.close();
			}
		}
		catch (Exception e)
		{
			// Only SQL errors other than an undefined object are passed on
			if (e instanceof SQLException && ((SQLException) e).getSQLState().equals("42704") == false) //$NON-NLS-1$
				throw e;
		}
		finally
		{
			// Closing the statement also closes its result set
			if (stmt != null)
			{
				try
				{
					// A failure to close is only traced, so it does not replace an exception
					// thrown by the query.
					stmt.close();
				}
				catch (SQLException closeEx)
				{
					DBU_Tools.trace("Exception closing rebuild list statement", closeEx); //$NON-NLS-1$
				}
			}
		}
	}
	private static String getCopyright()
	{
		return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";	//$NON-NLS-1$
	}
}
