/*
 * Shows a read-only panel describing one table constraint. show() first clears the display fields
 * with load(), then fills them in getConstraintInfo(), which runs the DSPFD command into a
 * temporary outfile and reads one row back, turning the coded values into localized text. It then
 * builds the UserTaskManager, which is modal to the invoker or parented to the user context. It
 * hides the field groups that do not apply to the system release or constraint type, sets the
 * caption and opens the panel. The getter/setter pairs back the panel's fields. Any failure is
 * reported against the invoker's task manager.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Constraint;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;

/******************************************************************************
 *
 * Constraint description panel, shown either modal to the invoker or
 * modeless.
 *
 ******************************************************************************/
public class DBF_ConstraintDescription implements DataBean
{
  /**
   * Serves both as the panel name given to UserTaskManager and as the element whose caption text
   * and image are set in show().
   */
  private final static String   DIALOG_NAME = "DBF_ConstraintDescription";

  /**
   * Each of these fields holds display text for one panel field. load() resets only the first
   * five, so the warning mode, key count and key length stay null when the query finds no row.
   */
  private String                m_sType;
  private String                m_sCheckPending;
  private String                m_sStateEnabled;
  private String                m_sStateEstablished;
  private String                m_sDecfloatRoundingMode;
  private String                m_sDecfloatWarningMode;
  private String                m_sNumberOfKeys;
  private String                m_sKeyLength;
  private DBU_Constraint        m_constraint;
  private UserTaskManager       m_utm;
  private UserTaskManager       m_utmOfInvoker;
  private DBU_Environment               m_env;
  /**
   * Chooses the parent of the panel: the invoker's task manager when true, the environment's user
   * context when false.
   */
  private boolean               m_bModal;

  //---------------------------------------------------------------------------
  // Constructor.
  //---------------------------------------------------------------------------
  public DBF_ConstraintDescription(DBU_Environment env, UserTaskManager p_utmOfInvoker, DBU_Constraint p_constraint, boolean p_bModal)
  {
    m_constraint = p_constraint;
    m_utmOfInvoker = p_utmOfInvoker;
    m_env = env;
    m_bModal = p_bModal;
  }

  //---------------------------------------------------------------------------
  // Show the dialog.
  //---------------------------------------------------------------------------
  public void show()
  {
    try
    {
      // Must run before getConstraintInfo(), so that any field the query does not set starts as an
      // empty string rather than a value left from an earlier show.
      load();
      // Runs before the task manager exists, so the panel opens with its values. If it throws, the
      // panel is never built and control goes to the catch below.
      getConstraintInfo();

      if (m_bModal)
      {
        m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI",
                                    DIALOG_NAME, new DataBean[]{this},
                                    null, m_utmOfInvoker);
      }
      else{
       m_utm = new UserTaskManager("com.ibm.as400.opnav.dbfunction.DBFMRI",
                                   DIALOG_NAME, new DataBean[]{this},
                                   null, m_env.getUserContext());
      }
      
      // If V6R1 or greater, don't show decfloat rounding mode field if it's
      // not applicable (i.e. if it is "does not apply").
      if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
      {
        // The check compares display text, so it works only if the text produced for the rounding
        // mode in getConstraintInfo() matches this resource string exactly.
        if (m_sDecfloatRoundingMode.equals(m_env.getString("DECFLOAT_ROUNDING_MODE_DOES_NOT_APPLY")))
        {
          m_utm.setShown("DecfloatGroup", false);
        }
      }
      else  // Prior to V6R1, we always want to hide
      {
        m_utm.setShown("DecfloatGroup", false);
      }

      // Hide the fields that don't apply
      String constraintType = m_constraint.getType();
      // Uses the constraint object's own type string, not the localized m_sType. Types other than
      // these three, such as a foreign key, keep every field shown.
      if (constraintType.equals("CHECK"))
      {
        m_utm.setShown("NumberOfKeys", false);
        m_utm.setShown("KeyLength", false);
      }
      else if (constraintType.equals("UNIQUE") || 
               constraintType.equals("PRIMARY KEY"))
      {
        m_utm.setShown("StateEnabled", false);
        m_utm.setShown("StateEstablished", false);
        m_utm.setShown("CheckPending", false);        
      }

      // The title pattern receives the qualified constraint name as argument 0 and the system and
      // database name as argument 1.
      m_utm.setCaptionText(DIALOG_NAME, MessageFormat.format(m_env.getString
                  (("PANEL_TITLE_DESCRIPTION")), new Object[]{m_constraint.getQualifiedDisplayName(m_env),
                                 m_env.getSystemAndDatabaseNameForTitle()}));
      m_utm.setCaptionImageSrc(DIALOG_NAME,
                  DBU_Tools.getIconPathForDBObject(m_constraint.getType(), m_constraint));
      // Comes last, so that every setShown and caption change above is already in place when the
      // panel appears.
      m_utm.invoke();
    }
    catch (Exception e1)
    {
      (new DBU_TaskMessage(e1, m_env, m_utmOfInvoker)).display();
    }
  }

  /****************************************************************************
   *
   * Setter/getter methods for input fields.
   *
   ***************************************************************************/
  public void setType(String p_str) throws IllegalUserDataException
  {
    m_sType = p_str;
  }
  public String getType()
  {
    return m_sType;
  }
  public void setCheckPending(String p_str) throws IllegalUserDataException
  {
    m_sCheckPending = p_str;
  }
  public String getCheckPending()
  {
    return m_sCheckPending;
  }
  public void setStateEnabled(String p_str) throws IllegalUserDataException
  {
    m_sStateEnabled = p_str;
  }
  public String getStateEnabled()
  {
    return m_sStateEnabled;
  }
  public void setStateEstablished(String p_str) throws IllegalUserDataException
  {
    m_sStateEstablished = p_str;
  }
  public String getStateEstablished()
  {
    return m_sStateEstablished;
  }
  public void setDecfloatRoundingMode(String p_str) throws IllegalUserDataException
  {
    m_sDecfloatRoundingMode = p_str;
  }
  public String getDecfloatRoundingMode()
  {
    return m_sDecfloatRoundingMode;
  }
  public Capabilities getCapabilities()
  {
    return null;
  }
  public void verifyChanges() throws IllegalUserDataException
  {
    // no implementation required
  }
  public void setDecfloatWarningMode(String p_str) throws IllegalUserDataException
  {
    m_sDecfloatWarningMode = p_str;
  }
  public String getDecfloatWarningMode()
  {
    return m_sDecfloatWarningMode;
  }
  public void setNumberOfKeys(String p_str) throws IllegalUserDataException
  {
    m_sNumberOfKeys = p_str;
  }
  public String getNumberOfKeys()
  {
    return m_sNumberOfKeys;
  }
  public void setKeyLength(String p_str) throws IllegalUserDataException
  {
    m_sKeyLength = p_str;
  }
  public String getKeyLength()
  {
    return m_sKeyLength;
  }

  /****************************************************************************
   *
   * Loads the dialog with default values.
   *
   ***************************************************************************/
  public void load()
  {
    m_sType = "";
    m_sCheckPending = "";
    m_sStateEnabled = "";
    m_sStateEstablished = "";
    m_sDecfloatRoundingMode = "";
  }
  /****************************************************************************
   *
   * Nothing to save.
   *
   ***************************************************************************/
  public void save()
  {
    // no implementation required
  }

  /****************************************************************************
   *
   * Runs the Display File Description command to get the information about the
   * constraint that will be displayed on the panel.
   *
   ***************************************************************************/
  private void getConstraintInfo() throws Exception
  {
    DBU_Table constrainedTable = m_constraint.getConstrainedTable();
    // Called before the schema and short names are read from the table to build the command.
    constrainedTable.retrieveData(m_env);

    // Builds a command such as DSPFD FILE(MYLIB/MYTAB) TYPE(*CST) OUTPUT(*OUTFILE) FILEATR(*PF)
    // OUTFILE(QTEMP/QAUGDBDCST). It writes the table's constraint rows into an outfile in the
    // job's QTEMP library, which the query below reads.
    StringBuffer buff = new StringBuffer("DSPFD FILE(");
    buff.append(constrainedTable.getSchemaNameObj().toClParameter());
    buff.append("/");
    buff.append(constrainedTable.getShortNameObj().toClParameter());
    buff.append(") TYPE(*CST) OUTPUT(*OUTFILE) FILEATR(*PF) OUTFILE(");
    buff.append("QTEMP");
    buff.append("/");
    buff.append("QAUGDBDCST");
    buff.append(")");

    String stmt = buff.toString();
    DBU_Tools.trace("DSPFD call for constraint definition: " + stmt);
    // The command must finish before the SELECT runs, because the outfile it fills is the query's
    // only source.
    DBU_Tools.callCLCommand(stmt, m_env);

    // Create and execute the query to get the information from QTEMP
    buff = new StringBuffer("SELECT PHCSTT, PHCCKP, PHCSTS, PHNMKY, PHKEYL ");
    // The two decfloat columns are requested only at V6R1 or later. The reads of columns 6 and 7
    // below are guarded by the same test, so the two checks must change together.
    if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
    {
      buff.append(", PHDFRM, PHDFWN ");
    }
    buff.append("FROM QTEMP");
    // The separator comes from the environment rather than being fixed, so the same query text
    // works under either naming setting of the connection.
    buff.append(m_env.getSeparator());
    buff.append("QAUGDBDCST");
    // Lists both the expanded and the compressed literal forms of the constraint's long name, so
    // the row matches whichever form the outfile holds.
    buff.append(" WHERE PHCSTN IN (");
    buff.append(m_constraint.getLongNameObj().toSqlLiteralData(DBU_NameContainer.DSPFD.PHCSTN_EXPANDED));
    buff.append(", ");
    buff.append(m_constraint.getLongNameObj().toSqlLiteralData(DBU_NameContainer.DSPFD.PHCSTN_COMPRESSED));
    buff.append(")");

    String query = buff.toString();
    
    DBU_Tools.trace("Constraint definition query = " + query);
    Statement statement = m_env.getConnection().createStatement();
    try
    {
    ResultSet rs = statement.executeQuery(query);
    // Only the first matching row is read. With no row, every field keeps the value load() gave
    // it.
    if (rs.next())
    {
      // The code is trimmed before comparison. Codes other than P, U, R and C are shown as they
      // are.
      String type = rs.getString(1).trim();
      if (type.equals("P"))
      {
        m_sType = m_env.getString("PRIMARY_KEY_CONSTRAINT");
      }
      else if (type.equals("U"))
      {
        m_sType = m_env.getString("UNIQUE_KEY_CONSTRAINT");
      }
      else if (type.equals("R"))
      {
        m_sType = m_env.getString("FOREIGN_KEY_CONSTRAINT");
      }
      else if (type.equals("C"))
      {
        m_sType = m_env.getString("CHECK_CONSTRAINT");
      }
      else
      {
        m_sType = type;  // pass the raw value through
      }

      // Flag indicating whether a check is pending for this constraint.
      String checkPending = rs.getString(2);
      // This value is not trimmed, so any value other than exactly "Y" shows as No.
      if (checkPending.equals("Y"))
      {
        m_sCheckPending = m_env.getString("YES");
      }
      else
      {
        m_sCheckPending = m_env.getString("NO");
      }

      // The first character indicates whether the constraint is in the
      // "established" or "defined" state
      String state = rs.getString(3);
      // The state is read as two characters. For example, "ED" gives Established for the first and
      // Disabled for the second. The value must have at least two characters, or charAt(1) throws.
      char established = state.charAt(0);
      if (established == 'E')
      {
        m_sStateEstablished = m_env.getString("ESTABLISHED");
      }
      else if (established == 'D')
      {
        m_sStateEstablished = m_env.getString("DEFINED");
      }
      else
      {
        m_sStateEstablished = String.valueOf(established);
      }

      // The second character indicates whether the constraint is in the
      // "enabled" or "disabled" state
      char enabled = state.charAt(1);
      if (enabled == 'E')
      {
        m_sStateEnabled = m_env.getString("ENABLED");
      }
      else if (enabled == 'D')
      {
        m_sStateEnabled = m_env.getString("DISABLED");
      }
      else
      {
        m_sStateEnabled = String.valueOf(enabled);
      }

      // Number of key constraint columns in a unique or primary key constraint
      // (straight from DSPFD)
      m_sNumberOfKeys = rs.getString(4);

      // Total length of all key constraint columns combined in a unique or
      // primary key constraint.
      m_sKeyLength = rs.getString(5);
      
      // V6R1 decfloat rounding mode and warning mode
      if (m_env.atVRMOrHigher(DBU_Constants.V6R1M0))
      {
        // The raw rounding-mode code is turned into display text by a shared helper, so it matches
        // the text that show() compares against.
        m_sDecfloatRoundingMode = DBU_Tools.getDisplayDecfloatRoundingModeFromDspfdOrCatalog(rs.getString(6), m_env);
        
        // After trimming, "0" maps to No, "1" maps to Yes, and an all-blank value maps to does not
        // apply. Any other value is shown raw.
        String decfloatWarningMode = rs.getString(7).trim();
        if (decfloatWarningMode.equals("0"))
        {
          m_sDecfloatWarningMode = m_env.getString("DECFLOAT_WARNING_MODE_NO");
        } 
        else if (decfloatWarningMode.equals("1"))
        {
          m_sDecfloatWarningMode = m_env.getString("DECFLOAT_WARNING_MODE_YES");
        }
        else if (decfloatWarningMode.equals(""))
        {
          m_sDecfloatWarningMode = m_env.getString("DECFLOAT_WARNING_MODE_DOES_NOT_APPLY");   
        }
        else
        {
          m_sDecfloatWarningMode = decfloatWarningMode;
        }
      }
    }
    try
    {
      // A failure to close the result set is only traced, so it never hides the data already read.
      rs.close();
    }
    catch (Exception e)
    { 
      DBU_Tools.trace("Error closing result set", e); 
    }
    }
    finally
    {
      // Sits in finally, so the statement is closed even when the query or reading the row throws.
      try
      {
        // Closing the statement also closes its result set if reading stopped early.
        statement.close();
      }
      catch (Exception e)
      {
        DBU_Tools.trace("Error closing statement", e);
      }
    }
  }

  //---------------------------------------------------------------------------
  // Copyright method.
  //---------------------------------------------------------------------------
  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }
}
