/*
 * Checks that ConfStatement reads named.conf text into statements with arguments, child blocks and
 * value text, and writes it back so that a second read gives the same result. It also checks that
 * disabled statements and disabled children keep that mark through writing, and that unbalanced
 * text is refused with InvalidFileEntryException.
 */
package com.ibm.as400.opnav.ddns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

/** Reading and writing named.conf statements. */
public class ConfStatementTest
{
  @Test
  public void readsStatementsBlocksAndComments() throws Exception
  {
    // The input mixes a hash comment, a block comment spanning two lines, a trailing // comment
    // and a quoted path containing a space; the comments are dropped, so only the options and zone
    // statements are left.
    Vector v = ConfStatement.parse("# hash\noptions { /* c\n */ directory \"/a b\"; // x\n};\nzone \"z\" IN { type slave; masters { 1.2.3.4; }; };");
    assertEquals(2, v.size());
    ConfStatement zone = (ConfStatement) v.elementAt(1);
    assertEquals("z", zone.getArg(0));
    assertEquals("IN", zone.getArg(1));
    // Asking for "TYPE" finds the child written as "type", so child names are matched without
    // regard to case.
    assertEquals("slave", zone.getChild("TYPE").getArg(0));
    // A block value comes back as text with its braces and inner semicolons but without the
    // statement's closing semicolon.
    assertEquals("{ 1.2.3.4; }", zone.getChild("masters").getValueText());
    // A quoted value keeps its quotes in the value text.
    assertEquals("\"/a b\"", ((ConfStatement) v.elementAt(0)).getChild("directory").getValueText());

    ConfStatement inet = ((ConfStatement) ConfStatement.parse("controls { inet * port 953 allow { localhost; 10/8; } keys { \"k\"; }; };")
                          .elementAt(0)).getChild("inet");
    // The inet value mixes plain words with two nested blocks and still comes back as one piece of
    // text.
    assertEquals("* port 953 allow { localhost; 10/8; } keys { \"k\"; }", inet.getValueText());
    // Writing, reading and writing again must give identical text, which shows toText output can
    // be parsed back.
    assertEquals(inet.toText(""), ((ConfStatement) ConfStatement.parse(inet.toText("")).elementAt(0)).toText(""));
  }

  @Test
  public void disabledStatementsSurviveWriting() throws Exception
  {
    ConfStatement s = (ConfStatement) ConfStatement.parse("zone \"z\" { type master; };").elementAt(0);
    s.setDisabled(true);
    // A disabled statement followed by a normal one checks that the disabled mark covers only its
    // own statement.
    Vector back = ConfStatement.parse(s.toText("") + "acl a { any; };");
    assertTrue(((ConfStatement) back.elementAt(0)).isDisabled());
    assertEquals("master", ((ConfStatement) back.elementAt(0)).getChild("type").getArg(0));
    assertFalse(((ConfStatement) back.elementAt(1)).isDisabled());

    // A child line prefixed "//DISABLED " is read as a disabled child, and writing keeps that mark
    // on that child only.
    ConfStatement zone = (ConfStatement) ConfStatement.parse("zone \"z\" {\n\ttype master;\n//DISABLED \tallow-update { any; };\n};").elementAt(0);
    ConfStatement written = (ConfStatement) ConfStatement.parse(zone.toText("")).elementAt(0);
    assertTrue(written.getChild("allow-update").isDisabled());
    assertFalse(written.getChild("type").isDisabled());
  }

  @Test
  public void refusesUnbalancedText()
  {
    // Each string either leaves a brace open, lacks the final semicolon, or starts with a closing
    // or opening brace where a statement keyword belongs.
    String[] bad = { "options { notify yes; ", "notify yes", "options { notify yes; }", "};", "{ x; };" };
    for (int i = 0; i < bad.length; i++)
    {
      try
      {
        ConfStatement.parse(bad[i]);
        // Reached only when parse returns without throwing, which fails the test.
        fail("not refused: " + bad[i]);
      }
      catch (InvalidFileEntryException expected)
      {
      }
    }
  }
}
