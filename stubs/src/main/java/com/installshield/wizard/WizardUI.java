// Stands for the installer host (stand-in):  the wizard's user interface.
package com.installshield.wizard;

public interface WizardUI {
}
