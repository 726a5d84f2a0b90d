package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcBrowseForFolder;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.ibm.iseries400.ic.utilities.IcPureJavaRegistryManager;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Destination panel for the install location. The Runnable part does the slow work on a worker
 * thread while a wait dialog shows, and run() picks one of two jobs from runningPreCheckThread.
 */
public class IcDestinationPanel extends ExtendedWizardPanel implements ActionListener, Runnable
{
  private Thread         waitThread         = null;
  private boolean        threadRunning      = false;  
  /**
   * Chooses what run() does: true looks for a previous install location, false builds the panel
   * UI. It must be set before the worker starts.
   */
  private boolean        runningPreCheckThread = true;
  /**
   * Set to false by run() only after a previous location has been checked and stored; queryEnter
   * returns it to decide whether the panel is shown.
   */
  private boolean        displayPanel       = true;
  /**
   * Registry value read by run(); it is shown to the user when it is reused.
   */
  private String         preLocation        = null;
  private IcMomentaryMessage waitAnimDlg   = null;
  /**
   * Carries a failure from the worker thread back to the calling thread, which rethrows it after
   * the wait.
   */
  private Exception      threadThrownException = null;
  private String         panelLoadMessage   = null;  
  private String         graphicName        = null;

  private  JTextField        destinationTextFld = null;
  JButton            browseBut = null;
  Frame              wizFrame = null;
  /**
   * Keeps the "previous location used" message to one showing per panel instance, even if the
   * panel is entered again.
   */
  private boolean bypassMessageHasBeenDisplayed = false;
  private boolean alwaysUserSetInCurrentFlow = false;//set once the panel UI has been created; later entries skip the pre-check.

  /**
   * Stays null if the bundle cannot be loaded. Every lookup below then falls back to showing the
   * key name itself as the text.
   */
  static ResourceBundle resourceBundle = null;
  static
    {
      try
	{
	  // load up messages for this bean
	  resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");

	}
      catch (MissingResourceException mre)
	{
	  IcDebugMessageLogger.printDebugMessage(
						 "IcDestinationPanel",
						 "static",
						 49, 
						 "Unable to load resource bundle.",
						 mre,
						 IcDebugMessageLogger.DEBUG_ERROR);
	  resourceBundle = null;
	}
            
    }
  /** 
   * Called before the panel becomes the current panel in the wizard.
   *
   * @param evt event that causes the wizard to call this method  
   * @return true if the panel should become the current panel
   */
  
  public boolean queryEnter(WizardBeanEvent evt) {

      // A veto from the superclass is honoured before any of this panel's work.
      boolean result = super.queryEnter(evt);
      if(result == false) return result;
      
      // Set the traversal policy for the wizard
      if(wizFrame != null)
      {
          javax.swing.JButton nextBut = (javax.swing.JButton) getServices().getValue("NEXT_BUTTON");
          javax.swing.JButton cancelBut = (javax.swing.JButton) getServices().getValue("CANCEL_BUTTON");
          javax.swing.JButton backBut = (javax.swing.JButton) getServices().getValue("BACK_BUTTON");
          Component[] order = new Component[] { nextBut,
						cancelBut,
						destinationTextFld,
						browseBut,
						backBut };
          // Focus cycles Next, Cancel, field, Browse, Back. This only runs once wizFrame has been
          // set by an earlier entry.
          wizFrame.setFocusTraversalPolicy(new IcPanelFocusTraversalPolicy(order));
          nextBut.requestFocus();
      }
	// Look for a previous install location on a worker thread; if one is found
	// it is reused and this panel is skipped.
	 try {
		 // Once createUI has built the panel, the pre-check is never repeated and the panel is
		 // always shown.
		 if (alwaysUserSetInCurrentFlow) return true;
	    WizardUI ui = getWizard().getUI();
	    if (ui instanceof AWTWizardUI) {
	      wizFrame = ((AWTWizardUI)ui).getFrame();
	    }

	    ImageIcon imgIcon = null;
	    java.net.URL url = getClass().getResource("pc_wait_ani.gif");
	    if (url != null) {
	      imgIcon = new ImageIcon(url);
	    }	    
	    waitAnimDlg = new IcMomentaryMessage(wizFrame, "", resolveString(getPanelLoadMessage()), imgIcon, true);
	    waitThread = new Thread(this);
		// These are reset before the worker starts, so a result from an earlier entry cannot leak
		// into this one.
		runningPreCheckThread = true;
		preLocation = null;
		displayPanel = true;
		
	    threadThrownException = null;
	    // This is set before start() so the check after the sleep cannot see false before the
	    // worker has even begun.
	    threadRunning = true;
	    waitThread.start();
	    int x = (int)wizFrame.getLocation().getX()+(wizFrame.getWidth()/2);
	    int y = (int)wizFrame.getLocation().getY()+(wizFrame.getHeight()/2);
	    // Centers the dialog on the frame. For example, a frame at (100,50) sized 800x600 has its
	    // center at (500,350), so a 200x100 dialog goes to (400,300).
	    waitAnimDlg.setLocation(x-(waitAnimDlg.getWidth()/2), y-(waitAnimDlg.getHeight()/2));
	    try
	    {
	    	// Half-second grace period: if the worker finishes within it, the wait dialog is never
	    	// shown.
	    	Thread.currentThread().sleep(500);
	    }
	    catch(Exception e) {}
	    // If the thread is still running, then display the anim dlg - otherwise
	    // don't show it (this causes the anim dlg to be very brief if the process
	    // takes a very short time)
	    synchronized(this)
	    {
	      if(threadRunning == true)
		waitAnimDlg.setVisible(true);
	    }
	    // If the thread threw an exception, then rethrow it
	    if(threadThrownException != null)
	      throw threadThrownException;
		
		// Inform the user the prior location will be used
		if ( (!displayPanel) &&(bypassMessageHasBeenDisplayed==false))
		{
			// Key names double as fallback text when the bundle is missing.
			String errMsgTitle = "IBM_INFORMATION_COMPONENT_FOUND";
			String errMsg = "IBM_INFORMATION_COMPONENT_FOUND_USED";
			// Get locale specific messages
			if (resourceBundle != null)
				{
					try
						{
							errMsgTitle = resourceBundle.getString("IBM_INFORMATION_COMPONENT_FOUND");
							errMsg = resourceBundle.getString("IBM_INFORMATION_COMPONENT_FOUND_USED");
						}
					catch (MissingResourceException mre)
						{
							IcDebugMessageLogger.printDebugMessage(
								"IcDestinationPanel",
								"createUI",
								101, 
								"Unable to load resource strings: IBM_INFORMATION_COMPONENT_FOUND, IBM_INFORMATION_COMPONENT_FOUND_USED.",
								mre,
								IcDebugMessageLogger.DEBUG_ERROR);
						}
				}

			// The reused path goes on its own line under the message.
			errMsg += " \n" + preLocation;
			// Display the information message in a dialog
			javax.swing.JOptionPane.showMessageDialog
			(
				wizFrame, 
				errMsg, 
				errMsgTitle,
				javax.swing.JOptionPane.INFORMATION_MESSAGE				
			);
			//prevent duplicate messages.
			bypassMessageHasBeenDisplayed=true;
			
		}
	 }
	  catch(Exception e)
	  {
	    // No usable previous location, so show the panel to get one from the user
	   	IcDebugMessageLogger.printDebugMessage("IcDestinationPanel", "queryEnter", 49,
		 "Previous install location not found. Obtain a new location from the user.", e, IcDebugMessageLogger.DEBUG_INFO);
	    // Any failure here, on either thread, means no usable previous location, so the panel is
	    // shown.
	    return true;
	  }
        
	// False makes the wizard skip this panel; run() has already stored the location.
	return displayPanel;
}
  
  /** 
   * Called when the panel becomes active.
   * Builds the destination text input UI on a worker thread
   * while a wait dialog is shown.
   *
   * @param evt event that causes the wizard to call this method
   */
  protected void createUI(final WizardBeanEvent evt) {
   
	    try {
		// Set first, so later entries skip the pre-check even if building the UI fails below.
		alwaysUserSetInCurrentFlow = true; // the UI now exists, so later entries skip the pre-check
	      WizardUI ui = getWizard().getUI();
	      if (ui instanceof AWTWizardUI) {
		wizFrame = ((AWTWizardUI)ui).getFrame();
	      }
	      
	      ImageIcon imgIcon = null;
	      java.net.URL url = getClass().getResource("pc_wait_ani.gif");
	      if (url != null) {
		imgIcon = new ImageIcon(url);
	      }
	      waitAnimDlg = new IcMomentaryMessage(wizFrame, "", resolveString(getPanelLoadMessage()), imgIcon, true);
	      waitThread = new Thread(this);
	      // False selects the UI-building branch of run().
	      runningPreCheckThread = false;
	      threadThrownException = null;
	      threadRunning = true;
	      waitThread.start();
	      int x = (int)wizFrame.getLocation().getX()+(wizFrame.getWidth()/2);
	      int y = (int)wizFrame.getLocation().getY()+(wizFrame.getHeight()/2);
	      waitAnimDlg.setLocation(x-(waitAnimDlg.getWidth()/2), y-(waitAnimDlg.getHeight()/2));
	      try
		{
		  Thread.currentThread().sleep(500);
		}
	      catch(Exception e) {}
	      // If the thread is still running, then display the anim dlg - otherwise
	      // don't show it (this causes the anim dlg to be very brief if the process
	      // takes a very short time)
	      synchronized(this)
		{
		  if(threadRunning == true)
		    waitAnimDlg.setVisible(true);
		}

	      // If the thread threw an exception, then rethrow it
	      if(threadThrownException != null)
		throw threadThrownException;
	    }
	    catch(Exception e)
	    {
	      // Print out a message describing what we are doing
	      IcDebugMessageLogger.printDebugMessage(
		"IcDestinationPanel", 
		"createUI", 
		101, 
		"An error occurred while loading panel [" +
		getBeanId() +
		"] -- Exiting install.",
		e, 
		IcDebugMessageLogger.DEBUG_ERROR);
	      
	      // We will display an appropriate error message and exit the GUI install
	      String errMsg = "NO_LOAD_PANEL";
	      String errMsgExit = "EXITING_INSTALL";
	      String errMsgTitle = "ERROR_MESSAGE";
	      // Get locale specific messages
	      if (resourceBundle != null)
		{
		  try
		    {
		      errMsg = resourceBundle.getString("NO_LOAD_PANEL");
		      errMsgExit = resourceBundle.getString("EXITING_INSTALL");
		      errMsgTitle = resourceBundle.getString("ERROR_MESSAGE");
		    }
		  catch (MissingResourceException mre)
		    {
		      IcDebugMessageLogger.printDebugMessage(
			"IcDestinationPanel",
			"createUI",
			101, 
			"Unable to load resource strings: NO_LOAD_PANEL, EXITING_INSTALL, ERROR_MESSAGE.",
			mre,
			IcDebugMessageLogger.DEBUG_ERROR);
		    }
		}
	      errMsg += " \n" + errMsgExit;

	      // Display error message
	      javax.swing.JOptionPane.showMessageDialog
		(
		  wizFrame, 
		  errMsg, 
		  errMsgTitle,
		  javax.swing.JOptionPane.ERROR_MESSAGE
		);
	      
	      // Terminate the wizard
	      getWizard().exit(javax.swing.JOptionPane.ERROR_MESSAGE);
	    }
	  }
  
  
  
  /** 
   * Called before the panel exits.  Validates the text input.
   * 
   * @param evt event that causes the wizard to call this method
   * @return true if the user input is valid
   */
  public boolean queryExit(WizardBeanEvent evt) {
    try
      {
        // Get the product service
        ProductService ps = (ProductService)getServices().getService("productService");
	String destStr = destinationTextFld.getText();
	File file = new File(destStr);
	// A path that already exists is stored right away, without the character checks or any prompt.
	if (file.exists())
	{
	    ps.setProductBeanProperty("/product.xml",
				      "PRODUCT_BEAN",
				      "installLocation",
				      destStr);
	    return (true);
	}
	else
	{
	    // From here the path does not exist. Each of * ? | < > " rejects it with the same
	    // INVALID_PATH_NAME message and keeps the user on the panel.
	    String message;
	    String title;

		// Validate text field not containing an Asterisk
	    if ( destStr.indexOf( '*' ) > -1 )
	    {
		String errorMessageKey = "INVALID_PATH_NAME";
		String errorTitleKey = "ERROR_MESSAGE";

		message = errorMessageKey;
		title = errorTitleKey;
		if (resourceBundle != null)
		{
		    try
		    {
			message = resourceBundle.getString(errorMessageKey);
			title = resourceBundle.getString(errorTitleKey);
		    }
		    catch (MissingResourceException mre)
		    {
			IcDebugMessageLogger.printDebugMessage(
			    "IcDestinationPanel",
			    "queryExit",
			    101, 
			    "Unable to load resource strings: " + errorMessageKey + ", " + errorTitleKey + ".",
			    mre,
			    IcDebugMessageLogger.DEBUG_ERROR);
		    }
		}	
		IcDebugMessageLogger.printDebugMessage("IcDestinationPanel",
		    "queryExit",
		    101, 
		    "Path name is invalid because of - '*' ",
		    null,
		    IcDebugMessageLogger.DEBUG_ERROR);
		javax.swing.JOptionPane.showMessageDialog
		(
		    wizFrame, 
		    message, 
		    title,
		    javax.swing.JOptionPane.ERROR_MESSAGE
		);
		return (false);
	    }

		// Validate text field not containing an Question Mark
	    if ( destStr.indexOf( '?' ) > -1 )
	    {
		String errorMessageKey = "INVALID_PATH_NAME";
		String errorTitleKey = "ERROR_MESSAGE";

		message = errorMessageKey;
		title = errorTitleKey;
		if (resourceBundle != null)
		{
		    try
		    {
			message = resourceBundle.getString(errorMessageKey);
			title = resourceBundle.getString(errorTitleKey);
		    }
		    catch (MissingResourceException mre)
		    {
			IcDebugMessageLogger.printDebugMessage(
			    "IcDestinationPanel",
			    "queryExit",
			    101, 
			    "Unable to load resource strings: " + errorMessageKey + ", " + errorTitleKey + ".",
			    mre,
			    IcDebugMessageLogger.DEBUG_ERROR);
		    }
		}	
		IcDebugMessageLogger.printDebugMessage("IcDestinationPanel",
		    "queryExit",
		    101, 
		    "Path name is invalid because of - '?' ",
		    null,
		    IcDebugMessageLogger.DEBUG_ERROR);
		javax.swing.JOptionPane.showMessageDialog
		(
		    wizFrame, 
		    message, 
		    title,
		    javax.swing.JOptionPane.ERROR_MESSAGE
		);
		return (false);
	    }

		// Validate text field not containing an Vertical Bar
	    if ( destStr.indexOf( '|' ) > -1 )
	    {
		String errorMessageKey = "INVALID_PATH_NAME";
		String errorTitleKey = "ERROR_MESSAGE";

		message = errorMessageKey;
		title = errorTitleKey;
		if (resourceBundle != null)
		{
		    try
		    {
			message = resourceBundle.getString(errorMessageKey);
			title = resourceBundle.getString(errorTitleKey);
		    }
		    catch (MissingResourceException mre)
		    {
			IcDebugMessageLogger.printDebugMessage(
			    "IcDestinationPanel",
			    "queryExit",
			    101, 
			    "Unable to load resource strings: " + errorMessageKey + ", " + errorTitleKey + ".",
			    mre,
			    IcDebugMessageLogger.DEBUG_ERROR);
		    }
		}	
		IcDebugMessageLogger.printDebugMessage("IcDestinationPanel",
		    "queryExit",
		    101, 
		    "Path name is invalid because of - '|' ",
		    null,
		    IcDebugMessageLogger.DEBUG_ERROR);
		javax.swing.JOptionPane.showMessageDialog
		(
		    wizFrame, 
		    message, 
		    title,
		    javax.swing.JOptionPane.ERROR_MESSAGE
		);
		return (false);
	    }

		// Validate text field not containing an Less Than Symbol
	    if ( destStr.indexOf( '<' ) > -1 )
	    {
		String errorMessageKey = "INVALID_PATH_NAME";
		String errorTitleKey = "ERROR_MESSAGE";

		message = errorMessageKey;
		title = errorTitleKey;
		if (resourceBundle != null)
		{
		    try
		    {
			message = resourceBundle.getString(errorMessageKey);
			title = resourceBundle.getString(errorTitleKey);
		    }
		    catch (MissingResourceException mre)
		    {
			IcDebugMessageLogger.printDebugMessage(
			    "IcDestinationPanel",
			    "queryExit",
			    101, 
			    "Unable to load resource strings: " + errorMessageKey + ", " + errorTitleKey + ".",
			    mre,
			    IcDebugMessageLogger.DEBUG_ERROR);
		    }
		}	
		IcDebugMessageLogger.printDebugMessage("IcDestinationPanel",
		    "queryExit",
		    101, 
		    "Path name is invalid because of - '<' ",
		    null,
		    IcDebugMessageLogger.DEBUG_ERROR);
		javax.swing.JOptionPane.showMessageDialog
		(
		    wizFrame, 
		    message, 
		    title,
		    javax.swing.JOptionPane.ERROR_MESSAGE
		);
		return (false);
	    }

		// Validate text field not containing an Greater Than Symbol
	    if ( destStr.indexOf( '>' ) > -1 )
	    {
		String errorMessageKey = "INVALID_PATH_NAME";
		String errorTitleKey = "ERROR_MESSAGE";

		message = errorMessageKey;
		title = errorTitleKey;
		if (resourceBundle != null)
		{
		    try
		    {
			message = resourceBundle.getString(errorMessageKey);
			title = resourceBundle.getString(errorTitleKey);
		    }
		    catch (MissingResourceException mre)
		    {
			IcDebugMessageLogger.printDebugMessage(
			    "IcDestinationPanel",
			    "queryExit",
			    101, 
			    "Unable to load resource strings: " + errorMessageKey + ", " + errorTitleKey + ".",
			    mre,
			    IcDebugMessageLogger.DEBUG_ERROR);
		    }
		}	
		IcDebugMessageLogger.printDebugMessage("IcDestinationPanel",
		    "queryExit",
		    101, 
		    "Path name is invalid because of - '>' ",
		    null,
		    IcDebugMessageLogger.DEBUG_ERROR);
		javax.swing.JOptionPane.showMessageDialog
		(
		    wizFrame, 
		    message, 
		    title,
		    javax.swing.JOptionPane.ERROR_MESSAGE
		);
		return (false);
	    }

		// Validate text field not containing an Double Quote
	    if ( destStr.indexOf( '\"' ) > -1 )
	    {
		String errorMessageKey = "INVALID_PATH_NAME";
		String errorTitleKey = "ERROR_MESSAGE";

		message = errorMessageKey;
		title = errorTitleKey;
		if (resourceBundle != null)
		{
		    try
		    {
			message = resourceBundle.getString(errorMessageKey);
			title = resourceBundle.getString(errorTitleKey);
		    }
		    catch (MissingResourceException mre)
		    {
			IcDebugMessageLogger.printDebugMessage(
			    "IcDestinationPanel",
			    "queryExit",
			    101, 
			    "Unable to load resource strings: " + errorMessageKey + ", " + errorTitleKey + ".",
			    mre,
			    IcDebugMessageLogger.DEBUG_ERROR);
		    }
		}	
		IcDebugMessageLogger.printDebugMessage("IcDestinationPanel",
		    "queryExit",
		    101, 
		    "Path name is invalid because of - '\"' ",
		    null,
		    IcDebugMessageLogger.DEBUG_ERROR);
		javax.swing.JOptionPane.showMessageDialog
		(
		    wizFrame, 
		    message, 
		    title,
		    javax.swing.JOptionPane.ERROR_MESSAGE
		);
		return (false);
	    }

	    // Only a path with none of those characters reaches the create-directory question.
	    String msg1 = "DIR_NO_EXIST";
	    String msg2 = "QUEST_CREATE_NEW_DIR";
	    String title1 = "CREATE_DIR_TITLE";

	    // Get locale specific messages
	    if (resourceBundle != null)
	    {
	    	try
		{
	    	    msg1 = resourceBundle.getString(msg1);
		    msg2 = resourceBundle.getString(msg2);
		    title1 = resourceBundle.getString(title1);
		}
	    	catch (MissingResourceException mre)
		{
		    IcDebugMessageLogger.printDebugMessage(
		    	"IcDestinationPanel",
			"queryExit",
			101, 
			"Unable to load resource strings: DIR_NO_EXIST, QUEST_CREATE_NEW_DIR, CREATE_DIR_TITLE.",
			mre,
			IcDebugMessageLogger.DEBUG_ERROR);
		}
	    }

            JOptionPane pane = new JOptionPane(msg1 + ". \n" + msg2, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
            // The dialog from createDialog is modal, so setVisible below blocks until the user
            // answers or closes it.
            JDialog dialog = pane.createDialog(wizFrame, title1);
            // Do not set a default button
            dialog.getRootPane().setDefaultButton(null);
            dialog.setVisible(true);
            // Default used when the dialog returns no selection
            int clickedResultOfDialog = JOptionPane.NO_OPTION;
            
            // A button click leaves an Integer here. Closing the window does not, so the NO_OPTION
            // default applies and the user stays on the panel.
            Object selectedValue = pane.getValue();
            if (selectedValue instanceof Integer) {
                clickedResultOfDialog = ((Integer)selectedValue).intValue();   
	    }
				
	    if ( clickedResultOfDialog == JOptionPane.NO_OPTION)
		{
		    return (false);
		}
	    else if ( clickedResultOfDialog == JOptionPane.CANCEL_OPTION)
		{
		    return (false);
		}
	    else if ( clickedResultOfDialog == JOptionPane.YES_OPTION)
		{
		    // Yes only records the path; no directory is created here.
		    ps.setProductBeanProperty("/product.xml",
		        "PRODUCT_BEAN",
		        "installLocation",
		        destStr);

		    return (true);
		}
	    else
		{
		    IcDebugMessageLogger.printDebugMessage(
		    	"IcDestinationPanel",
			"queryExit",
			101, 
			"JOptionPane.showConfirmDialog(...) returned an invalid flag.",
			null,
			IcDebugMessageLogger.DEBUG_ERROR);
		    return (false);
		}
	}
    }
    catch(Exception e)
      {
	// Inform the user of the error
	String errorMessageKey = "NO_STORE_DEST";
	String errorTitleKey = "ERROR_MESSAGE";

	// Get messages for this locale
	String errorMessage = errorMessageKey;
	String errorTitle = errorTitleKey;
	if (resourceBundle != null)
	try
	  {
	    errorMessage = resourceBundle.getString(errorMessageKey);
	    errorTitle = resourceBundle.getString(errorTitleKey);
	  }
	catch (MissingResourceException mre)
	  {
	    IcDebugMessageLogger.printDebugMessage(
	      "IcDestinationPanel",
	      "queryExit",
	      101, 
	      "Unable to load resource strings: " + errorMessageKey + ", " + errorTitleKey + ".",
	      mre,
	      IcDebugMessageLogger.DEBUG_ERROR);
	  }	
	IcDebugMessageLogger.printDebugMessage("IcDestinationPanel",
	  "queryExit",
	  101, 
	  "An error occurred while attempting to store the destination.",
	  e, 
	  IcDebugMessageLogger.DEBUG_ERROR);
	javax.swing.JOptionPane.showMessageDialog
	  (
	    wizFrame, 
	    errorMessage, 
	    errorTitle,
	    javax.swing.JOptionPane.ERROR_MESSAGE
	  );
      }
    
    // Reached only after the catch above, so a storage failure keeps the user on the panel.
    return (false);
  }
  
  /**
   * Sets the name of a graphic file that the panel will show.
   * @param value the name of a graphic file that this UI will show.
   */
  public void setGraphicName(String value)
  {
    graphicName = value;
  }
  /**
   * Returns the name of a graphic file that the panel will show.
   * @return the name of a graphic file that this UI will show.
   */
  public String getGraphicName()
  {
    return (graphicName);
  }
  
  /** 
   * Sets the message we should display while loading this panel.
   *
   * @param msg the message to display while loading this panel.
   */
  public void setPanelLoadMessage(String msg)
  {
    panelLoadMessage = msg;
  }

  /** 
   * Returns the message we should display while loading this panel.
   *
   * @return the message to display while loading this panel.
   */
  public String getPanelLoadMessage()
  {
    // To prevent a loop when the panelLoadMessage gets reloaded
    // from the bean.prop file into the GUI again, we set the
    // panelLoadMessage variable to "" instead of null.  This prevents
    // it from being initially saved as null
    if(panelLoadMessage == null)
      panelLoadMessage = "";

    return panelLoadMessage;
  }
  
  /**
   * Implement ActionListener method...
   * @param e the ActionEvent that triggered this callback
   */
  public void actionPerformed(ActionEvent e)
  {
    // Only the Browse button is handled; any other source is ignored.
    if(e.getSource() == browseBut)
    {
      try
      {
        String mriDirBrowserTitle = "SELECT_FOLDER";

        // Get locale specific strings
        if (resourceBundle != null)
          try
	    {
              mriDirBrowserTitle = resourceBundle.getString(mriDirBrowserTitle);
	    }
          catch (MissingResourceException mre)
	    {
	      IcDebugMessageLogger.printDebugMessage(
                "IcDestinationPanel",
		"actionPerformed",
		101, 
		"Unable to load resource strings: " + "SELECT_FOLDER",
		mre,
		IcDebugMessageLogger.DEBUG_ERROR);
            }

        IcBrowseForFolder bff = new IcBrowseForFolder(wizFrame, 
					mriDirBrowserTitle, 
					true); 
        // Set allowing non-existant directories to be returned.
        bff.setAllowNonExistantDirectoriesToBeReturned(true);
	// Position the bff in the center of the wizard frame
	int x = (int)wizFrame.getLocation().getX()+(wizFrame.getWidth()/2);
	int y = (int)wizFrame.getLocation().getY()+(wizFrame.getHeight()/2);
	bff.setLocation(x-(bff.getWidth()/2), y-(bff.getHeight()/2));
	// The browser starts at whatever the field currently holds.
	bff.setFolderPath(destinationTextFld.getText());
        if(bff.promptForFolderPath() == 0)
        {
	  // If the OK button was clicked then update the text field
	  destinationTextFld.setText(bff.getFolderPath());
        }
      }
      catch(Exception ex)
      {
	// Inform the user of the error
	String errorMessageKey = "NO_DISPLAY_DIR_BROWSER";
	String errorTitleKey = "ERROR_MESSAGE";

	// Get messages for this locale
	String errorMessage = errorMessageKey;
	String errorTitle = errorTitleKey;
	if (resourceBundle != null)
	  try
	    {
	      errorMessage = resourceBundle.getString(errorMessageKey);
	      errorTitle = resourceBundle.getString(errorTitleKey);
	    }
	  catch (MissingResourceException mre)
	    {
	      IcDebugMessageLogger.printDebugMessage(
                "IcDestinationPanel",
				"queryExit",
				101, 
				"Unable to load resource strings: " + errorMessageKey + ", " + errorTitleKey + ".",
				mre,
				IcDebugMessageLogger.DEBUG_ERROR);
            }	
        IcDebugMessageLogger.printDebugMessage("IcDestinationPanel",
			"queryExit",
			101, 
			"An attempt to display the IS Directory browser resulted in an exception being thrown.",
			ex, 
			IcDebugMessageLogger.DEBUG_ERROR);
	javax.swing.JOptionPane.showMessageDialog
	  (
            wizFrame, 
	    errorMessage, 
	    errorTitle,
	    javax.swing.JOptionPane.ERROR_MESSAGE
	  );
      }
    }
  }
  /**
   * Our implementaion of wait thread callback run...
   */
  public void run()
  {
    // See if we're running the pre-check...
    if(runningPreCheckThread)
    {
      try
      {
	       // Retrieve the root location of a previous install from the registry
	       preLocation = IcPureJavaRegistryManager.getRegValue
	          (0, "software/ibm/information400/install/rootlocation");
                                                                                                            
               // Each throw below ends in the catch, which makes queryEnter show the panel instead
               // of reusing a location.
               if (preLocation == null)
               {
		   throw new Exception("Previous install location == null.");
	       }

		ProductService ps = (ProductService)getServices().getService("productService");

		// The previous location must exist and contain files to be reused
		if (!new java.io.File(preLocation).exists())
		{
		  throw new Exception("Previous install location does not exist.");
		}
		// An existing but empty directory is not reused.
		if (new java.io.File(preLocation).listFiles().length < 1)
		{
		  throw new Exception("Previous install location does not exist.");
		}
	            IcDebugMessageLogger.printDebugMessage("IcDestinationPanel",
	                         "queryEnter",
	                         49,
	                         "Previous install location was found. This location will be used: " +
	                         preLocation,
	                         null,
	                         IcDebugMessageLogger.DEBUG_INFO);
		  // displayPanel turns false only after this store succeeds, so the panel is skipped only
		  // when a location was actually recorded.
		  ps.setProductBeanProperty("/product.xml",
		                            "PRODUCT_BEAN", 
		                            "installLocation", 
		                            preLocation);
		      // There already is an install root location
		      displayPanel = false;
      }
      catch(Exception e)
      {
        // If an error occurred, set threadThrownException to the exception
        // so that we may handle the error and rethrow the exception when
        // we get control back
        threadThrownException = e;
      }
      
      // We're done running, so indicate this by setting threadRunning to false
      threadRunning = false;
      
      // Dispose of this waitAnimDlg
      waitAnimDlg.dispose();
    }
    else // NOT runningPreCheckThread
    {
      try
	{
	  Image destImage = null;

	  // Retrieve this product's bean property for the path of the root directory
	  ProductService ps = (ProductService)getServices().getService("productService");
	  String installLocation;
	  // os.name containing "WINDOW" in any case takes the product's absolute location; every other
	  // system gets a fixed path.
	  if (System.getProperty("os.name").toUpperCase().indexOf("WINDOW") > -1) {
	    installLocation = (String)ps.getProductBeanProperty("/product.xml",
								"PRODUCT_BEAN",
								"absoluteInstallLocation");
	  } else {
	    installLocation = "/opt/IBM/Information";
	  }
            
	  // Attempt to load the image for this bean
	  try
	    {
	      // Without a graphic name, or if the resource is not found, destImage stays null and the
	      // panel is built without an image.
	      if (graphicName != null)
		{
		  URL imageUrl = getClass().getResource(graphicName);
		  if (imageUrl != null) 
		    destImage = java.awt.Toolkit.getDefaultToolkit().createImage(imageUrl);
		}
	    }
	  catch (Exception ex)
	    {
	      IcDebugMessageLogger.printDebugMessage(
		"IcDestinationPanel",
		"run",
		101, 
		"Unable to load the panel image.",
		ex,
		IcDebugMessageLogger.DEBUG_ERROR);
	    }
            
	  String mriBrowseStr = "BROWSE";
	  String mriDestFolderStr = "DEST_FOLDER";
            
	  // Get locale specific strings
	  if (resourceBundle != null)
	    try
	      {
		mriBrowseStr = resourceBundle.getString(mriBrowseStr);
		mriDestFolderStr = resourceBundle.getString(mriDestFolderStr);   
	      }
	    catch (MissingResourceException mre)
	      {
		IcDebugMessageLogger.printDebugMessage(
		  "IcDestinationPanel",
		  "run",
		  101, 
		  "Unable to load resource strings: BROWSE, DEST_FOLDER.",
		  mre,
		  IcDebugMessageLogger.DEBUG_ERROR);
	      }
            
	  mriBrowseStr += "..."; // add ellipsis
	  mriDestFolderStr += ":"; // append colon 
            
	  browseBut = new JButton(mriBrowseStr);
	  browseBut.setBackground(SystemColor.control);
	  browseBut.addActionListener(this);
            
	  // A missing location leaves the field empty rather than failing.
	  if(installLocation == null)
	    installLocation = "";
            
	  // Create the destination text field, limited to 70 characters
	  destinationTextFld = new JTextField();
	  // Keeps the preferred width but matches the field's height to the Browse button.
	  destinationTextFld.setPreferredSize(new Dimension((int)destinationTextFld.getPreferredSize().getWidth(), 
							    (int)browseBut.getPreferredSize().getHeight()));
	  destinationTextFld.setDocument
	    (
             new PlainDocument()
	       {
		 public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
		   {
		     // Caps the whole field at 70 characters. This also applies to setText below, so a
		     // preset location longer than 70 is cut with a warning.
		     if ( (this.getLength() + str.length()) > 70 )
		       {
			 Toolkit.getDefaultToolkit().beep();

			 // Reject one char overflows
			 if ( str.length() <= 1 )
			     return;

			 // Warn on more than one char overflows
			 String msg = "ERROR_MESSAGE";
			 String msg1 = "NO_PATH_EXCEED_VAR";
                 String msg2 = "PATH_NAME_WILL_BE_TRUNCATED";

			 // Get locale specific messages
			 if (resourceBundle != null)
			 {
			     try
			     {
				msg = resourceBundle.getString(msg);
			   msg1 = resourceBundle.getString(msg1);
				 msg2 = resourceBundle.getString(msg2);
			     }
			     catch (MissingResourceException mre)
			     {
				IcDebugMessageLogger.printDebugMessage(
				"IcDestinationPanel",
				"run",
				101, 
				"Unable to load resource strings: ERROR_MESSAGE, NO_PATH_EXCEED_VAR, PATH_NAME_WILL_BE_TRUNCATED.",
				mre,
				IcDebugMessageLogger.DEBUG_ERROR);
			     }
			 }

			 // Fills placeholder {0} of the message with the limit. If the key text is used as
			 // fallback, it has no placeholder and comes out unchanged.
			 Object[] obj = {"70"};
			 msg1 = java.text.MessageFormat.format(msg1, obj);
				 javax.swing.JOptionPane.showMessageDialog
			     (
			     wizFrame, 
				     msg1 + "\n" + msg2, 
				     msg, 
				     javax.swing.JOptionPane.ERROR_MESSAGE
			     );
			 // For example, 65 characters present plus a 10-character paste leaves room for 5, so
			 // only the first 5 are inserted.
			 int revisedStrLen = 70 - this.getLength();
			 // The field is already full, so nothing is inserted.
			 if( revisedStrLen <= 0 )
				return;

			    str = str.substring(0, revisedStrLen); // truncate string
		       }

		     super.insertString(offset, str, a);
		    }
	       }
	    );
	  // Passes through the 70-character filter above, so a long default is truncated and the
	  // warning is shown.
	  destinationTextFld.setText(installLocation);
            
	  JPanel p1 = new JPanel();
	  JPanel p2 = new JPanel();
	  JPanel p3 = new JPanel();
	  JPanel p4 = new JPanel();
            
	  // Set the background color of the panels
	  p1.setBackground(SystemColor.control);
	  p2.setBackground(SystemColor.control);
	  p3.setBackground(SystemColor.control);
	  p4.setBackground(SystemColor.control);
            
	  p1.setLayout(new BorderLayout());
	  p2.setLayout(new BorderLayout());
	  p2.setBorder(new EmptyBorder(0,10,0,0));
	  p3.setLayout(new BorderLayout());
	  p4.setLayout(new BorderLayout());

	  p4.setBorder(new EmptyBorder(50,0,0,0));
            
	  p1.add(destinationTextFld, BorderLayout.NORTH);
	  p2.add(browseBut, BorderLayout.NORTH);
            
	  p3.add(p1, BorderLayout.CENTER);
	  p3.add(p2, BorderLayout.EAST);

	  p4.add(new JLabel(mriDestFolderStr), BorderLayout.NORTH);
	  p4.add(p3, BorderLayout.CENTER);

	  IcCustomLayoutPanel customPanel = new IcCustomLayoutPanel(p4, resolveString(getDescription()), destImage, SystemColor.control);

	  // Clears earlier content so rebuilding does not stack a second copy of the panel.
	  getContentPane().removeAll();
	  getContentPane().add(customPanel);

	  getContentPane().validate();

	  // Add the ability to press the return key to cause the browse
	  // button to be pushed
	  browseBut.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doClick");
	  browseBut.getActionMap().put("doClick", new AbstractAction(){public void actionPerformed(ActionEvent e)
	            {
			      browseBut.doClick();
			  }
		    }
	    );	  
	  // Set the traversal policy for the wizard
              javax.swing.JButton nextBut = (javax.swing.JButton) getServices().getValue("NEXT_BUTTON");
              javax.swing.JButton cancelBut = (javax.swing.JButton) getServices().getValue("CANCEL_BUTTON");
              javax.swing.JButton backBut = (javax.swing.JButton) getServices().getValue("BACK_BUTTON");
              Component[] order = new Component[] { 
		nextBut, 
		cancelBut,
		destinationTextFld,
		browseBut, 
		backBut };
              // Same focus order as in queryEnter, applied now that the field and button exist.
              wizFrame.setFocusTraversalPolicy(new IcPanelFocusTraversalPolicy(order));
              nextBut.requestFocus();
	}
      catch (Exception e)
	{
	  // createUI rethrows this, which ends the install with an error dialog.
	  threadThrownException = e;
	}
            
      // We're done running, so indicate this by setting threadRunning to false
      threadRunning = false;
      // Dispose of this waitAnimDlg
      waitAnimDlg.dispose();
    }
  }
}
