// Stand-in for the setup-wizard host: it starts the documentation install plug-in of 001_wzc the way the setup
// wizard does, writes the plug-in's log lines to stdout, and plays the user who answers the plug-in's prompts.
package com.ibm.as400.opnav.ezcore;

import com.ibm.as400.access.AS400;
import com.ibm.as400.ezsetup.wzc.ic;
import com.ibm.as400.opnav.ResourceLoader;
import com.ibm.ui.framework.UIScript;

import java.awt.Window;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * ./run [-Dwzc.ic.drive=<CD folder>] [-Dstandin.ui.script=<file>] com.ibm.as400.opnav.ezcore.EZSetupWizard [type]
 * type is one of ic's install types (0 = Windows client, 1 = server, ...). The UI script's "answer N" steps
 * answer the prompts in turn (0 OK, 2 Cancel); without one every prompt gets OK.
 */
public class EZSetupWizard implements EZPluginUtilInterface
{
   private AS400 m_as400;

   public EZSetupWizard(AS400 as400)
   {
      m_as400 = as400;
   }

   public void addToServiceLog(String message)
   {
      System.out.println("[service log] " + message);
   }

   public void addToCustomerLog(String message)
   {
      System.out.println("[customer log] " + message);
   }

   public AS400 getEZAS400Object()
   {
      return m_as400;
   }

   private static Thread s_user = null;

   /**
    * Plays the user for the OK/Cancel prompts that the plug-in shows with JOptionPane: each gets
    * the button of the UI script's next "answer N" step (0 OK, 2 Cancel), else OK.
    */
   public static synchronized void answerPrompts()
   {
      if (s_user != null)
         return;
      s_user = new Thread("user")
      {
         public void run()
         {
            Map seen = new IdentityHashMap();
            Map answered = new IdentityHashMap();
            while (true)
            {
               Window[] windows = Window.getWindows();
               for (int i = 0; i < windows.length; i++)
               {
                  if (!(windows[i] instanceof JDialog) || !windows[i].isShowing())
                     continue;
                  JDialog dialog = (JDialog) windows[i];
                  if (dialog.getContentPane().getComponentCount() == 0
                      || !(dialog.getContentPane().getComponent(0) instanceof JOptionPane))
                     continue;
                  final JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
                  // The first time a prompt is seen it is only noted: the dialog resets its value
                  // when it is shown, so it is answered in the next round.
                  if (answered.containsKey(pane))
                     continue;
                  if (!seen.containsKey(pane))
                  {
                     seen.put(pane, pane);
                     continue;
                  }
                  answered.put(pane, pane);
                  final int answer = UIScript.answer(JOptionPane.OK_OPTION);
                  System.out.println("[prompt] " + dialog.getTitle() + ": " + pane.getMessage() + "\n  answer: " + answer);
                  SwingUtilities.invokeLater(new Runnable()
                  {
                     public void run()
                     {
                        pane.setValue(Integer.valueOf(answer));
                     }
                  });
               }
               try { Thread.sleep(200); } catch (InterruptedException e) { return; }
            }
         }
      };
      s_user.setDaemon(true);
      s_user.start();
   }

   public static void main(String[] args)
   {
      int type = args.length > 0 ? Integer.parseInt(args[0]) : ic.WINDOWS_CLIENT_INSTALL;

      AS400 as400 = new AS400();   // the system of standin.system, signed on as the user running this
      EZSetupWizard host = new EZSetupWizard(as400);
      answerPrompts();
      ResourceLoader loader = new ResourceLoader("com.ibm.as400.ezsetup.wzc.wzcmri");
      boolean done = new ic(host).install(host, null, null, loader, null, type);
      System.out.println("install returned " + done);
      System.exit(done ? 0 : 1);
   }
}
