package com.ibm.iseries400.ic.navigation;

import static org.junit.Assert.assertEquals;

import com.ibm.iseries400.ic.db.IcTransferNode;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import standin.Browser;

/**
 * IcNavBar in database mode: the tree comes from the navigation servlet beside the code base, as
 * serialized IcTransferNodes (here a small HTTP server in the test plays the servlet).
 */
public class IcNavBarDatabaseTest {
  private HttpServer server;
  private Browser browser;
  private final List<String> queries = new ArrayList<String>();

  @After
  public void tearDown() {
    if (browser != null)
      browser.close();
    server.stop(0);
  }

  @Test
  public void loadsTheTreeFromTheServletLevelByLevel() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/IcNavServlet/IcNavServlet", exchange -> {
      String q = exchange.getRequestURI().getQuery();
      queries.add(q);
      Vector nodes = new Vector();
      if (q.contains("identifier=0&"))
      {
        nodes.add(new IcTransferNode(1, "Networking", "pkg1/net.htm", "pkg1", true));
        nodes.add(new IcTransferNode(2, "Printing", "print.htm", "rzahg", false));
      }
      else if (q.contains("identifier=1&"))
        nodes.add(new IcTransferNode(3, "Routes", "pkg1/routes.htm", "pkg1", false));
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      new ObjectOutputStream(bytes).writeObject(nodes);
      exchange.sendResponseHeaders(200, bytes.size());
      exchange.getResponseBody().write(bytes.toByteArray());
      exchange.close();
    });
    server.start();
    Map<String, String> parms = new HashMap<String, String>();
    parms.put("LOAD_TYPE", "DB");
    browser = new Browser(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/ic/"), parms) {
      public void showDocument(URL url, String target) {
      }
    };
    IcNavBar bar = (IcNavBar) browser.open(new String[] { IcNavBar.class.getName() }, 200, 300);
    assertEquals(List.of("identifier=0&function=getchildren&navviewname=ICUSE24&lang=ic2924"), queries);

    IcNavBarNode networking = (IcNavBarNode) ((java.awt.Container) ((IcScrollPane) bar.getComponent(0)).getComponent(0)).getComponent(0);
    bar.expandNode(networking);
    assertEquals("identifier=1&function=getchildren&navviewname=ICUSE24&lang=ic2924", queries.get(1));
    assertEquals("Routes", ((IcNavBarNode) networking.getChildren().elementAt(0)).getText());
    assertEquals(Integer.valueOf(3), ((IcNavBarNode) networking.getChildren().elementAt(0)).getIdentifier());
  }
}
