package com.ibm.iseries400.ic.search;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads a text file of the server's integrated file system line by line, decoding it from the
 * file's CCSID (UTF-16 for 1200 and 13488, ISO 8859-1 for 819, else UTF-8).
 */
public class BufferedIFSReader
{
    private BufferedReader m_reader;
    private String m_nextLine;

    public BufferedIFSReader(IFSFile file) throws Exception
    {
        int ccsid = file.getCCSID();
        String encoding = (ccsid == 1200 || ccsid == 13488) ? "UTF-16BE" : ccsid == 819 ? "ISO-8859-1" : "UTF-8";
        m_reader = new BufferedReader(new InputStreamReader(new IFSFileInputStream(file.getSystem(), file.getPath(), -1), encoding));
        m_nextLine = m_reader.readLine();
        if (m_nextLine == null)
            m_reader.close();
    }

    public boolean hasMoreLines()
    {
        return m_nextLine != null;
    }

    /** The next line without its line end; null at the end. The file is closed after its last line. */
    public String nextLine()
    {
        String line = m_nextLine;
        if (line == null)
            return null;
        try
        {
            m_nextLine = m_reader.readLine();
            if (m_nextLine == null)
                m_reader.close();
        }
        catch (Exception e)
        {
            m_nextLine = null;
            try
            {
                m_reader.close();
            }
            catch (Exception ignored)
            {
            }
            throw new RuntimeException(e);
        }
        return line;
    }
}
