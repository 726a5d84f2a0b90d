package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.ibm.iseries400.ic.utilities.IcMomentaryMessage;
import com.installshield.product.wizardbeans.UninstallFeaturePanel;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Summary- IcUninstallFeaturePanel is an extension of 
 *         com.installshield.product.wizardbeans.UninstallFeaturePanel.  It is used to customize the
 *         appearance of the uninstall feature selection panel.
 *
 */
public class IcUninstallFeaturePanel
    extends UninstallFeaturePanel
    implements Runnable
{

    private Thread waitThread = null;
    private volatile boolean threadRunning = false;
    private IcMomentaryMessage waitAnimDlg = null;
    private Exception threadThrownException = null;
    private String panelLoadMessage = null;
    private String graphicName = null;
    private Frame wizFrame = null;

    private Vector componentExitCheckList = null;

    /**
     * Stays null when the bundle cannot be loaded. Every lookup below checks this and then shows
     * the key names themselves as message text.
     */
    private static ResourceBundle resourceBundle = null;

    /**
     * The initializer for the IcUninstallFeaturePanel class loads the MRI properties.
     */
    static
    {
        try
        {
            resourceBundle =
                ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
        }
        catch (MissingResourceException exception)
        {
            IcDebugMessageLogger.printDebugMessage(
                "IcUninstallFeaturePanel",
                "static",
                49,
                "Unable to load resource bundle.",
                exception,
                IcDebugMessageLogger.DEBUG_ERROR);
            // A loading failure is only logged, so the class still initializes and the panel works
            // with unlocalized key names.
            resourceBundle = null;
        }
    }

    /**
     * queryEnter(WizardBeanEvent event) determines if navigation into this panel is allowed.
     **/
    public boolean queryEnter(WizardBeanEvent event)
    {
        // A refusal from the superclass is passed through unchanged, and the navigation mode is
        // set only when entry is allowed.
        boolean success = super.queryEnter(event);
        if (!success)
        {
            return success;
        }
        //set the navigation bar to default next
        IcCustomNavigationPanel.setNavigationNextMode(0);
        return true;
    }

 
    /**
     * Builds the custom layout on a worker thread (run) while a wait dialog may be shown. Any
     * failure, including one thrown by the worker, shows an error and ends the wizard.
     */
    protected void createUI(WizardBeanEvent event)
    {
        try
        {
            WizardUI ui = getWizard().getUI();
            if (ui instanceof AWTWizardUI)
            {
                wizFrame = ((AWTWizardUI)ui).getFrame();
            }

            ImageIcon currentIcon = null;
            // A relative name resolves in this class's package. When the image is absent, the
            // dialog is created with a null icon.
            URL anURL = getClass().getResource("pc_wait_ani.gif");
            if (anURL != null)
            {
                currentIcon = new ImageIcon(anURL);
            }

            waitAnimDlg =
                new IcMomentaryMessage(
                    wizFrame,
                    "",
                    resolveString(getPanelLoadMessage()),
                    currentIcon,
                    true);

            // Order matters: the old exception is cleared and threadRunning is set before start,
            // so a fast worker cannot have its exception or its cleared flag overwritten
            // afterwards.
            waitThread = new Thread(this);
            threadThrownException = null;
            threadRunning = true;
            waitThread.start();

            // Center the wait dialog over the wizard frame
            int parentX = (int)wizFrame.getLocation().getX();
            int parentY = (int)wizFrame.getLocation().getY();
            // Example: a frame at (100, 50) sized 600x400 and a dialog sized 200x100 give
            // (100+300-100, 50+200-50) = (300, 200).
            waitAnimDlg.setLocation(
                parentX + wizFrame.getWidth() / 2
                    - waitAnimDlg.getWidth() / 2,
                parentY + wizFrame.getHeight() / 2
                    - waitAnimDlg.getHeight() / 2);

            try
            {
                // Give the thread a chance to finish before actually displaying the dialog
                Thread.currentThread();
                // Loads that finish within 500 ms never show the dialog at all.
                Thread.sleep(500);
            }
            catch (Exception i)
            {
            }

            synchronized (this)
            {
                // The dialog is shown only if the worker has not yet cleared the flag. The worker
                // disposes it when done.
                if (threadRunning)
                  {
                    waitAnimDlg.setVisible(true);
                }
            }
            // Rethrown here so a worker failure takes the same exit path as a failure on this
            // thread.
            if (threadThrownException != null)
            {
                throw threadThrownException;
            }
        }
        catch (Exception e)
        {
            IcDebugMessageLogger.printDebugMessage(
                "IcUninstallFeaturePanel",
                "createUI",
                49,
                "An error occurred while loading panel ["
                    + getBeanId()
                    + "] -- Exiting uninstall.",
                e,
                IcDebugMessageLogger.DEBUG_ERROR);
                
            // Key names serve as fallback text. If one lookup fails, the strings read before it
            // stay localized and the rest keep their key names.
            String msg_No_Load_Panel = "NO_LOAD_PANEL";
            String msg_Exiting_Uninstall = "EXITING_UNINSTALL";
            String error_Message = "ERROR_MESSAGE";

            //Locate the MRI resource string associated with each key
            if (resourceBundle != null)
            {
                try
                {
                    msg_No_Load_Panel = resourceBundle.getString("NO_LOAD_PANEL");
                    msg_Exiting_Uninstall = resourceBundle.getString("EXITING_UNINSTALL");
                    error_Message = resourceBundle.getString("ERROR_MESSAGE");
                }
                catch (MissingResourceException exception)
                {
                    IcDebugMessageLogger.printDebugMessage(
                        "IcUninstallFeaturePanel",
                        "createUI",
                        101,
                        "Unable to load resource strings: NO_LOAD_PANEL, EXITING_UNINSTALL, ERROR_MESSAGE.",
                        exception,
                        IcDebugMessageLogger.DEBUG_ERROR);
                }
            }  
            JOptionPane.showMessageDialog(
                wizFrame,
                msg_No_Load_Panel + " \n" + msg_Exiting_Uninstall,
                error_Message,
                JOptionPane.ERROR_MESSAGE);  
            // Ends the whole uninstall with exit code 0 after the error dialog is dismissed.
            getWizard().exit(0);
        }
    }

    /**
     * General queryExit logic to occur.
     * @param event - A WizardBeanEvent object.
     * @return flag - Indicator stating if exit is allowed.
     */
    public boolean queryExit(WizardBeanEvent event)
    {
        // The list is null until run() has built it. Until then no selection check is made and the
        // superclass decides.
        if (componentExitCheckList != null)
          {
            // Exit needs at least one enabled feature checkbox selected. If no enabled checkbox
            // was found, the list is empty and exit is always refused.
            boolean missingRequiredSelection = true;
            for (int i = 0; i < componentExitCheckList.size(); i++)
              {
                // Swing and AWT checkboxes are both accepted; any other element is ignored.
                if (componentExitCheckList.elementAt(i) instanceof JCheckBox)
                  {
                    if (((JCheckBox)componentExitCheckList.elementAt(i)).isSelected())
                      {
                        missingRequiredSelection = false;
                    }
                }
                else
                    if (componentExitCheckList.elementAt(i) instanceof Checkbox)
                      {
                        if (((Checkbox)componentExitCheckList.elementAt(i)).getState())
                          {
                            missingRequiredSelection = false;
                        }
                    }
            }

            if (missingRequiredSelection)
              {    
                String no_Comp_Selected = "NO_COMP_SELECTED";
                String plz_Select_Comp = "PLEASE_SELECT_ONE_MORE_COMP";
                String error_Message = "ERROR_MESSAGE";

                //Locate the MRI resource string associated with each key
                if (resourceBundle != null)
                {
                    try
                    {
                        no_Comp_Selected = resourceBundle.getString("NO_COMP_SELECTED");
                        plz_Select_Comp = resourceBundle.getString("PLEASE_SELECT_ONE_MORE_COMP");
                        error_Message = resourceBundle.getString("ERROR_MESSAGE");                     
                    }                
                    catch (MissingResourceException exception)
                    {
                        IcDebugMessageLogger.printDebugMessage(
                        "IcUninstallFeaturePanel",
                        "queryExit",
                        101,
                        "Unable to load resource strings: NO_COMP_SELECTED, PLEASE_SELECT_ONE_MORE_COMP, ERROR_MESSAGE.",
                        exception,
                        IcDebugMessageLogger.DEBUG_ERROR);
                    }
                }
                JOptionPane.showMessageDialog(
                    wizFrame,
                    no_Comp_Selected + "\n\n" + plz_Select_Comp,
                    error_Message,
                    JOptionPane.ERROR_MESSAGE);
  
                // Keeps the wizard on this panel; the superclass check is skipped.
                return false;
            }
        }
        return super.queryExit(event);
    }

    public void setGraphicName(String value)
    {
        graphicName = value;
    }

    public String getGraphicName()
    {
        return graphicName;
    }

    /**
     * setPanelLoadMessage - Sets the string that is displayed in the wait dialog while the panel loads.
     * @param value - String to display in the dialog box.
     */
    public void setPanelLoadMessage(String value)
    {
        panelLoadMessage = value;
    }

    /**
     * getPanelLoadMessage - Returns the string that is displayed in the wait dialog while the panel loads.
     * @return String - String being displayed.
     */
    public String getPanelLoadMessage()
    {
        // Null is replaced by an empty string and stored, so callers never get null.
        if (null == panelLoadMessage)
        {
            panelLoadMessage = "";
        }
        return panelLoadMessage;
    }

    /**
     * Hide disabled features.  With the custom look and feel, disabled items are not 'grayed-out',
     * so they are hidden instead.
     *
     * The panel's components are searched recursively for checkboxes.  Additionally, the enabled checkboxes
     * are stored so at exit, we can check and ensure at least one of them has been selected.
     *
     * @param container - The panel's main container.
     */
    private void hideDisabledFeatureCheckBoxes(Container container)
    {
        //Get the container's components.
        Component[] components = container.getComponents();
        //Iterate through the components looking for checkboxes or containers.
        for (int i = 0; i < components.length; i++)
          {
            // Precondition: componentExitCheckList is non-null, and run() creates it before the
            // first call. The checkbox test must come before the Container test, because JCheckBox
            // is itself a Container and would otherwise be searched instead of recorded.
            Component component = components[i];
            //If the component is a checkbox then check to see if it is enabled.
            if ((component instanceof Checkbox) || (component instanceof JCheckBox))
              {
                //If it is not enabled, then hide it.
                if (!component.isEnabled())
                  {
                    (component).setVisible(false);
                }
                //Otherwise, add to the list of checkboxes to check at exit.
                else
                  {
                    componentExitCheckList.addElement(component);
                }
            }
            //If this component is a container, then call this method recursively to search its components.
            else
                if (component instanceof Container)
                  {
                    hideDisabledFeatureCheckBoxes((Container)component);
                }
        }
    }

    /**
     * run - Builds the custom panel layout while the wait dialog is shown.
     * 
     */
    public void run()
    {
        // Any exception here, such as an index error when the content pane holds fewer than two
        // components, is kept for createUI to rethrow.
        try
        {
            Image panelImage = null;
            //Get the image
            try
            {
                // A missing or unloadable graphic only leaves panelImage null; the layout is still
                // built.
                if (graphicName != null)
                {
                    URL panelIconURL = getClass().getResource(graphicName);
                    if (panelIconURL != null)
                    {
                        panelImage =
                            Toolkit.getDefaultToolkit().createImage(panelIconURL);
                    }
                }
            }
            //Log the exception, but do nothing.
            catch (Exception e)
            {
                IcDebugMessageLogger.printDebugMessage(
                    "IcUninstallFeaturePanel",
                    "run",
                    49,
                    "Exception was thrown while loading the panel image.",
                    e,
                    IcDebugMessageLogger.DEBUG_ERROR);
            }

            //Get the main container dynamically.
            Container contentPaneComponents =
                (Container)this.getContentPane().getComponents()[1];

            //Change the background color of this pane so the layout backgrounds match.
            contentPaneComponents.setBackground(SystemColor.control);

            // A fresh list on each run, so re-entering the panel does not keep checkboxes from an
            // earlier layout.
            componentExitCheckList = new Vector();
            hideDisabledFeatureCheckBoxes(contentPaneComponents);

            //Custom Panel containing a grid bag layout that will actually be displayed.
            IcCustomLayoutPanel panel =
                new IcCustomLayoutPanel(
                    contentPaneComponents,
                    resolveString(this.getDescription()),
                    panelImage,
                    SystemColor.control);

            // The original container was handed to the custom panel, which takes its place here.
            // validate lays out the new component tree.
            this.getContentPane().removeAll();
            this.getContentPane().add(panel);
            this.getContentPane().validate();

        }
        catch (Exception e)
        {
            threadThrownException = e;
        }

        // Clearing this flag and disposing the waitAnimDlg signals
        // that the background work is finished.
        threadRunning = false;
        // Reached on both the success and the failure path, so the wait dialog is always closed
        // once the work ends.
        waitAnimDlg.dispose();
    }
    
    
}
