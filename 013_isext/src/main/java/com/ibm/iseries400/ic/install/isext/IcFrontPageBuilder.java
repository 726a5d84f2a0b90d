package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.io.FileOutputStream;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This action builder writes the languages.htm file into the versioned install location,
 * uncommenting the section for the language selected during the install process.
 */
public class IcFrontPageBuilder extends ProductAction
{
  private MutableOperationState operationStateObject = null;

  /** Contains the Install Action bean's ID */
  private String installActionBeanId = null;

  /** Contains the Task ID */
  private String taskId = null;

  /** Contains the status label text for the task bar */
  private String statusLabelText = null;

  /** Resource bundle for localizable strings */
  private static java.util.ResourceBundle resourceBundle = null;

  /**
   * Loaded once per class. A missing bundle leaves resourceBundle null, and the user message then
   * falls back to its key text.
   */
  static
  {
     try
     {
        resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
     }
     catch(MissingResourceException mre)
     {    
        IcDebugMessageLogger.printDebugMessage ("IcFrontPageBuilder",
                                                "static",
                                                49,
                                                "Unable to load resource bundle.",
                                                mre,
                                                IcDebugMessageLogger.DEBUG_ERROR);
        resourceBundle = null;
     }
  }


  /**
   * Installs the IcFrontPageBuilder, reading the front page file and writing the
   * language specific version of it.
   *
   * @param support  The product action's support object.
   * @exception ProductException The ProductException may be thrown in the course of this method
   *                           performing its installing operations.
   */
  public void install(ProductActionSupport support) throws ProductException
  {
    operationStateObject = support.getOperationState();

    // Stays null if the bean lookup fails. Every later use checks for null, so the page is still
    // built without task bar updates.
    IcInstallAction action = null;

    /* Attempt to get the Install action bean.  Failure to get this bean will not
     * cause the install process to fail. It simply means that features such as
     * Task Bar updates may fail. */
    try
    {    
      action = (IcInstallAction)getServices().getValue(installActionBeanId);
    }
    catch(Exception e)
    {    
      IcDebugMessageLogger.printDebugMessage("IcFrontPageBuilder",
                                             "install",
                                             101,
                                             "Failed to get the Install Action bean.  Task Bar updates may not work as expected.",
                                             e,
                                             IcDebugMessageLogger.DEBUG_ERROR);
    }

    /*
       Check if tne operation state has been cancelled.
    */
    if (checkOperationState(support.getOperationState()) == false)
    {
       IcDebugMessageLogger.printDebugMessage ("IcFrontPageBuilder",
                                               "install",
                                               49,
                                               "checkOperationState detected that install has been cancelled.",
                                               null,
                                               IcDebugMessageLogger.DEBUG_ERROR);

       throw new ProductException(new Exception("Install has been cancelled."));
    }

    /* Check if the install was canceled */
    if(action != null)
    {
       // The operation state check above runs even without the action bean. This second check also
       // honours a cancel recorded on the bean.
       boolean b = action.getInstallHasBeenCancelled();
       if(b == true)
           throw new ProductException(new Exception("Install has been cancelled."));
    }

    /* Set the current status for this task in the task bar */
    if(action != null)
       action.setTaskBarItemStatus(taskId,"TASK_RUNNING");

    /* Update the main install status */
    ((AsynchronousOperation)operationStateObject).getProgress().setStatusDescription(resolveString(getStatusLabelText()));

    try
    {
      /* Get the installation location of the client access install. */
      String clientAccessInstallLocation = (String) ((ProductService) getServices().getService("productService")).getProductBeanProperty("/product.xml","PRODUCT_BEAN","absoluteInstallLocation");

      // Makes sure the path ends with a separator before appending to it: "<location>" + "/" +
      // "v5r4" + "/languages.htm".
      if (!(clientAccessInstallLocation.endsWith(java.io.File.separator)))
      {
        clientAccessInstallLocation = clientAccessInstallLocation+java.io.File.separator;
      }

      /* Read the language, version and release from the package info properties. */
      String currentLanguage = (((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES"))).getProperty("OVERALL_LANG");
      String currentVersion = (((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES"))).getProperty("OVERALL_VERSION");
      String currentRelease = (((Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES"))).getProperty("OVERALL_RELEASE");

      // For version "5" and release "4" this gives "v5r4". It is built before the null check, but
      // the check below throws before the path is used.
      String versionReleasePath = "v"+currentVersion+"r"+currentRelease;

      // Any missing value is reported through the catch below, like every other failure in this
      // block.
      if ((currentLanguage == null) || (currentVersion == null) || (currentRelease == null))
      {
         throw new Exception("Unable to load PACKAGE_INFO_PROPERTIES: currentLanguage, currentVersion, currentRelease - from the wizard services properties list.");
      }

      this.operationStateObject.updatePercentComplete(30,10,100); 

      /* First we need to read through the front page file that has all the necessairy
      flags for dynamically displaying web output according to language choice. */
      java.util.Vector frontPageFileData = new java.util.Vector();
      java.io.BufferedReader lnReader = null;

      /* Use the languages.htm already in the install location if there is one,
         otherwise the clientfrontpage.htm from the info directory.
      */
      if ( (new java.io.File(clientAccessInstallLocation+versionReleasePath+java.io.File.separator+"languages.htm")).exists() == true )
      {
         lnReader = new java.io.BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(clientAccessInstallLocation+versionReleasePath+java.io.File.separator+"languages.htm")));
      }
      else
      {
         // Relative to the working directory of the install process.
         lnReader = new java.io.BufferedReader(new java.io.FileReader(".."+java.io.File.separator+"info"+java.io.File.separator+"clientfrontpage.htm"));
      }

      while (lnReader.ready() == true)
      {
         // A null line from readLine is kept here and dropped later by parseClientFrontFile.
         frontPageFileData.addElement(lnReader.readLine());
      }

      // The whole file is read and closed before the writer below truncates and rewrites it,
      // because both may be the same languages.htm.
      lnReader.close();

      this.operationStateObject.updatePercentComplete(30,30,100); 

      frontPageFileData = this.parseClientFrontFile(frontPageFileData,currentLanguage);
      frontPageFileData.trimToSize();

      this.operationStateObject.updatePercentComplete(30,40,100); 

      /*
         We can re-write this file to its destination location.  This file will become
         specifically tailored to this install.
      */
      java.io.PrintWriter printWriter = new java.io.PrintWriter(new FileOutputStream(clientAccessInstallLocation+versionReleasePath+java.io.File.separator+"languages.htm"));

      for (int i = 0; i<frontPageFileData.size(); i++)
      {
         printWriter.println((String)frontPageFileData.elementAt(i));
      }

      printWriter.close();

      if (printWriter.checkError())
      {
         throw new Exception("Unable to write languages.htm to the install location.");
      }
    }
    catch(Exception e)
    {
      /* An exception has been thrown.  Log the error and post an error to the installation action. */
      if (action != null)
         action.setTaskBarItemStatus(taskId,"TASK_ERROR");
      // Any exception in the try, including the missing package properties, ends here: the task is
      // marked TASK_ERROR, the user is told, and the action fails.
      IcDebugMessageLogger.printDebugMessage("IcFrontPageBuilder",
                                             "install",
                                             101,
                                             "Exception thrown while dynamically creating the front page.",
                                             e,
                                             IcDebugMessageLogger.DEBUG_ERROR);

      // The key itself is the fallback text when the bundle or the key is missing.
      String errMsg = "NO_BUILD_FRONT_PAGE"; /* Build the error message string */

      if(resourceBundle != null)
      {
        try
        {
          errMsg = resourceBundle.getString("NO_BUILD_FRONT_PAGE");
        }
        catch(MissingResourceException resMissException)
        {
          IcDebugMessageLogger.printDebugMessage("IcFrontPageBuilder",
                                                 "install",
                                                 101,
                                                 "Unable to load resource strings: NO_BUILD_FRONT_PAGE.",
                                                 resMissException,
                                                 IcDebugMessageLogger.DEBUG_ERROR);
        }
      }
      /* Log the error message */
      if (action != null)
         action.logUserMessage(getTaskId(), errMsg);

      /* Fail this action if we get here */
      throw new ProductException(e);
    }

    /* Update our status and return */
    this.operationStateObject.updatePercentComplete(30,10,100); 
  }

  /**
   * This helper method does the searching and parsing through the front page file data.
   * The parsed data will be returned and then be flushed to disk.  All this does is remove
   * the comments tags for that particular language.
   * @param            java.util.Vector inFrontPageFileData; the input data.
   * @param            String currentLanguage_cc; the language code that identifies that language
   * referenced.
   * @exception        none.
   * @return           java.util.Vector outFrontPageFileData; the parsed data.
   */

  private java.util.Vector parseClientFrontFile(java.util.Vector inFrontPageFileData, String currentLanguage_cc)
  {
    /* For every element in this vector there is a string in the data line,
       cast it to a string and test it's contents. */

    java.util.Vector outFrontPageFileData = new java.util.Vector();

    // For language "en" the tags are "<!--en" and "/en-->". A line holding "<!--en" becomes
    // "<!--en-->", and a line holding "/en-->" becomes "<!--/en-->". This closes each comment on
    // its own line, so the section between them is shown.
    String inTag   = "<!--"+currentLanguage_cc;
    // The rewritten lines still contain their tags and map to themselves, so running this again
    // leaves the file unchanged.
    String outTag  = "/"+currentLanguage_cc+"-->";

    IcDebugMessageLogger.printDebugMessage("IcFrontPageBuilder",
                                           "parseClientFrontFile",
                                           898,
                                           "Searching to remove comment for lanuage code: "+currentLanguage_cc,
                                           null,
                                           IcDebugMessageLogger.DEBUG_INFO);
    String strLine = null;

    for (int i = 0; i<inFrontPageFileData.size(); i++)
    {
      strLine =(String)inFrontPageFileData.elementAt(i);

      if (strLine != null)
      {
        // Matching replaces the whole line, so any other text on a tag line is dropped. The
        // opening tag is tested first when a line holds both tags.
        if (strLine.indexOf(inTag) > -1)
        {
          outFrontPageFileData.addElement(inTag+"-->");
        }
        else
        if (strLine.indexOf(outTag) > -1)
        {
          outFrontPageFileData.addElement("<!--"+outTag);
        }
        else
        {
          // Lines of other languages are copied unchanged and stay commented. Null lines are left
          // out.
          outFrontPageFileData.addElement(strLine);
        }
      }
    }
    return outFrontPageFileData;
  }

  /**
   * Returns the estimated time that the IcFrontPageBuilder takes to perform its
   * function.
   * @return           int; constant value 30.
   */
  public int getEstimatedTimeToInstall()
  {
    return 30;
  }

  /** Sets the beanId of the Install Action bean that this bean is refering to. */
  public void setInstallActionBeanId(String installActionBeanId)
  {
    this.installActionBeanId = installActionBeanId;
  }

  /** Gets the beanId of the Install Action bean that this bean is refering to. */
  public String getInstallActionBeanId()
  {
    return installActionBeanId;
  }

  /** Sets the task ID for this action */
  public void setTaskId(String taskId)
  {
    this.taskId = taskId;
  }

  /** Gets the task ID for this action */
  public String getTaskId()
  {
    return taskId;
  }

  /** Sets the status label text for the task bar */
  public void setStatusLabelText(String statusLabelText)
  {
    this.statusLabelText = statusLabelText;
  }

  /** Gets the status label text for the task bar */
  public String getStatusLabelText()
  {
    // Callers receive an empty string instead of null once no label has been set.
    if(statusLabelText == null)
        statusLabelText = "";

    return statusLabelText;
  }
}
