package com.ibm.as400.opnav.ddns;

import java.util.Vector;

/**
 * Base of the nodes of the DNS window's tree: the configuration shown and the parent node.
 */
public abstract class UIDNSItem implements DNSTreeItemInterface
{
  protected DNSConfiguration m_Configuration = null;
  protected DNSTreeItemInterface m_Parent = null;

  public UIDNSItem()
  {
  }

  public void setParent(DNSTreeItemInterface parent)
  {
    m_Parent = parent;
  }

  public DNSTreeItemInterface getParent()
  {
    return m_Parent;
  }

  /**
   * The fully qualified name of a node, built up the tree: the name in the node's own row,
   * followed by the parent's name unless the parent is a folder (whose name is empty).
   */
  public static String getFQDN(UIDNSItem item)
  {
    Vector row = item.toTableVector();
    String name = row == null || row.isEmpty() ? "" : row.elementAt(0).toString();
    DNSTreeItemInterface parent = item.getParent();
    String parentFQDN = parent == null ? "" : parent.getFQDN();
    if (parentFQDN == null || parentFQDN.length() == 0 || name.endsWith("."))
      return name;
    return name.length() == 0 ? parentFQDN : name + "." + parentFQDN;
  }

  /** A node without children of its own to add gives null. */
  public DNSTreeItemInterface createChild(String name)
  {
    return null;
  }

  /** Removes the child from getChildren when that is the node's own list. */
  public void removeChild(DNSTreeItemInterface child)
  {
    Vector children = getChildren();
    if (children != null)
      children.removeElement(child);
  }
}
