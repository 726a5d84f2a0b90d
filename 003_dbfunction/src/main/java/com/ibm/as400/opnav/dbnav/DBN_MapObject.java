package com.ibm.as400.opnav.dbnav;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;

/**
 * An object of the database navigator's maps (a saved map, listed and deleted like the other
 * database objects; its text is its description).
 */
public class DBN_MapObject extends DBU_DatabaseObject
{
  public DBN_MapObject(String longName, String shortName, String schema, String text)
  {
    super(longName, shortName, schema, text);
  }
}
