// Stand-in for the managed server's client library: its trace, written to <standin.root>/trace.log.
package com.ibm.as400.access;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Trace
{
    public static final int ERROR = 2;
    public static final int INFORMATION = 3;

    public static void log(int category, String message)
    {
        StandIn.log("trace.log", "[" + category + "] " + message);
    }

    public static void log(int category, Throwable e)
    {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        log(category, sw.toString().trim());
    }
}
