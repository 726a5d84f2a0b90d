// Stand-in for the managed server's client library: reads an integrated file system file.
package com.ibm.as400.access;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads &lt;standin.root&gt;/ifs/&lt;path&gt;; the share option is not used. */
public class IFSFileInputStream extends InputStream
{
    private InputStream m_in;

    public IFSFileInputStream(AS400 system, String name, int shareOption) throws AS400SecurityException, IOException
    {
        m_in = new FileInputStream(StandIn.ifsFile(name));
    }

    public IFSFileInputStream(AS400 system, IFSJavaFile file, int shareOption) throws AS400SecurityException, IOException
    {
        m_in = new FileInputStream(file.localFile());
    }

    public int read() throws IOException { return m_in.read(); }
    public int read(byte[] b, int off, int len) throws IOException { return m_in.read(b, off, len); }
    public int available() throws IOException { return m_in.available(); }
    public long skip(long n) throws IOException { return m_in.skip(n); }
    public void close() throws IOException { m_in.close(); }
}
