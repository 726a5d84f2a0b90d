// Stand-in for the console host's identifier of one list item (the host program cannot be had here).
package com.ibm.as400.opnav;

public class ItemIdentifier {
    private String m_name;
    private String m_type;
    private int m_index;

    public ItemIdentifier() {
        this(-1);
    }

    public ItemIdentifier(int index) {
        m_index = index;
    }

    public void setName(String n) {
        m_name = n;
    }

    public String getName() {
        return m_name;
    }

    public void setType(String t) {
        m_type = t;
    }

    public String getType() {
        return m_type;
    }

    public int getIndex() {
        return m_index;
    }

    public void setIndex(int i) {
        m_index = i;
    }
}
