/*
 * Implements Server for a managed system reached through one AS400 connection that every method
 * shares. File work goes through File400 and the integrated file system streams, with readers and
 * writers fixed to UTF-8. Start, stop and refresh build a CL command naming the instance and run
 * it through runCommand, which turns the outcome into 0 or -1. Dumps go through signal, and
 * isRunning asks the system for jobs by name. Failures are logged and reported as false or -1, not
 * thrown, except in the file methods and getDomainName.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.JobList;
import com.ibm.as400.util.api.FileAccessException;
import com.ibm.as400.util.api.PlatformException;
import com.ibm.as400.util.api.TCPIPAttribute;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Hashtable;

/**
 * The name server instance on a managed system. Its configuration and zone files are in the
 * integrated file system folder /QIBM/UserData/OS400/DNS/&lt;instance&gt;; it is started, ended and
 * refreshed with the STRTCPSVR and ENDTCPSVR commands, dumps are asked for through SignalDNSWrap,
 * and it runs while a job named after the instance is active.
 */
public class Server400 implements Server
{
  /** Folder holding one subfolder per instance. */
  public static final String DNS_PATH = "/QIBM/UserData/OS400/DNS";

  private static String[] m_astrSupportedRRTypes = { "A", "AAAA", "AFSDB", "CNAME", "HINFO", "ISDN", "KEY", "LOC", "MB", "MG", "MINFO", "MR", "MX", "NS", "PTR", "PX", "RP", "RT", "SIG", "SOA", "SRV", "TXT", "WKS", "X25" };

  private AS400  m_systemObject;
  private String m_strInstance;
  private String m_strDBPath;

  public Server400(AS400 system, String instance)
  {
    m_systemObject = system;
    m_strInstance = instance;
    // Each instance has its own folder, so instance "DNS1" gives /QIBM/UserData/OS400/DNS/DNS1,
    // and named.conf and rndc.conf are built from this path.
    m_strDBPath = DNS_PATH + "/" + instance;
  }

  public AS400 getSystemObject()
  {
    return m_systemObject;
  }

  public String getSystemName()
  {
    return m_systemObject.getSystemName();
  }

  public String getInstanceName()
  {
    return m_strInstance;
  }

  /**
   * The release of the system, e.g. V6R1M0.
   */
  public String getVersion()
  {
    int vrm = m_systemObject.getVRM();
    // The version, release and modification sit in separate bytes of the VRM value, so vrm
    // 0x00060100 gives V6R1M0.
    return "V" + ((vrm >> 16) & 0xff) + "R" + ((vrm >> 8) & 0xff) + "M" + (vrm & 0xff);
  }

  /**
   * The domain part of the system's host name ("" when the host name has none).
   */
  public String getDomainName() throws IOException
  {
    try
    {
      String host = TCPIPAttribute.getAttribute(m_systemObject).getHostName();
      int dot = host == null ? -1 : host.indexOf('.');
      // The domain is everything after the first dot, so "sys1.example.com" gives "example.com"; a
      // null host name, or one with no dot, gives "".
      return dot < 0 ? "" : host.substring(dot + 1);
    }
    catch (PlatformException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  public String getFileSeparator()
  {
    return "/";
  }

  public String getDBPath()
  {
    return m_strDBPath;
  }

  public String getCfg81FilePath()
  {
    return m_strDBPath + "/named.conf";
  }

  public String getRNDCFilePath()
  {
    return m_strDBPath + "/rndc.conf";
  }

  public FileDDNS openExistingFile(String name)
  {
    return new File400(m_systemObject, name);
  }

  public FileDDNS openExistingFile(String directory, String name)
  {
    return new File400(m_systemObject, directory, name);
  }

  public boolean createFile(String name) throws FileAccessException
  {
    try
    {
      File400 f = new File400(m_systemObject, name);
      // An existing file counts as success and is left as it is; otherwise the result is that of
      // createNewFile.
      return f.exists() || f.createNewFile();
    }
    catch (IOException e)
    {
      throw new FileAccessException(e.getMessage());
    }
  }

  public boolean createFolder(String name) throws FileAccessException
  {
    File400 f = new File400(m_systemObject, name);
    // mkdirs also creates missing parent folders; when it fails, the folder name is the
    // exception's message.
    if (!f.isDirectory() && !f.mkdirs())
      throw new FileAccessException(name);
    return true;
  }

  /**
   * Files are read and written as UTF-8 text (CCSID 1208).
   */
  public Reader newFileReader(String name) throws IOException
  {
    try
    {
      return new InputStreamReader(new IFSFileInputStream(m_systemObject, name, -1), "UTF-8");
    }
    catch (AS400SecurityException e)
    {
      // The security failure becomes an unchecked SecurityException, so a caller that catches only
      // IOException will not catch it.
      throw new SecurityException(e.getMessage());
    }
  }

  public Writer newFileWriter(String name) throws IOException
  {
    return newFileWriter(name, false);
  }

  public Writer newFileWriter(String name, boolean append) throws IOException
  {
    try
    {
      return new OutputStreamWriter(new IFSFileOutputStream(m_systemObject, name, -4, append), "UTF-8");
    }
    catch (AS400SecurityException e)
    {
      throw new SecurityException(e.getMessage());
    }
  }

  /**
   * Starts the instance. Returns 0, or -1 when the command fails.
   */
  public int start()
  {
    return runCommand("STRTCPSVR SERVER(*DNS) DNSSVR('" + m_strInstance + "')");
  }

  public int stop()
  {
    return runCommand("ENDTCPSVR SERVER(*DNS) DNSSVR('" + m_strInstance + "')");
  }

  public int restart()
  {
    // The result of stop is ignored; only the start command decides the result.
    if (isRunning())
      stop();
    return start();
  }

  /**
   * Has the running instance read its configuration and zone files again.
   */
  public int refresh()
  {
    return runCommand("STRTCPSVR SERVER(*DNS) RESTART(*DNS) DNSSVR('" + m_strInstance + "')");
  }

  /**
   * True while a job named after the instance is active.
   */
  public boolean isRunning()
  {
    try
    {
      JobList jobList = new JobList(m_systemObject);
      try
      {
        // Clearing the default criteria first leaves the job name as the only filter, so any job
        // with the instance's name counts.
        jobList.clearJobSelectionCriteria();
        jobList.setName(m_strInstance);
        return jobList.getLength() > 0;
      }
      finally
      {
        jobList.close();
      }
    }
    catch (Throwable t)
    {
      // Any failure of the query, including a lost connection, is logged and reads as not running.
      DDNSUtility.logError(t);
      return false;
    }
  }

  public boolean dumpStatistics()
  {
    return signal(SignalDNSWrap.DUMPSTATISTICS);
  }

  public boolean dumpDB()
  {
    return signal(SignalDNSWrap.DUMPDB);
  }

  public Hashtable getSupportedRRTypes()
  {
    // A new table is built on each call, so a caller may change it without touching the static
    // list.
    Hashtable ht = new Hashtable(m_astrSupportedRRTypes.length);
    for (int i = 0; i < m_astrSupportedRRTypes.length; i++)
      ht.put(m_astrSupportedRRTypes[i], m_astrSupportedRRTypes[i]);
    return ht;
  }

  private boolean signal(int function)
  {
    try
    {
      SignalDNSWrap.signalDNS(m_systemObject, m_strInstance, function);
      // Success means only that signalDNS raised no PlatformException; other exceptions reach the
      // caller.
      return true;
    }
    catch (PlatformException e)
    {
      DDNSUtility.logError(e);
      return false;
    }
  }

  private int runCommand(String command)
  {
    DDNSUtility.debug("Server400: " + command);
    CommandCall cmd = new CommandCall(m_systemObject);
    try
    {
      // run gives false when the command ends in error; the system's messages are then written
      // only to the debug log.
      if (cmd.run(command))
        return 0;
      AS400Message[] msgs = cmd.getMessageList();
      for (int i = 0; msgs != null && i < msgs.length; i++)
        DDNSUtility.debug("Server400: " + msgs[i].getText());
    }
    catch (Exception e)
    {
      DDNSUtility.logError(e);
    }
    // A failed command and an exception both end here with -1.
    return -1;
  }
}
