/*
 * Represents a function or procedure identified by its specific name. retrieveData looks up the
 * routine's row by schema and by specific or routine name, then replaces the name, specific name,
 * type, definer and text with what it read. getSqlReference and getSqlKind together give the
 * schema-qualified specific name and the matching SPECIFIC FUNCTION or SPECIFIC PROCEDURE keyword.
 */
package com.ibm.as400.opnav.dbutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

/**
 * A function (FU) or procedure (PR) of a schema, found by its specific name (QSYS2.SYSROUTINES).
 */
public class DBU_Routine extends DBU_DatabaseObject
{
  private String m_specificName;

  DBU_Routine()
  {
    m_type = "FU";
  }

  public DBU_Routine(String name, String specificName, String schema, String type)
  {
    super(name, null, schema, null);
    setType(type);
    m_specificName = specificName;
  }

  /** The specific name (the routine's name when none was read). */
  public String getSpecificName()
  {
    // Falls back to the routine name when no specific name is set, so a routine made without one
    // can still be looked up.
    return (m_specificName == null || m_specificName.length() == 0) ? getLongName() : m_specificName;
  }

  protected String getSqlKind()
  {
    // Both PR and PROCEDURE count as procedures; every other type, FU included, gives SPECIFIC
    // FUNCTION.
    return m_type.equals("PR") || m_type.equals("PROCEDURE") ? "SPECIFIC PROCEDURE" : "SPECIFIC FUNCTION";
  }

  public String getSqlReference(DBU_Environment env)
  {
    // The schema part and separator are left out when there is no schema name.
    return (m_schemaName == null ? "" : m_schemaName.toSqlObjectReference() + env.getSeparator()) +
           DBU_Table.sqlId(getSpecificName()).toSqlObjectReference();
  }

  public void retrieveData(DBU_Environment env) throws Exception
  {
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT ROUTINE_NAME, SPECIFIC_NAME, ROUTINE_TYPE, ROUTINE_DEFINER, ROUTINE_TEXT FROM QSYS2" + env.getSeparator() +
      "SYSROUTINES WHERE ROUTINE_SCHEMA = ? AND (SPECIFIC_NAME = ? OR ROUTINE_NAME = ?)");
    try
    {
      ps.setString(1, m_schema);
      ps.setString(2, getSpecificName());
      ps.setString(3, getLongName());
      ResultSet rs = ps.executeQuery();
      // Only the first returned row is used, even when both name conditions match several
      // routines; no row at all raises OBJECT_NOT_FOUND.
      if (!rs.next())
        throw new Exception(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { getQualifiedDisplayName(env) }));
      setLongName(str(rs, "ROUTINE_NAME"));
      m_specificName = str(rs, "SPECIFIC_NAME");
      // Any routine type starting with P becomes PR; every other type becomes FU.
      m_type = str(rs, "ROUTINE_TYPE").startsWith("P") ? "PR" : "FU";
      setOwner(str(rs, "ROUTINE_DEFINER"));
      setText(str(rs, "ROUTINE_TEXT"));
    }
    finally
    {
      ps.close();
    }
  }
}
