package com.ibm.as400.opnav.dbnav;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * The entries of the database navigator maps in their control file (QUSRSYS.QAUGDBNAVM: map
 * name, schema and text), and the objects each map shows (QUSRSYS.QDBNMAPOBJ: the object and
 * the object it relates to, RELATION INDEX, CONSTRAINT, FOREIGN KEY or empty): listed, added,
 * renamed and removed.
 */
public class DBN_DBNavigatorStoredProcedureCaller
{
  private DBU_Environment m_env;

  public DBN_DBNavigatorStoredProcedureCaller(DBU_Environment env, Object owner)
  {
    m_env = env;
  }

  /**
   * Gives a map a new name (and schema). Returns 0 when the entry was changed, 1 when there is no
   * map of the old name.
   */
  public int RenameEntryInControlFile(DBU_SQLIdentifier fromName, DBU_SystemIdentifier fromSchema,
                                      DBU_SQLIdentifier toName, DBU_SystemIdentifier toSchema, String text) throws Exception
  {
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "UPDATE QUSRSYS" + m_env.getSeparator() + "QAUGDBNAVM SET MAP_NAME = ?, MAP_SCHEMA = ?, MAP_TEXT = ? " +
      "WHERE MAP_NAME = ? AND MAP_SCHEMA = ?");
    try
    {
      ps.setString(1, toName.toDisplay());
      ps.setString(2, toSchema.toDisplay());
      ps.setString(3, text);
      ps.setString(4, fromName.toDisplay());
      ps.setString(5, fromSchema.toDisplay());
      if (ps.executeUpdate() == 0)
        return 1;
    }
    finally
    {
      ps.close();
    }
    ps = m_env.getConnection().prepareStatement("UPDATE QUSRSYS" + m_env.getSeparator() +
      "QDBNMAPOBJ SET MAP_NAME = ?, MAP_SCHEMA = ? WHERE MAP_NAME = ? AND MAP_SCHEMA = ?");
    try
    {
      ps.setString(1, toName.toDisplay());
      ps.setString(2, toSchema.toDisplay());
      ps.setString(3, fromName.toDisplay());
      ps.setString(4, fromSchema.toDisplay());
      ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
    return 0;
  }

  /** Add a map with its objects; each object is String[] { schema, name, type, relatedSchema, relatedName, relation }. */
  public int CreateEntryInControlFile(String name, String schema, String text, Vector objects) throws Exception
  {
    Connection c = m_env.getConnection();
    PreparedStatement ps = c.prepareStatement("INSERT INTO QUSRSYS" + m_env.getSeparator() + "QAUGDBNAVM (MAP_NAME, MAP_SCHEMA, MAP_TEXT) VALUES (?, ?, ?)");
    try
    {
      ps.setString(1, name);
      ps.setString(2, schema);
      ps.setString(3, text);
      ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
    ps = c.prepareStatement("INSERT INTO QUSRSYS" + m_env.getSeparator() + "QDBNMAPOBJ (MAP_NAME, MAP_SCHEMA, OBJECT_SCHEMA, OBJECT_NAME, " +
                            "OBJECT_TYPE, RELATED_SCHEMA, RELATED_NAME, RELATION) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
    try
    {
      for (int i = 0; i < objects.size(); i++)
      {
        String[] o = (String[])objects.elementAt(i);
        ps.setString(1, name);
        ps.setString(2, schema);
        for (int k = 0; k < 6; k++)
          ps.setString(3 + k, o[k]);
        ps.executeUpdate();
      }
    }
    finally
    {
      ps.close();
    }
    return 0;
  }

  /** The maps of the control file, one DBN_MapObject each, by schema and name. */
  public DBU_DatabaseObjectList getMapList() throws Exception
  {
    DBU_DatabaseObjectList l = new DBU_DatabaseObjectList();
    PreparedStatement ps = m_env.getConnection().prepareStatement("SELECT MAP_NAME, MAP_SCHEMA, MAP_TEXT FROM QUSRSYS" +
                                                                  m_env.getSeparator() + "QAUGDBNAVM ORDER BY MAP_SCHEMA, MAP_NAME");
    try
    {
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        l.addElement(new DBN_MapObject(rs.getString(1), rs.getString(2), rs.getString(3)));
      rs.close();
    }
    finally
    {
      ps.close();
    }
    return l;
  }

  /** The objects of a map in the order the map was made with (tables and views, indexes, constraints), as CreateEntryInControlFile takes them. */
  public Vector getMapObjects(DBN_MapObject map) throws Exception
  {
    Vector v = new Vector();
    DBN_DatabaseNavigator.query(m_env, v,
      "SELECT OBJECT_SCHEMA, OBJECT_NAME, OBJECT_TYPE, RELATED_SCHEMA, RELATED_NAME, RELATION FROM QUSRSYS" + m_env.getSeparator() +
      "QDBNMAPOBJ WHERE MAP_NAME = ? AND MAP_SCHEMA = ? ORDER BY CASE OBJECT_TYPE WHEN 'INDEX' THEN 2 WHEN 'CONSTRAINT' THEN 3 ELSE 1 END, OBJECT_NAME",
      new String[] { map.getLongNameObj().toDisplay(), map.getSchemaNameObj().toDisplay() });
    return v;
  }

  /** Removes a map and its objects. Returns 0 when it was removed, 1 when there is no such map. */
  public int DeleteEntryInControlFile(DBU_SQLIdentifier name, DBU_SystemIdentifier schema) throws Exception
  {
    int n = 0;
    String[] files = { "QDBNMAPOBJ", "QAUGDBNAVM" };
    for (int i = 0; i < files.length; i++)
    {
      PreparedStatement ps = m_env.getConnection().prepareStatement("DELETE FROM QUSRSYS" + m_env.getSeparator() + files[i] +
                                                                    " WHERE MAP_NAME = ? AND MAP_SCHEMA = ?");
      try
      {
        ps.setString(1, name.toDisplay());
        ps.setString(2, schema.toDisplay());
        n = ps.executeUpdate();
      }
      finally
      {
        ps.close();
      }
    }
    return (n == 0) ? 1 : 0;
  }
}
