/*
 * Offers one Properties action for a selected RIP server object; choosing it loads the system's
 * RIP configuration and shows the properties panel on it. initialize must supply the selection
 * before actionSelected, which reads its first object. The context from setContext names the
 * action and is passed to the configuration.
 */
package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.ActionsManager;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.TaskDescriptor;
import com.ibm.as400.opnav.util.MessageViewer;
import com.ibm.ccp.ICciBindable;
import com.ibm.ccp.ICciContext;

import java.awt.Frame;
import java.io.IOException;

/**
 * Actions of the RIP server object of a system in the console. Properties reads the system's
 * RIP configuration and opens the RIP properties panel on it.
 */
public class RIPActionsManager implements ActionsManager, ICciBindable
{
	/** Action id of Properties. */
	public static final int PROPERTIES = 1;

	private ICciContext m_cciContext;
	private ObjectName[] m_objects;

	public void setContext(ICciContext context)
	{
		m_cciContext = context;
	}

	public void unsetContext()
	{
		m_cciContext = null;
	}

	public void resetContext()
	{
	}

	public void initialize(ObjectName[] selectedObjects)
	{
		m_objects = selectedObjects;
	}

	public TaskDescriptor[] queryActions()
	{
		TaskDescriptor properties = new TaskDescriptor(PROPERTIES);
		properties.setName(RIPUtility.getString(RIPUtility.RIP_MRI, RIPPropertiesBean.PANEL_PROPERTIES, m_cciContext));
		properties.setVerb("PROPERTIES");
		// Enabled only when exactly one object is selected, the one actionSelected uses.
		properties.setEnabled(m_objects != null && m_objects.length == 1);
		return new TaskDescriptor[] { properties };
	}

	public void actionSelected(int actionID, Frame owner)
	{
		if (actionID != PROPERTIES) return;
		try
		{
			AS400 system = (AS400) m_objects[0].getSystemObject();
			RIPConfiguration config = new RIPConfiguration(system, m_cciContext, null, null);
			// load reads the RIP statements from the server and can throw the IOException handled
			// below.
			config.load();
			new RIPPropertiesBean(config).showProperty(null);
		}
		catch (ObjectNameException e)
		{
			RIPUtility.traceError(this, ".actionSelected: " + e.getMessage(), e);
			// A name error is only traced and printed; the user sees no message.
			System.out.println("Error: " + e.getMessage());
		}
		catch (IOException e)
		{
			RIPUtility.traceError(this, ".actionSelected: " + e.getMessage(), e);
			System.out.println("Error: " + e.getMessage());
			MessageViewer messageViewer = new MessageViewer();
			// String.valueOf turns a null message into the text null rather than failing.
			messageViewer.addMessage(String.valueOf(e.getLocalizedMessage()));
			messageViewer.setVisible(true);
		}
	}
}
