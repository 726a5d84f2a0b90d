package com.ibm.as400.opnav.dbutil;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;
import java.util.Vector;

/**
 * An ordered list of DBU_ScriptOperation (SQL statements and CL commands) that a task runs
 * with execute() or shows with show().  execute() goes on from the current operation index, so
 * a caller that handles a failure can step past it (incrementOperationIndex) and run the rest.
 */
public class DBU_Script extends Vector
{
  private int     m_operationIndex = 0;
  private Vector  m_exceptionLog = new Vector();
  private volatile boolean m_bStop = false;

  public DBU_Script()
  {
  }

  public void append(DBU_Script s)
  {
    if (s != null)
      addAll(s);
  }

  public void setEnvironmentForAllOperations(DBU_Environment env)
  {
    for (int i = 0; i < size(); i++)
      ((DBU_ScriptOperation)elementAt(i)).setEnvironment(env);
  }

  /** The operations that do the given action. */
  public Vector getScriptOperations(int action)
  {
    Vector v = new Vector();
    for (int i = 0; i < size(); i++)
      if (((DBU_ScriptOperation)elementAt(i)).getAction() == action)
        v.addElement(elementAt(i));
    return v;
  }

  /** Index of the next operation execute() runs (of the failing one after a failure). */
  public int getOperationIndex()
  {
    return m_operationIndex;
  }

  public void incrementOperationIndex()
  {
    m_operationIndex++;
  }

  /**
   * Run the operations from the current index on.
   * @param bThrow true: a failure is thrown, the index staying at the failing operation;
   *        false: failures are kept in getExceptionLog() and the script goes on, unless the
   *        failing operation stops the script
   * @return true when every operation ran without failure and the script was not stopped
   */
  public boolean execute(boolean bThrow) throws Exception
  {
    m_exceptionLog = new Vector();
    m_bStop = false;
    boolean bOk = true;
    while (m_operationIndex < size() && !m_bStop)
    {
      DBU_ScriptOperation op = (DBU_ScriptOperation)elementAt(m_operationIndex);
      try
      {
        op.execute();
      }
      catch (Exception e)
      {
        if (bThrow)
          throw e;
        m_exceptionLog.addElement(e);
        bOk = false;
        if (op.stopsScriptOnFailure())
          m_bStop = true;
      }
      m_operationIndex++;
    }
    return bOk && !m_bStop;
  }

  /** The failures of the last execute(false), as exceptions. */
  public Vector getExceptionLog()
  {
    return m_exceptionLog;
  }

  /** Stop a running execute() after its current operation. */
  public void stop(boolean b)
  {
    m_bStop = b;
  }

  /** The text of the script: one statement a line. */
  public String getScriptText()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < size(); i++)
      sb.append(((DBU_ScriptOperation)elementAt(i)).toScriptText()).append("\n");
    return sb.toString();
  }

  /** Show the statements in the Show SQL window.  Returns false when there is nothing to show
   * or the window could not be shown.
   */
  public boolean show()
  {
    if (size() == 0)
      return false;
    DBU_Environment env = null;
    for (int i = 0; i < size() && env == null; i++)
      env = ((DBU_ScriptOperation)elementAt(i)).getEnvironmentForShow();
    try
    {
      UserTaskManager utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", "ShowSQL",
                                                new DataBean[] { new ShowSQLBean(getScriptText()) },
                                                (Locale)null, (env == null) ? null : env.getUserContext());
      utm.invoke();
      return true;
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Show SQL window not shown", e);
      return false;
    }
  }

  /** Show the statements; the flags (run at once, editable) ask for the SQL scripts window,
   * which shows them the same way here.
   */
  public void show(boolean bRun, boolean bEditable)
  {
    show();
  }

  /** The bean of the Show SQL window: element SQLStatements holds the script text. */
  static class ShowSQLBean implements DataBean
  {
    private String m_text;

    ShowSQLBean(String text)
    {
      m_text = text;
    }

    public String getSQLStatements()
    {
      return m_text;
    }

    public void setSQLStatements(String s)
    {
      m_text = s;
    }

    public Capabilities getCapabilities()
    {
      return null;
    }

    public void verifyChanges() throws IllegalUserDataException
    {
    }

    public void load()
    {
    }

    public void save()
    {
    }
  }
}
