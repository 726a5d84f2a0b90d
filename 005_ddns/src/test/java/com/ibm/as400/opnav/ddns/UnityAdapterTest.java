/*
 * Checks that the generic Unity adapters route Swing events to methods of a target object chosen
 * by name. Each adapter wraps the same Target and is registered on an event source with a method
 * name. The test then fires one event per source, and Target records each call name in order, so
 * the final string shows which methods ran and in what sequence. A name with no matching method
 * must make registration throw NoSuchMethodException.
 */
package com.ibm.as400.opnav.ddns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Vector;

import java.awt.event.MouseEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/** Swing events routed by name to public methods of a target. */
public class UnityAdapterTest
{
  /**
   * Receiver whose public methods are looked up by the names given at registration; each method
   * appends its own name.
   */
  public static class Target
  {
    /**
     * Shared record of calls in arrival order; Vector.toString gives the bracketed,
     * comma-separated list compared at the end.
     */
    Vector calls = new Vector();

    public void selected(ListSelectionEvent e) { calls.addElement("selected"); }
    public void changed(TableModelEvent e) { calls.addElement("changed"); }
    public void expanded(TreeExpansionEvent e) { calls.addElement("expanded"); }
    public void collapsed(TreeExpansionEvent e) { calls.addElement("collapsed"); }
    public void pressed(MouseEvent e) { calls.addElement("pressed"); }
  }

  @Test
  public void eventsReachTheNamedMethods() throws Exception
  {
    Target target = new Target();
    DefaultListSelectionModel selection = new DefaultListSelectionModel();
    new UnityGenericListSelectionAdapter(target).registerListSelectionEventHandler(selection, "selected");
    DefaultTableModel model = new DefaultTableModel(1, 1);
    new UnityGenericTableModelAdapter(target).registerTableModelEventHandler(model, "changed");
    JTree tree = new JTree();
    UnityGenericTreeAdapter treeAdapter = new UnityGenericTreeAdapter(target);
    treeAdapter.registerExpansionEventHandler(tree, "expanded");
    treeAdapter.registerContractionEventHandler(tree, "collapsed");

    JLabel label = new JLabel();
    // Only the pressed handler is named; the release dispatched below adds nothing to calls, as
    // the expected list shows.
    new UnityGenericMouseAdapter(target).registerMouseEventHandlers(label, null, null, null, "pressed", null);

    selection.setSelectionInterval(0, 0);
    model.setValueAt("x", 0, 0);
    // Row 1 of a default JTree is a collapsed folder under the visible root, so expanding and then
    // collapsing it fires one event each.
    tree.expandRow(1);
    tree.collapseRow(1);
    label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
    label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
    // The expected order follows the order in which the events were fired above.
    assertEquals("[selected, changed, expanded, collapsed, pressed]", target.calls.toString());

    try
    {
      // Target has no method named missing, so registration must throw; reaching fail() would mean
      // the name was accepted.
      new UnityGenericListSelectionAdapter(target).registerListSelectionEventHandler(selection, "missing");
      fail("an unknown method must be refused");
    }
    catch (NoSuchMethodException expected)
    {
    }
  }
}
