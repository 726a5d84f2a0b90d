package com.ibm.as400.opnav.dbnav;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;

/**
 * A database map as an object of its schema: its name, schema and description as they are kept
 * in the maps' control file (DBN_DBNavigatorStoredProcedureCaller).
 */
public class DBN_MapObject extends DBU_DatabaseObject
{
  public static final String TYPE = "DATABASE MAP";

  public DBN_MapObject(String name, String schema, String text)
  {
    super(name, name, schema, text);
    setType(TYPE);
  }

  public DBN_MapObject(String longName, String shortName, String schema, String text)
  {
    super(longName, shortName, schema, text);
    setType(TYPE);
  }

  /** Removes the map and its objects from the maps' control file (the option does not apply). */
  public boolean delete(int option, DBU_Environment env) throws Exception
  {
    return new DBN_DBNavigatorStoredProcedureCaller(env, this).DeleteEntryInControlFile(getLongNameObj(), getSchemaNameObj()) == 0;
  }
}
