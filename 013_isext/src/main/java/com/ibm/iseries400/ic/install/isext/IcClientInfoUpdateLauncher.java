package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.framework.IcBackgroundParent;
import com.ibm.iseries400.ic.framework.IcDataBean;
import com.ibm.iseries400.ic.framework.IcFrameWorkListener;
import com.ibm.iseries400.ic.framework.IcJFrameWork;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.wizards.IcUpdateInfoDB;
import com.ibm.iseries400.ic.wizards.IcUpdateInfoLoader;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.MutableOperationState;

import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

/**
 * Product action that runs the client information update wizard in-process through IcJFrameWork
 * and blocks until the framework reports it has finished. It listens to framework events only to
 * learn when it is done.
 */
public class IcClientInfoUpdateLauncher extends ProductAction implements IcFrameWorkListener
{
  
  private volatile boolean frameworkIsComplete = false;
  
  private String updateWizardPropertyId = null;
  private MutableOperationState operationStateObject = null;
  // The ID of the tool bar item in the wizard used to run this panel.
  private String taskId = null;
  // The text to put on the label on the install progress panel when this Application is launched.  
  private String installStatusLabelText = null;
  
  private String directoryToNameResourceBundle = null;
  private String updateSourceUrl = null;
  
  // The Service ID id for the installAction bean
  private String installActionBeanId = null;
  
  // The resource bundle used to retrieve strings appropriate for the locale.
  private static java.util.ResourceBundle resourceBundle = null; 
  static
  {
    try { resourceBundle = java.util.ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes"); }
    catch  (java.util.MissingResourceException e)
    {
      IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "static", 49, "Unable to load resource bundle.", e, IcDebugMessageLogger.DEBUG_ERROR);
      resourceBundle = null;
    }
  }
  
  
  
  public void install(ProductActionSupport productactionsupport) throws ProductException
  {
    // Reset on every run so a second install waits for its own framework rather than passing
    // straight through on the previous flag.
    frameworkIsComplete = false;
    
    operationStateObject = productactionsupport.getOperationState();
    
    IcInstallAction installAction = null;
    try
    {
      // A missing bean is only logged. Task bar updates, user-log messages, cancellation polling
      // and the wizard parent frame are all skipped when installAction is null.
      installAction = (IcInstallAction)getServices().getValue(installActionBeanId);
    }
    catch (Exception e)
    {
     IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 69, "Failed to get the Install Action bean from the wizard services.  The Task Bar updates may not work as expected.", e, IcDebugMessageLogger.DEBUG_ERROR); 
    }
     
    
    if(!checkOperationState(productactionsupport.getOperationState()))
    {
      IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 49, "checkOperationState detected that install has been cancelled.", null, IcDebugMessageLogger.DEBUG_ERROR);
      throw new ProductException(new Exception("Install has been cancelled."));  
    }
    
    if(installAction != null && installAction.getInstallHasBeenCancelled())
    {
      throw new ProductException(new Exception("Install has been cancelled."));
    }
    
    
    // updateWizardPropertyId names a wizard service value, and that value decides whether the
    // update wizard runs at all.
    String updateValue = getUpdateWizardPropertyId();
    String updateWizardValue = null;
    
    // The method estimatedTimeToInstall returns the same value as part totalOperationLength
    // as is used here.  This is important to have or the time remaining will not be calculated
    // correctly.
    if(updateValue == null)
    { 
      // Only this early exit reports progress. The two returns below leave without updating it.
      operationStateObject.updatePercentComplete(30, 10, 100);
      
      IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 71, "Udate value == null - update wizard will not be launched.", null, IcDebugMessageLogger.DEBUG_ERROR);
      return; 
    }
    else
    { updateWizardValue = (String)getServices().getValue(updateValue); } 
    
    
    if(updateWizardValue != null)
    {
      // This is a case-insensitive substring test: "false", "False" and "NOT_FALSE" all skip the
      // wizard, while any other non-null value runs it.
      if(updateWizardValue.toUpperCase().indexOf("FALSE") > -1)
      {
        IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 71, "Udate value == FALSE - update wizard will not be launched.", null, IcDebugMessageLogger.DEBUG_INFO);
        return;
      }  
    }
    else
    {
      IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 71, "Udate value == null - update wizard will not be launched.", null, IcDebugMessageLogger.DEBUG_ERROR);
      return;
    }  
    
    
    // Set the status in the task bar
    if(installAction != null)
    {installAction.setTaskBarItemStatus(taskId, "TASK_RUNNING");}
    
    // Set the status label text; we don't wait for the application to be actually launched to set this
    // becasue that could take a while. 
    ((com.installshield.wizard.service.AsynchronousOperation)operationStateObject).getProgress().setStatusDescription(resolveString(getInstallStatusLabelText())); 
    
    try
    {
      // The listener is registered before startFrameWork so that even a quick finish reaches
      // frameWorkFinished and releases the wait loop.
      IcJFrameWork jf = new IcJFrameWork();
      jf.addIcFrameWorkListener(this);
      
      IcUpdateInfoLoader ul = new IcUpdateInfoLoader();
      ul.setNeedToExitOnClose(false);
      IcUpdateInfoDB db = new IcUpdateInfoDB();
       
      // Set the working directories for the data loader data base.
      String workingDirectory = (String)((ProductService)getServices().getService("productService")).getProductBeanProperty("/product.xml", "PRODUCT_BEAN", "absoluteInstallLocation");
      // A missing properties object or install location throws inside this try and is reported
      // through the outer catch as a launch failure.
      String currentLanguage = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
      String currentVersion = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_VERSION");
      String currentRelease = ((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_RELEASE");
      
      // Check to make sure all of the values we need to set to DB have a value.
      if(currentLanguage == null || currentVersion == null || currentRelease == null)
      { 
        throw new Exception("Unable to load PACKAGE_INFO_PROPERTIES: currentLanguage, currentVersion, currentRelease - from the wizard services properties list.");
      }
      
      db.setRootWorkingDir(workingDirectory);
      // The subdirectory is built from the package properties. For example, version "5" and
      // release "4" give "v5r4".
      db.setVRWorkingSubDir("v" + currentVersion + "r" + currentRelease);
      db.setLanguageWorkingSubDir(currentLanguage);
      
              
      db.setDirectoryToNameResourceBundle(getDirectoryToNameResourceBundle());
      db.setRVLangResolverPanelHidden(true);
      db.setSourceUrl(getUpdateSourceUrl());
      // The above call will set source_url, which could be changed by the users install settings, but if the URL
      // that was setup in the install settings has been redirected, we need to set the DB to the REDIRECT_URL instead
      // of using the users_setting to make sure we can use the new URL.
      try
      {
        String redirectUrl = null;
        // The configured URL gets a trailing slash before the file name is appended. A source
        // ending in ".../updates" reads ".../updates/update_redirect.properties".
        String sourceUrl = db.getSourceUrl();
        if(!sourceUrl.endsWith("/"))
        { sourceUrl = sourceUrl + "/"; }
        java.io.InputStream stream = new java.net.URL(sourceUrl + "update_redirect.properties").openStream();
        java.util.Properties prop = new java.util.Properties();
        try
        { prop.load(stream); }
        finally
        { stream.close(); }
        redirectUrl = prop.getProperty("REDIRECT_URL");
        // A missing or blank REDIRECT_URL keeps the configured source URL. Any failure here,
        // including a null source URL, is logged and the configured URL is kept.
        if(redirectUrl != null && !redirectUrl.trim().equals(""))
        { 
          db.setSourceUrl(redirectUrl);
          IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 49, "Setting the source url to the redirect of: " + redirectUrl + " from: " + sourceUrl, null, IcDebugMessageLogger.DEBUG_INFO);
        }
      }
      catch (Exception e)
      {
        IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 162, "Exception thrown while checking for source URL redirect.", e, IcDebugMessageLogger.DEBUG_ERROR);
      }
      
      ul.setDataBeans(new IcDataBean[]{db});    
      
      
      // Set the background parent for the frame work.
      java.awt.Frame backgroundParent = null;
      // A parent frame exists only under the AWT wizard UI. Otherwise IcBackgroundParent receives
      // null.
      if(installAction != null)
      {
        WizardUI wizardUI = installAction.getWizard().getUI();
        if(wizardUI instanceof AWTWizardUI)
        {
          AWTWizardUI awtWizardUI = (AWTWizardUI)wizardUI;
          backgroundParent = awtWizardUI.getFrame();
        }
      }
      ul.setBackGrndParent(new IcBackgroundParent(backgroundParent));
      
      
      jf.initialize(ul);
      jf.startFrameWork();
      
      operationStateObject.updatePercentComplete(30, 50, 100);
      
      // The loop polls once a second and ends only when frameWorkFinished sets the flag. While the
      // install is cancelled, forceFrameWorkExit is called on every pass until that happens.
      while(!frameworkIsComplete)
      {
        try
        {
          java.lang.Thread.currentThread();
          java.lang.Thread.sleep(1000);
        }
        catch (Exception e)
        { IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "execute", 49, "Exception thrown by Thread.sleep(...) while waiting for the framework to finish.", e, IcDebugMessageLogger.DEBUG_ERROR); }
        
        // See if the install has been cancelled; if so we need to stop the framework log as well.
        if(installAction != null && installAction.getInstallHasBeenCancelled())
        { jf.forceFrameWorkExit(); }
      }
    
    
      // If the external update wizard errored out (FINISHED_ERROR), set the task bar item status indicator to error
      if(jf.getExitValue() == 2)
      {
        // Set the task bar item status to error 
        if(installAction != null)
        {installAction.setTaskBarItemStatus(taskId, "TASK_ERROR");}
        
        IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 101, "The frame work returned FINISHED_ERROR while running the update wizard.", null, IcDebugMessageLogger.DEBUG_ERROR);
    
        String infoUpdateFailed = "INFO_UPDATE_FAILED";
        if(resourceBundle != null)
        {
          try { infoUpdateFailed = resourceBundle.getString("INFO_UPDATE_FAILED"); }
          catch (MissingResourceException e)
          { IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 101, "Unable to load resource strings: INFO_UPDATE_FAILED.", e, IcDebugMessageLogger.DEBUG_ERROR); }
        }
        
        // Log the error on the wizard UI log and ic utility log file.
        if(installAction != null)
        { installAction.logUserMessage(getTaskId(), infoUpdateFailed); }
      }
      // The update wizard was exited without finishing (UNFINISHED).
      else if(jf.getExitValue() == 0)
      {
        // Set the task status task to "Ended incomplete"
        if(installAction != null)
        { installAction.setTaskBarItemStatus(taskId, "TASK_ENDED_INCOMPLETE"); }
        
        IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 101, "The frame work returned UNFINISHED while running the update wizard.", null, IcDebugMessageLogger.DEBUG_INFO);
      }
      
      
      // Get any logging from the Frame work if it exists and then add the logging to the  wizard UI log.
      Vector fwLog = jf.getFrameWorkLog();
      // This runs for every exit value. Values other than 2 and 0 set no task bar status in this
      // method.
      if(fwLog != null)
      {
        String externalWizLog = "EXTERNAL_WIZARD_LOG";
        if(resourceBundle != null)
        {
          try { externalWizLog = resourceBundle.getString("EXTERNAL_WIZARD_LOG"); }
          catch (MissingResourceException e)
          { IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 101, "Unable to load resource strings: EXTERNAL_WIZARD_LOG.", e, IcDebugMessageLogger.DEBUG_ERROR); }
        }
        
        // The log is framed by a header and a trailer line, one framework entry per line: "**
        // <label> ** ", each entry, then "*******".
        String message = "** " + externalWizLog + " ** \n";
        for(int i=0; i < fwLog.size(); i++)
        { message = message + (String)fwLog.elementAt(i) + "\n"; }
        message = message + "*******";
        
        // Log the information on the wizard UI log and ic utility log file.
        if(installAction != null)
        { installAction.logUserMessage(getTaskId(), message); }
      }
      
      operationStateObject.updatePercentComplete(30, 30, 100);
      
    } // Try to launch the client info update wizard.
    catch (Exception e)
    {
      // Set the task status item to error
      if(installAction != null)
      {installAction.setTaskBarItemStatus(taskId, "TASK_ERROR");}
      
      IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 213, "Exception thrown while launching the information update wizard.", e, IcDebugMessageLogger.DEBUG_ERROR);
      
      String noLaunchInfoUpdate = "NO_LAUNCH_INFO_UPDATE";
      String launchFromConfigTools = "LAUNCH_THIS_WIZARD_FROM_CONFIGURATION_TOOLS";
      
      if(resourceBundle != null)
      {
        // Both strings are looked up in one try, so if the first key is missing the second also
        // keeps its key text.
        try
        {
          noLaunchInfoUpdate = resourceBundle.getString("NO_LAUNCH_INFO_UPDATE");
          launchFromConfigTools = resourceBundle.getString("LAUNCH_THIS_WIZARD_FROM_CONFIGURATION_TOOLS");
        }
        catch (MissingResourceException e2)
        { IcDebugMessageLogger.printDebugMessage("IcClientInfoUpdateLauncher", "install", 101, "Unable to load resource strings: NO_LAUNCH_INFO_UPDATE, LAUNCH_THIS_WIZARD_FROM_CONFIGURATION_TOOLS.", e2, IcDebugMessageLogger.DEBUG_ERROR); }
      }
      
      // Log the error on the wizard UI log and ic utility log file.
      if(installAction != null)
      { installAction.logUserMessage(getTaskId(), noLaunchInfoUpdate + "\n" + launchFromConfigTools); }
      
      // Task bar error status and the user message are set before rethrowing, so the caller sees
      // both the UI state and the exception.
      throw new ProductException(e); 
    } 
      
    operationStateObject.updatePercentComplete(30, 10, 100);
  }
  
  
  
  
  /**
   * Must equal the first argument passed to updatePercentComplete in install.
   */
  public int getEstimatedTimeToInstall()
  { return 30; }
  
  
  public void setUpdateWizardPropertyId(String s)
  { updateWizardPropertyId = s; }
  public String getUpdateWizardPropertyId()
  { return updateWizardPropertyId; }
  
  public void setInstallActionBeanId(String s)
  { installActionBeanId = s; }
  public String getInstallActionBeanId()
  { return installActionBeanId; }
  
  public void setTaskId(String s)
  { taskId = s; }
  public String getTaskId()
  { return taskId; }
  
  public String getDirectoryToNameResourceBundle()
  { return directoryToNameResourceBundle; }
  public void setDirectoryToNameResourceBundle(String s)
  { directoryToNameResourceBundle = s; }
  
  
  public String getUpdateSourceUrl()
  { return updateSourceUrl; }
  public void setUpdateSourceUrl(String s)
  { updateSourceUrl = s; }

  
  public String getInstallStatusLabelText()
  {
    if(installStatusLabelText == null)
    { installStatusLabelText = ""; }
    
    return installStatusLabelText;
  }
  
  
  public void setInstallStatusLabelText(String string)
  { installStatusLabelText = string; }
  
  
  
  // Interview event handler methods.
  //--------------------------------------------------
  // Signals the start of the framework.
  public void frameWorkStarted(com.ibm.iseries400.ic.framework.IcFrameWorkEvent e)
  { }
  // Signals the start of a new interview session.
  public void interviewDisplayed(com.ibm.iseries400.ic.framework.IcFrameWorkEvent e)
  { }
  // Signals the end of an interview.
  public void interviewSessionDone(com.ibm.iseries400.ic.framework.IcFrameWorkEvent e)
  { }
  // Signals the end of an action.
  public void taskExecuted(com.ibm.iseries400.ic.framework.IcFrameWorkEvent e)
  { }
  // Signals the end of a task session.
  public void taskSessionDone(com.ibm.iseries400.ic.framework.IcFrameWorkEvent e)
  { }
  // Signals the end of a framework.
  public void frameWorkFinished(com.ibm.iseries400.ic.framework.IcFrameWorkEvent e)
  { frameworkIsComplete = true; }
  
  
}
