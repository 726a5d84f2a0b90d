/*
 * Drives the documentation update wizard's page flow and fetches its summary data from the server.
 * getNextPage sends pages 0 and 1 to the summary page 2. Until a download has succeeded, it also
 * starts this object as a background thread whenever that page is reached. run opens a status
 * window and a progress ticker on two more threads, performs the download, then closes both.
 * getTheSummaryFilesFromServer reports a failure through a message viewer or dialog, records it in
 * the shared DUData bean and presses Cancel. On success or failure it clears the bean's
 * in-progress flag and reloads the Summary panel. setWizardManager must be called before paging
 * starts, because setButtonStates and the download path use the manager without a null check.
 */
package com.ibm.iseries400.ic.wizards.uc;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.as400.ui.framework.java.MessageBoxDialog;
import com.ibm.ui.framework.swing.PanelManager;
import com.ibm.as400.ui.framework.java.WizardManager;
import com.ibm.as400.ui.framework.java.WizardStateMachine;
import com.ibm.as400.opnav.util.MessageViewer;
import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Hashtable;

/**
* Processes page events of the documentation update wizard.
**/

public class DUStateMachine implements WizardStateMachine, DocUpdateWizardConstants, java.lang.Runnable
{
  /**
  * The WizardDataBean object, which is used to share data among the Wizard panels.
  * A StateMachine should forward data to the DataBean and should initialize default values (if any).
  **/
  private DUData m_dataBean;

  /**
   * Supplies the window, buttons and pages; it is set through setWizardManager after construction.
   */
  private WizardManager m_wizardManager = null;
  private AS400 m_as400;
  /**
   * Parent for the generic error dialog; it stays null when the three-argument constructor is
   * used.
   */
  protected Frame m_ownerFrame = null;

  private WizardStateMachine m_ConnectionWizard = null;

  private DocUpdateWizard m_wizard = null;


  private Hashtable m_htPanels;

  /**
  * Reminds us if we have displayed the launch page.
  **/
  private boolean m_bLaunchDisplayed = false;

  /**
   * Set true when the download fails and false when it succeeds.
   */
  private boolean m_bTerminalError = false;

  private boolean m_bDOWNLOAD_IN_PROGRESS = false;
  /**
   * Becomes true only after a successful download. getNextPage checks it so that reaching the
   * summary page again does not fetch the files again, while a failed download leaves it false so
   * the next visit retries.
   */
  private boolean m_bDOWNLOAD_COMPLETE = false;

  public void setConnectionStateMachine(WizardStateMachine sm)
  {
    m_ConnectionWizard = sm;
  }

  /**
   * Delegates to the three-argument constructor, then records the owner frame used for the error
   * dialog.
   */
  public DUStateMachine(DocUpdateWizard w, DUData dataBean, AS400 a400, Frame parent)
  {
    this(w, dataBean, a400);
    m_ownerFrame = parent;
  }

  /**
  * Associates the StateMachine with the wizard, its data and the system.
  *
  * @param dataBean container for the wizard data
  **/
  public DUStateMachine(DocUpdateWizard w, DUData dataBean, AS400 a400)
  {
    m_dataBean = dataBean;
    m_as400 = a400;
    m_wizard = w;
  }

  public void setWizardManager(WizardManager wm)
  {
    m_wizardManager = wm;
  }

  /**
   * Only page 1 is handled: while the launched wizard has not completed, Next is disabled and the
   * launch page is noted as shown. Other page IDs leave the buttons as they are.
   */
  public void setButtonStates(int currentPageID)
  {
    switch (currentPageID)
    {
      case 1:
      if (!m_wizard.isLaunchedWizardCompleted())
      {
        m_bLaunchDisplayed = true;
        m_wizardManager.getNextButton().setEnabled(false);
      }
      break;
    }
  }

  /**
   * Pages 0 and 1 both lead to page 2; any other ID gives 0.
   */
  public int getNextPage(int currentPageID)
                     throws IllegalUserDataException
  {
    int nextPageID = 0;
    Component c = null;
    Cursor cursor = null;
    // A missing window or a cursor failure is ignored so paging still works; the cursor is then
    // left unchanged.
    try
    {
      c = m_wizardManager.getWindow();
      cursor = c.getCursor();
      c.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
    catch (Exception e)
    {
      // Ignore
    }

    switch (currentPageID)
    {
      case 0:
        nextPageID = 2;
        break;

      case 1:
        nextPageID = 2;
        break;

    }
    // The saved cursor comes back before the download thread starts, so the wait cursor covers
    // only the page choice, not the download.
    if ((c != null) && (cursor != null))
    {
      c.setCursor(cursor);
    }

    // Start the download in the background when the summary page is reached.
    if (nextPageID == 2 && !m_bDOWNLOAD_COMPLETE)
    {
      // Set before the thread starts so the summary page sees a download under way;
      // getTheSummaryFilesFromServer clears it at its end on both success and failure.
      m_dataBean.setDownloadInProgress(true);
      (new java.lang.Thread(this)).start();
    }

    return nextPageID;
  }

  private PanelManager getPanel(int id)
  {
    PanelManager pm = null;
    if (m_wizardManager != null)
      pm = m_wizardManager.getPage(id);
    return pm;
  }

  private PanelManager getPanel(String name)
  {
    PanelManager pm = null;
    if (m_wizardManager != null)
      pm = m_wizardManager.getPage(name);
    return pm;
  }

  /**
   * Synchronized on this state machine, so if the summary page is reached again before a download
   * finishes, the second thread waits for the first and then downloads again.
   */
  public synchronized void run()
  {

    // put up the status dialog
    ProgressDialogThread dt = new ProgressDialogThread(
                                                m_wizard,
                                                m_wizardManager);
    (new Thread(dt)).start();

    UpdateStatusThread ust = new UpdateStatusThread(m_wizard);
    (new Thread(ust)).start();

    // go get the xml files
    getTheSummaryFilesFromServer();

    // close status
    m_wizard.closeStatus();

    // The ticker is stopped only after closeStatus, and it can still make one more increment
    // during its current 750 ms sleep.
    ust.stopRun();
  }

  private void getTheSummaryFilesFromServer()
  {
    // Becomes 1 once the message viewer is shown, so the catch block below does not show a second,
    // generic dialog for the same failure.
    int iMSG_SHOWN = 0;
    try
    {

      IcDebugMessageLogger.printDebugMessage("DUStateMachine", "getTheSummaryFilesFromServer", 101,
                                                "Starting the Java call to the iSeries to download the master xml file to a temp dir.",
                                                null, IcDebugMessageLogger.DEBUG_INFO);


      // A false return from the bean means the server call failed; its AS400 messages are then
      // shown in a viewer owned by the Summary panel.
      if (!m_dataBean.downloadXMLToServer())
      {
        AS400Message[] messageList = m_dataBean.getDownloadMessages();
        MessageViewer mv = new MessageViewer(DocUpdateWizardUtility.getString("IDS_DOC_WIZARD_TITLE"),
                                             getPanel("Summary"));
        mv.setSystem(m_as400);

        // Add any messages generated by the system call.
        if (messageList != null)
        {
          for (int i = 0; i < messageList.length; i++)
          {
            // Force the message to load.  Normally this is handled by the panel, but
            // it is not available, so do it manually.
            messageList[i].load();

            mv.addMessage(messageList[i].getText(),
                          messageList[i].getID(),
                          messageList[i].getHelp());
            DocUpdateWizardUtility.TraceError("MSG Severity = " + messageList[i].getSeverity());
            DocUpdateWizardUtility.TraceError("MSG = " + messageList[i].getText());
            DocUpdateWizardUtility.TraceError("Help = " + messageList[i].getHelp());

            IcDebugMessageLogger.printDebugMessage("DUStateMachine", "getTheSummaryFilesFromServer", 101,
                                                "MSG Severity = " + messageList[i].getSeverity() +
                                                "\nMSG = " + messageList[i].getText() +
                                                "\nHelp = " + messageList[i].getHelp(),
                                                null, IcDebugMessageLogger.DEBUG_ERROR);

          }
        }

        mv.setStyle(0);
        mv.setExitOnClose(false);

        String [] parms = new String [1];
        parms[0] = m_as400.getSystemName();

        String strMessage = MessageFormat.format(DocUpdateWizardUtility.getString("IDS_ERROR_HOST_JAVA"), parms);

        mv.setInstructionText(strMessage);
        iMSG_SHOWN = 1;
        mv.setVisible(true);

        m_bTerminalError = true;

        // Thrown on purpose so this failure takes the same path as any other exception: the error
        // flags, the bean's error text and Cancel.
        throw new Exception(strMessage);
      }
        m_bTerminalError = false;
        m_bDOWNLOAD_COMPLETE = true;
    }
    catch (Exception e)
    {
		IcDebugMessageLogger.printDebugMessage("DUStateMachine", "getTheSummaryFilesFromServer", 101,
                                                "Exception thrown while trying to make the Java call to the iSeries to download the master xml file to a temp dir.",
                                                e, IcDebugMessageLogger.DEBUG_ERROR);


      DocUpdateWizardUtility.TraceError("Error in DUStateMachine::getNextPage - retrieving XML file.", e);

      String strTitle = DocUpdateWizardUtility.m_StringTable.getString("IDS_DOC_WIZARD_TITLE");

      String [] parms = new String [1];
      // Falls back to toString when the exception has no localized text. For example, a bare
      // NullPointerException gives "java.lang.NullPointerException" as the parameter.
      parms[0] = e.getLocalizedMessage();
      if ((parms[0] == null) || (parms[0].length() == 0))
        parms[0] = e.toString();

      String strMsg = MessageFormat.format(DocUpdateWizardUtility.getString("IDS_ERROR_UNEXPECTED_ERROR"), parms);

      if (iMSG_SHOWN == 0)
        MessageBoxDialog.showMessageDialog(m_ownerFrame, strMsg, strTitle, 0);

      m_bTerminalError = true;
      m_dataBean.setDownloadError(true);
      m_dataBean.setDownloadErrorText(strMsg);
      // Presses the wizard's Cancel button programmatically after any failure.
      m_wizardManager.getCancelButton().doClick();
    }
    // Runs after both success and failure, so the Summary panel always reloads with the final bean
    // state.
    m_dataBean.setDownloadInProgress(false);
    getPanel("Summary").loadData();
    m_bDOWNLOAD_IN_PROGRESS = false;
  }

  /**
   * Runs the status window setup on its own thread so run can go on to the download while the
   * window is open; run later closes it through closeStatus.
   */
  public class ProgressDialogThread implements Runnable
  {
    private DocUpdateWizard m_w;
    private WizardManager m_wm;

    public ProgressDialogThread(DocUpdateWizard w, WizardManager wm)
    {
      m_w = w;
      m_wm = wm;
    }

    public void run()
    {
      m_w.initializeModalStatusWindow(m_wm, 100);
    }
  }

  /**
   * Shows the loading status and advances the wizard's progress once every 750 ms until stopRun is
   * called.
   */
  public class UpdateStatusThread implements Runnable
  {

    private DocUpdateWizard m_w;
    private boolean m_bRun = true;

    public UpdateStatusThread(DocUpdateWizard w)
    {
      m_w = w;
    }

    public void stopRun()
    {
      m_bRun = false;
    }

    public void run()
    {
      m_w.setStatus("IDS_LOADING_DATA");

      // m_bRun is checked once per pass, so stopRun takes effect only after the current sleep.
      while (m_bRun)
      {
        m_w.incrementProgress();

        try
        {
          Thread.currentThread().sleep(750);
        }
        catch (Exception e)
        {
          // ignore
        }
      }
    }
  }
}
