package com.ibm.as400.opnav.ddns;

import com.ibm.as400.access.Trace;
import com.ibm.as400.opnav.netstat.Toolkit;
import com.ibm.as400.util.api.MRILoader;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.StateMachine;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;
import java.util.Properties;

/**
 * Wizard manager for adding an alias (CNAME) resource record to a zone.
 * 
 */
public class UINewAliasWizardManager implements UIDNSWizardManager, StateMachine, DataBean
{
  // Private data.
  private UserTaskManager m_WizardManager;
  private String m_WizardID;
  private DataBean[] m_DataBeans = new DataBean[1];
  private UserTaskManager m_ownerFrame;
  private Zone m_Zone;
  private String m_strAlias;
  private String m_strHostFQDN;
  private String m_strZoneOrSubzoneName;
  private boolean m_bAddedItem;
  
  /**
   * Constructor.
   * @param host handle to the UIDNSMainPanel
   * @param zone Zone of interest
   */
  public UINewAliasWizardManager (UIDNSMainPanel host, Zone zone)
  {
    // The wizard is its own single data bean, so the panels read and write the alias and host
    // through this object's getters and setters.
    m_DataBeans[0] = this;
    m_ownerFrame = host.getFrame();
    m_Zone = zone;
    // Initial alias is the zone name with a leading dot, so zone example.com gives .example.com.
    m_strAlias = "." + m_Zone.getFQDN();
    m_strZoneOrSubzoneName = m_Zone.getFQDN();  
    m_WizardID = "WIZARD_NEW_ALIAS";
  }

  /**
   * Launches the wizard.
   * @return int 0 if an item was added, otherwise 2
   */
  public int launchWizard()
  {
   // Make adjustments to the bean
   // CELL:<column>,<row>
   Properties props = new Properties();
   props.setProperty("@PANEL_NEW_ALIAS.IDC_STATIC_WIZARD_ALIAS_NEWALIAS_ALIASNAME", "FILL:NONE;CELL:1,3;HELPGEN:FALSE;CONTROL-TYPE:LABEL;OPTIMUM-LENGTH:21;");
   props.setProperty("@PANEL_NEW_ALIAS.IDC_STATIC_WIZARD_ALIAS_NEWALIAS_HOSTNAME", "FILL:NONE;CELL:1,4;HELPGEN:FALSE;CONTROL-TYPE:LABEL;OPTIMUM-LENGTH:21;");

   try
   {
      m_WizardManager = new UserTaskManager("com.ibm.as400.opnav.ddns.DDNSHOST", props, m_WizardID, m_DataBeans ,null, m_ownerFrame);
      m_WizardManager.invoke();
   }
   catch (TaskManagerException e)
   {
      logError (e);
   }

   // Returns 0 only if verifyChanges stored the record; a task manager failure is logged
   // and gives 2.
   return ((m_bAddedItem) ? 0 : 2);
  }

  /**
   * Returns the wizard's UserTaskManager
   */
  public UserTaskManager getWizardManager()
  {
     return m_WizardManager;
  }

  /**
   * Returns null, as this wizard doesn't deal with any file entries directly.
   * It transparently defers all work to the internal zone.
   * @return FileItem[]
   */
  public FileItem[] getUpdatedFileItems()
  {
     return null;
  }
  
  /**
   * Groups are strictly sequential, and every item is in group 0.
   */
  public int getNextGroup(int i)
  {
      return (i + 1);
  }

  /**
   * Returns the zero-relative position of the group that contains the item at the specified index.
   * @param i index of a FileItem
   * @return zero-relative position of the group containing the item at the specified index
   */
  public int getGroupPosition(int i)
  {
      return 0;
  }
  
  /**
   * Sets the state of the wizard buttons.
   * @param i position of the wizard group the buttons currently reside on
   */
  public void setButtonStates(int i)
  {
  }

  /**
   * Returns new alias, equivalent to the m_Alias bean
   * @return string alias
   */
  public String getAlias()
  {
	  return m_strAlias;
  }
  
  /**
   * Sets a new Alias.  This value should always be a string
   * @param alias string as a bean for the alias
   */
  public void setAlias(String alias)
  {
	  m_strAlias = alias;

  }
  
  /**
   * Returns new alias's hostname, equivalent to the m_Hostname bean
   * @return string hostname
   */
  public String getHostFQDN()
  {
	  return m_strHostFQDN;
  }
  
  /**
   * Sets a new hostname.  This value should always be a string
   * @param hostname string as a bean for the hostname
   */
  public void setHostFQDN(String hostname)
  {
	  m_strHostFQDN = hostname;

  }
  
  // StateMachine overrides
  public void load()
  {
  }
  
  public void save() {
  }

  /**
   * Returns null.
   * @return null
   */
  public Capabilities getCapabilities()
  {
	  return null;
  }
  

  /**
   * Verifies the changes and throws an exception if any of the fields are invalid.
   * @throws IllegalUserDataException if any of the fields are invalid.
   */
  public void verifyChanges() throws IllegalUserDataException
  {
	  Object[] args = new Object[2];
	  // Captured before the zone suffix is appended below, so error messages show the alias as
	  // typed.
	  args[0] = m_strAlias;
	  args[1] = m_Zone.getFQDN();

	  // A name without a trailing dot is taken as relative to the zone: "ftp" in zone example.com
	  // becomes ftp.example.com. A name ending in "." is already absolute and kept as is.
	  if (m_strAlias.endsWith(".") == false)
	  {
		  m_strAlias += "." + m_strZoneOrSubzoneName;
	  }
	  // alias must be valid hostname and not empty.
	  if (!TcpipValidation.IsValidFQTcpipName(m_strAlias) || (m_strAlias.trim().length() == 0))
	  {
		  String sMessage = MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_ERROR_INVALID_ALIAS_NAME", m_ownerFrame), args);
		  IllegalUserDataException e = new IllegalUserDataException(sMessage);
		  e.setFailingElement("PANEL_NEW_ALIAS.IDC_EDIT_WIZARD_ALIAS_NEWALIAS_ALIASNAME");
		  throw e;
	  }

	  // check that the alias is in the zone

	  if (!TcpipValidation.isNameInZone(m_strAlias, m_strZoneOrSubzoneName))
	  {
		  // The alias must fall inside this zone, unlike the host name checked next.
		  String sMessage = MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_ERROR_NAME_NOT_IN_ZONE", m_ownerFrame), args);
		  IllegalUserDataException e = new IllegalUserDataException(sMessage);
		  e.setFailingElement("PANEL_NEW_ALIAS.IDC_EDIT_WIZARD_ALIAS_NEWALIAS_ALIASNAME");
		  throw e;
	  }
	  
	  // Host entry can be in a different domain, but not an alias.
	  if (!TcpipValidation.IsValidFQTcpipHostName(m_strHostFQDN) || (m_strHostFQDN.trim().length() == 0))
	  {
          // This message takes only the host name, so it gets its own argument array.
          Object[] args1 = new Object[1];
          args1[0] = m_strHostFQDN;

		  String sMessage = MessageFormat.format(MRILoader.getString(MRILoader.DDNSCMN, "IDS_ERROR_INVALID_ALIAS_DOMAIN_NAME", m_ownerFrame), args1);
		  IllegalUserDataException e = new IllegalUserDataException(sMessage);
		  e.setFailingElement("PANEL_NEW_ALIAS.IDC_EDIT_WIZARD_ALIAS_NEWALIAS_HOSTNAME");
		  throw e;
	  }

    
	  if (m_strAlias.endsWith(".") == false)
	  {
		  m_strAlias += "." + m_strZoneOrSubzoneName;
	  }
	  // A relative host name is completed with this zone's name, the same way as the alias.
	  if (m_strHostFQDN.endsWith(".") == false)
	  {
		  m_strHostFQDN += "." + m_strZoneOrSubzoneName;
	  }
	  
	  // One master-file line of the form "<alias> IN CNAME <host>".
	  String strLine = m_strAlias + " IN CNAME " + m_strHostFQDN;
	  try
	  {
		  RRParser parser = new RRParser(m_Zone.getFQDN(), MRILoader.getContext(m_ownerFrame));
		  parser.parse(strLine, false);
		  // Only a line that parses as a resource record is stored; anything else is dropped
		  // without an error.
		  if (parser.isResourceRecord()) 
		  {
          	  m_Zone.storeRR(parser);
          	  // Set only once the record has been stored.
          	  m_bAddedItem = true; // We've added an item
          
          }
	  }
	  catch (InvalidFileEntryException e)
      {
    	  // The parse error is shown in a message box and then rethrown, so verifyChanges still
    	  // reports the failure to its caller.
    	  new TaskMessage(m_ownerFrame, e.getLocalizedMessage(), MRILoader.getString(MRILoader.DDNSCMN, "IDS_STRING_ERROR_MESSAGE", m_ownerFrame),
                  1, null, null).invoke();
          throw new IllegalUserDataException (e.getLocalizedMessage());
      }
  }
 

  /**
   * Displays a trace message if debugging is turned on.
   * @param sDebugMessage String debug message to display
   */
  private static void debug (String sDebugMessage)
  {
    if (Toolkit.debugFlag)
      Trace.log(Trace.INFORMATION, "UINewAliasWizardManager: " + sDebugMessage);
  } 

  /**
   * Logs an exception to the trace stream.
   * @param e exception to log
   */
  private static void logError (Throwable e)
  {
    Trace.log(Trace.ERROR, e);
  } 
}
