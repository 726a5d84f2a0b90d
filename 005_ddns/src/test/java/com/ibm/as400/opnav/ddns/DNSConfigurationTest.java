/*
 * Builds one DNS instance's named.conf, rndc.conf and zone files in a temporary folder before each
 * test, then reads them through DNSConfiguration on a Server400 for instance MYDNS. One test
 * checks what loading finds: zones by kind, options, views, records, child zones and the error
 * reported for a bad record line. The other changes records and zones, saves, and loads a new
 * configuration to check that the files hold the changes.
 */
package com.ibm.as400.opnav.ddns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.StandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Reading and writing an instance's named.conf and zone files on the managed system. */
public class DNSConfigurationTest
{
  /**
   * A fresh folder for each test, so every test starts from the files setUp writes and saved
   * changes do not leak into the next test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Server400 server;

  @Before
  public void setUp() throws Exception
  {
    // Set before any file is written or the server is built, so the files written here and those
    // the server reads fall under this test's folder.
    System.setProperty("standin.root", tmp.getRoot().getPath());
    // Two master zones are at the top level and two zones sit inside the view "inside"; the view's
    // zones must not show up in the top-level configuration.
    write("named.conf",
          "// instance MYDNS\n"
        + "options {\n\tdirectory \"/QIBM/UserData/OS400/DNS/MYDNS\";\n\tforwarders { 10.1.1.1; 10.1.1.2; };\n};\n"
        + "acl \"inside\" { 10.0.0.0/8; };\n"
        + "zone \"example.com\" IN { type master; file \"example.com.db\"; };\n"
        + "zone \"1.168.192.in-addr.arpa\" { type master; file \"192.168.1.db\"; allow-update { 10.1.1.5; }; };\n"
        + "view \"inside\" {\n\tmatch-clients { inside; };\n"
        + "\tzone \"corp.example.com\" { type master; file \"corp.db\"; };\n\tzone \"partner.org\" { type slave; masters { 10.9.9.9; }; };\n};\n");
    write("example.com.db",
          "$TTL 86400\n"
        + "@\tIN\tSOA\tns1 hostmaster (\n\t\t41 ; serial\n\t\t3h 15m 1w 1d )\n"
        + "\tIN\tNS\tns1\n\tIN\tMX\t10 mail\n"
        + "ns1\tIN\tA\t192.168.1.1\n"
        + "www\t3600 IN\tA\t192.168.1.10\n\tIN\tAAAA\t2001:db8::10\n"
        + "mail\tIN\tA\t192.168.1.20\n"
        + "ftp\tIN\tCNAME\twww\n"
        + "sub\tIN\tNS\tns.sub\nns.sub\tIN\tA\t192.168.1.30\n"
        + "bad\tIN\tA\t192.168.1.300\n");
    // The reverse zone has an allow-update other than none, which makes hasBeenDynamic true for
    // it.
    write("192.168.1.db", "$ORIGIN 1.168.192.in-addr.arpa.\n@ IN SOA ns1.example.com. hostmaster.example.com. 7 3600 900 604800 86400\n"
        + "@ IN NS ns1.example.com.\n1 IN PTR ns1.example.com.\n");
    // Its default-server value is what getDefaultServer returns.
    write("rndc.conf", "options { default-server 10.1.1.7; };\nserver ns2 { key \"k\"; };\n");
    write("corp.db", "@ 300 IN SOA ns1.example.com. hostmaster.example.com. 1 3600 900 604800 300\nintranet IN A 10.2.2.2\n");
    server = new Server400(new AS400(), "MYDNS");
  }

  private static void write(String name, String text) throws Exception
  {
    // mkdirs creates the instance directory when the first file is written.
    File f = StandIn.ifsFile("/QIBM/UserData/OS400/DNS/MYDNS/" + name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private static String read(String name) throws Exception
  {
    return new String(Files.readAllBytes(StandIn.ifsFile("/QIBM/UserData/OS400/DNS/MYDNS/" + name).toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void loadsZonesViewsAndRecordsAndReportsBadLines() throws Exception
  {
    DNSConfiguration config = new DNSConfiguration(server, null);
    config.load();

    // Only example.com. is listed; the master zone inside the view belongs to the view's
    // configuration.
    assertArrayEquals(new String[] { "example.com." }, config.getForwardMasterZoneFQDNs());
    assertArrayEquals(new String[] { "1.168.192.in-addr.arpa." }, config.getReverseMasterZoneFQDNs());
    assertEquals(0, config.getReverseSlaveZoneFQDNs().length);
    assertEquals("{ 10.1.1.1; 10.1.1.2; }", config.getFirstNameServer().getOptionsObject().getValue("forwarders"));
    assertEquals("10.1.1.7", config.getFirstNameServer().getOptionsObject().getDefaultServer());
    Vector errors = config.getFirstNameServer().getErrorVector();
    assertEquals(1, errors.size());
    assertTrue((String) errors.elementAt(0), ((String) errors.elementAt(0)).indexOf("example.com.db, line 14") >= 0);

    // Lookup ignores case and a missing trailing dot.
    Zone zone = config.getZoneByFQDN("EXAMPLE.com");
    assertEquals("MASTER", zone.getOptions().getType());
    assertEquals(41, zone.getSerial());
    assertFalse(zone.hasBeenDynamic());
    assertTrue(config.getZoneByFQDN("1.168.192.in-addr.arpa").hasBeenDynamic());
    // The AAAA line starts with a tab, so it joins www's A record.
    assertEquals(2, zone.getRROwnerForHost("www.example.com.").m_aacRRContents.length);
    // Record contents hold no owner name, and the relative target "www" is stored with the zone
    // name appended.
    assertEquals("IN CNAME www.example.com.", new String(zone.getRROwnerForAlias("ftp.example.com").m_aacRRContents[0]));
    assertNull(zone.getRROwnerForAlias("www.example.com."));
    assertEquals(RROwner.TYPE_CHILDZONE, zone.getOwner("sub.example.com.").m_byType);
    // The child zone owner sub.example.com. itself is left out; ns.sub.example.com. is counted,
    // giving 1.
    assertEquals(1, zone.getOwnersIn("sub.example.com.").length);
    // The owners are the apex, ns1, www, mail, ftp, sub and ns.sub; bad was never added. ns.sub
    // lies inside child zone sub and is excluded, leaving 6.
    assertEquals(6, zone.getOwnersIn("example.com.").length);

    View view = config.getView("inside");
    assertNotNull(view);
    DNSConfiguration viewConfig = view.getConfiguration();
    assertEquals("inside", viewConfig.getViewName());
    assertArrayEquals(new String[] { "corp.example.com." }, viewConfig.getForwardMasterZoneFQDNs());
    assertArrayEquals(new String[] { "partner.org." }, viewConfig.getForwardSlaveZoneFQDNs());
    assertEquals("{ inside; }", viewConfig.getFirstNameServer().getOptionsObject().getValue("match-clients"));
    assertNotNull(viewConfig.getZoneByFQDN("corp.example.com").getRROwnerForHost("intranet.corp.example.com"));
    // A view's zones are reached only through that view's configuration.
    assertNull(config.getZoneByFQDN("corp.example.com"));
  }

  @Test
  public void savesChangesAndReadsThemBack() throws Exception
  {
    DNSConfiguration config = new DNSConfiguration(server, null);
    config.load();
    Zone zone = config.getZoneByFQDN("example.com.");
    RRParser parser = new RRParser(zone.getFQDN(), null);
    parser.parse("files.example.com. IN CNAME www.example.com.", false);
    // storeRR marks the zone as modified, so its SOA serial rises when it is saved.
    zone.storeRR(parser);
    config.getZoneByFQDN("1.168.192.in-addr.arpa").isDisabled(true);
    // The new zone has no file option yet; after saving it is "new.example.net.db" (checked
    // below).
    Zone added = new Zone("new.example.net", "MASTER");
    RRParser addedParser = new RRParser(added.getFQDN(), null);
    addedParser.parse("@ IN NS ns1.example.com.", true);
    added.storeRR(addedParser);
    config.appendZone(added);
    config.getView("inside").getConfiguration().removeZone("partner.org");
    config.save();

    assertTrue(read("named.conf"), read("named.conf").indexOf("//DISABLED zone \"1.168.192.in-addr.arpa\"") >= 0);
    assertTrue(read("new.example.net.db").indexOf("@\tIN NS ns1.example.com.") >= 0);

    DNSConfiguration again = new DNSConfiguration(server, null);
    again.load();
    Zone z = again.getZoneByFQDN("example.com");
    // The serial was 41 and storeRR marked the zone as modified, so save wrote 41 + 1 = 42.
    assertEquals(42, z.getSerial());
    assertNotNull(z.getRROwnerForAlias("files.example.com."));
    assertTrue(again.getZoneByFQDN("1.168.192.in-addr.arpa.").isDisabled());
    assertEquals("new.example.net.db", again.getZoneByFQDN("new.example.net").getOptions().getFile());
    // A zone read back from the files is no longer new.
    assertFalse(again.getZoneByFQDN("new.example.net").isVirgin());
    assertNotNull(again.getView("inside").getConfiguration().getZoneByFQDN("corp.example.com"));
    assertNull(again.getView("inside").getConfiguration().getZoneByFQDN("partner.org"));
    // The statement after options still carries its name with the quotes, "inside".
    assertEquals("\"inside\"", ((ConfStatement) ConfStatement.parse(read("named.conf")).elementAt(1)).getArgs().elementAt(0));
  }
}
