/*
 * Describes a check constraint, adding its condition to the general constraint. retrieveData first
 * runs the inherited read (type, text, table, key), then reads CHECK_CLAUSE from QSYS2.SYSCHKCST.
 * getDefinition supplies the CHECK (...) text that the inherited getConstraintClause puts after
 * the constraint name.
 */
package com.ibm.as400.opnav.dbutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * A check constraint of a table: its condition (QSYS2.SYSCHKCST).
 */
public class DBU_CheckConstraint extends DBU_Constraint
{
  private String m_checkClause = "";

  DBU_CheckConstraint()
  {
    m_type = "CHECK";
  }

  public String getCheckClause()
  {
    return m_checkClause;
  }

  public void setCheckClause(String s)
  {
    // A null clause becomes "", so getDefinition never writes CHECK (null).
    m_checkClause = (s == null) ? "" : s.trim();
  }

  protected String getDefinition(DBU_Environment env)
  {
    return "CHECK (" + m_checkClause + ")";
  }

  public void retrieveData(DBU_Environment env) throws Exception
  {
    super.retrieveData(env);
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT CHECK_CLAUSE FROM QSYS2" + env.getSeparator() + "SYSCHKCST WHERE CONSTRAINT_SCHEMA = ? AND CONSTRAINT_NAME = ?");
    try
    {
      ps.setString(1, m_schema);
      ps.setString(2, getLongName());
      ResultSet rs = ps.executeQuery();
      // When SYSCHKCST has no row, the clause keeps its previous value.
      if (rs.next())
        setCheckClause(rs.getString(1));
    }
    finally
    {
      ps.close();
    }
  }
}
