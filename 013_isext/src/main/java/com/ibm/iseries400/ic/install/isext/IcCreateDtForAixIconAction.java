package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This product action is used to create the dt files for icons on the AIX platform.
 */
public class IcCreateDtForAixIconAction extends ProductAction
{

	//************************************************************************
    //                        CLASS DATA MEMBERS
    //************************************************************************

    // The name of this class for debug printout purpose.
    private static final String THIS_CLASS  = "IcCreateDtForAixIconAction";

	//************************************************************************
    //                        INSTANCE DATA MEMBERS
    //************************************************************************

    // The MutableOperationState object for this ProductBean.
    private MutableOperationState operationStateObject = null;
        
    // The ID of the Task in the Task Bar that should be updated.
    private String taskId = null;
    
    // The text shown in the status label
    private String statusLabelText = null;
    
    // The id of the IcInstallAction bean to be installed via this product.
    private String installActionBeanId = null; 

    // The resource bundle.
    private static ResourceBundle resourceBundle = null;

    // *** Static Initializer ***
    static{

      try
      {
        // Load the resource bundle.
        resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
      }
      catch (MissingResourceException exc)
      {
        // A missing bundle leaves the field null. The parse methods then use the raw language code
        // as the label text.
        IcDebugMessageLogger.printDebugMessage(THIS_CLASS, "static", 49, "Unable to load resource bundle: IcIsExtRes.", exc, IcDebugMessageLogger.DEBUG_ERROR);
        resourceBundle = null;
      }

    }

	//************************************************************************
    //                        INSTANCE METHODS
    //************************************************************************
    
    /**
     * Renames the installed dt files to be language aware and rewrites
     * their contents for the installed language.
     *
     * @param  support    Instance of the ProductActionSupport object for this action.
     */
    public void install(ProductActionSupport support) throws ProductException{

        // Set the install operation variable.
        operationStateObject = support.getOperationState();

        IcInstallAction icInstallActionBean = null;

        // Get an instance of this action's IcInstallAction bean from the ProductAction services.
        try
        {
          icInstallActionBean = (IcInstallAction)getServices().getValue(installActionBeanId);
        }
        catch (Exception e)
        {
          // Any failure leaves the bean null. Its cancel flag and the task bar update are then
          // skipped, and the install goes on.
          IcDebugMessageLogger.printDebugMessage(THIS_CLASS, "install", 101, "Failed to get the Install Action bean from wizard services.  Task Bar updates my not work as expected.", e, IcDebugMessageLogger.DEBUG_ERROR);
        }

        // Check if install has been canceled.
        if (!checkOperationState(support.getOperationState())){

            // Install has been canceled.
            IcDebugMessageLogger.printDebugMessage(THIS_CLASS, "install", 49, "checkOperationState detected that install has been cancelled.", null, IcDebugMessageLogger.DEBUG_ERROR);

            // Cancellation is checked before any file is renamed or rewritten, so a cancelled
            // install leaves the dt files untouched.
            throw new ProductException(new Exception("Install has been cancelled."));
        }

        if ((icInstallActionBean != null) && (icInstallActionBean.getInstallHasBeenCancelled() == true))
        {
          // Install has been canceled.
          throw new ProductException(new Exception("Install has been cancelled."));
        }

        // Set the task bar item status to indicate that this task is running.
        if(icInstallActionBean != null)
        {
          icInstallActionBean.setTaskBarItemStatus(taskId, "TASK_RUNNING");
        }
        
        // Set the status
        ((AsynchronousOperation)operationStateObject).getProgress().setStatusDescription(resolveString(getStatusLabelText()));
	  	
	  	int percentOfWorkComplete = 0;
		String installLocation = null;
        String filenames[] = null;
        String line = null;
        // This is declared outside the try so the catch can log which dt file failed. It is still
        // null if the failure happened before the first read.
        String dtFilePath = null;
        
        // Every exception in this block is logged and swallowed. A missing file or an I/O error
        // still lets install report completion and return normally.
        try
        {

		  ProductService productService = (ProductService) getService("productService");
		  installLocation = (String)productService.getProductBeanProperty("/product.xml", "PRODUCT_BEAN", "absoluteInstallLocation");
		  // If the PACKAGE_INFO_PROPERTIES value is null, getProperty throws a
		  // NullPointerException, which the catch below logs.
		  String language = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
		  String version = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_VERSION");
		  String release = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_RELEASE");
		  // All three keys are required, because each one is part of every path built below.
		  if(language == null || version == null || release == null){
		  	throw new Exception("Unable to load PACKAGE_PROPERTIES from the wizard services properties list.");
		  }
		  language = language.trim();
		  // For example, version "5" and release "3" give "v5r3".
		  String versionDir = "v"+version+"r"+release;
		  
		  // This guarantees one separator before versionDir, so "/opt/ic" becomes "/opt/ic/" and
		  // is then joined with "v5r3".
		  if(!installLocation.endsWith(File.separator)) installLocation=installLocation+File.separator;
		  
		  // rename files to be language aware:
		  
		  java.io.File oldFile = new java.io.File(installLocation+versionDir+File.separator
	              +language+File.separator+"dt"+File.separator+"appconfig"+File.separator+"appmanager"+File.separator
	              +"C"+File.separator+"IBM_eServer_Hardware_Information");
		  java.io.File newFile = new java.io.File(installLocation+versionDir+File.separator
	              +language+File.separator+"dt"+File.separator+"appconfig"+File.separator+"appmanager"+File.separator
	              +"C"+File.separator+"IBM_eServer_Hardware_Information_"+language);
		  // The directory is renamed first. The next pair of paths already points inside the
		  // renamed directory, so these two renames must stay in this order.
		  oldFile.renameTo(newFile);
		  
		  oldFile = new java.io.File(installLocation+versionDir+File.separator
	              +language+File.separator+"dt"+File.separator+"appconfig"+File.separator+"appmanager"+File.separator
	              +"C"+File.separator+"IBM_eServer_Hardware_Information_"+language+File.separator+"ESERVER_HARDWARE");
		  newFile = new java.io.File(installLocation+versionDir+File.separator
	              +language+File.separator+"dt"+File.separator+"appconfig"+File.separator+"appmanager"+File.separator
	              +"C"+File.separator+"IBM_eServer_Hardware_Information_"+language+File.separator+"ESERVER_HARDWARE_"+language);
		  oldFile.renameTo(newFile);
		  
		  oldFile = new java.io.File(installLocation+versionDir+File.separator
	              +language+File.separator+"dt"+File.separator+"appconfig"+File.separator+"types"+File.separator
	              +"C"+File.separator+"ESEREVER_HARDWARE_APPGROUP.dt");
		  newFile = new java.io.File(installLocation+versionDir+File.separator
	              +language+File.separator+"dt"+File.separator+"appconfig"+File.separator+"types"+File.separator
	              +"C"+File.separator+"ESEREVER_HARDWARE_APPGROUP_"+language+".dt");
		  oldFile.renameTo(newFile);
		  
		  oldFile = new java.io.File(installLocation+versionDir+File.separator
	              +language+File.separator+"dt"+File.separator+"appconfig"+File.separator+"types"+File.separator
	              +"C"+File.separator+"ESERVER_HARDWARE.dt");
		  newFile = new java.io.File(installLocation+versionDir+File.separator
	              +language+File.separator+"dt"+File.separator+"appconfig"+File.separator+"types"+File.separator
	              +"C"+File.separator+"ESERVER_HARDWARE_"+language+".dt");
		  // The reads below open the renamed, language-suffixed .dt files, so all renames must run
		  // before them.
		  oldFile.renameTo(newFile);
		  
		  // update paths accordingly:
		  
		  Vector dt = new Vector();
		  
		  
		  // Loading the ESERVER_HARDWARE_[language].dt file
		  dtFilePath = installLocation + versionDir + File.separator + language + File.separator + "dt" + 
	 	    File.separator + "appconfig" + File.separator + "types" + File.separator + "C" + File.separator 
	 	    + "ESERVER_HARDWARE_" + language + ".dt";
		  // The whole file is held in memory because it is rewritten in place at the same path.
		  BufferedReader reader = new BufferedReader(new FileReader(dtFilePath));
		  while(reader.ready()){
		  	dt.addElement(reader.readLine());
		  }
		  reader.close();
		  // parsing the dt file
		  dt = parseActionDtFile(dt, language, installLocation+versionDir+File.separator
	              +language);
		  dt.trimToSize();
		  
		  // Write out dt file
		  operationStateObject.updatePercentComplete(30, 25, 100);
		  // Opening the stream truncates the file, which is safe only because every line was read
		  // into dt first. Each line ends with the platform line separator.
		  PrintWriter writer = new PrintWriter(new FileOutputStream(dtFilePath));
		  for(int i = 0; i<dt.size(); i++){
		  	writer.println((String)dt.elementAt(i));
		  }
		  writer.close();
		  
		  // Loading ESEREVER_HARDWARE_APPGROUP_[language].dt file
		  dtFilePath = installLocation + versionDir + File.separator + language + File.separator + "dt" + 
	 	    File.separator + "appconfig" + File.separator + "types" + File.separator + "C" + File.separator 
	 	    + "ESEREVER_HARDWARE_APPGROUP_" + language + ".dt";
		  // A fresh vector keeps lines of the first file out of the second one.
		  dt = new Vector();
		  reader = new BufferedReader(new FileReader(dtFilePath));
		  while(reader.ready()){
		  	dt.addElement(reader.readLine());
		  }
		  reader.close();
		  // parsing the dt file
		  dt = parseGroupDtFile(dt, language, installLocation+versionDir+File.separator
	              +language);
		  dt.trimToSize();

		  // Write out dt file
		  operationStateObject.updatePercentComplete(30, 25, 100);
		  writer = new PrintWriter(new FileOutputStream(dtFilePath));
		  for(int i = 0; i<dt.size(); i++){
		  	writer.println((String)dt.elementAt(i));
		  }
		  writer.close();
		  operationStateObject.updatePercentComplete(30, 25, 100);
		  
        }
        catch(Exception e)
        {
          IcDebugMessageLogger.printDebugMessage(THIS_CLASS, "install", 101, "Exception thrown while attempting to create the icon dt : "+dtFilePath, e, IcDebugMessageLogger.DEBUG_ERROR);
        }

        // Update the percent complete
        operationStateObject.updatePercentComplete(30, 25, 100);

     }

     /**
      * parseActionDtFile() parses the values based on given key strings
      * and searched higherarchy.
      * @param values       A vector filled with the contents of ESERVER_HARDWARE_[language].dt
      * @param language     The overall language param
      * @param path         The installed language directory
      * @return    Vector parsed dt file
      */
     private Vector parseActionDtFile(Vector values, String language, String path){
    	// Keys
     	final String ACTION = "ACTION";
     	final String LABEL = "LABEL";
     	final String EXEC_STRING = "EXEC_STRING";
     	
     	// The new set of values to be written out
     	Vector newValues = new Vector();
     			
     	// Matching is by substring, so any line containing a key anywhere is rewritten. ACTION is
     	// tested first, so a line holding both ACTION and LABEL only gets the suffix.
     	IcDebugMessageLogger.printDebugMessage(THIS_CLASS, "parseActionDtFile", 898, "Searching to update dt path: "+path, null, IcDebugMessageLogger.DEBUG_INFO);
     	// Iterate through the values
     	for(int i = 0; i<values.size(); i++){
      		String currentValue = (String)values.elementAt(i);
     		// Null entries are dropped from the output rather than written as text.
     		if(currentValue == null) { continue; }
     		
     		// If it has found action
     		if(currentValue.indexOf(ACTION) > -1){
     			// The suffix goes at the very end of the line. With language "en_US", "ACTION
     			// ESERVER_HARDWARE" becomes "ACTION ESERVER_HARDWARE_en_US".
     			newValues.addElement(currentValue+"_"+language);
     		}
     		// If it has found the label
     		else if(currentValue.indexOf(LABEL) > -1){
     			// The label falls back to the raw language code when the bundle or key is missing.
     			// The original label line is replaced entirely.
     			String labelName = language;
	  			if(resourceBundle != null){
	                    try	
	                    {
		  			labelName = resourceBundle.getString(language);
	                    }
	                    catch (MissingResourceException exc)
	                    {
		  			IcDebugMessageLogger.printDebugMessage(THIS_CLASS, "parseActionDtFile", 101, "Unable to load resource strings: "+language, exc, IcDebugMessageLogger.DEBUG_ERROR);
	                    }
	  			}
     			newValues.addElement(LABEL+"   "+labelName);
     		}
     		// If it has found exec_string
     		else if(currentValue.indexOf(EXEC_STRING) > -1){
     			// The whole line is replaced. A path of "/opt/ic/v5r3/en_US" gives "EXEC_STRING
     			// netscape /opt/ic/v5r3/en_US/index.htm".
     			newValues.addElement(EXEC_STRING+"   "+"netscape "+path+File.separator+"index.htm");
     		}
     		// Otherwise, write out as it was read in
     		else {
     			newValues.addElement(currentValue);
     		}	
     	}

     	// Return the new vector
     	return newValues;
     }
     
     /**
      * parseGroupDtFile() parses the values based on given key strings
      * and searched higherarchy.
      * @param values       A vector filled with the contents of ESEREVER_HARDWARE_APPGROUP_[language].dt
      * @param language     The overall language param
      * @param path         The installed language directory
      * @return    Vector parsed dt file
      */
     private Vector parseGroupDtFile(Vector values, String language, String path){
    	// Keys
     	final String LABEL = "LABEL";
     	final String DATA_ATTRIBUTES = "DATA_ATTRIBUTES";
     	final String DATA_CRITERIA = "DATA_CRITERIA";
     	final String DATA_ATTRIBUTES_NAME = "DATA_ATTRIBUTES_NAME";
     	final String PATH_PATTERN = "PATH_PATTERN";
     	
     	// The new set of values to be written out
     	Vector newValues = new Vector();
     			
     	// The first matching key wins, in the order tested below, and each line is changed at most
     	// once.
     	IcDebugMessageLogger.printDebugMessage(THIS_CLASS, "parseGroupDtFile", 898, "Searching to update dt path: "+path, null, IcDebugMessageLogger.DEBUG_INFO);
     	// Iterate through the values
     	for(int i = 0; i<values.size(); i++){
      		String currentValue = (String)values.elementAt(i);
     		if(currentValue == null) { continue; }
     		
     		// If it has found the label
     		if(currentValue.indexOf(LABEL) > -1){
     			// As in parseActionDtFile, the label line is replaced. A missing bundle or key
     			// leaves the raw language code.
     			String labelName = language;
	  			if(resourceBundle != null){
	                    try	
	                    {
		  			labelName = resourceBundle.getString(language);
	                    }
	                    catch (MissingResourceException exc)
	                    {
		  			IcDebugMessageLogger.printDebugMessage(THIS_CLASS, "parseGroupDtFile", 101, "Unable to load resource strings: "+language, exc, IcDebugMessageLogger.DEBUG_ERROR);
	                    }
	  			}
     			newValues.addElement(LABEL+"   "+labelName);
     		}
     		else if(currentValue.indexOf(DATA_ATTRIBUTES) > -1){
     			// The suffix is appended after all text on the line, including trailing
     			// whitespace.
     			newValues.addElement(currentValue+"_"+language);
     		}
     		else if(currentValue.indexOf(DATA_CRITERIA) > -1){
     			newValues.addElement(currentValue+"_"+language);
     		}
     		else if(currentValue.indexOf(DATA_ATTRIBUTES_NAME) > -1){
     			newValues.addElement(currentValue+"_"+language);
     		}
     		else if(currentValue.indexOf(PATH_PATTERN) > -1){
     			newValues.addElement(currentValue+"_"+language);
     		}
     		// Otherwise, write out as it was read in
     		else {
     			newValues.addElement(currentValue);
     		}	
     	}

     	// Return the new vector
     	return newValues;
     }


     /**
      * Gets an estimated time to install this product action object.
      * @return    The estimated time to install.
      */
     public int getEstimatedTimeToInstall(){
         // Hard coded estimate.
         return 30;
     }
  
	/**
     * Set The String that contains the ID of the IcInstallAction bean
     * installed via this product.
     * @param  installActionBeanId   A String that contains the install action bean ID.
     */
    public void setInstallActionBeanId(String installActionBeanId){
         this.installActionBeanId = installActionBeanId;
    }

    /**
     * Gets The String that contains the ID of the IcInstallAction bean
     * installed via this product.
     * @return  The String that contains the install action bean ID.
     */
    public String getInstallActionBeanId(){
         return installActionBeanId;
    }
    
    /**
     * Sets the String that is to be the ID of the Task in the task bar.
     * @param  taskId   A String that contains the id of the Task in the task bar.
     */
    public void setTaskId(String taskId){
         this.taskId = taskId;
    }

    /**
     * Gets the String that is to be the ID of the Task in the task bar.
     * @return  The String that contains the id of the Task in the task bar.
     */
    public String getTaskId(){
         return taskId;
    }

    
    /**
     * Set the text string to be shown in the status label.
     * @param  statusLabelText   The text string to be shown in the 
     *                           label.
     */
    public void setStatusLabelText(String statusLabelText){
        this.statusLabelText = statusLabelText;
    }

    /**
     * Get the text string to be shown in the status label.
     * @return  The text string to be shown in the status label.
     */
    public String getStatusLabelText(){
        if(statusLabelText == null){
            statusLabelText = "";
        }
        return statusLabelText;
    }
    
    
}
