package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.IFSJavaFile;

import java.io.File;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
 * Converts an existing Supplemental Manuals directory on the server into the
 * Information Center directory.
 * 
 * If the server destination for the Information Server feature ends with the
 * current language code, a directory named "sm" followed by characters 2 to 5
 * of that language code is looked for beside it.  If it exists, it is renamed
 * to the destination directory.
 */

public class IcSetValuesForServerInstallAction extends com.installshield.product.ProductAction
{
	/* Member variables ----------------------------------------------------------------------*/
	private com.installshield.wizard.service.MutableOperationState  operationStateObject     = null;
	private String                                                  taskId                   = null;
	private String                                                  statusLabelText          = null;
	private String                                                  installActionBeanId      = null;
	/**
	 * Shared by all instances. It stays null when the bundle cannot be loaded, and every lookup
	 * checks for that before use.
	 */
	private static ResourceBundle                                   resourceBundle           = null;
	
	static 
	{
		try {
			// Loaded once when the class loads. If loading fails, the messages below fall back to
			// showing their resource key text.
			resourceBundle = ResourceBundle.getBundle ("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes"); 
		}
		catch (MissingResourceException mrex) {
			com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetValuesForServerInstallAction",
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
		// The bean id names a value in wizard services. If the lookup fails, ia stays null, every
		// task bar update below is skipped, and the install goes on.
		ia = (IcInstallAction)getServices().getValue (installActionBeanId);
	}
	catch (Exception e) {
		com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetValuesForServerInstallAction",
			 																	"install",
																				101,
																				"Failed to get the Install Action bean from wizard services.  Task Bar updates my not work as expected.",
																				e,
																				com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
	}

	// Cancellation is checked before any server work. It is the only path in this action that
	// fails the install.
	if (checkOperationState (action.getOperationState()) == false) {
		com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetValuesForServerInstallAction",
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
	operationStateObject.updatePercentComplete (30, 25, 100);
	operationStateObject.updatePercentComplete (30, 25, 100);
	
	
	//------------- Main work done here --------------------------
	operationStateObject.updatePercentComplete (30, 25, 100);
	
	// Set only when the rename itself fails. That case is reported to the user through the task
	// bar; every other failure in the block is only logged at info level.
	boolean bFailedtoConvert = false;
	try {
		com.installshield.product.service.product.ProductService     productServiceObj = (com.installshield.product.service.product.ProductService)getServices().getService("productService");
		com.ibm.as400.access.AS400                                   as400Obj           = (com.ibm.as400.access.AS400)getServices().getValue("AS400_OBJECT");	
		
		if (as400Obj == null)
			throw new Exception ("The AS400 Object obtained from the wizard services properties == null.");
		
		java.util.Properties packagePropertiesObj = (java.util.Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES");
		// The language code must be present. Its trimmed value is matched against the end of the
		// destination path below.
		String currentLangCode = packagePropertiesObj.getProperty("OVERALL_LANG");
		if (currentLangCode == null)
			throw new Exception ("Unable to load PACKAGE_PROPERTIES from the wizard services properties list to obtain the 'currentLangCode'.");
		else 
			currentLangCode = currentLangCode.trim();
		
		// Get the destination path
		java.lang.String pathToDestinationDir = (java.lang.String)getServices().getValue("SERVER_DESTINATION");
		
		/* 
		 * The Information Server feature's "absoluteInstallLocation" lies below the product's "installLocation".
		 * Chop off the product's "installLocation" to get the feature directory relative to it.
		 */
		java.lang.String informationServerInstalDir = (java.lang.String)productServiceObj.getProductBeanProperty ("/product.xml", "INFORMATION_SERVER_FEATURE", "absoluteInstallLocation");
		java.lang.String defaultInstallLocation     = (java.lang.String)productServiceObj.getProductBeanProperty ("/product.xml", "PRODUCT_BEAN", "installLocation");
		
		// This assumes the feature location begins with the product location. For example, C:\IC
		// and C:\IC\server leave \server. A feature location shorter than the product location
		// throws here, and the catch below logs it at info level.
		informationServerInstalDir = informationServerInstalDir.substring ( defaultInstallLocation.length(), informationServerInstalDir.length() );		
		
		// Convert the local directory separators to the IFS ones.
		 informationServerInstalDir = informationServerInstalDir.replace ( File.separatorChar, IFSJavaFile.separatorChar );
		
		 
		// if the ServerDestination does not end with a / append one on the end 
		if (pathToDestinationDir.endsWith (com.ibm.as400.access.IFSJavaFile.separator) == false)
			pathToDestinationDir = pathToDestinationDir + com.ibm.as400.access.IFSJavaFile.separator;
		
		// if the relative feature directory starts with a / then remove it
		if (informationServerInstalDir.startsWith (com.ibm.as400.access.IFSJavaFile.separator) == true)
			informationServerInstalDir = informationServerInstalDir.substring (1, informationServerInstalDir.length());
		
		
		// Append the relative feature directory onto the destination.
		String consolidatedDestination = pathToDestinationDir + informationServerInstalDir;
		// The trailing separator makes the language code test below match only the last path
		// element.
		if ( consolidatedDestination.endsWith (com.ibm.as400.access.IFSJavaFile.separator) == false)
			consolidatedDestination = consolidatedDestination + com.ibm.as400.access.IFSJavaFile.separator;
	
		if (consolidatedDestination != null) {
			if ( consolidatedDestination.endsWith( com.ibm.as400.access.IFSJavaFile.separator ) == false )
				consolidatedDestination = consolidatedDestination + com.ibm.as400.access.IFSJavaFile.separator;
	
			// Conversion applies only when the last directory of the destination is the language
			// code.
			if (consolidatedDestination.endsWith( currentLangCode + com.ibm.as400.access.IFSJavaFile.separator ) == true) {
				// The destination ends with the language code; the old SM directory sits beside it,
				// named "sm" followed by characters 2 to 5 of the language code.
				int indexOfLangCode = consolidatedDestination.lastIndexOf (currentLangCode);
				
				// This needs a language code of at least six characters; a shorter one throws and
				// is logged at info level. For example, code abcdef at /x/abcdef/ gives
				// /x/smcdef/.
				String tmpDirName = consolidatedDestination.substring (0, indexOfLangCode) +
									"sm" + currentLangCode.substring(2,6) + com.ibm.as400.access.IFSJavaFile.separator;
				
				IFSJavaFile smDirNameToRename = new IFSJavaFile (as400Obj, tmpDirName);

				if (smDirNameToRename.exists()) {	
					com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetValuesForServerInstallAction",
						"install",
						101,
						"REPLACING: " + smDirNameToRename.toString() + " -- TO: " + consolidatedDestination.toString(),
						null,
						com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_INFO);
					
					// The old directory is renamed onto the destination path rather than copied.
					boolean renameSuccess = smDirNameToRename.renameTo (new IFSJavaFile (as400Obj, consolidatedDestination) );
					if (renameSuccess == false) {
						bFailedtoConvert = true;
						throw new Exception ("Unable to rename: " + smDirNameToRename.toString() + " -- TO: " + consolidatedDestination.toString() + " - while converting SM to IC."); 
					}
				}
				else {
					com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetValuesForServerInstallAction",
						"install",
						101,
						"Convertable SM dir does not exist: " + smDirNameToRename,
						null,
						com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_INFO);
				}
			}
		}
	}
	catch (Exception e) {
		// We shouldn't fail -- if we did though, let's log it to the task bar!
		if (bFailedtoConvert)  {
			/* Item #1: Load resources */
			String statusBarMessage = "NO_CONVERT_SUPPMAN_TO_IC";
			// Without the bundle, the key itself is shown as the message.
			if (resourceBundle != null) {
				try {
					statusBarMessage = resourceBundle.getString("NO_CONVERT_SUPPMAN_TO_IC"); 
				}
				catch (MissingResourceException mrex) {
					com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetValuesForServerInstallAction",
						 																	"install",
																							101,
																							"Unable to load resource strings: NO_CONVERT_SUPPMAN_TO_IC.",
																							mrex,
																							com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			
			if (ia != null)
				ia.logUserMessage (getTaskId(), statusBarMessage);
			
			com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetValuesForServerInstallAction",
																					"install",
																					101,
																					"Unable to completely convert the Supplemental Manuals directory and/or icon to Information Center.",
																					e,
																					com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);	
		}
		else {
			com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage ("IcSetValuesForServerInstallAction",
				"install",
				101,
				"Unable to completely convert the Supplemental Manuals directory and/or icon to Information Center.",
				e,
				com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_INFO);	
		}
	}
	// Runs whether the conversion succeeded, was skipped or failed.
	operationStateObject.updatePercentComplete (30, 25, 100);
}  

   
   	/**
   	 * Matches the first argument of each updatePercentComplete call in install.
   	 */
   	public int getEstimatedTimeToInstall(){return 30;}


	public void setInstallActionBeanId (String id) {
		installActionBeanId = id;
	}
	
	
	public String getInstallActionBeanId() {
		return installActionBeanId;
	}
	
	// Task bar ID setter - for install action.
	public void setTaskId (String newTaskId) {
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
		// A null label becomes empty, so resolveString is never given null.
		if (statusLabelText == null)
			statusLabelText = "";
		
		return statusLabelText;
	}
	
}
