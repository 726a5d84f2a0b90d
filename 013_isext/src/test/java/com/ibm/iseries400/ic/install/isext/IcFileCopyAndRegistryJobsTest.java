/*
 * Runs small installer projects, built as text in each test, through Wizard.run and checks the
 * files, printed progress and registry values they leave. Each project starts with the wizard bean
 * from loadProperties, which loads the package file and a base file list; the product beans under
 * test follow. setUp points standin.root, standin.vrm and user.home into a fresh temporary folder,
 * and tearDown restores them. run captures System.out, requires exit code 0 and echoes the output.
 */
package com.ibm.iseries400.ic.install.isext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.iseries400.ic.utilities.IcPureJavaRegistryManager;
import com.installshield.wizard.Wizard;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs of the installer extensions' helpers: copying files with progress (IcFileCopier) and the
 * registry values of the client configuration, and the servlet engine's server.xml.
 * The installer runs are made by the installer stand-in from project files.
 */
public class IcFileCopyAndRegistryJobsTest {
  /**
   * Each test gets a new temporary folder, so files and properties from one run do not reach the
   * next.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File dir;
  private String userHome;

  @Before
  public void setUp() throws Exception {
    dir = tmp.getRoot();
    // user.home is saved before it is replaced, so tearDown can restore it; the two standin
    // properties are just cleared.
    System.setProperty("standin.root", new File(dir, "standin").getPath());
    System.setProperty("standin.vrm", "V5R4M0");
    userHome = System.getProperty("user.home");
    // Moving the home directory into the temporary folder keeps anything a run writes under home
    // out of the real one.
    System.setProperty("user.home", new File(dir, "home").getPath());
  }

  @After
  public void tearDown() {
    System.clearProperty("standin.root");
    System.clearProperty("standin.vrm");
    System.setProperty("user.home", userHome);
  }

  /**
   * Parent directories are created, and an existing file is overwritten.
   */
  private File write(String name, String text) throws Exception {
    File f = new File(dir, name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  /** The path of f as the installer's ".."-relative paths need it (the working directory's parent). */
  private static String fromParentOfWorkingDir(File f) {
    // The installer reads paths relative to the working directory's parent. With working directory
    // /a/b and file /a/t/cd, the parent /a gives "t/cd".
    return Paths.get("..").toAbsolutePath().normalize().relativize(f.toPath().toAbsolutePath()).toString();
  }

  /** The wizard and product beans that load the package properties (and the base file list). */
  private String loadProperties(String baseFiles) throws Exception {
    // The package properties give the language HWen_US that the registry test expects back.
    String pkg = write("pkg.properties", "OVERALL_LANG=HWen_US\nOVERALL_VERSION=5\nOVERALL_RELEASE=4\nOVERALL_CCSID=37\n").getPath();
    String base = write("base.properties", baseFiles).getPath();
    // One base list file serves all three base property ids, so every product bean reading any of
    // them sees the same entries.
    return "wizard LOAD_PROPS com.ibm.iseries400.ic.install.isext.IcLoadExternalPropertiesAction\n"
        + "  packageInfoPropertiesPath = " + pkg + "\n  packageInfoPropertiesId = PACKAGE_INFO_PROPERTIES\n"
        + "  clientBasePropertiesPath = " + base + "\n  clientBasePropertiesId = CLIENT_BASE\n"
        + "  cdLinkClientBasePropertiesPath = " + base + "\n  cdLinkClientBasePropertiesId = CDLINK_BASE\n"
        + "  serverBasePropertiesPath = " + base + "\n  serverBasePropertiesId = SERVER_BASE\n";
  }

  /**
   * Appending InstallAction makes the product beans in the project run their install.
   */
  private String install(String project) throws Exception {
    return run(project + "wizard INSTALL_ACTION com.installshield.product.wizardbeans.InstallAction\n");
  }

  /** Runs the installer project; returns what the installer printed. */
  private String run(String project) throws Exception {
    File file = write("test.project", project);
    PrintStream old = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Auto-flush keeps the captured text complete, and the finally restores System.out even when
    // the exit-code assertion fails.
    System.setOut(new PrintStream(printed, true));
    try {
      assertEquals(0, Wizard.run(file.getPath()));
    } finally {
      System.setOut(old);
    }
    // The captured output is echoed so it still appears in the test log.
    old.print(printed);
    return printed.toString();
  }

  @Test
  public void baseFilesAreCopiedWithTheirSubdirectoriesAndProgress() throws Exception {
    // The sizes add up to BASE_FILE_TOTAL_SIZE: 30000 + 20000 + 1 for c.htm = 50001. d.htm is not
    // copied, so it is not counted.
    write("cd/pkgA/a.htm", new String(new char[30000]).replace('\0', 'a'));
    write("cd/pkgA/sub/b.htm", new String(new char[20000]).replace('\0', 'b'));
    write("cd/pkgB/c.htm", "c");
    write("cd/pkgB/skipped/d.htm", "d");
    String cd = fromParentOfWorkingDir(new File(dir, "cd"));
    File dest = new File(dir, "dest");
    // Each entry is <source>@<destination> with a SUB_DIR flag. TRUE brings along sub/b.htm, while
    // FALSE leaves out pkgB/skipped.
    String printed = install(loadProperties("BASE_FILE1=" + cd + "/pkgA@pkgA<SUB_DIR=TRUE>\n"
                                            + "BASE_FILE2=" + cd + "/pkgB@pkgB<SUB_DIR=FALSE>\n"
                                            + "BASE_FILE_TOTAL_SIZE=50001\n")
        + "product PRODUCT_BEAN com.installshield.product.ProductComponent\n  installLocation = " + dest + "\n"
        + "product BASE_FILES com.ibm.iseries400.ic.install.isext.IcExternalBaseFiles PRODUCT_BEAN\n"
        + "  propertiesId = CLIENT_BASE\n  installStatusLabelText = Copying\n");
    assertEquals(30000, new File(dest, "pkgA/a.htm").length());
    assertEquals(20000, new File(dest, "pkgA/sub/b.htm").length());
    assertTrue(new File(dest, "pkgB/c.htm").isFile());
    assertTrue("no subdirectory without SUB_DIR=TRUE", !new File(dest, "pkgB/skipped").exists());
    // A progress line is printed per file; c.htm is the last copied, so its line reaches 100%.
    assertTrue(printed, printed.contains("Copying  ...  'a.htm"));
    assertTrue(printed, printed.contains("[progress] 100% Copying  ...  'c.htm"));
  }

  @Test
  public void uninstallOfABaseFileWithoutDestinationKeepsTheRestOfTheInstallLocation() throws Exception {
    // No files are created under cd. BASE_FILE2 has no "@" destination part, and the test expects
    // only pkgA to be removed while mine.htm stays.
    write("dest/pkgA/a.htm", "a");
    write("dest/mine.htm", "not installed by the base files");
    String cd = fromParentOfWorkingDir(new File(dir, "cd"));
    File dest = new File(dir, "dest");
    // run is used instead of install because this project ends with UninstallAction.
    run(loadProperties("BASE_FILE1=" + cd + "/pkgA@pkgA<SUB_DIR=TRUE>\nBASE_FILE2=" + cd + "/b.htm\n")
        + "product PRODUCT_BEAN com.installshield.product.ProductComponent\n  installLocation = " + dest + "\n"
        + "product BASE_FILES com.ibm.iseries400.ic.install.isext.IcExternalBaseFiles PRODUCT_BEAN\n"
        + "  propertiesId = CLIENT_BASE\n  uninstallStatusLabelText = Removing\n"
        + "wizard UNINSTALL_ACTION com.installshield.product.wizardbeans.UninstallAction\n");
    assertTrue(!new File(dest, "pkgA").exists());
    assertTrue(new File(dest, "mine.htm").isFile());
  }

  @Test
  public void clientConfigurationStoresTheInstallLocationsInTheRegistry() throws Exception {
    File dest = new File(dir, "dest");
    dest.mkdirs();
    String project = loadProperties("")
        + "product PRODUCT_BEAN com.installshield.product.ProductComponent\n  installLocation = " + dest + "\n"
        + "product CONFIGURE_CLIENT com.ibm.iseries400.ic.install.isext.IcConfigureClientSystemAction PRODUCT_BEAN\n"
        + "  installType = CDLINK\n  jvmLocation = /opt/jre\n";
    // Two installs of the same project check that the language is recorded once: the value stays
    // "HWen_US;".
    install(project);
    install(project);
    // Both sides go through File.getPath, so the comparison does not depend on how the stored path
    // spells its separators.
    assertEquals(dest.getPath(), new File(IcPureJavaRegistryManager.getRegValue(0, "software/ibm/information400/install/rootlocation")).getPath());
    // The jvmLocation property ends up under the java141 key.
    assertEquals("/opt/jre", IcPureJavaRegistryManager.getRegValue(0, "software/ibm/information400/install/jvmlocation/java141"));
    assertEquals("a second install of the language is not listed twice",
                 "HWen_US;", IcPureJavaRegistryManager.getRegValue(0, "software/ibm/information/hw/install/cdlinkinstalled"));
  }

  @Test
  public void servletEngineConfigurationFindsAnHttpConnectorNamedByItsHandlerClass() throws Exception {
    File dest = new File(dir, "dest");
    // The two connectors differ only in port and protocol class. The test checks that appBase
    // becomes the install location plus a separator and that port 8009 is still in the file.
    File serverXml = write("dest/tomcat/conf/server.xml", "<Server><Service>"
        + "<Connector port=\"8009\" protocol=\"org.apache.coyote.ajp.AjpNioProtocol\"/>"
        + "<Connector port=\"8080\" protocol=\"org.apache.coyote.http11.Http11NioProtocol\"/>"
        + "<Engine><Host name=\"localhost\" appBase=\"webapps\"/></Engine></Service></Server>");
    install(loadProperties("")
        + "product PRODUCT_BEAN com.installshield.product.ProductComponent\n  installLocation = " + dest + "\n"
        + "product CONFIGURE_SERVLET_ENGINE com.ibm.iseries400.ic.install.isext.IcConfigureServletEngine PRODUCT_BEAN\n");
    String conf = new String(Files.readAllBytes(serverXml.toPath()), "UTF-8");
    assertTrue(conf, conf.contains("appBase=\"" + dest + File.separator + "\""));
    assertTrue(conf, conf.contains("port=\"8009\""));
  }

}
