/*
 * Feeds single master-file lines to RRParser and checks the owner, type, TTL and data it reports,
 * and which lines it refuses with InvalidFileEntryException. A parser is reused across lines
 * because it carries the origin, the last owner and the default TTL from one line to the next.
 */
package com.ibm.as400.opnav.ddns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The rules of master-file record lines. */
public class RRParserTest
{
  /**
   * Fails the test unless parse throws; the exception is the expected outcome.
   */
  private static void assertInvalid(RRParser p, String line, boolean check)
  {
    try
    {
      p.parse(line, check);
      fail("not refused: " + line);
    }
    catch (InvalidFileEntryException expected)
    {
    }
  }

  @Test
  public void ownerNamesAreQualifiedAgainstTheOrigin() throws Exception
  {
    RRParser p = new RRParser("example.com", null);
    p.parse("@ IN NS ns1", false);
    assertEquals("example.com.", p.getOwner());
    assertEquals("ns1.example.com.", p.getRDataAsString());
    p.parse("www IN CNAME host.other.org.", false);
    assertEquals("www.example.com.", p.getOwner());
    assertEquals("host.other.org.", p.getRDataAsString());
    // A line starting with whitespace keeps the previous owner, www, and @ in the data stands for
    // the origin.
    p.parse("\tIN MX 10 @", false);
    assertEquals("www.example.com.", p.getOwner());
    assertEquals("10 example.com.", p.getRDataAsString());
    // $ORIGIN changes the origin for later relative names and is not itself a record.
    p.parse("$ORIGIN sub.example.com.", false);
    assertFalse(p.isResourceRecord());
    p.parse("a IN A 10.0.0.1", false);
    assertEquals("a.sub.example.com.", p.getOwner());
    p.parse("abs.example.org. IN A 10.0.0.2", false);
    assertEquals("abs.example.org.", p.getOwner());
  }

  @Test
  public void ttlAndClassComeInEitherOrder() throws Exception
  {
    RRParser p = new RRParser("example.com.", null);
    // With neither a $TTL nor a TTL on the line the value is empty; after $TTL 1d it is 86400, and
    // 1h30m gives 3600 + 1800 = 5400.
    assertEquals("", parse(p, "a IN A 10.0.0.1").getFQCacheTimeInterval());
    p.parse("$TTL 1d", false);
    assertEquals("86400", parse(p, "a IN A 10.0.0.1").getFQCacheTimeInterval());
    assertEquals("5400", parse(p, "a 1h30m IN A 10.0.0.1").getFQCacheTimeInterval());
    assertEquals("60", parse(p, "a IN 60 A 10.0.0.1").getFQCacheTimeInterval());
    // getRRContents drops the owner and puts the TTL before the class; without a TTL only class,
    // type and data remain.
    assertEquals("60 IN A 10.0.0.1", new String(p.getRRContents()));
    assertEquals("IN A 10.0.0.1", new String(parse(p, "a A 10.0.0.1").getRRContents()));
    assertInvalid(p, "a 1x IN A 10.0.0.1", false);
    assertInvalid(p, "$TTL soon", false);
  }

  private static RRParser parse(RRParser p, String line) throws InvalidFileEntryException
  {
    p.parse(line, true);
    return p;
  }

  @Test
  public void commentsBlankLinesAndQuotes() throws Exception
  {
    RRParser p = new RRParser("example.com.", null);
    p.parse("   ", true);
    assertFalse(p.isResourceRecord());
    p.parse("; a comment", true);
    assertFalse(p.isResourceRecord());
    // A semicolon inside quotes is data, and the comment after the closing quote is dropped.
    p.parse("info IN TXT \"a; b\" ; the comment", true);
    assertTrue(p.isResourceRecord());
    assertEquals("\"a; b\"", p.getRDataAsString());
    // The parentheses join the SOA fields onto one line, and ns1 and root are qualified.
    p.parse("@ IN SOA ns1 root ( 1 2 3 4 5 )", true);
    assertEquals("ns1.example.com. root.example.com. 1 2 3 4 5", p.getRDataAsString());
  }

  @Test
  public void typesAndDataAreChecked() throws Exception
  {
    RRParser p = new RRParser("example.com.", null);
    // Refused in turn: an unknown type, an MX without a preference, an A without data, an extra
    // address, and a leading blank when no owner has been read yet.
    assertInvalid(p, "a IN BOGUS x", false);
    assertInvalid(p, "a IN MX mail", false);
    assertInvalid(p, "a IN A", false);
    assertInvalid(p, "a IN A 10.0.0.1 10.0.0.2", false);
    assertInvalid(p, "  IN A 10.0.0.1", false);
    // the data of each type is checked only when asked for
    p.parse("a IN A 10.0.0.300", false);
    assertEquals("A", p.getRRType());
    assertInvalid(p, "a IN A 10.0.0.300", true);
    assertInvalid(p, "a IN AAAA 10.0.0.1", true);
    assertInvalid(p, "a IN MX ten mail", true);
    assertInvalid(p, "a IN CNAME bad..name", true);
    p.parse("a IN AAAA 2001:db8::1", true);
    // The SRV target sip is qualified; priority, weight and port stay as given.
    p.parse("_sip._tcp IN SRV 0 5 5060 sip", true);
    assertEquals("0 5 5060 sip.example.com.", p.getRDataAsString());
  }

  @Test
  public void recordsOfAnOwnerGivenApart() throws Exception
  {
    RRParser p = new RRParser("example.com.", null);
    // Owner and rest of the line are given apart; this form takes the check flag as its third
    // argument.
    p.parse("child", "IN NS ns.child".toCharArray(), true);
    assertEquals("child.example.com.", p.getOwner());
    assertEquals("NS", p.getRRType());
    assertEquals("ns.child.example.com.", p.getRDataAsString());
    // The one-argument parser's two-argument parse does not throw on an unknown type; it leaves
    // isResourceRecord false and the type empty.
    RRParser q = new RRParser(null);
    q.parse("www.example.com.", "IN WRONG x".toCharArray());
    assertFalse(q.isResourceRecord());
    assertEquals("", q.getRRType());
    q.parse("www.example.com.", "3600 IN A 10.0.0.1".toCharArray());
    assertEquals("3600", q.getFQCacheTimeInterval());
  }
}
