/*
 * Prepares the product bean tree for either a CD-linked or a full client install before the
 * file-copying actions run, by writing active flags, icon names, folders, targets and icon file
 * paths into "/product.xml" through the product service. The install method checks for
 * cancellation, marks its task bar item as running, and reads the install root and package
 * language, version and release from wizard services. It creates the install root, then picks the
 * CDLINK or CLIENT set of bean values from installType. Any failure marks the task as errored,
 * logs a localized user message and rethrows as ProductException. The wizard must set the bean id,
 * task id and install type through the setters before install runs.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;

import java.io.File;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class IcSetValuesForClientInstallAction extends ProductAction {

  /**
   * Set from the support object at the start of install; used for the status text and, on success,
   * the final progress update.
   */
  private MutableOperationState operationStateObject = null;
  /**
   * Key of this action's item in the task bar; passed to every task bar status call and user
   * message so they land on the right item.
   */
  private String taskId = null;
  /**
   * Key or $L expression for the progress status line; resolved through resolveString in install
   * and read through the getter, which turns null into "".
   */
  private String statusLabelText = null;

  /**
   * Must be "CDLINK" or "CLIENT" when install runs; the default "UNKNOWN", any other value, or
   * null makes install fail.
   */
  private String installType = "UNKNOWN";
  /**
   * Name under which the IcInstallAction bean is stored in wizard services; install looks it up to
   * reach the task bar and the user message log.
   */
  private String installActionBeanId = null;

	// ResourceBundle for getting resource strings associated with language.
	private static ResourceBundle resourceBundle = null;
	// Try to load the bundle.
	static
	{
		// Loaded once per class load; if the bundle is missing the field stays null and install
		// falls back to the raw key names as message text instead of failing.
		try
		{
			resourceBundle = ResourceBundle.getBundle( "com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes" );	
		}
		catch ( MissingResourceException mre )
		{
			IcDebugMessageLogger.printDebugMessage( "IcSetValuesForClientInstallAction", "static",
			49,
			"Unable to load resource bundle: IcIsExtRes.", mre,
			IcDebugMessageLogger.DEBUG_ERROR  );
			// A null bundle is the signal that every later getString call is skipped, so the
			// lookups in install never see a missing bundle.
			resourceBundle = null;
		}
  }

  /**
   * Runs the whole action in one pass: cancellation checks, task bar update, install root
   * creation, then the bean settings for the chosen install type. Nothing is changed on the
   * product beans until the root directory exists, so a directory failure leaves the beans
   * untouched.
   */
  public void install(ProductActionSupport support)
                    throws ProductException
  {
    // Cached in the field because the progress update at the end of the method needs it after the
    // try block.
    operationStateObject = support.getOperationState();

    // Use this handle to access methods on the install action.
    IcInstallAction icInstallAction = null;
    // A failed lookup is only logged: icInstallAction stays null, and the task bar and message
    // calls below test for null before use, so the bean values can still be set without the task
    // bar.
    try{
       // The cast fails with ClassCastException when the value under installActionBeanId is not an
       // IcInstallAction; that case is caught below like any other lookup error.
       icInstallAction = (IcInstallAction)getServices().getValue(installActionBeanId);
    }
    catch(Exception e){
       IcDebugMessageLogger.printDebugMessage( "IcSetValuesForClientInstallAction", "install",
                                   101,
                                   "Failed to get the Install Action bean from wizard services." +
                                   "  Task Bar updates my not work as expected.", e,
                                   IcDebugMessageLogger.DEBUG_ERROR  );
    }

     // Two separate cancel sources are checked: the wizard operation state, and the flag kept by
     // IcInstallAction for cancels made from the task bar. Either one aborts before the task is
     // marked as running.
     if( !checkOperationState(support.getOperationState()))
     {
         IcDebugMessageLogger.printDebugMessage( "IcSetValuesForClientInstallAction", "install",
                                                 49,
                                       			"checkOperationState detected that install has been cancelled.", null,
                                       			IcDebugMessageLogger.DEBUG_ERROR );

         // Thrown before the outer try, so a cancel does not mark the task as errored or log the
         // client values message.
         throw new ProductException(new Exception("Install has been cancelled."));
     }
     else if( icInstallAction != null &&
    	      icInstallAction.getInstallHasBeenCancelled() ){
       // If install was cancelled a the taskbar the actions still get started.
       // Abort when we see cancels here.
       throw new ProductException(new Exception("Install has been cancelled."));
     }

     // Update the status of the task in the task bar as running.
     if( icInstallAction != null ){
    	 // Done before any work so the task bar shows progress; the outer catch replaces it with
    	 // TASK_ERROR on failure.
    	 icInstallAction.setTaskBarItemStatus(taskId, "TASK_RUNNING");
     }

    ((AsynchronousOperation)operationStateObject).getProgress().setStatusDescription(
                                               resolveString(getStatusLabelText()));

    // Declared outside the try so they exist for the whole block; msgText and msgCategory start as
    // key names, and these names become the shown text whenever the bundle or a key cannot be
    // loaded.
    ProductService productService = null;
    String language = null;
    String version = null;
    String release = null;
    Properties packageInfoProperties  = null ;
    // Some strings that get logged if exception gets thrown.
    String msgText = "NO_CREATE_SELECT_DIR";
    String msgCategory = "ERROR_MESSAGE";

    try
    {
      // All bean reads and writes below go through this one service, always against
      // "/product.xml".
      productService = (ProductService) getService("productService");
      // The absolute install location chosen for the product bean; it is the base of the directory
      // that gets created and of each icon file path.
      String productInstallRoot = (String) productService.getProductBeanProperty("/product.xml",
                                           "PRODUCT_BEAN", "absoluteInstallLocation");

      // If no properties object is stored under this key, getProperty below throws
      // NullPointerException, which the outer catch handles like any other failure.
      packageInfoProperties = (Properties)getServices().getValue("PACKAGE_INFO_PROPERTIES");
      language           = packageInfoProperties.getProperty("OVERALL_LANG");
      version            = packageInfoProperties.getProperty("OVERALL_VERSION");
      release            = packageInfoProperties.getProperty("OVERALL_RELEASE");

      // All three values are required: language feeds folder names and resource keys, version and
      // release build the product root folder.
      if (language == null || version == null || release == null)
      {
           throw ( new Exception ("Unable to load PACKAGE_PROPERTIES from the wizard services properties list.") );
      }
      // Trim the whitespace padding from the language value, or folder names will be wrong.
      language = language.trim();
      // With version "5" and release "4" this gives "V5R4", the folder between the install root
      // and the language folder in each icon path.
      String productRoot = "V" + version + "R" + release;

      // Checked before the directory is created; a null type would otherwise fail only later on
      // the equals call.
      if (installType == null){
        throw(new Exception("installType == null"));
      }

      // Create the install root directory if it doesn't exist yet.
      // If that fails, log it and don't allow the install to continue.
      try
      {
         // The directory is created only when missing. Every exception inside this block,
         // including the "mkdirs error" thrown on purpose, is replaced by one exception naming the
         // install root, which the outer catch then handles.
         if ( !(new File(productInstallRoot)).exists() )
         {
             // mkdirs is the same as mkdir except that it creates any missing
             // directories in the path.
             if ( !((new File(productInstallRoot)).mkdirs()) )
             {
                 // The localized text replaces the default key names only if both lookups succeed;
                 // msgText is set first, so a missing second key leaves a localized msgText with
                 // the default category.
                 if (resourceBundle != null)
                 {
                     try {
                         msgText     = resourceBundle.getString( "NO_CREATE_SELECT_DIR" );
                         msgCategory = resourceBundle.getString( "ERROR_MESSAGE" );
                     }
                     catch( MissingResourceException mre )
                     {
                         IcDebugMessageLogger.printDebugMessage( "IcSetValuesForClientInstallAction", "install",
                        		                                 101,
                                               			        "Unable to load resource strings: NO_CREATE_SELECT_DIR, ERROR_MESSAGE.", mre,
                                              			        IcDebugMessageLogger.DEBUG_ERROR );
                     }
                 }

                 // Logged before the user message so the debug log records the failed path even if
                 // the user message call fails.
                 IcDebugMessageLogger.printDebugMessage( "IcSetValuesForClientInstallAction", "install",
				                                         101,
				                                            "mkdirs returned false while trying to create " +
				                                            "install directory: " + productInstallRoot, null,
				                                        IcDebugMessageLogger.DEBUG_ERROR );

                 // Shows the failure text followed by the path on a new line; msgCategory is
                 // loaded but this call uses only msgText.
                 icInstallAction.logUserMessage(getTaskId(), msgText + " \n" + productInstallRoot);
                 // Don't allow installed to continue!
                 throw(new Exception("mkdirs error"));
             }
          }
      }
      catch ( Exception ex )
      {
                 // Don't allow installed to continue!
                 throw(new Exception("Exception thrown while trying to create " +
                                     "install root directory: " + productInstallRoot));
      }

      // Set a property in the bean
      if (installType.equals("CDLINK"))
      {
         // Turn off the base files.
         productService.setProductBeanProperty("/product.xml", "EFC_BASE_FILES", "active", new Boolean(false));
         // Set active(select) the EFC_CDLINK_BASE_FILES node.
         productService.setProductBeanProperty("/product.xml", "EFC_CDLINK_BASE_FILES", "active", new Boolean(true));

         // The nested $L expressions all name keys in the IcIsExtRes bundle. The innermost key is
         // the language value with its first two characters dropped, so "abcd" yields key "cd"; a
         // language shorter than two characters makes substring throw, which the outer catch
         // reports as a failed install.
         productService.setProductBeanProperty("/product.xml", "DESKTOP_ICON_ACT", "name",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LINK_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, CD), $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                       language.substring(2,language.length()) +
                                                       "))"));

         //Setting the shortcutName, shortcutFolder, and shortcutTarget used only in MS Windows environments
         productService.setProductBeanProperty("/product.xml", "NT_DESKTOP_ICON_ACT", "shortcutName",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LINK_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, CD), $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                       language.substring(2,language.length()) +
                                                       "))"));
         //Setting shortcutFolder to the desktop folder for Windows
         productService.setProductBeanProperty("/product.xml", "NT_DESKTOP_ICON_ACT", "shortcutFolder","");
         //Setting icon property of the icon
         productService.setProductBeanProperty("/product.xml", "NT_DESKTOP_ICON_ACT", "shortcutIconFile",
                                               productInstallRoot+File.separator+
                                               productRoot+File.separator+
                                               language+File.separator+
                                               "ic_icon.ico");

         // The link targets index.htm in the parent of the current directory.
         String rootPath = FileUtils.canonizePath(new File ("..").getAbsolutePath());
         // Adds a separator only when the path lacks one, so a path "/media/cd" gives
         // "/media/cd/index.htm" and "/media/cd/" does not get a doubled separator.
         if (!rootPath.endsWith(File.separator))
            rootPath += File.separator;

         // In the CDLINK case both the desktop and program group shortcuts point to this absolute
         // file found from the working directory; the CLIENT case uses the relative name
         // "index.htm" instead.
         String localTarget = rootPath+"index.htm" ;

         // The same target goes to the generic icon action and its NT counterpart, so both kinds
         // of icon open the same page.
         productService.setProductBeanProperty("/product.xml", "DESKTOP_ICON_ACT", "target",localTarget);
         //Setting shortcutTarget for a Microsoft Windows environment
         productService.setProductBeanProperty("/product.xml", "NT_DESKTOP_ICON_ACT", "shortcutTarget",localTarget);

         // Set the program group icon up.
         productService.setProductBeanProperty("/product.xml", "PROGRAMS_ICON_ACT", "folder",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                              language.substring(2,language.length()) +
                                                              "))"));
         // The program group entry name uses the CD variant of the title, while its folder above
         // uses the language-specific title.
         productService.setProductBeanProperty("/product.xml", "PROGRAMS_ICON_ACT", "name",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, CD))"));
         // Shares the absolute target computed above with the desktop icons.
         productService.setProductBeanProperty("/product.xml", "PROGRAMS_ICON_ACT", "target", localTarget);

         //Setting shortcutName, shortcutFolder, and shortcutTarget used only in MS Windows environments
         productService.setProductBeanProperty("/product.xml", "NT_PROGRAMS_ICON_ACT", "shortcutFolder",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                              language.substring(2,language.length()) +
                                                              "))"));
         // Kept equal to the generic PROGRAMS_ICON_ACT name so both icon kinds show the same
         // label.
         productService.setProductBeanProperty("/product.xml", "NT_PROGRAMS_ICON_ACT", "shortcutName",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, CD))"));
         // Same absolute index.htm target as the generic program group icon.
         productService.setProductBeanProperty("/product.xml", "NT_PROGRAMS_ICON_ACT", "shortcutTarget", localTarget);
         // The icon path is built the same way for each NT icon: install root, product root,
         // trimmed language folder, then "ic_icon.ico", for example
         // root/V5R4/<language>/ic_icon.ico.
         productService.setProductBeanProperty("/product.xml", "NT_PROGRAMS_ICON_ACT", "shortcutIconFile",
                                               productInstallRoot+File.separator+
                                               productRoot+File.separator+
                                               language+File.separator+
                                               "ic_icon.ico");

         // The internet icon shares the program group folder name, so both entries land in the
         // same folder.
         productService.setProductBeanProperty("/product.xml", "INTERNET_ICON_ACT", "folder",
                                                 resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                               language.substring(2,language.length()) +
                                                               "))"));

         // Name uses the INTERNET key inside the language title; no target is set for this icon in
         // either branch.
         productService.setProductBeanProperty("/product.xml", "INTERNET_ICON_ACT", "name",
                                             resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, INTERNET))"));

         //Setting shortCutName and shortCutFolder properties used for Microsoft Windows environments
         productService.setProductBeanProperty("/product.xml", "NT_INTERNET_ICON_ACT", "shortcutFolder",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                              language.substring(2,language.length()) +
                                                              "))"));
         // Matches the generic INTERNET_ICON_ACT name set above.
         productService.setProductBeanProperty("/product.xml", "NT_INTERNET_ICON_ACT", "shortcutName",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, INTERNET))"));
         // Same icon path pattern as the other NT icons.
         productService.setProductBeanProperty("/product.xml", "NT_INTERNET_ICON_ACT", "shortcutIconFile",
                                               productInstallRoot+File.separator+
                                               productRoot+File.separator+
                                               language+File.separator+
                                               "ic_icon.ico");

         // Both configure actions receive the chosen type as a bean property, so they are set here
         // in each branch before those actions run.
         productService.setProductBeanProperty("/product.xml", "CONFIGURE_CLIENT_SYSTEM_ACT", "installType", "CDLINK");

         // Same value as for the client system action; the CLIENT branch writes "CLIENT" to both.
         productService.setProductBeanProperty("/product.xml", "CONFIGURE_SERVLET_ENGINE_ACT", "installType", "CDLINK");

         // The uninstall icon joins the same language-specific folder; in CDLINK the other tool
         // wizard icons that follow are switched off instead of placed.
         productService.setProductBeanProperty("/product.xml", "UNINSTALL_WIZ_ICON_ACT", "folder",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                              language.substring(2,language.length()) +
                                                              "))"));

         // Turn off the add tools wizard icon.
         productService.setProductBeanProperty("/product.xml", "ADD_REMOVE_WIZ_ICON_ACT", "active", new Boolean(false));

         // Turn off the update tools wizard icon.
         productService.setProductBeanProperty("/product.xml", "UPDATE_WIZ_ICON_ACT", "active", new Boolean(false));

         // Turn off the search wizard icon.
         productService.setProductBeanProperty("/product.xml", "SEARCH_WIZ_ICON_ACT", "active", new Boolean(false));

         // Turn off the update subcription wizard icon.
         productService.setProductBeanProperty("/product.xml", "UPDATE_SUBSCRIP_WIZ_ICON_ACT", "active", new Boolean(false));
       }
       else if (installType.equals("CLIENT"))
       {
         // Reactivate the base files.
         productService.setProductBeanProperty("/product.xml", "EFC_BASE_FILES", "active", new Boolean(true));
         // Unset active(select) the EFC_CDLINK_BASE_FILES node.
         productService.setProductBeanProperty("/product.xml", "EFC_CDLINK_BASE_FILES", "active", new Boolean(false));

         // Written before the icon values in this branch; the order does not matter because
         // nothing below reads these properties.
         productService.setProductBeanProperty("/product.xml", "CONFIGURE_CLIENT_SYSTEM_ACT", "installType", "CLIENT");

         productService.setProductBeanProperty("/product.xml", "CONFIGURE_SERVLET_ENGINE_ACT", "installType", "CLIENT");

         // CLIENT uses the non-link title key, unlike the LINK key of the CDLINK desktop icon.
         productService.setProductBeanProperty("/product.xml", "DESKTOP_ICON_ACT", "name",
                                             resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                           language.substring(2,language.length()) +
                                                           "))"));
         // A relative target, unlike the absolute path used for CDLINK, because the client files
         // are copied into the install location.
         productService.setProductBeanProperty("/product.xml", "DESKTOP_ICON_ACT", "target", "index.htm");

         //Setting the shortcutName, shortcutFolder, and shortcutTarget used only in MS Windows environments
         productService.setProductBeanProperty("/product.xml", "NT_DESKTOP_ICON_ACT", "shortcutName",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                              language.substring(2,language.length()) +
                                                              "))"));
         //Setting shortcutFolder to the desktop folder for Windows
         productService.setProductBeanProperty("/product.xml", "NT_DESKTOP_ICON_ACT", "shortcutFolder", "");
         // Kept equal to the generic desktop icon target so both icon kinds open the same page.
         productService.setProductBeanProperty("/product.xml", "NT_DESKTOP_ICON_ACT", "shortcutTarget", "index.htm");
         //Setting icon property of the icon
         productService.setProductBeanProperty("/product.xml", "NT_DESKTOP_ICON_ACT", "shortcutIconFile",
                                                productInstallRoot+File.separator+
                                                productRoot+File.separator+
                                                language+File.separator+
                                                "ic_icon.ico");

         // The folder key here differs from the one used in the CDLINK branch, so the two install
         // types produce differently titled program folders.
         productService.setProductBeanProperty("/product.xml", "PROGRAMS_ICON_ACT", "folder",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                              language.substring(2,language.length()) +
                                                              "))"));
         // Uses the plain product title without a language or CD suffix.
         productService.setProductBeanProperty("/product.xml", "PROGRAMS_ICON_ACT", "name",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER)"));
         // Same relative target as the desktop icon.
         productService.setProductBeanProperty("/product.xml", "PROGRAMS_ICON_ACT", "target", "index.htm");

         //Setting shortcutName, shortcutFolder, and shortcutTarget used only in MS Windows environments
         productService.setProductBeanProperty("/product.xml", "NT_PROGRAMS_ICON_ACT", "shortcutFolder",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                              language.substring(2,language.length()) +
                                                              "))"));
         // Matches the generic PROGRAMS_ICON_ACT name set just above.
         productService.setProductBeanProperty("/product.xml", "NT_PROGRAMS_ICON_ACT", "shortcutName",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER)"));
         // Same relative target as the other CLIENT icons.
         productService.setProductBeanProperty("/product.xml", "NT_PROGRAMS_ICON_ACT", "shortcutTarget", "index.htm");
         // Built the same way as the other icon paths from root, product root and trimmed
         // language.
         productService.setProductBeanProperty("/product.xml", "NT_PROGRAMS_ICON_ACT", "shortcutIconFile",
                                               productInstallRoot+File.separator+
                                               productRoot+File.separator+
                                               language+File.separator+
                                               "ic_icon.ico");

         // Shares the folder of the program group icon in this branch.
         productService.setProductBeanProperty("/product.xml", "INTERNET_ICON_ACT", "folder",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                              language.substring(2,language.length()) +
                                                              "))"));
         // Same name expression as the CDLINK internet icon.
         productService.setProductBeanProperty("/product.xml", "INTERNET_ICON_ACT", "name",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, INTERNET))"));

         //Setting shortCutName and shortCutFolder
         productService.setProductBeanProperty("/product.xml", "NT_INTERNET_ICON_ACT", "shortcutFolder",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                              language.substring(2,language.length()) +
                                                              "))"));
         // Matches the generic INTERNET_ICON_ACT name.
         productService.setProductBeanProperty("/product.xml", "NT_INTERNET_ICON_ACT", "shortcutName",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_CENTER_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, INTERNET))"));
         // Same icon path pattern as the desktop and program group NT icons.
         productService.setProductBeanProperty("/product.xml", "NT_INTERNET_ICON_ACT", "shortcutIconFile",
                                               productInstallRoot+File.separator+
                                               productRoot+File.separator+
                                               language+File.separator+
                                               "ic_icon.ico");

         // Placed in the same language-specific folder as the other CLIENT icons.
         productService.setProductBeanProperty("/product.xml", "UNINSTALL_WIZ_ICON_ACT", "folder",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                              language.substring(2,language.length()) +
                                                              "))"));

         // The tool wizard icons stay active in CLIENT installs and go into a subfolder: the
         // language-specific folder, then "/", then the ICTOOLS text.
         productService.setProductBeanProperty("/product.xml", "ADD_REMOVE_WIZ_ICON_ACT", "folder",
                                                resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                     language.substring(2,language.length()) +
                                                     "))/$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, ICTOOLS)"));

          // Same folder expression as the add and remove icon, so all tool wizards share one
          // subfolder.
          productService.setProductBeanProperty("/product.xml", "UPDATE_WIZ_ICON_ACT", "folder",
                                                  resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                        language.substring(2,language.length()) +
                                                        "))/$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, ICTOOLS)"));

          // Same tools subfolder as the other wizard icons.
          productService.setProductBeanProperty("/product.xml", "SEARCH_WIZ_ICON_ACT", "folder",
                                                  resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                         language.substring(2,language.length()) +
                                                         "))/$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, ICTOOLS)"));

          // Last of the four tool wizard icons, all placed in the same tools subfolder.
          productService.setProductBeanProperty("/product.xml", "UPDATE_SUBSCRIP_WIZ_ICON_ACT", "folder",
                                                  resolveString("$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, IBM_ESERVERHW_INFORMATION_LANG, $L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, " +
                                                        language.substring(2,language.length()) +
                                                        "))/$L(com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes, ICTOOLS)"));

       }
       else {
         // Reached for every value except the two handled ones, not only for the literal
         // "UNKNOWN"; the outer catch logs the actual value.
         throw(new Exception("installType == UNKNOWN"));
       }
    }
  catch (Exception ex)
  {
    // Every failure in the try block ends here, including ProductException from the product
    // service and runtime errors such as a failed substring.
    if (icInstallAction != null){
        icInstallAction.setTaskBarItemStatus(taskId, "TASK_ERROR");
    }
    // The original exception is written only to the debug log; the ProductException thrown below
    // carries a new, general exception instead.
    IcDebugMessageLogger.printDebugMessage( "IcSetValuesForClientInstallAction", "install",
                                            101,
                                            "Exception thrown while attempting to set " +
                                            "client install values for installtype= " + installType, ex,
                                            IcDebugMessageLogger.DEBUG_ERROR );

    // Reset to this key name even if msgText was localized in the mkdirs path, so the user always
    // sees the general client values message here.
    msgText = "NO_SET_CLIENT_INSTALL_VALUES";
    if (resourceBundle != null)
    {
        try {
            msgText = resourceBundle.getString( "NO_SET_CLIENT_INSTALL_VALUES" );
        }
        catch ( MissingResourceException mre )
        {
            IcDebugMessageLogger.printDebugMessage( "IcSetValuesForClientInstallAction", "install",
                                                     101,
                                                     "Unable to load resource strings: NO_SET_CLIENT_INSTALL_VALUES.", mre,
                                                     IcDebugMessageLogger.DEBUG_ERROR );
        }
    }
    // Unlike the mkdirs path, this call is guarded against a missing install action bean.
    if (icInstallAction != null){
        icInstallAction.logUserMessage(getTaskId(), msgText);
    }

    // Thrown only after the task bar has been set to TASK_ERROR and the user message logged, so
    // the task bar reflects the failure first.
    throw(new ProductException(new Exception("IcSetValuesForClientInstallAction failed to set the client install values.")));
   }

   // Reached only when no exception was thrown; the 30 matches the value from
   // getEstimatedTimeToInstall.
   operationStateObject.updatePercentComplete(30, 100L, 100L);
  }

  /**
   * A fixed estimate, the same value passed as the first argument to the progress update at the
   * end of install.
   */
  public int getEstimatedTimeToInstall()
  {
    return 30;
  }

 /**
  * Must be set before install runs, because install looks up the IcInstallAction bean under this
  * id.
  */
 public void setInstallActionBeanId(String iabi)
 {
    installActionBeanId = iabi;
 }

 /**
  * Returns null until the setter has been called.
  */
 public String getInstallActionBeanId()
 {
    return( installActionBeanId );
 }


  // This method returns the ID for this task (this instance of the
  // IcSetValuesForClientInstallAction  object. This will be the value set for this item in the
  // task bar.
  public void setTaskId( String s ) { taskId = s; }
  /**
   * Returns null unless setTaskId was called; install passes this value on to the task bar and
   * user message calls.
   */
  public String getTaskId() { return( taskId ); }

  // Sets and gets if this is a CDLINK or a CLIENT install.
  public void setInstallType( String s ){ installType = s; }
  /**
   * Returns "UNKNOWN" until a type has been set.
   */
  public String getInstallType() { return( installType ); }


  /**
   * Passing null is allowed; the getter turns it into "".
   */
  public void setStatusLabelText( String s ) { statusLabelText = s; }
  /**
   * Never returns null, so resolveString in install always receives a string.
   */
  public String getStatusLabelText()
    {
        // The field itself is changed to "", so a later read also returns "" rather than null.
        if ( statusLabelText == null ) statusLabelText = "";
        return( statusLabelText );
    }

}
