package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

/**
 The data bean class for the delete alised panel.
 */
public class DBF_DeleteAliasedBean extends DBU_UTMDataBean
{

    private String              m_sObject_Label;  // display name of the object itself
    private String[]            m_sAliasName;     // alias name selection on the table
    private ItemDescriptor[]    m_idAliasName;    // alias name list in Objects list
    private String[]            m_sSchemaName;    // schema name of aliases
    private ItemDescriptor[]    m_idSchemaName;   // schema name list of aliases 

    private DBU_DatabaseObject   m_dbObj = null;
    private DBU_DatabaseObjectList m_aliasList; 


    /**
     * The alias list is read only by load(), so it must be non-null before load() runs; dbObj is
     * the object the aliases belong to and supplies the panel label.
     */
    public DBF_DeleteAliasedBean (DBU_DatabaseObjectList aliasList, DBU_DatabaseObject dbObj)
    {
      /**
        The constructor.
      */
      super();
      m_aliasList = aliasList; 
      m_dbObj = dbObj; 
    }


    //-----------------------------------------------------------------------------------------

    public void setAliasList(DBU_DatabaseObjectList aliasList)
    {
    	// Replacing the list does not rebuild the arrays; the panel keeps showing the old aliases
    	// until load() runs again.
    	m_aliasList = aliasList; 
    }


    public String getObject_Label()
    {
      /**
        Returns the object label.

        @return The object label.
      */
      return m_sObject_Label;
    }


    public void setObject_Label(String p_sObject_Label)
    {
      /**
        Sets the object label.

        @param p_sObject_Label The object label.
      */
      m_sObject_Label = p_sObject_Label;
    }

    public ItemDescriptor[] getAliasNameList ()
    {
        /**
        Returns the list of alias names int he Object List.

        @return The list of alias names.
        */
        return m_idAliasName; 
    }

    public void setAliasNameList (ItemDescriptor[] p_idAliasName) throws IllegalUserDataException
    {
        /**
        Sets the list of alias names in Object List.

        @param p_idAliasName The list of alias names
        */
        m_idAliasName = p_idAliasName;
    }

    public String[] getAliasNameSelection() {
        /**
          Returns the alias name selection.

          @return The alias names.
        */
        return m_sAliasName;
      }


      public void setAliasNameSelection(String[] p_sAliasName) throws IllegalUserDataException
      {
        /**
          Sets the alias name selection.

          @param p_sAliasName The alias names.
        */
        m_sAliasName = p_sAliasName;
      }

      //*******************************************************************************
       /*
         Schema name Methods
        */

      public ItemDescriptor[] getSchemaNameList ()
      {
          /**
          Returns the list of schema names in the Object List.

          @return The list of schema names.
          */
          return m_idSchemaName; 
      }

      public void setSchemaNameList (ItemDescriptor[] p_idSchemaName) throws IllegalUserDataException
      {
          /**
          Sets the list of schema names in Object list.

          @param p_idSchemaName The list of schema names
          */
          m_idSchemaName = p_idSchemaName;
      }

      public String[] getSchemaNameSelection() {
          /**
            Returns the schema name selection.

            @return The schema names.
          */
          return m_sSchemaName;
        }


        public void setSchemaNameSelection(String[] p_sSchemaName) throws IllegalUserDataException
        {
          /**
            Sets the schema name selection.

            @param p_sSchemaName The schema names.
          */
          m_sSchemaName = p_sSchemaName;
        }

      //-----------------------------------------------------------------------------------------

      public Capabilities getCapabilities()
      {
        /**
          Returns the data bean capabilities.

          @return The data bean capabilities.
        */
        Capabilities l_Capabilities = null;
        // No capabilities are reported for this bean; null is returned on purpose.
        return l_Capabilities;
      }


      public void verifyChanges() throws IllegalUserDataException
      {
        /**
          Verifies the changes to the data bean.
        */

        // Nothing needed here
      }

      public void save()
      {
        /**
          Saves the updates to the data bean.
        */

        // Nothing needed here
      }

      public void load()
      {
        /**
          Loads the initial data bean.
        */

        m_sAliasName = new String[m_aliasList.size()];
        // The four arrays are parallel: index i in each refers to the same alias, and all are
        // sized to the list at load time.
        m_idAliasName = new ItemDescriptor [m_aliasList.size()];
        m_sSchemaName = new String[m_aliasList.size()];
        m_idSchemaName = new ItemDescriptor [m_aliasList.size()];

        // An empty alias list leaves all four arrays at length zero, but the object label below is
        // still set.
        for (int i = 0; i < m_aliasList.size(); i++) {
            DBU_DatabaseObject dbObj = (DBU_DatabaseObject)m_aliasList.elementAt(i);
            // The hash suffix pairs the alias item with the schema item of the same object, e.g.
            // hash 12345 gives "ALIAS_NAME_12345" and "SCHEMA_NAME_12345".
            String suffix = String.valueOf(dbObj.hashCode());

            // get the display name
            m_idAliasName[i] = new ItemDescriptor ("ALIAS_NAME_" + suffix, dbObj.getDisplayName(m_env));
            m_idAliasName[i].setImageSrc(DBU_Tools.getIconPathForDBObject(dbObj.getType(), dbObj));
            // Attaching the object lets a selected row be mapped straight back to its database
            // object.
            m_idAliasName[i].setUserObject(dbObj);
            // Every alias starts out selected, because the selection holds the same item names
            // as the list.
            m_sAliasName[i] = "ALIAS_NAME_" + suffix; 

            // get the schema name
            String schema = dbObj.getSchemaNameObj().toDisplay();
            m_idSchemaName[i] = new ItemDescriptor ("SCHEMA_NAME_" + suffix, schema);
            m_sSchemaName[i] = "SCHEMA_NAME_" + suffix;
        }

        // m_dbObj must be non-null here; the label is its qualified name, not the name of any
        // alias.
        m_sObject_Label = m_dbObj.getQualifiedDisplayName(m_env);

      }


      private static String getCopyright()
      {
        return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";
      }

}
