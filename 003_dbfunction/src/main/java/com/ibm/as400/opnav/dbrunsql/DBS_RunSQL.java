package com.ibm.as400.opnav.dbrunsql;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The SQL scripts window: the user types SQL statements and CL commands ("CL:" in front), each
 * ended by a semicolon.  Run all (RUN_ALL, or OK) runs them one at a time on the environment's
 * connection, in order, and stops at the first failure.  The messages of each statement and the
 * rows of the last query are shown in the results panel (Run_SQL_Results).
 */
public class DBS_RunSQL implements TaskActionListener
{
  static final String BUNDLE = "com.ibm.as400.opnav.dbrunsql.DBSMRI";
  static final String PANEL = "Run_SQL_Scripts";
  static final String RESULTS_PANEL = "Run_SQL_Results";

  private DBU_Environment m_env;
  private ScriptBean m_bean = new ScriptBean();
  private ResultsBean m_results = new ResultsBean();
  private UserTaskManager m_utm;
  private String m_title;

  /** Opens the window, empty. */
  public DBS_RunSQL(DBU_Environment env)
  {
    this(env, "", null);
  }

  /** Opens the window with the given statements under the given title. */
  public DBS_RunSQL(DBU_Environment env, String statements, String title)
  {
    m_env = env;
    m_title = title;
    m_bean.m_text = (statements == null) ? "" : statements;
    try
    {
      m_utm = new UserTaskManager(BUNDLE, PANEL, new DataBean[] { m_bean }, (Locale)null, env.getUserContext());
      m_utm.setCaptionText(PANEL, MessageFormat.format(getString("PANEL_TITLE_RUN_SQL_SCRIPTS"),
          new Object[] { (title == null || title.length() == 0) ? getString("UNTITLED") : title,
                         env.getSystemAndDatabaseNameForTitle() }));
      m_utm.addTaskActionListener(this);
      m_utm.initializeDataBeans();
      m_utm.invoke();
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Run SQL Scripts window not shown", e);
    }
  }

  public void actionPerformed(TaskActionEvent e)
  {
    String cmd = e.getActionCommand();
    if (cmd.equals("COMPLETE") || cmd.endsWith("RUN_ALL"))
    {
      if (!cmd.equals("COMPLETE"))
        m_utm.storeAllElements();
      runAll(m_bean.m_text);
      showResults();
    }
  }

  /**
   * Runs the statements of the script one at a time; the first failure ends the run.
   * @return the number of statements that ran without failure
   */
  public int runAll(String script)
  {
    m_results.clear();
    DBS_SimpleLexer lexer = new DBS_SimpleLexer(new DBS_LexerOptions(script, this), m_env);
    lexer.run();
    Vector stmts = lexer.getStatements();
    int ok = 0;
    for (int i = 0; i < stmts.size(); i++)
    {
      String stmt = (String)stmts.elementAt(i);
      m_results.message("> " + stmt);
      try
      {
        if (DBS_SimpleLexer.isCLCommand(stmt))
        {
          DBU_Tools.callCLCommand(DBS_SimpleLexer.withoutLeadingComments(stmt).substring(3).trim(), m_env);
          m_results.message(getString("COMMAND_COMPLETED"));
        }
        else
          runStatement(stmt);
        ok++;
      }
      catch (Exception ex)
      {
        String text = ex.getMessage();
        if (ex instanceof SQLException)
          text = MessageFormat.format(getString("SQL_FAILED"), new Object[] { ((SQLException)ex).getSQLState(), text });
        m_results.message(text);
        m_results.message(MessageFormat.format(getString("RUN_STOPPED"), new Object[] { Integer.valueOf(i + 1) }));
        break;
      }
    }
    m_results.message(MessageFormat.format(getString("RUN_SUMMARY"), new Object[] { Integer.valueOf(ok), Integer.valueOf(stmts.size()) }));
    return ok;
  }

  private void runStatement(String stmt) throws SQLException
  {
    Statement s = m_env.getConnection().createStatement();
    try
    {
      if (s.execute(stmt))
      {
        ResultSet rs = s.getResultSet();
        int n = m_results.setResultSet(rs);
        rs.close();
        m_results.message(MessageFormat.format(getString("ROWS_RETRIEVED"), new Object[] { Integer.valueOf(n) }));
      }
      else
      {
        int n = s.getUpdateCount();
        m_results.message(n > 0 ? MessageFormat.format(getString("ROWS_AFFECTED"), new Object[] { Integer.valueOf(n) })
                                : getString("STATEMENT_COMPLETED"));
      }
      for (SQLWarning w = s.getWarnings(); w != null; w = w.getNextWarning())
        m_results.message(MessageFormat.format(getString("SQL_WARNING"), new Object[] { w.getSQLState(), w.getMessage() }));
    }
    finally
    {
      s.close();
    }
  }

  /** Shows the messages and the rows of the last query. */
  private void showResults()
  {
    try
    {
      UserTaskManager utm = new UserTaskManager(BUNDLE, RESULTS_PANEL, new DataBean[] { m_results }, (Locale)null, m_utm);
      utm.setCaptionText(RESULTS_PANEL, MessageFormat.format(getString("PANEL_TITLE_RUN_SQL_RESULTS"),
          new Object[] { m_env.getSystemAndDatabaseNameForTitle() }));
      utm.initializeDataBeans();
      utm.invoke();
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Run SQL results not shown", e);
    }
  }

  /** The messages of the last run, one a line. */
  public String getMessages()
  {
    return m_results.getMessages();
  }

  /** The rows of the last query of the last run, as text. */
  public Vector getResultRows()
  {
    return m_results.m_rows;
  }

  String getString(String key)
  {
    try
    {
      return ResourceBundle.getBundle(BUNDLE, m_env.getUserLocale()).getString(key);
    }
    catch (MissingResourceException e)
    {
      return m_env.getString(key);
    }
  }

  /** The script editor: element SQL_STATEMENTS. */
  public static class ScriptBean extends DBU_UTMDataBean
  {
    String m_text = "";

    public String getSQLStatements()
    {
      return m_text;
    }

    public void setSQLStatements(String s)
    {
      m_text = (s == null) ? "" : s;
    }
  }

  /** The results panel: MESSAGES text and the RESULT table of the last query. */
  public static class ResultsBean extends DBU_UTMDataBean
  {
    private StringBuffer m_messages = new StringBuffer();
    private ColumnDescriptor[] m_columns = new ColumnDescriptor[0];
    Vector m_rows = new Vector();

    void clear()
    {
      m_messages.setLength(0);
      m_columns = new ColumnDescriptor[0];
      m_rows = new Vector();
    }

    void message(String s)
    {
      m_messages.append(s).append('\n');
    }

    int setResultSet(ResultSet rs) throws SQLException
    {
      ResultSetMetaData md = rs.getMetaData();
      int cols = md.getColumnCount();
      m_columns = new ColumnDescriptor[cols];
      for (int c = 0; c < cols; c++)
        m_columns[c] = new ColumnDescriptor("COL" + c, md.getColumnLabel(c + 1));
      m_rows = new Vector();
      while (rs.next())
      {
        String[] row = new String[cols];
        for (int c = 0; c < cols; c++)
        {
          row[c] = rs.getString(c + 1);
          if (row[c] == null)
            row[c] = "-";
        }
        m_rows.addElement(row);
      }
      return m_rows.size();
    }

    public String getMessages()
    {
      return m_messages.toString();
    }

    public ColumnDescriptor[] getResultRowStructure()
    {
      return m_columns;
    }

    public int getResultRowCount()
    {
      return m_rows.size();
    }

    public ItemDescriptor[] getResultRowAt(int row)
    {
      String[] r = (String[])m_rows.elementAt(row);
      ItemDescriptor[] items = new ItemDescriptor[r.length];
      for (int c = 0; c < r.length; c++)
        items[c] = new ItemDescriptor("COL" + c, r[c]);
      return items;
    }
  }
}
