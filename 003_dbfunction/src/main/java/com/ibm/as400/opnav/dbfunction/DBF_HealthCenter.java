package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.User;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Job;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.registry.RegistryException;
import com.ibm.registry.RegistryNode;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.TreeTableNodeDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Drives the database health center panel with its overview, size, design, environmental and
 * activity tabs. It handles the panel's buttons, radio groups and context menu, and keeps tab
 * filters, thresholds and history file choices in the registry between sessions.
 */
public class DBF_HealthCenter
implements TaskActionListener, TaskSelectionListener
{

    private final String        m_mainDialogName                    = "DBF_HealthCenter_Main";//$NON-NLS-1$
    private final String        m_changePreferncesDialogName        = "DBF_HealthCenter_Limits_Preferences";//$NON-NLS-1$
    private final String        m_changeStatusThresholdDialogName   = "DBF_HealthCenter_Change_Status_Threshold";//$NON-NLS-1$
    private final String        m_changeStatusThresholdDialogActivityTabName = "DBF_HealthCenter_Change_Status_Threshold_Activity_Tab";//$NON-NLS-1$
    private DBU_Environment     m_env                               = null;
    private UserTaskManager     m_inputUTM                          = null;
    private UserTaskManager     m_changePrefrencesUTM               = null;
    private UserTaskManager     m_changeStatusThresholdUTM          = null;
    private UserTaskManager     m_utmOfInvoker                      = null;
    /**
     * When true, the panel is owned by the invoking UTM. Otherwise it runs under the environment's
     * user context.
     */
    private boolean             m_bModal                            = false;
    private DBF_HealthCenterBean m_hcb                              =null;
    /**
     * Each retrieve flag means the tab's shown data no longer matches its settings. A successful
     * refresh clears it, and the dialogs and history choosers set it.
     */
    private boolean             m_bNeedToRetrieveOverview           = true;
    private boolean             m_bNeedToRetrieveSizeLimits         = false;
    private boolean             m_bNeedToRetrieveDesignLimits       = false;
    /**
     * This starts true so the first activation of the environmental tab loads its data.
     */
    private boolean             m_bNeedToRetrieveEnvironmentalLimits = true;
    private boolean             m_bNeedToRetrieveActivity           = false;
    /**
     * This holds the name of the tab that opened the preference or threshold dialog. It is set
     * before the dialog is invoked and read by the OK and Cancel handlers.
     */
    private String              m_swhichDialogPreferences           = "";//$NON-NLS-1$
    /**
     * The registry node for this system and database, obtained in retrievePreferences.
     */
    private RegistryNode        m_historyPreference                 = null;


    // Constants
    private static final int    SAVE                = 0;
    private static final int    VIEW                = 1;
    /**
     * These defaults apply to size, design and environmental thresholds when nothing is saved.
     * Activity thresholds default to 0 instead.
     */
    private static final double APPROACHING_LIMIT_DEFAULT = 90.00;
    private static final double CRITICAL_LIMIT_DEFAULT = 95.00;
    /**
     * The default count of objects shown per limit when no count preference is saved.
     */
    private final String OBJECT_LIMIT_DEFAULT          = "10";//$NON-NLS-1$
    // Actions
    private static final String SHOW_CURRENT_SQL_ACTION = "ContextMenu_ShowSQLforJob";//$NON-NLS-1$
    private static final String START_SQL_PERFORMANCE_MONITOR_ACTION = "ContextMenu_ShowStartPM";//$NON-NLS-1$
    private static final String WORK_WITH_JOB          = "ContextMenu_WorkwithJob";//$NON-NLS-1$
    private static final String SHOW_SQL_PLAN_CACHE     = "ContextMenu_ShowSQLPlanCache";//$NON-NLS-1$
    // Registry values
    private final String HISTORY_REGISTRY_NODE = "DataBase/HealthCenter/Preferences";//$NON-NLS-1$
    private final String OVERVIEW_LAST_HISTORY_SCHEMA_PREFERENCE          = "Overview Last History Schema";//$NON-NLS-1$
    private final String OVERVIEW_LAST_HISTORY_TABLE_PREFERENCE           = "Overview Last History Table";//$NON-NLS-1$
    private final String DESIGN_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE      = "Design Limit Last History Schema";//$NON-NLS-1$
    private final String DESIGN_LIMIT_LAST_HISTORY_TABLE_PREFERENCE       = "Design Limit Last History Table name";//$NON-NLS-1$
    private final String SIZE_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE        = "Size Limit Last History Schema";//$NON-NLS-1$
    private final String SIZE_LIMIT_LAST_HISTORY_TABLE_PREFERENCE         = "Size Limit Last History Table name";//$NON-NLS-1$
    private final String ENVIRONMENTAL_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE = "Environmental Limit Last History Schema";//$NON-NLS-1$
    private final String ENVIRONMENTAL_LIMIT_LAST_HISTORY_TABLE_PREFERENCE = "Environmental Limit Last History Table name";//$NON-NLS-1$
    private final String ACTIVITY_LAST_HISTORY_SCHEMA_PREFERENCE          = "Activity Last History Schema";//$NON-NLS-1$
    private final String ACTIVITY_LAST_HISTORY_TABLE_PREFERENCE           = "Activity Last History Table name";//$NON-NLS-1$
    private final String SIZE_LIMIT_APPROACHING_LIMIT_THRESHOLD           = "Size Limit Approaching Limit Threshold";//$NON-NLS-1$
    private final String DESIGN_LIMIT_APPROACHING_LIMIT_THRESHOLD         = "Design Limit Approaching Limit Threshold";//$NON-NLS-1$
    private final String ENVIRONMENTAL_LIMIT_APPROACHING_LIMIT_THRESHOLD   = "Environmental Limit Approaching Limit Threshold";//$NON-NLS-1$
    private final String ACTIVITY_APPROACHING_LIMIT_THRESHOLD              = "Activity Approaching Limit Threshold";//$NON-NLS-1$
    private final String SIZE_LIMIT_CRITICAL_LIMIT_THRESHOLD               = "Size Limit Critical Limit Threshold";//$NON-NLS-1$
    private final String DESIGN_LIMIT_CRITICAL_LIMIT_THRESHOLD             = "Design Limit Critical Limit Threshold";//$NON-NLS-1$
    private final String ENVIRONMENTAL_LIMIT_CRITICAL_LIMIT_THRESHOLD       = "Environmental Limit Critical Limit Threshold";//$NON-NLS-1$
    private final String ACTIVITY_CRITICAL_LIMIT_THRESHOLD                 = "Activity Critical Limit Threshold";//$NON-NLS-1$
    private final String OVERVIEW_SCHEMA_PREFERENCE                       = "OverviewSchema";//$NON-NLS-1$
    private final String SIZE_LIMIT_NUMBER_OF_OBJECTS_PREFERENCE          = "SizeLimitNumberOfObjects";//$NON-NLS-1$
    private final String DESIGN_LIMIT_NUMBER_OF_OBJECTS_PREFERENCE        = "DesignLimitNumberOfObjects";//$NON-NLS-1$
    private final String ACTIVITY_NUMBER_OF_OBJECTS_PREFERENCE            = "ActivityNumberOfObjects";//$NON-NLS-1$
    private final String DESIGN_LIMIT_SCHEMA_PREFERENCE                   = "DesignLimitSchema";//$NON-NLS-1$
    private final String SIZE_LIMIT_SCHEMA_PREFERENCE                     = "SizeLimitSchema";//$NON-NLS-1$
    private final String ACTIVITY_SCHEMA_PREFERENCE                       = "ActivitySchema";//$NON-NLS-1$
    private final String DESIGN_LIMIT_OBECT_PREFERENCE                    = "DesignLimitObject";//$NON-NLS-1$
    private final String SIZE_LIMIT_OBECT_PREFERENCE                      = "SizeLimitObject";//$NON-NLS-1$
    private final String ACTIVITY_OBJECT_PREFERENCE                       = "ActivityObject";//$NON-NLS-1$

    /**
     * These request codes go first in every archive call and pick between appending to an existing
     * file and creating a new one.
     */
    private final String REQUEST_SAVE_TO_EXITING_HISTORY_FILE = "2";//$NON-NLS-1$
    private final String REQUEST_SAVE_TO_NEW_HISTORY_FILE     = "3";//$NON-NLS-1$
    private final String ALL_SCHEMAS                          = "%";//$NON-NLS-1$
    private final String ALL_OBJECTS                          = "%";//$NON-NLS-1$
    /**
     * This equals Integer.MAX_VALUE, 2147483647. It is passed as a count so an archive is not cut
     * short.
     */
    private final String MAX_OBJECTS_PER_LIMIT                = "2147483647";//$NON-NLS-1$
    private final String MAX_LIMITS                           = "2147483647";//$NON-NLS-1$
    private final String SAVE_FROM_CURRENT_VALUES             = "2";//$NON-NLS-1$
    /**
     * Set by selectionChanged from the selected environmental tree node and used by the job
     * context menu actions.
     */
    private DBU_Job                 m_dbjob    = null;
    private String                  m_sSelectedJobsUser = "";//$NON-NLS-1$


    // Public methods
    public DBF_HealthCenter(DBU_Environment env, UserTaskManager utmOfInvoker, boolean bModal)
    {
        m_env = env;
        m_utmOfInvoker = utmOfInvoker;
        m_bModal = bModal;
        m_hcb = new DBF_HealthCenterBean();
    }

    public void show()
    {
        DBF_WaitMessage        oWaitMsg = null;

        // The wait message is skipped when the console requires UI neutral code.
        if (!m_env.doesConsoleRequireUINeutralCode()) oWaitMsg = new DBF_WaitMessage(m_env, m_utmOfInvoker, m_env.getString("ANALYZING_HEALTH_CENTER_DATA"));//$NON-NLS-1$

        try
        {
            if (oWaitMsg!=null)oWaitMsg.show();

            Properties auxStyle = null;
            auxStyle = new Properties();
            // Each key is "@" followed by a panel element, and each value gives its layout in the
            // framework's style syntax.
            auxStyle.put("@DBF_HealthCenter_EnvironmentalLimits_Tab.Group2","ANCHOR:EAST;ROWS:1;FILL:HORIZONTAL;CELL:1,0;HELPGEN:FALSE;COLUMNS:2;");//$NON-NLS-1$//$NON-NLS-2$
            auxStyle.put("@DBF_HealthCenter_SizeLimits_Tab.Overview.CAPTION","FILL:HORIZONTAL;CELL:0,1;");//$NON-NLS-1$//$NON-NLS-2$
            auxStyle.put("@DBF_HealthCenter_DesignLimits_Tab.Overview.CAPTION","FILL:HORIZONTAL;CELL:0,1;");//$NON-NLS-1$//$NON-NLS-2$
            auxStyle.put("@DBF_HealthCenter_EnvironmentalLimits_Tab.Overview.CAPTION","FILL:HORIZONTAL;INSETTOP:5;CELL:0,0;");//$NON-NLS-1$//$NON-NLS-2$
            auxStyle.put("@DBF_HealthCenter_Activity_Tab.Overview.CAPTION","FILL:HORIZONTAL;CELL:0,1;");//$NON-NLS-1$//$NON-NLS-2$

            // Determine if we're creating a USER task or a Data Bean : BEGIN
            //
            // Modal: owned by the invoking UTM
            if (m_bModal)
            {
                // The main panel shares the single health center bean with the preference and
                // threshold dialogs, which are built on the same bean later.
                m_inputUTM = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", //$NON-NLS-1$
                                                 auxStyle,
                                                 m_mainDialogName,
                                                 // Beans,
                                                 new DataBean[] { m_hcb },
                                                 // helpId
                                                 null,
                                                 // invoking UTM
                                                 m_utmOfInvoker);
            }
            else // We are going to use the user context of the application ...
            {
                m_inputUTM = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", // Base name //$NON-NLS-1$
                                                 auxStyle,
                                                 m_mainDialogName,
                                                 new DataBean[] { m_hcb },  //DataBean[] containing one or more data beans
                                                 null,                      //HelpID, if needed
                                                 m_env.getUserContext());
            }

            // Determine if we're creating a USER task or a Data Bean : END
            String sToday = null;
            sToday=MessageFormat.format(m_env.getString("PANEL_TITLE_HEALTH_CENTER"), //$NON-NLS-1$
                                        new Object[] {m_env.getSystemAndDatabaseNameForTitle()});
            m_inputUTM.setCaptionText( "DBF_HealthCenter_Main", sToday);//$NON-NLS-1$
            m_inputUTM.setCaptionImageSrc( "DBF_HealthCenter_Main", "com/ibm/as400/opnav/dbutil/databasehealthcenter16.gif");//$NON-NLS-1$//$NON-NLS-2$
            m_hcb.setUTM(m_inputUTM);
            m_hcb.setEnvironment(m_env);
            // The bean gets its UTM and environment before initializeDataBeans. Preferences are
            // read right after, ahead of the first overview retrieval.
            m_inputUTM.initializeDataBeans();

            // Retrieve history preferences from Preferences node
            retrievePreferences();

            // Issue requests to populate output data from the registry info
            m_hcb.retrieveOutputDataForOverview();
            m_inputUTM.setCaptionText( "DBF_HealthCenter_Overview_Tab.Overview", MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"),new Object[] {m_env.getString("METRIC"), m_hcb.getOverviewCollectionTimestamp()}));//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
            // The overview has just been loaded, so the preference dialog does not trigger a
            // second retrieval unless its OK is pressed.
            m_bNeedToRetrieveOverview = false;

            // Add listeners
            m_inputUTM.addCommitListener(this);
            m_inputUTM.addCancelListener( this);
            m_inputUTM.addTaskActionListener( this);
            // Selection events are requested for the three radio groups and the environmental
            // tree. selectionChanged handles exactly these element names.
            m_inputUTM.addTaskSelectionListener(this, "DBF_HealthCenter_SizeLimits_Tab.SizeSettingsGroup");//$NON-NLS-1$
            m_inputUTM.addTaskSelectionListener(this, "DBF_HealthCenter_DesignLimits_Tab.DesignSettingsGroup");//$NON-NLS-1$
            m_inputUTM.addTaskSelectionListener(this, "DBF_HealthCenter_Activity_Tab.ActivitySettingsGroup");//$NON-NLS-1$
            m_inputUTM.addTaskSelectionListener(this, "DBF_HealthCenter_EnvironmentalLimits_Tab.Overview");//$NON-NLS-1$
            // default radio button selections
            m_hcb.setSizeSettingsGroupSelection(new String[]{"DBF_HealthCenter_SizeLimits_Tab.FilterRadioButton"});//$NON-NLS-1$
            m_hcb.setDesignSettingsGroupSelection(new String[]{"DBF_HealthCenter_DesignLimits_Tab.FilterRadioButton"});//$NON-NLS-1$
            m_hcb.setActivitySettingsGroupSelection(new String[]{"DBF_HealthCenter_Activity_Tab.FilterRadioButton"});//$NON-NLS-1$

            // Disable save buttons for now
            m_inputUTM.setEnabled("DBF_HealthCenter_DesignLimits_Tab.SAVE_BTN",false); //$NON-NLS-1$
            // The Save and threshold buttons stay disabled until a refresh of their tab retrieves
            // data successfully.
            m_inputUTM.setEnabled("DBF_HealthCenter_SizeLimits_Tab.SAVE_BTN",false); //$NON-NLS-1$
            m_inputUTM.setEnabled("DBF_HealthCenter_EnvironmentalLimits_Tab.SAVE_BTN",false); //$NON-NLS-1$
            m_inputUTM.setEnabled("DBF_HealthCenter_Activity_Tab.SAVE_BTN",false); //$NON-NLS-1$
            // Disable change status threshold buttons for now
            m_inputUTM.setEnabled("DBF_HealthCenter_DesignLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN",false); //$NON-NLS-1$
            m_inputUTM.setEnabled("DBF_HealthCenter_SizeLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN",false); //$NON-NLS-1$
            m_inputUTM.setEnabled("DBF_HealthCenter_EnvironmentalLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN",false); //$NON-NLS-1$
            m_inputUTM.setEnabled("DBF_HealthCenter_Activity_Tab.CHANGE_STATUS_THRESHOLD_BTN",false); //$NON-NLS-1$

            // The environmental and activity tabs are hidden on releases before V6R1M0.
            if (!m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
            {
                m_inputUTM.setShown("DBF_HealthCenter_EnvironmentalLimits_Tab", false); //$NON-NLS-1$
                m_inputUTM.setShown("DBF_HealthCenter_Activity_Tab", false); //$NON-NLS-1$
            }
            // The design advice tab is always hidden.
            m_inputUTM.setShown("DBF_HealthCenter_Design_Advice_Tab", false); //$NON-NLS-1$
            initializeActionsMenu();
            m_hcb.load();
            // The wait message is removed before invoke, so it is gone by the time the panel is
            // shown.
            if (oWaitMsg!=null) oWaitMsg.destroy();

            // View the panel
            m_inputUTM.invoke();
        }// try
        catch (Exception e)
        {
            if (oWaitMsg != null) oWaitMsg.destroy();

            // Errors while building the panel are reported against the invoker's UTM, because the
            // panel itself may not exist yet.
            new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
        }
    }

    /*
     * TaskActionListener listeners
     */
    public void actionPerformed(TaskActionEvent e)
    {
        String sAction = e.getActionCommand();

        //
        // Processing for OK and Cancel actions
        //
        if (sAction.equals("COMPLETE"))//$NON-NLS-1$
        {
            // The preference and threshold dialogs point the bean at their own UTM. Every
            // completion or cancel therefore points it back at the main one first.
            m_hcb.setUTM(m_inputUTM);
            // COMPLETE and CANCEL arrive from the main panel and from both dialogs, because this
            // object listens on all three. The element name tells them apart, and
            // m_swhichDialogPreferences says which tab opened the dialog.
            if (e.getElementName().equals("CHANGE_LIMIT_OK_BTN")) //$NON-NLS-1$
            {
                // Now update our beans and refresh them with new schema & object names for the tab
                if (m_swhichDialogPreferences.equals("DBF_HealthCenter_Overview_Tab")) //$NON-NLS-1$
                {
                    m_hcb.setOverviewSchemaName(m_hcb.getChangeSchemaComboBox());
                    m_inputUTM.refreshElement("DBF_HealthCenter_Overview_Tab.OverviewSchemaName"); //$NON-NLS-1$
                    // Need to retrieve now since preferences were saved
                    m_bNeedToRetrieveOverview = true;
                }
                else if (m_swhichDialogPreferences.equals("DBF_HealthCenter_SizeLimits_Tab")) //$NON-NLS-1$
                {
                    m_hcb.setSizeLimitSchemaName(m_hcb.getChangeSchemaComboBox());
                    m_hcb.setSizeLimitObjectName(m_hcb.getChangeObjectComboBox());
                    // The count from the dialog is truncated toward zero and turned back into a
                    // whole-number string. For example, 15.0 becomes "15".
                    m_hcb.setSizeLimitNumberOfObjects(new Long(new Double(m_hcb.getNumberOfObjectsForLimit()).longValue()).toString());
                    m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.SizeLimitSchemaName"); //$NON-NLS-1$
                    m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.SizeLimitObjectName"); //$NON-NLS-1$
                    m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.SizeLimitNumberOfObjects"); //$NON-NLS-1$
                    // Need to retrieve now since preferences were saved
                    m_bNeedToRetrieveSizeLimits = true;
                }
                else if (m_swhichDialogPreferences.equals("DBF_HealthCenter_DesignLimits_Tab")) //$NON-NLS-1$
                {
                    m_hcb.setDesignLimitSchemaName(m_hcb.getChangeSchemaComboBox());
                    m_hcb.setDesignLimitObjectName(m_hcb.getChangeObjectComboBox());
                    m_hcb.setDesignLimitNumberOfObjects(new Long(new Double(m_hcb.getNumberOfObjectsForLimit()).longValue()).toString());
                    m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.DesignLimitSchemaName"); //$NON-NLS-1$
                    m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.DesignLimitObjectName"); //$NON-NLS-1$
                    m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.DesignLimitNumberOfObjects"); //$NON-NLS-1$
                    // Need to retrieve now since preferences were saved
                    m_bNeedToRetrieveDesignLimits = true;
                }
                else if (m_swhichDialogPreferences.equals("DBF_HealthCenter_Activity_Tab")) //$NON-NLS-1$
                {
                    m_hcb.setActivitySchemaName(m_hcb.getChangeSchemaComboBox());
                    m_hcb.setActivityObjectName(m_hcb.getChangeObjectComboBox());
                    m_hcb.setActivityNumberOfObjects(new Long(new Double(m_hcb.getNumberOfObjectsForLimit()).longValue()).toString());
                    m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.ActivitySchemaName"); //$NON-NLS-1$
                    m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.ActivityObjectName"); //$NON-NLS-1$
                    m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.ActivityNumberOfObjects"); //$NON-NLS-1$
                    // Need to retrieve now since preferences were saved
                    m_bNeedToRetrieveActivity = true;
                }

                // Commit preferences
                savePreferences();
            }
            // Clicked OK on status threshold dialog
            else if (e.getElementName().equals("CHANGE_STATUS_THRESHOLD_OK_BTN"))
            {
                if (m_swhichDialogPreferences.equals("DBF_HealthCenter_SizeLimits_Tab")) //$NON-NLS-1$
                {
                    // The edited thresholds are copied back to the size tab and then saved to
                    // the registry below. The flag forces the next refresh to apply them.
                    m_hcb.setApproachingLimitStatusThresholdSizeLimit(m_hcb.getApproachingLimitStatusThreshold());
                    m_hcb.setCriticalStatusThresholdSizeLimit(m_hcb.getCriticalStatusThreshold());

                    // Since threshold has changed, we need to invalidate last retrieval of current limit so the beans
                    // will refresh brought out values into 2nd level beans
                    m_bNeedToRetrieveSizeLimits = true;
                }
                else if (m_swhichDialogPreferences.equals("DBF_HealthCenter_DesignLimits_Tab")) //$NON-NLS-1$
                {
                    m_hcb.setApproachingLimitStatusThresholdDesignLimit(m_hcb.getApproachingLimitStatusThreshold());
                    m_hcb.setCriticalStatusThresholdDesignLimit(m_hcb.getCriticalStatusThreshold());

                    // Since threshold has changed, we need to invalidate last retrieval of current limit so the beans
                    // will refresh brought out values into 2nd level beans
                    m_bNeedToRetrieveDesignLimits = true;
                }
                else if (m_swhichDialogPreferences.equals("DBF_HealthCenter_EnvironmentalLimits_Tab")) //$NON-NLS-1$
                {
                    m_hcb.setApproachingLimitStatusThresholdEnvironmentalLimit(m_hcb.getApproachingLimitStatusThreshold());
                    m_hcb.setCriticalStatusThresholdEnvironmentalLimit(m_hcb.getCriticalStatusThreshold());

                    // Since threshold has changed, we need to invalidate last retrieval of current limit so the beans
                    // will refresh brought out values into 2nd level beans
                    m_bNeedToRetrieveEnvironmentalLimits = true;
                }
                else if (m_swhichDialogPreferences.equals("DBF_HealthCenter_Activity_Tab")) //$NON-NLS-1$
                {
                    m_hcb.setApproachingLimitStatusThresholdActivity(m_hcb.getApproachingLimitStatusThresholdActivityTab());
                    m_hcb.setCriticalStatusThresholdActivity(m_hcb.getCriticalStatusThresholdActivityTab());

                    // Since threshold has changed, we need to invalidate last retrieval of current limit so the beans
                    // will refresh brought out values into 2nd level beans
                    m_bNeedToRetrieveActivity = true;
                }

                // Commit values
                savePreferences();
            }
        }
        // Cancel has been invoked
        else if (sAction.equals("CANCEL"))//$NON-NLS-1$
        {
            m_hcb.setUTM(m_inputUTM);

            // Close button has been selected
            if (e.getElementName().equals("CLOSE_BTN")) //$NON-NLS-1$
            {
                // Need to commit preferences in any case when close is invoked
                savePreferences();
            }
            // Status threshold dialog has been cancelled
            else if (e.getElementName().equals("CHANGE_STATUS_THRESHOLD_CANCEL_BTN")) //$NON-NLS-1$
            {
                // Need to re-establish previous settings
                if (m_swhichDialogPreferences.equals("DBF_HealthCenter_SizeLimits_Tab")) //$NON-NLS-1$
                {
                    // This puts back the tab's stored thresholds, so edits made in the cancelled
                    // dialog are dropped.
                    m_hcb.setApproachingLimitStatusThreshold(m_hcb.getApproachingLimitStatusThresholdSizeLimit());
                    m_hcb.setCriticalStatusThreshold(m_hcb.getCriticalStatusThresholdSizeLimit());
                }
                else if (m_swhichDialogPreferences.equals("DBF_HealthCenter_DesignLimits_Tab")) //$NON-NLS-1$
                {
                    m_hcb.setApproachingLimitStatusThreshold(m_hcb.getApproachingLimitStatusThresholdDesignLimit());
                    m_hcb.setCriticalStatusThreshold(m_hcb.getCriticalStatusThresholdDesignLimit());
                }
                else if (m_swhichDialogPreferences.equals("DBF_HealthCenter_EnvironmentalLimits_Tab")) //$NON-NLS-1$
                {
                    m_hcb.setApproachingLimitStatusThreshold(m_hcb.getApproachingLimitStatusThresholdEnvironmentalLimit());
                    m_hcb.setCriticalStatusThreshold(m_hcb.getCriticalStatusThresholdEnvironmentalLimit());
                }
                else if (m_swhichDialogPreferences.equals("DBF_HealthCenter_Activity_Tab")) //$NON-NLS-1$
                {
                    m_hcb.setApproachingLimitStatusThresholdActivityTab(m_hcb.getApproachingLimitStatusThresholdActivity());
                    m_hcb.setCriticalStatusThresholdActivityTab(m_hcb.getCriticalStatusThresholdActivity());
                }

                // No saves or refreshes necessary
            }

        }
        else if (sAction.equals("DBF_HealthCenter_Overview_Tab.REFRESH_BTN"))//$NON-NLS-1$
        {
            refreshOverviewTab();
        }
        else if (sAction.equals("DBF_HealthCenter_SizeLimits_Tab.REFRESH_BTN"))//$NON-NLS-1$
        {
            // Refresh uses the first element of the current radio group selection, which is either
            // the filter button or the history button.
            refreshSizeLimitsTab(m_hcb.getSizeSettingsGroupSelection()[0]);
        }
        else if (sAction.equals("DBF_HealthCenter_DesignLimits_Tab.REFRESH_BTN"))//$NON-NLS-1$
        {
            refreshDesignLimitsTab(m_hcb.getDesignSettingsGroupSelection()[0]);
        }
        else if (sAction.equals("DBF_HealthCenter_EnvironmentalLimits_Tab.REFRESH_BTN"))//$NON-NLS-1$
        {
            // Force to refresh when recomputed
            m_bNeedToRetrieveEnvironmentalLimits = true;

            // Retrieve again
            refreshEnvironmentalLimitsTab();
        }
        else if (sAction.equals("DBF_HealthCenter_Activity_Tab.REFRESH_BTN"))//$NON-NLS-1$
        {
            // Retrieve again
            refreshActivityTab(m_hcb.getActivitySettingsGroupSelection()[0]);
        }
        else if (sAction.equals("DBF_HealthCenter_SizeLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN"))//$NON-NLS-1$
        {
            m_swhichDialogPreferences ="DBF_HealthCenter_SizeLimits_Tab"; //$NON-NLS-1$
            // The threshold dialog edits the shared approaching and critical fields. The tab's own
            // values are copied into them first. OK copies them back and Cancel restores them from
            // the tab's values.
            m_hcb.setApproachingLimitStatusThreshold(m_hcb.getApproachingLimitStatusThresholdSizeLimit());
            m_hcb.setCriticalStatusThreshold(m_hcb.getCriticalStatusThresholdSizeLimit());
            // The flag check below reads the flag set by the OK handler for the threshold dialog.
            // Cancel leaves the flag unchanged, so no retrieval follows.
            changeStatusThresholdDialog(m_changeStatusThresholdDialogName);

            // If threshold has been changed from before, retrieve again
            if (m_bNeedToRetrieveSizeLimits) refreshSizeLimitsTab(m_hcb.getSizeSettingsGroupSelection()[0]);
        }
        else if (sAction.equals("DBF_HealthCenter_DesignLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN"))//$NON-NLS-1$
        {
            m_swhichDialogPreferences ="DBF_HealthCenter_DesignLimits_Tab"; //$NON-NLS-1$
            m_hcb.setApproachingLimitStatusThreshold(m_hcb.getApproachingLimitStatusThresholdDesignLimit());
            m_hcb.setCriticalStatusThreshold(m_hcb.getCriticalStatusThresholdDesignLimit());
            changeStatusThresholdDialog(m_changeStatusThresholdDialogName);

            // If threshold has been changed from before, retrieve again
            if (m_bNeedToRetrieveDesignLimits) refreshDesignLimitsTab(m_hcb.getDesignSettingsGroupSelection()[0]);
        }
        else if (sAction.equals("DBF_HealthCenter_EnvironmentalLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN"))//$NON-NLS-1$
        {
            m_swhichDialogPreferences ="DBF_HealthCenter_EnvironmentalLimits_Tab"; //$NON-NLS-1$
            m_hcb.setApproachingLimitStatusThreshold(m_hcb.getApproachingLimitStatusThresholdEnvironmentalLimit());
            m_hcb.setCriticalStatusThreshold(m_hcb.getCriticalStatusThresholdEnvironmentalLimit());
            changeStatusThresholdDialog(m_changeStatusThresholdDialogName);

            // If threshold has been changed from before, retrieve again
            if (m_bNeedToRetrieveEnvironmentalLimits) refreshEnvironmentalLimitsTab();
        }
        else if (sAction.equals("DBF_HealthCenter_Activity_Tab.CHANGE_STATUS_THRESHOLD_BTN"))//$NON-NLS-1$
        {
            m_swhichDialogPreferences ="DBF_HealthCenter_Activity_Tab"; //$NON-NLS-1$
            // The Activity tab uses its own threshold fields and its own dialog, because its
            // thresholds are Long rather than Double.
            m_hcb.setApproachingLimitStatusThresholdActivityTab(m_hcb.getApproachingLimitStatusThresholdActivity());
            m_hcb.setCriticalStatusThresholdActivityTab(m_hcb.getCriticalStatusThresholdActivity());
            changeStatusThresholdDialog(m_changeStatusThresholdDialogActivityTabName);

            // If threshold has been changed from before, retrieve again
            if (m_bNeedToRetrieveActivity) refreshActivityTab(m_hcb.getActivitySettingsGroupSelection()[0]);
        }
        else if (sAction.equals("DBF_HealthCenter_Overview_Tab.PREFERENCES_BTN"))//$NON-NLS-1$
        {
            // Retrieve new overview data if preferences have changed
            m_swhichDialogPreferences = "DBF_HealthCenter_Overview_Tab"; //$NON-NLS-1$
            // The overview has no object filter, so a null object name hides the object and count
            // fields. The count passed in is 0.
            changePreferenceDialog(m_hcb.getOverviewSchemaName(), null, 0);
            if (m_bNeedToRetrieveOverview)
            {
                m_inputUTM.setEnabled("DBF_HealthCenter_Overview_Tab.REFRESH_BTN", true);
                m_inputUTM.refreshElement("DBF_HealthCenter_Overview_Tab.REFRESH_BTN");//$NON-NLS-1$
                refreshOverviewTab();
            }
        }
        else if (sAction.equals("DBF_HealthCenter_SizeLimits_Tab.PREFERENCES_BTN"))//$NON-NLS-1$
        {
            m_swhichDialogPreferences ="DBF_HealthCenter_SizeLimits_Tab";//$NON-NLS-1$

            // Get the currently selected group at this point
            String sGroup = m_hcb.getSizeSettingsGroupSelection()[0];

            // Initialize preferences with appropriate registry information depending on group
            // If it's the filter group, then retrieve registry values for view
            if (sGroup.equals("DBF_HealthCenter_SizeLimits_Tab.FilterRadioButton"))//$NON-NLS-1$
            {
                // In filter mode, the preference dialog starts from the tab's current schema,
                // object and count. The retrieve flag is set only by that dialog's OK handler.
                changePreferenceDialog(m_hcb.getSizeLimitSchemaName(),
                                       m_hcb.getSizeLimitObjectName(),
                                       new Double(m_hcb.getSizeLimitNumberOfObjects()));
            }
            else // Let the user pick the history file to view from
            {

                // In history mode, the user picks a history file instead. The remembered schema
                // and table are the initial choice, and LIMIT_ID is the join column.
                DBF_HistoryFileChooser oSelectHistoryPanel =
                    new DBF_HistoryFileChooser(m_env,
                                               m_inputUTM,
                                               2,
                                               m_hcb.getSizeLimitLastHistoryNameSchema(),
                                               m_hcb.getSizeLimitLastHistoryNameTable(),
                                               null, "LIMIT_ID");  //$NON-NLS-1$

                oSelectHistoryPanel.show();

                // User has not cancelled panel
                if (oSelectHistoryPanel.didUserClickOK())
                {

                    // Set selected history file into pane.
                    m_hcb.setSizeLimitLastHistoryName(oSelectHistoryPanel.getSchema()+m_env.getSeparator()+oSelectHistoryPanel.getTableName());
                    m_hcb.setSizeLimitLastHistoryNameSchema(oSelectHistoryPanel.getSchema());
                    m_hcb.setSizeLimitLastHistoryNameTable(oSelectHistoryPanel.getTableName());

                    // Refresh pane
                    m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.SizeLimitLastHistoryName");//$NON-NLS-1$
                    m_bNeedToRetrieveSizeLimits = true;
                }
                else m_bNeedToRetrieveSizeLimits = false;

            }

            // Retrieve again when new settings were chosen
            if (m_bNeedToRetrieveSizeLimits)
            {
                // Refresh is enabled here because selectionChanged may have disabled it while no
                // history file was known.
                m_inputUTM.setEnabled("DBF_HealthCenter_SizeLimits_Tab.REFRESH_BTN", true);
                m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.REFRESH_BTN"); //$NON-NLS-1$
                refreshSizeLimitsTab(sGroup);
            }
        }
        else if (sAction.equals("DBF_HealthCenter_DesignLimits_Tab.PREFERENCES_BTN"))//$NON-NLS-1$
        {
            m_swhichDialogPreferences ="DBF_HealthCenter_DesignLimits_Tab";//$NON-NLS-1$

            // Get the currently selected group at this point
            String sGroup = m_hcb.getDesignSettingsGroupSelection()[0];

            // Initialize preferences with appropriate registry information depending on group
            // If it's the filter group, then retrieve registry values for view
            if (sGroup.equals("DBF_HealthCenter_DesignLimits_Tab.FilterRadioButton"))//$NON-NLS-1$
            {
                changePreferenceDialog(m_hcb.getDesignLimitSchemaName(),
                                       m_hcb.getDesignLimitObjectName(),
                                       new Double(m_hcb.getDesignLimitNumberOfObjects()));
            }
            else // Let the user pick the history file to view from
            {

                DBF_HistoryFileChooser oSelectHistoryPanel =
                    new DBF_HistoryFileChooser(m_env,
                                               m_inputUTM,
                                               2,
                                               m_hcb.getDesignLimitLastHistoryNameSchema(),
                                               m_hcb.getDesignLimitLastHistoryNameTable(),
                                               null, "LIMIT_ID");  //$NON-NLS-1$

                oSelectHistoryPanel.show();

                // User has not cancelled panel
                if (oSelectHistoryPanel.didUserClickOK())
                {

                    // Set selected history file into pane.
                    m_hcb.setDesignLimitLastHistoryName(oSelectHistoryPanel.getSchema()+m_env.getSeparator()+oSelectHistoryPanel.getTableName());
                    // Refresh pane
                    m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.DesignLimitLastHistoryName");//$NON-NLS-1$
                    m_hcb.setDesignLimitLastHistoryNameSchema(oSelectHistoryPanel.getSchema());
                    m_hcb.setDesignLimitLastHistoryNameTable(oSelectHistoryPanel.getTableName());
                    m_bNeedToRetrieveDesignLimits = true;
                }
                else m_bNeedToRetrieveDesignLimits = false;

            }

            // Retrieve again when new settings were chosen
            if (m_bNeedToRetrieveDesignLimits)
            {
                m_inputUTM.setEnabled("DBF_HealthCenter_DesignLimits_Tab.REFRESH_BTN", true);
                m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.REFRESH_BTN"); //$NON-NLS-1$
                refreshDesignLimitsTab(sGroup);
            }
        }
        else if (sAction.equals("DBF_HealthCenter_Activity_Tab.PREFERENCES_BTN"))//$NON-NLS-1$
        {
            m_swhichDialogPreferences ="DBF_HealthCenter_Activity_Tab";//$NON-NLS-1$

            // Get the currently selected group at this point
            String sGroup = m_hcb.getActivitySettingsGroupSelection()[0];

            // Initialize preferences with appropriate registry information depending on group
            // If it's the filter group, then retrieve registry values for view
            if (sGroup.equals("DBF_HealthCenter_Activity_Tab.FilterRadioButton"))//$NON-NLS-1$
            {
                changePreferenceDialog(m_hcb.getActivitySchemaName(),
                                       m_hcb.getActivityObjectName(),
                                       new Double(m_hcb.getActivityNumberOfObjects()));
            }
            else // Let the user pick the history file to view from
            {

                DBF_HistoryFileChooser oSelectHistoryPanel =
                    new DBF_HistoryFileChooser(m_env,
                                               m_inputUTM,
                                               2,
                                               m_hcb.getActivityLastHistoryNameSchema(),
                                               m_hcb.getActivityLastHistoryNameTable(),
                                               null, "ACTIVITY_ID");  //$NON-NLS-1$

                oSelectHistoryPanel.show();

                // User has not cancelled panel
                if (oSelectHistoryPanel.didUserClickOK())
                {
                    // Set selected history file into pane.
                    m_hcb.setActivityLastHistoryName(oSelectHistoryPanel.getSchema()+m_env.getSeparator()+oSelectHistoryPanel.getTableName());
                    m_hcb.setActivityLastHistoryNameSchema(oSelectHistoryPanel.getSchema());
                    m_hcb.setActivityLastHistoryNameTable(oSelectHistoryPanel.getTableName());
                    // Refresh pane
                    m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.ActivityLastHistoryName");//$NON-NLS-1$
                    m_bNeedToRetrieveActivity = true;
                }
                else m_bNeedToRetrieveActivity = false;

            }

            // Retrieve again when new settings were chosen
            if (m_bNeedToRetrieveActivity)
            {
                m_inputUTM.setEnabled("DBF_HealthCenter_Activity_Tab.REFRESH_BTN", true);
                m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.REFRESH_BTN"); //$NON-NLS-1$
                refreshActivityTab(sGroup);
            }          // if (m_bNeedToRetrieveActivity)
        }// DBF_HealthCenter_Activity_Tab.PREFERENCES_BTN
        else if (  sAction.equals("DBF_HealthCenter_Overview_Tab.SAVE_BTN") )//$NON-NLS-1$
        {
            // Save is a no-op if the user cancels the chooser or the archive call fails. The
            // button is disabled only after a successful archive.
            if ( processHistoryFileRequest (   m_env,
                                               m_inputUTM,
                                               SAVE,
                                               m_hcb.getOverviewLastHistoryNameSchema(),
                                               m_hcb.getOverviewLastHistoryNameTable(),
                                               e.getElementName()))
            {
                // Disable button now that saves have been done, enabled later when issuing refresh
                m_inputUTM.setEnabled("DBF_HealthCenter_Overview_Tab.SAVE_BTN", false);//$NON-NLS-1$
                // The next successful refresh of the tab enables the button again.
                m_inputUTM.refreshElement("DBF_HealthCenter_Overview_Tab.SAVE_BTN");//$NON-NLS-1$
            }
        }
        else if (   sAction.equals("DBF_HealthCenter_SizeLimits_Tab.SAVE_BTN") )//$NON-NLS-1$
        {
            if ( processHistoryFileRequest (   m_env,
                                               m_inputUTM,
                                               SAVE,
                                               m_hcb.getSizeLimitLastHistoryNameSchema(),
                                               m_hcb.getSizeLimitLastHistoryNameTable(),
                                               e.getElementName()))
            {

                // Disable button now that saves have been done, enabled later when issuing refresh
                m_inputUTM.setEnabled("DBF_HealthCenter_SizeLimits_Tab.SAVE_BTN", false);//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.SAVE_BTN");//$NON-NLS-1$
            }
        }
        else if (  sAction.equals("DBF_HealthCenter_DesignLimits_Tab.SAVE_BTN") )//$NON-NLS-1$
        {
            if ( processHistoryFileRequest (   m_env,
                                               m_inputUTM,
                                               SAVE,
                                               m_hcb.getDesignLimitLastHistoryNameSchema(),
                                               m_hcb.getDesignLimitLastHistoryNameTable(),
                                               e.getElementName()))
            {

                // Disable button now that saves have been done, enabled later when issuing refresh
                m_inputUTM.setEnabled("DBF_HealthCenter_DesignLimits_Tab.SAVE_BTN", false);//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.SAVE_BTN");//$NON-NLS-1$
            }
        }
        else if ( sAction.equals("DBF_HealthCenter_EnvironmentalLimits_Tab.SAVE_BTN"))//$NON-NLS-1$
        {
            if ( processHistoryFileRequest (   m_env,
                                               m_inputUTM,
                                               SAVE,
                                               m_hcb.getEnvironmentalLimitLastHistoryNameSchema(),
                                               m_hcb.getEnvironmentalLimitLastHistoryNameTable(),
                                               e.getElementName()))
            {

                // Disable button now that saves have been done, enabled later when issuing refresh
                m_inputUTM.setEnabled("DBF_HealthCenter_EnvironmentalLimits_Tab.SAVE_BTN", false);//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_EnvironmentalLimits_Tab.SAVE_BTN");//$NON-NLS-1$
            }
        }
        else if ( sAction.equals("DBF_HealthCenter_Activity_Tab.SAVE_BTN"))//$NON-NLS-1$
        {
            if ( processHistoryFileRequest (   m_env,
                                               m_inputUTM,
                                               SAVE,
                                               m_hcb.getActivityLastHistoryNameSchema(),
                                               m_hcb.getActivityLastHistoryNameTable(),
                                               e.getElementName()))
            {

                // Disable button now that saves have been done, enabled later when issuing refresh
                m_inputUTM.setEnabled("DBF_HealthCenter_Activity_Tab.SAVE_BTN", false);//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.SAVE_BTN");//$NON-NLS-1$
            }
        }
        else if ( sAction.equals("DBF_HealthCenter_Overview_Tab.VIEW_HISTORY_BTN"))//$NON-NLS-1$
        {
            if ( processHistoryFileRequest (   m_env,
                                               m_inputUTM,
                                               VIEW,
                                               m_hcb.getOverviewLastHistoryNameSchema(),
                                               m_hcb.getOverviewLastHistoryNameTable(),
                                               e.getElementName()))
            {

                // The schema and table read here are the ones processHistoryFileRequest has just
                // stored for the chosen file.
                DBF_HealthCenterHistory hcHistory = new DBF_HealthCenterHistory(m_env,
                                                                                m_inputUTM,
                                                                                false,
                                                                                m_env.getString("HEALTH_CENTER_OVERVIEW_HISTORY"), //$NON-NLS-1$
                                                                                m_hcb.getOverviewLastHistoryNameSchema(),
                                                                                m_hcb.getOverviewLastHistoryNameTable(),
                                                                                m_env.getString("METRIC"));  //$NON-NLS-1$
                hcHistory.show();
            }
        }
        else if ( sAction.equals("DBF_HealthCenter_SizeLimits_Tab.VIEW_HISTORY_BTN"))//$NON-NLS-1$
        {
            if ( processHistoryFileRequest (   m_env,
                                               m_inputUTM,
                                               VIEW,
                                               m_hcb.getSizeLimitLastHistoryNameSchema(),
                                               m_hcb.getSizeLimitLastHistoryNameTable(),
                                               e.getElementName()))
            {
                DBF_HealthCenterHistory hcHistory = new DBF_HealthCenterHistory(m_env,
                                                                                m_inputUTM,
                                                                                false,
                                                                                m_env.getString("HEALTH_CENTER_SIZE_LIMITS_HISTORY"), //$NON-NLS-1$
                                                                                m_hcb.getSizeLimitLastHistoryNameSchema(),
                                                                                m_hcb.getSizeLimitLastHistoryNameTable(),
                                                                                m_env.getString("SIZE_LIMIT"));  //$NON-NLS-1$
                hcHistory.show();
            }
        }
        else if ( sAction.equals("DBF_HealthCenter_DesignLimits_Tab.VIEW_HISTORY_BTN"))//$NON-NLS-1$
        {
            if ( processHistoryFileRequest (   m_env,
                                               m_inputUTM,
                                               VIEW,
                                               m_hcb.getDesignLimitLastHistoryNameSchema(),
                                               m_hcb.getDesignLimitLastHistoryNameTable(),
                                               e.getElementName()))
            {
                DBF_HealthCenterHistory hcHistory = new DBF_HealthCenterHistory(m_env,
                                                                                m_inputUTM,
                                                                                false,
                                                                                m_env.getString("HEALTH_CENTER_DESIGN_LIMITS_HISTORY"), //$NON-NLS-1$
                                                                                m_hcb.getDesignLimitLastHistoryNameSchema(),
                                                                                m_hcb.getDesignLimitLastHistoryNameTable(),
                                                                                m_env.getString("DESIGN_LIMIT"));  //$NON-NLS-1$
                hcHistory.show();
            }
        }
        else if ( sAction.equals("DBF_HealthCenter_EnvironmentalLimits_Tab.VIEW_HISTORY_BTN"))//$NON-NLS-1$
        {
            if ( processHistoryFileRequest (   m_env,
                                               m_inputUTM,
                                               VIEW,
                                               m_hcb.getEnvironmentalLimitLastHistoryNameSchema(),
                                               m_hcb.getEnvironmentalLimitLastHistoryNameTable(),
                                               e.getElementName()))
            {
                DBF_HealthCenterHistory hcHistory = new DBF_HealthCenterHistory(m_env,
                                                                                m_inputUTM,
                                                                                false,
                                                                                m_env.getString("HEALTH_CENTER_ENVIRONMENTAL_LIMITS_HISTORY"), //$NON-NLS-1$
                                                                                m_hcb.getEnvironmentalLimitLastHistoryNameSchema(),
                                                                                m_hcb.getEnvironmentalLimitLastHistoryNameTable(),
                                                                                m_env.getString("ENVIRONMENTAL_LIMIT"));  //$NON-NLS-1$
                hcHistory.show();
            }
        }
        else if ( sAction.equals("DBF_HealthCenter_Activity_Tab.VIEW_HISTORY_BTN"))//$NON-NLS-1$
        {
            if ( processHistoryFileRequest (   m_env,
                                               m_inputUTM,
                                               VIEW,
                                               m_hcb.getActivityLastHistoryNameSchema(),
                                               m_hcb.getActivityLastHistoryNameTable(),
                                               e.getElementName()))
            {
                DBF_HealthCenterHistory hcHistory = new DBF_HealthCenterHistory(m_env,
                                                                                m_inputUTM,
                                                                                false,
                                                                                m_env.getString("HEALTH_CENTER_ACTIVITY_HISTORY"), //$NON-NLS-1$
                                                                                m_hcb.getActivityLastHistoryNameSchema(),
                                                                                m_hcb.getActivityLastHistoryNameTable(),
                                                                                m_env.getString("HEALTH_CENTER_ACTIVITY"));  //$NON-NLS-1$
                hcHistory.show();
            }
        }
        else if (sAction.equals("ACTIVATED")) {//$NON-NLS-1$
            // Each activation re-reads the tab's filter fields from the bean, because a dialog may
            // have changed them while another tab was shown.
            if (e.getElementName().equals("DBF_HealthCenter_Overview_Tab")) {//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_Overview_Tab.OverviewSchemaName"); //$NON-NLS-1$    
            } else if (e.getElementName().equals("DBF_HealthCenter_SizeLimits_Tab")) {//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.SizeLimitSchemaName");//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.SizeLimitObjectName");//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.SizeLimitNumberOfObjects");//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.SizeLimitLastHistoryName");//$NON-NLS-1$    
            } else if (e.getElementName().equals("DBF_HealthCenter_DesignLimits_Tab")) {//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.DesignLimitSchemaName");//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.DesignLimitObjectName");//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.DesignLimitNumberOfObjects");//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.DesignLimitLastHistoryName");//$NON-NLS-1$    
            } else if (e.getElementName().equals("DBF_HealthCenter_EnvironmentalLimits_Tab")) {//$NON-NLS-1$   
                    // The environmental tab is retrieved lazily. The flag starts true, so the
                    // first activation loads it, and later activations reuse the data until a
                    // refresh or threshold change.
                    if (m_bNeedToRetrieveEnvironmentalLimits) refreshEnvironmentalLimitsTab();  

            } else if (e.getElementName().equals("DBF_HealthCenter_Activity_Tab")) {//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.ActivitySchemaName");//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.ActivityObjectName");//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.ActivityNumberOfObjects");//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.ActivityLastHistoryName");//$NON-NLS-1$    
            } else DBU_Tools.trace("Unknown Database Health Center activation for element: " + e.getElementName());//$NON-NLS-1$
       }
       else if ( sAction.equals(SHOW_CURRENT_SQL_ACTION))
       {
            DBU_Tools.trace("Show SQL for a Job Context Menu item selected: " + e.getElementName());//$NON-NLS-1$
            try
            {
                DBF_CurrentSQLForJob dbShowSQLForJob = new DBF_CurrentSQLForJob(m_env,m_inputUTM);
                // m_dbjob is the job taken from the last environmental tree selection. The job
                // actions are enabled only when that job's column shows it as available.
                dbShowSQLForJob.setJobNameFilter(m_dbjob.getJobName());
                dbShowSQLForJob.setJobUserFilter(m_dbjob.getJobUser());
                dbShowSQLForJob.setJobNumberFilter(m_dbjob.getJobNumber());
                dbShowSQLForJob.show();
            }
            catch (Exception ex)
            {
              new DBU_TaskMessage(ex, m_env, m_inputUTM).display();
            }
       }// SHOW_CURRENT_SQL_ACTION
       else if ( sAction.equals(START_SQL_PERFORMANCE_MONITOR_ACTION))
       {
            DBU_Tools.trace("Start DB Monitor selected: " + e.getElementName());//$NON-NLS-1$
            DBP_NewMonitorWizard dbNewMonitorWizard = new DBP_NewMonitorWizard (m_env, m_inputUTM, true, false);
            dbNewMonitorWizard.enableRunSQLScriptsRestrictions();
            dbNewMonitorWizard.setInitialJob (m_dbjob, m_env);
            dbNewMonitorWizard.show();
       }// START_SQL_PERFORMANCE_MONITOR_ACTION
       else if(sAction.equals(SHOW_SQL_PLAN_CACHE))
       {
            DBU_Tools.trace("Show SQL Plan Cache Statements selected: " + e.getElementName());//$NON-NLS-1$
            // The plan cache view is filtered on the user parsed from the parentheses of the
            // selected node's title.
            new DBP_Statements(null, 3, true, false, m_sSelectedJobsUser, m_env, m_inputUTM).show();

        }// SHOW_SQL_PLAN_CACHE
       else if(sAction.equals(WORK_WITH_JOB))
       {
           try
           {
               // The job list helper takes a collection, so the single selected job is wrapped in
               // a Vector.
               Vector alJobs          = new Vector ();
               alJobs.addElement(m_dbjob);
               DBU_Tools.showJobListForJobs(alJobs,null, m_env);
           }
           catch (Exception ex) {
                new DBU_TaskMessage(ex, m_env, m_inputUTM).display();
           }
       }// WORK_WITH_JOB
       else if ( sAction.equals("DBF_HealthCenter_EnvironmentalLimits_Tab.CLEAR_BTN") ) //$NON-NLS-1$
       {
            try
            {
                // First lets make sure user has at least job control authority
                User user               = new User(m_env.getAS400Object(), m_env.getUserID());
                // Get special authorities set for the user
                String[] userAuthority  = user.getSpecialAuthority();
                // The user's special authorities must include job control before the reset is
                // offered. If they do not, a message is shown and the action ends without a
                // confirmation.
                int       iJobControlState = 0;
                for (int i=0; i< userAuthority.length; i++)
                {
                    if (userAuthority[i].equals(User.SPECIAL_AUTHORITY_JOB_CONTROL))
                    {
                        iJobControlState = 1;
                        break;
                    }
                }

                // If we don't have the appropriate privileges bail
                if (iJobControlState == 0)
                {
                    // Display missing authority message
                    new DBU_TaskMessage(
                                  MessageFormat.format(m_env.getString("USER_LACKS_REQUIRED_AUTHORITY"), //$NON-NLS-1$
                                  new Object[] {m_env.getUserID(), m_env.getString("AUTHORITY_JOB_CONTROL")}) //$NON-NLS-1$
                                  ,2, 0, m_env, m_inputUTM).display();

                    // This returns from actionPerformed, so no later branch runs for this action.
                    return;
                }

                // Confirm before clearing
                int nRc = new DBU_TaskMessage(
                        m_env.getString("CONFIRM_CLEAR_HEALTH_CENTER_ENVIRONMENTAL_LIMITS_DATA"),//$NON-NLS-1$
                        4,
                        m_env.getString("PANEL_TITLE_HEALTH_CENTER_CONFIRM_CLEAR_ENVIRONMENTAL_LIMITS"),//$NON-NLS-1$
                        3,
                        m_env,
                        m_inputUTM).display();

                 // Exit unless the user confirmed
                 if (nRc != 3) return;

                 // Create call statement
                 StringBuffer sHCSize = new StringBuffer(1000);
                 // With "." as the separator, the statement reads "CALL
                 // QSYS2.RESET_ENVIRONMENTAL_LIMITS".
                 sHCSize.append("CALL QSYS2");//$NON-NLS-1$
                 sHCSize.append(m_env.getSeparator());
                 sHCSize.append("RESET_ENVIRONMENTAL_LIMITS");//$NON-NLS-1$

                 DBU_Tools.trace("Clear Environmental Limits call statement: " + sHCSize.toString());//$NON-NLS-1$

                 // Call the procedure that resets the environmental limits
                 try
                 {
                     try (PreparedStatement CallStmt = m_env.getConnection().prepareCall(sHCSize.toString()))
                     {
                         CallStmt.execute();
                     }
                     // The environmental retrieve flag is normally false here, because every
                     // earlier refresh clears it. This refresh therefore clears the tree columns
                     // and caption instead of re-reading the limits.
                     refreshEnvironmentalLimitsTab();
                 }
                 catch (Exception e2)
                 {
                     // SQL state 42502 from the reset call is reported as the same missing job
                     // control authority message as the check above.
                     if ((e2 instanceof SQLException) && ((SQLException)e2).getSQLState().equals("42502"))//$NON-NLS-1$
                     {
                         // Display missing authority message
                         new DBU_TaskMessage(
                                  MessageFormat.format(m_env.getString("USER_LACKS_REQUIRED_AUTHORITY"), //$NON-NLS-1$
                                  new Object[] {m_env.getUserID(), m_env.getString("AUTHORITY_JOB_CONTROL")}) //$NON-NLS-1$
                                  ,2, 0, m_env, m_inputUTM).display();
                     }
                     else new DBU_TaskMessage(e2, m_env, m_inputUTM).display();
                 }

            }// try
            catch (Exception e1)
            {
                new DBU_TaskMessage(e1, m_env, m_inputUTM).display();
            }
       }//DBF_HealthCenter_EnvironmentalLimits_Tab.CLEAR_BTN
       // Print debug message for actions we neglected to handle
       else DBU_Tools.trace("Unknown Database Health Center action: " + sAction);//$NON-NLS-1$
       //
       // End of TaskActionListener
       //
    }

    // Task selection listener
    public void selectionChanged(TaskSelectionEvent e)
    {
        String sElementName = e.getElementName();

        if ( sElementName.equals("DBF_HealthCenter_DesignLimits_Tab.DesignSettingsGroup")//$NON-NLS-1$
             || sElementName.equals("DBF_HealthCenter_SizeLimits_Tab.SizeSettingsGroup")//$NON-NLS-1$
             || sElementName.equals("DBF_HealthCenter_Activity_Tab.ActivitySettingsGroup"))//$NON-NLS-1$
        {
            // The radio group value is stored into the bean first. Without that, the getters below
            // would return the previous selection.
            String sSelection="";//$NON-NLS-1$

           // Cause change in radio button to be set into beans
            m_inputUTM.storeElement(sElementName);

            // Get the currently selected group at this point
            if (sElementName.equals("DBF_HealthCenter_DesignLimits_Tab.DesignSettingsGroup"))//$NON-NLS-1$
            sSelection = m_hcb.getDesignSettingsGroupSelection()[0];
            else if (sElementName.equals("DBF_HealthCenter_SizeLimits_Tab.SizeSettingsGroup"))//$NON-NLS-1$
            sSelection = m_hcb.getSizeSettingsGroupSelection()[0];
            else if (sElementName.equals("DBF_HealthCenter_Activity_Tab.ActivitySettingsGroup"))//$NON-NLS-1$
            sSelection = m_hcb.getActivitySettingsGroupSelection()[0];


            // If we are on tab in which limit history file is not defined yet, disable refresh button and force the user to get
            // a valid history file from the Preferences button

            // Disable Size Limits refresh button is user is choosing to view from History but a last history file has not been defined
            if (sSelection.equals("DBF_HealthCenter_SizeLimits_Tab.HistoryRadioButton") && m_hcb.getSizeLimitLastHistoryName().equals("")) {//$NON-NLS-1$//$NON-NLS-2$
                // Choosing history mode with no remembered history file disables Refresh. The user
                // must pick a file through the Preferences button first.
                m_inputUTM.setEnabled("DBF_HealthCenter_SizeLimits_Tab.REFRESH_BTN", false);//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.REFRESH_BTN");//$NON-NLS-1$
            }
            // Disable Design Limits refresh button is default was to view from History but a last history file has not been defined
            else if (sSelection.equals("DBF_HealthCenter_DesignLimits_Tab.HistoryRadioButton") && m_hcb.getDesignLimitLastHistoryName().equals("")) {//$NON-NLS-1$//$NON-NLS-2$
                m_inputUTM.setEnabled("DBF_HealthCenter_DesignLimits_Tab.REFRESH_BTN", false);//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.REFRESH_BTN");//$NON-NLS-1$
            }
            // Disable Activity refresh button is default was to view from History but a last history file has not been defined
            else if (sSelection.equals("DBF_HealthCenter_Activity_Tab.HistoryRadioButton") && m_hcb.getActivityLastHistoryName().equals("")) {//$NON-NLS-1$//$NON-NLS-2$
                m_inputUTM.setEnabled("DBF_HealthCenter_Activity_Tab.REFRESH_BTN", false);//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.REFRESH_BTN");//$NON-NLS-1$
            }
            // Enable size Limits refresh button is default was to view from Filter Definition
            else if (sSelection.equals("DBF_HealthCenter_SizeLimits_Tab.FilterRadioButton")) {//$NON-NLS-1$
                // Filter mode always has usable settings, so Refresh is enabled again.
                m_inputUTM.setEnabled("DBF_HealthCenter_SizeLimits_Tab.REFRESH_BTN", true);//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.REFRESH_BTN");//$NON-NLS-1$
            }
            // Enable Design Limits refresh button is default was to view from Filter Definition
            else if (sSelection.equals("DBF_HealthCenter_DesignLimits_Tab.FilterRadioButton")) {//$NON-NLS-1$
                m_inputUTM.setEnabled("DBF_HealthCenter_DesignLimits_Tab.REFRESH_BTN", true);//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.REFRESH_BTN");//$NON-NLS-1$
            }
            // Enable Activity refresh button is default was to view from Filter Definition
            else if (sSelection.equals("DBF_HealthCenter_Activity_Tab.FilterRadioButton")) {//$NON-NLS-1$
                m_inputUTM.setEnabled("DBF_HealthCenter_Activity_Tab.REFRESH_BTN", true);//$NON-NLS-1$
                m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.REFRESH_BTN");//$NON-NLS-1$
            }

        }
        // Selection in the environmental limits tree
        else if (sElementName.equals("DBF_HealthCenter_EnvironmentalLimits_Tab.Overview") )//$NON-NLS-1$
        {
             // Disable Actions  buttons for now
            setButtonAndMenuState(false);

            // Only the first selected node is looked up. The job actions are disabled before the
            // search, so a selection that matches no node leaves them disabled and keeps the
            // previous m_dbjob.
            String[] aNodes = m_inputUTM.getSelectedElementNames("DBF_HealthCenter_EnvironmentalLimits_Tab.Overview");//$NON-NLS-1$
            // No selection
            if (aNodes == null || aNodes.length==0)
            {
                DBU_Tools.trace("No selected node in tree:" + sElementName);//$NON-NLS-1$
                return;
            }
        // find selected node in tree table
        Enumeration nds = m_hcb.getMetricAttributeNodeEnvironmentalLimitsHash().elements();
        boolean bFound = false;
        
        TreeTableNodeDescriptor[] ttnc  = null;
        while (nds.hasMoreElements())
        {
                // Each value in the hash is an array of tree nodes, and every array is scanned
                // until a node name matches the selected element name.
                ttnc = (TreeTableNodeDescriptor[])nds.nextElement();
                int i = 0;
                while (bFound==false && i < ttnc.length)
                {
                    if ( ttnc[i].getName().equals(aNodes[0]) )
                    {
                        // Column 4 of the matching node holds the text that is compared with the
                        // localized AVAILABLE string. The job actions are enabled only when the
                        // two match exactly.
                        String sRunsAt = ttnc[i].getColumnData()[4].getTitle();
                        
                        // Job actions are only enabled when the job is available
                        if (!sRunsAt.equals(m_env.getString("AVAILABLE"))) setButtonAndMenuState(false);//$NON-NLS-1$
                        else setButtonAndMenuState(true);
                                            
                        // Initialized selected job
                        String sTmp = ttnc[i].getTitle();
                                 
                        // Get jobName, user and number values
                        String[] aTmp = sTmp.substring(0,sTmp.indexOf(" ")).split("/");//$NON-NLS-1$
                        // The node title must start with "number/user/job" followed by a space.
                        // For example, a title "123456/QUSER/QZDASOINIT (USERA)" gives number
                        // 123456, user QUSER and job QZDASOINIT. A title without a space, or
                        // with fewer than three slash-separated parts, throws inside this handler.
                        m_dbjob = new DBU_Job(aTmp[0],aTmp[1],aTmp[2],m_env.getSystemName());
                        // The text between the first "(" and the first ")" of the same title
                        // becomes the user for the plan cache action. In the example above that is
                        // USERA.
                        m_sSelectedJobsUser = sTmp.substring(sTmp.indexOf("(")+1,sTmp.indexOf(")"));//$NON-NLS-1$//$NON-NLS-2$
    
                        // Found desire node, break out of loop
                        bFound=true;
                        break;
                    }
                    i++;
                }// while (bFound==false && i < ttnc.length)

            // The search moves to the next array only when nothing matched in this one. Once a
            // node is found, the outer loop ends as well.
            if (!bFound) continue;
            else break;
        }
            }// else if (sElementName.equals("DBF_HealthCenter_EnvironmentalLimits_Tab.Overview") )//$NON-NLS-1$
            else  DBU_Tools.trace("Selection not processed:" + sElementName);//$NON-NLS-1$
    }// selectionChanged

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void load() {
    }

    public void save() {
    }

    // ---------------------------------------
    // R o u t i n e s
    // ---------------------------------------

    private void changePreferenceDialog(String schemaName, String objectName, double numberOfObjects)
    {
        try
        {
            // Each opening builds a new dialog UTM on the shared bean, with the main panel as its
            // invoker.
            m_changePrefrencesUTM = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI",//$NON-NLS-1$
                                                        m_changePreferncesDialogName,
                                                        new DataBean[] { m_hcb },  //DataBean[] containing one or more data beans
                                                        null,                      //HelpID, if needed
                                                        m_inputUTM);              //Invoking UTM

            String sToday = MessageFormat.format(m_env.getString("PANEL_TITLE_HEALTH_CENTER_LIMIT_PREFERENCES"),
                                                 m_env.getSystemAndDatabaseNameForTitle());//$NON-NLS-1$
            m_changePrefrencesUTM.setCaptionText( m_changePreferncesDialogName, sToday);
            m_changePrefrencesUTM.setCaptionImageSrc( m_changePreferncesDialogName, "com/ibm/as400/opnav/dbutil/databasehealthcenter16.gif");//$NON-NLS-1$//$NON-NLS-2$
            // Force bean to use new UTM
            m_hcb.setUTM(m_changePrefrencesUTM);
            //Set up listeners
            m_changePrefrencesUTM.addTaskActionListener(this);
            m_changePrefrencesUTM.addCommitListener( this );
            m_changePrefrencesUTM.addCancelListener(this);
            // The dialog fields are filled from the tab's current values before the dialog is
            // invoked.
            m_hcb.initializeChangePerferencesDialog(schemaName, objectName, numberOfObjects);

            // Hide the object fields when no object name was given
            if (objectName == null)
            {
                // A null object name, as the overview passes, hides both the object and the count
                // fields.
                m_changePrefrencesUTM.setShown("Object",false); //$NON-NLS-1$
                m_changePrefrencesUTM.setShown("NUMBEROFOBJECTS",false); //$NON-NLS-1$
            }
            m_changePrefrencesUTM.invoke();

        } // try
        catch (Exception e)
        {
            new DBU_TaskMessage(e, m_env, m_inputUTM).display();
        } // catch (Exception e)
    }

    private void retrievePreferences()
    {
        // Get registry node for preferences
        String registryPath = HISTORY_REGISTRY_NODE + "/" + m_env.getSystemName() + "/" + m_env.getDatabaseName();//$NON-NLS-1$ //$NON-NLS-2$
        m_historyPreference = DBU_Environment.getOrCreateRegistryNode(m_env.getCciContext(),
                                                                    registryPath); //$NON-NLS-1$

        // Need to check for existence of node
        if (m_historyPreference == null) {
            DBU_Tools.trace("Health Center preferences is null");//$NON-NLS-1$
            return;
        }

        // What's the size limits threshold preference
        if (m_historyPreference.getValue(SIZE_LIMIT_APPROACHING_LIMIT_THRESHOLD)!= null)
        {
            // The size, design and environmental thresholds are cast to Double here, because
            // savePreferences writes them as Double objects. If a stored value has a different
            // type, the cast throws. Only the approaching key is tested, since savePreferences
            // always writes the approaching and critical keys together.
            m_hcb.setApproachingLimitStatusThresholdSizeLimit((Double)m_historyPreference.getObjectValue(SIZE_LIMIT_APPROACHING_LIMIT_THRESHOLD,new Object()));
            m_hcb.setCriticalStatusThresholdSizeLimit((Double)m_historyPreference.getObjectValue(SIZE_LIMIT_CRITICAL_LIMIT_THRESHOLD,new Object()));
        }
        else
        {
            // With no saved preference, the approaching threshold is 90.00 and the critical
            // threshold is 95.00.
            m_hcb.setApproachingLimitStatusThresholdSizeLimit(APPROACHING_LIMIT_DEFAULT);
            m_hcb.setCriticalStatusThresholdSizeLimit(CRITICAL_LIMIT_DEFAULT);
        }

        // What's the design limits threshold preference
        if (m_historyPreference.getValue(DESIGN_LIMIT_APPROACHING_LIMIT_THRESHOLD)!= null)
        {
            m_hcb.setApproachingLimitStatusThresholdDesignLimit((Double)m_historyPreference.getObjectValue(DESIGN_LIMIT_APPROACHING_LIMIT_THRESHOLD,new Object()));
            m_hcb.setCriticalStatusThresholdDesignLimit((Double)m_historyPreference.getObjectValue(DESIGN_LIMIT_CRITICAL_LIMIT_THRESHOLD,new Object()));
        }
        else
        {
            m_hcb.setApproachingLimitStatusThresholdDesignLimit(APPROACHING_LIMIT_DEFAULT);
            m_hcb.setCriticalStatusThresholdDesignLimit(CRITICAL_LIMIT_DEFAULT);
        }

        // What's the environmental limits threshold preference
        if (m_historyPreference.getValue(ENVIRONMENTAL_LIMIT_APPROACHING_LIMIT_THRESHOLD)!= null)
        {
            m_hcb.setApproachingLimitStatusThresholdEnvironmentalLimit((Double)m_historyPreference.getObjectValue(ENVIRONMENTAL_LIMIT_APPROACHING_LIMIT_THRESHOLD,new Object()));
            m_hcb.setCriticalStatusThresholdEnvironmentalLimit((Double)m_historyPreference.getObjectValue(ENVIRONMENTAL_LIMIT_CRITICAL_LIMIT_THRESHOLD,new Object()));
        }
        else
        {
            m_hcb.setApproachingLimitStatusThresholdEnvironmentalLimit(APPROACHING_LIMIT_DEFAULT);
            m_hcb.setCriticalStatusThresholdEnvironmentalLimit(CRITICAL_LIMIT_DEFAULT);
        }

        // What's the activity threshold preference
        if (m_historyPreference.getValue(ACTIVITY_APPROACHING_LIMIT_THRESHOLD)!= null)
        {
            // Activity thresholds are stored and read back as Long, not Double. The cast must
            // change together with the putObjectValue calls in savePreferences.
            m_hcb.setApproachingLimitStatusThresholdActivity((Long)m_historyPreference.getObjectValue(ACTIVITY_APPROACHING_LIMIT_THRESHOLD,new Object()));
            m_hcb.setCriticalStatusThresholdActivity((Long)m_historyPreference.getObjectValue(ACTIVITY_CRITICAL_LIMIT_THRESHOLD,new Object()));
        }
        else
        {
            // With no saved activity preference, both activity thresholds start at 0. The other
            // tabs start at 90 and 95 instead.
            m_hcb.setApproachingLimitStatusThresholdActivity(0L);
            m_hcb.setCriticalStatusThresholdActivity(0L);
        }


        // What's the size limits schema preference
        if (m_historyPreference.getValue(SIZE_LIMIT_SCHEMA_PREFERENCE) != null)
        m_hcb.setSizeLimitSchemaName(m_historyPreference.getValue(SIZE_LIMIT_SCHEMA_PREFERENCE));
        else
        {
            try
            {
                // With no saved schema, the first entry of the user's schema list is used. Any
                // failure, including an empty list, falls back to the localized ALL_NAMES string.
                m_hcb.setSizeLimitSchemaName ((String)new DBU_SchemaListStoredProcedureCaller(m_env).getUsersSchemaList().elementAt(0));
            }
            catch (Exception ex)
            {
                m_hcb.setSizeLimitSchemaName(m_env.getString("ALL_NAMES"));//$NON-NLS-1$
            }
        }

        // What's the size limits object preference
        if (m_historyPreference.getValue(SIZE_LIMIT_OBECT_PREFERENCE) != null)
        {
            m_hcb.setSizeLimitObjectName(m_historyPreference.getValue(SIZE_LIMIT_OBECT_PREFERENCE));
        }
        else m_hcb.setSizeLimitObjectName(m_env.getString("ALL_NAMES"));//$NON-NLS-1$

        // What's the largest size objects preference
        if ( m_historyPreference.getValue(SIZE_LIMIT_NUMBER_OF_OBJECTS_PREFERENCE) != null)
        m_hcb.setSizeLimitNumberOfObjects(Long.toString(((Long)m_historyPreference.getObjectValue(SIZE_LIMIT_NUMBER_OF_OBJECTS_PREFERENCE,new Object())).longValue())); //$NON-NLS-1$
        else  m_hcb.setSizeLimitNumberOfObjects(OBJECT_LIMIT_DEFAULT);


        // What's the last history file used to save size limits preference
        if (m_historyPreference.getValue(SIZE_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE) != null && !m_historyPreference.getValue(SIZE_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE).equals(""))//$NON-NLS-1$
         {
             // The displayed name is the schema, the environment separator and the table. With "."
             // as the separator, MYLIB and HIST give "MYLIB.HIST".
             m_hcb.setSizeLimitLastHistoryName(m_historyPreference.getValue(SIZE_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE)+m_env.getSeparator()+m_historyPreference.getValue(SIZE_LIMIT_LAST_HISTORY_TABLE_PREFERENCE)); //$NON-NLS-1$
             m_hcb.setSizeLimitLastHistoryNameSchema(m_historyPreference.getValue(SIZE_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE));
             m_hcb.setSizeLimitLastHistoryNameTable(m_historyPreference.getValue(SIZE_LIMIT_LAST_HISTORY_TABLE_PREFERENCE));
         }
         else
         {
             m_hcb.setSizeLimitLastHistoryNameSchema("");//$NON-NLS-1$
             m_hcb.setSizeLimitLastHistoryNameTable("");//$NON-NLS-1$
             m_hcb.setSizeLimitLastHistoryName("");//$NON-NLS-1$
         }

         // What's the design limits schema preference
         if (m_historyPreference.getValue(DESIGN_LIMIT_SCHEMA_PREFERENCE) != null)
         {
             m_hcb.setDesignLimitSchemaName(m_historyPreference.getValue(DESIGN_LIMIT_SCHEMA_PREFERENCE));
         }
         else
         {
             try
             {
                 m_hcb.setDesignLimitSchemaName ((String)new DBU_SchemaListStoredProcedureCaller(m_env).getUsersSchemaList().elementAt(0));
             }
             catch (Exception ex)
             {
                 m_hcb.setDesignLimitSchemaName(m_env.getString("ALL_NAMES"));//$NON-NLS-1$
             }

         }

         // What's the design limits object preference
         if (m_historyPreference.getValue(DESIGN_LIMIT_OBECT_PREFERENCE) != null)
         {
             m_hcb.setDesignLimitObjectName(m_historyPreference.getValue(DESIGN_LIMIT_OBECT_PREFERENCE));
         }
         else m_hcb.setDesignLimitObjectName(m_env.getString("ALL_NAMES"));//$NON-NLS-1$

         // What's the largest design objects preference
         if (m_historyPreference.getValue(DESIGN_LIMIT_NUMBER_OF_OBJECTS_PREFERENCE) != null )
             m_hcb.setDesignLimitNumberOfObjects
                (Long.toString(((Long)m_historyPreference.getObjectValue(DESIGN_LIMIT_NUMBER_OF_OBJECTS_PREFERENCE,new Object())).longValue())); //$NON-NLS-1$
         else  m_hcb.setDesignLimitNumberOfObjects(OBJECT_LIMIT_DEFAULT);


         // What's the last history file that user saved to for design limit details
         if (m_historyPreference.getValue(DESIGN_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE) != null && !m_historyPreference.getValue(DESIGN_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE).equals(""))//$NON-NLS-1$
         {
             m_hcb.setDesignLimitLastHistoryName(m_historyPreference.getValue(DESIGN_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE)+m_env.getSeparator()+m_historyPreference.getValue(DESIGN_LIMIT_LAST_HISTORY_TABLE_PREFERENCE)); //$NON-NLS-1$
             m_hcb.setDesignLimitLastHistoryNameSchema(m_historyPreference.getValue(DESIGN_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE));
             m_hcb.setDesignLimitLastHistoryNameTable(m_historyPreference.getValue(DESIGN_LIMIT_LAST_HISTORY_TABLE_PREFERENCE));
         }
         else
         {
             m_hcb.setDesignLimitLastHistoryNameSchema("");//$NON-NLS-1$
             m_hcb.setDesignLimitLastHistoryNameTable("");//$NON-NLS-1$
             m_hcb.setDesignLimitLastHistoryName("");//$NON-NLS-1$
         }

         // What's the last history file that user saved to for environmental limit details
         if (m_historyPreference.getValue(ENVIRONMENTAL_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE) != null && !m_historyPreference.getValue(ENVIRONMENTAL_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE).equals(""))//$NON-NLS-1$
         {
             m_hcb.setEnvironmentalLimitLastHistoryName(m_historyPreference.getValue(ENVIRONMENTAL_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE)+m_env.getSeparator()+m_historyPreference.getValue(ENVIRONMENTAL_LIMIT_LAST_HISTORY_TABLE_PREFERENCE)); //$NON-NLS-1$
             m_hcb.setEnvironmentalLimitLastHistoryNameSchema(m_historyPreference.getValue(ENVIRONMENTAL_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE));
             m_hcb.setEnvironmentalLimitLastHistoryNameTable(m_historyPreference.getValue(ENVIRONMENTAL_LIMIT_LAST_HISTORY_TABLE_PREFERENCE));
         }
         else
         {
             m_hcb.setEnvironmentalLimitLastHistoryNameSchema("");//$NON-NLS-1$
             m_hcb.setEnvironmentalLimitLastHistoryNameTable("");//$NON-NLS-1$
             m_hcb.setEnvironmentalLimitLastHistoryName("");//$NON-NLS-1$
         }

         // What's the overview schema preference
         if ( m_historyPreference.getValue(OVERVIEW_SCHEMA_PREFERENCE) != null)
         {
             m_hcb.setOverviewSchemaName(m_historyPreference.getValue(OVERVIEW_SCHEMA_PREFERENCE));
         }
         else  m_hcb.setOverviewSchemaName(m_env.getString("ALL_NAMES"));//$NON-NLS-1$

         // What's the overview last history file that user saved to
         if (m_historyPreference.getValue(OVERVIEW_LAST_HISTORY_SCHEMA_PREFERENCE) != null)
         {
             // Unlike the other tabs, the overview only tests for null, and it keeps just the
             // schema and table without a combined display name.
             m_hcb.setOverviewLastHistoryNameSchema(m_historyPreference.getValue(OVERVIEW_LAST_HISTORY_SCHEMA_PREFERENCE));
             m_hcb.setOverviewLastHistoryNameTable(m_historyPreference.getValue(OVERVIEW_LAST_HISTORY_TABLE_PREFERENCE));
         }
         else
         {
             m_hcb.setOverviewLastHistoryNameSchema("");//$NON-NLS-1$
             m_hcb.setOverviewLastHistoryNameTable("");//$NON-NLS-1$
         }

         /*
          * Activity
          */
         // What's the activity schema preference
         if ( m_historyPreference.getValue(ACTIVITY_SCHEMA_PREFERENCE) != null)
         {
             m_hcb.setActivitySchemaName(m_historyPreference.getValue(ACTIVITY_SCHEMA_PREFERENCE));
         }
         else
         {
             try
             {
                 m_hcb.setActivitySchemaName (((String)new DBU_SchemaListStoredProcedureCaller(m_env).getUsersSchemaList().elementAt(0)));
             }
             catch (Exception ex)
             {
                 m_hcb.setActivitySchemaName(m_env.getString("ALL_NAMES"));//$NON-NLS-1$
             }
         }

         // What's the activity object preference
         if (m_historyPreference.getValue(ACTIVITY_OBJECT_PREFERENCE) != null)
         {
             m_hcb.setActivityObjectName(m_historyPreference.getValue(ACTIVITY_OBJECT_PREFERENCE));
         }
         else m_hcb.setActivityObjectName(m_env.getString("ALL_NAMES"));//$NON-NLS-1$

         // What's the largest activity objects preference
         if (m_historyPreference.getValue(ACTIVITY_NUMBER_OF_OBJECTS_PREFERENCE) != null)
             m_hcb.setActivityNumberOfObjects
                (Long.toString(((Long)m_historyPreference.getObjectValue(ACTIVITY_NUMBER_OF_OBJECTS_PREFERENCE,new Object())).longValue())); //$NON-NLS-1$
         else  m_hcb.setActivityNumberOfObjects(OBJECT_LIMIT_DEFAULT);


         // What's the last history file that user saved for activity limit details
         if (m_historyPreference.getValue(ACTIVITY_LAST_HISTORY_SCHEMA_PREFERENCE) != null && !m_historyPreference.getValue(ACTIVITY_LAST_HISTORY_SCHEMA_PREFERENCE).equals(""))//$NON-NLS-1$
         {
             m_hcb.setActivityLastHistoryName(m_historyPreference.getValue(ACTIVITY_LAST_HISTORY_SCHEMA_PREFERENCE)+m_env.getSeparator()+m_historyPreference.getValue(ACTIVITY_LAST_HISTORY_TABLE_PREFERENCE)); //$NON-NLS-1$
             m_hcb.setActivityLastHistoryNameSchema(m_historyPreference.getValue(ACTIVITY_LAST_HISTORY_SCHEMA_PREFERENCE));
             m_hcb.setActivityLastHistoryNameTable(m_historyPreference.getValue(ACTIVITY_LAST_HISTORY_TABLE_PREFERENCE));
         }
         else
         {
             m_hcb.setActivityLastHistoryNameSchema("");//$NON-NLS-1$
             m_hcb.setActivityLastHistoryNameTable("");//$NON-NLS-1$
             m_hcb.setActivityLastHistoryName("");//$NON-NLS-1$
         }

    }// retrievePreferences

    private void savePreferences()
    {
        try
        {
            // The node is looked up again here when retrievePreferences could not obtain it, using
            // the same path.
            if (m_historyPreference == null)
            {
                String registryPath = HISTORY_REGISTRY_NODE + "/" + m_env.getSystemName() + "/" + m_env.getDatabaseName();//$NON-NLS-1$ //$NON-NLS-2$
                m_historyPreference=DBU_Environment.getOrCreateRegistryNode(m_env.getCciContext(), registryPath);//$NON-NLS-1$//$NON-NLS-2$
            }

            // Set new preferences
            // For size limit tab
            m_historyPreference.putValue(SIZE_LIMIT_SCHEMA_PREFERENCE,m_hcb.getSizeLimitSchemaName());
            m_historyPreference.putValue(SIZE_LIMIT_OBECT_PREFERENCE,m_hcb.getSizeLimitObjectName());
            // Object counts are held as strings in the bean and stored as Long. The string is
            // parsed as a double and truncated toward zero, so "25.9" is stored as 25. A
            // non-numeric string ends the save like a registry failure (caught below).
            m_historyPreference.putObjectValue(SIZE_LIMIT_NUMBER_OF_OBJECTS_PREFERENCE,new Long(new Double(m_hcb.getSizeLimitNumberOfObjects()).longValue()));
            m_historyPreference.putObjectValue(SIZE_LIMIT_APPROACHING_LIMIT_THRESHOLD,new Double(m_hcb.getApproachingLimitStatusThresholdSizeLimit()));
            m_historyPreference.putObjectValue(SIZE_LIMIT_CRITICAL_LIMIT_THRESHOLD,new Double(m_hcb.getCriticalStatusThresholdSizeLimit()));
            m_historyPreference.putValue(SIZE_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE,m_hcb.getSizeLimitLastHistoryNameSchema());
            m_historyPreference.putValue(SIZE_LIMIT_LAST_HISTORY_TABLE_PREFERENCE,m_hcb.getSizeLimitLastHistoryNameTable());

            // For design limit tab
            m_historyPreference.putValue(DESIGN_LIMIT_SCHEMA_PREFERENCE,m_hcb.getDesignLimitSchemaName());
            m_historyPreference.putValue(DESIGN_LIMIT_OBECT_PREFERENCE,m_hcb.getDesignLimitObjectName());
            m_historyPreference.putObjectValue(DESIGN_LIMIT_NUMBER_OF_OBJECTS_PREFERENCE,new Long(new Double(m_hcb.getDesignLimitNumberOfObjects()).longValue()));
            m_historyPreference.putObjectValue(DESIGN_LIMIT_APPROACHING_LIMIT_THRESHOLD,new Double(m_hcb.getApproachingLimitStatusThresholdDesignLimit()));
            m_historyPreference.putObjectValue(DESIGN_LIMIT_CRITICAL_LIMIT_THRESHOLD,new Double(m_hcb.getCriticalStatusThresholdDesignLimit()));
            m_historyPreference.putValue(DESIGN_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE,m_hcb.getDesignLimitLastHistoryNameSchema());
            m_historyPreference.putValue(DESIGN_LIMIT_LAST_HISTORY_TABLE_PREFERENCE,m_hcb.getDesignLimitLastHistoryNameTable());

            // For environmental limit tab
            m_historyPreference.putObjectValue(ENVIRONMENTAL_LIMIT_APPROACHING_LIMIT_THRESHOLD,
                                               new Double(m_hcb.getApproachingLimitStatusThresholdEnvironmentalLimit()));
            m_historyPreference.putObjectValue(ENVIRONMENTAL_LIMIT_CRITICAL_LIMIT_THRESHOLD,
                                               new Double(m_hcb.getCriticalStatusThresholdEnvironmentalLimit()));
            m_historyPreference.putValue(ENVIRONMENTAL_LIMIT_LAST_HISTORY_SCHEMA_PREFERENCE,m_hcb.getEnvironmentalLimitLastHistoryNameSchema());
            m_historyPreference.putValue(ENVIRONMENTAL_LIMIT_LAST_HISTORY_TABLE_PREFERENCE,m_hcb.getEnvironmentalLimitLastHistoryNameTable());

            // For overview tab
            m_historyPreference.putValue(OVERVIEW_SCHEMA_PREFERENCE,m_hcb.getOverviewSchemaName());
            m_historyPreference.putValue(OVERVIEW_LAST_HISTORY_SCHEMA_PREFERENCE,m_hcb.getOverviewLastHistoryNameSchema());
            m_historyPreference.putValue(OVERVIEW_LAST_HISTORY_TABLE_PREFERENCE,m_hcb.getOverviewLastHistoryNameTable());


            // For Activity tab
            m_historyPreference.putValue(ACTIVITY_SCHEMA_PREFERENCE,m_hcb.getActivitySchemaName());
            m_historyPreference.putValue(ACTIVITY_OBJECT_PREFERENCE,m_hcb.getActivityObjectName());
            m_historyPreference.putObjectValue(ACTIVITY_NUMBER_OF_OBJECTS_PREFERENCE,new Long(new Double(m_hcb.getActivityNumberOfObjects()).longValue()));
            // The activity thresholds are written as Long to match the Long casts in
            // retrievePreferences.
            m_historyPreference.putObjectValue(ACTIVITY_APPROACHING_LIMIT_THRESHOLD,new Long(m_hcb.getApproachingLimitStatusThresholdActivity()));
            m_historyPreference.putObjectValue(ACTIVITY_CRITICAL_LIMIT_THRESHOLD,new Long(m_hcb.getCriticalStatusThresholdActivity()));
            m_historyPreference.putValue(ACTIVITY_LAST_HISTORY_SCHEMA_PREFERENCE,m_hcb.getActivityLastHistoryNameSchema());
            m_historyPreference.putValue(ACTIVITY_LAST_HISTORY_TABLE_PREFERENCE,m_hcb.getActivityLastHistoryNameTable());


            // Save registry node for future use
            m_historyPreference.flush();
        }
        catch (RegistryException | NumberFormatException e)
        {
            // A registry failure is only traced. The caller carries on as if the preferences had
            // been saved.
            DBU_Tools.trace("Error saving preferences to the registry",e);//$NON-NLS-1$
        }
    }// savePreferences

    private static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007";
    }

    /*
     * Lets the user pick a history file, then either archives the current data of the tab into it (SAVE)
     * or checks that it exists so it can be viewed (VIEW).
     */
    public boolean processHistoryFileRequest ( DBU_Environment env,
                                               UserTaskManager invokingUTM,
                                               int nType,
                                               String sSchemaName,
                                               String sTableName,
                                               String sElementName)
    {
      DBF_HistoryFileChooser oSelectHistoryPanel= null;

      try
      {
          Object oSnapshot = null;

          // Determine id column to be used for join in Saved temp view
          String sCol = "LIMIT_ID";              //$NON-NLS-1$
          // The join column depends on the tab prefix of the element name. Size and design tabs
          // keep the default LIMIT_ID.
          if (sElementName.startsWith("DBF_HealthCenter_Overview_Tab")) sCol = "SQL_PACKAGES";    //$NON-NLS-1$ //$NON-NLS-1$
          else if (sElementName.startsWith("DBF_HealthCenter_Activity_Tab")) sCol = "ACTIVITY_ID";    //$NON-NLS-1$ //$NON-NLS-1$
          else if (sElementName.startsWith("DBF_HealthCenter_EnvironmentalLimits_Tab")) sCol = "HIGHWATER_MARK_VALUE";    //$NON-NLS-1$ //$NON-NLS-1$

          // Put up panel to get history file to save to
          oSelectHistoryPanel = new DBF_HistoryFileChooser(env,
                                                           invokingUTM,
                                                           nType,
                                                           sSchemaName,
                                                           sTableName,
                                                           null,
                                                           sCol);

          oSelectHistoryPanel.show();

          // User has cancelled out, just return
          if (! oSelectHistoryPanel.didUserClickOK())
          {
              // A cancelled chooser returns false without a message and without changing the
              // remembered history file.
              return false;
          }

          // Need to check if user has selected a valid history file to view from
          if (nType == VIEW)
          {
              // Check for file existence
              if (!oSelectHistoryPanel.doesSelectedHistoryFileExist())
              {
                  // Display file does not exist error
                  new DBU_TaskMessage(m_env.getString("FILE_DOES_NOT_EXIST"),2,0,m_env, invokingUTM).display();//$NON-NLS-1$
                  // VIEW on a file that does not exist shows an error and returns false, so no
                  // history viewer is opened.
                  return false;
              }
          }// if (nType == VIEW)
          else if (nType == SAVE) // Archive from current data
          {
                // Create call statement
                StringBuffer sHCSize = new StringBuffer(1000);
                // The statement is built as text. With "." as the separator, an existing file
                // MYLIB/HIST on the size tab gives "CALL QSYS2.Health_Size_Limits(2, 2, '%', '%',
                // 2147483647, 2147483647, 'MYLIB', 'HIST')".
                sHCSize.append("CALL QSYS2");//$NON-NLS-1$
                sHCSize.append(env.getSeparator());

                if (sElementName.startsWith("DBF_HealthCenter_Overview_Tab"))//$NON-NLS-1$
                {
                    // The overview call has only four arguments. A new file gives, for example,
                    // "Health_Database_Overview(3, '%', 2147483647, 'MYLIB', 'HIST')".
                    sHCSize.append("Health_Database_Overview(");//$NON-NLS-1$
                    // If file exists, then use same file and append new records
                    if (oSelectHistoryPanel.doesSelectedHistoryFileExist())
                    sHCSize.append(REQUEST_SAVE_TO_EXITING_HISTORY_FILE);//$NON-NLS-1$
                    // File was non existing so create new one
                    else sHCSize.append(REQUEST_SAVE_TO_NEW_HISTORY_FILE);//$NON-NLS-1$
                    sHCSize.append(", ");//$NON-NLS-1$
                    // Always save same filters
                    sHCSize.append("'");  //$NON-NLS-1$
                    // The archive always covers all schemas and the maximum count. It ignores the
                    // schema, object and count filters the tab is currently showing.
                    sHCSize.append(ALL_SCHEMAS);
                    sHCSize.append("'");//$NON-NLS-1$
                    sHCSize.append(", ");//$NON-NLS-1$
                    sHCSize.append(MAX_LIMITS);
                    sHCSize.append(", ");//$NON-NLS-1$
                    sHCSize.append("'");  //$NON-NLS-1$
                    // The schema and table are placed inside quoted SQL literals, so any embedded
                    // quote is doubled first.
                    sHCSize.append(escapeSQLLiteral(oSelectHistoryPanel.getSchema()));
                    sHCSize.append("'");//$NON-NLS-1$
                    sHCSize.append(", ");//$NON-NLS-1$
                    sHCSize.append("'");  //$NON-NLS-1$
                    sHCSize.append(escapeSQLLiteral(oSelectHistoryPanel.getTableName()));
                    sHCSize.append("'");//$NON-NLS-1$
                    sHCSize.append(")");//$NON-NLS-1$
                }// if (sElementName.startsWith("DBF_HealthCenter_Overview_Tab"))//$NON-NLS-1$
                else if (sElementName.startsWith("DBF_HealthCenter_SizeLimits_Tab"))//$NON-NLS-1$
                {
                    sHCSize.append("Health_Size_Limits(");//$NON-NLS-1$
                    // If file exists, then use same file and append new records
                    if (oSelectHistoryPanel.doesSelectedHistoryFileExist())
                     sHCSize.append(REQUEST_SAVE_TO_EXITING_HISTORY_FILE);//$NON-NLS-1$
                    // File was non existing so create new one
                    else sHCSize.append(REQUEST_SAVE_TO_NEW_HISTORY_FILE);//$NON-NLS-1$
                    sHCSize.append(", ");//$NON-NLS-1$
                    // Only want 2nd level info when we are doing the Archive, in any case
                    sHCSize.append(SAVE_FROM_CURRENT_VALUES);
                    sHCSize.append(", '");  //$NON-NLS-1$
                    sHCSize.append(ALL_SCHEMAS);
                    sHCSize.append("', '");//$NON-NLS-1$
                    sHCSize.append(ALL_OBJECTS);
                    sHCSize.append("', ");//$NON-NLS-1$
                    sHCSize.append(MAX_LIMITS);
                    sHCSize.append(", ");//$NON-NLS-1$
                    sHCSize.append(MAX_LIMITS);
                    sHCSize.append(", '");//$NON-NLS-1$
                    sHCSize.append(escapeSQLLiteral(oSelectHistoryPanel.getSchema()));
                    sHCSize.append("', '");//$NON-NLS-1$
                    sHCSize.append(escapeSQLLiteral(oSelectHistoryPanel.getTableName()));
                    sHCSize.append("')");//$NON-NLS-1$
                }// else if (sElementName.startsWith("DBF_HealthCenter_SizeLimits_Tab"))//$NON-NLS-1$
                else if (sElementName.startsWith("DBF_HealthCenter_DesignLimits_Tab"))//$NON-NLS-1$
                {
                    sHCSize.append("Health_Design_Limits(");//$NON-NLS-1$
                    // If file exists, then use same file and append new records
                    if (oSelectHistoryPanel.doesSelectedHistoryFileExist())
                     sHCSize.append(REQUEST_SAVE_TO_EXITING_HISTORY_FILE);//$NON-NLS-1$
                    // File was non existing so create new one
                    else sHCSize.append(REQUEST_SAVE_TO_NEW_HISTORY_FILE);//$NON-NLS-1$
                    sHCSize.append(", ");//$NON-NLS-1$
                    // Only want 2nd level info when we are doing the Archive, in any case
                    sHCSize.append(SAVE_FROM_CURRENT_VALUES);
                    sHCSize.append(", '");  //$NON-NLS-1$
                    sHCSize.append(ALL_SCHEMAS);
                    sHCSize.append("', '");//$NON-NLS-1$
                    sHCSize.append(ALL_OBJECTS);
                    sHCSize.append("', ");//$NON-NLS-1$
                    sHCSize.append(MAX_LIMITS);
                    sHCSize.append(", ");//$NON-NLS-1$
                    sHCSize.append(MAX_LIMITS);
                    sHCSize.append(", '");//$NON-NLS-1$
                    sHCSize.append(escapeSQLLiteral(oSelectHistoryPanel.getSchema()));
                    sHCSize.append("', '");//$NON-NLS-1$
                    sHCSize.append(escapeSQLLiteral(oSelectHistoryPanel.getTableName()));
                    sHCSize.append("')");//$NON-NLS-1$
               }// else if (sElementName.startsWith("DBF_HealthCenter_DesignLimits_Tab"))//$NON-NLS-1$
               else if (sElementName.startsWith("DBF_HealthCenter_EnvironmentalLimits_Tab"))//$NON-NLS-1$
               {
                    // The environmental call takes only the request code, one maximum count and
                    // the file. For example, "Health_Environmental_Limits(2, 2147483647, 'MYLIB',
                    // 'HIST')".
                    sHCSize.append("Health_Environmental_Limits(");//$NON-NLS-1$
                    // If file exists, then use same file and append new records
                    if (oSelectHistoryPanel.doesSelectedHistoryFileExist())
                     sHCSize.append(REQUEST_SAVE_TO_EXITING_HISTORY_FILE);//$NON-NLS-1$
                    // File was non existing so create new one
                    else sHCSize.append(REQUEST_SAVE_TO_NEW_HISTORY_FILE);//$NON-NLS-1$
                    sHCSize.append(", ");//$NON-NLS-1$
                    sHCSize.append(MAX_LIMITS);
                    sHCSize.append(", '");//$NON-NLS-1$
                    sHCSize.append(escapeSQLLiteral(oSelectHistoryPanel.getSchema()));
                    sHCSize.append("', '");//$NON-NLS-1$
                    sHCSize.append(escapeSQLLiteral(oSelectHistoryPanel.getTableName()));
                    sHCSize.append("')");//$NON-NLS-1$
                }// else if (sElementName.startsWith("DBF_HealthCenter_EnvironmentalLimits_Tab"))//$NON-NLS-1$
                else if (sElementName.startsWith("DBF_HealthCenter_Activity_Tab"))//$NON-NLS-1$
                {
                    sHCSize.append("Health_Activity(");//$NON-NLS-1$
                    // If file exists, then use same file and append new records
                    if (oSelectHistoryPanel.doesSelectedHistoryFileExist())
                     sHCSize.append(REQUEST_SAVE_TO_EXITING_HISTORY_FILE);//$NON-NLS-1$
                    // File was non existing so create new one
                    else sHCSize.append(REQUEST_SAVE_TO_NEW_HISTORY_FILE);//$NON-NLS-1$
                    sHCSize.append(", ");//$NON-NLS-1$
                    // Only want 2nd level info when we are doing the Archive, in any case
                    sHCSize.append(SAVE_FROM_CURRENT_VALUES);
                    sHCSize.append(", '");  //$NON-NLS-1$
                    sHCSize.append(ALL_SCHEMAS);
                    sHCSize.append("', '");//$NON-NLS-1$
                    sHCSize.append(ALL_OBJECTS);
                    sHCSize.append("', ");//$NON-NLS-1$
                    sHCSize.append(MAX_LIMITS);
                    sHCSize.append(", ");//$NON-NLS-1$
                    sHCSize.append(MAX_LIMITS);
                    sHCSize.append(", '");//$NON-NLS-1$
                    sHCSize.append(escapeSQLLiteral(oSelectHistoryPanel.getSchema()));
                    sHCSize.append("', '");//$NON-NLS-1$
                    sHCSize.append(escapeSQLLiteral(oSelectHistoryPanel.getTableName()));
                    sHCSize.append("')");//$NON-NLS-1$
                }// else if (sElementName.startsWith("DBF_HealthCenter_Activity_Tab"))//$NON-NLS-1$


                DBU_Tools.trace("Archive call statement: " + sHCSize.toString());//$NON-NLS-1$

                // Call the archive procedure
                // The success message is shown only if execute returns without throwing. Any SQL
                // error goes to the catch below.
                try (PreparedStatement CallStmt = env.getConnection().prepareCall(sHCSize.toString()))
                {
                    CallStmt.execute();
                }

                // Let's inform of successful operation
                new DBU_TaskMessage(MessageFormat.format(env.getString("INFORMATION_SAVED_SUCCESSFULLY"),//$NON-NLS-1$
                                    new Object[] { oSelectHistoryPanel.getSchema()+
                                                   env.getSeparator()+
                                                   oSelectHistoryPanel.getTableName()})
                                    ,2, 0,env, invokingUTM).display();
          }// else (i.e Archive)

          // Remember the chosen history file for the tab
          if (sElementName.startsWith("DBF_HealthCenter_Overview_Tab"))//$NON-NLS-1$
          {
              // This stores the chosen schema and table on the bean before returning. Callers that
              // open a history viewer after a true result therefore read the file that was just
              // picked.
              m_hcb.setOverviewLastHistoryNameSchema(oSelectHistoryPanel.getSchema());
              m_hcb.setOverviewLastHistoryNameTable(oSelectHistoryPanel.getTableName());
          }// if (sElementName.startsWith("DBF_HealthCenter_Overview_Tab"))//$NON-NLS-1$
          else if (sElementName.startsWith("DBF_HealthCenter_SizeLimits_Tab"))//$NON-NLS-1$
          {
              m_hcb.setSizeLimitLastHistoryNameSchema(oSelectHistoryPanel.getSchema());
              m_hcb.setSizeLimitLastHistoryNameTable(oSelectHistoryPanel.getTableName());
          }// else if (sElementName.startsWith("DBF_HealthCenter_SizeLimits_Tab"))//$NON-NLS-1$
          else if (sElementName.startsWith("DBF_HealthCenter_DesignLimits_Tab"))//$NON-NLS-1$
          {
              m_hcb.setDesignLimitLastHistoryNameSchema(oSelectHistoryPanel.getSchema());
              m_hcb.setDesignLimitLastHistoryNameTable(oSelectHistoryPanel.getTableName());
          }// else if (sElementName.startsWith("DBF_HealthCenter_DesignLimits_Tab"))//$NON-NLS-1$
          else if (sElementName.startsWith("DBF_HealthCenter_EnvironmentalLimits_Tab"))//$NON-NLS-1$
          {
              m_hcb.setEnvironmentalLimitLastHistoryNameSchema(oSelectHistoryPanel.getSchema());
              m_hcb.setEnvironmentalLimitLastHistoryNameTable(oSelectHistoryPanel.getTableName());
          }// else if (sElementName.startsWith("DBF_HealthCenter_EnvironmentalLimits_Tab"))//$NON-NLS-1$
          else if (sElementName.startsWith("DBF_HealthCenter_Activity_Tab"))//$NON-NLS-1$
          {
              m_hcb.setActivityLastHistoryNameSchema(oSelectHistoryPanel.getSchema());
              m_hcb.setActivityLastHistoryNameTable(oSelectHistoryPanel.getTableName());
          }// else if (sElementName.startsWith("DBF_HealthCenter_Activity_Tab"))//$NON-NLS-1$
          // The method returns true only when the user pressed OK and either the VIEW file exists
          // or the SAVE call completed. Only on that path is the chosen file remembered for the
          // tab.
          return true;
      }// try
      // These SQL states mean the history file does not match the layout of the view
      catch (Exception e)
      {
          // These three SQL states are reported as "not a valid history file" for the tab's view,
          // naming the chosen schema and table. Every other exception gets the generic task
          // message.
          if ( (e instanceof SQLException && ((SQLException)e).getSQLState().equals("42821")) || //$NON-NLS-1$
               (e instanceof SQLException && ((SQLException)e).getSQLState().equals("42703")) || //$NON-NLS-1$
               (e instanceof SQLException && ((SQLException)e).getSQLState().equals("42802"))    //$NON-NLS-1$ 

             )
          {
              String sTheView=null;
              if (sElementName.startsWith("DBF_HealthCenter_Activity_Tab")) sTheView=env.getString("HEALTH_CENTER_ACTIVITY");//$NON-NLS-1$//$NON-NLS-2$
              else if (sElementName.startsWith("DBF_HealthCenter_DesignLimits_Tab")) sTheView = env.getString("DESIGN_LIMIT");//$NON-NLS-1$//$NON-NLS-2$
              else if (sElementName.startsWith("DBF_HealthCenter_Overview_Tab")) sTheView = env.getString("HEALTH_CENTER_OVERVIEW");//$NON-NLS-1$//$NON-NLS-2$
              else if (sElementName.startsWith("DBF_HealthCenter_SizeLimits_Tab")) sTheView = env.getString("SIZE_LIMIT");//$NON-NLS-1$//$NON-NLS-2$
              else if (sElementName.startsWith("DBF_HealthCenter_EnvironmentalLimits_Tab")) sTheView = env.getString("ENVIRONMENTAL_LIMIT");//$NON-NLS-1$//$NON-NLS-2$

              // Display not a valid history file message
              new DBU_TaskMessage(
                  MessageFormat.format(env.getString("HEALTH_CENTER_NOT_VALID_HISTORY_FILE"), //$NON-NLS-1$
                  new Object[] {oSelectHistoryPanel.getSchema() + env.getSeparator() + oSelectHistoryPanel.getTableName(),
                                sTheView})
                  ,2, 0, env, invokingUTM).display();

          }// if (e instanceof SQLException && ((SQLException)e).getSQLState().equals("42821"))
          else new DBU_TaskMessage(e, env, invokingUTM).display();

          return false;
      }// catch (Exception e)

    }// processHistoryFileRequest

    // Double single quotes so a name can be placed inside an SQL string literal
    private static String escapeSQLLiteral(String sValue)
    {
        // Each single quote is doubled. For example, O'HARA becomes O''HARA. A null stays null,
        // and StringBuffer.append then writes the four letters "null" into the statement.
        return sValue == null ? null : sValue.replace("'", "''");//$NON-NLS-1$//$NON-NLS-2$
    }


    // Open dialog for user to change the status thresholds
    private void changeStatusThresholdDialog(String sDialogName)
    {
        try
        {
            // The threshold dialog is built the same way, and its OK and Cancel events are handled
            // in actionPerformed.
            m_changeStatusThresholdUTM = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI",//$NON-NLS-1$
                                                             sDialogName,
                                                             new DataBean[] { m_hcb },  //DataBean[] containing one or more data beans
                                                             null,                      //HelpID, if needed
                                                             m_inputUTM);              //Invoking UTM

            String sToday = MessageFormat.format(m_env.getString("PANEL_TITLE_HEALTH_CENTER_STATUS_THRESHOLD"),//$NON-NLS-1$
                                                 m_env.getSystemAndDatabaseNameForTitle());
            m_changeStatusThresholdUTM.setCaptionText( sDialogName, sToday);
            m_changeStatusThresholdUTM.setCaptionImageSrc( sDialogName, "com/ibm/as400/opnav/dbutil/databasehealthcenter16.gif");//$NON-NLS-1$//$NON-NLS-2$
            // Force bean to use new UTM
            m_hcb.setUTM(m_changeStatusThresholdUTM);
            //Set up listeners
            m_changeStatusThresholdUTM.addTaskActionListener(this);
            m_changeStatusThresholdUTM.addCommitListener( this );
            m_changeStatusThresholdUTM.addCancelListener(this);

            // The bean still points at this dialog's UTM after invoke. The COMPLETE and CANCEL
            // handlers point it back at the main UTM.
            m_changeStatusThresholdUTM.invoke();

        } // try
        catch (Exception e)
        {
            new DBU_TaskMessage(e, m_env, m_inputUTM).display();
        } // catch (Exception e)
    }// changeStatusThresholdDialog

    private void refreshOverviewTab()
    {
        try
        {
            // Populate the rest of the pane output values such as resources with values
            if (m_hcb.retrieveOutputDataForOverview())
            {
                // So that we don't have to reget data when more details are requested
                m_bNeedToRetrieveOverview = false;

                // Enable save button now that data was retrieved
                m_inputUTM.setEnabled("DBF_HealthCenter_Overview_Tab.SAVE_BTN", true);//$NON-NLS-1$
            }
            else m_inputUTM.setEnabled("DBF_HealthCenter_Overview_Tab.SAVE_BTN", false);//$NON-NLS-1$
            m_inputUTM.refreshElement("DBF_HealthCenter_Overview_Tab.SAVE_BTN");//$NON-NLS-1$

            m_inputUTM.setCaptionText( "DBF_HealthCenter_Overview_Tab.Overview",//$NON-NLS-1$
                                        MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"),//$NON-NLS-1$
                                        new Object[] {m_env.getString("METRIC"), m_hcb.getOverviewCollectionTimestamp()}));//$NON-NLS-1$
            m_inputUTM.refreshElement("DBF_HealthCenter_Overview_Tab");//$NON-NLS-1$
        }
        catch (Exception e)
        {
            new DBU_TaskMessage(e, m_env, m_inputUTM).display();
        }
    }// refreshOverviewTab

    private void refreshSizeLimitsTab(String sGroup)
    {
        try
        {
            // Populate the rest of the pane output values such as resources with values
            if (m_hcb.retrieveOutputDataForSizeLimits(sGroup))
            {
                // Enable save and change status threshold buttons now that data was retrieved
                m_inputUTM.setEnabled("DBF_HealthCenter_SizeLimits_Tab.SAVE_BTN", true);//$NON-NLS-1$
                // Save and threshold buttons follow the result of the last retrieval. A failed
                // retrieval disables both.
                m_inputUTM.setEnabled("DBF_HealthCenter_SizeLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN",true); //$NON-NLS-1$
            }
            else
            {
                m_inputUTM.setEnabled("DBF_HealthCenter_SizeLimits_Tab.SAVE_BTN", false);//$NON-NLS-1$
                m_inputUTM.setEnabled("DBF_HealthCenter_SizeLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN",false); //$NON-NLS-1$
            }
            m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.SAVE_BTN");//$NON-NLS-1$
            m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN");//$NON-NLS-1$

            m_inputUTM.setCaptionText( "DBF_HealthCenter_SizeLimits_Tab.Overview",//$NON-NLS-1$
                                        MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"),//$NON-NLS-1$
                                        new Object[] {m_env.getString("SIZE_LIMIT"),m_hcb.getSizeLimitsCollectionTimestamp()}));//$NON-NLS-1$
            m_inputUTM.refreshElement("DBF_HealthCenter_SizeLimits_Tab");//$NON-NLS-1$
            // So that we don't have to reget data when more details are requested
            m_bNeedToRetrieveSizeLimits = false;
        }
        catch (Exception e)
        {
            new DBU_TaskMessage(e, m_env, m_inputUTM).display();
        }

    }// refreshSizeLimitsTab

    private void refreshDesignLimitsTab(String sGroup)
    {
        try
        {
            // Populate the rest of the pane output values such as resources with values
            if (m_hcb.retrieveOutputDataForDesignLimits(sGroup))
            {
                // Enable save and change status threshold buttons now that data was retrieved
                m_inputUTM.setEnabled("DBF_HealthCenter_DesignLimits_Tab.SAVE_BTN", true);//$NON-NLS-1$
                m_inputUTM.setEnabled("DBF_HealthCenter_DesignLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN",true); //$NON-NLS-1$
            }
            else
            {
                m_inputUTM.setEnabled("DBF_HealthCenter_DesignLimits_Tab.SAVE_BTN", false);//$NON-NLS-1$
                m_inputUTM.setEnabled("DBF_HealthCenter_DesignLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN",false); //$NON-NLS-1$
            }

            m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN");//$NON-NLS-1$
            m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab.SAVE_BTN");//$NON-NLS-1$

            m_inputUTM.setCaptionText( "DBF_HealthCenter_DesignLimits_Tab.Overview",//$NON-NLS-1$
                                        MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"),//$NON-NLS-1$
                                        new Object[] {m_env.getString("DESIGN_LIMIT"),m_hcb.getDesignLimitsCollectionTimestamp() }));//$NON-NLS-1$
            m_inputUTM.refreshElement("DBF_HealthCenter_DesignLimits_Tab");//$NON-NLS-1$
            // So that we don't have to reget data when more details are requested
            m_bNeedToRetrieveDesignLimits = false;
        }
        catch (Exception e)
        {
            new DBU_TaskMessage(e, m_env, m_inputUTM).display();
        }

    }// refreshDesignLimitsTab

    private void refreshEnvironmentalLimitsTab()
    {
        try
        {
            // Populate the rest of the pane output values such as resources with values
            if (   m_bNeedToRetrieveEnvironmentalLimits
                && m_hcb.retrieveOutputDataForEnvironmentalLimits())
            {
                // Enable save and change status threshold buttons now that data was retrieved
                m_inputUTM.setEnabled("DBF_HealthCenter_EnvironmentalLimits_Tab.SAVE_BTN", true);//$NON-NLS-1$
                m_inputUTM.setEnabled("DBF_HealthCenter_EnvironmentalLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN",true); //$NON-NLS-1$
            }
            else
            {
                m_inputUTM.setEnabled("DBF_HealthCenter_EnvironmentalLimits_Tab.SAVE_BTN", false);//$NON-NLS-1$
                m_inputUTM.setEnabled("DBF_HealthCenter_EnvironmentalLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN",false); //$NON-NLS-1$
            }

            m_inputUTM.refreshElement("DBF_HealthCenter_EnvironmentalLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN");//$NON-NLS-1$
            m_inputUTM.refreshElement("DBF_HealthCenter_EnvironmentalLimits_Tab.SAVE_BTN");//$NON-NLS-1$

            // When the flag is false, nothing was retrieved and both buttons were just disabled.
            // The view is then reset: tree columns are cleared, the caption loses its timestamp
            // and the established-limits timestamp is emptied.
            if (m_bNeedToRetrieveEnvironmentalLimits)
            {
                m_inputUTM.setCaptionText( "DBF_HealthCenter_EnvironmentalLimits_Tab.Overview",//$NON-NLS-1$
                                            MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"),//$NON-NLS-1$
                                            new Object[] {m_env.getString("ENVIRONMENTAL_LIMIT"),m_hcb.getEnvironmentalLimitsCollectionTimestamp()}));//$NON-NLS-1$
            }
            else
            {
                // Clear old values from tree columns
                m_hcb.clearEnvironmentalLimitsTreeColumns();

                // Make sure the data bean is also in sync with this re-setting ...
                m_inputUTM.setCaptionText( "DBF_HealthCenter_EnvironmentalLimits_Tab.Overview",//$NON-NLS-1$
                                            m_env.getString("ENVIRONMENTAL_LIMIT"));//$NON-NLS-1$
                m_hcb.setWhenLimitsEstablishedTimestamp("");//$NON-NLS-1$

                // We can assume we're just re-setting the view
            }

            m_inputUTM.refreshElement("DBF_HealthCenter_EnvironmentalLimits_Tab");//$NON-NLS-1$

            // So that we don't have to reget data when more details are requested
            m_bNeedToRetrieveEnvironmentalLimits = false;
        }
        catch (Exception e)
        {
            new DBU_TaskMessage(e, m_env, m_inputUTM).display();
        }

    }// refreshEnvironmentalLimitsTab

    private void refreshActivityTab(String sGroup)
    {
        try
        {
            // Populate the rest of the pane output values such as resources with values
            if (m_hcb.retrieveOutputDataForActivity(sGroup))
            {
                // Enable save and change status threshold buttons now that data was retrieved
                m_inputUTM.setEnabled("DBF_HealthCenter_Activity_Tab.SAVE_BTN", true);//$NON-NLS-1$
                m_inputUTM.setEnabled("DBF_HealthCenter_Activity_Tab.CHANGE_STATUS_THRESHOLD_BTN",true); //$NON-NLS-1$
            }
            else
            {
                m_inputUTM.setEnabled("DBF_HealthCenter_Activity_Tab.SAVE_BTN", false);//$NON-NLS-1$
                m_inputUTM.setEnabled("DBF_HealthCenter_Activity_Tab.CHANGE_STATUS_THRESHOLD_BTN",false); //$NON-NLS-1$
            }
            m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.SAVE_BTN");//$NON-NLS-1$
            m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab.CHANGE_STATUS_THRESHOLD_BTN");//$NON-NLS-1$

            m_inputUTM.setCaptionText( "DBF_HealthCenter_Activity_Tab.Overview",//$NON-NLS-1$
                                        MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"),//$NON-NLS-1$
                                        new Object[] {m_env.getString("HEALTH_CENTER_ACTIVITY"),m_hcb.getActivityCollectionTimestamp()}));//$NON-NLS-1$
            m_inputUTM.refreshElement("DBF_HealthCenter_Activity_Tab");//$NON-NLS-1$
            // So that we don't have to reget data when more details are requested
            m_bNeedToRetrieveActivity = false;
        }
        catch (Exception e)
        {
            new DBU_TaskMessage(e, m_env, m_inputUTM).display();
        }

    }// Activity


    // Add the job actions to the context menu of the environmental limits tree
    private void initializeActionsMenu()
    {
        Object oActionsMenu = null;
        ActionDescriptor adSql;

            // Action that shows the SQL currently running in the selected job
            adSql = new ActionDescriptor( SHOW_CURRENT_SQL_ACTION, m_env.getString("CURRENT_SQL_SPECIFIC_JOB_MENU_ITEM"),null,this);//$NON-NLS-1$
            // All four actions go on the environmental tree's context menu, and their commands
            // come back to actionPerformed.
            m_inputUTM.addAction("DBF_HealthCenter_EnvironmentalLimits_Tab.ContextMenu",null,adSql);//$NON-NLS-1$

            // Action that starts an SQL performance monitor for the selected job
            adSql = new ActionDescriptor( START_SQL_PERFORMANCE_MONITOR_ACTION, m_env.getString("START_SQL_PERFORMANCE_MONITOR"),null,this);//$NON-NLS-1$
            m_inputUTM.addAction("DBF_HealthCenter_EnvironmentalLimits_Tab.ContextMenu",null,adSql);//$NON-NLS-1$

            // Action that shows the plan cache statements of the selected job's user
            adSql = new ActionDescriptor( SHOW_SQL_PLAN_CACHE, m_env.getString("PLAN_CACHE_DETAILED_SHOW_STMTS_MENU_ITEM"),null,this);//$NON-NLS-1$
            m_inputUTM.addAction("DBF_HealthCenter_EnvironmentalLimits_Tab.ContextMenu",null,adSql);//$NON-NLS-1$

            // Add action to work with jobs
            adSql = new ActionDescriptor( WORK_WITH_JOB, m_env.getString("WORK_WITH_JOB_MENU_ITEM"),null,this);//$NON-NLS-1$
            m_inputUTM.addAction("DBF_HealthCenter_EnvironmentalLimits_Tab.ContextMenu",null,adSql);//$NON-NLS-1$
    }// initializeActionsMenu

    // Set button related selected element or menu item related selected element according to enable flag
    private void setButtonAndMenuState(boolean bEnable)
   {
            // The action command names are also used as element names to enable or disable the
            // menu items.
            m_inputUTM.setEnabled(SHOW_CURRENT_SQL_ACTION,bEnable);
            m_inputUTM.setEnabled(START_SQL_PERFORMANCE_MONITOR_ACTION,bEnable);
            m_inputUTM.setEnabled(SHOW_SQL_PLAN_CACHE,bEnable);
            m_inputUTM.setEnabled(WORK_WITH_JOB,bEnable);
    }// setButtonAndMenuState

}//Class DBF_HealthCenter
