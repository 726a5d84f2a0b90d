package com.ibm.iseries400.ic.db;

import java.io.Serializable;

/**
 * One navigation entry as the navigation servlet sends it to the navigation bars: its title,
 * file, package, identifier and whether it has children. The fields are plain values only, so
 * the bars' object stream filters (Vector, Integer, Number and this package) admit it.
 */
public class IcTransferNode implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int m_identifier;
    private String m_title;
    private String m_filename;
    private String m_packageName;
    private boolean m_hasChildren;

    public IcTransferNode(int identifier, String title, String filename, String packageName, boolean hasChildren)
    {
        m_identifier = identifier;
        m_title = title;
        m_filename = filename;
        m_packageName = packageName;
        m_hasChildren = hasChildren;
    }

    public boolean hasChildren()
    {
        return m_hasChildren;
    }

    public String getTitle()
    {
        return m_title;
    }

    public String getFilename()
    {
        return m_filename;
    }

    public int getIdentifier()
    {
        return m_identifier;
    }

    public String getPackageName()
    {
        return m_packageName;
    }
}
