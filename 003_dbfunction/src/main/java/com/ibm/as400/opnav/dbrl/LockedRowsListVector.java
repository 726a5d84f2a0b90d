package com.ibm.as400.opnav.dbrl;

import java.util.Vector;

/**
 * The locked rows (LockedRow) of the list that asked for them.
 */
public class LockedRowsListVector extends Vector
{
  private LockedRowsList m_list;
  private Object m_system;

  public LockedRowsListVector(LockedRowsList list, Object system)
  {
    m_list = list;
    m_system = system;
  }

  public LockedRowsList getLockedRowsList()
  {
    return m_list;
  }

  /** The system (AS400) the rows are on. */
  public Object getSystemObject()
  {
    return m_system;
  }
}
