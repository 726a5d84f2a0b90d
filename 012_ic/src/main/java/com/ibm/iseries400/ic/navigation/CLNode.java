package com.ibm.iseries400.ic.navigation;

import java.awt.Font;
import java.util.Vector;

/**
 * One entry of the CLNavBar tree. CLNavBar paints it itself, so it is a plain object holding the
 * label, address, level, the tree links and the paint state (Y of its last line, rangeY of its
 * first, mouse over, selected, visited, expanded).
 */
public class CLNode
{
    private String m_label = "";
    private String m_address = "";
    private int m_level = 0;
    private Integer m_identifier = null;
    private CLNode m_parent = null;
    private Vector m_children = new Vector();
    private boolean m_hasChildren = false;
    private boolean m_expanded = false;
    private boolean m_databaseExpanded = false;
    private boolean m_visibility = true;
    private boolean m_selected = false;
    private boolean m_visited = false;
    private boolean m_mouseOver = false;
    private boolean m_found = false;
    private int m_y = 0;
    private int m_rangeY = 0;
    private Font m_font = null;

    public void setMouseOver(boolean b) { m_mouseOver = b; }
    public boolean getMouseOver() { return m_mouseOver; }
    public int getY() { return m_y; }
    public void setY(int y) { m_y = y; }
    public int getRangeY() { return m_rangeY; }
    public void setRangeY(int y) { m_rangeY = y; }
    public void setSelected(boolean b) { m_selected = b; }
    public boolean getSelected() { return m_selected; }

    /**
     * A node shows when it is not hidden itself and its parent is expanded and showing. The top
     * node (no parent) and its children always show, as the top node is never drawn.
     */
    public boolean getVisibility()
    {
        if (!m_visibility)
            return false;
        if (m_parent == null || m_parent.getParent() == null)
            return true;
        return m_parent.getExpanded() && m_parent.getVisibility();
    }

    public void setVisibility(boolean b) { m_visibility = b; }
    public String getLabel() { return m_label; }
    public void setLabel(String s) { m_label = s; }
    public boolean getVisited() { return m_visited; }
    public void setVisited(boolean b) { m_visited = b; }
    public Vector getChildren() { return m_children; }
    public boolean getHasChildren() { return m_hasChildren; }
    public void setHasChildren(boolean b) { m_hasChildren = b; }
    public String getAddress() { return m_address; }
    public void setAddress(String a) { m_address = a; }
    public boolean getExpanded() { return m_expanded; }
    public void setExpanded(boolean b) { m_expanded = b; }
    public void setFound(boolean b) { m_found = b; }
    public boolean getFound() { return m_found; }
    public boolean getDatabaseExpanded() { return m_databaseExpanded; }
    public void setDatabaseExpanded(boolean b) { m_databaseExpanded = b; }
    public CLNode getParent() { return m_parent; }
    public void setParent(CLNode p) { m_parent = p; }
    public int getLevel() { return m_level; }
    public void setLevel(int l) { m_level = l; }
    public void setFont(Font f) { m_font = f; }
    public void setIdentifier(Integer i) { m_identifier = i; }
    public Integer getIdentifier() { return m_identifier; }

    /** Adds a child below this node and makes this node its parent. */
    public void addChild(CLNode c)
    {
        c.setParent(this);
        m_children.addElement(c);
        m_hasChildren = true;
    }

    public String toString()
    {
        return "<" + m_level + "><" + m_label + "><" + m_address + ">";
    }
}
