// Stand-in for the managed server's client library: a job on the stand-in server.
package com.ibm.as400.access;

/**
 * A job by name, user and number. The stand-in's jobs are the lines number/user/name of
 * &lt;standin.root&gt;/jobs.txt, plus the current job (see {@link JobList}).
 */
public class Job
{
    private AS400 m_system;
    private String m_name;
    private String m_user;
    private String m_number;

    /** The current job. */
    public Job(AS400 system)
    {
        this(system, JobList.CURRENT_JOB_NAME, system.getUserId(), JobList.currentJobNumber());
    }

    public Job(AS400 system, String name, String user, String number)
    {
        m_system = system;
        m_name = name.trim().toUpperCase();
        m_user = user.trim().toUpperCase();
        m_number = number.trim();
    }

    public String getName() { return m_name; }
    public String getUser() { return m_user; }
    public String getNumber() { return m_number; }

    /** Logs the ENDJOB command and takes the job out of jobs.txt. */
    public void end(int delay) throws Exception
    {
        StandIn.log("commands.log", "ENDJOB JOB(" + m_number + "/" + m_user + "/" + m_name + ") OPTION("
                    + (delay == 0 ? "*IMMED" : "*CNTRLD") + ")" + (delay > 0 ? " DELAY(" + delay + ")" : ""));
        JobList.remove(m_number + "/" + m_user + "/" + m_name);
    }

    public String toString()
    {
        return m_number + "/" + m_user + "/" + m_name;
    }
}
