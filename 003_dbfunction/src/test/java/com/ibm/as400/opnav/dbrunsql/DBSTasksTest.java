/*
 * Exercises the SQL script runner, the database map, the new performance monitor wizard and the
 * user preferences against one database made in makeDatabase. That database has a SHOP schema of
 * two related tables with an index, and an empty PERF schema. Each test writes its UI steps with
 * script, then constructs or shows the tool and checks its messages, its result rows, the catalog,
 * commands.log under the temporary root, or registry values. Many checks rest on generated system
 * names: a long SQL name gets its first five characters plus a counter, as in MOORI00001, and
 * later statements may name the object by either name.
 */
package com.ibm.as400.opnav.dbrunsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.opnav.Console;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.cci.Context;
import com.ibm.as400.opnav.dbfunction.DBF_UserPreferences;
import com.ibm.as400.opnav.dbfunction.DBP_NewMonitorWizard;
import com.ibm.as400.opnav.dbnav.DBN_DatabaseNavigator;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ccp.ICciContext;
import com.ibm.registry.RegistryNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The tasks of the database folder that open the part's tools: SQL scripts, database map, new SQL performance monitor, preferences. */
public class DBSTasksTest
{
  private static Path s_root;
  private static DBU_Environment s_env;
  /**
   * Value the system property had before makeDatabase set it, or null; restoreSystem puts it back.
   */
  private static String s_system;

  @AfterClass
  public static void restoreSystem()
  {
    // setProperty cannot take a null value, so a property that was unset before is cleared
    // instead.
    if (s_system == null)
      System.clearProperty("standin.system");
    else
      System.setProperty("standin.system", s_system);
  }

  @BeforeClass
  public static void makeDatabase() throws Exception
  {
    s_root = Files.createTempDirectory("dbtasks");
    System.setProperty("standin.root", s_root.toString());
    // A system name of its own: the console's connections are shared per system.
    s_system = System.setProperty("standin.system", "dbtasks");
    // The databases folder is listed through the console before the environment looks the database
    // up in that list.
    Console.main(new String[] { "list", "com.ibm.as400.opnav.dbfunction.DBFDatabasesFolderListManager", "DBTASKS/DatabasesFolder:Databases" });
    ICciContext ctx = new Context("dbtasks", null).getCciContext();
    s_env = new DBU_Environment(ctx, DBU_Tools.getDatabaseFromDatabasesList(
      new ObjectName("dbtasks/DatabasesFolder:Databases/SysbaseDatabaseFolder:DBTASKS", ctx)), true, true, null);
    Statement s = s_env.getConnection().createStatement();
    s.execute("CREATE SCHEMA SHOP");
    s.execute("CREATE TABLE SHOP.ITEMS (ID INT PRIMARY KEY, NAME VARCHAR(20))");
    // ORDERS refers to ITEMS through ORDITEMFK and is indexed by ORDITEM; the map test expects
    // exactly these objects and relations.
    s.execute("CREATE TABLE SHOP.ORDERS (NO INT PRIMARY KEY, ITEM INT, CONSTRAINT ORDITEMFK FOREIGN KEY (ITEM) REFERENCES SHOP.ITEMS (ID))");
    s.execute("CREATE INDEX SHOP.ORDITEM ON SHOP.ORDERS (ITEM)");
    s.execute("CREATE SCHEMA PERF");
    s.close();
  }

  /**
   * Writes the steps one per line to a file under the temporary root and points the script
   * property at it, so the next tool constructed or shown takes its input from there.
   */
  private static void script(String name, String steps) throws Exception
  {
    File f = s_root.resolve(name).toFile();
    Files.write(f.toPath(), steps.getBytes("UTF-8"));
    System.setProperty("standin.ui.script", f.getPath());
  }

  /**
   * Flattens a result: columns joined by |, each row closed by ;, and NULL appended as null, which
   * the map test relies on for RELATED_NAME.
   */
  private static String query(String sql) throws Exception
  {
    Statement s = s_env.getConnection().createStatement();
    ResultSet rs = s.executeQuery(sql);
    StringBuilder b = new StringBuilder();
    while (rs.next())
    {
      for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
        b.append(c > 1 ? "|" : "").append(rs.getString(c));
      b.append(';');
    }
    s.close();
    return b.toString();
  }

  @Test
  public void runSQLScriptRunsStatementsInOrderAndStopsAtTheFirstFailure() throws Exception
  {
    // Five statements: the ; inside the quoted value and inside the comment end none. They are an
    // INSERT of 2 rows, a CL command, a SELECT, a SELECT of a missing table that fails, and a
    // DELETE that never runs.
    script("runsql.txt", "SQL_STATEMENTS=INSERT INTO SHOP.ITEMS VALUES (1, 'pen; blue'), (2, 'ink'); /* two; items */ "
                       + "CL: CRTLIB LIB(RUNLIB); SELECT NAME FROM SHOP.ITEMS ORDER BY ID; SELECT * FROM SHOP.NOPE; DELETE FROM SHOP.ITEMS\nok\n");
    // The constructor alone runs the script, so messages and result rows can be read straight
    // after it.
    DBS_RunSQL w = new DBS_RunSQL(s_env);
    String messages = w.getMessages();
    assertTrue(messages, messages.contains("2 rows were affected"));
    assertTrue(messages, messages.contains("Run stopped at statement 4."));
    assertTrue(messages, messages.contains("3 of 5 statements ran successfully."));
    // Result rows come from the one successful SELECT, in ID order.
    assertEquals("pen; blue", ((String[]) w.getResultRows().elementAt(0))[0]);
    assertEquals(2, w.getResultRows().size());
    assertEquals("the statement after the failure did not run", "pen; blue;ink;", query("SELECT NAME FROM SHOP.ITEMS ORDER BY ID"));
    // The CL command is recorded in commands.log under the temporary root.
    assertTrue(new String(Files.readAllBytes(s_root.resolve("commands.log"))).contains("CRTLIB LIB(RUNLIB)"));
    // the server refuses a table two of whose columns have one system name
    script("runsql2.txt", "SQL_STATEMENTS=CREATE TABLE SHOP.CRANE_LOG (CRANE_IDENTIFIER FOR COLUMN CRANE INTEGER, CRANE INTEGER)\nok\n");
    messages = new DBS_RunSQL(s_env).getMessages();
    // CRANE_IDENTIFIER is given the system name CRANE, which the second column already has, so the
    // table is refused and not created.
    assertTrue(messages, messages.contains("SQL State: 42711 CRANE is a duplicate column name."));
    assertEquals("0;", query("SELECT COUNT(*) FROM QSYS2.SYSTABLES WHERE TABLE_NAME = 'CRANE_LOG'"));
    // a compound body is part of its statement: the semicolons inside BEGIN .. END (and its CASE .. END, FOR .. END FOR) end no statement;
    // a CASE expression ends at its END, also before FOR READ ONLY
    script("runsql3.txt", "SQL_STATEMENTS=CREATE SCHEMA POTTERY; CREATE TABLE POTTERY.FIRINGS (ID INT); CREATE TABLE POTTERY.FIRING_NOTES (ID INT, NOTE VARCHAR(30)); "
                        + "CREATE TRIGGER POTTERY.FIRING_LOGGED AFTER INSERT ON POTTERY.FIRINGS FOR EACH ROW L1: BEGIN ATOMIC CASE WHEN 1 = 1 THEN FOR S AS SELECT ID FROM POTTERY.FIRINGS DO "
                        + "INSERT INTO POTTERY.FIRING_NOTES VALUES (1, 'logged'); END FOR; ELSE SET N = 0; END CASE; "
                        + "INSERT INTO POTTERY.FIRING_NOTES VALUES (2, CASE WHEN 1 = 1 THEN 'kept' ELSE 'no' END); END L1; "
                        + "SELECT ID FROM POTTERY.FIRINGS WHERE 1 = CASE WHEN 1 = 1 THEN 1 END FOR READ ONLY; CREATE TABLE POTTERY.GLAZES (ID INT)\nok\n");
    // Six statements: the schema, two tables, the whole trigger, the SELECT ending in FOR READ
    // ONLY, and GLAZES.
    messages = new DBS_RunSQL(s_env).getMessages();
    assertTrue(messages, messages.contains("6 of 6 statements ran successfully."));
    // The stored trigger body ends with its own END L1;, so none of it was cut off at an inner
    // semicolon.
    assertTrue(query("SELECT ACTION_STATEMENT FROM QSYS2.SYSTRIGGERS WHERE TRIGGER_NAME = 'FIRING_LOGGED'").endsWith("'no' END); END L1;"));
    // No row was inserted into FIRINGS, so the trigger never fired and FIRING_NOTES is empty;
    // GLAZES, made by the last statement, exists.
    assertEquals("0;1;", query("SELECT COUNT(*) FROM POTTERY.FIRING_NOTES UNION ALL SELECT COUNT(*) FROM QSYS2.SYSTABLES WHERE TABLE_NAME = 'GLAZES'"));
    // a FOR loop of a delimited name is one; a query's FOR SYSTEM_TIME opens none
    script("runsql4.txt", "SQL_STATEMENTS=CREATE TRIGGER POTTERY.FIRING_SEEN AFTER INSERT ON POTTERY.FIRINGS FOR EACH ROW BEGIN ATOMIC "
                        + "FOR \"Row\" AS SELECT ID FROM POTTERY.FIRINGS DO INSERT INTO POTTERY.FIRING_NOTES VALUES (\"Row\".ID, 'seen'); END FOR; "
                        + "INSERT INTO POTTERY.FIRING_NOTES VALUES (0, 'added'); END; CREATE TRIGGER POTTERY.FIRING_PAST AFTER INSERT ON POTTERY.FIRINGS FOR EACH ROW "
                        + "BEGIN ATOMIC INSERT INTO POTTERY.FIRING_NOTES SELECT ID, 'was' FROM POTTERY.FIRINGS FOR SYSTEM_TIME AS OF CURRENT TIMESTAMP; END; "
                        + "CREATE TABLE POTTERY.KILNS (ID INT)\nok\n");
    // Three statements: the two triggers and KILNS.
    messages = new DBS_RunSQL(s_env).getMessages();
    assertTrue(messages, messages.contains("3 of 3 statements ran successfully."));
  }

  @Test
  public void runSQLScriptMakesADecimalOfItsPrecisionAndScaleAndRefusesAValueThatDoesNotFit() throws Exception
  {
    script("decimal.txt", "SQL_STATEMENTS=CREATE SCHEMA ORCHID; CREATE TABLE ORCHID.POTS (ID INT, WEIGHT_KG DECIMAL(6,2)); INSERT INTO ORCHID.POTS VALUES (1, 12.34); "
                        + "CREATE VIEW ORCHID.POT_WEIGHTS AS SELECT ID, DECIMAL(WEIGHT_KG * 1.1, 5, 1) AS PLUS_TEN FROM ORCHID.POTS; "
                        + "SELECT PLUS_TEN FROM ORCHID.POT_WEIGHTS; SELECT DECIMAL(98765.43, 4, 1) FROM SYSIBM.SYSDUMMY1\nok\n");
    DBS_RunSQL w = new DBS_RunSQL(s_env);
    // 98765.43 needs five integer digits, but DECIMAL(4,1) allows three, so the last statement
    // fails with 22003 and 5 of the 6 succeed.
    assertTrue(w.getMessages(), w.getMessages().contains("SQL State: 22003") && w.getMessages().contains("5 of 6 statements ran successfully."));
    // Worked: 12.34 × 1.1 = 13.574, which DECIMAL(5,1) makes 13.5.
    assertEquals("13.5", ((String[]) w.getResultRows().elementAt(0))[0]);
    // The view column keeps the precision 5 and scale 1 given to DECIMAL.
    assertEquals("DECIMAL|5|1;", query("SELECT DATA_TYPE, LENGTH, NUMERIC_SCALE FROM QSYS2.SYSCOLUMNS WHERE TABLE_NAME = 'POT_WEIGHTS' AND COLUMN_NAME = 'PLUS_TEN'"));
  }

  @Test
  public void runSQLScriptGivesEachTableOfASchemaASystemNameOfItsOwn() throws Exception
  {
    // MOORING_BERTHS and MOORING_FEES get MOORI00001 and MOORI00002; MOORING_LINES, made in a
    // second run, continues at MOORI00003.
    script("harbor.txt", "SQL_STATEMENTS=CREATE SCHEMA HARBOR; CREATE TABLE HARBOR.MOORING_BERTHS (ID INT); CREATE TABLE HARBOR.MOORING_FEES (ID INT)\nok\n");
    new DBS_RunSQL(s_env);
    script("harbor2.txt", "SQL_STATEMENTS=CREATE TABLE HARBOR.MOORING_LINES (ID INT)\nok\n");
    new DBS_RunSQL(s_env);
    assertEquals("MOORING_BERTHS|MOORI00001;MOORING_FEES|MOORI00002;MOORING_LINES|MOORI00003;",
                 query("SELECT TABLE_NAME, SYSTEM_TABLE_NAME FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = 'HARBOR' ORDER BY TABLE_NAME"));
    // so are schemas: a new one named as another's system name is refused, a dropped one's name is free again
    script("orchard.txt", "SQL_STATEMENTS=CREATE SCHEMA ORCHARD_NORTH_SLOPE; CREATE SCHEMA ORCHARD_SOUTH_SLOPE; DROP SCHEMA ORCHARD_NORTH_SLOPE; "
                        + "CREATE SCHEMA ORCHARD_EAST_SLOPE; CREATE SCHEMA ORCHA00002\nok\n");
    // NORTH takes ORCHA00001 and SOUTH ORCHA00002. Dropping NORTH frees ORCHA00001, which EAST
    // then gets, and CREATE SCHEMA ORCHA00002 collides with SOUTH's system name at statement 5.
    String messages = new DBS_RunSQL(s_env).getMessages();
    assertTrue(messages, messages.contains("SQL State: 42710") && messages.contains("Run stopped at statement 5."));
    assertEquals("ORCHARD_EAST_SLOPE|ORCHA00001;ORCHARD_SOUTH_SLOPE|ORCHA00002;",
                 query("SELECT SCHEMA_NAME, SYSTEM_SCHEMA_NAME FROM QSYS2.SYSSCHEMAS WHERE SCHEMA_NAME LIKE 'ORCHA%' ORDER BY SCHEMA_NAME"));
  }

  @Test
  public void runSQLScriptReadsAndWritesATableNamedByItsSystemName() throws Exception
  {
    // BLASTING_CHARGES is BLAST00002 where a table is named; its column of that spelling stays a column
    script("quarry.txt", "SQL_STATEMENTS=CREATE SCHEMA QUARRY; CREATE TABLE QUARRY.BLASTING_RECORDS (ID INT); CREATE TABLE QUARRY.BLASTING_CHARGES "
                       + "(ID INT, KG DECIMAL(7, 2), BLAST00002 INT); INSERT INTO QUARRY.BLAST00002 VALUES (1, 10.5, 1), (2, 20, 1); "
                       + "INSERT INTO QUARRY.BLAST00002 (ID, KG) VALUES (3, 30.25); SELECT COUNT(*) AS CHARGES, SUM(KG) AS TOTAL_KG, SUM(BLAST00002) FROM QUARRY.BLAST00002\nok\n");
    // RECORDS takes BLAST00001 and CHARGES BLAST00002. Rows 1 and 2 set the column BLAST00002 to 1
    // and row 3 leaves it null, so the result is COUNT 3, SUM(KG) 10.5 + 20 + 30.25 = 60.75, and a
    // column sum of 2.
    DBS_RunSQL w = new DBS_RunSQL(s_env);
    assertTrue(w.getMessages(), w.getMessages().contains("6 of 6 statements ran successfully."));
    assertEquals("3|60.75|2", String.join("|", (String[]) w.getResultRows().elementAt(0)));
    // HONEY_EXTRACTION_BATCHES is HONEY00001 where a schema qualifies a name
    script("honey.txt", "SQL_STATEMENTS=CREATE SCHEMA HONEY_EXTRACTION_BATCHES; CREATE TABLE HONEY_EXTRACTION_BATCHES.SPINS (NO INT, KILOS INT); "
                      + "CREATE INDEX HONEY_EXTRACTION_BATCHES.SPIN_KILOS_IX ON HONEY_EXTRACTION_BATCHES.SPINS (KILOS); INSERT INTO HONEY00001.SPINS VALUES (1, 40); "
                      + "DROP INDEX HONEY00001.SPIN_KILOS_IX; SELECT NO, KILOS FROM HONEY00001.SPINS\nok\n");
    // The index is created under the long schema name and dropped under HONEY00001; the insert and
    // the query use the system name too.
    w = new DBS_RunSQL(s_env);
    assertTrue(w.getMessages(), w.getMessages().contains("6 of 6 statements ran successfully."));
    assertEquals("1|40", String.join("|", (String[]) w.getResultRows().elementAt(0)));
  }

  @Test
  public void runSQLScriptRefusesATableOrAliasNamedByAnotherFilesSystemName() throws Exception
  {
    // CRUSHER_SHIFTS gets CRUSH00001 and CRUSHER_OUTPUT CRUSH00002, so creating a table named
    // CRUSH00001 fails at statement 4, and the CRUSH00003 table is never made.
    script("crusher.txt", "SQL_STATEMENTS=CREATE SCHEMA CRUSHING; CREATE TABLE CRUSHING.CRUSHER_SHIFTS (ID INT NOT NULL PRIMARY KEY); "
                        + "CREATE TABLE CRUSHING.CRUSHER_OUTPUT (ID INT); CREATE TABLE CRUSHING.CRUSH00001 (N INT); CREATE TABLE CRUSHING.CRUSH00003 (N INT)\nok\n");
    String messages = new DBS_RunSQL(s_env).getMessages();
    assertTrue(messages, messages.contains("SQL State: 42710") && messages.contains("Run stopped at statement 4."));
    // The alias name CRUSH00002 is the system name of CRUSHER_OUTPUT.
    script("crusher2.txt", "SQL_STATEMENTS=CREATE ALIAS CRUSHING.CRUSH00002 FOR CRUSHING.CRUSHER_SHIFTS\nok\n");
    messages = new DBS_RunSQL(s_env).getMessages();
    assertTrue(messages, messages.contains("SQL State: 42710"));
    // a FOR SYSTEM NAME that another file has, or of more than 10 characters, is refused: nothing is made, no system name is used up
    script("crusher3.txt", "SQL_STATEMENTS=CREATE TABLE CRUSHING.CRUSHER_BELTS FOR SYSTEM NAME CRUSHBELTS (ID INT); CREATE TABLE CRUSHING.CRUSHER_SPARES "
                         + "FOR SYSTEM NAME CRUSHBELTS (ID INT)\nok\n");
    // CRUSHBELTS is taken by the first table, so the second table stops the run.
    messages = new DBS_RunSQL(s_env).getMessages();
    assertTrue(messages, messages.contains("SQL State: 42710") && messages.contains("Run stopped at statement 2."));
    script("crusher4.txt", "SQL_STATEMENTS=CREATE TABLE CRUSHING.CRUSHER_SPARES FOR SYSTEM NAME CRUSHSPARES (ID INT)\nok\n");
    messages = new DBS_RunSQL(s_env).getMessages();
    // CRUSHSPARES has 11 characters, one more than the 10 allowed.
    assertTrue(messages, messages.contains("SQL State: 42622"));
    // so is a RENAME TABLE to such a system name: nothing is renamed
    script("crusher6.txt", "SQL_STATEMENTS=RENAME TABLE CRUSHING.CRUSHER_OUTPUT TO CRUSHER_OUTPUT_LOG FOR SYSTEM NAME CRUSHOUTLOG\nok\n");
    messages = new DBS_RunSQL(s_env).getMessages();
    // CRUSHOUTLOG also has 11 characters.
    assertTrue(messages, messages.contains("SQL State: 42622"));
    script("crusher7.txt", "SQL_STATEMENTS=RENAME TABLE CRUSHING.CRUSHER_OUTPUT TO CRUSHER_YIELD FOR SYSTEM NAME CRUSHBELTS\nok\n");
    messages = new DBS_RunSQL(s_env).getMessages();
    // CRUSHBELTS already belongs to CRUSHER_BELTS.
    assertTrue(messages, messages.contains("SQL State: 42710"));
    script("crusher5.txt", "SQL_STATEMENTS=CREATE TABLE CRUSHING.CRUSHER_LINERS (ID INT)\nok\n");
    new DBS_RunSQL(s_env);
    // None of the refused statements used up a counter value, so CRUSHER_LINERS gets CRUSH00003,
    // and CRUSHER_OUTPUT keeps its names because neither rename happened.
    assertEquals("CRUSHER_BELTS|CRUSHBELTS;CRUSHER_LINERS|CRUSH00003;CRUSHER_OUTPUT|CRUSH00002;CRUSHER_SHIFTS|CRUSH00001;",
                 query("SELECT TABLE_NAME, SYSTEM_TABLE_NAME FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = 'CRUSHING' ORDER BY TABLE_NAME"));
  }

  @Test
  public void runSQLScriptForgetsTheSystemNamesOfWhatIsDropped() throws Exception
  {
    // a table's indexes and the views over it go with it
    script("railyard.txt", "SQL_STATEMENTS=CREATE SCHEMA RAILYARD; CREATE TABLE RAILYARD.SIGNAL_BOXES_NORTH (BOX_NO INT); CREATE TABLE RAILYARD.SIGNAL_LAMPS (LAMP_NO INT); "
                         + "CREATE VIEW RAILYARD.SIGNAL_BOXES_VIEW AS SELECT BOX_NO FROM RAILYARD.SIGNAL_BOXES_NORTH; CREATE INDEX RAILYARD.SIGNAL_BOXES_NO_IX ON RAILYARD.SIGNAL_BOXES_NORTH (BOX_NO); "
                         + "CREATE INDEX RAILYARD.SIGNAL_LAMPS_NO_IX ON RAILYARD.SIGNAL_LAMPS (LAMP_NO); CREATE VIEW RAILYARD.SIGNAL_LAMPS_VIEW AS SELECT LAMP_NO FROM RAILYARD.SIGNAL_LAMPS; "
                         + "CREATE ALIAS RAILYARD.SIGNAL_LAMPS_ALIAS FOR RAILYARD.SIGNAL_LAMPS; CREATE SEQUENCE RAILYARD.SIGNAL_SEQUENCE; CREATE DISTINCT TYPE RAILYARD.SIGNAL_NUMBER AS INTEGER; "
                         + "DROP VIEW RAILYARD.SIGNAL_BOXES_VIEW; DROP INDEX RAILYARD.SIGNAL_BOXES_NO_IX; DROP ALIAS RAILYARD.SIGNAL_LAMPS_ALIAS; DROP SEQUENCE RAILYARD.SIGNAL_SEQUENCE; "
                         + "DROP DISTINCT TYPE RAILYARD.SIGNAL_NUMBER; DROP TABLE RAILYARD.SIGNAL_LAMPS\nok\n");
    // All sixteen statements succeed. Afterwards only SIGNAL_BOXES_NORTH, as SIGNA00001, is left
    // among the system names: SIGNAL_LAMPS is dropped with its index and view, and the other
    // objects are dropped one by one.
    assertTrue(new DBS_RunSQL(s_env).getMessages().contains("16 of 16 statements ran successfully."));
    assertEquals("SIGNAL_BOXES_NORTH|SIGNA00001;", query("SELECT OBJECT_NAME, SYSTEM_NAME FROM QSYS2.STANDIN_SYSTEM_NAMES WHERE OBJECT_SCHEMA = 'RAILYARD'"));
    // a schema's triggers and the journals of its library go with it
    script("rowing.txt", "SQL_STATEMENTS=CREATE SCHEMA ROWING_CLUB_BOATHOUSE; CREATE TABLE ROWING_CLUB_BOATHOUSE.OARS (OAR_NO INT); "
                       + "CREATE TRIGGER ROWING_CLUB_BOATHOUSE.OAR_COUNT AFTER INSERT ON ROWING_CLUB_BOATHOUSE.OARS FOR EACH ROW MODE DB2SQL BEGIN END; "
                       + "CL: CRTJRN JRN(ROWIN00001/OARJRN); DROP SCHEMA ROWING_CLUB_BOATHOUSE CASCADE\nok\n");
    // The CL command creates a journal in ROWIN00001, the schema's system name, and the cascading
    // drop of the schema removes both it and the trigger.
    assertTrue(new DBS_RunSQL(s_env).getMessages().contains("5 of 5 statements ran successfully."));
    assertEquals("0|0;", query("SELECT (SELECT COUNT(*) FROM QSYS2.SYSTRIGGERS WHERE TRIGGER_NAME = 'OAR_COUNT'), "
                             + "(SELECT COUNT(*) FROM QSYS2.JOURNAL_INFO WHERE JOURNAL_NAME = 'OARJRN')"));
  }

  /** What the console prints for a command. */
  private static String console(String... args) throws Exception
  {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try
    {
      Console.main(args);
    }
    finally
    {
      System.setOut(out);
    }
    return bytes.toString();
  }

  @Test
  public void newDatabaseMapKeepsTheSchemaObjectsAndTheirRelationsAndOpensFromItsFolder() throws Exception
  {
    // The map is stored in the PERF schema and holds the objects of SHOP, under the name and
    // description given at the second ok.
    script("map.txt", "MAP_SCHEMA=PERF\nOBJECT_SCHEMA=SHOP\nok\nMAP_NAME=Shop map\nMAP_DESCRIPTION=Orders and items\nok\n");
    // Constructing the navigator runs the script and saves the map.
    new DBN_DatabaseNavigator(s_env);
    assertEquals("Shop map|PERF;", query("SELECT MAP_NAME, MAP_SCHEMA FROM QUSRSYS.QAUGDBNAVM"));
    // Constraints are narrowed to foreign keys; tables have no related object, so their
    // RELATED_NAME reads null.
    assertEquals("ORDITEMFK|CONSTRAINT|ITEMS|FOREIGN KEY ORDERS;ORDITEM|INDEX|ORDERS|INDEX;ITEMS|TABLE|null|;ORDERS|TABLE|null|;",
                 query("SELECT OBJECT_NAME, OBJECT_TYPE, RELATED_NAME, RELATION FROM QUSRSYS.QDBNMAPOBJ WHERE OBJECT_TYPE <> 'CONSTRAINT' "
                     + "OR RELATION LIKE 'FOREIGN%' ORDER BY OBJECT_TYPE, OBJECT_NAME"));

    // The database's maps folder lists the map; Open shows its objects in the map window
    String maps = "dbtasks/DatabasesFolder:Databases/SysbaseDatabaseFolder:DBTASKS/DatabaseNavigatorFolder:Database Navigator Maps";
    String list = console("list", "com.ibm.as400.opnav.dbfunction.DBFMasterListManager", maps);
    assertTrue(list, list.contains(maps + "/DatabaseMap:Shop map | Shop map | Database map | Orders and items"));
    // An empty script for the map window that action 73 opens.
    script("open.txt", "");
    String window = console("actions", "com.ibm.as400.opnav.dbfunction.DBFDatabaseActionsManager", maps + "/DatabaseMap:Shop map", "73");
    assertTrue(window, window.contains("[Database_Map] Database Map PERF.Shop map"));
    assertTrue(window, window.contains("1: SHOP, ORDERS, TABLE, , \n    2: SHOP, ORDITEM, INDEX, SHOP.ORDERS, INDEX"));
    assertTrue(window, window.contains("SHOP, ORDITEMFK, CONSTRAINT, SHOP.ITEMS, FOREIGN KEY ORDERS"));
    // A map has no SQL to generate and no server description
    String actions = console("actions", "com.ibm.as400.opnav.dbfunction.DBFDatabaseActionsManager", maps + "/DatabaseMap:Shop map");
    assertTrue(actions, actions.contains("  11 Delete") && !actions.contains("  1 Generate") && !actions.contains("  12 ") && !actions.contains("  60 "));
  }

  @Test
  public void newSQLPerformanceMonitorIsRegisteredStartedAndGetsItsDataFile() throws Exception
  {
    // A monitor of another schema has the name Nightly: the wizard refuses it
    s_env.getConnection().createStatement().execute("INSERT INTO QUSRSYS.QAUGDBPMD2 (MONITOR_ID, MONITOR_NAME, MONITOR_TYPE, MONITOR_SCHEMA) "
                                                    + "VALUES ('0000000900', 'Nightly', 'DETAILED SQL PERFORMANCE MONITOR', 'SHOP')");
    // The first ok is refused on the schema NOSUCH. The second is refused on the name Nightly,
    // although PERF, the summary kind and the job are kept. The name is then changed to Night run
    // for the final ok.
    script("monitor.txt", "MONITOR_NAME=Nightly\nMONITOR_SCHEMA=NOSUCH\nok\nMONITOR_SCHEMA=PERF\nMONITOR_KIND=SUMMARY\nMONITOR_JOBS=123456/QUSER/QZDASOINIT\nok\n"
                        + "MONITOR_NAME=Night run\nok\n");
    DBP_NewMonitorWizard w = new DBP_NewMonitorWizard(s_env, null, false, true);
    w.show();
    // Only one monitor is registered in PERF, with the job filter that was typed.
    assertEquals("Night run|SUMMARY SQL PERFORMANCE MONITOR|180|1|123456/QUSER/QZDASOINIT;",
                 query("SELECT MONITOR_NAME, MONITOR_TYPE, FILE_ID, STATUS, JOB_FILTER FROM QUSRSYS.QAUGDBPMD2 WHERE MONITOR_SCHEMA = 'PERF'"));
    String file = w.getMonitor().getDataFileName();
    // The wizard creates the data file, empty, in PERF.
    assertEquals("0;", query("SELECT COUNT(*) FROM PERF." + file));
    // The start command logs the data file, the job and the summary type.
    assertTrue(new String(Files.readAllBytes(s_root.resolve("commands.log"))).contains("STRDBMON OUTFILE(PERF/" + file + ") JOB(123456/QUSER/QZDASOINIT) TYPE(*SUMMARY)"));
    // Its properties list the job it watches
    String folder = "dbtasks/DatabasesFolder:Databases/SysbaseDatabaseFolder:DBTASKS/PerformanceMonitorFolder:SQL Performance Monitors";
    console("list", "com.ibm.as400.opnav.dbfunction.DBFPerformanceMonitorFolderListManager", folder);
    // An empty script for the properties window that action 61 opens.
    script("props.txt", "");
    String props = console("actions", "com.ibm.as400.opnav.dbfunction.DBFDatabaseActionsManager", folder + "/PerformanceMonitor:Night run", "61");
    assertTrue(props, props.contains("JobsMonitored\n    0: QZDASOINIT, QUSER, 123456"));
    // A monitor has no SQL to generate and no server description
    assertTrue(props, props.contains("  61 Properties") && !props.contains("  1 Generate") && !props.contains("  12 ") && !props.contains("  60 "));
    // A long-named schema typed by its system name gets the data file
    s_env.getConnection().createStatement().execute("CREATE SCHEMA MONITORING_ARCHIVE_DATA");
    // MONIT00001 is the system name of MONITORING_ARCHIVE_DATA, so the data file is created in
    // that schema, and the catalog lists exactly one table there.
    script("monitor2.txt", "MONITOR_NAME=Archive run\nMONITOR_SCHEMA=MONIT00001\nok\n");
    new DBP_NewMonitorWizard(s_env, null, false, true).show();
    assertEquals("1;", query("SELECT COUNT(*) FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = 'MONITORING_ARCHIVE_DATA'"));
  }

  @Test
  public void preferencesAreStoredWhereTheTasksReadThem() throws Exception
  {
    // 100000 is not accepted at the first ok; at the second ok, 40 and MINUTES are stored along
    // with headings turned off.
    script("prefs.txt", "INCLUDE_HEADINGS=false\nMINIMUM_DIFFERENCE=100000\nok\nMINIMUM_DIFFERENCE=40\nRUNTIME_UNIT=MINUTES\nok\n");
    new DBF_UserPreferences(s_env, null, false).show();
    // The same registry node and keys that the comparison overview reads and writes in
    // DBPMonitorDialogsTest.
    RegistryNode n = DBU_Environment.getOrCreateRegistryNode(s_env.getCciContext(), "Performance Data Comparison");
    assertEquals(40, n.getIntValue("Minimum Difference", 0));
    assertEquals("MINUTES", n.getObjectValue("Threshold Unit", null));
    // The default passed is true, so a false here proves that the preference was stored.
    assertFalse(DBU_Environment.getOrCreateRegistryNode(s_env.getCciContext(), "ResultSet Converter").getBooleanValue("Headings", true));
  }
}
