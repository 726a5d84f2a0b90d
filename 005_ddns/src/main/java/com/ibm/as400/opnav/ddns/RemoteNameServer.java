package com.ibm.as400.opnav.ddns;

import com.ibm.ccp.ICciContext;
import java.util.Vector;

/**
 * A name server that the remote name daemon control (rndc) talks to: a server statement of
 * rndc.conf, with its key, port and addresses. One of them may be the default server.
 */
public class RemoteNameServer
{
  private ICciContext m_context;
  private String m_strName = "";
  private String m_strKey = "";
  private String m_strPort = "";
  private Vector m_vAddresses = new Vector();   // String[] { address, port ("" = none) }
  private boolean m_bDefault = false;

  public RemoteNameServer(ICciContext context)
  {
    m_context = context;
  }

  public String getName() { return m_strName; }
  public void setName(String name) { m_strName = name == null ? "" : name; }
  public String getKey() { return m_strKey; }
  public void setKey(String key) { m_strKey = key == null ? "" : key.trim(); }
  public String getPort() { return m_strPort; }
  public void setPort(String port) { m_strPort = port == null ? "" : port.trim(); }
  public boolean isDefault() { return m_bDefault; }
  public void setDefault(boolean b) { m_bDefault = b; }
  public void setAsDefault() { m_bDefault = true; }

  /** The first address, "" when there is none. */
  public String getIpAddress()
  {
    return m_vAddresses.isEmpty() ? "" : ((String[]) m_vAddresses.elementAt(0))[0];
  }

  /** The addresses, each { address, port } (port "" when none is given). */
  public Vector getAddresses()
  {
    return m_vAddresses;
  }

  /** Takes addresses written "address" or "address port n". */
  public void setAddresses(Vector addresses)
  {
    m_vAddresses = new Vector();
    for (int i = 0; i < addresses.size(); i++)
    {
      String[] t = ((String) addresses.elementAt(i)).trim().split("\\s+");
      if (t.length == 0 || t[0].length() == 0)
        continue;
      m_vAddresses.addElement(new String[] { t[0], t.length >= 3 && t[1].equalsIgnoreCase("port") ? t[2] : "" });
    }
  }

  /** The server statement of rndc.conf. */
  ConfStatement toStatement() throws InvalidFileEntryException
  {
    StringBuffer b = new StringBuffer("{ ");
    if (m_strKey.length() > 0)
      b.append("key ").append(ConfStatement.quote(m_strKey)).append("; ");
    if (m_strPort.length() > 0)
      b.append("port ").append(m_strPort).append("; ");
    if (!m_vAddresses.isEmpty())
    {
      b.append("addresses { ");
      for (int i = 0; i < m_vAddresses.size(); i++)
      {
        String[] a = (String[]) m_vAddresses.elementAt(i);
        b.append(a[0]).append(a[1].length() > 0 ? " port " + a[1] : "").append("; ");
      }
      b.append("}; ");
    }
    return ConfStatement.parseValue("server", m_strName + " " + b.append("}").toString());
  }

  /** A server statement of rndc.conf. */
  static RemoteNameServer fromStatement(ConfStatement s, ICciContext context)
  {
    RemoteNameServer r = new RemoteNameServer(context);
    r.setName(s.getArg(0));
    ConfStatement key = s.getChild("key");
    if (key != null)
      r.setKey(ConfStatement.unquote(key.getArg(0)));
    ConfStatement port = s.getChild("port");
    if (port != null)
      r.setPort(port.getArg(0));
    ConfStatement addresses = s.getChild("addresses");
    Vector v = new Vector();
    for (int i = 0; addresses != null && addresses.getBlock() != null && i < addresses.getBlock().size(); i++)
    {
      ConfStatement a = (ConfStatement) addresses.getBlock().elementAt(i);
      StringBuffer t = new StringBuffer(a.getKeyword());
      for (int j = 0; j < a.getArgs().size(); j++)
        t.append(' ').append(a.getArgs().elementAt(j));
      v.addElement(t.toString());
    }
    r.setAddresses(v);
    return r;
  }

  public String toString()
  {
    return m_strName + (m_bDefault ? "*" : "");
  }
}
