package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * <P>
 * This panel displays all of the selectable features for the install.
 * <P>
 * While the panel loads, a momentary 'loading' dialog is shown and the
 * work is done in a separate thread.
 * <P>
 * A list of selectable features is retrieved from a field set on the
 * panel called Features To Display, its format is shown below. Every product
 * feature is first set inactive. Each feature on the list is then
 * interrogated for its display name and description, which are kept
 * as a JCheckBox array and a String array respectively.
 * <P>
 * By default, each feature's option is checked. If fewer than two
 * features are selectable, the panel is skipped.
 * <P>
 * The panel is then displayed with an optional graphic and the panel
 * description.
 *
 * <P>
 * <B>Properties:(Fields on the Custom Panel)</B>
 * <UL>
 * <LI><B>Name</B>: INFORMATION_FEATURE_BEAN
 * <BR>&nbsp;&nbsp;&nbsp;&nbsp;
 * <I>Description</I>: The bean Id of the feature whose display name is set
 * to the current package language.
 * <BR>&nbsp;&nbsp;&nbsp;&nbsp;
 * <I>Constraints</I>: Must be a String which is a valid product tree bean id.
 *
 * <LI><B>Name</B>: featuresToDisplay
 * <BR>&nbsp;&nbsp;&nbsp;&nbsp;
 * <I>Description</I>: A list of all of the bean Ids separated by semicolons
 * that are to be displayed as selectable installation features.
 * <BR>&nbsp;&nbsp;&nbsp;&nbsp;
 * <I>Constraints</I>: Must be a String.
 *
 * <LI><B>Name</B>: GraphicName
 * <BR>&nbsp;&nbsp;&nbsp;&nbsp;
 * <I>Description</I>:  The name of the graphic to display on the panel.
 * <BR>&nbsp;&nbsp;&nbsp;&nbsp;
 * <I>Constraints</I>: Must be String.  The graphic is loaded as a resource
 * relative to this class.
 *
 * <LI><B>Name</B>: PanelLoadMessage
 * <BR>&nbsp;&nbsp;&nbsp;&nbsp;
 * <I>Description</I>:  The message to display in a dialog box while the panel
 * is loaded.
 * <BR>&nbsp;&nbsp;&nbsp;&nbsp;
 * <I>Constraints</I>: Must be String or resolvable string.
 *
 * </UL>
 */

public class IcFeaturePanel extends ExtendedWizardPanel implements Runnable {
  /* Selectable items in this panel */
  private JCheckBox []  selectableCheckBoxes = null;  // Array of checkbox beans
  private String []     selectableBeanIds = null;     // Array of beanId
  private String []     selectableDescriptions = null; // Array of descriptions
  JScrollPane           featureScrollPane = null;

  /* Properties to initialize */
  private String featuresToDisplay      = null;
  private String informationFeatureBean = null;
  private String graphicName            = null;
  private String panelLoadMessage       = null;

  /* Variables for thread for loading and loading dialog */
  private Thread          waitThread        = null;    // The thread we start up
  private volatile boolean threadRunning     = false;   // Flag to signal thread is done
  private boolean         skipOneSelection  = false;   // Flag to skip if only one selectable item
  private IcMomentaryMessage waitAnimDlg      = null;    // The animation dialog
  private Exception       threadThrownException = null; // Return error from thread

  // AWTWizardUI to retrieve the frame
  private AWTWizardUI wizUI                 = null;
  private Frame       wizFrame              = null;

  /**
   * A resource bundle for the strings to use in this class.
   */
  private static ResourceBundle resourceBundle = null;
  // Static initializer for the bundle.
  static {
    try {
      resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
    }
    catch (MissingResourceException e) {
      // Callers check for null and act accordingly.
      IcDebugMessageLogger.printDebugMessage("IcFeaturePanel",
                                             "static", 49,
                                             "Unable to load resource bundle.",
                                             e, IcDebugMessageLogger.DEBUG_ERROR);
      // With no bundle, every message in this class falls back to its resource key.
      resourceBundle = null;
    }
  }

  /**
   * The queryEnter method is called when the wizard is traversing
   * to this panel.
   * <P>
   * This method sets the focus to the next button when it is loaded.
   * <P>
   * In the case of skipOneSelection, the selectable features are set
   * active or inactive from their checkboxes and the panel is not entered.
   * 
   * @param e the WizardBeanEvent
   * @return true if and only if this panel may be entered at this time
   */
  public boolean queryEnter(WizardBeanEvent e) {
    boolean queryTest = super.queryEnter(e);  // Continue base work to enter (track navigation)
    if (!queryTest) return queryTest;         // Return early
    
    IcCustomNavigationPanel.setNavigationNextMode(0);
    
    /* Iterate for each checkbox and add as focusable */
    if (wizFrame != null) {
      JButton nextButton   = (JButton) this.getServices().getValue("NEXT_BUTTON");
      JButton cancelButton = (JButton) this.getServices().getValue("CANCEL_BUTTON");
      JButton backButton   = (JButton) this.getServices().getValue("BACK_BUTTON");

      // Focus order is Next, Cancel, each checkbox in order, then Back. For 3 checkboxes the array
      // holds 6 entries, with Back at index 5.
      Component []  compList = new Component[selectableCheckBoxes.length + 3];

      // Add all of the buttons into a layout
      compList[0] = nextButton;
      compList[1] = cancelButton;
      int ctr = 2;
      for (int i = 0;i < selectableCheckBoxes.length;i++) {
        compList[ctr++] = selectableCheckBoxes[i];
      }
      compList[compList.length-1] = backButton;

      // Set the focus traversal policy
      wizFrame.setFocusTraversalPolicy(new IcPanelFocusTraversalPolicy(compList));

      // Set the default focus to be on the next button
      nextButton.requestFocus();
    }

    /* If "skipOneSelection" store the selection and do not enter. */
    try {
      // run sets skipOneSelection and calls doNext when fewer than two features are selectable. On
      // that traversal the checkbox states, all checked by default, are written as each feature's
      // active flag.
      if (skipOneSelection && selectableCheckBoxes != null && selectableBeanIds != null) {
        // Need to only set the one selectable item active
        ProductService productService = (ProductService)getWizard().getServices().getService("productService");
        for (int i = 0; i < selectableCheckBoxes.length;i++) {
          if (selectableCheckBoxes[i].isSelected()) {
            productService.setProductBeanProperty("/product.xml", selectableBeanIds[i], "active", new Boolean(true));
          }
          else {
            productService.setProductBeanProperty("/product.xml", selectableBeanIds[i], "active", new Boolean(false));
          }
        }
        // Returning false keeps the wizard from showing this panel, so the user never sees a
        // single-choice list.
        return false; // Don't enter this panel
      }
    }
    catch (Exception exc) {
      // An exception here is only logged; control falls through and the panel is entered.
      IcDebugMessageLogger.printDebugMessage("IcFeaturePanel",
                                             "queryEnter", 101,
                                             "An exception was thrown while setting the one available " +
                                             "selection bean true on the re-entry of a skipOneSelection " +
                                             "situation.",
                                             exc, IcDebugMessageLogger.DEBUG_ERROR);
    }
    return true;
  }

  /**
   * Builds the panel in a separate thread while a 'loading' dialog is shown.
   * If the panel can't be loaded, an error is shown and the install exits.
   * 
   * @param e WizardBeanEvent associated with this method call.
   */
  protected void createUI(WizardBeanEvent e) {
    // Override createUI() to show a temporary 'loading' dialog while
    // this panel loads up.  So, we start a fork up at the beginning.
    // The thread chunk creates it's own variables that are put into
    // class variables to be used for error reporting later.  Then
    // if the exception was caught, we handle it by reporting the
    // exception and quitting.

    skipOneSelection = false;
    
    try {
      // wizUI and wizFrame stay null unless the UI is AWT-based. queryEnter skips its focus setup
      // when wizFrame is null.
      WizardUI ui = getWizard().getUI();
      if (ui instanceof AWTWizardUI) {
        wizUI = (AWTWizardUI)ui;
        wizFrame = wizUI.getFrame();
      }
    
      // Get the image to use for the animation.
      ImageIcon waitAni = null;
      // If the animation resource is missing, the dialog is built with no icon.
      URL iconURL = getClass().getResource("pc_wait_ani.gif");
      if (iconURL != null) {
        waitAni = new ImageIcon(iconURL);
      }
      
      // Create a text string to show to the user.
      String msgText = this.resolveString(this.getPanelLoadMessage());
      
      // Create the momentary message dialog.
      waitAnimDlg = new IcMomentaryMessage(wizFrame, "", msgText, waitAni, true);

      // The error slot and the running flag are reset before the thread starts, so the checks
      // below see only this load's outcome.
      waitThread = new Thread(this);
      threadThrownException = null;
      threadRunning = true;
      waitThread.start();
      
      // Center the dialog box on the wizard frame.
      if (wizFrame != null) {
      int x = (int)wizFrame.getLocation().getX() + wizFrame.getWidth()/2;
      int y = (int)wizFrame.getLocation().getY() + wizFrame.getHeight()/2;
      // Centres the dialog on the frame. A frame at x=100 with width 800 has its centre at 500, so
      // a 200-wide dialog is placed at x=400.
      waitAnimDlg.setLocation(x - (waitAnimDlg.getWidth()/2), y - (waitAnimDlg.getHeight()/2));
      }

      // Briefly sleep before showing the waiting dialog.
      try {
        Thread t = Thread.currentThread();
        // Waits half a second so a load that finishes quickly ends before the dialog would be
        // shown.
        t.sleep(500);
      }
      catch (Exception exc) {}
      
      // The dialog is shown only while run has not yet finished; run clears threadRunning and
      // disposes the dialog when it ends.
      synchronized (this) {
        // Show the dialog
        if (threadRunning) waitAnimDlg.setVisible(true);
      }
      // An exception recorded by run is rethrown here, so the handler below reports it and exits
      // the install.
      if (threadThrownException != null) throw threadThrownException;
    }
    catch (Exception exc) {
      IcDebugMessageLogger.printDebugMessage("IcFeaturePanel",
                                             "createUI", 101,
                                             "An error occurred while loading panel [" +
                                             getBeanId() + "] -- Exiting install.",
                                             exc, IcDebugMessageLogger.DEBUG_ERROR);
      
      // Get localized strings.
      String errorNoLoad                = "NO_LOAD_PANEL";
      String errorExitingInstall        = "EXITING_INSTALL";
      String errorMessage               = "ERROR_MESSAGE";
    
      if (resourceBundle != null) {
        try {
          errorNoLoad                = resourceBundle.getString("NO_LOAD_PANEL");
          errorExitingInstall        = resourceBundle.getString("EXITING_INSTALL");
          errorMessage               = resourceBundle.getString("ERROR_MESSAGE");
        }
        catch (MissingResourceException e2) {
          IcDebugMessageLogger.printDebugMessage("IcFeaturePanel",
                                                 "createUI", 101,
                                                 "Unable to load resource strings: " +
                                                 "NO_LOAD_PANEL, " +
                                                 "EXITING_INSTALL, " +
                                                 "ERROR_MESSAGE.",
                                                 e2, IcDebugMessageLogger.DEBUG_ERROR);
        }
      }
      
      // Show error message.
      JOptionPane.showMessageDialog(wizFrame, 
                                    errorNoLoad + " \n" + 
                                    errorExitingInstall,
                                    errorMessage, 
                                    JOptionPane.ERROR_MESSAGE);
      // The install ends here whenever the panel cannot be built.
      getWizard().exit(0);
    }
  }


  /**
   * queryExit - called when the wizard is traversing forward from this panel.
   * <P>
   * Checks to see which components are seleced and sets them as active.  Those that are not
   * active are set "in-active".  At least one component must be selected in order to continue.
   *
   * @param e WizardBeanEvent associated with this method call.
   * @return true if and only if this panel can be exited at this time
   */
  public boolean queryExit(WizardBeanEvent e) {
    // Every checkbox's state is written before the selection check. With nothing selected, all
    // listed features are left inactive and the user stays on the panel.
    try {
      /* Set the active JCheckBoxes in the product tree  */
      ProductService productService = (ProductService)getWizard().getServices().getService("productService");
      boolean  oneSelected = false;

      for (int i = 0; i < selectableCheckBoxes.length;i++) {
        if (selectableCheckBoxes[i].isSelected()) {
          productService.setProductBeanProperty("/product.xml", selectableBeanIds[i], "active", new Boolean(true));
          oneSelected = true;
        }
        else {
          productService.setProductBeanProperty("/product.xml", selectableBeanIds[i], "active", new Boolean(false));
        }
      }

      // At least one feature must stay selected before the wizard can move forward.
      if (!oneSelected) {
        // Describe the problem.
        // Get localized strings.
        String errorNoSelection           = "NO_COMP_SELECTED";
        String errorSelect                = "PLEASE_SELECT_ONE_MORE_COMP";
        String errorMessage               = "ERROR_MESSAGE";
      
        if (resourceBundle != null) {
          try {
            errorNoSelection           = resourceBundle.getString("NO_COMP_SELECTED");
            errorSelect                = resourceBundle.getString("PLEASE_SELECT_ONE_MORE_COMP");
            errorMessage               = resourceBundle.getString("ERROR_MESSAGE");
          }
          catch (MissingResourceException e3) {
            IcDebugMessageLogger.printDebugMessage("IcFeaturePanel",
                                                   "queryExit", 101,
                                                   "Unable to load resource strings: " +
                                                   "NO_COMP_SELECTED, " +
                                                   "PLEASE_SELECT_ONE_MORE_COMP, " +
                                                   "ERROR_MESSAGE.",
                                                   e3, IcDebugMessageLogger.DEBUG_ERROR);
          }
        }
        
        // Show error message.
        JOptionPane.showMessageDialog(wizFrame,
                                      errorNoSelection + "\n\n" +
                                      errorSelect,
                                      errorMessage,
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    catch (Exception exceptionCaughtException) {
      // Any failure while writing the product tree keeps the user on this panel after the error
      // dialog.
      IcDebugMessageLogger.printDebugMessage("IcFeaturePanel",
                                             "queryExit", 101,
                                             "An error occurred while setting selected features to be installed [" +
                                             getBeanId() + "]",
                                             exceptionCaughtException, IcDebugMessageLogger.DEBUG_ERROR);
      
      // Get localized strings.
      String errorNoSave                = "NO_SAVE_SELECTED_FEATURES";
      String errorMessage               = "ERROR_MESSAGE";
      
      if (resourceBundle != null) {
        try {
          errorNoSave                = resourceBundle.getString("NO_SAVE_SELECTED_FEATURES");
          errorMessage               = resourceBundle.getString("ERROR_MESSAGE");
        }
        catch (MissingResourceException e2) {
          IcDebugMessageLogger.printDebugMessage("IcFeaturePanel",
                                                 "queryExit", 101,
                                                 "Unable to load resource strings: " +
                                                 "NO_SAVE_SELECTED_FEATURES, " +
                                                 "ERROR_MESSAGE.",
                                                 e2, IcDebugMessageLogger.DEBUG_ERROR);
        }
      }
      
      // Show error message.
      JOptionPane.showMessageDialog(wizFrame,
                                    errorNoSave,
                                    errorMessage,
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }    
    
    // The base class is consulted only after the active flags are saved and at least one feature
    // is selected.
    return super.queryExit(e);
  }

  /**
   * BeanInfo Methods
   * Methods to get and set the properties automatically through the
   * BeanInfo interface.
   */
  public void setGraphicName(String s) { this.graphicName = s; }
  public String getGraphicName() { return this.graphicName; }
  public void setPanelLoadMessage(String s) { this.panelLoadMessage = s; }
  /**
   * A null message is replaced by "" and kept, so createUI never resolves a null string.
   */
  public String getPanelLoadMessage() {
    if (panelLoadMessage == null) {
      panelLoadMessage = "";
    }
    return this.panelLoadMessage;
  }
  public void setFeaturesToDisplay(String s) { this.featuresToDisplay = s; }
  public String getFeaturesToDisplay() { return this.featuresToDisplay; }
  public void setInformationFeatureBean(String s) { this.informationFeatureBean = s; }
  public String getInformationFeatureBean() { return this.informationFeatureBean; }

  /**
   *  run
   *
   * Method in the thread started up in the create method. In this method,
   * extensive panel work is done to access the product services API,
   * modify the panedescriptions.
   * <P>
   * Note all of the exceptions that can be thrown are wrapped up in
   * threadThrownException - this is used by the createUI method to take care
   * of any creation error that would have otherwise been caught in the
   * createUI in the beginning.
   */
  public void run() {
    try {
      /* Need to change the display name of the info bean to synchronize with the installed package version info. */
      String currentLanguage = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
      String currentVersion   = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_VERSION");
      String currentRelease = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_RELEASE");
      
      // Send message indicating we couldn't load the given data.
      if (currentLanguage == null || currentVersion == null || currentRelease == null) {
        throw new Exception("Unable to load PACKAGE_INFO_PROPERTIES: " +
                            "currentLanguage, " +
                            "currentVersion, " +
                            "currentRelease " +
                            "- from the wizard services properties list.");
      }
      
      String langToDisplay = currentLanguage;

      /* Get the language name to display from the resource bundle */
      if (resourceBundle != null) {
        try {
          // The language value itself is the bundle key for its display name. If that key is
          // missing, the raw value is shown.
          langToDisplay = resourceBundle.getString(currentLanguage);
        }
        catch (MissingResourceException e) {
          IcDebugMessageLogger.printDebugMessage("IcFeaturePanel",
                                                 "run", 101,
                                                 "Unable to load resource strings: " +
                                                 currentLanguage,
                                                 e ,IcDebugMessageLogger.DEBUG_ERROR);
        }
      }

      /* Set the display name of the information feature bean */
      ProductService productService = (ProductService)getWizard().getServices().getService("productService");
      // The information feature's display name becomes the current package language name.
      productService.setProductBeanProperty("/product.xml", 
                                            this.informationFeatureBean, 
                                            "displayName", 
                                            langToDisplay);


      /* Get the list of selectable checkboxes and create them */
      if (featuresToDisplay == null || featuresToDisplay.equals("")) {
        throw new Exception("Unable to get a list of selectable features.");
      }
      // StringTokenizer skips empty tokens, and each token is trimmed. For example, "a; b;;c"
      // yields {"a", "b", "c"}.
      StringTokenizer st = new StringTokenizer(this.featuresToDisplay, ";");
      String [] selectableBeans = new String[st.countTokens()];
      // The bound on i keeps the loop within the array sized from countTokens.
      for (int i = 0;
           st.hasMoreTokens() && i < selectableBeans.length;
           i++) {
        selectableBeans[i] = st.nextToken().trim();
      }

      // Traverse through the children, saving the "ones-to-use",
      // setting the active state to false on each and finding the
      // "ones-to-display fron this panel" at the same time.
      String []   propertiesToGet = { "beanId" };
      Properties  filterProps    = new Properties();
      filterProps.setProperty("filter.condition", "true");
      filterProps.setProperty("filter.class", "com.installshield.product.ProductFeature");
      // Only ProductFeature children of PRODUCT_BEAN are returned, each with just its beanId.
      Properties[] childrenProps = 
                    productService.getProductBeanChildren("/product.xml", 
                                                          "PRODUCT_BEAN", 
                                                          propertiesToGet, 
                                                          filterProps);
      
      // In the loop, every feature is set active false and
      // each of the "good" beanId's are saved into a "OK-to-display" list.
      Vector goodIds = new Vector();
      // Every feature is deactivated, listed or not, so only features ticked on this panel end up
      // active. Checkboxes follow the product tree's order, not the order of featuresToDisplay.
      for (int i = 0; i < childrenProps.length;i++) {
        String oneBeanId =  childrenProps[i].getProperty("beanId");
        productService.setProductBeanProperty("/product.xml", oneBeanId, "active", new Boolean(false));

        // See if this bean is on our "to-display" list.
        for (int j = 0;j < selectableBeans.length;j++) {
          if (oneBeanId.equals(selectableBeans[j])) {
            goodIds.addElement(oneBeanId);
          }
        }
      }
      selectableBeanIds = new String[goodIds.size()];
      selectableCheckBoxes = new JCheckBox[goodIds.size()];
      selectableDescriptions = new String[goodIds.size()];
      
      for (int i = 0; i < selectableBeanIds.length;i++) {
        // Get the bean ID and create the Checkbox and description 
        // arrays using this bean Id;
        selectableBeanIds[i] = (String)goodIds.elementAt(i);
        // Checkbox labels are resolved display names. A description may come back null; that case
        // is handled when the panel is built.
        selectableCheckBoxes[i] = new JCheckBox(this.resolveString((String)productService.getProductBeanProperty("/product.xml", (String)goodIds.elementAt(i), "displayName")));
        selectableDescriptions[i] = (String)productService.getProductBeanProperty("/product.xml", (String)goodIds.elementAt(i), "description");
        selectableDescriptions[i] = this.resolveString(selectableDescriptions[i]);
      } // for #.selectables

      // Set each checkbox to be checked, by default.
      for (int i = 0; i < selectableCheckBoxes.length;i++) {
        // Everything starts checked. When the panel is skipped, this default decides which
        // features become active.
        selectableCheckBoxes[i].setSelected(true);
      }

      // If only one selectable item, the queryEnter method will take care of this situation.
      if (selectableCheckBoxes.length < 2) {
        skipOneSelection = true;
        // Clearing the flag before disposing means createUI will not show a dialog that has
        // already been discarded. The return skips the cleanup at the end.
        threadRunning = false;
        waitAnimDlg.dispose();
        wizUI.doNext();  // Call next again
        return;
      }

      Image graphic = null;   // The image to load in when it is time
      
      try {
        // The graphic stays null when no name is set or the resource is not found, and the panel
        // is laid out without it.
        if (this.graphicName != null) {
          URL iconURL = getClass().getResource(this.graphicName);
          if (iconURL != null) {
            graphic = Toolkit.getDefaultToolkit().createImage(iconURL);
          }
        }
      }
      catch (Exception exceptionCaughtLoadImage) {
        IcDebugMessageLogger.printDebugMessage("IcFeaturePanel",
                                               "run", 101,
                                               "Unable to load the panel image.",
                                               exceptionCaughtLoadImage, IcDebugMessageLogger.DEBUG_ERROR);
      }

      /* Build the features panel with each description underneath its checkbox */
      JPanel featuresPanel = new JPanel();
      featuresPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      // Two rows per feature, each checkbox followed by its description. For example, 3 features
      // give a 6-row grid.
      featuresPanel.setLayout(new GridLayout(selectableCheckBoxes.length*2, 1));
      featuresPanel.setBackground(SystemColor.control);
      for (int i = 0; i < selectableCheckBoxes.length; i++) {
        // Set the CheckBox and its description below it.
        selectableCheckBoxes[i].setBackground(SystemColor.control);
        featuresPanel.add(selectableCheckBoxes[i]);

        // Wrap the description in a text area with minimal margins. Add text area to content pane.
        String descriptionCopy = selectableDescriptions[i];
        if (descriptionCopy == null) {
          descriptionCopy = "";
        }
        JTextArea descriptionAreaCopy = new JTextArea(descriptionCopy);
        // Don't set focusable or an additional tab will appear on the panel
        descriptionAreaCopy.setRequestFocusEnabled(false);
        descriptionAreaCopy.setBackground(SystemColor.control);
        descriptionAreaCopy.setLineWrap(true);
        descriptionAreaCopy.setWrapStyleWord(true);
        descriptionAreaCopy.setEditable(false);
        descriptionAreaCopy.setHighlighter(null); // So you can't select the text
        // The 20-pixel left inset indents each description beneath its checkbox.
        descriptionAreaCopy.setBorder(new EmptyBorder(0, 20, 0, 0));
        featuresPanel.add(descriptionAreaCopy);
      }

      // Create a panel without flow into which we will stick the feature panel.
      // This panel will not be reformatted when the frame resizes but will cling to the top.
      // If it weren't for this nonflow panel, the feature panel would resize to fill available vertical space and the
      // individual checkbox components would be stretched with extra vertical space between, rather than clinging top-down.
      // Build a scroll panel in which to place the wrapped feature panel.
      JPanel nonFlowPanel = new JPanel();
      nonFlowPanel.setLayout(new BorderLayout());
      nonFlowPanel.setBackground(SystemColor.control);
      nonFlowPanel.add(featuresPanel, BorderLayout.NORTH);
      featureScrollPane = new JScrollPane(nonFlowPanel);

      // Create the custom panel with the scrollable features panel.
      // If appropriate, include the graphic.
      IcCustomLayoutPanel panelWithCopyright = new IcCustomLayoutPanel(featureScrollPane, resolveString(getDescription()), graphic, SystemColor.control);
      
      // If the frame resizes, invalidate the scroll pane and revalidate the
      // custom panel so the wrapping text is laid out again.
      // Also, reset the navigation mode.
      panelWithCopyright.addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          featureScrollPane.invalidate();
          panelWithCopyright.validate();
          IcCustomNavigationPanel.setNavigationNextMode(0);
        }
      });
  
      // Add the panel to the content panel.
      getContentPane().removeAll();
      getContentPane().add(panelWithCopyright);
      getContentPane().validate();
      
      // Set the focus traversal order
      JButton nextButton   = (JButton) this.getServices().getValue("NEXT_BUTTON");
      JButton cancelButton = (JButton) this.getServices().getValue("CANCEL_BUTTON");
      JButton backButton   = (JButton) this.getServices().getValue("BACK_BUTTON");

      // Same order as in queryEnter: Next, Cancel, the checkboxes, then Back.
      Component []  compList = new Component[selectableCheckBoxes.length + 3];

      // Add all of the buttons into a layout
      compList[0] = nextButton;
      compList[1] = cancelButton;
      int ctr = 2;
      for (int i = 0;i < selectableCheckBoxes.length;i++) {
        compList[ctr++] = selectableCheckBoxes[i];
      }
      compList[compList.length-1] = backButton;

      // Set the focus traversal policy
      wizFrame.setFocusTraversalPolicy(new IcPanelFocusTraversalPolicy(compList));

      nextButton.requestFocus();
    }
    catch (Exception exceptionCaughtLoadPanel) {
      // Catch here, and let createUI report
      // any errors we get in the run.
      threadThrownException = exceptionCaughtLoadPanel;
    }
    // Runs after both success and a caught error, so the dialog is always dismissed and createUI
    // sees the load as finished.
    threadRunning = false;
    waitAnimDlg.dispose();
  }
}
