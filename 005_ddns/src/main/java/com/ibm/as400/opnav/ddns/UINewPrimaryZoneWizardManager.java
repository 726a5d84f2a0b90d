package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.IllegalUserDataException;

/**
 * The New Primary Zone wizard: the zone name, its name server and the mail address of its
 * administrator. The new zone gets an SOA record and an NS record (and an address record for the
 * name server when it lies in the zone and an address is given).
 */
public class UINewPrimaryZoneWizardManager extends UINewZoneWizardManager
{
  private String m_strNameServer = "";
  private String m_strNameServerAddress = "";
  private String m_strContact = "";

  public UINewPrimaryZoneWizardManager(UIDNSMainPanel panel, DNSConfiguration config, int type)
  {
    super(panel, config, type);
  }

  protected String getWizardID()
  {
    return "WIZARD_NEW_PRIMARY_ZONE";
  }

  public String getNameServer() { return m_strNameServer; }
  public void setNameServer(String s) { m_strNameServer = s == null ? "" : s.trim(); }
  public String getNameServerAddress() { return m_strNameServerAddress; }
  public void setNameServerAddress(String s) { m_strNameServerAddress = s == null ? "" : s.trim(); }
  public String getContact() { return m_strContact; }
  public void setContact(String s) { m_strContact = s == null ? "" : s.trim(); }

  public void verifyChanges() throws IllegalUserDataException
  {
    super.verifyChanges();
    if (!TcpipValidation.IsValidFQTcpipHostName(m_strNameServer))
      fail("IDS_ERROR_INVALID_ALIAS_DOMAIN_NAME", m_strNameServer, "NAME_SERVER");
    if (m_strNameServerAddress.length() > 0 && !TcpipValidation.IsValidTcpipAddr(m_strNameServerAddress))
      fail("IDS_ERROR_INVALID_IPADDRESS", m_strNameServerAddress, "NAME_SERVER_ADDRESS");
    if (m_strContact.length() > 0 && !TcpipValidation.IsValidFQTcpipName(m_strContact.replace('@', '.')))
      fail("IDS_ERROR_INVALID_ALIAS_DOMAIN_NAME", m_strContact, "CONTACT");
  }

  protected Zone makeZone()
  {
    Zone zone = new Zone(m_strZoneName, ZoneOptions.MASTER);
    String origin = zone.getFQDN();
    String ns = absolute(m_strNameServer, origin);
    String contact = m_strContact.length() == 0 ? "hostmaster." + origin
      : m_strContact.indexOf('@') >= 0 ? DDNSUtility.withDot(m_strContact.replace('@', '.')) : absolute(m_strContact, origin);
    store(zone, "@ IN SOA " + ns + " " + contact + " ( 1 10800 3600 604800 86400 )");
    store(zone, "@ IN NS " + ns);
    if (m_strNameServerAddress.length() > 0 && TcpipValidation.isNameInZone(ns, origin))
      store(zone, ns + " IN " + (m_strNameServerAddress.indexOf(':') >= 0 ? "AAAA " : "A ") + m_strNameServerAddress);
    return zone;
  }

  /** A name without a final dot is taken in the zone. */
  private static String absolute(String name, String origin)
  {
    return name.endsWith(".") ? name : name + "." + origin;
  }

  private void store(Zone zone, String line)
  {
    RRParser parser = new RRParser(zone.getFQDN(), m_panel.getContext());
    try
    {
      parser.parse(line, true);
    }
    catch (InvalidFileEntryException e)
    {
      throw new IllegalUserDataException(e.getLocalizedMessage());
    }
    zone.storeRR(parser);
  }
}
