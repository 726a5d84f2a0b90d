package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.ObjectName;

/**
 * Between console object names and database objects: the console item types of the objects
 * of a schema, the object an object name stands for, and the names of the list windows that
 * actions open.
 */
public class DBU_ObjectNameHelpers
{
  /** Console item types and the catalog type codes of their objects */
  private static final String[][] ITEM_TYPES = {
    { "Table", "TB" }, { "MQTTable", "MQ" }, { "View", "VW" }, { "Index", "IX" }, { "Alias", "AL" },
    { "PrimaryKey", "PRIMARY KEY" }, { "UniqueKey", "UNIQUE" }, { "ForeignKey", "FOREIGN KEY" },
    { "CheckConstraint", "CHECK" }, { "Trigger", "TRIGGER" }, { "Sequence", "SEQUENCE" },
    { "DistinctType", "DISTINCT" }, { "Function", "FU" }, { "Procedure", "PR" },
    { "PhysicalFile", "PF" }, { "LogicalFile", "LF" }, { "NonRelational", "LF" }, { "DatabaseMap", "DATABASE MAP" },
    { "Journal", "JOURNAL" }, { "JournalReceiver", "JOURNAL RECEIVER" }, { "SQLPackage", "PACKAGE" }
  };

  /** The catalog type code of a console item type; null when it is not a database object. */
  public static String getTypeCodeForItemType(String itemType)
  {
    for (int i = 0; i < ITEM_TYPES.length; i++)
      if (ITEM_TYPES[i][0].equals(itemType))
        return ITEM_TYPES[i][1];
    return null;
  }

  /** The console item type of a database object. */
  public static String getItemTypeForObject(DBU_DatabaseObject o)
  {
    String code = o.getType();
    if (code.startsWith("ALIAS"))
      return "Alias";
    if (code.equals("T") || code.equals("P"))
      return "Table";
    for (int i = 0; i < ITEM_TYPES.length; i++)
      if (ITEM_TYPES[i][1].equals(code))
        return ITEM_TYPES[i][0];
    return o.getClass().getName().substring(o.getClass().getName().indexOf("DBU_") + 4);
  }

  /** The object name of a list window that an action opens over container (the window's
   * OpenWindowData is kept under it).
   */
  public static String buildObjectNameForOpenWindow(DBU_Environment env, ObjectName container, String listType) throws Exception
  {
    return listType + ":" + container.toString();
  }

  /**
   * The database object an object name stands for, and an environment for its database.
   * The object is the one the listing list manager holds; a name that no list resolves is
   * looked up in the catalog from its item type, its name and the schema folder it is in.
   * @return { DBU_DatabaseObject, DBU_Environment }
   */
  public static Object[] createDBObjectFromObjectName(ObjectName on, DBU_Environment env) throws Exception
  {
    DBU_Environment objEnv = new DBU_Environment(env.getCciContext(), DBU_Tools.getDatabaseFromDatabasesList(on), true, true, null);
    Object o = null;
    try
    {
      o = on.getListObject();
    }
    catch (Exception e)
    {
      DBU_Tools.trace("No list object for " + on, e);
    }
    if (o instanceof DBU_DatabaseObject)
      return new Object[] { o, objEnv };
    String code = getTypeCodeForItemType(on.getObjectType());
    String schema = DBU_Tools.getSchemaNameFromObjectName(on);
    if (code == null || schema == null)
      throw new Exception(java.text.MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { on.getDisplayName() }));
    DBU_DatabaseObject obj = DBU_DatabaseObject.create(on.getDisplayName(), schema, code, true);
    obj.retrieveData(objEnv);
    return new Object[] { obj, objEnv };
  }
}
