package com.ibm.as400.opnav.tcpipservers;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.DataFormatter;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

/**
 * A small dialog (INPUTDIALOG) asking for one value (INPUT). On OK the value is handed to each
 * formatter of setVerifyChanges, which rejects it by throwing IllegalUserDataException; the
 * dialog then stays open.
 */
public class UIPopUpDialogBean implements DataBean
{
  private DataFormatter[] m_formatters = new DataFormatter[0];
  private String m_strInput = "";
  private boolean m_bSaved = false;

  public UIPopUpDialogBean()
  {
  }

  public void setVerifyChanges(DataFormatter[] formatters)
  {
    m_formatters = formatters == null ? new DataFormatter[0] : formatters;
  }

  /** Shows the dialog with the initial value; true when OK was pressed. */
  public boolean launch(String initial, String title, UserTaskManager owner)
  {
    m_strInput = initial == null ? "" : initial;
    m_bSaved = false;
    try
    {
      UserTaskManager utm = new UserTaskManager("com.ibm.as400.opnav.tcpipservers.TCPIPSERVERS", "INPUTDIALOG",
                                                new DataBean[] { this }, null, owner);
      utm.setCaptionText("INPUTDIALOG", title);
      utm.initializeDataBeans();
      utm.invoke();
    }
    catch (TaskManagerException e)
    {
      e.printStackTrace();
    }
    return m_bSaved;
  }

  public boolean getSaveStatus()
  {
    return m_bSaved;
  }

  public String getInput()
  {
    return m_strInput;
  }

  public void setInput(String input)
  {
    m_strInput = input == null ? "" : input.trim();
  }

  public void load()
  {
  }

  public void verifyChanges() throws IllegalUserDataException
  {
    for (int i = 0; i < m_formatters.length; i++)
    {
      try
      {
        m_formatters[i].parse(m_strInput);
      }
      catch (IllegalUserDataException e)
      {
        if (e.getFailingElement() == null)
          e.setFailingElement("INPUTDIALOG");
        throw e;
      }
    }
  }

  public void save()
  {
    m_bSaved = true;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }
}
