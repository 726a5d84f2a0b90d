/*
 * Exercises the DNS window end to end. setUp writes a named.conf with four top-level zones and one
 * view, their zone files and an rndc.conf, then opens the window for instance MYDNS. Tests either
 * inspect the tree and table directly, or call play and then read the instance's files back to
 * check what the jobs wrote. Many scripts first enter a value the dialog must refuse and then a
 * valid one after another 'ok', so each of those tests also checks that the refused value never
 * reaches the file.
 */
package com.ibm.as400.opnav.ddns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.StandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DNS window as the console opens it (DDNSActionsManager), driven by the nodes' actions; its
 * wizards and sheets play a UI script. Each job ends in the instance's files. Needs a display
 * (xvfb-run).
 */
public class DNSWindowTest
{
  /**
   * IFS directory of the MYDNS instance; write and read resolve every file name against it, and it
   * matches the directory option written into named.conf.
   */
  private static final String DIR = "/QIBM/UserData/OS400/DNS/MYDNS/";

  /**
   * A fresh folder for each test; setUp makes its root the standin.root property, and play puts
   * its scripts in it.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Reassigned by tests that play more than once, since a played script leaves the window closed;
   * tearDown closes whichever panel is current.
   */
  private UIDNSMainPanel panel;

  @Before
  public void setUp() throws Exception
  {
    // Set before any file is written or the window opened, so both use the same root.
    System.setProperty("standin.root", tmp.getRoot().getPath());
    // Release level the window reads; tearDown clears it together with the script property.
    System.setProperty("standin.vrm", "V5R5M0");
    // Four top-level zones in this order: primary example.com, primary corp.org, secondary
    // partner.net and the reverse zone, plus view inside with one zone; table rows follow this
    // order, so partner.net is row 2.
    write("named.conf", "options {\n\tdirectory \"/QIBM/UserData/OS400/DNS/MYDNS\";\n\tforwarders { 10.1.1.1; };\n};\n"
        + "zone \"example.com\" IN { type master; file \"example.com.db\"; };\n"
        + "zone \"corp.org\" { type master; file \"corp.org.db\"; };\n"
        + "zone \"partner.net\" { type slave; masters { 10.9.9.9; }; file \"slave.partner.net.db\"; };\n"
        + "zone \"1.168.192.in-addr.arpa\" { type master; file \"192.168.1.db\"; };\n"
        + "view \"inside\" {\n\tmatch-clients { 10.0.0.0/8; };\n\tzone \"intra.example.com\" { type master; file \"intra.db\"; };\n};\n");
    // The SOA serial 41 shows as 42 after an edit; the four A records, one CNAME and one MX give
    // the status counts, and sub with its NS plus ns.sub make up the child zone.
    write("example.com.db", "$TTL 86400\n@\tIN\tSOA\tns1 hostmaster ( 41 3h 15m 1w 1d )\n\tIN\tNS\tns1\n\tIN\tMX\t10 mail\n"
        + "ns1\tIN\tA\t192.168.1.1\nwww\tIN\tA\t192.168.1.10\nmail\tIN\tA\t192.168.1.20\nftp\tIN\tCNAME\twww\n"
        + "sub\tIN\tNS\tns.sub\nns.sub\tIN\tA\t192.168.1.30\n");
    write("corp.org.db", "@ IN SOA ns1.corp.org. admin.corp.org. 5 3600 900 604800 300\n@ IN NS ns1.corp.org.\nns1 IN A 10.5.5.1\n");
    // Reverse zone for 192.168.1, the network of example.com's hosts, so creating reverse zones
    // for example.com must not add it again.
    write("192.168.1.db", "@ IN SOA ns1.example.com. hostmaster.example.com. 7 3600 900 604800 86400\n@ IN NS ns1.example.com.\n"
        + "1 IN PTR ns1.example.com.\n");
    write("intra.db", "@ IN SOA ns1.example.com. hostmaster.example.com. 1 3600 900 604800 300\nintranet IN A 10.2.2.2\n");
    // ns2 is both the default server and defined by its own server block; remoteNameServers checks
    // that both change together.
    write("rndc.conf", "options { default-server ns2; default-key \"k1\"; };\nserver ns2 { key \"k1\"; addresses { 10.1.1.7; }; };\n");
    // Opened last, after every file it shows has been written.
    panel = DDNSActionsManager.openWindow(new AS400(), "MYDNS", null);
  }

  @After
  public void tearDown()
  {
    // Closes only the latest window; earlier ones were closed by their played scripts.
    panel.close();
    // Cleared so no script or release level leaks into the next test; standin.root is simply
    // overwritten by the next setUp.
    System.clearProperty("standin.ui.script");
    System.clearProperty("standin.vrm");
  }

  /**
   * Writes the text as UTF-8 under the instance directory, creating the directory first because
   * the temporary root starts empty.
   */
  private static void write(String name, String text) throws Exception
  {
    File f = StandIn.ifsFile(DIR + name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Reads a file of the instance back as UTF-8, the encoding write uses.
   */
  private static String read(String name) throws Exception
  {
    return new String(Files.readAllBytes(StandIn.ifsFile(DIR + name).toPath()), StandardCharsets.UTF_8);
  }

  /** Plays the steps (window, wizards and sheets alike) until they end; the window then closes. */
  private void play(String... steps) throws Exception
  {
    // A new file on each call, so a test that plays twice never reruns an older script.
    File script = tmp.newFile();
    // One step per line; a single argument may itself hold several lines, as remoteNameServers
    // passes whole scripts.
    Files.write(script.toPath(), String.join("\n", steps).getBytes(StandardCharsets.UTF_8));
    System.setProperty("standin.ui.script", script.getPath());
    panel.play();
  }

  /**
   * Text of one cell of the selected node's table; each row is a Vector whose cells are cast to
   * String.
   */
  private String cell(int row, int column)
  {
    return (String) ((Vector) panel.getTableRows().elementAt(row)).elementAt(column);
  }

  @Test
  public void serverTreeAndZoneFolders()
  {
    assertEquals(3, panel.getTableRows().size());   // forward, reverse, views (V5R5M0)
    // findNode takes a slash-separated path from the server node, as in Views/inside/Forward
    // Lookup Zones.
    panel.select(panel.findNode("Forward Lookup Zones"));
    assertEquals("example.com.", cell(0, 0));
    // Row 2 is partner.net, third in named.conf, whose type slave is shown as Secondary zone.
    assertEquals("Secondary zone", cell(2, 1));
    panel.select(panel.findNode("Reverse Lookup Zones"));
    assertEquals("1.168.192.in-addr.arpa.", cell(0, 0));
    panel.select(panel.findNode("Views/inside/Forward Lookup Zones"));
    assertEquals("intra.example.com.", cell(0, 0));
  }

  @Test
  public void newPrimaryZoneRejectsABadNameThenIsWritten() throws Exception
  {
    // The refused zone name leaves the dialog open, so the next fields fill the same dialog and
    // NAME_SERVER stays ns1, written as ns1.shop.com. for shop.com. In the reverse folder
    // shop2.com is refused, and the name server already entered is kept for
    // 2.168.192.in-addr.arpa.
    play("select Forward Lookup Zones", "action 1",
         "ZONE_NAME=bad_zone!.com", "NAME_SERVER=ns1", "ok",
         "ZONE_NAME=shop.com", "NAME_SERVER_ADDRESS=10.7.7.1", "CONTACT=admin@corp.org", "ok",
         "select Reverse Lookup Zones", "action 1", "ZONE_NAME=shop2.com", "NAME_SERVER=ns1.shop.com.", "ok",
         "ZONE_NAME=2.168.192.in-addr.arpa", "ok");
    String conf = read("named.conf");
    assertTrue(conf.contains("zone \"shop.com\""));
    assertFalse(conf.contains("bad_zone") || conf.contains("shop2"));
    assertTrue(conf.contains("zone \"2.168.192.in-addr.arpa\""));
    String zone = read("shop.com.db");
    assertTrue(zone.contains("IN SOA ns1.shop.com. admin.corp.org. "));
    assertTrue(zone.contains("ns1\tIN A 10.7.7.1"));
    assertNotNull(panel.findNode("Reverse Lookup Zones/2.168.192.in-addr.arpa."));
  }

  @Test
  public void reverseZonesOfAPrimaryZone() throws Exception
  {
    play("select Forward Lookup Zones/corp.org.", "action 12", "select Forward Lookup Zones/example.com.", "action 12");
    assertTrue(read("named.conf").contains("zone \"5.5.10.in-addr.arpa\" {\n\ttype master;"));
    String conf = read("named.conf");   // example.com's hosts are in a network that has its zone
    // indexOf equal to lastIndexOf proves the existing reverse zone was written only once.
    assertEquals(conf.indexOf("zone \"1.168.192.in-addr.arpa\""), conf.lastIndexOf("zone \"1.168.192.in-addr.arpa\""));
    String zone = read("5.5.10.in-addr.arpa.db");
    assertTrue(zone.contains("@\tIN SOA ns1.corp.org. admin.corp.org. "));
    assertTrue(zone.contains("1\tIN PTR ns1.corp.org.\n"));
  }

  @Test
  public void newSecondaryStubAndForwardZones() throws Exception
  {
    play("select Forward Lookup Zones",
         "action 2", "ZONE_NAME=other.net", "MASTERS=10.4.4.400", "ok", "MASTERS=10.4.4.4", "ok",
         "action 24", "ZONE_NAME=stub.org", "MASTERS=10.4.4.5", "ok",
         "action 25", "ZONE_NAME=fwd.org", "FORWARDERS=10.6.6.6, 10.6.6.7", "ok",
         "select Views/inside/Forward Lookup Zones", "action 2", "ZONE_NAME=partner.net", "MASTERS=10.9.9.9", "ok");
    String conf = read("named.conf");
    assertTrue(conf.contains("\t\tfile \"slave.partner.net.2.db\";"));   // not the file of partner.net outside the view
    assertTrue(conf.contains("zone \"other.net\" {\n\ttype slave;\n\tmasters {\n\t\t10.4.4.4;"));
    assertTrue(conf.contains("zone \"stub.org\" {\n\ttype stub;"));
    // The comma-separated FORWARDERS become one address per line, under forward only.
    assertTrue(conf.contains("\tforward only;\n\tforwarders {\n\t\t10.6.6.6;\n\t\t10.6.6.7;"));
    assertFalse(conf.contains("10.4.4.400"));
  }

  @Test
  public void primaryZoneRecordsAndStatus()
  {
    panel.select(panel.findNode("Forward Lookup Zones/example.com."));
    // Hosts counts the four A records, ns.sub of the child zone included; Aliases counts the one
    // CNAME and Mail exchangers the one MX.
    assertEquals(" Hosts: 4   Aliases: 1   Mail exchangers: 1   Services: 0", panel.getStatusText());
    assertEquals("ftp", cell(4, 0));
    assertEquals("Alias", cell(4, 2));
    assertEquals("Child zone", cell(5, 2));
    UINodeForwardPrimaryZone zone = (UINodeForwardPrimaryZone) panel.getSelectedNode();
    // Nine records: SOA, NS, MX, four A, the CNAME and sub's NS.
    assertEquals(9, zone.getRecordsTableVector().size());
    assertFalse(zone.lockoutZoneChanges());
  }

  @Test
  public void secondaryZonePropertiesDisableAndDelete() throws Exception
  {
    play("select Forward Lookup Zones", "row 2", "action 0",
         "OPTION_NAME=masters", "OPTION_VALUE={ 10.9.9.9; 10.9.9.500; }", "ok", "OPTION_VALUE={ 10.9.9.9; 10.9.9.10; }", "ok",
         "row 2", "action 20");
    String conf = read("named.conf");
    // Disabling keeps the zone in named.conf but prefixes each of its lines with //DISABLED,
    // including the master just added.
    assertTrue(conf.contains("//DISABLED zone \"partner.net\""));
    assertTrue(conf.contains("//DISABLED \t\t10.9.9.10;"));
    // Reopened because the played script closed the window; action 16 deletes the zone and answer
    // 0 confirms the prompt.
    panel = DDNSActionsManager.openWindow(new AS400(), "MYDNS", null);
    play("select Forward Lookup Zones", "row 2", "action 16", "answer 0");
    assertFalse(read("named.conf").contains("partner.net"));
  }

  @Test
  public void childZoneOwnerRecords() throws Exception
  {
    play("select Forward Lookup Zones/example.com./sub", "row 0", "action 0",
         "RECORDS=IN A 192.168.1.31 | IN A 192.168.1.400", "ok",
         "RECORDS=IN A 192.168.1.31 | IN A 192.168.1.32", "ok");
    String zone = read("example.com.db");
    // ns.sub now holds both addresses, the second line written without an owner.
    assertTrue(zone.contains("ns.sub\tIN A 192.168.1.31\n\tIN A 192.168.1.32\n"));
    // Saving the zone raised the SOA serial from 41 to 42.
    assertTrue(zone.contains("SOA ns1.example.com. hostmaster.example.com. 42 "));
  }

  @Test
  public void viewsCreateMoveAndDelete() throws Exception
  {
    // VIEW_NAME=inside is refused because that view exists. The new view outside gets
    // match-clients any, and its example.com gets file example.com.2.db because example.com.db
    // belongs to the top-level zone of that name. Action 28 on inside then moves it, leaving
    // outside first in the file.
    play("select Views", "action 26", "VIEW_NAME=inside", "ok", "VIEW_NAME=outside", "ok",
         "select Views/outside/Forward Lookup Zones", "action 1", "ZONE_NAME=example.com", "NAME_SERVER=ns1.example.com.", "ok",
         "select Views/inside", "action 28");
    String conf = read("named.conf");
    assertTrue(conf.contains("view \"outside\" {\n\tmatch-clients {\n\t\tany;\n\t};\n\tzone \"example.com\" {\n\t\ttype master;\n\t\tfile \"example.com.2.db\";"));
    assertTrue(read("example.com.db").contains("www"));   // the zone outside the views keeps its file
    assertTrue(conf.indexOf("view \"outside\"") < conf.indexOf("view \"inside\""));
    panel = DDNSActionsManager.openWindow(new AS400(), "MYDNS", null);
    // Action 16 on a view, confirmed by answer 0, removes its whole block.
    play("select Views/inside", "action 16", "answer 0");
    assertFalse(read("named.conf").contains("view \"inside\""));
  }

  @Test
  public void theOnlyViewCannotMove()
  {
    // With a single view, the move actions 27 and 28 are not offered; on failure the message shows
    // the offered list.
    String actions = java.util.Arrays.toString(panel.findNode("Views/inside").queryActionsSupported());
    assertFalse(actions, actions.contains("27") || actions.contains("28"));
  }

  @Test
  public void serverPropertiesWithOptionPages() throws Exception
  {
    play("action 0",
         "OPTION_NAME=forwarders", "activate IDD_BUDDY_NODES_FORWARDERS",
         "press IDD_BUDDY_NODES_FORWARDERS.IDC_BUDDY_NODES_FORWARDERS_ADD_BUTTON", "INPUT=10.2.2.300", "ok", "INPUT=10.2.2.2", "ok",
         "OPTION_NAME=port", "activate IDD_BUDDY_NODES_IPADDRESS",
         "press IDD_BUDDY_NODES_IPADDRESS.IDD_BUDDY_NODES_IPADDRESS_EDIT_BUTTON", "INPUT=70000", "ok", "INPUT=5353", "ok",
         "OPTION_NAME=sortlist", "activate IDD_BUDDY_NODES_FREEFORMAT",
         "press IDD_BUDDY_NODES_FREEFORMAT.IDC_EDIT_BUTTON", "SORT_LIST={ 10.0.0.0/8; }", "ok",
         "press IDC_EDIT_BUTTON", "SORT_LIST={ 10.0.0.0/8;\t192.168.1.0/24; }", "ok",
         "OPTION_NAME=check-names", "activate IDD_BUDDY_NODES_CHECK_NAMES",
         "select IDC_SERVER_ROOTS_CHECK_NAMES_IGNORE_GROUP=IDC_BUDDY_NODES_CHECK_NAMES_WARN",
         "OPTION_NAME=transfer-format", "activate IDD_BUDDY_NODES_TRANSFER_FORMAT",
         "select IDC_BUDDY_NODES_TRANSFER_FORMAT_GROUP=IDC_BUDDY_NODES_TRANSFER_FORMAT_RADIO_MANY",
         "OPTION_NAME=cleaning-interval", "activate IDD_BUDDY_NODES_TIME",
         "IDD_BUDDY_NODES_TIME.IDC_BUDDY_NODES_CLEANDB_TIME_EDIT_TIME=90",
         "ok");
    String conf = read("named.conf");
    assertTrue(conf.contains("\tforwarders {\n\t\t10.1.1.1;\n\t\t10.2.2.2;\n\t};"));
    assertTrue(conf.contains("\tport 5353;"));
    // The tab between the two entries still splits them into one entry per line.
    assertTrue(conf.contains("\tsortlist {\n\t\t10.0.0.0/8;\n\t\t192.168.1.0/24;\n\t};"));
    assertTrue(conf.contains("\tcheck-names warn;"));
    assertTrue(conf.contains("\ttransfer-format many-answers;"));
    assertTrue(conf.contains("\tcleaning-interval 90;"));
    assertFalse(conf.contains("10.2.2.300") || conf.contains("70000"));
  }

  @Test
  public void newLoggingChannelSeverity() throws Exception
  {
    // The channel name with a space is refused; the dialog keeps FILE, so dnslog is written with
    // /tmp/named.log. SEVERITY 0 with LEVEL 3 gives debug 3, and SEVERITY 4 gives error.
    play("action 0", "press PROPERTIES_SERVER.NEW_CHANNEL", "CHANNEL_NAME=bad name", "FILE=/tmp/named.log", "ok",
         "CHANNEL_NAME=dnslog", "SEVERITY=0", "LEVEL=3", "ok",
         "press PROPERTIES_SERVER.NEW_CHANNEL", "CHANNEL_NAME=errors", "FILE=/tmp/errors.log", "SEVERITY=4", "ok", "ok");
    String conf = read("named.conf");
    assertTrue(conf.contains("logging {\n\tchannel dnslog {\n\t\tfile \"/tmp/named.log\";\n\t\tseverity debug 3;\n\t};\n"
                             + "\tchannel errors {\n\t\tfile \"/tmp/errors.log\";\n\t\tseverity error;"));
    assertFalse(conf.contains("bad name"));
  }

  @Test
  public void zoneNotifyOption() throws Exception
  {
    play("select Forward Lookup Zones/example.com.", "action 0",
         "OPTION_NAME=notify", "activate IDD_BUDDY_NODES_NOTIFY",
         "select IDD_BUDDY_NODES_NOTIFY.IDD_NOTIFY_GROUP=IDD_BUDDY_NODES_NOTIFY.IDD_NOTIFY_EXPLICIT",
         "OPTION_NAME=also-notify", "OPTION_VALUE={ 10.3.3.300; }", "ok", "OPTION_VALUE={ 10.3.3.3; }", "ok");
    String conf = read("named.conf");
    assertTrue(conf.contains("\tnotify explicit;\n\talso-notify {\n\t\t10.3.3.3;"));
  }

  @Test
  public void forwardZoneForwarders() throws Exception
  {
    // Replaces named.conf with a single forward zone and reopens the window so that it reads the
    // new file.
    write("named.conf", "zone \"delta.example\" { type forward; forwarders { 198.51.100.31; }; };\n");
    panel.close();
    panel = DDNSActionsManager.openWindow(new AS400(), "MYDNS", null);
    String add = "press IDD_BUDDY_NODES_FORWARDERS.IDC_BUDDY_NODES_FORWARDERS_ADD_BUTTON";
    java.io.PrintStream out = System.out;
    java.io.ByteArrayOutputStream shown = new java.io.ByteArrayOutputStream();
    // Console output is captured to check the title of the sheet the script opened; finally
    // restores System.out even when play fails.
    System.setOut(new java.io.PrintStream(shown, true));
    try
    {
      play("select Forward Lookup Zones", "row 0", "action 0", "OPTION_NAME=forwarders", "activate IDD_BUDDY_NODES_FORWARDERS",
           add, "INPUT=198.51.100.320", "ok", "INPUT=198.51.100.32", "ok", add, "INPUT=198.51.100.33", "ok", "ok");
    }
    finally
    {
      System.setOut(out);
    }
    // A forward zone opens the sheet named PROPERTIES_SECONDARY_ZONE.
    assertTrue(shown.toString(), shown.toString().contains("[PROPERTIES_SECONDARY_ZONE] Forward zone delta.example."));
    assertTrue(read("named.conf").contains("\tforwarders {\n\t\t198.51.100.31;\n\t\t198.51.100.32;\n\t\t198.51.100.33;\n\t};"));
  }

  @Test
  public void newAliasRecord() throws Exception
  {
    play("select Forward Lookup Zones/example.com.", "action 8", "ALIAS=bad alias", "HOST_FQDN=www", "ok",
         "ALIAS=web", "HOST_FQDN=www", "ok");
    String zone = read("example.com.db");
    assertTrue(zone.contains("web\tIN CNAME www.example.com.\n"));
    assertFalse(zone.contains("bad"));
  }

  @Test
  public void remoteNameServers() throws Exception
  {
    // bad name! is refused and ns2, already defined, adds no second block; ns3 is added with key
    // k1 and port 953.
    play("action 0", "press PROPERTIES_SERVER.RNDC", "activate IDD_PAGE_RNDC",
         "press IDD_BUTTON_ADD_SERVER", "INPUT=bad name!", "ok", "INPUT=ns2", "ok", "INPUT=ns3", "ok",
         "IDD_RNDC_SERVER_BUDDY.IDD_EDIT_KEY=k1", "IDD_RNDC_SERVER_BUDDY.IDD_EDIT_PORT=953", "ok", "ok");
    String rndc = read("rndc.conf");
    assertTrue(rndc.contains("server ns3 {\n\tkey \"k1\";\n\tport 953;\n};"));
    assertTrue(rndc.startsWith("options {\n\tdefault-server ns2;\n\tdefault-key \"k1\";\n};\nserver ns2 {"));
    String page = "action 0\npress PROPERTIES_SERVER.RNDC\nactivate IDD_PAGE_RNDC\n";
    panel = DDNSActionsManager.openWindow(new AS400(), "MYDNS", null);
    play(page + "select IDD_TABLE_SERVER_NAMES=0\npress IDD_BUTTON_DELETE_SERVER\nok\nok");   // ns2, the default
    // Deleting ns2 also removes it as default-server.
    assertFalse(read("rndc.conf").contains("ns2"));
    panel = DDNSActionsManager.openWindow(new AS400(), "MYDNS", null);
    play(page + "press IDD_PAGE_RNDC.IDD_BUTTON_ADD_SERVER\nINPUT=10.5.5.5\nok\npress IDD_BUTTON_ADD_SERVER\nINPUT=ns5\nok\n"
         + "select IDD_PAGE_RNDC.IDD_TABLE_SERVER_NAMES=1\npress IDD_PAGE_RNDC.IDD_BUTTON_SERVER_SETDEFAULT\nok\nok");   // by either name
    assertTrue(read("rndc.conf").startsWith("options {\n\tdefault-key \"k1\";\n\tdefault-server 10.5.5.5;\n};"));
    assertTrue(read("rndc.conf").contains("server ns5 {"));
    // The truncated options block makes the file unreadable; adding ns4 and then cancelling must
    // leave it exactly as written, which the final equality checks.
    write("rndc.conf", rndc = "key \"k1\" { secret \"c2VjcmV0\"; };\noptions {\n");   // unreadable: not written over
    panel = DDNSActionsManager.openWindow(new AS400(), "MYDNS", null);
    play(page + "press IDD_BUTTON_ADD_SERVER\nINPUT=ns4\nok\nok\ncancel\nok");
    assertEquals(rndc, read("rndc.conf"));
  }
}
