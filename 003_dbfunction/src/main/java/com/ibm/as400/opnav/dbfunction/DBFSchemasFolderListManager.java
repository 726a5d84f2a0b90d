/*
 * Lists the schemas of one database and serves their names and texts as a sortable table.
 * initialize() sets up the environment and the column layout. open() fetches the schema list
 * through DBU_SchemaListStoredProcedureCaller and applies the last sort again. itemAt() and
 * getColumnData() both read m_schemas by position, so those positions follow the current sort.
 * sortOnColumn() sorts in place and marks the next open() as one caused by the sort, so that open
 * does not fetch again. addItem() and close() set the status to 4, so the next open() fetches
 * again.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ColumnsAccess;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.ccp.ICciContext;

import java.text.MessageFormat;

/**
* The DBFSchemasFolderListManager class provides access to Schemas for
* a database.
**/

public class DBFSchemasFolderListManager implements DBU_ListManager
{
   private static String getCopyright ()
   {
      return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
   } 
   
   private static final String LIST_TYPE = "SchemasFolder";
   private static final int NAME_COLUMN_ID = 1;
   private static final int DESCRIPTION_COLUMN_ID = 2;
   
   private ObjectName m_containerName;
   private ICciContext    m_cciContext;   

   /**
    * Set to 1 on failure, 3 by open() and 4 by close() or addItem().
    */
   private int m_listStatus = 4;
   private String m_errorMessage;

   /**
    * Starts empty, so getItemCount() is 0 before the first open().
    */
   private DBU_DatabaseObjectList m_schemas = new DBU_DatabaseObjectList();
   private ColumnDescriptor[] m_columnInfo = null;

   /**
    * Set by sortOnColumn() so the open() that follows a sort keeps the sorted list instead of
    * fetching a new one.
    */
   private boolean m_bOpenDueToSortRequest = false;
   /**
    * Once any sort has run, each later fetch is sorted again by m_sortColumnID and m_sortOrder.
    */
   private boolean m_bPreserveSortOrder = false;
   private int m_sortOrder = 1;
   private int m_sortColumnID = NAME_COLUMN_ID;

   private DBU_Environment m_env = null;

   
   public void initialize( ObjectName parentName )
   {
      boolean bHasDisplayName = true;
      try
      {
         m_containerName  = parentName;

         m_env = new DBU_Environment(m_cciContext, DBU_Tools.getDatabaseFromDatabasesList(m_containerName), bHasDisplayName, bHasDisplayName, null);
         ColumnsAccess access = new ColumnsAccess(LIST_TYPE, m_cciContext);
         m_columnInfo = access.getColumnsInformation();
         // Saved columns get their headings again from m_env; with nothing saved the two default
         // columns are used.
         if (m_columnInfo == null)
            m_columnInfo = getDefaultColumns();
         else
            for (int i=0;i<m_columnInfo.length;i++)
               m_columnInfo[i].setHeading(getColumnHeading(m_columnInfo[i].getID()));
      }
      catch (Exception exc)
      {
         // open() will then return at once, because the status is 1.
         m_listStatus = 1;
         DBU_Tools.trace("Error initializing Schemas folder list", exc);   
         m_errorMessage = MessageFormat.format(new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"), new Object[] {exc.getMessage()}); 
      }
   }

   /**
    * Returns at once while the status is 3, or 1 after a failed initialize or open (close() sets 4
    * again). m_bOpenDueToSortRequest is cleared only when the status check passes.
    */
   public void open()
   {
      if ((m_listStatus == 3) || (m_listStatus == 1))
         return;

      // Only a normal open replaces the list; an open caused by a sort keeps the list already
      // sorted.
      if (!m_bOpenDueToSortRequest)
      {
         try
         {            
            // sortOnColumn() sets m_bOpenDueToSortRequest to true here, which the line after this
            // block clears again.
            m_schemas = new DBU_SchemaListStoredProcedureCaller(m_env).getUsersSchemaObjectList();
            if (m_bPreserveSortOrder)
               sortOnColumn(m_sortColumnID, m_sortOrder);
         }
         catch (Exception e)
         {
            // On failure the list is replaced with an empty one, so the item count is 0 and
            // itemAt() has nothing stale to return.
            m_listStatus = 1;      
            m_errorMessage = e.getMessage();
            m_schemas = new DBU_DatabaseObjectList();
         }
      }
      m_bOpenDueToSortRequest = false;
      // Status 1 from a failure is left as it is.
      if (m_listStatus != 1)
         m_listStatus = 3;
   }

   public String getErrorMessage()
   {
      String errorMessage = "";
      if (m_errorMessage != null)
      {
         errorMessage = m_errorMessage;
         m_errorMessage = null;
      }
      return errorMessage;
   }

   public int getStatus()
   {
      return m_listStatus;
   }

   public int getItemCount()
   {
      return m_schemas.size();
   }

   /**
    * The status drops to 4 before the call, so the next open() passes its check and fetches the
    * list again. The name is turned into a system identifier as user input. Any exception is
    * traced and gives false.
    */
   public boolean addItem(String name)
   {
      m_listStatus = 4;
      boolean success = true;      
      try
      {
         success = new DBU_SchemaListStoredProcedureCaller(m_env).addToListOfSchemas(DBU_NameFactory.createSystemIdentifier(name, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER));
      }
      catch (Exception e)
      {     
         DBU_Tools.trace("Failed to add schema to the list", e);   
         success = false;
      }
      return success;
   }

   public ItemIdentifier itemAt(int pos)
   {
      // pos must be within m_schemas. The ItemIdentifier carries pos as its index, which
      // getColumnData() uses to find the same schema.
      DBU_Schema schema = (DBU_Schema)m_schemas.elementAt(pos);
      ItemIdentifier ii = new ItemIdentifier(pos);
      ii.setName(schema.getDisplayName(m_env));
      // Schemas not in the system base are given the IASP type, which picks a different icon.
      if (schema.isInSysbase())
         ii.setType("SysbaseSchemaFolder");
      else
         ii.setType("IASPSchemaFolder");

      return ii;
   }

   public int getAttributes(ItemIdentifier ii)
   {
      return -1610612672;
   }

   public String getImageFile(ItemIdentifier ii, int iView)
   {
      return DBU_Tools.getIconPathForDBObject(ii.getType(), null);
   }

   public int getIconIndex(ItemIdentifier ii, int iView)
   {
      int iIcon;
      String sType = ii.getType();

      // Types other than the two schema types fall back to the system-base icon.
      if(sType.equals("SysbaseSchemaFolder"))
      {
         iIcon = 10;
      }
      else if(sType.equals("IASPSchemaFolder"))
      {
         iIcon = 11;
      }
      else
      {
         iIcon = 10;
      }

      return iIcon;
   }

   public String getFilterDescription()
   {
      String sConnection = null;
      return DBU_Tools.formatListHeaderWithDatabaseName(m_containerName, sConnection, m_env);
   }

   public ColumnDescriptor[] getColumnInfo()
   {
      return m_columnInfo;
   }

   /**
    * The new layout is saved at once under the "SchemasFolder" key.
    */
   public void setColumnInfo(ColumnDescriptor[] info)
   {
      m_columnInfo = info;
      ColumnsAccess access = new ColumnsAccess(LIST_TYPE, m_cciContext);
      access.setColumnsInformation(m_columnInfo);
   }

   /**
    * Only the widths from the saved layout are applied to the defaults, matched by ID.
    */
   public ColumnDescriptor[] getAllColumns()
   {
      ColumnDescriptor[] allColsInfo = this.getDefaultColumns();
      ColumnsAccess access = new ColumnsAccess(LIST_TYPE, m_cciContext);
      ColumnDescriptor[] lastInfo = access.getColumnsInformation();
      
      if ( lastInfo != null )
      {
         for ( int i=0;i<allColsInfo.length;i++ )
         {
            for ( int j=0;j<lastInfo.length;j++ )
            {
               if ( allColsInfo[i].getID() == lastInfo[j].getID() )
               {
                  int width = lastInfo[j].getDefaultWidth();
                  allColsInfo[i].setDefaultWidth(width);
               }
            }
         }
      }

      return allColsInfo;
   }

   public ColumnDescriptor[] getDefaultColumns()
   {
      // Name is 30 wide and Description 50.
      ColumnDescriptor[] defaultColumns = new ColumnDescriptor[2];
      defaultColumns[0] = new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID),      30, NAME_COLUMN_ID);
      defaultColumns[1] = new ColumnDescriptor(getColumnHeading(DESCRIPTION_COLUMN_ID),   50, DESCRIPTION_COLUMN_ID);
      return defaultColumns;
   }

   public String getColumnHeading( int columnId )
   {
      String heading= "";
      switch (columnId) {
         case NAME_COLUMN_ID:        heading=  m_env.getString("NAME");     break;
         case DESCRIPTION_COLUMN_ID: heading= m_env.getString("TEXT");      break;
      }
      
      return heading;
   }

   public String getColumnData (ItemIdentifier ii, int columnId)
   {
      String data = "";
      // Looks up the schema by the item's stored index. After a sort, an index taken before the
      // sort may point to a different schema.
      DBU_Schema schema = (DBU_Schema)m_schemas.elementAt(ii.getIndex());
      switch (columnId) {
         case NAME_COLUMN_ID:           data=  schema.getDisplayName(m_env);   break;
         case DESCRIPTION_COLUMN_ID:    data=  schema.getText();               break;
         default:                       data = "Invalid column ID: " + columnId;        break;
      }

      return data;
   }
   
   public Object getListObject(ObjectName key)
   {
      int index=-1;
      Object dbObject = null;
      try
      {
         // An index outside 0..size-1 gives null; an ObjectNameException is traced and also gives
         // null.
         index = key.getObjectIndex();      
         if (index < 0 || index >= m_schemas.size())
            return null;
         dbObject = m_schemas.elementAt(index);
      }
      catch (ObjectNameException exc)
      {
         DBU_Tools.trace("Schema Folder List manager getListObject", exc);
      }
      return dbObject;
   }

   
   //
   // Sorting methods
   //
   public boolean isSortingEnabled()
   {
      return(true);
   }

   /**
    * Sorts m_schemas in place and remembers the column and order for later fetches. For example,
    * sortOnColumn(2, 1) sorts ascending on the Description column; any order other than 1 sorts
    * descending.
    */
   public boolean sortOnColumn(int columnId, int order)
   {
      m_bOpenDueToSortRequest = true;
      m_bPreserveSortOrder = true;
      m_sortColumnID = columnId;
      m_sortOrder = order;
      DBF_Sorter.sort(m_schemas, DBF_Sorter.makeCollationKey(this, columnId), (order == 1) ? DBF_Sorter.ASCENDING :  DBF_Sorter.DESCENDING);

      return true;
   }
   
   public ColumnDescriptor[] getSortingColumnInfo()
   {
      return new ColumnDescriptor[0];
   }
   
   public boolean sortOnColumns(ColumnDescriptor[] colDescs)
   {
      // Sorting on more than one column is not supported; false is returned and nothing changes.
      return false;
   }

   /**
    * The layout is saved and the status reset. m_schemas is kept until the next open() fetches it
    * again.
    */
   public void close()
   {
      ColumnsAccess access = new ColumnsAccess(LIST_TYPE, m_cciContext);
      access.setColumnsInformation(m_columnInfo);
      m_listStatus = 4;
   }

   public void prepareToExit()
   {
   }

   public void resetContext()
   {
   }

   public void unsetContext()
   {
   }

   /**
    * Has to be called before initialize(), which builds m_env and reads columns with this context.
    */
   public void setContext(ICciContext cciContext) {

      m_cciContext = cciContext;
   }
}
