/*
 * Runs the HTTP server setup for information already installed on the server. The single interview
 * page is filled from the data bean, and storePage checks the typed values and writes them back to
 * it. The two tasks then use those stored values in order: task 0 writes the instance's
 * configuration file to the server's file system, and any other index starts the instance. Every
 * step goes through getDB, so the wizard needs a data bean with a server before any page or task
 * is used.
 */
package com.ibm.iseries400.ic.wizards;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.iseries400.ic.framework.IcFrameWorkLoader;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.OutputStream;
import java.util.Vector;
import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The HTTP server setup wizard for the information installed on the server
 * (IcHttpApacheSetupDB): a page with the HTTP server instance and its port (Help opens the help
 * set, when there is one); its tasks write the instance's configuration
 * /www/&lt;instance&gt;/conf/httpd.conf, which serves the information under /infocenter/, and start
 * the instance.
 */
public class IcHttpApacheSetupLoader extends IcFrameWorkLoader implements ActionListener
{
   private File m_helpSetFile = null;
   private JTextField m_instanceField = new JTextField(10);
   private JTextField m_portField = new JTextField(6);
   private JButton m_helpBut = new JButton("Help");

   public void setHelpSetFile(File helpSetFile)
   {
      m_helpSetFile = helpSetFile;
   }

   /**
    * The bean is looked up again on each call rather than kept, and a missing bean or server stops
    * the step with an exception.
    */
   private IcHttpApacheSetupDB getDB()
   {
      IcHttpApacheSetupDB db = (IcHttpApacheSetupDB)getDataBean(IcHttpApacheSetupDB.class);
      if (db == null || db.getAs400Object() == null)
         throw new IllegalStateException("The HTTP setup has no IcHttpApacheSetupDB data bean with a server.");
      return db;
   }

   public String getTitle()
   {
      return "HTTP server setup";
   }

   public JComponent[] createInterviewPages()
   {
      m_instanceField.setName("instance");
      m_portField.setName("port");
      m_instanceField.setText(getDB().getInstanceName());
      m_portField.setText("" + getDB().getPort());
      JPanel page = createPage("The information in " + getDB().getLanguageDirectory() + " is served by:",
                               new String[] { "HTTP server instance:", "Port:" },
                               new JComponent[] { m_instanceField, m_portField });
      // The Help button is added only when the help set exists as a regular file, so
      // actionPerformed can assume m_helpSetFile is set.
      if (m_helpSetFile != null && m_helpSetFile.isFile())
      {
         JPanel help = new JPanel(new BorderLayout());
         help.add(m_helpBut, BorderLayout.EAST);
         m_helpBut.addActionListener(this);
         page.add(help, BorderLayout.SOUTH);
      }
      return new JComponent[] { page };
   }

   public String storePage(int index)
   {
      // The name is upper-cased before the check, so "web_1" becomes "WEB_1" and passes, while
      // "1WEB" or an 11-character name fails.
      String instance = m_instanceField.getText().trim().toUpperCase();
      if (!instance.matches("[A-Z][A-Z0-9_]{0,9}"))
         return "The instance name must be 1 to 10 letters, digits or underscores, starting with a letter.";
      try
      {
         int port = Integer.parseInt(m_portField.getText().trim());
         // An out-of-range port such as 70000 goes down the same path as text that is not a
         // number, so both give one message. Returns a message on error, or null once both values
         // are stored.
         if (port < 1 || port > 65535)
            throw new NumberFormatException();
         getDB().setPort(port);
      }
      catch (NumberFormatException e)
      {
         return "The port must be a number from 1 to 65535.";
      }
      getDB().setInstanceName(instance);
      return null;
   }

   public String[] getTaskNames()
   {
      return new String[] { "Write the HTTP server configuration", "Start the HTTP server" };
   }

   public void runTask(int index, Vector log) throws Exception
   {
      IcHttpApacheSetupDB db = getDB();
      if (index == 0)
      {
         // The folder uses the lower-cased name, e.g. INFOCENTER gives
         // /www/infocenter/conf/httpd.conf.
         IFSJavaFile conf = new IFSJavaFile(db.getAs400Object(), "/www/" + db.getInstanceName().toLowerCase() + "/conf/httpd.conf");
         conf.getParentFile().mkdirs();
         // The language directory ends with "/", so DocumentRoot, the /infocenter/ alias and the
         // Directory block all name the same folder.
         String text = "# HTTP server " + db.getInstanceName() + ": the information center\n"
                       + "Listen *:" + db.getPort() + "\n"
                       + "DocumentRoot " + db.getLanguageDirectory() + "\n"
                       + "Alias /infocenter/ " + db.getLanguageDirectory() + "\n"
                       + "<Directory " + db.getLanguageDirectory() + ">\n"
                       + "   Require all granted\n"
                       + "</Directory>\n"
                       + "DirectoryIndex index.htm index.html\n";
         // append is false, so an existing file is replaced. 819 is the CCSID of ISO-8859-1,
         // matching the bytes written below.
         OutputStream out = new IFSFileOutputStream(db.getAs400Object(), conf, -1, false, 819);
         try
         {
            out.write(text.getBytes("ISO-8859-1"));
         }
         finally
         {
            out.close();
         }
         log.addElement("Wrote " + conf.getPath());
      }
      else
      {
         String command = "STRTCPSVR SERVER(*HTTP) HTTPSVR(" + db.getInstanceName() + ")";
         CommandCall call = new CommandCall(db.getAs400Object());
         if (!call.run(command))
         {
            AS400Message[] messages = call.getMessageList();
            // Only the first server message is kept; with no messages the text is "failed".
            throw new Exception(command + ": " + (messages.length > 0 ? messages[0].getText() : "failed"));
         }
         log.addElement("Ran " + command);
      }
   }

   public void actionPerformed(ActionEvent e)
   {
      try
      {
         // Each click opens a new help frame.
         JHelp help = new JHelp(new HelpSet(null, m_helpSetFile.toURI().toURL()));
         JFrame frame = new JFrame(getTitle());
         frame.getContentPane().add(help);
         frame.setSize(600, 500);
         frame.setVisible(true);
      }
      catch (Exception ex)
      {
         // Errors in loading the help set are shown in a message box instead of being thrown.
         javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage(), getTitle(), javax.swing.JOptionPane.ERROR_MESSAGE);
      }
   }
}
