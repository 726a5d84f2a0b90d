package com.ibm.as400.opnav.ddns;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.ActionsManager;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.TaskDescriptor;
import com.ibm.as400.util.api.MRILoader;
import com.ibm.ccp.ICciBindable;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;

import java.awt.Frame;
import java.util.Vector;

/**
 * Actions of the DNS server object of a system (<system>/TYP.DNS:<instance>):
 *   1 configure: opens the DNS window of the instance, its configuration read from the server.
 * With a UI script the window plays it and closes at its end; else it stays open until the user
 * closes it.
 */
public class DDNSActionsManager implements ActionsManager, ICciBindable
{
  public static final int CONFIGURE = 1;

  private ICciContext m_context = null;
  private ObjectName m_object = null;

  public void setContext(ICciContext context) { m_context = context; }
  public void unsetContext() { m_context = null; }
  public void resetContext() { }

  public void initialize(ObjectName[] selected)
  {
    m_object = selected.length > 0 ? selected[0] : null;
  }

  public TaskDescriptor[] queryActions()
  {
    TaskDescriptor d = new TaskDescriptor(CONFIGURE);
    d.setName(MRILoader.getString(MRILoader.DDNSCMN, "IDS_ACTION_CONFIGURE", m_context));
    return new TaskDescriptor[] { d };
  }

  public void actionSelected(int actionID, Frame owner)
  {
    if (actionID != CONFIGURE || m_object == null)
      return;
    try
    {
      UIDNSMainPanel panel = openWindow((AS400) m_object.getSystemObject(), m_object.getDisplayName(), m_context);
      if (System.getProperty("standin.ui.script") != null)
        panel.play();
    }
    catch (ObjectNameException e)
    {
      DDNSUtility.logError(e);
    }
    catch (java.io.IOException e)
    {
      System.out.println("[DNS] configuration not read: " + e.getMessage());
      new TaskMessage((UserTaskManager) m_context.getUIContext().getContextObject(UserTaskManager.class),
                      e.getMessage() != null ? e.getMessage() : e.toString(),
                      MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_ERROR_MESSAGE", m_context),
                      1, null, null).invoke();
    }
  }

  /** Reads the instance's configuration from the server and opens its DNS window; read errors are shown. */
  public static UIDNSMainPanel openWindow(AS400 system, String instance, ICciContext context) throws java.io.IOException
  {
    DNSConfiguration config = new DNSConfiguration(new Server400(system, instance), context);
    config.load();
    UIDNSMainPanel panel = new UIDNSMainPanel(config, context);
    panel.open();
    // What could not be read is shown in a message box.
    Vector errors = config.getFirstNameServer().getErrorVector();
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < errors.size(); i++)
      text.append(i == 0 ? "" : "\n").append(errors.elementAt(i));
    if (text.length() > 0)
      new TaskMessage(panel.getFrame(), text.toString(), MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_ERROR_MESSAGE", context),
                      1, null, null).invoke();
    return panel;
  }
}
