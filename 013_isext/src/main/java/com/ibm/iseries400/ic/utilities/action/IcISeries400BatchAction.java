package com.ibm.iseries400.ic.utilities.action;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;

/**
 * Submits batch jobs to the server, one per command, for the information of one version and
 * language installed under a root: &lt;root&gt;&lt;vr dir&gt;/&lt;language&gt;/.
 */
public class IcISeries400BatchAction
{
   private IcAbstractISeries400BatchCommand[] m_commands;
   private AS400 m_system;
   private String m_installRoot;
   private String m_vrDir;
   private String m_language;
   private String m_infoDir;
   private int m_ccsid;

   /**
    * @param installRoot the install root on the server, ending with "/"
    * @param vrDir e.g. v5r4
    */
   public IcISeries400BatchAction(IcAbstractISeries400BatchCommand[] commands, AS400 system, String installRoot,
                                  String vrDir, String language, String infoDir, int ccsid)
   {
      m_commands = commands;
      m_system = system;
      m_installRoot = installRoot;
      m_vrDir = vrDir;
      m_language = language;
      m_infoDir = infoDir;
      m_ccsid = ccsid;
   }

   /** The directory of the language's information on the server, ending with "/". */
   public String getLanguageDirectory()
   {
      String root = m_installRoot.endsWith("/") ? m_installRoot : m_installRoot + "/";
      return root + m_vrDir + "/" + m_language + "/";
   }

   /** Submits the jobs in order; throws with the server's messages when one is refused. */
   public void execute() throws Exception
   {
      for (int i = 0; i < m_commands.length; i++)
      {
         String command = m_commands[i].getCommand(getLanguageDirectory(), m_infoDir, m_language, m_ccsid);
         String submit = "SBMJOB CMD(" + command + ") JOB(" + m_commands[i].getJobName() + ") CCSID(" + m_ccsid + ")";
         CommandCall call = new CommandCall(m_system);
         if (!call.run(submit))
         {
            StringBuffer text = new StringBuffer("The server did not accept the job " + m_commands[i].getJobName() + ":");
            AS400Message[] messages = call.getMessageList();
            for (int j = 0; j < messages.length; j++)
               text.append("\n").append(messages[j].getID()).append(" ").append(messages[j].getText());
            throw new Exception(text.toString());
         }
      }
   }
}
