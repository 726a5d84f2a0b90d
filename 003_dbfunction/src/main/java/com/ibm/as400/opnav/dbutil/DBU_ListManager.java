package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ListManager;
import com.ibm.ccp.ICciBindable;

/**
 * The console's list-manager protocol as the database lists implement it: the list itself,
 * sorting, and the context binding.
 */
public interface DBU_ListManager extends ListManager, ICciBindable
{
  /** Return the columns the list is sorted on. */
  ColumnDescriptor[] getSortingColumnInfo();
}
