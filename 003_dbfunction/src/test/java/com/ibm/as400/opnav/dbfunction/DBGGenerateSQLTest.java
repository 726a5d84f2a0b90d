/*
 * Tests Generate SQL on a system named dbgen. makeObjects creates, through a DBU_Environment, a
 * table, a view, an index, an alias and a sequence in SHOP, plus a table in a schema with a long
 * name. Each test builds a DBG_GenerateSQL over an object list and drives its dialogs with a UI
 * script. It then checks the DDL written to a host source file or kept in the generated script.
 * script has to be called before show, because the dialog reads its steps from the file named by
 * standin.ui.script. All tests share s_env and its connection.
 */
package com.ibm.as400.opnav.dbfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.opnav.Console;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.cci.Context;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ccp.ICciContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Generate SQL: the objects' DDL from the server's procedure, and the dialog that edits the object list. */
public class DBGGenerateSQLTest
{
  /**
   * Temporary root for the console's files and the script files.
   */
  private static Path s_root;
  /**
   * Shared by all tests; its connection both creates the objects and reads back the results.
   */
  private static DBU_Environment s_env;
  /**
   * The value standin.system had before this class (null if it had none), put back by
   * restoreSystem.
   */
  private static String s_system;

  @BeforeClass
  public static void makeObjects() throws Exception
  {
    s_root = Files.createTempDirectory("gensql");
    System.setProperty("standin.root", s_root.toString());
    // A system name of its own: the console's connections are shared per system.
    s_system = System.setProperty("standin.system", "dbgen");
    // The console learns the Databases folder's list manager under the spelling DBGEN.
    Console.main(new String[] { "list", DBFDatabasesFolderListManager.class.getName(), "DBGEN/DatabasesFolder:Databases" });
    ICciContext ctx = new Context("dbgen", null).getCciContext();
    s_env = new DBU_Environment(ctx, DBU_Tools.getDatabaseFromDatabasesList(
      new ObjectName("dbgen/DatabasesFolder:Databases/SysbaseDatabaseFolder:DBGEN", ctx)), true, true, null);
    Statement s = s_env.getConnection().createStatement();
    s.execute("CREATE SCHEMA SHOP");
    s.execute("CREATE TABLE SHOP.ITEMS (ID INT PRIMARY KEY, NAME VARCHAR(20))");
    s.execute("CREATE VIEW SHOP.PENS AS SELECT * FROM SHOP.ITEMS WHERE NAME = 'pen'");
    s.execute("CREATE INDEX SHOP.ITEMNAME ON SHOP.ITEMS (NAME)");
    s.execute("CREATE ALIAS SHOP.ITEM_ALIAS FOR SHOP.ITEMS");
    // Created without MINVALUE or CACHE; the generated DDL checked later spells out MINVALUE 1 and
    // CACHE 32.
    s.execute("CREATE SEQUENCE SHOP.ITEM_NO AS INTEGER START WITH 10 INCREMENT BY 2 MAXVALUE 500 CYCLE");
    // A schema name long enough that the dialog refers to it by the system name TIDE_00001.
    s.execute("CREATE SCHEMA TIDE_MILL_ACCOUNTS");
    s.execute("CREATE TABLE TIDE_MILL_ACCOUNTS.FLOUR_SALES (SALE_ID INT NOT NULL)");
    s.close();
  }

  @AfterClass
  public static void restoreSystem()
  {
    // Puts the system back as it was, clearing the property if it had no value before.
    if (s_system == null)
      System.clearProperty("standin.system");
    else
      System.setProperty("standin.system", s_system);
  }

  /**
   * Writes the steps (one per line, UTF-8) to a file under the root and points standin.ui.script
   * at it; each call replaces the previous script.
   */
  private static void script(String name, String steps) throws Exception
  {
    File f = s_root.resolve(name).toFile();
    Files.write(f.toPath(), steps.getBytes("UTF-8"));
    System.setProperty("standin.ui.script", f.getPath());
  }

  /**
   * Takes name, schema, type triples; ("ITEMNAME", "SHOP", "IX") gives one object. A length that
   * is not a multiple of three makes the last triple index past the end.
   */
  private static DBU_DatabaseObjectList objects(String... nameSchemaType)
  {
    DBU_DatabaseObjectList l = new DBU_DatabaseObjectList();
    for (int i = 0; i < nameSchemaType.length; i += 3)
      l.addElement(DBU_DatabaseObject.create(nameSchemaType[i], nameSchemaType[i + 1], nameSchemaType[i + 2], true));
    return l;
  }

  @Test
  public void generatesTheObjectsIntoAHostFileOnceItIsNamed() throws Exception
  {
    // The first OK has no file name; the second names it. The progress dialog and the panel stay
    // open until the generation ends.
    script("hostfile.txt", "select OUTPUT_RADIO_BUTTONS=Output_Tab.DBG_RADIO_OUTPUT_WRITE\nSCHEMA=SHOP\nok\n"
                         + "Output_Tab.DBG_TEXT_AS400_FILENAME=DDLSRC\nMEMBER=ITEMS\nok\nwait\nwait\n");
    // The objects are given as index, view, table, yet the output must list the table first.
    new DBG_GenerateSQL(objects("ITEMNAME", "SHOP", "IX", "PENS", "SHOP", "VW", "ITEMS", "SHOP", "TB"), null, s_env, true, true, true, false).show();
    Statement s = s_env.getConnection().createStatement();
    // Read in SRCSEQ order so that the lines come back in the order they were written.
    ResultSet rs = s.executeQuery("SELECT SRCDTA FROM SHOP.DDLSRC ORDER BY SRCSEQ");
    StringBuilder b = new StringBuilder();
    while (rs.next())
      b.append(rs.getString(1).replaceAll("\\s+", " ").trim()).append('\n');
    s.close();
    String text = b.toString();
    assertTrue(text, text.startsWith("-- Generate SQL\nCREATE TABLE SHOP.ITEMS ("));
    assertTrue("tables before views before indexes: " + text,
               text.indexOf("CREATE TABLE") < text.indexOf("CREATE VIEW SHOP.PENS") && text.indexOf("CREATE VIEW") < text.indexOf("CREATE INDEX SHOP.ITEMNAME ON SHOP.ITEMS"));
    // The first and last header positions being the same proves there is exactly one header for
    // the whole file.
    assertEquals("one header", text.indexOf("-- Generate SQL"), text.lastIndexOf("-- Generate SQL"));
  }

  @Test
  public void aliasSequenceAndTableOfALongNamedSchemaAreGeneratedAsTheyAre() throws Exception
  {
    // The dialog names a schema by its system name (TIDE_MILL_ACCOUNTS is TIDE_00001).
    script("kinds.txt", "ok\nwait\nwait\n");
    // Given as alias, sequence, table; the script expected below comes out as sequence, table,
    // alias.
    DBG_GenerateSQL g = new DBG_GenerateSQL(objects("ITEM_ALIAS", "SHOP", "AL", "ITEM_NO", "SHOP", "SEQUENCE", "FLOUR_SALES", "TIDE_00001", "TB"),
                                            null, s_env, true, true, true, false);
    g.show();
    assertEquals("-- Generate SQL CREATE SEQUENCE SHOP.ITEM_NO AS INTEGER START WITH 10 INCREMENT BY 2 MINVALUE 1 MAXVALUE 500 CYCLE CACHE 32\n"
               + "CREATE TABLE TIDE_MILL_ACCOUNTS.FLOUR_SALES ( SALE_ID INTEGER NOT NULL )\n"
               + "CREATE ALIAS SHOP.ITEM_ALIAS FOR SHOP.ITEMS\n",
                 statements(g));
    // generate SQL of a listed table: an identity column made NO CACHE reads NO CACHE, one made CACHE 40 CACHE 40
    Statement s = s_env.getConnection().createStatement();
    s.execute("CREATE TABLE SHOP.STRIKES (NO INT GENERATED ALWAYS AS IDENTITY (START WITH 100 INCREMENT BY 5 NO CACHE))");
    s.execute("CREATE TABLE SHOP.DIES (NO INT GENERATED ALWAYS AS IDENTITY (CACHE 40))");
    s.close();
    // Each table's own script is generated and its first operation's statement taken; the two
    // statements are joined before the check.
    String ddl = ((DBU_ScriptOperation) DBU_DatabaseObject.create("STRIKES", "SHOP", "TB", true).getScript(s_env).elementAt(0)).getStatement()
               + ((DBU_ScriptOperation) DBU_DatabaseObject.create("DIES", "SHOP", "TB", true).getScript(s_env).elementAt(0)).getStatement();
    // 2147483647 is the largest INT, filled in as the MAXVALUE of the identity column.
    assertTrue(ddl, ddl.contains("INCREMENT BY 5 MINVALUE 1 MAXVALUE 2147483647 NO CYCLE NO CACHE NO ORDER") && ddl.contains("NO CYCLE CACHE 40 NO ORDER"));
  }

  @Test
  public void editedListIsGeneratedIntoAScriptWithACommentForAMissingObject() throws Exception
  {
    // Add the Views folder of SHOP (the list is then GONE, PENS, ITEMNAME) and remove the index;
    // the view GONE is not there any more.
    script("editlist.txt", "press DBG_BUTTON_ADD\nselect DBG_TREE_LIST.TREE_CTRL=SHOP.VW\npress DBG_BUTTON_EDIT_ADD\n"
                         + "select DBG_TABLE_EDIT_LIST=2\npress DBG_BUTTON_EDIT_REMOVE\nok\nok\nwait\nwait\n");
    // GONE does not exist on the server, so the script holds only a comment for it.
    DBG_GenerateSQL g = new DBG_GenerateSQL(objects("GONE", "SHOP", "VW", "ITEMNAME", "SHOP", "IX"), null, s_env, true, true, true, false);
    g.show();
    // The view's SELECT * is expanded into qualified columns in the generated statement.
    assertEquals("-- Unable to generate SQL for SHOP.GONE\n"
               + "CREATE VIEW SHOP.PENS AS SELECT \"SHOP\".\"ITEMS\".\"ID\", \"SHOP\".\"ITEMS\".\"NAME\" FROM \"SHOP\".\"ITEMS\" WHERE \"NAME\" = 'pen'\n",
                 statements(g));
  }

  /** The statements of the generated script, one a line. */
  private static String statements(DBG_GenerateSQL g)
  {
    // Each operation's statement has its whitespace collapsed and goes on its own line, so the
    // expected text can be compared exactly.
    DBU_Script script = g.getScript();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < script.size(); i++)
      b.append(((DBU_ScriptOperation) script.elementAt(i)).getStatement().replaceAll("\\s+", " ").trim()).append('\n');
    return b.toString();
  }
}
