// Stand-in for the console's server utility API: the server's table of services and their addresses.
package com.ibm.as400.util.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.StandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the services table file {@link #PATH} of the stand-in file system
 * (&lt;standin.root&gt;/ifs/QIBM/UserData/OS400/services.properties): one line a service, SERVICE=address.
 * The documentation server is the service DOC.
 */
public class ServicesMappingTable
{
    public static final String PATH = "/QIBM/UserData/OS400/services.properties";

    private AS400 m_system;
    private Properties m_table;

    public ServicesMappingTable(AS400 system)
    {
        m_system = system;
    }

    public void open() throws ServiceFileIOException
    {
        File f = StandIn.ifsFile(PATH);
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f))
        {
            p.load(in);
        }
        catch (IOException e)
        {
            throw new ServiceFileIOException("Cannot read the services table " + PATH + ": " + e.getMessage());
        }
        m_table = p;
    }

    public void close()
    {
        m_table = null;
    }

    /** The documentation server's record (the flag is not used); null when the table has none. */
    public ServicesMappingTable.Rec getDocRecord(boolean primary) throws ServiceFileIOException
    {
        if (m_table == null)
            throw new ServiceFileIOException("The services table is not open.");
        String address = m_table.getProperty("DOC");
        return address == null ? null : new Rec("DOC", address.trim());
    }

    /** One service and its address. */
    public static class Rec
    {
        private String m_service;
        private String m_address;

        Rec(String service, String address)
        {
            m_service = service;
            m_address = address;
        }

        public String getService()
        {
            return m_service;
        }

        public String getIPAddress()
        {
            return m_address;
        }
    }
}
