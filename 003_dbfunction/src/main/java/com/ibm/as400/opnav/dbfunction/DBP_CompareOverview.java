package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorTools;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.registry.RegistryNode;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TreeTableNodeDescriptor;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Data bean for the compare dialog. The Summary tab shows one column of summary attributes per
 * selected monitor, filled by background threads, and the Input tab picks two monitors and filters
 * for the compare drill-down.
 */
public class DBP_CompareOverview
    extends DBU_UTMDataBean
    implements TaskActionListener
{
    //====================================================================================
    // CONSTANTS
    //====================================================================================

    // Task dialog name.
    private static final String DIALOG_NAME = "Compare_Overview";
    
    // Action code for the compare summary call.
    private final String COMPARE_SUMMARY_ACTION = "CS";

    // Width for monitor columns in UI, in characters.
    private final int COLUMN_WIDTH = 15;
    
    // Default filter values.
    private final int RUNTIME_THRESHOLD_DEFAULT = 1;
    private final int MINIMUM_DIFFERENCE_DEFAULT = 25;

    // Registry keys.
    private static final String REGISTRY_NODE = "Performance Data Comparison";
    private static final String THRESHOLD_REGISTRY_KEY = "Threshold";
    private static final String THRESHOLD_UNIT_REGISTRY_KEY = "Threshold Unit";
    private static final String MINIMUM_DIFFERENCE_REGISTRY_KEY = "Minimum Difference";
    
    // Runtime unit values.
    public static final String MILLISECONDS = "MILLISECONDS";
    public static final String SECONDS = "SECONDS";
    public static final String MINUTES = "MINUTES";
    
    //====================================================================================
    // PRIVATE DATA MEMBERS
    //====================================================================================

    // Data for "Summary" tab.
    private TreeTableNodeDescriptor[] m_ttndHighLevelCompareTreeSelection = new TreeTableNodeDescriptor[0];
    private TreeTableNodeDescriptor[] m_highLevelCompareTreeNodes = new TreeTableNodeDescriptor[0];
    private ColumnDescriptor[] m_cdHighLevelCompareTree = new ColumnDescriptor[0];

    // Data for "Input" tab.
    private String m_sName_1 = null;
    private ValueDescriptor[] m_vdName_1 = null;
    private String m_sSchemaMask_1 = null;
    private String m_sName_2 = null;
    private ValueDescriptor[] m_vdName_2 = null;
    private String m_sSchemaMask_2 = null;
    private double m_dRuntimeThreshold = 0;
    private String m_sRuntimeUnit = null;
    private ValueDescriptor[] m_vdRuntimeUnit = null;
    private double m_dMinimumDifference = 0;

    // Data for "Monitor Chooser".
    private ColumnDescriptor[] m_cdAllMonitors = null;

    // Data objects to control dialog.
    private UserTaskManager m_utmOfInvoker = null;
    private DBU_Environment m_envOfInvoker = null;
    /**
     * Set to false only on Cancel; the background threads poll it through isActiveDialog.
     */
    private boolean m_bActiveDialog = true;
    private boolean m_bOverviewSupported = false;
    private RegistryNode m_registryNode = null;
    private DBU_PerfMonitor m_monitor_1 = null;
    private DBU_PerfMonitor m_monitor_2 = null;

    // Cached monitor lists and attributes.
    private DBU_DatabaseObjectList m_selectedMonitors = null;
    private DBU_DatabaseObjectList m_allMonitors = null;
    /**
     * Attributes per monitor, keyed by display name. An empty table marks a monitor whose
     * retrieval returned nothing or failed.
     */
    private Hashtable m_monitorInfo = new Hashtable(10);

    // Other data.
    private String[] m_treeRowCaptions = null;
    private boolean m_bTreeContainsStatusRow = false;
    private boolean m_bTreeInitialized = false;
    /**
     * Raised once for each updateOverviewTree call, whether the data came from the cache, from a
     * retrieval thread or from a failed retrieval. The wait loops poll it until it equals the
     * number of selected monitors, and loadOverview resets it to zero.
     */
    private int m_loadCount = 0; // Number of monitors loaded

    private String RETRIEVING_DATA_MSG = null;
    private String NO_DATA_MSG = null;

    //====================================================================================
    // PRIVATE INNER CLASSES
    //====================================================================================

    private class RetrieveMonitorData
        implements Runnable
    {
        /**
         * Each retrieval runs on its own environment, created by loadOverview and closed only by
         * this thread, or on the dialog's when no private one could be made.
         */
        DBU_Environment m_threadEnv;
        DBU_PerfMonitor m_monitor;
        DBP_CompareOverview m_overview;

        public RetrieveMonitorData(DBP_CompareOverview overview, DBU_PerfMonitor monitor, DBU_Environment threadEnv)
        {
            m_overview = overview;
            m_monitor = monitor;
            m_threadEnv = threadEnv;
        }

        public void run()
        {
            try
            {
                // Build the call.
                Hashtable ht = null;
                String splitFileName = null;
                ResultSet results = null;
                String[] splitKeys = null;
                String ibmiSchema = m_monitor.isInSysbase() ? "QUSRSYS" :
                	                                          m_threadEnv.getIASPControlFileSchema();

                // The summary file of the first data collection is compared.
                splitFileName = m_monitor.getDataCollection(0).getDataFileName(180);
                // The summary action is built for exactly one monitor.
                String call = DBP_AnalysisOverview.buildCallStatement(m_threadEnv,
                                                                      COMPARE_SUMMARY_ACTION,
                                                                      1, // only 1 monitor.
                                                                      null,
                                                                      ibmiSchema,
                                                                      "QAUGDBPMD2",
                                                                      m_monitor.getSchema(),
                                                                      splitFileName);
                DBU_Tools.trace("Call statement: " + call);

                // Verify the dialog is still active.
                if (!m_overview.isActiveDialog())
                {
                    cleanUp();
                    return;
                }

                // Make the call.
                CallableStatement stmt = m_threadEnv.getConnection().prepareCall(call,
                                                                                  ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                                                  ResultSet.CONCUR_READ_ONLY);
                results = stmt.executeQuery();

                // Verify the dialog is still active.
                if (!m_overview.isActiveDialog())
                {
                    // Release resources
                    if (results != null)
                        results.close();
                    cleanUp();
                    return;
                }
                
                // Retrieve the results.
                int col = 1;
                String dataValue = null;
                // Only the first result row is read. Its column labels, stripped of quotes, become
                // the row captions and the keys of the table, and its values become the data.
                if (results != null && results.next())
                {
                    // Column labels become the row captions; column values become the data.
                    ht = new Hashtable(results.getMetaData().getColumnCount());
                    splitKeys = new String[results.getMetaData().getColumnCount()];
                    for(col=1 ; col <= results.getMetaData().getColumnCount(); col++)
                    {
                        // Verify the dialog is still active.
                        if (!m_overview.isActiveDialog())
                        {
                            // Release resources
                            if (results != null)
                                results.close();
                            cleanUp();
                            return;
                        }

                        // Add this attribute name to the list we're returning.
                        splitKeys[col-1] = DBU_Tools.stripQuotes(results.getMetaData().getColumnLabel(col));
                        
                        // Add this attribute/value pair to the list we're returning.
                        dataValue = results.getString(col);
                        // Hashtable rejects null values, so a null column is stored as " - "
                        // instead.
                        if (dataValue == null)
                            dataValue = " - ";
                        ht.put(splitKeys[col-1], dataValue);
                    }
                }

                // Release resources
                if (results != null)
                    results.close();

                // Verify the dialog is still active.
                if (!m_overview.isActiveDialog())
                {
                    cleanUp();
                    return;
                }
                
                // Update UI: row captions and data.
                m_overview.setTreeRowCaptions(splitKeys);
                m_overview.addMonitorAttributes(m_monitor, ht);
            }
            catch(Exception e)
            {
                DBU_Tools.trace("RetrieveMonitorData.run method failure", e);
                // On any failure an empty table is still reported, so the monitor's column shows
                // the no-data text and the load count still advances.
                m_overview.addMonitorAttributes(m_monitor, new Hashtable());
            }
            
            // Finished.
            cleanUp();
            return;
        }

        private void cleanUp()
        {
            // The dialog's environment, which a failed private connection falls back to, stays open.
            if (m_threadEnv != m_overview.m_env)
                m_threadEnv.close();
        }
    }

    //====================================================================================
    // CONSTRUCTOR
    //====================================================================================

    public DBP_CompareOverview(DBU_Environment originalEnv,
                               UserTaskManager utmOfInvoker,
                               DBU_DatabaseObjectList selectedMonitors)
    {
        // The dialog works on its own environment, which Cancel closes (not the invoker's, which
        // it falls back to when no private one can be made).
        m_env = createPrivateEnvironment(originalEnv);
        m_envOfInvoker = originalEnv;
        m_utmOfInvoker = utmOfInvoker;
        m_selectedMonitors = selectedMonitors;
        // Below V6R1 the Summary tab is hidden and the overview is never loaded.
        m_bOverviewSupported = m_env.atVRMOrHigher(DBU_Constants.V6R1M0);
    }

    //====================================================================================
    // PUBLIC METHODS
    //====================================================================================

    // High-level compare tree properties.
    public ColumnDescriptor[] getHighLevelCompareTreeRowStructure()
    {
        return m_cdHighLevelCompareTree;
    }

    public void setHighLevelCompareTreeSelection(TreeTableNodeDescriptor[] data)
    {
        m_ttndHighLevelCompareTreeSelection = data;
    }

    public TreeTableNodeDescriptor[] getHighLevelCompareTreeSelection()
    {
        return m_ttndHighLevelCompareTreeSelection;
    }

    public void setHighLevelCompareTree(TreeTableNodeDescriptor element)
    {
    }

    /**
     * The tree is flat: every element gets the same leaf rows.
     */
    public TreeTableNodeDescriptor[] getHighLevelCompareTreeChildren(TreeTableNodeDescriptor element)
    {
        return m_highLevelCompareTreeNodes;
    }

    // Monitor name #1 properties.
    public ValueDescriptor[] getName_1List()
    {
        return m_vdName_1;
    }

    public void setName_1(String data)
      throws IllegalUserDataException
    {
        m_sName_1 = data;
        m_monitor_1 = (DBU_PerfMonitor)DBU_Tools.getUserObjectFromValueDescriptorList(m_vdName_1, m_sName_1);
    }

    public String getName_1()
    {
        return m_sName_1;
    }

    // Schema mask #1 properties.
    public void setSchemaMask_1(String data)
      throws IllegalUserDataException
    {
        m_sSchemaMask_1 = data;
    }

    public String getSchemaMask_1()
    {
        return m_sSchemaMask_1;
    }

    // Monitor name #2 properties.
    public ValueDescriptor[] getName_2List()
    {
        return m_vdName_2;
    }

    public void setName_2(String data)
      throws IllegalUserDataException
    {
        m_sName_2 = data;
        m_monitor_2 = (DBU_PerfMonitor)DBU_Tools.getUserObjectFromValueDescriptorList(m_vdName_2, m_sName_2);
    }

    public String getName_2()
    {
        return m_sName_2;
    }

    // Schema mask #2 properties.
    public void setSchemaMask_2(String data)
      throws IllegalUserDataException
    {
        m_sSchemaMask_2 = data;
    }

    public String getSchemaMask_2()
    {
        return m_sSchemaMask_2;
    }

    // Runtime threshold properties.
    public void setRuntimeThreshold(double data)
      throws IllegalUserDataException
    {
        m_dRuntimeThreshold = data;
    }

    public double getRuntimeThreshold()
    {
        return m_dRuntimeThreshold;
    }

    // Runtime unit properties.
    public ValueDescriptor[] getRuntimeUnitList()
    {
        return m_vdRuntimeUnit;
    }

    public void setRuntimeUnit(String data)
      throws IllegalUserDataException
    {
        m_sRuntimeUnit = data;
    }

    public String getRuntimeUnit()
    {
        return m_sRuntimeUnit;
    }

    // Minimum difference properties.
    public void setMinimumDifference(double data)
      throws IllegalUserDataException
    {
        m_dMinimumDifference = data;
    }

    public double getMinimumDifference()
    {
        return m_dMinimumDifference;
    }

    // Creates and displays the compare overview dialog.
    public void show()
    {
        try
        {
            m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBPMRI", DIALOG_NAME,
                                        new DataBean[] { this }, null, m_env.getUserContext());
            String title = MessageFormat.format(m_env.getString("PANEL_TITLE_COMPARE_SQL_PERFORMANCE_DATA"),
                                                m_env.getSystemAndDatabaseNameForTitle());
            m_utm.setCaptionText(DIALOG_NAME, title);

            // Preselect the first two monitors.
            if (m_selectedMonitors.size() > 0)
                m_monitor_1 = (DBU_PerfMonitor)m_selectedMonitors.elementAt(0);
            if (m_selectedMonitors.size() > 1)
                m_monitor_2 = (DBU_PerfMonitor)m_selectedMonitors.elementAt(1);

            if (m_monitor_1 == null)
                m_utm.setCaptionImageSrc(DIALOG_NAME, "com/ibm/as400/opnav/dbutil/performancemonitor16.gif");
            else
                m_utm.setCaptionImageSrc(DIALOG_NAME,
                                         DBU_Tools.getIconPathForDBObject(m_monitor_1.getType(), m_monitor_1));

            // The Summary tab follows the same release check as the overview.
            m_utm.setShown("Summary_Tab", m_bOverviewSupported);
            if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
                m_utm.setAttribute("Input_Tab.MINIMUM_DIFFERENCE", 29, "99999");

            m_utm.addTaskActionListener(this);
            m_utm.addCancelListener(this);
            m_utm.initializeDataBeans();

            // With UI-Neutral UI, wait until all monitors have been loaded before showing the dialog.
            if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0) &&
                m_env.doesConsoleRequireUINeutralCode())
            {
                // Polls every 250 ms until every selected monitor is in the tree. With no selected
                // monitors, the loop ends at once.
                while(m_loadCount < m_selectedMonitors.size())
                {
                    try { Thread.sleep(250); } catch(Exception e) {}
                }
            }

            m_utm.invoke();
        }
        catch(Exception e)
        {
            new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
        }
    }

   //====================================================================================
    // TASKACTIONLISTENER INTERFACE METHODS
    //====================================================================================

    public void actionPerformed(TaskActionEvent evt)
    {
        String actionCmd = evt.getActionCommand();
        
        // Clearing the flag first lets the retrieval threads stop at their next check before the
        // environment is closed.
        if (actionCmd.equals("CANCEL"))
        {
            m_bActiveDialog = false;
            if (m_env != m_envOfInvoker)
                m_env.close();
        }
        else if (actionCmd.equals("Input_Tab.COMPARE_BTN"))
        {
            // If verification of values fails, abort the apply.
            try
            {
                // Pushes the dialog values into the setters. A failure means some input was
                // rejected. Returning without approving leaves the Compare button enabled.
                m_utm.storeAllElements();
            }
            catch (Exception e)
            {
                // Cannot abort action here -- no way to do it.
                // Instead, since not verified, don't call "approve"
                // so that the pressed button is not disabled.
                return; // cannot abort action here -- just don't do it.
            }

            // Verify the data to be passed to the drill-down is valid.
            if (!verifyMonitorChoices())
                return; // cannot abort action here -- just don't do it.

            // Build the comparison.
            launchCompareDrillDown();
        }
        else if (actionCmd.equals("Summary_Tab.CHANGE_SELECTIONS_BTN"))
        {
            // Load the list of all monitors if necessary.
            if ((m_allMonitors == null) || (m_cdAllMonitors == null))
            {
                try
                {
                    // The kind of list offered depends on the first monitor's type. Any other type
                    // disables the button and reports the action as invalid.
                    if (m_monitor_1.getType().equals("DETAILED SQL PERFORMANCE MONITOR"))
                    {
                        // Retrieve the list.
                        m_allMonitors = DBU_DatabaseObjectList.getPerformanceMonitorList(
                                                null,
                                                2,
                                                null,
                                                m_env);
                    }
                    else if (m_monitor_1.getType().equals("PLAN CACHE SNAP SHOT"))
                    {
                        // Retrieve the list.
                        m_allMonitors = DBU_DatabaseObjectList.getPlanCacheSnapShotList(
                        	                    null,
                                                null,
                                                m_env);
                    }
                    else if (m_monitor_1.getType().equals("PLAN CACHE EVENT MONITOR"))
                    {
                        // Retrieve the list.
                        m_allMonitors = DBU_DatabaseObjectList.getPlanCacheEventMonitorList(
                        	                    null,
                                                null,
                                                m_env);
                    }
                    else
                    {
                        // Invalid action for this data type.
                        m_utm.setEnabled("Summary_Tab.CHANGE_SELECTIONS_BTN",false);
                        throw new Exception(m_env.getString("ACTION_NOT_VALID_FOR_SELECTION"));
                    }

                    // Create list of names.
                    m_cdAllMonitors = new ColumnDescriptor[m_allMonitors.size()];
                    for(int i=0 ; i < m_allMonitors.size(); i++)
                        m_cdAllMonitors[i] =
                            new ColumnDescriptor("MONITOR_" + String.valueOf(i),
                                ((DBU_PerfMonitor)m_allMonitors.elementAt(i)).getName());
                }
                catch (Exception e)
                {
                    new DBU_TaskMessage(e,m_env,m_utm).display();
                    return;
                }
            }

            // Create list of names for the selected monitors.
            ColumnDescriptor[] selectedNames = new ColumnDescriptor[m_selectedMonitors.size()];
            // Selected monitors are matched to chooser columns by name. An entry stays null when
            // no name matches.
            for(int i=0 ; i < m_selectedMonitors.size(); i++)
            {
                // Select the current monitor.
                for(int j=0; j < m_cdAllMonitors.length; j++)
                {
                    if (m_cdAllMonitors[j].getTitle().equals(((DBU_PerfMonitor)m_selectedMonitors.elementAt(i)).getName()))
                    {
                        // Add the selected columns to the selected list.
                        selectedNames[i] = m_cdAllMonitors[j];
                        break;
                    }
                }
            }

            // Display the column chooser.
            DBF_GridColumnChooser chooser = new DBF_GridColumnChooser(m_env, m_utm, m_cdAllMonitors, selectedNames, true);
            chooser.setListCaptions(m_env.getString("DATA_AVAILABLE_CAPTION"),
            		                m_env.getString("DATA_SELECTED_CAPTION"));
            chooser.setPanelTitle(m_env.getString("PANEL_TITLE_MONITOR_COMPARE_CHOOSER"));
            // A null result leaves the current selection unchanged.
            ColumnDescriptor[] results = chooser.show();

            // Reset our selections.
            if (results != null)
            {
                // Create the new list of selected names.
                m_selectedMonitors = new DBU_DatabaseObjectList();
                DBU_PerfMonitor selectedMonitor = null;
                for(int i=0 ; i < results.length ; i++)
                {
                    String selectionName = results[i].getTitle();
                    for(int j=0; j < m_allMonitors.size(); j++)
                    {
                        selectedMonitor = (DBU_PerfMonitor)m_allMonitors.elementAt(j);
                        if (selectedMonitor.getName().equals(selectionName))
                        {
                            // Add the selected monitor to the selected list.
                            m_selectedMonitors.addElement(m_allMonitors.elementAt(j));
                            break;
                        }
                    }
                }

                // Rebuild the overview table with the new selections.
                loadOverview();
                
                // Complete building the new UI if using UI-Neutral UI
                if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0) &&
                    m_env.doesConsoleRequireUINeutralCode())
                {
                    // Sleep until all tree refreshes are complete.
                    while(m_loadCount < m_selectedMonitors.size())
                    {
                        try { Thread.sleep(250); } catch(Exception e) {}
                    }
                    
                    // Notify UTM of new tree after all UI expansions are complete.
                    m_utm.refreshElement("Summary_Tab.MONITOR_OVERVIEW_TREE");
                }

                // Alert the "Input" tab that the selections have changed.
                if (m_selectedMonitors.size() > 0)
                    m_monitor_1 = (DBU_PerfMonitor)m_selectedMonitors.elementAt(0);
                if (m_selectedMonitors.size() > 1)
                    m_monitor_2 = (DBU_PerfMonitor)m_selectedMonitors.elementAt(1);
                // The input lists now offer only the new selection.
                m_vdName_1 = DBU_Tools.makeDBListIntoValueDescriptors(m_selectedMonitors, true, true, "INPUT_MON_1", m_env);
                m_sName_1 = (m_monitor_1 == null ? "" : m_monitor_1.getName());
                m_vdName_2 = DBU_Tools.makeDBListIntoValueDescriptors(m_selectedMonitors, true, true, "INPUT_MON_2", m_env);
                m_sName_2 = (m_monitor_2 == null ? "" : m_monitor_2.getName());
                m_utm.refreshElement("Input_Tab.MONITOR_NAME_1");
                m_utm.refreshElement("Input_Tab.MONITOR_NAME_2");
            }
        }
    }

    //====================================================================================
    // PRIVATE METHODS
    //====================================================================================

    // Verify that the two monitors specified by the user have retrieved data
    // and are ready for comparison.
    private boolean verifyMonitorChoices()
    {
        // Have two monitors been chosen?
        if ((m_monitor_1 == null) || (m_monitor_2 == null))
        {
            DBU_TaskMessage msg = new DBU_TaskMessage(m_env.getString("MONITOR_COMPARE_TWO_MONITORS_REQUIRED"), m_env, m_utm);
            msg.display();
            return false;
        }

        // Are the monitors different?
        if (m_monitor_1.getName().equals(m_monitor_2.getName()))
        {
            DBU_TaskMessage msg = new DBU_TaskMessage(m_env.getString("MONITOR_COMPARE_DATA_SOURCES_MUST_BE_DIFFERENT"), m_env, m_utm);
            msg.display();
            return false;
        }
        
        // Usually the monitor information will have been retrieved for the overview,
        // so just grab it.  Otherwise, check the monitor's data file ourselves.
        try
        {
            Hashtable monInfo = (Hashtable)m_monitorInfo.get(m_monitor_1.getDisplayName(m_env));
            if ((monInfo == null) || (monInfo.isEmpty()))
                checkDataFile(m_monitor_1, true);

            monInfo = (Hashtable)m_monitorInfo.get(m_monitor_2.getDisplayName(m_env));
            if ((monInfo == null) || (monInfo.isEmpty()))
                checkDataFile(m_monitor_2, true);
            
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    // Verifies that the monitor's summary data file can be used.
    private void checkDataFile(DBU_PerfMonitor perfMon, boolean throwException)
            throws IllegalUserDataException
    {
        try
        {
            String summaryFileName = perfMon.getDataFileName(0, 180);
            DBU_Table everSoFavSummaryFile = new DBU_Table(summaryFileName, summaryFileName, perfMon.getSchema(), null);
            DBU_Tools.checkObject(m_env, everSoFavSummaryFile, "*USE");
        }
        catch(Exception e)
        {
            // When no message should be displayed here, pass the error text on to the caller.
            if (!throwException)
                throw new IllegalUserDataException
                    (e.getMessage());
            
            // Otherwise display the error message here, if the dialog is shown,
            // and signal the failure with an exception without text.
            if (m_utm.isInvoked())
                new DBU_TaskMessage(perfMon.getDisplayName(m_env) + "\n\n" + e.getMessage(),
                                    3, 0,
                                    m_env, m_utm).display();
            
            throw new IllegalUserDataException();
        }
    }

    /**
     * Saves the filter values to the registry and launches the
     * compare drill-down UI for the two chosen monitors.
     */
    private void launchCompareDrillDown()
    {
        // Retrieve the runtime/unit values.
        int runtimeThreshold = Double.valueOf(m_dRuntimeThreshold).intValue();
        // m_sRuntimeUnit holds the displayed text. The descriptor with that title gives the unit
        // constant that is saved and passed on.
        String runtimeUnit = DBU_Tools.getValueDescriptorByTitle(m_vdRuntimeUnit, m_sRuntimeUnit).getName();
        int minimumDifference = Double.valueOf(m_dMinimumDifference).intValue();

        try
        {
            // Store current settings in the registry.
            if (m_registryNode != null)
            {
                DBU_Tools.trace("Saving filter values to registry...");
                DBU_Tools.trace("Threshold: " + runtimeThreshold);
                DBU_Tools.trace("Unit: " + runtimeUnit);
                DBU_Tools.trace("Minimum difference: " + minimumDifference);

                m_registryNode.putIntValue(THRESHOLD_REGISTRY_KEY, runtimeThreshold);
                m_registryNode.putObjectValue(THRESHOLD_UNIT_REGISTRY_KEY, runtimeUnit);
                m_registryNode.putIntValue(MINIMUM_DIFFERENCE_REGISTRY_KEY, minimumDifference);

                m_registryNode.flush();
            }
        }
        catch(Exception e)
        {
            DBU_Tools.trace("Exception saving filter values to registry", e);
        }
        
        // Launch the compare drill-down UI.
        DBP_CompareDrillDown qmpmDrillDown = new DBP_CompareDrillDown(m_env, m_utm, m_monitor_1, m_monitor_2, m_sSchemaMask_1, m_sSchemaMask_2, runtimeThreshold, runtimeUnit, minimumDifference);
        qmpmDrillDown.show();
    }

    /**
     * Returns whether the dialog is considered an "active" dialog
     * or has been cancelled/closed.  This property is required to
     * support early checks in threads that run in the background of
     * this dialog.  For example, a thread that is building a compare
     * overview could check this property to see whether it should
     * continue building the UI.
     *
     * @return A boolean indicating whether the dialog is active.
     */
    public boolean isActiveDialog()
    {
        return m_bActiveDialog;
    }

    // Finds the (zero-base) index of the column the specified monitor is in, or -1
    // if no column shows the monitor.
    private synchronized int getMonitorColumn(DBU_PerfMonitor monitor)
    {
        // Find the column with this monitor in it.
        int monitorColumn = -1;
        if ((m_cdHighLevelCompareTree != null) &&
            (m_cdHighLevelCompareTree.length > 0))
        {
            for (int i = 0; i < m_cdHighLevelCompareTree.length; i++)
            {
                if (m_cdHighLevelCompareTree[i].getTitle().equals(monitor.getDisplayName(m_env)))
                {
                    monitorColumn = i;
                    break;
                }
            }
        }

        return monitorColumn;
    }

    // Loads attributes for the specified monitor into the compare overview table.  This method
    // also caches the (label,value) pairs in a hashtable for quick access.
    private synchronized void addMonitorAttributes(DBU_PerfMonitor monitor, Hashtable monitorAttrs)
    {
        // Cache this monitor's information.
        m_monitorInfo.put(monitor.getDisplayName(m_env), monitorAttrs);
        updateOverviewTree(monitor, monitorAttrs);
    }

    // Caches the tree row captions retrieved by the monitor data threads.
    private synchronized void setTreeRowCaptions(String[] treeRowCaptions)
    {
        // Only the first non-empty set of captions is kept. Later calls never replace it, and
        // loadOverview never clears it, so later runs build rows from it at once.
        if ((m_treeRowCaptions == null) &&
            (treeRowCaptions != null) &&
            (treeRowCaptions.length > 0))
        {
            m_treeRowCaptions = treeRowCaptions;
        }
    }

    // Resets number of monitors loaded.
    private synchronized void resetLoadCount()
    {
        m_loadCount = 0;
    }

    // Increments number of monitors loaded.
    private synchronized void bumpLoadCount()
    {
        m_loadCount = m_loadCount + 1;
        DBU_Tools.trace("Monitors loaded: " + m_loadCount);
    }

    // Updates the overview tree with data for the specified monitor.
    private synchronized void updateOverviewTree(DBU_PerfMonitor monitor, Hashtable monitorAttrs)
    {
        // The load count is bumped before any check, so a monitor whose column is missing, or
        // whose data is empty, still counts as loaded, and the waits in show() and the chooser
        // handler can finish.
        bumpLoadCount();

        int monitorColumn = getMonitorColumn(monitor);
        if (monitorColumn < 0)
        {
            DBU_Tools.trace("ERROR in updateOverviewTree: Couldn't find column to update for monitor " + monitor.getDisplayName(m_env));
            return;
        }

        // Add the information for this monitor to any other monitor information.
        ItemDescriptor[] itemDescs = null;
        // Without data, only the first row's cell is written. That row is either the status row or
        // the first caption row.
        if ((monitorAttrs == null) || monitorAttrs.isEmpty())
        {
            itemDescs = m_highLevelCompareTreeNodes[0].getColumnData();
            itemDescs[monitorColumn].setTitle(NO_DATA_MSG);
            m_highLevelCompareTreeNodes[0].setColumnData(itemDescs);
        }
        else
        {
            // If the rows of the tree don't exist, create them using the monitor captions.
            if (initializeTreeRows())
            {
                for (int i = 0; i < m_highLevelCompareTreeNodes.length; i++)
                {
                    itemDescs = m_highLevelCompareTreeNodes[i].getColumnData();
                    // Each row's title is its caption, which is also the key in the attribute
                    // table.
                    itemDescs[monitorColumn].setTitle((String)monitorAttrs.get(m_highLevelCompareTreeNodes[i].getTitle()));
                    m_highLevelCompareTreeNodes[i].setColumnData(itemDescs);
                }
            }
        }

        // Verify the dialog is still invoked/active.
        if (m_utm.isInvoked())
            m_utm.refreshElement("Summary_Tab.MONITOR_OVERVIEW_TREE");
    }
    
    // Creates tree rows based on the attribute item captions received from the monitor
    // data retrieval threads.
    private synchronized boolean initializeTreeRows()
    {
        // Rows are built once per loadOverview run, which clears this flag. Until captions are
        // known this returns false, and no data can be placed except in the status row.
        if (m_bTreeInitialized)
            return m_bTreeInitialized;
        
        if (m_treeRowCaptions != null)
        {
            // If the tree currently holds only the status row, keep its column
            // data so it can be carried over into the first of the new rows.
            ItemDescriptor[] currentItems = null;
            // The status row may already hold the no-data text for monitors that failed before any
            // captions arrived. Its column texts are copied into the first new row so that text is
            // kept.
            if (m_bTreeContainsStatusRow)
                currentItems = m_highLevelCompareTreeNodes[0].getColumnData();
            
            // Build one row per caption with one column per selected monitor.
            m_highLevelCompareTreeNodes = new TreeTableNodeDescriptor[m_treeRowCaptions.length];
            ItemDescriptor[] tempItems = null;
            for(int i=0; i < m_treeRowCaptions.length; i++)
            {
                // Create column structure for row.
                tempItems = new ItemDescriptor[m_selectedMonitors.size()];
                for (int j = 0; j < tempItems.length; j++)
                    // The first row takes the status row's text if there was one, otherwise
                    // "Retrieving data...".  All other rows start empty.
                    tempItems[j] = new ItemDescriptor("MONITOR_" + String.valueOf(j+1) + "_ATTR_" + String.valueOf(i),
                    		                          (i == 0) ? (currentItems == null ? RETRIEVING_DATA_MSG : currentItems[j].getTitle()) : "");
                m_highLevelCompareTreeNodes[i] = new TreeTableNodeDescriptor(m_treeRowCaptions[i], m_treeRowCaptions[i], tempItems);
                m_highLevelCompareTreeNodes[i].setLeaf(true);
            }

            // Rows exist now.
            m_bTreeContainsStatusRow = false;
            m_bTreeInitialized = true;
            return m_bTreeInitialized;
        }
        
        return m_bTreeInitialized;
    }

    // Creates a placeholder status row, shown while the row captions are not yet known.
    private void initializeStatusRow()
    {
        DBU_Tools.trace("Creating status row for empty tree...");
        m_highLevelCompareTreeNodes = new TreeTableNodeDescriptor[1]; // status row only (we don't know what the rows should be yet)

        ItemDescriptor[] items = new ItemDescriptor[m_selectedMonitors.size()];
        for (int i = 0; i < items.length; i++)
            items[i] = new ItemDescriptor("MONITOR_" + String.valueOf(i+1) + "_STATUS_", RETRIEVING_DATA_MSG);
        // The status row has an empty caption and one item per selected monitor, each showing the
        // retrieving text.
        m_highLevelCompareTreeNodes[0] = new TreeTableNodeDescriptor("STATUS_ROW", "", items);
        m_highLevelCompareTreeNodes[0].setLeaf(true);
        m_bTreeContainsStatusRow = true;
    }
    
    // Retrieves attribute data for each monitor that will be compared.
    private void loadOverview()
    {
        // Build the overview columns, then load the attributes of each monitor
        // not yet cached on a separate thread per monitor.  Data file errors are
        // collected and shown to the user together.
        new Thread(new Runnable()
        {
            public void run()
            {
                // Create one column per selected monitor plus a blank last column.
                DBU_PerfMonitor currentPM = null;
                Hashtable perfMonAttrs = null;
                Vector errorData = null;
                resetLoadCount();
                m_bTreeInitialized = false;
                m_bTreeContainsStatusRow = false;
                m_cdHighLevelCompareTree = new ColumnDescriptor[m_selectedMonitors.size()+1];
                for (int i = 0; i < m_selectedMonitors.size(); i++)
                {
                    // Add this monitor's column to the UI.
                    currentPM = (DBU_PerfMonitor)m_selectedMonitors.elementAt(i);
                    String displayName = currentPM.getDisplayName(m_env);
                    m_cdHighLevelCompareTree[i] = new ColumnDescriptor("MONITOR_" + String.valueOf(i+1), displayName, true);
                    // Width is the longer of the display name and COLUMN_WIDTH. For example, a
                    // 22-character name gives 22, and "MON1" gives 15.
                    m_cdHighLevelCompareTree[i].setDefaultWidth(((displayName.length() > COLUMN_WIDTH) ?
                                                                         displayName.length() : COLUMN_WIDTH));
                    m_cdHighLevelCompareTree[i].setAlignment(3);
                }
                // The extra last column has an empty title, so it never matches a monitor in
                // getMonitorColumn.
                m_cdHighLevelCompareTree[m_selectedMonitors.size()] =
                    new ColumnDescriptor("BLANK_COLUMN", "", true);

                // If we don't have tree row captions at this point, create a placeholder tree
                // row and wait for the monitor retrieval threads to retrieve data.
                if (m_treeRowCaptions == null)
                {
                    // Tree has never been set -- add placeholder indicating "Retrieving data...".
                    initializeStatusRow();
                }
                else
                {
                    // Captions are already known -- build the rows from them.
                    initializeTreeRows();
                }

                // Notify the UTM to refresh the UI.
                if (m_utm.isInvoked())
                    m_utm.refreshElement("Summary_Tab.MONITOR_OVERVIEW_TREE");

                // Set the attributes of each monitor, retrieving them on a separate
                // thread if they are not cached yet.  Errors are kept so they can
                // be reported afterwards.
                Thread retrievalThread = null;
                errorData = new Vector();
                for (int i = 0; i < m_selectedMonitors.size(); i++)
                {
                    currentPM = (DBU_PerfMonitor)m_selectedMonitors.elementAt(i);

                    // If we have already retrieved this monitor's information,
                    // just use it.
                    perfMonAttrs = (Hashtable)m_monitorInfo.get(currentPM.getDisplayName(m_env));
                    // A cached entry, even an empty one left by a failed retrieval, is reused
                    // without starting a new thread or checking the data file again.
                    if (perfMonAttrs == null)
                    {
                        try
                        {
                            // Verify the monitor's data file; a problem is reported below.
                            checkDataFile(currentPM, false);
                        }
                        catch(Exception e)
                        {
                            errorData.addElement(new String[] { currentPM.getDisplayName(m_env), e.getMessage() });
                        }

                        // Retrieve the data in a separate thread with its own connection.
                        retrievalThread = new Thread(
                            new RetrieveMonitorData(DBP_CompareOverview.this,
                                                    currentPM, 
                                                    createPrivateEnvironment(m_env)),
                                                    "RETRIEVAL_THREAD_" + String.valueOf(i));
                        // A non-daemon thread keeps the JVM alive until the retrieval finishes.
                        retrievalThread.setDaemon(false);
                        retrievalThread.start();
                    }
                    else
                    {
                        // If we already have the information, refresh the UI with it now.
                        updateOverviewTree(currentPM, perfMonAttrs);
                    }
                }

                // If any errors occurred, present them to the user now.
                if ((errorData.size() > 0) && (m_utm.isInvoked()))
                {
                    // Present the errors now.
                    StringBuffer errorText = new StringBuffer(1000);
                    for(int i=0; i < errorData.size(); i++)
                    {
                        if (i > 0)
                            errorText.append("\n\n");
                        errorText.append(MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"),
                                                               new Object[] { ((String[])errorData.elementAt(i))[0],
                                                                              ((String[])errorData.elementAt(i))[1] }));
                    }
                    // Verify we're still around before displaying the error.
                    if (m_utm.isInvoked())
                        new DBU_TaskMessage(errorText.toString(),
                                            3, 0,
                                            m_env, m_utm).display();
                }
            }
        }).start();
    }

    //====================================================================================
    // ABSTRACTDATABEAN INTERFACE METHODS
    //====================================================================================

    // No UTM custom capabilities.
    public Capabilities getCapabilities()
    {
        return null;
    }

    // Do nothing.
    public void verifyChanges()
      throws IllegalUserDataException
    {
    }

    // Do nothing -- we don't have a dialog on which to "Apply" a change.
    public void save()
    {
    }

    // Load and initialize the property pages' data.
    public void load()
    {
        // Retrieve translatable strings.

        RETRIEVING_DATA_MSG = m_env.getString("RETRIEVING_DATA");
        NO_DATA_MSG = m_env.getString("NO_DATA_AVAILABLE");

        // Initialize tree selection.
        m_ttndHighLevelCompareTreeSelection = new TreeTableNodeDescriptor[0];

        // Initialize tree structure and data.
        DBU_DatabaseObjectList monitorList;

        // With the overview, the input lists offer only the selected monitors. Without it, they
        // offer every monitor of the first monitor's kind.
        if (m_bOverviewSupported)
        {
            // Offer the monitors the user selected and load the overview for them.
            monitorList = m_selectedMonitors;
            loadOverview();
        }
        else
        {
            // Without the overview, offer all monitors of the first monitor's kind.
            try
            {
                // Any monitor type other than the detailed monitor, event monitors included, gets
                // the plan cache snapshot list here. A null first monitor gets the performance
                // monitor list.
                if ((m_monitor_1 != null) && (!m_monitor_1.getType().equals("DETAILED SQL PERFORMANCE MONITOR")))
                    m_allMonitors = DBU_DatabaseObjectList.getPlanCacheSnapShotList(null, null, m_env);
                else
                    m_allMonitors = DBU_DatabaseObjectList.getPerformanceMonitorList(null,
                                                                             2,
                                                                             null,
                                                                             m_env);
                monitorList = m_allMonitors;
            }
            catch(Exception e)
            {
                DBU_Tools.trace("Failed to retrieve monitor list", e);  // fall back to the selected monitors
                monitorList = m_selectedMonitors;
            }
        }

        // Initialize "Input" tab data.
        m_vdName_1 = DBU_Tools.makeDBListIntoValueDescriptors(monitorList, true, true, "INPUT_MON_1", m_env);
        m_sName_1 = (m_monitor_1 == null ? "" : m_monitor_1.getName());

        // Schema masks start empty.
        m_sSchemaMask_1 = "";

        m_vdName_2 = DBU_Tools.makeDBListIntoValueDescriptors(monitorList, true, true, "INPUT_MON_2", m_env);
        m_sName_2 = (m_monitor_2 == null ? "" : m_monitor_2.getName());

        m_sSchemaMask_2 = "";

        // When no node is returned, the fixed defaults below are used and nothing is saved on
        // compare.
        m_registryNode = DBU_Environment.getOrCreateRegistryNode(m_env.getCciContext(), REGISTRY_NODE);

        // Initialize runtime units and select value.
        m_vdRuntimeUnit = new ValueDescriptor[(m_env.atVRMOrHigher(DBU_Constants.V6R1M0)) ? 3 : 2];
        int index = 0;
        if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
            m_vdRuntimeUnit[index++] = new ValueDescriptor(MILLISECONDS, m_env.getString(MILLISECONDS)); // only offered at V6R1 or higher
        m_vdRuntimeUnit[index++] = new ValueDescriptor(SECONDS, m_env.getString(SECONDS));
        m_vdRuntimeUnit[index++] = new ValueDescriptor(MINUTES, m_env.getString(MINUTES));

        // Retrieve threshold/filter values from the registry.
        if (m_registryNode == null)
        {
            // Set static defaults.
            m_dRuntimeThreshold = RUNTIME_THRESHOLD_DEFAULT;
            m_dMinimumDifference = MINIMUM_DIFFERENCE_DEFAULT;
            m_sRuntimeUnit = m_env.getString(SECONDS);
        }
        else
        {
            // Retrieve the values.
            DBU_Tools.trace("Retrieving previous filter values from registry...");
            // Stored as an int and widened to double.
            m_dRuntimeThreshold = m_registryNode.getIntValue(THRESHOLD_REGISTRY_KEY, RUNTIME_THRESHOLD_DEFAULT);
            String unit = (String)m_registryNode.getObjectValue(THRESHOLD_UNIT_REGISTRY_KEY, SECONDS);

            // Verify the retrieved unit value.  Milliseconds are only valid at V6R1 or higher.
            if ((!m_env.atVRMOrHigher(DBU_Constants.V6R1M0)) &&
                (unit.equals(MILLISECONDS))) 
            {
                DBU_Tools.trace("Last used unit was " + unit + " which is not allowed at " + m_env.getVRM() + " so using default values");
                m_dRuntimeThreshold = RUNTIME_THRESHOLD_DEFAULT;
                unit = SECONDS;
            }

            // The registry holds the unit constant, and the field holds its displayed text.
            m_sRuntimeUnit = m_env.getString(unit);
            m_dMinimumDifference = m_registryNode.getIntValue(MINIMUM_DIFFERENCE_REGISTRY_KEY, MINIMUM_DIFFERENCE_DEFAULT);
        }

    }

    /**
     * Creates a private, independent connection to the specified system and
     * database for this dialog.
     *
     * @param   originalEnv  The environment whose system and database are used.
     *
     * @return  The private environment/connection, or the original connection
     *          object if it was not possible to create the private connection.
     */
    private DBU_Environment createPrivateEnvironment(DBU_Environment originalEnv)
    {
        // Returns the original environment if the private one cannot be created; callers leave
        // that one open.
        DBU_Environment privateEnv = null;
        try
        {
            Properties props = DBU_Environment.getDefaultConnectionProperties(originalEnv,
                                                                              originalEnv.getUserLocale());
            privateEnv = new DBU_Environment(originalEnv.getCciContext(),
                                             originalEnv.getDatabaseObject(),
                                             false,
                                             false,
                                             props);
            // Query options are applied only to a newly created environment, not to the original
            // returned on failure.
            DBU_PerfMonitorTools.useQueryOptionsForProcessing(privateEnv);
        }
        catch(Exception e)
        {
            DBU_Tools.trace("Failed to obtain private connection for compare overview", e);
            privateEnv = originalEnv;
        }

        return privateEnv;
    }

    private static String getCopyright() {
        return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007"; //$NON-NLS-0$
    }
}
