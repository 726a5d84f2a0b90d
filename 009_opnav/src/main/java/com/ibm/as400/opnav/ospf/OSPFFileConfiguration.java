package com.ibm.as400.opnav.ospf;

/**
 * The OSPF configuration of one server: where its file is and how it is reached.
 */
public class OSPFFileConfiguration
{
    /** Server whose OSPF configuration file this is. */
    private OSPFServer m_server;

    public OSPFFileConfiguration(OSPFServer server)
    {
        m_server = server;
    }

    /**
     * Get the server holding the configuration file.
     * @returns The server.
     */
    public OSPFServer getServer()
    {
        return m_server;
    }

    /**
     * Get the directory separator of the server's file system.
     * @returns The separator.
     */
    public String getFileSeparator()
    {
        return m_server.getFileSeparator();
    }
}
