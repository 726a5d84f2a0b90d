package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The RIP configuration text of a system: its statement lines, trimmed, without blank lines.
 */
public class RIPFile
{
	/**
	 * RIP configuration file of the OMPROUTED server, next to its OSPF file.
	 */
	public static final String RIP_CONFIG_FILE = "/QIBM/UserData/OS400/TCPIP/OMPROUTED/QTORIP.CONF";

	private final List<String> m_statements = new ArrayList<String>();

	/**
	 * Reads the RIP configuration file of the system. A system without the file has no RIP
	 * statements.
	 */
	public RIPFile(AS400 system) throws IOException
	{
		try
		{
			if (!new IFSFile(system, RIP_CONFIG_FILE).exists())
			{
				RIPUtility.traceInfo(this, " no RIP configuration file " + RIP_CONFIG_FILE);
				return;
			}
			// -1: share with readers and writers
			read(new InputStreamReader(new IFSFileInputStream(system, RIP_CONFIG_FILE, -1)));
		}
		catch (AS400SecurityException e)
		{
			throw new SecurityException(e.getMessage());
		}
	}

	/**
	 * Reads the statements from the reader and closes it.
	 */
	public RIPFile(Reader reader) throws IOException
	{
		read(reader);
	}

	private void read(Reader reader) throws IOException
	{
		BufferedReader in = new BufferedReader(reader);
		try
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				if (line.length() > 0) m_statements.add(line);
			}
		}
		finally
		{
			in.close();
		}
	}

	public List<String> getStatements()
	{
		return m_statements;
	}
}
