/*
 * Checks the OSPF file classes: parsing a file into statements and error lines, writing, appending
 * and reading files on the integrated file system and on the local one, the server's running state
 * and how a single line is classified by its key.
 */
package com.ibm.as400.opnav.ospf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.access.AS400;

import java.io.BufferedReader;
import java.io.File;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OSPFFileTest
{
	static final String TEXT = "# OSPF configuration\n"
			+ "OSPF\n  RouterID=10.1.1.1\n  Comparison=Type2;\n"
			+ "AREA\n  Area_Number=0.0.0.0\n  Stub_Area=NO\n  Wrong_Key=1\n;\n"
			+ "OSPF_INTERFACE\n  IP_address=10.1.1.1\n  DR_Neighbor=YES;\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String home;

	@Before
	public void setUp()
	{
		System.setProperty("standin.root", tmp.getRoot().getPath());
		home = System.getProperty("user.home");
	}

	@After
	public void tearDown()
	{
		// The first test moves user.home into the temporary folder; it is restored here so that
		// later tests see the real home.
		System.setProperty("user.home", home);
		System.clearProperty("standin.root");
	}

	@Test
	public void launcherFileIsReadIntoStatementsAndErrorLines() throws Exception
	{
		System.setProperty("user.home", tmp.getRoot().getPath());
		OSPFServer server = new OSPFServerLocal();
		File conf = new File(server.getConfigurationPath(), server.getConfigurationFilename());
		conf.getParentFile().mkdirs();
		Files.write(conf.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
		TheOSPFFile file = new TheOSPFFile(new OSPFFileConfiguration(server));
		assertTrue(file.readFile(server.getConfigurationPath() + server.getFileSeparator() + server.getConfigurationFilename()));
		Vector statements = file.getStatements();
		assertEquals(3, statements.size());
		assertEquals("AREA", ((OSPFFileSubStatement) ((Vector) statements.elementAt(1)).elementAt(0)).getType());
		// Element 2 of OSPF_INTERFACE is DR_Neighbor, whose argument is YES once the closing ';'
		// is cut off.
		assertEquals("YES", ((OSPFFileSubStatement) ((Vector) statements.elementAt(2)).elementAt(2)).getArg());
		assertEquals("8: unknown: Wrong_Key=1\n", file.getErrorLines());
		// A missing file makes readFile return false.
		assertFalse(file.readFile(conf.getPath() + ".missing"));
	}

	@Test
	public void serverFileIsWrittenAndReadOnTheIntegratedFileSystem() throws Exception
	{
		OSPFServer400 server = new OSPFServer400(new AS400("localhost"));
		String path = server.getConfigurationPath() + server.getFileSeparator() + server.getConfigurationFilename();
		new File(tmp.getRoot(), "ifs" + server.getConfigurationPath()).mkdirs();
		Writer w = server.newFileWriter(path);
		w.write("OSPF\n  RouterID=10.1.1.1;\n");
		w.close();
		// The second writer appends, so the file holds both statements and readFile finds two.
		w = server.newFileWriter(path, true);
		w.write("AREA\n  Area_Number=0.0.0.0;\n");
		w.close();
		assertTrue(new File(tmp.getRoot(), "ifs/QIBM/UserData/OS400/TCPIP/OMPROUTED/QTOOSPF.CONF").isFile());
		assertTrue(((OSPFFile400) server.openExistingFile(path)).exists());
		BufferedReader r = new BufferedReader(server.newFileReader(path));
		assertEquals("OSPF", r.readLine());
		r.close();
		TheOSPFFile file = new TheOSPFFile(new OSPFFileConfiguration(server));
		assertTrue(file.readFile(path));
		assertEquals(2, file.getStatements().size());
	}

	@Test
	public void localFileIsTruncatedOrAppended() throws Exception
	{
		OSPFServerLocal server = new OSPFServerLocal();
		String path = new File(tmp.getRoot(), "OSPF.conf").getPath();
		Writer w = server.newFileWriter(path);
		w.write("OSPF\n");
		w.close();
		w = server.newFileWriter(path, true);
		w.write("RouterID=10.1.1.1;\n");
		w.close();
		assertTrue(((OSPFFileLocal) server.openExistingFile(path)).exists());
		BufferedReader r = new BufferedReader(server.newFileReader(path));
		assertEquals("OSPF", r.readLine());
		// The appended line follows the first one on its own line, so the second writer did not
		// truncate the file.
		assertEquals("RouterID=10.1.1.1;", r.readLine());
		r.close();
	}

	@Test
	public void serverRunsWhileItsJobIsActive() throws Exception
	{
		OSPFServer400 server = new OSPFServer400(new AS400("localhost"));
		// The server counts as running only once jobs.txt in the temporary folder lists its job.
		assertFalse(server.isRunning());
		Files.write(new File(tmp.getRoot(), "jobs.txt").toPath(), Arrays.asList("123456/QTCP/QTOBD"));
		assertTrue(server.isRunning());
	}

	@Test
	public void lineIsClassifiedByItsKey()
	{
		assertEquals("DR_Neighbor", new OSPFFileSubStatement(" DR_Neighbor = YES", null).getType());
		// A lowercase key comes back as Eligible, so keys match without regard to case.
		assertEquals("Eligible", new OSPFFileSubStatement("eligible=yes", null).getType());
		assertEquals("END", new OSPFFileSubStatement(";", null).getType());
		// A key that is not known is typed IGN, which readFile reports as unknown.
		assertEquals("IGN", new OSPFFileSubStatement("Wrong_Key=1", null).getType());
		// Only the first '=' splits the key from the argument, so a=b stays whole.
		assertEquals("a=b", new OSPFFileSubStatement("Name = a=b", null).getArg());
	}
}
