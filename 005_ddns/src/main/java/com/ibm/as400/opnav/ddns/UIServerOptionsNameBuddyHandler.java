/*
 * Keeps the server property sheet's tree title in step with an optional name. Activation stores
 * the task manager and server manager, fixes absolute element names under IDD_PAGE_SERVER_OPTIONS
 * (not taken from the event) and listens on the checkbox group. The set button pushes the name
 * field's text. A group selection pushes that text when the enabled checkbox is selected, and an
 * empty string when it is not.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

public class UIServerOptionsNameBuddyHandler implements TaskActionListener, TaskSelectionListener{

    private UserTaskManager m_utm;
    private UIServerPropertySheetManager m_UIServerPropertySheetManager;

    private String m_checkBoxEnabled;    
    private String m_editBoxName;    
    private String m_buttonSet;    
    private String m_checkBoxGroup;    

    public UIServerOptionsNameBuddyHandler() {
        super();

    }

    public void actionPerformed(TaskActionEvent event) {
        if (event.getActionCommand().equalsIgnoreCase("Activated")) {

            m_utm = (UserTaskManager)event.getSource();        	

            // Only a server manager is recognised here; for any other first data object
            // m_UIServerPropertySheetManager stays null.
            if (m_utm.getDataObjects()[0] instanceof UIServerPropertySheetManager) { 
                m_UIServerPropertySheetManager = (UIServerPropertySheetManager)m_utm.getDataObjects()[0];
            }
            getComponents();
            // Runs on every "Activated" event, since this handler keeps no one-time flag.
            addListeners();
        }
        else if (event.getActionCommand().equals(m_buttonSet)) {

            m_UIServerPropertySheetManager.updateTreeTitle(m_utm.getValue(m_editBoxName));
        }
    }



    private void getComponents() {

        m_checkBoxEnabled = "IDD_PAGE_SERVER_OPTIONS.IDD_BUDDY_NODE_EMPTY_NAMES.IDD_CHECKBOX_DEFINED";
        m_checkBoxGroup = "IDD_PAGE_SERVER_OPTIONS.IDD_BUDDY_NODE_EMPTY_NAMES.IDD_CHECKBOX_GROUP";
        m_editBoxName = "IDD_PAGE_SERVER_OPTIONS.IDD_BUDDY_NODE_EMPTY_NAMES.IDD_NAME";
        m_buttonSet = "IDD_PAGE_SERVER_OPTIONS.IDD_BUDDY_NODE_EMPTY_NAMES.IDD_BUTTON_SET";
    }

    private void addListeners() {

        m_utm.addTaskSelectionListener(this,  m_checkBoxGroup);
    }

    public void selectionChanged(TaskSelectionEvent event) {

        // The title is recomputed from the current checkbox state rather than from the event.
        m_UIServerPropertySheetManager.updateTreeTitle(m_utm.isSelected(m_checkBoxEnabled) ? m_utm.getValue(m_editBoxName) : "");
    }
}
