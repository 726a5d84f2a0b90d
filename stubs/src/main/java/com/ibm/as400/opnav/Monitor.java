// Stand-in for the console host's error log (the host program cannot be had here): it writes to stderr.
package com.ibm.as400.opnav;

public class Monitor {
    public static void logThrowable(Throwable t) {
        System.err.println("[monitor] " + t);
        t.printStackTrace();
    }

    public static void logError(String s) {
        System.err.println("[monitor] " + s);
    }
}
