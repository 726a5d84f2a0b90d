/*
 * Backs a wizard that defines external (non-SQL) triggers on a table. It holds the value behind
 * every panel field, fills the choice lists, checks the entries and writes the result into trigger
 * objects. load() fetches schemas, tables and programs from the database and sets every default.
 * The panels then read and write fields through the get/set pairs, and getNextGroup keeps the user
 * on the first page until a table and a program are chosen. verifyChanges rejects a run with no
 * event or no program, and save() copies the values into the supplied trigger and into one new
 * trigger per ticked event in the caller's array; save depends on the lists and label that load
 * builds.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObjectList;
import com.ibm.as400.opnav.dbutil.DBU_Environment;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_Table;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_Trigger;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.StateMachine;
import com.ibm.ui.framework.ValueDescriptor;

import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * State machine for 'New External Trigger' panel.
 */
public class DBF_TrigExtWizardBean
    extends DBU_UTMDataBean
    implements StateMachine
{
    // **********************************************************************
    // Ordered Object and Schema-Table variables
    // **********************************************************************
    public DBU_Trigger m_trigger;
    /**
     * Schema chosen by the caller. When null, load defaults the table schema to the first schema
     * in the user's list.
     */
    private DBU_Schema m_suppliedSchema = null;
    /**
     * Table chosen by the caller. When null, load leaves the table name empty so the first page
     * demands a choice.
     */
    private DBU_Table m_suppliedTable = null;
    /**
     * Caller-owned array that save fills with one new trigger per ticked event and then nulls from
     * the next free slot to the end. It must have room for every ticked event, up to seven.
     */
    private DBU_Trigger[] m_triggerArray = null;  // the array of possible trigger to fill in
    /**
     * Default schema shown in every event's trigger-schema combo.
     */
    private String m_schemaName;

    /**
     * Copied unchanged onto the supplied trigger by save.
     */
    private boolean m_bRepeatedChgsChk;
    private String[] m_sThreadSafeGrpSelection;
    private String[] m_sMultiThreadGrpSelection;
    /**
     * The seven events (insert, update and delete before and after, plus read after) each use the
     * same five fields: a checkbox, the chosen trigger name and its one-entry list, and the chosen
     * trigger schema and its schema list.
     */
    private boolean m_bInsertBeforeChk;
    private String m_sIB_TrigNameCombo;
    private ValueDescriptor[] m_vdIB_TrigNameCombo;
    private String m_sIB_TrigSchemaCombo;
    private ValueDescriptor[] m_vdIB_TrigSchemaCombo;
    private boolean m_bInsertAfterChk;
    private String m_sIA_TrigNameCombo;
    private ValueDescriptor[] m_vdIA_TrigNameCombo;
    private String m_sIA_TrigSchemaCombo;
    private ValueDescriptor[] m_vdIA_TrigSchemaCombo;
    private boolean m_bUpdateBeforeChk;
    private String m_sUB_TrigNameCombo;
    private ValueDescriptor[] m_vdUB_TrigNameCombo;
    private String m_sUB_TrigSchemaCombo;
    private ValueDescriptor[] m_vdUB_TrigSchemaCombo;
    
    private boolean m_bUpdateAfterChk;
    private String  m_sUA_TrigNameCombo;
    private ValueDescriptor[]  m_vdUA_TrigNameCombo;
    private String  m_sUA_TrigSchemaCombo;
    private ValueDescriptor[]  m_vdUA_TrigSchemaCombo;
    
    private boolean m_bDeleteBeforeChk;
    private String  m_sDB_TrigNameCombo;
    private ValueDescriptor[]  m_vdDB_TrigNameCombo;
    private String  m_sDB_TrigSchemaCombo;
    private ValueDescriptor[]  m_vdDB_TrigSchemaCombo;
       
    private boolean m_bDeleteAfterChk;
    private String  m_sDA_TrigNameCombo;
    private ValueDescriptor[]  m_vdDA_TrigNameCombo;
    private String  m_sDA_TrigSchemaCombo;
    private ValueDescriptor[]  m_vdDA_TrigSchemaCombo;
    
    private boolean m_bReadAfterChk;
    private String  m_sRA_TrigNameCombo;
    private ValueDescriptor[]  m_vdRA_TrigNameCombo;
    private String  m_sRA_TrigSchemaCombo;
    private ValueDescriptor[]  m_vdRA_TrigSchemaCombo;
    
    /**
     * Display name of the chosen table. save uses it to find the matching table object in
     * m_vdTableName.
     */
    String m_sTableName;
    ValueDescriptor[] m_vdTableName;
    private String m_sTableSchema;
    ValueDescriptor[] m_vdTableSchema;
    
    /**
     * Program to run. getPgmsInLibrary rebuilds its list and preselects the first program found.
     */
    private String m_sPgmName;
    private ValueDescriptor[] m_vdPgmName;
    

    /**
     * Library the program is listed from. load sets it to the table schema.
     */
    private String m_sSchema;
    private ValueDescriptor[] m_vdSchema;
    private String m_sText;
    
    private String[] m_sUB_AlwaysUpdate_RadioSelection;
    private String[] m_sUA_AlwaysUpdate_RadioSelection;
    
    /**
     * Localized "system generated" label. It is both the only entry of each name list and the
     * marker save checks to mean no name was typed.
     */
    private String m_strSysGenerated;


    /**
     * Constructor.
     */
    public DBF_TrigExtWizardBean(DBU_Trigger nt, DBU_Schema select_schema, DBU_Table select_table, String select_schemaName,
                                 DBU_Trigger[] triggers,
                                 DBU_Environment dbue)
    {
        // Only stores the references. No database work happens until load().
        m_trigger = nt;
        m_suppliedSchema = select_schema;
        m_suppliedTable = select_table;
        m_schemaName = select_schemaName;
        m_triggerArray = triggers;
        m_env = dbue;
    }

    public void setRepeatedChgsChk(boolean flag)
        throws IllegalUserDataException
    {
        m_bRepeatedChgsChk = flag; 
    }
    
    public boolean isRepeatedChgsChk()
    {
        return m_bRepeatedChgsChk;
    }
    public void setThreadSafeGrpSelection(String[] flag)
        throws IllegalUserDataException
    {
        m_sThreadSafeGrpSelection = flag; 
    }
    
    public String[]  getThreadSafeGrpSelection()
    {
        return m_sThreadSafeGrpSelection;
    }
    public void setMultiThreadGrpSelection(String[] flag)
    throws IllegalUserDataException
    {
     m_sMultiThreadGrpSelection = flag; 
    }
    
    public String[]  getMultiThreadGrpSelection()
    {
     return m_sMultiThreadGrpSelection;
    }
    
    public void setInsertBeforeChk(boolean flag)
    throws IllegalUserDataException
    {
     m_bInsertBeforeChk = flag; 
   }
    
    public boolean isInsertBeforeChk()
    {
        return m_bInsertBeforeChk;
    }

    public void setIB_TrigNameCombo(String name)
    throws IllegalUserDataException
    {
     m_sIB_TrigNameCombo = name; 
   }
    
    public ValueDescriptor[] getIB_TrigNameComboList()
    {
        return m_vdIB_TrigNameCombo;
    }
    
    public String getIB_TrigNameCombo()
    {
     return m_sIB_TrigNameCombo;
    }

    public void setIB_TrigSchemaCombo(String name)
    throws IllegalUserDataException
    {
     m_sIB_TrigSchemaCombo = name; 
   }
    
    public ValueDescriptor[] getIB_TrigSchemaComboList()
    {
     return m_vdIB_TrigSchemaCombo;
    }
    
    public String getIB_TrigSchemaCombo()
    {
     return m_sIB_TrigSchemaCombo;
    }

    public void setInsertAfterChk(boolean flag)
    throws IllegalUserDataException
   {
     m_bInsertAfterChk = flag; 
   }
    
    public boolean isInsertAfterChk()
    {
     return m_bInsertAfterChk;
    }


    public void setIA_TrigNameCombo(String name)
    throws IllegalUserDataException
    {
     m_sIA_TrigNameCombo = name; 
   }
    
    public ValueDescriptor[] getIA_TrigNameComboList()
    {
        return m_vdIA_TrigNameCombo;
    }
    
    public String getIA_TrigNameCombo()
    {
     return m_sIA_TrigNameCombo;
    }

    public void setIA_TrigSchemaCombo(String name)
    throws IllegalUserDataException
    {
     m_sIA_TrigSchemaCombo = name; 
   }
    
    public ValueDescriptor[] getIA_TrigSchemaComboList()
    {
     return m_vdIA_TrigSchemaCombo;
    }
    
    public String getIA_TrigSchemaCombo()
    {
     return m_sIA_TrigSchemaCombo;
    }


    public void setUpdateBeforeChk(boolean flag)
    throws IllegalUserDataException
    {
     m_bUpdateBeforeChk = flag; 
   }
    
    public boolean isUpdateBeforeChk()
    {
        return m_bUpdateBeforeChk;
    }
    
    public void setUB_TrigNameCombo(String name)
    throws IllegalUserDataException
    {
     m_sUB_TrigNameCombo = name; 
   }
    
    public ValueDescriptor[] getUB_TrigNameComboList()
    {
        return m_vdUB_TrigNameCombo;
    }
    
    public String getUB_TrigNameCombo()
    {
     return m_sUB_TrigNameCombo;
    }

    public void setUB_TrigSchemaCombo(String name)
    throws IllegalUserDataException
    {
     m_sUB_TrigSchemaCombo = name; 
   }
    
    public ValueDescriptor[] getUB_TrigSchemaComboList()
    {
     return m_vdUB_TrigSchemaCombo;
    }
    
    public String getUB_TrigSchemaCombo()
    {
     return m_sUB_TrigSchemaCombo;
    }


    public void setUpdateAfterChk(boolean flag)
    throws IllegalUserDataException
    {
     m_bUpdateAfterChk = flag; 
   }
    
    public boolean isUpdateAfterChk()
    {
        return m_bUpdateAfterChk;
    }
    
    public void setUA_TrigNameCombo(String name)
    throws IllegalUserDataException
    {
     m_sUA_TrigNameCombo = name; 
   }
    
    public ValueDescriptor[] getUA_TrigNameComboList()
    {
        return m_vdUA_TrigNameCombo;
    }
    
    public String getUA_TrigNameCombo()
    {
     return m_sUA_TrigNameCombo;
    }

    public void setUA_TrigSchemaCombo(String name)
    throws IllegalUserDataException
    {
     m_sUA_TrigSchemaCombo = name; 
   }
    
    public ValueDescriptor[] getUA_TrigSchemaComboList()
    {
     return m_vdUA_TrigSchemaCombo;
    }
    
    public String getUA_TrigSchemaCombo()
    {
     return m_sUA_TrigSchemaCombo;
    }
    
    
    public void setDeleteBeforeChk(boolean flag)
    throws IllegalUserDataException
    {
     m_bDeleteBeforeChk = flag; 
   }
    
    public boolean isDeleteBeforeChk()
    {
        return m_bDeleteBeforeChk;
    }
    
    public void setDB_TrigNameCombo(String name)
    throws IllegalUserDataException
    {
     m_sDB_TrigNameCombo = name; 
   }
    
    public ValueDescriptor[] getDB_TrigNameComboList()
    {
        return m_vdDB_TrigNameCombo;
    }
    
    public String getDB_TrigNameCombo()
    {
     return m_sDB_TrigNameCombo;
    }

    public void setDB_TrigSchemaCombo(String name)
    throws IllegalUserDataException
    {
     m_sDB_TrigSchemaCombo = name; 
   }
    
    public ValueDescriptor[] getDB_TrigSchemaComboList()
    {
     return m_vdDB_TrigSchemaCombo;
    }
    
    public String getDB_TrigSchemaCombo()
    {
     return m_sDB_TrigSchemaCombo;
    }


    public void setDeleteAfterChk(boolean flag)
    throws IllegalUserDataException
    {
     m_bDeleteAfterChk = flag; 
   }
    
    public boolean isDeleteAfterChk()
    {
        return m_bDeleteAfterChk;
    }
    
    public void setDA_TrigNameCombo(String name)
    throws IllegalUserDataException
    {
     m_sDA_TrigNameCombo = name; 
   }
    
    public ValueDescriptor[] getDA_TrigNameComboList()
    {
        return m_vdDA_TrigNameCombo;
    }
    
    public String getDA_TrigNameCombo()
    {
     return m_sDA_TrigNameCombo;
    }

    public void setDA_TrigSchemaCombo(String name)
    throws IllegalUserDataException
    {
     m_sDA_TrigSchemaCombo = name; 
   }
    
    public ValueDescriptor[] getDA_TrigSchemaComboList()
    {
     return m_vdDA_TrigSchemaCombo;
    }
    
    public String getDA_TrigSchemaCombo()
    {
     return m_sDA_TrigSchemaCombo;
    }

    public void setReadAfterChk(boolean flag)
    throws IllegalUserDataException
    {
     m_bReadAfterChk = flag; 
   }
    
    public boolean isReadAfterChk()
    {
        return m_bReadAfterChk;
    }
    
    public void setRA_TrigNameCombo(String name)
    throws IllegalUserDataException
    {
     m_sRA_TrigNameCombo = name; 
   }
    
    public ValueDescriptor[] getRA_TrigNameComboList()
    {
        return m_vdRA_TrigNameCombo;
    }
    
    public String getRA_TrigNameCombo()
    {
     return m_sRA_TrigNameCombo;
    }

    public void setRA_TrigSchemaCombo(String name)
    throws IllegalUserDataException
   {
     m_sRA_TrigSchemaCombo = name; 
   }
    
    public ValueDescriptor[] getRA_TrigSchemaComboList()
    {
     return m_vdRA_TrigSchemaCombo;
    }
    
    public String getRA_TrigSchemaCombo()
    {
     return m_sRA_TrigSchemaCombo;
    }
    
    public ValueDescriptor[] getTableNameList()
    {
        return m_vdTableName;
    }
    
    public void setTableName(String name)
    throws IllegalUserDataException
    {
        m_sTableName = name;
    }
    
    public String getTableName()
    {
        return m_sTableName;
    }
    
    public ValueDescriptor[] getTableSchemaList()
    {
        return m_vdTableSchema;
    }
    
    public void setTableSchema(String name)
    throws IllegalUserDataException
    {
        m_sTableSchema = name;
    }
    
    public String getTableSchema()
    {
        return m_sTableSchema;
    }
    
    public ValueDescriptor[] getPgmNameList()
    {
        return m_vdPgmName;
    }
    
    public void setPgmName(String name)
    throws IllegalUserDataException
    {
        m_sPgmName = name;
    }
    
    public String getPgmName()
    {
        return m_sPgmName;
    }

    public ValueDescriptor[] getSchemaList()
    {
        return m_vdSchema;
    }
    
    public void setSchema(String name)
    throws IllegalUserDataException
    {
        m_sSchema = name;
    }
    
    public String getSchema()
    {
        return m_sSchema;
    }

    
    public void setText(String text)
    throws IllegalUserDataException
    {
        // Validation runs before assignment, so text that fails (limit 50) throws
        // IllegalUserDataException and the previous value stays.
        DBU_DatabaseObject.validateTextOrComment(text, 50, m_env);
        m_sText = text;
    }

    public String getText()
    {
        return m_sText;
    }
    
    public void setUB_AlwaysUpdate_RadioSelection(String[] flag)
    throws IllegalUserDataException
    {
     m_sUB_AlwaysUpdate_RadioSelection = flag; 
    }
    
    public String[] getUB_AlwaysUpdate_RadioSelection()
    {
     return m_sUB_AlwaysUpdate_RadioSelection;
    }
    
    
    public void setUA_AlwaysUpdate_RadioSelection(String[] flag)
    throws IllegalUserDataException
   {
     m_sUA_AlwaysUpdate_RadioSelection = flag; 
   }
    
    public String[]  getUA_AlwaysUpdate_RadioSelection()
    {
     return m_sUA_AlwaysUpdate_RadioSelection;
    }
    
    // Capabilities -  see StateMachine Javadoc
    public Capabilities getCapabilities()
    {
        return null;
    }

    /**
     * Verify that all the data collected is valid.
     */
    public void verifyChanges() throws IllegalUserDataException
    {
    	
        // ensure a trigger event is selected
        if(!( m_bInsertBeforeChk || m_bInsertAfterChk 
        	|| m_bUpdateBeforeChk || m_bUpdateAfterChk
        	|| m_bDeleteBeforeChk || m_bDeleteAfterChk 
        	|| m_bReadAfterChk))
            throw new IllegalUserDataException(m_env.getString("TRIGGER_NO_EVENT_SELECTED"));
 

        // ensure a program name exists
        if(m_sPgmName == null || m_sPgmName.trim().length() <= 0){
            // The trim means a name made only of blanks counts as empty; the message names the
            // program field.
            throw new IllegalUserDataException(MessageFormat.format(
                m_env.getString("DATA_NOT_VALID_IN_FIELD"),m_env.getString("PROGRAM")));
        }    
    }
    
    public void load()
    {
        // Stays null until the stored procedure returns. If that step fails, load returns before
        // anything uses the list.
        DBU_DatabaseObjectList schemas = null;
        String tableSchema = null;

        // SCHEMA LISTS
        //
        try
        {
            DBU_SchemaListStoredProcedureCaller schemaSPC = 
                       new DBU_SchemaListStoredProcedureCaller(m_env);
            // Schemas of the current user.
            schemas = schemaSPC.getUsersSchemaObjectList(); 
            
            // remove QTEMP from the list
            for(int i = 0; i < schemas.size(); i++)
                       if(((DBU_Schema)schemas.elementAt(i)).getShortName().equalsIgnoreCase("QTEMP"))
                       {
                           // Only the first case-insensitive QTEMP match is removed. The break
                           // also keeps the loop index valid after the removal shifts later
                           // entries down.
                           schemas.removeElementAt(i);
                           break;
                       }
            
            // Without a supplied schema, the first remaining schema is used, so this path expects
            // a non-empty list.
            if (m_suppliedSchema == null)
                tableSchema = schemas.getDBObjectAt(0).getShortName();
            else
            {
                tableSchema = m_suppliedSchema.getShortName();

                // Exact-name linear search. If the supplied schema is missing, it goes to the
                // front so the combo can show it; for example, list [A, B] with supplied C becomes
                // [C, A, B].
                int i = 0;
                while ( i<schemas.size()
                         && ( !((DBU_Schema)schemas.elementAt(i)).getShortName().equals(tableSchema) ) ) i++;
                if (i == schemas.size())
                    schemas.add(0, m_suppliedSchema);
            }
        }
        catch (Exception e)
        {
            (new DBU_TaskMessage(e, m_env, m_utm)).display();
            // Returning here skips every later step, so all lists and defaults keep their previous
            // values (null on a first load).
            return;
        }

        // Each combo list is built with its own prefix string, so entries from different combos
        // get distinct ids.
        m_vdTableSchema = DBU_Tools.makeDBListIntoValueDescriptors(schemas, true, "TS", m_env);

        //
        // TABLE LISTS
        //
        try
        {
            // Only tables of the chosen schema are listed.
            DBU_DatabaseObjectList tables = 
                DBU_DatabaseObjectList.getTableList(m_env, null, tableSchema);

            // An empty result gives a zero-length array rather than null, so getTableNameList
            // always returns an array after this step.
            if (tables.size() == 0)
            {
                m_vdTableName = new ValueDescriptor[0];
            }          
            else 
            {
                  m_vdTableName = DBU_Tools.makeDBListIntoValueDescriptors(tables, true, m_trigger.m_tableLongName == null, "TN", m_env);           
            }
            // Without a supplied table, the name starts empty and the schema follows the listed
            // one. Otherwise, the name comes from the trigger's long table name and the schema
            // from the supplied schema, which must then be non-null.
            if (m_suppliedTable == null)
            {
                m_sTableName = "";
                m_sTableSchema = tableSchema;
            } else {
                m_sTableName = DBU_Tools.makeGoodDisplayName(m_trigger.m_tableLongName, m_env);
                m_sTableSchema = m_suppliedSchema.getShortName();                 
            }          
            // The program library defaults to the table schema. If the table step throws before
            // this line, m_sSchema keeps its prior value, and getPgmsInLibrary then traps its own
            // failure and leaves an empty program list.
            m_sSchema = tableSchema;

        }
        catch (Exception e)
        {
            (new DBU_TaskMessage(e, m_env, m_utm)).display();
        }

        // PROGRAM LIST
        //
        getPgmsInLibrary(m_sSchema);

        // Default initializations
        //
        m_vdSchema = DBU_Tools.makeDBListIntoValueDescriptors(schemas, true, "PS", m_env);
        // Every default below is reset on each load, so reloading discards earlier entries.
        m_sText = "";

        // The radio names set here are the same ones save compares, so untouched defaults map to
        // UNKNOWN thread safety and SYSVAL multi-thread action.
        m_sThreadSafeGrpSelection = new String[1];
        m_sThreadSafeGrpSelection[0] = "TRIGEXT_OPTIONS.UNKNOWN_RADIO";
        
        m_sMultiThreadGrpSelection = new String[1];
        m_sMultiThreadGrpSelection[0] = "TRIGEXT_OPTIONS.USESYSVAL_RADIO";
        
        // All events start unticked, so verifyChanges fails until the user ticks at least one.
        m_bRepeatedChgsChk  = false;
        m_bInsertBeforeChk  = false;
        m_bInsertAfterChk   = false;
        m_bUpdateBeforeChk  = false;
        m_bUpdateAfterChk   = false;
        m_bDeleteBeforeChk  = false;
        m_bDeleteAfterChk   = false;
        m_bReadAfterChk     = false;
        
        // Fetched once. save compares the name combos to this exact string with equals, so it must
        // not change between load and save.
        m_strSysGenerated = m_env.getString("SYSTEM_GENERATED");
        
        // Each event starts with the system-generated label as its name and the caller's schema
        // name as its schema.
        m_sIB_TrigNameCombo = m_strSysGenerated;      
        m_sIB_TrigSchemaCombo = m_schemaName;
        m_sIA_TrigNameCombo = m_strSysGenerated;
        m_sIA_TrigSchemaCombo = m_schemaName;
        m_sUB_TrigNameCombo = m_strSysGenerated;
        m_sUB_TrigSchemaCombo = m_schemaName;
        m_sUA_TrigNameCombo = m_strSysGenerated;
        m_sUA_TrigSchemaCombo = m_schemaName;
        m_sDB_TrigNameCombo = m_strSysGenerated;
        m_sDB_TrigSchemaCombo = m_schemaName;
        m_sDA_TrigNameCombo = m_strSysGenerated;
        m_sDA_TrigSchemaCombo = m_schemaName;
        m_sRA_TrigNameCombo = m_strSysGenerated;
        m_sRA_TrigSchemaCombo = m_schemaName;
        
        // Each name list has exactly one entry, the label, with a different id per event.
        m_vdIB_TrigNameCombo = new ValueDescriptor[1];      
        m_vdIA_TrigNameCombo = new ValueDescriptor[1];
        m_vdUB_TrigNameCombo = new ValueDescriptor[1];
        m_vdUA_TrigNameCombo = new ValueDescriptor[1];
        m_vdDB_TrigNameCombo = new ValueDescriptor[1];
        m_vdDA_TrigNameCombo = new ValueDescriptor[1];
        m_vdRA_TrigNameCombo = new ValueDescriptor[1];
        
        m_vdIB_TrigNameCombo[0] = new ValueDescriptor("sgIB",m_strSysGenerated);
        m_vdIA_TrigNameCombo[0] = new ValueDescriptor("sgIA",m_strSysGenerated);
        m_vdUB_TrigNameCombo[0] = new ValueDescriptor("sgUB",m_strSysGenerated);
        m_vdUA_TrigNameCombo[0] = new ValueDescriptor("sgUA",m_strSysGenerated);
        m_vdDB_TrigNameCombo[0] = new ValueDescriptor("sgDB",m_strSysGenerated);
        m_vdDA_TrigNameCombo[0] = new ValueDescriptor("sgDA",m_strSysGenerated);
        m_vdRA_TrigNameCombo[0] = new ValueDescriptor("sgRA",m_strSysGenerated);

        // Starts empty so that if the fetch below fails, the seven schema combos are built from an
        // empty list instead of null.
        DBU_DatabaseObjectList trigSchemaList = new DBU_DatabaseObjectList();
        
        // Fetches the user's schema list a second time, independently of the first fetch. A
        // failure here is only traced and load goes on.
        try {
            DBU_SchemaListStoredProcedureCaller spc1 = new DBU_SchemaListStoredProcedureCaller(m_env);
            trigSchemaList = spc1.getUsersSchemaObjectList();
        } catch (Exception e) {
            DBU_Tools.trace("DBF_TrigExtWizardBean could not retrieve schema list", e);
        }
        
        // remove QTEMP from the list
        for(int i = 0; i < trigSchemaList.size(); i++)
                   if(((DBU_Schema)trigSchemaList.elementAt(i)).getShortName().equalsIgnoreCase("QTEMP"))
                   {
                       // Same first-match QTEMP removal as above, with break for the same index
                       // reason.
                       trigSchemaList.removeElementAt(i);
                       break;
                   }
 
        
        // Each event gets its own descriptor array from the same schema list, told apart by its
        // prefix.
        m_vdIB_TrigSchemaCombo = DBU_Tools.makeDBListIntoValueDescriptors(trigSchemaList, true, "IB", m_env);
        m_vdIA_TrigSchemaCombo = DBU_Tools.makeDBListIntoValueDescriptors(trigSchemaList, true, "IA", m_env);
        m_vdUB_TrigSchemaCombo = DBU_Tools.makeDBListIntoValueDescriptors(trigSchemaList, true, "UB", m_env);
        m_vdUA_TrigSchemaCombo = DBU_Tools.makeDBListIntoValueDescriptors(trigSchemaList, true, "UA", m_env);
        m_vdDB_TrigSchemaCombo = DBU_Tools.makeDBListIntoValueDescriptors(trigSchemaList, true, "DB", m_env);
        m_vdDA_TrigSchemaCombo = DBU_Tools.makeDBListIntoValueDescriptors(trigSchemaList, true, "DA", m_env);
        m_vdRA_TrigSchemaCombo = DBU_Tools.makeDBListIntoValueDescriptors(trigSchemaList, true, "RA", m_env);

    }

    public void save()
    {
    
        // Copies the general-page values onto the trigger supplied to the constructor.
        m_trigger.setText(m_sText);
        m_trigger.setTableName(m_sTableName);
        // Finds the table object whose list entry matches the chosen display name. This depends on
        // the m_vdTableName list built by load.
        DBU_Table theTable = (DBU_Table) DBU_Tools.getUserObjectFromValueDescriptorList(m_vdTableName,m_sTableName);
        m_trigger.setTableShortName(theTable.getShortName());
        m_trigger.setTableSchemaName(m_sTableSchema);
        m_trigger.setProgramName(m_sPgmName);
        m_trigger.setProgramSchemaName(m_sSchema);
        m_trigger.setRepeatedChgs(m_bRepeatedChgsChk);
        
        // Reads the radio group from the panel itself, not from m_sThreadSafeGrpSelection. No
        // selection gives "" and maps to NO; UNKNOWN and YES radios map to their own values.
        String[] threadsafeSelection = m_utm.getSelectedElementNames("TRIGEXT_OPTIONS.THREADSAFE_GRP");
        String theThreadSafe = "";
        if (threadsafeSelection.length > 0) theThreadSafe = threadsafeSelection[0];
        
        if ( theThreadSafe.equals("TRIGEXT_OPTIONS.UNKNOWN_RADIO") ) 
        	m_trigger.m_ThreadSafe = "UNKNOWN";
        else if ( theThreadSafe.equals("TRIGEXT_OPTIONS.YES_RADIO") ) 
        	m_trigger.m_ThreadSafe = "YES";
        else 
        	m_trigger.m_ThreadSafe = "NO";
        
        // Maps USESYSVAL to SYSVAL, DONOTRUN to NORUN, SENDDIAG to MSG, and anything else to RUN.
        String[] multithreadselection = m_utm.getSelectedElementNames("TRIGEXT_OPTIONS.MULTITHREAD_GRP");
        
        if (multithreadselection.length > 0) theThreadSafe = multithreadselection[0];
        
        if ( theThreadSafe.equals("TRIGEXT_OPTIONS.USESYSVAL_RADIO") ) 
        	m_trigger.m_MultiThreadAction = "SYSVAL";
        else if ( theThreadSafe.equals("TRIGEXT_OPTIONS.DONOTRUN_RADIO") ) 
        	m_trigger.m_MultiThreadAction = "NORUN";
        else if ( theThreadSafe.equals("TRIGEXT_OPTIONS.SENDDIAG_RADIO") )
        	m_trigger.m_MultiThreadAction = "MSG";
        else 
        	m_trigger.m_MultiThreadAction = "RUN";
        	
        // cnt is the next free slot in m_triggerArray. Ticked events take slots in the fixed order
        // IB, IA, UB, UA, DB, DA, RA, and the loop after them nulls the rest. For example, ticking
        // only insert-after and delete-before with a four-slot array gives INSERT AFTER, DELETE
        // BEFORE, null, null.
        DBU_Trigger nt = null;
        int cnt = 0;
        
        if (m_bInsertBeforeChk){
          // A blank trigger marked as non-SQL, with its event and time set from the checkbox, is
          // stored in the slot before its fields are filled.
          nt = new DBU_Trigger("", "", "", "");
        	m_triggerArray[cnt++] = nt; 
            nt.m_IsSQLTrigger = false;
            nt.m_triggerEvent = "INSERT";
            nt.m_triggerTime = "BEFORE";
            nt.setObjectState(1);  
            // If the label is still selected, both names are stored empty; any other entry becomes
            // both the long and short name.
            if (m_sIB_TrigNameCombo.equals(m_strSysGenerated)) {
            	nt.setLongName("");
            	nt.setShortName("");
            }
            else {
                nt.setLongName(m_sIB_TrigNameCombo);
                nt.setShortName(m_sIB_TrigNameCombo);
            }
            // Each new trigger gets the schema chosen in its own event row, independent of the
            // table schema.
            nt.setSchema(m_sIB_TrigSchemaCombo);

        }
        if (m_bInsertAfterChk) { 
          nt = new DBU_Trigger("", "", "", "");
          m_triggerArray[cnt++] = nt; 
          nt.m_IsSQLTrigger = false;
          nt.m_triggerEvent = "INSERT";
          nt.m_triggerTime = "AFTER";
          nt.setObjectState(1);           
          if (m_sIA_TrigNameCombo.equals(m_strSysGenerated)){
          	nt.setLongName("");
          	nt.setShortName("");
          }else{
              nt.setLongName(m_sIA_TrigNameCombo);
              nt.setShortName(m_sIA_TrigNameCombo);
          }
          nt.setSchema(m_sIA_TrigSchemaCombo);
        }
        if (m_bUpdateBeforeChk) {
          nt = new DBU_Trigger("", "", "", "");
          m_triggerArray[cnt++] = nt; 
          nt.m_IsSQLTrigger = false;
          nt.m_triggerEvent = "UPDATE";
          nt.m_triggerTime = "BEFORE";
          nt.setObjectState(1);          
          if (m_sUB_TrigNameCombo.equals(m_strSysGenerated)) {
          	nt.setLongName("");
          	nt.setShortName("");
          } else {
              nt.setLongName(m_sUB_TrigNameCombo);
              nt.setShortName(m_sUB_TrigNameCombo);
          }
          nt.setSchema(m_sUB_TrigSchemaCombo);
          
          // Read from the panel, not from m_sUB_AlwaysUpdate_RadioSelection. m_bAlwaysUpdate is
          // true only when the always-update radio is the first selected element, and the group
          // must have a selection.
          String [] updateOptSel = this.getUTM().getSelectedElementNames("TRIGEXT_EVENTS.UB_WHENUPDATE_GRP");
          nt.m_bAlwaysUpdate = (updateOptSel[0].equals("TRIGEXT_EVENTS.UB_ALWAYSUPDATE_RADIO"));

        }
        if (m_bUpdateAfterChk) { 
            nt = new DBU_Trigger("", "", "", "");
            m_triggerArray[cnt++] = nt; 
            nt.m_IsSQLTrigger = false;
            nt.m_triggerEvent = "UPDATE";
            nt.m_triggerTime = "AFTER";
            nt.setObjectState(1);          
            if (m_sUA_TrigNameCombo.equals(m_strSysGenerated)) {
            	nt.setLongName("");
            	nt.setShortName("");
        } else {
                nt.setLongName(m_sUA_TrigNameCombo);
                nt.setShortName(m_sUA_TrigNameCombo);
        }
            nt.setSchema(m_sUA_TrigSchemaCombo);

            // Same always-update rule as update-before, using the update-after group.
            String [] updateOptSel = this.getUTM().getSelectedElementNames("TRIGEXT_EVENTS.UA_WHENUPDATE_GRP");
            nt.m_bAlwaysUpdate = (updateOptSel[0].equals("TRIGEXT_EVENTS.UA_ALWAYSUPDATE_RADIO"));

          }
        if (m_bDeleteBeforeChk) {
          nt = new DBU_Trigger("", "", "", "");
          m_triggerArray[cnt++] = nt; 
          nt.m_IsSQLTrigger = false;
          // Delete events repeat the insert pattern with no extra options.
          nt.m_triggerEvent = "DELETE";
          nt.m_triggerTime = "BEFORE";      
          nt.setObjectState(1);          
          if (m_sDB_TrigNameCombo.equals(m_strSysGenerated)) {
          	nt.setLongName("");
          	nt.setShortName("");
          } else {
              nt.setLongName(m_sDB_TrigNameCombo);
              nt.setShortName(m_sDB_TrigNameCombo);
          }
          nt.setSchema(m_sDB_TrigSchemaCombo);
        }
        if (m_bDeleteAfterChk) {
          nt = new DBU_Trigger("", "", "", "");
          m_triggerArray[cnt++] = nt; 
          nt.m_IsSQLTrigger = false;
          nt.m_triggerEvent = "DELETE";
          nt.m_triggerTime = "AFTER";
          nt.setObjectState(1);          
          if (m_sDA_TrigNameCombo.equals(m_strSysGenerated)) {
          	nt.setLongName("");
          	nt.setShortName("");
          } else {
              nt.setLongName(m_sDA_TrigNameCombo);
              nt.setShortName(m_sDA_TrigNameCombo);
          }
          nt.setSchema(m_sDA_TrigSchemaCombo);
        }
        if (m_bReadAfterChk) {
            nt = new DBU_Trigger("", "", "", "");
            m_triggerArray[cnt++] = nt; 
            nt.m_IsSQLTrigger = false;
            // Read is only offered as an AFTER event.
            nt.m_triggerEvent = "READ";
            nt.m_triggerTime = "AFTER";
            nt.setObjectState(1);          
            if (m_sRA_TrigNameCombo.equals(m_strSysGenerated)) {
            	nt.setLongName("");
            	nt.setShortName("");
            } else {
                nt.setLongName(m_sRA_TrigNameCombo);
                nt.setShortName(m_sRA_TrigNameCombo);
            }
            nt.setSchema(m_sRA_TrigSchemaCombo);
          }
        // clear the unused slots
        for(;cnt < m_triggerArray.length; cnt++)
            m_triggerArray[cnt] = null;

    }

    public void getPgmsInLibrary(String lib)
    {
        // Holds trimmed program names. It stays empty if any step below fails.
        Vector programs = new  Vector();

        try
        {
            // The CL command DSPOBJD writes every *PGM object in the library to an outfile in
            // QTEMP, replacing the first member so that repeated calls don't add up. The library
            // is turned into its short system name first.
            String command = "DSPOBJD OBJ("				
                + DBU_Tools.determineSchemaShortName(lib.trim()) 
                + "/*ALL) OBJTYPE(*PGM) OUTPUT(*OUTFILE) "
                + "OUTFILE(QTEMP/QAUGDBL001) OUTMBR(*FIRST *REPLACE)"; 

            DBU_Tools.callCLCommand(command, m_env);
            // Reads that outfile back over the environment's connection, joining library and file
            // with the environment's separator. Only the second column, the object name, is kept.
            String querySQL =  "SELECT ODLBNM, ODOBNM FROM QTEMP"
                            + m_env.getSeparator() 
                            + "QAUGDBL001";
            ResultSet rs = m_env.getConnection().createStatement().executeQuery(querySQL);
            while (rs.next())
            {
                programs.addElement(rs.getString(2).trim());
            }
            rs.close();
        } 
        catch (Exception e) { DBU_Tools.trace("DBF_TrigExtWizardBean failed to retrieve program list", e); }
        
        // With no programs, or after any failure, the list is empty and the name is "", which
        // getNextGroup then refuses on page 0.
        if(programs.size() == 0)
        {
            m_vdPgmName = new ValueDescriptor[0];
            m_sPgmName = "";
        }
        else
        {
            m_vdPgmName = new ValueDescriptor[programs.size()];

            for(int p = 0; p < programs.size(); p++)
            {
                String pgm = (String)programs.elementAt(p);
                m_vdPgmName[p] = new ValueDescriptor(pgm, pgm);
            }
            // The first program is preselected so the page-0 check passes by default.
            m_sPgmName = m_vdPgmName[0].getTitle();
        }
    }


    /**
     * This tells the state machine which page to display next.
     * 
     * @param pageID A unique identifier of the page currently being displayed.
     *  
     * @return A value indicating the next page to be displayed. The current
     * page is returned when a required field on it is empty.
     */
    public int getNextGroup( int pageID )
    {
        // By default the wizard moves to the next page number.
        int nextGroup = pageID + 1;
        if( pageID == 0 )
        {
            // Leaving page 0 first updates the wizard caption with schema, separator and table
            // name. This happens before the checks, so the title shows the current choice even
            // when the page stays.
            m_utm.setCaptionText( "DBF_TrigExt_Wizard", MessageFormat.format( 
                          m_env.getString("PANEL_TITLE_NEW_EXTERNAL_TRIGGER_FOR"),
                          m_sTableSchema + m_env.getSeparator() + m_sTableName,
                          m_env.getSystemAndDatabaseNameForTitle() ));                    
            // Name is not empty
            if (m_sTableName.equals(""))
            {
                (new DBU_TaskMessage(m_env.getString("FIELD_REQUIRES_A_VALUE"),
                                      1,
                                      m_utm.getCaptionText("TRIGEXT_GENERAL.TABLE_NAME"), 0, m_env, m_utm)).display();
                // Returning the same page keeps the user here until a table is chosen.
                return pageID;
            }
            // Pgm is not empty
            if (m_sPgmName.equals(""))
            {
                (new DBU_TaskMessage(m_env.getString("FIELD_REQUIRES_A_VALUE"),
                                      1,
                                      m_utm.getCaptionText("TRIGEXT_GENERAL.PGM_NAME"), 0, m_env, m_utm)).display();
                // Likewise blocks on an empty program, which happens when the library has no
                // programs.
                return pageID; 
            }

        }
        
        // Other pages always advance without checks.
        return nextGroup;    
    }
  
    public int getGroupPosition( int pageID )
    {
        // Maps page 0 to position 1 and page 2 to position 3; every other page, such as page 1,
        // maps to position 2.
        if (pageID == 0)
            return 1;
        else if (pageID == 2)
            return 3;
        else
            return 2;
    }

}
