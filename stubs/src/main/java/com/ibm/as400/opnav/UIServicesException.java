// Stand-in for the console host's UI services error (the host program cannot be had here).
package com.ibm.as400.opnav;

public class UIServicesException extends Exception {
    public UIServicesException() {
    }

    public UIServicesException(String message) {
        super(message);
    }
}
