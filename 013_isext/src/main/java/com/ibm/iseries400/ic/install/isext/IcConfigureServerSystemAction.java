package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Product action for the server system configuration task. It updates the
 * task bar item and the progress of the install operation.
 */
public class IcConfigureServerSystemAction extends ProductAction {

	//************************************************************************
    //                        CLASS DATA MEMBERS
    //************************************************************************

    // The name of this class for debug printout purpose.
    private static final String THIS_CLASS  = "IcConfigureServerSystemAction";

	//************************************************************************
    //                        INSTANCE DATA MEMBERS
    //************************************************************************

    // The id of the IcInstallAction bean in the wizard services.
    private String installActionBeanId = null; 

    // A String that sets the ID of the Task in the taskbar that should be updated.
    private String taskId = null;
    
    // The text to show in the status label.
    private String statusLabelText = null; 
        
    // The MutableOperationState object for this ProductBean.
    private MutableOperationState operationStateObject = null;

    // The resource bundle.
    private static ResourceBundle resourceBundle = null;
    
    // *** Static Initializer ***
    static{

      // Load resource bundle.
      try
      {
        // If the bundle cannot be found, the error is logged and the field stays null, so loading
        // this class never fails for that reason.
        resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
      }
      catch (MissingResourceException exc)
      {
        IcDebugMessageLogger.printDebugMessage(THIS_CLASS, "static", 49, "Unable to load resource bundle.", exc, IcDebugMessageLogger.DEBUG_ERROR);
        resourceBundle = null;
      }

    }

	//************************************************************************
    //                        INSTANCE METHODS
    //************************************************************************
        
/**
     * Marks the task as running in the task bar and updates the progress
     * of the install operation.
     *
     * @param  support    Instance of the ProductActionSupport object for this action.
     */
    public void install(ProductActionSupport support) throws ProductException{

        // This same object is later cast to AsynchronousOperation to set the status text, so a
        // state object of any other type makes install throw ClassCastException.
        operationStateObject = support.getOperationState();  
       
        IcInstallAction icInstallActionBean = null;
        Object icSpecialGroupCellRenderer = null;

        // Get an instance of this action's IcInstallAction bean from the ProductAction services.
        try
        {
          // Any exception here, including a wrong value type, is only logged. The bean then stays
          // null, its cancel flag is not checked and the task bar is not updated, but the install
          // goes on.
          icInstallActionBean = (IcInstallAction)getServices().getValue(installActionBeanId);
        }
        catch (Exception e)
        {
          IcDebugMessageLogger.printDebugMessage(THIS_CLASS, "install", 101, "Failed to get the Install Action bean from the wizard services.  The Task Bar updates may not work as expected.", e, IcDebugMessageLogger.DEBUG_ERROR);
        }

        // Check if install has been canceled.
        if (!checkOperationState(support.getOperationState())){
          // Install has been canceled.
          IcDebugMessageLogger.printDebugMessage(THIS_CLASS, "install", 49, "checkOperationState detected that install has been cancelled.", null, IcDebugMessageLogger.DEBUG_ERROR);

          // Cancellation is checked before the task is marked running, so a cancelled install
          // never shows this task as running.
          throw new ProductException(new Exception("Install has been cancelled."));
        }

        // This is a second source of cancellation, the bean's own flag. It is seen only when the
        // bean lookup above succeeded.
        if ((icInstallActionBean != null) && (icInstallActionBean.getInstallHasBeenCancelled() == true))
        {
          // Install has been canceled.
          throw new ProductException(new Exception("Install has been cancelled."));
        }

        // Set the task bar item status to indicate that this task is running.
        if(icInstallActionBean != null)
        {
          // taskId is passed without a null check. It stays null unless setTaskId was called.
          icInstallActionBean.setTaskBarItemStatus(taskId, "TASK_RUNNING");
        }

        // Set the Operation status text.
        ((AsynchronousOperation)operationStateObject).getProgress().setStatusDescription(resolveString(getStatusLabelText()));

        operationStateObject.updatePercentComplete(50, 20, 100);
        operationStateObject.updatePercentComplete(50, 20, 100);
        operationStateObject.updatePercentComplete(50, 20, 100);
        operationStateObject.updatePercentComplete(50, 20, 100);
        operationStateObject.updatePercentComplete(50, 20, 100);

	  	
    }

    
    /**
     * Gets an estimated time to install this product action object.
     * @return  An estimated time to install.
     */
    public int getEstimatedTimeToInstall(){
         // This is a fixed estimate that does not depend on the target system.
         return 50;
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
        // A null value is replaced by "" and stored, so install always passes a non-null string to
        // resolveString.
        if(statusLabelText == null){
            statusLabelText = "";
        }
        return statusLabelText;
    }
    

}
