package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Frame;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
* <p>
* The IcSetSummaryTextAction is used to set the list of tasks that will be done during installation in the Summary Panel (IcSummaryPanel) and in the Status Panel (IcStatusPanel).
* <p>
* This WizardAction shows a simple animation while a separate thread gets the list of tasks and sets it in the Summary Panel and in the Status Panel.
*/
public class IcSetSummaryTextAction extends WizardAction implements Runnable
{
    
    /**
    * Stores the name of a panel that had one or more selection beans.
    * One of these panels may have been the IcComponentSelectionPanel or IcFeatureSelectionPanel.
    * This property has the value "NONE" if there were no selection beans on a panel.
    */
    private  String infoSelectionBean = "NONE";
    /**
    * Stores the install type that was selected on a particular panel.
    */
    private  String infoInstallType = "UNKNOWN";
    
    /**
    The thread for the animated dialog. */
    private Thread waitThread = null;
    /**
    The boolean to keep track of the animation thread status*/
    private volatile boolean threadRunning = false;
    /**
    The dialog that contains the animated image.*/
    private IcMomentaryMessage waitAnimDlg = null;
    /**
    Object to store if an exception was thrown during the thread existence*/
    private Exception threadThrownException = null;
    /**
    The String to appear below the animated image and above the progress bar */
    private String panelLoadMessage = null;
    
    /**
    The WizardBean event passed to execute, used by the loading thread*/
    private WizardBeanEvent wizbeanEvent = null;
    /**
    Store the frame of installer*/
    private Frame wizFrame = null;
    
    //Static objects
    static private ResourceBundle resourceBundle;
    static { 
        resourceBundle = null;
        try 
        { 
            // A missing bundle leaves resourceBundle null, and every caller then falls back to the
            // key names as text.
            resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
        } 
        catch(MissingResourceException uee)
        { 
            IcDebugMessageLogger.printDebugMessage("IcSetSummaryTextAction", "static", 49,
                                                  "Unable to load resource bundle.", uee, IcDebugMessageLogger.DEBUG_ERROR);
            resourceBundle = null;
        }
    }
    
    
    

    /**
    * Loads the list of tasks in a separate thread while showing an animated dialog,
    * and shows an error message if the list could not be loaded.
    */
    public void execute(WizardBeanEvent wizbeanEvent)
    {
        try {
        	//Get frame to use of Message Dialog.
            WizardUI wizUI = getWizard().getUI();
            
            if (wizUI instanceof AWTWizardUI)
            {
                // Only an AWT wizard UI has a frame. With any other UI wizFrame keeps its earlier
                // value, which is null on the first call.
                wizFrame = ((AWTWizardUI)wizUI).getFrame();
            
            }
            
            //Get the animated image for the Dialog.
            ImageIcon waitIcon = null;
            // If the image resource is missing, the icon stays null and the dialog is shown
            // without it.
            URL url = this.getClass().getResource("pc_wait_ani.gif");
            if(url != null) {
                waitIcon = new ImageIcon(url);
            } 
            
            //Create the dialog which will appear while settings are loading
            waitAnimDlg = new IcMomentaryMessage(wizFrame, "", resolveString(getPanelLoadMessage()), waitIcon, true);
            
            //Create the new thread for loading the list of tasks
            waitThread = new Thread(this);
            // Clear the previous run's exception and raise the flag before start(), so the check
            // after the sleep never sees a stale failure or a flag the thread has not set yet.
            threadThrownException = null;
            threadRunning = true;
            // run() reads this field, so it must be assigned before the thread starts.
            this.wizbeanEvent = wizbeanEvent;
            waitThread.start();
            
            //set the location
            if (wizFrame != null) {
            int x = ((int) wizFrame.getLocation().getX()) + wizFrame.getWidth()/2;
            int y = ((int) wizFrame.getLocation().getY()) + wizFrame.getHeight()/2;
            // Centers the dialog on the installer frame. Example: a frame at x 100 with width 800
            // has its center at 500, so a dialog 200 wide is placed at x 400.
            waitAnimDlg.setLocation(x - waitAnimDlg.getWidth()/2, y - waitAnimDlg.getHeight()/2);
            }
            
            
            // sleep for 1/2 sec to give the thread a chance to complete
            try {
                int sleepTimeMS = 500;
                // A short wait lets a fast load finish before the dialog is shown, so the
                // animation does not flash up and vanish.
                Thread.currentThread().sleep(sleepTimeMS);
            } catch (Exception e) {
            }
            
            //display the animated dialog box
            synchronized(this) {
                // The dialog is shown only when the load is still running after the wait; a
                // finished load skips it entirely.
                if (threadRunning) {
                    waitAnimDlg.setVisible(true);
                }
            }
            
            // if an exception is thrown while the thread is running,
            // throw it again
            if (threadThrownException != null) {
                // A failure in the loading thread is rethrown here so it reaches the same logging
                // and error dialog as a failure in this method.
                throw threadThrownException;
            }
            
        } catch (Exception e) {
            IcDebugMessageLogger.printDebugMessage("IcSetSummaryTextAction", "execute", 101,
                                                   "An error occurred while setting the list of tasks for the summary panel and/or the status panel.", e, IcDebugMessageLogger.DEBUG_ERROR);
            // Set to default values
            String noLoadSummaryList = "NO_LOAD_SUMMARY_LIST";
            String exitingInstall = "EXITING_INSTALL";
            String errorMessageTitle = "ERROR_MESSAGE";
            // Without the bundle, the key names themselves become the message text.
            if (resourceBundle != null) {
                try {
                    // If a key is missing, lookup stops there. Strings read before it are kept and
                    // the rest stay as key names.
                    noLoadSummaryList = resourceBundle.getString("NO_LOAD_SUMMARY_LIST");
                    exitingInstall = resourceBundle.getString("EXITING_INSTALL");
                    errorMessageTitle = resourceBundle.getString("ERROR_MESSAGE");
                } catch(MissingResourceException mre)
                { 
                    IcDebugMessageLogger.printDebugMessage("IcSetSummaryTextAction", "execute", 101,
                                                          "Unable to load resource strings: " + "NO_LOAD_SUMMARY_LIST" + ", " + "EXITING_INSTALL" + ", " + "ERROR_MESSAGE" + ".", mre, IcDebugMessageLogger.DEBUG_ERROR);
                    
                } 
            }
            
            // The two message lines are joined with " \n", so they show on separate lines.
            JOptionPane.showMessageDialog(wizFrame, 
                                          noLoadSummaryList + " \n" +
                                          exitingInstall,
                                          errorMessageTitle,
                                          JOptionPane.ERROR_MESSAGE);
            
        } // end catch
    }
    
    
    /**
    * <p>
    * Sets the Component or Feature Selection Bean name. This string is optional.
    * <p>
    * The IcSetSummaryTextAction WizardBean needs to know if there were selection beans on a panel so that it can determine the list of tasks that will be done during installation.
    *
    * @param  s   The Component or Feature Selection Bean (infoSelectionBean), or "NONE" if there was none.
    * 
    * @see  #getInfoSelectionBean
    */
    public void setInfoSelectionBean(String s)  {
        // Run compares this value with "NONE" and otherwise uses it as the name of a wizard tree
        // bean, so it must name such a bean.
        infoSelectionBean = s;
    }
    
    
    /**
    * <p>
    * Returns the Component or Feature Selection Bean name. This string is optional.
    *
    * @return   The Component or Feature Selection Bean (infoSelectionBean) if there was one.
    * 
    * @see  #setInfoSelectionBean
    */
    public String getInfoSelectionBean() {
        return infoSelectionBean;
    }
    
    /**
    * <p>
    * Sets the type of installation.
    *
    * @param  s   The type of installation, which can be empty.
    * 
    * @see  #getInfoInstallType
    */
    public void setInfoInstallType(String s)  {
        // Only "CLIENT_CDLINK" has a special meaning in run. Every other value is treated as a
        // client install.
        infoInstallType = s;
    }
    
    
    /**
    * <p>
    * Returns the type of installation.
    *
    * @return   The type of installation.
    * 
    * @see  #setInfoInstallType
    */
    public String getInfoInstallType() {
        return infoInstallType;
    }
    
    
    /**
     * Returns the text String that appears above the progress bar on the panel.
     * @return The text String that appears above the progress bar on the panel.
     */
    public String getPanelLoadMessage() {
        // This never returns null. An unset message becomes "", which is also what execute passes
        // to resolveString.
        if (panelLoadMessage == null) {
            panelLoadMessage = "";
        }
        return panelLoadMessage;
    }
    
    
    /**
     * Sets the text String that appears above the progress bar on the panel.
     * @param panelLoadMessage The text String that appears above the progress bar on the panel.
     */
    public void setPanelLoadMessage(String panelLoadMessage) {
        this.panelLoadMessage =  panelLoadMessage;
    }
    
    
    /**
    *   Builds the installation summary text and the task bar items from the active product beans,
    *   sets the text in the summary panel and closes the animated dialog.
    */
    public void run()
    {
        try {
            
            String ic_cd_row = "ICCDLINK";
            String bf_row = "BUILD_FRONT_PAGE";
            String cpfi_row = "COPY_FILES";
            String choose_row = "LAUNCH_HTTP_CONFIGURATION_WIZARD";
            String sijb_row = "START_SEARCH_INDEXING_BATCH_JOB";
            String conf_servlet = "CONFIGURE_SERVLET_ENGINE";
            String update_wiz_row = "LAUNCH_UPDATE_WIZARD";
            String adobe_row = "LAUNCH_ADOBE_INSTALL";
            String fastConfig_row = "CONFIG_SYSTEM";
            String walk_row = "INITIALIZE";
            String collect_row = "COLLECTIONS"; // used if a selection bean exists
            String update_row = "UPDATE_INFORMATION_FROM_INTERNET";
            
            // Each row starts as its key name, so the summary still has text when the bundle or a
            // key is missing.
            if (resourceBundle != null) {
                try {
                    
                    ic_cd_row = resourceBundle.getString("ICCDLINK");
                    bf_row = resourceBundle.getString("BUILD_FRONT_PAGE");
                    cpfi_row = resourceBundle.getString("COPY_FILES");
                    choose_row = resourceBundle.getString("LAUNCH_HTTP_CONFIGURATION_WIZARD");
                    sijb_row = resourceBundle.getString("START_SEARCH_DATABASE_CONFIG_BATCH_JOB");
                    conf_servlet = resourceBundle.getString("CONFIGURE_SERVLET_ENGINE");
                    update_wiz_row = resourceBundle.getString("LAUNCH_UPDATE_WIZARD");
                    // The value is not kept, but a missing key still throws here, so every row
                    // after this one keeps its default text.
                    resourceBundle.getString("INSTALL_CONFIG_TOOLS");
                    adobe_row = resourceBundle.getString("LAUNCH_ADOBE_INSTALL");
                    fastConfig_row = resourceBundle.getString("CONFIG_SYSTEM");
                    walk_row = resourceBundle.getString("INITIALIZE");
                    collect_row = resourceBundle.getString("COLLECTIONS"); // used if a selection bean exists
                    update_row = resourceBundle.getString("UPDATE_INFORMATION_FROM_INTERNET");
                    
                } catch(MissingResourceException mre)
                { 
                    IcDebugMessageLogger.printDebugMessage("IcSetSummaryTextAction", "run", 101,
                                                          "Unable to load resource strings: " + "ICCDLINK" + ", " + "BUILD_FRONT_PAGE" + ", " + "COPY_FILES" + ", " + "LAUNCH_HTTP_CONFIGURATION_WIZARD" + ", " + "START_SEARCH_INDEXING_BATCH_JOB" + ", " + "CONFIGURE_SERVLET_ENGINE" + ", " + "LAUNCH_UPDATE_WIZARD" + ", " + "INSTALL_CONFIG_TOOLS" + ", " + "LAUNCH_ADOBE_INSTALL" + ", " + "CONFIG_SYSTEM" + ", " + "INITIALIZE" + ", " + "COLLECTIONS" + ", " + "UPDATE_INFORMATION_FROM_INTERNET" + ".", mre, IcDebugMessageLogger.DEBUG_ERROR);
                } 
            }
            
            //Get the value to determine whether an Update wizard is used
            boolean launchUpdateWizard = false;
            try
            {
                //Get the update wizard value from the wizard services
                String taskId = (String)getServices().getValue("LAUNCH_UPDATE_WIZARD_TASK_ID");
                // An absent value means the update wizard is not launched, and it is logged as an
                // error.
                if (taskId == null) {
                    launchUpdateWizard = false;
                    IcDebugMessageLogger.printDebugMessage("IcSetSummaryTextAction", "run", 101,
                                                          "Update wizard value == null - Update wizard will not be launched.", null, IcDebugMessageLogger.DEBUG_ERROR);
                } else if (taskId.toUpperCase().indexOf("TRUE") > -1) {
                    launchUpdateWizard = true;
                }
            } catch (Exception e) {
                IcDebugMessageLogger.printDebugMessage("IcSetSummaryTextAction", "run", 101,
                                                       "Exception was thrown while getting the update wizard value from the wizard properties - Update wizard will not be launched.", e, IcDebugMessageLogger.DEBUG_ERROR);
                launchUpdateWizard = false;
                
            }
            
            //Get the install action bean from the wizard tree.
            IcInstallAction iAction = (IcInstallAction)wizbeanEvent.getWizard().getWizardTree().getBean("INSTALL_ACTION");
            // The summary stays empty when no active bean matches any of the feature names below.
            String listOfTasksText = "";
            // "NONE" selects the path without a selection panel. A null value fails here and is
            // reported through execute.
            if (infoSelectionBean.equals("NONE") ) {
                
                //Get a reference to the ProductService.
                String [] props = { "beanId", "displayName"};
                Properties filter = new Properties();
                // Only active product beans are listed. The active flags set in the loop below
                // change later install behaviour, not this already fetched list.
                filter.setProperty( "filter.active", "true" );
                ProductService service = (ProductService)wizbeanEvent.getWizard().getServices().getService("productService");
                Properties[] beans = service.getProductBeanChildren( "/product.xml", "PRODUCT_BEAN", props, filter );
                // Items are cleared before they are rebuilt, so running this action again does not
                // add a second copy of every task.
                iAction.clearTaskBarItems();
                
                //Set the installType information property to the product bean product.xml file.
                for (int i = 0; i < beans.length; i++) {
                    // The test is a substring match, so any beanId containing
                    // "INFORMATION_FEATURE" takes this branch. "INFORMATION_SERVER_FEATURE" does
                    // not contain that text and falls through to the next test.
                    if (beans[i].getProperty("beanId").indexOf("INFORMATION_FEATURE") > -1) {
                        
                        iAction.addTaskBarItem("INITIALIZE_TASK_ID", walk_row);
                        // Only "CLIENT_CDLINK" is tested. Any other install type, including empty,
                        // takes the client path. A null type fails here, but only when an
                        // information feature bean is active.
                        if (infoInstallType.equals("CLIENT_CDLINK")) {
                            // The CD link install turns off these three components, and the
                            // summary shows the CD link row in place of the feature's display
                            // name.
                            service.setProductBeanProperty("/product.xml", "SET_CLIENT_INSTALL_VALUES_ACT", "installType", "CDLINK");
                            service.setProductBeanProperty("/product.xml", "INFORMATION_COMPONENT", "active", new Boolean(false));
                            service.setProductBeanProperty("/product.xml", "CONFIGURE_COMPONENT", "active", new Boolean(false));
                            service.setProductBeanProperty("/product.xml", "INFO_UPDATE_COMP", "active", new Boolean(false));
                            listOfTasksText = listOfTasksText + ic_cd_row + "\n" + "\n";
                            iAction.addTaskBarItem("COPY_FILES_TASK_ID", cpfi_row);
                            iAction.addTaskBarItem("CONFIGURE_SERVLET_ENGINE", conf_servlet);
                        } else {
                            // The client install turns the same three components back on, undoing
                            // an earlier CD link choice.
                            service.setProductBeanProperty("/product.xml", "SET_CLIENT_INSTALL_VALUES_ACT", "installType", "CLIENT");
                            service.setProductBeanProperty("/product.xml", "INFORMATION_COMPONENT", "active", new Boolean(true));
                            service.setProductBeanProperty("/product.xml", "CONFIGURE_COMPONENT", "active", new Boolean(true));
                            service.setProductBeanProperty("/product.xml", "INFO_UPDATE_COMP", "active", new Boolean(true));
                            String displayName = (beans[i].getProperty("displayName"));
                            // The display name is passed through resolveString so any wizard
                            // expressions in it are expanded before it is shown.
                            listOfTasksText = listOfTasksText + resolveString(displayName) + "\n" + "\n";
                            iAction.addTaskBarItem("COPY_FILES_TASK_ID", cpfi_row);
                            iAction.addTaskBarItem("CONFIGURE_SERVLET_ENGINE", conf_servlet);
                            if (launchUpdateWizard) {
                                listOfTasksText = listOfTasksText + update_row + "\n" + "\n";
                                iAction.addTaskBarItem("LAUNCH_UPDATE_WIZARD_TASK_ID", update_wiz_row);
                            }
                            
                        }
                        
                    } else {
                        if (beans[i].getProperty("beanId").indexOf("INFORMATION_SERVER_FEATURE") > -1) {
                            
                            
                            iAction.addTaskBarItem("INITIALIZE_TASK_ID", walk_row);
                            String displayName = (beans[i].getProperty("displayName"));
                            listOfTasksText = listOfTasksText + resolveString(displayName) + "\n" + "\n";
                            
                            iAction.addTaskBarItem("BUILD_FRONT_PAGE_TASK_ID", bf_row);
                            iAction.addTaskBarItem("COPY_FILES_TASK_ID", cpfi_row);
                            iAction.addTaskBarItem("LAUNCH_HTTP_WIZARD_TASK_ID", choose_row);
                            
                            // For the server feature, the HTTP wizard and search rows appear in
                            // both the summary text and the task bar. The front page and copy rows
                            // appear only in the task bar.
                            listOfTasksText = listOfTasksText + choose_row + "\n" + "\n";
                            iAction.addTaskBarItem("LAUNCH_SEARCH_CONFIG_TASK_ID", sijb_row);
                            listOfTasksText = listOfTasksText + sijb_row + "\n" + "\n";
                            if (launchUpdateWizard) {
                                listOfTasksText = listOfTasksText + update_row + "\n" + "\n";
                                iAction.addTaskBarItem("LAUNCH_UPDATE_WIZARD_TASK_ID", update_wiz_row);
                            }
                        } else {
                            // The Adobe feature adds its display name to the summary and one task
                            // bar item.
                            if (beans[i].getProperty("beanId").indexOf("ADOBE_INSTALL_FEAT") > -1) {
                                String displayName = (beans[i].getProperty("displayName"));
                                listOfTasksText = listOfTasksText + resolveString(displayName) + "\n" + "\n";
                                iAction.addTaskBarItem("INSTALL_ADOBE_TASK_ID", adobe_row);
                            }
                        }
                    }
                }//end for
                // We add the fast configuration task last.
                iAction.addTaskBarItem("CONFIGURE_SYSTEM_TASK_ID", fastConfig_row);
            } else {
                //Get a reference to the ProductService.
                String [] props = { "beanId", "displayName"};
                Properties filter = new Properties();
                filter.setProperty( "filter.active", "true" );
                ProductService service = (ProductService)wizbeanEvent.getWizard().getServices().getService("productService");
                Properties[] beans = service.getProductBeanChildren( "/product.xml", "PRODUCT_BEAN", props, filter );
                iAction.clearTaskBarItems();
                
                // With a selection bean, initialization is always the first task bar item, even
                // when no feature bean matches.
                iAction.addTaskBarItem("INITIALIZE_TASK_ID", walk_row);
                //Set the installType information property to the product bean product.xml file.
                for (int i = 0; i < beans.length; i++) {
                    if (beans[i].getProperty("beanId").indexOf("INFORMATION_FEATURE") > -1) {
                        
                        
                        iAction.addTaskBarItem("INITIALIZE_TASK_ID", walk_row);
                        service.setProductBeanProperty("/product.xml", "SET_CLIENT_INSTALL_VALUES_ACT", "installType", "CLIENT");
                        // Unlike the branch without a selection bean, this one also turns on
                        // BASE_INSTALL_COMP.
                        service.setProductBeanProperty("/product.xml", "BASE_INSTALL_COMP", "active", new Boolean(true));
                        service.setProductBeanProperty("/product.xml", "INFORMATION_COMPONENT", "active", new Boolean(true));
                        service.setProductBeanProperty("/product.xml", "CONFIGURE_COMPONENT", "active", new Boolean(true));
                        service.setProductBeanProperty("/product.xml", "INFO_UPDATE_COMP", "active", new Boolean(true));
                        
                        String displayName = (beans[i].getProperty("displayName"));
                        // Example of the text added for one feature with two selected packages A
                        // and B: "Name \nCollections: \n    A\n    B\n\n".
                        listOfTasksText = listOfTasksText + resolveString(displayName) + " \n" + collect_row + ": \n";
                        
                        // The bean named by infoSelectionBean must be an
                        // IcComponentSelectionPanel. Any other type raises ClassCastException,
                        // which run stores and execute then reports in the error dialog.
                        Vector selectedNames = ((IcComponentSelectionPanel)wizbeanEvent.getWizard().getWizardTree().getBean(infoSelectionBean)).getComponentSelectionBean().getPackagesToInstallNames();
                        
                        for (int j = 0; j < selectedNames.size(); j++) {
                            listOfTasksText = listOfTasksText + "    " + (String)selectedNames.elementAt(j) + "\n";
                        }
                        listOfTasksText = listOfTasksText + "\n";
                        
                        iAction.addTaskBarItem("COPY_FILES_TASK_ID", cpfi_row);
                        iAction.addTaskBarItem("CONFIGURE_SERVLET_ENGINE", conf_servlet);
                        
                        if (launchUpdateWizard) {
                            listOfTasksText = listOfTasksText + update_row + "\n" + "\n";
                            iAction.addTaskBarItem("LAUNCH_UPDATE_WIZARD_TASK_ID", update_wiz_row);
                        }
                    } else {
                        if (beans[i].getProperty("beanId").indexOf("INFORMATION_SERVER_FEATURE") > -1) {
                            
                            iAction.addTaskBarItem("INITIALIZE_TASK_ID", walk_row);
                            String displayName = (beans[i].getProperty("displayName"));
                            listOfTasksText = listOfTasksText + resolveString(displayName) + " \n" + collect_row + ": \n";
                            
                            Vector selectedNames = ((IcComponentSelectionPanel)wizbeanEvent.getWizard().getWizardTree().getBean(infoSelectionBean)).getComponentSelectionBean().getPackagesToInstallNames();
                            
                            for (int j = 0; j < selectedNames.size(); j++) {
                                listOfTasksText = listOfTasksText + "    " + (String)selectedNames.elementAt(j) + "\n";
                            }
                            listOfTasksText = listOfTasksText + "\n";
                            
                            
                            iAction.addTaskBarItem("BUILD_FRONT_PAGE_TASK_ID", bf_row);
                            iAction.addTaskBarItem("COPY_FILES_TASK_ID", cpfi_row);
                            iAction.addTaskBarItem("LAUNCH_HTTP_WIZARD_TASK_ID", choose_row);
                            
                            listOfTasksText = listOfTasksText + choose_row + "\n" + "\n";
                            iAction.addTaskBarItem("LAUNCH_SEARCH_CONFIG_TASK_ID", sijb_row);
                            listOfTasksText = listOfTasksText + sijb_row + "\n" + "\n";
                            if (launchUpdateWizard) {
                                listOfTasksText = listOfTasksText + update_row + "\n" + "\n";
                                iAction.addTaskBarItem("LAUNCH_UPDATE_WIZARD_TASK_ID", update_wiz_row);
                            }
                            
                        } else {
                            if (beans[i].getProperty("beanId").indexOf("ADOBE_INSTALL_FEAT") > -1) {
                                String displayName = (beans[i].getProperty("displayName"));
                                listOfTasksText = listOfTasksText + resolveString(displayName) + "\n" + "\n";
                                iAction.addTaskBarItem("INSTALL_ADOBE_TASK_ID", adobe_row);
                            }
                        }
                    }
                }//end for
                // We add the fast configuration task last.
                iAction.addTaskBarItem("CONFIGURE_SYSTEM_TASK_ID", fastConfig_row);
            }
            
            //Get the summary panel.
            IcSummaryPanel sPanel = (IcSummaryPanel)wizbeanEvent.getWizard().getWizardTree().getBean("SUMMARY_PANEL");
            // Set the summary text in the summary panel
            sPanel.setSummaryText(listOfTasksText);
        } catch (Exception e) {
            // Store any thrown exception - execute() will throw it again
            // once the animated dialog has been closed.
            threadThrownException = e;
        }
        //Thread complete close the dialog
        threadRunning = false;
        // Reached even when the load failed, because run catches every Exception above, so the
        // dialog is closed in both cases.
        waitAnimDlg.dispose();
    } // end run method
    
    
}//end Class IcSetSummaryTextAction
