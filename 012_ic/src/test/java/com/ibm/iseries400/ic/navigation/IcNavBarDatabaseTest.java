/*
 * Tests the navigation applets in database mode against NavServlet, started on a free port over a
 * temporary site. setUp writes one navigation file of four entries in three levels under two
 * names, one per applet. Each test opens one applet in a Browser whose base URL is that server,
 * drives expand, find or getParent through it, and checks the nodes that come back.
 */
package com.ibm.iseries400.ic.navigation;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.applet.Applet;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Browser;
import standin.NavServlet;

/**
 * The navigation applets in database mode: the tree comes level by level from the navigation
 * servlet stand-in, which serves a site with a navigation file of the test's own.
 */
public class IcNavBarDatabaseTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private HttpServer server;
  private Browser browser;

  @Before
  public void setUp() throws Exception {
    File site = tmp.newFolder("site");
    // Each line is <level><label><address>, and the top entries add a fourth field such as pkg1.
    String nav = "<1><Networking><pkg1/net.htm><pkg1>\n<2><TCP/IP setup><pkg1/tcpip.htm>\n<3><Routes><pkg1/routes.htm>\n"
        + "<1><Printing><print.htm><rzahg>\n";
    IcNavBarTest.write(new File(site, "ICUSE24.txt"), nav);   // IcNavBar's view of info/icusernav.txt in ic2924
    IcNavBarTest.write(new File(site, "QICTEST.txt"), nav);   // CLNavBar's view
    // Port 0 lets the system choose a free port, read back later through
    // server.getAddress().getPort().
    server = NavServlet.start(site, 0);
  }

  @After
  public void tearDown() {
    // browser stays null if open failed before assigning it. The proxy properties one test sets
    // are cleared here so later tests connect directly.
    if (browser != null)
      browser.close();
    server.stop(0);
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  private Applet open(Class applet, String name, String value) throws Exception {
    Map<String, String> parms = new HashMap<String, String>();
    parms.put(name, value);
    // showDocument does nothing here, as these tests check only the tree.
    browser = new Browser(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"), parms) {
      public void showDocument(URL url, String target) {
      }
    };
    return browser.open(new String[] { applet.getName() }, 200, 300);
  }

  @Test
  public void icNavBarExpandsAndFindsNodesThroughTheServlet() throws Exception {
    // LOAD_TYPE=DB selects the servlet as the source; the first component inside the scroller's
    // content is expected to be the first top entry.
    IcNavBar bar = (IcNavBar) open(IcNavBar.class, "LOAD_TYPE", "DB");
    IcScrollPane scroller = (IcScrollPane) bar.getComponent(0);
    IcNavBarNode networking = (IcNavBarNode) ((java.awt.Container) scroller.getComponent(0)).getComponent(0);
    assertEquals("Networking", networking.getText());
    // expandNode fetches the next level from the servlet, and only after this call is the first
    // child read.
    bar.expandNode(networking);
    assertEquals("TCP/IP setup", ((IcNavBarNode) networking.getChildren().elementAt(0)).getText());

    bar.findNode("pkg1/routes.htm");
    IcNavBarNode routes = scroller.getSelectedNode();
    assertEquals("Routes", routes.getText());
    assertEquals(Integer.valueOf(3), routes.getIdentifier());
    assertEquals("pkg1", routes.getPackageName());
  }

  @Test
  public void clNavBarLoadsTheAncestorsOfANestedPage() throws Exception {
    // CLNavBar names a fixed servlet host; the JVM's proxy settings send it to the stand-in
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    CLNavBar bar = (CLNavBar) open(CLNavBar.class, "DATABASE_LOAD", "true");
    Field root = CLNavBar.class.getDeclaredField("root");
    root.setAccessible(true);
    // Same polling as CLNavBarTest, but root may be null here as well as empty.
    for (int i = 0; i < 100 && (root.get(bar) == null || ((CLNode) root.get(bar)).getChildren().isEmpty()); i++)
      Thread.sleep(50);

    // getParent must load the nested page with its ancestors, checked two levels up to Networking.
    CLNode routes = bar.getParent("pkg1/routes.htm");
    assertEquals("Routes", routes.getLabel());
    assertEquals("TCP/IP setup", routes.getParent().getLabel());
    assertEquals("Networking", routes.getParent().getParent().getLabel());
  }
}
