// Stand-in for the managed server's client library: a message the server sends back.
package com.ibm.as400.access;

/** A server message: ID, text, help and severity. */
public class AS400Message
{
    private String m_id;
    private String m_text;
    private String m_help;
    private int m_severity;

    public AS400Message(String id, String text)
    {
        this(id, text, "", 40);
    }

    public AS400Message(String id, String text, String help, int severity)
    {
        m_id = id;
        m_text = text;
        m_help = help;
        m_severity = severity;
    }

    public String getID()
    {
        return m_id;
    }

    public String getText()
    {
        return m_text;
    }

    public String getHelp()
    {
        return m_help;
    }

    public int getSeverity()
    {
        return m_severity;
    }

    /** The text and help are held already. */
    public void load()
    {
    }

    public String toString()
    {
        return m_id + ": " + m_text;
    }
}
