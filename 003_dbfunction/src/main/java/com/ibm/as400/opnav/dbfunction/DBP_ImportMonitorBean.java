package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorDataFileDescriptor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorTools;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Backend controller bean for the 'Import Monitor Data' wizard.
 */
public class DBP_ImportMonitorBean extends DBU_UTMDataBean
{
	//----------------------------------------------------------------------------------------
	//  Member variables
	//----------------------------------------------------------------------------------------

	/**
	* Column a table must contain to be offered as a monitor data file.
	*/
	private DBU_SQLIdentifier requiredColumn = null;

	private String									m_sName;

	private String									m_sType;
	private ValueDescriptor[]				m_vdType;

	private String									m_sPreviousSchema = "";
	private String									m_sSchema;
	private ValueDescriptor[]				m_vdSchema;

	private String									m_sTableName;
	private ValueDescriptor[]				m_vdTableName;

	private ItemDescriptor[][]			m_idSummaryMonitorTables;
	private ColumnDescriptor[]			m_cdSummaryMonitorTablesStructure;
	private int[]										m_iSummaryMonitorTablesSelection;

  private boolean 								m_bAllowPerfMonitors = true;
	private boolean 								m_bAllowSnapshots = false;
	private boolean 								m_bAllowEventMonitors = false;
	private Vector									m_selectedTables = new Vector();
	//---------------------
	// Public methods
	//---------------------

	/**
	 * Constructor
	 */
	public DBP_ImportMonitorBean(boolean bAllowPerfMonitors, boolean bAllowSnapshots, boolean bAllowEventMonitors)
	{
		// Call super
		super ();
		// set the performance/plancache based on the parameters.
		m_bAllowPerfMonitors = bAllowPerfMonitors;
		m_bAllowSnapshots = bAllowSnapshots;
		m_bAllowEventMonitors = bAllowEventMonitors;
		// Builds the column name used by refreshTableList() to filter the tables offered.
		requiredColumn = DBU_NameFactory.createSQLIdentifierQuiet(
			"QQTIME", DBU_NameContainer.QSYS2_SYSCOLUMNS.COLUMN_NAME);

	}

	/**
	* Setter method for "Name" field.
	* @param sName Name of monitor being added
	*/
	public void setName(String sName)
	throws IllegalUserDataException
	{
		//trim surrounding spaces from the name
		m_sName = (sName == null ? "" : sName.trim());
	}

	/**
	* Getter method for "Name" field.
	* @return The name of the monitor
	*/
	public String getName()
	{
		return m_sName;
	}

	/**
	* Getter method for "Type" check boxes.
	* @return The list of types of imports.
	*/
	public ValueDescriptor[] getTypeList()
	{
		return m_vdType;
	}

	/**
	* Setter method for "Type" check box.
	* @param sType of import
	*/
	public void setType(String sType)
	throws IllegalUserDataException
	{
		m_sType = sType;
	}

	/**
	* Getter method for "Type" check box.
	* @return Type of import
	*/
	public String getType()
	{
		return m_sType;
	}

	/**
	* Getter method for "Schema" combo box.
	* @return The list of schemas
	*/
	public ValueDescriptor[] getSchemaList()
	{
		return m_vdSchema;
	}

	/**
	* Setter method for "Schema" combo box.
	* @param sSchemaName Selected schema
	*/
	public void setSchema(String sSchemaName)
	throws IllegalUserDataException
	{
		// The current schema is saved before validation so a rejected name can be rolled back by
		// resetSchemaToPrevious().
		m_sPreviousSchema = m_sSchema;
		try
		{
			m_sSchema = new DBU_Tools().isGoodShortAS400Name(sSchemaName, m_env);
			m_utm.refreshElement("SCHEMA");
		}
		catch(Exception e)
		{
			resetSchemaToPrevious();
			throw new IllegalUserDataException(e.getMessage());
		}
	}

	/**
	* Getter method for "Schema" combo box.
	* @return Selected schema
	*/
	public String getSchema()
	{
		return m_sSchema;
	}

	/**
	* Method that sets the schema to the previous value.
	*/
	public void resetSchemaToPrevious()
	{
		m_sSchema = m_sPreviousSchema;
	}

	/**
	* Getter method for "Table" field.
	* @return The list of tables.
	*/
	public ValueDescriptor[] getTableNameList()
	{
			return m_vdTableName;
	}

	/**
	* Setter method for "Table" field.
	* @param sTableName name of selected table
	*/
	public void setTableName(String sTableName)
	throws IllegalUserDataException
	{
			m_sTableName = sTableName;
	}

	/**
	* Getter method for "Table" field.
	* @return Name of selected table
	*/
	public String getTableName()
	{
			return m_sTableName;
	}

	/**
	* Setter method for "Summary monitor" table selection for the "SUMMARY_MONITOR_TABLES" list.
	* @param iSelectedSummaryMonitorTablesIndex Selected table index
	*/
	public void setSummaryMonitorTablesSelection(int [] iSelectedSummaryMonitorTablesIndex)
	throws IllegalUserDataException
	{
			m_iSummaryMonitorTablesSelection = iSelectedSummaryMonitorTablesIndex;
	}


	/**
	* Getter method for "Summary monitor" table selection for the "SUMMARY_MONITOR_TABLES" list.
	* @return Index of selected table
	*/
	public int[] getSummaryMonitorTablesSelection()
	{
			return m_iSummaryMonitorTablesSelection;
	}

	/**
	* Setter method for a row of the "SUMMARY_MONITOR_TABLES" list.
	* @param i Selected table index
	* @param idRow Item descriptor array
	*/
	public void setSummaryMonitorTablesRowAt(int i, ItemDescriptor[] idRow)
	throws IllegalUserDataException {
			// i must be below getSummaryMonitorTablesRowCount(); no bounds check is made here.
			m_idSummaryMonitorTables[i] = idRow;
	}


	/**
	* Getter method for a row of the "SUMMARY_MONITOR_TABLES" list.
	* @return Return a table descriptor
	*/
	public ItemDescriptor[] getSummaryMonitorTablesRowAt(int i) {
			return m_idSummaryMonitorTables[i];
	}



	/**
	* Getter method for the row count of the "SUMMARY_MONITOR_TABLES" list.
	* @return Number of rows
	*/
	public int getSummaryMonitorTablesRowCount()
	{
			return m_idSummaryMonitorTables.length;
	}


	/**
	* Method that returns the row status of the "SUMMARY_MONITOR_TABLES" list.
	* @return Row status
	*/
	public int getSummaryMonitorTablesRowStatus()
	{
			return 3;
	}

	/**
	* Getter method for the "Collected data" and "Table" columns.  This is a fixed list
	* therefore no setter is needed.
	* @return ColumnDescriptor array
	*/
	public ColumnDescriptor[] getSummaryMonitorTablesRowStructure()
	{
			return m_cdSummaryMonitorTablesStructure;
	}

	/**
	* Return the capabilities.
	*/
	public Capabilities getCapabilities()
	{
		return null;
	}

	/**
	* Load method for constructing the dynamic parts of the UI of the wizard.
	*/

	public void load()
	{
		// Initialize name field to blank.
		m_sName = "";

		//Build item list for Type field
		Vector objects = new Vector();
		if(m_bAllowPerfMonitors)
		{
			objects.addElement(new ValueDescriptor("DETAILED", m_env.getString("DETAILED")));
			objects.addElement(new ValueDescriptor("SUMMARY", m_env.getString("SUMMARY")));
		}
		if(m_bAllowSnapshots)
		{
			objects.addElement(new ValueDescriptor("SNAPSHOT", m_env.getString("PLAN_CACHE_SNAPSHOT")));
		}
		if(m_bAllowEventMonitors)
		{
			objects.addElement(new ValueDescriptor("EVENT", m_env.getString("PLAN_CACHE_EVENT_MONITOR")));
		}
		m_vdType = new ValueDescriptor[objects.size()];
		objects.copyInto(m_vdType);
		// The type is kept as the localized title, not the key, because verifyChanges() and
		// doTheImport() compare it with m_env.getString() titles. At least one allow flag must be
		// true, or m_vdType is empty and this index fails.
		m_sType = m_vdType[0].getTitle();

		//Build item list for schema combo box.
		try
		{
			DBU_SchemaListStoredProcedureCaller storedProcCaller = new DBU_SchemaListStoredProcedureCaller(m_env);
			DBU_DatabaseObjectList sList = storedProcCaller.getUsersSchemaObjectList();

			//Remove QTEMP because monitor data cannot be saved there.
			for(int i=0;i<sList.size();i++)
			{
				DBU_Schema aSchema = (DBU_Schema)sList.elementAt(i);
				if( aSchema.getShortName().equalsIgnoreCase("QTEMP") )
				{
					DBU_Tools.trace("Removed QTEMP from the schema list because monitor data cannot be saved there.");
					sList.removeElementAt(i);
					// Stops after the first QTEMP match, so only one entry is removed and the loop
					// never reads an index that shifted after removeElementAt().
					i = sList.size(); // jump out of this loop right after doing this
				}
			}
			m_vdSchema = DBU_Tools.makeDBListIntoValueDescriptors(sList, true, "MS", m_env);
		}
		catch(Exception e)
		{
			DBU_Tools.trace("Could not retrieve schema list", e);
			// An empty list on failure makes later lookups return null instead of throwing.
			m_vdSchema = new ValueDescriptor[0];
		}

		//Set the schema to the default
		m_sSchema = m_env.getDefaultSchema();

		//Build item list for Table field
		DBU_Schema sD = (DBU_Schema)DBU_Tools.getUserObjectFromValueDescriptorList(m_vdSchema, m_sSchema);
		// If the default schema is not in m_vdSchema (for example QTEMP, or when retrieval
		// failed), sD is null and the table list is left empty.
		refreshTableList(sD);

		m_cdSummaryMonitorTablesStructure = new ColumnDescriptor[2];
		m_cdSummaryMonitorTablesStructure[0] = new ColumnDescriptor("COLLECTED_DATA", m_env.getString("COLLECTED_DATA"), true);
		m_cdSummaryMonitorTablesStructure[0].setDefaultWidth(35);
		m_cdSummaryMonitorTablesStructure[1] = new ColumnDescriptor("TABLE_NAME", m_env.getString("TABLE_NAME"), true);
		m_cdSummaryMonitorTablesStructure[1].setDefaultWidth(15);
		// The summary list starts empty with no selection until files are added.
		m_idSummaryMonitorTables = new ItemDescriptor[0][0];
		m_iSummaryMonitorTablesSelection = new int[] {};
	}

	/**
	* Verify that the changes made satisfy the correctness checks for this wizard.
	*/
	public void verifyChanges() throws IllegalUserDataException
	{
		try
		{
			// First check Name field of wizard.
			DBU_PerfMonitorTools.isMonitorNameOKToUse(m_sName, m_env);

			//If this is not Summary type, only check the table name and test to see if this type
			//is valid for the selected data file
			if( m_sType.equals(m_env.getString("DETAILED")) ||
					m_sType.equals(m_env.getString("PLAN_CACHE_SNAPSHOT")) ||
					m_sType.equals(m_env.getString("PLAN_CACHE_EVENT_MONITOR")) )
			{
				// A null result means no table is selected, or the name is not in the current
				// list.
				DBU_Table aT = (DBU_Table)DBU_Tools.getUserObjectFromValueDescriptorList(m_vdTableName, m_sTableName);
				if(aT == null)
				{
					throw new Exception(m_env.getString("SPECIFYTABLE"));
				}
				boolean detailedFile = false, planCacheSnapShotFile = false, planCacheEventMonitorFile = false;
				// A null or unrecognized description leaves all three flags false, so whichever
				// type was chosen fails below. The literals must match those used in
				// doTheImport().
				String dataFileDescription = DBU_PerfMonitorTools.getPerformanceDataFileType(aT, m_env);
				if (dataFileDescription == null)
				{
					// the data file does not contain what should be there.
					DBU_Tools.trace("Table does not appear to contain SQL performance data!");
				}
				else
				{
					if (dataFileDescription.equals("DETAILED SQL PERFORMANCE MONITOR"))
					{
						detailedFile = true;
					}
					else if (dataFileDescription.equals("PLAN CACHE SNAP SHOT"))
					{
						planCacheSnapShotFile = true;
					}
					else if (dataFileDescription.equals("PLAN CACHE EVENT MONITOR"))
					{
						planCacheEventMonitorFile = true;
					}
				}
				//If the detailed monitor type was selected but the selected data file is not a detailed file.
				if( m_sType.equals(m_env.getString("DETAILED")) && !detailedFile )
				{
					throw new Exception(
							MessageFormat.format(m_env.getString("MONITOR_DATA_FILE_INVALID"), new Object[] {
									m_env.getString("DETAILED_SQL_PERFORMANCE")
							}));
				}
				//If the plan cache snapshot type was selected but the selected data file is not a snapshot.
				if( m_sType.equals(m_env.getString("PLAN_CACHE_SNAPSHOT")) && !planCacheSnapShotFile )
				{
					throw new Exception(
							MessageFormat.format(m_env.getString("MONITOR_DATA_FILE_INVALID"), new Object[] {
									m_env.getString("PLAN_CACHE_SNAPSHOT_LOWERCASE")
							}));
				}
				if( m_sType.equals(m_env.getString("PLAN_CACHE_EVENT_MONITOR")) && !planCacheEventMonitorFile )
				{
					throw new Exception(
							MessageFormat.format(m_env.getString("MONITOR_DATA_FILE_INVALID"), new Object[] {
									m_env.getString("PLAN_CACHE_EVENT_MONITOR_LOWERCASE")
							}));
				}
				// This check runs only after the type and file have been matched.
				DBU_PerfMonitorTools.verifyDetailedFileNotAlreadyUsed(aT, m_env);
				// Detailed, snapshot and event imports all record their single table under file ID
				// 180, whichever of those types was chosen.
				clearSummaryMonitorTableList();
				m_selectedTables.addElement( new DBU_PerfMonitorDataFileDescriptor( aT.getShortName(),
  																														180));
			}
			else // summary
			{
				// For a summary import, data files with the IDs 100, 180 and 190 must all be in the selected list.
				boolean bExistsIDs180 = false,
					bExistsIDs190 = false,
					bExistsIDs100 = false;
				// Only IDs 100, 180 and 190 are checked. Other IDs in the list neither satisfy nor
				// fail the check.
				for(int i=0;i<m_selectedTables.size(); i++)
				{
					DBU_PerfMonitorDataFileDescriptor dfD = (DBU_PerfMonitorDataFileDescriptor)m_selectedTables.elementAt(i);
					switch(dfD.getFileID())
					{
						case 180:
							bExistsIDs180 = true;
							break;
						case 190:
							bExistsIDs190 = true;
							break;
						case 100:
							bExistsIDs100 = true;
							break;
					}
				}
				//  Perform last check.
				if( !(bExistsIDs180 && bExistsIDs190 && bExistsIDs100) )
				{
					throw new Exception(m_env.getString("SUMMARY_MONITOR_DATA_FILES_REQUIRED"));
				}
			}
		}
		catch (Exception e)
		{
			throw new IllegalUserDataException(e.getMessage());
		}
	}

	/**
	* Save method for this wizard. No action is needed here because the doTheImport() method
	* performs the import.
	*/
	public void save()
	{
	}


	/**
	* Import the monitor data.
	*/
	public DBU_PerfMonitor doTheImport()
	throws IllegalUserDataException
	{
		try
		{
			DBU_Tools.trace("In the bean's execute import method");
			// This stays null if m_sType matches none of the four titles.
			String importPerfDataType = null;

			// determine the import type
			if (m_sType.equals(m_env.getString("DETAILED")))
			{
				importPerfDataType = "DETAILED SQL PERFORMANCE MONITOR";
			}
			else if (m_sType.equals(m_env.getString("PLAN_CACHE_SNAPSHOT")))
			{
				importPerfDataType = "PLAN CACHE SNAP SHOT";
			}
			else if (m_sType.equals(m_env.getString("PLAN_CACHE_EVENT_MONITOR")))
			{
				importPerfDataType = "PLAN CACHE EVENT MONITOR";
			}
			else if (m_sType.equals(m_env.getString("SUMMARY")))
			{
				importPerfDataType = "SUMMARY SQL PERFORMANCE MONITOR";
				// Summary data files are checked against existing summary monitors in m_sSchema
				// before the import is attempted.
				DBU_PerfMonitorTools.doDataFilesBelongToExistingSummaryMonitor(m_selectedTables, m_sSchema, m_env);
			}
			// perform the import
			DBU_Tools.trace("Now calling the import monitor method in the stored procedure caller");
			DBU_PerfMonitorSPCaller monitorSPCaller = new DBU_PerfMonitorSPCaller(m_env);
			return monitorSPCaller.importMonitor(m_sName, m_sSchema, importPerfDataType, m_selectedTables);
		}
		catch (Exception e)
		{
			// The error is displayed here and also rethrown, so callers should not display it
			// again.
			DBU_TaskMessage taskMessage = new DBU_TaskMessage(e, m_env, m_utm);
			taskMessage.display();
			throw new IllegalUserDataException(e.getMessage());
		}
	}

  public int getSelectedTableCount()
  {
    // Returns 0 when the list is null.
    return (m_selectedTables == null) ? 0 : m_selectedTables.size();
  }

	/**
	* Method that adds a selected table to the summary monitor data set table list.
	*/
	public void addSelectedTableToSummaryDataSet()
	{
		try
		{
			// Stores the DATA_FILE element before m_sTableName is read for the lookup below.
			m_utm.storeElement("DATA_FILE");
			DBU_Table aT = (DBU_Table)DBU_Tools.getUserObjectFromValueDescriptorList(m_vdTableName, m_sTableName);
			if(aT == null)
			{
				throw new Exception(m_env.getString("SPECIFYTABLE"));
			}
			// if it is not a summary monitor data file, then don't allow it to be added to the list.
			String dataFileDescription = DBU_PerfMonitorTools.isSummaryMonitorDataFile(aT, m_env);
			if (dataFileDescription == null)
			{
				// the data file does not contain what should be there.
				throw new Exception(m_env.getString("TABLE_DOES_NOT_CONTAIN_SUMMARY_MONITOR_DATA"));
			}
			// if the list is empty and the file name matches the summary data file format, ask
			//  whether all the other summary data files should be included.
			if (m_selectedTables.isEmpty() && DBU_PerfMonitorTools.doesFileNameMatchSummaryFormat(aT.getShortName())
				&& new DBU_TaskMessage(
					MessageFormat.format(m_env.getString("SUMMARY_MONITOR_FILENAME_FORMAT_DETECTED"), new Object[] { aT.getShortName() }),
					4,
					3,
					m_env, m_utm).display() == 3)
			{
				// determine all the other summary data files
				m_selectedTables = DBU_PerfMonitorTools.determineSummaryDataSetBasedOnTable(
					m_env, aT.getShortName(), aT.getSchema());
			}
			else
			{
				// check to make sure the table name does not aleady exist in the list before adding it to the list of table names.
				for(int i=0;i<m_selectedTables.size(); i++)
				{
					DBU_PerfMonitorDataFileDescriptor dfD = (DBU_PerfMonitorDataFileDescriptor)m_selectedTables.elementAt(i);
					// Names are compared on the short name, so the same table cannot be added
					// twice.
					if (dfD.getName().equals(aT.getShortName()))
					{
						throw new Exception(MessageFormat.format(m_env.getString("OBJECT_ALREADY_IN_LIST"),new Object[] {aT.getDisplayName(m_env)}));
					}
					// Rejects a second file of the same summary file type, so each type appears at
					// most once in the list.
					if (dataFileDescription.equals(DBU_PerfMonitorTools.getDataFileDescription(dfD.getFileID(), "SUMMARY SQL PERFORMANCE MONITOR", m_env)))
					{
						throw new Exception(MessageFormat.format(m_env.getString("MONITOR_DATA_FILE_TYPE_ALREADY_IN_LIST"),new Object[] { dataFileDescription, dfD.getName() }));
					}
				}
				// add it to the list
				m_selectedTables.addElement( new DBU_PerfMonitorDataFileDescriptor( aT.getShortName(),
					DBU_PerfMonitorTools.getDataFileID(dataFileDescription, m_env)));
			}
			// Sorting is skipped for zero or one entry.
			if (m_selectedTables.size()>1)
			{
				// Sort the Vector based on the zero-padded file IDs.
				Vector keyData = new Vector();
				for(int i=0;i<m_selectedTables.size(); i++)
				{
					DBU_PerfMonitorDataFileDescriptor dfD = (DBU_PerfMonitorDataFileDescriptor)m_selectedTables.elementAt(i);
					String value = String.valueOf(dfD.getFileID());
					String zeros = "";
					// Pads each file ID to ten digits so that string order matches numeric order.
					// For example, 100 becomes "0000000100" and 1000 becomes "0000001000";
					// unpadded, "1000" would sort before "180".
					for(int size=value.length(); size < 10; size++)
					{
						zeros += "0";
					}
					keyData.addElement(zeros+value);
				}
				byte[] collationKey = DBF_Sorter.makeCollationKey(keyData);
				DBF_Sorter.sort(m_selectedTables, collationKey, DBF_Sorter.ASCENDING);
			}
			// redo the selected file list display
			refreshSummaryDataSetList();
		}
		catch (Exception e)
		{
			// Errors are shown to the user here and not thrown, so the list keeps whatever state
			// it reached before the failure.
			DBU_TaskMessage taskMessage = new DBU_TaskMessage(e, 3, null,
				0, m_env, m_utm);
			taskMessage.display();
		}
	}

	/**
	* Remove the selected table.
	*/
	public void removeSelectedTablesFromSummaryDataSet()
	{
		m_utm.storeElement("SUMMARY_MONITOR_TABLES");
		try
		{
			int[] selectedRows = m_utm.getSelectedRows("SUMMARY_MONITOR_TABLES");

			for(int i=selectedRows.length-1;i>-1;i--)
			{
				ItemDescriptor[] idRow = m_utm.getRow("SUMMARY_MONITOR_TABLES", selectedRows[i]);
				// Entries are removed by descriptor object rather than by index. The rows come
				// from the UI, which is not rebuilt until refreshSummaryDataSetList() runs.
				DBU_PerfMonitorDataFileDescriptor dfD = (DBU_PerfMonitorDataFileDescriptor)idRow[0].getUserObject();
				m_selectedTables.remove(dfD);
			}
			refreshSummaryDataSetList();
		}
		catch (Exception e)
		{
			DBU_Tools.trace("Problems removing summary data file(s)", e);
		}
	}

	/**
	* Method that refreshes the list of tables in the summary data set table list.
	*/
	private void refreshSummaryDataSetList()
	{
		m_idSummaryMonitorTables = new ItemDescriptor[m_selectedTables.size()][2];
		for (int i=0; i<m_selectedTables.size(); i++)
		{
			DBU_PerfMonitorDataFileDescriptor dfD = (DBU_PerfMonitorDataFileDescriptor)m_selectedTables.elementAt(i);

			m_idSummaryMonitorTables[i][0] = new ItemDescriptor( "FILE_TYPE" + String.valueOf(i),
										DBU_PerfMonitorTools.getDataFileDescription(dfD.getFileID(), "SUMMARY SQL PERFORMANCE MONITOR", m_env) );
			// The descriptor is stored on column 0 so removeSelectedTablesFromSummaryDataSet() can
			// map a selected row back to its entry in m_selectedTables.
			m_idSummaryMonitorTables[i][0].setUserObject(dfD);
			m_idSummaryMonitorTables[i][1] = new ItemDescriptor( "FILE_NAME" + String.valueOf(i),
											dfD.getName() );
		}
		// The selection is cleared because old indices would point at rows of the rebuilt list.
		m_iSummaryMonitorTablesSelection = new int [] { } ;
		m_utm.refreshElement("SUMMARY_MONITOR_TABLES");
	}

	/**
	 * Method that refreshes the list of tables.
	 */
	public void refreshTableList(DBU_Schema sD)
	{
		// Resets the field and the list first, so a null schema or a failed query leaves an empty
		// table list rather than the previous schema's tables.
		m_sTableName = "";
		m_vdTableName = new ValueDescriptor[0];
		try
		{
			if (sD != null)
			{
				// Only tables that contain the requiredColumn (QQTIME) are offered as monitor data
				// files.
				DBU_DatabaseObjectList tList = DBU_DatabaseObjectList.getTableList(m_env, null, sD.getShortNameObj(), requiredColumn);
				if(tList.size() > 0)
				{
					m_vdTableName = DBU_Tools.makeDBListIntoValueDescriptors(tList, true, true, "TL_", m_env);
					// The first table is preselected by display name, the same key verifyChanges()
					// uses to look it up in m_vdTableName.
					m_sTableName = ((DBU_Table)tList.elementAt(0)).getDisplayName(m_env);
				}
			}
		}
		catch( Exception e)
		{
			DBU_Tools.trace("Failed to retrieve the table list in refreshTableList", e);
		}
		// The DATA_FILE element is refreshed on every path, including after a failure.
		m_utm.refreshElement("DATA_FILE");
	}

	/**
	 * Method that clears the summary monitor table list.
	 */
	public void clearSummaryMonitorTableList()
	{
		// Empties the list in place and rebuilds the display with no selection.
		m_selectedTables.removeAllElements();
		refreshSummaryDataSetList();
	}

	private static String getCopyright() {
		return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
	}
}
