// Stand-in for a node of the console host's registry (the host program cannot be had here).
// The code names it under com.ibm.registry and com.ibm.as400.registry; this is the one type for both.
// The stand-in keeps all nodes in <standin.root>/registry.properties (see com.ibm.as400.registry.Registry).
package com.ibm.registry;

import com.ibm.as400.registry.NodeNotFoundException;

public interface RegistryNode {
    /** Writes every node of the registry to its file. */
    void flush() throws RegistryException;

    boolean getBooleanValue(String key, boolean dflt);
    Object getObjectValue(String key, Object dflt);
    void putBooleanValue(String key, boolean v);
    /** The value under key as text, or null when there is none. */
    String getValue(String key);
    void putValue(String key, String value);
    void putObjectValue(String key, Object value);
    void putIntValue(String key, int v);
    int getIntValue(String key, int dflt);

    /** Paths are relative to this node, segments separated by '/'. */
    boolean nodeExists(String path) throws RegistryException;
    RegistryNode getNode(String path) throws NodeNotFoundException, RegistryException;
    RegistryNode createNode(String path) throws RegistryException;
}
