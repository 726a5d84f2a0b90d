// Stands for the installer host (stand-in): bytes needed by an install, by location.
package com.installshield.product;

import com.installshield.util.FileUtils;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RequiredBytesTable {
    private Vector m_locations = new Vector();
    private Hashtable m_bytes = new Hashtable();

    public void addBytes(String location, long bytes) {
        if (!m_bytes.containsKey(location))
            m_locations.addElement(location);
        m_bytes.put(location, Long.valueOf(getBytes(location) + bytes));
    }

    public void addBytes(RequiredBytesTable other) {
        for (Enumeration e = other.locations(); e.hasMoreElements();) {
            String location = (String) e.nextElement();
            addBytes(location, other.getBytes(location));
        }
    }

    public long getTotalBytes() {
        long total = 0;
        for (Enumeration e = m_bytes.elements(); e.hasMoreElements();)
            total += ((Long) e.nextElement()).longValue();
        return total;
    }

    public String getRequiredBytesAsString() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < m_locations.size(); i++)
            s.append(m_locations.elementAt(i)).append(": ").append(getBytes((String) m_locations.elementAt(i))).append('\n');
        return s.toString();
    }

    public Enumeration locations() { return ((Vector) m_locations.clone()).elements(); }

    public long getBytes(String location) {
        Long bytes = (Long) m_bytes.get(location);
        return bytes == null ? 0 : bytes.longValue();
    }

    public void clearLocation(String location) {
        m_locations.removeElement(location);
        m_bytes.remove(location);
    }

    /** The same bytes summed by partition; a location on no known partition counts for the default. */
    public RequiredBytesTable consolidate(String[] partitions, String defaultPartition) {
        RequiredBytesTable table = new RequiredBytesTable();
        for (int i = 0; i < m_locations.size(); i++) {
            String location = (String) m_locations.elementAt(i);
            String partition = FileUtils.getPartitionName(location, partitions);
            table.addBytes(partition != null ? partition : defaultPartition, getBytes(location));
        }
        return table;
    }
}
