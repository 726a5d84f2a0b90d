package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;

/**
 * The options page of a primary zone's property sheet: the options of the zone statement
 * (allow-update, allow-transfer, notify, also-notify, check-names, database ...). The option
 * pages' editors reach it as the sheet's data object 0 (the other zones' sheets extend it).
 */
public class UIZoneOptionPagePanelManager extends UIOptionsSheet
{
  protected Zone m_zone;
  protected DNSConfiguration m_Configuration;

  public UIZoneOptionPagePanelManager(UIDNSMainPanel panel, Zone zone, DNSConfiguration config)
  {
    this(panel, zone, config, "PROPERTIES_ZONE");
  }

  UIZoneOptionPagePanelManager(UIDNSMainPanel panel, Zone zone, DNSConfiguration config, String strPanel)
  {
    super(panel.getFrame(), zone.getOptions(), strPanel);
    m_zone = zone;
    m_Configuration = config;
  }

  protected String getTitle()
  {
    return MRILoader.getString(MRILoader.DDNSCMN, "IDS_PRIMARYZONE", m_Configuration.getContext()) + " " + m_zone.getFQDN();
  }
}
