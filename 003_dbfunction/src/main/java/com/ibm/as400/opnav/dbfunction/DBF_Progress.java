package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Job;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Progress dialog of a long operation (panel Progress_Monitor): the overview text under its
 * caption and the detail beans of the options. Modeless unless asked to be modal. The operation
 * either pushes its state with update(), or, when passive, the dialog asks the listener of the
 * options for it (updateProgress) at the options' interval. When the operation is complete the
 * listener's completeProgress has the last word; the dialog stays until the user closes it. Cancel asks the listener
 * (cancelAllowedProgress, the options' cancel prompt, then cancelProgress); the job log button
 * shows the log of the options' job or of the environment's job.
 */
public class DBF_Progress implements TaskActionListener
{
   private static final String BUNDLE = "com.ibm.as400.opnav.dbfunction.DBUMRI";  //$NON-NLS-1
   private static final String PANEL = "Progress_Monitor";                          //$NON-NLS-1

   private DBF_ProgressOptions m_options;
   private UserTaskManager m_utmOfInvoker;
   private DBU_Environment m_env;
   private boolean m_bModal;
   private UserTaskManager m_utm;
   private DBF_ProgressBean m_bean = new DBF_ProgressBean();
   private boolean m_bClosed = false;



   public DBF_Progress(DBF_ProgressOptions options, UserTaskManager utmOfInvoker, DBU_Environment env, boolean bModal)
   {
      m_options = options;
      m_utmOfInvoker = utmOfInvoker;
      m_env = env;
      m_bModal = bModal;
   }



   /**
    * Opens the dialog (on its own thread when modeless) and, for a passive operation, starts
    * asking the listener for updates.
    */
   public void show()
   {
      m_bean.load();
      copyOptions();
      DataBean[] details = m_options.getDetailDataBeans();
      DataBean[] beans = new DataBean[details.length + 1];
      beans[0] = m_bean;
      System.arraycopy(details, 0, beans, 1, details.length);
      try
      {
         m_utm = new UserTaskManager(BUNDLE, PANEL, beans, null, m_utmOfInvoker);
         m_utm.setCaptionText(PANEL, m_options.getDialogTitle());
         m_utm.addTaskActionListener(this);
         m_utm.addCancelListener(this);
      }
      catch (Exception e)
      {
         displayMessage(e);
         return;
      }
      if (m_options.isPassiveOperation() && m_options.getProgressListener() != null)
      {
         Thread poll = new Thread(new Runnable()
         {
            public void run()
            {
               poll();
            }
         });
         poll.start();
      }
      if (m_bModal)
         invoke();
      else
      {
         new Thread(new Runnable()
         {
            public void run()
            {
               invoke();
            }
         }).start();
      }
   }

   private void invoke()
   {
      try
      {
         m_utm.invoke();
      }
      catch (Exception e)
      {
         DBU_Tools.trace("Progress dialog failed", e);
      }
      synchronized (this)
      {
         m_bClosed = true;
      }
      if (m_options.getProgressListener() != null)
         m_options.getProgressListener().closeProgress();
   }

   /** Passive operation: asks the listener for the state until the operation is complete. */
   private void poll()
   {
      DBF_ProgressListener listener = m_options.getProgressListener();
      while (!isClosed() && !m_options.isOperationComplete())
      {
         try
         {
            Thread.sleep(Math.max(m_options.getPassiveInterval(), 100));
         }
         catch (InterruptedException e)
         {
            return;
         }
         DBF_ProgressOptions o = listener.updateProgress(m_options);
         if (o != null)
            update(o);
      }
   }

   private synchronized boolean isClosed()
   {
      return m_bClosed;
   }

   private void copyOptions()
   {
      m_bean.setMainProgressOverview(m_options.getMainProgressOverview());
      if (m_options.getPosterImage() != null)
         m_bean.setPosterImage(m_options.getPosterImage());
   }



   /**
    * Shows the new state of the operation. A complete operation is passed to the listener's
    * completeProgress; its buttons (failed rows, job log) stay until the user closes the dialog.
    */
   public void update(DBF_ProgressOptions options)
   {
      m_options = options;
      copyOptions();
      System.out.println("[" + PANEL + "] " + m_options.getMainProgressOverviewCaption() + " " + m_options.getMainProgressOverview());
      if (m_utm == null)
         return;
      m_utm.refreshElement("MAIN_PROGRESS_OVERVIEW");  //$NON-NLS-1
      if (m_options.isDetailChanged() || m_options.isExtendedDetailChanged())
      {
         // The panel reads the detail beans' new values (their load() would start them afresh).
         m_utm.refreshAllElements();
         m_options.setDetailChanged(false);
         m_options.setExtendedDetailChanged(false);
      }
      if (m_options.isOperationComplete() && !isClosed())
      {
         synchronized (this)
         {
            if (m_bClosed)
               return;
            m_bClosed = true;
         }
         DBF_ProgressListener listener = m_options.getProgressListener();
         if (listener != null)
         {
            DBF_ProgressOptions o = listener.completeProgress(m_options);
            if (o != null)
               m_options = o;
            copyOptions();
         }
         System.out.println("[" + PANEL + "] " + m_options.getMainProgressOverview());
         m_utm.refreshAllElements();
      }
   }

   public DBF_ProgressOptions getCurrentOptions()
   {
      return m_options;
   }



   /**
    * The buttons: cancel (also the window's close), the job log button, the user-defined buttons.
    */
   public void actionPerformed(TaskActionEvent event)
   {
      String sAction = event.getActionCommand();
      DBF_ProgressListener listener = m_options.getProgressListener();
      if (sAction.equals("CANCEL") || sAction.equals("CANCEL_BUTTON"))  //$NON-NLS-1
      {
         if (m_options.isOperationComplete() || listener == null || !listener.cancelAllowedProgress())
            return;
         if (m_options.getCancelPrompt() != null
             && new DBU_TaskMessage(m_options.getCancelPrompt(), DBU_TaskMessage.QUESTION, 3, m_env, m_utm).display() != DBU_TaskMessage.YES)
            return;
         if (listener.cancelProgress())
            m_options.setOperationCancelled();
      }
      else if (sAction.equals("JOBLOG_BUTTON"))  //$NON-NLS-1
      {
         Object o = m_options.getJoblogJobOrEnvironment();
         try
         {
            if (o instanceof DBU_Job)
               ((DBU_Job)o).showJobLog(m_env);
            else if (o instanceof DBU_Environment)
               new DBU_Job(new com.ibm.as400.access.Job(((DBU_Environment)o).getAS400Object())).showJobLog((DBU_Environment)o);
         }
         catch (Exception e)
         {
            displayMessage(e);
         }
      }
      else if (sAction.equals("DETAILS_BUTTON") && listener != null)  //$NON-NLS-1
      {
         DBF_ProgressOptions o = listener.detailShownProgress(!m_options.isDetailShown(), m_options);
         m_options.setDetailShown(!m_options.isDetailShown());
         if (o != null)
            update(o);
      }
      else if (listener != null)
      {
         DBF_ProgressOptions.ButtonInformation[] buttons = m_options.getUserDefinedButtonList();
         for (int i = 0; i < buttons.length; i++)
            if (sAction.equals(buttons[i].getName()))
               listener.actionPerformedProgress(buttons[i]);
      }
   }



   public void displayMessage(Exception e)
   {
      new DBU_TaskMessage(e, m_env, m_utm).display();
   }

   public void displayMessage(Exception e, DBU_Environment env)
   {
      new DBU_TaskMessage(e, env == null ? m_env : env, m_utm).display();
   }

   public void displayMessage(String sText, int iType, String sDetail, int iButtons)
   {
      new DBU_TaskMessage(sText, iType, iButtons, m_env, m_utm).display();
   }
}
