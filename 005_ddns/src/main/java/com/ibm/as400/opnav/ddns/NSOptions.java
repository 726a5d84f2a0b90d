package com.ibm.as400.opnav.ddns;

/**
 * The options of a name server: the statements of the options block of named.conf (for a view,
 * the statements of the view block other than its zones), and the default server of the remote
 * name daemon control (the default-server option of rndc.conf).
 */
public class NSOptions extends Options
{
  private String m_strDefaultServer = "";

  /** Address of the default rndc server, "" when none is set. */
  public String getDefaultServer()
  {
    return m_strDefaultServer;
  }

  public void setDefaultServer(String address)
  {
    m_strDefaultServer = address == null ? "" : address;
  }
}
