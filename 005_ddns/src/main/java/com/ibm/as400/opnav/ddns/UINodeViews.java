package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.ActionDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

public class UINodeViews extends UIDNSItem implements DNSTreeItemInterface {
	// View nodes under this item
	private Vector m_vViews = new Vector();
	
	/**
	 * Builds one child node for each view in the configuration. A null view list leaves this item
	 * with no children.
	 */
	public UINodeViews(DNSConfiguration config, DNSTreeItemInterface parent) {
		m_Configuration = config;
		setParent(parent);
		Vector views = m_Configuration.getViews();
		View aView;
		if (views != null) {
			for (int i=0; i<views.size(); i++) {
				aView = (View)views.get(i);
				addChild(new UINodeView(aView.getName(), aView.getConfiguration(), this));
			}
		}
	}

	public void addChild(UINodeView newChild) {
		m_vViews.add(newChild);
	}

	public String[] getDisplayColumnHeaders() {
		String[] ColumnNames = new String[1];
		ColumnNames[0] = MRILoader.getString(MRILoader.DDNSCMN,"IDS_VIEWS",m_Configuration.getContext());
		return ColumnNames;
	}

	public int getItemCount() {
		return getChildCount();
	}

	public int getChildCount() {
		return m_vViews.size();
	}
	/**
	 * selectRow indexes the view list directly, in the same order getTableVector builds its rows.
	 */
	public UIDNSBeanInterface getItem(int selectRow, UITableManager Canvas) {
		return (UIDNSBeanInterface)m_vViews.get(selectRow);
	}
	public Vector getChildren() {
		// Returns the list field itself, so changes made by the caller change this item's
		// children.
		return m_vViews;
	}
	/**
	 * Always returns null. Children are reached through getChildren or getItem.
	 */
	public DNSTreeItemInterface getChild(int nChild) {
		return null;
	}

	public String getFQDN() {
		return MRILoader.getString(MRILoader.DDNSCMN, "IDS_VIEWS", m_Configuration.getContext());
	}

	// Return the object description
	public String toString() {
		return getDescription();
	}

	// Returns the actions supported by the object
	public int[] queryActionsSupported() {
		// The connected list has 14 and 15 instead of 13. Action 26, the only one handleAction
		// serves, appears in both lists.
		boolean connected = m_Configuration.serverIsUp();

		// Returned actions when in disconnected state.
		int[] actionNoConnect = {17, 26, 13};

		// Returned actions when in connected state.
		int[] actionConnected = {14, 15, 17, 26};

		// Return proper actions list
		if (connected) {
			return actionConnected;
		}
		else {
			return actionNoConnect;
		}
	}
	
	public ActionDescriptor showContextMenu(UIDNSMainPanel parent, boolean enableIcons) {
		// Create context menu for the parent.
		UIContextMenu cm = new UIContextMenu();
		ActionDescriptor result = null;
	
		// Add explore item.
		result = cm.add(parent.handler.getExploreAction());
		result.setDefault(true);
	
		// Disable icons if requested.
		if (enableIcons == false) {
			result.setImageSrc(null);
		}
	
		cm.addSeparator();
		// Add New View
		result = cm.add(parent.handler.getNewViewAction());
		if (enableIcons == false) { result.setImageSrc(null); }
	
		cm.addSeparator();
	
		// Show the menu and return result.
		return cm.show();
	}
	
	// Handle actions from context menu.
	public boolean handleAction(int actionID, UIDNSMainPanel parent) {
		if (actionID == 26) {
			return handleNewViewAction(parent);
		}
		return false;			
	}
	// Handle the new view action
	public boolean handleNewViewAction(UIDNSMainPanel parent) {
		UINewViewWizardManager wizManager = new UINewViewWizardManager(m_Configuration, parent);
		
		// Launch wizard.  Add the new view and refresh the display if needed.
		if (wizManager.launchWizard() == 0) {	// 0 means ok.
			String aViewField = wizManager.getViewName();
			parent.addView(createChild(aViewField));
			parent.refreshTreeAndTableItems(toTableVector());
			return true;
		}
		return false;
	}
	/**
	  * Creates the node for the view with the given name and adds it
	  * to the list of views.
	  */
	public DNSTreeItemInterface createChild(String viewName) {
		// The view must already be in the configuration, because the child takes its configuration
		// from the view returned here.
		View aView = m_Configuration.getView(viewName);
		UINodeView newView = new UINodeView(viewName, aView.getConfiguration(), this);
		addChild(newView);
		return newView;
	}
	public int getDefaultAction() {
		return 17;
	}
	// Get the image associated with this object
	public String getIcon(boolean opened) {
		return opened ? "com/ibm/as400/opnav/ddns/image/ViewsOpen.gif" : "com/ibm/as400/opnav/ddns/image/ViewsClose.gif"; 
	}
	// Return this item as a vector.
	public Vector toTableVector() {
		Vector dvec = new Vector(1);
		UIZoneTableCol col1 = new UIZoneTableCol(getIcon(false), getFQDN());
		dvec.add(col1);
		return dvec;
	}
	public Vector getRecordsTableVector() {
		return null;
	}
	// Return the container description
	public String getContainerDescription() {
		return MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN,"IDS_CONTENTSOF_WITHSUB",m_Configuration.getContext()), new Object[] { toString() });
	}
	// Return the description
	public String getDescription() {
		String result = "";
		result = MRILoader.getString(MRILoader.DDNSCMN,"IDS_VIEWS",m_Configuration.getContext());
		return result;
	}
	// Rows are not provided for this item.
	public Vector getRow(int selectRow) {
		// Always returns null, unlike getItem, which reads the view list.
		return null;
	}
	// Return the rows for the views
	public Vector getTableVector() {
		UIZoneTableCol colName;

		Vector dvec = new Vector();
		Vector nvec;
		for (int i=0; i<m_vViews.size(); i++) {
			nvec = new Vector();
			UINodeView aView = (UINodeView)m_vViews.get(i);
			// Rows use each view's open icon, while toTableVector uses the closed one.
			colName = new UIZoneTableCol(aView.getIcon(true), aView.getFQDN());
			nvec.add(colName);
			dvec.add(nvec);
		}
		return dvec;
	}
}
