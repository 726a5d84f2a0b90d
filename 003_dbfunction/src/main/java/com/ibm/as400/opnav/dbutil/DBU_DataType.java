package com.ibm.as400.opnav.dbutil;

/**
 * The data type of a column, a distinct type or a sequence: the type name as the dialogs give it
 * (CHARACTER, VARCHAR, DECIMAL, INTEGER, TIMESTAMP, ...; the catalog's TIMESTMP and VARBIN are
 * declared too), its length or precision and scale, CCSID and the other attributes, and the SQL
 * that declares it.
 */
public class DBU_DataType implements Cloneable
{
  private String m_dataType = "";
  private int    m_length;
  private int    m_precision;
  private int    m_scale;
  private int    m_ccsid;
  private int    m_allocate;
  private String m_encodingMethod = "";
  private String m_lengthUnit = "";
  private boolean m_bNormalized;
  private DBU_DistinctType m_distinctType;

  public DBU_DataType()
  {
  }

  public String getDataType()                 { return m_dataType; }
  public void setDataType(String s)           { m_dataType = (s == null) ? "" : s.trim().toUpperCase(); }
  public int getLength()                      { return m_length; }
  public void setLength(int n)                { m_length = n; }
  public int getNumericPrecision()            { return m_precision; }
  public void setNumericPrecision(int n)      { m_precision = n; }
  public int getNumericScale()                { return m_scale; }
  public void setNumericScale(int n)          { m_scale = n; }
  public int getCCSID()                       { return m_ccsid; }
  public void setCCSID(int n, DBU_Environment env) { m_ccsid = n; }
  public int getAllocate()                    { return m_allocate; }
  public void setAllocate(int n)              { m_allocate = n; }
  public String getEncodingMethod()           { return m_encodingMethod; }
  public void setEncodingMethod(String s)     { m_encodingMethod = (s == null) ? "" : s; }
  public String getLengthUnit()               { return m_lengthUnit; }
  public void setLengthUnit(String s)         { m_lengthUnit = (s == null) ? "" : s; }
  public boolean isNormalized()               { return m_bNormalized; }
  public void setIsNormalized(boolean b)      { m_bNormalized = b; }
  public void setDistinctType(DBU_DistinctType t) { m_distinctType = t; }
  public DBU_DistinctType getDistinctType()   { return m_distinctType; }

  /** The type as a column definition writes it: CHAR(10), DECIMAL(9, 2), INTEGER, a distinct
   * type's qualified name, ...
   */
  public String getSqlDeclaration(DBU_Environment env)
  {
    if (m_distinctType != null && m_distinctType.getIsUserDefined())
      return (env == null) ? m_distinctType.getQualifiedDisplayName(null) : m_distinctType.getSqlReference(env);
    String t = m_dataType;
    if (t.equals("TIMESTMP"))
      return "TIMESTAMP";
    if (t.equals("VARBIN") || t.equals("VARBINARY"))
      return "VARBINARY(" + m_length + ")";
    if (t.equals("DECIMAL") || t.equals("NUMERIC"))
      return t + "(" + (m_precision > 0 ? m_precision : m_length) + ", " + m_scale + ")";
    if (t.equals("CHAR") || t.equals("VARCHAR") || t.equals("BINARY") || t.equals("GRAPHIC") || t.equals("VARGRAPHIC") ||
        t.equals("CLOB") || t.equals("BLOB") || t.equals("DBCLOB") || t.equals("CHARACTER") || t.equals("CHARACTER VARYING"))
      return t + "(" + m_length + ")" + (m_ccsid > 0 && m_ccsid != 65535 && !t.endsWith("BLOB") && !t.startsWith("BINARY") ? " CCSID " + m_ccsid : "");
    return t;
  }

  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.toString());
    }
  }
}
