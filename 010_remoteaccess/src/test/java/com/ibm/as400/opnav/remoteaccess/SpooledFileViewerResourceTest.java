/*
 * Checks that the spooled file viewer resources load by base name and hold both button captions
 * and layout entries.
 */
package com.ibm.as400.opnav.remoteaccess;

import static org.junit.Assert.assertEquals;

import java.util.ResourceBundle;

import org.junit.Test;

public class SpooledFileViewerResourceTest {
  @Test
  public void bundleLoadsByBaseNameWithCaptionsAndLayout() {
    ResourceBundle b = ResourceBundle.getBundle("com.ibm.as400.opnav.remoteaccess.SpooledFileViewerResource");
    assertEquals("Next", b.getString("Viewer.ButtonNext.TEXT"));
    // The @Viewer key holds a layout string, not a caption.
    assertEquals("ROWS:7;COLUMNS:2;", b.getString("@Viewer"));
  }
}
