package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcFileCopier;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.actions.ExternalFiles;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The IcExternalBaseFiles class is used to install IBM supported External Base Files  
 */
public class IcExternalBaseFiles extends ExternalFiles implements ChangeListener, Runnable
{
	// Install Action Bean Id for getting the IcInstallAction bean from the Wizard Services.
	private String installActionBeanId = null;

	//Install Action Bean for installing the Base Files
	private IcInstallAction installActionBean = null;

	// Task Id. for reporting status in the Task Bar Panel GUI.
    private String taskId = null; 
 
    // Text used for the status description during install.
    private String installStatusLabelText = null; 
 
    // Text used for the status description during uninstall.
    private String uninstallStatusLabelText = null; 

    // Progress bar to pass into the IcFileCopier class
    private JProgressBar progressBar = null;
    
    // Label used for watching current source file during copy
    private JLabel icStatusLabel = null;
	
	// Variable for keeping track of the last value of the progress percentage
	private int lastProgressValue = 0;
	
	// Operation for setting the 'percentComplete' property 
	private ProductActionSupport prodActSup = null;
	
	// Copy File utility 
	private IcFileCopier fileCopier = null;
	
	// Thread used to start thread that detects a cancel indicator has been turned on during 
	// the copying file process.
	private Thread cancelMonitorThread = null;

	// Indicates if copying the jar files is still in progress
	private volatile boolean copyingFilesInProgress = false; 
	
	// Attribute to indicate whether or not to unzip non-pack200 java packages
	private boolean unzipPackages = false;
	
	// Directory which contains the information necessary for this product to complete an install
	// or uninstall.
	// Relative to the product installation directory
	// For example: QIBM/ProdData/Access/Base/Instl_3
	private String informationDirectory = null;

	// Vector that holds the files IcExternalBaseFiles was unable to delete
	private java.util.Vector deleteFileErrors = null;
	
	//Vector that holds the files IcExternalBaseFiles was unable to copy
	private java.util.Vector copyFileErrors = null;

	// Flag for indicating whether or not we should use SystemUtilService to delete files after 
	// exit on any failure.
	private boolean deleteFilesAfterExitOnError = false;

	// Properties file to read base file properties from
	private Properties baseInfoProperties = null;
	
	// Properties file Id associated with the IcISeriesPropertiesFileSelector bean
	private String propertiesId = null;
	
	// for parsing BASE_FILE values
	private static final int BASE_SOURCE = 0;
	/**
	 * Part selectors: BASE_SOURCE and BASE_DEST apply only to parseBaseInfoValuePaths, and
	 * SUB_DIR_COPY only to parseBaseInfoValueFlags. Any other selector yields "" or false.
	 */
	private static final int BASE_DEST = 1;
	private static final int SUB_DIR_COPY = 2;



	// The following are resource strings that will be used for status messages on the Task Bar
	// or log file. Static so that we don't re-load strings unnecessarily.
	// If modifying, then you must also modify the standard resource bundle for package 
	// com.ibm.iseries400.ic.install.isext to include strings with the same names!
	private static java.util.ResourceBundle resourceBundle = null;
	static{
	    try{
	    	resourceBundle = java.util.ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
	    }catch (MissingResourceException missingResourceException) {
	    	com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
	                                  "static",
	                                  49,
	                                  "Unable to load resource bundle.",
	                                  missingResourceException,
	                                  IcDebugMessageLogger.DEBUG_ERROR);
	        // A null bundle makes every later lookup fall back to the resource key itself as the
	        // message text.
	        resourceBundle = null;
	    }
	}

	
	
	/**
	 * Performs an install of the External Base Files to the user's machine
	 * @param ps ProductActionSupport
	 * @exception ProductException
	 */
   public void install( ProductActionSupport ps ) throws ProductException 
   {
       // Get the install action bean via the wizard services
       try{
          // A failure here is tolerated. The bean then stays null, and the task-bar updates
          // guarded by a null check are skipped.
          installActionBean = (IcInstallAction)getServices().getValue(installActionBeanId);
       }catch (Exception e) {
         IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
                                                "install",
                                                101,
                                                "Failed to get the Install Action bean from the wizard services.  Task Bar updates may not work as expected.",
                                                e,
                                                IcDebugMessageLogger.DEBUG_ERROR);
       }

	   // Check to see if the user has cancelled the installation.
       if( !checkOperationState( ps.getOperationState() ) )
       {
           IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
                                                  "install",
                                                  49,
                                                  "checkOperationState detected that install has been cancelled.",
                                                  null,
                                                  IcDebugMessageLogger.DEBUG_ERROR);
           // A cancel detected before copying ends the action before any file is touched.
           throw new ProductException(new Exception("Install has been cancelled."));
       }

       // Check for Install Cancelled ...
       if ((installActionBean != null) && (installActionBean.getInstallHasBeenCancelled()))
       {
	      throw new ProductException(new Exception("Install has been cancelled."));
       }

	   // Must be stored before copying starts, because stateChanged and extractAll report progress
	   // through it.
	   this.prodActSup = ps;

       // Indicate that this Install Action has started.
       if (installActionBean != null)
       {
          installActionBean.setTaskBarItemStatus( taskId,
                                                  "TASK_RUNNING");
       }//if

	   ((AsynchronousOperation)ps.getOperationState()).getProgress().setStatusDescription(resolveString(getInstallStatusLabelText()));	   	   
	
	   //-----------------
	   //
	   // Copy External Base Files from their relative subdirectories to the product's installation directory.
	   //
	   //-----------------

	   //  - Start -

	   String absoluteInstallLocation = getParentComponent().getAbsoluteInstallLocation();

	   // Add the last "/" if not already there
       if (!absoluteInstallLocation.endsWith(java.io.File.separator))
       {
          // Ensures a separator between the install location and the destination, so "C:\Prod" and
          // "Base" join as "C:\Prod\Base" rather than "C:\ProdBase".
          absoluteInstallLocation += java.io.File.separator;
       }
	   
	   // Read the baseInfoProperties to determine how many base files are in the product.
	   baseInfoProperties = (Properties)getServices().getValue(propertiesId);
	   
	   java.util.Vector propFiles = new java.util.Vector();
	   // Keys are read as BASE_FILE1 to BASE_FILEn, where n is the total number of properties, not
	   // the number of BASE_FILE keys. Missing numbers are skipped. For example, with BASE_FILE1,
	   // BASE_FILE2 and BASE_FILE_TOTAL_SIZE, keys 1 to 3 are tried and BASE_FILE3 is skipped. A
	   // key numbered above the property count is never read.
	   for(int i = 1; i <= baseInfoProperties.size(); i++)
	   {
		   if (baseInfoProperties.getProperty("BASE_FILE"+i) != null)
	   	   {
	   		propFiles.addElement(baseInfoProperties.getProperty("BASE_FILE"+i));
	   	   }

	   }

	   try 
	   {	   	
	   	//-----------------------------------------------------------------------------------
	   	//
	   	// Create and start new thread to monitor cancel indicator
	   	//
	   	//-----------------------------------------------------------------------------------
	      lastProgressValue = 0;

          // Set up the copy file objects and threads.
          progressBar = new JProgressBar();
          // The listener is attached before the copier is created, so every progress change made
          // by the copier reaches stateChanged.
          progressBar.addChangeListener(this);
          icStatusLabel = new JLabel();
          fileCopier = new IcFileCopier(progressBar, 100, icStatusLabel);

          // Indicate that if any of the files cannot be copied, then just continue
  		  // on and continue coping. 
	      fileCopier.setLogFailedFileAndContinue(true);

   		  // Create and start thread
   		  cancelMonitorThread = new Thread(this);
   		  // The flag is set before the monitor thread starts. Otherwise the thread could find it
   		  // false on its first check and exit before copying begins.
   		  copyingFilesInProgress = true;
   		  cancelMonitorThread.start();

		  // Create string arrays for copying multiple files with one call.
		  String[] userSourceNames = new String[propFiles.size()];
		  String[] userDestNames = new String[propFiles.size()];
		  boolean[] subDirCopy = new boolean[propFiles.size()];
		  String baseSourceName;
		  String baseDestName;
		  boolean subDir;

		  for (int i = 0; i < propFiles.size(); i++)
		  {
			  baseSourceName = parseBaseInfoValuePaths((String) propFiles.elementAt(i), BASE_SOURCE);
			  baseDestName = parseBaseInfoValuePaths((String) propFiles.elementAt(i), BASE_DEST);
			  subDir = parseBaseInfoValueFlags((String) propFiles.elementAt(i), SUB_DIR_COPY);

			  // Sources are taken relative to "..", while destinations are made absolute under the
			  // install location. The three arrays share one index per BASE_FILE entry.
			  userSourceNames[i] = com.installshield.util.FileUtils.canonizePath( 
	              ".." + File.separator + baseSourceName );
			  userDestNames[i] = com.installshield.util.FileUtils.canonizePath( 
	              absoluteInstallLocation + baseDestName );
			  subDirCopy[i] = subDir;
		  }
		  
		  // Copy files using IcFileCopier service
		  String[] failedFiles = fileCopier.copyFile(userSourceNames,
		                                     userDestNames,
		                                     (int)getRequiredBytes().getTotalBytes(),
		                                     subDirCopy,
		                                     100,
		                                     null);
          //  Check for any files that failed to copy                              
          if(failedFiles != null)
          {
       	     for(int k = 0; k < failedFiles.length; k++)
       	     {
       	     	if (copyFileErrors == null)
       	     	{
       	     		copyFileErrors = new java.util.Vector();
       	     	}
       	        copyFileErrors.add (failedFiles[k]);
       	     }
          }
                                     
          //  Done with the IcFileCopier threads.  Stop all threads.
          copyingFilesInProgress = false;
          
	      //  If there were any files not copied, log these errors and throw the exceptions.
          if ((copyFileErrors != null) && (!copyFileErrors.isEmpty()))
          {
			  // Get the message to log stating which files the installer was unable to copy
                
			  String copyfailed = "NO_COPY_FILES";
          	  // Falls back to the key name when the bundle or the string is missing.
          	  if(resourceBundle != null)
              {
                 try
                 {
          	  	   copyfailed = resourceBundle.getString("NO_COPY_FILES");
                 }catch (MissingResourceException missingResourceException) {
					 com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
							 "install",
							 101,
							 "Unable to load resource strings: NO_COPY_FILES.",
							 missingResourceException,
							 IcDebugMessageLogger.DEBUG_ERROR);
                 }
              }
              // The message is a header line followed by one failed path per line.
              String copyfiles = copyfailed + ": " + "\n";
		      for( int count = 0; count < copyFileErrors.size(); count++)
		      {
		      	 copyfiles += (String)copyFileErrors.elementAt(count) + "\n";
		      }
		      if (installActionBean != null)
		      {
		         installActionBean.logUserMessage( getTaskId(),
                                                copyfiles);
		      }

              // This exception is caught by the catch below. Copy failures therefore end the
              // install only when the failure option is 3; otherwise they are logged and
              // installation continues with unzipping.
              throw new Exception("Errors occurred while installing IcExternalBaseFiles. \n" + copyfiles);
          }
       }catch (Exception e) {

       	  // Clearing the flag on the error path lets the monitor thread end as well.
       	  copyingFilesInProgress = false;

    	  if (installActionBean != null)
    	  {
             installActionBean.setTaskBarItemStatus( taskId,
                                                     "TASK_ERROR");
    	  }

          IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
                                                 "install",
                                                 101,
                                                 e.getMessage(),
                                                 e,
                                                 IcDebugMessageLogger.DEBUG_ERROR);

          String fileCopyError = "FILE_COPY_ERROR_IN_FILE_COMP";
		  if(resourceBundle != null)
		  {
			  try
			  {
				  fileCopyError = resourceBundle.getString("FILE_COPY_ERROR_IN_FILE_COMP");
			  }catch (MissingResourceException missingResourceException) {
				  com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
						  "install",
						  101,
						  "Unable to load resource strings: FILE_COPY_ERROR_IN_FILE_COMP.",
						  missingResourceException,
						  IcDebugMessageLogger.DEBUG_ERROR);
			  }
		  }
		  String logMessage = fileCopyError + ": IcExternalBaseFiles";
          if (installActionBean != null)
          {
             installActionBean.logUserMessage( getTaskId(),
                                            logMessage);
          }

          // 3 = fail the install on error
          if (getParentComponent().getInstallFailureOption() == 3)
          {
              throw new ProductException(e);
          }
          
      }//catch
      //  - Stop -

      // check to see if any zipped packages need to be unzipped...
      if (unzipPackages)
      {

		IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
			                                       "install",
			                                       101,
			                                       "Unzipping == true, will unzip any zipped packages",
			                                       null,
			                                       IcDebugMessageLogger.DEBUG_INFO);

	   // Each destination is handled in its own try, so one failed extraction does not stop the
	   // others unless the failure option is 3.
	   for (int i = 0; i < propFiles.size(); i++)
	   {
       	String jarDirectory = null;	  
       	String jarFileName = null;	  

		try
		{

	      	//-----------------------------------------------------------------------------------
	      	//
	      	// Unzip package stream files as the are copied to the SYSTEM.
	      	//
	      	//-----------------------------------------------------------------------------------

	      	//  1.  Check to see if we need to unzip the package stream file.
			String baseDestName = parseBaseInfoValuePaths((String) propFiles.elementAt(i), 1);

            File tmpFile = new File (absoluteInstallLocation + baseDestName);
            boolean is_directory = tmpFile.isDirectory();
            
            // Only destinations that are directories are considered for unzipping. A directory D
            // is expected to hold an archive named after itself. For example, "Base\Java" is
            // extracted from "Base\Java\Java.zip" into "Base\Java", and the archive is then
            // deleted.
            if (is_directory)
            {
            // unzip the package stream file and delete the .zip file
              jarDirectory = absoluteInstallLocation + baseDestName;
              File zipFile = new File(jarDirectory);
              jarFileName = zipFile.getName();
              jarFileName += ".zip";

			  if (!jarDirectory.endsWith(java.io.File.separator))
			  {
			  	jarDirectory += java.io.File.separator;
			  }

              File checkFile = new File( jarDirectory + jarFileName);
              boolean exists=checkFile.exists();

              // A missing archive is only logged. It does not set the task bar to error and does
              // not fail the install.
              if(exists)
              {
				 IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
	              		                          "install",
	                  		                      101,
	                                              "Attempting to extract jar file: " + jarDirectory + jarFileName,
	                                              null,
	                                              IcDebugMessageLogger.DEBUG_INFO);
              	  
              	  extractAll(jarDirectory, jarFileName);

              	  // Now delete the jar file itself
              	  try
              	  {
              	  	File zipFileForDeletion = new File(jarDirectory + jarFileName);
              	  	zipFileForDeletion.delete();
              	  }catch (Exception deleteException) {
	                   IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
	                                                 "install",
	                                                 101,
	                                                 "Unable to delete jar file after extraction: " + jarDirectory + jarFileName,
	                                                 deleteException,
	                                                 IcDebugMessageLogger.DEBUG_ERROR);
              	  }   
              }else
			  {
	              IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
	                                                 "install",
	                                                 101,
	                                                 "Unable to extract jar file: " + jarDirectory + jarFileName,
	                                                 null,
	                                                 IcDebugMessageLogger.DEBUG_ERROR);
			  }         
           }
	   	} catch (Exception e) {

	      	if (installActionBean != null)
		 	{
		    	installActionBean.setTaskBarItemStatus( taskId,
				                                        "TASK_ERROR");
		 	}

		    IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
	              		                          "install",
	                  		                      101,
	                                              "Exception thrown while attempting to extract jar file: " + jarDirectory + jarFileName,
	                                              e,
	                                              IcDebugMessageLogger.DEBUG_ERROR);

            String fileUnzipError = "FILE_COPY_ERROR_IN_FILE_COMP";
            String noUnzipFile = "NO_EXTRACT_FILE";
		    if(resourceBundle != null)
		    {
		 	   try
		 	   {
			      fileUnzipError = resourceBundle.getString("FILE_COPY_ERROR_IN_FILE_COMP");
		       	  noUnzipFile = resourceBundle.getString("NO_EXTRACT_FILE");
		 	   }catch (MissingResourceException missingResourceException) {
		 		   com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
		 				   "install",
		 				   101,
		 				   "Unable to load resource strings: FILE_COPY_ERROR_IN_FILE_COMP, NO_EXTRACT_FILE.",
		 				   missingResourceException,
		 				   IcDebugMessageLogger.DEBUG_ERROR);
		 	   }
		    }
	    	// The message names this bean and the archive path that could not be extracted.
	    	String logMessage = fileUnzipError + ": " + this.getBeanId() + " \n" + noUnzipFile + ": " + jarDirectory + jarFileName;
		      if (installActionBean != null)
		      {
		         installActionBean.logUserMessage( getTaskId(),
                                       logMessage );
		      }

	    	// 3 = fail the install on error
	    	if (getParentComponent().getInstallFailureOption() == 3)
	    	{
		       	throw new ProductException(e);
		    }
		}//catch

	   }
	   //  - Stop -
	   //
	   //-----------------

      } else
      {
		IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
			                                       "install",
			                                       101,
			                                       "Unzipping == false, will NOT unzip any zipped packages",
			                                       null,
			                                       IcDebugMessageLogger.DEBUG_INFO);
      }

   }

   /**
    * Perform an uninstall of the External Base Files.
    * @param ps ProductActionSupport
    * @exception ProductException
    */
   public void uninstall( ProductActionSupport ps ) throws ProductException
   {
	   //Reset errors
	   this.deleteFileErrors = new java.util.Vector();

	   // Get absolute path of where the files were installed to
	   // For example: C:\Product Directory\Access for Windows    	   
 	   String absoluteInstallLocation = getParentComponent().getAbsoluteInstallLocation();

       // Add the last "/" if not already there
       if (!absoluteInstallLocation.endsWith(java.io.File.separator))
       {
          absoluteInstallLocation += java.io.File.separator;
       }
	   
	   // Read the baseInfoProperties to determine how many base files are in the product.
	   baseInfoProperties = (Properties)getServices().getValue(propertiesId);
	   
	   java.util.Vector propFiles = new java.util.Vector();
	   // Same key scan as in install: BASE_FILE1 up to the property count, with gaps skipped.
	   for(int i = 1; i <= baseInfoProperties.size(); i++)
	   {
		   if (baseInfoProperties.getProperty("BASE_FILE"+i) != null)
	   	   {
	   		propFiles.addElement(baseInfoProperties.getProperty("BASE_FILE"+i));
	   	   }

	   }

	   //	Delete all External Base Files; directories are deleted together with all files under them.
	   for (int i = 0; i < propFiles.size(); i++)
	   {
		   String baseDestName;
		   try
		   {
	   		// 1 selects the destination part, as BASE_DEST does.
	   		baseDestName = parseBaseInfoValuePaths((String) propFiles.elementAt(i), 1);
        } catch (Exception e) {

	      String fileDeleteError = "NO_DELETE_FILES";
		  if(resourceBundle != null)
		  {
			  try
			  {
				  fileDeleteError = resourceBundle.getString("NO_DELETE_FILES");
			  }catch (MissingResourceException missingResourceException) {
				  com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
						  "uninstall",
						  101,
						  "Unable to load resource strings: NO_DELETE_FILES.",
						  missingResourceException,
						  IcDebugMessageLogger.DEBUG_ERROR);
			  }
		  }

		  String fatalErrorMessage = "Failed to delete files: exception was thrown while trying to get the list of files installed.";
		  String errorMessage1 = fileDeleteError + ": " + "null -(list not available)";
		  IcUninstallAction.logUserMessage(
				                          errorMessage1, true);

		  IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
			                                 "uninstall",
			                                 101,
			                                 fatalErrorMessage,
			                                 e,
			                                 IcDebugMessageLogger.DEBUG_ERROR);

 		  // A destination that cannot be parsed aborts the whole uninstall at once, whatever the
 		  // failure option. Entries already deleted stay deleted.
 		  throw new ProductException( new Exception("Errors occurred while uninstalling IcExternalBaseFiles \n" + errorMessage1));
		}//catch

		   // An empty destination, which results from a value without '@', would resolve to the
		   // install location itself, so such entries are skipped.
		   if (baseDestName.length() == 0)
		   {
			   continue;
		   }
		   File tmpFile = new File (absoluteInstallLocation + baseDestName);

		   // Paths that no longer exist are skipped without error.
		   if (tmpFile.exists())
		   {
			   if (tmpFile.isFile())
			   {
				   ((AsynchronousOperation)ps.getOperationState()).getProgress().setStatusDescription(resolveString(getUninstallStatusLabelText()) + "  ...  '" + tmpFile.getName() + "'");

				   // Delete file and add to vector of not deleted filenames if not successful.
				   if (!tmpFile.delete())
				   {
					   // With deferred deletion enabled, a file that cannot be deleted now is
					   // scheduled for deletion on exit and is not counted as an error, so
					   // uninstall does not throw for it. An exception from the service is
					   // swallowed, and the file is then neither deleted nor reported.
					   if (deleteFilesAfterExitOnError)
					   {
						   try
						   {
							   SystemUtilService sus = (SystemUtilService) getService("systemUtilService");
							   sus.deleteFileOnExit(tmpFile.getAbsolutePath());
						   }catch (Exception e) {
							   // ignore
						   }
					   }else
					   {
						   deleteFileErrors.addElement(tmpFile.getAbsolutePath());
					   }
				   }
			   } else if (tmpFile.isDirectory())
			   {
				   // Recursively delete the directory and all files under it.
				   deleteDirectory(ps, tmpFile);
			   }
		   }
	   }

	   // Advance the progress
	   ((AsynchronousOperation)ps.getOperationState()).getProgress().setPercentComplete(((AsynchronousOperation) ps.getOperationState()).getProgress().getPercentComplete()+1); 

	   // If during the uninstall some files were not removed, log this information and throw an exception.
       if ((deleteFileErrors != null) && (!deleteFileErrors.isEmpty()))
       {
			  // Get the message to log stating which files the installer was unable to delete

	      String fileDeleteError = "NO_DELETE_FILES";
		  if(resourceBundle != null)
		  {
			  try
			  {
				  fileDeleteError = resourceBundle.getString("NO_DELETE_FILES");
			  }catch (MissingResourceException missingResourceException) {
				  com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
						  "uninstall",
						  101,
						  "Unable to load resource strings: NO_DELETE_FILES.",
						  missingResourceException,
						  IcDebugMessageLogger.DEBUG_ERROR);
			  }
		  }
          String fatalErrorMessage2 = "Failed to delete files: " +"\n";
          String errorMessage2 = fileDeleteError + ": " + "\n";
		  for( int count = 0; count < deleteFileErrors.size(); count++)
		  {
		      errorMessage2 += (String)deleteFileErrors.elementAt(count) + "\n";
		      fatalErrorMessage2 += (String)deleteFileErrors.elementAt(count) + "\n";
		  }
		  IcUninstallAction.logUserMessage(
                                            errorMessage2, true);
		  IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
		                                         "uninstall",
		                                         101,
		                                         fatalErrorMessage2,
		                                         null,
		                                         IcDebugMessageLogger.DEBUG_ERROR);

		  throw new ProductException( new Exception("Errors occurred while uninstalling IcExternalBaseFiles \n" + errorMessage2));
       }//if
   }

   /**
    * Deletes the the files in the directory before deleting the directory itself
    * @param ps ProductActionSupport that contains the progress bar
    * @param pDirectory the File containing the absolute path of the directory to delete
    */
   private void deleteDirectory(ProductActionSupport ps, java.io.File pDirectory) 
   {
       // Directory contents are removed before the directory itself, since a non-empty directory
       // cannot be deleted. Failures are appended to deleteFileErrors, which uninstall creates
       // before calling here.
       if (pDirectory.isDirectory())
       {

          // Get a list of files
          String directoryName = pDirectory.getAbsolutePath();
          if (!directoryName.endsWith(java.io.File.separator))
          {
             directoryName +=java.io.File.separator ;
          }
          String[] fileList = pDirectory.list();
          java.io.File currFile = null;
          for (int i = 0; i < fileList.length; i++)
          {
             currFile = new java.io.File(directoryName + fileList[i]);
             if (currFile.isFile())
             {
                 ((AsynchronousOperation)ps.getOperationState()).getProgress().setStatusDescription(resolveString(getUninstallStatusLabelText()) + "  ...  '" + currFile.getName() + "'");

                 // Delete file and add to vector of not deleted filenames if not successful.
                if (!currFile.delete())
                {
				   if (deleteFilesAfterExitOnError)
				   {
				   	  try
				   	  {
					      SystemUtilService sus = (SystemUtilService) getService("systemUtilService");
					      sus.deleteFileOnExit(currFile.getAbsolutePath());
				   	  }catch (Exception e) {
				   	  	// ignore
				   	  }
				   }else
				   {
			          deleteFileErrors.addElement(currFile.getAbsolutePath());				   	
				   }
                }//if
             } else
             {
                 // Every entry that is not a regular file is passed back in. Entries that are not
                 // directories are then left untouched by the isDirectory test.
                 deleteDirectory(ps,currFile);
             }
          }//for

          // Delete the parent file
          if (!pDirectory.delete())
          {
		   	 // Same rule as for files: with deferred deletion enabled, the directory is scheduled
		   	 // for removal on exit instead of being reported.
		   	 if (deleteFilesAfterExitOnError)
		   	 {
		   	 	 try
		   	 	 {
                    SystemUtilService sus = (SystemUtilService) getService("systemUtilService");
                    sus.deleteDirectoryOnExit(pDirectory.getAbsolutePath(), true);
		   	 	 }catch (Exception e) {
		   	  	    // ignore
		   	 	 }
		   	 }else
		   	 {
 			    deleteFileErrors.addElement(pDirectory.getAbsolutePath());
		   	 }
         }
	   }//if

   }

	/**
	 * This method implements the java.util.Runnable interface. 
	 * The cancelFileCopy() method of the fileCopier thread will be invoked if the 
	 * installActionBean cancel indicator is turned on.
	 */
   public void run()
   {

   	  // The loop polls every two seconds while copying is in progress. It fires the cancel at most
   	  // once, because it clears the flag right after firing. A cancel may therefore take up to two
   	  // seconds to reach the copier.
   	  while(copyingFilesInProgress)
   	  {
   		    if ((installActionBean != null) && 
   		    	(installActionBean.getInstallHasBeenCancelled()))
   		    {
   		   	   fileCopier.fireCancelFileCopy();
   		   	   copyingFilesInProgress = false;
   		    }

   		    try
   		    {
   		       Thread.sleep(2000);
   		    }catch (Exception justKeepSwimming) {
   		    }
   	  }

   }

   /**
  	* Parse a String of the format: baseSourceName@baseDestName for baseSourceName or baseDestName
    */    
   private String parseBaseInfoValuePaths( String baseFileValue, int baseValuePart ) throws Exception
   {
	   if (baseValuePart == BASE_SOURCE)
	   {
		   if (baseFileValue.indexOf("@") > -1)
		   {
			   try{
				   // A value has the form source@destination<SUB_DIR=TRUE|FALSE>, split at the
				   // first '@'. For "lib\a@Base\a<SUB_DIR=TRUE>" the source is "lib\a".
				   return baseFileValue.substring(0, baseFileValue.indexOf("@"));
			   }catch (Exception e) {
				   IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
		                   "parseBaseInfoValue",
		                   101,
		                   "Unable to parse base file source from value: " + baseFileValue,
		                   e,
		                   IcDebugMessageLogger.DEBUG_ERROR);
				   throw e;
			   }
		   }else
		   {
			   // Without '@' the whole value, including any <...> flag text, is used as the
			   // source.
			   return baseFileValue;
		   }
		   
	   }else
	   {
		   if (baseValuePart == BASE_DEST)
		   {
			   if (baseFileValue.indexOf("@") > -1)
			   {
				   try
				   {
					   // The destination is the text after the first '@', cut at the first '<'.
					   // For "lib\a@Base\a<SUB_DIR=TRUE>" this gives "Base\a".
					   String baseDestName = baseFileValue.substring(baseFileValue.indexOf("@") + 1, baseFileValue.length());
					   // Will we ever have multiple <>'s?  Like: test@file4<SUB_DIR=TRUE><blah>?
					   // If so, this would break.
					   if (baseDestName.indexOf("<") > -1)
					   {
						   // strip <>'s and ignore the <SUB_DIR=TRUE/FALSE> for binary copying
						   baseDestName = baseDestName.substring(0, baseDestName.indexOf("<"));
					   }
					   return baseDestName;

				   }catch (Exception e) {
					   IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
				                   "parseBaseInfoValue",
				                   101,
				                   "Unable to parse base file destination from value: " + baseFileValue,
				                   e,
				                   IcDebugMessageLogger.DEBUG_ERROR);
					   throw e;
				   }
			   }else
			   {
				   // We don't care about blank directories
				   return "";
			   }
		   }else
		   {
			   // Shouldn't happen
			   return "";
		   }
	   }
   }
   
   /**
    * Parse a String of the format: baseFileValue<SUB_DIR=boolFlag>.  
    * Returns true if the user wants to copy files and sub-directories using a "**" value in the
    * product.properties file.  One example taken from iSeries Access Install:<BR>
    * BASE_FILE13=..\QopenSys.lib\qopensys.lib\*@*\qopensys\*<SUB_DIR=TRUE><br>
    * 
    * Returns false if the flag is not set or is set to false.
    * 
    */    
   private boolean parseBaseInfoValueFlags( String baseFileValue, int baseValuePart ) throws Exception
   {
	   if (baseValuePart == SUB_DIR_COPY)
	   {
	   	 // The match is case-insensitive. If both flags appear, TRUE wins because it is tested
	   	 // first.
	   	 if (baseFileValue.toUpperCase().indexOf("<SUB_DIR=TRUE>") > -1)
	   	 {
	   		return true;
	   	 }else
		 {
			if (baseFileValue.toUpperCase().indexOf("<SUB_DIR=FALSE>") > -1)
			{
		   		return false;
			} else
		   {
		   	  // Flag not set: default to false
		   	  return false;
		   }
		 }
	   } else
	   {
		   // Shouldn't happen
		   return false;
	   }
   }   

   /**
	 * Get the estimateTime to install for this component. This is used to
	 * calculate the estimate completion time for the installation. 
	 *
	 * @return int 
	 */
	public int getEstimatedTimeToInstall() {
		
		// intValue keeps only the low 32 bits, so totals above 2147483647 bytes wrap.
		return new Long( getRequiredBytes().getTotalBytes() ).intValue();    
	}
	
	
    /**
     * Get the estimated number of bytes needed for this Replaceable Action.
     * 
     * @return  RequiredBytesTable -- values contained in the table helps 
     *          to determine how many bytes are needed during the install
     *          of this Replaceable Action
     */
    
    public RequiredBytesTable getRequiredBytes()
    {
	   RequiredBytesTable reqBytes = new RequiredBytesTable();
	   
	   
	   try{
	      // This also refreshes the baseInfoProperties field. Any failure, including a missing
	      // properties object, results in a table with 0 bytes.
	      baseInfoProperties = (Properties)getServices().getValue(propertiesId);
		  String totalBaseFileSize = baseInfoProperties.getProperty("BASE_FILE_TOTAL_SIZE");
			
		  if (totalBaseFileSize == null)
		  {
		  	  IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
		                                           "getRequiredBytes",
		                                           101,
		                                           "Unable to get the base file total size.",
		                                           null,
		                                           IcDebugMessageLogger.DEBUG_ERROR);
		  }else
		  {
			  // Needed bytes required is an estimate.  See KEY BASE_FILE_TOTAL_SIZE in product.properties.
			  reqBytes.addBytes( getParentComponent().getAbsoluteInstallLocation(),
                         Long.parseLong(totalBaseFileSize));
		  }
		  
		  // When BASE_FILE_TOTAL_SIZE is absent, the table is returned with no entry at all. A
		  // non-numeric value instead adds 0 bytes for the install location.
		  return reqBytes;

	  }catch (java.lang.NumberFormatException e) {
		  // Number format exception while reading BASE_FILE_TOTAL_SIZE, add 0 bytes
		  IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
				                                 "getRequiredBytes",
				                                 101,
				                                 "NumberFormatException thrown while attempting to get requiredBytes for base files.",
				                                 e,
				                                 IcDebugMessageLogger.DEBUG_ERROR);
		  reqBytes.addBytes( getParentComponent().getAbsoluteInstallLocation(),
                  0L);
	      return reqBytes;
	  }catch (Exception e)
	  {
		  IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
                  							     "getRequiredBytes",
                  							     101,
                  							     "Exception thrown while attempting to get requiredBytes for base files.",
                  							     e,
                  							     IcDebugMessageLogger.DEBUG_ERROR);
		  reqBytes.addBytes( getParentComponent().getAbsoluteInstallLocation(),
                  0L);
	      return reqBytes;
	  }
    }
    /**
     * Set to true if ZIP packages should be unzipped after the zip/jar file is copied to
     * the product installation directory.
     */

    public void setUnzipPackages(boolean pUnzipPackages) { unzipPackages = pUnzipPackages; }
    public boolean getUnzipPackages() { return unzipPackages; }    

    /**
     * Set the wizard service id for accessing the IcInstallAction bean.
     */
	public void setInstallActionBeanId(String pInsActBeanId) { installActionBeanId = pInsActBeanId; }
	public String getInstallActionBeanId() { return installActionBeanId; }

	/**
     * Set the beanId for the properties file selector bean
     * @param pPropertiesId String The beanId for the properties file selector bean
     */
    public void setPropertiesId(String pPropertiesId) { propertiesId = pPropertiesId; }

    /**
     * Get the beanId for the properties file selector bean
     * @return String The beanId for the properties file selector bean
     */
    public String getPropertiesId() { return propertiesId; }    
 
    /**
     * Set the task id used to report status in the task bar GUI.
     */
	public void setTaskId(String pTaskId) { taskId = pTaskId; }   
	public String getTaskId() { return taskId;}

    /**
     * Set the text id used to report what is currently being done in the task bar GUI during
     * install.
     */	
    public void setInstallStatusLabelText(String pInstallStatusLabelText) { installStatusLabelText = pInstallStatusLabelText; }
    /**
     * Null is replaced by "" once, so status text built from this value never contains "null".
     */
    public String getInstallStatusLabelText() { if (installStatusLabelText == null) installStatusLabelText = "";
                                         return installStatusLabelText; }

    /**
     * Set the text id used to report what is currently being done in the task bar GUI during
     * uninstall.
     */    
    public void setUninstallStatusLabelText(String pUninstallStatusLabelText) { uninstallStatusLabelText = pUninstallStatusLabelText; }
    /**
     * Null is replaced by "" once, as for the install text.
     */
    public String getUninstallStatusLabelText() { if (uninstallStatusLabelText == null) uninstallStatusLabelText = "";
                                                  return uninstallStatusLabelText; }
    
    /**
     * Set the directory which contains the information necessary for this product to complete
     * an install or uninstall, relative to the product installation directory.
     */
    public void setInformationDirectory(String pInformationDirectory) { informationDirectory = pInformationDirectory; }
    public String getInformationDirectory() { return informationDirectory; }

	/**
	 * Set flag to indicate whether to also call SystemUtilService's deleteOnExit for any files 
	 * that cannot be deleted during uninstall.
	 * @param pDeleteFilesAfterExitOnError boolean True = Use SystemUtilService's deleteOnExit and deleteDirectoryOnExit
	 *                                             False = Log any files that could not be deleted and throw an exception.
	 */
	public void setDeleteFilesAfterExitOnError(boolean pDeleteFilesAfterExitOnError) { this.deleteFilesAfterExitOnError = pDeleteFilesAfterExitOnError; }
	
	/**
	 * Get flag indicating whether to also call SystemUtilService's deleteOnExit for any files 
	 * that cannot be deleted during uninstall.
	 * @return boolean True = Use SystemUtilService's deleteOnExit and deleteDirectoryOnExit
	 *                        False = Log any files that could not be deleted and throw an exception.
	 */
	public boolean getDeleteFilesAfterExitOnError() { return deleteFilesAfterExitOnError; }   
    
    //-------------------------------------------------------------------------------
    // Private methods for unzipping zipped iSeries Files below...
    //-------------------------------------------------------------------------------
    private void extractAll(String dirPath, String zipName)
	throws Exception
    {
		String extractingFile = "EXTRACTING_FILE";
		String pleaseWait = "PLEASE_WAIT";
        if(resourceBundle != null)
        {
           try
           {
			  extractingFile = resourceBundle.getString("EXTRACTING_FILE");
		      pleaseWait = resourceBundle.getString("PLEASE_WAIT");
           }catch (MissingResourceException missingResourceException) {
        	   com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage("IcExternalBaseFiles",
  					   										   "extractAll",
  					   										   101,
  					   										   "Unable to load resource strings: EXTRACTING_FILE, PLEASE_WAIT.",
  					   										   missingResourceException,
  					   										   IcDebugMessageLogger.DEBUG_ERROR);
           }
        }
		if(!dirPath.endsWith(java.io.File.separator))
		{
		   dirPath += java.io.File.separator;
		}
		byte buf[] = new byte[1024];
		JarInputStream jarStream = new JarInputStream(new FileInputStream((new StringBuffer(String.valueOf(dirPath))).append(zipName).toString()));
		try
		{
		// JarInputStream reads a manifest stored at the start of the archive itself and does not
		// return it as an entry, so that manifest is not written out.
		for(JarEntry entry = jarStream.getNextJarEntry(); entry != null; entry = jarStream.getNextJarEntry())
		{
		    // Both '/' and '\' are mapped to the platform separator, so archives built on either
		    // platform extract to the same layout.
		    String entryName = entry.getName().replace('/', File.separatorChar).replace('\\', File.separatorChar);
		    // This check runs before any directory is created or any file is opened for the entry,
		    // so a rejected entry leaves nothing on disk and aborts the whole extraction.
		    checkEntryInsideDirectory(dirPath, entryName);
		    String showName;
				    // The status shows at most the parent folder and the file name. For example,
				    // "lib\x\y.jar" is shown as "x\y.jar".
				    String pathName = new File(entryName).getParent();
					if(pathName != null)
					{
					    String dirName = new File(pathName).getName();
					    showName = (new StringBuffer(String.valueOf(dirName))).append(File.separator).append((new File(entryName)).getName()).toString();
					} else
					{
					    showName = (new File(entryName)).getName();
					}
		    ((AsynchronousOperation)prodActSup.getOperationState()).getProgress().setStatusDescription((new StringBuffer(String.valueOf(String.valueOf(extractingFile)))).append(": '").append(zipName).append("'.  ").append(pleaseWait).append("... ").append(showName).toString());
		    if(!entry.isDirectory())
		    {
		        File dirFile = (new File((new StringBuffer(String.valueOf(String.valueOf(dirPath)))).append(entryName).toString())).getParentFile();
		        // Parent directories are created first, because FileOutputStream cannot create
		        // missing directories.
		        if(dirFile != null && !dirFile.exists())
		        {
		            dirFile.mkdirs();
		        }
		        FileOutputStream outputStream = new FileOutputStream((new StringBuffer(String.valueOf(String.valueOf(dirPath)))).append(entryName).toString());
		        int bytesRead;
		        try
		        {
		        // read returns -1 at the end of the current entry, not at the end of the archive.
		        // Each entry's data is copied in blocks of up to 1024 bytes.
		        for(bytesRead = jarStream.read(buf); bytesRead > -1; bytesRead = jarStream.read(buf))
		        {
		            outputStream.write(buf, 0, bytesRead);
		        }

		        } finally
		        {
		            outputStream.close();
		        }
		    } else
		    {
		        File instDir = new File((new StringBuffer(String.valueOf(String.valueOf(dirPath)))).append(entryName).toString());
		        // Directory entries only create the directory. Files inside it arrive as separate
		        // entries.
		        instDir.mkdirs();
		    }
		}
		} finally
		{
		    jarStream.close();
		}
	}

    /**
     * Ensures that a jar entry resolves to a location within the extraction directory.
     */
    private static void checkEntryInsideDirectory(String dirPath, String entryName)
	throws java.io.IOException
    {
		// Canonical forms collapse ".." segments, so an entry that climbs out of the extraction
		// directory is rejected before anything is written. For example, with dirPath "C:\P\Base\"
		// the entry "..\..\x" resolves to "C:\x" and throws.
		File baseDir = new File(dirPath).getCanonicalFile();
		File target = new File(baseDir, entryName).getCanonicalFile();
		String basePath = baseDir.getPath();
		// The trailing separator keeps a sibling such as "C:\P\Base2\f" from passing the prefix
		// test against "C:\P\Base".
		if(!basePath.endsWith(File.separator))
		{
		   basePath += File.separator;
		}
		// An entry that resolves to the extraction directory itself is allowed; anything else must
		// lie strictly below it.
		if(!target.equals(baseDir) && !target.getPath().startsWith(basePath))
		{
		   throw new java.io.IOException("Jar entry is outside of the extraction directory: " + entryName);
		}
	}

	/**
	 * Pass the stateChanged message on to the InstallAction bean.
	 * This allows the IcInstallAction bean to update the Task Bar GUI so that the user knows what activities
	 * are currently running.
	 */
    public void stateChanged(ChangeEvent changeEvent)
    {
      
	   // Only events from the copier's own progress bar are forwarded. prodActSup and
	   // icStatusLabel must already be set when the first event arrives.
	   if( changeEvent.getSource() == progressBar )
	   {
		   int indivPercentValue = 0;

		   //  Get current progress value from the IcFileCopier class.
		   int progressValue = progressBar.getValue();
		    
		   //  Calculate the percentage of overall progress for this single sub-process only
		   if( progressValue >= 0 )
		   {
			  // Progress values arrive as a running total, but only the increase since the last
			  // call is reported. For example, values 10 then 25 report 10 then 15. Negative
			  // values report 0 and leave lastProgressValue unchanged.
			  indivPercentValue = progressValue - lastProgressValue;
		      lastProgressValue = progressValue;
		   }
		   
		   ((AsynchronousOperation)prodActSup.getOperationState()).updatePercentComplete(getEstimatedTimeToInstall(), indivPercentValue, (long) 100);

		   ((AsynchronousOperation)prodActSup.getOperationState()).getProgress().setStatusDescription(resolveString(getInstallStatusLabelText()) + "  ...  '" + (new File(icStatusLabel.getText())).getName());

	   }

	}
}
