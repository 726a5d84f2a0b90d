package com.ibm.as400.opnav.dbnav;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Locale;
import java.util.Vector;

/**
 * The requests on the control file of the database maps: QUSRSYS.QDBNMAPS holds one row a map
 * (name, schema, description, owner, when created), QUSRSYS.QDBNMAPOBJ the objects of each map
 * and the object each one relates to (RELATION: INDEX, CONSTRAINT, FOREIGN KEY, or empty).
 * Each request returns 0 when it did its work, else 1.
 */
public class DBN_DBNavigatorStoredProcedureCaller
{
  static final String MAPS = "QUSRSYS.QDBNMAPS";
  static final String MAP_OBJECTS = "QUSRSYS.QDBNMAPOBJ";

  private DBU_Environment m_env;

  /** @param owner the map window that asks, or null */
  public DBN_DBNavigatorStoredProcedureCaller(DBU_Environment env, Object owner)
  {
    m_env = env;
  }

  /** Add a map with its objects; each object is String[] { schema, name, type, relatedSchema, relatedName, relation }. */
  public int CreateEntryInControlFile(String name, String schema, String text, Vector objects) throws Exception
  {
    Connection c = m_env.getConnection();
    PreparedStatement ps = c.prepareStatement("INSERT INTO " + MAPS + " (MAP_NAME, MAP_SCHEMA, MAP_TEXT, MAP_OWNER, CREATED) VALUES (?, ?, ?, ?, CURRENT TIMESTAMP)");
    try
    {
      ps.setString(1, name);
      ps.setString(2, schema);
      ps.setString(3, text);
      ps.setString(4, m_env.getUserID().toUpperCase(Locale.ENGLISH));
      ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
    ps = c.prepareStatement("INSERT INTO " + MAP_OBJECTS + " (MAP_NAME, MAP_SCHEMA, OBJECT_SCHEMA, OBJECT_NAME, OBJECT_TYPE, RELATED_SCHEMA, RELATED_NAME, RELATION) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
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

  /** Rename a map, or move it to another schema, and give it the text. */
  public int RenameEntryInControlFile(DBU_SQLIdentifier fromName, DBU_SystemIdentifier fromSchema,
                                      DBU_SQLIdentifier toName, DBU_SystemIdentifier toSchema, String text) throws Exception
  {
    String from = DBU_Tools.stripQuotes(fromName.toDisplay()), fromS = DBU_Tools.stripQuotes(fromSchema.toDisplay());
    String to = DBU_Tools.stripQuotes(toName.toDisplay()), toS = DBU_Tools.stripQuotes(toSchema.toDisplay());
    Connection c = m_env.getConnection();
    PreparedStatement ps = c.prepareStatement("UPDATE " + MAPS + " SET MAP_NAME = ?, MAP_SCHEMA = ?, MAP_TEXT = ? WHERE MAP_NAME = ? AND MAP_SCHEMA = ?");
    int n;
    try
    {
      ps.setString(1, to);
      ps.setString(2, toS);
      ps.setString(3, text);
      ps.setString(4, from);
      ps.setString(5, fromS);
      n = ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
    if (n == 0)
      return 1;
    ps = c.prepareStatement("UPDATE " + MAP_OBJECTS + " SET MAP_NAME = ?, MAP_SCHEMA = ? WHERE MAP_NAME = ? AND MAP_SCHEMA = ?");
    try
    {
      ps.setString(1, to);
      ps.setString(2, toS);
      ps.setString(3, from);
      ps.setString(4, fromS);
      ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
    return 0;
  }
}
