package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.TaskMessage;

import java.text.MessageFormat;
import java.util.Vector;

/** This class represents a node in the JTree and JTable. It gives out the data for both the JTree and JTable.
*/
public class UINodeSecondaryZone extends UIDNSItem implements DNSTreeItemInterface
{
    /**
     * Always 0, so getChildren always returns an empty vector and the tree shows this node as a
     * leaf.
     */
    private static final int NUMCHILDREN = 0;
    private String[] arrColHdr = {" "};

    private Zone m_zone = null;
    private boolean bAscending = true;

    /** Creates a new secondary zone node without a zone */
    public UINodeSecondaryZone(DNSConfiguration configuration, DNSTreeItemInterface parent)
    {
        m_Parent = parent;
        m_Configuration = configuration;
    }

    /**
    * Gets the icon to use to represent this object in a tree.
    * @return the icon
    * @param bIsOpenedNode true if the node is opened, false otherwise
    */
    public String getIcon(boolean bIsOpenedNode)
    {
        return getMyIcon(m_zone);
    }

    /**
     * zone must not be null because isDisabled is called on it. The icon follows the zone's
     * disabled flag, so enabling or disabling the zone changes it on the next call.
     */
    public static String getMyIcon(Zone zone)
    {
		if (zone.isDisabled())
	        return ("com/ibm/as400/opnav/ddns/image/dns5007.gif");
		else
	        return ("com/ibm/as400/opnav/ddns/image/dns5006.gif");
    }

    /** Creates a new secondary zone node
    @param strFQDN the fully qualified domain name of the zone
    */
    public UINodeSecondaryZone(DNSConfiguration configuration, String strFQDN, DNSTreeItemInterface parent)
    {
        this(configuration,parent);
        // The zone is looked up once here. Later changes to the configuration are seen only
        // through this same Zone object.
        m_zone = m_Configuration.getZoneByFQDN(strFQDN);
    }

    /**
     * Returns the number of elements in the table.
     * @return the number of elements in the table
     */
    public int getItemCount()
    {
		return 0;
	}

    /**
     * Returns the child in the table at the index specified. the Bean version of this.
     * @return the child in the table at the index specified
     * @param index the index
     */
    public UIDNSBeanInterface getItem(int index, UITableManager tm)
    {
		return null;
	}

    /** Returns the number of children for the JTree
    */
    public int getChildCount()
    {
		return NUMCHILDREN;
    }
    /** Returns the child for the JTree specified by index
    */
    public DNSTreeItemInterface getChild(int index)
    {
		return null;
    }

	/**
	* Gets a vector of children. Each is a DNSTreeNodeInterface
	*/
	public Vector getChildren()
	{
		Vector vChildren = new Vector();
		for (int i = 0; i < getChildCount(); i++)
		{
			vChildren.addElement (getChild(i));
		}
		return vChildren;
	}

    /** Gets the name to use for the column headers in the table.  Not valid for all the object types
    * @return the column headers in an String[]
    */
    public String[] getDisplayColumnHeaders()
    {
        return arrColHdr;
    }

    /** Same as getDisplayColumnHeaders().
    */
    public String[] getColumnAttributes()
    {
        return arrColHdr;
    }
    /** given an index, return the row in the table
    */
    public Vector getRow(int iIndex)
    {
		return new Vector(0);
    }
    /** Gets the representation of the object in a table row 
    * @return a Vector whose elements are Strings that make up the row.
    */
    public Vector getTableVector()
    {
		return new Vector (0);
	
    }
    /**
     * Used as the token in the delete confirmation text. For example, with a label "Secondary" and
     * FQDN "a.example.com" it gives "Secondary a.example.com".
     */
    public String toString()
    {
			return MRILoader.getString(MRILoader.DDNSCMN,"IDS_SECONDARY",m_Configuration.getContext()) + " "+ m_zone.getFQDN();
    }	
	
	/**
	 * The lists differ in two ways. A disabled zone offers 21 where an enabled one offers 20,
	 * which handleAction maps to enable and disable. When the server is down, 13 takes the place
	 * of 14 and 15.
	 */
	public int[] queryActionsSupported()
	{
		// Zone enabled, server up.
		int [] iArr = {0, 14, 15, 20, 16};

		// Zone enabled, server down.
		int [] iArr1 = {0, 13, 20, 16};
		int [] iArr2 = {0, 14, 15, 21, 16};
		int [] disabledDown = {0, 13, 21, 16};
		boolean serverIsUp;
		serverIsUp = m_Configuration.serverIsUp();

		if (m_zone.isDisabled())
		{
			if (serverIsUp)
				return iArr2;
			else
				return disabledDown;
		}
		else
		{
			if (serverIsUp)
				return iArr;
			else
				return iArr1;
		}
    }
    /** called when the user right clicks or presses the menu bar button
    @param panel the main panel
    @param bump false to show the menu items without images
    @return the selected action
    */
    public ActionDescriptor showContextMenu(UIDNSMainPanel panel, boolean bump) 
	{
		UIContextMenu m = new UIContextMenu();
        Object oDesc = null;
        oDesc =  m.add(panel.handler.getEnableZoneAction());
        if (bump == false)
            ((ActionDescriptor) oDesc).setImageSrc(null);

        oDesc = m.add(panel.handler.getDisableZoneAction());
        if (bump == false)
            ((ActionDescriptor) oDesc).setImageSrc(null);

        m.addSeparator();

        oDesc = m.add(panel.handler.getDeleteAction());
        if (bump == false)
            ((ActionDescriptor) oDesc).setImageSrc(null);
        m.addSeparator();

        oDesc = m.add(panel.handler.getPropertiesAction());
        ((ActionDescriptor)oDesc).setDefault(true);
        if (bump == false)
            ((ActionDescriptor) oDesc).setImageSrc(null);
		
		return m.show();
    }

    /**
     * Handles the given action.
     * @param iActionID the action ID
     * @return true if the action was processed, false otherwise
     * @param panel the UIDNSMainPanel object
     */
    public boolean handleAction(int iActionID, UIDNSMainPanel panel) 
	{

		if (iActionID == 0)
			return handlePropertiesAction(panel);
		else if (iActionID == 16)
			return handleDeleteAction(panel);
		else if (iActionID == 21)
			return handleEnableZoneAction(panel);
		else if (iActionID == 20)
			return handleDisableZoneAction(panel);
		else
			return false;
	}

    /** called when the properties action is  performed
    */

    private boolean handlePropertiesAction(UIDNSMainPanel panel)
	{
	
		UISecondaryZonePropertySheetBean newPS;
        int iRet;
        
		// The sheet edits the shared m_zone in place. Only a return of 0 refreshes the row from
		// that zone and reports success.
		newPS = new UISecondaryZonePropertySheetBean(panel, m_zone , m_Configuration );
        iRet = newPS.launchPropertySheet();
        if (iRet == 0) {
            panel.refreshTreeAndTableItems (toTableVector());
            return true;
        } else
		return false;
    }

	/** called when the delete action is performed
	*/
	private boolean handleDeleteAction(UIDNSMainPanel panel) 
	{
        String strMsg = MRILoader.getString(MRILoader.DDNSCMN, "IDS_DELETE_CONFIRMWITHSUB",m_Configuration.getContext() );
        Object[] oArr = { toString() };  // object for the tokens
        String yes = MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_YES",m_Configuration.getContext());
        String no = MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_NO",m_Configuration.getContext());
        String[] opts = { yes, no };
        // The message text is built from toString before anything is removed, so it still names
        // the zone.
        TaskMessage tm = new TaskMessage(panel.getFrame(),
                                        MessageFormat.format(strMsg,oArr),
                                        MRILoader.getString(MRILoader.DDNSCMN, "IDS_TITLE_DIALOG_CONFIRMDELETE",m_Configuration.getContext()),
                                        4,
                                        opts,
										null);
        // Only 0 deletes. Removal runs in order from the configuration, then the parent's child
        // list, then the panel. Any other result changes nothing and returns false.
        if (tm.invoke() == 0) {
            m_Configuration.removeZone(m_zone.getFQDN());
			m_Parent.removeChild(this);
            panel.removeChildFromTreeAndTable(this);
			return true;
        }
		else 
			return false;
    }
	
	/**
	 * Only sets the zone flag, with no panel refresh. The new icon and action list appear on the
	 * next query.
	 */
	protected boolean handleDisableZoneAction(UIDNSMainPanel panel) {
		m_zone.isDisabled(true);
		return true;
	}
	
	protected boolean handleEnableZoneAction(UIDNSMainPanel panel) {
		m_zone.isDisabled(false);
		return true;
	}
	
	public int getDefaultAction() {
		return 0;
	}
	public String getDescription()
	{
		return MRILoader.getString(MRILoader.DDNSCMN, "IDS_SECONDARYZONE",m_Configuration.getContext());
    }
	public String getContainerDescription() {
		return (new String(""));
	}

	/**
	 * Builds a two-column row: first an icon with the FQDN, then the localized secondary zone
	 * label.
	 */
	public Vector toTableVector(Zone zone)
	{
		Vector vTableRow = new Vector(2);
		UIZoneTableCol v1 = new UIZoneTableCol (getMyIcon(zone),zone.getFQDN());
		String v2 = new String( MRILoader.getString(MRILoader.DDNSCMN, "IDS_SECONDARYZONE",m_Configuration.getContext()));
		vTableRow.addElement (v1);
		vTableRow.addElement (v2);

		return (vTableRow);
	}
	public Vector toTableVector()
	{
		return toTableVector(m_zone);
	}

	public Vector getRecordsTableVector()
	{
		return null;
	}
	/** Gets the full domain name in the form of  sysdomain.xx.yy
	*/
	public String getFQDN()
	{
		return UIDNSItem.getFQDN(this);
	}

	private static void debug(String s)
	{
		DDNSUtility.debug("UINodeSecondaryZone: "+s);
	}

	private static void logError(Throwable t) {
		DDNSUtility.logError(t);
	}
}
