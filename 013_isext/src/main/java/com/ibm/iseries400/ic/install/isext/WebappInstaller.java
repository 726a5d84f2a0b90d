/*
 * Parses the web.xml into a DOM, reuses the param-value of the first context-param whose trimmed
 * param-name matches, or else builds a new context-param and places it after the descriptor's
 * leading header elements. It then sets the value and writes the whole document back over the same
 * file. The three static helpers serve the name lookup and the placement.
 */
package com.ibm.iseries400.ic.install.isext;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Configures the information center web application in its web.xml: the context parameter
 * infocenter.appBase gets the directory the information is read from (added when missing). The
 * constructor does the work.
 */
public class WebappInstaller
{
   public static final String APP_BASE_PARAM = "infocenter.appBase";

   public WebappInstaller(String webXml, String appBase) throws Exception
   {
      File file = new File(webXml);
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
      Element value = null;
      NodeList params = doc.getElementsByTagName("context-param");
      // A match whose context-param has no param-value leaves value null, so the search goes on
      // and may end in a new entry.
      for (int i = 0; i < params.getLength() && value == null; i++)
      {
         Element p = (Element)params.item(i);
         if (APP_BASE_PARAM.equals(text(p, "param-name")))
            value = (Element)p.getElementsByTagName("param-value").item(0);
      }
      if (value == null)
      {
         Element param = doc.createElement("context-param");
         Element name = doc.createElement("param-name");
         name.setTextContent(APP_BASE_PARAM);
         value = doc.createElement("param-value");
         param.appendChild(name);
         param.appendChild(value);
         // context-param comes first in a web application's descriptor
         Element root = doc.getDocumentElement();
         // Skips leading text and comments, then icon, display-name, description and
         // distributable; for icon, display-name, servlet the new entry lands before servlet, and
         // a null position appends at the end.
         Node first = root.getFirstChild();
         while (first != null && first.getNodeType() != Node.ELEMENT_NODE)
            first = first.getNextSibling();
         while (first != null && isHeader(first))
            first = nextElement(first);
         root.insertBefore(param, first);
      }
      value.setTextContent(appBase);
      // The file is rewritten on every run, even when the value was already set.
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
   }

   private static boolean isHeader(Node n)
   {
      String name = n.getNodeName();
      return name.equals("icon") || name.equals("display-name") || name.equals("description") || name.equals("distributable");
   }

   private static Node nextElement(Node n)
   {
      Node next = n.getNextSibling();
      while (next != null && next.getNodeType() != Node.ELEMENT_NODE)
         next = next.getNextSibling();
      return next;
   }

   private static String text(Element parent, String tag)
   {
      NodeList l = parent.getElementsByTagName(tag);
      // Takes the first matching descendant at any depth; null when absent, so the equals test
      // fails.
      return (l.getLength() == 0) ? null : l.item(0).getTextContent().trim();
   }
}
