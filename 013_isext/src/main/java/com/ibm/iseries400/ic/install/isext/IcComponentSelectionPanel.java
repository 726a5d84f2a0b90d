/*
 * Shows a wizard panel that holds a component tree table and checks the user's choices when the
 * panel is left. createUI starts a worker thread (run) that builds the table, and the calling
 * thread may show a wait dialog meanwhile. The two threads share threadRunning,
 * threadThrownException and the dialog. A failure in run is rethrown by createUI, reported to the
 * user, and ends the wizard. queryExit saves the selections, refuses to leave when nothing is
 * chosen, and publishes the package vector and the selection bean in the wizard services.
 * keyPressed gathers letters that make queryEnter rebuild the table in RWPD mode.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class IcComponentSelectionPanel extends ExtendedWizardPanel implements Runnable, KeyListener {

   /**
    * Panel returned by the selection bean in run; it is wrapped in the layout panel that becomes
    * the content pane.
    */
   private JPanel treeTablePanel = null;
   /**
    * Created once in run and reused on later builds; queryExit and the focus setup read it, so a
    * table must have been built first.
    */
   private IcComponentSelectionBean selectionBean = null;
   /**
    * Helpset path; run canonizes it and passes it as a File to createTreeTableUI, so it must be
    * set before the table is built.
    */
   private String detailsHelpsetFile = null;
   private String detailsInitialHelpId = null;
   /**
    * Passed unchanged to createTreeTableUI.
    */
   private String informationDirectory = null;
   /**
    * Letters gathered by keyPressed. Only the exact value RWPD, after trimming and upper-casing,
    * triggers a rebuild. Otherwise queryEnter clears it, and run clears it after each build.
    */
   private String packageEnableStringKey = "";
   /**
    * Resource name looked up through this class in run; null means the panel has no graphic.
    */
   private String graphicName = null;  
	/**
	 * Worker that executes run; createUI creates a new one on each call.
	 */
	private Thread waitThread = null;
	/**
	 * True from just before the worker starts until run ends; createUI reads it under this
	 * object's lock to decide whether to show the wait dialog.
	 */
	private boolean threadRunning = false;
	/**
	 * Wait dialog created by createUI and disposed by run when the build ends.
	 */
	private IcMomentaryMessage waitAnimDlg = null;
	/**
	 * Exception caught in run; it is cleared before each start and rethrown by createUI.
	 */
	private Exception threadThrownException = null;
	/**
	 * Raw text for the wait dialog; createUI applies resolveString to it.
	 */
	private String panelLoadMessage = null;
	/**
	 * Frame of the AWT wizard UI, set in createUI. It stays null for any other UI type, and
	 * queryEnter then skips its focus setup.
	 */
	private Frame wizFrame = null;

   // Get the resource bundle.
   private static java.util.ResourceBundle resourceBundle = null;
   /**
    * Loaded once for the class. A null bundle makes every message below fall back to its resource
    * key as the displayed text.
    */
   static
   {
      try
      {
         resourceBundle = java.util.ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
      }
      catch (java.util.MissingResourceException mre)
      {
         com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
            "IcComponentSelectionPanel",
            "static",
            49,
            "Unable to load resource bundle.",
            mre,
            com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
         resourceBundle = null;
      }
   }

   public boolean queryEnter(WizardBeanEvent event)
   {

	   // When the superclass refuses entry, nothing below runs and the key buffer keeps its
	   // letters.
	   boolean retboo = super.queryEnter( event );
		
		if (retboo == false)
		{
      	return retboo;
		}
		
		// Set the navigation panel to the proper next mode
		IcCustomNavigationPanel.setNavigationNextMode(0);
		
      //---------------------------------------------------------------
		// Set the focus traversal for the panel and have the wizard
		// focus on the next button
		//---------------------------------------------------------------
		if (wizFrame != null) {

			// The wizard buttons are read from the services under fixed names, and the casts
			// expect JButton values.
			JButton nextButton = (JButton)getServices().getValue("NEXT_BUTTON");
			JButton cancelButton = (JButton)getServices().getValue("CANCEL_BUTTON");
			JButton backButton = (JButton)getServices().getValue("BACK_BUTTON");

			//--------------------------------------------------------------------		
			// Set the Frames's focus traversal policy
			//--------------------------------------------------------------------
			Component [] ochooseComponents = new Component [5];

			// The focus policy receives the components in this order: Next, Cancel, tree table,
			// Details, Back.
			ochooseComponents[0] = nextButton;
			ochooseComponents[1] = cancelButton;
			ochooseComponents[2] = selectionBean.getTreeTable();
			ochooseComponents[3] = selectionBean.getDetailsButton();
			ochooseComponents[4] = backButton;

			IcPanelFocusTraversalPolicy mlpc = new IcPanelFocusTraversalPolicy(ochooseComponents);
	
			// Assign it to the Frame
			wizFrame.setFocusTraversalPolicy(mlpc);

			// Set next component focus
			nextButton.requestFocus();

		}

		// Entering with RWPD gathered rebuilds the table with isRWPD true, and run then resets the
		// buffer. Any other content, such as RW or RRWPD, is discarded so partial input does not
		// carry into the next visit. For example, R, W, P and D pressed in turn with Ctrl, Alt and
		// Shift held give RWPD here.
		if (this.packageEnableStringKey.trim().toUpperCase().equals("RWPD") ) {

			//---------------------------------------------------------------
			// Create UI
			//---------------------------------------------------------------
			this.createUI(event);
		
		} else {

			this.packageEnableStringKey = "";

		}

		// Entry is accepted whenever the superclass accepted it; createUI handles its own errors
		// by ending the wizard.
		return true;

   }

   /************************************************************************************/
   /*                                                                                  */
   /*  Create UI method for the tree table panel                                       */
   /*                                                                                  */
   /*  Params:                                                                         */
   /*     WizardBeanEvent event - event help from calling function's event.            */
   /************************************************************************************/
   protected void createUI(WizardBeanEvent event)
   {

      // Sets up the tree icons and the wait dialog, then builds the table on a worker thread. Any
      // failure, including one rethrown from run, is logged, shown to the user, and ends the
      // wizard.
      try
      {
			//-----------------------------------------------------
			// Instantiate gif's for collapsed and expanded nodes 
			//-----------------------------------------------------
         URL ocollapsedIconURL = this.getClass().getResource("tree_plus.gif");
         URL oexpandedIconURL = this.getClass().getResource("tree_minus.gif");
         // The icons are replaced only when both images are found, so custom and default icons are
         // never mixed. UIManager keys are global, so this affects every tree created afterwards.
         if (ocollapsedIconURL != null && oexpandedIconURL != null)
         {
            java.awt.Image obj = Toolkit.getDefaultToolkit().createImage(ocollapsedIconURL);
            ImageIcon ocollapsedIcon = new ImageIcon(obj);
            obj = Toolkit.getDefaultToolkit().createImage(oexpandedIconURL);
            ImageIcon oexpandedIcon = new ImageIcon(obj);

            UIManager.put("Tree.collapsedIcon", ocollapsedIcon);
            UIManager.put("Tree.expandedIcon", oexpandedIcon);
         }

			//---------------------------------------------------
			// Get the wiz ui frame from AWTWizardUI impl class
			//---------------------------------------------------
      	WizardUI ichright_wizard = getWizard().getUI();
      	// Only an AWT wizard UI yields a frame here. The frame becomes the parent of the wait
      	// dialog, the selection bean and the error dialogs.
      	if ( ichright_wizard instanceof AWTWizardUI ) {
         	wizFrame = ((AWTWizardUI)ichright_wizard).getFrame();
      	}
			
         //---------------------------------------------------------------
         // Create the wait dialog before the back-end thread starts.
         //---------------------------------------------------------------
         ImageIcon waitIcon = null;
         URL waitImageUrl = this.getClass().getResource("pc_wait_ani.gif");

         // A missing animation leaves waitIcon null, and the dialog is still built.
         if(waitImageUrl != null)  {

         	waitIcon = new ImageIcon(waitImageUrl);

         } 

			//-----------------------------------------------------------
			// Create thread momentary dialog
			//-----------------------------------------------------------
			waitAnimDlg = new IcMomentaryMessage(wizFrame, 
															 "",
											 				     resolveString(this.getPanelLoadMessage()),
															 waitIcon,
															 true); 

         // The exception slot and the running flag are reset before start, so values from an
         // earlier build cannot leak into this one.
         waitThread = new Thread(this);
         threadThrownException = null;
         threadRunning = true;
         waitThread.start();
			// Centres the dialog on the frame. A frame at x=100 that is 600 wide gives px=400, and
			// a dialog 200 wide is then placed at x=300.
			int px = (int)wizFrame.getLocation().getX() + (wizFrame.getWidth() / 2);
			int py = (int)wizFrame.getLocation().getY() + (wizFrame.getHeight() / 2);
			waitAnimDlg.setLocation(px - (waitAnimDlg.getWidth()/2), py - (waitAnimDlg.getHeight()/2));
			// Waiting half a second first lets a fast build finish without the dialog appearing.
			try { Thread.currentThread().sleep(500); } catch(Exception ie){}
			// The dialog is shown only if run has not yet cleared threadRunning.
			synchronized (this) {
         	if(threadRunning) waitAnimDlg.setVisible(true);
			}

         //---------------------------------------------------------------
         // Rethrow any exception that occurred during the back-end thread.
         //---------------------------------------------------------------
         if(threadThrownException != null) throw threadThrownException;

		} catch (Exception e) {

			// A build error is fatal: after logging and a message, the wizard exits.
			IcDebugMessageLogger.printDebugMessage(
         	"IcComponentSelectionPanel", 
         	"createUI", 
         	123,
         	"An error occurred while building the tree table selection panel"+ " [" + this.getBeanId() + "]" + " -- Exiting install.",
         	e, 
         	IcDebugMessageLogger.DEBUG_ERROR);

         // Default to the resource keys.
         String noLoadInfoCollectionsString = "NO_LOAD_INFO_COLLECTIONS";
         String exitingInstallString = "EXITING_INSTALL";
         String errorMessageString = "ERROR_MESSAGE";
   
         // Attempt to obtain other languages.
         if (resourceBundle != null)
         {
            try
            {
               noLoadInfoCollectionsString = resourceBundle.getString("NO_LOAD_INFO_COLLECTIONS");
               exitingInstallString = resourceBundle.getString("EXITING_INSTALL");
               errorMessageString = resourceBundle.getString("ERROR_MESSAGE");
            }
            catch (java.util.MissingResourceException mre)
            {
               IcDebugMessageLogger.printDebugMessage(
                  "IcComponentSelectionPanel",
                  "createUI",
                  101,
                  "Unable to load resource strings: NO_LOAD_INFO_COLLECTIONS, EXITING_INSTALL, ERROR_MESSAGE.",
                  mre,
                  com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
            }
         }

         // Form the message to display to the user.
			String userMessage = (new StringBuffer()).append(noLoadInfoCollectionsString).append(" \n").append(exitingInstallString).toString();
         // The message is the load-failure text, a line break, then the exiting text.
         JOptionPane.showMessageDialog(wizFrame, userMessage, errorMessageString, JOptionPane.ERROR_MESSAGE);

         // The wizard exits with status 0 on this error path.
         getWizard().exit(0);

		}
      return;

   }

   /**
    * Saves the table selections and refuses to leave the panel when none are chosen or saving
    * fails. Otherwise it stores the package vector under INFO_PACKAGES_TO_INSTALL_VECTOR and the
    * bean under COMPONENT_SELECTION_BEAN, then defers to the superclass.
    */
   public boolean queryExit(WizardBeanEvent event)
   {

		//----------------------------------------------------------------
      // Save the users changes that were made on the UI
		//----------------------------------------------------------------
      try {

			//--------------------------------------------------------------
			// Save the user's selections on the panel
			//--------------------------------------------------------------
         this.selectionBean.saveSelectionDataToBean();

			//--------------------------------------------------------------------
			// Retreive the current user selectable packages and 
			// add packages to vector.
			//--------------------------------------------------------------------
         Vector packagesToInstallVector = this.selectionBean.getPackagesToInstall(); 

			//------------------------------------------------------------------
			// Check if any selection has taken place.
			//------------------------------------------------------------------
			if (packagesToInstallVector == null || packagesToInstallVector.isEmpty()) {

	         // Default to the resource keys.
   	      String noColSelectedString = "NO_COL_SELECTED";
   	      String pleaseMakeOneString = "PLEASE_SELECT_ONE_MORE_COL";
      	   String errorMessageString = "ERROR_MESSAGE";

         	// Attempt to get localized strings.
	         if (resourceBundle != null)
   	      {
         	   try
            	{
		            noColSelectedString = resourceBundle.getString("NO_COL_SELECTED");
     	      		pleaseMakeOneString = resourceBundle.getString("PLEASE_SELECT_ONE_MORE_COL");
   		         errorMessageString = resourceBundle.getString("ERROR_MESSAGE");
        		 }
   	      	catch (java.util.MissingResourceException mre)
      	      {
         	      IcDebugMessageLogger.printDebugMessage(
            	      "IcComponentSelectionPanel",
            	      "queryExit",
               	   101,
	                  "Unable to load resource strings: NO_COL_SELECTED, PLEASE_SELECT_ONE_MORE_COL, ERROR_MESSAGE.",
   	               mre,
      	            IcDebugMessageLogger.DEBUG_ERROR);
	         	}
   	      }
   
      	   // Form the message to display to the user.
         	String lmsgText = new StringBuffer().append(noColSelectedString).append("\n\n").append(pleaseMakeOneString).toString();

				// The empty case is logged before the user is told.
				IcDebugMessageLogger.printDebugMessage(
            	"IcComponentSelectionPanel",
            	"queryExit",
               166,
					"packagesToInstall == null || packagesToInstall.isEmpty()",
					null,	
               IcDebugMessageLogger.DEBUG_ERROR);

				// The message is the no-selection text, a blank line, then the request to pick
				// one.
				JOptionPane.showMessageDialog(wizFrame, lmsgText, errorMessageString, JOptionPane.ERROR_MESSAGE);

				// False keeps the wizard on this panel so the user can make a choice.
				return false;

			}

			ProductService productService = ((ProductService)getWizard().getServices().getService( "productService" ));

			// At this point the vector is known to be non-null and non-empty, so it is stored.
			if ( ( packagesToInstallVector != null ) && (packagesToInstallVector.isEmpty() == false) ){
			
         	getServices().setValue("INFO_PACKAGES_TO_INSTALL_VECTOR", packagesToInstallVector);
			
			}

      } catch(Exception e) {
         
			// Failures while saving, for example a null selectionBean when no table was built,
			// keep the user on this panel.
			IcDebugMessageLogger.printDebugMessage(
         	"IcComponentSelectionPanel", 
         	"queryExit", 
         	202,
         	"An error occurred while saving the tree table selections"+ " [" + this.getBeanId() + "]" + " -- Exiting install.",
         	e, 
         	IcDebugMessageLogger.DEBUG_ERROR);
         
			// Default to the resource keys.
         String noSavePanelSelectionsString = "NO_SAVE_PANEL_SELECTIONS";
         String errorMessageString = "ERROR_MESSAGE";

         // Attempt to get other languages.
         if (resourceBundle != null)
         {
            try
            {
               noSavePanelSelectionsString = resourceBundle.getString("NO_SAVE_PANEL_SELECTIONS");
               errorMessageString = resourceBundle.getString("ERROR_MESSAGE");
            }
            catch (java.util.MissingResourceException mre)
            {
               IcDebugMessageLogger.printDebugMessage(
                  "IcComponentSelectionPanel",
                  "queryExit",
                  101,
                  "Unable to load resource strings: NO_SAVE_PANEL_SELECTIONS, ERROR_MESSAGE.",
                  mre,
                  com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
            }
         }

         // Set the user message.
			String userMessage = new StringBuffer().append(noSavePanelSelectionsString).toString();
         JOptionPane.showMessageDialog(wizFrame, userMessage, errorMessageString, JOptionPane.ERROR_MESSAGE);

         return false;

      }

		//-----------------------------------------------------------
		// Set the tree table bean in the service.
		//-----------------------------------------------------------
		try {
	
			// Published under this key for other beans to read; a failure here also keeps the user
			// on the panel.
			this.getServices().setValue("COMPONENT_SELECTION_BEAN", this.selectionBean);

		} catch (Exception e) {
		
			IcDebugMessageLogger.printDebugMessage(
         	"IcComponentSelectionPanel", 
         	"queryExit", 
         	222,
         	"An error occurred while setting the component selection bean in the wizard property list. "+ " [" + this.getBeanId() + "]" + " -- Exiting install.",
         	e, 
         	IcDebugMessageLogger.DEBUG_ERROR);
         
			// Default to the resource keys.
         String noSavePanelSelectionsString = "NO_SAVE_PANEL_SELECTIONS";
         String exitingInstallString = "EXITING_INSTALL";
         String errorMessageString = "ERROR_MESSAGE";

         // Attempt to get other languages.
         if (this.resourceBundle != null)
         {
            try
            {
               noSavePanelSelectionsString = this.resourceBundle.getString("NO_SAVE_PANEL_SELECTIONS");
               exitingInstallString = resourceBundle.getString("EXITING_INSTALL");
               errorMessageString = this.resourceBundle.getString("ERROR_MESSAGE");
            }
            catch (java.util.MissingResourceException mre)
            {
               IcDebugMessageLogger.printDebugMessage(
                  "IcComponentSelectionPanel",
                  "queryExit",
                  101,
                  "Unable to load resource strings: NO_SAVE_PANEL_SELECTIONS, EXITING_INSTALL, ERROR_MESSAGE.",
                  mre,
                  com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
            }
         }

         // Form the message to display to the user.
			String userMessage = (new StringBuffer()).append(noSavePanelSelectionsString).append(" \n").append(exitingInstallString).toString();
         JOptionPane.showMessageDialog(wizFrame, userMessage, errorMessageString, JOptionPane.ERROR_MESSAGE);

         // Returns false, keeping the wizard on this panel.
         return false;


		}


      // Reached only when both values were stored.
      return super.queryExit(event);

   }

   /*************************************************************************/
   /** Getters and setters                                               *****/
   /*************************************************************************/

   // DetailsHelpsetFile file full path and name
   public void setDetailsHelpsetFile(String helpsetFilename)
   {
      // Must be set before run, which canonizes it into a File for the Details help.
      detailsHelpsetFile = helpsetFilename;
   }
   public String getDetailsHelpsetFile()
   {
      return detailsHelpsetFile;
   }

   // DetailsInitialHelpID identifier for the default help topic to display
   // when "Details ..." is pressed.
   public void setDetailsInitialHelpId(String initialHelpId)
   {
      // Help topic handed to createTreeTableUI for the Details button.
      detailsInitialHelpId = initialHelpId;
   }
   public String getDetailsInitialHelpId()
   {
      return detailsInitialHelpId;
   }

   // Information directory filename
   public void setInformationDirectory(String infoDir)
   {
      // Passed unchanged to createTreeTableUI.
      informationDirectory = infoDir;
   }
   public String getInformationDirectory()
   {
      return informationDirectory;
   }

	// Get the component selection bean
	public IcComponentSelectionBean getComponentSelectionBean() {

		// Null until run has built the table once.
		return this.selectionBean;

	}

	// Set the graphic name that will show on the panel
	public void setGraphicName(String graphicName) {
		
		// Resolved by getClass().getResource in run, so a name without a leading slash is relative
		// to this class's package.
		this.graphicName = graphicName;

	}

	// Get the graphic name that will show on the panel
	public String getGraphicName() {
		
		return this.graphicName;

	}

	// Property for the text to display while the panel is loading
	public void setPanelLoadMessage(String str) {

		this.panelLoadMessage = str;

	}

	/**
	 * Never returns null: a null message is replaced by an empty string, which is also stored.
	 */
	public String getPanelLoadMessage() {

		if (panelLoadMessage == null) {

			panelLoadMessage = "";

		}

		return panelLoadMessage;

	}
	
	/**
	 * Run method to setup the tree table UI
	 */
	public void run() {

		// Worker body started by createUI. It loads the graphic, builds the tree table, installs
		// it as the content pane, and wires focus and keys. After success or a caught exception it
		// clears threadRunning and disposes the wait dialog; any exception is stored for createUI
		// to rethrow.
		try { 
			
			//------------------------------------------------------
			// Instantiate graphic for the panel
			//------------------------------------------------------
	    	Image graphicImg = null;
	
	    	// A graphic that fails to load is only logged, and the panel is built without it.
	    	try {
	
	       		if(this.getGraphicName() != null) {
	
	          		URL graphicURL = this.getClass().getResource(this.getGraphicName()); 
	
	          		// An unknown resource name gives a null URL and therefore no image.
	          		if(graphicURL != null)
	             		graphicImg = Toolkit.getDefaultToolkit().createImage(graphicURL);
	
	       		}
	
	    	} catch (Exception e) {
				
				IcDebugMessageLogger.printDebugMessage(
         			"IcComponentSelectionPanel", 
         			"run", 
         			398,
         			"Unable to load the panel image.",
         			e, 
         			IcDebugMessageLogger.DEBUG_ERROR);

	    	}

	 		//------------------------------------------------------
	 		// Get back-end component selection bean.
      	//------------------------------------------------------
			if (this.selectionBean == null){

				// Built once with the frame as parent; later runs reuse the same bean and its
				// selections.
				this.selectionBean = new IcComponentSelectionBean(wizFrame);

			}

			 //------------------------------------------------------
			 // Evaluate the 4 RWPD key combo
			 //------------------------------------------------------
			 boolean isRWPD = false;

			 // Same RWPD test as in queryEnter; it is evaluated before the buffer is reset below.
			 if (this.packageEnableStringKey.trim().toUpperCase().equals("RWPD")){

					isRWPD = true;

			 }

			 //------------------------------------------------------
			 // Create the tree table
			 //------------------------------------------------------
          	this.treeTablePanel = this.selectionBean.createTreeTableUI(SystemColor.control, 
                                  					   				         (Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES"), 
                                  					   				         this.informationDirectory,
                                  					   				         new File(FileUtils.canonizePath(this.detailsHelpsetFile)), 
                                  					   				         this.detailsInitialHelpId,
                                  					   				         isRWPD);

				//---------------------------------------------
				// Load tree image with text above
				//---------------------------------------------
    	     	IcCustomLayoutPanel oLayoutPanel = new IcCustomLayoutPanel(this.treeTablePanel,
     		                                								 				 resolveString(this.getDescription()), graphicImg, SystemColor.control);
				
				// RWPD must be set back to blank string.
				this.packageEnableStringKey = "";

				//------------------------------------------------
				// Attach panel to panel as content pane
				//------------------------------------------------
				this.getContentPane().removeAll();
				// The content pane is emptied first, so a rebuild swaps in the new layout rather
				// than adding a second one.
				this.getContentPane().add(oLayoutPanel);
				// Validation lays out the newly added children.
				this.getContentPane().validate();

				// Repeats the focus setup from queryEnter, because queryEnter reaches that setup
				// only once wizFrame has already been set.
				JButton nextButton = (JButton)getServices().getValue("NEXT_BUTTON");
				JButton cancelButton = (JButton)getServices().getValue("CANCEL_BUTTON");
				JButton backButton = (JButton)getServices().getValue("BACK_BUTTON");

				//--------------------------------------------------------------------		
				// Set the Frames's focus traversal policy
				//--------------------------------------------------------------------
				Component [] ochooseComponents = new Component [5];
	
 				ochooseComponents[0] = nextButton;
 				ochooseComponents[1] = cancelButton;
 				ochooseComponents[2] = selectionBean.getTreeTable();
 				ochooseComponents[3] = selectionBean.getDetailsButton();
 				ochooseComponents[4] = backButton;
	
				IcPanelFocusTraversalPolicy mlpc = new IcPanelFocusTraversalPolicy(ochooseComponents);
		
				// Assign it to the Frame
				wizFrame.setFocusTraversalPolicy(mlpc);
	
				// Set next component focus
				nextButton.requestFocus();
	
            // Add the key listener for the components
            this.getContentPane().removeKeyListener(this);
            // Removing the listener first keeps a single registration across repeated builds.
            this.getContentPane().addKeyListener(this);


        } catch (Exception e) {

            // Stored rather than thrown, so createUI can report it on its own thread.
            threadThrownException = e;

        }

        // Clears the flag createUI checks before showing the dialog, then closes the dialog.
        threadRunning = false;

        // Terminate the loading dialog after the thread finishes.
        waitAnimDlg.dispose();

	}

	/**
	 * Implement the keyPressed event of the interface.
	 * Captures the control alt shift 4 keys and evaluates if they were pressed
	 * and steps through the process until RWPD is keyed
	 */
	public void keyPressed(KeyEvent key) {

		//-------------------------------------------------------
		// Evaluate the key combination
		//-------------------------------------------------------
		if (key.isControlDown() && key.isAltDown() && key.isShiftDown()) {

			// Acts only while Ctrl, Alt and Shift are all held. Each of the four key codes appends
			// its letter, and any other key is ignored without clearing the buffer. The buffer is
			// compared and cleared only in queryEnter or run.
			if (key.getKeyCode() == 82) {

		  		packageEnableStringKey += "R";

			} else if (key.getKeyCode() == 87) {

		  		packageEnableStringKey += "W";

			} else if (key.getKeyCode() == 80) {

		  		packageEnableStringKey += "P";

			} else if (key.getKeyCode() == 68) {

		  		packageEnableStringKey += "D";

			}

 		}

	}

	/**
	 * Implement the keyReleased event
	 */
	public void keyReleased(KeyEvent event){}

	/**
	 * Implement the keyTyped event
	 */
	public void keyTyped(KeyEvent event){}

}
