/*
 * Backs the statistics-data panel. Each time the framework reads one of the table's list getters,
 * the getter asks the data manager for fresh rows filtered by the chosen partition; load only
 * resets the arrays to empty. taskCompleted, selectionChanged and actionPerformed handle the
 * partition combo box, row selection and the buttons. The buttons open child tasks for update, new
 * and details, delete statistics, or toggle collection blocking, and most paths end in
 * refreshPanel. refreshPanel re-retrieves the data, redraws the table, and resets the
 * block/unblock caption and button states. setDataManager must be called before any getter,
 * refresh or action, since all of them go through the data manager.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

//--------------------------------------------------------------------------------------------------
// This class represents a view of a dialog for specifying a statistics data.
//--------------------------------------------------------------------------------------------------
public class DBF_Stats_StatisticsDataBean extends DBU_UTMDataBean implements TaskSelectionListener, TaskNotifyCompleteListener, TaskActionListener
{

  // User displayed table properties/return values 

  // First Table
  private String[] m_sStatisticName;
  /**
   * Overwritten by getStatisticNameList on every read, so a value given to the setter does not
   * last past the next read; the other list fields follow the same pattern.
   */
  private ItemDescriptor[] m_idStatisticName;
  private String[] m_sColumnName;
  private ItemDescriptor[] m_idColumnName;
  private String[] m_sPartitionName;
  private ItemDescriptor[] m_idPartitionName;
  private String[] m_sColumnType;
  private ItemDescriptor[] m_idColumnType;
  private String[] m_sColumnLength;
  private ItemDescriptor[] m_idColumnLength;
  private String[] m_sStale;
  private ItemDescriptor[] m_idStale;
  private String[] m_sAging;
  private ItemDescriptor[] m_idAging;
  private String[] m_sRequester;
  private ItemDescriptor[] m_idRequester;
  private String[] m_sTranslationTable;
  private ItemDescriptor[] m_idTranslationTable; 
  
  private String m_sPartitionFilter;   // Combox drop down text field
  private ValueDescriptor[] m_vdPartitionFilter;     // Combox listbox containing part names
  
  
  
  /**
   * Internal marker for no partition filter. taskCompleted maps the localized all-partitions text
   * to it, and the block/unblock action sends it as "*ALL".
   */
  private String m_partNameSelection = "All";

  // Statistics data object
  DBF_Stats_DataManager m_statsDataManager = null;

 
  // ------------------------------------------------
  // Statistics Data table property methods
  // ------------------------------------------------

  public void setStatisticNameSelection(String[] statisticName) throws IllegalUserDataException
  {
    m_sStatisticName = statisticName;
  }

  public String[] getStatisticNameSelection()
  {
    return m_sStatisticName;
  }
  
  public void setStatisticNameList(ItemDescriptor[] statisticName) throws IllegalUserDataException
  {
    m_idStatisticName = statisticName;
  }

  public ItemDescriptor[] getStatisticNameList()
  {
    // Each read re-queries the data manager with the current partition name, so the table follows
    // the last choice made in the partition combo box.
    m_idStatisticName = m_statsDataManager.getStatDataStatName(m_partNameSelection);
	return m_idStatisticName;
  }

  public void setColumnNameSelection(String[] columnName) throws IllegalUserDataException
  {
    m_sColumnName = columnName;
  }

  public String[] getColumnNameSelection()
  {
    return m_sColumnName;
  }
  
  public void setColumnNameList(ItemDescriptor[] columnName) throws IllegalUserDataException
  {
    m_idColumnName = columnName;
  }

  public ItemDescriptor[] getColumnNameList()
  {
      m_idColumnName = m_statsDataManager.getStatDataColumnName(2,m_partNameSelection);
      return m_idColumnName;
  }

  public void setPartitionNameSelection(String[] partitionName) throws IllegalUserDataException
  {
    m_sPartitionName = partitionName;
  }

  public String[] getPartitionNameSelection()
  {
    return m_sPartitionName;
  }
  
  public void setPartitionNameList(ItemDescriptor[] partitionName) throws IllegalUserDataException
  {
    m_idPartitionName = partitionName;
  }

  public ItemDescriptor[] getPartitionNameList()
  {
      m_idPartitionName = m_statsDataManager.getStatDataPartition(m_partNameSelection);
      return m_idPartitionName;
  }

  public void setColumnTypeSelection(String[] type) throws IllegalUserDataException
  {
    m_sColumnType = type;
  }

  public String[] getColumnTypeSelection()
  {
    return m_sColumnType;
  }

  public void setColumnTypeList(ItemDescriptor[] type) throws IllegalUserDataException
  {
    m_idColumnType = type;
  }

  public ItemDescriptor[] getColumnTypeList()
  {
    m_idColumnType = m_statsDataManager.getStatDataColumnType(2,m_partNameSelection);
    return m_idColumnType;
  }

  public void setColumnLengthSelection(String[] length) throws IllegalUserDataException
  {
    m_sColumnLength = length;
  }

  public String[] getColumnLengthSelection()
  {
    return m_sColumnLength;
  }

  public void setColumnLengthList(ItemDescriptor[] length) throws IllegalUserDataException
  {
    m_idColumnLength = length;
  }

  public ItemDescriptor[] getColumnLengthList()
  {
    m_idColumnLength = m_statsDataManager.getStatDataColumnLength(2,m_partNameSelection);
    return m_idColumnLength;
  }

  public void setStaleSelection(String[] stale) throws IllegalUserDataException
  {
    m_sStale = stale;
  }

  public String[] getStaleSelection()
  {
    return m_sStale;
  }

  public void setStaleList(ItemDescriptor[] stale) throws IllegalUserDataException
  {
    m_idStale = stale;
  }

  public ItemDescriptor[] getStaleList()
  {
    m_idStale = m_statsDataManager.getStatDataStale(m_partNameSelection);
	return m_idStale;
  }

  public void setAgingSelection(String[] aging) throws IllegalUserDataException
  {
    m_sAging = aging;
  }

  public String[] getAgingSelection()
  {
    return m_sAging;
  }

  public void setAgingList(ItemDescriptor[] aging) throws IllegalUserDataException
  {
    m_idAging = aging;
  }

  public ItemDescriptor[] getAgingList()
  {
    m_idAging = m_statsDataManager.getStatDataAging(m_partNameSelection);
    return m_idAging;
  }


  public void setRequesterSelection(String[] requester) throws IllegalUserDataException
  {
    m_sRequester = requester;
  }

  public String[] getRequesterSelection()
  {
    return m_sRequester;
  }

  public void setRequesterList(ItemDescriptor[] requester) throws IllegalUserDataException
  {
    m_idRequester = requester;
  }

  public ItemDescriptor[] getRequesterList()
  {
     m_idRequester = m_statsDataManager.getStatDataRequester(m_partNameSelection);
	return m_idRequester;
  }


  public void setTranslationTableSelection(String[] transTable) throws IllegalUserDataException
  {
    m_sTranslationTable = transTable;
  }

  public String[] getTranslationTableSelection()
  {
    return m_sTranslationTable;
  }

  public void setTranslationTableList(ItemDescriptor[] transTable) throws IllegalUserDataException
  {
    m_idTranslationTable = transTable;
  }

  public ItemDescriptor[] getTranslationTableList()
  {
    m_idTranslationTable = m_statsDataManager.getStatDataTranslationTable(m_partNameSelection);
	return m_idTranslationTable;
  }


  // ------------------------------------------------
  // Page capabilities and change verification
  // ------------------------------------------------
  /**
   * Return the capabilities supported by this DataBean.
   */
  public Capabilities getCapabilities()
  {
    return null;
  }
  
  public void verifyChanges() throws IllegalUserDataException
  {
  }
  

  // ------------------------------------------------
  // Database Partition Filter property methods  
  // ------------------------------------------------
  public ValueDescriptor[] getPartitionFilterList()
  {    
  	// Also refreshes the cached array that getPartitionFilter uses for its default value.
  	m_vdPartitionFilter = m_statsDataManager.getPartitionList();   	
  	return m_vdPartitionFilter; 
  }  
  
  public void setPartitionFilter(String data) throws IllegalUserDataException
  {
    m_sPartitionFilter = data;
  }
  
  /**
   * When nothing was typed and the partition list has entries, its first title is returned.
   * getPartitionFilterList must run first, or m_vdPartitionFilter is still null.
   */
  public String getPartitionFilter()
  {
  	// Default to the first partition in the list when there is one
  	if(m_sPartitionFilter == null && m_vdPartitionFilter.length > 0)
  		return m_vdPartitionFilter[0].getTitle(); 
  	else
  		return m_sPartitionFilter; 
  }
  
  // Get data for all objects in table
  public void load()
  {
    // Only empties the arrays. The table's rows come from the list getters, which ignore these
    // values and re-query the data manager.
    m_sStatisticName = new String[0]; 
    m_idStatisticName = new ItemDescriptor[0]; 

    m_sColumnName = new String[0];
    m_idColumnName = new ItemDescriptor[0];  
  	
    m_sPartitionName = new String[0];
    m_idPartitionName = new ItemDescriptor[0];  
  
    m_sColumnType = new String[0];
    m_idColumnType = new ItemDescriptor[0]; 
        
    m_sColumnLength = new String[0];
    m_idColumnLength = new ItemDescriptor[0];  
    
    m_sStale = new String[0];
    m_idStale = new ItemDescriptor[0];  
      
    m_sAging = new String[0];
    m_idAging = new ItemDescriptor[0];

    m_sRequester = new String[0];
    m_idRequester = new ItemDescriptor[0];   
   
    m_sTranslationTable = new String[0];
    m_idTranslationTable = new ItemDescriptor[0];


  }

  public void save() 
  {
  }

  // ----------------------------------
  // Interface implementation
  // ----------------------------------
  
  public void taskCompleted(TaskNotifyCompleteEvent event)
  {
  	DBU_Tools.trace("Stats notify complete event fired = " +event.getElementName());
  	// Only the partition combo box changes the filter. Choosing partition PART1 stores "PART1",
  	// and every list getter then queries PART1.
  	if (event.getElementName().equals("PartitionComboBox") )
  	{
		// The localized all-partitions entry becomes the internal "All" marker; any other text is
		// used as a partition name as it stands.
		if(m_sPartitionFilter.equals(m_env.getString("ALL_PARTITIONS") ))
		{
		  m_partNameSelection = "All";
		}
        else
		{
		  m_partNameSelection = m_sPartitionFilter;
		} 
  	}
  	// Runs for every completion event, not only for the combo box.
  	refreshPanel();
  }
  
  
  public void selectionChanged(TaskSelectionEvent event)
  {
 
    // e.g. with three rows selected, update and remove are enabled and details is not. The event
    // argument is never read, which lets refreshPanel pass null.
    int[] selectedRows = m_utm.getSelectedRows("DBF_STATS_DATA_TABLE");
    m_utm.setEnabled("DBF_STATS_UPDATE", selectedRows.length > 0);
    m_utm.setEnabled("DBF_STATS_REMOVE", selectedRows.length > 0);
    m_utm.setEnabled("DBF_STATS_DETAILS", selectedRows.length == 1);
    
  }
  
   
  public void actionPerformed(TaskActionEvent event)
  {
    String actionCommand = event.getActionCommand();
    DBU_Tools.trace("Stats action perf event fired = " +actionCommand);

    if (actionCommand.equals("DBF_STATS_UPDATE"))
    {
      try
      {
        DBF_Stats_UpdateStatisticsBean data = new DBF_Stats_UpdateStatisticsBean();
        data.setDataManager(m_statsDataManager);
        // The child task gets the new bean together with this one, and is owned by this panel's
        // task manager.
        UserTaskManager taskManager = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI2", "DBF_Stats_Data_Update_Statistics", new DataBean[] { data, this }, null, m_utm);
        data.setUTM(taskManager);
        data.setEnvironment(m_env);
        // The update bean is loaded before the selected rows are handed to it.
        data.load();
        
        // Get the Objects to run against 
        int[] index = m_utm.getSelectedRows("DBF_STATS_DATA_TABLE");
        ItemDescriptor sel[] = new ItemDescriptor[index.length];
        ItemDescriptor col[] = new ItemDescriptor[index.length];
        ItemDescriptor typ[] = new ItemDescriptor[index.length];
        ItemDescriptor sta[] = new ItemDescriptor[index.length];
                
        // Get each item  from the index position give in index
        for (int i = 0; i < index.length; i++)
        {
           // Get associated row from tables
           ItemDescriptor[] row = m_utm.getRow("DBF_STATS_DATA_TABLE", index[i]);
           // Cells 0, 1, 3 and 5 of each row go to the update bean's name, column, type and stale
           // lists, so these indexes must stay in step with the table's column order.
           sel[i] = row[0];   // Extract the item
           col[i] = row[1];   // Extract the item
           typ[i] = row[3];   // Extract the item
           sta[i] = row[5];   // Extract the item
        }

        // Add listener and then set the item that is to be updated  
        taskManager.addTaskActionListener(data);
        data.setStatisticsNameList(sel);
        data.setStatisticsColumnList(col);
        data.setStatisticsTypeList(typ);
        data.setStatisticsStaleList(sta);
        
        // Launch the task
        taskManager.invoke(); // *** INVOKE THE TASK ***
        // Runs only when everything above completes without an exception; any failure skips the
        // refresh and shows a message instead.
        refreshPanel();
      } catch(Exception exc)
      {
        DBU_Tools.trace("Error message: "+exc.getMessage());
        new DBU_TaskMessage(exc, m_env, m_utm).display();
      }
    } 
    else if ( actionCommand.equals("DBF_STATS_NEW") )
    {
    	try 
    	{    
            
            DBU_Tools.trace("launch of new stats:");
            DBF_Stats_NewStatisticBean data = new DBF_Stats_NewStatisticBean();
            data.setDataManager(m_statsDataManager);
            UserTaskManager tm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI2", "DBF_Stats_Data_New_Statistics", new DataBean[] { data, this }, null, m_utm);                        
            data.setUTM(tm); 
            data.setEnvironment(m_env);
        
            tm.addTaskActionListener(data);
            // The new-statistic bean listens to both column tables so it can react to a selection
            // in either.
            tm.addTaskSelectionListener(data, "DBF_TABLE_AVAILABLE_COLUMNS");
            tm.addTaskSelectionListener(data, "DBF_TABLE_SELECTED_COLUMNS");
            
            // Listeners are registered before load, and load runs before invoke.
            data.load();
                        
            tm.invoke(); //*** INVOKE THE TASK ***
         
            
            // force refresh after new item added
            refreshPanel();
            
        } catch (Exception exc)   
        {
          
        DBU_Tools.trace("Error message: "+exc.getMessage());
          new DBU_TaskMessage(exc, m_env, m_utm).display();
        }
    } else if ( actionCommand.equals("DBF_STATS_DETAILS") )
    
    {
        try 
        {
            int[] index = m_utm.getSelectedRows("DBF_STATS_DATA_TABLE");   
       
            // Only the first selected row is used. The details button is enabled only when exactly
            // one row is selected, so index[0] exists when that button is the trigger.
            ItemDescriptor item = m_utm.getRow("DBF_STATS_DATA_TABLE", index[0])[0];
            // The cast expects the first cell of the row to carry a DBF_Statistic as its user
            // object.
            DBF_Statistic stats = (DBF_Statistic) item.getUserObject();
        
            DBU_Tools.trace("launch of details data stats:");
        
            DBF_Stats_StatisticsDataDetailsBean data = new DBF_Stats_StatisticsDataDetailsBean(m_statsDataManager, stats);
        
            // Ranges and frequent values are fetched into the statistic before the details task
            // opens.
            m_statsDataManager.getRangesAndFrequentValues( stats );           
            UserTaskManager tm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI2", "DBF_Stats_Data_Details", new DataBean[] { data, this }, null, m_utm);                        
            data.setUTM(tm); 
            data.setEnvironment(m_env);
        
            data.load();
                        
            tm.invoke(); //*** INVOKE THE TASK ***
            
            refreshPanel();
            
        } catch (Exception exc)
        {
            
            DBU_Tools.trace("Error message: "+exc.getMessage());
            new DBU_TaskMessage(exc, m_env, m_utm).display();
        }
    }  
    else if ( actionCommand.equals("DBF_STATS_REFRESH") )
    {
        refreshPanel();
    } 
    else if ( actionCommand.equals("DBF_STATS_REMOVEALL") )
    {
        // The getter re-queries with the current partition, so Remove All deletes every statistic
        // listed for that partition, not only the selected rows.
        ItemDescriptor[] items = getStatisticNameList();
        DBU_DatabaseObjectList sl = new DBU_DatabaseObjectList();
        for (int i = 0; i < items.length; i++)
        {   
           DBF_Statistic cd = ((DBF_Statistic) items[i].getUserObject());  
           sl.addElement(cd);
        }
        // Call Data remove all
        m_statsDataManager.deleteStatsData(m_utm, sl);        
        refreshPanel();
    }
    else if ( actionCommand.equals("DBF_STATS_REMOVE") )
    {
        int[] index = m_utm.getSelectedRows("DBF_STATS_DATA_TABLE");
        DBU_DatabaseObjectList sl = new DBU_DatabaseObjectList();
        ItemDescriptor statDescr;
        
        for (int i = 0; i < index.length; i++)
        {
           // As with Update, cell 0 of each selected row supplies the statistic.
           statDescr = m_utm.getRow("DBF_STATS_DATA_TABLE", index[i])[0];  
           DBF_Statistic cd = (DBF_Statistic) statDescr.getUserObject();
           sl.addElement(cd);
        }
        // Call Data remove
        m_statsDataManager.deleteStatsData(m_utm, sl);
        refreshPanel();
    } else if ( actionCommand.equals("DBF_STATS_BLOCKUNBLOCK") )
    {
         
         String option;
         // The caption set by refreshBlockUnblockButton picks the option. An Unblock caption sends
         // "0" and any other caption sends "1", so each press asks for the opposite of the current
         // state.
         if ( m_utm.getCaptionText("DBF_STATS_BLOCKUNBLOCK").equals(m_env.getString("UNBLOCK_COLLECTION"))) {
            option = "0";
         }
         else
         {
        	 option = "1";        	 
         }
             
         // Buffer handed to the data manager for its return value.
         byte [] rtnValue = new byte [10] ;
         try
         {
             // The "All" selection is sent as "*ALL", and a named partition is passed through as
             // is. Failures show a message, rtnValue is not read, and the refresh below always
             // runs.
             m_statsDataManager.changeStatsCollection(option,"*SAME", "*SAME", rtnValue, ((m_partNameSelection.equals("All"))?"*ALL":m_partNameSelection)  );
         } catch (Exception exc )
         {
           DBU_Tools.trace("Error message: "+exc.getMessage());
           new DBU_TaskMessage(exc, m_env, m_utm).display();
         }  
         refreshPanel();
    }
  }
  
  public void refreshPanel()
  {
  	try
  	{
	    // The data is re-retrieved first, so the table refresh and the list getters called after
	    // it see the current state.
	    m_statsDataManager.retreiveListOfStatData(); 
	    m_utm.refreshElement("DBF_STATS_DATA_TABLE"); 
	    refreshBlockUnblockButton();    
	    // Re-applies the button rules to whatever selection remains after the table is redrawn.
	    selectionChanged(null);
	    // Remove All is enabled only when the current partition has at least one statistic.
	    m_utm.setEnabled("DBF_STATS_REMOVEALL", getStatisticNameList().length > 0);
  	} catch(Exception exc)
  	{
   		// Only the exception's message text is shown, not the exception itself.
   		new DBU_TaskMessage(exc.getMessage(), 1, 2, m_env, m_utm).display();
   	}
  }
  
  public void refreshBlockUnblockButton()
  {
    // Blocking option "1" means collection is blocked, so offer to unblock;
    // otherwise offer to block.
  	String blockingOption = m_statsDataManager.getBlockingOption(m_partNameSelection);
  	// The caption follows the blocking option of the currently chosen partition, so switching
  	// partitions can change it.
  	if(blockingOption.equals("1"))
  	{
  		m_utm.setCaptionText("DBF_STATS_BLOCKUNBLOCK", m_env.getString("UNBLOCK_COLLECTION"));
  		DBU_Tools.trace("In refresh blocking option, changing button text to unblock means value is 1");
  	}
  	else
  	{
  		m_utm.setCaptionText("DBF_STATS_BLOCKUNBLOCK", m_env.getString("BLOCK_COLLECTION"));
  		DBU_Tools.trace("In refresh blocking option, changing button text to unblock means value =" +blockingOption);
  	}
  }
    
  /**
   * Must be called before any list getter, refreshPanel or action handler, since the field starts
   * as null and all of them use it.
   */
  public void setDataManager(DBF_Stats_DataManager m)
  {
  	m_statsDataManager = m;
  }
  
  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }
}
