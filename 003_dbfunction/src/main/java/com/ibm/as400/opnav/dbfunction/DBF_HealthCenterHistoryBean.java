/*
 * Turns health-center history stored in the database into tree-table and column descriptors for a
 * history view. A retrieve method builds a CALL to a QSYS2 procedure using the user's start date
 * and time, and callForResultSet runs it. The rows then go to intitializeOverviewTree for the
 * database overview, or to intitializeLimitsTree for the limits and activity histories. Root nodes
 * are kept in m_ttndHistoryTreeTable and child arrays in m_MetricHistoryAttributeNodeHash, keyed
 * by parent node name, so getViewHistoryTreeChildren only returns data after a retrieve call has
 * filled them. When a call fails with a recognised SQL state or returns no rows, callForResultSet
 * replaces the tree with a single message node.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingTools;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TreeTableNodeDescriptor;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the results of the last retrieve call between that call and the UI's later getter calls.
 * load, save and verifyChanges do nothing, so data only comes in through
 * retrieveOutputDataForOverview and retrieveOutputDataForLimits.
 */
public class DBF_HealthCenterHistoryBean extends DBU_UTMDataBean
{
	// Private Constants

	private final String REQUEST_GET_HISTORY = "4";
	/**
	 * Appended inside single quotes, so the procedure gets the SQL wildcard pattern as the schema
	 * filter.
	 */
	private final String ALL_SCHEMAS_IN_HISTORY_FILE = "%";
	/**
	 * Appended inside quotes as the object-name pattern, and only for the design, size and
	 * activity calls.
	 */
	private final String ALL_OBJECTS_IN_HISTORY_FILE = "%";
	/**
	 * Appended without quotes, so the SQL text holds the NULL keyword and not a string.
	 */
	private final String NO_VALUE_NEEDED = "NULL";
	/**
	 * Equals Integer.MAX_VALUE. It is appended unquoted as an integer argument for the design,
	 * size and activity calls only.
	 */
	private final String MAX_OBJECTS_PER_LIMIT = "2147483647";
	/**
	 * Also Integer.MAX_VALUE, passed unquoted right after the per-limit object count.
	 */
	private final String MAX_LIMITS = "2147483647";

	// Local Constants for the type of call to resultset
	private static final int RETRIEVE_OVERVIEW_HISTORY = 0;
	private static final int RETRIEVE_LIMITS_HISTORY = 1;

	// Private Fields
	private Hashtable m_MetricHistoryAttributeNodeHash = new Hashtable();
	/**
	 * Filled only by the overview load. Keys are "<heading>_SCHEMAS" and "<heading>_<GRP column
	 * name>_<metric label>". Values are trimmed strings, and a null cell is stored as "".
	 */
	private Hashtable m_MetricHistoryResultSetHash = new Hashtable();

	/**
	 * The root nodes the UI currently shows. resetNodeDescriptorsForDisplayableNodes can narrow it
	 * to a subset of the limits roots.
	 */
	private TreeTableNodeDescriptor[] m_ttndHistoryTreeTable;
	/**
	 * The full root list from the last limits load. It is kept apart from m_ttndHistoryTreeTable
	 * so a narrowed view can later be widened again.
	 */
	private TreeTableNodeDescriptor[] m_ttndHistoryTreeTableAllReturnedCollections;
	private TreeTableNodeDescriptor[] m_ttndViewHistoryTreeSelection;
	/**
	 * The columns of the view tree. It is null until a load, an empty result or a handled error
	 * sets it.
	 */
	private ColumnDescriptor[] m_cdViewHistoryTree;
	/**
	 * One column per collection, offered for choosing which collections to show. It is set to null
	 * on empty or failed retrieves.
	 */
	private ColumnDescriptor[] m_cdAllCollections;
	private String m_sHistoryTableName;
	/**
	 * One ColumnDescriptor per returned collection, in row order. It is copied into the view
	 * columns (overview) or into m_cdAllCollections (limits).
	 */
	private Vector m_vCollections = new Vector();
	/**
	 * One Vector of MetricHistoryAttribute per metric group. It is built from the first row only,
	 * and those attributes define the metric rows for every collection.
	 */
	private Vector m_attributesByGroup = new Vector();
	/**
	 * Labels of the SCHEMAS column and each GRP column. They are appended for every row, but only
	 * index 0 (the schemas label) and indexes 1 to the group count are read.
	 */
	private Vector m_vGroupNames = new Vector();

	/**
	 * Column descriptors whose header is the formatted timestamp. Only the overview load fills it,
	 * and it becomes m_cdAllCollections.
	 */
	private Vector m_vAllCollections = new Vector();

	// Vector of all Collection names to be displayed in Overview
	public Vector m_vCollectionsToDisplay = new Vector();

	// Vector of all values for DELETE_NAME in the resultset
	public Vector m_vCollectionsToDeleteName = new Vector();

	// Constructors
	public DBF_HealthCenterHistoryBean() {

	}

	/**
	 * Reports no capabilities; callers receive null.
	 */
	public Capabilities getCapabilities()
	{
	   return null;
	}

	/**
	 * Performs no checks, so every change passes.
	 */
	public void verifyChanges()throws IllegalUserDataException
	{
	}

	/**
	 * Returns whatever the last load, empty result or handled error built. Before any of these it
	 * returns null.
	 */
	public ColumnDescriptor[] getViewHistoryTreeRowStructure() {
		return m_cdViewHistoryTree;
	}

	public ColumnDescriptor[] getAllCollectionsAsCDs() {
		return m_cdAllCollections;
	}

	public void setViewHistoryTreeSelection(TreeTableNodeDescriptor[] currentSelection)
	{
		m_ttndViewHistoryTreeSelection = currentSelection;
	}

	public TreeTableNodeDescriptor[] getViewHistoryTreeSelection()
	{
		return m_ttndViewHistoryTreeSelection;
	}

	public void setViewHistoryTree(TreeTableNodeDescriptor currentSelectionRequest) {

	}

	/**
	 * Returns the roots when given null. Otherwise it looks up the children under the parent's
	 * getName(), which is a group label in the overview and a collection title or group key in
	 * limits.
	 */
	public TreeTableNodeDescriptor[] getViewHistoryTreeChildren(TreeTableNodeDescriptor ttndOldTree)
	{

		// A null parent means the UI wants the top level.
		if ( ttndOldTree == null )
		{

			return m_ttndHistoryTreeTable;

		}
		else if ( m_MetricHistoryAttributeNodeHash.containsKey(ttndOldTree.getName()) )
		{

			// Returns the same array object that is stored in the hash, not a copy.
			return (TreeTableNodeDescriptor[]) m_MetricHistoryAttributeNodeHash.get(ttndOldTree.getName());
		}
		else
		{
			// An unknown parent name is only traced, and null is returned to the caller.
			DBU_Tools.trace("What is the parent name I am asking for? : " + ttndOldTree.getName());

			DBU_Tools.trace("DBF_HealthCenter.getSummaryDataTableChildren: Unexpected error expanding Overview tree.");

			return null;
		}
	}

	/**
	 * Stores the name unchanged. No check is made despite the throws clause.
	 */
	public void setHistoryTableName(String historyTableName) throws IllegalUserDataException
	{
		m_sHistoryTableName = historyTableName;
	}

	public String getHistoryTableName()
	{
		return m_sHistoryTableName;
	}

	@Override
	public void load()   // required to implement DBU_UTMDataBean abstract method
	{

	}

	@Override
	public void save()    // required to implement DBU_UTMDataBean abstract method
	{

	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSqlLiteral(String sValue)
	{
		// Doubles each quote so the value cannot end its surrounding literal early, e.g. 12'00
		// becomes 12''00. A null stays null, and StringBuffer.append then writes the word null
		// between the quotes.
		return (sValue == null) ? null : sValue.replace("'", "''");
	}

	/**
	 * Builds a call of the form Health_Database_Overview(4, '%', NULL, 'date', 'time') and returns
	 * true only when rows came back and the tree was built. On false, the tree may already hold
	 * the message node installed by callForResultSet.
	 */
	public boolean retrieveOutputDataForOverview(String startDate, String startTime) throws Exception
	{
		StringBuffer sCallHealthCenterHistory = new StringBuffer(1000);

		// m_env.getSeparator() supplies the character placed between QSYS2 and the procedure name.
		sCallHealthCenterHistory.append("CALL QSYS2" + m_env.getSeparator() + "Health_Database_Overview(");
		sCallHealthCenterHistory.append(REQUEST_GET_HISTORY);
		sCallHealthCenterHistory.append(", '");
		sCallHealthCenterHistory.append(ALL_SCHEMAS_IN_HISTORY_FILE);
		sCallHealthCenterHistory.append("', ");
		sCallHealthCenterHistory.append(NO_VALUE_NEEDED);
		sCallHealthCenterHistory.append(", '");
		sCallHealthCenterHistory.append(escapeSqlLiteral(startDate)); 	// User input for start date
		sCallHealthCenterHistory.append("', '");
		sCallHealthCenterHistory.append(escapeSqlLiteral(startTime)); 	// User input for start time
		sCallHealthCenterHistory.append("')");

		DBU_Tools.trace("Call to QSYS2.Health_Database_Overview for History table: " + sCallHealthCenterHistory.toString());

		ResultSet rsHealthCenterHistory = null;

		// Null here means the call hit a handled SQL state. The tree then already shows that
		// message.
		if ((rsHealthCenterHistory = callForResultSet(sCallHealthCenterHistory.toString())) != null)
		{
			// isBeforeFirst is true only when the result set has at least one row. An empty set
			// skips tree building.
			if (rsHealthCenterHistory.isBeforeFirst())
			{
				intitializeOverviewTree(rsHealthCenterHistory);
				// The tree is built before the statement is closed. Closing the statement closes
				// its result set, and the rows must still be readable while the tree is built.
				rsHealthCenterHistory.getStatement().close();
				return true;
			}
			else
			{
				// callForResultSet leaves the statement open whenever it returns a result set, so
				// it is closed here too.
				rsHealthCenterHistory.getStatement().close();
				return false;
			}
		}
		else
			return false;
	}

	/**
	 * Each row is one collection, with its timestamp in column 1. From column 2 on, a column is
	 * either a SCHEMAS value, a GRP column that starts a new metric group, or a metric value
	 * belonging to the latest group. The method records per-row columns and values, then passes
	 * the headings to resetOverviewHistoryForDisplay to build the nodes.
	 */
	private void intitializeOverviewTree(ResultSet rsHealthCenterHistory) throws Exception
	{

		boolean bListIsEmpty;

		DBU_Tools.trace("Begin initializing Overview History tree...");

		// Every collection list and hash is cleared first. Otherwise rows from an earlier retrieve
		// would mix into this tree and shift its column indexes.
		m_MetricHistoryResultSetHash.clear();

		m_MetricHistoryAttributeNodeHash.clear();

		// Row index. It makes column ids unique, and its zero value limits attribute capture to
		// the first row.
		int iCurrentCtr = 0;
		// Clear and Initialize all Vectors used for displaying the History Table results in the Overview Tree
		m_vCollections.clear();

		m_vCollectionsToDisplay.clear();
		m_vCollectionsToDeleteName.clear();

		m_vAllCollections.clear();

		m_attributesByGroup.clear();

		m_vGroupNames.clear();

		// Stays true only if next() yields no row at all.
		bListIsEmpty = true;

		while (rsHealthCenterHistory.next())
		{
			bListIsEmpty = false;

			// One-element arrays that each hold a single descriptor for this row.
			ColumnDescriptor[] cdViewHistoryTree = new ColumnDescriptor[1];
			ColumnDescriptor[] cdViewHistoryTreeAllColumns = new ColumnDescriptor[1];

			// set the description of the column

			String heading = DBU_Tools.formatTimestampForDisplay((rsHealthCenterHistory.getString(1)).trim().substring(0,19), 3, 2, m_env);

			// Add number to the id of each column
			String sValueString = m_env.doesConsoleRequireUINeutralCode()
								? heading
								: m_env.getString("VALUE_COLUMN_HEADING");

			// The row index is appended to the id, so two rows with the same displayed timestamp
			// still differ, e.g. "heading0" and "heading1". On a UI-neutral console the header
			// shows the timestamp itself; otherwise it shows the localized value heading.
			cdViewHistoryTree[0] = new ColumnDescriptor(heading + iCurrentCtr, sValueString, true);
			cdViewHistoryTree[0].setType(1);
			cdViewHistoryTree[0].setGroupingUsed(true);
			// The default width is the number of characters in the formatted timestamp.
			cdViewHistoryTree[0].setDefaultWidth(heading.length());
			cdViewHistoryTree[0].setHeaderAlignment(2);

			// m_vCollections, m_vAllCollections, m_vCollectionsToDisplay and
			// m_vCollectionsToDeleteName each get one element per row, so they stay index-aligned.
			m_vCollections.addElement(cdViewHistoryTree[0]);

			// The same id as the value column, but with the timestamp as the header. It is used
			// for the collection chooser.
			cdViewHistoryTreeAllColumns[0] = new ColumnDescriptor(heading + iCurrentCtr, heading, true);

			m_vAllCollections.addElement(cdViewHistoryTreeAllColumns[0]);
			// The formatted heading is later used as the collection ID that prefixes every key in
			// m_MetricHistoryResultSetHash.
			m_vCollectionsToDisplay.addElement(heading);
			// Keeps the raw column 1 text, untrimmed and unformatted, at the same index as the
			// display heading.
			m_vCollectionsToDeleteName.addElement(rsHealthCenterHistory.getString(1));

			// Reset the metric history attributes for the tree nodes for the connection

			String sCurrentGroupID = null;

			MetricHistoryAttribute sCurrentMetricHistoryAttribute = null;

			Vector vMetricHistoryAttributes = new Vector();

			// Starts at 2 because column 1 holds the collection timestamp.
			for (int colCtr = 2; colCtr <= (rsHealthCenterHistory.getMetaData()).getColumnCount(); colCtr++)
			{
				// The column name decides how the column is classified and becomes the group ID.
				// The label is what gets displayed and goes into the metric keys.
				String sMetricDescription = (rsHealthCenterHistory.getMetaData()).getColumnName(colCtr);
				String sMetricDescriptionForDisplay = (rsHealthCenterHistory.getMetaData()).getColumnLabel(colCtr);

				// Any column whose name starts with SCHEMAS is stored under "<heading>_<column
				// name>". resetOverviewHistoryForDisplay reads it back as "<heading>_SCHEMAS".
				if ( sMetricDescription.startsWith("SCHEMAS") )
				{
					// Trimmed value, or "" for a null cell.
					m_MetricHistoryResultSetHash.put(heading + "_" + sMetricDescription, (rsHealthCenterHistory.getString(colCtr) == null) ? "" : rsHealthCenterHistory.getString(colCtr).trim());

					// Add the server name to the global Vector with all the group names
					m_vGroupNames.addElement(sMetricDescriptionForDisplay);
				}
				else if ( sMetricDescription.startsWith("GRP") )
				{
					// Set the current group name
					sCurrentGroupID = sMetricDescription;

					// A GRP column ends the previous group, whose attributes are saved on the
					// first row only. A copy is stored because the working vector is cleared right
					// after. Labels and attribute lists stay index-aligned only if every GRP
					// column is followed by at least one metric column.
					if ( vMetricHistoryAttributes.size() != 0 && iCurrentCtr == 0)
					{
						m_attributesByGroup.addElement(new Vector(vMetricHistoryAttributes));
					}

					// The working vector is cleared on every row, so groups from later rows never
					// reach m_attributesByGroup.
					vMetricHistoryAttributes.clear();

					// Add the group name to the global Vector with all the group names
					m_vGroupNames.addElement(sMetricDescriptionForDisplay);

				}
				else
				{
				    // Percentage and the extra fields are passed as "". The column name is passed
				    // as the fourth argument, next to the label and the raw value.
				    sCurrentMetricHistoryAttribute = new MetricHistoryAttribute(sMetricDescriptionForDisplay, rsHealthCenterHistory.getString(colCtr), "", sMetricDescription, "", "", "" , "", "", "", "", "", "", m_env);

					vMetricHistoryAttributes.addElement(sCurrentMetricHistoryAttribute);

					// The key joins the heading, the group's column name and the metric label,
					// e.g. "T_GRP01_M". The rebuild forms group IDs as "GRP0" + (index + 1), so
					// lookups only match when the group columns carry those names in that order.
					m_MetricHistoryResultSetHash.put(heading + "_" + sCurrentGroupID + "_" + sMetricDescriptionForDisplay, (rsHealthCenterHistory.getString(colCtr) == null) ? "" : rsHealthCenterHistory.getString(colCtr).trim());
				}
			}

			// Add the last group of metrics

			if ( vMetricHistoryAttributes.size() != 0 && iCurrentCtr == 0)
			{

				// After the last column, the final group still has to be saved, because no further
				// GRP column triggers it.
				m_attributesByGroup.addElement(new Vector(vMetricHistoryAttributes));

			}

			vMetricHistoryAttributes.clear();

			iCurrentCtr++;
		}

		// initialize the tree if there was no data returned from the DB2 Function
		if (bListIsEmpty)
		{
			// Reached only if the result set yields no row, which the caller's isBeforeFirst check
			// normally rules out.
			setupTreeForEmptyList();
			return;
		}

		//set up the Overview

		resetOverviewHistoryForDisplay( m_vCollectionsToDisplay, false );
	}

	/**
	 * Picks the procedure by comparing the type with localized resource strings; any type that
	 * matches none of the first three gets the environmental procedure. Design example:
	 * Health_Design_Limits(4, NULL, '%', '%', 2147483647, 2147483647, 'date', 'time').
	 * Environmental example: Health_Environmental_Limits(4, NULL, 'date', 'time').
	 */
	public boolean retrieveOutputDataForLimits(String startDate, String startTime, String sHealthCenterMetricHistoryType) throws Exception
	{
		StringBuffer sCallHealthCenterHistory = new StringBuffer(1000);

		sCallHealthCenterHistory.append("CALL QSYS2" + m_env.getSeparator());

		// The type must equal the exact text m_env returns for the current locale. A differently
		// spelled type falls through to the environmental branch.
		if(sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_DESIGN_LIMITS_HISTORY")))
		{
			sCallHealthCenterHistory.append("Health_Design_Limits(");
		}
		else if(sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_SIZE_LIMITS_HISTORY")))
		{
			sCallHealthCenterHistory.append("Health_Size_Limits(");
		}
		else if(sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ACTIVITY_HISTORY")))
		{
			sCallHealthCenterHistory.append("Health_Activity(");
		}
		else
		{
			sCallHealthCenterHistory.append("Health_Environmental_Limits(");
		}

		sCallHealthCenterHistory.append(REQUEST_GET_HISTORY);
		sCallHealthCenterHistory.append(", "); //don't put this in quotes - it should be an integer
		sCallHealthCenterHistory.append(NO_VALUE_NEEDED); //don't put this in quotes - it is an NULL integer

		// Only these three procedures take the object pattern, schema pattern and two count
		// arguments. The environmental call goes straight on to the date and time.
		if(sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_DESIGN_LIMITS_HISTORY"))
		|| sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_SIZE_LIMITS_HISTORY"))
		|| sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ACTIVITY_HISTORY")))
		{

			 sCallHealthCenterHistory.append(", '");
			 sCallHealthCenterHistory.append(ALL_OBJECTS_IN_HISTORY_FILE);
			 sCallHealthCenterHistory.append("', '");
			 sCallHealthCenterHistory.append(ALL_SCHEMAS_IN_HISTORY_FILE);
			 sCallHealthCenterHistory.append("', "); //don't put this in quotes - it is an integer
			 sCallHealthCenterHistory.append(MAX_OBJECTS_PER_LIMIT); //don't put this in quotes - it's an integer
			 sCallHealthCenterHistory.append(", "); // the return limit count is an integer, so it must not be surrounded by quotes
			 sCallHealthCenterHistory.append(MAX_LIMITS);
		}

		sCallHealthCenterHistory.append(", '");
		sCallHealthCenterHistory.append(escapeSqlLiteral(startDate));		// User input for start date
		sCallHealthCenterHistory.append("', '");
		sCallHealthCenterHistory.append(escapeSqlLiteral(startTime));	// User input for start time
		sCallHealthCenterHistory.append("')");

		// The trace shows the type string, not the procedure name that was chosen.
		DBU_Tools.trace("Call to QSYS2" + m_env.getSeparator() + sHealthCenterMetricHistoryType + ": " + sCallHealthCenterHistory.toString());

		ResultSet rsHealthCenterLimitsHistory = null;

		if ((rsHealthCenterLimitsHistory = callForResultSet(sCallHealthCenterHistory.toString())) != null)
		{
			// An empty result set skips tree building. The message tree from callForResultSet
			// stays in place.
			if ( rsHealthCenterLimitsHistory.isBeforeFirst())
			{
				intitializeLimitsTree(rsHealthCenterLimitsHistory, sHealthCenterMetricHistoryType);
				// Closed after the tree is built, for the same reason as in the overview path.
				rsHealthCenterLimitsHistory.getStatement().close();
				return true;
			}
			else
			{
				rsHealthCenterLimitsHistory.getStatement().close();
				return false;
			}
		}
		else
			return false;
	}

	/**
	 * Builds three levels: collection roots, then group nodes, then metric leaves. Rows must
	 * arrive grouped, first by column 1 (collection) and then by group name, because each change
	 * of value starts a new node. The previous node's children are saved only when the next one
	 * begins, and the final collection and group are saved after the loop.
	 */
	private void intitializeLimitsTree(ResultSet rsHealthCenterHistory, String sHealthCenterMetricHistoryType) throws Exception
	{

		boolean bListIsEmpty;
		boolean bFirstGroup;

		DBU_Tools.trace("Begin initializing Limits History tree...");

		String sCurrentGroupKey = null;
		String sLastGroupName = null;
		String sTempGroupName = null;
		String sLastCollectionName = null;
		String sTempCollectionName = null;

		// Only the node hash is cleared. The overview's value hash and the m_vAllCollections,
		// m_attributesByGroup and m_vGroupNames vectors are not used by this path.
		m_MetricHistoryAttributeNodeHash.clear();

		// Counts rows, not collections. It keeps item ids and group keys unique across the whole
		// result.
		int iCurrentCtr = 0;

		// Collection root nodes, in row order.
		Vector vValueDescriptors = new Vector();
		// Metric attributes of the group currently being read.
		Vector vMetricHistoryAttributes = new Vector();
		// Group nodes of the collection currently being read.
		Vector vValueDescriptorForEachGroup = new Vector();

		// Clear and Initialize all Vectors used for displaying the History Table results in the Limits Tree
		m_vCollections.clear();

		m_vCollectionsToDisplay.clear();
		m_vCollectionsToDeleteName.clear();

		// Both start as "", so the first row always opens a new collection and a new group.
		sLastGroupName = "";
		sLastCollectionName = "";

		// Ensures the view columns are set up only once, from the first row.
		bFirstGroup = true;
		bListIsEmpty = true;

		while (rsHealthCenterHistory.next())
		{
			bListIsEmpty = false;

			// Get all the necessary data from the resultset
			sTempGroupName = rsHealthCenterHistory.getString(2) + generateMaxLimitText(rsHealthCenterHistory, sHealthCenterMetricHistoryType);
			sTempCollectionName = DBU_Tools.formatTimestampForDisplay((rsHealthCenterHistory.getString(1)).trim().substring(0,19), 3, 2, m_env);

			//Reset the Vector for next Collection of limits
			if (!sLastCollectionName.equals(sTempCollectionName))
			{

				// A new collection begins, so the group nodes gathered for the previous collection
				// are saved under its title. On the first row the vector is empty and nothing is
				// saved.
				TreeTableNodeDescriptor[] returnedTreeTableLimitNodeDescriptors = new TreeTableNodeDescriptor[vValueDescriptorForEachGroup.size()];

				// Save the last array of TreeTableNodeDescriptors
				if (returnedTreeTableLimitNodeDescriptors.length > 0)
				{
					 vValueDescriptorForEachGroup.copyInto(returnedTreeTableLimitNodeDescriptors);
					 // The first group of every finished collection stays collapsed. Only the last
					 // collection follows the single-group rule further down.
					 returnedTreeTableLimitNodeDescriptors[0].setExpandRequested(false);
					 m_MetricHistoryAttributeNodeHash.put(sLastCollectionName, returnedTreeTableLimitNodeDescriptors);
					 vValueDescriptorForEachGroup.clear();
				}

				ItemDescriptor[] itemds2 = new ItemDescriptor[1];
				// The item id uses the row counter, so ids stay unique even when two collections
				// format to the same title.
				itemds2[0] = new ItemDescriptor("LIMITS_COLLECTION_1_" + iCurrentCtr, "");

				// Add the next timestamp into the Vector that holds all TreeTableNodeDescriptors
				TreeTableNodeDescriptor sCurrentLimitsTree = new TreeTableNodeDescriptor( sTempCollectionName, sTempCollectionName, itemds2);
				// Collection roots are created with expand requested. The loop after the rows
				// resets every root to collapsed.
				sCurrentLimitsTree.setLeaf(false);
				sCurrentLimitsTree.setUserObject(sTempCollectionName);
				sCurrentLimitsTree.setExpandRequested(true);
				vValueDescriptors.addElement(sCurrentLimitsTree);
				m_vCollectionsToDisplay.addElement(sTempCollectionName);
				// The raw column 1 text, at the same index as the formatted title.
				m_vCollectionsToDeleteName.addElement(rsHealthCenterHistory.getString(1));

				ColumnDescriptor[] cdViewHistoryTree = new ColumnDescriptor[1];
				// Each collection's column has the formatted timestamp as both its id and its
				// header. It later fills m_cdAllCollections.
				cdViewHistoryTree[0] = new ColumnDescriptor(sTempCollectionName, sTempCollectionName, true);
				m_vCollections.addElement(cdViewHistoryTree[0]);

				sLastCollectionName = sTempCollectionName;
				// Forces a new group node for the first row of each collection, even when its
				// group name equals the previous collection's last group.
				sLastGroupName = "";

			}

			// Reset for each Group Name
			if (!sLastGroupName.equals(sTempGroupName))
			{
				// The first group overall has no earlier group to save, so this branch builds the
				// column layout instead.
				if ( bFirstGroup)
				{
					setupColumnDescriptorForLimitsTree(sHealthCenterMetricHistoryType, sTempCollectionName);
					bFirstGroup = false;
				}
				else
				{
					// Saves the metric leaves of the group that just ended under its key. When a
					// collection changes, this runs after the group array was saved at the
					// collection check.
					m_MetricHistoryAttributeNodeHash.put(sCurrentGroupKey, generateTreeTableNodeDescriptorsForLimitsTrees(sHealthCenterMetricHistoryType, vMetricHistoryAttributes, sCurrentGroupKey));
					vMetricHistoryAttributes.clear();
				}

				// Group name + collection title + row counter, e.g. group "G", title "T", row 7
				// gives "G T7" without the space. The counter keeps keys apart when the same group
				// appears under several collections.
				sCurrentGroupKey = sTempGroupName+sTempCollectionName+iCurrentCtr;

				ItemDescriptor[] itemds = new ItemDescriptor[1];
				itemds[0] = new ItemDescriptor("LIMITS_ATTRIBUTE_1_" + iCurrentCtr, "");

				//Add the next Group Name into the Vector that holds the TreeTableNodeDescriptors
				TreeTableNodeDescriptor sCurrentLimitsTree = new TreeTableNodeDescriptor( sTempGroupName+sTempCollectionName+iCurrentCtr, sTempGroupName, itemds);
				// Group nodes are expandable, and their children are found through
				// sCurrentGroupKey.
				sCurrentLimitsTree.setLeaf(false);
				sCurrentLimitsTree.setUserObject(sCurrentGroupKey);
				sCurrentLimitsTree.setExpandRequested(false);
				vValueDescriptorForEachGroup.addElement(sCurrentLimitsTree);

				// remember the current group name
				sLastGroupName = sTempGroupName;

			}

			//Add to the Vector that holds the data for one group name
			MetricHistoryAttribute sCurrentMetricHistoryAttribute = generateTheMeticData(rsHealthCenterHistory, sHealthCenterMetricHistoryType);

			// Every row becomes exactly one metric leaf of the current group.
			vMetricHistoryAttributes.addElement(sCurrentMetricHistoryAttribute);

			iCurrentCtr++;

		} // end of looping through resultset

		// Initialize the tree if there was no data returned from the DB2 Function
		if (bListIsEmpty)
		{
			// Reached only when the loop read no row. The empty-list tree replaces whatever was
			// shown.
			setupTreeForEmptyList();
			return;
		}

		// Set up the final group name metrics into a hash
		m_MetricHistoryAttributeNodeHash.put(sCurrentGroupKey, generateTreeTableNodeDescriptorsForLimitsTrees(sHealthCenterMetricHistoryType, vMetricHistoryAttributes, sCurrentGroupKey));

		//Create the last server, group, limit nest
		TreeTableNodeDescriptor[] returnedTreeTableLimitNodeDescriptors = new TreeTableNodeDescriptor[vValueDescriptorForEachGroup.size()];

		// Save the last array of TreeTableNodeDescriptors
		if (returnedTreeTableLimitNodeDescriptors.length > 0)
		{
			 // Saves the last collection's group nodes, which the loop never saves because no
			 // later collection starts.
			 vValueDescriptorForEachGroup.copyInto(returnedTreeTableLimitNodeDescriptors);

			 // In the last collection, the first group is expanded only when it is that
			 // collection's only group.
			 returnedTreeTableLimitNodeDescriptors[0].setExpandRequested((returnedTreeTableLimitNodeDescriptors.length == 1) ? true : false);

			 m_MetricHistoryAttributeNodeHash.put(sLastCollectionName, returnedTreeTableLimitNodeDescriptors);
			 vValueDescriptorForEachGroup.clear();
		}

		// Put array into the ttndHistoryTreetable to Display

		m_ttndHistoryTreeTable = new TreeTableNodeDescriptor[vValueDescriptors.size()];

		// Filled with the same node objects as the display array, so narrowing later does not lose
		// any roots.
		m_ttndHistoryTreeTableAllReturnedCollections = new TreeTableNodeDescriptor[vValueDescriptors.size()];

		if (m_ttndHistoryTreeTable.length > 0)
		{
			vValueDescriptors.copyInto(m_ttndHistoryTreeTable);
			vValueDescriptors.copyInto(m_ttndHistoryTreeTableAllReturnedCollections);

			for (int c=0; c < m_ttndHistoryTreeTable.length; c++)
			{
				// All roots start collapsed, overriding the expand request set when they were
				// created.
				m_ttndHistoryTreeTable[c].setExpandRequested(false);
			}
		}

		//Set all Limits ColumnDescriptors into a ColumnDescriptor Array

		if (m_vCollections.size()>0)
		{

			// Only reached with at least one collection, so m_cdAllCollections keeps its old value
			// if the loop added none.
			ColumnDescriptor[] cdAllCollections = new ColumnDescriptor [m_vCollections.size()];

			m_vCollections.copyInto(cdAllCollections);

			m_cdAllCollections = cdAllCollections;

		}

		DBU_Tools.trace("Finished initializing Limits History tree...");
	}

   //Method to generate the nest of Metric Data for the Limits History Tree

	private MetricHistoryAttribute generateTheMeticData(ResultSet rsHealthCenterHistory, String sHealthCenterMetricHistoryType)	throws Exception
	{

		// Builds one metric attribute from the current row. Column positions depend on the type:
		// design and size read name parts from columns 5 and 6 and the limit code from column 12;
		// activity reads 4 and 5 and code 10; environmental reads its description from columns 6
		// and 7 and the code from column 20.
		MetricHistoryAttribute sCurrentMetricHistoryAttribute;
		String sTempWholeMetricDescription = null;
		NumberFormat nfBigDecimalConversionDefinition;

		// A user-locale formatter fixed at two decimals, e.g. 87.5 becomes "87.50" in an English
		// locale and "87,50" in a German one.
		nfBigDecimalConversionDefinition = NumberFormat.getInstance(m_env.getUserLocale());
		nfBigDecimalConversionDefinition.setMinimumFractionDigits(2);
		nfBigDecimalConversionDefinition.setMaximumFractionDigits(2);

		// Create the Metric Description

		if ( sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_DESIGN_LIMITS_HISTORY"))
		|| sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_SIZE_LIMITS_HISTORY")))
		{

			// Convert schema to the correct format for the language of the console
            String sTempSchemaNames = null;

            // If naming conversion throws, column 5 trimmed, the separator and column 6 are joined
            // as returned.
            try {

                // Column 5 is wrapped as the schema identifier for the name formatter.
                DBU_SystemIdentifier sysIdentifier = DBU_NameFactory.createSystemIdentifier(
                                                        rsHealthCenterHistory.getString(5),
                                                        DBU_NameContainer.HEALTH_CENTER.TABLE_SCHEMA);

                // Column 6 is wrapped as the table-name identifier and formatted together with the
                // schema for display.
                sTempSchemaNames = DBU_NamingTools.formatObjectNameForDisplay(
                                    DBU_NameFactory.createSQLIdentifier(
                                        rsHealthCenterHistory.getString(6),
                                        DBU_NameContainer.HEALTH_CENTER.TABLE_NAME),
                                    sysIdentifier,
                                    m_env);

            } catch (Exception e) {
                //just use identifiers as they were returned
                sTempSchemaNames = rsHealthCenterHistory.getString(5).trim()
                                   + m_env.getSeparator()
                                   + rsHealthCenterHistory.getString(6);


            }

			// Add Object Type to Metric Description

			if (rsHealthCenterHistory.getString(7).equals("PACKAGE"))
			    sTempWholeMetricDescription = MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"), sTempSchemaNames, m_env.getString("SQL_PACKAGE"));
			else if (rsHealthCenterHistory.getString(7).equals("PROGRAM"))
			    sTempWholeMetricDescription = MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"), sTempSchemaNames, m_env.getString("PROGRAM"));
			else if (rsHealthCenterHistory.getString(7).equals("SERVICE PROGRAM"))
			    sTempWholeMetricDescription = MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"), sTempSchemaNames, m_env.getString("SERVICE_PROGRAM"));
			else if (rsHealthCenterHistory.getString(7).equals("MODULE"))
			    sTempWholeMetricDescription = MessageFormat.format(m_env.getString("PANEL_TITLE_GENERIC"), sTempSchemaNames, m_env.getString("MODULE"));
			else
			    sTempWholeMetricDescription = sTempSchemaNames +
			      ((rsHealthCenterHistory.getString(10) == null) ? "" : "  (" + rsHealthCenterHistory.getString(10).trim() + ")");
        }
        else if (sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ACTIVITY_HISTORY")))
        {
            // Convert schema to the correct format for the language of the console
            String sTempSchemaNames = null;

            // Same conversion as above, but activity rows carry the schema and name in columns 4
            // and 5.
            try {

                // Column 4 is wrapped as the schema identifier for activity rows.
                DBU_SystemIdentifier sysIdentifier = DBU_NameFactory.createSystemIdentifier(
                                                        rsHealthCenterHistory.getString(4),
                                                        DBU_NameContainer.HEALTH_CENTER.TABLE_SCHEMA);

                sTempSchemaNames = DBU_NamingTools.formatObjectNameForDisplay(
                                    DBU_NameFactory.createSQLIdentifier(
                                        rsHealthCenterHistory.getString(5),
                                        DBU_NameContainer.HEALTH_CENTER.TABLE_NAME),
                                    sysIdentifier,
                                    m_env);

            } catch (Exception e) {
                //just use identifiers as they were returned
                sTempSchemaNames = rsHealthCenterHistory.getString(4).trim()
                                   + m_env.getSeparator()
                                   + rsHealthCenterHistory.getString(5);
            }

			// Add (   )'s to the end of the metric description if the Object Subtype is not blank

            sTempWholeMetricDescription = sTempSchemaNames +
              ((rsHealthCenterHistory.getString(9) == null) ? "" : "  (" + rsHealthCenterHistory.getString(9).trim() + ")");
		}
		else
		{
			// Environmental rows use column 6 trimmed, plus "  (column 7)" when column 7 is not
			// null. Note the two spaces before the parenthesis.
			sTempWholeMetricDescription = rsHealthCenterHistory.getString(6).trim() +
					((rsHealthCenterHistory.getString(7) == null) ? "" : "  (" + rsHealthCenterHistory.getString(7).trim() + ")");
		}

		// The limit code decides below how the value in column 3 is rendered.
		String sTempCurrentLimitCode = null;

		if ( sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_DESIGN_LIMITS_HISTORY"))
		|| sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_SIZE_LIMITS_HISTORY")))
		{
			sTempCurrentLimitCode = rsHealthCenterHistory.getString(12);
		}
		else if (sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ACTIVITY_HISTORY")))
		{
		    sTempCurrentLimitCode = rsHealthCenterHistory.getString(10);
		}
		else
		{
			sTempCurrentLimitCode =  rsHealthCenterHistory.getString(20);
		}

		// These default to "", so the design, size and activity attributes pass empty strings for
		// the fields they do not use.
		String sTempMaxLimitStarValue = null;
		String sTempMaxLimitPercentage = null;
		String sTempWhenLimitWasRecorded = "";
		String sTempWhenValueWasRecorded = "";
		String sTempClientWorkstationName = "";
		String sTempClientApplicationName = "";
		String sTempClientAccountingCode = "";
		String sTempClientProgramIdentifier = "";
		String sTempClientUserName = "";
		String sTempInterfaceName = "";
		String sTempInterfaceType = "";
		String sTempInterfaceLevel = "";

		// Limit codes whose values are shown as storage sizes
		if (    sTempCurrentLimitCode.equals("15101")
			 || sTempCurrentLimitCode.equals("15102")
			 || sTempCurrentLimitCode.equals("15501")
			 || sTempCurrentLimitCode.equals("15302")
			 || sTempCurrentLimitCode.equals("15003")
			 || sTempCurrentLimitCode.equals("15400")
			 || sTempCurrentLimitCode.equals("15401")
			 || sTempCurrentLimitCode.equals("16800")
		     || sTempCurrentLimitCode.equals("16803")
		     || sTempCurrentLimitCode.equals("16804")
		     || sTempCurrentLimitCode.equals("16805")
		     || sTempCurrentLimitCode.equals("18207"))
		{
			// Codes on this list have column 3 read as a BigDecimal and turned into size text. Any
			// other code shows column 3 as trimmed text.
			sTempMaxLimitStarValue  = DBU_Tools.generateDisplaySize(rsHealthCenterHistory.getBigDecimal(3), 2, this.m_env);
		}
		else
		{
			sTempMaxLimitStarValue  = rsHealthCenterHistory.getString(3).trim();
		}

		//Data filled for Environmental Limits
		if (sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ENVIRONMENTAL_LIMITS_HISTORY")))
		{
			// Only environmental rows have a recorded-value timestamp. Column 4 is cut to 19
			// characters and formatted like the collection titles.
			sTempWhenValueWasRecorded = DBU_Tools.formatTimestampForDisplay((rsHealthCenterHistory.getString(4)).trim().substring(0,19), 3, 2, m_env);
		}

		if ( sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_DESIGN_LIMITS_HISTORY"))
		|| sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_SIZE_LIMITS_HISTORY")))
		{
				 // A null column 4 shows the localized NO_MAXIMUM text. Otherwise column 4 is
				 // shown with two decimals.
				 sTempMaxLimitPercentage = (rsHealthCenterHistory.getString(4) == null) ? m_env.getString("NO_MAXIMUM") : nfBigDecimalConversionDefinition.format(rsHealthCenterHistory.getBigDecimal(4));
				 // Column 7 is passed in the fourth position, or "" when it is null.
				 sCurrentMetricHistoryAttribute = new MetricHistoryAttribute(sTempWholeMetricDescription,
			 											 					 sTempMaxLimitStarValue,
																			 sTempMaxLimitPercentage,
																			 (rsHealthCenterHistory.getString(7) == null) ? "" : rsHealthCenterHistory.getString(7),
																			 "","","","","","","","","", m_env);
			 }
		else if (sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ACTIVITY_HISTORY")))
		{
				  //There is no maximum
				 sCurrentMetricHistoryAttribute = new MetricHistoryAttribute(sTempWholeMetricDescription,
			 											 					 (rsHealthCenterHistory.getString(3) == null) ? "" : rsHealthCenterHistory.getString(3),
																			 "",
																			 (rsHealthCenterHistory.getString(6) == null) ? "" : rsHealthCenterHistory.getString(6),
																			 "","","","","","","","","", m_env);
		}
		else
		{
			sTempMaxLimitPercentage = (rsHealthCenterHistory.getString(9) == null) ? m_env.getString("NO_MAXIMUM") : nfBigDecimalConversionDefinition.format(rsHealthCenterHistory.getBigDecimal(5));

			sTempWhenLimitWasRecorded =  sTempWhenLimitWasRecorded = (rsHealthCenterHistory.getString(8) == null) ? "" : rsHealthCenterHistory.getString(8);

			// Each client and interface field becomes "" when null and is trimmed otherwise.
			sTempClientWorkstationName = (rsHealthCenterHistory.getString(11) == null) ? "" : rsHealthCenterHistory.getString(11).trim();
			sTempClientApplicationName = (rsHealthCenterHistory.getString(12) == null) ? "" : rsHealthCenterHistory.getString(12).trim();
			sTempClientAccountingCode = (rsHealthCenterHistory.getString(13) == null) ? "" : rsHealthCenterHistory.getString(13).trim();
			sTempClientProgramIdentifier = (rsHealthCenterHistory.getString(14) == null) ? "" : rsHealthCenterHistory.getString(14).trim();
			sTempClientUserName = (rsHealthCenterHistory.getString(15) == null) ? "" : rsHealthCenterHistory.getString(15).trim();
			sTempInterfaceName = (rsHealthCenterHistory.getString(17) == null) ? "" : rsHealthCenterHistory.getString(17).trim();
			sTempInterfaceType = (rsHealthCenterHistory.getString(18) == null) ? "" : rsHealthCenterHistory.getString(18).trim();
			sTempInterfaceLevel = (rsHealthCenterHistory.getString(19) == null) ? "" : rsHealthCenterHistory.getString(19).trim();

			// Only environmental rows fill all thirteen text fields of the attribute.
			sCurrentMetricHistoryAttribute = new MetricHistoryAttribute(sTempWholeMetricDescription,
																		 sTempMaxLimitStarValue,
																		 sTempMaxLimitPercentage,
																		 sTempWhenLimitWasRecorded,
																		 sTempWhenValueWasRecorded,
																		 sTempClientWorkstationName,
																		 sTempClientApplicationName,
																		 sTempClientAccountingCode,
																		 sTempClientProgramIdentifier,
																		 sTempClientUserName,
																		 sTempInterfaceName,
																		 sTempInterfaceType,
																		 sTempInterfaceLevel,
																		 m_env);
		}
		// Every branch above assigns the attribute, so the returned value is never left unset.
		return sCurrentMetricHistoryAttribute;
	}

	//Determine if there is a maximum limit for the current row
	private boolean isThereAMaxLimit(ResultSet rsHealthCenterHistory, String sHealthCenterMetricHistoryType) throws Exception
	{

		// Design and size rows have a maximum when column 11 is non-null. Activity rows never do.
		// Environmental and other types check column 9.
		if ( sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_DESIGN_LIMITS_HISTORY"))
		|| sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_SIZE_LIMITS_HISTORY")))
		{

			if ( rsHealthCenterHistory.getString(11) != null)
			{
			    return true;
			}
		}
		else if (!sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ACTIVITY_HISTORY")))
		{
			if ( rsHealthCenterHistory.getString(9) != null)
			{
			    return true;
			}
		}
		// Also covers activity rows, which skip both checks.
		return false;
	}

	/**
	 *  Show the number to a given precision based on the Limit Code
	 */
	private String generateMaxLimitText(ResultSet rsHealthCenterHistory, String sHealthCenterMetricHistoryType) throws Exception
	{
		// Returns "" when the row has no maximum; otherwise "  (" + max + ")". The result is
		// appended to the group name, so it shows in the group node title.
		String sTempMaxLimitText = "";

		String sTempCurrentLimitCode = null;

		if ( sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_DESIGN_LIMITS_HISTORY"))
		|| sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_SIZE_LIMITS_HISTORY")))
		{
			// Unlike generateTheMeticData, this ladder tests environmental second, and activity
			// falls to the else branch. Both still read column 10 for activity and column 20 for
			// environmental.
			sTempCurrentLimitCode = rsHealthCenterHistory.getString(12);
		}
		else if (sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ENVIRONMENTAL_LIMITS_HISTORY")))
		{
            sTempCurrentLimitCode = rsHealthCenterHistory.getString(20);
        }
        else
        {
            sTempCurrentLimitCode = rsHealthCenterHistory.getString(10);
        }

		// No maximum leaves the text empty, so the group name is column 2 alone.
		if (isThereAMaxLimit(rsHealthCenterHistory, sHealthCenterMetricHistoryType))
		{

			sTempMaxLimitText += "  (";
			// Limit codes whose maximum is shown as a storage size
			if (    sTempCurrentLimitCode.equals("15101")
			     || sTempCurrentLimitCode.equals("15102")
			     || sTempCurrentLimitCode.equals("15501")
			     || sTempCurrentLimitCode.equals("15302")
			     || sTempCurrentLimitCode.equals("15003")
			     || sTempCurrentLimitCode.equals("15400")
			     || sTempCurrentLimitCode.equals("15401")
			     || sTempCurrentLimitCode.equals("16800")
			     || sTempCurrentLimitCode.equals("16803")
		         || sTempCurrentLimitCode.equals("16804")
		         || sTempCurrentLimitCode.equals("16805"))
			{

				// Codes on this list render column 11 as size text.
				sTempMaxLimitText += DBU_Tools.generateDisplaySize(rsHealthCenterHistory.getBigDecimal(11), 2, this.m_env);
			}
           else if (sTempCurrentLimitCode.equals("18207"))
            {
                // This code alone takes its size from column 9 instead of column 11.
                sTempMaxLimitText += DBU_Tools.generateDisplaySize(rsHealthCenterHistory.getBigDecimal(9), 2, this.m_env);
            }
           else if ((sTempCurrentLimitCode.equals("18200"))
                || (sTempCurrentLimitCode.equals("18201"))
                || (sTempCurrentLimitCode.equals("18204"))
                || (sTempCurrentLimitCode.equals("18205")))
            {
                // These codes format column 9 as a whole number in the user's locale.
                // getIntegerInstance rounds any fraction, e.g. 1000.4 becomes "1,000" in an
                // English locale.
                sTempMaxLimitText += NumberFormat.getIntegerInstance(this.m_env.getUserLocale()).format(rsHealthCenterHistory.getBigDecimal(9));
            }

			else
			{
				// All other codes format column 11 as a whole number in the same way.
				sTempMaxLimitText += NumberFormat.getIntegerInstance(this.m_env.getUserLocale()).format(rsHealthCenterHistory.getBigDecimal(11));
			}
			sTempMaxLimitText += ")";
		}

		return sTempMaxLimitText;
	}

	// This will reset the Tree to display nodes only for the columns that are currently selected
	public void resetNodeDescriptorsForDisplayableNodes(ColumnDescriptor[] m_selectedCols)
	{
		// Narrows the limits roots to those whose title equals toString() of a selected column.
		// Matches are added in selection order, so a title selected twice is added twice. It needs
		// a prior limits load, since the full root array is only set there.
		Vector vSelectedNodeInfo = new Vector();

		for (int selectedColumnsCtr = 0; selectedColumnsCtr < m_selectedCols.length; selectedColumnsCtr++)
		{
			for (int treeNodeCtr = 0; treeNodeCtr < m_ttndHistoryTreeTableAllReturnedCollections.length; treeNodeCtr++)

			{
				// A root can match several selected columns, and each match adds it again.
				if ( (m_ttndHistoryTreeTableAllReturnedCollections[treeNodeCtr]).getTitle().equals((m_selectedCols[selectedColumnsCtr]).toString()) )

				{
					vSelectedNodeInfo.addElement((m_ttndHistoryTreeTableAllReturnedCollections[treeNodeCtr]));
				}
			}
		}
		// When nothing matches, the roots shown before the call stay in place.
		if (vSelectedNodeInfo.size()>0)
		{
			m_ttndHistoryTreeTable = new TreeTableNodeDescriptor[vSelectedNodeInfo.size()];
			vSelectedNodeInfo.copyInto(m_ttndHistoryTreeTable);
		}
	}


	/**
	 * Builds the leaf nodes of one group, one per attribute. Design and size leaves carry 2 items,
	 * activity 1 and environmental 11. The type must be one of those four localized strings for
	 * the item array to be created.
	 */
	private TreeTableNodeDescriptor[] generateTreeTableNodeDescriptorsForLimitsTrees(String sHealthCenterMetricHistoryType, Vector vOverviewHistoryBeans, String sGroupIDHeading)
	{
		TreeTableNodeDescriptor[] ttndHistoryTreeNodes = new TreeTableNodeDescriptor[vOverviewHistoryBeans.size()];

		MetricHistoryAttribute sCurrentMetricHistoryAttribute = null;

		ItemDescriptor[] idsDescriptor = null;

		for (int MetricHistoryBeanCtr=0; MetricHistoryBeanCtr < vOverviewHistoryBeans.size(); MetricHistoryBeanCtr++)
		{
			sCurrentMetricHistoryAttribute = (MetricHistoryAttribute)vOverviewHistoryBeans.elementAt(MetricHistoryBeanCtr);

			if (sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_DESIGN_LIMITS_HISTORY"))
			 || sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_SIZE_LIMITS_HISTORY")))
			{
				idsDescriptor = new ItemDescriptor[2];
			}
			else if (sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ACTIVITY_HISTORY")))
			{
				idsDescriptor = new ItemDescriptor[1];
			}

			else if (sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ENVIRONMENTAL_LIMITS_HISTORY")))
			{
				idsDescriptor = new ItemDescriptor[11];
			}

			// The sanitized group key prefixes every id built for this group.
			String sValidatedValue = DBU_Tools.sanitizeDescriptorName(sGroupIDHeading);

			// Id example: key "K", description "D" and index 3 give "K_D_OVR_13". The item shows
			// the attribute's value.
			idsDescriptor[0] = new ItemDescriptor (sValidatedValue + "_" + sCurrentMetricHistoryAttribute.description + "_OVR_1" + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.value);

			// Activity leaves have no percentage item, matching their shorter column layout.
			if ( !sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ACTIVITY_HISTORY")))
			{
				idsDescriptor[1] = new ItemDescriptor (sValidatedValue + "_" + sCurrentMetricHistoryAttribute.description + "_OVR_2" + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.percentage);
			}

			// Items 2 to 10 line up with the nine environmental columns built in
			// setupColumnDescriptorForLimitsTree.
			if (sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ENVIRONMENTAL_LIMITS_HISTORY")))
			{
				idsDescriptor[2] = new ItemDescriptor (sValidatedValue + "_" + sCurrentMetricHistoryAttribute.description + "_OVR_3" + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.whenLimitWasRecorded);
				idsDescriptor[3] = new ItemDescriptor (sValidatedValue + "_" + sCurrentMetricHistoryAttribute.description + "_OVR_4" + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.clientWrkstnname);
				idsDescriptor[4] = new ItemDescriptor (sValidatedValue + "_" + sCurrentMetricHistoryAttribute.description + "_OVR_5" + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.clientApplname);
				idsDescriptor[5] = new ItemDescriptor (sValidatedValue + "_" + sCurrentMetricHistoryAttribute.description + "_OVR_6" + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.clientAcctng);
				idsDescriptor[6] = new ItemDescriptor (sValidatedValue + "_" + sCurrentMetricHistoryAttribute.description + "_OVR_7" + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.clientProgramid);
				idsDescriptor[7] = new ItemDescriptor (sValidatedValue + "_" + sCurrentMetricHistoryAttribute.description + "_OVR_8" + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.clientUserid);
				idsDescriptor[8] = new ItemDescriptor (sValidatedValue + "_" + sCurrentMetricHistoryAttribute.description + "_OVR_9" + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.interfaceName);
				idsDescriptor[9] = new ItemDescriptor (sValidatedValue + "_" + sCurrentMetricHistoryAttribute.description + "_OVR_10" + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.interfaceType);
				idsDescriptor[10] = new ItemDescriptor (sValidatedValue + "_" + sCurrentMetricHistoryAttribute.description + "_OVR_11" + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.interfaceLevel);
			}

			ttndHistoryTreeNodes[MetricHistoryBeanCtr] = new TreeTableNodeDescriptor( sValidatedValue + "_" + sCurrentMetricHistoryAttribute.description + "_DESC" + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.description, idsDescriptor);
			// The user object is the group key, the same key under which the group's children are
			// stored.
			ttndHistoryTreeNodes[MetricHistoryBeanCtr].setUserObject(sGroupIDHeading);
			ttndHistoryTreeNodes[MetricHistoryBeanCtr].setLeaf(true);
			// Environmental leaves get no object-type icon.
			if (!sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ENVIRONMENTAL_LIMITS_HISTORY")))
				ttndHistoryTreeNodes[MetricHistoryBeanCtr].setImageSrc(DBF_HealthCenterBean.getIconForTreeNode(sCurrentMetricHistoryAttribute.objectType));
		}

		return ttndHistoryTreeNodes;
	}

	// Initialize the tree if there is no data associated with the History table
	public void setupTreeForEmptyList( )
	{
		// One leaf that shows the localized "no output" text. The columns are reduced to one blank
		// column and the collection chooser is cleared.
		ItemDescriptor[] emptyIds = new ItemDescriptor[1];
		emptyIds[0] =	new ItemDescriptor("DUMMY_LIMITS ", m_env.getString("HEALTH_CENTER_NO_OUTPUT_IN_HISTORY_TABLE"));
		m_ttndHistoryTreeTable = new TreeTableNodeDescriptor[1];
		m_ttndHistoryTreeTable[0] = new TreeTableNodeDescriptor("EMPTY_LIMITS","", emptyIds);
		m_ttndHistoryTreeTable[0].setLeaf(true);

		m_cdAllCollections = null;

		m_cdViewHistoryTree = new ColumnDescriptor[1];
		m_cdViewHistoryTree[0] = new ColumnDescriptor("Blank Oveview Column", "", true);
	}

	/**
	 * Builds the overview roots for the given collection headings: a row of collection names (not
	 * on UI-neutral consoles), a schemas row, and one expandable node per metric group. Each leaf
	 * holds one value per heading. With false the columns are copied from the vectors of the last
	 * load; with true they are rebuilt from the IDs, which allows a subset of collections.
	 */
	public void resetOverviewHistoryForDisplay(Vector vCollectionIDs, boolean bDisplayMetricWithAllCollections)
	{

		ItemDescriptor[] ids = null;

		Vector hOverviewSet = new Vector();

		// Every row built here has exactly this many items, one per collection.
		int vSize = vCollectionIDs.size();

		// check to see if the user is using a UINeutralized console... if so then hide the collection names

		if (!m_env.doesConsoleRequireUINeutralCode()){

			// ROOT LEVEL  Don't display the root level Collections for a UI Neutralized Consoles

			ids = new ItemDescriptor[vSize];

			// The localized heading serves as the node name, the node title and the item id
			// prefix.
			String sCollectionsHeading = m_env.getString("COLLECTIONS");

			// create metric info for first node - servername
			for (int collectionCount=0; collectionCount < vSize; collectionCount++)
			{


				// Item ids are "ID" + heading + index, and the values are the collection names
				// themselves.
				ids[collectionCount] = new ItemDescriptor ("ID" + sCollectionsHeading + collectionCount, (String)vCollectionIDs.elementAt(collectionCount));
			}

			TreeTableNodeDescriptor ttnd1 = new TreeTableNodeDescriptor( sCollectionsHeading, sCollectionsHeading, ids);
			// A leaf, because this row only lists the collection names and has no children.
			ttnd1.setLeaf(true);
			ttnd1.setUserObject(sCollectionsHeading);

			hOverviewSet.addElement(ttnd1);

		}

		// SCHEMAS LEVEL
		ids = new ItemDescriptor[vSize];

		// Index 0 is the label of the SCHEMAS column. It must exist, or elementAt throws.
		String sSchemaHeading = (String) m_vGroupNames.elementAt(0);

		// look up the "SCHEMAS" value stored for each collection
		for (int schemaCount=0; schemaCount < vSize; schemaCount++)
		{
			// Returns null when the ID is not a heading from the last overview load, which leaves
			// an empty cell.
			String sSchemaValue = (String) m_MetricHistoryResultSetHash.get((String)vCollectionIDs.elementAt(schemaCount) + "_" + "SCHEMAS");

			ids[schemaCount] = new ItemDescriptor ("ID" + sSchemaHeading + schemaCount, sSchemaValue);
		}

		// The schemas row uses the SCHEMAS label as its name and title.
		TreeTableNodeDescriptor ttnd1 = new TreeTableNodeDescriptor( sSchemaHeading, sSchemaHeading, ids);
		ttnd1.setLeaf(true);
		ttnd1.setImageSrc(DBF_HealthCenterBean.getIconForTreeNode("SCHEMAS"));
		ttnd1.setImageSrcOpened(DBF_HealthCenterBean.getIconForTreeNode("SCHEMAS"));
		ttnd1.setUserObject(sSchemaHeading);

		hOverviewSet.addElement(ttnd1);

		// GROUP LEVEL
		int vGroupVectorIndex = 0;

		// One node per group saved from the first row of the last load.
		for (int groupHeadingCount=0; groupHeadingCount < m_attributesByGroup.size(); groupHeadingCount++)
		{

			// Offset by one because m_vGroupNames starts with the schemas label.
			vGroupVectorIndex = groupHeadingCount + 1;

			// Gives "GRP01" for the first group. It picks the icon and forms the value-hash key.
			String sGroupHeading = "GRP0" + String.valueOf(vGroupVectorIndex);

			// The display label names this group's node and is also its key in the node hash.
			String sServerGroupHeading = (String) m_vGroupNames.elementAt(vGroupVectorIndex);

			// A placeholder item, so the expandable node still has a row.
			ItemDescriptor[] idDummy = new ItemDescriptor[1];
			idDummy[0] = new ItemDescriptor("DUMMY_ATTRIBUTE_1_" + groupHeadingCount, "");

			// SECOND LEVEL
			TreeTableNodeDescriptor ttnd2 = new TreeTableNodeDescriptor( sServerGroupHeading, sServerGroupHeading, idDummy);
			ttnd2.setLeaf(false);
			ttnd2.setImageSrc(DBF_HealthCenterBean.getIconForTreeNode(sGroupHeading));
			ttnd2.setImageSrcOpened(DBF_HealthCenterBean.getIconForTreeNode(sGroupHeading));
			ttnd2.setUserObject(sServerGroupHeading);
			ttnd2.setExpandRequested(true);
			Vector vOverviewHistoryAtSecondLevel = new Vector();
			// The first row's attributes set which metric rows exist for every collection.
			Vector vTempOverviewHistory = (Vector) m_attributesByGroup.elementAt(groupHeadingCount);

			TreeTableNodeDescriptor[] returnedTreeTableNodeDescriptors = new TreeTableNodeDescriptor[vTempOverviewHistory.size()];

			MetricHistoryAttribute sCurrentMetricHistoryAttribute = null;

			// THIRD LEVEL
			for (int MetricHistoryBeanCtr=0; MetricHistoryBeanCtr < vTempOverviewHistory.size(); MetricHistoryBeanCtr++)
			{

				sCurrentMetricHistoryAttribute = (MetricHistoryAttribute)vTempOverviewHistory.elementAt(MetricHistoryBeanCtr);

				// One cell per collection, in the order of vCollectionIDs.
				ItemDescriptor[] treeTableNodeDescriptorValues = new ItemDescriptor[vSize];

				String sTemp = null;

				// FOURTH LEVEL
				for (int colCtr=0; colCtr < vSize; colCtr++)
				{

					// key: collection name (the timestamp value), group name (eg GRP01...) and the metric description
					sTemp = ((String)m_MetricHistoryResultSetHash.get((String)vCollectionIDs.elementAt(colCtr) + "_" + sGroupHeading + "_" + sCurrentMetricHistoryAttribute.description));

					// The id joins description, column index and value, e.g. "D", 2 and "5" give
					// "D25". A missing key makes the value null.
					treeTableNodeDescriptorValues[colCtr] = new ItemDescriptor (sCurrentMetricHistoryAttribute.description + colCtr + sTemp, sTemp);
				}

				returnedTreeTableNodeDescriptors[MetricHistoryBeanCtr] = new TreeTableNodeDescriptor("METRIC_DESC" + sCurrentMetricHistoryAttribute.description + MetricHistoryBeanCtr, sCurrentMetricHistoryAttribute.description, treeTableNodeDescriptorValues);
				// The group label becomes the user object, linking each leaf to its parent.
				returnedTreeTableNodeDescriptors[MetricHistoryBeanCtr].setUserObject(sServerGroupHeading);
				returnedTreeTableNodeDescriptors[MetricHistoryBeanCtr].setLeaf(true);
				// The icon comes from the objectType of the attribute built from the first row.
				returnedTreeTableNodeDescriptors[MetricHistoryBeanCtr].setImageSrc(DBF_HealthCenterBean.getIconForTreeNode(sCurrentMetricHistoryAttribute.objectType));

			}

			// The key is the group node's name, so getViewHistoryTreeChildren finds these leaves
			// when the node expands.
			m_MetricHistoryAttributeNodeHash.put(sServerGroupHeading, returnedTreeTableNodeDescriptors);

			hOverviewSet.addElement(ttnd2);

		}

		m_ttndHistoryTreeTable = new TreeTableNodeDescriptor[hOverviewSet.size()];

		if (m_ttndHistoryTreeTable.length > 0)
		{
			hOverviewSet.copyInto(m_ttndHistoryTreeTable);
			// The first root is expanded only when it is the only root.
			m_ttndHistoryTreeTable[0].setExpandRequested((m_ttndHistoryTreeTable.length == 1) ? true : false);
		}

		// One column per collection plus a trailing blank column.
		m_cdViewHistoryTree = new ColumnDescriptor[vSize + 1];

		if (m_cdViewHistoryTree.length > 0)
		{
			if (bDisplayMetricWithAllCollections)
			{
				for (int ctr=0; ctr < vSize; ctr++)
				{
					String sCurrentVector = (String)vCollectionIDs.elementAt(ctr);
					String sVectorHeading = m_env.doesConsoleRequireUINeutralCode()
											? sCurrentVector
											: m_env.getString("VALUE_COLUMN_HEADING");


					// Column ids are heading + index, and the width follows the heading's length.
					m_cdViewHistoryTree[ctr] = new ColumnDescriptor(sCurrentVector + ctr, sVectorHeading, true);
					m_cdViewHistoryTree[ctr].setDefaultWidth(((String)vCollectionIDs.elementAt(ctr)).length());
					m_cdViewHistoryTree[ctr].setType(1);
					m_cdViewHistoryTree[ctr].setGroupingUsed(true);
					m_cdViewHistoryTree[ctr].setHeaderAlignment(2);
				}

			}
			else
			{

				// The copies assume vSize equals the size of the stored vectors. copyInto throws
				// when a vector holds more elements than the array can take.
				m_cdAllCollections = new ColumnDescriptor[vSize];

				m_vAllCollections.copyInto(m_cdAllCollections);

				m_vCollections.copyInto(m_cdViewHistoryTree);

			}


			// The trailing blank column always fills the last slot.
			m_cdViewHistoryTree[vSize] = new ColumnDescriptor("Blank Oveview Column", "", true);

		}
	}

	/**
	 * This is used to create the Collections (eg identifier/timestamp)
	 */
	private void setupColumnDescriptorForLimitsTree(String sHealthCenterMetricHistoryType, String sValueColumnValue)
	{

		// Sizes the columns by type: 3 for design and size, 2 for activity, 12 for environmental.
		// Slot 0 is the value column, slot 1 the percent column (except activity), slots 2 to 10
		// the environmental fields, and the last slot a blank column.
		if ( sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_DESIGN_LIMITS_HISTORY"))
		|| sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_SIZE_LIMITS_HISTORY")))
		{
			m_cdViewHistoryTree = new ColumnDescriptor[3];
		}
		else if (sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ACTIVITY_HISTORY")))
		{
			 m_cdViewHistoryTree = new ColumnDescriptor[2];
		}
		else
		{
			m_cdViewHistoryTree = new ColumnDescriptor[12];
		}

		// The value column's width is the length of the first collection's title.
		m_cdViewHistoryTree[0] = new ColumnDescriptor("OVERVIEW_VALUE", m_env.getString("VALUE_COLUMN_HEADING"), true);
		m_cdViewHistoryTree[0].setDefaultWidth(sValueColumnValue.length());
		m_cdViewHistoryTree[0].setType(1);
		m_cdViewHistoryTree[0].setGroupingUsed(true);
		m_cdViewHistoryTree[0].setHeaderAlignment(2);

		// Percentage of Limit is not relevant to the Activity book

		if ( !sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ACTIVITY_HISTORY")))
		{
			//Column Descriptors
			//Second Column for the percent of limit
			m_cdViewHistoryTree[1] = new ColumnDescriptor("Limit Percentage", m_env.getString("PERCENT_OF_LIMIT"), true);
			// The percent column has a fixed width of 16.
			m_cdViewHistoryTree[1].setDefaultWidth(16);
			m_cdViewHistoryTree[1].setAlignment(3);
			m_cdViewHistoryTree[1].setHeaderAlignment(2);
		}

		//Fill in the next rows for Environmental Limits
		if (sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ENVIRONMENTAL_LIMITS_HISTORY")))
		{
			//Column for the when the Environmental Limit was Recorded
			m_cdViewHistoryTree[2] = new ColumnDescriptor("Environmental Limit TimeStamp", m_env.getString("HEALTH_CENTER_WHEN_VALUE_WAS_RECORDED"), true);
			m_cdViewHistoryTree[2].setAlignment(2);
			m_cdViewHistoryTree[2].setDefaultWidth(32);
			m_cdViewHistoryTree[2].setHeaderAlignment(2);

			m_cdViewHistoryTree[3] = new ColumnDescriptor("Environmental Limit Client Workstation Name", m_env.getString("CLIENT_WORKSTATION_COLUMN_HEADING"), true);
			m_cdViewHistoryTree[3].setAlignment(1);
			m_cdViewHistoryTree[3].setDefaultWidth(25);
			m_cdViewHistoryTree[3].setHeaderAlignment(2);

			m_cdViewHistoryTree[4] = new ColumnDescriptor("Environmental Limit Client Application Name", m_env.getString("CLIENT_APPLICATION_COLUMN_HEADING"), true);
			m_cdViewHistoryTree[4].setAlignment(1);
			m_cdViewHistoryTree[4].setDefaultWidth(25);
			m_cdViewHistoryTree[4].setHeaderAlignment(2);

			m_cdViewHistoryTree[5] = new ColumnDescriptor("Environmental Limit Client Accounting Code", m_env.getString("CLIENT_ACCOUNTING_STRING_COLUMN_HEADING"), true);
			m_cdViewHistoryTree[5].setAlignment(1);
			m_cdViewHistoryTree[5].setDefaultWidth(25);
			m_cdViewHistoryTree[5].setHeaderAlignment(2);

			m_cdViewHistoryTree[6] = new ColumnDescriptor("Environmental Limit Client Program Identifier", m_env.getString("CLIENT_PROGRAM_COLUMN_HEADING"), true);
			m_cdViewHistoryTree[6].setAlignment(1);
			m_cdViewHistoryTree[6].setDefaultWidth(25);
			m_cdViewHistoryTree[6].setHeaderAlignment(2);

			m_cdViewHistoryTree[7] = new ColumnDescriptor("Environmental Limit Client User Identifier", m_env.getString("CLIENT_USER_COLUMN_HEADING"), true);
			m_cdViewHistoryTree[7].setAlignment(1);
			m_cdViewHistoryTree[7].setDefaultWidth(25);
			m_cdViewHistoryTree[7].setHeaderAlignment(2);

			m_cdViewHistoryTree[8] = new ColumnDescriptor("Environmental Limit Interface Name", m_env.getString("INTERFACE_NAME_COLUMN_HEADING"), true);
			m_cdViewHistoryTree[8].setAlignment(1);
			m_cdViewHistoryTree[8].setDefaultWidth(25);
			m_cdViewHistoryTree[8].setHeaderAlignment(2);

			m_cdViewHistoryTree[9] = new ColumnDescriptor("Environmental Limit Interface Type", m_env.getString("INTERFACE_TYPE_COLUMN_HEADING"), true);
			m_cdViewHistoryTree[9].setAlignment(1);
			m_cdViewHistoryTree[9].setDefaultWidth(25);
			m_cdViewHistoryTree[9].setHeaderAlignment(2);

			m_cdViewHistoryTree[10] = new ColumnDescriptor("Environmental Limit Interface Level", m_env.getString("INTERFACE_LEVEL_COLUMN_HEADING"), true);
			m_cdViewHistoryTree[10].setAlignment(1);
			m_cdViewHistoryTree[10].setDefaultWidth(25);
			m_cdViewHistoryTree[10].setHeaderAlignment(2);
		}

		if ( sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_DESIGN_LIMITS_HISTORY"))
		|| sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_SIZE_LIMITS_HISTORY")))
		{
			// For design and size, slot 2 is the blank column, after value and percent.
			m_cdViewHistoryTree[2] = new ColumnDescriptor("Blank Limit Column", "", true);
		}
		else if (sHealthCenterMetricHistoryType.equals(m_env.getString("HEALTH_CENTER_ACTIVITY_HISTORY")))
		{
			// Activity has no percent column, so slot 1 is the blank column.
			m_cdViewHistoryTree[1] = new ColumnDescriptor("Blank Limit Column", "", true);
		}
		else  // everything else
		{
			// The environmental blank column takes the last slot, after the nine field columns.
			m_cdViewHistoryTree[11] = new ColumnDescriptor("Blank Limit Column", "", true);
		}
	}


	/**
	 * Runs the call and returns an open result set, with its statement left for the caller to
	 * close. Warnings show a message, but the rows are still returned. An empty result installs a
	 * message tree. Three known SQL states install their message and return null; any other
	 * exception is thrown again after the statement is closed.
	 */
	private ResultSet callForResultSet(String sCallString) throws Exception
	{
		ResultSet hCommandResultSet = null;

		CallableStatement call = null;

		try
		{
			// The whole CALL text is prepared as is. The caller has already escaped the user
			// values.
			call = m_env.getConnection().prepareCall(sCallString);

			call.execute();

			hCommandResultSet = call.getResultSet();

			// if the user is not authorized to access some of the objects, display a warning message
			java.sql.SQLWarning warning = call.getWarnings();   // null when the call gave no warning
			// Only the first warning in the chain is checked. Its message shows before any row is
			// read.
			if (warning != null && warning.getSQLState().equals("01548"))
			{
				new DBU_TaskMessage(m_env.getString("HEALTH_CENTER_AUTHORIZED_TO_SOME_OBJECTS"),
											3,
											0,
											m_env, getUTM()).display();
			}
			else if (warning != null && warning.getSQLState().equals("01687"))
			{
				new DBU_TaskMessage(m_env.getString("HEALTH_CENTER_LOCK_CONFLICT"),
											3,
											0,
											m_env, getUTM()).display();
			}

			//Check here for an empty list
			if (hCommandResultSet == null || !hCommandResultSet.isBeforeFirst() )
			{

				// Also logged when the result set exists but is empty.
				DBU_Tools.trace("Health Center History ResultSet is null");

				// The message tree is installed here. The caller then sees no rows and returns
				// false, leaving this tree visible.
				ItemDescriptor[] emptyIds = new ItemDescriptor[1];
				emptyIds[0] =	new ItemDescriptor("TEMP_NODE ", m_env.getString("HEALTH_CENTER_NO_OBJECTS_MATCH"));
				m_ttndHistoryTreeTable = new TreeTableNodeDescriptor[1];
				m_ttndHistoryTreeTable[0] = new TreeTableNodeDescriptor("EMPTY_HISTORY","", emptyIds);
				m_ttndHistoryTreeTable[0].setLeaf(true);
				m_cdAllCollections = null;

				m_cdViewHistoryTree = new ColumnDescriptor[1];
				m_cdViewHistoryTree[0] = new ColumnDescriptor("Blank History Column", "", true);

				// With no result set nothing else can close the statement
				if (hCommandResultSet == null)
					call.close();
			}

		}
		catch (Exception e)
		{
			// Closing the statement also ends any result set, so the reference is cleared too.
			if (call != null)
			{
				call.close();
				hCommandResultSet = null;
			}

		    if (e instanceof SQLException) {
                String sMessage = null;

                String sSQLState = ((SQLException)e).getSQLState();

                // Each known state maps to its localized message. Any other state is thrown again
                // without changing the tree.
                if (sSQLState.equals("42704")) {
                    // no matching objects
                    sMessage = m_env.getString("HEALTH_CENTER_NO_OBJECTS_MATCH");
                }
                    else if (sSQLState.equals("42501")) {
                    // not authorized to the objects
                    sMessage = m_env.getString("HEALTH_CENTER_NOT_AUTHORIZED_TO_OBJECTS");
                }
                    else if (sSQLState.equals("57011")) {
                    // lock conflict
                    sMessage = m_env.getString("HEALTH_CENTER_LOCK_CONFLICT");
                } else {
                    throw e;
                }

                // The known-error message replaces the whole tree, and the columns are reset the
                // same way as for an empty result.
                m_ttndHistoryTreeTable = new TreeTableNodeDescriptor[1];
                m_ttndHistoryTreeTable[0] = new TreeTableNodeDescriptor("EMPTY_HISTORY", "", new ItemDescriptor[]{new ItemDescriptor("TEMP_NODE ", sMessage)});
                m_ttndHistoryTreeTable[0].setLeaf(true);

                m_cdAllCollections = null;

                m_cdViewHistoryTree = new ColumnDescriptor[1];
                m_cdViewHistoryTree[0] = new ColumnDescriptor("Blank History Column", "", true);
            } else {
                throw e;
            }
		}

		// Null after a handled SQL error or when no result set came back. Otherwise it is an open
		// result set, possibly empty.
		return hCommandResultSet;
	}

	private static String getCopyright()
	{
       return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
	}

}
