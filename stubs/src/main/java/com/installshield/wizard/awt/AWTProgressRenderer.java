// Stands for the installer host (stand-in):  a progress renderer shown inside the AWT wizard frame.
package com.installshield.wizard.awt;

import com.installshield.wizard.ProgressRenderer;
import java.awt.Component;

public interface AWTProgressRenderer extends ProgressRenderer {
    Component getComponent();
}
