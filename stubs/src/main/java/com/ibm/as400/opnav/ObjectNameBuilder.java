// Stand-in for the console host's builder of object names (the host program cannot be had here).
// Items are the <type>:<name> elements after the system; addItem appends, removeItem(i) removes the i-th.
package com.ibm.as400.opnav;

import java.util.Vector;

public class ObjectNameBuilder {
    private final ObjectName m_base;
    private final Vector m_types = new Vector();
    private final Vector m_names = new Vector();
    private final Vector m_indexes = new Vector();
    private final Vector m_listers = new Vector();

    public ObjectNameBuilder(ObjectName n) {
        m_base = n;
        for (int i = 0; i < n.size(); i++) {
            m_types.addElement(n.typeAt(i));
            m_names.addElement(n.nameAt(i));
            m_indexes.addElement(Integer.valueOf(n.indexAt(i)));
            m_listers.addElement(n.listerAt(i));
        }
    }

    public ObjectName getObjectName() {
        int n = m_types.size();
        int[] indexes = new int[n];
        for (int i = 0; i < n; i++)
            indexes[i] = ((Integer) m_indexes.elementAt(i)).intValue();
        return new ObjectName(m_base.getSystemName(), (String[]) m_types.toArray(new String[n]),
                (String[]) m_names.toArray(new String[n]), indexes,
                (ListManager[]) m_listers.toArray(new ListManager[n]), m_base.getContext());
    }

    public void addItem(String name, String type, int index) {
        m_types.addElement(type);
        m_names.addElement(name);
        m_indexes.addElement(Integer.valueOf(index));
        m_listers.addElement(null);
    }

    public void removeItem(int i) {
        m_types.removeElementAt(i);
        m_names.removeElementAt(i);
        m_indexes.removeElementAt(i);
        m_listers.removeElementAt(i);
    }

    public int getSize() {
        return m_types.size();
    }
}
