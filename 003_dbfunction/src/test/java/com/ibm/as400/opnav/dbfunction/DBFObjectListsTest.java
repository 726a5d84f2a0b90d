/*
 * Tests that the database's object lists and the actions on its objects give the expected rows and
 * printed windows, driving list managers and the actions manager directly. makeObjects runs once:
 * it builds the SHOP schema with keys, an index, a view and an alias, fills catalog tables with
 * monitor, index rebuild and MQT rows, and shows two lists through the console so it knows their
 * list managers. The helpers open a list manager on an object path with a fresh context for
 * dbhost, flatten its items into name:type|column strings, re-sort by closing and reopening, and
 * run one action while capturing System.out. The host's data lasts for the whole class, so objects
 * one test creates can appear in the lists of another; some tests make their own schemas first
 * over JDBC.
 */
package com.ibm.as400.opnav.dbfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.as400.opnav.Console;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.cci.Context;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.ccp.ICciContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The lists of a database's objects, monitors, plan cache and index rebuilds, and the actions
 * on database objects, driven as the console drives them.  The system is called dbhost so that
 * its connections are not those of other tests of the run.
 */
public class DBFObjectListsTest
{
  /**
   * Path of the database object on dbhost; the tests extend it, and substring(6) drops the six
   * letters of "dbhost" so the console can be given the same path with the host spelled in other
   * letters.
   */
  private static final String DB = "dbhost/DatabasesFolder:Databases/SysbaseDatabaseFolder:DBHOST";
  /**
   * Path of the SHOP schema, which holds every object made in makeObjects.
   */
  private static final String SHOP = DB + "/SchemasFolder:Schemas/SysbaseSchemaFolder:SHOP";

  /**
   * Sets the two properties before the first connection is opened; both stay set for the whole
   * class.
   */
  @BeforeClass
  public static void makeObjects() throws Exception
  {
    // Each run gets a new temporary directory as its root; the receiver test reads this property
    // back to find it.
    System.setProperty("standin.root", Files.createTempDirectory("objlists").toString());
    System.setProperty("standin.system", "dbhost");
    Connection c = DriverManager.getConnection("jdbc:as400://dbhost");
    Statement s = c.createStatement();
    s.execute("CREATE SCHEMA SHOP");
    // The primary key has no name here, so the generated SQL later shows it as CONSTRAINT_5, while
    // the named unique key CUST_EMAIL keeps its name.
    s.execute("CREATE TABLE SHOP.CUSTOMER (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40) NOT NULL, EMAIL VARCHAR(60), " +
              "CONSTRAINT CUST_EMAIL UNIQUE (EMAIL))");
    // The foreign key ORD_CUST makes ORDERS depend on CUSTOMER; it is listed in All objects and
    // among the indexes and keys of ORDERS.
    s.execute("CREATE TABLE SHOP.ORDERS (ORDER_NO INTEGER NOT NULL PRIMARY KEY, CUST_ID INTEGER, AMOUNT DECIMAL(9, 2), " +
              "CONSTRAINT ORD_CUST FOREIGN KEY (CUST_ID) REFERENCES SHOP.CUSTOMER (ID))");
    // ORD_AMOUNT is both a real index of ORDERS and the name used in the first index rebuild row
    // below.
    s.execute("CREATE INDEX SHOP.ORD_AMOUNT ON SHOP.ORDERS (AMOUNT)");
    s.execute("CREATE VIEW SHOP.BIG_ORDERS AS SELECT * FROM SHOP.ORDERS WHERE AMOUNT > 1000");
    s.execute("CREATE ALIAS SHOP.CLIENTS FOR SHOP.CUSTOMER");
    // This text comes back as column 3 of the All objects list and as the COMMENT ON statement of
    // the generated SQL.
    s.execute("COMMENT ON TABLE SHOP.CUSTOMER IS 'Customers'");
    // Five monitor rows, but the monitors list expects only two: the two plan cache rows belong to
    // the plan cache folders, and the 'Data gone' row names QPM0000005, for which the loop below
    // makes no table.
    s.execute("INSERT INTO QUSRSYS.QAUGDBPMD2 (MONITOR_ID, MONITOR_NAME, MONITOR_TYPE, MONITOR_SCHEMA, DATA_FILE, STATUS, " +
              "MONITOR_OWNER, CREATED, JOB_FILTER) VALUES " +
              "('0000000001', 'Nightly batch', 'DETAILED SQL PERFORMANCE MONITOR', 'SHOP', 'QPM0000001', 6, 'OPER', TIMESTAMP '2026-12-01 02:00:00', '*ALL'), " +
              "('0000000002', 'Web orders', 'SUMMARY SQL PERFORMANCE MONITOR', 'SHOP', 'QPM0000002', 1, 'WEBUSER', TIMESTAMP '2026-12-10 09:30:00', '123456/WEBUSER/QZDASOINIT'), " +
              "('0000000003', 'Before upgrade', 'PLAN CACHE SNAP SHOT', 'SHOP', 'QPM0000003', 6, 'OPER', TIMESTAMP '2026-11-20 12:00:00', '*ALL'), " +
              "('0000000004', 'Pruned plans', 'PLAN CACHE EVENT MONITOR', 'SHOP', 'QPM0000004', 1, 'OPER', TIMESTAMP '2026-12-12 08:00:00', '*ALL'), " +
              "('0000000005', 'Data gone', 'DETAILED SQL PERFORMANCE MONITOR', 'SHOP', 'QPM0000005', 6, 'OPER', TIMESTAMP '2026-12-02 02:00:00', '*ALL')");
    // Makes the data files QPM0000001 to QPM0000004 as tables of SHOP; they are then also SHOP
    // tables, which is why QPM0000004 heads the tables list sorted in descending order.
    for (int i = 1; i <= 4; i++)
      s.execute("CREATE TABLE SHOP.QPM000000" + i + " (QQRID INTEGER)");
    // Two waiting index rebuilds, read back by listsTheIndexRebuildsWithTheirReasons with their
    // reason codes, member, owner and parallel degree.
    s.execute("INSERT INTO QRECOVERY.QADBERAP (FILE_CST_LIB, FILE_CST, SYSTEM_NAME, FILE_CST_TYPE, FILE_TEXT, STATUS, NEW_SEQUENCE, " +
              "REBUILD_REASON_CODE, INVALIDATION_REASON_CODE, INVALIDATION_REASON_TYPE, DS_INDEX_UNIQUE, FILE_MBR, EST_REBUILD, " +
              "INDEX_START_TIME, FILE_OWNER, CHANGE_PARALLEL_DEGREE) VALUES " +
              "('SHOP', 'ORD_AMOUNT', 'ORD_AMOUNT', 'INDEX', 'Orders by amount', 'WAITING', 10, 769, 1, 2, 'DUPLICATE', 'ORDERS', 30, '', 'OPER', '*SYSVAL'), " +
              "('SHOP', 'CUST_NAME', 'CUST_NAME', 'INDEX', '', 'WAITING', 20, 3, 2, 1, 'DUPLICATE', 'CUSTOMER', 120, '', 'OPER', '4')");
    // One MQT over SHOP.ORDERS, found by showsTheMQTsOverATable both from the table and from its
    // tables folder.
    s.execute("INSERT INTO QSYS2.SYSPARTITIONMQTS (MQT_SCHEMA, MQT_NAME, MQT_PARTITION, MQT_OWNER, SYSTEM_MQT_NAME, ENABLED, " +
              "NUMBER_ROWS, MAINTENANCE, MQT_TEXT, TABLE_NAME, TABLE_SCHEMA, TABLE_PARTITION, SYSTEM_TABLE_NAME, SYSTEM_TABLE_SCHEMA) " +
              "VALUES ('SHOP', 'SALES_BY_CUST', 'SALES00001', 'OPER', 'SALES00001', 'YES', 2, 'USER', 'Sales per customer', " +
              "'ORDERS', 'SHOP', 'ORDERS', 'ORDERS', 'SHOP')");
    c.close();
    // The console learns which list managers list the databases and the tables folders. It keeps
    // the lists it showed (closed) under their names, so each run names the system in other letters.
    Console.main(new String[] { "list", DBFDatabasesFolderListManager.class.getName(), "DBHOST/DatabasesFolder:Databases" });
    // "Dbhost" plus SHOP without its first six characters gives the tables folder path with the
    // host in other letters.
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "Dbhost" + SHOP.substring(6) + "/TablesFolder:Tables" });
  }

  /**
   * Only the system property is cleared; the root property stays set after the class.
   */
  @AfterClass
  public static void forgetSystem()
  {
    System.clearProperty("standin.system");
  }

  /**
   * Builds a new context on each call, so list managers and actions share no context between
   * calls.
   */
  private static ICciContext context() throws Exception
  {
    return new Context("dbhost", null).getCciContext();
  }

  /**
   * Order matters: the context is set before initialize, and the ObjectName is built on the same
   * context before open fills the list.
   */
  private static DBU_ListManager open(DBU_ListManager lm, String name) throws Exception
  {
    ICciContext ctx = context();
    lm.setContext(ctx);
    lm.initialize(new ObjectName(name, ctx));
    lm.open();
    return lm;
  }

  /** Each row as name:type|column|... */
  private static List rows(DBU_ListManager lm, int[] columns)
  {
    // Fails with the list's own error message unless the status is 3, so rows are only read from a
    // list in that state.
    assertEquals(lm.getErrorMessage(), 3, lm.getStatus());
    List rows = new ArrayList();
    for (int i = 0; i < lm.getItemCount(); i++)
    {
      ItemIdentifier item = lm.itemAt(i);
      // For columns {3} the CUSTOMER row becomes "CUSTOMER:Table|Customers"; with no columns only
      // "name:type" is left.
      StringBuilder row = new StringBuilder(item.getName() + ":" + item.getType());
      for (int c = 0; c < columns.length; c++)
        row.append('|').append(lm.getColumnData(item, columns[c]));
      rows.add(row.toString());
    }
    return rows;
  }

  /**
   * The new sort is applied before the list is closed and opened again, and the tests read the
   * items only after that reopen.
   */
  private static void sort(DBU_ListManager lm, int column, int order)
  {
    lm.sortOnColumn(column, order);
    lm.close();
    lm.open();
  }

  /** What an action prints (its windows and messages). */
  private static String runAction(String name, int action) throws Exception
  {
    // A new manager per call, initialized with one object name on its own context.
    DBFDatabaseActionsManager am = new DBFDatabaseActionsManager();
    ICciContext ctx = context();
    am.setContext(ctx);
    am.initialize(new ObjectName[] { new ObjectName(name, ctx) });
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // System.out is swapped for an autoflushing buffer and restored in finally, so a failing
    // action still leaves later output on the real stream.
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
  public void listsThePerformanceMonitors() throws Exception
  {
    // The first open starts the list's background check; the two-second sleep gives it time before
    // the list is opened again.
    DBU_ListManager lm = open(new DBFPerformanceMonitorFolderListManager(), DB + "/PerformanceMonitorFolder:Monitors");
    // The list's background check drops the ended monitor whose data file is gone
    Thread.sleep(2000);
    lm = open(new DBFPerformanceMonitorFolderListManager(), DB + "/PerformanceMonitorFolder:Monitors");
    // Only the two monitors of the detailed and summary types whose data files exist are expected,
    // in this order.
    assertEquals("[Nightly batch:PerformanceMonitor|Detailed|Ended|QPM0000001|All, "
                 + "Web orders:PerformanceMonitor|Summary|Started|QPM0000002|123456/WEBUSER/QZDASOINIT]",
                 rows(lm, new int[] { 2, 3, 5, 8 }).toString());
    sort(lm, 7, 2);   // date created, newest first
    assertEquals("[Web orders:PerformanceMonitor, Nightly batch:PerformanceMonitor]", rows(lm, new int[0]).toString());
  }

  @Test
  public void listsThePlanCacheSnapshotsAndEventMonitors() throws Exception
  {
    // The plan cache folder lists its two subfolders with their descriptions in column 2.
    DBU_ListManager lm = open(new DBFSQLPlanCacheFolderListManager(), DB + "/PlanCacheFolder:Plan cache");
    assertEquals("[SQL Plan Cache Snapshots:PlanCacheSnapshotFolder|Saved snapshots of the SQL plan cache, SQL plan cache event monitors:"
                 + "PlanCacheEventMonitorFolder|Monitors that save the plans removed from the SQL plan cache]", rows(lm, new int[] { 2 }).toString());
    // The user's column layout comes back with the next list
    lm.setColumnInfo(new com.ibm.as400.opnav.ColumnDescriptor[] { lm.getColumnInfo()[1] });
    // Only the second column descriptor is kept; closing the list lets the next open of a new
    // manager pick up that layout.
    lm.close();
    lm = open(new DBFSQLPlanCacheFolderListManager(), DB + "/PlanCacheFolder:Plan cache");
    // One column is left, with ID 2, which shows the kept descriptor was the second one.
    assertEquals(1, lm.getColumnInfo().length);
    assertEquals(2, lm.getColumnInfo()[0].getID());
    // Of the four plan cache and monitor rows only 'Before upgrade' is a snapshot, and only
    // 'Pruned plans' an event monitor.
    lm = open(new DBFSQLPlanCacheSnapshotFolderListManager(), DB + "/PlanCacheFolder:Plan cache/PlanCacheSnapshotFolder:Snapshots");
    assertEquals("[Before upgrade:PlanCacheSnapShot|SHOP|QPM0000003|OPER]", rows(lm, new int[] { 2, 3, 4 }).toString());
    lm = open(new DBFSQLPlanCacheEventMonitorFolderListManager(), DB + "/PlanCacheFolder:Plan cache/PlanCacheEventMonitorFolder:Event monitors");
    assertEquals("[Pruned plans:PlanCacheEventMonitor|Started|QPM0000004]", rows(lm, new int[] { 2, 4 }).toString());
  }

  @Test
  public void listsTheObjectsOfASchemaFolder() throws Exception
  {
    DBU_ListManager lm = open(new DBFMasterListManager(), SHOP + "/AllObjectsFolder:All objects");
    // Column 3 is the text column; objects without text give an empty value, so their rows end in
    // "|".
    List rows = rows(lm, new int[] { 3 });
    assertTrue(rows.toString(), rows.contains("CUSTOMER:Table|Customers"));
    assertTrue(rows.contains("BIG_ORDERS:View|") && rows.contains("ORD_AMOUNT:Index|") && rows.contains("CLIENTS:Alias|")
               && rows.contains("ORD_CUST:ForeignKey|") && rows.contains("CUST_EMAIL:UniqueKey|"));
    lm = open(new DBFMasterListManager(), SHOP + "/TablesFolder:Tables");
    // With this sort QPM0000004 comes first and CUSTOMER last, as a descending order by name;
    // CUSTOMER2 from another test would still sort before CUSTOMER.
    sort(lm, 1, 2);
    rows = rows(lm, new int[0]);
    assertEquals("QPM0000004:Table", rows.get(0));
    assertEquals("CUSTOMER:Table", rows.get(rows.size() - 1));
    // A table path under the listed folder resolves to a DBU_Table object of the list.
    assertTrue(lm.getListObject(new ObjectName(SHOP + "/TablesFolder:Tables/Table:CUSTOMER", context())) instanceof DBU_Table);
  }

  @Test
  public void listsTheFoldersOfASchemaByItsSqlName() throws Exception
  {
    Connection c = DriverManager.getConnection("jdbc:as400://dbhost");
    Statement s = c.createStatement();
    // A schema name longer than a system name, so the database gives it a separate system schema
    // name.
    s.execute("CREATE SCHEMA TIDE_MILL_ACCOUNTS");
    s.execute("CREATE TABLE TIDE_MILL_ACCOUNTS.FLOUR_SACKS (NO INTEGER NOT NULL, WEIGHT DECIMAL(7, 2))");
    s.execute("CREATE VIEW TIDE_MILL_ACCOUNTS.HEAVY_SACKS AS SELECT * FROM TIDE_MILL_ACCOUNTS.FLOUR_SACKS WHERE WEIGHT > 50");
    s.execute("CREATE TRIGGER TIDE_MILL_ACCOUNTS.SACK_LOG AFTER INSERT ON TIDE_MILL_ACCOUNTS.FLOUR_SACKS FOR EACH ROW BEGIN ATOMIC END");
    // Reads that system name from the catalog, so the test needs no assumption about its value.
    ResultSet rs = s.executeQuery("SELECT SYSTEM_SCHEMA_NAME FROM QSYS2.SYSSCHEMAS WHERE SCHEMA_NAME = 'TIDE_MILL_ACCOUNTS'");
    rs.next();
    String system = rs.getString(1);
    c.close();
    String byName = DB + "/SchemasFolder:Schemas/SysbaseSchemaFolder:TIDE_MILL_ACCOUNTS";
    String bySystemName = DB + "/SchemasFolder:Schemas/SysbaseSchemaFolder:" + system;
    String[] folders = { "TablesFolder:Tables", "ViewsFolder:Views", "TriggersFolder:Triggers", "AllObjectsFolder:All objects" };
    // For each folder the list opened by system name must equal the one opened by SQL name; the
    // folder name is the failure message.
    for (int i = 0; i < folders.length; i++)
      assertEquals(folders[i], rows(open(new DBFMasterListManager(), bySystemName + "/" + folders[i]), new int[] { 2, 5 }),
                   rows(open(new DBFMasterListManager(), byName + "/" + folders[i]), new int[] { 2, 5 }));
    assertEquals("[SACK_LOG:Trigger]", rows(open(new DBFMasterListManager(), byName + "/TriggersFolder:Triggers"), new int[0]).toString());
    // Column 5 holds the system name of tables and views and is empty for the trigger.
    assertEquals("[FLOUR_SACKS:Table|Table|FLOUR00001, HEAVY_SACKS:View|View|HEAVY00001, SACK_LOG:Trigger|Trigger|]",
                 rows(open(new DBFMasterListManager(), byName + "/AllObjectsFolder:All objects"), new int[] { 2, 5 }).toString());
    // The listed trigger opens its definition
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "dBhost" + byName.substring(6) + "/TriggersFolder:Triggers" });
    // The trigger definition is opened through the SQL-name path and must name its table
    // FLOUR_SACKS.
    String definition = runAction(byName + "/TriggersFolder:Triggers/Trigger:SACK_LOG", DBFDatabaseActionsManager.TRIGGER_DEFINITION);
    assertTrue(definition, definition.indexOf("TABLENAME_LBL = FLOUR_SACKS") >= 0);
    // The listed table opens its description and its SQL as through the system name
    String description = runAction(byName + "/TablesFolder:Tables/Table:FLOUR_SACKS", DBFDatabaseActionsManager.DESCRIPTION);
    // The description's title uses the system schema name, even though the path named the schema
    // by its SQL name.
    assertTrue(description, description.indexOf("[DBF_Description] Description - " + system + ".FLOUR_SACKS") >= 0);
    // Both paths to the table must print exactly the same description.
    assertEquals(runAction(bySystemName + "/TablesFolder:Tables/Table:FLOUR_SACKS", DBFDatabaseActionsManager.DESCRIPTION), description);
    String sql = runAction(byName + "/TablesFolder:Tables/Table:FLOUR_SACKS", DBFDatabaseActionsManager.GENERATE_SQL);
    // The generated CREATE TABLE also qualifies the table with the system schema name.
    assertTrue(sql, sql.indexOf("CREATE TABLE " + system + ".FLOUR_SACKS") >= 0);
    assertEquals(runAction(bySystemName + "/TablesFolder:Tables/Table:FLOUR_SACKS", DBFDatabaseActionsManager.GENERATE_SQL), sql);
  }

  @Test
  public void listsTheJournalFoldersAndDeletesAReceiverByItsRules() throws Exception
  {
    Connection c = DriverManager.getConnection("jdbc:as400://dbhost");
    Statement s = c.createStatement();
    s.execute("CREATE SCHEMA FERRYLINE");
    // QSQJRN has QSQJRN0003 as its attached receiver, which the delete below refuses.
    s.execute("INSERT INTO QSYS2.JOURNAL_INFO VALUES ('FERRYLINE', 'QSQJRN', 'FERRYLINE', 'QSQJRN0003', NULL)");
    // Three receivers: one saved, one online and one attached, one for each rule of the delete.
    s.execute("INSERT INTO QSYS2.JOURNAL_RECEIVER_INFO (JOURNAL_RECEIVER_LIBRARY, JOURNAL_RECEIVER_NAME, JOURNAL_LIBRARY, JOURNAL_NAME, STATUS) " +
              "VALUES ('FERRYLINE', 'QSQJRN0001', 'FERRYLINE', 'QSQJRN', 'SAVED'), ('FERRYLINE', 'QSQJRN0002', 'FERRYLINE', 'QSQJRN', 'ONLINE'), " +
              "('FERRYLINE', 'QSQJRN0003', 'FERRYLINE', 'QSQJRN', 'ATTACHED')");
    s.execute("INSERT INTO QSYS2.SYSPACKAGE VALUES ('FERRYLINE', 'FARESPKG', 'PURSER', 'Fare queries')");
    // A second journal given only its text, so the journals list shows "Deck logs" for it.
    s.execute("INSERT INTO QSYS2.JOURNAL_INFO (JOURNAL_LIBRARY, JOURNAL_NAME, JOURNAL_TEXT) VALUES ('FERRYLINE', 'DECKJRN', 'Deck logs')");
    // A journal made by CL command through QCMDEXC; the doubled apostrophes keep the TEXT value
    // inside the SQL string.
    s.execute("CALL QSYS2.QCMDEXC('CRTJRN JRN(FERRYLINE/TICKETJRN) TEXT(''Ticket sales'')')");
    c.close();
    String ferry = DB + "/SchemasFolder:Schemas/SysbaseSchemaFolder:FERRYLINE";
    // each journal with its text (empty when none), also one made by CRTJRN TEXT(..)
    assertEquals("[DECKJRN:Journal|Journal|Deck logs, QSQJRN:Journal|Journal|, TICKETJRN:Journal|Journal|Ticket sales]",
                 rows(open(new DBFMasterListManager(), ferry + "/JournalsFolder:Journals"), new int[] { 2, 3 }).toString());
    assertEquals("[FARESPKG:SQLPackage|Fare queries|PURSER]", rows(open(new DBFMasterListManager(), ferry + "/SQLPackagesFolder:SQL Packages"), new int[] { 3, 4 }).toString());
    String receivers = ferry + "/ReceiversFolder:Journal Receivers";
    assertEquals("[QSQJRN0001:JournalReceiver, QSQJRN0002:JournalReceiver, QSQJRN0003:JournalReceiver]",
                 rows(open(new DBFMasterListManager(), receivers), new int[0]).toString());
    // Shows the receivers list through the console, with the host in other letters, before actions
    // run on its receivers.
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "DBhost" + receivers.substring(6) });

    // Attached: refused; not saved: asked (No keeps it, Yes deletes it); saved: deleted without a question
    File root = new File(System.getProperty("standin.root"));
    String out = ConsoleActions.action(root, receivers + "/JournalReceiver:QSQJRN0003", DBFDatabaseActionsManager.DELETE, "ok");
    assertTrue(out, out.contains("Journal receiver FERRYLINE.QSQJRN0003 cannot be deleted while it is attached to journal FERRYLINE/QSQJRN."));
    // The online receiver asks first; with "answer 2" it is kept, as the count of three below
    // shows.
    out = ConsoleActions.action(root, receivers + "/JournalReceiver:QSQJRN0002", DBFDatabaseActionsManager.DELETE, "ok", "answer 2");
    assertTrue(out, out.contains("Journal receiver FERRYLINE.QSQJRN0002 has not been saved. Do you want to delete it?"));
    assertEquals(3, rows(open(new DBFMasterListManager(), receivers), new int[0]).size());
    // Asked again, "answer 0" deletes the online receiver.
    ConsoleActions.action(root, receivers + "/JournalReceiver:QSQJRN0002", DBFDatabaseActionsManager.DELETE, "ok", "answer 0");
    out = ConsoleActions.action(root, receivers + "/JournalReceiver:QSQJRN0001", DBFDatabaseActionsManager.DELETE, "ok");
    // The saved receiver is deleted without any message in the output.
    assertFalse(out, out.contains("[message]"));
    // Only the attached receiver is left.
    assertEquals("[QSQJRN0003:JournalReceiver]", rows(open(new DBFMasterListManager(), receivers), new int[0]).toString());
  }

  @Test
  public void listsTheIndexRebuildsWithTheirReasons() throws Exception
  {
    // The action runs on the database object itself, not on a schema or table.
    String out = runAction(DB, DBFDatabaseActionsManager.MANAGE_INDEX_REBUILDS);
    // 0x301: restore, marked for invalid; 0x003: main code 0 and sub-code 03
    assertTrue(out, out.indexOf("/Index:ORD_AMOUNT | ORD_AMOUNT | SHOP | Index | WAITING | 10 | Restore | Marked for invalid |") >= 0);
    assertTrue(out, out.indexOf("/Index:CUST_NAME | CUST_NAME | SHOP | Index | WAITING | 20 | 0 | 03 |") >= 0);
    // For each rebuild the member, owner and parallel degree come before the index name again.
    assertTrue(out, out.indexOf("| ORDERS | OPER | *SYSVAL | ORD_AMOUNT |") >= 0);
    assertTrue(out, out.indexOf("| CUSTOMER | OPER | 4 | CUST_NAME |") >= 0);
  }

  @Test
  public void showsTheIndexesOfATable() throws Exception
  {
    String out = runAction(SHOP + "/TablesFolder:Tables/Table:ORDERS", DBFDatabaseActionsManager.SHOW_INDEXES);
    // The filter line names the database and the table whose indexes are shown.
    assertTrue(out, out.indexOf("Filter: Database: DBHOST    Indexes of ORDERS") >= 0);
    assertTrue(out, out.indexOf("/Index:ORD_AMOUNT | ORD_AMOUNT | Index | SHOP |") >= 0);
    assertTrue(out, out.indexOf("/ForeignKey:ORD_CUST | ORD_CUST | Foreign key constraint |") >= 0);
    // Three items for ORDERS: the two checked above and one more not checked by name.
    assertTrue(out, out.indexOf("3 items") >= 0);
    // Of a tables folder: the indexes and keys of the schema's tables
    out = runAction(SHOP + "/TablesFolder:Tables", DBFDatabaseActionsManager.SHOW_INDEXES);
    assertTrue(out, out.indexOf("/Index:ORD_AMOUNT | ORD_AMOUNT | Index | SHOP |") >= 0);
    assertTrue(out, out.indexOf("/UniqueKey:CUST_EMAIL | CUST_EMAIL |") >= 0);
    // Of a table of a long-named schema (FOUND00001): its key and index
    Connection c = DriverManager.getConnection("jdbc:as400://dbhost");
    Statement s = c.createStatement();
    s.execute("CREATE SCHEMA FOUNDRY_CASTING_RECORDS");
    s.execute("CREATE TABLE FOUNDRY_CASTING_RECORDS.MOULDS (MOULD_NO INTEGER NOT NULL PRIMARY KEY, ALLOY VARCHAR(20))");
    s.execute("CREATE INDEX FOUNDRY_CASTING_RECORDS.MOULD_ALLOY_IX ON FOUNDRY_CASTING_RECORDS.MOULDS (ALLOY)");
    // The MQT row gives FOUND00001 as its schema, the system name, while its table's schema is
    // given by SQL name.
    s.execute("INSERT INTO QSYS2.SYSPARTITIONMQTS (MQT_SCHEMA, MQT_NAME, MQT_PARTITION, SYSTEM_MQT_NAME, TABLE_NAME, TABLE_SCHEMA, " +
              "TABLE_PARTITION, SYSTEM_TABLE_NAME, SYSTEM_TABLE_SCHEMA) VALUES ('FOUND00001', 'MOULDS_BY_ALLOY', 'MOULD00001', 'MOULD00001', " +
              "'MOULDS', 'FOUNDRY_CASTING_RECORDS', 'MOULDS', 'MOULDS', 'FOUND00001')");
    c.close();
    String foundry = DB + "/SchemasFolder:Schemas/SysbaseSchemaFolder:FOUND00001/TablesFolder:Tables";
    // Shows the tables folder of the system-named schema through the console before acting on its
    // table.
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "DBHost" + foundry.substring(6) });
    out = runAction(foundry + "/Table:MOULDS", DBFDatabaseActionsManager.SHOW_INDEXES);
    assertTrue(out, out.indexOf("/Index:MOULD_ALLOY_IX | MOULD_ALLOY_IX | Index | FOUND00001 |") >= 0);
    assertTrue(out, out.indexOf("| Primary key constraint | FOUND00001 |") >= 0);
    // Only the index and the primary key of MOULDS, so two items.
    assertTrue(out, out.indexOf("2 items") >= 0);
    // Of its tables folder, as the Schemas folder names the schema: by its SQL name
    String tables = DB + "/SchemasFolder:Schemas/SysbaseSchemaFolder:FOUNDRY_CASTING_RECORDS/TablesFolder:Tables";
    out = runAction(tables, DBFDatabaseActionsManager.SHOW_INDEXES);
    assertTrue(out, out.indexOf("/Index:MOULD_ALLOY_IX | MOULD_ALLOY_IX | Index | FOUND00001 |") >= 0);
    // Through the SQL-name path, the MQT stored under FOUND00001 is still found.
    out = runAction(tables, DBFDatabaseActionsManager.SHOW_MQTS);
    assertTrue(out, out.indexOf("/MQTTable:MOULDS_BY_ALLOY | MOULDS_BY_ALLOY | FOUND00001 |") >= 0);
  }

  @Test
  public void showsTheMQTsOverATable() throws Exception
  {
    String out = runAction(SHOP + "/TablesFolder:Tables/Table:ORDERS", DBFDatabaseActionsManager.SHOW_MQTS);
    assertTrue(out, out.indexOf("/MQTTable:SALES_BY_CUST | SALES_BY_CUST | SHOP | SALES00001 | OPER |") >= 0);
    // One MQT over ORDERS, so the count is printed in the singular.
    assertTrue(out, out.indexOf("1 item") >= 0);
    out = runAction(SHOP + "/TablesFolder:Tables", DBFDatabaseActionsManager.SHOW_MQTS);
    assertTrue(out, out.indexOf("/MQTTable:SALES_BY_CUST | SALES_BY_CUST | SHOP |") >= 0);
  }

  @Test
  public void generatedSqlMakesTheTableAgain() throws Exception
  {
    String out = runAction(SHOP + "/TablesFolder:Tables/Table:CUSTOMER", DBFDatabaseActionsManager.GENERATE_SQL);
    int at = out.indexOf("CREATE TABLE");
    assertTrue(out, at >= 0);
    // The script is the text from CREATE TABLE up to the window's end marker.
    String script = out.substring(at, out.indexOf("[ShowSQL] script ended"));
    assertEquals("CREATE TABLE SHOP.CUSTOMER (ID INTEGER NOT NULL, NAME VARCHAR(40) CCSID 1208 NOT NULL, EMAIL VARCHAR(60) CCSID 1208, "
                 + "CONSTRAINT CONSTRAINT_5 PRIMARY KEY (ID), CONSTRAINT CUST_EMAIL UNIQUE (EMAIL));\n"
                 + "COMMENT ON TABLE SHOP.CUSTOMER IS 'Customers';", script.trim());

    // Run it on a copy of the table under another name
    Connection c = DriverManager.getConnection("jdbc:as400://dbhost");
    // Renames the table and both constraints so the copy does not clash with CUSTOMER's names;
    // split on ";" leaves an empty last piece, which the loop skips.
    String[] stmts = script.replace("SHOP.CUSTOMER", "SHOP.CUSTOMER2").replace("CONSTRAINT_5", "CUST2_PK")
                           .replace("CUST_EMAIL", "CUST2_EMAIL").split(";");
    for (int i = 0; i < stmts.length; i++)
      if (stmts[i].trim().length() > 0)
        c.createStatement().execute(stmts[i]);
    // Reads the copy back through DBU_Table: its text, three columns and one primary key must
    // match the original.
    DBU_Environment env = new DBU_Environment(context());
    DBU_Table copy = new DBU_Table("CUSTOMER2", "SHOP");
    copy.retrieveData(env);
    assertEquals("Customers", copy.getText());
    assertEquals(3, copy.getColumnList(env).size());
    assertEquals(1, copy.getPrimaryKeyList(env).size());

    // An index of the schema's Indexes folder: its key columns in order, DESC where it has it
    c.createStatement().execute("CREATE INDEX SHOP.CUST2_NAME_IX ON SHOP.CUSTOMER2 (NAME DESC, ID)");
    // Shows the Indexes folder through the console before generating the SQL of one of its
    // indexes.
    Console.main(new String[] { "list", DBFMasterListManager.class.getName(), "DBhost" + SHOP.substring(6) + "/IndexesFolder:Indexes" });
    out = runAction(SHOP + "/IndexesFolder:Indexes/Index:CUST2_NAME_IX", DBFDatabaseActionsManager.GENERATE_SQL);
    assertTrue(out, out.indexOf("SQLStatements = CREATE INDEX SHOP.CUST2_NAME_IX ON SHOP.CUSTOMER2 (NAME DESC, ID);") >= 0);

    // Identity columns (of a table with a system name of its own too) are made again in another schema as they were
    Statement s = c.createStatement();
    s.execute("CREATE SCHEMA MINTS");
    s.execute("CREATE SCHEMA MINTS2");
    // START WITH 100 INCREMENT BY 5 NO CACHE for one table and START WITH 1 CACHE 40 for the
    // other, so two identity forms are covered.
    s.execute("CREATE TABLE MINTS.COIN_STRIKES (STRIKE_NO INT GENERATED ALWAYS AS IDENTITY (START WITH 100 INCREMENT BY 5 NO CACHE), DIE VARCHAR(10))");
    s.execute("CREATE TABLE MINTS.BLANKS (BLANK_NO INT GENERATED BY DEFAULT AS IDENTITY (START WITH 1 INCREMENT BY 1 CACHE 40), METAL CHAR(4))");
    String[] tables = { "COIN_STRIKES", "BLANKS" }, scripts = new String[2];
    for (int i = 0; i < tables.length; i++)
    {
      out = runAction(DB + "/SchemasFolder:Schemas/SysbaseSchemaFolder:MINTS/TablesFolder:Tables/Table:" + tables[i], DBFDatabaseActionsManager.GENERATE_SQL);
      scripts[i] = out.substring(out.indexOf("CREATE TABLE"), out.indexOf("[ShowSQL] script ended")).trim().replace("MINTS.", "MINTS2.");
      // " AS IDENTITY (START WITH 1" is a prefix of both "START WITH 100" and "START WITH 1", so
      // one check holds for both tables.
      assertTrue(scripts[i], scripts[i].contains(" AS IDENTITY (START WITH 1"));
      // Runs the script with the schema changed to MINTS2, making the tables again there.
      s.execute(scripts[i]);
    }
    for (int i = 0; i < tables.length; i++)
    {
      out = runAction(DB + "/SchemasFolder:Schemas/SysbaseSchemaFolder:MINTS2/TablesFolder:Tables/Table:" + tables[i], DBFDatabaseActionsManager.GENERATE_SQL);
      // Generating the SQL of the MINTS2 copies must give exactly the script they were made from.
      assertEquals(scripts[i], out.substring(out.indexOf("CREATE TABLE"), out.indexOf("[ShowSQL] script ended")).trim());
    }
    c.close();
  }

  @Test
  public void deleteKeepsOrCascadesToDependents() throws Exception
  {
    DBU_Environment env = new DBU_Environment(context());
    Connection c = DriverManager.getConnection("jdbc:as400://dbhost");
    c.createStatement().execute("CREATE TABLE SHOP.ITEMS (NO INTEGER)");
    c.createStatement().execute("CREATE VIEW SHOP.ITEM_VIEW AS SELECT NO FROM SHOP.ITEMS");
    c.createStatement().execute("CREATE TRIGGER SHOP.ITEM_ADDED AFTER INSERT ON SHOP.ITEMS FOR EACH ROW BEGIN ATOMIC END");
    c.createStatement().execute("CREATE TRIGGER SHOP.ITEM_NOTED AFTER UPDATE OF NO ON SHOP.ITEMS FOR EACH ROW BEGIN ATOMIC END");
    // a dropped trigger is listed no more, the table's other trigger is; the triggers of a dropped table go with it
    assertTrue(DBU_DatabaseObject.create("ITEM_NOTED", "SHOP", "TRIGGER", true).delete(DBU_DatabaseObject.DELETE_NONE, env));
    // LISTAGG of every trigger left in SHOP must be ITEM_ADDED alone.
    ResultSet rs = c.createStatement().executeQuery("SELECT LISTAGG(TRIGGER_NAME) FROM QSYS2.SYSTRIGGERS WHERE TRIGGER_SCHEMA = 'SHOP'");
    rs.next();
    assertEquals("ITEM_ADDED", rs.getString(1));
    DBU_DatabaseObject items = DBU_DatabaseObject.create("ITEMS", "SHOP", "TB", true);
    try
    {
      // RESTRICT must throw because ITEM_VIEW depends on ITEMS; if it returns, the test fails.
      items.delete(DBU_DatabaseObject.DELETE_RESTRICT, env);
      fail("a table with a view over it was dropped with RESTRICT");
    }
    catch (Exception e)
    {
      // the view depends on it
    }
    // CASCADE must drop the table with its view and its remaining trigger.
    assertTrue(items.delete(DBU_DatabaseObject.DELETE_CASCADE, env));
    // Two counts in one query, the ITEM tables and views of SHOP and the triggers left in SHOP;
    // each must be zero.
    rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM QSYS2.SYSTABLES WHERE TABLE_SCHEMA = 'SHOP' AND TABLE_NAME LIKE 'ITEM%' "
                                          + "UNION ALL SELECT COUNT(*) FROM QSYS2.SYSTRIGGERS WHERE TRIGGER_SCHEMA = 'SHOP'");
    while (rs.next())
      assertEquals(0, rs.getInt(1));
    c.close();
  }
}
