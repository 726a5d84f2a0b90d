/*
 * Drives the New View wizard as its own data bean. The framework calls the setters, then
 * verifyChanges, then save on finish. save builds a View whose options hold the client list
 * formatted by clients(), and launchWizard reports through m_view whether save ran.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

/**
 * The New View wizard: the view's name and the clients it answers (match-clients). On finish the
 * view is added to the configuration.
 */
public class UINewViewWizardManager implements UIDNSWizardManager, DataBean
{
  private DNSConfiguration m_Configuration;
  private UIDNSMainPanel m_panel;
  private UserTaskManager m_WizardManager;
  private String m_strViewName = "";
  private String m_strMatchClients = "any";
  private View m_view = null;

  public UINewViewWizardManager(DNSConfiguration config, UIDNSMainPanel panel)
  {
    m_Configuration = config;
    m_panel = panel;
  }

  public int launchWizard()
  {
    try
    {
      m_WizardManager = new UserTaskManager("com.ibm.as400.opnav.ddns.DDNSHOST", "WIZARD_NEW_VIEW", new DataBean[] { this }, null, m_panel.getFrame());
      m_WizardManager.initializeDataBeans();
      m_WizardManager.invoke();
    }
    catch (TaskManagerException e)
    {
      DDNSUtility.logError(e);
    }
    // Returns 0 only when save built a view, and 2 on cancel or when the wizard failed to start.
    return m_view != null ? 0 : 2;
  }

  public UserTaskManager getWizardManager()
  {
    return m_WizardManager;
  }

  public FileItem[] getUpdatedFileItems()
  {
    return null;
  }

  public String getViewName() { return m_strViewName; }
  public void setViewName(String s) { m_strViewName = s == null ? "" : s.trim(); }
  public String getMatchClients() { return m_strMatchClients; }
  public void setMatchClients(String s) { m_strMatchClients = s == null ? "" : s.trim(); }

  public void load()
  {
  }

  /** The name: letters, digits, "-", "_", ".", not a view's name yet; the clients: an address match list. */
  public void verifyChanges() throws IllegalUserDataException
  {
    String key = null;
    // The pattern needs at least one character, so an empty trimmed name also fails here. The
    // duplicate check runs only for a well-formed name.
    if (!m_strViewName.matches("[A-Za-z0-9_.-]+"))
      key = "IDS_ERROR_INVALID_VIEW_NAME";
    else if (m_Configuration.getView(m_strViewName) != null)
      key = "IDS_ERROR_DUPLICATE_VIEW";
    if (key != null)
    {
      // The message is loaded with the wizard manager as context, so verifyChanges relies on
      // launchWizard having set it.
      IllegalUserDataException e = new IllegalUserDataException(MessageFormat.format(
        MRILoader.getString(MRILoader.DDNSCMN, key, m_WizardManager), new Object[] { m_strViewName }));
      e.setFailingElement("WIZARD_NEW_VIEW.VIEW_NAME");
      throw e;
    }
    try
    {
      // The OptionItem is built only to be discarded: its parse of the formatted list is the
      // check, and its error text goes to the user unchanged.
      new OptionItem("match-clients", clients());
    }
    catch (DNSIllegalArgumentException ex)
    {
      IllegalUserDataException e = new IllegalUserDataException(ex.getMessage());
      e.setFailingElement("WIZARD_NEW_VIEW.MATCH_CLIENTS");
      throw e;
    }
  }

  /** The clients as an address match list: "{ 10.0.0.0/8; any; }". */
  private String clients()
  {
    String clients = m_strMatchClients.replaceAll("[{}]", "").trim();
    if (clients.length() > 0 && !clients.endsWith(";"))
      clients += ";";
    return "{ " + clients + " }";
  }

  public void save()
  {
    m_view = new View(m_strViewName, m_Configuration);
    m_view.getNameServerObject().getOptionsObject().setValue("match-clients", clients());
  }

  public Capabilities getCapabilities()
  {
    return null;
  }
}
