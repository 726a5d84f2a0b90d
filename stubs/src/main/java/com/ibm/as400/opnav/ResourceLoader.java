// Stand-in for the console host's string loader (the host program cannot be had here):
// it reads the strings of the resource bundle it is made for.
package com.ibm.as400.opnav;

import java.util.ResourceBundle;

public class ResourceLoader {
    private final ResourceBundle m_bundle;

    public ResourceLoader(String bundleName) {
        m_bundle = ResourceBundle.getBundle(bundleName);
    }

    public String getString(String k) {
        return m_bundle.getString(k);
    }
}
