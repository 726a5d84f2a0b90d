// Stand-in for the console host's toolbar of a list window (the host program cannot be had here).
package com.ibm.as400.opnav;

public class WindowsToolBarInfo {
    private final int m_id;
    private final TBButtonDescriptor[] m_buttons;

    public WindowsToolBarInfo(int id, TBButtonDescriptor[] buttons) {
        m_id = id;
        m_buttons = buttons;
    }

    public int getID() {
        return m_id;
    }

    public TBButtonDescriptor[] getButtons() {
        return m_buttons;
    }
}
