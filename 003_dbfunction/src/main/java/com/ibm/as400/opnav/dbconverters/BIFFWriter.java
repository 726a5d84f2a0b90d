/*
 * Turns the rows of a JDBC result set into a BIFF worksheet for the BIFF3 and BIFF4 converters,
 * which pass in only their BOF record id and their headings property key. convert first encodes
 * every cell into its own buffer: a NUMBER record for a Double value, a LABEL record for a String,
 * and nothing for a null value. Once the row count is known, it writes BOF, DIMENSIONS, the
 * buffered cells and EOF into m_out and copies that to the file in one write. m_out is instance
 * state that is reset at the start of each call.
 */
package com.ibm.as400.opnav.dbconverters;

import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.ui.framework.UserTaskManager;

import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.util.Locale;

/**
 * Writes a result set as a binary worksheet of the BIFF3 or BIFF4 kind: BOF, DIMENSIONS, one
 * LABEL or NUMBER record per cell, EOF. Records are little-endian (id, length, data); labels are
 * limited to 255 bytes.
 */
abstract class BIFFWriter extends ResultSetWriter
{
   /**
    * Record ids that put16 places at the start of each record header; the BOF id is not here
    * because each subclass supplies its own.
    */
   private static final int DIMENSIONS = 0x0200;
   private static final int NUMBER = 0x0203;
   private static final int LABEL = 0x0204;
   private static final int EOF = 0x000A;
   private static final int WORKSHEET = 0x0010;

   private int m_bofId;
   private String m_headingsKey;
   private ByteArrayOutputStream m_out = new ByteArrayOutputStream();

   BIFFWriter(int bofId, String headingsKey, RequestProperties props, DBU_Environment env, UserTaskManager utm,
              Locale locale, String charset)
   {
      super(props, env, utm, locale, charset);
      m_bofId = bofId;
      m_headingsKey = headingsKey;
   }

   /**
    * Writes the rows from the current position of the result set to the file. The file is
    * replaced unless bAppend is true, then the worksheet is added at its end.
    */
   public void convert(ResultSet rs, int[] columns, RandomAccessFile file, boolean bAppend) throws Exception
   {
      try
      {
         // m_out still holds the previous call's bytes until it is cleared here.
         m_out.reset();
         setResultSet(rs, columns);
         ByteArrayOutputStream cells = new ByteArrayOutputStream();
         int row = 0;
         // With headings, the labels take row 0 and the first data row becomes row 1.
         if (m_props.isTrue(m_headingsKey))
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
               // A null value writes no record, but its row is still counted below.
               if (o instanceof Double)
                  cells.write(number(i, row, ((Double)o).doubleValue()));
               else if (o != null)
                  cells.write(label(i, row, (String)o));
            }
            row++;
         }
         // BOF and DIMENSIONS come before the cells in the file but are built only now, because
         // DIMENSIONS needs the final row count: headings plus 3 data rows leave row at 4, one
         // past the last index 3.
         byte[] bof = new byte[6];
         put16(bof, 2, WORKSHEET);
         record(m_bofId, bof);
         byte[] dim = new byte[10];
         put16(dim, 2, row);
         put16(dim, 6, m_columns.length);
         record(DIMENSIONS, dim);
         m_out.write(cells.toByteArray());
         record(EOF, new byte[0]);
         // Appending seeks to the end and keeps the old bytes; otherwise the file is truncated
         // first.
         if (bAppend)
            file.seek(file.length());
         else
            file.setLength(0);
         file.write(m_out.toByteArray());
      }
      finally
      {
         // The file is closed even when reading or writing fails.
         file.close();
      }
   }

   private void record(int id, byte[] data)
   {
      byte[] head = new byte[4];
      put16(head, 0, id);
      put16(head, 2, data.length);
      m_out.write(head, 0, 4);
      m_out.write(data, 0, data.length);
   }

   private byte[] label(int col, int row, String s) throws Exception
   {
      byte[] text = s.getBytes(m_charset);
      // The limit counts encoded bytes, so a 300-byte text keeps its first 255 bytes.
      int len = Math.min(text.length, 255);
      byte[] r = new byte[4 + 8 + len];
      put16(r, 0, LABEL);
      put16(r, 2, 8 + len);
      put16(r, 4, row);
      put16(r, 6, col);
      put16(r, 10, len);
      System.arraycopy(text, 0, r, 12, len);
      return r;
   }

   /**
    * Data is 14 bytes: row, column, two zero bytes, and the double's IEEE bits with the low byte
    * first.
    */
   private static byte[] number(int col, int row, double d)
   {
      byte[] r = new byte[4 + 14];
      put16(r, 0, NUMBER);
      put16(r, 2, 14);
      put16(r, 4, row);
      put16(r, 6, col);
      long bits = Double.doubleToLongBits(d);
      for (int i = 0; i < 8; i++)
         r[10 + i] = (byte)(bits >>> (8 * i));
      return r;
   }

   /**
    * Little-endian: 0x0209 is stored as 0x09 then 0x02, and only the low 16 bits of v are kept.
    */
   private static void put16(byte[] b, int off, int v)
   {
      b[off] = (byte)v;
      b[off + 1] = (byte)(v >>> 8);
   }
}
