// Stand-in for the help system's update library: one plug-in of a feature, with its size.
package com.ibm.ua.install;

public class Plugin
{
    private String m_name;
    private long m_installSize;

    public Plugin(String name, long installSize)
    {
        m_name = name;
        m_installSize = installSize;
    }

    public String getName()
    {
        return m_name;
    }

    /** Bytes the plug-in takes once installed. */
    public long getInstallSize()
    {
        return m_installSize;
    }
}
