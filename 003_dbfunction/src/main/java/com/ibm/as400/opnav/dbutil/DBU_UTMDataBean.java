package com.ibm.as400.opnav.dbutil;

import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Base of the data beans of the database dialogs: the dialog's UserTaskManager and the task's
 * environment, set by the dialog before the beans are loaded.  Subclasses load and save their
 * own properties; this base has none.
 */
public class DBU_UTMDataBean implements DataBean
{
  protected DBU_Environment m_env;
  public UserTaskManager m_utm;

  public DBU_UTMDataBean()
  {
  }

  public void setUTM(UserTaskManager utm)
  {
    m_utm = utm;
  }

  public UserTaskManager getUTM()
  {
    return m_utm;
  }

  public void setEnvironment(DBU_Environment env)
  {
    m_env = env;
  }

  public DBU_Environment getEnvironment()
  {
    return m_env;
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
