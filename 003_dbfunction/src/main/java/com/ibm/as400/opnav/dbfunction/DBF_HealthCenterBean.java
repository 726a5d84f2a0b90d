package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Tools;

/**
 * Data of the database health dialog. Here: the icons of its tree nodes, which the history
 * dialog shares.
 */
public class DBF_HealthCenterBean
{
  /** The icon of a node of the health trees: the schemas node, a group of limits (named by its
   * heading, e.g. GRP01) or an object of a kind (TABLE, INDEX, PACKAGE, ...).
   */
  public static String getIconForTreeNode(String kind)
  {
    if (kind == null || kind.length() == 0)
      return DBU_Tools.getIconPathForDBObject("object", null);
    String k = kind.trim().toUpperCase();
    if (k.equals("SCHEMAS"))
      return "com/ibm/as400/opnav/dbutil/libraries.gif";
    if (k.startsWith("GRP"))
      return "com/ibm/as400/opnav/dbutil/databasehealthcenter16.gif";
    return DBU_Tools.getIconPathForDBObject(k, null);
  }
}
