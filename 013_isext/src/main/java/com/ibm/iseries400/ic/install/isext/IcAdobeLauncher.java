package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 *	Handles the launching of the Adobe Acrobat Reader uninstall during uninstall.
 */
public class IcAdobeLauncher extends IcAppLauncher {
	
	/** Resource bundle used for handling MRI.   */
   	private static ResourceBundle resourceBundle = null;
   	
   	static{
   		//  Load the resource bundle.
		try{
			// Loaded once per class. If missing, the field stays null and the bare key name is
			// logged as the user message.
			resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
		}
		catch(MissingResourceException e){
			IcDebugMessageLogger.printDebugMessage("IcAbodeLauncher", "static", 49, "Unable to load resource bundle.", e, IcDebugMessageLogger.DEBUG_ERROR);
			resourceBundle = null;
		}
   	}
   
	/**
	 * Launches the uninstaller.
	 */
	public void uninstall(ProductActionSupport psa) throws ProductException{
		
		// The state is assumed to be an AsynchronousOperation. Progress is bumped by one on
		// success and also on failure, before the rethrow.
		MutableOperationState opsState = psa.getOperationState();
		((AsynchronousOperation)opsState).getProgress().setStatusDescription(resolveString(getUninstallStatusLabelText()));
		
		Runtime runtime = Runtime.getRuntime();
		
		//  Attempt to launch the Adobe uninstall command read from the registry.
		try{			
			// Expected format is "root,path,valueId". For example
			// "HKEY_LOCAL_MACHINE,SOFTWARE\Vendor\App,UninstallCmd" gives root code 4, that path
			// and that value id.
			String launchCommand = getUninstallLaunchCommand();
			
			//  Check the launch command's validity.
			if (launchCommand == null)
				throw new Exception("Uninstall launch command == null");
			else if (launchCommand.equals(""))
				throw new Exception("Uninstall launch command was empty");
			
			StringTokenizer st = new StringTokenizer(launchCommand, ",");
			
			//  Info needed to get the uninstall command from the registry.
			int registryNum = -1;
			// An unmatched root leaves registryNum at -1. Fewer than three tokens leave path or
			// valueId null. Tokens past the third are ignored, and a comma inside the path splits
			// it.
			String path = null;
			String valueId = null;
			
			//  The adobe uninstall launch command is separated by commas: registry root, path, value id.
			int pos = 0;
			while (st.hasMoreTokens()){
				String token = st.nextToken();
				token = token.trim();
				
				if (pos == 0){
					// Matches a root name anywhere in the token and maps it to the numeric root
					// code passed to getStringValue().
					if (token.indexOf("HKEY_CLASSES_ROOT") > -1)
						registryNum = 1;
					else if (token.indexOf("HKEY_CURRENT_CONFIG") > -1)
						registryNum = 2;
					else if (token.indexOf("HKEY_CURRENT_USER") > -1)
						registryNum = 3;
					else if (token.indexOf("HKEY_LOCAL_MACHINE") > -1)
						registryNum = 4;
					else if (token.indexOf("HKEY_USERS") > -1)
						registryNum = 5;
				}
				else if (pos == 1)
					path = token;
				else if (pos == 2)
					valueId = token;
				
				pos++;
			}
			
			//  Write out to the logger.
			IcDebugMessageLogger.printDebugMessage("IcAdobeLauncher", "uninstall", 101, new StringBuffer("Looking for adobe uninstall reg entry at: ").append("\nHKEY: ").append(registryNum).append(" \nPath: ").append(path).append(" \nValueId: ").append(valueId).toString(), null, IcDebugMessageLogger.DEBUG_INFO);
			
			//  Get the Adobe uninstall command from the registry.
			Win32RegistryService win32RegistryService = (Win32RegistryService)getService("win32RegistryService");
			// A null registry value throws on trim(), which lands in the catch below and fails the
			// uninstall.
			String adobeLaunchCommand = (win32RegistryService.getStringValue(registryNum, path, valueId, true)).trim();
			
			//  Write out to the logger.
			IcDebugMessageLogger.printDebugMessage("IcAdobeLauncher", "uninstall", 101, new StringBuffer("Executing uninstall launch command: ").append(adobeLaunchCommand).toString(), null, IcDebugMessageLogger.DEBUG_INFO);
			
			//  Launch the adobe uninstall process.
			runtime.exec(adobeLaunchCommand);
		}
		catch(Exception e){
			((AsynchronousOperation)opsState).getProgress().setPercentComplete(((AsynchronousOperation)opsState).getProgress().getPercentComplete() + 1);
			
			//  Default the uninstall launch message to this incase it can't be loaded from the resource bundle.
			String tmpNoLaunchAdobeUninstallMsg = "NO_LAUNCH_ADOBE_UNINSTALL";
			
			//  Attempt to get the string from the resource bundle.
			if (resourceBundle != null){
				try{
					tmpNoLaunchAdobeUninstallMsg = resourceBundle.getString("NO_LAUNCH_ADOBE_UNINSTALL");
				}
				catch(MissingResourceException re){
					IcDebugMessageLogger.printDebugMessage("IcAdobeLauncher", "uninstall", 101, "Unable to load resource strings: NO_LAUNCH_ADOBE_UNINSTALL.", re, IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			
			// The user message is logged before the failure is rethrown as a ProductException.
			IcUninstallAction.logUserMessage(tmpNoLaunchAdobeUninstallMsg, true);
			
			IcDebugMessageLogger.printDebugMessage("IcAdobeLauncher",
	                					"uninstall", 
					     				101, 
					     				"Exception thrown while launching Adobe Acrobat Reader install.", 
					     				e, 
					     				IcDebugMessageLogger.DEBUG_ERROR);
			throw new ProductException(e);
		}
		
		((AsynchronousOperation)opsState).getProgress().setPercentComplete(((AsynchronousOperation)opsState).getProgress().getPercentComplete() + 1);
   	}
}
