/*
 * Drives the forwarders table on a server options page or a zone options page. The first
 * "Activated" event records the panel name and the owning manager, builds a UITableManager over
 * the table and its five buttons, and registers for table selection and default-list checkbox
 * events. That event must arrive before any other, because the panel name and table manager are
 * set only there. Add and edit reopen a pop-up until a valid TCP/IP address is entered or the
 * dialog is cancelled, while remove and move go straight to the table manager. After each change
 * the button states are recomputed and the rows are joined into a "{ a; b; }" string for the
 * owning manager's tree title.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.access.Trace;
import com.ibm.as400.opnav.netstat.Toolkit;
import com.ibm.as400.opnav.tcpipservers.UIPopUpDialogBean;
import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

public class UIServerOptionsForwardersBuddyEventHandler implements TaskActionListener, TaskNotifyCompleteListener, TaskSelectionListener {

    /**
     * Forwarders table column index.
     */
    public static final int FORWARDERS_IPADDRESS_COLUMN = 0;
 
    protected DNSIllegalArgumentException m_Exception = null;
    /**
     * Only one of the two managers is set on activation, chosen by the type of the first data
     * object; the other stays null, and the title update and add-button enabling test which one is
     * present.
     */
    protected UIServerPropertySheetManager m_UIServerPropertySheetManager = null;
    protected UIZoneOptionPagePanelManager m_UIZoneOptionPagePanelManager = null;

    /**
     * Guards the one-time setup, so later "Activated" events do not build a second table manager
     * or register the listeners again.
     */
    private boolean m_bInitialLoadComplete = false;
    private UserTaskManager m_utm;
    private UITableManager m_UITableManager;
    /**
     * Element-name prefix that every control name in this handler is built from.
     */
    private String m_strPanelName;


    public void actionPerformed(TaskActionEvent event) {

        if (event.getActionCommand().equalsIgnoreCase("Activated")) {
            if (m_bInitialLoadComplete == false) {
                m_strPanelName  = event.getElementName();
                m_utm = (UserTaskManager)event.getSource();
                System.out.println("Entered UIServerOptionsForwardersBuddyEventHandler " + "\n");
                Object[] dataObjects = m_utm.getDataObjects();
                // Any first data object that is not a UIServerPropertySheetManager is cast to
                // UIZoneOptionPagePanelManager, so a third type would throw ClassCastException
                // here.
                if (dataObjects[0] instanceof UIServerPropertySheetManager) {
                    m_UIServerPropertySheetManager = (UIServerPropertySheetManager)dataObjects[0];
                }
                else {
                    m_UIZoneOptionPagePanelManager = (UIZoneOptionPagePanelManager)dataObjects[0];
                }
                m_UITableManager = new UITableManager(
                        m_utm,
                        m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_TABLE", 
                        m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_ADD_BUTTON", 
                        m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_EDIT_BUTTON", 
                        m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_REMOVE_BUTTON", 
                        m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_MOVE_UP_BUTTON", 
                        m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_MOVE_DOWN_BUTTON");
                // Hides the default-forwarders checkbox on the server page before the listeners
                // are attached.
                getComponents();
                m_utm.addTaskSelectionListener(this, m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_TABLE");
                m_utm.addTaskNotifyCompleteListener(this, m_strPanelName + ".CHECKBOX_DEFULT_FORWARDERS_LIST");
                // The add button is enabled here for the server options page only
                if (m_UIServerPropertySheetManager != null)
                    m_utm.setEnabled(m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_ADD_BUTTON", true);
                m_bInitialLoadComplete = true;
            }
            // Runs on every activation, not only the first, so the button states match the table's
            // current selection each time the panel is activated.
            checkButtonStatus();
            return;        
        }

        // Button action commands are the full element names with the panel prefix, compared
        // ignoring case.
        if (event.getActionCommand().equalsIgnoreCase(m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_ADD_BUTTON")) {
            addRow();
            checkButtonStatus();
        }
        else if (event.getActionCommand().equalsIgnoreCase(m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_EDIT_BUTTON")) {
            editRow();
            checkButtonStatus();
        }
        else if (event.getActionCommand().equalsIgnoreCase(m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_REMOVE_BUTTON")) {
            removeRow();
            checkButtonStatus();
        }
        else if (event.getActionCommand().equalsIgnoreCase(m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_MOVE_UP_BUTTON")) {
            m_UITableManager.moveRowUpInTable();
            checkButtonStatus();
            // The title string lists addresses in row order, so a move must rebuild it even though
            // no value changed.
            updateTreeTitle();
        }
        else if (event.getActionCommand().equalsIgnoreCase(m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_MOVE_DOWN_BUTTON")) {
            m_UITableManager.moveRowDownInTable();
            checkButtonStatus();
            updateTreeTitle();
        }
    }

    public void selectionChanged(TaskSelectionEvent event) {

        if (event.getElementName().equalsIgnoreCase(m_strPanelName + ".IDC_BUDDY_NODES_FORWARDERS_TABLE")) 
            checkButtonStatus();
    }

    /**
     * Sets the buttons from the selection: none selected turns "E", "R", "U" and "D" off; one
     * selected turns all four on, then "U" off on the first row and "D" off on the last row;
     * several selected leaves only "R" on. For example, with 3 rows and row index 2 selected, "D"
     * is turned off because 2 == 3 - 1.
     */
    public void checkButtonStatus() {
        int selectedRowsCount = m_UITableManager.getSelectedRowsCount();

        if (selectedRowsCount < 1) {
            m_UITableManager.enableBottons(new String[] {"E", "R", "U", "D"}, false);
        }
        else if (selectedRowsCount == 1) {
            m_UITableManager.enableBottons(new String[] {"E", "R", "U", "D"}, true);
            int selectedFirstIndex = m_UITableManager.getSelectedFirstIndex();
            if (selectedFirstIndex == 0)
                m_UITableManager.enableBottons(new String[] {"U"}, false);
            // A table with a single row has index 0 as both first and last, so both "U" and "D"
            // end up off.
            if (selectedFirstIndex == m_UITableManager.getRowCount() - 1)
                m_UITableManager.enableBottons(new String[] {"D"}, false);
        }
        else if (selectedRowsCount > 1) {
            m_UITableManager.enableBottons(new String[] {"E", "U", "D"}, false);
            m_UITableManager.enableBottons(new String[] {"R"}, true);
        }
    }

    /**
     * Fires for the default-forwarders checkbox; when it is checked, every row is removed and the
     * title becomes "{ }". Unchecking it leaves the table as it is.
     */
    public void taskCompleted(TaskNotifyCompleteEvent event) {

        if (m_utm.isSelected(m_strPanelName + ".CHECKBOX_DEFULT_FORWARDERS_LIST"))  {
            m_UITableManager.removeAllRows();
            updateTreeTitle();
        }
    }

    protected void getComponents() {

        // The default forwarders checkbox is hidden on the server options page
        if (m_UIServerPropertySheetManager != null)
            m_utm.setShown(m_strPanelName + ".CHECKBOX_DEFULT_FORWARDERS_LIST", false);
    }


    /** 
     * Adds a row to the table from a pop-up window.
     * Asks again while the entered address is invalid; returns on "Cancel".
     */ 
    private void addRow() {
        // Starts empty; on a retry the dialog is reopened showing the rejected text so it can be
        // corrected.
        String strValue = ""; // Default value
        boolean bInvalidValue = false;

        // The loop ends either when the dialog is cancelled (launch returns false and
        // bInvalidValue stays false) or when a valid address has been added.
        do {  
            bInvalidValue = false;
            UIPopUpDialogBean u = new UIPopUpDialogBean();
            if (u.launch(strValue, MRILoader.getString(MRILoader.DDNSCMN, "TITLE_ADD_ELEMENT", m_utm), m_utm)) {
                strValue = u.getInput();

                // validation of IP address
                try {
                    if (TcpipValidation.IsValidTcpipAddr(strValue) == false)
                        bInvalidValue = true;
                } catch (Exception e) {
                    // An exception from the validator counts the same as an invalid address.
                    bInvalidValue = true;
                }
                if (bInvalidValue) {
                    Object args[] = { strValue };
                    // The entered text is the only format argument of the error message.
                    String strMessage = MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_ERROR_INVALID_IPADDRESS", m_utm), args);
                    TaskMessage msg = new TaskMessage(m_utm, strMessage, 1, null, null);
                    msg.invoke(); 
                } 
                else {
                    // Each new row gets a fresh identifier from the table manager as its item key.
                    int iIdentifier = m_UITableManager. getNextIdentifier();
                    ItemDescriptor desc[] = { new ItemDescriptor("" +iIdentifier, strValue) };
                    m_UITableManager.addNewRow(desc);
                    updateTreeTitle();
                }
            }
        } while (bInvalidValue);
    }


    private void removeRow() // delete table rows
    {  	
        m_UITableManager.removeSelectedRows();
        updateTreeTitle();

    }


    private void editRow() // edit row
    {
        // Edit is enabled only when exactly one row is selected, so the first selected index is
        // that row.
        int iSelectedRow = m_UITableManager.getSelectedFirstIndex();
        String strValue = m_UITableManager.getValueAt(iSelectedRow, FORWARDERS_IPADDRESS_COLUMN);
        boolean bInvalidValue = false;

        do {
            bInvalidValue = false;
            UIPopUpDialogBean u = new UIPopUpDialogBean();
            if (u.launch(strValue, MRILoader.getString(MRILoader.DDNSCMN, "TITLE_EDIT_ELEMENT", m_utm), m_utm)) {
                strValue = u.getInput();

                // validation of IP address
                try {
                    if (TcpipValidation.IsValidTcpipAddr(strValue) == false)
                        bInvalidValue = true;
                } catch (Exception e) {
                    bInvalidValue = true;
                }
                if (bInvalidValue) {
                    Object args[] = { strValue };
                    String strMessage = MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_ERROR_INVALID_IPADDRESS", m_utm), args);
                    TaskMessage msg = new TaskMessage(m_utm, strMessage, 1, null, null);
                    msg.invoke(); 
                }
                else {
                    int iIdentifier = m_UITableManager. getNextIdentifier();
                    ItemDescriptor desc[] = { new ItemDescriptor("" + iIdentifier, strValue) };
                    // Replaces the row in place instead of adding one, so the row's position in
                    // the order is kept.
                    m_UITableManager.setRow(desc, iSelectedRow);
                    // Reselects the edited row so that checkButtonStatus, run after this, sees one
                    // selected row.
                    m_UITableManager.setSelectedRows(new int[] { iSelectedRow });
                    updateTreeTitle();
                }
            }
        } while (bInvalidValue);
    }


    public String getForwardersString() {
        String strForwardersList = "{ ";
        String strTempValue;
        int iRowCount = m_UITableManager.getRowCount();

        for (int i = 0; i < iRowCount; i++) {
            strTempValue = m_UITableManager.getValueAt(i, FORWARDERS_IPADDRESS_COLUMN);
            String strData = strTempValue.trim();
            // Blank rows are skipped, but the untrimmed cell value is the one appended.
            if ((strData != null) && (strData.length() > 0)) {
                strForwardersList = strForwardersList + strTempValue + "; ";
            }
        }
        strForwardersList = strForwardersList + "}";
        return strForwardersList;
    }


    /**
     *  Method is used to debug, it print string s to trace
     **/
    private static void debug(String s) 
    {
        if (Toolkit.debugFlag)
            Trace.log(Trace.INFORMATION, "UIServerOptionsAMLBuddyEventHandler: " + s);
    }


    private void updateTreeTitle() {

        // The title goes to whichever manager was found on activation; if neither is set, nothing
        // is updated.
        if (m_UIServerPropertySheetManager != null)
            m_UIServerPropertySheetManager.updateTreeTitle(getForwardersString());
        else if (m_UIZoneOptionPagePanelManager != null)
            m_UIZoneOptionPagePanelManager.updateTreeTitle(getForwardersString());
    	
    }
}
