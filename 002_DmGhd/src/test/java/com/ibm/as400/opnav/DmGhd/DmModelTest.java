/*
 * Checks the disk model built from in-memory DMML with no system involved. It covers grouping
 * disks into IOPs, sorting an IOP's disks into compression and parity candidates, the inclusive
 * range views of DmIntegerMap, and the corner and size arithmetic of the hardware picture hot
 * spots. The dmml and disk helpers build each test's input.
 */
package com.ibm.as400.opnav.DmGhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class DmModelTest {

  /**
   * Wraps the body in one Dmml root element, which a well-formed XML document needs for SAX to
   * parse it.
   */
  private static DmDataWrp dmml(String body) throws Exception {
    return new DmDataWrp(new ByteArrayInputStream(("<Dmml>" + body + "</Dmml>").getBytes("UTF-8")));
  }

  /**
   * The extra attributes in more are inserted verbatim; pass "" for none. ParitySet is always
   * written, even when empty.
   */
  private static String disk(String name, String iop, String set, String more) {
    return "<Disk Name='" + name + "' IopName='" + iop + "' ParitySet='" + set + "' " + more + "/>";
  }

  @Test
  public void iopListHasOneIopPerIopNameInFirstOrderAndNullWithoutDisks() throws Exception {
    // DD001 and DD003 both name CMB02, so three disks give two IOPs, ordered by the first disk
    // that names each one.
    DmIOP[] iops = new DmIOPList(dmml(disk("DD001", "CMB02", "", "") + disk("DD002", "CMB01", "", "")
        + disk("DD003", "CMB02", "", ""))).getIOPList();
    assertEquals(2, iops.length);
    assertEquals("CMB02", iops[0].getValue(5));
    assertEquals("CMB01", iops[1].getValue(5));
    // IOP elements alone give null, not an empty array, because the list is built from Disk
    // elements.
    assertNull(new DmIOPList(dmml("<IOP Name='CMB01'/>")).getIOPList());
  }

  @Test
  public void iopSortsDisksIntoCompressionExistingParityAndNewParitySets() throws Exception {
    // The five disks give parity set A = DD001 and DD003 and set B = DD002. DD004 can be included
    // in an existing parity set, and DD005 is in no group.
    DmDasdData[] disks = dmml(
        disk("DD001", "CMB01", "A", "Startable='true' CapacityAfterCompression='100' CompressionStatus='0'")
        + disk("DD002", "CMB01", "B", "Startable='true' CapacityAfterCompression='100' CompressionStatus='1'")
        + disk("DD003", "CMB01", "A", "Startable='true' Configured='true' CapacityAfterCompression='100'")
        + disk("DD004", "CMB01", "", "CanBeIncluded='true'")
        + disk("DD005", "CMB01", "", "")).getDiskInfo();
    DmIOP iop = new DmIOP("CMB01", null);
    iop.setDasdList(disks, 0x00050400, false, false);
    assertEquals(2, iop.getDasdCompressionEligible().length);     // DD001, DD003 (DD002 is compressed)
    assertEquals("DD004", iop.getDasdExistingParity()[0].getName());
    DmParitySetData[] sets = iop.getDasdNewParity();
    // Two sets, A and B, one for each distinct non-empty ParitySet value.
    assertEquals(2, sets.length);
    assertEquals(2, sets[0].getIntValue(1100));                   // set A: DD001, DD003
    // Units in new parity sets: 2 in set A plus 1 in set B gives 3.
    assertEquals(3, iop.getIntValue(1103));

    iop.setDasdList(disks, 0x00050400, true, false);               // configured units drop out
    assertEquals("DD001", iop.getDasdCompressionEligible()[0].getName());
    assertEquals(1, iop.getDasdCompressionEligible().length);
    iop.setDasdList(disks, 0x00040500, false, false);              // too old a release: no compression
    assertEquals(0, iop.getDasdCompressionEligible().length);

    DmIOP fromDmml = new DmIOP(dmml("<IOP Name='CMB03' Number='3' NumberOfDisks='x' ParityType='5'/>")
        .getElements("IOP")[0]);
    // Number comes before the bad NumberOfDisks value, so it is still read. ParityType comes after
    // it, so it reads "" even though '5' is present.
    assertEquals("3", fromDmml.getValue(100));
    assertEquals(-1, fromDmml.getIntValue(24));                    // a bad count stops the reading
    assertEquals("", fromDmml.getValue(173));
  }

  @Test
  public void integerMapKeepsKeysSortedAndCutsInclusiveRanges() {
    DmIntegerMap map = new DmIntegerMap();
    // fill covers both ends, so it puts keys 3, 4 and 5.
    map.fill(3, 5, "x");
    map.put(9, "y");
    map.put(1, "z");
    assertArrayEquals(new int[] {1, 3, 4, 5, 9}, map.getKeyArray());
    assertArrayEquals(new Integer[] {1, 3, 4, 5, 9}, map.getKeyObjectArray());
    // headMap, subMap and tailMap all include their bounds: headMap(3) keeps 3, and subMap(4, 5)
    // keeps both 4 and 5.
    assertArrayEquals(new int[] {1, 3}, map.headMap(3).getKeyArray());
    assertArrayEquals(new int[] {4, 5}, map.subMap(4, 5).getKeyArray());
    assertArrayEquals(new int[] {5, 9}, map.tailMap(5).getKeyArray());
    // Reversed bounds give an empty map rather than an exception.
    assertEquals(0, map.subMap(5, 4).getKeyArray().length);
    assertTrue(map.containsValue("y"));
    // 9 is a key, not a value, so containsValue(9) is false.
    assertFalse(map.containsValue(9));
    // Index 0 is the smallest key, 1; its value "z" is returned and the key is removed.
    assertEquals("z", map.removeItemAt(0));
    assertArrayEquals(new int[] {3, 4, 5, 9}, map.getKeyArray());
    // The clone is independent of the original: removing 9 from the copy leaves 9 in the original
    // map.
    DmIntegerMap copy = (DmIntegerMap) map.clone();
    copy.remove(9);
    assertTrue(map.containsKey(9));
  }

  @Test
  public void hotSpotRowsHaveWidthAndHeightOfTheirCorners() {
    DmBaseHardwareMap[] maps = {new DmIpexMap(), new DmInvaderExpansionMap()};
    int rows = 0;
    for (DmBaseHardwareMap m : maps) {
      for (String[][] view : new String[][][] {m.front, m.left, m.right}) {
        for (int i = 0; view != null && i < view.length; i++, rows++) {
          String[] r = view[i];
          // Width must equal x2 - x1 and height must equal y2 - y1. For example, a row with x1 10
          // and x2 60 needs width 50. The row label serves as the failure message.
          assertEquals(r[0], Integer.parseInt(r[3]) - Integer.parseInt(r[1]), Integer.parseInt(r[5]));
          assertEquals(r[0], Integer.parseInt(r[4]) - Integer.parseInt(r[2]), Integer.parseInt(r[6]));
        }
      }
    }
    // Counts the rows of every view that is not null in both pictures.
    assertEquals(22, rows);
  }
}
