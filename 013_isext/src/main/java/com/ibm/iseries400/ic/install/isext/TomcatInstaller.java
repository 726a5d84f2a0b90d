package com.ibm.iseries400.ic.install.isext;

import java.io.File;
import java.net.ServerSocket;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Configures the servlet engine of the information center in its server.xml: the HTTP connector
 * gets a port that no other program on this computer listens on (its own port, else the next
 * free one), and, when a product root is given, every host serves its applications from the
 * product root. The constructor does the work; getPort gives the connector's port.
 */
public class TomcatInstaller
{
   private int m_port = 0;

   public TomcatInstaller(String serverXml) throws Exception
   {
      this(serverXml, null);
   }

   public TomcatInstaller(String serverXml, String productRoot) throws Exception
   {
      File file = new File(serverXml);
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
      Element connector = null;
      NodeList connectors = doc.getElementsByTagName("Connector");
      for (int i = 0; i < connectors.getLength() && connector == null; i++)
      {
         Element c = (Element)connectors.item(i);
         String protocol = c.getAttribute("protocol");
         if (protocol.length() == 0 || protocol.toUpperCase().startsWith("HTTP") || protocol.toUpperCase().indexOf(".HTTP") >= 0)
            connector = c;
      }
      if (connector == null)
         throw new Exception("No HTTP connector in " + serverXml);
      int port = Integer.parseInt(connector.getAttribute("port").trim());
      m_port = freePort(port);
      boolean changed = (m_port != port);
      connector.setAttribute("port", "" + m_port);
      if (productRoot != null)
      {
         NodeList hosts = doc.getElementsByTagName("Host");
         for (int i = 0; i < hosts.getLength(); i++)
         {
            ((Element)hosts.item(i)).setAttribute("appBase", productRoot);
            changed = true;
         }
      }
      if (changed)
         TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
   }

   /** The port of the servlet engine's HTTP connector. */
   public int getPort()
   {
      return m_port;
   }

   /** The port, or the first port after it that is free. */
   private static int freePort(int port)
   {
      for (int p = port; p < port + 100 && p <= 65535; p++)
      {
         try
         {
            new ServerSocket(p).close();
            return p;
         }
         catch (Exception inUse)
         {
         }
      }
      return port;
   }
}
