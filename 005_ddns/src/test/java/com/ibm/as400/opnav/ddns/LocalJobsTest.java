/*
 * Runs jobs of DDNSJobMain in a separate JVM with a chosen working directory and environment, then
 * checks the printed report and the files left behind. The last test checks that the local server
 * counts as running just while a name server lock is held.
 */
package com.ibm.as400.opnav.ddns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs that depend on this machine: the services tables and the local name server's files. */
public class LocalJobsTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Starts the same java binary with the test's class path, so the child sees the compiled classes
   * and test resources; stderr is merged into the returned output, which is also the failure
   * message when the exit code is not 0.
   */
  private static String run(File dir, Map<String, String> env, String job) throws Exception
  {
    ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                                           "-cp", System.getProperty("java.class.path"), DDNSJobMain.class.getName(), job);
    pb.directory(dir).redirectErrorStream(true);
    if (env != null)
      pb.environment().putAll(env);
    Process p = pb.start();
    // Reading all output before waitFor keeps the child from blocking on a full pipe.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(out, 0, p.waitFor());
    return out;
  }

  @Test
  public void loadsTheShippedServicesAndProtocolsTables() throws Exception
  {
    // The working directory is the folder holding the WellKnown.txt resource, so the job loads the
    // tables shipped there.
    File dir = new File(WKSPorts.class.getResource("/WellKnown.txt").toURI()).getParentFile();
    String out = run(dir, null, "wks");
    assertTrue(out, out.indexOf("tcp 27 udp 17 protocols 30") >= 0);
    assertTrue(out, out.indexOf("domain/tcp domain|53|Domain Name Server ") >= 0);
  }

  @Test
  public void skipsBlankAndMalformedLinesOfTheTables() throws Exception
  {
    // Only echo and domain are well formed, giving tcp 2; the blank, one-word and 21tcp lines are
    // skipped. Of the protocols, icmp and tcp are kept.
    Files.write(new File(tmp.getRoot(), "WellKnown.txt").toPath(),
                "echo 7/tcp Echo\n\nbroken\nftp 21tcp File\ndomain 53/tcp Domain\n".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(tmp.getRoot(), "Protocol.txt").toPath(),
                "icmp 1 Internet Control [x]\n\nsolo\ntcp 6 Transmission\n".getBytes(StandardCharsets.UTF_8));
    String out = run(tmp.getRoot(), null, "wks");
    assertTrue(out, out.indexOf("tcp 2 udp 0 protocols 2") >= 0);
  }

  @Test
  public void readsAndWritesTheLocalConfiguration() throws Exception
  {
    File db = new File(tmp.getRoot(), "namedb");
    db.mkdirs();
    Files.write(new File(db, "named.conf").toPath(),
                "zone \"local.test\" { type master; file \"local.test.db\"; };\n".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(db, "local.test.db").toPath(),
                "@ 300 IN SOA ns root 5 3600 900 604800 300\nns IN A 10.3.3.1\n".getBytes(StandardCharsets.UTF_8));
    // ETC points at the temporary root: named.conf is found under its namedb folder and rndc.conf
    // directly in it.
    String out = run(tmp.getRoot(), Map.of("ETC", tmp.getRoot().getPath()), "local");
    assertTrue(out, out.indexOf("conf " + db.getPath() + File.separator + "named.conf") >= 0);
    assertTrue(out, out.indexOf("rndc " + tmp.getRoot().getPath() + File.separator + "rndc.conf") >= 0);
    assertTrue(out, out.indexOf("zone local.test. errors []") >= 0);
    String zone = new String(Files.readAllBytes(new File(db, "local.test.db").toPath()), StandardCharsets.UTF_8);
    // The job rewrote the zone, qualifying names against local.test., raising the serial from 5 to
    // 6 and keeping the TTL 300.
    assertTrue(zone, zone.indexOf("@\t300 IN SOA ns.local.test. root.local.test. 6 ") >= 0);
    assertTrue(zone, zone.indexOf("added\tIN A 10.3.3.3") >= 0);
  }

  @Test
  public void theLocalServerRunsWhileItsLockIsHeld() throws Exception
  {
    ServerLocal server = new ServerLocal();
    assertFalse(server.isRunning());
    LockOutNameServer nameServer = new LockOutNameServer();
    int handle = nameServer.getNameServerLock();
    // A positive handle means the lock was obtained; releasing it makes isRunning false again.
    assertTrue(handle > 0);
    assertTrue(server.isRunning());
    nameServer.releaseNameServerLock(handle);
    assertFalse(server.isRunning());
  }
}
