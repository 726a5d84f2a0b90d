// Stands for the installer host (stand-in):  the file service (disk partitions and free space).
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

public interface FileService {
    String[] getPartitionNames() throws ServiceException;
    long getPartitionFreeSpace(String partition, long required) throws ServiceException;
}
