package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Sets a wizard property value on a separate thread while showing
 * a wait dialog over the wizard if the work takes a moment.
 */
public class IcSetWizardPropertyValue extends com.installshield.wizard.WizardAction 
	implements Runnable
{
	/**
	 * Default Constructor
	 */
	public IcSetWizardPropertyValue()
	{
	} 
	
	
	// Drop-dead resource bundle - contains the text messages to be displayed in case of a serious failure.
	private static ResourceBundle		resourceBundle = null;


	/**
	 * Resource bundle loading
	 */
	static {
		// Load the resource strings
		try {
			resourceBundle = ResourceBundle.getBundle ("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes"); 
		}
		catch (MissingResourceException mrex) {
			com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetWizardPropertyValue",
																					"static",
																					49,
																					"Unable to load resource bundle.",
																					mrex,
																					com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
			resourceBundle = null;
		}
	}

	
	/**
	 * The property that will be set.
	 *
	 * The data type is java.lang.String.  
	 */
	private java.lang.String propertyId = null;

	/**
	 * The value to set for the property defined by {@link #propertyId}.
	 *
	 * The data type is java.lang.String.  
	 */
	private java.lang.String propertyValue = null;
	
	/**
	 * Exit the wizard on a failure to set the value?
	 *
	 * The data type is boolean.  
	 */
	private boolean exitOnFail = false;
	
	/**
	 * User message on failure (default:Unable to set wizard property value: %propertyId%==%propertyValue%)
	 *
	 * The data type is java.lang.String.  
	 */
	private java.lang.String userMessageOnFail = null;
	

	// Private information needed to build/output the pseudo-modal dialog. -----
	private java.lang.Thread			waitThread			= null;				// This is the thread that sets the property.
	/**
	 * Set before the thread starts, so execute cannot see it as false before the work has ended.
	 */
	private volatile boolean			threadRunning		= false;			// True while the waitThread is working; the wait dialog is only shown then.
		                    
	private IcMomentaryMessage			waitAnimDlg			= null;             // Dialog for pseudo-modal notification to user with animation.
	private Exception					threadThrownException = null;			// If the thread throws an exception we need to keep track of it.	
	private java.lang.String			panelLoadMessage = null;				// Message to display in the wait dialog while the property is set.
	private com.installshield.wizard.WizardBeanEvent   wizbeanEvent;			// The event passed to *execute*.
	private java.awt.Frame				wizFrame			= null;				// Parent frame to tie the pseudo-modal dialog to.


	/**
	 * Now execute this little bit of fancy footwork.
	 * 
	 *  @param event WizardBeanEvent
	 */
	public void execute (com.installshield.wizard.WizardBeanEvent event) 
	{		
		try {
			com.installshield.wizard.WizardUI wizardUI = getWizard().getUI();
			// The frame is taken only from the AWT wizard UI. It parents the wait dialog and is
			// used to centre it.
			if (wizardUI instanceof com.installshield.wizard.awt.AWTWizardUI) 
				wizFrame = ((com.installshield.wizard.awt.AWTWizardUI)wizardUI).getFrame();
			
			
			javax.swing.ImageIcon animIcon = null;
			// The animation is optional; without the image the dialog has no icon.
			java.net.URL iconURL = this.getClass().getResource ("pc_wait_ani.gif");
			if (iconURL != null)
				animIcon = new javax.swing.ImageIcon (iconURL);
			
			// Created before the thread starts because run disposes it when the work ends.
			waitAnimDlg = new com.ibm.iseries400.ic.utilities.IcMomentaryMessage (
				wizFrame,
				"",
				resolveString (getPanelLoadMessage()),
				animIcon,
				true);
			
			waitThread = new java.lang.Thread (this);
			// Cleared on each execute so that an earlier failure is not reported again.
			threadThrownException = null;
			threadRunning = true;
			
			wizbeanEvent = event;
			
			// Fire up the thread and then the dialog.
			waitThread.start();

			
			// Make the dialog pseudo-modal, center it on the wizard.
			if (wizFrame != null) {
				int parentXLoc = (int)wizFrame.getLocation().getX() + (wizFrame.getWidth()/2);  
				int parentYLoc = (int)wizFrame.getLocation().getY() + (wizFrame.getHeight()/2);
			
				waitAnimDlg.setLocation (parentXLoc - (waitAnimDlg.getWidth()/2), parentYLoc - (waitAnimDlg.getHeight()/2));
			}
	
		    // Show the message if the thread is still running after half a second.
			// Else just wait for the thread to complete.
			try {
				// Work that finishes within half a second never shows the dialog.
				Thread.currentThread().sleep(500);
			}
			catch (Exception sde) {
			}

			// Checked under the lock on this. The dialog is shown only if run has not yet cleared
			// the flag.
			synchronized (this) {
				if (threadRunning == true) {
					// Show message
					waitAnimDlg.setVisible (true);						
				}
			}

			// An exception saved by run is rethrown here so that it takes the same error path as
			// failures on this thread.
			if (threadThrownException != null)
				throw threadThrownException;
				
		}
		catch (Exception e) {
			com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetWizardPropertyValue",
																					"execute",
																					101,
																					"Unable to set wizard property value: " + getPropertyId() + "==" + getPropertyValue(),
																					e,
																					com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);			

			/* Item #1: Load resources */
			String errorMessageTitle = "ERROR_MESSAGE";
			if (resourceBundle != null) {
				try {
					errorMessageTitle = resourceBundle.getString ("ERROR_MESSAGE");
				}
				catch (java.util.MissingResourceException mrex) {
					com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetWizardPropertyValue",
																							"execute",
																							101,
																							"Unable to load resource strings: ERROR_MESSAGE.",
																							mrex,
																							com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			
			// The default text names the property and value. A userMessageOnFail replaces it, and
			// either one is passed through resolveString.
			String userMessage = "Unable to set wizard property value: " + getPropertyId() + "==" + getPropertyValue();
			if (getUserMessageOnFail() != null)
				userMessage = getUserMessageOnFail();
			
			javax.swing.JOptionPane.showMessageDialog (wizFrame, resolveString (userMessage), errorMessageTitle, javax.swing.JOptionPane.ERROR_MESSAGE);
			
			// Exits only when configured to; otherwise the wizard continues after the error
			// dialog.
			if (getExitOnFail())
				getWizard().exit(0);
		}
	}
	

	
	/**
	 * The property that will be set.
	 *
	 * The data type is java.lang.String.  
	 */
	public void setPropertyId (java.lang.String newValue) 
	{
		propertyId = newValue;
	}


	/**
	 * The property that will be set.
	 *
	 * The data type is java.lang.String.  
	 */
	public java.lang.String getPropertyId() 
	{
		return propertyId;
	}


	/**
	 * The value to set for the property defined by {@link #propertyId}.
	 *
	 * The data type is java.lang.String.  
	 */
	public void setPropertyValue (java.lang.String newValue) 
	{
		propertyValue = newValue;
	}


	/**
	 * The value to set for the property defined by {@link #propertyId}.
	 *
	 * The data type is java.lang.String.  
	 */
	public java.lang.String getPropertyValue() 
	{
		return propertyValue;
	}	


	/**
	 * Fail on message -- overrides default. 
	 *
	 * The data type is java.lang.String.  
	 */
	public void setUserMessageOnFail (java.lang.String newValue) 
	{
		userMessageOnFail = newValue;
	}


	/**
	 * Fail on message -- overrides default. 
	 *
	 * The data type is java.lang.String.  
	 */
	public java.lang.String getUserMessageOnFail() 
	{
		return userMessageOnFail;
	}

	/**
	 * Exit the wizard if setting the property fails?
	 *
	 * The data type is boolean.  
	 */
	public void setExitOnFail (boolean newValue) 
	{
		exitOnFail = newValue;
	}


	/**
	 * Exit the wizard if setting the property fails?
	 *
	 * The data type is boolean.  
	 */
	public boolean getExitOnFail() 
	{
		return exitOnFail;
	}

	/**
	 * Message shown in the wait dialog while the property is set.
	 */
	public void setPanelLoadMessage (java.lang.String newString) {
		panelLoadMessage = newString;
	}	
	
	
	/**
	 * Message shown in the wait dialog; it is resolved by the caller,
	 * not by this getter.
	 */
	public java.lang.String getPanelLoadMessage() {
		// A null message becomes empty, so resolveString is never given null.
		if (panelLoadMessage == null) {
			panelLoadMessage = "";
		}
		return panelLoadMessage;
	}
	
	
	/**
	 * The thread version that will set the property.
	 *
	 * Runs on its own thread so the wait dialog can be shown meanwhile.
	 */
	public void run()
	{
		try {
			java.lang.String propId    = getPropertyId();
			java.lang.String propValue = getPropertyValue();
			
			// A null id or value is treated as a failure and reported through execute.
			if (propId == null)
				throw new Exception ("PropertyId == null");
				
			if (propValue == null)
				throw new Exception ("PropertyValue == null");
			
			getServices().setValue (propId, propValue);
		}
		catch (Exception e) {	
			// Saved rather than thrown, because an exception on this thread would not reach
			// execute.
			threadThrownException = e;
		}
		
		// Cleared before the dialog is disposed.
		threadRunning = false;
		
		// Remove the waiting message - from the top
		waitAnimDlg.dispose();
	}	
}
