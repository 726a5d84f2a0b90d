// Stands for the installer host (stand-in):  failure of a product bean's install or uninstall.
package com.installshield.product;

public class ProductException extends Exception {
    public ProductException(String message) { super(message); }

    public ProductException(Throwable t) { super(t); }
}
