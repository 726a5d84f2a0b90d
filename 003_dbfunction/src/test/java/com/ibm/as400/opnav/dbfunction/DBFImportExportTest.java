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
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The import and export wizards started from the console's actions on a table, with a UI script.
 * The system is called iohost so that its connections are not those of other tests of the run.
 */
public class DBFImportExportTest
{
  private static final String TABLES = "iohost/DatabasesFolder:Databases/SysbaseDatabaseFolder:IOHOST/SchemasFolder:Schemas/SysbaseSchemaFolder:STORE/TablesFolder:Tables";
  private static File s_root;

  @BeforeClass
  public static void makeTables() throws Exception
  {
    s_root = Files.createTempDirectory("dbimpexp").toFile();
    System.setProperty("standin.root", s_root.getPath());
    System.setProperty("standin.system", "iohost");
    Statement s = connect().createStatement();
    s.execute("CREATE SCHEMA STORE");
    s.execute("CREATE TABLE STORE.PARTS (ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(20), PRICE DECIMAL(7, 2), ADDED DATE)");
    s.execute("INSERT INTO STORE.PARTS VALUES (1, 'Bolt', 0.25, '2026-01-05'), (2, 'Nut, hex', 0.10, NULL), (3, 'Gear \"A\"', 12.50, '2026-02-11')");
    s.execute("CREATE TABLE STORE.PART_SUPPLIERS (ID INT, NAME VARCHAR(20))");
    s.execute("INSERT INTO STORE.PART_SUPPLIERS VALUES (7, 'Acme')");
    s.getConnection().close();
    // The console learns who lists the folders; each list is shown with the system named in other letters.
    Console.main(new String[] { "list", DBFDatabasesFolderListManager.class.getName(), "Iohost/DatabasesFolder:Databases" });
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "IOHOST" + TABLES.substring(6) });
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
    return DriverManager.getConnection("jdbc:as400://iohost");
  }

  /** Runs an action on the table with the UI script's lines; returns what the console printed. */
  private static String action(int id, String... script) throws Exception
  {
    return console(new String[] { "actions", DBFDatabaseActionsManager.class.getName(), TABLES + "/Table:PARTS", String.valueOf(id) }, script);
  }

  /** Runs a console command with the UI script's lines; returns what the console printed. */
  private static String console(String[] command, String... script) throws Exception
  {
    File f = File.createTempFile("script", ".txt", s_root);
    Files.write(f.toPath(), Arrays.asList(script));
    System.setProperty("standin.ui.script", f.getPath());
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try
    {
      Console.main(command);
      // The copy runs on its own thread while its progress is shown, until the user closes it
      for (int i = 0; i < 100 && bytes.toString().indexOf("[Progress_Monitor] closed") < 0; i++)
        Thread.sleep(100);
    }
    finally
    {
      System.setOut(out);
    }
    return bytes.toString();
  }

  private static String query(String sql) throws Exception
  {
    return ConsoleActions.query("iohost", sql);
  }

  @Test
  public void exportsATableToAStreamFile() throws Exception
  {
    String out = action(DBFDatabaseActionsManager.EXPORT_DATA, "next", "ExportWiz_Subset.SubsetRadio=ExportSubsetOfRows",
                        "ExportWiz_Subset.FirstRow=2", "ExportWiz_Subset.LastRow=3", "next", "ExportWiz_ExportFile.DataFile=/home/parts.csv", "next",
                        "ExportWiz_ExportFileProperties.DateFormat=USA", "ok", "wait MAIN_PROGRESS_OVERVIEW=Complete", "cancel");
    assertTrue(out, out.contains("Complete"));
    assertEquals("2,\"Nut, hex\",0.10,\r\n3,\"Gear \"\"A\"\"\",12.50,02/11/2026\r\n",
                 new String(Files.readAllBytes(new File(s_root, "ifs/home/parts.csv").toPath()), "UTF-8"));
  }

  @Test
  public void exportsWithAStringDelimiterGivenByItsEbcdicHexValue() throws Exception
  {
    // 7D is the apostrophe in the system's CCSID 37
    action(DBFDatabaseActionsManager.EXPORT_DATA, "next", "ExportWiz_Subset.SubsetRadio=ExportSubsetOfRows", "ExportWiz_Subset.FirstRow=1",
           "ExportWiz_Subset.LastRow=1", "next", "ExportWiz_ExportFile.DataFile=/home/hex.csv", "next", "ExportWiz_ExportFileProperties.StringDelimiter=By hex value",
           "ExportWiz_ExportFileProperties.StringDelimiterHex=7D", "ok", "wait MAIN_PROGRESS_OVERVIEW=Complete", "cancel");
    assertEquals("1,'Bolt',0.25,2026-01-05\r\n", new String(Files.readAllBytes(new File(s_root, "ifs/home/hex.csv").toPath()), "UTF-8"));
  }

  @Test
  public void checksTheSyntaxOfAQueryWithoutRunningIt() throws Exception
  {
    String out = action(DBFDatabaseActionsManager.EXPORT_DATA, "next", "ExportWiz_Subset.SubsetRadio=ExportSubsetOfRowsWithQuery",
                        "ExportWiz_Subset.SQLQuery=CREATE TABLE STORE.WAGON_EXPORT_HISTORY (EXPORTED_ON DATE)",
                        "press ExportWiz_Subset.CHECK_SYNTAX", "press ExportWiz_Subset.CHECK_SYNTAX",
                        "ExportWiz_Subset.SQLQuery=CREATE TABLE STORE.WAGON_EXPORT_FAULTS (EXPORTED_ON DATE NOT NUL)", "press ExportWiz_Subset.CHECK_SYNTAX",
                        "ExportWiz_Subset.SQLQuery=CREATE TABLE STORE.WAGON_EXPORT_REPAIRS FOR SYSTEM NAME WAGONREPAIR (ID INT)", "press ExportWiz_Subset.CHECK_SYNTAX",
                        "cancel", "answer 0");
    assertFalse(out, out.contains("already exists"));
    // a mistake is refused at prepare, whatever the length of the name made, and so is a system name of more than 10 characters
    assertTrue(out, out.substring(out.indexOf("WAGON_EXPORT_FAULTS")).contains("Error: Syntax error"));
    assertTrue(out, out.substring(out.indexOf("WAGON_EXPORT_REPAIRS")).contains("(SQLSTATE 42622)"));
    assertEquals("0", query("SELECT COUNT(*) FROM QSYS2.SYSTABLES WHERE TABLE_NAME = 'WAGON_EXPORT_HISTORY'"));
  }

  @Test
  public void importsAStreamFileIntoATable() throws Exception
  {
    new File(s_root, "ifs/home").mkdirs();
    Files.write(new File(s_root, "ifs/home/new.csv").toPath(),
                "10,\"Washer\",0.05,2026-03-01\r\n11,\"Pin; split\",0.02,\r\nx12,\"Spring\",1.00,2026-03-03\r\n".getBytes("UTF-8"));
    // A column delimiter that is also the string delimiter is refused; a record the table refuses is not copied
    String out = action(DBFDatabaseActionsManager.IMPORT_DATA, "ImportWiz_ImportFile.DataFile=/home/new.csv", "next",
                        "ImportWiz_ImportFileProperties1.ColumnDelimiter=\"", "next", "ImportWiz_ImportFileProperties1.ColumnDelimiter=,",
                        "next", "next", "next", "next", "ok", "wait MAIN_PROGRESS_OVERVIEW=Failed", "press FAILED_ROWS_BUTTON", "cancel", "cancel");
    assertTrue(out, out.contains("Character \" is used for more than one delimiter or separator."));
    assertEquals("10|Washer|0.05|2026-03-01;11|Pin; split|0.02|null", query("SELECT * FROM STORE.PARTS WHERE ID >= 10 ORDER BY ID"));
    // The progress dialog stays: its failed rows button shows the refused record
    assertTrue(out, out.contains("[ResultSet_Viewer] Failed rows"));
    assertTrue(out, out.contains("    0: x12,\"Spring\",1.00,2026-03-03\n"));
  }

  @Test
  public void exportsATableOfALongNameByItsSystemName() throws Exception
  {
    console(new String[] { "actions", DBFDatabaseActionsManager.class.getName(), TABLES + "/Table:PART_SUPPLIERS", String.valueOf(DBFDatabaseActionsManager.EXPORT_DATA) },
            "next", "next", "ExportWiz_ExportFile.DataFile=/home/suppliers.csv", "next", "ok", "wait MAIN_PROGRESS_OVERVIEW=Complete", "cancel");
    assertTrue(new String(Files.readAllBytes(new File(s_root, "commands.log").toPath())).contains("CPYTOIMPF FROMFILE(STORE/PART_00001) TOSTMF('/home/suppliers.csv')"));
    assertEquals("7,\"Acme\"\r\n", new String(Files.readAllBytes(new File(s_root, "ifs/home/suppliers.csv").toPath()), "UTF-8"));
  }

  @Test
  public void exportsATableChosenInTheWizardOfTheDatabaseTask() throws Exception
  {
    // The schemas of the user's list, then the tables of the chosen schema (chosen by their text)
    String out = console(new String[] { "tasks", DBFOpnavTasksManager.class.getName(), TABLES.substring(0, TABLES.indexOf("/Schemas")), "18" },
                         "select ExportWiz_SourceTable.SourceSchema=STORE", "select ExportWiz_SourceTable.SourceTableOrView=PARTS", "next", "next",
                         "ExportWiz_ExportFile.DataFile=/home/all.csv", "next", "ok", "wait MAIN_PROGRESS_OVERVIEW=Complete", "cancel");
    assertTrue(out, out.contains("[ExportWizard] Export data - iohost\n"));
    assertTrue(out, out.contains("SourceSchema =   choices: STORE (read-only)"));
    assertTrue(new String(Files.readAllBytes(new File(s_root, "ifs/home/all.csv").toPath()), "UTF-8").startsWith("1,\"Bolt\",0.25,2026-01-05\r\n"));
  }
}
