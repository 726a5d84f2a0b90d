// Stands for the installer host (stand-in):  a running install with its progress.
package com.installshield.wizard.service;

import com.installshield.util.Progress;

public interface AsynchronousOperation extends MutableOperationState {
    Progress getProgress();
}
