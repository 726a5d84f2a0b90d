/*
 * runFrameWork runs on the thread startFrameWork makes, and a loader must be set by initialize
 * before that or the run logs an IllegalStateException. showInterview builds the dialog on the
 * event thread, then blocks on this object's monitor until the dialog is closed. Meanwhile
 * actionPerformed handles the buttons on the event thread, moving between pages, calling storePage
 * and setting m_interviewDone on Finish. The forced-exit, interview-done and exit-value flags are
 * shared between these threads. The dialog reference is handed back under the monitor.
 */
package com.ibm.iseries400.ic.framework;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Runs the wizard a loader describes on a thread of its own: a modal dialog over the loader's
 * background parent walks the interview pages (Back, Next, Finish, Cancel), then the loader's
 * tasks run in order. Listeners hear each step; frameWorkFinished comes last in every case.
 * The exit value tells how the run ended: UNFINISHED (cancelled or still running),
 * FINISHED_SUCCESS or FINISHED_ERROR (a task failed). The log holds one line per step.
 */
public class IcJFrameWork implements ActionListener
{
   /**
    * Only FINISHED_SUCCESS maps to process exit status 0; the other values give 1.
    */
   public static final int UNFINISHED       = 0;
   public static final int FINISHED_SUCCESS = 1;
   public static final int FINISHED_ERROR   = 2;

   private Vector m_listeners = new Vector();
   private IcFrameWorkLoader m_loader = null;
   /**
    * It is written on the framework thread and read by callers on other threads.
    */
   private volatile int m_exitValue = UNFINISHED;
   private Vector m_log = new Vector();
   /**
    * It can be set from any thread. The framework thread checks it before the interview and before
    * each task, and the event thread checks it before showing the dialog.
    */
   private volatile boolean m_forcedExit = false;
   /**
    * Only Finish sets this, after storePage has accepted the last page. Cancel or closing the
    * window leaves it false, so the run counts as cancelled.
    */
   private volatile boolean m_interviewDone = false;

   private JDialog m_dialog = null;
   private JPanel m_pages = null;
   private int m_pageCount = 0;
   private int m_page = 0;
   /**
    * The buttons are reused across runs. showInterview removes this listener before adding it, so
    * a second run does not handle each press twice.
    */
   private JButton m_backBut = new JButton("Back");
   private JButton m_nextBut = new JButton("Next");
   private JButton m_finishBut = new JButton("Finish");
   private JButton m_cancelBut = new JButton("Cancel");

   public void addIcFrameWorkListener(IcFrameWorkListener l)
   {
      m_listeners.addElement(l);
   }

   public void removeIcFrameWorkListener(IcFrameWorkListener l)
   {
      m_listeners.removeElement(l);
   }

   /** Takes the loader of the wizard to run and clears the result of an earlier run. */
   public void initialize(IcFrameWorkLoader loader)
   {
      // The listeners are kept, but the log gets a new Vector, so a log obtained earlier no longer
      // grows.
      m_loader = loader;
      m_exitValue = UNFINISHED;
      m_log = new Vector();
      m_forcedExit = false;
      m_interviewDone = false;
   }

   /** Starts the wizard and returns at once; the run ends with frameWorkFinished. */
   public void startFrameWork()
   {
      Thread t = new Thread("IcJFrameWork")
      {
         public void run()
         {
            runFrameWork();
         }
      };
      t.start();
   }

   /** Ends the run: the interview is closed as cancelled, no further task starts. */
   public void forceFrameWorkExit()
   {
      // The flag is set before anything else, so it takes effect even when the dialog does not
      // exist yet. The dispose is posted to the event thread, where Swing components are handled.
      m_forcedExit = true;
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            // If the dialog has not been built yet, the posted show step in showInterview sees the
            // flag and disposes the dialog instead of showing it.
            if (m_dialog != null)
               m_dialog.dispose();
         }
      });
   }

   public int getExitValue()
   {
      return m_exitValue;
   }

   /** The lines of the run's log (String). */
   public Vector getFrameWorkLog()
   {
      // This is the live Vector, which the running framework keeps appending to.
      return m_log;
   }

   private void runFrameWork()
   {
      // The started event fires before the loader check, so listeners hear both start and finish
      // even when no loader was set.
      fire(0);
      try
      {
         if (m_loader == null)
            throw new IllegalStateException("The framework was not initialized with a loader.");
         m_log.addElement(m_loader.getTitle() + ": started");
         // A forced exit before the interview skips the dialog. m_interviewDone then stays false,
         // and the branch below logs a cancel.
         if (!m_forcedExit)
            showInterview();
         if (!m_interviewDone || m_forcedExit)
         {
            m_log.addElement(m_loader.getTitle() + ": cancelled");
            m_exitValue = UNFINISHED;
         }
         else
         {
            // Tasks run on this thread, not on the event thread.
            fire(2);
            String[] tasks = m_loader.getTaskNames();
            int exitValue = FINISHED_SUCCESS;
            // For example, with three tasks where the second throws, the log reads "t1: done",
            // then "t2: failed: msg". The exit value is FINISHED_ERROR, the third task never
            // starts, and taskExecuted fires twice.
            for (int i = 0; i < tasks.length; i++)
            {
               // The flag is checked only between tasks, so a task already running finishes. Only
               // the first skipped task is logged.
               if (m_forcedExit)
               {
                  m_log.addElement(tasks[i] + ": not run (the wizard was ended)");
                  exitValue = UNFINISHED;
                  break;
               }
               try
               {
                  m_loader.runTask(i, m_log);
                  m_log.addElement(tasks[i] + ": done");
               }
               catch (Exception e)
               {
                  // runTask may already have added its own lines, so the failure line comes after
                  // them.
                  m_log.addElement(tasks[i] + ": failed: " + e.getMessage());
                  exitValue = FINISHED_ERROR;
               }
               // This fires after a success or a failure, but not for a task skipped by a forced
               // exit.
               fire(3);
               if (exitValue == FINISHED_ERROR)
                  break;
            }
            m_exitValue = exitValue;
            fire(4);
         }
      }
      catch (Exception e)
      {
         // This catches a missing loader and any Exception thrown by showInterview (including its
         // wait), getTitle or getTaskNames.
         m_log.addElement("The wizard failed: " + e);
         m_exitValue = FINISHED_ERROR;
      }
      // Reached after a normal end and after any caught Exception, so listeners get
      // frameWorkFinished last.
      fire(5);
      // Exits the whole program when the loader asks for it: status 0 only on success.
      if (m_loader != null && m_loader.getNeedToExitOnClose())
         System.exit(m_exitValue == FINISHED_SUCCESS ? 0 : 1);
   }

   /** Shows the interview dialog and returns when it is closed. */
   private void showInterview() throws Exception
   {
      // invokeAndWait blocks until the dialog is built. The modal setVisible is posted separately,
      // so the modal loop runs on the event thread while this thread moves on to its wait.
      SwingUtilities.invokeAndWait(new Runnable()
      {
         public void run()
         {
            m_dialog = new JDialog(m_loader.getBackGrndParent().getFrame(), m_loader.getTitle(), true);
            // With DISPOSE_ON_CLOSE, the window's close button ends in windowClosed, the same path
            // Cancel takes.
            m_dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            m_pages = new JPanel(new CardLayout());
            JComponent[] pages = m_loader.createInterviewPages();
            m_pageCount = pages.length;
            for (int i = 0; i < pages.length; i++)
               m_pages.add(pages[i], "" + i);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton[] all = { m_backBut, m_nextBut, m_finishBut, m_cancelBut };
            for (int i = 0; i < all.length; i++)
            {
               all[i].removeActionListener(IcJFrameWork.this);
               all[i].addActionListener(IcJFrameWork.this);
               buttons.add(all[i]);
            }
            m_dialog.getContentPane().setLayout(new BorderLayout());
            m_dialog.getContentPane().add(m_pages, BorderLayout.CENTER);
            m_dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
            m_dialog.addWindowListener(new WindowAdapter()
            {
               public void windowClosed(WindowEvent e)
               {
                  // Uses the same monitor the framework thread waits on. notifyAll wakes that
                  // thread as soon as the dialog is gone.
                  synchronized (IcJFrameWork.this)
                  {
                     m_dialog = null;
                     IcJFrameWork.this.notifyAll();
                  }
               }
            });
            m_page = 0;
            m_dialog.pack();
            m_dialog.setLocationRelativeTo(m_dialog.getOwner());
            showPage();
            // The modal loop runs on the event thread; this thread waits for the close below.
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  // Checked again here because forceFrameWorkExit may run between building the
                  // dialog and this posted step.
                  if (m_dialog != null && !m_forcedExit)
                     m_dialog.setVisible(true);
                  else if (m_dialog != null)
                     m_dialog.dispose();
               }
            });
         }
      });
      synchronized (this)
      {
         // wait releases the monitor so windowClosed can take it. The 500 ms limit and the
         // isDisplayable check end the loop even if the notify came before the wait began.
         while (m_dialog != null && m_dialog.isDisplayable())
            wait(500);
         // Cleared so a later forceFrameWorkExit finds no dialog to dispose.
         m_dialog = null;
      }
   }

   private void showPage()
   {
      ((CardLayout)m_pages.getLayout()).show(m_pages, "" + m_page);
      // With three pages, page 0 enables only Next, page 1 enables Back and Next, and page 2
      // enables Back and Finish. A single page enables Finish alone.
      m_backBut.setEnabled(m_page > 0);
      m_nextBut.setEnabled(m_page < m_pageCount - 1);
      m_finishBut.setEnabled(m_page == m_pageCount - 1);
      // interviewDisplayed fires on the event thread for every page shown, including the first.
      fire(1);
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == m_cancelBut)
      {
         // Cancel leaves m_interviewDone false, so runFrameWork logs the run as cancelled.
         m_dialog.dispose();
      }
      else if (e.getSource() == m_backBut)
      {
         m_page--;
         showPage();
      }
      else if (e.getSource() == m_nextBut || e.getSource() == m_finishBut)
      {
         // Both Next and Finish must pass storePage for the current page. Back moves without
         // storing.
         String error = m_loader.storePage(m_page);
         if (error != null)
         {
            JOptionPane.showMessageDialog(m_dialog, error, m_loader.getTitle(), JOptionPane.ERROR_MESSAGE);
            // The user stays on the same page until storePage accepts its input.
            return;
         }
         if (e.getSource() == m_finishBut)
         {
            m_interviewDone = true;
            m_dialog.dispose();
         }
         else
         {
            m_page++;
            showPage();
         }
      }
   }

   /** Tells the listeners: 0 started, 1 page shown, 2 interview done, 3 task run, 4 tasks done, 5 finished. */
   private void fire(int step)
   {
      IcFrameWorkEvent event = new IcFrameWorkEvent(this);
      // A clone is used so a listener may add or remove listeners during its call without
      // upsetting this loop.
      Vector listeners = (Vector)m_listeners.clone();
      for (int i = 0; i < listeners.size(); i++)
      {
         IcFrameWorkListener l = (IcFrameWorkListener)listeners.elementAt(i);
         switch (step)
         {
            case 0: l.frameWorkStarted(event); break;
            case 1: l.interviewDisplayed(event); break;
            case 2: l.interviewSessionDone(event); break;
            case 3: l.taskExecuted(event); break;
            case 4: l.taskSessionDone(event); break;
            // Every step number other than 0 to 4 ends up here as frameWorkFinished.
            default: l.frameWorkFinished(event); break;
         }
      }
   }
}
