package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ColumnsAccess;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.Monitor;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheEventMonitor;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ccp.ICciContext;

import java.text.MessageFormat;

/**
 ** ListManager for presenting the list of Plan Cache Event Monitor objects.
 **/
public class DBFSQLPlanCacheEventMonitorFolderListManager implements DBU_ListManager
{
	/**
	 * Separate layout key from the performance monitor list. The IDs differ too: Status is 2 here,
	 * and there is no Jobs column.
	 */
	private static final String LIST_TYPE = "PlanCacheEventMonitorFolder";
	private static final int NAME_COLUMN_ID = 1;
	private static final int STATUS_COLUMN_ID = 2;
	private static final int SCHEMA_COLUMN_ID = 3;
	private static final int TABLE_COLUMN_ID = 4;
	private static final int CREATED_BY_COLUMN_ID = 5;
	private static final int DATE_CREATED_COLUMN_ID = 6;

	private ObjectName m_containerName_ = null;
	private String m_displayName_ = "";
	private ICciContext m_cciContext;
	private DBU_DatabaseObjectList m_monitors_ = null;
	/**
	 * Status values used here: 4 closed, 3 open, 1 exception. The list starts closed, so the first
	 * open loads it.
	 */
	private int m_listStatus_ = 4;		// closed
	private String m_errorMessage_ = null;
	/**
	 * Public, unlike the other fields. A layout assigned here directly bypasses setColumnInfo and
	 * is saved only when close runs.
	 */
	public ColumnDescriptor m_columnInfo[] = null;
	private boolean m_bOpenDueToSortRequest_ = false;
	private boolean m_bPreserveSortOrder_ = false;
	private int m_sortOrder_ = 1;		// ascending
	private ColumnDescriptor m_sortColumns_[] = null;
	private DBU_Environment m_env = null;
	 
	/** -----------------------------------------------------------------------------
	Constructor
	-----------------------------------------------------------------------------**/
	public DBFSQLPlanCacheEventMonitorFolderListManager()
	{
		m_monitors_ = new DBU_DatabaseObjectList();
	}

	public void initialize(ObjectName name)
  {
    try
    {
		m_containerName_ = name;
		m_displayName_ = m_containerName_.getDisplayName();
		
		// Built before requestSlimVerify and the heading lookups, which all read m_env. It
		// receives m_cciContext, so setContext is expected to run before initialize.
		m_env = new DBU_Environment(m_cciContext, DBU_Tools.getDatabaseFromDatabasesList(m_containerName_), true, true, null);
		
		// Starts a background thread and returns at once. Open does not wait, so the list may be
		// fetched before verification of the snapshots ends.
		requestSlimVerify();
		
		// Null when nothing was saved for LIST_TYPE. Saved headings are rebuilt from each ID, and
		// an unknown ID gets an empty heading.
		m_columnInfo = new ColumnsAccess(LIST_TYPE, m_cciContext).getColumnsInformation();
		
    		//---------------------------------------------------------
            // Check to see if we previously saved column info, else
    		// set up default columns to be used.
    		//---------------------------------------------------------
		if (m_columnInfo == null) {
		    m_columnInfo = getDefaultColumns();
		} else {
			//---------------------------------------------------------
			// Fix up the headings.
			//---------------------------------------------------------
		    for (int i=0; i < m_columnInfo.length; i++)
		    	m_columnInfo[i].setHeading(getColumnHeading(m_columnInfo[i].getID()));
		}
		
		//-----------------------------------------------------------------
		// Set up the current sort columns displayed in sort dialog.
		//-----------------------------------------------------------------
		m_sortColumns_ = new ColumnDescriptor[1];
		// The sort dialog starts on Name, width 15, until a sort call replaces it.
		m_sortColumns_[0] = new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID), 15, NAME_COLUMN_ID);
    }
    catch (Exception e)
    {
		m_listStatus_ = 1;		// exception
		DBU_Tools.trace("Error initializing SQL Plan Cache Event Monitors folder list", e);
		// A fresh environment is used because m_env is still null if the failure came before it
		// was assigned.
		m_errorMessage_ = MessageFormat.format((new DBU_Environment(m_cciContext)).getString("ERROR_INITIALIZING_LIST"), new Object[] { e.getMessage() });
    }

  }
  
  /** -----------------------------------------------------------------------------
	The open method opens the list of Plan Cache Event Monitors on the system.
	-----------------------------------------------------------------------------**/
  public void open()
  {
  	// Status 3 means open. Close sets 4, so a later open reloads. After a failure the status is 1,
  	// and the next open tries again.
  	if (m_listStatus_ == 3) return;	// Already open, nothing to do

  	//-----------------------------------------------------------------------------
  	// If open is being called due to a new sort request then don't re-populate the list.
  	//-----------------------------------------------------------------------------

  	if (m_bOpenDueToSortRequest_ == false)
  	{
	    try
	    {
			//------------------------------------------------------------------
			// Create the list of DBU_PlanCacheEventMonitor objects and cache it
			// for later use
			//------------------------------------------------------------------
			m_monitors_ = DBU_DatabaseObjectList.getPlanCacheEventMonitorList(null, null, m_env);
			
			//---------------------------------------------------------
			// Preserve sort order
			//---------------------------------------------------------

			if (m_bPreserveSortOrder_ == true)
			{
				// One saved column is re-sorted in the saved direction. Several are re-sorted
				// ascending, the only direction sortOnColumns applies.
				if (m_sortColumns_.length == 1)
					sortOnColumn(m_sortColumns_[0].getID(), m_sortOrder_);
				else
					sortOnColumns(m_sortColumns_);
	    	}
	    }
	    catch (Exception e)
	    {
			// If the fetch throws, m_monitors_ keeps its previous contents. The status stays 1
			// (exception) until a later open succeeds.
			m_listStatus_ = 1;		// exception
			DBU_Tools.trace("Error opening SQL Plan Cache Event Monitors folder list", e);
			m_errorMessage_ = MessageFormat.format(((m_env != null) ? m_env : new DBU_Environment(m_cciContext)).getString("ERROR_INITIALIZING_LIST"), new Object[] { e.getMessage() });
	    	return;
	    }
	}

	//------------------------------------------------------------------
	// Indicate the open has completed
	//------------------------------------------------------------------
	m_bOpenDueToSortRequest_ = false;
    // Reached only on success. The flag is cleared after any re-sort above, because both sort
    // methods set it again. Left set, it would make the next open skip the reload and keep Date
    // Created in sortable form.
    m_listStatus_ = 3;		// open

  }
  
  /**
   * Returns a pending message once and clears it. Without an error, or on a repeated call, the
   * result is an empty string.
   */
  public String getErrorMessage()
  {
    String m = "";
    if (m_errorMessage_ != null)
    {
      m = m_errorMessage_;
      m_errorMessage_ = null;
    }
    return m;
  }
  
  public int getStatus()
  {
      return m_listStatus_;
  }
  
  public int getItemCount()
  {
  	// Zero until the first successful open, because the constructor sets an empty list. After
  	// close the last loaded items still count.
  	return m_monitors_.size();
  }

  public ItemIdentifier itemAt(int index)
  {
    ItemIdentifier item = new ItemIdentifier(index);
    // index must lie in 0..getItemCount()-1, and every element must be a
    // DBU_PlanCacheEventMonitor. getImageFile uses the type set below.
    item.setName(((DBU_PlanCacheEventMonitor)m_monitors_.elementAt(index)).getDisplayName(m_env));
    item.setType("PlanCacheEventMonitor");
    return item;
  }
  
  /** -----------------------------------------------------------------------------
	Returns the attributes of the specified item
	-----------------------------------------------------------------------------**/
  public int getAttributes(ItemIdentifier item)
  {
    return 128;
  }
  
  /** -----------------------------------------------------------------------------
	The getImageFile method returns the name of the image file that should	
	be viewed when	displaying the specified item.
	-----------------------------------------------------------------------------**/
  public String getImageFile(ItemIdentifier itemId, int num)
  {
  	return DBU_Tools.getIconPathForDBObject(itemId.getType(), null);
  }
  
  //-----------------------------------------------------------------------------
  //	Get the icon index for the image associated with the input item.
  //----------------------------------------------------------------------------- 
  public int 	getIconIndex(ItemIdentifier item, int view)
  {
    return 43;
  }
  
  /** -----------------------------------------------------------------------------
	Returns column information
	-----------------------------------------------------------------------------**/
  public ColumnDescriptor[] getColumnInfo()
  {
  	return m_columnInfo;
  }
  
	/**-----------------------------------------------------------------------------
    Sets the column width, order and visibility for the user-specified column list.
	-----------------------------------------------------------------------------**/
	public void setColumnInfo(ColumnDescriptor[] column_info)
	{
		// Stores the caller's array itself and saves it at once. Close saves it again.
		m_columnInfo = column_info;
		
		//-------------------------------------------------------------
        // Save column info so it can be restored the next time
	    // the object was expanded in the Navigator.
		//-------------------------------------------------------------
		new ColumnsAccess(LIST_TYPE, m_cciContext).setColumnsInformation(m_columnInfo);
	}

  /** -----------------------------------------------------------------------------
	Returns ALL of the columns which can be displayed.  This list doesn't take
	into account which columns are currently being displayed.
	-----------------------------------------------------------------------------**/
  public ColumnDescriptor[] getAllColumns()
  {
   	//-----------------------------------------------------------------
	// Get the default version of columns and core information
	//-----------------------------------------------------------------
  	ColumnDescriptor[] columns = getDefaultColumns();

  	//-----------------------------------------------------------------
	// Get the users customized columns.
	//-----------------------------------------------------------------
	ColumnDescriptor[] customColumns = new ColumnsAccess(LIST_TYPE, m_cciContext).getColumnsInformation();
	// Only widths are copied from the saved layout; the column set and order come from the
	// defaults. Saved IDs with no default match are ignored, and with duplicate IDs the last width
	// wins.
	if (customColumns != null)
	{
		//-----------------------------------------------------------------
		// Customized columns exist.  Update the default columns with any
		// column width changes found in customColumns
		//-----------------------------------------------------------------
		for (int i=0; i < columns.length; i++)
		{
			for (int j=0; j < customColumns.length; j++)
			{
				if (columns[i].getID() == customColumns[j].getID())
				{
					columns[i].setDefaultWidth(customColumns[j].getDefaultWidth());
				}
			}
		}
	}

    return columns;
  }
  
  /**
   * Six columns, IDs 1 to 6, in display order. Name is widest at 20, and Status is 10.
   */
  public ColumnDescriptor[] 	getDefaultColumns()
  {
    ColumnDescriptor[] columns = new ColumnDescriptor[6];
    
      columns[0] = new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID), 20, NAME_COLUMN_ID);
      columns[1] = new ColumnDescriptor(getColumnHeading(STATUS_COLUMN_ID), 10, STATUS_COLUMN_ID);
      columns[2] = new ColumnDescriptor(getColumnHeading(SCHEMA_COLUMN_ID), 12, SCHEMA_COLUMN_ID);
      columns[3] = new ColumnDescriptor(getColumnHeading(TABLE_COLUMN_ID), 12, TABLE_COLUMN_ID);
      columns[4] = new ColumnDescriptor(getColumnHeading(CREATED_BY_COLUMN_ID), 12, CREATED_BY_COLUMN_ID);
      columns[5] = new ColumnDescriptor(getColumnHeading(DATE_CREATED_COLUMN_ID), 12, DATE_CREATED_COLUMN_ID);

	return columns;
  }
  
  /** -----------------------------------------------------------------------------
	Returns the heading for the specified column ID.
	-----------------------------------------------------------------------------**/
  public String getColumnHeading(int column_id)
  {
  	String heading = "";
  	// An ID outside 1 to 6 gives an empty heading, whereas getColumnData returns error text.
  	switch (column_id)
  	{
			case NAME_COLUMN_ID:
       			heading = m_env.getString("NAME");
				break;
			case STATUS_COLUMN_ID:
    			heading = m_env.getString("STATUS");
				break;
			case SCHEMA_COLUMN_ID:
       			heading = m_env.getString("SCHEMA");
				break;
			case TABLE_COLUMN_ID:
       			heading = m_env.getString("TABLE");
				break;
			case CREATED_BY_COLUMN_ID:
       			heading = m_env.getString("CREATED_BY");
				break;
			case DATE_CREATED_COLUMN_ID:
       			heading = m_env.getString("DATE_CREATED");
				break;
  	}
  	
  	return heading;
  }

  public String getColumnData(ItemIdentifier item, int column_id)
  {
    String data = "";              
	DBU_PlanCacheEventMonitor obj = ((DBU_PlanCacheEventMonitor)m_monitors_.elementAt(item.getIndex()));

    switch (column_id)
    {
      case NAME_COLUMN_ID:
        data = obj.getDisplayName(m_env);
        break;
      case STATUS_COLUMN_ID:
        data = obj.getDisplayStatus(m_env);
        break;
      case SCHEMA_COLUMN_ID:
        data = obj.getSchema();
        break;
      case TABLE_COLUMN_ID:
       	data = obj.getDataFileName();
        break;
      case CREATED_BY_COLUMN_ID:
        data = obj.getOwner();
        break;
      // The flag is true from a sort call until the next successful open, so sorting sees the
      // sortable date and the view sees the display date.
      case DATE_CREATED_COLUMN_ID:
      		//--------------------------------------
			// If open was called to preserve sort
			// order then return a sortable date
      		//--------------------------------------
      	if (m_bOpenDueToSortRequest_ == true)
        	data = obj.getSortableCreateDate();
		else
        	data = obj.getDisplayCreated(m_env);
        break;
      default:
      	// An unknown ID, for example a stale saved one, shows up as text rather than an exception.
      	data = "Invalid column ID: " + column_id;
      	break;
    }
    return data;
  }
  
  //-----------------------------------------------------------------------------
  //	Returns the Plan Cache Event Monitors list object that is defined
  //	by the parameter.
  //----------------------------------------------------------------------------- 
  public Object getListObject(ObjectName objectName)
  {
    try 
    {
                  // Only ObjectNameException is caught. It is logged and null is returned.
                  return m_monitors_.elementAt(objectName.getObjectIndex());
    } catch (ObjectNameException e) 
    {
                Monitor.logThrowable(e);
    }
    return null;
  }

	//-----------------------------------------------------------------------------
	// Return a description of the list Filter applied to the list.
	//-----------------------------------------------------------------------------
	public String getFilterDescription() 
	{
		return DBU_Tools.formatListHeaderWithDatabaseName(m_containerName_, null, m_env);
	}

	//-----------------------------------------------------------------------------
	// Close list.
	//-----------------------------------------------------------------------------
	public void close()
	{
		
		//-------------------------------------------------------------
		// Save column info so it can be restored the next time
		// the object was expanded in the Navigator.
		//-------------------------------------------------------------
		new ColumnsAccess(LIST_TYPE, m_cciContext).setColumnsInformation(m_columnInfo);
		
		// The layout is saved first. m_monitors_ is kept, so lookups still see the last list until
		// open reloads it.
		m_listStatus_ = 4;		// closed
	}

	//-----------------------------------------------------------------------------
	// Prepare to exit.
	//-----------------------------------------------------------------------------
	public void prepareToExit()
	{
	}
		
	//=============================================================================
	//	Methods related to sorting.
	//=============================================================================
	
	//-----------------------------------------------------------------------------
	// Returns true if list supports sorting.
	//-----------------------------------------------------------------------------
	public boolean isSortingEnabled() 
	{
		return true;
	}

	//-----------------------------------------------------------------------------
	// Sort list based on column.
	//-----------------------------------------------------------------------------
	public boolean sortOnColumn(int column_id, int sort_order)
	{
		//------------------------------------------------------
		// Indicate the next open is due to a sort request and
		// that the sort order is to be preserved.
		//------------------------------------------------------
		m_bOpenDueToSortRequest_ = true;
		m_bPreserveSortOrder_ = true;
		
		//------------------------------------------------------
		// Save the description of the sort column and order.
		//------------------------------------------------------
		m_sortColumns_ = new ColumnDescriptor[1];
		m_sortColumns_[0] = new ColumnDescriptor(getColumnHeading(column_id), 15 , column_id);

		// Kept so open can reapply the same direction after reloading.
		m_sortOrder_ = sort_order;

		//------------------------------------------------------
		// Sort the data.
		//------------------------------------------------------
		DBU_Tools.trace("Sorting "+m_displayName_+" by: "+m_sortColumns_[0].getHeading()+" ("+((sort_order==1)?"Ascending":"Descending")+")");
		// The sort flag is set above before this call, so any getColumnData call made during the
		// sort returns the sortable create date rather than the display form. A sort_order of 1
		// sorts ascending; any other value, such as 2, sorts descending.
		DBF_Sorter.sort(m_monitors_, DBF_Sorter.makeCollationKey(this, column_id), (sort_order==1)?DBF_Sorter.ASCENDING:DBF_Sorter.DESCENDING);

		return true;
	}

	//-----------------------------------------------------------------------------
	// Returns column information supported for sorting.
	//-----------------------------------------------------------------------------
	public ColumnDescriptor[] getSortingColumnInfo()
	{
		//------------------------------------------------------
		// Only return the current sort column.
		//------------------------------------------------------
		return m_sortColumns_;
	}

	/** -----------------------------------------------------------------------------
	Sort on multiple columns.
	-----------------------------------------------------------------------------**/
  	public boolean sortOnColumns(ColumnDescriptor[] columns)
  	{
  		//------------------------------------------------------
		// Indicate the next open is due to a sort request and
		// that the sort order is to be preserved.
		//------------------------------------------------------
		m_bOpenDueToSortRequest_ = true;
		m_bPreserveSortOrder_ = true;
		// sortOnColumns only sorts ascending, so a later reload must not reuse a descending order
		// from sortOnColumn.
		m_sortOrder_ = 1;		// ascending
		
		//------------------------------------------------------
		// Save the description of the sort columns.
		//------------------------------------------------------
		m_sortColumns_ = columns;

		//------------------------------------------------------
		// Build the list of sort column headings for tracing.
		//------------------------------------------------------
		String sortedBy = "";
		for (int i = 0; i < columns.length; i++)
		{
			sortedBy += ((i>0)?", ":"") + columns[i].getHeading();
		}

		//------------------------------------------------------
		// Sort the data.
		//------------------------------------------------------
		DBU_Tools.trace("Sorting "+m_displayName_+" by: "+sortedBy);
		// The caller's array is stored without copying. The next reload reuses it, and
		// getSortingColumnInfo returns it.
		DBF_Sorter.sort(m_monitors_, DBF_Sorter.makeCollationKey(this, columns), DBF_Sorter.ASCENDING);

		return true;
  	}
  
  	//-----------------------------------------------------------------------------
	// Method that requests the slim jobs to be verified on a different thread.
	//-----------------------------------------------------------------------------
	private void requestSlimVerify()
	{
		// Verification starts only when m_env reports V6R1M0 or later; otherwise no thread is
		// created.
		if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						DBU_Tools.trace("<Thread> Begin request for "+m_displayName_+" status verification...");
						// Verifies the snapshot list, not the monitor list. Failures are only
						// traced and never change the list status or the error message.
						new DBU_PerfMonitorSPCaller(m_env).verifySnapshotList(true);
					}
					catch (Exception e)
					{
						DBU_Tools.trace("Status verification for "+m_displayName_+" failed.", e);
					}
					DBU_Tools.trace("<Thread> End request for "+m_displayName_+" status verification...");
				}
			}).start();
		}
	}
	

    /** -----------------------------------------------------------------------------
	Reset the context for this object.
	-----------------------------------------------------------------------------**/
	public void resetContext()
	{
    	
    }
	
    /** -----------------------------------------------------------------------------
	Remove the context for this object.
	-----------------------------------------------------------------------------**/
	public void unsetContext()
	{
	    		
    }
    
    /** -----------------------------------------------------------------------------
	Set the context for this object.
	-----------------------------------------------------------------------------**/
	public void setContext(ICciContext cciContext)
	{
		m_cciContext = cciContext;
    }

    private static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
    }
}
