/*
 * Shows a wait message panel on its own thread, so the caller can keep working, and closes it when
 * the caller calls destroy. show starts a thread that builds the panel's task manager under the
 * invoker's, registers this object for commit and cancel, shows the optional description, and then
 * invokes the panel unless destroy has already run. actionPerformed vetoes both commit and cancel,
 * so only destroy closes the panel. The task manager and the destroyed flag are written on one
 * thread and read on the other.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
    Brings up the wait message panel on a separate thread.
**/
public class DBF_WaitMessage
  implements TaskActionListener
{
  private final String m_dialogName  = "Wait_Message";

  private DBU_Environment       m_env = null;
  /**
   * Volatile because the panel thread assigns it and destroy reads it from the caller's thread.
   */
  private volatile UserTaskManager m_utm;
  private UserTaskManager       m_utmOfInvoker;
  private String                m_taskDescription = null;
  /**
   * Set by destroy so that a panel thread still setting up skips invoke.
   */
  private volatile boolean      m_bUTMDestroyed = false;

  /**
    The constructor.
    
    @param env                  The environment.
    @param taskManager          The user task manager of the caller, if any.
    @param taskDescription      The task description text, if any to display.
  **/
  public DBF_WaitMessage(DBU_Environment env, UserTaskManager taskManager, String taskDescription)
  {
    m_env = env;
    m_utmOfInvoker = taskManager;
    m_taskDescription = taskDescription;
  }

  /**
    Shows the wait message panel.
  **/
  public void show()
  {
    class launchUTM
      implements Runnable
    {
      DBF_WaitMessage       m_waitMessage;

      public launchUTM (DBF_WaitMessage waitMessage)
      {
        m_waitMessage = waitMessage;
      }

      public void run()
      {
        try
        {
          m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", m_dialogName,
                                      null, null, m_utmOfInvoker);
          m_utm.addCommitListener(m_waitMessage);
          m_utm.addCancelListener(m_waitMessage);
          // Only a non-empty description is set and made visible.
          if (m_taskDescription != null && m_taskDescription.length() > 0)
          {
            m_utm.setValue("TASK_DESCRIPTION", m_taskDescription);
            m_utm.setShown("TASK_DESCRIPTION", true);
          }
          // Checked right before invoke so that a destroy issued during setup keeps the panel from
          // appearing.
          if (!m_bUTMDestroyed)
            m_utm.invoke();
        }
        catch (Exception e)
        {
          // Setup errors are shown in a message owned by the invoker's task manager.
          new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
        }
      }
    }

    Thread thread = new Thread(new launchUTM(this), "WAIT_MESSAGE_THREAD");

    // A non-daemon thread keeps the JVM running while the panel thread is alive.
    thread.setDaemon(false);
    thread.start();
  }

  /**
    Destroys the panel.
  **/
  public void destroy()
  {
    try
    {
      DBU_Tools.trace("Destroying wait message dialog...");
      // The flag is set before disposing so that the panel thread sees it even when m_utm is not
      // yet assigned.
      m_bUTMDestroyed = true;
      if (m_utm != null)
        m_utm.dispose();
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Exception trying to destroy the wait message dialog", e);
    }
  }

  /**
    Implements TaskActionListener.actionPerformed.
  **/
  public void actionPerformed(TaskActionEvent ev)
  {
    String command = ev.getActionCommand();

    // Throwing from the commit and cancel listeners stops the panel from closing, so the user
    // cannot dismiss it.
    if (command.equals("CANCEL") || command.equals("COMPLETE"))
      throw new IllegalUserDataException();
  }

}
