// Stands for the installer host (stand-in):  the services object of a running wizard: named values shared by the beans,
// the services (productService, fileService, systemUtilService, win32RegistryService, registryService)
// and the resolution of $D(..), $L(..) and $P(..) in strings.
package com.installshield.wizard.service;

public interface WizardServices {
    Object getValue(String key);
    void setValue(String key, Object value);
    Object getService(String serviceId) throws ServiceException;
    String resolveString(String s);
}
