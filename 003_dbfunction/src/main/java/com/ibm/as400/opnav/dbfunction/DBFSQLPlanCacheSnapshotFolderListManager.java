/*
 * Lists the plan cache snapshots of a database, fetched through DBU_DatabaseObjectList when the
 * list is opened, and sorts them in place with DBF_Sorter. initialize builds the environment, the
 * column layout and a default Name sort descriptor; open fetches the list unless the call follows
 * a sort request. After any sort has been requested, open reapplies that sort to each new fetch.
 * m_bOpenDueToSortRequest ties sorting, open and getColumnData together: while it is set, the date
 * column returns its sortable form. Items are made on demand from list positions, so indexes
 * follow the current order of m_snapshots.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ColumnsAccess;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.Monitor;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheSnapshot;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ccp.ICciContext;

import java.text.MessageFormat;

public class DBFSQLPlanCacheSnapshotFolderListManager implements DBU_ListManager
{
    private static final String LIST_TYPE = "PlanCacheSnapshotFolder";
    
    // Column IDs
    private static final int NAME_COLUMN_ID 	= 1;
    private static final int SCHEMA_COLUMN_ID = 2;
    private static final int TABLE_COLUMN_ID 	= 3;
    private static final int CREATED_BY_COLUMN_ID = 4;
    private static final int DATE_CREATED_COLUMN_ID = 5;

    private ObjectName m_containerName = null;
    /**
     * Used only to name the list in trace messages.
     */
    private String m_displayName = "";
    private ICciContext m_cciContext;

    /**
     * Starts empty, so getItemCount returns 0 until open fetches the snapshots.
     */
    private DBU_DatabaseObjectList m_snapshots = new DBU_DatabaseObjectList();
    private int m_listStatus	= 4;
    private String m_errorMessage = null;
    public ColumnDescriptor[] m_columnInfo = null;
    /**
     * Set by both sort methods and cleared at the end of open; while it is true, open skips the
     * fetch and getColumnData gives the sortable date.
     */
    private boolean m_bOpenDueToSortRequest = false;
    /**
     * Once set, it stays true, and every later fetch in open is sorted again.
     */
    private boolean m_bPreserveSortOrder = false;
    /**
     * 1 means ascending; any other value sorts descending.
     */
    private int m_sortOrder = 1;
    /**
     * The last sort columns, returned as-is by getSortingColumnInfo.
     */
    private ColumnDescriptor[] m_sortColumns = null;
    private DBU_Environment m_env 			= null;
	
    public DBFSQLPlanCacheSnapshotFolderListManager()
    {
		
    }

    //---------------------------------------------------------------------------------------
    public void initialize(ObjectName containerName)
    {
	try
	{
	    m_containerName = containerName;
	    m_displayName = m_containerName.getDisplayName();

	    m_env = new DBU_Environment(m_cciContext, DBU_Tools.getDatabaseFromDatabasesList(m_containerName), true, true, null);
	    // As in the other folder list: use the saved layout with refreshed headings, or the
	    // defaults when none are saved.
	    m_columnInfo = new ColumnsAccess(LIST_TYPE, m_cciContext).getColumnsInformation();
		if( m_columnInfo == null ) {
			m_columnInfo = getDefaultColumns();
		} else {
			for (int i = 0; i < m_columnInfo.length; i++){
				m_columnInfo[i].setHeading(getColumnHeading(m_columnInfo[i].getID()));
			}
		}	    
	    m_sortColumns = new ColumnDescriptor[1];
	    // A Name descriptor so getSortingColumnInfo has content before any sort;
	    // m_bPreserveSortOrder stays false, so open does not sort yet.
	    m_sortColumns[0] = new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID), 15, NAME_COLUMN_ID);
	}
	catch(Exception exc) {
	    m_listStatus = 1;
	    DBU_Tools.trace("Error initializing SQL Plan Cache Snapshots folder list",exc);
	    m_errorMessage = MessageFormat.format(new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"),exc.getMessage());
	}
	
    }

    //---------------------------------------------------------------------------------------
    public void open()
    {
        // Already open: no fetch happens, and only the sort flag is cleared. A new fetch needs the
        // status to leave 3 first, as close or an error does.
        if(m_listStatus == 3)
        {
            m_bOpenDueToSortRequest = false;
            return;
        }

	// make sure we don't have an outstanding sort request.
	if( !m_bOpenDueToSortRequest )
	{
	    try
	    {
			// Replaces the list object, so any earlier order is lost until the sort below
			// reapplies it.
			m_snapshots = DBU_DatabaseObjectList.getPlanCacheSnapShotList(null, null, m_env);			
		
		// if it is ready here and we need to sort, sort it...
		    if( m_bPreserveSortOrder )
		    {
			// One column reuses the stored order; several columns go through sortOnColumns, which
			// is always ascending. Both calls set m_bOpenDueToSortRequest again, and it is cleared
			// after this block.
			if( m_sortColumns.length == 1 )
				sortOnColumn(m_sortColumns[0].getID(), m_sortOrder );
			else
				sortOnColumns( m_sortColumns );
		    }
	    }
	    catch(Exception exc) {
		// Returns before the status becomes 3, leaving status 1 with a pending message.
		m_listStatus = 1;
		DBU_Tools.trace("Error initializing SQL Plan Cache Snapshots folder list",exc);
		// Reuses the existing environment when there is one, and otherwise builds one from the
		// context alone.
		m_errorMessage = MessageFormat.format(((m_env != null) ? m_env : new DBU_Environment(m_cciContext)).getString("ERROR_INITIALIZING_LIST"),exc.getMessage());
		return;
	    }
	}

	// Set the flag in case open is called again.
	m_bOpenDueToSortRequest = false;

	// This list is now ready
        m_listStatus = 3;
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public String getErrorMessage() {
        String msg = "";
        if(m_errorMessage != null) {
            msg = m_errorMessage;
            m_errorMessage = null;
        }
        return msg;
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public int getStatus() {
        return m_listStatus;
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public int getItemCount() {
        // Reflects the list from the most recent fetch, or 0 before the first one.
        return m_snapshots.size();
    }

    //---------------------------------------------------------------------------------------
	public ItemIdentifier itemAt(int i) {
		// A new identifier is built on every call, so its index is valid only while the list keeps
		// its current order.
		ItemIdentifier item = new ItemIdentifier(i);
		DBU_PlanCacheSnapshot snapshot = (DBU_PlanCacheSnapshot)m_snapshots.elementAt(i);		
		String name = snapshot.getDisplayName(m_env);		
		item.setName(name);
		item.setType("PlanCacheSnapShot");
		return item;
	}

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public int getAttributes(ItemIdentifier item) {
        // The same attribute value is returned for every snapshot.
        return 128;
    }
    

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public String getImageFile(ItemIdentifier item, int width) {
        String type = item.getType();
        return DBU_Tools.getIconPathForDBObject(type, null);
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public int getIconIndex(ItemIdentifier item, int width ) {
        return 42;
    }

    //---------------------------------------------------------------------------------------
    public ColumnDescriptor[] getColumnInfo() {
        return m_columnInfo;
    }
    
    //---------------------------------------------------------------------------------------
    public void setColumnInfo(ColumnDescriptor [] colInfo)
    {
	m_columnInfo = colInfo;
	ColumnsAccess colAccess = new ColumnsAccess(LIST_TYPE, m_cciContext);
	colAccess.setColumnsInformation(colInfo);
    }
	
    //---------------------------------------------------------------------------------------
    public ColumnDescriptor[] getAllColumns()
    {
	ColumnDescriptor[] defaultColumns = getDefaultColumns();
	ColumnDescriptor[] savedColumns = new ColumnsAccess(LIST_TYPE, m_cciContext).getColumnsInformation();
		
	if( savedColumns != null )
	{
	    for (int i = 0; i < defaultColumns.length; i++)
	    {
		for (int j = 0; j < savedColumns.length; j++)
		{
		    if( defaultColumns[i].getID() == savedColumns[j].getID() )
		    {
			defaultColumns[i].setDefaultWidth(savedColumns[j].getDefaultWidth());
		    }
		}
	    }
	}
		
	return defaultColumns;
    }
			
    //---------------------------------------------------------------------------------------
    public ColumnDescriptor[] getDefaultColumns()
    {
		// Five columns: Name with width 20, and Schema, Table, Created by and Date created with
		// width 12 each.
		ColumnDescriptor[] defaultColumns = new ColumnDescriptor[5];
		defaultColumns[0] = new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID), 20, NAME_COLUMN_ID); 
		defaultColumns[1] = new ColumnDescriptor(getColumnHeading(SCHEMA_COLUMN_ID), 12, SCHEMA_COLUMN_ID);
		defaultColumns[2] = new ColumnDescriptor(getColumnHeading(TABLE_COLUMN_ID), 12, TABLE_COLUMN_ID);
		defaultColumns[3] = new ColumnDescriptor(getColumnHeading(CREATED_BY_COLUMN_ID), 12, CREATED_BY_COLUMN_ID);
		defaultColumns[4] = new ColumnDescriptor(getColumnHeading(DATE_CREATED_COLUMN_ID), 12, DATE_CREATED_COLUMN_ID);
		return defaultColumns;
    }

    //---------------------------------------------------------------------------------------
    public String getColumnHeading(int columnID)
    {
		switch(columnID)
		{
			case NAME_COLUMN_ID		: return m_env.getString("NAME");
			case SCHEMA_COLUMN_ID       : return m_env.getString("SCHEMA");
			case TABLE_COLUMN_ID        : return m_env.getString("TABLE");
			case CREATED_BY_COLUMN_ID	: return m_env.getString("CREATED_BY");
			case DATE_CREATED_COLUMN_ID : return m_env.getString("DATE_CREATED");
			default					: return "";
		}
    }

    //---------------------------------------------------------------------------------------
    public String getColumnData(ItemIdentifier item, int columnID)
    {
		// The item index is looked up in the current list, so it must come from itemAt since the
		// last fetch or sort.
		DBU_PlanCacheSnapshot snapshot = (DBU_PlanCacheSnapshot)m_snapshots.elementAt(item.getIndex());
		switch (columnID)
		{
			case NAME_COLUMN_ID			:
			    return snapshot.getDisplayName(m_env);
			case SCHEMA_COLUMN_ID		:  
			    return snapshot.getSchema();
			case TABLE_COLUMN_ID		:
			    return snapshot.getDataFileName();
			case CREATED_BY_COLUMN_ID		:
			    return snapshot.getOwner();
			case DATE_CREATED_COLUMN_ID :
				// During a sort request the date is returned in its sortable form; otherwise it is
				// formatted for display through m_env.
				if (m_bOpenDueToSortRequest)
                    return snapshot.getSortableCreateDate();
                else
                    return snapshot.getDisplayCreated(m_env);
			// Unlike getColumnHeading, an unknown ID yields a message that names the ID instead of
			// an empty string.
			default: return "Invalid column ID: " + columnID;
		}
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public Object getListObject(ObjectName objName)
    {
    	try {
    		// Returns the snapshot object itself from the current list position.
    		return m_snapshots.elementAt(objName.getObjectIndex()); 
    	}
    	catch(ObjectNameException exc) {
    		Monitor.logThrowable(exc);
    		return null;
    	}
    }

    //---------------------------------------------------------------------------------------
    public String getFilterDescription()
    {
		return DBU_Tools.formatListHeaderWithDatabaseName(m_containerName,
			null,
			m_env);
    }

    //---------------------------------------------------------------------------------------
    public void close() 
    {
		ColumnsAccess colAccess = new ColumnsAccess(LIST_TYPE, m_cciContext);
		colAccess.setColumnsInformation(m_columnInfo);

        // The layout has just been saved; status 4 makes the next open fetch again instead of
        // taking the early return.
        m_listStatus = 4;
    }

    //---------------------------------------------------------------------------------------
    public void prepareToExit() 
    {
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface	
    public boolean isSortingEnabled()
    {
        // Enables the two sort methods below, which reorder m_snapshots in place.
        return true;
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface	
    public boolean sortOnColumn(int columnID, int order)
    {
        // Marks the request so the next open keeps this order instead of fetching, and so later
        // fetches are sorted the same way. The descriptor's width of 15 is only a placeholder that
        // carries the heading and ID.
        m_bOpenDueToSortRequest = true;
        m_bPreserveSortOrder = true;
        m_sortColumns = new ColumnDescriptor[1];
        m_sortColumns[0] = new ColumnDescriptor(getColumnHeading(columnID), 15, columnID);
        m_sortOrder = order;
        DBU_Tools.trace("Sorting " + m_displayName + " by: " + m_sortColumns[0].getHeading() +
                                     " (" + (m_sortOrder == 1 ? "Ascending" : "Descending") + ")");     
        // An order of 1 gives ASCENDING; any other value, such as 2, gives DESCENDING.
        DBF_Sorter.sort(m_snapshots, DBF_Sorter.makeCollationKey(this,columnID), m_sortOrder == 1 ? DBF_Sorter.ASCENDING : DBF_Sorter.DESCENDING);
        return true;
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public ColumnDescriptor[] getSortingColumnInfo()
    {
		return m_sortColumns;
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface	
    public boolean sortOnColumns(ColumnDescriptor [] columns)
    {
        // Multi-column sorts are always ascending, so m_sortOrder is reset to 1 for any later
        // reapplication.
        m_bOpenDueToSortRequest = true;
        m_bPreserveSortOrder = true;
        m_sortOrder = 1;
        // Keeps the caller's array itself, which getSortingColumnInfo later returns.
        m_sortColumns = columns;
        String msg = "";
        // Joins the headings with commas for the trace; for example, Name and Schema give "Name,
        // Schema".
        for(int i=0; i<columns.length; i++)
        	msg = msg + (i>0 ? ", " : "") + columns[i].getHeading();
        DBU_Tools.trace("Sorting " + m_displayName + " by: " + msg);     
        DBF_Sorter.sort(m_snapshots, DBF_Sorter.makeCollationKey(this,columns), DBF_Sorter.ASCENDING);
        return true;
    }		

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public void resetContext()
    {
    }
    
    public void unsetContext() 
    {
    }   	 

    //*************************************************************************************************
    // Refer to the ICciContext interface
    //*************************************************************************************************
    public void setContext(ICciContext cciContext) {
	// initialize and the error paths build their environments from this context, so it has to be
	// set before initialize.
	m_cciContext = cciContext;
    }
    
    private static String getCopyright() {

	return    "Program number: 5761-XE1 (C)Copyright IBM Corp." + " 1999, " + "2007";

    }
}
