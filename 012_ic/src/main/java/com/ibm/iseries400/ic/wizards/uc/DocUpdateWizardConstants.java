package com.ibm.iseries400.ic.wizards.uc;

/**
 * The pages of the documentation update wizard.
 */
public interface DocUpdateWizardConstants
{
    /** The panel definitions of the wizard. */
    String PANEL_RESOURCE = "com.ibm.iseries400.ic.wizards.uc.DocUpdateWizard";
    String WIZARD_NAME = "DocUpdateWizard";
    /** Page names, in page order: 0 welcome, 1 connection (the launched wizard), 2 summary. */
    String[] PAGE_NAMES = { "Welcome", "Connection", "Summary" };
}
