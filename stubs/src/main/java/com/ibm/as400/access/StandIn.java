// Stand-in for the managed server's client library: the settings and state folder of the stand-in server.
package com.ibm.as400.access;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Settings of the stand-in server (Java system properties) and the files it keeps under its root.
 * standin.root (default target/standin), standin.jdbc.url (default jdbc:h2:&lt;root&gt;/db;MODE=DB2;AUTO_SERVER=FALSE),
 * standin.system (default localhost; names separated by commas, the first is this system), standin.vrm (default V6R1M0).
 */
public final class StandIn
{
    private StandIn() {}

    /** The folder that holds the stand-in server's state, as an absolute path. */
    public static File getRoot()
    {
        File root = new File(System.getProperty("standin.root", "target/standin")).getAbsoluteFile();
        root.mkdirs();
        return root;
    }

    public static String getJdbcUrl()
    {
        String url = System.getProperty("standin.jdbc.url");
        if (url == null || url.length() == 0)
            url = "jdbc:h2:" + new File(getRoot(), "db").getPath().replace('\\', '/') + ";MODE=DB2;AUTO_SERVER=FALSE";
        return url;
    }

    /** The system of this machine: the first of the names in standin.system (separated by commas). */
    public static String getSystemName()
    {
        return getSystemNames().split(",")[0].trim();
    }

    /** Every system the console knows (standin.system). */
    public static String getSystemNames()
    {
        return System.getProperty("standin.system", "localhost");
    }

    /** The release as VnRnMn text. */
    public static String getRelease()
    {
        return System.getProperty("standin.vrm", "V6R1M0").trim().toUpperCase();
    }

    /** The release packed as 0x00VVRRMM. */
    public static int getVRM()
    {
        String s = getRelease();
        int r = s.indexOf('R'), m = s.indexOf('M');
        try
        {
            return AS400.generateVRM(Integer.parseInt(s.substring(1, r)), Integer.parseInt(s.substring(r + 1, m)),
                                     Integer.parseInt(s.substring(m + 1)));
        }
        catch (RuntimeException e)
        {
            throw new IllegalArgumentException("standin.vrm must look like V6R1M0: " + s);
        }
    }

    /**
     * The local file that holds the integrated file system path (/a/b is &lt;root&gt;/ifs/a/b). Like
     * the server's root file system, names match ignoring case: a path that does not exist as
     * written takes the existing entries whose names differ only in case.
     */
    public static File ifsFile(String path)
    {
        String p = path == null ? "" : path.replace('\\', '/');
        while (p.startsWith("/"))
            p = p.substring(1);
        File ifs = new File(getRoot(), "ifs");
        ifs.mkdirs();
        File f = new File(ifs, p);
        if (f.exists() || p.length() == 0)
            return f;
        f = ifs;
        String[] names = p.split("/");
        for (int i = 0; i < names.length; i++)
        {
            File next = new File(f, names[i]);
            String[] entries = next.exists() ? null : f.list();
            for (int j = 0; entries != null && j < entries.length; j++)
                if (entries[j].equalsIgnoreCase(names[i]))
                    next = new File(f, entries[j]);
            f = next;
        }
        return f;
    }

    /** Appends one line to a log file under the root. */
    public static synchronized void log(String fileName, String line)
    {
        try (PrintWriter w = new PrintWriter(new FileWriter(new File(getRoot(), fileName), true)))
        {
            w.println(line);
        }
        catch (IOException e)
        {
            System.err.println("stand-in: cannot write " + fileName + ": " + e);
        }
    }
}
