package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.ActionDescriptor;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The context menu of a node of the DNS window. show() pops it up where the window was clicked
 * (setInvoker) and returns the action chosen, or null when the menu is closed without a choice.
 */
public class UIContextMenu
{
  private static Component s_invoker = null;
  private static int s_x, s_y;

  private Vector m_items = new Vector();   // ActionDescriptor, or null for a separator
  private ActionDescriptor m_chosen = null;

  public UIContextMenu()
  {
  }

  /** Where the next menu opens. */
  public static void setInvoker(Component invoker, int x, int y)
  {
    s_invoker = invoker;
    s_x = x;
    s_y = y;
  }

  public ActionDescriptor add(ActionDescriptor action)
  {
    m_items.addElement(action);
    return action;
  }

  public void addSeparator()
  {
    m_items.addElement(null);
  }

  /** The actions of the menu, without the separators. */
  public Vector getActions()
  {
    Vector v = new Vector();
    for (int i = 0; i < m_items.size(); i++)
      if (m_items.elementAt(i) != null)
        v.addElement(m_items.elementAt(i));
    return v;
  }

  /** Shows the menu and waits (events go on) until an item is chosen or the menu closes. */
  public ActionDescriptor show()
  {
    if (s_invoker == null || !s_invoker.isShowing() || !EventQueue.isDispatchThread())
      return null;
    final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
    JPopupMenu popup = new JPopupMenu();
    for (int i = 0; i < m_items.size(); i++)
    {
      final ActionDescriptor a = (ActionDescriptor) m_items.elementAt(i);
      if (a == null)
      {
        popup.addSeparator();
        continue;
      }
      JMenuItem item = new JMenuItem(a.getTitle());
      item.addActionListener(e -> { m_chosen = a; loop.exit(); });
      popup.add(item);
    }
    popup.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { EventQueue.invokeLater(loop::exit); }
      public void popupMenuCanceled(PopupMenuEvent e) { loop.exit(); }
    });
    popup.show(s_invoker, s_x, s_y);
    loop.enter();
    return m_chosen;
  }
}
