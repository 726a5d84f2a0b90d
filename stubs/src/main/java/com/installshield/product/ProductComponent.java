// Stands for the installer host (stand-in): a component of the product tree, the parent of the
// product actions that install into its location.
// installFailureOption: 3 stops the install when one of its actions fails; any other value logs
// the failure and goes on (default 1).
package com.installshield.product;

public class ProductComponent extends ProductBean {
    private int m_installFailureOption = 1;

    public String getAbsoluteInstallLocation() { return getProductTree().getInstallLocation(this); }

    public int getInstallFailureOption() { return m_installFailureOption; }

    public void setInstallFailureOption(int o) { m_installFailureOption = o; }
}
