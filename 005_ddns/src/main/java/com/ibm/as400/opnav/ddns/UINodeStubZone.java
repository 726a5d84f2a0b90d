package com.ibm.as400.opnav.ddns;

import com.ibm.as400.access.Trace;
import com.ibm.as400.opnav.netstat.Toolkit;
import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.TaskMessage;

import java.text.MessageFormat;
import java.util.Vector;

/** This class represents a stub zone node in the JTree and JTable.
*/
public class UINodeStubZone extends UIDNSItem implements DNSTreeItemInterface
{
	protected int iCurSortByColumn = 0;
    protected boolean bSortedAColumn = false;
    protected boolean bAscending = true;
	
	// This is the zone by FQDN
	String m_strName;	
	private Zone m_zone = null;

	//TODO: Need processing for invalid FQDN
	public UINodeStubZone(DNSConfiguration configuration, String strFQDN, DNSTreeItemInterface parent) 
	{
		setParent(parent);
		m_Configuration = configuration;
		// The name is kept apart from the zone. toString and the table row show this name, not
		// m_zone.getFQDN().
		m_strName = new String(strFQDN);
		m_zone = m_Configuration.getZoneByFQDN(strFQDN);
	}

    public String getIcon(boolean bIsOpenedNode)
    {
        return getMyIcon(m_zone);
    }
    
    /**
     * zone must not be null. The disabled flag picks between the two stub zone icons.
     */
    public static String getMyIcon(Zone zone)
    {
		if (zone.isDisabled())
	        return ("com/ibm/as400/opnav/ddns/image/ds7016.gif");
		else
	        return ("com/ibm/as400/opnav/ddns/image/ds7015.gif");
    }
	
	/** Returns the number of children for the JTree
	 */
	public int getChildCount() {
		// A stub zone has no tree children, so getChildren is always empty.
		return 0;
	}
	/** Returns the child for the JTree specified by index
	 */
	public DNSTreeItemInterface getChild(int i) {
		return null;
	}
	/**
	 * Gets a vector of children. Each is a DNSTreeNodeInterface
	 */
	public Vector getChildren() {
		Vector vChildren = new Vector();
		for (int i = 0; i < getChildCount(); i++) {
			vChildren.addElement(getChild(i));
		}
		return vChildren;
	}
	
	/** Gets the name to use for the column headers in the table.  Not valid for all the object types
	 * @return the column headers in an String[]
	 */
	public String[] getDisplayColumnHeaders() {
		// A single blank header, built fresh on every call.
		String [] strArr = new String[1];
		strArr[0] = new String("");
		return strArr;
	}
	
	/**
	 * Returns the child in the table at the index specified. the Bean version of this.
	 * @return the child in the table at the index specified
	 * @param index the index
	 */
	public UIDNSBeanInterface getItem(int index, UITableManager tm) {
		return null;
	}
	/**
	 * Returns the number of elements in the table.
	 * @return the number of elements in the table
	 */
	public int getItemCount() {
		return 0;
	}
	
	public Vector getRecordsTableVector()
	{
		return null;
	}
	
	public Vector getTableVector() {
		return new Vector(0);
	}

	/** Called when one of the menu items are pressed.
	 * Called from the JTree and the JTable
	 */
	public boolean handleAction(int iActionID, UIDNSMainPanel panel) {
		if (iActionID == 0)
			return handlePropertiesAction(panel);
		else if (iActionID == 16)
			return handleDeleteAction(panel);
		else if (iActionID == 20)
			return handleDisableZoneAction(panel);
		else if (iActionID == 21)
			return handleEnableZoneAction(panel);
		else
			return true;
	}

	/** called when the properties action is  performed
     */
    protected boolean handlePropertiesAction(UIDNSMainPanel panel)
    {

		UISecondaryZonePropertySheetBean newPS;
        int iRet;


	 // Stub zones use the secondary zone property sheet. Only a return of 0 refreshes the row and
	 // returns true.
	 newPS = new UISecondaryZonePropertySheetBean(panel, m_zone,m_Configuration);

        iRet = newPS.launchPropertySheet();
        if (iRet == 0) {
            panel.refreshTreeAndTableItems( toTableVector() );
           return true;
        } else
		return false;
    }


	/** called when the delete action is performed
	 */
	protected boolean handleDeleteAction(UIDNSMainPanel panel)
	{
        String strMsg = MRILoader.getString(MRILoader.DDNSCMN, "IDS_DELETE_CONFIRMWITHSUB", m_Configuration.getContext());
        Object[] oArr = { toString() };  // object for the tokens
        String yes = MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_YES", m_Configuration.getContext());
        String no = MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_NO", m_Configuration.getContext());
        String[] opts = { yes, no };
        TaskMessage tm = new TaskMessage(panel.getFrame(),
                                        MessageFormat.format(strMsg,oArr),
                                        MRILoader.getString(MRILoader.DDNSCMN, "IDS_TITLE_DIALOG_CONFIRMDELETE",m_Configuration.getContext() ),
                                        4,
                                        opts,
                                        null);
        // The confirmation names the zone via toString before removal. Removal runs from the
        // configuration, then the parent, then the panel.
        if (tm.invoke() == 0) {             // YES
            m_Configuration.removeZone( m_zone.getFQDN());
            getParent().removeChild(this);
            panel.removeChildFromTreeAndTable(this);
            
		}
		else 
			return false;
		
		return true;
    }
	

	/**
	 * called when Enable Zone action is performed
	 */
	protected boolean handleEnableZoneAction(UIDNSMainPanel panel)
	{

		m_zone.isDisabled(false);
		return true;
	}

	/**
	 * called when Disable Zone action is performed
	 */
	protected boolean handleDisableZoneAction(UIDNSMainPanel panel)
	{

		m_zone.isDisabled(true);
		return true;
	}

	public int[] queryActionsSupported()
	{
		// 20 is offered only for an enabled zone and 21 only for a disabled one. With the server
		// down, 13 takes the place of 14 and 15.
		int [] up = {0, 14, 15, 20, 16};
		int[] down = {0, 13, 20, 16};
		int [] disabledUp = {0, 14, 15, 21, 16};
		int[] disabledDown = {0, 13, 21, 16};
		boolean serverIsUp;
		serverIsUp = m_Configuration.serverIsUp();

		if (m_zone.isDisabled())
		{
			if (serverIsUp)
				return disabledUp;
			else
				return disabledDown;
		}
		else
		{
			if (serverIsUp)
				return up;
			else
				return down;
		}
	}


	/** Called when the node is right mouse clicked
    * @return the selected action
    * @param panel the main panel
    * @param bump false to show the menu items without images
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

	/** given an index, return the row in the table
     */
    public Vector getRow(int iIndex)
    {
		return new Vector(0);
	}

    
    
	
	public int getDefaultAction() {
		return 0;
	}

	public String getName(){
		return m_strName;
	}
    
	public String toString()
	{
		return getDescription() + " " + getName();
	}
	
    public String getDescription()
    {
        return MRILoader.getString(MRILoader.DDNSCMN, "IDS_STUB",m_Configuration.getContext());
    }
	
	public String getContainerDescription() {
		return (new String(""));
	}
	
	/**
	 * Two columns: the icon with the given name, then the localized stub label.
	 */
	public Vector toTableVector(String strRName, Zone zone)
	{
		Vector vTableRow = new UIZoneTableEntry(2);
		UIZoneTableCol v1 = new UIZoneTableCol (getMyIcon(zone), strRName);

		String v2 = MRILoader.getString(MRILoader.DDNSCMN, "IDS_STUB", m_Configuration.getContext());
		vTableRow.addElement (v1);
		vTableRow.addElement (v2);

		return (vTableRow);
	}

	public Vector toTableVector()
	{
		return toTableVector(m_strName , m_zone);
	}
	
	public DNSConfiguration getConfiguration()
	{
		return m_Configuration;
	}
	
	protected boolean handlePropertiesAction(UIDNSMainPanel panel, Zone zone)
	{
		debug("This function is not yet implemented");
		return true;
	}
	
	/**
	 * Reselecting the current column flips the direction only if a sort has already happened. A
	 * new column always starts ascending. For example, starting from column 0: setSortByColumn(0)
	 * keeps ascending, a second (0) flips to descending, and (2) gives column 2 ascending.
	 */
	public void setSortByColumn(int column)
	{
		if (column == this.iCurSortByColumn)
		{
                if (bSortedAColumn)
                    bAscending = bAscending ? false : true;
                bSortedAColumn = true;
        }
        else
        {
            iCurSortByColumn = column;
            bSortedAColumn = true;
            bAscending = true;

        }
	}

		/** Gets whether to sort the column (true), or reverse (false) 
    * @return boolean true = sort the column
    */
    protected boolean getAscending()
    {
        return this.bAscending;
    }
    
    
    
    protected int getSortColumn()
    {
    	return iCurSortByColumn;
    }

	/** Gets the full domain name in the form of  sysdomain.xx.yy
	*/
	public String getFQDN()
	{
		return UIDNSItem.getFQDN(this);
	}
	
	private static void debug(String s)
	{
		// Writes only when Toolkit.debugFlag is set.
		if (Toolkit.debugFlag)
			Trace.log(Trace.INFORMATION,"UINodeStubZone: "+s);
	}
	
	private static void logError(Throwable t) {
		Trace.log(Trace.ERROR,t);	
	}


}
