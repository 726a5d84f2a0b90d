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

  public String toString()
  {
    return getQualifiedDisplayName(null);
  }
}
