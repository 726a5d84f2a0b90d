/*
 * Keeps the severity panel of the New Channel wizard in step with the wizard manager. On the
 * panel's "Activated" action it fetches the Swing controls and registers itself on the debug
 * checkbox, both only once. Slider moves then select a cumulative pattern of severity checkboxes
 * and send a severity name to the manager. Clicks on the debug checkbox enable or disable the
 * level combo box and send a debug level. The two debug branches of actionPerformed use controls
 * that are fetched during activation or by an earlier slider change, so one of those must happen
 * first.
 */
package com.ibm.as400.opnav.ddns;

import com.ibm.ui.framework.swing.EventHandler;
import com.ibm.ui.framework.swing.PanelManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * EventHandler for the server severity panel in the New Channel wizard.
 *
 */
public class UINewChannelServerityActivationHandler extends EventHandler implements FocusListener, ActionListener, ChangeListener
{
 
  
  protected DNSIllegalArgumentException m_Exception = null;       // Illegal argument exception
  /**
   * Taken from the panel's first data bean and told each severity and debug level choice.
   */
  protected UINewChannelWizardManager m_UINewChannelWizardManager; // Controlling wizard

  // Private Data
  private JCheckBox m_ctrlCheckBoxCritical;
  private JCheckBox m_ctrlCheckBoxError;
  private JCheckBox m_ctrlCheckBoxWarning;
  private JCheckBox m_ctrlCheckBoxNotice;
  private JCheckBox m_ctrlCheckBoxInformation;
  private JCheckBox m_ctrlCheckBoxDebugLevel;
  /**
   * Positions 0 to 5 run from the least restrictive setting (debug) to the most restrictive
   * (critical).
   */
  private JSlider m_ctrlSlider;
  private JComboBox m_ctrlComboBox;
  
  /**
   * Set only by the activation path; stateChanged fetches controls when this is false but leaves
   * it false.
   */
  private boolean m_bInitialLoadComplete;

    /**
     *  Constructor
     */
    public UINewChannelServerityActivationHandler(PanelManager panel)
    {
      // The cast below assumes the first data bean is a UINewChannelWizardManager; any other bean
      // type throws ClassCastException here.
      super(panel);

      System.out.println ("UINewChannelServerityActivationHandler object is being instantiated\n");
    
      // Get handle to UINewChannelWizardManager
      m_UINewChannelWizardManager = 
          (UINewChannelWizardManager)panelManager.getDataBeans()[0];
      
    }

    // EventHandler overrides
    public void actionPerformed(ActionEvent event)
    {
      // Any other action reaching this handler comes from the debug checkbox it registered on, and
      // is handled by the two branches below.
      if (event.getActionCommand() == "Activated")
      {
        System.out.println("Server page was activated by " + event.getSource().getClass().getName()+ "\n");
        
        // Guards the one-time setup so that repeated activations do not register this listener on
        // the debug checkbox again, which would run each click's handling twice.
        if (m_bInitialLoadComplete != true)
        {
            // Get handles to controls
            getComponents();

            // Add action listeners
            addButtonListeners();
        
            m_bInitialLoadComplete = true;
        }
      }
      
      // check for debug checkbox being selected, when it is selected, you must 
      // do more than just check the slider setting, as debug can be turned on at any level.
      else if (m_ctrlCheckBoxDebugLevel.isSelected())
      {
        // The combo box index becomes the debug level, so selecting index 2 sends
        // setDebugLevel(2).
        m_ctrlComboBox.setEnabled(true);
        m_UINewChannelWizardManager.setDebugLevel(m_ctrlComboBox.getSelectedIndex());
      }
      else 
      {
        // A level of -1 is sent whenever the debug checkbox is cleared.
        m_ctrlComboBox.setEnabled(false);
        m_UINewChannelWizardManager.setDebugLevel(-1);
      }
    }
    
    /*
     * This is a component specific event that can be received by an object that
     * implements the FocusListener interface. A receiver of this event must be
     * registered using the <A>addFocusListener()</A>
     * 
     * @param event FocusEvent
     */
    public void focusGained(FocusEvent event)
    {
      // Gaining focus discards any stored illegal argument exception.
      if (m_Exception != null)
      {
        m_Exception = null;
      }
    }
 
    /*
     * This is a component specific event that can be received by an object that
     * implements the FocusListener interface. A receiver of this event must be
     * registered using the <A>addFocusListener()</A>
     * 
     * @param event FocusEvent
     */
    public void focusLost(FocusEvent event)
    {
    }

    // End EventHandler overrides

    protected void getComponents ()
    {
      // Each lookup name must match a control on the panel, and the cast fails if that control has
      // a different Swing type.
      m_ctrlCheckBoxCritical = (JCheckBox)panelManager.getComponent("IDC_CHECK_CHANNEL_SERVITY_CRITICAL");
      m_ctrlCheckBoxError = (JCheckBox)panelManager.getComponent("IDC_CHECK_CHANNEL_SERVITY_ERROR");
      m_ctrlCheckBoxWarning = (JCheckBox)panelManager.getComponent("IDC_CHECK_CHANNEL_SERVITY_WARN");
      m_ctrlCheckBoxNotice = (JCheckBox)panelManager.getComponent("IDC_CHECK_CHANNEL_SERVITY_NOTICE");
      m_ctrlCheckBoxInformation = (JCheckBox)panelManager.getComponent("IDC_CHECK_CHANNEL_SERVITY_INFORMATION");
      m_ctrlCheckBoxDebugLevel = (JCheckBox)panelManager.getComponent("IDC_CHECK_CHANNEL_SERVITY_DEBUG");
      m_ctrlSlider = (JSlider)panelManager.getComponent("IDC_SLIDER_CHANNEL_SERVITY");
      m_ctrlComboBox = (JComboBox)panelManager.getComponent("IDC_COMBO_CHANNEL_SERVITY_LEVEL");
    }

   /**
    * Runs whenever the slider value changes and sends a severity name for positions 0 to 5.
    */
   public void stateChanged(ChangeEvent e) 
    {
      // Covers a slider change that arrives before activation; the debug checkbox listener is
      // still added only by actionPerformed.
      if (m_bInitialLoadComplete != true)
      {
          // Get handles to controls
          getComponents();
      }

      // Each position checks critical and every box down to its level and clears the rest. For
      // example, position 2 checks critical, error, warning and notice, clears information and
      // debug, and sends "notice". Values outside 0 to 5 change nothing.
      switch(m_ctrlSlider.getValue()) 
      {
          // Only this position checks debug and enables the combo box, but it sends no debug
          // level; that is sent only when the debug checkbox fires an action.
          case 0: // debug level, the level combo box is enabled
                  m_ctrlCheckBoxCritical.setSelected(true);
                  m_ctrlCheckBoxError.setSelected(true);
                  m_ctrlCheckBoxWarning.setSelected(true);
                  m_ctrlCheckBoxNotice.setSelected(true);
                  m_ctrlCheckBoxInformation.setSelected(true);
                  m_ctrlCheckBoxDebugLevel.setSelected(true);
                  m_ctrlComboBox.setEnabled(true);

                  m_UINewChannelWizardManager.setChannelSeverity("debug");
                  break;
          case 1: m_ctrlCheckBoxCritical.setSelected(true);
                  m_ctrlCheckBoxError.setSelected(true);
                  m_ctrlCheckBoxWarning.setSelected(true);
                  m_ctrlCheckBoxNotice.setSelected(true);
                  m_ctrlCheckBoxInformation.setSelected(true);
                  m_ctrlCheckBoxDebugLevel.setSelected(false);
                  m_ctrlComboBox.setEnabled(false);
                  m_UINewChannelWizardManager.setChannelSeverity("information");
                  break;
          case 2: m_ctrlCheckBoxCritical.setSelected(true);
                  m_ctrlCheckBoxError.setSelected(true);
                  m_ctrlCheckBoxWarning.setSelected(true);
                  m_ctrlCheckBoxNotice.setSelected(true);
                  m_ctrlCheckBoxInformation.setSelected(false);
                  m_ctrlCheckBoxDebugLevel.setSelected(false);
                  m_ctrlComboBox.setEnabled(false);
                  m_UINewChannelWizardManager.setChannelSeverity("notice");
                  break;
          case 3: m_ctrlCheckBoxCritical.setSelected(true);
                  m_ctrlCheckBoxError.setSelected(true);
                  m_ctrlCheckBoxWarning.setSelected(true);
                  m_ctrlCheckBoxNotice.setSelected(false);
                  m_ctrlCheckBoxInformation.setSelected(false);
                  m_ctrlCheckBoxDebugLevel.setSelected(false);
                  m_ctrlComboBox.setEnabled(false);
                  m_UINewChannelWizardManager.setChannelSeverity("warning");
                  break;
          case 4: m_ctrlCheckBoxCritical.setSelected(true);
                  m_ctrlCheckBoxError.setSelected(true);
                  m_ctrlCheckBoxWarning.setSelected(false);
                  m_ctrlCheckBoxNotice.setSelected(false);
                  m_ctrlCheckBoxInformation.setSelected(false);
                  m_ctrlCheckBoxDebugLevel.setSelected(false);
                  m_ctrlComboBox.setEnabled(false);
                  m_UINewChannelWizardManager.setChannelSeverity("error");
                  break;
          // The most restrictive position: only the critical checkbox stays checked.
          case 5: // critical
                  m_ctrlCheckBoxCritical.setSelected(true);
                  m_ctrlCheckBoxError.setSelected(false);
                  m_ctrlCheckBoxWarning.setSelected(false);
                  m_ctrlCheckBoxNotice.setSelected(false);
                  m_ctrlCheckBoxInformation.setSelected(false);
                  m_ctrlCheckBoxDebugLevel.setSelected(false);
                  m_ctrlComboBox.setEnabled(false);
                  m_UINewChannelWizardManager.setChannelSeverity("critical");
                  break;
      }
    }




    /**
     * Only the debug checkbox gets a listener; the other severity checkboxes change only through
     * the slider.
     */
    private void addButtonListeners()
   {
      m_ctrlCheckBoxDebugLevel.addActionListener(this);
   }
   

 
  
}
