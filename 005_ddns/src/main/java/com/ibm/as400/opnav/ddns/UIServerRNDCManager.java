/*
 * Loads the instance's rndc.conf once, from the constructor, splitting its statements into remote
 * servers (server statements with a name) and everything else, and marks the server that the
 * options' default-server names. While the task manager shows the page, its event handler edits
 * the server list through getServers, getServer and addServer. verifyChanges first has the handler
 * store the selected server, then checks every port and address. save rebuilds the file from the
 * kept statements followed by the servers, reconciles the default-server entry, and copies the
 * chosen default into the first name server's options. A failed read leaves the errors vector
 * non-empty, which makes save refuse to write.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * The remote name servers page (IDD_PAGE_RNDC): the server statements of the instance's
 * rndc.conf, which one is the default server, and what could not be read. Its handler
 * (UIServerRNDCManageEventHandler) edits the servers; on OK rndc.conf is written again and the
 * default server becomes the name server's default-server option.
 */
public class UIServerRNDCManager implements DataBean
{
  private DNSConfiguration m_Configuration;
  private UserTaskManager m_owner;
  private UserTaskManager m_utm;
  private Vector m_vServers = new Vector();
  private Vector m_vErrors = new Vector();
  private Vector m_vOther = new Vector();   // statements of rndc.conf other than server
  private ConfStatement m_options = null;   // the options statement among them
  private RemoteNameServer m_default = null;   // the server its default-server names on opening
  private UIServerRNDCManageEventHandler m_handler = new UIServerRNDCManageEventHandler();
  private boolean m_bSaved = false;

  public UIServerRNDCManager(UserTaskManager owner, DNSConfiguration config)
  {
    m_owner = owner;
    m_Configuration = config;
    read();
  }

  /**
   * A missing file leaves all three vectors empty with no error, so the page starts with no
   * servers and a later save creates the file.
   */
  private void read()
  {
    Server server = m_Configuration.getServer();
    String path = server.getRNDCFilePath();
    try
    {
      if (!server.openExistingFile(path).exists())
        return;
      // Lines are joined with newlines so ConfStatement.parse sees the whole file as one text; the
      // finally closes the reader even when a read fails.
      StringBuffer text = new StringBuffer();
      BufferedReader r = new BufferedReader(server.newFileReader(path));
      try
      {
        String line;
        while ((line = r.readLine()) != null)
          text.append(line).append('\n');
      }
      finally
      {
        r.close();
      }
      Vector statements = ConfStatement.parse(text.toString());
      for (int i = 0; i < statements.size(); i++)
      {
        ConfStatement s = (ConfStatement) statements.elementAt(i);
        // A server statement without a name argument does not become a RemoteNameServer; it is
        // kept as it is among the other statements and written back unchanged.
        if (s.getKeyword().equalsIgnoreCase("server") && s.getArg(0) != null)
          m_vServers.addElement(RemoteNameServer.fromStatement(s, m_Configuration.getContext()));
        else
          m_vOther.addElement(s);
        // The options statement also took the else branch into m_vOther, so m_options refers into
        // that list and save's edits to its block change what is written. With several options
        // statements, the last one that has a block is used.
        if (s.getKeyword().equalsIgnoreCase("options") && s.getBlock() != null)
          m_options = s;
      }
      // The default server is marked as the page's handler marks it: the first by address or name.
      ConfStatement def = m_options == null ? null : m_options.getChild("default-server");
      for (int i = 0; def != null && m_default == null && i < m_vServers.size(); i++)
      {
        RemoteNameServer s = (RemoteNameServer) m_vServers.elementAt(i);
        if (s.getIpAddress().equals(def.getArg(0)) || s.getName().equals(def.getArg(0)))
          (m_default = s).setAsDefault();
      }
    }
    catch (IOException e)
    {
      // Read and parse failures are recorded rather than thrown, so the page still opens; the
      // recorded error later stops save from writing the file.
      m_vErrors.addElement(path + ": " + e.getMessage() + "\n");
    }
    catch (InvalidFileEntryException e)
    {
      m_vErrors.addElement(path + ": " + e.getMessage() + "\n");
    }
  }

  /** Shows the page; 0 when OK was pressed and rndc.conf written. */
  public int launch()
  {
    try
    {
      m_utm = new UserTaskManager("com.ibm.as400.opnav.ddns.DDNSHOST", "IDD_PAGE_RNDC", new DataBean[] { this }, null, m_owner);
      m_utm.setCaptionText("IDD_PAGE_RNDC", MRILoader.getString(MRILoader.DDNSCMN, "IDS_RNDC_TITLE", m_Configuration.getContext()));
      m_utm.setEnabled("IDD_BUTTON_SHOW_ERRORS", false);
      m_utm.setShown("IDD_RNDC_SERVER_BUDDY", false);
      m_utm.addTaskActionListener(m_handler);
      m_utm.initializeDataBeans();
      m_utm.invoke();
    }
    catch (TaskManagerException e)
    {
      DDNSUtility.logError(e);
    }
    // m_bSaved is set only by save, so cancelling the page or a TaskManagerException gives 2.
    return m_bSaved ? 0 : 2;
  }

  /** The servers' names; the default one ends with "*". */
  public Vector getServersTitles()
  {
    Vector v = new Vector();
    for (int i = 0; i < m_vServers.size(); i++)
      v.addElement(m_vServers.elementAt(i).toString());
    return v;
  }

  public boolean areErrors()
  {
    return !m_vErrors.isEmpty();
  }

  public Vector getErrors()
  {
    return m_vErrors;
  }

  public Vector getServers()
  {
    return m_vServers;
  }

  /**
   * Compares names exactly and case-sensitively and returns the first match, or null when no
   * server has that name.
   */
  public RemoteNameServer getServer(String name)
  {
    for (int i = 0; i < m_vServers.size(); i++)
      if (((RemoteNameServer) m_vServers.elementAt(i)).getName().equals(name))
        return (RemoteNameServer) m_vServers.elementAt(i);
    return null;
  }

  public DNSConfiguration getConfiguration()
  {
    return m_Configuration;
  }

  /**
   * Appends without comparing names; if two servers share a name, getServer returns the earlier
   * one.
   */
  public void addServer(RemoteNameServer server)
  {
    m_vServers.addElement(server);
  }

  public void load()
  {
  }

  /** Each server's port and addresses must be valid (the selected server's as typed). */
  public void verifyChanges()
  {
    // Storing first brings the values typed for the selected server into its object, so they are
    // part of the check below.
    m_handler.storeSelected();
    for (int i = 0; i < m_vServers.size(); i++)
    {
      RemoteNameServer s = (RemoteNameServer) m_vServers.elementAt(i);
      String bad = null;
      // An empty port means none was given and is allowed; each address entry is a pair of address
      // and port, and only the first problem found for a server is kept.
      if (s.getPort().length() > 0 && !TcpipValidation.IsValidPortNumber(s.getPort()))
        bad = "IDS_ERROR_INVALID_PORT:" + s.getPort();
      Vector a = s.getAddresses();
      for (int j = 0; j < a.size() && bad == null; j++)
      {
        String[] ap = (String[]) a.elementAt(j);
        if (!TcpipValidation.IsValidTcpipAddr(ap[0]))
          bad = "IDS_ERROR_INVALID_IPADDRESS:" + ap[0];
        else if (ap[1].length() > 0 && !TcpipValidation.IsValidPortNumber(ap[1]))
          bad = "IDS_ERROR_INVALID_PORT:" + ap[1];
      }
      if (bad != null)
      {
        // Key and value are split at the first colon, so a value containing colons stays whole:
        // "IDS_ERROR_INVALID_IPADDRESS:fe80::1" gives the key IDS_ERROR_INVALID_IPADDRESS and the
        // value fe80::1.
        int c = bad.indexOf(':');
        com.ibm.ui.framework.IllegalUserDataException e = new com.ibm.ui.framework.IllegalUserDataException(
          java.text.MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, bad.substring(0, c), m_utm), new Object[] { bad.substring(c + 1) }));
        // The check stops at the first server that fails, and the error points at the server
        // details area.
        e.setFailingElement("IDD_RNDC_SERVER_BUDDY");
        throw e;
      }
    }
  }

  /**
   * Writes rndc.conf: the statements kept, the options with the default server (its name when another
   * server was made the default, none when the default server was deleted), then the servers. An
   * rndc.conf that could not be read is not written over.
   */
  public void save()
  {
    // After a failed read the vectors do not hold the file's contents, so the file is not written
    // over.
    if (areErrors())
      throw new com.ibm.ui.framework.IllegalUserDataException(m_Configuration.getServer().getRNDCFilePath() + ": could not be read, not written over");
    ConfStatement def = m_options == null ? null : m_options.getChild("default-server");
    String defaultServer = def == null ? "" : def.getArg(0);
    StringBuffer text = new StringBuffer();
    try
    {
      // If the server that was the default on opening has been removed from the list, the old
      // default-server value is dropped.
      if (m_default != null && !m_vServers.contains(m_default))
        defaultServer = "";
      for (int i = 0; i < m_vServers.size(); i++)
      {
        RemoteNameServer s = (RemoteNameServer) m_vServers.elementAt(i);
        if (s.isDefault() && !s.getName().equals(defaultServer) && (defaultServer.length() == 0 || !s.getIpAddress().equals(defaultServer)))
          defaultServer = s.getName();
      }
      // Three outcomes: add an entry, creating an options statement at the front of the kept
      // statements when there is none; remove the entry when no default remains; or replace its
      // first argument when the value changed.
      if (def == null && defaultServer.length() > 0)
      {
        if (m_options == null)
        {
          m_options = new ConfStatement("options");
          m_options.setBlock(new Vector());
          m_vOther.insertElementAt(m_options, 0);
        }
        def = ConfStatement.parseValue("default-server", defaultServer);
        m_options.getBlock().addElement(def);
      }
      else if (def != null && defaultServer.length() == 0)
        m_options.getBlock().removeElement(def);
      else if (def != null && !defaultServer.equals(def.getArg(0)))
        def.getArgs().setElementAt(defaultServer, 0);
      // Kept statements, options included, are all written before every server statement, so
      // servers no longer sit between them as they may have in the file read.
      for (int i = 0; i < m_vOther.size(); i++)
        text.append(((ConfStatement) m_vOther.elementAt(i)).toText(""));
      for (int i = 0; i < m_vServers.size(); i++)
        text.append(((RemoteNameServer) m_vServers.elementAt(i)).toStatement().toText(""));
      Writer w = m_Configuration.getServer().newFileWriter(m_Configuration.getServer().getRNDCFilePath());
      try
      {
        w.write(text.toString());
      }
      finally
      {
        w.close();
      }
    }
    catch (Exception e)
    {
      // Any failure while building or writing the text becomes an IllegalUserDataException with
      // the exception's message, and m_bSaved stays false.
      throw new com.ibm.ui.framework.IllegalUserDataException(e.getMessage());
    }
    // Runs only after a successful write; an empty defaultServer is passed on as it is.
    if (m_Configuration.getFirstNameServer() != null)
      m_Configuration.getFirstNameServer().getOptionsObject().setDefaultServer(defaultServer);
    m_bSaved = true;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }
}
