// Stand-in for the console's server utility API: the server's TCP/IP attributes.
package com.ibm.as400.util.api;

import com.ibm.as400.access.AS400;

/** The stand-in server's host name is its system name. */
public class TCPIPAttribute
{
    private String m_hostName;

    private TCPIPAttribute(String hostName)
    {
        m_hostName = hostName;
    }

    public static TCPIPAttribute getAttribute(AS400 system) throws PlatformException
    {
        if (system == null)
            throw new PlatformException("No system given.");
        return new TCPIPAttribute(system.getSystemName());
    }

    public String getHostName()
    {
        return m_hostName;
    }
}
