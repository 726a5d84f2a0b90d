package com.ibm.as400.opnav.ospf;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The contents of an OSPF configuration file: its statements, each a Vector of
 * OSPFFileSubStatements whose first element names the statement, and the lines that could not be
 * read as error lines.
 * <p>
 * The file holds one item per line: a statement keyword (such as AREA), a type=value
 * substatement of the open statement, or ";" that closes it (also allowed at the end of a
 * substatement). Lines starting with "#" are comments.
 */
public class TheOSPFFile extends OSPFObject
{
    /** Types that open a statement. */
    private static final List STATEMENT_TYPES = Arrays.asList(new String[] {
        "OSPF", "ROUTESA_CONFIG", "AREA", "OSPF_INTERFACE", "NEIGHBORLIST", "RANGE", "VIRTUAL_LINK",
        "AS_BOUNDARY_ROUTING", "IPv6_OSPF", "IPv6_AREA", "IPv6_OSPF_INTERFACE", "IPv6_RANGE", "IPv6_VIRTUAL_LINK" });

    /** The statements read, in file order. */
    private Vector m_vStatements = new Vector();
    /** Path of the file read. */
    private String m_sFileName;

    public TheOSPFFile(OSPFFileConfiguration cfg)
    {
        super(cfg);
        giveErrorLines(new Vector());
    }

    /**
     * Reads the file through the configuration's server.
     * @param fullPath Path of the file
     * @return false if the file could not be read; lines it could not understand are kept as
     * error lines
     */
    public boolean readFile(String fullPath)
    {
        Vector vStatements = new Vector();
        Vector vErrors = new Vector();
        BufferedReader in;
        try
        {
            in = new BufferedReader(m_cfg.getServer().newFileReader(fullPath));
        }
        catch (IOException e)
        {
            System.err.println("OSPF file " + fullPath + ": " + e.getMessage());
            return false;
        }
        try
        {
            Vector statement = null;
            String line;
            int lineNumber = 0;
            while ((line = in.readLine()) != null)
            {
                lineNumber++;
                String text = line.trim();
                if (text.length() == 0 || text.startsWith("#")) continue;
                boolean bEnd = text.endsWith(";");
                if (bEnd) text = text.substring(0, text.length() - 1).trim();
                if (text.length() > 0)
                {
                    OSPFFileSubStatement sub = new OSPFFileSubStatement(text, m_cfg);
                    if (text.indexOf('=') < 0 && STATEMENT_TYPES.contains(sub.getType()))
                    {
                        if (statement != null) vErrors.add(lineNumber + ": statement not closed before " + text);
                        statement = new Vector();
                        statement.add(sub);
                        vStatements.add(statement);
                    }
                    else if ("IGN".equals(sub.getType()) || text.indexOf('=') < 0)
                        vErrors.add(lineNumber + ": unknown: " + line.trim());
                    else if (statement == null)
                        vErrors.add(lineNumber + ": outside a statement: " + line.trim());
                    else
                        statement.add(sub);
                }
                if (bEnd) statement = null;
            }
            if (statement != null) vErrors.add(lineNumber + ": statement not closed at end of file");
        }
        catch (IOException e)
        {
            System.err.println("OSPF file " + fullPath + ": " + e.getMessage());
            return false;
        }
        finally
        {
            try { in.close(); } catch (IOException e) { }
        }
        for (int i = 0; i < vErrors.size(); i++)
            System.err.println("OSPF file " + fullPath + " line " + vErrors.elementAt(i));
        m_vStatements = vStatements;
        m_sFileName = fullPath;
        giveErrorLines(vErrors);
        return true;
    }

    /**
     * Get the statements read.
     * @returns Vector of statements, each a Vector of OSPFFileSubStatements.
     */
    public Vector getStatements()
    {
        return m_vStatements;
    }

    /**
     * Get the OSPF file name.
     * @returns Path of the file read, or null before a file was read.
     */
    public String getOSPFFileName()
    {
        return m_sFileName;
    }
}
