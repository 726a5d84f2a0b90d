package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Job;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Retrieves the SQL statement a job ran last, with its attributes, from the server
 * (QSYS2.STANDIN_JOB_SQL: one row per job). The attributes are numbered: 0 the statement text,
 * then the positions below; getDisplayAttributeName gives each one's label.
 */
public class DBF_LastStatementForJobCaller
{
  /** Attribute positions */
  public static final int STATEMENT = 0;
  public static final int JOB = 1;
  public static final int DATABASE = 2;
  public static final int STATUS = 3;
  public static final int TIME_RETRIEVED = 4;
  public static final int STATEMENT_START = 5;
  public static final int QUERY_OPTIONS_LIBRARY = 6;
  public static final int PROGRAM = 7;
  private static final int COUNT = 8;

  private DBU_Environment m_env;

  public DBF_LastStatementForJobCaller(DBU_Environment env)
  {
    m_env = env;
  }

  /** The label of an attribute position. */
  public String getDisplayAttributeName(int position)
  {
    return m_env.getString("CURRENT_SQL_ATTRIBUTE_" + position);
  }

  /**
   * The job's last statement and its attributes (a job that ran none has only its name and the
   * time of the retrieval).
   * @param bDetails also the attributes beyond the job name and time
   */
  public SQLDetails retrieveSQL(DBU_Job job, boolean bDetails) throws Exception
  {
    String[] attributes = new String[COUNT];
    attributes[JOB] = job.getQualifiedJobName(1, false, true, true);
    attributes[TIME_RETRIEVED] = new SimpleDateFormat("hh:mm:ss a").format(new Date());
    String[] program = null;
    PreparedStatement ps = m_env.getConnection().prepareStatement(
      "SELECT SQL_STATEMENT_TEXT, DATABASE_NAME, SQL_STATEMENT_STATUS, SQL_STATEMENT_START_TIMESTAMP, QUERY_OPTIONS_LIBRARY, " +
      "PROGRAM_SCHEMA, PROGRAM_NAME, PROGRAM_TYPE FROM QSYS2" + m_env.getSeparator() + "STANDIN_JOB_SQL WHERE JOB_NAME = ?");
    try
    {
      ps.setString(1, attributes[JOB]);
      ResultSet rs = ps.executeQuery();
      if (rs.next())
      {
        attributes[STATEMENT] = rs.getString(1);
        if (bDetails)
        {
          attributes[DATABASE] = trim(rs.getString(2));
          attributes[STATUS] = trim(rs.getString(3));
          attributes[STATEMENT_START] = (rs.getTimestamp(4) == null) ? null : rs.getTimestamp(4).toString();
          attributes[QUERY_OPTIONS_LIBRARY] = trim(rs.getString(5));
        }
        if (rs.getString(7) != null)
        {
          program = new String[] { trim(rs.getString(6)), trim(rs.getString(7)), trim(rs.getString(8)) };
          if (bDetails)
            attributes[PROGRAM] = program[0] + "/" + program[1] + " " + program[2];
        }
      }
    }
    finally
    {
      ps.close();
    }
    return new SQLDetails(job, attributes, program, m_env.getDatabaseName());
  }

  private static String trim(String s)
  {
    return (s == null) ? null : s.trim();
  }

  /** The script of the job's last statement: with bDetails its attributes come first, as comments. */
  public String getScript(DBU_Job job, boolean bDetails) throws Exception
  {
    SQLDetails details = retrieveSQL(job, bDetails);
    StringBuffer sb = new StringBuffer();
    String[] attributes = details.getDisplayAttributes();
    for (int i = 1; bDetails && i < attributes.length; i++)
      if (attributes[i] != null)
        sb.append("-- ").append(getDisplayAttributeName(i)).append(": ").append(attributes[i]).append("\n");
    if (details.hasSQLStatement())
      sb.append(details.getSQLStatement()).append("\n");
    return sb.toString();
  }

  /** A job's last statement and its attributes. */
  public static class SQLDetails
  {
    private DBU_Job m_job;
    private String[] m_attributes;
    private String[] m_program;
    private String m_defaultDatabase;

    SQLDetails(DBU_Job job, String[] attributes, String[] program, String defaultDatabase)
    {
      m_job = job;
      m_attributes = attributes;
      m_program = program;
      m_defaultDatabase = defaultDatabase;
    }

    public DBU_Job getJob()                  { return m_job; }
    public String[] getDisplayAttributes()   { return m_attributes; }
    public String getSQLStatement()          { return m_attributes[STATEMENT]; }
    public boolean hasSQLStatement()         { return m_attributes[STATEMENT] != null && m_attributes[STATEMENT].trim().length() > 0; }

    /** The job's database (the connection's when the server did not tell). */
    public String getDatabaseName()
    {
      return (m_attributes[DATABASE] == null || m_attributes[DATABASE].length() == 0) ? m_defaultDatabase : m_attributes[DATABASE];
    }

    /** The schema of the job's query options file (QAQQINI), or null when the job uses none. */
    public String getQueryOptionsSchemaName()
    {
      String s = m_attributes[QUERY_OPTIONS_LIBRARY];
      return (s == null || s.length() == 0) ? null : s;
    }

    public String getQualifiedQueryOptionsFile()
    {
      return (getQueryOptionsSchemaName() == null) ? null : getQueryOptionsSchemaName() + ".QAQQINI";
    }

    /** The SQL package or program that holds the statement (its type *SQLPKG, *PGM, ...), or null. */
    public DBU_DatabaseObject getExplainSQLObject()
    {
      if (m_program == null)
        return null;
      return DBU_DatabaseObject.create(m_program[1], m_program[0], m_program[2] == null ? "*SQLPKG" : m_program[2], false);
    }

    /** No attribute is shown under a heading: -1. */
    public int getHeaderForAttribute(int position)
    {
      return -1;
    }
  }
}
