package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.access.AS400;
import com.ibm.ccp.ICciContext;

/**
 * What every RIP object and the RIP configuration have: system, context, RIP type, the new,
 * editing and remove flags and the configuration they belong to.
 */
public interface RIPDMGeneric
{
	ICciContext getContext();
	void setContext(ICciContext context);
	void setSystem(AS400 system);
	AS400 getSystem();
	void setRIPType(RIPConstant RIPType);
	RIPConstant getRIPType();
	boolean isNew();
	void setNew(boolean isNew);
	void setEditing(boolean isEditing);
	boolean isEditing();
	void setRemove(boolean bRemove);
	boolean isRemove();
	void setConfiguration(RIPConfiguration config);
	RIPConfiguration getConfiguration();
}
