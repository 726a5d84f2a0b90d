package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Constants;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Script;
import com.ibm.as400.opnav.dbutil.DBU_ScriptOperation;
import com.ibm.as400.opnav.dbutil.DBU_TablePartition;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * This class loads the data into the reorg table panel
  */

public class DBF_TableReorgBean extends DBU_UTMDataBean
{

    // Database object that the table reorganization applies to
    private DBU_DatabaseObject m_dbObj = null;

    private DBU_DatabaseObjectList m_indexList = null;          // List of indexes in the schema of the table
	/**
	 * Set to true by load when the table is keyed or at least one index was found, and left false
	 * otherwise.
	 */
	public boolean hasIndex = false;	// Indicates whether table has associated indexes

    // These variables will contain the user's settings in the UI
    private boolean m_bAllowSuspend;                    // Allow suspend selection
    private boolean m_bOnlineAccess;                    // Online access selection
    private boolean m_bAllowChanges;                    // Allow changes selection
    private boolean m_bPreserveRowSequence;             // Preserve sequence of rows
    private String  m_sRebuildIndexes;                  // Name of choice for index creation
    private String [] m_sReorgGroupSelection;           // Selection of radio button group for reorganization
    /**
     * When null, setMemberComboList retrieves the full member list. Otherwise the combo holds only
     * this partition.
     */
    private DBU_TablePartition m_partitionFromCaller = null; // For IASP navigation, the partition given by caller
    
    //values for orgBy
    private String m_sIndexName = "";				// Index name for organize data by index combo box
    private ValueDescriptor[] m_cdIndexName;		// Value descriptor containing list of index names in the combo
    
    /**
     * Holds the display text of the selected partition. getScript compares it with the
     * FIRST_PARTITION string to emit MBR(*FIRST).
     */
    private String m_sMemberCombo;
    private ValueDescriptor[] m_cdMemberCombo;

    /**
     * load fills this with exactly two entries.
     */
    private ValueDescriptor[] m_vdRebuildIndexes;       // Array of value descriptors for index rebuild combo
    
    public String[] getReorgGroupSelection()
    {
        return m_sReorgGroupSelection;
    }

    public void setReorgGroupSelection(String[] value)
    throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_sReorgGroupSelection = value;
    }
    
    public String getIndexName()
    {
        return m_sIndexName;
    }
    
    public void setIndexName(String value)
    	throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_sIndexName = value;
    }
    
    public ValueDescriptor[] getIndexNameList()
    {
        return m_cdIndexName;
    }


   public boolean isPreserveRowSequence()
   {
      return m_bPreserveRowSequence;
   }

   public void setPreserveRowSequence(boolean value)
   throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_bPreserveRowSequence = value;
    }

    public String getMemberCombo()
    {
        return m_sMemberCombo;
    }

    public void setMemberCombo(String value)
    	throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_sMemberCombo = value;
    }

    public ValueDescriptor[] getMemberComboList()
    {
        return m_cdMemberCombo;
    }
    
    /**
     * Fills the partition combo and preselects its first entry. Any exception replaces the list
     * with a single First partition entry. That includes an empty list, which makes the [0] lookup
     * fail. getScript turns that entry into MBR(*FIRST).
     */
    public void setMemberComboList()
    {
    	try
        {
    	    // If no partition was given by the caller, a full member list needs to be retrieved.
    	    // However, if IASP navigation is being used to drill down to this table, then the full
    	    // member list will not be retrieved.
    	    if (m_partitionFromCaller == null)
    	    {
    	    	m_cdMemberCombo = DBU_Tools.getTableorViewMemberListValueDescriptors(m_dbObj, true, m_env);
    	    }
    	    else   // Go direct to this partition (table can be a view in this case)
    	    {
    	    	DBU_DatabaseObjectList dbol = new DBU_DatabaseObjectList();
    	    	dbol.addElement(m_partitionFromCaller);
    	    	m_cdMemberCombo = DBU_Tools.makeDBListIntoValueDescriptors(dbol, true, "PTS", m_env);
    	    }
            
            // An empty descriptor array throws here and lands in the fallback below.
            m_sMemberCombo = m_cdMemberCombo[0].getTitle();
        }
        catch (Exception e)
        {
        	m_sMemberCombo = m_env.getString("FIRST_PARTITION");
        	m_cdMemberCombo = new ValueDescriptor[1];
        	m_cdMemberCombo[0] = new ValueDescriptor("First partition", m_sMemberCombo);
        }
    }

    public boolean isAllowSuspend()
    {
        return m_bAllowSuspend;
    }

    public void setAllowSuspend(boolean value)
    throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_bAllowSuspend = value;
    }

    public boolean isOnlineAccess()
    {
        return m_bOnlineAccess;
    }

    public void setOnlineAccess(boolean value)
    throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_bOnlineAccess = value;
    }

    public boolean isAllowChanges()
    {
        return m_bAllowChanges;
    }

    public void setAllowChanges(boolean value)
    throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_bAllowChanges = value;
    }


    public String getRebuildIndexes()
    {
        return m_sRebuildIndexes;
    }

    public void setRebuildIndexes(String value)
    throws com.ibm.ui.framework.IllegalUserDataException
    {
        m_sRebuildIndexes = value;
    }
   
    public ValueDescriptor[] getRebuildIndexesList()
    {
    	return m_vdRebuildIndexes;
    }

   public void setRebuildIndexesList(ValueDescriptor[] vd)
   {
   		m_vdRebuildIndexes = vd;
    }

    public DBU_DatabaseObjectList getSchemaAndIndexList()
    {
        return m_indexList;
    }

    public void setSchemaAndIndexList()
    {
        try
        {
            // On failure m_indexList keeps its earlier value, which is null on the first call.
            // load then adds no index entries to the combo.
            m_indexList =  DBU_DatabaseObjectList.getIndexList(m_env, null, m_dbObj.getLongName(), null, m_dbObj.getSchema());
        }
        catch (Exception e)
        {
            DBU_Tools.trace("Exception getting list of indexes: "+e.getMessage());
        }
     }

    /**
     * This method does nothing.
     */
    public com.ibm.ui.framework.Capabilities getCapabilities() {return null; }

    /**
     * This method does nothing.
     */
    public void verifyChanges() throws IllegalUserDataException    {   }

    /**
     * This method does nothing.
     */
    public void save() {     }

    /**
     * The combos start empty rather than null, so the getters are usable before setMemberComboList
     * or load runs.
     */
    public DBF_TableReorgBean(DBU_DatabaseObject dbObj, DBU_TablePartition pGivenByCaller)
    {
        m_dbObj = dbObj;                        // Object for table receiving reorg
        m_partitionFromCaller = pGivenByCaller; // Partition given by caller (IASP navigation)
         m_sMemberCombo = "";
       	 m_cdMemberCombo = new ValueDescriptor[0];

    }

    /**
     * This method gets called when you want the panel to populate the properties
     * of the bean.
     * Reads the default values for the UI.
     */
    public void load()
    {
        // Set to user-selected or default values
        m_bAllowSuspend = false;                    // Suspend not allowed is the default
        m_bOnlineAccess = false;                    // Access not allowed is the default
        m_bAllowChanges = false;                    // Changes not allowed is the default
        m_bPreserveRowSequence = true;              // All rows move forward is default

        // Set up the rebuild indexes list box
        m_vdRebuildIndexes = new ValueDescriptor[2];

        // The following are the two choices for rebuilding indexes in the list box
        m_vdRebuildIndexes[0] =  new ValueDescriptor("AFTER REORG",m_env.getString("AFTER_REORG"));
        m_vdRebuildIndexes[1] =  new ValueDescriptor("WHEN OPTIMAL",m_env.getString("WHEN_OPTIMAL"));

        // getScript matches this text against the AFTER_REORG string to emit RBDACCPTH(*YES).
        m_sRebuildIndexes = m_vdRebuildIndexes[0].getTitle();                 // First in list is default

        // Set the default 
        m_sReorgGroupSelection = new String[1];
        // getScript recognises only this id and DBF_REORG_INDEX_NAME_RB. Any other id adds no
        // KEYFILE parameter.
        m_sReorgGroupSelection[0]= "DBF_REORG_COMP_ROWS_RB";

        //the default index name 
        //The index index name uses "Index name (schema/index)" format.
        //The combo box initially starts out empty
        m_sIndexName = "";
        // An empty array rather than null lets the copy loop below run when no index exists.
        m_cdIndexName = new ValueDescriptor[0];

        // This must run before the index combo is built below, which reads m_indexList.
        setSchemaAndIndexList();        // Get the list of indexes in the table schema

        // -------------- Retrieve list of keys that could be used by the reorganization
        // Start building the SQL statement
        String sPhysicalFileName = m_dbObj.getLongName();
        String sPhysicalLibName = m_dbObj.getSchema();
        // The separator comes from the environment and sits between QSYS and QADBXFIL. Only the
        // first returned row is examined.
        String selectedKeysSt = "SELECT DBXNKF FROM QSYS"+m_env.getSeparator()+"QADBXFIL " +
                                 "WHERE DBXLIB = '"+DBU_Tools.doubleDelimiters(sPhysicalLibName,0)+"' AND " +
                                 "DBXLFI = '"+DBU_Tools.doubleDelimiters(sPhysicalFileName,0)+"' ";
        DBU_Tools.trace("Query to lookup whether table has any keys that can be "+
        "used for reorganization: "+selectedKeysSt);

        Vector vKeys = new Vector();	// Will hold the table key entry if the table is keyed
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = m_env.getConnection().createStatement();
            rs = stmt.executeQuery( selectedKeysSt );
            // Add the table key entry if the file has key fields
            if (rs.next())
            {
            	// Any value other than "0" adds the Table Key entry. No row, or a failed query,
            	// leaves vKeys empty and the table is treated as unkeyed.
            	if(!rs.getString(1).equals("0"))
            		vKeys.addElement(new ValueDescriptor("Table Key",m_env.getString("TABLE_KEY")));
            }
        }
        catch(Exception e)
        {
            DBU_Tools.trace("Query to lookup whether file is keyed or not failed: "+e);
        }
        finally
        {
            try { if (rs != null) rs.close(); } catch (Exception e) { }
            try { if (stmt != null) stmt.close(); } catch (Exception e) { }
        }
       // -----------------End retrieving list of key fields
        
       //add index name values into the combobox if any exist
       if ((m_indexList != null) && (m_indexList.size() > 0))
          {
        	    //set up index name combo box
    			//We want to display a friendlier name for the index name:
    			//Index name (schema/index)
    		 m_cdIndexName = DBU_Tools.makeDBListIntoValueDescriptorsWithQualifiedDisplayName(m_indexList, 
    		 		true, null, m_env);
             // The first index is preselected, but a keyed table overrides this below with the
             // Table Key entry.
             m_sIndexName = m_cdIndexName[0].getTitle();
             hasIndex = true;
          }
       
       //put the table key first in the combobox, followed by any index names
       if (vKeys.size() > 0) 
          {
    	   	// The table key goes first, then the indexes. Example: a keyed table with two indexes
    	   	// gives three entries, and Table Key is selected.
    	   	for (int ndx = 0; ndx < m_cdIndexName.length; ndx++)
    		{
    	   		vKeys.addElement(m_cdIndexName[ndx]);
    		}
    		m_cdIndexName = new ValueDescriptor[vKeys.size()];
    		vKeys.copyInto(m_cdIndexName);
            m_sIndexName = m_cdIndexName[0].getTitle();
            hasIndex = true;
          }
    }

    /**
     * Return the script for this database function.
     */
    public DBU_Script getScript()
    {
        DBU_Script script = new DBU_Script();

        // Reorganize Physical File Member (RGZPFM)
        //     FILE(library/file)   file to be reorganized
        //     MBR(member)          partition to be reorganized
        //     KEYFILE(library/file accessPath member)  name of file with accessPath to reorganize by
        //     ALWCANCEL(*YES/*NO)  Allow suspend command can be used?
        //     LOCK(*SHRUPD/*EXCLRD/*EXCL)  Level of access allowed while running command
        //     RBDACCPTH(*YES/*NO/*OPTIMIZE) Rebuild access paths allowed while running command

    	StringBuffer sbCommand = new StringBuffer(1000); 
    	sbCommand.append("RGZPFM FILE(");
    	// The FILE() value uses the short names of the schema and the table, with delimiters
    	// doubled.
    	sbCommand.append(DBU_Tools.doubleDelimiters(DBU_Tools.determineSchemaShortName(m_dbObj.getSchema()),
    			1));
        sbCommand.append("/");
        sbCommand.append(DBU_Tools.doubleDelimiters(m_dbObj.getShortName(),
        		1));
        sbCommand.append(")");

        // Add Member name(s) to reorganize
        sbCommand.append(" MBR(");
    	// The selection is compared as display text, so the FIRST_PARTITION fallback entry maps to
    	// *FIRST rather than to a member name.
    	if (getMemberCombo().equals(m_env.getString("FIRST_PARTITION")))
    	{
    		sbCommand.append("*FIRST");
    	}
    	else
    	{
        sbCommand.append(DBU_Tools.doubleDelimiters(getMemberCombo(),
        		1));
    	}
        sbCommand.append(") ");

        //Add KEYFILE parameter
        String memberName;
        // Only the first element of the radio group selection is used.
        String s = getReorgGroupSelection()[0];
        if (s.equals("DBF_REORG_COMP_ROWS_RB"))
        {
                // KEYFILE(*NONE) when the row sequence is preserved, KEYFILE(*RPLDLTRCD) when it
                // is not.
                if (m_bPreserveRowSequence)      // Preserve deleted rows?
                    sbCommand.append("KEYFILE(*NONE)");
                else
                    sbCommand.append("KEYFILE(*RPLDLTRCD)");
         }
        else
        {
            if (s.equals("DBF_REORG_INDEX_NAME_RB"))
            {
            	// The combo value is display text, so the Table Key entry is recognised by its
            	// resource string and becomes KEYFILE(*FILE).
            	if (m_sIndexName.equals(m_env.getString("TABLE_KEY")))
            	{
            		sbCommand.append("KEYFILE(*FILE)");		
            	}
            	else
            	{
                    // Looks up the database object behind the selected index entry. Its short
                    // schema and object names form the library/file part of KEYFILE.
                    DBU_DatabaseObject indexDO =  (DBU_DatabaseObject) DBU_Tools.getUserObjectFromValueDescriptorList
                    (getIndexNameList(), getIndexName());
            		sbCommand.append("KEYFILE(" + DBU_Tools.determineSchemaShortName
            		                (indexDO.getSchema()) + "/" + indexDO.getShortName() + " ");
                       memberName = "";
                        try
                        {
                            // Uses the first member of the index.
                            memberName = (String)DBU_Tools.getTableorViewMemberList(indexDO,false,m_env).elementAt(0);
                        }
                        catch(Exception e)
                        {
                             DBU_Tools.trace("Could not get the member name of the index.");
                        }
                    // If the member lookup failed the member is empty and the parameter ends as
                    // "KEYFILE(LIB/IDX )". With a member it is "KEYFILE(LIB/IDX MBR)".
                    sbCommand.append(memberName + ")");
            	}
            }
         }

        // Below V5R3 the command goes out without ALWCANCEL, LOCK or RBDACCPTH.
        if (m_env.atVRMOrHigher(DBU_Constants.V5R3M0))//Doing all these only if we have V5R3 or higher
            {                                                               //command parameters
                if (isAllowSuspend())
                    sbCommand.append(" ALWCANCEL(*YES)");
               else   //suspension not allowed
                    sbCommand.append(" ALWCANCEL(*NO)");

               //handle the level of access allowed while the command is running
               if (isOnlineAccess())
                  {
                        if (isAllowChanges())
                            sbCommand.append(" LOCK(*SHRUPD)");    //allow changes
                        else
                            sbCommand.append(" LOCK(*EXCLRD)");    //do not allow changes


                  }
                else       //do not allow online access
                   sbCommand.append(" LOCK(*EXCL)");    //exclusive lock


                   //Now handle Rebuild indexes as whether to rebuild after command is run?
                    // RBDACCPTH(*YES/*NO/*OPTIMIZE)
                if (getRebuildIndexes().equals(m_env.getString("AFTER_REORG")))
               {
                 // A selection matching none of the three resource strings adds no RBDACCPTH
                 // parameter.
                 sbCommand.append(" RBDACCPTH(*YES)");
               }
              else
                if (getRebuildIndexes().equals(m_env.getString("WHEN_OPTIMAL")))
                  {
                      sbCommand.append(" RBDACCPTH(*OPTIMIZE)");
                  }
                  else
                     if (getRebuildIndexes().equals(m_env.getString("MAINTAINED_DURING")))
                       {
                         sbCommand.append(" RBDACCPTH(*NO)");
                       }
            }
        
        // Create title for call that describes command
        String msg = MessageFormat.format(m_env.getString("REORGANIZE_TABLE"),
                m_dbObj.getQualifiedDisplayName(m_env));
        
        // Create operation for this call and add to script
        script.addElement(new DBU_ScriptOperation (
                               0,
                               1,
                               sbCommand.toString(),
                               true, msg, m_env));

        // The script holds exactly one operation: the RGZPFM command built above, titled with the
        // table's qualified name.
        return script;
    }

    private static String getCopyright()
    {
        return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
    }
}
