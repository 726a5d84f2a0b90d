// Stand-in for the managed server's client library: a connection to the (stand-in) server.
package com.ibm.as400.access;

/**
 * Holds the system name, the user and the release of the stand-in server. Sign-on accepts any
 * password; services "connect" at once, since the stand-in runs in this process.
 */
public class AS400
{
    public static final int COMMAND = 2;

    private String m_systemName;
    private String m_userId;

    public AS400()
    {
        this(null, null);
    }

    public AS400(String systemName)
    {
        this(systemName, null);
    }

    public AS400(String systemName, String userId)
    {
        m_systemName = (systemName == null || systemName.trim().length() == 0) ? StandIn.getSystemName() : systemName.trim();
        m_userId = (userId == null || userId.trim().length() == 0) ? System.getProperty("user.name", "QUSER") : userId.trim();
        m_userId = m_userId.toUpperCase();
    }

    public AS400(String systemName, String userId, String password)
    {
        this(systemName, userId);
    }

    public String getSystemName()
    {
        return m_systemName;
    }

    public String getUserId()
    {
        return m_userId;
    }

    /** The release from standin.vrm, packed as 0x00VVRRMM. */
    public int getVRM()
    {
        return StandIn.getVRM();
    }

    /** The server job's CCSID: the stand-in server is a US English (EBCDIC 37) system. */
    public int getCcsid()
    {
        return 37;
    }

    public static int generateVRM(int version, int release, int modification)
    {
        return (version << 16) | (release << 8) | modification;
    }

    /** Any password is accepted. */
    public boolean validateSignon() throws AS400SecurityException
    {
        return true;
    }

    public void connectService(int service) throws AS400SecurityException
    {
    }

    public String toString()
    {
        return m_systemName;
    }
}
