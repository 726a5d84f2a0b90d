package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *  This component loads an install summary panel and checks for enough disk space when the user leaves it.
 * <p>
 *	This component has these optional panel variables:
 *	<ol>
 *		<li> summaryText - This variable contains the text displayed in a text area in the center of the panel.
 *		<li> panelLoadMessage - This variable contains the text of the message displayed by a wait dialog (akin to a splash screen) while the panel is loading.  
 *		<li> graphicName - This variable contains the resource name of a graphic displayed on the panel. name of graphic is case sensitive
 *	</ol>
 *
 */

public class IcSummaryPanel extends ExtendedWizardPanel implements Runnable {

	
	private volatile boolean threadRunning = false;
	private volatile boolean diskSpaceThreadRunning = false;
	private boolean notEnoughDiskSpaceFound = false;
	/**
	 * This is true by default, so setSummaryText ignores text until it is set to false.
	 */
	private boolean commandLineInstallActive = true;
	private IcMomentaryMessage waitAnimDlg = null;
	private Exception threadThrownException = null;
	private Exception diskSpaceThreadThrownException = null;
	private String panelLoadMessage = null;
	private JTextArea summaryTextArea = null;
	private String graphicName = null;
	private String summaryText = null;
	private Frame wizFrame = null;
	private static ResourceBundle resourceBundle = null;
	
	// Static initializer for this panel object. 
	static {
		try {
			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
		} 
		catch (MissingResourceException e) {
			IcDebugMessageLogger.printDebugMessage("IcSummaryPanel", "static", 49, "Unable to load resource bundle.", e ,IcDebugMessageLogger.DEBUG_ERROR);
			// All later lookups check for null and fall back to the key names.
			resourceBundle = null;
		}
	}

	/**
	 * Determines whether the user can enter this panel.
	 *
	 */
	public boolean queryEnter(WizardBeanEvent event){
		
		boolean queryEnterResult = super.queryEnter(event); 
		if (!queryEnterResult) return queryEnterResult; //return early
			
            IcCustomNavigationPanel.setNavigationNextMode(1);

            
            // Set the focus order for the buttons and the summary text area.
            if (wizFrame != null){
                
                // wizFrame is null until createUI has run, so this block only applies on re-entry.
                // On first entry, run sets the focus order.
                JButton nextButton = (JButton) getServices().getValue("NEXT_BUTTON");
                JButton cancelButton = (JButton) getServices().getValue("CANCEL_BUTTON");
                JButton backButton = (JButton) getServices().getValue("BACK_BUTTON");

                
                // Establish the new traversal policy.
                Component focusSequence[] = { nextButton, cancelButton, summaryTextArea, backButton };		

                IcPanelFocusTraversalPolicy newFocusPolicy = new IcPanelFocusTraversalPolicy(focusSequence);
                
                //apply to the wizard frame
                wizFrame.setFocusTraversalPolicy(newFocusPolicy);
                
                nextButton.requestFocus(); //set the default button focus
                
            }
								
            return true;
	}
	
	/**
	 * Creates the UI for this panel.
	 *
	 */
	protected void createUI(WizardBeanEvent event){
		
		// To make things look nicer, we display a "wait dialog" while the panel itself is created.  Spawn a thread to actually do the work while we display the wait dialog.
		try{
            // We need to get the frame for this panel and setup the wait dialog to be centered on this panel.
            WizardUI wizUi = getWizard().getUI(); 
            // wizFrame is set only for an AWT UI. The dialog centering and the focus setup below
            // both use it.
            if (wizUi instanceof AWTWizardUI) {
                AWTWizardUI awtWizardUI = (AWTWizardUI)wizUi;
                wizFrame = awtWizardUI.getFrame();
            }	

            // Create a momentary message object for this panel.
            ImageIcon waitMomentaryMessageIcon = null;
            URL url = getClass().getResource("pc_wait_ani.gif");
            if (url != null){
                // We found the image and got it's URL, so create an ImageIcon for the image.
                waitMomentaryMessageIcon = new ImageIcon(url);
            }				
            // getPanelLoadMessage never returns null, so resolveString always gets a string.
            waitAnimDlg = new IcMomentaryMessage(wizFrame, "", resolveString(getPanelLoadMessage()),  waitMomentaryMessageIcon, true);

            // Fire off a thread which will actually create the UI for this panel.
            Thread creatorThread = new Thread(this);
            // These are reset before start, so a failure from an earlier pass cannot be rethrown.
            threadThrownException = null;
            threadRunning = true;
            creatorThread.start();

            // Now wait half a second to see if the thread finishes.  If not, display a "wait" dialog.
            int dialogCenterX = (int)wizFrame.getLocation().getX() + wizFrame.getWidth()/2;
            int dialogCenterY = (int)wizFrame.getLocation().getY() + wizFrame.getHeight()/2;
            waitAnimDlg.setLocation(dialogCenterX - waitAnimDlg.getWidth()/2, dialogCenterY - waitAnimDlg.getHeight()/2);
            // If the worker finishes within this half second, the wait dialog is never shown.
            try{Thread.currentThread().sleep(500);} catch(Exception e){;}
            synchronized(this){
                if (threadRunning) waitAnimDlg.show();
            }
            // A failure captured by the worker thread is rethrown here so that the catch below
            // ends the install.
            if (threadThrownException != null) throw threadThrownException;
							
		}
		catch (Exception e){
				
			// Something went wrong.  That's not good at all, so forget loading this panel, just exit.
			IcDebugMessageLogger.printDebugMessage("IcSummaryPanel", "createUI", 49, "An error occurred while loading panel ["+getBeanId()+"] -- Exiting install." ,e ,IcDebugMessageLogger.DEBUG_ERROR);
			
            // The resource keys themselves serve as message text when the bundle or a string is
            // missing.
            String errMsgCreateUI = "NO_LOAD_PANEL"; 
			String errMsgCreateUI2 = "EXITING_INSTALL";
			String errMsgCreateUI3 = "ERROR_MESSAGE";
			if (resourceBundle != null)	{ 
				try { 
					errMsgCreateUI = resourceBundle.getString("NO_LOAD_PANEL"); 
					errMsgCreateUI2 = resourceBundle.getString("EXITING_INSTALL");
					errMsgCreateUI3 = resourceBundle.getString("ERROR_MESSAGE");
				} 
				catch (MissingResourceException mre1) { 
					IcDebugMessageLogger.printDebugMessage("IcSummaryPanel", "createUI", 101, "Unable to load resource strings: NO_LOAD_PANEL, EXITING_INSTALL, ERROR_MESSAGE." ,mre1 ,IcDebugMessageLogger.DEBUG_ERROR);
				} 
			}				
			JOptionPane.showMessageDialog(wizFrame, errMsgCreateUI + " \n" + errMsgCreateUI2, errMsgCreateUI3, JOptionPane.ERROR_MESSAGE);			
			// Any failure to build the panel ends the whole wizard after the message is shown.
			getWizard().exit(0);
		}
	} // END OF CREATEUI()
	
	
	/**
	 * Determines whether the user can leave this panel.
	 *
	 */
	public boolean queryExit(WizardBeanEvent event){	
		
		try {
			// Get the 'please wait' message for display in the temporary dialog.
			String waitMessage = "CHECKING_DISK_SPACE_WAIT";
			if (resourceBundle != null) {
				try { 
					waitMessage = resourceBundle.getString("CHECKING_DISK_SPACE_WAIT"); 
				} 
				catch (MissingResourceException mre1) { 
					IcDebugMessageLogger.printDebugMessage("IcSummaryPanel", "queryExit", 101, "Unable to load resource strings: CHECKING_DISK_SPACE_WAIT." ,mre1 ,IcDebugMessageLogger.DEBUG_ERROR);
				} 
			}						
	
			// Save the current panel size and position.
			getServices().setValue("PREVIOUS_PANEL_SIZE", wizFrame.getSize());
			// Size and position are stored under service keys before the check, whether or not
			// leaving succeeds.
			getServices().setValue("PREVIOUS_PANEL_POS",wizFrame.getLocation());
	
			/* 
			*	In order to verify that enough room is available, we need to determine how much disk space is needed and how much space is available.
			*	This may take a while, so we spawn a thread which determines if enough space is available in the background while we display a "wait" dialog.
			*/
			notEnoughDiskSpaceFound = false;
			
			//create a momentary message object for this panel
			ImageIcon waitMomentaryMessageIcon = null;
			URL url = getClass().getResource("pc_wait_ani.gif");
			if (url != null){
				//we've found the image and got it's URL, so create an ImageIcon for the image
				waitMomentaryMessageIcon = new ImageIcon(url);
			}				
			// The bundle text, or the key name, gets a trailing ellipsis.
			waitAnimDlg = new IcMomentaryMessage(wizFrame, "", waitMessage + "...",  waitMomentaryMessageIcon, true);
			
			// Fire off a thread to perform the disk space check.
			Thread diskSpaceThread = new Thread(new IcDiskSpaceThread());
			// These are reset before start so that results from a previous exit attempt are not
			// reused.
			diskSpaceThreadThrownException = null;
			diskSpaceThreadRunning=true;
			diskSpaceThread.start();
	
			// Now wait half a second to see if the thread finishes.  If not, display a "wait" dialog.
			int dialogCenterX = (int)wizFrame.getLocation().getX() + wizFrame.getWidth()/2;
			int dialogCenterY = (int)wizFrame.getLocation().getY() + wizFrame.getHeight()/2;
			waitAnimDlg.setLocation(dialogCenterX - waitAnimDlg.getWidth()/2, dialogCenterY - waitAnimDlg.getHeight()/2);
			try{Thread.currentThread().sleep(500);} catch(Exception e){;}
				synchronized(this){
					if (diskSpaceThreadRunning) {
						//show the waitAnimDlg here
						waitAnimDlg.show();
					}
				}
				if (diskSpaceThreadThrownException != null) throw diskSpaceThreadThrownException;
				// Returning false keeps the user on this panel so selections can be changed.
				if (notEnoughDiskSpaceFound) return false;
	
			return true;
		}
		catch (Exception e){
			IcDebugMessageLogger.printDebugMessage("IcSummaryPanel", "queryExit", 101, "Exception thrown while trying to determine if there is enough disk space for this install." ,e ,IcDebugMessageLogger.DEBUG_ERROR);
		}
		// Any exception during the check lets the user leave the panel. A failed check never
		// blocks the install.
		return true;
	}
	
	/**
	 * Sets the summaryText object's text for display on the panel.
	 *
	 * @param summaryText String - summary text to display on this panel.
	 */				
	public void setSummaryText(String summaryText){
		
			// If command line install is active, we do not want to display the summary text.
			if (commandLineInstallActive) return;
		
			// The text area is created lazily by whichever runs first: this setter, getSummaryText
			// or run. All three use the same settings.
			if (summaryTextArea == null) {
				summaryTextArea = new JTextArea();
				summaryTextArea.setEditable(false);
				summaryTextArea.setBackground(SystemColor.control);
			}
			summaryTextArea.setText(summaryText);
	}
	
	/**
	 * Retrieves the summaryText object's text for display on the panel.
	 *
	 * @return - String - summary text obtained from the summary text area for this panel.
	 */				
	public String getSummaryText(){
		
			if (summaryTextArea == null) {
				summaryTextArea = new JTextArea();
				summaryTextArea.setEditable(false);
				summaryTextArea.setBackground(SystemColor.control);
			}
			String summaryText = summaryTextArea.getText();
			// Returns an empty string rather than null when the area has no text.
			if (summaryText != null){
				return summaryText;
			}else{
				return "";
			}
	}
	
	/**
	 * Sets the graphicName String for display on the panel
	 *
	 * @param graphicName String - resource name of the graphic displayed on the panel.
	 */				
	public void setGraphicName(String graphicName){
		this.graphicName = graphicName;	
	}
							
	/**
	 * Sets the commandLineInstallActive boolean for use in controlling the display of this panels content
	 *
	 * If set to true, setSummaryText does not set the summary text.
	 *
	 */	
	public void setCommandLineInstallActive(boolean commandLineInstallActive){		
		this.commandLineInstallActive = commandLineInstallActive;
	}
	
	/**
	 * Retrieves the commandLineInstallActive boolean used in controlling the display of this panels content
	 *
	 */					
	public boolean getCommandLineInstallActive(){		
		return this.commandLineInstallActive;
	}
	
	/**
	 * Retrieves the graphicName String for display on the panel.
	 *
	 * @return - String - resource name of the graphic displayed on the panel.
	 */				
	public String getGraphicName(){
			return graphicName;
	}
	
	/**
	 * Sets the panelLoadMessage String for display on the panel.
	 *
	 * This variable contains the text of the message displayed by a wait dialog (akin to a splash screen) while the panel is loading.
	 *
	 * @param panelLoadMessage String - Text for display while panel is loading.
	 */				
	public void setPanelLoadMessage(String panelLoadMessage){
			this.panelLoadMessage = panelLoadMessage;		
	}
	
	/**
	 * Retrieves the panelLoadMessage object's text for display on the panel.
	 *
	 * This variable contains the text of the message displayed by a wait dialog (akin to a splash screen) while the panel is loading.
	 *
	 * @return - String - Text for display while panel is loading.
	 */				
	public String getPanelLoadMessage(){
			// Make sure the load message is not null.
			if (panelLoadMessage == null) panelLoadMessage = "";
			return panelLoadMessage;
	}	
	
	/**
	 * Creates the UI for this panel.
	 *
	 */		
	public void run(){
		
		try{
			//We need to load this panel.
			
			//Create the summary text area
			if (summaryTextArea == null) {
				summaryTextArea = new JTextArea();
				summaryTextArea.setEditable(false);
				summaryTextArea.setBackground(SystemColor.control);
			}
			
			// If there is a graphic name defined for this panel, load it.  
			Image graphic = null;
			try{
				// A missing graphic name or resource leaves graphic null, and the panel is built
				// without an image.
				if (graphicName != null) {
					URL graphicURL = getClass().getResource(graphicName);
					if (graphicURL != null) graphic = Toolkit.getDefaultToolkit().createImage(graphicURL);
				}				
			}
			catch (Exception e){
				IcDebugMessageLogger.printDebugMessage("IcSummaryPanel", "run", 49, "Exception thrown while loading panel image." ,e ,IcDebugMessageLogger.DEBUG_ERROR);
			}
							
			//create a scroll pane for the summary text area
			final JScrollPane summaryScrollPane = new JScrollPane(summaryTextArea);
			// Now we create a "Custom Layout Panel" holding the scroll pane, the description and the graphic
			final IcCustomLayoutPanel summaryPanel = new IcCustomLayoutPanel(summaryScrollPane, resolveString(getDescription()), graphic, SystemColor.control);
							
			//Now attach a listener to adjust this text area's dimensions when the panel is resized
			summaryPanel.addComponentListener(new ComponentAdapter(){
				public void componentResized(ComponentEvent e) {
					summaryScrollPane.invalidate();
					summaryPanel.validate();
					// Navigation mode is set again on every resize, as it is in queryEnter.
					IcCustomNavigationPanel.setNavigationNextMode(1);
				}
			});
			
			// Now we finish up populating this panel and add it to the wizard.
			this.getContentPane().removeAll();
			// The content pane is emptied first, so running createUI again replaces the panel
			// instead of adding a second one.
			this.getContentPane().add(summaryPanel);
			this.getContentPane().validate();
			
            // Set the focus order for the buttons and the summary text area.
            
					
				JButton nextButton = (JButton) getServices().getValue("NEXT_BUTTON");
				JButton cancelButton = (JButton) getServices().getValue("CANCEL_BUTTON");
				JButton backButton = (JButton) getServices().getValue("BACK_BUTTON");

				
			// Establish the new traversal policy.
			Component focusSequence[] = { nextButton, cancelButton, summaryTextArea, backButton };		

			IcPanelFocusTraversalPolicy newFocusPolicy = new IcPanelFocusTraversalPolicy(focusSequence);
						
			//apply to the wizard frame
			wizFrame.setFocusTraversalPolicy(newFocusPolicy);
									
			nextButton.requestFocus(); // set the default button focus
                
		}
		catch (Exception e){
			// The exception is kept for createUI to rethrow; this thread does not report it.
			threadThrownException = e;
		}			
		// The flag is cleared and the dialog disposed on both success and failure.
		threadRunning=false;
		waitAnimDlg.dispose();		
	}
	
	/**
	 * <p><b>Internal Class</b>: IcDiskSpaceThread
	 *
	 * This internal class is run in a thread which is used to determine if there is enough disk space available to do this install.
	 *
	 */	
	public class IcDiskSpaceThread implements Runnable {

		/* A description of this routine and how it works can be found in queryExit.
		*	We execute this routine asynchronously in order not to lock up the wait dialog.
		*/		
		public void run() {
	
			try{
				
				// Retreive the services we will need to determine required and available disk space.
				ProductService productService = (ProductService)getServices().getService("productService");
				FileService fileService = (FileService)getServices().getService("fileService");
		
				// Required bytes come keyed by location strings that may still hold unresolved
				// variables.
				RequiredBytesTable rbt = productService.getRequiredBytes("/product.xml","PRODUCT_BEAN");
				IcDebugMessageLogger.printDebugMessage("IcSummaryPanel", "run", 101, "Original Table - Space Needed: \n" + rbt.getRequiredBytesAsString()+"\nTOTAL- "+rbt.getTotalBytes(), null ,IcDebugMessageLogger.DEBUG_INFO);
				//need to replace any location with brackets in the keys with the resolved values, while keeping bytes same
				Enumeration unresolvedLocations = rbt.locations();
				while (unresolvedLocations.hasMoreElements()){
					String location = (String)unresolvedLocations.nextElement();
					String resolvedLocation = resolveString(location);
					long bytes = rbt.getBytes(location);
					// Both keys are cleared before the add, so the resolved entry ends up holding
					// only this location's byte count. Any amount already stored under the
					// resolved key is replaced, not summed.
					rbt.clearLocation(location);
					rbt.clearLocation(resolvedLocation);
					rbt.addBytes(resolvedLocation,bytes);
				}
				
				IcDebugMessageLogger.printDebugMessage("IcSummaryPanel", "run", 101, "Resolved Table - Space Needed: \n" + rbt.getRequiredBytesAsString()+"\nTOTAL- "+rbt.getTotalBytes(), null ,IcDebugMessageLogger.DEBUG_INFO);
				// The partition names are used both to consolidate and to pick the working
				// directory's partition.
				String[] volumeNames = fileService.getPartitionNames();
				// Merges the per-directory entries into per-partition entries. The partition that
				// holds the current working directory is passed in along with the known partition
				// names.
				RequiredBytesTable singleTable = rbt.consolidate(volumeNames , FileUtils.getPartitionName(new File("").getAbsolutePath(),volumeNames));
				IcDebugMessageLogger.printDebugMessage("IcSummaryPanel", "run", 101, "Consolidated Table - Space Needed: \n" + singleTable.getRequiredBytesAsString()+"\nTOTAL- "+singleTable.getTotalBytes(), null ,IcDebugMessageLogger.DEBUG_INFO);
				
				Enumeration locations = singleTable.locations();
				
				while (locations.hasMoreElements()) {
					String location = (String)locations.nextElement();
					long requiredDiskSpace = singleTable.getBytes(location);
					// Locations that need zero bytes are skipped, so no free-space query is made
					// for them.
					if (requiredDiskSpace != 0) {
						// Free space is queried with the required amount before the margin is
						// added.
						long availableSpace = fileService.getPartitionFreeSpace( location,  requiredDiskSpace);						
						// The check keeps a fixed margin of 20000000 bytes on top of what the
						// table asks for. For example, 150000000 bytes required becomes 170000000,
						// and the install fails the check when free space is 170000000 or less,
						// because equal space also counts as too little.
						long adjustedRequiredDiskSpace = requiredDiskSpace + 20000000;
						IcDebugMessageLogger.printDebugMessage("IcSummaryPanel", "run", 101, "Adjusted Space Needed: "+ adjustedRequiredDiskSpace +"\nSpace Available: "+ availableSpace, null ,IcDebugMessageLogger.DEBUG_INFO);
						
						if (adjustedRequiredDiskSpace >= availableSpace) {
							// We don't have enough space so display a warning dialog.
							String errMsgNotEnoughDiskSpaceAt = "NOT_ENOUGH_DISK_SPACE_AT"; 
							String errMsgNotEnoughDiskSpaceAt2 = "GO_BACK_TO_CHANGE_SELECTIONS"; 
							String errMsgCreateUI3 = "ERROR_MESSAGE";
							String errMsgRequiredDiskSpace = "REQUIRED_DISK_SPACE";
							String errMsgAvailableDiskSpace = "AVAILABLE_DISK_SPACE";
							if (resourceBundle != null)	{ 
								try { 
									errMsgNotEnoughDiskSpaceAt = resourceBundle.getString("NOT_ENOUGH_DISK_SPACE_AT"); 
									errMsgNotEnoughDiskSpaceAt2 = resourceBundle.getString("GO_BACK_TO_CHANGE_SELECTIONS");
									errMsgCreateUI3 = resourceBundle.getString("ERROR_MESSAGE");
									errMsgRequiredDiskSpace = resourceBundle.getString("REQUIRED_DISK_SPACE");
									errMsgAvailableDiskSpace = resourceBundle.getString("AVAILABLE_DISK_SPACE");
								} 
								catch (MissingResourceException mre1) { 
									IcDebugMessageLogger.printDebugMessage("IcSummaryPanel", "run", 101, "Unable to load resource strings: NOT_ENOUGH_DISK_SPACE_AT, GO_BACK_TO_CHANGE_SELECTIONS, ERROR_MESSAGE, REQUIRED_DISK_SPACE, AVAILABLE_DISK_SPACE." ,mre1 ,IcDebugMessageLogger.DEBUG_ERROR);
								} 
							}
							
							IcDebugMessageLogger.printDebugMessage("IcSummaryPanel", "run", 101, "Not enough disk space was found for the selected install.  Space needed: "+adjustedRequiredDiskSpace+" \nFree space: "+availableSpace ,null ,IcDebugMessageLogger.DEBUG_ERROR);
							// The flag is set before the dialog is disposed so that queryExit sees
							// it once the thread ends. The loop then goes on, so each partition
							// that is short gets its own warning.
							notEnoughDiskSpaceFound = true;
							waitAnimDlg.dispose();
							JOptionPane.showMessageDialog(wizFrame, errMsgNotEnoughDiskSpaceAt + ": \n" + location + " \n\n" + errMsgNotEnoughDiskSpaceAt2 + " \n\n" + errMsgRequiredDiskSpace + ": "+adjustedRequiredDiskSpace+" \n"+errMsgAvailableDiskSpace+": "+availableSpace, errMsgCreateUI3, JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}// end of successful outer try
			catch (Exception e){
				diskSpaceThreadThrownException = e;
				// On failure the flag is cleared, so queryExit rethrows the stored exception
				// instead of keeping the user on the panel.
				notEnoughDiskSpaceFound = false;
				waitAnimDlg.dispose();
			}
			
			// Both outcomes end here. queryExit reads this flag after its half-second wait to
			// decide whether to show the dialog.
			diskSpaceThreadRunning = false;
			waitAnimDlg.dispose();
		} // END RUN()
	} // END OF IcDiskSpaceThread
}
