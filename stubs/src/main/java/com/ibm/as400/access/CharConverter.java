// Stand-in for the managed server's client library: converts bytes of a server CCSID to text.
package com.ibm.as400.access;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/** Converts with Java's charset of the CCSID (Cp037 for 37); a CCSID Java has no charset for is refused. */
public class CharConverter
{
    private Charset m_charset;

    public CharConverter(int ccsid, AS400 system) throws UnsupportedEncodingException
    {
        try
        {
            m_charset = Charset.forName(String.format("Cp%03d", ccsid));
        }
        catch (RuntimeException e)
        {
            throw new UnsupportedEncodingException("CCSID " + ccsid);
        }
    }

    public String byteArrayToString(byte[] source)
    {
        return new String(source, m_charset);
    }
}
