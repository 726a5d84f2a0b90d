/*
 * Sets the property sheet's tree title from a two-button radio group. Each "Activated" action
 * (matched ignoring case) records the event's element name as the panel name. On the first
 * activation it also takes the UserTaskManager from the event source and the property sheet
 * manager from its first data object. It then builds panel-qualified element names and registers
 * for selection changes on the group. A selection then maps the chosen button to a fixed title
 * string.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

public class UIServerOptionsTransferFormatBuddyEventHandler implements TaskActionListener, TaskSelectionListener
{
	protected UIServerPropertySheetManager m_UIServerPropertySheetManager;
	private boolean m_bInitialLoadComplete = false;
	private UserTaskManager m_utm;
	private String m_panelName;
	private String m_strRadioOne;
	private String m_strRadioMany;
	private String m_strRadioGroup;
	
	
	public void actionPerformed(TaskActionEvent event)
	{
		if( event.getActionCommand().equalsIgnoreCase("Activated") )
		{
			// Updated on every activation, but the qualified names below are built only on the
			// first, so they keep the first panel's prefix.
			m_panelName = event.getElementName();
			if( !m_bInitialLoadComplete )
			{
				m_utm = (UserTaskManager)event.getSource();
				m_UIServerPropertySheetManager = ((UIServerPropertySheetManager)m_utm.getDataObjects()[0]);
				getComponents();
				// Must follow getComponents, because m_strRadioGroup is built there.
				m_utm.addTaskSelectionListener(this, m_strRadioGroup);
				m_bInitialLoadComplete = true;
			}
		}
	}
	
	
	protected void getComponents()
	{
		// Names are qualified as panel plus "." plus id, so panel "P" gives
		// "P.IDC_BUDDY_NODES_TRANSFER_FORMAT_RADIO_ONE".
		m_strRadioOne = m_panelName + ".IDC_BUDDY_NODES_TRANSFER_FORMAT_RADIO_ONE";
		m_strRadioMany = m_panelName + ".IDC_BUDDY_NODES_TRANSFER_FORMAT_RADIO_MANY";
		m_strRadioGroup = m_panelName + ".IDC_BUDDY_NODES_TRANSFER_FORMAT_GROUP";
	}
	
	
	public void selectionChanged(TaskSelectionEvent event)
	{
		String [] tst = m_utm.getSelectedElementNames(m_strRadioGroup);
		// Only the first selected name is checked, and a name matching neither button leaves the
		// title unchanged.
		if( tst[0].equalsIgnoreCase(m_strRadioOne) )
		{
			m_UIServerPropertySheetManager.updateTreeTitle("one-answer");
		}
		else if( tst[0].equalsIgnoreCase(m_strRadioMany) )
		{
			m_UIServerPropertySheetManager.updateTreeTitle("many-answers");
		}
	}
	
	
}
