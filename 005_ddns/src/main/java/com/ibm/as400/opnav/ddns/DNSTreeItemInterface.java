package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.ActionDescriptor;
import java.util.Vector;

/**
 * A node of the DNS window's tree. The window shows its children in the tree and its rows
 * (getTableVector, or getRecordsTableVector for a zone's records) in the table.
 */
public interface DNSTreeItemInterface extends UIDNSBeanInterface
{
  DNSTreeItemInterface getParent();
  DNSTreeItemInterface getChild(int index);
  int getChildCount();
  Vector getChildren();
  String getIcon(boolean expanded);
  String[] getDisplayColumnHeaders();
  int getItemCount();
  UIDNSBeanInterface getItem(int row, UITableManager table);
  Vector getRow(int row);
  Vector getTableVector();
  Vector getRecordsTableVector();
  Vector toTableVector();
  void removeChild(DNSTreeItemInterface child);
  DNSTreeItemInterface createChild(String name);
  ActionDescriptor showContextMenu(UIDNSMainPanel panel, boolean wantImages);
  String getContainerDescription();
  String getFQDN();
}
