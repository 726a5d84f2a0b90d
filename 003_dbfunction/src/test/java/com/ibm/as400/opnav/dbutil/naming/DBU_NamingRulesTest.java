/*
 * JUnit tests of how DBU_NameFactory builds SQL and system identifiers from user input and from
 * catalog columns, which inputs it rejects with DBU_NamingException, and how each identifier is
 * written for display, SQL, CL and API parameters. The two private helpers expect the factory call
 * to throw and fail the test if it returns. The tests share no state.
 */
package com.ibm.as400.opnav.dbutil.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The SQL identifier rules the database code relies on. */
public class DBU_NamingRulesTest
{
  /**
   * Passes only when createSQLIdentifier throws DBU_NamingException for s; any other exception is
   * not caught, so the test errors instead.
   */
  private static void assertInvalidSql(String s)
  {
    try
    {
      DBU_NameFactory.createSQLIdentifier(s, DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER);
      // Reached only when no exception was thrown; the AssertionError from fail is not a
      // DBU_NamingException, so it escapes the catch below.
      fail(s + " accepted");
    }
    catch (DBU_NamingException expected)
    {
    }
  }

  private static void assertInvalidSystem(String s, DBU_NameContainer c)
  {
    try
    {
      DBU_NameFactory.createSystemIdentifier(s, c);
      fail(s + " accepted");
    }
    catch (DBU_NamingException expected)
    {
    }
  }

  @Test
  public void userInputIsUpperCasedUnlessDelimited() throws Exception
  {
    // Blanks around an ordinary name are dropped and the name is upper-cased, so "  myTable_1 "
    // becomes MYTABLE_1 in both forms.
    DBU_SQLIdentifier ordinary = DBU_NameFactory.createSQLIdentifier("  myTable_1 ", DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER);
    assertEquals("MYTABLE_1", ordinary.toDisplay());
    assertEquals("MYTABLE_1", ordinary.toSqlObjectReference());

    // Each doubled quote inside the delimiters stands for one quote: the display form undoubles
    // it, while the SQL reference keeps the doubling and the delimiters.
    DBU_SQLIdentifier delimited = DBU_NameFactory.createSQLIdentifier("\"my \"\"big\"\" table\"", DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER);
    assertEquals("my \"big\" table", delimited.toDisplay());
    assertEquals("\"my \"\"big\"\" table\"", delimited.toSqlObjectReference());

    // A delimited name that is a valid ordinary name is that ordinary name
    DBU_SQLIdentifier same = DBU_NameFactory.createSQLIdentifier("\"ABC\"", DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER);
    assertEquals("ABC", same.toSqlObjectReference());
    // The delimited "ABC" and the ordinary abc must compare equal, since both name ABC.
    assertEquals(DBU_NameFactory.createSQLIdentifier("abc", DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER), same);

    assertInvalidSql("my table");
    assertInvalidSql("1ABC");
    assertInvalidSql("_ABC");
    assertInvalidSql("\"unclosed");
    assertInvalidSql("\"a\"b\"");
    assertInvalidSql("   ");
    // 129 characters between the quotes must be rejected.
    assertInvalidSql("\"" + "x".repeat(129) + "\"");
  }

  @Test
  public void catalogNamesAreExact() throws Exception
  {
    // A catalog value keeps its case and loses only its trailing blanks, so a lower-case name with
    // a blank needs quotes in SQL.
    DBU_SQLIdentifier fromCatalog = DBU_NameFactory.createSQLIdentifier("lower name  ", DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.INDEX_NAME);
    assertEquals("lower name", fromCatalog.toDisplay());
    assertEquals("\"lower name\"", fromCatalog.toSqlObjectReference());
    // System name columns hold a delimited name with its quotes
    DBU_SystemIdentifier sys = DBU_NameFactory.createSystemIdentifier("\"abc\"", DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.SYSTEM_TABLE_NAME);
    assertEquals("abc", sys.toDisplay());
    assertTrue(sys.isDelimited());
  }

  @Test
  public void systemNamesHaveTenCharactersAtMost() throws Exception
  {
    DBU_NameContainer user = DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER;
    assertEquals("ABCDEFGHIJ", DBU_NameFactory.createSystemIdentifier("abcdefghij", user).toDisplay());
    // Eleven characters exceed the ten-character limit.
    assertInvalidSystem("abcdefghijk", user);
    // Delimited: the quotes count, so 8 characters inside
    assertEquals("abcdefgh", DBU_NameFactory.createSystemIdentifier("\"abcdefgh\"", user).toDisplay());
    // Nine characters plus two quotes make eleven.
    assertInvalidSystem("\"abcdefghi\"", user);
    assertInvalidSystem("\"a b\"", user);
    assertInvalidSystem("\"a*b\"", user);
    // Generic names only where a wildcard is allowed
    assertInvalidSystem("LIB*", user);
    DBU_SystemIdentifier generic = DBU_NameFactory.createSystemIdentifier("lib*", DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER_WITH_WILDCARD);
    assertTrue(generic.hasWildCardCharacters());
    assertEquals("LIB*", generic.toDisplay());
    assertFalse(DBU_NameFactory.createSystemIdentifier("LIB", user).hasWildCardCharacters());

    try
    {
      // A_LONG_TABLE_NAME has 17 characters, more than a system name can hold, so the conversion
      // must throw.
      DBU_NameFactory.convertToSystemIdentifier(DBU_NameFactory.createSQLIdentifier("A_LONG_TABLE_NAME", DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER));
      fail("long SQL name made a system name");
    }
    catch (DBU_NamingException expected)
    {
    }
    assertEquals("SHORT", DBU_NameFactory.convertToSystemIdentifier(
      DBU_NameFactory.createSQLIdentifier("short", DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER)).toDisplay());
  }

  @Test
  public void namesAreWrittenForEachTarget() throws Exception
  {
    DBU_SystemIdentifier lower = DBU_NameFactory.createSystemIdentifier("\"ab%c\"", DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
    assertEquals("\"ab%c\"", lower.toClParameter());
    // The six-character quoted name is padded with four blanks to ten characters.
    assertEquals("\"ab%c\"    ", lower.toPaddedApiOrStoredProcedureParameter(DBU_NameContainer.HARD_CODED.SYSTEM_DELIMITED));
    // A literal compared with a system name column keeps the quotes; with an SQL name column not
    assertEquals("'\"ab%c\"'", lower.toSqlLiteralData(DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.SYSTEM_TABLE_NAME));
    assertEquals("'ab%c'", lower.toSqlLiteralData(DBU_NameContainer.QSYS2_SYSPARTITIONMQTS.TABLE_SCHEMA));
    assertEquals("\"ab%c\"", lower.toDisplay(DBU_SystemIdentifier.DISPLAY_AS_INPUT));

    DBU_SQLIdentifier trigger = DBU_NameFactory.createSQLIdentifier("\"it's\"", DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER);
    // The single quote is doubled inside the quoted CL string, giving 'it''s'.
    assertEquals("'it''s'", trigger.toClStringParameterValue());
    assertEquals("'it''s'", trigger.toSqlLiteralData(DBU_NameContainer.QSYS2_SYSPARTITIONINDEXES.INDEX_NAME));
  }
}
