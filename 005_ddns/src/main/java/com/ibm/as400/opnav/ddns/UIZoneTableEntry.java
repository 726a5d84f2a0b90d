package com.ibm.as400.opnav.ddns;

import java.util.Vector;

/**
 * One row of the DNS window's table, a cell per column.
 */
public class UIZoneTableEntry extends Vector
{
  public UIZoneTableEntry(int capacity)
  {
    super(capacity);
  }
}
