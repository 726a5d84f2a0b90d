// Stand-in for the console host's registry seen as a tree of named roots (the host program cannot be had here).
package com.ibm.as400.registry;

import com.ibm.registry.RegistryException;
import com.ibm.registry.RegistryNode;

public class WindowsRegistry extends Registry {
    /** The root node of the given name ("Platform", ...); it is created on first use. */
    public RegistryNode getRoot(String name) throws RegistryException {
        return new StoreNode(name).create();
    }
}
