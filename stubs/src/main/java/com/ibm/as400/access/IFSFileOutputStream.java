// Stand-in for the managed server's client library: writes an integrated file system file.
package com.ibm.as400.access;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes &lt;standin.root&gt;/ifs/&lt;path&gt; (bytes as given); the share option and CCSID are not used. */
public class IFSFileOutputStream extends OutputStream
{
    private OutputStream m_out;

    public IFSFileOutputStream(AS400 system, String name, int shareOption, boolean append) throws AS400SecurityException, IOException
    {
        m_out = open(StandIn.ifsFile(name), append);
    }

    public IFSFileOutputStream(AS400 system, IFSJavaFile file, int shareOption, boolean append) throws AS400SecurityException, IOException
    {
        m_out = open(file.localFile(), append);
    }

    /**
     * Unlike the library, which tags a file it creates with this CCSID, this stub tags nothing;
     * IFSFile.getCCSID here judges the first bytes instead.
     */
    public IFSFileOutputStream(AS400 system, IFSJavaFile file, int shareOption, boolean append, int ccsid) throws AS400SecurityException, IOException
    {
        m_out = open(file.localFile(), append);
    }

    static OutputStream open(File f, boolean append) throws IOException
    {
        if (f.getParentFile() != null && !f.getParentFile().isDirectory())
            throw new java.io.FileNotFoundException("directory not found: " + f.getParent());
        return new FileOutputStream(f, append);
    }

    public void write(int b) throws IOException { m_out.write(b); }
    public void write(byte[] b, int off, int len) throws IOException { m_out.write(b, off, len); }
    public void flush() throws IOException { m_out.flush(); }
    public void close() throws IOException { m_out.close(); }
}
