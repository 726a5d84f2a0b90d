package com.ibm.iseries400.ic.navigation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One entry of the IcNavBar tree: a light component that draws its icon and title inside the
 * IcScrollPane. It holds the tree links, the address and package of its page, and its state
 * (expanded, selected, visited, mouse over); the colours come from the IcScrollPane.
 */
public class IcNavBarNode extends Component
{
    private static final int GAP = 3;

    private String m_text = "";
    private Image m_image = null;
    private int m_level = 0;
    private String m_packageName = "";
    private String m_address = "";
    private Integer m_identifier = null;
    private IcNavBarNode m_parentNode = null;
    private Vector m_children = new Vector();
    // A node may have children until it is known to have none: the text load marks leaves, the
    // database load sets it for each node, and the database root is fetched because of it.
    private boolean m_hasChildren = true;
    private boolean m_expanded = false;
    private boolean m_databaseExpanded = false;
    private boolean m_visited = false;
    private boolean m_selected = false;
    private boolean m_mouseOver = false;
    private String[] m_lines = new String[0];

    public IcNavBarNode()
    {
    }

    public IcNavBarNode(String title)
    {
        m_text = title;
    }

    public IcNavBarNode(String title, Image image)
    {
        m_text = title;
        m_image = image;
    }

    public void setLevel(int level) { m_level = level; }
    public int getLevel() { return m_level; }
    public void setPackageName(String p) { m_packageName = p; }
    public String getPackageName() { return m_packageName; }
    public void setExpanded(boolean b) { m_expanded = b; }
    public boolean getExpanded() { return m_expanded; }
    public void setAddress(String a) { m_address = a; }
    public String getAddress() { return m_address; }
    public void setParentNode(IcNavBarNode p) { m_parentNode = p; }
    public IcNavBarNode getParentNode() { return m_parentNode; }
    public Vector getChildren() { return m_children; }
    public void setChildren(Vector v) { m_children = v; }
    public void setHasChildren(boolean b) { m_hasChildren = b; }
    public boolean getHasChildren() { return m_hasChildren; }
    public void setIdentifier(Integer i) { m_identifier = i; }
    public Integer getIdentifier() { return m_identifier; }
    public String getText() { return m_text; }
    public boolean getDatabaseExpanded() { return m_databaseExpanded; }
    public void setDatabaseExpanded(boolean b) { m_databaseExpanded = b; }
    public boolean getVisited() { return m_visited; }
    public boolean getSelected() { return m_selected; }

    /** Adds a child at the end of the children; the node then has children. */
    public void addToChildren(IcNavBarNode child)
    {
        m_children.addElement(child);
        m_hasChildren = true;
    }

    public void setImage(Image image)
    {
        m_image = image;
        repaint();
    }

    public void setVisited(boolean b)
    {
        m_visited = b;
        repaint();
    }

    void setSelected(boolean b)
    {
        m_selected = b;
        repaint();
    }

    void setMouseOver(boolean b)
    {
        m_mouseOver = b;
        repaint();
    }

    /**
     * Lays out the title for the given width: with wrap, words move to a new line when the line
     * would pass the width; without, the title is one line. Returns the size the node needs.
     */
    Dimension layout(FontMetrics fm, int width, boolean wrap)
    {
        int imageWidth = imageWidth();
        Vector lines = new Vector();
        if (wrap)
        {
            StringTokenizer st = new StringTokenizer(m_text);
            String line = "";
            while (st.hasMoreTokens())
            {
                String word = st.nextToken();
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && imageWidth + fm.stringWidth(candidate) > width)
                {
                    lines.addElement(line);
                    line = word;
                }
                else
                    line = candidate;
            }
            lines.addElement(line);
        }
        else
            lines.addElement(m_text);
        m_lines = new String[lines.size()];
        lines.copyInto(m_lines);

        int textWidth = 0;
        for (int i = 0; i < m_lines.length; i++)
            textWidth = Math.max(textWidth, fm.stringWidth(m_lines[i]));
        int height = Math.max(fm.getHeight() * m_lines.length, imageHeight()) + GAP;
        return new Dimension(imageWidth + textWidth + GAP, height);
    }

    private int imageWidth()
    {
        return m_image != null && m_image.getWidth(null) > 0 ? m_image.getWidth(null) + GAP : 0;
    }

    private int imageHeight()
    {
        return m_image != null && m_image.getHeight(null) > 0 ? m_image.getHeight(null) : 0;
    }

    /** The IcScrollPane that holds this node, or null. */
    private IcScrollPane scroller()
    {
        Component c = getParent();
        while (c != null && !(c instanceof IcScrollPane))
            c = c.getParent();
        return (IcScrollPane) c;
    }

    public void paint(Graphics g)
    {
        IcScrollPane s = scroller();
        Color color = getForeground();
        if (s != null)
        {
            if (m_visited && s.getVisitedColor() != null)
                color = s.getVisitedColor();
            if (m_selected && s.getSelectColor() != null)
                color = s.getSelectColor();
            if (m_mouseOver)
            {
                Color over = m_hasChildren ? s.getMouseOverColor2() : s.getMouseOverColor1();
                if (over != null)
                    color = over;
            }
        }
        if (m_image != null)
            g.drawImage(m_image, 0, 1, this);
        g.setFont(getFont());
        g.setColor(color);
        FontMetrics fm = g.getFontMetrics();
        int x = imageWidth();
        for (int i = 0; i < m_lines.length; i++)
            g.drawString(m_lines[i], x, fm.getAscent() + i * fm.getHeight());
    }

    public String toString()
    {
        return "<" + m_level + "><" + m_text + "><" + m_address + ">";
    }
}
