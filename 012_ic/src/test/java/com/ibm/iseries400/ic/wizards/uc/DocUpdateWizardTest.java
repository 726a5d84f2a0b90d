/*
 * Tests run DocUpdateWizard against files under a temporary root, which the standin.root property
 * names. setUp writes a services file with a DOC server, two installed features (Networking 1.0.0
 * and Printing 2.0), and an update site offering Networking 1.1.0, the same Printing and a new
 * feature. The standin.ui.script property names a file of UI steps taken while the wizard runs.
 * The tests cover the download, applying the update and restarting the help server, the failure
 * when no server is set up, and the summary table. tearDown disposes every frame and clears both
 * properties so later tests start clean.
 */
package com.ibm.iseries400.ic.wizards.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.as400.access.AS400;
import com.ibm.iseries400.ic.utilities.update.IcUpdateServer;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The documentation update wizard through the UI framework stand-in (the progress window needs a display). */
public class DocUpdateWizardTest {
  /**
   * Each test gets a fresh root folder, so features moved by one test never reach another.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File root;
  private File features;

  static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
  }

  /** Networking 1.0.0 and Printing 2.0 installed; the update site has Networking 1.1.0, Printing 2.0 and a new feature. */
  @Before
  public void setUp() throws Exception {
    root = tmp.newFolder("standin");
    // The files the tests expect the wizard to read and change lie under this root. tearDown
    // clears the property again.
    System.setProperty("standin.root", root.getPath());
    // The DOC entry names the documentation server. The failure test deletes this file so the
    // download cannot start.
    write(new File(root, "ifs/QIBM/UserData/OS400/services.properties"), "DOC=docs.example.test\n");
    features = new File(root, "ifs/qibm/userdata/eclipse/features");
    // A feature file holds id, version, label, and plugins as name:size pairs.
    write(new File(features, "net_1.0.0.feature"), "id=net\nversion=1.0.0\nlabel=Networking\nplugins=net.doc:40000\n");
    write(new File(features, "print_2.0.feature"), "id=print\nversion=2.0\nlabel=Printing\nplugins=print.doc:1000\n");
    File sites = new File(root, "updatesites");
    // Points the key to the update site folder site1, which holds the features written below.
    write(new File(sites, "update.properties"), "V5R4/5733-IC1/iseries=site1\n");
    // The plugin sizes 50000 and 30000 add up to 80000 bytes; 80000 / 1024 = 78.125, shown as "78
    // KB" in the summary test.
    write(new File(sites, "site1/features/net_1.1.0.feature"), "id=net\nversion=1.1.0\nlabel=Networking\nplugins=a:50000,b:30000\n");
    write(new File(sites, "site1/features/print_2.0.feature"), "id=print\nversion=2.0\nlabel=Printing\nplugins=print.doc:1000\n");
    // This feature is not installed, so it is neither listed as an update nor installed by save.
    write(new File(sites, "site1/features/new_1.0.feature"), "id=new\nversion=1.0\nlabel=New\nplugins=n:1\n");
  }

  @After
  public void tearDown() {
    // Disposing every frame keeps wizard windows from one test out of the next.
    for (Frame f : Frame.getFrames())
      f.dispose();
    System.clearProperty("standin.root");
    System.clearProperty("standin.ui.script");
  }

  private DocUpdateWizard wizard() {
    // Passes a new AS400 object, no parent (null), the release and folder strings as they stand,
    // and an update server; the tests reach the data through getData.
    return new DocUpdateWizard(new AS400(), null, "v5r4", "ic2924", new IcUpdateServer("updates"));
  }

  /**
   * Each line of the file is one UI step, and the property holds the file's path.
   */
  private void script(String steps) throws Exception {
    File f = tmp.newFile();
    write(f, steps);
    System.setProperty("standin.ui.script", f.getPath());
  }

  /**
   * Polls up to 200 times, 50 ms apart (about 10 seconds), then fails with the name of what was
   * awaited.
   */
  private static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
    for (int i = 0; i < 200; i++) {
      if (done.call())
        return;
      Thread.sleep(50);
    }
    fail("timed out waiting for " + what);
  }

  @Test
  public void stepsToTheSummaryThenAppliesTheUpdates() throws Exception {
    // The script ends on the summary page (the wizard then closes without storing the page), so
    // the background download is not raced by the page's stored values.
    script("next\n");
    final DocUpdateWizard w = wizard();
    w.startWizard();
    // The download runs in the background, so its results are read only after it has stopped.
    waitFor("the download", () -> !w.getData().isDownloadInProgress());
    assertFalse(w.getData().isDownloadError());
    assertEquals(DocUpdateWizardUtility.getString("IDS_DOC_WIZARD_SUMMARY"), w.getData().getSummaryText());

    w.getData().getSummaryData();
    w.getData().save();
    // Applying the update replaces the 1.0.0 Networking file with 1.1.0. Printing, already at the
    // site's level, stays in place.
    waitFor("the update", () -> new File(features, "net_1.1.0.feature").exists() && !new File(features, "net_1.0.0.feature").exists());
    assertTrue(new File(features, "print_2.0.feature").exists());
    assertFalse(new File(features, "new_1.0.feature").exists());
    // The help server log must contain exactly "stop" then "start", in that order.
    waitFor("the help server restart", () -> new File(root, "helpserver.log").exists()
        && Files.readAllLines(new File(root, "helpserver.log").toPath()).equals(Arrays.asList("stop", "start")));
  }

  @Test
  public void aDownloadThatCannotStartCancelsTheWizardWithItsReason() throws Exception {
    // With the services file gone, the download cannot start. The summary text then carries the
    // reason, and the finish text is empty.
    new File(root, "ifs/QIBM/UserData/OS400/services.properties").delete();
    script("next\n");
    final DocUpdateWizard w = wizard();
    w.startWizard();
    waitFor("the download", () -> !w.getData().isDownloadInProgress());
    assertTrue(w.getData().isDownloadError());
    assertTrue(w.getData().getSummaryText(), w.getData().getSummaryText().contains("The connection to the documentation server is not set up"));
    assertEquals("", w.getData().getFinishText());
  }

  @Test
  public void preparesTheHostDownloadOnlyWithADocumentationServer() throws Exception {
    // With an update server, preparing the download returns true. With null, it throws with the
    // contact-support message.
    assertTrue(wizard().getData().downloadXMLToServer());
    DUData noServer = new DocUpdateWizard(new AS400(), null, "v5r4", "ic2924", null).getData();
    try {
      noServer.downloadXMLToServer();
      fail();
    } catch (Exception e) {
      assertEquals(DocUpdateWizardUtility.getString("IDS_ERROR_CONTACT_SUPPORT"), e.getMessage());
    }
  }

  @Test
  public void listsTheInstalledFeaturesThatHaveNewerLevels() throws Exception {
    DUData data = wizard().getData();
    data.load();
    // Before any download, the summary is the single loading row.
    assertEquals(Arrays.asList(DocUpdateWizardUtility.getString("IDS_LOADING_DATA")), data.getSummaryData());
    data.downloadXMLToServer();
    Vector summary = data.getSummaryData();
    // The summary has three rows: an entry at index 0 not checked here, the headings, then only
    // Networking, because Printing is at the same level on both sides.
    assertEquals(3, summary.size());
    assertEquals(Arrays.asList("Package", "Installed level", "Available level", "Size"), summary.get(1));
    assertEquals(Arrays.asList("Networking", "1.0.0", "1.1.0", "78 KB"), summary.get(2));

    // After the newer file is deleted, the summary is asked for again and becomes the no-updates
    // row, so the summary is not kept from the first call.
    Files.delete(new File(root, "updatesites/site1/features/net_1.1.0.feature").toPath());
    List nothing = data.getSummaryData();
    assertEquals(Arrays.asList(DocUpdateWizardUtility.getString("IDS_NO_UPDATES")), nothing);
  }
}
