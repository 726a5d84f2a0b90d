/*
 * Builds the Reverse Lookup Zones folder node of a view on top of the forward zones folder from
 * UINodeViewZones. Its name, tree text, description and single table column all come from the
 * localized IDS_REVERSEZONES string, and getName puts the parent in front of it. Children for
 * master zones become UINodeReversePrimaryZone nodes recorded in m_vPrimaryZones, while other zone
 * types go to the superclass. New-zone actions run the reverse variant of each wizard; on success
 * the new zone is added to the configuration, then to the panel's tree, and the table is
 * refreshed.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import java.util.Vector;

/**
 * The Reverse Lookup Zones folder of a view: as the view's forward folder, with reverse primary
 * zones and the reverse zone wizards.
 */
public class UINodeViewReverseZones extends UINodeViewZones
{
  public UINodeViewReverseZones(String viewName, DNSConfiguration config)
  {
    super(viewName, config);
  }

  private String label()
  {
    return MRILoader.getString(MRILoader.DDNSCMN, "IDS_REVERSEZONES", m_Configuration.getContext());
  }

  public String getName()
  {
    return parent + " " + label();
  }

  public String toString()
  {
    return label();
  }

  public String getDescription()
  {
    return label();
  }

  public Vector toTableVector(FileItem aFile)
  {
    Vector tvec = new Vector(1);
    tvec.addElement(new UIZoneTableCol(getMyIcon(false), label()));
    return tvec;
  }

  /** A primary zone gets a reverse primary zone node; the other kinds as in the forward folder. */
  public DNSTreeItemInterface createChild(String zoneFQDN)
  {
    Zone zone = m_Configuration.getZoneByFQDN(zoneFQDN);
    // A zone FQDN not found in the configuration, or a zone whose type is not master, falls
    // through to the superclass's child creation.
    if (zone != null && zone.getOptions().getType().equalsIgnoreCase(ZoneOptions.MASTER))
    {
      DNSTreeItemInterface result = new UINodeReversePrimaryZone(m_Configuration, zoneFQDN, this);
      m_vPrimaryZones.addElement(result);
      return result;
    }
    return super.createChild(zoneFQDN);
  }

  /** 1, 2, 24 and 25 run the reverse zone wizards. */
  public boolean handleAction(int actionID, UIDNSMainPanel panel)
  {
    UINewZoneWizardManager wizard;
    if (actionID == UIActionHandler.NEW_PRIMARY_ZONE)
      wizard = new UINewPrimaryZoneWizardManager(panel, m_Configuration, UINewZoneWizardManager.PRIMARY_REVERSE_ZONE);
    else if (actionID == UIActionHandler.NEW_SECONDARY_ZONE)
      wizard = new UINewSecondaryZoneWizardManager(panel, m_Configuration, UINewZoneWizardManager.SECONDARY_REVERSE_ZONE);
    else if (actionID == UIActionHandler.NEW_STUB_ZONE)
      wizard = new UINewSecondaryZoneWizardManager(panel, m_Configuration, UINewZoneWizardManager.STUB_REVERSE_ZONE);
    else if (actionID == UIActionHandler.NEW_FORWARD_ZONE)
      wizard = new UINewForwardZoneWizardManager(panel, m_Configuration, UINewZoneWizardManager.FORWARD_REVERSE_ZONE);
    else
      return false;
    // A nonzero launchWizard result means no zone was created, so nothing is appended and the
    // action is reported as not handled.
    if (wizard.launchWizard() != 0)
      return false;
    Zone zone = wizard.getNewZoneObject();
    m_Configuration.appendZone(zone);
    panel.addReverseLookupZone(createChild(zone.getFQDN()));
    panel.refreshTreeAndTableItems(toTableVector());
    return true;
  }
}
