/*
 * Exercises the VPN back-end classes against program calls configured through files. Each test
 * writes, per program name, the receiver values that call will return, then runs the class and
 * checks the ordered call log with its input values. Call indexes count every call since the test
 * began, reads included. A back end that makes one call more or fewer therefore shifts the indexes
 * these assertions use.
 */
package com.ibm.as400.opnav.ippolicies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.as400.access.AS400;
import com.ibm.as400.util.api.PlatformException;
import com.ibm.ui.framework.IllegalUserDataException;

/** The VPN jobs that read and write the server's VPN database through the program-call stand-in. */
public class VPNBackEndTest {
  /**
   * A fresh folder per test, so neither outputs nor the call log carry over.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File root;
  private AS400 system;

  @Before
  public void setUp() throws Exception {
    root = tmp.newFolder("standin");
    new File(root, "programs").mkdirs();
    // The folder is passed as a JVM-wide system property, so tests running at once in one JVM
    // would share it. tearDown clears it.
    System.setProperty("standin.root", root.getPath());
    system = new AS400("localhost");
  }

  @After
  public void tearDown() {
    System.clearProperty("standin.root");
    // Cleared because only the V4 test sets it; a leftover value would make later toolkits report
    // version 1.
    System.clearProperty("standin.vrm");
  }

  /**
   * One file per program, as key=value lines with [n] for the nth item. Writing again replaces the
   * earlier output, as the phase-1 key test does between steps.
   */
  private void output(String program, String text) throws Exception {
    Files.write(new File(root, "programs/" + program + ".properties").toPath(), text.getBytes("UTF-8"));
  }

  /**
   * Each log line is one call, CALL plus the program and its inputs. A missing log means no call
   * yet and yields an empty list.
   */
  private List<String> calls() throws Exception {
    File log = new File(root, "programs.log");
    return log.exists() ? Files.readAllLines(log.toPath()) : new java.util.ArrayList<String>();
  }

  private DMVPNToolkitExt toolkit() {
    return new VPNToolkit(system, null).getExtension();
  }

  @Test
  public void v5DefaultsAreReadAndOnlyAChangeIsWrittenAndCommitted() throws Exception {
    output("qtovwrkp2DefaultsG", "receiver.hdr.returnStatus=0\nreceiver.items.data.defaultLevel[0]=3\n"
        + "receiver.items.data.p1SaLifeTime.initLife[0]=480\nreceiver.items.data.monitorRefresh[0]=9\n");
    BEASV5Defaults defaults = new BEASV5Defaults(system, toolkit());
    defaults.load();
    // The asserts below rely on load followed by loadDuplicateDefaults.
    defaults.loadDuplicateDefaults();
    assertEquals(3, defaults.getSystemIPSecurityLevel());
    assertEquals(480, defaults.getKeySessionLifetime());
    defaults.save();
    // Still two calls, so save with no changed value made no call.
    assertEquals(2, calls().size());                       // nothing changed: nothing written

    defaults.setConnLifetime(120);
    defaults.save();
    String write = calls().get(2);
    // The write uses request 261 and carries the changed connLifeTime. monitorRefresh goes out as
    // 1 even though 9 was read.
    assertTrue(write, write.startsWith("CALL qtovwrkp1Defaults") && write.contains("requestType.requestType=261")
        && write.contains("inputBuffer.connLifeTime=120") && write.contains("inputBuffer.monitorRefresh=1"));
    // The commit, qtovwrkpFinishDB with request 1, follows the write.
    assertTrue(calls().get(3), calls().get(3).contains("qtovwrkpFinishDB.requestType.requestType=1"));
  }

  @Test
  public void v4DefaultsWithoutRecordAreCreatedAndRetriedOnceAsUpdate() throws Exception {
    // V4R5M0 makes the extension report version 1, which selects the V4 record and dbVersion 1.
    System.setProperty("standin.vrm", "V4R5M0");
    // Status 5 means the read found no record, and every write is answered with 7.
    output("qtovwrkp2DefaultsG", "receiver.hdr.returnStatus=5\n");
    output("qtovwrkp1Defaults", "receiver.hdr.returnStatus=7\n");
    DMVPNToolkitExt ext = toolkit();
    assertEquals(1, ext.getSystemVersion());
    BEASV4Defaults defaults = new BEASV4Defaults(system, ext);
    defaults.loadDuplicateDefaults();
    defaults.setKeyLifetime(60);
    try {
      defaults.save();
      fail("status 7 twice must fail");
    } catch (PlatformException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("7"));
    }
    // Trace: read (index 0), create with request 4 gets 7 (1), one retry as update with request 5
    // gets 7 (2). Three calls in total, so there is no further attempt.
    assertTrue(calls().get(1), calls().get(1).contains("requestType.requestType=4") && calls().get(1).contains("dbVersion=1"));
    assertTrue(calls().get(2), calls().get(2).contains("requestType.requestType=5"));
    assertEquals(3, calls().size());
  }

  @Test
  public void cryptoListIsReadAgainWithALargerReceiver() throws Exception {
    // Only 2 of 3 available items came back, so the read is repeated with a 2048-byte receiver.
    // Ids 9 and 12 form the kept list.
    output("qtovwrkp3", "receiver.hdr.itemsReturnedCount=2\nreceiver.hdr.itemsAvailableCount=3\n"
        + "receiver.items.data.algId[0]=9\nreceiver.items.data.algId[1]=12\n");
    VPNToolkit toolkit = new VPNToolkit(system, null);
    assertTrue(toolkit.isCryptoSupported(9));
    // No call is added here, because the list is kept after the first read.
    assertFalse(toolkit.isCryptoSupported(5));
    assertEquals(2, calls().size());
    assertTrue(calls().get(1), calls().get(1).contains("qtovwrkp3.receiverLength=2048"));
  }

  @Test
  public void editedEndpointPoolWithNewKeyIsWrittenThenOldKeyDeleted() throws Exception {
    // The pool key is type 7 with 8 data bytes, start and end address back to back. The entries
    // use the same form.
    output("qtovwrkp2DataEndpointPool", "receiver.data.dataType=7\nreceiver.data.dataLength=8\n"
        + "receiver.data.data=0A0101010A010132\nreceiver.data.addressCount=2\n"
        + "receiver.data.address.dataType[0]=7\nreceiver.data.address.dataLength[0]=8\nreceiver.data.address.data[0]=C0A80001C0A8000A\n"
        + "receiver.data.address.dataType[1]=7\nreceiver.data.address.dataLength[1]=8\nreceiver.data.address.data[1]=C0A80064C0A800C8\n");
    output("qtovwrkp2RemoteEndpoints", "receiver.hdr.itemsReturnedCount=1\nreceiver.items.dataType[0]=2\n"
        + "receiver.items.dataLength[0]=10\nreceiver.items.data[0]=67772E6578616D706C65\n");
    VPNP1Key key = new VPNP1Key(system);
    key.setData(7, "10.1.1.1", "10.1.1.50");
    PSMDataEndpointPool pool = new PSMDataEndpointPool(system, toolkit(), key.getDataType(), key.getDataLength(), key.getData(), 2);
    pool.load();
    assertEquals("10.1.1.50", pool.getAddressRangeEnd());
    assertEquals("192.168.0.1-192.168.0.10,192.168.0.100-192.168.0.200", pool.getAddressPool());
    assertEquals("gw.example", pool.getConfiguredHostnames()[0]);
    try {
      // The refusal happens before anything is stored, so the end stays 10.1.1.50.
      pool.setAddressRangeEnd("10.1.1.300");
      fail("a bad address is refused");
    } catch (IllegalUserDataException e) {
      assertEquals("10.1.1.50", pool.getAddressRangeEnd());
    }
    pool.setAddressRangeEnd("10.1.1.60");
    // The key changed, its last byte 32 becoming 3C (50 to 60). So save writes the pool under the
    // new key with request 260, deletes the record under the old key with dbItem 18, then commits.
    pool.save();
    assertTrue(pool.needRefresh());
    List<String> calls = calls();
    assertTrue(calls.get(3), calls.get(3).contains("qtovwrkp1DataEndpointPool.requestType.requestType=260")
        && calls.get(3).contains("inputBuffer.data=0A0101010A01013C") && calls.get(3).contains("addressCount=2"));
    assertTrue(calls.get(4), calls.get(4).contains("qtovwrkp4DeleteByID.requestType.dbItem=18")
        && calls.get(4).contains("inputBuffer.data=0A0101010A010132"));
    assertTrue(calls.get(5), calls.get(5).startsWith("CALL qtovwrkpFinishDB"));
  }

  @Test
  public void copiedLocalServicePoolKeepsRangesAndIsCreatedWithNewIdentifier() throws Exception {
    output("qtovwrkp2LocalServicePool", "receiver.data.dataType=1\nreceiver.data.dataLength=4\nreceiver.data.data=0A010105\n"
        + "receiver.data.internalCount=2\nreceiver.data.internal.data[0]=C0A80101C0A80110\nreceiver.data.internal.data[1]=C0A80201C0A80210\n");
    BEASV5LocalServicePool pool = new BEASV5LocalServicePool(system, toolkit(), 1, 4, new byte[] { 10, 1, 1, 5 }, 1);
    pool.load();
    assertEquals(2, pool.getInternalIDCount());
    assertEquals("", pool.getIdentifier());                 // a copy starts without identifier
    assertEquals("192.168.2.16", pool.getEndAddress(1));
    pool.setIPAddress("10.1.1.6");
    pool.save();
    String write = calls().get(1);
    assertTrue(write, write.contains("requestType.requestType=260") && write.contains("inputBuffer.data=0A010106")
        && write.contains("internal.data[1]=C0A80201C0A80210"));
    assertTrue(pool.needRefresh());
  }

  @Test
  public void vpnPropertiesTakeAutostartFromItsOwnSetting() throws Exception {
    output("qtovwrkp2VPNProperties", "receiver.data.useCRL=1\nreceiver.data.udpEncapKeepAlive=20\n");
    // Autostart is read from its own program, not from the properties record.
    output("qtovwrkpAutostart", "receiver.autostart=1\n");
    BEASV5VirtualPrivateNetworkingProperties properties = new BEASV5VirtualPrivateNetworkingProperties(system, toolkit());
    properties.load();
    assertTrue(properties.isUseCRL() && properties.isVpnAutostartEnabled() && properties.isUDPEncapSupported());
    assertEquals(20, properties.getUDPEncapKeepAliveInterval());
    properties.setVpnAutostartEnabled(false);
    properties.setUseESN(true);
    // Checked order: properties write with useESN and the read useCRL (2), commit (3), then the
    // autostart write, request 2 with autostart=0 (4).
    properties.save();
    List<String> calls = calls();
    assertTrue(calls.get(2), calls.get(2).contains("inputBuffer.useESN=1") && calls.get(2).contains("inputBuffer.useCRL=1"));
    assertTrue(calls.get(3), calls.get(3).startsWith("CALL qtovwrkpFinishDB"));
    assertTrue(calls.get(4), calls.get(4).contains("requestType.requestType=2") && calls.get(4).contains("qtovwrkpAutostart.autostart=0"));
  }

  @Test
  public void phase1KeyIsSavedAgainAsUpdateLoadedAndDeleted() throws Exception {
    // Every P1Key write returns 7. Index 1 is the attempt as update (261), carrying the ID bytes
    // of 192.0.2.7.
    output("qtovwrkp1P1Key", "receiver.hdr.returnStatus=7\n");
    VPNP1Key key = new VPNP1Key(system);
    key.setData(1, "192.0.2.7");
    key.setKeyFromString("topsecret");
    try {
      key.save();
      fail("status 7 on the update too");
    } catch (PlatformException e) {
      assertTrue(calls().get(1), calls().get(1).contains("requestType.requestType=261") && calls().get(1).contains("ID.data=C0000207"));
    }
    // Replacing the output lets the next load find a 9-byte key that reads back as topsecret.
    output("qtovwrkp2P1KeyGBID", "receiver.hdr.returnStatus=0\nreceiver.items.data.keyLength[0]=9\n"
        + "receiver.items.data.key[0]=746F70736563726574\n");
    key.load();
    assertTrue(key.doesExist());
    assertEquals("topsecret", key.getKeyAsString());
    key.delete();
    assertTrue(calls().get(3), calls().get(3).contains("qtovwrkp4DeleteByID.requestType.dbItem=1"));
    // Status 5 after the delete makes load report that the key does not exist.
    output("qtovwrkp2P1KeyGBID", "receiver.hdr.returnStatus=5\n");
    key.load();
    assertFalse(key.doesExist());
    try {
      // The bad address throws IllegalArgumentException and leaves the data type at 1.
      key.setData(1, "192.0.2.700");
      fail("a bad address is refused");
    } catch (IllegalArgumentException e) {
      assertEquals(1, key.getDataType());
    }
  }

  @Test
  public void dbIdChangesOnlyWhenAValueDiffers() {
    // m_data is set directly, so setData sees equal contents. Equal bytes and setDataType(0) leave
    // hasChanged false, and one differing byte sets it.
    DSdbID id = new DSdbID();
    id.m_data = new byte[] { 1, 2 };
    id.setData(new byte[] { 1, 2 });
    id.setDataType(0);
    assertFalse(id.hasChanged());
    id.setData(new byte[] { 1, 3 });
    assertTrue(id.hasChanged());
  }

  @Test
  public void phase2ProposalsKeepTheirOrderWhenMoved() {
    DSP2SecPol policy = new DSP2SecPol(null);
    // Lifetimes 60, 120, 480. createNewTransform returns the transform's index within its
    // proposal, 0 then 1.
    int first = policy.createNewProposal(1, 60, 0);
    policy.createNewProposal(2, 120, 0);
    policy.createNewProposal(1, 480, 1000);
    assertEquals(0, policy.createNewTransform(first, 1, 1, 3, 2, 128, 0));
    assertEquals(1, policy.createNewTransform(first, 1, 1, 2, 1, 64, 0));
    // Trace: the last proposal cannot move down, moving up gives 60,480,120, and moveProposalTo(0,
    // 2) gives 480,120,60. That leaves 120 at index 1 to remove.
    assertFalse(policy.moveProposalDown(2));
    assertTrue(policy.moveProposalUp(2));
    policy.moveProposalTo(0, 2);
    assertEquals(480, policy.getProposalAt(0).m_lifeTime);
    assertEquals(60, policy.getProposalAt(2).m_lifeTime);
    assertEquals(120, policy.removeProposal(1).m_lifeTime);
    assertTrue(policy.proposalListChanged());
  }
}
