package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorTools;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheEventMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameConstants;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Dialog that saves selected statements, identified by their QQJFLD byte keys, into a new or
 * existing data set. The statements are copied from another data set or taken straight from the
 * plan cache.
 */
public class DBP_SaveStatements extends DBU_UTMDataBean
{
	private static final String DIALOG_NAME = "Save_Monitor";
	private static final int STATEMENT_COPY = 0;
	private static final int SAVE_FROM_PLAN_CACHE = 1;

	//call this constructor to copy statements from one data set to another
	public DBP_SaveStatements(DBU_Environment env,
			UserTaskManager utmInvoker,
			DBU_PerfMonitor sourceDataSet,
			Vector byteFields,
			DBU_PerfMonitor targetDataSet)
	{
		m_env = env;
		m_utmOfInvoker = utmInvoker;
		m_sourceDataSet = sourceDataSet;
		m_ByteFields = byteFields;
		m_targetDataSet = targetDataSet;
		m_dialogMode = STATEMENT_COPY;
	}

	//call this constructor to save statements directly from the plan cache
	public DBP_SaveStatements(DBU_Environment env,
			UserTaskManager utmInvoker,
			Vector byteFields,
			DBU_PerfMonitor targetDataSet)
	{
		// This mode works on its own connection with the query options for processing. If that
		// cannot be set up, the invoker's environment is used.
		try
		{
			//create private connection
			m_env = new DBU_Environment(
					env.getCciContext(), 
					env.getDatabaseObject(), 
					false, false, null);
			// show() closes m_env after the dialog when this is set.
			m_bPrivateConnection = true; //need to close environment at the end
			
			//use the query options for processing
			DBU_PerfMonitorTools.useQueryOptionsForProcessing(m_env);
		}
		catch (Exception e)
		{
			DBU_Tools.trace("Unable to obtain private connection", e);
			if (m_bPrivateConnection)
			{
				m_env.close();
				m_bPrivateConnection = false;
			}
			m_env = env;
		}
		m_utmOfInvoker = utmInvoker;
		m_ByteFields = byteFields;
		m_targetDataSet = targetDataSet;
		m_dialogMode = SAVE_FROM_PLAN_CACHE;
	}

	public boolean isSuccessful()
	{
		return m_bSuccessfulSave;
	}
	
	public DBU_PerfMonitor getTargetDataSet()
	{
		return m_targetDataSet;
	}

	/**
	 Shows the dialog.
	 */
	public void show()
	{
		try
		{
			m_utm = new UserTaskManager ("com.ibm.as400.opnav.dbfunction.DBPMRI", 
					DIALOG_NAME, 
					new DataBean[] { this },
					null,
					m_utmOfInvoker);

			String dataSetType = null;
			// In plan cache mode m_sourceDataSet is null; the short-circuit keeps getType() from
			// being called on it.
			if (m_dialogMode == SAVE_FROM_PLAN_CACHE || 
					m_sourceDataSet.getType().equals("PLAN CACHE SNAP SHOT"))
			{
				dataSetType = m_env.getString("PLAN_CACHE_SNAPSHOT"); 
			}
			else if (m_sourceDataSet.getType().equals("PLAN CACHE EVENT MONITOR"))
			{
				dataSetType = m_env.getString("PLAN_CACHE_EVENT_MONITOR");
			}
			else
			{
				dataSetType = m_env.getString("SQL_PERFORMANCE_MONITOR");
			}
			m_utm.setCaptionText(DIALOG_NAME, 
					MessageFormat.format(m_env.getString("PANEL_TITLE_SAVE_SQL_STATEMENTS"), 
							new Object[] {dataSetType, m_env.getSystemAndDatabaseNameForTitle()}));
			m_utm.initializeDataBeans ();
			m_utm.invoke ();
		}
		catch (Exception e)
		{
			new DBU_TaskMessage(e, m_env, m_utm).display();
		}
		// Runs even when the dialog failed, so the private connection is closed on both paths.
		if (m_bPrivateConnection)
		{
			m_env.close();
		}
	}

	public void setMonitorName(String name) throws IllegalUserDataException
	{
		try
		{
			name = name.trim();
			// Keeping the target's own name skips the uniqueness check, so an existing data set
			// can be chosen again.
			boolean bVerifyName = true;
			if (m_targetDataSet != null && m_targetDataSet.getName().equals(name))
			{
				bVerifyName = false;
			}
			if (bVerifyName)
			{
				DBU_PerfMonitorTools.isMonitorNameOKToUse(name, m_env);
			}
			m_sMonitorName  = name;
		}
		catch (Exception e)
		{
			//DBU_PerfMonitorTools.isMonitorNameOKToUse throws an exception indicating that the
			//name is not okay
			throw new IllegalUserDataException(e.getMessage());
		}
	}

	public String getMonitorName()
	{
		return m_sMonitorName;
	}

	public ValueDescriptor[] getSchemaNameList()
	{
		return m_vdSchemaName;
	}

	public void setSchemaName(String n) throws IllegalUserDataException
	{
		try
		{
			// The stored value is the one returned by the name check, and the field is refreshed
			// so the dialog shows it.
			m_sSchemaName = (new DBU_Tools()).isGoodShortAS400Name(n, m_env);
			//refresh the schema field
			m_utm.refreshElement("SCHEMA_FOR_MONITOR");
		}
		catch (Exception e)
		{
			//DBU_Tools.isGoodShortAS400Name throws an exception indicating that the
			//name is not okay
			throw new IllegalUserDataException(e.getMessage());
		}
	}

	public String getSchemaName()
	{
		return m_sSchemaName;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges()
	{
		try
		{
			//make sure that the target data set name is unique
			if (m_targetDataSet != null)
			{
				boolean bVerifyName = true;
				// A name change alone was already checked in setMonitorName. The check runs again
				// here only when the schema differs from the target's.
				if (m_targetDataSet.getSchema().equals(m_sSchemaName))
				{
					//since the schema hasn't changed, the name is not checked again
					bVerifyName = false;
				}
				if (bVerifyName)
				{
					DBU_PerfMonitorTools.isMonitorNameOKToUse(m_sMonitorName, m_env);
				}
			}
		}
		catch (Exception e)
		{
			throw new IllegalUserDataException(e.getMessage());
		}
	}

	public void load ()
	{
		/*
		 Initializes the DataBean
		 */

		m_sMonitorName = "";
		if (m_targetDataSet != null)
		{
			m_sMonitorName = m_targetDataSet.getName();
		}

		try
		{
			//get the schema list to use for users
			DBU_DatabaseObjectList schemaList = 
				new DBU_SchemaListStoredProcedureCaller(m_env).getUsersSchemaObjectList();
			//need to remove QTEMP from the list
			for (int i = 0; i < schemaList.size(); i++)
			{
				DBU_Schema schema = (DBU_Schema)schemaList.elementAt(i);
				if (schema.getShortNameObj().equals(DBU_NameConstants.QTEMP))
				{
					DBU_Tools.trace("Removed QTEMP from the schema list because monitor data cannot be saved there.");
					schemaList.removeElementAt(i);
					// Setting i to the size ends the loop after the first QTEMP match, so the
					// index shift from the removal doesn't matter.
					i = schemaList.size();  //only one, get out of loop
				}
			}			
			m_vdSchemaName = DBU_Tools.makeDBListIntoValueDescriptors(schemaList, true, "MS", m_env);
		}
		catch (Exception e)
		{
			//just ignore and let empty list be used
			m_vdSchemaName = new ValueDescriptor[0];
			DBU_Tools.trace("Could not retrieve schema list", e);
		}

		String sSchemaName = m_env.getDefaultSchema();
		if (m_targetDataSet != null)
		{
			sSchemaName = m_targetDataSet.getSchema();
		}
		m_sSchemaName = sSchemaName;
	}


	public void save()
	{
		try
		{
			// A new data set is created unless the target exists under the same name and schema.
			// Only then is m_bNeedToCreateTarget cleared, which picks CREATE or INSERT in
			// statementCopy and the control file update below.
			if (m_targetDataSet == null || !m_targetDataSet.getName().equals(m_sMonitorName) ||
					!m_targetDataSet.getSchema().equals(m_sSchemaName))
			{
				//create and register new table
				String sDataSetType = (m_dialogMode == SAVE_FROM_PLAN_CACHE) ? "PLAN CACHE SNAP SHOT" : m_sourceDataSet.getType() ;

				// Plan cache mode always creates a snapshot type, and never reads m_sourceDataSet,
				// which is null there.
				m_targetDataSet  = (DBU_PerfMonitor)DBU_DatabaseObject.create(m_sMonitorName, m_sSchemaName, sDataSetType, false);
				DBU_Tools.checkSchema(m_env, m_targetDataSet.getSchemaNameObj());
				boolean bRegistered = (new DBU_PerfMonitorSPCaller(m_env)).registerDetailedMonitorOrSnapshot(
						m_sMonitorName, m_sSchemaName, sDataSetType);
				if (!bRegistered)
				{
					throw new Exception(m_env.getString("REGISTER_FAILED"));
				}

				//retrieve newly added table to get a data collection object for the new table
				m_targetDataSet.retrieveData(m_env);
			}
			else
			{
				m_bNeedToCreateTarget = false;
			}

			switch (m_dialogMode)
			{
			case STATEMENT_COPY:
				statementCopy();
				break;
			case SAVE_FROM_PLAN_CACHE:
				saveFromPlanCache();
				break;
			default:
				break;
			}

			/*
			 * Now that any processing has been performed, update the information in
			 * the control file if we're dealing with an Event Monitor.  The monitor ID
			 * is set to blank and the activation status to capture complete.
			 */
			if (m_bNeedToCreateTarget && m_targetDataSet instanceof DBU_PlanCacheEventMonitor)
			{
				((DBU_PlanCacheEventMonitor)m_targetDataSet).setMonitorID("");
				((DBU_PlanCacheEventMonitor)m_targetDataSet).setStatus(6);
				
				// Uses the last data collection. A failure here is only traced, so the control
				// file is still updated.
				try
				{
					//retrieve the collection start and stop times as well as the stop reason
					DBU_PerfMonitorTools.retrieveCollectionPeriodInfoFromDataFile(m_targetDataSet, m_targetDataSet.getDataCollections().size()-1, m_env);
				}
				catch (Exception e)
				{
					DBU_Tools.trace("Failed to retrieve collection period info", e);
				}
				
				//update the control file to reflect changes
				DBU_PerfMonitorTools.updateControlFileRecord(m_targetDataSet, 
						m_env, true, false, true, true);
			}
			
			new DBU_TaskMessage(MessageFormat.format(m_env.getString("INFORMATION_SAVED_SUCCESSFULLY"), 
					new Object[] {m_targetDataSet.getName()}), 
					2,
					0, m_env, m_utm).display();

			m_bSuccessfulSave = true;
		}
		catch (Exception e)
		{
			new DBU_TaskMessage(e, m_env, m_utm).display();
			// The error has already been shown. The exception reports the failure to the
			// framework, and m_bSuccessfulSave stays false.
			throw new IllegalUserDataException ();
		}
	}

	/**
	 * Runs a single SQL statement. A new target is built by CREATE TABLE AS from the selected rows
	 * plus the 3018 record. An existing target only gets rows whose QQJFLD it doesn't already
	 * hold.
	 */
	private void statementCopy() throws Exception
	{
		new DBU_Script();
		String targetTableName = DBU_Tools.formatObjectNameForSQL(
				m_targetDataSet.getLastDataCollection().getDataFileName(180), 
				getSchemaName(), 
				m_env);
		String sourceTableName = DBU_Tools.formatObjectNameForSQL(
				m_sourceDataSet.getLastDataCollection().getDataFileName(180), 
				m_sourceDataSet.getSchema(), 
				m_env);

		//create statement to insert selected statements into the target data set
		StringBuffer sql = new StringBuffer(1000);
		//if the data set is being created for the first time, then also copy
		//the 3018 record
		if (m_bNeedToCreateTarget)
		{	
			sql.append("CREATE TABLE ");
			sql.append(targetTableName);
			sql.append(" AS ("); 
			sql.append("SELECT * FROM ");
			sql.append(sourceTableName);
			sql.append(buildSourceWhereClause());
			// The leading "OR" relies on the trailing space of the WHERE clause. It widens the
			// selection to rows with QQRID 3018.
			sql.append("OR QQRID = 3018) WITH DATA");
		}
		else
		{
			sql.append("INSERT INTO ");
			sql.append(targetTableName);
			sql.append(" WITH CURRENT_LIST AS (SELECT DISTINCT QQJFLD FROM ");
			sql.append(targetTableName);
			sql.append(") ");
			sql.append("SELECT * FROM ");
			sql.append(sourceTableName);
			sql.append(buildSourceWhereClause());
			sql.append("AND QQJFLD NOT IN (SELECT QQJFLD FROM CURRENT_LIST) "); //only insert records that won't be duplicates
		}	
		DBU_Tools.trace("Copy to data set statement: " + sql.toString());
		Statement stmt = m_env.getConnection().createStatement();
		try
		{
			stmt.execute(sql.toString());
		}
		finally
		{
			stmt.close();
		}
	}

	/**
	 * For two keys this builds " WHERE QQJFLD IN (X'<hex1>', X'<hex2>') ", one hex literal per
	 * byte array in m_ByteFields. The trailing space lets callers append OR or AND directly.
	 */
	private String buildSourceWhereClause()
	{
		StringBuffer sb = new StringBuffer(1000);
		sb.append(" WHERE QQJFLD IN (");
		for (int i = 0; i < m_ByteFields.size(); i++)
		{
			if (i != 0)
			{
				sb.append(", ");
			}
			String hexKey = DBU_Tools.convertToHex((byte[])m_ByteFields.elementAt(i));
			sb.append("X'");
			sb.append(hexKey);
			sb.append("'");
		}	
		sb.append(") ");
		return sb.toString();
	}

	/**
	 * The stored procedure gets the same byte keys as a statement ID filter and writes into the
	 * target's last data collection file.
	 */
	private void saveFromPlanCache() throws Exception
	{
		//save statements from the plan cache to their target data set using the SP
		DBU_PlanCacheSPCaller spCaller = new DBU_PlanCacheSPCaller(m_env);

		spCaller.setFilterByStatementIDs(true);
		spCaller.setStatementIDsFilter(m_ByteFields);

		spCaller.saveToSnapshot(getSchemaName(), 
				m_targetDataSet.getLastDataCollection().getDataFileName(180),
				false);
	}

	private static String getCopyright ()
	{
		return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
	}

	private Vector m_ByteFields = null;
	private boolean m_bSuccessfulSave = false;
	private boolean m_bPrivateConnection = false;
	private boolean m_bNeedToCreateTarget = true;
	private int m_dialogMode = STATEMENT_COPY;
	private DBU_PerfMonitor m_sourceDataSet = null;
	private DBU_PerfMonitor m_targetDataSet = null;
	private UserTaskManager m_utmOfInvoker = null;
	private String m_sMonitorName = null;
	private String m_sSchemaName = null;
	private ValueDescriptor[] m_vdSchemaName = null;
}
