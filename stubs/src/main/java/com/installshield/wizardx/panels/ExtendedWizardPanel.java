// Stands for the installer host (stand-in): a wizard panel whose content the bean builds itself
// in createUI, inside getContentPane().
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;

public abstract class ExtendedWizardPanel extends WizardPanel {
}
