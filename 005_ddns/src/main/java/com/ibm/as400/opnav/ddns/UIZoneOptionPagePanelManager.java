package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;

/**
 * The options page of a primary zone's property sheet: the options of the zone statement
 * (allow-update, allow-transfer, notify, also-notify, check-names, database ...). The option
 * pages' editors reach it as the sheet's data object 0.
 */
public class UIZoneOptionPagePanelManager extends UIOptionsSheet
{
  private Zone m_zone;
  private DNSConfiguration m_Configuration;

  public UIZoneOptionPagePanelManager(UIDNSMainPanel panel, Zone zone, DNSConfiguration config)
  {
    super(panel.getFrame(), zone.getOptions(), "PROPERTIES_ZONE");
    m_zone = zone;
    m_Configuration = config;
  }

  protected String getTitle()
  {
    return MRILoader.getString(MRILoader.DDNSCMN, "IDS_PRIMARYZONE", m_Configuration.getContext()) + " " + m_zone.getFQDN();
  }
}
