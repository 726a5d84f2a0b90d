/*
 * Lets the user edit a multi-line text field through a UIFreeFormatDialog and mirrors the saved
 * text, with tabs and newlines turned into spaces, into the owning manager's tree title.
 * Activation stores the task manager and panel name. Once only, it also works out which manager
 * was passed in and the text area's element name. The edit button opens the dialog titled for a
 * database when a zone manager is present, or for a sort list when a server manager is present.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

public class UIServerOptionsFreeFormatBuddyEventHandler implements TaskActionListener {

    protected UIServerPropertySheetManager m_UIServerPropertySheetManager = null;
    protected UIZoneOptionPagePanelManager m_UIZoneOptionPagePanelManager = null;

    private boolean m_bInitialLoadComplete = false;
    private UserTaskManager m_utm;
    private String m_panelName;

    private String m_ctrlTextArea;

    /**
     * This is the default constructor 
     */
    public UIServerOptionsFreeFormatBuddyEventHandler() {
        super();

        DDNSUtility.debug("UIServerOptionsNumericBuddyEventHandler object is being instantiated\n");
    }

    public void actionPerformed(TaskActionEvent event) {


        if (event.getActionCommand().equalsIgnoreCase("Activated")) {
            // The task manager and panel name are refreshed on every activation, while the manager
            // lookup below happens only once.
            m_utm = (UserTaskManager)event.getSource();
            m_panelName = event.getElementName();

            if (m_bInitialLoadComplete == false) {

                // Get objects passed to us
                Object[] dataObjects = m_utm.getDataObjects();

                // If the first data object is neither type, both managers stay null: the dialog
                // then gets an empty title and no tree title is updated.
                if (dataObjects[0] instanceof UIServerPropertySheetManager) 
                    m_UIServerPropertySheetManager = (UIServerPropertySheetManager)dataObjects[0];
                else    // in this case we work with UIZoneOptionPagePanelManager
                if (dataObjects[0] instanceof UIZoneOptionPagePanelManager) 
                    m_UIZoneOptionPagePanelManager = (UIZoneOptionPagePanelManager)dataObjects[0];

                getComponents();

                m_bInitialLoadComplete = true;
            }
        }

        // Also checked after an "Activated" event, which does not match the button's name.
        if (event.getActionCommand().equalsIgnoreCase(m_panelName + ".IDC_EDIT_BUTTON")) 
            editSortList();

    }


    private void editSortList() {

        UIFreeFormatDialog sortListDialog = new UIFreeFormatDialog();

        String strTitle = "";
        if (m_UIZoneOptionPagePanelManager != null)
            strTitle = MRILoader.getString(MRILoader.DDNSCMN, "IDS_DATABASE_TITLE", m_utm);
        else if (m_UIServerPropertySheetManager != null) 
            strTitle = MRILoader.getString(MRILoader.DDNSCMN, "IDS_SORTLIST_TITLE", m_utm);

        sortListDialog.launch(m_utm.getValue(m_ctrlTextArea), strTitle, m_utm);
        // The text area and title change only when the dialog reports a save; otherwise both are
        // left untouched.
        if (sortListDialog.getSaveStatus()) {             
            m_utm.setValue(m_ctrlTextArea, sortListDialog.getSortList());
            updateTitleString();
        }

    }


    private void updateTitleString() {

        if (m_UIServerPropertySheetManager != null) {
            // The tree title is one line, so tabs and newlines are flattened first.
            String safeData = stripTabsAndNewlines(m_utm.getValue(m_ctrlTextArea));
            m_UIServerPropertySheetManager.updateTreeTitle(safeData);
        }
        else if (m_UIZoneOptionPagePanelManager != null) {
            String safeData = stripTabsAndNewlines(m_utm.getValue(m_ctrlTextArea));
            m_UIZoneOptionPagePanelManager.updateTreeTitle(safeData);
        }

    }

    protected void getComponents() {
        // Must run before editSortList, since m_ctrlTextArea stays null until activation sets it.
        m_ctrlTextArea = m_panelName + ".IDC_EDIT_TEXT";
    }

    /**
     * For example "a\tb\nc" becomes "a b c"; carriage returns are not replaced.
     */
    public String stripTabsAndNewlines(String p_value) {
        return(p_value.replace('\t', ' ').replace('\n', ' '));
    }
}
