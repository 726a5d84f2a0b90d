// Stand-in for the console host's service broker (the host program cannot be had here).
// It knows one service, IApLocalizationService, which reads the strings of a resource bundle.
package com.ibm.ccs.services;

import com.ibm.ccp.ICciContext;

import java.util.ResourceBundle;

public class ApServiceBroker {
    private static final ApServiceBroker s_instance = new ApServiceBroker();

    public static ApServiceBroker getInstance() {
        return s_instance;
    }

    public Object getService(Class c, ICciContext ctx) throws Exception {
        if (c == IApLocalizationService.class)
            return new LocalizationService();
        throw new Exception("No service " + c.getName() + " in the console stand-in");
    }

    private static class LocalizationService implements IApLocalizationService {
        private ResourceBundle m_bundle;

        public void setResourceBundleName(String name) throws Exception {
            m_bundle = ResourceBundle.getBundle(name);
        }

        public String getString(String key) throws Exception {
            if (m_bundle == null)
                throw new Exception("No resource bundle set");
            return m_bundle.getString(key);
        }
    }
}
