// Stand-in for the help system's update library: stops and starts the documentation (help) server
// on the system. The stand-in has no such server; it appends "stop" or "start" to
// <standin.root>/helpserver.log.
package com.ibm.ua.install.actions;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.StandIn;

public class EclipseInstallUtilitiesAS400
{
    public static void stopServer(AS400 system) throws Exception
    {
        StandIn.log("helpserver.log", "stop");
    }

    public static void startServer(AS400 system) throws Exception
    {
        StandIn.log("helpserver.log", "start");
    }
}
