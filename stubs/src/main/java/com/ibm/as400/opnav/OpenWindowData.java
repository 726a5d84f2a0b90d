// Stand-in for the console host's data of a list window opened by an action (the host program cannot be had here).
// The opener (an actions manager) stores the data with setOpenWindowInfo under the window's object
// name and container, then shows the list with Console.openWindow; the list manager of the window
// reads the data back with getOpenWindowInfo.
package com.ibm.as400.opnav;

import com.ibm.ccp.ICciContext;

import java.util.Hashtable;

public class OpenWindowData {
    private static final Hashtable s_windows = new Hashtable();

    private final String m_windowObjectName;
    private final ObjectName m_container;
    private final ICciContext m_context;
    private Object[] m_info = null;

    public OpenWindowData(String windowObjectName, ObjectName container, ICciContext ctx) {
        m_windowObjectName = windowObjectName;
        m_container = container;
        m_context = ctx;
    }

    private static String key(String windowObjectName, ObjectName container) {
        return windowObjectName + "\n" + container;
    }

    /**
     * Stores the data of a window before it is opened.
     * @param windowObjectName the window's object name, as its list manager builds it ("" if it builds none)
     * @param container the container the window's list manager is initialized with
     * @param selectedObject the object the window was opened for, or null
     * @param selectedObjectName its name as the list shows it (null: the selected object's display name)
     * @param listFilter the text that describes the list
     */
    public static void setOpenWindowInfo(String windowObjectName, ObjectName container, ObjectName selectedObject,
            String selectedObjectName, String listFilter) throws ObjectNameException {
        String name = selectedObjectName;
        if (name == null && selectedObject != null)
            name = selectedObject.getDisplayName();
        String type = selectedObject == null ? null : selectedObject.getObjectType();
        s_windows.put(key(windowObjectName, container), new Object[] { selectedObject, name, type, listFilter });
    }

    public ICciContext getContext() {
        return m_context;
    }

    /** Reads the stored data; false when the window was not opened with any. */
    public boolean getOpenWindowInfo() throws ObjectNameException {
        m_info = (Object[]) s_windows.get(key(m_windowObjectName, m_container));
        return m_info != null;
    }

    public ObjectName getSelectedObject() {
        return m_info == null ? null : (ObjectName) m_info[0];
    }

    public String getSelectedObjectName() {
        return m_info == null ? null : (String) m_info[1];
    }

    public String getSelectedObjectType() {
        return m_info == null ? null : (String) m_info[2];
    }

    public boolean getObjectSupplied() {
        return getSelectedObject() != null;
    }

    public String getListFilter() {
        return m_info == null ? "" : (String) m_info[3];
    }
}
