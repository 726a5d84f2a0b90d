// Stand-in for the console host's store of each list type's column layout (the host program cannot be had here).
// The layout is kept in the registry (root "CurrentUser", node Console/Columns/<list type>).
package com.ibm.as400.opnav;

import com.ibm.as400.registry.Registry;
import com.ibm.as400.registry.WindowsRegistry;
import com.ibm.ccp.ICciContext;
import com.ibm.registry.RegistryException;
import com.ibm.registry.RegistryNode;

public class ColumnsAccess {
    private final String m_listType;

    public ColumnsAccess(String listType, ICciContext ctx) {
        m_listType = listType;
    }

    private String path() {
        return "Console/Columns/" + m_listType.replace('/', '_');
    }

    private RegistryNode root() throws RegistryException {
        return ((WindowsRegistry) Registry.getInstance(1)).getRoot("CurrentUser");
    }

    /** The stored layout, or null when none was stored. */
    public ColumnDescriptor[] getColumnsInformation() {
        try {
            if (!root().nodeExists(path()))
                return null;
            RegistryNode node = root().createNode(path());
            int count = node.getIntValue("count", -1);
            if (count < 0)
                return null;
            ColumnDescriptor[] columns = new ColumnDescriptor[count];
            for (int i = 0; i < count; i++) {
                columns[i] = new ColumnDescriptor(node.getValue(i + ".heading"),
                        node.getIntValue(i + ".width", 0), node.getIntValue(i + ".id", 0));
            }
            return columns;
        } catch (RegistryException e) {
            Monitor.logThrowable(e);
            return null;
        }
    }

    public void setColumnsInformation(ColumnDescriptor[] columns) {
        try {
            RegistryNode node = root().createNode(path());
            node.putIntValue("count", columns.length);
            for (int i = 0; i < columns.length; i++) {
                node.putIntValue(i + ".id", columns[i].getID());
                node.putValue(i + ".heading", columns[i].getHeading() == null ? "" : columns[i].getHeading());
                node.putIntValue(i + ".width", columns[i].getDefaultWidth());
            }
            node.flush();
        } catch (RegistryException e) {
            Monitor.logThrowable(e);
        }
    }
}
