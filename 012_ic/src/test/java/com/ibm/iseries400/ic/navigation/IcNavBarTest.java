/*
 * Tests open an IcNavBar through a Browser over a temporary site and check what it shows and
 * opens. setUp writes a three-level navigation file and its pages, then opens the applet at 200 by
 * 400. Every showDocument call is recorded as "url target", so no page really opens. The helpers
 * read the visible nodes from the first child of the bar's scroll pane, and click sends a press
 * and release to a node. Each test gets a fresh folder and bar, and tearDown closes the browser.
 */
package com.ibm.iseries400.ic.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Browser;

/** The IcNavBar applet on a page of the browser stand-in (needs a display, e.g. xvfb-run). */
public class IcNavBarTest {
  /**
   * Each test gets a new folder, removed afterwards, so site files never carry over between tests.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File site;
  private Browser browser;
  private IcNavBar bar;
  /**
   * Each document the bar asks to show is added here as the URL, a space, then the target frame
   * name, in call order.
   */
  private final List<String> shown = new ArrayList<String>();

  /**
   * Missing parent folders are created first, so nested paths such as info/pkg1/... can be written
   * directly.
   */
  static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
  }

  /** A site with a three-level navigation file and its pages. */
  static File site(File dir) throws Exception {
    // Each line is <level><title><page>, and some level-1 lines have a fourth field. The first
    // test expects the children of Networking to report that field ("pkg1") as their package name
    // even though their own lines lack it. The long level-3 title is meant to wrap in the
    // 200-pixel-wide bar.
    write(new File(dir, "info/icusernav.txt"),
        "<1><Getting started><rzahg/start.htm><rzahg>\n"
        + "<2><Welcome><rzahg/welcome.htm>\n"
        + "<1><Networking><pkg1/net.htm><pkg1>\n"
        + "<2><TCP/IP setup><pkg1/tcpip.htm>\n"
        + "<3><Configure an interface with a title long enough to wrap in a narrow bar><pkg1/iface.htm>\n"
        + "<3><Routes><pkg1/routes.htm>\n"
        + "<2><Network manual><pkg1/netman.pdf>\n"
        + "<1><Printing><./print.htm>\n");
    // pkg1/missing.htm and netman.pdf are not written under info/, so opening them must go through
    // the two "notfound" pages or the books mapping below.
    for (String page : new String[] { "rzahg/start", "rzahg/welcome", "pkg1/net", "pkg1/tcpip", "pkg1/iface",
        "pkg1/routes", "print", "rzahgicfilenotfound", "rzahgicbooknotfound" })
      write(new File(dir, "info/" + page + ".htm"), "<html>" + page + "</html>");
    // Maps netman.pdf to netman2.pdf, which is written under books/ beside info/. The second test
    // expects the mapped file to open in the pdf_window frame.
    write(new File(dir, "info/books.properties"), "netman.pdf|netman2.pdf\n");
    write(new File(dir, "books/netman2.pdf"), "%PDF");
    return dir;
  }

  @Before
  public void setUp() throws Exception {
    site = site(tmp.newFolder("site"));
    // Overriding showDocument records each request instead of displaying anything.
    browser = new Browser(site.toURI().toURL(), new HashMap<String, String>()) {
      public void showDocument(URL url, String target) {
        shown.add(url + " " + target);
      }
    };
    // The narrow 200-pixel width is what makes the long level-3 title wrap in the last test.
    bar = (IcNavBar) browser.open(new String[] { IcNavBar.class.getName() }, 200, 400);
  }

  @After
  public void tearDown() {
    browser.close();
  }

  private IcScrollPane scroller() {
    // The tests rely on the bar's first child being its scroll pane.
    return (IcScrollPane) bar.getComponent(0);
  }

  /** The nodes the bar shows, top to bottom. */
  private List<IcNavBarNode> shownNodes() {
    List<IcNavBarNode> nodes = new ArrayList<IcNavBarNode>();
    // Only visible rows are children of the pane's view. Collapsed children are absent, which is
    // why the list changes after each click in the first test.
    for (Component c : ((Container) scroller().getComponent(0)).getComponents())
      nodes.add((IcNavBarNode) c);
    return nodes;
  }

  private List<String> shownTitles() {
    List<String> titles = new ArrayList<String>();
    for (IcNavBarNode n : shownNodes())
      titles.add(n.getText());
    return titles;
  }

  private IcNavBarNode node(String title) {
    for (IcNavBarNode n : shownNodes())
      if (n.getText().equals(title))
        return n;
    // Fails with the missing title instead of returning null, so a wrong expectation is reported
    // clearly.
    throw new AssertionError(title + " is not shown");
  }

  private void click(Component c) {
    // Sends a press and a release with button 1 at (5,5). No MOUSE_CLICKED event is sent, so the
    // node must react to the press or the release.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void showsTheTopLevelOfTheNavigationFileAndOpensASectionOnClick() throws Exception {
    assertEquals(List.of("Getting started", "Networking", "Printing"), shownTitles());
    IcNavBarNode networking = node("Networking");
    // getChildren holds only the direct level-2 entries; the level-3 entries under TCP/IP setup
    // are not included.
    assertEquals(List.of("TCP/IP setup", "Network manual"), titles(networking.getChildren()));
    assertEquals("pkg1", ((IcNavBarNode) networking.getChildren().elementAt(0)).getPackageName());
    // Expanding inserts the children right after their parent; the second click collapses them
    // again.
    click(networking);
    assertEquals(List.of("Getting started", "Networking", "TCP/IP setup", "Network manual", "Printing"), shownTitles());
    click(networking);
    assertEquals(List.of("Getting started", "Networking", "Printing"), shownTitles());
  }

  private static List<String> titles(java.util.Vector nodes) {
    List<String> titles = new ArrayList<String>();
    for (Object n : nodes)
      titles.add(((IcNavBarNode) n).getText());
    return titles;
  }

  @Test
  public void opensPagesInTheTextFrameAndMissingOnesThroughTheirSubstitutes() throws Exception {
    // Expected URLs are built from the site's own file URL, so they match wherever the temporary
    // folder is.
    String info = site.toURI().toURL() + "info/";
    click(node("Printing"));
    bar.sendToUrl("pkg1/missing.htm");
    bar.sendToUrl("pkg1/netman.pdf");
    bar.sendToUrl("http://www.example.com/a.htm");
    // In order, the expected calls are: "./print.htm" resolved under info/ into the text frame;
    // the missing page replaced by rzahgicfilenotfound.htm; the pdf opened from books/ under its
    // mapped name in pdf_window; and the absolute address passed unchanged to externalSite.
    assertEquals(List.of(info + "print.htm text", info + "rzahgicfilenotfound.htm text",
        site.toURI().toURL() + "books/netman2.pdf pdf_window", "http://www.example.com/a.htm externalSite"), shown);
    // Opening a page by clicking its node marks that node visited.
    assertTrue(node("Printing").getVisited());
  }

  @Test
  public void syncsToAPageDeepInTheTreeAndGivesItsBreadcrumbs() throws Exception {
    // Syncing to a level-3 page expands its ancestors, so Routes becomes a visible, selected node.
    bar.findNode("pkg1/routes.htm");
    IcNavBarNode routes = node("Routes");
    assertSame(routes, scroller().getSelectedNode());
    // The trail runs from the level-1 ancestor down to the node. Each step is a crumb link
    // targeting "text", and the steps are joined by " > ".
    assertEquals("<a href=\"pkg1/net.htm\" class=\"crumb\" target=\"text\">Networking</a> > "
        + "<a href=\"pkg1/tcpip.htm\" class=\"crumb\" target=\"text\">TCP/IP setup</a> > "
        + "<a href=\"pkg1/routes.htm\" class=\"crumb\" target=\"text\">Routes</a>", bar.getBreadCrumbs());
    bar.setBreadCrumbDepth(1);
    // With depth 1, the trail starts one level lower, at TCP/IP setup.
    assertTrue(bar.getBreadCrumbs().startsWith("<a href=\"pkg1/tcpip.htm\""));
  }

  @Test
  public void pageScriptChangesColoursWrapAndView() throws Exception {
    // Syncing first makes the long node visible and laid out, so its wrapped height can be
    // measured.
    bar.findNode("pkg1/iface.htm");
    IcNavBarNode iface = node("Configure an interface with a title long enough to wrap in a narrow bar");
    int wrapped = iface.getHeight();
    bar.setWrapLine(false);
    assertTrue(node("Configure an interface with a title long enough to wrap in a narrow bar").getHeight() < wrapped);
    // The colour is given as six hex digits with no leading sign; FFFFFF must make the pane's view
    // white.
    bar.setBgColor("FFFFFF");
    assertEquals(Color.WHITE, scroller().getComponent(0).getBackground());
    write(new File(site, "info/other.txt"), "<1><Other view><other.htm>\n");
    // The view path is relative to the site. Every earlier node is replaced by the one entry in
    // the new file.
    bar.setNavView("info/other.txt");
    assertEquals(List.of("Other view"), shownTitles());
  }
}
