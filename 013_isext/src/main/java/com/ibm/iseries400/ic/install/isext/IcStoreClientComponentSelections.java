/*
 * Runs as an install step that writes the user's component selections into the info directory
 * under the install location, then rewrites icclient.jar so that its info/icnaveserver.txt entry
 * holds the newly written file. install first looks up a helper bean by the configured id, which
 * it uses for cancellation checks, task status and user messages. It then takes a selection bean
 * from wizard services, or falls back to XMLInstall when none of the right type is registered.
 * Every failing stage marks the task as errored, logs a localized user message and throws
 * ProductException. On success, progress advances in steps of 10, 20, 20, 20, 20 and 10 percent,
 * which sum to 100.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.xml.XMLInstall;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class IcStoreClientComponentSelections extends ProductAction
{
        
        //
        //  This is typically a property.
        //
        private String installActionBeanId = null;
        /**
         * Key under which this step's task bar status and user messages are reported to the helper
         * bean.
         */
        private String taskId = null;
        private String statusLabelText = null;
        
        /**
         * Captured from support at the start of install and cast to AsynchronousOperation for
         * status text, so the state object supplied by the wizard must implement that interface.
         */
        private MutableOperationState operationStateObject = null;
    
    /**
     * Shared by all instances; stays null when loading fails, and each lookup then shows the raw
     * message key instead.
     */
    private static ResourceBundle resourceBundle = null ;   
    
    static 
    {
        try
        {
            resourceBundle = ResourceBundle
                .getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes") ;
            
        }
        catch (MissingResourceException e) 
        {
            // Unable to load the resource bundle containing IC messages.
            IcDebugMessageLogger.printDebugMessage( 
                    "IcStoreClientComponentSelections",
                    "static",
                    49,
                    "Unable to load resource bundle.",
                    e,
                    IcDebugMessageLogger.DEBUG_ERROR);
            
            resourceBundle = null ;           
        }    
    }
    
    
  /**
   * Records the user's component selections in the install location and
   * stores the resulting navigation file inside icclient.jar.
   */
  public void install(ProductActionSupport support) throws ProductException
  {
    operationStateObject = support.getOperationState();
    IcInstallAction installActionBean = null;
    
   
    try
    {
    	// A failed lookup is only logged, so installActionBean stays null. Every later use is
    	// guarded by a null check, so the install goes on without task status updates or user
    	// messages.
    	installActionBean = (IcInstallAction)getServices().getValue(getInstallActionBeanId());
    }
    catch(Exception e)
    {
        IcDebugMessageLogger.printDebugMessage( 
                "IcStoreClientComponentSelections",
                "install",
                49,
                "Exception thrown while trying to get the install action bean from wizard services.",
                e,
                IcDebugMessageLogger.DEBUG_ERROR);
            
    }
    
    // Cancellation is checked through the operation state and through the helper bean's flag;
    // either one aborts before any file is written.
    if(checkOperationState(support.getOperationState()) == false)
    {
        IcDebugMessageLogger.printDebugMessage( 
            "IcStoreClientComponentSelections",
            "install",
            49,
            "checkOperationState detected that install has been cancelled." , (Throwable) null,
            IcDebugMessageLogger.DEBUG_ERROR);
    
        throw new ProductException(new Exception("Install has been cancelled."));
    }
    else if(installActionBean != null && installActionBean.getInstallHasBeenCancelled() == true)
    {
        throw new ProductException(new Exception("Install has been cancelled."));
    }
    
    
    IcStoreUserSelectionInterface storeUserSelectionBean = null;

    
    try
    {
    	// A null result or an object of another type leaves storeUserSelectionBean null and
    	// selects the XMLInstall branch below; only an exception from the lookup aborts the
    	// install.
    	Object storeUserSelectionObject = getServices().getValue("COMPONENT_SELECTION_BEAN");
        
    	if(storeUserSelectionObject != null)
    	{
    		if(storeUserSelectionObject instanceof IcStoreUserSelectionInterface)
    		{
    			storeUserSelectionBean = (IcStoreUserSelectionInterface)storeUserSelectionObject;
    		}
    		else
    		{
    			storeUserSelectionBean = null;
    		}
    	}
    }
    catch(Exception e)
    {
        if(installActionBean != null)
        {
    	    installActionBean.setTaskBarItemStatus(taskId,"TASK_ERROR");
        }
    
        IcDebugMessageLogger.printDebugMessage( 
                "IcStoreClientComponentSelections",
                "install",
                49,
                "Exception thrown while attempting to get the component selection bean.",
                e,
                IcDebugMessageLogger.DEBUG_ERROR);
        // The resource key doubles as the fallback text when no localized string can be found.
        String userMessage = "NO_RECORD_INSTALLED_COLLECTIONS";
        
		if (resourceBundle != null) 
		{
		    try
		    {
		        userMessage = resourceBundle.getString(userMessage) ;
		    }
		    catch (MissingResourceException e1) 
		    {   
		        // Unable to load the requested message.
		        IcDebugMessageLogger.printDebugMessage( 
		                "IcStoreClientComponentSelections",
		                "install",
		                101,
		                "Unable to load resource strings: " + userMessage + ".",
		                e1,
		                IcDebugMessageLogger.DEBUG_ERROR);
		        
		        userMessage = "NO_RECORD_INSTALLED_COLLECTIONS";
		    }
		}
        if(installActionBean != null)
        {
	        installActionBean.logUserMessage(getTaskId(),userMessage);
        }
        throw new ProductException(new Exception("IcStoreClientComponentSelections Failed"));
    }
    
    
    
    if(installActionBean != null)
    {
        // Running status is set only after the selection bean lookup has succeeded.
        installActionBean.setTaskBarItemStatus(taskId,"TASK_RUNNING");
    }
    
    
    ((AsynchronousOperation) operationStateObject).getProgress().
        setStatusDescription(resolveString(getStatusLabelText()));
    // The first argument, 50, matches getEstimatedTimeToInstall.
    operationStateObject.updatePercentComplete(50, 10, 100);
    
    
    String absoluteInstallPath = getParentComponent().getAbsoluteInstallLocation();
    
    // Ensures later concatenations form valid paths, e.g. "/opt/ic" becomes "/opt/ic/", so the
    // next file is "/opt/ic/info/icnaveserver.txt".
    if(absoluteInstallPath.endsWith(File.separator) == false)
    {
    	absoluteInstallPath = absoluteInstallPath + File.separator;
    }
    
    try
    {
    	if(storeUserSelectionBean != null)
    	{
	        // FileOutputStream does not create parent directories, so the info directory must
	        // already exist under the install location.
	        FileOutputStream packageFile = new FileOutputStream(absoluteInstallPath + "info" + File.separator + "icnaveserver.txt");
	        
	        FileOutputStream xmlFileStream = null;
	        
	        try
	        {
	            xmlFileStream = new FileOutputStream(absoluteInstallPath + "info" + File.separator + "icnavsquadrons.xml");
	            
	            // Receives both open streams plus the info directory; closing them is left to the
	            // finally block here.
	            storeUserSelectionBean.storeUserSelectionsAsInstalled(null,xmlFileStream,packageFile,new File(absoluteInstallPath + "info"));
	        }
	        finally
	        {
	            // The nested finally closes the XML stream even when closing packageFile throws.
	            try
	            {
	                packageFile.close();
	            }
	            finally
	            {
	                if(xmlFileStream != null)
	                {
	                    xmlFileStream.close();
	                }
	            }
	        }
    	}
    	else
    	{
	    	FileOutputStream packageFile = new FileOutputStream(absoluteInstallPath + "info" + File.separator + "icnaveserver.txt");
	    	XMLInstall br = new XMLInstall();
	    	// The XML source path is relative and not built from absoluteInstallPath, unlike the
	    	// output file.
	    	br.load(".." + File.separator + "info" + File.separator + "icnavsquadrons.xml");
	    	br.generateNav(packageFile,absoluteInstallPath + "info");
	    	packageFile.close();
    	}
    	
        operationStateObject.updatePercentComplete(50, 20, 100);
    }
    catch(Exception e)
    {
        if(installActionBean != null)
        {
    	    installActionBean.setTaskBarItemStatus(taskId,"TASK_ERROR");
        }
        
        IcDebugMessageLogger.printDebugMessage( 
                "IcStoreClientComponentSelections",
                "install",
                49,
                "Exception thrown while storing user selected package cfg file: " + absoluteInstallPath + "info" + File.separator + "icnaveserver.txt",
                e,
                IcDebugMessageLogger.DEBUG_ERROR);

        String userMessage = "NO_RECORD_INSTALLED_COLLECTIONS";
        
		if (resourceBundle != null) 
		{
		    try 
		    {
		        userMessage = resourceBundle.getString(userMessage) ;
		    } 
		    catch (MissingResourceException e1) 
		    {

		        // Unable to load the requested message.
		        IcDebugMessageLogger.printDebugMessage( 
		                "IcStoreClientComponentSelections",
		                "install",
		                101,
		                "Unable to load resource strings: " + userMessage + ".",
		                e1,
		                IcDebugMessageLogger.DEBUG_ERROR);
		        
		        userMessage = "NO_RECORD_INSTALLED_COLLECTIONS";
		    }
		}
        if(installActionBean != null)
        {
	        installActionBean.logUserMessage(getTaskId(),userMessage);
        }
        throw new ProductException(new Exception("IcStoreClientComponentSelections Failed"));
    }
    
    
    // Rebuild icclient.jar, replacing its navigation file with the one just written.
    JarInputStream inputStream = null;
    try
    {

        // The whole new jar is assembled in memory and written back only after this input is
        // closed, because opening a FileOutputStream on the same path would truncate the jar
        // before it had been read.
        inputStream = new JarInputStream(new FileInputStream(absoluteInstallPath + "icclient.jar"));
        ByteArrayOutputStream new_jar_bytes = new ByteArrayOutputStream();
        // JarInputStream consumes the manifest itself and never returns it from getNextJarEntry,
        // so passing it to the JarOutputStream constructor is what keeps it in the copy; an empty
        // manifest is used when the source has none.
        Manifest theManifest = inputStream.getManifest();
        
        if (theManifest==null)
            theManifest = new Manifest();


	    JarOutputStream outputStream = new JarOutputStream(new_jar_bytes, theManifest);
	    
	    byte[] buffer = new byte[1024];

        JarEntry entry = inputStream.getNextJarEntry();
        
        operationStateObject.updatePercentComplete(50, 20, 100);
        
        while (entry != null)
        {
        	String name = entry.getName();
        	
        	// Jar entry names always use '/', whatever the platform, so this literal matches on
        	// any OS. The old copy is skipped so that the entry appears only once, appended after
        	// the loop.
        	if( name.equals("info/icnaveserver.txt") == false)
        	{
                ((AsynchronousOperation) operationStateObject).getProgress().
	        		setStatusDescription(resolveString(getStatusLabelText() + " - " + (new File(entry.getName())).getName()));
                
		    	// Only the name is carried over; the copied entry gets default attributes rather
		    	// than the source entry's.
		    	outputStream.putNextEntry(new JarEntry(entry.getName()));
		    	
				// JarInputStream.read returns -1 at the end of the current entry, not the end of
				// the file, so this inner loop copies exactly one entry.
				int bytesRead = inputStream.read(buffer);
	
				while (bytesRead > -1)
				{
					outputStream.write(buffer, 0, bytesRead);
					bytesRead = inputStream.read(buffer);
				}
        	}
        	
			
			entry = inputStream.getNextJarEntry();
		}
		
		// Closed here so the source file is released before it is overwritten below.
		inputStream.close();
		
        operationStateObject.updatePercentComplete(50, 20, 100);
        
        // The freshly written navigation file is added as the last entry.
        entry = new JarEntry("info/icnaveserver.txt");      
        
        ((AsynchronousOperation) operationStateObject).getProgress().
        setStatusDescription(resolveString(getStatusLabelText() + " - " + (new File(entry.getName())).getName()));
                                         
        outputStream.putNextEntry(entry);
        
        FileInputStream packageFile = new FileInputStream(absoluteInstallPath + "info" + File.separator + "icnaveserver.txt");
        
        buffer = new byte[1024];
        
    	int bytesRead = packageFile.read(buffer);
                                  
        while (bytesRead > -1)
        {
        	outputStream.write(buffer, 0, bytesRead);
    		bytesRead = packageFile.read(buffer);
    	}
    	
    	packageFile.close();
        
        // Closing writes the jar's central directory into new_jar_bytes; this must happen before
        // toByteArray or the written jar would be incomplete.
        outputStream.close();
        
        FileOutputStream fos = new FileOutputStream(absoluteInstallPath + "icclient.jar");
        
        try
        {
            fos.write(new_jar_bytes.toByteArray());
        }
        finally
        {
            fos.close();
        }
	    
	    new_jar_bytes.close();
   
        operationStateObject.updatePercentComplete(50, 20, 100);

    }
    catch(Exception e)
    {
        if(installActionBean != null)
        {
    	    installActionBean.setTaskBarItemStatus(taskId,"TASK_ERROR");
        }
        IcDebugMessageLogger.printDebugMessage( 
                "IcStoreClientComponentSelections",
                "install",
                49,
                "Exception thrown while rejarring the user selection navigation file.",
                e,
                IcDebugMessageLogger.DEBUG_ERROR);
        
        // Closes the source only on failure; on success it was already closed inside the try.
        if(inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch(Exception e2)
            {
            }
        }
        
        // This stage uses its own key, separating a failed jar rewrite from a failure to write the
        // selection files, which already exist at this point.
        String userMessage = "NO_JAR_RECORD_OF_INSTALLED_COLLECTIONS";
        
		if (resourceBundle != null) 
		{
		    try 
		    {
		        userMessage = resourceBundle.getString(userMessage) ;
		    } 
		    catch (MissingResourceException e1) 
		    {

		        // Unable to load the requested message.
		        IcDebugMessageLogger.printDebugMessage( 
		                "IcStoreClientComponentSelections",
		                "install",
		                101,
		                "Unable to load resource strings: " + userMessage + ".",
		                e1,
		                IcDebugMessageLogger.DEBUG_ERROR);
		        
		        userMessage = "NO_JAR_RECORD_OF_INSTALLED_COLLECTIONS";
		    }
		}
        if(installActionBean != null)
        {
	        installActionBean.logUserMessage(getTaskId(),userMessage);
        }
        throw new ProductException(new Exception("IcStoreClientComponentSelections Failed"));
    } 

    
    // The final 10 percent completes the 10+20+20+20+20+10 sequence at 100.
    operationStateObject.updatePercentComplete(50, 10, 100);
  }
  

  public int getEstimatedTimeToInstall()
  {
    // The same 50 units passed as the first argument to every updatePercentComplete call in
    // install.
    return 50;
  }
    
    
    public void setInstallActionBeanId(String value)
    {
        installActionBeanId = value;
    }
    
    public String getInstallActionBeanId()
    {
        return installActionBeanId;
    }
    
    
    public void setTaskId(String value)
    {
        taskId= value;
    }
    
    public String getTaskId()
    {
        return taskId;
    }
    
    public void setStatusLabelText(String value)
    {
        statusLabelText= value;
    }
    
    public String getStatusLabelText()
    {
        // Defaults to an empty string so the status text built as label + " - " + name never
        // passes null to resolveString or shows "null".
        if(statusLabelText == null)
        {
            statusLabelText = "";
        }
        return statusLabelText;
    }
  
  
}
