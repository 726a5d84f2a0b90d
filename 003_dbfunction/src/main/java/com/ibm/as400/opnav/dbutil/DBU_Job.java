package com.ibm.as400.opnav.dbutil;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobLog;

/**
 * A job of the server named by its number, user and name (and the system it runs on), with the
 * forms of its qualified name and its job log.
 */
public class DBU_Job
{
  private String m_number;
  private String m_user;
  private String m_name;
  private String m_system;

  public DBU_Job(String number, String user, String name, String system)
  {
    m_number = trim(number);
    m_user = trim(user);
    m_name = trim(name);
    m_system = system;
  }

  public DBU_Job(Job job)
  {
    this(job.getNumber(), job.getUser(), job.getName(), null);
  }

  private static String trim(String s)
  {
    return (s == null) ? "" : s.trim();
  }

  public String getJobName()     { return m_name; }
  public String getJobUser()     { return m_user; }
  public String getJobNumber()   { return m_number; }
  public String getSystemName()  { return m_system; }

  /**
   * The qualified job name.
   * @param order 1: number/user/name, 0: name/user/number
   * @param bPadded each part padded with blanks to its length (name and user 10, number 6)
   * @param bSlashes the parts separated by slashes
   * @param bUpperCase the name in upper case
   */
  public String getQualifiedJobName(int order, boolean bPadded, boolean bSlashes, boolean bUpperCase)
  {
    String[] parts = (order == 1) ? new String[] { pad(m_number, 6, bPadded), pad(m_user, 10, bPadded), pad(m_name, 10, bPadded) }
                                  : new String[] { pad(m_name, 10, bPadded), pad(m_user, 10, bPadded), pad(m_number, 6, bPadded) };
    String sep = bSlashes ? "/" : "";
    String s = parts[0] + sep + parts[1] + sep + parts[2];
    return bUpperCase ? s.toUpperCase(java.util.Locale.ENGLISH) : s;
  }

  private static String pad(String s, int n, boolean bPad)
  {
    StringBuffer sb = new StringBuffer(s);
    while (bPad && sb.length() < n)
      sb.append(' ');
    return sb.toString();
  }

  public JobLog getJobLog(DBU_Environment env, boolean bOpen) throws Exception
  {
    return new JobLog(env.getAS400Object(), m_name, m_user, m_number);
  }

  /** Show the messages of the job log in a message box. */
  public void showJobLog(DBU_Environment env)
  {
    JobLog log = null;
    try
    {
      log = getJobLog(env, true);
      AS400Message[] msgs = log.getMessages(0, log.getLength());
      StringBuffer sb = new StringBuffer(getQualifiedJobName(1, false, true, false));
      for (int i = 0; i < msgs.length; i++)
        sb.append('\n').append(msgs[i].getID()).append(' ').append(msgs[i].getText());
      new DBU_TaskMessage(sb.toString(), DBU_TaskMessage.INFORMATION, 0, env, null).display();
      log.close();
    }
    catch (Exception e)
    {
      if (log != null)
      {
        try { log.close(); } catch (Exception e2) {}
      }
      new DBU_TaskMessage(e, env, null).display();
    }
  }

  public String toString()
  {
    return getQualifiedJobName(1, false, true, false);
  }
}
