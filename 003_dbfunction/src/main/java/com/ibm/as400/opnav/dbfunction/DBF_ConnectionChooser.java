package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.UIServices;
import com.ibm.as400.opnav.UIServicesException;
import com.ibm.as400.opnav.cci.Context;
import com.ibm.as400.opnav.dbutil.DBU_Database;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ccp.ICciContext;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Hashtable;
import java.util.Locale;

/*******************************************************************************
 *
 * Databases connection chooser dialog panel. This panel is designed for general
 * consumption among other tasks that need a little bit of functionality to
 * provide the user with a choice of systems and databases.
 *
 ******************************************************************************/
public class DBF_ConnectionChooser
    extends DBU_UTMDataBean implements TaskActionListener,
                                       TaskNotifyCompleteListener
{
  /**
   * Panel name passed to UserTaskManager; the chooser uses the DBUMRI bundle for it.
   */
  private final static String DIALOG_NAME = "Connection_Chooser";

  private String                  m_sSystem;
  private ValueDescriptor[]       m_vdSystem;

  private String                  m_sDatabase;
  private ValueDescriptor[]       m_vdDatabase;

  /**
   * Database lists already fetched, keyed by upper-cased system name. Created only when null, so
   * cached lists survive later show() calls on the same object.
   */
  private Hashtable               m_retrievedDatabaseLists = null;

  private boolean                 m_bUseTemporaryJDBCSettings = false;

  /**
   * Set only by a COMPLETE action and cleared by load(). Both result getters return null unless it
   * is true.
   */
  private boolean       m_bUserClickedOK = false;

  /****************************************************************************
   *
   * Constructor method.
   *
   ***************************************************************************/
  public DBF_ConnectionChooser(DBU_Environment env)
  {
    m_env = env;
  }
  
  /****************************************************************************
   *
   * Displays this dialog.
   * 
   * @param p_utmOfInvoker   the user task manager of the invoker, or null if
   *                           this panel is run modeless.
   * @param p_bShowJDBC_check_box if true then the panel will present user with
   *                           checkbox for using JDBC settings temporarily.  If
   *                           false then it will be hidden.
   * 
   ***************************************************************************/
  public void show(UserTaskManager p_utmOfInvoker, boolean p_bShowJDBC_check_box)
  {
    try
    {
      m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBUMRI", 
                                  DIALOG_NAME, 
                                  new DataBean[]{this},
                                  null, 
                                  p_utmOfInvoker);
      // Registers for notify-complete on the SYSTEM element so that taskCompleted() reloads the
      // database list whenever the system changes.
      m_utm.addTaskNotifyCompleteListener(this, "SYSTEM");
      m_utm.addCommitListener(this);
      m_utm.addCancelListener(this);
      // The manager is kept after the dialog ends, because cancel handling and the result getters
      // run after invoke().
      m_utm.setDisposeOnTermination(false);
      // Must come after m_utm is created, since initialize() sets element states on it, and before
      // invoke().
      initialize(p_bShowJDBC_check_box);
      DBU_Tools.trace("Displaying Connection Chooser...");
      m_utm.invoke();
    }
    catch (Exception e1)
    {
      (new DBU_TaskMessage(e1, m_env, p_utmOfInvoker)).display();
    }
  }
  
  /****************************************************************************
   *
   * Returns an environment resulting from the user's selection, or null if
   * no legal selection was made (i.e. user canceled or entered non-db2 system).
   * 
   ***************************************************************************/
  public DBU_Environment getSelectedEnvironment()
  {
    // Construct the connection object for the specified system.
    return m_bUserClickedOK ? establishConnection() : null; 
  }
  
  /****************************************************************************
   *
   * Returns an Object [] containing the values for the user's selected system 
   * and database
   * 
   * @return - the Object [] of selected values; null if none selected
   * 
   ***************************************************************************/ 
  public Object [] getSelectedSystemAndDatabase()
  {
    Object [] objRet = null;
    // A blank system means there is no result. The array is {system name, DBU_Database}, and the
    // database is null when none was chosen or its title is not in the list.
    if (m_bUserClickedOK && m_sSystem != null && !m_sSystem.equals(""))
    {
      DBU_Database db = null;
      if (m_sDatabase !=null && !m_sDatabase.equals(""))
      {
        // The database is looked up by its title, the text held in m_sDatabase, among the current
        // list's descriptors.
        db = (DBU_Database) DBU_Tools.getUserObjectFromValueDescriptorList(m_vdDatabase, m_sDatabase);
      }
      objRet = new Object [2];
      objRet[0] = m_sSystem;
      objRet[1] = db;
    }
    return objRet;
  }  

  /****************************************************************************
   *
   * Initializes the connection chooser panel for display.
   *
   ***************************************************************************/
  private void initialize(boolean p_bShowJDBC_check_box)
  {
    load();
    // Stays disabled until a system is chosen and its list has been retrieved.
    m_utm.setEnabled("DATABASE", false);

    m_utm.setShown("JDBC_CHECKBOX", p_bShowJDBC_check_box);
    if (p_bShowJDBC_check_box)
    {
      // When the checkbox is shown it starts checked. When hidden, the flag keeps whatever value
      // it already had.
      m_bUseTemporaryJDBCSettings = true;
    }

    m_utm.refreshAllElements();
    
    /* Initialize a Hashtable to hold the database lists retrieved for the 
     * various systems chosen.
     */
    if (m_retrievedDatabaseLists == null)
    {
      // Initial capacity equals the number of systems and the load factor is 1.0, so the table
      // does not rehash until every listed system has been cached. A capacity of zero is legal.
      m_retrievedDatabaseLists = new Hashtable(m_vdSystem.length,
                                               new Float(1.0f).floatValue());
    } 
  }

  /***************************************************************************
   *
   * Task action event handler.
   *
   **************************************************************************/
  public void actionPerformed(TaskActionEvent p_evt)
  {
    // Any command other than COMPLETE or CANCEL leaves the flag unchanged.
    if (p_evt.getActionCommand().equals("COMPLETE"))
    {
      m_bUserClickedOK = true;
    }
    else if (p_evt.getActionCommand().equals("CANCEL"))
    {
      m_bUserClickedOK = false;
    }
  }

  /***************************************************************************
   *
   * Task notify complete event handler.  Updates the database listbox when a
   * new system is specified.
   *
   **************************************************************************/
  public void taskCompleted(TaskNotifyCompleteEvent p_evt)
  {
    if (p_evt.getElementName().equals("SYSTEM"))
    {
      // Locks the system, database and OK controls while the list is fetched, so the user cannot
      // change the system or commit halfway through.
      m_utm.setEnabled("SYSTEM", false);
      m_utm.setEnabled("DATABASE", false);
      m_utm.setEnabled("OK_BTN", false);
      // Clears the previous system's list first, so a stale list is never shown for the new
      // system.
      m_vdDatabase = new ValueDescriptor[0];
      m_sDatabase = "";
      m_utm.refreshElement("DATABASE");
      // Copies the typed system name, trimmed by setSystem(), into m_sSystem before it is read
      // below.
      m_utm.storeElement("SYSTEM");

      // If the user has specified a new system, then get the database list,
      // but first see if we've retrieved it once already to avoid
      // retrieving it again.
      if (m_sSystem != null && !m_sSystem.equals(""))
      {
        // The key is upper-cased with Locale.ENGLISH, so "sys1" and "SYS1" share one entry and the
        // result does not depend on the default locale's case rules.
        m_vdDatabase = (ValueDescriptor[])
          m_retrievedDatabaseLists.get(m_sSystem.toUpperCase(Locale.ENGLISH));
        if (m_vdDatabase == null)
        {
          // tell user that we're getting list of databases on this system
          m_vdDatabase = new ValueDescriptor[1];
          // A one-entry placeholder shows the "retrieving" message in the database field while the
          // remote call runs.
          m_vdDatabase[0] = new ValueDescriptor("RETRIEVING_LIST_MSG",
                                                m_env.getString("RETRIEVING_LIST_FROM_SYSTEM"));
          m_sDatabase = m_vdDatabase[0].getTitle();
          m_utm.refreshElement("DATABASE");

          // now get list from that system
          try
          {
            // A throwaway environment is used only to list databases. Its connection is closed
            // once the list is built.
            Context ctx = new Context(m_sSystem, null);
            DBU_Environment tempEnvironment = new DBU_Environment(ctx.getCciContext());
              
            if (tempEnvironment != null && tempEnvironment.getConnection() != null)
            {              
              DBU_DatabaseObjectList dbList = 
                DBU_DatabaseObjectList.getDatabaseList(tempEnvironment, null, true);
              m_vdDatabase = DBU_Tools.makeDBListIntoValueDescriptors(dbList, true,
                                                                      "DATABASE", tempEnvironment);

              // Cache the list in case we need it again.
              m_retrievedDatabaseLists.put(m_sSystem.toUpperCase(Locale.ENGLISH), m_vdDatabase);
              try
              {
                // A failed close is only traced, because the list has already been built and
                // cached.
                tempEnvironment.getConnection().close();
              }
              catch(Exception e1)
              {
                DBU_Tools.trace("Failed to close connection", e1);
              }
            }
          }
          catch (Exception e1)
          {
            (new DBU_TaskMessage(e1, m_env, m_utm)).display();
            // After an error the list is empty, so the database field stays disabled and blank.
            m_vdDatabase = new ValueDescriptor[0];
          }
        }
      }

      // Defaults the selection to the first database in the list.
      if (m_vdDatabase.length > 0)
      {
        m_utm.setEnabled("DATABASE", true);

        /*
         * Initialize the database field to the first database, if any.
         */
        m_sDatabase = m_vdDatabase[0].getTitle();
      }
      else
      {
        m_sDatabase = "";
      }

      m_utm.refreshElement("DATABASE");
      // The controls are re-enabled whether or not the retrieval succeeded.
      m_utm.setEnabled("SYSTEM", true);
      m_utm.setEnabled("OK_BTN", true);
      m_utm.setSelected("OK_BTN", true);
      m_utm.setAttribute("OK_BTN", 18, "true");
    }
  }

  /****************************************************************************
   *
   * Getter/setter methods for elements in the dialog.
   *
   ***************************************************************************/
  public ValueDescriptor[] getSystemList()
  {
    return m_vdSystem;
  }

  public void setSystem(String p_str) throws IllegalUserDataException
  {
    // Input is trimmed; null stays null.
    m_sSystem = (p_str == null) ? null : p_str.trim();
  }

  public String getSystem()
  {
    return m_sSystem;
  }

  public ValueDescriptor[] getDatabaseList()
  {
    return m_vdDatabase;
  }

  public void setDatabase(String p_str) throws IllegalUserDataException
  {
    m_sDatabase = (p_str == null) ? null : p_str.trim();
  }

  public String getDatabase()
  {
    return m_sDatabase;
  }

  /****************************************************************************
   *
   * Getter/setter methods for temporary JDBC settings override checkbox.
   * 
   ***************************************************************************/
  public void setUseTemporaryJDBCSettings(boolean p_bUseTemporaryJDBCSettings)
  {
    m_bUseTemporaryJDBCSettings = p_bUseTemporaryJDBCSettings;
  }
  
  public boolean isUseTemporaryJDBCSettings()
  {
    return m_bUseTemporaryJDBCSettings;
  }

  /****************************************************************************
   *
   * Methods defined by the interfaces extended by DataBean.
   *
   ***************************************************************************/
  public Capabilities getCapabilities()
  {
    return null;
  }
  public void verifyChanges() throws IllegalUserDataException
  {
    m_utm.storeAllElements();
    // Pulls every field into the bean first so the checks see the user's current input.
    if (m_sSystem == null || m_sSystem.equals("") )
    {
      throw new IllegalUserDataException(m_env.getString("MUST_CHOOSE_SYSTEM"));
    }
    // A database is required only when the system actually offered some. An empty list, including
    // one left empty by a failed retrieval, allows OK with no database.
    if ((m_sDatabase == null || m_sDatabase.equals("")) &&
        m_vdDatabase.length > 0)
    {
      throw new IllegalUserDataException(m_env.getString("MUST_CHOOSE_DATABASE"));
    }
    if (m_sDatabase != null && !m_sDatabase.equals("") && DBU_Tools.getUserObjectFromValueDescriptorList(m_vdDatabase, m_sDatabase) == null)
    {
      throw new IllegalUserDataException(java.text.MessageFormat.format(m_env.getString("DATABASE_NOT_FOUND"), new Object[] { m_sDatabase }));
    }
  }

  /****************************************************************************
   *
   * Load the dialog with default values.
   *
   ***************************************************************************/
  public void load()
  {
    // Resets the result and both lists. If UIServices fails, the system list stays empty and the
    // error is only traced.
    m_bUserClickedOK = false;
    m_sSystem = "";
    m_vdSystem = new ValueDescriptor[0];
    m_sDatabase = "";
    m_vdDatabase = new ValueDescriptor[0];

    try
    {
      UIServices s = new UIServices();
      String[] as400Systems = s.getSystemList();
      m_vdSystem = new ValueDescriptor[as400Systems.length];
      for(int i=0; i<as400Systems.length; i++)
      {
          // Ids run "SYSTEM_0", "SYSTEM_1", … while the title is the system name.
          m_vdSystem[i] = new ValueDescriptor("SYSTEM_" + i, as400Systems[i]);
          m_vdSystem[i].setImageSrc("com/ibm/as400/opnav/dbutil/system16.gif");
      }
    } 
    catch(UIServicesException e)
    {
      DBU_Tools.trace("Failed to retrieve system list for connection chooser",
                      e);
    }
  }
  
  /****************************************************************************
   *
   * Nothing to save.
   *
   ***************************************************************************/
  public void save()
  {
    // no implementation
  }

  /****************************************************************************
   *
   * Attempt to establish the connection manually, reporting any failure to
   * the user.
   *
   ***************************************************************************/
  private DBU_Environment establishConnection()
  {
    DBU_Environment env          = null;

    try
    {
      // Errors are shown to the user and null is returned, the same result as a blank system.
      if(m_sSystem == null || m_sSystem.equals(""))
      {
        return null;
      }

      DBU_Database db = null;

      if (m_sDatabase !=null && !m_sDatabase.equals(""))
      {
        db = (DBU_Database) DBU_Tools.getUserObjectFromValueDescriptorList(m_vdDatabase, m_sDatabase);
      }

      DBU_Tools.trace("Attempting to establish connection...  System: "+m_sSystem+"   Database: "+m_sDatabase);
      Context ctx = new Context(m_sSystem, null);
      ICciContext cciContext = ctx.getCciContext();
      // The data source is built from the raw system and database names. db may be null when no
      // database was chosen.
      env = new DBU_Environment(cciContext, db, true, false, DBU_Environment.getDataSource(m_sSystem, m_sDatabase, cciContext));
    }
    catch (Exception e)
    {
      (new DBU_TaskMessage(e, m_env, m_utm)).display();
    }

    return env;
  }
  
  //---------------------------------------------------------------------------
  // Copyright method.
  //---------------------------------------------------------------------------
  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }
}
