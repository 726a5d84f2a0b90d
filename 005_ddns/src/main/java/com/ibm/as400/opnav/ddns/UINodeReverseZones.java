package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.ActionDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

// This class is the Reverse Lookup Zones tree node.  It is responsible for showing the table of
//zones under the node and maintaining the list of children of it

public class UINodeReverseZones extends UIDNSItem implements DNSTreeItemInterface
{ 
  private Vector m_vPrimaryZones = new Vector();
  private Vector m_vSecondaryZones = new Vector();
  private Vector m_vStubZones = new Vector();
  private Vector m_vForwardTypeZones = new Vector();

  public UINodeReverseZones(DNSConfiguration dns, DNSTreeItemInterface parent)
  {
    m_Configuration = dns;
    setParent(parent);
    
    // The four lists are filled in this order, and getChild, getRow and getItemCount rely on it:
    // primary, secondary, stub, then forward-type zones. A null array from the configuration adds
    // no nodes of that kind.
    String prifqdn[] = m_Configuration.getReverseMasterZoneFQDNs();
    if( prifqdn != null )
    {
      for( int i = 0; i < prifqdn.length; ++i )
      {
        m_vPrimaryZones.addElement( new UINodeReversePrimaryZone(m_Configuration,prifqdn[i],this) );
      }
    }
    String secfqdn[] = m_Configuration.getReverseSlaveZoneFQDNs();
    if( secfqdn != null )
    {
      for( int i = 0; i < secfqdn.length; ++i )
      {
        m_vSecondaryZones.addElement( new UINodeSecondaryZone(m_Configuration,secfqdn[i],this) );
      }  
    }
    String stubfqdn[] = m_Configuration.getReverseStubZoneFQDNs();
    if (stubfqdn != null)
    {
      for( int i = 0; i < stubfqdn.length; ++i )
      {
        m_vStubZones.addElement( new UINodeStubZone(m_Configuration,stubfqdn[i],this) );
      }
    }
    String fwdfqdn[] = m_Configuration.getReverseForwardTypeZoneFQDNs();
    if( fwdfqdn != null)
    {
      for( int i = 0; i < fwdfqdn.length; ++i)
      {
        m_vForwardTypeZones.addElement( new UINodeForwardTypeZone(m_Configuration,fwdfqdn[i],this) );
      }
    }
  }

  //return the number of items shown in the table of this tree node
  public int getItemCount()
  {
    // Each child is one table row, so the row count equals the child count.
    return getChildCount();
  }

  //this method returns the default icon file name for the tree node
  public String getIcon(boolean open)
  {
    return getMyIcon(open);
  }
  //this method returns the default icon file name for the tree node
  protected static String getMyIcon(boolean open)
  {
    if (open)
    return "com/ibm/as400/opnav/ddns/image/folderopen.gif";
    else
    return "com/ibm/as400/opnav/ddns/image/folderclosed.gif";

  }

  //get all tree items under this tree node
  public Vector getChildren()
  {
    // The children come back in the same index order that getChild uses, so their positions match
    // the table rows.
    Vector newVector = new Vector(getChildCount());
    for( int x = 0; x < getChildCount(); ++x )
    {
      newVector.addElement( getChild(x) );
    }
    return newVector;
  }
  //return the number of children under this tree node
  public int getChildCount()
  {
    // This total is the upper bound of the index range accepted by getChild and getRow.
    return m_vPrimaryZones.size() + m_vSecondaryZones.size() + m_vStubZones.size() + m_vForwardTypeZones.size(); 
  }
  //return the child tree node whose name and type are shown in the ith row of the table
  public UIDNSBeanInterface getItem(int i, UITableManager table)
  {
    // The row's name column and type column are used to find the matching child node.
    String name = ((UIZoneTableCol)getRow(i).get(0)).getName();
    String type = (String)getRow(i).get(1);
    // A row with no type column gives no item.
    if( type == null )
      return null;
    Vector zones = null;
    // The type column holds a localized label, so it is compared with the same MRI strings the
    // rows are built from. Plain and dynamic primary labels both map to the primary list.
    if( type.equalsIgnoreCase(MRILoader.getString(MRILoader.DDNSCMN, "IDS_SECONDARYZONE", m_Configuration.getContext())) )
      zones = m_vSecondaryZones;
    else if( type.equalsIgnoreCase(MRILoader.getString(MRILoader.DDNSCMN, "IDS_PRIMARYZONE", m_Configuration.getContext()))
          || type.equalsIgnoreCase(MRILoader.getString(MRILoader.DDNSCMN, "IDS_DYNAMICPRIMARYZONE", m_Configuration.getContext())) )
      zones = m_vPrimaryZones;
    else if( type.equalsIgnoreCase(MRILoader.getString(MRILoader.DDNSCMN, "IDS_STUB", m_Configuration.getContext())) )
      zones = m_vStubZones;
    else if( type.equalsIgnoreCase(MRILoader.getString(MRILoader.DDNSCMN, "IDS_FORWARD", m_Configuration.getContext())) )
      zones = m_vForwardTypeZones;

    // The first zone of that kind whose first row column matches the name, ignoring case, is
    // returned. With no match the result is null.
    for( int x = 0; x < zones.size(); ++x )
    {
      DNSTreeItemInterface item = (DNSTreeItemInterface)zones.elementAt(x);
      if( item.toTableVector().elementAt(0).toString().equalsIgnoreCase(name) )
        return item;
    }
    return null;
  }
  //return the ith element of the child tree nodes under this tree node
  public DNSTreeItemInterface getChild(int i)
  {
     DNSTreeItemInterface ret;
     // The index runs through the four lists in order. For example, with 2 primary, 3 secondary
     // and 1 stub zone, index 4 is secondary element 2 and index 6 is forward element 0. An index
     // outside 0..getChildCount()-1 makes Vector.elementAt throw.
     if( i < m_vPrimaryZones.size() )
        ret = (DNSTreeItemInterface)m_vPrimaryZones.elementAt(i);
     else if( i < m_vPrimaryZones.size() + m_vSecondaryZones.size() )
         ret = (DNSTreeItemInterface)m_vSecondaryZones.elementAt(i-m_vPrimaryZones.size());
     else if( i < m_vPrimaryZones.size() + m_vSecondaryZones.size() + m_vStubZones.size() )
         ret = (DNSTreeItemInterface)m_vStubZones.elementAt(i-(m_vPrimaryZones.size() + m_vSecondaryZones.size()));
     else
        ret = (DNSTreeItemInterface)m_vForwardTypeZones.elementAt(i-(m_vPrimaryZones.size() + m_vSecondaryZones.size() + m_vStubZones.size()));
    return ret;
  }
  //return an array of table headers that corresponding to the column to the be displayed in table
  public String[] getDisplayColumnHeaders()
  {
    String tableHeaders[] = new String[2];
    tableHeaders[0] = MRILoader.getString(MRILoader.DDNSCMN, "IDS_NAME", m_Configuration.getContext());
    tableHeaders[1] = MRILoader.getString(MRILoader.DDNSCMN, "IDS_TYPE", m_Configuration.getContext());

    return tableHeaders;
  }
  //return the ith item in this tree node, each item corresponds to each row of the table.
  //The vector contains UIZoneTableCols or Strings that can be shown in the table
  public Vector getRow(int i)
  {
  	  DNSTreeItemInterface ret = null;
     // The index mapping is the same as in getChild, but an index at or past getChildCount()
     // yields an empty row instead of an exception.
     if( i  < m_vPrimaryZones.size() )
       ret = (DNSTreeItemInterface)m_vPrimaryZones.elementAt(i);
     else if( i < m_vPrimaryZones.size() + m_vSecondaryZones.size() )
       ret = (DNSTreeItemInterface)m_vSecondaryZones.elementAt(i-m_vPrimaryZones.size());
     else if( i < m_vPrimaryZones.size() + m_vSecondaryZones.size() + m_vStubZones.size() )
       ret = (DNSTreeItemInterface)m_vStubZones.elementAt(i-(m_vPrimaryZones.size() + m_vSecondaryZones.size()));
     else if( i < getChildCount() )
       ret = (DNSTreeItemInterface)m_vForwardTypeZones.elementAt(i-(m_vPrimaryZones.size() + m_vSecondaryZones.size() + m_vStubZones.size()));

     if( ret == null )
       return new Vector(1);

     return ret.toTableVector();
  }

  public Vector getTableVector()
  {
     Vector newVector = new Vector(getChildCount());
     for( int x = 0; x < getChildCount(); ++x )
     {
       newVector.addElement( getRow(x) );
     }
     return newVector;
  }

  public String toString()
  {
    return MRILoader.getString(MRILoader.DDNSCMN, "IDS_REVERSEZONES", m_Configuration.getContext());
  }

  // Return the array of actions that this tree item supports
  public int[] queryActionsSupported()
  {
  	// When the server is up, action id 13 is replaced by 14 and 15. The rest of the list is the
  	// same in both cases.
  	int[] actions = new int[] { 17, 13, 1, 25, 24, 2 };
  	int[] actionsServerUp = new int[] { 17, 14, 15, 1, 25, 24, 2 };

  	if(m_Configuration.serverIsUp())
  	{
  	  return actionsServerUp;
    }
    else
    {
      return actions;
    }
  }
  
  // Return the ActionDescriptor array to be shown in the context menu 
  public ActionDescriptor showContextMenu(UIDNSMainPanel mainpanel, boolean showImage)
  {
    UIContextMenu contextmenu = new UIContextMenu();
    ActionDescriptor action = null;
    action = contextmenu.add( mainpanel.handler.getExploreAction());
    action.setDefault(true);
    if( !showImage )
      action.setImageSrc(null);
    contextmenu.addSeparator();
    action = contextmenu.add( mainpanel.handler.getNewPrimaryZoneAction());
    if( !showImage )
      action.setImageSrc(null);
    action = contextmenu.add( mainpanel.handler.getNewSecondaryZoneAction());
    if( !showImage )
      action.setImageSrc(null);
      action = contextmenu.add( mainpanel.handler.getNewSecondaryChildZoneAction());
    if( !showImage )
      action.setImageSrc(null);
    action = contextmenu.add( mainpanel.handler.getNewForwardTypeZoneAction());
    if( !showImage )
      action.setImageSrc(null);
    return contextmenu.show();
  }
  
  public int getDefaultAction()
  {
  	// This is the same id as the first entry of both action arrays.
  	return 17;
  }

  public String getDescription()
  {
    return MRILoader.getString(MRILoader.DDNSCMN, "IDS_REVERSEZONES", m_Configuration.getContext());
  }

  public String getContainerDescription()
  {
    Object[] args = new Object[1];
    args[0] = this.toString();
    return MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_CONTENTSOF_WITHSUB", m_Configuration.getContext()),args);
  }
  
  //Returns a vector(row) for building the table
  public Vector toTableVector()
  {
  	return toTableVector(null);
  }
  
  //Returns a vector(row) for building the table
  public Vector toTableVector(FileItem file)
  {
    Vector rvector = new Vector(1);
    // The row for this node itself has a single column: the closed folder icon with the localized
    // node name.
    rvector.addElement( new UIZoneTableCol(getMyIcon(false),MRILoader.getString(MRILoader.DDNSCMN, "IDS_REVERSEZONES", m_Configuration.getContext())) );
    return rvector;

  }
  //Returns the record table vector, this class has no records under it, so return null
  public Vector getRecordsTableVector()
  {
    return null;
  }
  
  //Remove the tree item from this tree node
  public void removeChild(DNSTreeItemInterface treeitem)
  {
    // The node goes into the list chosen by its class. Vector.removeElement drops the first equal
    // entry and does nothing if the node is absent.
    if( treeitem instanceof UINodeReversePrimaryZone)
      m_vPrimaryZones.removeElement(treeitem);
    else if( treeitem instanceof UINodeSecondaryZone)
      m_vSecondaryZones.removeElement(treeitem);
    else if( treeitem instanceof UINodeStubZone)
           m_vStubZones.removeElement(treeitem);
    else if( treeitem instanceof UINodeForwardTypeZone)
           m_vForwardTypeZones.removeElement(treeitem);
  }
  
   //Handle different action events from the user action
  public boolean handleAction(int actionId, UIDNSMainPanel mainpanel)
  {
   	// Only ids 1, 2, 24 and 25 are handled here. Any other id returns false.
   	if( actionId == 1 )
  	{
       //create wizard 
     	 return handleNewPrimaryZoneAction(mainpanel);
   	}
   	else if (actionId == 2 )
   	{
     	return handleNewSecondaryZoneAction(mainpanel);
  	}
  	else if ( actionId == 24)
  	{
  	  return handleNewStubZoneAction(mainpanel);
  	}
  	else if ( actionId == 25)
  	{
  	  return handleNewForwardTypeZoneAction(mainpanel);
  	}
   	else 
   	return false;
  }

  //create new wizard manager and launch wizard, and if new zone created, add it to tree
  private boolean handleNewPrimaryZoneAction(UIDNSMainPanel mainpanel)
  {
    UINewPrimaryZoneWizardManager newwizard = new UINewPrimaryZoneWizardManager(mainpanel,m_Configuration, UINewZoneWizardManager.PRIMARY_REVERSE_ZONE);
    int res = newwizard.launchWizard();
    // Only a result of 0 adds the zone. Any other result leaves the configuration and tree
    // unchanged.
    if( res == 0 )
    {
      Zone package1 = newwizard.getNewZoneObject();

      // The zone must be appended before createChild runs, because createChild looks it up by FQDN
      // and returns null if it is not found.
      m_Configuration.appendZone(package1);
      DNSTreeItemInterface child = createChild(package1.getFQDN());
      mainpanel.addReverseLookupZone(child);
      mainpanel.refreshTreeAndTableItems(this.toTableVector());
      return true;
    }
    return false;
  }

  //create new wizard manager and launch wizard, and if new zone created, add it to tree
  private boolean handleNewSecondaryZoneAction(UIDNSMainPanel mainpanel)
  {
    UINewSecondaryZoneWizardManager newwizard = new UINewSecondaryZoneWizardManager(mainpanel,m_Configuration, UINewZoneWizardManager.SECONDARY_REVERSE_ZONE);
    int res = newwizard.launchWizard();
    if( res == 0 )
    {
      Zone package1 = newwizard.getNewZoneObject();
      m_Configuration.appendZone(package1);
      
      DNSTreeItemInterface child = createChild(package1.getFQDN());
      mainpanel.addReverseLookupZone(child);
      mainpanel.refreshTreeAndTableItems(this.toTableVector());
      return true;
    }
    return false;
  }


  //create new zone manager and run wizard
  private boolean handleNewStubZoneAction(UIDNSMainPanel mainpanel)
  {
    // Stub zones use the secondary zone wizard manager, told to build a stub reverse zone.
    UINewSecondaryZoneWizardManager newwizard = new UINewSecondaryZoneWizardManager(mainpanel,m_Configuration, UINewZoneWizardManager.STUB_REVERSE_ZONE);
    int res = newwizard.launchWizard();
    if( res == 0 )
    {
      Zone package1 = newwizard.getNewZoneObject();
      m_Configuration.appendZone(package1);
      DNSTreeItemInterface child = createChild(package1.getFQDN());
      mainpanel.addReverseLookupZone(child);
      mainpanel.refreshTreeAndTableItems( this.toTableVector() );
      return true;
    }
    return false;
  }
 //create new zone manager and run wizard
  private boolean handleNewForwardTypeZoneAction(UIDNSMainPanel mainpanel)
  {
    UINewForwardZoneWizardManager newwizard = new UINewForwardZoneWizardManager(mainpanel,m_Configuration, UINewZoneWizardManager.FORWARD_REVERSE_ZONE);
    int res = newwizard.launchWizard();
    if( res == 0 )
    {
      Zone package1 = newwizard.getNewZoneObject();
      m_Configuration.appendZone(package1);
      DNSTreeItemInterface child = createChild(package1.getFQDN());
      mainpanel.addReverseLookupZone(child);
      mainpanel.refreshTreeAndTableItems( this.toTableVector() );
      return true;
    }
    return false;
  }





  //add a zone node of the zone's type to the tree 
  public DNSTreeItemInterface createChild(String fqdn)
  {
    DNSTreeItemInterface item = null;
    // A null result means either the FQDN is not in the configuration or the zone type is not one
    // of the four kinds below.
    Zone zone = m_Configuration.getZoneByFQDN(fqdn);
    if( zone == null )
      return null;
    // The type is matched ignoring case. The new node is appended to the end of its list, so it
    // comes after existing zones of the same kind in index order.
    if( zone.getOptions().getType().equalsIgnoreCase("MASTER") )
    {
      item = new UINodeReversePrimaryZone(m_Configuration,fqdn,this); 
      m_vPrimaryZones.addElement(item);
    }
    else if( zone.getOptions().getType().equalsIgnoreCase("SLAVE") )
    {
      item = new UINodeSecondaryZone(m_Configuration,fqdn,this);      
      m_vSecondaryZones.addElement(item);
    }
    else if( zone.getOptions().getType().equalsIgnoreCase("STUB") )
    {
    	item = new UINodeStubZone(m_Configuration,fqdn,this);      
    	m_vStubZones.addElement(item);
    }
    else if( zone.getOptions().getType().equalsIgnoreCase("FORWARD"))
    {
        item = new UINodeForwardTypeZone(m_Configuration,fqdn,this);
        m_vForwardTypeZones.addElement(item);
    }
    
    return item;
  }
  
  // Return the FQDN under this root tree item
  public String getFQDN()
  {
    // This root node contributes no FQDN of its own.
    return "";
  }
  
  private static void debug( String s )
  {
     DDNSUtility.debug("UINodeReverseZones: "+s);
  }
  private static void logError( Throwable t )
  {
    DDNSUtility.logError( t );
  }

}
