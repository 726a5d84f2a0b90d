/*
 * Decides whether an information feature will be installed by asking the product service for the
 * beanIds of the active child beans under the product root and matching them against two feature
 * texts. If that query fails, it instead shows a localized error dialog over the wizard frame and
 * exits the wizard. Localized strings come from a resource bundle loaded once when the class
 * loads; when it or a key is missing, the key names themselves are shown.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServiceException;

import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Class IcInfoInstallSelectedCondition
 * 
 * Evaluates to true if an information feature is selected to be installed.
 * 
 */

public class IcInfoInstallSelectedCondition extends WizardBeanCondition
{
   /**
    * Shared by every instance and left null when the bundle cannot be loaded, so each lookup below
    * must check it first.
    */
   private static java.util.ResourceBundle resourceBundle = null;
   /**
    * Filled in only during evaluation and only for an AWT UI; otherwise it stays null and the
    * error dialog is shown without an owner frame.
    */
   private java.awt.Frame wizFrame = null;

   static
   {
     try
     {
       resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
     }
     catch(MissingResourceException e)
     {
       IcDebugMessageLogger.printDebugMessage ("IcInfoInstallSelectedCondition",
                                               "static",
                                               49,
                                               "Unable to load resource bundle.",
                                               e,
                                               IcDebugMessageLogger.DEBUG_ERROR);
       resourceBundle = null;   
     }
   }


    /**
     * Gets the default name attribute of this IcInfoInstallSelectedCondition.
     */

    public String defaultName()
    {
       return "Custom";
    }

    /**
     * Gets the description of this IcInfoInstallSelectedCondition.
     */

    public String describe()
    {
       // The wording follows getEvaluate(): a value of 1 gives the "must be selected" text, and
       // any other value gives the negated one.
       if (getEvaluate() == 1)
         return "Information feature must be selected to be installed.";
       else
         return "Information feature must not be selected to be installed.";
    }

    /**
     * Evaluates the IcInfoInstallSelectedCondition.
     * When an information feature is contained within the beanid of an active product bean
     * the result is true, otherwise it is false.
     */

    public boolean evaluateTrueCondition()
    {
       boolean installInformation = false;
       try
       {
          // The frame is captured before the product query so that the error dialog can be placed
          // over the wizard if the query fails.
          WizardUI ui = getWizardBean().getWizard().getUI();
          if (ui instanceof AWTWizardUI) {
              wizFrame = ((AWTWizardUI)ui).getFrame();
          }
          /* Check to see if the information feature was selected */
          /* Get all product tree services components */
          String[] nodeArr = { "beanId" };
          /* Only return beans that are active (not filtered out) */
          Properties excludeFromSearch = new Properties();
          // Restricts the search to active beans, so features that have been filtered out of the
          // product tree do not count as selected.
          excludeFromSearch.setProperty("filter.active", "true");
          /* Get the product service and its components */
          ProductService prodservice = (ProductService) getWizardBean().getServices().getService("productService");
          Properties[] componentArray = prodservice.getProductBeanChildren("/product.xml","PRODUCT_BEAN",nodeArr,excludeFromSearch);

           /* Loop through components list and see if feature was selected */
          for(int i=0;i<componentArray.length; i++)
          {             
             // These are substring tests, so any beanId that contains either text matches. Both
             // texts are needed because "INFORMATION_SERVER_FEATURE" does not contain
             // "INFORMATION_FEATURE".
             if(componentArray[i].getProperty("beanId").indexOf("INFORMATION_FEATURE") > -1
                || componentArray[i].getProperty("beanId").indexOf("INFORMATION_SERVER_FEATURE") > -1 ) {
                installInformation = true;
                // One match is enough to make the result true.
                break;
             }             
          }
       }
       catch(ServiceException se) {
         IcDebugMessageLogger.printDebugMessage("IcInfoInstallSelectedCondition",
                                                "evaluateTrueCondition",
                                                101,
                                                "Unable to resolve if an information install has been selected. -- Exiting install.",
                                                se,
                                                IcDebugMessageLogger.DEBUG_ERROR);

         // The key names are the defaults and are shown as they are if the bundle or a key is
         // missing.
         String tempNoEvalUserSelPrompt = "NO_EVALUATE_USER_SELECTIONS";
         String tempExitMessage = "EXITING_INSTALL";
         String tempDialogTitle = "ERROR_MESSAGE";
         if ( resourceBundle != null )
         {
            try
            {
               // The lookups run in sequence. If a later key is missing, the earlier ones keep
               // their localized text and the rest keep their key names.
               tempNoEvalUserSelPrompt = resourceBundle.getString("NO_EVALUATE_USER_SELECTIONS");
               tempExitMessage = resourceBundle.getString("EXITING_INSTALL");
               tempDialogTitle = resourceBundle.getString("ERROR_MESSAGE");
            }
            catch (MissingResourceException e)
            {
              IcDebugMessageLogger.printDebugMessage("IcInfoInstallSelectedCondition",
                                                     "evaluateTrueCondition",
                                                     101,
                                                     "Unable to load resource strings: NO_EVALUATE_USER_SELECTIONS, EXITING_INSTALL, ERROR_MESSAGE.",
                                                     e,
                                                     IcDebugMessageLogger.DEBUG_ERROR);
            }
         }

         // The modal dialog blocks until the user dismisses it, so the exit request below comes
         // only after the message has been seen.
         JOptionPane.showMessageDialog(wizFrame,
                                    new StringBuffer().append(tempNoEvalUserSelPrompt).append(" \n").append(tempExitMessage).toString(),
                                    tempDialogTitle,
                                    JOptionPane.ERROR_MESSAGE);
         getWizardBean().getWizard().exit(0);
         // Reports false, so a failed query is never treated as a selected information feature.
         return false;
       }
       return installInformation;
    }
}
