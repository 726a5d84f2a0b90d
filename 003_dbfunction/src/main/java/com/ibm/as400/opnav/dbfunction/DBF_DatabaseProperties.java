/*
 * Backs a properties dialog for one relational database directory entry. show() fetches the
 * entry's data and records whether it started as local, IASP or ARD. It then builds a
 * UserTaskManager over this bean, and load() fills the fields and combo-box lists before
 * initializeControls() sets which controls are visible. The task manager moves values in and out
 * of the panel through the getters and setters, and the three watched combo boxes report back
 * through taskCompleted(), which re-runs the show/hide logic. On Complete, actionPerformed() turns
 * the current field values into a CHGRDBDIRE CL command and runs it, and save() does nothing, so
 * that command is the only way changes reach the system.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbrunsql.DBS_RunSQL;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Database;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Vector;

/*
 This class handles the "Database properties" panel.
*/
public class DBF_DatabaseProperties extends DBU_UTMDataBean
                                    implements TaskActionListener, TaskNotifyCompleteListener
{
  // Class data
  private final String m_dialogName = "DBF_Database_Properties";

  /**
   * Display fields bound to the panel. Each setter trims its argument and turns null into an empty
   * string, so these fields are never null.
   */
  private String m_sDatabaseName = "";
  private String m_sDatabaseAlias = "";
  private String m_sDatabaseType = "";
  private String m_sText = "";
  private String m_sStatus = "";

  /**
   * Disk pool fields, visible only inside the DISK_POOL_GRP group. load() fills the disk pool
   * status with the same display status it gives m_sStatus.
   */
  private String m_sDiskPoolName = "";
  private String m_sDiskPoolNumber = "";
  private String m_sDiskPoolStatus = "";

  /**
   * Current selection or typed value of each remote-location control, held as the localized
   * display string. buildCommand() maps these strings back to special values such as *LOC or
   * *NETATR and writes any other text unchanged.
   */
  private String m_sRemoteName = "";
  private String m_sRemoteCommunicationsType = "";
  private String m_sRemotePortNumberOrServiceProgram = "";
  private String m_sRemoteAuthenticationMethod = "";
  private String m_sRemoteDeviceDescription = "";
  private String m_sRemoteLocalLocation = "";
  private String m_sRemoteNetworkID = "";
  private String m_sRemoteMode = "";
  private String m_sRemoteTransactionProgram = "";
  private String m_sRemoteARDProgram = "";
  private String m_sRemoteARDSchema = "";

  /**
   * Choice lists for the combo boxes, empty until load() rebuilds them. When the entry's stored
   * value is not one of the standard choices, the matching init method adds that value as an extra
   * first item.
   */
  private ValueDescriptor [] m_vdRemoteName = new ValueDescriptor[0];
  private ValueDescriptor [] m_vdRemoteCommunicationsType = new ValueDescriptor[0];
  private ValueDescriptor [] m_vdRemotePortNumberOrServiceProgram = new ValueDescriptor[0];
  private ValueDescriptor [] m_vdRemoteAuthenticationMethod = new ValueDescriptor[0];
  private ValueDescriptor [] m_vdRemoteDeviceDescription = new ValueDescriptor[0];
  private ValueDescriptor [] m_vdRemoteLocalLocation = new ValueDescriptor[0];
  private ValueDescriptor [] m_vdRemoteNetworkID = new ValueDescriptor[0];
  private ValueDescriptor [] m_vdRemoteMode = new ValueDescriptor[0];
  private ValueDescriptor [] m_vdRemoteTransactionProgram = new ValueDescriptor[0];
  private ValueDescriptor [] m_vdRemoteARDSchema = new ValueDescriptor[0];

  /**
   * Becomes *ALWLOWER or *NOALWLOWER in the RMTAUTMTH parameter. It is forced to false whenever
   * USERID_ONLY is the chosen method.
   */
  private boolean m_bRemoteAllowLowerAuthentication = false;

  /**
   * Entry being edited; it supplies every starting value and must be non-null before show() runs.
   */
  private DBU_Database m_database = null;
  /**
   * Set in show() from the entry's type before load() runs, and at most one of the three becomes
   * true because the checks form an if/else chain. They choose the default remote name and the
   * list shape in initRemoteLocation(), and m_bOriginallyIASP also gates the disk pool group.
   */
  private boolean m_bOriginallyLocal = false;
  private boolean m_bOriginallyIASP  = false;
  private boolean m_bOriginallyARD   = false;

  /**
   * Owner for error dialogs raised before this panel's own m_utm exists.
   */
  private UserTaskManager m_utmOfInvoker = null;

  // Constructor which sets the UTM that invoked this class (so it can be used for
  // message dialog invocations), the DBU_Database object and the environment.
  public DBF_DatabaseProperties(DBU_Database database, DBU_Environment env, UserTaskManager utmOfInvoker)
  {
    super();
    // The constructor only stores references; nothing is read from the entry until show() calls
    // retrieveData. m_env is inherited from the base bean.
    m_database = database;
    m_env = env;
    m_utmOfInvoker = utmOfInvoker;
  }


  // Shows the panel.
  public void show()
  {
    // Any failure during retrieval, panel setup or invoke is shown as a message and not propagated
    // to the caller.
    try
    {
      // This call must run first, because every getter used by load() and by the original-type
      // checks below reads the data it fetches. Type values 0 or 1 count as local, 2 or 3 as IASP,
      // and any other type counts as ARD only when the remote location is exactly *ARDPGM.
      m_database.retrieveData(m_env);  // retrieves all possible data about this DB
      
      // Remember what kind of database this originally was
      if (m_database.getTypeValue() == 0 ||
          m_database.getTypeValue() == 1)
        m_bOriginallyLocal = true;
      else if (m_database.getTypeValue() == 2 ||
               m_database.getTypeValue() == 3)
        m_bOriginallyIASP = true;
      else if (m_database.getRemoteLocation().equals("*ARDPGM"))
        m_bOriginallyARD = true;

      // The panel is defined by dialog name in the DBFMRI bundle, with this object as its only
      // data bean. The framework therefore calls this class's getters and setters to fill and read
      // the controls.
      m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI",
                                  m_dialogName,
                                  new DataBean[] { this }, // dataBeanArray
                                  null, // taskContext
                                  m_env.getUserContext());

      // Get the image, and the two titles for the title area.
      m_utm.setCaptionImageSrc(m_dialogName,
        DBU_Tools.getIconPathForDBObject(m_database.getType(), m_database));
      // The caption pattern receives the entry's display name as argument 0 and the system name as
      // argument 1.
      String sCaption = MessageFormat.format(m_env.getString("PANEL_TITLE_FOR_DEFINITION"),
                                             m_database.getDisplayName(m_env),
                                             m_env.getSystemName());
      m_utm.setCaptionText(m_dialogName, sCaption);

      // Only these three combo boxes report changes immediately. Other controls reach the bean
      // only when their elements are stored.
      m_utm.addTaskNotifyCompleteListener(this, "REMOTE_NAME");
      m_utm.addTaskNotifyCompleteListener(this, "REMOTE_COMMUNICATIONS_TYPE");
      m_utm.addTaskNotifyCompleteListener(this, "REMOTE_AUTHENTICATION_METHOD");

      // Commit, cancel and button actions all arrive at actionPerformed().
      m_utm.addCommitListener(this);
      m_utm.addCancelListener(this);
      m_utm.addTaskActionListener(this);

      // load() must run before initializeControls(), because manageControls() and
      // handleAuthenticationMethodChange() read the values load() sets. Running both before
      // invoke() means the first display is already consistent.
      load();
      initializeControls();

      // Display the dialog, return here when user hits a button
      DBU_Tools.trace("Launching Database Properties...");
      // Returns only after the user closes the dialog.
      m_utm.invoke();
      
    }
    catch(Exception e)
    {
      // Uses m_utmOfInvoker because m_utm may not have been created yet when the failure happened.
      new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
    }
  }


  // Initializes the controls for this dialog.
  private void initializeControls()
  {
    // Remove the show command button if the Console runs at a neutral CCSID.
    if (m_env.doesConsoleRequireUINeutralCode())
      m_utm.setShown("SHOW_COMMAND_BTN", false);

    // Hide the alias if the release does not support it or there is no alias.
    if (!m_env.atVRMOrHigher(DBU_Constants.V5R2M0) || m_database.getAlias().equals(""))
      m_utm.setShown("ALIAS", false);

    // Visibility is set first, then the enabled state of the lower-authentication check box for
    // the method that load() selected.
    manageControls();
    handleAuthenticationMethodChange();

  } // END initializeControls()


  // Override actionPerformed to handle button selections.
  public void actionPerformed(TaskActionEvent taskActionEvent)
  {
    // The commands handled here are COMPLETE, CANCEL and SHOW_COMMAND_BTN; any other command falls
    // through with no effect.
    String sButtonSelected = taskActionEvent.getActionCommand();
    try
    {  // Complete button pressed (refresh the tree list afterwards)
      // Builds and runs the command from the bean's fields, then refreshes the tree with a status
      // message that names the entry.
      if (sButtonSelected.equals("COMPLETE"))
      {
        String sCommand = buildCommand();
        // A failing CL call jumps to the catch block, so the tree refresh and success trace are
        // skipped.
        DBU_Tools.callCLCommand(sCommand, m_env);
        DBU_Tools.trace("Database properties changed successfully");
        m_env.refreshTreeList(MessageFormat.format(
          m_env.getString("RDB_PROPERTIES_CHANGED"), m_sDatabaseName));
      }
      else if (sButtonSelected.equals("CANCEL"))
        m_env.updateStatusArea(MessageFormat.format(
          m_env.getString("RDB_PROPERTIES_NOT_CHANGED"), m_sDatabaseName));
      else if (sButtonSelected.equals("SHOW_COMMAND_BTN"))
      {
        // Copies every control's value into the bean before validating and building. This is
        // needed because only the three watched elements are stored as they change.
        m_utm.storeAllElements();
        // If a local or IASP entry is not set to TCP/IP, this throws and skips the preview; the
        // catch block shows the message.
        verifyChanges();
        StringBuffer sbCommand = new StringBuffer(1000);

        sbCommand.append("/* ");
        sbCommand.append(MessageFormat.format(
          m_env.getString("CHANGING_RDB_DIRECTORY_ENTRY"), m_sDatabaseName));
        sbCommand.append(" */");
        sbCommand.append("\n");
        sbCommand.append("CL:");
        sbCommand.append(buildCommand());

        // Hands the assembled text to a new DBS_RunSQL window titled with the UNTITLED string.
        new DBS_RunSQL(m_env, sbCommand.toString(), m_env.getString("UNTITLED"));
      }
    }
    catch(Exception e)
    {
      // The error is shown against this panel's own task manager, unlike the error in show().
      new DBU_TaskMessage(e, m_env, m_utm).display();
      // Only for Complete is IllegalUserDataException thrown on to the framework, so the commit
      // fails. For Cancel or Show command, the message is the only effect.
      if (sButtonSelected.equals("COMPLETE"))
        throw new IllegalUserDataException();
    }

  } // END actionPerformed()


  // Listens for a change in a combo box.
  public void taskCompleted(TaskNotifyCompleteEvent taskEvent)
  {
    // The element name is one of the three registered in show().
    String sElementName = taskEvent.getElementName();
    // Storing the element first runs its setter, so the bean field read by the logic below already
    // holds the new selection.
    m_utm.storeElement(sElementName);

    // Remote name and communications type both change which controls are shown. The authentication
    // method only changes the check box.
    if (sElementName.equals("REMOTE_NAME") ||
        sElementName.equals("REMOTE_COMMUNICATIONS_TYPE"))
      manageControls();
    else if (sElementName.equals("REMOTE_AUTHENTICATION_METHOD"))
      handleAuthenticationMethodChange();

  } // END taskCompleted()


  // Handle an authentication method change
  public void handleAuthenticationMethodChange()
  {
    // Gray the "Allows this authentication level when initiating inbound dialogs"
    // checkbox if USERID_ONLY is selected.
    if (m_sRemoteAuthenticationMethod.equals(m_env.getString("USERID_ONLY")))
    {
      // Clears the value and refreshes the element so the control shows it unchecked while
      // disabled. With the value false, the command gets *NOALWLOWER.
      m_bRemoteAllowLowerAuthentication = false;
      m_utm.setEnabled("REMOTE_ALLOW_LOWER_AUTHENTICATION", false);
      m_utm.refreshElement("REMOTE_ALLOW_LOWER_AUTHENTICATION");
    }
    else if (m_sRemoteAuthenticationMethod.equals(m_env.getString("USERID_AND_PASSWORD")) ||
             m_sRemoteAuthenticationMethod.equals(m_env.getString("ENCRYPTED"))           ||
             m_sRemoteAuthenticationMethod.equals(m_env.getString("KERBEROS")))
      m_utm.setEnabled("REMOTE_ALLOW_LOWER_AUTHENTICATION", true);

  } // END handleAuthenticationMethodChange()


  // Shows/hides controls at runtime based on the current selections.
  private void manageControls()
  {
    // ARD program location.  Show only the ARD program controls
    if (m_sRemoteName.equalsIgnoreCase(m_env.getString("APPLICATION_REQUEST_DRIVER")))
    {
      // ARD branch: among the remote controls, only the ARD schema and program stay visible, and
      // the disk pool group is hidden too.
      m_utm.setShown("DISK_POOL_GRP", false);
      m_utm.setShown("REMOTE_ALLOW_LOWER_AUTHENTICATION", false);
      m_utm.setShown("REMOTE_ARD_SCHEMA", true);
      m_utm.setShown("REMOTE_ARD_PROGRAM", true);
      m_utm.setShown("REMOTE_AUTHENTICATION_METHOD", false);
      m_utm.setShown("REMOTE_COMMUNICATIONS_TYPE", false);
      m_utm.setShown("REMOTE_DEVICE_DESCRIPTION", false);
      m_utm.setShown("REMOTE_LOCAL_LOCATION", false);
      m_utm.setShown("REMOTE_MODE", false);
      m_utm.setShown("REMOTE_NETWORK_ID", false);
      m_utm.setShown("REMOTE_PORT_NUMBER", false);
      m_utm.setShown("REMOTE_TRANSACTION_PROGRAM", false);
    }


    // Remote location (not ARD program).  Show remote location controls,
    // hiding some depending on the communications type.
    else
    {
      // Both flags compare against the same localized strings that the combo list uses. If the
      // type matches neither, every SNA-only and TCP/IP-only control is hidden.
      boolean bCommunicationsTypeIsTcpip =
        m_sRemoteCommunicationsType.equals(m_env.getString("TCPIP"));
      boolean bCommunicationsTypeIsSna =
        m_sRemoteCommunicationsType.equals(m_env.getString("SNA"));

      // Disk pool group is shown only if database was originally IASP,
      // is still IASP and uses TCP/IP.
      m_utm.setShown("DISK_POOL_GRP",
                     m_bOriginallyIASP && isIASP() &&
                     bCommunicationsTypeIsTcpip);

      // Authentication method/level is shown only for TCP remotes.
      m_utm.setShown("REMOTE_ALLOW_LOWER_AUTHENTICATION", bCommunicationsTypeIsTcpip);

      // All ARD fields are always hidden in this case.
      m_utm.setShown("REMOTE_ARD_SCHEMA", false);
      m_utm.setShown("REMOTE_ARD_PROGRAM", false);

      // Port and authentication follow TCP/IP, while device, local location, network ID, mode and
      // transaction program follow SNA. Switching the type therefore swaps the two sets.
      m_utm.setShown("REMOTE_AUTHENTICATION_METHOD", bCommunicationsTypeIsTcpip);
      m_utm.setShown("REMOTE_COMMUNICATIONS_TYPE", true);
      m_utm.setShown("REMOTE_DEVICE_DESCRIPTION", bCommunicationsTypeIsSna);
      m_utm.setShown("REMOTE_LOCAL_LOCATION", bCommunicationsTypeIsSna);
      m_utm.setShown("REMOTE_MODE", bCommunicationsTypeIsSna);
      m_utm.setShown("REMOTE_NETWORK_ID", bCommunicationsTypeIsSna);
      m_utm.setShown("REMOTE_PORT_NUMBER", bCommunicationsTypeIsTcpip);
      m_utm.setShown("REMOTE_TRANSACTION_PROGRAM", bCommunicationsTypeIsSna);
    }

  } // END manageControls()


  /*
  // Data access methods
  */
  public void setDatabaseName(String sDatabaseName) throws IllegalUserDataException
  { m_sDatabaseName = sDatabaseName == null ? "" : sDatabaseName.trim(); }

  public String getDatabaseName()
  { return m_sDatabaseName; }

  public void setDatabaseAlias(String sDatabaseAlias) throws IllegalUserDataException
  { m_sDatabaseAlias = sDatabaseAlias == null ? "" : sDatabaseAlias.trim(); }

  public String getDatabaseAlias()
  { return m_sDatabaseAlias; }

  public void setDatabaseType(String sDatabaseType) throws IllegalUserDataException
  { m_sDatabaseType = sDatabaseType == null ? "" : sDatabaseType.trim(); }

  public String getDatabaseType()
  { return m_sDatabaseType; }

  public void setText(String sText) throws IllegalUserDataException
  { m_sText = sText == null ? "" : sText.trim(); }

  public String getText()
  { return m_sText; }

  public void setStatus(String sStatus) throws IllegalUserDataException
  { m_sStatus = sStatus == null ? "" : sStatus.trim(); }

  public String getStatus()
  { return m_sStatus; }

  public void setDiskPoolName(String sDiskPoolName) throws IllegalUserDataException
  { m_sDiskPoolName  = sDiskPoolName == null ? "" : sDiskPoolName.trim(); }

  public String getDiskPoolName()
  { return m_sDiskPoolName; }

  public void setDiskPoolNumber(String sDiskPoolNumber) throws IllegalUserDataException
  { m_sDiskPoolNumber  = sDiskPoolNumber == null ? "" : sDiskPoolNumber.trim(); }

  public String getDiskPoolNumber()
  { return m_sDiskPoolNumber; }

  public void setDiskPoolStatus(String sDiskPoolStatus) throws IllegalUserDataException
  { m_sDiskPoolStatus  = sDiskPoolStatus == null ? "" : sDiskPoolStatus.trim(); }

  public String getDiskPoolStatus()
  { return m_sDiskPoolStatus; }

  /**
   * Each list getter returns the array that load() built for the matching combo box, itself and
   * not a copy.
   */
  public ValueDescriptor [] getRemoteNameList()
  { return m_vdRemoteName; }

  public void setRemoteName(String sRemoteName) throws IllegalUserDataException
  { m_sRemoteName = sRemoteName == null ? "" : sRemoteName.trim(); }

  public String getRemoteName()
  { return m_sRemoteName; }

  public ValueDescriptor [] getRemoteCommunicationsTypeList()
  { return m_vdRemoteCommunicationsType; }

  public void setRemoteCommunicationsType(String sRemoteCommunicationsType)
    throws IllegalUserDataException
  { m_sRemoteCommunicationsType = sRemoteCommunicationsType == null ? "" :
      sRemoteCommunicationsType.trim(); }

  public String getRemoteCommunicationsType()
  { return m_sRemoteCommunicationsType; }

  public ValueDescriptor [] getRemotePortNumberOrServiceProgramList()
  { return m_vdRemotePortNumberOrServiceProgram; }

  public void setRemotePortNumberOrServiceProgram(String sRemotePortNumberOrServiceProgram)
    throws IllegalUserDataException
  { m_sRemotePortNumberOrServiceProgram = sRemotePortNumberOrServiceProgram == null ? "" :
      sRemotePortNumberOrServiceProgram.trim(); }

  public String getRemotePortNumberOrServiceProgram()
  { return m_sRemotePortNumberOrServiceProgram; }

  public ValueDescriptor [] getRemoteAuthenticationMethodList()
  { return m_vdRemoteAuthenticationMethod; }

  public void setRemoteAuthenticationMethod(String sRemoteAuthenticationMethod)
    throws IllegalUserDataException
  { m_sRemoteAuthenticationMethod = sRemoteAuthenticationMethod == null ? "" :
      sRemoteAuthenticationMethod.trim(); }

  public String getRemoteAuthenticationMethod()
  { return m_sRemoteAuthenticationMethod; }

  public ValueDescriptor [] getRemoteDeviceDescriptionList()
  { return m_vdRemoteDeviceDescription; }

  public void setRemoteDeviceDescription(String sRemoteDeviceDescription)
    throws IllegalUserDataException
  { m_sRemoteDeviceDescription = sRemoteDeviceDescription == null ? "" :
      sRemoteDeviceDescription.trim(); }

  public String getRemoteDeviceDescription()
  { return m_sRemoteDeviceDescription; }

  public ValueDescriptor [] getRemoteLocalLocationList()
  { return m_vdRemoteLocalLocation; }

  public void setRemoteLocalLocation(String sRemoteLocalLocation)
    throws IllegalUserDataException
  { m_sRemoteLocalLocation = sRemoteLocalLocation == null ? "" :
      sRemoteLocalLocation.trim(); }

  public String getRemoteLocalLocation()
  { return m_sRemoteLocalLocation; }

  public ValueDescriptor [] getRemoteNetworkIDList()
  { return m_vdRemoteNetworkID; }

  public void setRemoteNetworkID(String sRemoteNetworkID) throws IllegalUserDataException
  { m_sRemoteNetworkID = sRemoteNetworkID == null ? "" : sRemoteNetworkID.trim(); }

  public String getRemoteNetworkID()
  { return m_sRemoteNetworkID; }

  public ValueDescriptor [] getRemoteModeList()
  { return m_vdRemoteMode; }

  public void setRemoteMode(String sRemoteMode) throws IllegalUserDataException
  { m_sRemoteMode = sRemoteMode == null ? "" : sRemoteMode.trim(); }

  public String getRemoteMode()
  { return m_sRemoteMode; }

  public ValueDescriptor [] getRemoteTransactionProgramList()
  { return m_vdRemoteTransactionProgram; }

  public void setRemoteTransactionProgram(String sRemoteTransactionProgram)
    throws IllegalUserDataException
  { m_sRemoteTransactionProgram = sRemoteTransactionProgram == null ? "" :
      sRemoteTransactionProgram.trim(); }

  public String getRemoteTransactionProgram()
  { return m_sRemoteTransactionProgram; }

  /**
   * Bound to the check box; unlike the string setters, there is nothing to trim or replace.
   */
  public void setRemoteAllowLowerAuthentication(boolean bRemoteAllowLowerAuthentication)
    throws IllegalUserDataException
  { m_bRemoteAllowLowerAuthentication = bRemoteAllowLowerAuthentication; }

  public boolean isRemoteAllowLowerAuthentication()
  { return m_bRemoteAllowLowerAuthentication; }

  public void setRemoteARDProgram(String sRemoteARDProgram) throws IllegalUserDataException
  { m_sRemoteARDProgram = sRemoteARDProgram == null ? "" : sRemoteARDProgram.trim(); }

  public String getRemoteARDProgram()
  { return m_sRemoteARDProgram; }

  public ValueDescriptor [] getRemoteARDSchemaList()
  { return m_vdRemoteARDSchema; }

  public void setRemoteARDSchema(String sRemoteARDSchema) throws IllegalUserDataException
  { m_sRemoteARDSchema = sRemoteARDSchema == null ? "" : sRemoteARDSchema.trim(); }

  public String getRemoteARDSchema()
  { return m_sRemoteARDSchema; }

  /**
   * Always returns null.
   */
  public Capabilities getCapabilities()
  { return null; }


  // Verifies that local and IASP entries use TCP/IP.
  public void verifyChanges() throws IllegalUserDataException
  {
    // Local or IASP is judged from the current remote name, not the original type. So picking
    // LOCAL or LOOPBACK with SNA fails here with the RDB_MUST_BE_TCPIP message.
    if ((isLocal() || isIASP()) &&
        !m_sRemoteCommunicationsType.equals(m_env.getString("TCPIP")))
      throw new IllegalUserDataException(m_env.getString("RDB_MUST_BE_TCPIP"));

  } // END verifyChanges()


  // Initializes the remote location name combo box.
  private void initRemoteLocation()
  {
    // Creates the value descriptor array
    int listWidth = 3;
    // firstIndex shifts the three standard choices down one slot when the entry has a user-named
    // location that must come first.
    int firstIndex = 0;
    // The selection comes from the original-type flags, so show() must have set them. For example,
    // an entry whose location is REMSYS and which is none of the three types gets listWidth 4:
    // REMSYS first, then LOCAL, LOOPBACK and APPLICATION_REQUEST_DRIVER.
    if (m_bOriginallyLocal)
      setRemoteName(m_env.getString("LOCAL"));
    else if (m_bOriginallyIASP)
      setRemoteName(m_env.getString("LOOPBACK"));
    else if (m_bOriginallyARD)
      setRemoteName(m_env.getString("APPLICATION_REQUEST_DRIVER"));
    else
    {
      firstIndex = 1;
      listWidth = 4;
      setRemoteName(m_database.getRemoteLocation());
    }
    // The array size is listWidth, either 3 or 4, matching the slots filled below.
    m_vdRemoteName = new ValueDescriptor[listWidth];
    // The RN_USER_VAL item carries the entry's own location text, which is also the current
    // selection.
    if (firstIndex > 0)  // include non-standard item first
      m_vdRemoteName[0] = new ValueDescriptor("RN_USER_VAL", m_database.getRemoteLocation());

    m_vdRemoteName[0+firstIndex] = new ValueDescriptor("RN_LOCAL", m_env.getString("LOCAL"));
    m_vdRemoteName[1+firstIndex] = new ValueDescriptor("RN_LOOPBACK", m_env.getString("LOOPBACK"));
    m_vdRemoteName[2+firstIndex] = new ValueDescriptor("RN_APPLICATION_REQUEST_DRIVER",
      m_env.getString("APPLICATION_REQUEST_DRIVER"));

  } // END initRemoteLocation()


  // Initializes the remote location type combo box.
  private void initRemoteCommunicationsType()
  {
    // Creates the value descriptor array
    m_vdRemoteCommunicationsType = new ValueDescriptor[2];
    // The order here fixes the combo order: SNA first, TCP/IP second.
    m_vdRemoteCommunicationsType[0] = new ValueDescriptor("RCT_SNA", m_env.getString("SNA"));
    m_vdRemoteCommunicationsType[1] = new ValueDescriptor("RCT_TCPIP", m_env.getString("TCPIP"));
    // An entry with any server port text is shown as TCP/IP, and an empty port means SNA. The same
    // port test drives initRemotePortNumberOrServiceProgram().
    if (m_database.getServerPort().length()>0)
      setRemoteCommunicationsType(m_env.getString("TCPIP"));
    else
      setRemoteCommunicationsType(m_env.getString("SNA"));

  } // END initRemoteCommunicationsType()


  // Initializes the remote port number or service program combo box.
  private void initRemotePortNumberOrServiceProgram()
  {
    // Creates the value descriptor array
    int firstIndex = 0;
    // Three cases. No port, or port 446, selects the DRDA choice, and the list holds only that
    // choice. Any other port, for example 5000, is selected and listed ahead of DRDA, giving a
    // two-item list.
    if (m_database.getServerPort().length()>0)
    {
      if (m_database.getServerPort().equals("446"))
        setRemotePortNumberOrServiceProgram(m_env.getString("DRDA"));
      else
      {
        firstIndex = 1;
        setRemotePortNumberOrServiceProgram(m_database.getServerPort());
      }
    }
    else
      setRemotePortNumberOrServiceProgram(m_env.getString("DRDA"));
    // The size is 1 + firstIndex, so it is 2 only when a non-standard port exists.
    m_vdRemotePortNumberOrServiceProgram = new ValueDescriptor[1+firstIndex];
    if (firstIndex > 0)  // include non-standard item first
      m_vdRemotePortNumberOrServiceProgram[0] = new ValueDescriptor("RPNOSP_USER_PORT",
        m_database.getServerPort());
    m_vdRemotePortNumberOrServiceProgram[0+firstIndex] = new ValueDescriptor("RPNOSP_DRDA",  m_env.getString("DRDA"));

  } // END initRemotePortNumberOrServiceProgram()


  // Initializes the remote device description combo box.
  private void initRemoteDeviceDescription()
  {
    // Creates the value descriptor array
    int firstIndex = 0;
    // *LOC or an empty device name selects SYSTEM_DEFINED, which buildCommand() writes back as
    // *LOC. Any other name is selected and listed ahead of it.
    if (m_database.getAPPCDeviceName().equals("*LOC") ||
        m_database.getAPPCDeviceName().equals(""))
      setRemoteDeviceDescription(m_env.getString("SYSTEM_DEFINED"));
    else
    {
      firstIndex = 1;
      setRemoteDeviceDescription(m_database.getAPPCDeviceName());
    }
    m_vdRemoteDeviceDescription = new ValueDescriptor[1+firstIndex];
    if (firstIndex > 0)  // include non-standard item first
      m_vdRemoteDeviceDescription[0] = new ValueDescriptor("RDD_USER_DEVICE_DESCRIPTION",
        m_database.getAPPCDeviceName());
    m_vdRemoteDeviceDescription[0+firstIndex] = new ValueDescriptor("RDD_SYSTEM_DEFINED",
      m_env.getString("SYSTEM_DEFINED"));

  } // END initRemoteDeviceDescription()


  // Initializes the remote local location combo box.
  private void initRemoteLocalLocation()
  {
    // Creates the value descriptor array
    int firstIndex = 0;
    // *LOC or empty maps to SYSTEM_DEFINED, and *NETATR maps to USE_NETWORK_ATTRIBUTE;
    // buildCommand() reverses both mappings. Any other name becomes a leading extra item, making
    // the list 3 long instead of 2.
    if (m_database.getAPPCLocalLocationName().equals("*LOC") ||
        m_database.getAPPCLocalLocationName().equals(""))
      setRemoteLocalLocation(m_env.getString("SYSTEM_DEFINED"));
    else if (m_database.getAPPCLocalLocationName().equals("*NETATR"))
      setRemoteLocalLocation(m_env.getString("USE_NETWORK_ATTRIBUTE"));
    else
    {
      firstIndex = 1;
      setRemoteLocalLocation(m_database.getAPPCLocalLocationName());
    }
    m_vdRemoteLocalLocation = new ValueDescriptor[2+firstIndex];
    if (firstIndex > 0)  // include non-standard item first
      m_vdRemoteLocalLocation[0] = new ValueDescriptor("RLL_USER_LOCAL_LOCATION_NAME",
        m_database.getAPPCLocalLocationName());
    m_vdRemoteLocalLocation[0+firstIndex] = new ValueDescriptor("RLL_SYSTEM_DEFINED",
      m_env.getString("SYSTEM_DEFINED"));
    m_vdRemoteLocalLocation[1+firstIndex] = new ValueDescriptor("RLL_USE_NETWORK_ATTRIBUTE",
      m_env.getString("USE_NETWORK_ATTRIBUTE"));

  } // END initRemoteLocalLocation()


  // Initializes the remote network ID combo box.
  private void initRemoteNetworkID()
  {
    // Creates the value descriptor array
    int firstIndex = 0;
    // Four outcomes: *LOC or empty gives SYSTEM_DEFINED, *NETATR gives USE_NETWORK_ATTRIBUTE, and
    // *NONE gives NONE. Any other identifier is listed first, making the list 4 long instead of 3.
    if (m_database.getAPPCRemoteNetworkIdentifier().equals("*LOC") ||
        m_database.getAPPCRemoteNetworkIdentifier().equals(""))
      setRemoteNetworkID(m_env.getString("SYSTEM_DEFINED"));
    else if (m_database.getAPPCRemoteNetworkIdentifier().equals("*NETATR"))
      setRemoteNetworkID(m_env.getString("USE_NETWORK_ATTRIBUTE"));
    else if (m_database.getAPPCRemoteNetworkIdentifier().equals("*NONE"))
      setRemoteNetworkID(m_env.getString("NONE"));
    else
    {
      firstIndex = 1;
      setRemoteNetworkID(m_database.getAPPCRemoteNetworkIdentifier());
    }
    m_vdRemoteNetworkID = new ValueDescriptor[3+firstIndex];
    if (firstIndex > 0)  // include non-standard item first
      m_vdRemoteNetworkID[0] = new ValueDescriptor("RNID_USER_LOCAL_LOCATION_NAME",
        m_database.getAPPCRemoteNetworkIdentifier());
    m_vdRemoteNetworkID[0+firstIndex] = new ValueDescriptor("RNID_SYSTEM_DEFINED",
      m_env.getString("SYSTEM_DEFINED"));
    m_vdRemoteNetworkID[1+firstIndex] = new ValueDescriptor("RNID_USE_NETWORK_ATTRIBUTE",
      m_env.getString("USE_NETWORK_ATTRIBUTE"));
    m_vdRemoteNetworkID[2+firstIndex] = new ValueDescriptor("RNID_NONE",
      m_env.getString("NONE"));

  } // END initRemoteNetworkID()


  // Initializes the remote mode combo box.
  private void initRemoteMode()
  {
    // Creates the value descriptor array
    int firstIndex = 0;
    // An empty mode is treated like *NETATR. The stored value BLANK maps to USE_BLANKS, and
    // buildCommand() writes BLANK back for that choice.
    if (m_database.getAPPCRemoteLocationModeName().equals("*NETATR") ||
        m_database.getAPPCRemoteLocationModeName().equals(""))
      setRemoteMode(m_env.getString("USE_NETWORK_ATTRIBUTE"));
    else if (m_database.getAPPCRemoteLocationModeName().equals("BLANK"))
      setRemoteMode(m_env.getString("USE_BLANKS"));
    else
    {
      firstIndex = 1;
      setRemoteMode(m_database.getAPPCRemoteLocationModeName());
    }
    m_vdRemoteMode = new ValueDescriptor[2+firstIndex];
    if (firstIndex > 0)  // include non-standard item first
      m_vdRemoteMode[0] = new ValueDescriptor("RM_USER_REMOTE_LOCATION_MODE",
        m_database.getAPPCRemoteLocationModeName());
    m_vdRemoteMode[0+firstIndex] = new ValueDescriptor("RM_USE_NETWORK_ATTRIBUTE",
      m_env.getString("USE_NETWORK_ATTRIBUTE"));
    m_vdRemoteMode[1+firstIndex] = new ValueDescriptor("RM_USE_BLANKS",
      m_env.getString("USE_BLANKS"));

  } // END initRemoteMode()


  // Initializes the remote transaction program combo box.
  private void initRemoteTransactionProgram()
  {
    // Creates the value descriptor array
    int firstIndex = 0;
    // *DRDA or an empty name selects the DRDA standard program, which buildCommand() writes back
    // as *DRDA. Any other display name is listed first.
    if (m_database.getAPPCTransactionProgramDisplayName().equals("*DRDA") ||
        m_database.getAPPCTransactionProgramDisplayName().equals(""))
      setRemoteTransactionProgram(m_env.getString("DRDA_STANDARD_PROGRAM"));
    else
    {
      firstIndex = 1;
      setRemoteTransactionProgram(m_database.getAPPCTransactionProgramDisplayName());
    }
    m_vdRemoteTransactionProgram = new ValueDescriptor[1+firstIndex];
    if (firstIndex > 0)  // include non-standard item first
      m_vdRemoteTransactionProgram[0] = new ValueDescriptor("RTP_USER_TRANSACTION_PROGRAM",
        m_database.getAPPCTransactionProgramDisplayName());
    m_vdRemoteTransactionProgram[0+firstIndex] = new ValueDescriptor("RTP_DRDA_STANDARD_PROGRAM",
      m_env.getString("DRDA_STANDARD_PROGRAM"));

  } // END initRemoteTransactionProgram()


  // Creates the array of items for the Authentication Method drop-down, and
  // selects the item which matches this database's underlying security 
  // mechanism field
  private void initRemoteAuthenticationMethod()
  {
    // Create all standard elements by default.  The standard elements are:
    // - USERID_ONLY
    // - USERID_AND_PASSWORD
    // - ENCRYPTED
    // - KERBEROS
    m_vdRemoteAuthenticationMethod = new ValueDescriptor[4];
    // The four items are always created in this order. The selection below depends only on the
    // last character of the security mechanism: 2 or 3 give USERID_ONLY, 4 or 5 give
    // USERID_AND_PASSWORD, 0 or 1 give ENCRYPTED, and 6 or 7 give KERBEROS. Any other ending
    // leaves the previous value, which starts as an empty string.
    m_vdRemoteAuthenticationMethod[0] = new ValueDescriptor("RAM_USERID_ONLY",
                                                            m_env.getString("USERID_ONLY"));
    m_vdRemoteAuthenticationMethod[1] = new ValueDescriptor("RAM_USERID_AND_PASSWORD",
                                                            m_env.getString("USERID_AND_PASSWORD"));
    m_vdRemoteAuthenticationMethod[2] = new ValueDescriptor("RAM_ENCRYPTED",
                                                            m_env.getString("ENCRYPTED"));
    m_vdRemoteAuthenticationMethod[3] = new ValueDescriptor("RAM_KERBEROS",
                                                            m_env.getString("KERBEROS"));


    // Select the drop-down item corresponding to the behavior defined by
    // this database's 'security mechanism' field.
    if (m_database.getSecurityMechanism().endsWith("3") ||
        m_database.getSecurityMechanism().endsWith("2"))
      setRemoteAuthenticationMethod(m_env.getString("USERID_ONLY"));
    else if (m_database.getSecurityMechanism().endsWith("5") ||
             m_database.getSecurityMechanism().endsWith("4"))
      setRemoteAuthenticationMethod(m_env.getString("USERID_AND_PASSWORD"));
    else if (m_database.getSecurityMechanism().endsWith("1") ||
             m_database.getSecurityMechanism().endsWith("0"))
      setRemoteAuthenticationMethod(m_env.getString("ENCRYPTED"));
    else if (m_database.getSecurityMechanism().endsWith("7") ||
             m_database.getSecurityMechanism().endsWith("6"))
      setRemoteAuthenticationMethod(m_env.getString("KERBEROS"));

  } // END initRemoteAuthenticationMethod()


  // Initializes the "Allows this authentication level..." check box.
  private void initRemoteAllowLowerAuthentication()
  {
    // Works alongside the method mapping: the endings 4, 0 and 6 check the box. For example, a
    // mechanism ending in 4 gives USERID_AND_PASSWORD checked, and one ending in 5 gives the same
    // method unchecked. 2 is not in this set, and USERID_ONLY clears the box anyway in
    // handleAuthenticationMethodChange().
    if (m_database.getSecurityMechanism().endsWith("4") ||
        m_database.getSecurityMechanism().endsWith("0") ||
        m_database.getSecurityMechanism().endsWith("6"))
      setRemoteAllowLowerAuthentication(true);
    else
      setRemoteAllowLowerAuthentication(false);

  } // END initRemoteAllowLowerAuthentication()


  // Loads data into this bean
  @Override
  public void load()
  {
    // Plain fields go through the public setters, so the same trimming and null handling apply to
    // loaded values.
    setDatabaseName(m_database.getLongNameObj().toDisplay());
    setDatabaseAlias(DBU_Tools.upperFirstCharOnly(m_database.getAlias()));
    setText(m_database.getText());
    setDatabaseType(m_database.getDisplayType(m_env));
    setStatus(m_database.getDisplayStatus(m_env));

    // Disk pool fields are filled for every entry; only their visibility depends on the type.
    setDiskPoolName(DBU_Tools.upperFirstCharOnly(m_database.getASPGroup()));
    setDiskPoolNumber(String.valueOf(m_database.getASPNumber()));
    setDiskPoolStatus(m_database.getDisplayStatus(m_env));

    // Program location
    initRemoteLocation();
    // initRemoteLocation(), just above, sets m_sRemoteName, which manageControls(),
    // verifyChanges() and buildCommand() later read. Each remaining init sets one selection and
    // its list and does not depend on the others.
    initRemoteAuthenticationMethod();
    initRemoteAllowLowerAuthentication();
    initRemoteCommunicationsType();
    initRemotePortNumberOrServiceProgram();
    initRemoteDeviceDescription();
    initRemoteLocalLocation();
    initRemoteNetworkID();
    initRemoteMode();
    initRemoteTransactionProgram();

    // ARD fields (can only exist for originally ARD relational databases)
    // If a schema exists for this ARD, add it to the schema list.
    Vector v = new Vector();
    // For an originally ARD entry, its schema is put in v so the schema list can include it.
    // Otherwise both ARD fields start empty and v stays empty.
    if (m_bOriginallyARD)
    {
      setRemoteARDProgram(m_database.getARDProgramName());
      setRemoteARDSchema(m_database.getARDProgramSchemaName());
      v.addElement(m_sRemoteARDSchema);
    }
    else
    {
      setRemoteARDProgram("");
      setRemoteARDSchema("");
    }

    // Always try to load the list of schemas
    try
    {
      // Runs for every entry type. On any failure the schema list is left empty and the error is
      // only traced, so the dialog still opens.
      DBU_SchemaListStoredProcedureCaller storedProcedureCaller =
        new DBU_SchemaListStoredProcedureCaller(m_env);
      // Passes v, which holds the entry's ARD schema when there is one, together with the
      // ARD_SCHEMA_ prefix.
      m_vdRemoteARDSchema =
        storedProcedureCaller.getUsersSchemaListValueDescriptors(v, "ARD_SCHEMA_");
    }
    catch (Exception e)
    {
      m_vdRemoteARDSchema = new ValueDescriptor[0];
      DBU_Tools.trace("Could not retrieve schema list", e);
    }
  
  } // END load()


  // Doesn't save anything; the change is made in actionPerformed()
  @Override
  public void save()
  {
  } // END save()


  // Builds the Change Relational Database Directory Entry command.
  private String buildCommand()
  {
    // The result always starts with CHGRDBDIRE RDB(name) and ends with a TEXT parameter. The
    // middle depends on the remote name, tested in order: local, IASP, ARD, then any other name.
    StringBuffer sbCommand = new StringBuffer(1000);
    sbCommand.append("CHGRDBDIRE RDB(" + m_sDatabaseName + ") ");

    // Remote location
    if (isLocal())
    {
      // A local entry always gets *IP plus PORT and RMTAUTMTH, whatever type the combo box shows.
      sbCommand.append("RMTLOCNAME(*LOCAL *IP) ");
      sbCommand.append(formatPortParameter());
      sbCommand.append(formatAuthorizationMethodParameter());
    }

    else if (isIASP())
    {
      // A loopback entry gets the same PORT and RMTAUTMTH parameters as a local one.
      sbCommand.append("RMTLOCNAME(*LOOPBACK) ");
      sbCommand.append(formatPortParameter());
      sbCommand.append(formatAuthorizationMethodParameter());
    }

    else if (m_sRemoteName.equalsIgnoreCase(m_env.getString("APPLICATION_REQUEST_DRIVER")))
    {
      // Writes schema and program exactly as typed. For example, schema MYLIB and program ARDP
      // give RMTLOCNAME(*ARDPGM) ARDPGM(MYLIB/ARDP).
      sbCommand.append("RMTLOCNAME(*ARDPGM) ARDPGM(");
      sbCommand.append(m_sRemoteARDSchema);
      sbCommand.append("/");
      sbCommand.append(m_sRemoteARDProgram);
      sbCommand.append(") ");
    }

    else // user passed remote name in this field
    {
      // The name is quoted, then a type keyword and a closing parenthesis follow. For example:
      // RMTLOCNAME('REMSYS' *IP).
      sbCommand.append("RMTLOCNAME('");
      sbCommand.append(m_sRemoteName);
      sbCommand.append("' ");

      // Case-insensitive match against the localized SNA string. Any other type, including TCP/IP
      // or an empty value, takes the *IP branch.
      if (m_sRemoteCommunicationsType.equalsIgnoreCase(m_env.getString("SNA")))
      {
        sbCommand.append("*SNA");
        sbCommand.append(") ");

        sbCommand.append("DEV(");
        // SYSTEM_DEFINED becomes *LOC; any other device text is written unchanged.
        sbCommand.append((m_sRemoteDeviceDescription.equalsIgnoreCase(
                           m_env.getString("SYSTEM_DEFINED"))) ? "*LOC" : m_sRemoteDeviceDescription);
        sbCommand.append(") ");

        sbCommand.append("LCLLOCNAME(");
        if (m_sRemoteLocalLocation.equalsIgnoreCase(m_env.getString("SYSTEM_DEFINED")))
          sbCommand.append("*LOC");
        else if (m_sRemoteLocalLocation.
                   equalsIgnoreCase(m_env.getString("USE_NETWORK_ATTRIBUTE")))
          sbCommand.append("*NETATR");
        else
          sbCommand.append(m_sRemoteLocalLocation);
        sbCommand.append(") ");

        sbCommand.append("RMTNETID(");
        if (m_sRemoteNetworkID.equalsIgnoreCase(m_env.getString("SYSTEM_DEFINED")))
          sbCommand.append("*LOC");
        else if (m_sRemoteNetworkID.equalsIgnoreCase(
                   m_env.getString("USE_NETWORK_ATTRIBUTE")))
          sbCommand.append("*NETATR");
        else if (m_sRemoteNetworkID.equalsIgnoreCase(m_env.getString("NONE")))
          sbCommand.append("*NONE");
        else
          sbCommand.append(m_sRemoteNetworkID);
        sbCommand.append(") ");

        sbCommand.append("MODE(");
        if (m_sRemoteMode.equalsIgnoreCase(m_env.getString("USE_NETWORK_ATTRIBUTE")))
          sbCommand.append("*NETATR");
        else if (m_sRemoteMode.equalsIgnoreCase(m_env.getString("USE_BLANKS")))
          sbCommand.append("BLANK");
        else
          sbCommand.append(m_sRemoteMode);
        sbCommand.append(") ");

        sbCommand.append("TNSPGM(");
        if (m_sRemoteTransactionProgram.equalsIgnoreCase(
              m_env.getString("DRDA_STANDARD_PROGRAM")))
          sbCommand.append("*DRDA");
        else
          sbCommand.append(m_sRemoteTransactionProgram);
        sbCommand.append(") ");
      }

      else
      {
        // TCP/IP remotes carry the same PORT and RMTAUTMTH parameters as local and loopback
        // entries.
        sbCommand.append("*IP");
        sbCommand.append(") ");
        sbCommand.append(formatPortParameter());
        sbCommand.append(formatAuthorizationMethodParameter());
      }
    }

    sbCommand.append("TEXT('");
    // Empty text produces TEXT('*BLANK'). Otherwise the text passes through
    // DBU_Tools.doubleDelimiters before it goes between the quotes.
    sbCommand.append((m_sText.length() == 0) ? "*BLANK" : DBU_Tools.doubleDelimiters(m_sText, 0));
    sbCommand.append("') ");

    return sbCommand.toString();

  } // END buildCommand()


  // Builds the port parameter for the Change Relational Database Directory Entry command.
  private String formatPortParameter()
  {
    // The DRDA choice becomes *DRDA, and anything else is written as typed. For example, 5000
    // yields PORT(5000) followed by a space.
    String sPort = m_sRemotePortNumberOrServiceProgram.equalsIgnoreCase(
                     m_env.getString("DRDA")) ? "*DRDA" : m_sRemotePortNumberOrServiceProgram;
    return "PORT(" + sPort + ") ";

  } // END formatPortParameter()


  // Builds the authorization method parameter
  private String formatAuthorizationMethodParameter()
  {
    // The result ends with a space, so callers can append the next parameter directly.
    StringBuffer sbAuthorizationMethodParameter = new StringBuffer(1000);
    sbAuthorizationMethodParameter.append("RMTAUTMTH(");

    // Maps each localized method to its keyword. For example, ENCRYPTED with the box checked gives
    // RMTAUTMTH(*ENCRYPTED *ALWLOWER). If no method matches, no keyword is written before the
    // space.
    if (m_sRemoteAuthenticationMethod.equals(m_env.getString("USERID_ONLY")))
      sbAuthorizationMethodParameter.append("*USRID");
    else if (m_sRemoteAuthenticationMethod.equals(
               m_env.getString("USERID_AND_PASSWORD")))
      sbAuthorizationMethodParameter.append("*USRIDPWD");
    else if (m_sRemoteAuthenticationMethod.equals(m_env.getString("ENCRYPTED")))
      sbAuthorizationMethodParameter.append("*ENCRYPTED");
    else if (m_sRemoteAuthenticationMethod.equals(m_env.getString("KERBEROS")))
      sbAuthorizationMethodParameter.append("*KERBEROS");

    sbAuthorizationMethodParameter.append(" ");
    sbAuthorizationMethodParameter.append(m_bRemoteAllowLowerAuthentication ?
                                          "*ALWLOWER" : "*NOALWLOWER");
    sbAuthorizationMethodParameter.append(") ");

    return sbAuthorizationMethodParameter.toString();

  } // END formatAuthorizationMethodParameter()


  // Determines if the RDB is local.
  private boolean isLocal()
  {
    // True for the localized LOCAL string or the literal *LOCAL, ignoring case.
    return m_sRemoteName.equalsIgnoreCase(m_env.getString("LOCAL")) ||
      m_sRemoteName.equalsIgnoreCase("*LOCAL");

  } // END isLocal()


  // Determines if the RDB is an IASP.
  private boolean isIASP()
  {
    // True for the localized LOOPBACK string or the literal *LOOPBACK, ignoring case.
    return m_sRemoteName.equalsIgnoreCase(m_env.getString("LOOPBACK")) ||
      m_sRemoteName.equalsIgnoreCase("*LOOPBACK");

  } // END isIASP()


  // Return the copyright.
  private static String getCopyright()
  { return "Program number: 5761-XE1 (C)Copyright IBM Corp. 1999, 2007"; }


} // END DBF_DatabaseProperties class
