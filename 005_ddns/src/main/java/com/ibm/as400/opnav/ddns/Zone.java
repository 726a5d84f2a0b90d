package com.ibm.as400.opnav.ddns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * A zone of the name server: its statement in named.conf (name, class, options) and, for a primary
 * (master) zone, the owners and records of its zone file.
 */
public class Zone
{
  private String      m_strFQDN;
  private String      m_strClass = null;
  private ZoneOptions m_options = new ZoneOptions();
  private Vector      m_vOwners = new Vector();
  private boolean     m_bDisabled = false;
  private boolean     m_bModifiedSOA = false;
  private boolean     m_bRecordsChanged = false;
  private boolean     m_bVirgin = true;
  private boolean     m_bJournal = false;
  private long        m_lDefaultTTL = -1;

  /**
   * A new zone, not yet written or loaded by the server.
   * @param fqdn the zone name ("example.com" or "example.com.")
   * @param type MASTER, SLAVE, STUB or FORWARD
   */
  public Zone(String fqdn, String type)
  {
    m_strFQDN = DDNSUtility.withDot(fqdn);
    m_options.setType(type);
  }

  /**
   * The zone of a zone statement of named.conf.
   */
  Zone(ConfStatement statement)
  {
    m_strFQDN = DDNSUtility.withDot(statement.getArg(0));
    if (statement.getArgs().size() > 1)
      m_strClass = (String) statement.getArgs().elementAt(1);
    m_options.fromStatements(statement.getBlock());
    m_bDisabled = statement.isDisabled();
    m_bVirgin = false;
  }

  /** The zone name, fully qualified (ends with "."). */
  public String getFQDN()
  {
    return m_strFQDN;
  }

  public boolean isDisabled()
  {
    return m_bDisabled;
  }

  /** Disables (true) or enables the zone; a disabled zone stays in named.conf as comment lines. */
  public void isDisabled(boolean disabled)
  {
    m_bDisabled = disabled;
  }

  /**
   * Whether the zone takes dynamic updates (an allow-update other than none, or an update-policy)
   * or the server kept a journal of updates for it.
   */
  public boolean hasBeenDynamic()
  {
    String update = m_options.getValue("allow-update");
    boolean allowUpdate = update != null && !update.replaceAll("[\\s{};]", "").equalsIgnoreCase("none");
    return allowUpdate || m_options.getOption("update-policy") != null || m_bJournal;
  }

  /** Whether the zone is new: not read from the server's files. */
  public boolean isVirgin()
  {
    return m_bVirgin;
  }

  public ZoneOptions getOptions()
  {
    return m_options;
  }

  /** Whether this is a reverse lookup zone (in in-addr.arpa. or ip6.arpa.). */
  public boolean isReverse()
  {
    String n = m_strFQDN.toLowerCase();
    return n.endsWith("in-addr.arpa.") || n.endsWith("ip6.arpa.");
  }

  /**
   * Marks the zone data as changed: the serial number of the SOA record goes up by one when the
   * zone file is next written.
   */
  public void setModifiedSOA(boolean modified)
  {
    m_bModifiedSOA = modified;
    if (modified)
      m_bRecordsChanged = true;
  }

  public boolean isModifiedSOA()
  {
    return m_bModifiedSOA;
  }

  /** All owners, in file order. */
  public RROwner[] getOwners()
  {
    RROwner[] a = new RROwner[m_vOwners.size()];
    m_vOwners.copyInto(a);
    return a;
  }

  /** The owner with this name (case ignored), or null. */
  public RROwner getOwner(String fqdn)
  {
    String name = DDNSUtility.withDot(fqdn);
    for (int i = 0; i < m_vOwners.size(); i++)
    {
      RROwner o = (RROwner) m_vOwners.elementAt(i);
      if (o.getFQDN().equalsIgnoreCase(name))
        return o;
    }
    return null;
  }

  /**
   * The owners in the (child) zone fqdn: the owner fqdn itself unless it is a child zone, and the
   * owners below it, except those inside a child zone below fqdn (they show under that child
   * zone) other than the child zone owners themselves.
   */
  public RROwner[] getOwnersIn(String fqdn)
  {
    String top = DDNSUtility.withDot(fqdn).toLowerCase();
    Vector result = new Vector();
    for (int i = 0; i < m_vOwners.size(); i++)
    {
      RROwner o = (RROwner) m_vOwners.elementAt(i);
      String name = o.getFQDN().toLowerCase();
      if (name.equals(top))
      {
        if (o.m_byType != RROwner.TYPE_CHILDZONE)
          result.addElement(o);
      }
      else if (TcpipValidation.isNameInZone(name, top) && !isInChildZoneBelow(name, top))
        result.addElement(o);
    }
    RROwner[] a = new RROwner[result.size()];
    result.copyInto(a);
    return a;
  }

  /** Whether a child zone lies between top and name (name excluded). */
  private boolean isInChildZoneBelow(String name, String top)
  {
    for (int i = 0; i < m_vOwners.size(); i++)
    {
      RROwner o = (RROwner) m_vOwners.elementAt(i);
      String child = o.getFQDN().toLowerCase();
      if (o.m_byType == RROwner.TYPE_CHILDZONE && !child.equals(top) && !child.equals(name)
          && name.endsWith("." + child) && TcpipValidation.isNameInZone(child, top))
        return true;
    }
    return false;
  }

  /** The owner with this name if it has an address record (A or AAAA), else null. */
  public RROwner getRROwnerForHost(String fqdn)
  {
    RROwner o = getOwner(fqdn);
    return o != null && (o.hasRecordOfType("A") || o.hasRecordOfType("AAAA")) ? o : null;
  }

  /** The owner with this name if it has a CNAME record, else null. */
  public RROwner getRROwnerForAlias(String fqdn)
  {
    RROwner o = getOwner(fqdn);
    return o != null && o.hasRecordOfType("CNAME") ? o : null;
  }

  public void removeOwner(RROwner owner)
  {
    if (m_vOwners.removeElement(owner))
    {
      m_bModifiedSOA = true;
      m_bRecordsChanged = true;
    }
  }

  /**
   * Adds the record that the parser read last to its owner (made when absent); the SOA serial goes
   * up when the zone is next written.
   */
  public void storeRR(RRParser parser)
  {
    addRecord(parser);
    m_bModifiedSOA = true;
    m_bRecordsChanged = true;
  }

  private void addRecord(RRParser parser)
  {
    RROwner owner = getOwner(parser.getOwner());
    if (owner == null)
    {
      owner = new RROwner(parser.getOwner());
      m_vOwners.addElement(owner);
    }
    owner.addRecord(parser.getRRContents());
    if (parser.getRRType().equals("NS") && !owner.getFQDN().equalsIgnoreCase(m_strFQDN))
      owner.m_byType = RROwner.TYPE_CHILDZONE;
  }

  /** Whether the zone file must be written: the zone is new or its records were changed. */
  public boolean needsWrite()
  {
    return m_bVirgin || m_bRecordsChanged;
  }

  /** The zone statement for named.conf. */
  ConfStatement toStatement()
  {
    ConfStatement s = new ConfStatement("zone");
    s.addArg(ConfStatement.quote(DDNSUtility.withoutDot(m_strFQDN)));
    if (m_strClass != null)
      s.addArg(m_strClass);
    s.setBlock(m_options.toStatements());
    s.setDisabled(m_bDisabled);
    return s;
  }

  /**
   * Reads the zone file. Lines that cannot be read are skipped and reported in errors ("file, line
   * n: reason"); the journal file (file.jnl) tells whether the zone has had dynamic updates.
   */
  void load(Server server, String path, Vector errors) throws IOException
  {
    m_vOwners.removeAllElements();
    RRParser parser = new RRParser(m_strFQDN, null);
    BufferedReader r = new BufferedReader(server.newFileReader(path));
    try
    {
      String line;
      int lineNumber = 0;
      while ((line = r.readLine()) != null)
      {
        lineNumber++;
        int first = lineNumber;
        // A record in parentheses goes on over the next lines.
        while (parenDepth(line) > 0)
        {
          String more = r.readLine();
          if (more == null)
            break;
          lineNumber++;
          line = stripComment(line) + " " + more;
        }
        try
        {
          parser.parse(line, true);
          if (parser.isResourceRecord())
            addRecord(parser);
        }
        catch (InvalidFileEntryException e)
        {
          errors.addElement(path + ", line " + first + ": " + e.getMessage());
        }
      }
    }
    finally
    {
      r.close();
    }
    m_lDefaultTTL = parser.getDefaultTTL();
    m_bJournal = server.openExistingFile(path + ".jnl").exists();
    m_bVirgin = false;
    m_bRecordsChanged = false;
  }

  /**
   * Writes the zone file, with the SOA serial one higher when the zone was modified.
   */
  void save(Server server, String path) throws IOException
  {
    if (m_bModifiedSOA)
      increaseSerial();
    Writer w = server.newFileWriter(path);
    try
    {
      w.write("$ORIGIN " + m_strFQDN + "\n");
      if (m_lDefaultTTL >= 0)
        w.write("$TTL " + m_lDefaultTTL + "\n");
      for (int i = 0; i < m_vOwners.size(); i++)
      {
        RROwner o = (RROwner) m_vOwners.elementAt(i);
        String name = DDNSUtility.stripFQDNFrom(m_strFQDN, o.getFQDN());
        for (int j = 0; j < o.m_aacRRContents.length; j++)
          w.write((j == 0 ? name : "") + "\t" + new String(o.m_aacRRContents[j]) + "\n");
      }
    }
    finally
    {
      w.close();
    }
    m_bModifiedSOA = false;
    m_bRecordsChanged = false;
    m_bVirgin = false;
  }

  /** The serial number of the zone's SOA record, or -1 when it has none. */
  public long getSerial()
  {
    RROwner apex = getOwner(m_strFQDN);
    RRParser p = new RRParser(m_strFQDN, null);
    for (int i = 0; apex != null && i < apex.m_aacRRContents.length; i++)
    {
      p.parse(m_strFQDN, apex.m_aacRRContents[i]);
      if (p.getRRType().equals("SOA"))
        return Long.parseLong((String) p.getRData().elementAt(2));
    }
    return -1;
  }

  private void increaseSerial()
  {
    RROwner apex = getOwner(m_strFQDN);
    RRParser p = new RRParser(m_strFQDN, null);
    for (int i = 0; apex != null && i < apex.m_aacRRContents.length; i++)
    {
      p.parse(m_strFQDN, apex.m_aacRRContents[i]);
      if (p.getRRType().equals("SOA"))
      {
        long serial = (Long.parseLong((String) p.getRData().elementAt(2)) + 1) & 0xffffffffL;
        p.getRData().setElementAt(String.valueOf(serial), 2);
        apex.m_aacRRContents[i] = p.getRRContents();
      }
    }
  }

  /** How deep the line is inside parentheses at its end (comments and quotes skipped). */
  private static int parenDepth(String line)
  {
    int depth = 0;
    String s = stripComment(line);
    boolean inQuote = false;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '"')
        inQuote = !inQuote;
      else if (!inQuote && c == '(')
        depth++;
      else if (!inQuote && c == ')')
        depth--;
    }
    return depth;
  }

  private static String stripComment(String line)
  {
    boolean inQuote = false;
    for (int i = 0; i < line.length(); i++)
    {
      char c = line.charAt(i);
      if (c == '"')
        inQuote = !inQuote;
      else if (c == ';' && !inQuote)
        return line.substring(0, i);
    }
    return line;
  }

  public String toString()
  {
    return m_strFQDN;
  }
}
