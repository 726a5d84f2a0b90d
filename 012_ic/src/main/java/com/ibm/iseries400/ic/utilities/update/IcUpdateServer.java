package com.ibm.iseries400.ic.utilities.update;

/**
 * Where the documentation updates are found: the path below the documentation server (the one the
 * system's services table names) that holds them.
 */
public class IcUpdateServer
{
    private String m_pathToUpdates;

    public IcUpdateServer(String pathToUpdates)
    {
        m_pathToUpdates = pathToUpdates;
    }

    public String getPathToUpdates()
    {
        return m_pathToUpdates;
    }
}
