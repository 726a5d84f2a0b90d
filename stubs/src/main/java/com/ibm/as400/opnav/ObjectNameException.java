// Stand-in for the console host's error about an object name (the host program cannot be had here).
package com.ibm.as400.opnav;

public class ObjectNameException extends Exception {
    public ObjectNameException() {
    }

    public ObjectNameException(String message) {
        super(message);
    }
}
