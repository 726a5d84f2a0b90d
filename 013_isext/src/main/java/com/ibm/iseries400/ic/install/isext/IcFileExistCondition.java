package com.ibm.iseries400.ic.install.isext;

import com.installshield.product.ProductBeanCondition;

import java.io.File;

/**
 * <P>
 * This condition class checks to see if the file listed in the properties
 * exists.
 * <P>
 * <B>Properties:</B>
 * <UL>
 * <LI><B>Name</B>: FileToCheck
 * <BR>&nbsp;&nbsp;&nbsp;&nbsp;
 * <I>Description</I>: The name of the file to check.  Should be the fully-qualified name.
 * <BR>&nbsp;&nbsp;&nbsp;&nbsp;
 * <I>Constraints</I>: Must be String.
 * </UL>
 */

public class IcFileExistCondition extends ProductBeanCondition {
  // Fully-qualified name of file to check to see if it exists
  private String  fileToCheck = null;

  /**
   * The default name of this product bean.
   * 
   * @return the default name of this bean.
   */
  public String defaultName() {
    // This is the default bean name shown for this condition.
    return "File Exists";
  }

  /**
   * Returns a description of the nature of this condition.
   * 
   * @return a description depending on whether the condition is evaluated true or not
   */
  public String describe() {
    // An evaluate value of 1 means the file must exist; any other value describes the negated
    // check.
    if (getEvaluate() == 1)
      return "Given file must exist";
    else
      return "Given file must NOT exist";
  }

  /**
   * Returns true if fileToCheck exists.  Returns false, otherwise.
   * 
   * @return true, if fileToCheck exists.  Otherwise, false.
   */
  public boolean evaluateTrueCondition() {
    // An unset fileToCheck always evaluates as not existing.
    if (fileToCheck != null) {
      // The resolved path replaces the stored value, so getFileToCheck returns the resolved form
      // after the first evaluation.
      fileToCheck = getProductBean().getServices().resolveString(fileToCheck);
      if ((new File(fileToCheck)).exists()) {
        return true;
      }
      else {
        return false;
      }
    }
    else {
      return false;
    }
  }

  /**
   * Methods used by bean info to retrieve and update the
   * instance information.
   */
  public void setFileToCheck(String r) { this.fileToCheck = r; }
  public String getFileToCheck() { return this.fileToCheck; }
}
