package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.User;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheProperty;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Dialog listing the SQL plan cache properties in a two-column table. Properties that the result
 * set marks as changeable can be edited through the context menu.
 */
public class DBP_PlanCacheProperties extends DBU_UTMDataBean
	implements TaskActionListener, TaskSelectionListener
{
	// General GUI strings
	private static final String DIALOG_NAME = "Plan_Cache_Properties";
	
	// Table column assignments
	private static final int DESCRIPTION_COLUMN = 1;
	/**
	 * JDBC column numbers, starting at 1. Columns 7 to 10 are read only for mutable rows, and only
	 * when the result set has more than six columns.
	 */
	private static final int VALUE_COLUMN = 2;
	private static final int VALUE_UNITS_COLUMN = 3;
	private static final int ENTRY_NUMBER_COLUMN = 4;
	private static final int ENTRY_TYPE_COLUMN = 5;
	private static final int GRAPHABLE_COLUMN = 6;
	private static final int MINIMUM_VALUE_COLUMN = 7;
	private static final int MAXIMUM_VALUE_COLUMN = 8;
	private static final int DEFAULT_VALUE_COLUMN = 9;
	private static final int CHANGE_WARNING_COLUMN = 10;
	
	// Strings used for determining which format to apply to each type of row.
	private static final String HEADING = "HE";
	/**
	 * Row type codes from the entry type column. Only HEADING and MUTABLE_ATTRIBUTE change how a
	 * row is handled here.
	 */
	private static final String ATTRIBUTE = "DA";
	private static final String MUTABLE_ATTRIBUTE = "AD";
	private static final String INVISIBLE = "IN";
	private static final String HIGHLIGHT = "HI";
	
	// Format strings for the Description/Value columns.
	private static final String HEADING_FORMAT = "<html><b><font color=#0000FF>{0}</font></b></html>";
	/**
	 * Heading descriptions are shown in bold blue; every other type shows the text unchanged.
	 */
	private static final String DATA_FORMAT = "{0}";
	
	
	// Fields used for dialog initialization.
	private UserTaskManager m_utmOfInvoker = null;
	
	// Fields used for defining the state of the updatable cells.
	private boolean m_bHasMutableProperties = false;
	
	// Fields defining the various dialog elements.
	private static final String PROPERTIES_TABLE = "PROPERTIES_TABLE";
	private static final String CONTEXT_MENU = "CONTEXT_MENU";
	private static final String EDIT_VALUE_ACTION = "CONTEXT_MENU.EDIT_VALUE_MENU_ITEM";
	private static final String REFRESH_BTN = "REFRESH_BTN";
	
	// Fields defining the actual data and table structure.
	private ItemDescriptor[][] m_idPropertiesTable = null;
	private ColumnDescriptor[] m_cdPropertiesTableStructure = null;
	private int[] m_iPropertiesTableSelection = null;
	
	private DBU_PlanCacheSPCaller m_spCaller = null;
	
	
	public DBP_PlanCacheProperties(DBU_Environment env, UserTaskManager utmOfInvoker)
	{
		super();
		
		m_env = env;
		m_utmOfInvoker = utmOfInvoker;
		
		m_spCaller = new DBU_PlanCacheSPCaller(m_env);
	} // DBP_PlanCacheProperties()
	
	
	public void show()
	{
		try
		{
			// The job control authority check comes first, so nothing is built when it fails. The
			// error is then shown against the invoker's task manager, because this dialog's own
			// manager may not exist yet.
			DBU_Tools.checkUserAuthority(m_env, User.SPECIAL_AUTHORITY_JOB_CONTROL);
			
			m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBPMRI",
					DIALOG_NAME, 
					new DataBean[] { this }, 
					m_env.getUserContext());
			
			String sTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_SQL_PLAN_CACHE_PROPERTIES"),
					m_env.getSystemAndDatabaseNameForTitle());
			m_utm.setCaptionText(DIALOG_NAME, sTitle);
			m_utm.setCaptionImageSrc(DIALOG_NAME, "com/ibm/as400/opnav/dbutil/plancache16.gif");
			
			// Add the listeners.
			m_utm.addTaskActionListener(this);
			m_utm.addTaskSelectionListener(this, PROPERTIES_TABLE);
			
			m_utm.initializeDataBeans();
			
			// Must come before the setShown check, since retrieval is what sets
			// m_bHasMutableProperties.
			retrieveProperties();
			
			if (! m_bHasMutableProperties)
			{ // don't show this element because there are no updatable properties.
				m_utm.setShown(CONTEXT_MENU, false);
			} // if there are no properties worthy of updating
			
			m_utm.invoke();
		} // try
		catch (Exception e)
		{
			DBU_TaskMessage errorMessage = new DBU_TaskMessage(e, m_env, m_utmOfInvoker);
			errorMessage.display();
		} // catch
	} // show()
	
	
	public void actionPerformed(TaskActionEvent taskActionEvent)
	{
		try
		{
			String sActionCommand = taskActionEvent.getActionCommand();
			if (sActionCommand.equals(REFRESH_BTN))
			{ // Refresh the properties display.
				retrieveProperties();
				m_utm.refreshElement(PROPERTIES_TABLE);
			}
			else if (sActionCommand.equals(EDIT_VALUE_ACTION) && (m_iPropertiesTableSelection.length > 0))
			{ // Pop up the prompting dialog for the selected property.
				// Editing uses only the first selected row; with no selection the edit action does
				// nothing.
				DBU_PlanCacheProperty selectedProperty = 
					(DBU_PlanCacheProperty)m_idPropertiesTable[m_iPropertiesTableSelection[0]][0].getUserObject();
				DBP_PlanCachePropertyPrompt promptingDialog =
					new DBP_PlanCachePropertyPrompt(selectedProperty, m_env, m_utm);
				
				// The table is reread only when the prompt reports that the property was changed.
				if (promptingDialog.show())
				{ // The property was updated.  Refresh the displayed properties.
					retrieveProperties();
					m_utm.refreshElement(PROPERTIES_TABLE);
				}
			} // if action is to edit the value of a selected property
		} // try
		catch (Exception e)
		{
			DBU_TaskMessage errorMessage = new DBU_TaskMessage(e, m_env, m_utm);
			errorMessage.display();
		} // catch
	} // actionPerformed()
	
	
	public void selectionChanged(TaskSelectionEvent event)
	{
		String sElementName = event.getElementName();
				
		if (sElementName.equals(PROPERTIES_TABLE))
		{ // selection has changed in the properties table; use this to determine which actions to enable/disable.

			// Stores the table's current selection so that the selection read below is up to date.
			m_utm.storeElement(PROPERTIES_TABLE);
			
			if (m_iPropertiesTableSelection.length > 0)
			{ // enable or disable the 'edit' action based on the selected property's mutability.
				DBU_PlanCacheProperty selectedProperty =
					(DBU_PlanCacheProperty)m_idPropertiesTable[m_iPropertiesTableSelection[0]][0].getUserObject();
				// With no selection, the edit action keeps its previous enabled state.
				m_utm.setEnabled(EDIT_VALUE_ACTION, selectedProperty.isMutable);
			} // if there is a properties table selection
		} // if the properties table selection has changed

	} // selectionChanged()
	
	
	public void setPropertiesTableSelection(int[] iValues) throws IllegalUserDataException
	{
		m_iPropertiesTableSelection = iValues;
	}
	
	
	public int[] getPropertiesTableSelection()
	{
		return m_iPropertiesTableSelection;
	}
	
	
	/**
	 * The row accessors index m_idPropertiesTable directly, so iRowIndex must be below
	 * getPropertiesTableRowCount().
	 */
	public void setPropertiesTableRowAt(int iRowIndex, ItemDescriptor[] row)
		throws IllegalUserDataException
	{
		m_idPropertiesTable[iRowIndex] = row;
	} // setPropertiesTableRowAt()
	
	
	public ItemDescriptor[] getPropertiesTableRowAt(int iRowIndex)
	{
		return m_idPropertiesTable[iRowIndex];
	} // getPropertiesTableRowAt()
	
	
	public int getPropertiesTableRowCount()
	{
		// Gives 0 until the table has been built.
		return (m_idPropertiesTable == null) ? 0 : m_idPropertiesTable.length;
	} // getPropertiesTableRowCount()
	
	
	public int getPropertiesTableRowStatus()
	{
		return 3;
	} // getPropertiesTableRowStatus()
	
	
	public ColumnDescriptor[] getPropertiesTableRowStructure()
	{
		return m_cdPropertiesTableStructure;
	} // getPropertiesTableRowStructure()
	
	
	/**
	 * Retrieves the plan cache properties.
	 * @exception Exception 
	 */
	private void retrieveProperties() throws Exception
	{		
		// The table is cleared first, so a null result set or an exception while reading leaves it
		// empty rather than keeping the old rows.
		m_idPropertiesTable = new ItemDescriptor[0][0];
		
		ResultSet rsProperties = m_spCaller.retrievePlanCacheProperties();
		if (rsProperties == null)
		{
			return;
		}
		
		Vector vecResult = new Vector();
		DBU_PlanCacheProperty property = null;
		
		int iColumnCount = rsProperties.getMetaData().getColumnCount();
		
		while (rsProperties.next())
		{
			property = new DBU_PlanCacheProperty();
			property.description = rsProperties.getString(DESCRIPTION_COLUMN);
			property.value = rsProperties.getString(VALUE_COLUMN);
			property.units = rsProperties.getString(VALUE_UNITS_COLUMN);
			property.entryNumber = rsProperties.getInt(ENTRY_NUMBER_COLUMN);
			property.type = rsProperties.getString(ENTRY_TYPE_COLUMN);
			property.isGraphable = (rsProperties.getInt(GRAPHABLE_COLUMN) == 1);
			
			// A row of type AD becomes editable only when the result set has more than the six
			// base columns. Otherwise it is shown as read-only and its limits stay unset.
			if ((property.type.equals(MUTABLE_ATTRIBUTE)) && (iColumnCount > GRAPHABLE_COLUMN))
			{ // This property is mutable.
				m_bHasMutableProperties = true;
				property.isMutable = true;
				property.minimumValue = rsProperties.getInt(MINIMUM_VALUE_COLUMN);
				property.maximumValue = rsProperties.getInt(MAXIMUM_VALUE_COLUMN);
				property.defaultValue = rsProperties.getInt(DEFAULT_VALUE_COLUMN);
				property.mutableWarning = rsProperties.getString(CHANGE_WARNING_COLUMN);
			}
			
			vecResult.addElement(property);
		}
		
		rsProperties.close();
		
		// Now fill the table with its data - the number of rows is equal to the number of properties.
		m_idPropertiesTable = new ItemDescriptor[vecResult.size()][2];
		for (int i = 0; i < vecResult.size(); i++)
		{
			property = (DBU_PlanCacheProperty)vecResult.elementAt(i);
			m_idPropertiesTable[i][0] = new ItemDescriptor("DESCRIPTION_" + i,
					MessageFormat.format(((property.type.equals(HEADING)) ? HEADING_FORMAT : DATA_FORMAT), property.description));
			
			// Only specific types have an image/hint.
			if (! property.type.equals(HEADING))
			{
				m_idPropertiesTable[i][0].setImageSrc("com/ibm/as400/opnav/dbutil/" +
						((property.isMutable) ? "mutableproperty.gif" : "immutableproperty.gif"));
				m_idPropertiesTable[i][0].setHintText(property.description);
			}
			m_idPropertiesTable[i][0].setUserObject(property);
			
			// Not all properties will have a value or some headings can be interpreted as values.
			// The user object in column zero must contain everything in case the value is not right.
			m_idPropertiesTable[i][1] = new ItemDescriptor("VALUE_" + i, property.value + " " + property.units);
		}
	} // retrieveProperties()
	
	
	public Capabilities getCapabilities()
	{ // Unimplemented because 'verifyChanges', 'load' and 'save' are all overridden.
		return null;
	} // getCapabilities()
	
	
	public void verifyChanges() throws IllegalUserDataException
	{ // Unimplemented.
	} // verifyChanges()
	
	@Override
	public void load()
	{ // Initialize all of the fields in this pane.
		// The table has two columns, and only the description column gets a default width of 40.
		m_cdPropertiesTableStructure = new ColumnDescriptor[2];
		
		m_cdPropertiesTableStructure[0] = new ColumnDescriptor("DESCRIPTION", m_env.getString("DESCRIPTION"));
		m_cdPropertiesTableStructure[0].setDefaultWidth(40);
		m_cdPropertiesTableStructure[1] = new ColumnDescriptor("VALUE",       m_env.getString("VALUE_COLUMN_HEADING"));
		
		m_idPropertiesTable = new ItemDescriptor[0][0];
	} // load()
	
	@Override
	public void save()
	{ // This bean has no need to persist any changes.
	} // save()
	
	
	private static String getCopyright()
	{
		return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
	}
	
}
