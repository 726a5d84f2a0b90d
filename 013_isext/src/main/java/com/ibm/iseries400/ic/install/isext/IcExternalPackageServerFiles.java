package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcFileCopier;
import com.ibm.iseries400.ic.utilities.IcFileCopierMultiFileListener;
import com.ibm.iseries400.ic.utilities.IcJavaToIFSFileAndStreamFactory;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.actions.ExternalFiles;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.AsynchronousOperation;

import java.io.File;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * The IcExternalPackageServerFiles is a services bean that is used to copy
 * the files for the information packages to the correct location on the
 * server.
 *
 */
public class IcExternalPackageServerFiles extends ExternalFiles
    implements ChangeListener, IcFileCopierMultiFileListener, java.lang.Runnable
{
    // The taskId property is a property that is part of the task bar.
    private String taskId = null;

    // The installStatusLabelText property is a property in the status bar
    // area of an install panel that shows what operation is being performed.
    private String installStatusLabelText = null;

    // The icFileCopier property is used to copy the files to the server if
    // necessary.
    private IcFileCopier fileCopier = null;

    // The progressBar and icStatusLabel are property used by the icFileCopier
    // property, but are created and maintained internally, and should not
    // be bean properties.
    private javax.swing.JProgressBar progressBar = null;
    private javax.swing.JLabel icStatusLabel = null;

    // The lastProgressValue holds the last seen value of the progressBar, so
    // that the number of steps advanced since the last change can be computed.
    private int lastProgressValue = 0;

    // The prodActSup property is the product action support argument that is
    // passed into the install method of IcExternalPackageServerFiles and is
    // saved so that other methods can access the product action support.
    private com.installshield.product.ProductActionSupport prodActSup = null;

    // The installActionBeanId property is the bean Id of the IcInstallAction
    // that is used to determine whether the installer has been cancelled
    // and to update the task bar and the Install Log.
    private String installActionBeanId = null;

    // The installActionBean property is the actual bean that installActionBeanId
    // refers to.  This value is used instead of always needing to call 
    // getServices().getValue() then casting that to IcInstallAction.
    private IcInstallAction installActionBean = null;

    // The cancelMonitorThread property is the thread that is used to monitor the
    // cancel button press when the install is copying the files to the server.
    // The cancelMonitorThread is started just before the file copy begins.
    private Thread cancelMonitorThread = null;

    // The copyingFilesInProgress field is used to let the cancelMonitorThread
    // know when the file copy is completed.
    private volatile boolean copyingFilesInProgress = false;

    // The unzipPackages defines whether the packages that are being installed
    // should or should not be unzipped.
    private boolean unzipPackages = false;

    // The informationDirectory is the name of the information directory that
    // is on the server.
    private String informationDirectory = null;

    // The ccsidValue property is the CCSID value that will be used to
    // copy the files to the server.  This value will be the CCSID for the
    // overall package property file information.
    private int ccsidValue = 1208;

    // The copyFileErrors is a Vector that contains the full names of all
    // the file paths that failed to have been copied down to the server.
    private Vector copyFileErrors = null;

    // The packsToInstall field contains a reference to the Vector of packages
    // obtained from the INFO_PACKAGES_TO_INSTALL_VECTOR service value.
    private Vector packsToInstall = null;

    // The originalStatusString is used to save the original value of the
    // install status bar so that the text in the status bar can be changed
    // during the copy of the files without losing the original value.
    private String originalStatusString = null;

    // The resourceBundle is the resource bundle containing
    // the resource strings used by this service bean.
    private static java.util.ResourceBundle resourceBundle = null;

    // The error text strings contained in the resourceBundle.
    static
    {

        // Obtain the resource bundle in which the text strings are contained.
        try
        {
            resourceBundle = java.util.ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
        }
        catch (java.util.MissingResourceException mre)
        {
            // When the bundle is missing, resourceBundle stays null. Every lookup checks for that
            // and uses the key text itself as the message.
            IcDebugMessageLogger.printDebugMessage("IcExternalPackageServerFiles",
                                                   "static",
                                                   49,
                                                   "Unable to load resource bundle.",
                                                   mre,
                                                   IcDebugMessageLogger.DEBUG_ERROR);
            resourceBundle = null;
        }

    }

    /**
     * The install method is the method that actually installs this bean's files.
     * @param prodActSup ProductActionSupport object which caused this bean to
     *                    install it's files.
     * @exception ProductException There was a problem installing this bean's files.
     */
    public void install( com.installshield.product.ProductActionSupport prodActSup ) throws ProductException
    {
        // Save the product action support.
        this.prodActSup = prodActSup;

        // Obtain the IcInstallAction bean from the services so that the task bar
        // item for this bean can be controlled.
        try
        {
            // Get the Install Action bean from the services.
            installActionBean = (IcInstallAction) getServices().getValue(installActionBeanId);
        }
        catch (Exception installActionBeanException)
        {
            // On failure installActionBean stays null, and the later task bar updates are skipped
            // through their null checks.
            IcDebugMessageLogger.printDebugMessage( "IcExternalPackageServerFiles",
                                                    "install",
                                                    101,
                                                    "Failed to get the Install Action bean from the wizard " +
                                                    "services.  Task Bar updates may not work as expected.",
                                                    installActionBeanException,
                                                    IcDebugMessageLogger.DEBUG_ERROR);
        }

        // Check to see whether the install has been cancelled.  If it has,
        // throw a ProductException.
        if (!checkOperationState(prodActSup.getOperationState()))
        {
            IcDebugMessageLogger.printDebugMessage( "IcExternalPackageServerFiles",
                                                    "install",
                                                    49,
                                                    "checkOperationState detected that install has been cancelled.",
                                                    null,
                                                    IcDebugMessageLogger.DEBUG_ERROR);
            throw new ProductException(new Exception("Install has been cancelled."));
        }

        // Check to see if the user cancelled the install. If they have, throw
        // a ProductException.
        // If there is no IcInstallAction bean in the services, continue on:
        // Task Bar updates may not work as expected.
        if (installActionBean != null)
        {
            if (installActionBean.getInstallHasBeenCancelled())
                throw new ProductException(new Exception("Install has been cancelled."));
        }

        // Get the AS400 Object from the services.
        AS400 as400;
        try
        {
            // A failed cast also lands in this catch, not only a missing service value.
            as400 = (AS400) getServices().getValue("AS400_OBJECT");
        }
        catch (Exception as400Exception)
        {
            // Set the task bar item status to failed if proper.
            if (installActionBean != null) installActionBean.setTaskBarItemStatus(taskId, "TASK_ERROR");

            // Let everybody know that something went wrong.
            IcDebugMessageLogger.printDebugMessage( "IcExternalServerFiles",
                                                    "install",
                                                    101,
                                                    "Failed to get the AS400 Object from the wizard " +
                                                    "services.",
                                                    as400Exception,
                                                    IcDebugMessageLogger.DEBUG_ERROR);

            // Obtain the appropriate error message for when the AS400 object
            // cannot be loaded.
            String noLoadAS400ObjectError = "NO_LOAD_AS400_OBJECT_FOR_FILE_COPY";
            if (resourceBundle != null)
            {
                try
                {
                    noLoadAS400ObjectError = resourceBundle.getString("NO_LOAD_AS400_OBJECT_FOR_FILE_COPY");
                }
                catch(java.util.MissingResourceException mre)
                {
                    IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles",
                                                           "install",
                                                           101,
                                                           "Unable to load resource strings: NO_LOAD_AS400_OBJECT_FOR_FILE_COPY.",
                                                           mre,
                                                           IcDebugMessageLogger.DEBUG_ERROR);
                }
            }

            // Log the AS400 object load failure in the Install Log.
            if (installActionBean != null) installActionBean.logUserMessage(getTaskId(), noLoadAS400ObjectError);

            // Without the AS400 object nothing can be copied, so fail the install.
            throw new com.installshield.product.ProductException(as400Exception);
        }

        // Set the task bar item status to running if proper.
        if (installActionBean != null) installActionBean.setTaskBarItemStatus(taskId, "TASK_RUNNING");

        // Get the original install status label string so we can add to it.
        originalStatusString = resolveString(getInstallStatusLabelText());
        ((com.installshield.wizard.service.AsynchronousOperation) prodActSup.getOperationState()).getProgress().setStatusDescription(originalStatusString);

        // Obtain and calculate the location on the server where the packages
        // will be copied to.
        String serverDestination = (String) getServices().getValue("SERVER_DESTINATION");
        // The component location must begin with the product install location, because only that
        // many leading characters are dropped. For example, product "C:\prod" and component
        // "C:\prod\info\pk" leave "\info\pk". This becomes "info/pk", so a destination of "/dest"
        // yields "/dest/info/pk/" plus informationDirectory plus "/".
        String installLocationString = getParentComponent().getAbsoluteInstallLocation();
        String firstPart = getProductTree().getInstallLocation(getProductTree().getBean("PRODUCT_BEAN"));
        int firstIndex = firstPart.length();
        int lastIndex = installLocationString.length();
        installLocationString = installLocationString.substring(firstIndex,lastIndex);
        installLocationString = installLocationString.replace(File.separatorChar, IFSJavaFile.separatorChar);
        // Separators are normalized on both sides of the join, so exactly one separator sits
        // between the server destination and the relative location.
        if (!serverDestination.endsWith(IFSJavaFile.separator))
        {
            serverDestination = serverDestination + IFSJavaFile.separator;
        }
        if (installLocationString.startsWith(IFSJavaFile.separator))
        {
            installLocationString = installLocationString.substring(1, installLocationString.length());
        }
        serverDestination = serverDestination + installLocationString;
        if (!serverDestination.endsWith(IFSJavaFile.separator))
        {
            serverDestination = serverDestination + IFSJavaFile.separator;
        }
        String packageDestination = serverDestination + informationDirectory + IFSJavaFile.separator;

        try
        {
            try
            {
                // Obtain the CCSID specified in the overall package information properties file.
                Properties packageInfoProperties = (Properties) getServices().getValue("PACKAGE_INFO_PROPERTIES");
                String ccsidValueString = packageInfoProperties.getProperty("OVERALL_CCSID");
                // A missing OVERALL_CCSID gives null, and parseInt then throws
                // NumberFormatException. A missing properties object throws as well. Both fall
                // back to the default below.
                setCcsidValue(Integer.parseInt(ccsidValueString));
            }
            catch (Exception ccsidValueException)
            {
                IcDebugMessageLogger.printDebugMessage( "IcExternalPackageServerFiles",
                                                        "install",
                                                        101,
                                                        "Unable to set specific CCSID - will use 1208 as default.",
                                                        ccsidValueException,
                                                        IcDebugMessageLogger.DEBUG_ERROR);
                // This is the same value as the field initializer, so a failed lookup never keeps
                // a CCSID from an earlier call.
                setCcsidValue(1208);
            }

            // Initialize the fileCopier.
            lastProgressValue = 0;
            progressBar = new javax.swing.JProgressBar();
            // The listener is attached before the copier gets the bar, so every value the copier
            // sets reaches stateChanged.
            progressBar.addChangeListener(this);
            icStatusLabel = new javax.swing.JLabel();
            fileCopier = new IcFileCopier(progressBar,
                                          100,
                                          icStatusLabel,
                                          new IcJavaToIFSFileAndStreamFactory(as400,ccsidValue));
            fileCopier.setLogFailedFileAndContinue(true);

            
            // The flag is set before the thread starts. Otherwise run could see false and return
            // at once, and cancellation would never be watched.
            cancelMonitorThread = new Thread(this);
            copyingFilesInProgress = true;
            cancelMonitorThread.start();

            // Obtain the Vector of packages to install.
            packsToInstall = (Vector) getServices().getValue("INFO_PACKAGES_TO_INSTALL_VECTOR");

            // Form the String[] for the sources and targets and overwrites.
            String[] sources = new String [packsToInstall.size()];
            String[] targets = new String [packsToInstall.size()];
            boolean[] overwriteIfExists = new boolean[packsToInstall.size()];
            String packageSubDirectory = null;
            for (int i = 0; i < packsToInstall.size(); i++)
            {
                // Get the name of the local package directory we will be
                // copying.
                // The source is the information directory and the
                // name of the package.
                packageSubDirectory = (String) packsToInstall.elementAt(i);
                if (packageSubDirectory != null)
                {
                    packageSubDirectory = packageSubDirectory.trim();
                    // A blank name is replaced so the source and target name a package
                    // subdirectory and not the information directory itself.
                    if (packageSubDirectory.equals(""))
                    {
                        packageSubDirectory = "BLANK_PACKAGE_STRING";
                    }
                }


                // The source is relative, so it resolves from the parent of the process working
                // directory.
                sources[i] = FileUtils.canonizePath(".." + File.separator + informationDirectory + File.separator + packageSubDirectory);
                targets[i] = packageDestination + packageSubDirectory;
                overwriteIfExists[i] = true;
            }

            // Copy the files to the server.
            String[] failedFileCopies = fileCopier.copyFile(sources,  // sources
                                                            targets,
                                                            (int) getRequiredBytes().getTotalBytes(),
                                                            overwriteIfExists,
                                                            100,
                                                            this);
            if (failedFileCopies != null)
            {
                for (int k = 0; k < failedFileCopies.length; k++)
                {
                    // The error Vector is created on first failure. Entries from an earlier call
                    // on the same bean stay in it.
                    if (copyFileErrors == null) copyFileErrors = new Vector();
                    copyFileErrors.add(failedFileCopies[k]);
                }
            }

            // The monitor thread is stopped before error reporting, so it cannot fire a cancel
            // after the copy has returned.
            copyingFilesInProgress = false;

            if (copyFileErrors != null && !copyFileErrors.isEmpty())
            {
                String noCopyFilesString = "NO_COPY_FILES";
                if (resourceBundle != null)
                {
                    try
                    {
                        noCopyFilesString = resourceBundle.getString("NO_COPY_FILES");
                    }
                    catch (java.util.MissingResourceException mre)
                    {
                        IcDebugMessageLogger.printDebugMessage("IcExternalPackageServerFiles",
                                                               "install",
                                                               101,
                                                               "Unable to load resource strings: NO_COPY_FILES.",
                                                               mre,
                                                               IcDebugMessageLogger.DEBUG_ERROR);
                    }
                }
                String errorString = noCopyFilesString + ": \n";
                for (int j = 0; j < copyFileErrors.size(); j++)
                {
                    errorString = errorString + (String) copyFileErrors.elementAt(j) + "\n";
                }
                
                // Save the error string to the Install Log.
                installActionBean.logUserMessage(getTaskId(),
                                                 errorString);
                                                 
                // This is thrown into the catch below on purpose, so per-file copy failures get
                // the same task bar, logging and failure-option handling as an exception thrown by
                // the copy itself.
                throw new Exception("Errors occurred while installing IcExternalPackageServerFiles: \n" + errorString);
            }
                                                            
        }
        catch (Exception fileCopyException)
        {
            // The flag is cleared here too, so the monitor thread ends when the copy throws part
            // way through.
            copyingFilesInProgress = false;

            // Set the task bar item status to failed if proper.
            if (installActionBean != null) installActionBean.setTaskBarItemStatus(taskId, "TASK_ERROR");

            // Let everybody know that something went wrong.
            IcDebugMessageLogger.printDebugMessage( "IcExternalPackageServerFiles",
                                                    "install",
                                                    101,
                                                    fileCopyException.getMessage(),
                                                    fileCopyException,
                                                    IcDebugMessageLogger.DEBUG_ERROR);

            // Obtain the appropriate error message for when a file copy
            // fails.
            String fileCopyErrorString = "FILE_COPY_ERROR_IN_FILE_COMP";
            if (resourceBundle != null)
            {
                try
                {
                    fileCopyErrorString = resourceBundle.getString("FILE_COPY_ERROR_IN_FILE_COMP");
                }
                catch(java.util.MissingResourceException mre)
                {
                    IcDebugMessageLogger.printDebugMessage("IcExternalPackageServerFiles",
                                                           "install",
                                                           101,
                                                           "Unable to load resource strings: FILE_COPY_ERROR_IN_FILE_COMP.",
                                                           mre,
                                                           IcDebugMessageLogger.DEBUG_ERROR);
                }
            }

            // Log the file copy failure in the Install Log.
            String errorString = fileCopyErrorString + ": " + "IcExternalPackageFile";
            if (installActionBean != null) installActionBean.logUserMessage(getTaskId(),
                                             errorString);

            // Install success is determined by throwing a ProductException or
            // not, based on the install failure option of the parent component.
            if (getParentComponent().getInstallFailureOption() == 3)
            {
                throw new com.installshield.product.ProductException(fileCopyException);
            }
        }

        // Unzip the package if necessary.
        if (unzipPackages == true)
        {
            IcDebugMessageLogger.printDebugMessage( "IcExternalPackageServerFiles",
                                                    "install",
                                                    101,
                                                    "Unzipping == true, will unzip any zipped packages",
                                                    null,
                                                    IcDebugMessageLogger.DEBUG_INFO);

            // This loop applies the same trimming and blank substitution to the package names
            // as the copy.
            for (int i = 0; i < packsToInstall.size(); i++)
            {
                String packageToUnzip = (String) packsToInstall.elementAt(i);
                if (packageToUnzip != null)
                {
                    packageToUnzip = packageToUnzip.trim();
                    if (packageToUnzip.equals(""))
                    {
                        packageToUnzip = "BLANK_PACKAGE_STRING";
                    }
                }
                String packageToUnzipFullPath = packageDestination + packageToUnzip;
                // The zip is looked up inside the package's own target directory and is named
                // after its last path component. For example, package "a/b" gives ".../a/b/b.zip".
                String packageToUnzipNoDir = new File(packageToUnzipFullPath).getName();
                String packageJarFileName = packageToUnzipNoDir + ".zip";

                if (!packageToUnzipFullPath.endsWith(IFSJavaFile.separator))
                {
                    packageToUnzipFullPath = packageToUnzipFullPath + IFSJavaFile.separator;
                }

                try
                {
                    // If the jar file for a package is present on the system to be
                    // installed to then unzip the jar file and then delete it.
                    if (new IFSJavaFile(as400, packageToUnzipFullPath + packageJarFileName).exists())
                    {
                        IcDebugMessageLogger.printDebugMessage( "IcExternalPackageServerFiles",
                                                                "install",
                                                                101,
                                                                "Attempting to extract jar file: " + packageToUnzipFullPath + packageJarFileName,
                                                                null,
                                                                IcDebugMessageLogger.DEBUG_INFO);

                        extractAll(as400, packageToUnzipFullPath, packageJarFileName);

                        try
                        {
                            // The zip is deleted only after extractAll returns. An extraction
                            // exception skips the delete and leaves the zip in place. A delete
                            // failure is only logged.
                            new IFSJavaFile(as400, packageToUnzipFullPath + packageJarFileName).delete();
                        }
                        catch (Exception ziFileDeleteError)
                        {
                            IcDebugMessageLogger.printDebugMessage( "IcExternalPackageServerFiles",
                                                                    "install",
                                                                    101,
                                                                    "Unable to delete jar file after extraction: " + packageToUnzipFullPath + packageJarFileName,
                                                                    ziFileDeleteError,
                                                                    IcDebugMessageLogger.DEBUG_ERROR);

                        }                        
                    }
                    else
                    {
                        IcDebugMessageLogger.printDebugMessage( "IcExternalPackageServerFiles",
                                                                "install",
                                                                101,
                                                                "Unable to extract jar file: " + packageToUnzipFullPath + packageJarFileName,
                                                                null,
                                                                IcDebugMessageLogger.DEBUG_ERROR);
                    }
                }
                catch(Exception jarExtractException)
                {
                    // Set the task bar item status to failed if proper.
                    if (installActionBean != null) installActionBean.setTaskBarItemStatus(taskId, "TASK_ERROR");

                    // Let everybody know that something went wrong.
                    IcDebugMessageLogger.printDebugMessage( "IcExternalPackageServerFiles",
                                                            "install",
                                                            101,
                                                            "Exception thrown while attempting to extract jar file: " + packageToUnzipFullPath + packageJarFileName,
                                                            jarExtractException,
                                                            IcDebugMessageLogger.DEBUG_ERROR);

                    // Obtain the appropriate error message for when an
                    // extraction fails.
                    String extractErrorString = "FILE_COPY_ERROR_IN_FILE_COMP";
                    String noExtractFileString = "NO_EXTRACT_FILE";
                    if (resourceBundle != null)
                    {
                        // If the first lookup fails, the second is not attempted, so both strings
                        // stay as their keys. If only the second fails, the first is already
                        // localized.
                        try
                        {
                            extractErrorString = resourceBundle.getString("FILE_COPY_ERROR_IN_FILE_COMP");
                            noExtractFileString = resourceBundle.getString("NO_EXTRACT_FILE");
                        }
                        catch(java.util.MissingResourceException mre)
                        {
                            IcDebugMessageLogger.printDebugMessage("IcExternalPackageServerFiles",
                                                                   "install",
                                                                   101,
                                                                   "Unable to load resource strings: FILE_COPY_ERROR_IN_FILE_COMP, NO_EXTRACT_FILE.",
                                                                   mre,
                                                                   IcDebugMessageLogger.DEBUG_ERROR);
                        }
                    }

                    // Log the extraction failure in the Install Log.
                    String errorString = extractErrorString + ": " + getBeanId() + " \n" + noExtractFileString + ": " + packageToUnzipFullPath + packageJarFileName;
                    if (installActionBean != null) installActionBean.logUserMessage(getTaskId(),
                                                     errorString);
                                                     
                    // Install success is determined by throwing a ProductException or
                // not, based on the install failure option of the parent component.
                    if (getParentComponent().getInstallFailureOption() == 3)
                    {
                        throw new com.installshield.product.ProductException(jarExtractException);
                    }
                }

            }
        }
        else
        {
            IcDebugMessageLogger.printDebugMessage( "IcExternalPackageServerFiles",
                                                    "install",
                                                    101,
                                                    "Unzipping == false, will NOT unzip any zipped packages",
                                                    null,
                                                    IcDebugMessageLogger.DEBUG_INFO);

        }

    }

    /**
     * <p>Return the estimated time to install this bean's files.
     * @return integer of the estimated time to install this bean's files.
     */
    public int getEstimatedTimeToInstall()
    {
        // The total byte count is used as the estimate.
        Long longEstimate = new Long(getRequiredBytes().getTotalBytes());

        return longEstimate.intValue();
    }

    /**
     * <p>Returns a RequiredBytesTable. The RequiredBytesTable specifies how
     * many bytes are required by this bean for each directory.  For this class
     * the amount of bytes required is the sum of the &lt;PACKAGE&gt;_BYTES
     * values from the package information properties for each package that
     * is being installed.
     *      
     * @return RequiredBytesTable object containing the bytes required for each
     *          directory
     */
    public RequiredBytesTable getRequiredBytes()
    {
        // Create a required bytes table.
        RequiredBytesTable requiredBytesTable = new RequiredBytesTable();
        Vector localPacksToInstall = null;
        String bytesKey = null;

        String packageToBeInstalled = null;

        try
        {
            // Obtain the Vector of the local packages that are going to be
            // installed.
            localPacksToInstall = (Vector) getServices().getValue("INFO_PACKAGES_TO_INSTALL_VECTOR");

            // Add the required bytes of each package.
            for (int i = 0; i < localPacksToInstall.size(); i++)
            {        
                // Obtain the name of the package to install.
                packageToBeInstalled = (String) localPacksToInstall.elementAt(i);

                // Test to see that the packageToBeInstalled is not null.
                if (packageToBeInstalled == null)
                {
                    // Print out a debug message saying a possible MRI problem
                    // or blank value in the properties file has occurred.
                    IcDebugMessageLogger.printDebugMessage("IcExternalPackageServerFiles",
                                                           "getRequiredBytes",
                                                           101,
                                                           "A package in the list of packages to " +
                                                           "install was null - skipping.",
                                                           null,
                                                           IcDebugMessageLogger.DEBUG_ERROR);
                }
                else
                {                    
                    // Determine the name of the key associated with the package.
                    bytesKey = packageToBeInstalled.trim().toUpperCase() + "_BYTES";
                    
                    // Add the bytes to the RequiredBytesTable for the install location.
                    try
                    {
                        requiredBytesTable.addBytes(getParentComponent().getAbsoluteInstallLocation(),
                                                    Long.parseLong(((Properties) getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty(bytesKey)));
                    }
                    catch (java.lang.NumberFormatException nfe)
                    {
                        IcDebugMessageLogger.printDebugMessage("IcExternalPackageServerFiles",
                                                               "getRequiredBytes",
                                                               101,
                                                               "NumberFormatException thrown while attempting to " +
                                                               "get requiredBytes for package: " +
                                                               packageToBeInstalled,
                                                               nfe,
                                                               IcDebugMessageLogger.DEBUG_ERROR);

                        // Still add the entry to the required bytes table, just set
                        // number of bytes to 0.

                        // Add the bytes to the RequiredBytesTable for the install location.
                        requiredBytesTable.addBytes(getParentComponent().getAbsoluteInstallLocation(),
                                                    (new Long(0)).longValue());
                    }
                }
            }

            return requiredBytesTable;

        }
        catch (Exception nfe)
        {
            IcDebugMessageLogger.printDebugMessage("IcExternalPackageServerFiles",
                                                   "getRequiredBytes",
                                                   101,
                                                   "Exception thrown while attempting to " + 
                                                   "get requiredBytes for package: " + 
                                                   packageToBeInstalled,
                                                   nfe,
                                                   IcDebugMessageLogger.DEBUG_ERROR); 

            // Still add the entry to the required bytes table, just set
            // number of bytes to 0.

            // Add the bytes to the RequiredBytesTable for the install location.
            requiredBytesTable.addBytes(getParentComponent().getAbsoluteInstallLocation(),
                                        (new Long(0)).longValue());

            // Return the RequiredBytesTable that was created.
            return requiredBytesTable;
        }        
    }

    // #####################################################################
    //                  BEAN PROPERTY SPECIFIC METHODS
    // #####################################################################

    public void setUnzipPackages(boolean value)
    {
        unzipPackages = value;
        return;
    }
    public boolean getUnzipPackages()
    {
        return unzipPackages;
    }
    

    /**
     * <p>
     * The setInstallActionBeanId is the method that sets the installActionBeanId property
     * that contains the bean Id of the IcInstallAction bean that manages the install actions.
     * @param installActionBeanId String containing the bean Id of the IcInstallAction bean
     * that manages the install actions.
     */
     public void setInstallActionBeanId(String installActionBeanId)
     {
         this.installActionBeanId = installActionBeanId;
     }

     /**
     * <p>
     * The getInstallActionBeanId is the method that gets the installActionBeanId property
     * value that contains the bean Id of the IcInstallAction bean that manages the install
     * actions.
     * @return String containing the bean Id of the IcInstallAction bean
     * that manages the install actions.
     */
     public String getInstallActionBeanId()
     {
         return installActionBeanId;
     }


    // #####################################################################
    //                  TASK BAR SPECIFIC BEAN METHODS
    // #####################################################################

    /**
     * The setTaskId method sets the taskId property.
     * @param value String containing the task identifier that should
     * be used when communicating with the task bar through the
     * setTaskBarItemStatus method of the Install Action.
     */
    public void setTaskId(String value)
    {
        this.taskId = value;
    }

    /**
     * The getTaskId method returns the taskId property which is the
     * task identifier that should be used when communicating with
     * the task bar through the setTaskBarItemStatus method of the
     * Install Action.
     * @return String containing the current task identifier in
     * String format.
     */
    public String getTaskId()
    {
        return this.taskId;
    }



    // #####################################################################
    //                  STATUS BAR SPECIFIC BEAN METHODS
    // #####################################################################

    /**
     * <p>
     * The setInstallStatusLabelText method sets the value of installStatusLabelText
     * which is shown in the install status area while this bean installs.
     * @param installStatusLabelText String containing the install status label text.
     */
    public void setInstallStatusLabelText(String installStatusLabelText)
    {
        this.installStatusLabelText = installStatusLabelText;
    }

    /**
     * <p>
     * The getInstallStatusLabelText method returns the value of installStatusLabelText.
     * @return String containing the current value for installStatusLabelText.
     */
    public String getInstallStatusLabelText()
    {
        // A null value is replaced by "" and stored, so resolveString and the status
        // concatenations never see null.
        if (installStatusLabelText == null) installStatusLabelText = "";

        return installStatusLabelText;
    }

    // #####################################################################
    //                  BEAN SPECIFIC METHODS
    // #####################################################################

    /**
     * <p>
     * The setInformationDirectory method sets the value of informationDirectory
     * which is used to know where to find the information packages.
     * @param informationDirectory String containing the informationDirectory.
     */
    public void setInformationDirectory(String informationDirectory)
    {
        this.informationDirectory = informationDirectory;
    }

    /**
     * <p>
     * The getInformationDirectory method returns the value of informationDirectory.
     * @return String containing the current value for informationDirectory.
     */
    public String getInformationDirectory()
    {
        return informationDirectory;
    }


    /**
     * <p>
     * The getCcsidValue method returns the value of ccsidValue, the
     * CCSID property value for the package.
     * @return The CCSID coded character set identifier to be used when
     *          creating the file on the iSeries IFS.
     */
    public int getCcsidValue()
    {
        return ccsidValue;
    }

    /**
     * <p>
     * The setCcsidValue is the method that sets the value of the ccsidValue
     * field.
     * @param ccsidValue The ccsidValue that the file copier will use to
     *                  create the file(s) on the target system.
     */
    public void setCcsidValue(int ccsidValue)
    {
        this.ccsidValue = ccsidValue;
    }

    // #####################################################################
    //                  HELPER METHODS
    // #####################################################################

    /**
     * The extractAll method extracts all of the file paths in a Jar file
     * into the specified destination passed into the method.
     * @param as400 AS400 object
     * @param destinationLocation String containing the directory absolute
     * path where the files will be extracted.
     * @param jarFileName String containing name of the .Jar file to extract from.
     */
    private void extractAll( com.ibm.as400.access.AS400 as400,
                             String destinationLocation,
                             String jarFileName ) throws Exception
    {
        String extractingString = "EXTRACTING_FILE";
        String pleaseWaitString = "PLEASE_WAIT";

        // Obtain the status strings shown while extracting.
        if (resourceBundle != null)
        {
            try
            {
                extractingString = resourceBundle.getString("EXTRACTING_FILE");
                pleaseWaitString = resourceBundle.getString("PLEASE_WAIT");
            }
            catch(java.util.MissingResourceException mre)
            {
                IcDebugMessageLogger.printDebugMessage("IcExternalPackageServerFiles",
                                                       "extractAll",
                                                       101,
                                                       "Unable to load resource strings: EXTRACTING_FILE, PLEASE_WAIT.",
                                                       mre,
                                                       IcDebugMessageLogger.DEBUG_ERROR);
            }
        }

        // Test whether the destinationLocation ends with the correct separatorChar
        if (!destinationLocation.endsWith(IFSJavaFile.separator))
        {
            // A trailing separator is needed because the jar name and the entry names are appended
            // directly to this location.
            destinationLocation = destinationLocation + IFSJavaFile.separator;
        }


        final int BUFFER = 1024;
        int count;
        byte data[] = new byte[BUFFER];
        String entry;
        JarEntry jarFileEntry;

        // Create the JarInputStream.
        JarInputStream jis = new JarInputStream(new com.ibm.as400.access.IFSFileInputStream(as400, new IFSJavaFile(as400, destinationLocation + jarFileName), -1));
        try
        {

        // Walk through every entry in the jar file.
        for (jarFileEntry = jis.getNextJarEntry(); jarFileEntry != null; jarFileEntry = jis.getNextJarEntry())
        {
            // Must replace the "/" char, and "\" char with "IFSJavaFile.separatorChar" for new File object.
            entry = jarFileEntry.getName();
            // Both separator styles are turned into the IFS separator before the depth check, so
            // ".." parts written with backslashes are counted as well.
            entry = entry.replace('/', IFSJavaFile.separatorChar);
            entry = entry.replace('\\', IFSJavaFile.separatorChar);

            // The entry must resolve to a location inside the destination directory.
            if (leavesDestination(entry))
            {
                // The stream is closed before throwing, and the finally block at the end of the
                // method closes it as well. The exception reaches the extraction catch in install.
                jis.close();
                throw new java.io.IOException("Jar entry is outside of the destination directory: " + jarFileEntry.getName());
            }

            // Build the short name of the entry shown in the status.
                   Object statusInfo = null;

                   // Use the parent directory name and the file name if there is a parent.
                   statusInfo = new File(entry).getParent();
                   // Status shows the parent directory name plus the file name, e.g.
                   // "docs/en/index.htm" becomes "en/index.htm". A top-level "a.htm" stays
                   // "a.htm".
                   if (statusInfo != null)
                   {
                           statusInfo = new File(statusInfo.toString()).getName();
                           statusInfo = statusInfo + IFSJavaFile.separator + new File(entry).getName();
                   }
                   else
                   {
                           statusInfo = new File(entry).getName();
                   }

                   // Show which entry is being extracted.
                   ((com.installshield.wizard.service.AsynchronousOperation) prodActSup.getOperationState()).getProgress().setStatusDescription(extractingString + ": '" + jarFileName + "'.  " + pleaseWaitString + "... " + statusInfo);

            // Check the entry to determine if it is a file or directory.
            if (!jarFileEntry.isDirectory())
            {
                // Test to see if the directory to which the file will be
                // extracted exists, and if not create it.
                java.io.File extractDir = ((IFSJavaFile) new IFSJavaFile(as400, destinationLocation + entry).getParentFile());
                if (extractDir != null)
                {
                    if (!extractDir.exists())
                    {
                        extractDir.mkdirs();
                    }
                }

                // If this is a file then read the data from the Jar input stream
                // and write it out to the destination location passed in.
                com.ibm.as400.access.IFSFileOutputStream os = new com.ibm.as400.access.IFSFileOutputStream(as400, new IFSJavaFile(as400, destinationLocation + entry), -1, false, ccsidValue);
                // JarInputStream.read returns -1 at the end of the current entry, not the end of
                // the jar, so this loop copies exactly one entry's bytes.
                try
                {
                    while ((count = jis.read(data)) > -1)
                    {
                        os.write(data, 0, count);
                    }
                }
                finally
                {
                    os.close();
                }
            }
            else
            {
                // Create the directory.
                new IFSJavaFile(as400, destinationLocation + entry).mkdirs();
            }
        }
        }
        finally
        {
            jis.close();
        }
    }

    /**
     * The leavesDestination method determines whether a relative entry path
     * refers to a location above the directory it is resolved against.
     * @param entry String containing the entry path using IFSJavaFile separators.
     * @return true if the entry path resolves outside of its base directory.
     */
    private static boolean leavesDestination(String entry)
    {
        // Counts path depth component by component, and the entry leaves the base as soon as a
        // ".." would take the depth below zero. For example "a/../../b" goes 1, 0, -1 and is
        // rejected, while "a/../b" goes 1, 0, 1 and is kept. "." components do not change the
        // depth.
        int depth = 0;
        // StringTokenizer skips empty tokens, so a leading or doubled separator adds no depth and
        // "/a" is counted the same as "a".
        java.util.StringTokenizer tokens = new java.util.StringTokenizer(entry, IFSJavaFile.separator);
        while (tokens.hasMoreTokens())
        {
            String part = tokens.nextToken();
            if (part.equals(".."))
            {
                depth--;
                if (depth < 0) return true;
            }
            else if (!part.equals("."))
            {
                depth++;
            }
        }
        return false;
    }

    // ###################################################################
    // ############# Methods from ChangeListener ######################
    // ###################################################################

    public void stateChanged(ChangeEvent event)
    {
        // Only events from this bean's own progress bar are handled.
        if (event.getSource() == progressBar)
        {
            int stepsToAdvance = 0;
            int currentProgressBarSelectionValue = progressBar.getValue();

            // If the progressBar's value has changed then update the
            // lastProgressValue so that the next time progressBar's value
            // changes, we can see the difference.
            if (currentProgressBarSelectionValue >= 0)
            {
                stepsToAdvance = currentProgressBarSelectionValue - lastProgressValue;
                lastProgressValue = currentProgressBarSelectionValue;
            }

            // Update the progress bar.
            ((AsynchronousOperation)prodActSup.getOperationState()).updatePercentComplete(getEstimatedTimeToInstall(), stepsToAdvance, 100);

            // Update the install status label.
            ((AsynchronousOperation)prodActSup.getOperationState()).getProgress().setStatusDescription(resolveString(getInstallStatusLabelText()) + "  ...  '" + new File(icStatusLabel.getText()).getName());
        }
    }

    // ###################################################################
    // ############# Methods from IcFileCopierMultiFileListener ##########
    // ###################################################################

    public void copyStartedOfFileAtIndex(int index)
    {
        // This overwrites the installStatusLabelText property, so after a copy it holds the
        // resolved base text plus the last package name, not the configured text.
        setInstallStatusLabelText(originalStatusString + " '" + packsToInstall.elementAt(index) + "'");
    }

    // ###################################################################
    // ############# Methods from java.lang.Runnable ######################
    // ###################################################################

    public void run()
    {
        // Polls for cancellation every two seconds until install clears the flag, so a cancel can
        // take up to two seconds to reach the copier.
        while(copyingFilesInProgress)
        {
            if (installActionBean != null){
                if (installActionBean.getInstallHasBeenCancelled())
                {
                    // The flag is cleared after the cancel so the copier is told only once.
                    fileCopier.fireCancelFileCopy();
                    copyingFilesInProgress = false;
                }
            }
            // An interrupt only ends the current sleep. The loop keeps running while the flag is
            // true.
            try{Thread.sleep(2000);}catch(Exception e){}
        }
    }
}
