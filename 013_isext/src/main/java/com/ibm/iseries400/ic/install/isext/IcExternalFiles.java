package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcFileCopier;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.actions.ExternalFiles;
import com.installshield.product.actions.SourceFile;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
 *  Replacement for the InstallShield ExternalFiles class.
 */
public class IcExternalFiles extends ExternalFiles implements ChangeListener, Runnable
{

	/////////////////// BEGIN IcExternalFiles PROPERTIES ///////////////////
	private String taskId = null;
	private String installStatusLabelText = null;
	private String uninstallStatusLabelText = null;
	/////////////////// END IcExternalFiles PROPERTIES ///////////////////


	/////////////////// BEGIN IcExternalFiles INTERNAL DATA STRUCTURES ///////////////////
	private JProgressBar progressBar = null;
	private JLabel icStatusLabel = null;
	private int lastProgressValue = 0;
	private ProductActionSupport prodActSup = null;
	private String installActionBeanId = null;
	private IcInstallAction installActionBean = null;
	private IcFileCopier fileCopier = null;
	private Thread cancelMonitorThread = null;
	private volatile boolean copyingFilesInProgress = false;
	private boolean createDirectoriesOnly = true;
	private boolean copySubDirectories = true;
	private boolean autoCalculateRequiredBytes = false;
	private long autoRequiredBytes = -1;
	private long manualRequiredBytes = -1;
	private Vector deleteFileErrors = null;
	private Vector copyFileErrors = null;
	private boolean deleteFilesAfterExitOnError = false;
    /////////////////// END IcExternalFiles INTERNAL DATA STRUCTURES ///////////////////


	/////////////////// BEGIN MRI STRING RESOURCES ///////////////////
	private static ResourceBundle resourceBundle = null;
	static 
	{
		try
		{
			resourceBundle =
				ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
		}
		catch (MissingResourceException exc)
		{
			IcDebugMessageLogger.printDebugMessage(
				"IcExternalFiles",
				"static",
				49,
				"Unable to load resource bundle.",
				exc,
				IcDebugMessageLogger.DEBUG_ERROR);
			// With no bundle, each message key is used as its own text.
			resourceBundle = null;
		}
	}
	/////////////////// END MRI STRING RESOURCES ///////////////////


	/**
	 *  Sets the bean ID of the install action bean used by this bean.
	 */
	public void setInstallActionBeanId(String beanId)
	{
		installActionBeanId = beanId;
	}


    /**
     * Returns the bean ID of the install action bean used by this bean
     */
    public String getInstallActionBeanId()
    {
    	return installActionBeanId;
    }
    
    
    /**
     * Sets the TASK ID associated with this IcExternalFiles bean instance
     */
    public void setTaskId(String id)
    {
    	taskId = id;	
    }
    
    
    /**
     * Returns the TASK ID associated with this IcExternalFiles bean instance
     */
    public String getTaskId()
    {
    	return taskId;	
    }
	

    /**
     * Sets the text that will be displayed in the install status label.
     */
    public void setInstallStatusLabelText(String labelText)
    {
    	installStatusLabelText = labelText;	
    }
    
    
    /**
     * Returns the text that will be displayed in the install status label.
     */
    public String getInstallStatusLabelText()
    {
    	// A null label becomes an empty string, so the status text is never built from null.
    	if (installStatusLabelText == null)
    	{
    		installStatusLabelText = "";	
    	}
    	return installStatusLabelText;	
    }
    
    
    /**
     * Sets the text that will be displayed in the uninstall status label.
     */
    public void setUninstallStatusLabelText(String labelText)
    {
    	uninstallStatusLabelText = labelText;	
    }
    
    
    /**
     * Returns the text that will be displayed in the uninstall status label.
     */
    public String getUninstallStatusLabelText()
    {
    	// A null label becomes an empty string, so the status text is never built from null.
    	if (uninstallStatusLabelText == null)
    	{
    		uninstallStatusLabelText = "";	
    	}
    	return uninstallStatusLabelText;	
    }
    
    
    /**
     *  Set whether or not the component should only create the directories and not copy any files.
     */
    public void setCreateDirectoriesOnly(boolean crtDirsOnly)
    {
    	this.createDirectoriesOnly = crtDirsOnly;	
    }
    
    
    /**
     *  Returns whether or not the component should only create the directories and not copy any files.
     */
    public boolean getCreateDirectoriesOnly()
    {
    	return this.createDirectoriesOnly;	
    }
    
    
    /**
     *  Set whether or not sub directories should be copied.
     */
    public void setCopySubDirectories(boolean cpySubDirs)
    {
    	this.copySubDirectories = cpySubDirs;	
    }
    
    
    /**
     *  Returns whether or not sub directories should be copied.
     */
    public boolean getCopySubDirectories()
    {
    	return this.copySubDirectories;	
    }


	/**
	 *  Gets the number of bytes this bean needs for installing.
	 */
	public long getManualRequiredBytes()
	{	
		return manualRequiredBytes;
	}


	/**
	 *  Sets the number of bytes this bean needs for installing.
	 */
	public void setManualRequiredBytes(long manualRequiredBytes)
	{	
		this.manualRequiredBytes = manualRequiredBytes;
	}


	/**
	 *  Checks to see whether the number of bytes this bean needs for installing
	 *  should be auto calculated or manually set. 
	 */
	public boolean getAutoCalculateRequiredBytes()
	{	
		return autoCalculateRequiredBytes;
	}


	/**
	 *  Sets whether the number of bytes this bean needs for installing
	 *  should be auto calculated or manually set. 
	 */
	public void setAutoCalculateRequiredBytes(boolean autoCalculateRequiredBytes)
	{	
		this.autoCalculateRequiredBytes = autoCalculateRequiredBytes;
	}
	
	
	/**
	 *  Sets if files that cannot be deleted during an uninstall operation should
	 *  be deleted after the program exits.
	 */
	public void setDeleteFilesAfterExitOnError(boolean deleteAfterExitOnError)
	{
		this.deleteFilesAfterExitOnError = deleteAfterExitOnError;
	}
	
	
	/**
	 *  Checks if files that cannot be deleted during an uninstall operation should
	 *  be deleted after the program exits.
	 */
	public boolean getDeleteFilesAfterExitOnError()
	{
		return deleteFilesAfterExitOnError;
	}


	/**
	 *  Returns the number of bytes required by this bean for installation.
	 */
	public RequiredBytesTable getRequiredBytes()
	{
		RequiredBytesTable table = new RequiredBytesTable();
		// When only directories are created, 0 bytes are reported. In auto mode the sum is
		// computed once and cached, with -1 meaning not yet computed. In manual mode -1 means
		// unset, and the size is then looked up by package name.
		if(createDirectoriesOnly)
		{
			table.addBytes(this.getParentComponent().getAbsoluteInstallLocation(), 0);
		}
		else if (autoCalculateRequiredBytes)
		{
			if (autoRequiredBytes > -1)
			{
				table.addBytes(this.getParentComponent().getAbsoluteInstallLocation(), autoRequiredBytes);
			}
			else
			{
				// The total starts at 0, and later calls return this cached value, so files added
				// afterwards are not counted.
				autoRequiredBytes = 0;
				SourceFile[] files = this.getFiles();
		    
				//iterate through all of the copy files for this instance of the bean
				for(int i = 0; i < files.length; i++)
				{
		    	
					//get the last path in source (could be a file or a directory)
					File sourceFile = new File(files[i].getFileName());
		    	
					//see if the file exists
					if (sourceFile.exists())
					{
						//find out how many bytes will need to be copied for this file
						calculateTotalRequiredBytes(sourceFile);
					}
				}
				table.addBytes(this.getParentComponent().getAbsoluteInstallLocation(), autoRequiredBytes);
			}
		}
		else
		{
			if (manualRequiredBytes > -1)
			{
				table.addBytes(this.getParentComponent().getAbsoluteInstallLocation(), manualRequiredBytes);
			}
			else
			{
				try
				{
					String beanId = getBeanId();
					String packageName =
						((Properties) getServices().getValue("PACKAGE_TO_BEAN_PROPERTIES")).getProperty(beanId);
					if (packageName != null)
					{
						// For example, package "abc" reads property "ABC_BYTES" from
						// PACKAGE_INFO_PROPERTIES. A missing or non-numeric value ends in the
						// NumberFormatException handler, which reports 0 bytes.
						String bytesPropertyName = packageName.toUpperCase() + "_BYTES";
						table.addBytes(
							this.getParentComponent().getAbsoluteInstallLocation(),
							new Long(((Properties) getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty(
							bytesPropertyName)).longValue());
					}
					else
					{
						// Thrown only to reach the handler below, which logs the error and reports
						// 0 bytes.
						throw new Exception("Unable to find package name for beanId: " + beanId);
					}
				}
				catch(NumberFormatException nfe)
				{
					IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
										   "getRequiredBytes", 
										   101,
										   "NumberFormatException thrown while attempting to get requiredBytes for bean: " + this.getBeanId(),
										   nfe,
										   IcDebugMessageLogger.DEBUG_ERROR);
					table.addBytes(this.getParentComponent().getAbsoluteInstallLocation(), 0);
				}
				catch(Exception e)
				{
					IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
										   "getRequiredBytes", 
										   101,
										   "Exception thrown while attempting to get requiredBytes for bean: " + this.getBeanId(),
										   e,
										   IcDebugMessageLogger.DEBUG_ERROR);
					table.addBytes(this.getParentComponent().getAbsoluteInstallLocation(), 0);
				}
			}
		}
		return table;
	}


	/**
	 * Returns the estimated time required to copy files to this bean's target directory.
	 */
	public int getEstimatedTimeToInstall()
	{
		// The required byte total is used as the time estimate, narrowed to an int.
		Long kb = new Long(getRequiredBytes().getTotalBytes());
		return kb.intValue();
	}


	/**
	 * Installs this bean.
	 */
	public void install(ProductActionSupport support) throws ProductException
	{
		try
		{
			installActionBean =
				(IcInstallAction) this.getServices().getValue(this.getInstallActionBeanId());
		}
		catch(Exception e)
		{
			IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
									   "install", 
									   101,
									   "Failed to get the Install Action bean from the wizard services.  Task Bar updates may not work as expected.",
									   e,
									   IcDebugMessageLogger.DEBUG_ERROR);
		}
		
		//check for the install cancelled state
		if (! checkOperationState(support.getOperationState()) ) 
		{
			IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
								   "install", 
								   49,
								   "checkOperationState detected that install has been cancelled.",
								   null,
								   IcDebugMessageLogger.DEBUG_ERROR);
			throw new ProductException( new Exception("Install has been cancelled."));
		}
		
		// A second cancel check, this time against the install action bean's flag. It applies only
		// when the bean was found in the wizard services.
		if(installActionBean != null && installActionBean.getInstallHasBeenCancelled())
			throw new ProductException( new Exception("Install has been cancelled."));
		
		//keep the product action support for progress updates
		prodActSup = support;
		
		//set the task bar item to active
		if(installActionBean != null)
			installActionBean.setTaskBarItemStatus(taskId, "TASK_RUNNING");
			
		//set the status label
		((AsynchronousOperation) support.getOperationState()).getProgress().setStatusDescription(resolveString(getInstallStatusLabelText()));
		
		//initialize files and target directory
		String installDir = null;
		try
		{
			installDir = getParentComponent().getAbsoluteInstallLocation();
			if(!installDir.endsWith(File.separator))
			{
				installDir = installDir + File.separator;
			}
			String subInstallLocation = this.getInstallLocation();
			if((subInstallLocation != null) && (!subInstallLocation.equals("")))
			{
				// A leading separator is stripped so the sub-location is appended under the
				// absolute location. For example, "/opt/ic" and "/data" give "/opt/ic/data/".
				if(subInstallLocation.startsWith(File.separator))
				{
					subInstallLocation = subInstallLocation.substring(1);
				}
				installDir = installDir + subInstallLocation;
				installDir = FileUtils.canonizePath(installDir);
				if(!installDir.endsWith(File.separator))
				{
					installDir = installDir + File.separator;
				}
			}
			
			//Copy the bean's files unless the bean is set to only create directories on the target system.
			if(!createDirectoriesOnly)
			{
				SourceFile files[] = getFiles();
				
				//set the last progress value
				lastProgressValue = 0;
		
				//create a new progress bar with a change listener that can be used to update
				//the percent complete on the progress bar that belongs to the JP wizard
				progressBar = new JProgressBar();
				progressBar.addChangeListener(this);
						
				//create a new label that will track the file name being installed
				icStatusLabel = new JLabel();
		
				//create a new IcFileCopier that logs failed files and continues
				fileCopier = new IcFileCopier(progressBar, 100, icStatusLabel);
				fileCopier.setLogFailedFileAndContinue(true);
		
				//create a new thread for monitoring the cancel state
				cancelMonitorThread = new Thread(this);
		
				//set the flag to indicate that the files are being copied
				copyingFilesInProgress = true;
				// The flag is set before the thread starts; otherwise run() could see false and
				// return at once without watching for a cancel.
				cancelMonitorThread.start();
				String sLocalFiles[] = new String[files.length];
				String sRemoteFiles[] = new String[files.length];
				boolean bDoCopy[] = new boolean[files.length];
				for(int i = 0; i < files.length; i++)
				{
					String localFileToCopy = FileUtils.canonizePath(files[i].getFileName());
					String remoteFileToCopy = installDir;
					File fileToCopy = new File(localFileToCopy);
					// A file source is copied to the install directory under its own name. A
					// directory source is given the install directory itself as its target.
					if(fileToCopy.isFile())
					{
						remoteFileToCopy = installDir	+ fileToCopy.getName();
					}
					sLocalFiles[i] = localFileToCopy;
					sRemoteFiles[i] = remoteFileToCopy;
					bDoCopy[i] = true;
				}
				String[] failedFileCopies = 
					fileCopier.copyFile(
							sLocalFiles, 
							sRemoteFiles, 
							(int)this.getRequiredBytes().getTotalBytes(),
							bDoCopy,
							100,
							null);
				// Failed copies are collected here, and the block below turns any of them into one
				// user message and an exception.
				if(failedFileCopies != null)
				{
					for(int i = 0; i < failedFileCopies.length; i++)
					{
						if(copyFileErrors == null)
						{
							copyFileErrors = new Vector();
						}
						copyFileErrors.add(failedFileCopies[i]);
					}
				}
						
				//file copying has been completed
				copyingFilesInProgress = false;
						
				//if any file copying errors occured then log this in a message
				if(copyFileErrors != null && (!copyFileErrors.isEmpty()))
				{
					// The key doubles as the message text if the bundle or the string cannot be
					// loaded.
					String noCopyMessage = "NO_COPY_FILES";
					if(resourceBundle != null)
					{
						try
						{
							noCopyMessage = resourceBundle.getString("NO_COPY_FILES");
						}
						catch (MissingResourceException exc)
						{
							IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
												   "install", 
												   101,
												   "Unable to load resource strings: NO_COPY_FILES.",
												   exc,
												   IcDebugMessageLogger.DEBUG_ERROR);
						}
					}
					String debugMessage = noCopyMessage + ": \n";
					for(int i = 0; i < copyFileErrors.size(); i++)
					{
						debugMessage = debugMessage + (String) copyFileErrors.elementAt(i) + "\n";
					}
					installActionBean.logUserMessage(this.getTaskId(), debugMessage);
					throw new Exception("Errors occurred while installing IcExternalFiles Component: ["
										+ this.getBeanId()
										+ "] \n"
										+ debugMessage);
				}
			}
			else
			{
				// In directory-only mode the full path is created and the operation is reported as
				// 1 of 1 complete.
				new File(installDir).mkdirs();
				//report the operation as complete
				((AsynchronousOperation) support.getOperationState()).updatePercentComplete(1,1,1);
			}
		}
		catch(Exception e)
		{
			// The flag is cleared on any error so the cancel monitor thread also stops.
			copyingFilesInProgress = false;
			if(installActionBean != null)
				installActionBean.setTaskBarItemStatus(taskId, "TASK_ERROR");
			IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
								   "install", 
								   101,
								   "File copying error occurred in bean: " + this.getBeanId(),
								   e,
								   IcDebugMessageLogger.DEBUG_ERROR);
							   		   
			//log a message to notify the user of the error
			String msgTxt = "FILE_COPY_ERROR_IN_FILE_COMP";
			if(resourceBundle != null)
			{
				try
				{
					msgTxt = resourceBundle.getString("FILE_COPY_ERROR_IN_FILE_COMP");
				}
				catch (MissingResourceException exc)
				{
					IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
											   "install", 
											   101,
											   "Unable to load resource strings: FILE_COPY_ERROR_IN_FILE_COMP.",
											   exc,
											   IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			msgTxt = msgTxt + ": " + this.getBeanId();									   		   
			if(installActionBean != null)
				installActionBean.logUserMessage(this.getTaskId(), msgTxt);
			int installFailOption = getParentComponent().getInstallFailureOption();
			// Only an install failure option of 3 rethrows. With any other value the error is
			// logged and install goes on to the zip check below.
			if(installFailOption == 3)
			{
				throw new ProductException(e);
			}
		}

		//if this file copy set had a zip file in the directory then extract all of the files
		String extractLocation = installDir;
		// File.getName drops the trailing separator, so this is the last directory name. For
		// example, an install directory "/opt/ic/lib/" looks for "/opt/ic/lib/lib.zip".
		String parDir = new File(extractLocation).getName();
		String jarName = parDir + ".zip";
		if(!extractLocation.endsWith(File.separator))
		{
			extractLocation = extractLocation + File.separator;
		}
		try
		{
			File file = new File(extractLocation + jarName);
			if(file.exists())
			{
				IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
									   "install", 
									   101,
									   "Attempting to extract jar file: " + extractLocation + jarName,
									   null,
									   IcDebugMessageLogger.DEBUG_INFO);
				extractAll(extractLocation, jarName);
				
				//delete the zip file
				try
				{
					file = new File(extractLocation + jarName);
					// The zip is removed only after a successful extract; a failed delete is
					// logged and does not fail the install.
					file.delete();
				}
				catch(Exception e)
				{
					IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
										   "install", 
										   101,
										   "Unable to delete jar file after extraction: " + extractLocation + jarName,
										   e,
										   IcDebugMessageLogger.DEBUG_ERROR);
				}
				
			}
		}
		catch(Exception e)
		{
			if(installActionBean != null)
				installActionBean.setTaskBarItemStatus(taskId, "TASK_ERROR");
			IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
								   "install", 
								   101,
								   "Exception thrown while attempting to extract jar file: " + extractLocation + jarName,
								   e,
								   IcDebugMessageLogger.DEBUG_ERROR);
							   		   
			//log a message to notify the user of the error
			String msgTxt1 = "FILE_COPY_ERROR_IN_FILE_COMP";
			String msgTxt2 = "NO_EXTRACT_FILE";
			if(resourceBundle != null)
			{
				try
				{
					msgTxt1 = resourceBundle.getString("FILE_COPY_ERROR_IN_FILE_COMP");
					msgTxt2 = resourceBundle.getString("NO_EXTRACT_FILE");
				}
				catch (MissingResourceException exc)
				{
					IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
											   "install", 
											   101,
											   "Unable to load resource strings: FILE_COPY_ERROR_IN_FILE_COMP, NO_EXTRACT_FILE.",
											   exc,
											   IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			String extractErrorMsg = msgTxt1 + ": " + this.getBeanId() + " \n" + msgTxt2 + ": " + extractLocation + jarName;									   		   
			if(installActionBean != null)
				installActionBean.logUserMessage(this.getTaskId(), extractErrorMsg);
			int installFailOption = getParentComponent().getInstallFailureOption();
			// As with copy errors, only failure option 3 stops the install; otherwise the
			// extraction error is just logged for the user.
			if(installFailOption == 3)
			{
				throw new ProductException(e);
			}
		}
	}


    /**
     * Deletes the files and directories installed by this bean.
     */
    public void uninstall(ProductActionSupport support) throws ProductException
    {
    	// A fresh vector is used on every uninstall so errors from an earlier call are not
    	// reported again.
    	deleteFileErrors = new Vector();
		String installDir = getParentComponent().getAbsoluteInstallLocation();
		if(!installDir.endsWith(File.separator))
		{
			installDir = installDir + File.separator;
		}
		String subInstallLocation = this.getInstallLocation();
		if(subInstallLocation != null)
		{
			subInstallLocation = FileUtils.canonizePath(subInstallLocation);
			if(!subInstallLocation.equals(""))
			{
				if(subInstallLocation.startsWith(File.separator))
				{
					subInstallLocation = subInstallLocation.substring(1);
				}
				installDir = installDir + subInstallLocation;
				if(!installDir.endsWith(File.separator))
				{
					installDir = installDir + File.separator;
				}
			}
		}
		SourceFile sourceFiles[] = getFiles();
		File fileToDelete = null;
		for(int i = 0; i < sourceFiles.length; i++)
		{

			String name = sourceFiles[i].getFileName();
			// A target named after the source's last path component is deleted if it exists. For
			// example, source "/src/a.txt" deletes installDir + "a.txt". Otherwise the whole
			// install directory is removed. Once it is gone, later sources find nothing and are
			// skipped.
			if(new File(installDir+new File(name).getName()).exists())
			{
				fileToDelete = new File(installDir+new File(name).getName());
			}
			else
			{
				fileToDelete = new File(installDir);
			}
			if(fileToDelete.exists())
			{
				if(fileToDelete.isFile())
				{
					((AsynchronousOperation) support.getOperationState()).getProgress().setStatusDescription(resolveString(getUninstallStatusLabelText())+"  ...  '"+fileToDelete.getName()+"'");
					if(!fileToDelete.delete())
					{
						// With delete-after-exit set, a file that cannot be deleted is handed to
						// the system utility service and is not reported; errors from that service
						// are ignored. Otherwise its path is recorded, and uninstall throws once
						// all sources are processed.
						if(deleteFilesAfterExitOnError)
						{
							try
							{
								SystemUtilService sss = (SystemUtilService) getService("systemUtilService");
								sss.deleteFileOnExit(fileToDelete.getAbsolutePath());
							}
							catch(Exception e)
							{
								//do nothing
							}
						}
						else
						{
							deleteFileErrors.addElement(fileToDelete.getAbsolutePath());
						}
					}
				}
				else if(fileToDelete.isDirectory())
				{
					deleteDirectory(support, fileToDelete);
				}
			}
		}

		// advance the percent complete of the progress bar by one
		((AsynchronousOperation) support.getOperationState()).getProgress().setPercentComplete(((AsynchronousOperation) support.getOperationState()).getProgress().getPercentComplete() + 1);
		
		//if any file deletion errors occured then log this in a message
		if(deleteFileErrors != null && (! deleteFileErrors.isEmpty()))
		{
			String noDeleteMessage = "NO_DELETE_FILES";
			if(resourceBundle != null)
			{
				try
				{
					noDeleteMessage = resourceBundle.getString("NO_DELETE_FILES");
				}
				catch (MissingResourceException exc)
				{
					IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
										   "uninstall", 
										   101,
										   "Unable to load resource strings: NO_DELETE_FILES.",
										   exc,
										   IcDebugMessageLogger.DEBUG_ERROR);
				}
			}
			String userMessage = noDeleteMessage + ": \n";
			String debugMessage = "Failed to delete files: \n";
			for(int i = 0; i < deleteFileErrors.size(); i++)
			{
				userMessage = userMessage + (String) deleteFileErrors.elementAt(i) + "\n";
				debugMessage = debugMessage + (String) deleteFileErrors.elementAt(i) + "\n";
			}
			
			IcUninstallAction.logUserMessage(userMessage, true);
			IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
								   "uninstall", 
								   101,
								   debugMessage,
								   null,
								   IcDebugMessageLogger.DEBUG_ERROR);
			throw new ProductException(new Exception("Errors occurred while uninstalling IcExternalFiles Component: ["
												+ this.getBeanId()
												+ "] \n"
												+ userMessage));
		}
    }

    /*-------------------------------------------------------------*/
    /* Deletes a directory                                         */
    /*-------------------------------------------------------------*/
    private void deleteDirectory(ProductActionSupport support, File dir)
    {
    	if (dir.isDirectory())
    	{
    		String dirString = dir.getAbsolutePath();
    		if (!dirString.endsWith(File.separator))
    		{
    			dirString = dirString + File.separator;
    		}
    		String dirList[] = dir.list();
    		for (int i = 0; i < dirList.length; i++) 
    		{
    			File fileToDelete = new File(dirString + dirList[i]);
    			if (fileToDelete.isFile()) 
    			{
					((AsynchronousOperation) support.getOperationState()).getProgress().setStatusDescription(resolveString(getUninstallStatusLabelText())+"  ...  '"+fileToDelete.getName()+"'");
    				if (!fileToDelete.delete()) 
    				{
    					if(deleteFilesAfterExitOnError)
						{
    						try
    						{
    							SystemUtilService sss = (SystemUtilService) getService("systemUtilService");
    							sss.deleteFileOnExit(fileToDelete.getAbsolutePath());
    						}
    						catch(Exception e)
    						{
    							//do nothing
    						}
						}
						else
						{
							deleteFileErrors.addElement(fileToDelete.getAbsolutePath());
						}
    				}
    			} 
    			else if (fileToDelete.isDirectory() && copySubDirectories) 
    			{
    				deleteDirectory(support, fileToDelete);
    			}
    		}
    		// The directory is deleted only after its contents, because File.delete fails on a
    		// non-empty directory.
    		if (!dir.delete()) 
    		{
    			if(deleteFilesAfterExitOnError)
				{
    				try
					{
						SystemUtilService sss = (SystemUtilService) getService("systemUtilService");
						sss.deleteDirectoryOnExit(dir.getAbsolutePath(), true);
					}
					catch(Exception e)
					{
						//do nothing
					}
				}
				else
				{
					deleteFileErrors.addElement(dir.getAbsolutePath());
				}
    		}
    	}
	}
    

    /*--------------------------------------------------------------------*/
    /* Gets the size of this IcExternalFiles bean for calculating the     */
    /* required bytes parameter of this bean for the purposes of total    */
    /* disk space tracking during installation.                           */
    /*--------------------------------------------------------------------*/
    private void calculateTotalRequiredBytes(File file)
    {
    	// For a directory, its direct files are counted, and subdirectories are counted only when
    	// copySubDirectories is true. Entries that are neither file nor directory add nothing.
    	if (!file.isFile())
    	{
			String fileList[] = file.list();
				
			for (int i = 0; i < fileList.length; i++) 
			{
				File newFile = new File(file + File.separator + fileList[i]);
				if (newFile.isDirectory()) 
				{
					if (copySubDirectories)
						calculateTotalRequiredBytes(newFile);
				} 
				else if (newFile.isFile())
				{
						autoRequiredBytes += newFile.length();
				}
			}
    	}
    	else
    	{
    		autoRequiredBytes += file.length();
    	}
	}
	
	
	/*-------------------------------------------------------------------------*/
	/* Extract the contents of the zip file.                                   */
	/*-------------------------------------------------------------------------*/
	private void extractAll(String dir, String jarName) throws Exception
	{
		//extract the contents of the jar file in the current location
		String extractFile = "EXTRACTING_FILE";
		String waitMsg = "PLEASE_WAIT";
		if(resourceBundle != null)
		{
			try
			{
				extractFile = resourceBundle.getString("EXTRACTING_FILE");
				waitMsg = resourceBundle.getString("PLEASE_WAIT");
			}
			catch (MissingResourceException exc)
			{
				IcDebugMessageLogger.printDebugMessage("IcExternalFiles",
									   "extractAll", 
									   101,
									   "Unable to load resource strings: EXTRACTING_FILE, PLEASE_WAIT.",
									   exc,
									   IcDebugMessageLogger.DEBUG_ERROR);
			}
		}
		if(!dir.endsWith(File.separator))
		{
			dir = dir + File.separator;
		}
		
		FileOutputStream fos = null;
		JarInputStream jin = null;
		byte buffer[] = new byte[1024];
		int counter;

		jin = new JarInputStream(new FileInputStream(dir + jarName));
		try
		{

		JarEntry entry = jin.getNextJarEntry();

		for(; entry != null; entry = jin.getNextJarEntry())
		{
			String name = entry.getName();

			// Normalize '/' separators
			name =
				name.replace('/', File.separatorChar);

			// Normalize '\' separators
			name =
				name.replace('\\', File.separatorChar);

			//status message for the file being extracted
			String stringForMsg2 = extractFile + ": '" + jarName + "'.  " + waitMsg + "... ";

			//add parent directory name to output message
			String pDir = new File(name).getParent();

			if(pDir != null)
			{
				stringForMsg2 = stringForMsg2 + (new File(pDir).getName()) + File.separator + (new File(name).getName());
			}
			else
			{
				stringForMsg2 = stringForMsg2 + (new File(name).getName());
			}

			((AsynchronousOperation) prodActSup.getOperationState()).getProgress().setStatusDescription(stringForMsg2);

			File target = resolveEntry(dir, name);

			// Parent directories are created before writing, because FileOutputStream cannot
			// create a file in a missing directory. Directory entries are only created.
			if(!entry.isDirectory())
			{
				//make sure the parent directories of the extracted file exist
				File file = target.getParentFile();

				if(file != null)
				{
					if(!file.exists())
					{
						file.mkdirs();
					}
				}

				fos = new FileOutputStream(target);
				counter = jin.read(buffer);

				while(counter > -1)
				{
					fos.write(buffer, 0, counter);
					counter = jin.read(buffer);
				}
				fos.close();
			}
			else
			{
				File dirs = target;
				dirs.mkdirs();
			}
		}
		}
		finally
		{
			try
			{
				if(fos != null)
				{
					fos.close();
				}
			}
			catch(Exception e)
			{
			}
			jin.close();
		}
	}


	/*-------------------------------------------------------------------------*/
	/* Resolves an archive entry name to a file inside the extract directory.  */
	/*-------------------------------------------------------------------------*/
	private static File resolveEntry(String dir, String name) throws Exception
	{
		// Both paths are canonicalized so that ".." segments and symbolic links are resolved
		// before they are compared.
		File base = new File(dir).getCanonicalFile();
		File target = new File(dir + name).getCanonicalFile();
		String basePath = base.getPath();
		if(!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}
		// An entry that resolves to the extract directory itself is accepted; any other entry must
		// start with the base path plus a trailing separator, so a sibling such as "/opt/app2" is
		// not taken as inside "/opt/app". A rejected entry throws, and install() handles it as an
		// extraction failure.
		if(!target.equals(base) && !target.getPath().startsWith(basePath))
		{
			throw new Exception("Archive entry is outside of the extract directory: " + name);
		}
		return target;
	}
   
    
    /*--------------------------------------------------------------*/
    /* Called when a change event occurs in the JProgressBar        */
    /* that represents the percentage of bytes copied in this bean. */
    /*--------------------------------------------------------------*/
    public void stateChanged(ChangeEvent e)
    {
		// Only events from this bean's own progress bar update the wizard's progress and status
		// text.
		if(e.getSource() == progressBar)
		{
			int progressInc = 0;
			int value = progressBar.getValue();
			if(value >= 0)
			{
				// The copier's progress bar reports a cumulative value out of 100, and only the
				// change since the last event is passed on. For example, values 30 then 45 give
				// increments of 30 and 15. A negative value passes an increment of 0 and leaves
				// lastProgressValue unchanged.
				progressInc = value - lastProgressValue;
				lastProgressValue = value;
			}
			((AsynchronousOperation) prodActSup.getOperationState()).updatePercentComplete(this.getEstimatedTimeToInstall(), progressInc, 100);
			((AsynchronousOperation) prodActSup.getOperationState()).getProgress().setStatusDescription(resolveString(getInstallStatusLabelText())+"  ...  '" + (new File(icStatusLabel.getText())).getName());
		}
    }
    
    
    /*--------------------------------------------------------------*/
    /* This thread monitors the the installHasBeenCancelled flag of */
    /* the installAction bean and if true, cancels file copying.    */
    /*--------------------------------------------------------------*/
    public void run()
    {
	// This loop polls every two seconds while files are being copied. It ends when install()
	// clears the flag or when a cancel is seen, and in that case the copier is told to cancel
	// first.
	while(copyingFilesInProgress)
	{
	    if(installActionBean != null && installActionBean.getInstallHasBeenCancelled())
	    {
		fileCopier.fireCancelFileCopy();
		copyingFilesInProgress = false;
	    }
	    try
	    {
		Thread.currentThread().sleep(2000);
	    }
	    catch (Exception e){}
	}	
    }

}
