package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.TaskMessage;

import java.text.MessageFormat;
import java.util.Vector;

public class UINodeView  extends UIDNSItem implements DNSTreeItemInterface
{
	protected String name = "";
	public static final int FORWARDZONES = 0;
	public static final int REVERSEZONES = 1;
    private static final int NUMCHILDREN = 2;
	
    private UINodeViewZones m_ForwardZones = null;
	private UINodeViewReverseZones m_ReverseZones = null;
	
	/**
	 * Both zone folders are built once from the view name. getChild and getTableVector return
	 * these same objects.
	 */
	public UINodeView(String strname, DNSConfiguration configuration, DNSTreeItemInterface parent){
        this.name = strname;
		this.m_Configuration = configuration;
		setParent(parent);
		
		m_ForwardZones = new UINodeViewZones(name,configuration);
		m_ReverseZones = new UINodeViewReverseZones(name,configuration);
		// The folders show the zones of the view's configuration.
		Vector zones = configuration.getZones();
		for (int i = 0; i < zones.size(); i++) {
			Zone zone = (Zone) zones.elementAt(i);
			(zone.isReverse() ? m_ReverseZones : m_ForwardZones).createChild(zone.getFQDN());
		}
	}
	
	public UINodeViewZones getFordwardZones(){
		return m_ForwardZones;
	}	
	public UINodeViewReverseZones getReverseZones(){
		return m_ReverseZones;
	}

	/**
	 * Leaves name empty and both zone folders null, so getChild returns null for indexes 0 and 1.
	 */
	public UINodeView(DNSConfiguration configuration,DNSTreeItemInterface parent){
        
		this.m_Configuration = configuration;
		setParent(parent);
		
	}
    public String getName() {
        return name;
    }
	public String toString(){
		return getDescription();
	}

	/**
	 *  - return description
	 */
	public String getDescription()
	{
		// For example, a view named "internal" gives "internal" followed by the localized view
		// label.
		return getFQDN() + " "+ MRILoader.getString(MRILoader.DDNSCMN, "IDS_VIEW",	m_Configuration.getContext());
	}
    
	public String[] getDisplayColumnHeaders()
	{
        
		String strHdr[] = new String[1]; // headers for the zone list
		strHdr[0] = MRILoader.getString(MRILoader.DDNSCMN, "IDS_ZONES",	m_Configuration.getContext());

		return strHdr;
	}


	/**
	 * Returns the number of elements in the table.
	 * @return the number of elements in the table
	 */
	public int getItemCount()
	{
		return getChildCount();
	}

	/**
	 * Returns the child in the table at the index specified. the Bean version of this.
	 * @return the child in the table at the index specified
	 * @param index the index
	 */
	public UIDNSBeanInterface getItem(int index, UITableManager tm)
	{
		return  (getChild(index));
	}



	public String getContainerDescription()
	{
		String rsb[] = {toString()};
		return MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN,	"IDS_CONTENTSOF_WITHSUB", m_Configuration.getContext()), rsb);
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
		// Index 0 is the forward folder and 1 the reverse folder. Any other index returns null.
		if (index == FORWARDZONES)
			return (m_ForwardZones);
		else
			if (index == REVERSEZONES)
				return (m_ReverseZones);
			
		return (null);
    }

	/**
	 * Gives one column with the folder's text. Indexes other than 0 and 1 give an empty row.
	 */
	public Vector getRow(int index){
		Vector row = new Vector(3);
				
		if (index == FORWARDZONES)
			row.addElement(m_ForwardZones.toString());
		else if (index == REVERSEZONES)
			row.addElement(m_ReverseZones.toString());						
		
		return row;
		
	}
	
	public Vector getTableVector()
	{
		Vector vTmp = new Vector(NUMCHILDREN);
		 
		vTmp.addElement(m_ForwardZones.toTableVector());
		vTmp.addElement(m_ReverseZones.toTableVector());	
		
		return (vTmp);
	}

	public Vector getChildren()
	{
		Vector v = new Vector(NUMCHILDREN);

		v.addElement(m_ForwardZones);
		v.addElement(m_ReverseZones);
		
		return (v);
	}

	public String getFQDN()
	{
        return name;
	}
		
	/** Returns list of supported actions.  Disable items not allowed by the current item
	*/
	public int [] queryActionsSupported()
	{
		int [] iArr = {14, 15, 0, 16, 17};

		int [] iArr1_up   = {13, 0, 17, 16, 28};
		int [] iArr1_down = {13, 0, 17, 16, 27};
		int [] iArr1_mid  = {13, 0, 17, 16, 27, 28};
		int [] iArr1_only = {13, 0, 17, 16};
		
						
		int pos;
		
		boolean disabled = false;
		disabled = m_Configuration.serverIsUp();
		pos = getMyPos();
		
		if (disabled)
			return iArr;

		if (pos == 0 && pos == getParent().getChildren().size() - 1)
			return iArr1_only;
		else if (pos == 0)
			return iArr1_up;
		else if (pos == getParent().getChildren().size() - 1)
			return iArr1_down;
		else
			return iArr1_mid;

	}

	/** Returns the index of this view among the parent's children, or -1 if not found
	*/
	private int getMyPos()
	{
		// Every sibling is cast to UINodeView, so the parent's children must all be views. Views
		// are matched by name, so the first sibling with an equal name gives the position.
		Vector v  = getParent().getChildren();
		
		int pos = -1;
		UINodeView vw;
		for (int i=0; i < v.size(); i++)
		{
			vw = (UINodeView)v.get(i);
			
			if (this.getName().equals(vw.getName()))
			{
				pos = i;
				break;
			}
		}
		return pos;
	}

	/** Called when the user right clicks or presses the menu bar button
	*/
	public ActionDescriptor showContextMenu(UIDNSMainPanel panel, boolean bump)
	{
		UIContextMenu m = new UIContextMenu();
		Object oDesc;
		
		oDesc = m.add(panel.handler.getExploreAction());
		((ActionDescriptor) oDesc).setDefault(true);		
        if ( bump == false )
            ((ActionDescriptor) oDesc).setImageSrc( null );
		
		oDesc = m.add(panel.handler.getDeleteAction());
        if ( bump == false )
            ((ActionDescriptor) oDesc).setImageSrc( null );
		
		m.addSeparator();
		oDesc = m.add(panel.handler.getPropertiesAction());
        if ( bump == false )
            ((ActionDescriptor) oDesc).setImageSrc( null );
		
		m.addSeparator();
		return m.show();
	}

    /**
     * Handles the given action.
     * @param iActionID the action ID
     * @return true if the action was processed, false otherwise
     * @param panel the UIDNSMainPanel object
     */
	public boolean handleAction(int iActionID, UIDNSMainPanel panel) {
		if (iActionID == 0) {
			return handlePropertiesAction(panel);
		} else if (iActionID == 28) {
			return handleMoveDownAction(panel);
		} else if (iActionID == 27) {
			return handleMoveUpAction(panel);			
		}
		else if (iActionID == 16) {
			return handleDeleteAction(panel);						
		} else {
			return false;            			
		}
    }

    /**
     * Offered only when the view is not first, so iChildPos-1 is at least 0.
     */
    private boolean handleMoveUpAction(UIDNSMainPanel panel)
	{

		int iChildPos = getMyPos();
		moveMeTo(iChildPos-1);
		return true;
	}

    /**
     * Offered only when the view is not last, so iChildPos+1 stays within the vector.
     */
    private boolean handleMoveDownAction(UIDNSMainPanel panel)
	{
		int iChildPos = getMyPos();
		moveMeTo(iChildPos+1);
		
        return true;
	}

	/**
	 * Swaps this view with the one at iPos. iPos must be within 0..size-1.
	 */
	private void moveMeTo(int iPos)
	{
		
		Vector v = getParent().getChildren();
		// Read before the first set. After it, the vector may hold this view at two indexes and
		// the name search could return either.
		int pos = getMyPos();
		
		Object obj = v.get(iPos);
		
		// replace this with new position
		v.set(iPos, this);
		// replace the object in the new pos to old pos
		v.set(pos,obj);
		// The configuration's views (and the file) take the same order.
		((UINodeViews) getParent()).m_Configuration.moveView(name, iPos);
	}
	
    
    public boolean handlePropertiesAction(UIDNSMainPanel panel)
    {
		int iRet;
		UIServerPropertySheetManager newPS;
		
        // Opens the sheet for the configuration's first name server, not for this view. No refresh
        // follows, and only a return of 0 counts as success.
        newPS = new UIServerPropertySheetManager( panel, m_Configuration.getFirstNameServer(), m_Configuration);


        iRet = newPS.launchPropertySheet();
        if (iRet == 0)
			return true;
		else
			return false;


    }

	/** called when the delete action is performed
    */
    public boolean handleDeleteAction(UIDNSMainPanel panel)
    {
		boolean bRet = false;
        String strMsg = MRILoader.getString(MRILoader.DDNSCMN, "IDS_DELETE_CONFIRMWITHSUB",		m_Configuration.getContext());
        Object[] oArr = { toString() };  // object for the tokens
        String yes = MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_YES",
                m_Configuration.getContext());								  
        String no = MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_NO",
                m_Configuration.getContext());								  
        String[] opts = { yes, no };
        TaskMessage tm = new TaskMessage(panel.getFrame(),
                                        MessageFormat.format(strMsg,oArr),
                                        MRILoader.getString(
											MRILoader.DDNSCMN, 
											"IDS_TITLE_DIALOG_CONFIRMDELETE",
											m_Configuration.getContext()),
                                        4,
                                        opts,no);
        // Only 0 deletes. The view is removed by name from the parent's configuration, then from
        // the parent's children, then from the panel.
        int ret_val = tm.invoke();
        if (ret_val == 0) 
		{		
			bRet = true;
			((UINodeViews) getParent()).m_Configuration.removeView(name);
			m_Parent.removeChild(this);
			panel.removeChildFromTreeAndTable (this);
        }
		return bRet;
    }

    public int getDefaultAction() {
        return 17;
    }

    public String getIcon(boolean isOpenedNode){
        return getMyIcon(isOpenedNode);
    }
	
	/**
	 * return vTableRow - a vector containing info for the table 
	 *                  - each column within the table has an element 
	 */
	public Vector toTableVector()
	{
		return toTableVector(null);
	}
	/**
	 * Always returns an empty row. fi is not read.
	 */
	public static Vector toTableVector(FileItem fi){
		
		return new Vector(0);
	}
    protected static String getMyIcon(boolean isExpandedNode)
    {
        return (isExpandedNode ? "com/ibm/as400/opnav/ddns/image/ViewOpen.gif" :
                                 "com/ibm/as400/opnav/ddns/image/ViewClose.gif");
    }
	public Vector getRecordsTableVector()
	{
		return null;
	}

}
