/*
 * Writes the rows of a result set as a WK1 worksheet. setSQLData encodes each non-null value into
 * a cell buffer, as a NUMBER record for a Double and as a LABEL record for a String. It then
 * writes BOF, the RANGE of the used cells, the buffered cells and EOF into m_out, and replaces the
 * file content with it in one write. The cells are buffered separately because the RANGE can only
 * be built once all rows have been read.
 */
package com.ibm.as400.opnav.dbconverters;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.ui.framework.UserTaskManager;

import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.util.Locale;

/**
 * Writes a result set as a WK1 worksheet: BOF, RANGE, one label or number record per cell, EOF.
 * Records are little-endian (type, length, data). Labels are limited to 240 bytes.
 */
public class WK1OutStream extends ResultSetWriter
{
   /**
    * Record types that form the first two header bytes of each record.
    */
   private static final int BOF = 0x0000;
   private static final int EOF = 0x0001;
   private static final int RANGE = 0x0006;
   private static final int NUMBER = 0x000E;
   private static final int LABEL = 0x000F;

   private boolean m_bHeadings;
   private ByteArrayOutputStream m_out = new ByteArrayOutputStream();

   public WK1OutStream(RequestProperties props, DBU_Environment env, UserTaskManager utm, Locale locale,
                       String charset, boolean headings)
   {
      super(props, env, utm, locale, charset);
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
         ByteArrayOutputStream cells = new ByteArrayOutputStream();
         int row = 0;
         // Headings fill row 0 and move the first data row to row 1; a null value writes no
         // record, but its row is still counted.
         if (m_bHeadings)
         {
            for (int i = 0; i < m_columns.length; i++)
               cells.write(label(i, row, getHeading(i)));
            row++;
         }
         while (rs.next())
         {
            for (int i = 0; i < m_columns.length; i++)
            {
               Object o = getValue(i);
               if (o instanceof Double)
                  cells.write(number(i, row, ((Double)o).doubleValue()));
               else if (o != null)
                  cells.write(label(i, row, (String)o));
            }
            row++;
         }
         // Cleared only now, because m_out is an instance field that still holds the previous
         // call's bytes.
         m_out.reset();
         record(BOF, new byte[] { 0x06, 0x04 });
         byte[] range = new byte[8];
         // RANGE holds the last column index and the last row index, not counts, with the start
         // left at 0,0. Three columns with headings plus 2 rows give 2 and 2, and an empty sheet
         // clamps at 0.
         put16(range, 4, Math.max(m_columns.length - 1, 0));
         put16(range, 6, Math.max(row - 1, 0));
         record(RANGE, range);
         m_out.write(cells.toByteArray());
         record(EOF, new byte[0]);
         file.setLength(0);
         file.write(m_out.toByteArray());
      }
      finally
      {
         // The file is closed even when writing fails.
         file.close();
      }
   }

   private void record(int type, byte[] data)
   {
      byte[] head = new byte[4];
      put16(head, 0, type);
      put16(head, 2, data.length);
      m_out.write(head, 0, 4);
      m_out.write(data, 0, data.length);
   }

   private byte[] label(int col, int row, String s) throws Exception
   {
      // The apostrophe prefix counts toward the 240-byte limit, so a 300-byte text keeps the
      // apostrophe and its first 239 bytes.
      byte[] text = ("'" + s).getBytes(m_charset);  //$NON-NLS-1
      int len = Math.min(text.length, 240);
      // Data is a format byte, column, row, the text, and one zero byte left at the end of the
      // array as a terminator. Column comes before row here, the reverse of the BIFF records.
      byte[] r = new byte[4 + 5 + len + 1];
      put16(r, 0, LABEL);
      put16(r, 2, 5 + len + 1);
      r[4] = (byte)0xFF;
      put16(r, 5, col);
      put16(r, 7, row);
      System.arraycopy(text, 0, r, 9, len);
      return r;
   }

   private static byte[] number(int col, int row, double d)
   {
      // Data is 13 bytes: a format byte, column, row, and the double in little-endian byte order.
      byte[] r = new byte[4 + 13];
      put16(r, 0, NUMBER);
      put16(r, 2, 13);
      r[4] = (byte)0xFF;
      put16(r, 5, col);
      put16(r, 7, row);
      long bits = Double.doubleToLongBits(d);
      for (int i = 0; i < 8; i++)
         r[9 + i] = (byte)(bits >>> (8 * i));
      return r;
   }

   /**
    * Little-endian: 0x0102 is stored as 0x02 then 0x01, and only the low 16 bits of v are kept.
    */
   static void put16(byte[] b, int off, int v)
   {
      b[off] = (byte)v;
      b[off + 1] = (byte)(v >>> 8);
   }
}
