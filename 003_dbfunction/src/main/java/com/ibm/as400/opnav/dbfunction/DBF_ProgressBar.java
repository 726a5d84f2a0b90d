/*
 * Drives a progress dialog for a worker: show() opens the dialog on its own thread, the worker
 * then calls refreshStepOverview and refreshStepDetails to push text and advance a step counter,
 * and destroy() closes it. The object is both the dialog's data bean and its cancel listener. A
 * user cancel sets a flag, and every refresh returns the opposite of that flag so the worker can
 * stop. The instance lock guards the hand-off between the show thread and destroy, so a destroy
 * that comes before the dialog is built keeps it from ever opening.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Bean for the Progress Bar dialog.
 */
public class DBF_ProgressBar
extends DBU_UTMDataBean
    implements DataBean, TaskActionListener
{
    /**
     * primaryItemCount is the number of advancing detail refreshes that make 100 percent;
     * allowCancel both shows the Cancel button and decides whether a cancel event is accepted.
     */
    public DBF_ProgressBar (DBU_Environment env, UserTaskManager utmOfInvoker, String title, int primaryItemCount, boolean allowCancel) {
        m_env = env;
        m_utmOfInvoker = utmOfInvoker;
        m_title = title;
        m_stepCount = primaryItemCount;
        m_bAllowCancel = allowCancel;
    }

    public void show () {
        // Launch the UTM on a separate thread
        launchUTM launcher = new launchUTM (this);
        // Publishing the launcher under the lock lets destroy, which takes the same lock, mark it
        // even before the thread starts.
        synchronized (this) {
            m_launcher = launcher;
        }
        Thread t = new Thread (launcher, "PROGRESS_THREAD");
        t.setDaemon (false);
        t.start ();
    }

    class launchUTM implements Runnable {
        DBF_ProgressBar m_progressBar;
        /**
         * Written by destroy and read in run, both under the progress bar's lock, so the check and
         * the dialog creation cannot interleave with a destroy.
         */
        boolean m_bDestroyed;

        public launchUTM (DBF_ProgressBar progressBar) {
            m_progressBar = progressBar;
        }

        public void run () {
            try {
                synchronized (m_progressBar) {
                    // The dialog is not opened when destroy() was called before this point.
                    if (m_bDestroyed) {
                        return;
                    }
                    // Create progress dialog
                    m_utm = new UserTaskManager ("com.ibm.as400.opnav.dbfunction.DBUMRI",
                                                 m_dialogName,
                                                 new DataBean [] { m_progressBar },
                                                 null,
                                                 m_utmOfInvoker);
                    m_utm.setCaptionText (m_dialogName, m_title);
                    m_utm.addCancelListener (m_progressBar);
                    // The PROGRESS element gets 0 and the step count as it is at this moment; a
                    // later reset changes only the count used for the percentage.
                    m_utm.setAttribute( "PROGRESS", 28, "0");
                    m_utm.setAttribute( "PROGRESS", 29, String.valueOf(m_stepCount));
                    m_utm.setShown("CANCEL_BTN", m_bAllowCancel);
                }
                // invoke runs outside the lock so destroy is not held waiting while it runs.
                m_utm.invoke();
            }
            catch (Exception e) {
                // Problem creating progress dialog
                DBU_TaskMessage tm = new DBU_TaskMessage (e, m_env, m_utmOfInvoker);
                tm.display ();
            }
        }
    }

    /**
     * Called when user cancels progress dialog.
     */
    public void actionPerformed (TaskActionEvent tae) {
        if (tae.getActionCommand ().equals ("CANCEL")) {
            if (!m_bAllowCancel) {
                // When cancel is not allowed, the event is answered with IllegalUserDataException
                // instead of setting the cancel flag.
                throw new IllegalUserDataException ();
            }
            DBU_Tools.trace ("User canceled progress dialog");
            // Only destroy clears this flag, so until then every refresh returns false.
            m_bUserCanceled = true;
        }
    }

    /*
     * Setup progress bar data
     */
    public void reset (int primaryItemCount) {
        // Starts a new run of steps without touching the dialog; the next advancing detail refresh
        // measures against the new count.
        m_stepCount = primaryItemCount;
        m_dProgressBar = 0;
    }

    /*
     * Refresh overview during progress
     */
    public boolean refreshStepOverview (String sOverview) {
        try {
            m_sStepOverview = sOverview;

            // Set empty details
            m_sStepDetails = "";

            // Refresh dialog
            if (m_utm != null && !m_bUserCanceled) {
                // After a cancel the text is still stored but the dialog is no longer refreshed.
                m_utm.refreshAllElements ();
            }
        }
        catch (Exception e) {
            DBU_Tools.trace ("Error refreshing step overview", e);
        }

        return !m_bUserCanceled;
    }

    /*
     * Refresh details during progress
     */
    public boolean refreshStepDetails (String sDetails, boolean bAdvanceProgressBar) {
        try {
            // Update progress bar
            if (bAdvanceProgressBar) {
                ++m_dProgressBar;
            }
            // Truncated floating-point percentage: with 3 steps, one advance gives 33.3, shown as
            // 33%, and the third gives exactly 100. The zero test skips the division, which also
            // covers a zero step count before any advance.
            int iPercent = (m_dProgressBar == 0) ? 0 : new Double(m_dProgressBar*100/m_stepCount).intValue();

            // Update step details
            m_sStepDetails = sDetails;
            m_sPercentComplete = String.valueOf (iPercent) + "%";

            // Refresh dialog
            if (m_utm != null && !m_bUserCanceled) {
                 m_utm.refreshAllElements ();
                 // Cancel is disabled only when the percentage is exactly 100.
                 if (iPercent == 100) m_utm.setEnabled("CANCEL_BTN", false );
            }
        }
        catch (Exception e) {
            DBU_Tools.trace ("Error refreshing progress bar", e);
        }

        return !m_bUserCanceled;
    }

    /*
     * Destroy dialog
     */
    public void destroy () {
        synchronized (this) {
            if (m_launcher != null) {
                // Marking the launcher stops a dialog that has not been built yet; disposing m_utm
                // closes one that has.
                m_launcher.m_bDestroyed = true;
            }
            if (m_utm != null) {
                m_utm.dispose ();
            }
        }
        // Clearing the flag lets the same object run again with refreshes returning true.
        m_bUserCanceled = false;
    }

    /*
     * PRIVATE CONSTANTS
     */
    private static String  m_dialogName = "Progress_Dialog";

    /*
     * PRIVATE ATTRIBUTES
     */
    private UserTaskManager m_utmOfInvoker;
    private launchUTM m_launcher;
    private String m_title;
    private int m_stepCount;
    private boolean m_bUserCanceled;
    private boolean m_bAllowCancel = true;

    /*
     * ATTRIBUTE ACCESSORS
     */
    public Capabilities getCapabilities ()
    {
        return null;
    }

    public void verifyChanges ()
    throws IllegalUserDataException
    {
    }

    /**
     * Resets the displayed values when the bean is loaded; m_bUserCanceled is left as it is.
     */
    public void load ()
    {
        m_sStepOverview = "";
        m_sStepDetails = "";
        m_dProgressBar = 0;
        m_sPercentComplete = "0%";
    }

    public void save ()
    {
    }

    private String m_sStepOverview;

    public void setStepOverview( String stepOverview )
    throws IllegalUserDataException
    {
        m_sStepOverview = stepOverview;
    }

    public String getStepOverview()
    {
        return m_sStepOverview;
    }

    private String m_sStepDetails;
    public void setStepDetails( String stepDetails )
    throws IllegalUserDataException
    {
        m_sStepDetails = stepDetails;
    }

    public String getStepDetails()
    {
        return m_sStepDetails;
    }

    /**
     * Counts advancing detail refreshes; as a double it makes the percentage division in
     * refreshStepDetails run in floating point.
     */
    private double m_dProgressBar;
    public void setProgressBar( double prg )
    throws IllegalUserDataException
    {
        m_dProgressBar = prg;
    }

    public double getProgressBar()
    {
        return m_dProgressBar;
    }

    private String m_sPercentComplete;
    public void setPercentComplete( String s )
    throws IllegalUserDataException
    {
        m_sPercentComplete = s;
    }

    public String getPercentComplete()
    {
        return m_sPercentComplete;
    }
}
