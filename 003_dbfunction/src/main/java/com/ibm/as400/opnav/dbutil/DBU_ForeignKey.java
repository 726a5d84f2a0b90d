/*
 * Models a foreign key as a constraint that also holds a parent key constraint and two referential
 * rules. Both rules start as NO ACTION and their setters normalize them. retrieveData reads the
 * constraint itself through the superclass, then looks up the rules and the parent key in the
 * catalog, builds the parent constraint and has it read its own data, so the parent table and
 * parent key can be reached. getDefinition builds the FOREIGN KEY clause from the local key, the
 * parent's table and key, and the two rules.
 */
package com.ibm.as400.opnav.dbutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * A foreign key constraint: the dependent (base) table and its key, the parent key constraint
 * and its table, and the delete and update rules (QSYS2.SYSREFCST).
 */
public class DBU_ForeignKey extends DBU_Constraint
{
  private DBU_Constraint m_parentKey;
  private String m_deleteRule = "NO ACTION";
  private String m_updateRule = "NO ACTION";

  DBU_ForeignKey()
  {
    m_type = "FOREIGN KEY";
  }

  /** The table whose rows refer to the parent (the constrained table). */
  public DBU_DatabaseObject getBaseTable()
  {
    return m_constrainedTable;
  }

  public void setBaseTable(DBU_Table t)
  {
    m_constrainedTable = t;
  }

  public DBU_DatabaseObject getParentKeyObject()
  {
    return m_parentKey;
  }

  public void setParentKeyObject(DBU_Constraint k)
  {
    m_parentKey = k;
  }

  public DBU_DatabaseObject getParentTable()
  {
    // The parent table and the parent key both come from the parent constraint, so both are null
    // until a parent is set or read.
    return (m_parentKey == null) ? null : m_parentKey.getConstrainedTable();
  }

  public DBU_Key getParentKey()
  {
    return (m_parentKey == null) ? null : m_parentKey.getKey();
  }

  /** The parent key's name as the parent key choices show it. */
  public String getParentKeyName(DBU_Environment env)
  {
    return (m_parentKey == null) ? "" : m_parentKey.getDisplayName(env);
  }

  public String getDeleteRule()          { return m_deleteRule; }
  /**
   * A null rule becomes NO ACTION and any other value is trimmed, so a padded catalog value such
   * as "CASCADE   " matches the resource keys built below.
   */
  public void setDeleteRule(String s)    { m_deleteRule = (s == null) ? "NO ACTION" : s.trim(); }
  public String getUpdateRule()          { return m_updateRule; }
  public void setUpdateRule(String s)    { m_updateRule = (s == null) ? "NO ACTION" : s.trim(); }

  public String getDisplayDeleteRule(DBU_Environment env)
  {
    // The resource key replaces blanks in the rule with underscores: "SET NULL" looks up
    // RULE_SET_NULL.
    return env.getString("RULE_" + m_deleteRule.replace(' ', '_'));
  }

  public String getDisplayUpdateRule(DBU_Environment env)
  {
    return env.getString("RULE_" + m_updateRule.replace(' ', '_'));
  }

  protected String getDefinition(DBU_Environment env)
  {
    DBU_DatabaseObject parent = getParentTable();
    DBU_Key parentKey = getParentKey();
    // Missing parts collapse: with no local key the list is "()", with no parent table nothing
    // follows REFERENCES, and with no parent key its column list is left out.
    return "FOREIGN KEY " + (m_key == null ? "()" : m_key.toSqlColumnList()) +
           " REFERENCES " + (parent == null ? "" : parent.getSqlReference(env)) +
           (parentKey == null ? "" : " " + parentKey.toSqlColumnList()) +
           " ON DELETE " + m_deleteRule + " ON UPDATE " + m_updateRule;
  }

  /** Also read the rules and the parent key. */
  public void retrieveData(DBU_Environment env) throws Exception
  {
    // The constraint's own data is read before the rules; the query below selects on m_schema and
    // the long name.
    super.retrieveData(env);
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT R.UNIQUE_CONSTRAINT_SCHEMA, R.UNIQUE_CONSTRAINT_NAME, R.DELETE_RULE, R.UPDATE_RULE, C.CONSTRAINT_TYPE " +
      "FROM QSYS2" + env.getSeparator() + "SYSREFCST R JOIN QSYS2" + env.getSeparator() + "SYSCST C " +
      "ON C.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA AND C.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME " +
      "WHERE R.CONSTRAINT_SCHEMA = ? AND R.CONSTRAINT_NAME = ?");
    try
    {
      ps.setString(1, m_schema);
      ps.setString(2, getLongName());
      ResultSet rs = ps.executeQuery();
      // When no row matches, the rules and the parent key keep whatever values they already had.
      if (rs.next())
      {
        setDeleteRule(rs.getString(3));
        setUpdateRule(rs.getString(4));
        // The parent is created with the type from the joined SYSCST row, and then reads its own
        // data, which fills in its table and key.
        m_parentKey = (DBU_Constraint)DBU_DatabaseObject.create(str(rs, "UNIQUE_CONSTRAINT_NAME"), str(rs, "UNIQUE_CONSTRAINT_SCHEMA"),
                                                                str(rs, "CONSTRAINT_TYPE"), true);
        m_parentKey.retrieveData(env);
      }
    }
    finally
    {
      // The finally block closes the statement even when the parent's own read throws.
      ps.close();
    }
  }
}
