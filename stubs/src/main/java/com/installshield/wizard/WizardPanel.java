// Stands for the installer host (stand-in): a wizard bean shown as a page of the wizard frame.
// The walk calls queryEnter (false skips the page), createUI the first time, shows the content
// pane, and on Next calls queryExit (false keeps the page).
package com.installshield.wizard;

import java.awt.BorderLayout;
import java.awt.Container;
import javax.swing.JPanel;

public abstract class WizardPanel extends WizardBean {
    private JPanel m_contentPane = new JPanel(new BorderLayout());
    private String m_description = "";
    private String m_title = "";
    private boolean m_uiCreated;

    public boolean queryEnter(WizardBeanEvent e) { return true; }

    public boolean queryExit(WizardBeanEvent e) { return true; }

    protected void createUI(WizardBeanEvent e) { }

    public Container getContentPane() { return m_contentPane; }

    public String getDescription() { return m_description; }

    public void setDescription(String description) { m_description = description; }

    public String getTitle() { return m_title; }

    public void setTitle(String title) { m_title = title; }

    /** Calls createUI the first time only. */
    void createUIOnce(WizardBeanEvent e) {
        if (!m_uiCreated) {
            m_uiCreated = true;
            createUI(e);
        }
    }
}
