package com.ibm.as400.opnav.omprouted;

import com.ibm.ui.framework.UserTaskManager;

public abstract class RIPASNestedHandler extends RIPASHandler
{
	private RIPDMObject m_backEnd;
	
	public RIPDMObject getBackEnd()
	{
		return m_backEnd;
	}	

	public void initialize(UserTaskManager utm)
	{
		// The back end is the first data object of the task manager, and it holds the nested map
		// this table shows.
		m_backEnd = ((RIPDMDataBean) utm.getDataObjects()[0]).getBackEnd(); // init back-end
		super.initialize(utm); // call parent initializer for global initialization
	}
	
	public void updateRows(UserTaskManager utm)
	{
		m_table.removeAllRows(); // remove all rows
		
		// The table lists the back end's nested objects, filtered to this handler's RIP type.
		for (RIPDMObject object : m_backEnd.getNestedMap().values())
		{
			if (object.getRIPType().equals(getRIPType()))
			{
				m_table.addNewRow(RIPFactory.createDataBean(true, object).asRowTable());
			}
		}
	}
	
	public void addRIP(UserTaskManager utm)
	{
		RIPDMObject Object = RIPFactory.getRIPDMObject(getRIPClass(), getRIPType(), getRIPStatement(), m_config.getSystem(), m_config, m_config.getContext());
		RIPDMDataBean bean = RIPFactory.createDataBean(true, Object);
		
		// lets carry the parent nested list to the new object, if the addition is cancelled then we discard this object
		RIPUtility.cloneMap(m_backEnd.getNestedMap(), Object.getNestedMap());
		
		bean.setNew(true); // set this as a new object
		bean.showProperty(utm); // get the property page
		
		// The nested map is cloned into the new object only while the dialog is open, and it is
		// cleared whether or not the user saved. Only the new object itself is then added to the
		// back end.
		Object.clearNestedMap(); // here we must flush nested map of the new object.
		
		if (bean.isWasSaved())
		{
			m_backEnd.addNested(Object); // add nested to its corresponding object
			refresh(utm);
		}
	}

	public  void editRIP(UserTaskManager utm)
	{
		RIPDMObject userObj = (RIPDMObject) m_table.getSelectedFirstRow()[0].getUserObject();		
		RIPDMObject editObject = RIPFactory.getRIPDMObject(getRIPClass(), getRIPType(), getRIPStatement(), m_config.getSystem(), m_config, m_config.getContext());
				
		// The dialog edits a copy of the stored nested object. Cancelling leaves the original
		// unchanged, and saving replaces it.
		m_backEnd.getNested(userObj).copyInto(editObject); // get the current object from the list
		
		RIPDMDataBean bean = RIPFactory.createDataBean(true, editObject);
		boolean isEditing = bean.isEditing();
		bean.setEditing(true); // set the user context in edit mode
		bean.showProperty(utm); // get the property page to be edited
		
		if (bean.isWasSaved())
		{
			m_backEnd.updateNested(editObject, userObj);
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
		// The table is refreshed only when the back end returned a removed nested object.
		if (m_backEnd.removeNested(m_backEnd.getNested(userObj)) != null) refresh(utm);
	}	
}
