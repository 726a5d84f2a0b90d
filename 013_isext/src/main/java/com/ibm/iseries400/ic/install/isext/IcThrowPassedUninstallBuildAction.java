package com.ibm.iseries400.ic.install.isext;

import com.ibm.iseries400.ic.utilities.IcDebugMessageLogger;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;

/**
 * Throws a special exception during install, when active, to avoid the build and recording of the uninstall.
 *
 * When active, install() sets the parent component's install failure option and always throws an exception.
 *
 */

public class IcThrowPassedUninstallBuildAction extends ProductAction 
{
    private boolean active = false;

    //--------------------------------------------------------------------------
    // Public methods
    //--------------------------------------------------------------------------
    public void install(ProductActionSupport p)
        throws ProductException
    {

        // This is inactive by default, and then install does nothing.
        if (active)
        {
            // The failure option is set on the parent component before throwing, so it is in place
            // when the exception reaches it.
            getParentComponent().setInstallFailureOption(2);
            
            // The exception thrown below is intentional, so it is logged as information rather than as an error.
            IcDebugMessageLogger.printDebugMessage("IcThrowPassedUninstallBuildAction", "install", 49, "This is not an error.  This exception was thrown on purpose to avoid the build and recording of the uninstall." ,null ,IcDebugMessageLogger.DEBUG_INFO);
            
            // This is thrown on every install call while active. It is logged above as
            // information, not as an error.
            throw new ProductException(new Exception("EXCEPTION THROWN TO AVOID UNINSTALL BUILD AND RECORDING - THIS IS A NOT AN ERROR!"));          
        }
    }

    //--------------------------------------------------------------------------
    // Bean property get/set methods.
    //--------------------------------------------------------------------------
    public void setActive(boolean activeValue) {
        active = activeValue;
    }
    
    public boolean getActive() {
        return active;
    }
}
