// Stands for the installer host (stand-in): a product action that makes a desktop or program
// menu shortcut. Here the shortcut is a plain file <standin.root>/desktop/<folder>/<name>.desktop
// holding its name and target; uninstall deletes it.
package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.WizardServicesImpl;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class DesktopIcon extends ProductAction {
    private String m_name = "";
    private String m_folder = "";
    private String m_target = "";

    public String getName() { return m_name; }

    public void setName(String s) { m_name = s; }

    public String getFolder() { return m_folder; }

    public void setFolder(String s) { m_folder = s; }

    public String getTarget() { return m_target; }

    public void setTarget(String s) { m_target = s; }

    public void install(ProductActionSupport support) throws ProductException {
        File file = file();
        file.getParentFile().mkdirs();
        try (Writer w = new FileWriter(file)) {
            w.write("Name=" + resolveString(m_name) + "\nExec=" + resolveString(m_target) + "\n");
        } catch (IOException e) {
            throw new ProductException(e);
        }
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
        file().delete();
    }

    private File file() {
        File folder = new File(new File(WizardServicesImpl.root(), "desktop"), resolveString(m_folder));
        return new File(folder, resolveString(m_name) + ".desktop");
    }
}
