package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;

import java.text.MessageFormat;
import java.util.Vector;

/**
*
* This class represents a primary zone which is located in the Forward Zone branch
* of the Domain Name System configuration hierarchy.
*
*/

public class UINodeForwardPrimaryZone extends UINodePrimaryZone implements Comparable
{

  /**
  * Creates an instance of this class.
  *
  * @param config the Configuration for the DNS Server
  * @param szName the name of the primary zone file, with out the extension
  * @param parent the parent of this item
  */
  //*****************************************************************
  public UINodeForwardPrimaryZone ( DNSConfiguration config,
                                    String szName,
                                    DNSTreeItemInterface parent)
  //*****************************************************************
  {
    super(config, szName, parent);
  }

  /**
   * Return the list of actions which are valid for this item, depending on
   * whether zone changes are locked out, the zone is disabled and the server is up.
   *
   * @return array of supported action ids
   */
   //*****************************************************************
 public int[] queryActionsSupported()
   //*****************************************************************
  {
    // Lists with 14 and 15 are returned when serverIsUp is true, and lists with 13 when it is
    // false, as in the other nodes. Enabled zones offer 20, disabled zones offer 24 and 21.
    int [] enabledOnline  = {0, 13, 7, 8, 11, 10, 12, 4, 20, 16, 17};
    int [] enabledOffline = {0, 14, 15, 7, 8, 11, 10, 12, 4, 20, 16, 17};
    int [] disabledOnline  = {0, 13, 7, 8, 11, 10, 12, 4, 24, 21, 16, 17};
    int [] disabledOffline = {0, 14, 15, 7, 8, 11, 10, 12, 4, 24, 21, 16, 17};
    // Locked lists keep only 0, 17, the server ids, and 20 or 21 by enabled state.
    int [] lockedEnabledOnline =  {0, 13, 20,17} ;
    int [] lockedEnabledOffline =  {0, 14 , 15, 20, 17};
    int [] lockedDisabledOnline =  {0, 13, 21,17} ;
    int [] lockedDisabledOffline =  {0, 14 , 15, 21, 17};

    Zone currentZone = this.getZone();
    boolean lockedZoneChanges = lockoutZoneChanges();
    boolean isServerRunning = m_Configuration.serverIsUp();

    // The lockout is checked first, so a locked zone never gets the editing actions, whatever its
    // enabled state.
    if (lockedZoneChanges)
    {
      if (!currentZone.isDisabled())
        return (isServerRunning) ? lockedEnabledOffline:lockedEnabledOnline;
      else
        return (isServerRunning) ? lockedDisabledOffline:lockedDisabledOnline;
    }
    else
    {
      if (!currentZone.isDisabled())
      {
        return (isServerRunning) ? enabledOffline:enabledOnline;
      }
      else
      {
        return (isServerRunning) ? disabledOffline:disabledOnline;
      }
    }
  }


  /**
   * Returns true if zone has been dynamic, is NOT a virgin zone,
   * and the server has been running.
   */
   //*****************************************************************
  public boolean lockoutZoneChanges()
  //*****************************************************************
  {
    boolean retVal = false;

    Zone currentZone = this.getZone();

    // The lockout needs all three: the zone has been dynamic, is not a virgin zone, and the server
    // has run before.
    if((currentZone.hasBeenDynamic())&&(!currentZone.isVirgin()))
    {
      if (m_Configuration.hasServerBeenRunning()) //have run the server in past
        retVal = true;
    }

    return retVal;
  }

  /**
   * Creates one or more reverse lookup zones.
   *
   * @param szZoneNames a string array containing names of zones to be created.
   * @param panel the main panel in which the action is occurring
   */
   //*****************************************************************
   public void createNewReverseZones(String[] szZoneNames, UIDNSMainPanel panel)
   //*****************************************************************
   {
      // Names are created in array order, and each one is added to the panel as soon as it exists.
      // An empty array does nothing.
      for (int nIndex=0; nIndex<szZoneNames.length; nIndex++)
      {

        debug(szZoneNames[nIndex]+" was created");
        DNSTreeItemInterface newChildReverseZone = getReverseZonesContainer().createChild(szZoneNames[nIndex]);
        panel.addReverseLookupZone(newChildReverseZone);
      }
   }

  /* (non-Javadoc)
   * @see com.ibm.as400.opnav.ddns.UINodePrimaryZone#getReverseZonesContainer()
   */
   //*****************************************************************
  public DNSTreeItemInterface getReverseZonesContainer()
  //*****************************************************************
  {
    // Relies on the tree shape: this zone sits under the forward zones container, which sits under
    // the server node that holds the reverse zones container.
    return getParent().getParent().getChild(UINodeDNSConfiguration.REVERSEZONES);
  }

  //****************************************************************
  public String getStatusBarText()
  //****************************************************************
  {
    Zone zone = getZone();
    // Host type counts fill the placeholders of the localized status message.
    Object[] msgParam = getHostTypeCounts(zone);

    MessageFormat mf = new MessageFormat(new String(
      MRILoader.getString(MRILoader.DDNSCMN, "IDS_PRIMARYZONE_STATUS", m_Configuration.getContext())));
    String statusBarText = mf.format(msgParam);

    // A leading space is added to the status text.
    statusBarText = " " + statusBarText;

    return statusBarText;
  }

  /**
   * Return a vector which contains the resource record information needed to
   * populate the table.
   *
   * @param none
   *
   * @return Vector containing the info needed to populate the table.
   */
  //*******************************************************************
  public Vector getRecordsTableVector()
	{
		return super.getRecordsTableVector();
	}

  private static void debug(String s) {DDNSUtility.debug("UINodeForwardPrimaryZone: "+s);}

}
