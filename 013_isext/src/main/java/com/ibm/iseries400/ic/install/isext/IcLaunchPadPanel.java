package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.framework.IcDataBean;
import com.ibm.iseries400.ic.framework.IcFrameWorkEvent;
import com.ibm.iseries400.ic.framework.IcFrameWorkListener;
import com.ibm.iseries400.ic.framework.IcJFrameWork;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.ibm.iseries400.ic.utilities.IcPureJavaRegistryManager;
import com.ibm.iseries400.ic.utilities.update.IcUpdateSubscriptionDialog;
import com.ibm.iseries400.ic.wizards.IcInfoSearchSetupDB;
import com.ibm.iseries400.ic.wizards.IcInfoSearchSetupLoader;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * This class represents a wizard panel for IS Extension features that will be
 * available to the user as optional items. The items consist of the following:
 * <br />
 * <ul>
 * <li>Install (sub)Selected Programs</li>
 * <li>Build Searchable Indexes</li>
 * <li>Update</li>
 * </ul>
 */
public class IcLaunchPadPanel extends ExtendedWizardPanel implements Runnable,
        ActionListener, IcFrameWorkListener, WindowListener
{
    /**
     * Thread that runs run() to build the panel contents; createUI creates and starts it each time
     * the panel UI is created.
     */
    private Thread waitThread = null;
    private JPanel mainPanel = null;
    /**
     * Set true by createUI before the build thread starts and set false by run() when it finishes,
     * whether or not it failed; createUI shows the wait dialog only while this is still true.
     */
    private boolean threadRunning = false;
    /**
     * Disable flags kept by disableOption and enableOption. run() reads them when it creates the
     * buttons, labels and text areas, so an option disabled before those components exist still
     * comes up disabled.
     */
    private boolean searchDisabled = false;
    private boolean installDisabled = false;
    private boolean updateDisabled = false;
    /**
     * Wait dialog created by createUI while the panel is built and disposed by run() at the end of
     * the build, after both success and failure.
     */
    private IcMomentaryMessage waitAnimDlg = null;

    // jbuttons
    JButton installBut = null;
    JButton searchBut = null;
    JButton updateBut = null;

    // jlabels
    private JLabel installTitleLbl = null;
    private JLabel searchTitleLbl = null;
    private JLabel updateTitleLbl = null;

    // textareas
    private JTextArea installTextArea = null;
    private JTextArea searchTextArea = null;
    private JTextArea updateTextArea = null;

    /**
     * The wizard UI cast to AWTWizardUI; actionPerformed calls doNext or doCancel on it. It stays
     * null when the wizard runs with any other kind of UI.
     */
    private AWTWizardUI wizardUI = null;

    // Any pertinent exception happening when the alternate thread runs.
    private Exception threadThrownException = null;

    /**
     * Text for the wait dialog; a null value is read back as an empty string by
     * getPanelLoadMessage.
     */
    private String panelLoadMessage = null;
    /**
     * Top-level wizard frame, taken from AWTWizardUI by createUI or queryEnter. queryEnter treats
     * a non-null value as a return to this panel. The frame is hidden while the search or update
     * tools run and is shown again by the listener callbacks further down.
     */
    Frame wizFrame = null;

    // The type of procedure to do for the install start button
    // DO_NEXT_BUTTON = go to next panel
    // DO_EXE_RELAUNCH = relaunch the install executable and cancel this wizard
    private String installStartType = "DO_NEXT_BUTTON";

    /**
     * Subscription servlet address passed to IcUpdateSubscriptionDialog; when the system property
     * ic.subscription.servlet is set, its value replaces the built-in default.
     */
    private final String SUBSCRIPTION_SERVLET_URL = System.getProperty("ic.subscription.servlet", "http://updates.example/subscribe/SubscribeServlet");
    /**
     * Host address passed together with the servlet address to the subscription dialog; unlike the
     * servlet address it has no system property override.
     */
    private final String SUBSCRIPTION_HOST_URL = "http://updates.example/subscribe/";

    // option ids for disableOption and enableOption
    private final int INSTALL_OPTION = 0;
    /**
     * Option ids accepted by disableOption and enableOption; both methods ignore any other value.
     */
    private final int SEARCH_OPTION = 1;
    private final int UPDATE_OPTION = 2;

    // resource bundle
    private static ResourceBundle resourceBundle = null;

    /**
     * Loads the panel's message bundle once for the class. If loading fails, the field stays null
     * and every lookup in this class falls back to showing the key itself as text.
     */
    static
    {
        try
        {
            resourceBundle = ResourceBundle
                    .getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
        }
        catch (MissingResourceException e)
        {
            // The failure is logged rather than rethrown, so class initialisation still completes
            // and the panel runs with key strings instead of localized text.
            IcDebugMessageLogger.printDebugMessage("IcLaunchPadPanel",
                    "static", 49,
                    "Unable to load resource bundle.", e,
                    IcDebugMessageLogger.DEBUG_ERROR);
            resourceBundle = null;
        }
    }

    /**
     * Called by the wizard when the user moves forward in the wizard.
     * 
     * @param evt
     *            Describes the wizard bean event.
     */
    public boolean queryEnter(WizardBeanEvent evt)
    {
        // The superclass result is returned unchanged on every path below. A missing install only
        // disables the search option and never blocks entry to the panel.
        boolean answer = super.queryEnter(evt);

        // if returning to this panel restore the size, position, focus order
        // and the navigation mode.
        if (wizFrame != null)
        {
            // The same navigation mode value is reapplied by each component listener callback in
            // run(), so it is set again whenever the panel is shown, hidden, moved or resized.
            IcCustomNavigationPanel
                    .setNavigationNextMode(4);

            // May be null when no CANCEL_BUTTON service value exists; it is only used as the last
            // entry of the focus order array.
            JButton cancelBut = (JButton) getServices().getValue(
                    "CANCEL_BUTTON");

            Object tmpObj = getServices().getValue("PREVIOUS_PANEL_SIZE");

            // set the size
            if (tmpObj != null)
            {
                wizFrame.setSize((Dimension) tmpObj);
            }

            // set the position
            tmpObj = getServices().getValue("PREVIOUS_PANEL_POS");
            if (tmpObj != null)
            {
                wizFrame.setLocation((Point) tmpObj);
            }

            // Marks the panel and content pane invalid so that the frame's validate lays them out
            // again for the restored size and position.
            mainPanel.invalidate();
            getContentPane().invalidate();
            wizFrame.validate();

            // set the focus traversal order
            Component[] vector = { installBut, updateBut, searchBut, cancelBut };
            wizFrame.setFocusTraversalPolicy(new IcPanelFocusTraversalPolicy(
                    vector));
            wizFrame.requestFocus();
        }
        else
        {
            // First entry: take the frame and the UI from the AWT wizard UI; for any other UI type
            // both fields stay null.
            WizardUI wizUI = getWizard().getUI();
            if (wizUI instanceof AWTWizardUI)
            {
                wizFrame = ((AWTWizardUI) wizUI).getFrame();
                wizardUI = (AWTWizardUI) wizUI;
            }

            // Same size and position restore as on a return visit, but without the relayout or the
            // focus order changes.
            Object tmpObj = getServices().getValue("PREVIOUS_PANEL_SIZE");

            // set the size
            if (tmpObj != null)
            {
                wizFrame.setSize((Dimension) tmpObj);
            }

            // set the position
            tmpObj = getServices().getValue("PREVIOUS_PANEL_POS");
            if (tmpObj != null)
            {
                wizFrame.setLocation((Point) tmpObj);
            }
        }

        // disable or enable the search option

        // install dir information.
        String landCode = null;

        String vrDir = null;

        String installLoc = null;

        // determine the current version and release of the install
        // package.
        try
        {
            // All three values come from the PACKAGE_INFO_PROPERTIES service value. A missing
            // properties object raises an exception here and, like a null property, ends in the
            // catch block below, which disables the search option.
            landCode = ((Properties) getServices().getValue(
                    "PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
            String ver = ((Properties) getServices().getValue(
                    "PACKAGE_INFO_PROPERTIES"))
                    .getProperty("OVERALL_VERSION");
            String rel = ((Properties) getServices().getValue(
                    "PACKAGE_INFO_PROPERTIES"))
                    .getProperty("OVERALL_RELEASE");

            if ((landCode == null) || (ver == null) || (rel == null))
            {
                throw new Exception(
                        "One of - land code, ver, or rel were null.");
            }

            // For example, version 5 and release 4 give v5r4, the version directory name expected
            // under the install root.
            vrDir = "v" + ver + "r" + rel;

            installLoc = null;
        }
        catch (Exception e1)
        {
            IcDebugMessageLogger
                    .printDebugMessage(
                            "IcLaunchPadPanel",
                            "queryEnter",
                            49,
                            "Unable to enable the build search index button because vr dir and lang could not be retrieved from the pjr. - Disabling search index build button button.",
                            null, IcDebugMessageLogger.DEBUG_ERROR);

            // disable the search option
            disableOption(SEARCH_OPTION);
            // Returns early so that the registry lookup and file test below are not attempted
            // without a version directory and language.
            return (answer);
        }

        // determine if the install location was copied to the local system.
        try
        {
            // Root of the copied install, read from the registry. A trailing separator is added so
            // that the joins below are well formed; for example, C:\ic becomes C:\ic\ on Windows.
            installLoc = IcPureJavaRegistryManager
                    .getRegValue(0,
                            "software/ibm/information400/install/rootlocation");

            if (installLoc == null)
            {
                throw new Exception("rootLoc was returned as null.");
            }

            if (!installLoc.endsWith(File.separator))
            {
                installLoc += File.separator;
            }

            // test for an installed source.
            File testFile = new File(installLoc + vrDir + File.separator
                    + landCode + File.separator + "icclient.jar");
            // Search needs icclient.jar under root, then version directory, then language
            // directory, for example C:\ic\v5r4\en_US\icclient.jar. If it is absent, the catch
            // block disables the search option.
            if (!testFile.exists())
            {
                throw new Exception(
                        "install could not be found: " + installLoc
                                + vrDir + File.separator + landCode);
            }
        }
        catch (Exception exc)
        {
            IcDebugMessageLogger
                    .printDebugMessage(
                            "IcLaunchPadPanel",
                            "actionPerformed",
                            49,
                            "Unable to enable the search indexes because install location could not be found - test file does not exist: "
                                    + installLoc + vrDir + File.separator
                                    + landCode + File.separator + "icclient.jar", exc,
                            IcDebugMessageLogger.DEBUG_ERROR);

            // disable the search option
            disableOption(SEARCH_OPTION);
            return (answer);
        }

        // Reached only when both checks pass. This path does not call enableOption, so a search
        // option disabled on an earlier entry stays disabled.
        return (answer);
    }

    /**
     * Constructs the UI for the wizard panel.
     */
    protected void createUI(WizardBeanEvent evt)
    {
        // Any failure in this block, and any failure stored by the build thread, ends in the catch
        // block below, which shows an error and exits the wizard.
        try
        {
            WizardUI wizUI = getWizard().getUI();

            if (wizUI instanceof AWTWizardUI)
            {
                wizFrame = ((AWTWizardUI) wizUI).getFrame();
                wizardUI = (AWTWizardUI) wizUI;
            }

            // show the momentary message
            ImageIcon waitIcon = null;
            // The wait animation is optional: when pc_wait_ani.gif is not found beside the class,
            // the dialog is created with a null icon.
            URL url = this.getClass().getResource("pc_wait_ani.gif");
            if (url != null)
            {
                waitIcon = new ImageIcon(url);
            }
            // The load message is passed through resolveString before display; getPanelLoadMessage
            // never returns null.
            waitAnimDlg = new IcMomentaryMessage(wizFrame, "",
                    resolveString(getPanelLoadMessage()), waitIcon, true);
            // The exception holder is cleared and threadRunning is set before start. This way the
            // false value that run() writes at its end cannot be overwritten here. If the flag
            // were set after start, a fast build could leave it true and show a dialog that run()
            // had already disposed.
            waitThread = new Thread(this);
            threadThrownException = null;
            threadRunning = true;
            waitThread.start();

            // center the momentary wait dialog on the window.
            int frameCenterX = (int) (wizFrame).getLocation().getX()
                    + (wizFrame.getWidth() / 2);
            int frameCenterY = (int) wizFrame.getLocation().getY()
                    + (wizFrame.getHeight() / 2);
            waitAnimDlg.setLocation(frameCenterX - waitAnimDlg.getWidth() / 2,
                    frameCenterY - waitAnimDlg.getHeight() / 2);
            try
            {
                // give the creation thread a moment before showing the wait
                // dialog.
                Thread.currentThread().sleep(500);
            }
            catch (Exception e1)
            {
            }
            synchronized (this)
            {
                // The dialog appears only for a build still in progress after the pause; run()
                // disposes it when the build ends.
                if (threadRunning)
                {
                    waitAnimDlg.setVisible(true);
                }
            }

            // if there was an exception thrown -- throw the same exception to
            // the outer scope for handling.
            if (threadThrownException != null)
            {
                throw threadThrownException;
            }
        }
        catch (Exception e)
        {
            // this is a handled exception -- an alert message will be posted
            // and the install will be exited.
            IcDebugMessageLogger
                    .printDebugMessage(
                            "IcLaunchPadPanel",
                            "createUI",
                            49,
                            "An error occurred while loading panel ["
                                    + getBeanId() + "] -- Exiting install.", e,
                            IcDebugMessageLogger.DEBUG_ERROR);
            // Keys serve as the message text when the bundle or a key is missing. Lookups stop at
            // the first missing key, so if EXITING_INSTALL is missing, only NO_LOAD_PANEL is
            // localized.
            String noLoadMsg = "NO_LOAD_PANEL";
            String wizExitMsg = "EXITING_INSTALL";
            String errorTitle = "ERROR_MESSAGE";

            if (resourceBundle != null)
            {
                try
                {
                    noLoadMsg = resourceBundle.getString("NO_LOAD_PANEL");
                    wizExitMsg = resourceBundle.getString("EXITING_INSTALL");
                    errorTitle = resourceBundle.getString("ERROR_MESSAGE");
                }
                catch (MissingResourceException mre)
                {
                    IcDebugMessageLogger
                            .printDebugMessage(
                                    "IcFeaturePanel",
                                    "createUI",
                                    101,
                                    "Unable to load resource strings: NO_LOAD_PANEL, EXITING_INSTALL, ERROR_MESSAGE.",
                                    mre, IcDebugMessageLogger.DEBUG_ERROR);
                }
            }
            // The panel message and the exit message are joined by a line break in one modal error
            // dialog, and the wizard exits with status 0 after it is dismissed.
            JOptionPane.showMessageDialog(wizFrame, noLoadMsg + " \n"
                    + wizExitMsg, errorTitle, JOptionPane.ERROR_MESSAGE);
            getWizard().exit(0);
        }
    }

    /** Sets the message that will be displayed while loading the wizard. */
    public void setPanelLoadMessage(String message)
    {
        panelLoadMessage = message;
    }

    /** Gets the message that will be displayed while loading the wizard. */
    public String getPanelLoadMessage()
    {
        // A null message is replaced with an empty string and stored, so callers always receive a
        // non-null value, even after setPanelLoadMessage(null).
        if (panelLoadMessage == null)
        {
            panelLoadMessage = "";
        }
        return panelLoadMessage;
    }

    /** Implementation of runnable for separate creation thread. */
    public void run()
    {
        // Runs on the thread started by createUI. Any exception inside this try is stored in
        // threadThrownException for createUI to report, and the wait dialog is disposed afterwards
        // in either case.
        try
        {
            // the mri keys are used as the text when the resource bundle
            // can't be read.
            String mriLaunchInstallTitle = "LAUNCH_PAD_INSTALL_TITLE";
            String mriLaunchSearchTitle = "LAUNCH_PAD_SEARCH_TITLE";
            String mriLaunchUpdateTitle = "LAUNCH_PAD_UPDATE_TITLE";
            String mriLaunchInstallDescr = "LAUNCH_PAD_INSTALL_DESCR";
            String mriLaunchSearchDescr = "LAUNCH_PAD_SEARCH_DESCR";
            String mriLaunchUpdateDescr = "LAUNCH_PAD_UPDATE_DESCR";
            String mriCopyRight = "COPY_RIGHT";

            if (resourceBundle != null)
            {
                try
                {
                    mriLaunchInstallTitle = resourceBundle
                            .getString("LAUNCH_PAD_INSTALL_TITLE");
                    mriLaunchSearchTitle = resourceBundle
                            .getString("LAUNCH_PAD_SEARCH_TITLE");
                    mriLaunchUpdateTitle = resourceBundle
                            .getString("LAUNCH_PAD_UPDATE_TITLE");
                    mriLaunchInstallDescr = resourceBundle
                            .getString("LAUNCH_PAD_INSTALL_DESCR");
                    mriLaunchSearchDescr = resourceBundle
                            .getString("LAUNCH_PAD_SEARCH_DESCR");
                    mriLaunchUpdateDescr = resourceBundle
                            .getString("LAUNCH_PAD_UPDATE_DESCR");
                    mriCopyRight = resourceBundle.getString("COPY_RIGHT");
                }
                catch (MissingResourceException mre)
                {
                    IcDebugMessageLogger
                            .printDebugMessage(
                                    "IcFeaturePanel",
                                    "createUI",
                                    101,
                                    "Unable to load resource strings: LAUNCH_PAD_INSTALL_TITLE, LAUNCH_PAD_SEARCH_TITLE, LAUNCH_PAD_UPDATE_TITLE, LAUNCH_PAD_INSTALL_DESCR, LAUNCH_PAD_SEARCH_DESCR, LAUNCH_PAD_UPDATE_DESCR, COPY_RIGHT.",
                                    mre, IcDebugMessageLogger.DEBUG_ERROR);
                }
            }

            // grab the copy right string from the mri late resource.
            try
            {
                Properties mriLatePropObj = new Properties();
                String mriLatePropPath = ".." + File.separator + "info"
                        + File.separator + "mrilate.properties";
                FileInputStream mriLateIn = new FileInputStream(mriLatePropPath);
                try
                {
                    mriLatePropObj.load(mriLateIn);
                }
                finally
                {
                    mriLateIn.close();
                }
                mriCopyRight = mriLatePropObj.getProperty("COPY_RIGHT");
            }
            catch (Exception exc)
            {
                IcDebugMessageLogger
                        .printDebugMessage(
                                "IcLaunchPadPanel",
                                "run",
                                49,
                                "Exception thrown while loading mrilate strings: COPY_RIGHT",
                                exc, IcDebugMessageLogger.DEBUG_ERROR);
            }

            // load the launch logo banner image
            ImageIcon bannerIcon = null;
            // The banner is read from ../info/images relative to the working directory. When the
            // file is absent, only the log records it, and the label below is built with a null
            // icon.
            if ((new File(".." + File.separator + "info" + File.separator
                    + "images" + File.separator + "launch_banner.gif")).exists())
            {
                bannerIcon = new ImageIcon(".." + File.separator + "info"
                        + File.separator + "images" + File.separator
                        + "launch_banner.gif");
            }
            else
            {
                IcDebugMessageLogger
                        .printDebugMessage(
                                "IcLaunchPadPanel",
                                "run",
                                49,
                                "Exception thrown while loading banner image: .."
                                        + File.separator + "info"
                                        + File.separator + "images"
                                        + File.separator + "launch_banner.gif",
                                null,
                                IcDebugMessageLogger.DEBUG_ERROR);
            }

            // load the install button images
            Image imgInstall = null;
            // Each button has three images: the _d file becomes the pressed icon, _u the normal
            // icon and _r the rollover icon. A resource missing from the class path leaves its
            // image null.
            Image imgInstallUp = null;
            Image imgInstallRO = null;
            try
            {
                // install button images
                URL url = this.getClass().getResource("launch_install_d.gif");
                if (url != null)
                {
                    imgInstall = Toolkit.getDefaultToolkit().createImage(url);
                }
                url = this.getClass().getResource("launch_install_u.gif");
                if (url != null)
                {
                    imgInstallUp = Toolkit.getDefaultToolkit().createImage(url);
                }
                url = this.getClass().getResource("launch_install_r.gif");
                if (url != null)
                {
                    imgInstallRO = Toolkit.getDefaultToolkit().createImage(url);
                }
            }
            catch (Exception exc)
            {
                IcDebugMessageLogger
                        .printDebugMessage(
                                "IcLaunchPadPanel",
                                "run",
                                49,
                                "Exception thrown while loading install button image.",
                                exc, IcDebugMessageLogger.DEBUG_ERROR);
            }

            // load the search button images
            Image imgSearch = null;
            // Same three-image pattern for the search button, even though its column is not added
            // to the grid below.
            Image imgSearchUp = null;
            Image imgSearchRO = null;
            try
            {
                // search button images
                URL url = this.getClass().getResource("launch_search_d.gif");
                if (url != null)
                {
                    imgSearch = Toolkit.getDefaultToolkit().createImage(url);
                }
                url = this.getClass().getResource("launch_search_u.gif");
                if (url != null)
                {
                    imgSearchUp = Toolkit.getDefaultToolkit().createImage(url);
                }
                url = this.getClass().getResource("launch_search_r.gif");
                if (url != null)
                {
                    imgSearchRO = Toolkit.getDefaultToolkit().createImage(url);
                }
            }
            catch (Exception exc)
            {
                IcDebugMessageLogger
                        .printDebugMessage(
                                "IcLaunchPadPanel",
                                "run",
                                49,
                                "Exception thrown while loading search button image.",
                                exc, IcDebugMessageLogger.DEBUG_ERROR);
            }

            // load the update button images
            Image imgUpdate = null;
            Image imgUpdateUp = null;
            Image imgUpdateRO = null;
            try
            {
                // update button images
                URL url = this.getClass().getResource("launch_update_d.gif");
                if (url != null)
                {
                    imgUpdate = Toolkit.getDefaultToolkit().createImage(url);
                }
                url = this.getClass().getResource("launch_update_u.gif");
                if (url != null)
                {
                    imgUpdateUp = Toolkit.getDefaultToolkit().createImage(url);
                }
                url = this.getClass().getResource("launch_update_r.gif");
                if (url != null)
                {
                    imgUpdateRO = Toolkit.getDefaultToolkit().createImage(url);
                }
            }
            catch (Exception exc)
            {
                IcDebugMessageLogger
                        .printDebugMessage(
                                "IcLaunchPadPanel",
                                "run",
                                49,
                                "Exception thrown while loading update button image.",
                                exc, IcDebugMessageLogger.DEBUG_ERROR);
            }

            // instantiate the overall panel.
            mainPanel = new JPanel();

            // instantiate the middle grid panel
            JPanel gridPanel = new JPanel();

            // instantiate the columns panels
            JPanel installColLeft = new JPanel();
            JPanel searchColLeft = new JPanel();
            JPanel updateColRight = new JPanel();

            // instantiate the row cell panels
            JPanel installButRow = new JPanel();
            JPanel searchButRow = new JPanel();
            JPanel updateButRow = new JPanel();

            JPanel installTxtRow = new JPanel();
            JPanel searchTxtRow = new JPanel();
            JPanel updateTxtRow = new JPanel();

            // instantiate the title and description wrap panels
            JPanel installWrapPanel = new JPanel();
            JPanel searchWrapPanel = new JPanel();
            JPanel updateWrapPanel = new JPanel();

            // instantiate the copyright panel
            JPanel copyRightPanel = new JPanel();

            // set the main panel layout
            mainPanel.setLayout(new BorderLayout());

            // set the panel layout -- one row -- two columns
            gridPanel.setLayout(new GridLayout(1, 2));
            // One row of two equal cells with a 20-pixel margin at the top; only the install and
            // update columns are placed in it.
            gridPanel.setBorder(new javax.swing.border.EmptyBorder(20, 0, 0, 0));

            // set the column layouts
            installColLeft.setLayout(new BorderLayout());
            // Each column holds its button row in NORTH and its title-and-description wrap panel
            // in CENTER.
            searchColLeft.setLayout(new BorderLayout());
            updateColRight.setLayout(new BorderLayout());

            // set the cell layouts
            installButRow.setLayout(new FlowLayout(FlowLayout.CENTER));
            searchButRow.setLayout(new FlowLayout(FlowLayout.CENTER));
            updateButRow.setLayout(new FlowLayout(FlowLayout.CENTER));
            // Each text row stacks the title label in NORTH over the description area in CENTER.
            installTxtRow.setLayout(new BorderLayout());
            searchTxtRow.setLayout(new BorderLayout());
            updateTxtRow.setLayout(new BorderLayout());
            updateColRight.setLayout(new BorderLayout());

            // set the wrap panel layout
            installWrapPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
            searchWrapPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
            updateWrapPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
            // The wrap panels use a centred FlowLayout, which keeps each text row at its preferred
            // size with a 5-pixel gap on the left and right.
            installWrapPanel
                    .setBorder(new javax.swing.border.EmptyBorder(0, 5, 0, 5));
            searchWrapPanel
                    .setBorder(new javax.swing.border.EmptyBorder(0, 5, 0, 5));
            updateWrapPanel
                    .setBorder(new javax.swing.border.EmptyBorder(0, 5, 0, 5));

            // set the copyright panel layout
            copyRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

            // set the background colors
            gridPanel.setBackground(SystemColor.control);
            installColLeft.setBackground(SystemColor.control);
            searchColLeft.setBackground(SystemColor.control);
            updateColRight.setBackground(SystemColor.control);

            installButRow.setBackground(SystemColor.control);
            searchButRow.setBackground(SystemColor.control);
            updateButRow.setBackground(SystemColor.control);

            installTxtRow.setBackground(SystemColor.control);
            searchTxtRow.setBackground(SystemColor.control);
            updateTxtRow.setBackground(SystemColor.control);

            installWrapPanel.setBackground(SystemColor.control);
            searchWrapPanel.setBackground(SystemColor.control);
            updateWrapPanel.setBackground(SystemColor.control);

            // instantiate the command buttons
            installBut = new JButton();
            searchBut = new JButton();
            updateBut = new JButton();
            // All three buttons report to this panel's actionPerformed, which tells them apart by
            // comparing the event source with these fields.
            installBut.addActionListener(this);
            searchBut.addActionListener(this);
            updateBut.addActionListener(this);

            // optionally disable the three buttons.
            if (installDisabled)
            {
                // Applies disable requests made before these components existed; disableOption
                // handles requests made afterwards directly.
                installBut.setEnabled(false);
            }
            if (searchDisabled)
            {
                searchBut.setEnabled(false);
            }
            if (updateDisabled)
            {
                updateBut.setEnabled(false);
            }

            // set the button borders
            installBut.setBorder(new javax.swing.border.EmptyBorder(2, 2, 2, 2));
            searchBut.setBorder(new javax.swing.border.EmptyBorder(2, 2, 2, 2));
            updateBut.setBorder(new javax.swing.border.EmptyBorder(2, 2, 2, 2));

            // set the button colors
            installBut.setBackground(SystemColor.control);
            searchBut.setBackground(SystemColor.control);
            updateBut.setBackground(SystemColor.control);

            // set the margins to zero
            installBut.setMargin(new Insets(0, 0, 0, 0));
            searchBut.setMargin(new Insets(0, 0, 0, 0));
            updateBut.setMargin(new Insets(0, 0, 0, 0));

            // set the button icons
            installBut.setIcon(new ImageIcon(imgInstallUp));
            // Icons wrap the images loaded above: normal uses _u, pressed uses _d and rollover
            // uses _r.
            searchBut.setIcon(new ImageIcon(imgSearchUp));
            updateBut.setIcon(new ImageIcon(imgUpdateUp));

            // set the button pressed icons
            installBut.setPressedIcon(new ImageIcon(imgInstall));
            searchBut.setPressedIcon(new ImageIcon(imgSearch));
            updateBut.setPressedIcon(new ImageIcon(imgUpdate));

            // set the rollover icons
            installBut.setRolloverIcon(new ImageIcon(imgInstallRO));
            searchBut.setRolloverIcon(new ImageIcon(imgSearchRO));
            updateBut.setRolloverIcon(new ImageIcon(imgUpdateRO));

            // instantiate the description text areas
            installTextArea = new JTextArea(mriLaunchInstallDescr);
            // The description areas act as wrapped read-only labels. They take no focus on click,
            // cannot be edited, and have no highlighter, so a selection is never drawn.
            installTextArea.setRequestFocusEnabled(false);
            installTextArea.setBackground(SystemColor.control);
            installTextArea.setLineWrap(true);
            installTextArea.setWrapStyleWord(true);
            installTextArea.setEditable(false);
            installTextArea.setHighlighter(null);

            searchTextArea = new JTextArea(mriLaunchSearchDescr);
            searchTextArea.setRequestFocusEnabled(false);
            searchTextArea.setBackground(SystemColor.control);
            searchTextArea.setLineWrap(true);
            searchTextArea.setWrapStyleWord(true);
            searchTextArea.setEditable(false);
            searchTextArea.setHighlighter(null);

            updateTextArea = new JTextArea(mriLaunchUpdateDescr);
            updateTextArea.setRequestFocusEnabled(false);
            updateTextArea.setBackground(SystemColor.control);
            updateTextArea.setLineWrap(true);
            updateTextArea.setWrapStyleWord(true);
            updateTextArea.setEditable(false);
            updateTextArea.setHighlighter(null);

            // optionally disable the text areas
            if (installDisabled)
            {
                installTextArea.setEnabled(false);
            }
            if (searchDisabled)
            {
                searchTextArea.setEnabled(false);
            }
            if (updateDisabled)
            {
                updateTextArea.setEnabled(false);
            }

            // add the buttons to the row panels
            installButRow.add(installBut);
            searchButRow.add(searchBut);
            updateButRow.add(updateBut);

            // instantiate the title labels
            installTitleLbl = new JLabel(mriLaunchInstallTitle);
            searchTitleLbl = new JLabel(mriLaunchSearchTitle);
            updateTitleLbl = new JLabel(mriLaunchUpdateTitle);

            // optionally disable the three labels.
            if (installDisabled)
            {
                // The labels follow the same disable flags as the buttons and text areas, so a
                // disabled option is greyed out as a whole.
                installTitleLbl.setEnabled(false);
            }
            if (searchDisabled)
            {
                searchTitleLbl.setEnabled(false);
            }
            if (updateDisabled)
            {
                updateTitleLbl.setEnabled(false);
            }

            // set the label colors
            installTitleLbl.setForeground(Color.black);
            installTitleLbl.setBackground(SystemColor.control);
            searchTitleLbl.setForeground(Color.black);
            searchTitleLbl.setBackground(SystemColor.control);
            updateTitleLbl.setForeground(Color.black);
            updateTitleLbl.setBackground(SystemColor.control);

            // add the labels to the top containers
            installTxtRow.add(installTitleLbl, BorderLayout.NORTH);
            searchTxtRow.add(searchTitleLbl, BorderLayout.NORTH);
            updateTxtRow.add(updateTitleLbl, BorderLayout.NORTH);

            // add the text areas to the top containers
            installTxtRow.add(installTextArea, BorderLayout.CENTER);
            searchTxtRow.add(searchTextArea, BorderLayout.CENTER);
            updateTxtRow.add(updateTextArea, BorderLayout.CENTER);

            // add the text containers to the wrap panels
            installWrapPanel.add(installTxtRow);
            searchWrapPanel.add(searchTxtRow);
            updateWrapPanel.add(updateTxtRow);

            // add the rows to the respective columns.
            installColLeft.add(installButRow, BorderLayout.NORTH);
            installColLeft.add(installWrapPanel, BorderLayout.CENTER);

            searchColLeft.add(searchButRow, BorderLayout.NORTH);
            searchColLeft.add(searchWrapPanel, BorderLayout.CENTER);

            updateColRight.add(updateButRow, BorderLayout.NORTH);
            updateColRight.add(updateWrapPanel, BorderLayout.CENTER);

            // add the columns to the grid panel -- the search column is not
            // added, so the build search indexes option stays hidden.
            gridPanel.add(installColLeft);

            gridPanel.add(updateColRight);

            // create the banner image panel
            JLabel imagePanel = new JLabel(bannerIcon, SwingConstants.CENTER);
            // A null bannerIcon gives an empty, centred label in the NORTH slot of the main panel.
            imagePanel.setRequestFocusEnabled(false);

            // create the copy right notice text area
            JTextArea copyRightArea = new JTextArea(mriCopyRight);
            copyRightArea.setRequestFocusEnabled(false);
            copyRightArea.setBackground(SystemColor.control);
            copyRightArea.setLineWrap(true);
            copyRightArea.setWrapStyleWord(true);
            copyRightArea.setEditable(false);
            copyRightArea.setHighlighter(null);
            // decrement the font size for the copy-right
            String fontName = copyRightArea.getFont().getName();
            int fontStyle = copyRightArea.getFont().getStyle();
            int fontSize = copyRightArea.getFont().getSize();
            // Two points smaller than the area's current font, keeping its name and style; for
            // example, 12 becomes 10.
            copyRightArea.setFont(new Font(fontName, fontStyle, fontSize - 2));
            // add the copy right text area to the copyright panel
            copyRightPanel.add(copyRightArea);

            // add the banner, the grid and the copy right notice
            mainPanel.add(imagePanel, BorderLayout.NORTH);
            mainPanel.add(gridPanel, BorderLayout.CENTER);
            mainPanel.add(copyRightArea, BorderLayout.SOUTH);

            // add the component listener to the containing panel
            mainPanel.addComponentListener(new ComponentAdapter()
            {
                // Each of the four callbacks lays out the wizard frame again and reapplies the
                // navigation mode whenever the panel is hidden, shown, moved or resized.
                public void componentHidden(ComponentEvent e)
                {
                    getContentPane().invalidate();
                    wizFrame.validate();
                    IcCustomNavigationPanel
                            .setNavigationNextMode(4);
                }

                public void componentMoved(ComponentEvent e)
                {
                    getContentPane().invalidate();
                    wizFrame.validate();
                    IcCustomNavigationPanel
                            .setNavigationNextMode(4);
                }

                public void componentResized(ComponentEvent e)
                {
                    getContentPane().invalidate();
                    wizFrame.validate();
                    IcCustomNavigationPanel
                            .setNavigationNextMode(4);
                }

                public void componentShown(ComponentEvent e)
                {
                    getContentPane().invalidate();
                    wizFrame.validate();
                    IcCustomNavigationPanel
                            .setNavigationNextMode(4);
                }
            });

            // remove all components from the wizard panel and add the newly
            // created panel
            getContentPane().removeAll();
            getContentPane().add(mainPanel);
            // removeAll discards any earlier content of the pane, and validating after the swap
            // lays out the new main panel.
            getContentPane().validate();

            // make the enter key click each of the buttons.
            installBut
                    .getInputMap()
                    .put(
                            KeyStroke
                                    .getKeyStroke(java.awt.event.KeyEvent.VK_ENTER,
                                            0), "doClick");
            // Binds Enter in the button's focused input map to an action that calls doClick.
            // Pressing Enter on a focused button therefore runs actionPerformed just as a mouse
            // click does; the other two buttons get the same binding.
            installBut.getActionMap().put("doClick", new AbstractAction()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    installBut.doClick();
                }
            });
            searchBut
                    .getInputMap()
                    .put(
                            KeyStroke
                                    .getKeyStroke(java.awt.event.KeyEvent.VK_ENTER,
                                            0), "doClick");
            searchBut.getActionMap().put("doClick", new AbstractAction()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    searchBut.doClick();
                }
            });
            updateBut
                    .getInputMap()
                    .put(
                            KeyStroke
                                    .getKeyStroke(java.awt.event.KeyEvent.VK_ENTER,
                                            0), "doClick");
            updateBut.getActionMap().put("doClick", new AbstractAction()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    updateBut.doClick();
                }
            });

            // Focus cycles through install, update, then cancel. The search button, which is not
            // displayed, is left out here, while queryEnter's order for later visits includes it.
            JButton cancelBut = (JButton) getServices().getValue(
                    "CANCEL_BUTTON");

            // set the focus traversal order
            Component[] vector = { installBut, updateBut, cancelBut };
            wizFrame.setFocusTraversalPolicy(new IcPanelFocusTraversalPolicy(
                    vector));
            wizFrame.requestFocus();

        }
        catch (Exception exc)
        {
            // Stored rather than thrown so that createUI can read it and report the failure on its
            // own thread.
            threadThrownException = exc;
        }

        // cleanup the wait animation dialog.
        threadRunning = false;
        // Reached after both success and failure. threadRunning is cleared before dispose, so a
        // createUI check made after this point does not show the dialog.
        waitAnimDlg.dispose();

        return;
    }

    /** Set the install start action type */
    public void setInstallStartType(String value)
    {
        // actionPerformed compares the value with equals against DO_NEXT_BUTTON and
        // DO_EXE_RELAUNCH. Any other non-null value makes the install button do nothing, and a
        // null value throws when the button is clicked.
        installStartType = value;
    }

    /** Get the install start action type */
    public String getInstallStartType()
    {
        return (installStartType);
    }

    /**
     * Disable the respective install option.
     * 
     * @param option
     *            The option to be disabled: INSTALL_OPTION, SEARCH_OPTION,
     *            UPDATE_OPTION.
     */
    private void disableOption(int option)
    {
        // Each component is null-checked because this may run before run() creates it. The flag is
        // set regardless, so run() applies it when it builds the components. Ids other than the
        // three constants change nothing.
        if (option == INSTALL_OPTION)
        {
            if (installTitleLbl != null)
            {
                installTitleLbl.setEnabled(false);
            }
            if (installTextArea != null)
            {
                installTextArea.setEnabled(false);
            }
            if (installBut != null)
            {
                installBut.setEnabled(false);
            }
            installDisabled = true;
        }
        else if (option == SEARCH_OPTION)
        {
            if (searchTitleLbl != null)
            {
                searchTitleLbl.setEnabled(false);
            }
            if (searchTextArea != null)
            {
                searchTextArea.setEnabled(false);
            }
            if (searchBut != null)
            {
                searchBut.setEnabled(false);
            }
            searchDisabled = true;
        }
        else if (option == UPDATE_OPTION)
        {
            if (updateTitleLbl != null)
            {
                updateTitleLbl.setEnabled(false);
            }
            if (updateTextArea != null)
            {
                updateTextArea.setEnabled(false);
            }
            if (updateBut != null)
            {
                updateBut.setEnabled(false);
            }
            updateDisabled = true;
        }
    }

    /**
     * Enable the respective install option.
     * 
     * @param option
     *            The option to be enabled: INSTALL_OPTION, SEARCH_OPTION,
     *            UPDATE_OPTION.
     */
    private void enableOption(int option)
    {
        // Mirror of disableOption: enables whichever components exist and clears the flag, so a
        // later build creates the option enabled.
        if (option == INSTALL_OPTION)
        {
            if (installTitleLbl != null)
            {
                installTitleLbl.setEnabled(true);
            }
            if (installTextArea != null)
            {
                installTextArea.setEnabled(true);
            }
            if (installBut != null)
            {
                installBut.setEnabled(true);
            }
            installDisabled = false;
        }
        else if (option == SEARCH_OPTION)
        {
            if (searchTitleLbl != null)
            {
                searchTitleLbl.setEnabled(true);
            }
            if (searchTextArea != null)
            {
                searchTextArea.setEnabled(true);
            }
            if (searchBut != null)
            {
                searchBut.setEnabled(true);
            }
            searchDisabled = false;
        }
        else if (option == UPDATE_OPTION)
        {
            if (updateTitleLbl != null)
            {
                updateTitleLbl.setEnabled(true);
            }
            if (updateTextArea != null)
            {
                updateTextArea.setEnabled(true);
            }
            if (updateBut != null)
            {
                updateBut.setEnabled(true);
            }
            updateDisabled = false;
        }
    }

    /**
     * Perform the respective action for the option buttons.
     * 
     * @param evt
     *            The action event of the clicked button.
     */
    public void actionPerformed(ActionEvent evt)
    {
        // The branch is chosen by identity comparison of the event source with the three button
        // fields; an event from any other source does nothing.
        if (evt.getSource() == installBut)
        {
            if (installStartType.equals("DO_NEXT_BUTTON"))
            {
                wizardUI.doNext();
            }
            else if (installStartType.equals("DO_EXE_RELAUNCH"))
            {
                // A failure while reading CURRENT_DEBUG_FILE is logged and treated as no debug
                // file, which gives the relaunch command without a debug option.
                String currentDebugFile = null;
                try
                {
                    // determine the name of the debug file -- if any
                    currentDebugFile = (String) getServices().getValue(
                            "CURRENT_DEBUG_FILE");
                }
                catch (Exception e)
                {
                    IcDebugMessageLogger
                            .printDebugMessage(
                                    "IcLaunchPadPanel",
                                    "actionPerformed",
                                    49,
                                    "Exception thrown while getting the debug file from the wizard bean INSTALL_BEAN.",
                                    e, IcDebugMessageLogger.DEBUG_ERROR);
                    currentDebugFile = null;
                }

                // build the relaunch command -- when a debug file exists a new
                // debug file name is passed along:
                // install_win.exe -W LAUNCH_PAD_PANEL.active=false -W
                // INSTALL_BEAN.debug=<debugFile>
                String exeCommand = null;
                // The debug option is added only when the current debug file exists on disk;
                // otherwise the three-token command without it is used.
                if (currentDebugFile != null)
                {
                    File testFile = new File(currentDebugFile);
                    if (testFile.exists())
                    {
                        // generate the debug file name
                        String debugFileName = null;
                        // A file name without _relaunch_ gains _relaunch_1.txt; for example,
                        // install.log becomes install.log_relaunch_1.txt.
                        int baseLoc = currentDebugFile
                                .indexOf("_relaunch_");
                        if (baseLoc < 0)
                        {
                            // the current relaunch count is 1
                            debugFileName = currentDebugFile
                                    + "_relaunch_1.txt";
                        }
                        else
                        {
                            // find the old relaunch number
                            int relCtr = -1;
                            // Reads the single character just before the last dot. For
                            // install.log_relaunch_2.txt that is 2, so the next name is
                            // install.log_relaunch_3.txt, keeping everything before the first
                            // _relaunch_.
                            String charString = currentDebugFile
                                    .substring(
                                            currentDebugFile
                                                    .lastIndexOf(".") - 1,
                                            currentDebugFile.lastIndexOf("."));
                            try
                            {
                                relCtr = Integer.parseInt(charString);
                            }
                            catch (Exception e)
                            {
                                relCtr = -1;
                            }

                            // A non-digit there, as in install.log_relaunch_x.txt, makes parseInt
                            // fail and leaves -1, which produces the same _relaunch_x.txt name
                            // again.
                            if (relCtr == -1)
                            {
                                // couldn't find a number
                                String firstHalf = currentDebugFile.substring(
                                        0, baseLoc);
                                debugFileName = firstHalf + "_relaunch_x.txt";
                            }
                            else
                            {
                                // increment the old number
                                relCtr++;
                                String firstHalf = currentDebugFile.substring(
                                        0, baseLoc);
                                debugFileName = firstHalf + "_relaunch_"
                                        + relCtr + ".txt";
                            }
                        }
                        // The new debug file name becomes the value of INSTALL_BEAN.debug, the
                        // last argument; LAUNCH_PAD_PANEL.active=false is passed in every form of
                        // the command.
                        exeCommand = "install_win.exe -W LAUNCH_PAD_PANEL.active=false -W INSTALL_BEAN.debug="
                                + debugFileName;
                    }
                    else
                    {
                        exeCommand = "install_win.exe -W LAUNCH_PAD_PANEL.active=false";
                    }
                }
                else
                {
                    exeCommand = "install_win.exe -W LAUNCH_PAD_PANEL.active=false";
                }

                IcDebugMessageLogger.printDebugMessage("IcLaunchPadPanel",
                        "actionPerformed", 49,
                        "Relaunching install with command: " + exeCommand,
                        null, IcDebugMessageLogger.DEBUG_ERROR);

                // relaunch the program.
                try
                {
                    // The wizard is cancelled only after exec returns without throwing. If the
                    // launch fails, this wizard stays open and the user gets an error dialog.
                    // at most five arguments, so the debug file path stays whole.
                    Runtime.getRuntime().exec(exeCommand.split(" ", 5));

                    // cancel the wizard program
                    wizardUI.doCancel();
                }
                catch (Exception e)
                {
                    IcDebugMessageLogger.printDebugMessage("IcLaunchPadPanel",
                            "actionPerformed", 49,
                            "Exception thrown while relaunching install.", e,
                            IcDebugMessageLogger.DEBUG_ERROR);
                    // The error dialog uses the same key fallback as the other messages, and the
                    // search option is disabled before the dialog is shown.
                    String errorTitle = "ERROR_MESSAGE";
                    String errorMsg = "NO_RELAUNCH_INSTALL";

                    if (resourceBundle != null)
                    {
                        try
                        {
                            errorTitle = resourceBundle
                                    .getString("ERROR_MESSAGE");
                            errorMsg = resourceBundle
                                    .getString("NO_RELAUNCH_INSTALL");
                        }
                        catch (MissingResourceException mre)
                        {
                            IcDebugMessageLogger
                                    .printDebugMessage(
                                            "IcFeaturePanel",
                                            "createUI",
                                            101,
                                            "Unable to load resource strings: ERROR_MESSAGE, NO_RELAUNCH_INSTALL.",
                                            mre,
                                            IcDebugMessageLogger.DEBUG_ERROR);
                        }
                    }
                    // disable the search cd feature
                    disableOption(SEARCH_OPTION);
                    JOptionPane.showMessageDialog(wizFrame, errorMsg,
                            errorTitle, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        else if (evt.getSource() == searchBut)
        {
            // The frame work is created and this panel registered as its listener before anything
            // else, so frameWorkFinished can show the wizard frame again when the search setup
            // ends.
            IcJFrameWork frameWork = new IcJFrameWork();

            frameWork.addIcFrameWorkListener(this);

            // install dir information.
            String landCode = null;

            String vrDir = null;

            String installLoc = null;

            // determine the current version and release of the install package.
            try
            {
                // The same package-property and install-location checks as in queryEnter run again
                // at click time. Either failure disables the search option, shows one error dialog
                // and returns before the frame work is started.
                landCode = ((Properties) getServices().getValue(
                        "PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
                String ver = ((Properties) getServices().getValue(
                        "PACKAGE_INFO_PROPERTIES"))
                        .getProperty("OVERALL_VERSION");
                String rel = ((Properties) getServices().getValue(
                        "PACKAGE_INFO_PROPERTIES"))
                        .getProperty("OVERALL_RELEASE");

                if ((landCode == null) || (ver == null) || (rel == null))
                {
                    throw new Exception(
                            "One of - land code, ver, or rel were null.");
                }

                vrDir = "v" + ver + "r" + rel;
            }
            catch (Exception e1)
            {
                IcDebugMessageLogger
                        .printDebugMessage(
                                "IcLaunchPadPanel",
                                "actionPerformed",
                                49,
                                "Unable to build the search indexes because vr dir and lang could not be retrieved from the pjr.",
                                null, IcDebugMessageLogger.DEBUG_ERROR);
                String errorTitle = "ERROR_MESSAGE";
                String errorMsg = "NO_FIND_INSTALL_LOCATION";
                String errorMsg1 = "NO_BUILD_SEARCH_INDEXES";

                if (resourceBundle != null)
                {
                    try
                    {
                        errorTitle = resourceBundle.getString("ERROR_MESSAGE");
                        errorMsg = resourceBundle
                                .getString("NO_FIND_INSTALL_LOCATION");
                        errorMsg1 = resourceBundle
                                .getString("NO_BUILD_SEARCH_INDEXES");
                    }
                    catch (MissingResourceException mre)
                    {
                        IcDebugMessageLogger
                                .printDebugMessage(
                                        "IcFeaturePanel",
                                        "createUI",
                                        101,
                                        "Unable to load resource strings: ERROR_MESSAGE, NO_FIND_INSTALL_LOCATION, NO_BUILD_SEARCH_INDEXES.",
                                        mre, IcDebugMessageLogger.DEBUG_ERROR);
                    }
                }
                // disable the search cd feature
                disableOption(SEARCH_OPTION);
                // The index-build message is shown above the location message, joined by a line
                // break, in one modal dialog.
                JOptionPane.showMessageDialog(wizFrame, errorMsg1 + " \n"
                        + errorMsg, errorTitle, JOptionPane.ERROR_MESSAGE);
                return;
            }

            // determine if the install location was copied to the local system.
            try
            {
                installLoc = IcPureJavaRegistryManager
                        .getRegValue(0,
                                "software/ibm/information400/install/rootlocation");

                if (installLoc == null)
                {
                    throw new Exception("rootLoc was returned as null.");
                }

                if (!installLoc.endsWith(File.separator))
                {
                    installLoc += File.separator;
                }

                // test for an installed source.
                File testFile = new File(installLoc + vrDir + File.separator
                        + landCode + File.separator + "icclient.jar");
                if (!testFile.exists())
                {
                    throw new Exception(
                            "install could not be found: " + installLoc
                                    + vrDir + File.separator + landCode);
                }
            }
            catch (Exception exc)
            {
                IcDebugMessageLogger
                        .printDebugMessage(
                                "IcLaunchPadPanel",
                                "actionPerformed",
                                49,
                                "Unable to build the search indexes because root location could not be found: "
                                        + installLoc + vrDir + File.separator
                                        + landCode, exc,
                                IcDebugMessageLogger.DEBUG_ERROR);
                String errorTitle = "ERROR_MESSAGE";
                String errorMsg = "NO_FIND_INSTALL_LOCATION";
                String errorMsg1 = "NO_BUILD_SEARCH_INDEXES";

                if (resourceBundle != null)
                {
                    try
                    {
                        errorTitle = resourceBundle.getString("ERROR_MESSAGE");
                        errorMsg = resourceBundle
                                .getString("NO_FIND_INSTALL_LOCATION");
                        errorMsg1 = resourceBundle
                                .getString("NO_BUILD_SEARCH_INDEXES");
                    }
                    catch (MissingResourceException mre)
                    {
                        IcDebugMessageLogger
                                .printDebugMessage(
                                        "IcFeaturePanel",
                                        "createUI",
                                        101,
                                        "Unable to load resource strings: ERROR_MESSAGE, NO_FIND_INSTALL_LOCATION, NO_BUILD_SEARCH_INDEXES.",
                                        mre, IcDebugMessageLogger.DEBUG_ERROR);
                    }
                }
                // disable the search cd feature
                disableOption(SEARCH_OPTION);
                JOptionPane.showMessageDialog(wizFrame, errorMsg1 + " \n"
                        + errorMsg, errorTitle, JOptionPane.ERROR_MESSAGE);
                return;
            }

            // build the data beans
            IcInfoSearchSetupLoader setupFrame = new IcInfoSearchSetupLoader();
            // be sure that the frame is not closed on the search setup window
            // close.
            setupFrame.setNeedToExitOnClose(false);
            // The data bean carries the checked paths (root, then version directory, then language
            // directory), which match the icclient.jar test above.
            IcInfoSearchSetupDB setupDB = new IcInfoSearchSetupDB();

            // set the root working directory
            setupDB.setRootWorkingDir(installLoc);

            // set the version and release subdirectory based on the .pjr
            // information for this build.
            setupDB.setVRWorkingSubDir(vrDir);

            // set the language subdirectory based on the .pjr information for
            // this build.
            setupDB.setLanguageWorkingSubDir(landCode);

            // set the resolver panel to hidden.
            setupDB.setRVLangResolverPanelHidden(true);

            setupFrame.setDataBeans(new IcDataBean[] { setupDB });

            frameWork.initialize(setupFrame);
            // The wizard frame is hidden before startFrameWork; frameWorkFinished is what makes it
            // visible again.
            wizFrame.setVisible(false);
            frameWork.startFrameWork();
        }
        else if (evt.getSource() == updateBut)
        {
            // install dir information.
            String landCode = null;
            String version = null;
            String release = null;

            // determine the current version and release of the install package.
            try
            {
                // After this point only the language is used, to choose the Japanese flag. The
                // version and release are read so that a missing one stops the update with an
                // error.
                landCode = ((Properties) getServices().getValue(
                        "PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
                version = ((Properties) getServices().getValue(
                        "PACKAGE_INFO_PROPERTIES"))
                        .getProperty("OVERALL_VERSION");
                release = ((Properties) getServices().getValue(
                        "PACKAGE_INFO_PROPERTIES"))
                        .getProperty("OVERALL_RELEASE");

                if ((landCode == null) || (version == null) || (release == null))
                {
                    throw new Exception(
                            "One of - land code, ver, or rel were null.");
                }

                String installLoc = "v" + version + "r" + release;
            }
            catch (Exception e1)
            {
                IcDebugMessageLogger
                        .printDebugMessage(
                                "IcLaunchPadPanel",
                                "actionPerformed",
                                49,
                                "Unable to build the search indexes because vr dir and lang could not be retrieved from the pjr.",
                                null, IcDebugMessageLogger.DEBUG_ERROR);
                String errorTitle = "ERROR_MESSAGE";
                String errorMsg = "NO_DETERMINE_CD_VER";
                String errorMsg1 = "NO_LAUNCH_UPDATE_SUBSCRIPTION";

                if (resourceBundle != null)
                {
                    try
                    {
                        errorTitle = resourceBundle.getString("ERROR_MESSAGE");
                        errorMsg = resourceBundle
                                .getString("NO_DETERMINE_CD_VER");
                        errorMsg1 = resourceBundle
                                .getString("NO_LAUNCH_UPDATE_SUBSCRIPTION");
                    }
                    catch (MissingResourceException mre)
                    {
                        IcDebugMessageLogger
                                .printDebugMessage(
                                        "IcFeaturePanel",
                                        "createUI",
                                        101,
                                        "Unable to load resource strings: ERROR_MESSAGE, NO_DETERMINE_CD_VER, NO_LAUNCH_UPDATE_SUBSCRIPTION.",
                                        mre, IcDebugMessageLogger.DEBUG_ERROR);
                    }
                }
                // disable the search cd feature
                disableOption(SEARCH_OPTION);
                // Unlike the search branch, this dialog shows the version message first, then the
                // subscription message.
                JOptionPane.showMessageDialog(wizFrame, errorMsg + " \n"
                        + errorMsg1, errorTitle, JOptionPane.ERROR_MESSAGE);
                return;
            }

            // instantiate, initialize, and launch the update subscription
            // wizard.
            String title = "UPDATE_SUBSCRIBE_TITLE";
            // The dialog title falls back to its key when the bundle or the key is missing.
            if (resourceBundle != null)
            {
                try
                {
                    title = resourceBundle.getString("UPDATE_SUBSCRIBE_TITLE");
                }
                catch (MissingResourceException mre)
                {
                    IcDebugMessageLogger
                            .printDebugMessage(
                                    "IcUpdateSubscriptionWizard",
                                    "getDisplayName",
                                    101,
                                    "Unable to load resource strings: UPDATE_SUBSCRIBE_TITLE",
                                    mre, IcDebugMessageLogger.DEBUG_ERROR);
                }
            }
            // landCode is non-null here, because a null language already returned through the
            // catch block above. Any language string containing ja_JP selects the first
            // constructor call.
            IcUpdateSubscriptionDialog updateSubscription = null;

            // the fourth argument is true for the Japanese language.
            if (landCode.indexOf("ja_JP") > -1)
            {
                updateSubscription = new IcUpdateSubscriptionDialog(
                        null, title, true, true, SUBSCRIPTION_SERVLET_URL,
                        SUBSCRIPTION_HOST_URL, "120", "sq1");
            }
            else
            {
                updateSubscription = new IcUpdateSubscriptionDialog(
                        null, title, true, false, SUBSCRIPTION_SERVLET_URL,
                        SUBSCRIPTION_HOST_URL, "120", "sq1");
            }

            // Hidden before the dialog opens; windowClosing or windowClosed on the dialog's window
            // shows it again.
            wizFrame.setVisible(false);

            // setVisibleAsJFrame receives the wizard frame's icon, and this panel is registered on
            // the window it returns, so that window's close events reach windowClosing and
            // windowClosed.
            updateSubscription.setVisibleAsJFrame(
                    wizFrame.getIconImage()).addWindowListener(this);
        }
    }

    /**
     * Invoked automatically upon the completion of the launching of an
     * IcJFrameWork object. There is no implementation.
     */
    public void frameWorkStarted(IcFrameWorkEvent icFrameWorkEvent)
    {
    }

    /**
     * Invoked automatically upon the completion of a task in an IcJFrameWork
     * object. There is no implementation.
     */
    public void taskExecuted(IcFrameWorkEvent icFrameWorkEvent)
    {
    }

    /**
     * Invoked automatically upon the completion of a task session in an
     * IcJFrameWork object. There is no implementation.
     */
    public void taskSessionDone(IcFrameWorkEvent icFrameWorkEvent)
    {
    }

    /**
     * Invoked automatically upon the completion of a user interviewDisplay in
     * an IcJFrameWork object. There is no implementation.
     */
    public void interviewDisplayed(IcFrameWorkEvent icFrameWorkEvent)
    {
    }

    /**
     * Invoked automatically upon the completion of an interview session in an
     * IcJFrameWork object. There is no implementation.
     */
    public void interviewSessionDone(IcFrameWorkEvent icFrameWorkEvent)
    {
    }

    /**
     * Invoked automatically upon the completion of an IcJFrameWork object.
     * Re-shows the wizard frame.
     */
    public void frameWorkFinished(IcFrameWorkEvent icFrameWorkEvent)
    {
        // Undoes the hide that actionPerformed performs before startFrameWork, so the wizard
        // reappears when the search setup frame work ends.
        wizFrame.setVisible(true);
    }

    /**
     * Invoked the first time a window is made visible. There is no current
     * implementation.
     */
    public void windowOpened(WindowEvent e)
    {
    }

    /** Invoked when the Window is set to be the user's active Window. */
    public void windowActivated(WindowEvent e)
    {
    }

    /** Invoked when the window is no longer the user's active Window. */
    public void windowDeactivated(WindowEvent e)
    {
    }

    /** Invoked when a Window has been closed as the result of calling dispose */
    public void windowClosed(WindowEvent e)
    {
        // re-show the wizard frame.
        wizFrame.setVisible(true);
    }

    /**
     * Invoked when a Window is in the process of being closed.
     */
    public void windowClosing(WindowEvent e)
    {
        // re-show the wizard frame.
        wizFrame.setVisible(true);
    }

    /** Invoked when a Window is changed from a normal to a minimized state. */
    public void windowIconified(WindowEvent e)
    {
    }

    /** Invoked when a Window is changed from a minimized to a normal state. */
    public void windowDeiconified(WindowEvent e)
    {
    }
}
