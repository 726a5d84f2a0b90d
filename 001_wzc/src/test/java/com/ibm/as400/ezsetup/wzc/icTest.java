package com.ibm.as400.ezsetup.wzc;

import static org.junit.Assert.*;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.ResourceLoader;
import com.ibm.as400.opnav.ezcore.EZPluginUtilInterface;
import com.ibm.as400.opnav.ezcore.EZSetupWizard;
import com.ibm.iseries400.ic.utilities.IcPureJavaRegistryManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the documentation install plug-in; the registry and the "CD" live in a temp folder. */
public class icTest
{
   static final String STATUS = "software/ibm/information/install/current/status";

   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   private Properties m_saved;
   private File m_cd;
   private File m_args;
   private Host m_host = new Host(new AS400("SYS1", "QSECOFR"));

   static class Host implements EZPluginUtilInterface
   {
      Vector service = new Vector(), customer = new Vector();
      AS400 as400;
      Host(AS400 a) { as400 = a; }
      public void addToServiceLog(String s) { service.add(s); }
      public void addToCustomerLog(String s) { customer.add(s); }
      public AS400 getEZAS400Object() { return as400; }
   }

   @Before
   public void setUp() throws IOException
   {
      m_saved = (Properties) System.getProperties().clone();
      System.setProperty("user.home", tmp.newFolder("home").getPath());
      System.setProperty("standin.root", tmp.newFolder("standin").getPath());
      m_cd = tmp.newFolder("cd");
      m_args = new File(tmp.getRoot(), "args.txt");
      System.setProperty("wzc.ic.drive", m_cd.getPath());
   }

   @After
   public void tearDown()
   {
      System.setProperties(m_saved);
   }

   /** Makes the install image; its installer records its arguments and writes the status. */
   private File makeImage(String status) throws IOException
   {
      new File(m_cd, "win32").mkdirs();
      new File(m_cd, "java/pgm").mkdirs();
      new File(m_cd, "java/pgm/icinstconfig.jar").createNewFile();
      new File(m_cd, "win32/switch.txt").createNewFile();
      File exe = new File(m_cd, "win32/install_win.exe");
      File hive = new File(System.getProperty("user.home"), ".icregistry/hive2.properties");
      FileWriter w = new FileWriter(exe);
      w.write("#!/bin/sh\necho \"$@\" > " + m_args + "\necho " + STATUS + "=" + status + " >> " + hive + "\n");
      w.close();
      exe.setExecutable(true);
      return exe;
   }

   private ResourceLoader loader()
   {
      return new ResourceLoader("com.ibm.as400.ezsetup.wzc.wzcmri");
   }

   /** The UI script: the user's answers to prompts and the values typed on panels. */
   private void script(String steps) throws IOException
   {
      File f = tmp.newFile();
      Files.write(f.toPath(), steps.getBytes());
      System.setProperty("standin.ui.script", f.getPath());
   }

   private String args() throws IOException
   {
      return new String(Files.readAllBytes(m_args.toPath()));
   }

   // Install from the image; the result is the status the installer writes.
   @Test
   public void installRunsInstallerAndReadsItsStatus() throws Exception
   {
      makeImage("FINISHED_SUCCESS");
      EZSetupWizard.answerPrompts();
      ic plugin = new ic(m_host);
      assertTrue(plugin.install(m_host, null, null, loader(), null, ic.WINDOWS_CLIENT_INSTALL));
      assertTrue(args().contains("-W CUSTOM_FLOW_BEAN.flowKey=CLIENT_CUSTOM_FLOW"));
      assertEquals("The documentation install is complete.", m_host.customer.lastElement());
      assertTrue(plugin.getEZAutorun());
   }

   // Without an image, the user is asked again and cancels; an image without switch.txt is refused.
   @Test
   public void installWithoutImageFails() throws Exception
   {
      script("answer 0\nanswer 2\n");
      EZSetupWizard.answerPrompts();
      assertFalse(new ic(m_host).install(m_host, null, null, loader(), null, ic.WINDOWS_CLIENT_INSTALL));
      assertTrue(new ic(m_host).getEZAutorun());   // CD autostart is no longer suppressed

      makeImage("FINISHED_SUCCESS");
      new File(m_cd, "win32/switch.txt").delete();
      assertFalse(new ic(m_host).install(m_host, null, null, loader(), null, ic.WINDOWS_CLIENT_INSTALL));
      assertFalse(m_args.exists());
      assertTrue(new ic(m_host).getEZAutorun());
   }

   // Find the image on the drive, check a folder for it.
   @Test
   public void findsAndChecksInstallImage() throws Exception
   {
      ic plugin = new ic(m_host);
      assertEquals("", plugin.getInstallImagePath());
      makeImage("FINISHED_SUCCESS");
      String path = plugin.getInstallImagePath();
      assertEquals(m_cd.getPath() + File.separator + "win32\\", path);
      assertTrue(plugin.isInstallImagePath(path));
      new File(m_cd, "win32/switch.txt").delete();
      assertFalse(plugin.isInstallImagePath(path));
   }

   // The CD autorun value and the suppress-autostart flag read back what was written.
   @Test
   public void autorunFlagsReadBackWhatWasWritten()
   {
      ic plugin = new ic(m_host);
      assertTrue(plugin.InfoRegistryExists());
      assertTrue(plugin.getEZAutorun());
      plugin.setEZAutorun(false);
      assertFalse(plugin.getEZAutorun());
      plugin.setEZAutorun(true);
      assertTrue(plugin.getEZAutorun());
      plugin.setAutorun(false);
      assertFalse(plugin.getAutorun());
      plugin.setAutorun(true);
      assertTrue(plugin.getAutorun());
   }

   // The status is kept under the key and in the words the installer uses.
   @Test
   public void statusSharedWithInstaller() throws Exception
   {
      ic plugin = new ic(m_host);
      plugin.setStatus(ic.PRELAUNCH);
      assertEquals(ic.PRELAUNCH, IcPureJavaRegistryManager.getRegValue(2, STATUS));
      IcPureJavaRegistryManager.setRegValue(2, STATUS, "INITIALIZED");
      assertEquals(ic.INITIALIZE, plugin.getStatus());
   }

   // The server flow passes the system and user of the setup wizard's connection.
   @Test
   public void launchPassesServerFlow() throws Exception
   {
      File exe = makeImage("FINISHED_SUCCESS");
      ic plugin = new ic(m_host);
      assertTrue(plugin.launch(exe.getPath(), "", ic.ISERIES_SERVER_INSTALL));
      String installerArgs = args();
      assertTrue(installerArgs, installerArgs.contains("-W CUSTOM_FLOW_BEAN.flowKey=ISERIES_CUSTOM_FLOW -W CUSTOM_FLOW_BEAN.system=SYS1"
                               + " -W CUSTOM_FLOW_BEAN.userid=QSECOFR -W CUSTOM_FLOW_BEAN.password="));
      assertFalse(plugin.launch(new File(m_cd, "missing").getPath(), "", ic.WINDOWS_CLIENT_INSTALL));
   }

   // The install path panel starts with the image found on the drives and keeps a typed
   // path only when it holds an install image.
   @Test
   public void installPathPanelKeepsImagePath() throws IOException
   {
      makeImage("FINISHED_SUCCESS");
      String image = m_cd.getPath() + File.separator + "win32";
      script("ok\nINSTALL_PATH=" + m_cd.getPath() + "\nok\nINSTALL_PATH=" + image + "\nok\n");
      ic plugin = new ic(m_host);
      ICBrowseInstallImageDB bean = new ICBrowseInstallImageDB(plugin);
      plugin.DisplayImagePathPanel(null, "com.ibm.as400.ezsetup.wzc.wzcmri", bean);
      assertEquals(image + "\\", bean.getInstallImagePath());
      plugin.DisplayImagePathPanel(null, "com.ibm.as400.ezsetup.wzc.wzcmri", bean);
      assertEquals(image, bean.getInstallImagePath());
   }

   // The class path lists every file of the image after the prefix.
   @Test
   public void classPathListsImageFiles()
   {
      assertEquals("D:\\win32\\install_win.exe;D:\\icnavbar.jar;D:\\java\\pgm\\icinstconfig.jar;"
                   + "D:\\java\\pgm\\x4j400.jar;D:\\install_win.exe;D:\\icinstconfig.jar;D:\\switch.txt;%CLASSPATH%",
                   new ic(m_host).ClassPath("D:\\", ""));
   }

   // Log writes to the setup wizard's logs that the flags select.
   @Test
   public void logGoesToSelectedLogs()
   {
      ic plugin = new ic(m_host);
      plugin.Log("none");
      plugin.setLogFlags(true);
      plugin.Log("service");
      plugin.setLogFlags(false, true);
      plugin.Log("customer");
      assertEquals("[service]", m_host.service.toString());
      assertEquals("[customer]", m_host.customer.toString());
   }

   // Each message is appended to the log file as one time-stamped line.
   @Test
   public void logFileGetsTimeStampedLines() throws IOException
   {
      String log = new File(tmp.getRoot(), "ic.log").getPath();
      ic.openWriteCloseLogFile(log, "first");
      ic.openWriteCloseLogFile(log, "second");
      List lines = Files.readAllLines(new File(log).toPath());
      assertEquals(2, lines.size());
      assertTrue(((String) lines.get(0)).endsWith(" : first"));
      assertTrue(((String) lines.get(1)).endsWith(" : second"));
   }
}
