package com.ibm.as400.opnav.dbutil.naming;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Helpers that write qualified names and read names from the user or the server.
 */
public class DBU_NamingTools
{
  /** schema.name as written in an SQL statement, with the separator of the connection's naming.
   */
  public static String formatObjectNameForSQL(DBU_SQLIdentifier name, DBU_SystemIdentifier schema, DBU_Environment env)
  {
    return schema.toSqlObjectReference() + env.getSeparator() + name.toSqlObjectReference();
  }

  public static String formatObjectNameForSQL(DBU_SystemIdentifier name, DBU_SystemIdentifier schema, DBU_Environment env)
  {
    return schema.toSqlObjectReference() + env.getSeparator() + name.toSqlObjectReference();
  }

  /** schema.name as shown to the user.
   */
  public static String formatObjectNameForDisplay(DBU_SQLIdentifier name, DBU_SystemIdentifier schema, DBU_Environment env)
  {
    return schema.toDisplay() + "." + name.toDisplay();
  }

  /** Read the system (short) name the server gave an object: indexes ("IX", "I") from
   * QSYS2.SYSINDEXES, everything else (tables, views, aliases, ...) from QSYS2.SYSTABLES.
   */
  public static DBU_SystemIdentifier getShortNameFromServer(String type, DBU_SQLIdentifier name, DBU_SystemIdentifier schema, DBU_Environment env) throws Exception
  {
    boolean bIndex = "IX".equals(type) || "I".equals(type);
    String sql = bIndex ?
      "SELECT SYSTEM_INDEX_NAME FROM QSYS2" + env.getSeparator() + "SYSINDEXES WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ?" :
      "SELECT SYSTEM_TABLE_NAME FROM QSYS2" + env.getSeparator() + "SYSTABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";
    Connection conn = env.getConnection();
    PreparedStatement ps = conn.prepareStatement(sql);
    try
    {
      ps.setString(1, schema.toDisplay());
      ps.setString(2, name.toDisplay());
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new Exception(java.text.MessageFormat.format(env.getString("OBJECT_NOT_FOUND"),
                            new Object[] { formatObjectNameForDisplay(name, schema, env) }));
      return DBU_NameFactory.createSystemIdentifier(rs.getString(1), DBU_NameContainer.HARD_CODED.SYSTEM_DELIMITED);
    }
    finally
    {
      ps.close();
    }
  }

  /** The system name of a schema named in a console object name: the name itself when it is a
   * system name, else the system name of the schema of that SQL name (QSYS2.SYSSCHEMAS).
   */
  public static DBU_SystemIdentifier getSchemaShortNameFromServer(String schema, DBU_Environment env) throws Exception
  {
    try
    {
      return DBU_NameFactory.createSystemIdentifier(schema, DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER);
    }
    catch (DBU_NamingException e)
    {
      PreparedStatement ps = env.getConnection().prepareStatement(
        "SELECT SYSTEM_SCHEMA_NAME FROM QSYS2" + env.getSeparator() + "SYSSCHEMAS WHERE SCHEMA_NAME = ?");
      try
      {
        ps.setString(1, schema);
        ResultSet rs = ps.executeQuery();
        if (!rs.next())
          throw e;
        return DBU_NameFactory.createSystemIdentifier(rs.getString(1), DBU_NameContainer.HARD_CODED.SYSTEM_DELIMITED);
      }
      finally
      {
        ps.close();
      }
    }
  }

  /** Parse a list of schema names typed by the user, separated by commas or blanks (a quoted
   * name may hold blanks).  Returns { ArrayList of DBU_SystemIdentifier, String the names as
   * they are written back, Boolean nothing was typed, Boolean *ALL was typed }.
   * bAllowGeneric allows names like ABC*, bAllowAll allows *ALL, bAllowLibl allows *LIBL (only
   * written back: it names no schema).  An invalid name is shown to the user and thrown as
   * IllegalUserDataException.
   */
  public static Object[] parseUserInputSchemaList(String input, boolean bAllowGeneric, boolean bAllowAll, boolean bAllowLibl, DBU_Environment env, UserTaskManager utm)
  {
    ArrayList names = new ArrayList();
    StringBuffer written = new StringBuffer();
    boolean bAll = false;
    String text = (input == null) ? "" : input;
    int i = 0;
    while (i < text.length())
    {
      char ch = text.charAt(i);
      if (ch == ',' || ch == ' ' || ch == '\t')
      {
        i++;
        continue;
      }
      int start = i;
      if (ch == '"')
      {
        i++;
        while (i < text.length())
        {
          if (text.charAt(i) == '"')
          {
            if (i + 1 < text.length() && text.charAt(i + 1) == '"')
              i += 2;
            else
              break;
          }
          else
            i++;
        }
        i = Math.min(i + 1, text.length());
      }
      else
      {
        while (i < text.length() && ",  \t".indexOf(text.charAt(i)) < 0)
          i++;
      }
      String token = text.substring(start, i);
      if (written.length() > 0)
        written.append(", ");
      if (token.equalsIgnoreCase("*ALL") && bAllowAll)
      {
        bAll = true;
        written.append("*ALL");
        continue;
      }
      if (token.equalsIgnoreCase("*LIBL") && bAllowLibl)
      {
        written.append("*LIBL");
        continue;
      }
      try
      {
        DBU_SystemIdentifier id = DBU_NameFactory.createSystemIdentifier(token,
          bAllowGeneric ? DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER_WITH_WILDCARD
                        : DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
        if (!names.contains(id))
          names.add(id);
        written.append(id.toDisplay(DBU_SystemIdentifier.DISPLAY_AS_INPUT));
      }
      catch (DBU_NamingException e)
      {
        IllegalUserDataException iude = e.toIllegalUserDataException(env);
        if (utm != null)
          new DBU_TaskMessage(iude.getMessage(), DBU_TaskMessage.ERROR, 0, env, utm).display();
        throw iude;
      }
    }
    return new Object[] { names, written.toString(),
                          Boolean.valueOf(names.isEmpty() && !bAll), Boolean.valueOf(bAll) };
  }
}
