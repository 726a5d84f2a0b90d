// Stand-in for the console host's name of an object in its tree (the host program cannot be had here).
// Written as <system>/<type>:<name>/<type>:<name>... (toString gives that form back).
// Each element also has its index in the list that holds it and, once known, the list manager
// that listed it; getListObject() and an unknown index are resolved through that list manager.
// For a name typed on the command line the console opens the parent folder's list manager
// (see Console.openFolder) to find it.
package com.ibm.as400.opnav;

import com.ibm.as400.access.AS400;
import com.ibm.ccp.ICciContext;

public class ObjectName {
    private final String m_system;
    private final String[] m_types;
    private final String[] m_names;
    private final int[] m_indexes;
    private final ListManager[] m_listers;
    private final ICciContext m_context;

    /** Parses <system>/<type>:<name>/...; the indexes are found when first asked for. */
    public ObjectName(String text, ICciContext context) throws ObjectNameException {
        String[] parts = text.split("/");
        if (parts.length == 0 || parts[0].length() == 0)
            throw new ObjectNameException("No system in object name '" + text + "'");
        int n = parts.length - 1;
        m_system = parts[0];
        m_types = new String[n];
        m_names = new String[n];
        m_indexes = new int[n];
        m_listers = new ListManager[n];
        for (int i = 0; i < n; i++) {
            int colon = parts[i + 1].indexOf(':');
            if (colon < 0)
                throw new ObjectNameException("'" + parts[i + 1] + "' in object name '" + text + "' is not <type>:<name>");
            m_types[i] = parts[i + 1].substring(0, colon);
            m_names[i] = parts[i + 1].substring(colon + 1);
            m_indexes[i] = -1;
        }
        m_context = context;
    }

    ObjectName(String system, String[] types, String[] names, int[] indexes, ListManager[] listers, ICciContext context) {
        m_system = system;
        m_types = types;
        m_names = names;
        m_indexes = indexes;
        m_listers = listers;
        m_context = context;
    }

    /** The name of the item the list manager listed at the given position of its list. */
    ObjectName child(ItemIdentifier item, int position, ListManager lister) {
        int n = m_types.length;
        String[] types = copy(m_types, n + 1);
        String[] names = copy(m_names, n + 1);
        int[] indexes = java.util.Arrays.copyOf(m_indexes, n + 1);
        ListManager[] listers = java.util.Arrays.copyOf(m_listers, n + 1);
        types[n] = item.getType();
        names[n] = item.getName();
        indexes[n] = item.getIndex() >= 0 ? item.getIndex() : position;
        listers[n] = lister;
        return new ObjectName(m_system, types, names, indexes, listers, m_context);
    }

    private static String[] copy(String[] a, int n) {
        return java.util.Arrays.copyOf(a, n);
    }

    /** The first i elements. */
    ObjectName prefix(int i) {
        return new ObjectName(m_system, copy(m_types, i), copy(m_names, i),
                java.util.Arrays.copyOf(m_indexes, i), java.util.Arrays.copyOf(m_listers, i), m_context);
    }

    int size() {
        return m_types.length;
    }

    String typeAt(int i) {
        return m_types[i];
    }

    String nameAt(int i) {
        return m_names[i];
    }

    int indexAt(int i) {
        return m_indexes[i];
    }

    ListManager listerAt(int i) {
        return m_listers[i];
    }

    String getSystemName() {
        return m_system;
    }

    ICciContext getContext() {
        return m_context;
    }

    public String getDisplayName() throws ObjectNameException {
        return m_names.length == 0 ? m_system : m_names[m_names.length - 1];
    }

    /** The type of the last element; "" for a name of the system alone. */
    public String getObjectType() throws ObjectNameException {
        return m_types.length == 0 ? "" : m_types[m_types.length - 1];
    }

    public int getObjectIndex() throws ObjectNameException {
        int last = m_types.length - 1;
        if (last < 0)
            throw new ObjectNameException("The system " + m_system + " has no index");
        if (m_indexes[last] < 0) {
            ListManager lister = lister(last);
            for (int k = 0; k < lister.getItemCount(); k++) {
                ItemIdentifier item = lister.itemAt(k);
                if (m_names[last].equals(item.getName()) && m_types[last].equals(item.getType())) {
                    m_indexes[last] = item.getIndex() >= 0 ? item.getIndex() : k;
                    break;
                }
            }
            if (m_indexes[last] < 0)
                throw new ObjectNameException(this + " is not in the list of " + prefix(last));
        }
        return m_indexes[last];
    }

    public ObjectName getParentFolder() throws ObjectNameException {
        if (m_types.length == 0)
            throw new ObjectNameException("The system " + m_system + " has no parent folder");
        return prefix(m_types.length - 1);
    }

    /** The object behind this name, from the list manager that listed it. */
    public Object getListObject() throws ObjectNameException {
        if (m_types.length == 0)
            return getSystemObject();
        return lister(m_types.length - 1).getListObject(this);
    }

    private ListManager lister(int i) throws ObjectNameException {
        if (m_listers[i] == null)
            m_listers[i] = Console.openFolder(prefix(i));
        return m_listers[i];
    }

    /** The system as an AS400: the context's when it is the same system. */
    public Object getSystemObject() throws ObjectNameException {
        if (m_context != null) {
            Object system = m_context.getUserContext().getContextObject(AS400.class);
            if (system instanceof AS400 && m_system.equalsIgnoreCase(((AS400) system).getSystemName()))
                return system;
        }
        return Console.system(m_system);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(m_system);
        for (int i = 0; i < m_types.length; i++)
            sb.append('/').append(m_types[i]).append(':').append(m_names[i]);
        return sb.toString();
    }
}
