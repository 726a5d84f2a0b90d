/*
 * Calls SignalDNSWrap.signalDNS twice: first it checks that the program call is logged with the
 * instance and function parameters, then, after writing returnvalue -1 for the program, it expects
 * PlatformException.
 */
package com.ibm.as400.opnav.ddns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.as400.access.AS400;
import com.ibm.as400.util.api.PlatformException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Signalling an instance through the server program of the PCML document. */
public class SignalDNSWrapTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void callsTheProgramAndFailsOnItsReturnValue() throws Exception
  {
    System.setProperty("standin.root", tmp.getRoot().getPath());
    SignalDNSWrap.signalDNS(new AS400(), "MYDNS", SignalDNSWrap.DUMPSTATISTICS);
    List<String> log = Files.readAllLines(new File(tmp.getRoot(), "programs.log").toPath(), StandardCharsets.UTF_8);
    // One signal gives exactly one logged call; DUMPSTATISTICS is passed as function 3.
    assertEquals(1, log.size());
    assertTrue(log.get(0), log.get(0).indexOf("SignalDNSWrapper.instance=MYDNS") > 0);
    assertTrue(log.get(0), log.get(0).indexOf("SignalDNSWrapper.function=3") > 0);

    // Output values for the program named SignalDNSWrapper; returnvalue=-1 makes the next signal
    // fail.
    File outputs = new File(tmp.getRoot(), "programs/SignalDNSWrapper.properties");
    outputs.getParentFile().mkdirs();
    Files.write(outputs.toPath(), "returnvalue=-1\nerrorcode=3021\n".getBytes(StandardCharsets.UTF_8));
    try
    {
      SignalDNSWrap.signalDNS(new AS400(), "MYDNS", SignalDNSWrap.RESTART);
      fail("a non-zero return value must fail");
    }
    catch (PlatformException expected)
    {
    }
  }
}
