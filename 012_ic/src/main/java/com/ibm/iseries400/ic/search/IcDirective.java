package com.ibm.iseries400.ic.search;

/**
 * One line of an HTTP server configuration file: a directive (its name, then its value, the rest
 * of the line) or any other line, such as a comment or an empty line, kept as it is.
 */
public class IcDirective
{
    private String m_name;
    private String m_value;
    private String m_line;

    /** A line as read from the file; a line starting with # or blank has no name. */
    public IcDirective(String line)
    {
        m_line = line;
        String t = line.trim();
        if (t.length() == 0 || t.startsWith("#"))
        {
            m_name = "";
            m_value = "";
            return;
        }
        int space = 0;
        while (space < t.length() && !Character.isWhitespace(t.charAt(space)))
            space++;
        m_name = t.substring(0, space);
        m_value = t.substring(space).trim();
    }

    public IcDirective(String name, String value)
    {
        m_name = name;
        m_value = value;
        m_line = name + " " + value;
    }

    public String getName()
    {
        return m_name;
    }

    public String getValue()
    {
        return m_value;
    }

    /** The line as it is written to the file. */
    public String toString()
    {
        return m_line;
    }
}
