// Stands for the installer host (stand-in):  the event the wizard hands to a bean it calls.
package com.installshield.wizard;

public class WizardBeanEvent {
    private Wizard m_wizard;
    private WizardBean m_bean;

    public WizardBeanEvent(Wizard wizard, WizardBean bean) {
        m_wizard = wizard;
        m_bean = bean;
    }

    public Wizard getWizard() { return m_wizard; }

    public WizardUI getUserInterface() { return m_wizard.getUI(); }

    public WizardBean getSource() { return m_bean; }
}
