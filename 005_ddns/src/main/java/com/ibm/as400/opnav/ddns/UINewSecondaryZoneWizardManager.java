/*
 * Adds the master server addresses to the New Zone wizard and makes a slave zone, or a stub zone
 * when the type is one of the two stub types, whose masters option holds those addresses.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.IllegalUserDataException;

/**
 * The New Secondary Zone and New Stub Zone wizard: the zone name and the addresses of its master
 * servers.
 */
public class UINewSecondaryZoneWizardManager extends UINewZoneWizardManager
{
  private String m_strMasters = "";
  private String m_strMasterList;

  public UINewSecondaryZoneWizardManager(UIDNSMainPanel panel, DNSConfiguration config, int type)
  {
    super(panel, config, type);
  }

  private boolean isStub()
  {
    return m_iType == STUB_FORWARD_ZONE || m_iType == STUB_REVERSE_ZONE;
  }

  protected String getWizardID()
  {
    return isStub() ? "WIZARD_NEW_STUB_ZONE" : "WIZARD_NEW_SECONDARY_ZONE";
  }

  public String getMasters() { return m_strMasters; }
  public void setMasters(String s) { m_strMasters = s == null ? "" : s.trim(); }

  public void verifyChanges() throws IllegalUserDataException
  {
    super.verifyChanges();
    // Runs after the inherited name checks. addressList throws on an empty or bad entry, so the
    // formatted list exists only for a verified entry, and makeZone relies on that.
    m_strMasterList = addressList(m_strMasters, "MASTERS");
  }

  protected Zone makeZone()
  {
    Zone zone = new Zone(m_strZoneName, isStub() ? ZoneOptions.STUB : ZoneOptions.SLAVE);
    zone.getOptions().setValue("masters", m_strMasterList);
    return zone;
  }
}
