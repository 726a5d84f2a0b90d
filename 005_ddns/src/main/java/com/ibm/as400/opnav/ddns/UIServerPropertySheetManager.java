package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * The property sheet of a name server (or of a view): its options (forwarders, listen-on,
 * notify, check-names, transfer-format, sort list, times ...). The option pages' editors reach
 * it as the sheet's data object 0. The button RNDC opens the remote name servers page.
 */
public class UIServerPropertySheetManager extends UIOptionsSheet
{
  private NameServerObject m_nameServer;
  private DNSConfiguration m_Configuration;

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
    if ("PROPERTIES_SERVER.RNDC".equalsIgnoreCase(event.getActionCommand()))
      new UIServerRNDCManager(getUserTaskManager(), m_Configuration).launch();
    else
      super.actionPerformed(event);
  }

  public NameServerObject getNameServer()
  {
    return m_nameServer;
  }
}
