/*
 * Drives the database list managers directly, as the console does. Each test builds a manager,
 * gives it a context for localhost, initializes it with an object name and opens it. It then reads
 * items and column data as strings. The class setup makes schemas and directory rows over JDBC and
 * lists the databases folder once through the console. All tests share that database, so rows one
 * test adds (a denied function usage, schema QPAYROLL, a sequence and a distinct type) stay for
 * any test that runs after it. Sorting is checked by setting the sort, then closing and reopening
 * the list.
 */
package com.ibm.as400.opnav.dbfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.Console;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.cci.Context;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.ccp.ICciContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The database and schema lists, driven as the console drives them. */
public class DBFDatabaseListsTest
{
  /**
   * Object names are written as a path of Type:Name steps under the host. SYSBASE is the system
   * database one step below the folder.
   */
  private static final String DATABASES = "localhost/DatabasesFolder:Databases";
  private static final String SYSBASE = DATABASES + "/SysbaseDatabaseFolder:LOCALHOST";

  @BeforeClass
  public static void makeDatabase() throws Exception
  {
    // The temporary directory goes into standin.root before the first connection is made.
    System.setProperty("standin.root", Files.createTempDirectory("dblists").toString());
    Connection c = DriverManager.getConnection("jdbc:as400://localhost");
    Statement s = c.createStatement();
    s.execute("CREATE SCHEMA SALES");
    s.execute("COMMENT ON SCHEMA SALES IS 'Sales data'");
    // ACME gets no comment, so its description column reads as an empty string in the schema list.
    s.execute("CREATE SCHEMA ACME");
    // Databases of the directory besides the system database (a disk pool group IASP1 with a
    // secondary IASP2, a varied off ASP, a remote database)
    s.execute("INSERT INTO QSYS2.STANDIN_CATALOGS VALUES ('IASP1', 'LOCAL', 'AVAILABLE', 'Independent ASP', 'IASP1', 33), " +
              "('IASP2', 'LOCAL', 'AVAILABLE', 'Secondary ASP', 'IASP1', 35), ('ARCHIVE', 'LOCAL', 'VARYOFF', 'Varied off ASP', 'ARCHIVE', 34), " +
              "('BRANCH', 'REMOTE', 'AVAILABLE', 'Remote office', NULL, NULL)");
    c.close();
    // The console learns which list manager lists the databases folder. It keeps the list it
    // showed (closed) under that name, so the tests name the system in other letters.
    Console.main(new String[] { "list", DBFDatabasesFolderListManager.class.getName(), "LOCALHOST/DatabasesFolder:Databases" });
  }

  /**
   * The context is set before initialize, because the ObjectName is built from that same context.
   * The manager is returned, so a caller can open and read it in one expression.
   */
  private static DBU_ListManager open(DBU_ListManager lm, String name) throws Exception
  {
    ICciContext ctx = new Context("localhost", null).getCciContext();
    lm.setContext(ctx);
    lm.initialize(new ObjectName(name, ctx));
    lm.open();
    return lm;
  }

  /** Each row as name:type|column 2|... */
  private static List rows(DBU_ListManager lm, int[] columns)
  {
    // 3 is the status every list that opened reports here. When the status differs, the manager's
    // error message becomes the assertion's message.
    assertEquals(lm.getErrorMessage(), 3, lm.getStatus());
    List rows = new ArrayList();
    for (int i = 0; i < lm.getItemCount(); i++)
    {
      ItemIdentifier item = lm.itemAt(i);
      // A row starts as name:type, then adds each requested column after a |. With no columns it
      // is only name:type, for example Schemas:SchemasFolder.
      StringBuilder row = new StringBuilder(item.getName() + ":" + item.getType());
      for (int c = 0; c < columns.length; c++)
        row.append('|').append(lm.getColumnData(item, columns[c]));
      rows.add(row.toString());
    }
    return rows;
  }

  @Test
  public void listsTheDatabasesAndSortsThem() throws Exception
  {
    // The system database comes first, then the others by name. IASP2 shows as Secondary because
    // its group row names IASP1.
    DBU_ListManager lm = open(new DBFDatabasesFolderListManager(), DATABASES);
    assertEquals("[LOCALHOST:SysbaseDatabaseFolder|System|Available, ARCHIVE:VariedOffIASPDatabase|Primary|Varied off, "
                 + "BRANCH:RemoteDatabase|Remote|Available, IASP1:DatabaseFolder|Primary|Available, "
                 + "IASP2:DatabaseFolder|Secondary|Available]",
                 rows(lm, new int[] { 2, 3 }).toString());
    // More than one available database: the system database is not expanded by itself
    assertEquals(-1610612608, lm.getAttributes(lm.itemAt(0)));

    // close and open read the list again with the new order. LOCALHOST has an empty description,
    // so descending order puts it last, after Varied off ASP, Secondary ASP, Remote office and
    // Independent ASP.
    lm.sortOnColumn(4, 2);   // description, descending
    lm.close();
    lm.open();
    assertEquals("[ARCHIVE:VariedOffIASPDatabase|Varied off ASP, IASP2:DatabaseFolder|Secondary ASP, "
                 + "BRANCH:RemoteDatabase|Remote office, IASP1:DatabaseFolder|Independent ASP, LOCALHOST:SysbaseDatabaseFolder|]",
                 rows(lm, new int[] { 4 }).toString());

    // A sort on several columns stays when the list is refreshed
    lm = open(new DBFDatabasesFolderListManager(), DATABASES);
    // The expected rows come out ascending by description (column 4), with LOCALHOST's empty
    // description first. Two close/open cycles show that the order survives more than one refresh.
    lm.sortOnColumns(new ColumnDescriptor[] { new ColumnDescriptor("", 10, 4), new ColumnDescriptor("", 10, 1) });
    lm.close();
    lm.open();
    lm.close();
    lm.open();
    assertEquals("[LOCALHOST:SysbaseDatabaseFolder|, IASP1:DatabaseFolder|Independent ASP, BRANCH:RemoteDatabase|Remote office, "
                 + "IASP2:DatabaseFolder|Secondary ASP, ARCHIVE:VariedOffIASPDatabase|Varied off ASP]", rows(lm, new int[] { 4 }).toString());
  }

  @Test
  public void listsTheFoldersOfADatabase() throws Exception
  {
    DBU_ListManager lm = open(new DBFLocalDatabaseFolderListManager(), SYSBASE);
    List rows = rows(lm, new int[0]);
    assertEquals("[Schemas:SchemasFolder, Database Navigator Maps:DatabaseNavigatorFolder, "
                 + "SQL Performance Monitors:PerformanceMonitorFolder, SQL Plan Cache:PlanCacheFolder, "
                 + "Transactions:Transactions]", rows.toString());
    // The filter description names the database taken from the object name's last step.
    assertEquals("Database: LOCALHOST", lm.getFilterDescription());

    // A function usage denied to everyone takes the folder away
    Connection c = DriverManager.getConnection("jdbc:as400://localhost");
    // A DENIED row for *PUBLIC on this usage drops Transactions from a freshly opened list. That
    // leaves 4 items, with SQL Plan Cache last at index 3.
    c.createStatement().execute("INSERT INTO QSYS2.FUNCTION_USAGE VALUES ('QIBM_XE1_OPNAV_DBXACT', '*PUBLIC', 'DENIED', 'USER')");
    c.close();
    lm = open(new DBFLocalDatabaseFolderListManager(), SYSBASE);
    assertEquals(4, lm.getItemCount());
    assertEquals("SQL Plan Cache", lm.itemAt(3).getName());
  }

  @Test
  public void aDatabaseThatDoesNotExistIsAnError() throws Exception
  {
    // NOSUCHDB has no row in the directory, so the schemas list under it cannot open.
    DBU_ListManager lm = open(new DBFSchemasFolderListManager(), DATABASES + "/DatabaseFolder:NOSUCHDB/SchemasFolder:Schemas");
    assertEquals(1, lm.getStatus());
    assertEquals("The list could not be shown: Database NOSUCHDB was not found.", lm.getErrorMessage());
    // The message is handed out once: the second read returns an empty string.
    assertEquals("", lm.getErrorMessage());
    // Opening again keeps the error
    lm.open();
    assertEquals(1, lm.getStatus());
  }

  @Test
  public void listsTheUsersSchemas() throws Exception
  {
    DBU_ListManager lm = open(new DBFSchemasFolderListManager(), SYSBASE + "/SchemasFolder:Schemas");
    // Names sort ascending by default. SALES shows the text from COMMENT ON SCHEMA.
    assertEquals("[ACME:SysbaseSchemaFolder|, SALES:SysbaseSchemaFolder|Sales data]", rows(lm, new int[] { 2 }).toString());
    // Sort direction 2 reverses the order, so SALES now comes before ACME.
    lm.sortOnColumn(1, 2);
    lm.close();
    lm.open();
    assertEquals("[SALES:SysbaseSchemaFolder, ACME:SysbaseSchemaFolder]", rows(lm, new int[0]).toString());
  }

  @Test
  public void addsASchemaToTheUsersList() throws Exception
  {
    Connection c = DriverManager.getConnection("jdbc:as400://localhost");
    // QPAYROLL is created over the localhost connection. The IASP1 list does not show it until it
    // is added there.
    c.createStatement().execute("CREATE SCHEMA QPAYROLL");
    c.close();
    // The list is kept per database: this one changes the list of IASP1 only
    DBFSchemasFolderListManager lm = (DBFSchemasFolderListManager)open(new DBFSchemasFolderListManager(),
                                                                     DATABASES + "/DatabaseFolder:IASP1/SchemasFolder:Schemas");
    assertFalse(rows(lm, new int[0]).toString().indexOf("QPAYROLL") >= 0);
    // The host's "add schema to list": the answer of addItem, then the list
    PrintStream out = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    // Output is captured to check the add command's answers. The finally block restores System.out
    // even if Console.main throws.
    System.setOut(new PrintStream(captured, true));
    try
    {
      // The lowercase name qpayroll is accepted and listed as QPAYROLL. nosuch matches no schema,
      // so its add answers false.
      for (String name : new String[] { "qpayroll", "nosuch" })
        Console.main(new String[] { "add", DBFSchemasFolderListManager.class.getName(), "LocalHost/DatabasesFolder:Databases/DatabaseFolder:IASP1/SchemasFolder:Schemas", name });
    }
    finally
    {
      System.setOut(out);
    }
    String added = captured.toString();
    assertTrue(added, added.contains("Add qpayroll: true\n"));
    assertTrue(added, added.contains("Add nosuch: false\n"));
    assertTrue(added, added.contains("/SchemasFolder:Schemas/SysbaseSchemaFolder:QPAYROLL | QPAYROLL"));
  }

  @Test
  public void listsTheObjectFoldersOfASchema() throws Exception
  {
    // All Objects comes first. The rest follow their display names in case-insensitive order, so
    // Sequences comes before SQL Packages.
    DBU_ListManager lm = open(new DBFSchemaFolderListManager(), SYSBASE + "/SchemasFolder:Schemas/SysbaseSchemaFolder:SALES");
    assertEquals("[All Objects:AllObjectsFolder, Aliases:AliasesFolder, Constraints:ConstraintsFolder, "
                 + "Distinct Types:TypesFolder, Functions:FunctionsFolder, Indexes:IndexesFolder, Journal Receivers:ReceiversFolder, "
                 + "Journals:JournalsFolder, Procedures:ProceduresFolder, Sequences:SequencesFolder, SQL Packages:SQLPackagesFolder, "
                 + "Tables:TablesFolder, Triggers:TriggersFolder, Views:ViewsFolder]", rows(lm, new int[0]).toString());
  }

  @Test
  public void listsTheSequencesAndDistinctTypesWithTheirShortNames() throws Exception
  {
    Connection c = DriverManager.getConnection("jdbc:as400://localhost");
    // Names longer than ten characters get a short name made of their first five characters and a
    // counter. BLOCK_NUMBERS_SEQ becomes BLOCK00001, and GRANITE_WEIGHT becomes GRANI00001.
    c.createStatement().execute("CREATE SEQUENCE ACME.BLOCK_NUMBERS_SEQ");
    c.createStatement().execute("CREATE DISTINCT TYPE ACME.GRANITE_WEIGHT AS DECIMAL(9, 2)");
    c.close();
    String acme = SYSBASE + "/SchemasFolder:Schemas/SysbaseSchemaFolder:ACME";
    // One DBFMasterListManager class lists both folders. Column 5 holds the short name.
    assertEquals("[BLOCK_NUMBERS_SEQ:Sequence|BLOCK00001]", rows(open(new DBFMasterListManager(), acme + "/SequencesFolder:Sequences"), new int[] { 5 }).toString());
    assertEquals("[GRANITE_WEIGHT:DistinctType|GRANI00001]", rows(open(new DBFMasterListManager(), acme + "/TypesFolder:Distinct Types"), new int[] { 5 }).toString());
  }
}
