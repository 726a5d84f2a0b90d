package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Presents 2 mutually exclusive options
 * and the user must choose one and only one.
 */
public class IcSetupFlowChoicePanel extends ExtendedWizardPanel implements Runnable {
    private String panelGraphicName = null;
    private String option1GraphicName = null;
    private String option2GraphicName = null;
    private String option1DisplayName = null;
    private String option2DisplayName = null;
    private String option1Description = null;
    private String option2Description = null;
    private String option1WizardSequenceBean = null;
    private String option2WizardSequenceBean = null;
    protected JRadioButton option1CheckBox = null;
    protected JRadioButton option2CheckBox = null;
    // Threading support for the "please wait" dialog.
    private Thread waitThread = null;
    private boolean threadRunning = false;
    private IcMomentaryMessage waitAnimDlg = null;
    private Exception threadThrownException = null;
    private String panelLoadMessage = null;
    // The wizard frame.
    private Frame wizFrame = null;
    // The resource bundle.
    private static ResourceBundle resourceBundle = null;

    ////////// Static initializers //////////
    static {
        // Get the resource bundle.
        try {
            // Load the resource bundle.
            resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
        } catch (MissingResourceException mre) {
            IcDebugMessageLogger.printDebugMessage("IcSetupFlowChoicePanel", "static", 49,
                                                   "Unable to load resource bundle.", mre, IcDebugMessageLogger.DEBUG_ERROR);
            // A null bundle is the signal every handler checks before it looks up strings; they
            // then fall back to the keys.
            resourceBundle = null;
        } // end of catch.
    }
    ////////// End of static initializers //////////

    //----------------------------
    // Define public methods.
    public boolean queryEnter(WizardBeanEvent panelEvent) {
        boolean okToEnter = super.queryEnter(panelEvent);

        // Make sure were ok to enter this panel.
        if (!okToEnter) {
            return okToEnter;
        } // end of if.

        // Always reset the navigation buttons - so that we are in a correct state.
        IcCustomNavigationPanel.setNavigationNextMode(0);

        // wizFrame is set only for AWT UIs in createUI; with other UIs no focus policy is
        // installed.
        if (wizFrame != null) {
            // Get a reference to the JButtons so that we can use them in our FocusTraversalPolicy.
            JButton nextButton = (JButton) getServices().getValue("NEXT_BUTTON");
            JButton cancelButton = (JButton) getServices().getValue("CANCEL_BUTTON");
            JButton backButton = (JButton) getServices().getValue("BACK_BUTTON");

            // Setup focus on the panel.
            java.awt.Component[] buttonList = new java.awt.Component[] { nextButton, cancelButton, option1CheckBox, option2CheckBox, backButton };
            // This must use the same components in the same order as the focus setup at the end of
            // run(); keep the two in step.
            wizFrame.setFocusTraversalPolicy(new IcPanelFocusTraversalPolicy(buttonList));
            nextButton.requestFocus();
        } // end of if.

        // Return true to indicated success.
        return true;
    }


    /**
     * Builds the panel contents on a background thread while a "please wait"
     * dialog is shown. Exits the install if the panel cannot be loaded.
     *
     * @param panelEvent The wizard bean event.
     */
    protected void createUI(WizardBeanEvent panelEvent) {
        try {
            // Get the wizard frame for AWT UIs.
            WizardUI wui = getWizard().getUI();

            if (wui instanceof AWTWizardUI) {
                AWTWizardUI userInterface = (AWTWizardUI) wui;
                wizFrame = userInterface.getFrame();
            } // end of if.

            // Setup the "waiting" screen.
            java.net.URL url = null;
            ImageIcon theImageIcon = null;

            // If the animation is not found, the icon stays null and the dialog is built without
            // it.
            url = getClass().getResource("pc_wait_ani.gif");
            if (url != null) {
                theImageIcon = new ImageIcon(url);
            } // end of if.
            // An unset load message resolves from the empty string rather than from null.
            waitAnimDlg = new IcMomentaryMessage(wizFrame, "", resolveString(getPanelLoadMessage()), theImageIcon, true);

            // Spin off a thread to show the please wait dialog.
            waitThread = new Thread(this);
            // Cleared on every call so that a failure from an earlier load is not thrown again.
            threadThrownException = null;
            // Set before the thread starts, so the check after the half-second sleep cannot read
            // false just because run() has not begun yet.
            threadRunning = true;
            waitThread.start();

            // Center the dialog on the wizard.
            java.awt.Point wizLoc = wizFrame.getLocation();
            int wizCenterX = (int) wizLoc.getX() + ( wizFrame.getWidth() / 2);
            int wizCenterY = (int) wizLoc.getY() + ( wizFrame.getHeight() / 2);

            // Centers the dialog on the frame. For example, a frame at (100,50) sized 800x600 has
            // its center at (500,350), so a 300x100 dialog goes to (350,300).
            waitAnimDlg.setLocation( (wizCenterX - (waitAnimDlg.getWidth() / 2)), (wizCenterY - (waitAnimDlg.getHeight() / 2)));
            try {
                // Sleep 1/2 a second before checking if need to display.
                Thread.sleep(500L);
            } catch (Exception e) { }

            synchronized(this) {
                // The wait dialog is shown only if run() is still building the panel after the 500
                // ms sleep.
                if (threadRunning) {
                    waitAnimDlg.setVisible(true);
                } // end of if.
            }

            // If the thread failed to load the panel for any reason - throw the exception.
            if (threadThrownException != null) {
                // Rethrows the failure that run() stored, so it reaches the same log-and-exit path
                // as failures on this thread.
                throw threadThrownException;
            } // end of if.
        } catch (Exception e) {
            // Log and exit.
            IcDebugMessageLogger.printDebugMessage("IcSetupFlowChoicePanel", "createUI", 101, "An error occurred while loading panel [" + getBeanId() +"] -- Exiting install.", e, IcDebugMessageLogger.DEBUG_ERROR);

            // Load string resources.
            String panelCantLoadMessage = "NO_LOAD_PANEL";
            String exitingJused4setupMessage = "EXITING_INSTALL";
            String errorMessage = "ERROR_MESSAGE";

            if (resourceBundle != null) {
                // Get resource values.
                try {
                    panelCantLoadMessage = resourceBundle.getString("NO_LOAD_PANEL");
                    exitingJused4setupMessage = resourceBundle.getString("EXITING_INSTALL");
                    errorMessage = resourceBundle.getString("ERROR_MESSAGE");
                } catch (MissingResourceException mre) {
                    IcDebugMessageLogger.printDebugMessage("IcSetupFlowChoicePanel", "createUI", 101, "Unable to load resource strings: NO_LOAD_PANEL, EXITING_INSTALL, ERROR_MESSAGE.", mre, IcDebugMessageLogger.DEBUG_ERROR);
                } // end of catch.
            } // end of if.

            // Display error dialog.
            JOptionPane.showMessageDialog(wizFrame, panelCantLoadMessage + " \n" + exitingJused4setupMessage, errorMessage, JOptionPane.ERROR_MESSAGE);

            // Exit.
            getWizard().exit(0);
        } // end of catch.
    }


    /**
     * Handles "exiting" the panel.
     * Process the users selection.
     * @param panelEvent The WizardBeanEvent associated with this call.
     * @return true if the wizard sequence for the selected option was enabled.
     */
    public boolean queryExit(WizardBeanEvent panelEvent) {
        boolean okToExit = false;

        try {
            // Load up the proper panels - based on the users selection.
            if (option1CheckBox.isSelected()) {
                // Enable panels for option 1.
                getWizardTree().getBean(option1WizardSequenceBean).setActive(true);
                getWizardTree().getBean(option2WizardSequenceBean).setActive(false);
            } else {
                // Enable panels for option 2.
                getWizardTree().getBean(option1WizardSequenceBean).setActive(false);
                getWizardTree().getBean(option2WizardSequenceBean).setActive(true);
            } // end of if.

            // Reached only if both setActive calls succeed. Any exception leaves this false, so
            // the user stays on this panel after the error dialog.
            okToExit = true;
        } catch (Exception e) {
            // Something went wrong - better log and inform the user.
            IcDebugMessageLogger.printDebugMessage("IcSetupFlowChoicePanel", "queryExit", 101, "Exception thrown while trying to evaluate which Wizard Sequence to enable given the users selection.", e, IcDebugMessageLogger.DEBUG_ERROR);

            // Load string resources.
            String errorMessage1 = "NO_EVALUATE_USER_SELECTIONS";
            String errorMessage2 = "ERROR_MESSAGE";

            if (resourceBundle != null) {
                // Get resource values.
                try {
                    errorMessage1 = resourceBundle.getString("NO_EVALUATE_USER_SELECTIONS");
                    errorMessage2 = resourceBundle.getString("ERROR_MESSAGE");
                } catch (MissingResourceException mre) {
                    IcDebugMessageLogger.printDebugMessage("IcSetupFlowChoicePanel", "queryExit", 101, "Unable to load resource strings: NO_EVALUATE_USER_SELECTIONS, ERROR_MESSAGE.", mre, IcDebugMessageLogger.DEBUG_ERROR);
                } // end of catch.
            } // end of if.

            JOptionPane.showMessageDialog(wizFrame, errorMessage1, errorMessage2, JOptionPane.ERROR_MESSAGE);
        } // end of catch.

        return okToExit;
    }


    /**
     * Set the image to be used for the panel.
     */
    public void setPanelGraphicName(String theGraphicName) {
        panelGraphicName = theGraphicName;
    }
    public String getPanelGraphicName() {
        return panelGraphicName;
    }


    /**
     * Set the image to be used for option 1.
     */
    public void setOption1GraphicName(String theGraphicName) {
        option1GraphicName = theGraphicName;
    }
    public String getOption1GraphicName() {
        return option1GraphicName;
    }


    /**
     * Set the display name for option 1.
     */
    public void setOption1DisplayName(String theDisplayName) {
        option1DisplayName = theDisplayName;
    }
    public String getOption1DisplayName() {
        // The getter stores "" in place of null, so resolveString and the text areas never receive
        // null. The same holds for the other description and display-name getters.
        if (option1DisplayName == null) {
            option1DisplayName = "";
        } // end of if.
        return option1DisplayName;
    }


    /**
     * Set the option 1 description.
     */
    public void setOption1Description(String theDescription) {
        option1Description = theDescription;
    }
    public String getOption1Description() {
        if (option1Description == null) {
            option1Description = "";
        } // end of if.
        return option1Description;
    }


    /**
     * Set the image to be used for option 2.
     */
    public void setOption2GraphicName(String theGraphicName) {
        option2GraphicName = theGraphicName;
    }
    public String getOption2GraphicName() {
        return option2GraphicName;
    }


    /**
     * Set the display name for option 2.
     */
    public void setOption2DisplayName(String theDisplayName) {
        option2DisplayName = theDisplayName;
    }
    public String getOption2DisplayName() {
        if (option2DisplayName == null) {
            option2DisplayName = "";
        } // end of if.
        return option2DisplayName;
    }


    /**
     * Set option 2 description.
     */
    public void setOption2Description(String theDescription) {
        option2Description = theDescription;
    }
    public String getOption2Description() {
        if (option2Description == null) {
            option2Description = "";
        } // end of if.
        return option2Description;
    }


    /**
     * Set the name of the Wizard Sequence associate with option 1.
     */
    public void setOption1WizardSequenceBean(String wizardSequenceBeanId) {
        option1WizardSequenceBean = wizardSequenceBeanId;
    }
    public String getOption1WizardSequenceBean() {
        return option1WizardSequenceBean;
    }


    /**
     * Set the name of the Wizard Sequence associate with option 2.
     */
    public void setOption2WizardSequenceBean(String wizardSequenceBeanId) {
        option2WizardSequenceBean = wizardSequenceBeanId;
    }
    public String getOption2WizardSequenceBean() {
        return option2WizardSequenceBean;
    }


    /**
     * Set the "please wait" message for showing while this panel is being loaded.
     */
    public void setPanelLoadMessage(String panelLoadMsg) {
        panelLoadMessage = panelLoadMsg;
    }
    public String getPanelLoadMessage() {
        // Same rule as the option text getters: the value is never null once it has been read.
        if (panelLoadMessage == null) {
            panelLoadMessage = "";
        } // end of if.
        return panelLoadMessage;
    }
    //----------------------------

    //----------------------------
    /**
     * Threading support for the please wait dialog.
     * Builds the panel contents while the dialog is shown.
     */
    public void run() { // *Hummmm... any data synchronization problems here?
        // This give us a place to catch exceptions.
        try {
            // The initial content/wizard panel.
            Image panelGraphic = null;

            // Load the optional graphic images.
            try {
                // Each image loads independently. A null name or a resource that cannot be found
                // leaves the image null, and a failure is only logged, so the panel still builds
                // without it.
                if (panelGraphicName != null) {
                    URL graphicFileURL = null;

                    graphicFileURL = getClass().getResource(panelGraphicName);
                    if (graphicFileURL != null) {
                        panelGraphic = Toolkit.getDefaultToolkit().createImage(graphicFileURL);
                    } // end of if.
                } // end of if.
            } catch (Exception e) {
                // Only log, don't bother user.
                IcDebugMessageLogger.printDebugMessage("IcSetupFlowChoicePanel", "run", 101, "Unable to load panel image.", e, IcDebugMessageLogger.DEBUG_ERROR); // Description
            } // end of catch
            Image option1Graphic = null;

            try {
                if (option1GraphicName != null) {
                    URL graphicFileURL = null;
                    graphicFileURL = getClass().getResource(option1GraphicName);
                    if (graphicFileURL != null) {
                        option1Graphic = Toolkit.getDefaultToolkit().createImage(graphicFileURL);
                    } // end of if.
                } // end of if.
            } catch (Exception e) {
                // Only log, don't bother user.
                IcDebugMessageLogger.printDebugMessage("IcSetupFlowChoicePanel", "run", 101, "Unable to load option1 graphic.", e, IcDebugMessageLogger.DEBUG_ERROR); // Description
            } // end of catch.
            Image option2Graphic = null;

            try {
                if (option2GraphicName != null) {
                    URL graphicFileURL = null;

                    graphicFileURL = getClass().getResource(option2GraphicName);
                    if (graphicFileURL != null) {
                        option2Graphic = Toolkit.getDefaultToolkit().createImage(graphicFileURL);
                    } // end of if.
                } // end of if.
            } catch (Exception e) {
                // Only log, don't bother user.
                IcDebugMessageLogger.printDebugMessage("IcSetupFlowChoicePanel", "run", 101, "Unable to load option2 graphic.", e, IcDebugMessageLogger.DEBUG_ERROR); // Description
            } // end of catch.

            // Setup the option 1/option 2 selection.
            IcSetupFlowChoicePanel.this.option1CheckBox = new JRadioButton(resolveString(getOption1DisplayName()), true);
            IcSetupFlowChoicePanel.this.option2CheckBox = new JRadioButton(resolveString(getOption2DisplayName()), false);
            IcSetupFlowChoicePanel.this.option1CheckBox.setBackground(SystemColor.control);
            IcSetupFlowChoicePanel.this.option2CheckBox.setBackground(SystemColor.control);
            // The radio buttons are mutually exclusive, we need to insure that only one can be selected at one time.
            ButtonGroup optionsRadioButtons = new ButtonGroup();

            optionsRadioButtons.add(IcSetupFlowChoicePanel.this.option1CheckBox);
            optionsRadioButtons.add(IcSetupFlowChoicePanel.this.option2CheckBox);

            //--------------------------
            // Define the components (panels) on the panel in which we will lay out the different components on the panel.
            // These panels are a general guideline, we will overload as we see fit.
            JPanel option1ContentPanel = new JPanel();
            JPanel option2ContentPanel = new JPanel();
            JPanel option1CheckBoxDescpImage = new JPanel();
            JPanel option2CheckBoxDescpImage = new JPanel();
            JPanel option1SparePanel = new JPanel();
            JPanel option2SparePanel = new JPanel();
            JPanel option1RowPanel = new JPanel();
            JPanel option2RowPanel = new JPanel();

            // Set a layout manager.
            option1ContentPanel.setLayout(new BorderLayout());
            option1ContentPanel.setBackground(SystemColor.control);
            option2ContentPanel.setLayout(new BorderLayout());
            option2ContentPanel.setBackground(SystemColor.control);
            option1CheckBoxDescpImage.setLayout(new BorderLayout());
            // Create a clear right border.
            option1CheckBoxDescpImage.setBorder(new EmptyBorder(0, 0, 0, 5));
            option1CheckBoxDescpImage.setBackground(SystemColor.control);
            option2CheckBoxDescpImage.setLayout(new BorderLayout());
            // Create a clear right border.
            option2CheckBoxDescpImage.setBorder(new EmptyBorder(0, 0, 0, 5));
            option2CheckBoxDescpImage.setBackground(SystemColor.control);
            option1SparePanel.setLayout(new BorderLayout());
            option1SparePanel.setBackground(SystemColor.control);
            option2SparePanel.setLayout(new BorderLayout());
            option2SparePanel.setBackground(SystemColor.control);
            option1RowPanel.setLayout(new BorderLayout());
            option1RowPanel.setBackground(SystemColor.control);
            option2RowPanel.setLayout(new BorderLayout());
            option2RowPanel.setBackground(SystemColor.control);
            // Add the components.
            if (option1Graphic != null) {
                JLabel theOption1Icon = new JLabel(new ImageIcon(option1Graphic));

                option1CheckBoxDescpImage.add(theOption1Icon, BorderLayout.NORTH);
            } else {
                // Put in a label more for layout then content.
                JLabel theOption1Icon = new JLabel();
                // Start image on the top.
                option1CheckBoxDescpImage.add(theOption1Icon, BorderLayout.NORTH);
            }
            if (option2Graphic != null) {
                JLabel theOption2Icon = new JLabel(new ImageIcon(option2Graphic));
                // Start image on top.
                option2CheckBoxDescpImage.add(theOption2Icon, BorderLayout.NORTH);
            } else {
                // Put in a label more for layout then content.
                JLabel theOption2Icon = new JLabel();
                // Start image on top.
                option2CheckBoxDescpImage.add(theOption2Icon, BorderLayout.NORTH);
            } // end of if.
            option1ContentPanel.add(option1CheckBox, BorderLayout.NORTH);
            JTextArea option1TextArea = new JTextArea(resolveString(getOption1Description()));

            // Don't give focus to this - we are only using as display only.
            option1TextArea.setRequestFocusEnabled(false);
            option1TextArea.setBackground(SystemColor.control);
            //Wrap the text in this text area and use "friendly" word boarders.
            option1TextArea.setLineWrap(true);
            option1TextArea.setWrapStyleWord(true);
            // Make sure we don't allow focus to go here.
            option1TextArea.setEditable(false);
            // Make sure use doesn't get set highlight.
            option1TextArea.setHighlighter(null);
            option1ContentPanel.add(option1TextArea, BorderLayout.CENTER);
            option1RowPanel.add(option1ContentPanel, BorderLayout.CENTER);
            option1RowPanel.add(option1CheckBoxDescpImage, BorderLayout.WEST);
            option2ContentPanel.add(option2CheckBox, BorderLayout.NORTH);
            JTextArea option2TextArea = new JTextArea(resolveString(getOption2Description()));

            // Don't give focus to this - we are only using as display only.
            option2TextArea.setRequestFocusEnabled(false);
            option2TextArea.setBackground(SystemColor.control);
            //Wrap the text in this text area and use "friendly" word boarders.
            option2TextArea.setLineWrap(true);
            option2TextArea.setWrapStyleWord(true);
            // Make sure we don't allow focus to go here.
            option2TextArea.setEditable(false);
            // Make sure use doesn't get set highlight.
            option2TextArea.setHighlighter(null);
            option2ContentPanel.add(option2TextArea, BorderLayout.CENTER);
            option2RowPanel.add(option2ContentPanel, BorderLayout.CENTER);
            option2RowPanel.add(option2CheckBoxDescpImage, BorderLayout.WEST);

            JPanel wizardPanelContentPanel = new JPanel();
            wizardPanelContentPanel.setLayout(new BorderLayout());
            JPanel option2WrapperPanel = new JPanel();
            option2WrapperPanel.setLayout(new BorderLayout());
            // Leave a gap above option 2.
            option2WrapperPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
            option2WrapperPanel.setBackground(SystemColor.control);
            option2WrapperPanel.add(option2RowPanel, BorderLayout.NORTH);
            wizardPanelContentPanel.add(option1RowPanel, BorderLayout.NORTH);
            // Option 1 sits at NORTH at its preferred height, and the option 2 wrapper takes the
            // remaining space.
            wizardPanelContentPanel.add(option2WrapperPanel, BorderLayout.CENTER);

            // Get an instance of Ic Custom Panel, that allows the addition
            // of content, a panel graphic, a message, and description.
            IcCustomLayoutPanel wizardPanel = new IcCustomLayoutPanel(wizardPanelContentPanel, resolveString(getDescription()), panelGraphic, SystemColor.control);

            // Register the component/panel such that when the panel gets resized, invalidate/validate
            // get called for all components/panels.
            final JTextArea ftnTextArea1 = option1TextArea;
            final JTextArea ftnTextArea2 = option2TextArea;
            final IcCustomLayoutPanel ftnWizardPanel = wizardPanel;

            // On every resize the text areas are invalidated and the panel is validated, so the
            // wrapped text is reflowed for the new width.
            wizardPanel.addComponentListener(
                new ComponentAdapter() {
                    public void componentResized(ComponentEvent componentEvent) {
                        // Invalidate and then validate all components.
                        ftnTextArea1.invalidate();
                        ftnTextArea2.invalidate();
                        ftnWizardPanel.validate();

                        // Always reset the navigation buttons - so that we are in a correct state.
                        IcCustomNavigationPanel.setNavigationNextMode(0);
                    } // end of componentResized.
                }
            );

            // Set the content pane for this panel to use our custom panel.
            IcSetupFlowChoicePanel.this.getContentPane().removeAll();
            IcSetupFlowChoicePanel.this.getContentPane().add(wizardPanel);
            IcSetupFlowChoicePanel.this.getContentPane().validate();

            // Get a reference to the JButtons so that we can use them in our FocusTraversalPolicy.
            JButton nextButton = (JButton) getServices().getValue("NEXT_BUTTON");
            JButton cancelButton = (JButton) getServices().getValue("CANCEL_BUTTON");
            JButton backButton = (JButton) getServices().getValue("BACK_BUTTON");

            // Setup focus on the panel.
            java.awt.Component[] buttonList = new java.awt.Component[] { nextButton, cancelButton, option1CheckBox, option2CheckBox, backButton };
            wizFrame.setFocusTraversalPolicy(new IcPanelFocusTraversalPolicy(buttonList));
            nextButton.requestFocus();
        } catch (Exception e) {
            // Kept for createUI to rethrow; this thread cannot show the error or exit the wizard
            // itself.
            threadThrownException = e;
        } // end of catch.

        // Cleared before the dialog is disposed, on success and on failure alike. If this happens
        // within the first half second, createUI never shows the dialog, so fast loads do not
        // flash it.
        threadRunning = false;
        // Runs after the catch, so the dialog is disposed whether the build succeeded or failed.
        waitAnimDlg.dispose();
    }
    //---------------------------
}
