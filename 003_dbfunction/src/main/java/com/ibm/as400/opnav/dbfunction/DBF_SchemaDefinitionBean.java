/*
 * Holds the user's choices for a new schema or library (name, description text, disk pool, whether
 * to create a plain library) and turns them into a DBU_Script. load must run first: it resets the
 * fields and builds the disk pool choice list from the release level and database location of
 * m_env. getScript then reads the pool selected in the UTM's DISKPOOL element and emits either a
 * CRTLIB command or a CREATE SCHEMA statement. For CRTLIB the description text goes in the same
 * command; for CREATE SCHEMA it goes in a following CHGLIB.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingException;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;

public class DBF_SchemaDefinitionBean extends DBU_UTMDataBean
{

private String                       m_sText;
private DBU_SystemIdentifier         m_name;
private boolean                      m_bCreateAsStdLibrary;
private String                       m_sDiskPool;
private boolean                      m_bConnectedToIASP = false;
private String                       m_strDatabaseLocation = null;
private String                       m_sDescription;
private boolean                      m_bAddToListofLibs;
private ValueDescriptor[]            m_cdDiskPool;

/**
 * Returns an empty string until setName has stored an identifier, so command building gets a
 * non-null name.
 */
public String getName()
{
    if (m_name != null)
      return m_name.toDisplay();
    else
      return ""; 
}

public DBU_SystemIdentifier getNameObj()
{
      return m_name;
}

/**
 * Parses the input as a system identifier; a naming error is rethrown as an
 * IllegalUserDataException built with m_env, and m_name keeps its previous value.
 */
public void setName(String s) throws IllegalUserDataException
{ try {
      m_name =
         DBU_NameFactory.createSystemIdentifier(s, 
                           DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);   
   } 
   catch (DBU_NamingException e) {
      throw e.toIllegalUserDataException(m_env);
   }   
}

public boolean isAddToListofLibs()
{ return m_bAddToListofLibs;
}

public void setAddToListofLibs(boolean addToListofLibs )
{ m_bAddToListofLibs = addToListofLibs ;
}

public boolean isCreateAsStdLibrary( )
{ return m_bCreateAsStdLibrary;
}

public void setCreateAsStdLibrary(boolean createAsStdLibrary)
throws IllegalUserDataException
{
    m_bCreateAsStdLibrary = createAsStdLibrary;
} 

public void setDiskPool(String diskPool) throws IllegalUserDataException
{ 
   m_sDiskPool = diskPool ;
}

public String getDiskPool()
{
   return m_sDiskPool;
}

public ValueDescriptor[] getDiskPoolList()
{ return m_cdDiskPool;
}

public String getText()
{ return m_sText;
}

public void setText(String text)
throws IllegalUserDataException
{
   // Checks the text against a 50 character limit before storing it; if the check throws, m_sText
   // is left unchanged.
   DBU_DatabaseObject.validateTextOrComment(text, 50, m_env);

   m_sText = text;
}

public Capabilities getCapabilities()
{ return null;
}

public void verifyChanges()
{
}

public void save()
{
}

/**
 * Resets text, library flag and disk pool to empty or off, turns the add-to-list flag on and
 * rebuilds the pool list; getScript relies on the text set here being non-null.
 */
public void load()
{ m_sText = "";              
  m_bCreateAsStdLibrary = false;
  m_sDiskPool = "";
  m_bAddToListofLibs = true;
  loadDiskPoolChoices();
}

/**
 * Builds one entry per numbered disk pool, plus a group entry when connected to a non-local
 * database. At V5R2 with such a location, iResourceID becomes 33 and iOffset 1, so the system pool
 * "1" sits at index 1 and pool 32 at index 32 - (1 - 1) = 32. Without a connection, pool 2 goes to
 * index 1 and pool 32 to index 31.
 */
private void loadDiskPoolChoices()
{
   int iResourceID= 16;
   int iSystemDiskPool = 16;
   int iOffset = 0;

   // From V5R1 on, the list offers 32 pools instead of 16.
   if (m_env.atVRMOrHigher(DBU_Constants.V5R1M0))
   {  
      iResourceID= 32;
      iSystemDiskPool = 32;
   } 

   // The database location is only checked from V5R2. A value other than null, empty or *LOCAL
   // (compared ignoring case) counts as an IASP connection and adds one slot.
   if (m_env.atVRMOrHigher(DBU_Constants.V5R2M0))
   {
      m_strDatabaseLocation =
         DBU_Tools.upperFirstCharOnly(m_env.getDatabaseLocationName());

      if (m_strDatabaseLocation != null && !m_strDatabaseLocation.equalsIgnoreCase("*LOCAL") && !m_strDatabaseLocation.equals(""))
      {
         m_bConnectedToIASP = true;
         iResourceID ++;
         iOffset = 1;
      }
   }

   // when connected to an IASP, its disk pool group takes the first entry
   // and the numbered disk pools move up by one
   m_cdDiskPool = new ValueDescriptor[iResourceID];
   if (m_bConnectedToIASP)
   {
      m_cdDiskPool[0] = new ValueDescriptor("IASP_Choice", MessageFormat.format (m_env.getString("DISK_POOL_GROUP"), new Object[] { m_strDatabaseLocation }  ));
   }

   m_cdDiskPool[iOffset]  = new ValueDescriptor("1",m_env.getString("SYSTEM_DISK_POOL"));
  
   for (int iValue = 2; iValue <= iSystemDiskPool; iValue++) {
   m_cdDiskPool[iValue - (1- iOffset)] = new ValueDescriptor(String.valueOf(iValue),MessageFormat.format (m_env.getString("DISK_POOL_NUMBER"), new Object[] { String.valueOf(iValue) }  ));
   }

   // Preselects the first entry, which is the IASP group when connected and the system disk pool
   // otherwise.
   this.setDiskPool(m_cdDiskPool[0].getTitle());
}

public DBU_Script getScript()
{

   DBU_Script script = new DBU_Script();

   // Reads the name of the first selected DISKPOOL element: either a pool number or the
   // IASP_Choice marker.
   String sDiskPool = this.getUTM().getSelectedElements("DISKPOOL")[0].getName();
   
   // Library path: one CRTLIB operation with action 100 carries the name, ASP and optional text.
   // For example, name MYLIB, pool 2 and text Sales give CRTLIB LIB(MYLIB) ASP(2) TEXT('Sales').
   if (isCreateAsStdLibrary())
   {

       StringBuffer sb = new StringBuffer(1000);
       sb.append("CRTLIB LIB(" + getName() + ") ASP(");
       // For the IASP group, the library goes to the ASP device named by the current database
       // location instead of to a numbered pool.
       if(sDiskPool.equals("IASP_Choice"))
       {
   
          sb.append("*ASPDEV) " + "ASPDEV(" + m_env.getDatabaseLocationName() + ")");
       }
       else
       {
          sb.append(sDiskPool + ")" );
       }

       // Trimmed text is passed through DBU_Tools.doubleDelimiters before being quoted; blank text
       // leaves out the TEXT keyword.
       if (getText().trim().length() > 0) {
         sb.append(" TEXT('" + DBU_Tools.doubleDelimiters(getText().trim(),0) + "')");
     }
    

      String title;
      title = MessageFormat.format(m_env.getString("CREATING_LIBRARY"),  new Object[] { getName() }  );
      script.addElement(new DBU_ScriptOperation(100
                                               , 1
                                               , sb.toString()
                                               , true
                                               , title
                                               , m_env));
   }
   else
   {
       // Schema path: CREATE SCHEMA names the ASP by number or, for the IASP group, by the
       // database location name.
       StringBuffer sb = new StringBuffer(1000);
       sb.append("CREATE SCHEMA " + getName() + " IN ASP ");
       if(sDiskPool.equals("IASP_Choice"))
       {
          sb.append(m_env.getDatabaseLocationName());
       }
       else
       {
          sb.append(sDiskPool);
       }
  

      String title;
      title = MessageFormat.format(m_env.getString("CREATING_SCHEMA"),  new Object[] { getName() }  );     
      script.addElement(new DBU_ScriptOperation(100
                                               , 0
                                               , sb.toString()
                                               , true
                                               , title
                                               , m_env));

       // The CREATE SCHEMA statement built here carries no text, so non-blank text becomes a
       // second operation, action 150, that runs CHGLIB on the new schema's library.
       if (getText().trim().length() > 0) {
          StringBuffer sbDesc = new StringBuffer(1000);

          sbDesc.append("CHGLIB LIB(" + getName() + ") TEXT('");
          sbDesc.append(DBU_Tools.doubleDelimiters (getText().trim(),0));
          sbDesc.append("') ");
          String title0;
          title0 = MessageFormat.format(m_env.getString("SETTING_LABEL_TEXT_FOR"),  new Object[] { getName() });   
          script.addElement(new DBU_ScriptOperation(150
                                                   , 1
                                                   , sbDesc.toString()
                                                   , true
                                                   , title0
                                                   , m_env));
     }

   }
   return(script);
}

} // end class DBF_SchemaDefinitionBean
