/*
 * Handles events for a panel field that holds either an IP address or a port number, edited
 * through a popup opened by a buddy button. The first "Activated" event picks the manager from the
 * task's first data object and builds the element names for the field and the button. Later, an
 * action whose command matches the button name opens the popup, validates the entry, writes it
 * back and updates the tree title. The field is treated as an address only when the manager's
 * first option selection is named "transfer_source_leaf"; otherwise it is treated as a port.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.access.Trace;
import com.ibm.as400.opnav.netstat.Toolkit;
import com.ibm.as400.opnav.tcpipservers.UIPopUpDialogBean;
import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.DataFormatter;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

/**
 * This class handles events for panels which have an IP address field and 
 * a buddy button.
 */
public class UIOptionsIPAddressBuddyEventHandler implements TaskActionListener {
	private UIZoneOptionPagePanelManager m_UIZoneOptionPagePanelManager = null;
	private UIServerPropertySheetManager m_UIServerPropertySheetManager = null;
	/**
	 * Ensures the manager lookup and element-name build run only on the first activation. Later
	 * activations still refresh m_utm and m_panelName, but the element names keep the first
	 * panel's prefix.
	 */
	private boolean m_bInitialLoadComplete = false;
	private UserTaskManager m_utm;
	private String m_panelName;
	/**
	 * Stays null until the first activation, and equalsIgnoreCase(null) returns false, so button
	 * events arriving earlier do nothing.
	 */
	private String m_strEditButton;
	private String m_strIPAddress;

	public void actionPerformed(TaskActionEvent event) {
        if (event.getActionCommand().equalsIgnoreCase("Activated")) {
			m_utm = (UserTaskManager)event.getSource();
			m_panelName = event.getElementName();	
	 
			if (!m_bInitialLoadComplete) {				
				if (m_utm.getDataObjects()[0] instanceof UIServerPropertySheetManager) {
				m_UIServerPropertySheetManager = (UIServerPropertySheetManager)
					m_utm.getDataObjects()[0];
				}
				else {
				m_UIZoneOptionPagePanelManager = (UIZoneOptionPagePanelManager)  
					m_utm.getDataObjects()[0];
				}
				getComponents();
				m_bInitialLoadComplete = true;	
			}	
		}
		else if (event.getActionCommand().equalsIgnoreCase(m_strEditButton)) {
			editIpAddress();
		}
	}

	private void editIpAddress() {
		UIPopUpDialogBean ipAddrPopupBox = new UIPopUpDialogBean();
		ipAddrPopupBox.setVerifyChanges(new DataFormatter[] { 
			new DataFormatter() {
				// Rejects bad input by throwing IllegalUserDataException with a formatted message;
				// valid input is returned unchanged. The address-or-port decision repeats the test
				// used for the title below.
				public Object parse(String input) throws IllegalUserDataException {
				String errorString = null;		
					boolean dottedIpAddr = false;

					if (m_UIServerPropertySheetManager != null &&
					m_UIServerPropertySheetManager.getOptionsSelection()[0].getName().equals("transfer_source_leaf")) {
						dottedIpAddr = true;
					}		
					if (m_UIZoneOptionPagePanelManager != null &&
					m_UIZoneOptionPagePanelManager.getOptionsSelection()[0].getName().equals("transfer_source_leaf")) {
						dottedIpAddr = true;
					}

					if (dottedIpAddr) {
						if (!TcpipValidation.IsValidTcpipAddr(input)) {
							errorString = MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN,"INVALID_IPADDRESS",m_utm), new  Object[] {input});
							throw new IllegalUserDataException(errorString);
						}
					}
					if (!dottedIpAddr) {
						if (!TcpipValidation.IsValidPortNumber(input)) {
							errorString = MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN,"IDS_ERROR_INVALID_PORT",m_utm), new  Object[] {input});
							throw new IllegalUserDataException(errorString);
						}
					}
				return (Object)input;
		   }
		} });

		String title = "";
		boolean dottedIpAddr = false;

		if (m_UIServerPropertySheetManager != null && 
			m_UIServerPropertySheetManager.getOptionsSelection()[0].getName().equals("transfer_source_leaf")) {
				dottedIpAddr = true;
		}
		if (m_UIZoneOptionPagePanelManager != null && 
			m_UIZoneOptionPagePanelManager.getOptionsSelection()[0].getName().equals("transfer_source_leaf")) {
				dottedIpAddr = true;
		}
		// For example, a selection named "transfer_source_leaf" gives the IP address title and
		// address validation; any other name gives the port title and port validation.
		if (dottedIpAddr) {
			title = MRILoader.getString(MRILoader.DDNSCMN,"IDS_COLUMN_IPADDRESS",m_utm);
		}
		else {
			title = MRILoader.getString(MRILoader.DDNSCMN,"IDS_PORT",m_utm);
		}
		// The popup starts with the field's current value, and the field and tree title change
		// only when the popup reports it was saved.
		ipAddrPopupBox.launch(m_utm.getValue(m_strIPAddress), title, m_utm);
		if (ipAddrPopupBox.getSaveStatus()) {
			m_utm.setValue(m_strIPAddress, ipAddrPopupBox.getInput());
			updateTitleString();
		}
	}

	private void updateTitleString() {
		// Only one manager is ever assigned, by the first activation, so the order of these checks
		// does not matter.
		if (m_UIZoneOptionPagePanelManager != null)  {
			m_UIZoneOptionPagePanelManager.updateTreeTitle(m_utm.getValue(m_strIPAddress));
		}
		else if (m_UIServerPropertySheetManager != null) {
			m_UIServerPropertySheetManager.updateTreeTitle(m_utm.getValue(m_strIPAddress));
		}
	}

	private void getComponents() {
		// For a panel named P this yields "P.IDC_BUDDY_NODES_IPADDRESS_EDIT_IPADDRESS".
		m_strIPAddress = m_panelName + ".IDC_BUDDY_NODES_IPADDRESS_EDIT_IPADDRESS";
		m_strEditButton = m_panelName + ".IDD_BUDDY_NODES_IPADDRESS_EDIT_BUTTON";
	}

	private static void debug(String message) {
		// Logs only while Toolkit.debugFlag is set.
		if (Toolkit.debugFlag) Trace.log(3, "UIOptionsIPAddressBuddyEventHandler: " + message);
	}
	private static void logError(Throwable error) {
		Trace.log(2, error);
	}
}
