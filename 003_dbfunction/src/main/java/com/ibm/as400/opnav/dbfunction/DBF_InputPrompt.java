package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * A small dialog that asks for one value (panel DBUMRI/Input_Prompt): the prompt text, and a
 * combo box that takes a string of the given lengths (stringComboPrompt) or a number between
 * two bounds (numberPrompt).  The dialog's UserTaskManager is made in the constructor, so that
 * callers can add their listeners before it is shown.
 */
public class DBF_InputPrompt extends DBU_UTMDataBean implements TaskActionListener
{
  static final String PANEL = "Input_Prompt";

  private String  m_prompt;
  private String  m_value = "";
  private ValueDescriptor[] m_choices = new ValueDescriptor[0];
  private boolean m_bNumber = false;
  private long    m_min, m_max;
  private int     m_minLength = 0, m_maxLength = 256;
  private boolean m_bCanceled = true;

  /** A prompt owned by the dialog utm. */
  public DBF_InputPrompt(DBU_Environment env, UserTaskManager utm, String title, String prompt) throws Exception
  {
    init(env, title, prompt, new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", PANEL, new DataBean[] { this }, (Locale)null, utm));
  }

  /** A prompt of its own (started from the console). */
  public DBF_InputPrompt(DBU_Environment env, String title, String prompt)
  {
    try
    {
      init(env, title, prompt, new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", PANEL, new DataBean[] { this }, (Locale)null, env.getUserContext()));
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Input prompt not made", e);
    }
  }

  private void init(DBU_Environment env, String title, String prompt, UserTaskManager utm) throws Exception
  {
    setEnvironment(env);
    setUTM(utm);
    m_prompt = prompt;
    utm.setCaptionText(PANEL, title);
    utm.addTaskActionListener(this);
  }

  /** Asks for a string, offering the choices; its length must lie between min and max. */
  public void stringComboPrompt(String initial, ValueDescriptor[] choices, int min, int max)
  {
    m_bNumber = false;
    m_value = (initial == null) ? "" : initial;
    m_choices = (choices == null) ? new ValueDescriptor[0] : choices;
    m_minLength = min;
    m_maxLength = max;
    show();
  }

  /** Asks for a number between min and max.  @return the number, or initial when canceled */
  public long numberPrompt(long initial, long min, long max)
  {
    m_bNumber = true;
    m_value = String.valueOf(initial);
    m_choices = new ValueDescriptor[0];
    m_min = min;
    m_max = max;
    show();
    return m_bCanceled ? initial : Long.parseLong(m_value);
  }

  private void show()
  {
    m_bCanceled = true;
    try
    {
      m_utm.initializeDataBeans();
      m_utm.invoke();
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Input prompt not shown", e);
    }
  }

  /** The value typed or chosen, as shown: a chosen choice's name stands for its title. */
  public String getStringComboValue()
  {
    for (int i = 0; i < m_choices.length; i++)
      if (m_choices[i].getName().equals(m_value))
        return m_choices[i].getTitle();
    return m_value;
  }

  public boolean userCanceled()
  {
    return m_bCanceled;
  }

  /** OK saves the value before COMPLETE reaches the caller's commit listener, which reads userCanceled(). */
  public void save()
  {
    m_bCanceled = false;
  }

  public void actionPerformed(TaskActionEvent e)
  {
    if (e.getActionCommand().equals("COMPLETE"))
      m_bCanceled = false;
  }

  // Elements: PROMPT_TEXT (read-only), INPUT_VALUE (with its choices)

  public String getPromptText()
  {
    return m_prompt;
  }

  public String getInputValue()
  {
    return m_value;
  }

  public void setInputValue(String s)
  {
    m_value = (s == null) ? "" : s.trim();
  }

  public ValueDescriptor[] getInputValueList()
  {
    return m_choices;
  }

  public void verifyChanges() throws IllegalUserDataException
  {
    if (m_bNumber)
    {
      long n;
      try
      {
        n = Long.parseLong(m_value.replace(",", ""));
      }
      catch (NumberFormatException e)
      {
        n = m_min - 1;
      }
      if (n < m_min || n > m_max || m_min > m_max)
        throw new IllegalUserDataException(MessageFormat.format(m_env.getString("VALUE_OUTSIDE_OF_RANGE"),
            new Object[] { m_value, String.valueOf(m_min), String.valueOf(m_max) }));
      m_value = String.valueOf(n);
    }
    else if (m_value.length() > m_maxLength)
      throw new IllegalUserDataException(MessageFormat.format(m_env.getString("NAMING_NAME_TOO_LONG"), new Object[] { m_value }));
    else if (m_value.length() < m_minLength)
      throw new IllegalUserDataException(MessageFormat.format(m_env.getString("VALUE_OUTSIDE_OF_RANGE"),
          new Object[] { m_value, String.valueOf(m_minLength), String.valueOf(m_maxLength) }));
  }
}
