package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

/**
 The data bean class for the Delete panel.
 */
public class DBF_DeleteBean extends DBU_UTMDataBean
{

    private String              m_sConfirmLabel;                // Labels used in the message
    
    private String[]            m_sName;
    private ItemDescriptor[]    m_idName;
    private String[]            m_sSchema;
    private ItemDescriptor[]    m_idSchema;
    private String[]            m_sType;
    private ItemDescriptor[]    m_idType;
    private String[]            m_sText;
    private ItemDescriptor[]    m_idText;
    
    /**
     * Holds exactly one choice once load() has run.
     */
    private String[]            m_sDependentHandlingSelection;  // selections in the choice button 

    /**
     * The objects listed on the panel; load() builds one row of every column from each entry.
     */
    private DBU_DatabaseObjectList m_objectsToDelete;



    public DBF_DeleteBean (DBU_DatabaseObjectList p_ObjectsToDelete)
    {
      /**
        The constructor.
      */
      super();
      // load() reads this list, so it must be non-null by then; getObjectsToDelete() hands back
      // this same list.
      m_objectsToDelete = p_ObjectsToDelete; 
    }


    //-----------------------------------------------------------------------------------------

    public DBU_DatabaseObjectList getObjectsToDelete()
    {
    	return m_objectsToDelete; 
    }


    public void setConfirmLabel(String p_sConfirmLabel)
    {
      /**
        Sets the Confirm label.

        @param p_sConfirmLabel The Confirm label.
      */
      m_sConfirmLabel = p_sConfirmLabel;
    }


    public String getConfirmLabel()
    {
      /**
        Returns the Confirm label.

        @return The Confirm label.
      */
      return m_sConfirmLabel;
    }



    //*******************************************************************************
    /**
    Name Methods
    */

    public ItemDescriptor[] getNameList ()
    {
        /**
        Returns the list of object names.

        @return The list of object names.
        */
        return m_idName; 
    }

    public void setNameList (ItemDescriptor[] p_idName) throws IllegalUserDataException
    {
        /**
        Sets the list of object names.

        @param p_idName The list of object names
        */
        m_idName = p_idName;
    }

    public String[] getNameSelection() {
        /**
          Returns the object name selection.

          @return The object names.
        */
        return m_sName;
      }


      public void setNameSelection(String[] p_sName) throws IllegalUserDataException
      {
        /**
          Sets the object name selection.

          @param p_sName The object names.
        */
        m_sName = p_sName;
      }

      //*******************************************************************************
      /**
        Schema Methods
      */

      public ItemDescriptor[] getSchemaList ()
      {
          /**
          Returns the list of schema names.

          @return The list of schema names.
          */
          return m_idSchema; 
      }

      public void setSchemaList (ItemDescriptor[] p_idSchema) throws IllegalUserDataException
      {
          /**
          Sets the list of schema names.

          @param p_idSchema The list of schema names
          */
          m_idSchema = p_idSchema;
      }

      public String[] getSchemaSelection() {
          /**
            Returns the schema name selection.

            @return The schema names.
          */
          return m_sSchema;
        }


        public void setSchemaSelection(String[] p_sSchema) throws IllegalUserDataException
        {
          /**
            Sets the schema name selection.

            @param p_sSchema The schema names.
          */
          m_sSchema = p_sSchema;
        }

      //*******************************************************************************
      /**
        Type Methods
      */

      public ItemDescriptor[] getTypeList ()
      {
          /**
          Returns the list of object types.

          @return The list of object types.
          */
          return m_idType; 
      }

      public void setTypeList (ItemDescriptor[] p_idType) throws IllegalUserDataException
      {
          /**
          Sets the list of object types.

          @param p_idType The list of object types
          */
          m_idType = p_idType;
      }

      public String[] getTypeSelection() {
          /**
            Returns the object type selection.

            @return The object types.
          */
          return m_sType;
        }


        public void setTypeSelection(String[] p_sType) throws IllegalUserDataException
        {
          /**
            Sets the object type selection.

            @param p_sType The object types.
          */
          m_sType = p_sType;
        }

        //*******************************************************************************
        /**
          Text Methods
          */

          public ItemDescriptor[] getTextList ()
          {
                /**
                Returns the list of object texts.

                @return The list of object texts.
                */
                return m_idText; 
          }

          public void setTextList (ItemDescriptor[] p_idText) throws IllegalUserDataException
          {
                /**
                Sets the list of object texts.

                @param p_idText The list of object texts
                */
                m_idText = p_idText;
          }

          public String[] getTextSelection() {
                /**
                  Returns the object text selection.

                  @return The object texts.
                */
                return m_sText;
          }


          public void setTextSelection(String[] p_sText) throws IllegalUserDataException
          {
            /**
                Sets the object text selection.

                @param p_sText The object texts.
            */
            m_sText = p_sText;
          }


            //*******************************************************************************
        /**
          Dependency handling Methods
          */

          public String[] getDependentHandlingSelection()
          {
              // Returns the array itself, so changes made by the caller show up in the bean.
              return m_sDependentHandlingSelection;
          }

          public void setDependentHandlingSelection(String[] p_sSelection) throws IllegalUserDataException
          {
              m_sDependentHandlingSelection = p_sSelection;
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

        m_sName = new String[m_objectsToDelete.size()];
        // All eight arrays are parallel: index i in each describes the same object, and all are
        // sized to the list at load time.
        m_idName = new ItemDescriptor [m_objectsToDelete.size()];
        m_sSchema = new String[m_objectsToDelete.size()];
        m_idSchema = new ItemDescriptor [m_objectsToDelete.size()];
        m_sType = new String[m_objectsToDelete.size()];
        m_idType = new ItemDescriptor [m_objectsToDelete.size()];
        m_sText = new String[m_objectsToDelete.size()];
        m_idText = new ItemDescriptor [m_objectsToDelete.size()];
        // Every load() resets the dependent handling to a single default choice, so any earlier
        // selection is dropped.
        m_sDependentHandlingSelection = new String [1];
        m_sDependentHandlingSelection[0] = "DELETE_OPTION_NONE";  // default dependent handling selection

        for (int i = 0; i < m_objectsToDelete.size(); i++) {
            DBU_DatabaseObject dbObj = (DBU_DatabaseObject)m_objectsToDelete.elementAt(i);
            // The hash suffix ties the columns of one row together, e.g. hash 4711 gives
            // "NAME4711", "SCHEMA4711", "TYPE4711" and "TEXT4711". There is no underscore, unlike
            // the alias panel.
            String suffix = String.valueOf(dbObj.hashCode());

            // get the display name
            m_idName[i] = new ItemDescriptor ("NAME" + suffix, dbObj.getDisplayName(m_env));
            m_idName[i].setImageSrc(DBU_Tools.getIconPathForDBObject(dbObj.getType(), dbObj));
            // Attaching the object lets a selected row be mapped straight back to its database
            // object.
            m_idName[i].setUserObject(dbObj);
            // Every object starts out selected, because the selection holds the same display names
            // as the list.
            m_sName[i] = dbObj.getDisplayName(m_env);

            // get the schema name
            String schema;
            // These four types show an empty schema column, and getSchemaNameObj() is never called
            // for them.
            if (dbObj.getType().equals("UDR") || dbObj.getType().equals("STATISTIC DATA") ||
                dbObj.getType().equals("SCHEMA")  || dbObj.getType().equals("DATABASE"))
                schema = "";
            else
            	schema = dbObj.getSchemaNameObj().toDisplay();
            m_idSchema[i] = new ItemDescriptor ("SCHEMA" + suffix, schema);
            m_sSchema[i] = schema; 

            // get the type
            m_idType[i] = new ItemDescriptor ("TYPE" + suffix, dbObj.getDisplayType(m_env));
            m_sType[i] = dbObj.getDisplayType(m_env); 

            // get the text description
            m_idText[i] = new ItemDescriptor ("TEXT" + suffix, dbObj.getText());
            m_sText[i] = dbObj.getText();

        }

      }


      private static String getCopyright()
      {
        return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";
      }

}
