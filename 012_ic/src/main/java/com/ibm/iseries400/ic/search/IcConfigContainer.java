package com.ibm.iseries400.ic.search;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSTextFileOutputStream;

import java.util.Vector;

/**
 * An HTTP server configuration file on the server, held as its lines (IcDirective each) so
 * directives can be looked up and added, then written back in the file's CCSID.
 */
public class IcConfigContainer
{
    /** addObject position: after the last directive of the same name, else at the end. */
    public static final int AFTER_SAME_DIRECTIVES = 0;
    /** addObject position: at the end of the file. */
    public static final int END_OF_FILE = 2;

    private AS400 m_system;
    private IFSFile m_file;
    private Vector m_lines = new Vector();

    public IcConfigContainer(String path, AS400 system) throws Exception
    {
        m_system = system;
        m_file = new IFSFile(system, path);
        BufferedIFSReader reader = new BufferedIFSReader(m_file);
        while (reader.hasMoreLines())
            m_lines.addElement(new IcDirective(reader.nextLine()));
    }

    /** The directives of that name (ignoring case, as the server does), in file order. */
    public Vector findIcDirective(String name)
    {
        Vector found = new Vector();
        for (int i = 0; i < m_lines.size(); i++)
        {
            IcDirective d = (IcDirective) m_lines.elementAt(i);
            if (d.getName().equalsIgnoreCase(name))
                found.addElement(d);
        }
        return found;
    }

    /** Adds the line at AFTER_SAME_DIRECTIVES or END_OF_FILE. */
    public void addObject(IcDirective directive, int position)
    {
        int at = m_lines.size();
        if (position == AFTER_SAME_DIRECTIVES && directive.getName().length() > 0)
        {
            for (int i = m_lines.size() - 1; i >= 0; i--)
                if (((IcDirective) m_lines.elementAt(i)).getName().equalsIgnoreCase(directive.getName()))
                {
                    at = i + 1;
                    break;
                }
        }
        m_lines.insertElementAt(directive, at);
    }

    /** Writes the lines back to the file, in its CCSID. */
    public void write() throws Exception
    {
        int ccsid = m_file.exists() ? m_file.getCCSID() : 1208;
        IFSTextFileOutputStream out = new IFSTextFileOutputStream(m_system, m_file, -3, false, ccsid);
        try
        {
            for (int i = 0; i < m_lines.size(); i++)
                out.write(m_lines.elementAt(i).toString() + "\n");
        }
        finally
        {
            out.close();
        }
    }
}
