/*
 * Tests CLNavBar in file mode: the Browser class opens FileParse and CLNavBar on the site from
 * IcNavBarTest.site, and every page it is asked to show is recorded. setUp waits for the tree to
 * fill. The tests then read the private root field by reflection to check labels, addresses and
 * visibility. They also exercise sendToUrl, findNode with both breadcrumb forms, expandme and
 * contractme, and a start from an install map.
 */
package com.ibm.iseries400.ic.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Browser;

/** CLNavBar fed by FileParse on one page of the browser stand-in (needs a display). */
public class CLNavBarTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File site;
  private Browser browser;
  private CLNavBar bar;
  private final List<String> shown = new ArrayList<String>();

  @Before
  public void setUp() throws Exception {
    site = IcNavBarTest.site(tmp.newFolder("site"));
    Map<String, String> parms = new HashMap<String, String>();
    parms.put("DOC_IMG", "com/ibm/iseries400/ic/navigation/tocdoc.gif");
    parms.put("PDF_IMG", "com/ibm/iseries400/ic/navigation/pdf.gif");
    // The anonymous subclass records "url target" pairs instead of opening pages, so sendToUrl can
    // be checked from the list.
    browser = new Browser(site.toURI().toURL(), parms) {
      public void showDocument(URL url, String target) {
        shown.add(url + " " + target);
      }
    };
    bar = (CLNavBar) browser.open(new String[] { FileParse.class.getName(), CLNavBar.class.getName() }, 200, 400);
    // The tree fills after open returns, so setUp polls every 50 ms, 100 times at most (about 5
    // seconds), until root has children. If that times out, the tests run on an empty tree and
    // fail on their counts.
    for (int i = 0; i < 100 && root().getChildren().isEmpty(); i++)
      Thread.sleep(50);
  }

  @After
  public void tearDown() {
    browser.close();
  }

  /** The hidden top node of the bar's tree. */
  private CLNode root() throws Exception {
    // root is private and read by reflection; root() is called again inside a test to see the tree
    // after an action.
    Field f = CLNavBar.class.getDeclaredField("root");
    f.setAccessible(true);
    return (CLNode) f.get(bar);
  }

  private CLNode child(CLNode n, int i) {
    return (CLNode) n.getChildren().elementAt(i);
  }

  @Test
  public void buildsTheTreeOfTheNavigationFileBelowAHiddenRoot() throws Exception {
    CLNode root = root();
    assertEquals("__root__", root.getLabel());
    // the three top entries and the blank one CLNavBar adds at the end
    assertEquals(4, root.getChildren().size());
    // child(root, 1) is the second top entry, and its first child is the TCP/IP setup node.
    CLNode tcpip = child(child(root, 1), 0);
    assertEquals("TCP/IP setup", tcpip.getLabel());
    assertEquals(List.of("pkg1/iface.htm", "pkg1/routes.htm"),
        List.of(child(tcpip, 0).getAddress(), child(tcpip, 1).getAddress()));
    assertEquals("print.htm", child(root, 2).getAddress());
    // Top entries start visible, while the nested TCP/IP setup node does not.
    assertTrue(child(root, 0).getVisibility());
    assertFalse(tcpip.getVisibility());
  }

  @Test
  public void opensLocalPagesInTheTextFrameAndOthersOutside() throws Exception {
    // A relative address sent with true is expected resolved under the site's info directory and
    // shown in frame "text". An absolute http address sent with false goes unchanged to
    // "externalSite".
    bar.sendToUrl("pkg1/net.htm", true);
    bar.sendToUrl("http://www.example.com/a.htm", false);
    assertEquals(List.of(site.toURI().toURL() + "info/pkg1/net.htm text", "http://www.example.com/a.htm externalSite"), shown);
  }

  @Test
  public void syncsBreadcrumbsAndExpandsAndCollapsesAll() throws Exception {
    // Finding a nested page makes the breadcrumbs end with its parent and its own crumb link. It
    // also, as the later check shows, leaves its sibling iface visible until contractme hides it.
    bar.findNode("pkg1/routes.htm");
    assertTrue(bar.getBreadCrumbs().endsWith(
        "TCP/IP setup</a>&nbsp;&gt; <a href=\"pkg1/routes.htm\" class=\"crumb\" target=\"text\">Routes</a>"));
    // The two-argument form takes an address and a level and builds a plain " > " trail without
    // the crumb class.
    assertEquals("<a href=\"pkg1/tcpip.htm\" target=\"text\">TCP/IP setup</a> > <a href=\"pkg1/iface.htm\" target=\"text\">"
        + "Configure an interface with a title long enough to wrap in a narrow bar</a>", bar.getBreadCrumbs("pkg1/iface.htm", 1));
    CLNode iface = child(child(child(root(), 1), 0), 0);
    assertTrue(iface.getVisibility());
    bar.contractme();
    assertFalse(iface.getVisibility());
    bar.expandme();
    assertTrue(iface.getVisibility());
  }

  @Test
  public void startsWhenTheInstallMapNamesNoInstallType() throws Exception {
    // The install map names only INSTALL_INFO_SOURCE; a second browser with no parameters must
    // still open the bar, and getCdDir reports that directory.
    IcNavBarTest.write(new File(site, "properties/installmap.properties"), "INSTALL_INFO_SOURCE=/cd/info/\n");
    Browser other = new Browser(site.toURI().toURL(), new HashMap<String, String>());
    try {
      CLNavBar started = (CLNavBar) other.open(new String[] { FileParse.class.getName(), CLNavBar.class.getName() }, 200, 400);
      assertEquals("/cd/info/", started.getCdDir());
    } finally {
      // Closed in finally, so the second browser is shut even when the assertion fails.
      other.close();
    }
  }
}
