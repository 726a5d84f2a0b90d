// Stand-in for the managed server's client library: a file of the server's integrated file system.
package com.ibm.as400.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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

    public AS400 getSystem()
    {
        return m_system;
    }

    /**
     * The stand-in keeps its text files in UTF-8 (CCSID 1208), or in UTF-16 (13488) where a writer
     * asked for it; the two are told apart by the first character (a zero byte first is UTF-16).
     */
    public int getCCSID()
    {
        byte[] b = new byte[2];
        try (InputStream in = new FileInputStream(StandIn.ifsFile(m_path)))
        {
            if (in.read(b) == 2 && b[0] == 0 && b[1] != 0)
                return 13488;
        }
        catch (IOException e)
        {
        }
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
