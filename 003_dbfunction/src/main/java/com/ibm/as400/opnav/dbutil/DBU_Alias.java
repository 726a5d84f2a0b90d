/*
 * Describes an SQL alias over a table or view and builds the CREATE ALIAS statement that makes it.
 * retrieveData reads the alias row from QSYS2.SYSTABLES, left-joined to the row of its base
 * object, and fills in the names, text, owner, base schema and base name. The base object's type
 * then sets the MQT flag and refines the type to ALIASVW, ALIASTB or AL. getCreateStatement calls
 * retrieveData first when no base name is known yet, so a new alias needs its base set, or the
 * alias must already exist in the catalog.
 */
package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_AbstractIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_IdentifierOrSpecialValue;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

/**
 * An alias of a table or view (optionally of one member): the object it stands for, read from
 * QSYS2.SYSTABLES (type A), and the CREATE ALIAS that makes it.  Types AL, ALIASTB (over a
 * table) and ALIASVW (over a view).
 */
public class DBU_Alias extends DBU_DatabaseObject
{
  private DBU_SQLIdentifier    m_baseName;
  private DBU_SystemIdentifier m_baseSchema;
  private DBU_IdentifierOrSpecialValue m_baseMember;
  private boolean m_bBaseIsMQT;

  /**
   * The type stays AL until retrieveData learns the base object's type.
   */
  DBU_Alias()
  {
    m_type = "AL";
  }

  public DBU_Alias(DBU_SQLIdentifier name, DBU_SystemIdentifier shortName, DBU_SystemIdentifier schema, String text)
  {
    m_type = "AL";
    m_longName = name;
    m_shortName = shortName;
    m_schemaName = schema;
    // m_schema keeps the display form of the schema, which retrieveData binds against
    // SYSTEM_TABLE_SCHEMA.
    m_schema = (schema == null) ? null : schema.toDisplay();
    setText(text);
  }

  protected String getSqlKind()
  {
    return "ALIAS";
  }

  public void setType(String s)
  {
    super.setType(s);
  }

  public void setShortName(DBU_AbstractIdentifier id)
  {
    // A null identifier passes on as null; otherwise its display text goes to the String setter.
    setShortName(id == null ? null : id.toDisplay());
  }

  public DBU_SQLIdentifier getBaseTableOrViewNameObj()            { return m_baseName; }
  public void setBaseTableOrViewName(DBU_SQLIdentifier n)         { m_baseName = n; }
  public DBU_SystemIdentifier getBaseTableOrViewSchemaName()      { return m_baseSchema; }
  public void setBaseTableOrViewSchemaName(DBU_SystemIdentifier s) { m_baseSchema = s; }
  public DBU_IdentifierOrSpecialValue getBaseTableOrViewMemberObj() { return m_baseMember; }
  public void setBaseTableOrViewMember(DBU_IdentifierOrSpecialValue m) { m_baseMember = m; }
  public boolean isBaseTableAnMQT()                               { return m_bBaseIsMQT; }
  public void setBaseTableIsMQT(boolean b)                        { m_bBaseIsMQT = b; }

  public void retrieveData(DBU_Environment env) throws Exception
  {
    // With a long name the alias is looked up by TABLE_NAME; otherwise it is looked up by the
    // short name against SYSTEM_TABLE_NAME.
    boolean bLong = getLongName() != null && getLongName().length() > 0;
    String sep = env.getSeparator();
    // The LEFT JOIN keeps the alias row even when no row of the base object matches. B.TABLE_TYPE
    // is read only to classify the base.
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT A.TABLE_NAME, A.SYSTEM_TABLE_NAME, A.TABLE_TEXT, A.TABLE_OWNER, A.BASE_TABLE_SCHEMA, A.BASE_TABLE_NAME, B.TABLE_TYPE " +
      "FROM QSYS2" + sep + "SYSTABLES A LEFT JOIN QSYS2" + sep + "SYSTABLES B ON B.TABLE_SCHEMA = A.BASE_TABLE_SCHEMA AND " +
      "B.TABLE_NAME = A.BASE_TABLE_NAME WHERE A.TABLE_TYPE = 'A' AND A.SYSTEM_TABLE_SCHEMA = ? AND " +
      (bLong ? "A.TABLE_NAME" : "A.SYSTEM_TABLE_NAME") + " = ?");
    try
    {
      ps.setString(1, m_schema);
      ps.setString(2, bLong ? getLongName() : getShortName());
      ResultSet rs = ps.executeQuery();
      // No alias row means the object is reported as not found, using its qualified display name.
      if (!rs.next())
        throw new Exception(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { getQualifiedDisplayName(env) }));
      setLongName(str(rs, "TABLE_NAME"));
      setShortName(str(rs, "SYSTEM_TABLE_NAME"));
      setText(str(rs, "TABLE_TEXT"));
      setOwner(str(rs, "TABLE_OWNER"));
      // The catalog strings become identifier objects of the naming package, the forms that
      // getCreateStatement later writes.
      m_baseSchema = DBU_NameFactory.createSystemIdentifierQuiet(str(rs, "BASE_TABLE_SCHEMA"), DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER);
      m_baseName = DBU_NameFactory.createSQLIdentifierQuiet(str(rs, "BASE_TABLE_NAME"), DBU_NameContainer.INAV_OBJECT_NAME.SQL_IDENTIFIER);
      // The member is always reset to the FIRST_PARTITION text, whatever was set before.
      m_baseMember = new DBU_IdentifierOrSpecialValue(env.getString("FIRST_PARTITION"));
      String baseType = str(rs, "TABLE_TYPE");
      m_bBaseIsMQT = baseType.equals("M");
      // V gives ALIASVW, any other non-empty type gives ALIASTB, and an empty type gives AL. For
      // example, a base of type M sets the MQT flag and ALIASTB.
      m_type = baseType.equals("V") ? "ALIASVW" : baseType.length() > 0 ? "ALIASTB" : "AL";
    }
    finally
    {
      // Runs even when the not-found exception is thrown; closing the statement also closes its
      // result set.
      ps.close();
    }
  }

  protected String getCreateStatement(DBU_Environment env) throws Exception
  {
    if (m_baseName == null)
      retrieveData(env);
    // A named member only: the first or all partitions (special values) alias the whole file.
    String member = (m_baseMember == null || !m_baseMember.hasName()) ? "" :
                    " (" + m_baseMember.getName().toSqlObjectReference() + ")";
    // Without a base schema the base name is written unqualified. With schema LIB1, base T1 and
    // separator "." the result reads CREATE ALIAS <alias> FOR LIB1.T1.
    return "CREATE ALIAS " + getSqlReference(env) + " FOR " +
           (m_baseSchema == null ? "" : m_baseSchema.toSqlObjectReference() + env.getSeparator()) +
           m_baseName.toSqlObjectReference() + member;
  }
}
