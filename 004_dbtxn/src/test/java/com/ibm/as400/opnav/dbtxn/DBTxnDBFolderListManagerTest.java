/*
 * Seeds four transaction rows on system txnhost through JDBC, then opens the database transactions
 * list of database TXNHOST and checks which rows it shows, in what order, and how registry include
 * settings narrow them. Only rows 1 and 2 are expected in the unfiltered list. The helper open
 * builds each list manager, and rows turns its items into "name|column 2|column 3|column 8"
 * strings for comparison. The include test changes registry values that the other tests read, so
 * it puts them back in a finally block.
 */
package com.ibm.as400.opnav.dbtxn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.opnav.Console;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.cci.Context;
import com.ibm.as400.opnav.dbfunction.DBFDatabasesFolderListManager;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.ccp.ICciContext;
import com.ibm.registry.RegistryNode;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The database transactions list, driven as the console drives it (system txnhost, so that its
 * connections are not those of other tests of the run).
 */
public class DBTxnDBFolderListManagerTest
{
  private static final String DATABASES = "txnhost/DatabasesFolder:Databases";
  private static final String LIST = DATABASES + "/SysbaseDatabaseFolder:TXNHOST/Transactions:Transactions/DBTransactionsFolder:Database transactions";

  @BeforeClass
  public static void makeTransactions() throws Exception
  {
    System.setProperty("standin.root", Files.createTempDirectory("dbtxn").toString());
    System.setProperty("standin.system", "txnhost");
    // Two of the four rows have state RST and one has PRP; the list shows these codes as Reset and
    // Prepared in column 2.
    Connection c = DriverManager.getConnection("jdbc:as400://txnhost");
    c.createStatement().execute("INSERT INTO QSYS2.STANDIN_TRANSACTIONS VALUES " +
      "('TXNHOST.APPN.0000000001', 'RST', 'QZDASOINIT', '123456', 'QUSER', 'N', '*DFTACTGRP', 'UDB_0000000000000001', 'WEBUSER', 'Y', '*SYSBAS'), " +
      "('TXNHOST.APPN.0000000002', 'PRP', 'BATCHJOB', '234567', 'OPER', 'Y', 'CMTDFN1', 'UDB_0000000000000002', 'OPER', 'N', '*SYSBAS'), " +
      "('TXNHOST.APPN.0000000003', 'CMT', 'XAJOB', '345678', 'APP', 'N', '*JOB', 'XATL000000000003', 'APP', 'N', '*SYSBAS'), " +
      "('TXNHOST.APPN.0000000004', 'RST', 'IASPJOB', '456789', 'APP', 'N', '*JOB', 'UDB_0000000000000004', 'APP', 'N', 'IASP1')");
    c.close();
    // The console learns which list manager lists the databases (in other letters: it keeps the list).
    Console.main(new String[] { "list", DBFDatabasesFolderListManager.class.getName(), "TXNHOST/DatabasesFolder:Databases" });
  }

  @AfterClass
  public static void forgetSystem()
  {
    System.clearProperty("standin.system");
  }

  private static DBTxnDBFolderListManager open(String name) throws Exception
  {
    // The same context is given to the list manager and to the ObjectName, and the calls run in
    // the order setContext, initialize, open.
    ICciContext ctx = new Context("txnhost", null).getCciContext();
    DBTxnDBFolderListManager lm = new DBTxnDBFolderListManager();
    lm.setContext(ctx);
    lm.initialize(new ObjectName(name, ctx));
    lm.open();
    return lm;
  }

  private static List rows(DBTxnDBFolderListManager lm)
  {
    // Passing the error message as the assertion text shows the reason in the failure report when
    // the open did not end with status 3.
    assertEquals(lm.getErrorMessage(), 3, lm.getStatus());
    List rows = new ArrayList();
    for (int i = 0; i < lm.getItemCount(); i++)
    {
      ItemIdentifier item = lm.itemAt(i);
      rows.add(item.getName() + "|" + lm.getColumnData(item, 2) + "|" + lm.getColumnData(item, 3) + "|" + lm.getColumnData(item, 8));
    }
    return rows;
  }

  @Test
  public void listsTheDatabaseTransactionsOfTheDatabase() throws Exception
  {
    DBTxnDBFolderListManager lm = open(LIST);
    // Column 8 holds the effective user: WEBUSER for row 1 and OPER for row 2.
    assertEquals("[TXNHOST.APPN.0000000001|Reset|QZDASOINIT|WEBUSER, TXNHOST.APPN.0000000002|Prepared|BATCHJOB|OPER]", rows(lm).toString());
    // By effective user, descending: a column the sort clause once left out
    lm.sortOnColumn(8, 2);
    // Each sort is followed by close and open, and the rows are checked only after the reopen.
    lm.close();
    lm.open();
    // Descending by effective user keeps row 1 first, since WEBUSER sorts after OPER.
    assertEquals("[TXNHOST.APPN.0000000001|Reset|QZDASOINIT|WEBUSER, TXNHOST.APPN.0000000002|Prepared|BATCHJOB|OPER]", rows(lm).toString());
    lm.sortOnColumn(8, 1);
    lm.close();
    lm.open();
    // Ascending puts OPER first, so row 2 leads.
    assertEquals("TXNHOST.APPN.0000000002|Prepared|BATCHJOB|OPER", rows(lm).get(0));
  }

  @Test
  public void includeSettingsFilterTheList() throws Exception
  {
    // This node is the include setting of database TXNHOST on txnhost; the list manager reads it
    // on each open.
    RegistryNode node = DBU_Environment.getOrCreateRegistryNode(null, "Transactions/Include/Database/txnhost/TXNHOST");
    node.putValue("UnitOfWorkState", DBTxn_Constants.REGISTRY_PREPARED);
    node.flush();
    try
    {
      // With the state set to prepared, only row 2 (PRP) is left.
      assertEquals("[TXNHOST.APPN.0000000002|Prepared|BATCHJOB|OPER]", rows(open(LIST)).toString());
      // A whole qualified job is filtered by the procedure
      node.putValue("UnitOfWorkState", DBTxn_Constants.REGISTRY_ALL);
      node.putValue("JobName", "QZDASOINIT");
      node.putValue("JobUser", "QUSER");
      node.putValue("JobNumber", "123456");
      node.flush();
      // The job name, user and number of row 1 together leave only that row.
      assertEquals("[TXNHOST.APPN.0000000001|Reset|QZDASOINIT|WEBUSER]", rows(open(LIST)).toString());
    }
    finally
    {
      // Every value is reset to REGISTRY_ALL, even when an assertion fails, so the other tests get
      // the unfiltered list.
      node.putValue("UnitOfWorkState", DBTxn_Constants.REGISTRY_ALL);
      node.putValue("JobName", DBTxn_Constants.REGISTRY_ALL);
      node.putValue("JobUser", DBTxn_Constants.REGISTRY_ALL);
      node.putValue("JobNumber", DBTxn_Constants.REGISTRY_ALL);
      node.flush();
    }
  }

  @Test
  public void aDatabaseThatDoesNotExistIsAnError() throws Exception
  {
    DBTxnDBFolderListManager lm = open(DATABASES + "/DatabaseFolder:NOSUCHDB/Transactions:Transactions/DBTransactionsFolder:Database transactions");
    // For a database that is not there, the open ends with status 1 instead of 3 and sets an error
    // message.
    assertEquals(1, lm.getStatus());
    assertTrue(lm.getErrorMessage().startsWith("The list could not be shown: "));
  }
}
