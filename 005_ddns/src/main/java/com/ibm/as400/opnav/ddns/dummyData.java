package com.ibm.as400.opnav.ddns;

import com.ibm.as400.access.ActionCompletedEvent;
import com.ibm.aui.UserContext;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

public class dummyData
implements DataBean, TaskActionListener, TaskSelectionListener
{

  private String[] m_sIpPrefixAllowDenySelection;
  private double   m_dIpPrefixLength;
  
  public void
  setIpPrefixAllowDenySelection(String[] aIpPrefixAllowDenySelection)
  throws IllegalUserDataException
  {
    m_sIpPrefixAllowDenySelection = aIpPrefixAllowDenySelection;
  }
  
  public String[]
  getIpPrefixAllowDenySelection()
  {
    return m_sIpPrefixAllowDenySelection;
  }
  
  public Capabilities
  getCapabilities()
  {
    return null;
  }
  
  public void verifyChanges()
  throws IllegalUserDataException
  {
    
  }
  
  public void
  setIpPrefixLength(double aLength)
  throws IllegalUserDataException
  {
    m_dIpPrefixLength = aLength;
  }
  
  public double
  getIpPrefixLength()
  {
    return m_dIpPrefixLength;
  }
  
  public void
  load()
  {
    // The defaults are no allow/deny selection and a prefix length of 22.0; the getters return
    // these until a setter changes them.
    m_sIpPrefixAllowDenySelection = new String[0];
    m_dIpPrefixLength = 22.0;
  }
  
  public void
  save()
  {
    
  }
  
  public UserTaskManager
  lauch(UserContext uc)
  {
    String taskName      = "dummy";
    String sTasks        = "dummy";
    String pkgName       = "com.ibm.as400.opnav.ddns";
    
    DataBean[] dataBeans = new DataBean[1];
    dataBeans[0] = this;
    
    UserTaskManager utm = null;
    
    // This gives "com.ibm.as400.opnav.ddns.dummy", the task class name passed to the task manager.
    String fullTaskClass = pkgName + "." + sTasks;
    
    try
      {
        utm = new UserTaskManager(fullTaskClass, taskName,
                                  dataBeans, uc);
        utm.invoke();
      }
    catch (TaskManagerException ex)
      {
        // If the task manager fails, the stack trace is printed and the method returns null.
        ex.printStackTrace();
      }
    return utm;
  }
  
  /**
   * This is set on the ACTIVATED action. Every later action and selection change is passed to it,
   * so those events must arrive after activation.
   */
  UIGenericButtonEventHandler t = null;
  
  public void actionPerformed(TaskActionEvent event)
  {
    if(event.getActionCommand().equals("ACTIVATED"))
      {
        UserTaskManager utm = (UserTaskManager)event.getSource();
        UITableManager tx = new UITableManager(utm, "TABLE", "ADD", "EDIT", "REMOVE",
                                               "MOVEUP", "MOVEDOWN");
        t = new UIGenericButtonEventHandler(tx);
        // Registers this bean for selection changes of the table whose ID the table manager
        // reports; selectionChanged then passes them on to the handler.
        utm.addTaskSelectionListener(this, tx.getTableID());
      }
    else
      {
        t.actionPerformed(event);
      }
  }
  
  public void actionCompleted (ActionCompletedEvent event)
  {
    int a = 0;
  }
  
  public void selectionChanged(TaskSelectionEvent event)
  {
    t.selectionChanged(event);
  }
  
  public int
  lauch2(UserContext uc, String title, String text, int sev, String buttons[], String cmdID)
  {
    String taskName      = "dummy";
    String sTasks        = "dummy";
    String pkgName       = "com.ibm.as400.opnav.ddns";
    
    DataBean[] dataBeans = new DataBean[1];
    dataBeans[0] = this;
    
    UserTaskManager utm = null;
    
    String fullTaskClass = pkgName + "." + sTasks;
    // Stays -1 if the task manager or the message cannot be created; otherwise it holds the value
    // returned by msg.invoke.
    int selection = -1;
    try
      {
        utm = new UserTaskManager(fullTaskClass, taskName,
                                  dataBeans, uc);
        
        TaskMessage msg = new TaskMessage(utm,
                                          title, text, sev, buttons, cmdID);
        
        selection = msg.invoke();
      }
    catch (TaskManagerException ex)
      {
        ex.printStackTrace();
      }
    return selection;
  }
}
