/*
 * Data bean behind the view details panel. load copies the view's long, system and schema names,
 * text, check option and query text into fields, and looks up the schema object to build a schema
 * list of at most one entry. The panel reads and writes these fields through the getters and
 * setters. Only setText writes back to the view: on the first real text change it saves the
 * original, marks the view changed (state 2) and calls back the view definition so its SQL button
 * is enabled. save and verifyChanges do nothing, so the other setters change only this bean's
 * fields.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.DBU_View;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingException;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

/**
    Data bean for view details.
**/
public class DBF_ViewDetailsBean
  extends DBU_UTMDataBean
{
  /**
   * Replaced by setName only when the input passes the name factory's SQL identifier check.
   */
  private DBU_SQLIdentifier       m_name = null;
  private DBU_SystemIdentifier    m_shortName = null;
  private DBU_SystemIdentifier    m_schemaName = null;
  private ValueDescriptor[]       m_cdSchema;
  private ValueDescriptor[]       m_cdSystemViewName;
  private String                  m_sCheckOption;
  private String                  m_sQueryText;
  private String                  m_sText;
  private DBU_View                m_view = null; // cloned object
  private DBU_Schema              m_schemaObject = null;
  /**
   * Owner called back from setText on the first text change.
   */
  private DBF_ViewDefinition      m_vd = null;

  /**
    Constructor
    
    @param view                 The view.
    @param viewDefinition       The view definition object, which will be called when the user 
                                  changes anything so that we can enable the show-sql button.
  **/
  public DBF_ViewDetailsBean(DBU_View view, DBF_ViewDefinition viewDefinition)
  {
    m_view = view;
    m_vd = viewDefinition;
  }

  /**
    Implements DBU_UTMDataBean.save()
  **/
  public void save()
  {
  }

  /**
    Implements DBU_UTMDataBean.load()
  **/
  public void load()
  {
    // The name fields start null, so load must run before getName, getSchema or getSystemViewName
    // call toDisplay on them.
    m_name = m_view.getLongNameObj();
    m_shortName = m_view.getShortNameObj();
    m_schemaName = m_view.getSchemaNameObj();
    DBU_DatabaseObjectList list = new DBU_DatabaseObjectList();
    
    // A failed lookup is only traced: the list stays empty, so the schema list is built from no
    // objects and getSchemaObject keeps returning null.
    try
    {
      // Look up the schema object by its name.
      DBU_SchemaListStoredProcedureCaller spCaller = new DBU_SchemaListStoredProcedureCaller(m_env);
      
      m_schemaObject = spCaller.getSchemaObject(m_schemaName);
      list.addElement(m_schemaObject);
    }
    catch (Exception e)
    {
      DBU_Tools.trace("Failed to get schema object", e);
    }
    
    m_cdSchema = DBU_Tools.makeDBListIntoValueDescriptors(list, true, "", m_env);

    // A one-entry list keyed "SHORTNAME" holding the current system name, so that choice offers
    // only the existing value.
    m_cdSystemViewName = new ValueDescriptor[1];
    m_cdSystemViewName[0] = new ValueDescriptor("SHORTNAME", m_shortName.toDisplay());

    // Kept separately from the view so setText can tell whether the new text differs from the
    // view's text.
    m_sText = m_view.getText();
    m_sCheckOption = m_view.getDisplayCheckOption(m_env);
    m_sQueryText = m_view.getQueryText(m_env);
  }

  /**
    Implements DBU_UTMDataBean.getCapabilities
  **/
  public Capabilities getCapabilities()
  {
    return null;
  }

  /**
    Implements DBU_UTMDataBean.verifyChanges
  **/
  public void verifyChanges()
    throws IllegalUserDataException
  {
  }

  /**
    View name.
  **/
  public String getName()
  {
    return m_name.toDisplay();
  }

  public void setName(String name)
    throws IllegalUserDataException
  {
    try
    {
      // Invalid input surfaces as IllegalUserDataException and m_name keeps its previous value.
      m_name = DBU_NameFactory.createSQLIdentifier(name, DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER);
    }
    catch (DBU_NamingException dnex)
    {
      throw dnex.toIllegalUserDataException(m_env);
    }
  }

  /**
    Schema name.
  **/
  public String getSchema()
  {
    return m_schemaName.toDisplay();
  }

  public void setSchema(String schema)
    throws IllegalUserDataException
  {
    try
    {
      // Same pattern as setName, but the schema is checked as a system identifier.
      m_schemaName = DBU_NameFactory.createSystemIdentifier(schema, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
    }
    catch (DBU_NamingException dnex)
    {
      throw dnex.toIllegalUserDataException(m_env);
    }
  }

  /**
    The schema list.
  **/
  public ValueDescriptor[] getSchemaList()
  {
    return m_cdSchema;
  }

  /**
    System view name.
  **/
  public String getSystemViewName()
  {
    return m_shortName.toDisplay();
  }

  public void setSystemViewName(String name)
    throws IllegalUserDataException
  {
    try
    {
      m_shortName = DBU_NameFactory.createSystemIdentifier(name, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
    }
    catch (DBU_NamingException dnex)
    {
      throw dnex.toIllegalUserDataException(m_env);
    }
  }

  /**
    The system view name, as a list.
  **/
  public ValueDescriptor[] getSystemViewNameList()
  {
    return m_cdSystemViewName;
  }

  /**
    The check option.
  **/
  public String getCheckOption()
  {
    return m_sCheckOption;
  }

  public void setCheckOption(String checkOption)
    throws IllegalUserDataException
  {
    // Stored in the bean only; nothing here passes it to the view, so no change to the view's
    // check option follows.
    m_sCheckOption = checkOption;
  }

  /**
    The text description.
  **/
  public String getText()
  {
    return m_sText;
  }

  public void setText(String text)
    throws IllegalUserDataException
  {
    // Validation runs first, with a limit of 50, so if it rejects the text neither m_sText nor the
    // view is changed.
    DBU_DatabaseObject.validateTextOrComment(text, 50, m_env);
    m_sText = text;
    // Mark the view as modified the first time the text differs from the view's text.
    if (m_view.getObjectState() == 0 &&
        !m_view.getText().equals(m_sText))
    {
      // The original is saved only while the state is still 0, so later edits cannot overwrite it.
      // Example: text "A" becomes "AB": save, state 2, callback; changing it back to "A" skips
      // this block, and getChanges in the view definition then finds the text equal to the
      // caller's and reports no change.
      m_view.saveOriginalAsClone();
      // State 2 is what the view definition checks on COMPLETE before running the view's script.
      m_view.setObjectState(2);
      m_vd.userChangedSomething(); // so show-sql button gets enabled.
    }
    // Written on every call, including when the text equals the view's.
    m_view.setText(m_sText);
  }

  /**
    The query text.
  **/
  public String getQueryText()
  {
    return m_sQueryText;
  }

  public void setQueryText(String queryText)
    throws IllegalUserDataException
  {
    // Like the check option, kept only in this bean.
    m_sQueryText = queryText;
  }

  /**
    The schema object for the view details.
  **/
  public DBU_Schema getSchemaObject()
  {
    // May be null if the lookup in load failed; the view definition passes it to the column
    // definition dialog.
    return m_schemaObject;
  }

  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
  }
}
