// Stands for the installer host (stand-in):  what the host hands a product action's install and uninstall.
package com.installshield.product;

import com.installshield.wizard.service.MutableOperationState;

public interface ProductActionSupport {
    /** The running operation; it is also an AsynchronousOperation. */
    MutableOperationState getOperationState();
}
