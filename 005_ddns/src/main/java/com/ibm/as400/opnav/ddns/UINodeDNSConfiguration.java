package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.ItemDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Root tree node of one DNS server instance. Its children are forward zones, reverse zones, and
 * views when the configuration version is V5R5M0.
 */
public class UINodeDNSConfiguration extends UIDNSItem implements DNSTreeItemInterface
{
  // Identifiers for child nodes of this DNSSERVER container
  public final static int FORWARDZONES = 0;
  /**
   * The index constants double as positions in getChild, getRow and getNameList, so they must stay
   * 0, 1, 2 in this order.
   */
  public final static int REVERSEZONES = 1;
  public final static int VIEWS = 2;

  /**
   * Counts forward and reverse zones only. Views are added on top when the version is V5R5M0.
   */
  private final static int NUMCHILDREN = 2;

  private UINodeForwardZones m_ForwardZones = null;
  private UINodeReverseZones m_ReverseZones = null;
  protected UINodeViews m_Views = null;

  //*******************************************************************
  public UINodeDNSConfiguration(DNSConfiguration config)
  /*******************************************************************/
  {
    super();
    m_Configuration = config;
    m_ForwardZones = new UINodeForwardZones(config,this);
    m_ReverseZones = new UINodeReverseZones(config,this);

    // If getVersion fails here, the error is logged and m_Views stays null.
    try {
      // The version test ignores case, so the "v5r5m0" spelling used elsewhere matches the same
      // value.
      if (m_Configuration.getVersion().equalsIgnoreCase("V5R5M0"))
        m_Views = new UINodeViews(config,this);
    }
    catch (Exception e) {
      logError(e);}

    // The server node is the top of the tree and has no parent.
    setParent(null);
  }

  /**
  * Return the number of items contained in the table.
  *
  * @return - getChildCount()
  */
  //*******************************************************************
  public int getItemCount()
  /*******************************************************************/
  {
    return getChildCount();
  }

  /**
  * Returns the icon that represents an instance of the DNSSERVER container.
  *
  * @param bExpanded - not utilized.
  */
  //*******************************************************************
  public String getIcon(boolean bExpanded)
  /*******************************************************************/
  {
    // The icon shows the error image whenever the first name server reports any error.
    Vector serverErrors = m_Configuration.getFirstNameServer().getErrorVector();
    if (serverErrors.isEmpty())
      return "com/ibm/as400/opnav/ddns/image/dns5000.gif";
    else
      return "com/ibm/as400/opnav/ddns/image/ds7001.gif";
  }

  /**
  * Return the child who occupies the passed row.
  *
  * @param nRow index of requested Child
  *
  * @return Child in the passed row
  */
  //*******************************************************************
  public UIDNSBeanInterface getItem(int nRow, UITableManager tabMan)
  /*******************************************************************/
  {
    // The row index is used directly as the child index, and tabMan is not consulted.
    return getChild(nRow);
  }

  /**
  * Returns the number of children of the DNSSERVER container.
  *
  * @returns NUMCHILDREN, plus one when views are supported
  */
  //*******************************************************************
  public int getChildCount()
  /*******************************************************************/
  {
    if (m_Configuration.getVersion().equalsIgnoreCase("V5R5M0"))
    {
      return NUMCHILDREN+1;
    }
    return NUMCHILDREN;
  }

  /**
  * Return a vector which contains the child nodes of this container.
  *
  * @param none
  *
  * @return Vector containing the child nodes.
  */
  //*******************************************************************
  public Vector getChildren()
  /*******************************************************************/
  {
    Vector v = new Vector();
    v.addElement(m_ForwardZones);
    v.addElement(m_ReverseZones);
    if (m_Configuration.getVersion().equalsIgnoreCase("V5R5M0"))
      v.addElement(m_Views);
    return v;
  }

  /**
  * Returns the child requested.
  *
  * @param nChild index of requested child
  *
  * @return DNSTreeItemInterface of the child
  */
  //*******************************************************************
  public DNSTreeItemInterface getChild(int nChild)
  /*******************************************************************/
  {
    // VIEWS returns m_Views, which is null unless the node was built for V5R5M0. Indexes above 2
    // return null.
    if (nChild==FORWARDZONES)
    {
      return m_ForwardZones;
    }
    else if (nChild==REVERSEZONES)
      return m_ReverseZones;
    else if (nChild==VIEWS)
      return m_Views;
    else
      return null;
  }

  /**
  * Return a String array with names for each column required
  * in the additional info navigation area.
  *
  * @param none
  *
  * @return String array with 1 element: "Zones"
  */
  //*******************************************************************
  public String[] getDisplayColumnHeaders()
  /*******************************************************************/
  {
    // One header, to match the single-string rows of getRow and the single attribute in
    // getColumnAttributes.
    return new String [] {
      MRILoader.getString(MRILoader.DDNSCMN, "IDS_ZONES", m_Configuration.getContext()) };
  }

  public String[] getColumnAttributes() {
    return new String [] {  "Name"  };
    }

  /**
  * Return a 'row' describing the child at the passed index.
  * Since in this case there is only a single 'column' of data being
  * displayed, the row holds a single String.
  *
  * @param nRow index of the child
  *
  * @return Vector containing a String describing the child.
  */
  //*******************************************************************
  public Vector	getRow(int nRow)
  /*******************************************************************/
  {
    // Holds one string. An index that matches no constant gives an empty Vector.
    Vector retVector = new Vector(3);
    if (nRow==FORWARDZONES)
      retVector.addElement(m_ForwardZones.toString());
    else if (nRow==REVERSEZONES)
      retVector.addElement(m_ReverseZones.toString());
    else if (nRow==VIEWS)
      retVector.addElement(m_Views.toString());
    return retVector;
  }

  /**
  * Return an Vector of Vectors where each vector is the list of strings
  * describing a child of this node.
  *
  * @param none
  *
  * @return Vector of Vectors
  */
  //*******************************************************************
  public Vector getTableVector()
  /*******************************************************************/
  {
    Vector v = new Vector();
    // Rows are added in FORWARDZONES, REVERSEZONES, VIEWS order, so row numbers match the index
    // constants.
    v.addElement(m_ForwardZones.toTableVector(null));
    v.addElement(m_ReverseZones.toTableVector(null));
    if (m_Configuration.getVersion().equalsIgnoreCase("v5r5m0"))
    {
      v.addElement(m_Views.toTableVector());
    }
    return v;
  }

  //*****************************************************************
  public ItemDescriptor[] getNameList()
  /*****************************************************************/
  {
    // The size is 2, or 3 on V5R5M0. Entries are stored at the index constants, so VIEWS (2) fits
    // only when the third slot exists.
    int numChildren = 2;

    if (m_Configuration.getVersion().equalsIgnoreCase("v5r5m0")) {
      numChildren++;
    }

    ItemDescriptor [] aItemDescriptor = new ItemDescriptor[numChildren];
    aItemDescriptor[FORWARDZONES] = new ItemDescriptor("FORWARDZONES",
       m_ForwardZones.toString());
    aItemDescriptor[REVERSEZONES] = new ItemDescriptor("REVERSEZONES",
        m_ReverseZones.toString());

    if (m_Configuration.getVersion().equalsIgnoreCase("v5r5m0")) {
      aItemDescriptor[VIEWS] = new ItemDescriptor("VIEWS",
      m_Views.toString());
    }

    return(aItemDescriptor);
  }

  /**
  * Return the name of this DNS server instance.
  *
  * @return instance name
  */
  //*******************************************************************
  public String getName()
  /*******************************************************************/
  {
    return m_Configuration.getInstanceName();
    }

  public String toString()
  /*******************************************************************/
  {
    // The localized server label, " - ", then the instance name.
    return MRILoader.getString(MRILoader.DDNSCMN, "IDS_DNSSERVER", m_Configuration.getContext()) +
           " - " + getName();
  }

  /**
  * Return the list of actions which are valid for this item.
  *
  * @return array of supported action ids
  */
  //*******************************************************************
  public int[] queryActionsSupported()
  /*******************************************************************/
  {
    boolean serverIsUp = m_Configuration.serverIsUp();

    // The UP list offers 14 and 15 and the DOWN list offers 13. Both offer 0, 17 and 6.
    // handleAction here acts on 0 only.
    int[] UP = {14,15,0,17,6};
    int[] DOWN = {13,0,17,6};	// Server is Down!

    return serverIsUp? UP:DOWN;
  }

  /**
  * This method gets the context menu for an instance of
  * a DNSConfiguration.  The menu is built and shown.
  *
  * @param panel the main panel in which the action is occurring
  * @param wantImages indicates whether to display images on menu items
  *
  * @return the ActionDescriptor selected from the context menu
  */
  //*******************************************************************
  public ActionDescriptor showContextMenu(UIDNSMainPanel panel, boolean wantImages)
  //*******************************************************************
  {
    UIContextMenu contextMenu = new UIContextMenu();
    UIContextMenu subMenu = null;
    ActionDescriptor actionDescriptor = null;

    // Begin building the dynamic context menu

    actionDescriptor = contextMenu.add(panel.handler.getExploreAction());
    actionDescriptor.setDefault(true);
    if (!wantImages) actionDescriptor.setImageSrc(null);

    contextMenu.addSeparator();

    actionDescriptor = contextMenu.add(panel.handler.getServerStartAction());
    if (!wantImages) actionDescriptor.setImageSrc(null);

    actionDescriptor = contextMenu.add(panel.handler.getServerStopAction());
    if (!wantImages) actionDescriptor.setImageSrc(null);

    contextMenu.addSeparator();

    actionDescriptor= contextMenu.add(panel.handler.getServerUpdateAction());
    if (!wantImages) actionDescriptor.setImageSrc(null);

    contextMenu.addSeparator();

    actionDescriptor= contextMenu.add(panel.handler.getImportZoneAction());
    if (!wantImages) actionDescriptor.setImageSrc(null);

    contextMenu.addSeparator();

    actionDescriptor = contextMenu.add(panel.handler.getPropertiesAction());
    if (!wantImages) actionDescriptor.setImageSrc(null);

    return contextMenu.show();
  }

  /**
  * Handle the passed action.
  *
  * @param taskID - the action to be taken
  * @param panel the main panel in which the action is occurring
  *
  * @return the return value of the private function performing the action
  */
  //*******************************************************************
  public boolean handleAction(int taskID, UIDNSMainPanel panel)
  //*******************************************************************
  {
    switch (taskID) {
    case 0:
      return handlePropertiesAction(panel) ;
    default: return false;
    }
  }

  /**
  * Bring up the property sheet for this UINodeDNSConfiguration.
  *
  * @param panel the source of this request
  *
  * @return true if the user made a property sheet modification, else false
  */
  public boolean handlePropertiesAction(UIDNSMainPanel panel)
  {
    // Edits the first name server of this configuration. A result of 0 means the sheet was
    // accepted.
    UIServerPropertySheetManager m_propertySheet = new UIServerPropertySheetManager(panel,m_Configuration.getFirstNameServer(),m_Configuration);
    if (m_propertySheet.launchPropertySheet()==0) {
      return true;
    }
    else return false;
  }

  //*******************************************************************
  public Vector toTableVector() {
    // The server node has no row of its own.
    return new Vector();
  }

  public Vector getRecordsTableVector() {
  // Callers must handle the null; this node has no record table.
  return null;
  }

  public int getDefaultAction() {    return 17;  }

  public String getContainerDescription() {
    Object inserts[] = new Object[1];
    inserts[0] = toString();
    return MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_CONTENTSOF_WITHSUB", m_Configuration.getContext()), inserts);
  }

  public String getFQDN() {
    // The server root has an empty FQDN.
    return new String();
  }

  private static void debug(String s) {DDNSUtility.debug("UINodeDNSConfiguration: "+s);}
  private static void logError(Throwable T) {DDNSUtility.logError(T);}

}
