package com.ibm.as400.opnav.dbfunction;

import static org.junit.Assert.assertEquals;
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

/** The statistics dialogs started from the console's actions, with a UI script. The system is
 * called statshost so that its connections are not those of other tests of the run.
 */
public class DBFStatisticsTest
{
  private static final String DATABASE = "statshost/DatabasesFolder:Databases/SysbaseDatabaseFolder:STATSHOST";
  private static final String TABLES = DATABASE + "/SchemasFolder:Schemas/SysbaseSchemaFolder:SHOP/TablesFolder:Tables";
  private static File s_root;

  @BeforeClass
  public static void makeTables() throws Exception
  {
    s_root = Files.createTempDirectory("dbstats").toFile();
    System.setProperty("standin.root", s_root.getPath());
    System.setProperty("standin.system", "statshost");
    Statement s = connect().createStatement();
    s.execute("CREATE SCHEMA SHOP");
    s.execute("CREATE TABLE SHOP.ORDERS (NO INT NOT NULL PRIMARY KEY, CITY VARCHAR(20), AMOUNT DECIMAL(9, 2))");
    s.execute("INSERT INTO SHOP.ORDERS VALUES (1, 'Oslo', 10.5), (2, 'Bergen', 20), (3, 'Oslo', 7.25), (4, NULL, 99), "
              + "(5, 'Oslo', 10.5), (6, 'Bergen', 3), (7, 'Tromso', NULL)");
    s.getConnection().close();
    new File(s_root, "msgf").mkdirs();
    Files.write(new File(s_root, "msgf/QSQLMSG.properties").toPath(), Arrays.asList("SQL0206=Column &1 not found."));
    // The console learns which list managers list the folders (each list under another spelling).
    Console.main(new String[] { "list", DBFDatabasesFolderListManager.class.getName(), "Statshost/DatabasesFolder:Databases" });
    Console.main(new String[] { "list", DBFSchemasFolderListManager.class.getName(), "StatsHost" + DATABASE.substring(9) + "/SchemasFolder:Schemas" });
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "STATSHOST" + TABLES.substring(9) });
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
    return DriverManager.getConnection("jdbc:as400://statshost");
  }

  /** Runs an action on an object with the UI script's lines; returns what the console printed. */
  private static String action(String object, int id, String... script) throws Exception
  {
    return ConsoleActions.action(s_root, object, id, script);
  }

  private static String query(String sql) throws Exception
  {
    return ConsoleActions.query("statshost", sql);
  }

  @Test
  public void collectsColumnStatistics() throws Exception
  {
    StringBuilder tooLong = new StringBuilder();
    for (int i = 0; i < 130; i++)
      tooLong.append('S');
    String out = action(TABLES + "/Table:ORDERS", DBFDatabaseActionsManager.STATISTICS_DATA,
                        "press DBF_STATS_NEW",
                        "DBF_TABLE_AVAILABLE_COLUMNS[1,2]=ORDERS", "DBF_TABLE_AVAILABLE_COLUMNS[2,2]=ORDERS",
                        "select DBF_TABLE_AVAILABLE_COLUMNS=1,2", "press DBF_STATS_NEW_ADD",
                        // A name longer than 128 characters is refused and nothing is collected
                        "DBF_TABLE_SELECTED_COLUMNS[0,2]=" + tooLong, "press DBF_STATS_NEW_COLLECTIMMED",
                        "DBF_TABLE_SELECTED_COLUMNS[0,2]=CITY_STATS", "DBF_TABLE_SELECTED_COLUMNS[0,5]=true", "press DBF_STATS_NEW_COLLECTIMMED",
                        "select DBF_STATS_DATA_TABLE=1", "press DBF_STATS_DETAILS", "cancel", "cancel");
    assertTrue(out, out.contains("Statistic name too long"));
    // Cardinality, nulls and rows of each column, computed over the table
    assertEquals(out, "AMOUNT|5|1|7;CITY_STATS|3|1|7", query(
      "SELECT CASE COLUMN_NAME WHEN 'AMOUNT' THEN 'AMOUNT' ELSE STAT_NAME END, DISTINCT_VALUES, NULL_VALUES, ROWS_COLLECTED "
      + "FROM QSYS2.STANDIN_STATISTICS WHERE STAT_ID NOT LIKE 'T%' ORDER BY COLUMN_NAME"));
    // The ticked manual aging box makes the statistic's aging the user's
    assertEquals(out, "*USER", query("SELECT AGING_MODE FROM QSYS2.STANDIN_STATISTICS WHERE STAT_NAME = 'CITY_STATS'"));
    // The details show the most frequent values, with their counts, most frequent first
    assertTrue(out, out.contains("CommonValuesValue  choices: Oslo, Bergen, Tromso") && out.contains("CommonValuesCount  choices: 3, 2, 1"));
    // Removing a statistic drops it on the server
    action(TABLES + "/Table:ORDERS", DBFDatabaseActionsManager.STATISTICS_DATA, "select DBF_STATS_DATA_TABLE=0", "press DBF_STATS_REMOVE", "cancel");
    assertEquals("CITY_STATS", query("SELECT STAT_NAME FROM QSYS2.STANDIN_STATISTICS WHERE STAT_ID NOT LIKE 'T%'"));
    // A name the server refuses in a background collection keeps the dialog open, with no job status
    out = action(TABLES + "/Table:ORDERS", DBFDatabaseActionsManager.STATISTICS_DATA, "press DBF_STATS_NEW",
                 "DBF_TABLE_AVAILABLE_COLUMNS[0,2]=ORDERS", "select DBF_TABLE_AVAILABLE_COLUMNS=0", "press DBF_STATS_NEW_ADD",
                 "DBF_TABLE_SELECTED_COLUMNS[0,2]=CITY_STATS", "press DBF_STATS_NEW_COLLECTBACK", "cancel", "cancel");
    assertTrue(out, out.contains("Name not unique: CITY_STATS") && !out.contains("[DBF_Stats_Change_Bckgrnd_Job_Status]"));
  }

  @Test
  public void worksWithStatisticsRequests() throws Exception
  {
    // Two requests waiting for the background collection; the column of one was dropped since
    Statement s = connect().createStatement();
    s.execute("INSERT INTO QSYS2.STANDIN_STATISTICS (STAT_ID, TABLE_SCHEMA, TABLE_NAME, PARTITION_NAME, COLUMN_NAME, STAT_NAME, AGING_MODE) "
              + "VALUES ('T000000001', 'SHOP', 'ORDERS', 'ORDERS', 'GONE', 'GONE_STATS', '*SYS'), "
              + "('T000000002', 'SHOP', 'ORDERS', 'ORDERS', 'NO', 'NO_STATS', '*USER')");
    s.execute("INSERT INTO QSYS2.STANDIN_STATISTIC_REQUESTS (REQUEST_ID, STAT_ID, REQUESTOR, REQUESTED, STATUS, ESTIMATE, PROGRESS) "
              + "VALUES ('T000000003', 'T000000001', 'OPER', TIMESTAMP '2026-01-02 03:04:05', '0', 1, 0), "
              + "('T000000004', 'T000000002', 'OPER', TIMESTAMP '2026-01-02 03:04:06', '0', 1, 0)");
    s.getConnection().close();
    String out = action(DATABASE, DBFDatabaseActionsManager.STATISTICS_REQUESTS,
                        "select DBF_STATS_REQUESTS_TABLE=0,1", "press DBF_STAT_REQUESTS_COLLECTIMMED",
                        "select DBF_STATS_REQUESTS_TABLE=0", "press DBF_STAT_REQUESTS_DETAILS", "cancel",
                        "select DBF_STATS_REQUESTS_TABLE=0", "press DBF_STAT_REQUESTS_REMOVE", "cancel");
    assertTrue(out, out.contains("0: ORDERS, SHOP, ORDERS, GONE, STATSHOST, Waiting, 1, 0%, 2026-01-02-03.04.05, OPER"));
    // The failed request stays, with the server's message; the other one is collected
    assertTrue(out, out.contains("Object GONE was not found.") && out.contains("ErrorText = SQL0206 Column &1 not found."));
    assertEquals("NO_STATS|7|0", query("SELECT STAT_NAME, DISTINCT_VALUES, NULL_VALUES FROM QSYS2.STANDIN_STATISTICS WHERE STAT_ID LIKE 'T%'"));
    assertEquals("0", query("SELECT COUNT(*) FROM QSYS2.STANDIN_STATISTIC_REQUESTS"));
  }
}
