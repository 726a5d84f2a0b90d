// Stands for the installer host (stand-in): the product registry. Unless set to no-op mode,
// each product bean that installs is recorded in <standin.root>/products.properties
// (<bean id>=<install location>) and removed again when it uninstalls.
package com.installshield.product.service.registry;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServicesImpl;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class RegistryServiceImpl implements RegistryService {
    private boolean m_noop;

    public void setNoopMode(boolean b) throws ServiceException { m_noop = b; }

    public boolean isNoopMode() { return m_noop; }

    /** Records (location not null) or forgets a product bean. */
    public void record(String beanId, String location) throws ServiceException {
        if (m_noop)
            return;
        File file = new File(WizardServicesImpl.root(), "products.properties");
        Properties products = new Properties();
        try {
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    products.load(in);
                }
            }
            if (location == null)
                products.remove(beanId);
            else
                products.setProperty(beanId, location);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                products.store(out, null);
            }
        } catch (IOException e) {
            throw new ServiceException("cannot update " + file, e);
        }
    }
}
