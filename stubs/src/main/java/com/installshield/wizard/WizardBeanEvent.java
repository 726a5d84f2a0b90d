// Stands for the installer host (stand-in):  the event the wizard hands to a bean it calls.
package com.installshield.wizard;

public class WizardBeanEvent {
    private Wizard m_wizard;

    public WizardBeanEvent(Wizard wizard) {
        m_wizard = wizard;
    }

    public Wizard getWizard() { return m_wizard; }

    public WizardUI getUserInterface() { return m_wizard.getUI(); }
}
