/*
 * Replaces the installer wizard's stock navigation area with a custom panel while a wait dialog
 * covers the work. execute captures the wizard frame, builds the wait dialog and starts run on a
 * second thread, then shows the dialog only if run is still working after half a second. run takes
 * apart the stock navigation controller's container and rebuilds it with a label, two separators
 * and an IcCustomNavigationPanel holding the back, next and cancel buttons. It then publishes
 * those controls in the services table and binds ENTER to click each button. The two methods share
 * threadRunning, threadThrownException and the dialog, and an exception run has recorded by the
 * time execute checks ends the install after an error box.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class IcNavigationInitializeAction extends WizardAction implements Runnable
{

  private String debug = "false";

  private Thread waitThread = null;
  /**
   * Set true before the worker starts and false when run finishes; execute reads it under this
   * object's lock to decide whether the wait dialog is still needed.
   */
  private boolean threadRunning = false;
  private IcMomentaryMessage waitAnimDlg = null;
  /**
   * Carries whatever run caught back to execute, which rethrows it on the calling thread; reset to
   * null before each start.
   */
  private Exception threadThrownException = null;
  private String panelLoadMessage = null;
  /**
   * Handed to run through a field because run takes no arguments.
   */
  private WizardBeanEvent wizbeanEvent = null;
  private String productDisplayName = null;
  /**
   * Stays null when the UI is not AWT; the dialog then gets a null owner and is not re-centred.
   */
  private Frame wizFrame = null;

  /**
     * Resource bundle for this class.
     */
    private static ResourceBundle resourceBundle = null;
    /**
     * A missing bundle is logged, not fatal; every lookup site checks for null and falls back to
     * showing its key name as the text.
     */
    static
    {
        try
        {
            // Read the resourceBundle for the application (current Locale).
            resourceBundle = ResourceBundle.getBundle(
                    "com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
        }
        catch (MissingResourceException x)
        {
            IcDebugMessageLogger.printDebugMessage(
                "IcNavigationInitializeAction", "static" ,
                49, "Unable to load resource bundle.", x, IcDebugMessageLogger.DEBUG_ERROR);

            resourceBundle = null; // Will use the hard-coded defaults.
        }
    }

	/**
	 * This method executes the main bit of custom code in the bean.  It
	 * sets a wait message on screen and launches the thread that builds the
	 * custom navigation panel.  On any error the install is exited.
	 *
	 * @param evt The event object that contains internal session attributes.
	 */
	public void execute(WizardBeanEvent evt) {

      try
      {

	    /*
         * Get the frame before putting up the wait message.  We need to position the wait dlg after
         * the wizard dlg is up and positioned.
         */
         WizardUI ui = getWizard().getUI();
         // Only the AWT UI exposes a frame to own and centre the dialog on.
         if (ui instanceof AWTWizardUI)
           wizFrame =  ((AWTWizardUI)ui).getFrame();	  

	    /*
	     * Create the waiting message dialog.
	     */
         ImageIcon watchAnimIcon = null;
         // The animation is optional; a missing resource gives a dialog without an icon.
         URL animURL = this.getClass().getResource("pc_wait_ani.gif");
         if (animURL != null)
           watchAnimIcon = new ImageIcon(animURL);
         // The message passes through resolveString before display; getPanelLoadMessage has
         // already turned null into an empty string.
         waitAnimDlg = new IcMomentaryMessage(wizFrame, "", resolveString(getPanelLoadMessage()),
                                              watchAnimIcon, true);
         // All shared state is set before start because run reads wizbeanEvent and writes the
         // other fields as soon as it begins.
         waitThread = new Thread(this);
         threadThrownException = null;
         threadRunning = true;
         wizbeanEvent = evt;

	    /*
	     * Start the thread that will build the panel.
	     */
         waitThread.start();
        
         if (wizFrame != null)
         {
         // Centres the dialog on the frame: a 600x400 frame at (100,50) has its centre at
         // (400,250), so a 200x100 dialog is placed at (300,200).
         int x = (int) wizFrame.getLocation().getX() + (wizFrame.getWidth() / 2);
         int y = (int) wizFrame.getLocation().getY() + (wizFrame.getHeight() / 2);
        
         waitAnimDlg.setLocation(x - (waitAnimDlg.getWidth() / 2), y - (waitAnimDlg.getHeight() / 2));
         }
        
         // A short pause lets a fast rebuild finish without the dialog ever flashing on screen.
         try {Thread.currentThread().sleep(500);} catch (Exception e) {};

         // Checking under the lock keeps a dialog that run has already disposed from being shown
         // again.
         synchronized(this)
         {
           if (threadRunning)
           {
             waitAnimDlg.setVisible(true);
           }
         }
        
         // Rethrowing sends a failure from run into the catch below, so both kinds of failure end
         // the install the same way.
         if (threadThrownException != null)
           throw threadThrownException;  // Catch block will handle close.

      }
      catch (Exception e)
      {
         IcDebugMessageLogger.printDebugMessage("IcNavigationInitializeAction", "execute",
                 101, "An error occurred while initializing the install [" +
                 getBeanId() + "] -- Exiting install.",
                 e, IcDebugMessageLogger.DEBUG_ERROR);
         
         // The key names double as the displayed text when the bundle or a key is missing.
         String noInstallMsg = "NO_INITIALIZE_INSTALL";
         String exitMsg = "EXITING_INSTALL";
         String helpTitle = "ERROR_MESSAGE";

         if (resourceBundle != null)
         {
             try
             {
                 noInstallMsg = resourceBundle.getString("NO_INITIALIZE_INSTALL");
                 exitMsg = resourceBundle.getString("EXITING_INSTALL");
                 helpTitle = resourceBundle.getString("ERROR_MESSAGE");
             }
             catch (MissingResourceException x)
             {
                 IcDebugMessageLogger.printDebugMessage(
                         "IcNavigationInitializeAction", "execute" ,
                     101, "Unable to load resource strings: NO_INITIALIZE_INSTALL, EXITING_INSTALL, ERROR_MESSAGE.", 
                     x, IcDebugMessageLogger.DEBUG_ERROR);
             }
         }

         // showMessageDialog is modal, so the wizard exits only after the user dismisses the box.
         JOptionPane.showMessageDialog(wizFrame, noInstallMsg + " " + "\n" + exitMsg,
           helpTitle, JOptionPane.ERROR_MESSAGE);

         getWizard().exit(0);       	
      }
	}

    public void setPanelLoadMessage(String value)
    {
    	this.panelLoadMessage = value;
    }

	  public String getPanelLoadMessage()
	  {
	    // Stores the empty string so later calls and resolveString never see null.
	    if (this.panelLoadMessage == null)
	    	this.panelLoadMessage = "";

	    return this.panelLoadMessage;
	  }
	  

	public void run()
	{

        // The key itself is the label text unless the bundle supplies a translation.
        String iServerHwInfoCtrMsg = "ESERVERHW_INFORMATION_CENTER";     
       
		if (resourceBundle != null)
		{
			 try
			 {                 
				 iServerHwInfoCtrMsg = resourceBundle.getString("ESERVERHW_INFORMATION_CENTER"); 			 
			 }
			 catch (MissingResourceException x)
			 {
				 IcDebugMessageLogger.printDebugMessage(
						 "IcNavigationInitializeAction", "run" ,
					 101, "Unable to load resource strings: ESERVERHW_INFORMATION_CENTER.", 
					 x, IcDebugMessageLogger.DEBUG_ERROR);
			 }
		}

	  try
	  {       
		//  Get the custom navigation controller and place it.
		 WizardUI ui = wizbeanEvent.getUserInterface();
		 // Only the stock AWT controller is rebuilt; for any other UI or controller, run just
		 // clears threadRunning and disposes the dialog.
		 if (ui instanceof AWTWizardUI)
		 {
		   AWTWizardUI awtui = (AWTWizardUI) ui;
	   
           //------------- Break apart the default navigation panel to work with it.
		   AWTWizardUI.NavigationController navController = awtui.getNavigationController();
		   if (navController instanceof AWTWizardUI.DefaultNavigationController)
		   {
		     AWTWizardUI.DefaultNavigationController dnavController =
		       (AWTWizardUI.DefaultNavigationController) navController;
		
		     Container parent = dnavController.getParent();
		     // The second child of the stock layout is kept and re-added along the bottom, so it
		     // must be read before removeAll detaches it.
		     Component separator = parent.getComponent(1);
		     
		     // Clear out default items.
		     parent.removeAll();
		     
		     // Set the nav panel border layout.
		     parent.setLayout(new BorderLayout());

		     //------------------------------------------------------------------------
		     //  Create holders for custom buttons, label, and separator.
		     //------------------------------------------------------------------------
		     JPanel iSkMainNagivationPanel = new JPanel();
		     JPanel buttonAreaPanel = new JPanel();

		     //---------------------------------
		     //  Separator setup.
		     //---------------------------------
		     
             iSkMainNagivationPanel.setBackground(SystemColor.control);             
		     iSkMainNagivationPanel.setLayout(new BorderLayout());
		     iSkMainNagivationPanel.setBorder(new EmptyBorder(0, 5, 0, 0));

		     JSeparator navSeparator = new JSeparator();
		       
		     iSkMainNagivationPanel.add(navSeparator,BorderLayout.SOUTH);

		     buttonAreaPanel.setBackground(SystemColor.control);             
		     buttonAreaPanel.setLayout(new BorderLayout());		     	             
		     buttonAreaPanel.setBorder(new EmptyBorder(0, 0, 10, 0));
		     buttonAreaPanel.add(iSkMainNagivationPanel,BorderLayout.CENTER);
		     
		     // The label sits on the left of buttonAreaPanel, and the panel holding navSeparator
		     // along its bottom fills the centre; 10 pixels of empty space lie below, and navPanel
		     // carries the whole group at its bottom.
		     JLabel navLabel = new JLabel(iServerHwInfoCtrMsg);          
              
		     // Gives the label the separator's colour so the two read as one heading line.
		     navLabel.setForeground(navSeparator.getForeground());
		     
       		 buttonAreaPanel.add(navLabel,BorderLayout.WEST);
		     
		     JPanel navPanel = new JPanel();
		     navPanel.setLayout(new BorderLayout());	
		     navPanel.setBackground(SystemColor.control);
		     navPanel.add(buttonAreaPanel,BorderLayout.SOUTH);
		     
             parent.add(navPanel,BorderLayout.CENTER);
		     parent.add(separator, BorderLayout.SOUTH);

             // When the new separator is resized, both separators are marked stale and the
             // grandparent re-lays out, so the rebuilt area follows the window size.
             navSeparator.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e)
                {		
	               navSeparator.invalidate();
                   separator.invalidate();
                   parent.getParent().validate();
                }
             });

             //  Set up our custom navigation panel and create buttons and add to our own panel.
		     IcCustomNavigationPanel myCustomNavPanel =
		          new IcCustomNavigationPanel(awtui, buttonAreaPanel,
		    		dnavController.back(), 
		    		dnavController.cancel(), 
		    		dnavController.next(),
		    		SystemColor.control); 

             // Remove default buttons and add our buttons.
             dnavController.removeAll();
             // The controller's own children were removed just above; it now holds only the custom
             // panel, which was given the stock back, cancel and next controls.
             dnavController.setLayout(new BorderLayout());
             dnavController.add(myCustomNavPanel,BorderLayout.CENTER);
             dnavController.setBackground(SystemColor.control);
             Container parentContainer = dnavController.getParent();             
             // Walks every ancestor up to the top-level window so the whole chain shares the
             // system control colour.
             while (parentContainer != null)
             {
            	 parentContainer.setBackground(SystemColor.control);
            	 parentContainer = parentContainer.getParent();
             }
        	     
	     
             // Get Back, Next, and Cancel buttons to add keyboard support for
             // the ENTER key and to plug the buttons into the services table 
             // for use in other custom code.
          
             final JButton backButton = myCustomNavPanel.getBackButton();
             final JButton nextButton = myCustomNavPanel.getNextButton();  
             final JButton cancelButton = myCustomNavPanel.getCancelButton();  
             
             // Any code that reads these entries from the services table looks them up by these
             // exact key strings.
             getServices().setValue("BACK_BUTTON",backButton);
             getServices().setValue("NEXT_BUTTON",nextButton);
             getServices().setValue("CANCEL_BUTTON",cancelButton);

             getServices().setValue("NAV_SEPARATOR",navSeparator);
             getServices().setValue("NAV_SEPARATOR_LABEL",navLabel);

             // The no-argument getInputMap is the focused-component map, so ENTER clicks a button
             // only while that button has focus; doClick fires its listeners the way a mouse click
             // does.
             backButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "doClick");
             backButton.getActionMap().put("doClick", new AbstractAction()
             {
                 public void actionPerformed(ActionEvent e)
                 {
                  backButton.doClick();
                 }
             });
    
             nextButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "doClick");
             nextButton.getActionMap().put("doClick", new AbstractAction()
             {
                 public void actionPerformed(ActionEvent e)
                 {
                  nextButton.doClick();
                 }
             });

             cancelButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "doClick");
             cancelButton.getActionMap().put("doClick", new AbstractAction()
             {
                 public void actionPerformed(ActionEvent e)
                 {
                  cancelButton.doClick();
                 }
             });
		   }
		 }
	  }
	  catch (Exception anyEx)
	  {
	     // Recorded for execute, which rethrows it if the field is set when it checks after
	     // showing or skipping the dialog.
	     threadThrownException = anyEx;
	  	 IcDebugMessageLogger.printDebugMessage("IcNavigationInitializeAction", "run" ,
		     101, "Exception thrown while setting up the custom navigation controller.", anyEx, IcDebugMessageLogger.DEBUG_ERROR);
	  }

     // Runs after both success and failure, telling execute the dialog is no longer needed and
     // closing it if it was shown.
     threadRunning = false;
	 waitAnimDlg.dispose();
  
	}

}
