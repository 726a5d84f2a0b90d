package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.AS400;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.ibm.iseries400.ic.xml.XMLInstall;
import com.ibm.iseries400.ic.xml.XMLInstallNode;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Frame;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 *	Wizard action used to activate installed information packages
 *  to be displayed with the install components panel.
 */
public class IcActivateInfoCompAction extends WizardAction implements Runnable, IcStoreUserSelectionInterface{
	
	//  The file name of a forced install, optional product build install.
	private String forceInstallFile = null;
	
	//  Thread used to load the package list in the background.
	private Thread waitThread = null;
	/**
	 * Set true before the thread starts and cleared by run() when it ends, whether or not the load
	 * succeeded. execute() reads it after its half second wait to decide whether the wait dialog
	 * is shown at all.
	 */
	private boolean threadRunning = false;
	
	//  Dialog displaying a wait animation.  This dialog is used so the
	//  user knows something is processing in the background when the Next
	//  button on a panel is clicked.
	private IcMomentaryMessage waitAnimDlg = null;
	
	//  The exception thrown on the thread that is executing this objects load logic.
	//  Need to throw this exception back to the user's thread when
	//  the exception occurs on the executing thread.
	private Exception threadThrownException = null;
	
	//  The message displayed on the panel load.
	private String panelLoadMessage = null;
	
	//  The wizard bean event for this action.
	private WizardBeanEvent wizbeanEvent = null;
	
	//  XMLInstall object representing what is included in the install set.
	private XMLInstall xmlInstallObject = null;
	
	//  List of all information packages that are to be displayed on the install components panel (IcInstallComponentsPanel).
	protected Vector packageListVector = null;
	
	//  The name of the directory where the nls information files are stored.
	//  This directory will exists in the same root directory as where this install
	//  is being executed.
	private String informationDirectory = null;
	
	/**  The main installation wiz frame.  */
	private Frame wizFrame = null;
	
	/** Resource bundle used for handling MRI.   */
   	private static ResourceBundle resourceBundle = null;
   	
   	static{
   		//  Load the resource bundle.
		try{
			// Loaded once per class. If the bundle is missing it stays null, and the error dialog
			// in execute() falls back to the bare key names.
			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
		}
		catch(MissingResourceException e){
			IcDebugMessageLogger.printDebugMessage("IcActiveInfoCompAction", "static", 49, "Unable to load resource bundle.", e, IcDebugMessageLogger.DEBUG_ERROR);
			resourceBundle = null;
		}
   	}
	
	/**
	 *	Activates the install components.
	 *  Loads the package list on a background thread while a wait dialog is shown.
	 */
	public void execute(WizardBeanEvent wizbeanEvent){
		try{
			//  Get the main frame for the wizard.
			Wizard wiz = getWizard();
			WizardUI ui = wiz.getUI();
			if (ui instanceof AWTWizardUI){		
				wizFrame = ((AWTWizardUI)ui).getFrame();
			}
				
			//  Get the wait animation icon to display.
			ImageIcon waitIcon = null;
			URL url = getClass().getResource("pc_wait_ani.gif");
			if (url != null){		
				waitIcon = new ImageIcon(url);
			}
			
			//  Create the dialog used to display the animation wait icon.
			waitAnimDlg = new IcMomentaryMessage(wizFrame, "", resolveString(getPanelLoadMessage()), waitIcon, true);
			
			//  Use a background thread to load the package list.  Using
			//  a background thread allows the wait animation to be displayed and processed
			//  while the load is being performed.
			waitThread = new Thread(this);
			// Both are reset before start(). If threadRunning were set after start(), a thread
			// that had already finished would be marked running again, and the wait dialog would
			// be shown after run() had disposed it.
			threadThrownException = null;
			threadRunning = true;
			
			//  Assign the wiz bean for this object to the local reference
			//  of this objects wizbeanEvent.
			this.wizbeanEvent = wizbeanEvent;
			
			//  Execute the background thread.
			waitThread.start();
			
			//  Calculate the location to place the dialog so it's centered on the main frame.
			if (wizFrame != null){
			int xLoc = (int)wizFrame.getLocation().getX() + wizFrame.getWidth()/2;
			int yLoc = (int)wizFrame.getLocation().getY() + wizFrame.getHeight()/2;
			// Centers the dialog on the frame. A frame at (100,50) sized 800x600 has its center at
			// (500,350), so a 200x100 dialog goes at (400,300).
			waitAnimDlg.setLocation(xLoc - (waitAnimDlg.getWidth()/2), yLoc - (waitAnimDlg.getHeight()/2));
			}
			
			// An interrupted sleep is ignored. The dialog decision below happens either way.
			try{
				//  Sleep for half a second to give the background 
				//  thread a chance to complete it's processing instead of having
				//  the wait icon displayed and then removed.
				Thread.currentThread().sleep(500);
			}
			catch(Exception tie){
				//  Don't need to do anything while sleeping.
			}
			
			// If the load finished within the half second, the dialog is never shown. Otherwise
			// run() disposes it when the load ends.
			synchronized(this){
				//  Display the wait dialog only if the background thread 
				//  didn't complete in a short period of time.
				if (threadRunning)		
					waitAnimDlg.setVisible(true);
			}
			
			//  If an exception is thrown on the background thread then throw to this thread for display
			//  to the user and processing.
			if (threadThrownException != null)
				throw threadThrownException;
		}
		catch(Exception e){
			// Any failure here, including one passed back from the background load, ends the whole
			// install after the error dialog.
			IcDebugMessageLogger.printDebugMessage("IcActivateInfoCompAction", "execute", 101, "Exception thrown while trying to activate information install components -- Exiting install.", e, IcDebugMessageLogger.DEBUG_ERROR);
			
			//  Default messages incase resources cannot be read in from the resource bundle.
			String tmpNoActivateInfoPackagesMsg = "NO_ACTIVATE_INST_COMPS";
			String tmpExitingInstallMsg = "EXITING_INSTALL";
			String tmpErrorTitle = "ERROR_MESSAGE";
			
			//  Load up the strings from resource bundle.
			if (resourceBundle != null){
				// All three keys are read in one try. If one is missing, the keys read before it
				// keep their bundle text and the rest stay as bare key names.
				try{
					tmpNoActivateInfoPackagesMsg = resourceBundle.getString("NO_ACTIVATE_INST_COMPS");
					tmpExitingInstallMsg = resourceBundle.getString("EXITING_INSTALL");
					tmpErrorTitle = resourceBundle.getString("ERROR_MESSAGE");
				}
				catch(MissingResourceException re){
					IcDebugMessageLogger.printDebugMessage("IcActivateInfoCompAction", "execute", 101, "Unable to load resource strings: NO_ACTIVATE_INST_COMPS, EXITING_INSTALL, ERROR_MESSAGE.", re, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			
			JOptionPane.showMessageDialog(wizFrame, tmpNoActivateInfoPackagesMsg + ". " + "\n" +
					tmpExitingInstallMsg, tmpErrorTitle, JOptionPane.ERROR_MESSAGE);
			
			//  When an exception is thrown exit the install.
			wizbeanEvent.getWizard().exit(0);     
		}
	}
	
	public void setForceInstallFile(String fileName){
		this.forceInstallFile = fileName;
	}
	
	public String getForceInstallFile(){
		return this.forceInstallFile;
	}
	
	public void setPanelLoadMessage(String panelLoadMessage){
		this.panelLoadMessage = panelLoadMessage;
	}
	
	/**
	 * Null is stored back as an empty string, so resolveString() in execute() never gets null.
	 */
	public String getPanelLoadMessage(){
		if (panelLoadMessage == null)
			panelLoadMessage = "";
		
		return panelLoadMessage;
	}
	
	public void setInformationDirectory(String informationDirectory){
		this.informationDirectory = informationDirectory;
	}
	
	public String getInformationDirectory(){
		return informationDirectory;
	}
	
	/**
 	 * Loads the xml file representing what is included in this install set into a XMLInstall object.  
	 * @throws Exception Failed to load the xml file or its root node was null.
	 */
	protected void loadPackageList(String xmlInstallcfgFile)throws Exception{
		// The field is replaced before loading. After a failed load it holds an unloaded object
		// rather than null, so storeUserSelectionsAsInstalled() will not throw its null error.
		xmlInstallObject = new XMLInstall();
		XMLInstallNode rootNode = null;
		
		try{
			//  Load up the information from the xml file into an XMLInstallNode object.
			rootNode = xmlInstallObject.load(xmlInstallcfgFile);
		}
		catch(Exception e){
			throw e;
		}
	
		// A null root is treated the same as a failed load.
		if (rootNode == null)
			throw new Exception("xml root node == null - loaded by XMLInstall from file: .." + File.separator + informationDirectory + File.separator + "icnavsquadrons.xml");
		
		//  Initialize the vector that stores all of the available packages to be installed
		//  into this install set.
		packageListVector = new Vector();
		
		//  Using a recursive method populate the vector from the root XMLInstall node down.
		loadPackageList(rootNode);
		
		//  Remove duplicated items in the ivar vector.  The package base xml file may have duplicate packages
		//  listed while iterating through the age package combination list.
		removeDuplicatePackages(packageListVector);
		
		//  Trim the vector to just the size need for the package list.
		packageListVector.trimToSize();
	}
	
	/**
	 *	Loads all of the installed packages in the nav squadrons xml file into the packages vector.  
	 *  Iterates through the xml tree in order that user's expect packages to be displayed on the
	 *  install components panel, using a depth first tree traversal.
	 *  @param parNode  The parent node in the xml whose descendants are to be added to the package list vector
	 */
	private void loadPackageList(XMLInstallNode parNode){
		//  Iterate over parent node's children if one or more exists.
		Vector childrenV = parNode.getChildren();
		// A node with no children ends this branch of the recursion.
		if (childrenV == null || childrenV.isEmpty())
			return;
		
		for (int loop = 0; loop < childrenV.size() ; loop++){
			// A node is listed only when it is installed and its type contains "package" anywhere.
			// Its directory goes in before its descendants, so a parent package precedes its
			// children. Children are still walked when the node itself is not listed.
			XMLInstallNode tmpNode = (XMLInstallNode)childrenV.elementAt(loop);
			
			//  If we encounter an installed package then add the package to the package list.
			if (tmpNode.isInstalled() && tmpNode.getPackageType().indexOf("package") > -1)
				packageListVector.addElement(tmpNode.getPackageDir());
			
			//  Call the loadPackageList function on the node's children.
			loadPackageList(tmpNode);
		}
	}
	
	/**
	 *	Removes duplicate packages in the vector, keeping the first occurrence of each.
	 */
	private void removeDuplicatePackages(Vector tmpVector){
		// For each entry, the first equal entry in the vector is kept and every later one is
		// removed. [a,b,a,c,b] becomes [a,b,c]. Entries are cast to String and compared with
		// equals(), so a null entry throws.
		for (int loop = 0; loop < tmpVector.size(); loop++){
			String tmpStr1 = (String)tmpVector.elementAt(loop);
			boolean firstPkgFound = false;
			for (int loop2 = 0; loop2 < tmpVector.size(); loop2++){
				String tmpStr2 = (String)tmpVector.elementAt(loop2);
				if (tmpStr2.equals(tmpStr1)){
					// The index is stepped back after a removal so the element that shifted into
					// this slot is still compared.
					if (firstPkgFound)
						tmpVector.removeElementAt(loop2--);
					else firstPkgFound = true;
				}
			}
		}
	}
	
	/**
	 *	Writes out the user selections as installed and generates IFS install zip file list.
	 *  @param outStreamXMLTmp  The output stream used to write to the xml tmp file.
	 *  @param outStreamNavIFSTmp  The output stream used to write to the navif xml tmp file.
	 *  @param swapDir  The swap directory where the package xml files are stored so they can be put up on system i.
	 *  @exception Exception  Thrown if unable to store the install selections to the ifs install file or xml install file.
	 */
	public void storeUserSelectionsAsInstalled(AS400 as400, OutputStream outStreamXMLTmp, OutputStream outStreamNavIFSTmp, File swapDir)throws Exception{
		//  If the XMLInstall object is non null then attempt to write the install set out as install set.
		if (xmlInstallObject != null){		
			//  Write out the xml install file.
			xmlInstallObject.write(outStreamXMLTmp);
			//  Write out the navIFS install file.
			xmlInstallObject.generateNavIFSEnabled(as400, outStreamNavIFSTmp, swapDir);
		}
		else{
			// Thrown only when no package list load has ever been attempted on this object.
			throw new Exception("Unable to store the user selections to the installed packages cfg files.  The XMLInstall object was null.");
		}
	}
	
	/**
	 *	Run method to allow this objects load logic to be executed on it's own thread.
	 */
	public void run(){
		try{
			// The force file is used only when it is set and exists on disk. Otherwise the default
			// list is loaded without any log entry.
			boolean forceInstallLoaded = false;
			
			//  Attempt to load the file and package list only if a force installed file is specified.
			try{
				if (getForceInstallFile() != null && (new File(getForceInstallFile())).exists()){
					//  Load the package list for a forced installed file.
					loadPackageList(getForceInstallFile());
					forceInstallLoaded = true;		
				}
			}
			catch(Exception e){
				//  Not able to load the force install file into the XMLInstall object.
				//  Continue processing, however the force installed selections will no longer
				//  be checked as installed and won't be part of the install set.
				//  Reset the ivars used to indicate forced install side of tree to null.
				forceInstallLoaded = false;
				// A partly built list from the failed force load is dropped. The default load
				// below then builds a new one.
				packageListVector = null;
				
				//  Write out to the debug log and continue processing.
				IcDebugMessageLogger.printDebugMessage("IcActiveInfoCompAction", "run", 49, new StringBuffer("Unable to load force install file: ").append(getForceInstallFile()).toString(), e, IcDebugMessageLogger.DEBUG_ERROR);
			}
			
			// With a force file loaded, this object itself is published as the selection bean, and
			// the default xml is not read. Otherwise the default file path is relative to the
			// working directory; with informationDirectory "info" on Windows it is
			// "..\info\icnavsquadrons.xml". A failure there reaches the outer catch.
			if (forceInstallLoaded){
				getServices().setValue("COMPONENT_SELECTION_BEAN", this);
			}
			else{
				//  Load up the information from the xml file into an XMLInstallNode object.
				loadPackageList(new StringBuffer("..").append(File.separator).append(informationDirectory).append(File.separator).append("icnavsquadrons.xml").toString());
				
				//  Tell the install components panel that no beans are to be displayed because
				//  the forced install file couldn't be loaded, or isn't specified.
				getServices().setValue("COMPONENT_SELECTION_BEAN", "");
			}
			
			//  Pass the package list vector to the install compnents panel to be displayed. 
			if (packageListVector != null && !packageListVector.isEmpty())
					getServices().setValue("INFO_PACKAGES_TO_INSTALL_VECTOR", packageListVector);
		}
		catch(Exception e){
			// Handed to execute(), which shows the error and exits the install. The flag reset and
			// the dialog dispose below run in either case.
			threadThrownException = e;
		}
		
		//  Shut off the wait thread.
		threadRunning = false;
		
		//  Remove the wait dialog if it is visible.
		waitAnimDlg.dispose();
	}
}
