package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.as400.ui.framework.java.DisplayManagerException;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.swing.PanelManager;

import java.awt.event.ActionEvent;
import javax.swing.JTextField;

/**
 * The property sheet of a name server (or of a view): its options (forwarders, listen-on,
 * notify, check-names, transfer-format, sort list, times ...). The option pages' editors reach
 * it as the sheet's data object 0. The button RNDC opens the remote name servers page, the button
 * NEW_CHANNEL the New Channel (logging) wizard. The time page (IDD_BUDDY_NODES_TIME) is a Swing
 * panel whose editor (UIServerOptionsTimeBuddyEventHandler) follows its time field; the value
 * typed in the page's field IDC_BUDDY_NODES_CLEANDB_TIME_EDIT_TIME goes to that field.
 */
public class UIServerPropertySheetManager extends UIOptionsSheet
{
  private NameServerObject m_nameServer;
  private DNSConfiguration m_Configuration;
  private JTextField m_timeField = null;

  public UIServerPropertySheetManager(UIDNSMainPanel panel, NameServerObject nameServer, DNSConfiguration config)
  {
    super(panel.getFrame(), nameServer.getOptionsObject(), "PROPERTIES_SERVER");
    m_nameServer = nameServer;
    m_Configuration = config;
  }

  protected String getTitle()
  {
    return MRILoader.getString(MRILoader.DDNSCMN, "IDS_DNSSERVER", m_Configuration.getContext())
      + (m_Configuration.isView() ? " - " + m_Configuration.getViewName() : "");
  }

  public void actionPerformed(TaskActionEvent event)
  {
    if ("RNDC".equalsIgnoreCase(event.getActionCommand()))
      new UIServerRNDCManager(getUserTaskManager(), m_Configuration).launch();
    else if ("NEW_CHANNEL".equalsIgnoreCase(event.getActionCommand()))
      new UINewChannelWizardManager(m_Configuration).launchWizard();
    else if ("Activated".equalsIgnoreCase(event.getActionCommand()) && "IDD_BUDDY_NODES_TIME".equals(event.getElementName()))
      showTimePage(event.getElementName());
    else
      super.actionPerformed(event);
  }

  private void showTimePage(String page)
  {
    if (m_timeField != null)
      return;
    try
    {
      PanelManager pm = new PanelManager("com.ibm.as400.opnav.ddns.DDNSHOST", page, new DataBean[] { this }, null);
      UIServerOptionsTimeBuddyEventHandler handler = new UIServerOptionsTimeBuddyEventHandler(pm);
      handler.actionPerformed(new ActionEvent(pm, ActionEvent.ACTION_PERFORMED, "Activated"));
      m_timeField = (JTextField) pm.getComponent("IDC_BUDDY_NODES_CLEANDB_TIME_EDIT_TIME");
      m_timeField.setText(getOptionValue());
      getUserTaskManager().addTaskNotifyCompleteListener((TaskNotifyCompleteEvent e) -> m_timeField.setText(e.getValue()),
                                                         page + ".IDC_BUDDY_NODES_CLEANDB_TIME_EDIT_TIME");
    }
    catch (DisplayManagerException e)
    {
      DDNSUtility.logError(e);
    }
  }

  public NameServerObject getNameServer()
  {
    return m_nameServer;
  }
}
