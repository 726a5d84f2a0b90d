// Stands for the installer host (stand-in): the file service over this machine's file roots.
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;
import java.io.File;

public class FileServiceImpl implements FileService {
    public String[] getPartitionNames() throws ServiceException {
        File[] roots = File.listRoots();
        String[] names = new String[roots.length];
        for (int i = 0; i < roots.length; i++)
            names[i] = roots[i].getPath();
        return names;
    }

    public long getPartitionFreeSpace(String partition, long required) throws ServiceException {
        File file = new File(partition);
        if (!file.exists())
            throw new ServiceException("no partition " + partition);
        return file.getUsableSpace();
    }
}
