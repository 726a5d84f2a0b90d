/*
 * Checks two installer-extension jobs: a click on a collection in the component tree table toggles
 * its packages and their summed size, and an installer project run with the search configuration
 * bean submits its server jobs. Each test works in a fresh temporary folder: setUp points
 * standin.root at its "standin" subfolder and standin.vrm at V5R4M0, and tearDown clears both so
 * later tests start without them. install() writes the project file, appends the InstallAction
 * bean, runs the wizard with System.out captured and requires exit code 0. loadProperties builds
 * the property-loading bean text that the project needs, and the server test then reads the
 * commands logged under standin.root.
 */
package com.ibm.iseries400.ic.install.isext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.iseries400.ic.utilities.treetable.IcTreeTable;
import com.installshield.wizard.Wizard;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs of the installer extensions' helpers: the collection choice in the tree table (IcTreeTable,
 * XMLInstall) and the batch jobs sent to the server (IcISeries400BatchAction).
 * The installer runs are made by the installer stand-in from project files.
 */
public class IcSelectionAndServerJobsTest {
  /**
   * The rule creates the folder before each test and deletes it afterwards, so the files written
   * by write() never carry over between tests.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File dir;

  @Before
  public void setUp() throws Exception {
    dir = tmp.getRoot();
    // The second test reads commands.log from this "standin" folder.
    System.setProperty("standin.root", new File(dir, "standin").getPath());
    // The expected server paths use the directory v5r4, which matches this V5R4M0 release.
    System.setProperty("standin.vrm", "V5R4M0");
  }

  @After
  public void tearDown() {
    System.clearProperty("standin.root");
    System.clearProperty("standin.vrm");
  }

  private File write(String name, String text) throws Exception {
    File f = new File(dir, name);
    // Creates missing folders so nested names such as "info/icnavsquadrons.xml" can be written.
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  /** The path of f as the installer's ".."-relative paths need it (the working directory's parent). */
  private static String fromParentOfWorkingDir(File f) {
    // Both paths are made absolute before relativize, so a temporary file outside the tree still
    // works; with the working directory /w/proj and the file /tmp/j1/info, the result is
    // "../tmp/j1/info".
    return Paths.get("..").toAbsolutePath().normalize().relativize(f.toPath().toAbsolutePath()).toString();
  }

  /** The wizard and product beans that load the package properties (and the base file list). */
  private String loadProperties(String baseFiles) throws Exception {
    // HWen_US and CCSID 37 are the values that appear in the commands the server test expects:
    // /QIBM/Info/v5r4/HWen_US/ and CCSID(37).
    String pkg = write("pkg.properties", "OVERALL_LANG=HWen_US\nOVERALL_VERSION=5\nOVERALL_RELEASE=4\nOVERALL_CCSID=37\n").getPath();
    String base = write("base.properties", baseFiles).getPath();
    // One base file list serves the client, CD link client and server property IDs alike.
    return "wizard LOAD_PROPS com.ibm.iseries400.ic.install.isext.IcLoadExternalPropertiesAction\n"
        + "  packageInfoPropertiesPath = " + pkg + "\n  packageInfoPropertiesId = PACKAGE_INFO_PROPERTIES\n"
        + "  clientBasePropertiesPath = " + base + "\n  clientBasePropertiesId = CLIENT_BASE\n"
        + "  cdLinkClientBasePropertiesPath = " + base + "\n  cdLinkClientBasePropertiesId = CDLINK_BASE\n"
        + "  serverBasePropertiesPath = " + base + "\n  serverBasePropertiesId = SERVER_BASE\n";
  }

  /** Runs the installer project; returns what the installer printed. */
  private String install(String project) throws Exception {
    File file = write("test.project", project + "wizard INSTALL_ACTION com.installshield.product.wizardbeans.InstallAction\n");
    PrintStream old = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush is on, so each println reaches the buffer before the output is read back.
    System.setOut(new PrintStream(printed, true));
    try {
      assertEquals(0, Wizard.run(file.getPath()));
    } finally {
      // Runs even when the wizard throws or the assertion fails, so later tests still print to the
      // real console.
      System.setOut(old);
    }
    // Echoes the captured output to the real console as well as returning it.
    old.print(printed);
    return printed.toString();
  }

  @Test
  public void aCollectionClickedInTheTreeTableSelectsItsPackagesAndASecondClickClearsThem() throws Exception {
    // A "Systems" collection holds packages pkga and pkgb, and pkgc sits beside it at the top
    // level, so a click on the collection must pick only its two children.
    write("info/icnavsquadrons.xml",
          "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<icview dtdversion=\"1.0\">\n"
          + " <package packagetype=\"collection\" installed=\"no\"><content language=\"en\"><title>Systems</title></content>\n"
          + "  <package packagetype=\"package\" objlist=\"pkga\" installed=\"no\"><content><title>Package A</title></content></package>\n"
          + "  <package packagetype=\"package\" objlist=\"pkgb\" installed=\"no\"><content><title>Package B</title></content></package>\n"
          + " </package>\n"
          + " <package packagetype=\"package\" objlist=\"pkgc\" installed=\"no\"><content><title>Package C</title></content></package>\n"
          + "</icview>\n");
    // Sizes are looked up as PKGx_BYTES; the expected install size of 5000 is 2000 + 3000, and
    // pkgc's 500 is left out.
    Properties sizes = new Properties();
    sizes.setProperty("PKGA_BYTES", "2000");
    sizes.setProperty("PKGB_BYTES", "3000");
    sizes.setProperty("PKGC_BYTES", "500");
    IcComponentSelectionBean bean = new IcComponentSelectionBean(null);
    bean.createTreeTableUI(Color.white, sizes, fromParentOfWorkingDir(new File(dir, "info")), null, null, false);
    IcTreeTable table = bean.getTreeTable();
    // Opening row 0 shows its two children, which gives three rows in all, with "Systems" as row
    // 1.
    table.getInternalTree().expandRow(0);
    table.setSize(600, 200);
    assertEquals(3, table.getRowCount());
    assertEquals("Systems", table.getModel().getValueAt(1, 0).toString());
    assertEquals("5", table.getModel().getValueAt(1, 1));

    // The selection reaches getPackagesToInstall only through saveSelectionDataToBean, so that
    // call follows each click.
    press(table, 1);
    bean.saveSelectionDataToBean();
    assertEquals(Arrays.asList("pkga", "pkgb"), bean.getPackagesToInstall());
    assertEquals(5000, bean.getPkgInstallSize());

    press(table, 1);
    bean.saveSelectionDataToBean();
    // A cleared selection gives null, not an empty list.
    assertNull(bean.getPackagesToInstall());
  }

  private static void press(IcTreeTable table, int row) {
    Rectangle cell = table.getCellRect(row, 0, true);
    // The point lies 40 pixels in from the left edge of column 0, at the cell's mid-height.
    int x = cell.x + 40, y = cell.y + cell.height / 2;
    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                                       x, y, 1, false, MouseEvent.BUTTON1));
    table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void searchConfigurationSubmitsTheSearchAndDatabaseJobsToTheServer() throws Exception {
    // The flow bean supplies localhost and the sign-on, and the search configuration bean hangs
    // under PRODUCT_BEAN, so it runs as part of the product install.
    install("value SERVER_DESTINATION = /QIBM/Info/\n" + loadProperties("")
        + "wizard FLOW com.ibm.iseries400.ic.install.isext.IcSetCustomFlowAction\n"
        + "  flowKey = ISERIES_CHOICE_FLOW\n  system = localhost\n  userid = qsecofr\n  password = secret\n"
        + "wizard CLIENT_SERVER_FLOW com.installshield.wizard.WizardSequence\n"
        + "wizard CLIENT_SEQ com.installshield.wizard.WizardSequence\n"
        + "wizard SERVER_SEQ com.installshield.wizard.WizardSequence\n"
        + "product PRODUCT_BEAN com.installshield.product.ProductComponent\n  installLocation = " + new File(dir, "dest") + "\n"
        + "product SEARCH_CONFIG com.ibm.iseries400.ic.install.isext.IcServerSearchConfigLauncher PRODUCT_BEAN\n");
    // One line per command, in submission order: first the ICSEARCH find job, then the ICDATABASE
    // copy job.
    List<String> commands = Files.readAllLines(new File(dir, "standin/commands.log").toPath());
    assertEquals(Arrays.asList(
        "SBMJOB CMD(QSH CMD('cd /QIBM/Info/v5r4/HWen_US/ && find . -name ''*.htm*'' -type f > info/searchfiles.lst')) JOB(ICSEARCH) CCSID(37)",
        "SBMJOB CMD(CPY OBJ('/QIBM/Info/v5r4/HWen_US/info/icnaveserver.txt') TOOBJ('/QIBM/Info/v5r4/HWen_US/info/icnavdb.txt')"
        + " TOCCSID(37) DTAFMT(*TEXT) REPLACE(*YES)) JOB(ICDATABASE) CCSID(37)"), commands);
  }
}
