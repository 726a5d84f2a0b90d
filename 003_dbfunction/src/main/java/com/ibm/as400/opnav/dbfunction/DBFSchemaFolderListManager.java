/*
 * Builds and serves the fixed set of subfolders shown under one schema; nothing is queried from
 * the database. initialize() must run after setContext(), because it reads m_cciContext. It makes
 * the folder entries with localized names, adds the Sequences and Triggers folders only when the
 * version checks allow them, and sorts them with DBF_Sorter. It then puts an "All objects" folder
 * first, so positions run from 0 up to m_nItems - 1. The column layout is read through
 * ColumnsAccess, keyed by the parent's object type, and is written back by setColumnInfo() and
 * close().
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ColumnsAccess;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.Monitor;
import com.ibm.as400.opnav.ObjectName;
import com.ibm.as400.opnav.ObjectNameException;
import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_ListManager;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ccp.ICciContext;

import java.text.MessageFormat;
import java.util.Vector;

/**
* The DBFSchemaFolderListManager class provides access to
* information for the subfolders of a Schema.
**/

public class DBFSchemaFolderListManager implements DBU_ListManager
{
   private static String getCopyright ()
   {
      return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
   } 
   
   /**
    * The only column this list offers; getColumnHeading() and getColumnData() switch on it.
    */
   private static final int NAME_COLUMN_ID = 1;
   private int m_nItems;
   /**
    * Set to 1 by a failed initialize, 3 by open() and 4 by close().
    */
   private int m_listStatus = 4;
   private ObjectName   m_containerName; 
   /**
    * Filled once by initialize(); slot 0 is "All objects" and each entry's index equals its slot.
    */
   private ItemIdentifier[] m_foldersIis;
   private String m_errorMessage;
   private String m_listType = null;
   
   // Initialized in initialize
   public ColumnDescriptor[] m_columnInfo = null;
   private ICciContext m_cciContext;

   private DBU_Environment m_env = null;

   
   public void initialize( ObjectName parentName )
   {
      boolean bHasDisplayName = true;
      try
      {
         m_containerName  = parentName;
         m_listType = m_containerName.getObjectType();
         // Both display-name flags are passed as true. Any exception from here is caught below,
         // which leaves m_env null.
         m_env = new DBU_Environment(m_cciContext, DBU_Tools.getDatabaseFromDatabasesList(m_containerName), bHasDisplayName, bHasDisplayName, null);
      }
      catch (Exception exc)
      {
         // Returns before any folder is built, so m_nItems stays 0 and open() keeps the status at
         // 1.
         m_listStatus = 1;
         DBU_Tools.trace("Error initializing Schema folder list", exc);   
         m_errorMessage = MessageFormat.format(new DBU_Environment(m_cciContext).getString("ERROR_INITIALIZING_LIST"), new Object[] {exc.getMessage()});  
         return;      
      }
      ColumnsAccess access = new ColumnsAccess(m_listType, m_cciContext);
      m_columnInfo = access.getColumnsInformation();
      // With no saved layout the defaults are used. A saved layout keeps its columns and widths
      // but gets its headings again in the current language.
      if (m_columnInfo == null)
         m_columnInfo = getDefaultColumns();
      else
         for (int i=0;i<m_columnInfo.length;i++)
            m_columnInfo[i].setHeading(getColumnHeading(m_columnInfo[i].getID()));
      
      boolean bAtV5R3OrHigher = m_env.atVRMOrHigher(DBU_Constants.V5R3M0);
      boolean bAtV5R1OrHigher = m_env.atVRMOrHigher(DBU_Constants.V5R1M0);
      try
      {
         // Turning the flag off for QTEMP drops the Triggers folder from both the count and the
         // vector. If the display name cannot be read, the flag keeps its version-based value.
         if(m_containerName.getDisplayName().equalsIgnoreCase("QTEMP"))
         {
            bAtV5R1OrHigher = false;  // no Triggers folder for QTEMP
         }
      }
      catch(ObjectNameException exc)
      {}
      
      // The eleven folders that are always added, plus "All objects", give 12. For example, at
      // V5R3M0 or higher on a schema other than QTEMP the total is 14. The total must equal
      // vFolders.size() + 1, or the copy loop below overruns the array or leaves null slots.
      m_nItems = 12;
      if (bAtV5R1OrHigher)
         m_nItems++; //includes TriggersFolder
      if (bAtV5R3OrHigher)
         m_nItems++; //includes SequencesFolder
      
      // create an array of the folder objects in alphabetical order             
      Vector vFolders = new Vector();
      ItemIdentifier ii;
      
      ii = new ItemIdentifier();
      ii.setName(m_env.getString("ALIASES"));
      ii.setType("AliasesFolder");
      vFolders.addElement(ii);
      
      ii = new ItemIdentifier();
      ii.setName(m_env.getString("CONSTRAINTS"));
      ii.setType("ConstraintsFolder");
      vFolders.addElement(ii);
      
      ii = new ItemIdentifier();
      ii.setName(m_env.getString("DISTINCT_TYPES"));
      ii.setType("TypesFolder");
      vFolders.addElement(ii);
      
      ii = new ItemIdentifier();
      ii.setName(m_env.getString("FUNCTIONS"));
      ii.setType("FunctionsFolder");
      vFolders.addElement(ii);
      
      ii = new ItemIdentifier();
      ii.setName(m_env.getString("INDEXES"));
      ii.setType("IndexesFolder");
      vFolders.addElement(ii);
      
      ii = new ItemIdentifier();
      ii.setName(m_env.getString("JOURNALS"));
      ii.setType("JournalsFolder");
      vFolders.addElement(ii);
      
      ii = new ItemIdentifier();
      ii.setName(m_env.getString("JOURNAL_RECEIVERS"));
      ii.setType("ReceiversFolder");
      vFolders.addElement(ii);
      
      ii = new ItemIdentifier();
      ii.setName(m_env.getString("PROCEDURES"));
      ii.setType("ProceduresFolder");
      vFolders.addElement(ii);
      
      if (bAtV5R3OrHigher)
      {
         ii = new ItemIdentifier();
         ii.setName(m_env.getString("SEQUENCES"));
         ii.setType("SequencesFolder");
         vFolders.addElement(ii);
      }
      
      ii = new ItemIdentifier();
      ii.setName(m_env.getString("SQL_PACKAGES"));
      ii.setType("SQLPackagesFolder");
      vFolders.addElement(ii);
      
      ii = new ItemIdentifier();
      ii.setName(m_env.getString("TABLES"));
      ii.setType("TablesFolder");
      vFolders.addElement(ii);
      
      if (bAtV5R1OrHigher)
      {
         ii = new ItemIdentifier();
         ii.setName(m_env.getString("TRIGGERS"));
         ii.setType("TriggersFolder");
         vFolders.addElement(ii);
      }
      
      ii = new ItemIdentifier();
      ii.setName(m_env.getString("VIEWS"));
      ii.setType("ViewsFolder");
      vFolders.addElement(ii);
      
      // The vector is reordered ascending by a collation key made from the vector itself, so the
      // order of the additions above does not fix the order shown.
      DBF_Sorter.sort(vFolders, DBF_Sorter.makeCollationKey(vFolders), DBF_Sorter.ASCENDING);
            
      // Sized from m_nItems, which was worked out before the vector was built.
      m_foldersIis = new ItemIdentifier[m_nItems];

      // Create the 'All objects' Folder
      ii = new ItemIdentifier(0);
      ii.setName(m_env.getString("ALL_OBJECTS"));
      ii.setType("AllObjectsFolder");
      m_foldersIis[0] = ii;
      
      // Each sorted folder moves up one slot behind "All objects", and setIndex keeps its index
      // equal to its position for itemAt().
      for(int i=0;i<vFolders.size();i++)
      {
         m_foldersIis[i+1] = (ItemIdentifier)vFolders.elementAt(i);
         m_foldersIis[i+1].setIndex(i+1);
      }
   }

   /**
    * Nothing is loaded here, because the folders were built in initialize. A second open while the
    * status is 3 does nothing, and a failed initialize keeps the status 1.
    */
   public void open()
   {
      if ((m_listStatus == 3) || (m_listStatus == 1))
         return;
      m_listStatus = 3;
   }

   /**
    * The message is handed out only once: the field is cleared, and an empty string is returned
    * when there is none.
    */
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
      // includes AllObjects folder
      return m_nItems;
   }

   /**
    * pos 0 is always "All objects"; pos must be below getItemCount().
    */
   public ItemIdentifier itemAt(int pos)
   {
      return m_foldersIis[pos];
   }

   public String getFilterDescription()
   {
      String sConnection = null;
      return DBU_Tools.formatListHeaderWithDatabaseName(m_containerName, sConnection, m_env);
   }

   public int getAttributes(ItemIdentifier ii)
   {
      return 536872064;
   }

   public String getImageFile(ItemIdentifier ii, int iView)
   {
      return DBU_Tools.getIconPathForDBObject(ii.getType(), null);
   }

   public int getIconIndex(ItemIdentifier ii, int iView)
   {
      int iIcon;
      String sType = ii.getType();

      // Types not in this chain get the same icon as "All objects".
      if(sType.equals("AllObjectsFolder"))
         iIcon = 35;
      else if(sType.equals("TablesFolder"))
         iIcon = 13;
      else if(sType.equals("IndexesFolder"))
         iIcon = 14;
      else if(sType.equals("ViewsFolder"))
         iIcon = 15;
      else if(sType.equals("AliasesFolder"))
         iIcon = 16;
      else if(sType.equals("FunctionsFolder"))
         iIcon = 17;
      else if(sType.equals("ProceduresFolder"))
         iIcon = 18;
      else if(sType.equals("TriggersFolder"))
         iIcon = 19;
      else if(sType.equals("TypesFolder"))
         iIcon = 20;
      else if(sType.equals("SQLPackagesFolder"))
         iIcon = 21;
      else if(sType.equals("JournalsFolder"))
         iIcon = 22;
      else if(sType.equals("ReceiversFolder"))
         iIcon = 23;
      else if(sType.equals("SequencesFolder"))
         iIcon = 36;
      else if(sType.equals("ConstraintsFolder"))
         iIcon = 37;
      else
         iIcon = 35;

      return iIcon;
   }
   
   public ColumnDescriptor[] getColumnInfo()
   {
      return m_columnInfo;
   }
   
   /**
    * The new layout is saved through ColumnsAccess at once, not only on close().
    */
   public void setColumnInfo(ColumnDescriptor[] info)
   {
      m_columnInfo = info;
      ColumnsAccess access = new ColumnsAccess(m_listType, m_cciContext);
      access.setColumnsInformation(m_columnInfo);
   }
   
   /**
    * Starts from the default columns and copies only the widths from the saved layout, matching on
    * column ID; saved columns whose ID is not among the defaults are dropped.
    */
   public ColumnDescriptor[] getAllColumns()
   {
      ColumnDescriptor[] allColsInfo = this.getDefaultColumns();
      ColumnsAccess access = new ColumnsAccess(m_listType, m_cciContext);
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
      ColumnDescriptor[] columns = new ColumnDescriptor[1];
      // A single Name column 30 wide.
      columns[0] = new ColumnDescriptor(getColumnHeading(NAME_COLUMN_ID),      30, NAME_COLUMN_ID);
      return columns;
   }
   
   /**
    * Any ID other than the name column gives an empty heading. It needs m_env, so it works only
    * after a successful initialize().
    */
   public String getColumnHeading( int columnId )
   {
      String heading= "";
      switch (columnId) {
         case NAME_COLUMN_ID:        heading=  m_env.getString("NAME");              break;         
      }
      
      return heading;
   }
   
   /**
    * The text comes from the ItemIdentifier itself, since there is no backing data list.
    */
   public String getColumnData (ItemIdentifier ii, int columnId)
   {
      String data= "";

      switch (columnId) {
         case NAME_COLUMN_ID:           data=  ii.getName();                  break;
         default:                       data = "Invalid column ID: " + columnId;  break;
      }
      
      return data;
   }
   
   /**
    * Returns the object of the key's parent folder cast to DBU_Schema; an ObjectNameException is
    * logged and null returned.
    */
   public Object getListObject(ObjectName key)
   {
      Object dbObject = null;
      try
      {
         ObjectName parentName = key.getParentFolder();
         dbObject  = (DBU_Schema)parentName.getListObject();
      }
      catch (ObjectNameException exc)
      {
         Monitor.logThrowable(exc);
      }
      return dbObject;
   }
   
   //
   // Sorting methods
   //
   public boolean isSortingEnabled()
   {
      // Sorting is off because the folder order is fixed by initialize().
      return(false);
   }
   public boolean sortOnColumn(int columnId, int order)
   {
      return false;
   }

   public ColumnDescriptor[] getSortingColumnInfo()
   {
      return new ColumnDescriptor[0];
   }

   public boolean sortOnColumns(ColumnDescriptor[] colDescs)
   {
      return false;
   }

   /**
    * The folders are kept, so a later open() does not rebuild them; only the layout is saved and
    * the status reset.
    */
   public void close() {
      ColumnsAccess access = new ColumnsAccess(m_listType, m_cciContext);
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
    * Has to be called before initialize(), which uses this context for the environment and the
    * column store.
    */
   public void setContext(ICciContext cciContext) {

      m_cciContext = cciContext;
   }
}
