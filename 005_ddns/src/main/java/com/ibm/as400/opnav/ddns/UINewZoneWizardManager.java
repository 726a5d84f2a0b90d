package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.StringTokenizer;

/**
 * Base of the New Zone wizards: the kind of zone (primary, secondary, stub, forward; in the
 * forward or the reverse lookup zones), its name and the check of the name. The wizard panel
 * (bundle DDNSHOST) binds ZONE_NAME to the zone name; the subclasses add their own fields and
 * make the zone.
 */
public abstract class UINewZoneWizardManager implements UIDNSWizardManager, DataBean
{
  public static final int PRIMARY_FORWARD_ZONE = 0;
  public static final int SECONDARY_FORWARD_ZONE = 1;
  public static final int STUB_FORWARD_ZONE = 2;
  public static final int FORWARD_FORWARD_ZONE = 3;
  public static final int PRIMARY_REVERSE_ZONE = 4;
  public static final int SECONDARY_REVERSE_ZONE = 5;
  public static final int STUB_REVERSE_ZONE = 6;
  public static final int FORWARD_REVERSE_ZONE = 7;

  protected UIDNSMainPanel m_panel;
  protected DNSConfiguration m_Configuration;
  protected int m_iType;
  protected UserTaskManager m_WizardManager;
  protected String m_strZoneName = "";
  protected Zone m_newZone = null;

  public UINewZoneWizardManager(UIDNSMainPanel panel, DNSConfiguration config, int type)
  {
    m_panel = panel;
    m_Configuration = config;
    m_iType = type;
  }

  protected boolean isReverse()
  {
    return m_iType >= PRIMARY_REVERSE_ZONE;
  }

  /** The wizard's panel. */
  protected abstract String getWizardID();

  /** Makes the zone from the fields once they are checked. */
  protected abstract Zone makeZone();

  public int launchWizard()
  {
    try
    {
      m_WizardManager = new UserTaskManager("com.ibm.as400.opnav.ddns.DDNSHOST", getWizardID(), new DataBean[] { this },
                                            null, m_panel.getFrame());
      m_WizardManager.setCaptionText(getWizardID(), MRILoader.getString(MRILoader.DDNSCMN, "IDS_WIZARD_" + m_iType, m_panel.getContext()));
      m_WizardManager.initializeDataBeans();
      m_WizardManager.invoke();
    }
    catch (TaskManagerException e)
    {
      DDNSUtility.logError(e);
    }
    return m_newZone != null ? 0 : 2;
  }

  public UserTaskManager getWizardManager()
  {
    return m_WizardManager;
  }

  public FileItem[] getUpdatedFileItems()
  {
    return null;
  }

  public Zone getNewZoneObject()
  {
    return m_newZone;
  }

  public String getZoneName()
  {
    return m_strZoneName;
  }

  public void setZoneName(String name)
  {
    m_strZoneName = name == null ? "" : name.trim();
  }

  public void load()
  {
  }

  /** The fields were checked: the zone is made. */
  public void save()
  {
    m_newZone = makeZone();
  }

  public Capabilities getCapabilities()
  {
    return null;
  }

  /** The zone name must be a valid name, new in the configuration, of the folder's kind. */
  public void verifyChanges() throws IllegalUserDataException
  {
    String name = m_strZoneName.endsWith(".") ? m_strZoneName : m_strZoneName + ".";
    String lower = name.toLowerCase();
    boolean reverseName = lower.endsWith("in-addr.arpa.") || lower.endsWith("ip6.arpa.");
    if (m_strZoneName.length() == 0 || !TcpipValidation.IsValidFQTcpipName(m_strZoneName))
      fail("IDS_ERROR_INVALID_ZONE_NAME", m_strZoneName, "ZONE_NAME");
    if (reverseName != isReverse())
      fail(isReverse() ? "IDS_ERROR_NOT_REVERSE_ZONE" : "IDS_ERROR_REVERSE_ZONE", m_strZoneName, "ZONE_NAME");
    if (m_Configuration.getZoneByFQDN(name) != null)
      fail("IDS_ERROR_DUPLICATE_ZONE", m_strZoneName, "ZONE_NAME");
  }

  protected void fail(String key, String value, String element)
  {
    IllegalUserDataException e = new IllegalUserDataException(MessageFormat.format(
      MRILoader.getString(MRILoader.DDNSCMN, key, m_panel.getContext()), new Object[] { value }));
    e.setFailingElement(getWizardID() + "." + element);
    throw e;
  }

  /**
   * Checks a list of addresses separated by blanks, commas or semicolons and gives it as
   * configuration text ("{ a; b; }").
   */
  protected String addressList(String list, String element)
  {
    StringTokenizer st = new StringTokenizer(list == null ? "" : list, " ,;{}");
    StringBuffer b = new StringBuffer("{ ");
    if (!st.hasMoreTokens())
      fail("IDS_ERROR_INVALID_IPADDRESS", "", element);
    while (st.hasMoreTokens())
    {
      String a = st.nextToken();
      if (!TcpipValidation.IsValidTcpipAddr(a))
        fail("IDS_ERROR_INVALID_IPADDRESS", a, element);
      b.append(a).append("; ");
    }
    return b.append("}").toString();
  }
}
