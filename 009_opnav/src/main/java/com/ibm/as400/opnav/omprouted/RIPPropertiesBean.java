package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.opnav.util.MessageViewer;
import com.ibm.aui.UserContext;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data bean of the RIP properties panel. Its tables show the IPv4 and IPv6 accepted routes of
 * the configuration, which the accepted-route handlers edit; OK sends the changes to the server.
 */
public class RIPPropertiesBean implements RIPDMDataBean, DataBean
{
	/** The RIP properties panel of the RIPng bundle. */
	static final String PANEL_PROPERTIES = "IDD_RIP_PROPERTIES";

	private final RIPConfiguration m_config;
	private boolean m_bWasSaved;
	private UserTaskManager m_myUTM;

	public RIPPropertiesBean(RIPConfiguration config)
	{
		m_config = config;
	}

	/**
	 * Shows the panel with the accepted-route handlers, owned by the parent or else by the user
	 * context of the configuration.
	 */
	public void showProperty(UserTaskManager utmParent)
	{
		try
		{
			ICciContext context = m_config.getContext();
			if (utmParent != null || context == null)
				m_myUTM = new UserTaskManager(RIPUtility.RIP_MRI, PANEL_PROPERTIES, new DataBean[] { this }, null, utmParent);
			else
				m_myUTM = new UserTaskManager(RIPUtility.RIP_MRI, PANEL_PROPERTIES, new DataBean[] { this }, null,
						(UserContext) context.getUserContext().getContextObject(UserContext.class));
			m_myUTM.addTaskActionListener(new RIPAcceptedRouteIPv4Handler());
			m_myUTM.addTaskActionListener(new RIPAcceptedRouteIPv6Handler());
			m_myUTM.invoke();
		}
		catch (TaskManagerException e)
		{
			e.printStackTrace();
		}
	}

	private ItemDescriptor[][] rows(RIPConstant ripType)
	{
		List<ItemDescriptor[]> rows = new ArrayList<ItemDescriptor[]>();
		Map<String, RIPDMObject> map = m_config.getRIPObjectMap(RIPAcceptedRoute.class);
		synchronized (map)
		{
			for (RIPDMObject object : map.values())
			{
				if (ripType.equals(object.getRIPType())) rows.add(RIPFactory.createDataBean(false, object).asRowTable());
			}
		}
		return rows.toArray(new ItemDescriptor[rows.size()][]);
	}

	/** Rows of the IPv4 accepted-route table. */
	public int getAcceptedIPv4TableRowCount()
	{
		return rows(RIPConstant.IPv4).length;
	}

	public ItemDescriptor[] getAcceptedIPv4TableRowAt(int row)
	{
		return rows(RIPConstant.IPv4)[row];
	}

	/** Rows of the IPv6 accepted-route table. */
	public int getAcceptedIPv6TableRowCount()
	{
		return rows(RIPConstant.IPv6).length;
	}

	public ItemDescriptor[] getAcceptedIPv6TableRowAt(int row)
	{
		return rows(RIPConstant.IPv6)[row];
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void load()
	{
		m_bWasSaved = false;
	}

	public void verifyChanges()
	{
	}

	/**
	 * Sends the changes to the server; the messages of failing commands are shown.
	 */
	public void save()
	{
		MessageViewer messageViewer = new MessageViewer();
		m_bWasSaved = m_config.save(messageViewer);
		if (!m_bWasSaved) messageViewer.setVisible(true);
	}

	public boolean isWasSaved()
	{
		return m_bWasSaved;
	}

	public RIPConfiguration getConfiguration()
	{
		return m_config;
	}

	/** The panel edits the whole configuration, not one object: it has no back end. */
	public RIPDMObject getBackEnd()
	{
		return null;
	}

	public void setBackEnd(RIPDMObject ripObject)
	{
		throw new UnsupportedOperationException("the RIP properties panel has no back end");
	}

	public ItemDescriptor[] asRowTable()
	{
		throw new UnsupportedOperationException("the RIP properties panel is no table row");
	}

	public void controlPanelEnablement(RIPConstant... ripConst)
	{
		// The handlers enable the buttons of their tables.
	}

	public void setNew(boolean bIsNew)
	{
		m_config.setNew(bIsNew);
	}

	public boolean isEditing()
	{
		return m_config.isEditing();
	}

	public void setEditing(boolean bEdit)
	{
		m_config.setEditing(bEdit);
	}
}
