/*
 * Starts the uninstall: it sets the wizard frame icon, localizes the option-pane button labels,
 * and then sets up debug logging on a background thread while a wait dialog is prepared over the
 * wizard frame. execute and run share waitAnimDlg, threadRunning and threadThrownException.
 * execute sets them before starting the thread, and run clears the flag and disposes the dialog
 * when it finishes. execute shows the dialog only if the worker is still running after a
 * half-second pause, and afterwards rethrows any exception the worker stored. The worker reads a
 * debug setting from the registry, picks where debug and standard output go, and logs a summary of
 * the runtime environment. Any failure reported to execute ends in a localized error box and a
 * wizard exit.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.ibm.iseries400.ic.utilities.IcPureJavaRegistryManager;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Summary- This WizardAction is added at 'start up' of the Uninstall process.
 *
 */
public class IcUninstallInitializeAction
    extends WizardAction
    implements Runnable
{

    /**
     * Debug mode, normalized by setDebug. "true" writes a timestamped log under the install path,
     * "false" keeps the default streams, and any other text is used as a log file path. It starts
     * as "false", so getDebug never returns null.
     */
    private String debug = "false";
    private Thread waitThread = null;  
    /**
     * Set by execute before the worker starts and cleared by run when it ends. It is volatile so
     * the waiting thread sees the worker's final write.
     */
    private volatile boolean threadRunning = false;
    private IcMomentaryMessage waitAnimDlg = null;
    /**
     * Holds an exception caught by run, so execute can rethrow it on its own thread and reach its
     * error path.
     */
    private Exception threadThrownException = null;
    private String panelLoadMessage = null;

    /**
     * Holds the event passed to execute, stored before the worker thread starts.
     */
    private WizardBeanEvent wizbeanEvent = null;

    private String productDisplayName = null;

    private Frame wizFrame = null;

    private static ResourceBundle resourceBundle = null;

    /**
     * The initializer for the IcUninstallInitializeAction class loads the MRI properties.
     */
    static
    {
        // If the bundle cannot be loaded, resourceBundle stays null. Every lookup below checks for
        // that and falls back to showing the key text itself.
        try
        {
            resourceBundle =
                ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
        }
        catch (MissingResourceException exception)
        {
            IcDebugMessageLogger.printDebugMessage(
                "IcUninstallInitializeAction",
                "static",
                49,
                "Unable to load resource bundle.",
                exception,
                IcDebugMessageLogger.DEBUG_ERROR);
            resourceBundle = null;
        }
    }

    /**
     * Asks the builder to include the registry service, the listed classes and the image resources
     * in the built uninstaller. Classes and images are named by string, so nothing checks at
     * compile time that they exist.
     */
    public void build(WizardBuilderSupport support)
    {
        try
        {
            // run reads its debug setting from the registry, which needs this service to be
            // present at runtime.
            support.putRequiredService("win32RegistryService");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcNavigationInitializeAction$1");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcNavigationInitializeAction$2");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcNavigationInitializeAction$3");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcNavigationInitializeAction$4");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcUninstallAction$IcUninstallActionProgressRenderer");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcCustomLayoutPanel");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcCustomLayoutPanel$1");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcCustomLayoutPanel$2");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcCustomNavigationPanel");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcPanelFocusTraversalPolicy");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcLogViewerDialog");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcAppLauncher");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcSetCustomFlowAction$IcServerPrereqThread");
            support.putClass("com.ibm.iseries400.ic.install.isext.IcStoreUserSelectionInterface");
            support.putClass("com.installshield.product.actions.ExternalFiles");
            // These are classpath-relative paths, while execute loads images with
            // getClass().getResource and a bare name. A bare name resolves against this class's
            // package, so both refer to the same files.
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_icon.gif");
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
            
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_finish.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_help.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_asfour.gif");

            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_client.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_custom.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_typical.gif");
            support.putClassResource("com/ibm/iseries400/ic/install/isext/ic_geninst.gif");

            // The base class build runs only after everything above is registered. An exception
            // anywhere in this block skips it.
            super.build(support);
        }
        catch (Exception e)
        {
            // A failure is logged through the builder instead of being thrown, so the build goes
            // on without the remaining entries.
            support.logEvent(this, "err", e);
        }
    }

    /**
     * Runs on the wizard's thread. It prepares the frame and dialog labels, hands the logging
     * setup to run on a new thread, and waits about half a second before deciding whether to show
     * the wait dialog. Any exception, including one rethrown from the worker, goes to the catch
     * block.
     */
    public void execute(WizardBeanEvent wizbeanEvent)
    {
        try
        {     
            // wizFrame stays null when the UI is not AWT-based. The null checks on the icon and on
            // centering depend on this.
            WizardUI ui = getWizard().getUI();
            if (ui instanceof AWTWizardUI)
            {
                wizFrame = ((AWTWizardUI)ui).getFrame();
            }

            // The image is looked up relative to this class's package. If it is missing, the frame
            // simply keeps its default icon.
            URL anURL = getClass().getResource("ic_icon.gif");
            if (anURL != null && wizFrame != null)
            {
                wizFrame.setIconImage(
                Toolkit.getDefaultToolkit().createImage(anURL));
            }

            // English defaults are used when the bundle is absent. If a key is missing, the catch
            // leaves the later keys at their defaults, though earlier ones may already be
            // localized.
            String msg_no = "No";
            String msg_yes = "Yes";
            String msg_Cancel = "Cancel";
            String msg_ok = "OK";
            //Locate the MRI resource string associated with each key
            if (resourceBundle != null)
            {
                try
                {
                    msg_no = resourceBundle.getString("NO");
                    msg_yes = resourceBundle.getString("YES");
                    msg_Cancel =
                        resourceBundle.getString("CANCEL");
                    msg_ok = resourceBundle.getString("OK");
                }
                catch (MissingResourceException exception)
                {
                    IcDebugMessageLogger.printDebugMessage(
                        "IcInstallInitializeAction",
                        "execute",
                        101,
                        "Unable to load resource strings: NO, YES, CANCEL, OK.",
                        exception,
                        IcDebugMessageLogger.DEBUG_ERROR);
                }
            }
            // UIManager defaults are process-wide. Every JOptionPane shown later in this JVM uses
            // these button labels, including the error dialogs in this class.
            UIManager.put("OptionPane.noButtonText", msg_no);
            UIManager.put("OptionPane.yesButtonText", msg_yes);
            UIManager.put("OptionPane.cancelButtonText", msg_Cancel);
            UIManager.put("OptionPane.okButtonText", msg_ok);

            ImageIcon currentIcon = null;
            // The wait animation is optional: a missing image leaves currentIcon null.
            anURL = getClass().getResource("pc_wait_ani.gif");
            if (anURL != null)
            {
                currentIcon = new ImageIcon(anURL);
            }
            // getPanelLoadMessage never returns null, so resolveString always gets at least an
            // empty string. The dialog is created hidden here and is shown only later, if needed.
            waitAnimDlg =
                new IcMomentaryMessage(
                    wizFrame,
                    "",
                    resolveString(getPanelLoadMessage()),
                    currentIcon,
                    true);

            // The exception is cleared and the flag is set before start(). If start() came first,
            // a worker that finished instantly could clear threadRunning, execute would then set
            // it back to true, and the dialog would be shown with nothing left to dispose of it.
            waitThread = new Thread(this);
            threadThrownException = null;
            threadRunning = true;
            // The event is stored before start() so the new thread can see it.
            this.wizbeanEvent = wizbeanEvent;

            waitThread.start();

            // Center the wait dialog over the wizard frame
            if (wizFrame != null)
            {
                // The dialog's top-left corner is set so its center meets the frame's center. For
                // example, a frame at x 100 and 800 wide with a dialog 200 wide gives 100 + 400 -
                // 100 = 400.
                int parentX = (int)wizFrame.getLocation().getX();
                int parentY = (int)wizFrame.getLocation().getY();
                waitAnimDlg.setLocation(
                    parentX + wizFrame.getWidth() / 2
                        - waitAnimDlg.getWidth() / 2,
                    parentY + wizFrame.getHeight() / 2
                        - waitAnimDlg.getHeight() / 2);
            }

            try
            {
                // Give the thread a chance to finish before actually displaying the dialog
                Thread.currentThread();
                // If the worker finishes within this 500 ms, threadRunning is already false and
                // the dialog is never shown, which avoids a brief flash for quick setups. An
                // interrupt simply ends the wait early.
                Thread.sleep(500);
            }
            catch (Exception i)
            {
            } 

            // The flag is read here just before showing the dialog. If the worker has already
            // ended, it has already called dispose, and the dialog is not shown.
            synchronized (this)
            {
                if (threadRunning)
                  {
                    waitAnimDlg.setVisible(true);
                }
            }
            // Once the visibility step has passed, a stored worker failure is thrown here. That
            // sends setup errors to the same error path as failures on this thread.
            if (threadThrownException != null)
            {
                throw threadThrownException;
            }           
        }
        catch (Exception e)
        {
            // Every failure in execute ends here: the error is logged, a localized error box is
            // shown, and the wizard exits.
            IcDebugMessageLogger.printDebugMessage(
                "IcUninstallInitializeAction",
                "execute",
                49,
                "An error occurred while initializing the uninstall ["
                    + getBeanId()
                    + "] -- Exiting uninstall.",
                e,
                IcDebugMessageLogger.DEBUG_ERROR);

            // These key names are the text shown if the bundle or a key is missing.
            String msg_No_Initialize_Uninstall = "NO_INITIALIZE_UNINSTALL";
            String msg_Exiting_Uninstall = "EXITING_UNINSTALL";
            String error_Message = "ERROR_MESSAGE";

            //Locate the MRI resource string associated with each key
            if (resourceBundle != null)
            {
                try
                {
                    msg_No_Initialize_Uninstall = resourceBundle.getString("NO_INITIALIZE_UNINSTALL");
                    msg_Exiting_Uninstall = resourceBundle.getString("EXITING_UNINSTALL");
                    error_Message = resourceBundle.getString("ERROR_MESSAGE");
                }
                catch (MissingResourceException exception)
                {
                    IcDebugMessageLogger.printDebugMessage(
                        "IcUninstallInitializeAction",
                        "execute",
                        101,
                        "Unable to load resource strings: NO_INITIALIZE_UNINSTALL, EXITING_UNINSTALL, ERROR_MESSAGE.",
                        exception,
                        IcDebugMessageLogger.DEBUG_ERROR);
                }
            }  
            JOptionPane.showMessageDialog(
                wizFrame,
                msg_No_Initialize_Uninstall + " \n" + msg_Exiting_Uninstall,
                error_Message,
                JOptionPane.ERROR_MESSAGE); 
  
            // The wizard exits with code 0 even on this error path.
            getWizard().exit(0);
        }
    }

    /**
     * setPanelLoadMessage - Sets the string that is displayed in the wait dialog during initialization.
     * @param value - String to display in the dialog box.
     */
    public void setPanelLoadMessage(String value)
    {
        // Stored as given. Null is turned into an empty string only when read.
        panelLoadMessage = value;
    }

    /**
     * getPanelLoadMessage - Returns the string that is displayed in the wait dialog during initialization.
     * @return String - String being displayed.
     */
    public String getPanelLoadMessage()
    {
        // A null message is replaced by "" and kept, so later calls return the same empty string.
        if (null == panelLoadMessage)
          {
            panelLoadMessage = "";
        }
        return panelLoadMessage;
    }

    /**
     * run - Sets up debug logging and records the runtime environment while the wait dialog is shown.
     * 
     */
    public void run()
    {
        // Read the debug setting from the registry; failures are ignored.
        try
        {
            // A registry value, if present, overrides the debug value set on the bean. A missing
            // value or any registry error leaves it unchanged.
            String registryEntry =
                IcPureJavaRegistryManager.getRegValue(
                    0,
                    "software/ibm/information400/debug");
            if (registryEntry != null)
              {
                // setDebug maps an empty registry string to "true", so an empty value turns on the
                // timestamped log.
                setDebug(registryEntry);
            }
        }
        catch (Exception e)
        {
        }
        try
        {
            // Take care of any debug logging
            PrintStream debugOut;
            // The comparisons ignore case, so "TRUE" and "False" choose the same branches as their
            // lowercase forms.
            if (getDebug().equalsIgnoreCase("true"))
              {
                // Calendar.HOUR is on a 0–11 scale and no fields are zero-padded. For example,
                // 2:05:09 in the afternoon gives "uninstall_debug_2_5_9_PM", and 12:30:00 after
                // noon gives "uninstall_debug_0_30_0_PM".
                Calendar now = new GregorianCalendar();
                // The first part of the debugging output file is going to        
                // follow this format: uninstall_debug_12_20_59_PM                
                String nowStr =
                    "uninstall_debug_"
                        + now.get(Calendar.HOUR)
                        + "_"
                        + now.get(Calendar.MINUTE)
                        + "_"
                        + now.get(Calendar.SECOND);
                // The AM or PM suffix tells apart names that would otherwise clash on the 12-hour
                // clock.
                if (now.get(Calendar.AM_PM) == Calendar.AM)
                  {
                    nowStr += "_AM";
                }
                else
                  {
                    nowStr += "_PM";
                }
                // The remainder of the debug string should follow this              
                // format -- $month_day_year                                          
                nowStr +=
                    "$"
                        + (now.get(Calendar.MONTH) + 1)
                        + "_"
                        + now.get(Calendar.DATE)
                        + "_"
                        + now.get(Calendar.YEAR);
                // Append .log for log file identification
                nowStr += ".log";
                // Create the appropriate target directory as needed
                String installPath = resolveString("$D(install)");
                // A separator is added only when one is missing, so the resolved install path
                // works with or without a trailing separator.
                if (!(installPath.endsWith(File.separator)))
                  {
                    installPath += File.separator;
                }
                installPath +=
                    "IBM"
                        + File.separator
                        + "Information"
                        + File.separator
                        + "support"
                        + File.separator
                        + "logs";
                // Missing directories are created. The result is not checked, so a failure shows
                // up as an exception when the stream is opened.
                new File(installPath).mkdirs();
                // Create the debug PrintStream
                debugOut =
                    new PrintStream(
                        new FileOutputStream(installPath + File.separator + nowStr),
                        true);
                // Redirect all debug ouput to the debugOut print stream
                IcDebugMessageLogger.setErrorOut(debugOut);
                // The debug, status and info channels of the logger all share one auto-flushing
                // stream, so lines reach the file as they are written.
                IcDebugMessageLogger.setStatusOut(debugOut);
                IcDebugMessageLogger.setInfoOut(debugOut);
                // Redirect all other output to the debugOut print stream
                System.setOut(debugOut);
                System.setErr(debugOut);
              }
            else
                if (getDebug().equalsIgnoreCase("false"))
                  {
                    // Output stays on the default streams
                    IcDebugMessageLogger.printDebugMessage(
                        "IcUninstallInitializeAction",
                        "run",
                        179,
                        "DebugMessageLogger == false - All messages will remain on standard out",
                        null,
                        IcDebugMessageLogger.DEBUG_INFO);
                }
                else
                  {
                    // Any other value is treated as the path of the log file
                    File debugTarget = (new File(getDebug())).getParentFile();
                    // getParentFile returns null for a bare file name. In that case no directory
                    // is created, and the file is opened relative to the working directory.
                    if (debugTarget != null)
                      {
                        debugTarget.mkdirs();
                    }
                    // Create the debug PrintStream
                    debugOut =
                        new PrintStream(
                            new FileOutputStream(getDebug()),
                            true);
                    // Redirect all debug ouput to the debugOut print stream
                    IcDebugMessageLogger.setErrorOut(debugOut);
                    // The custom-path branch redirects output the same way as the "true" branch,
                    // just to the given file.
                    IcDebugMessageLogger.setStatusOut(debugOut);
                    IcDebugMessageLogger.setInfoOut(debugOut);
                    // Redirect all other output to the debugOut print stream
                    System.setOut(debugOut);
                    System.setErr(debugOut);
                }

            // The header time uses the same unpadded 12-hour format as the log name, and the month
            // is shifted by one because Calendar.MONTH starts at zero.
            GregorianCalendar startup = new GregorianCalendar();

            String time =
                startup.get(Calendar.HOUR)
                    + ":"
                    + startup.get(Calendar.MINUTE)
                    + ":"
                    + startup.get(Calendar.SECOND);

            if (startup.get(Calendar.AM_PM) == Calendar.AM)
              {
                time += " AM";
            }
            else
              {
                time += " PM";
            }

            String date =
                (startup.get(Calendar.MONTH) + 1)
                    + "/"
                    + startup.get(Calendar.DATE)
                    + "/"
                    + startup.get(Calendar.YEAR);

            // Standard JVM system properties are used, so these lines describe the runtime running
            // the uninstall.
            String osName = System.getProperty("os.name");
            String osArch = System.getProperty("os.arch");
            String osVersion = System.getProperty("os.version");

            String javaVendor = System.getProperty("java.vendor");
            String javaVersion = System.getProperty("java.version");

            String javaClassPath = System.getProperty("java.class.path");

            // These levels are fixed values written into the summary, not read from anywhere.
            String version = "1";
            String release = "2";
            String modification = "0";
            String servicePack = "NONE";

            String runtimeMessage =
                "\nTime: "
                    + time
                    + "\nDate: "
                    + date
                    + "\nOS Name: "
                    + osName
                    + "\nOS Arch: "
                    + osArch
                    + "\nOS Version: "
                    + osVersion
                    + "\nJava Vendor: "
                    + javaVendor
                    + "\nJava Version: "
                    + javaVersion
                    + "\n\nClass Path: "
                    + javaClassPath
                    + "\n\nVersion Level: "
                    + version
                    + "\nRelease Level: "
                    + release
                    + "\nModification Level: "
                    + modification
                    + "\nService Pack Level: "
                    + servicePack;

            // The summary is printed at status level after any redirection, so with debug on it
            // becomes the header of the log file.
            IcDebugMessageLogger.printDebugMessage(
                "IcUninstallInitializeAction",
                "run",
                236,
                runtimeMessage,
                null,
                IcDebugMessageLogger.DEBUG_STATUS);
        }
        catch (Exception e)
        {
            // The exception is stored for execute to rethrow. The flag is cleared and the dialog
            // disposed here too, before returning, so execute is never left waiting on a dialog no
            // one will close.
            threadThrownException = e;
            IcDebugMessageLogger.printDebugMessage(
                "IcUninstallInitializeAction",
                "run",
                49,
                "Exception was thrown while setting up uninstall debugging.",
                e,
                IcDebugMessageLogger.DEBUG_ERROR);
            // Clearing this flag and disposing the waitAnimDlg signals
            // that the background work is finished.
            threadRunning = false;
            waitAnimDlg.dispose();
            return;
        }

        // Clearing this flag and disposing the waitAnimDlg signals
        // that the background work is finished.
        threadRunning = false;
        // On success the same two steps run. They must run on every path, because execute may
        // already have shown the dialog.
        waitAnimDlg.dispose();
    }

    public void setProductDisplayName(String productDisplayName)
    {
        this.productDisplayName = productDisplayName;
    }

    /**
     * Returns "" instead of null and stores it, the same lazy default as getPanelLoadMessage.
     */
    public String getProductDisplayName()
    {
        if (null == productDisplayName)
        {
            productDisplayName = "";
        }
        return productDisplayName;
    }
    
    /**
     * Sets the debug mode: null means "false", an empty string means "true",
     * any other value is kept as given.
     */
    public void setDebug(String s)
    {
        // Only null and the empty string are remapped. Any other value, such as "logs/u.log", is
        // kept as given and later used as a file path by run.
        if (s == null)
          {
            s = "false";
        }
        else
            if (s.equals(""))
              {
                s = "true";
            }
        this.debug = s;
    }

    /**
     * Returns the normalized value, never null, because the field starts as "false" and setDebug
     * replaces null.
     */
    public String getDebug()
    {
        return debug;
    }
}
