package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_IdentifierOrSpecialValue;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.ValueDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * The user's schema list of a database, which the Schemas folder shows: kept on the server in
 * QSYS2.USER_SCHEMA_LIST (user, database, schema).  A user who never chose a list sees every
 * schema that is not a system schema (names starting with Q or SYS, INFORMATION_SCHEMA,
 * PUBLIC); the first change stores that list and changes it.  The schemas themselves are read
 * from the catalog view QSYS2.SYSSCHEMAS.
 */
public class DBU_SchemaListStoredProcedureCaller
{
  /** Location codes of retrieveAllSchemaObjects */
  public static final int ALL_LOCATIONS = -1;
  public static final int SYSTEM_ASP    = 1;

  private static final String SCHEMA_COLUMNS = "SYSTEM_SCHEMA_NAME, SCHEMA_NAME, SCHEMA_TEXT, SCHEMA_OWNER, IASP_NUMBER";
  private static final String NOT_SYSTEM_SCHEMA =
    "SYSTEM_SCHEMA_NAME NOT LIKE 'Q%' AND SYSTEM_SCHEMA_NAME NOT LIKE 'SYS%' AND " +
    "SYSTEM_SCHEMA_NAME NOT IN ('INFORMATION_SCHEMA', 'PUBLIC')";

  private DBU_Environment m_env;

  public DBU_SchemaListStoredProcedureCaller(DBU_Environment env)
  {
    m_env = env;
  }

  private String qsys2(String name)
  {
    return "QSYS2" + m_env.getSeparator() + name;
  }

  private String user()
  {
    return m_env.getUserID().toUpperCase(Locale.ENGLISH);
  }

  //
  // The user's list
  //

  /** The schemas of the user's list, by name. */
  public DBU_DatabaseObjectList getUsersSchemaObjectList() throws Exception
  {
    if (!hasStoredList())
      return querySchemas(NOT_SYSTEM_SCHEMA, new String[0]);
    return querySchemas("SYSTEM_SCHEMA_NAME IN (SELECT SCHEMA_NAME FROM " + qsys2("USER_SCHEMA_LIST") +
                        " WHERE USER_NAME = ? AND DATABASE_NAME = ?)",
                        new String[] { user(), m_env.getDatabaseName() });
  }

  /** The schemas of the user's list that are in the ASP group (DBU_Schema.getASPGroupName: ""
   * for the system ASP and the basic ASPs). */
  public DBU_DatabaseObjectList getUsersSchemaObjectListFilteredToASP(String asp)
  {
    DBU_DatabaseObjectList result = new DBU_DatabaseObjectList();
    try
    {
      DBU_DatabaseObjectList all = getUsersSchemaObjectList();
      for (int i = 0; i < all.size(); i++)
        if (((DBU_Schema)all.elementAt(i)).getASPGroupName().equals(asp == null ? "" : asp.trim()))
          result.addElement(all.elementAt(i));
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Schema list not read", e);
    }
    return result;
  }

  /** The system names (DBU_SystemIdentifier) of the user's list. */
  public Vector getUsersSchemaNameList() throws Exception
  {
    DBU_DatabaseObjectList list = getUsersSchemaObjectList();
    Vector v = new Vector();
    for (int i = 0; i < list.size(); i++)
      v.addElement(list.getDBObjectAt(i).getShortNameObj());
    return v;
  }

  public Vector getUsersSchemaList() throws Exception
  {
    return getUsersSchemaNameList();
  }

  /** Choices of the user's list: names prefix0, prefix1, ..., each schema as user object. */
  public ValueDescriptor[] getUsersSchemaListValueDescriptors(String prefix) throws Exception
  {
    return DBU_Tools.makeDBListIntoValueDescriptors(getUsersSchemaObjectList(), true, prefix, m_env);
  }

  /** Choices of the user's list with the given schemas (names or DBU_SystemIdentifiers) added. */
  public ValueDescriptor[] getUsersSchemaListValueDescriptors(Vector schemas, String prefix)
  {
    DBU_DatabaseObjectList list = new DBU_DatabaseObjectList();
    try
    {
      list = getUsersSchemaObjectList();
      for (int i = 0; schemas != null && i < schemas.size(); i++)
      {
        Object o = schemas.elementAt(i);
        DBU_Schema s = (o instanceof DBU_SystemIdentifier) ? getSchemaObject((DBU_SystemIdentifier)o)
                                                           : getSchemaObject(String.valueOf(o));
        if (s != null)
          list.insertElement(s, false);
      }
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Schema list not read", e);
    }
    return DBU_Tools.makeDBListIntoValueDescriptors(list, true, prefix, m_env);
  }

  /** Add a schema to the user's list.  Returns false when it is in the list already; a schema
   * that does not exist is an error.
   */
  public boolean addToListOfSchemas(DBU_SystemIdentifier s) throws Exception
  {
    if (getSchemaObject(s) == null)
      throw new Exception(MessageFormat.format(m_env.getString("SCHEMA_DOES_NOT_EXIST"),
                                               new Object[] { s.toDisplay(), m_env.getDatabaseName() }));
    storeDefaultList();
    if (isInStoredList(s))
      return false;
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "INSERT INTO " + qsys2("USER_SCHEMA_LIST") + " (USER_NAME, DATABASE_NAME, SCHEMA_NAME) VALUES (?, ?, ?)");
    try
    {
      ps.setString(1, user());
      ps.setString(2, m_env.getDatabaseName());
      ps.setString(3, s.toDisplay());
      ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
    return true;
  }

  /** Take a schema out of the user's list. */
  public void removeFromListOfSchemas(DBU_SystemIdentifier s) throws Exception
  {
    storeDefaultList();
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "DELETE FROM " + qsys2("USER_SCHEMA_LIST") + " WHERE USER_NAME = ? AND DATABASE_NAME = ? AND SCHEMA_NAME = ?");
    try
    {
      ps.setString(1, user());
      ps.setString(2, m_env.getDatabaseName());
      ps.setString(3, s.toDisplay());
      ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
  }

  private boolean hasStoredList() throws SQLException
  {
    return count("SELECT COUNT(*) FROM " + qsys2("USER_SCHEMA_LIST") + " WHERE USER_NAME = ? AND DATABASE_NAME = ?",
                 new String[] { user(), m_env.getDatabaseName() }) > 0;
  }

  private boolean isInStoredList(DBU_SystemIdentifier s) throws SQLException
  {
    return count("SELECT COUNT(*) FROM " + qsys2("USER_SCHEMA_LIST") + " WHERE USER_NAME = ? AND DATABASE_NAME = ? AND SCHEMA_NAME = ?",
                 new String[] { user(), m_env.getDatabaseName(), s.toDisplay() }) > 0;
  }

  /** Before the first change, store the list the user sees by default. */
  private void storeDefaultList() throws Exception
  {
    if (hasStoredList())
      return;
    DBU_DatabaseObjectList list = getUsersSchemaObjectList();
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "INSERT INTO " + qsys2("USER_SCHEMA_LIST") + " (USER_NAME, DATABASE_NAME, SCHEMA_NAME) VALUES (?, ?, ?)");
    try
    {
      for (int i = 0; i < list.size(); i++)
      {
        ps.setString(1, user());
        ps.setString(2, m_env.getDatabaseName());
        ps.setString(3, list.getDBObjectAt(i).getShortName());
        ps.executeUpdate();
      }
    }
    finally
    {
      ps.close();
    }
  }

  //
  // Schemas of the database
  //

  /** The schema of the given system name, or null when the database has none. */
  public DBU_Schema getSchemaObject(DBU_SystemIdentifier schema) throws Exception
  {
    DBU_DatabaseObjectList list = querySchemas("SYSTEM_SCHEMA_NAME = ?", new String[] { schema.toDisplay() });
    return (list.size() == 0) ? null : (DBU_Schema)list.elementAt(0);
  }

  public DBU_Schema getSchemaObject(String schema) throws Exception
  {
    return getSchemaObject(DBU_NameFactory.createSystemIdentifierQuiet(schema, DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER));
  }

  /** The schemas of the database whose system names match the filter (a name, a generic name
   * ABC*, or *ALL), in the location (ALL_LOCATIONS, SYSTEM_ASP or an ASP number).
   */
  public DBU_DatabaseObjectList retrieveAllSchemaObjects(DBU_IdentifierOrSpecialValue filter, int location)
  {
    if (filter.hasName())
      return retrieveAllSchemaObjects(filter.getName(), location);
    try
    {
      return filterToLocation(querySchemas("1 = 1", new String[0]), location);
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Schemas not read", e);
      return new DBU_DatabaseObjectList();
    }
  }

  public DBU_DatabaseObjectList retrieveAllSchemaObjects(DBU_SystemIdentifier name, int location)
  {
    try
    {
      String pattern = name.hasWildCardCharacters() ?
        name.toDisplay().substring(0, name.toDisplay().length() - 1).replace("%", "\\%").replace("_", "\\_") + "%" :
        null;
      DBU_DatabaseObjectList list = (pattern != null) ?
        querySchemas("SYSTEM_SCHEMA_NAME LIKE ? ESCAPE '\\'", new String[] { pattern }) :
        querySchemas("SYSTEM_SCHEMA_NAME = ?", new String[] { name.toDisplay() });
      return filterToLocation(list, location);
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Schemas not read", e);
      return new DBU_DatabaseObjectList();
    }
  }

  private DBU_DatabaseObjectList filterToLocation(DBU_DatabaseObjectList list, int location)
  {
    if (location == ALL_LOCATIONS)
      return list;
    DBU_DatabaseObjectList result = new DBU_DatabaseObjectList();
    for (int i = 0; i < list.size(); i++)
    {
      int asp = list.getDBObjectAt(i).getASPNumber();
      if ((location == SYSTEM_ASP && asp <= 32) || asp == location)
        result.addElement(list.elementAt(i));
    }
    return result;
  }

  /** Schemas of QSYS2.SYSSCHEMAS that meet the condition, by system name. */
  private DBU_DatabaseObjectList querySchemas(String where, String[] parms) throws SQLException
  {
    DBU_DatabaseObjectList list = new DBU_DatabaseObjectList();
    String aspGroup = (m_env.getDatabaseObject() == null) ? "" : m_env.getDatabaseObject().getASPGroup();
    Connection c = m_env.getConnection();
    PreparedStatement ps = c.prepareStatement("SELECT " + SCHEMA_COLUMNS + " FROM " + qsys2("SYSSCHEMAS") +
                                              " WHERE " + where + " ORDER BY SYSTEM_SCHEMA_NAME");
    try
    {
      for (int i = 0; i < parms.length; i++)
        ps.setString(i + 1, parms[i]);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
      {
        DBU_Schema s = new DBU_Schema(DBU_NameFactory.createSystemIdentifierQuiet(rs.getString(1), DBU_NameContainer.HARD_CODED.SYSTEM_DELIMITED),
                                      (rs.getString(3) == null) ? "" : rs.getString(3).trim());
        if (rs.getString(2) != null)
          s.setLongName(rs.getString(2).trim());
        s.setOwner(rs.getString(4));
        s.setASPNumber(rs.getInt(5));
        s.setASPGroupName(rs.getInt(5) > 32 ? aspGroup : "");
        list.addElement(s);
      }
    }
    finally
    {
      ps.close();
    }
    return list;
  }

  private int count(String sql, String[] parms) throws SQLException
  {
    PreparedStatement ps = m_env.getConnection().prepareStatement(sql);
    try
    {
      for (int i = 0; i < parms.length; i++)
        ps.setString(i + 1, parms[i]);
      ResultSet rs = ps.executeQuery();
      rs.next();
      return rs.getInt(1);
    }
    finally
    {
      ps.close();
    }
  }
}
