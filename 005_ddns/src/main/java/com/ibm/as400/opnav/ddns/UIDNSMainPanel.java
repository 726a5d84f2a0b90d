/*
 * Runs the DNS window on the Swing event thread while a script, or any other caller, drives it
 * from its own thread. Each Swing step goes through onEDT, which waits until the step is done.
 * showNode fills m_rows and the table manager in the same row order, and getActionTarget relies on
 * that order to map a selected row to an item. Selection, the table and printing still work before
 * open() is called, because every Swing field is checked for null. closed() and waitClosed() share
 * the object's monitor, so a thread blocked in waitClosed is released once the window closes or
 * close() runs.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UIScript;
import com.ibm.ui.framework.UserTaskManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The DNS window of one server instance: the tree of the configuration (server, zone folders,
 * zones, child zones, views) on the left; on the right the table of the selected node, and below
 * it the records of a selected zone; a status bar at the bottom. A right click opens the node's
 * context menu, a double click runs its default action; the chosen action goes to the node
 * (handleAction) and a change is saved to the server's configuration files at once.
 *
 * With a UI script (standin.ui.script) the window plays the script's steps (the wizards and
 * property sheets it opens read theirs from the same script):
 *   select PATH   select a tree node: names from the server node down, separated by "/", each the
 *                 node's text, name or FQDN (e.g. select Forward Lookup Zones/example.com.)
 *   row N         select row N of the table (-1: none); actions then go to that row's item
 *   action N      run action N (see UIActionHandler) on the selected row's item or node
 *   close         close the window
 * The window closes when the script has no step left.
 */
public class UIDNSMainPanel
{
  /**
   * Gives the title and id of each action for menus and for the printed trace.
   */
  public UIActionHandler handler;

  private DNSConfiguration m_Configuration;
  private ICciContext m_context;
  private UserTaskManager m_utm;
  private UITableManager m_tableManager;
  private UINodeDNSConfiguration m_root;
  /**
   * The node whose rows the table shows; it is null until the first selection.
   */
  private DNSTreeItemInterface m_selected;
  /**
   * An index into m_rows, or -1 when no row is selected.
   */
  private int m_selectedRow = -1;
  /**
   * The cell texts of each table row, in the same order as the rows handed to the table manager.
   */
  private Vector m_rows = new Vector();

  private JFrame m_frame;
  private JTree m_tree;
  private DNSTreeModel m_treeModel;
  private JTable m_table;
  private DefaultTableModel m_tableModel;
  private JTable m_recordsTable;
  private DefaultTableModel m_recordsModel;
  private JScrollPane m_recordsPane;
  private JLabel m_status;
  /**
   * Set once by closed(); play and waitClosed stop on it.
   */
  private boolean m_closed = false;

  public UIDNSMainPanel(DNSConfiguration config, ICciContext context)
  {
    m_Configuration = config;
    m_context = context;
    handler = new UIActionHandler(context);
    try
    {
      m_utm = new UserTaskManager("com.ibm.as400.opnav.ddns.DDNSHOST", "DNSMAIN", new DataBean[0], null, (UserTaskManager) null);
    }
    catch (TaskManagerException e)
    {
      // The error is only logged, so m_utm stays null and is passed on as such to the table
      // manager and to error dialogs.
      DDNSUtility.logError(e);
    }
    m_tableManager = new UITableManager(m_utm, "TABLE");
    // The server node is both the tree's root and the place where findNode starts.
    m_root = new UINodeDNSConfiguration(config);
  }

  /** The owner of the window's dialogs. */
  public UserTaskManager getFrame()
  {
    return m_utm;
  }

  public ICciContext getContext()
  {
    return m_context;
  }

  public DNSConfiguration getConfiguration()
  {
    return m_Configuration;
  }

  public UINodeDNSConfiguration getRoot()
  {
    return m_root;
  }

  public DNSTreeItemInterface getSelectedNode()
  {
    return m_selected;
  }

  public JFrame getWindow()
  {
    return m_frame;
  }

  /** The rows of the table, each a Vector of cell texts. */
  public Vector getTableRows()
  {
    return m_rows;
  }

  public String getStatusText()
  {
    return m_status == null ? "" : m_status.getText();
  }

  //---------------------------------------------------------------------------------------------
  // window
  //---------------------------------------------------------------------------------------------

  /** Builds and shows the window, with the server node selected. */
  public void open()
  {
    // When open is called off the event thread, it blocks until the whole window is built and
    // shown.
    onEDT(() -> {
      m_frame = new JFrame(m_root.toString());
      m_treeModel = new DNSTreeModel();
      m_tree = new JTree(m_treeModel);
      m_tree.setCellRenderer(new DefaultTreeCellRenderer() {
        public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
                                                      boolean leaf, int row, boolean focus)
        {
          super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
          // The node names an image resource for its open or closed state; when none is found, the
          // renderer's default icon stays.
          ImageIcon icon = icon(((DNSTreeItemInterface) value).getIcon(expanded));
          if (icon != null)
            setIcon(icon);
          return this;
        }
      });
      m_tree.addTreeSelectionListener(e -> {
        TreePath p = e.getNewLeadSelectionPath();
        // Skipping the node already shown keeps select() from filling the table twice, because
        // select sets the tree selection before its own check.
        if (p != null && p.getLastPathComponent() != m_selected)
          showNode((DNSTreeItemInterface) p.getLastPathComponent());
      });
      // Both press and release are handled because the popup trigger may come on either, depending
      // on the platform.
      m_tree.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) { treeClick(e); }
        public void mouseReleased(MouseEvent e) { treeClick(e); }
      });

      m_tableModel = new DefaultTableModel() {
        public boolean isCellEditable(int r, int c) { return false; }
      };
      m_table = new JTable(m_tableModel);
      m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // The selected row follows the user's clicks; when the selection is cleared, getSelectedRow
      // gives -1.
      m_table.getSelectionModel().addListSelectionListener(e -> m_selectedRow = m_table.getSelectedRow());
      m_table.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) { tableClick(e); }
        public void mouseReleased(MouseEvent e) { tableClick(e); }
      });
      m_recordsModel = new DefaultTableModel() {
        public boolean isCellEditable(int r, int c) { return false; }
      };
      m_recordsTable = new JTable(m_recordsModel);
      m_recordsPane = new JScrollPane(m_recordsTable);

      JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(m_table), m_recordsPane);
      right.setResizeWeight(0.6);
      JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_tree), right);
      split.setDividerLocation(260);
      m_status = new JLabel(" ");
      m_frame.getContentPane().add(split, BorderLayout.CENTER);
      m_frame.getContentPane().add(m_status, BorderLayout.SOUTH);
      m_frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      m_frame.addWindowListener(new WindowAdapter() {
        public void windowClosed(WindowEvent e) { closed(); }
      });
      m_frame.setSize(820, 520);
      m_frame.setVisible(true);
      // A proportional divider location takes effect only once the split pane has a size, so it is
      // set after setVisible.
      right.setDividerLocation(0.6);
      // Selecting the root fires the selection listener, which fills the table for the server
      // node.
      m_tree.setSelectionPath(new TreePath(m_root));
    });
    System.out.println("[DNS] window " + m_root);
  }

  /** Closes the window. */
  public void close()
  {
    onEDT(() -> { if (m_frame != null) m_frame.dispose(); });
    // closed() is also called directly, so waiters are released even when no window was opened;
    // the windowClosed event may call it again, and the flag makes that second call print nothing.
    closed();
  }

  private synchronized void closed()
  {
    if (!m_closed)
      System.out.println("[DNS] window closed");
    m_closed = true;
    notifyAll();
  }

  /** Waits until the window is closed. */
  public synchronized void waitClosed()
  {
    // The loop goes back to waiting after a wakeup that did not close the window; an interrupt
    // returns at once, even with the window still open.
    while (!m_closed)
    {
      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }

  /** Plays the steps of the UI script; the window closes when the script has no step left. */
  public void play()
  {
    String step;
    // Playing stops when the script runs out or when the user closes the window.
    while (!m_closed && (step = UIScript.next()) != null)
    {
      System.out.println("> " + step);
      // The argument is the text after the first space, so a bare "select" gives "" and findNode
      // returns the server node.
      String arg = step.indexOf(' ') > 0 ? step.substring(step.indexOf(' ') + 1).trim() : "";
      try
      {
        if (step.startsWith("select ") || step.equals("select"))
        {
          DNSTreeItemInterface node = findNode(arg);
          if (node == null)
            System.out.println("[DNS] no node " + arg);
          else
            select(node);
        }
        else if (step.startsWith("row "))
          selectRow(Integer.parseInt(arg));
        else if (step.startsWith("action "))
          performAction(Integer.parseInt(arg));
        else if (step.equals("close"))
          break;
        else
          System.out.println("[DNS] unknown step: " + step);
      }
      catch (RuntimeException e)
      {
        // A bad step, such as "row x" with its NumberFormatException, is printed, and play goes on
        // with the next step.
        e.printStackTrace(System.out);
      }
    }
    close();
  }

  private static ImageIcon icon(String path)
  {
    // The path is looked up on the class path, relative to its root; a null path or a missing
    // resource gives no icon.
    URL url = path == null ? null : UIDNSMainPanel.class.getClassLoader().getResource(path);
    return url == null ? null : new ImageIcon(url);
  }

  private static void onEDT(Runnable r)
  {
    // Running the task directly on the event thread avoids invokeAndWait, which must not be called
    // from that thread.
    if (EventQueue.isDispatchThread())
      r.run();
    else
    {
      try
      {
        EventQueue.invokeAndWait(r);
      }
      catch (Exception e)
      {
        // Interruption and exceptions thrown by the task come back unchecked, and play catches
        // them as a failed step.
        throw new RuntimeException(e);
      }
    }
  }

  //---------------------------------------------------------------------------------------------
  // selection
  //---------------------------------------------------------------------------------------------

  /** The node at a path of names from the server node down ("" is the server node). */
  public DNSTreeItemInterface findNode(String path)
  {
    DNSTreeItemInterface node = m_root;
    // "Forward Lookup Zones/example.com." gives two names; each one is matched against the
    // children of the node found for the name before it.
    String[] names = path.length() == 0 ? new String[0] : path.split("/");
    for (int i = 0; i < names.length && node != null; i++)
    {
      Vector children = node.getChildren();
      DNSTreeItemInterface found = null;
      for (int j = 0; children != null && j < children.size() && found == null; j++)
      {
        DNSTreeItemInterface c = (DNSTreeItemInterface) children.elementAt(j);
        // "example.com" matches a child whose FQDN is "example.com." through the added dot, and a
        // child can also match on its tree text or on the first cell of its row.
        if (names[i].equalsIgnoreCase(c.toString()) || names[i].equalsIgnoreCase(c.getFQDN())
            || (names[i] + ".").equalsIgnoreCase(c.getFQDN())
            || (c.toTableVector() != null && !c.toTableVector().isEmpty()
                && names[i].equalsIgnoreCase(c.toTableVector().elementAt(0).toString())))
          found = c;
      }
      // When no child matches, node becomes null, the loop ends and null is returned.
      node = found;
    }
    return node;
  }

  /** Selects the node in the tree (its folders opened) and shows its table. */
  public void select(DNSTreeItemInterface node)
  {
    onEDT(() -> {
      TreePath path = pathOf(node);
      if (m_tree != null && path != null)
      {
        // Expanding the parent's path makes the node visible; the root has no parent path, so its
        // own path is expanded.
        m_tree.expandPath(path.getParentPath() == null ? path : path.getParentPath());
        m_tree.setSelectionPath(path);
        m_tree.scrollPathToVisible(path);
      }
      // When the tree selection changed, the listener has already shown the node; this call covers
      // the case with no window and a tree path that could not be found.
      if (m_selected != node)
        showNode(node);
    });
  }

  /** Selects a row of the table (-1: none). */
  public void selectRow(int row)
  {
    onEDT(() -> {
      // The row is stored even with no table, so getActionTarget uses it in script runs without a
      // window.
      m_selectedRow = row;
      if (m_table != null)
      {
        if (row < 0)
          m_table.clearSelection();
        else
          m_table.setRowSelectionInterval(row, row);
      }
    });
    // The row's cell texts come from m_rows; a row outside m_rows prints only its number.
    System.out.println("[DNS] row " + row + (row >= 0 && row < m_rows.size() ? ": " + m_rows.elementAt(row) : ""));
  }

  private TreePath pathOf(DNSTreeItemInterface node)
  {
    Vector v = new Vector();
    // The walk up the parents yields the path in root-first order.
    for (DNSTreeItemInterface n = node; n != null; n = n.getParent())
      v.insertElementAt(n, 0);
    if (v.isEmpty() || v.elementAt(0) != m_root)
    {
      // A view's zone folders know no parent: find the node below the views.
      return search(new TreePath(m_root), node);
    }
    return new TreePath(v.toArray());
  }

  /**
   * Searches depth first and returns the first path that ends in the node; when the node is not in
   * the tree, every node is visited and the result is null.
   */
  private TreePath search(TreePath path, DNSTreeItemInterface node)
  {
    DNSTreeItemInterface last = (DNSTreeItemInterface) path.getLastPathComponent();
    if (last == node)
      return path;
    Vector children = last.getChildren();
    for (int i = 0; children != null && i < children.size(); i++)
    {
      TreePath p = search(path.pathByAddingChild(children.elementAt(i)), node);
      if (p != null)
        return p;
    }
    return null;
  }

  /** Shows the node's rows in the table, its records below, and its status text. */
  private void showNode(DNSTreeItemInterface node)
  {
    m_selected = node;
    // The old row index would point into rows that no longer exist, so it is cleared.
    m_selectedRow = -1;
    fillTable();
    // Primary zones supply their own status text; every other node uses its container description.
    String status = node instanceof UINodePrimaryZone ? ((UINodePrimaryZone) node).getStatusBarText()
      : node.getContainerDescription();
    if (m_status != null)
      m_status.setText(status == null || status.length() == 0 ? " " : status);
    print(status);
  }

  private void fillTable()
  {
    DNSTreeItemInterface node = m_selected;
    String[] headers = node.getDisplayColumnHeaders();
    Vector rows = node.getTableVector();
    m_rows = new Vector();
    // The table manager's rows are rebuilt together with m_rows, so row i means the same item in
    // both lists.
    m_tableManager.removeAllRows();
    for (int i = 0; rows != null && i < rows.size(); i++)
    {
      Vector row = (Vector) rows.elementAt(i);
      Vector texts = new Vector();
      ItemDescriptor[] cells = new ItemDescriptor[row.size()];
      for (int j = 0; j < row.size(); j++)
      {
        // A null cell is shown, and stored in m_rows, as "".
        String text = row.elementAt(j) == null ? "" : row.elementAt(j).toString();
        texts.addElement(text);
        cells[j] = new ItemDescriptor(String.valueOf(j), text);
      }
      m_rows.addElement(texts);
      m_tableManager.addNewRow(cells);
    }
    if (m_tableModel != null)
    {
      Vector columns = new Vector();
      for (int i = 0; headers != null && i < headers.length; i++)
        columns.addElement(headers[i]);
      Vector data = new Vector();
      for (int i = 0; i < m_rows.size(); i++)
        data.addElement(new Vector((Vector) m_rows.elementAt(i)));
      m_tableModel.setDataVector(data, columns);
    }
    Vector records = node.getRecordsTableVector();
    if (m_recordsModel != null)
    {
      Vector columns = new Vector();
      int n = records == null || records.isEmpty() ? 0 : ((Vector) records.elementAt(0)).size();
      // The width of the first record picks the headers: 4 cells give name, type, data and TTL,
      // anything else gives type, data and TTL; with no records there are three empty columns.
      String[] keys = n == 4 ? new String[] { "IDS_NAME", "IDS_TYPE", "IDS_DATA", "IDS_TTL" } : new String[] { "IDS_TYPE", "IDS_DATA", "IDS_TTL" };
      for (int i = 0; i < keys.length; i++)
        columns.addElement(MRILoader.getString(MRILoader.DDNSCMN, keys[i], m_context));
      Vector data = new Vector();
      for (int i = 0; records != null && i < records.size(); i++)
        data.addElement(new Vector((Vector) records.elementAt(i)));
      m_recordsModel.setDataVector(data, columns);
    }
    // Kept for print; it is null when the node has no records table.
    m_records = records;
  }

  private Vector m_records;

  /** Prints what the window shows of the selected node. */
  private void print(String status)
  {
    DNSTreeItemInterface node = m_selected;
    StringBuffer b = new StringBuffer("[DNS] " + node);
    String[] headers = node.getDisplayColumnHeaders();
    b.append("\n  columns:");
    for (int i = 0; headers != null && i < headers.length; i++)
      b.append(i == 0 ? " " : " | ").append(headers[i]);
    for (int i = 0; i < m_rows.size(); i++)
      b.append("\n  ").append(i).append(": ").append(join((Vector) m_rows.elementAt(i)));
    if (m_records != null)
    {
      b.append("\n  records:");
      for (int i = 0; i < m_records.size(); i++)
        b.append("\n    ").append(join((Vector) m_records.elementAt(i)));
    }
    b.append("\n  status:").append(status == null ? "" : status);
    System.out.println(b);
  }

  private static String join(Vector v)
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < v.size(); i++)
      b.append(i == 0 ? "" : " | ").append(v.elementAt(i));
    return b.toString();
  }

  //---------------------------------------------------------------------------------------------
  // actions
  //---------------------------------------------------------------------------------------------

  /** The item that actions go to: the selected row's item, else the selected node. */
  public UIDNSBeanInterface getActionTarget()
  {
    // The row is first checked against m_rows; when the node returns no item for it, the action
    // goes to the node itself.
    if (m_selectedRow >= 0 && m_selectedRow < m_rows.size())
    {
      UIDNSBeanInterface item = m_selected.getItem(m_selectedRow, m_tableManager);
      if (item != null)
        return item;
    }
    return m_selected;
  }

  /** Runs an action on the selected row's item or node. */
  public boolean performAction(int id)
  {
    return performAction(id, getActionTarget());
  }

  /**
   * Runs an action: explore opens the node, start / stop / update go to the server, the others to
   * the item. A change made by the item is saved to the server's files at once.
   */
  public boolean performAction(int id, UIDNSBeanInterface item)
  {
    if (item == null)
      return false;
    int[] supported = item.queryActionsSupported();
    boolean offered = false;
    for (int i = 0; supported != null && i < supported.length; i++)
      offered |= supported[i] == id;
    System.out.println("[DNS] action " + id + " (" + handler.getAction(id).getTitle() + ") on " + item
      + (offered ? "" : ": not offered"));
    // An id the item does not list is refused before anything runs, and the refusal is printed.
    if (!offered)
      return false;
    boolean changed;
    try
    {
      // Explore only switches the selection; when the item is not a tree node, explore falls
      // through to the item's handleAction.
      if (id == UIActionHandler.EXPLORE && item instanceof DNSTreeItemInterface)
      {
        select((DNSTreeItemInterface) item);
        return true;
      }
      else if (id == UIActionHandler.START_SERVER)
        return report(m_Configuration.getServer().start() == 0);
      else if (id == UIActionHandler.STOP_SERVER)
        return report(m_Configuration.getServer().stop() == 0);
      else if (id == UIActionHandler.UPDATE_SERVER)
      {
        // Saving first means the refresh has the running server read the files that were just
        // written.
        m_Configuration.save();
        return report(m_Configuration.getServer().refresh() == 0);
      }
      changed = item.handleAction(id, this);
      // Nothing is written unless handleAction reports a change.
      if (changed)
        m_Configuration.save();
    }
    catch (Exception e)
    {
      DDNSUtility.logError(e);
      // Any failure, from the item or from saving, is shown in an error dialog owned by the task
      // manager; the table is not refilled on this path.
      new TaskMessage(m_utm, e.getLocalizedMessage(), MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_ERROR_MESSAGE", m_context),
                      1, null, null).invoke();
      return false;
    }
    System.out.println("[DNS] action " + id + (changed ? " done, configuration saved" : " made no change"));
    // The table is refilled even when nothing changed, so the node's state is shown again.
    refreshTable();
    return changed;
  }

  private boolean report(boolean ok)
  {
    System.out.println("[DNS] server " + (ok ? "command sent" : "command failed"));
    refreshTable();
    return ok;
  }

  private void treeClick(MouseEvent e)
  {
    // A click outside every node does nothing.
    TreePath p = m_tree.getPathForLocation(e.getX(), e.getY());
    if (p == null)
      return;
    DNSTreeItemInterface node = (DNSTreeItemInterface) p.getLastPathComponent();
    if (e.isPopupTrigger())
    {
      // Selecting the node first shows its table before its menu opens.
      m_tree.setSelectionPath(p);
      UIContextMenu.setInvoker(m_tree, e.getX(), e.getY());
      ActionDescriptor a = node.showContextMenu(this, true);
      // The chosen action goes to the clicked node, not to getActionTarget, so a selected row does
      // not redirect it.
      if (a != null)
        performAction(UIActionHandler.getActionId(a), node);
    }
  }

  private void tableClick(MouseEvent e)
  {
    int row = m_table.rowAtPoint(e.getPoint());
    if (row < 0)
      return;
    // Any click, including a right click, selects the row under the mouse.
    m_table.setRowSelectionInterval(row, row);
    m_selectedRow = row;
    UIDNSBeanInterface item = m_selected.getItem(row, m_tableManager);
    if (item == null)
      return;
    if (e.isPopupTrigger())
    {
      UIContextMenu.setInvoker(m_table, e.getX(), e.getY());
      ActionDescriptor a;
      if (item instanceof DNSTreeItemInterface)
        a = ((DNSTreeItemInterface) item).showContextMenu(this, true);
      else
      {
        // Items that are not tree nodes get a plain menu of their offered actions, in the order
        // they list them.
        UIContextMenu menu = new UIContextMenu();
        int[] ids = item.queryActionsSupported();
        for (int i = 0; i < ids.length; i++)
          menu.add(handler.getAction(ids[i]));
        a = menu.show();
      }
      if (a != null)
        performAction(UIActionHandler.getActionId(a), item);
    }
    else if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 2)
      performAction(item.getDefaultAction(), item);
  }

  //---------------------------------------------------------------------------------------------
  // called by the nodes
  //---------------------------------------------------------------------------------------------

  /** A node's row changed: the tree and the table are shown again. */
  public void refreshTreeAndTableItems(Vector row)
  {
    // The whole tree is redrawn and the selected node's table refilled, whichever row changed.
    refreshTree();
    refreshTable();
  }

  /** A node was removed: the selection goes to its parent when it was the node or below it. */
  public void removeChildFromTreeAndTable(DNSTreeItemInterface item)
  {
    DNSTreeItemInterface parent = item.getParent();
    boolean below = false;
    // The removed item counts as above the selection when it is the selected node or one of its
    // ancestors.
    for (DNSTreeItemInterface n = m_selected; n != null; n = n.getParent())
      below |= n == item;
    refreshTree();
    if (below && parent != null)
      select(parent);
    else
      refreshTable();
  }

  public void addReverseLookupZone(DNSTreeItemInterface item)
  {
    added(item);
  }

  public void addForwardLookupZone(DNSTreeItemInterface item)
  {
    added(item);
  }

  public void addView(DNSTreeItemInterface item)
  {
    added(item);
  }

  private void added(DNSTreeItemInterface item)
  {
    refreshTree();
    if (item != null)
      onEDT(() -> {
        TreePath p = pathOf(item);
        if (m_tree != null && p != null)
          m_tree.makeVisible(p);
      });
  }

  private void refreshTable()
  {
    // This needs a node to have been selected, by open or select, before it is called.
    onEDT(() -> showNode(m_selected));
  }

  /** Shows the tree again, keeping the opened folders and the selection. */
  private void refreshTree()
  {
    if (m_tree == null)
      return;
    onEDT(() -> {
      Vector open = new Vector();
      // The open paths are saved first, because a structure change from the root collapses the
      // tree.
      for (Enumeration e = m_tree.getExpandedDescendants(new TreePath(m_root)); e != null && e.hasMoreElements();)
        open.addElement(e.nextElement());
      m_treeModel.changed();
      for (int i = 0; i < open.size(); i++)
        m_tree.expandPath((TreePath) open.elementAt(i));
      // The selection is set again because the structure change clears it.
      TreePath p = pathOf(m_selected);
      if (p != null)
        m_tree.setSelectionPath(p);
    });
  }

  /** The tree's model over the nodes' children. */
  private class DNSTreeModel implements TreeModel
  {
    private Vector m_listeners = new Vector();

    public Object getRoot() { return m_root; }

    public Object getChild(Object parent, int index)
    {
      // getChildren must give a list here; a node whose list is null has a child count of 0, so it
      // is never asked for a child.
      return ((DNSTreeItemInterface) parent).getChildren().elementAt(index);
    }

    public int getChildCount(Object parent)
    {
      Vector v = ((DNSTreeItemInterface) parent).getChildren();
      return v == null ? 0 : v.size();
    }

    public boolean isLeaf(Object node)
    {
      // A folder with no children is drawn as a leaf.
      return getChildCount(node) == 0;
    }

    /**
     * Nodes are never edited in the tree, so the new value is ignored.
     */
    public void valueForPathChanged(TreePath path, Object value) { }

    public int getIndexOfChild(Object parent, Object child)
    {
      // A child that is not in the parent's list gives -1.
      return ((DNSTreeItemInterface) parent).getChildren().indexOf(child);
    }

    public void addTreeModelListener(TreeModelListener l) { m_listeners.addElement(l); }

    public void removeTreeModelListener(TreeModelListener l) { m_listeners.removeElement(l); }

    void changed()
    {
      // A single event for the root has every listener reload the whole tree.
      TreeModelEvent e = new TreeModelEvent(this, new TreePath(m_root));
      for (int i = 0; i < m_listeners.size(); i++)
        ((TreeModelListener) m_listeners.elementAt(i)).treeStructureChanged(e);
    }
  }
}
