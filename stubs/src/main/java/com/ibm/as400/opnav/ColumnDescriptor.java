// Stand-in for the console host's description of one list column (the host program cannot be had here).
package com.ibm.as400.opnav;

public class ColumnDescriptor {
    private String m_heading;
    private int m_defaultWidth;
    private final int m_id;
    private int m_headingLines = 1;
    private int m_alignment = 0;

    public ColumnDescriptor(String heading, int defaultWidth, int id) {
        m_heading = heading;
        m_defaultWidth = defaultWidth;
        m_id = id;
    }

    public int getID() {
        return m_id;
    }

    public String getHeading() {
        return m_heading;
    }

    public void setHeading(String h) {
        m_heading = h;
    }

    public int getDefaultWidth() {
        return m_defaultWidth;
    }

    public void setDefaultWidth(int w) {
        m_defaultWidth = w;
    }

    public void setHeadingLines(int n) {
        m_headingLines = n;
    }

    public int getHeadingLines() {
        return m_headingLines;
    }

    public void setAlignment(int a) {
        m_alignment = a;
    }

    public int getAlignment() {
        return m_alignment;
    }
}
