// Stand-in for the console host's localization service (the host program cannot be had here).
package com.ibm.ccs.services;

public interface IApLocalizationService {
    void setResourceBundleName(String name) throws Exception;
    String getString(String key) throws Exception;
}
