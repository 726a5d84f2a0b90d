/*
 * Drives the dialog for defining a new sequence in a schema or changing an existing sequence. show
 * builds two data beans, wraps them in a UserTaskManager and registers completion listeners. It
 * also registers this object as action and commit listener, then invokes the dialog.
 * actionPerformed handles the commit by running the generated script and refreshing the tree. It
 * also handles the show-SQL button, which stores the panel values and displays the script without
 * running it. show must run before actionPerformed, because m_utm and both beans are created
 * there.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_SequenceIdentityAttributes;
import com.ibm.as400.opnav.dbutil.DBU_SequenceObject;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.MessageFormat;

public class DBF_SequenceDefinition
     implements TaskActionListener
{
   private static final String DIALOG_NAME = "DBF_Sequence_Object_Definition";

private DBU_Environment m_env;
private UserTaskManager m_utm;
/**
 * Owner of the dialog when it is launched modally, and the parent for messages raised before m_utm
 * exists.
 */
private UserTaskManager m_utmOfInvoker;
/**
 * Either the sequence to change or the schema that will hold a new one; show replaces a sequence
 * with its clone.
 */
private DBU_DatabaseObject      m_DBObj;
private DBF_SequenceDefinitionBean m_sdb = null;
private DBF_SequenceIdentityAttributesBean m_siab = null;
private boolean m_bLaunchModal = false;
private boolean m_bRefreshTree = false;


public DBF_SequenceDefinition(DBU_Environment env
                           , UserTaskManager utm
                           , DBU_DatabaseObject dbObj
                           , boolean launchModal
                           , boolean refreshTree)
{

   m_env = env;
   m_utmOfInvoker = utm;
   m_DBObj   = dbObj;
   m_bLaunchModal = launchModal;
   m_bRefreshTree = refreshTree;

}

/**
 * Shows the dialog for defining a new sequence or changing an existing one.
 */
public void show()
{
   try
   {
      // get sequence identity properties 
      DBU_SequenceIdentityAttributes seqIDAttrs = null;
      // An existing sequence is cloned before its data is retrieved, so the dialog works on the
      // clone rather than on the object passed in; a schema means a new sequence with fresh
      // identity attributes.
      if (m_DBObj instanceof DBU_SequenceObject)
      {
         m_DBObj = (DBU_SequenceObject) m_DBObj.clone();
         ((DBU_SequenceObject) m_DBObj).retrieveData (m_env);
         seqIDAttrs     = ((DBU_SequenceObject) m_DBObj).getSequenceIdentityObject();
      }
      else if (m_DBObj instanceof DBU_Schema)
      {
         seqIDAttrs = new DBU_SequenceIdentityAttributes ("SEQUENCE");
      }

      // create the data beans for the dialog
      m_sdb = new DBF_SequenceDefinitionBean (m_DBObj);
      // The last argument is 0 when changing an existing sequence and 1 when creating one.
      m_siab = new DBF_SequenceIdentityAttributesBean(seqIDAttrs, "SEQUENCE_TYPE_CONTROLS", "SEQUENCE", (m_DBObj instanceof DBU_SequenceObject) ? 0 : 1);
      m_sdb.setSeqIdAttributesBean(m_siab); 
      // A modal dialog is owned by the invoker's task manager; otherwise it gets the environment's
      // user context.
      if (m_bLaunchModal)
         m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", 
                                     DIALOG_NAME,
                                     new DataBean[] {m_sdb, m_siab}, 
                                     null,
                                     m_utmOfInvoker);
      else 
         m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI", 
                                     DIALOG_NAME,
                                     new DataBean[] {m_sdb, m_siab}, 
                                     m_env.getUserContext());
      String title = null;
      if (m_DBObj instanceof DBU_SequenceObject)
      {   
          title = MessageFormat.format(
                   m_env.getString("PANEL_TITLE_FOR_DEFINITION"),
                   new Object[] { m_DBObj.getQualifiedDisplayName(m_env),
                                  m_env.getSystemAndDatabaseNameForTitle() });
      }   
      else
      {
         title = MessageFormat.format(
                   m_env.getString("PANEL_TITLE_NEW_SEQUENCE"),
                   new Object[] {m_env.getSystemAndDatabaseNameForTitle() });
      }
      m_utm.setCaptionText(DIALOG_NAME, title);
      m_utm.setCaptionImageSrc(DIALOG_NAME, "com/ibm/as400/opnav/dbutil/sequenceObject16.gif");
      // set utm and environment for each of the data beans, then load them
      m_sdb.setUTM(m_utm); 
      m_sdb.setEnvironment(m_env); 
      m_sdb.load(); 

      m_siab.setUTM(m_utm);  
      m_siab.setEnvironment(m_env); 
      m_siab.load();  

      // Completion of the step value and data type fields is reported to the bean that owns each
      // field; the schema field is watched only when creating a new sequence.
      m_utm.setNotifyComplete("SEQUENCE_TYPE_CONTROLS.STEP_VALUE", true);
      m_utm.addTaskNotifyCompleteListener(m_siab, "SEQUENCE_TYPE_CONTROLS.STEP_VALUE");
      m_utm.setNotifyComplete("DATA_TYPE", true);
      m_utm.addTaskNotifyCompleteListener(m_sdb, "DATA_TYPE");
      if (!(m_DBObj instanceof DBU_SequenceObject))
      {
         m_utm.setNotifyComplete("SEQUENCE_SCHEMA", true);
         m_utm.addTaskNotifyCompleteListener(m_sdb, "SEQUENCE_SCHEMA");
      }
      m_utm.addTaskActionListener(this); 
      m_utm.addCommitListener(this);  
      m_utm.invoke();
   }
   catch (Exception e)
   {
      // Failures while building or opening the dialog are shown against the invoker, since m_utm
      // may not have been created yet.
      new DBU_TaskMessage(e, m_env, m_utmOfInvoker).display();
   } //try/catch
}


public void actionPerformed(TaskActionEvent event)
{
   String command = event.getActionCommand();

   if (command.equals("COMPLETE"))                                      
   {
       // The script is built from the bean's updated sequence. A false result from execute is
       // raised as an exception, so it takes the same path as a thrown one: the message is shown
       // on this dialog, a new IllegalUserDataException goes back to the task manager, and the
       // tree is not refreshed.
       DBU_Script script = m_sdb.m_sequenceWithUpdates.getScript(m_env);
       
       try
       {
           // execute, return value of true if successful
           if (!script.execute(true))
           {
               throw new IllegalUserDataException();
           } //if
           
       }
       catch (Exception e)
       {
           // display messages to the user
           new DBU_TaskMessage(e,m_env,m_utm).display();
           throw new IllegalUserDataException();
       }
       // The tree is refreshed only when requested and when the script holds operations; the first
       // operation's action picks the status text, with 800 giving OBJECT_CREATED and anything
       // else OBJECT_CHANGED.
       if (m_bRefreshTree && script.size() > 0)
       {
          String programMessage = null;
          int action = ((DBU_ScriptOperation) script.elementAt(0)).getAction();  
          if (action == 800)
          {
             programMessage = MessageFormat.format(m_env.getString("OBJECT_CREATED"),
                                                   new Object [] {m_sdb.m_sequenceWithUpdates.getQualifiedDisplayName(m_env)});

          }
          else  // any other action is treated as a change
          {
             programMessage = MessageFormat.format(m_env.getString("OBJECT_CHANGED"),
                                                   new Object [] {m_sdb.m_sequenceWithUpdates.getQualifiedDisplayName(m_env)});
          }
          m_env.refreshActiveTreeList(programMessage);
       }

   }

   else if (command.equals("SHOW_SQL_BTN"))
   {
       try
       {
        // Copies the panel values into the beans; if that fails, the error is only traced and no
        // SQL is shown.
        m_utm.storeAllElements();
       }
       catch (Exception e)
       {
          DBU_Tools.trace("Exception in actionPerformed: " + e.getMessage());
          return;
       }
       try
       {
           // verifyChanges and the identity bean's save run before the script is built from the
           // updated sequence; a false result from show means no statement was available, which is
           // reported with NO_SQL_STATEMENT_AVAILABLE.
           m_sdb.verifyChanges();
           m_siab.save();
           DBU_Script sd = m_sdb.m_sequenceWithUpdates.getScript(m_env);
           if (!sd.show())
              new DBU_TaskMessage(m_env.getString("NO_SQL_STATEMENT_AVAILABLE"), m_env, m_utm).display();
       }
       catch (Exception e)
       {
           // Errors from checking, saving or building the script are shown against this dialog's
           // task manager.
           new DBU_TaskMessage(e, m_env, m_utm).display();
       }
   }

}

}
