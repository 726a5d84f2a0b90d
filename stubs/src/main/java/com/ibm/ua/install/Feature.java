// Stand-in for the help system's update library: a feature, a documentation package installed and
// updated as a whole. The stand-in reads it from a feature file, a properties file named
// <id>_<version>.feature with the keys id, version, label and plugins (name:bytes, comma separated).
package com.ibm.ua.install;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class Feature
{
    private String m_id;
    private String m_version;
    private String m_label;
    private Plugin[] m_plugins;

    public Feature(String id, String version, String label, Plugin[] plugins)
    {
        m_id = id;
        m_version = version;
        m_label = label;
        m_plugins = plugins;
    }

    /** Reads a feature file; the stream is closed. */
    static Feature read(InputStream in) throws IOException
    {
        Properties p = new Properties();
        try
        {
            p.load(in);
        }
        finally
        {
            in.close();
        }
        Vector plugins = new Vector();
        StringTokenizer st = new StringTokenizer(p.getProperty("plugins", ""), ",");
        while (st.hasMoreTokens())
        {
            String t = st.nextToken().trim();
            int colon = t.indexOf(':');
            plugins.addElement(new Plugin(colon < 0 ? t : t.substring(0, colon), colon < 0 ? 0 : Long.parseLong(t.substring(colon + 1).trim())));
        }
        Plugin[] array = new Plugin[plugins.size()];
        plugins.copyInto(array);
        String id = p.getProperty("id");
        String version = p.getProperty("version");
        if (id == null || version == null)
            throw new IOException("A feature file needs an id and a version.");
        return new Feature(id, version, p.getProperty("label", id), array);
    }

    /** The name of this feature's file. */
    String fileName()
    {
        return m_id + "_" + m_version + ".feature";
    }

    public String getId()
    {
        return m_id;
    }

    public String getVersion()
    {
        return m_version;
    }

    public String getLabel()
    {
        return m_label;
    }

    public Plugin[] getPlugins()
    {
        return m_plugins;
    }

    /** Bytes of all its plug-ins. */
    public long installSize()
    {
        long size = 0;
        for (int i = 0; i < m_plugins.length; i++)
            size += m_plugins[i].getInstallSize();
        return size;
    }

    public String toString()
    {
        return m_id + " " + m_version;
    }
}
