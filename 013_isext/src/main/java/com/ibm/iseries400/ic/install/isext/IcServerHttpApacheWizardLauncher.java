/*
 * Runs an external HTTP and Apache setup wizard framework as one install step, and blocks the
 * installing thread until the framework reports that it has finished. install looks up an
 * install-action bean, used for task-bar status and user messages, and checks for cancellation. It
 * then builds a data bean from the server connection and package properties, hands it to a loader,
 * starts the framework, and polls a volatile flag that the frameWorkFinished callback sets. After
 * the run, an exit value other than 1 is reported as a failure, and any framework log lines are
 * copied into the user log. Exceptions thrown during setup are reported and rethrown as
 * ProductException.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.AS400;
import com.ibm.iseries400.ic.framework.IcBackgroundParent;
import com.ibm.iseries400.ic.framework.IcDataBean;
import com.ibm.iseries400.ic.framework.IcFrameWorkEvent;
import com.ibm.iseries400.ic.framework.IcFrameWorkListener;
import com.ibm.iseries400.ic.framework.IcJFrameWork;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.wizards.IcHttpApacheSetupDB;
import com.ibm.iseries400.ic.wizards.IcHttpApacheSetupLoader;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.awt.Frame;
import java.io.File;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Runs the HTTP and Apache Setup wizard on the server as part of the install.
 */
public class IcServerHttpApacheWizardLauncher extends ProductAction implements IcFrameWorkListener
{
  /**
   * Written by frameWorkFinished and read by the polling loop in install, which can run on
   * different threads; volatile makes the loop see the change.
   */
  private volatile boolean  frameworkIsComplete = false;
  private String  updateWizardPropertyId = null;
 
  /**
   * Held for the whole install call; it is used both for progress updates and, cast to
   * AsynchronousOperation, for the status text.
   */
  private MutableOperationState  operationStateObject = null;

  private String taskId = null;                              //The name of our task bar entry.
  private String installStatusLabelText = null;
  private String directoryToNameResourceBundle = null;       //To convert from the directory name to the language code this resource bundle will be used.
  private String updateSourceUrl = null;

  private String installActionBeanId = null;                 //The name of the install action bean.

  /**
   * Shared by all instances and stays null when the bundle cannot be loaded; user messages then
   * fall back to their bare resource keys.
   */
  private static ResourceBundle  resourceBundle = null;
  static
  {
    try
    {
    resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
    }
    catch (MissingResourceException mre)
    {
      IcDebugMessageLogger.printDebugMessage("IcServerHttpApacheWizardLauncher",
                                             "static",
                                             49,
                                             "Unable to load resource bundle.",
                                             mre,
                                             IcDebugMessageLogger.DEBUG_ERROR);

      resourceBundle = null;
    }
  }

/**
 * Blocks until the wizard framework finishes. A failed wizard run is only reported, while a setup
 * exception ends the step with a ProductException.
 */
public void install(ProductActionSupport support) throws ProductException
{
  // Reset on every call so that a completion left over from an earlier run cannot skip the wait
  // loop below.
  frameworkIsComplete = false;

  operationStateObject = support.getOperationState();

  IcInstallAction installAction = null;

  //Get the IcInstallAction Bean.
  try
  {
    // If this lookup fails, installAction stays null and every task-bar and user-log step below is
    // skipped, but the install still goes ahead.
    installAction = (IcInstallAction) getServices().getValue(installActionBeanId);
  }
  catch (Exception e)
  {
      IcDebugMessageLogger.printDebugMessage("IcServerHttpApacheWizardLauncher",
                                             "install",
                                             101,
                                             "Failed to get the Install Action bean.  Task Bar updates may not work as expected.",
                                             e,
                                             IcDebugMessageLogger.DEBUG_ERROR);
  }

  // Two separate cancellation sources are checked before any work starts: the operation state and
  // the install-action bean.
  if (!checkOperationState(support.getOperationState()))
  {
    IcDebugMessageLogger.printDebugMessage("IcServerHttpApacheWizardLauncher",
                                           "install",
                                           49,
                                           "checkOperationState detected that install has been cancelled.",
                                           null,
                                           IcDebugMessageLogger.DEBUG_ERROR);
    throw new ProductException(new Exception("Install has been cancelled."));
  }

  if (installAction != null)
  {
    if (installAction.getInstallHasBeenCancelled())
    {
      throw new ProductException(new Exception("Install has been cancelled."));
    }
  }
  

  if (installAction != null)
  {
    //Signal that we have started to consume all the time in task bar entry.
    installAction.setTaskBarItemStatus(taskId,"TASK_RUNNING");
  }

  // This cast happens outside the try block, so a failure here is not marked on the task bar or
  // logged for the user.
  AsynchronousOperation asyncService = (AsynchronousOperation) operationStateObject;;
  // getInstallStatusLabelText never returns null, so resolveString always gets at least an empty
  // string.
  asyncService.getProgress().setStatusDescription(resolveString(getInstallStatusLabelText()));

  try
  {
    // The second arguments of the three progress calls in this method are 50, 40 and 10, which add
    // up to the 100 given as the third.
    operationStateObject.updatePercentComplete(30, 50, 100);

    IcJFrameWork frameWork = new IcJFrameWork();
    // Registering before the framework starts is what lets frameWorkFinished end the polling loop
    // below.
    frameWork.addIcFrameWorkListener(this);

    IcHttpApacheSetupLoader loader = new IcHttpApacheSetupLoader();
    loader.setNeedToExitOnClose(false);

    IcHttpApacheSetupDB db = new IcHttpApacheSetupDB();

    ProductService productService =
      (ProductService) getServices().getService("productService");

    // A null here throws into the catch block, which marks the task as failed and logs
    // NO_LAUNCH_HTTP_CONFIG.
    AS400 as400Object = (AS400) getServices().getValue("AS400_OBJECT");

    if (as400Object == null)
    {
      throw new Exception("The AS400 Object obtained from the wizard services properties == null.");
    }

    String installRoot = (String) getServices().getValue("SERVER_DESTINATION");
    String currentLanguage = null;
    String currentVersion = null;
    String currentRelease = null;

    // Each line fetches PACKAGE_INFO_PROPERTIES again; if that entry is absent, the call throws
    // and lands in the same catch block as the explicit null check below.
    currentLanguage = ((Properties) getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
    currentVersion = ((Properties) getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_VERSION");
    currentRelease = ((Properties) getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_RELEASE");

    //Make sure that we have all the properties we think we shoud have.
    if ((currentLanguage == null) || (currentVersion == null) ||(currentRelease == null))
    {
      throw new Exception("Unable to load PACKAGE_INFO_PROPERTIES: currentLanguage, currentVersion, currentRelease - from the wizard services properties list.");
    }

    db.setRootWorkingDir(installRoot);
    // For example, version "5" and release "3" give the subdirectory "v5r3".
    db.setVRWorkingSubDir("v" + currentVersion + "r" + currentRelease);
    db.setLanguageWorkingSubDir(currentLanguage);
    db.setDirectoryToNameResourceBundle(getDirectoryToNameResourceBundle());
    db.setAs400Object(as400Object);

    String dirForLang = db.getInfoDirForLanguageCode(currentLanguage);
    // The path is relative to the working directory: with a language directory "en" and "/" as
    // separator it becomes "../en/ichttpinstancehelp.hs".
    File helpSetFile = new File(".." + File.separator + dirForLang + File.separator + "ichttpinstancehelp.hs");
    loader.setHelpSetFile(helpSetFile);


    //Set the data beans and the background parent. This is required.
    loader.setDataBeans(new IcDataBean[]{db});
    
    Frame installFrame = null;
    // Only an AWT wizard UI supplies a frame; with any other UI, or without the bean, the
    // background parent gets null.
    WizardUI wizUI = (installAction != null) ? installAction.getWizard().getUI() : null;
    if (wizUI instanceof AWTWizardUI)
    {
      installFrame = ((AWTWizardUI) wizUI).getFrame();
    }
    else
    {
      installFrame = null;  //Perhaps we are in auto mode?
    }

    loader.setBackGrndParent(new IcBackgroundParent(installFrame));

    // initialize must come before startFrameWork, because the loader carries the data beans and
    // parent frame that the run uses.
    frameWork.initialize(loader);
    
    frameWork.startFrameWork();

    // Checks once per second. The loop ends only when frameWorkFinished fires, so on cancellation
    // forceFrameWorkExit is called again every second until the framework reports it has finished.
    while (!frameworkIsComplete)
    {
      try
      {
        Thread.currentThread();
        Thread.sleep(1000);
      }
      catch (Exception e)
      {
        // An interrupted sleep is only logged, and the loop goes on waiting.
        IcDebugMessageLogger.printDebugMessage("IcServerHttpApacheWizardLauncher",
                                               "execute",
                                               49,
                                               "Exception thrown by Thread.sleep(...) while waiting for the framework to finish.",
                                               e,
                                               IcDebugMessageLogger.DEBUG_ERROR);
      }

      if (installAction != null)
      {
        if (installAction.getInstallHasBeenCancelled())
        {
          frameWork.forceFrameWorkExit();
        }
      }
    }


    //An exit value of 1 means the framework finished successfully.
    if (frameWork.getExitValue() != 1)
    {
      // A failed or forced-exit run does not throw: the task is marked as an error and a user
      // message is logged, but install then continues and returns normally.
      if (installAction != null)
      {
        //Signal that we had an error.
        installAction.setTaskBarItemStatus(taskId,"TASK_ERROR");
      }
      IcDebugMessageLogger.printDebugMessage("IcServerHttpApacheWizardLauncher",
                                                     "install",
                                                     101,
                                                     "The frame work did NOT return FINISHED_SUCCESS while running the HTTP & Apache Setup wizard.",
                                                     null,
                                                     IcDebugMessageLogger.DEBUG_ERROR);

      // The key itself is the fallback text when the bundle or the key is missing.
      String userMessage = "HTTP_CONFIG_WIZARD_FAILED";

      if (resourceBundle != null)
      {
        try
        {
          userMessage = resourceBundle.getString("HTTP_CONFIG_WIZARD_FAILED");
        }
        catch (MissingResourceException mre)
        {
          IcDebugMessageLogger.printDebugMessage("IcServerHttpApacheWizardLauncher",
                                                 "install",
                                                 101,
                                                 "Unable to load resource strings: HTTP_CONFIG_WIZARD_FAILED.",
                                                 mre,
                                                 IcDebugMessageLogger.DEBUG_ERROR);
        }
      }
      
      //Log an error for the user.
      if (installAction != null)
      {
        installAction.logUserMessage(getTaskId(),
                                     userMessage);
      }

    }



      //Get the log written to the frame work.  That log contains
      //The messages from any commands launched on the native code side.
      Vector frameWorkLog = frameWork.getFrameWorkLog();

      // The log is copied whatever the exit value was. With no bundle and entries "a" and "b", the
      // text becomes "** EXTERNAL_WIZARD_LOG ** \na\nb\n*******".
      if (frameWorkLog != null)
      {
        //We have a log to add to the batch job log.
        String logText  = "EXTERNAL_WIZARD_LOG";

        if (resourceBundle != null)
        {
          try
          {
            logText = resourceBundle.getString("EXTERNAL_WIZARD_LOG");
          }
          catch (MissingResourceException mre)
          {
            IcDebugMessageLogger.printDebugMessage("IcServerHttpApacheWizardLauncher",
                                                   "install",
                                                   101,
                                                   "Unable to load resource strings: EXTERNAL_WIZARD_LOG.",
                                                   mre,
                                                   IcDebugMessageLogger.DEBUG_ERROR);
          }
        }

        logText = "** " + logText + " ** \n";

        for (int i=0; i < frameWorkLog.size(); i++)
        {
          // Each element is cast to String, so a non-String entry throws ClassCastException into
          // the catch block below.
          logText = logText + (String) frameWorkLog.elementAt(i) + "\n";
        }

        logText = logText + "*******";

        //Write the external log to the install log.
        if (installAction != null)
        {
          installAction.logUserMessage(getTaskId(), logText);
        }
      }

    // Reached after the copy whether the wizard succeeded or not.
    operationStateObject.updatePercentComplete(30, 40, 100);
  }
  catch (Exception e)
  {
    // On any setup exception the last two progress updates are never made, and the step ends by
    // rethrowing.
    if (installAction != null)
    {
      //Signal that we there was a task error.
      installAction.setTaskBarItemStatus(taskId,"TASK_ERROR");
    }

    IcDebugMessageLogger.printDebugMessage("IcServerHttpApacheWizardLauncher",
                                           "install",
                                           101,
                                           "Exception thrown while launching the information update wizard.",
                                           e,
                                           IcDebugMessageLogger.DEBUG_ERROR);

    String userMessage = "NO_LAUNCH_HTTP_CONFIG";

    if (resourceBundle != null)
    {
      try
      {
        userMessage = resourceBundle.getString("NO_LAUNCH_HTTP_CONFIG");
      }
      catch (MissingResourceException mre)
      {
        IcDebugMessageLogger.printDebugMessage("IcServerHttpApacheWizardLauncher",
                                               "install",
                                               101,
                                               "Unable to load resource strings: NO_LAUNCH_HTTP_CONFIG.",
                                               mre,
                                               IcDebugMessageLogger.DEBUG_ERROR);
      }
    }

    //Log an error for the user.
    if (installAction != null)
    {
      installAction.logUserMessage(getTaskId(),
                                   userMessage);
    }
    
    // Wrapping keeps the original exception as the cause, so the installer can see what failed.
    throw new ProductException(e);
  }
  
  // Reached only when the try block completes, including after a wizard run that returned a
  // failure exit value.
  operationStateObject.updatePercentComplete(30, 10, 100);
}

  /**
   * Gets the estimated install time.
   */
  public int getEstimatedTimeToInstall()
  {
    // Matches the 30 passed as the first argument of every updatePercentComplete call in install.
    return 30;
  }

  /**
   * Sets the install action bean ID.
   *
   * @param installActionBeanId The ID of the install action bean in the services.
   */
  public void setInstallActionBeanId(String installActionBeanId)
  {
    this.installActionBeanId = installActionBeanId;
  }

  /**
   * Gets the install action bean id.
   *
   * @return The id of the install action bean in the services.
   */
  public String getInstallActionBeanId()
  {
    return this.installActionBeanId;
  }

  /**
   * Sets the task ID.
   *
   * @param newTaskId The task ID.
   */
  public void setTaskId(String newTaskId)
  {
    // Used as the key for both task-bar status updates and user log messages in install.
    this.taskId = newTaskId;
  }

  /**
   * Gets the task ID.
   *
   * @return The task ID.
   */
  public String getTaskId()
  {
    return this.taskId;
  }

  public String getDirectoryToNameResourceBundle()
  {
    // Passed unchanged to the data bean in install.
    return directoryToNameResourceBundle;
  }

  public void setDirectoryToNameResourceBundle(String newDirectoryToNameResourceBundle)
  {
    this.directoryToNameResourceBundle = newDirectoryToNameResourceBundle;
  }


  public String getInstallStatusLabelText()
  {
    // Replaces null with "" on first read, so the value later handed to resolveString in install
    // is never null.
    if (installStatusLabelText == null)
    {
      installStatusLabelText = "";
    }

    return installStatusLabelText;
  }

  public void setInstallStatusLabelText(String newInstallStatusLabelText)
  {
    this.installStatusLabelText = newInstallStatusLabelText;
  }


  /**
   * Of the listener callbacks, only frameWorkFinished acts; this one and the next four do nothing.
   */
  public void frameWorkStarted(IcFrameWorkEvent evt)
  {
    //Do Nothing.
  }

  public void interviewDisplayed(IcFrameWorkEvent evt)
  {
    //Do Nothing.
  }

  public void interviewSessionDone(IcFrameWorkEvent evt)
  {
    //Do Nothing.
  }

  public void taskExecuted(IcFrameWorkEvent evt)
  {
    //Do Nothing.
  }

  public void taskSessionDone(IcFrameWorkEvent evt)
  {
    //Do Nothing.
  }

  public void frameWorkFinished(IcFrameWorkEvent evt)
  {
    // Ends the polling loop in install, which then reads the exit value and the framework log.
    frameworkIsComplete = true;
  }

}
