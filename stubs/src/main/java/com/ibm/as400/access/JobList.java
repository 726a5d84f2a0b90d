// Stand-in for the managed server's client library: the list of active jobs on the stand-in server.
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The active jobs are the current job (QZDASOINIT for the signed-on user) and the lines
 * number/user/name of &lt;standin.root&gt;/jobs.txt, which a user or test writes.
 * Only the job name selects jobs; the other selection criteria are kept but not used.
 */
public class JobList
{
    static final String CURRENT_JOB_NAME = "QZDASOINIT";

    private AS400 m_system;
    private String m_name = "*ALL";

    public JobList(AS400 system)
    {
        m_system = system;
    }

    public void clearJobSelectionCriteria()
    {
        m_name = "*ALL";
    }

    public void addJobSelectionCriteria(int selection, Object value)
    {
    }

    public void setName(String name)
    {
        m_name = name == null ? "*ALL" : name.trim().toUpperCase();
    }

    public int getLength()
    {
        return getJobs().length;
    }

    /** The jobs that match the name. */
    public Job[] getJobs()
    {
        List<String> all = lines();
        all.add(0, currentJobNumber() + "/" + m_system.getUserId() + "/" + CURRENT_JOB_NAME);
        List<Job> jobs = new ArrayList<Job>();
        for (String line : all)
        {
            String[] p = line.trim().split("/");
            if (p.length == 3 && (m_name.equals("*ALL") || p[2].trim().equalsIgnoreCase(m_name)))
                jobs.add(new Job(m_system, p[2], p[1], p[0]));
        }
        return jobs.toArray(new Job[0]);
    }

    public void close()
    {
    }

    static String currentJobNumber()
    {
        String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
        pid = pid.length() > 6 ? pid.substring(pid.length() - 6) : pid;
        return "000000".substring(pid.length()) + pid;
    }

    private static File file()
    {
        return new File(StandIn.getRoot(), "jobs.txt");
    }

    private static List<String> lines()
    {
        try
        {
            return file().exists() ? new ArrayList<String>(Files.readAllLines(file().toPath(), StandardCharsets.UTF_8))
                                   : new ArrayList<String>();
        }
        catch (IOException e)
        {
            return new ArrayList<String>();
        }
    }

    static synchronized void remove(String qualifiedJob)
    {
        List<String> kept = new ArrayList<String>();
        for (String line : lines())
            if (!line.trim().equalsIgnoreCase(qualifiedJob))
                kept.add(line);
        try
        {
            if (file().exists())
                Files.write(file().toPath(), kept, StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            System.err.println("stand-in: cannot write jobs.txt: " + e);
        }
    }
}
