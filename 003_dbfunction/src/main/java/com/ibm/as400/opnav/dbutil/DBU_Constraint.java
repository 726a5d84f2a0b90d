/*
 * Describes a table constraint and the ALTER TABLE statements that add or drop it. retrieveData
 * reads the SYSCST row for type and text, and for the owning table when none is set. It then reads
 * the key columns in order through readKey. getConstraintClause puts an optional CONSTRAINT name
 * before getDefinition, which subclasses override, and getCreateStatement wraps the clause in
 * ALTER TABLE ... ADD. delete reads the table from the catalog first when it is unknown, because
 * getDropStatement needs it.
 */
package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

/**
 * A constraint of a table (primary key, unique key, foreign key, check): its table, its key
 * columns read from QSYS2.SYSCST and SYSKEYCST, ALTER TABLE ADD CONSTRAINT to make it and
 * ALTER TABLE DROP CONSTRAINT to delete it.
 */
public class DBU_Constraint extends DBU_DatabaseObject
{
  /**
   * Stays null until it is set or read; getCreateStatement then returns null.
   */
  protected DBU_Table m_constrainedTable;
  /**
   * Key columns; a null key is written as "()".
   */
  protected DBU_Key   m_key;
  /**
   * Snapshot taken by saveBackupClone, with its own copy of the key.
   */
  private DBU_Constraint m_backup;

  protected DBU_Constraint()
  {
  }

  protected DBU_Constraint(DBU_SQLIdentifier name, DBU_SystemIdentifier schema, String type)
  {
    m_type = type;
    m_longName = name;
    m_schemaName = schema;
    m_schema = (schema == null) ? null : schema.toDisplay();
  }

  public void setLongName(DBU_SQLIdentifier n)
  {
    m_longName = n;
  }

  public DBU_Table getConstrainedTable()
  {
    return m_constrainedTable;
  }

  public void setConstrainedTable(DBU_Table t)
  {
    m_constrainedTable = t;
  }

  public DBU_Key getKey()
  {
    return m_key;
  }

  public void setKey(DBU_Key k)
  {
    m_key = k;
  }

  /** Take the key columns from a list of DBU_Column. */
  public void setKeyColumnList(DBU_DatabaseObjectList l)
  {
    // Always replaces the key. A null list yields an empty key, and each object contributes its
    // long name.
    m_key = new DBU_Key();
    for (int i = 0; l != null && i < l.size(); i++)
      m_key.addColumn(l.getDBObjectAt(i).getLongName());
  }

  public DBU_Constraint getBackupClone()                { return m_backup; }
  public void saveBackupClone(DBU_Environment env)      { m_backup = (DBU_Constraint)clone(); }
  public void resetBackupClone()                        { m_backup = null; }

  /**
   * The key is copied so that editing the clone's columns leaves this constraint unchanged; the
   * table reference stays shared.
   */
  public Object clone()
  {
    DBU_Constraint c = (DBU_Constraint)super.clone();
    if (m_key != null)
      c.m_key = (DBU_Key)m_key.clone();
    return c;
  }

  protected String getSqlKind()
  {
    return "CONSTRAINT";
  }

  /** The definition after CONSTRAINT name: PRIMARY KEY (A, B), CHECK (...), ... */
  protected String getDefinition(DBU_Environment env)
  {
    // m_type is written as it stands, so it must hold the SQL keyword, as the catalog's
    // CONSTRAINT_TYPE does after retrieveData.
    return m_type + " " + (m_key == null ? "()" : m_key.toSqlColumnList());
  }

  /** The constraint clause of CREATE TABLE or ALTER TABLE ADD. */
  public String getConstraintClause(DBU_Environment env)
  {
    // A missing or empty name leaves out the CONSTRAINT prefix entirely.
    String name = (m_longName == null || m_longName.toDisplay().length() == 0) ? "" :
                  "CONSTRAINT " + m_longName.toSqlObjectReference() + " ";
    return name + getDefinition(env);
  }

  protected String getCreateStatement(DBU_Environment env) throws Exception
  {
    if (m_constrainedTable == null)
      return null;
    return "ALTER TABLE " + m_constrainedTable.getSqlReference(env) + " ADD " + getConstraintClause(env);
  }

  protected String getDropStatement(DBU_Environment env)
  {
    // There is no null check here, so m_constrainedTable must already be set, as delete ensures.
    return "ALTER TABLE " + m_constrainedTable.getSqlReference(env) + " DROP CONSTRAINT " + getSqlReference(env);
  }

  public boolean delete(int option, DBU_Environment env) throws Exception
  {
    // retrieveData also overwrites the type, the text and the key with the catalog values.
    if (m_constrainedTable == null)
      retrieveData(env);
    return super.delete(option, env);
  }

  /** Read the table, description and key columns from QSYS2.SYSCST and SYSKEYCST. */
  public void retrieveData(DBU_Environment env) throws Exception
  {
    String sep = env.getSeparator();
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT CONSTRAINT_TYPE, TABLE_NAME, SYSTEM_TABLE_SCHEMA, CONSTRAINT_TEXT FROM QSYS2" + sep +
      "SYSCST WHERE CONSTRAINT_SCHEMA = ? AND CONSTRAINT_NAME = ?");
    try
    {
      ps.setString(1, m_schema);
      ps.setString(2, getLongName());
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new Exception(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { getQualifiedDisplayName(env) }));
      m_type = str(rs, "CONSTRAINT_TYPE");
      setText(str(rs, "CONSTRAINT_TEXT"));
      // A table that is already set is kept. Otherwise one is built from the catalog's SQL table
      // name and system schema.
      if (m_constrainedTable == null)
        m_constrainedTable = new DBU_Table(str(rs, "TABLE_NAME"), str(rs, "SYSTEM_TABLE_SCHEMA"));
    }
    finally
    {
      ps.close();
    }
    // Runs after the first statement is closed and replaces any key set before.
    m_key = readKey(env, m_schema, getLongName());
  }

  /** The key columns of a constraint, in order. */
  static DBU_Key readKey(DBU_Environment env, String schema, String name) throws Exception
  {
    // Rows come in ORDINAL_POSITION order, so the key keeps the constraint's column order. A
    // constraint without rows gets an empty key.
    DBU_Key key = new DBU_Key();
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT COLUMN_NAME FROM QSYS2" + env.getSeparator() +
      "SYSKEYCST WHERE CONSTRAINT_SCHEMA = ? AND CONSTRAINT_NAME = ? ORDER BY ORDINAL_POSITION");
    try
    {
      ps.setString(1, schema);
      ps.setString(2, name);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
        key.addColumn(rs.getString(1));
    }
    finally
    {
      ps.close();
    }
    return key;
  }
}
