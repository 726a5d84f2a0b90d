package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcFileCopier;
import com.ibm.iseries400.ic.utilities.IcJavaToIFSFileAndStreamFactory;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.actions.ExternalFiles;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Copies the base server files listed in the base info properties to the server installation directory.  Depending on the value of the 'unzipPackages' property the zipped packages are, or are not, extracted.
 */
   public class IcExternalBaseServerFiles extends ExternalFiles implements ChangeListener, Runnable 
   {
   
   //
   // Misc variables...
   //
   private String taskId = null;
   private String installStatusLabelText = null;
   private String uninstallStatusLabelText = null;
   private JProgressBar progressBar = null;
   private JLabel icStatusLabel = null;
   private int lastProgressValue = 0;
   private ProductActionSupport prodActSup = null;
   private String installActionBeanId = null;
   private IcInstallAction installActionBean = null;
   private IcFileCopier fileCopier = null;
   private Thread cancelMonitorThread = null;
   /**
    * Shared with the cancel monitor thread. It is true while the copy runs and is cleared when the
    * copy ends, fails, or a cancel is seen.
    */
   private volatile boolean copyingFilesInProgress = false;
   private boolean unzipPackages = false;
   private String informationDirectory = null;
   /**
    * CCSID passed to the copier's stream factory and used for every file written by extractAll. It
    * stays 1208 unless OVERALL_CCSID gives another value.
    */
   private int ccsidValue = 1208;
   private Vector deleteFileErrors = null;
   private Vector copyFileErrors = null;
   private boolean deleteFilesAfterExitOnError = false;
   private Properties baseInfoProperties = null;
   private String propertiesId = null;
   
   // Constants for the part return request...
   private static final int BASE_SOURCE = 0;  		// return the source files that need to be copied
   private static final int BASE_DEST = 1;   		// return the destination to which the file is to be copied
   private static final int SUB_DIR_COPY = 2; 		// return a boolean value that tells us whether we are copying the directory itself (ex. the "SSL" directory) or all of the files contained in that directory (ex. every file under the "SSL" directory)
   
   private static ResourceBundle resourceBundle = null;
   
   
   /** Static code that gets run (ONLY) the time that the class is loaded */
   static {
	   // When the bundle cannot be loaded it stays null, and every message falls back to its key
	   // text.
	   try {
		   resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
	   } catch (MissingResourceException mre) {
		   IcDebugMessageLogger.printDebugMessage("IcExternalBaseServerFiles", "static", 49,
		               "Unable to load resource bundle."  ,  mre , IcDebugMessageLogger.DEBUG_ERROR);
		   resourceBundle = null;
	   }
   } //end static
   
   /** 
   * This method is called when the component is about to become part of the active installation.  Copies the base server files, listed in the base info properties, to the server installation location.  <br><br>
   * Dependent upon 'unzipPackages' (boolean) value.  If unzipPackages is true then all zipped packages will be extracted.<br><br>
   * 
   * @param prodActSup
   * @throws ProductException
   */
   public void install( ProductActionSupport prodActSup ) throws ProductException {
      final String PROGID = "IcExternalBaseServerFiles";
      final String METHOD = "install";
      final int LINE_NUM = 101;
      String noCopyFiles = "NO_COPY_FILES";
      this.prodActSup = prodActSup;
      AS400 theAS400Object = null;
            
      // Get the installActionBean from the wizard services, for updating the Task Bar...
      try {
         // If the bean cannot be fetched it stays null. Task bar updates are then skipped, and the
         // install goes on.
         installActionBean = ( IcInstallAction )getServices().getValue( getInstallActionBeanId() );
      }
      catch ( Exception e ) {
         // Failed to get the Install Action bean from the wizard services...
         IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, LINE_NUM, "Failed to get the Install Action bean from the wizard services.  Task Bar updates may not work as expected." , e , IcDebugMessageLogger.DEBUG_ERROR);
      }
      
      // Make sure the user hasn't already cancelled the install...
      if (!checkOperationState( prodActSup.getOperationState() )) { 
         // Cancelled...throw exception...
         IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, 49, "checkOperationState detected that install has been cancelled." , null , IcDebugMessageLogger.DEBUG_ERROR);
         throw new ProductException( new Exception("Install has been cancelled.") ); 
      } 
      else {     	  
         if (( installActionBean != null ) && ( installActionBean.getInstallHasBeenCancelled() == true )) {
        	 // Cancelled...throw exception... 
        	 throw new ProductException( new Exception("Install has been cancelled.") ); 
         } 	 
      }
      
      // Get the AS400 object from the wizard services, for the file copy...
      try {
         // Without the AS400 object no server file can be reached. This failure therefore ends the
         // install whatever the failure option.
         theAS400Object = (AS400)getServices().getValue( "AS400_OBJECT" );
      }
      catch ( Exception e ) {     
    	 if ( installActionBean != null ) {
		        // Update the task bar with an error
				installActionBean.setTaskBarItemStatus( taskId , "TASK_ERROR" );
     	 }
         IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, LINE_NUM, "Failed to get the AS400 Object from the wizard services." , e , IcDebugMessageLogger.DEBUG_ERROR);
         
         String ascString = "NO_LOAD_AS400_OBJECT_FOR_FILE_COPY";   
     	 
         if ( resourceBundle != null ) 
         {
         	// Try to load a better (nls compliant) message from the resource bundle...
         	try {
         		ascString = resourceBundle.getString("NO_LOAD_AS400_OBJECT_FOR_FILE_COPY");
         	} catch (MissingResourceException mre) {
         		IcDebugMessageLogger.printDebugMessage("IcExternalBaseServerFiles", "install", LINE_NUM,
                         "Unable to load resource strings: NO_LOAD_AS400_OBJECT_FOR_FILE_COPY."  ,  mre , IcDebugMessageLogger.DEBUG_ERROR);
         	}
         }	

 	     if ( installActionBean != null ) {
 	        installActionBean.logUserMessage( getTaskId() , ascString ); 
 	     }

         throw new ProductException(e);
      }
      
      // Update the task bar to running...
      if ( installActionBean != null ) {
         installActionBean.setTaskBarItemStatus( taskId , "TASK_RUNNING" ); 
      }
      
      ((AsynchronousOperation) prodActSup.getOperationState()).getProgress().setStatusDescription( resolveString( getInstallStatusLabelText() ) );
      
      // Get "SERVER_DESTINATION" from the wizard services...
      String serverDestination = (String)getServices().getValue( "SERVER_DESTINATION" );

      // Get the install location...(Returns an abosulte (full) path on the local system)
      String installLocationTmp = getParentComponent().getAbsoluteInstallLocation();
      
      // In order to find out where the actual install location is (remove ISMP formated path) we need to know the install location...
      String installLocation = installLocationTmp.substring( getProductTree().getInstallLocation( getProductTree().getBean("PRODUCT_BEAN")).length() , installLocationTmp.length() );
      
      // Convert the local path separator character to the IFS path separator character...
      installLocation = installLocation.replace( File.separatorChar , IFSJavaFile.separatorChar );
         
      // Append the directory seperator (either / or \) to SERVER_DESTINATION if it does not already exist...
      if ( serverDestination.endsWith( IFSJavaFile.separator ) == false  ) {
         serverDestination = serverDestination + IFSJavaFile.separator;
      }
      
      // Remove first character of installLocation if it is /...
      if ( installLocation.startsWith( IFSJavaFile.separator )) {
         installLocation = installLocation.substring( 1 , installLocation.length());
      }
      
      // Concatinate SERVER_DESTINATION and the installLocation...
      String targetBase = null;
      // Worked example: SERVER_DESTINATION "/root/app" becomes "/root/app/". The component
      // location minus the product location gives "/server", and its leading separator is dropped.
      // The target base is then "/root/app/server/".
      targetBase = serverDestination + installLocation; 
      
      if ( targetBase.endsWith( IFSJavaFile.separator ) == false  ) { 
         targetBase = targetBase + IFSJavaFile.separator;
      }  
      
      baseInfoProperties = (Properties)getServices().getValue( getPropertiesId() );
      Vector baseFilesInfoValues = new Vector ();
      
      // Keys are read as BASE_FILE1, BASE_FILE2 and so on, up to the total number of properties in
      // the set, so other keys only widen the range. With BASE_FILE1, BASE_FILE2 and
      // BASE_FILE_TOTAL_SIZE the loop tries indexes 1 to 3 and skips the null BASE_FILE3. A key
      // numbered above the property count is never read.
      for( int ii = 1 ; ii <= baseInfoProperties.size() ; ii++) {
          if ( baseInfoProperties.getProperty("BASE_FILE" + ii) != null) {
        	  baseFilesInfoValues.addElement( baseInfoProperties.getProperty("BASE_FILE" + ii) );
          }
       
      } //end for
          
      try {
    	 
		 try {
			// Get the CCSID value from the package information properties in the wizard services
			setCcsidValue( Integer.parseInt( ((Properties)getServices().getValue( "PACKAGE_INFO_PROPERTIES" )).getProperty( "OVERALL_CCSID" )));
		 }
		 catch ( Exception e ) {
		    IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, LINE_NUM, "Unable to set specific CCSID - will use 1208 as default." , e , IcDebugMessageLogger.DEBUG_ERROR);
		    setCcsidValue( 1208 );
		 } 		    
         
         // Use local copy...
         lastProgressValue = 0;
         progressBar = new JProgressBar();
         progressBar.addChangeListener(this);
         icStatusLabel = new JLabel();
         // The CCSID is handed over here, so it must be settled before the copier is built.
         fileCopier = new IcFileCopier( progressBar , 100 , icStatusLabel , new IcJavaToIFSFileAndStreamFactory(theAS400Object,ccsidValue));
         fileCopier.setLogFailedFileAndContinue( true );
         
         // copyingFilesInProgress must be set before the monitor thread starts. Otherwise its loop
         // sees false, exits at once, and a cancel during the copy never reaches the copier.
         cancelMonitorThread = new Thread( this );
         copyingFilesInProgress = true;
         cancelMonitorThread.start();
         
         String[] baseFilesSources = new String[ baseFilesInfoValues.size() ];
         String[] baseFilesDestinationValues = new String[ baseFilesInfoValues.size() ];  
         boolean[] baseFilesSubDirTruthFalse = new boolean[ baseFilesInfoValues.size() ];  
         
         // parse for the base source, destination, and copy flags
         for (int ii = 0 ; ii < baseFilesInfoValues.size() ; ii++  ) {
       	 
	           String baseFilesSourcesTmp = parseBaseInfoValuePaths( (String)baseFilesInfoValues.elementAt( ii ) , BASE_SOURCE );
	           String baseFilesDestinationValuesTmp = parseBaseInfoValuePaths( (String)baseFilesInfoValues.elementAt( ii ) , BASE_DEST );
	           boolean baseFilesSubDirTruthFalseTmp = parseBaseInfoValueFlags( (String)baseFilesInfoValues.elementAt( ii ) , SUB_DIR_COPY );
	           
	           // Sources are canonized against the parent of the local working directory. The ".."
	           // prefix is what makes an entry like "pkg/SSL" resolve one level up.
	           baseFilesSources[ii] = FileUtils.canonizePath( ".." + File.separator + baseFilesSourcesTmp ); // canonicalize the local path, but still use local directory (".." on local path) 
	           baseFilesDestinationValues[ii] = targetBase + baseFilesDestinationValuesTmp; 
	           // Destinations may be written with either slash in the properties. Both are mapped
	           // to the IFS separator so the remote path is uniform.
	           baseFilesDestinationValues[ii] = baseFilesDestinationValues[ii].replace('/' , IFSJavaFile.separatorChar );
	           baseFilesDestinationValues[ii] = baseFilesDestinationValues[ii].replace('\\' , IFSJavaFile.separatorChar );
	           baseFilesSubDirTruthFalse[ii] = baseFilesSubDirTruthFalseTmp; 
       	 
         } // for - base file sources
   
         // The copier takes the three parallel arrays index by index, so they keep the same length
         // and order as baseFilesInfoValues. It was told to log failed files and continue, and any
         // names it returns are gathered below.
         String[] failedFiles = fileCopier.copyFile( baseFilesSources, baseFilesDestinationValues,(int) getRequiredBytes().getTotalBytes(), baseFilesSubDirTruthFalse, 100, null);
         
         // Trap failedFiles and copyFileErrors if they occur...
         if ( failedFiles != null ) {
            for ( int bytes = 0 ;  bytes < failedFiles.length ; bytes++ ) { 
               if (copyFileErrors == null) {
                  this.copyFileErrors = new Vector();
               }	
               copyFileErrors.add( failedFiles[bytes] );                  
            }
         }
      
         // Clearing the flag ends the monitor thread within one two-second sleep. The catch block
         // clears it too, so a failed copy does not leave the thread polling.
         copyingFilesInProgress = false;
	       
         // Throw exception on copyFileErrors...
         if ( copyFileErrors != null && copyFileErrors.isEmpty() == false ) {
               
      	    // Need to log the NO_COPY_FILES error here...
               String ascString = "NO_COPY_FILES";
           	 
               // Try to load a better (nls compliant) message from the resource bundle...
               if ( resourceBundle != null ) {
               	 try {
               		ascString = resourceBundle.getString( noCopyFiles );
               	 } catch (MissingResourceException mre) {
               		IcDebugMessageLogger.printDebugMessage("IcExternalBaseServerFiles", "install", LINE_NUM,
                               "Unable to load resource strings: " + noCopyFiles + "."  ,  mre , IcDebugMessageLogger.DEBUG_ERROR);
               	 }
               }
               
               String ascString2 = ascString + ": \n";
               for( int i = 0; i < copyFileErrors.size(); i++ ) {
            	  ascString2 = ascString2 + (String)copyFileErrors.elementAt(i) + "\n";
               }         
   	                                        	 
  	           if ( installActionBean != null ) {
  	              installActionBean.logUserMessage( getTaskId() , ascString2);
  	           }
               throw new Exception("Errors occurred while installing " + PROGID + ". \n" + ascString2);
         }
         
      }
      catch ( Exception e ) {
    	 copyingFilesInProgress = false;
     	 if ( installActionBean != null ) {
    		        // Update the task bar with an error
    				installActionBean.setTaskBarItemStatus( taskId , "TASK_ERROR" );
         }
         IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, LINE_NUM, e.getMessage() , e, IcDebugMessageLogger.DEBUG_ERROR);
         
         String ascString = "FILE_COPY_ERROR_IN_FILE_COMP";
             	 
         // Try to load a better (nls compliant) message from the resource bundle...
         if ( resourceBundle != null ) {
         	try {
         		ascString = resourceBundle.getString("FILE_COPY_ERROR_IN_FILE_COMP");
         	} catch (MissingResourceException mre) {
         		IcDebugMessageLogger.printDebugMessage("IcExternalBaseServerFiles", "install", LINE_NUM,
                         "Unable to load resource strings: FILE_COPY_ERROR_IN_FILE_COMP."  ,  mre , IcDebugMessageLogger.DEBUG_ERROR);
         	}
         }
         
         String ascString3 = ascString + ": " + "IcExternalBaseServerFiles" ;
	  	           
         if ( installActionBean != null ) {
            installActionBean.logUserMessage( getTaskId(), ascString3 );
         }
            	  
         // Rethrow the exception only for install failure option 3...
    	 if ( getParentComponent().getInstallFailureOption() == 3 ) { 
            throw new ProductException(e);
         }
      }
      
      // Extract the Jar file if needed...
      if( unzipPackages ) {
         IcDebugMessageLogger.printDebugMessage(PROGID, METHOD, LINE_NUM , "Unzipping == true, will unzip any zipped packages" , null , IcDebugMessageLogger.DEBUG_INFO );    	  
         for (int ii = 0 ; ii < baseFilesInfoValues.size() ; ii++  ) {
         	
             String parentDirectoryTmp2 = null;
   	         String baseCompressedArchivePathTmp2 = null;
   	         try {
                  String baseDestinationTmp2 = parseBaseInfoValuePaths( (String)baseFilesInfoValues.elementAt( ii ) , BASE_DEST );
                  // Only destinations that are directories on the server are unzipped. The archive
                  // is expected inside that directory and named after it: destination "SSL" means
                  // "<target base>SSL/SSL.zip".
                  if (new IFSJavaFile( theAS400Object , targetBase + baseDestinationTmp2 ).isDirectory()) {
              		  parentDirectoryTmp2 = targetBase + baseDestinationTmp2;
              		  // The local File class is used here only to take the last path element as
              		  // the archive base name.
              		  baseCompressedArchivePathTmp2 = new File( parentDirectoryTmp2 ).getName();
              		  baseCompressedArchivePathTmp2 = baseCompressedArchivePathTmp2 + ".zip";
              		  
              		  // assume that the folder starts with the same name as the zip file -- ex. the folder "SSL" will always be accompanied by the "SSL.zip" file
              		  // (used to extract the correct .jar file from the given path)
              		  if (! parentDirectoryTmp2.endsWith( IFSJavaFile.separator )) {
              			  parentDirectoryTmp2 = parentDirectoryTmp2 + IFSJavaFile.separator;
              		  }
              		  
              		  // Check that the zip file exists before extracting it
              		  if ( new IFSJavaFile( theAS400Object , parentDirectoryTmp2 + baseCompressedArchivePathTmp2 ).exists() ) {
              			  IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, LINE_NUM, "Attempting to extract jar file: " + parentDirectoryTmp2 + baseCompressedArchivePathTmp2 , null , IcDebugMessageLogger.DEBUG_INFO );
              			  // After a successful extraction the archive is deleted. A failed delete
              			  // is only traced and leaves the archive in place.
              			  extractAll( theAS400Object , parentDirectoryTmp2 , baseCompressedArchivePathTmp2 );
              			  
              			  // Delete the .jar file
              			  try {
              				  new IFSJavaFile( theAS400Object , parentDirectoryTmp2 + baseCompressedArchivePathTmp2 ).delete();
              			  }
              			  catch ( Exception e ) {
              				  IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, LINE_NUM, "Unable to delete jar file after extraction: " + parentDirectoryTmp2 + baseCompressedArchivePathTmp2 , e , IcDebugMessageLogger.DEBUG_ERROR);
              			  }
              		  }
              		  else {
              			  // The archive does not exist - print an error in the trace and continue with the rest of the install.
              			  IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, LINE_NUM, "Unable to extract jar file: " + parentDirectoryTmp2 + baseCompressedArchivePathTmp2 , null , IcDebugMessageLogger.DEBUG_ERROR);
              		  }
              	  } 
               }
      	       catch ( Exception e ) {
      	          if ( installActionBean != null ) {
      	             // Update the task bar with an error
      	             installActionBean.setTaskBarItemStatus( taskId , "TASK_ERROR" );
      	          }
                  IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, LINE_NUM, "Exception thrown while attempting to extract jar file: " + parentDirectoryTmp2 + baseCompressedArchivePathTmp2 , e , IcDebugMessageLogger.DEBUG_ERROR);
                  
                  String ascString = "FILE_COPY_ERROR_IN_FILE_COMP";
                  String ascString2 = "NO_EXTRACT_FILE";
                  
                  // Try to load better (nls compliant) messages from the resource bundle...
                  if ( resourceBundle != null ) {
                     try {
                        ascString = resourceBundle.getString("FILE_COPY_ERROR_IN_FILE_COMP");
                        ascString2 = resourceBundle.getString("NO_EXTRACT_FILE");
                     } catch (MissingResourceException mre) {
                        IcDebugMessageLogger.printDebugMessage("IcExternalBaseServerFiles", "install", LINE_NUM,
                                "Unable to load resource strings: FILE_COPY_ERROR_IN_FILE_COMP, NO_EXTRACT_FILE."  ,  mre , IcDebugMessageLogger.DEBUG_ERROR);
                     }
                  }
                  
                  String ascString3 = ascString + ": " + getBeanId() + " \n" + ascString2 + ": " + parentDirectoryTmp2 + baseCompressedArchivePathTmp2;
                  if ( installActionBean != null ) {
                     installActionBean.logUserMessage( getTaskId(), ascString3 );
                  }
                  
                  // Rethrow the exception only for install failure option 3...
                  if ( getParentComponent().getInstallFailureOption() == 3 ) {
                     throw new ProductException(e);
                  }
  	           }
          } //end for
             
       } 
       else {
          IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, LINE_NUM, "Unzipping == false, will NOT unzip any zipped packages" , null , IcDebugMessageLogger.DEBUG_INFO );    	  
       }      
      
   } // END install

   /** 
    * This method is called when the component is about to be removed from the active installation.  Deletes the base server files listed in the base info properties.
    *  
    * @param prodActSup
    * @throws ProductException
    */
   public void uninstall( ProductActionSupport prodActSup ) throws ProductException {
      final String PROGID = "IcExternalBaseServerFiles";
      final String METHOD = "uninstall";
      final int LINE_NUM = 101;
      
      // A fresh error list for each run, filled both by the loop below and by deleteDirectory.
      deleteFileErrors = new Vector();
      
      AS400 theAS400Object = null;
      
      // Get the AS400 object from the wizard services, for the file copy...
      try {
         theAS400Object = (AS400)getServices().getValue( "AS400_OBJECT" );
      }
      catch ( Exception e ) {
   	     if ( installActionBean != null ) {
            // Update the task bar with an error
  		    installActionBean.setTaskBarItemStatus( taskId , "TASK_ERROR" );
   	     }
         IcDebugMessageLogger.printDebugMessage( PROGID, "install", LINE_NUM, "Failed to get the AS400 Object from the wizard services." , e , IcDebugMessageLogger.DEBUG_ERROR);
         
         String ascString = "NO_LOAD_AS400_OBJECT_FOR_FILE_COPY";
     	 
         if ( resourceBundle != null ) 
         {
         	// Try to load a better (nls compliant) message from the resource bundle...
         	try {
         		ascString = resourceBundle.getString("NO_LOAD_AS400_OBJECT_FOR_FILE_COPY");
         	} catch (MissingResourceException mre) {
         		IcDebugMessageLogger.printDebugMessage("IcExternalBaseServerFiles", "uninstall", LINE_NUM,
                         "Unable to load resource strings: NO_LOAD_AS400_OBJECT_FOR_FILE_COPY."  ,  mre , IcDebugMessageLogger.DEBUG_ERROR);
         	}
         }	
     	 
  	     IcUninstallAction.logUserMessage(ascString, true);
  	 	 
         throw new ProductException(e);
      }
      
      String noDeleteFiles = "NO_DELETE_FILES";
      String serverDestination = (String)getServices().getValue( "SERVER_DESTINATION" );

      // Get the install location...(Returns an abosulte (full) path on the local system)
      String installLocationTmp = getParentComponent().getAbsoluteInstallLocation();
      
      // In order to find out where the actual install location is (remove ISMP formated path) we need to know the install location...
      String installLocation = installLocationTmp.substring( getProductTree().getInstallLocation( getProductTree().getBean("PRODUCT_BEAN")).length() , installLocationTmp.length() );
      
      // Convert the local path separator character to the IFS path separator character...
      installLocation = installLocation.replace( File.separatorChar , IFSJavaFile.separatorChar );
         
      // Append the directory seperator (either / or \) to SERVER_DESTINATION if it does not already exist...
      if ( serverDestination.endsWith( IFSJavaFile.separator ) == false  ) {
         serverDestination = serverDestination + IFSJavaFile.separator;
      }
      
      // Remove first character of installLocation if it is /...
      if ( installLocation.startsWith( IFSJavaFile.separator )) {
         installLocation = installLocation.substring( 1 , installLocation.length());
      }
      
      // Concatinate SERVER_DESTINATION and the installLocation...
      String targetBase = null;
      targetBase = serverDestination + installLocation; 
      
      if ( targetBase.endsWith( IFSJavaFile.separator ) == false  ) { 
         targetBase = targetBase + IFSJavaFile.separator;
      }
      
      baseInfoProperties = (Properties)getServices().getValue( getPropertiesId() );
      Vector baseFilesInfoValues = new Vector ();
      
      for( int ii = 1 ; ii <= baseInfoProperties.size() ; ii++) {
          if ( baseInfoProperties.getProperty("BASE_FILE" + ii) != null) {
        	  baseFilesInfoValues.addElement( baseInfoProperties.getProperty("BASE_FILE" + ii) );
          }
       
      } //end for
      
      for( int ii = 0 ; ii < baseFilesInfoValues.size() ; ii ++ ) {

         String baseDirectoryTmp = null;
         
         try {
             // Get directory from ISM property to determine if we have a standalone .jar or base files
             baseDirectoryTmp = parseBaseInfoValuePaths( (String)baseFilesInfoValues.elementAt( ii ) , BASE_DEST );  	  
         }
         catch ( Exception e ) {

            String ascString = noDeleteFiles;
        	 
            if ( resourceBundle != null ) 
            {
            	// Try to load a better (nls compliant) message from the resource bundle...
            	try {
            		ascString = resourceBundle.getString(noDeleteFiles);
            	} catch (MissingResourceException mre) {
            		IcDebugMessageLogger.printDebugMessage("IcExternalBaseServerFiles", "uninstall", LINE_NUM,
                            "Unable to load resource strings: " + noDeleteFiles + "."  ,  mre , IcDebugMessageLogger.DEBUG_ERROR);
            	}
            }
            
            String ascString2 = "Failed to delete files: exception was thrown while trying to get the list of files installed.";
            String ascString3 = ascString + ": " + null + " -(list not available)" ;
  	    	IcUninstallAction.logUserMessage(ascString3, true);
            IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, LINE_NUM, ascString2 , e , IcDebugMessageLogger.DEBUG_ERROR);
            throw new ProductException( new Exception( "Errors occurred while uninstalling " + PROGID + " \n" + ascString3 ) );
         } 
  
         // With an empty destination this names the target base itself, so the whole component
         // directory is deleted.
         File targetDirectory = new IFSJavaFile( theAS400Object , targetBase + baseDirectoryTmp );

         // An entry whose destination no longer exists is skipped without error, so running
         // uninstall a second time does not fail on it.
         if ( targetDirectory.exists() ) { 
            if ( targetDirectory.isFile() ) { // has the potential to be a fully qualified path, including file name (ex. "NavigatorInstaller.jar")
               
               // Update status label in progress bar...
               ((AsynchronousOperation) prodActSup.getOperationState()).getProgress().setStatusDescription(resolveString( getUninstallStatusLabelText() ) + "  ...  '" + targetDirectory.getName() + "'"  );
               
               // If file delete fails...add the file name to the deleteFileErrors Vector...
	           if ( targetDirectory.delete() == false ) { 
				  // With deleteFilesAfterExitOnError set, a failed delete is scheduled for exit
				  // instead of being reported. If scheduling fails, the file is neither deleted
				  // nor reported.
				  if ( deleteFilesAfterExitOnError == true ) {
				     try {
				        ((SystemUtilService) getService( "systemUtilService" )).deleteFileOnExit( targetDirectory.getAbsolutePath());   
				     }
				     catch ( Exception e ) {
  		                 //failed to schedule the file for deletion on exit
				     }
				  }
				  else {
					 deleteFileErrors.addElement(targetDirectory.getAbsolutePath());
				  }
	           }
	       
			   
            } 
            else if ( targetDirectory.isDirectory() ) { // has the potential to be a directory (ex. "SSL")
                   this.deleteDirectory( prodActSup , targetDirectory);
            }
            
         }
         
      } // end for
         
         ((AsynchronousOperation) prodActSup.getOperationState()).getProgress().setPercentComplete( ((AsynchronousOperation) prodActSup.getOperationState()).getProgress().getPercentComplete() + 1 );
 
      
         // Log the errors and throw if errors deleting files...
         if ( deleteFileErrors != null && deleteFileErrors.isEmpty() == false ) { 
             
            String ascString = noDeleteFiles;
          	 
            if ( resourceBundle != null ) 
            {
            	// Try to load a better (nls compliant) message from the resource bundle...
            	try {
            		ascString = resourceBundle.getString( noDeleteFiles );
            	} catch (MissingResourceException mre) {
            		IcDebugMessageLogger.printDebugMessage("IcExternalBaseServerFiles", "uninstall", LINE_NUM,
                            "Unable to load resource strings: " + noDeleteFiles + "."  ,  mre , IcDebugMessageLogger.DEBUG_ERROR);
            	}
            }
            
  	    	String ascString2 = "Failed to delete files: \n";
  	    	String ascString3 = ascString + ": " + "\n" ;
  	              
            for( int ii = 0; ii < deleteFileErrors.size(); ii++ ) { 
               ascString3 = ascString3 + (String)deleteFileErrors.elementAt(ii) + "\n";
               ascString2 = ascString2 + (String)deleteFileErrors.elementAt(ii) + "\n";
            }                                            
            
            IcUninstallAction.logUserMessage(ascString3, true);           
            IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, LINE_NUM, ascString2 , null , IcDebugMessageLogger.DEBUG_ERROR);
            
              throw new ProductException( new Exception( "Errors occurred while uninstalling " + PROGID + " \n" + ascString3 ) );
         }
      
      
   } // END uninstall
   
   /**
    * Deletes depth first: files and subdirectories go before the directory itself, because a
    * directory can only be removed once it is empty. Failures are added to deleteFileErrors, so
    * that list must exist before this is called.
    */
   private void deleteDirectory( ProductActionSupport prodActSup , File currentDir ) {
      
      if ( currentDir.isDirectory() == false ) {
         return;
      }
      
      // the children are server files too (a java.io.File of the path would name a local file)
      File[] fileList = currentDir.listFiles();
      
      for( int ii = 0 ; ii < fileList.length ; ii ++ ) {
          File tmpFile = fileList[ii];

          if ( tmpFile.isFile() ) {
         	                 
             // Update status label in progress bar...
             ((AsynchronousOperation) prodActSup.getOperationState()).getProgress().setStatusDescription(resolveString( getUninstallStatusLabelText() ) + "  ...  '" + tmpFile.getName() + "'"  );
             
             // If file delete fails...add the file name to the deleteFileErrors Vector...
             if ( tmpFile.delete() == false ) {
				  if ( deleteFilesAfterExitOnError == true ) {
				     try {
				        ((SystemUtilService) getService( "systemUtilService" )).deleteFileOnExit( tmpFile.getAbsolutePath());   
				     }
				     catch ( Exception e ) {
		  		        //failed to schedule the file for deletion on exit
				     }
				  }
				  else {
					 deleteFileErrors.addElement(tmpFile.getAbsolutePath());
				  }
             }
         } 
         else {
       	       this.deleteDirectory( prodActSup , tmpFile);
         }
      }
      
      // Delete the original directory...
      if ( currentDir.delete() == false )  {
		  if ( deleteFilesAfterExitOnError == true ) {
		     try {
		        ((SystemUtilService) getService( "systemUtilService" )).deleteDirectoryOnExit( currentDir.getAbsolutePath(), true);   
		     }
		     catch ( Exception e ) {
		  		//failed to schedule the directory for deletion on exit
		     }
		  }
		  else {
			 deleteFileErrors.addElement(currentDir.getAbsolutePath());
		  }
      }
      
      return;
   }
   
   /**
    * Splits a base info value of the form "source@destination<FLAGS>". For
    * "pkg/SSL@SSL<SUB_DIR=TRUE>" the source is "pkg/SSL" and the destination is "SSL". Without "@"
    * the source is the whole value unchanged and the destination is empty, so the entry maps to
    * the target base itself. Any other part value yields an empty string.
    */
   private String parseBaseInfoValuePaths( String baseInfoValueTmp , int part ) throws Exception {

       // parse out the source (step 1)
       if ( part == BASE_SOURCE ) {
          
     	  if ( baseInfoValueTmp.indexOf( "@" ) > -1 ) {
            try { 	  
		       return baseInfoValueTmp.substring( 0, baseInfoValueTmp.indexOf( "@" ) );
            } catch (Exception e ) {
      		    IcDebugMessageLogger.printDebugMessage( "IcExternalBaseServerFiles" , "parseBaseInfoValue" , 101 , "Unable to parse base file source from value: " + baseInfoValueTmp , e , IcDebugMessageLogger.DEBUG_ERROR);
    	        throw e;
            }
     	  }
     	  else {
     		  return baseInfoValueTmp;
     	  }
       
       } // end if
       else if ( part == BASE_DEST ) { // parse out the destination (step 2)
     	  if ( baseInfoValueTmp.indexOf( "@" ) > -1 ) {
                try {
           	      String destinationTmp;
           	      destinationTmp = baseInfoValueTmp.substring( baseInfoValueTmp.indexOf( "@" ) + 1 , baseInfoValueTmp.length() );
                  if ( destinationTmp.indexOf( "<" ) > -1 ) { 
                     destinationTmp = destinationTmp.substring ( 0 , destinationTmp.indexOf( "<" ) );
                  }
		          return destinationTmp;
                } catch (Exception e ) {
        	 	    IcDebugMessageLogger.printDebugMessage( "IcExternalBaseServerFiles" , "parseBaseInfoValue" , 101 , "Unable to parse base file destination from value: " + baseInfoValueTmp , e , IcDebugMessageLogger.DEBUG_ERROR);
                    throw e;
                }
     	  }
     	  else {
     		  return "";
     	  }
       
       } // end else if
       else {
    	   return "";
       }
      
   
   } //end procedure	   
   
   /**
    * Matching ignores case and looks for the whole tag text. When both tags are present TRUE wins.
    * When neither is present, or the flag asked for is not SUB_DIR_COPY, the result is false.
    */
   private boolean parseBaseInfoValueFlags ( String baseInfoValueTmp , int flag ) throws Exception {
 
       // parse out the flags
       if (flag == SUB_DIR_COPY ) {
         
     	  if ( baseInfoValueTmp.toUpperCase().indexOf( "<SUB_DIR=TRUE>" ) > -1 ) 
     	  {    		 
     		  return true;
     	  }
     	  else if ( baseInfoValueTmp.toUpperCase().indexOf( "<SUB_DIR=FALSE>" ) > -1 )
     	  {    		  
    		  return false;
    	  }
     	  else
     	  {
     		  return false;
     	  }    	    
       }  
       else {
    	   return false;
       }
  }
   
   
   /** 
    * Used by the Installer as a call back to get an estimate of how long the install will take.  Currently returning the sum of the required bytes criteria as an essensible guess.
    * 
    * @return the estimated time to install
    */
   public int getEstimatedTimeToInstall() {
      // Returns the total byte count as the time estimate. The same total also scales progress in
      // stateChanged.
      return new Long(getRequiredBytes().getTotalBytes()).intValue();
   }
   
   /** 
    * Used by the Installer to determine adequate disk space during verify.  The total size is taken from the BASE_FILE_TOTAL_SIZE base info property.   
    * 
    * @return RequiredBytesTable
    */   
   public RequiredBytesTable getRequiredBytes() {
      // A missing BASE_FILE_TOTAL_SIZE leaves the table empty. An unparsable value or any other
      // error records 0 bytes for the install location.
      RequiredBytesTable requiredTable = new RequiredBytesTable();
    
      try { 
        baseInfoProperties = (Properties)getServices().getValue( getPropertiesId() );
    	String baseFileTotalSize = baseInfoProperties.getProperty( "BASE_FILE_TOTAL_SIZE" );
    	if ( baseFileTotalSize != null ) {
    	   requiredTable.addBytes( getParentComponent().getAbsoluteInstallLocation() , Long.parseLong(baseFileTotalSize));
    	} else {
    		IcDebugMessageLogger.printDebugMessage( "IcExternalBaseServerFiles" , "getRequiredBytes" , 101 , "Unable to get the base file total size." , null , IcDebugMessageLogger.DEBUG_ERROR);
    	}
        return requiredTable;
      } catch ( NumberFormatException nfe ) {
  	    IcDebugMessageLogger.printDebugMessage( "IcExternalBaseServerFiles" , "getRequiredBytes" , 101 , "NumberFormatException thrown while attempting to get requiredBytes for base files." , nfe , IcDebugMessageLogger.DEBUG_ERROR);
        requiredTable.addBytes( getParentComponent().getAbsoluteInstallLocation() , (long)(0));
        return requiredTable;
      } catch ( Exception e ) {
    	IcDebugMessageLogger.printDebugMessage( "IcExternalBaseServerFiles" , "getRequiredBytes" , 101 , "Exception thrown while attempting to get requiredBytes for base files." , e , IcDebugMessageLogger.DEBUG_ERROR);
        requiredTable.addBytes( getParentComponent().getAbsoluteInstallLocation() , (long)(0));
        return requiredTable;  
      }
   }
   
   // Setters and getters are for panel properties belong below this line...
   public void setUnzipPackages( boolean unzipPackages ) {
      this.unzipPackages = unzipPackages;
   }

   public boolean getUnzipPackages() {
      return unzipPackages;
   }
   
   public void setInstallActionBeanId( String installActionBeanId ) {
      this.installActionBeanId = installActionBeanId;
   }
   
   public String getInstallActionBeanId() {
      return ( this.installActionBeanId );
   }
   
   public void setPropertiesId( String propertiesId ) {
	   this.propertiesId = propertiesId;
   }
   
   public String getPropertiesId() {
	   return ( this.propertiesId );
   }
   
   public void setTaskId( String taskId ) {
      this.taskId = taskId;
   }
   
   public String getTaskId() {
      return ( this.taskId );
   }
   
   public void setInstallStatusLabelText( String installStatusLabelText ) {
      this.installStatusLabelText = installStatusLabelText;
   }
   
   public String getInstallStatusLabelText() {
      // Null text becomes empty, so resolveString and the status concatenation never receive null.
      if (installStatusLabelText == null) {
         installStatusLabelText = "";
      }
      return ( this.installStatusLabelText );
   }
   
   public void setUninstallStatusLabelText( String uninstallStatusLabelText ) {
      this.uninstallStatusLabelText = uninstallStatusLabelText;
   }
   
   public String getUninstallStatusLabelText() {
      if (uninstallStatusLabelText == null) {
         uninstallStatusLabelText = "";
      }
      return ( this.uninstallStatusLabelText );
   }
   
   public void setInformationDirectory( String informationDirectory ) {
      this.informationDirectory = informationDirectory;
   }
   
   public String getInformationDirectory() {
      return informationDirectory;
   }
   
   public int getCcsidValue() {            
      return (this.ccsidValue);                                                                                                                            
   }                                                       
   
   public void setCcsidValue( int ccsidValue ) {                                                             
      this.ccsidValue = ccsidValue;                                       
   }                                                      
     
   public void setDeleteFilesAfterExitOnError( boolean deleteFilesAfterExitOnError ) {
      this.deleteFilesAfterExitOnError = deleteFilesAfterExitOnError;
   }
   
   public boolean getDeleteFilesAfterExitOnError() {
      return deleteFilesAfterExitOnError;
   }
      
   private void extractAll( AS400 theAS400Object , String targetDir, String targetJARFile) throws Exception {
      final String PROGID = "IcExternalPackageServerFiles";
      final String METHOD = "extractAll";
      final int LINE_NUM = 101;
           
      String extractFile = "EXTRACTING_FILE"; 
      String pleaseWait = "PLEASE_WAIT"; 
            
      if ( resourceBundle != null ) {
         // Try to load a better (nls compliant) message from the resource bundle...
         try {
            extractFile = resourceBundle.getString( "EXTRACTING_FILE" );
            pleaseWait = resourceBundle.getString( "PLEASE_WAIT" );
         } catch ( MissingResourceException mre ) {
            IcDebugMessageLogger.printDebugMessage( PROGID, METHOD, LINE_NUM, "Unable to load resource strings: " + "EXTRACTING_FILE, PLEASE_WAIT."  ,  mre , IcDebugMessageLogger.DEBUG_ERROR);
         }
      }
     
      if (targetDir.endsWith( IFSJavaFile.separator ) == false  ) { 
         targetDir = targetDir + IFSJavaFile.separator; 
      }
      
      String fileName;
      
      JarInputStream jarIs = null; 
      JarEntry entry = null;
      byte[] data = new byte[1024];
      int len = -1;
      
      // The archive is read straight from the IFS through the AS400 connection.
      jarIs = new JarInputStream( new IFSFileInputStream( theAS400Object , new IFSJavaFile( theAS400Object, targetDir + targetJARFile ) , -1 ) );
      try {
      for (entry = jarIs.getNextJarEntry(); entry != null; entry = jarIs.getNextJarEntry())  {
         fileName = entry.getName();
         // Archive entry names may use either slash. Both become the IFS separator before being
         // appended to the target directory.
         fileName = fileName.replace( '/', IFSJavaFile.separatorChar );           // Makes sure all of the slashes are the same.
         fileName = fileName.replace( '\\', IFSJavaFile.separatorChar );
   
         // Show the entry being extracted in the status description...
         String shortFileName = null;
         // The status shows only the last directory and the file name. "a/b/c.txt" shows as
         // "b/c.txt", and a top-level "c.txt" as "c.txt".
         File tempFile = new File( fileName );
         String tempFilePathTmp = tempFile.getParent();
   
         if ( tempFilePathTmp != null ) {
            tempFilePathTmp = new File( tempFilePathTmp ).getName();
            shortFileName = tempFilePathTmp + IFSJavaFile.separator + new File( fileName ).getName();
         } 
         else {
            shortFileName = new File( fileName ).getName();
         }
        
         ((AsynchronousOperation) prodActSup.getOperationState()).getProgress().setStatusDescription( extractFile + ": '" + targetJARFile + "'.  " + pleaseWait + "... " + shortFileName);
       
         // Directory entries only create directories. File entries copy their bytes in 1 KB blocks
         // until the stream reports -1.
         if(!entry.isDirectory()) {
   
            // Force makedir so we don't fail if we extract file in fileName path that does not exist yet...
            IFSJavaFile currentParent = (IFSJavaFile)new IFSJavaFile( theAS400Object , targetDir + fileName ).getParentFile();
            if(currentParent != null && !currentParent.exists()) {
               currentParent.mkdirs();
            }
       
            // Each extracted file is written with the same CCSID the copier was given.
            IFSFileOutputStream fos = new IFSFileOutputStream( theAS400Object , new IFSJavaFile( theAS400Object, targetDir + fileName ) , -1 , false , this.ccsidValue);
            try {
            for (len = jarIs.read(data); len > -1; len = jarIs.read(data)) {
               fos.write(data, 0, len);
            }
   
            } finally {
            fos.close();
            }
         } 
         else {
            (new IFSJavaFile( theAS400Object, targetDir + fileName)).mkdirs();  // make This directory exist
         }
      }
      
      } finally {
      jarIs.close(); 
      }
   }
   
   /**
    * Handles the state change event fired by the progress bar.
    */
   public void stateChanged( ChangeEvent event ) {
      if ( event.getSource() == progressBar ) {
	     int increment = 0;
	     // The bar reports an absolute value, and only the change since the last event is passed
	     // on. Values 30 then 45 give an increment of 15. A negative value gives 0 and leaves the
	     // stored value unchanged.
	     int progressValue = progressBar.getValue();
         if( progressValue >= 0 ) {
            increment = progressValue - lastProgressValue;
            lastProgressValue = progressValue;
         }
         ((AsynchronousOperation) prodActSup.getOperationState()).updatePercentComplete(getEstimatedTimeToInstall(), increment,  100L);
          ((AsynchronousOperation) prodActSup.getOperationState()).getProgress().setStatusDescription(resolveString( getInstallStatusLabelText() ) + "  ...  '" + new File( icStatusLabel.getText() ).getName());
      }
   }

   /**
    * A thread to monitor for a cancel of the distribution by the user.
    */
   public void run() {
      // Polls every two seconds while the copy runs. On a cancel it tells the copier to stop and
      // clears the flag itself, which also ends this loop.
      while (copyingFilesInProgress) {
         
         if ( installActionBean != null && installActionBean.getInstallHasBeenCancelled() == true ) {
            fileCopier.fireCancelFileCopy();
            copyingFilesInProgress = false;
         }
         
         try { 
            Thread.sleep( 2000 );
         }
         catch ( Exception rte ) { }
      }
   }
   
   
} //end class
