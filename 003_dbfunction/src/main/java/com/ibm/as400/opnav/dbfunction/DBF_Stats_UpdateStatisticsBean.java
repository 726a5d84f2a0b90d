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
import com.ibm.ui.framework.UserTaskManager;

/**
 * Data bean for the update-statistics panel. It holds four parallel list and selection pairs
 * (name, column, type, stale) and passes the panel's three collect commands to the data manager.
 */
public class DBF_Stats_UpdateStatisticsBean
   extends DBU_UTMDataBean
   implements TaskActionListener
{
  private String[] m_sStatisticsName;
  private ItemDescriptor[] m_idStatisticsName;
  private String[] m_sStatisticsColumn;
  private ItemDescriptor[] m_idStatisticsColumn;
  private String[] m_sStatisticsType;
  private ItemDescriptor[] m_idStatisticsType;
  private String[] m_sStatisticsStale;
  private ItemDescriptor[] m_idStatisticsStale;

  /**
   * Must be set through setDataManager before actionPerformed runs, because every command calls it
   * directly.
   */
  DBF_Stats_DataManager m_statsDataManager = null;

  public DBF_Stats_UpdateStatisticsBean()
  {
  }

  /**
   * Set selected list of statistic objects.
   * @param String[] The selected statistic objects.
   */
  public void setStatisticsNameSelection(String[] selection) throws IllegalUserDataException
  {
    m_sStatisticsName = selection;
  }

  /**
   * Get array of selected statistic objects.
   * @return String[] The selected statistic objects.
   */
  public String[] getStatisticsNameSelection()
  {
    return m_sStatisticsName;
  }

  /**
   * Set list of statistic objects.
   * @param ItemDescriptor[] The statistic objects.
   */
  public void setStatisticsNameList(ItemDescriptor[] list) throws IllegalUserDataException
  {
    m_idStatisticsName = list;
  }

  /**
   * Get list of statistic objects.
   * @return ItemDescriptor[] The statistic objects.
   */
  public ItemDescriptor[] getStatisticsNameList()
  {
    return m_idStatisticsName;
  }

  /**
   * Set selected list of columns names.
   * @param String[] The selected columns' names.
   */
  public void setStatisticsColumnSelection(String[] selection) throws IllegalUserDataException
  {
    m_sStatisticsColumn = selection;
  }

  /**
   * Get array of selected columns' names.
   * @return String[] The selected columns' names.
   */
  public String[] getStatisticsColumnSelection()
  {
    return m_sStatisticsColumn;
  }

  /**
   * Set list of columns' names.
   * @param ItemDescriptor[] The columns' names.
   */
  public void setStatisticsColumnList(ItemDescriptor[] list) throws IllegalUserDataException
  {
    m_idStatisticsColumn = list;
  }

  /**
   * Get list of columns' names.
   * @return ItemDescriptor[] The columns' names.
   */
  public ItemDescriptor[] getStatisticsColumnList()
  {
    return m_idStatisticsColumn;
  }

  /**
   * Set selected list of statistic types.
   * @param String[] The selected columns' statistic types.
   */
  public void setStatisticsTypeSelection(String[] selection) throws IllegalUserDataException
  {
    m_sStatisticsType = selection;
  }

  /**
   * Get array of selected statistic types.
   * @return String[] The selected statistic types.
   */
  public String[] getStatisticsTypeSelection()
  {
    return m_sStatisticsType;
  }

  /**
   * Set list of statistic types.
   * @param ItemDescriptor[] The statistic types.
   */
  public void setStatisticsTypeList(ItemDescriptor[] list) throws IllegalUserDataException
  {
    m_idStatisticsType = list;
  }

  /**
   * Get list of statistic types.
   * @return ItemDescriptor[] The statistic types.
   */
  public ItemDescriptor[] getStatisticsTypeList()
  {
    return m_idStatisticsType;
  }

  /**
   * Set selected of lists of statistic stale.
   * @param String[] The selected statistic stales.
   */
  public void setStatisticsStaleSelection(String[] selection) throws IllegalUserDataException
  {
    m_sStatisticsStale = selection;
  }

  /**
   * Get array of selected statistic stale.
   * @return String[] The selected statistic stale.
   */
  public String[] getStatisticsStaleSelection()
  {
    return m_sStatisticsStale;
  }

  /**
   * Set list of statistic stales.
   * @param ItemDescriptor[] The statistic stales.
   */
  public void setStatisticsStaleList(ItemDescriptor[] list) throws IllegalUserDataException
  {
    m_idStatisticsStale = list;
  }

  /**
   * Get list of statistic stales.
   * @return ItemDescriptor[] The statistic stales.
   */
  public ItemDescriptor[] getStatisticsStaleList()
  {
    return m_idStatisticsStale;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }

  /**
   * Verify changes to bean.
   */
  public void verifyChanges() throws IllegalUserDataException
  {
  }

  /**
   * Initialize all lists to empty.
   */
  public void load()
  {
    // After load, every getter returns an empty array rather than null until a setter replaces it.
    m_sStatisticsName = new String[0];
    m_idStatisticsName = new ItemDescriptor[0];

    m_sStatisticsColumn = new String[0];
    m_idStatisticsColumn = new ItemDescriptor[0];

    m_sStatisticsType = new String[0];
    m_idStatisticsType = new ItemDescriptor[0];

    m_sStatisticsStale = new String[0];
    m_idStatisticsStale = new ItemDescriptor[0];
  }

  /**
   * Save user changes.
   */
  public void save()
  {
  }

  /**
   * set the DataManager.
   */
  public void setDataManager(DBF_Stats_DataManager manager)
  {
    m_statsDataManager = manager;
  }

  /**
   * Action listeners
   */
  public void actionPerformed(TaskActionEvent e)
  {
    // Only three commands are handled; any other command does nothing.
    String command = e.getActionCommand();

    /*
      Check the command and invoke the appropriate things to do 
    */

    if (command.equals("DBF_STATS_UPDATE_COLLECTBACK"))
    {
      try
      {
        // build the list of statistic object
        DBU_DatabaseObjectList list = buildList();
        // Statistics are updated for background collection first, and the nested job-status task
        // opens only after that update succeeds.
        m_statsDataManager.updateStatsData(list, "*BACKGROUND");

        // Change the Collect background job status
        DBF_Stats_ChangeBackgroundCollection changeBackgroundCollection = new DBF_Stats_ChangeBackgroundCollection();

        // The nested task is given both the new bean and this bean as its data beans.
        UserTaskManager innerTasksUTM = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI2", "DBF_Stats_Change_Bckgrnd_Job_Status",
           new DataBean[] { changeBackgroundCollection, this }, null /* tmm */, m_utm);

        // The UTM and environment are given to the bean before its load() runs.
        changeBackgroundCollection.setUTM(innerTasksUTM);
        changeBackgroundCollection.setEnvironment(m_env);
        changeBackgroundCollection.load();

        // invoke() returns before m_utm is disposed, so the outer task closes only after the
        // nested task ends.
        innerTasksUTM.invoke();

        // Entire task done - get rid of UTM and tear down
        m_utm.dispose();
      }
      catch (Exception ex)
      {
        // On failure m_utm is not disposed, so the task stays open after the message is shown.
        DBU_Tools.trace("Error message: " + ex.getMessage());
        DBU_TaskMessage tm1 = new DBU_TaskMessage(ex, m_env, m_utm);
        tm1.display();
      }
    }
    else if (command.equals("DBF_STATS_UPDATE_COLLECTIMMED"))
    {
      try
      {
        // build the list of statistic object
        DBU_DatabaseObjectList list = buildList();

        // The dispose below sits outside the try, so m_utm is disposed whether or not the update
        // succeeded.
        m_statsDataManager.updateStatsData(list, "*IMMEDIATE");
      }
      catch (Exception ex)
      {
        // Unlike the background branch, this message is built from the exception's text only.
        DBU_TaskMessage tm = new DBU_TaskMessage(ex.getMessage(), 2, 2, m_env, m_utm);
        tm.display();
      }
      // Entire task done - get rid of UTM and tear down
      m_utm.dispose();
    }
    else if (command.equals("DBF_STATS_UPDATE_ESTIMATE"))
    {
      try
      {
        // build the list of statistic object
        DBU_DatabaseObjectList list = buildList();

        // Estimate creates new statistic data instead of updating it. It never disposes m_utm, so
        // the task stays open in either outcome.
        m_statsDataManager.createNewStatData(list, "*ESTIMATE");

      }
      catch (Exception ex)
      {
        DBU_TaskMessage tm = new DBU_TaskMessage(ex.getMessage(), 2, 0, m_env, m_utm);
        tm.display();
      }
    }
  }

  /**
   * Every entry of the name list is included, not only the selected names. Each entry's user
   * object must be a DBF_Statistic or the cast throws. The name list must have been set or loaded,
   * and an empty list gives an empty result.
   */
  private DBU_DatabaseObjectList buildList()
  {
    DBF_Statistic currentStat = null;
    ItemDescriptor[] currentStatList = getStatisticsNameList();
    DBU_DatabaseObjectList list = new DBU_DatabaseObjectList();

    for (int i = 0; i < currentStatList.length; i++)
    {
      currentStat = (DBF_Statistic) currentStatList[i].getUserObject();

      list.addElement(currentStat);
    }

    return list;
  }

  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
  }
}
