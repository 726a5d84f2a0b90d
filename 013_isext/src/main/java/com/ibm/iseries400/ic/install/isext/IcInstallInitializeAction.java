/*
 * Prepares the wizard at startup and stops it early when it cannot go on. build registers a
 * required service plus the classes and images the action needs, so they are packaged with the
 * install. execute sets the window icon and the dialog button labels and marks the registry
 * status, then starts run on a worker thread to set up debug logging and services while a wait
 * dialog may show. Last, on Windows only, it ends the install if an earlier uninstall's RunOnce
 * entry still names a file on disk. execute and run share threadRunning, threadThrownException and
 * waitAnimDlg: execute sets them before the thread starts, and run clears the flag and closes the
 * dialog when it ends normally or after a handled failure.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.ibm.iseries400.ic.utilities.IcPureJavaRegistryManager;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.GregorianCalendar;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * A wizard action that is also a Runnable, so execute can pass this instance to a Thread and run
 * setup work while the UI thread decides whether to show a wait dialog.
 */
public class IcInstallInitializeAction extends WizardAction implements java.lang.Runnable
{

    /**
     * Holds "false", "true" or a file path, as normalized by setDebug. run treats any value other
     * than true or false (ignoring case) as the path of the debug log file.
     */
    private String debug = "false" ;
    /**
     * Worker thread created fresh in each execute call, with this object as its Runnable.
     */
    private Thread waitThread = null;
    /**
     * Set to true by execute just before the worker starts. run sets it back to false before it
     * closes the dialog, and execute checks it inside synchronized(this) to decide whether the
     * wait dialog is still needed.
     */
    private boolean threadRunning = false;
    /**
     * Created by execute before the thread starts, so run can always dispose it even when it
     * finishes before the half-second wait ends.
     */
    private IcMomentaryMessage waitAnimDlg = null;
    /**
     * Cleared by execute before each start. run stores the exception from a failed debug setup or
     * a failed registry noop call here, and execute rethrows it into its own error handler.
     */
    private Exception threadThrownException = null;
    /**
     * Text shown in the wait dialog. It goes through resolveString, so it may hold wizard
     * variables.
     */
    private String panelLoadMessage = null;
    private WizardBeanEvent wizbeanEvent = null;
    private String productDisplayName = null;
    /**
     * Stays null when the wizard UI is not an AWTWizardUI. The icon and centering steps are then
     * skipped, and dialogs get a null parent.
     */
    private Frame wizFrame = null;
    /**
     * Null when the bundle could not be loaded. Every lookup checks for null and falls back to its
     * own key name as the text.
     */
    private static ResourceBundle resourceBundle = null;

    /*****************************************************************************************************
    *  static Initializer
    * *************************************************************************************************** */

    static
    {
        // Setup the resource bundle for the class
        try
        {
            // Loaded once when the class is first used, so all instances share the same bundle.
            resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
        }
        catch (MissingResourceException mre)
        {
            // Failure is only logged. Dialogs then show the raw key names, such as
            // "NO_INITIALIZE_INSTALL", in place of translated text.
            IcDebugMessageLogger.printDebugMessage("IcInstallInitializeAction","static",49,
                                                   "Unable to load resource bundle.",
                                                   mre,
                                                   IcDebugMessageLogger.DEBUG_ERROR); 
                            
            resourceBundle = null; 
        }   
    }

    /*****************************************************************************************************
    *  build() METHOD
    * *************************************************************************************************** */
    public void build( WizardBuilderSupport support )
    {
        // Any exception from a registration is logged through support.logEvent and not thrown. A
        // failing entry stops the entries after it and also skips super.build.
        try
        {
            // Set up a required service
            support.putRequiredService("win32RegistryService"); 

            // Set up some needed classes for serialization.  This is like Java Beans
            // Each bean that you use in your custom action must be registered with
            // the builder when building the custom action.  This will allow the install
            // instance to run.
            support.putClass("com.ibm.iseries400.ic.install.isext.IcNavigationInitializeAction$1"); 
            // Each nested class is named on its own line, because putClass takes exact class
            // names. A class left off this list is not made available to the running install.
            support.putClass("com.ibm.iseries400.ic.install.isext.IcNavigationInitializeAction$2"); 
            support.putClass("com.ibm.iseries400.ic.install.isext.IcNavigationInitializeAction$3"); 
            support.putClass("com.ibm.iseries400.ic.install.isext.IcNavigationInitializeAction$4"); 
            support.putClass("com.ibm.iseries400.ic.install.isext.IcLaunchPadPanel$1"); 
            support.putClass("com.ibm.iseries400.ic.install.isext.IcLaunchPadPanel$2"); 
            support.putClass("com.ibm.iseries400.ic.install.isext.IcLaunchPadPanel$3"); 
            support.putClass("com.ibm.iseries400.ic.install.isext.IcLaunchPadPanel$4"); 
            support.putClass("com.ibm.iseries400.ic.install.isext.IcFeaturePanel$1"); 
            support.putClass("com.ibm.iseries400.ic.install.isext.IcInstallAction$IcInstallActionProgressRenderer"); 
            support.putClass("com.ibm.iseries400.ic.install.isext.IcInstallAction$IcInstallActionProgressRenderer$1"); 
            support.putClass("com.ibm.iseries400.ic.install.isext.IcInstallAction$IcInstallActionProgressRenderer$2"); 
            support.putClass("com.ibm.iseries400.ic.install.isext.IcInstallAction$IcInstallActionProgressRenderer$3"); 
            support.putClass("com.ibm.iseries400.ic.install.isext.IcComponentSelectionBean");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcComponentSelectionBean$1");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcCustomLayoutPanel");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcCustomNavigationPanel");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcCustomLayoutPanel$1");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcCustomLayoutPanel$2");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcDestinationPanel$1");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcDestinationPanel$2");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcPanelFocusTraversalPolicy");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcSetupFlowChoicePanel$1");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcSummaryPanel$1");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcClientServerFlowChoicePanel$IcServerPrereqThread");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcSummaryPanel$IcDiskSpaceThread");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcLogViewerDialog");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcAppLauncher");
            support.putClass("com.ibm.iseries400.ic.install.isext.TomcatInstaller");
            support.putClass("com.ibm.iseries400.ic.install.isext.WebappInstaller");
            // A library class from the install toolkit is registered here too, alongside this
            // package's own classes.
            support.putClass("com.installshield.product.actions.ExternalFiles");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcSetCustomFlowAction$IcServerPrereqThread");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcStoreUserSelectionInterface");
            
            // Add any needed resources to be used by the action
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_icon.gif");
            // Images are added as class resources so that getClass().getResource, as execute does
            // for ic_icon.gif and pc_wait_ani.gif, can find them at install time.
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_instal.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_uninstal.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/task_error.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_animate_pause.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_animate.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/as400_wait_ani.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/pc_wait_ani.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/task_yescmplt.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_back.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_next.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_cancel.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_help.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_finish.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_asfour.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_client.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_custom.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_typical.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_geninst.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/tree_minus.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/tree_plus.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/launch_install_d.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/launch_install_u.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/launch_install_r.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/launch_search_d.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/launch_search_u.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/launch_search_r.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/launch_update_d.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/launch_update_u.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/launch_update_r.gif");
            
            // The parent build runs only after all of this action's own registrations have
            // succeeded.
            super.build( support );
        }
        catch( Exception e )
        {
            support.logEvent( this, "err", e);
        }
    }

    /*****************************************************************************************************
    *  execute() METHOD
    * *************************************************************************************************** */
    public void execute( WizardBeanEvent wizbeanEvent )
    {
        // Any exception in this block, including one rethrown from the worker thread, goes to the
        // outer catch. That catch shows an error and exits the wizard.
        try
        {  
            // Set the wizFrame
            WizardUI wizardUI = this.getWizard().getUI();
            // Only an AWT-based UI exposes a Frame, and the icon, the centering and the dialog
            // parents all need one.
            if (wizardUI instanceof AWTWizardUI) 
            {
                wizFrame = ((AWTWizardUI) wizardUI).getFrame();
            }
            
            // Set the wizFrame icon
            URL iconURL = this.getClass().getResource("ic_icon.gif");
            // Both checks are needed. A missing icon resource or a non-AWT UI simply leaves the
            // default window icon.
            if (iconURL != null && wizFrame != null)
            {
               Image warnIcon = Toolkit.getDefaultToolkit().createImage(iconURL);
               wizFrame.setIconImage(warnIcon);
            }
    
            // Make sure the current status on the registry is set to initialized
            try
            {
                // A failure here is logged and the install goes on. The status write is not a
                // precondition for the steps that follow.
                IcPureJavaRegistryManager.setRegValue(2,"software/ibm/information/install/current/status","INITIALIZED"); 
            }
            catch (Exception e)
            {
                IcDebugMessageLogger.printDebugMessage("IcInstallInitializeAction","execute",213,
                                               "Unable to set the current install status to INITIALIZED.",
                                               e,
                                               IcDebugMessageLogger.DEBUG_ERROR); 
            }
            
            // Localized button texts for the option pane dialogs
            // Get strings from resource bundle
            String noButtonText = "No";
            // English defaults are used when the bundle is null or a key is missing.
            String yesButtonText = "Yes";
            String cancelButtonText = "Cancel";
            String okButtonText = "OK";
            if (resourceBundle != null)
            {
                try
                {
                    // The keys are read in order and one catch covers all four. If "CANCEL" is
                    // missing, for example, NO and YES are already translated while CANCEL and OK
                    // keep their English defaults.
                    noButtonText = resourceBundle.getString("NO");
                    yesButtonText = resourceBundle.getString("YES");
                    cancelButtonText = resourceBundle.getString("CANCEL");
                    okButtonText = resourceBundle.getString("OK");
                }
                catch (MissingResourceException mre)
                {
                    IcDebugMessageLogger.printDebugMessage("IcInstallInitializeAction","execute",101,
                                                   "Unable to load resource strings: NO, YES, CANCEL, OK.",
                                                   mre,
                                                   IcDebugMessageLogger.DEBUG_ERROR);
                }
            }            
            // UIManager settings are global, so these labels apply to every JOptionPane shown
            // later in this process, not just the ones in this class.
            UIManager.put("OptionPane.noButtonText", noButtonText);
            UIManager.put("OptionPane.yesButtonText", yesButtonText);
            UIManager.put("OptionPane.cancelButtonText", cancelButtonText);
            UIManager.put("OptionPane.okButtonText", okButtonText);
    
            /* ****************************************************************************************
            *
            * Display the momentary dialog while the thread is running if it doesn't finish running
            * within 0.5 seconds.
            * ************************************************************************************** */
            ImageIcon waitAniImage = null;
            // The wait image stays null if the gif is not found, and the dialog is built without
            // it.
            URL waitAniURL = null;
            waitAniURL = this.getClass().getResource("pc_wait_ani.gif");
            if (waitAniURL != null)
            {
                waitAniImage = new ImageIcon(waitAniURL);
            }
            // The dialog must exist before waitThread.start(), because run calls dispose on it and
            // would otherwise hit a null field.
            waitAnimDlg = new IcMomentaryMessage(wizFrame,                                    //JFrame
                                              "",                                    //Title
                                              resolveString(getPanelLoadMessage()),  //Message Text
                                              waitAniImage,
                                              true);                                   //Show Busy Image

            // Spawn a thread and then check whether the thread is finished.  
            // If the thread has not finished then display a dialog.
            waitThread = new Thread(this);
            // All shared fields are reset before start() so the worker never sees values left from
            // an earlier execute call.
            threadThrownException = null;
            threadRunning = true;
            this.wizbeanEvent = wizbeanEvent;
            // From here run works in parallel and will close waitAnimDlg when it finishes,
            // possibly before the dialog is ever shown.
            waitThread.start();

			// Center the momentary message.
			if (wizFrame != null)
			{
			// Centers the dialog on the frame. Example: a frame at (100,50) sized 800x600 has its
			// center at (500,350), so a 200x100 dialog is placed at (400,300).
			int xLocation = (int) wizFrame.getLocation().getX() + wizFrame.getWidth()/2;
			int yLocation = (int) wizFrame.getLocation().getY() + wizFrame.getHeight()/2;

			waitAnimDlg.setLocation(xLocation - (waitAnimDlg.getWidth()/2), yLocation - (waitAnimDlg.getHeight()/2));
			}

            // Wait half a second before showing the dialog, in case the thread finishes first
            try
            {
                // Gives the worker half a second to finish, so short setups never flash the wait
                // dialog. An interruption just cuts the wait short.
                Thread.currentThread().sleep(500);
            }
            catch (Exception e)
            {
                // do nothing
            }
            // The flag is read while holding this object's lock. If run has already cleared it,
            // the dialog is never made visible, and the exception check below then sees whatever
            // run stored.
            synchronized(this)
            {
               // When shown, the dialog stays up until run disposes it. After this the stored
               // exception, if any, is rethrown.
               if (threadRunning) waitAnimDlg.setVisible(true);
            }
            
            // If an exception was thrown in the thread, then rethrow the exception
            if (threadThrownException != null) throw threadThrownException;
            
            // If the operating system is windows only...
            // If a reboot is pending from a previous uninstall (indicated by the runonce key), then 
            // remind the user that the system has yet to be booted from the uninstall and that 
            // it is required to do so before performing another install.  Exit the install if that
            // is the case (don't allow more installs).
            if (System.getProperty("os.name").toUpperCase().indexOf("WINDOW") > -1) 
            {
                // The match ignores case and looks for "WINDOW" anywhere in os.name. On other
                // systems the reboot check is skipped entirely.
                try
                {
                    // Get strings from resource bundle
                    String reboot = "REBOOT";
                    // Key names double as fallback text, as with the button labels above.
                    String noReboot = "REQ_SYSTEM_REBOOT_WAS_NOT_PERFORMED_FOLLOWING_PREVIOUS_UNINSTALL";
                    String requiredReboot = "YOU_MUST_REBOOT_YOUR_SYSTEM_BEFORE_INSTALLING";
                    String quesReboot = "QUES_REBOOT";
                    if (resourceBundle != null)
                    {
                        try
                        {
                            reboot = resourceBundle.getString("REBOOT");
                            noReboot = resourceBundle.getString("REQ_SYSTEM_REBOOT_WAS_NOT_PERFORMED_FOLLOWING_PREVIOUS_UNINSTALL");
                            requiredReboot = resourceBundle.getString("YOU_MUST_REBOOT_YOUR_SYSTEM_BEFORE_INSTALLING");
                            quesReboot = resourceBundle.getString("QUES_REBOOT");
                        }
                        catch (MissingResourceException mre)
                        {
                            IcDebugMessageLogger.printDebugMessage("IcInstallInitializeAction","run",101,
                                                           "Unable to load resource strings: REBOOT, REQ_SYSTEM_REBOOT_WAS_NOT_PERFORMED_FOLLOWING_PREVIOUS_UNINSTALL, YOU_MUST_REBOOT_YOUR_SYSTEM_BEFORE_INSTALLING, QUES_REBOOT.",
                                                           mre,
                                                           IcDebugMessageLogger.DEBUG_ERROR);
                        }
                    }         
                    // If the service lookup fails or the value is absent, the exception goes to
                    // the catch below. new File(null) throws NullPointerException, so a null value
                    // also lands there, and the install continues.
                    Win32RegistryService registryService = (Win32RegistryService) getService("win32RegistryService");
                    String runOnceValue = registryService.getStringValue(4,"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\RunOnce","iccleanup",true);
                    File runOnceFile = new File(runOnceValue);
                    // An existing file means the earlier uninstall's cleanup is still pending. The
                    // user is warned, asked about rebooting, and the install then ends.
                    if (runOnceFile.exists())
                    {
                        JOptionPane.showMessageDialog(this.wizFrame, 
                                                     noReboot + "\n" + 
                                                      requiredReboot,
                                                      reboot,
                                                      JOptionPane.WARNING_MESSAGE);
                        // The Yes and No buttons here use the labels set through UIManager earlier
                        // in execute.
                        int rebootNow = JOptionPane.showConfirmDialog(wizFrame, quesReboot, reboot, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                        // If the user wants to reboot now then set the system to reboot and exit the install.
                        if (rebootNow == JOptionPane.YES_OPTION) 
                        {
                           ((SystemUtilService)
                              this.getService("systemUtilService")).setRebootOnExit(true);
                        }
                        // The wizard exits whatever the user chose. A reboot on exit is requested
                        // only for YES_OPTION.
                        getWizard().exit(0);
                    }
                }
                catch (Exception e1)
                {
                    // Errors in the reboot check are logged and not fatal. Unlike the outer
                    // handler, this catch lets the install continue.
                    IcDebugMessageLogger.printDebugMessage("IcInstallInitializeAction","run",101,
                                                   "Exception thrown while attempting to setup a reboot because of a previous unfinished uninstall.",
                                                   e1,
                                                   IcDebugMessageLogger.DEBUG_ERROR);
                }
            }
        }
        catch (Exception e)
        {
            // Reached for a failure in window, UI or dialog setup, or for an exception handed back
            // from run.
            IcDebugMessageLogger.printDebugMessage("IcInstallInitializeAction","execute",101,
                                                   "An error occurred while initializing the install [" + this.getBeanId() + "] -- Exiting install.",
                                                   e,
                                                   IcDebugMessageLogger.DEBUG_ERROR);
            // Get strings from resource bundle
            String noInitializeInstall = "NO_INITIALIZE_INSTALL";
            // Fallback texts, used when the bundle or a key is unavailable.
            String exitingInstall = "EXITING_INSTALL";
            String errorMessage = "ERROR_MESSAGE";
            if (resourceBundle != null)
            {
                try
                {
                    noInitializeInstall = resourceBundle.getString("NO_INITIALIZE_INSTALL");
                    exitingInstall = resourceBundle.getString("EXITING_INSTALL");
                    errorMessage = resourceBundle.getString("ERROR_MESSAGE");
                }
                catch (MissingResourceException mre)
                {
                    IcDebugMessageLogger.printDebugMessage("IcInstallInitializeAction","execute",101,
                                                   "Unable to load resource strings: NO_INITIALIZE_INSTALL, EXITING_INSTALL, ERROR_MESSAGE.",
                                                   mre,
                                                   IcDebugMessageLogger.DEBUG_ERROR);
                }
            }            
            // Shown with wizFrame as parent, which may be null when the UI is not AWT.
            JOptionPane.showMessageDialog(this.wizFrame, 
                                          noInitializeInstall + " \n" + exitingInstall,
                                          errorMessage,
                                          JOptionPane.ERROR_MESSAGE);
            // Exit with exit code 0 -- just meaning that once the dialog is seen the install has ended. 
            this.getWizard().exit(0);
        }
    }

    /**
     * Text for the wait dialog. execute reads it through getPanelLoadMessage, so it should be set
     * before execute runs.
     */
    public void setPanelLoadMessage(String panelLoadMessage) { this.panelLoadMessage = panelLoadMessage; }
    /**
     * Lazily replaces null with "", so resolveString and the dialog never receive a null message.
     */
    public String getPanelLoadMessage() { if (panelLoadMessage == null) panelLoadMessage = ""; return panelLoadMessage; } 
    
    /*****************************************************************************************************
    *  
    *  run()
    * 
    *  Set up debug logging and the registry service while the wait dialog is shown
    * *************************************************************************************************** */
    public void run()
    {   
        
        
 /*****************************************************************************************************
 *  Get the debug logging value from the registry
 * *************************************************************************************************** */
 try 
 {
     // Get the debug value node
     final String debugLogging = IcPureJavaRegistryManager.getRegValue(0,"software/ibm/information/debug");
     // A null registry value leaves the default "false" in place. Any exception while reading is
     // ignored, so debug setup then runs with the current value.
     if (debugLogging!=null){
        setDebug(debugLogging);
     }
     }
     catch (Exception e){}
          
        // Three modes. "true" writes to a timestamped file under the install directory, "false"
        // keeps output on standard out, and any other value is used as the log file path.
        try
        {   
            // If the DebugLogging flag is set to true then set all debug messages to the
            // debug file
            if (this.getDebug().equalsIgnoreCase("true"))
            {
                PrintStream printStream = null;
                GregorianCalendar date = new GregorianCalendar();
                // HOUR, MINUTE and SECOND are not zero-padded. At 3:07:09 PM the root starts
                // "install_debug_3_7_9", and the line below adds "_PM".
                String filenameRoot = "install_debug_" + date.get(GregorianCalendar.HOUR) + "_" + 
                                      date.get(GregorianCalendar.MINUTE) + "_" + 
                                      date.get(GregorianCalendar.SECOND);
                // HOUR is on a 12-hour clock (0 to 11), so the AM or PM suffix is what tells
                // morning from afternoon. Noon gives hour 0 with "_PM".
                if (date.get(GregorianCalendar.AM_PM) == GregorianCalendar.AM) filenameRoot += "_AM";
                else filenameRoot += "_PM";
                // MONTH is zero-based in GregorianCalendar, so 1 is added to get the usual month
                // number. A "$" separates the time part from the date part.
                filenameRoot += "$" + (date.get(GregorianCalendar.MONTH)+1) + "_" + 
                                     date.get(GregorianCalendar.DATE) + "_" + 
                                     date.get(GregorianCalendar.YEAR);
                String filename = filenameRoot + ".log";
                // The file goes under IBM/Information/support/logs below the resolved install
                // directory.
                String targetPath = this.resolveString("$D(install)");    
                // Adds a trailing separator only when one is missing, so the path never gets a
                // doubled separator.
                if (!(targetPath.endsWith(File.separator))) targetPath += File.separator;
                targetPath = targetPath + "IBM" + File.separator + "Information" + 
                             File.separator + "support" + File.separator + "logs";
                File logFileDir = new File(targetPath);
                // The result of mkdirs is not checked. If the directory cannot be made, the
                // FileOutputStream below throws, and that is handled as a setup failure.
                logFileDir.mkdirs();
                targetPath += File.separator + filename;
                // Publishes the chosen path as a wizard services value so other code can find the
                // current debug file.
                getServices().setValue("CURRENT_DEBUG_FILE", targetPath);

                // Autoflush is on, and the same stream replaces the logger's error, status and
                // info outputs as well as System.out and System.err. All later output in this
                // process goes to this one file.
                printStream = new PrintStream(new FileOutputStream(targetPath),true);
                IcDebugMessageLogger.setErrorOut(printStream);
                IcDebugMessageLogger.setStatusOut(printStream);
                IcDebugMessageLogger.setInfoOut(printStream);
                System.setOut(printStream);
                System.setErr(printStream);
            }
            else if (this.getDebug().equalsIgnoreCase("false"))
            {
                // Only this mode leaves the process's standard streams untouched.
                IcDebugMessageLogger.printDebugMessage("IcInstallInitializeAction","run",179,
                                               "DebugMessageLogger == false - All messages will remain on standard out",
                                               null,
                                               IcDebugMessageLogger.DEBUG_INFO); 
            }
            else
            {
                // Here the debug value itself is the log path, as set from the registry or through
                // setDebug.
                PrintStream printStream = null;
                
                // Ensure all of the parent directories exist
                File debugFile = new File(this.getDebug());
                // getParentFile is null for a bare file name. The file is then created in the
                // working directory and no directories are made.
                File parentFile = debugFile.getParentFile();
                if (parentFile != null) parentFile.mkdirs(); 
                
                // Published the same way as the generated file path in the "true" branch.
                getServices().setValue("CURRENT_DEBUG_FILE", this.getDebug());

                // Opening the stream truncates any existing file at that path.
                printStream = new PrintStream(new FileOutputStream(this.getDebug()),true);
                IcDebugMessageLogger.setErrorOut(printStream);
                IcDebugMessageLogger.setStatusOut(printStream);
                IcDebugMessageLogger.setInfoOut(printStream);
                System.setOut(printStream);
                System.setErr(printStream);
            }
            
            // Print the time, date, OS name, OS arch, OS version, Java vendor, Java version and class path
            GregorianCalendar date = new GregorianCalendar();
            // Uses the same unpadded 12-hour format as the log file name. 3:07:09 PM shows as
            // "3:7:9 PM".
            String timeStr =  date.get(GregorianCalendar.HOUR) + ":" + date.get(GregorianCalendar.MINUTE) + ":" + date.get(GregorianCalendar.SECOND);
            if (date.get(GregorianCalendar.AM_PM) == GregorianCalendar.AM) timeStr += " AM";
            else timeStr += " PM";
            String dateStr = (date.get(GregorianCalendar.MONTH)+1) + "/" + date.get(GregorianCalendar.DATE) + "/" + date.get(GregorianCalendar.YEAR);
            String osName = System.getProperty("os.name");
            String osArch = System.getProperty("os.arch");
            String osVersion = System.getProperty("os.version");
            String javaVendor = System.getProperty("java.vendor");
            String javaVersion = System.getProperty("java.version");
            String javaClassPath = System.getProperty("java.class.path");
            // Written at status level to whichever stream was chosen above, so each debug log
            // starts with the environment details.
            IcDebugMessageLogger.printDebugMessage("IcInstallInitializeAction","run",236,
                                           "\nTime: " + timeStr + 
                                           "\nDate: " + dateStr +
                                           "\nOS Name: " + osName + 
                                           "\nOS Arch: " + osArch + 
                                           "\nOS Version: " + osVersion + 
                                           "\nJava Vendor: " + javaVendor + 
                                           "\nJava Version: " + javaVersion  + 
                                           "\n\nClass Path: " + javaClassPath +
                                           "\n\nVersion Level: " + "1" +
                                           "\nRelease Level: " + "2" +
                                           "\nModification Level: " + "0" +
                                           "\nService Pack Level: " + "NONE",
                                           null,
                                           IcDebugMessageLogger.DEBUG_STATUS);
        }
        catch (Exception e)
        {
            // The failure is recorded for execute to rethrow. The flag is cleared and the dialog
            // closed before returning, so the remaining setup steps are skipped.
            threadThrownException = e;
            IcDebugMessageLogger.printDebugMessage("IcInstallInitializeAction","run",101,
                                                   "Exception thrown while setting up debug logging.",
                                                   e,
                                                   IcDebugMessageLogger.DEBUG_ERROR);
            threadRunning = false;
            waitAnimDlg.dispose();
            return;
        }        
        
        /*****************************************************************************************************
        *  Make sure the command line started argument is set to false -- it is a default value
        *  that we will look at (it shouldn't be set by any other process)
        * *************************************************************************************************** */
        IcSummaryPanel summaryPanel = (IcSummaryPanel)getWizardTree().getBean("SUMMARY_PANEL");
        // The bean is looked up by the ID "SUMMARY_PANEL" and cast to IcSummaryPanel. It is reset
        // so a fresh install starts with the command-line flag off.
        summaryPanel.setCommandLineInstallActive(false);
        
        // Puts the toolkit's registry service into noop mode, so later registry updates through
        // that service are not carried out.
        try
        {
            ((RegistryService) getService("registryService")).setNoopMode(true);
        }
        catch (Exception e)
        {
            // Handled like a debug setup failure: recorded, then the flag is cleared and the
            // dialog closed.
            threadThrownException = e;
            IcDebugMessageLogger.printDebugMessage("IcInstallInitializeAction","run",101,
                                                   "Exception thrown while setting NOOP Mode on the IS Registry service to true.",
                                                   e,
                                                   IcDebugMessageLogger.DEBUG_ERROR);
            threadRunning = false;
            waitAnimDlg.dispose();
            return;
        }
        
        // Normal end. The flag is cleared before dispose, matching the failure paths that
        // execute's synchronized check relies on.
        threadRunning = false;
        waitAnimDlg.dispose();
   }

   /**
    * Only a plain accessor here. No shown code reads this value.
    */
   public void setProductDisplayName(String productDisplayName) { this.productDisplayName = productDisplayName; }
   /**
    * Lazily replaces null with "", like getPanelLoadMessage.
    */
   public String getProductDisplayName() { if (productDisplayName == null) productDisplayName = ""; return productDisplayName; }

   /**
    * Normalizes the debug setting. Null becomes "false", an empty string becomes "true", and
    * anything else, such as a log file path, is kept as given.
    */
   public void setDebug(String debug) 
   {
       // A registry entry that exists with an empty value therefore turns on timestamped logging
       // in run, while a missing one leaves logging off.
       if (debug == null) debug = "false";
       else if (debug.equals("")) debug = "true";
       this.debug = debug;
   }
   /**
    * Never returns null, because the field starts as "false" and setDebug replaces null.
    */
   public String getDebug() { return debug; }
}
