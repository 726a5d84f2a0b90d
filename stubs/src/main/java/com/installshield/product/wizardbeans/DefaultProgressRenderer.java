// Stands for the installer host (stand-in): the host's own progress renderer (status line and
// progress bar), used when an install or uninstall action brings none.
package com.installshield.product.wizardbeans;

import com.installshield.util.Progress;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.awt.AWTProgressRenderer;
import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class DefaultProgressRenderer implements AWTProgressRenderer {
    private WizardBean m_bean;
    private JPanel m_panel = new JPanel(new BorderLayout());
    private JLabel m_status = new JLabel(" ");
    private JProgressBar m_bar = new JProgressBar(0, 100);

    public DefaultProgressRenderer(WizardBean bean) {
        m_bean = bean;
        m_panel.add(m_status, BorderLayout.NORTH);
        m_panel.add(m_bar, BorderLayout.SOUTH);
    }

    public Component getComponent() { return m_panel; }

    public void startProgress() { m_status.setText("Starting"); }

    public void updateProgress(Progress p) {
        m_status.setText(m_bean.resolveString(p.getStatusDescription()));
        m_bar.setValue(p.getPercentComplete());
    }

    public void endProgress() {
        m_status.setText("Finished");
        m_bar.setValue(100);
    }
}
