package com.ibm.as400.opnav.dbutil;

import java.text.MessageFormat;

/**
 * A column of a table or view: its SQL and system names, data type, nullability, default,
 * identity or row change timestamp generation, headings and the DataLink options, with the
 * column definition SQL that CREATE TABLE and ALTER TABLE use.
 */
public class DBU_Column extends DBU_DatabaseObject
{
  private DBU_DataType m_dataType = new DBU_DataType();
  private DBU_SequenceIdentityAttributes m_identity;
  private boolean m_bIdentity;
  private boolean m_bRowChangeTimestamp;
  private boolean m_bNullable = true;
  private boolean m_bImplicitlyHidden;
  private String  m_generated = "";        // ALWAYS, BY DEFAULT, "" (not generated)
  private String  m_hasDefault = "N";      // Y, N, I (identity), ... as SYSCOLUMNS.HAS_DEFAULT
  private String  m_columnDefault = "";
  private String  m_heading1 = "";
  private String  m_heading2 = "";
  private String  m_heading3 = "";
  private String  m_udtName = "";
  private String  m_udtSchema = "";
  private boolean m_bDatalinkFileControl;
  private boolean m_bDatalinkAllowRead;
  private boolean m_bDatalinkAllowWrite;
  private boolean m_bDatalinkDeleteOnUnlink;
  private DBU_Column m_backup;

  /** A new column from its SQL name, system name, schema and description (the catalog's are marked existing). */
  public DBU_Column(String longName, String shortName, String schema, String text)
  {
    super(longName, shortName, schema, text);
    m_type = "COLUMN";
    m_objectState = STATE_NEW;
  }

  /** Back to the attributes of a new column: VARCHAR nullable, no default, no generation. */
  public void initializeAttributes()
  {
    m_dataType = new DBU_DataType();
    m_identity = null;
    m_bIdentity = m_bRowChangeTimestamp = m_bImplicitlyHidden = false;
    m_bNullable = true;
    m_generated = "";
    m_hasDefault = "N";
    m_columnDefault = m_heading1 = m_heading2 = m_heading3 = "";
  }

  public DBU_DataType getDataTypeObject()   { return m_dataType; }
  public void setDataTypeObject(DBU_DataType t) { m_dataType = t; }

  public DBU_SequenceIdentityAttributes getIdentityObject()
  {
    if (m_identity == null)
      m_identity = new DBU_SequenceIdentityAttributes(DBU_SequenceIdentityAttributes.IDENTITY);
    return m_identity;
  }

  public boolean getIsIdentity()            { return m_bIdentity; }
  public void setIsIdentity(boolean b)      { m_bIdentity = b; }
  public boolean isRowChangeTimestamp()     { return m_bRowChangeTimestamp; }
  public void setRowChangeTimestamp(boolean b) { m_bRowChangeTimestamp = b; }
  public boolean getNullable()              { return m_bNullable; }
  public void setNullable(boolean b)        { m_bNullable = b; }
  public boolean isImplicitlyHidden()       { return m_bImplicitlyHidden; }
  public void setImplicitlyHidden(boolean b) { m_bImplicitlyHidden = b; }
  public String getGenerated()              { return m_generated; }
  public void setGenerated(String s)        { m_generated = (s == null) ? "" : s.trim(); }
  public void setHasDefault(String s)       { m_hasDefault = (s == null) ? "N" : s.trim(); }
  public String getHasDefault()             { return m_hasDefault; }
  public void setColumnDefault(String s)    { m_columnDefault = (s == null) ? "" : s.trim(); }
  public String getColumnDefault()          { return m_columnDefault; }
  public String getColumnHeading1()         { return m_heading1; }
  public void setColumnHeading1(String s)   { m_heading1 = (s == null) ? "" : s; }
  public String getColumnHeading2()         { return m_heading2; }
  public void setColumnHeading2(String s)   { m_heading2 = (s == null) ? "" : s; }
  public String getColumnHeading3()         { return m_heading3; }
  public void setColumnHeading3(String s)   { m_heading3 = (s == null) ? "" : s; }
  public void setUserDefinedTypeName(String s)   { m_udtName = (s == null) ? "" : s.trim(); }
  public void setUserDefinedTypeSchema(String s) { m_udtSchema = (s == null) ? "" : s.trim(); }
  public boolean getDatalinkFileControl()   { return m_bDatalinkFileControl; }
  public void setDatalinkFileControl(boolean b) { m_bDatalinkFileControl = b; }
  public boolean getDatalinkAllowRead()     { return m_bDatalinkAllowRead; }
  public void setDatalinkAllowRead(boolean b) { m_bDatalinkAllowRead = b; }
  public boolean getDatalinkAllowWrite()    { return m_bDatalinkAllowWrite; }
  public void setDatalinkAllowWrite(boolean b) { m_bDatalinkAllowWrite = b; }
  public boolean getDatalinkDeleteOnUnlink() { return m_bDatalinkDeleteOnUnlink; }
  public void setDatalinkDeleteOnUnlink(boolean b) { m_bDatalinkDeleteOnUnlink = b; }

  public void setLongName(String s)
  {
    super.setLongName(s);
  }

  public void setShortName(String s)
  {
    super.setShortName(s);
  }

  /** The default as shown: the default value, "NULL", the no-default text, or "". */
  public String getDisplayDefault(DBU_Environment env)
  {
    if (m_columnDefault.length() > 0)
      return m_columnDefault;
    if (m_hasDefault.equals("N"))
      return env.getString("NO_DEFAULT");
    return (m_hasDefault.equals("Y") && m_bNullable) ? "NULL" : "";
  }

  /** The length as shown: length, or precision and scale of a decimal type. */
  public String getDisplayLength(DBU_Environment env)
  {
    String t = m_dataType.getDataType();
    if (t.equals("DECIMAL") || t.equals("NUMERIC"))
      return m_dataType.getNumericPrecision() + ", " + m_dataType.getNumericScale();
    return String.valueOf(m_dataType.getLength());
  }

  /** Check the attributes a user gave: a name, and a length where the type needs one. */
  public void validateAttributes(DBU_Environment env)
  {
    if (getLongName() == null || getLongName().length() == 0)
      throw new com.ibm.ui.framework.IllegalUserDataException(env.getString("COLUMN_NAME_REQUIRED"));
    String t = m_dataType.getDataType();
    if ((t.equals("CHARACTER") || t.equals("VARCHAR") || t.equals("BINARY") || t.equals("VARBINARY")) && m_dataType.getLength() <= 0)
      throw new com.ibm.ui.framework.IllegalUserDataException(MessageFormat.format(env.getString("COLUMN_LENGTH_REQUIRED"),
                                                              new Object[] { getLongName() }));
  }

  /** The column definition of CREATE TABLE / ALTER TABLE ADD COLUMN. */
  public String getColumnDefinition(DBU_Environment env)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(m_longName != null ? m_longName.toSqlObjectReference() : getShortNameObj().toSqlObjectReference());
    // The dialogs keep the text "System-generated" (SYSTEM_GENERATED) and "No default" (NO_DEFAULT)
    // for a name or default the server chooses.
    if (m_shortName != null && m_longName != null && !m_shortName.toDisplay().equals(m_longName.toDisplay()) &&
        m_shortName.toDisplay().length() > 0 && !m_shortName.toDisplay().equals(text(env, "SYSTEM_GENERATED")))
      sb.append(" FOR COLUMN ").append(m_shortName.toSqlObjectReference());
    sb.append(' ').append(m_dataType.getSqlDeclaration(env));
    if (m_bIdentity)
      sb.append(" GENERATED ").append(m_generated.length() > 0 ? m_generated : "ALWAYS").append(" AS IDENTITY (")
        .append(getIdentityObject().getSqlClauses().trim()).append(')');
    else if (m_bRowChangeTimestamp)
      sb.append(" GENERATED ").append(m_generated.length() > 0 ? m_generated : "ALWAYS").append(" FOR EACH ROW ON UPDATE AS ROW CHANGE TIMESTAMP");
    if (!m_bNullable)
      sb.append(" NOT NULL");
    if (m_columnDefault.length() > 0 && !m_columnDefault.equals(text(env, "NO_DEFAULT")))
      sb.append(" DEFAULT ").append(m_columnDefault);
    if (m_bImplicitlyHidden)
      sb.append(" IMPLICITLY HIDDEN");
    return sb.toString();
  }

  /** A text of the dialogs; compare has no environment. */
  private static String text(DBU_Environment env, String key)
  {
    return env == null ? DBU_Environment.getDefaultString(key) : env.getString(key);
  }

  /** A copy with its own data type and identity attributes. */
  public Object clone(DBU_Environment env)
  {
    return clone();
  }

  public Object clone()
  {
    DBU_Column c = (DBU_Column)super.clone();
    c.m_dataType = (DBU_DataType)m_dataType.clone();
    if (m_identity != null)
      c.m_identity = (DBU_SequenceIdentityAttributes)m_identity.clone();
    return c;
  }

  /** Take the names and attributes of another column. */
  public void copyAttributes(DBU_Column c, DBU_Environment env)
  {
    DBU_Column copy = (DBU_Column)c.clone();
    m_longName = c.m_longName;
    m_shortName = c.m_shortName;
    m_dataType = copy.m_dataType;
    m_identity = copy.m_identity;
    m_bIdentity = c.m_bIdentity;
    m_bRowChangeTimestamp = c.m_bRowChangeTimestamp;
    m_bNullable = c.m_bNullable;
    m_bImplicitlyHidden = c.m_bImplicitlyHidden;
    m_generated = c.m_generated;
    m_hasDefault = c.m_hasDefault;
    m_columnDefault = c.m_columnDefault;
    m_heading1 = c.m_heading1;
    m_heading2 = c.m_heading2;
    m_heading3 = c.m_heading3;
    setText(c.getText());
  }

  /** True when the other column has the same names and definition. */
  public boolean compare(DBU_Column c)
  {
    return c != null && String.valueOf(getLongName()).equals(String.valueOf(c.getLongName())) &&
           getColumnDefinition(null).equals(c.getColumnDefinition(null)) && getText().equals(c.getText()) &&
           m_heading1.equals(c.m_heading1) && m_heading2.equals(c.m_heading2) && m_heading3.equals(c.m_heading3);
  }

  public DBU_Column getBackupClone()                 { return m_backup; }
  public void saveBackupClone(DBU_Environment env)   { m_backup = (DBU_Column)clone(); }
  public void resetBackupClone()                     { m_backup = null; }
}
