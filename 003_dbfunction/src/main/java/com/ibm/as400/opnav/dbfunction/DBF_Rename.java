/*
 * Runs the rename dialog for one database object: show() prepares the object, builds a
 * DBF_RenameBean and a dialog around it, titles the dialog and fits its fields to the object's
 * kind, then invokes it and returns the bean's success. While the dialog runs, this object listens
 * for the CANCEL command and records it for wasRenameCanceled. getChanges hands back what the bean
 * collected, or an empty Vector if show never created the bean. Any exception in show is displayed
 * through the invoker's task manager and gives false.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbnav.DBN_MapObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheEventMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheSnapshot;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Rename
 */
public class DBF_Rename
    implements TaskActionListener
{
    /**
     * The object is kept as given; its data is loaded only inside show.
     */
    public DBF_Rename (DBU_Environment env, UserTaskManager utmOfInvoker, DBU_DatabaseObject dbObj) {
        m_env = env;
        m_utmOfInvoker = utmOfInvoker;
        m_dbObj = dbObj;
    }

    public boolean show () {

        try {
            boolean isMapObject = m_dbObj instanceof DBN_MapObject;
            boolean isPerformanceMonitor = m_dbObj instanceof DBU_PerfMonitor;

            // Load database object if necessary
            if (!isMapObject && !isPerformanceMonitor) {
                // Map objects and performance monitors skip this retrieval; every other kind is
                // fetched before the bean reads it.
                m_dbObj.retrieveData(m_env);
            }

            // Create the DataBean
            m_rb = new DBF_RenameBean(m_dbObj);

            // Create the user task manager
            m_utm = new UserTaskManager ("com.ibm.as400.opnav.dbfunction.DBUMRI",
                                         DIALOG_NAME,
                                         new DataBean[] { m_rb },
                                         null,
                                         m_utmOfInvoker);
            // Set UTM title
            String rafTitle;

            // Each title format gets two arguments, the object's name and the system and database
            // name. Maps and monitors use the display name, everything else the qualified name.
            if (isMapObject)
            {
                String sMapName = m_dbObj.getDisplayName(m_env);
                rafTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_RENAME_MAP"), sMapName,
                        m_env.getSystemAndDatabaseNameForTitle());
            }
            else if (isPerformanceMonitor)
            {
                String sMonName = m_dbObj.getDisplayName(m_env);

                // These two checks sit inside the monitor branch, so they apply only to objects
                // that are also DBU_PerfMonitor; any other monitor gets the general monitor title.
                if (m_dbObj instanceof DBU_PlanCacheSnapshot)
                {
                    rafTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_RENAME_PLAN_CACHE_SNAPSHOT"),
                                                    sMonName, m_env.getSystemAndDatabaseNameForTitle());
                }
                else if (m_dbObj instanceof DBU_PlanCacheEventMonitor)
                {
                    rafTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_RENAME_PLAN_CACHE_EVENT_MONITOR"),
                                                    sMonName, m_env.getSystemAndDatabaseNameForTitle());
                }
                else
                {
                    rafTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_RENAME_PERFORMANCE_MONITOR"),
                                                    sMonName, m_env.getSystemAndDatabaseNameForTitle());
                }
            }
            else
            {
                String sTableName = m_dbObj.getQualifiedDisplayName(m_env);
                rafTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_RENAME"), sTableName, m_env.getSystemAndDatabaseNameForTitle());
            }
            m_utm.setCaptionText (DIALOG_NAME, rafTitle);

            // Set dialog icon
            String rafImagePath = DBU_Tools.getIconPathForDBObject (m_dbObj.getType(),m_dbObj);
            m_utm.setCaptionImageSrc(DIALOG_NAME, rafImagePath);

            // The bean gets the task manager and environment before initializeDataBeans so both
            // are in place when it is initialized.
            m_rb.setUTM(m_utm);
            m_rb.setEnvironment(m_env);


            // Initialize the data beans
            m_utm.initializeDataBeans ();

            // Set up proper caption for name field
            if (isMapObject || isPerformanceMonitor) //  Change caption and hide 'short' name field
            {
                // Maps and monitors keep the SQL name field under a plain name caption and hide
                // the short name.
                m_utm.setCaptionText ("SQL_NAME", m_env.getString("NAME_CAPTION"));
                m_utm.setShown("SHORT_NAME", false);
            }

            // Set up for schema
            if (m_dbObj instanceof DBU_Schema) {
                // Schemas do the reverse: the short name field stays, captioned as the name, and
                // the SQL name is hidden.
                m_utm.setCaptionText ("SHORT_NAME", m_env.getString("NAME_CAPTION"));
                m_utm.setShown("SQL_NAME", false);
            }


            // Listen for the Cancel action
            m_utm.addTaskActionListener(this);

            // Launch the page
            m_utm.invoke ();

            // Return the success value
            return m_rb.getSuccess();
        }
        catch (Exception e) {
            // General problem
            DBU_TaskMessage tm = new DBU_TaskMessage (e, m_env, m_utmOfInvoker);
            tm.display ();
            // A false result alone does not separate a failure from a cancel; wasRenameCanceled
            // reports the cancel.
            return false;
        }
    }

    /**
     * Called when user presses Cancel button.
     */
    public void actionPerformed (TaskActionEvent tae) {
        if (tae.getActionCommand ().equals ("CANCEL")) {
            // Never cleared, so once set it stays true for later calls to show on this object.
            m_bRenameCanceled = true;
        }
    }

    public boolean wasRenameCanceled() {
        return m_bRenameCanceled;
    }

    public Vector getChanges () {
        // m_rb is still null when show was never called or failed before the bean was built.
        if (m_rb == null) {
            return new Vector();
        }
        else {
            return m_rb.getChanges ();
        }
    }

    // Private
    private DBF_RenameBean              m_rb = null;
    private DBU_Environment             m_env;
    private UserTaskManager             m_utm;
    private UserTaskManager             m_utmOfInvoker;
    private DBU_DatabaseObject          m_dbObj;
    private boolean                     m_bRenameCanceled = false;
    private final static String         DIALOG_NAME = "Rename";
}
