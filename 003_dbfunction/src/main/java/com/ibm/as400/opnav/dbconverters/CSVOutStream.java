package com.ibm.as400.opnav.dbconverters;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.ui.framework.UserTaskManager;

import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.util.Locale;

/**
 * Writes a result set as delimited text (comma or tab): an optional heading line, then one line
 * per row. Text values are quoted, embedded quotes doubled; numbers and null values are not quoted.
 */
public class CSVOutStream extends ResultSetWriter
{
   private String m_sDelimiter;
   private boolean m_bHeadings;

   public CSVOutStream(RequestProperties props, DBU_Environment env, UserTaskManager utm, Locale locale,
                       String charset, String delimiter, boolean headings)
   {
      super(props, env, utm, locale, charset);
      m_sDelimiter = delimiter;
      m_bHeadings = headings;
   }

   /**
    * Writes the rows from the current position of the result set to the file, replacing its content.
    */
   public void setSQLData(ResultSet rs, int[] columns, RandomAccessFile file) throws Exception
   {
      try
      {
         setResultSet(rs, columns);
         StringBuffer sb = new StringBuffer();
         if (m_bHeadings)
         {
            for (int i = 0; i < m_columns.length; i++)
            {
               if (i > 0) sb.append(m_sDelimiter);
               sb.append(quote(getHeading(i)));
            }
            sb.append("\r\n");  //$NON-NLS-1
         }
         while (rs.next())
         {
            for (int i = 0; i < m_columns.length; i++)
            {
               if (i > 0) sb.append(m_sDelimiter);
               String s = getText(i);
               if (s != null)
                  sb.append(m_numeric[i] ? s : quote(s));
            }
            sb.append("\r\n");  //$NON-NLS-1
         }
         file.setLength(0);
         file.write(sb.toString().getBytes(m_charset));
      }
      finally
      {
         file.close();
      }
   }

   private static String quote(String s)
   {
      StringBuffer sb = new StringBuffer("\"");
      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         if (c == '"') sb.append('"');
         sb.append(c);
      }
      return sb.append('"').toString();
   }
}
