// Stands for the installer host (stand-in):  the product registry service (records what was installed).
package com.installshield.product.service.registry;

import com.installshield.wizard.service.ServiceException;

public interface RegistryService {
    void setNoopMode(boolean b) throws ServiceException;
}
