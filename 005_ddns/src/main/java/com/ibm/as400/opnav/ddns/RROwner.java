package com.ibm.as400.opnav.ddns;

/**
 * A domain name of a zone and its resource records. Each record is kept as its master-file text
 * without the owner name, with names fully qualified, e.g. "3600 IN A 10.1.1.1" or
 * "IN CNAME www.example.com.".
 */
public class RROwner
{
  /** An owner of ordinary records. */
  public static final byte TYPE_NORMAL    = 0;
  /** A child zone: a name below the zone apex that has NS records (a delegation). */
  public static final byte TYPE_CHILDZONE = 1;

  /** The owner name, fully qualified (ends with "."). */
  public char[]   m_acFQDN;
  /** One record per element. */
  public char[][] m_aacRRContents = new char[0][];
  public byte     m_byType = TYPE_NORMAL;

  public RROwner(String fqdn)
  {
    m_acFQDN = DDNSUtility.withDot(fqdn).toCharArray();
  }

  public String getFQDN()
  {
    return new String(m_acFQDN);
  }

  public void addRecord(char[] contents)
  {
    char[][] n = new char[m_aacRRContents.length + 1][];
    System.arraycopy(m_aacRRContents, 0, n, 0, m_aacRRContents.length);
    n[m_aacRRContents.length] = contents;
    m_aacRRContents = n;
  }

  /** Whether the owner has a record of this type. */
  public boolean hasRecordOfType(String type)
  {
    RRParser p = new RRParser(null);
    for (int i = 0; i < m_aacRRContents.length; i++)
    {
      p.parse(getFQDN(), m_aacRRContents[i]);
      if (p.getRRType().equalsIgnoreCase(type))
        return true;
    }
    return false;
  }

  public String toString()
  {
    return getFQDN();
  }
}
