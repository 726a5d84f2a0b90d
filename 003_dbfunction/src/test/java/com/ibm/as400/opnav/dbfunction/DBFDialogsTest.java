/*
 * Drives database dialogs end to end through the console's command-line entry point, one JUnit
 * test per dialog, and checks their effects by querying catalog views over JDBC. Before any test
 * runs, makeDatabase creates a temporary root directory, fills the database with schemas, tables,
 * rows and constraints, writes a job list, and lists each folder once so the console can resolve
 * later object paths. Each test feeds a newline-separated UI script to action, which captures
 * everything the console prints, then checks that text, the commands.log file in the root, or
 * catalog rows. The static root, the script counter and the shared database carry state from one
 * test to the next, so tests must not rely on running in any particular order.
 */
package com.ibm.as400.opnav.dbfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.opnav.Console;
import com.ibm.as400.opnav.cci.Context;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.ccp.ICciContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The database dialogs (DBF_A* .. DBF_H*), each started from the console's database actions. */
public class DBFDialogsTest
{
  /**
   * Full console path of the local database. Its first nine characters, "LOCALhost", name the
   * system, so DB.substring(9) leaves "/DatabasesFolder:Databases/..." and another spelling of the
   * system name can be put in front of it.
   */
  private static final String DB = "LOCALhost/DatabasesFolder:Databases/SysbaseDatabaseFolder:LOCALHOST";
  /**
   * Path of the Schemas folder under DB; SHOP below extends it to the SHOP schema's folder, and
   * the tests append folder and object segments to that.
   */
  private static final String SCHEMAS = DB + "/SchemasFolder:Schemas";
  private static final String SHOP = SCHEMAS + "/SysbaseSchemaFolder:SHOP";
  /**
   * Temporary directory shared by the whole class: the UI scripts are written here, and the tests
   * read jobs.txt, commands.log and registry.properties from it.
   */
  private static File s_root;
  /**
   * Counts the scripts written so far so that each action call gets its own file; it is never
   * reset, so numbering continues across tests.
   */
  private static int s_scripts = 0;

  /**
   * Runs once before any test. The root property is set before the first SQL statement and the
   * first console call, so both work under the same directory.
   */
  @BeforeClass
  public static void makeDatabase() throws Exception
  {
    // A fresh directory per run keeps the logs and scripts of earlier runs out of this run's
    // assertions.
    s_root = Files.createTempDirectory("dbdialogs").toFile();
    // Must be set before sql and Console.main run below, because later reads of commands.log and
    // registry.properties look in this directory.
    System.setProperty("standin.root", s_root.getPath());
    // Builds the shared fixture. ORDERS references ITEMS, which makes a RESTRICT delete of ITEMS
    // fail later. STOCK and MOORING_BERTHS carry explicit short system names. LINES gets its
    // foreign key only after a row with ITEM 9 is present, which is the row the check-pending test
    // expects to see.
    sql("CREATE SCHEMA SHOP", "CREATE SCHEMA ARCH",
        "CREATE TABLE SHOP.ITEMS (ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(30), PRICE DECIMAL(9,2) CHECK (PRICE >= 0))",
        "CREATE TABLE SHOP.ORDERS (ONO INT NOT NULL PRIMARY KEY, ITEM INT, CONSTRAINT ORD_ITEM FOREIGN KEY (ITEM) REFERENCES SHOP.ITEMS (ID))",
        "CREATE TABLE SHOP.OLD1 (X INT)", "CREATE TABLE SHOP.ORDER_HISTORY (ONO INT)", "CREATE TABLE SHOP.OLD2 (Y INT)", "CREATE TABLE SHOP.STOCK (ITEM INT, QTY FOR COLUMN ONHAND INT)",
        "CREATE TABLE SHOP.MOORING_BERTHS FOR SYSTEM NAME MOORB (BERTH_NUMBER FOR COLUMN BERTHNO INT, VESSEL_LENGTH FOR COLUMN VESLEN INT)",
        "COMMENT ON COLUMN SHOP.STOCK.QTY IS 'Quantity'", "INSERT INTO SHOP.STOCK VALUES (1, 5), (2, 0), (3, 7)",
        // order lines whose foreign key was added without checking the rows (check pending)
        "CREATE TABLE SHOP.REVIEWS (RNO INT, ITEM INT)", "CREATE TABLE SHOP.LINES (LNO INT, ITEM INT)", "INSERT INTO SHOP.LINES VALUES (1, 9), (2, NULL)",
        "ALTER TABLE SHOP.LINES ADD CONSTRAINT LINE_ITEM FOREIGN KEY (ITEM) REFERENCES SHOP.ITEMS (ID) NOCHECK",
        // a health overview history table: collection time, schemas, a group and its values
        "CREATE TABLE SHOP.HEALTH (TIMESTAMP TIMESTAMP, SCHEMAS VARCHAR(100), GRP01 VARCHAR(10), TABLES INT, VIEWS INT)",
        "INSERT INTO SHOP.HEALTH VALUES (TIMESTAMP '2026-12-01 10:00:00', 'SHOP', NULL, 3, 1), (TIMESTAMP '2026-12-02 10:00:00', 'SHOP', NULL, 4, 1)",
        "CREATE TABLE SHOP.HEALTH_OVERVIEW_LOG (TIMESTAMP TIMESTAMP, SCHEMAS VARCHAR(100), GRP01 VARCHAR(10))");
    // Two job identifiers, one per line. The query-attributes test selects rows 1 and 2 and
    // expects one CHGQRYA command for each of these jobs.
    Files.write(new File(s_root, "jobs.txt").toPath(), "123457/BOB/QPADEV0001\n123458/ANN/NIGHTLY\n".getBytes());
    // The console learns which list manager lists each folder on the way down. It keeps each
    // list it showed (closed) and each list it opened to find an object under its name, so each
    // level, and the actions, name the system in other letters (as other test classes do).
    String[][] lists = { { DBFDatabasesFolderListManager.class.getName(), "LOCALHOST", "/DatabasesFolder:Databases" },
                         { DBFLocalDatabaseFolderListManager.class.getName(), "Localhost", DB.substring(9) },
                         { DBFSchemasFolderListManager.class.getName(), "lOcalhost", SCHEMAS.substring(9) },
                         { DBFSchemaFolderListManager.class.getName(), "loCalhost", SHOP.substring(9) },
                         { DBFMasterListManager.class.getName(), "locAlhost", SHOP.substring(9) + "/TablesFolder:Tables" },
                         { DBFMasterListManager.class.getName(), "locaLhost", SHOP.substring(9) + "/ConstraintsFolder:Constraints" } };
    // Lists each folder once, top down, with the manager class named in each row. The system
    // spelling and the path are concatenated, e.g. "Localhost" +
    // "/DatabasesFolder:.../SysbaseDatabaseFolder:LOCALHOST".
    for (int i = 0; i < lists.length; i++)
      Console.main(new String[] { "list", lists[i][0], lists[i][1] + lists[i][2] });
  }

  /** The console's database connections are shared per system: closed, the next test class
   * opens its own.
   */
  @AfterClass
  public static void closeSharedConnections() throws Exception
  {
    // Every system spelling this class uses: the six in makeDatabase, "LOCALhost" at the start of
    // DB-based paths, and "localHOST" in the tests' own list calls. A spelling left out here keeps
    // its connections open into the next test class.
    String[] systems = { "LOCALHOST", "Localhost", "lOcalhost", "loCalhost", "locAlhost", "locaLhost", "LOCALhost", "localHOST" };
    for (int i = 0; i < systems.length; i++)
    {
      // A context is built for each spelling, and from it two environments with different
      // constructor arguments. Each one's connection is closed, so both kinds of shared connection
      // are released for that spelling.
      ICciContext ctx = new Context(systems[i], null).getCciContext();
      new DBU_Environment(ctx).getConnection().close();
      new DBU_Environment(ctx, null, true, true, null).getConnection().close();
    }
  }

  /**
   * Runs the statements in order on a new JDBC connection and closes it afterwards. The first
   * statement that fails throws, and the statements after it are not run.
   */
  private static void sql(String... statements) throws Exception
  {
    Connection c = DriverManager.getConnection("jdbc:as400://localhost");
    Statement s = c.createStatement();
    for (int i = 0; i < statements.length; i++)
      s.execute(statements[i]);
    c.close();
  }

  /**
   * Returns the first column of every row, trimmed and comma-joined in result order; e.g. rows "A
   * " and "B" give "A,B", and no rows give an empty string. Multi-column checks therefore
   * concatenate their values into one column inside the SQL.
   */
  private static String query(String select) throws Exception
  {
    Connection c = DriverManager.getConnection("jdbc:as400://localhost");
    ResultSet rs = c.createStatement().executeQuery(select);
    StringBuilder b = new StringBuilder();
    while (rs.next())
      b.append(b.length() > 0 ? "," : "").append(rs.getString(1).trim());
    c.close();
    return b.toString();
  }

  /** Runs a database action on the objects (name|name) with the UI script's steps (action -1: lists those offered); the output. */
  private static String action(String objects, int action, String... steps) throws Exception
  {
    // Each call writes a new file, script0.txt then script1.txt and so on, so no earlier script is
    // overwritten.
    File script = new File(s_root, "script" + (s_scripts++) + ".txt");
    // One step per line, written as UTF-8. With no steps the file is empty, which the description
    // test uses to reopen a dialog and only print it.
    Files.write(script.toPath(), String.join("\n", steps).getBytes(StandardCharsets.UTF_8));
    // Points the console at this call's script; each call replaces the property, so only the
    // newest script is named.
    System.setProperty("standin.ui.script", script.getPath());
    // The real stdout is kept so it can be restored. The auto-flushing stream makes the captured
    // text complete by the time it is read back.
    PrintStream out = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setOut(new PrintStream(captured, true));
    try
    {
      // With a negative action no id is passed, and the output lists the actions offered for the
      // objects. Otherwise the id is passed as a decimal string, e.g. "12".
      Console.main(action < 0 ? new String[] { "actions", DBFDatabaseActionsManager.class.getName(), objects }
                              : new String[] { "actions", DBFDatabaseActionsManager.class.getName(), objects, String.valueOf(action) });
    }
    finally
    {
      // Restored in finally, so a failing action does not leave System.out redirected for the
      // tests that run after it.
      System.setOut(out);
    }
    // Echoes the captured text to the real stdout so that it still shows up in the test run's
    // output.
    System.out.print(captured);
    return captured.toString();
  }

  private static String commands() throws Exception
  {
    // The whole log is read each time. The tests only check that it contains a command, so entries
    // written by earlier actions do not affect the result.
    return new String(Files.readAllBytes(new File(s_root, "commands.log").toPath()));
  }

  @Test
  public void createsAnAliasOfATableAndRejectsAnEmptyName() throws Exception
  {
    // The first "ok" runs with the name empty and must be rejected; the name is then filled in and
    // the second "ok" creates the alias. The catalog row of type 'A' confirms it points at ORDERS.
    String out = action(SHOP + "/TablesFolder:Tables/Table:ORDERS", DBFDatabaseActionsManager.NEW_ALIAS, "ok", "ALIAS_NAME=ORDERS_AL", "ok");
    assertTrue(out, out.contains("not accepted: A name is required."));
    assertEquals("ORDERS", query("SELECT BASE_TABLE_NAME FROM QSYS2.SYSTABLES WHERE TABLE_NAME = 'ORDERS_AL' AND TABLE_TYPE = 'A'"));
    // Its definition: the whole table (first partition), OK runs the comment
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "localHOST" + SHOP.substring(9) + "/AliasesFolder:Aliases" });
    out = action(SHOP + "/AliasesFolder:Aliases/Alias:ORDERS_AL", DBFDatabaseActionsManager.ALIAS_DEFINITION, "AliasComment=Orders", "ok");
    assertTrue(out, out.contains("AliasTableViewMember = First partition"));
    assertTrue(out, out.contains("Object changed: SHOP.ORDERS_AL"));
  }

  @Test
  public void changesTheQueryAttributesOfTheJobsChosen() throws Exception
  {
    // A task count of 0 is entered first, and the test expects the message that 0 is not valid.
    // The later steps set 4 tasks and a 600-second limit, add jobs from jobs.txt and pick both
    // rows.
    String out = action(DB, DBFDatabaseActionsManager.CHANGE_QUERY_ATTRIBUTES, "NUMBER_OF_TASKS=0",
                        "PROCESSING_OPTION=Specify number of tasks", "NUMBER_OF_TASKS=4", "QUERY_TIME_LIMIT=600",
                        "press ADD_BTN", "select JOB_LIST=1,2", "ok", "ok");
    assertTrue(out, out.contains("not accepted: The value 0 is not valid"));
    String log = commands();
    // One CHGQRYA command is expected per job chosen, each carrying the same time limit and
    // degree.
    assertTrue(log, log.contains("CHGQRYA JOB(123457/BOB/QPADEV0001) QRYTIMLMT(600) DEGREE(*NBRTASKS 4)\n"));
    assertTrue(log, log.contains("CHGQRYA JOB(123458/ANN/NIGHTLY) QRYTIMLMT(600) DEGREE(*NBRTASKS 4)\n"));
  }

  @Test
  public void takesASchemaOffTheUsersListAndReportsAMissingOne() throws Exception
  {
    // Removes ARCH from the user's list, tries to add the missing NOSUCH, then lists all schemas,
    // shows the dialog, and adds QGPL from the full list before OK.
    String out = action(SCHEMAS, DBFDatabaseActionsManager.SELECT_SCHEMAS, "select LIST_OF_SCHEMAS_TO_DISPLAY=ARCH",
                        "press DBF_CHANGE_SCHEMAS_REMOVE_BUTTON", "SCHEMA_NAME=NOSUCH", "press DBF_CHANGE_SCHEMAS_ADD_BUTTON",
                        "select SCHEMA_GROUP=LIST_ALL_SCHEMAS_RADIO_BUTTON", "press SEARCH_BTN", "show",
                        "select LIST_OF_ALL_SCHEMAS=QGPL", "press DBF_CHANGE_SCHEMAS_ADD_BUTTON", "ok");
    assertTrue(out, out.contains("Schema NOSUCH does not exist"));
    // The user's schema list after OK should leave out ARCH but still hold SHOP and add QGPL.
    String list = query("SELECT SCHEMA_NAME FROM QSYS2.USER_SCHEMA_LIST ORDER BY 1");
    assertFalse(list, list.contains("ARCH"));
    assertTrue(list, list.contains("SHOP") && list.contains("QGPL"));
  }

  @Test
  public void choosesASystemAndDatabase() throws Exception
  {
    // "ok" with no system chosen is rejected, then an unknown database is rejected, and the third
    // attempt with LOCALHOST is accepted.
    String out = action(DB, DBFDatabaseActionsManager.CONNECTION_CHOOSER, "ok", "SYSTEM=LOCALhost", "DATABASE=NOPE", "ok", "DATABASE=LOCALHOST", "ok");
    assertTrue(out, out.contains("not accepted: Must choose system"));
    assertTrue(out, out.contains("not accepted: Database NOPE was not found."));
    assertTrue(out, out.contains("Connection: system LOCALhost, database LOCALHOST"));
  }

  @Test
  public void showsAConstraintsAttributes() throws Exception
  {
    // Only "ok" is sent; the attributes come from ORD_ITEM as created in makeDatabase.
    String out = action(SHOP + "/ConstraintsFolder:Constraints/ForeignKey:ORD_ITEM", DBFDatabaseActionsManager.CONSTRAINT_DESCRIPTION, "ok");
    assertTrue(out, out.contains("Type = Foreign key constraint"));
    assertTrue(out, out.contains("NumberOfKeys = 1"));
    assertTrue(out, out.contains("StateEstablished = Established"));
  }

  @Test
  public void copiesTablesToAnotherSchemaAndMovesOne() throws Exception
  {
    // Two objects are passed in one argument, separated by "|", and copied together to ARCH.
    String out = action(SHOP + "/TablesFolder:Tables/Table:ITEMS|" + SHOP + "/TablesFolder:Tables/Table:LINES",
                        DBFDatabaseActionsManager.COPY_TO_SCHEMA, "TARGET_SCHEMA=ARCH", "ok");
    assertTrue(out, out.contains("[status] 2 objects were copied from SHOP to ARCH."));
    String log = commands();
    assertTrue(log, log.contains("CRTDUPOBJ OBJ(ITEMS) FROMLIB(SHOP) TOLIB(ARCH) OBJTYPE(*FILE) NEWOBJ(*SAME) DATA(*YES)"));
    // DATA(*YES) in the command, and two rows counted in the copy, show that the rows of LINES
    // came along.
    assertEquals("2", query("SELECT COUNT(*) FROM ARCH.LINES"));
    // copies into the table's own schema take the copy names, with the rows
    for (int i = 0; i < 2; i++)
      action(SHOP + "/TablesFolder:Tables/Table:STOCK", DBFDatabaseActionsManager.COPY_TO_SCHEMA, "TARGET_SCHEMA=SHOP", "ok");
    assertEquals("Copy (2) of STOCK|3,Copy of STOCK|3",
                 query("SELECT TABLE_NAME || '|' || NUMBER_ROWS FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = 'SHOP' AND TABLE_NAME LIKE 'Copy%' ORDER BY 1"));
    // The trigger is created just before the move so the test can check that it follows the table
    // to ARCH while the trigger itself stays in SHOP.
    sql("CREATE TRIGGER SHOP.STOCK_TAKEN AFTER UPDATE ON SHOP.STOCK FOR EACH ROW BEGIN ATOMIC END");
    action(SHOP + "/TablesFolder:Tables/Table:STOCK", DBFDatabaseActionsManager.MOVE_TO_SCHEMA, "TARGET_SCHEMA=ARCH", "ok");
    assertEquals("3", query("SELECT COUNT(*) FROM ARCH.STOCK"));
    // its trigger stays on it
    assertEquals("SHOP|ARCH", query("SELECT TRIGGER_SCHEMA || '|' || EVENT_OBJECT_SCHEMA FROM QSYS2.SYSTRIGGERS WHERE TRIGGER_NAME = 'STOCK_TAKEN'"));
    assertEquals("ARCH", query("SELECT TABLE_SCHEMA FROM QSYS2.SYSTABLES WHERE TABLE_NAME = 'STOCK'"));
    // the copies and the moved table keep the column's short name and text
    assertEquals("ARCH.STOCK|ONHAND|Quantity,SHOP.Copy (2) of STOCK|ONHAND|Quantity,SHOP.Copy of STOCK|ONHAND|Quantity", query("SELECT "
      + "TABLE_SCHEMA || '.' || TABLE_NAME || '|' || SYSTEM_COLUMN_NAME || '|' || COLUMN_TEXT FROM QSYS2.SYSCOLUMNS WHERE COLUMN_NAME = 'QTY' ORDER BY 1"));
    // a schema of a long SQL name (system name HONEY00001) is chosen by the name the list shows or typed by its SQL name; a missing one is named
    sql("CREATE SCHEMA HONEY_EXTRACTION_BATCHES");
    // The new schema is added to the folder under HONEY00001 so that the next script can pick it
    // by that name from TARGET_SCHEMA.
    Console.main(new String[] { "add", DBFSchemasFolderListManager.class.getName(), SCHEMAS, "HONEY00001" });
    action(SHOP + "/TablesFolder:Tables/Table:LINES", DBFDatabaseActionsManager.COPY_TO_SCHEMA, "select TARGET_SCHEMA=HONEY00001", "ok");
    assertEquals("2", query("SELECT COUNT(*) FROM HONEY_EXTRACTION_BATCHES.LINES"));
    action(SHOP + "/TablesFolder:Tables/Table:ITEMS", DBFDatabaseActionsManager.COPY_TO_SCHEMA, "TARGET_SCHEMA=HONEY_EXTRACTION_BATCHES", "ok");
    // The schema created here should hold exactly two tables: LINES copied by its listed name and
    // ITEMS copied by its typed SQL name.
    assertEquals("2", query("SELECT COUNT(*) FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = 'HONEY_EXTRACTION_BATCHES'"));
    // A target schema that does not exist is named in the message, together with the database.
    out = action(SHOP + "/TablesFolder:Tables/Table:LINES", DBFDatabaseActionsManager.MOVE_TO_SCHEMA, "TARGET_SCHEMA=NOHIVE", "ok");
    assertTrue(out, out.contains("Schema NOHIVE does not exist in database LOCALHOST."));
  }

  @Test
  public void deletesTablesAfterTheAliasCheckAndRestrictKeepsAReferencedOne() throws Exception
  {
    // The alias makes OLD1 an aliased object, so deleting OLD1 and OLD2 together brings up the
    // Delete_Aliased_Object dialog, which the "wait" and the second "ok" pass.
    sql("CREATE ALIAS SHOP.OLD1_AL FOR SHOP.OLD1");
    // RESTRICT is chosen, so the DROP of ITEMS is shown, but ITEMS should remain because ORDERS
    // still references it.
    String out = action(SHOP + "/TablesFolder:Tables/Table:ITEMS", DBFDatabaseActionsManager.DELETE,
                        "select DEPENDENT_HANDLING=DELETE_OPTION_RESTRICT", "ok");
    assertTrue(out, out.contains("DROP TABLE SHOP.ITEMS RESTRICT"));
    assertTrue(out, out.contains("ConfirmLabel = Are you sure you want to delete this object?"));
    out = action(SHOP + "/TablesFolder:Tables/Table:OLD1|" + SHOP + "/TablesFolder:Tables/Table:OLD2", DBFDatabaseActionsManager.DELETE, "ok", "wait", "ok");
    assertTrue(out, out.contains("ConfirmLabel = Are you sure you want to delete these 2 objects?"));
    assertTrue(out, out.contains("[Delete_Aliased_Object]"));
    // Only ITEMS should remain of the three names; OLD1 and OLD2 are gone.
    assertEquals("ITEMS", query("SELECT TABLE_NAME FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = 'SHOP' AND TABLE_NAME IN ('ITEMS', 'OLD1', 'OLD2')"));
    // a table deleted with CASCADE forgets its own and its columns' short names: made again without them, it gets others
    action(SHOP + "/TablesFolder:Tables/Table:MOORING_BERTHS", DBFDatabaseActionsManager.DELETE, "select DEPENDENT_HANDLING=DELETE_OPTION_CASCADE", "ok");
    sql("CREATE TABLE SHOP.MOORING_BERTHS (BERTH_NUMBER INT, VESSEL_LENGTH INT)");
    assertEquals("MOORI00001|BERTH00001,MOORI00001|VESSE00002", query("SELECT SYSTEM_TABLE_NAME || '|' || SYSTEM_COLUMN_NAME FROM QSYS2.SYSCOLUMNS "
                                                                      + "WHERE TABLE_NAME = 'MOORING_BERTHS' ORDER BY ORDINAL_POSITION"));
  }

  @Test
  public void changesATablesDescription() throws Exception
  {
    sql("INSERT INTO SHOP.ORDER_HISTORY VALUES (1), (2), (3)");   // system name ORDER00001
    // The first description is longer than 50 characters and is rejected. The second attempt sets
    // the table text and the member's text.
    String out = action(SHOP + "/TablesFolder:Tables/Table:ORDER_HISTORY", DBFDatabaseActionsManager.DESCRIPTION,
                        "DETAILS_DESCRIPTION=This description is far too long to be kept by the server", "ok",
                        "DETAILS_DESCRIPTION=Orders taken", "PARTITION_DESCRIPTION=Open orders", "ok");
    assertTrue(out, out.contains("not accepted: The description can be at most 50 characters long."));
    assertEquals("Orders taken", query("SELECT TABLE_TEXT FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = 'SHOP' AND TABLE_NAME = 'ORDER_HISTORY'"));
    // reopened: the table's text, the member's rows and text
    out = action(SHOP + "/TablesFolder:Tables/Table:ORDER_HISTORY", DBFDatabaseActionsManager.DESCRIPTION);
    assertTrue(out, out.contains("  DetailsDescription = Orders taken\n"));
    assertTrue(out, out.contains("  NumberOfRows = 3\n") && out.contains("  PartitionDescription = Open orders\n"));
    // an index and an alias are files too
    sql("CREATE INDEX SHOP.ORDER_IX ON SHOP.ORDER_HISTORY (ONO)", "CREATE ALIAS SHOP.ORDER_AL FOR SHOP.ORDER_HISTORY");
    // The All Objects folder is listed so the index and alias paths below can be resolved.
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "localHOST" + SHOP.substring(9) + "/AllObjectsFolder:All Objects" });
    action(SHOP + "/AllObjectsFolder:All Objects/Index:ORDER_IX", DBFDatabaseActionsManager.DESCRIPTION, "DETAILS_DESCRIPTION=By order", "ok");
    action(SHOP + "/AllObjectsFolder:All Objects/Alias:ORDER_AL", DBFDatabaseActionsManager.DESCRIPTION, "DETAILS_DESCRIPTION=Orders", "ok");
    // The index's text comes from SYSINDEXES and the alias's from SYSTABLES; UNION ALL keeps the
    // index row first, which gives "By order,Orders".
    assertEquals("By order,Orders", query("SELECT INDEX_TEXT FROM QSYS2.SYSINDEXES WHERE INDEX_NAME = 'ORDER_IX' "
                                          + "UNION ALL SELECT TABLE_TEXT FROM QSYS2.SYSTABLES WHERE TABLE_NAME = 'ORDER_AL'"));
  }

  @Test
  public void offersRenameDescriptionDeleteAndGenerateOnlyForTheObjectsTheyHandle() throws Exception
  {
    // a sequence beside a table of its name, a journal with its receiver, an SQL package
    sql("CREATE TABLE SHOP.SLATE (X INT)", "CREATE SEQUENCE SHOP.SLATE", "CREATE VIEW SHOP.SLATE_V AS SELECT X FROM SHOP.SLATE",
        "INSERT INTO QSYS2.JOURNAL_INFO VALUES ('SHOP', 'SHOPJRN', 'SHOP', 'SHOPR0001', NULL)",
        "INSERT INTO QSYS2.JOURNAL_RECEIVER_INFO (JOURNAL_RECEIVER_LIBRARY, JOURNAL_RECEIVER_NAME, JOURNAL_LIBRARY, JOURNAL_NAME) "
        + "VALUES ('SHOP', 'SHOPR0001', 'SHOP', 'SHOPJRN')", "INSERT INTO QSYS2.SYSPACKAGE VALUES ('SHOP', 'SLATE', 'BOB', NULL)");
    // The sequence shares the table's name SLATE, and the SQL package shares it too, so the
    // actions offered must depend on the object type and not only on the name.
    String all = SHOP + "/AllObjectsFolder:All Objects";
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "localHOST" + all.substring(9) });
    // For each object, the ids expected among those in ids, in the order of ids, each written with
    // a leading space; an empty string means none of them is offered.
    String[][] offered = { { "Table:SLATE", " 1 10 11 12 60" }, { "View:SLATE_V", " 1 10 11 12 60" }, { "Sequence:SLATE", " 1 11 60" },
                           { "Journal:SHOPJRN", "" }, { "JournalReceiver:SHOPR0001", " 11" }, { "SQLPackage:SLATE", "" } };
    // The action ids looked for in each listing. An id counts as offered when the output has a
    // line starting with two spaces, the id and a space.
    int[] ids = { DBFDatabaseActionsManager.GENERATE_SQL, DBFDatabaseActionsManager.RENAME, DBFDatabaseActionsManager.DELETE,
                  DBFDatabaseActionsManager.DESCRIPTION, 60 };
    for (int i = 0; i < offered.length; i++)
    {
      // Action -1 prints the offered actions for the object; found collects the matching ids, e.g.
      // " 1 11 60" for the sequence.
      String out = action(all + "/" + offered[i][0], -1), found = "";
      for (int k = 0; k < ids.length; k++)
        found += out.contains("\n  " + ids[k] + " ") ? " " + ids[k] : "";
      // The object's path segment is the assertion message, so a failure shows which object was
      // offered the wrong actions.
      assertEquals(offered[i][0], offered[i][1], found);
    }
  }

  @Test
  public void createsADistinctTypeAndChangesItsComment() throws Exception
  {
    // Creates MONEY as DECIMAL(11,2) with a comment; the catalog queries then confirm the source
    // type and the text.
    String out = action(SHOP, DBFDatabaseActionsManager.NEW_DISTINCT_TYPE, "DISTINCT_TYPE_NAME=MONEY", "DATA_TYPE=DECIMAL",
                        "PRECISION=11", "SCALE=2", "DISTINCT_TYPE_TEXT=Amounts", "ok");
    assertTrue(out, out.contains("Object created: SHOP.MONEY"));
    assertEquals("DECIMAL", query("SELECT SOURCE_TYPE FROM QSYS2.SYSTYPES WHERE USER_DEFINED_TYPE_NAME = 'MONEY'"));
    assertEquals("Amounts", query("SELECT TYPE_TEXT FROM QSYS2.SYSTYPES WHERE USER_DEFINED_TYPE_NAME = 'MONEY'"));
    // Its definition again: only the comment changes.
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "localHOST" + SHOP.substring(9) + "/TypesFolder:Distinct Types" });
    // Reopens the definition dialog and changes only the comment text, checked against TYPE_TEXT.
    out = action(SHOP + "/TypesFolder:Distinct Types/DistinctType:MONEY", DBFDatabaseActionsManager.DISTINCT_TYPE_DEFINITION,
                 "DISTINCT_TYPE_TEXT=Amounts in dollars", "ok");
    assertTrue(out, out.contains("Object changed: SHOP.MONEY"));
    assertEquals("Amounts in dollars", query("SELECT TYPE_TEXT FROM QSYS2.SYSTYPES WHERE USER_DEFINED_TYPE_NAME = 'MONEY'"));
  }

  @Test
  public void showsAHealthHistoryTableAndPrunesACollection() throws Exception
  {
    // After both OKs, delete collections is pressed, the first row of the list is selected and
    // confirmed, and the window is cancelled. Only the later of the two HEALTH rows should remain.
    String out = action(SHOP + "/TablesFolder:Tables/Table:HEALTH", DBFDatabaseActionsManager.VIEW_HEALTH_HISTORY, "ok", "ok",
                        "press DELETE_COLLECTIONS_BTN", "select OBJECT_LIST=0", "ok", "cancel");
    // The tree choices come from HEALTH's columns after TIMESTAMP: SCHEMAS and GRP01, with no
    // entry for the value columns TABLES and VIEWS.
    assertTrue(out, out.contains("ViewHistoryTree  choices: Collections, SCHEMAS, GRP01"));
    assertEquals("2026-12-02 10:00:00", query("SELECT TIMESTAMP FROM SHOP.HEALTH"));
    // a history table of a long name (system name HEALT00001) is opened by its SQL name
    out = action(SHOP + "/TablesFolder:Tables/Table:HEALTH_OVERVIEW_LOG", DBFDatabaseActionsManager.VIEW_HEALTH_HISTORY, "ok", "ok", "cancel");
    assertTrue(out, out.contains("HistoryTableName = SHOP.HEALTH_OVERVIEW_LOG"));
  }

  @Test
  public void measuresSizeLimitsAndSavesThemToAHistoryTableOfTheirKind() throws Exception
  {
    // Adds a size limit for row counts, then creates a schema with a long name and a table in it,
    // so that a later saved table there needs a new short name.
    sql("MERGE INTO QSYS2.STANDIN_HEALTH_LIMITS KEY (KIND, LIMIT_ID) VALUES ('SIZE', 15000, 'Maximum number of rows', 'ROWS', 4)", "CREATE SCHEMA HEALTH_ARCHIVE",
        "CREATE TABLE HEALTH_ARCHIVE.OVERVIEW_NOTES (N INT)");
    // the overview's Save works at start (the other tabs' are disabled until a refresh), into a schema typed by its system name
    String out = action(DB, DBFDatabaseActionsManager.HEALTH_CENTER, "wait", "press DBF_HealthCenter_Overview_Tab.SAVE_BTN", "SCHEMA=HEALT00001",
                        "TABLE_NAME=OVERVIEW_HISTORY", "ok", "press DBF_HealthCenter_SizeLimits_Tab.PREFERENCES_BTN", "ChangeSchemaComboBox=SHOP", "ChangeObjectComboBox=LINES",
                        "ok CHANGE_LIMIT_OK_BTN",
                        "press DBF_HealthCenter_SizeLimits_Tab.CHANGE_STATUS_THRESHOLD_BTN", "ApproachingLimitStatusThreshold=40",
                        "CriticalStatusThreshold=30", "ok CHANGE_STATUS_THRESHOLD_OK_BTN", "CriticalStatusThreshold=60",
                        "ok CHANGE_STATUS_THRESHOLD_OK_BTN", "show",
                        "press DBF_HealthCenter_SizeLimits_Tab.SAVE_BTN", "SCHEMA=SHOP", "TABLE_NAME=HEALTH", "ok",
                        "press DBF_HealthCenter_SizeLimits_Tab.SAVE_BTN", "SCHEMA=ARCH", "TABLE_NAME=SIZES", "ok",
                        "press DBF_HealthCenter_Main.DBF_HealthCenter_SizeLimits_Tab.SAVE_BTN", // disabled once saved, by either name
                        "press DBF_HealthCenter_SizeLimits_Tab.VIEW_HISTORY_BTN", "ok", "cancel", "cancel CLOSE_BTN");
    assertTrue(out, out.contains("not accepted: The approaching limit threshold must not be above the critical threshold."));
    // The listing under the limit should show SHOP.LINES with its 2 rows and the approaching-limit
    // status.
    assertTrue(out, out.contains("    Maximum number of rows\n      SHOP.LINES  [2, 50.00, Approaching limit, 4, "));
    assertTrue(out, out.contains("SHOP.HEALTH is not a valid history table for Size limit."));
    // The overview Save made exactly one row in the table created in the schema typed as
    // HEALT00001.
    assertEquals("1", query("SELECT COUNT(*) FROM HEALTH_ARCHIVE.OVERVIEW_HISTORY"));
    // a system name of its own (OVERVIEW_NOTES has OVERV00001)
    assertEquals("OVERV00002", query("SELECT SYSTEM_TABLE_NAME FROM QSYS2.SYSTABLES WHERE TABLE_NAME = 'OVERVIEW_HISTORY'"));
    // the archive holds every table (the tab's filter only limits what it shows)
    assertEquals("2", query("SELECT CURRENT_VALUE FROM ARCH.SIZES WHERE SCHEMA_NAME = 'SHOP' AND OBJECT_NAME = 'LINES'"));
    // REVIEWS was outside the tab's filter, yet the archive holds its row with 0 rows.
    assertEquals("0", query("SELECT CURRENT_VALUE FROM ARCH.SIZES WHERE SCHEMA_NAME = 'SHOP' AND OBJECT_NAME = 'REVIEWS'"));
    assertTrue(out, out.contains("[DBF_HealthCenter_History] Generic - Health center size limits history"));
    // preferences changed are kept, also when the window is then closed without its Close button
    action(DB, DBFDatabaseActionsManager.HEALTH_CENTER, "wait", "press DBF_HealthCenter_SizeLimits_Tab.PREFERENCES_BTN",
           "ChangeObjectComboBox=REVIEWS", "ok CHANGE_LIMIT_OK_BTN", "cancel");
    // The file is in Java properties format, where a colon in a value is written as "\:", so the
    // expected text holds a backslash before the colon.
    String reg = new String(Files.readAllBytes(new File(s_root, "registry.properties").toPath()));
    assertTrue(reg, reg.contains("SizeLimitObject=S\\:REVIEWS"));
  }

  @Test
  public void choosesAHistoryTableThatMustExist() throws Exception
  {
    // An unknown schema is reported, then ARCH is tried, which has no table by the history table's
    // name. The history window must never open.
    String out = action(SHOP + "/TablesFolder:Tables/Table:HEALTH", DBFDatabaseActionsManager.VIEW_HEALTH_HISTORY, "ok",
                        "SCHEMA=NOPE", "ok", "SCHEMA=ARCH", "ok");
    assertTrue(out, out.contains("Error: Schema NOPE does not exist in database LOCALHOST."));
    assertTrue(out, out.contains("File does not exist"));
    assertFalse(out, out.contains("[DBF_HealthCenter_History]"));
  }

  @Test
  public void changesTheDatabaseDirectoryEntryOverTcpipOnly() throws Exception
  {
    // SNA is rejected for a local database. TCP/IP with a text containing an apostrophe is
    // accepted, and the apostrophe is doubled inside TEXT('...') in the CHGRDBDIRE command.
    String out = action(DB, DBFDatabaseActionsManager.DATABASE_PROPERTIES, "REMOTE_COMMUNICATIONS_TYPE=SNA", "ok",
                        "REMOTE_COMMUNICATIONS_TYPE=TCP/IP", "TEXT=Shop's system", "ok");
    assertTrue(out, out.contains("not accepted: The directory entry of a local database or of an independent disk pool must use TCP/IP."));
    assertTrue(commands(), commands().contains(
      "CHGRDBDIRE RDB(LOCALHOST) RMTLOCNAME(*LOCAL *IP) PORT(*DRDA) RMTAUTMTH(*ENCRYPTED *ALWLOWER) TEXT('Shop''s system')"));
  }

  @Test
  public void showsTheRowsThatBreakACheckPendingForeignKey() throws Exception
  {
    // Only LINES row 1 (ITEM 9) is expected; ITEMS has no row with ID 9, while row 2's null key
    // breaks no rule.
    String out = action(SHOP + "/ConstraintsFolder:Constraints/ForeignKey:LINE_ITEM", DBFDatabaseActionsManager.CHECK_PENDING, "ok");
    assertTrue(out, out.contains("LargeTable\n    0: 1, 9\n"));
    // The constraint is disabled and then enabled again, in that order, one command directly after
    // the other in the log.
    assertTrue(commands(), commands().contains("CHGPFCST FILE(SHOP/LINES) CST(LINE_ITEM) STATE(*DISABLED)\nCHGPFCST FILE(SHOP/LINES) CST(LINE_ITEM) STATE(*ENABLED)\n"));
  }

  @Test
  public void addsAForeignKeyWhoseColumnsMatchTheParentKey() throws Exception
  {
    // The first "ok" comes before any column is chosen and is rejected for a column count mismatch
    // with the parent key. Then column 1 is added, and the name, delete rule and text are set.
    String out = action(SHOP + "/TablesFolder:Tables/Table:REVIEWS", DBFDatabaseActionsManager.NEW_FOREIGN_KEY, "PARENT_TABLE_NAME=ITEMS", "ok",
                        "select DBF_Columns_Slosh.TABLE_COLUMNS=1", "press DBF_Columns_Slosh.ADD_BTN", "CONSTRAINT_NAME=REVIEW_ITEM",
                        "ON_DELETE_ACTION=Cascade", "TEXT=Item reviewed", "ok");
    assertTrue(out, out.contains("not accepted: Keys must have same column count"));
    assertEquals("CASCADE", query("SELECT DELETE_RULE FROM QSYS2.SYSREFCST WHERE CONSTRAINT_NAME = 'REVIEW_ITEM'"));
    assertEquals("ITEM", query("SELECT COLUMN_NAME FROM QSYS2.SYSKEYCST WHERE CONSTRAINT_NAME = 'REVIEW_ITEM'"));
    assertEquals("Item reviewed", query("SELECT CONSTRAINT_TEXT FROM QSYS2.SYSCST WHERE CONSTRAINT_NAME = 'REVIEW_ITEM'"));
  }

  @Test
  public void showsTheLastStatementOfTheJobChosenAndExplainsIt() throws Exception
  {
    // Gives job 123458 a current statement, a schema, and a package with its type. The test then
    // expects PRTSQLINF on SHOP/NIGHTPKG when that job's Explain runs.
    sql("INSERT INTO QSYS2.STANDIN_JOB_SQL VALUES ('123458/ANN/NIGHTLY', 'LOCALHOST', 'SELECT * FROM SHOP.ITEMS WHERE PRICE > ?', " +
        "'ACTIVE', TIMESTAMP '2026-12-17 03:00:00', 'SHOP', 'SHOP', 'NIGHTPKG', '*SQLPKG')");
    String menu = "DBF_CurrentSQLStatement.StatementMenu.";
    // Both job rows are opened in turn and Explain is tried for each. The test expects Explain
    // disabled for one of them, and the statement shown through the work-with item.
    String out = action(DB, DBFDatabaseActionsManager.CURRENT_SQL, "press JOB_LIST_SUBPANEL.REFRESH_BTN",
                        "select JOB_LIST_SUBPANEL.JOB_LIST_GRID=1", "press SHOW_DETAILS_ACTION", "press " + menu + "ExplainSQLMenuItem",
                        "select JOB_LIST_SUBPANEL.JOB_LIST_GRID=2", "press SHOW_DETAILS_ACTION", "press " + menu + "ExplainSQLMenuItem",
                        "press " + menu + "WorkWithSQLStatementMenuItem", "cancel");
    assertTrue(out, out.contains(menu + "ExplainSQLMenuItem is disabled"));
    assertTrue(commands(), commands().contains("PRTSQLINF OBJ(SHOP/NIGHTPKG) OBJTYPE(*SQLPKG)\n"));
    assertTrue(out, out.contains("SQLStatements = SELECT * FROM SHOP.ITEMS WHERE PRICE > ?\n"));
  }

  @Test
  public void addsColumnsOfUniqueNamesToANewTable() throws Exception
  {
    // Adds NOTE_ID, is refused a second NOTE_ID, then adds BODY as VARCHAR(200); "cancel" closes
    // the column dialog and "ok" creates the table.
    String out = action(SHOP, DBFDatabaseActionsManager.NEW_TABLE, "NAME=NOTES", "press ADD_COLUMN_BTN", "NAME=NOTE_ID", "DATA_TYPE=INTEGER", "ok",
                        "NAME=NOTE_ID", "DATA_TYPE=INTEGER", "ok", "NAME=BODY", "DATA_TYPE=VARCHAR", "LENGTH=200", "ok", "cancel", "ok");
    assertTrue(out, out.contains("not accepted: Name not unique: NOTE_ID"));
    // The refused duplicate must not appear, so the columns are NOTE_ID then BODY, in ordinal
    // order.
    assertEquals("NOTE_ID,BODY", query("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'NOTES' ORDER BY ORDINAL_POSITION"));
  }
}
