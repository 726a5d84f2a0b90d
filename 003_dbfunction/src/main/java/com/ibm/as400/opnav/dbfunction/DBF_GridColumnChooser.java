package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Picks which of a grid's columns are shown, in order (panel DBUMRI/Column_Chooser): the list
 * COLUMNS offers all columns, the selected ones are shown.  show() returns the chosen columns,
 * or null when the user cancels.
 */
public class DBF_GridColumnChooser extends DBU_UTMDataBean implements TaskActionListener
{
  static final String PANEL = "Column_Chooser";

  private UserTaskManager m_invoker;
  private ColumnDescriptor[] m_all;
  private int[] m_selection;
  private boolean m_bNeedOne;
  private String m_title;
  private String m_availableCaption, m_selectedCaption;
  private boolean m_bOK = false;

  /** @param bNeedOne at least one column must stay selected */
  public DBF_GridColumnChooser(DBU_Environment env, UserTaskManager invoker, ColumnDescriptor[] all, ColumnDescriptor[] selected, boolean bNeedOne)
  {
    setEnvironment(env);
    m_invoker = invoker;
    m_all = all;
    m_bNeedOne = bNeedOne;
    int n = 0;
    int[] s = new int[all.length];
    for (int i = 0; selected != null && i < selected.length; i++)
      for (int c = 0; c < all.length; c++)
        if (all[c].getName().equals(selected[i].getName()))
          s[n++] = c;
    m_selection = new int[n];
    System.arraycopy(s, 0, m_selection, 0, n);
    m_title = MessageFormat.format(env.getString("PANEL_TITLE_SELECT_COLUMNS"), new Object[] { env.getSystemAndDatabaseNameForTitle() });
  }

  public void setPanelTitle(String s)
  {
    m_title = s;
  }

  public void setListCaptions(String available, String selected)
  {
    m_availableCaption = available;
    m_selectedCaption = selected;
  }

  public ColumnDescriptor[] show()
  {
    try
    {
      UserTaskManager utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", PANEL, new DataBean[] { this }, (Locale)null, m_invoker);
      setUTM(utm);
      utm.setCaptionText(PANEL, m_title);
      if (m_availableCaption != null)
        utm.setCaptionText("COLUMNS", m_availableCaption + " / " + m_selectedCaption);
      utm.addCommitListener(this);
      utm.initializeDataBeans();
      utm.invoke();
    }
    catch (Exception e)
    {
      new DBU_TaskMessage(e, m_env, m_invoker).display();
      return null;
    }
    if (!m_bOK)
      return null;
    ColumnDescriptor[] chosen = new ColumnDescriptor[m_selection.length];
    for (int i = 0; i < chosen.length; i++)
      chosen[i] = m_all[m_selection[i]];
    return chosen;
  }

  public void actionPerformed(TaskActionEvent e)
  {
    if (e.getActionCommand().equals("COMPLETE"))
      m_bOK = true;
  }

  public void verifyChanges() throws IllegalUserDataException
  {
    if (m_bNeedOne && m_selection.length == 0)
      throw new IllegalUserDataException(m_env.getString("SELECT_AT_LEAST_ONE_COLUMN"));
  }

  // Element COLUMNS

  public ValueDescriptor[] getColumnsList()
  {
    ValueDescriptor[] v = new ValueDescriptor[m_all.length];
    for (int i = 0; i < v.length; i++)
      v[i] = new ValueDescriptor(m_all[i].getName(), m_all[i].getTitle());
    return v;
  }

  public int[] getColumnsSelection()         { return m_selection; }
  public void setColumnsSelection(int[] s)   { m_selection = (s == null) ? new int[0] : s; }
}
