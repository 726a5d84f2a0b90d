/*
 * A leaf tree node for a secondary child entry under a zone, holding a display name and the Zone
 * it belongs to, with no children or table rows of its own. Its single table row comes from
 * toTableVector, and handleAction sends action 0 to a property sheet and action 16 to a confirmed
 * delete. Delete removes the zone from the shared DNSConfiguration, then from the parent node and
 * from the main panel, in that order. The sort fields are changed only through setSortByColumn and
 * read back by the getters.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.access.Trace;
import com.ibm.as400.opnav.netstat.Toolkit;
import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.TaskMessage;

import java.text.MessageFormat;
import java.util.Vector;

public class UINodeSecChild extends UIDNSItem implements DNSTreeItemInterface
{
  //variables for sorting
  protected int iCurSortByColumn = 0;
  protected boolean bSortedAColumn = false;
  protected boolean bAscending = true;
  /**
   * Display name; it is the first column of the row and the text after the description in
   * toString.
   */
  String m_strName;
  /**
   * Zone used by both the properties and delete actions, so those actions need it to be non-null.
   */
  private Zone m_zone = null;

   public UINodeSecChild(DNSConfiguration dns, String name,Zone zone,DNSTreeItemInterface parent)
   {
     super();
     setParent(parent);
     m_Configuration = dns;
     m_strName = new String(name);
     m_zone = zone;
   }
   public String getIcon(boolean open)
   {
     return getMyIcon();
   }
   public static String getMyIcon()
   {
	 return "com/ibm/as400/opnav/ddns/image/www.gif";

   }
   public int getChildCount()
   {
	  return 0;
   }
   public DNSTreeItemInterface getChild(int i)
   {
	  return null;
   }
   /**
    * Always empty, because getChildCount returns 0.
    */
   public Vector getChildren()
   {
     Vector newVector = new Vector();
     for( int x = 0; x < getChildCount(); ++x )
     {
       newVector.addElement( getChild(x) );
     }
     return newVector;
   }
   public String[] getDisplayColumnHeaders()
   {
	  
	  // A single blank header, as this node shows no table of its own.
	  String tableHeaders[] = new String[1];
	  tableHeaders[0] = "";
	  return tableHeaders;
   }
   public UIDNSBeanInterface getItem(int i,UITableManager table)
   {
	  return null;
   }
   public int getItemCount()
   {     
   	  return 0;
   } 
   public Vector getRecordsTableVector()
   {
     return null;
   }
   public Vector getTableVector()
   {
 	 return new Vector(0);
   }
 
  //handle the property and delete action
 public boolean handleAction(int actionId, UIDNSMainPanel mainpanel)
 {

  if(actionId == 0)
  {
    return handlePropertiesAction(mainpanel);
  }
  //handle the delete action
  else if(actionId == 16)
  {
    return handleDeleteAction(mainpanel);
  }
  //no operation action, nothing meaningful
  else 
  {
   		// Any other action id is treated as handled and does nothing.
   		return true;	
  }
 }

  //create property sheet and launch it
  protected boolean handlePropertiesAction(UIDNSMainPanel mainpanel)
  {

    UISecondaryZonePropertySheetBean sheet = new UISecondaryZonePropertySheetBean(mainpanel,m_zone,m_Configuration);
    int res = sheet.launchPropertySheet();
    
    // Only a result of 0 refreshes the row.
    if( res == 0 )
    {
      //update the table item and attribute vector item
      mainpanel.refreshTreeAndTableItems(this.toTableVector());
    }
    
    // The zone's SOA is marked as modified whatever the property sheet returned.
    m_zone.setModifiedSOA(true);
    return true;
  }
  
  //delete this node
  protected boolean handleDeleteAction(UIDNSMainPanel mainpanel)
  {
    String delString = MRILoader.getString(MRILoader.DDNSCMN, "IDS_DELETE_CONFIRMWITHSUB", mainpanel.getContext());
    Object args[] = new Object[1];
    args[0] = this.toString();
    delString = MessageFormat.format(delString,args);
    String[] labels = new String[2];
    labels[0] = MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_YES", mainpanel.getContext());
    labels[1] = MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_NO", mainpanel.getContext());
  
    // The two labels are Yes and No, so a result of 0 means the first label.
    int result = new TaskMessage(mainpanel.getFrame(),delString,MRILoader.getString(MRILoader.DDNSCMN, "IDS_TITLE_DIALOG_CONFIRMDELETE", mainpanel.getContext()), 4,labels,null).invoke();
    if( result == 0 ) 
    {
    	// The zone leaves the configuration first, then this node leaves its parent's child lists
    	// and finally the tree and table view, so no view still shows a node whose zone is gone.
    	m_Configuration.removeZone(m_zone.getFQDN());
    	//delete this tree node
		getParent().removeChild(this);
      mainpanel.removeChildFromTreeAndTable(this);
      m_zone.setModifiedSOA(true);
		return true;
    }
    return false;
  }

  //Return the action array that supported by the tree item object
  public int[] queryActionsSupported()
  {
  	int[] actions;
  	int[] capabilities;

  	UIDNSItem parent = (UIDNSItem) m_Parent;

  	int capabilityOffset = 0;

  	// loops until the parent is a forward or reverse primary zone
  	while(true)
  	{
  	  if(parent instanceof UINodeForwardPrimaryZone)
  	  {
  	  	capabilityOffset = 0;
  	  	break;
  	  }

  	  if(parent instanceof UINodeReversePrimaryZone)
  	  {
  	  	capabilityOffset = 1;
  	  	break;
  	  }
  	}



  	actions = new int[] { 17, 7, 8, 11, 10, 12, 4, 16, 0 };

  	capabilities = new int[] { 17, 16, 0 };	     	

    // Only the short list is returned: default action 17 plus the delete (16) and properties (0)
    // ids that handleAction dispatches.
    return capabilities;
  }
  
  
  // Return the ActionDescriptor array to be shown in the context menu 
  public ActionDescriptor showContextMenu(UIDNSMainPanel mainpanel, boolean showImage)
  {
    UIContextMenu contextmenu = new UIContextMenu();
    ActionDescriptor action = null;
    action = contextmenu.add(mainpanel.handler.getExploreAction());
    action.setDefault(true);
    if (!showImage)
    action.setImageSrc(null);
    
    contextmenu.addSeparator();
    
    action = contextmenu.add(mainpanel.handler.getDeleteAction());
    if (!showImage)
    action.setImageSrc(null);

    contextmenu.addSeparator();
    
    action = contextmenu.add(mainpanel.handler.getPropertiesAction());
    if (!showImage)
    action.setImageSrc(null);
    
    return contextmenu.show();
  }
  
  // Return the rows corresponding to the index argument based on the format of the columns in the table
  public Vector getRow(int i)
  {
    //this node has no table items
	return new Vector(0); 
  }

  //return the default action of this tree node
  public int getDefaultAction()
  {
  	return 17;
  }
  public String getName()
  {
  	return m_strName;
  }
  public String toString()
  {
    return getDescription() + " " + getName();
  } 
  public String getDescription()
  {
    return MRILoader.getString(MRILoader.DDNSCMN, "IDS_SECCHILD", m_Configuration.getContext());
  }

  public String getContainerDescription()
  {
   return new String("");
  }
  
  public Vector toTableVector(String Name)
  {
    UIZoneTableEntry rvector = new UIZoneTableEntry(2);
  
    rvector.addElement( new UIZoneTableCol(getMyIcon(),Name) );
    // The second column stays empty and the third holds the same text as getDescription.
    rvector.addElement(new String());
    rvector.addElement(MRILoader.getString(MRILoader.DDNSCMN, "IDS_SECCHILD", m_Configuration.getContext()));
  
    return rvector;
  }
  public Vector toTableVector()
  {
    return toTableVector(m_strName);
  }
  
  public DNSConfiguration getConfiguration()
  {
  	return m_Configuration;
  }
  
  protected boolean handlePropertiesAction(UIDNSMainPanel mainpanel,Zone zone)
  {
  
	return true;
  }
  
  
  // sort the item by the parameter iColumn
  public void setSortByColumn(int iColumn)
  {

     // Choosing the current column again flips the order only once it is already sorted. For
     // example, from column 0 unsorted, setSortByColumn(0) gives ascending, a second call gives
     // descending, and setSortByColumn(2) then gives column 2 ascending.
     if (iColumn == iCurSortByColumn)
     {
        if (bSortedAColumn)
        {
           bAscending = !bAscending;
        }
        bSortedAColumn = true;
     }
     else
     {
        iCurSortByColumn = iColumn;
        bSortedAColumn = true;
	    bAscending = true;
     }

  }

  // returns whether the sort is ascending
  protected boolean getAscending()
  {
     return bAscending;
  }


  // returns sort by column
  protected int getSortColumn()
  {
     return iCurSortByColumn;
  }
  
  public String getFQDN()
  {
    // The FQDN is worked out by the static helper on UIDNSItem from this node.
    return UIDNSItem.getFQDN(this);
  }
  
  private static void debug( String s )
  {
    if( Toolkit.debugFlag )
      Trace.log(3, "UINodeSecChild: "+s);
  }
  private static void logError( Throwable t )
  {
    Trace.log(2, t);
  }
}
