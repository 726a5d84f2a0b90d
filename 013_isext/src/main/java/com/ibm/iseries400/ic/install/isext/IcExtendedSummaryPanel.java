package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.product.wizardbeans.SummaryPanel;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Frame;

/**
 * This class extends SummaryPanel to provide a custom Panel that displays
 * a wait message while the panel content is being laid out, and then shows
 * the content together with an optional image.
 */
public class IcExtendedSummaryPanel extends SummaryPanel implements Runnable {
	
	// Private class data.
	private Thread waitThread = null;
	private boolean threadRunning = false;
	private IcMomentaryMessage waitAnimDlg = null;
	private Exception threadThrownException = null;
	private String panelLoadMessage = null;
	private String graphicName = null;
	
    private static java.util.ResourceBundle resourceBundle = null;
	
	// Get the resource bundle.
	static {
	    // A missing bundle leaves resourceBundle null, and each lookup then uses the key itself as
	    // text.
	    try {
	        // Get the resource bundle.
	        resourceBundle = java.util.ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
	    } catch (java.util.MissingResourceException mre) {
	        com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
	                "IcExtendedSummaryPanel",
	                "static",
	                49,
	                "Unable to load resource bundle.",
	                mre, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
	        resourceBundle = null;
		}
	}
	
	/**
	 * This method calls SummaryPanel's queryEnter(). This method extends
	 * the functionality to also set the navigation mode.
	 * 
	 * @return boolean true if the SummaryPanel allows navigation,
	 * false otherwise.
	 */
	public boolean queryEnter(WizardBeanEvent event) {
		boolean okToEnter = super.queryEnter(event);
		if (!okToEnter) {
			return okToEnter;
		}
		
		// Set the navigation mode for this panel.
		com.ibm.iseries400.ic.install.isext.IcCustomNavigationPanel.setNavigationNextMode(1);
		// Navigation mode is set only when SummaryPanel allows entry; a refusal returns before it.
		return true;
    }
	
	/**
	 * This method extends SummaryPanel's createUI(). The function is
	 * mostly filled out by SummaryPanel, but there is some new functionality added.
	 * While a separate thread lays out the panel content with the configured image,
	 * a wait message is displayed. If the panel cannot be loaded, the user is
	 * told and the install exits.
	 */
	@Override
    protected void createUI(
		WizardBeanEvent event)
	{
	    Frame wizardFrame = null;
		try {
			// Allow SummaryPanel to load as usual.
			super.createUI(event);
			
			// Get the Frame of the main wizard screen.
			WizardUI wizUI = getWizard().getUI();
			if (wizUI instanceof AWTWizardUI) {
				wizardFrame = ((AWTWizardUI)wizUI).getFrame();
			}
			
			// Load the animated GIF used to indicate something is loading.
			javax.swing.ImageIcon ic = null;
			// Resolved relative to this class's package. If it is not found, the dialog is built
			// with a null icon.
			java.net.URL url = getClass().getResource("pc_wait_ani.gif");
			if (url != null)
				ic = new javax.swing.ImageIcon(url);
			waitAnimDlg = new IcMomentaryMessage(
			        wizardFrame, "",
			        resolveString(getPanelLoadMessage()),
			        ic, true);
			
			// Start the thread that lays out the panel content.
			waitThread = new Thread(this);
			// Cleared before each start so an exception left by an earlier createUI call is not
			// rethrown.
			threadThrownException = null;
			// Set before the worker starts. If it were set after start(), a worker that had
			// already finished would have its false overwritten, and the wait dialog would be
			// shown after it was already disposed.
			threadRunning = true;
			waitThread.start();
			
			// Position the Dialog over the Frame center so it looks pretty.
			int centerX = (int)wizardFrame.getLocation().getX() + wizardFrame.getWidth()/2;
			int centerY = (int)wizardFrame.getLocation().getY() + wizardFrame.getHeight()/2;
			waitAnimDlg.setLocation(centerX - (waitAnimDlg.getWidth()/2),
			                        centerY - (waitAnimDlg.getHeight()/2));
			
			// Delay for a fraction of a second.
			try { Thread.currentThread().sleep(500); } catch (Exception e) { }
			
			// Display the animated GIF if the thread is still running.
			synchronized (this) {
				if (threadRunning)
					waitAnimDlg.setVisible(true);
			}
			
			// An exception caught on the worker thread is rethrown here. The catch block below
			// then reports it and exits the install, the same as for a failure on this thread.
			if (threadThrownException != null) {
				throw threadThrownException;
			}
		} catch (Exception initException) {
			// An error occurred -- Display a message to the user.
			com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
			        "IcExtendedSummaryPanel",
			        "createUI",
			        101,
			        "An error occurred while loading panel [" + getBeanId() + "] -- Exiting install.",
			        initException, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
			// The keys double as fallback text when the bundle or a key is missing, so the error
			// dialog still has something to show.
			String noLoadPanelTitle = "NO_LOAD_PANEL";
			String exitingInstall = "EXITING_INSTALL";
			String errorTitle = "ERROR_MESSAGE";
			if (resourceBundle != null) {
			    try {
			        noLoadPanelTitle = resourceBundle.getString("NO_LOAD_PANEL");
			        exitingInstall = resourceBundle.getString("EXITING_INSTALL");
			        errorTitle = resourceBundle.getString("ERROR_MESSAGE");
			    } catch (java.util.MissingResourceException mre) {
			        com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
			                "IcExtendedSummaryPanel",
			                "createUI",
			                101,
			                "Unable to load resource strings: NO_LOAD_PANEL, EXITING_INSTALL, ERROR_MESSAGE.",
			                mre, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			javax.swing.JOptionPane.showMessageDialog(wizardFrame,
			        noLoadPanelTitle+" \n"+exitingInstall,
			        errorTitle,
			        javax.swing.JOptionPane.ERROR_MESSAGE);
			getWizard().exit(0);
		}
	}
	
	/**
	 * Sets the name of the graphic to be displayed on the panel.
	 */
	public void setGraphicName(
		String graphicName)
	{
		this.graphicName = graphicName;
	}
	/**
	 * Returns the name of the graphic to be displayed on the panel.
	 */
	public String getGraphicName() {
		return graphicName;
	}
	
	/**
	 * Sets the message to be displayed while the panel is loading.
	 */
	public void setPanelLoadMessage(
		String panelLoadMessage)
	{
		this.panelLoadMessage = panelLoadMessage;
	}
	/**
	 * Returns the message to be displayed while the panel is loading.
	 */
	public String getPanelLoadMessage() {
		// A null message is stored as an empty string, so callers always get a non-null value.
		if (panelLoadMessage == null)
			panelLoadMessage = "";
		return panelLoadMessage;
	}
	
	@Override
    public void run() {
		try {
			// Attempt to load the graphic as specified.
			java.awt.Image panelImage = null;
			try {
				// With no graphic name, or a name not found beside this class, panelImage stays
				// null and the layout panel is still built. Image loading errors are logged, not
				// passed on.
				if (graphicName != null) {
					java.net.URL graphicURL = getClass().getResource(graphicName);
					if (graphicURL != null)
						panelImage = (java.awt.Toolkit.getDefaultToolkit()).createImage(graphicURL);
				}
			} catch (Exception e) {
				com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
				        "IcExtendedSummaryPanel",
				        "run",
				        101,
				        "Unable to load the panel image.", e, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
			}
			
			// Remove the components currently in the content pane and replace
			// them with the custom one provided by this class.
			java.awt.Component customContentPane = null;
			// Wraps the first component that SummaryPanel placed in the content pane, so it must
			// be read before removeAll. An empty content pane throws
			// ArrayIndexOutOfBoundsException, which createUI then reports and exits on.
			customContentPane = getContentPane().getComponents()[0];
			IcCustomLayoutPanel layoutPanel =
			    new IcCustomLayoutPanel(
			            customContentPane,
			            resolveString(getDescription()),
			            panelImage,
			            java.awt.SystemColor.control);
			getContentPane().removeAll();
			getContentPane().add(layoutPanel);
			getContentPane().validate();
		} catch (Exception threadException) {
			threadThrownException = threadException;
		}
		
		// Clean up and get out.
	    threadRunning = false;
		waitAnimDlg.dispose();
	}

}
