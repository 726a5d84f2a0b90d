package com.ibm.as400.opnav.dbutil;

import java.sql.Statement;
import java.util.Vector;

/**
 * One operation of a DBU_Script: an SQL statement or a CL command, with the action it does
 * (a code of the task that made it, e.g. 600 create alias) and a description for progress and
 * error messages.
 */
public class DBU_ScriptOperation
{
  /** Statement kinds */
  public static final int SQL = 0;
  public static final int CL  = 1;

  private int     m_action;
  private int     m_kind;
  private String  m_statement;
  private boolean m_bStopScriptOnFailure;
  private String  m_description;
  private DBU_Environment m_env;
  private Vector  m_messageOverrides = new Vector();

  /**
   * @param action the code of what the operation does
   * @param kind SQL (0) or CL (1)
   * @param stmt the statement or command
   * @param bStopScriptOnFailure a failure of this operation ends the script
   * @param desc the description shown while it runs and when it fails
   */
  public DBU_ScriptOperation(int action, int kind, String stmt, boolean bStopScriptOnFailure, String desc, DBU_Environment env)
  {
    m_action = action;
    m_kind = kind;
    m_statement = stmt;
    m_bStopScriptOnFailure = bStopScriptOnFailure;
    m_description = desc;
    m_env = env;
  }

  public void addMessageOverride(DBU_ScriptOperationMessageOverride o)
  {
    m_messageOverrides.addElement(o);
  }

  /** Run the statement on the environment's connection, or the command on its system. */
  public void execute() throws Exception
  {
    DBU_Tools.trace((m_kind == CL ? "CL: " : "SQL: ") + m_statement);
    try
    {
      if (m_kind == CL)
        DBU_Tools.callCLCommand(m_statement, m_env);
      else
      {
        Statement s = m_env.getConnection().createStatement();
        try
        {
          s.execute(m_statement);
        }
        finally
        {
          s.close();
        }
      }
    }
    catch (Exception e)
    {
      for (int i = 0; i < m_messageOverrides.size(); i++)
      {
        DBU_ScriptOperationMessageOverride o = (DBU_ScriptOperationMessageOverride)m_messageOverrides.elementAt(i);
        if (o.matches(e.getMessage()))
          throw new Exception(o.getText(), e);
      }
      throw e;
    }
  }

  /** The statement as a script shows it (CL commands marked CL:). */
  String toScriptText()
  {
    return (m_kind == CL ? "CL: " : "") + m_statement + ";";
  }

  public int getAction()                 { return m_action; }
  public int getKind()                   { return m_kind; }
  public String getStatement()           { return m_statement; }
  public void setStatement(String s)     { m_statement = s; }
  public String getDescription()         { return m_description; }
  public void setDescription(String s)   { m_description = s; }
  public boolean stopsScriptOnFailure()  { return m_bStopScriptOnFailure; }
  void setEnvironment(DBU_Environment e) { m_env = e; }
  DBU_Environment getEnvironmentForShow() { return m_env; }
}
