// Stands for the installer host (stand-in): one install or uninstall run of the product tree, as
// the install and uninstall actions start it. It shows the action's progress renderer in the
// wizard frame, calls install (uninstall: in reverse order) on every product action that is
// active and whose conditions hold (up to the root), weighting each by its estimated time, and
// hands each change of progress to the renderer. It is the operation state the actions get:
// suspend() holds them at their next check or progress update, cancel() makes the checks fail.
// A failing action is reported; when its component's installFailureOption is 3 the run stops.
// A cancelled run calls no further action and ends the wizard with exit code 1; an install that
// ends otherwise writes the uninstaller (Wizard.writeUninstaller).
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.service.registry.RegistryServiceImpl;
import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.awt.AWTProgressRenderer;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ScriptPlayer;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.MutableOperationState;
import java.awt.EventQueue;
import java.util.Vector;

public class ProductOperation implements AsynchronousOperation, ProductActionSupport {
    private WizardAction m_action;
    private boolean m_install;
    private ProgressRenderer m_renderer;
    private Progress m_progress;
    private long m_totalWeight;
    private long m_doneWeight;
    private long m_beanWeight;
    private double m_beanDone;
    private boolean m_suspended;
    private boolean m_cancelled;
    private String m_printed = "";

    ProductOperation(WizardAction action, boolean install) {
        m_action = action;
        m_install = install;
        m_progress = new Progress() {
            public void setStatusDescription(String s) {
                super.setStatusDescription(s);
                changed();
            }
        };
    }

    public MutableOperationState getOperationState() { return this; }

    public Progress getProgress() { return m_progress; }

    public void updatePercentComplete(long estimatedTime, long amount, long total) {
        synchronized (this) {
            if (total > 0)
                m_beanDone = Math.min(m_beanWeight, m_beanDone + (double) amount * estimatedTime / total);
        }
        setPercent();
        check();
    }

    /**
     * Waits while suspended (not on the event thread, where the dialog that suspended the run
     * waits for its answer); false once cancelled or the wizard has exited.
     */
    public synchronized boolean check() {
        while (m_suspended && !m_cancelled && !EventQueue.isDispatchThread()) {
            try {
                wait();
            } catch (InterruptedException e) {
                m_cancelled = true;
            }
        }
        return !m_cancelled && !m_action.getWizard().isExited();
    }

    public synchronized void suspend() { m_suspended = true; }

    public synchronized void resume() {
        m_suspended = false;
        notifyAll();
    }

    public synchronized void cancel() {
        m_cancelled = true;
        notifyAll();
    }

    private void setPercent() {
        synchronized (this) {
            m_progress.setPercentComplete(m_totalWeight == 0 ? 100 : (int) ((m_doneWeight + m_beanDone) * 100 / m_totalWeight));
        }
        changed();
    }

    private void changed() {
        if (m_renderer != null)
            m_renderer.updateProgress(m_progress);
        String status = m_action.resolveString(m_progress.getStatusDescription());
        if (status != null && !status.equals(m_printed)) {
            m_printed = status;
            Wizard.out.println("[progress] " + m_progress.getPercentComplete() + "% " + status);
        }
    }

    void run() {
        Wizard wizard = m_action.getWizard();
        AWTWizardUI ui = (AWTWizardUI) wizard.getUI();
        ScriptPlayer player = wizard.getScriptPlayer();
        String what = m_install ? "install" : "uninstall";
        ProductTree tree = wizard.getProductTree();
        Vector beans = new Vector();
        Vector all = tree.getBeansInOrder();
        for (int i = 0; i < all.size(); i++) {
            ProductBean bean = (ProductBean) all.elementAt(i);
            if (bean instanceof ProductAction && tree.isEnabled(bean)) {
                beans.insertElementAt(bean, m_install ? beans.size() : 0);
                m_totalWeight += weight((ProductAction) bean);
            }
        }
        m_renderer = m_action instanceof InstallAction
            ? ((InstallAction) m_action).getProgressRendererImpl(AWTProgressRenderer.class)
            : ((UninstallAction) m_action).getProgressRendererImpl(AWTProgressRenderer.class);
        if (m_renderer instanceof AWTProgressRenderer) {
            ui.showProgressPage(((AWTProgressRenderer) m_renderer).getComponent());
            player.print("[" + m_action.getBeanId() + "] " + what + " of " + beans.size() + " product actions",
                (java.awt.Container) ((AWTProgressRenderer) m_renderer).getComponent());
        }
        ui.clearRequests();
        player.startBackground(ui);
        if (m_renderer != null)
            m_renderer.startProgress();
        for (int i = 0; i < beans.size(); i++) {
            if (!check() || cancelSeen(ui))
                break;
            ProductAction bean = (ProductAction) beans.elementAt(i);
            Wizard.out.println("[" + what + "] " + bean.getBeanId());
            synchronized (this) {
                m_beanWeight = weight(bean);
                m_beanDone = 0;
            }
            try {
                if (m_install)
                    bean.install(this);
                else
                    bean.uninstall(this);
                record(bean);
            } catch (ProductException | RuntimeException e) {
                Wizard.out.println("[" + what + "] " + bean.getBeanId() + " failed: " + (e.getCause() != null ? e.getCause() : e));
                ProductComponent component = bean.getParentComponent();
                if (component != null && component.getInstallFailureOption() == 3) {
                    Wizard.out.println("[" + what + "] stopped (installFailureOption 3 of " + component.getBeanId() + ")");
                    break;
                }
            }
            synchronized (this) {
                m_doneWeight += m_beanWeight;
                m_beanDone = 0;
            }
            setPercent();
        }
        if (m_install && !cancelSeen(ui) && !wizard.isExited())
            wizard.writeUninstaller();
        Thread closer = closer(Thread.currentThread(), ui, player);
        if (m_renderer != null)
            m_renderer.endProgress();
        closer.interrupt();
        player.stopBackground();
        Wizard.out.println("[" + what + "] " + (m_cancelled ? "cancelled" : "ended"));
        if (m_cancelled)
            wizard.exit(1);
    }

    /** Takes a Cancel of the frame, or one the install action answers (see InstallAction); true once cancelled. */
    private boolean cancelSeen(AWTWizardUI ui) {
        if (AWTWizardUI.CANCEL.equals(ui.takeRequest(0)) || m_action instanceof InstallAction && ((InstallAction) m_action).getInstallHasBeenCancelled())
            cancel();
        return m_cancelled;
    }

    private static long weight(ProductAction bean) {
        return Math.max(1, bean.getEstimatedTimeToInstall());
    }

    private void record(ProductAction bean) {
        try {
            RegistryServiceImpl registry = (RegistryServiceImpl) m_action.getService("registryService");
            registry.record(bean.getBeanId(), m_install ? bean.getProductTree().getInstallLocation(bean) : null);
        } catch (Exception e) {
            Wizard.out.println("[registry] " + e.getMessage());
        }
    }

    /**
     * While the renderer's endProgress holds the walk (waiting for its OK) and the script has no
     * step for it, the frame is listed and closed, as a user closes it when done.
     */
    private static Thread closer(final Thread walk, final AWTWizardUI ui, final ScriptPlayer player) {
        Thread t = new Thread("progress closer") {
            public void run() {
                int blocked = 0;
                try {
                    while (true) {
                        Thread.sleep(500);
                        blocked = walk.getState() == Thread.State.WAITING && player.isBackgroundIdle() ? blocked + 1 : 0;
                        if (blocked == 2) {
                            player.print("[progress] ended", (java.awt.Container) ui.getFrame().getComponent(0));
                            player.closeFrame(ui);
                        } else if (blocked > 2 && blocked % 4 == 0) {
                            player.closeFrame(ui);
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }
}
