package com.ibm.as400.opnav.ddns;

/**
 * View object
 */
public class View
{
  private String        m_sName       = null;
  private NameServerObject m_nameServer        = null;
  private DNSConfiguration    conf          = null;
  private                       boolean                  m_bDefined    = false;
  /**
   * The constructor for View
   * @param  name the name of view
   * @param  config DNSConf object
   */
  public
  View(String name, DNSConfiguration config)
  {
    // The view gets its own DNSConfiguration built from config's server, context, web flag and
    // boot file and marked as a view with this name, so view settings stay separate from config's
    // own.
    this.m_sName = name;
    conf = new DNSConfiguration(config.getServer(), config.getContext());
    conf.setContext( config.getContext() );
    conf.setWeb( config.isWeb() );
    conf.setAsView(m_sName);
    conf.setBootFile( config.getBootFile() );
    m_nameServer = new NameServerObject(conf);
    // The view's name server copies its domain name from config's first name server, so config
    // must already hold one.
    m_nameServer.setServerDomainName( config.getFirstNameServer().getServerDomainName() );
    conf.giveANameServer(m_nameServer);
    // Registers with the parent configuration only after its own configuration and name server are
    // complete.
    config.addView(this);
  }
  
  /**
   * Get the name of view
   * @return Name of view
   */
  public String
  getName()
  {
    return m_sName;
  }
  
  /**
   * Set the nameServer object
   * @param nameServer NameServerObject
   */
  public void
  setNameServerObject(NameServerObject nameServer)
  {
    this.m_nameServer = nameServer;
  }
  
  /**
   * Get NameServerObject object include in it
   * @return NameServerObject object configured by this view
   */
  public NameServerObject
  getNameServerObject()
  {
    return m_nameServer;
  }
  
  /**
   * Get the flag whether this view has been defined already
   * @return true - this view has been defined already false - this view has not been defined
   */
  public boolean
  isDefinded()
  {
    return m_bDefined;
  }
  
  /**
   * Set the flag indicating this view has been defined already
   */
  public void
  setDefinded()
  {
    // One-way; nothing here clears the flag.
    m_bDefined = true;
  }
  
  /**
   * Get the DNSConfiguration object which includes this view
   * @return DNSConfiguration object
   */
  public DNSConfiguration
  getConfiguration()
  {
    return conf;
  }
}
