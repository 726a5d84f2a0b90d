/*
 * Replaces the wizard's AWT uninstall progress display with a Swing panel that holds a status
 * label, a progress bar, a corner animation and OK, View Log and Cancel buttons. Any code can call
 * logUserMessage to add entries to a static message vector and raise a static error flag. When the
 * uninstall ends, the renderer uses that shared state to build a log document, write it to a file
 * under the install directory and choose the final status text. getProgressRendererImpl creates
 * the renderer, whose constructor sizes the bar from a count of product actions and builds the UI.
 * The wizard then drives startProgress, updateProgress and endProgress, and endProgress blocks
 * until the user presses OK.
 */
package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.wizardbeans.UninstallAction;
import com.installshield.util.Progress;
import com.installshield.wizard.AbstractCancelableProgressRenderer;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTProgressRenderer;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class IcUninstallAction extends UninstallAction 
{
  /**
   * Created on the first matching request in getProgressRendererImpl and reused after that, so
   * repeated requests on this action get the same panel and state.
   */
  private IcUninstallActionProgressRenderer progressRenderer = null;
  /**
   * Shared by all instances and filled only by logUserMessage. It stays null until the first call,
   * and setLogViewer treats null by showing only the no-messages text, without a header.
   */
  private static Vector userLogMessages = null;
  /**
   * In this class it only ever changes from false to true. endProgress reads it through
   * getErrorHasBeenLogged to choose the error status over the success status.
   */
  private static boolean errorHasBeenLogged = false;
  
  /**
   * If the bundle cannot be loaded it stays null, and every lookup in this class falls back to
   * showing the resource key itself. For example, the Cancel button then reads "CANCEL".
   */
  private static ResourceBundle resourceBundle = null;
  static
  {
    try
    {
      resourceBundle = ResourceBundle.getBundle("com.ibm.iseries400.ic.install.isext.mri.IcIsExtRes");
    }
    catch(MissingResourceException m)
    {
      IcDebugMessageLogger.printDebugMessage("IcUninstallAction", 
                                             "static", 
                                             49, 
                                             "Unable to load resource bundle.", 
                                             m, 
                                             IcDebugMessageLogger.DEBUG_ERROR);
      resourceBundle = null;
    }
  }

/**
 * Retrieves the custom progress renderer.
 * @param proClass The progress renderer class requested.
 * @return The custom progress renderer.
 */
public ProgressRenderer getProgressRendererImpl(Class proClass)
{ 
  try
  {
    // Only a request for the AWT renderer class gets the custom renderer. Any other class, and any
    // exception from Class.forName or the renderer constructor, leads to the inherited renderer.
    if(proClass == Class.forName("com.installshield.wizard.awt.AWTProgressRenderer"))
    {
      if(progressRenderer == null)
        progressRenderer = new IcUninstallActionProgressRenderer(this);
      return progressRenderer;
    }
    else
      return super.getProgressRendererImpl(proClass);    
  }
  catch(Exception e)
  {
    IcDebugMessageLogger.printDebugMessage("IcUninstallAction",
                                           "getProgressRendererImpl",
                                           49, 
                                           "Exception was thrown while initializing the custom uninstall progress renderer.",
                                           e,
                                           IcDebugMessageLogger.DEBUG_ERROR);
  }
  
  // Reached only when the try block threw, so a failure while building the custom renderer still
  // gives the wizard a working renderer.
  return super.getProgressRendererImpl(proClass);    
}

/**
  * Saves a message (can be an error message) to a vector and sets the errorHasBeenLogged field accordingly.  
  * The vector will then be printed by the custom progress renderer.
  * @param message A message to be saved and later displayed to the user.  No internationalization is done 
  * on this message.
  * @param logThisAsError A flag indicating if this message is an error.
 */

public static void logUserMessage(String message, boolean logThisAsError)
{
  String messageFromUninstall = "";
  // A non-error call never clears the flag, so one error logged anywhere keeps the final status on
  // the error text.
  if(logThisAsError == true)
    errorHasBeenLogged = logThisAsError;
  if(userLogMessages == null)
    userLogMessages = new Vector();
  // Fallback prefix used when the bundle is null or the key is missing.
  messageFromUninstall = "MESSAGE_FROM_UNINSTALL";
  if(resourceBundle != null)
  {
    try
    {
      messageFromUninstall = resourceBundle.getString("MESSAGE_FROM_UNINSTALL");
    }
    catch(MissingResourceException m)
    {
      IcDebugMessageLogger.printDebugMessage("IcUninstallAction", 
                                             "logUserMessage", 
                                             101, 
                                             "Unable to load resource strings: MESSAGE_FROM_UNINSTALL.", 
                                             m, 
                                             IcDebugMessageLogger.DEBUG_ERROR);
    } 
  }
  // Each call adds three entries: the prefix, the message and a newline entry. setLogViewer
  // appends "\n" after every entry, so one call shows as a prefix line, a message line and two
  // blank lines.
  userLogMessages.addElement(messageFromUninstall);
  userLogMessages.addElement(message);
  userLogMessages.addElement("\n");
}

/**
 * Returns the live shared vector, or null if nothing has been logged yet, so callers also see
 * messages added later.
 */
public static Vector getLogVector()
{
  return userLogMessages;
}

public static boolean getErrorHasBeenLogged()
{
  return errorHasBeenLogged;
}

/**
 * The custom progress renderer to be used by this uninstall object.
 */
private class IcUninstallActionProgressRenderer
  extends AbstractCancelableProgressRenderer
  implements AWTProgressRenderer, ActionListener
{
  /**
   * Read only once, when createProgressRendererUI decides whether the Cancel button is visible.
   */
  private boolean cancelable = true;
  private IcUninstallAction uninstallActionObject = null;
  private JProgressBar progressBar = null;
  private JLabel statusLabel = null;
  private JButton cancelBut = null;
  private JButton viewLogBut = null;
  private JButton okBut = null;
  private JLabel imageContainer = null;
  private JPanel contentPanel = null;
  private boolean imageContainerSuspended = false;
  private boolean installHasBeenCancelledByUser = false;
  private boolean installIsFinished = false;
  private ImageIcon panelPauseImage = null;
  private ImageIcon panelAnimation = null;
  private Frame wizFrame = null;
  private String currentTaskId = null;
  /**
   * Count of active ProductAction beans found under the product bean tree. It becomes the progress
   * bar maximum, so it must be computed before createProgressRendererUI runs.
   */
  private int totalEstimatedTimeToUninstall = 0;
  private IcLogViewerDialog logViewer = null;


  public IcUninstallActionProgressRenderer(IcUninstallAction uninstallAct)
  {
    uninstallActionObject = uninstallAct;

    try
    {
      // Reset before counting because calculateEstimatedTimeToUninstall adds to the field with +=.
      // If counting throws partway, the partial total is kept as the bar maximum.
      totalEstimatedTimeToUninstall = 0;
      calculateEstimatedTimeToUninstall("PRODUCT_BEAN");
    }
    catch(Exception e)
    {
      IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                             "IcUninstallActionProgressRenderer",
                                             49,
                                             "Exception was thrown while calculating the estimated time to uninstall.",
                                             e,
                                             IcDebugMessageLogger.DEBUG_ERROR);
    }


    // wizFrame stays null when the wizard UI is not AWT-based.
    WizardUI ui = uninstallActionObject.getWizard().getUI();
    if(ui instanceof AWTWizardUI)
    {
      wizFrame = ((AWTWizardUI)ui).getFrame();
    }
    
    //This function builds the progress renderer UI.  All of the layout stuff happens here.
    createProgressRendererUI();
  
    // Images are loaded after the UI is built because setImageContainerIcon at the end of the
    // constructor needs imageContainer. A missing resource leaves the icon null, and the label is
    // then simply cleared.
    try
    {
      //Load the image used when the installer is "paused".
      URL url = getClass().getResource("ic_animate_pause.gif");
      if(url != null)
        panelPauseImage = new ImageIcon(Toolkit.getDefaultToolkit().createImage(url));
      else
        panelPauseImage = null;
			
      //Load the image used when the installer is working.
      url = getClass().getResource("ic_animate.gif");
      if(url != null)
        panelAnimation = new ImageIcon(Toolkit.getDefaultToolkit().createImage(url));
      else
        panelAnimation = null;
    }
    catch(Exception e)
    {
      IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                             "IcUninstallActionProgressRenderer",
                                             49,
                                             "Exception was thrown while loading panel image.",
                                             e,
                                             IcDebugMessageLogger.DEBUG_ERROR);
    }
	
    //By default, set the corner image to the pause image, then resume.
    setImageContainerIcon(panelPauseImage);
    // resumeImageContainer swaps the pause icon for the animation and marks the container as not
    // suspended, so the panel starts in its working state.
    resumeImageContainer();
  }

  /**
   * Counts the active children of class ProductAction under the given bean in /product.xml, then
   * recurses into every active child of any class and adds their counts. Example: the product bean
   * has active ProductActions A and B plus an active bean F, and F holds three active
   * ProductActions. The total is then 2 + 3 = 5, assuming A and B have no children of their own.
   */
  private void calculateEstimatedTimeToUninstall(String productBeanID) throws Exception
  {
    String[] props = { "beanId" };
    Properties filter = null;
    ProductService prodService = (ProductService)uninstallActionObject.getService("productService");

    filter = new Properties();
    filter.setProperty("filter.active", "true");
    filter.setProperty("filter.class", "com.installshield.product.ProductAction");

    Properties[] children = prodService.getProductBeanChildren("/product.xml", productBeanID, props, filter);

    // Only the number of children is used here; their bean ids are not needed for this count.
    totalEstimatedTimeToUninstall += children.length;


    // A fresh filter without filter.class, so the recursion descends through all active children,
    // not just the ProductAction ones.
    filter = new Properties();
    filter.setProperty("filter.active", "true");

    children = prodService.getProductBeanChildren("/product.xml", productBeanID, props, filter);

    for(int i=0; i<children.length; i++)
    {
      calculateEstimatedTimeToUninstall(children[i].getProperty("beanId"));
    }
  }

  private void createProgressRendererUI()
  {
    try
    {
      // The key names double as the button labels when localized text cannot be read.
      String cancelResStr = "CANCEL";
      String viewLogResStr = "VIEW_LOG";
      String okResStr = "OK";


      if(resourceBundle != null)
      {
        try
        {
          // If one key is missing, the labels already read keep their localized text and the rest
          // keep their key names.
          cancelResStr = resourceBundle.getString("CANCEL");
          viewLogResStr = resourceBundle.getString("VIEW_LOG");
          okResStr = resourceBundle.getString("OK");
        }
        catch(MissingResourceException ex)
        {
          IcDebugMessageLogger.printDebugMessage("IcUninstallAction", 
                                                 "createProgressRendererUI", 
                                                 101, 
                                                 "Unable to load resource strings: CANCEL, VIEW_LOG, OK.", 
                                                 ex, 
                                                 IcDebugMessageLogger.DEBUG_ERROR);
        }
      }
    
      //this is the panel that will contain all of the stuff we build in this function.
      contentPanel = new JPanel();
      //All panels/components should be the same background color (system control).
      contentPanel.setBackground(SystemColor.control);
      contentPanel.setLayout(new BorderLayout());    
    
      // The maximum is the action count; updateProgress scales getPercentComplete() to it.
      // endProgress sets the value to this maximum on completion, but not
      // after a user cancel.
      progressBar = new JProgressBar(0, totalEstimatedTimeToUninstall);
      statusLabel = new JLabel();
      cancelBut = new JButton(cancelResStr);
      cancelBut.setBackground(SystemColor.control);
      // Checked once here. A later setCancelable call changes what isCancelable returns but not
      // this button.
      if(!cancelable)
        cancelBut.setVisible(false);
      viewLogBut = new JButton(viewLogResStr);
      viewLogBut.setBackground(SystemColor.control);
      // View Log and OK stay disabled until endProgress has built the log and set the final
      // status.
      viewLogBut.setEnabled(false);
      okBut = new JButton(okResStr);
      okBut.setBackground(SystemColor.control);
      okBut.setEnabled(false);
      // All three buttons share this renderer as their listener, and actionPerformed tells them
      // apart by event source.
      cancelBut.addActionListener(this);
      viewLogBut.addActionListener(this);
      okBut.addActionListener(this);
      imageContainer = new JLabel();

      JPanel panel1 = new JPanel();
      panel1.setBackground(SystemColor.control);
      panel1.setLayout(new BorderLayout());
      // panel1 pins the image to the top, and panel2 below pushes that column to the right edge.
      panel1.add(imageContainer, BorderLayout.NORTH);
    
      JPanel panel2 = new JPanel();
      panel2.setBackground(SystemColor.control);
      panel2.setLayout(new BorderLayout());
      panel2.add(panel1, BorderLayout.EAST);
    
      JPanel panel3 = new JPanel();
      panel3.setBackground(SystemColor.control);
      panel3.setLayout(new GridLayout(2, 1));
      // Stacks the status label above the bar in two equal rows, with 30 pixels of space above and
      // below.
      panel3.setBorder(new EmptyBorder(30, 0, 30, 0));//(top, left, bottom, right)
      panel3.add(statusLabel);
      panel3.add(progressBar);
    
      JPanel panel4 = new JPanel();
      panel4.setBackground(SystemColor.control);
      panel4.setLayout(new BorderLayout());    
      panel4.add(panel2, BorderLayout.CENTER);
      panel4.add(panel3, BorderLayout.SOUTH);
    
      JPanel panel5 = new JPanel();
      panel5.setBackground(SystemColor.control);
      // One row of three equal-width cells with a 10-pixel gap, in the order OK, View Log, Cancel.
      panel5.setLayout(new GridLayout(1, 3, 10, 0));    
      panel5.add(okBut);
      panel5.add(viewLogBut);
      panel5.add(cancelBut);
    
      JPanel panel6 = new JPanel();
      panel6.setBackground(SystemColor.control);
      panel6.setLayout(new BorderLayout());    
      // The button row is right-aligned, and panel7 below places it under the image and progress
      // area.
      panel6.add(panel5, BorderLayout.EAST);
    
      JPanel panel7 = new JPanel();
      panel7.setBackground(SystemColor.control);
      panel7.setLayout(new BorderLayout());    
      panel7.add(panel4, BorderLayout.CENTER);
      panel7.add(panel6, BorderLayout.SOUTH);

      contentPanel.add(panel7, BorderLayout.CENTER);
    }
    catch(Exception e)
    {
      IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                             "createProgressRendererUI",
                                             49, 
                                             "Exception was thrown while building status panel UI.",
                                             e,
                                             IcDebugMessageLogger.DEBUG_ERROR);
    }
  }

  public void startProgress() 
  {
    // Restores the normal cursor on the AWT wizard frame and revalidates the frame so the panel is
    // laid out. For other UIs this does nothing.
    WizardUI ui = uninstallActionObject.getWizard().getUI();
    if(ui instanceof AWTWizardUI)
    {
      ((AWTWizardUI)ui).setDefaultCursor();
      wizFrame.validate();
    }
  }

  public void endProgress() 
  {
    // Key names serve as fallback status text when the bundle or a key is missing.
    String preparingLogViewerResStr = "PREPARING_LOG_VIEWER";
    String cancelByUserResStr = "UNINSTALL_CANCELLED_BY_USER";
    String errLoggedResStr = "UNINSTALL_ERRORS_CLICK_LOG";
    String successResStr = "UNINSTALL_SUCCESS";

    if(resourceBundle != null)
    {
      try
      {
        preparingLogViewerResStr = resourceBundle.getString("PREPARING_LOG_VIEWER");
        cancelByUserResStr = resourceBundle.getString("UNINSTALL_CANCELLED_BY_USER");
        errLoggedResStr = resourceBundle.getString("UNINSTALL_ERRORS_CLICK_LOG");
        successResStr = resourceBundle.getString("UNINSTALL_SUCCESS");
      }
      catch(MissingResourceException ex)
      {
        IcDebugMessageLogger.printDebugMessage("IcUninstallAction", 
                                               "endProgress", 
                                               101, 
                                               "Unable to load resource strings: PREPARING_LOG_VIEWER, UNINSTALL_CANCELLED_BY_USER, UNINSTALL_ERRORS_CLICK_LOG, UNINSTALL_SUCCESS.", 
                                               ex, 
                                               IcDebugMessageLogger.DEBUG_ERROR);
      }
    }
  
    // Shown while setLogViewer builds the document and writes the log file; one of the final
    // status texts below then replaces it.
    statusLabel.setText(preparingLogViewerResStr + "...");    
    
    //Create the log viewer and write the log file before the OK button is enabled.
    setLogViewer();    
  
    // A user cancel takes precedence over logged errors. Both cases show the task_error icon.
    if(installHasBeenCancelledByUser)
    {
      try
      {
        URL url = getClass().getResource("task_error.gif");
        if(url != null)
        {
          Image errorImage = Toolkit.getDefaultToolkit().createImage(url);
          statusLabel.setIcon(new ImageIcon(errorImage));
        }
      }
      catch(Exception e)
      {
        IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                               "endProgress",
                                               49,
                                               "Exception was thrown while loading status label cancel image.",
                                               e,
                                               IcDebugMessageLogger.DEBUG_ERROR);
      }
      statusLabel.setText(cancelByUserResStr);
    }
    else
    {
      // True once any logUserMessage call passed logThisAsError as true.
      if(getErrorHasBeenLogged())
      {
        try
        {
          URL url = getClass().getResource("task_error.gif");
          if(url != null)
          {
            Image errorImage = Toolkit.getDefaultToolkit().createImage(url);
            statusLabel.setIcon(new ImageIcon(errorImage));
          }
        }
        catch(Exception e)
        {
          IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                                 "endProgress",
                                                 49,
                                                 "Exception was thrown while loading status label cancel image.",
                                                 e,
                                                 IcDebugMessageLogger.DEBUG_ERROR);
        }
        statusLabel.setText(errLoggedResStr);
      }
      else
      {
        try
        {
          URL url = getClass().getResource("task_yescmplt.gif");
          if(url != null)
          {
            Image successImage = Toolkit.getDefaultToolkit().createImage(url);
            statusLabel.setIcon(new ImageIcon(successImage));
          }
        }
        catch(Exception e)
        {
          IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                                 "endProgress",
                                                 49,
                                                 "Exception was thrown while loading status label success image.",
                                                 e,
                                                 IcDebugMessageLogger.DEBUG_ERROR);
        }
        statusLabel.setText(successResStr);
      }
      
      progressBar.setValue(progressBar.getMaximum());
    }
  
    // The buttons are enabled inside this synchronized block, so the OK handler's synchronized
    // notify cannot run until wait() releases the monitor. The notify therefore cannot come before
    // the wait, and the calling thread stays blocked here until OK is pressed.
    synchronized(this)
    {
      okBut.setEnabled(true);
      viewLogBut.setEnabled(true);
      cancelBut.setEnabled(false);
      suspendImageContainer();

      try
      {
        wait();
      }
      catch(Exception e) 
      {
        IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                               "endProgress",
                                               49,
                                               "Exception was thrown while waiting for OK button.",
                                               e,
                                               IcDebugMessageLogger.DEBUG_ERROR);
      }
    }
  }

  public void updateProgress(Progress progress) 
  {   
    // The status description is passed through the action's resolveString before it is displayed.
    statusLabel.setText(IcUninstallAction.super.resolveString(progress.getStatusDescription()));
    // The multiplication happens before the integer division. With a maximum of 5, 40 percent
    // gives 40*5/100 = 2, and 30 percent gives 150/100 = 1.
    progressBar.setValue(progress.getPercentComplete() * progressBar.getMaximum() / 100);
  }

  public Component getComponent() 
  {
    return contentPanel;
  }

  public void setCancelable(boolean cf) 
  {
    // Only updates the flag. The Cancel button's visibility was fixed when the UI was built.
    cancelable = cf;
  }

  public boolean isCancelable() 
  {
    return cancelable;
  }

  /**
   * Builds a styled document from the shared message vector and loads it into a new
   * IcLogViewerDialog. It then passes a time-stamped file under the install directory to
   * writeViewToFile and points the viewer's save dialog at that directory. endProgress calls it
   * before enabling OK, so the file is written first.
   */
  private void setLogViewer()
  {
    String logViewerTitleResStr = "LOG_VIEWER";
    String uninstallLogMessagesResStr = "UNINSTALL_LOG_MESSAGES";
    String noLogMessagesResStr = "NO_LOG_MESSAGES";

    if(resourceBundle != null)
    {
      try
      {
        logViewerTitleResStr = resourceBundle.getString("LOG_VIEWER");
        uninstallLogMessagesResStr = resourceBundle.getString("UNINSTALL_LOG_MESSAGES");
        noLogMessagesResStr = resourceBundle.getString("NO_LOG_MESSAGES");
      }
      catch(MissingResourceException m)
      {
        IcDebugMessageLogger.printDebugMessage("IcUninstallAction", 
                                               "setLogViewer", 
                                               101, 
                                               "Unable to load resource strings: LOG_VIEWER, UNINSTALL_LOG_MESSAGES, UNINSTALL_LOG_MESSAGES.", 
                                               m, 
                                               IcDebugMessageLogger.DEBUG_ERROR);
      }
    }
  
    logViewer = new IcLogViewerDialog(wizFrame, logViewerTitleResStr, true);

    // This one attribute set, which only sets the "dialog" font family, is used for every inserted
    // string.
    SimpleAttributeSet attribute_set = new SimpleAttributeSet();
    StyleConstants.setFontFamily(attribute_set, "dialog");
    
    DefaultStyledDocument dsd = new DefaultStyledDocument();
    
    Vector vec = IcUninstallAction.getLogVector();
    Enumeration mesg = null;
    String singleMessage = null;
    // The header with the title and date is written only when the vector exists. When it is null,
    // only the no-messages text appears.
    if(vec != null)
    {
      mesg = vec.elements();

      try
      {
        GregorianCalendar gc = new GregorianCalendar();
        // Calendar.MONTH is zero-based, so adding 1 gives the usual month number. Fields are
        // joined with dashes and are not zero-padded.
        String uninstallDate = new StringBuffer().append(gc.get(Calendar.MONTH) + 1)
                                                 .append("-").append(gc.get(Calendar.DAY_OF_MONTH))
                                                 .append("-").append(gc.get(Calendar.YEAR))
                                                 .toString();
        dsd.insertString(dsd.getLength(), uninstallLogMessagesResStr + " " + "\n", attribute_set);
        dsd.insertString(dsd.getLength(), uninstallDate + "\n", attribute_set);
        dsd.insertString(dsd.getLength(), "\n" + "\n" + "\n", attribute_set);
      }
      catch(BadLocationException ble)
      {
        IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                               "setLogViewer",
                                               49, 
                                               "Exception was thrown while inserting log message into text pane document.",
                                               ble,
                                               IcDebugMessageLogger.DEBUG_ERROR);
      }
      
      if(!vec.isEmpty())
      {
        while(mesg.hasMoreElements())
        {
          try
          {
            // Every entry is a String added by logUserMessage, and each is followed by a newline
            // here, so the "\n" entries become blank lines.
            singleMessage = (String)mesg.nextElement();
            dsd.insertString(dsd.getLength(), 
                             new StringBuffer().append(singleMessage).append("\n").toString(), 
                             attribute_set);
          }
          catch(BadLocationException ble)
          {
            IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                                   "setLogViewer",
                                                   49, 
                                                   "Exception was thrown while inserting log message into text pane document.",
                                                   ble,
                                                   IcDebugMessageLogger.DEBUG_ERROR);
          }
        }
      }
      else
      {
        try
        {
          // The shown code creates the vector only inside logUserMessage, just before adding to
          // it, so this branch is normally reached through the null case below.
          dsd.insertString(dsd.getLength(), noLogMessagesResStr, attribute_set);
        }
        catch(BadLocationException ble)
        {
          IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                                 "setLogViewer",
                                                 49, 
                                                 "Exception was thrown while inserting log message into text pane document.",
                                                 ble,
                                                 IcDebugMessageLogger.DEBUG_ERROR);
        }  
      }
    }
    else
    {
      try
      {
        dsd.insertString(dsd.getLength(), noLogMessagesResStr, attribute_set);
      }
      catch(BadLocationException ble)
      {
        IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                               "setLogViewer",
                                               49, 
                                               "Exception was thrown while inserting log message into text pane document.",
                                               ble,
                                               IcDebugMessageLogger.DEBUG_ERROR);
      }  
    }

    try
    {
      logViewer.loadDocument(dsd);
      
      GregorianCalendar gc = new GregorianCalendar();
      // Calendar.HOUR is the 12-hour field (0 to 11), so twelve o'clock reads 0 and the AM/PM
      // suffix tells the halves apart. For example, 3:07:09 in the afternoon gives
      // "uninstall_log_3_7_9_PM", then "$" and the date.
      String uninstallLogFileName = new StringBuffer().append("uninstall_log_").append(gc.get(Calendar.HOUR)).append("_")
                                                      .append(gc.get(Calendar.MINUTE)).append("_")
                                                      .append(gc.get(Calendar.SECOND))
                                                      .toString();
      
      //Append AM/PM to file name.
      int ampm = gc.get(Calendar.AM_PM);
      String time_of_day = "";
      // An AM_PM value of 0 is Calendar.AM; anything else is treated as PM.
      if (ampm == 0)
        time_of_day = uninstallLogFileName + "_" + "AM";
      else
        time_of_day = uninstallLogFileName + "_" + "PM";
      
      // Uses the same date fields as the log header, joined by underscores instead of dashes.
      String uninstallDate = new StringBuffer().append(gc.get(Calendar.MONTH) + 1)
                                               .append("_").append(gc.get(Calendar.DAY_OF_MONTH))
                                               .append("_").append(gc.get(Calendar.YEAR))
                                               .toString();
      
      uninstallLogFileName = time_of_day + "$" + uninstallDate;
      uninstallLogFileName += ".log";
            
      // $D(install) is resolved through the wizard's string resolver. The separator is added only
      // when it is missing, so the joined path never has a doubled separator.
      String iSeriesInfoDir = IcUninstallAction.super.resolveString("$D(install)");      
      //Make sure the directory ends with a separator.
      if (!iSeriesInfoDir.endsWith(File.separator))
        iSeriesInfoDir += File.separator;
      
      iSeriesInfoDir += "IBM" + File.separator + "Information400";
      iSeriesInfoDir += File.separator + "logs";
      
      File helperFile = new File(iSeriesInfoDir);
      // Creates the logs directory and any missing parents. The boolean result is not checked.
      helperFile.mkdirs();
      
      // Saved before the file name is appended, for use as the save dialog's starting directory.
      String starting_directory = iSeriesInfoDir;
      
      iSeriesInfoDir += File.separator + uninstallLogFileName;
      
      logViewer.writeViewToFile(new File(iSeriesInfoDir));
      
      logViewer.preSetSaveDialogDir(starting_directory);   
    }
    catch(Exception e)
    {
      // Either failure only produces a debug message. endProgress still shows the final status and
      // enables OK.
      if(e instanceof IOException)
      {
        IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                               "setLogViewer",
                                               49, 
                                               "Exception was thrown while calling viewer.writeViewToFile(...).",
                                               e,
                                               IcDebugMessageLogger.DEBUG_ERROR);
      }
      else 
      { 
        IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                               "setLogViewer",
                                               49, 
                                               "Exception was thrown while calling viewer.loadDocument(...).",
                                               e,
                                               IcDebugMessageLogger.DEBUG_ERROR);
      }
    }
  }

  private void displayLogViewer()
  {
    // Does nothing if no viewer has been created. Otherwise each View Log click shows the same
    // viewer built by setLogViewer.
    if(logViewer != null)
    {
      logViewer.setVisible(true);
    }
  }

  public void suspendImageContainer()
  {
    // The suspended flag pairs with the pause icon, and resumeImageContainer below reverses both.
    setImageContainerIcon(panelPauseImage);
    imageContainerSuspended = true;
  }

  public void resumeImageContainer()
  {
    setImageContainerIcon(panelAnimation);
    imageContainerSuspended = false;
  }

  public void setImageContainerIcon(ImageIcon i)
  {
    // The label is sized to the icon before the icon is set. A null icon clears the label without
    // resizing it, and the frame is revalidated after every change.
    if(i != null)
      imageContainer.setSize(i.getIconWidth(), i.getIconHeight());
    imageContainer.setIcon(i);
    wizFrame.validate();
  }

  public void actionPerformed(ActionEvent e)
  {
    // OK is enabled only inside endProgress, and this releases the thread waiting there.
    if(e.getSource() == okBut)
    {
      synchronized(this)
      {
        try
        {
          installIsFinished = true;
          // Runs while holding the monitor of this renderer, the same object endProgress waits on,
          // as notify requires.
          notify();
        }
        catch(IllegalMonitorStateException exc)
        {
          IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                                 "actionPerformed",
                                                 49, 
                                                 "Exception was thrown while calling notify method.",
                                                 exc,
                                                 IcDebugMessageLogger.DEBUG_ERROR);
        }
      }
    }
    else if(e.getSource() == cancelBut)
    {
      try
      {
        // The uninstall is suspended and the animation paused before the confirmation dialog
        // opens, so no work goes on while the user decides.
        uninstallActionObject.suspend();
        suspendImageContainer();
        String uninstallIncompleteCancelWarningResStr = "UNINSTALL_INCOMPLETE_CANCEL_WARNING";
        String questQuitResStr = "QUEST_QUIT";
        String cancelUninstallResStr = "CANCEL_UNINSTALL";
        if(resourceBundle != null)
        {
          try
          {
            uninstallIncompleteCancelWarningResStr = resourceBundle.getString("UNINSTALL_INCOMPLETE_CANCEL_WARNING");
            questQuitResStr = resourceBundle.getString("QUEST_QUIT");
            cancelUninstallResStr = resourceBundle.getString("CANCEL_UNINSTALL");
          }
          catch(MissingResourceException ex)
          {
            IcDebugMessageLogger.printDebugMessage("IcUninstallAction", 
                                                   "actionPerformed", 
                                                   101, 
                                                   "Unable to load resource strings: UNINSTALL_INCOMPLETE_CANCEL_WARNING, QUEST_QUIT, CANCEL_UNINSTALL.", 
                                                   ex, 
                                                   IcDebugMessageLogger.DEBUG_ERROR);
          }
        }
        String message = new StringBuffer().append(uninstallIncompleteCancelWarningResStr).append(" \n")
                                           .append(questQuitResStr)
                                           .toString();
        if(JOptionPane.showConfirmDialog(wizFrame, 
                                         message, 
                                         cancelUninstallResStr, 
                                         JOptionPane.YES_NO_OPTION, 
                                         JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
        {
          // Yes cancels the action and sets the flag that makes endProgress show the cancelled
          // status.
          uninstallActionObject.cancel();
          installHasBeenCancelledByUser = true;
        }
        else
        {
          // No resumes both the uninstall and the animation. If anything in this branch throws, it
          // is logged and the action may stay suspended.
          uninstallActionObject.resume();
          resumeImageContainer();
        }
      }
      catch(Exception exc)
      {
        IcDebugMessageLogger.printDebugMessage("IcUninstallAction.IcUninstallActionProgressRenderer",
                                               "actionPerformed",
                                               49, 
                                               "Exception was thrown while suspending install to ask for cancel confirmation.",
                                               exc,
                                               IcDebugMessageLogger.DEBUG_ERROR);
      }
    }
    else if(e.getSource() == viewLogBut)
    {
      // Opens the log viewer that setLogViewer prepared during endProgress.
      displayLogViewer();
    }
  }
}

}
