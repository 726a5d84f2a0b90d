/*
 * Opens two statistics windows through the UI framework's UserTaskManager: a list of statistic
 * collection requests, and the statistics data of one file or member. Each launch stores the
 * environment and builds a data bean and a DBF_Stats_DataManager. It then retrieves the data,
 * attaches the manager, environment and task manager to the bean, loads it, registers it as
 * listener, and disables buttons that need a selection before invoking the window. The invoking
 * task manager and modal flag given at construction decide how the data window is parented and
 * where request-window errors are shown. Set-up errors in the request window are displayed as a
 * message, while errors in the data window are traced and rethrown.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Alias;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

public class DBF_Stats_Main
{
  // Panel names for the different statistics functions
  private final String m_dialogNameStatsReq = "DBF_Stats_Requests";
  /**
   * Both panel names also serve as the keys for reading and setting each window's caption.
   */
  private final String m_dialogNameStatsData = "DBF_Stats_Data";

  private DBU_Environment m_env;
  private UserTaskManager m_StatsDataUTM;
  private UserTaskManager m_RequestUTM;
  private UserTaskManager m_utmOfInvoker;
  /**
   * When true, launchStatsData parents its window to the invoker's task manager with a null user
   * context; otherwise it uses the environment's user context.
   */
  private boolean m_bModal = false;
  private DBU_DatabaseObject m_dbObj;

  public DBF_Stats_Main( UserTaskManager utmOfInvoker, boolean bModal)
  {
    m_utmOfInvoker = utmOfInvoker;
    m_bModal = bModal;
  }
  
  public void launchStatsRequests( DBU_Environment env)
  {
    try
    {
      m_env = env;
      DBF_Stats_RequestsBean statsDataBean = new DBF_Stats_RequestsBean();

      // The bean must exist before the task manager, because it is passed in the manager's
      // DataBean array.
      m_RequestUTM = 
        new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI2", 
                            m_dialogNameStatsReq, 
                            new DataBean[]{statsDataBean}, 
                            m_env.getUserContext());

      // The caption read from the resource bundle is used as a MessageFormat pattern, whose first
      // placeholder receives the system and database name.
      m_RequestUTM.setCaptionText(m_dialogNameStatsReq, 
                                  MessageFormat.format(m_RequestUTM.getCaptionText(m_dialogNameStatsReq), 
                                  m_env.getSystemAndDatabaseNameForTitle()));

      DBF_Stats_DataManager dataMgr = new DBF_Stats_DataManager(env);
      // Requests are retrieved before the window is invoked, because the bean's list getters read
      // their rows straight from this data manager.
      dataMgr.retreiveListOfStatRequests();

      statsDataBean.setDataManager(dataMgr);
      statsDataBean.setUTM(m_RequestUTM);
      statsDataBean.setEnvironment(m_env);
      statsDataBean.load(); 
      m_RequestUTM.addTaskActionListener(statsDataBean);
      m_RequestUTM.addTaskSelectionListener(statsDataBean, "DBF_STATS_REQUESTS_TABLE");
      // These three actions need selected rows; the bean's selectionChanged enables them once the
      // user selects something.
      m_RequestUTM.setEnabled("DBF_STAT_REQUESTS_COLLECTIMMED", false);
      m_RequestUTM.setEnabled("DBF_STAT_REQUESTS_REMOVE", false);
      m_RequestUTM.setEnabled("DBF_STAT_REQUESTS_DETAILS", false);
      m_RequestUTM.invoke();
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Error message: " + e.getMessage());
      // Errors are shown under the invoker's task manager rather than thrown to the caller.
      DBU_TaskMessage msg = new DBU_TaskMessage(e, m_env, m_utmOfInvoker);
      msg.display();
    }
  }
    
  public void launchStatsData( DBU_DatabaseObject fileObj, String sMember, DBU_Environment env) throws Exception
  {
    m_env = env;
    m_dbObj = fileObj;

	try
	{
	  DBF_Stats_StatisticsDataBean statsDataBean = new DBF_Stats_StatisticsDataBean();
	  DBU_Tools.trace("Launching stats data for...");
	  DBU_Tools.trace("Object name:" + fileObj.getDisplayName(m_env));
	  DBU_Tools.trace("Object type:" + fileObj.getType());
	  DBU_Tools.trace("Object schema:" + fileObj.getSchema());
	  DBU_Tools.trace("Partition:" + sMember);

      // In modal mode the window gets no user context and is owned by the invoker's task manager.
      if( m_bModal)
      {
        m_StatsDataUTM = 
          new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI2", 
                              m_dialogNameStatsData, 
                              new DataBean[]{statsDataBean}, 
                              null, m_utmOfInvoker);
      }
      else
      {
        m_StatsDataUTM = 
          new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI2", 
                              m_dialogNameStatsData, 
                              new DataBean[]{statsDataBean}, 
                              m_env.getUserContext());
      }
	  DBF_Stats_DataManager dataMgr = new DBF_Stats_DataManager(env);
	  // setObjectDetails must run before retreiveListOfStatData, so that the data is gathered for
	  // this object and member.
	  dataMgr.setObjectDetails(fileObj, sMember);
	  dataMgr.retreiveListOfStatData();

	  statsDataBean.setDataManager(dataMgr);
	  // This caption pattern takes two values: the object's qualified display name first, then the
	  // system and database name.
	  m_StatsDataUTM.setCaptionText(m_dialogNameStatsData, 
	                                MessageFormat.format(m_StatsDataUTM.getCaptionText(m_dialogNameStatsData), 
							                         m_dbObj.getQualifiedDisplayName(m_env), 
		  		                                     m_env.getSystemAndDatabaseNameForTitle()));
                                                                              
      m_StatsDataUTM.setCaptionImageSrc(m_dialogNameStatsData, "com/ibm/as400/opnav/dbutil/table.gif");
	  statsDataBean.setUTM(m_StatsDataUTM);
	  statsDataBean.setEnvironment(m_env);
	  statsDataBean.load(); 

	  // The partition combo box is shown for an alias only when the member is *ALL, for a table
	  // only when it is partitioned, and is hidden for anything else.
	  if (fileObj instanceof DBU_Alias &&
	      sMember.equals("*ALL") )
	  {
	    m_StatsDataUTM.setShown("PartitionComboBox", true);
	  }
	  else if ( fileObj instanceof DBU_Table)
	  {
	    m_StatsDataUTM.setShown("PartitionComboBox", ((DBU_Table)fileObj).isPartitioned());
	  }
	  else
	  {
	    m_StatsDataUTM.setShown("PartitionComboBox", false);
	  }
	  
	  m_StatsDataUTM.addTaskActionListener(statsDataBean);
	  m_StatsDataUTM.addTaskSelectionListener(statsDataBean, "DBF_STATS_DATA_TABLE");
	  m_StatsDataUTM.addCommitListener(statsDataBean);
	  // Changes in the partition combo box are reported to the bean through this notify-complete
	  // listener.
	  m_StatsDataUTM.addTaskNotifyCompleteListener(statsDataBean, "PartitionComboBox");

      // disable buttons
	  m_StatsDataUTM.setEnabled("DBF_STATS_UPDATE", false);
	  m_StatsDataUTM.setEnabled("DBF_STATS_REMOVE", false);
	  m_StatsDataUTM.setEnabled("DBF_STATS_DETAILS", false);
	  // Remove-all starts enabled only when the loaded bean reports at least one statistic name.
	  m_StatsDataUTM.setEnabled("DBF_STATS_REMOVEALL", statsDataBean.getStatisticNameList().length > 0);
      statsDataBean.refreshBlockUnblockButton();
      
      m_StatsDataUTM.invoke();
	}
	catch (Exception e)
	{
	  DBU_Tools.trace("Error message: " + e.getMessage());
	  // Rethrown after tracing, so the caller decides how to report the failure.
	  throw e;
	}
  }
    
  private static String getCopyright()
  {
      return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }

}
