package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;

/**
 * The property sheet of a secondary, stub or forward zone: the options of its zone statement
 * (masters, forwarders, allow-query, ...).
 */
public class UISecondaryZonePropertySheetBean extends UIOptionsSheet
{
  private Zone m_zone;
  private DNSConfiguration m_Configuration;

  public UISecondaryZonePropertySheetBean(UIDNSMainPanel panel, Zone zone, DNSConfiguration config)
  {
    super(panel.getFrame(), zone.getOptions(), "PROPERTIES_SECONDARY_ZONE");
    m_zone = zone;
    m_Configuration = config;
  }

  protected String getTitle()
  {
    return MRILoader.getString(MRILoader.DDNSCMN, "IDS_SECONDARYZONE", m_Configuration.getContext()) + " " + m_zone.getFQDN();
  }
}
