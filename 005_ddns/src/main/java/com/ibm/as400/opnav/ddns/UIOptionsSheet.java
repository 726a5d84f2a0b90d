package com.ibm.as400.opnav.ddns;

import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A property sheet over a block of options (a name server's, a view's or a zone's). The sheet's
 * options list (OPTIONS) shows each option as "name value"; the option chosen by OPTION_NAME is
 * the selected one (getOptionsSelection), OPTION_VALUE gives it a new value ("" removes it), and
 * the option pages' editors set the selected option through updateTreeTitle. The values are
 * checked when OK is pressed and then stored in the options.
 *
 * The option pages of the sheet are shown by their names (activate PAGE); each page gets its
 * editor, created by class name on the page's first activation, which hears the page's actions:
 *   IDD_BUDDY_NODES_IPADDRESS        address or port (UIOptionsIPAddressBuddyEventHandler)
 *   IDD_BUDDY_NODES_FORWARDERS       forwarders list (UIServerOptionsForwardersBuddyEventHandler)
 *   IDD_BUDDY_NODES_FREEFORMAT       free-format text (UIServerOptionsFreeFormatBuddyEventHandler)
 *   IDD_BUDDY_NODES_CHECK_NAMES      name checking (UIServerOptionsNameCheckingBuddyEventHandler)
 *   IDD_BUDDY_NODES_NOTIFY           notify (UIServerOptionsNotifyBuddyHandler)
 *   IDD_BUDDY_NODES_TRANSFER_FORMAT  transfer format (server sheet; UIServerOptionsTransferFormatBuddyEventHandler)
 *   IDD_PAGE_SERVER_OPTIONS.IDD_BUDDY_NODE_EMPTY_NAMES  a name (server; UIServerOptionsNameBuddyHandler)
 */
abstract class UIOptionsSheet implements DataBean, TaskActionListener
{
  private static final String[][] PAGES = {
    { "IDD_BUDDY_NODES_IPADDRESS", "UIOptionsIPAddressBuddyEventHandler" },
    { "IDD_BUDDY_NODES_FORWARDERS", "UIServerOptionsForwardersBuddyEventHandler" },
    { "IDD_BUDDY_NODES_FREEFORMAT", "UIServerOptionsFreeFormatBuddyEventHandler" },
    { "IDD_BUDDY_NODES_CHECK_NAMES", "UIServerOptionsNameCheckingBuddyEventHandler" },
    { "IDD_BUDDY_NODES_NOTIFY", "UIServerOptionsNotifyBuddyHandler" },
    { "IDD_BUDDY_NODES_TRANSFER_FORMAT", "UIServerOptionsTransferFormatBuddyEventHandler", "server" },
    { "IDD_PAGE_SERVER_OPTIONS.IDD_BUDDY_NODE_EMPTY_NAMES", "UIServerOptionsNameBuddyHandler", "server" } };

  private Map m_pageHandlers = new HashMap();   // page name -> TaskActionListener

  /** Options whose value is a list of addresses. */
  private static final String[] ADDRESS_OPTIONS = { "forwarders", "also-notify", "masters", "transfer-source" };

  protected UserTaskManager m_owner;
  protected UserTaskManager m_utm;
  private Options m_options;
  private String m_strPanel;
  private String m_strOption = "";
  private Map m_changes = new LinkedHashMap();   // option name -> new value text
  private boolean m_bSaved = false;

  UIOptionsSheet(UserTaskManager owner, Options options, String panel)
  {
    m_owner = owner;
    m_options = options;
    m_strPanel = panel;
  }

  /** The sheet's title. */
  protected abstract String getTitle();

  /** Shows the sheet; 0 when OK was pressed. */
  public int launchPropertySheet()
  {
    try
    {
      m_utm = new UserTaskManager("com.ibm.as400.opnav.ddns.DDNSHOST", m_strPanel, new DataBean[] { this }, null, m_owner);
      m_utm.setCaptionText(m_strPanel, getTitle());
      m_utm.addTaskActionListener(this);
      m_utm.initializeDataBeans();
      m_utm.invoke();
    }
    catch (TaskManagerException e)
    {
      DDNSUtility.logError(e);
    }
    return m_bSaved ? 0 : 2;
  }

  /** Hands a page's actions to its editor; the activation of a page creates it. */
  public void actionPerformed(TaskActionEvent event)
  {
    String command = event.getActionCommand();
    if (command == null)
      return;
    if (command.equalsIgnoreCase("Activated"))
    {
      String page = event.getElementName();
      TaskActionListener handler = (TaskActionListener) m_pageHandlers.get(page);
      for (int i = 0; handler == null && i < PAGES.length; i++)
        if (PAGES[i][0].equalsIgnoreCase(page) && (PAGES[i].length < 3 || this instanceof UIServerPropertySheetManager))
        {
          try
          {
            handler = (TaskActionListener) Class.forName(getClass().getPackage().getName() + "." + PAGES[i][1])
              .getDeclaredConstructor().newInstance();
            m_pageHandlers.put(page, handler);
          }
          catch (Exception e)
          {
            DDNSUtility.logError(e);
          }
        }
      if (handler != null)
        handler.actionPerformed(event);
      return;
    }
    for (Object o : m_pageHandlers.keySet())
      if (command.toUpperCase().startsWith(((String) o).toUpperCase() + "."))
        ((TaskActionListener) m_pageHandlers.get(o)).actionPerformed(event);
  }

  public UserTaskManager getUserTaskManager()
  {
    return m_utm;
  }

  /** The current value of an option, with the changes not stored yet. */
  public String getOptionValue(String name)
  {
    if (m_changes.containsKey(name))
      return (String) m_changes.get(name);
    String v = m_options.getValue(name);
    return v == null ? "" : v;
  }

  public ItemDescriptor[] getOptionsList()
  {
    Vector names = new Vector();
    Vector items = m_options.getOptionItems();
    for (int i = 0; i < items.size(); i++)
      names.addElement(((OptionItem) items.elementAt(i)).getName());
    for (Enumeration e = new Vector(m_changes.keySet()).elements(); e.hasMoreElements();)
    {
      Object n = e.nextElement();
      if (!names.contains(n))
        names.addElement(n);
    }
    ItemDescriptor[] list = new ItemDescriptor[names.size()];
    for (int i = 0; i < list.length; i++)
    {
      String n = (String) names.elementAt(i);
      list[i] = new ItemDescriptor(n, n + " " + getOptionValue(n));
    }
    return list;
  }

  /** The forwarders as the forwarders page's table shows them, one address a row. */
  public ItemDescriptor[] getForwardersTableList()
  {
    StringTokenizer st = new StringTokenizer(getOptionValue("forwarders"), " ;{}\t");
    Vector v = new Vector();
    while (st.hasMoreTokens())
    {
      String a = st.nextToken();
      if (a.equalsIgnoreCase("port"))
      {
        if (st.hasMoreTokens())
          st.nextToken();
        continue;
      }
      v.addElement(new ItemDescriptor(String.valueOf(v.size()), a));
    }
    ItemDescriptor[] rows = new ItemDescriptor[v.size()];
    v.copyInto(rows);
    return rows;
  }

  /** The selected option (one element; its value as changed on the sheet). */
  public OptionItem[] getOptionsSelection()
  {
    if (m_strOption.length() == 0)
      return new OptionItem[0];
    String v = getOptionValue(m_strOption);
    try
    {
      return new OptionItem[] { new OptionItem(m_strOption, v.length() == 0 ? "\"\"" : v) };
    }
    catch (DNSIllegalArgumentException e)
    {
      return new OptionItem[] { new OptionItem(m_strOption, "\"\"") };
    }
  }

  public String getOptionName()
  {
    return m_strOption;
  }

  /** Selects an option. */
  public void setOptionName(String name)
  {
    m_strOption = name == null ? "" : name.trim();
    if (m_utm != null)
      m_utm.refreshElement("OPTION_VALUE");
  }

  public String getOptionValue()
  {
    return m_strOption.length() == 0 ? "" : getOptionValue(m_strOption);
  }

  public void setOptionValue(String value)
  {
    if (m_strOption.length() > 0 && value != null && !value.equals(getOptionValue(m_strOption)))
      m_changes.put(m_strOption, value.trim());
  }

  /** An option page's editor set the selected option to this value text. */
  public void updateTreeTitle(String title)
  {
    setOptionValue(title);
    if (m_utm != null)
      m_utm.refreshElement("OPTION_VALUE");
  }

  public void load()
  {
  }

  /** Each changed value must be configuration text; address lists must hold addresses. */
  public void verifyChanges() throws IllegalUserDataException
  {
    for (Object o : m_changes.keySet())
    {
      String name = (String) o;
      String value = (String) m_changes.get(name);
      if (value.length() == 0)
        continue;
      try
      {
        new OptionItem(name, value);
      }
      catch (DNSIllegalArgumentException e)
      {
        fail("IDS_ERROR_INVALID_OPTION", name + " " + value);
      }
      for (int i = 0; i < ADDRESS_OPTIONS.length; i++)
        if (ADDRESS_OPTIONS[i].equalsIgnoreCase(name))
          checkAddresses(value);
    }
  }

  /** The addresses of a list; a port (port n) may follow an address. */
  private void checkAddresses(String value)
  {
    StringTokenizer st = new StringTokenizer(value, " ;{}\t");
    while (st.hasMoreTokens())
    {
      String t = st.nextToken();
      if (t.equalsIgnoreCase("port"))
      {
        String port = st.hasMoreTokens() ? st.nextToken() : "";
        if (!TcpipValidation.IsValidPortNumber(port))
          fail("IDS_ERROR_INVALID_PORT", port);
      }
      else if (!t.equals("*") && !TcpipValidation.IsValidTcpipAddr(t))
        fail("IDS_ERROR_INVALID_IPADDRESS", t);
    }
  }

  private void fail(String key, String value)
  {
    IllegalUserDataException e = new IllegalUserDataException(MessageFormat.format(
      MRILoader.getString(MRILoader.DDNSCMN, key, m_utm), new Object[] { value }));
    e.setFailingElement(m_strPanel + ".OPTION_VALUE");
    throw e;
  }

  /** Stores the changed values in the options. */
  public void save()
  {
    for (Object o : m_changes.keySet())
    {
      String value = (String) m_changes.get(o);
      m_options.setValue((String) o, value.length() == 0 ? null : value);
    }
    m_changes.clear();
    m_bSaved = true;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }
}
