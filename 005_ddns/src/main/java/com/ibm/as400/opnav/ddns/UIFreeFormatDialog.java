/*
 * Holds a piece of free text for a framework dialog and records whether that dialog saved it.
 * launch resets both fields and runs the dialog with this object as its only data bean, so the
 * framework reads and writes the text through getSortList and setSortList. getSaveStatus reports
 * true only after save ran during the latest launch.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

/**
 * A dialog (FREEFORMATDIALOG) for an option written as free text (a sort list, a zone's database
 * text): the text (SORT_LIST), taken as it is on OK.
 */
public class UIFreeFormatDialog implements DataBean
{
  private String m_strText = "";
  private boolean m_bSaved = false;

  public UIFreeFormatDialog()
  {
  }

  public void launch(String text, String title, UserTaskManager owner)
  {
    // A null text becomes empty, so getSortList never returns null.
    m_strText = text == null ? "" : text;
    // Reset so that a launch that ends without save does not report an earlier launch's save.
    m_bSaved = false;
    try
    {
      UserTaskManager utm = new UserTaskManager("com.ibm.as400.opnav.ddns.DDNSHOST", "FREEFORMATDIALOG",
                                                new DataBean[] { this }, null, owner);
      utm.setCaptionText("FREEFORMATDIALOG", title);
      utm.initializeDataBeans();
      utm.invoke();
    }
    catch (TaskManagerException e)
    {
      // The failure is only logged; the text stays as given and getSaveStatus stays false.
      DDNSUtility.logError(e);
    }
  }

  public boolean getSaveStatus()
  {
    return m_bSaved;
  }

  public String getSortList()
  {
    return m_strText;
  }

  public void setSortList(String text)
  {
    m_strText = text == null ? "" : text;
  }

  public void load()
  {
  }

  public void verifyChanges()
  {
  }

  public void save()
  {
    // Only the flag is set here, because the text already arrived through setSortList.
    m_bSaved = true;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }
}
