/*
 * Maps the notify radio group on a server or zone options panel to a tree title of "yes", "no",
 * "explicit" or "master-only". The first "Activated" event picks the manager from the first data
 * object, builds the control names from the panel name and registers for selection changes on the
 * group. Every selection change re-reads the radio states and sends the resulting word to
 * whichever manager is present.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

public class UIServerOptionsNotifyBuddyHandler implements TaskActionListener, TaskSelectionListener {

    private UIServerPropertySheetManager m_UIServerPropertySheetManager;
    private UIZoneOptionPagePanelManager m_UIZoneOptionPagePanelManager;

    private boolean m_bInitialLoadComplete = false;
    private UserTaskManager m_utm;

    private String m_panelName;

    private String m_sCtrlRadioGroup;
    private String m_sCtrlRadioYes;
    private String m_sCtrlRadioNo;
    private String m_sCtrlRadioMasterOnly;
    private String m_sCtrlRadioExplicit;
 
    public void actionPerformed(TaskActionEvent event) {

        if (event.getActionCommand().equalsIgnoreCase("Activated")) {
            m_utm = (UserTaskManager)event.getSource();
            // Refreshed on every activation, but the control names below are built from it only on
            // the first.
            m_panelName = event.getElementName();

            if (m_bInitialLoadComplete == false) {
                // Any first data object that is not a server manager is cast to
                // UIZoneOptionPagePanelManager.
                if (m_utm.getDataObjects()[0] instanceof UIServerPropertySheetManager) 
                    m_UIServerPropertySheetManager = (UIServerPropertySheetManager)m_utm.getDataObjects()[0];
                else
                    m_UIZoneOptionPagePanelManager = (UIZoneOptionPagePanelManager)m_utm.getDataObjects()[0];

                getComponents();
                addListeners();

                m_bInitialLoadComplete = true;
            }
        }
    }

    private void addListeners() {
        m_utm.addTaskSelectionListener(this, m_sCtrlRadioGroup);
    }

    /**
     * Must run after m_panelName is set, because each control name is prefixed with it.
     */
    private void getComponents() {

        m_sCtrlRadioGroup =  m_panelName + ".IDD_NOTIFY_GROUP";
        m_sCtrlRadioYes =  m_panelName + ".IDD_NOTIFY_YES";
        m_sCtrlRadioNo =  m_panelName + ".IDD_NOTIFY_NO";
        m_sCtrlRadioMasterOnly =  m_panelName + ".IDD_NOTIFY_MASTER_ONLY";
        m_sCtrlRadioExplicit = m_panelName + ".IDD_NOTIFY_EXPLICIT";
    }

    private void updateTitleString() {

            // Radios are tested in the order yes, no, explicit, master-only, and the first
            // selected one wins; if none is selected, an empty title is sent.
            String text = "";
            if (m_utm.isSelected(m_sCtrlRadioYes))
                text = "yes";
            else if (m_utm.isSelected(m_sCtrlRadioNo))
                text = "no";
            else if (m_utm.isSelected(m_sCtrlRadioExplicit))
                text = "explicit";
            else if (m_utm.isSelected(m_sCtrlRadioMasterOnly))
                text = "master-only";

            if (m_UIServerPropertySheetManager != null)
                m_UIServerPropertySheetManager.updateTreeTitle(text);
            else if (m_UIZoneOptionPagePanelManager != null)
                m_UIZoneOptionPagePanelManager.updateTreeTitle(text);
    }

    /**
     * Any change in the group triggers a fresh read of all the radios rather than using the
     * event's details.
     */
    public void selectionChanged(TaskSelectionEvent event) {

        updateTitleString();
    }
}
