// Stand-in for the managed server's client library: a system value of the stand-in server.
package com.ibm.as400.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * System values are kept in &lt;standin.root&gt;/sysval.properties; a value never set has the
 * server's shipped default (QDBFSTCCOL *ALL).
 */
public class SystemValue
{
    private static final String[][] DEFAULTS = { { "QDBFSTCCOL", "*ALL" } };

    private AS400 m_system;
    private String m_name;

    public SystemValue(AS400 system, String name)
    {
        m_system = system;
        m_name = name.trim().toUpperCase();
    }

    private static File file()
    {
        return new File(StandIn.getRoot(), "sysval.properties");
    }

    private static Properties load() throws Exception
    {
        Properties p = new Properties();
        for (String[] d : DEFAULTS)
            p.setProperty(d[0], d[1]);
        if (file().exists())
            try (InputStream in = new FileInputStream(file()))
            {
                p.load(in);
            }
        return p;
    }

    public Object getValue() throws Exception
    {
        String v = load().getProperty(m_name);
        if (v == null)
            throw new ExtendedIllegalArgumentException("systemValue (" + m_name + "): not known to the stand-in server");
        return v;
    }

    public void setValue(Object value) throws Exception
    {
        synchronized (SystemValue.class)
        {
            Properties p = load();
            // setValue only stores String.valueOf(value) in a local file and logs a CHGSYSVAL
            // line, whereas the real class changes the value on the server.
            p.setProperty(m_name, String.valueOf(value));
            try (OutputStream out = new FileOutputStream(file()))
            {
                p.store(out, "stand-in server system values");
            }
        }
        StandIn.log("commands.log", "CHGSYSVAL SYSVAL(" + m_name + ") VALUE('" + value + "')");
    }
}
