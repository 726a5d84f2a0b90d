/*
 * Holds a trigger's definition and turns it into a script. retrieveData fills the fields from one
 * SYSTRIGGERS row joined to SYSTABLES. An SQL trigger is made by the CREATE TRIGGER that
 * getCreateStatement builds. An external trigger instead gets an ADDPFTRG command that getScript
 * puts ahead of the base class's script. The display getters turn the stored keywords into
 * resource-string keys.
 */
package com.ibm.as400.opnav.dbutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;

/**
 * A trigger: its table, time (BEFORE, AFTER, INSTEAD OF), event (INSERT, UPDATE, DELETE),
 * orientation (ROW, STATEMENT), body or program (QSYS2.SYSTRIGGERS), and the CREATE TRIGGER
 * of an SQL trigger.  The trigger dialogs read and set the public fields.
 */
public class DBU_Trigger extends DBU_DatabaseObject
{
  /**
   * The action statement, appended unchanged at the very end of CREATE TRIGGER.
   */
  public String  m_Body = "";
  /**
   * Adds MODE DB2SQL to CREATE TRIGGER; retrieveData sets it and m_IsSQLTrigger from the same
   * TRIGGER_MODE value.
   */
  public boolean m_IsSQLMode = true;
  public boolean m_IsSQLTrigger = true;
  /**
   * Appended as MLTTHDACN(*value) only when non-empty, so it holds the keyword without its
   * asterisk; m_ThreadSafe is used the same way for THDSAFE.
   */
  public String  m_MultiThreadAction = "";
  /**
   * Transition names for REFERENCING; an empty or null name leaves its clause out.
   */
  public String  m_NewRow = "";
  public String  m_NewTable = "";
  public String  m_OldRow = "";
  public String  m_OldTable = "";
  public String  m_ThreadSafe = "";
  public String  m_TimeCreated = "";
  /**
   * Follows FOR EACH in CREATE TRIGGER and completes the TRIGGER_ORIENTATION_ resource key.
   */
  public String  m_actionOrientation = "ROW";
  public boolean m_bAllowRepeatedChgs;
  public boolean m_bAlwaysUpdate;
  public boolean m_bEnabled = true;
  /**
   * Used only for UPDATE triggers, as the OF column list.
   */
  public DBU_Key m_columns = new DBU_Key();
  /**
   * ADDPFTRG uses the short name when it is non-empty and the long name otherwise; CREATE TRIGGER
   * always uses the long name.
   */
  public String  m_tableLongName = "";
  public String  m_tableSchemaName = "";
  public String  m_tableShortName = "";
  /**
   * Spaces become underscores in the display keys, so a time of INSTEAD OF looks up
   * TRIGGER_TIME_INSTEAD_OF.
   */
  public String  m_triggerEvent = "INSERT";
  public String  m_triggerTime = "AFTER";
  private String m_programName = "";
  private String m_programSchema = "";
  /**
   * Read from OPERATIVE and only shown, as YES or NO.
   */
  private boolean m_bOperative = true;

  DBU_Trigger()
  {
    m_type = "TRIGGER";
  }

  public DBU_Trigger(String longName, String shortName, String schema, String text)
  {
    super(longName, shortName, schema, text);
    m_type = "TRIGGER";
  }

  protected String getSqlKind()
  {
    return "TRIGGER";
  }

  public boolean isSQLTrigger()                  { return m_IsSQLTrigger; }
  public String getTriggerEvent()                { return m_triggerEvent; }
  public String getTableName()                   { return m_tableLongName; }
  /**
   * Each name setter turns null into an empty string and trims blanks, so " T1 " is stored as
   * "T1".
   */
  public void setTableName(String s)             { m_tableLongName = (s == null) ? "" : s.trim(); }
  public String getTableShortName()              { return m_tableShortName; }
  public void setTableShortName(String s)        { m_tableShortName = (s == null) ? "" : s.trim(); }
  public String getTableSchemaName()             { return m_tableSchemaName; }
  public void setTableSchemaName(String s)       { m_tableSchemaName = (s == null) ? "" : s.trim(); }
  public String getProgramName()                 { return m_programName; }
  public void setProgramName(String s)           { m_programName = (s == null) ? "" : s.trim(); }
  public String getProgramSchemaName()           { return m_programSchema; }
  public void setProgramSchemaName(String s)     { m_programSchema = (s == null) ? "" : s.trim(); }
  public void setRepeatedChgs(boolean b)         { m_bAllowRepeatedChgs = b; }

  public String getDisplayOperative(DBU_Environment env)
  {
    return env.getString(m_bOperative ? "YES" : "NO");
  }

  public String getDisplayTriggerEvent(DBU_Environment env)
  {
    return env.getString("TRIGGER_EVENT_" + m_triggerEvent.replace(' ', '_'));
  }

  public String getDisplayTriggerOrientation(DBU_Environment env)
  {
    return env.getString("TRIGGER_ORIENTATION_" + m_actionOrientation);
  }

  public String getDisplayTriggerTime(DBU_Environment env)
  {
    return env.getString("TRIGGER_TIME_" + m_triggerTime.replace(' ', '_'));
  }

  /**
   * Looks the trigger up by its long name, within the SQL schema whose system name is m_schema
   * (found through SYSSCHEMAS). The LEFT JOIN still returns the trigger row when no SYSTABLES row
   * matches its table.
   */
  public void retrieveData(DBU_Environment env) throws Exception
  {
    PreparedStatement ps = env.getConnection().prepareStatement(
      "SELECT EVENT_MANIPULATION, ACTION_STATEMENT, ACTION_ORIENTATION, ACTION_TIMING, T.SYSTEM_TABLE_SCHEMA, EVENT_OBJECT_TABLE, T.SYSTEM_TABLE_NAME, " +
      "TRIGGER_PROGRAM_NAME, TRIGGER_PROGRAM_LIBRARY, TRIGGER_MODE, OPERATIVE, R.ENABLED, CREATED, TRIGGER_TEXT FROM QSYS2" +
      env.getSeparator() + "SYSTRIGGERS R LEFT JOIN QSYS2" + env.getSeparator() + "SYSTABLES T ON T.TABLE_SCHEMA = R.EVENT_OBJECT_SCHEMA AND " +
      "T.TABLE_NAME = R.EVENT_OBJECT_TABLE WHERE TRIGGER_SCHEMA = (SELECT SCHEMA_NAME FROM QSYS2" + env.getSeparator() +
      "SYSSCHEMAS WHERE SYSTEM_SCHEMA_NAME = ?) AND TRIGGER_NAME = ?");
    try
    {
      ps.setString(1, m_schema);
      ps.setString(2, getLongName());
      ResultSet rs = ps.executeQuery();
      // No row means the trigger is not there, reported with the formatted OBJECT_NOT_FOUND text.
      if (!rs.next())
        throw new Exception(MessageFormat.format(env.getString("OBJECT_NOT_FOUND"), new Object[] { getQualifiedDisplayName(env) }));
      m_triggerEvent = str(rs, "EVENT_MANIPULATION");
      m_Body = str(rs, "ACTION_STATEMENT");
      m_actionOrientation = str(rs, "ACTION_ORIENTATION");
      m_triggerTime = str(rs, "ACTION_TIMING");
      m_tableSchemaName = str(rs, "SYSTEM_TABLE_SCHEMA");
      m_tableLongName = str(rs, "EVENT_OBJECT_TABLE");
      m_tableShortName = str(rs, "SYSTEM_TABLE_NAME");
      m_programName = str(rs, "TRIGGER_PROGRAM_NAME");
      m_programSchema = str(rs, "TRIGGER_PROGRAM_LIBRARY");
      // A mode of SQL marks both flags true; any other value marks the trigger external.
      m_IsSQLTrigger = m_IsSQLMode = str(rs, "TRIGGER_MODE").equals("SQL");
      m_bOperative = str(rs, "OPERATIVE").equals("Y");
      m_bEnabled = str(rs, "ENABLED").equals("Y");
      m_TimeCreated = str(rs, "CREATED");
      setText(str(rs, "TRIGGER_TEXT"));
    }
    finally
    {
      // Closed in finally so the statement is released whether the read succeeds or throws.
      ps.close();
    }
  }

  /** An external trigger is added by ADDPFTRG (first), its text by COMMENT ON TRIGGER. */
  public DBU_Script getScript(DBU_Environment env)
  {
    // Starts from the base class's script; the ADDPFTRG step is added only for an external trigger
    // with no original kept.
    DBU_Script script = super.getScript(env);
    if (!m_IsSQLTrigger && m_original == null)
    {
      // BEFORE gives *BEFORE; every other time gives *AFTER.
      String time = m_triggerTime.equals("BEFORE") ? "*BEFORE" : "*AFTER";
      // TRG(*GEN) is used when the long name is empty; otherwise the name is quoted with inner
      // quotes doubled, so O'K becomes 'O''K'.
      StringBuffer sb = new StringBuffer("ADDPFTRG FILE(").append(m_tableSchemaName).append('/')
        .append(m_tableShortName.length() > 0 ? m_tableShortName : m_tableLongName).append(") TRGTIME(").append(time)
        .append(") TRGEVENT(*").append(m_triggerEvent).append(") PGM(").append(m_programSchema).append('/').append(m_programName)
        .append(") TRG(").append(getLongName().length() == 0 ? "*GEN" : "'" + getLongName().replace("'", "''") + "'")
        .append(") TRGLIB(").append(m_schema).append(") ALWREPCHG(").append(m_bAllowRepeatedChgs ? "*YES" : "*NO").append(')');
      // TRGUPDCND goes only on UPDATE triggers: *ALWAYS when m_bAlwaysUpdate is set, otherwise
      // *CHANGE.
      if (m_triggerEvent.equals("UPDATE"))
        sb.append(" TRGUPDCND(").append(m_bAlwaysUpdate ? "*ALWAYS" : "*CHANGE").append(')');
      if (m_ThreadSafe != null && m_ThreadSafe.length() > 0)
        sb.append(" THDSAFE(*").append(m_ThreadSafe).append(')');
      if (m_MultiThreadAction != null && m_MultiThreadAction.length() > 0)
        sb.append(" MLTTHDACN(*").append(m_MultiThreadAction).append(')');
      // Inserted at index 0 so the trigger is added before any operation the base script holds.
      script.insertElementAt(new DBU_ScriptOperation(ACTION_CREATE, DBU_ScriptOperation.CL, sb.toString(), true,
                                                     getQualifiedDisplayName(env), env), 0);
    }
    return script;
  }

  protected String getCreateStatement(DBU_Environment env) throws Exception
  {
    if (!m_IsSQLTrigger)
      return null;                    // an external trigger is added with ADDPFTRG
    // For example, time AFTER, event INSERT, ROW orientation and SQL mode give CREATE TRIGGER name
    // AFTER INSERT ON table FOR EACH ROW MODE DB2SQL body.
    StringBuffer sb = new StringBuffer("CREATE TRIGGER ").append(getSqlReference(env)).append(' ').append(m_triggerTime)
      .append(' ').append(m_triggerEvent);
    // Any parentheses in the key's column list are stripped before it follows OF.
    if (m_triggerEvent.equals("UPDATE") && !m_columns.isEmpty())
      sb.append(" OF ").append(m_columns.toSqlColumnList().replaceAll("[()]", ""));
    // A table object from the long name and schema exists here only to build its SQL reference.
    sb.append(" ON ").append(new DBU_Table(m_tableLongName, m_tableSchemaName).getSqlReference(env));
    StringBuffer ref = new StringBuffer();          // the wizard sets a name it does not use to null
    if (m_OldRow != null && m_OldRow.length() > 0)   ref.append(" OLD ROW AS ").append(m_OldRow);
    if (m_NewRow != null && m_NewRow.length() > 0)   ref.append(" NEW ROW AS ").append(m_NewRow);
    if (m_OldTable != null && m_OldTable.length() > 0) ref.append(" OLD TABLE AS ").append(m_OldTable);
    if (m_NewTable != null && m_NewTable.length() > 0) ref.append(" NEW TABLE AS ").append(m_NewTable);
    // A single REFERENCING keyword precedes every name given, in the order OLD ROW, NEW ROW, OLD
    // TABLE, NEW TABLE.
    if (ref.length() > 0)
      sb.append(" REFERENCING").append(ref);
    // Without SQL mode, one space separates the orientation from the body.
    sb.append(" FOR EACH ").append(m_actionOrientation).append(m_IsSQLMode ? " MODE DB2SQL " : " ").append(m_Body);
    return sb.toString();
  }
}
