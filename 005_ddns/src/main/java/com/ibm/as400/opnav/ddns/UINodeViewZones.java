package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.ActionDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

//
// This class represents the Forward Zones item.
public class UINodeViewZones extends UIDNSItem implements DNSTreeItemInterface {
	// Zone nodes under this item, grouped by zone type
	protected Vector		m_vPrimaryZones = new Vector();
	protected Vector		m_vSecondaryZones = new Vector();
	protected Vector		m_vStubZones = new Vector();
	protected Vector		m_vForwardTypeZones = new Vector();
	/**
	 * Name given to the constructor; getName puts it in front of the localized Forward Zones
	 * label.
	 */
	protected String		parent = null;

/**
 * All four lists start empty. Nodes are added only through createChild.
 */
public UINodeViewZones(String name, DNSConfiguration config) {
	parent = name;
	m_Configuration = config;
}
public int getItemCount() {
	return getChildCount();
}
public String getIcon(boolean alt) {
	return getMyIcon(alt);
}
protected static String getMyIcon(boolean alt) {
	return alt ? "com/ibm/as400/opnav/ddns/image/folderopen.gif" : "com/ibm/as400/opnav/ddns/image/folderclosed.gif";
}
/**
 * Children are counted and indexed in a fixed order: primary, secondary, stub, then forward-type.
 * getChild and getRow both rely on this order.
 */
public int getChildCount() {
	return (m_vPrimaryZones.size() + m_vSecondaryZones.size() + m_vStubZones.size() + m_vForwardTypeZones.size());
}
public Vector getChildren() {
	Vector vZones = new Vector(getChildCount());
	for (int i = 0; i < getChildCount(); i++) {
		vZones.addElement(getChild(i));
	}
	return vZones;
}
/**
 * Column 0 of the row holds the zone name and column 1 the localized type text. The type is
 * matched against localized strings, so a dynamic primary zone is searched for in the primary
 * list. Returns null when the type is null or no node in the chosen list has that name.
 */
public UIDNSBeanInterface getItem(int selectRow, UITableManager Canvas) {
	Vector TableVector;
	String zoneFQDN = ((UIZoneTableCol)getRow(selectRow).get(0)).getName();
	String zoneType = (String)getRow(selectRow).get(1);

	if ( zoneType == null )
		return null;
	// Set the table vector (if available)
	if (zoneType.equalsIgnoreCase(
		MRILoader.getString(MRILoader.DDNSCMN,"IDS_PRIMARYZONE", m_Configuration.getContext())) ||
		zoneType.equalsIgnoreCase(
		MRILoader.getString(MRILoader.DDNSCMN, "IDS_DYNAMICPRIMARYZONE",m_Configuration.getContext())))
	{
		TableVector = m_vPrimaryZones;
	}
	else if (zoneType.equalsIgnoreCase(
		MRILoader.getString(MRILoader.DDNSCMN, "IDS_SECONDARYZONE", m_Configuration.getContext()))) 
	{
		TableVector = m_vSecondaryZones;
	}
	else if (zoneType.equalsIgnoreCase(
		MRILoader.getString(MRILoader.DDNSCMN, "IDS_STUB", m_Configuration.getContext()))) 
	{
		TableVector = m_vStubZones;
	}
	else if (zoneType.equalsIgnoreCase(
		MRILoader.getString(MRILoader.DDNSCMN, "IDS_FORWARD", m_Configuration.getContext()))) 
	{
		TableVector = m_vForwardTypeZones;
	}
	else {
		TableVector = null;
	}
	
	for (int j=0; j<TableVector.size(); j++) {
		DNSTreeItemInterface item = (DNSTreeItemInterface)TableVector.elementAt(j);
		// Compares the first column of each node's own table vector with the selected name,
		// ignoring case.
		if (item.toTableVector().elementAt(0).toString().equalsIgnoreCase(zoneFQDN)) {
			return item;
		}
	}
	return null;
}

/**
 * Maps a combined index onto one of the four lists by subtracting the sizes of the lists before
 * it. For example, with sizes 2, 1, 1 and 3, index 5 is forward-type element 1 (5 - 4). An index
 * at or past getChildCount makes elementAt throw ArrayIndexOutOfBoundsException.
 */
public DNSTreeItemInterface getChild(int nChild) {
	DNSTreeItemInterface treeInterface;
	// Get the zone associated with an index.
	if (nChild < m_vPrimaryZones.size()) {
		 treeInterface = (DNSTreeItemInterface)m_vPrimaryZones.elementAt(nChild);
	}
	else if (nChild < (m_vPrimaryZones.size() + m_vSecondaryZones.size())) {
		 treeInterface = (DNSTreeItemInterface)m_vSecondaryZones.elementAt(nChild - m_vPrimaryZones.size());
	}
	else if (nChild < (m_vPrimaryZones.size() + m_vSecondaryZones.size() + m_vStubZones.size())) 
	{
		 treeInterface = (DNSTreeItemInterface)m_vStubZones.elementAt(nChild - (m_vPrimaryZones.size() + m_vSecondaryZones.size()));
	}
	else {
		 treeInterface = (DNSTreeItemInterface)m_vForwardTypeZones.elementAt(nChild - (m_vPrimaryZones.size() + m_vSecondaryZones.size() + m_vStubZones.size()));
	}
	return treeInterface;
}



public String[] getDisplayColumnHeaders() {
	String[] ColumnNames = new String[2];
	ColumnNames[0] = MRILoader.getString(MRILoader.DDNSCMN,"IDS_NAME", m_Configuration.getContext());
	ColumnNames[1] = MRILoader.getString(MRILoader.DDNSCMN, "IDS_TYPE", m_Configuration.getContext());
	return ColumnNames;
}
/**
 * Uses the same index mapping as getChild, so row i always describes child i. A null node gives an
 * empty row.
 */
public Vector getRow(int nChild) {
	DNSTreeItemInterface treeInterface;
	// Get the zone associated with an index.
	if (nChild < m_vPrimaryZones.size()) {
		 treeInterface = (DNSTreeItemInterface)m_vPrimaryZones.elementAt(nChild);
	}
	else if (nChild < (m_vPrimaryZones.size() + m_vSecondaryZones.size())) {
		 treeInterface = (DNSTreeItemInterface)m_vSecondaryZones.elementAt(nChild - m_vPrimaryZones.size());
	}
	else if (nChild < (m_vPrimaryZones.size() + m_vSecondaryZones.size() + m_vStubZones.size())) 
	{
		 treeInterface = (DNSTreeItemInterface)m_vStubZones.elementAt(nChild - (m_vPrimaryZones.size() + m_vSecondaryZones.size()));
	}
	else {
		 treeInterface = (DNSTreeItemInterface)m_vForwardTypeZones.elementAt(nChild - (m_vPrimaryZones.size() + m_vSecondaryZones.size() + m_vStubZones.size()));
	}
	if (treeInterface == null) {
		return new Vector(1);
	}
	return treeInterface.toTableVector();
}
/**
 * Rows are built in the combined child order. Row i here is the one getItem reads back for
 * selection i.
 */
public Vector getTableVector() {
	Vector tableVector = new Vector(getChildCount());
	for (int i = 0; i < getChildCount(); i++) {
		tableVector.addElement(getRow(i));
	}
	return tableVector;
}
public Vector getRecordsTableVector() {
	return null;
}

// Return the object description
public String getName(){ 
	// getName adds the parent name in front of the label; toString and getDescription return the
	// label alone.
	return (parent + " " + MRILoader.getString(MRILoader.DDNSCMN, "IDS_FORWARDZONES", m_Configuration.getContext())); }
public String toString() {
	return MRILoader.getString(MRILoader.DDNSCMN, "IDS_FORWARDZONES", m_Configuration.getContext());
}
// Returns the actions supported by the object

public int[] queryActionsSupported() {
	// Returned actions when in disconnected state.
	int[] actionNoConnect = {17, 13, 1, 25, 24, 2};
	// Returned actions when in connected state.
	int[] actionConnected = {17, 14, 15, 1, 25, 24, 2};
	
	// Return proper actions list
	if (m_Configuration.serverIsUp()) {
		// The connected list has 14 and 15 where the disconnected list has 13. Actions 1, 2, 24
		// and 25, which handleAction serves, appear in both lists.
		return actionConnected;
	}
	else {
		return actionNoConnect;
	}
}
// Fire a context menu for this item.  The parent provides the handler
// that deals with the context menu.
public ActionDescriptor showContextMenu(UIDNSMainPanel parent, boolean enableIcons) {
	// Create context menu for the parent.
	UIContextMenu cm = new UIContextMenu();
	ActionDescriptor result = null;
	
	// Add explore item.
	result = cm.add(parent.handler.getExploreAction());
	// Explore is added first and marked as the default entry.
	result.setDefault(true);
	
	// Disable icons if requested.
	if (enableIcons == false) {
		// A null image source shows the entry without an icon.
		result.setImageSrc(null);
	}
	
	cm.addSeparator();
	
	// Add New Primary Zone
	result = cm.add(parent.handler.getNewPrimaryZoneAction());
	if (enableIcons == false) { result.setImageSrc(null); }
	
	// Add New Secondary zone
	result = cm.add(parent.handler.getNewSecondaryZoneAction());
	if (enableIcons == false) { result.setImageSrc(null); }
	
	// Add new Stub zone
	result = cm.add(parent.handler.getNewSecondaryChildZoneAction());
	if (enableIcons == false) { result.setImageSrc(null); }
	
	// Add new forwarding zone
	result = cm.add(parent.handler.getNewForwardTypeZoneAction());
	if (enableIcons == false) { result.setImageSrc(null); }
	
	// Show the menu and return result.
	return cm.show();
}

/**
  * Handles actions from the context menu
  */
public boolean handleAction(int actionID, UIDNSMainPanel parent) {
	
	// Each ID opens a wizard: 1 primary, 2 secondary, 24 stub and 25 forward-type. Any other ID
	// returns false so the caller can deal with it.
	if (actionID == 1) {
		return handleNewPrimaryZoneAction(parent);
	}
	else if (actionID == 2) {
		return handleNewSecondaryZoneAction(parent);
	}
	else if (actionID == 24) {
		return handleNewStubZoneAction(parent);
	}
	else if (actionID == 25) {
		return handleNewForwardTypeZoneAction(parent);
	}
	return false;
}

private boolean handleImportZoneAction(UIDNSMainPanel parent) {
	return true;
}
/**
  * Launches the new zone wizard.  If a new zone was created
  * and it worked, we add the zone to the list and refresh the
  * display.
  */
private boolean handleNewPrimaryZoneAction(UIDNSMainPanel parent) {
	Zone result = null;

	// Create wizard manager.
	UINewPrimaryZoneWizardManager wizManager = new UINewPrimaryZoneWizardManager(
				parent, m_Configuration, UINewZoneWizardManager.PRIMARY_FORWARD_ZONE);
				
	// Launch wizard.  Update the display as needed.
	if (wizManager.launchWizard() == 0) {	// 0 means ok.
		// Get the new zone from the wizard.
		result = wizManager.getNewZoneObject();
	
		// Add the new zone to the configuration and the tree
		m_Configuration.appendZone(result);
		// appendZone must run before createChild. createChild looks the zone up in the
		// configuration by FQDN and returns null if it is not there yet.
		parent.addForwardLookupZone(createChild(result.getFQDN()));
	
		// The refresh is passed this item's own one-column table vector, not the zone rows.
		parent.refreshTreeAndTableItems(toTableVector());
		return true;
	}
	else {
		return false;
	}
}
private boolean handleNewSecondaryZoneAction(UIDNSMainPanel parent) {
	Zone result = null;

	// Create wizard manager.
	UINewSecondaryZoneWizardManager wizManager = new UINewSecondaryZoneWizardManager(
				parent, m_Configuration, UINewZoneWizardManager.SECONDARY_FORWARD_ZONE);
				
	// Launch wizard.  Update the display as needed.
	if (wizManager.launchWizard() == 0) {	// 0 means ok.
		// Get the new zone from the wizard.
		result = wizManager.getNewZoneObject();
	
		// Add the new zone to the configuration and the tree
		m_Configuration.appendZone(result);
		parent.addForwardLookupZone(createChild(result.getFQDN()));
	
		parent.refreshTreeAndTableItems(toTableVector());
		return true;
	}
	else {
		return false;
	}
}
/**
 * Stub zones are created with the secondary-zone wizard manager, run with the STUB_FORWARD_ZONE
 * type.
 */
private boolean handleNewStubZoneAction(UIDNSMainPanel parent) {
	Zone result = null;

	// Create wizard manager.
	UINewSecondaryZoneWizardManager wizManager = new UINewSecondaryZoneWizardManager(
				parent, m_Configuration, UINewZoneWizardManager.STUB_FORWARD_ZONE);
				
	// Launch wizard.  Update the display as needed.
	if (wizManager.launchWizard() == 0) {	// 0 means ok.
		// Get the new zone from the wizard.
		result = wizManager.getNewZoneObject();
	
		// Add the new zone to the configuration and the tree
		m_Configuration.appendZone(result);
		parent.addForwardLookupZone(createChild(result.getFQDN()));
	
		parent.refreshTreeAndTableItems(toTableVector());
		return true;
	}
	else {
		return false;
	}
}
private boolean handleNewForwardTypeZoneAction(UIDNSMainPanel parent) {
	Zone result = null;

	// Create wizard manager.
	UINewForwardZoneWizardManager wizManager = new UINewForwardZoneWizardManager(
				parent, m_Configuration, UINewZoneWizardManager.FORWARD_FORWARD_ZONE);
				
	// Launch wizard.  Update the display as needed.
	if (wizManager.launchWizard() == 0) {	// 0 means ok.
		// Get the new zone from the wizard.
		result = wizManager.getNewZoneObject();
	
		// Add the new zone to the configuration and the tree
		m_Configuration.appendZone(result);
		parent.addForwardLookupZone(createChild(result.getFQDN()));

		parent.refreshTreeAndTableItems(toTableVector());
		return true;
	}
	else {
		return false;
	}
}
/**
 * 17 is the first entry in both action lists.
 */
public int getDefaultAction() {
	return 17;
}
// Return the description
public String getDescription() {
	return MRILoader.getString(MRILoader.DDNSCMN, "IDS_FORWARDZONES", m_Configuration.getContext());
}
// Return the container description
public String getContainerDescription() {
	return MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN,"IDS_CONTENTSOF_WITHSUB",
								m_Configuration.getContext()), new Object[] { toString() });
}
/**
 * The file argument is not used, so null gives the same result.
 */
public Vector toTableVector() {
	return toTableVector(null);
}
/**
  * Convert this object to a table vector holding its icon and name.
  * @param aFile not used.
  */
public Vector toTableVector(FileItem aFile) {
	// One column holding the closed-folder icon and the localized label.
	Vector tvec = new Vector(1);
	
	// Add name and icon.
	tvec.addElement(new UIZoneTableCol(getMyIcon(false), 
		MRILoader.getString(MRILoader.DDNSCMN,"IDS_FORWARDZONES", m_Configuration.getContext())));
	return tvec;
}
/**
 * The list to remove from is chosen by the node's class. An object of none of the four classes
 * leaves every list unchanged.
 */
public void removeChild(DNSTreeItemInterface oZone)
{
	if (oZone instanceof UINodePrimaryZone)
		m_vPrimaryZones.removeElement(oZone);
	else if (oZone instanceof UINodeSecondaryZone)
		m_vSecondaryZones.removeElement(oZone);
	else if (oZone instanceof UINodeStubZone)
		m_vStubZones.removeElement(oZone);
	else if (oZone instanceof UINodeForwardTypeZone)
		m_vForwardTypeZones.removeElement(oZone);
	
	return;
}

public String getFQDN() {
	return "";
}
/**
  * Creates the node for the zone with the given name according to its type
  * and adds it to the matching list.  Returns null if the zone is not found
  * or its type is not known.
  */
public DNSTreeItemInterface createChild(String zoneFQDN) {
	// Only zones already in the configuration get a node.
	DNSTreeItemInterface result = null;
	
	Zone currentZone = m_Configuration.getZoneByFQDN(zoneFQDN);
	if ( currentZone == null )
		return null;
	// The option type is compared with MASTER, SLAVE, STUB and FORWARD, ignoring case. Any other
	// type returns null and no node is added.
	if ( currentZone.getOptions().getType().equalsIgnoreCase("MASTER") ) {
			result = new UINodeForwardPrimaryZone(m_Configuration, zoneFQDN, this);
			m_vPrimaryZones.addElement(result);
	}
	else if (currentZone.getOptions().getType().equalsIgnoreCase("SLAVE") ) {
			result = new UINodeSecondaryZone(m_Configuration, zoneFQDN, this);
			m_vSecondaryZones.addElement(result);
	}
	else if (currentZone.getOptions().getType().equalsIgnoreCase("STUB") ) {
			result = new UINodeStubZone(m_Configuration, zoneFQDN, this);
			m_vStubZones.addElement(result);
	}
	else if (currentZone.getOptions().getType().equalsIgnoreCase("FORWARD") ) {
			result = new UINodeForwardTypeZone(m_Configuration, zoneFQDN, this);
			m_vForwardTypeZones.addElement(result);
	}
	return result;
}
private static void debug(String msg) {
	DDNSUtility.debug("UINodeViewForwardZones: " + msg);
}
private static void logError(Throwable exc) {
	DDNSUtility.logError(exc);
}
}
