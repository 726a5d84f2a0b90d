package com.ibm.as400.opnav.ldaputil;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.dirsrv.databeans.GldLdapInstance;

/**
 * The directory server configuration of one system, as the configuration wizard found and chose
 * it: the system, the instance to configure, and whether the relational database directory
 * already has the local entry.
 */
public class GldAs400Configuration {

    public GldAs400Configuration(AS400 as400)
    {
        m_as400 = as400;
    }

    public String getSystemname()
    {
        return m_as400.getSystemName();
    }

    public GldLdapInstance getInstance()
    {
        return m_instance;
    }

    public void setInstance(GldLdapInstance instance)
    {
        m_instance = instance;
    }

    public boolean getLocalRdbConfigured()
    {
        return m_localRdbConfigured;
    }

    public void setLocalRdbConfigured(boolean configured)
    {
        m_localRdbConfigured = configured;
    }

    private AS400 m_as400 = null;
    private GldLdapInstance m_instance = null;
    private boolean m_localRdbConfigured = false;
}
