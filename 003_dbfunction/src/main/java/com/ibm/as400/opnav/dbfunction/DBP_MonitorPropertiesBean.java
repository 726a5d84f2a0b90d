package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Job;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorDataCollection;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorDataFileDescriptor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorDetailed;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorSummary;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorTools;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheEventMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheSnapshot;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TreeTableNodeDescriptor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Data bean behind the monitor properties panel. Values are read from the monitor in load. Setters
 * store values without checks, and verifyChanges and save do nothing, so nothing edited here is
 * written back.
 */
public class DBP_MonitorPropertiesBean
    extends DBU_UTMDataBean
{
    /**
     * Name, user and number columns of the jobs grid.
     */
    private final int JOB_GRID_COLUMNS = 3;

// Values for fields on first tab.
    /**
     * Name of db performance monitor.
     */
    private String m_sName;

    /**
     * Type of perfmon.
     */
    private String m_sType;

    /**
     * Type of event that perfmon started from.
     */
    private String m_sEvent;

    /**
     * Where perfmon has data.
     */
    private String m_sSchema;

    /**
     * Storage limit on amount of data saved.
     */
    private String m_sStorageLimit;

    /**
     * Status.
     */
    private String m_sStatus;

    /**
     * Owner of this perfmon.
     */
    private String m_sCreatedBy;

    /**
     * Tree for data collection, including files collected in collection period.
     */
    private TreeTableNodeDescriptor[] m_ttndCollectedDataSelection = new TreeTableNodeDescriptor[0];

    /**
     * Columns for data collection.
     */
    private ColumnDescriptor[] m_cdCollectedData;






// Values for fields on second tab.
    /**
     * Description of filters applied to data collected.
     */
    private String m_sFilters;





// Values for fields on third tab.
    /**
     * Grid rows for list of jobs monitored.
     */
    private ItemDescriptor[][] m_idJobsMonitored;

    /**
     * Grid structure for columns to list jobs monitored.
     */
    private ColumnDescriptor[] m_cdJobsMonitoredStructure;

    /**
     * Selected row index in jobs monitored grid.
     */
    private int[] m_iJobsMonitoredSelection;

    /**
     * Sort criteria for jobs monitored grid.
     */
    private ColumnSortDescriptor[] m_csdJobsMonitored;

    /**
     * Set while loading and rebuilding; the panel reads them to choose which elements are shown
     * and what Retrieve fetches.
     */
    private boolean m_bMissingCollectionInformation = false;
    private boolean m_bMissingJobInformation = false;

    /**
     * Associates data collection period name's with tree table node descriptors for that
     * collection period's time.
     */
    private Hashtable m_dataCollectionPeriodNodeHash;

    /**
     * List of all tree table node descriptors for collection period root children.
     */
    private TreeTableNodeDescriptor[] m_dataCollections;

    /**
     * Monitor we're showing properties for.
     */
    private DBU_PerfMonitor m_monitor;

// Constructors.
    public DBP_MonitorPropertiesBean(DBU_PerfMonitor monitor)
    {
        m_monitor = monitor;
    }

// Getters / setters
    public void setName(String name)
        throws IllegalUserDataException
    {
        m_sName = name;
    }
    public String getName()
    {
        return m_sName;
    }
    public void setEvent(String event)
        throws IllegalUserDataException
    {
       m_sEvent = event;
    }
    public String getEvent()
    {
       return m_sEvent;
    }

    public void setType(String type)
        throws IllegalUserDataException
    {
        m_sType = type;
    }
    public String getType()
    {
        return m_sType;
    }
    public void setSchema(String schema)
        throws IllegalUserDataException
    {
        m_sSchema = schema;
    }
    public String getSchema()
    {
        return m_sSchema;
    }
    public void setStorageLimit(String limit)
        throws IllegalUserDataException
    {
        m_sStorageLimit = limit;
    }
    public String getStorageLimit()
    {
        return m_sStorageLimit;
    }
    public void setStatus(String status)
        throws IllegalUserDataException
    {
        m_sStatus = status;
    }
    public String getStatus()
    {
        return m_sStatus;
    }
    public void setCreatedBy(String createdby)
        throws IllegalUserDataException
    {
        m_sCreatedBy = createdby;
    }
    public String getCreatedBy()
    {
        return m_sCreatedBy;
    }

    /**
     * This method returns a description of the columns of the collected
     * data tree grid in the order they are to appear in the grid.
     */
    public ColumnDescriptor[] getCollectedDataRowStructure()
    {
        return m_cdCollectedData;
    }





    public void setCollectedDataSelection(TreeTableNodeDescriptor[] selected)
    {
        m_ttndCollectedDataSelection = selected;
    }
    /**
     * Returns a list of selected items in the tree.
     */
    public TreeTableNodeDescriptor[] getCollectedDataSelection()
    {
        return m_ttndCollectedDataSelection;
    }
    /**
     * The tree is for display only, so a chosen node is not stored.
     */
    public void setCollectedData(TreeTableNodeDescriptor selObj)
    {
        // No-op.
    }
    /**
     * Returns a list of children for the given "parent" node.  A null parent
     * returns the collection period nodes at the root of the tree; a
     * collection period node returns its data file nodes.
     * @param parent Parent node within the tree to return children.
     */
    public TreeTableNodeDescriptor[] getCollectedDataChildren(TreeTableNodeDescriptor parent)
    {
        TreeTableNodeDescriptor[] results = null;
        // A null parent gets the root periods. Any other parent needs initializeCollectedDataTree
        // to have run; an unrecognized node yields null and a trace.
        if (parent == null)
        {
            results = m_dataCollections;
        }
        else if (m_dataCollectionPeriodNodeHash.containsKey(parent.getName()))
        {
            // Only collection period nodes have children.
            results = (TreeTableNodeDescriptor[])m_dataCollectionPeriodNodeHash.get(parent.getName());
        }
        else
        {
            DBU_Tools.trace("DBP_MonitorPropertiesBean.getCollectedDataChildren: Unexpected error expanding data collected tree.");
        }
        return results;
    }
    /**
     * If filter information doesn't apply or we are the wrong VRM, filter
     * information will be set to blank string, not retrieved.
     */
    public void setFilters(String filters)
        throws IllegalUserDataException
    {
        m_sFilters = filters;
    }
    public String getFilters()
    {
        return m_sFilters;
    }










// JobsMonitored ------------

    public void setJobsMonitoredSortCriteria(ColumnSortDescriptor[] csd)
    {
        m_csdJobsMonitored = csd;
    }
    public ColumnSortDescriptor[] getJobsMonitoredSortCriteria()
    {
        return m_csdJobsMonitored;
    }

    public void setJobsMonitoredSelection(int[] selected)
        throws IllegalUserDataException
    {
        m_iJobsMonitoredSelection = selected;
    }
    public int[] getJobsMonitoredSelection()
    {
        return m_iJobsMonitoredSelection;
    }

    public void setJobsMonitoredRowAt(int row, ItemDescriptor[] jobDescriptor)
        throws IllegalUserDataException
    {
        // row must lie within the grid built by initializeJobInfo; the grid stays null until its
        // job list branch runs.
        m_idJobsMonitored[row] = jobDescriptor;
    }
    public ItemDescriptor[] getJobsMonitoredRowAt(int row)
    {
        return m_idJobsMonitored[row];
    }
    public int getJobsMonitoredRowCount()
    {
        // Zero rows when the grid was never built.
        return (m_idJobsMonitored == null) ? 0 : m_idJobsMonitored.length;
    }
    public int getJobsMonitoredRowStatus()
    {
        return 3;
    }
    public ColumnDescriptor[] getJobsMonitoredRowStructure()
    {
        return m_cdJobsMonitoredStructure;
    }



//Methods fulfilling bean's contract to panel.
    /**
     * Returns capabilities of the bean and its fields.
     * Not used by this bean.
     */
    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges()
        throws IllegalUserDataException
    {
        // Nothing to verify.
    }
    public void load()
    {
        // The event text is always the plan removal string; the panel shows it only for plan cache
        // event monitors.
        m_sName = m_monitor.getDisplayName(m_env);
        m_sType = m_monitor.getDisplayType(m_env);
        m_sEvent = m_env.getString("PLAN_REMOVAL");
        String schemaIcon = "";

        // Determine the icon for the schema.
        try
        {
            // Any failure in the lookup, including a schema that cannot be found, falls back to
            // the library icon instead of stopping the load.
            DBU_SchemaListStoredProcedureCaller scsp = new DBU_SchemaListStoredProcedureCaller(m_env);
            DBU_Schema schema = scsp.getSchemaObject(m_monitor.getSchemaNameObj());
            schemaIcon = DBU_Tools.getIconPathForDBObject(schema.getType(), schema);
        }
        catch (Exception e)
        {
            DBU_Tools.trace("Couldn't determine schema location to load specific icon - using default icon");
            schemaIcon = "com/ibm/as400/opnav/dbutil/library.gif";
        }
        m_utm.setAttribute("SCHEMA_IMAGE", 2, schemaIcon);

        // Initialize values for single value fields.
        m_sSchema = m_monitor.getSchema();

        // Storage limit only applies to summary monitors.
        if (m_monitor instanceof DBU_PerfMonitorSummary)
        {
            // For other monitor types the storage limit keeps its previous value, null on first
            // load; the panel hides it for them.
            m_sStorageLimit = ((DBU_PerfMonitorSummary)m_monitor).getDisplayStorageLimit(m_env);
        }

        m_sStatus = m_monitor.getDisplayStatus(m_env);
        m_sCreatedBy = m_monitor.getOwner();

        // Get data collected information.
        initializeCollectedDataTree();

        // Get filter information.  It is retrieved once, when the panel is
        // loaded.

        // Filter information applies to data based monitors only.  Further,
        // it only exists if V5R4+ was used.
        if (m_env.atVRMOrHigher(DBU_Constants.V5R4M0) &&
            (m_monitor instanceof DBU_PerfMonitorDetailed ||
             m_monitor instanceof DBU_PlanCacheSnapshot ||
             m_monitor instanceof DBU_PlanCacheEventMonitor))
        {
            // Filter retrieval failures are traced and shown as the unknown text rather than
            // stopping the load.
            try
            {
                m_sFilters = DBU_PerfMonitorTools.retrieveFilterInfoFromDataFile(m_monitor, m_env);
            }
            catch (Exception e)
            {
                DBU_Tools.trace("Failed to retrieve filter information...",
                                e);
                m_sFilters = m_env.getString("UNKNOWN");
            }
        }
        else
        {
            // If not available leave blank.
            m_sFilters = "";
        }

        // Get job information.
        initializeJobInfo();
    }

    /**
     * Updates properties.
     * Not used by this bean.
     */
    public void save()
    {
    }

    /**
     * Builds the collected data tree from the monitor's data collections,
     * with one node per collection period and its data files as children.
     */
    public void initializeCollectedDataTree()
    {
        try
        {
            // Set up column descriptors.
            m_cdCollectedData = new ColumnDescriptor[2];
            m_cdCollectedData[0] = new ColumnDescriptor("TABLE_NAME",
                                                        m_env.getString("TABLE_NAME"),
                                                        true); // sorting...
            m_cdCollectedData[0].setDefaultWidth(15);
            m_cdCollectedData[1] = new ColumnDescriptor("TABLE_SIZE",
                                                        m_env.getString("SIZE"),
                                                        true); // sorting...
            m_cdCollectedData[1].setAlignment(3);

            ItemDescriptor[] finalnode = null;
            TreeTableNodeDescriptor startTime = null;
            // The collection periods and the data files of each period are
            // kept in a hashtable keyed by the collection period name.
            int cnt = m_monitor.getDataCollections().size();
            m_dataCollectionPeriodNodeHash = new Hashtable(cnt);
            m_dataCollections = new TreeTableNodeDescriptor[cnt];
            int nodeCnt = 0;

            for (int t = 0; t < cnt; ++t)
            {
                // Get start date and time.
                DBU_PerfMonitorDataCollection dataCollection = m_monitor.getDataCollection(t);
                String dateAndTime = null;
                // A blank snapshot start time becomes the unknown text so the check below marks
                // the period as missing.
                if (m_monitor instanceof DBU_PlanCacheSnapshot)
                {
                    dateAndTime = dataCollection.getDisplayStartDateAndTime(m_env);
                    if (dateAndTime.equals(""))
                    {
                        dateAndTime = m_env.getString("UNKNOWN");
                    }
                }
                else
                {
                    // Get the collection period.
                    dateAndTime = dataCollection.getDisplayCollectionPeriod(m_env, m_monitor.getStatus());
                }
                // The flag is overwritten for each period, so only the last one decides it: with
                // three periods where the first is unknown and the last is known, the flag ends
                // false.
                if (dateAndTime.equals(m_env.getString("UNKNOWN")))
                {
                    m_bMissingCollectionInformation = true;
                }
                else
                {
                    m_bMissingCollectionInformation = false;
                }

                // Define the node.  Table name and size values aren't null,
                // otherwise expansion check for the node gets confused.
                finalnode = new ItemDescriptor[2];
                // The t suffix keeps the dummy IDs distinct per period, e.g. DUMMY_TABLE_VALUE0
                // and DUMMY_TABLE_VALUE1.
                finalnode[0] = new ItemDescriptor("DUMMY_TABLE_VALUE" + t, "");
                finalnode[1] = new ItemDescriptor("DUMMY_SIZE_VALUE" + t, "");
                startTime = new TreeTableNodeDescriptor(dateAndTime,
                                                        dateAndTime,
                                                        finalnode);
                startTime.setLeaf(false);
                // When only one higher level group collection time exists,
                // then expand it.
                startTime.setExpandRequested(cnt == 1);
                startTime.setImageSrc("com/ibm/as400/opnav/dbutil/collectionperiod16.gif");
                startTime.setImageSrcOpened("com/ibm/as400/opnav/dbutil/collectionperiod16.gif");
                m_dataCollections[t] = startTime;


                // Create nodes for data files in collection.
                Vector files = dataCollection.getDataFileDescriptors();
                TreeTableNodeDescriptor[] fileArray = null;
                if (files.size() > 0)
                {
                    fileArray = new TreeTableNodeDescriptor[files.size()];
                    for (int n = 0; n < files.size(); ++n)
                    {
                        // Get name.
                        DBU_PerfMonitorDataFileDescriptor dataItem = (DBU_PerfMonitorDataFileDescriptor)files.elementAt(n);
                        String name = dataItem.getName();

                        // nodeCnt runs across all periods so node IDs stay unique in the whole
                        // tree: periods with two and three files number them 0-1 and 2-4, and a
                        // file named X in the first period gets item ID X0.
                        int id = nodeCnt++;
                        // Define the node.
                        //-----------------
                        finalnode = new ItemDescriptor[2];
                        finalnode[0] = new ItemDescriptor(name + id,
                                                          name);
                        // Get size for the data file.
                        String dataFileName = dataItem.getName();
                        // Each file's size is looked up by name in the monitor's schema, one call
                        // per file.
                        String size = DBU_Tools.getFileSize(dataFileName, "*FIRST",
                                                           m_monitor.getSchema(),
                                                           m_env);
                        // For file X with id 3 this gives X_SIZE_3; the second plus is unary and
                        // leaves id unchanged.
                        finalnode[1] = new ItemDescriptor(name + "_SIZE_" +  + id,
                                                          size);
                        // Get user friendly file name from internal file ID.
                        String userFriendlyFileName = DBU_PerfMonitorTools.getDataFileDescription(dataItem.getFileID(), m_monitor.getType(),
                                                                                                  m_env);
                        TreeTableNodeDescriptor file = new TreeTableNodeDescriptor(userFriendlyFileName + id,
                                                                                   userFriendlyFileName,
                                                                                   finalnode);
                        file.setLeaf(true);
                        file.setImageSrc(DBU_Tools.getIconPathForDBObject("TB", null));
                        fileArray[n] = file;
                    }
                }
                else
                {
                    // Dummy node explaining no data was saved.
                    finalnode = new ItemDescriptor[1];
                    finalnode[0] = new ItemDescriptor("NO_DATA_SAVED",
                                                      "");
                    // A period with no files gets one leaf explaining that no data was saved; it
                    // also consumes a nodeCnt value.
                    TreeTableNodeDescriptor file = new TreeTableNodeDescriptor(dateAndTime + (nodeCnt++),
                                                                               m_env.getString("MONITOR_DATA_NOT_YET_SAVED"),
                                                                               finalnode);
                    file.setLeaf(true);
                    fileArray = new TreeTableNodeDescriptor[1];
                    fileArray[0] = file;
                }
                // Keyed by the same display text that names the period node, which
                // getCollectedDataChildren looks up. Periods with the same text, such as two
                // unknown ones, share a key and the later put replaces the earlier file nodes.
                m_dataCollectionPeriodNodeHash.put(dateAndTime, fileArray);
            }
        }
        catch (Exception e)
        {
            // An exception part way through leaves the remaining root entries null and their
            // periods without children.
            DBU_Tools.trace("Exception creating collection period tree",
                            e);
        }
    }

    /**
     * Initializes job information as part of loading up the panel.
     */
    public void initializeJobInfo()
    {
        // Get job info.
        if (m_monitor.getStatus() == 6 &&                          // Saved monitor
            m_monitor.getJobsMonitored(m_env).size() == 0 &&       // No job information available.
            !m_monitor.isMonitorOverAllJobs())
        {
            m_bMissingJobInformation = true;
            m_utm.setValue("ALTERNATE_JOBS_MONITORED", m_env.getString("UNKNOWN"));
        }
        else if (m_monitor.isMonitorOverFilteredJobs())
        {
            // Jobs were selected through filters.
            m_utm.setValue("ALTERNATE_JOBS_MONITORED",
                           m_env.getString("MONITOR_WIZARD_FINISH_TEXT_JOBS_ALL_FILTERED"));
        }
        else if (m_monitor.isMonitorOverAllJobs())
        {
         // Monitor covers all jobs.
            m_utm.setValue("ALTERNATE_JOBS_MONITORED", m_env.getString("ALL_JOBS"));

        }
        else
        {
            // Only this branch clears the flag; the all-jobs and filtered branches keep its
            // earlier value and leave the grid unset, which gives a row count of zero.
            m_bMissingJobInformation = false;
            // Set up column descriptors.
            m_cdJobsMonitoredStructure = new ColumnDescriptor[JOB_GRID_COLUMNS];
            m_cdJobsMonitoredStructure[0] = new ColumnDescriptor("JOB_NAME",
                                                            m_env.getString("NAME"),
                                                            true); // sorting...
            m_cdJobsMonitoredStructure[1] = new ColumnDescriptor("JOB_USER",
                                                            m_env.getString("USER"),
                                                            true); // sorting...
            m_cdJobsMonitoredStructure[2] = new ColumnDescriptor("JOB_NUMBER",
                                                            m_env.getString("NUMBER"),
                                                            true); // sorting...
            // Get info and stick it back into us.
            m_idJobsMonitored = new ItemDescriptor[m_monitor.getJobsMonitored(m_env).size()][JOB_GRID_COLUMNS];
            Vector data = m_monitor.getJobsMonitored(m_env);
            for (int t = 0; t < data.size(); ++t)
            {
                DBU_Job job = (DBU_Job)data.elementAt(t);
                m_idJobsMonitored[t][0] = new ItemDescriptor("JOB_NAME_" + String.valueOf(t),
                                                   job.getJobName());
                m_idJobsMonitored[t][1] = new ItemDescriptor("JOB_USER_" + String.valueOf(t),
                                                   job.getJobUser());
                m_idJobsMonitored[t][2] = new ItemDescriptor("JOB_NUMBER_" + String.valueOf(t),
                                                   job.getJobNumber());
            }
        }
    }

    public boolean isMissingCollectionInformation()
    {
        return m_bMissingCollectionInformation;
    }

    public void setMissingCollectionInformation(boolean collection)
    {
        m_bMissingCollectionInformation = collection;
    }

    public boolean isMissingJobInformation()
    {
        return m_bMissingJobInformation;
    }

    public void setMissingJobInformation(boolean jobInfo)
    {
        m_bMissingJobInformation = jobInfo;
    }


    private static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
    }
}
