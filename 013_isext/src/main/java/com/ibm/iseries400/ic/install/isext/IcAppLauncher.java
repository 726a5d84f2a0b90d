package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.MutableOperationState;

import java.io.File;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Product action that starts an external program with Runtime.exec during install or uninstall. It
 * does not wait for the program to exit, so success here means only that the process was started.
 * Commands, task id, labels and bean id are bean properties that must be set before install or
 * uninstall runs.
 */
public class IcAppLauncher extends ProductAction
{
  private MutableOperationState operationStateObject = null;
  private String installLaunchCommand = null;
  private String uninstallLaunchCommand = null;
  
  
  // The ID of the tool bar item in the wizard used to run this panel.
  private String taskId = null;
  // The text to put on the label on the install progress panel when this Application is launched.  
  private String installStatusLabelText = null;
  // The text to put on the lable on the uninstall progress panel when this Application is launched.
  private String uninstallStatusLabelText = null;
  // The Service ID id for the installAction bean
  private String installActionBeanId = null;
  
  
  // The resource bundle used to retrieve strings appropriate for the locale.
  private static java.util.ResourceBundle resourceBundle = null; 
  /**
   * If the bundle cannot be loaded, resourceBundle stays null and user messages fall back to the
   * bare key text, such as "NO_LAUNCH_CMD".
   */
  static
  {
    try { resourceBundle = java.util.ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes"); }
    catch  (java.util.MissingResourceException e)
    {
      IcDebugMessageLogger.printDebugMessage("IcAppLauncher", "static", 49, "Unable to load resource bundle.", e, IcDebugMessageLogger.DEBUG_ERROR);
      resourceBundle = null;
    }
  }
  
  
  
  public void install(ProductActionSupport productactionsupport) throws ProductException
  {
    operationStateObject = productactionsupport.getOperationState();
    
    IcInstallAction installAction = null;
    try
    {
      // A missing or wrongly typed bean is only logged. installAction then stays null, and every
      // task bar and user-log update below is skipped.
      installAction = (IcInstallAction)getServices().getValue(installActionBeanId);
    }
    catch (Exception e)
    { 
     IcDebugMessageLogger.printDebugMessage("IcAppLauncher", "install", 101, "Failed to get the Install Action bean from the wizard services.  The Task Bar updates may not work as expected.", e, IcDebugMessageLogger.DEBUG_ERROR); 
    }
      
    // There are two cancellation checks: the wizard operation state, and the install action's own
    // flag. The second runs only when the bean was found.
    if(!checkOperationState(productactionsupport.getOperationState()))
    {
      IcDebugMessageLogger.printDebugMessage("IcAppLauncher", "install", 49, "checkOperationState detected that install has been cancelled.", null, IcDebugMessageLogger.DEBUG_ERROR);
      throw new ProductException(new Exception("Install has been cancelled."));  
    }
    
    if(installAction != null && installAction.getInstallHasBeenCancelled())
    {
      throw new ProductException(new Exception("Install has been cancelled."));
    }
      
    
    // The method estimatedTimeToInstall returns the same value as part totalOperationLength
    // as is used here.  This is important to have or the time remaining will not be calculated
    // correctly.
    try
    {
      // Set the status in the task bar
      if(installAction != null)
      {installAction.setTaskBarItemStatus(taskId, "TASK_RUNNING");}
      
      // Set the status label text; we don't wait for the application to be actually launched to set this
      // becasue that could take a while. 
      ((com.installshield.wizard.service.AsynchronousOperation)operationStateObject).getProgress().setStatusDescription(resolveString(getInstallStatusLabelText())); 
      
      // Get the command to run the application
      String launchCommand = getInstallLaunchCommand();
      
      if(launchCommand == null)
      { throw new Exception("Install launch command == null"); }
      if(launchCommand.equals(""))
      { throw new Exception("install Launch command was empty"); }
      
      // If the installlaunchcommand has a '%' in it, then check to see if file to launch 
      // is suffixed with the current locale. If is is return the command with the current locale 
      // as the suffix, otherwise return the launch command without the '%'.
      String launchCmd = launchCommand;
      
      // Only the first '%' is replaced. For example, "setup%.exe" with default language "de"
      // becomes "setup_de.exe" if that file exists, and "setup.exe" if it does not.
      if(launchCommand.indexOf("%") > -1)
      {
        // See of the localized verion of the file exists.
        launchCmd = launchCommand.substring(0, launchCommand.indexOf("%"))
                    + "_" 
                    + Locale.getDefault().getLanguage() 
                    + launchCommand.substring(launchCommand.indexOf("%") + 1, launchCommand.length());
        // The existence test treats the whole command as a file path, so a command with arguments
        // after the '%' part never matches and takes the fallback.
        if(!new File(launchCmd).exists())
        { launchCmd = launchCommand.substring(0, launchCommand.indexOf("%")) + launchCommand.substring(launchCommand.indexOf("%") + 1, launchCommand.length()); }
      }
      
      // Normalize the filesystem.
      launchCmd = FileUtils.normalizeFileName(launchCmd, File.separatorChar); 
      // Get a handle to the runtime.
      java.lang.Runtime runtime = java.lang.Runtime.getRuntime();
      // Start the program.
      IcDebugMessageLogger.printDebugMessage("IcAppLauncher", "install", 101, "Executing install launch command: " + launchCmd, null, IcDebugMessageLogger.DEBUG_INFO);
      
      // The resolved command is stored before exec so the catch block reports the command actually
      // tried. Later calls see it without the '%'.
      setInstallLaunchCommand(launchCmd);
      // exec(String) splits the command on whitespace, so a path containing spaces becomes several
      // arguments.
      runtime.exec(launchCmd);
      
      
    }
    catch (Exception e)
    {
      // Set the task bar item status - if needed.
      if(installAction != null)
      {installAction.setTaskBarItemStatus(taskId, "TASK_ERROR");}
      
      // Set the percent complete
      operationStateObject.updatePercentComplete(10, 100, 100);
      
      IcDebugMessageLogger.printDebugMessage("IcAppLauncher", "install", 101, "Exception thrown while launching an application.", e, IcDebugMessageLogger.DEBUG_ERROR);
      
      String noLaunchMessage = "NO_LAUNCH_CMD";
      
      if(resourceBundle != null)
      {
        try { noLaunchMessage = resourceBundle.getString("NO_LAUNCH_CMD"); }
        catch (MissingResourceException e2)
        { IcDebugMessageLogger.printDebugMessage("IcAppLauncher", "install", 101, "Unable to load resource strings: NO_LAUNCH_CMD.", e2, IcDebugMessageLogger.DEBUG_ERROR); }
      }
      
      // Log the error on the wizard UI log and ic utility log file.
      if(installAction != null)
      { installAction.logUserMessage(getTaskId(), noLaunchMessage + ": \n" + getInstallLaunchCommand()); }
      
      // The bar has already been moved to its final value before the rethrow, so a failed launch
      // still advances overall progress.
      throw new ProductException(e); 
    } 
    // This must match getEstimatedTimeToInstall (10) or the time remaining is miscalculated.
    operationStateObject.updatePercentComplete(10, 100, 100);
  }
  
  
  
  
  /**
   * Unlike install, this has no cancellation check and no install action bean. Errors go to the
   * static IcUninstallAction log. The status-label cast is outside the try, so a
   * ClassCastException propagates unwrapped.
   */
  public void uninstall(ProductActionSupport productactionsupport) throws ProductException
  {
    
    operationStateObject = productactionsupport.getOperationState();
    
    ((com.installshield.wizard.service.AsynchronousOperation)operationStateObject).getProgress().setStatusDescription(resolveString(getUninstallStatusLabelText())); 
    
    
    try
    {
      // Get the command to run the application
      String launchCommand = getUninstallLaunchCommand();
      
      if(launchCommand == null)
      { throw new Exception("Uninstall launch command == null"); }
      if(launchCommand.equals(""))
      { throw new Exception("Uninstall launch command was empty"); }
      
      // Normalize the filesystem.
      launchCommand = FileUtils.normalizeFileName(launchCommand, File.separatorChar); 
      // Get a handle to the runtime.
      java.lang.Runtime runtime = java.lang.Runtime.getRuntime();
      // Start the program.
      IcDebugMessageLogger.printDebugMessage("IcAppLauncher", "uninstall", 101, "Executing uninstall launch command: " + launchCommand, null, IcDebugMessageLogger.DEBUG_INFO);
      
      // Progress rises by exactly one point on both success and failure.
      setUninstallLaunchCommand(launchCommand);
      runtime.exec(launchCommand);
      
    }
    catch (Exception e)
    {
      // Set the percent complete
      ((com.installshield.wizard.service.AsynchronousOperation)operationStateObject).getProgress().setPercentComplete(((com.installshield.wizard.service.AsynchronousOperation)operationStateObject).getProgress().getPercentComplete() + 1);
      
      IcDebugMessageLogger.printDebugMessage("IcAppLauncher", "uninstall", 101, "Exception thrown while launching uninstall of an application.", e, IcDebugMessageLogger.DEBUG_ERROR);
      String noLaunchMessage = "NO_LAUNCH_CMD";
      
      if(resourceBundle != null)
      {
         try { noLaunchMessage = resourceBundle.getString("NO_LAUNCH_CMD"); }
         catch (MissingResourceException e2)
         { IcDebugMessageLogger.printDebugMessage("IcAppLauncher", "uninstall", 101, "Unable to load resource strings: NO_LAUNCH_CMD.", e2, IcDebugMessageLogger.DEBUG_ERROR); }
      }
    
      // Log the error on the wizard UI log and ic utility log file.
      IcUninstallAction.logUserMessage(noLaunchMessage + ": \n" + getUninstallLaunchCommand(), true);
      
      throw new ProductException(e); 
    } 
    
    ((com.installshield.wizard.service.AsynchronousOperation)operationStateObject).getProgress().setPercentComplete(((com.installshield.wizard.service.AsynchronousOperation)operationStateObject).getProgress().getPercentComplete() + 1);
  }
  
  
  
  
  /**
   * Must equal the first argument passed to updatePercentComplete in install.
   */
  public int getEstimatedTimeToInstall()
  { return 10; }
  
  
  public void setInstallActionBeanId(String s)
  { installActionBeanId = s; }
  public String getInstallActionBeanId()
  { return installActionBeanId; }
  
  public void setTaskId(String s)
  { taskId = s; }
  public String getTaskId()
  { return taskId; }
  
  public void setInstallStatusLabelText(String s)
  { installStatusLabelText = s; }
  public String getInstallStatusLabelText()
  { 
    // Null becomes "" so resolveString is never handed null for the status label.
    if(installStatusLabelText == null)
    { installStatusLabelText = ""; }
    return installStatusLabelText; 
  }
  
  public void setUninstallStatusLabelText(String s)
  { uninstallStatusLabelText = s; }
  public String getUninstallStatusLabelText()
  { 
    if(uninstallStatusLabelText == null)
    { uninstallStatusLabelText = ""; }
    return uninstallStatusLabelText; 
  }
  
  
  public void setInstallLaunchCommand(String s)
  { installLaunchCommand = s; }
  public String getInstallLaunchCommand()
  { return installLaunchCommand; }
  
  public void setUninstallLaunchCommand(String s)
  { uninstallLaunchCommand = s; }
  public String getUninstallLaunchCommand()
  { return uninstallLaunchCommand; }
  
}
