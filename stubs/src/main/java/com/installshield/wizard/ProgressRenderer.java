// Stands for the installer host (stand-in):  shows the progress of an install or uninstall.
package com.installshield.wizard;

import com.installshield.util.Progress;

public interface ProgressRenderer {
    void startProgress();
    void endProgress();
    void updateProgress(Progress p);
}
