/*
 * Drives the SQL performance monitor and plan cache dialogs against one database prepared per
 * class, and checks what they leave behind by querying the catalog and the monitor control table
 * QUSRSYS.QAUGDBPMD2. makeData builds the environment once, with a PERF schema, an ITEMS table, a
 * table of monitor-shaped rows and three plan cache properties. Each test writes the UI steps it
 * needs with script, then shows a dialog directly or runs a console action on an object name, and
 * reads the result back through query. All tests share the PERF schema and the control table, so
 * each one uses monitor and table names that the others do not touch. restoreSystem puts back the
 * system property that makeData changed.
 */
package com.ibm.as400.opnav.dbfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.opnav.Console;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.cci.Context;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorSPCaller;
import com.ibm.ccp.ICciContext;
import com.ibm.registry.RegistryNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The dialogs of SQL performance data and of the plan cache: import, monitor properties, plan cache properties. */
public class DBPMonitorDialogsTest
{
  /**
   * Temporary directory passed to the console as its root; script writes the UI step files here,
   * and ConsoleActions.action is given it for every action.
   */
  private static Path s_root;
  private static DBU_Environment s_env;
  /**
   * Value the system property had before makeData set it, or null if it was unset; restoreSystem
   * puts that value back after the class.
   */
  private static String s_system;

  @BeforeClass
  public static void makeData() throws Exception
  {
    s_root = Files.createTempDirectory("dbpdialogs");
    // The root property must be set before the console is first used, so the console's files land
    // in this temporary directory.
    System.setProperty("standin.root", s_root.toString());
    // A system name of its own: the console's connections are shared per system.
    s_system = System.setProperty("standin.system", "dbperf");
    // The databases folder is listed through the console before the environment looks the database
    // up in that same list by object name.
    Console.main(new String[] { "list", DBFDatabasesFolderListManager.class.getName(), "DBPERF/DatabasesFolder:Databases" });
    ICciContext ctx = new Context("dbperf", null).getCciContext();
    s_env = new DBU_Environment(ctx, DBU_Tools.getDatabaseFromDatabasesList(
      new ObjectName("dbperf/DatabasesFolder:Databases/SysbaseDatabaseFolder:DBPERF", ctx)), true, true, null);
    Statement s = s_env.getConnection().createStatement();
    s.execute("CREATE SCHEMA PERF");
    s.execute("CREATE TABLE PERF.ITEMS (ID INT)");
    // Monitor data of two jobs, as a monitor writes it
    s.execute("CREATE TABLE PERF.OLDRUN (QQRID INTEGER, QQTIME TIMESTAMP, QQJFLD VARBINARY(46), QQJOB CHAR(10), QQUSER CHAR(10), "
            + "QQJNUM CHAR(6), QQ1000 VARCHAR(1000))");
    // Both rows are record type 1000 and differ only in job and time; their earliest and latest
    // QQTIME become the collection period that the import and Retrieve record.
    s.execute("INSERT INTO PERF.OLDRUN VALUES (1000, TIMESTAMP '2026-12-01 10:00:00', X'01', 'QZDASOINIT', 'QUSER', '123456', 'SELECT 1'), "
            + "(1000, TIMESTAMP '2026-12-01 11:30:00', X'02', 'QPADEV0001', 'BOB', '222222', 'SELECT 2')");
    // The second row carries the lower limit 16 and the upper limit 4096 with the current value
    // 512, which planCachePropertyIsChangedWithinItsLimits edits.
    s.execute("INSERT INTO QSYS2.STANDIN_PLAN_CACHE_PROPERTIES VALUES ('Plan cache', NULL, NULL, 1, 'HE', 0, NULL, NULL, NULL, NULL), "
            + "('Plan cache size', '512', 'MB', 2, 'AD', 1, 16, 4096, 512, 'Plans may be removed.'), ('Plans', '120', NULL, 3, 'DA', 1, NULL, NULL, NULL, NULL)");
    s.close();
  }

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

  /**
   * Writes the steps, one per line, to a file under the temporary root and points the script
   * property at it; the dialogs shown afterwards read their input from that file until script is
   * called again.
   */
  private static void script(String name, String steps) throws Exception
  {
    File f = s_root.resolve(name).toFile();
    Files.write(f.toPath(), steps.getBytes("UTF-8"));
    System.setProperty("standin.ui.script", f.getPath());
  }

  /**
   * Flattens a result: columns joined by |, each row closed by ;, and SQL NULL appended as the
   * text null. For example, rows (1, a) and (2, NULL) give 1|a;2|null;, and an empty result gives
   * the empty string.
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
  public void importRegistersATableOfMonitorDataWithItsCollectionPeriod() throws Exception
  {
    // ITEMS has no monitor columns: it is not offered, and OK asks for a table. OLDRUN is refused as a plan cache snapshot.
    script("import.txt", "NAME=Old run\nSCHEMA=PERF\nTABLE_NAME=ITEMS\nok\nTABLE_NAME=OLDRUN\nselect TYPE=Plan cache snapshot\nok\nselect TYPE=Detailed\nok\n");
    // System.out is captured so that the dialog's printed messages can be searched, and it is
    // restored in finally even when show throws.
    PrintStream out = System.out;
    ByteArrayOutputStream shown = new ByteArrayOutputStream();
    System.setOut(new PrintStream(shown, true));
    try
    {
      new DBP_ImportMonitor(s_env, null, true, true, true, true, true).show();
    }
    finally
    {
      System.setOut(out);
    }
    assertTrue(shown.toString(), shown.toString().contains("not accepted: The selected table does not hold plan cache snapshot data."));
    // OLDRUN is registered as a detailed monitor, and its period runs from the earlier to the
    // later QQTIME of its two rows.
    assertEquals("Old run|DETAILED SQL PERFORMANCE MONITOR|OLDRUN|7|2026-12-01 10:00:00|2026-12-01 11:30:00;",
                 query("SELECT MONITOR_NAME, MONITOR_TYPE, DATA_FILE, STATUS, CREATED, ENDED FROM QUSRSYS.QAUGDBPMD2 WHERE MONITOR_NAME = 'Old run'"));
    // A whole summary data set (files 100, 180 to 190, a 7 character prefix) is taken from one of its files
    Statement s = s_env.getConnection().createStatement();
    // Twelve QRYSTAT tables (100 and 180 to 190) plus RYE100, RYE180 and RYE190, each a full copy
    // of OLDRUN; ids starting with RYE are used as the table name, the others get the QRYSTAT
    // prefix.
    for (String id : "100 180 181 182 183 184 185 186 187 188 189 190 RYE100 RYE180 RYE190".split(" "))
      s.execute("CREATE TABLE PERF." + (id.startsWith("RYE") ? id : "QRYSTAT" + id) + " AS (SELECT * FROM PERF.OLDRUN) WITH DATA");
    s.close();
    // QRYSTAT184 is picked and answer 0 takes the whole set, so the registered data file is the
    // set's first file, QRYSTAT100, not the one typed.
    script("summary.txt", "NAME=Quarter sum\nselect TYPE=Summary\nSCHEMA=PERF\nTABLE_NAME=QRYSTAT184\nanswer 0\npress ADD_BTN\nok\n");
    new DBP_ImportMonitor(s_env, null, true, true, true, true, true).show();
    assertEquals("SUMMARY SQL PERFORMANCE MONITOR|QRYSTAT100|7;", query("SELECT MONITOR_TYPE, DATA_FILE, STATUS FROM QUSRSYS.QAUGDBPMD2 WHERE MONITOR_NAME = 'Quarter sum'"));
    // Its properties name the detailed data file
    String folder = "dbperf/DatabasesFolder:Databases/SysbaseDatabaseFolder:DBPERF/PerformanceMonitorFolder:SQL Performance Monitors";
    // The monitors folder is listed first so that the console knows the monitor objects the
    // following actions name.
    Console.main(new String[] { "list", DBFPerformanceMonitorFolderListManager.class.getName(), folder });
    // Action 61 shows the properties; the detailed data line gives the file name and its size.
    String props = ConsoleActions.action(s_root.toFile(), folder + "/PerformanceMonitor:Old run", 61, "show");
    assertTrue(props, props.contains("Detailed monitor data  [OLDRUN, 2.15 KB]"));
    // The summary monitor holds every file of its set, each under its text; delete with its data drops them all
    props = ConsoleActions.action(s_root.toFile(), folder + "/PerformanceMonitor:Quarter sum", 61, "show");
    assertTrue(props, props.contains("Detailed monitor data  [QRYSTAT100") && props.contains("file 180  [QRYSTAT180") && props.contains("file 190  [QRYSTAT190"));
    // A file of the set after the first belongs to the monitor: as a detailed monitor it is refused as the first file is,
    // and a summary set of other files refuses it
    String first = ConsoleActions.action(s_root.toFile(), folder, 66, "NAME=Grain", "SCHEMA=PERF", "TABLE_NAME=QRYSTAT100", "ok", "cancel");
    String later = ConsoleActions.action(s_root.toFile(), folder, 66, "NAME=Grain", "SCHEMA=PERF", "TABLE_NAME=QRYSTAT186", "ok", "cancel");
    // (?s) lets .* span lines, and the greedy leading .* makes $1 the last not accepted message in
    // each output; the two messages must be the same.
    assertEquals(first.replaceAll("(?s).*(not accepted: [^\n]*).*", "$1"), later.replaceAll("(?s).*(not accepted: [^\n]*).*", "$1"));
    // Answer 1 starts a set from RYE100 alone, and the following steps add files one at a time.
    // QRYSTAT186 already belongs to Quarter sum, so the set is refused and Rye sum is never
    // registered.
    script("rye.txt", "NAME=Rye sum\nselect TYPE=Summary\nSCHEMA=PERF\nTABLE_NAME=RYE100\nanswer 1\npress ADD_BTN\nTABLE_NAME=RYE180\npress ADD_BTN\n"
           + "TABLE_NAME=RYE190\npress ADD_BTN\nTABLE_NAME=QRYSTAT186\npress ADD_BTN\nok\n");
    new DBP_ImportMonitor(s_env, null, true, true, true, true, true).show();
    assertEquals("0;", query("SELECT COUNT(*) FROM QUSRSYS.QAUGDBPMD2 WHERE MONITOR_NAME IN ('Grain', 'Rye sum')"));
    // Deleting Quarter sum with answer 0 also drops its data, so the catalog must hold no QRYSTAT
    // table afterwards.
    ConsoleActions.action(s_root.toFile(), folder + "/PerformanceMonitor:Quarter sum", DBFDatabaseActionsManager.DELETE, "answer 0", "ok");
    assertEquals("0;", query("SELECT COUNT(*) FROM QSYS2.SYSTABLES WHERE SYSTEM_TABLE_SCHEMA = 'PERF' AND SYSTEM_TABLE_NAME LIKE 'QRYSTAT%'"));
  }

  @Test
  public void statementsOfAnImportedMonitorAreReadFromItsDataFileBySystemName() throws Exception
  {
    Statement s = s_env.getConnection().createStatement();
    // The long table name gets a generated system name, and the control table stores that name,
    // BLAST00001, instead of BLASTING_RECORDS.
    s.execute("CREATE TABLE PERF.BLASTING_RECORDS (QQRID INTEGER, QQTIME TIMESTAMP, QQJFLD VARBINARY(46), QQJOB CHAR(10), QQUSER CHAR(10), "
            + "QQJNUM CHAR(6), QQI6 BIGINT, QQ1000 VARCHAR(1000))");
    s.execute("INSERT INTO PERF.BLASTING_RECORDS VALUES (1000, TIMESTAMP '2026-12-01 10:00:00', X'01', 'QZDASOINIT', 'QUSER', '123456', 1500, 'SELECT KG FROM PERF.CHARGES')");
    s.close();
    String folder = "dbperf/DatabasesFolder:Databases/SysbaseDatabaseFolder:DBPERF/PerformanceMonitorFolder:SQL Performance Monitors";
    ConsoleActions.action(s_root.toFile(), folder, 66, "NAME=Quarry blasts", "SCHEMA=PERF", "TABLE_NAME=BLASTING_RECORDS", "select TYPE=Detailed", "ok");
    assertEquals("BLAST00001;", query("SELECT DATA_FILE FROM QUSRSYS.QAUGDBPMD2 WHERE MONITOR_NAME = 'Quarry blasts'"));
    Console.main(new String[] { "list", DBFPerformanceMonitorFolderListManager.class.getName(), folder });
    // Action 62 prints the monitor's statements; the one statement of the data file appears as row
    // 0, with 1 run.
    String shown = ConsoleActions.action(s_root.toFile(), folder + "/PerformanceMonitor:Quarry blasts", 62, "show");
    assertTrue(shown, shown.contains("0: SELECT KG FROM PERF.CHARGES, 1, "));
  }

  @Test
  public void monitorPropertiesRetrieveTheMissingCollectionPeriodFromTheData() throws Exception
  {
    // The monitor is registered first, then its row is pointed at LOSTRUN with CREATED and ENDED
    // cleared, so Retrieve has to work the period out from the data.
    new DBU_PerfMonitorSPCaller(s_env).registerDetailedMonitorOrSnapshot("Lost times", "PERF", DBU_PerfMonitor.TYPE_DETAILED);
    Statement s = s_env.getConnection().createStatement();
    s.execute("CREATE TABLE PERF.LOSTRUN AS (SELECT * FROM PERF.OLDRUN) WITH DATA");
    s.execute("UPDATE QUSRSYS.QAUGDBPMD2 SET DATA_FILE = 'LOSTRUN', CREATED = NULL, ENDED = NULL WHERE MONITOR_NAME = 'Lost times'");
    s.close();
    DBU_DatabaseObjectList l = DBU_DatabaseObjectList.getPerformanceMonitorList("Lost times", 0, "PERF", s_env);
    script("props.txt", "press RETRIEVE_BTN\nok\n");
    new DBP_MonitorProperties(s_env, null, true, false, (DBU_PerfMonitor) l.elementAt(0)).show();
    // LOSTRUN copies OLDRUN, so the retrieved period is the first and the last QQTIME of those two
    // rows.
    assertEquals("2026-12-01 10:00:00|2026-12-01 11:30:00;", query("SELECT CREATED, ENDED FROM QUSRSYS.QAUGDBPMD2 WHERE MONITOR_NAME = 'Lost times'"));
  }

  @Test
  public void planCachePropertyIsChangedWithinItsLimits() throws Exception
  {
    // 99999 lies above the upper limit of 4096 and is not taken; 1024 lies within 16 to 4096 and
    // is stored when the edit is confirmed with ok, even though the properties window is then left
    // with cancel.
    script("plancache.txt", "select PROPERTIES_TABLE=Plan cache size\npress CONTEXT_MENU.EDIT_VALUE_MENU_ITEM\nVALUE=99999\nVALUE=1024\nok\ncancel\n");
    new DBP_PlanCacheProperties(s_env, null).show();
    assertEquals("1024;", query("SELECT PROPERTY_VALUE FROM QSYS2.STANDIN_PLAN_CACHE_PROPERTIES WHERE ENTRY_NUMBER = 2"));
  }
  @Test
  public void compareNeedsTwoDataSetsAndKeepsItsFilters() throws Exception
  {
    DBU_PerfMonitorSPCaller sp = new DBU_PerfMonitorSPCaller(s_env);
    sp.registerDetailedMonitorOrSnapshot("Monday", "PERF", DBU_PerfMonitor.TYPE_DETAILED);
    sp.registerDetailedMonitorOrSnapshot("Tuesday", "PERF", DBU_PerfMonitor.TYPE_DETAILED);
    Statement s = s_env.getConnection().createStatement();
    s.execute("CREATE TABLE PERF.MONDAY AS (SELECT * FROM PERF.OLDRUN) WITH DATA");
    s.execute("CREATE TABLE PERF.TUESDAY AS (SELECT * FROM PERF.OLDRUN) WITH DATA");
    // Each monitor's data file becomes its name in upper case, MONDAY and TUESDAY, which are the
    // copies of OLDRUN made above.
    s.execute("UPDATE QUSRSYS.QAUGDBPMD2 SET DATA_FILE = UPPER(MONITOR_NAME) WHERE MONITOR_NAME IN ('Monday', 'Tuesday')");
    s.close();
    DBU_DatabaseObjectList one = DBU_DatabaseObjectList.getPerformanceMonitorList("Monday", 0, "PERF", s_env);
    // Compare with only one data set does not store the filters, so the registry still answers
    // with the default of -1.
    script("compare1.txt", "MINIMUM_DIFFERENCE=7\npress Input_Tab.COMPARE_BTN\ncancel\n");
    new DBP_CompareOverview(s_env, null, one).show();
    RegistryNode n = DBU_Environment.getOrCreateRegistryNode(s_env.getCciContext(), "Performance Data Comparison");
    assertEquals(-1, n.getIntValue("Minimum Difference", -1));
    DBU_DatabaseObjectList two = DBU_DatabaseObjectList.getPerformanceMonitorList(null, 0, "PERF", s_env);
    // Walks backwards so that removing an element does not shift the ones still to be visited; a
    // monitor stays only if its name occurs in the text Monday Tuesday.
    for (int i = two.size() - 1; i >= 0; i--)
      if (!"Monday Tuesday".contains(((DBU_PerfMonitor) two.elementAt(i)).getName()))
        two.removeElementAt(i);
    // With two data sets Compare runs and stores its filters: 7 as the minimum difference and the
    // unit in upper case, MINUTES.
    script("compare2.txt", "MINIMUM_DIFFERENCE=7\nRUNTIME_UNIT=Minutes\npress Input_Tab.COMPARE_BTN\ncancel\ncancel\n");
    new DBP_CompareOverview(s_env, null, two).show();
    assertEquals(7, n.getIntValue("Minimum Difference", -1));
    assertEquals("MINUTES", n.getObjectValue("Threshold Unit", null));
  }
  @Test
  public void drillDownMatchesTheStatementsOfTwoDataSetsByText() throws Exception
  {
    DBU_PerfMonitorSPCaller sp = new DBU_PerfMonitorSPCaller(s_env);
    sp.registerDetailedMonitorOrSnapshot("Before", "PERF", DBU_PerfMonitor.TYPE_DETAILED);
    // The second data set is a long-named table in a long-named schema, which the control file names by their system names
    sp.registerDetailedMonitorOrSnapshot("After", "PERFO00001", DBU_PerfMonitor.TYPE_DETAILED);
    Statement s = s_env.getConnection().createStatement();
    s.execute("CREATE SCHEMA PERFORMANCE_HISTORY");
    s.execute("CREATE TABLE PERF.BEFORE (QQRID INTEGER, QQTIME TIMESTAMP, QQJFLD VARBINARY(46), QQJOB CHAR(10), QQUSER CHAR(10), QQJNUM CHAR(6), "
            + "QQI6 BIGINT, QQ1000 VARCHAR(1000))");
    // FOR SYSTEM NAME AFTER gives the long table the system name AFTER; WITH NO DATA copies only
    // the columns of BEFORE.
    s.execute("CREATE TABLE PERFORMANCE_HISTORY.AFTER_THE_UPGRADE FOR SYSTEM NAME AFTER AS (SELECT * FROM PERF.BEFORE) WITH NO DATA");
    // SELECT A: 2 s before, 6 s in two runs after; SELECT B: fast in both; SELECT C: only before
    s.execute("INSERT INTO PERF.BEFORE VALUES (1000, NULL, X'01', 'J', 'U', '1', 2000000, 'SELECT A'), (1000, NULL, X'02', 'J', 'U', '1', 1000, 'SELECT B'), "
            + "(1000, NULL, X'03', 'J', 'U', '1', 5000000, 'SELECT C')");
    s.execute("INSERT INTO PERFORMANCE_HISTORY.AFTER VALUES (1000, NULL, X'11', 'J', 'U', '2', 3000000, 'SELECT A'), (1000, NULL, X'11', 'J', 'U', '2', 3000000, 'SELECT A'), "
            + "(1000, NULL, X'12', 'J', 'U', '2', 1000, 'SELECT B')");
    // DATA_FILE becomes BEFORE and AFTER, the system names of the two tables.
    s.execute("UPDATE QUSRSYS.QAUGDBPMD2 SET DATA_FILE = UPPER(MONITOR_NAME) WHERE MONITOR_NAME IN ('Before', 'After')");
    s.close();
    DBU_PerfMonitor before = (DBU_PerfMonitor) DBU_DatabaseObjectList.getPerformanceMonitorList("Before", 0, "PERF", s_env).elementAt(0);
    DBU_PerfMonitor after = (DBU_PerfMonitor) DBU_DatabaseObjectList.getPerformanceMonitorList("After", 0, "PERFO00001", s_env).elementAt(0);
    // The statements are read on a thread of their own while the window is open.
    script("drilldown.txt", "wait\n");
    final DBP_CompareDrillDown d = new DBP_CompareDrillDown(s_env, null, before, after, "", "", 1, "SECONDS", 0);
    // show blocks while the window is open, so it runs on a thread of its own and the test polls
    // the dialog from here.
    Thread window = new Thread(new Runnable() { public void run() { d.show(); } });
    window.start();
    com.ibm.ui.framework.TreeTableNodeDescriptor[] statements = new com.ibm.ui.framework.TreeTableNodeDescriptor[0];
    // Polls at most 200 times at 50 ms, about 10 s, until exactly one matching statement, SELECT
    // A, is listed.
    for (int i = 0; i < 200 && (statements.length != 1 || !"SELECT A".equals(statements[0].getTitle())); i++)
    {
      Thread.sleep(50);
      statements = d.getMatchingStatementsTreeChildren(null);
    }
    // Waits until m_utm exists and reports that it has been invoked, then disposes it so that show
    // returns and the thread can be joined.
    while (d.m_utm == null || !d.m_utm.isInvoked())
      Thread.sleep(50);
    d.m_utm.dispose();
    window.join();
    assertEquals(1, statements.length);
    assertEquals("SELECT A", statements[0].getTitle());
    StringBuilder b = new StringBuilder();
    // The children of a statement node are its attribute rows: each title is followed by the
    // titles of its columns.
    com.ibm.ui.framework.TreeTableNodeDescriptor[] attrs = d.getMatchingStatementsTreeChildren(statements[0]);
    for (int i = 0; i < attrs.length; i++)
    {
      com.ibm.ui.framework.ItemDescriptor[] cols = attrs[i].getColumnData();
      b.append(attrs[i].getTitle());
      for (int k = 0; k < cols.length; k++)
        b.append('|').append(cols[k].getTitle());
      b.append(';');
    }
    // Worked: runs go from 1 to 2, which is +100%; total runtime from 2.0 to 6.0 s, +200%; longest
    // from 2.0 to 3.0 s, +50%. The QQI6 values 2000000 and 3000000 show as 2.0 and 3.0 seconds.
    assertEquals("Times run|1|2|100|;Total runtime (seconds)|2.0|6.0|200|;Longest runtime (seconds)|2.0|3.0|50|;", b.toString());
    // The summary of that data set is read there too
    assertTrue(query(DBP_AnalysisOverview.buildCallStatement(s_env, "CS", 1, null, "QUSRSYS", "QAUGDBPMD2", "PERFO00001", "AFTER")).startsWith("3|2|1|1|"));
  }
}
