// Stands for the installer host (stand-in): a product bean that does work when the product is
// installed or uninstalled. The host calls install(support) or uninstall(support) in tree order;
// getEstimatedTimeToInstall() is the bean's weight in the overall progress.
package com.installshield.product;

import com.installshield.product.wizardbeans.ProductOperation;
import com.installshield.wizard.service.MutableOperationState;

public abstract class ProductAction extends ProductBean {
    public void install(ProductActionSupport s) throws ProductException { }

    public void uninstall(ProductActionSupport s) throws ProductException { }

    public int getEstimatedTimeToInstall() { return 1; }

    /** Waits while the operation is suspended; false when it has been cancelled. */
    public boolean checkOperationState(MutableOperationState s) {
        return !(s instanceof ProductOperation) || ((ProductOperation) s).check();
    }

    /** The nearest component above this action. */
    public ProductComponent getParentComponent() {
        ProductBean bean = getParentBean();
        while (bean != null && !(bean instanceof ProductComponent))
            bean = bean.getParentBean();
        return (ProductComponent) bean;
    }

    /** Bytes the action needs, by location; none unless the action says so. */
    public RequiredBytesTable getRequiredBytes() { return new RequiredBytesTable(); }
}
