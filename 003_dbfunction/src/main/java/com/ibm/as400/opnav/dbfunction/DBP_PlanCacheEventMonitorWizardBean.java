package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorTools;
import com.ibm.as400.opnav.dbutil.DBU_PlanCacheEventMonitor;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameConstants;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;

//
// This class is a sub-bean of DBP_StatementsBean
// and holds the data handled in the panels of the plan cache event monitor wizard.
//
public class DBP_PlanCacheEventMonitorWizardBean extends DBU_UTMDataBean
{
	/**
	 * Shared with the statements bean, which supplies the filter summary text and the stored
	 * procedure caller used to start the monitor.
	 */
	private DBP_StatementsBean m_statementsBean = null;
	
	
	// Fields from "Welcome" panel.
	private String m_sName;
	private String m_sSchema; private ValueDescriptor[] m_vdSchema;
	
	// Fields from "Events" panel.
	private String m_sEvent; private ValueDescriptor[] m_vdEvent;
	private String m_sEventDetail; private ValueDescriptor[] m_vdEventDetail;
	
	// Fields from "Filters" panel.
	// See DBP_StatementsBean.
	
	private String m_sFinishText;
	
	/**
	 * Primary constructor.
	 */
	public DBP_PlanCacheEventMonitorWizardBean(DBP_StatementsBean bean)
	{
		super();
		m_statementsBean = bean;
	}
	
	
	/**
	 * Sets the user-provided name for the monitor (in the Welcome panel).
	 * 
	 * @param sName a <code>String</code> representing the monitor name.
	 */
	public void setName(String sName) throws IllegalUserDataException
	{
		// A null name becomes an empty string and surrounding blanks are dropped before the check,
		// so the stored name is trimmed even when the check rejects it.
		m_sName = ((sName == null) ? "" : sName.trim());
		try
		{
			DBU_PerfMonitorTools.isMonitorNameOKToUse(m_sName, m_env);
		}
		catch (Exception e)
		{
			// Any failure of the name check becomes a user-data error carrying its message, so the
			// panel refuses the entry.
			throw new IllegalUserDataException(e.getMessage());
		}
	}
	
	/**
	 * Returns the user-provided name for the monitor (from the Welcome panel).
	 * 
	 * @return a <code>String</code> representing the monitor name.
	 */
	public String getName()
	{
		return m_sName;
	}
	
	/**
	 * Enables the provision of a list of values for the monitor schema (Welcome panel).
	 * 
	 * @return a <code>ValueDescriptor[]</code> representing the schemas.
	 */
	public ValueDescriptor[] getSchemaList()
	{
		return m_vdSchema;
	}
	
	/**
	 * Sets the user-provided schema for the monitor (from the Welcome panel).
	 * 
	 * @param sSchema a <code>String</code> representing the monitor schema.
	 */
	public void setSchema(String sSchema) throws IllegalUserDataException
	{
		try
		{
			// The schema is stored in the form the name check returns, not as typed; if the check
			// throws, the previous schema is kept.
			m_sSchema = new DBU_Tools().isGoodShortAS400Name(sSchema, m_env);
			// Redisplays the field so the panel shows the checked form of the schema.
			m_utm.refreshElement("WELCOME_PAGE.MONITOR_SCHEMA");
		}
		catch (Exception e)
		{
			throw new IllegalUserDataException(e.getMessage());
		}
	}
	
	/**
	 * Returns the user-provided schema to use for the monitor (from the Welcome panel).
	 * 
	 * @return a <code>String</code> representing the monitor schema.
	 */
	public String getSchema()
	{
		return m_sSchema;
	}
	
	
	/**
	 * Enables the provision of a list of values for the event to monitor.
	 * 
	 * @return a <code>ValueDescriptor[]</code> representing the event to monitor.
	 */
	public ValueDescriptor[] getEventList()
	{
		return m_vdEvent;
	}
	
	/**
	 * Sets the user-provided event to monitor.
	 * 
	 * @param sEvent a <code>String</code> representing the event to monitor.
	 */
	public void setEvent(String sEvent) throws IllegalUserDataException
	{
		m_sEvent = sEvent;
	}
	
	/**
	 * Returns the user-provided event to monitor.
	 * 
	 * @return a <code>String</code> representing the event to monitor.
	 */
	public String getEvent()
	{
		return m_sEvent;
	}
	
	
	/**
	 * Enables the provision of a list of values for the event detail to monitor.
	 * 
	 * @return a <code>ValueDescriptor[]</code> representing the event detail to monitor.
	 */
	public ValueDescriptor[] getEventDetailList()
	{
		return m_vdEventDetail;
	}
	
	/**
	 * Sets the user-provided event detail to monitor.
	 * 
	 * @param sEventDetail a <code>String</code> representing the event detail to monitor.
	 */
	public void setEventDetail(String sEventDetail) throws IllegalUserDataException
	{
		m_sEventDetail = sEventDetail;
	}
	
	/**
	 * Returns the user-provided event detail to monitor.
	 * 
	 * @return a <code>String</code> representing the event detail to monitor.
	 */
	public String getEventDetail()
	{
		return m_sEventDetail;
	}
	
	/**
	 * Sets the monitor summary text (for the Finish panel).
	 * 
	 * @param sFinishText a <code>String</code> representing the monitor summary text.
	 */
	public void setFinishText(String sFinishText) throws IllegalUserDataException
	{
		m_sFinishText = sFinishText;
	}
	
	/**
	 * Returns the monitor summary text (from the Finish panel).
	 * 
	 * @return a <code>String</code> representing the monitor summary text.
	 */
	public String getFinishText()
	{
		return m_sFinishText;
	}
	
	
	
	/*
	 DataBean
	 */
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
		
		m_sName = "";
		
		try
		{
			DBU_DatabaseObjectList vecDatabaseObjects =
				new DBU_SchemaListStoredProcedureCaller(m_env).getUsersSchemaObjectList();
			
			// Remove QTEMP from the list because monitor data cannot be saved there.
			DBU_Schema schemaObject = null;
			int iNumberOfSchemas = vecDatabaseObjects.size();
			for (int i = 0; i < iNumberOfSchemas; i++)
			{ // Compare this object against QTEMP.
				schemaObject = (DBU_Schema)vecDatabaseObjects.elementAt(i);
				if (schemaObject.getShortNameObj().equals(DBU_NameConstants.QTEMP))
				{ // Delete QTEMP from the vector.
					DBU_Tools.trace("Removed QTEMP from the schema list because monitor data cannot be saved there.");
					vecDatabaseObjects.removeElementAt(i);
					// Only the first QTEMP entry is removed. Leaving the loop right after the
					// removal keeps the index from running past the end, because the list is now
					// one shorter than iNumberOfSchemas.
					i = iNumberOfSchemas; // Get out of the loop.
				} // if this object is QTEMP
			} // for each schema in the list
			
			m_vdSchema = DBU_Tools.makeDBListIntoValueDescriptors(vecDatabaseObjects, true, "MS", m_env);
			m_sSchema = m_env.getDefaultSchema();
		}
		catch (Exception e)
		{
			// If the schema list cannot be read, the panel gets an empty list and no schema, and
			// the failure is only traced.
			m_vdSchema = new ValueDescriptor[0];
			m_sSchema = "";
			DBU_Tools.trace("Could not retrieve schema list", e);
		}
		
		// Plan removal is the only event offered. The descriptor's value is the key, while
		// m_sEvent holds the translated text, which is what the Finish summary shows.
		m_sEvent = m_env.getString("PLAN_REMOVAL");
		m_vdEvent = new ValueDescriptor[1];
		m_vdEvent[0] = new ValueDescriptor("PLAN_REMOVAL", m_sEvent);
		
		m_sEventDetail = "";
		m_vdEventDetail = new ValueDescriptor[0];
		m_sFinishText = "";
	} // load()
	
	
	@Override
	public void save()
	{ // This bean has no need to persist any changes.
	} // save()
	
	
	
	/**
	 * Registers the monitor under m_sName in m_sSchema, reads back its data and starts it. Returns
	 * the started monitor, or null after any failure; errors are shown to the user, not thrown.
	 */
	public DBU_PlanCacheEventMonitor startMonitor()
	{ // Register and start the plan cache event monitor.
		
		DBU_PlanCacheEventMonitor monitor = null;
		DBU_PerfMonitorSPCaller spCaller = new DBU_PerfMonitorSPCaller(m_env);
		
		try
		{
			DBU_Tools.trace("Attempting to start the plan cache event monitor...");
			
			// The monitor object is only created after registration succeeds, so a failed
			// registration leaves monitor null and there is nothing to delete.
			if (! spCaller.registerDetailedMonitorOrSnapshot(m_sName, m_sSchema, "PLAN CACHE EVENT MONITOR"))
			{ // Unable to register the monitor; notify the user.
				throw new Exception(m_env.getString("REGISTER_FAILED"));
			} // if can't register the monitor
			
			// If we got here, the monitor was successfully registered.
			monitor = new DBU_PlanCacheEventMonitor(m_sName, m_sSchema);
			
			monitor.retrieveData(m_env);
			
			// The parameters on the statements bean's caller are set before that caller starts the
			// monitor.
			m_statementsBean.setSPCallParameters();
			if (! m_statementsBean.getSPCaller().startEventMonitor(monitor))
			{ // The monitor could not be started; unregister it and notify the user.
				throw new Exception(m_env.getString("PLANCACHE_EVENT_MONITOR_START_FAILED"));
			} // if the monitor could not be started
		}
		catch (Exception e)
		{
			DBU_TaskMessage errorMessage = new DBU_TaskMessage(e, 1, null, 2, m_env, m_utm);
			errorMessage.display();
			
			// If a monitor object was created then the monitor is registered
			// and must be unregistered (cleanup).
			if (monitor != null)
			{ // There is some partial data for a monitor; deregister it.
				try
				{
					spCaller.deleteMonitor(monitor, true);
				}
				catch (Exception ex)
				{ // Could not deregister the monitor for some reason.  Log it and continue.
					// A failed deletion is only traced; the method still returns null.
					DBU_Tools.trace("Failed to unregister monitor " + m_sName);
				}
				monitor = null;
			} // if there's a SQL plan cache event monitor object
		} // catch
		
		return monitor;
	} // startMonitor()
	
	
	
	/**
	 * Assembles the text displayed in the Finish panel.
	 * 
	 * @throws Exception if the method was unable to retrieve the text to display.
	 */
	public void buildFinishPageText() throws Exception
	{ // The Finish page is just a summary of what the wizard is about to do (create a new plan cache event monitor).

		// 1000 is only the initial capacity.
		StringBuffer sb = new StringBuffer(1000);
	
		// Name, event and schema go on separate CRLF-terminated lines, followed by a blank line
		// and then the filter summary from the statements bean.
		sb.append(MessageFormat.format(m_env.getString("MONITOR_WIZARD_FINISH_TEXT_NAME"), m_sName));
		sb.append("\r\n");
		sb.append(MessageFormat.format(m_env.getString("MONITOR_WIZARD_FINISH_TEXT_EVENT"), m_sEvent));
		sb.append("\r\n");
		sb.append(MessageFormat.format(m_env.getString("MONITOR_WIZARD_FINISH_TEXT_SCHEMA"), m_sSchema));
		sb.append("\r\n");
		sb.append("\r\n");
		sb.append(m_statementsBean.getFilterSummaryText());
		
		m_sFinishText = sb.toString();
	} // buildFinishPageText()
	
	
	private static String getCopyright()
	{
		return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
	}
	
}
