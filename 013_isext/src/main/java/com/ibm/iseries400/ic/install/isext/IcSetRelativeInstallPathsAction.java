package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Custom InstallShield action used to update the "installLocation" property
 * for various product component beans. 
 * <P>
 * The installLocation property for component beans is dependent upon what
 * language is being installed. 
 */
public class IcSetRelativeInstallPathsAction extends WizardAction implements Runnable
{
	/**
	 * The work thread for this class. This thread is responsible for setting the
	 * relative install paths.
	 **/
	private Thread waitThread = null;
	
    /**
     * Boolean to indicate whether or not the work thread is still running.
     **/
	private boolean threadRunning = false;
	
	/**
	 * A reference to the IcMomentaryMessage that is displayed to the user during
	 * sensitive operations.
	 **/
    private IcMomentaryMessage waitAnimDlg = null; 
    
    /**
     * Variable used to persist exceptions thrown by the work thread.
     **/
    private Exception threadThrownException = null; 
    
    /**
     * The message to display to the user while the relative install paths are
     * being set.
     **/
    private String panelLoadMessage = null;
    
	/**
	 * The path to the PACKAGE_INFO_PROPERTIES properties list.
	 **/
	private String packageInfoPropertiesPath = null;
	
	/**
	 * The id of PACKAGE_INFO_PROPERTIES properties list.
	 **/
	private String packageInfoPropertiesId = null;
	
	/**
	 * The path to the PACKAGE_TO_BEAN_PROPERTIES properties list.
	 **/
	private String packageToBeanPropertiesPath = null;

	/**
	 * The id of PACKAGE_TO_BEAN_PROPERTIES properties list.
	 **/
	private String packageToBeanPropertiesId = null;

	/**
	 * The path to the BASE_PROPERTIES properties list.
	 **/	
	private String basePropertiesPath = null;
	
	/**
	 * The id of BASE_PROPERTIES properties list.
	 **/	
	private String basePropertiesId = null;
	
	/**
	 * A reference to the wizard's AWT frame. Some of the static prompts in this class
	 * use this frame as their parent object.
	 **/
	private Frame wizFrame = null;
	
  	/**
     * Retrieves the resources for this plugin.
     */
    private static ResourceBundle resourceBundle = null;
	static {
		try {
			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
		} catch (MissingResourceException e) {
			IcDebugMessageLogger.printDebugMessage("IcSetRelativeInstallPathsAction", "static", 49, "Unable to load resource bundle.",e,IcDebugMessageLogger.DEBUG_ERROR);
			// With no bundle, the error dialog falls back to showing the raw key names.
			resourceBundle = null;
		}
	}

    /**
     * Main entry point for IS installShield event. This method starts the thread
     * and the momentary wait message.
     * @param event Bean event
     */ 	
	public void execute(WizardBeanEvent event) 
	{
		try
		{
			WizardUI wui = this.getWizard().getUI();
			if ( wui instanceof AWTWizardUI )
			{
				AWTWizardUI wizuiImpl = (AWTWizardUI)wui;
				// wizFrame stays null when the UI is not AWT, and the dialogs then have no parent
				// frame.
				wizFrame = wizuiImpl.getFrame();
			}
			
			// Create the wait message dialog...
			ImageIcon icon = null;
			URL iconURL = this.getClass().getResource("pc_wait_ani.gif");
			if ( iconURL != null )
			{
				icon = new ImageIcon(iconURL);
			}
			
			waitAnimDlg = new IcMomentaryMessage( wizFrame, "", this.resolveString(this.getPanelLoadMessage()), icon, true );
			
			// Start setting the relative install paths on the work thread.
			this.waitThread = new Thread(this);
			// Cleared before each run so an exception left from an earlier execute() is not thrown
			// again.
			this.threadThrownException = null;
			// Set before start() so the check below cannot see false just because the thread has
			// not begun yet.
			this.threadRunning = true;
			this.waitThread.start();
			
			// Center the wait message dialog to the wizard frame.
			if ( wizFrame != null )
			{
				int wizFrameXAxisMiddle = (int)wizFrame.getLocation().getX() + (wizFrame.getWidth() / 2);
				int wizFrameYAxisMiddle = (int)wizFrame.getLocation().getY() + (wizFrame.getHeight() / 2);
				waitAnimDlg.setLocation(wizFrameXAxisMiddle - (waitAnimDlg.getWidth() / 2), wizFrameYAxisMiddle  - (waitAnimDlg.getHeight() / 2) );
			}
			
			// Pause for a few ms to see if the thread finished quickly enough.
			try
			{ 
				// A 500 ms grace period that lets short runs finish before any dialog appears.
				Thread.currentThread().sleep(500); 
			} catch (Exception ie) {}
		
			// Don't show the waiting dialog if the thread didn't run for very long.
			synchronized(this)
			{
				// The dialog is shown only if the work thread is still running after the pause, so
				// quick runs never flash it. The work thread disposes of it when it finishes.
				if ( threadRunning )
				{
					waitAnimDlg.setVisible(true);
				}
			}
			
			// The thread caught an exception -- throw it out from here
			if ( threadThrownException != null )
			{
				// Exceptions caught on the work thread are passed back here so the handler below
				// reports them and exits the wizard.
				throw threadThrownException;
			}
			
		} catch (Exception e) {
			IcDebugMessageLogger.printDebugMessage("IcSetRelativeInstallPathsAction", "execute", 101, "An error occurred while loading external properties [" + this.getBeanId() + "] -- Exiting install.",e,IcDebugMessageLogger.DEBUG_ERROR);
			
			// A few messages to show to the user.
			String msg1 = "NO_SET_RELATIVE_INSTALL_PATHS";
			String msg2 = "EXITING_INSTALL";
			String msg3 = "ERROR_MESSAGE";
			try
			{
				if ( resourceBundle != null )
				{
					// If any key is missing, the messages not yet looked up keep their key names
					// as display text.
					msg1 = resourceBundle.getString(msg1);
					msg2 = resourceBundle.getString(msg2);
					msg3 = resourceBundle.getString(msg3);
				}
			} catch (MissingResourceException mre) {
				IcDebugMessageLogger.printDebugMessage("IcSetRelativeInstallPathsAction", "execute", 101, "Unable to load resource strings: NO_SET_RELATIVE_INSTALL_PATHS, EXITING_INSTALL, ERROR_MESSAGE.",mre,IcDebugMessageLogger.DEBUG_ERROR);
			}
					
			// Show a message to the user indicating that an error occurred while setting the install paths.
			JOptionPane.showMessageDialog(wizFrame, msg1 + " \n" + msg2, msg3, JOptionPane.ERROR_MESSAGE);
			
			// Exit the wizard
			getWizard().exit(0);
		}
	} // End execute.

	/**
	 * Accessor method used to set the text to show the user while the relative
	 * install paths are being set. 
	 */
	public void setPackageToBeanPropertiesPath(String path)
	{
		packageToBeanPropertiesPath = path;
	}

	public void setPackageToBeanPropertiesId(String id)
	{
		packageToBeanPropertiesId = id;
	}

	public void setPanelLoadMessage(String panelLoadMessage) 
	{	
		this.panelLoadMessage = panelLoadMessage;
	}
	
	/**
	 * Accessor method used to get the text to show the user while the relative
	 * install paths are being set. 
	 */
	public String getPanelLoadMessage()
	{
		// A null message is replaced with "" so resolveString() and the dialog always get a
		// non-null string.
		if ( this.panelLoadMessage == null )
		{
			this.panelLoadMessage = "";
		}
		return this.panelLoadMessage;
	}
	
    /**
     * Sets the value of installLocation for various product component beans.
     */
	public void run() 
	{
		try
		{
			// The package-to-bean list (file bean id = package name) read by the file beans.
			if (packageToBeanPropertiesPath != null && packageToBeanPropertiesId != null)
			{
				Properties packageToBean = new Properties();
				java.io.FileInputStream in = new java.io.FileInputStream(com.installshield.util.FileUtils.canonizePath(packageToBeanPropertiesPath));
				try { packageToBean.load(in); } finally { in.close(); }
				this.getServices().setValue(packageToBeanPropertiesId, packageToBean);
			}
			// The product service is looked up by the name "productService" and is used for every
			// bean property set below.
			ProductService service = (ProductService)this.getWizard().getServices().getService("productService");	 
	 
			// Read the language, version and release of the package.
			String currentLanguage = 
				((Properties)this.getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
			String currentVersion = 
				((Properties)this.getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_VERSION");
			String currentRelease = 
				((Properties)this.getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_RELEASE");
			// All three values are needed because every path below is built from them. If any is
			// missing the whole action fails.
			if ( currentLanguage == null || currentVersion == null || currentRelease == null ) 
			{
				throw new Exception("Unable to load " + "PACKAGE_INFO_PROPERTIES: currentLanguage, currentVersion, currentRelease - from the wizard services properties list.");
			} 

			// ---- Install paths ----			
			// v+version+r+release+/+language
			// install location for adobe features - installs into an adobe subdirectory.
			service.setProductBeanProperty("/product.xml", "INFORMATION_FEATURE", "installLocation", "v" + currentVersion + "r" + currentRelease + File.separator + currentLanguage);
			service.setProductBeanProperty("/product.xml", "INFORMATION_SERVER_FEATURE", "installLocation", "v" + currentVersion + "r" + currentRelease + File.separator + currentLanguage);
			// The adobe location uses a fixed "adobe" folder in place of the language, so it is
			// shared across languages.
			service.setProductBeanProperty("/product.xml", "ADOBE_INSTALL_FEAT", "installLocation", "v" + currentVersion + "r" + currentRelease + File.separator + "adobe");
			// This component's location stops at the version/release level and has no language
			// segment.
			service.setProductBeanProperty("/product.xml", "CONFIGURE_SYSTEM_COMP", "installLocation", "v" + currentVersion + "r" + currentRelease);
			service.setProductBeanProperty("/product.xml", "WIN_CONFIGURE_UNINSTALL_COMP", "installLocation", "v" + currentVersion + "r" + currentRelease + File.separator + currentLanguage);			
			service.setProductBeanProperty("/product.xml", "LINUX_CONFIGURE_UNINSTALL_COMP", "installLocation", "v" + currentVersion + "r" + currentRelease + File.separator + currentLanguage);
			service.setProductBeanProperty("/product.xml", "AIX_CONFIGURE_UNINSTALL_COMP", "installLocation", "v" + currentVersion + "r" + currentRelease + File.separator + currentLanguage);			

			// ---- Permissions for the tools dir ----
			service.setProductBeanProperty("/product.xml", "LINUX_TOOLS_CHMOD", "command", "chmod");
			service.setProductBeanProperty("/product.xml", "AIX_TOOLS_CHMOD", "command", "chmod");
			// ---- Permissions for the _uninst dir ----
			service.setProductBeanProperty("/product.xml", "LINUX_UNINST_CHMOD", "command", "chmod");
			service.setProductBeanProperty("/product.xml", "AIX_UNINST_CHMOD", "command", "chmod");
			// ---- Permissions for the dt dir ----
			service.setProductBeanProperty("/product.xml", "AIX_ICON_DT_CHMOD", "command", "chmod");
			// ---- Configure Icons on Cde desktop ----
			service.setProductBeanProperty("/product.xml", "AIX_ICON_DT_CONFIG", "command", "dtappintegrate");

			// Arguments for the tools dir
			String args[] = new String[3];
			args[0] = "-R";
			args[1] = "755";			
			// Uses "/" rather than File.separator because these arguments go to chmod on Linux and
			// AIX. Example: /opt/IBM/Information/v5r4/en/tools.
			args[2] = "/opt/IBM/Information/" + "v" + currentVersion + "r" + currentRelease + "/" + currentLanguage + "/tools";
			// The same array is handed to both the Linux and AIX beans.
			service.setProductBeanProperty("/product.xml", "LINUX_TOOLS_CHMOD", "arguments", args);
			service.setProductBeanProperty("/product.xml", "AIX_TOOLS_CHMOD", "arguments", args);

			// Arguments for the _uninst dir
			String args2[] = new String[3];
			args2[0] = "-R";
			args2[1] = "755";			
			args2[2] = "/opt/IBM/Information/" + "v" + currentVersion + "r" + currentRelease + "/" + currentLanguage + "/_uninst";
			service.setProductBeanProperty("/product.xml", "LINUX_UNINST_CHMOD", "arguments", args2);
			service.setProductBeanProperty("/product.xml", "AIX_UNINST_CHMOD", "arguments", args2);

			// Arguments for the dt dir.
			String args3[] = new String[3];
			args3[0] = "-R";
			args3[1] = "755";
			args3[2] = "/opt/IBM/Information/" + "v" + currentVersion + "r" + currentRelease + "/" + currentLanguage + "/dt";
			service.setProductBeanProperty("/product.xml", "AIX_ICON_DT_CHMOD", "arguments", args3);

			// Arguments for configuring icons on the cde desktop.
			String args4[] = new String[2];
			args4[0] = "-s";
			// Points dtappintegrate at the language directory, for example
			// /opt/IBM/Information/v5r4/en.
			args4[1] = "/opt/IBM/Information/" + "v" + currentVersion + "r" + currentRelease + "/" + currentLanguage;
			service.setProductBeanProperty("/product.xml", "AIX_ICON_DT_CONFIG", "arguments", args4);
			
		} catch (Exception e)
		{
			// The exception is stored before threadRunning is cleared and the dialog disposed, so
			// execute() can see it once the dialog closes.
			this.threadThrownException = e;
			IcDebugMessageLogger.printDebugMessage("IcSetRelativeInstallPathsAction", "run", 101, "Exception thrown while setting the relative install paths.",e,IcDebugMessageLogger.DEBUG_ERROR);
			this.threadRunning = false;
			this.waitAnimDlg.dispose();
			return;
		}
		
		// Cleared and disposed on both the success and failure paths so the wait dialog always
		// closes.
		this.threadRunning = false;
		this.waitAnimDlg.dispose();
	}
}
