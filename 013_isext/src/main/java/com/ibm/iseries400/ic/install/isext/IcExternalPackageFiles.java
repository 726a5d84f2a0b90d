package com.ibm.iseries400.ic.install.isext;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.actions.ExternalFiles;
import com.installshield.wizard.service.AsynchronousOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * This custom action extends InstallShield's ExternalFiles class. It copies
 * the packages selected for install and, if requested, extracts zipped packages.
 * The copy can be cancelled through the Install Action while it is running.
 * This class also uses a progress bar to get status on how the install of
 * this particular custom action is coming along.
 */
public class IcExternalPackageFiles extends ExternalFiles implements javax.swing.event.ChangeListener, com.ibm.iseries400.ic.utilities.IcFileCopierMultiFileListener, Runnable {
	
	// Private class data.
	private String taskId = null;
	private String installStatusLabelText = null;
	private javax.swing.JProgressBar progressBar = null;
	private javax.swing.JLabel icStatusLabel = null;
	private int lastProgressValue = 0;
	private ProductActionSupport prodActSup = null;
	private String installActionBeanId = null;
	private IcInstallAction installActionBean = null;
	private com.ibm.iseries400.ic.utilities.IcFileCopier fileCopier = null;
	private Thread cancelMonitorThread = null;
	private boolean copyingFilesInProgress = false;
	private boolean unzipPackages = false;
	private String informationDirectory = null;
	private java.util.Vector copyFileErrors = null;	
	private java.util.Vector packsToInstall = null;
	private String originalStatusString = null;
	
    private static java.util.ResourceBundle resourceBundle = null;
	
	// Get the resource bundle.
	static {
	    // A missing bundle leaves resourceBundle null, and each lookup then uses the key itself as
	    // text.
	    try {
	        // Get the resource bundle.
	        resourceBundle = java.util.ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
	    } catch (java.util.MissingResourceException mre) {
	        com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
	                "IcExternalPackageFiles",
	                "static",
	                49,
	                "Unable to load resource bundle.",
	                mre, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
	        resourceBundle = null;
		}
	}
	
	/**
	 * This method copies the packages to install into the information
	 * directory and, if requested, extracts any zipped packages.
	 * The copy can be cancelled while it runs.
	 * 
	 * Additionally, it sets the task bar item associated with this
	 * class to running.
	 */
	@Override
    public void install(
		ProductActionSupport prodActSup)
		throws ProductException
	{
		// Get the install action object for this method.
	    try {
	        // A failed lookup is only logged. installActionBean stays null, and the task bar
	        // updates guarded by null checks are skipped.
	        installActionBean = (IcInstallAction)(getServices().getValue(installActionBeanId));
        } catch (Exception e1) {
			com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
			        "IcExternalPackageFiles",
			        "install",
			        101,
			        "Failed to get the Install Action bean from the wizard services.  Task Bar updates may not work as expected.",
			        e1, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
	    }

		// See if the install has been cancelled.
		boolean installCancelled = !checkOperationState(prodActSup.getOperationState());
		// Both cancel checks run before any state is set or any file is touched.
		if (installCancelled == true) {
			com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
			        "IcExternalPackageFiles",
			        "install",
			        49,
			        "checkOperationState detected that install has been cancelled.", null, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
			
			// Throw an exception for the user -- Let the installer know
			// that they cancelled.
			throw(new ProductException(new Exception("Install has been cancelled.")));
		}
		
		// See if the install has been cancelled through the Install Action.
		if ((installActionBean != null) && (installActionBean.getInstallHasBeenCancelled())) {			
			// Throw an exception for the user -- Let the installer know
			// that they cancelled.
			throw(new ProductException(new Exception("Install has been cancelled.")));
		}
		
		//
		// Setup required variables for the install.
		//
		this.prodActSup = prodActSup;

		// Set the task bar running flag for this task bar item.
        if (installActionBean != null) {
            installActionBean.setTaskBarItemStatus(
        		taskId, "TASK_RUNNING");
        }
		
		// Set the status description.
		originalStatusString = resolveString(getInstallStatusLabelText());
		((AsynchronousOperation)this.prodActSup.getOperationState()).getProgress().setStatusDescription(originalStatusString);
		
		//
		// Install this task's files.
		//
		java.io.File[] files = null;
		
		// Build the destination directory under the install location.
		String sourceLocation = getParentComponent().getAbsoluteInstallLocation();
		// Example: install location "/opt/app" becomes "/opt/app/", and with information directory
		// "info" the destination is "/opt/app/info/".
		if (sourceLocation.endsWith(java.io.File.separator) == false) {
		    sourceLocation = sourceLocation + java.io.File.separator;
		}
		String destinationLocation = sourceLocation+informationDirectory+java.io.File.separator;
		
		// Set the progress bar and files objects at the highest levels.
		try {
			// Reset on each install so the first progress change is measured from 0.
			lastProgressValue = 0;
			progressBar = new javax.swing.JProgressBar();
			progressBar.addChangeListener(this);
			icStatusLabel = new javax.swing.JLabel();
			fileCopier = new com.ibm.iseries400.ic.utilities.IcFileCopier(progressBar, 100, icStatusLabel);
			fileCopier.setLogFailedFileAndContinue(true);
			// The flag is set before the monitor starts so its loop does not end at once. Both the
			// success path and the catch path clear it again after the copy.
			cancelMonitorThread = new Thread(this);
			copyingFilesInProgress = true;
			cancelMonitorThread.start();
			
			packsToInstall =
			    (java.util.Vector)(getServices().getValue("INFO_PACKAGES_TO_INSTALL_VECTOR"));
			// The three arrays are parallel: index i in sources, targets and overwrites all
			// describe element i of packsToInstall.
			String[] sources = new String[packsToInstall.size()];
			String[] targets = new String[packsToInstall.size()];
			boolean[] overwrites = new boolean[packsToInstall.size()];
			for (int i=0; i<packsToInstall.size(); i++) {
			    String currentPackageDirectory =
			        (String)packsToInstall.elementAt(i);
			    // A blank name gets a fixed placeholder so the path does not end at the bare
			    // information directory. A null entry is left as is and is concatenated as the
			    // text "null".
			    if (currentPackageDirectory != null) {
			        currentPackageDirectory = currentPackageDirectory.trim();
			        if (currentPackageDirectory.equals(""))
				        currentPackageDirectory = "BLANK_PACKAGE_STRING";
				}
				// Example for package "pkgA" and directory "info": source ../info/pkgA, target
				// <install location>/info/pkgA.
				sources[i] = com.installshield.util.FileUtils.canonizePath(
						".."+java.io.File.separator+
						informationDirectory+java.io.File.separator+
				        currentPackageDirectory);
				targets[i] = com.installshield.util.FileUtils.canonizePath(destinationLocation+currentPackageDirectory);
				overwrites[i] = true;
			}
			String[] errorList = fileCopier.copyFile(sources, targets, (int)getRequiredBytes().getTotalBytes(), overwrites, 100, this);
			
			// Log any files that did not get copied.
			if (errorList != null) {
				for (int i=0; i < errorList.length; i++) {
				    if (copyFileErrors == null)
				        copyFileErrors = new java.util.Vector();
				    copyFileErrors.add(errorList[i]);
				}
			}
			
			// Ensure the monitoring thread quits.
			copyingFilesInProgress = false;
			
			//
			// Report any errors after finishing the copy operation.
			//
			if ((copyFileErrors != null) && (copyFileErrors.isEmpty() == false)) {
				// Failed file names are joined one per line under the heading, e.g.
				// "NO_COPY_FILES: \nfileA\nfileB\n".
				String noCopyFiles = "NO_COPY_FILES";
				if (resourceBundle != null) {
				    try {
				        noCopyFiles = resourceBundle.getString("NO_COPY_FILES");
				    } catch (java.util.MissingResourceException mre) {
				        com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
				                "IcExternalPackageFiles",
				                "install",
				                101,
				                "Unable to load resource strings: NO_COPY_FILES.",
				                mre, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
					}
				}
				String errorMsg = noCopyFiles+": \n";
				for (int i = 0; i < copyFileErrors.size(); i++) {
					errorMsg = errorMsg+(String)copyFileErrors.elementAt(i) + "\n";
				}
				
				// Alert the Task Bar that an error has occurred.
				installActionBean.logUserMessage(getTaskId(), errorMsg);
				
				// Routed to the catch below, which sets TASK_ERROR and logs a shorter message for
				// the task bar.
				throw(new Exception("Errors occurred while installing IcExternalPackageFiles: \n"+errorMsg));
			}
		} catch (Exception copyException) {
			// Ensure the monitoring thread quits.
			copyingFilesInProgress = false;
			
            // Set the function to having had an error.
            if (installActionBean != null) {
                installActionBean.setTaskBarItemStatus(
                		taskId, "TASK_ERROR");
            }
			
			// Copy error.
            com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
                    "IcExternalPackageFiles",
                    "install",
                    101,
                    copyException.getMessage(),
                    copyException, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
			String fileCopyError = "FILE_COPY_ERROR_IN_FILE_COMP";
			if (resourceBundle != null) {
			    try {
			        fileCopyError = resourceBundle.getString("FILE_COPY_ERROR_IN_FILE_COMP");
			    } catch (java.util.MissingResourceException mre) {
			        com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
			                "IcExternalPackageFiles",
			                "install",
			                101,
			                "Unable to load resource strings: FILE_COPY_ERROR_IN_FILE_COMP.",
			                mre, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			String errorMessage = fileCopyError+": IcExternalPackageFile";
            // Alert the Task Bar that an error has occurred.
            if (installActionBean != null)
                installActionBean.logUserMessage(getTaskId(), errorMessage);
			
			// Throw an exception so this task's failure status is logged.
			if (getParentComponent().getInstallFailureOption() == 3) {
				// Only failure option 3 stops the action. With any other value the error is logged
				// and the method goes on to the unzip step.
				throw(new ProductException(copyException));
			}
		}
		
		// 
		// Unzip the files we just transferred.
		// 
		if (unzipPackages) {
			com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
			        "IcExternalPackageFile",
			        "install",
			        101,
			        "Unzipping == true, will unzip any zipped packages", null, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_INFO);
			
			// Each package directory is expected to hold a zip named after itself, e.g.
			// .../info/pkgA/pkgA.zip. It is extracted into that directory and then deleted; a
			// missing zip is only logged.
			for (int i=0; packsToInstall != null && i< packsToInstall.size(); i++) {
			    String currentPackageDirectory =
			        (String)packsToInstall.elementAt(i);
			    if (currentPackageDirectory != null) {
			        currentPackageDirectory = currentPackageDirectory.trim();
			        if (currentPackageDirectory.equals(""))
			            currentPackageDirectory = "BLANK_PACKAGE_STRING";
			    }
			    String fileName = destinationLocation+currentPackageDirectory;
			    // The name is taken before the trailing separator is appended, so it is the
			    // package directory name.
			    String name = (new java.io.File(fileName)).getName();
			    String jarName = name+".zip";
			    if (fileName.endsWith(java.io.File.separator) == false)
			        fileName = fileName + java.io.File.separator;
			    
			    try {
				    if ((new java.io.File(fileName+jarName)).exists()) {
					    com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
					            "IcExternalPackageFiles",
					            "install",
					            101,
					            "Attempting to extract jar file: "+fileName+jarName, null, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_INFO);
					    extractAll(fileName, jarName);
					    
					    // Now delete the jar file.
					    try {
					    	(new java.io.File(fileName+jarName)).delete();
					    } catch (Exception e) {
						    com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
						            "IcExternalPackageFiles",
						            "install",
						            101,
						            "Unable to delete jar file after extraction: "+fileName+jarName,
						            e, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
					    }
				    } else {
					    com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
					            "IcExternalPackageFiles",
					            "install",
					            101,
					            "Unable to extract jar file: "+fileName+jarName, null, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
				    }
				} catch (Exception e) {
					// Log the error as a task item error.
					if (installActionBean != null) {
						installActionBean.setTaskBarItemStatus(
								taskId, "TASK_ERROR");
					}
				
				    com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
				            "IcExternalPackageFiles",
				            "install",
				            101,
				            "Exception thrown while attempting to extract jar file: "+
				            	fileName+jarName,
				            e, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
					String fileCopyError = "FILE_COPY_ERROR_IN_FILE_COMP";
					String noExtractFile = "NO_EXTRACT_FILE";
					if (resourceBundle != null) {
					    try {
					        fileCopyError = resourceBundle.getString("FILE_COPY_ERROR_IN_FILE_COMP");
					        noExtractFile = resourceBundle.getString("NO_EXTRACT_FILE");
					    } catch (java.util.MissingResourceException mre) {
					        com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
					                "IcExternalPackageFiles",
					                "install",
					                101,
					                "Unable to load resource strings: FILE_COPY_ERROR_IN_FILE_COMP, NO_EXTRACT_FILE.",
					                mre, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
						}
					}
					String errorMessage = fileCopyError+": "+this.getBeanId()+" \n"+noExtractFile+": "+fileName+jarName;
					// Alert the Task Bar that an error has occurred.
					if (installActionBean != null)
						installActionBean.logUserMessage(getTaskId(), errorMessage);
					// Throw an exception so this task's failure status is logged.
					if (getParentComponent().getInstallFailureOption() == 3) {
						// With option 3, the first package that fails to extract ends the loop.
						// Otherwise the remaining packages are still tried.
						throw(new ProductException(e));
					}
			    }
		    }
		} else {
			com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
			        "IcExternalPackageFiles",
			        "install",
			        101,
			        "Unzipping == false, will NOT unzip any zipped packages", null, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_INFO);
		}
	}
	
	/**
	 * This method aids in determining how long an installation will take.
	 * The value returned by this function is directly proportional to the
	 * size of the files that will be installed.
	 * 
	 * @return The number of bytes this custom action will install.
	 */
	@Override
    public int getEstimatedTimeToInstall() {
	    // Convert the requiredBytes value to an integer.
	    // This may lose precision if an installation is large.
	    long totalBytes = getRequiredBytes().getTotalBytes();
	    return (new Long(totalBytes)).intValue();
	}
	
	/**
	 * This method is used to determine how much space is required to install this
	 * custom action.
	 * 
	 * @return RequiredBytesTable - The total number of bytes this custom action will install.
	 */
	@Override
    public RequiredBytesTable getRequiredBytes() {
		RequiredBytesTable requiredBytesTable = new RequiredBytesTable();
		long requiredBytes = 0;
		
		java.util.Vector packs = null;
		String fullBytesKey = null;
		String packName = null;
		try {
			packs =
				(java.util.Vector)(getServices().getValue("INFO_PACKAGES_TO_INSTALL_VECTOR"));
			for(int i=0; i<packs.size(); i++) {
				packName = (String)packs.elementAt(i);
				// A null entry adds no bytes and the loop continues with the next package.
				if (packName == null) {
					com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
					        "IcExternalPackageFiles",
					        "getRequiredBytes",
					        101,
					        "A package in the list of packages to install was null - skipping.", null, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
				} else {
					// Create the full requiredBytes key for this package.
					fullBytesKey = packName.trim().toUpperCase()+"_BYTES";
					// The size key is the trimmed, upper-cased package name plus "_BYTES", e.g. "
					// pkgA " reads PKGA_BYTES from PACKAGE_INFO_PROPERTIES. A missing property
					// reaches Long.parseLong as null and throws NumberFormatException; that package
					// then adds nothing and the loop goes on.
					try {
						requiredBytesTable.addBytes(getParentComponent().getAbsoluteInstallLocation(), Long.parseLong(((Properties)(getServices().getValue("PACKAGE_INFO_PROPERTIES"))).getProperty(fullBytesKey)));
					} catch (NumberFormatException nfe) {
						com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
						        "IcExternalPackageFiles",
						        "getRequiredBytes",
						        101,
						        "NumberFormatException thrown while attempting to get requiredBytes for package: "+packName,
						        nfe, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
					}
				}
		    }
		} catch (Exception e) {
			com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
			        "IcExternalPackageFiles",
			        "getRequiredBytes",
			        101,
			        "Exception thrown while attempting to get requiredBytes for package: "+packName,
			        e, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
			requiredBytesTable.addBytes(getParentComponent().getAbsoluteInstallLocation(), requiredBytes);
			return requiredBytesTable;
		}
		return requiredBytesTable;
	}
	
	/**
	 * This method sets a flag denoting whether or not the packages represented
	 * by this object should be unzipped after they are copied.
	 * 
	 * @param unzip - true indicates the packages should be unzipped
	 */
	public void setUnzipPackages(
		boolean unzip)
	{
		unzipPackages = unzip;
	}
	/**
	 * This method gets a flag denoting whether or not the packages represented
	 * by this object should be unzipped after they are copied.
	 * 
	 * @return boolean true if the packages should be unzipped
	 */
	public boolean getUnzipPackages() {
		return unzipPackages;
	}
	
	/**
	 * This method sets the Bean ID corresponding to an instance of the Install Action class.
	 * The purpose of this method is to link this Install Action to its Bean object in the Services
	 * object.
	 * 
	 * @param installActionBeanId - The id of the Install Action bean.
	 */
	public void setInstallActionBeanId(
		String installActionBeanId)
	{
		this.installActionBeanId = installActionBeanId;
	}
	/**
	 * This method gets the Bean ID corresponding to an instance of the Install Action class.
	 * The purpose of this method is to link this Install Action to its Bean object in the Services
	 * object.
	 * 
	 * @return String - The id of the Install Action bean.
	 */
	public String getInstallActionBeanId() {
		return installActionBeanId;
	}
	
	/**
	 * This method sets the identifier used to link
	 * this object to a task in the task bar panel.
	 * 
	 * @param taskId - A string identifying this object.
	 */
	public void setTaskId(
		String taskId)
	{
		this.taskId = taskId;
	}
	/**
	 * This method gets the identifier used to link
	 * this object to a task in the task bar panel.
	 * 
	 * @return String - A string identifying this object.
	 */
	public String getTaskId() {
		return taskId;
	}
	
	/**
	 * This method sets the label used to describe the action underway.
	 * 
	 * @param installStatusLabelText - A description of the current action.
	 */
	public void setInstallStatusLabelText(
		String installStatusLabelText)
	{
		this.installStatusLabelText = installStatusLabelText;
	}
	/**
	 * This method gets the label used to describe the action underway.
	 * 
	 * @return String - A description of the current action.
	 */
	public String getInstallStatusLabelText() {
		if (installStatusLabelText == null)
			installStatusLabelText = "";
		return installStatusLabelText;
	}
	
	/**
	 * This method sets the name of the directory that contains
	 * the packages to be installed.
	 * 
	 * @param packageDirectory String - The directory name of the packages.
	 */
	public void setInformationDirectory(
		String packageDirectory)
	{
		informationDirectory = packageDirectory;
	}
	/**
	 * This method gets the name of the directory that contains
	 * the packages to be installed.
	 * 
	 * @return String - The directory name of the packages.
	 */
	public String getInformationDirectory() {
	    return informationDirectory;
	}
	
	/**
     * This method will extract zip file into given directory.
     */
	private void extractAll(
	    String dir,
	    String fileName)
		throws java.lang.Exception
	{
		String extractingFileString = "EXTRACTING_FILE";
		String pleaseWaitString = "PLEASE_WAIT";
		if (resourceBundle != null) {
		    try {
		        extractingFileString = resourceBundle.getString("EXTRACTING_FILE");
		        pleaseWaitString = resourceBundle.getString("PLEASE_WAIT");
		    } catch (java.util.MissingResourceException mre) {
		        com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.printDebugMessage(
		                "IcExternalPackageFiles",
		                "extractAll",
		                101,
		                "Unable to load resource strings: EXTRACTING_FILE, PLEASE_WAIT.",
		                mre, com.ibm.iseries400.ic.utilities.IcDebugMessageLogger.DEBUG_ERROR);
			}
		}
		
		if (!dir.endsWith(java.io.File.separator))
		    dir = dir + java.io.File.separator;
		
		byte[] buffer = new byte[1024];
		// The canonical directory gets a trailing separator so the prefix test below matches whole
		// path segments. For example, "/opt/info/pkgA/" does not match an entry in
		// "/opt/info/pkgAB".
		String canonicalDir = (new java.io.File(dir)).getCanonicalPath();
		if (!canonicalDir.endsWith(java.io.File.separator))
		    canonicalDir = canonicalDir + java.io.File.separator;
		java.util.jar.JarInputStream jar =
		    new java.util.jar.JarInputStream(
		            		new FileInputStream(dir+fileName));
		try {
		
		// Process contents.
		java.util.jar.JarEntry entry = jar.getNextJarEntry();
        while(entry != null)
        {
            String entryName = entry.getName();
            
            // Ensure the path seperator character is OS independent.
            entryName = entryName.replace('/',java.io.File.separatorChar);
            entryName = entryName.replace('\\',java.io.File.separatorChar);
            
            // Ensure the entry stays inside the extraction directory.
            String canonicalEntry = (new java.io.File(dir+entryName)).getCanonicalPath();
            // An entry whose canonical path falls outside the extraction directory stops the whole
            // extraction with an IOException. Files written from earlier entries stay on disk. The
            // second test admits an entry that resolves to the directory itself, such as "./".
            if (!canonicalEntry.startsWith(canonicalDir)
                    && !(canonicalEntry+java.io.File.separator).equals(canonicalDir)) {
                jar.close();
                throw new java.io.IOException("Entry is outside of the target directory: "+entry.getName());
            }
            
            // Create the file path.
            String baseFile = null;
            // Only the last directory and the file name are shown, e.g. docs/en/help.html shows as
            // en/help.html.
            String parentDir = (new java.io.File(entryName)).getParent();
            if (parentDir != null) {
                String dirName = (new java.io.File(parentDir)).getName();
                baseFile = dirName+java.io.File.separator+(new java.io.File(entryName)).getName();
            } else {
                baseFile = (new java.io.File(entryName)).getName();
            }
            
            // Update the status bar with the current file.
            ((AsynchronousOperation)prodActSup.getOperationState()).getProgress().setStatusDescription(extractingFileString+": '"+fileName+"'.  "+pleaseWaitString+"... "+baseFile);
            
            if (entry.isDirectory() == false) {
               // Create the directory if it does not already exist.
               java.io.File tmpFile = (new java.io.File(dir+entryName)).getParentFile();
               if (tmpFile != null) {
                   if (! tmpFile.exists())
                      tmpFile.mkdirs();
               }
               
               // Extract the file.
               FileOutputStream fOutput = new FileOutputStream(dir+entryName);
               try {
               // JarInputStream.read returns -1 at the end of the current entry, so this loop
               // copies exactly one entry.
               int n = jar.read(buffer,0,buffer.length);
               while(n > -1)
               {
                   fOutput.write(buffer,0,n);
                   n = jar.read(buffer,0,buffer.length);
               }
               } finally {
                   fOutput.close();
               }
            } else {
               // It is a directory which should be created if it does not already exist.
               (new java.io.File(dir+entryName)).mkdirs();
            }
            entry = jar.getNextJarEntry();
        }        
		} finally {
		    jar.close();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// State change listener for the progress bar.
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * This method handles all state changes encountered in this component's progress bar.
	 * The functionality here is used to update the overall install progress.
	 * 
	 * @param ChangedEvent - The generated change event.
	 */
	public void stateChanged(
		javax.swing.event.ChangeEvent ChangedEvent)
	{
		// Update the progress for this component's copy.
		if (ChangedEvent.getSource() == progressBar) {
			int valueToPass = 0;
			int newVal = progressBar.getValue();
			if (newVal >= 0) {
				// The copier's bar reports a running total, while updatePercentComplete takes an
				// increment: values 30 then 45 pass 15. A negative value passes 0 and leaves
				// lastProgressValue as it was.
				valueToPass = newVal - lastProgressValue;
				lastProgressValue = newVal;
			}
			
			// Update the overall progress bar.
			((AsynchronousOperation)prodActSup.getOperationState()).updatePercentComplete(
					getEstimatedTimeToInstall(), valueToPass, 100);
			
			// Update the description on the panel to reflect the current file.
			((AsynchronousOperation)prodActSup.getOperationState()).getProgress().setStatusDescription(
					resolveString(getInstallStatusLabelText())
					+"  ...  '"+
					(new File(icStatusLabel.getText())).getName());
		}
	}
	
	/**
	 * This method handles the event fired when the copy process
	 * begins copying a file.  This function can be used
	 * to update the status label in some form.
	 * 
	 * @param index - The index of the file that will be copied (starting with zero).
	 */
	public void copyStartedOfFileAtIndex(
		int index)
	{
		// Built from originalStatusString each time rather than the current label text, so package
		// names do not pile up as files advance. The index follows packsToInstall order because
		// the copy arrays were filled in that order.
		setInstallStatusLabelText(originalStatusString+" '"+packsToInstall.elementAt(index)+"'");
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Thread that handles cancelled installs.
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * This method is run in the thread this class creates.  This method gets kicked off in parallel
	 * with the process doing the actual copy operation.
	 */
	public void run() {
		// Don't loop if the copy is not in progress.
		while (copyingFilesInProgress) {
			// Continuously check if the user cancelled the install.
			if ( (installActionBean != null) && (installActionBean.getInstallHasBeenCancelled()) ){
				// The monitor polls every 2 seconds, so a cancel can take up to about that long to
				// reach the copier. The loop also ends as soon as install clears the flag.
				fileCopier.fireCancelFileCopy();
				copyingFilesInProgress = false;
			}
			
			// Wait 2 seconds before checking again.
			try { Thread.currentThread().sleep(2000); } catch (Exception e) { }
		}
	}
}
