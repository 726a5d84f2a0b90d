package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.IllegalUserDataException;

/**
 * The New Forward Zone wizard: the zone name, the addresses that its queries are forwarded to, and
 * whether only those are asked (forward only) or the server asks itself when they give no answer
 * (forward first).
 */
public class UINewForwardZoneWizardManager extends UINewZoneWizardManager
{
  private String m_strForwarders = "";
  private boolean m_bForwardOnly = true;
  private String m_strForwarderList;

  public UINewForwardZoneWizardManager(UIDNSMainPanel panel, DNSConfiguration config, int type)
  {
    super(panel, config, type);
  }

  protected String getWizardID()
  {
    return "WIZARD_NEW_FORWARD_ZONE";
  }

  public String getForwarders() { return m_strForwarders; }
  public void setForwarders(String s) { m_strForwarders = s == null ? "" : s.trim(); }
  public boolean isForwardOnly() { return m_bForwardOnly; }
  public void setForwardOnly(boolean b) { m_bForwardOnly = b; }

  public void verifyChanges() throws IllegalUserDataException
  {
    super.verifyChanges();
    m_strForwarderList = addressList(m_strForwarders, "FORWARDERS");
  }

  protected Zone makeZone()
  {
    Zone zone = new Zone(m_strZoneName, ZoneOptions.FORWARD);
    zone.getOptions().setValue("forward", m_bForwardOnly ? "only" : "first");
    zone.getOptions().setValue("forwarders", m_strForwarderList);
    return zone;
  }
}
