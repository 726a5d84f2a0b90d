package com.ibm.as400.opnav.ddns;

/**
 * The Forward Lookup Zones folder of the server node: the forward zones of the configuration, in
 * the order primary, secondary, stub, forward-type. It is the forward folder of a view
 * (UINodeViewZones), filled from the configuration and hung under the server node.
 */
public class UINodeForwardZones extends UINodeViewZones
{
  public UINodeForwardZones(DNSConfiguration config, DNSTreeItemInterface parent)
  {
    super(null, config);
    setParent(parent);
    add(config.getForwardMasterZoneFQDNs());
    add(config.getForwardSlaveZoneFQDNs());
    add(config.getForwardStubZoneFQDNs());
    add(config.getForwardForwardTypeZoneFQDNs());
  }

  private void add(String[] fqdns)
  {
    for (int i = 0; fqdns != null && i < fqdns.length; i++)
      createChild(fqdns[i]);
  }

  public String getName()
  {
    return toString();
  }
}
