/*
 * Opens a property panel for one RIP object and passes every state accessor through to the
 * back-end object returned by getBackEnd(). showProperty builds a UserTaskManager from whatever is
 * available (a parent manager, panel properties, a context), then loads data, applies subclass
 * setup and invokes the panel. Subclasses supply the properties, the panel id and that setup.
 * Callers read isWasSaved() after the panel closes to decide whether to commit the edited object.
 */
package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.access.AS400;
import com.ibm.aui.UserContext;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Properties;

/**
 * This class represents a data bean used to add, edit, remove RIP Objects.
 */
public abstract class RIPASDataBean implements RIPDMDataBean, DataBean
{
	private final String RIP_RESOURCE = "com.ibm.as400.opnav.tcpipservers.RIPng"; // shared resource bundle for IPv4 and IPv6
	/**
	 * Starts false and changes only through setWasSaved; handlers check it after showProperty to
	 * commit or discard.
	 */
	private boolean m_bWasSaved;
	protected UserTaskManager m_myUTM;

	public void showProperty(UserTaskManager utmParent)
	{

		try
		{
			// A parent manager takes precedence over the context, and whether properties exist
			// picks the constructor that takes them; with no parent and no context the manager
			// gets a null user context.
			if (utmParent != null && (getProperties() == null))
			{
				m_myUTM = new UserTaskManager(RIP_RESOURCE,
						getPanelId(), new DataBean[] { this },
						null, utmParent);
			}
			else if (utmParent != null && (getProperties() != null))
			{
				m_myUTM = new UserTaskManager(RIP_RESOURCE,
						getProperties(), getPanelId(), new DataBean[] { this },
						null, utmParent);
			}
			else if (getProperties() != null && getContext() != null)
			{
				m_myUTM = new UserTaskManager(RIP_RESOURCE,
						getProperties(), getPanelId(),
						new DataBean[] { this },
						null,
						(UserContext) getContext().getUserContext()
								.getContextObject(UserContext.class));
			}
			else if (getContext() != null)
			{
				m_myUTM = new UserTaskManager(RIP_RESOURCE,
						getPanelId(), new DataBean[] { this }, null,
						(UserContext) getContext().getUserContext()
								.getContextObject(UserContext.class));
			}
			else
			// this is a plain null user context
			{
				m_myUTM = new UserTaskManager(RIP_RESOURCE, getPanelId(), new DataBean[] { this }, null, null);
			}

			// load() and propertyConfiguration() run after the manager exists and before invoke(),
			// so the panel opens with its values and subclass setup already applied.
			load();
			propertyConfiguration();
			m_myUTM.invoke();
		}
		catch (TaskManagerException e)
		{
			// A failure here is only printed, and this method records no save.
			e.printStackTrace();
		}
	}

	public void setWasSaved(boolean wasSaved)
	{
		m_bWasSaved = wasSaved;
	}

	public boolean isWasSaved()
	{
		return m_bWasSaved;
	}

	public void copyInto(RIPDMDataBean Object)
	{
		// Only back-end state is copied; bean-level state such as the saved flag stays with each
		// bean.
		getBackEnd().copyInto(Object.getBackEnd());
	}

	abstract Properties getProperties();

	abstract void propertyConfiguration();

	abstract String getPanelId();

	public void setSystem(AS400 system)
	{
		getBackEnd().setSystem(system);
	}

	public AS400 getSystem()
	{
		return getBackEnd().getSystem();
	}

	public RIPConstant getRIPType()
	{
		return getBackEnd().getRIPType();
	}

	public void setRIPType(RIPConstant iLevel)
	{
		getBackEnd().setRIPType(iLevel);
	}

	public boolean isNew()
	{
		return getBackEnd().isNew();
	}

	public void setNew(boolean bIsNew)
	{
		getBackEnd().setNew(bIsNew);
	}

	public void setConfiguration(RIPConfiguration config)
	{
		getBackEnd().setConfiguration(config);
	}

	public RIPConfiguration getConfiguration()
	{
		return getBackEnd().getConfiguration();
	}

	public void setEditing(boolean bEdit)
	{
		getBackEnd().setEditing(bEdit);
	}

	public void setRemove(boolean bRemove)
	{
		getBackEnd().setRemove(bRemove);
	}

	public boolean isRemove()
	{
		return getBackEnd().isRemove();
	}

	public boolean isEditing()
	{
		return getBackEnd().isEditing();
	}

	public void setContext(ICciContext context)
	{
		getBackEnd().setContext(context);
	}

	public ICciContext getContext()
	{
		return getBackEnd().getContext();
	}

}
