// Stand-in for the console host's description of a toolbar button (the host program cannot be had here).
package com.ibm.as400.opnav;

public class TBButtonDescriptor {
    private int m_index;
    private int m_cmdId;
    private byte m_style;
    private String m_verb;

    public TBButtonDescriptor() {
    }

    public TBButtonDescriptor(int index, int cmdId, byte style, String verb) {
        m_index = index;
        m_cmdId = cmdId;
        m_style = style;
        m_verb = verb;
    }

    public String toString() {
        return m_index + ":" + m_cmdId + ":" + m_style + ":" + m_verb;
    }
}
