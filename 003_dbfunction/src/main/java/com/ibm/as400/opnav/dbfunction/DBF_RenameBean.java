package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbnav.DBN_Change;
import com.ibm.as400.opnav.dbnav.DBN_DBNavigatorStoredProcedureCaller;
import com.ibm.as400.opnav.dbnav.DBN_MapObject;
import com.ibm.as400.opnav.dbutil.DBU_DatabaseObject;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitor;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorSPCaller;
import com.ibm.as400.opnav.dbutil.DBU_PerfMonitorTools;
import com.ibm.as400.opnav.dbutil.DBU_Schema;
import com.ibm.as400.opnav.dbutil.DBU_SchemaListStoredProcedureCaller;
import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameContainer;
import com.ibm.as400.opnav.dbutil.naming.DBU_NameFactory;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingException;
import com.ibm.as400.opnav.dbutil.naming.DBU_NamingTools;
import com.ibm.as400.opnav.dbutil.naming.DBU_SQLIdentifier;
import com.ibm.as400.opnav.dbutil.naming.DBU_SystemIdentifier;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

import java.sql.Statement;
import java.util.Vector;

/**
 * The Dialog bean containing information for the rename function.
 **/

public class DBF_RenameBean extends DBU_UTMDataBean {
    private DBU_DatabaseObject  m_dbObj;
    private ValueDescriptor     m_vdSQLName[];
    private ValueDescriptor     m_vdShortName[];

    private DBU_SQLIdentifier   m_sqlName;
    private DBU_SystemIdentifier m_systemName;
    private String              m_sPerformanceMonitorName;
    boolean                     m_bSQLNameChanged;
    boolean                     m_bShortNameChanged;
    boolean                     m_bNewSQLNameAndShortNameAreTheSame;
    private boolean             m_bSQLNameIsAValidShortName;

    private boolean             m_bIsNavigatorMap;          // Is the renamed object a navigator map?
    private boolean             m_bIsPerformanceMonitor;
    private boolean             m_bSuccess;

    /**
     * Constructor
     * @param dbObj  The database object that is being renamed
     **/

    public DBF_RenameBean(DBU_DatabaseObject dbObj) {
        m_dbObj = dbObj;
        // The cast to Object lets the instanceof test compile even when the two types are not
        // related at compile time.
        m_bIsNavigatorMap = (Object) m_dbObj instanceof DBN_MapObject;
        m_bIsPerformanceMonitor = m_dbObj instanceof DBU_PerfMonitor;
    }

    /**
     * @param sql long (SQL) name.
     * @throws IllegalUserDataException
     */
    public void setSQLName(String sql) throws IllegalUserDataException {
        // Monitor names are only trimmed here, not parsed as identifiers. verifyChanges() checks
        // them.
        if(m_bIsPerformanceMonitor)
        {
            m_sPerformanceMonitorName = sql.trim();
        }
        else
        {
            try {
                // Reset before parsing, so a rejected name leaves the flag false.
                m_bSQLNameIsAValidShortName = false;
                m_sqlName = DBU_NameFactory.createSQLIdentifier(
                    sql, DBU_NameContainer.USER_INPUT.SQL_IDENTIFIER);
                // Save a flag to indicate if the SQL name is also a valid short name:
                try {
                    // The result is discarded. This call only tests whether the text also parses
                    // as a system identifier.
                    DBU_NameFactory.createSystemIdentifier(
                        sql, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
                    m_bSQLNameIsAValidShortName = true;
                } catch (DBU_NamingException exc) {
                }
            } catch (DBU_NamingException ne) {
                throw ne.toIllegalUserDataException(m_env);
            }
        }
    }

    public String getSQLName() {
        if(m_bIsPerformanceMonitor)
        {
            return m_sPerformanceMonitorName;
        }
        // Returns an empty string before load() or a successful setSQLName().
        if (m_sqlName != null) {
            return m_sqlName.toDisplay();
        } else {
            return "";
        }
    }

    public ValueDescriptor[] getSQLNameList() {
        return m_vdSQLName;
    }

    /**
     * @param shortName short (system) name
     * @throws IllegalUserDataException
     */
    public void setShortName(String shortName) throws IllegalUserDataException {
        try {
            m_systemName = DBU_NameFactory.createSystemIdentifier(shortName, DBU_NameContainer.USER_INPUT.SYSTEM_IDENTIFIER);
        } catch (DBU_NamingException ne) {
            throw ne.toIllegalUserDataException(m_env);
        }
    }

    public String getShortName() {
        if (m_systemName != null) {
            return m_systemName.toDisplay();
        } else {
            return "";
        }
    }

    public ValueDescriptor[] getShortNameList() {
        return m_vdShortName;
    }

    /**
     * This bean supplies no capabilities.
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * Check if the changes made to the data bean can be saved.
     * <p>Synchronize m_bSQLNameChanged with new name</p>
     * <p>Synchronize m_bShortNameChanged with new name</p>
     * <p>For a performance monitor, check that the new name is OK to use</p>
     */
    public void verifyChanges () throws IllegalUserDataException {
        if (m_bIsPerformanceMonitor) {
            // A performance monitor has only one name. m_bShortNameChanged stays false, so save()
            // acts only when this name differs.
            m_bSQLNameChanged = !((DBU_PerfMonitor)m_dbObj).getName().equals(m_sPerformanceMonitorName);
            try
            {
                if (m_bSQLNameChanged)
                    DBU_PerfMonitorTools.isMonitorNameOKToUse(m_sPerformanceMonitorName, m_env);
            }
            catch (Exception e)
            {
                throw new IllegalUserDataException(e.getMessage());
            }
        }
        else {
            m_bSQLNameChanged = !m_dbObj.getLongNameObj().equals(m_sqlName);
            m_bShortNameChanged = !m_dbObj.getShortNameObj().equals(m_systemName);

            // Compares the new system name with the new SQL name across identifier types. This
            // needs load() or both setters to have run first, so that m_systemName is not null.
            m_bNewSQLNameAndShortNameAreTheSame = m_systemName.equals(m_sqlName);

            if (m_bIsNavigatorMap) {
                // Do nothing
            }
            else if (m_bSQLNameChanged && m_bSQLNameIsAValidShortName) {
                if (m_bShortNameChanged && !m_bNewSQLNameAndShortNameAreTheSame) {
                    throw new IllegalUserDataException(m_env.getString("SHORT_NAME_NOT_ALLOWED_WHEN_SQL_NAME_IS_A_SHORT_NAME"));
                }
                else if (!m_bNewSQLNameAndShortNameAreTheSame) {
                    // Question message (4) with yes/no/cancel buttons (3)
                    DBU_TaskMessage msg = new DBU_TaskMessage(
                        m_env.getString("SQL_NAME_IS_ALSO_SHORT_NAME_WARNING"),
                        4,
                        3,
                        m_env, m_utm);

                    // 3 is the answer that accepts the change
                    if (msg.display() != 3) {
                        // The exception carries no message, so declining only stops the save and
                        // keeps the dialog open.
                        throw new IllegalUserDataException();
                    }
                    // Make the short name the same as the SQL name:
                    try {
                        m_systemName = DBU_NameFactory.convertToSystemIdentifier(m_sqlName);
                    } catch (DBU_NamingException ne) {
                        throw ne.toIllegalUserDataException(m_env);
                    }

                    // Marks the names as matching, so save() leaves out the FOR SYSTEM NAME
                    // clause. The refresh shows the converted short name in the dialog.
                    m_bNewSQLNameAndShortNameAreTheSame = true;
                    m_utm.refreshElement("SHORT_NAME");
                }
            }
        }
    }

    /**
     * Rename the object
     */
    @Override
    public void save() {
        try {
            // The change flags are set only by verifyChanges(). If nothing changed, m_bSuccess
            // stays false and getChanges() returns an empty vector.
            if (m_bSQLNameChanged || m_bShortNameChanged) {
                if (m_bIsNavigatorMap) {
		    DBU_Tools.trace("Renaming Navigator map from " + m_dbObj.getLongNameObj().toDisplay() + " to " + m_sqlName.toDisplay());
                    DBN_DBNavigatorStoredProcedureCaller sp = new DBN_DBNavigatorStoredProcedureCaller(m_env,null);
                    // The map keeps its schema. A return code of 0 means success.
                    m_bSuccess = (sp.RenameEntryInControlFile(
                        m_dbObj.getLongNameObj(), m_dbObj.getSchemaNameObj(),       // from
                        m_sqlName, m_dbObj.getSchemaNameObj(),     // to
                        m_dbObj.getText()) == 0);
                }
                else if (m_bIsPerformanceMonitor) {
		    DBU_Tools.trace("Renaming SQL Performance Monitor from " + ((DBU_PerfMonitor)m_dbObj).getName() + " to " + m_sPerformanceMonitorName);
                    m_bSuccess = new DBU_PerfMonitorSPCaller(m_env).renameMonitor((DBU_PerfMonitor)m_dbObj, m_sPerformanceMonitorName);
                }
                // Need to rename the schema
                else if (m_dbObj instanceof DBU_Schema) {
                    // A schema is renamed through its system name with the CL command RNMOBJ, for
                    // example RNMOBJ OBJ(OLDLIB) OBJTYPE(*LIB) NEWOBJ(NEWLIB). The SQL name is not
                    // used.
                    StringBuilder cmdBuffer = new StringBuilder("RNMOBJ OBJ(");
                    cmdBuffer.append(m_dbObj.getShortNameObj().toClParameter());
                    cmdBuffer.append(") OBJTYPE(*LIB) NEWOBJ(");
                    cmdBuffer.append(m_systemName.toClParameter());
                    cmdBuffer.append(")");
		    DBU_Tools.trace("Renaming schema from " + m_dbObj.getShortNameObj().toDisplay() + " to " + m_systemName.toDisplay());
                    m_bSuccess = DBU_Tools.callCLCommand(cmdBuffer.toString(), m_env);
                    // Update the list of schemas
                    if (m_bSuccess) {
                        DBU_SchemaListStoredProcedureCaller libList = new DBU_SchemaListStoredProcedureCaller(m_env);
                        // Adds the new name before removing the old one from the schema list.
                        libList.addToListOfSchemas(m_systemName);
                        libList.removeFromListOfSchemas(m_dbObj.getShortNameObj());
                    }
                }
                else
                {   // It's all in the SQL
		    StringBuilder sqlBuffer = new StringBuilder(1000);
                    sqlBuffer.append("RENAME ");
                    // Only type "IX" is renamed as an INDEX. Every other type goes through RENAME
                    // TABLE.
                    if (m_dbObj.getType().equals("IX"))
                        sqlBuffer.append("INDEX ");
                    else
                        sqlBuffer.append("TABLE ");

                    // The old name is qualified with the schema's short name when the schema
                    // object is found.
                    DBU_Schema schema = new DBU_SchemaListStoredProcedureCaller(m_env).getSchemaObject(m_dbObj.getSchemaNameObj());
                    // Use the simple version of the old table name, using the schema
                    // object if possible, otherwise fall back to the schema name
                    sqlBuffer.append(DBU_NamingTools.formatObjectNameForSQL(m_dbObj.getLongNameObj(),
                            (schema == null) ? m_dbObj.getSchemaNameObj() : schema.getShortNameObj(), m_env));

                    sqlBuffer.append(" TO ");
                    if(m_bSQLNameChanged) {
                        sqlBuffer.append(m_sqlName.toSqlObjectReference());
                        sqlBuffer.append(" ");
                    }
                    // A changed short name equal to a changed SQL name adds nothing, because the
                    // SQL name alone supplies it. If both names change and differ, the statement reads
                    // "RENAME TABLE old TO newsql FOR SYSTEM NAME newshort". If only the short
                    // name changes, it reads "RENAME TABLE old TO SYSTEM NAME newshort".
                    if(m_bShortNameChanged) {
                        if (!m_bNewSQLNameAndShortNameAreTheSame || !m_bSQLNameChanged) {
                            if(m_bSQLNameChanged) sqlBuffer.append("FOR ");
                            sqlBuffer.append("SYSTEM NAME ");
                            sqlBuffer.append(m_systemName.toSqlObjectReference());
                        }
                    }
                    else if (!m_bSQLNameIsAValidShortName) {
                        // Keep the existing short name
                        sqlBuffer.append("FOR SYSTEM NAME ");
                        sqlBuffer.append(m_dbObj.getShortNameObj().toSqlObjectReference());
                    }
                    DBU_Tools.trace("Rename statement: " + sqlBuffer.toString());
                    Statement stmt = m_env.getConnection().createStatement();
                    try {
                        stmt.execute(sqlBuffer.toString());
                    } finally {
                        stmt.close();
                    }

                    m_bSuccess = true;
                }

            }
        } catch (Exception e) {
            // Any failure is shown to the user and then rethrown, so the caller sees the save as
            // not completed.
            new DBU_TaskMessage(e, m_env, m_utm).display();
            //if error, bail out of save
            throw new IllegalUserDataException(null);
        }
    }

    /**
     * Load information
     */
    @Override
    public void load() {
        //Get current info
        if(m_bIsPerformanceMonitor)
        {
            m_sPerformanceMonitorName = ((DBU_PerfMonitor)m_dbObj).getName();
            m_vdSQLName = new ValueDescriptor[] {
                    new ValueDescriptor("SQLNAME", m_sPerformanceMonitorName) };
        }
        else
        {
            // The current names become the defaults. Unless the user edits them, verifyChanges()
            // finds no change.
            m_sqlName = m_dbObj.getLongNameObj();
            m_vdSQLName = new ValueDescriptor[] {
                    m_sqlName.toValueDescriptor("SQLNAME") };
    
            m_systemName = m_dbObj.getShortNameObj();
            m_vdShortName = new ValueDescriptor[] {
                m_systemName.toValueDescriptor("SHORTNAME") };
        }
    }

    public Vector getChanges() {
        Vector v = new Vector();
        //if save failed/not completed dont return a changes
        if (!m_bSuccess) return v; //if not successful
        //The change is built from:
        //string[0] - the new short name
        //string[1] - the new schema name - same as this object
        //string[2] - the object type (same as this object)
        //string[3] - the new long name
        //string[4] - empty object text
        //string[5] - an array of strings used to update dependancies. Old data. (see below)
        //string[6] - the dependence task (i.e. "EXPORT" "RENAME" etc)
        String sDependsData[] = new String[4];
        sDependsData[0] = "DEPENDENCE";
        // These fields are read from m_dbObj, which still holds the old names, so the dependency
        // data describes the object before the rename.
        sDependsData[1] = m_dbObj.getShortName(); //old short name
        sDependsData[2] = m_dbObj.getSchema(); //old schema name
        sDependsData[3] = m_dbObj.getType(); // old type name


        v.addElement(new DBN_Change(m_bIsPerformanceMonitor ? m_sPerformanceMonitorName : m_systemName.toDisplay(),
                                        m_dbObj.getSchema(),
                                        m_dbObj.getType(),
                                        m_bIsPerformanceMonitor ? m_sPerformanceMonitorName : m_sqlName.toDisplay(),
                                        "",
                                        sDependsData,
                                        "RENAME", m_env));
        return v;
    }

    public boolean getSuccess() {
        return m_bSuccess;
    }

} //end class
