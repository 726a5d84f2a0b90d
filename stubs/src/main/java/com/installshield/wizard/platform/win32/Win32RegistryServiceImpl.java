// Stands for the installer host (stand-in): the Windows registry, kept in
// <standin.root>/registry.properties (plain key=value java.util.Properties, shared with the
// console stand-in's registry). A value is stored under "<ROOT>\<key>\<value name>", e.g.
// HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Windows\CurrentVersion\Run\icservestart; a key made by
// createKey under "<ROOT>\<key>\" with an empty value. Each change reloads and rewrites the file.
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServicesImpl;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Win32RegistryServiceImpl implements Win32RegistryService {
    private static final String[] ROOTS = { null, "HKEY_CLASSES_ROOT", "HKEY_CURRENT_CONFIG",
        "HKEY_CURRENT_USER", "HKEY_LOCAL_MACHINE", "HKEY_USERS" };

    /**
     * The expand flag is ignored and the stored text comes back as written, whereas the host's
     * registry service expands environment variables in the value when the flag is true.
     */
    public String getStringValue(int root, String key, String valueName, boolean expand) throws ServiceException {
        String value = load().getProperty(name(root, key, valueName));
        if (value == null)
            throw new ServiceException("no registry value " + name(root, key, valueName));
        return value;
    }

    public void setStringValue(int root, String key, String valueName, boolean expand, String data) throws ServiceException {
        synchronized (Win32RegistryServiceImpl.class) {
            Properties registry = load();
            registry.setProperty(name(root, key, valueName), data == null ? "" : data);
            store(registry);
        }
    }

    public void createKey(int root, String parentKey, String newKey) throws ServiceException {
        synchronized (Win32RegistryServiceImpl.class) {
            Properties registry = load();
            String key = name(root, parentKey + "\\" + newKey, "");
            if (registry.getProperty(key) == null)
                registry.setProperty(key, "");
            store(registry);
        }
    }

    private static String name(int root, String key, String valueName) throws ServiceException {
        if (root < 1 || root >= ROOTS.length)
            throw new ServiceException("no registry root " + root);
        String path = key.replace('/', '\\');
        while (path.endsWith("\\"))
            path = path.substring(0, path.length() - 1);
        return ROOTS[root] + "\\" + path + "\\" + (valueName == null ? "" : valueName);
    }

    private static File file() {
        return new File(WizardServicesImpl.root(), "registry.properties");
    }

    private static Properties load() throws ServiceException {
        Properties registry = new Properties();
        if (file().exists()) {
            try (InputStream in = new FileInputStream(file())) {
                registry.load(in);
            } catch (IOException e) {
                throw new ServiceException("cannot read " + file(), e);
            }
        }
        return registry;
    }

    private static void store(Properties registry) throws ServiceException {
        file().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file())) {
            registry.store(out, null);
        } catch (IOException e) {
            throw new ServiceException("cannot write " + file(), e);
        }
    }
}
