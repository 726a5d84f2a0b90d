// Stand-in for the managed server's client library: a java.io.File view of an integrated file system path.
package com.ibm.as400.access;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Names the server path (getPath, getAbsolutePath, getName, toString give /a/b), while every
 * operation acts on the local file &lt;standin.root&gt;/ifs/a/b.
 */
public class IFSJavaFile extends File
{
    /**
     * The system is only handed on to the files this one makes and is never used to reach a
     * server, unlike the library class, which works on the file through this AS400 object.
     */
    private AS400 m_system;

    public IFSJavaFile(AS400 system, String path)
    {
        super(path.replace('\\', '/'));
        m_system = system;
    }

    private File local()
    {
        return StandIn.ifsFile(getPath());
    }

    public String getPath()
    {
        return super.getPath().replace('\\', '/');
    }

    public String getAbsolutePath()
    {
        return getPath().startsWith("/") ? getPath() : "/" + getPath();
    }

    public String getCanonicalPath()
    {
        return getAbsolutePath();
    }

    public File getAbsoluteFile()
    {
        return new IFSJavaFile(m_system, getAbsolutePath());
    }

    public String getParent()
    {
        String p = getAbsolutePath();
        int slash = p.lastIndexOf('/');
        return slash <= 0 ? (p.length() > 1 ? "/" : null) : p.substring(0, slash);
    }

    public File getParentFile()
    {
        String parent = getParent();
        return parent == null ? null : new IFSJavaFile(m_system, parent);
    }

    public String toString()
    {
        return getPath();
    }

    public boolean exists() { return local().exists(); }
    public boolean isFile() { return local().isFile(); }
    public boolean isDirectory() { return local().isDirectory(); }
    public boolean canRead() { return local().canRead(); }
    public boolean canWrite() { return local().canWrite(); }
    public long length() { return local().length(); }
    public long lastModified() { return local().lastModified(); }
    public boolean delete() { return local().delete(); }
    public boolean mkdir() { return local().mkdir(); }
    public boolean mkdirs() { return local().mkdirs(); }
    public String[] list() { return local().list(); }
    public String[] list(FilenameFilter filter) { return local().list(filter); }

    public boolean createNewFile() throws IOException
    {
        return local().createNewFile();
    }

    public boolean renameTo(File dest)
    {
        File target = dest instanceof IFSJavaFile ? ((IFSJavaFile) dest).local() : dest;
        return local().renameTo(target);
    }

    public File[] listFiles()
    {
        String[] names = local().list();
        if (names == null)
            return null;
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++)
            files[i] = new IFSJavaFile(m_system, getAbsolutePath() + (getAbsolutePath().endsWith("/") ? "" : "/") + names[i]);
        return files;
    }

    public File[] listFiles(FileFilter filter)
    {
        File[] all = listFiles();
        if (all == null || filter == null)
            return all;
        java.util.List<File> kept = new java.util.ArrayList<File>();
        for (File f : all)
            if (filter.accept(f))
                kept.add(f);
        return kept.toArray(new File[0]);
    }

    /** The local file that holds this server path. */
    File localFile()
    {
        return local();
    }
}
