package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.access.AS400;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.UserTaskManager;

/**
 * This is the generic implementation of a RIP object
 */
public abstract class RIPASGeneric implements RIPDMGeneric
{
	/**
	 * RIP Status Wrap
	 */
	protected OMPROUTEDStatusWrap m_status;
	/**
	 * CCI Context
	 */
	protected ICciContext m_cciContext;
	/**
	 * AS400 System
	 */
	protected AS400 m_system;
	/**
	 * RIP Type, this is either IPv4 or IPv6 (by default is IPv4)
	 */
	protected RIPConstant m_iRIPType = RIPConstant.IPv4;
	/**
	 * Boolean value representing if the RIP Object is newly added.
	 */
	protected boolean m_bNew;
	/**
	 * Parent RIP configuration in case this object is a RIP Statement and not a RIP Nested Statement
	 */
	protected RIPConfiguration m_config;
	/**
	 * Boolean value representing if the RIP Object is being edited.
	 */
	protected boolean m_bIsEditing;
	/**
	 * Boolean value representing if the RIP Object is being removed
	 */
	protected boolean m_bRemove;
	/**
	 * Parent UserTaskManager
	 */
	protected UserTaskManager m_utmParent;

	/**
	 * This method returns the ICciContext for this object.
	 * @return Context
	 */
	public ICciContext getContext()
	{
		return m_cciContext;
	}

	/**
	 * This method sets the ICciContext for this object.
	 * @param context the CCi Context
	 */
	public void setContext(ICciContext context)
	{
		m_cciContext = context;
	}

	/**
	 * This method sets the as400 system object.
	 * @param system the as400 system object
	 */
	public void setSystem(AS400 system)
	{
		m_system = system;
	}

	/**
	 * This method gets the as400 system object.
	 * @return system the as400 system object
	 */
	public AS400 getSystem()
	{
		return m_system;
	}

	/**
	 * This method sets the RIP type: RIPv4 or RIPv6.
	 * @param RIPType the RIP version type
	 */
	public void setRIPType(RIPConstant RIPType)
	{
		// Any value is stored, including null, and replaces the IPv4 default.
		m_iRIPType = RIPType;
	}

	/**
	 * This method returns the RIP type: RIPv4 or RIPv6.
	 * @return RIPType the RIP type
	 */
	public RIPConstant getRIPType()
	{
		return m_iRIPType;
	}

	/**
	 * This method returns the RIP Object "new" Status
	 * @return true if the current object has been not been added yet.
	 */
	public boolean isNew()
	{
		return m_bNew;
	}

	/**
	 * This method sets the RIP Object "new" Status
	 * @param isNew
	 */
	public void setNew(boolean isNew)
	{
		m_bNew = isNew;
	}

	/**
	 * This method sets the RIP Object "editing" Status
	 * @param isEditing which is a boolean value representing if the RIP Object is being edited.
	 */
	public void setEditing(boolean isEditing)
	{
		m_bIsEditing = isEditing;
	}

	/**
	 * This method returns the RIP Object "editing" Status
	 * @return m_bIsEditing which is a boolean value representing if the RIP 
	 * Object is being edited.
	 */
	public boolean isEditing()
	{
		return m_bIsEditing;
	}

	/**
	 * This sets the flag "remove" (this means that is being removed from the RIP config list)
	 * only if the is not new, this means that if it is new there is no needing to remove it from the list
	 */
	public void setRemove(boolean bRemove)
	{
		// The remove flag can be set only on an object that is not new. setNew must therefore run
		// before setRemove, because a later setNew(true) does not clear an already set flag.
		m_bRemove = ((bRemove) && (!m_bNew)); //only if it is not new! remove!
	}

	/**
	 * This method returns the RIPDMObject "remove" Status
	 * @return true of the current object is being removed.
	 */
	public boolean isRemove()
	{
		return m_bRemove;
	}

	/**
	 * This method sets the RIP configuration object for this RIP.
	 * @param config the RIP configuration object
	 */
	public void setConfiguration(RIPConfiguration config)
	{
		m_config = config;
	}

	/**
	 * This method returns the RIP configuration object for this RIP.
	 * @return config the current RIP configuration
	 */
	public RIPConfiguration getConfiguration()
	{
		return m_config;
	}
	
	
	/**
	 * This method sets the parent UserTaskManager.
	 * @param utmParent the parent UserTaskManager 
	 */
	public void setParentUTM(UserTaskManager utmParent)
	{
		m_utmParent = utmParent;
	}

	/**
	 * This method returns the RIP parent UserTaskManager.
	 * @return utmParent the parent UserTaskManager 
	 */
	public UserTaskManager getParentUTM()
	{
		return m_utmParent;
	}
	
	/**
	 * @return the status
	 */
	public OMPROUTEDStatusWrap getStatus() {
		// This is null unless the RIPASConfiguration constructor or setStatus assigned a wrap.
		return m_status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(OMPROUTEDStatusWrap status) {
		// Storing null here undoes the non-null default applied by the RIPASConfiguration
		// constructor.
		m_status = status;
	}
}
