package com.ibm.iseries400.ic.xml;

import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A package or collection of an information center view file (icnavsquadrons.xml), as the
 * installer sees it: its label (the title of its content), its type ("package" or
 * "collection"), its directory (objlist), whether it is installed, and the packages and
 * collections under it. The root node stands for the view itself. setInstalled changes the
 * document that XMLInstall writes.
 */
public class XMLInstallNode
{
   private Element m_element;
   private Vector m_children = new Vector();

   XMLInstallNode(Element element)
   {
      m_element = element;
      addPackages(element);
   }

   private void addPackages(Node parent)
   {
      for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      {
         if (n.getNodeType() != Node.ELEMENT_NODE)
            continue;
         if ("package".equals(localName(n)))
            m_children.addElement(new XMLInstallNode((Element)n));
         else
            addPackages(n);
      }
   }

   private static String localName(Node n)
   {
      return (n.getLocalName() != null) ? n.getLocalName() : n.getNodeName();
   }

   /** The packages and collections directly under this node (XMLInstallNode). */
   public Vector getChildren()
   {
      return m_children;
   }

   /** The text of the node's title (or short title), or null when it has none. */
   public String getLabel()
   {
      String label = findTitle(m_element, "title");
      return (label != null) ? label : findTitle(m_element, "shorttitle");
   }

   /** The title element in the node's own content (not in the packages under it). */
   private static String findTitle(Node parent, String name)
   {
      for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      {
         if (n.getNodeType() != Node.ELEMENT_NODE || "package".equals(localName(n)))
            continue;
         if (name.equals(localName(n)))
            return n.getTextContent().trim();
         String inner = findTitle(n, name);
         if (inner != null)
            return inner;
      }
      return null;
   }

   /** The packagetype attribute ("package" or "collection"), "" when not set. */
   public String getPackageType()
   {
      return m_element.getAttribute("packagetype");
   }

   /** The directory of the package (the objlist attribute), "" when not set. */
   public String getPackageDir()
   {
      return m_element.getAttribute("objlist");
   }

   /** false only when the installed attribute is "no". */
   public boolean isInstalled()
   {
      return !"no".equals(m_element.getAttribute("installed"));
   }

   public void setInstalled(boolean installed)
   {
      m_element.setAttribute("installed", installed ? "yes" : "no");
   }
}
