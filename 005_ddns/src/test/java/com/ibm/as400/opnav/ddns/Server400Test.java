/*
 * Drives Server400 through start, refresh and stop, checks the commands it logs in commands.log
 * under standin.root, then shows DNSConfiguration reporting the server as up once jobs.txt lists a
 * job named MYDNS.
 */
package com.ibm.as400.opnav.ddns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.as400.access.AS400;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starting, ending and refreshing the instance on the managed system. */
public class Server400Test
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void controlsTheInstanceWithCommands() throws Exception
  {
    System.setProperty("standin.root", tmp.getRoot().getPath());
    Server400 server = new Server400(new AS400(), "MYDNS");
    DNSConfiguration config = new DNSConfiguration(server, null);
    // Before any job is listed the server is neither up nor recorded as having run.
    assertFalse(config.serverIsUp());
    assertFalse(config.hasServerBeenRunning());

    // Each call returns 0 on success; refresh is logged as a start with RESTART(*DNS).
    assertEquals(0, server.start());
    assertEquals(0, server.refresh());
    assertEquals(0, server.stop());
    List<String> log = Files.readAllLines(new File(tmp.getRoot(), "commands.log").toPath(), StandardCharsets.UTF_8);
    assertEquals(Arrays.asList("STRTCPSVR SERVER(*DNS) DNSSVR('MYDNS')",
                               "STRTCPSVR SERVER(*DNS) RESTART(*DNS) DNSSVR('MYDNS')",
                               "ENDTCPSVR SERVER(*DNS) DNSSVR('MYDNS')"), log);

    Files.write(new File(tmp.getRoot(), "jobs.txt").toPath(), "123456/QTCP/MYDNS\n".getBytes(StandardCharsets.UTF_8));
    assertTrue(config.serverIsUp());
    // The boot file is named.conf in the instance's IFS directory.
    assertEquals("/QIBM/UserData/OS400/DNS/MYDNS/named.conf", config.getBootFile());
  }
}
