package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;

/**
 * The property sheet of a secondary, stub or forward zone: the options of its zone statement
 * (masters, forwarders, allow-query, ...); its option pages' editors take it as a zone's options page.
 */
public class UISecondaryZonePropertySheetBean extends UIZoneOptionPagePanelManager
{
  public UISecondaryZonePropertySheetBean(UIDNSMainPanel panel, Zone zone, DNSConfiguration config)
  {
    super(panel, zone, config, "PROPERTIES_SECONDARY_ZONE");
  }

  protected String getTitle()
  {
    String type = m_zone.getOptions().getType();
    String key = ZoneOptions.STUB.equalsIgnoreCase(type) ? "IDS_STUB" : ZoneOptions.FORWARD.equalsIgnoreCase(type) ? "IDS_FORWARD" : "IDS_SECONDARYZONE";
    return MRILoader.getString(MRILoader.DDNSCMN, key, m_Configuration.getContext()) + " " + m_zone.getFQDN();
  }
}
