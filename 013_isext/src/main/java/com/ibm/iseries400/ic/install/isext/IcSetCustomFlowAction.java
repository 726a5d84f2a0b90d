/*
 * Chooses which branch of an installation wizard runs by turning named wizard-tree beans on or off
 * according to a flow key string. execute builds an AS400 object from the system, user id and
 * password properties and stores it in the wizard services under AS400_OBJECT. The server flows
 * then call logonToServer, which reads that object back, validates the sign-on through a password
 * dialog, and starts IcServerPrereqThread to check the user's authority and the OS version while a
 * wait dialog is shown. The wizard thread and the worker thread share as400Object, waitAnimDlg,
 * systemPrereqPassed and prereqThreadRunning, and the worker reports a failure by clearing
 * systemPrereqPassed before it disposes the dialog. Any failure in execute shows an error and
 * exits the wizard.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.AS400;
import com.ibm.iseries400.ic.search.IcAS400Tasks;
import com.ibm.iseries400.ic.utilities.IcAS400PasswordDialog;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Frame;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
* Invoked by Install Shield Script to specify which path this
* install should follow.
*/
public class IcSetCustomFlowAction extends WizardAction
{


   private Thread waitThread = null;
   /**
    * Current server connection object. logonToServer replaces it as the user re-enters
    * credentials, and IcServerPrereqThread reads it, so it must hold the object to check before
    * that thread starts.
    */
   private AS400 as400Object = null;
   private boolean threadRunning = false;
   /**
    * Set true just before the prereq thread starts, and cleared by that thread in every branch of
    * run. Volatile so the wizard thread sees the thread's write when it tests the flag before
    * showing the wait dialog.
    */
   private volatile boolean prereqThreadRunning = false;
   /**
    * Result of the last prereq check. The logon code sets it true before starting the thread, and
    * run only ever writes false to it, on a failed check or an exception. It therefore stays true
    * only if every check passed.
    */
   private volatile boolean systemPrereqPassed = false;
   private boolean needServerLogon = false;
   /**
    * Wait dialog shown while the prereq thread runs. Each path through run disposes it before
    * showing any error message.
    */
   private IcMomentaryMessage waitAnimDlg = null;
   private Exception threadThrownException = null;
   private String panelLoadMessage = null;
   /**
    * Selects the branch taken in execute. Leading and trailing spaces are ignored because each
    * comparison trims, but case matters. The default, DEFAULT_FLOW, leaves the wizard tree
    * unchanged.
    */
   private String flowKey = "DEFAULT_FLOW";
   /**
    * Logon values set as bean properties. execute turns a null into an empty string before
    * building the first AS400 object.
    */
   private String system = null;
   private String userid = null;
   private String password = null;
   /**
    * When non-null, the typical flows pass it to the activate-info beans through setForceInstall.
    * Its contents are not read here.
    */
   private String typicalForceInstallFile = null;
   /**
    * Parent for all dialogs. It stays null unless execute finds an AWTWizardUI, and in that case
    * dialogs open without that frame and are centered on the screen.
    */
   private Frame wizFrame = null;
   /**
    * Shared by all instances and by the inner thread. It is null when loading fails, and every
    * lookup then uses the key name itself as the displayed text.
    */
   private static java.util.ResourceBundle resourceBundle = null;


   static
   {
      try
      {
         // Runs once, when the class is loaded, so a missing bundle is reported once and not
         // retried.
         resourceBundle = java.util.ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
      }
      catch (java.util.MissingResourceException mE)
      {
         IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","static",49,
                                                "Unable to load resource bundle.",mE,IcDebugMessageLogger.DEBUG_ERROR);
         // Leaves the bundle explicitly null, which every lookup site tests before calling
         // getString.
         resourceBundle = null;
      }
   }


 /**
  *  Run the requested custom flow, or exit with error.
  *
  **/
   public void execute( WizardBeanEvent event )
     {



		// One try covers the whole method, so a null or unknown flow key, a declined logon retry,
		// or any runtime error reaches the catch that reports it and exits the wizard.
		try
		{

		   // Get a pointer to the wizard frame.
		   WizardUI mainUI = getWizard().getUI();
		   // Only an AWT UI exposes a frame. For any other UI, wizFrame keeps its earlier value,
		   // which is null on a first run.
		   if (mainUI instanceof AWTWizardUI)
		   {
		      AWTWizardUI awtMainUI = (AWTWizardUI)mainUI;
		      wizFrame = awtMainUI.getFrame();
		   }

		   String system = getSystem();
		   String userid = getUserid();
		   String password = getPassword();

			 // Create the AS400 object from the given parameters...
			 if (system == null) system = "";
			 // With empty strings instead of nulls, the AS400 constructor always gets values. When
			 // validation fails, logonToServer reuses the stored user id and system name to
			 // prefill the password dialog.
			 if (userid == null) userid = "";
			 if (password == null) password = "";

			 // Stored before the flow is chosen, so logonToServer finds this object when it reads
			 // AS400_OBJECT from services. The client flows do not use it in this method.
			 getServices().setValue("AS400_OBJECT", new AS400(system, userid, password));

			 // The key names double as fallback text. The four lookups share one try, so a missing
			 // key leaves that key and the ones after it untranslated, while earlier ones keep
			 // their translations.
			 String logTitle = "RETRY_LOGON";
			 String logMsg = "QUEST_RETRY_LOGON";
			 String yesString = "CLICK_YES_TO_RETRY";
			 String noString = "CLICK_NO_TO_EXIT_INSTALL";

			 if (resourceBundle != null)
			 {
		    	try
		    	{
		    	   logTitle = resourceBundle.getString("RETRY_LOGON");
		    	   logMsg = resourceBundle.getString("QUEST_RETRY_LOGON");
		    	   yesString = resourceBundle.getString("CLICK_YES_TO_RETRY");
		    	   noString = resourceBundle.getString("CLICK_NO_TO_EXIT_INSTALL");
		    	}
		    	catch (java.util.MissingResourceException mE)
		    	{
			   	   IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","execute",67,
			                               "Unable to load resource strings: RETRY_LOGON, QUEST_RETRY_LOGON, "+ 
			                               "CLICK_YES_TO_RETRY, CLICK_NO_TO_EXIT_INSTALL.",
		            	                   mE,IcDebugMessageLogger.DEBUG_ERROR);
		    	}

			 }


         // Run the custom flow requested
		 if (getFlowKey() == null)
		 {
	    	IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","run",179,
	                                      "IcSetCustomPathAction.getFlowKey() == null",
	                                       null,IcDebugMessageLogger.DEBUG_INFO);
	    	// A null key is treated as an error, not as the default flow. The exception is caught
	    	// below, which shows the error dialog and ends the install.
	    	throw(new Exception("flowKey == null") );
		 }
 		 else if (getFlowKey().trim().equals("DEFAULT_FLOW"))
   		 {
    	    // The default branch only logs. No bean is touched, so the tree keeps the active
    	    // states it was built with.
    	    IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","execute",49,
	                               "Setting the install wizard to follow custom flow: DEFAULT_FLOW.",
	                                null,IcDebugMessageLogger.DEBUG_STATUS);


            // Do nothing -- default flow
   		 }
		 else if (getFlowKey().trim().equals("ISERIES_CHOICE_FLOW"))
   		 {
    	    IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","execute",49,
	                               "Setting the install wizard to follow custom flow: ISERIES_CHOICE_FLOW.",
	                                null,IcDebugMessageLogger.DEBUG_STATUS);


            // setup the choice flow
            boolean connected = logonToServer();
            // Repeats until logon succeeds; declining a retry ends the install by throwing. The
            // beans below are therefore switched only after a successful logon and prereq check.
            while (connected == false)
            { 
		   	   // The message joins the question and the two hints with blank lines. Only YES
		   	   // retries: NO or closing the dialog returns something other than YES_OPTION and
		   	   // leads to the exception.
		   	   int response = JOptionPane.showConfirmDialog(wizFrame,
		                                                    (logMsg + " \n\n" + yesString + " \n" + noString ),
		                                                    logTitle,
		                                                JOptionPane.YES_NO_OPTION,
		                                                JOptionPane.QUESTION_MESSAGE);

               // YES was selected
               if (response == JOptionPane.YES_OPTION)
                  connected = logonToServer();
               else
		    	  throw(new Exception("Server Logon failed or was cancelled by user.") );
            }
            // Turns off the client/server choice and the client sequence and turns on the server
            // sequence, so the wizard skips the choice and goes down the server path.
            getWizardTree().getBean( "CLIENT_SERVER_FLOW" ).setActive( false );
            getWizardTree().getBean( "CLIENT_SEQ" ).setActive( false );
            getWizardTree().getBean( "SERVER_SEQ" ).setActive( true );

   		 }
		 else if (getFlowKey().trim().equals("ISERIES_CUSTOM_FLOW"))
   		 {
    	    IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","execute",49,
	                               "Setting the install wizard to follow custom flow: ISERIES_CUSTOM_FLOW.",
	                                null,IcDebugMessageLogger.DEBUG_STATUS);


            // setup the custom flow
            boolean connected = logonToServer();
            // Same retry rule as the choice flow: only YES calls logonToServer again.
            while (connected == false)
            { 
		   	   int response = JOptionPane.showConfirmDialog(wizFrame,
		                                                    (logMsg + " \n\n" + yesString + " \n" + noString ),
		                                                    logTitle,
		                                                JOptionPane.YES_NO_OPTION,
		                                                JOptionPane.QUESTION_MESSAGE);

               // YES was selected
               if (response == JOptionPane.YES_OPTION)
                  connected = logonToServer();
               else
		    	  throw(new Exception("Server Logon failed or was cancelled by user.") );
            }
            getWizardTree().getBean( "CLIENT_SERVER_FLOW" ).setActive( false );
            getWizardTree().getBean( "CLIENT_SEQ" ).setActive( false );
            getWizardTree().getBean( "SERVER_SEQ" ).setActive( true );

            // iSeries only
            getWizardTree().getBean( "SERVER_SETUP_TYPE" ).setActive( false );
            getWizardTree().getBean( "SERVER_TYPICAL_SEQ" ).setActive( false );
            // With the setup-type choice and the typical sequence off, only the custom server
            // sequence stays active.
            getWizardTree().getBean( "SERVER_CUSTOM_SEQ" ).setActive( true );

   		 }
		 else if (getFlowKey().trim().equals("ISERIES_TYPICAL_FLOW"))
   		 {
    	     IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","execute",49,
	                               "Setting the install wizard to follow custom flow: ISERIES_TYPICAL_FLOW.",
	                                null,IcDebugMessageLogger.DEBUG_STATUS);


            // setup the typical flow
            boolean connected = logonToServer();
            while (connected == false)
            { 
		   	   int response = JOptionPane.showConfirmDialog(wizFrame,
		                                                    (logMsg + " \n\n" + yesString + " \n" + noString ),
		                                                    logTitle,
		                                                JOptionPane.YES_NO_OPTION,
		                                                JOptionPane.QUESTION_MESSAGE);

               // YES was selected
               if (response == JOptionPane.YES_OPTION)
                  connected = logonToServer();
               else
		    	  throw(new Exception("Server Logon failed or was cancelled by user.") );
            }
            getWizardTree().getBean( "CLIENT_SERVER_FLOW" ).setActive( false );
            getWizardTree().getBean( "CLIENT_SEQ" ).setActive( false );
            getWizardTree().getBean( "SERVER_SEQ" ).setActive( true );

            // iSeries only
            getWizardTree().getBean( "SERVER_SETUP_TYPE" ).setActive( false );
            // Mirror of the custom flow: here the typical server sequence is on and the custom one
            // is off.
            getWizardTree().getBean( "SERVER_TYPICAL_SEQ" ).setActive( true );
            getWizardTree().getBean( "SERVER_CUSTOM_SEQ" ).setActive( false );

            // Pass along typical force install setting.
            if (getTypicalForceInstallFile() != null)
               setForceInstall("SERVER_ACTIVATE_TYPICAL_INFO");

   		 }
		 else if (getFlowKey().trim().equals("CLIENT_CHOICE_FLOW"))
   		 {
    		 IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","execute",49,
	                               "Setting the install wizard to follow custom flow: CLIENT_CHOICE_FLOW.",
	                                null,IcDebugMessageLogger.DEBUG_STATUS);


            // setup the choice flow
             getWizardTree().getBean( "CLIENT_SERVER_FLOW" ).setActive( false );
             // The client flows need no server logon, so no retry loop runs. The AS400 object
             // stored earlier is left unvalidated.
             getWizardTree().getBean( "CLIENT_SEQ" ).setActive( true );
             getWizardTree().getBean( "SERVER_SEQ" ).setActive( false );

   		 }
		 else if (getFlowKey().trim().equals("CLIENT_CUSTOM_FLOW"))
   		 {
    		 IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","execute",49,
	                               "Setting the install wizard to follow custom flow: CLIENT_CUSTOM_FLOW.",
	                                null,IcDebugMessageLogger.DEBUG_STATUS);


            // setup the custom flow
            getWizardTree().getBean( "CLIENT_SERVER_FLOW" ).setActive( false );
            getWizardTree().getBean( "CLIENT_SEQ" ).setActive( true );
            getWizardTree().getBean( "SERVER_SEQ" ).setActive( false );

            // Windows only
            getWizardTree().getBean( "WIN_CDLINK_HARDDRIVE_CHOICE" ).setActive( false );
            // Windows part: skips the CD-link versus hard-drive choice and forces the hard-drive
            // sequence.
            getWizardTree().getBean( "WIN_CD_LINK_WIZ_SEQ" ).setActive( false );
            getWizardTree().getBean( "WIN_HARD_DRIVE_WIZ_SEQ" ).setActive( true );

            // Skips the Windows setup-type choice and forces the custom sequence.
            getWizardTree().getBean( "WIN_SETUP_TYPE" ).setActive( false );
            getWizardTree().getBean( "WIN_TYPICAL_WIZ_SEQ" ).setActive( false );
            getWizardTree().getBean( "WIN_CUSTOM_WIZ_SEQ" ).setActive( true );

            // non Windows only
            getWizardTree().getBean( "NONWIN_CDLINK_HARDDRIVE_SETUP_TYPE" ).setActive( false );
            // The non-Windows beans follow the same pattern under their own names. Both platform
            // sets are switched because no platform test is made here.
            getWizardTree().getBean( "NONWIN_CD_LINK_SEQ" ).setActive( false );
            getWizardTree().getBean( "NONWIN_HARD_DRIVE_SEQ" ).setActive( true );

            getWizardTree().getBean( "NONWIN_SETUP_TYPE" ).setActive( false );
            getWizardTree().getBean( "NONWIN_TYPICAL_SEQ" ).setActive( false );
            getWizardTree().getBean( "NONWIN_CUSTOM_SEQ" ).setActive( true );

   		 }
		 else if (getFlowKey().trim().equals("CLIENT_TYPICAL_FLOW"))
   		 {
		     IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","execute",49,
	                               "Setting the install wizard to follow custom flow: CLIENT_TYPICAL_FLOW.",
	                                null,IcDebugMessageLogger.DEBUG_STATUS);


            // setup the typical flow
            getWizardTree().getBean( "CLIENT_SERVER_FLOW" ).setActive( false );
            getWizardTree().getBean( "CLIENT_SEQ" ).setActive( true );
            getWizardTree().getBean( "SERVER_SEQ" ).setActive( false );

            // Windows only
            getWizardTree().getBean( "WIN_CDLINK_HARDDRIVE_CHOICE" ).setActive( false );
            getWizardTree().getBean( "WIN_CD_LINK_WIZ_SEQ" ).setActive( false );
            getWizardTree().getBean( "WIN_HARD_DRIVE_WIZ_SEQ" ).setActive( true );

            getWizardTree().getBean( "WIN_SETUP_TYPE" ).setActive( false );
            // Identical to the client custom flow, except the typical sequences are on and the
            // custom ones are off on both platforms.
            getWizardTree().getBean( "WIN_TYPICAL_WIZ_SEQ" ).setActive( true );
            getWizardTree().getBean( "WIN_CUSTOM_WIZ_SEQ" ).setActive( false );

            // non Windows only
            getWizardTree().getBean( "NONWIN_CDLINK_HARDDRIVE_SETUP_TYPE" ).setActive( false );
            getWizardTree().getBean( "NONWIN_CD_LINK_SEQ" ).setActive( false );
            getWizardTree().getBean( "NONWIN_HARD_DRIVE_SEQ" ).setActive( true );

            getWizardTree().getBean( "NONWIN_SETUP_TYPE" ).setActive( false );
            getWizardTree().getBean( "NONWIN_TYPICAL_SEQ" ).setActive( true );
            getWizardTree().getBean( "NONWIN_CUSTOM_SEQ" ).setActive( false );

            // Pass along typical force install setting.
            if (getTypicalForceInstallFile() != null)
            {
               // Both platform activate-info beans receive the file, since the platform is not
               // tested here.
               setForceInstall("WIN_ACTIVATE_TYPICAL_INFO");
               setForceInstall("NONWIN_ACTIVATE_TYPICAL_INFO");
            }

   		 }
		 else
		 {
	    	IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","run",179,
	                                      "Unknown flow key - IcSetCustomPathAction.getFlowKey() == "+getFlowKey(),
	                                       null,IcDebugMessageLogger.DEBUG_INFO);
	    	// Any other key ends the install through the catch below. This includes keys that
	    	// differ from a known one only in case.
	    	throw(new Exception("Unknown flowKey: "+getFlowKey()) );
		 }
		} // END - try
		catch (Exception e)
		{
		   IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","execute",101,
		                                          "An error occurred while initializing the install ["+getBeanId()+"] -- Exiting install.",
		                                          e,IcDebugMessageLogger.DEBUG_ERROR);

           String logTitle = "NO_CUSTOM_FLOW";
           String logMsg = "EXITING_INSTALL";
           String yesString = "ERROR_MESSAGE";

	       if (resourceBundle != null)
	       {
	    	    try
	    	    {
	    	       logTitle = resourceBundle.getString("NO_CUSTOM_FLOW");
	    	       logMsg = resourceBundle.getString("EXITING_INSTALL");
	    	       yesString = resourceBundle.getString("ERROR_MESSAGE");
	    	    }
	    	    catch (java.util.MissingResourceException mE)
	    	    {
		    	   IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","execute",101,
		                               "Unable to load resource strings: NO_CUSTOM_FLOW, EXITING_INSTALL, "+ 
		                               "ERROR_MESSAGE.",
		            	                   mE,IcDebugMessageLogger.DEBUG_ERROR);
	    	    }

	       }

		   // The dialog text is the title string, then the flowKey field, then the exiting
		   // message; the exception text is not shown. yesString, from ERROR_MESSAGE, serves as
		   // the dialog title.
		   JOptionPane.showMessageDialog(wizFrame, (logTitle +": \n" + flowKey + " \n\n" + logMsg), 
		                                 yesString, JOptionPane.ERROR_MESSAGE);
           // Ends the wizard once the user dismisses the error dialog. The exception itself is
           // recorded only in the debug log.
           getWizard().exit( 0 );
		} // END - catch

     } // END - execute()



   /**
    * Sets the flow type this action should activate.
    */
   public void setFlowKey(String in)
   {
      flowKey = in;
   }


   /**
    * Returns the flow type this action should activate.
    */
   public String getFlowKey()
   {
      return(flowKey);
   }



   /**
    * Sets the name of the system to install the Integrated Clients onto.
    */
   public void setSystem(String in)
   {
      system = in;
   }


   /**
    * Returns the name of the system to install the Integrated Clients onto.
    */
   public String getSystem()
   {
      return(system);
   }


   /**
    * Sets the userid of the system to install the Integrated Clients onto.
    */
   public void setUserid(String in)
   {
      userid = in;
   }


   /**
    * Returns the userid for the system to install the Integrated Clients onto.
    */
   public String getUserid()
   {
      return(userid);
   }


   /**
    * Sets the password for the system to install the Integrated Clients onto.
    */
   public void setPassword(String in)
   {
      password = in;
   }


   /**
    * Returns the password for the system to install the Integrated Clients onto.
    */
   public String getPassword()
   {
      return(password);
   }


   /**
    * Sets the name of the file containing force install codes used to override
    * hardware and software checks.
    */
   public void setTypicalForceInstallFile(String in)
   {
      // Stored as given. The typical branches test only whether it is null, so an empty string
      // still gets forwarded.
      typicalForceInstallFile = in;
   }


   /**
    * Returns the name of the file containing force install codes used to override
    * hardware and software checks.
    */
   public String getTypicalForceInstallFile()
   {
      return(typicalForceInstallFile);
   }



	/**
	* Passes the typical force install file on to the named
	* activate-info bean, if that bean exists.
	*/
	protected void setForceInstall( String beanName )
		throws Exception
	{

		// The cast assumes the named bean is an IcActivateInfoCompAction. A bean of any other type
		// throws ClassCastException, which the catch in execute turns into an exit.
		IcActivateInfoCompAction panel =
		(IcActivateInfoCompAction) getWizardTree().getBean( beanName );

		// A null bean is skipped, so nothing is forwarded and no error is raised for it.
		if( panel != null )
		{
			panel.setForceInstallFile( getTypicalForceInstallFile() );
		}
	}



   /**
    *  Logon to the server.
    **/
   protected boolean logonToServer()
   {
      // Get the existing AS400 object from the wizard services.
      as400Object = (AS400)getServices().getValue( "AS400_OBJECT" );

      // Returns true only after a sign-on validates and a prereq check passes; the final object is
      // stored in services first. Returns false when the user cancels a password dialog or a
      // prereq check fails. Connection, security and argument errors are reported and the loop
      // runs again.
      String logonTitle = "ISERIES_LOGON";

      if (resourceBundle != null)
      {
         try
         {
            logonTitle = resourceBundle.getString("ISERIES_LOGON");
         }
         catch (java.util.MissingResourceException mE)
         {
		    	   IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
		                                     "Unable to load resource strings: ISERIES_LOGON.",
		                                     mE,IcDebugMessageLogger.DEBUG_ERROR);
         }
      }


      // Built once and reused for every prompt in the loop below.
      IcAS400PasswordDialog ps400Dialog = new IcAS400PasswordDialog(wizFrame, logonTitle);
      // Without wizFrame, which execute sets only when the wizard UI is an AWTWizardUI, the screen is used.
      // Example: a frame at (100,50) sized 800x600 gives a center of (500,350). A 300x200 dialog
      // is then placed at (350,250).
      java.awt.Rectangle centerArea = (wizFrame != null) ? wizFrame.getBounds()
                                      : new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
      int xLoc = (int) (centerArea.getX() +centerArea.getWidth() /2);
      int yLoc = (int) (centerArea.getY() +centerArea.getHeight() /2);

      // Center the dialog with the main application GUI window.
      ps400Dialog.setLocation(xLoc - (ps400Dialog.getWidth() /2), yLoc - (ps400Dialog.getHeight() /2));

      // The loop ends normally only when a prereq check passes. Every other outcome either returns
      // false or, after a caught exception, runs the loop again with the current as400Object.
      boolean setupScreen =  false;
      while (setupScreen ==  false) {

         try
         {
            // With no stored object, the dialog asks for every logon field.
            if (as400Object == null)
            {
              // No system yet, ask the user for one...
     	      as400Object = ps400Dialog.getAs400ByPasswordDialog();

              // A null return means the user cancelled. The method reports it and returns false,
              // and execute then asks whether to retry.
              if (as400Object == null)
              {
                 // The key names serve as fallback text. The first string is passed as the message
                 // and the TITLE key string as the dialog title.
                 String logTitle = "SERVER_LOGON_CANCELED";
                 String logMsg = "SERVER_LOGON_CANCELED_TITLE";


                 if (resourceBundle != null)
                 {
    	            try
    	            {
    	               logTitle = resourceBundle.getString("SERVER_LOGON_CANCELED");
    	               logMsg = resourceBundle.getString("SERVER_LOGON_CANCELED_TITLE");
    	            }
    	            catch (java.util.MissingResourceException mE)
    	            {
		    	   IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
		                               "Unable to load resource strings: SERVER_LOGON_CANCELED, "+ 
		                               "SERVER_LOGON_CANCELED_TITLE.",
		            	                   mE,IcDebugMessageLogger.DEBUG_ERROR);
    	            }

                 }


            	 IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",101,
                                     "Logon cancelled, AS400 object == null.",
                                      null,IcDebugMessageLogger.DEBUG_ERROR);

                 JOptionPane.showMessageDialog(wizFrame, logTitle, logMsg, JOptionPane.ERROR_MESSAGE);
                 return(false);
              }
            }
            else
            {
    	       // Any exception from validation counts as an invalid sign-on. Such errors here lead
    	       // to a new prompt rather than to the catches at the end of the loop.
    	       boolean isValid = false;

    	       try
    	       {
                 isValid = as400Object.validateSignon();
    	       }
    	       catch (Exception e)
    	       {
    	          isValid = false;
    	       }
    	       if (isValid == false)
    	       {
                  // Prefills the user id and system name from the failed object and blanks the
                  // password. The returned object is not validated in this pass; it goes straight
                  // to the prereq check further down.
                  as400Object = ps400Dialog.getAs400ByPasswordDialog(as400Object.getUserId(), "", as400Object.getSystemName() );

                  if (as400Object == null)
                  {
		              String logTitle = "SERVER_LOGON_CANCELED";
		              String logMsg = "SERVER_LOGON_CANCELED_TITLE";


                      if (resourceBundle != null)
                      {
	 	    	          try
	 	    	          {
	 	    	             logTitle = resourceBundle.getString("SERVER_LOGON_CANCELED");
	 	    	             logMsg = resourceBundle.getString("SERVER_LOGON_CANCELED_TITLE");
	 	    	          }
	 	    	          catch (java.util.MissingResourceException mE)
	 	    	          {
		 		    	      IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
		 		                                  "Unable to load resource strings: SERVER_LOGON_CANCELED, "+ 
		 		                                  "SERVER_LOGON_CANCELED_TITLE.",
		 		            		              mE,IcDebugMessageLogger.DEBUG_ERROR);
	 	    	          }

                      }

		              IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",101,
		                                      "Logon cancelled, AS400 object == null.",
		                                       null,IcDebugMessageLogger.DEBUG_ERROR);

		              JOptionPane.showMessageDialog(wizFrame, logTitle, logMsg, JOptionPane.ERROR_MESSAGE);
		              return(false);
                  }

    	       }
    	       else
    	       {
	              // set the flags and start the prereq check
	              systemPrereqPassed = true;

                  String commTitle = "COMM_WITH_SERVER";
                  String commMessage = "CHECK_SYSTEM_PREREQ_WAIT";


                  if (resourceBundle != null)
                  {
  	                  try
  	                  {
  	                     commTitle = resourceBundle.getString("COMM_WITH_SERVER");
  	                     commMessage = resourceBundle.getString("CHECK_SYSTEM_PREREQ_WAIT");
  	                  }
  	                  catch (java.util.MissingResourceException mE)
  	                  {
 	    	                 IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
 	                                          "Unable to load resource strings: COMM_WITH_SERVER, "+ 
 	                                          "CHECK_SYSTEM_PREREQ_WAIT.",
 	                	                      mE,IcDebugMessageLogger.DEBUG_ERROR);
  	                  }

                  }


   		          ImageIcon anImageIcon = null;

                  // Looked up relative to this class's package. When the image is missing, the
                  // wait dialog gets a null icon.
                  java.net.URL anImageURL = getClass().getResource("as400_wait_ani.gif");

                  if (anImageURL != null)
                     anImageIcon = new ImageIcon(anImageURL);

                  waitAnimDlg = new IcMomentaryMessage(wizFrame, commTitle, commMessage, anImageIcon, true);
		          // The flag is raised, and systemPrereqPassed set true above, before the thread
		          // starts. This ensures the thread's later writes of false are not overwritten by
		          // this code.
		          prereqThreadRunning = true;

		          // A new thread is started for each check. It reads the as400Object field, so it
		          // checks the object that was just validated.
		          Thread prereqThread = new Thread(new IcServerPrereqThread());
		          prereqThread.start();

                  // Center the dialog with the main application GUI window.
                  waitAnimDlg.setLocation(xLoc - (waitAnimDlg.getWidth() /2), yLoc - (waitAnimDlg.getHeight() /2) );

		          // If the thread has already cleared the flag, it has already disposed the
		          // dialog. Showing the dialog then would leave it open with nothing to close it.
		          synchronized (this)
		          {
		             if (prereqThreadRunning == true)
		             {
	                    waitAnimDlg.setVisible(true);
		             }
		          }

                  // In each failing branch, the thread writes false here before it disposes the
                  // wait dialog.
                  if (systemPrereqPassed == true)
                     setupScreen = true;
                  else
                  {
    	               // On failure, stores a new object with the same system name and user id but
    	               // no password, then returns false so that execute offers a retry.
    	               String serverName = as400Object.getSystemName();
    	               String userName = as400Object.getUserId();
    	               as400Object = new AS400(serverName, userName);
    	               getServices().setValue( "AS400_OBJECT", as400Object );
    	               return(false);
                  }
    	       } // END - isValid
            } // END - else as400 != null

            // Check if the OS/400 prereqs are met for a newly entered logon.....
            if (setupScreen == false)
            {
	           // Test the system.
	           systemPrereqPassed = true;

               // Reached for an object just returned by a password dialog, at the start or after
               // failed validation. The validated path above has by now either set setupScreen
               // true or returned.
               String commTitle = "COMM_WITH_SERVER";
               String commMessage = "CHECK_SYSTEM_PREREQ_WAIT";


               if (resourceBundle != null)
               {
  	              try
  	              {
  	                 commTitle = resourceBundle.getString("COMM_WITH_SERVER");
  	                 commMessage = resourceBundle.getString("CHECK_SYSTEM_PREREQ_WAIT");
  	              }
  	              catch (java.util.MissingResourceException mE)
  	              {
 	    	             IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
 	                                       "Unable to load resource strings: COMM_WITH_SERVER, "+ 
 	                                       "CHECK_SYSTEM_PREREQ_WAIT.",
 	                  	                   mE,IcDebugMessageLogger.DEBUG_ERROR);
  	              }

              }


   		      ImageIcon anImageIcon = null;

              java.net.URL anImageURL = getClass().getResource("as400_wait_ani.gif");

              if (anImageURL != null)
                 anImageIcon = new ImageIcon(anImageURL);

              waitAnimDlg = new IcMomentaryMessage(wizFrame, commTitle, commMessage, anImageIcon, true);
		      prereqThreadRunning = true;

		      Thread prereqThread = new Thread(new IcServerPrereqThread());
		      prereqThread.start();

              // Center the dialog with the main application GUI window.
              waitAnimDlg.setLocation(xLoc - (waitAnimDlg.getWidth() /2), yLoc - (waitAnimDlg.getHeight() /2));

		      synchronized (this)
		      {
		         if (prereqThreadRunning == true)
		         {
	                waitAnimDlg.setVisible(true);
		         }
		      }


	          // Unlike the validated path, a failure here returns false without storing anything,
	          // so services keep the object held before this call.
	          if (systemPrereqPassed == true)
                 setupScreen = true;
	          else
            	 return false;
            }
         } //end try
         catch (UnknownHostException uhe)
         {
            // Caught inside the loop: after the error dialog closes, the loop repeats with the
            // current as400Object.
            String errTitle = "NO_FIND_HOST";
            String errMsg = "ERROR_MESSAGE";


            if (resourceBundle != null)
            {
	           try
	           {
	              errTitle = resourceBundle.getString("NO_FIND_HOST");
	              errMsg = resourceBundle.getString("ERROR_MESSAGE");
	           }
	           catch (java.util.MissingResourceException mE)
	           {
 	    	          IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
 	                                    "Unable to load resource strings: NO_FIND_HOST, "+ 
 	                                    "ERROR_MESSAGE.",
 	                  	                mE,IcDebugMessageLogger.DEBUG_ERROR);
	           }

            }


		    IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
		                            "UnknownHostException thrown while logging on to the iSeries machine.",
		                            uhe,IcDebugMessageLogger.DEBUG_ERROR);
            // Shows the title text followed by the system value held by the password dialog.
            JOptionPane.showMessageDialog(wizFrame, (errTitle +": \n" +ps400Dialog.getSystem()), 
                                          errMsg, JOptionPane.ERROR_MESSAGE);
         }
         catch (java.io.IOException ioe)
         {
            // UnknownHostException is a subclass of IOException and must be caught first;
            // otherwise this catch would take it and the earlier one would not compile.
            String errTitle = "NO_COMM_HOST";
            String errMsg = "ERROR_MESSAGE";


            if (resourceBundle != null)
            {
	           try
	           {
	              errTitle = resourceBundle.getString("NO_COMM_HOST");
	              errMsg = resourceBundle.getString("ERROR_MESSAGE");
	           }
	           catch (java.util.MissingResourceException mE)
	           {
 	    	          IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
 	                                    "Unable to load resource strings: NO_COMM_HOST, "+ 
 	                                    "ERROR_MESSAGE.",
 	                  	                mE,IcDebugMessageLogger.DEBUG_ERROR);
	           }
            }


		    IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
		                            "IOException thrown while logging on to the iSeries machine.",
		                            ioe,IcDebugMessageLogger.DEBUG_ERROR);

            JOptionPane.showMessageDialog(wizFrame, (errTitle + ": \n" + ps400Dialog.getSystem()),
                                          errMsg, JOptionPane.ERROR_MESSAGE);
         }
         catch (com.ibm.as400.access.AS400SecurityException ase)
         {
            // Security failures and illegal arguments share the NO_LOGON_HOST text and both let
            // the loop retry.
            String errTitle = "NO_LOGON_HOST";
            String errMsg = "ERROR_MESSAGE";


            if (resourceBundle != null)
            {
	           try
	           {
	              errTitle = resourceBundle.getString("NO_LOGON_HOST");
	              errMsg = resourceBundle.getString("ERROR_MESSAGE");
	           }
	           catch (java.util.MissingResourceException mE)
	           {
 	    	          IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
 	                                    "Unable to load resource strings: NO_LOGON_HOST, "+ 
 	                                    "ERROR_MESSAGE.",
 	                  	                mE,IcDebugMessageLogger.DEBUG_ERROR);
	           }

            }


		    IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
		                            "AS400SecurityException thrown while logging on to the iSeries machine.",
		                            ase,IcDebugMessageLogger.DEBUG_ERROR);
            JOptionPane.showMessageDialog(wizFrame, (errTitle +": \n" +ps400Dialog.getSystem()), 
                                          errMsg, JOptionPane.ERROR_MESSAGE);
         }
         catch (com.ibm.as400.access.ExtendedIllegalArgumentException eiae)
         {
            String errTitle = "NO_LOGON_HOST";
            String errMsg = "ERROR_MESSAGE";


            if (resourceBundle != null)
            {
	           try
	           {
	              errTitle = resourceBundle.getString("NO_LOGON_HOST");
	              errMsg = resourceBundle.getString("ERROR_MESSAGE");
	           }
	           catch (java.util.MissingResourceException mE)
	           {
 	    	          IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
 	                                    "Unable to load resource strings: NO_LOGON_HOST, "+ 
 	                                    "ERROR_MESSAGE.",
 	                  	                mE,IcDebugMessageLogger.DEBUG_ERROR);
	           }

            }


		    IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",67,
		                            "ExtendedIllegalArgumentException thrown while logging on to the iSeries machine.",
		                            eiae,IcDebugMessageLogger.DEBUG_ERROR);
            JOptionPane.showMessageDialog(wizFrame, (errTitle +": \n" +ps400Dialog.getSystem()), 
                                          errMsg, JOptionPane.ERROR_MESSAGE);
         }
      }

      // Store the new as400 object
      getServices().setValue( "AS400_OBJECT", as400Object );
      // Reached only after setupScreen became true, so the object stored in services has passed a
      // prereq check.
      return(true);
   }


  /**
   *  Checks the iSeries machine's prereqs for Integrated Clients install.
   **/
  public class IcServerPrereqThread implements Runnable
  {

  	/**
  	 * Checks in order: the user type must equal the string Security Officer; then the version must
  	 * be above 4, or exactly 4 with release 5 or more. For example, version 4 release 3 fails,
  	 * version 4 release 5 passes, and version 5 passes with any release. Each failure clears both
  	 * flags, disposes the dialog, then shows its error. Success only clears prereqThreadRunning
  	 * and disposes the dialog.
  	 */
  	public void run()
  	{
  		// An exception from any server query goes to the catch at the end and is reported as a
  		// failed prereq check.
  		try
  		{
  			// make sure the user id has secofr
  			if (IcAS400Tasks.getTypeOfUser(as400Object).equals("Security Officer") )
  			{
  				// make sure the version/release is V4R5 or higher
  				if (IcAS400Tasks.getAS400Version(as400Object) < 4)
  				{
              String errTitle = "MUST_HAVE_CORRECT_V4R5";
              String errMsg = "WRONG_VER_REL";


              if (resourceBundle != null)
              {
	                try
	                {
	                   errTitle = resourceBundle.getString("MUST_HAVE_CORRECT_V4R5");
	                   errMsg = resourceBundle.getString("WRONG_VER_REL");
	                }
	                catch (java.util.MissingResourceException mE)
	                {
 	    	              IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","run",67,
 	                                        "Unable to load resource strings: MUST_HAVE_CORRECT_V4R5, "+ 
 	                                        "WRONG_VER_REL.",
 	                   	                    mE,IcDebugMessageLogger.DEBUG_ERROR);
	                }

              }


           		IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",101,
                                         "Server OS version is not V4R5 or greater.",
                                          null,IcDebugMessageLogger.DEBUG_ERROR);

           		// Both flags are cleared before the dialog is disposed, so the result already
           		// reads false once the wait dialog has closed.
           		systemPrereqPassed = false;
           		prereqThreadRunning = false;
           		waitAnimDlg.dispose();
                // The error message is shown from this worker thread after the wait dialog is
                // gone.
                JOptionPane.showMessageDialog(wizFrame, errTitle, errMsg, JOptionPane.ERROR_MESSAGE);
  				} // END - (as400Version < 4)
  				else if (IcAS400Tasks.getAS400Version(as400Object) == 4)
  				{
  					// The version is queried again for this test. Release 5 or higher passes;
  					// lower releases fail.
  					if (IcAS400Tasks.getAS400Release(as400Object) < 5)
  					{
                 String errTitle = "MUST_HAVE_CORRECT_V4R5";
                 String errMsg = "WRONG_VER_REL";


                 if (resourceBundle != null)
                 {
	                   try
	                   {
	                      errTitle = resourceBundle.getString("MUST_HAVE_CORRECT_V4R5");
	                      errMsg = resourceBundle.getString("WRONG_VER_REL");
	                   }
	                   catch (java.util.MissingResourceException mE)
	                   {
 	    	                  IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","run",67,
 	                                            "Unable to load resource strings: MUST_HAVE_CORRECT_V4R5, "+ 
 	                                            "WRONG_VER_REL.",
 	                   	                        mE,IcDebugMessageLogger.DEBUG_ERROR);
	                   }

                 }


  						IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",
  										                  101,
                                                          "Server OS version is not V4R5 or greater.",
                                                           null,IcDebugMessageLogger.DEBUG_ERROR);

                		systemPrereqPassed = false;
                		prereqThreadRunning = false;
                		waitAnimDlg.dispose();
                        JOptionPane.showMessageDialog(wizFrame, errTitle, errMsg, JOptionPane.ERROR_MESSAGE);
  					} // END - OS/400 Release < 5
  					else
  					{
  						// prereqs are good!
  		 				prereqThreadRunning = false;
  		 				// Success does not touch systemPrereqPassed, so it keeps the true value
  		 				// set before the thread started.
  		 				waitAnimDlg.dispose();

  					} // END - OS/400 Release >= 5

  				} // END - OS/400 Version == 4
  				else
  				{
  					// prereqs are good!
  					prereqThreadRunning = false;
  					// Any version above 4 passes without a release check.
  					waitAnimDlg.dispose();
  				} // END - OS/400 Version > 4
  			} // END - typeOfUser == Security Officer
  			else
  			{
                String errTitle = "MUST_HAVE_SECOFR";
                String errMsg = "AUTHORITY_ERROR";


                if (resourceBundle != null)
                {
	                 try
	                 {
	                    errTitle = resourceBundle.getString("MUST_HAVE_SECOFR");
	                    errMsg = resourceBundle.getString("AUTHORITY_ERROR");
	                 }
	                 catch (java.util.MissingResourceException mE)
	                 {
 	    	                IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","run",67,
 	                                          "Unable to load resource strings: MUST_HAVE_SECOFR, "+ 
 	                                          "AUTHORITY_ERROR.",
 	                   	                      mE,IcDebugMessageLogger.DEBUG_ERROR);
	                 }

                }


         		IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","logonToServer",101,
                                       "User does NOT have SECOFR authority.",
                                        null,IcDebugMessageLogger.DEBUG_ERROR);


         		// Same failure order as the version checks: result flag, running flag, dispose,
         		// then the message.
         		systemPrereqPassed = false;
         		prereqThreadRunning = false;
         		waitAnimDlg.dispose();
         		JOptionPane.showMessageDialog(wizFrame, errTitle, errMsg, JOptionPane.ERROR_MESSAGE);
  			}

  		} // END try()
  		catch( Exception excE )
  		{
             String errTitle = "NO_CHECK_PREREQ";
             String errMsg = "ERROR_MESSAGE";

                  
             if (resourceBundle != null)
             {
	             try
	             {
	                errTitle = resourceBundle.getString("NO_CHECK_PREREQ");
	                errMsg = resourceBundle.getString("ERROR_MESSAGE");
	             }
	             catch (java.util.MissingResourceException mE)
	             {
 	    	            IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","run",67,
 	                                      "Unable to load resource strings: NO_CHECK_PREREQ, "+ 
 	                                      "ERROR_MESSAGE.",
 	                   	                  mE,IcDebugMessageLogger.DEBUG_ERROR);
	             }

             }


             IcDebugMessageLogger.printDebugMessage("IcSetCustomFlowAction","run",67,
                                   "Exception thrown while prereq checking the iSeries machine.",
                                   excE,IcDebugMessageLogger.DEBUG_ERROR);

             // Any exception, including one from the user-type or version queries, counts as a
             // failed check, in the same order as the other failures.
             systemPrereqPassed = false;
             prereqThreadRunning = false;
             waitAnimDlg.dispose();
             JOptionPane.showMessageDialog(wizFrame, errTitle, errMsg, JOptionPane.ERROR_MESSAGE);
  		} // END catch(!)

 	} // END run()

 }  // END IcServerPrereqThread class



} // END IcSetCustomFlowAction.java
