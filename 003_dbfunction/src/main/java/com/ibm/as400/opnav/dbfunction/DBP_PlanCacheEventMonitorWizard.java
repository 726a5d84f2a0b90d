package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheEventMonitor;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * The wizard that creates and starts a plan cache event monitor (panel DBPMRI/Event_Monitor_Wizard):
 * the welcome page takes the monitor's name and schema (DBP_PlanCacheEventMonitorWizardBean), the
 * filter page the statements it watches (the filters of DBP_StatementsBean over the plan cache),
 * the finish page sums them up; Finish registers and starts the monitor.
 */
public class DBP_PlanCacheEventMonitorWizard implements TaskActionListener
{
  static final String PANEL = "Event_Monitor_Wizard";

  private DBU_Environment m_env;
  private UserTaskManager m_invoker;
  private DBP_StatementsBean m_filters;
  private DBP_PlanCacheEventMonitorWizardBean m_bean;
  private UserTaskManager m_utm;
  private DBU_PlanCacheEventMonitor m_monitor;

  public DBP_PlanCacheEventMonitorWizard(DBU_Environment env, UserTaskManager invoker)
  {
    m_env = env;
    m_invoker = invoker;
  }

  public void show()
  {
    try
    {
      m_filters = new DBP_StatementsBean(m_env, null, "FILTER_PAGE");
      m_bean = new DBP_PlanCacheEventMonitorWizardBean(m_filters);
      m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBPMRI", PANEL, new DataBean[] { m_bean, m_filters }, (Locale)null, m_invoker);
      m_filters.setUTM(m_utm);
      m_bean.setUTM(m_utm);
      m_bean.setEnvironment(m_env);
      m_utm.setCaptionText(PANEL, MessageFormat.format(m_env.getString("PANEL_TITLE_NEW_PLAN_CACHE_EVENT_MONITOR"),
                                                       new Object[] { m_env.getSystemAndDatabaseNameForTitle() }));
      m_utm.addCommitListener(this);
      m_utm.initializeDataBeans();
      m_utm.invoke();
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, m_env, m_invoker).display();
    }
  }

  /** The monitor that Finish started, or null. */
  public DBU_PlanCacheEventMonitor getMonitor()
  {
    return m_monitor;
  }

  /** Finish: the statements the filters select now are the ones watched. */
  public void actionPerformed(TaskActionEvent e)
  {
    if (!e.getActionCommand().equals("COMPLETE"))
      return;
    try
    {
      if (m_filters.getcheckboxgroupSelection().length > 0)
        m_filters.refreshStatementList();
      m_bean.buildFinishPageText();
    }
    catch (Exception ex)
    {
      throw new IllegalUserDataException(ex.getMessage());
    }
    m_monitor = m_bean.startMonitor();
    if (m_monitor == null)
      throw new IllegalUserDataException();
    m_env.refreshActiveTreeList(MessageFormat.format(m_env.getString("MONITOR_STARTED"), new Object[] { m_monitor.getName() }));
  }
}
