/*
 * A table row object for one resource owner of a zone. Its static helpers build the row any node
 * uses for an owner: the name relative to the node, the data of its non-SOA records, and a type
 * label. The instance, made by the node on selection, opens the owner's property sheet or deletes
 * the owner, then refreshes the node's row.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.TaskMessage;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * A resource owner of a zone (host, alias, mail exchanger, service ...) shown as a row of the
 * table of its zone or child zone.
 */
public class UINodeRROwner implements UIDNSBeanInterface
{
  private DNSConfiguration m_Configuration;
  private RROwner m_owner;
  /**
   * The owner's name relative to the listing node, shown in toString and in the delete prompt.
   */
  private String m_strRelName;
  private Zone m_zone;
  private DNSTreeItemInterface m_Parent;

  public UINodeRROwner(DNSConfiguration config, RROwner owner, String relName, Zone zone, DNSTreeItemInterface parent)
  {
    m_Configuration = config;
    m_owner = owner;
    m_strRelName = relName;
    m_zone = zone;
    m_Parent = parent;
  }

  public RROwner getRROwner()
  {
    return m_owner;
  }

  public String getName()
  {
    return m_strRelName;
  }

  public String toString()
  {
    return getTypeLabel(m_owner, m_Configuration.getContext()) + " " + m_strRelName;
  }

  /** The owner's name relative to the node it is listed under ("@" for the node's own name). */
  public static String getOwnerRelDNAME(DNSTreeItemInterface parent, RROwner owner)
  {
    return DDNSUtility.stripFQDNFrom(parent.getFQDN(), new String(owner.m_acFQDN));
  }

  /** The type label of the owner: host, alias, mail exchanger, service, else its first record type. */
  static String getTypeLabel(RROwner owner, ICciContext ctx)
  {
    // The first match wins in this order, so an owner with both A and CNAME records is labeled a
    // host.
    String key = owner.hasRecordOfType("A") || owner.hasRecordOfType("AAAA") ? "IDS_HOST"
      : owner.hasRecordOfType("CNAME") ? "IDS_ALIAS"
      : owner.hasRecordOfType("MX") ? "IDS_MAILADDR"
      : owner.hasRecordOfType("SRV") ? "IDS_SERVICE" : null;
    if (key != null)
      return MRILoader.getString(MRILoader.DDNSCMN, key, ctx);
    // With no known kind, an owner with no records gets an empty label; otherwise it gets the type
    // of its first record, for example TXT.
    if (owner.m_aacRRContents.length == 0)
      return "";
    RRParser parser = new RRParser(ctx);
    parser.parse(new String(owner.m_acFQDN), owner.m_aacRRContents[0]);
    return parser.getRRType();
  }

  /** The data of the owner's records, separated by blanks. */
  static String getData(RROwner owner, ICciContext ctx)
  {
    StringBuffer b = new StringBuffer();
    RRParser parser = new RRParser(ctx);
    for (int i = 0; i < owner.m_aacRRContents.length; i++)
    {
      parser.parse(new String(owner.m_acFQDN), owner.m_aacRRContents[i]);
      // SOA data is left out; the other records' data is joined with single blanks and no leading
      // blank.
      if (parser.getRRType().equals("SOA"))
        continue;
      if (b.length() > 0)
        b.append(' ');
      b.append(parser.getRDataAsString());
    }
    return b.toString();
  }

  /** The row of an owner: name, data, type label. */
  public static Vector toTableVector(UIDNSBeanInterface parent, RROwner owner)
  {
    // The parent must be both a UIDNSItem and a DNSTreeItemInterface; the casts throw otherwise.
    DNSConfiguration config = ((UIDNSItem) parent).m_Configuration;
    ICciContext ctx = config.getContext();
    UIZoneTableEntry v = new UIZoneTableEntry(3);
    // Owners with a CNAME record get one icon, and all others get a second icon.
    String icon = owner.hasRecordOfType("CNAME") ? "com/ibm/as400/opnav/ddns/image/www.gif" : "com/ibm/as400/opnav/ddns/image/dns5000.gif";
    v.addElement(new UIZoneTableCol(icon, getOwnerRelDNAME((DNSTreeItemInterface) parent, owner)));
    v.addElement(getData(owner, ctx));
    v.addElement(getTypeLabel(owner, ctx));
    return v;
  }

  public int[] queryActionsSupported()
  {
    return new int[] { UIActionHandler.PROPERTIES, UIActionHandler.DELETE };
  }

  public int getDefaultAction()
  {
    return UIActionHandler.PROPERTIES;
  }

  /** 0 the owner's property sheet, 16 delete the owner. */
  public boolean handleAction(int actionId, UIDNSMainPanel panel)
  {
    if (actionId == UIActionHandler.PROPERTIES)
    {
      UIResourceOwnerPropertySheetBean sheet = new UIResourceOwnerPropertySheetBean(panel.getFrame(), m_zone, m_owner, new Vector(), m_Configuration);
      if (sheet.launchPropertySheet() != 0)
        return false;
      // The sheet's owner replaces this one; then the zone is flagged as changed and the parent's
      // row is redrawn.
      m_owner = sheet.getRROwner();
      m_zone.setModifiedSOA(true);
      panel.refreshTreeAndTableItems(m_Parent.toTableVector());
      return true;
    }
    if (actionId == UIActionHandler.DELETE)
    {
      String[] opts = { MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_YES", m_Configuration.getContext()),
                        MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_NO", m_Configuration.getContext()) };
      TaskMessage tm = new TaskMessage(panel.getFrame(),
        MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_DELETE_CONFIRMWITHSUB", m_Configuration.getContext()), new Object[] { m_strRelName }),
        MRILoader.getString(MRILoader.DDNSCMN, "IDS_TITLE_DIALOG_CONFIRMDELETE", m_Configuration.getContext()), 4, opts, opts[1]);
      if (tm.invoke() != 0)
        return false;
      // Reached only after Yes: the owner leaves the zone, the zone is flagged as changed, and the
      // parent's row is redrawn.
      m_zone.removeOwner(m_owner);
      m_zone.setModifiedSOA(true);
      panel.refreshTreeAndTableItems(m_Parent.toTableVector());
      return true;
    }
    // Any other action id is refused with false.
    return false;
  }
}
