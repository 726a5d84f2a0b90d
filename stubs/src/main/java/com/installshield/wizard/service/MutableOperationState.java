// Stands for the installer host (stand-in):  the state of a running install that a product bean reports to.
package com.installshield.wizard.service;

public interface MutableOperationState {
    /** Adds amount/total of the bean's estimated time to the progress. */
    void updatePercentComplete(long estimatedTime, long amount, long total);
}
