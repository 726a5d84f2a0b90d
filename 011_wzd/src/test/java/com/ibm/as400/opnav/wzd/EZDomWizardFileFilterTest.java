/*
 * Checks that the wizard file filter accepts directories and files with a listed extension,
 * rejects other files and null, and reports its description and default extension.
 */
package com.ibm.as400.opnav.wzd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class EZDomWizardFileFilterTest {
  @Test
  public void acceptsDirectoriesAndListedExtensionsOnly() {
    EZDomWizardFileFilter f = new EZDomWizardFileFilter(new String[] {".xml", ".txt"}, "Wizard files");
    assertTrue(f.accept(new File(System.getProperty("java.io.tmpdir"))));
    // plan.XML passes against .xml, so extension matching ignores case.
    assertTrue(f.accept(new File("plan.XML")));
    assertTrue(f.accept(new File("notes.txt")));
    assertFalse(f.accept(new File("image.png")));
    // A null file is rejected rather than throwing.
    assertFalse(f.accept(null));
    assertEquals("Wizard files", f.getDescription());
    // The default extension is the first one listed.
    assertEquals(".xml", f.getDefaultExtension());
    assertEquals("", new EZDomWizardFileFilter(null, "none").getDefaultExtension());
  }
}
