/*
 * Describes an index by its names, the table it is over, its uniqueness and its key columns.
 * retrieveData fills all of these from one joined catalog query, with one row for each key column.
 * getCreateStatement calls retrieveData first when the table or the key is still unknown, then
 * writes CREATE INDEX from the stored state. The indexed table is kept as three separate name
 * parts, and getIndexedTable joins them into a new table object on each call.
 */
package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

/**
 * An index: the table it indexes, its key columns with their ordering and uniqueness (QSYS2.SYSINDEXES and
 * SYSKEYS), and the CREATE INDEX that makes it.
 */
public class DBU_Index extends DBU_DatabaseObject
{
  private DBU_SQLIdentifier    m_tableName;
  private DBU_SystemIdentifier m_tableShortName;
  private DBU_SystemIdentifier m_tableSchema;
  private String  m_partitionName = "";
  private boolean m_bUnique;
  private boolean m_bWhereNotNull;
  private DBU_Key m_key = new DBU_Key();

  DBU_Index()
  {
    m_type = "IX";
  }

  public DBU_Index(DBU_SQLIdentifier name, DBU_SystemIdentifier sysName, DBU_SystemIdentifier schema, String text)
  {
    m_type = "IX";
    m_longName = name;
    m_shortName = sysName;
    m_schemaName = schema;
    // The display form of the schema is kept as text for the catalog lookups, which select on it.
    m_schema = (schema == null) ? null : schema.toDisplay();
    setText(text);
  }

  protected String getSqlKind()
  {
    return "INDEX";
  }

  public void setLongIndexedTableName(DBU_SQLIdentifier s)      { m_tableName = s; }
  public void setShortIndexedTableName(DBU_SystemIdentifier s)  { m_tableShortName = s; }
  public void setIndexedTableSchema(DBU_SystemIdentifier s)     { m_tableSchema = s; }

  public void setLongIndexedName(String s)
  {
    m_tableName = (s == null) ? null : DBU_NameFactory.createSQLIdentifierQuiet(s, DBU_NameContainer.INAV_OBJECT_NAME.SQL_IDENTIFIER);
  }

  public void setShortIndexedName(String s)
  {
    m_tableShortName = (s == null) ? null : DBU_NameFactory.createSystemIdentifierQuiet(s, DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER);
  }

  public void setShortIndexedSchema(String s)
  {
    m_tableSchema = (s == null) ? null : DBU_NameFactory.createSystemIdentifierQuiet(s, DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER);
  }

  /** The partition (member) of the table the index is over. */
  public void setPatitionName(String s)
  {
    // A null partition becomes "" and any other is trimmed.
    m_partitionName = (s == null) ? "" : s.trim();
  }

  public String getPartitionName()                { return m_partitionName; }
  public boolean isUnique()                       { return m_bUnique; }
  public void setUnique(boolean b)                { m_bUnique = b; }
  public DBU_Key getKey()                         { return m_key; }
  public void setKey(DBU_Key k)                   { m_key = k; }

  /** The indexed table (SQL name when known, else system name). */
  public DBU_Table getIndexedTable()
  {
    // Returns a new object on each call with no text; which name it uses for SQL depends on the
    // table class.
    return new DBU_Table(m_tableName, m_tableShortName, m_tableSchema, null);
  }

  public void retrieveData(DBU_Environment env) throws Exception
  {
    // The index is looked up by its SQL name when one is set, and otherwise by its system name.
    boolean bLong = getLongName() != null && getLongName().length() > 0;
    String sep = env.getSeparator();
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT I.INDEX_NAME, I.SYSTEM_INDEX_NAME, I.TABLE_NAME, I.SYSTEM_TABLE_NAME, I.SYSTEM_TABLE_SCHEMA, I.IS_UNIQUE, " +
      "I.INDEX_OWNER, I.INDEX_TEXT, K.COLUMN_NAME, K.ORDERING FROM QSYS2" + sep + "SYSINDEXES I LEFT JOIN QSYS2" + sep +
      "SYSKEYS K ON K.INDEX_SCHEMA = I.INDEX_SCHEMA AND K.INDEX_NAME = I.INDEX_NAME " +
      "WHERE I.SYSTEM_INDEX_SCHEMA = ? AND " + (bLong ? "I.INDEX_NAME" : "I.SYSTEM_INDEX_NAME") + " = ? ORDER BY K.ORDINAL_POSITION");
    try
    {
      ps.setString(1, m_schema);
      ps.setString(2, bLong ? getLongName() : getShortName());
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new Exception(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { getQualifiedDisplayName(env) }));
      setLongName(str(rs, "INDEX_NAME"));
      setShortName(str(rs, "SYSTEM_INDEX_NAME"));
      setLongIndexedName(str(rs, "TABLE_NAME"));
      setShortIndexedName(str(rs, "SYSTEM_TABLE_NAME"));
      setShortIndexedSchema(str(rs, "SYSTEM_TABLE_SCHEMA"));
      // A value of V means unique where not null, which also counts as unique, so V sets both
      // flags and U sets only uniqueness.
      m_bWhereNotNull = str(rs, "IS_UNIQUE").equals("V");
      m_bUnique = str(rs, "IS_UNIQUE").equals("U") || m_bWhereNotNull;
      setOwner(str(rs, "INDEX_OWNER"));
      setText(str(rs, "INDEX_TEXT"));
      // Starting a new key keeps columns from an earlier read from piling up.
      m_key = new DBU_Key();
      // The do-while starts with the row already fetched by the existence test, so the first key
      // column is not skipped; an ordering of D marks a column as descending.
      do
        if (str(rs, "COLUMN_NAME").length() > 0)
          m_key.addElement(new DBU_KeyElement(str(rs, "COLUMN_NAME"), str(rs, "ORDERING").equals("D")));
      while (rs.next());
    }
    finally
    {
      ps.close();
    }
  }

  protected String getCreateStatement(DBU_Environment env) throws Exception
  {
    // State from the constructor or the setters may lack the table or the key, so the catalog
    // fills them in before the statement is built.
    if ((m_tableName == null && m_tableShortName == null) || m_key.isEmpty())
      retrieveData(env);
    // The uniqueness prefix is either "UNIQUE WHERE NOT NULL ", "UNIQUE " or nothing, giving for
    // example CREATE UNIQUE INDEX S.IX1 ON S.T1 followed by the key's column list.
    return "CREATE " + (m_bUnique ? (m_bWhereNotNull ? "UNIQUE WHERE NOT NULL " : "UNIQUE ") : "") + "INDEX " + getSqlReference(env) + " ON " +
           getIndexedTable().getSqlReference(env) + " " + m_key.toSqlColumnList();
  }
}
