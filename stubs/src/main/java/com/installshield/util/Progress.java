// Stands for the installer host (stand-in):  the progress of a running install: status text and percent done.
package com.installshield.util;

public class Progress {
    private String m_statusDescription = "";
    private int m_percentComplete;

    public String getStatusDescription() { return m_statusDescription; }

    public void setStatusDescription(String s) { m_statusDescription = s; }

    public int getPercentComplete() { return m_percentComplete; }

    public void setPercentComplete(int p) { m_percentComplete = p; }
}
