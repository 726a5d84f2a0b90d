package com.ibm.as400.opnav.dbnav;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;

import java.sql.PreparedStatement;

/**
 * The entries of the database navigator maps in their control file (QUSRSYS.QAUGDBNAVM: map
 * name, schema and text).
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
      return ps.executeUpdate() > 0 ? 0 : 1;
    }
    finally
    {
      ps.close();
    }
  }
}
