/*
 * Base tree node for a primary zone. It reads its Zone from the configuration by name, builds one
 * UINodeChildZone per child-zone owner that getOwnersIn returns for the zone's name, lists those
 * owners as table rows and every record of the zone in a records table, and carries out the zone's
 * actions. Subclasses supply the reverse zones folder. The New reverse zones action, carried out
 * only by UINodeForwardPrimaryZone, writes new reverse zones into the configuration and hands
 * their names to that subclass to show.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.TaskMessage;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * A primary (master) zone of the DNS window's tree. Its children are the child zones delegated in
 * it; its table lists the owners of the zone (hosts, aliases, mail exchangers, child zones ...),
 * and its records table every record of the zone.
 */
public abstract class UINodePrimaryZone extends UIDNSItem implements DNSTreeItemInterface
{
  /** Action id of the New Alias wizard. */
  public static final int NEW_ALIAS = 8;
  /** Action id: new reverse lookup zones for the addresses of the zone's hosts. */
  public static final int NEW_REVERSE_ZONES = 12;

  /**
   * Null when the configuration has no zone of this name; ownersShown, getFQDN, getDescription and
   * getIcon allow for that.
   */
  protected Zone m_zone;
  protected String m_strFQDN;
  /**
   * Holds the child zone nodes, built in the constructor and added to by createChild; getChildren
   * hands out this same Vector.
   */
  private Vector m_vChildZones = new Vector();

  public UINodePrimaryZone(DNSConfiguration config, String fqdn, DNSTreeItemInterface parent)
  {
    m_Configuration = config;
    m_strFQDN = fqdn;
    setParent(parent);
    m_zone = config.getZoneByFQDN(fqdn);
    // Only child-zone owners become tree children; other owners appear only as table rows.
    RROwner[] owners = ownersShown();
    for (int i = 0; i < owners.length; i++)
      if (owners[i].m_byType == RROwner.TYPE_CHILDZONE)
        m_vChildZones.addElement(new UINodeChildZone(config, owners[i], m_zone, this));
  }

  public Zone getZone()
  {
    return m_zone;
  }

  private RROwner[] ownersShown()
  {
    return m_zone == null ? new RROwner[0] : m_zone.getOwnersIn(m_zone.getFQDN());
  }

  /** The reverse lookup zones folder that new reverse zones of this zone go to. */
  public abstract DNSTreeItemInterface getReverseZonesContainer();

  /** How many owners of the zone are hosts, aliases, mail exchangers and services. */
  public Object[] getHostTypeCounts(Zone zone)
  {
    int hosts = 0, aliases = 0, mail = 0, services = 0;
    // Counts over getOwners, every owner of the zone, whereas the table shows only getOwnersIn.
    // One owner can count in several kinds: an owner with A and MX records adds 1 to hosts and 1
    // to mail.
    RROwner[] owners = zone.getOwners();
    for (int i = 0; i < owners.length; i++)
    {
      if (owners[i].hasRecordOfType("A") || owners[i].hasRecordOfType("AAAA"))
        hosts++;
      if (owners[i].hasRecordOfType("CNAME"))
        aliases++;
      if (owners[i].hasRecordOfType("MX"))
        mail++;
      if (owners[i].hasRecordOfType("SRV"))
        services++;
    }
    // The order hosts, aliases, mail, services gives the argument indices {0} to {3} of the status
    // message.
    return new Object[] { Integer.valueOf(hosts), Integer.valueOf(aliases), Integer.valueOf(mail), Integer.valueOf(services) };
  }

  public String getStatusBarText()
  {
    return " " + MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_PRIMARYZONE_STATUS",
      m_Configuration.getContext()), getHostTypeCounts(m_zone));
  }

  public int compareTo(Object o)
  {
    // Sorts siblings by name, ignoring case; the argument must be a DNSTreeItemInterface or the
    // cast throws.
    return getFQDN().compareToIgnoreCase(((DNSTreeItemInterface) o).getFQDN());
  }

  public String getFQDN()
  {
    return m_zone == null ? m_strFQDN : m_zone.getFQDN();
  }

  public String getName()
  {
    return getFQDN();
  }

  public String toString()
  {
    return getDescription() + " " + getFQDN();
  }

  public String getDescription()
  {
    return MRILoader.getString(MRILoader.DDNSCMN, m_zone != null && m_zone.hasBeenDynamic() ? "IDS_DYNAMICPRIMARYZONE" : "IDS_PRIMARYZONE",
      m_Configuration.getContext());
  }

  public String getIcon(boolean expanded)
  {
    return m_zone != null && m_zone.isDisabled() ? "com/ibm/as400/opnav/ddns/image/ds7016.gif"
      : "com/ibm/as400/opnav/ddns/image/ds7015.gif";
  }

  /** The zone's own row: icon and name, then its type. */
  public Vector toTableVector()
  {
    Vector row = new Vector(2);
    row.addElement(new UIZoneTableCol(getIcon(false), getFQDN()));
    row.addElement(getDescription());
    return row;
  }

  //---------------------------------------------------------------- tree
  public int getChildCount()
  {
    return m_vChildZones.size();
  }

  public DNSTreeItemInterface getChild(int i)
  {
    return (DNSTreeItemInterface) m_vChildZones.elementAt(i);
  }

  public Vector getChildren()
  {
    return m_vChildZones;
  }

  /** The child zone node of the owner with this name. */
  public DNSTreeItemInterface createChild(String fqdn)
  {
    // Returns null, with nothing added, when the zone has no owner of that name.
    RROwner owner = m_zone.getOwner(fqdn);
    if (owner == null)
      return null;
    UINodeChildZone child = new UINodeChildZone(m_Configuration, owner, m_zone, this);
    m_vChildZones.addElement(child);
    return child;
  }

  //---------------------------------------------------------------- table
  public String[] getDisplayColumnHeaders()
  {
    return new String[] {
      MRILoader.getString(MRILoader.DDNSCMN, "IDS_NAME", m_Configuration.getContext()),
      MRILoader.getString(MRILoader.DDNSCMN, "IDS_DATA", m_Configuration.getContext()),
      MRILoader.getString(MRILoader.DDNSCMN, "IDS_TYPE", m_Configuration.getContext()) };
  }

  public int getItemCount()
  {
    // Counted from the same list as getTableVector and getItem, so row indices agree across them.
    return ownersShown().length;
  }

  /** One row per owner: child zones as their node shows them, the others as UINodeRROwner. */
  public Vector getTableVector()
  {
    Vector v = new Vector();
    RROwner[] owners = ownersShown();
    for (int i = 0; i < owners.length; i++)
      v.addElement(owners[i].m_byType == RROwner.TYPE_CHILDZONE ? UINodeChildZone.toTableVector(this, owners[i])
        : UINodeRROwner.toTableVector(this, owners[i]));
    return v;
  }

  public Vector getRow(int i)
  {
    // Rebuilds the whole table to take one row.
    return (Vector) getTableVector().elementAt(i);
  }

  public UIDNSBeanInterface getItem(int row, UITableManager table)
  {
    RROwner[] owners = ownersShown();
    if (row < 0 || row >= owners.length)
      return null;
    RROwner owner = owners[row];
    // A child-zone owner is matched to its existing node by the name in the node's first column,
    // so properties and actions reach that node. Other owners get a new UINodeRROwner on each
    // call.
    for (int i = 0; i < m_vChildZones.size(); i++)
    {
      UINodeChildZone child = (UINodeChildZone) m_vChildZones.elementAt(i);
      if (child.toTableVector().elementAt(0).toString().equals(UINodeRROwner.getOwnerRelDNAME(this, owner))
          && owner.m_byType == RROwner.TYPE_CHILDZONE)
        return child;
    }
    return new UINodeRROwner(m_Configuration, owner, UINodeRROwner.getOwnerRelDNAME(this, owner), m_zone, this);
  }

  /** Every record of the zone: owner, type, data and time to live. */
  public Vector getRecordsTableVector()
  {
    Vector v = new Vector();
    // Unlike the owner table, this takes every owner of the zone and gives one row per record.
    RROwner[] owners = m_zone.getOwners();
    RRParser parser = new RRParser(m_zone.getFQDN(), m_Configuration.getContext());
    for (int i = 0; i < owners.length; i++)
      for (int j = 0; j < owners[i].m_aacRRContents.length; j++)
      {
        parser.parse(owners[i].getFQDN(), owners[i].m_aacRRContents[j]);
        UIZoneTableEntry entry = new UIZoneTableEntry(4);
        // The owner's name is shown relative to the zone.
        entry.addElement(DDNSUtility.stripFQDNFrom(m_zone.getFQDN(), owners[i].getFQDN()));
        entry.addElement(parser.getRRType());
        entry.addElement(parser.getRDataAsString());
        entry.addElement(parser.getFQCacheTimeInterval());
        v.addElement(entry);
      }
    return v;
  }

  public String getContainerDescription()
  {
    return MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_CONTENTSOF_WITHSUB", m_Configuration.getContext()),
      new Object[] { toString() });
  }

  /**
   * Adds to the configuration a primary reverse zone (c.b.a.in-addr.arpa) for each network of the
   * hosts' IPv4 addresses that has none, with this zone's SOA and NS records and a PTR record per
   * host; gives their names.
   */
  private String[] newReverseZones()
  {
    Vector names = new Vector();
    RROwner[] owners = m_zone.getOwners();
    RRParser parser = new RRParser(m_zone.getFQDN(), m_Configuration.getContext());
    for (int i = 0; i < owners.length; i++)
      for (int j = 0; j < owners[i].m_aacRRContents.length; j++)
      {
        parser.parse(owners[i].getFQDN(), owners[i].m_aacRRContents[j]);
        // Only A records count, so IPv6 hosts get no reverse zone.
        if (!parser.getRRType().equals("A"))
          continue;
        String[] a = parser.getRDataAsString().trim().split("\\.");
        String name = a[2] + "." + a[1] + "." + a[0] + ".in-addr.arpa.";
        Zone reverse = m_Configuration.getZoneByFQDN(name);
        // A zone is made only for a three-part network the configuration lacks; zones that already
        // exist are left untouched.
        if (reverse == null)
        {
          reverse = new Zone(name, ZoneOptions.MASTER);
          RROwner apex = m_zone.getOwner(m_zone.getFQDN());
          // The new zone copies the SOA and NS records of this zone's own name; with no such
          // owner, it starts without them.
          for (int k = 0; apex != null && k < apex.m_aacRRContents.length; k++)
          {
            parser.parse(m_zone.getFQDN(), apex.m_aacRRContents[k]);
            if (parser.getRRType().equals("SOA") || parser.getRRType().equals("NS"))
              store(reverse, name, new String(apex.m_aacRRContents[k]));
          }
          // The zone is appended before its PTR records are stored, and the same Zone object then
          // receives them.
          m_Configuration.appendZone(reverse);
          names.addElement(name);
        }
        // names holds only zones made in this call, so PTR records go only into those. A later
        // host of the same network reuses the zone that the lookup now finds.
        if (names.contains(name))
          store(reverse, a[3] + "." + name, "IN PTR " + owners[i].getFQDN());
      }
    String[] result = new String[names.size()];
    names.copyInto(result);
    return result;
  }

  private void store(Zone zone, String owner, String record)
  {
    RRParser parser = new RRParser(zone.getFQDN(), m_Configuration.getContext());
    try
    {
      parser.parse(owner, record.toCharArray(), true);
      zone.storeRR(parser);
    }
    catch (InvalidFileEntryException e)
    {
      // A record that does not parse is logged and skipped; the remaining records still go in.
      DDNSUtility.logError(e);
    }
  }

  //---------------------------------------------------------------- actions
  public int[] queryActionsSupported()
  {
    int server = m_Configuration.serverIsUp() ? UIActionHandler.STOP_SERVER : UIActionHandler.START_SERVER;
    // Enable or disable is offered by the zone's current state, and start or stop by the server's.
    return new int[] { UIActionHandler.PROPERTIES, server, NEW_ALIAS, NEW_REVERSE_ZONES,
                       m_zone.isDisabled() ? UIActionHandler.ENABLE_ZONE : UIActionHandler.DISABLE_ZONE, UIActionHandler.DELETE, UIActionHandler.EXPLORE };
  }

  public int getDefaultAction()
  {
    return UIActionHandler.EXPLORE;
  }

  public ActionDescriptor showContextMenu(UIDNSMainPanel panel, boolean wantImages)
  {
    UIContextMenu menu = new UIContextMenu();
    // Explore is the default entry, matching getDefaultAction.
    ActionDescriptor a = menu.add(panel.handler.getExploreAction());
    a.setDefault(true);
    menu.addSeparator();
    menu.add(panel.handler.getAction(NEW_ALIAS));
    menu.add(panel.handler.getAction(NEW_REVERSE_ZONES));
    menu.addSeparator();
    menu.add(m_zone.isDisabled() ? panel.handler.getEnableZoneAction() : panel.handler.getDisableZoneAction());
    menu.add(panel.handler.getDeleteAction());
    menu.addSeparator();
    menu.add(panel.handler.getPropertiesAction());
    if (!wantImages)
    {
      Vector v = menu.getActions();
      for (int i = 0; i < v.size(); i++)
        ((ActionDescriptor) v.elementAt(i)).setImageSrc(null);
    }
    return menu.show();
  }

  public boolean handleAction(int actionId, UIDNSMainPanel panel)
  {
    switch (actionId)
    {
    case UIActionHandler.PROPERTIES:
      // A non-zero return leaves without a refresh and reports false; the same holds for the New
      // Alias wizard below.
      if (new UIZoneOptionPagePanelManager(panel, m_zone, m_Configuration).launchPropertySheet() != 0)
        return false;
      panel.refreshTreeAndTableItems(toTableVector());
      return true;
    case NEW_ALIAS:
      if (new UINewAliasWizardManager(panel, m_zone).launchWizard() != 0)
        return false;
      panel.refreshTreeAndTableItems(toTableVector());
      return true;
    case UIActionHandler.DELETE:
      String[] opts = { MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_YES", m_Configuration.getContext()),
                        MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_NO", m_Configuration.getContext()) };
      TaskMessage tm = new TaskMessage(panel.getFrame(),
        MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_DELETE_CONFIRMWITHSUB", m_Configuration.getContext()), new Object[] { toString() }),
        MRILoader.getString(MRILoader.DDNSCMN, "IDS_TITLE_DIALOG_CONFIRMDELETE", m_Configuration.getContext()), 4, opts, opts[1]);
      // Only the first option, Yes, goes on. The zone then leaves the configuration, its parent's
      // children, and the visible tree and table, in that order.
      if (tm.invoke() != 0)
        return false;
      m_Configuration.removeZone(m_zone.getFQDN());
      m_Parent.removeChild(this);
      panel.removeChildFromTreeAndTable(this);
      return true;
    case NEW_REVERSE_ZONES:
      // Offered to every primary zone, but carried out only by a forward primary zone whose parent
      // has a parent. It also returns false when no new reverse zone was made.
      if (!(this instanceof UINodeForwardPrimaryZone) || getParent().getParent() == null)
        return false;
      String[] names = newReverseZones();
      if (names.length == 0)
        return false;
      ((UINodeForwardPrimaryZone) this).createNewReverseZones(names, panel);
      panel.refreshTreeAndTableItems(toTableVector());
      return true;
    case UIActionHandler.DISABLE_ZONE:
      // Sets the zone's disabled flag; the refreshed row then shows the disabled icon.
      m_zone.isDisabled(true);
      panel.refreshTreeAndTableItems(toTableVector());
      return true;
    case UIActionHandler.ENABLE_ZONE:
      m_zone.isDisabled(false);
      panel.refreshTreeAndTableItems(toTableVector());
      return true;
    default:
      return false;
    }
  }
}
