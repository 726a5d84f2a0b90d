// Stands for the installer host (stand-in): the wizard action that installs the product when the
// walk reaches it (see ProductOperation). Its progress renderer is the host's unless a subclass
// brings its own; suspend, resume and cancel act on the running install. The run stops at the next
// product action once getInstallHasBeenCancelled() is true: after cancel(), or when a subclass whose
// renderer keeps its own cancel flag answers it.
package com.installshield.product.wizardbeans;

import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTProgressRenderer;

public class InstallAction extends WizardAction {
    private ProductOperation m_operation;
    private boolean m_cancelled;

    public void execute(WizardBeanEvent e) {
        m_operation = new ProductOperation(this, true);
        m_operation.run();
    }

    public ProgressRenderer getProgressRendererImpl(Class c) {
        return c != null && c.isAssignableFrom(AWTProgressRenderer.class) ? new DefaultProgressRenderer(this) : null;
    }

    public void suspend() {
        if (m_operation != null)
            m_operation.suspend();
    }

    public void resume() {
        if (m_operation != null)
            m_operation.resume();
    }

    public void cancel() {
        m_cancelled = true;
        if (m_operation != null)
            m_operation.cancel();
    }

    public boolean getInstallHasBeenCancelled() { return m_cancelled; }
}
