/*
 * Tests GldConfigureDirServer against the system located by the standin.root property. Each test
 * gets a fresh temporary folder, and the CL commands and program calls the server makes are read
 * back from commands.log and programs.log in it. Tests create objects with CommandCall or the raw
 * database connection, run one server job, and then compare the logged command text, exact and in
 * order, or what remains in the database. standin.vrm selects the release for release-dependent
 * paths, and tearDown clears both properties so later tests start from defaults.
 */
package com.ibm.as400.opnav.dirsrv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.StandInDatabase;
import com.ibm.as400.opnav.dirsrv.databeans.GldLdapInstance;
import com.ibm.as400.opnav.ldaputil.GldAs400Configuration;
import com.ibm.as400.opnav.ldaputil.GldException;

public class GldConfigureDirServerTest {
  /**
   * TemporaryFolder removes its folders after each test, so logs and objects never carry over
   * between tests.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File root;

  @Before
  public void setUp() throws Exception {
    root = tmp.newFolder("standin");
    // Set in setUp, before a test makes any AS400 or CommandCall, so everything the test runs
    // writes under this test's folder.
    System.setProperty("standin.root", root.getPath());
  }

  @After
  public void tearDown() {
    System.clearProperty("standin.root");
    // Only some tests set standin.vrm; clearing it returns the next test to the default release.
    System.clearProperty("standin.vrm");
  }

  /**
   * Builds a server for system SYS1 and instance INST1 with configuration library INST1CFG;
   * localRdb says whether the local RDB entry already counts as present.
   */
  private GldConfigureDirServer server(boolean localRdb) {
    AS400 as400 = new AS400("SYS1");
    GldAs400Configuration config = new GldAs400Configuration(as400);
    config.setInstance(new GldLdapInstance("INST1", "INST1CFG"));
    config.setLocalRdbConfigured(localRdb);
    return new GldConfigureDirServer(as400, config);
  }

  private List<String> log(String name) throws Exception {
    File f = new File(root, name);
    // A missing log reads as an empty list, so nothing having run compares equal to an empty list.
    return f.exists() ? Files.readAllLines(f.toPath()) : Collections.<String>emptyList();
  }

  /**
   * Deleting both logs lets the next assertions see only the commands of the following step.
   */
  private void clearLogs() {
    new File(root, "commands.log").delete();
    new File(root, "programs.log").delete();
  }

  @Test
  public void configureCreatesTheLibraryAddsTheRdbAndCallsTheProgramWithTheInputLayout() throws Exception {
    GldConfigureDirServer s = server(false);
    s.setDbPath("/qsys.lib/dirdb.lib");
    s.setAdminPwd("pw");
    s.setNumberOfSuffixes(2);
    s.setSuffixAt(0, "o=a");
    s.setSuffixAt(1, "o=bc");
    s.configureServer();
    // With localRdb false and no DIRDB library, CHKOBJ fails, so CRTLIB, CHGOBJOWN and ADDRDBDIRE
    // follow; the lower-case path still yields DIRDB.
    assertEquals(Arrays.asList("QSYS/CHKOBJ OBJ(QSYS/DIRDB) OBJTYPE(*LIB) AUT(*NONE)",
        "QSYS/CRTLIB LIB(DIRDB) AUT(*EXCLUDE) ASP(1)",
        "QSYS/CHGOBJOWN OBJ(QSYS/DIRDB) OBJTYPE(*LIB) NEWOWN(QDIRSRV) CUROWNAUT(*REVOKE)",
        "QSYS/ADDRDBDIRE RDB(SYS1) RMTLOCNAME(*LOCAL)"), log("commands.log"));
    assertTrue(s.dbPathExists());
    // Only the first program call is inspected; each field is matched as a substring of its logged
    // line.
    String call = log("programs.log").get(0);
    // 32 + 2*19 = 70, + 2*16 = 102, + 2*2 = 106; entries 12 + 6 and 12 + 8 bytes: 106 + 18 + 20 = 144
    for (String field : new String[] {"dbPathLength=19", "adminDnDisplacement=70", "adminPwdDisplacement=102",
        "suffixesDisplacement=106", "suffixesCount=2", "adminPwd.1=0070 ", "adminPwd.2=0077 ",
        "suffixes.entryLength[1]=20", "suffixes.suffix.2[1]=00620063 ", "inputDataLength=144"})
      assertTrue(field + " in " + call, call.contains(field));

    clearLogs();
    s = server(true);
    s.setDbPath("/QSYS.LIB/DIRDB.LIB");
    s.setAdminPwd("pw");
    s.configureServer();                                     // library there, RDB there: only the call
    // The single command is the CHKOBJ that now finds DIRDB, created earlier in this test under
    // the same root.
    assertEquals(1, log("commands.log").size());
    assertEquals(1, log("programs.log").size());

    // A properties file named after the program makes its next call fail with the given message,
    // so configureServer must throw a GldException ending in ID: text, the format fromMessageList
    // produces.
    new File(root, "programs").mkdirs();
    Files.write(new File(root, "programs/GldCfgDirSvr0100.properties").toPath(),
        "*FAIL=GLD0001 Not configured.\n".getBytes());
    try {
      s.configureServer();
      fail();
    } catch (GldException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith("GLD0001: Not configured."));
    }
  }

  @Test
  public void unconfigureDeletesTheConfigurationSpaceOfTheRelease() throws Exception {
    CommandCall cc = new CommandCall(new AS400());
    // Both configuration spaces exist before unconfiguring: the one in the instance library and
    // the one in QUSRSYS.
    assertTrue(cc.run("CRTLIB LIB(INST1CFG)") && cc.run("CRTUSRSPC USRSPC(INST1CFG/QGLDCFG)") && cc.run("CRTUSRSPC USRSPC(QUSRSYS/QGLDCFG)"));
    clearLogs();
    server(true).unconfigureServer();
    server(true).unconfigureServer();                        // not configured any more: nothing to delete
    System.setProperty("standin.vrm", "V5R4M0");
    // With release V5R4M0, the space checked and deleted is QUSRSYS/QGLDCFG instead of the one in
    // the instance library, as the last two expected commands show.
    server(true).unconfigureServer();
    assertEquals(Arrays.asList("QSYS/CHKOBJ OBJ(INST1CFG/QGLDCFG) OBJTYPE(*USRSPC) AUT(*NONE)",
        "DLTUSRSPC USRSPC(INST1CFG/QGLDCFG)",
        "QSYS/CHKOBJ OBJ(INST1CFG/QGLDCFG) OBJTYPE(*USRSPC) AUT(*NONE)",
        "QSYS/CHKOBJ OBJ(QUSRSYS/QGLDCFG) OBJTYPE(*USRSPC) AUT(*NONE)",
        "DLTUSRSPC USRSPC(QUSRSYS/QGLDCFG)"), log("commands.log"));
  }

  @Test
  public void unconfigureSchemaCopiesTheShippedSchemaAndSetsItsAuthority() throws Exception {
    // The expected log is the copy of the shipped V3* schema files into the instance etc
    // directory, then public read-only data authority, then full authority for QDIRSRV.
    server(true).unconfigureSchema();
    String dir = "/QIBM/UserData/OS400/DirSrv/idsslapd-INST1/etc";
    assertEquals(Arrays.asList(
        "QSYS/COPY OBJ('/QIBM/ProdData/OS400/DirSrv/V3*') TODIR('" + dir + "') REPLACE(*YES) OWNER(*KEEP)",
        "QSYS/CHGAUT OBJ('" + dir + "/V3*') USER(*PUBLIC) DTAAUT(*R) OBJAUT(*NONE)",
        "QSYS/CHGAUT OBJ('" + dir + "/V3*') USER(QDIRSRV) DTAAUT(*RW) OBJAUT(*ALL)"), log("commands.log"));
  }

  @Test
  public void backupMakesTheDirectoryOnceAndCopiesSchemaAndConfiguration() throws Exception {
    GldConfigureDirServer s = server(true);
    s.backupSchemaFiles();
    s.backupConfigFiles();
    List<String> cmds = log("commands.log");
    // Eight commands in all: MKDIR and CHGOWN for the backup directory appear only at the start,
    // so backupConfigFiles does not make the directory again.
    assertEquals(8, cmds.size());
    assertTrue(cmds.get(0).startsWith("QSYS/MKDIR DIR('/QIBM/UserData/OS400/DirSrv/idsslapd-INST1/Backup')"));
    assertTrue(cmds.get(1).startsWith("QSYS/CHGOWN "));
    assertTrue(cmds.get(5).startsWith("QSYS/COPY OBJ('/QIBM/UserData/OS400/DirSrv/idsslapd-INST1/etc/ibmslapd.conf')"));

    clearLogs();
    System.setProperty("standin.vrm", "V5R2M0");             // old layout: slapd files, no ibmslapd.conf
    server(true).backupConfigFiles();
    cmds = log("commands.log");
    assertEquals(8, cmds.size());
    // Under the old layout, the copy goes to the shared DirSrv/Backup directory rather than the
    // instance one.
    assertTrue(cmds.get(2).contains("slapd.conf') TODIR('/QIBM/UserData/OS400/DirSrv/Backup')"));
  }

  @Test
  public void deleteLibraryEndsJournalingDeletesTheLibraryAndReportsAMissingOne() throws Exception {
    CommandCall cc = new CommandCall(new AS400());
    // OLDDB gets two journals, but the expected log shows deleteLibrary ending and deleting only
    // QSQJRN.
    assertTrue(cc.run("CRTLIB LIB(OLDDB)") && cc.run("CRTJRN JRN(OLDDB/QSQJRN)") && cc.run("CRTJRN JRN(OLDDB/VATJRN) TEXT('Vats')"));
    // Receiver rows are inserted directly. OLDDB has two QSQJRN receivers and a VATR one, and
    // NEWDB has one named like OLDDB's, to check that the generic receiver delete stays within
    // OLDDB.
    try (Connection c = StandInDatabase.openRaw()) {
      c.createStatement().execute("INSERT INTO QSYS2.JOURNAL_RECEIVER_INFO (JOURNAL_RECEIVER_LIBRARY, JOURNAL_RECEIVER_NAME) "
          + "VALUES ('OLDDB', 'QSQJRN0001'), ('OLDDB', 'QSQJRN0002'), ('NEWDB', 'QSQJRN0001'), ('OLDDB', 'VATR0001')");
    }
    // the journals CRTJRN made are the rows of JOURNAL_INFO (which the Journals folder lists) that CHKOBJ finds
    assertEquals("[QSQJRN , VATJRN Vats]", values("JOURNAL_NAME || ' ' || COALESCE(JOURNAL_TEXT, '') FROM QSYS2.JOURNAL_INFO WHERE JOURNAL_LIBRARY = 'OLDDB'"));
    GldConfigureDirServer s = server(true);
    clearLogs();
    s.deleteLibrary("OLDDB");
    assertEquals(Arrays.asList("QSYS/CHKOBJ OBJ(OLDDB/QSQJRN) OBJTYPE(*JRN) AUT(*NONE)",
        "QSYS/ENDJRNPF FILE(*ALL) JRN(OLDDB/QSQJRN)", "QSYS/DLTJRN JRN(OLDDB/QSQJRN)",
        "QSYS/DLTJRNRCV JRNRCV(OLDDB/QSQ*) DLTOPT(*IGNINQMSG)", "QSYS/DLTLIB LIB(OLDDB)"), log("commands.log"));
    // DLTLIB leaves no journal or receiver of the library
    assertEquals("[]", values("JOURNAL_NAME FROM QSYS2.JOURNAL_INFO WHERE JOURNAL_LIBRARY = 'OLDDB'"));
    // Only NEWDB's receiver remains, so the QSQ* delete in OLDDB did not reach NEWDB, and VATR0001
    // went with the library.
    assertEquals("[NEWDB QSQJRN0001]", values("JOURNAL_RECEIVER_LIBRARY || ' ' || JOURNAL_RECEIVER_NAME FROM QSYS2.JOURNAL_RECEIVER_INFO"));
    // the receivers the generic name matches are deleted; one named alone (as a receiver's delete names it) once
    assertTrue(cc.run("DLTJRNRCV JRNRCV(NEWDB/QSQJRN0001) DLTOPT(*IGNINQMSG)"));
    // Both runs must fail. Because || runs the second only when the first returns false, the
    // message checked next comes from the OLDDB delete.
    assertFalse(cc.run("DLTJRNRCV JRNRCV(NEWDB/QSQJRN0001) DLTOPT(*IGNINQMSG)") || cc.run("DLTJRNRCV JRNRCV(OLDDB/QSQJRN0002)"));
    assertEquals("CPF2105", cc.getMessageList(0).getID());
    try {
      // A second delete of the now-missing library must throw, with the CPF2110 message appended.
      s.deleteLibrary("OLDDB");
      fail();
    } catch (GldException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith("CPF2110: Library OLDDB not found."));
    }
  }

  /** The values of SELECT (one column), in order. */
  private static String values(String select) throws Exception {
    List<String> l = new ArrayList<String>();
    // ORDER BY 1 is appended to the caller's text, so callers pass a select without their own
    // ordering; the result reads like [a, b].
    try (Connection c = StandInDatabase.openRaw(); ResultSet rs = c.createStatement().executeQuery("SELECT " + select + " ORDER BY 1")) {
      while (rs.next())
        l.add(rs.getString(1));
    }
    return l.toString();
  }

  @Test
  public void existenceChecksAskTheServer() throws Exception {
    GldConfigureDirServer s = server(true);
    s.setCLPath("/QSYS.LIB/DIRCL.LIB");
    // No database path was set, and dbPathExists reports false.
    assertFalse(s.dbPathExists());
    assertFalse(s.clPathExists());
    assertTrue(new CommandCall(new AS400()).run("CRTLIB LIB(DIRCL)"));
    assertTrue(s.clPathExists());
    // An object absent from an existing library reads as false.
    assertFalse(s.objectExists("DIRCL", "NOFILE", "*FILE"));
    try {
      // A path without the .LIB ending is refused, with the path as the exception message.
      s.setDbPath("/QSYS.LIB/DIRDB");
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals("/QSYS.LIB/DIRDB", e.getMessage());
    }
  }

  @Test
  public void helpersMakePasswordsAndLibraryNames() {
    String pw = GldConfigureDirServer.generatePasswordString();
    // 30 characters of digits and letters; a second call must give a different string.
    assertTrue(pw, pw.matches("[0-9a-zA-Z]{30}"));
    assertFalse(pw.equals(GldConfigureDirServer.generatePasswordString()));
    // The name is taken from between /QSYS.LIB/ and .LIB, and a bare name comes back unchanged.
    assertEquals("QUSRDIRDB", GldConfigureDirServer.getLibraryName("/QSYS.LIB/QUSRDIRDB.LIB"));
    assertEquals("MYLIB", GldConfigureDirServer.getLibraryName("MYLIB"));
    GldConfigureDirServer s = server(true);
    // Both values derive from the GldLdapInstance given in server(): the backup directory from ID
    // INST1, the library from INST1CFG.
    assertEquals("/QIBM/UserData/OS400/DirSrv/idsslapd-INST1/Backup", s.getBackupDir());
    assertEquals("INST1CFG", s.getCfgLib());
  }
}
