// Stands for the installer host (stand-in): a feature of the product tree, a component the user
// can choose (its active property) on the feature panels.
package com.installshield.product;

public class ProductFeature extends ProductComponent {
}
