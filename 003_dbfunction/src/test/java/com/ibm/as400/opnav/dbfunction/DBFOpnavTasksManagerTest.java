/*
 * Checks the console's tasks command for the database tasks manager on a system named taskhost.
 * makeTables creates a schema with tables, an index and a remote catalog row, then has the console
 * list the folders so it knows their list managers. Each test writes UI script lines to a file,
 * runs the command through tasks with System.out captured, and checks the printed task lists and
 * prompts or the rows the task left on the server. All tests share these tables and the system
 * properties, which clear removes after the class.
 */
package com.ibm.as400.opnav.dbfunction;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The console's database tasks (DBFOpnavTasksManager), and the table prompt of the table tasks.
 * The system is called taskhost so that its connections are not those of other tests of the run.
 */
public class DBFOpnavTasksManagerTest
{
  /**
   * Passed as the manager argument of every tasks command.
   */
  private static final String TASKS = DBFOpnavTasksManager.class.getName();
  /**
   * Path of the database item; TABLES extends it down to the Tables folder of schema SHOP.
   */
  private static final String DATABASE = "taskhost/DatabasesFolder:Databases/SysbaseDatabaseFolder:TASKHOST";
  private static final String TABLES = DATABASE + "/SchemasFolder:Schemas/SysbaseSchemaFolder:SHOP/TablesFolder:Tables";
  private static File s_root;

  @BeforeClass
  public static void makeTables() throws Exception
  {
    // Root for the console's files and for the script files tasks writes.
    s_root = Files.createTempDirectory("dbtasks").toFile();
    System.setProperty("standin.root", s_root.getPath());
    System.setProperty("standin.system", "taskhost");
    Connection c = DriverManager.getConnection("jdbc:as400://taskhost");
    Statement s = c.createStatement();
    s.execute("CREATE SCHEMA SHOP");
    s.execute("CREATE TABLE SHOP.ORDERS (NO INT NOT NULL PRIMARY KEY, AMOUNT DECIMAL(9, 2))");
    s.execute("CREATE INDEX SHOP.ORD_AMOUNT ON SHOP.ORDERS (AMOUNT)");
    s.execute("CREATE TABLE SHOP.ITEMS (ID INT)");
    // listed after ORDERS by the folder, before it in the prompt
    s.execute("CREATE TABLE SHOP.\"apple\" (X INT)");
    // The catalog FAR shows up as a remote database, which the first test expects to get list
    // tasks but no folder tasks.
    s.execute("INSERT INTO QSYS2.STANDIN_CATALOGS VALUES ('FAR', 'REMOTE', 'AVAILABLE', 'Branch', NULL, NULL)");
    c.close();
    // The console learns which list managers list the folders (the system in other letters, so
    // that the lists it keeps are not the ones the tasks open).
    Console.main(new String[] { "list", DBFDatabasesFolderListManager.class.getName(), "TaskHost/DatabasesFolder:Databases" });
    // substring(8) drops the eight letters of "taskhost", so the path is TABLES with TASKHOST in
    // front.
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "TASKHOST" + TABLES.substring(8) });
  }

  @AfterClass
  public static void clear()
  {
    // Cleared so that later test classes of the run do not pick up this class's root, system or
    // script.
    System.clearProperty("standin.root");
    System.clearProperty("standin.system");
    System.clearProperty("standin.ui.script");
  }

  /** Runs the console's tasks command with the UI script's lines; returns what it printed. */
  private static String tasks(String object, String[] script, String... task) throws Exception
  {
    // A fresh file each call, so a command reads only its own lines; an empty array gives an empty
    // script.
    File f = File.createTempFile("script", ".txt", s_root);
    Files.write(f.toPath(), Arrays.asList(script));
    System.setProperty("standin.ui.script", f.getPath());
    // The arguments are the command, the manager, the object, then the task number and any
    // name=value pairs.
    List<String> args = new ArrayList<String>(Arrays.asList("tasks", TASKS, object));
    args.addAll(Arrays.asList(task));
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try
    {
      Console.main(args.toArray(new String[0]));
    }
    finally
    {
      // Restored in finally so that a failing command does not leave System.out writing into the
      // buffer.
      System.setOut(out);
    }
    return bytes.toString();
  }

  @Test
  public void listsFolderTasksOnlyForADatabaseItCanWorkWith() throws Exception
  {
    String out = tasks(DATABASE, new String[0]);
    // The folder part runs from the "Folder tasks:" heading to "List tasks:"; if either heading
    // were missing, indexOf gives -1 and substring throws.
    String folder = out.substring(out.indexOf("Folder tasks:"), out.indexOf("List tasks:"));
    assertTrue(folder, folder.contains("  1 Select schemas [SELECT_SCHEMAS] - Select schemas.\n  2 Run an SQL script [RUNSQLTASK]"));
    assertTrue(folder, folder.contains("  3 Database navigator [NEWMAPTASK]") && folder.contains("  13 New SQL performance monitor"));
    String list = out.substring(out.indexOf("List tasks:"));
    assertTrue(list, list.contains("  16 Indexes [db.tblidx]") && list.contains("  22 Preferences. [db.pref]"));
    // RUNSQLTASK is a folder task, so it must not show up among the list tasks.
    assertFalse(list, list.contains("RUNSQLTASK"));

    out = tasks("taskhost/DatabasesFolder:Databases/RemoteDatabase:FAR", new String[0]);
    // For the remote database the list-task heading follows the folder heading at once: no folder
    // tasks, but list tasks remain.
    assertTrue(out, out.contains("Folder tasks:\nList tasks:\n  16 Indexes"));
  }

  @Test
  public void newSQLPerformanceMonitorTaskStartsAMonitor() throws Exception
  {
    // Task 13 is New SQL performance monitor; the script names the monitor and confirms.
    String out = tasks(DATABASE, new String[] { "MONITOR_NAME=Weekly", "ok" }, "13");
    assertTrue(out, out.contains("SQL performance monitor Weekly was started."));
    Connection c = DriverManager.getConnection("jdbc:as400://taskhost");
    ResultSet rs = c.createStatement().executeQuery("SELECT MONITOR_SCHEMA, STATUS FROM QUSRSYS.QAUGDBPMD2 WHERE MONITOR_NAME = 'Weekly'");
    assertTrue(rs.next());
    // trim() so that trailing blanks in the schema value do not matter.
    assertEquals("SHOP|1", rs.getString(1).trim() + "|" + rs.getInt(2));
    c.close();
  }

  @Test
  public void tableTaskPromptsForTheTableAndRunsOnTheChosenOne() throws Exception
  {
    // 257 characters, which the name prompt refuses.
    String tooLong = "INPUT_VALUE=" + String.join("", java.util.Collections.nCopies(257, "T"));
    // The too-long value is refused and the prompt comes back, so ORDERS is entered on the second
    // try.
    String out = tasks(TABLES, new String[] { tooLong, "ok", "INPUT_VALUE=ORDERS", "ok" }, "16", "dbname=TASKHOST", "schema=SHOP");
    assertTrue(out, out.contains("not accepted: Name TTT") && out.contains("T is too long."));
    // The choices are in case-insensitive order, so apple comes before ITEMS and ORDERS.
    assertTrue(out, out.contains("InputValue =   choices: apple, ITEMS, ORDERS"));
    assertTrue(out, out.contains("Indexes of ORDERS/PrimaryKey:"));
    assertTrue(out, out.contains("Indexes of ORDERS/Index:ORD_AMOUNT | ORD_AMOUNT | Index | SHOP"));
  }

  @Test
  public void newIndexTaskOnASchemaTakesTheTableFromThePrompt() throws Exception
  {
    // Registers the Schemas folder under another spelling; substring(8) drops "taskhost" from
    // DATABASE.
    Console.main(new String[] { "list", DBFSchemasFolderListManager.class.getName(), "TASKhost" + DATABASE.substring(8) + "/SchemasFolder:Schemas" });
    // The first prompt picks the table, the second dialog names the index and its key column.
    String out = tasks(DATABASE + "/SchemasFolder:Schemas/SysbaseSchemaFolder:SHOP", new String[] { "INPUT_VALUE=ITEMS", "ok", "INDEX_NAME=ITEM_IDS",
                       "KEY_COLUMNS=ID", "ok" }, "8");
    assertTrue(out, out.contains("[DBF_Index_Definition] New index over SHOP.ITEMS"));
    Connection c = DriverManager.getConnection("jdbc:as400://taskhost");
    ResultSet rs = c.createStatement().executeQuery("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_NAME = 'ITEM_IDS'");
    assertTrue(rs.next());
    assertEquals("ITEMS", rs.getString(1));
    c.close();
  }

  @Test
  public void tableTaskOnATableThatIsNotThereRunsNothing() throws Exception
  {
    // tablename is given, so no prompt is shown and the script is empty.
    String out = tasks(TABLES, new String[0], "16", "dbname=TASKHOST", "schema=SHOP", "tablename=NOPE");
    assertTrue(out, out.contains("SQLStatements = Object SHOP.NOPE not found or is not a table."));
    assertFalse(out, out.contains("Indexes of"));
  }
}
