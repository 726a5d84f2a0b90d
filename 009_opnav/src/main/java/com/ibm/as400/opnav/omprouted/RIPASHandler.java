/*
 * Drives a table panel listing the RIP objects of one class and one IP type. The first ACTIVATED
 * event binds the handler to the shared RIPConfiguration and table, registers selection listening
 * and fills the rows. Add, edit and remove actions open a property bean and change the
 * configuration only when the bean reports a save, then refresh rows and button states. Subclasses
 * supply the control ids, type, class and statement, and must keep initialize() ahead of every
 * other call because m_config and m_table are set there.
 */
package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.opnav.ddns.UITableManager;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Map;

/**
 * This class represents a RIP table handler.
 */
public abstract class RIPASHandler implements RIPDMHandler
{
	protected UITableManager m_table;
	protected RIPConfiguration m_config;
	private boolean m_bInitialize;

	public abstract void actionPerformed(TaskActionEvent event);

	public void genericActionPerformed(TaskActionEvent event)
	{
		UserTaskManager utm = (UserTaskManager) event.getSource();
		// m_bInitialize makes setup run once; a later ACTIVATED event falls through to the button
		// comparisons instead.
		if (event.getActionCommand().equalsIgnoreCase(RIPConstant.ACTIVATED.VALUE) && (!m_bInitialize))
		{
			initialize(utm);
			addListeners(utm);
			controlPanelEnablement(utm);
			refresh(utm);
		}
		// verify which button was pressed for refreshing or not the contents of
		// the table
		else if (event.getActionCommand().equals(getAddID().VALUE))
		{
			addRIP(utm);
		}
		else if (event.getActionCommand().equals(getEditID().VALUE))
		{
			editRIP(utm);
		}
		else if (event.getActionCommand().equals(getRemoveID().VALUE))
		{
			removeRIP(utm);
		}
	}

	public void refresh(UserTaskManager utm)
	{
		updateRows(utm);
		enabledButtons(utm);
	}

	public void selectionChanged(TaskSelectionEvent event)
	{
		enabledButtons((UserTaskManager) event.getSource());
	}

	public void addRIP(UserTaskManager utm)
	{
		// The new object enters the configuration only if the panel was saved, so a cancelled add
		// leaves nothing behind.
		RIPDMObject Object = RIPFactory.getRIPDMObject(getRIPClass(), getRIPType(), getRIPStatement(), m_config.getSystem(), m_config, m_config.getContext());
		Object.initialize(); // initialize the object
		RIPDMDataBean bean = RIPFactory.createDataBean(false, Object);
		bean.setNew(true); // set this as a new object
		bean.showProperty(utm); // get the property page
		if (bean.isWasSaved())
		{
			m_config.addRIPObject(Object);
			refresh(utm);
		}
	}

	public void editRIP(UserTaskManager utm)
	{
		// Edits go to a copy of the configuration's object, and updateRIPObject replaces the
		// original only on save, so a cancel leaves it untouched; Edit is enabled only with
		// exactly one selected row.
		RIPDMObject userObj = (RIPDMObject) m_table.getSelectedFirstRow()[0].getUserObject();
		RIPDMObject editObject = RIPFactory.getRIPDMObject(getRIPClass(), getRIPType(), getRIPStatement(), m_config.getSystem(), m_config, m_config.getContext());

		m_config.getRIPObject(userObj).copyInto(editObject);

		RIPDMDataBean bean = RIPFactory.createDataBean(false, editObject);
		boolean isEditing = bean.isEditing();
		bean.setEditing(true); // set the user context in edit mode
		bean.showProperty(utm); // get the property page to be edited

		if (bean.isWasSaved())
		{
			m_config.updateRIPObject(editObject, userObj);
			refresh(utm); // only refresh if you click ok
		}
		else
		{
			bean.setEditing(isEditing); // restore the previous editing state
		}
	}

	public void removeRIP(UserTaskManager utm)
	{
		RIPDMObject userObj = (RIPDMObject) m_table.getSelectedFirstRow()[0].getUserObject(); //get the selected object
		// The table is refreshed only when the configuration reports that an object was removed.
		if (m_config.removeRIPObject(m_config.getRIPObject(userObj)) != null) refresh(utm);
	}

	public void addListeners(UserTaskManager utm)
	{
		utm.addTaskSelectionListener(this, getTableID().VALUE);
		utm.setNotifySelection(getTableID().VALUE, true);
	}

	public void initialize(UserTaskManager utm)
	{
		m_config = ((RIPDMDataBean) utm.getDataObjects()[0]).getConfiguration();
		m_table = new UITableManager(utm, getTableID().VALUE); 
		m_bInitialize = true; // only call this method once!
	}

	public void updateRows(UserTaskManager utm)
	{
		m_table.removeAllRows(); // remove all rows
		Map<String, RIPDMObject> objectMap = m_config.getRIPObjectMap(getRIPClass());
		for (RIPDMObject object : objectMap.values())
		{
			// Both IP types share one map per class, so rows are filtered to this panel's type.
			if (object.getRIPType().equals(getRIPType()))
			{
				m_table.addNewRow(RIPFactory.createDataBean(false, object).asRowTable());
			}
		}
	}

	public void enabledButtons(UserTaskManager utm)
	{
		// The cap counts every object of the class regardless of type, e.g. 200 IPv4 plus 55 IPv6
		// objects reach 255 and disable Add on both panels; the counterpart button is skipped when
		// it is NONE.
		utm.setEnabled(getAddID().VALUE, !isMaxNumOfRows(m_config.getRIPObjectMap(getRIPClass())) );
		if (getAddIDCounterpart() != RIPConstant.NONE) utm.setEnabled(getAddIDCounterpart().VALUE, !isMaxNumOfRows(m_config.getRIPObjectMap(getRIPClass())) );
		// Edit needs exactly one selected row, while Remove is enabled for any selection and
		// removeRIP acts on the first selected row.
		utm.setEnabled(getEditID().VALUE, (m_table.getSelectedRowsCount() == 1));
		utm.setEnabled(getRemoveID().VALUE, (m_table.getSelectedRowsCount() > 0));
	}

	public boolean isMaxNumOfRows(Map<String, RIPDMObject> objectMap)
	{
		// verify if the maximum interface capacity has been reached(255), not
		// more interfaces allowed!
		return (objectMap.values().size() >= 255);
	}

	public abstract RIPConstant getTableID();

	public abstract RIPConstant getAddID();
	
	public abstract RIPConstant getAddIDCounterpart();
	
	public abstract RIPConstant getEditID();

	public abstract RIPConstant getRemoveID();
	
	public abstract RIPConstant getRIPType();

	public abstract Class<? extends RIPDMObject> getRIPClass();
	
	public abstract RIPStatement getRIPStatement();
	
	public abstract void controlPanelEnablement(UserTaskManager utm);
}
