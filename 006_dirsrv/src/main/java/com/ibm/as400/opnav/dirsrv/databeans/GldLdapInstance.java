package com.ibm.as400.opnav.dirsrv.databeans;

/**
 * One directory server instance: its ID (the idsslapd-&lt;id&gt; directory) and the library that
 * holds its configuration.
 */
public class GldLdapInstance {

    public GldLdapInstance(String instanceId, String configLib)
    {
        m_instanceId = instanceId;
        m_configLib = configLib;
    }

    public String getInstanceId()
    {
        return m_instanceId;
    }

    public String getConfigLib()
    {
        return m_configLib;
    }

    private String m_instanceId = null;
    private String m_configLib = null;
}
