/*
 * Builds a fixed list of plan cache sub-folders for one database container, with the number of
 * entries chosen by the release level that DBU_Environment reports. initialize builds the
 * environment from the context stored by setContext, so setContext is expected to run first.
 * initialize also sizes two parallel arrays and fills them in a fixed order, so an item's index is
 * its array slot, which getColumnData uses to find the description. The column layout is loaded
 * from settings saved under LIST_TYPE, or from defaults when none are saved, and setColumnInfo and
 * close write it back. Sorting is not supported.
 */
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

public class DBFSQLPlanCacheFolderListManager implements DBU_ListManager
{
    private static final String LIST_TYPE = "PlanCacheFolder";
    
    // Column IDs
    private static final int NAME_COLUMN_ID 	= 1;
    private static final int DESCRIPTION_COLUMN_ID 	= 2;    
    
    private ObjectName m_containerName = null;
    private ICciContext m_cciContext;

    /**
     * Starts at 4, the same value close restores; open sets 3, a failed initialize sets 1, and
     * getStatus reports it.
     */
    private int m_listStatus	= 4;
    /**
     * Holds one pending error; getErrorMessage hands it out once and then clears it.
     */
    private String m_errorMessage = null;
    /**
     * Either the saved layout with refreshed headings or the default layout, depending on what
     * initialize found.
     */
    public ColumnDescriptor[] m_columnInfo = null;

    // Number of sub folders
    private int			m_nItems;
    /**
     * Parallel to m_descriptions: slot i of both arrays describes sub-folder i, and both have
     * length m_nItems.
     */
    private ItemIdentifier	[]m_subFolders;
    private String	[]m_descriptions;
    private DBU_Environment m_env 			= null;
	
    public DBFSQLPlanCacheFolderListManager()
    {
		
    }

    //---------------------------------------------------------------------------------------
    public void initialize(ObjectName containerName)
    {
	m_containerName = containerName;
	
	try
    	{
    	// Every localized string and release check below goes through this environment, and
    	// getColumnHeading reads it too, so headings work only once this line has succeeded.
    	m_env = new DBU_Environment(m_cciContext, DBU_Tools.getDatabaseFromDatabasesList(m_containerName), true, true, null);
    	
      	// Two sub-folders at V6R1M0 or later, one at V5R4M0, none before.
      	m_nItems		= m_env.atVRMOrHigher(DBU_Constants.V6R1M0) ? 2 : m_env.atVRMOrHigher(DBU_Constants.V5R4M0) ? 1 : 0 ;
      	m_subFolders	= new ItemIdentifier[m_nItems];
      	m_descriptions	= new String[m_nItems];
		
      	// i1 is the next free slot. At V5R4M0 only the snapshot folder fills slot 0; at V6R1M0
      	// snapshots take slot 0 and event monitors take slot 1, which matches the array size of 2.
      	int i1 = 0;
      	if ( m_env.atVRMOrHigher(DBU_Constants.V5R4M0) ) 
      	{
	      	// The identifier's index equals its array slot, which is how getColumnData finds the
	      	// matching description.
	      	m_subFolders[i1] = new ItemIdentifier(i1);
	      	m_subFolders[i1].setName(m_env.getString("SQL_PLAN_CACHE_SNAP_SHOTS"));
	      	m_subFolders[i1].setType("PlanCacheSnapshotFolder");
	      	m_descriptions[i1] = m_env.getString("PLANCACHE_SNAPSHOTS_DESCRIPTION");
	      	i1 += 1;
      	}
      	if ( m_env.atVRMOrHigher(DBU_Constants.V6R1M0) ) 
      	{
	      	m_subFolders[i1] = new ItemIdentifier(i1);
	      	m_subFolders[i1].setName(m_env.getString("SQL_PLAN_CACHE_EVENT_MONITORS"));
	      	m_subFolders[i1].setType("PlanCacheEventMonitorFolder");
	      	m_descriptions[i1] = m_env.getString("PLANCACHE_EVENT_MONITORS_DESCRIPTION");
	      	i1 += 1;
      	}

      	// A null result means no layout has been saved for LIST_TYPE.
      	m_columnInfo = new ColumnsAccess(LIST_TYPE, m_cciContext).getColumnsInformation();
		
      	if( m_columnInfo == null ) {
      		m_columnInfo = getDefaultColumns();
      	} else {
      		// Saved headings are replaced with current localized text, matched by column ID; an
      		// unknown ID gets an empty heading.
      		for (int i = 0; i < m_columnInfo.length; i++){
      			m_columnInfo[i].setHeading(getColumnHeading(m_columnInfo[i].getID()));
      		}
      	}

    	} 
    	catch(Exception exc) 
    	{
    		// If the failure happens before the arrays are sized, m_nItems keeps its default of 0,
    		// so getItemCount reports an empty list.
    		m_listStatus = 1;
			
    		DBU_Tools.trace("Error initializing SQL Plan Cache folder list",exc);
			
			// A fresh environment built from the context alone is used here because m_env may not
			// have been set when the exception was thrown.
			m_errorMessage = MessageFormat.format(new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"),exc.getMessage());
    	}
    }

    //---------------------------------------------------------------------------------------
    public void open() {
        // Nothing is fetched because the items were already built in initialize; only the status
        // changes.
        m_listStatus = 3;
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public String getErrorMessage() {
        // Returns an empty string rather than null when no error is pending.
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
        return m_nItems;
    }

    //---------------------------------------------------------------------------------------
    public ItemIdentifier itemAt(int indx) {
        // indx must lie in 0..m_nItems-1; the stored identifier itself is returned.
        return m_subFolders[indx];
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public int getAttributes(ItemIdentifier item) {
        // The same attribute value is returned for every sub-folder, whatever the item.
        return 536872064;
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
        String type = item.getType();
        // Matches the type strings set in initialize; any other type falls through to the last
        // branch.
        if (type.equals("PlanCacheSnapshotFolder"))
        	return 42;
        else if (type.equals("PlanCacheEventMonitorFolder"))
        	return 43;
        else
        	return 41;
    }

    //---------------------------------------------------------------------------------------
    public ColumnDescriptor[] getColumnInfo() {
        return m_columnInfo;
    }
    
    //---------------------------------------------------------------------------------------
    public void setColumnInfo(ColumnDescriptor [] colInfo)
    {
	// The new layout is kept in memory and saved right away under LIST_TYPE.
	m_columnInfo = colInfo;
	ColumnsAccess colAccess = new ColumnsAccess(LIST_TYPE, m_cciContext);
	colAccess.setColumnsInformation(colInfo);
    }
	
    //---------------------------------------------------------------------------------------
    public ColumnDescriptor[] getAllColumns()
    {
	// Starts from the defaults and copies saved widths onto columns with the same ID. For example,
	// a saved Name width of 60 replaces the default 35. Saved columns with no default counterpart
	// are ignored, and headings stay current.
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
	// Fixed two-column layout: Name with width 35 and Text with width 50.
	ColumnDescriptor[] defaultColumns = new ColumnDescriptor[2];
	defaultColumns[0] = new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID), 35, NAME_COLUMN_ID); 
	defaultColumns[1] = new ColumnDescriptor(getColumnHeading(DESCRIPTION_COLUMN_ID), 50, DESCRIPTION_COLUMN_ID);
	return defaultColumns;
    }

    //---------------------------------------------------------------------------------------
    public String getColumnHeading(int columnID)
    {
		switch(columnID)
		{
			case NAME_COLUMN_ID		: return m_env.getString("NAME");
			case DESCRIPTION_COLUMN_ID		: return m_env.getString("TEXT");
			default					: return "";
		}
    }

    //---------------------------------------------------------------------------------------
    public String getColumnData(ItemIdentifier item, int columnID)
    {
    	switch (columnID) {
			case NAME_COLUMN_ID		:
					return item.getName();

			case DESCRIPTION_COLUMN_ID		:
					// The item index selects the description from the parallel array filled in
					// initialize.
					return m_descriptions[item.getIndex()];
			default : return "";
    	}
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public Object getListObject(ObjectName objName)
    {
    	try {
    		// Returns the sub-folder's name string rather than its identifier; the object index
    		// must be within the array.
    		return m_subFolders[objName.getObjectIndex()].getName(); // intentionally returning the name.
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
    public void close() {
		ColumnsAccess colAccess = new ColumnsAccess(LIST_TYPE, m_cciContext);
		// Saves the current layout on every close before the status returns to 4.
		colAccess.setColumnsInformation(m_columnInfo);

		m_listStatus = 4;
    }

    //---------------------------------------------------------------------------------------
    public void prepareToExit() {
    }

    // Refer to ListManager interface	
    public boolean isSortingEnabled()
    {
		// With sorting off, both sort methods return false and getSortingColumnInfo returns an
		// empty array.
		return false;
    }

    // Refer to ListManager interface	
    public boolean sortOnColumn(int columnID, int order)
    {
        return false;
    }

    //---------------------------------------------------------------------------------------
    // Refer to ListManager interface
    public ColumnDescriptor[] getSortingColumnInfo()
    {
		return new ColumnDescriptor[0];
    }

    // Refer to ListManager interface	
    public boolean sortOnColumns(ColumnDescriptor[] columns)
    {
        return false;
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
	m_cciContext = cciContext;
    }
    
    private static String getCopyright() {

	return    "Program number: 5761-XE1 (C)Copyright IBM Corp." + " 1999, " + "2007";

    }
}
