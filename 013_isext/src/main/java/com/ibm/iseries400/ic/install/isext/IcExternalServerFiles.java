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
import com.installshield.product.actions.SourceFile;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.AsynchronousOperation;

import java.io.File;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//
// Bean name: IcExternalServerFiles
//

public class IcExternalServerFiles extends ExternalFiles implements ChangeListener, Runnable {

    public void install (ProductActionSupport prodActSup) throws ProductException {

        prodActSup_ = prodActSup;
        AS400 as400Object = null;               //Get the AS400 Object from the services

        try{
            // If this lookup fails, installActionBean_ stays null. Every later use is guarded, so
            // task-bar updates are simply skipped.
            installActionBean_ = (IcInstallAction)getServices().getValue(installActionBeanId_);
        }
        catch(Exception e){
            IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 101, "Failed to get the Install Action bean from the wizard services.  The Task Bar updates may not work as expected.", 
                                (Throwable)e, IcDebugMessageLogger.DEBUG_ERROR);
        }

        // Cancellation is checked before anything touches the server, both through the operation
        // state and through the install action bean.
        if(!checkOperationState(prodActSup_.getOperationState())){
             IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 0x31, "checkOperationState detected that install has been cancelled.", null, IcDebugMessageLogger.DEBUG_ERROR);
             throw new ProductException (new Exception("Install has been cancelled."));
        }
        else if(installActionBean_ != null && installActionBean_.getInstallHasBeenCancelled()){
            throw new ProductException (new Exception("Install has been cancelled."));
        }

        //---- get the AS400 object from the wizard services. ----
        try{
            // Without the AS400 object nothing can be copied. The task is marked failed and
            // install stops here, whatever the failure option.
            as400Object = (AS400)getServices().getValue("AS400_OBJECT"); 
        }
        catch(Exception e){
            // Update task bar item failure
            if(installActionBean_ != null){
                installActionBean_.setTaskBarItemStatus(taskId_, "TASK_ERROR");
            }
            IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 101, "Failed to get the AS400 Object from the wizard services.", 
                                (Throwable)e, IcDebugMessageLogger.DEBUG_ERROR);
            String failureErrorMsg = "NO_LOAD_AS400_OBJECT_FOR_FILE_COPY";
            if(resourceBundle != null){
                try{
                    failureErrorMsg = resourceBundle.getString(failureErrorMsg);
                }
                catch(MissingResourceException mre){
                    IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 101, "Unable to load resource strings: NO_LOAD_AS400_OBJECT_FOR_FILE_COPY.", 
                                                (Throwable)mre, IcDebugMessageLogger.DEBUG_ERROR);
                }
            }
            if(installActionBean_ != null){
                installActionBean_.logUserMessage(getTaskId(), failureErrorMsg);
            }

            throw new ProductException (e);
        }

        // Update task bar item status to running
        if(installActionBean_ != null){
            installActionBean_.setTaskBarItemStatus(taskId_, "TASK_RUNNING");
        }

        ( (AsynchronousOperation)prodActSup_.getOperationState() ).getProgress()
            .setStatusDescription(resolveString( getStatusLabelText() ) );  //change the "Copying files..." label of this bean in the Progress panel so user knows what is going on
        
        String serverDest = null;               //the destination IFS directory specified for server files
        String relativeProductBeanPath = null;  //the relative path to the component being built
        String installLocString = null;
        try{

            //Get the destination directory.
            serverDest = (String)getServices().getValue("SERVER_DESTINATION");

            //--- Need to construct the complete path to the destination directory. ---

            //--- get the ROOT relative path for the bean (including the bean's directory name) ---
                                                                                  //bean's absolute install path
            relativeProductBeanPath = getParentComponent().getAbsoluteInstallLocation();
            // The component's install path is expected to begin with the product root. Example:
            // "/opt/p/comp/sub" minus "/opt/p" leaves "/comp/sub", which becomes "comp/sub" below.
            String productRootInstallPath = getProductTree().getInstallLocation(getProductTree().getBean("PRODUCT_BEAN"));  //top installation directory
            relativeProductBeanPath = relativeProductBeanPath.substring(productRootInstallPath.length(), relativeProductBeanPath.length()); //strip the root install directory from the component path

            relativeProductBeanPath = relativeProductBeanPath.replace(File.separatorChar, IFSJavaFile.separatorChar);

            // Each piece appended to serverDest is followed by exactly one separator, so
            // serverDest always ends with a separator.
            if(!serverDest.endsWith(IFSJavaFile.separator)){
                serverDest += IFSJavaFile.separator;
            }

            if(relativeProductBeanPath.startsWith(IFSJavaFile.separator)){
                relativeProductBeanPath = relativeProductBeanPath.substring(1, relativeProductBeanPath.length()); //trim the leading "/"
            }
            
            //--- update the destination directory with the component's path ----
            serverDest += relativeProductBeanPath;
            if(!serverDest.endsWith(IFSJavaFile.separator)){
                serverDest += IFSJavaFile.separator;
            }

            //--- add relative path to where we are going to install this particular component of a package.
            installLocString = getInstallLocation();
            if(installLocString != null && !installLocString.equals("")){
                installLocString = installLocString.replace(File.separatorChar, IFSJavaFile.separatorChar);
                
                if(installLocString.startsWith(IFSJavaFile.separator)){                         //trim the leading separator
                    installLocString = installLocString.substring(1);
                }
                serverDest += installLocString;
                if(!serverDest.endsWith(IFSJavaFile.separator)){
                    serverDest += IFSJavaFile.separator;
                }
            }

            //--- set the ccsid for the copy. ---
            try{
                // A missing service, missing OVERALL_CCSID (parseInt(null) throws) or a
                // non-numeric value all fall back to 1208.
                Properties pkgProps = (Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES");

                //--- Get the ccsid and set it ---
                setCcsidValue(Integer.parseInt(pkgProps.getProperty("OVERALL_CCSID")));
            }
            catch(Exception e){
                IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 101, "Unable to set specific CCSID - will use 1208 as default.", 
                                    (Throwable)e, IcDebugMessageLogger.DEBUG_ERROR);
                setCcsidValue(1208);    //use 1208 Unicode as default
            }

            // -- perform the copy. --
            if(!createDirectoriesOnly_){

                // -- get files from panel --
                SourceFile[] files = this.getFiles();

                //--- initialize the IcFileCopier. We need to display the progressBar separately. ---
                lastProgressValue_ = 0;
                progressBar_ = new JProgressBar();
                progressBar_.addChangeListener(this);
                icStatusLabel_ = new JLabel();  //used by the IcFileCopier bean to display file name being copied
                fileCopier_ = new IcFileCopier(progressBar_, 100, icStatusLabel_, new IcJavaToIFSFileAndStreamFactory( as400Object, ccsidValue_));
                // Per-file failures come back from copyFile as arrays of messages. They are
                // gathered in copyFileErrors_ and reported once after every source has been tried.
                fileCopier_.setLogFailedFileAndContinue(true);

                // copyingFiles_ must be true before the thread starts, or run() would see false
                // and exit at once.
                cancelMonitorThread_ = new Thread(this);
                copyingFiles_ = true;
                cancelMonitorThread_.start();

                for(int i=0; i < files.length; ++i){

                    String srcFileName = files[i].getFileName();
                    File srcFile = new File(srcFileName);           // -- construct a File object from the simulated system path

                    //---- set default/base destination. Default is for a destDirectory file. ----
                    IFSJavaFile destFile = new IFSJavaFile( as400Object, serverDest); 

                    // A directory source is copied into serverDest itself; a single file gets its
                    // own name appended to serverDest.
                    if(srcFile.isFile()){
                        //--- this is a single file to copy. tack the file name onto the destination --- 
                        destFile = new IFSJavaFile( as400Object, serverDest + srcFile.getName());
                    }

                    // actuallRequiredBytes() rebuilds the byte table on every call. In auto mode
                    // the file scan itself runs only once.
                    String[] copyErrors = fileCopier_.copyFile(srcFile, destFile, (int)actuallRequiredBytes().getTotalBytes(), copySubDirectories_);

                    //--- add copy failures to a common vector of failures. ----
                    if(copyErrors != null){
                        for(int f=0; f < copyErrors.length; f++){
                            if(copyFileErrors_ == null){
                                copyFileErrors_ = new Vector();
                            }
                            copyFileErrors_.add(copyErrors[f]);
                        }
                    }
                }

                // Stops the cancel monitor once all sources are copied. It must be cleared before
                // the error check below, which may throw.
                copyingFiles_ = false;

                //--- Errors occurred. We already logged which file failed.---
                if(copyFileErrors_ != null && !copyFileErrors_.isEmpty()){

                    String failureErrorMsg = "NO_COPY_FILES";    
                    if(resourceBundle != null){
                        try{
                            failureErrorMsg = resourceBundle.getString(failureErrorMsg);
                        }
                        catch(MissingResourceException mre){
                            IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 101, "Unable to load resource strings: NO_COPY_FILES.", 
                                                (Throwable)mre, IcDebugMessageLogger.DEBUG_ERROR);
                        }
                    }

                    // The user message becomes the heading followed by one failed entry per line,
                    // e.g. "heading: \nfileA\nfileB\n".
                    failureErrorMsg += ": " + "\n";

                    for(int f=0; f < copyFileErrors_.size(); f++){
                        failureErrorMsg += ((String)copyFileErrors_.elementAt(f)) + "\n";
                    }

                    //--- log the failures to the task bar ---
                    if(installActionBean_ != null){
                        installActionBean_.logUserMessage(getTaskId(), failureErrorMsg);
                    }

                    //---- throw exception to indicate failure -----
                    throw new Exception("Errors occurred while installing IcExternalServerFiles Component: [" + getBeanId() + "] \n" + failureErrorMsg);
                }
            }
            else{
                //----- just create the destination directory ----
                IFSJavaFile destDir = new IFSJavaFile(as400Object, serverDest);
                // In directory-only mode only the full destination path is created.
                destDir.mkdirs();
                
                ((AsynchronousOperation)prodActSup_.getOperationState()).updatePercentComplete(1, 1, 1); //need update progress by some amount.
            }

        }
        catch(Exception e){
            
            // Ends the cancel-monitor loop in run(), which otherwise keeps polling after a copy
            // failure.
            copyingFiles_ = false;

            // Update task bar item status to failed
            if(installActionBean_ != null){
                installActionBean_.setTaskBarItemStatus(taskId_, "TASK_ERROR");
            }

            IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 101, "File copying error occurred in bean: " + getBeanId(), 
                                    (Throwable)e, IcDebugMessageLogger.DEBUG_ERROR);
            String copyErrorMsg = "FILE_COPY_ERROR_IN_FILE_COMP";
            //log the error to the task bar and Error log
            if(resourceBundle != null){
                try{
                    copyErrorMsg = resourceBundle.getString(copyErrorMsg);
                }
                catch(MissingResourceException mre){
                IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 101, "Unable to load resource strings: FILE_COPY_ERROR_IN_FILE_COMP.", 
                                                (Throwable)mre, IcDebugMessageLogger.DEBUG_ERROR);
                }
            }

            //update task bar with error message.
            copyErrorMsg += ": " + getBeanId();
            if(installActionBean_ != null){
                installActionBean_.logUserMessage(getTaskId(), copyErrorMsg);
            }

            // Only failure option 3 stops the install here. With any other value the error is
            // logged and install goes on to the zip extraction step below.
            if(getParentComponent().getInstallFailureOption() == 3){
                throw new ProductException (e);
            }
        }

        //--- extract the jar file that was copied using the destination directory and the file name of ---        
        //    destination directory + ".zip"
        String destZip = serverDest;
        // The zip is expected inside the destination directory and named after that directory's
        // last segment. Example: "/dest/websphere/" gives "/dest/websphere/websphere.zip".
        // java.io.File.getName ignores the trailing separator.
        File destPath = new File(FileUtils.canonizePath(serverDest));   //resolve any ".." or "." within the path
                                                                        //ie. create path to directory name, then add .zip on to the end
        String destZipName = destPath.getName() + ".zip";                                                   //name of zip is the destination directory + .zip eg. websphere.zip

        if(!destZip.endsWith(IFSJavaFile.separator)){                                                       
            destZip += IFSJavaFile.separator;                                                               
        }                                                                                                   

        try{
            IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 101, "Attempting to extract jar file: " + destZip + destZipName, null, IcDebugMessageLogger.DEBUG_INFO);
            // A missing zip is not an error; extraction and deletion happen only when the zip
            // exists.
            boolean success = new IFSJavaFile(as400Object, destZip + destZipName).exists();
            if(success){
                IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 101, "Attempting to extract jar file: " + destZip + destZipName, (Throwable)null, IcDebugMessageLogger.DEBUG_INFO);
                extractAll(as400Object, destZip, destZipName);

                try{
                    //--- delete the zip ----
                    IFSJavaFile deleteZip = new IFSJavaFile(as400Object, destZip + destZipName);
                    // A failed delete is only logged; the extracted files stay and install still
                    // succeeds.
                    deleteZip.delete();
                }
                catch(Exception e){
                    IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 101, "Unable to delete jar file after extraction: " + destZip + destZipName, (Throwable)e, IcDebugMessageLogger.DEBUG_ERROR);
                }
            }
        }
        catch(Exception e){

            // Update task bar item status to failed
            if(installActionBean_ != null){
                installActionBean_.setTaskBarItemStatus(taskId_, "TASK_ERROR");
            }
            IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 101, "Exception thrown while attempting to extract jar file: " + destZip + destZipName, 
                                        (Throwable)e, IcDebugMessageLogger.DEBUG_ERROR);
            String noExtractError = "FILE_COPY_ERROR_IN_FILE_COMP";  //have same default properties key
            String jarFileName = "NO_EXTRACT_FILE";
            if(resourceBundle != null){
                try{
                    noExtractError = resourceBundle.getString(noExtractError);
                    jarFileName = resourceBundle.getString(jarFileName);
                }
                catch(MissingResourceException mre){
                    IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "install", 101, "Unable to load resource strings: FILE_COPY_ERROR_IN_FILE_COMP, NO_EXTRACT_FILE.", 
                                                (Throwable)mre, IcDebugMessageLogger.DEBUG_ERROR);
                }
            }

            //update task bar with error message.
            noExtractError += ": " + getBeanId() + " \n";
            noExtractError += jarFileName + ": " + destZip + destZipName;
            if(installActionBean_ != null){
                installActionBean_.logUserMessage(getTaskId(), noExtractError);
            }
            
            // Same rule as the copy failure above: only option 3 rethrows.
            if(getParentComponent().getInstallFailureOption() == 3){
                throw new ProductException (e);
            }
        }
    }

    public int getEstimatedTimeToInstall() {

        return new Long(getRequiredBytes().getTotalBytes()).intValue();
    }

    public RequiredBytesTable getRequiredBytes() {

        String serverDest = (String)getServices().getValue("SERVER_DESTINATION");
        RequiredBytesTable requiredBytesTable = new RequiredBytesTable();

        // The returned table always holds zero bytes under a placeholder path. The real figure
        // goes into actuallRequiredBytesTable_, keyed by the IFS destination. Both tables are
        // rebuilt on every call.
        actuallRequiredBytesTable_ = new RequiredBytesTable();
        if(createDirectoriesOnly_){
            //fake location is just used to make the table. The actuallRequiredBytesTable is "real" and 
            //holds the real values for the destination/IFS file.
            requiredBytesTable.addBytes("fakelocation", 0);
            actuallRequiredBytesTable_.addBytes(serverDest, 0);

            return requiredBytesTable;
        }
        if(autoCalculateRequiredBytes_){

            // -- check if we already scanned the file system to calculate bytes. --
            if(autoRequiredBytes_ > -1){
                requiredBytesTable.addBytes("fakelocation", 0);
                //assume 1 to 1 mapping from the number of files we're copying up from the local file system
                //to the number of bytes needed to copy up to the specified destination.
                actuallRequiredBytesTable_.addBytes(serverDest, autoRequiredBytes_);

                return requiredBytesTable;
            }

            // Reset from the -1 sentinel to 0 before summing, so later calls take the cached
            // branch.
            autoRequiredBytes_ = 0;
            SourceFile[] files = getFiles();                             // -- get from panel --
            for(int i=0; i < files.length; ++i){
                // -- calculate the total bytes for this source. Remember that if
                //    this is a directory, then all it's descendants are copied too.
                String u = files[i].getFileName();                      // -- this is a "filename" from the file chooser, yes could be directory or file.
                File fHandle = new File(u);                             // -- construct a File object from the simulated system path
                
                // Sources that do not exist locally add nothing to the total.
                if(!fHandle.exists()){
                    continue;
                }

                calculateTotalRequiredBytes(fHandle);

            }  

            requiredBytesTable.addBytes("fakelocation", 0);
            //assume 1 to 1 mapping from the number of files we're copying up from the local file system
            //to the number of bytes needed to copy up to the specified destination.
            actuallRequiredBytesTable_.addBytes(serverDest, autoRequiredBytes_);

            return requiredBytesTable;
        }
        else{
            // -1 means no manual value was set, so the figure is read from the package properties
            // instead.
            if (manualRequiredBytes_ > -1){
                requiredBytesTable.addBytes( "fakelocation", 0);
                actuallRequiredBytesTable_.addBytes( serverDest, manualRequiredBytes_);
                return requiredBytesTable;
            }
            else{

                //look up the required bytes from the package properties.
                try{
                    String bId = this.getBeanId();   //ie. IcExternalServerFilesXXXYYYY bean Id
                    Properties beanProps = (Properties)getServices().getValue ("PACKAGE_TO_BEAN_PROPERTIES");
                    String pkgName = beanProps.getProperty(bId);  

                    if(pkgName == null){
                        throw new Exception("Unable to find package name for beanId: " + bId);
                    }

                    // The key is the upper-cased package name plus "_BYTES", e.g. package "pkga"
                    // gives "PKGA_BYTES".
                    pkgName = pkgName.toUpperCase();

                    pkgName += "_BYTES";    //properties key holding the bytes needed for this package.

                    requiredBytesTable.addBytes( "fakelocation", 0);
                    // A missing key gives parseLong(null), which throws NumberFormatException and
                    // lands in the handler below.
                    actuallRequiredBytesTable_.addBytes( serverDest, Long.parseLong(((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty(pkgName)));
                }
                catch(NumberFormatException nfe){

                    IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "getRequiredBytes", 101, "NumberFormatException thrown while attempting to get requiredBytes for bean: " + getBeanId(), 
                                                (Throwable)nfe, IcDebugMessageLogger.DEBUG_ERROR);
                    requiredBytesTable.addBytes("fakelocation", 0);
                    // On any lookup failure zero bytes are recorded, keyed by the component's
                    // local install location rather than serverDest.
                    actuallRequiredBytesTable_.addBytes(getParentComponent().getAbsoluteInstallLocation(), 0);

                    return requiredBytesTable;
                }
                catch(Exception e){
                    IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "getRequiredBytes", 101, "Exception thrown while attempting to get requiredBytes for bean: " + getBeanId(), 
                                                (Throwable)e, IcDebugMessageLogger.DEBUG_ERROR);
                    requiredBytesTable.addBytes("fakelocation", 0);
                    actuallRequiredBytesTable_.addBytes(getParentComponent().getAbsoluteInstallLocation(), 0);

                    return requiredBytesTable;
                }
                return requiredBytesTable;
            }
        }
    }

    /*
    *   Method used to return the actual amount of bytes that are needed by the source files that have been
    *   chosen to be copied up - cooperates with getRequiredBytes(), which fills a separate table for the
    *   destination/IFS path while returning a table with a non-existent local path.
    */
    public RequiredBytesTable actuallRequiredBytes(){
        //--- call the getRequiredBytes() method so that actuallRequiredBytesTable_ is filled out ----
        getRequiredBytes();
        return actuallRequiredBytesTable_;
    }

    public void setInstallActionBeanId(String installActionBeanId){ installActionBeanId_ = installActionBeanId; }
    public String getInstallActionBeanId(){ return installActionBeanId_; }

    public void setTaskId(String taskId){ taskId_ = taskId; }
    public String getTaskId(){ return taskId_; }

    public void setStatusLabelText(String label){ statusLabelText_ = label; }
    public String getStatusLabelText(){ 
        // Never returns null, so resolveString always receives a string.
        if(statusLabelText_ == null){
            statusLabelText_ = "";
        }
        return statusLabelText_; 
    }

    public void setCreateDirectoriesOnly(boolean set){ createDirectoriesOnly_ = set; }
    public boolean getCreateDirectoriesOnly(){ return createDirectoriesOnly_; }

    public void setCopySubDirectories(boolean set){ copySubDirectories_ = set; }
    public boolean getCopySubDirectories(){ return copySubDirectories_; }

    public long getManualRequiredBytes(){ return manualRequiredBytes_; }
    public void setManualRequiredBytes(long setVal){ manualRequiredBytes_ = setVal; }
    public boolean getAutoCalculateRequiredBytes(){ return autoCalculateRequiredBytes_; }
    public void setAutoCalculateRequiredBytes(boolean calculate){ autoCalculateRequiredBytes_ = calculate; }

    public int getCcsidValue(){ return ccsidValue_; }
    public void setCcsidValue(int ccsidVal){ ccsidValue_ = ccsidVal; }

    //-- private methods --

    /*
    *   Recursive method to calculate total required bytes for any local file source.
    *   No copy is performed here. We just need to know the total number of
    *   bytes that would be moved up to server (if we were actually to copy).
    *
    *    Use File length() method to determine total.
    */
    private void calculateTotalRequiredBytes(File file){

        if (!file.isFile()){                    //-- if this is not a file, then it's a folder        

            // Files directly in the top folder are always counted; subfolders are descended into
            // only when copySubDirectories_ is set.
            String[] s = file.list();           //-- get all the names in this folder
            
            for( int i=0; i < s.length; ++i){
                File childFile = new File(file + File.separator + s[i]);
                if(childFile.isDirectory()){
                    //only go recursive if we're told we should
                    if(copySubDirectories_){
                        calculateTotalRequiredBytes(childFile);
                    }
                    
                }
                else if(childFile.isFile()){
                    autoRequiredBytes_ += childFile.length();
                }
            }
        }
        else{                   //just one file to calculate. add it's length to running tally for the panel.
            autoRequiredBytes_ += file.length();
        }
    }

    /*
    *   Extract all a jar file using the same As400 object to extract to an IFS dir.
    */
    private void extractAll(AS400 object, String destZip, String destZipName) throws Exception{

        String extractMsg = "EXTRACTING_FILE";
        String waitMsg = "PLEASE_WAIT";
        if(resourceBundle != null){
            try{
                extractMsg = resourceBundle.getString("EXTRACTING_FILE");
                waitMsg = resourceBundle.getString("PLEASE_WAIT");
            }
            catch(MissingResourceException mre){
                IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "extractAll", 101, "Unable to load resource strings: EXTRACTING_FILE, PLEASE_WAIT.", 
                                                (Throwable)mre, IcDebugMessageLogger.DEBUG_ERROR);
            }
        }
        if(!destZip.endsWith(IFSJavaFile.separator)){
            destZip += IFSJavaFile.separator;
        }

        byte readBuffer[] = new byte[1024];
        JarInputStream jarIn = new JarInputStream(new IFSFileInputStream(object, new IFSJavaFile( object, destZip + destZipName), -1));
        try{
        JarEntry currentEntry = jarIn.getNextJarEntry();

        while(currentEntry != null){

            String entryName = currentEntry.getName();
            // Both slash styles are turned into the IFS separator so that
            // isWithinExtractDirectory, which splits only on that separator, sees every ".."
            // segment.
            entryName = entryName.replace('/', IFSJavaFile.separatorChar);
            entryName = entryName.replace('\\', IFSJavaFile.separatorChar);

            // Checked before any directory or file is created for the entry, so a rejected entry
            // writes nothing. The stream is closed before throwing because the caller does not
            // close it.
            if(!isWithinExtractDirectory(entryName)){
                jarIn.close();
                throw new Exception("Jar entry resolves outside of the extraction directory: " + currentEntry.getName());
            }

            IFSFileOutputStream outFS = null;

            //short name of the entry shown in the progress status description
            String shortEntryName = null;
            // Only the last directory and the file name are shown, e.g. "lib/ext/x.jar" shows
            // "ext/x.jar"; a top-level entry shows just its name.
            String dirParent = new File(entryName).getParent();
            if(dirParent != null){
                File dirParentFile = new File(dirParent);
                String sh = dirParentFile.getName();
                String fileName = new File(entryName).getName();
                shortEntryName = sh + IFSJavaFile.separator + fileName;
            }
            else{
                shortEntryName = new File(entryName).getName();  //just the name of the file just extracted
            }

            ( (AsynchronousOperation)prodActSup_.getOperationState() ).getProgress().
                    setStatusDescription(extractMsg + ": '" + destZipName + "'" + ".  " + waitMsg + "... " + shortEntryName);

            if(!currentEntry.isDirectory()){
                
                //First, check if all parent directories exist. If not, create them.
                IFSJavaFile list = (IFSJavaFile)new IFSJavaFile( object, destZip + entryName).getParentFile();
                if (list != null && !list.exists()){              //check if the parent directory exists
                    list.mkdirs();
                }

                // The append flag is false, so an existing file of the same name is overwritten.
                // The output is written with the CCSID chosen in install().
                outFS = new IFSFileOutputStream( object, new IFSJavaFile( object, destZip + entryName), -1, false, ccsidValue_); //append, ccsidValue_

                // JarInputStream.read returns -1 at the end of the current entry, not of the whole
                // jar, so this loop copies exactly one entry.
                try{
                    int count = jarIn.read(readBuffer);
                    while(count > -1){
                        outFS.write(readBuffer, 0,count);    //offset, count
                        count = jarIn.read(readBuffer);
                    }
                }
                finally{
                    outFS.close();                  //close the output file stream
                }
            }
            else{
                //----- this is a directory. Just create it. --------
                new IFSJavaFile( object, destZip + entryName).mkdirs();
            }

            currentEntry = jarIn.getNextJarEntry();
        }
        }
        finally{
            jarIn.close();
        }
    }

    /*
    *   Returns true if the relative entry name does not resolve above the extraction directory.
    */
    private static boolean isWithinExtractDirectory(String entryName){
        // Walks the segments, adding one per name and subtracting one per "..". It fails as soon
        // as the running depth drops below zero. Example: "a/b/../c" goes 1,2,1,2 and passes;
        // "a/../../b" goes 1,0,-1 and is rejected.
        int depth = 0;
        // Leading, doubled or trailing separators yield no token, so "/a//b/" is checked as "a/b";
        // "." segments are skipped and do not count as depth.
        StringTokenizer tokens = new StringTokenizer(entryName, IFSJavaFile.separator);
        while(tokens.hasMoreTokens()){
            String segment = tokens.nextToken();
            if(segment.equals("..")){
                depth--;
                if(depth < 0){
                    return false;
                }
            }
            else if(!segment.equals(".") && segment.length() > 0){
                depth++;
            }
        }
        return true;
    }

    /*
    *   state change for the progress bar.
    */
    public void stateChanged(ChangeEvent e){

        // Only changes from this bean's own progress bar are handled. The panel gets the increase
        // since the last value, against a range of 100. Example: 30 then 45 reports 15. A negative
        // value reports 0 and leaves the last value unchanged.
        if(e.getSource() == progressBar_){

            int valDiff = 0;
            int val = progressBar_.getValue();
            if(val >= 0){
                valDiff = val - lastProgressValue_;
                lastProgressValue_ = val;
            }

            ( (AsynchronousOperation)prodActSup_.getOperationState() ).
                        updatePercentComplete(getEstimatedTimeToInstall(), valDiff, 100);
            //show which file is being copied up in the status description on the progress panel.
            String updatedDescription = resolveString( getStatusLabelText() ) + "...  '" + new File(icStatusLabel_.getText()).getName();
            ( (AsynchronousOperation)prodActSup_.getOperationState() ).getProgress().setStatusDescription(updatedDescription);  //change the "Copying files..." label of this bean in the Progress panel so user knows what is going on
        }
    }

    public void run(){

        // Polls every two seconds for as long as install() keeps copyingFiles_ true. On cancel it
        // asks the copier to stop and ends its own loop.
        while(copyingFiles_){

            //---- check if user cancelled ----
            if(installActionBean_ != null && installActionBean_.getInstallHasBeenCancelled()){
                fileCopier_.fireCancelFileCopy();
                copyingFiles_ = false;  //no need for more checks - the copy has been cancelled.
            }

            try{
                //---- sleep X amount of time to check for user cancel ----
                Thread.sleep(2000);
                
            }catch(Exception e){ }
        }
    }

    //-- member variables --

    private String taskId_ = null;
    private String statusLabelText_ = null;
    private JProgressBar progressBar_ = null;
    private JLabel icStatusLabel_ = null;
    private int lastProgressValue_ = 0;
    private ProductActionSupport prodActSup_ = null;

    private String installActionBeanId_ = null;
    private IcInstallAction installActionBean_ = null;

    private IcFileCopier fileCopier_ = null;
    private Thread cancelMonitorThread_ = null;
    private volatile boolean copyingFiles_ = false;

    /**
     * By default the bean only creates directories; copying must be turned on explicitly.
     */
    private boolean createDirectoriesOnly_ = true;
    private boolean copySubDirectories_ = true;
    private boolean autoCalculateRequiredBytes_ = false;
    /**
     * -1 marks "not yet computed" for autoRequiredBytes_ and "not set" for manualRequiredBytes_.
     */
    private long autoRequiredBytes_ = -1;
    private long manualRequiredBytes_ = -1;
    private RequiredBytesTable actuallRequiredBytesTable_ = null;

    private int ccsidValue_ = 1208;
    
    private Vector copyFileErrors_ = null;           //collects failed file copies and each will get logged to the task bar for user info.

    /**
     * When the bundle cannot be loaded it stays null. Every message lookup then falls back to
     * using its key as the text.
     */
    private static ResourceBundle resourceBundle;
    static{
        resourceBundle = null;
        try{
            resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
        }
        catch(MissingResourceException e){
            IcDebugMessageLogger.printDebugMessage("IcExternalServerFiles", "static", 0x31, "Unable to load resource bundle.", 
                                        (Throwable)e, IcDebugMessageLogger.DEBUG_ERROR);
            resourceBundle = null;
        }
    }
}
