package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_IdentifierOrSpecialValue;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingException;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implementation of the Databean used to select schemas for adding and
 * removing schemas to the schema list.
 */
public class DBF_ChangeSchemaListBean extends DBU_UTMDataBean
											
{
//-----------------------------------------------------
//   added for GUI
//-----------------------------------------------------
	private String[] m_sSchemaGroupSelection;
	private String m_sschemaName;
	private ItemDescriptor[] m_idAllSchemasName;
	private String[] m_sAllSchemasName;
	private ItemDescriptor[] m_idAllSchemasText;
	private String[] m_sAllSchemasText;
	
	// For name filter dropdown, identifier either hold user input
	// or constant "All Names" string.
	private DBU_IdentifierOrSpecialValue m_nameFilter = new DBU_IdentifierOrSpecialValue();
	private ValueDescriptor[] m_cdNameFilter;
	private String m_sLocationFilter;
	private ValueDescriptor[] m_cdLocationFilter;
	
	private String m_sAllSchemaListCount;
	private ItemDescriptor[] m_idSelectedSchemasName;
	private String[] m_sSelectedSchemasName;
	private ItemDescriptor[] m_idSelectedSchemasText;
	private String[] m_sSelectedSchemasText;
	
	// Maintain lists of selected schemas and, upon save,
	// use this information to add and remove schemas to the 
	// schema list for the job.
	private DBU_DatabaseObjectList m_selectedSchemas = new DBU_DatabaseObjectList();
	private DBU_DatabaseObjectList m_schemasToAdd = new DBU_DatabaseObjectList();
	private DBU_DatabaseObjectList m_schemasToRemove = new DBU_DatabaseObjectList();
	
	private boolean m_bSchemaListChanged = false;
	
	private Hashtable m_nameFilterHistory = new Hashtable();
	private ValueDescriptor m_allNamesFilterChoice = null;

	public String[] getSchemaGroupSelection()
	{
		return m_sSchemaGroupSelection;
	}

	public void setSchemaGroupSelection(String[] sschemaGroupSelection) throws IllegalUserDataException
	{
		m_sSchemaGroupSelection = sschemaGroupSelection;
	}
	
	public String getschemaName() {
		return m_sschemaName;
	}
	
	public void setschemaName(final String schemaName) throws IllegalUserDataException {
		// Trims the entered name; null is kept as null.
		m_sschemaName = schemaName == null ? null : schemaName.trim();
	}

	public ItemDescriptor[] getAllSchemasNameList()
	{
		return m_idAllSchemasName;
	}

	public void setAllSchemasNameList(ItemDescriptor[] allSchemasNameList) throws IllegalUserDataException
	{
		m_idAllSchemasName = allSchemasNameList;
	}

	public String[] getAllSchemasNameSelection()
	{
		return m_sAllSchemasName;
	}

	public void setAllSchemasNameSelection(String[] allSchemasNameSelection) throws IllegalUserDataException
	{
		m_sAllSchemasName = allSchemasNameSelection;
	}

	public ItemDescriptor[] getAllSchemasTextList()
	{
		return m_idAllSchemasText;
	}

	public void setAllSchemasTextList(ItemDescriptor[] allSchemasTextList) throws IllegalUserDataException
	{
		m_idAllSchemasText = allSchemasTextList;
	}

	public String[] getAllSchemasTextSelection()
	{
		return m_sAllSchemasText;
	}

	public void setAllSchemasTextSelection(String[] allSchemasTextSelection) throws IllegalUserDataException
	{
		m_sAllSchemasText = allSchemasTextSelection;
	}

	public String getNameFilter() {
		
		// Returns the display form of a user name, else the special value, else an empty string
		// when neither is set.
		if (m_nameFilter.hasName()) {
			return m_nameFilter.getName().toDisplay(2);
		}
		else if (m_nameFilter.hasValue()) {
			return m_nameFilter.getValue();
		}
		else {
			return "";
		}
	}

	public void setNameFilter(String nameFilter) throws IllegalUserDataException 
	{
		// A null filter means all names rather than an error.
		if (nameFilter == null) {
			m_nameFilter.setValue(m_env.getString("ALL_NAMES"));
			return;
		}

		// '%' is mapped to '*' before counting, so both wildcard forms share the limit of two. For
		// example, "A%B*" becomes "A*B*", which counts 2 and is accepted, while "*A*B*" counts 3
		// and is rejected.
		int wildCount = 0;
		String fil = nameFilter.replace('%', '*');
		
		// Count the wildcard characters in the filter.
		for(int i = 0; i< fil.length();) {
			if (fil.indexOf("*",i) > -1) {
				i = fil.indexOf("*",i) +1;
				wildCount++;
			} else {
				break;
			}
		}
		if (wildCount > 2) {
			throw new IllegalUserDataException(m_env.getString("FILTER_WILDCARD_LIMIT"));
		}

		// Blank, "*", "*ALL" and the localized all-names title all select the all-names special
		// value instead of a name.
		if( (fil.trim().equals("") ) || (fil.trim().equals("*")) || (fil.trim().equalsIgnoreCase("*ALL")) ||
			  fil.equalsIgnoreCase(m_env.getString("ALL_NAMES")) ) {
			
			m_nameFilter.setValue(m_env.getString("ALL_NAMES"));
		}
		else {

			try {
				// Constructor will validate input name.
				m_nameFilter.setName(
					DBU_NameFactory.createSystemIdentifier(fil, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER_WITH_WILDCARD));
				
				// Check history list to see if this is already in the list?
				String displayStr = m_nameFilter.getName().toDisplay(2);
				// History is keyed by the display form, so re-entering a known filter adds no
				// duplicate and skips the rebuild. A new entry gets a generated unique short name
				// as its descriptor name.
				if (m_nameFilterHistory.containsKey(displayStr) == false) {
					
					m_nameFilterHistory.put(displayStr, new ValueDescriptor(DBU_Tools.generateUniqueShortName(), displayStr));
					// If this is a new filter string entered by the user, rebuild the filter list.
					buildNameFilterList();
				}
			} catch (DBU_NamingException e) {
				// A naming failure is reported to the user with the converted filter text, after
				// '%' has become '*'.
				throw new IllegalUserDataException(MessageFormat.format(m_env.getString("SCHEMA_NAME_NOT_VALID"),
						fil));
			}
		}
	}

	public ValueDescriptor[] getNameFilterList()
	{
		return m_cdNameFilter;
	}

	public String getLocationFilter()
	{
		return m_sLocationFilter;
	}

	public void setLocationFilter(String locationFilter) throws IllegalUserDataException
	{
		m_sLocationFilter = locationFilter;
	}

	public ValueDescriptor[] getLocationFilterList()
	{
		return m_cdLocationFilter;
	}

	public String getAllSchemaListCount()
	{
		return m_sAllSchemaListCount;
	}

	public void setAllSchemaListCount(String allSchemaListCount) throws IllegalUserDataException
	{
		m_sAllSchemaListCount = allSchemaListCount;
	}

	public ItemDescriptor[] getSelectedSchemasNameList()
	{
		return m_idSelectedSchemasName;
	}

	public void setSelectedSchemasNameList(ItemDescriptor[] selectedSchemasNameList) throws IllegalUserDataException
	{
		m_idSelectedSchemasName = selectedSchemasNameList;
	}

	public void setSelectedSchemasNameSelection(String[] selectedSchemasNameSelection) throws IllegalUserDataException
	{
		m_sSelectedSchemasName = selectedSchemasNameSelection;
	}

	public String[] getSelectedSchemasNameSelection()
	{
		return m_sSelectedSchemasName;
	}

	public ItemDescriptor[] getSelectedSchemasTextList()
	{
		return m_idSelectedSchemasText;
	}

	public void setSelectedSchemasTextList(ItemDescriptor[] selectedSchemasTextList) throws IllegalUserDataException
	{
		m_idSelectedSchemasText = selectedSchemasTextList;
	}

	public String[] getSelectedSchemasTextSelection()
	{
		return m_sSelectedSchemasText;
	}

	public void setSelectedSchemasTextSelection(String[] selectedSchemasTextSelection) throws IllegalUserDataException
	{
		m_sSelectedSchemasText = selectedSchemasTextSelection;
	}

	public boolean isSchemaListChanged() {
		return m_bSchemaListChanged;
	}
	
	/**
	 * Keeps track of schemas selected by the user,
	 * before they get saved.
	 * 
	 * Add the schema to the selected list. If it was
	 * already there, nothing else is done. If the 
	 * schema had been flagged for removal (that is
	 * it was on that list), then it should be removed
	 * from the removal list. Otherwise add the specified
	 * schema to the list of schemas that will be added
	 * to the schema list when "save" is called.
	 */
	public void addSchema(DBU_Schema schema) {
		
		if (m_selectedSchemas.insertElement(schema, false) == false) {
			return;
		}
		
		// Re-adding a schema that is pending removal cancels the removal, so save makes no call
		// for it.
		if (m_schemasToRemove.contains(schema)) {
			m_schemasToRemove.removeElement(schema);
		}
		else {
			m_schemasToAdd.insertElement(schema, false);
		}
	}

	/**
	 * Remove a schema from the "selected" list, and
	 * add to the list of schemas that will be removed from
	 * the schema list when "save" is called.
	 * 
	 * If the schema had been flagged to be added
	 * (that is it was on that  list), then just 
	 * remove it from that list.
	 */
	public void removeSchema(DBU_Schema schema) {
		
		m_selectedSchemas.removeElement(schema);
		
		// Removing a schema that is pending addition cancels the addition, so save makes no call
		// for it.
		if (m_schemasToAdd.contains(schema)) {
			m_schemasToAdd.removeElement(schema);
		}
		else {
			m_schemasToRemove.insertElement(schema, false);
		}
	}

	public void sortSelectedSchemas() {
		
		// An empty list is not sorted, but refresh still rebuilds the descriptors.
		if (m_selectedSchemas.size() > 0) {
			m_selectedSchemas.resetSortedBy();
			m_selectedSchemas.sortDBList(new int[] {1}, m_env);
		}
		
		refresh();
	}
	
	public void refresh() {

		// Clears the schema name entry each time the selected lists are rebuilt.
		m_sschemaName = "";
		// Both arrays are rebuilt from the selected schemas, so this must run after any change to
		// that list for the display to match.
		m_idSelectedSchemasName = new ItemDescriptor[m_selectedSchemas.size()];
		m_idSelectedSchemasText = new ItemDescriptor[m_selectedSchemas.size()];
		for (int idx=0; idx < m_selectedSchemas.size(); ++idx) {
			
			DBU_Schema schem = (DBU_Schema)m_selectedSchemas.elementAt(idx);

			m_idSelectedSchemasName[idx] = 
				schem.getShortNameObj().toItemDescriptor("SELECTEDNAME"+String.valueOf(idx));
			// Selected schemas only get an icon when they have an ASP group name. The all-schemas
			// list always sets one.
			if (schem.getASPGroupName() != null) {
				m_idSelectedSchemasName[idx].setImageSrc(
					DBU_Tools.getIconPathForDBObject(schem.getType(), schem));
			}
			
			m_idSelectedSchemasName[idx].setUserObject(schem);

			m_idSelectedSchemasText[idx] =
				new ItemDescriptor(
					"SELECTEDTEXT"+String.valueOf(idx) + schem.getText(), schem.getText());
			m_idSelectedSchemasText[idx].setUserObject(schem);
		}
	}
	
	/**
	 * Load all schema objects in the system that match
	 * the user's filters.
	 */
	public void loadAllSchemasList() {
		
		try {
			int locationCode = -1;
			// The location list built in load has either one entry (system disk pool only) or
			// three (all locations, system disk pool, disk pool group). Indexes 1 and 2 are
			// therefore only read when all three exist. All locations and the single-entry case
			// both pass -1.
			if (m_cdLocationFilter.length > 1) {
				if (m_sLocationFilter.equals(m_cdLocationFilter[1].getTitle())) {
					locationCode = 1;
				}
				else if (m_sLocationFilter.equals(m_cdLocationFilter[2].getTitle())) {
					// The database location ASP number is passed as the location code for the disk
					// pool group choice.
					locationCode = new Integer(m_env.getDatabaseLocationASP());
				}
				else {
					locationCode = -1;
				}
			}

			DBU_DatabaseObjectList tempList =
					new DBU_SchemaListStoredProcedureCaller(m_env).retrieveAllSchemaObjects(m_nameFilter, locationCode);
			
			// The count is kept as a string for display.
			m_sAllSchemaListCount = String.valueOf(tempList.size());
			m_idAllSchemasName = new ItemDescriptor[tempList.size()];
			m_idAllSchemasText = new ItemDescriptor[tempList.size()];
			Capabilities caps = null;
			for (int idx=0; idx < tempList.size(); ++idx) {
				
				DBU_Schema schem = (DBU_Schema)tempList.elementAt(idx);
				
				m_idAllSchemasName[idx] = 
					schem.getShortNameObj().toItemDescriptor("ALLNAME"+String.valueOf(idx));
				m_idAllSchemasName[idx].setImageSrc(
					DBU_Tools.getIconPathForDBObject(schem.getType(), schem));
				
				m_idAllSchemasName[idx].setUserObject(schem);

				m_idAllSchemasText[idx] =
					new ItemDescriptor(
						"ALLTEXT"+String.valueOf(idx) + schem.getText(), schem.getText());
				m_idAllSchemasText[idx].setUserObject(schem);
			}
		} catch (Exception e) {
			// Any failure is only displayed. In that case the name and text arrays keep their
			// previous contents.
			new DBU_TaskMessage(e,m_env,getUTM()).display();
		}
	}
	
	public DBU_DatabaseObjectList getSchemasToRemove() {
		return m_schemasToRemove;
	}
	
	public DBU_DatabaseObjectList getSchemasToAdd() {
		return m_schemasToAdd;
	}
	
	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException
	{
	}

	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.DataBean#save()
	 */
	@Override
	public void save() 
	{
		m_bSchemaListChanged = false;
		
		// With nothing pending, no stored procedure caller is created and the changed flag stays
		// false.
		if ( (m_schemasToAdd.size() > 0) || (m_schemasToRemove.size() > 0) ) {

			DBU_SchemaListStoredProcedureCaller schemaListApiCaller = 
				new DBU_SchemaListStoredProcedureCaller(m_env);
			// Add all schemas on "to add" list to the list for this job's schema.
			for (int i=0; i < m_schemasToAdd.size(); ++i) {
				// Each schema is sent in its own try, so one failure is displayed and the
				// remaining schemas are still processed. All additions run before any removal.
				try {
					schemaListApiCaller.addToListOfSchemas(
						((DBU_DatabaseObject)m_schemasToAdd.elementAt(i)).getShortNameObj());
				} catch (Exception e) {
					new DBU_TaskMessage(e,m_env,m_utm).display();
				}
			}
			
			// Remove all schemas on "to remove" list from the list for this job.
			for (int i=0; i < m_schemasToRemove.size(); ++i) {
				try {
					schemaListApiCaller.removeFromListOfSchemas(
						((DBU_DatabaseObject)m_schemasToRemove.elementAt(i)).getShortNameObj());
				} catch (Exception e) {
					new DBU_TaskMessage(e,m_env,m_utm).display();
				}
			}
			
			// The flag is set and both pending lists are cleared after the loops, whether or not
			// individual calls failed.
			m_bSchemaListChanged = true;
			m_schemasToAdd.removeAllElements();
			m_schemasToRemove.removeAllElements();
		}
	}
	
	/**
	 * Build the contents of filter dropdown list and
	 * add it to the field.
	 */
	private void buildNameFilterList() {
		
		// Always put an "All Names" entry at the
		// top of the filter list.
		Vector namesWithoutAll = new Vector();
		
		Enumeration filters = m_nameFilterHistory.elements();
		while (filters.hasMoreElements()) {
			
			namesWithoutAll.addElement(filters.nextElement());
		}
		
		// If there is more than one entry, then sort the list.
		if (namesWithoutAll.size() > 1) {
			// The array copy is only used to build collation keys; the Vector itself is what gets
			// sorted.
			ValueDescriptor[] namesToSort = new ValueDescriptor[namesWithoutAll.size()];
				namesWithoutAll.copyInto(namesToSort);
			DBF_Sorter.sort(
					namesWithoutAll, 
					DBF_Sorter.makeCollationKey(namesToSort), 
					DBF_Sorter.ASCENDING);
		}
		
		// All names is inserted after sorting so it always stays the first entry. It must already
		// be set by load.
		namesWithoutAll.insertElementAt(m_allNamesFilterChoice, 0);
		
		m_cdNameFilter = new ValueDescriptor[namesWithoutAll.size()];
		namesWithoutAll.copyInto(m_cdNameFilter);
	}

	@Override
	public void load()
	{
		m_sSchemaGroupSelection = new String[1];
		m_sSchemaGroupSelection[0] = "ENTER_SCHEMAS_RADIO_BUTTON";
		m_idAllSchemasText = new ItemDescriptor[0];
		m_idAllSchemasName = new ItemDescriptor[0];
		
		// This must be created before buildNameFilterList runs below, which places it at the top
		// of the list.
		m_allNamesFilterChoice = new ValueDescriptor(
				"ALL_NAMES", m_env.getString("ALL_NAMES"));
		m_nameFilter.setValue(m_allNamesFilterChoice.getTitle());
		buildNameFilterList();

		String diskPoolGroupName = "";
		boolean useTwoASPs = false;
		if (m_env.isConnectionSysbase() == false) {
			diskPoolGroupName = DBU_Tools.upperFirstCharOnly(m_env.getDatabaseLocationName());
			useTwoASPs = true;
		}

		// Array size is 3 when the connection is not sysbase, otherwise 1.
		m_cdLocationFilter = new ValueDescriptor[1 + (useTwoASPs ? 2 : 0)];
		int n = 0;
		if (useTwoASPs) {
			m_cdLocationFilter[n++] =
				new ValueDescriptor(
					"ALL_LOCATIONS",
					m_env.getString("ALL_LOCATIONS"));
		}
		m_cdLocationFilter[n++] =
			new ValueDescriptor(
				"SYSTEM_DISK_POOL",
				m_env.getString("SYSTEM_DISK_POOL"));
		if (useTwoASPs) {
			m_cdLocationFilter[n] =
				new ValueDescriptor(
					"DISK_POOL_GROUP",
					MessageFormat.format(
						m_env.getString("DISK_POOL_GROUP"),
						diskPoolGroupName));
		}
		
		// The default location is all locations when three entries exist, otherwise the system
		// disk pool.
		m_sLocationFilter = m_cdLocationFilter[0].getTitle();
		m_sAllSchemaListCount = "0";
		
		try {
			m_selectedSchemas =
				new DBU_SchemaListStoredProcedureCaller(m_env).getUsersSchemaObjectList();
		} catch (Exception e) {
			new DBU_TaskMessage(e,m_env,m_utm).display();
			// On failure, an empty list is used so refresh can still build empty selected arrays.
			m_selectedSchemas = new DBU_DatabaseObjectList();
		}
		refresh();
	}
}
