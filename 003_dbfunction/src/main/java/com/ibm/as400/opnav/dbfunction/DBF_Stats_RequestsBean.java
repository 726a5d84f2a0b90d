/*
 * Backs the statistics requests window, where each table column has a selection array and a list
 * of item descriptors. Each list getter asks the shared DBF_Stats_DataManager for fresh
 * descriptors every time the framework reads it. setDataManager must therefore be called before
 * the framework reads any list. load resets all arrays to empty and the background status to an
 * empty string. actionPerformed handles the window's commands: change background job status,
 * refresh, details, collect immediately, and remove; the last two hand the selected requests to
 * the data manager and then reload the panel. selectionChanged enables the row actions according
 * to how many rows are selected.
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
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

public class DBF_Stats_RequestsBean extends DBU_UTMDataBean
  implements TaskActionListener, TaskSelectionListener
{

  /**
   * Shared with DBF_Stats_Main, which retrieves the request list into this manager before the
   * window is shown.
   */
  private DBF_Stats_DataManager m_statsDataManager = null;

  /**
   * Each String array and ItemDescriptor array pair serves one table column: the strings hold the
   * selection the framework sets, the descriptors the column's items.
   */
  private String[] m_sTableName;
  private ItemDescriptor[] m_idTableName;
  
  private String[] m_sPartition;
  private ItemDescriptor[] m_idPartition;
  
  private String[] m_sColumns;
  private ItemDescriptor[] m_idColumns;
  
  private String[] m_sDatabase;
  private ItemDescriptor[] m_idDatabase;
  
  private String[] m_sStatus;
  private ItemDescriptor[] m_idStatus;
    
  private String[] m_sEstimatedTime;
  private ItemDescriptor[] m_idEstimatedTime;
  
  private String[] m_sProgress;
  private ItemDescriptor[] m_idProgress;
  
  private String[] m_sSubmitted;
  private ItemDescriptor[] m_idSubmitted;
  
  private String[] m_sRequester;
  private ItemDescriptor[] m_idRequester;
  
  private String m_sBackgroundStatus;
  
  private String[] m_sSchema;
  private ItemDescriptor[] m_idSchema;

  public void setTableNameSelection(String[] values) throws IllegalUserDataException
  {
    m_sTableName = values;
  }
    
  public String[] getTableNameSelection()
  {
    return m_sTableName;
  }
  
  public void setTableNameList(ItemDescriptor[] values) throws IllegalUserDataException
  {
    m_idTableName  = values;
  }
    
  public ItemDescriptor[] getTableNameList()
  {
    // The stored list is replaced on every read, so the framework always gets the data manager's
    // current list, not a value passed to setTableNameList.
    m_idTableName =  m_statsDataManager.getStatRequestColumnTableName();
    return m_idTableName;
  }
  
  public void setSchemaSelection(String[] values) throws IllegalUserDataException
  {
    m_sSchema = values;
  }
  
  public String[] getSchemaSelection()
  {
    return m_sSchema;
  }
  
  public void setSchemaList(ItemDescriptor[] values) throws IllegalUserDataException
  {
    m_idSchema = values;
  }
  
  public ItemDescriptor[] getSchemaList()
  {
    m_idSchema = m_statsDataManager.getStatRequestColumnSchemaName();
    return m_idSchema;
  }
  
  public void setPartitionSelection(String[] values) throws IllegalUserDataException
  {
    m_sPartition = values;
  }
  
  public String[] getPartitionSelection()
  {
    return m_sPartition;
  }
  
  public void setPartitionList(ItemDescriptor[] values) throws IllegalUserDataException
  {
    m_idPartition = values;
  }
  
  public ItemDescriptor[] getPartitionList()
  {
    m_idPartition = m_statsDataManager.getStatRequestColumnPartitionName();
    return m_idPartition;
  }

  public void setColumnsSelection(String[] values) throws IllegalUserDataException
  {
    m_sColumns = values;
  }
    
  public String[] getColumnsSelection()
  {
    return m_sColumns;
  }
  
  public void setColumnsList(ItemDescriptor[] values) throws IllegalUserDataException
  {
    m_idColumns = values;
  }
    
  public ItemDescriptor[] getColumnsList()
  {
    m_idColumns = m_statsDataManager.getStatisticRequestColumns();
    return m_idColumns;
  }
  
  public void setDatabaseSelection(String[] values) throws IllegalUserDataException
  {
    m_sDatabase = values;
  }
    
  public String[] getDatabaseSelection()
  {
    return m_sDatabase;
  }
  
  public void setDatabaseList(ItemDescriptor[] values) throws IllegalUserDataException
  {
    m_idDatabase = values;
  }
    
  public ItemDescriptor[] getDatabaseList()
  {
    m_idDatabase = m_statsDataManager.getStatRequestDatabaseName();
    return m_idDatabase;
  }
   
  public void setStatusSelection(String[] values) throws IllegalUserDataException
  {
    m_sStatus = values;
  }
    
  public String[] getStatusSelection()
  {
    return m_sStatus;
  }
  
  public void setStatusList(ItemDescriptor[] values) throws IllegalUserDataException
  {
    m_idStatus = values;
  }
     
  public ItemDescriptor[] getStatusList()
  {
    m_idStatus = m_statsDataManager.getStatRequestStatus();
    return m_idStatus;
  }
   
   
  public void setEstimatedTimeSelection(String[] values) throws IllegalUserDataException
  {
    m_sEstimatedTime = values;
  }
  
  public String[] getEstimatedTimeSelection()
  {
    return m_sEstimatedTime;
  }
  
  public void setEstimatedTimeList(ItemDescriptor[] values) throws IllegalUserDataException
  {
    m_idEstimatedTime = values;
  }
    
  public ItemDescriptor[] getEstimatedTimeList()
  {
    m_idEstimatedTime = m_statsDataManager.getStatRequestEstimate();
    return m_idEstimatedTime;
  }
  
  public void setProgressSelection(String[] values) throws IllegalUserDataException
  {
    m_sProgress = values;
  }
    
  public String[] getProgressSelection()
  {
    return m_sProgress;
  }
  
  public void setProgressList(ItemDescriptor[] values) throws IllegalUserDataException
  {
    m_idProgress = values;
  }
    
  public ItemDescriptor[] getProgressList()
  {
    m_idProgress = m_statsDataManager.getStatRequestProgress();
    return m_idProgress;
  }
   
  public void setSubmittedSelection(String[] values) throws IllegalUserDataException
  {
    m_sSubmitted = values;
  }
  
  public String[] getSubmittedSelection()
  {
    return m_sSubmitted;
  }
    
  public void setSubmittedList(ItemDescriptor[] values) throws IllegalUserDataException
  {
    m_idSubmitted = values;
  }
      
  public ItemDescriptor[] getSubmittedList()
  {
    m_idSubmitted = m_statsDataManager.getStatRequestTimeStarted();
    return m_idSubmitted;
  }
  
  public void setRequesterSelection(String[] values) throws IllegalUserDataException
  {
    m_sRequester = values;
  }
     
  public String[] getRequesterSelection()
  {
    return m_sRequester;
  } 
    
  public void setRequesterList(ItemDescriptor[] values) throws IllegalUserDataException
  {
    m_idRequester = values;
  }
      
  public ItemDescriptor[] getRequesterList()
  {
    m_idRequester = m_statsDataManager.getStatRequestRequestor();
    return m_idRequester;
  }
  
  public void setBackgroundStatus(String value) throws IllegalUserDataException
  {
      m_sBackgroundStatus = value;
  }

  public String getBackgroundStatus()
  {
      // A new ChangeBackgroundCollection bean is built on every read, so the status is queried
      // again each time; its environment must be set before the query.
      DBF_Stats_ChangeBackgroundCollection dataBean = new DBF_Stats_ChangeBackgroundCollection();
      dataBean.setEnvironment(m_env);
      m_sBackgroundStatus = dataBean.getBackGroundJobStatus();
      return m_sBackgroundStatus;
  }

  public Capabilities getCapabilities()
  {
    // No capabilities object is supplied for this window.
    return null;
  }
  
  public void verifyChanges() throws IllegalUserDataException
  {
    // Accepts any user data; nothing is checked before a commit.
    return;
  }
    
  public void load()
  {
    // Empty arrays rather than null, so the selection getters never return null before the
    // framework sets them.
    m_sTableName = new String[0];
    m_idTableName  = new ItemDescriptor[0];
    m_sSchema = new String[0];
    m_idSchema = new ItemDescriptor[0];
    m_sPartition = new String[0];
    m_idPartition = new ItemDescriptor[0];
    m_sColumns = new String[0];
    m_idColumns = new ItemDescriptor[0];
    m_sDatabase = new String[0];
    m_idDatabase = new ItemDescriptor[0];
    m_sStatus = new String[0];
    m_idStatus = new ItemDescriptor[0];
    m_sEstimatedTime = new String[0];
    m_idEstimatedTime = new ItemDescriptor[0];
    m_sProgress = new String[0];
    m_idProgress = new ItemDescriptor[0];
    m_sSubmitted = new String[0];
    m_idSubmitted = new ItemDescriptor[0];
    m_sRequester = new String[0];
    m_idRequester = new ItemDescriptor[0];
    // Starts empty; the real status is fetched when the framework first reads getBackgroundStatus.
    m_sBackgroundStatus = "";
  }
    
  public void save()
  {
    // Nothing to persist here, because request changes go to the data manager directly from
    // actionPerformed.
    return;
  }
    
  public void actionPerformed(TaskActionEvent event)
  {
    String command = event.getActionCommand();

    if (command.equals("DBF_STAT_REQUESTS_CHANGESTATUS"))
    {
      try
      {
        DBF_Stats_ChangeBackgroundCollection changeBackgroundBean = 
          new DBF_Stats_ChangeBackgroundCollection();
        // The dialog receives both the change bean and this bean in its DataBean array, and it is
        // owned by this window's task manager.
        UserTaskManager utm1 =
          new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI2", 
                              "DBF_Stats_Change_Bckgrnd_Job_Status", 
                              new DataBean[]{changeBackgroundBean, this}, 
                              null, m_utm);
        changeBackgroundBean.setUTM(utm1);
        changeBackgroundBean.setEnvironment(m_env);
        changeBackgroundBean.load();
        // After invoke, the refresh below makes the framework read getBackgroundStatus again,
        // which queries the job status afresh.
        utm1.invoke();
        //Refresh the background status
        m_utm.refreshElement("DBF_BACKGROUND_STATUS");
      }
      catch (Exception e)
      {
        DBU_Tools.trace("Error message: " + e.getMessage());
        DBU_TaskMessage msg = new DBU_TaskMessage(e, m_env, m_utm);
        msg.display();
      }
    }
    else if (command.equals("DBF_STAT_REQUESTS_REFRESH"))
    {
      refreshPanel();
    }
    else if (command.equals("DBF_STAT_REQUESTS_DETAILS"))
    {
      try
      {
         // Only the first selected row is used; selectionChanged enables Details only when exactly
         // one row is selected.
         int[] selectedRows = m_utm.getSelectedRows("DBF_STATS_REQUESTS_TABLE");
         DBU_DatabaseObjectList selectedObjects = new DBU_DatabaseObjectList();
         // The first cell of each row carries the DBF_StatisticRequest as its user object.
         DBF_StatisticRequest statRequest = (DBF_StatisticRequest)m_utm.getRow("DBF_STATS_REQUESTS_TABLE", selectedRows[0])[0].getUserObject();
         DBF_Stats_RequestsDetailsBean statsDetailsBean = new DBF_Stats_RequestsDetailsBean(statRequest, m_statsDataManager);
         UserTaskManager utm1 = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI2", 
                                                    "DBF_Stats_Requests_Details", 
                                                    new DataBean[]{statsDetailsBean, this}, 
                                                    null, m_utm);
         statsDetailsBean.setUTM(utm1);
         statsDetailsBean.setEnvironment(m_env);
         statsDetailsBean.load(); 
         // The error group stays in the details dialog only for requests whose status is "2"; for
         // any other status it is removed before the dialog opens.
         if( !statRequest.getrequestStatus().equals("2"))
         {
             utm1.removeGroup("DBF_Stats_Requests_Details_Error");
         }
         utm1.invoke();

      }
      catch (Exception e)
      {
        // Failures are displayed as a message under this window's task manager.
        DBU_TaskMessage msg = new DBU_TaskMessage(e, m_env, m_utm);
        msg.display();
      }
    }
    else if (command.equals("DBF_STAT_REQUESTS_COLLECTIMMED"))
    {
      // Collects the request object from the first cell of each selected row, in the order the
      // task manager returns them.
      int[] selectedRows = m_utm.getSelectedRows("DBF_STATS_REQUESTS_TABLE");
      DBU_DatabaseObjectList selectedObjects = new DBU_DatabaseObjectList();
      for (int i = 0; i < selectedRows.length; i++)
      {
        selectedObjects.addElement((DBF_StatisticRequest)m_utm.getRow("DBF_STATS_REQUESTS_TABLE", selectedRows[i])[0].getUserObject());
      }
      // Collect immediately and Remove use the same delete call and differ only in the option
      // string, *IMMEDIATE here and *NONE below; both then reload the list.
      m_statsDataManager.deleteStatsRequest( m_utm, selectedObjects, "*IMMEDIATE");
      refreshPanel(); 
    }	
    else if (command.equals("DBF_STAT_REQUESTS_REMOVE"))	
    {	
      int[] selectedRows = m_utm.getSelectedRows("DBF_STATS_REQUESTS_TABLE");
      DBU_DatabaseObjectList selectedObjects = new DBU_DatabaseObjectList();
      for (int i = 0; i < selectedRows.length; i++)
      {
        selectedObjects.addElement((DBF_StatisticRequest)m_utm.getRow("DBF_STATS_REQUESTS_TABLE", selectedRows[i])[0].getUserObject());
      }
      m_statsDataManager.deleteStatsRequest( m_utm, selectedObjects, "*NONE");
      refreshPanel(); 
     } 
  }

  public void selectionChanged(TaskSelectionEvent event)
  {
    // Collect immediately and Remove need at least one selected row, and Details needs exactly
    // one; for example, with two rows selected the first two are enabled and Details is disabled.
    m_utm.setEnabled("DBF_STAT_REQUESTS_COLLECTIMMED", m_utm.getSelectedRows("DBF_STATS_REQUESTS_TABLE").length > 0);	
    m_utm.setEnabled("DBF_STAT_REQUESTS_REMOVE", m_utm.getSelectedRows("DBF_STATS_REQUESTS_TABLE").length > 0);	
    m_utm.setEnabled("DBF_STAT_REQUESTS_DETAILS", m_utm.getSelectedRows("DBF_STATS_REQUESTS_TABLE").length == 1);	
  }

  public void refreshPanel()
  {
    try
    {
      // Reloads the requests into the data manager first, so that refreshAllElements makes the
      // list getters read the new data.
      m_statsDataManager.retreiveListOfStatRequests();
      m_utm.refreshAllElements();
    }
    catch (Exception e)
    {
        // Unlike the other handlers, only the exception's message text is passed to the task
        // message, together with the numeric arguments as given.
        DBU_TaskMessage msg = new DBU_TaskMessage(e.getMessage(), 1, 2, m_env, m_utm);
        msg.display();
    }
  }
    
  public void setDataManager(DBF_Stats_DataManager statsDataManager)
  {
	// Must be called before the window is shown, because every list getter uses this manager
	// without a null check.
	m_statsDataManager = statsDataManager;
  }

  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }
  
}
