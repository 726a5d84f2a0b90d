package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.IllegalUserDataException;

import java.text.MessageFormat;

/**
 * Base of the objects of a database (databases, schemas, tables, views, indexes, ...): the SQL
 * (long) name, the system (short) name, the schema, the type code, the description text, the
 * owner, the ASP, and the editing state of an object that a dialog changes.
 * <p>
 * Names given as strings are exact names as the catalog holds them.  Type codes are the
 * catalog's ("TB", "VW", "IX", "AL", ...), "SCHEMA" and "DATABASE".
 */
public class DBU_DatabaseObject implements Cloneable
{
  /** Object states of getObjectState() */
  public static final int STATE_EXISTING = 0;
  public static final int STATE_NEW      = 1;
  public static final int STATE_CHANGED  = 2;

  protected String m_type = "";
  protected String m_schema;                 // system name of the schema
  protected DBU_SQLIdentifier    m_longName;
  protected DBU_SystemIdentifier m_shortName;
  protected DBU_SystemIdentifier m_schemaName;
  protected String m_text = "";
  protected String m_owner = "";
  protected int    m_aspNumber = 1;
  protected int    m_objectState = STATE_EXISTING;
  protected DBU_DatabaseObject m_original;   // the object this one is a working copy of

  protected DBU_DatabaseObject()
  {
  }

  /** An object from its exact SQL name, system name, schema and text (any may be null).
   */
  public DBU_DatabaseObject(String longName, String shortName, String schema, String text)
  {
    setLongName(longName);
    setShortName(shortName);
    setSchema(schema);
    setText(text);
  }

  /** An object that is its own schema-less container (e.g. a schema or a database).  When
   * bNameIsShortName is set, the SQL name is also the system name.
   */
  public DBU_DatabaseObject(String longName, String shortName, boolean bNameIsShortName, String text)
  {
    setLongName(longName);
    setShortName((bNameIsShortName && shortName == null) ? longName : shortName);
    setText(text);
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

  /** Remember the object this one is a working copy of. */
  public void setClone(DBU_DatabaseObject original)
  {
    m_original = original;
  }

  //
  // Names
  //

  public String getLongName()
  {
    return (m_longName == null) ? null : m_longName.toDisplay();
  }

  public void setLongName(String s)
  {
    m_longName = (s == null) ? null : DBU_NameFactory.createSQLIdentifierQuiet(s, DBU_NameContainer.INAV_OBJECT_NAME.SQL_IDENTIFIER);
  }

  public DBU_SQLIdentifier getLongNameObj()
  {
    return m_longName;
  }

  public String getShortName()
  {
    return (m_shortName == null) ? null : m_shortName.toDisplay();
  }

  public void setShortName(String s)
  {
    m_shortName = (s == null) ? null : DBU_NameFactory.createSystemIdentifierQuiet(s, DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER);
  }

  public DBU_SystemIdentifier getShortNameObj()
  {
    return m_shortName;
  }

  public String getSchema()
  {
    return m_schema;
  }

  public void setSchema(String s)
  {
    m_schema = s;
    m_schemaName = (s == null) ? null : DBU_NameFactory.createSystemIdentifierQuiet(s, DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER);
  }

  public DBU_SystemIdentifier getSchemaNameObj()
  {
    return m_schemaName;
  }

  /** The name shown for the object: its SQL name, else its system name. */
  public String getDisplayName(DBU_Environment env)
  {
    if (m_longName != null && m_longName.toDisplay().length() > 0)
      return m_longName.toDisplay();
    return (m_shortName == null) ? "" : m_shortName.toDisplay();
  }

  /** schema.name as shown to the user (just the name when the object has no schema). */
  public String getQualifiedDisplayName(DBU_Environment env)
  {
    if (m_schemaName == null)
      return getDisplayName(env);
    return m_schemaName.toDisplay() + "." + getDisplayName(env);
  }

  //
  // Other attributes
  //

  public String getType()
  {
    return m_type;
  }

  public void setType(String s)
  {
    m_type = (s == null) ? "" : s.trim();
  }

  /** The translated name of the object's type (key OBJECT_TYPE_<type code>). */
  public String getDisplayType(DBU_Environment env)
  {
    return env.getString("OBJECT_TYPE_" + m_type.replace(' ', '_'));
  }

  public String getText()
  {
    return m_text;
  }

  public void setText(String s)
  {
    m_text = (s == null) ? "" : s;
  }

  public String getOwner()
  {
    return m_owner;
  }

  public void setOwner(String s)
  {
    m_owner = (s == null) ? "" : s.trim();
  }

  public int getASPNumber()
  {
    return m_aspNumber;
  }

  public void setASPNumber(int asp)
  {
    m_aspNumber = asp;
  }

  /** STATE_EXISTING, STATE_NEW or STATE_CHANGED */
  public int getObjectState()
  {
    return m_objectState;
  }

  public void setObjectState(int s)
  {
    m_objectState = s;
  }

  /** Check a description (text or comment) typed by the user: at most max characters.
   */
  public static void validateTextOrComment(String text, int max, DBU_Environment env)
  {
    if (text != null && text.length() > max)
      throw new IllegalUserDataException(MessageFormat.format(env.getString("TEXT_TOO_LONG"),
                                         new Object[] { String.valueOf(max) }));
  }

  //
  // Kinds, SQL and catalog (the subclasses give their own CREATE, DROP and catalog query)
  //

  /** Action codes of the operations of getScript() and delete() (DBU_ScriptOperation) */
  public static final int ACTION_CREATE  = 600;
  public static final int ACTION_COMMENT = 601;
  public static final int ACTION_LABEL   = 602;
  public static final int ACTION_ALTER   = 603;
  public static final int ACTION_DROP    = 604;

  /** Options of delete(): DROP as is, with CASCADE, with RESTRICT */
  public static final int DELETE_NONE     = 0;
  public static final int DELETE_CASCADE  = 1;
  public static final int DELETE_RESTRICT = 2;

  /** The object of a catalog type code (TB, VW, IX, AL, PRIMARY KEY, ...) with exact names.
   * @param bLongName true when name is the SQL name, false when it is the system name
   */
  public static DBU_DatabaseObject create(String name, String schema, String type, boolean bLongName)
  {
    DBU_DatabaseObject o = newOfType(type == null ? "" : type.trim());
    if (bLongName)
      o.setLongName(name);
    else
      o.setShortName(name);
    o.setSchema(schema);
    return o;
  }

  /** The object of a catalog type code from its names (sysName may be null). */
  public static DBU_DatabaseObject create(DBU_SQLIdentifier name, DBU_SystemIdentifier sysName, DBU_SystemIdentifier schema, String type)
  {
    DBU_DatabaseObject o = newOfType(type == null ? "" : type.trim());
    o.m_longName = name;
    o.m_shortName = sysName;
    o.m_schemaName = schema;
    o.m_schema = (schema == null) ? null : schema.toDisplay();
    return o;
  }

  private static DBU_DatabaseObject newOfType(String type)
  {
    DBU_DatabaseObject o;
    if (type.equals("TB") || type.equals("T") || type.equals("PF") || type.equals("P") || type.equals("MQ"))
      o = new DBU_Table();
    else if (type.equals("VW") || type.equals("V") || type.equals("LF") || type.equals("L"))
      o = new DBU_View();
    else if (type.equals("IX") || type.equals("I") || type.equals("INDEX"))
      o = new DBU_Index();
    else if (type.equals("AL") || type.equals("A") || type.startsWith("ALIAS"))
      o = new DBU_Alias();
    else if (type.equals("PRIMARY KEY"))
      o = new DBU_PrimaryKey();
    else if (type.equals("UNIQUE"))
      o = new DBU_UniqueKey();
    else if (type.equals("FOREIGN KEY"))
      o = new DBU_ForeignKey();
    else if (type.equals("CHECK"))
      o = new DBU_CheckConstraint();
    else if (type.equals("TRIGGER"))
      o = new DBU_Trigger();
    else if (type.equals("SEQUENCE"))
      o = new DBU_SequenceObject();
    else if (type.startsWith("DISTINCT") || type.equals("TYPE"))
      o = new DBU_DistinctType();
    else if (type.equals("FU") || type.equals("PR") || type.equals("FUNCTION") || type.equals("PROCEDURE"))
      o = new DBU_Routine();
    else if (type.equals(DBU_PerfMonitor.TYPE_DETAILED))
      o = new DBU_PerfMonitorDetailed();
    else if (type.equals(DBU_PerfMonitor.TYPE_SUMMARY))
      o = new DBU_PerfMonitorSummary();
    else if (type.equals(DBU_PerfMonitor.TYPE_SNAPSHOT))
      o = new DBU_PlanCacheSnapshot();
    else if (type.equals(DBU_PerfMonitor.TYPE_EVENT_MONITOR))
      o = new DBU_PlanCacheEventMonitor();
    else if (type.equals("JOURNAL RECEIVER") || type.equals("JRNRCV"))
      o = new DBU_JournalReceiver();
    else if (type.equals("SCHEMA"))
      return new DBU_Schema(DBU_NameFactory.createSystemIdentifierQuiet("", DBU_NameContainer.INAV_OBJECT_NAME.SYSTEM_IDENTIFIER), "");
    else
      o = new DBU_DatabaseObject();
    o.setType(type);
    return o;
  }

  /** The object as an SQL statement names it: schema, separator, name. */
  public String getSqlReference(DBU_Environment env)
  {
    String name = (m_longName != null && m_longName.toDisplay().length() > 0) ? m_longName.toSqlObjectReference()
                  : (m_shortName == null || m_shortName.toDisplay().length() == 0 ? "" : m_shortName.toSqlObjectReference());
    if (m_schemaName == null || m_schemaName.toDisplay().length() == 0)
      return name;
    return m_schemaName.toSqlObjectReference() + env.getSeparator() + name;
  }

  /** The SQL keyword of the kind of object (TABLE, VIEW, INDEX, ...) for DROP, COMMENT ON and
   * LABEL ON; null when SQL has none.
   */
  protected String getSqlKind()
  {
    return null;
  }

  /** The CREATE statement of the object; null when it has none. */
  protected String getCreateStatement(DBU_Environment env) throws Exception
  {
    return null;
  }

  /** The SQL that makes the object as this model holds it: the CREATE statement and the
   * COMMENT ON of its description for a new or existing object, only the COMMENT ON for a
   * changed one or a working copy of an existing one.
   */
  public DBU_Script getScript(DBU_Environment env)
  {
    DBU_Script script = new DBU_Script();
    try
    {
      String create = isChangedCopy() ? null : getCreateStatement(env);
      if (create != null)
        script.addElement(new DBU_ScriptOperation(getCreateAction(), DBU_ScriptOperation.SQL, create, true,
                                                  getQualifiedDisplayName(env), env));
    }
    catch (Exception e)
    {
      DBU_Tools.trace("No CREATE statement for " + getQualifiedDisplayName(env), e);
      throw (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException(e);
    }
    String kind = getSqlKind();
    if (kind != null && (isChangedCopy() || m_text.length() > 0))
      script.addElement(new DBU_ScriptOperation(ACTION_COMMENT, DBU_ScriptOperation.SQL,
                                                "COMMENT ON " + kind + " " + getSqlReference(env) + " IS " + literal(m_text),
                                                false, getQualifiedDisplayName(env), env));
    return script;
  }

  /** The action of the CREATE operation of getScript(). */
  protected int getCreateAction()
  {
    return ACTION_CREATE;
  }

  /** A changed object, or a working copy of an existing one (setClone). */
  private boolean isChangedCopy()
  {
    return m_objectState == STATE_CHANGED || m_original != null;
  }

  /** Drop the object: option DELETE_NONE, DELETE_CASCADE or DELETE_RESTRICT.  True when done.
   */
  public boolean delete(int option, DBU_Environment env) throws Exception
  {
    String kind = getSqlKind();
    if (kind == null)
      throw new Exception(MessageFormat.format(env.getString("OBJECT_CANNOT_BE_DELETED"), new Object[] { getQualifiedDisplayName(env) }));
    DBU_ScriptOperation op = new DBU_ScriptOperation(ACTION_DROP, DBU_ScriptOperation.SQL,
                                                     getDropStatement(env) + dropOption(option), true,
                                                     getQualifiedDisplayName(env), env);
    op.execute();
    return true;
  }

  /** DROP kind reference (without the CASCADE/RESTRICT of the option). */
  protected String getDropStatement(DBU_Environment env)
  {
    return "DROP " + getSqlKind() + " " + getSqlReference(env);
  }

  protected static String dropOption(int option)
  {
    return (option == DELETE_CASCADE) ? " CASCADE" : (option == DELETE_RESTRICT) ? " RESTRICT" : "";
  }

  /** Read the object's attributes from the catalog (the subclasses read their catalog view;
   * an object of no known kind has nothing more to read).
   */
  public void retrieveData(DBU_Environment env) throws Exception
  {
  }

  /** An SQL character literal of the text. */
  public static String literal(String s)
  {
    return "'" + DBU_Tools.doubleDelimiters(s == null ? "" : s, 0) + "'";
  }

  /** The trimmed text of a result column, "" for null. */
  protected static String str(java.sql.ResultSet rs, String column) throws java.sql.SQLException
  {
    String s = rs.getString(column);
    return (s == null) ? "" : s.trim();
  }

  public String toString()
  {
    return getQualifiedDisplayName(null);
  }
}
