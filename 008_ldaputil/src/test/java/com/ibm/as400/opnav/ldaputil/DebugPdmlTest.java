/*
 * Checks that the DebugPdml resource bundle loads by its base name and holds one panel caption and
 * one dialog layout value.
 */
package com.ibm.as400.opnav.ldaputil;

import static org.junit.Assert.assertEquals;

import java.util.ResourceBundle;

import org.junit.Test;

public class DebugPdmlTest {
  @Test
  public void bundleLoadsByBaseNameWithCaptionsAndLayout() {
    // getBundle throws MissingResourceException when no bundle has this base name, which fails the
    // test.
    ResourceBundle b = ResourceBundle.getBundle("com.ibm.as400.opnav.ldaputil.DebugPdml");
    assertEquals("Test Driver", b.getString("TestDriverPanel.TEXT"));
    assertEquals("ROWS:4;COLUMNS:1;", b.getString("@DebugSettingsDlg"));
  }
}
