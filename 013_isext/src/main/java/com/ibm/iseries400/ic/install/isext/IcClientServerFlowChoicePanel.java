/*
 * Runs the exit step of a wizard choice panel: when the first option is checked, it signs the user
 * on to an AS400 host and checks on a background thread that the account and host meet the
 * requirements before the wizard may move on. queryExit reads the AS400 object stored under
 * AS400_OBJECT in the wizard services, reuses it when validateSignon succeeds and otherwise shows
 * a password dialog, prompting again after host, communication or sign-on errors. For each
 * signed-on object it sets systemPrereqPassed, starts IcServerPrereqThread and shows a wait dialog
 * centered on the wizard frame; the worker shares as400Object, waitAnimDlg, wizFrame and the two
 * volatile flags, clears the flag on a failed check and disposes the wait dialog. With the first
 * option checked, queryExit returns true and stores the object back only when the check passes.
 * Every shown string comes from one resource bundle, falling back to the lookup key itself.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ExtendedIllegalArgumentException;
import com.ibm.iseries400.ic.search.IcAS400Tasks;
import com.ibm.iseries400.ic.utilities.IcAS400PasswordDialog;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * The panel of the client/host flow that lets the user choose which task to
 * do on the host machine.
 */
public class IcClientServerFlowChoicePanel extends IcSetupFlowChoicePanel
{

  /**
   * Owner of every dialog this class shows; it is looked up again on each exit attempt and stays
   * null when the wizard UI is not an AWTWizardUI.
   */
  private Frame wizFrame = null;
  /**
   * The signed-on host object, read from and written back to the AS400_OBJECT service value; the
   * worker thread reads it, so it must be assigned before the thread is started.
   */
  private AS400 as400Object = null;
  /**
   * Wait dialog created anew for each check; queryExit shows it and the worker thread disposes it,
   * which lets queryExit continue.
   */
  private IcMomentaryMessage waitAnimDlg = null;
  /**
   * Set true just before the worker starts and cleared by the worker before it disposes the wait
   * dialog; volatile so queryExit sees the worker's write.
   */
  private volatile boolean threadRunning = false;
  /**
   * Set true by queryExit before each check starts; the worker only ever writes false, on a failed
   * check or an exception, so it stays true when every check passes.
   */
  private volatile boolean systemPrereqPassed = false;
  /**
   * Re-entry guard for queryExit: a second call while the sign-on sequence runs returns false at
   * once, and every later return path in queryExit clears it again.
   */
  private boolean signonDialogShowing = false;

  /**A ResourceBundle that contains the NLS sensitive strings for this implementation*/
  static private ResourceBundle resourceBundle = null;

  /**
   * Loads the bundle once when the class is initialized; if it is missing, resourceBundle stays
   * null and every lookup below keeps the key text itself as the displayed string.
   */
  static
  {
    try
    {
      resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
    }
    catch(MissingResourceException mre)
    {
      IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "static", 49, "Unable to load resource bundle.", mre, IcDebugMessageLogger.DEBUG_ERROR);
      resourceBundle = null;
    }
  }//static


  /**
   * Called when the panel is about to be entered.  Sets the navigation mode
   * and resets the sign on dialog flag.
   * <p>
   * @param evt The wizard event.
   * @return Whether to enter the panel.
   */
  public boolean queryEnter(WizardBeanEvent evt)
  {
    // The superclass may veto entry; its false result is passed on without touching the navigation
    // mode or the guard.
    boolean cont = super.queryEnter(evt);
    if (!cont)
    {
      return cont;
    }//if

    // Sets the next-button mode on IcCustomNavigationPanel to 0 through a static call, each time
    // this panel is entered.
    IcCustomNavigationPanel.setNavigationNextMode(0);
    // Clears the guard so a value left true by an earlier visit cannot make queryExit refuse to
    // leave the panel.
    signonDialogShowing = false;

    return true;
  }//queryEnter()

  /**
   * Called when the panel is about to be exited.  If the first option is
   * selected, signs on to the server and checks its prerequisites.
   * <p>
   * @param evt The wizard event.
   * @return Whether to leave the panel.
   */
  public boolean queryExit(WizardBeanEvent evt)
  {
    // Refuses a nested exit while a sign-on sequence is still running; this return leaves the
    // guard set for the running sequence to clear.
    if (signonDialogShowing)
    {
      return false;
    }//if
    signonDialogShowing = true;

    // The superclass may veto the exit; the guard must be cleared here since the sequence never
    // starts.
    if (!(super.queryExit(evt)))
    {
      signonDialogShowing = false;
      return false;
    }//if

    try
    {
      //only sign on when the first option is selected

      if( (option1CheckBox.isSelected()) )
      {
        //get a reference to the wizard frame
        wizFrame = null;
        // Only an AWT-based wizard UI exposes a frame; with any other UI wizFrame stays null when
        // the frames are used below.
        WizardUI wizUI = getWizard().getUI();
        if ( wizUI instanceof AWTWizardUI )
        {
          AWTWizardUI wzAWTUI = (AWTWizardUI)wizUI;
          wizFrame = wzAWTUI.getFrame();
        }//if have wizard user interface

        //get the AS400 object from the services
        as400Object = (AS400)getServices().getValue("AS400_OBJECT");

        //get the title for the dialog box
        String title = "ISERIES_LOGON";
        // The literal key stays as the title when the bundle or the string is missing.
        if ( resourceBundle != null )
        {
          try
          {
            title = resourceBundle.getString("ISERIES_LOGON");
          }//try
          catch (MissingResourceException mrePassword)
          {
            IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "Unable to load resource strings: ISERIES_LOGON.", mrePassword, IcDebugMessageLogger.DEBUG_ERROR);
          }//catch
        }//if

        //initialize the password dialog and position it so that it's centered on our parent
        IcAS400PasswordDialog signonDialog = new IcAS400PasswordDialog(wizFrame, title );
        // Centers the dialog on the wizard frame: a frame at (100,50) sized 800 by 600 has center
        // (500,350), so a 300 by 200 dialog is placed with its upper left at (350,250).
        java.awt.Point wizUICenter = new java.awt.Point((int)(wizFrame.getLocation().getX()+(wizFrame.getWidth()/2)),
                                                        (int)(wizFrame.getLocation().getY()+(wizFrame.getHeight()/2)));
        java.awt.Point pwDialogUpperLeft = new java.awt.Point((int)(wizUICenter.getX()-(signonDialog.getWidth()/2)),
                                                              (int)(wizUICenter.getY()-(signonDialog.getHeight()/2)));
        signonDialog.setLocation(pwDialogUpperLeft);


        //they want to do something on their server, display the signon dialog
        boolean done = false;
        // Repeats the sign-on attempt until a check passes; the four specific catches below only
        // show an error, so done stays false and the user is prompted again, while cancel, a
        // failed check or any other exception leaves the method.
        while (!done)
        {
          try
          {
            // Chooses between reusing the object already stored in the services and asking for a
            // fresh sign-on with an empty dialog.
            if (as400Object != null)
            {
              // Use previous sign on information as a starting point.
              boolean validated = false;
              try
              {
                // Any exception from validateSignon is swallowed and treated as not validated,
                // which sends the flow to the password dialog instead.
                validated = as400Object.validateSignon();
              }
              catch (Exception e) { }
              if(validated)
              {
                // Assumed passed before the worker starts; only the worker can turn it to false.
                systemPrereqPassed = true;

                String waitMessage = "COMM_WITH_SERVER";
                String waitTitle = "CHECK_SYSTEM_PREREQ_WAIT";
                // If the second lookup fails after the first succeeded, the message is localized
                // but the title stays the key text.
                if ( resourceBundle != null )
                {
                  try
                  {
                    waitMessage = resourceBundle.getString("COMM_WITH_SERVER");
                    waitTitle=resourceBundle.getString("CHECK_SYSTEM_PREREQ_WAIT");
                  }//try
                  catch (MissingResourceException mreMessage)
                  {
                    IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "Unable to load resource strings: COMM_WITH_SERVER, CHECK_SYSTEM_PREREQ_WAIT.", mreMessage, IcDebugMessageLogger.DEBUG_ERROR);
                  }//catch
                }//if

                //initialize the momentary wait dialog and position it so that it's centered on our parent
                ImageIcon animatedImage = null;
                // The animation image is optional; when the resource is not found the wait dialog
                // gets a null icon.
                URL url = getClass().getResource("as400_wait_ani.gif");
                if (url != null)
                {
                  animatedImage = new ImageIcon(url);
                }//if

                waitAnimDlg = new IcMomentaryMessage(wizFrame, waitMessage, waitTitle, animatedImage, true);
                threadRunning = true;
                // The worker starts before the wait dialog is positioned and shown, so it may
                // already have finished by the time the check below runs.
                Thread sysPrereqCheck = new Thread(new IcServerPrereqThread());
                sysPrereqCheck.start();

                java.awt.Point waitDialogUpperLeft = new java.awt.Point((int)(wizUICenter.getX()-(waitAnimDlg.getWidth()/2)),
                                                                        (int)(wizUICenter.getY()-(waitAnimDlg.getHeight()/2)));
                waitAnimDlg.setLocation(waitDialogUpperLeft);

                // Shows the wait dialog only if the worker has not already cleared threadRunning,
                // so a dialog the worker already disposed is not shown again.
                synchronized(this)
                {
                  if (threadRunning)
                  {
                    waitAnimDlg.setVisible(true);
                  }//if
                }//synchronized

                // Read after the wait dialog step; the volatile flag carries the worker's verdict
                // back to this thread.
                if(systemPrereqPassed)
                {
                  done = true;
                }
                else
                {
                  //they don't have the prereq to log on, give them a chance to log on as someone who does.
                  String userID = as400Object.getUserId();
                  String system = as400Object.getSystemName();
                  as400Object = new AS400(system,userID);
                  getServices().setValue("AS400_OBJECT", as400Object);
                  signonDialogShowing = false;
                  return false;
                }//else

              }
              else
              {

                //display the password dialog and populate the as400Object
                as400Object = signonDialog.getAs400ByPasswordDialog(as400Object.getUserId(), null, as400Object.getSystemName());

                // Cancel ends the exit attempt with an error message instead of prompting again,
                // and the services keep their earlier value.
                if ( as400Object == null )
                {
                  //Display an error message
                  String msgString = "SERVER_LOGON_CANCELED";
                  String msgTitle = "SERVER_LOGON_CANCELED_TITLE";
                  if ( resourceBundle != null )
                  {
                    try
                    {
                      msgString = resourceBundle.getString("SERVER_LOGON_CANCELED");
                      msgTitle=resourceBundle.getString("SERVER_LOGON_CANCELED_TITLE");
                    }//try
                    catch (MissingResourceException mreMessage)
                    {
                      IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "Unable to load resource strings: SERVER_LOGON_CANCELED, SERVER_LOGON_CANCELED_TITLE.", mreMessage, IcDebugMessageLogger.DEBUG_ERROR);
                    }//catch
                  }//if
                  IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 163, "Logon cancelled.  AS400 object == null.",null ,IcDebugMessageLogger.DEBUG_ERROR);

                  JOptionPane.showMessageDialog(wizFrame, msgString, msgTitle,  JOptionPane.ERROR_MESSAGE);
                  signonDialogShowing = false;
                  return false;
                }//if

                // Same check sequence as the validated branch, now run for the object the password
                // dialog returned.
                systemPrereqPassed = true;

                String waitMessage = "COMM_WITH_SERVER";
                String waitTitle = "CHECK_SYSTEM_PREREQ_WAIT";
                if ( resourceBundle != null )
                {
                  try
                  {
                    waitMessage = resourceBundle.getString("COMM_WITH_SERVER");
                    waitTitle=resourceBundle.getString("CHECK_SYSTEM_PREREQ_WAIT");
                  }//try
                  catch (MissingResourceException mreMessage)
                  {
                    IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "Unable to load resource strings: COMM_WITH_SERVER, CHECK_SYSTEM_PREREQ_WAIT.", mreMessage, IcDebugMessageLogger.DEBUG_ERROR);
                  }//catch
                }//if

                //initialize the momentary wait dialog and position it so that it's centered on our parent
                ImageIcon animatedImage = null;
                URL url = getClass().getResource("as400_wait_ani.gif");
                if (url != null)
                {
                  animatedImage = new ImageIcon(url);
                }//if

                waitAnimDlg = new IcMomentaryMessage(wizFrame, waitMessage, waitTitle, animatedImage, true);
                threadRunning = true;
                Thread sysPrereqCheck = new Thread(new IcServerPrereqThread());
                sysPrereqCheck.start();

                java.awt.Point waitDialogUpperLeft = new java.awt.Point((int)(wizUICenter.getX()-(waitAnimDlg.getWidth()/2)),
                                                                        (int)(wizUICenter.getY()-(waitAnimDlg.getHeight()/2)));
                waitAnimDlg.setLocation(waitDialogUpperLeft);

                synchronized(this)
                {
                  if (threadRunning)
                  {
                    waitAnimDlg.setVisible(true);
                  }//if
                }//synchronized

                if(systemPrereqPassed)
                {
                  done = true;
                }
                else
                {
                  //they don't have the prereq to log on, give them a chance to log on as someone who does.
                  signonDialogShowing = false;
                  return false;
                }//else

              }//else
            }//if
            else
            {

              //display the password dialog and populate the as400Object
              as400Object = signonDialog.getAs400ByPasswordDialog();

              if ( as400Object == null )
              {
                //If the pw dialog returns null, then the user canceled the dialog.
                //Display an error message
                String msgString = "SERVER_LOGON_CANCELED";
                String msgTitle = "SERVER_LOGON_CANCELED_TITLE";
                if ( resourceBundle != null )
                {
                  try
                  {
                    msgString = resourceBundle.getString("SERVER_LOGON_CANCELED");
                    msgTitle=resourceBundle.getString("SERVER_LOGON_CANCELED_TITLE");
                  }//try
                  catch (MissingResourceException mreMessage)
                  {
                    IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "Unable to load resource strings: SERVER_LOGON_CANCELED, SERVER_LOGON_CANCELED_TITLE.", mreMessage, IcDebugMessageLogger.DEBUG_ERROR);
                  }//catch
                }//if
                IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 222, "Logon cancelled.  AS400 object == null.",null ,IcDebugMessageLogger.DEBUG_ERROR);

                JOptionPane.showMessageDialog(wizFrame, msgString, msgTitle,  JOptionPane.ERROR_MESSAGE);
                signonDialogShowing = false;
                return false;
              }//if

              // As in the other branches, the flag is set before the worker starts so only a
              // failing check can clear it.
              systemPrereqPassed = true;

              String waitMessage = "COMM_WITH_SERVER";
              String waitTitle = "CHECK_SYSTEM_PREREQ_WAIT";
              if ( resourceBundle != null )
              {
                try
                {
                  waitMessage = resourceBundle.getString("COMM_WITH_SERVER");
                  waitTitle=resourceBundle.getString("CHECK_SYSTEM_PREREQ_WAIT");
                }//try
                catch (MissingResourceException mreMessage)
                {
                  IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "Unable to load resource strings: COMM_WITH_SERVER, CHECK_SYSTEM_PREREQ_WAIT.", mreMessage, IcDebugMessageLogger.DEBUG_ERROR);
                }//catch
              }//if

              //initialize the momentary wait dialog and position it so that it's centered on our parent
              ImageIcon animatedImage = null;
              URL url = getClass().getResource("as400_wait_ani.gif");
              if (url != null)
              {
                animatedImage = new ImageIcon(url);
              }//if

              waitAnimDlg = new IcMomentaryMessage(wizFrame, waitMessage, waitTitle, animatedImage, true);
              threadRunning = true;
              Thread sysPrereqCheck = new Thread(new IcServerPrereqThread());
              sysPrereqCheck.start();

              java.awt.Point waitDialogUpperLeft = new java.awt.Point((int)(wizUICenter.getX()-(waitAnimDlg.getWidth()/2)),
                                                                      (int)(wizUICenter.getY()-(waitAnimDlg.getHeight()/2)));
              waitAnimDlg.setLocation(waitDialogUpperLeft);

              synchronized(this)
              {
                if (threadRunning)
                {
                  waitAnimDlg.setVisible(true);
                }//if
              }//synchronized

              // On success the loop ends and the object is stored after the loop; on failure the
              // worker has already shown its error, so this only clears the guard and stays on the
              // panel.
              if(systemPrereqPassed)
              {
                done = true;
              }
              else
              {
                //they don't have the prereq to log on, give them a chance to log on as someone who does.
                signonDialogShowing = false;
                return false;
              }//else

            }//else
          }//try

          catch(UnknownHostException e)
          {
            // Host name lookup failed; the message shows the system name typed in the dialog, and
            // the loop prompts again.
            String msgString = "NO_FIND_HOST";
            String msgTitle = "ERROR_MESSAGE";
            if ( resourceBundle != null )
            {
              try
              {
                msgString = resourceBundle.getString("NO_FIND_HOST");
                msgTitle=resourceBundle.getString("ERROR_MESSAGE");
              }//try
              catch (MissingResourceException mreMessage)
              {
                IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "Unable to load resource strings: NO_FIND_HOST, ERROR_MESSAGE.", mreMessage, IcDebugMessageLogger.DEBUG_ERROR);
              }//catch
            }//if
            IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "UnknownHostException thrown while logging on to the iSeries machine.",e ,IcDebugMessageLogger.DEBUG_ERROR);

            // Appends a colon, a line break and the dialog's system name to the message, so the
            // user sees which host was meant.
            JOptionPane.showMessageDialog(wizFrame, msgString+ ": \n" + signonDialog.getSystem(), msgTitle,  JOptionPane.ERROR_MESSAGE);
          }//catch

          catch(IOException e)
          {
            // Communication failure with the host; reported the same way, and the loop prompts
            // again.
            String msgString = "NO_COMM_HOST";
            String msgTitle = "ERROR_MESSAGE";
            if ( resourceBundle != null )
            {
              try
              {
                msgString = resourceBundle.getString("NO_COMM_HOST");
                msgTitle=resourceBundle.getString("ERROR_MESSAGE");
              }//try
              catch (MissingResourceException mreMessage)
              {
                IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "Unable to load resource strings: NO_COMM_HOST, ERROR_MESSAGE.", mreMessage, IcDebugMessageLogger.DEBUG_ERROR);
              }//catch
            }//if
            IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "IOException thrown while logging on to the iSeries machine.",e ,IcDebugMessageLogger.DEBUG_ERROR);

            JOptionPane.showMessageDialog(wizFrame, msgString+ ": \n" + signonDialog.getSystem(), msgTitle,  JOptionPane.ERROR_MESSAGE);
          }//catch

          catch(AS400SecurityException e)
          {
            // Sign-on rejected by the host; shown with the system name, then the loop prompts
            // again.
            String msgString = "NO_LOGON_HOST";
            String msgTitle = "ERROR_MESSAGE";
            if ( resourceBundle != null )
            {
              try
              {
                msgString = resourceBundle.getString("NO_LOGON_HOST");
                msgTitle=resourceBundle.getString("ERROR_MESSAGE");
              }//try
              catch (MissingResourceException mreMessage)
              {
                IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "Unable to load resource strings: NO_LOGON_HOST, ERROR_MESSAGE.", mreMessage, IcDebugMessageLogger.DEBUG_ERROR);
              }//catch
            }//if
            IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "AS400SecurityException thrown while logging on to the iSeries machine.",e ,IcDebugMessageLogger.DEBUG_ERROR);

            JOptionPane.showMessageDialog(wizFrame, msgString+ ": \n" + signonDialog.getSystem(), msgTitle,  JOptionPane.ERROR_MESSAGE);
          }//catch

          catch(ExtendedIllegalArgumentException e)
          {
            // Handled exactly like the security exception, with the same message keys, so the user
            // is prompted again.
            String msgString = "NO_LOGON_HOST";
            String msgTitle = "ERROR_MESSAGE";
            if ( resourceBundle != null )
            {
              try
              {
                msgString = resourceBundle.getString("NO_LOGON_HOST");
                msgTitle=resourceBundle.getString("ERROR_MESSAGE");
              }//try
              catch (MissingResourceException mreMessage)
              {
                IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "Unable to load resource strings: NO_LOGON_HOST, ERROR_MESSAGE.", mreMessage, IcDebugMessageLogger.DEBUG_ERROR);
              }//catch
            }//if
            IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "ExtendedIllegalArgumentException thrown while logging on to the iSeries machine.",e ,IcDebugMessageLogger.DEBUG_ERROR);

            JOptionPane.showMessageDialog(wizFrame, msgString+ ": \n" + signonDialog.getSystem(), msgTitle,  JOptionPane.ERROR_MESSAGE);
          }//catch
        }//while not done

        // Reached only after a check passed, so the services now hold the object that passed it.
        getServices().setValue("AS400_OBJECT", as400Object);
        signonDialogShowing = false;
        return true;
      }//if
      else
      {
        // Any option other than the first leaves the panel with no sign-on or check.
        signonDialogShowing = false;
        return true;
      }//else
    }
    catch (Exception e)
    {
      //Display an error message
      String msgString = "NO_SERVER_LOGON_SEQ";
      // Any exception not caught inside the loop, including runtime ones, ends the sequence with a
      // generic message; control then falls to the final return false.
      String msgTitle = "ERROR_MESSAGE";
      if ( resourceBundle != null )
      {
        try
        {
          msgString = resourceBundle.getString("NO_SERVER_LOGON_SEQ");
          msgTitle=resourceBundle.getString("ERROR_MESSAGE");
        }//try
        catch (MissingResourceException mreString)
        {
          IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "Unable to load resource strings: NO_SERVER_LOGON_SEQ, ERROR_MESSAGE.", mreString, IcDebugMessageLogger.DEBUG_ERROR);
        }//catch
      }//if

      IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "queryExit", 67, "Exception thrown while logging on to the iSeries machine.",e ,IcDebugMessageLogger.DEBUG_ERROR);

      JOptionPane.showMessageDialog(wizFrame, msgString , msgTitle,  JOptionPane.ERROR_MESSAGE);
    }//catch

    // Reached only from the outer catch, since every path through the try returns or loops.
    signonDialogShowing = false;
    return false;
  }//queryExit()

  /**
  * Implementation of a thread to check the host machine to see if it is at a
  * proper level for this application.
  */
  public class IcServerPrereqThread implements Runnable
  {
    /**
     * The method that gets run in the background.
     */
    public void run()
    {
      // Runs on the background thread while queryExit waits behind the wait dialog; every path
      // ends by clearing threadRunning and disposing the wait dialog, and each failing path also
      // clears systemPrereqPassed.
      try
      {
        // The user type must equal this exact string; any other value fails the check, and a null
        // result throws inside the try and is reported as a failed prerequisite check.
        if( !(IcAS400Tasks.getTypeOfUser(as400Object).equals("Security Officer")) )
        {
          String errMsg = "MUST_HAVE_SECOFR";
          String errTitle = "AUTHORITY_ERROR";
          if ( resourceBundle != null )
          {
            try
            {
              errMsg = resourceBundle.getString("MUST_HAVE_SECOFR");
              errTitle = resourceBundle.getString("AUTHORITY_ERROR");
            }//try
            catch (MissingResourceException mreError)
            {
              IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "run", 67, "Unable to load resource strings: MUST_HAVE_SECOFR, AUTHORITY_ERROR.", mreError, IcDebugMessageLogger.DEBUG_ERROR);
            }//catch
          }//if
          IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "run", 394, "User Authority is NOT SECOFR.",null ,IcDebugMessageLogger.DEBUG_ERROR);

          //NOT have proper prereqs
          systemPrereqPassed = false;
          // Both flags are cleared before the dialog is disposed, so when queryExit continues it
          // already sees the failure.
          threadRunning = false;
          waitAnimDlg.dispose();

          // The error is shown after the wait dialog is gone, so the two dialogs are not open at
          // once.
          JOptionPane.showMessageDialog(wizFrame, errMsg, errTitle,  JOptionPane.ERROR_MESSAGE);
        }//if
        else if(IcAS400Tasks.getAS400Version(as400Object) < 4)
        {
          // Rejects any host whose version is below 4; for example version 3 fails here whatever
          // its release.
          String errMsg = "MUST_HAVE_CORRECT_V4R5";
          String errTitle = "WRONG_VER_REL";
          if ( resourceBundle != null )
          {
            try
            {
              errMsg = resourceBundle.getString("MUST_HAVE_CORRECT_V4R5");
              errTitle = resourceBundle.getString("WRONG_VER_REL");
            }//try
            catch (MissingResourceException mreError)
            {
              IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "run", 67, "Unable to load resource strings: MUST_HAVE_CORRECT_V4R5, WRONG_VER_REL.", mreError, IcDebugMessageLogger.DEBUG_ERROR);
            }//catch
          }//if
          IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "run", 410, "Server OS version is V4R5 or greater.",null ,IcDebugMessageLogger.DEBUG_ERROR);

          //NOT have proper prereqs
          systemPrereqPassed = false;
          threadRunning = false;
          waitAnimDlg.dispose();

          JOptionPane.showMessageDialog(wizFrame, errMsg, errTitle, JOptionPane.ERROR_MESSAGE );
        }//else if
        else if( (IcAS400Tasks.getAS400Version(as400Object) == 4) && IcAS400Tasks.getAS400Release(as400Object) < 5 )
        {
          // Version 4 also needs release 5 or above: version 4 release 4 fails here, version 4
          // release 5 passes, and version 5 with any release never reaches this test.
          String errMsg = "MUST_HAVE_CORRECT_V4R5";
          String errTitle = "WRONG_VER_REL";
          if ( resourceBundle != null )
          {
            try
            {
              errMsg = resourceBundle.getString("MUST_HAVE_CORRECT_V4R5");
              errTitle = resourceBundle.getString("WRONG_VER_REL");
            }//try
            catch (MissingResourceException mreError)
            {
              IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "run", 67, "Unable to load resource strings: MUST_HAVE_CORRECT_V4R5, WRONG_VER_REL.", mreError, IcDebugMessageLogger.DEBUG_ERROR);
            }//catch
          }//if
          IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "run", 426, "Server OS version is V4R5 or greater.",null ,IcDebugMessageLogger.DEBUG_ERROR);

          //NOT have proper prereqs
          systemPrereqPassed = false;
          threadRunning = false;
          waitAnimDlg.dispose();

          JOptionPane.showMessageDialog(wizFrame, errMsg, errTitle, JOptionPane.ERROR_MESSAGE);
        }//else if
        else
        {
          //HAVE prereqs
          threadRunning = false;
          // Success leaves systemPrereqPassed true as queryExit set it; clearing threadRunning and
          // disposing the dialog is enough to let queryExit finish.
          waitAnimDlg.dispose();
        }//else
      }//try
      catch(Exception e)
      {
        // Any exception while querying the host counts as a failed check, so queryExit stays on
        // the panel rather than moving on unchecked.
        String errMsg = "NO_CHECK_PREREQ";
        String errTitle = "ERROR_MESSAGE";
        if ( resourceBundle != null )
        {
          try
          {
            errMsg = resourceBundle.getString("NO_CHECK_PREREQ");
            errTitle = resourceBundle.getString("ERROR_MESSAGE");
          }//try
          catch (MissingResourceException mreError)
          {
            IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "run", 67, "Unable to load resource strings: NO_CHECK_PREREQ, ERROR_MESSAGE.", mreError, IcDebugMessageLogger.DEBUG_ERROR);
          }//catch
        }//if
        IcDebugMessageLogger.printDebugMessage("IcClientServerFlowChoicePanel", "run", 67, "Exception thrown while prereq checking the iSeries machine.",e ,IcDebugMessageLogger.DEBUG_ERROR);

        //NOT have proper prereqs
        systemPrereqPassed = false;
        threadRunning = false;
        // Disposed after the flags are cleared, in the same order as the other failing paths,
        // before the error dialog is shown.
        waitAnimDlg.dispose();

        JOptionPane.showMessageDialog(wizFrame, errMsg, errTitle, JOptionPane.ERROR_MESSAGE );
      }//catch Exception
    }//end of run method
  }//end of IcServerPrereqThread inner class
}//End of IcClientServerFlowChoicePanel class
