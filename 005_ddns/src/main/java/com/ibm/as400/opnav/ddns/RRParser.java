package com.ibm.as400.opnav.ddns;

import com.ibm.ccp.ICciContext;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads one line of a zone (master) file, e.g. <code>www 3600 IN A 10.1.1.1</code> or
 * <code>alias IN CNAME host.example.com.</code>. The rules:
 * <ul>
 * <li>A line is [owner] [TTL] [class] type data; TTL and class may come in either order. An empty
 * line, a comment line (";" starts a comment outside quotes) or a $ORIGIN / $TTL line is no
 * resource record; $ORIGIN changes the origin and $TTL the default TTL of the lines after it.</li>
 * <li>An owner "@" is the origin; a name that does not end with "." is relative to the origin; a
 * line starting with a blank has the owner of the line before.</li>
 * <li>A TTL is seconds, or numbers with the units w, d, h, m, s (1h30m).</li>
 * <li>The type must be one the parser knows, with the number of data fields that type has; the
 * names in the data are made fully qualified. When data checking is asked for, addresses, numbers
 * and names in the data must be well formed too.</li>
 * </ul>
 * Records spread over several lines with parentheses must be joined into one line first.
 */
public class RRParser
{
  /**
   * Data fields per type: N name, n number, t time (TTL form), 4 IPv4 address, 6 IPv6 address,
   * s one string, * one or more fields of any kind.
   */
  private static Hashtable m_htTypes = new Hashtable();
  static
  {
    String[][] t = { { "A", "4" }, { "AAAA", "6" }, { "NS", "N" }, { "CNAME", "N" }, { "PTR", "N" },
                     { "MB", "N" }, { "MD", "N" }, { "MF", "N" }, { "MG", "N" }, { "MR", "N" },
                     { "MX", "nN" }, { "AFSDB", "nN" }, { "RT", "nN" }, { "SOA", "NNntttt" },
                     { "SRV", "nnnN" }, { "RP", "NN" }, { "MINFO", "NN" }, { "PX", "nNN" },
                     { "HINFO", "ss" }, { "TXT", "*" }, { "WKS", "4s*" }, { "X25", "s" }, { "ISDN", "*" },
                     { "KEY", "*" }, { "SIG", "*" }, { "LOC", "*" }, { "GPOS", "*" }, { "NSAP", "*" },
                     { "NSAP_PTR", "*" }, { "NULL", "*" } };
    for (int i = 0; i < t.length; i++)
      m_htTypes.put(t[i][0], t[i][1]);
  }

  private static final String[] CLASSES = { "IN", "CH", "HS", "CS" };

  private ICciContext m_context;
  private String      m_strOrigin;
  private long        m_lDefaultTTL = -1;
  private String      m_strLastOwner = null;

  // Result of the last parse.
  private boolean m_bResourceRecord = false;
  private String  m_strOwner = null;
  private long    m_lTTL = -1;
  private String  m_strClass = null;
  private String  m_strType = "";
  private Vector  m_vRData = new Vector();

  /**
   * @param zoneFQDN the origin: the zone the lines belong to
   */
  public RRParser(String zoneFQDN, ICciContext ctx)
  {
    m_context = ctx;
    m_strOrigin = zoneFQDN == null ? null : DDNSUtility.withDot(zoneFQDN);
  }

  /**
   * A parser without origin: relative names are taken as fully qualified.
   */
  public RRParser(ICciContext ctx)
  {
    this(null, ctx);
  }

  /**
   * Parses one zone-file line.
   * @param bCheckData also check the addresses, numbers and names in the data
   * @throws InvalidFileEntryException when the line is not a well-formed record or directive
   */
  public void parse(String line, boolean bCheckData) throws InvalidFileEntryException
  {
    reset();
    Vector tokens = tokenize(line);
    if (tokens.isEmpty())
      return;
    String first = (String) tokens.elementAt(0);
    if (first.startsWith("$"))
    {
      parseDirective(first.toUpperCase(), tokens, line);
      return;
    }
    String owner;
    int index = 0;
    if (Character.isWhitespace(line.charAt(0)))
    {
      if (m_strLastOwner == null)
        throw new InvalidFileEntryException("No owner name: " + line.trim());
      owner = m_strLastOwner;
    }
    else
    {
      owner = absolute(first);
      index = 1;
    }
    parseRecord(owner, tokens, index, bCheckData, line);
  }

  /**
   * Parses a record of the owner given apart: rr is the record without its owner name.
   * @throws InvalidFileEntryException when the record is not well formed
   */
  public void parse(String owner, char[] rr, boolean bCheckData) throws InvalidFileEntryException
  {
    reset();
    String line = new String(rr);
    parseRecord(absolute(owner), tokenize(line), 0, bCheckData, line);
  }

  /**
   * As parse(owner, rr, false), for records already known to be well formed; a record that is not
   * leaves isResourceRecord false and the type "".
   */
  public void parse(String owner, char[] rr)
  {
    try
    {
      parse(owner, rr, false);
    }
    catch (InvalidFileEntryException e)
    {
      reset();
    }
  }

  public boolean isResourceRecord()
  {
    return m_bResourceRecord;
  }

  /** The owner name of the last record, fully qualified. */
  public String getOwner()
  {
    return m_strOwner;
  }

  /** The record type in capitals (e.g. "NS"), "" when the line was no record. */
  public String getRRType()
  {
    return m_strType;
  }

  /** The data fields as written, names fully qualified, separated by one blank. */
  public String getRDataAsString()
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < m_vRData.size(); i++)
    {
      if (i > 0)
        b.append(' ');
      b.append(m_vRData.elementAt(i));
    }
    return b.toString();
  }

  /** The data fields. */
  public Vector getRData()
  {
    return m_vRData;
  }

  /** The TTL given on the record in seconds, -1 when none was given. */
  public long getTTL()
  {
    return m_lTTL;
  }

  /**
   * The TTL that applies to the record, in seconds: the record's own, else the default of the
   * last $TTL line; "" when neither is given.
   */
  public String getFQCacheTimeInterval()
  {
    long ttl = m_lTTL >= 0 ? m_lTTL : m_lDefaultTTL;
    return ttl >= 0 ? String.valueOf(ttl) : "";
  }

  public long getDefaultTTL()
  {
    return m_lDefaultTTL;
  }

  public void setDefaultTTL(long ttl)
  {
    m_lDefaultTTL = ttl;
  }

  public String getOrigin()
  {
    return m_strOrigin;
  }

  /** The class of the record ("IN" when the line gives none). */
  public String getRRClass()
  {
    return m_strClass;
  }

  /** The record without its owner, as RROwner keeps it: "[TTL] class type data". */
  public char[] getRRContents()
  {
    StringBuffer b = new StringBuffer();
    if (m_lTTL >= 0)
      b.append(m_lTTL).append(' ');
    b.append(m_strClass).append(' ').append(m_strType).append(' ').append(getRDataAsString());
    return b.toString().toCharArray();
  }

  public ICciContext getContext()
  {
    return m_context;
  }

  private void reset()
  {
    m_bResourceRecord = false;
    m_strOwner = null;
    m_lTTL = -1;
    m_strClass = null;
    m_strType = "";
    m_vRData = new Vector();
  }

  private void parseDirective(String directive, Vector tokens, String line) throws InvalidFileEntryException
  {
    if (tokens.size() != 2)
      throw new InvalidFileEntryException("Wrong number of values: " + line.trim());
    String value = (String) tokens.elementAt(1);
    if (directive.equals("$ORIGIN"))
      m_strOrigin = absolute(value);
    else if (directive.equals("$TTL"))
    {
      long ttl = parseTTL(value);
      if (ttl < 0)
        throw new InvalidFileEntryException("Not a time to live: " + line.trim());
      m_lDefaultTTL = ttl;
    }
    else
      throw new InvalidFileEntryException("Unknown directive: " + line.trim());
  }

  private void parseRecord(String owner, Vector tokens, int index, boolean bCheckData, String line) throws InvalidFileEntryException
  {
    long ttl = -1;
    String rrClass = null;
    for (int i = 0; i < 2 && index < tokens.size(); i++)
    {
      String token = (String) tokens.elementAt(index);
      if (rrClass == null && isClass(token))
        rrClass = token.toUpperCase();
      else if (ttl < 0 && Character.isDigit(token.charAt(0)))
      {
        ttl = parseTTL(token);
        if (ttl < 0)
          throw new InvalidFileEntryException("Not a time to live: " + line.trim());
      }
      else
        break;
      index++;
    }
    if (index >= tokens.size())
      throw new InvalidFileEntryException("No record type: " + line.trim());
    String type = ((String) tokens.elementAt(index++)).toUpperCase();
    String spec = (String) m_htTypes.get(type);
    if (spec == null)
      throw new InvalidFileEntryException("Unknown record type " + type + ": " + line.trim());
    Vector data = new Vector();
    for (int i = index; i < tokens.size(); i++)
      data.addElement(tokens.elementAt(i));
    boolean rest = spec.endsWith("*");
    int fixed = rest ? spec.length() - 1 : spec.length();
    if (data.size() < (rest ? fixed + 1 : fixed) || (!rest && data.size() > fixed))
      throw new InvalidFileEntryException("Wrong number of data fields for " + type + ": " + line.trim());
    for (int i = 0; i < fixed; i++)
    {
      String field = (String) data.elementAt(i);
      char kind = spec.charAt(i);
      if (kind == 'N')
      {
        if (bCheckData && !field.equals("@") && !field.equals(".") && !TcpipValidation.IsValidFQTcpipName(field))
          throw new InvalidFileEntryException("Not a domain name: " + field);
        data.setElementAt(absolute(field), i);
      }
      else if (bCheckData && kind == '4' && !TcpipValidation.isIPv4(field))
        throw new InvalidFileEntryException("Not an IPv4 address: " + field);
      else if (bCheckData && kind == '6' && !TcpipValidation.isIPv6(field))
        throw new InvalidFileEntryException("Not an IPv6 address: " + field);
      else if (bCheckData && kind == 'n' && !isNumber(field))
        throw new InvalidFileEntryException("Not a number: " + field);
      else if (bCheckData && kind == 't' && parseTTL(field) < 0)
        throw new InvalidFileEntryException("Not a time value: " + field);
    }
    m_strOwner = owner;
    m_strLastOwner = owner;
    m_lTTL = ttl;
    m_strClass = rrClass == null ? "IN" : rrClass;
    m_strType = type;
    m_vRData = data;
    m_bResourceRecord = true;
  }

  private static boolean isClass(String token)
  {
    for (int i = 0; i < CLASSES.length; i++)
      if (CLASSES[i].equalsIgnoreCase(token))
        return true;
    return false;
  }

  private static boolean isNumber(String s)
  {
    if (s.length() == 0 || s.length() > 10)
      return false;
    for (int i = 0; i < s.length(); i++)
      if (!Character.isDigit(s.charAt(i)))
        return false;
    return true;
  }

  /**
   * A TTL in seconds: a number, or numbers with the units w, d, h, m, s (case ignored), e.g. 1h30m.
   * Returns -1 when the text is no TTL.
   */
  public static long parseTTL(String s)
  {
    if (s == null || s.length() == 0)
      return -1;
    long total = 0;
    long number = -1;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (Character.isDigit(c))
        number = (number < 0 ? 0 : number * 10) + (c - '0');
      else
      {
        int unit = "smhdw".indexOf(Character.toLowerCase(c));
        if (unit < 0 || number < 0)
          return -1;
        long[] factor = { 1, 60, 3600, 86400, 604800 };
        total += number * factor[unit];
        number = -1;
      }
      if (total > 0xffffffffL || number > 0xffffffffL)
        return -1;
    }
    return number >= 0 ? total + number : total;
  }

  /** The name fully qualified against the origin. */
  private String absolute(String name)
  {
    if (name.equals("@"))
    {
      if (m_strOrigin == null)
        return ".";
      return m_strOrigin;
    }
    if (name.endsWith("."))
      return name;
    if (m_strOrigin == null || m_strOrigin.equals("."))
      return name + ".";
    return name + "." + m_strOrigin;
  }

  /**
   * Splits a line into fields: blanks separate, a quoted string is one field (with its quotes), ";"
   * outside quotes starts a comment, parentheses are dropped.
   */
  static Vector tokenize(String line)
  {
    Vector tokens = new Vector();
    StringBuffer t = new StringBuffer();
    boolean inQuote = false;
    for (int i = 0; i < line.length(); i++)
    {
      char c = line.charAt(i);
      if (inQuote)
      {
        t.append(c);
        if (c == '\\' && i + 1 < line.length())
          t.append(line.charAt(++i));
        else if (c == '"')
          inQuote = false;
        continue;
      }
      if (c == ';')
        break;
      if (c == '"')
      {
        inQuote = true;
        t.append(c);
      }
      else if (Character.isWhitespace(c) || c == '(' || c == ')')
      {
        if (t.length() > 0)
          tokens.addElement(t.toString());
        t.setLength(0);
      }
      else
        t.append(c);
    }
    if (t.length() > 0)
      tokens.addElement(t.toString());
    return tokens;
  }
}
