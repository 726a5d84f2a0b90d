// Stand-in for the managed server's client library: writes text to an integrated file system file.
package com.ibm.as400.access;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/** Writes &lt;standin.root&gt;/ifs/&lt;path&gt;; write(String) encodes the text in the given CCSID. */
public class IFSTextFileOutputStream extends OutputStream
{
    private OutputStream m_out;
    private String m_encoding;

    public IFSTextFileOutputStream(AS400 system, String name, int shareOption, boolean append, int ccsid) throws AS400SecurityException, IOException
    {
        m_out = IFSFileOutputStream.open(StandIn.ifsFile(name), append);
        m_encoding = encoding(ccsid);
    }

    public IFSTextFileOutputStream(AS400 system, IFSFile file, int shareOption, boolean append, int ccsid) throws AS400SecurityException, IOException
    {
        this(system, file.getPath(), shareOption, append, ccsid);
    }

    /** The Java encoding of a CCSID (UTF-8 for any the stand-in does not know). */
    static String encoding(int ccsid)
    {
        switch (ccsid)
        {
            case 819: return "ISO-8859-1";
            case 367: return "US-ASCII";
            case 1200: case 13488: return "UTF-16BE";
            case 37: return "Cp037";
            case 500: return "Cp500";
            case 1252: return "windows-1252";
            default: return "UTF-8";
        }
    }

    public void write(String data) throws IOException
    {
        try
        {
            m_out.write(data.getBytes(m_encoding));
        }
        catch (UnsupportedEncodingException e)
        {
            m_out.write(data.getBytes("UTF-8"));
        }
    }

    public void write(int b) throws IOException { m_out.write(b); }
    public void write(byte[] b, int off, int len) throws IOException { m_out.write(b, off, len); }
    public void flush() throws IOException { m_out.flush(); }
    public void close() throws IOException { m_out.close(); }
}
