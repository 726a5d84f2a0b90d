package com.ibm.as400.opnav.ddns;

/**
 * A primary zone in a Reverse Lookup Zones folder.
 */
public class UINodeReversePrimaryZone extends UINodePrimaryZone
{
  public UINodeReversePrimaryZone(DNSConfiguration config, String fqdn, DNSTreeItemInterface parent)
  {
    super(config, fqdn, parent);
  }

  /** The folder this zone is in. */
  public DNSTreeItemInterface getReverseZonesContainer()
  {
    return getParent();
  }
}
