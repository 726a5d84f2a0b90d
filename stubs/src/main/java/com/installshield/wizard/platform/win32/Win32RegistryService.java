// Stands for the installer host (stand-in):  the Windows registry service. Root codes: 1 HKEY_CLASSES_ROOT,
// 2 HKEY_CURRENT_CONFIG, 3 HKEY_CURRENT_USER, 4 HKEY_LOCAL_MACHINE, 5 HKEY_USERS.
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

public interface Win32RegistryService {
    String getStringValue(int root, String key, String valueName, boolean expand) throws ServiceException;
    void setStringValue(int root, String key, String valueName, boolean expand, String data) throws ServiceException;
    void createKey(int root, String parentKey, String newKey) throws ServiceException;
}
