/*
 * Reads a sequence's row from QSYS2.SYSSEQUENCES into its fields and into a
 * DBU_SequenceIdentityAttributes, and turns them into SQL. CREATE SEQUENCE text is built from the
 * data type, or from the distinct type when one is set, followed by the attribute clauses.
 * getScript takes the inherited script and either replaces its leading create operation with that
 * statement or puts an ALTER SEQUENCE first. A sequence made by the package-private constructor
 * rereads the catalog before building its CREATE.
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
 * A sequence: its data type and generation attributes (QSYS2.SYSSEQUENCES), and CREATE
 * SEQUENCE or, for a changed one, ALTER SEQUENCE.
 */
public class DBU_SequenceObject extends DBU_DatabaseObject
{
  private String m_dataType = "INTEGER";
  private String m_precision = "";
  private DBU_SQLIdentifier    m_distinctTypeName;
  private DBU_SystemIdentifier m_distinctTypeSchema;
  private DBU_SequenceIdentityAttributes m_attributes = new DBU_SequenceIdentityAttributes(DBU_SequenceIdentityAttributes.SEQUENCE);
  private boolean m_bListed;   // made for a catalog list (DBU_DatabaseObject.create): its CREATE reads the catalog

  DBU_SequenceObject()
  {
    m_type = "SEQUENCE";
    m_bListed = true;
  }

  public DBU_SequenceObject(DBU_SQLIdentifier name, DBU_SystemIdentifier schema)
  {
    m_type = "SEQUENCE";
    m_longName = name;
    m_schemaName = schema;
    m_schema = (schema == null) ? null : schema.toDisplay();
  }

  protected String getSqlKind()
  {
    return "SEQUENCE";
  }

  public String getDataType()                      { return m_dataType; }
  public void setDataType(String s)                { m_dataType = (s == null) ? "" : s.trim(); }
  /**
   * An empty precision gives 0; any other text goes to Double.parseDouble, so text that is not a
   * number throws NumberFormatException.
   */
  public double getDataTypePrecision()             { return m_precision.length() == 0 ? 0 : Double.parseDouble(m_precision); }
  public void setDataTypePrecision(String s)       { m_precision = (s == null) ? "" : s.trim(); }
  public DBU_SQLIdentifier getDistinctTypeName()   { return m_distinctTypeName; }
  public DBU_SystemIdentifier getDistinctTypeSchema() { return m_distinctTypeSchema; }
  public void setDistinctType(DBU_SQLIdentifier name, DBU_SystemIdentifier schema)
  {
    m_distinctTypeName = name;
    m_distinctTypeSchema = schema;
  }
  public DBU_SequenceIdentityAttributes getSequenceIdentityObject() { return m_attributes; }
  public void setSequenceIdentityObject(DBU_SequenceIdentityAttributes a) { m_attributes = a; }

  public void setClone(DBU_SequenceObject o)
  {
    super.setClone(o);
  }

  public Object clone()
  {
    DBU_SequenceObject s = (DBU_SequenceObject)super.clone();
    // Gives the copy its own attributes object, so editing a working copy's start, cache or cycle
    // leaves the original's untouched.
    s.m_attributes = (DBU_SequenceIdentityAttributes)m_attributes.clone();
    return s;
  }

  public void retrieveData(DBU_Environment env) throws Exception
  {
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT SYSTEM_SEQ_NAME, SEQUENCE_DEFINER, DATA_TYPE, NUMERIC_PRECISION, \"START\", INCREMENT, MINIMUM_VALUE, MAXIMUM_VALUE, " +
      "CYCLE_OPTION, CACHE, \"ORDER\", SEQUENCE_TEXT FROM QSYS2" + env.getSeparator() +
      "SYSSEQUENCES WHERE SYSTEM_SEQ_SCHEMA = ? AND SEQUENCE_NAME = ?");
    try
    {
      // The row is matched by the system schema name and the long SQL name; no row throws
      // OBJECT_NOT_FOUND with the qualified display name.
      ps.setString(1, m_schema);
      ps.setString(2, getLongName());
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new Exception(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { getQualifiedDisplayName(env) }));
      setShortName(str(rs, "SYSTEM_SEQ_NAME"));
      setOwner(str(rs, "SEQUENCE_DEFINER"));
      setDataType(rs.getString("DATA_TYPE"));
      setDataTypePrecision(str(rs, "NUMERIC_PRECISION"));
      // The attribute setters trim and turn null into "", so a null catalog column becomes the
      // default: no START WITH clause, and NO MINVALUE or NO MAXVALUE for a missing limit.
      m_attributes.setStart(rs.getString("START"));
      m_attributes.setIncrement(rs.getString("INCREMENT"));
      m_attributes.setMinimum(rs.getString("MINIMUM_VALUE"));
      m_attributes.setMaximum(rs.getString("MAXIMUM_VALUE"));
      // Cycle and order are on only when the column reads exactly YES.
      m_attributes.setCycle("YES".equals(str(rs, "CYCLE_OPTION")));
      m_attributes.setCache(rs.getString("CACHE"));
      m_attributes.setOrder("YES".equals(str(rs, "ORDER")));
      setText(str(rs, "SEQUENCE_TEXT"));
    }
    finally
    {
      ps.close();
    }
  }

  protected String getCreateStatement(DBU_Environment env) throws Exception
  {
    if (m_bListed)
      retrieveData(env);
    // With a distinct type, it is qualified by its schema when one is set; a DECIMAL or NUMERIC
    // with precision "10" gives DECIMAL(10, 0); any other type, such as INTEGER, is used bare.
    String type = (m_distinctTypeName != null) ?
      (m_distinctTypeSchema == null ? "" : m_distinctTypeSchema.toSqlObjectReference() + env.getSeparator()) + m_distinctTypeName.toSqlObjectReference() :
      (m_dataType.equals("DECIMAL") || m_dataType.equals("NUMERIC")) && m_precision.length() > 0 ? m_dataType + "(" + m_precision + ", 0)" : m_dataType;
    // With start 1, increment 1 and empty minimum, maximum and cache, this gives "CREATE SEQUENCE
    // <ref> AS INTEGER START WITH 1 INCREMENT BY 1 NO MINVALUE NO MAXVALUE NO CYCLE NO ORDER".
    return "CREATE SEQUENCE " + getSqlReference(env) + " AS " + type + m_attributes.getSqlClauses();
  }

  /** The action of the CREATE SEQUENCE operation (the sequence dialog reports "created" on it). */
  public static final int ACTION_CREATE_SEQUENCE = 800;

  /** A new sequence: CREATE SEQUENCE (action 800), then the comment. A changed sequence: ALTER
   * SEQUENCE with its attributes (and RESTART), then the comment.
   */
  public DBU_Script getScript(DBU_Environment env)
  {
    DBU_Script script = super.getScript(env);
    // Only a new sequence whose inherited script starts with the generic create operation is
    // changed; if the statement cannot be built, that operation stays in place.
    if (m_objectState != STATE_CHANGED && m_original == null && script.size() > 0 &&
        ((DBU_ScriptOperation)script.elementAt(0)).getAction() == ACTION_CREATE)
    {
      try
      {
        script.setElementAt(new DBU_ScriptOperation(ACTION_CREATE_SEQUENCE, DBU_ScriptOperation.SQL, getCreateStatement(env), true,
                                                    getQualifiedDisplayName(env), env), 0);
      }
      catch (Exception e)
      {
        DBU_Tools.trace("No CREATE statement for " + getQualifiedDisplayName(env), e);
      }
    }
    // A working copy of an existing sequence (setClone) is a change too
    if (m_objectState == STATE_CHANGED || m_original != null)
    {
      // Restart on with value "100" gives " RESTART WITH 100"; restart on with no value gives "
      // RESTART"; restart off adds nothing.
      String restart = !m_attributes.getRestart() ? "" :
                       " RESTART" + (m_attributes.getRestartValue().length() > 0 ? " WITH " + m_attributes.getRestartValue() : "");
      // The start value is dropped from ALTER, so " START WITH 5 INCREMENT BY 1 ..." becomes "
      // INCREMENT BY 1 ..."; a new starting point comes only through RESTART.
      String clauses = m_attributes.getSqlClauses().replaceFirst(" START WITH [^ ]+", "");
      // Inserted at index 0, so the ALTER runs before the rest of the inherited script, and a
      // failure stops the script.
      script.insertElementAt(new DBU_ScriptOperation(ACTION_ALTER, DBU_ScriptOperation.SQL,
                                                     "ALTER SEQUENCE " + getSqlReference(env) + restart + clauses, true,
                                                     getQualifiedDisplayName(env), env), 0);
    }
    return script;
  }
}
