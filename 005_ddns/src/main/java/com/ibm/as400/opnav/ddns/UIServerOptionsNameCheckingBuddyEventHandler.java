/*
 * Turns the check-names radio group into a tree title of "ignore", "warn" or "fail" for whichever
 * manager opened the page. The first activation stores the task manager and the manager, and
 * registers for selection changes on the group. The panel name is refreshed on every activation.
 * On each selection change the first selected element of the group is compared with the three
 * radio names, and the matching word is sent to the server manager if present, otherwise to the
 * zone manager.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

public class UIServerOptionsNameCheckingBuddyEventHandler implements TaskActionListener, TaskSelectionListener  {


    protected UIServerPropertySheetManager m_UIServerPropertySheetManager = null;
    protected UIZoneOptionPagePanelManager m_UIZoneOptionPagePanelManager = null;

    private boolean m_bInitialLoadComplete = false;
    private UserTaskManager m_utm;

    private String strPanelName;


    public UIServerOptionsNameCheckingBuddyEventHandler() {
        super();
    }

    public void actionPerformed(TaskActionEvent event) {
        if (event.getActionCommand().equalsIgnoreCase("Activated")) {

            // The panel name is refreshed on every activation, while the listener is registered
            // only on the first.
            strPanelName  = event.getElementName();
            if (m_bInitialLoadComplete == false) {
                m_utm = (UserTaskManager)event.getSource();
                Object[] dataObjects = m_utm.getDataObjects();
                System.out.println("UIServerOptionsNameCheckingBuddyEventHandler object is being instantiated\n");

                // Any first data object other than a server manager is cast to
                // UIZoneOptionPagePanelManager.
                if (dataObjects[0] instanceof UIServerPropertySheetManager) 
                    m_UIServerPropertySheetManager = (UIServerPropertySheetManager)dataObjects[0];
                else
                    m_UIZoneOptionPagePanelManager = (UIZoneOptionPagePanelManager)dataObjects[0];
                
                // The selection listener watches only the radio group, so selectionChanged assumes
                // its event comes from that group.
                m_utm.addTaskSelectionListener(this, strPanelName + ".IDC_SERVER_ROOTS_CHECK_NAMES_IGNORE_GROUP");

                m_bInitialLoadComplete = true;
            }
        }
    }


    public void selectionChanged(TaskSelectionEvent event) {

        String[] sIds = m_utm.getSelectedElementNames(strPanelName + ".IDC_SERVER_ROOTS_CHECK_NAMES_IGNORE_GROUP");
        // Names are compared ignoring case; a selection matching none of the three radios leaves
        // the title unchanged.
        if (sIds[0].equalsIgnoreCase(strPanelName + ".IDC_BUDDY_NODES_CHECK_NAMES_IGNORE")) {

            if (m_UIServerPropertySheetManager != null)
                m_UIServerPropertySheetManager.updateTreeTitle("ignore");
            else if (m_UIZoneOptionPagePanelManager != null)
                m_UIZoneOptionPagePanelManager.updateTreeTitle("ignore");
         }
        else if (sIds[0].equalsIgnoreCase(strPanelName + ".IDC_BUDDY_NODES_CHECK_NAMES_WARN")) {

            if (m_UIServerPropertySheetManager != null)
                m_UIServerPropertySheetManager.updateTreeTitle("warn");
            else if (m_UIZoneOptionPagePanelManager != null)
                m_UIZoneOptionPagePanelManager.updateTreeTitle("warn");
        }
        else if (sIds[0].equalsIgnoreCase(strPanelName + ".IDC_BUDDY_NODES_CHECK_NAMES_FAIL")) {

            if (m_UIServerPropertySheetManager != null)
                m_UIServerPropertySheetManager.updateTreeTitle("fail");
            else if (m_UIZoneOptionPagePanelManager != null)
                m_UIZoneOptionPagePanelManager.updateTreeTitle("fail");
         }
    }
}
