/*
 * Declares what a RIP panel's data bean offers: its back-end RIP object, its rows as item
 * descriptors, control enablement by RIPConstant ids, its properties panel, and new, saved and
 * editing state.
 */
package com.ibm.as400.opnav.omprouted;

import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Data bean of a RIP panel.
 */
public interface RIPDMDataBean
{
	RIPDMObject getBackEnd();
	void setBackEnd(RIPDMObject ripObject);
	ItemDescriptor[] asRowTable();
	void controlPanelEnablement(RIPConstant... ripConst);
	void showProperty(UserTaskManager utmParent);
	void setNew(boolean bIsNew);
	boolean isWasSaved();
	boolean isEditing();
	void setEditing(boolean bEdit);
	RIPConfiguration getConfiguration();
}
