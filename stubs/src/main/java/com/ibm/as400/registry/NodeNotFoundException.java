// Stand-in for the console host's registry error for a missing node (the host program cannot be had here).
package com.ibm.as400.registry;

public class NodeNotFoundException extends Exception {
    public NodeNotFoundException() {
    }

    public NodeNotFoundException(String message) {
        super(message);
    }
}
