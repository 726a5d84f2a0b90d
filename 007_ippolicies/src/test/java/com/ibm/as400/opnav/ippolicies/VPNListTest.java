/*
 * Tests the IP policy console lists by writing expected program replies under the folder named by
 * the standin.root property, then opening a list and reading its items, types and column text. One
 * test takes the all-connections list through an open, a sort, a reopen and a failing reply. The
 * other shows the QoS node following a jobs file.
 */
package com.ibm.as400.opnav.ippolicies;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.cci.Context;

/** The console lists of the IP policies: all VPN connections, the QoS server status. */
public class VPNListTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File root;

  @Before
  public void setUp() throws Exception {
    root = tmp.newFolder("standin");
    new File(root, "programs").mkdirs();
    // Points the code under test at the new folder; replies are written under its programs
    // directory.
    System.setProperty("standin.root", root.getPath());
  }

  @After
  public void tearDown() {
    // Cleared so no later test reads a folder that the rule has deleted.
    System.clearProperty("standin.root");
  }

  private void write(String path, String text) throws Exception {
    Files.write(new File(root, path).toPath(), text.getBytes("UTF-8"));
  }

  private static ObjectName name(String text) throws Exception {
    return new ObjectName(text, new Context("localhost", null).getCciContext());
  }

  @Test
  public void connectionsAreListedWithStatusColumnsAndSortedOnReopen() throws Exception {
    // Three connections: HQ:L1 with a key policy and a remaining lifetime of 120, Branch:L1 with
    // error text, and Anchor:L2 with neither.
    write("programs/qtovwrkpConnections.properties", "receiver.hdr.itemsReturnedCount=3\n"
        + "receiver.items.name[0]=HQ:L1\nreceiver.items.type[0]=2\nreceiver.items.status[0]=4\n"
        + "receiver.items.keyPolicy[0]=P1::RESPONDER\nreceiver.items.remainingConnectionLifetime[0]=120\n"
        + "receiver.items.name[1]=Branch:L1\nreceiver.items.type[1]=1\nreceiver.items.status[1]=5\n"
        + "receiver.items.errorInformation[1]=No answer\n"
        + "receiver.items.name[2]=Anchor:L2\nreceiver.items.type[2]=2\nreceiver.items.status[2]=1\n");
    LMAllConnections list = new LMAllConnections();
    list.setContext(new Context("localhost", null).getCciContext());
    list.initialize(name("localhost/TYP.IPP:IP policies/TYP.IPP.VPN.SC:Secure connections"));
    list.open();
    assertEquals(3, list.getStatus());
    assertEquals(3, list.getItemCount());
    ItemIdentifier hq = list.itemAt(0);
    assertEquals("TYP.IPP.VPN.SC.C.ACT", hq.getType());
    assertEquals("TYP.IPP.VPN.SC.CMC.ERR", list.itemAt(1).getType());
    assertEquals("Responding policy", list.getColumnData(hq, 7));
    // The remaining lifetime of 120 in the reply shows as 2 Hours.
    assertEquals("2 Hours", list.getColumnData(hq, 9));
    assertEquals("Error", list.getColumnData(list.itemAt(1), 1));
    assertEquals("", list.getColumnData(list.itemAt(2), 7));             // inactive: no key policy
    // After the sort and a reopen, the expected order is HQ:L1, Branch:L1, Anchor:L2, with names
    // descending.
    list.sortOnColumn(0, 2);
    list.close();
    list.open();
    assertEquals("HQ:L1", list.itemAt(0).getName());
    assertEquals("Anchor:L2", list.itemAt(2).getName());
    assertEquals(1046, list.getWindowsToolBarInfo(null).getID());

    // A *FAIL reply makes the next open end with status 1 and an error message without its leading
    // CPF9801 id.
    write("programs/qtovwrkpConnections.properties", "*FAIL=CPF9801 Object QTOVMAN not found.\n");
    list.open();
    assertEquals(1, list.getStatus());
    assertEquals("Object QTOVMAN not found.", list.getErrorMessage());
  }

  @Test
  public void qosNodeShowsWhetherTheQosServerJobIsActive() throws Exception {
    LMQOS list = new LMQOS();
    // With no jobs.txt written and the host otherhost, the node reads stopped.
    list.initialize(name("otherhost/TYP.IPP:IP policies"));
    list.open();
    assertEquals("QoS server stopped", list.itemAt(0).getName());
    // A jobs file listing the QTOQSRVR job under QTCP turns the localhost node to started.
    write("jobs.txt", "123456/QTCP/QTOQSRVR\n");
    list.initialize(name("localhost/TYP.IPP:IP policies"));
    list.open();
    assertEquals(3, list.getStatus());
    assertEquals("QoS server started", list.itemAt(0).getName());
    assertEquals("TYP.IPP.QOS", list.itemAt(0).getType());
  }
}
