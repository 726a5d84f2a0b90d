package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Frame;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Wizard action that activates the chosen features and creates the server directory on a worker
 * thread while a wait dialog is shown. Any failure shows an error and ends the wizard.
 */
public class IcManageFeaturesForServerAction extends WizardAction implements Runnable
{

	private Thread waitThread = null;
	/**
	 * Set true before the worker starts and false by the worker when it ends. execute reads it
	 * under the lock to decide whether the wait dialog is still worth showing.
	 */
	private boolean threadRunning = false;
	private IcMomentaryMessage waitAnimDlg = null;
	/**
	 * Holds the worker's exception so execute can rethrow it on the wizard thread.
	 */
	private Exception threadThrownException = null;

	private String panelLoadMessage = null;
	private String featuresToActivate = null;
	private String absoluteServerInstallLocation = null;
	private String informationFeatureBean = null;

	private WizardBeanEvent wizbeanEvent = null;
	
	private Frame wizFrame = null;
	
	private static ResourceBundle resourceBundle = null;
	static {
		try {
			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
		} catch(java.util.MissingResourceException e) {
			IcDebugMessageLogger.printDebugMessage("IcManageFeaturesForServerAction","static",49,"Unable to load resource bundle.",e,IcDebugMessageLogger.DEBUG_ERROR);
			resourceBundle = null;
		}
	}
	
	public void execute(WizardBeanEvent event)
	{
		try {
			
			// Get the wizard frame if the wizard UI is AWT based.
			WizardUI wizUI = getWizard().getUI();
			if (wizUI instanceof AWTWizardUI)
				wizFrame = ((AWTWizardUI)wizUI).getFrame();
			
			ImageIcon progressImage = null;
			URL imgLoc = this.getClass().getResource("pc_wait_ani.gif");
			// A missing image leaves the icon null; the wait dialog is still built.
			if (imgLoc != null)
				progressImage = new ImageIcon(imgLoc);
			
			// Create the wait dialog showing the panel load message.
			waitAnimDlg = new IcMomentaryMessage(wizFrame,"",resolveString(getPanelLoadMessage()),progressImage,true);
			
			// Create a thread to do the actual operation.
			waitThread = new Thread(this);
			// Cleared before each start so an exception from an earlier run is not rethrown.
			threadThrownException = null;
			threadRunning = true;
			wizbeanEvent = event;
			waitThread.start();
			
			// Place the thread waiting dialog correctly and show after a small delay.
			if (wizFrame != null) {
				int xPos = (int)wizFrame.getLocation().getX() + (wizFrame.getWidth()/2);
				int yPos = (int)wizFrame.getLocation().getY() + (wizFrame.getHeight()/2);
				waitAnimDlg.setLocation(xPos-(waitAnimDlg.getWidth()/2), yPos-(waitAnimDlg.getHeight()/2));
			}
			try {
				// The half-second delay lets a quick operation finish before the dialog appears,
				// so it does not flash on and off.
				Thread.currentThread().sleep(500);
			} catch(Exception e) {}
			
			synchronized(this) {
				// Shown only if the worker is still running. The worker disposes the dialog when
				// it ends.
				if (threadRunning)
					waitAnimDlg.setVisible(true);
			}
			
			// Rethrown here so the catch below handles worker failures the same way as failures on
			// this thread.
			if (threadThrownException != null)
				throw threadThrownException;
		} catch(Exception e) {
			IcDebugMessageLogger.printDebugMessage("IcManageFeaturesForServerAction","execute",101,"An error occurred while setting server feature to be installed ["+this.getBeanId()+"] -- Exiting install.",e,IcDebugMessageLogger.DEBUG_ERROR);

			String resFailedLoad = "NO_LOAD_SERVER_FEATURES";
			String resExiting = "EXITING_INSTALL";
			String resErrorTitle = "ERROR_MESSAGE";
			
			if (resourceBundle != null) {
				try {
					resFailedLoad = resourceBundle.getString("NO_LOAD_SERVER_FEATURES");
					resExiting = resourceBundle.getString("EXITING_INSTALL");
					resErrorTitle = resourceBundle.getString("ERROR_MESSAGE");
				} catch(MissingResourceException ex) {
					IcDebugMessageLogger.printDebugMessage("IcManageFeaturesForServerAction","execute",101,"Unable to load resource strings: NO_LOAD_SERVER_FEATURES, EXITING_INSTALL, ERROR_MESSAGE.",ex,IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			
			JOptionPane.showMessageDialog(wizFrame,resFailedLoad+" \n"+resExiting,resErrorTitle,JOptionPane.ERROR_MESSAGE);
			// Every failure in this action ends the whole install after the message is shown.
			event.getWizard().exit(0);
			return;
		}
	}
	
	public void setPanelLoadMessage(String prMessage) { panelLoadMessage = prMessage; }
	/**
	 * Replaces null with "" so resolveString never receives null.
	 */
	public String getPanelLoadMessage() { if (panelLoadMessage == null) panelLoadMessage = ""; return panelLoadMessage; }
	
	public void setInformationFeatureBean(String prInfoBeanId) { informationFeatureBean = prInfoBeanId; }
	public String getInformationFeatureBean() { return informationFeatureBean; }
	
	// Featuresets (Beans) to activate.  This is a single string containg beanIds separated by ";".  This is
	//  parsed when the action is run.
	public void setFeaturesToActivate(String prCommaSepBeansToActivate) { featuresToActivate = prCommaSepBeansToActivate; }
	public String getFeaturesToActivate() { return featuresToActivate; }

	// Absolute path to the server instance to load the features for.
	public void setAbsoluteServerInstallLocation(String prAbsServerInstallLoc){ absoluteServerInstallLocation = prAbsServerInstallLoc; }
	public String getAbsoluteServerInstallLocation() { return absoluteServerInstallLocation; }

	//-------------------------------------------------------------------------
	// Sets the information feature's display name and the product install
	//  location, activates the listed features and creates the server
	//  install directory.
	//
	// Runs in a thread while an IcMomentaryMessage is displayed to the user.
	//-------------------------------------------------------------------------
	public void run()
	{
		try {
			
			String currentLanguage = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
			String currentVersion = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_VERSION");
			String currentRelease = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_RELEASE");
			
			// All three package properties must be present, or the action fails.
			if (currentLanguage == null || currentVersion == null || currentRelease == null)
				throw new Exception("Unable to load PACKAGE_INFO_PROPERTIES: currentLanguage, currentVersion, currentRelease - from the wizard services properties list.");
			
			// Set display info from a resource bundle, the bundle key is the current language
			//  and its value is the display name of that language.
			String langNameResKey = currentLanguage;
			if (resourceBundle != null) {
				try {
					// The language code is the key. If it is missing, the raw code itself becomes
					// the display name.
					langNameResKey = resourceBundle.getString(currentLanguage);
				} catch(MissingResourceException e) {
					IcDebugMessageLogger.printDebugMessage("IcManageFeaturesForServerAction","run",101,"Unable to load resource strings: "+currentLanguage,e,IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			
			ProductService productService = (ProductService) getWizard().getServices().getService("productService");
	        productService.setProductBeanProperty("/product.xml",informationFeatureBean,"displayName",langNameResKey);
	        // The current installLocation is read, passed through resolveString and stored back.
	        productService.setProductBeanProperty("/product.xml","PRODUCT_BEAN","installLocation",resolveString((String)productService.getProductBeanProperty("/product.xml","PRODUCT_BEAN","installLocation")));
			
			// Set the features listed in featuresToActivate as active so that
			//  they will be installed.
			if (featuresToActivate == null || featuresToActivate.equals(""))
				throw new Exception("Unable to get a list of selectable features.");
				
			// Split the featureBean list on the ";" character.
			StringTokenizer tokenizer = new StringTokenizer(featuresToActivate,";");
			// The array is sized from countTokens, and each token is trimmed. StringTokenizer
			// skips empty segments, so "F1; F2;;F3" gives three ids: F1, F2 and F3.
			String[] activeBeans = new String[tokenizer.countTokens()];
			for (int i=0; tokenizer.hasMoreTokens() && i<activeBeans.length; i++)
				activeBeans[i] = tokenizer.nextToken().trim();
			
			//-------------------------------------------------------
			// Get a valid set of feature beans to query product.xml with.
			//-------------------------------------------------------
			String[] beanPropertiesToReturn = {"beanId"};
	        Properties filterPipe = new Properties();
	        filterPipe.setProperty("filter.condition","true");
	        filterPipe.setProperty("filter.class","com.installshield.product.ProductFeature");
	        // Only ProductFeature children of PRODUCT_BEAN are returned, each carrying just its
	        // beanId.
	        Properties[] childBeansProperties = productService.getProductBeanChildren("/product.xml","PRODUCT_BEAN",beanPropertiesToReturn,filterPipe);
	        
			//-------------------------------------------------------
			// Loop through the feature beans and set their "active"
			//  property to whether they are in the list to activate.
			//  That way Installshield will install all of the features
			//  with active = true.
			//-------------------------------------------------------
	        Vector activeFeaturesBeans = new Vector();
	        // Every feature is switched off first, so only the listed ones end up active, whatever
	        // was set before.
	        for (int i=0; i<childBeansProperties.length; i++) {
		    	String beanId = childBeansProperties[i].getProperty("beanId");
		    	
		    	// Set all feature beans to active == false.
		    	productService.setProductBeanProperty("/product.xml",beanId,"active",new Boolean(false));
		    	
		    	// If this beanId needs to be installed, then set the active property
		    	//  to true so Installshield will install it.  This list needs to contain
		    	//  ALL required dependecy features needed.
		    	for (int j=0; j<activeBeans.length; j++) {
		    		// Exact, case-sensitive match. Listed ids that are not features are ignored,
		    		// and duplicates only set true again.
		    		if (beanId.equals(activeBeans[j]))
		    			productService.setProductBeanProperty("/product.xml",beanId,"active",new Boolean(true));
		    	}
	        }
	        
	        // Validate the server install location.
			String serverLocationPath = getAbsoluteServerInstallLocation();
	    	if (serverLocationPath == null)
	    		throw new Exception("Server Location was null.");
	    	
	    	if (serverLocationPath.equals(""))
	    		throw new Exception("Server Location was an empty string.");
	    	
	    	// Set the location to install the server feature set to.
	    	getServices().setValue("SERVER_DESTINATION",serverLocationPath);
	    	
	    	// Make a directory on the iSeries system to install the feature to.
	    	IFSJavaFile serverLocationFile = new IFSJavaFile((AS400)getServices().getValue("AS400_OBJECT"),serverLocationPath);
	    	// Creates any missing parent directories on the system held in AS400_OBJECT.
	    	if (!serverLocationFile.mkdirs() && !serverLocationFile.isDirectory())
	    		throw new Exception("Unable to create the server location directory.");
	        
		} catch(Exception e) {
			// Stored rather than thrown, because an exception cannot cross to the waiting thread.
			threadThrownException = e;
		}
		
		// Cleared before the dispose, so execute's check sees the worker as finished.
		threadRunning = false;
		waitAnimDlg.dispose();
	}

}
