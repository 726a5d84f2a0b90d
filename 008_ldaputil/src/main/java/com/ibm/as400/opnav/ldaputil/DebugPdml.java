/*
 * Supplies a resource bundle that describes two panels, a debug settings dialog and a test driver
 * panel, as key/value pairs. Keys that start with "@" hold layout attributes written as
 * semicolon-separated NAME:VALUE pairs, such as grid size, CELL position, tab order and help
 * titles. Keys without "@" hold the text shown for each control. Both kinds share the same dotted
 * naming, panel then control, so a control's layout and label can be matched by name.
 */
package com.ibm.as400.opnav.ldaputil;

import java.util.ListResourceBundle;

/**
 * Lookups are handled by ListResourceBundle, which builds its key table from the array that
 * getContents returns.
 */
public class DebugPdml extends ListResourceBundle {

   /**
    * ResourceBundle.getBundle needs a public no-argument constructor to create this bundle
    * reflectively, so this constructor must stay public.
    */
   public DebugPdml() {}

   /**
    * Returns the shared static array rather than a copy, so every lookup sees the same table.
    */
   public Object[][] getContents() { return contents; }

   /**
    * CELL reads as column,row within the parent's grid: Group1 has ROWS:1;COLUMNS:2, and its OK
    * and Cancel buttons sit at 0,0 and 1,0. The dialog's TABORDER values run 0 to 11, each used
    * once, from GROUPBOX1 through cancelButton.
    */
   static final Object[][] contents = {
      {"@@GenerateBeans","0"},
      {"@@Package","com.ibm.as400.opnav.ldaputil"},
      {"@DebugSettingsDlg","ROWS:4;COLUMNS:1;"},
      {"@DebugSettingsDlg.aspField","CELL:1,3;CONTROL-TYPE:TEXTFIELD;"},
      {"@DebugSettingsDlg.aspField.CAPTION","CELL:0,3;"},
      {"@DebugSettingsDlg.autoPublishingCheckbox","HELPTITLE:Auto publishing cfg;CELL:0,2;TABORDER:8;"},
      {"@DebugSettingsDlg.autoServerCheckbox","HELPTITLE:Auto server cfg;CELL:0,1;TABORDER:7;"},
      {"@DebugSettingsDlg.cancelButton","CONSOLE-CONTRIBUTION:TRUE;HELPTITLE:Cancel;CELL:1,0;TABORDER:11;"},
      {"@DebugSettingsDlg.configFileCheckbox","HELPTITLE:Use specified config file:;CELL:0,0;TABORDER:1;"},
      {"@DebugSettingsDlg.configFileField","CELL:0,1;HELPGEN:FALSE;CONTROL-TYPE:TEXTFIELD;OPTIMUM-LENGTH:31;TABORDER:2;"},
      {"@DebugSettingsDlg.Group1","ANCHOR:SOUTHEAST;ROWS:1;FILL:NONE;CELL:0,3;HELPGEN:FALSE;COLUMNS:2;"},
      {"@DebugSettingsDlg.GROUPBOX1","ROWS:2;HELPTITLE:Config file (V4R5 or later);CELL:0,0;TABORDER:0;COLUMNS:1;"},
      {"@DebugSettingsDlg.GROUPBOX2","ROWS:3;HELPTITLE:Server status;CELL:0,1;TABORDER:3;COLUMNS:1;"},
      {"@DebugSettingsDlg.GROUPBOX3","ROWS:5;HELPTITLE:System configuration;CELL:0,2;TABORDER:5;COLUMNS:1;"},
      {"@DebugSettingsDlg.localrdbCheckbox","HELPTITLE:*LOCAL RDBDIRE exists;CELL:0,4;TABORDER:9;"},
      {"@DebugSettingsDlg.notConfigRadio","CELL:0,0;OPTIMUM-LENGTH:0;"},
      {"@DebugSettingsDlg.okButton","CONSOLE-CONTRIBUTION:TRUE;HELPTITLE:OK;CELL:0,0;TABORDER:10;"},
      {"@DebugSettingsDlg.startedRadio","CELL:2,0;OPTIMUM-LENGTH:0;"},
      {"@DebugSettingsDlg.statusCheckbox","HELPTITLE:Set server status to:;CELL:0,0;TABORDER:4;"},
      {"@DebugSettingsDlg.statusGroup","ROWS:1;CELL:0,1;COLUMNS:3;"},
      {"@DebugSettingsDlg.stoppedRadio","CELL:1,0;OPTIMUM-LENGTH:0;"},
      {"@DebugSettingsDlg.systemConfigCheckbox","HELPTITLE:Use specified system config:;CELL:0,0;TABORDER:6;"},
      {"@TestDriverPanel","ROWS:3;COLUMNS:1;"},
      {"@TestDriverPanel.Button4","ANCHOR:CENTER;CELL:0,2;"},
      {"@TestDriverPanel.String1","CELL:0,0;CONTROL-TYPE:LABEL;OPTIMUM-LENGTH:55;SIZE:55,32;"},
      {"@TestDriverPanel.testButton","ANCHOR:CENTER;CELL:0,1;"},
      {"DebugSettingsDlg.aspField.TEXT","Number of ASPs:"},
      {"DebugSettingsDlg.autoPublishingCheckbox.TEXT","Publishing auto cfg"},
      {"DebugSettingsDlg.autoServerCheckbox.TEXT","Server auto cfg"},
      {"DebugSettingsDlg.cancelButton.TEXT","Cancel"},
      {"DebugSettingsDlg.configFileCheckbox.TEXT","Use specified config file:"},
      {"DebugSettingsDlg.configFileField",""},
      {"DebugSettingsDlg.GROUPBOX1.TEXT","Config file"},
      {"DebugSettingsDlg.GROUPBOX2.TEXT","Server status"},
      {"DebugSettingsDlg.GROUPBOX3.TEXT","System configuration"},
      {"DebugSettingsDlg.localrdbCheckbox.TEXT","*LOCAL RDBDIRE exists"},
      {"DebugSettingsDlg.notConfigRadio.TEXT","Not configured"},
      {"DebugSettingsDlg.okButton.TEXT","OK"},
      {"DebugSettingsDlg.startedRadio.TEXT","Started"},
      {"DebugSettingsDlg.statusCheckbox.TEXT","Set server status to:"},
      {"DebugSettingsDlg.stoppedRadio.TEXT","Stopped"},
      {"DebugSettingsDlg.systemConfigCheckbox.TEXT","Use specified system config:"},
      {"DebugSettingsDlg.TEXT","Panel"},
      {"TestDriverPanel.Button4.TEXT","Close"},
      {"TestDriverPanel.String1.VALUE","This is a dummy panel that can be used to test code that should be launched from a UserTaskManager."},
      {"TestDriverPanel.testButton.TEXT","Click To Test..."},
      {"TestDriverPanel.TEXT","Test Driver"}};
}
