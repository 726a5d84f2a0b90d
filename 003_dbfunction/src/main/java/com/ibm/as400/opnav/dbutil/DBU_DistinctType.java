package com.ibm.as400.opnav.dbutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

/**
 * A distinct (user-defined) type: its source data type (QSYS2.SYSTYPES) and the CREATE
 * DISTINCT TYPE that makes it.
 */
public class DBU_DistinctType extends DBU_DatabaseObject
{
  public DBU_DataType m_dataType = new DBU_DataType();
  private boolean m_bUserDefined = true;

  DBU_DistinctType()
  {
    m_type = "DISTINCT";
  }

  public DBU_DistinctType(String name, String schema)
  {
    super(name, null, schema, null);
    m_type = "DISTINCT";
  }

  /** A built-in type of the system under the type's own name (a choice of the data type lists). */
  static DBU_DistinctType builtIn(String name)
  {
    DBU_DistinctType t = new DBU_DistinctType(name, "QSYS2");
    t.setShortName(name);
    t.m_dataType.setDataType(name);
    t.m_bUserDefined = false;
    return t;
  }

  protected String getSqlKind()
  {
    return "DISTINCT TYPE";
  }

  /** False for the types of the system (built-in types named like a distinct type). */
  public boolean getIsUserDefined()
  {
    return m_bUserDefined;
  }

  public String getSourceType()
  {
    return m_dataType.getDataType();
  }

  public int getNumericScale()
  {
    return m_dataType.getNumericScale();
  }

  public void retrieveData(DBU_Environment env) throws Exception
  {
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT USER_DEFINED_TYPE_NAME, SYSTEM_TYPE_NAME, USER_DEFINED_TYPE_DEFINER, SOURCE_TYPE, LENGTH, NUMERIC_PRECISION, " +
      "NUMERIC_SCALE, TYPE_TEXT, METATYPE FROM QSYS2" + env.getSeparator() +
      "SYSTYPES WHERE USER_DEFINED_TYPE_SCHEMA = ? AND USER_DEFINED_TYPE_NAME = ?");
    try
    {
      ps.setString(1, m_schema);
      ps.setString(2, getLongName());
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new Exception(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { getQualifiedDisplayName(env) }));
      setShortName(str(rs, "SYSTEM_TYPE_NAME"));
      setOwner(str(rs, "USER_DEFINED_TYPE_DEFINER"));
      String src = str(rs, "SOURCE_TYPE");
      // The type names of the data type choices (DBU_Tools.getListOfDataTypeChoices): CHARACTER, VARCHAR, ...
      m_dataType.setDataType(src.equals("CHARACTER VARYING") ? "VARCHAR" : src);
      m_dataType.setLength(rs.getInt("LENGTH"));
      m_dataType.setNumericPrecision(rs.getInt("NUMERIC_PRECISION"));
      m_dataType.setNumericScale(rs.getInt("NUMERIC_SCALE"));
      setText(str(rs, "TYPE_TEXT"));
      m_bUserDefined = str(rs, "METATYPE").equals("U");
    }
    finally
    {
      ps.close();
    }
  }

  /** The action of the CREATE DISTINCT TYPE operation (the distinct type dialog reports "created" on it). */
  protected int getCreateAction()
  {
    return 700;
  }

  protected String getCreateStatement(DBU_Environment env) throws Exception
  {
    if (m_dataType.getDataType().length() == 0)
      retrieveData(env);
    return "CREATE DISTINCT TYPE " + getSqlReference(env) + " AS " + m_dataType.getSqlDeclaration(env);
  }
}
