// Stands for the installer host (stand-in):  base of progress renderers that offer a Cancel button.
package com.installshield.wizard;

public abstract class AbstractCancelableProgressRenderer implements ProgressRenderer {
    private boolean m_cancelable = true;

    public void setCancelable(boolean b) { m_cancelable = b; }

    public boolean isCancelable() { return m_cancelable; }
}
