/*
 * Drives the VPN dialogs and two Swing table helpers against files in a temporary folder. Scripts
 * named by standin.ui.script answer each dialog, while program replies, the trace file and
 * commands.log sit under standin.root. The checks cover the transform dialog refusing a lifetime,
 * trace start and stop logging commands, the check-box cell moving values, and row dragging
 * reporting one move.
 */
package com.ibm.as400.opnav.ippolicies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.swing.PanelManager;

/** The VPN dialogs and Swing helpers: key policy transform, trace tool bar, check-box cell, row dragging. */
public class VPNWindowTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File root;
  private AS400 system;

  @Before
  public void setUp() throws Exception {
    root = tmp.newFolder("standin");
    new File(root, "programs").mkdirs();
    System.setProperty("standin.root", root.getPath());
    system = new AS400("localhost");
  }

  @After
  public void tearDown() {
    System.clearProperty("standin.root");
    // Both properties are cleared so a later test neither reads a deleted folder nor replays an
    // old script.
    System.clearProperty("standin.ui.script");
  }

  private void write(String path, String text) throws Exception {
    File f = new File(root, path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
  }

  private void script(String name, String steps) throws Exception {
    write(name, steps);
    // Steps in these scripts set a control by name=value, press a named button, or end with ok or
    // cancel. The property names the file for the next dialog shown.
    System.setProperty("standin.ui.script", new File(root, name).getPath());
  }

  @Test
  public void transformLifetimeOutsideFifteenMinutesToOneYearIsRefused() throws Exception {
    write("programs/qtovwrkp3.properties", "receiver.hdr.itemsReturnedCount=2\nreceiver.hdr.itemsAvailableCount=2\n"
        + "receiver.items.data.algId[0]=5\nreceiver.items.data.algId[1]=9\n");
    VPNToolkit toolkit = new VPNToolkit(system, null);
    BEASV5KeyPolicy policy = new BEASV5KeyPolicy(system, toolkit.getExtension(), "kp1");
    policy.createNewTransform(1, 1, 1, 1, 2880);
    // Ten minutes lies outside the allowed range, so ok changes nothing and the lifetime stays
    // 2880.
    script("refused.script", "comboExpireAfterUnits=Minutes\nexpireAfter=10\nok\n");
    PSMKeyPolTransform.getPSMKeyPolTransform(toolkit, policy, 0, 1).showDialog(null, "Transform - {0}");
    assertEquals(2880, policy.getTransformSessionLifetime(0));

    // Three hours are stored as 180 minutes, and SHA and 3DES-CBC read back as 2 and 5. With last
    // argument 1 the dialog edits transform 0 and adds none.
    script("accepted.script", "comboExpireAfterUnits=Hours\nexpireAfter=3\ncomboHashAlg=SHA\ncomboEncryptAlg=3DES-CBC\nok\n");
    PSMKeyPolTransform.getPSMKeyPolTransform(toolkit, policy, 0, 1).showDialog(null, "Transform - {0}");
    assertEquals(180, policy.getTransformSessionLifetime(0));
    assertEquals(2, policy.getTransformHashAlg(0));
    assertEquals(5, policy.getTransformEncryptionAlg(0));
    assertEquals(1, policy.getTransformCount());

    write("programs/qtovwrkp2DefaultsG.properties", "receiver.items.data.p1SaLifeTime.initLife[0]=480\n");
    script("new.script", "ok\n");                        // a new transform takes the system defaults
    // Last argument 0 adds a second transform instead of editing one, and it gets 480 from the
    // defaults reply.
    PSMKeyPolTransform.getPSMKeyPolTransform(toolkit, policy, 0, 0).showDialog(null, "New transform - {0}");
    assertEquals(2, policy.getTransformCount());
    assertEquals(480, policy.getTransformSessionLifetime(1));
  }

  @Test
  public void traceToolBarStartsStopsAndFinds() throws Exception {
    write("ifs/QIBM/UserData/OS400/TCPIP/VPN/QTOVTRACE.TXT", "IKE phase 1 done\nIKE phase 2 started\n");
    PSMVpnTrace trace = new PSMVpnTrace(system);
    PanelManager pm = new PanelManager("com.ibm.as400.opnav.ippolicies.IPVPNPolicies", "IDD_VPNTRACE", new DataBean[] { trace }, null);
    new TLBRVpnTraceStart(pm).actionPerformed(null);
    assertTrue(trace.isTracing());
    new TLBRVpnTraceStop(pm).actionPerformed(null);
    assertFalse(trace.isTracing());
    assertEquals(2, trace.getTraceLineCount());
    // Start and stop each log one command, so the stop is the second line.
    assertEquals("TRCTCPAPP APP(*VPN) SET(*OFF)", Files.readAllLines(new File(root, "commands.log").toPath()).get(1));
    script("find.script", "FindText=phase 2\nok\n");
    new TLBRVpnTraceFind(pm).actionPerformed(null);
    // Line index 1 of the trace file is the one holding phase 2.
    assertEquals(1, trace.getFoundLine());
    // the window (action 9): its buttons pressed by their names with and without the panel part
    script("window.script", "press IDD_VPNTRACE.IDC_VPNTRACE_START\npress IDC_VPNTRACE_STOP\npress IDC_VPNTRACE_START\n"
        + "press IDD_VPNTRACE.IDC_VPNTRACE_STOP\npress IDD_VPNTRACE.IDC_VPNTRACE_START\npress IDC_VPNTRACE_STOP\ncancel\n");
    IPPActionsManager actions = new IPPActionsManager();
    actions.initialize(new ObjectName[] { new ObjectName("localhost/TYP.IPP:IP policies", null) });
    actions.actionSelected(9, null);
    // The six presses add six commands to the two logged above, giving eight lines.
    assertEquals(8, Files.readAllLines(new File(root, "commands.log").toPath()).size());
  }

  @Test
  public void checkBoxCellShowsAndStoresTheValue() {
    // The table starts with the string false, so the final Boolean.FALSE can only come from the
    // editor.
    JTable table = new JTable(new Object[][] { { "false" } }, new Object[] { "On" });
    UICheckBoxCell cell = new UICheckBoxCell();
    JCheckBox rendered = (JCheckBox) cell.getTableCellRendererComponent(table, Boolean.TRUE, false, false, 0, 0);
    assertTrue(rendered.isSelected());
    // An item descriptor with value 1 opens the editor checked.
    cell.getTableCellEditorComponent(table, new com.ibm.ui.framework.swing.ItemDescriptor("IPSEC", "1") { }, true, 0, 0);
    assertTrue(cell.isSelected());
    cell.setSelected(false);
    // Stopping the edit writes the check box state back to row 0 as a Boolean.
    cell.stopCellEditing();
    assertEquals(Boolean.FALSE, table.getValueAt(0, 0));
  }

  @Test
  public void draggingRowsReportsMovesAndIgnoresPlacesOutsideTheRows() {
    // Four rows of 10 pixels in a 40-pixel-high table, so y 5 is row 0, y 25 is row 2 and y 35 is
    // row 3.
    JTable table = new JTable(4, 1);
    table.setRowHeight(10);
    table.setSize(100, 40);
    final List<String> drops = new ArrayList<String>();
    UIDragDropTableManager manager = new UIDragDropTableManager(7, table, new UIDropTableListener() {
      public void dropPerformed(int id, int from, int to) {
        drops.add(id + ":" + from + ">" + to);
      }
    });
    manager.mouseEntered(event(table, MouseEvent.MOUSE_ENTERED, 5));
    manager.mousePressed(event(table, MouseEvent.MOUSE_PRESSED, 5));
    manager.mouseDragged(event(table, MouseEvent.MOUSE_DRAGGED, 25));
    manager.mouseDragged(event(table, MouseEvent.MOUSE_DRAGGED, 95));      // below the last row
    manager.mouseReleased(event(table, MouseEvent.MOUSE_RELEASED, 35));
    // The listener gets the manager's id 7 and a move from row 0 to row 2, the row under the last
    // drag inside the rows. The release at y 35 does not change the target, and row 2 ends
    // selected.
    assertEquals("[7:0>2]", drops.toString());
    assertEquals(2, table.getSelectedRow());
  }

  private static MouseEvent event(JTable table, int id, int y) {
    return new MouseEvent(table, id, 0L, 0, 10, y, 1, false);
  }
}
