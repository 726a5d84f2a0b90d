package com.ibm.iseries400.ic.navigation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The scrolling area of IcNavBar. updatePanel lays out the shown nodes of the tree (the children
 * of the hidden root, and the children of every expanded node shown) one below the other,
 * indented by level. It listens to the nodes' mouse events: a click (press and release within
 * the sensitivity in pixels) selects the node, marks it visited, expands or collapses it and
 * opens its page; the right button shows the applet's popup menu; moving over a node shows its
 * address in the status line.
 */
public class IcScrollPane extends ScrollPane implements MouseListener
{
    public static final int WORD_WRAP = 0;
    public static final int NO_WORD_WRAP = 1;

    private static final int INDENT = 12;
    private static final int MARGIN = 4;

    private Panel m_panel = new Panel(null);
    private IcNavBarNode m_root = null;
    private IcNavBarNode m_selectedNode = null;
    private Hashtable m_visitedAddresses = new Hashtable();
    private Color m_selectColor;
    private Color m_mouseOverColor1;
    private Color m_mouseOverColor2;
    private Color m_visitedColor;
    private int m_wrapOption = WORD_WRAP;
    private int m_sensitivityVal = 4;
    private int m_pressX;
    private int m_pressY;

    public IcScrollPane()
    {
        super(ScrollPane.SCROLLBARS_AS_NEEDED);
        add(m_panel);
    }

    /** The colours go to the panel of nodes too, which took the pane's colours when it was made. */
    public void setBackground(Color c)
    {
        super.setBackground(c);
        m_panel.setBackground(c);
        m_panel.repaint();
    }

    public void setForeground(Color c)
    {
        super.setForeground(c);
        m_panel.setForeground(c);
        m_panel.repaint();
    }

    public void setSelectColor(Color c) { m_selectColor = c; }
    public void setMouseOverColor1(Color c) { m_mouseOverColor1 = c; }
    public void setMouseOverColor2(Color c) { m_mouseOverColor2 = c; }
    public void setVisitedColor(Color c) { m_visitedColor = c; }
    Color getSelectColor() { return m_selectColor; }
    Color getMouseOverColor1() { return m_mouseOverColor1; }
    Color getMouseOverColor2() { return m_mouseOverColor2; }
    Color getVisitedColor() { return m_visitedColor; }

    public void setWrapOption(int option)
    {
        m_wrapOption = option;
        if (m_root != null)
            updatePanel(m_root);
    }

    /** A negative value counts as its magnitude. */
    public void setSensitivityVal(int val)
    {
        m_sensitivityVal = Math.abs(val);
    }

    /** Lays out the shown nodes of the tree below root; the selection starts at the root. */
    public void updatePanel(IcNavBarNode root)
    {
        m_root = root;
        if (m_selectedNode == null || !inTree(m_selectedNode))
            m_selectedNode = root;
        m_panel.removeAll();
        Vector shown = new Vector();
        if (root != null)
            collectShown(root, shown);

        Font font = getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12);
        FontMetrics fm = m_panel.getFontMetrics(font);
        int width = getViewportSize().width > 0 ? getViewportSize().width : getSize().width;
        if (width <= 0)
            width = 200;
        int y = MARGIN;
        int right = 0;
        for (int i = 0; i < shown.size(); i++)
        {
            IcNavBarNode node = (IcNavBarNode) shown.elementAt(i);
            int x = MARGIN + INDENT * Math.max(0, node.getLevel() - 1);
            Dimension d = node.layout(fm, width - x - MARGIN, m_wrapOption == WORD_WRAP);
            node.setBounds(x, y, d.width, d.height);
            m_panel.add(node);
            y += d.height;
            right = Math.max(right, x + d.width);
        }
        m_panel.setPreferredSize(new Dimension(right + MARGIN, y + MARGIN));
        m_panel.setSize(Math.max(width, right + MARGIN), y + MARGIN);
        validate();
        m_panel.repaint();
    }

    /** The children of node that show, in order, with those of its expanded children. */
    private void collectShown(IcNavBarNode node, Vector shown)
    {
        Vector children = node.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            IcNavBarNode child = (IcNavBarNode) children.elementAt(i);
            shown.addElement(child);
            if (child.getExpanded())
                collectShown(child, shown);
        }
    }

    private boolean inTree(IcNavBarNode node)
    {
        while (node.getParentNode() != null)
            node = node.getParentNode();
        return node == m_root;
    }

    /** Marks again as visited every node of the tree whose page was opened here. */
    public void updateVisited()
    {
        if (m_root != null)
            markVisited(m_root);
        m_panel.repaint();
    }

    private void markVisited(IcNavBarNode node)
    {
        if (m_visitedAddresses.containsKey(node.getAddress()))
            node.setVisited(true);
        Vector children = node.getChildren();
        for (int i = 0; i < children.size(); i++)
            markVisited((IcNavBarNode) children.elementAt(i));
    }

    /** Selects the node and scrolls it into view when it shows. */
    public void setSelectedNode(IcNavBarNode node)
    {
        if (m_selectedNode != null)
            m_selectedNode.setSelected(false);
        m_selectedNode = node;
        if (node == null)
            return;
        node.setSelected(true);
        if (node.getParent() == m_panel)
            setScrollPosition(0, Math.max(0, node.getY() - getViewportSize().height / 3));
    }

    public IcNavBarNode getSelectedNode()
    {
        return m_selectedNode;
    }

    /** The applet that holds this pane, or null. */
    private IcNavBar navBar()
    {
        Component c = getParent();
        while (c != null && !(c instanceof IcNavBar))
            c = c.getParent();
        return (IcNavBar) c;
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        m_pressX = e.getX();
        m_pressY = e.getY();
    }

    public void mouseReleased(MouseEvent e)
    {
        if (!(e.getSource() instanceof IcNavBarNode)
            || Math.abs(e.getX() - m_pressX) > m_sensitivityVal || Math.abs(e.getY() - m_pressY) > m_sensitivityVal)
            return;
        IcNavBarNode node = (IcNavBarNode) e.getSource();
        IcNavBar navBar = navBar();
        setSelectedNode(node);
        if (e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        {
            if (navBar != null)
                navBar.showPopup(node, e.getX(), e.getY());
            return;
        }
        node.setVisited(true);
        m_visitedAddresses.put(node.getAddress(), node.getAddress());
        if (navBar == null)
            return;
        if (node.getHasChildren())
        {
            if (node.getExpanded())
                navBar.collapseNode(node);
            else
                navBar.expandNode(node);
        }
        navBar.sendToUrl(node.getAddress());
    }

    public void mouseEntered(MouseEvent e)
    {
        if (!(e.getSource() instanceof IcNavBarNode))
            return;
        IcNavBarNode node = (IcNavBarNode) e.getSource();
        node.setMouseOver(true);
        IcNavBar navBar = navBar();
        if (navBar != null)
            navBar.showUrl(node.getAddress());
    }

    public void mouseExited(MouseEvent e)
    {
        if (e.getSource() instanceof IcNavBarNode)
            ((IcNavBarNode) e.getSource()).setMouseOver(false);
    }
}
