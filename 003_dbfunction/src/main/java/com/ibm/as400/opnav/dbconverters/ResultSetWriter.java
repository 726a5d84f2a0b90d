package com.ibm.as400.opnav.dbconverters;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Locale;

/**
 * Common part of the result set writers: the chosen columns, their headings, and each value read
 * as a number where the column type is numeric and as text otherwise.
 */
abstract class ResultSetWriter
{
   protected RequestProperties m_props;
   protected DBU_Environment m_env;
   protected UserTaskManager m_utm;
   protected Locale m_locale;
   protected String m_charset;
   protected ResultSet m_rs;
   //----- JDBC column indexes (1 based) that are written, in this order
   protected int[] m_columns;
   protected boolean[] m_numeric;

   ResultSetWriter(RequestProperties props, DBU_Environment env, UserTaskManager utm, Locale locale, String charset)
   {
      m_props = (props != null) ? props : new RequestProperties();
      m_env = env;
      m_utm = utm;
      m_locale = locale;
      m_charset = (charset != null) ? charset : "UTF-8";  //$NON-NLS-1
   }

   /**
    * Takes the result set and the columns to write; a null or empty column list means all columns.
    */
   protected void setResultSet(ResultSet rs, int[] columns) throws Exception
   {
      m_rs = rs;
      ResultSetMetaData md = rs.getMetaData();
      if (columns == null || columns.length == 0)
      {
         columns = new int[md.getColumnCount()];
         for (int i = 0; i < columns.length; i++)
            columns[i] = i + 1;
      }
      m_columns = columns;
      m_numeric = new boolean[columns.length];
      for (int i = 0; i < columns.length; i++)
      {
         switch (md.getColumnType(columns[i]))
         {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
               m_numeric[i] = true;
               break;
            default:
               m_numeric[i] = false;
         }
      }
   }

   protected String getHeading(int i) throws Exception
   {
      return m_rs.getMetaData().getColumnLabel(m_columns[i]);
   }

   /**
    * The value of the i-th written column of the current row: a Double for numeric columns, a
    * String otherwise, null for the null value.
    */
   protected Object getValue(int i) throws Exception
   {
      if (m_numeric[i])
      {
         double d = m_rs.getDouble(m_columns[i]);
         return m_rs.wasNull() ? null : Double.valueOf(d);
      }
      return m_rs.getString(m_columns[i]);
   }

   /**
    * The text of a value as it is written into text formats: as the database gives it.
    */
   protected String getText(int i) throws Exception
   {
      return m_rs.getString(m_columns[i]);
   }
}
