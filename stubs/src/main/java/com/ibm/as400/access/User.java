// Stand-in for the managed server's client library: a user profile on the stand-in server.
package com.ibm.as400.access;

/** Every user of the stand-in server has all special authorities. */
public class User
{
    public static final String SPECIAL_AUTHORITY_ALL_OBJECT = "*ALLOBJ";
    public static final String SPECIAL_AUTHORITY_AUDIT = "*AUDIT";
    public static final String SPECIAL_AUTHORITY_IO_SYSTEM_CONFIGURATION = "*IOSYSCFG";
    public static final String SPECIAL_AUTHORITY_JOB_CONTROL = "*JOBCTL";
    public static final String SPECIAL_AUTHORITY_SAVE_SYSTEM = "*SAVSYS";
    public static final String SPECIAL_AUTHORITY_SECURITY_ADMINISTRATOR = "*SECADM";
    public static final String SPECIAL_AUTHORITY_SERVICE = "*SERVICE";
    public static final String SPECIAL_AUTHORITY_SPOOL_CONTROL = "*SPLCTL";

    private AS400 m_system;
    private String m_name;

    public User(AS400 system, String name)
    {
        m_system = system;
        m_name = name == null ? system.getUserId() : name.trim().toUpperCase();
    }

    public String getName()
    {
        return m_name;
    }

    public String[] getSpecialAuthority()
    {
        // This is a fixed list, so every profile gets all eight special authorities here, whereas
        // the real User reads the profile's own authorities from the server.
        return new String[] { SPECIAL_AUTHORITY_ALL_OBJECT, SPECIAL_AUTHORITY_AUDIT,
                              SPECIAL_AUTHORITY_IO_SYSTEM_CONFIGURATION, SPECIAL_AUTHORITY_JOB_CONTROL,
                              SPECIAL_AUTHORITY_SAVE_SYSTEM, SPECIAL_AUTHORITY_SECURITY_ADMINISTRATOR,
                              SPECIAL_AUTHORITY_SERVICE, SPECIAL_AUTHORITY_SPOOL_CONTROL };
    }
}
