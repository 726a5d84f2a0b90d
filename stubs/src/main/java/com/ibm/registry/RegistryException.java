// Stand-in for the console host's registry error (the host program cannot be had here).
// The code names it under com.ibm.registry and com.ibm.as400.registry; this is the one type for both.
package com.ibm.registry;

public class RegistryException extends Exception {
    public RegistryException() {
    }

    public RegistryException(String message) {
        super(message);
    }
}
