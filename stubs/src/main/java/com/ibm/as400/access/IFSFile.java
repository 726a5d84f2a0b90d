// Stand-in for the managed server's client library: a file of the server's integrated file system.
package com.ibm.as400.access;

import java.io.File;

/** Server path /a/b is the local file &lt;standin.root&gt;/ifs/a/b. */
public class IFSFile
{
    private AS400 m_system;
    private String m_path;

    public IFSFile(AS400 system, String path)
    {
        m_system = system;
        m_path = path;
    }

    public IFSFile(AS400 system, String directory, String name)
    {
        this(system, directory.endsWith("/") ? directory + name : directory + "/" + name);
    }

    public String getPath()
    {
        return m_path;
    }

    public boolean exists()
    {
        return StandIn.ifsFile(m_path).exists();
    }

    /** The stand-in keeps its text files in UTF-8 (CCSID 1208). */
    public int getCCSID()
    {
        return 1208;
    }

    public boolean renameTo(IFSFile file)
    {
        File target = StandIn.ifsFile(file.getPath());
        target.getParentFile().mkdirs();
        return StandIn.ifsFile(m_path).renameTo(target);
    }

    public String toString()
    {
        return m_path;
    }
}
