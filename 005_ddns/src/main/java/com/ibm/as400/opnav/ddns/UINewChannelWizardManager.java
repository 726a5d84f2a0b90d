package com.ibm.as400.opnav.ddns;

import com.ibm.as400.ui.framework.java.DisplayManagerException;
import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.swing.PanelManager;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JSlider;

/**
 * The New Channel wizard (WIZARD_NEW_CHANNEL): a logging channel of the name server, its file, and
 * the lowest severity it logs, chosen on the severity slider (SEVERITY: 0 debug ... 5 critical;
 * with debug, LEVEL 1..10 the debug level). The slider's handler
 * (UINewChannelServerityActivationHandler) sets the severity here. On finish the channel is added
 * to the logging statement of named.conf.
 */
public class UINewChannelWizardManager implements DataBean
{
  private DNSConfiguration m_Configuration;
  private PanelManager m_panel;
  private String m_strChannelName = "";
  private String m_strFile = "";
  private String m_strSeverity = "information";
  private int m_iDebugLevel = -1;
  private boolean m_bSaved = false;

  public UINewChannelWizardManager(DNSConfiguration config)
  {
    m_Configuration = config;
  }

  /** Shows the wizard; 0 when the channel was added. */
  public int launchWizard()
  {
    try
    {
      m_panel = new PanelManager("com.ibm.as400.opnav.ddns.DDNSHOST", "WIZARD_NEW_CHANNEL", new DataBean[] { this }, null);
    }
    catch (DisplayManagerException e)
    {
      DDNSUtility.logError(e);
      return 2;
    }
    JSlider slider = (JSlider) m_panel.getComponent("IDC_SLIDER_CHANNEL_SERVITY");
    slider.setMinimum(0);
    slider.setMaximum(5);
    slider.setValue(1);
    JComboBox combo = (JComboBox) m_panel.getComponent("IDC_COMBO_CHANNEL_SERVITY_LEVEL");
    for (int i = 1; i <= 10; i++)
      combo.addItem(String.valueOf(i));
    UINewChannelServerityActivationHandler handler = new UINewChannelServerityActivationHandler(m_panel);
    handler.actionPerformed(new ActionEvent(m_panel, ActionEvent.ACTION_PERFORMED, "Activated"));
    slider.addChangeListener(handler);
    combo.addActionListener(handler);
    m_panel.loadData();
    m_panel.setVisible(true);
    return m_bSaved ? 0 : 2;
  }

  public String getChannelName() { return m_strChannelName; }
  public void setChannelName(String s) { m_strChannelName = s == null ? "" : s.trim(); }
  public String getFile() { return m_strFile; }
  public void setFile(String s) { m_strFile = s == null ? "" : s.trim(); }

  /** The slider's position. */
  public int getSeverity()
  {
    return ((JSlider) m_panel.getComponent("IDC_SLIDER_CHANNEL_SERVITY")).getValue();
  }

  public void setSeverity(int position)
  {
    ((JSlider) m_panel.getComponent("IDC_SLIDER_CHANNEL_SERVITY")).setValue(position);
  }

  /** The debug level chosen in the level list (1..10). */
  public void setLevel(int level)
  {
    ((JComboBox) m_panel.getComponent("IDC_COMBO_CHANNEL_SERVITY_LEVEL")).setSelectedIndex(level - 1);
  }

  /** debug, information, notice, warning, error or critical. */
  public void setChannelSeverity(String severity)
  {
    m_strSeverity = severity;
  }

  /** The index of the debug level, -1 for none. */
  public void setDebugLevel(int index)
  {
    m_iDebugLevel = index;
  }

  /** The severity as named.conf writes it: "info", "debug 3" ... */
  public String getSeverityText()
  {
    if (m_strSeverity.equals("debug"))
      return m_iDebugLevel >= 0 ? "debug " + (m_iDebugLevel + 1) : "debug";
    return m_strSeverity.equals("information") ? "info" : m_strSeverity;
  }

  public void load()
  {
  }

  /** The name: letters, digits, "_", "-", not a channel yet; a file must be given. */
  public void verifyChanges() throws IllegalUserDataException
  {
    String key = null;
    if (!m_strChannelName.matches("[A-Za-z0-9_-]+") || findChannel() != null)
      key = "IDS_ERROR_INVALID_CHANNEL";
    else if (m_strFile.length() == 0)
      key = "IDS_ERROR_NO_CHANNEL_FILE";
    if (key != null)
    {
      IllegalUserDataException e = new IllegalUserDataException(MessageFormat.format(
        MRILoader.getString(MRILoader.DDNSCMN, key, m_Configuration.getContext()), new Object[] { m_strChannelName }));
      e.setFailingElement("WIZARD_NEW_CHANNEL." + (key.endsWith("FILE") ? "FILE" : "CHANNEL_NAME"));
      throw e;
    }
  }

  private ConfStatement findChannel()
  {
    ConfStatement logging = m_Configuration.getStatement("logging", false);
    Vector block = logging == null ? new Vector() : logging.getBlock();
    for (int i = 0; i < block.size(); i++)
    {
      ConfStatement s = (ConfStatement) block.elementAt(i);
      if (s.getKeyword().equalsIgnoreCase("channel") && m_strChannelName.equals(s.getArg(0)))
        return s;
    }
    return null;
  }

  /** Adds the channel to the logging statement. */
  public void save()
  {
    try
    {
      m_Configuration.getStatement("logging", true).getBlock().addElement(ConfStatement.parseValue("channel",
        m_strChannelName + " { file " + ConfStatement.quote(m_strFile) + "; severity " + getSeverityText() + "; }"));
    }
    catch (InvalidFileEntryException e)
    {
      throw new IllegalUserDataException(e.getMessage());
    }
    m_bSaved = true;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }
}
