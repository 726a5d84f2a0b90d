package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.xml.XMLInstall;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Product action that records the user's component selections on the server as
 * info/icnaveserver.txt under the component's directory, then swaps that entry into the
 * component's icclient.jar. A failure in either stage marks the task as errored, logs a user
 * message and throws ProductException, so later stages never run on partial results.
 */
public class IcStoreServerComponentSelections extends ProductAction
    {
    /**
     * Wizard service ID of the IcInstallAction bean. If it is unset or the lookup fails, iaBean
     * stays null and all task-bar status and user messages are skipped.
     */
    private String installActionBeanId = null;
    private String taskId = null;

    private String statusLabelText = null;
    
    private int    ccsidValue             = 1208;

    private MutableOperationState operationStateObject = null;

    /**
     * Static initializers run in textual order, so this block assigns resourceBundle even though
     * the field is declared below it. The declaration must stay without an initializer; adding "=
     * null" there would run afterwards and wipe the loaded bundle.
     */
    static
	{
        ResourceBundle tempResourceBundle = null;
        try
        {
	        tempResourceBundle = ResourceBundle.getBundle ("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
        }
        catch (MissingResourceException mre)
        {
            IcDebugMessageLogger.printDebugMessage("IcStoreServerComponentSelections","static",49,
                                "Unable to load resource bundle.",
                                mre,IcDebugMessageLogger.DEBUG_ERROR);
            // A missing bundle is not fatal: every lookup checks for null and falls back to the
            // key name as the message.
            tempResourceBundle = null;
        }
        resourceBundle = tempResourceBundle;
	}

    private static ResourceBundle resourceBundle;


    public void install( ProductActionSupport productactionsupport ) throws ProductException
        {

        // Kept in a field for the progress updates. The casts to AsynchronousOperation sit outside
        // any try block, so a state object of another type aborts install with a
        // ClassCastException.
        operationStateObject = productactionsupport.getOperationState();
        
        IcInstallAction     iaBean = null;

        IcStoreUserSelectionInterface compSelBean = null;

        // Attempt to obtain the IcInstallAction bean.
        try
            {
            iaBean = (IcInstallAction) getServices().getValue (installActionBeanId);
            }
        catch (Exception exc)
            {
            //  Log a debug message describing the problem.
            IcDebugMessageLogger.printDebugMessage
                ("IcStoreServerComponentSelections",
                 "install",
                 49,
                 "Exception thrown while trying to get the install action bean from wizard services.",
                 exc,IcDebugMessageLogger.DEBUG_ERROR);
            }
            
        //=================================================================
        //  Check to see if the install process has been canceled.  If so, 
        //  throw a ProductException.
        //=================================================================
        
        if (!checkOperationState(productactionsupport.getOperationState()))
            {
            
            //  Log a debug message describing the problem.
            IcDebugMessageLogger.printDebugMessage
                ("IcStoreServerComponentSelections",
                 "install",
                 49,
                 "checkOperationState detected that install has been cancelled.",
                 null,IcDebugMessageLogger.DEBUG_ERROR);
            
            // Checked before any server work, so a cancelled install writes nothing.
            throw new com.installshield.product.ProductException 
                 (new Exception ("Install has been cancelled."));
            }
            
        //=================================================================
        //  If the install process has been canceled, throw a
        //  ProductException.
        //=================================================================
        
        if (iaBean != null && iaBean.getInstallHasBeenCancelled())
            {
            // Second cancellation source: the IcInstallAction bean's own flag, consulted only when
            // the bean was found.
            throw new com.installshield.product.ProductException 
                 (new Exception ("Install has been cancelled."));
            }
        
        // Attempt to obtain the component selection JavaBean
        // (IcStoreUserSelectionInterface); it stays null when none is set
        try
            {
        	// A missing or wrongly typed bean is not an error: compSelBean stays null, and the
        	// fallback branch builds the file from the extracted squadrons XML instead. Only an
        	// exception from the lookup itself aborts.
        	Object tempObj = getServices().getValue ("COMPONENT_SELECTION_BEAN");
        	if (tempObj!=null) 
        	{
        		// Only accept a bean of the expected type
        		if (tempObj instanceof IcStoreUserSelectionInterface)
        	            compSelBean = (IcStoreUserSelectionInterface) tempObj;
        		else
        			compSelBean = null;
        	}
                 
            }
        catch (Exception exc)
            {
            // Mark the task as failed, log the problem and report it to the user.
            if (iaBean!=null) iaBean.setTaskBarItemStatus(taskId, "TASK_ERROR");
            
            //  Log a debug message describing the problem.
            IcDebugMessageLogger.printDebugMessage
                ("IcStoreServerComponentSelections",
                 "install",
                 49,
                 "Exception thrown while attempting to get the component selection bean.",
                  exc,
                 IcDebugMessageLogger.DEBUG_ERROR);

        	// Attempt to load the strings used to described the error
            // when skipping the selection. 
        	String noRecordInstalled = "NO_RECORD_INSTALLED_COLLECTIONS";
        	// Without a bundle or key, the key name itself is shown to the user.
        	if (resourceBundle!=null)
        	{
        	    try
        	    {
        			noRecordInstalled = resourceBundle.getString("NO_RECORD_INSTALLED_COLLECTIONS");
        	    }
        	    catch (MissingResourceException mre)
        	    {
        	        IcDebugMessageLogger.printDebugMessage("IcStoreServerComponentSelections","install",101,
        	                "Unable to load resource strings: NO_RECORD_INSTALLED_COLLECTIONS.",mre,IcDebugMessageLogger.DEBUG_ERROR);
        	    }
        	}            
            // Done skipping with warnings
            if (iaBean!=null) iaBean.logUserMessage(getTaskId(), noRecordInstalled);
            // Thrown after logging so the installer sees the failure; nothing has been written to
            // the server yet.
            throw new com.installshield.product.ProductException
                    (new Exception ("IcStoreServerComponentSelections Failed"));
            }
        	

        // Mark the task as started running
        if (iaBean!=null) iaBean.setTaskBarItemStatus(taskId, "TASK_RUNNING");

        // Set the information about the first installation task for the listener
        ((AsynchronousOperation) operationStateObject).getProgress().setStatusDescription(resolveString(getStatusLabelText()));
        operationStateObject.updatePercentComplete(50,  10   ,100 );
        
        // Attempt to save the user selections of the component, tasks, and
        // sub-tasks to a legacy Navigator package configuration file
        String icNavPath = null;
        
        // Stays 1208 unless OVERALL_CCSID parses as an integer; it tags both text files written
        // below.
        int ccsidVal = 1208; // default CCSID when none is specified for the package
        try
        {
            try
            {
            	// See if there is a specific value for the ccsidVal
        		// defined for this package
        		String tempObj =  ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_CCSID");
        		// parseInt rejects a null or non-numeric value with NumberFormatException. That,
        		// and any failure fetching the properties, is caught below, leaving ccsidVal at
        		// 1208 because the assignment never completes.
        		ccsidVal = Integer.parseInt(tempObj);
            }
            catch (Exception exc)
            {
                IcDebugMessageLogger.printDebugMessage("IcStoreServerComponentSelections","install",101,
                            "Unable to set specific CCSID - will use 1208 as default.",exc,IcDebugMessageLogger.DEBUG_ERROR); 
            }
        	
        	// Get the parent server directory for the navigator server package and information
        	icNavPath = ((String) getServices().getValue("SERVER_DESTINATION"));
        
        	// Get the current component install location 
        	String componentInstallLocation = getParentComponent().getAbsoluteInstallLocation();

        	// Get the relative component install path distinct from the program path directory
        	String componentPath = 
        		componentInstallLocation.substring(
            		getProductTree().getInstallLocation(
               			getProductTree().getBean("PRODUCT_BEAN")
                		).length(),
            		componentInstallLocation.length()
            	);

        	// Replace the path separator of the local file system with the one
        	// used when accessing files on the integrated file system.
	        componentPath = componentPath.replace(
    	        		File.separatorChar,
        	    		IFSJavaFile.separatorChar
        	    	);
	        
	        // Make sure that the destination is terminated with an end slash
            if (!icNavPath.endsWith(IFSJavaFile.separator)) 
        	{
        	    // Both ends are normalized so exactly one separator joins the destination and the
        	    // component path.
        	    icNavPath = icNavPath + IFSJavaFile.separator;
        	}
        
        	// Remove a leading '/' from the relative path of this component
        	// before appending it to the destination
        	if (componentPath.startsWith(IFSJavaFile.separator))
        	{
        		// Only one leading separator is removed. Example: product at /opt/p and component
        		// at /opt/p/comp give /comp, reduced here to comp; with destination /srv the
        		// result is /srv/comp/. The prefix strip assumes the component location starts
        		// with the product location.
        		componentPath = componentPath.substring(1,componentPath.length());
        	}
        	
        	// Set the absolute path as the AS/400 destination (server) directory name plus the component installed directory 
        	icNavPath = icNavPath + componentPath; 

            // Make sure that the path is terminated with an end slash
            if (!icNavPath.endsWith(IFSJavaFile.separator)) 
        	{
        	    // Needed so "info" and the file names can be appended directly.
        	    icNavPath = icNavPath + IFSJavaFile.separator;
        	}

	        // Get the connection to the AS/400 hosting the server package
    	    AS400 as400 = (AS400)getServices().getValue("AS400_OBJECT");
    	    // Both branches write info/icnaveserver.txt at the same path; the JAR rebuild below
    	    // reads it back from there.
    	    if (compSelBean!=null)
    	    	{
    	    		// Create a writer for the CFG file associated with the selections made by the user
    	    		IFSFileOutputStream configOutStream =
    	    				new IFSFileOutputStream(
    	    					as400,
    	    					new IFSJavaFile(
	  	        	        			as400,
    	    	        				icNavPath + "info" + IFSJavaFile.separator + "icnaveserver.txt"
    	    					),
    	    					-1,
    	    					false,
    	    					ccsidVal
    	    				);
    	    		// Create a writer for the XML file associated with the selections made by the user
    	    		IFSFileOutputStream squadronOutStream =
    	    				new IFSFileOutputStream(
    	    					as400,
    	    					new IFSJavaFile(
	  	        	        			as400,
    	    	        				icNavPath + "info" + IFSJavaFile.separator + "icnavsquadrons.xml"
    	    					),
    	    					-1,
    	    					false,
    	    					ccsidVal
    	    				);
    	    		//  Store the navigation source information from the user selections.
    	    		compSelBean.storeUserSelectionsAsInstalled(
    	    				as400,
    	    				squadronOutStream,
    	    				configOutStream,
	    	        		new IFSJavaFile(as400, icNavPath + "info")
    	    			);
    	    		// The streams are closed here, after the bean returns, not by the bean.
    	    		configOutStream.close();
    	    		squadronOutStream.close();
    	    	}
    	    else
    	    	{
    	    		// No component selection bean is available, so generate the
    	    		// package configuration file from the squadrons XML file
    	    		// extracted with the package.
    	    		
            		// Connect to the destination and create a plain text file that
            		// will hold the package configuration information
   			        IFSFileOutputStream serverfileWriter = 
        			        new IFSFileOutputStream(
       				        		as400,
        				        	new IFSJavaFile(
        				        			as400,
        	        	        			icNavPath + "info" + IFSJavaFile.separator + "icnaveserver.txt"
        				        	), 
        			        		-1, 
        			        		false, 
        			        		ccsidVal
     				        );
					        
					        // Read in the squadrons XML file for the package installed
							XMLInstall squadrons = new XMLInstall();
							// Local relative path, resolved against the installer's working
							// directory rather than the server, which is why File.separator is
							// used.
							squadrons.load(
								".." + File.separator + "info" + File.separator + "icnavsquadrons.xml"
							);
							
					        // Generate a new standard navigator file from the squadrons XML file
    	            		squadrons.IFSGenerateNav(
            		        		as400,
        				        	serverfileWriter, 
        				        	new IFSJavaFile(as400, icNavPath + "info")
        				        ); 
	        		        
	        		        // Close the plain text package configuration file 
	        		        serverfileWriter.close();
    	    	}
            // Update the task progress bar;
            operationStateObject.updatePercentComplete(50,  20   ,100 );
            }
        catch (Exception exc)
            {
            // Mark the task as failed, log the problem and report it to the user.
            if (iaBean!=null) iaBean.setTaskBarItemStatus(taskId, "TASK_ERROR");
            
            //  Log a debug message describing the problem.
            IcDebugMessageLogger.printDebugMessage
                ("IcStoreServerComponentSelections",
                 "install",
                 49,
                 "Exception thrown while storing user selected package cfg file: " +  icNavPath + "info" + IFSJavaFile.separator + "icnaveserver.txt" + ".",
                  exc,
                 IcDebugMessageLogger.DEBUG_ERROR);

        	// Attempt to load the strings used to described the error
            // when skipping the selection. 
        	String noRecordInstalled = "NO_RECORD_INSTALLED_COLLECTIONS";
        	if (resourceBundle!=null)
        	{
        	    try
        	    {
        			noRecordInstalled = resourceBundle.getString("NO_RECORD_INSTALLED_COLLECTIONS");
        	    }
        	    catch (MissingResourceException mre)
        	    {
        	        IcDebugMessageLogger.printDebugMessage("IcStoreServerComponentSelections","install",101,
        	                "Unable to load resource strings: NO_RECORD_INSTALLED_COLLECTIONS.",mre,IcDebugMessageLogger.DEBUG_ERROR);
        	    }
        	}            
            // Done skipping with warnings
            if (iaBean!=null) iaBean.logUserMessage(getTaskId(), noRecordInstalled);
            throw new com.installshield.product.ProductException
                    (new Exception ("IcStoreServerComponentSelections Failed"));
            }
            
        // Rebuild the client JAR with the newly generated navigation file
        try
        {
        	// Recomputes the path from the first stage. It must yield the same directory as
        	// icNavPath, or the rebuild reads a different icnaveserver.txt than the one just
        	// written.
        	String icBasePath = ((String) getServices().getValue("SERVER_DESTINATION"));
        	
        	// Get the relative component install path distinct from the program path directory
        	String componentInstallLocation = 
        		getParentComponent().getAbsoluteInstallLocation();
        	String componentPath = componentInstallLocation.substring(
            	    getProductTree().getInstallLocation(
               	          getProductTree().getBean("PRODUCT_BEAN")
                	      ).length(),
                	  componentInstallLocation.length()
                  ).replace(
        	    File.separatorChar,
    	        IFSJavaFile.separatorChar
    	    );
            
            if (!icBasePath.endsWith(IFSJavaFile.separator)) 
        	{
        	    icBasePath = icBasePath + IFSJavaFile.separator;
        	}
            if (componentPath.startsWith(IFSJavaFile.separator))
        	{
        		componentPath = componentPath.substring(1,componentPath.length());
        	}
        	
            String icComponentPath = icBasePath + componentPath; 
	    
	        if (!icComponentPath.endsWith(IFSJavaFile.separator))
	    	{
	    	    icComponentPath = icComponentPath + IFSJavaFile.separator;
	    	}
	        
        	AS400 as400 = (AS400)getServices().getValue("AS400_OBJECT");
           
            // Set up a reader for the installed client JAR file
        	JarInputStream aveJARReader =
        		new JarInputStream(
        				new IFSFileInputStream(
        					as400,
        					new IFSJavaFile(as400, icComponentPath + "icclient.jar"),
        					-1
        				)
        		);

            // In-memory copy of the new JAR
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            // Start with the manifest of the input JAR file, if it exists.
            Manifest manifest = aveJARReader.getManifest();
            // JarInputStream gives null when the JAR has no manifest; an empty one is used so the
            // JarOutputStream constructor still gets a manifest.
            if (manifest == null)
            	{
            		manifest = new Manifest();
            	}

            // JarInputStream consumes META-INF/MANIFEST.MF and does not return it as an entry, so
            // passing it here is how it reaches the new JAR, and it is not written twice.
            JarOutputStream aveJARWriter = new JarOutputStream(byteBuffer, manifest);
               
            byte[] buf = new byte[1024];
            JarEntry entry = aveJARReader.getNextJarEntry();
                
            // Update the task progress bar;
            operationStateObject.updatePercentComplete(50,  20   ,100 );
            
            // Copy all the entries except the navigation file from the
            // original JAR to the new one
            for (; entry != null; entry = aveJARReader.getNextJarEntry()) 
               { 
                   // The old navigation entry is dropped so the new one added below is the only
                   // entry with that name. A second putNextEntry with the same name makes
                   // JarOutputStream throw ZipException.
                   if (!entry.getName().equals("info/icnaveserver.txt"))
                   {
                	   // Set the information about a file/task for the listener
                	   ((AsynchronousOperation) operationStateObject).getProgress().setStatusDescription(
                	           resolveString(getStatusLabelText() + " - " + (new File(entry.getName())).getName())
            			   );
                	   
			           // A fresh entry carries only the name, so the writer computes size, CRC and
			           // compression itself instead of taking values from the source entry.
			           // Timestamps and other entry metadata are not carried over.
			           aveJARWriter.putNextEntry(new JarEntry(entry.getName()));   
			                
			           // read returns -1 at the end of the current entry, not the whole JAR; a
			           // 0-byte read keeps looping.
			           for (int bits = aveJARReader.read(buf); bits > -1; bits = aveJARReader.read(buf)) 
			              { 
			                	aveJARWriter.write(buf, 0, bits);
			              }
                    }
               }

            // The reader must be finished before the server file is overwritten. The new JAR is
            // assembled in memory for that reason, since source and target are the same
            // icclient.jar.
            aveJARReader.close();

            // Update the task progress bar;
            operationStateObject.updatePercentComplete(50,  20   ,100 );

            // Add the newly generated navigation file to the JAR
            JarEntry navEntry = new JarEntry("info/icnaveserver.txt");
            ((AsynchronousOperation) operationStateObject).getProgress().setStatusDescription(
                    resolveString(getStatusLabelText() + " - " + (new File(navEntry.getName())).getName())
                );
            // Added after the copy loop, so the navigation file is the last entry.
            aveJARWriter.putNextEntry(navEntry);   

            // Reads back the file written in the first stage, from the same directory.
            IFSFileInputStream navigatorFileReader =
                new IFSFileInputStream(
                    as400,
                    new IFSJavaFile(as400, icComponentPath + "info" + IFSJavaFile.separator + "icnaveserver.txt"),
                    -1
                );
	
            byte[] navBuf = new byte[1024];
	  	    for (int bits = navigatorFileReader.read(navBuf); bits > -1; bits = navigatorFileReader.read(navBuf)) 
			    { 
			        aveJARWriter.write(navBuf, 0, bits);
			   	}
   
            navigatorFileReader.close();
		 	// Closing writes the JAR's central directory into byteBuffer; toByteArray before this
		 	// would give an unreadable archive. The server file is opened for overwrite only after
		 	// this point, so a failure while copying leaves the original JAR unchanged.
		 	aveJARWriter.close();

    	    // Write the updated JAR back to the server
    	    IFSFileOutputStream aveInstallJARWriter = new IFSFileOutputStream(
		                  		as400, 
		                  		new IFSJavaFile(as400, icComponentPath + "icclient.jar"),
		                  		-1,
		                  		false
		                  );
    	    aveInstallJARWriter.write(byteBuffer.toByteArray());
    	    aveInstallJARWriter.close();
    	    byteBuffer.close();
	    	       	
    	    // Update the task progress bar;
    	    operationStateObject.updatePercentComplete(50,  20   ,100 );
            }
        catch (Exception exc)
            {
            // Mark the task as failed, log the problem and report it to the user.
            if (iaBean!=null) iaBean.setTaskBarItemStatus(taskId, "TASK_ERROR");
            
            //  Log a debug message describing the problem.
            IcDebugMessageLogger.printDebugMessage
                ("IcStoreServerComponentSelections",
                 "install",
                 49,
                 "Exception thrown while rejarring the user selection navigation file.",
                  exc,
                 IcDebugMessageLogger.DEBUG_ERROR);

        	// Attempt to load the strings used to described the error
            // when skipping the selection. 
        	String noRecordInstalled = "NO_JAR_RECORD_OF_INSTALLED_COLLECTIONS";
        	if (resourceBundle!=null)
        	{
        	    try
        	    {
        			noRecordInstalled = resourceBundle.getString("NO_JAR_RECORD_OF_INSTALLED_COLLECTIONS");
        	    }
        	    catch (MissingResourceException mre)
        	    {
        	        IcDebugMessageLogger.printDebugMessage("IcStoreServerComponentSelections","install",101,
        	                "Unable to load resource strings: NO_JAR_RECORD_OF_INSTALLED_COLLECTIONS.",mre,IcDebugMessageLogger.DEBUG_ERROR);
        	    }
        	}            
            // Done skipping with warnings
            if (iaBean!=null) iaBean.logUserMessage(getTaskId(), noRecordInstalled);
            // Uses its own message key so the user can tell the JAR update failed, not the
            // selection file.
            throw new com.installshield.product.ProductException
                    (new Exception ("IcStoreServerComponentSelections Failed"));
            }

        // Complete the overall progress of this component
        operationStateObject.updatePercentComplete(50,  10   ,100 );
      }


	/**
	 * Fixed estimate; it does not depend on the JAR size.
	 */
	public int getEstimatedTimeToInstall() {
	    return 50;
	}


    /**
     *  Sets the service ID of the IcInstallAction bean.
     *  
     *  @param installActionBeanId
     */
    public void setInstallActionBeanId (String installActionBeanId )
        {
        this.installActionBeanId = installActionBeanId;
        }
        
        public String getInstallActionBeanId ( )
        {
        return installActionBeanId;
        }
        
        public void setTaskId(String taskId)
	    {
	        this.taskId = taskId;
	    }
	    
    /**
     * 
     * @return the task bar ID for the component
     */
	public String getTaskId()
	    {
	        return taskId;
	    }
	  
	public int getCcsidValue ( ) {
	    return ccsidValue;
	}

	public void setCcsidValue ( int ccsidValue ) {
	    this.ccsidValue = ccsidValue;
	}
	
    /**
     * 
     * @param statusLabelText the string literal describing the status of this component
     */
	public void setStatusLabelText(String statusLabelText) {
		this.statusLabelText = statusLabelText;
	}

    /**
     * 
     * @return the string literal describing the status when working, never null
     */
	public String getStatusLabelText()
	{
	    // fail-safe, checking to make sure it is set
	    if (statusLabelText == null) 
	    	statusLabelText = "";

	    // Storing the replacement means later calls skip the check. Status lines built as label +
	    // " - " + name then show an empty label instead of "null".
	    return statusLabelText;
	}
}
