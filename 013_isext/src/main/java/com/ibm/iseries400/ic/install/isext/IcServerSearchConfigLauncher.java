package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.action.IcAbstractISeries400BatchCommand;
import com.ibm.iseries400.ic.utilities.action.IcISeries400BatchAction;
import com.ibm.iseries400.ic.utilities.action.IcISeries400DatabaseBatchCommand;
import com.ibm.iseries400.ic.utilities.action.IcISeries400SearchBatchCommand;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.awt.Frame;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Starts the batch job that configures search and imports database data on the server.
 */
public class IcServerSearchConfigLauncher extends ProductAction
{
  private MutableOperationState operationStateObject = null;

  private String taskId = null;                              //The name of our task bar entry.
  private String installStatusLabelText = null;
  private String directoryToNameResourceBundle = null;       //To convert from the directory name to the language code this resource bundle will be used.

  private String installActionBeanId = null;                 //The name of the install action bean.

  private static ResourceBundle  resourceBundle = null;
  static
  {
    try
    {
    resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
    }
    catch (MissingResourceException mre)
    {
      IcDebugMessageLogger.printDebugMessage("IcServerSearchConfigLauncher",
                                             "static",
                                             49,
                                             "Unable to load resource bundle.",
                                             mre,
                                             IcDebugMessageLogger.DEBUG_ERROR);

      resourceBundle = null;
    }
  }

/**
 * The cancel checks and task bar handling follow the same order as the HTTP wizard launcher.
 * Unlike that launcher, nothing here waits on a callback; install returns once execute returns.
 */
public void install(ProductActionSupport support) throws ProductException
{

  operationStateObject = support.getOperationState();

  IcInstallAction installAction = null;

  //Get the IcInstallAction Bean.
  try
  {
    // A failed lookup leaves installAction null. Task bar status and user messages are then
    // skipped, but the job still runs.
    installAction = (IcInstallAction) getServices().getValue(installActionBeanId);
  }
  catch (Exception e)
  {
      IcDebugMessageLogger.printDebugMessage("IcServerSearchConfigLauncher",
                                             "install",
                                             101,
                                             "Failed to get the Install Action bean.  Task Bar updates may not work as expected.",
                                             e,
                                             IcDebugMessageLogger.DEBUG_ERROR);
  }

  // Both cancel checks throw before the task is marked TASK_RUNNING.
  if (!checkOperationState(support.getOperationState()))
  {
    IcDebugMessageLogger.printDebugMessage("IcServerSearchConfigLauncher",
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

  // The operation state must also be an AsynchronousOperation. This cast is outside the try, so a
  // failure here skips TASK_ERROR.
  AsynchronousOperation asyncService = (AsynchronousOperation) operationStateObject;
  asyncService.getProgress().setStatusDescription(resolveString(getInstallStatusLabelText()));

  try
  {
    operationStateObject.updatePercentComplete(30, 30, 100);

    Frame installFrame = null;
    WizardUI wizUI = (installAction != null) ? installAction.getWizard().getUI() : null;
    if (wizUI instanceof AWTWizardUI)
    {
      installFrame = ((AWTWizardUI) wizUI).getFrame();
    }
    else
    {
      installFrame = null;  //Perhaps we are in auto mode?
    }

    AS400 as400Object = (AS400) getServices().getValue("AS400_OBJECT");

    if (as400Object == null)
    {
      throw new Exception("The AS400 Object obtained from the wizard services properties == null.");
    }

    // A null destination fails at endsWith below and is handled by the catch like any other error.
    String installRoot = (String) getServices().getValue("SERVER_DESTINATION");
    String currentLanguage = null;
    String currentVersion = null;
    String currentRelease = null;

    // If PACKAGE_INFO_PROPERTIES is absent, the NullPointerException goes to the same catch as a
    // missing value.
    currentLanguage = ((Properties) getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_LANG");
    currentVersion = ((Properties) getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_VERSION");
    currentRelease = ((Properties) getServices().getValue("PACKAGE_INFO_PROPERTIES")).getProperty("OVERALL_RELEASE");


    //Make sure that we have all the properties we think we shoud have.
    if ((currentLanguage == null) || (currentVersion == null) ||(currentRelease == null))
    {
      throw new Exception("Unable to load PACKAGE_INFO_PROPERTIES: currentLanguage, currentVersion, currentRelease - from the wizard services properties list.");
    }

    //Get the install root ready to be concatenated with the search root.
    if (!installRoot.endsWith(IFSJavaFile.separator))
    {
      // Exactly one separator ends the root. A root that already ends with it is left as is;
      // otherwise one is appended.
      installRoot = installRoot + IFSJavaFile.separator;
    }


    //Convert from the language name to the ccsid.
    int currentCcsid = 0;
    try
    {
      // The language code is the key. A missing key or a non-numeric value both end up as one
      // exception that carries only the cause's message.
      ResourceBundle ccsidTable = ResourceBundle.getBundle("com.ibm.iseries400.ic.utilities.IcLangCcsidTable");
      String ccsid = ccsidTable.getString(currentLanguage);

      currentCcsid = Integer.parseInt(ccsid);
    }
    catch (Exception e)
    {
      throw new Exception("Unable to load the ccsid table. -  \n" + e.getMessage());
    }


    operationStateObject.updatePercentComplete(30, 20, 100);

    //Start the batch action.

    IcAbstractISeries400BatchCommand[] batchCommands = { new IcISeries400SearchBatchCommand(),
                                                               new IcISeries400DatabaseBatchCommand() };

    // The two commands are handed over together, search first and then database.
    IcISeries400BatchAction batchAction = new IcISeries400BatchAction( batchCommands,         //All the batch commands to run.
                                                                             as400Object,           //The AS400 object to the iSeries.
                                                                             installRoot,           //The root of the install location on the server.
                                                                             "v" + currentVersion + "r" + currentRelease,         //The V and R to use when contructing the relative path on the server. e.g. for V3R2 you would use v3r2
                                                                             currentLanguage,          //The language to hand to the commands.
                                                                             "info",
                                                                             currentCcsid);         //The ccsid to hand to the commands.


    //Start the job.
    batchAction.execute();

    operationStateObject.updatePercentComplete(30, 40, 100);

  }
  catch (Exception e)
  {
    // Any failure above, including the ccsid lookup, marks TASK_ERROR and logs
    // NO_START_SEARCH_DATABASE_CONFIG_BATCH_JOB before rethrowing.
    if (installAction != null)
    {
      //Signal that we there was a task error.
      installAction.setTaskBarItemStatus(taskId,"TASK_ERROR");
    }

    IcDebugMessageLogger.printDebugMessage("IcServerSearchConfigLauncher",
                                           "install",
                                           101,
                                           "Exception thrown while launching the search and database configuration batch job.",
                                           e,
                                           IcDebugMessageLogger.DEBUG_ERROR);

    String userMessage = "NO_START_SEARCH_DATABASE_CONFIG_BATCH_JOB";

    // With no bundle or no entry, the key itself is logged as the user text.
    if (resourceBundle != null)
    {
      try
      {
        userMessage = resourceBundle.getString("NO_START_SEARCH_DATABASE_CONFIG_BATCH_JOB");
      }
      catch (MissingResourceException mre)
      {
        IcDebugMessageLogger.printDebugMessage("IcServerSearchConfigLauncher",
                                               "install",
                                               101,
                                               "Unable to load resource strings: NO_START_SEARCH_DATABASE_CONFIG_BATCH_JOB.",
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

    throw new ProductException(e);
  }

  // Reached only when no exception was thrown.
  operationStateObject.updatePercentComplete(30, 10, 100);
}

  /**
   * Gets the estimated install time.
   */
  public int getEstimatedTimeToInstall()
  {
    // Every updatePercentComplete call in install passes this same 30 as its first argument.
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
    return directoryToNameResourceBundle;
  }

  public void setDirectoryToNameResourceBundle(String newDirectoryToNameResourceBundle)
  {
    this.directoryToNameResourceBundle = newDirectoryToNameResourceBundle;
  }


  /**
   * Replaces null with "" on first read, so resolveString never gets null.
   */
  public String getInstallStatusLabelText()
  {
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

}
