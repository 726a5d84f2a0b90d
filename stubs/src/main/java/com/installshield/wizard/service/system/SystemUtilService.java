// Stands for the installer host (stand-in):  the system service (reboot and deletes when the installer exits).
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

public interface SystemUtilService {
    void setRebootOnExit(boolean b) throws ServiceException;
    void deleteFileOnExit(String f) throws ServiceException;
    void deleteDirectoryOnExit(String d, boolean recursive) throws ServiceException;
}
