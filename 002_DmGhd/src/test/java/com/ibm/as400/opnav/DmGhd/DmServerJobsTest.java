/*
 * Checks the handle and hardware information program calls against replies written to files. setUp
 * points the standin.root property at a fresh folder. output writes a program's reply to
 * programs/<program>.properties, and calls reads programs.log, which lists the calls made in
 * order. Each test writes its reply before making the call that reads it.
 */
package com.ibm.as400.opnav.DmGhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.as400.access.AS400;

public class DmServerJobsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File root;

  @Before
  public void setUp() throws Exception {
    root = tmp.newFolder("standin");
    new File(root, "programs").mkdirs();
    System.setProperty("standin.root", root.getPath());
  }

  @After
  public void tearDown() {
    // Cleared so that later tests in the same JVM do not find this test's folder.
    System.clearProperty("standin.root");
  }

  private void output(String program, String text) throws Exception {
    Files.write(new File(root, "programs/" + program + ".properties").toPath(), text.getBytes("UTF-8"));
  }

  private List<String> calls() throws Exception {
    return Files.readAllLines(new File(root, "programs.log").toPath());
  }

  @Test
  public void handleIsCreatedAndTheSameHandleIsDeleted() throws Exception {
    // 32 hex digits make the 16-byte handle; the last pair, FF, becomes byte 15.
    output("qrzcrth", "Hndl0100.Handle=00112233445566778899AABBCCDDEEFF\n");
    DmSystem system = new DmSystem(new AS400());
    DmHandleManager manager = new DmHandleManager(system);
    assertEquals((byte) 0xFF, manager.getHandle()[15]);
    manager.deleteHandle();
    assertTrue(calls().get(1), calls().get(1).contains("qrzdlth.Handle=00112233445566778899AABBCCDDEEFF"));

    // A *FAIL reply, a message ID followed by text, makes the create fail.
    output("qrzcrth", "*FAIL=CPF3C90 Literal value cannot be changed.\n");
    manager = new DmHandleManager(system);                     // a failed create keeps the empty handle
    assertArrayEquals(new byte[16], manager.getHandle());
    assertSame(system, manager.getSystem());
  }

  @Test
  public void hardwareInfoFillsTheReceiverAndKeepsItWhenACallFails() throws Exception {
    // Reply keys take the form receiver.<field name>; any field not listed is left out of the
    // reply.
    output("qgyrhri", "receiver.SystemBusNumber=7\nreceiver.DeviceAddress=12\nreceiver.SerialNumber=68-0A1B2C3\n"
        + "receiver.CardPosition=C05\n");
    DmHardwareInfo info = new DmHardwareInfo(new DmSystem(new AS400()));
    info.load();
    info.getHardwareInfo("DD001");
    assertTrue(calls().get(0), calls().get(0).contains("qgyrhri.Resource=DD001"));
    assertEquals("7", info.getValue(63));
    assertEquals("12", info.getValue(68));
    assertEquals("68-0A1B2C3", info.getValue(70));
    assertEquals("C05", info.getReceiver().getValue(73));
    // SystemBoardNumber was not in the reply and reads "0", not the receiver's starting value of
    // -1.
    assertEquals("0", info.getValue(64));

    DmRhri0500Rcvr first = info.getReceiver();
    output("qgyrhri", "*FAIL=CPF9801 Object DD009 not found.\n");
    info.getHardwareInfo("DD009");
    // A failed lookup keeps the receiver of the earlier successful lookup, the same object.
    assertSame(first, info.getReceiver());

    DmHardwareInfo web = new DmHardwareInfo(new DmWebSystem(new AS400(), null));
    web.load();
    web.getHardwareInfo("DD009");
    // Built from a DmWebSystem, the receiver stays null even after load and a lookup.
    assertNull(web.getReceiver());
  }
}
