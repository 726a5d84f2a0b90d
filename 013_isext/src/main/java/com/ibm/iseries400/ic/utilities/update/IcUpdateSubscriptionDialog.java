package com.ibm.iseries400.ic.utilities.update;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Subscribes an e-mail address to the information update notices: Subscribe posts
 * email, list, lang (ja or en) and action=subscribe to the subscription servlet and shows its
 * answer; the host page is named for more information. The window is a frame of its own
 * (setVisibleAsJFrame); the modal flag is kept for a dialog form, which nothing opens.
 */
public class IcUpdateSubscriptionDialog implements ActionListener
{
   private Frame m_owner;
   private String m_title;
   private boolean m_modal;
   private boolean m_japanese;
   private String m_servletUrl;
   private String m_hostUrl;
   private int m_timeoutMillis;
   private String m_listId;

   private Window m_window = null;
   private JTextField m_emailField = new JTextField(30);
   private JLabel m_statusLabel = new JLabel(" ");
   private JButton m_subscribeBut = new JButton("Subscribe");
   private JButton m_closeBut = new JButton("Close");

   /**
    * @param japanese the notices are wanted in Japanese
    * @param timeoutSeconds how long to wait for the servlet
    * @param listId the subscription list
    */
   public IcUpdateSubscriptionDialog(Frame owner, String title, boolean modal, boolean japanese, String servletUrl,
                                     String hostUrl, String timeoutSeconds, String listId)
   {
      m_owner = owner;
      m_title = title;
      m_modal = modal;
      m_japanese = japanese;
      m_servletUrl = servletUrl;
      m_hostUrl = hostUrl;
      m_listId = listId;
      try
      {
         m_timeoutMillis = Integer.parseInt(timeoutSeconds.trim()) * 1000;
      }
      catch (Exception e)
      {
         m_timeoutMillis = 120000;
      }
   }

   /** Shows the window as a frame of its own with the icon, and returns it. */
   public Window setVisibleAsJFrame(Image icon)
   {
      JFrame f = new JFrame(m_title);
      if (icon != null)
         f.setIconImage(icon);
      f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      f.setContentPane(createContent());
      m_window = f;
      showWindow();
      return f;
   }

   private void showWindow()
   {
      m_window.pack();
      m_window.setLocationRelativeTo(m_owner);
      m_window.setVisible(true);
   }

   private JPanel createContent()
   {
      m_emailField.setName("email");
      JPanel fields = new JPanel(new GridLayout(3, 1, 5, 5));
      fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      fields.add(new JLabel("E-mail address:"));
      fields.add(m_emailField);
      fields.add(new JLabel(m_hostUrl));
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(m_subscribeBut);
      buttons.add(m_closeBut);
      m_subscribeBut.addActionListener(this);
      m_closeBut.addActionListener(this);
      JPanel content = new JPanel(new BorderLayout());
      content.add(fields, BorderLayout.NORTH);
      content.add(m_statusLabel, BorderLayout.CENTER);
      content.add(buttons, BorderLayout.SOUTH);
      return content;
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == m_closeBut)
      {
         m_window.dispose();
         return;
      }
      final String email = m_emailField.getText().trim();
      if (email.indexOf('@') < 1)
      {
         m_statusLabel.setText("Type a valid e-mail address.");
         return;
      }
      // The post runs on a thread of its own, so a slow servlet does not freeze the window.
      new Thread("subscription")
      {
         public void run()
         {
            String answer;
            try
            {
               answer = subscribe(email);
            }
            catch (Exception ex)
            {
               answer = "The subscription failed: " + ex.getMessage();
            }
            final String text = answer;
            SwingUtilities.invokeLater(() -> m_statusLabel.setText(text));
         }
      }.start();
   }

   /** Posts the subscription; returns the servlet's answer. */
   public String subscribe(String email) throws Exception
   {
      String body = "action=subscribe&email=" + URLEncoder.encode(email, "UTF-8") + "&list="
                    + URLEncoder.encode(m_listId, "UTF-8") + "&lang=" + (m_japanese ? "ja" : "en");
      HttpURLConnection c = (HttpURLConnection)new URL(m_servletUrl).openConnection();
      c.setConnectTimeout(m_timeoutMillis);
      c.setReadTimeout(m_timeoutMillis);
      c.setDoOutput(true);
      c.setRequestMethod("POST");
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = c.getOutputStream();
      out.write(body.getBytes("UTF-8"));
      out.close();
      if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
         throw new Exception("HTTP " + c.getResponseCode());
      InputStream in = c.getInputStream();
      ByteArrayOutputStream answer = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) > 0)
         answer.write(buffer, 0, n);
      in.close();
      return answer.toString("UTF-8").trim();
   }
}
