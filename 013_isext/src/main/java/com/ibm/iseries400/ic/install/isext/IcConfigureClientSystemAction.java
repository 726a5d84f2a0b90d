/*
 * Runs as an install step that writes the install root, the source location and the JVM path to
 * the Java registry. It can also add the current language to a CDLINK list, and it removes old
 * uninstall directories. A companion install action, looked up in the wizard services, supplies a
 * cancel flag, a task bar item and a user message queue. Registry failures mark the task as
 * failed, queue a user message and abort with a ProductException. Failures in the CDLINK step or
 * the cleanup are only logged.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcPureJavaRegistryManager;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.io.File;
import java.util.Properties;

public class IcConfigureClientSystemAction extends ProductAction {

	/**
	 * Services key of the IcInstallAction used for the cancel check, task bar status and user
	 * messages.
	 */
	private String installActionBeanId = null;
	/**
	 * Task identifier passed to the install action's status and message calls.
	 */
	private String taskId = null;
	private String statusLabelText = null;
	/**
	 * Resolved and canonized into the jvmlocation registry value.
	 */
	private String jvmLocation = null;
	/**
	 * install calls equals on it, so a null value fails the registry step.
	 */
	private String installType = null;
	/**
	 * Operation state of the running action, kept for status text and progress updates.
	 */
	private MutableOperationState operationStateObject = null;

   // Get the resource bundle.
   private static java.util.ResourceBundle resourceBundle = null;
   /**
    * A null bundle leaves each message as its resource key.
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
            "IcConfigureClientSystemAction",
            "static",
            49,
            "Unable to load resource bundle.",
            mre,
            com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
         resourceBundle = null;
      }
   }

	/**
	 * Finds the install action and stops on any cancel. Then it marks the task running, writes the
	 * registry values, and deletes old uninstall directories, reporting progress between stages.
	 */
	public void install( ProductActionSupport support ) throws ProductException {

      operationStateObject = support.getOperationState();

		//----------------------------------------------------
		// Retrieve the install action from the wizard services
		// bean list to enable caching tasks
		//----------------------------------------------------

		IcInstallAction ioinstallAction = null;

		//--------------------------------------------------------------------
	 	// Retrieve the install action from the list services
		//--------------------------------------------------------------------
		Object oinstallActionObject = null;

		try {

         // A missing or wrongly typed bean is only logged. The action then runs without task bar
         // updates or the install action's cancel check.
         oinstallActionObject = getServices().getValue(this.getInstallActionBeanId());
			ioinstallAction = (IcInstallAction)oinstallActionObject;

      } catch(Exception e) {

			IcDebugMessageLogger.printDebugMessage(
         	"IcConfigureClientSystemAction", 
         	"install", 
         	57,
         	"Failed to get the Install Action bean from the wizard services.  The Task Bar updates may not work as expected.",
         	e, 
         	IcDebugMessageLogger.DEBUG_ERROR);

      }
    	

		//----------------------------------------------------
		//----------------------------------------------------
		// Support for source operation cancel events
		//----------------------------------------------------
		//----------------------------------------------------
      boolean sourceOperationCanceled = checkOperationState(support.getOperationState());   

		// A false result from checkOperationState is treated as a cancel and aborts before
		// anything is changed.
		if (sourceOperationCanceled == false) {

			IcDebugMessageLogger.printDebugMessage(
         		"IcConfigureClientSystemAction", 
         		"install", 
         		49,
         		"checkOperationState detected that install has been cancelled.",
         		null,
         		IcDebugMessageLogger.DEBUG_ERROR);

			throw new ProductException(new Exception("Install has been cancelled."));

		}

		//----------------------------------------------------
		//----------------------------------------------------
		// Support for install operation cancel events
		//----------------------------------------------------
		//----------------------------------------------------
		if ((ioinstallAction != null) && (ioinstallAction.getInstallHasBeenCancelled() == true)) {

			// Second cancel source: the install action's own flag.
			throw new ProductException(new Exception("Install has been cancelled."));

		}

		//----------------------------------------------------
		// Mark installing item in the seq graphic as running
		//----------------------------------------------------
		if ( ioinstallAction != null ) {

			ioinstallAction.setTaskBarItemStatus(this.getTaskId(), "TASK_RUNNING");
		
		}	

		//-----------------------------------------------------
		// Update the status text and progress
		//-----------------------------------------------------
      ((AsynchronousOperation)operationStateObject).getProgress().setStatusDescription(resolveString(this.getStatusLabelText()));
      // Progress is reported with the same fixed arguments at each stage.
      operationStateObject.updatePercentComplete(50, 20, 100);
      operationStateObject.updatePercentComplete(50, 20, 100);

		try {

			//-----------------------------------------------------
			// Attempt to set the registry entries
			//-----------------------------------------------------
			String sJVMLocation = FileUtils.canonizePath(resolveString(this.getJvmLocation()));

			ProductService productService = (ProductService)getServices().getService("productService");

			// The root location comes from the product bean's absoluteInstallLocation property.
			String sRootLocation = (String)productService.getProductBeanProperty("/product.xml",
				  											   									   "PRODUCT_BEAN",
																									   "absoluteInstallLocation");

			// The source location is the working directory's ./.. path, made absolute and then
			// canonized.
			File oRootLocation = new File(new StringBuffer().append(".").append(File.separator).append("..").toString());
			String sSourceLocation = FileUtils.canonizePath(oRootLocation.getAbsolutePath());

			// Any failure in these three writes is fatal for the action.
			IcPureJavaRegistryManager.setRegValue(0, 
						"software/ibm/information400/install/rootlocation",
						sRootLocation);

			IcPureJavaRegistryManager.setRegValue(0, 
						"software/ibm/information400/install/sourcelocation",
						sSourceLocation);

			IcPureJavaRegistryManager.setRegValue(0, 
						"software/ibm/information400/install/jvmlocation/java141", 
						sJVMLocation);

			// Add the CDLINK pjr if the installtype is CDLINK
			if (this.installType.equals("CDLINK") == true) {

				// Errors in the CDLINK step are only logged and do not fail the action.
				try {

					Properties oPackageInfoProperties = (Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES");

					String sOverallLanguage = oPackageInfoProperties.getProperty("OVERALL_LANG");

					// A missing OVERALL_LANG is turned into an exception, so the step is skipped
					// and logged.
					if (sOverallLanguage == null) {

						throw new Exception("Unable to load PACKAGE_PROPERTIES from the wizard services properties list.");

					}

					String sCDLinkInstalled = IcPureJavaRegistryManager.getRegValue(0,
					"software/ibm/information/hw/install/cdlinkinstalled");

					// The value is a list of languages, each followed by a semicolon. An absent or
					// empty value starts the list with the current language and a semicolon.
					if ((sCDLinkInstalled == null) || (sCDLinkInstalled.equals(""))) {

						IcPureJavaRegistryManager.setRegValue(0, 
						"software/ibm/information/hw/install/cdlinkinstalled", 
						new StringBuffer().append(sOverallLanguage).append(";").toString());

					} else {

						// A language is appended only when its text is not already found anywhere
						// in the value. For example, A; with language B becomes A;B;, and a second
						// run with B leaves it unchanged.
						if (sCDLinkInstalled.indexOf(sOverallLanguage) < 0) {

							sCDLinkInstalled = new StringBuffer().append(sCDLinkInstalled).append(sOverallLanguage).toString();

							IcPureJavaRegistryManager.setRegValue(0, 
							"software/ibm/information/hw/install/cdlinkinstalled", 
							new StringBuffer().append(sCDLinkInstalled).append(";").toString());

						}

					}

				} catch (Exception e) {

					IcDebugMessageLogger.printDebugMessage(
      				"IcConfigureClientSystemAction",
      				"install",
      				101,
      				"Unable to set the cdlinkinstalled pjr value.",
      				e,
      				IcDebugMessageLogger.DEBUG_ERROR);

				}
		
			}

		} catch (Exception e) {

			// Registry failure path: mark the task failed, queue a localized message for the user,
			// log, and abort.
			if ( ioinstallAction != null ) {

				ioinstallAction.setTaskBarItemStatus(this.getTaskId(), "TASK_ERROR");
			
			}

			//----------------------------------------------------------
			// Format and set the error message into the install action bean's message queue.
			//----------------------------------------------------------

			// Default to the resource key.
      	String noLoadRegistryEntriesString = "NO_SET_INSTALL_LOCATION_REG_ENTRIES";

      	// Attempt to obtain other languages.
         if (resourceBundle != null)
         {
	         try
      	   {
         	   noLoadRegistryEntriesString = resourceBundle.getString("NO_SET_INSTALL_LOCATION_REG_ENTRIES");
	         }
   	      catch (java.util.MissingResourceException mre)
      	   {
         	   IcDebugMessageLogger.printDebugMessage(
            	   "IcConfigureClientSystemAction",
	               "install",
   	            101,
      	         "Unable to load resource strings: NO_SET_INSTALL_LOCATION_REG_ENTRIES.",
	               mre,
   	            com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
         	}
      	}

			if ( ioinstallAction != null ) {

				ioinstallAction.logUserMessage(this.getTaskId(), noLoadRegistryEntriesString);

			}

			IcDebugMessageLogger.printDebugMessage(
         	"IcConfigureClientSystemAction", 
         	"install", 
         	101,
         	"Unable to set the rootlocation and sourcelocation entries in the java registry.",
         	e, 
         	IcDebugMessageLogger.DEBUG_ERROR);

			// Wrapping the cause aborts the remaining steps, including the cleanup below.
			throw new ProductException(e);

		}
	
      operationStateObject.updatePercentComplete(50, 20, 100);
      operationStateObject.updatePercentComplete(50, 20, 100);

		// Removing old uninstall directories is best effort: every failure here is logged and the
		// action still completes.
		try {

			// Default to the resource key.
			String deleteDirString = "DELETE_DIR";

			// Attempt to obtain other languages.
         if (resourceBundle != null)
         {
            try
            {
               deleteDirString = resourceBundle.getString("DELETE_DIR");
            }
            catch (java.util.MissingResourceException mre)
            {
               IcDebugMessageLogger.printDebugMessage(
                  "IcConfigureClientSystemAction",
                  "parseClientIndexFile",
                  101,
                  "Unable to load resource strings: DELETE_DIR.",
                  mre,
                  com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
            }
         }

			String sInstallLocationPath = getParentComponent().getAbsoluteInstallLocation();

			if(sInstallLocationPath.endsWith(File.separator) == false){
		
				sInstallLocationPath = new StringBuffer().append(sInstallLocationPath).append(File.separator).toString();
			
			}


			File ouninstallDir = new File(sInstallLocationPath);
			// listFiles returns null when the location cannot be listed; the loop then throws, and
			// the outer catch logs it.
			File [] orgIndexFiles = ouninstallDir.listFiles();
			
			for (int i = 0; i < orgIndexFiles.length; i++) {
				
				File oCurrentFile = orgIndexFiles[i];
				
				// Only directories named _uninst followed by more characters are removed. For
				// example, _uninst2 is deleted and _uninst itself is kept.
				if (oCurrentFile.isDirectory() == true && oCurrentFile.getName().startsWith("_uninst") && oCurrentFile.getName().equals("_uninst") == false) {
					// This file is a actually a uninstall directory from an old install so we need to delete it.			
					
				 	((AsynchronousOperation)operationStateObject).getProgress().setStatusDescription(new StringBuffer().append(deleteDirString).append(": ").append(oCurrentFile.getName()).toString());
				
					try {
						
						System.out.println( new StringBuffer().append("deleting: ").append(oCurrentFile.toString()).toString());
					
						// A failed deletion is logged and the loop moves on to the next entry.
						deleteDirectory(oCurrentFile);
				
					} catch (Exception e) {
						
						IcDebugMessageLogger.printDebugMessage(
         				"IcConfigureClientSystemAction",
         				"install",
         				101,
         				new StringBuffer().append("Exception thrown while deleting old uninstall dir: ").append(oCurrentFile.getName()).toString(),
         				e,
         				IcDebugMessageLogger.DEBUG_ERROR);
				
					}

				}
			
			}
		
		} catch (Exception e) {
			
			IcDebugMessageLogger.printDebugMessage(
         	"IcConfigureClientSystemAction",
         	"install",
         	101,
         	"Exception thrown while deleting old uninstall dirs.",
         	e,
         	IcDebugMessageLogger.DEBUG_ERROR);

		}

      // Final progress report after the cleanup.
      operationStateObject.updatePercentComplete(50, 20, 100);

   }

   /**
    * Fixed estimate, independent of the work actually done.
    */
   public int getEstimatedTimeToInstall()
   {
      return 50;
   }

   public void setInstallActionBeanId( String str )
   {
      installActionBeanId = str;
   }

   public String getInstallActionBeanId()
   {
      return installActionBeanId;
   }

   public void setTaskId( String str )
   {
      taskId = str;
   }

   public String getTaskId()
   {
      return taskId;
   }

   public void setStatusLabelText( String str )
   {
      statusLabelText = str;
   }

   public String getStatusLabelText()
   {
      // Null becomes an empty string, so resolveString in install never receives null.
      if ( statusLabelText == null )
         statusLabelText = "";
      return statusLabelText;
   }

	public void setJvmLocation(String loc) {
		jvmLocation = loc;
	}
	
	public String getJvmLocation() {
		return jvmLocation;	
	}

	public void setInstallType(String type) {
		installType = type;
	}

	public String getInstallType() {
		return installType;
	}
	
	/**
	 * Deletes a directory tree depth first: files directly, subdirectories by recursion, then the
	 * directory itself. It stops at the first entry that cannot be deleted, and whatever was
	 * already removed stays removed. A path that is not a directory is left untouched.
	 */
	private void deleteDirectory(File oDir) throws Exception {
		
		if (oDir.isDirectory() == true) {
			
			String sCanonize = oDir.getAbsolutePath();
			
			// A separator is appended so each child path can be built by simple concatenation.
			if (sCanonize.endsWith(File.separator) == false) {
				
				sCanonize = new StringBuffer().append(sCanonize).append(File.separator).toString();

			}
			
			String [] children = oDir.list();
			
			for (int i = 0; i < children.length; i++) {
		
				File oFile = new File(new StringBuffer().append(sCanonize).append(children[i]).toString());

				// Anything that is not a plain file goes to the recursive call.
				if (oFile.isFile() == true) {
			
					if (oFile.delete() == false) {

						throw new Exception(new StringBuffer().append("Unable to delete file: ").append(oFile.getName()).toString());

					}

				} else {
					
					deleteDirectory(oFile);
				
				}
		
			}
		
			if (oDir.delete() == false) {

				throw new Exception(new StringBuffer().append("Unable to delete file: ").append(oDir.getName()).toString());

			}
	
		}

	}

}
