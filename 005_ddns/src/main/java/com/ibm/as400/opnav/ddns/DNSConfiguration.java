package com.ibm.as400.opnav.ddns;

import com.ibm.ccp.ICciContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * The configuration of a name server instance, read from and written to its named.conf (the boot
 * file) and zone files through a Server: the options, the zones, the views and the other
 * statements (acl, key, logging, ...), which are kept as read. A view has a configuration of its
 * own (marked with setAsView) that holds the view's zones, with the view's other statements as its
 * name server's options.
 */
public class DNSConfiguration
{
  private Server      m_server;
  private ICciContext m_context;
  private boolean     m_bWeb = false;
  private String      m_strViewName = null;
  private String      m_strBootFile = null;
  private Vector      m_vNameServers = new Vector();
  /** The statements in file order: ConfStatement, Zone, View, or NSOptions for the options block. */
  private Vector      m_vItems = new Vector();
  private Vector      m_vZones = new Vector();
  private Vector      m_vViews = new Vector();
  private String      m_strVersion = null;
  private boolean     m_bServerHasRun = false;
  /** The boot file could not be read: it is not written over. */
  private boolean     m_bUnreadable = false;
  /** For a view configuration: the configuration holding the view. */
  private DNSConfiguration m_parent = null;

  public DNSConfiguration(Server s, ICciContext c)
  {
    m_server = s;
    m_context = c;
    if (s != null)
      m_strBootFile = s.getCfg81FilePath();
  }

  public ICciContext getContext()
  {
    return m_context;
  }

  public void setContext(ICciContext c)
  {
    m_context = c;
  }

  public Server getServer()
  {
    return m_server;
  }

  public boolean isWeb()
  {
    return m_bWeb;
  }

  public void setWeb(boolean b)
  {
    m_bWeb = b;
  }

  /** Marks this configuration as the one of the view with this name. */
  public void setAsView(String name)
  {
    m_strViewName = name;
  }

  public boolean isView()
  {
    return m_strViewName != null;
  }

  public String getViewName()
  {
    return m_strViewName;
  }

  /** The path of the boot file (named.conf) on the server. */
  public String getBootFile()
  {
    return m_strBootFile;
  }

  public void setBootFile(String f)
  {
    m_strBootFile = f;
  }

  public void giveANameServer(NameServerObject n)
  {
    m_vNameServers.addElement(n);
  }

  /** The first name server, or null when there is none. */
  public NameServerObject getFirstNameServer()
  {
    return m_vNameServers.isEmpty() ? null : (NameServerObject) m_vNameServers.elementAt(0);
  }

  public Vector getNameServers()
  {
    return m_vNameServers;
  }

  /**
   * Whether the name server runs now. A server found running is remembered for
   * hasServerBeenRunning.
   */
  public boolean serverIsUp()
  {
    try
    {
      if (m_server != null && m_server.isRunning())
        m_bServerHasRun = true;
      else
        return false;
    }
    catch (IOException e)
    {
      DDNSUtility.logError(e);
      return false;
    }
    return true;
  }

  /**
   * Whether the server has run with this configuration: it runs now, was seen running, or keeps a
   * journal of dynamic updates of one of the zones.
   */
  public boolean hasServerBeenRunning()
  {
    return m_bServerHasRun || serverIsUp();
  }

  /** The server's release (VnRnMn), "" when it cannot be had. */
  public String getVersion()
  {
    if (m_strVersion == null)
    {
      try
      {
        m_strVersion = m_server == null ? "" : m_server.getVersion();
      }
      catch (IOException e)
      {
        DDNSUtility.logError(e);
        return "";
      }
    }
    return m_strVersion;
  }

  public String getInstanceName()
  {
    return m_server == null ? null : m_server.getInstanceName();
  }

  /** The zones, in file order. */
  public Vector getZones()
  {
    return m_vZones;
  }

  public String[] getForwardMasterZoneFQDNs()
  {
    return getZoneFQDNs(false, ZoneOptions.MASTER);
  }

  public String[] getForwardSlaveZoneFQDNs()
  {
    return getZoneFQDNs(false, ZoneOptions.SLAVE);
  }

  public String[] getForwardStubZoneFQDNs()
  {
    return getZoneFQDNs(false, ZoneOptions.STUB);
  }

  public String[] getForwardForwardTypeZoneFQDNs()
  {
    return getZoneFQDNs(false, ZoneOptions.FORWARD);
  }

  public String[] getReverseMasterZoneFQDNs()
  {
    return getZoneFQDNs(true, ZoneOptions.MASTER);
  }

  public String[] getReverseSlaveZoneFQDNs()
  {
    return getZoneFQDNs(true, ZoneOptions.SLAVE);
  }

  public String[] getReverseStubZoneFQDNs()
  {
    return getZoneFQDNs(true, ZoneOptions.STUB);
  }

  public String[] getReverseForwardTypeZoneFQDNs()
  {
    return getZoneFQDNs(true, ZoneOptions.FORWARD);
  }

  private String[] getZoneFQDNs(boolean reverse, String type)
  {
    Vector v = new Vector();
    for (int i = 0; i < m_vZones.size(); i++)
    {
      Zone z = (Zone) m_vZones.elementAt(i);
      if (z.isReverse() == reverse && z.getOptions().getType().equals(type))
        v.addElement(z.getFQDN());
    }
    String[] a = new String[v.size()];
    v.copyInto(a);
    return a;
  }

  /**
   * Adds a zone; it is written at the end of the configuration.
   * @throws DNSIllegalArgumentException when a zone of that name is there already
   */
  public void appendZone(Zone z)
  {
    if (getZoneByFQDN(z.getFQDN()) != null)
      throw new DNSIllegalArgumentException(z.getFQDN());
    m_vZones.addElement(z);
    m_vItems.addElement(z);
  }

  /** The zone of this name (case and trailing dot ignored), or null. */
  public Zone getZoneByFQDN(String fqdn)
  {
    if (fqdn == null)
      return null;
    String name = DDNSUtility.withDot(fqdn);
    for (int i = 0; i < m_vZones.size(); i++)
    {
      Zone z = (Zone) m_vZones.elementAt(i);
      if (z.getFQDN().equalsIgnoreCase(name))
        return z;
    }
    return null;
  }

  /** Removes the zone from the configuration; its zone file stays on the server. */
  public void removeZone(String fqdn)
  {
    Zone z = getZoneByFQDN(fqdn);
    m_vZones.removeElement(z);
    m_vItems.removeElement(z);
  }

  /** The views (View), in file order. */
  public Vector getViews()
  {
    return m_vViews;
  }

  /** Adds a view; it is written at the end of the configuration. */
  public void addView(View v)
  {
    v.getConfiguration().m_parent = this;
    m_vViews.addElement(v);
    m_vItems.addElement(v);
  }

  /** The view of this name, or null. */
  public View getView(String name)
  {
    for (int i = 0; i < m_vViews.size(); i++)
    {
      View v = (View) m_vViews.elementAt(i);
      if (v.getName().equals(name))
        return v;
    }
    return null;
  }

  /**
   * The statement of the boot file with this keyword (logging, acl, key ...) that the configuration
   * keeps as it is; with make, it is made (and written at the end) when there is none, else null.
   */
  public ConfStatement getStatement(String keyword, boolean make)
  {
    for (int i = 0; i < m_vItems.size(); i++)
      if (m_vItems.elementAt(i) instanceof ConfStatement
          && ((ConfStatement) m_vItems.elementAt(i)).getKeyword().equalsIgnoreCase(keyword))
        return (ConfStatement) m_vItems.elementAt(i);
    if (!make)
      return null;
    ConfStatement s = new ConfStatement(keyword);
    s.setBlock(new Vector());
    m_vItems.addElement(s);
    return s;
  }

  /** Swaps the view with the view at position (in getViews order), in the file too. */
  public void moveView(String name, int position)
  {
    View v = getView(name);
    View other = (View) m_vViews.elementAt(position);
    int from = m_vViews.indexOf(v);
    m_vViews.setElementAt(other, from);
    m_vViews.setElementAt(v, position);
    int i = m_vItems.indexOf(v), j = m_vItems.indexOf(other);
    m_vItems.setElementAt(other, i);
    m_vItems.setElementAt(v, j);
  }

  public void removeView(String name)
  {
    View v = getView(name);
    m_vViews.removeElement(v);
    m_vItems.removeElement(v);
  }

  /**
   * Reads the configuration from the boot file and the zone files of the primary zones. A missing
   * boot file gives an empty configuration. What cannot be read is skipped and reported in the
   * first name server's error vector.
   * @throws IOException when the server cannot be reached or a file cannot be read
   */
  public void load() throws IOException
  {
    m_vItems.removeAllElements();
    m_vZones.removeAllElements();
    m_vViews.removeAllElements();
    m_vNameServers.removeAllElements();
    m_bUnreadable = false;
    NameServerObject ns = new NameServerObject(this);
    ns.setServerDomainName(m_server.getDomainName());
    giveANameServer(ns);
    Vector errors = ns.getErrorVector();

    String rndc = m_server.getRNDCFilePath();
    if (rndc != null && m_server.openExistingFile(rndc).exists())
    {
      try
      {
        ConfStatement options = find(ConfStatement.parse(readFile(rndc)), "options");
        ConfStatement def = options == null ? null : options.getChild("default-server");
        if (def != null)
          ns.getOptionsObject().setDefaultServer(def.getArg(0));
      }
      catch (InvalidFileEntryException e)
      {
        errors.addElement(rndc + ": " + e.getMessage());
      }
    }

    if (!m_server.openExistingFile(m_strBootFile).exists())
      return;
    Vector statements;
    try
    {
      statements = ConfStatement.parse(readFile(m_strBootFile));
    }
    catch (InvalidFileEntryException e)
    {
      errors.addElement(m_strBootFile + ": " + e.getMessage());
      m_bUnreadable = true;
      return;
    }
    loadStatements(statements, errors);
  }

  /**
   * Takes the statements of the boot file, or for a view configuration those of the view block.
   */
  private void loadStatements(Vector statements, Vector errors) throws IOException
  {
    NameServerObject ns = getFirstNameServer();
    Vector viewOptions = new Vector();
    for (int i = 0; i < statements.size(); i++)
    {
      ConfStatement s = (ConfStatement) statements.elementAt(i);
      String keyword = s.getKeyword().toLowerCase();
      if (keyword.equals("zone") && s.getArg(0) != null && s.getBlock() != null)
      {
        Zone z = new Zone(s);
        m_vZones.addElement(z);
        m_vItems.addElement(z);
        if (z.getOptions().getType().equals(ZoneOptions.MASTER) && z.getOptions().getFile() != null)
        {
          String path = getZoneFilePath(z);
          if (m_server.openExistingFile(path).exists())
          {
            z.load(m_server, path, errors);
            if (m_server.openExistingFile(path + ".jnl").exists())
              (m_parent != null ? m_parent : this).m_bServerHasRun = true;
          }
          else
            errors.addElement(path + ": zone file of " + z.getFQDN() + " not found");
        }
      }
      else if (keyword.equals("view") && !isView() && s.getArg(0) != null && s.getBlock() != null)
      {
        View v = new View(s.getArg(0), this);
        v.getConfiguration().loadStatements(s.getBlock(), errors);
        v.setDefinded();
      }
      else if (keyword.equals("options") && !isView() && s.getBlock() != null)
      {
        ns.getOptionsObject().fromStatements(s.getBlock());
        m_vItems.addElement(ns.getOptionsObject());
      }
      else if (isView())
        viewOptions.addElement(s);
      else
        m_vItems.addElement(s);
    }
    if (isView())
      ns.getOptionsObject().fromStatements(viewOptions);
  }

  /**
   * Writes the boot file and the zone files of the primary zones that are new or were changed
   * (views included).
   * @throws IOException also when the boot file could not be read
   */
  public void save() throws IOException
  {
    if (m_bUnreadable)
      throw new IOException(m_strBootFile + ": could not be read, not written over");
    nameNewZoneFiles();
    StringBuffer text = new StringBuffer();
    appendStatements(text, "");
    String dir = parentOf(m_strBootFile);
    try
    {
      m_server.createFolder(dir);
    }
    catch (Exception e)
    {
      throw new IOException(e.getMessage());
    }
    Writer w = m_server.newFileWriter(m_strBootFile);
    try
    {
      w.write(text.toString());
    }
    finally
    {
      w.close();
    }
    saveZones();
  }

  /**
   * A primary zone without a file, and a new secondary or stub zone, gets the file zone-name.db
   * (slave.zone-name.db, stub.zone-name.db), or zone-name.N.db when another zone of the
   * configuration (views included) uses that file.
   */
  private void nameNewZoneFiles()
  {
    Vector configs = new Vector();
    configs.addElement(this);
    for (int i = 0; i < m_vViews.size(); i++)
      configs.addElement(((View) m_vViews.elementAt(i)).getConfiguration());
    Vector used = new Vector();
    for (int pass = 0; pass < 2; pass++)
      for (int c = 0; c < configs.size(); c++)
      {
        DNSConfiguration config = (DNSConfiguration) configs.elementAt(c);
        for (int i = 0; i < config.m_vZones.size(); i++)
        {
          Zone z = (Zone) config.m_vZones.elementAt(i);
          if (pass == 0 && z.getOptions().getFile() != null)
            used.addElement(config.getZoneFilePath(z));
          else if (pass == 1 && z.getOptions().getFile() == null && (z.getOptions().getType().equals(ZoneOptions.MASTER)
                   || z.isVirgin() && (z.getOptions().getType().equals(ZoneOptions.SLAVE) || z.getOptions().getType().equals(ZoneOptions.STUB))))
          {
            String type = z.getOptions().getType();
            String name = (type.equals(ZoneOptions.SLAVE) ? "slave." : type.equals(ZoneOptions.STUB) ? "stub." : "") + DDNSUtility.withoutDot(z.getFQDN());
            z.getOptions().setFile(name + ".db");
            for (int n = 2; used.contains(config.getZoneFilePath(z)); n++)
              z.getOptions().setFile(name + "." + n + ".db");
            used.addElement(config.getZoneFilePath(z));
          }
        }
      }
  }

  private void saveZones() throws IOException
  {
    for (int i = 0; i < m_vZones.size(); i++)
    {
      Zone z = (Zone) m_vZones.elementAt(i);
      if (z.getOptions().getType().equals(ZoneOptions.MASTER) && z.needsWrite())
      {
        z.save(m_server, getZoneFilePath(z));
      }
    }
    for (int i = 0; i < m_vViews.size(); i++)
      ((View) m_vViews.elementAt(i)).getConfiguration().saveZones();
  }

  private void appendStatements(StringBuffer text, String indent)
  {
    if (isView() && getFirstNameServer() != null)
    {
      // A view's own statements (match-clients, ...) come before its zones.
      Vector options = getFirstNameServer().getOptionsObject().toStatements();
      for (int j = 0; j < options.size(); j++)
        text.append(((ConfStatement) options.elementAt(j)).toText(indent));
    }
    for (int i = 0; i < m_vItems.size(); i++)
    {
      Object item = m_vItems.elementAt(i);
      if (item instanceof ConfStatement)
        text.append(((ConfStatement) item).toText(indent));
      else if (item instanceof Zone)
        text.append(((Zone) item).toStatement().toText(indent));
      else if (item instanceof NSOptions)
      {
        ConfStatement s = new ConfStatement("options");
        s.setBlock(((NSOptions) item).toStatements());
        text.append(s.toText(indent));
      }
      else if (item instanceof View)
      {
        View v = (View) item;
        text.append(indent).append("view ").append(ConfStatement.quote(v.getName())).append(" {\n");
        v.getConfiguration().appendStatements(text, indent + "\t");
        text.append(indent).append("};\n");
      }
    }
  }

  /**
   * The path of the zone's file: the file option as it is when it starts with "/", else below the
   * directory option, else below the folder of the boot file.
   */
  public String getZoneFilePath(Zone z)
  {
    String file = z.getOptions().getFile();
    String sep = m_server.getFileSeparator();
    if (file == null || file.startsWith(sep) || file.startsWith("/"))
      return file;
    DNSConfiguration top = m_parent != null ? m_parent : this;
    NameServerObject ns = top.getFirstNameServer();
    String directory = ns == null ? null : ns.getOptionsObject().getValue("directory");
    String base = directory != null ? ConfStatement.unquote(directory) : parentOf(m_strBootFile);
    return base.endsWith(sep) ? base + file : base + sep + file;
  }

  private String parentOf(String path)
  {
    int i = path.lastIndexOf(m_server.getFileSeparator());
    return i <= 0 ? m_server.getDBPath() : path.substring(0, i);
  }

  private String readFile(String path) throws IOException
  {
    BufferedReader r = new BufferedReader(m_server.newFileReader(path));
    StringBuffer b = new StringBuffer();
    try
    {
      String line;
      while ((line = r.readLine()) != null)
        b.append(line).append('\n');
    }
    finally
    {
      r.close();
    }
    return b.toString();
  }

  private static ConfStatement find(Vector statements, String keyword)
  {
    for (int i = 0; i < statements.size(); i++)
    {
      ConfStatement s = (ConfStatement) statements.elementAt(i);
      if (s.getKeyword().equalsIgnoreCase(keyword))
        return s;
    }
    return null;
  }
}
