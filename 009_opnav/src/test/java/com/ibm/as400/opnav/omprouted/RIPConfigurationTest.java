/*
 * Checks the RIP configuration from end to end. setUp loads TEXT through RIPFile into a new
 * RIPConfiguration. The tests then look at the parsed accepted routes, at the commands a save
 * sends, at address validation in the route bean, at copying, at the status wrapper and at a
 * scripted run of the properties panel. Commands that reach the server are read back from
 * commands.log.
 */
package com.ibm.as400.opnav.omprouted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.util.MessageViewer;
import com.ibm.ui.framework.IllegalUserDataException;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RIPConfigurationTest
{
	/**
	 * Two IPv4 routes, one of them with a Cost sub-statement that no field takes, then an IPv6
	 * route, a line that opens no statement and a third IPv4 route, all after a comment line.
	 */
	static final String TEXT = "/* accepted routes */\n"
			+ "RIP_ACCEPT_ROUTE\n  IP: 10.1.0.0\n"
			+ "RIP_ACCEPT_ROUTE\n  Cost: 3\n  IP: 10.2.0.0\n"
			+ "RIPng_ACCEPT_ROUTE\n  IP: 2001:db8::\n"
			+ "this line is no statement\n"
			+ "RIP_ACCEPT_ROUTE\n  IP: 192.168.5.0\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private RIPConfiguration config;

	@Before
	public void setUp() throws Exception
	{
		// standin.root points at the temporary folder before the configuration is built; the tests
		// later read commands.log, trace.log and the ifs tree from that folder.
		System.setProperty("standin.root", tmp.getRoot().getPath());
		config = new RIPConfiguration(new AS400("localhost"), null, null, null);
		config.load(new RIPFile(new StringReader(TEXT)));
	}

	@After
	public void tearDown()
	{
		// All three properties are cleared so that a script or JDBC URL set by one test does not
		// carry into the next.
		System.clearProperty("standin.ui.script");
		System.clearProperty("standin.root");
		System.clearProperty("standin.jdbc.url");
	}

	private List<String> commands() throws Exception
	{
		File log = new File(tmp.getRoot(), "commands.log");
		return log.exists() ? Files.readAllLines(log.toPath()) : new ArrayList<String>();
	}

	private RIPDMObject newRoute(RIPConstant type, String address)
	{
		// Every route built here uses the ACCEPT_ROUTE statement; only the RIP type passed in
		// tells IPv4 from IPv6.
		RIPDMObject route = RIPFactory.getRIPDMObject(RIPAcceptedRoute.class, type, RIPStatement.ACCEPT_ROUTE, config.getSystem(), config, null);
		route.setNew(true);
		route.setIdentifier(address);
		return route;
	}

	@Test
	public void parseMakesOneRouteForEachStatementAndSkipsWhatItCannotRead() throws Exception
	{
		Map<String, RIPDMObject> routes = config.getRIPObjectMap(RIPAcceptedRoute.class);
		// The three IPv4 routes are expected before the IPv6 one, although the IPv6 statement
		// comes third in TEXT, and the stray line adds no route.
		assertEquals(Arrays.asList("10.1.0.0", "10.2.0.0", "192.168.5.0", "2001:db8::"), new ArrayList<String>(routes.keySet()));
		assertEquals(RIPConstant.IPv6, routes.get("2001:db8::").getRIPType());
		assertEquals(RIPConstant.IPv4, routes.get("10.2.0.0").getRIPType());
		assertEquals(RIPConstant.NONE.VALUE, routes.get("10.1.0.0").getRIPCmd());
		String trace = new String(Files.readAllBytes(new File(tmp.getRoot(), "trace.log").toPath()), StandardCharsets.UTF_8);
		// The Cost sub-statement is not stored but must still appear in the trace.
		assertTrue(trace, trace.contains("Cost: 3"));
	}

	@Test
	public void saveRemovesThenAddsOnTheServerOnce() throws Exception
	{
		config.removeRIPObject(config.getRIPObjectMap(RIPAcceptedRoute.class).get("10.2.0.0"));
		config.addRIPObject(newRoute(RIPConstant.IPv4, "10.9.0.0"));
		assertTrue(config.save(new MessageViewer()));
		assertTrue(config.isRestart());
		// The second save must send nothing more: the log holds one remove and one add, with the
		// remove first.
		assertTrue(config.save(new MessageViewer()));
		assertEquals(Arrays.asList("RMVRIPACP INTNETADR('10.2.0.0')", "ADDRIPACP INTNETADR('10.9.0.0')"), commands());
	}

	@Test
	public void failedCommandKeepsTheChangeForTheNextSave() throws Exception
	{
		config.addRIPObject(newRoute(RIPConstant.IPv4, "10.9.0.0"));
		// With IFEXISTS=TRUE, H2 opens only a database that already exists, and none is at this
		// path, so the save fails and the added route is left for the next save.
		System.setProperty("standin.jdbc.url", "jdbc:h2:" + tmp.getRoot().getPath() + "/none;IFEXISTS=TRUE");
		assertFalse(config.save(new MessageViewer()));
		assertFalse(config.isRestart());
		System.clearProperty("standin.jdbc.url");
		assertTrue(config.save(new MessageViewer()));
		assertEquals(Arrays.asList("ADDRIPACP INTNETADR('10.9.0.0')"), commands());
	}

	@Test
	public void acceptedRouteDialogRejectsAKnownOrInvalidAddress()
	{
		RIPAcceptedRouteBean bean = (RIPAcceptedRouteBean) RIPFactory.createDataBean(false, newRoute(RIPConstant.IPv4, ""));
		// An address that is already loaded, an IPv4 address with an octet over 255, and an IPv6
		// address on an IPv4 route; each must be rejected with a message that names it.
		for (String address : new String[] { "10.1.0.0", "10.300.0.1", "2001:db8::1" })
		{
			bean.setRouterInternetAddress(address);
			try
			{
				bean.verifyChanges();
				fail(address);
			}
			catch (IllegalUserDataException e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains(address));
			}
		}
		bean.setRouterInternetAddress("10.3.0.0");
		bean.verifyChanges();
		// Once the back end's type is IPv6, the same IPv6 address passes.
		bean.getBackEnd().setRIPType(RIPConstant.IPv6);
		bean.setRouterInternetAddress("2001:db8::1");
		bean.verifyChanges();
	}

	@Test
	public void copyKeepsFieldsAndCopiesNestedObjects()
	{
		RIPDMObject route = config.getRIPObjectMap(RIPAcceptedRoute.class).get("10.1.0.0");
		RIPDMObject nested = newRoute(RIPConstant.IPv4, "10.1.1.0");
		route.addNested(nested);
		RIPDMObject copy = newRoute(RIPConstant.IPv6, "");
		// copyInto overwrites the target's identifier and type, clears its new flag because the
		// loaded source is not new, and gives it its own copy of the nested route.
		route.copyInto(copy);
		assertEquals("10.1.0.0", copy.getIdentifier());
		assertEquals(RIPConstant.IPv4, copy.getRIPType());
		assertFalse(copy.isNew());
		assertEquals("10.1.1.0", copy.getNested("10.1.1.0").getIdentifier());
		assertNotSame(nested, copy.getNested("10.1.1.0"));
	}

	@Test
	public void statusTellsWhichProtocolIsActive()
	{
		OMPROUTEDStatusWrap status = new OMPROUTEDStatusWrap();
		status.setRIPngSts(RIPConstant.RIPOSPFSTS.VALUE);
		status.setOSPFv2Sts("Inactive");
		assertTrue(status.isRIPActive());
		assertFalse(status.isOSPFActive());
	}

	@Test
	public void consolePropertiesEditsTheTablesAndSendsTheChanges() throws Exception
	{
		File conf = new File(tmp.getRoot(), "ifs/QIBM/UserData/OS400/TCPIP/OMPROUTED/QTORIP.CONF");
		conf.getParentFile().mkdirs();
		Files.write(conf.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
		File script = tmp.newFile("rip.script");
		Files.write(script.toPath(), Arrays.asList("press IDC_ACCEPTED_IPV4_REMOVE", "activate IDD_RIP_PROPERTIES",
				"press IDC_ACCEPTED_IPV6_ADD", "ROUTER_INTERNET_ADDRESS=2001:db8:1::", "ok",
				"select IDD_RIP_PROPERTIES.IDC_ACCEPTED_IPV4_TABLE=0", "press IDD_RIP_PROPERTIES.IDC_ACCEPTED_IPV4_REMOVE",
				"ok"));
		System.setProperty("standin.ui.script", script.getPath());
		RIPActionsManager actions = new RIPActionsManager();
		actions.initialize(new ObjectName[] { new ObjectName("localhost/RIP:RIP", null) });
		actions.actionSelected(RIPActionsManager.PROPERTIES, null);
		assertEquals(Arrays.asList("RMVRIPACP INTNETADR('10.1.0.0')", "ADDRIPACP INTNETADR('2001:db8:1::')"), commands());
	}
}
