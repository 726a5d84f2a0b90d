/*
 * Supplies the captions and layout settings for two viewer windows: a paged viewer with First,
 * Back, Next and Last buttons, a page image, a status line and a Close button, and a text viewer
 * with a text area and a Close button. Keys starting with "@" hold layout directives such as grid
 * cell, span, size and anchor, while the other keys hold the text shown to the user.
 */
package com.ibm.as400.opnav.remoteaccess;

import java.util.ListResourceBundle;

/**
 * Lookups by key go through the ListResourceBundle base class, which reads the pairs this class
 * supplies.
 */
public class SpooledFileViewerResource extends ListResourceBundle
{
    /**
     * ListResourceBundle calls this to build its key map, so each inner array must be a
     * two-element key/value pair.
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself rather than a copy, so every caller of this
        // method sees the same array.
        return contents;
    }


    // Variables used in a Java Program...
    // NOTE: These are handled by the gui builder...
    static final Object[][] contents = {
        {"@@GenerateBeans",                 "1"},
        {"@@GenerateHandlers",              "1"},
        {"@@Package",                       "com.ibm.as400.opnav.remoteaccess"},
        {"@Viewer",                         "ROWS:7;COLUMNS:2;"},
        {"@Viewer.ButtonBack",              "CELL:1,0;SIZE:25,25;"},
        {"@Viewer.ButtonClose",             "ANCHOR:CENTER;CELL:0,5;COLSPAN:0;"},
        {"@Viewer.ButtonFirst",             "CELL:0,0;SIZE:25,25;"},
        {"@Viewer.ButtonLast",              "CELL:3,0;SIZE:25,25;"},
        {"@Viewer.ButtonNext",              "CELL:2,0;SIZE:25,25;"},
        {"@Viewer.Group2",                  "ANCHOR:CENTER;ROWS:1;CELL:0,0;COLSPAN:2;HELPGEN:FALSE;COLUMNS:4;"},
        {"@Viewer.ImgCurrentPage",          "ANCHOR:CENTER;ROWSPAN:2;CELL:0,1;COLSPAN:2;"},
        {"@Viewer.StatusBar",               "CELL:0,4;CONTROL-TYPE:LABEL;"},
        {"@Viewer.StatusBar.CAPTION",       "ANCHOR:CENTER;CELL:0,3;COLSPAN:0;"},
        {"@ViewerAsText",                   "ROWS:7;PERSISTBOUNDS:FALSE;COLUMNS:2;"},
        {"@ViewerAsText.ButtonClose",       "ANCHOR:CENTER;CELL:0,5;COLSPAN:0;"},
        {"@ViewerAsText.txtData",           "CONTROL-TYPE:TEXTAREA;LINE-WRAP:FALSE;INSETRIGHT:5;COLSPAN:2;INSETLEFT:5;ROWSPAN:5;CELL:0,0;INSETBOTTOM:5;FILL:BOTH;SIZE:800,400;INSETTOP:5;OPTIMUM-SIZE:30;"},
        {"Viewer.ButtonBack.TEXT",          "Back"},
        {"Viewer.ButtonClose.TEXT",         "Close"},
        {"Viewer.ButtonFirst.TEXT",         "First"},
        {"Viewer.ButtonLast.TEXT",          "Last"},
        {"Viewer.ButtonNext.TEXT",          "Next"},
        {"Viewer.ImgCurrentPage.VALUE",     ""},
        {"Viewer.StatusBar.TEXT",           "Status"},
        {"ViewerAsText.ButtonClose.TEXT",   "Close"} 
    };
}
