// Stands for the installer host (stand-in): a wizard bean that does something when the walk
// reaches it (going forward).
package com.installshield.wizard;

public abstract class WizardAction extends WizardBean {
    public void execute(WizardBeanEvent e) { }
}
