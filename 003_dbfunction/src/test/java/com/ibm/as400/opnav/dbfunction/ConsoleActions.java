package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.Console;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

/** What the database dialog tests share: an action run from the console with a UI script, and a query. */
class ConsoleActions
{
  /** Runs an action on an object with the UI script's lines (a file in root); returns what the console printed. */
  static String action(File root, String object, int id, String... script) throws Exception
  {
    File f = File.createTempFile("script", ".txt", root);
    Files.write(f.toPath(), Arrays.asList(script));
    System.setProperty("standin.ui.script", f.getPath());
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try
    {
      Console.main(new String[] { "actions", DBFDatabaseActionsManager.class.getName(), object, String.valueOf(id) });
      // A progress window the script waits for runs on its own thread: it closes before the next run (10 s at most)
      for (int i = 0; i < 100 && String.join("\n", script).contains("wait MAIN_PROGRESS_OVERVIEW") && bytes.toString().indexOf("[Progress_Monitor] closed") < 0; i++)
        Thread.sleep(100);
    }
    finally
    {
      System.setOut(out);
    }
    return bytes.toString();
  }

  /** The rows of a query on the system host: columns joined by |, rows by ;. */
  static String query(String host, String sql) throws Exception
  {
    Connection c = DriverManager.getConnection("jdbc:as400://" + host);
    ResultSet rs = c.createStatement().executeQuery(sql);
    StringBuilder sb = new StringBuilder();
    while (rs.next())
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
        sb.append(i > 1 ? "|" : sb.length() > 0 ? ";" : "").append(rs.getString(i));
    c.close();
    return sb.toString();
  }
}
