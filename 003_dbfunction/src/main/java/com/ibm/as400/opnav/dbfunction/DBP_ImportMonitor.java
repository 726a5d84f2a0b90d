/*
 * Runs the dialog that imports SQL performance monitor data. The constructor creates the
 * DBP_ImportMonitorBean with the overwrite, folder and archive options. show() then builds the
 * UserTaskManager, wires it and the environment into the bean, initializes the controls, registers
 * this object as listener and invokes the panel. Schema changes reload the bean's table list,
 * after warning when a summary selection would be lost. Type changes show or hide the
 * summary-table controls. COMPLETE runs the import and refreshes the tree with a success message.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorTools;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

public class DBP_ImportMonitor implements
            TaskActionListener,
            TaskSelectionListener,
            TaskNotifyCompleteListener
{
    /**
     * Serves both as the panel name given to UserTaskManager and as the target of the caption
     * calls.
     */
    private static final String DIALOG_NAME = "Import";

    private DBU_Environment m_env = null;
    private UserTaskManager m_utm = null;
    /**
     * Owner of the modal dialog, and the manager used for the error message when show fails.
     */
    private UserTaskManager m_utmOfInvoker = null;
    private boolean m_bModal = false;
    private boolean m_bRefreshTree = false;
    /**
     * Created in the constructor, but it gets its UTM and environment only inside show.
     */
    private DBP_ImportMonitorBean m_imb = null;

    public DBP_ImportMonitor(DBU_Environment env,
                             UserTaskManager invokerUTM,
                             boolean bOverwrite,
                             boolean bToFolder,
                             boolean bArchive,
                             boolean bModal,
                             boolean bRefreshTree)
    {
        m_env = env;
        m_utmOfInvoker = invokerUTM;
        m_bModal = bModal;
        m_bRefreshTree = bRefreshTree;

        m_imb = new DBP_ImportMonitorBean(bOverwrite, bToFolder, bArchive);
    }

    public void show()
    {
        try
        {
            // A modal dialog is parented to the invoker's task manager; otherwise the
            // environment's user context is used.
            if (m_bModal)
            {
                // Modal version of import wizard
                m_utm = new UserTaskManager
                (
                    "com.ibm.as400.opnav.dbfunction.DBPMRI",
                    DIALOG_NAME,
                    new DataBean[] {m_imb},
                    null,
                    m_utmOfInvoker
                );

            }
            else
            {
                m_utm = new UserTaskManager
                (
                    "com.ibm.as400.opnav.dbfunction.DBPMRI",
                    DIALOG_NAME,
                    new DataBean[] {m_imb},
                    null,
                    m_env.getUserContext()
                );
            }


            // The caption is the resource title formatted with the system and database name.
            String dlgTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_IMPORT_SQL_PERFORMANCE_DATA"), m_env.getSystemAndDatabaseNameForTitle());
            m_utm.setCaptionText(DIALOG_NAME, dlgTitle);
            m_utm.setCaptionImageSrc(DIALOG_NAME, "com/ibm/as400/opnav/dbutil/sql16.gif");


            // These are set before initializeDataBeans and initializeControls, and
            // initializeControls reads the bean's type list.
            m_imb.setUTM(m_utm);
            m_imb.setEnvironment(m_env);

            m_utm.initializeDataBeans();

            initializeControls();

            m_utm.addTaskActionListener(this);
            if (m_imb.getTypeList().length > 1)
            {
                // Type changes only matter when there is more than one type to choose from
                m_utm.addTaskNotifyCompleteListener(this, "TYPE");
            }

            m_utm.addTaskNotifyCompleteListener(this, "SCHEMA");
            m_utm.addTaskSelectionListener(this, "SUMMARY_MONITOR_TABLES");
            m_utm.addCommitListener(this);

            // An exception from any setup step or from invoke is reported through the invoker's
            // manager, since m_utm may not exist yet.
            m_utm.invoke();

        }
        catch (Exception e)
        {
            new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
        }
    }

    /**
     * Sets the initial visibility, which the TYPE handler in taskCompleted later toggles.
     */
    private void initializeControls()
    {
        // If the Type list contains only one item, there is no sense
        // showing it to the user.
        m_utm.setShown("TYPE", m_imb.getTypeList().length > 1);


        // The summary monitor table controls are initially hidden
        // (they may be shown later depending on the type the user selects).
        m_utm.setShown("SUMMARY_MONITOR_TABLES", false);
        m_utm.setShown("ADD_BTN", false);
        m_utm.setShown("REMOVE_BTN", false);
    }

    public void actionPerformed(TaskActionEvent taskActionEvent)
    {
        String cmd = taskActionEvent.getActionCommand();

        if (cmd.equals("COMPLETE"))
        {
            // A null result ends COMPLETE with no tree refresh and no message.
            DBU_PerfMonitor monitor = m_imb.doTheImport();
            if (monitor != null)
            {
                try
                {
                    // Collection-period information read from the monitor's data file is written
                    // into its control-file record. A failure here is only traced, and the success
                    // message and refresh below still happen.
                    DBU_PerfMonitorTools.updateControlFileRecord(monitor, m_env, DBU_PerfMonitorTools.retrieveCollectionPeriodInfoFromDataFile(monitor, 0, m_env), false, false, false);
                }
                catch(Exception e1)
                {
                    DBU_Tools.trace("Failed to update control file with date and job info", e1);
                }
                m_env.refreshActiveTreeList(MessageFormat.format(m_env.getString("IMPORT_PM_SUCCESS"), monitor.getName()));
            }
        }
        else if (cmd.equals("ADD_BTN"))
        {
            m_imb.addSelectedTableToSummaryDataSet();
        }
        else if (cmd.equals("REMOVE_BTN"))
        {
            m_imb.removeSelectedTablesFromSummaryDataSet();
            // The removed rows were the selection, so Remove is disabled until a new row is
            // selected.
            m_utm.setEnabled("REMOVE_BTN", false);
        }
    }

    public void selectionChanged(TaskSelectionEvent taskSelectionEvent)
    {
        try
        {
            if (taskSelectionEvent.getElementName().equals("SUMMARY_MONITOR_TABLES"))
            {
                // Copies the table's current selection into the bean so that
                // getSummaryMonitorTablesSelection reflects it.
                m_utm.storeElement("SUMMARY_MONITOR_TABLES");
                int[] selection = m_imb.getSummaryMonitorTablesSelection();
                if (selection != null && selection.length > 0)
                {
                    m_utm.setEnabled("REMOVE_BTN", true);
                }
                else
                {
                    m_utm.setEnabled("REMOVE_BTN", false);
                }
            }
        }
        catch(Exception e)
        {
            DBU_Tools.trace("DBP_ImportMonitor.selectionChanged", e);
        }
    }


    public void taskCompleted(TaskNotifyCompleteEvent taskNotifyCompleteEvent)
    {
        if (taskNotifyCompleteEvent.getElementName().equals("SCHEMA"))
        {
            // Schema selection and DBU_Schema object/monitor table synch
            m_utm.storeElement("SCHEMA");

            // Switching schemas clears the summary monitor table data set, so warn the user
            // and give the opportunity to restore the previous schema or accept the new one.
            if ((m_imb.getType().equals(m_env.getString("SUMMARY"))) &&
                ((m_imb.getSelectedTableCount()) > 0))
            {
                // The warning is raised only for the summary type with at least one table already
                // chosen.
                DBU_TaskMessage dbuTM = new DBU_TaskMessage(m_env.getString("SUMMARY_MONITOR_IMPORT_SWITCH_SCHEMA_WARNING"),
                                                                             3,
                                                                             3,
                                                                             m_env,
                                                                             m_utm);

                int response = dbuTM.display();

                // Any response other than 3 restores the previous schema and returns before the
                // table list is reloaded; a response of 3 clears the chosen summary tables.
                if (response != 3)
                {
                    // User did not accept the new schema.
                    m_imb.resetSchemaToPrevious();
                    m_utm.refreshElement("SCHEMA");
                    return;
                }
                else
                {
                    m_imb.clearSummaryMonitorTableList();
                }
            }

            // A null result means the value is not one of the listed schemas. The schema is then
            // checked and fetched by name, and on failure it is reverted as above.
            DBU_Schema schemaObject = (DBU_Schema) DBU_Tools.getUserObjectFromValueDescriptorList(m_imb.getSchemaList(), taskNotifyCompleteEvent.getValue());

            if (schemaObject == null)
            {
                try
                {
                    DBU_Tools.checkSchema(m_env, m_imb.getSchema());
                    schemaObject = (new DBU_SchemaListStoredProcedureCaller(m_env)).getSchemaObject(m_imb.getSchema());
                }
                catch(Exception e)
                {
                    new DBU_TaskMessage(e, m_env, m_utm).display();
                    m_imb.resetSchemaToPrevious();
                    m_utm.refreshElement("SCHEMA");
                    return;
                }
            }

            // Reached only once a schema object is in hand, either from the list or from the
            // lookup.
            m_imb.refreshTableList(schemaObject);
        }
        else if (taskNotifyCompleteEvent.getElementName().equals("TYPE"))
        {
            m_utm.storeElement("TYPE");

            // Control visibility based on selected type
            boolean isSummary = m_imb.getType().equals(m_env.getString("SUMMARY"));
            m_utm.setShown("SUMMARY_MONITOR_TABLES", isSummary);
            m_utm.setShown("ADD_BTN", isSummary);
            m_utm.setShown("REMOVE_BTN", isSummary);
        }
    }

    private static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
    }
}
