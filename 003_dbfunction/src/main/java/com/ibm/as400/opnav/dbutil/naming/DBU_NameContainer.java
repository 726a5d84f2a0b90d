package com.ibm.as400.opnav.dbutil.naming;

/**
 * A DBU_NameContainer tells where a name comes from or where it goes: typed by the user, read
 * from a catalog column, taken from a console object name, or written in the code.  The source
 * decides how the text is parsed (user input is upper-cased unless it is quoted, a catalog
 * column holds the exact name) and the target decides how it is written (padded parameter,
 * quoted literal).
 */
public class DBU_NameContainer
{
  // How the text of a name is written in this container
  static final int FORM_USER    = 0; // user input: ordinary names are upper-cased, "..." delimits
  static final int FORM_EXACT   = 1; // the exact name, no quotes (SQL catalog columns, console names)
  static final int FORM_SYSTEM  = 2; // a system name as the system stores it: "abc" when delimited

  private String  m_name;
  private int     m_form;
  private boolean m_bSystem;      // system name rules (10 characters) instead of SQL rules
  private boolean m_bWildcard;    // a generic name (ABC*) is allowed
  private int     m_length;       // length a parameter is padded to

  private DBU_NameContainer(String name, int form, boolean bSystem, boolean bWildcard, int length)
  {
    m_name = name;
    m_form = form;
    m_bSystem = bSystem;
    m_bWildcard = bWildcard;
    m_length = length;
  }

  private static DBU_NameContainer sql(String name)    { return new DBU_NameContainer(name, FORM_EXACT, false, false, DBU_SQLIdentifier.MAX_LENGTH); }
  private static DBU_NameContainer system(String name) { return new DBU_NameContainer(name, FORM_SYSTEM, true, false, DBU_SystemIdentifier.MAX_LENGTH); }

  int getForm()            { return m_form; }
  boolean isSystem()       { return m_bSystem; }
  boolean allowsWildcard() { return m_bWildcard; }
  int getLength()          { return m_length; }

  public String toString()
  {
    return m_name;
  }

  public static class USER_INPUT {
    public static final DBU_NameContainer SQL_IDENTIFIER = new DBU_NameContainer("USER_INPUT.SQL_IDENTIFIER", FORM_USER, false, false, DBU_SQLIdentifier.MAX_LENGTH);
    public static final DBU_NameContainer SYSTEM_IDENTIFIER = new DBU_NameContainer("USER_INPUT.SYSTEM_IDENTIFIER", FORM_USER, true, false, DBU_SystemIdentifier.MAX_LENGTH);
    public static final DBU_NameContainer SYSTEM_IDENTIFIER_WITH_WILDCARD = new DBU_NameContainer("USER_INPUT.SYSTEM_IDENTIFIER_WITH_WILDCARD", FORM_USER, true, true, DBU_SystemIdentifier.MAX_LENGTH);
  }
  public static class QSYS2_SYSTRIGGERS {
    public static final DBU_NameContainer EVENT_OBJECT_SCHEMA = sql("QSYS2.SYSTRIGGERS.EVENT_OBJECT_SCHEMA");
    public static final DBU_NameContainer EVENT_OBJECT_TABLE = sql("QSYS2.SYSTRIGGERS.EVENT_OBJECT_TABLE");
    public static final DBU_NameContainer TRIGGER_NAME = sql("QSYS2.SYSTRIGGERS.TRIGGER_NAME");
    public static final DBU_NameContainer TRIGGER_SCHEMA = sql("QSYS2.SYSTRIGGERS.TRIGGER_SCHEMA");
  }
  public static class DSPFD {
    // Constraint name in the DSPFD output file: the expanded form keeps the quotes of a delimited name
    public static final DBU_NameContainer PHCSTN_EXPANDED = new DBU_NameContainer("DSPFD.PHCSTN_EXPANDED", FORM_SYSTEM, false, false, 258);
    public static final DBU_NameContainer PHCSTN_COMPRESSED = new DBU_NameContainer("DSPFD.PHCSTN_COMPRESSED", FORM_EXACT, false, false, 258);
  }
  public static class HARD_CODED {
    public static final DBU_NameContainer SYSTEM_ORDINARY = new DBU_NameContainer("HARD_CODED.SYSTEM_ORDINARY", FORM_EXACT, true, false, DBU_SystemIdentifier.MAX_LENGTH);
    public static final DBU_NameContainer SYSTEM_DELIMITED = system("HARD_CODED.SYSTEM_DELIMITED");
  }
  public static class HEALTH_CENTER {
    public static final DBU_NameContainer TABLE_SCHEMA = system("HEALTH_CENTER.TABLE_SCHEMA");
    public static final DBU_NameContainer TABLE_NAME = system("HEALTH_CENTER.TABLE_NAME");
  }
  public static class QSYS2_SYSTABLES {
    public static final DBU_NameContainer TABLE_SCHEMA = sql("QSYS2.SYSTABLES.TABLE_SCHEMA");
  }
  public static class QSYS_QADBXRMTNM {
    public static final DBU_NameContainer DBXRDBN = new DBU_NameContainer("QSYS.QADBXRMTNM.DBXRDBN", FORM_EXACT, false, false, 18);
  }
  public static class QIWS_QZDGDBGS {
    public static final DBU_NameContainer OUTPUT_FILE = system("QIWS.QZDGDBGS.OUTPUT_FILE");
    public static final DBU_NameContainer OUTPUT_SCHEMA = system("QIWS.QZDGDBGS.OUTPUT_SCHEMA");
    public static final DBU_NameContainer OUTPUT_MEMBER = system("QIWS.QZDGDBGS.OUTPUT_MEMBER");
  }
  public static class QSYS2_SYSCOLUMNS {
    public static final DBU_NameContainer COLUMN_NAME = sql("QSYS2.SYSCOLUMNS.COLUMN_NAME");
  }
  public static class INAV_OBJECT_NAME {
    public static final DBU_NameContainer SQL_IDENTIFIER = sql("INAV_OBJECT_NAME.SQL_IDENTIFIER");
    public static final DBU_NameContainer SYSTEM_IDENTIFIER = new DBU_NameContainer("INAV_OBJECT_NAME.SYSTEM_IDENTIFIER", FORM_EXACT, true, false, DBU_SystemIdentifier.MAX_LENGTH);
  }
  public static class QSYS2_SYSPARTITIONINDEXES {
    public static final DBU_NameContainer INDEX_NAME = sql("QSYS2.SYSPARTITIONINDEXES.INDEX_NAME");
    public static final DBU_NameContainer INDEX_SCHEMA = sql("QSYS2.SYSPARTITIONINDEXES.INDEX_SCHEMA");
    public static final DBU_NameContainer SYSTEM_INDEX_NAME = system("QSYS2.SYSPARTITIONINDEXES.SYSTEM_INDEX_NAME");
    public static final DBU_NameContainer SYSTEM_TABLE_NAME = system("QSYS2.SYSPARTITIONINDEXES.SYSTEM_TABLE_NAME");
    public static final DBU_NameContainer SYSTEM_TABLE_SCHEMA = system("QSYS2.SYSPARTITIONINDEXES.SYSTEM_TABLE_SCHEMA");
    public static final DBU_NameContainer TABLE_NAME = sql("QSYS2.SYSPARTITIONINDEXES.TABLE_NAME");
    public static final DBU_NameContainer TABLE_PARTITION = system("QSYS2.SYSPARTITIONINDEXES.TABLE_PARTITION");
  }
  public static class QSYS2_SYSPARTITIONMQTS {
    public static final DBU_NameContainer MQT_NAME = sql("QSYS2.SYSPARTITIONMQTS.MQT_NAME");
    public static final DBU_NameContainer MQT_PARTITION = system("QSYS2.SYSPARTITIONMQTS.MQT_PARTITION");
    public static final DBU_NameContainer MQT_SCHEMA = sql("QSYS2.SYSPARTITIONMQTS.MQT_SCHEMA");
    public static final DBU_NameContainer SYSTEM_MQT_NAME = system("QSYS2.SYSPARTITIONMQTS.SYSTEM_MQT_NAME");
    public static final DBU_NameContainer SYSTEM_TABLE_NAME = system("QSYS2.SYSPARTITIONMQTS.SYSTEM_TABLE_NAME");
    public static final DBU_NameContainer SYSTEM_TABLE_SCHEMA = system("QSYS2.SYSPARTITIONMQTS.SYSTEM_TABLE_SCHEMA");
    public static final DBU_NameContainer TABLE_NAME = sql("QSYS2.SYSPARTITIONMQTS.TABLE_NAME");
    public static final DBU_NameContainer TABLE_PARTITION = system("QSYS2.SYSPARTITIONMQTS.TABLE_PARTITION");
    public static final DBU_NameContainer TABLE_SCHEMA = sql("QSYS2.SYSPARTITIONMQTS.TABLE_SCHEMA");
  }
}
