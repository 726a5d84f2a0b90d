package com.ibm.iseries400.ic.navigation;

/**
 * One entry of the navigation text as the XML generators collect it: level, label, address and
 * package, written as <level><label><address><package>.
 */
public class ExtendedNode
{
    private int m_level = 0;
    private String m_label = "";
    private String m_address = "";
    private String m_package = "";

    public void setAddress(String address)
    {
        m_address = address;
    }

    public String getAddress()
    {
        return m_address;
    }

    public void setLevel(int level)
    {
        m_level = level;
    }

    public int getLevel()
    {
        return m_level;
    }

    public void setLabel(String label)
    {
        m_label = label;
    }

    public String getLabel()
    {
        return m_label;
    }

    public void setPackage(String packageName)
    {
        m_package = packageName;
    }

    public String getPackage()
    {
        return m_package;
    }

    public String toString()
    {
        return "<" + m_level + "><" + m_label + "><" + m_address + "><" + m_package + ">";
    }
}
