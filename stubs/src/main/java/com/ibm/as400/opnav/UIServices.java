// Stand-in for the console host's UI services (the host program cannot be had here).
// The systems the console knows come from the setting standin.system (names separated by commas).
package com.ibm.as400.opnav;

import com.ibm.as400.access.StandIn;

import java.util.Vector;

public class UIServices {
    public UIServices() {
    }

    public String[] getSystemList() throws UIServicesException {
        Vector names = new Vector();
        for (String s : StandIn.getSystemNames().split(",")) {
            if (s.trim().length() > 0)
                names.addElement(s.trim());
        }
        if (names.isEmpty())
            throw new UIServicesException("The console knows no system (standin.system is empty)");
        return (String[]) names.toArray(new String[names.size()]);
    }
}
