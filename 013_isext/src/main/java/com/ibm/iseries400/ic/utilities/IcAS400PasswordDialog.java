package com.ibm.iseries400.ic.utilities;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for a server, user ID and password (modal) and signs on to the server with them.
 */
public class IcAS400PasswordDialog extends JDialog implements ActionListener
{
   private JTextField m_systemField = new JTextField(20);
   private JTextField m_userField = new JTextField(20);
   private JPasswordField m_passwordField = new JPasswordField(20);
   private JButton m_okBut = new JButton("OK");
   private JButton m_cancelBut = new JButton("Cancel");
   private boolean m_okPressed = false;
   private String m_system = "";

   public IcAS400PasswordDialog(Frame owner, String title)
   {
      super(owner, title, true);
      setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
      m_systemField.setName("system");
      m_userField.setName("userId");
      m_passwordField.setName("password");
      JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
      fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      fields.add(new JLabel("System:"));
      fields.add(m_systemField);
      fields.add(new JLabel("User ID:"));
      fields.add(m_userField);
      fields.add(new JLabel("Password:"));
      fields.add(m_passwordField);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(m_okBut);
      buttons.add(m_cancelBut);
      m_okBut.addActionListener(this);
      m_cancelBut.addActionListener(this);
      getRootPane().setDefaultButton(m_okBut);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(fields, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      pack();
   }

   /** Asks with empty fields; see the other form. */
   public AS400 getAs400ByPasswordDialog() throws AS400SecurityException, IOException
   {
      return getAs400ByPasswordDialog("", "", m_system);
   }

   /**
    * Shows the dialog filled with the given values (null for none) and, on OK, signs on to the
    * typed system. Returns the signed-on system, or null when the user cancelled.
    * @throws AS400SecurityException when the sign-on is refused
    * @throws IOException when the system cannot be reached
    */
   public AS400 getAs400ByPasswordDialog(String userId, String password, String system) throws AS400SecurityException, IOException
   {
      m_systemField.setText(system == null ? "" : system);
      m_userField.setText(userId == null ? "" : userId);
      m_passwordField.setText(password == null ? "" : password);
      m_okPressed = false;
      setVisible(true);
      m_system = m_systemField.getText().trim();
      if (!m_okPressed)
         return null;
      AS400 as400 = new AS400(m_system, m_userField.getText().trim(), new String(m_passwordField.getPassword()));
      as400.validateSignon();
      return as400;
   }

   /** The system name typed last. */
   public String getSystem()
   {
      return m_system;
   }

   public void actionPerformed(ActionEvent e)
   {
      m_okPressed = (e.getSource() == m_okBut);
      setVisible(false);
   }
}
