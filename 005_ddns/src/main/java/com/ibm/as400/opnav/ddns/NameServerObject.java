package com.ibm.as400.opnav.ddns;

import java.util.Vector;

/**
 * A name server of a configuration (for a view, the view's settings): its domain name, its options
 * and the errors found while its configuration was read.
 */
public class NameServerObject
{
  private DNSConfiguration m_configuration;
  private String           m_strDomainName = "";
  private NSOptions        m_options = new NSOptions();
  private Vector           m_vErrors = new Vector();

  public NameServerObject(DNSConfiguration config)
  {
    m_configuration = config;
  }

  public DNSConfiguration getConfiguration()
  {
    return m_configuration;
  }

  public void setServerDomainName(String s)
  {
    m_strDomainName = s == null ? "" : s;
  }

  public String getServerDomainName()
  {
    return m_strDomainName;
  }

  /** Messages (String) of what could not be read; empty when all went well. */
  public Vector getErrorVector()
  {
    return m_vErrors;
  }

  public NSOptions getOptionsObject()
  {
    return m_options;
  }
}
