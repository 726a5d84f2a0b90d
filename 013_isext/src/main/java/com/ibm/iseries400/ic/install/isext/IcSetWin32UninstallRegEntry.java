/*
 * Registers an Add/Remove Programs uninstall entry in the Windows registry for the installed
 * product. install looks up the IcInstallAction bean named by installActionBeanId to drive task
 * bar status, and stops with a ProductException if the operation state or that bean reports a
 * cancel. It builds the uninstaller path from the parent component's absolute install location,
 * the optional uninstallerLocation and the resolved uninstallerName. It then resolves a localized
 * product name from PACKAGE_INFO_PROPERTIES and writes DisplayName and UninstallString under the
 * Uninstall key. A failure in either stage marks the task TASK_ERROR, logs a user message and
 * rethrows.
 */
package com.ibm.iseries400.ic.install.isext;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class IcSetWin32UninstallRegEntry extends com.installshield.product.ProductAction
{
	/* Member variables ----------------------------------------------------------------------*/
	private com.installshield.wizard.service.MutableOperationState  operationStateObject     = null;
	private String                                                  taskId                   = null;
	private String                                                  statusLabelText          = null;
	private String                                                  uninstallerLocation      = null;
	private String                                                  uninstallerName          = null;
	private String                                                  installActionBeanId      = null;
	/**
	 * Shared by all instances and loaded once; it stays null if the bundle is missing, and each
	 * lookup then falls back to showing the key name itself.
	 */
	private static ResourceBundle                                   resourceBundle           = null;
	
	static 
	{
		try {
			resourceBundle = ResourceBundle.getBundle ("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes"); 
		}
		catch (MissingResourceException mrex) {
			com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetWin32UninstallRegEntry",
				 																"static",
																				49,
																				"Unable to load resource bundle.",
																				mrex,
																				com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
			
			resourceBundle = null;
		}
	}
	

	
	/*  Main Install method  ------------------------------------------------------------------------------*/	
   public void install (com.installshield.product.ProductActionSupport action)
   	throws com.installshield.product.ProductException 
   {	
   	operationStateObject = action.getOperationState();

	// Attempt to get the Install Action to set the Task Bar update status.	
	IcInstallAction ia = null;
	
	try {
		// Any failure here, including a bad cast, is only logged, so ia may stay null; every later
		// task bar call checks ia for null first.
		ia = (IcInstallAction)getServices().getValue (installActionBeanId);
	}
	catch (Exception e) {
		com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetWin32UninstallRegEntry",
			 																	"install",
																				101,
																				"Failed to get the Install Action bean from wizard services.  Task Bar updates my not work as expected.",
																				e,
																				com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
	}

	// Cancellation is checked before any path or registry work, so a cancelled install leaves no
	// registry entry behind.
	if (checkOperationState (action.getOperationState()) == false) {
		com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetWin32UninstallRegEntry",
			 																	"install",
																				49,
																				"checkOperationState detected that install has been cancelled.",
																				null,
																				com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
		
		throw new com.installshield.product.ProductException (new Exception("Install has been cancelled."));
	}
	else if (ia != null && ia.getInstallHasBeenCancelled() == true) {
		throw new com.installshield.product.ProductException (new Exception("Install has been cancelled."));
	}
	
	// Update the task bar to alert the user of the work ongoing.
	if (ia != null)
		ia.setTaskBarItemStatus (taskId, "TASK_RUNNING");
	
	((com.installshield.wizard.service.AsynchronousOperation)operationStateObject).getProgress().setStatusDescription (resolveString(getStatusLabelText()));
	operationStateObject.updatePercentComplete (10, 50, 100);
	
	
	//------------- Main work done here --------------------------
	java.lang.StringBuffer sbInstallLocation = null;
	try {
		sbInstallLocation = new java.lang.StringBuffer(getParentComponent().getAbsoluteInstallLocation());
		if (sbInstallLocation.toString().endsWith(java.io.File.separator) == false) 
			sbInstallLocation.append(java.io.File.separator);
	
		// A null uninstallerLocation is skipped, so the name goes straight after the install
		// directory.
		String tmpDir = getUninstallerLocation();
		if (tmpDir != null)
			sbInstallLocation.append (tmpDir);
	
		if (sbInstallLocation.toString().endsWith(java.io.File.separator) == false) 
			sbInstallLocation.append(java.io.File.separator);
			
		// The name goes through resolveString like the status label; a null result is treated as
		// an error rather than writing an incomplete path.
		tmpDir = resolveString (getUninstallerName());
		if (tmpDir != null)
			sbInstallLocation.append (tmpDir);
		else
			throw new Exception ("Uninstaller Name == null");

	}
	catch (Exception e) {
		// The rethrow at the end of this block means the registry stage never runs with a partial
		// path.
		if (ia != null)
			ia.setTaskBarItemStatus (taskId, "TASK_ERROR");

		com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetWin32UninstallRegEntry",
																				"install",
																				101,
																				"Unable resolve path to uninstaller for Add/Remove Programs.",
																				e,
																				com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);

		/* Item #1: Load resources */
		String statusBarMessage = "NO_CREATE_ADD_REMOVE_ENTRY";
		// Without the bundle or the key, the user sees the raw key NO_CREATE_ADD_REMOVE_ENTRY as
		// the message.
		if (resourceBundle != null) {
			try {
				statusBarMessage = resourceBundle.getString("NO_CREATE_ADD_REMOVE_ENTRY"); 
			}
			catch (MissingResourceException mrex) {
				com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetWin32UninstallRegEntry",
					 																	"install",
																						101,
																						"Unable to load resource strings: NO_CREATE_ADD_REMOVE_ENTRY.",
																						mrex,
																						com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
			}
		}
		
		// Log error to task bar status window
		if (ia != null)
			ia.logUserMessage (getTaskId(), statusBarMessage);
		
		throw new com.installshield.product.ProductException (e);
	}
	operationStateObject.updatePercentComplete (10, 40, 100);	
	
	
	try {
		// The first block either assigned sbInstallLocation or rethrew, so this test is always
		// true here.
		if (sbInstallLocation != null) {
			com.installshield.wizard.platform.win32.Win32RegistryService registryService = null; 
			
			String programName = null;
			String rootKey     = null;
			java.util.Properties packagePropertiesObj = null;
			String currentLangCode    = null;
			String currentFullVersion = null;
			
			java.lang.StringBuffer uninstallKeyPath = new java.lang.StringBuffer();
			
			// A missing PACKAGE_INFO_PROPERTIES value fails on the next line with a
			// NullPointerException, which the catch below handles like any other registry failure.
			packagePropertiesObj = (java.util.Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES");
			String overallLang = packagePropertiesObj.getProperty("OVERALL_LANG");
			String currentMajorVersion = packagePropertiesObj.getProperty("OVERALL_VERSION");
			String currentMinorVersion = packagePropertiesObj.getProperty("OVERALL_RELEASE");

			if (overallLang == null)
				throw new Exception ("Unable to load PACKAGE_PROPERTIES from the wizard services properties list.");
			else
				currentLangCode = overallLang.trim();	

			// Create the Full String version
			currentFullVersion = "V" + currentMajorVersion + "R" + currentMinorVersion;
	
			// Obtain the localized/pre-defined product name
			programName = resolveString(
			"$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
			currentLangCode.substring(2, currentLangCode.length()) + "))");
			// The name is a nested lookup in IcIsExtRes: the language code from its third
			// character on is used as a key, and that localized text fills
			// IBM_ESERVERHW_INFORMATION_LANG. A code shorter than two characters makes substring
			// throw, which the catch below reports.
			if (programName == null)
				programName = "UNDEFINED_PROGRAM";	
	
			// Ok, now create the registry node
			rootKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
			registryService = (com.installshield.wizard.platform.win32.Win32RegistryService)getService ("win32RegistryService");
		
			// The subkey is named after the display name, so each distinct localized name gets its
			// own Uninstall entry; the same hive argument is used for the key and both values so
			// they land together.
			registryService.createKey (4, rootKey, programName);
			// Registry paths use backslashes whatever the local file separator is, hence the
			// literal "\\".
			uninstallKeyPath.append(rootKey).append("\\").append(programName);
	
			// DisplayName is the text Windows lists in Add/Remove Programs.
			registryService.setStringValue (4,
												uninstallKeyPath.toString(),
												"DisplayName",
												false,
												programName);   // Data
	
			// UninstallString is the command Windows runs on removal; here it is the full
			// uninstaller path built in the first stage.
			registryService.setStringValue (4,
												uninstallKeyPath.toString(),
												"UninstallString",
												false,
												sbInstallLocation.toString());   // Data
		}
	}
	catch (Exception e) {
		// Reports the failure the same way as the path stage, then rethrows so the wizard sees the
		// action as failed.
		if (ia != null)
			ia.setTaskBarItemStatus (taskId, "TASK_ERROR");
		
		com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetWin32UninstallRegEntry",
																				"install",
																				101,
																				"Unable set uninstaller registry entry for Add/Remove Programs.",
																				e,
																				com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
		
		/* Item #1: Load resources */
		String statusBarMessage = "NO_CREATE_ADD_REMOVE_ENTRY";
		if (resourceBundle != null) {
			try {
				statusBarMessage = resourceBundle.getString("NO_CREATE_ADD_REMOVE_ENTRY"); 
			}
			catch (MissingResourceException mrex) {
				com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetWin32UninstallRegEntry",
																						"install",
																						101,
																						"Unable to load resource strings: NO_CREATE_ADD_REMOVE_ENTRY.",
																						mrex,
																						com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
			}
		}
		
		// Log error to task bar status window
		if (ia != null)
			ia.logUserMessage (getTaskId(), statusBarMessage);
		
		// Wrapping keeps the original exception as the cause for the caller's logs.
		throw new com.installshield.product.ProductException (e);
	}
	// The first argument, 10, matches getEstimatedTimeToInstall, as in the earlier progress calls.
	operationStateObject.updatePercentComplete (10, 10, 100);
}  

   
   	/**
   	 * The estimate is fixed and does not depend on the registry work.
   	 */
   	public int getEstimatedTimeToInstall(){return 10;}


	/**
	 * Names the wizard services value that holds the IcInstallAction; it must be set before
	 * install for task bar updates to work.
	 */
	public void setInstallActionBeanId (String id) {
		installActionBeanId = id;
	}
	
	
	public String getInstallActionBeanId() {
		return installActionBeanId;
	}
	
	
	
	// Task bar ID setter - for install action.
	public void setTaskId (String newTaskId) {
		// Identifies this action's item when setting task bar status and logging user messages.
		taskId = newTaskId;
	}
	
	
	// Task bar ID getter - for install action.
	public String getTaskId () {
		return taskId;
	}
	
	
	
	// Status label text setter.
	public void setStatusLabelText (String newStatusLabel) {
		statusLabelText = newStatusLabel;	
	}
	
	
	
	// Status label text getter.
	public String getStatusLabelText () {
		// A null label is replaced by an empty string once and stored, so resolveString in install
		// never receives null.
		if (statusLabelText == null)
			statusLabelText = "";
		
		return statusLabelText;
	}
	
	
	/**
	 * Optional folder below the install location; null means the uninstaller sits directly in the
	 * install location.
	 */
	public void setUninstallerLocation (String uninstallerLoc) {
		uninstallerLocation = uninstallerLoc;
	}
	
	
	public String getUninstallerLocation() {
		return uninstallerLocation;
	}
	
	
	/**
	 * Required: install throws if this resolves to null, before any registry work.
	 */
	public void setUninstallerName (String uninstallerName_) {
		uninstallerName = uninstallerName_;
	}
	
	
	public String getUninstallerName() {
		return uninstallerName;
	}	
}
