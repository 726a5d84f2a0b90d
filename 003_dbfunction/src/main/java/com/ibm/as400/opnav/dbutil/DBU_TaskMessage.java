package com.ibm.as400.opnav.dbutil;

import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * A message box of the database tasks: an error, information, warning or question, with one
 * of the button sets below.  display() shows it through the UI framework and returns the id
 * of the button pressed.
 * <pre>
 * kind:    1 error, 2 information, 3 warning, 4 question
 * buttons: 0 and 2 OK; 1 OK, Cancel; 3 Yes, No; 4 Yes, No, Cancel; 5 Yes, Yes to all, No;
 *          8 OK, Cancel all (more operations follow); 9 Yes, Yes to all, No, No to all
 * ids:     OK 0, CANCEL 1, YES 3, NO 4, YES_TO_ALL 5, CANCEL_ALL 7, NO_TO_ALL 8
 * </pre>
 */
public class DBU_TaskMessage
{
  public static final int ERROR       = 1;
  public static final int INFORMATION = 2;
  public static final int WARNING     = 3;
  public static final int QUESTION    = 4;

  public static final int OK         = 0;
  public static final int CANCEL     = 1;
  public static final int YES        = 3;
  public static final int NO         = 4;
  public static final int YES_TO_ALL = 5;
  public static final int CANCEL_ALL = 7;
  public static final int NO_TO_ALL  = 8;

  private static final int[][] BUTTON_SETS = {
    { OK }, { OK, CANCEL }, { OK }, { YES, NO }, { YES, NO, CANCEL }, { YES, YES_TO_ALL, NO },
    { OK }, { OK }, { OK, CANCEL_ALL }, { YES, YES_TO_ALL, NO, NO_TO_ALL }
  };
  private static final String[] BUTTON_KEYS = {
    "BUTTON_OK", "BUTTON_CANCEL", "", "BUTTON_YES", "BUTTON_NO", "BUTTON_YES_TO_ALL", "", "BUTTON_CANCEL_ALL", "BUTTON_NO_TO_ALL"
  };

  private String m_text;
  private String m_title;
  private int    m_kind;
  private int    m_buttons;
  private DBU_Environment m_env;
  private UserTaskManager m_utm;

  public DBU_TaskMessage(Exception e, DBU_Environment env, UserTaskManager utm)
  {
    this(textOf(e), ERROR, null, 0, env, utm);
  }

  public DBU_TaskMessage(String msg, DBU_Environment env, UserTaskManager utm)
  {
    this(msg, INFORMATION, null, 0, env, utm);
  }

  public DBU_TaskMessage(String msg, int kind, int buttons, DBU_Environment env, UserTaskManager utm)
  {
    this(msg, kind, null, buttons, env, utm);
  }

  /** @param title the title of the box, or null for the title of its kind */
  public DBU_TaskMessage(String msg, int kind, String title, int buttons, DBU_Environment env, UserTaskManager utm)
  {
    m_text = (msg == null) ? "" : msg;
    m_kind = kind;
    m_title = title;
    m_buttons = (buttons >= 0 && buttons < BUTTON_SETS.length) ? buttons : 0;
    m_env = env;
    m_utm = utm;
  }

  public DBU_TaskMessage(Exception e, int kind, String title, int buttons, DBU_Environment env, UserTaskManager utm)
  {
    this(textOf(e), kind, title, buttons, env, utm);
  }

  /** Message number n of the database messages (key TASK_MESSAGE_n) with its substitutions. */
  public DBU_TaskMessage(int n, String[] substitutions, DBU_Environment env, UserTaskManager utm)
  {
    this(MessageFormat.format(env.getString("TASK_MESSAGE_" + n), (Object[])substitutions), ERROR, null, 0, env, utm);
  }

  private static String textOf(Exception e)
  {
    String text = (e.getMessage() == null) ? e.toString() : e.getMessage();
    if (e instanceof SQLException && ((SQLException)e).getSQLState() != null)
      text += " (SQLSTATE " + ((SQLException)e).getSQLState() + ")";
    return text;
  }

  private String getString(String key)
  {
    return (m_env == null) ? DBU_Environment.getDefaultString(key) : m_env.getString(key);
  }

  /** Show the message; returns the id of the button pressed. */
  public int display()
  {
    int[] ids = BUTTON_SETS[m_buttons];
    String[] labels = new String[ids.length];
    for (int i = 0; i < ids.length; i++)
      labels[i] = getString(BUTTON_KEYS[ids[i]]);
    String title = (m_title != null) ? m_title : getString("MESSAGE_TITLE_" + m_kind);
    try
    {
      int pressed = new TaskMessage(m_utm, m_text, title, m_kind, labels, labels[0]).invoke();
      return (pressed >= 0 && pressed < ids.length) ? ids[pressed] : ids[0];
    }
    catch (RuntimeException e)
    {
      DBU_Tools.trace("Message not shown: " + m_text, e);
      return ids[ids.length - 1];
    }
  }
}
