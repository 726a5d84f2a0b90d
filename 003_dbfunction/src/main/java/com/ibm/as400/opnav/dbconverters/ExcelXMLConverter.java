/*
 * Streams a result set as an XML spreadsheet through a Writer in m_charset. The output is the XML
 * declaration, then a Workbook with one Worksheet and Table, an optional heading Row, and one Row
 * per result row. Every value passes through cell(), which wraps it in Cell and Data elements,
 * typed Number for numeric columns and String otherwise, and escapes markup characters.
 */
package com.ibm.as400.opnav.dbconverters;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.ui.framework.UserTaskManager;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.ResultSet;
import java.util.Locale;

/**
 * Writes a result set as an XML spreadsheet (one worksheet, one Row element per row, Number or
 * String cells; null values give an empty cell). Headings when the request property
 * "excelxml.incHead" is "TRUE".
 */
public class ExcelXMLConverter extends ResultSetWriter
{
   public ExcelXMLConverter(RequestProperties props, DBU_Environment env, UserTaskManager utm, Locale locale, String charset)
   {
      super(props, env, utm, locale, charset);
   }

   public void convert(ResultSet rs, int[] columns, OutputStream out) throws Exception
   {
      // The declaration written below names the same charset, so it matches the bytes this writer
      // produces.
      Writer w = new OutputStreamWriter(out, m_charset);
      try
      {
         setResultSet(rs, columns);
         w.write("<?xml version=\"1.0\" encoding=\"" + m_charset + "\"?>\n");  //$NON-NLS-1
         w.write("<?mso-application progid=\"Excel.Sheet\"?>\n");  //$NON-NLS-1
         w.write("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"\n"  //$NON-NLS-1
                 + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");  //$NON-NLS-1
         w.write(" <Worksheet ss:Name=\"Sheet1\">\n  <Table>\n");  //$NON-NLS-1
         // Heading cells are always of type String, whatever the column type.
         if (m_props.isTrue("excelxml.incHead"))  //$NON-NLS-1
         {
            w.write("   <Row>");  //$NON-NLS-1
            for (int i = 0; i < m_columns.length; i++)
               w.write(cell("String", getHeading(i)));  //$NON-NLS-1
            w.write("</Row>\n");  //$NON-NLS-1
         }
         while (rs.next())
         {
            w.write("   <Row>");  //$NON-NLS-1
            for (int i = 0; i < m_columns.length; i++)
            {
               // Numeric cells take the database's text of the value, not the Double that getValue
               // would give.
               String s = getText(i);
               // A null value still writes an empty Cell, so the later cells of the row stay under
               // their columns.
               if (s == null)
                  w.write("<Cell/>");  //$NON-NLS-1
               else
                  w.write(cell(m_numeric[i] ? "Number" : "String", s));  //$NON-NLS-1
            }
            w.write("</Row>\n");  //$NON-NLS-1
         }
         w.write("  </Table>\n </Worksheet>\n</Workbook>\n");  //$NON-NLS-1
      }
      finally
      {
         // Closing the writer also closes the caller's stream, and this happens even when a row
         // fails.
         w.close();
      }
   }

   private static String cell(String type, String s)
   {
      StringBuffer sb = new StringBuffer("<Cell><Data ss:Type=\"").append(type).append("\">");  //$NON-NLS-1
      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         // Only <, > and & are replaced; for example a<b&c becomes a&lt;b&amp;c.
         if (c == '<') sb.append("&lt;");
         else if (c == '>') sb.append("&gt;");
         else if (c == '&') sb.append("&amp;");
         else sb.append(c);
      }
      return sb.append("</Data></Cell>").toString();  //$NON-NLS-1
   }
}
