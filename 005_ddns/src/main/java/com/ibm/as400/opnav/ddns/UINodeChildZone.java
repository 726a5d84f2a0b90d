/*
 * Represents a child zone in the DNS tree: one RROwner inside a parent Zone, shown with a fixed
 * icon and a name relative to its parent. The constructor caches the owner, the zone and localized
 * type labels. getTableVector lists the owners under the child's FQDN, and getItem maps a table
 * row back to a UINodeRROwner by matching its type column against those cached labels. The
 * properties and delete actions change the zone, by replacing or removing the owner, and then call
 * setModifiedSOA(true) on it. The node has no tree children.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.TaskMessage;

import java.text.MessageFormat;
import java.util.Vector;

/*
 Child zones are not Zones like the others.  They are really just an RROwner
 (with NS Resource Records) inside the zone.
 */
public class UINodeChildZone extends UIDNSItem implements DNSTreeItemInterface
  {
  /**
   * The owner whose records define this child zone; the property-sheet paths replace it with the
   * edited owner.
   */
  private RROwner		m_rroOwner = null;
  private Zone		  m_zone = null;
  /**
   * Recomputed after each accepted property edit by stripping the zone FQDN from the owner's FQDN.
   */
  protected String	m_strRelDNAME;			//relative to parent

  /**
   * Localized type labels loaded once in the constructor; getUINodeRROwnerFor compares a row's
   * type text against the host and alias labels.
   */
  protected String m_strHost = null;
  protected String m_strAlias = null;
  protected String m_strService = null;
  protected String m_strMailAddr = null;

  //*******************************************************************
  public UINodeChildZone (	 DNSConfiguration config,
                             RROwner rroow,
                             Zone	zone,
                             DNSTreeItemInterface parent )
  //*******************************************************************
  {
    super();

    setParent(parent);
    m_Configuration = config;
    m_zone = zone;
    m_rroOwner = rroow;
    // Must run after setParent, because the relative name is derived from the parent.
    m_strRelDNAME = UINodeRROwner.getOwnerRelDNAME(parent,rroow);

    // Reads the context from m_Configuration, so config must be non-null before these lookups.
    m_strHost = MRILoader.getString(MRILoader.DDNSCMN, "IDS_HOST", m_Configuration.getContext());
    m_strAlias = MRILoader.getString(MRILoader.DDNSCMN, "IDS_ALIAS", m_Configuration.getContext());
    m_strService = MRILoader.getString(MRILoader.DDNSCMN, "IDS_SERVICE", m_Configuration.getContext());
    m_strMailAddr = MRILoader.getString(MRILoader.DDNSCMN, "IDS_MAILADDR", m_Configuration.getContext());
   }

  public Vector getTableVector() {
    Vector toReturn = new Vector();
    // Builds the child's FQDN string from the owner's char array and asks the zone for every owner
    // under it, giving one table row each.
    appendOwners(toReturn, m_zone.getOwnersIn(new String(m_rroOwner.m_acFQDN)));
    return toReturn;
    }

  protected void appendOwners(Vector ownerVector, RROwner [] owners) {
    Vector toAppend;
    for (int i = 0; i < owners.length; i++) {
      // Owners of type 1 get this class's child-zone row format; every other owner gets
      // UINodeRROwner's row format.
      if (owners[i].m_byType == 1)
        toAppend = toTableVector(this, owners[i]);
      else toAppend = UINodeRROwner.toTableVector(this,owners[i]);
      ownerVector.addElement(toAppend);
    }
  }

  public String getName()
  {
    return m_strRelDNAME;
  }

  public String getIcon(boolean expanded)
  //************************************************************************
  {
    return getMyIcon(m_rroOwner);
  }

  //************************************************************************
  public int[] queryActionsSupported()
  {
    boolean serverIsUp = m_Configuration.serverIsUp();

    // Both arrays contain 0 and 16, the two ids handleAction acts on; only the leading ids differ
    // with server state.
    int[] UP = {14,15,0,16};
    int[] DOWN = {13,0,16};	// Server is Down!

    return serverIsUp? UP : DOWN;
  }

  //*******************************************************************
  public ActionDescriptor showContextMenu(UIDNSMainPanel panel, boolean wantImages)
  //*******************************************************************
  {
    UIContextMenu submenu = null;
    ActionDescriptor actionDescriptor = null;
    UIContextMenu menu = new UIContextMenu();

    actionDescriptor = menu.add(panel.handler.getExploreAction() );
    if (!wantImages) actionDescriptor.setImageSrc(null);

    menu.addSeparator();
    actionDescriptor = menu.add(panel.handler.getDeleteAction());
    if (!wantImages) actionDescriptor.setImageSrc(null);

    menu.addSeparator();

    actionDescriptor = menu.add(panel.handler.getPropertiesAction());
    actionDescriptor.setDefault(true);
    if (!wantImages) actionDescriptor.setImageSrc(null);

    return menu.show();
  }

  //*******************************************************************
  public boolean handleAction(int taskID, UIDNSMainPanel panel)
  //*******************************************************************
  {
    // Any id other than 0 (properties) or 16 (delete) is not handled and returns false.
    switch (taskID) {
    case 0:
      return handlePropertiesAction(panel) ;
    case 16:
      return handleDeleteAction(panel);
    default: return false;
    }
  }

  //*******************************************************************
  public int getDefaultAction()  {return 0;} //DoubleClick is Properties!
  //*******************************************************************

  /**
  * Bring up the property sheet for this child zone.
  *
  * @param panel the source of this request
  *
  * @return true if the user made a property sheet modification, else false
  */
  private boolean handlePropertiesAction(UIDNSMainPanel panel)
//*******************************************************************
  {
    Vector errorVector = new Vector();
    UIResourceOwnerPropertySheetBean propertySheetBean =
                    new UIResourceOwnerPropertySheetBean(panel.getFrame(),m_zone,m_rroOwner,errorVector,m_Configuration);
    // A return of 0 means the user accepted the sheet; any other value is treated as a cancel and
    // leaves the state unchanged.
    if (propertySheetBean.launchPropertySheet()==0) {
      m_rroOwner = propertySheetBean.getRROwner();
      // The sheet may rename the owner, so the relative name is rebuilt from the new FQDN before
      // the panel is refreshed.
      m_strRelDNAME = DDNSUtility.stripFQDNFrom(m_zone.getFQDN(),new String(m_rroOwner.m_acFQDN) );
      // The row is rebuilt from the parent and the new owner so that the tree and table show the
      // edited name.
      panel.refreshTreeAndTableItems(UINodeChildZone.this.toTableVector());
      m_zone.setModifiedSOA(true);
      return true;
      }
    else {  //Else the user cancelled.
      return false;
    }
   }


  //*******************************************************************
  public Vector	getRow(int rowNum)
  //*******************************************************************
  {

    // Rows are supplied through getTableVector, so this returns an empty row for every index.
    return new Vector(0);

  }

  /**
  * Return the number of items contained in the table.
  *
  * @return count of number of Table items
  */
  //*******************************************************************
  public int getItemCount()
  //*******************************************************************
  {
    // Fixed at one, independent of how many rows getTableVector produces.
    return 1;
  }

  //*******************************************************************
  public String getContainerDescription()
  //*******************************************************************
  {
    Object inserts[] = new Object[1];
    inserts[0] = toString();
    // The pattern gets one insert, the result of toString, which is the child-zone label, a space,
    // then the relative name.
    return MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_CONTENTSOF_WITHSUB", m_Configuration.getContext()), inserts);
  }

  public String toString()
//*******************************************************************
  {
    return (getDescription()+" "+getName());
  }

  //*******************************************************************
  public String getDescription()
  //*******************************************************************
  {
    return MRILoader.getString(MRILoader.DDNSCMN, "IDS_CHILDZONE", m_Configuration.getContext());
  }

  /**
  * Return the Table item at specified row.
  * null is returned if the value of the table item's type column
  * is anything other than host or alias, or if no owner is found.
  * Otherwise, a new UINodeRROwner is returned.
  *
  * @param rowNum row number of Table item requested
  *
  * @return Table item for specified row
  */
  //*******************************************************************
  public UIDNSBeanInterface getItem(int rowNum, UITableManager tabMan)
  {
    String typeCol, sResourceName;
    String sRROwner;
    UIDNSBeanInterface aTableItem = null;

    sResourceName = tabMan.getValueAt(rowNum,0).toString();
    typeCol = tabMan.getValueAt(rowNum,2).toString();
    sRROwner = new String(m_rroOwner.m_acFQDN);
    sRROwner = sResourceName + "." + sRROwner;

    if (typeCol==null) aTableItem=null;
    else aTableItem = getUINodeRROwnerFor(typeCol, sRROwner, sResourceName);
    return aTableItem;
  }

  private UIDNSBeanInterface getUINodeRROwnerFor(String typeCol,
                                                 String sRROwner,
                                                 String sResourceName) {
    RROwner aRROwner=null;
    UINodeRROwner aTableItem=null;

    // Only the host and alias labels produce an item. Any other type, or a name the zone cannot
    // resolve, gives null.
    if (typeCol.equals(m_strHost)) {
      aRROwner=m_zone.getRROwnerForHost(sRROwner);
      if (aRROwner!=null)
        aTableItem = new UINodeRROwner(m_Configuration,aRROwner,sResourceName,m_zone,this);
    }
    else if (typeCol.equals(m_strAlias)) {
      aRROwner=m_zone.getRROwnerForAlias(sRROwner);
      if (aRROwner!=null)
        aTableItem = new UINodeRROwner(m_Configuration,aRROwner,sResourceName,m_zone,this);
    }
    return aTableItem;
  }


  private boolean handleDeleteAction(UIDNSMainPanel panel)
//*******************************************************************
  {
    // The confirmation text inserts toString; choice 0 is the first entry of choices, the Yes
    // label.
    Object [] replacementText = {this.toString()};
    String message = MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_DELETE_CONFIRMWITHSUB", m_Configuration.getContext()), replacementText);
    String [] choices = new String [] {
        MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_YES", m_Configuration.getContext()),
        MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_NO",  m_Configuration.getContext())
    };
    final TaskMessage warning = new TaskMessage(panel.getFrame(), message,
                                                MRILoader.getString(MRILoader.DDNSCMN, "IDS_TITLE_DIALOG_CONFIRMDELETE",  m_Configuration.getContext()),
                                                4, choices, null);
    int selection = warning.invoke();

    if ( selection == 0)
    {
      // The user chose to continue.

      m_zone.removeOwner(m_rroOwner);

      //Delete this table/tree item from the panel
      m_Parent.removeChild(this);
      panel.removeChildFromTreeAndTable(this);

      m_zone.setModifiedSOA(true);
      return true;
    }
    else
      // The user chose not to continue.
      return false;
  }

  /**
   * getChildren always returns a new empty Vector, so the count is 0 and getChild throws
   * ArrayIndexOutOfBoundsException for every index.
   */
  public int getChildCount() {
    return getChildren().size();
    }

  public DNSTreeItemInterface getChild(int i) {
    return (DNSTreeItemInterface)getChildren().elementAt(i);
    }

  public Vector getChildren() {
    return new Vector();
    }

  public String[] getDisplayColumnHeaders() {
    return new String [] {
         MRILoader.getString(MRILoader.DDNSCMN,"IDS_NAME", m_Configuration.getContext()),
         MRILoader.getString(MRILoader.DDNSCMN,"IDS_DATA", m_Configuration.getContext()),
         MRILoader.getString(MRILoader.DDNSCMN,"IDS_TYPE", m_Configuration.getContext())};
    }

  /**
   * Builds a three-column row: an icon with the name relative to the parent, an empty data column
   * and the localized child-zone label. The parent must be a UIDNSItem, otherwise the casts throw
   * ClassCastException.
   */
  static public Vector toTableVector(UIDNSBeanInterface parent,
                                     RROwner rr) {
    // Name relative to the parent's FQDN.
    String name = DDNSUtility.stripFQDNFrom(
    UIDNSItem.getFQDN((UIDNSItem)parent), new String(rr.m_acFQDN));
    UIZoneTableEntry v = new UIZoneTableEntry(3);
    UIZoneTableCol nameCol = new UIZoneTableCol(UINodeChildZone.getMyIcon(rr),name);
    v.addElement(nameCol);
    String dataCol=new String();
    v.addElement(dataCol);
    String typeColumn = MRILoader.getString(MRILoader.DDNSCMN, "IDS_CHILDZONE",
                                            ((UIDNSItem)parent).m_Configuration.getContext());
    v.addElement(typeColumn);
    return v;
  }

  public Vector toTableVector() {
    return toTableVector(m_Parent, m_rroOwner);
    }

  /**
   * The icon path is the same whatever owner is passed.
   */
  protected static String getMyIcon(RROwner aRROwner) {
    return "com/ibm/as400/opnav/ddns/image/ds7004.gif";
    }

  //Display Zone Properties for this child zone
  public Vector getRecordsTableVector() {
    Vector v = new Vector();
    Object [] replacementText = null;

    RRParser rrParser=null;
    // Builds one row per record of the owner, holding its type, its data as a string and its cache
    // time. A parse failure returns only the rows built so far and skips the remaining records.
    for (int i=0; i<m_rroOwner.m_aacRRContents.length; i++) {
      try {
        rrParser = new RRParser(m_zone.getFQDN(), m_Configuration.getContext());
        rrParser.parse(m_strRelDNAME, m_rroOwner.m_aacRRContents[i], false);
      }
      catch (InvalidFileEntryException e) { return v; }

      UIZoneTableEntry entry = new UIZoneTableEntry(3);
      entry.addElement(rrParser.getRRType());	//Record Type
      entry.addElement(rrParser.getRDataAsString()); //Actual Data in tuples
      entry.addElement(rrParser.getFQCacheTimeInterval());
      v.addElement(entry);  //Throw individual row in to show in PropertiesPanel
      }
    return v;
    }

  /**
   * Concatenates the data of NS records only, each followed by a space: two NS records give "a b "
   * with a trailing space, and an owner with no NS records gives an empty string.
   */
  public static String getDataCol(RROwner anRROwner, ICciContext context) {
    StringBuffer dataCol = new StringBuffer();
    RRParser rrParser = new RRParser(context);
    for (int i=0; i<anRROwner.m_aacRRContents.length; i++) {
      rrParser.parse(new String(anRROwner.m_acFQDN),anRROwner.m_aacRRContents[i]);
      if (rrParser.getRRType().equals("NS"))
        dataCol.append(rrParser.getRDataAsString()).append(" ");
    }
    return dataCol.toString();
    }

  public String getFQDN() {
    return UIDNSItem.getFQDN(this);
    }

  public DNSConfiguration getConfiguration() {
   return m_Configuration;
  }

  /**
   * Works like handlePropertiesAction, but passes startIndex to the sheet and opens it on page 1;
   * an accepted edit refreshes the panel and flags the SOA in the same way.
   */
  public boolean showResource(UIDNSMainPanel panel, Zone parentZone, int startIndex) {
   debug("showResource");
   Vector errorVector = new Vector();
   UIResourceOwnerPropertySheetBean propertySheetBean =
      new UIResourceOwnerPropertySheetBean(panel.getFrame(),m_zone,m_rroOwner,errorVector,m_Configuration, startIndex);
   if (propertySheetBean.launchPropertySheetAndShowPage(1)==0) {
      m_rroOwner = propertySheetBean.getRROwner();
      m_strRelDNAME = DDNSUtility.stripFQDNFrom(m_zone.getFQDN(),new String(m_rroOwner.m_acFQDN) );
      panel.refreshTreeAndTableItems(UINodeChildZone.this.toTableVector());
      m_zone.setModifiedSOA(true);
      return true;
      }
   return false;
   }

  /**
   * Prefixes messages with the class name so that they can be told apart in the shared DDNSUtility
   * debug output.
   */
  private static void debug(String s) {DDNSUtility.debug("UINodeChildZone: "+s);}
}
