package com.ibm.as400.opnav.ippolicies;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.JobList;

/**
 * State shared by the IP policies lists: the system last loaded and whether its QoS server runs.
 */
public class LMIPPolicies
{
    /** The system whose QoS data was loaded last. */
    public static AS400 m_lastSystem = null;
    /** True when the QoS server job (QTOQSRVR) is active on m_lastSystem. */
    public static boolean m_bQOSServerStatus = false;

    /**
     * Reads whether the QoS server runs on the system: an active job named QTOQSRVR.
     */
    public static void requestQOSDataLoad(AS400 system)
    {
        JobList jobs = new JobList(system);
        try
        {
            jobs.clearJobSelectionCriteria();
            jobs.addJobSelectionCriteria(5, Boolean.TRUE);   // active jobs
            jobs.setName("QTOQSRVR");
            m_bQOSServerStatus = jobs.getLength() > 0;
        }
        catch (Exception e)
        {
            HandlerTasks.traceError("could not read the QoS server status", e);
            m_bQOSServerStatus = false;
        }
        finally
        {
            try
            {
                jobs.close();
            }
            catch (Exception e)
            {
                HandlerTasks.traceWarning("could not close the job list", e);
            }
        }
    }
}
