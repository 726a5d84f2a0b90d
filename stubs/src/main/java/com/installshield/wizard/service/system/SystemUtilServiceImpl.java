// Stands for the installer host (stand-in): the system service. Files and folders to delete on
// exit are deleted when the wizard ends; a reboot request is reported then (nothing reboots).
package com.installshield.wizard.service.system;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;
import java.io.File;
import java.util.Vector;

public class SystemUtilServiceImpl implements SystemUtilService {
    private boolean m_reboot;
    private Vector m_deletes = new Vector();

    public void setRebootOnExit(boolean b) throws ServiceException { m_reboot = b; }

    public boolean isRebootOnExit() { return m_reboot; }

    public void deleteFileOnExit(String f) throws ServiceException { m_deletes.addElement(new Object[] { f, Boolean.FALSE }); }

    public void deleteDirectoryOnExit(String d, boolean recursive) throws ServiceException {
        m_deletes.addElement(new Object[] { d, Boolean.valueOf(recursive) });
    }

    /** Called by the wizard when it ends. */
    public void exit() {
        for (int i = 0; i < m_deletes.size(); i++) {
            Object[] d = (Object[]) m_deletes.elementAt(i);
            File f = new File((String) d[0]);
            delete(f, ((Boolean) d[1]).booleanValue());
            Wizard.out.println("[system] deleted on exit: " + f + (f.exists() ? " (failed)" : ""));
        }
        if (m_reboot)
            Wizard.out.println("[system] reboot requested");
    }

    private static void delete(File f, boolean recursive) {
        File[] children = recursive ? f.listFiles() : null;
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i], true);
        f.delete();
    }
}
