package com.ibm.iseries400.ic.utilities;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Writes a text file line by line in a given encoding: open, printline
 * for each line, then close.
 */
public class FileWriterManager
{
   private BufferedWriter m_writer = null;

   /**
    * Creates (or replaces) the file and opens it in the encoding, e.g. "UTF8".
    */
   public void open(String fileName, String encoding) throws IOException
   {
      m_writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), encoding));
   }

   /**
    * Writes the text followed by a line end.
    */
   public void printline(String line) throws IOException
   {
      m_writer.write(line);
      m_writer.newLine();
   }

   public void close() throws IOException
   {
      m_writer.close();
      m_writer = null;
   }
}
