package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorDetailed;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorSummary;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorTools;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheEventMonitor;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.Properties;

/**
 * This class organizes and requests display of a task-oriented panel that
 * displays properties of a Database Performance Monitor object.
 */
public class DBP_MonitorProperties
implements TaskActionListener
{

    private static final String DIALOG_NAME = "Monitor_Properties";

//--------------------
// Default constructed data fields.
//--------------------

    private DBU_Environment m_env = null;
    private UserTaskManager m_utm = null;
    private UserTaskManager m_utmOfInvoker = null;
    private boolean m_bModal = false;
    private boolean m_bRefreshTree = false;

//--------------------
// Other data fields.
//--------------------

    /**
     * DBU_PerfMonitor instance of the monitor to show properties for.
     */
    private DBU_PerfMonitor                 m_monitor;

//--------------------
// Constructors.
//--------------------

    /**
     * Constructor for this class.
     * @param env Initialized environment for this session.
     * @param utmOfInvoker Host panel's user task manager.
     * @param bModal True if this is a modal dialog, false otherwise.
     * @param bRefreshTree True if object tree is to be refreshed if a change
     * occurs by this panel.
     * @param monitor Monitor to display properties for.
     */
    public DBP_MonitorProperties(DBU_Environment env,
                                 UserTaskManager utmOfInvoker,
                                 boolean bModal,
                                 boolean bRefreshTree,
                                 DBU_PerfMonitor monitor)
    {
        // monitor must not be null, since it is cloned below and the panel only ever works on the
        // clone.
        m_env = env;
        m_utmOfInvoker = utmOfInvoker;
        m_bModal = bModal;
        m_bRefreshTree = bRefreshTree;
        // Work on a copy of the monitor.
        m_monitor = (DBU_PerfMonitor)monitor.clone();
    }

//--------------------
// Entry point for panel.
//--------------------

    /**
    * Entry point which causes the properties page for the monitor
    * specified to be shown.
    */
   public void show()
    {
        try
        {
            // The copy is refreshed before the bean is built, so the panel shows current data.
            m_monitor.retrieveData(m_env);
            m_mpb = new DBP_MonitorPropertiesBean( m_monitor );
            Properties props = null;
            // Only summary monitors override the collected data element; for other types props
            // stays null.
            if( m_monitor instanceof DBU_PerfMonitorSummary )
            {
                props = new Properties();
                props.put("@Monitor_Properties.COLLECTED_DATA", "OPTIMUM-SIZE:14");
            }
            // A modal panel is owned by the invoker's task manager; otherwise it is parented to
            // the session's user context.
            if (m_bModal)
            {
                m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBPMRI", props, DIALOG_NAME, new DataBean[] {m_mpb}, null,
                                            m_utmOfInvoker);
            }
            else
            {
                m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBPMRI", props, DIALOG_NAME, new DataBean[] {m_mpb}, null,
                                            m_env.getUserContext());
            }
            String title = MessageFormat.format(m_env.getString("PANEL_TITLE_FOR_DEFINITION"),
                                                m_monitor.getDisplayName( m_env ),
                                                m_env.getSystemAndDatabaseNameForTitle());
            m_utm.setCaptionText(DIALOG_NAME, title);
            m_utm.setCaptionImageSrc(DIALOG_NAME, DBU_Tools.getIconPathForDBObject(m_monitor.getType(), m_monitor));
            // The bean's load reads m_utm and m_env, so both are handed to it before
            // initializeDataBeans fills the panel.
            m_mpb.setUTM(m_utm);
            m_mpb.setEnvironment(m_env);
            m_utm.initializeDataBeans();
            // Registered before invoke so the Retrieve button reaches actionPerformed.
            m_utm.addTaskActionListener(this);
            // This runs after the beans are initialized because visibility depends on the
            // missing-information flags the bean sets while loading.
            initializeControls();
            m_utm.invoke();
        }
        catch (Exception e)
        {
            (new DBU_TaskMessage(e, m_env, m_utmOfInvoker)).display();
        }
    }

//--------------------
// Helper methods.
//--------------------

    /**
     * Initializes control in panel for current setting of the bean.
     */
    private void initializeControls()
    {
        try
        {
            boolean bSummary = m_monitor instanceof DBU_PerfMonitorSummary;

            // Storage limit only applies to summary monitors.
            m_utm.setShown("STORAGE_LIMIT", bSummary);
            // Filters only apply to data based monitors
            m_utm.setShown("FILTERS", !bSummary &&
                           (m_env.atVRMOrHigher(DBU_Constants.V5R4M0)));

            /*------------DESCRIPTION OF METHOD--------------
             * Whether "jobs monitored" label is shown.
             * Start with various factors that imply it should not be shown,
             * then determine whether we recognize any other conditions
             * that imply "*ALL" is the selection.
             *-----------------------------------------------*/
            if (bSummary ||
                m_monitor instanceof DBU_PerfMonitorDetailed)
            {
                // The job grid is shown only for an explicit, known job list; the all-jobs,
                // filtered and unknown cases use the alternate label, whose text the bean sets.
                boolean bShowJobs = !m_monitor.isMonitorOverAllJobs() && !m_monitor.isMonitorOverFilteredJobs() &&
                    !m_mpb.isMissingJobInformation();

                m_utm.setShown("JOBS_MONITORED", bShowJobs);
                m_utm.setShown("ALTERNATE_JOBS_MONITORED", !bShowJobs);

                //This check applies to both types of monitor.
                boolean bMissingInfo = m_mpb.isMissingCollectionInformation() ||
                    m_mpb.isMissingJobInformation();
                m_utm.setShown("MISSING_INFO_GRP", bMissingInfo);

                // Event does not apply to summary or detail monitors.
                m_utm.setShown("EVENT", false);
            }
            else
            {
                // Reached for any monitor that is neither summary nor detailed; only plan cache
                // event monitors show status and event.
                boolean bEvent = m_monitor instanceof DBU_PlanCacheEventMonitor;

                 // Type does not apply to plan cache monitors.
                m_utm.setShown("TYPE", false);

// Event and status information only apply for plan cache event monitors.
                m_utm.setShown("STATUS", bEvent);
                m_utm.setShown("EVENT", bEvent);

// Jobs only apply to summary and detail monitors.
                m_utm.setShown("JOBS_MONITORED", false);
                m_utm.setShown("ALTERNATE_JOBS_MONITORED", false);

                // Only collection information applies to plan cache monitors.
                boolean bMissingInfo = m_mpb.isMissingCollectionInformation();
                m_utm.setShown("MISSING_INFO_GRP", bMissingInfo);

            }
        }
        catch (Exception e)
        {
            // Failures are only traced; the panel still opens with whatever visibility was set
            // before the error.
            DBU_Tools.trace("DBP_MonitorProperties.initializeControls",e);
        }
    }

    // The data bean associated with this panel.
    private DBP_MonitorPropertiesBean m_mpb = null;

    /**
     * Listener for handling panel events, specifically the Retrieve button
     * event.
     * @param event To view action which the user decided to follow.
     */
    public void actionPerformed(TaskActionEvent event)
    {
        String cmd = event.getActionCommand();
        // Every other action command is ignored.
        if (cmd.equals("RETRIEVE_BTN"))
        {
            try
            {
                // Note which one of the two occurs below.
                boolean bSetCollectionPeriodInfo = false;
                boolean bSetJobInfo = false;
                // Some sanity checking if there seems to be a problem.
                if (m_mpb.isMissingCollectionInformation() ||
                    m_mpb.isMissingJobInformation())
                {
                    // Checked only when something is missing; if it throws, nothing is retrieved
                    // and the error is shown over this panel.
                    DBU_PerfMonitorTools.verifyUserCanWorkWithData(m_monitor, m_env);
                }

                // We only try the retrieval for information items which we
                // are missing.
                if (m_mpb.isMissingCollectionInformation())
                {
                    // Retrieve collection period data file information.
                    bSetCollectionPeriodInfo = DBU_PerfMonitorTools.retrieveCollectionPeriodInfoFromDataFile(m_monitor, 0, m_env);
                }

                if (m_mpb.isMissingJobInformation())
                {
                    // The job info is missing.  Retry obtaining it now.
                    bSetJobInfo = DBU_PerfMonitorTools.retrieveJobsFromDataFile(m_monitor, 0, m_env);
                }
                // Update the control file with all recently obtained information.
                DBU_PerfMonitorTools.updateControlFileRecord(m_monitor, m_env,
                                                             bSetCollectionPeriodInfo,
                                                             bSetJobInfo,
                                                             false, false);
                // Update bean and display for anything retrieved.
                if (bSetCollectionPeriodInfo)
                {
                    // The rebuild recomputes this flag from the collection periods, so it can
                    // become true again if a period still shows as unknown.
                    m_mpb.setMissingCollectionInformation(false);
                    m_mpb.initializeCollectedDataTree();
                }

                if (bSetJobInfo)
                {
                    // initializeJobInfo sets the flag back to true when a saved monitor still has
                    // no jobs, so a retrieval that found nothing leaves the unknown label in
                    // place.
                    m_mpb.setMissingJobInformation(false);
                    m_mpb.initializeJobInfo();
                }

                // Visibility is recomputed first so the refreshed elements appear under their new
                // state.
                if (bSetCollectionPeriodInfo ||
                    bSetJobInfo)
                {
                    // Update the content in the tree/grid and its state.
                    initializeControls();
                    m_utm.refreshElement("COLLECTED_DATA");
                    m_utm.refreshElement("JOBS_MONITORED");
                }
            }
            catch (Exception e)
            {
                (new DBU_TaskMessage(e, m_env, m_utm)).display();
            }
        }
    }

//--------------------
// Copyright.
//--------------------
    private static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
    }

}
