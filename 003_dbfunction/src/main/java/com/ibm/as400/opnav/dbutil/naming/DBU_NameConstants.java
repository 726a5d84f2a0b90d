/*
 * Shared system identifiers built straight through the constructor, so they skip DBU_NameFactory
 * parsing and length checks.
 */
package com.ibm.as400.opnav.dbutil.naming;

/**
 * System names the database code uses by name.
 */
public class DBU_NameConstants
{
  /**
   * Each name is upper-case letters only, so it is ordinary and written without quotes.
   */
  public static final DBU_SystemIdentifier QTEMP    = new DBU_SystemIdentifier("QTEMP");
  public static final DBU_SystemIdentifier QSYS     = new DBU_SystemIdentifier("QSYS");
  public static final DBU_SystemIdentifier QAQQINI  = new DBU_SystemIdentifier("QAQQINI");
  public static final DBU_SystemIdentifier QIWS     = new DBU_SystemIdentifier("QIWS");
  public static final DBU_SystemIdentifier QZDGDBGS = new DBU_SystemIdentifier("QZDGDBGS");
}
