package com.ibm.as400.opnav.dbutil;

/**
 * One property of the SQL plan cache (a row of DBU_PlanCacheSPCaller.retrievePlanCacheProperties):
 * its description, value and units, whether it can be changed and within which limits.
 */
public class DBU_PlanCacheProperty
{
  public String  description;
  public String  value;
  public String  units;
  public String  type;
  public String  mutableWarning;
  public int     entryNumber;
  public int     minimumValue;
  public int     maximumValue;
  public int     defaultValue;
  public boolean isGraphable;
  public boolean isMutable;

  public DBU_PlanCacheProperty()
  {
  }
}
