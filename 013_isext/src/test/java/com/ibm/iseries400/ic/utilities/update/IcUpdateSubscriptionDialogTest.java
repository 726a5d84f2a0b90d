/*
 * Checks that Subscribe in the update subscription dialog leaves the event thread free while the
 * server answers late, and that the answer appears afterwards. A one-shot HTTP server on a free
 * port waits 2000 ms before replying "subscribed", while the test fills every text field and
 * clicks Subscribe on the event thread and requires that this takes under 1000 ms. It then waits
 * for the server thread and polls the dialog's labels for the answer.
 */
package com.ibm.iseries400.ic.utilities.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class IcUpdateSubscriptionDialogTest
{
   /**
    * Walks the tree depth first; the list is built once, so the later poll sees only labels that
    * already exist and whose text is changed.
    */
   private static void collect(Container c, List<Component> all)
   {
      for (Component child : c.getComponents())
      {
         all.add(child);
         if (child instanceof Container)
            collect((Container) child, all);
      }
   }

   /** Subscribe returns at once while the servlet is slow, and the window then shows its answer. */
   @Test
   public void subscribeShowsTheAnswerOfASlowServletWithoutFreezingTheWindow() throws Exception
   {
      // Port 0 lets the system pick a free port, which the URL then uses.
      try (ServerSocket server = new ServerSocket(0))
      {
         Thread servlet = new Thread(() -> {
            try (Socket s = server.accept())
            {
               // The 2000 ms delay is twice the 1000 ms limit, so a Subscribe handler that waited
               // for the reply would fail the timing assertion.
               Thread.sleep(2000);
               OutputStream out = s.getOutputStream();
               // The reply has no Content-Length; the body ends when the try block closes the
               // socket.
               out.write("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\nsubscribed".getBytes("UTF-8"));
               out.flush();
            }
            catch (Exception e)
            {
            }
         });
         servlet.start();
         IcUpdateSubscriptionDialog dialog = new IcUpdateSubscriptionDialog(null, "Subscribe", false, false,
            "http://localhost:" + server.getLocalPort() + "/subscribe", "host", "10", "sq1");
         Window[] window = new Window[1];
         EventQueue.invokeAndWait(() -> window[0] = dialog.setVisibleAsJFrame(null));
         List<Component> all = new ArrayList<>();
         collect((Container) window[0], all);
         long[] took = new long[1];
         // Timed on the event thread itself, so the measurement includes the whole click handler.
         EventQueue.invokeAndWait(() -> {
            long start = System.currentTimeMillis();
            for (Component c : all)
               if (c instanceof JTextField)
                  ((JTextField) c).setText("me@example.com");
            for (Component c : all)
               if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals("Subscribe"))
                  ((AbstractButton) c).doClick();
            took[0] = System.currentTimeMillis() - start;
         });
         assertTrue("Subscribe held the window for " + took[0] + " ms", took[0] < 1000);
         servlet.join();
         String shown = "";
         // At most 50 checks 100 ms apart, which allows the answer about 5 seconds to show.
         for (int i = 0; i < 50 && !shown.equals("subscribed"); i++)
         {
            Thread.sleep(100);
            for (Component c : all)
               if (c instanceof JLabel && ((JLabel) c).getText().equals("subscribed"))
                  shown = "subscribed";
         }
         assertEquals("subscribed", shown);
         EventQueue.invokeAndWait(() -> window[0].dispose());
      }
   }
}
