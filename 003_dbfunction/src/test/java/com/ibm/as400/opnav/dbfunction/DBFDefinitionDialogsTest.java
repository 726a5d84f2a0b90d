package com.ibm.as400.opnav.dbfunction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.opnav.Console;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The database dialogs started from the console's actions on database objects, with a UI script.
 * The system is called dlghost so that its connections are not those of other tests of the run.
 */
public class DBFDefinitionDialogsTest
{
  private static final String DATABASE = "dlghost/DatabasesFolder:Databases/SysbaseDatabaseFolder:DLGHOST";
  private static final String SHOP = DATABASE + "/SchemasFolder:Schemas/SysbaseSchemaFolder:SHOP";
  private static final String TABLES = SHOP + "/TablesFolder:Tables";
  private static File s_root;

  @BeforeClass
  public static void makeTables() throws Exception
  {
    s_root = Files.createTempDirectory("dbdialogs").toFile();
    System.setProperty("standin.root", s_root.getPath());
    System.setProperty("standin.system", "dlghost");
    Statement s = connect().createStatement();
    s.execute("CREATE SCHEMA SHOP");
    s.execute("CREATE TABLE SHOP.ITEMS (ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(20), PRICE DECIMAL(7, 2))");
    s.execute("INSERT INTO SHOP.ITEMS VALUES (1, 'Bolt', 0.25), (2, 'Nut, hex', 0.10), (3, 'Gear \"A\"', 12.50)");
    s.execute("CREATE TABLE SHOP.NOTES (ID INT, TEXT VARCHAR(20))");
    s.execute("INSERT INTO SHOP.NOTES VALUES (1, 'a'), (2, 'b'), (3, 'c')");
    s.execute("CREATE TABLE SHOP.COLORS (ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(10))");
    s.execute("INSERT INTO SHOP.COLORS VALUES (1, 'red'), (2, 'green'), (3, 'blue')");
    s.execute("CREATE TABLE SHOP.PARTS (ID INT NOT NULL, NAME CHAR(20), CONSTRAINT POSITIVE_ID CHECK (ID > 0))");
    s.execute("CREATE VIEW SHOP.CHEAP AS SELECT ID, NAME FROM SHOP.ITEMS WHERE PRICE < 1");
    s.execute("ALTER TABLE SHOP.COLORS ADD CONSTRAINT COLOR_NAME UNIQUE (NAME)");
    s.execute("CREATE TRIGGER SHOP.NEW_COLOR AFTER INSERT ON SHOP.COLORS FOR EACH ROW BEGIN ATOMIC DELETE FROM SHOP.NOTES; END");
    s.getConnection().close();
    // The console learns which list managers list the folders; it keeps each list it showed
    // (closed) under its name, so each list is shown with the system named in other letters.
    Console.main(new String[] { "list", DBFDatabasesFolderListManager.class.getName(), "Dlghost/DatabasesFolder:Databases" });
    Console.main(new String[] { "list", DBFSchemasFolderListManager.class.getName(), "DlgHost" + DATABASE.substring(7) + "/SchemasFolder:Schemas" });
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "DLGHOST" + TABLES.substring(7) });
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "DLGHOST" + SHOP.substring(7) + "/ViewsFolder:Views" });
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "DLGHOST" + SHOP.substring(7) + "/ConstraintsFolder:Constraints" });
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "DLGHOST" + SHOP.substring(7) + "/TriggersFolder:Triggers" });
  }

  @AfterClass
  public static void clear()
  {
    System.clearProperty("standin.root");
    System.clearProperty("standin.system");
    System.clearProperty("standin.ui.script");
  }

  private static Connection connect() throws Exception
  {
    return DriverManager.getConnection("jdbc:as400://dlghost");
  }

  /** Runs an action on an object with the UI script's lines; returns what the console printed. */
  private static String action(String object, int id, String... script) throws Exception
  {
    return ConsoleActions.action(s_root, object, id, script);
  }

  private static String query(String sql) throws Exception
  {
    return ConsoleActions.query("dlghost", sql);
  }

  @Test
  public void renamesATable() throws Exception
  {
    // A short name of its own is refused when the SQL name is itself a short name
    String out = action(TABLES + "/Table:NOTES", DBFDatabaseActionsManager.RENAME, "SQL_NAME=MEMOS", "SHORT_NAME=MEMO", "ok");
    assertTrue(out, out.contains("not accepted"));
    connect().createStatement().execute("CREATE ALIAS SHOP.NOTES_AL FOR SHOP.NOTES");
    connect().createStatement().execute("CREATE TRIGGER SHOP.NOTE_ADDED AFTER INSERT ON SHOP.NOTES FOR EACH ROW BEGIN ATOMIC END");
    out = action(TABLES + "/Table:NOTES", DBFDatabaseActionsManager.RENAME, "SQL_NAME=SHOP_MEMO_LIST", "SHORT_NAME=MEMOS", "ok");
    assertEquals(out, "SHOP_MEMO_LIST|MEMOS", query("SELECT TABLE_NAME, SYSTEM_TABLE_NAME FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = 'SHOP' AND TABLE_NAME LIKE '%MEMO%'"));
    // its trigger stays on it
    assertEquals(out, "SHOP_MEMO_LIST", query("SELECT EVENT_OBJECT_TABLE FROM QSYS2.SYSTRIGGERS WHERE TRIGGER_NAME = 'NOTE_ADDED'"));
    // the alias of the renamed table still reads it, and is renamed as itself
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "DLGHOST" + SHOP.substring(7) + "/AliasesFolder:Aliases" });
    out = action(SHOP + "/AliasesFolder:Aliases/Alias:NOTES_AL", DBFDatabaseActionsManager.RENAME, "SQL_NAME=MEMO_AL", "ok", "answer 0");
    assertEquals(out, "3", query("SELECT COUNT(*) FROM SHOP.MEMO_AL"));
    // the name of a dropped view is free: the table renamed to it keeps its own system name, in one row (the tables listed afresh)
    Statement s = connect().createStatement();
    s.execute("CREATE TABLE SHOP.SIGNAL_BOXES_NORTH (BOX_NO INT)");
    s.execute("CREATE VIEW SHOP.SIGNAL_BOXES_VIEW AS SELECT BOX_NO FROM SHOP.SIGNAL_BOXES_NORTH");
    s.execute("DROP VIEW SHOP.SIGNAL_BOXES_VIEW");
    s.getConnection().close();
    out = action("DlGhost" + TABLES.substring(7) + "/Table:SIGNAL_BOXES_NORTH", DBFDatabaseActionsManager.RENAME, "SQL_NAME=SIGNAL_BOXES_VIEW", "ok");
    assertEquals(out, "SIGNAL_BOXES_VIEW|SIGNA00001", query("SELECT OBJECT_NAME, SYSTEM_NAME FROM QSYS2.STANDIN_SYSTEM_NAMES WHERE OBJECT_NAME LIKE 'SIGNAL%'"));
    // a new SQL name that is also a short name (the question answered Yes) becomes the table's short name
    s = connect().createStatement();
    s.execute("CREATE TABLE SHOP.STOCK_TAKINGS (ID INT)");
    s.getConnection().close();
    out = action("dLgHoSt" + TABLES.substring(7) + "/Table:STOCK_TAKINGS", DBFDatabaseActionsManager.RENAME, "SQL_NAME=STOCKTAKES", "ok", "answer 0");
    assertEquals(out, "STOCKTAKES|STOCKTAKES", query("SELECT TABLE_NAME, SYSTEM_TABLE_NAME FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = 'SHOP' AND TABLE_NAME LIKE 'STOCK%'"));
    // a short name typed the same as that SQL name is taken with no question
    s = connect().createStatement();
    s.execute("CREATE TABLE SHOP.SHELF_COUNTS (ID INT)");
    s.getConnection().close();
    out = action("DLGHOst" + TABLES.substring(7) + "/Table:SHELF_COUNTS", DBFDatabaseActionsManager.RENAME, "SQL_NAME=SHELVES", "SHORT_NAME=SHELVES", "ok");
    assertEquals(out, "SHELVES|SHELVES", query("SELECT TABLE_NAME, SYSTEM_TABLE_NAME FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = 'SHOP' AND TABLE_NAME LIKE 'SHEL%'"));
    // the short name alone changed back to the unchanged SQL name
    s = connect().createStatement();
    s.execute("CREATE TABLE SHOP.BINS FOR SYSTEM NAME BIN (ID INT)");
    s.getConnection().close();
    out = action("DLGHOSt" + TABLES.substring(7) + "/Table:BINS", DBFDatabaseActionsManager.RENAME, "SHORT_NAME=BINS", "ok");
    assertEquals(out, "BINS|BINS", query("SELECT TABLE_NAME, SYSTEM_TABLE_NAME FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = 'SHOP' AND TABLE_NAME LIKE 'BIN%'"));
  }

  @Test
  public void createsASchemaWithItsText() throws Exception
  {
    String out = action(DATABASE, DBFDatabaseActionsManager.NEW_SCHEMA, "NAME=STOCK", "TEXT=Stock data", "ok");
    assertTrue(out, out.contains("DiskPool = System disk pool  choices: System disk pool, "));
    assertEquals("Stock data", query("SELECT REMARKS FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'STOCK'"));
    assertTrue(new String(Files.readAllBytes(new File(s_root, "commands.log").toPath())).contains("CHGLIB LIB(STOCK) TEXT('Stock data')"));
  }

  @Test
  public void createsASequence() throws Exception
  {
    action(SHOP, DBFDatabaseActionsManager.NEW_SEQUENCE, "SEQUENCE_NAME=ORDER_NO", "START_VALUE=100", "STEP_VALUE=10", "ok");
    assertEquals("100|10", query("SELECT START_VALUE, INCREMENT FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME = 'ORDER_NO'"));
    Statement s = connect().createStatement();
    s.execute("CREATE SEQUENCE SHOP.SMOKER_NO AS INTEGER START WITH 3 NO CACHE");
    s.execute("CREATE SCHEMA TANNERY_HIDE_RECORDS");
    s.getConnection().close();
    // a schema of a long SQL name (system name TANNE00001) chosen as the schema list shows it gets the sequence
    Console.main(new String[] { "add", DBFSchemasFolderListManager.class.getName(), DATABASE + "/SchemasFolder:Schemas", "TANNE00001" });
    action(SHOP, DBFDatabaseActionsManager.NEW_SEQUENCE, "SEQUENCE_NAME=HIDE_NO", "select SEQUENCE_SCHEMA=TANNE00001", "ok");
    assertEquals("TANNERY_HIDE_RECORDS", query("SELECT SEQUENCE_SCHEMA FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME = 'HIDE_NO'"));
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "DLGHOST" + SHOP.substring(7) + "/SequencesFolder:Sequences" });
    // One made with NO CACHE is generated (1) and shown (17) without a cache
    String out = action(SHOP + "/SequencesFolder:Sequences/Sequence:SMOKER_NO", DBFDatabaseActionsManager.GENERATE_SQL);
    assertTrue(out, out.contains(" NO CYCLE NO CACHE NO ORDER;"));
    out = action(SHOP + "/SequencesFolder:Sequences/Sequence:SMOKER_NO", DBFDatabaseActionsManager.SEQUENCE_DEFINITION);
    assertTrue(out, out.contains("CacheValue = No caching "));
    // Its definition changed: ALTER SEQUENCE
    action(SHOP + "/SequencesFolder:Sequences/Sequence:ORDER_NO", DBFDatabaseActionsManager.SEQUENCE_DEFINITION, "STEP_VALUE=5", "ok");
    assertEquals("5", query("SELECT INCREMENT FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME = 'ORDER_NO'"));
    // Generate (1) of the listed sequence: its type and attributes as the catalog has them, so that
    // the statement makes the same sequence again
    String seq = "SELECT DATA_TYPE, \"START\", INCREMENT, MINIMUM_VALUE, MAXIMUM_VALUE, CYCLE_OPTION, CACHE FROM QSYS2.SYSSEQUENCES WHERE SEQUENCE_NAME = 'ORDER_NO'";
    String before = query(seq);
    out = action(SHOP + "/SequencesFolder:Sequences/Sequence:ORDER_NO", DBFDatabaseActionsManager.GENERATE_SQL);
    String sql = out.substring(out.indexOf("CREATE SEQUENCE SHOP.ORDER_NO AS "), out.indexOf(';', out.indexOf("CREATE SEQUENCE")));
    assertTrue(out, sql.contains(" START WITH 100 INCREMENT BY 5 "));
    s = connect().createStatement();
    s.execute("DROP SEQUENCE SHOP.ORDER_NO");
    s.execute(sql);
    s.getConnection().close();
    assertEquals(sql, before, query(seq));
  }

  @Test
  public void listsTheRowsAnotherJobHasLocked() throws Exception
  {
    Connection c = connect();
    c.setAutoCommit(false);
    c.createStatement().executeUpdate("UPDATE SHOP.ITEMS SET PRICE = PRICE + 1 WHERE ID IN (1, 3)");
    String out = action(TABLES + "/Table:ITEMS", DBFDatabaseActionsManager.LOCKED_ROWS);
    c.rollback();
    c.close();
    assertTrue(out, out.contains("Locked rows of SHOP.ITEMS (ITEMS, "));
    assertTrue(out, out.contains("/LockedRow:1 | 1 | SESSION"));
    assertTrue(out, out.contains("/LockedRow:3 | 3 | SESSION"));
    assertTrue(out, out.contains("2 items"));
  }

  @Test
  public void savesTheContentsOfATableInFiles() throws Exception
  {
    String name = new File(s_root, "items").getPath();
    action(TABLES + "/Table:ITEMS", DBFDatabaseActionsManager.VIEW_CONTENTS,
           "press FILE_SAVE_AS", "FILE_NAME=" + name, "FILE_TYPE=Comma separated values (*.csv)", "ok",
           "press FILE_SAVE_AS", "FILE_TYPE=WK1 worksheet (*.wk1)", "FILE_NAME=" + name, "INCLUDE_COLUMN_HEADINGS=false", "ok",
           "press FILE_SAVE_AS", "FILE_TYPE=Excel 3.0 worksheet (*.xls)", "FILE_NAME=" + name, "ok", "cancel");
    assertEquals("\"ID\",\"NAME\",\"PRICE\"\r\n1,\"Bolt\",0.25\r\n2,\"Nut, hex\",0.10\r\n3,\"Gear \"\"A\"\"\",12.50\r\n",
                 new String(Files.readAllBytes(new File(name + ".csv").toPath())));
    byte[] wk1 = Files.readAllBytes(new File(name + ".wk1").toPath());
    // BOF, then the range: 3 columns, 3 rows (no headings)
    assertArrayEquals(new byte[] { 0, 0, 2, 0, 6, 4, 6, 0, 8, 0, 0, 0, 0, 0, 2, 0, 2, 0 }, Arrays.copyOf(wk1, 18));
    byte[] xls = Files.readAllBytes(new File(name + ".xls").toPath());
    // BOF of a worksheet, then the dimensions: rows 0 to 3 (no headings: the choice is kept), columns 0 to 3
    assertArrayEquals(new byte[] { 9, 2, 6, 0, 0, 0, 16, 0, 0, 0, 0, 2, 10, 0, 0, 0, 3, 0, 0, 0, 3, 0 }, Arrays.copyOf(xls, 22));
  }

  @Test
  public void insertsARowAndDeletesTheSelectedRowOfATable() throws Exception
  {
    // A row inserted on a freshly opened grid takes the typed values; after a commit the grid shows it
    String out = action(TABLES + "/Table:COLORS", DBFDatabaseActionsManager.EDIT_CONTENTS, "press INSERT_ROW", "LARGE_TABLE[0,0]=4",
                        "LARGE_TABLE[0,1]=white", "press SAVE_INSERTED_ROW", "press COMMIT", "show", "cancel");
    assertTrue(out, out.substring(out.lastIndexOf("> show")).contains(": 4, white\n"));
    // A rollback brings the row back; after a commit the grid shows the table's rows
    out = action(TABLES + "/Table:COLORS", DBFDatabaseActionsManager.EDIT_CONTENTS, "select LARGE_TABLE=0", "press DELETE_ROWS",
                 "press ROLLBACK", "select LARGE_TABLE=1", "press DELETE_ROWS", "press COMMIT", "show", "cancel");
    assertEquals("1|red;3|blue;4|white", query("SELECT * FROM SHOP.COLORS ORDER BY ID"));
    String shown = out.substring(out.lastIndexOf("> show"));
    assertTrue(out, shown.contains(": 3, blue\n") && shown.contains(": 1, red\n") && !shown.contains("green"));
    // With two rows selected the new row is inserted once, with no error
    connect().createStatement().execute("CREATE TABLE SHOP.TAGS (ID INT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, NAME VARCHAR(10))");
    connect().createStatement().execute("INSERT INTO SHOP.TAGS (NAME) VALUES ('old'), ('older')");
    out = action("dLGHOST" + TABLES.substring(7) + "/Table:TAGS", DBFDatabaseActionsManager.EDIT_CONTENTS, "select LARGE_TABLE=0,1", "press INSERT_ROW",
                 "LARGE_TABLE[1,1]=new", "press SAVE_INSERTED_ROW", "press COMMIT", "cancel");
    assertEquals(out, "new;old;older", query("SELECT NAME FROM SHOP.TAGS ORDER BY NAME"));
    assertFalse(out, out.contains("Error"));
  }

  @Test
  public void reorganizesATable() throws Exception
  {
    String out = action(TABLES + "/Table:ITEMS", DBFDatabaseActionsManager.REORGANIZE, "ok", "wait MAIN_PROGRESS_OVERVIEW=Complete", "cancel");
    // The reorganize runs in its own job while its progress is shown
    String log = "";
    for (int i = 0; i < 100 && log.indexOf("RGZPFM") < 0; i++, Thread.sleep(100))
      log = new String(Files.readAllBytes(new File(s_root, "commands.log").toPath()));
    assertTrue(log, log.contains("RGZPFM FILE(SHOP/ITEMS) MBR(*FIRST) KEYFILE(*NONE)"));
    assertFalse(out, out.contains("Error"));
    // A suspended reorganize (its status table, read by its system name: 1 of 4 rows done) is resumed
    Statement s = connect().createStatement();
    s.execute("CREATE TABLE QRECOVERY.QDBRGZ_SHOP_ITEMS_ITEMS (STEP INT, DATA VARCHAR(200))");
    s.execute("INSERT INTO QRECOVERY.QDBRGZ_SHOP_ITEMS_ITEMS VALUES (0, 'RGZPFM FILE(SHOP/ITEMS) MBR(*FIRST) KEYFILE(*NONE) ALWCANCEL(*YES)'), (3, ''), (3, ''), (3, ''), (4, '')");
    s.getConnection().close();
    out = action(TABLES + "/Table:ITEMS", DBFDatabaseActionsManager.REORGANIZE, "answer 0", "wait MAIN_PROGRESS_OVERVIEW=Complete", "cancel");
    assertTrue(out, out.contains("A reorganize of this table was suspended with 25.00% of its rows done. Do you want to resume it?"));
    for (int i = 0; i < 100 && log.indexOf("ALWCANCEL(*YES)") < 0; i++, Thread.sleep(100))
      log = new String(Files.readAllBytes(new File(s_root, "commands.log").toPath()));
    assertTrue(log, log.contains("RGZPFM FILE(SHOP/ITEMS) MBR(*FIRST) KEYFILE(*NONE) ALWCANCEL(*YES)"));
    // Not resumed, it is forgotten: its status table's index (DROP INDEX by its system name, QDBRG00002) and the table (DLTF by its system name)
    // are deleted before a new one starts; the next reorganize asks nothing
    s = connect().createStatement();
    s.execute("CREATE INDEX QRECOVERY.QDBRGZ_SHOP_ITEMS_STEPS ON QRECOVERY.QDBRGZ_SHOP_ITEMS_ITEMS (STEP)");
    s.getConnection().close();
    assertEquals("QDBRG00002", query("SELECT SYSTEM_INDEX_NAME FROM QSYS2.SYSINDEXES WHERE INDEX_NAME = 'QDBRGZ_SHOP_ITEMS_STEPS'"));
    out = action(TABLES + "/Table:ITEMS", DBFDatabaseActionsManager.REORGANIZE, "answer 1", "ok", "wait MAIN_PROGRESS_OVERVIEW=Complete", "cancel");
    assertTrue(out, out.contains("Do you want to resume it?") && !out.contains("Error") && out.contains("MAIN_PROGRESS_OVERVIEW = Complete"));
    assertEquals("0|0|0", query("SELECT COUNT(*), (SELECT COUNT(*) FROM QSYS2.STANDIN_SYSTEM_NAMES WHERE SYSTEM_NAME LIKE 'QDBRG0000_'), (SELECT COUNT(*) "
                                + "FROM QSYS2.SYSINDEXES WHERE INDEX_SCHEMA = 'QRECOVERY') FROM QSYS2.SYSTABLES WHERE TABLE_NAME = 'QDBRGZ_SHOP_ITEMS_ITEMS'"));
    log = new String(Files.readAllBytes(new File(s_root, "commands.log").toPath()));
    assertTrue(log, log.contains("DLTF FILE(QRECOVERY/QDBRG00001)"));
    out = action(TABLES + "/Table:ITEMS", DBFDatabaseActionsManager.REORGANIZE, "ok", "wait MAIN_PROGRESS_OVERVIEW=Complete", "cancel");
    assertTrue(out, !out.contains("Do you want to resume it?") && out.contains("MAIN_PROGRESS_OVERVIEW = Complete"));
  }

  @Test
  public void createsATableWithItsColumns() throws Exception
  {
    // A table without columns is refused; the column dialog stays open for the next column
    String out = action(SHOP, DBFDatabaseActionsManager.NEW_TABLE, "NAME=CUSTOMERS", "TEXT=Customers", "ok", "press ADD_COLUMN_BTN", "COLUMN_NAME=CUSTNO",
                        "DATA_TYPE=INTEGER", "NULLABLE=false", "TEXT=Customer number", "ok", "NAME=CITY", "SHORT_NAME=CITY1", "DATA_TYPE=VARCHAR", "LENGTH=30",
                        "NULLABLE=true", "ok", "cancel", "ok");
    assertTrue(out, out.contains("At least one column required"));
    assertEquals("CUSTNO|INTEGER|NO|null;CITY|CHARACTER VARYING|YES|30", query(
      "SELECT COLUMN_NAME, DATA_TYPE, IS_NULLABLE, CHARACTER_MAXIMUM_LENGTH FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'CUSTOMERS' ORDER BY ORDINAL_POSITION"));
    assertEquals("Customers", query("SELECT REMARKS FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'CUSTOMERS'"));
    assertEquals("Customer number", query("SELECT REMARKS FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'CUSTOMERS' AND COLUMN_NAME = 'CUSTNO'"));
    assertEquals("CITY1", query("SELECT SYSTEM_COLUMN_NAME FROM QSYS2.SYSCOLUMNS WHERE TABLE_NAME = 'CUSTOMERS' AND COLUMN_NAME = 'CITY'"));
    // the short name follows the renamed table; the server refuses it as the name of a new column
    // (the system in other letters: the tables are listed afresh); once it is removed, the next OK
    // runs only what the first did not: the column added with it stays added once, unaltered (the server records the statements sent)
    action("dlgHost" + TABLES.substring(7) + "/Table:CUSTOMERS", DBFDatabaseActionsManager.RENAME, "SQL_NAME=CLIENTS", "ok");
    Connection c = connect();
    c.createStatement().execute("SET QUERY_STATISTICS TRUE");
    out = action("dlgHOST" + TABLES.substring(7) + "/Table:CLIENTS", DBFDatabaseActionsManager.TABLE_DEFINITION, "press ADD_COLUMN_BTN", "NAME=REGION",
                 "DATA_TYPE=CHARACTER", "LENGTH=8", "ok", "NAME=CITY1", "DATA_TYPE=INTEGER", "ok", "cancel", "ok",
                 "select TABLE_COLUMNS.COLUMN_DEFINITION_GRID=3", "press REMOVE_COLUMN_BTN", "ok");
    assertEquals("", query("SELECT SQL_STATEMENT FROM INFORMATION_SCHEMA.QUERY_STATISTICS WHERE SQL_STATEMENT LIKE '%ALTER COLUMN%'"));
    c.close();
    assertTrue(out, out.contains("Error: CITY1 is a duplicate column name."));
    assertTrue(out, out.contains("Object changed: SHOP.CLIENTS"));
    assertEquals("CUSTNO;CITY;REGION", query("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'CLIENTS' ORDER BY ORDINAL_POSITION"));
    assertEquals("CITY1", query("SELECT SYSTEM_COLUMN_NAME FROM QSYS2.SYSCOLUMNS WHERE TABLE_NAME = 'CLIENTS' AND COLUMN_NAME = 'CITY'"));
  }

  @Test
  public void changesAnExistingTable() throws Exception
  {
    // The table shows its check constraint; a column of a name the table has is refused, another is
    // added (ALTER TABLE ADD COLUMN), a longer name keeps no default, and the table gets its text;
    // the existing (CHAR) column opens as its definition with its type, the one added here as a new column
    // that takes its new names (pressed by its tab's name, then by its short name)
    String out = action(TABLES + "/Table:PARTS", DBFDatabaseActionsManager.TABLE_DEFINITION, "TEXT=Parts list",
                        "press ADD_COLUMN_BTN", "NAME=NAME", "DATA_TYPE=INTEGER", "ok", "NAME=WEIGHT", "DATA_TYPE=INTEGER",
                        "NULLABLE=true", "ok", "cancel", "select TABLE_COLUMNS.COLUMN_DEFINITION_GRID=1",
                        "press TABLE_COLUMNS.COLUMN_DEFINITION_BTN", "COLUMN_NAME=TITLE", "LENGTH=40", "ok", "select TABLE_COLUMNS.COLUMN_DEFINITION_GRID=2",
                        "press COLUMN_DEFINITION_BTN", "COLUMN_NAME=WEIGHT_KG", "COLUMN_SHORT_NAME=WGTKG", "ok", "ok");
    int existing = out.indexOf("Column definition - ");
    assertTrue(out, existing > 0 && out.lastIndexOf("New column - ") > existing && !out.contains("is not valid"));
    assertTrue(out, out.contains("Name not unique: NAME"));
    assertTrue(out, out.contains("COLUMN_NAME is read-only"));
    assertTrue(out, out.contains("Name  choices: POSITIVE_ID"));
    assertEquals("ID|INTEGER;NAME|CHARACTER;WEIGHT_KG|INTEGER", query(
      "SELECT COLUMN_NAME, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'PARTS' ORDER BY ORDINAL_POSITION"));
    assertEquals("WGTKG", query("SELECT SYSTEM_COLUMN_NAME FROM QSYS2.SYSCOLUMNS WHERE TABLE_NAME = 'PARTS' AND COLUMN_NAME = 'WEIGHT_KG'"));
    assertEquals("Parts list", query("SELECT REMARKS FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'PARTS'"));
    assertEquals("POSITIVE_ID", query("SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE TABLE_NAME = 'PARTS'"));
    assertEquals("40|null", query("SELECT CHARACTER_MAXIMUM_LENGTH, COLUMN_DEFAULT FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'PARTS' AND COLUMN_NAME = 'NAME'"));
  }

  @Test
  public void changesTheTextOfAView() throws Exception
  {
    String out = action(SHOP + "/ViewsFolder:Views/View:CHEAP", DBFDatabaseActionsManager.VIEW_DEFINITION, "TEXT=Cheap items", "ok");
    assertTrue(out, out.contains("0: ID, INTEGER"));
    assertEquals("Cheap items", query("SELECT REMARKS FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'CHEAP'"));
  }

  @Test
  public void changesTheTextOfAUniqueKey() throws Exception
  {
    String out = action(SHOP + "/ConstraintsFolder:Constraints/UniqueKey:COLOR_NAME", DBFDatabaseActionsManager.KEY_CONSTRAINT_DEFINITION,
                        "LABEL_TEXT=One name a color", "press SHOW_SQL_BTN", "ok", "ok");
    assertTrue(out, out.contains("COMMENT ON CONSTRAINT SHOP.COLOR_NAME IS 'One name a color'"));
    assertTrue(out, out.contains("Object changed: SHOP.COLOR_NAME"));
    assertEquals("One name a color", query("SELECT REMARKS FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE CONSTRAINT_NAME = 'COLOR_NAME'"));
  }

  @Test
  public void changesTheTextAndStateOfATrigger() throws Exception
  {
    String trigger = SHOP + "/TriggersFolder:Triggers/Trigger:NEW_COLOR";
    String out = action(trigger, DBFDatabaseActionsManager.TRIGGER_DEFINITION, "TRIGGER_TEXT=Counts new colors", "ENABLED_CHK=false", "ok");
    assertEquals(out, "Counts new colors|N", query("SELECT TRIGGER_TEXT, ENABLED FROM QSYS2.SYSTRIGGERS WHERE TRIGGER_NAME = 'NEW_COLOR'"));
    out = action(trigger, DBFDatabaseActionsManager.ENABLE_TRIGGERS);
    assertEquals(out, "Y", query("SELECT ENABLED FROM QSYS2.SYSTRIGGERS WHERE TRIGGER_NAME = 'NEW_COLOR'"));
    // A trigger of a long-named schema (KILN_00001): its table by its system names, its statements and columns shown
    Statement s = connect().createStatement();
    s.execute("CREATE SCHEMA KILN_FIRING_SCHEDULES");
    s.execute("CREATE TABLE KILN_FIRING_SCHEDULES.GLAZE_BATCH_RECORDS (BATCH_NO INT, TEMP_C INT)");
    s.execute("CREATE TRIGGER KILN_FIRING_SCHEDULES.GLAZE_NOTED AFTER UPDATE OF TEMP_C ON KILN_FIRING_SCHEDULES.GLAZE_BATCH_RECORDS "
              + "FOR EACH ROW MODE DB2SQL BEGIN ATOMIC END");
    s.getConnection().close();
    String kiln = DATABASE + "/SchemasFolder:Schemas/SysbaseSchemaFolder:KILN_00001/TriggersFolder:Triggers";
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "DLGHOST" + kiln.substring(7) });
    out = action(kiln + "/Trigger:GLAZE_NOTED", DBFDatabaseActionsManager.DISABLE_TRIGGERS);
    String log = new String(Files.readAllBytes(new File(s_root, "commands.log").toPath()));
    assertTrue(out + log, log.contains("CHGPFTRG KILN_00001/GLAZE00001 TRG('GLAZE_NOTED') TRGLIB(KILN_00001) STATE(*DISABLED)"));
    out = action(kiln + "/Trigger:GLAZE_NOTED", DBFDatabaseActionsManager.TRIGGER_DEFINITION);
    assertTrue(out, out.contains("EVENT_LBL = Update of selected columns") && out.contains("0: TEMP_C, ") && out.contains("SQLSTMTS_TEXT = BEGIN ATOMIC END"));
  }

  @Test
  public void createsAnIndexOverATable() throws Exception
  {
    String out = action(TABLES + "/Table:ITEMS", DBFDatabaseActionsManager.NEW_INDEX, "INDEX_NAME=ITEM_NAMES",
                        "KEY_COLUMNS=NAME, COLOR", "ok", "KEY_COLUMNS=NAME, ID", "UNIQUE=true", "ok");
    assertTrue(out, out.contains("Column COLOR is not a column of SHOP.ITEMS."));
    assertEquals("ITEM_NAMES|UNIQUE INDEX", query("SELECT INDEX_NAME, INDEX_TYPE_NAME FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_NAME = 'ITEM_NAMES'"));
    assertEquals("NAME;ID", query("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE INDEX_NAME = 'ITEM_NAMES' ORDER BY ORDINAL_POSITION"));
  }
  @Test
  public void createsAnSqlTrigger() throws Exception
  {
    // Every radio group of the wizard is read on its page; the syntax check only prepares the statement, and the trigger is listed with its body
    String out = action(TABLES + "/Table:ITEMS", DBFDatabaseActionsManager.NEW_SQL_TRIGGER, "next", "answer 0",
                        "TrigName=PRICE_LOG", "TEXT=Logs prices", "next", "next", "next", "next",
                        "TRIGSQL_STMTS.SQLSTATEMENTS_EDIT=BEGIN ATOMIC DELETE FROM SHOP.COLORS; END", "press TRIGSQL_STMTS.CHKSYNTAX_BTN", "ok");
    assertTrue(out, out.contains("not accepted: A name is required."));
    assertTrue(out, out.contains("Syntax check successful"));
    assertEquals(out, "INSERT|AFTER|ROW|SHOP|ITEMS|BEGIN ATOMIC DELETE FROM SHOP.COLORS; END|Logs prices",
                 query("SELECT EVENT_MANIPULATION, ACTION_TIMING, ACTION_ORIENTATION, EVENT_OBJECT_SCHEMA, EVENT_OBJECT_TABLE, ACTION_STATEMENT, TRIGGER_TEXT "
                       + "FROM QSYS2.SYSTRIGGERS WHERE TRIGGER_SCHEMA = 'SHOP' AND TRIGGER_NAME = 'PRICE_LOG'"));
  }

  @Test
  public void addsAnExternalTrigger() throws Exception
  {
    String out = action(TABLES + "/Table:ITEMS", DBFDatabaseActionsManager.NEW_EXTERNAL_TRIGGER, "next",
                        "PgmName=ITEMPGM", "next", "InsertAfterChk=true", "UpdateAfterChk=true", "next", "next", "next", "ok");
    assertTrue(out, out.contains("Field requires a value"));
    assertEquals(out, "INSERT|AFTER|ITEMS|SHOP|ITEMPGM;UPDATE|AFTER|ITEMS|SHOP|ITEMPGM", query("SELECT EVENT_MANIPULATION, ACTION_TIMING, EVENT_OBJECT_TABLE, "
                 + "TRIGGER_PROGRAM_LIBRARY, TRIGGER_PROGRAM_NAME FROM QSYS2.SYSTRIGGERS WHERE TRIGGER_PROGRAM_NAME = 'ITEMPGM' ORDER BY 1"));
    // a table of a long name in a schema of a long name: the wizard reads the schema's tables by its system name, and the trigger is on the table's SQL names
    Statement s = connect().createStatement();
    s.execute("CREATE SCHEMA BELL_FOUNDRY_CASTINGS");
    s.execute("CREATE TABLE BELL_FOUNDRY_CASTINGS.TENOR_BELL_PROFILES (ID INT)");
    s.getConnection().close();
    String bells = DATABASE + "/SchemasFolder:Schemas/SysbaseSchemaFolder:BELL_00001/TablesFolder:Tables";
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "DLGHOST" + bells.substring(7) });
    out = action(bells + "/Table:TENOR_BELL_PROFILES", DBFDatabaseActionsManager.NEW_EXTERNAL_TRIGGER, "next",
                 "PgmName=BELLPGM", "next", "InsertAfterChk=true", "next", "next", "next", "ok");
    assertEquals(out, "BELL_FOUNDRY_CASTINGS|TENOR_BELL_PROFILES|BELL_00001", query("SELECT EVENT_OBJECT_SCHEMA, EVENT_OBJECT_TABLE, "
                 + "TRIGGER_PROGRAM_LIBRARY FROM QSYS2.SYSTRIGGERS WHERE TRIGGER_PROGRAM_NAME = 'BELLPGM'"));
    // so does it when that schema is chosen; the trigger is added on the table chosen there, under the name and in the schema chosen
    Console.main(new String[] { "add", DBFSchemasFolderListManager.class.getName(), DATABASE + "/SchemasFolder:Schemas", "BELL_00001" });
    String[] named = { "TableSchema=BELL_00001", "TableName=TENOR_BELL_PROFILES", "PgmName=TOLLPGM", "next", "InsertAfterChk=true",
                       "IA_TrigNameCombo=BELL_TOLLED", "IA_TrigSchemaCombo=SHOP", "next", "next", "next", "ok", "cancel" };
    out = action(TABLES + "/Table:ITEMS", DBFDatabaseActionsManager.NEW_EXTERNAL_TRIGGER, named);
    assertEquals(out, "SHOP|BELL_FOUNDRY_CASTINGS|TENOR_BELL_PROFILES", query("SELECT TRIGGER_SCHEMA || '|' || EVENT_OBJECT_SCHEMA || '|' || "
                 + "EVENT_OBJECT_TABLE FROM QSYS2.SYSTRIGGERS WHERE TRIGGER_NAME = 'BELL_TOLLED'"));
    // a name used in that schema is refused
    out = action(TABLES + "/Table:ITEMS", DBFDatabaseActionsManager.NEW_EXTERNAL_TRIGGER, named);
    assertTrue(out, out.contains("CPF32C6: Trigger BELL_TOLLED in library SHOP already exists."));
    // the properties of a read trigger name its event
    action(bells + "/Table:TENOR_BELL_PROFILES", DBFDatabaseActionsManager.NEW_EXTERNAL_TRIGGER,
           "PgmName=RINGPGM", "next", "ReadAfterChk=true", "RA_TrigNameCombo=BELL_RUNG", "next", "next", "next", "ok");
    String rung = DATABASE + "/SchemasFolder:Schemas/SysbaseSchemaFolder:BELL_00001/TriggersFolder:Triggers";
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "DLGHOST" + rung.substring(7) });
    out = action(rung + "/Trigger:BELL_RUNG", DBFDatabaseActionsManager.TRIGGER_DEFINITION);
    assertTrue(out, out.contains("EVENT_LBL = Read"));
  }

  @Test
  public void takesTheExportQueryFromSqlAssist() throws Exception
  {
    // SQL Assist takes no statement but a SELECT to prompt; the one typed there goes back to the wizard
    String out = action(TABLES + "/Table:ITEMS", DBFDatabaseActionsManager.EXPORT_DATA, "next",
                        "ExportWiz_Subset.SubsetRadio=ExportSubsetOfRowsWithQuery", "press ExportWiz_Subset.SQL_ASSIST",
                        "SQLAssist=SELECT ID FROM SHOP.ITEMS WHERE PRICE > 1", "ok", "show", "cancel", "answer 0");
    assertTrue(out, out.contains("[SQL_Assist] closed"));
    assertTrue(out, out.substring(out.indexOf("[SQL_Assist] closed")).contains("SQLQuery = SELECT ID FROM SHOP.ITEMS WHERE PRICE > 1"));
  }

  @Test
  public void showsTheWaitMessageUntilTheHealthCenterIsReady() throws Exception
  {
    // The wait message refuses to be closed by the user; the health center closes it
    String out = action(DATABASE, DBFDatabaseActionsManager.HEALTH_CENTER, "cancel", "wait", "cancel");
    assertTrue(out, out.contains("[Wait_Message] not accepted"));
    int closed = out.indexOf("[Wait_Message] closed");
    assertTrue(out, closed > 0 && closed < out.indexOf("[DBF_HealthCenter_Main]"));
  }
}
