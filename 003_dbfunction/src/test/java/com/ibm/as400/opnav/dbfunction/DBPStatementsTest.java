/*
 * Checks the statement lists of SQL performance monitor data and of the plan cache, and the
 * actions reached from them: longest runs, active jobs, plan score, plan deletion, snapshots and
 * event monitors. makeData builds the environment and the PERF schema once. fillPlanCache empties
 * and refills both plan cache tables before every test, so each test starts from the same three
 * plans, whatever an earlier test changed or deleted. Most tests open the plan cache panel through
 * runAction, which drives the same actions manager the console uses, feed it a step script, and
 * then read either the printed output or the tables.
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
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ccp.ICciContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The statements of SQL performance data and of the plan cache, and what is done with them. */
public class DBPStatementsTest
{
  /**
   * Object name of the plan cache folder; showPlanCache runs action 64 on it.
   */
  private static final String PLAN_CACHE = "dbstmt/DatabasesFolder:Databases/SysbaseDatabaseFolder:DBSTMT/PlanCacheFolder:SQL Plan Cache";
  private static Path s_root;
  private static DBU_Environment s_env;
  private static ICciContext s_ctx;
  /**
   * Value the system property had before makeData set it, or null; restoreSystem puts it back.
   */
  private static String s_system;

  @BeforeClass
  public static void makeData() throws Exception
  {
    s_root = Files.createTempDirectory("dbstmt");
    System.setProperty("standin.root", s_root.toString());
    // A system name of its own: the console's connections are shared per system.
    s_system = System.setProperty("standin.system", "dbstmt");
    Console.main(new String[] { "list", DBFDatabasesFolderListManager.class.getName(), "DBSTMT/DatabasesFolder:Databases" });
    s_ctx = new Context("dbstmt", null).getCciContext();
    s_env = new DBU_Environment(s_ctx, DBU_Tools.getDatabaseFromDatabasesList(
      new ObjectName("dbstmt/DatabasesFolder:Databases/SysbaseDatabaseFolder:DBSTMT", s_ctx)), true, true, null);
    Statement s = s_env.getConnection().createStatement();
    s.execute("CREATE SCHEMA PERF");
    s.close();
  }

  /** The plan cache: three plans, one running now, and the runs of one. */
  @Before
  public void fillPlanCache() throws Exception
  {
    Statement s = s_env.getConnection().createStatement();
    s.execute("DELETE FROM QSYS2.STANDIN_PLAN_CACHE");
    s.execute("DELETE FROM QSYS2.STANDIN_PLAN_CACHE_RUNS");
    // Plans 0A01, 0A02 and 0A03. Only 0A02 names a job, and the panel sorts by last run with the
    // newest first: COUNT is row 0, UPDATE is row 1 and SELECT * is row 2.
    s.execute("INSERT INTO QSYS2.STANDIN_PLAN_CACHE (PLAN_ID, STATEMENT_TEXT, SCORE, JOB_NAME, JOB_USER, JOB_NUMBER, LAST_USER, LAST_RUN, RUNS, "
            + "TOTAL_RUNTIME, LONGEST_RUNTIME) VALUES (X'0A01', 'SELECT * FROM PERF.ITEMS', 5, NULL, NULL, NULL, 'BOB', TIMESTAMP '2026-12-10 09:00:00', "
            + "40, 12.5, 2.0), (X'0A02', 'UPDATE PERF.ORDERS SET QTY = 1', 9, 'QZDASOINIT', 'QUSER', '123456', 'ANN', TIMESTAMP '2026-12-11 10:00:00', "
            + "3, 30.0, 25.0), (X'0A03', 'SELECT COUNT(*) FROM PERF.ORDERS', 1, NULL, NULL, NULL, 'ANN', TIMESTAMP '2026-12-12 08:00:00', 100, 1.0, 0.05)");
    // Two kept runs of 0A02, of 4.0 s and 25.0 s, out of its 3 runs and 30.0 s in total.
    s.execute("INSERT INTO QSYS2.STANDIN_PLAN_CACHE_RUNS VALUES (X'0A02', TIMESTAMP '2026-12-11 09:00:00', 4.0, 'QPADEV0001', 'ANN', '222222', 'ANN'), "
            + "(X'0A02', TIMESTAMP '2026-12-11 10:00:00', 25.0, 'QZDASOINIT', 'QUSER', '123456', 'ANN')");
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

  private static void script(String name, String steps) throws Exception
  {
    File f = s_root.resolve(name).toFile();
    Files.write(f.toPath(), steps.getBytes("UTF-8"));
    System.setProperty("standin.ui.script", f.getPath());
  }

  /**
   * Flattens a result: columns joined by |, each row closed by ;, and NULL appended as null; for
   * example, one row (0a01, 77) gives 0a01|77;.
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

  /** The plan cache statements panel, started as the console starts it; its output. */
  private static String showPlanCache(String steps) throws Exception
  {
    return runAction(PLAN_CACHE, 64, steps);
  }

  /** A database action on an object, started as the console starts it; its output. */
  private static String runAction(String object, int action, String steps) throws Exception
  {
    // Each call writes to a file of its own, named from nanoTime, and the script property is
    // pointed at that file.
    script("plancache" + System.nanoTime() + ".txt", steps);
    // The context is set and the target object is given before actionSelected is called, the same
    // order the console uses.
    DBFDatabaseActionsManager am = new DBFDatabaseActionsManager();
    am.setContext(s_ctx);
    am.initialize(new ObjectName[] { new ObjectName(object, s_ctx) });
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Output is captured for the caller and System.out is restored in finally even if the action
    // throws.
    System.setOut(new PrintStream(bytes, true));
    try
    {
      am.actionSelected(action, null);
    }
    finally
    {
      System.setOut(out);
    }
    return bytes.toString();
  }

  @Test
  public void monitorStatementsAreListedOncePerStatementAboveTheMinimumRuntime() throws Exception
  {
    DBU_PerfMonitorSPCaller sp = new DBU_PerfMonitorSPCaller(s_env);
    sp.registerDetailedMonitorOrSnapshot("Batch", "PERF", DBU_PerfMonitor.TYPE_DETAILED);
    // Registration gives the monitor its data file name, and the table created next takes that
    // name so the monitor reads these rows.
    DBU_PerfMonitor m = (DBU_PerfMonitor) DBU_DatabaseObjectList.getPerformanceMonitorList("Batch", 0, "PERF", s_env).elementAt(0);
    Statement s = s_env.getConnection().createStatement();
    s.execute("CREATE TABLE PERF." + m.getDataFileName() + " (QQRID INTEGER, QQTIME TIMESTAMP, QQJFLD VARBINARY(46), QQJOB CHAR(10), "
            + "QQUSER CHAR(10), QQJNUM CHAR(6), QQI6 BIGINT, QQ1000 VARCHAR(1000))");
    // Statement 01 ran twice (0.5 s by ZOE, then 3 s by BOB), statement 02 once (0.2 s); a row of another kind
    s.execute("INSERT INTO PERF." + m.getDataFileName() + " VALUES (1000, TIMESTAMP '2026-12-01 10:00:00', X'01', 'J', 'ZOE', '1', 500000, 'SELECT A'), "
            + "(1000, TIMESTAMP '2026-12-01 10:05:00', X'01', 'J', 'BOB', '1', 3000000, 'SELECT A'), "
            + "(1000, TIMESTAMP '2026-12-01 10:06:00', X'02', 'J', 'ANN', '1', 200000, 'SELECT B'), (3018, NULL, X'03', 'J', 'BOB', '1', 9000000, 'X')");
    s.close();
    // Initial filter handed to the panel: a minimum runtime of 1 in SECONDS.
    Vector filter = new Vector();
    filter.addElement(Double.valueOf(1));
    filter.addElement("SECONDS");
    // After Apply the status tells of the new list: no statement runs 10 s, one runs 1 s
    script("monitor.txt", "FILTER_MIN_RUNTIME_VALUE=-1\nFILTER_MIN_RUNTIME_VALUE=10\npress Statements_Filter_Pane.FILTER_APPLY_BTN\nshow\n"
                        + "FILTER_MIN_RUNTIME_VALUE=1\npress Statements_Filter_Pane.FILTER_APPLY_BTN\nshow\ncancel\n");
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try
    {
      new DBP_Statements(m, DBP_Statements.MONITOR_DATA, true, true, filter, s_env, null).show();
    }
    finally
    {
      System.setOut(out);
    }
    String text = bytes.toString();
    // SELECT A is one row: 2 runs, 3.5 s in total (0.5 + 3), 3.0 s longest. The user shown is the
    // one of the later run, so the earlier run's user is absent.
    assertTrue(text, text.indexOf("0: SELECT A, 2, 3.5, 3.0,") >= 0 && text.indexOf("ZOE") < 0 && text.indexOf("BOB") > 0);
    // SELECT B, at 0.2 s, is below the 1 s minimum, and the record of type 3018 is not listed, so
    // no row 1: is printed.
    assertTrue(text, text.indexOf("SELECT B") < 0 && text.indexOf("1: ") < 0);
    // The status after the first Apply (10 s) is searched from that press on, and the status after
    // the second Apply from the next press.
    int apply = text.indexOf("> press Statements_Filter_Pane.FILTER_APPLY_BTN");
    assertTrue(text, text.indexOf("ListStatus = Complete - No results", apply) > 0);
    assertTrue(text, text.indexOf("ListStatus = Complete - Filtered", text.indexOf("> press", apply + 1)) > 0);
    // -1 is rejected as outside the range and does not stop the script.
    assertTrue(text, text.indexOf("not accepted: The value -1.0 is outside the range") >= 0);
  }

  @Test
  public void longestRunsAndActiveJobsOfASelectedStatement() throws Exception
  {
    // Sorted by last run: 0 COUNT, 1 UPDATE, 2 SELECT *
    String text = showPlanCache("select Statements_Pane.STATEMENTS_LIST=1\npress Statements_Pane.STATEMENTS_CONTEXT_MENU.LONGEST_RUNS_MENU_ITEM\ncancel\n"
                              + "press Statements_Pane.STATEMENTS_CONTEXT_MENU.ACTIVE_JOBS_MENU_ITEM\ncancel\nselect Statements_Pane.STATEMENTS_LIST=0\n"
                              + "press Statements_Pane.STATEMENTS_CONTEXT_MENU.ACTIVE_JOBS_MENU_ITEM\ncancel\n");
    // UPDATE's longest runs list its two kept runs, longest first: 25.0 s, then 4.0 s.
    int runs = text.indexOf("[Object_Lister] Longest runs - UPDATE PERF.ORDERS SET QTY = 1");
    assertTrue(text, runs >= 0);
    assertTrue(text, text.indexOf("0: 12/11/26, 10:00:00 AM, 25.0, 123456/QUSER/QZDASOINIT, ANN", runs) > 0);
    assertTrue(text, text.indexOf("1: 12/11/26, 9:00:00 AM, 4.0, 222222/ANN/QPADEV0001, ANN", runs) > 0);
    // UPDATE's active job is searched after its longest runs output.
    assertTrue(text, text.indexOf("0: QZDASOINIT, QUSER, 123456, dbstmt") > runs);
    // COUNT has no job, so either a No active jobs line or a message after the runs output passes.
    assertTrue("a statement no job runs has no active jobs: " + text, text.indexOf("No active jobs") > 0 || text.indexOf("[message]") > runs);
  }

  @Test
  public void planScoreIsChangedAndPlansAreDeletedAfterConfirmation() throws Exception
  {
    // Rows 0 and 2 are COUNT (0A03) and SELECT * (0A01): -5 is not accepted and 77 is set on both.
    // Row 1, UPDATE (0A02), survives answer 1 and is deleted by answer 0.
    showPlanCache("select Statements_Pane.STATEMENTS_LIST=0,2\npress Statements_Pane.STATEMENTS_CONTEXT_MENU.CHANGE_PLAN_SCORE_MENU_ITEM\n"
                + "INPUT_VALUE=-5\nINPUT_VALUE=77\nok\n"
                + "select Statements_Pane.STATEMENTS_LIST=1\npress Statements_Pane.STATEMENTS_CONTEXT_MENU.DELETE_PLAN_MENU_ITEM\nanswer 1\n"
                + "select Statements_Pane.STATEMENTS_LIST=1\npress Statements_Pane.STATEMENTS_CONTEXT_MENU.DELETE_PLAN_MENU_ITEM\nanswer 0\ncancel\n");
    assertEquals("0a01|77;0a03|77;", query("SELECT RAWTOHEX(PLAN_ID), SCORE FROM QSYS2.STANDIN_PLAN_CACHE ORDER BY PLAN_ID"));
  }

  @Test
  public void selectedStatementsAreSavedIntoANewSnapshot() throws Exception
  {
    // Rows 0 and 1, COUNT and UPDATE, are saved into a new snapshot in PERF named Two plans.
    showPlanCache("select Statements_Pane.STATEMENTS_LIST=0,1\npress Statements_Pane.STATEMENTS_CONTEXT_MENU.SAVE_TO_NEW_MENU_ITEM\n"
                + "SCHEMA_NAME=PERF\nok\nMONITOR_NAME=Two plans\nok\ncancel\n");
    String file = query("SELECT DATA_FILE FROM QUSRSYS.QAUGDBPMD2 WHERE MONITOR_NAME = 'Two plans' AND MONITOR_TYPE = 'PLAN CACHE SNAP SHOT'");
    // One registered snapshot. Worked rows: COUNT has 100 runs with a total of 1.0 s, 1000000 in
    // QQI6. UPDATE has its kept runs of 4.0 s and 25.0 s plus one more run carrying the remaining
    // 1.0 s, which gives 3 rows summing to 30000000.
    assertEquals(1, file.split(";").length);
    // A row per run: the runs the cache keeps and the others sharing the rest of the plan's runtime
    assertEquals("SELECT COUNT(*) FROM PERF.ORDERS|100|1000000|ANN;UPDATE PERF.ORDERS SET QTY = 1|3|30000000|ANN;",
                 query("SELECT QQ1000, COUNT(*), SUM(QQI6), MAX(QQUSER) FROM PERF." + file.replace(";", "") + " GROUP BY QQ1000 ORDER BY QQ1000"));
  }
  @Test
  public void eventMonitorIsRegisteredOnceAndRecordsTheWatchedPlansDeleted() throws Exception
  {
    // The event monitors folder under the plan cache; action 72 on it creates a monitor named
    // Evictions that watches statements containing orders.
    String monitors = PLAN_CACHE + "/PlanCacheEventMonitorFolder:Event monitors";
    runAction(monitors, 72, "NAME=Evictions\nSCHEMA=PERF\nselect CHECKBOXGROUP=FILTER_PAGE.SQL_Stmt_Checkbox\nSTATEMENT_CONTAINS=orders\nok\n");
    // The name is taken now
    runAction(monitors, 72, "NAME=Evictions\ncancel\n");
    String rows = query("SELECT STATUS, DATA_FILE FROM QUSRSYS.QAUGDBPMD2 WHERE MONITOR_NAME = 'Evictions' AND MONITOR_TYPE = 'PLAN CACHE EVENT MONITOR'");
    // Exactly one row, with status 1 and a data file whose name starts with QPM.
    assertTrue(rows, rows.startsWith("1|QPM") && rows.indexOf(';') == rows.length() - 1);
    // substring(2, length - 1) drops the leading 1| and the closing ;, which leaves the data file
    // name; this holds because the status is one character long.
    String file = "PERF." + rows.substring(2, rows.length() - 1);
    // Nothing is recorded before a watched plan is deleted.
    assertEquals("0;", query("SELECT COUNT(*) FROM " + file));
    // Plans 0A02 (watched: its statement names ORDERS) and 0A01 (not watched) are deleted; 0A02 ran 3 times
    showPlanCache("select Statements_Pane.STATEMENTS_LIST=1,2\npress Statements_Pane.STATEMENTS_CONTEXT_MENU.DELETE_PLAN_MENU_ITEM\nanswer 0\ncancel\n");
    // Only 0A02 is recorded, once for each of its 3 runs; 0A01's statement does not contain
    // orders.
    assertEquals("0a02|3;", query("SELECT RAWTOHEX(QQJFLD), COUNT(*) FROM " + file + " GROUP BY QQJFLD"));
  }
}
