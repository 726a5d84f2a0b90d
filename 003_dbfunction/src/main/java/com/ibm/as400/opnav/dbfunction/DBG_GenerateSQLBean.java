/*
 * Holds the options for generating SQL from database objects, and runs the generation by calling
 * the QZDGDBGS procedure in QIWS once for each object in a DBU_DatabaseObjectList. load resets the
 * options to defaults taken from the connection's JDBC data source, and builds the format choice
 * lists through setAS400FormatChoices; the other set*FormatChoices methods swap those lists for
 * other standards. generate prepares the CALL, creating the procedure if preparing fails with SQL
 * state 42704 or 42884. It binds the option parameters once, then rebinds parameter 20 for each
 * object. Each object's output is either parsed into m_script or written by the procedure to a
 * host file, while m_ProgressBar shows progress.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.access.AS400JDBCDataSource;
import com.ibm.as400.opnav.dbrunsql.DBS_LexerOptions;
import com.ibm.as400.opnav.dbrunsql.DBS_SimpleLexer;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_DateTimeFormatTools;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Routine;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_TableBeanUI;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameConstants;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingException;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingTools;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Locale;

public class DBG_GenerateSQLBean extends DBU_UTMDataBean {
  // codes for fields
  final int OUTPUT_OPTION = 1, FILE_NAME = 2, SCHEMA = 3, FILE_MEMBER = 4,
      APPEND_OR_REPLACE = 5, STATEMENT_FORMATTING = 6, DATE_FORMAT = 7, DATE_SEPARATOR = 8,
      TIME_FORMAT = 9, TIME_SEPARATOR = 10, DECIMAL_POINT = 11, SQL_STANDARD = 12,
      NAMING_CONVENTION = 13, GENERATE_COMMENTS = 14, GENERATE_LABELS = 15,
      INCLUDE_DROP_STATEMENTS = 16, MESSAGES_TO_INCLUDE = 17, INCLUDE_HEADER = 18,
      OBJECT_COUNT = 19, OBJECT_TO_GENERATE = 20, GENERATE_SHORT_NAMES = 21,
      GENERATE_RI_WITH_TABLES = 22, GENERATE_TRIGGERS_WITH_TABLES = 23;
  // output constants
  final String RETURN_RESULT_SET = "01", WRITE_TO_HOST_FILE = "02", APPEND = "0", REPLACE = "1";
  /**
   * Flag values sent to the single-character parameters that createStoredProcedure declares CHAR
   * (1), such as P6, P14 to P16 and P21 to P23.
   */
  final String YES = "1", NO = "0";
  // values for standards radio buttons
  final String DB2_UDB_STANDARD_AS400_EXTENSIONS = "0", DB2_UDB_STANDARD = "1",
      ANSI_ISO_STANDARD = "2";
  /**
   * Three-character codes for parameter 13. They equal the first three characters of the naming
   * descriptor names built by the set*FormatChoices methods.
   */
  private final String SYSTEM_NAMING = "SYS", SQL_NAMING = "SQL";

  /**
   * Schema choices from the schema-list procedure; load leaves this empty when that lookup throws.
   */
  private ValueDescriptor[] m_vdSchema;
  /**
   * Output schema passed as parameter 3 for host-file output; null when the user input was blank.
   */
  private DBU_SystemIdentifier m_schema = null;
  private String[] m_sStandardsRadioButtons;
  public String[] m_sOutputRadioButtons;
  private String m_sObjectName[];
  private ItemDescriptor m_idObjectName[];
  private String m_sObjectLibrary[];
  private ItemDescriptor m_idObjectLibrary[];
  private String m_sObjectType[];
  private ItemDescriptor m_idObjectType[];
  private boolean m_bdropStatements;
  private boolean m_binfoMessages;
  /**
   * Parsed host output file name for parameter 2; null when blank, and generate needs it non-null
   * when writing to a host file.
   */
  private DBU_SystemIdentifier m_as400FileName = null;
  private String m_spcfileName;
  private DBU_SystemIdentifier m_as400FileMember = null;
  private String m_snamingConvention;
  private boolean m_bopenInRunSQLScripts;
  private boolean m_bwriteToFile;
  private String m_sfileType;
  private ValueDescriptor[] m_cdfileType;
  private DBF_ProgressBar m_ProgressBar = null;
  private boolean m_bappend;
  private boolean m_bsqlNaming;
  private boolean m_bsystemNaming;
  private boolean m_bansiStandard;
  private boolean m_bdb2UDBFamily;
  private boolean m_bas400Extensions;
  private boolean m_bformatStatements;
  private ValueDescriptor[] m_cdnamingConvention;
  private boolean m_blabelOn;
  private String m_sdateFormat;
  private ValueDescriptor[] m_cddateFormat;
  private String m_sdateSeparator;
  private ValueDescriptor[] m_cddateSeparator;
  private String m_stimeFormat;
  private ValueDescriptor[] m_cdtimeFormat;
  private String m_stimeSeparator;
  private ValueDescriptor[] m_cdtimeSeparator;
  private String m_sdecimalSeparator;
  private ValueDescriptor[] m_cddecimalSeparator;
  private DBU_DatabaseObjectList m_dbObjectList;
  private DBU_Script m_script;
  /**
   * recreateProcedure clears this, so generate drops and recreates the procedure at most once per
   * bean after SQL state 01004.
   */
  private boolean m_tryRecreate = true;
  private DBU_TableBeanUI m_tbBean = null;
  private boolean m_bshortNames;
  private boolean m_bDoNotGenerateRIandTriggers; // semantics are reversed for easier coding
  private DBU_DateTimeFormatTools m_dateTimeFormatTools;

  /**
   * Keeps references to the table UI, the objects to generate and the date/time helper. The option
   * fields stay unset until load runs.
   */
  public DBG_GenerateSQLBean(DBU_TableBeanUI tbBean, DBU_DatabaseObjectList dbObjectList,
      DBU_DateTimeFormatTools dateTimeFormatTools) {
    m_tbBean = tbBean;
    m_dbObjectList = dbObjectList;
    m_dateTimeFormatTools = dateTimeFormatTools;
  }

  public void setshortNames(boolean b) throws IllegalUserDataException {
    m_bshortNames = b;
  }

  public boolean isshortNames() {
    return m_bshortNames;
  }

  /**
   * Stores the value as given into m_bDoNotGenerateRIandTriggers; generate sends "0" for
   * parameters 22 and 23 when it is true and "1" when false.
   */
  public void setgenerateRIandTriggers(boolean b) throws IllegalUserDataException {
    m_bDoNotGenerateRIandTriggers = b;
  }

  public boolean isgenerateRIandTriggers() {
    return m_bDoNotGenerateRIandTriggers;
  }

  public boolean issqlNaming() {
    return m_bsqlNaming;
  }

  public void setsqlNaming(boolean b) {
    m_bsqlNaming = b;
  }

  public boolean issystemNaming() {
    return m_bsystemNaming;
  }

  public void setsystemNaming(boolean b) {
    m_bsystemNaming = b;
  }

  public boolean isansiStandard() {
    return m_bansiStandard;
  }

  public void setansiStandard(boolean b) {
    m_bansiStandard = b;
  }

  public boolean isdb2UDBFamily() {
    return m_bdb2UDBFamily;
  }

  public void setdb2UDBFamily(boolean b) {
    m_bdb2UDBFamily = b;
  }

  public boolean isas400Extensions() {
    return m_bas400Extensions;
  }

  public void setas400Extensions(boolean b) {
    m_bas400Extensions = b;
  }

  public boolean isformatStatements() {
    return m_bformatStatements;
  }

  public void setformatStatements(boolean b) {
    m_bformatStatements = b;
  }

  public String getdateFormat() {
    return m_sdateFormat;
  }

  /**
   * Holds a title from getdateFormatList; generate looks the title up in the current list to find
   * the value to send, so it must match one of them.
   */
  public void setdateFormat(String ds) throws IllegalUserDataException {
    m_sdateFormat = ds;
  }

  public ValueDescriptor[] getdateFormatList() {
    return m_cddateFormat;
  }

  public String getdateSeparator() {
    return m_sdateSeparator;
  }

  public void setdateSeparator(String ds) throws IllegalUserDataException {
    m_sdateSeparator = ds;
  }

  public ValueDescriptor[] getdateSeparatorList() {
    return m_cddateSeparator;
  }

  public String gettimeFormat() {
    return m_stimeFormat;
  }

  public void settimeFormat(String ds) throws IllegalUserDataException {
    m_stimeFormat = ds;
  }

  public ValueDescriptor[] gettimeFormatList() {
    return m_cdtimeFormat;
  }

  public String gettimeSeparator() {
    return m_stimeSeparator;
  }

  public void settimeSeparator(String ds) throws IllegalUserDataException {
    m_stimeSeparator = ds;
  }

  public ValueDescriptor[] gettimeSeparatorList() {
    return m_cdtimeSeparator;
  }

  public String getdecimalSeparator() {
    return m_sdecimalSeparator;
  }

  public void setdecimalSeparator(String ds) throws IllegalUserDataException {
    m_sdecimalSeparator = ds;
  }

  public ValueDescriptor[] getdecimalSeparatorList() {
    return m_cddecimalSeparator;
  }

  public boolean isopenInRunSQLScripts() {
    return m_bopenInRunSQLScripts;
  }

  public void setopenInRunSQLScripts(boolean b) {
    m_bopenInRunSQLScripts = b;
  }

  public boolean iswriteToFile() {
    return m_bwriteToFile;
  }

  public void setwriteToFile(boolean b) {
    m_bwriteToFile = b;
  }

  public String getfileType() {
    return m_sfileType;
  }

  public void setfileType(String ds) throws IllegalUserDataException {
    m_sfileType = ds;
  }

  public ValueDescriptor[] getfileTypeList() {
    return m_cdfileType;
  }

  public boolean isappend() {
    return m_bappend;
  }

  public void setappend(boolean b) {
    m_bappend = b;
  }

  public boolean islabelOn() {
    return m_blabelOn;
  }

  public void setlabelOn(boolean b) {
    m_blabelOn = b;
  }

  public String getnamingConvention() {
    return m_snamingConvention;
  }

  public void setnamingConvention(String ds) throws IllegalUserDataException {
    m_snamingConvention = ds;
  }

  public ValueDescriptor[] getnamingConventionList() {
    return m_cdnamingConvention;
  }

  /**
   * Returns the display form of the member, or an empty string when none is set.
   */
  public String getmember() {
    return m_as400FileMember == null ? "" : m_as400FileMember.toDisplay();
  }

  /**
   * Null or blank input clears the member. Other text is parsed as a system identifier, and a
   * naming failure is rethrown as IllegalUserDataException built with m_env.
   */
  public void setmember(String s) {
    try {
      m_as400FileMember = (s == null || s.trim().length() == 0) ? null
          : DBU_NameFactory.createSystemIdentifier(s, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
    } catch (DBU_NamingException e) {
      throw e.toIllegalUserDataException(m_env);
    }
  }

  public DBU_SystemIdentifier getas400FileMemberObject() {
    return m_as400FileMember;
  }

  public String getas400fileName() {
    return m_as400FileName == null ? "" : m_as400FileName.toDisplay();
  }

  /**
   * Same parsing rule as setmember; the result is sent as parameter 2 for host-file output.
   */
  public void setas400fileName(String s) {
    try {
      m_as400FileName = (s == null || s.trim().length() == 0) ? null
          : DBU_NameFactory.createSystemIdentifier(s, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
    } catch (DBU_NamingException e) {
      throw e.toIllegalUserDataException(m_env);
    }
  }

  public DBU_SystemIdentifier getas400FileNameObject() {
    return m_as400FileName;
  }

  public String getpcfileName() {
    return m_spcfileName;
  }

  public void setpcfileName(String s) {
    m_spcfileName = s;
  }

  public boolean isdropStatements() {
    return m_bdropStatements;
  }

  public void setdropStatements(boolean b) {
    m_bdropStatements = b;
  }

  public boolean isinfoMessages() {
    return m_binfoMessages;
  }

  public void setinfoMessages(boolean b) {
    m_binfoMessages = b;
  }

  public ItemDescriptor[] getObjectNameList() {
    return m_idObjectName;
  }

  public void setObjectNameList(ItemDescriptor[] o) {
    m_idObjectName = o;
  }

  public String[] getObjectNameSelection() {
    return m_sObjectName;
  }

  public void setObjectNameSelection(String[] as) {
    m_sObjectName = as;
  }

  public ItemDescriptor[] getObjectLibraryList() {
    return m_idObjectLibrary;
  }

  public void setObjectLibraryList(ItemDescriptor[] o) {
    m_idObjectLibrary = o;
  }

  public String[] getObjectLibrarySelection() {
    return m_sObjectLibrary;
  }

  public void setObjectLibrarySelection(String[] as) {
    m_sObjectLibrary = as;
  }

  public ItemDescriptor[] getObjectTypeList() {
    return m_idObjectType;
  }

  public void setObjectTypeList(ItemDescriptor[] o) {
    m_idObjectType = o;
  }

  public String[] getObjectTypeSelection() {
    return m_sObjectType;
  }

  public void setObjectTypeSelection(String[] as) {
    m_sObjectType = as;
  }

  public String[] getStandardsRadioButtonsSelection() {
    return m_sStandardsRadioButtons;
  }

  public void setStandardsRadioButtonsSelection(String[] as) throws IllegalUserDataException {
    m_sStandardsRadioButtons = as;
  }

  public String[] getOutputRadioButtonsSelection() {
    return m_sOutputRadioButtons;
  }

  public void setOutputRadioButtonsSelection(String[] as) throws IllegalUserDataException {
    m_sOutputRadioButtons = as;
  }

  /**
   * Same blank-to-null and parsing rule as setmember; load also sets this from the environment's
   * default schema.
   */
  public void setschema(String id) throws IllegalUserDataException {
    try {
      m_schema = (id == null || id.trim().length() == 0) ? null
          : DBU_NameFactory.createSystemIdentifier(id, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
    } catch (DBU_NamingException e) {
      throw e.toIllegalUserDataException(m_env);
    }
  }

  public ValueDescriptor[] getschemaList() {
    return m_vdSchema;
  }

  public String getschema() {
    return m_schema == null ? "" : m_schema.toDisplay();
  }

  public DBU_SystemIdentifier getSchemaObj() {
    return m_schema;
  }

  public Capabilities getCapabilities() {
    return null;
  }

  public void verifyChanges() {
  }

  @Override
  public void save() {
  }

  public DBU_DatabaseObjectList getDatabaseObjectList() {
    return m_dbObjectList;
  }

  /**
   * Returns true only when at least one object's SQL was produced without an exception.
   * optionsSpecified chooses between the user's options and data source defaults. writeToPCFile
   * chooses host-file output, where the procedure writes and nothing enters m_script, over
   * result-set output, which is parsed into m_script.
   */
  protected boolean generate(UserTaskManager utm, boolean optionsSpecified, String outputLocation,
      boolean writeToPCFile) {
    CallableStatement call = null;
    int objectCount = 0;
    try {
      // A missing procedure first shows up as a failure to prepare the CALL.
      call = m_env.getConnection().prepareCall(getCallStatement());
    } catch (Exception e) {
      // SQL states 42704 and 42884 lead to one attempt to create the procedure and prepare again.
      // Any other error is shown to the user and generation stops with false.
      if ((e instanceof SQLException && ((SQLException) e).getSQLState().equals("42704"))
          || (e instanceof SQLException && ((SQLException) e).getSQLState().equals("42884"))) {
        if (createStoredProcedure()) {
          try {
            call = m_env.getConnection().prepareCall(getCallStatement());
          } catch (Exception e2) {
            new DBU_TaskMessage(e2, m_env, m_tbBean.getUTM()).display();
            return false;
          }
        } else {
          return false;
        }
      } else {
        new DBU_TaskMessage(e, m_env, m_tbBean.getUTM()).display();
        return false;
      }
    }
    try {
      // User options: parameters 1 to 5 describe the output, 6 to 17 the formatting, and 21 to 23
      // are bound only for the longer CALL.
      if (optionsSpecified) {
        if (writeToPCFile) {
          // Host-file output: the file name, schema and member objects must all be non-null here,
          // each padded to the width of the procedure's matching output field.
          call.setString(1, WRITE_TO_HOST_FILE); // Host file
          call.setString(2, m_as400FileName
              .toPaddedApiOrStoredProcedureParameter(DBU_NameContainer.QIWS_QZDGDBGS.OUTPUT_FILE));
          call.setString(3, m_schema
              .toPaddedApiOrStoredProcedureParameter(DBU_NameContainer.QIWS_QZDGDBGS.OUTPUT_SCHEMA));
          call.setString(4, m_as400FileMember
              .toPaddedApiOrStoredProcedureParameter(DBU_NameContainer.QIWS_QZDGDBGS.OUTPUT_MEMBER));
          // Only governs the first object; the loop sets parameter 5 to APPEND after each execute.
          call.setString(5, isappend() ? APPEND : REPLACE);
        } else { // Return result set
          call.setString(1, RETURN_RESULT_SET);
          call.setString(2, ""); // unused
          call.setString(3, ""); // unused
          call.setString(4, ""); // unused
          call.setString(5, REPLACE); // unused
        }
        call.setString(6, isformatStatements() ? YES : NO);
        // The chosen titles are mapped back to their descriptors, and each descriptor's user
        // object is the value sent to the procedure.
        call.setString(7, (String) DBU_Tools
            .getValueDescriptorByTitle(getdateFormatList(), getdateFormat()).getUserObject());
        call.setString(8, (String) DBU_Tools
            .getValueDescriptorByTitle(getdateSeparatorList(), getdateSeparator()).getUserObject());
        call.setString(9, (String) DBU_Tools
            .getValueDescriptorByTitle(gettimeFormatList(), gettimeFormat()).getUserObject());
        call.setString(10, (String) DBU_Tools.getValueDescriptorByTitle(gettimeSeparatorList(),
            gettimeSeparator()).getUserObject());
        // The descriptor names hold the separator character followed by more text; for the name ".
        // 9", substring(0, 1) yields ".".
        call.setString(11, DBU_Tools
            .getInternalNameFromValueDescriptorList(getdecimalSeparatorList(), getdecimalSeparator())
            .substring(0, 1)); // trim
        // The first standards selection decides parameter 12: the ANSI key sends "2", and the DB2
        // key sends "0" or "1" depending on the extensions flag.
        if (getStandardsRadioButtonsSelection()[0].equals("Format_Tab.DBG_RADIO_ANSI_STD")) {
          call.setString(12, ANSI_ISO_STANDARD);
        } else if (getStandardsRadioButtonsSelection()[0].equals("Format_Tab.DBG_RADIO_DB2_STD")) {
          call.setString(12, isas400Extensions() ? DB2_UDB_STANDARD_AS400_EXTENSIONS : DB2_UDB_STANDARD);
        }
        // For the name "SYS 15", substring(0, 3) yields "SYS"; for "SQL 3" it yields "SQL", which
        // matches the procedure's CHAR (3) P13.
        call.setString(13, DBU_Tools.getInternalNameFromValueDescriptorList(getnamingConventionList(),
            getnamingConvention()).substring(0, 3)); // trim
        // Only allow label generation if we've selected to generate AS/400 standard SQL
        boolean bGenerateLabels = getStandardsRadioButtonsSelection()[0]
            .equals("Format_Tab.DBG_RADIO_DB2_STD")
            && isas400Extensions() && islabelOn();
        // Parameters 14 and 15 both follow bGenerateLabels, so comments and labels are switched on
        // or off together.
        call.setString(14, bGenerateLabels ? YES : NO);
        call.setString(15, bGenerateLabels ? YES : NO);
        call.setString(16, isdropStatements() ? YES : NO);
        call.setString(17, isinfoMessages() ? "000" : "010");
        // Parameters 21 to 23 have markers only in the 23-marker CALL from getCallStatement, so
        // they are bound under the same level check.
        if (m_env.atVRMOrHigher(DBU_Constants.V5R4M0)) {
          call.setString(21, isshortNames() ? "1" : "0");
          call.setString(22, m_bDoNotGenerateRIandTriggers ? "0" : "1"); // semantics are reversed for easier coding
          call.setString(23, m_bDoNotGenerateRIandTriggers ? "0" : "1");
        }
      } else {
        // No user options: output is a result set, and the formats and naming come from the
        // connection's JDBC data source.
        call.setString(1, "01");
        call.setString(2, "");
        call.setString(3, "");
        call.setString(4, "");
        call.setString(5, "1");
        call.setString(6, "1"); // Extended formatting.
        AS400JDBCDataSource dbDSDefaults;
        // In the UI-neutral console, a new AS400JDBCDataSource with the system's defaults applied
        // is used instead of the environment's data source.
        if (!(m_env.doesConsoleRequireUINeutralCode())) {
          dbDSDefaults = DBU_Environment.getDataSource(m_env.getSystemName(), m_env.getDatabaseName(),
              m_env.getCciContext());
        } else {
          dbDSDefaults = new AS400JDBCDataSource();
          DBU_Environment.setDataSourceDefaults(dbDSDefaults, m_env.getSystemName());
        }
        // Upper-cased with the English locale so the result does not depend on the default locale;
        // load lower-cases the same value before mapping it.
        call.setString(7, dbDSDefaults.getDateFormat().toUpperCase(Locale.ENGLISH));
        call.setString(8, dbDSDefaults.getDateSeparator());
        call.setString(9, dbDSDefaults.getTimeFormat().toUpperCase(Locale.ENGLISH));
        call.setString(10, dbDSDefaults.getTimeSeparator());
        call.setString(11, dbDSDefaults.getDecimalSeparator());
        call.setString(12, "0"); // AS/400 standard
        call.setString(13, dbDSDefaults.getNaming().equals("system") ? SYSTEM_NAMING : SQL_NAMING);
        call.setString(14, "1"); // GENERATE_COMMENTS
        call.setString(15, "1"); // GENERATE_LABELS
        call.setString(16, "1"); // INCLUDE_DROP_STATEMENTS
        call.setString(17, "000");
        if (m_env.atVRMOrHigher(DBU_Constants.V5R4M0)) {
          call.setString(21, "0"); // no short/long names
          call.setString(22, "1"); // generate RI with tables
          call.setString(23, "1"); // generate triggers with tables
        }
      }
      // The header goes with the first object only; parameter 18 is set to "0" at the end of every
      // loop pass.
      call.setString(18, "1"); // always include header
      call.setString(19, "00001"); // count of objects
      // sortForGenSQL runs before the loop, so objects are generated, and script entries added, in
      // that order.
      m_dbObjectList.sortForGenSQL(m_env);
      // Removes any bar left from an earlier run before a new one is made.
      destroyProgressBar();
      String sTitle = MessageFormat.format(m_env.getString("PANEL_TITLE_GENERATE_SQL"),
          m_env.getSystemAndDatabaseNameForTitle());

      // No progress bar in the UI-neutral console, so the loop skips both the refresh and its
      // early exit.
      if (m_env.doesConsoleRequireUINeutralCode()) {
        m_ProgressBar = null;
      } else {
        m_ProgressBar =
            new DBF_ProgressBar(m_env, utm, sTitle, m_dbObjectList.size(), true);
        m_ProgressBar.show();
        m_ProgressBar.refreshStepOverview(m_env.getString("GENERATING_SQL"));
      }

      // A new script on every call, so getScript returns only the latest run's output.
      m_script = new DBU_Script();
      for (int dbObjectIndex = 0; dbObjectIndex < m_dbObjectList.size(); ++dbObjectIndex) {
        DBU_DatabaseObject currentObject = (DBU_DatabaseObject) m_dbObjectList.elementAt(dbObjectIndex);
        String sObjectType;
        String sType = currentObject.getType();
        // Maps the object's type code to the type word for parameter 20; for example "LF" becomes
        // "VIEW" and "PRIMARY KEY" becomes "CONSTRAINT". Codes not listed pass through unchanged.
        if (sType.equals("TB") || sType.equals("MQ") || sType.equals("PF")) {
          sObjectType = "TABLE";
        } else if (sType.equals("VW") || sType.equals("LF")) {
          sObjectType = "VIEW";
        } else if (sType.equals("IX")) {
          sObjectType = "INDEX";
        } else if (sType.equals("AL") || sType.equals("ALIASTB") || sType.equals("ALIASVW")) {
          sObjectType = "ALIAS";
        } else if (sType.equals("FU")) {
          sObjectType = "FUNCTION";
        } else if (sType.equals("PR")) {
          sObjectType = "PROCEDURE";
        } else if (sType.equals("DISTINCT")) {
          sObjectType = "TYPE";
        } else if (sType.equals("CHECK") || sType.equals("UNIQUE") || sType.equals("FOREIGN KEY")
            || sType.equals("PRIMARY KEY")) {
          sObjectType = "CONSTRAINT";
        } else if (sType.equals("SCHEMA")) {
          sObjectType = "SCHEMA";
        } else if (sType.equals("TRIGGER")) {
          sObjectType = "TRIGGER";
        } else if (sType.equals("SEQUENCE")) {
          sObjectType = "SEQUENCE";
        } else {
          sObjectType = sType;
        }
        if (sType.equals("SCHEMA")) {
          currentObject.getShortName(); // need to do this to set the long name
        }
        String sObjectName;
        if (sType.equals("FU") || sType.equals("PR")) // routines are identified by specific name
        {
          // If formatting the specific name throws, the raw specific name is sent instead.
          try {
            sObjectName = DBU_Tools.formatObjectNameForSQL(
                ((DBU_Routine) currentObject).getSpecificName(), "", m_env);
          } catch (Exception e) {
            sObjectName = ((DBU_Routine) currentObject).getSpecificName();
          }
        } else {
          try {
            sObjectName = DBU_Tools.formatObjectNameForSQL(currentObject.getLongName(), "", m_env);
          } catch (Exception e) {
            sObjectName = currentObject.getLongName();
          }
        }
        // Packs name, schema short name and type, each followed by a NUL character. For example,
        // table MYTAB in MYLIB gives MYTAB, NUL, MYLIB, NUL, TABLE, NUL; the procedure declares
        // this parameter CHAR (220).
        call.setString(20, sObjectName + (char) 0
            + DBU_Tools.determineSchemaShortName(currentObject.getSchema()) + (char) 0
            + sObjectType + (char) 0);
        // A false result from refreshStepDetails ends the run at once. The CALL is closed, the bar
        // destroyed and false returned, even when earlier objects were generated.
        if (m_ProgressBar != null
            && !m_ProgressBar.refreshStepDetails(currentObject.getQualifiedDisplayName(m_env), true)) {
          call.close();
          call = null;
          destroyProgressBar();
          return false;
        }
        DBU_Tools.trace("Generating SQL for: " + currentObject.getQualifiedDisplayName(m_env));
        if (!writeToPCFile) {
          try {
            // Result-set mode: the rows are run through DBS_SimpleLexer, and its result string
            // becomes one script operation for this object.
            ResultSet rs = call.executeQuery();
            DBS_SimpleLexer lexer =
                new DBS_SimpleLexer(new DBS_LexerOptions(rs, 3, this), m_env);
            lexer.run();
            // The lexer reports a failure through getException rather than throwing, so it is
            // rethrown here to reach the catch below.
            if (lexer.getException() != null) {
              throw lexer.getException();
            }
            ++objectCount;
            m_script.addElement(new DBU_ScriptOperation(0, 0, lexer.getResultString(), true, "", m_env));
          } catch (Exception e) {
            new DBU_TaskMessage(e, m_env, m_ProgressBar == null ? utm : m_ProgressBar.getUTM()).display();
            m_script.addElement(new DBU_ScriptOperation(0, 0,
                MessageFormat.format(m_env.getString("UNABLE_TO_GENERATE_SQL_COMMENT"),
                    currentObject.getQualifiedDisplayName(m_env)),
                true, "", m_env));
          }
        } else {
          try {
            // Host-file mode: the procedure writes the output itself, and an SQL error is shown
            // without stopping the loop.
            call.execute();
            ++objectCount;
          } catch (SQLException e) {
            new DBU_TaskMessage(e, m_env, m_ProgressBar == null ? utm : m_ProgressBar.getUTM()).display();
          }
          call.setString(5, APPEND); // append on for all subsequent objects written to this file.
        }
        call.setString(18, "0"); // only want header to appear with the first object.
      }
      call.close();
      call = null;
      return (objectCount > 0);
    } catch (SQLException e) {
      if (call != null) {
        try {
          call.close();
        } catch (SQLException e2) {
          DBU_Tools.trace("Could not close call", e2);
        }
        call = null;
      }
      destroyProgressBar();
      // State 01004 leads to one drop and recreate of the procedure and a full rerun.
      // recreateProcedure clears m_tryRecreate, so a second 01004 is shown as an error.
      if ((e.getSQLState()).equals("01004") && m_tryRecreate) {
        recreateProcedure();
        return generate(utm, optionsSpecified, outputLocation, writeToPCFile);
      } else {
        new DBU_TaskMessage(e, m_env, m_tbBean.getUTM()).display();
        return false;
      }
    }
  }

  public DBU_Script getScript() {
    return m_script;
  }

  public DBF_ProgressBar getProgressBar() {
    return m_ProgressBar;
  }

  /**
   * Can be called when no bar exists; m_ProgressBar is null afterwards in every case.
   */
  public void destroyProgressBar() {
    if (m_ProgressBar != null) {
      m_ProgressBar.destroy();
    }
    m_ProgressBar = null;
  }

  /**
   * Choices for the DB2 standard with extensions: two decimal separators and two naming
   * conventions, with the short-name and label checkboxes enabled. Each descriptor name begins
   * with the code generate extracts, such as "." or "SYS".
   */
  protected void setAS400FormatChoices() {
    m_cddateFormat = m_dateTimeFormatTools.getDateFormatValueDescriptors(null, 0);
    m_cddateSeparator = m_dateTimeFormatTools.getDateSeparatorValueDescriptors(null, true);
    m_cdtimeFormat = m_dateTimeFormatTools.getTimeFormatValueDescriptors(null, 0);
    m_cdtimeSeparator = m_dateTimeFormatTools.getTimeSeparatorValueDescriptors(null, false, true);

    m_cddecimalSeparator = new ValueDescriptor[2];
    m_cddecimalSeparator[0] = new ValueDescriptor(". 9", m_env.getString("SEPARATOR_PERIOD"));
    m_cddecimalSeparator[1] = new ValueDescriptor(", 10", m_env.getString("SEPARATOR_COMMA"));
    m_cdnamingConvention = new ValueDescriptor[2];
    m_cdnamingConvention[0] = new ValueDescriptor("SQL 14", m_env.getString("NAMING_CONVENTION_SQL"));
    m_cdnamingConvention[1] =
        new ValueDescriptor("SYS 15", m_env.getString("NAMING_CONVENTION_SYSTEM"));

    m_utm.setEnabled("Format_Tab.DBG_CHECK_SHORT_NAMES", true);
    m_utm.setEnabled("Format_Tab.DBG_CHECK_LABEL", true);
  }

  /**
   * ANSI choices: only the period separator and SQL naming, with the short-name and label
   * checkboxes disabled. The current selections are not reset here.
   */
  protected void setANSIFormatChoices() {
    m_cddateFormat = m_dateTimeFormatTools.getDateFormatValueDescriptors(null, 1);
    m_cddateSeparator = m_dateTimeFormatTools.getDateSeparatorValueDescriptors(null, true);
    m_cdtimeFormat = m_dateTimeFormatTools.getTimeFormatValueDescriptors(null, 1);
    m_cdtimeSeparator = m_dateTimeFormatTools.getTimeSeparatorValueDescriptors(null, false, true);
    m_cddecimalSeparator = new ValueDescriptor[1];
    m_cddecimalSeparator[0] = new ValueDescriptor(". 9", m_env.getString("SEPARATOR_PERIOD"));
    m_cdnamingConvention = new ValueDescriptor[1];
    m_cdnamingConvention[0] = new ValueDescriptor("SQL 3", m_env.getString("NAMING_CONVENTION_SQL"));

    m_utm.setEnabled("Format_Tab.DBG_CHECK_SHORT_NAMES", false);
    m_utm.setEnabled("Format_Tab.DBG_CHECK_LABEL", false);
  }

  /**
   * Same shape as setANSIFormatChoices, but with list variant 2 for the date and time formats and
   * a different naming descriptor name.
   */
  protected void setDB2UDBFormatChoices() {
    m_cddateFormat = m_dateTimeFormatTools.getDateFormatValueDescriptors(null, 2);
    m_cddateSeparator = m_dateTimeFormatTools.getDateSeparatorValueDescriptors(null, true);
    m_cdtimeFormat = m_dateTimeFormatTools.getTimeFormatValueDescriptors(null, 2);
    m_cdtimeSeparator = m_dateTimeFormatTools.getTimeSeparatorValueDescriptors(null, false, true);
    m_cddecimalSeparator = new ValueDescriptor[1];
    m_cddecimalSeparator[0] = new ValueDescriptor(". 9", m_env.getString("SEPARATOR_PERIOD"));
    m_cdnamingConvention = new ValueDescriptor[1];
    m_cdnamingConvention[0] = new ValueDescriptor("SQL 9", m_env.getString("NAMING_CONVENTION_SQL"));

    m_utm.setEnabled("Format_Tab.DBG_CHECK_SHORT_NAMES", false);
    m_utm.setEnabled("Format_Tab.DBG_CHECK_LABEL", false);
  }

  /**
   * Resets every option to its default: DB2 standard with extensions, statement formatting on,
   * labels on, drop statements off and append on. setAS400FormatChoices must run before the naming
   * and decimal defaults are chosen, since their titles are looked up in the lists it builds.
   */
  @Override
  public void load() {
    m_sObjectName = new String[0];
    m_idObjectName = new ItemDescriptor[0];
    m_sObjectLibrary = new String[0];
    m_idObjectLibrary = new ItemDescriptor[0];
    m_sObjectType = new String[0];
    m_idObjectType = new ItemDescriptor[0];

    m_bdropStatements = false;
    m_binfoMessages = true;
    m_spcfileName = "";
    m_snamingConvention = null;
    m_cdnamingConvention = new ValueDescriptor[0];
    m_blabelOn = true;
    m_bopenInRunSQLScripts = true;
    m_bwriteToFile = false;
    m_cdfileType = new ValueDescriptor[0];
    m_bappend = true;
    m_bsqlNaming = false;
    m_bsystemNaming = false;
    m_bansiStandard = false;
    m_bdb2UDBFamily = false;
    m_bas400Extensions = true;
    m_bformatStatements = true;
    m_sStandardsRadioButtons = new String[1];
    m_sStandardsRadioButtons[0] = "Format_Tab.DBG_RADIO_DB2_STD";
    m_sOutputRadioButtons = new String[1];
    m_sOutputRadioButtons[0] = "Output_Tab.DBG_RADIO_OUTPUT_OPEN";

    m_sfileType = m_env.getString("AS400_DATABASE_FILE");
    if (m_env.doesConsoleRequireUINeutralCode()) {
      // no pc files support in neutral task environment
      m_cdfileType = new ValueDescriptor[1];
      m_cdfileType[0] = new ValueDescriptor("AS400_DATABASE_FILE", m_env.getString("AS400_DATABASE_FILE"));
    } else {
      m_cdfileType = new ValueDescriptor[2];
      m_cdfileType[0] = new ValueDescriptor("AS400_DATABASE_FILE", m_env.getString("AS400_DATABASE_FILE"));
      m_cdfileType[1] = new ValueDescriptor("PC_FILE", m_env.getString("PC_FILE"));
    }

    // A failed schema lookup is traced and leaves an empty list rather than failing load.
    try {
      m_vdSchema =
          (new DBU_SchemaListStoredProcedureCaller(m_env)).getUsersSchemaListValueDescriptors("SchemaList");
    } catch (Exception e) {
      DBU_Tools.trace("Could not retrieve schema list", e);
      m_vdSchema = new ValueDescriptor[0];
    }
    // The environment's default schema becomes the initial output schema; any failure leaves it
    // null.
    try {
      m_schema = DBU_NameFactory.createSystemIdentifier(m_env.getDefaultSchema(),
          DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
    } catch (Exception e) {
      m_schema = null;
    }
    setAS400FormatChoices();

    AS400JDBCDataSource dbDSDefaults;
    if (!(m_env.doesConsoleRequireUINeutralCode())) {
      dbDSDefaults = DBU_Environment.getDataSource(m_env.getSystemName(), m_env.getDatabaseName(),
          m_env.getCciContext());
    } else {
      dbDSDefaults = new AS400JDBCDataSource();
      DBU_Environment.setDataSourceDefaults(dbDSDefaults, m_env.getSystemName());
    }
    // Naming "system" maps to "SYS" and anything else to "SQL"; these codes are then matched
    // against the first three characters of each naming descriptor name.
    String sNamingValue = dbDSDefaults.getNaming().equals("system") ? SYSTEM_NAMING : SQL_NAMING;
    String sDateFormatValue = dbDSDefaults.getDateFormat().toLowerCase(Locale.ENGLISH);
    String sDateSeparatorValue = dbDSDefaults.getDateSeparator();
    String sTimeFormatValue = dbDSDefaults.getTimeFormat().toLowerCase(Locale.ENGLISH);
    String sTimeSeparatorValue = dbDSDefaults.getTimeSeparator();
    String sDecimalSeparatorValue = dbDSDefaults.getDecimalSeparator();

    // If no descriptor matches, getTitleFromValueDescriptorList returns null and the naming
    // selection stays null.
    setnamingConvention(
        getTitleFromValueDescriptorList(m_cdnamingConvention, sNamingValue, 3));
    setdateFormat(m_dateTimeFormatTools.mapDateFormatFromThreeCharacterFormat(sDateFormatValue));
    setdateSeparator(m_dateTimeFormatTools.mapSeparatorFromCharacterFormat(sDateSeparatorValue));
    settimeFormat(m_dateTimeFormatTools.mapTimeFormatFromThreeCharacterFormat(sTimeFormatValue));
    settimeSeparator(m_dateTimeFormatTools.mapSeparatorFromCharacterFormat(sTimeSeparatorValue));
    // With separator "," the first character of ", 10" matches, so the comma title is chosen.
    setdecimalSeparator(getTitleFromValueDescriptorList(m_cddecimalSeparator,
        sDecimalSeparatorValue, 1));
  }

  // matches the code against the leading characters of each descriptor name
  public static String getTitleFromValueDescriptorList(ValueDescriptor[] vd, String code,
      int significantLength) {
    // Returns the first match's title, or null when none matches; substring throws if a name is
    // shorter than significantLength. For example, with names "SQL 14" and "SYS 15", code "SYS"
    // and length 3, the second name matches.
    for (int i = 0; i < vd.length; ++i) {
      if (vd[i].getName().substring(0, significantLength).equals(code)) {
        return vd[i].getTitle();
      }
    }
    return null;
  }

  /**
   * The marker count must equal the parameter count that createStoredProcedure declares: 23 at or
   * above DBU_Constants.V5R4M0, otherwise 20. The qualifier separator comes from m_env.
   */
  private String getCallStatement() {
    StringBuffer statement = new StringBuffer("CALL QIWS" + m_env.getSeparator());
    statement.append(m_env.atVRMOrHigher(DBU_Constants.V5R4M0) ? "QZDGDBGS(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        : "QZDGDBGS(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    return statement.toString();
  }

  /**
   * Creates the procedure with 20 IN CHAR parameters, plus three more at or above V5R4M0, one
   * result set, and the same qualified name as its external program. On failure the error is shown
   * and false is returned; the statement is closed either way.
   */
  private boolean createStoredProcedure() {
    try {
      StringBuffer sqlStatement = new StringBuffer(1000);
      sqlStatement.append("CREATE PROCEDURE ");
      sqlStatement.append(DBU_NamingTools.formatObjectNameForSQL(DBU_NameConstants.QZDGDBGS,
          DBU_NameConstants.QIWS, m_env));
      sqlStatement.append("("); // parenthesize parameters
      sqlStatement.append("IN P1 CHAR (2), ");
      sqlStatement.append("IN P2 CHAR(10), ");
      sqlStatement.append("IN P3 CHAR (10), ");
      sqlStatement.append("IN P4 CHAR (10), ");
      sqlStatement.append("IN P5 CHAR (1), ");
      sqlStatement.append("IN P6 CHAR (1), ");
      sqlStatement.append("IN P7 CHAR (3), ");
      sqlStatement.append("IN P8 CHAR (1), ");
      sqlStatement.append("IN P9 CHAR (3), ");
      sqlStatement.append("IN P10 CHAR (1), ");
      sqlStatement.append("IN P11 CHAR (1), ");
      sqlStatement.append("IN P12 CHAR (1), ");
      sqlStatement.append("IN P13 CHAR (3), ");
      sqlStatement.append("IN P14 CHAR (1), ");
      sqlStatement.append("IN P15 CHAR (1), ");
      sqlStatement.append("IN P16 CHAR (1), ");
      sqlStatement.append("IN P17 CHAR (3), ");
      sqlStatement.append("IN P18 CHAR (1), ");
      sqlStatement.append("IN P19 CHAR (5), ");
      // No trailing comma here, because the optional parameters add their own leading comma.
      sqlStatement.append("IN P20 CHAR (220)");
      if (m_env.atVRMOrHigher(DBU_Constants.V5R4M0)) {
        sqlStatement.append(", ");
        sqlStatement.append("IN P21 CHAR (1), ");
        sqlStatement.append("IN P22 CHAR (1), ");
        sqlStatement.append("IN P23 CHAR (1) ");
      }
      sqlStatement.append(") RESULT SET 1 EXTERNAL NAME ");
      sqlStatement.append(DBU_NamingTools.formatObjectNameForSQL(DBU_NameConstants.QZDGDBGS,
          DBU_NameConstants.QIWS, m_env));
      sqlStatement.append(" LANGUAGE C PARAMETER STYLE GENERAL");
      DBU_Tools.trace("Creating QIWS.QZDGDBGS: " + sqlStatement.toString());
      Statement createStmt = m_env.getConnection().createStatement();
      try {
        createStmt.execute(sqlStatement.toString());
      } finally {
        createStmt.close();
      }
    } catch (Exception e) {
      new DBU_TaskMessage(e, m_env, m_tbBean.getUTM()).display();
      return false;
    }
    return true;
  }

  /**
   * Clears m_tryRecreate first, so generate retries only once even if the drop or create fails.
   * Errors from the drop are shown here; createStoredProcedure shows its own errors.
   */
  private void recreateProcedure() {
    m_tryRecreate = false;
    try {
      Statement dropStmt = m_env.getConnection().createStatement();
      try {
        dropStmt.execute("DROP PROCEDURE "
            + DBU_NamingTools.formatObjectNameForSQL(DBU_NameConstants.QZDGDBGS, DBU_NameConstants.QIWS,
                m_env));
      } finally {
        dropStmt.close();
      }
      createStoredProcedure();
    } catch (Exception e) {
      new DBU_TaskMessage(e, m_env, m_tbBean.getUTM()).display();
    }
  }

  /**
   * A null list is ignored. Otherwise the table is reloaded, and the Generate button is enabled
   * only when the new list has objects.
   */
  public void refreshTable(DBU_DatabaseObjectList newObjectList) {
    if (newObjectList != null) {
      m_dbObjectList = newObjectList;
      m_tbBean.refreshTheTable(m_dbObjectList, m_tbBean.getUTM(), "DBG_MAIN_TABLE_LIST");
      m_tbBean.getUTM().setEnabled("DBG_BUTTON_GENERATE", m_dbObjectList.size() > 0);
    }
  }

  private static String getCopyright() {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }

}
