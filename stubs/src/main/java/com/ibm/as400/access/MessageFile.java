// Stand-in for the managed server's client library: a message file on the stand-in server.
package com.ibm.as400.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The messages of message file X (path .../X.MSGF) are read from &lt;standin.root&gt;/msgf/X.properties:
 * ID=text and ID.help=help.
 */
public class MessageFile
{
    private AS400 m_system;
    private String m_path = "";
    private int m_helpTextFormatting;

    public MessageFile(AS400 system)
    {
        m_system = system;
    }

    public String getPath()
    {
        return m_path;
    }

    public void setPath(String path) throws Exception
    {
        if (path == null || !path.toUpperCase().endsWith(".MSGF"))
            throw new ExtendedIllegalArgumentException("path (" + path + "): not a message file");
        m_path = path;
    }

    public void setHelpTextFormatting(int formatting)
    {
        m_helpTextFormatting = formatting;
    }

    /** The message; the substitution data is not filled in. */
    public AS400Message getMessage(String id, byte[] substitutionData) throws Exception
    {
        String name = m_path.substring(m_path.lastIndexOf('/') + 1);
        name = name.substring(0, name.length() - ".MSGF".length());
        File f = new File(new File(StandIn.getRoot(), "msgf"), name + ".properties");
        Properties p = new Properties();
        if (f.exists())
            try (InputStream in = new FileInputStream(f))
            {
                p.load(in);
            }
        String text = p.getProperty(id);
        if (text == null)
            throw new Exception("CPF2419: Message identifier " + id + " not found in message file " + name + ".");
        return new AS400Message(id, text, p.getProperty(id + ".help", ""), 40);
    }
}
