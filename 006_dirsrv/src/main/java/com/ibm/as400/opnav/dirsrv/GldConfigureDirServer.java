package com.ibm.as400.opnav.dirsrv;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.Trace;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.ibm.as400.opnav.dirsrv.databeans.GldLdapInstance;
import com.ibm.as400.opnav.ldaputil.GldAs400Configuration;
import com.ibm.as400.opnav.ldaputil.GldException;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

/**
 * Configures, unconfigures and backs up the directory server on an IBM i system, using CL commands
 * through CommandCall and one PCML program call. Paths and steps depend on the host's VRM.
 */
public class GldConfigureDirServer {

    /**
     * getLibraryName of DEFAULT_DIRECTORY_DATABASE_IFS yields this name, so the two must stay in
     * step.
     */
    static final String DEFAULT_DIRECTORY_DATABASE = "QUSRDIRDB"; //$NON-NLS-1$
    static final String DEFAULT_DIRECTORY_DATABASE_IFS = "/QSYS.LIB/QUSRDIRDB.LIB"; //$NON-NLS-1$
    static final String DEFAULT_DIRECTORY_CHGLOG_IFS = "/QSYS.LIB/QUSRDIRCL.LIB"; //$NON-NLS-1$
    static final String DEFAULT_ADMIN_DN = "cn=administrator"; //$NON-NLS-1$

    

    /**
     * Constructor.
     */
    public GldConfigureDirServer(AS400 as400, GldAs400Configuration config)
    {
        this.as400 = as400;
        this.config = config;
        
        try {
            // getVRM packs version, release and modification into one int. For example, V5R5M0 is
            // 0x00050500 = 328960.
            m_vrm = as400.getVRM();
                    
            // V5R5M0 (0x00050500) and later use instances
            if (m_vrm >= 328960 && this.config != null) {
                // m_instance stays null below V5R5 or when config is null. At V5R5 and later it
                // must be supplied, here or through setInstance, before getInstDir is used.
                m_instance = this.config.getInstance();
            }
        } catch (Exception e) {
            Trace.log(2,"Exception retrieving VRM : " + e); //$NON-NLS-1$
            // 0 marks the release as unknown. backupConfigFiles then tries both the old and new
            // file layouts and ignores their failures. Everywhere else 0 takes the pre-V5R5 paths.
            m_vrm = 0; 
        }

    }

    /**
     * Configures the directory services server.
     * @exception GldException Configuration failed.
     */
    public void configureServer() throws GldException
    {
        String dbLibraryName = getDbLibraryName();

        CommandCall cmd = new CommandCall(as400);
        String command = ""; //$NON-NLS-1$
        boolean cmdSuccess = true;

        // objectExists reports true when CHKOBJ itself cannot be run, so in that case the library
        // is not created.
        if (!dbPathExists()) {
            // The library is created with public authority *EXCLUDE. Ownership then moves to
            // QDIRSRV with the current owner's authority revoked, so the user running this keeps
            // no private authority to it.
            String crtLibCommand = "QSYS/CRTLIB LIB("+ dbLibraryName +") AUT(*EXCLUDE) ASP(" + asp +")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

            String msgKey = GldCfgSvrRes.getString("gld.error.crtDbLibrary"); //$NON-NLS-1$

            try {
                cmdSuccess = cmd.run(crtLibCommand);
            } catch (Exception ce) {
                Trace.log(4,"Error running command: " + crtLibCommand); //$NON-NLS-1$
                throw GldException.fromCommandCallException(msgKey, ce);
            }

            if (!cmdSuccess) {
                Trace.log(4,"AS/400 exception running command: " + crtLibCommand); //$NON-NLS-1$
                throw GldException.fromMessageList(msgKey, cmd.getMessageList());
            }

            command  = "QSYS/CHGOBJOWN OBJ(QSYS/"+dbLibraryName+") OBJTYPE(*LIB) NEWOWN(QDIRSRV) CUROWNAUT(*REVOKE)"; //$NON-NLS-1$ //$NON-NLS-2$
            String possibleMsgKey = GldCfgSvrRes.getString("gld.error.setDbLibOwner"); //$NON-NLS-1$
            
            try {
                cmdSuccess = cmd.run(command);
            } catch (Exception ce) {
                Trace.log(4,"Error running command: " + command); //$NON-NLS-1$
                throw GldException.fromCommandCallException(possibleMsgKey, ce);
            }

            if (!cmdSuccess) {
                Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                throw GldException.fromMessageList(possibleMsgKey, cmd.getMessageList());

            }
        }

        // config must be non-null here. The local system is added as a relational database entry
        // with RMTLOCNAME(*LOCAL) only when config reports that none exists.
        if (!config.getLocalRdbConfigured())
        {
            String rdbName = config.getSystemname();

            // Add the system as a relational database
            command = "QSYS/ADDRDBDIRE RDB("+rdbName+") RMTLOCNAME(*LOCAL)"; //$NON-NLS-1$ //$NON-NLS-2$

            String msgKey = GldCfgSvrRes.getString("gld.error.addRdbDire"); //$NON-NLS-1$

            try {
                cmdSuccess = cmd.run(command);
            } catch (Exception ce) {
                Trace.log(4,"Error running command: " + command); //$NON-NLS-1$
                throw GldException.fromCommandCallException(msgKey, ce);
            }

            if (!cmdSuccess) {
                Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                throw GldException.fromMessageList(msgKey, cmd.getMessageList());
            }
        }

        // Single-element index of 0, used for the non-repeating string fields.
        int[] errorIndex = new int[1];
        errorIndex[0] = 0;

        String msgKey = GldCfgSvrRes.getString("gld.error.CfgDirSvr"); //$NON-NLS-1$

        try {
            initialize();

            // The template is static and shared by every instance, so each call fills in a clone
            // and leaves the template untouched.
            ProgramCallDocument pcml = (ProgramCallDocument)pcmlTemplate.clone();
            pcml.setSystem(as400);

            String pcmlIndex = pcmlCfgDirSvr;

            // Variable-length data starts at byte 32 of the input data. Each later displacement is
            // the previous one plus that field's byte length, which is twice its char count
            // because every string is sent as UTF-16.
            int dbPathDisplacement = 32;
            int dbPathLength = dbPath.length();
            pcml.setIntValue(pcmlIndex + pcml_dbPathDisplacement, dbPathDisplacement);
            pcml.setIntValue(pcmlIndex + pcml_dbPathLength, dbPathLength);
            setUnicodeField(pcml, pcmlIndex + pcml_dbPath, errorIndex, dbPath);

            // With the defaults, dbPath "/QSYS.LIB/QUSRDIRDB.LIB" is 23 chars (46 bytes), so
            // adminDn starts at 32 + 46 = 78. The length fields hold char counts, not byte counts.
            int adminDnDisplacement = dbPathDisplacement + (dbPathLength *2);
            int adminDnLength = adminDn.length();
            pcml.setIntValue(pcmlIndex + pcml_adminDnDisplacement, adminDnDisplacement);
            pcml.setIntValue(pcmlIndex + pcml_adminDnLength, adminDnLength);
            setUnicodeField(pcml, pcmlIndex + pcml_adminDn, errorIndex, adminDn);

            // With the default "cn=administrator" (16 chars, 32 bytes), the password starts at 78
            // + 32 = 110. adminPwd defaults to null, so setAdminPwd must be called before
            // configureServer.
            int adminPwdDisplacement = adminDnDisplacement + (adminDnLength * 2);
            int adminPwdLength = adminPwd.length();
            pcml.setIntValue(pcmlIndex + pcml_adminPwdDisplacement, adminPwdDisplacement);
            pcml.setIntValue(pcmlIndex + pcml_adminPwdLength, adminPwdLength);
            setUnicodeField(pcml, pcmlIndex + pcml_adminPwd, errorIndex, adminPwd);

            // With a 30-char generated password (60 bytes), the suffix entries start at 110 + 60 =
            // 170.
            int suffixesDisplacement = adminPwdDisplacement + (adminPwdLength * 2);
            pcml.setIntValue(pcmlIndex + pcml_suffixesDisplacement, suffixesDisplacement);
            pcml.setIntValue(pcmlIndex + pcml_suffixesCount, numberOfSuffixes);

            // First position is the suffix number; the second stays 0 for the subfields written by
            // setUnicodeField.
            int[] suffixIndex= {0,0};

            for (int i = 0; i < numberOfSuffixes; i++)
            {
                suffixIndex[0] = i;

                String suffix = suffixes[i];
                int suffixLength = suffix.length();
                // Each suffix entry is 12 bytes of fixed fields followed by the suffix in UTF-16,
                // so suffixDisplacement is always 12, relative to the entry. For "o=ibm" (5 chars)
                // the entry is 12 + 10 = 22 bytes. Every slot up to numberOfSuffixes must have
                // been filled through setSuffixAt.
                int suffixEntryLength = 12 + (suffixLength * 2);
                pcml.setIntValue(pcmlIndex + pcml_suffixEntryLength, suffixIndex, suffixEntryLength);
                pcml.setIntValue(pcmlIndex + pcml_suffixDisplacement, suffixIndex, 12);
                pcml.setIntValue(pcmlIndex + pcml_suffixLength, suffixIndex, suffixLength);
                setUnicodeField(pcml, pcmlIndex + pcml_suffix, suffixIndex, suffixes[i]);

                suffixesDisplacement += suffixEntryLength;
            }

            // After the loop suffixesDisplacement points past the last entry, so it is the total
            // input length. With the example values and one "o=ibm" suffix that is 170 + 22 = 192.
            // With no suffixes it is just the start of the suffix area.
            pcml.setIntValue(pcmlIndex + pcml_inputDataLength, suffixesDisplacement);

            // A false return means the program reported an error; its messages come from this
            // program call, not from the earlier CL commands.
            if (!pcml.callProgram(pcmlIndex))
            {
                Trace.log(4,"AS/400 exception calling program=GldCfgDirSvr, pcml=GldCfgDirSvr0100"); //$NON-NLS-1$
                throw GldException.fromMessageList(msgKey, pcml.getMessageList(pcmlIndex));
            }

        } catch (GldException e)  {
            // Rethrown as is, so the catch-all below does not wrap it a second time.
            throw e;
        } catch (PcmlException e) {
            Trace.log(4,"PcmlException calling program=GldCfgDirSvr, pcml=GldCfgDirSvr0100"); //$NON-NLS-1$
            throw GldException.fromPcmlException(msgKey, e);
        } catch (Exception e) {
            Trace.log(4,"Exception occurred in configureServer() running command : " + command); // $NON-NLS-1$
            throw GldException.fromCommandCallException(msgKey, e);
        }
    }


    /**
     * Delete the configuration.
     * @exception GldException unconfiguration failed.
     */
    public void unconfigureServer() throws GldException
    {

        CommandCall cmd = new CommandCall(as400);
        String command = ""; //$NON-NLS-1$
        boolean cmdSuccess = true;

        Trace.log(3,"Running the GldConfigureDirServer.unconfigureServer() method."); //$NON-NLS-1$

        // Nothing is done when the QGLDCFG user space is absent, so unconfiguring twice is not an
        // error.
        if (usrSpcExist(getCfgLib())) {
            
            // Clear out the old configuration entry
            if (m_vrm >= 328960)
                command = "DLTUSRSPC USRSPC("+getCfgLib()+"/QGLDCFG)"; //$NON-NLS-1$ //$NON-NLS-2$

            else 
                command = "DLTUSRSPC USRSPC(QUSRSYS/QGLDCFG)"; //$NON-NLS-1$

            String msgKey = GldCfgSvrRes.getString("gld.error.dltDirSvrCfg"); //$NON-NLS-1$

            Trace.log(3,"Issuing the following command : "+command); //$NON-NLS-1$
            try {
                cmdSuccess = cmd.run(command);
            } catch (Exception ce) {
                Trace.log(4,"Error running command: " + command); //$NON-NLS-1$
                throw GldException.fromCommandCallException(msgKey, ce);
            }

            if (!cmdSuccess) {
                Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                throw GldException.fromMessageList(msgKey, cmd.getMessageList());
            }
        }

        return;
    }
    
    /**
     * Below V5R5 the lib argument is ignored and QUSRSYS is always checked.
     */
    private boolean usrSpcExist(String lib) 
    {
        if (m_vrm >= 328960) {
            return objectExists(lib, "QGLDCFG", "*USRSPC"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            return objectExists("QUSRSYS", "QGLDCFG", "*USRSPC"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Delete the schema.
     * @exception GldException Configuration failed.
     */
    public void unconfigureSchema() throws GldException
    {
        CommandCall cmd = new CommandCall(as400);
        String command = ""; //$NON-NLS-1$
        String msgKey = ""; //$NON-NLS-1$

        Trace.log(3,"Running the GldConfigureDirServer.unconfigureSchema() method."); //$NON-NLS-1$

        try {
            
            // Restores the shipped V3* schema files from the product directory over the instance's
            // copies, replacing them. At V5R5 and later they live in the instance's etc
            // subdirectory. Each later step stops the method on its first failure.
            if (m_vrm >= 328960)
                command = "QSYS/COPY OBJ('/QIBM/ProdData/OS400/DirSrv/V3*') TODIR('"+ getInstDir() + "/etc"+"') REPLACE(*YES) OWNER(*KEEP)"; //$NON-NLS-1$ //$NON-NLS-2$
            else
                command = "QSYS/COPY OBJ('/QIBM/ProdData/OS400/DirSrv/V3*') TODIR('"+ getInstDir() + "') REPLACE(*YES) OWNER(*KEEP)"; //$NON-NLS-1$ //$NON-NLS-2$
            
            msgKey = GldCfgSvrRes.getString("gld.error.dltDirSvrSchema"); //$NON-NLS-1$

            Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

            if (!cmd.run(command)) {
                Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                throw GldException.fromMessageList(msgKey, cmd.getMessageList());
            }

            // Authorities are set only after the copy, because they apply to the copied files:
            // read-only data for *PUBLIC, then read/write and all object authority for QDIRSRV.
            if (m_vrm >= 328960)
                command = "QSYS/CHGAUT OBJ('"+ getInstDir() +"/etc"+"/V3*') USER(*PUBLIC) DTAAUT(*R) OBJAUT(*NONE)"; //$NON-NLS-1$
            else
                command = "QSYS/CHGAUT OBJ('"+ getInstDir() +"/V3*') USER(*PUBLIC) DTAAUT(*R) OBJAUT(*NONE)"; //$NON-NLS-1$
            // change the authority of the public object

            msgKey = GldCfgSvrRes.getString("gld.error.chgPublicSchemaAut"); //$NON-NLS-1$

            Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

            if (!cmd.run(command)) {
                Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                throw GldException.fromMessageList(msgKey, cmd.getMessageList());
            }
            
            if (m_vrm >= 328960)
                command = "QSYS/CHGAUT OBJ('"+ getInstDir() +"/etc"+"/V3*') USER(QDIRSRV) DTAAUT(*RW) OBJAUT(*ALL)"; //$NON-NLS-1$
            else
                command = "QSYS/CHGAUT OBJ('"+ getInstDir() +"/V3*') USER(QDIRSRV) DTAAUT(*RW) OBJAUT(*ALL)"; //$NON-NLS-1$
            // change the authority for QDIRSRV

            msgKey = GldCfgSvrRes.getString("gld.error.chgQdirsrvSchemaAut"); //$NON-NLS-1$

            Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

            if (!cmd.run(command)) {
                Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                throw GldException.fromMessageList(msgKey, cmd.getMessageList());
            }

            return;

        } catch (GldException e) {
            throw e;
        } catch (Exception e) {
            Trace.log(4,"Error running command: " + command); //$NON-NLS-1$
            throw GldException.fromCommandCallException(msgKey, e);
        }
    }

    /**
     * Backup the schema files.
     * @exception GldException Configuration failed.
     */
    public void backupSchemaFiles() throws GldException
    {
        CommandCall cmd = new CommandCall(as400);
        String command = ""; //$NON-NLS-1$
        String msgKey = GldCfgSvrRes.getString("gld.error.dltDirSvrSchemaBackup"); //$NON-NLS-1$
        boolean bOperationFailed = false;

        Trace.log(3,"Running the GldConfigureDirServer.backupSchemaFiles() method."); //$NON-NLS-1$
        try {
            // Creates the backup directory
            createBackupDirectory();

            if (m_vrm >= 328960)
                command = "QSYS/COPY OBJ('"+ getInstDir() + "/etc"+"/V3*') TODIR('"+ getBackupDir() +"') REPLACE(*YES) OWNER(*KEEP)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else
                command = "QSYS/COPY OBJ('"+ getInstDir() +"/V3*') TODIR('"+ getBackupDir() +"') REPLACE(*YES) OWNER(*KEEP)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

            // A failed step is only flagged, so the remaining authority changes still run. One
            // GldException is raised at the end.
            if (!cmd.run(command)) {
                Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                bOperationFailed = true;
            }

            command = "QSYS/CHGAUT OBJ('"+ getBackupDir() +"/V3*') USER(*PUBLIC) DTAAUT(*R) OBJAUT(*NONE)"; //$NON-NLS-1$
            // change the authority of the public object

            Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

            if (!cmd.run(command)) {
                Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                bOperationFailed = true;
            }

            command = "QSYS/CHGAUT OBJ('"+ getBackupDir() +"/V3*') USER(QDIRSRV) DTAAUT(*RW) OBJAUT(*ALL)"; //$NON-NLS-1$
            // change the authority for QDIRSRV

            Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

            if (!cmd.run(command)) {
                Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                bOperationFailed = true;
            }

        } catch (Exception e) {
            Trace.log(4,"Error running command: " + command); //$NON-NLS-1$
            throw GldException.fromCommandCallException(msgKey, e);
        }

        if (bOperationFailed) {
            throw new GldException(msgKey);
        }  
    }


    /**
     * Backup the configuration files.
     * @exception GldException Backup failed.
     */
    public void backupConfigFiles() throws GldException
    {
        CommandCall cmd = new CommandCall(as400);
        String command = ""; //$NON-NLS-1$
        boolean bOperationFailed = false;
        String msgKey = GldCfgSvrRes.getString("gld.error.dltDirSvrConfigBackup"); //$NON-NLS-1$

        Trace.log(3,"Running the GldConfigureDirServer.backupConfigFiles() method."); //$NON-NLS-1$

        try {
            // Creates the backup directory
            createBackupDirectory();

            // V5R3M0 (0x00050300 = 328448) or later, or an unknown release, keeps ibmslapd.conf.
            // At V5R5 and later it is read from the instance's etc subdirectory.
            if (m_vrm >= 328448 || m_vrm==0) {
                if (m_vrm >= 328960)
                    command = "QSYS/COPY OBJ('"+ getInstDir() + "/etc" + "/ibmslapd.conf') TODIR('" + getBackupDir() + "') REPLACE(*YES) OWNER(*KEEP)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                else
                    command = "QSYS/COPY OBJ('"+ getInstDir() +"/ibmslapd.conf') TODIR('" + getBackupDir() + "') REPLACE(*YES) OWNER(*KEEP)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

                if (!cmd.run(command)) {
                    Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                    // With an unknown release, failures in this block are logged but do not fail
                    // the backup.
                    if (m_vrm==0)
                    {
                        // doesn't actually matter if we fail
                        // probably this is a cancel operation 
                        // and the instance has not actually
                        // been created
                    } else {
                        bOperationFailed = true;
                    }

                }

                command = "QSYS/CHGAUT OBJ('"+ getBackupDir() + "/ibmslapd.conf') USER(*PUBLIC) DTAAUT(*R) OBJAUT(*NONE)"; //$NON-NLS-1$ //$NON-NLS-2$
                // change the authority of the public object

                Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

                if (!cmd.run(command)) {
                    Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                    if (m_vrm==0)
                    {
                        // doesn't actually matter if we fail
                        // probably this is a cancel operation 
                        // and the instance has not actually
                        // been created
                    } else {
                        bOperationFailed = true;
                    }
                }

                command = "QSYS/CHGAUT OBJ('"+ getBackupDir() + "/ibmslapd.conf') USER(QDIRSRV) DTAAUT(*RW) OBJAUT(*ALL)"; //$NON-NLS-1$ //$NON-NLS-2$
                // change the authority for QDIRSRV

                Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

                if (!cmd.run(command)) {
                    Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                    if (m_vrm==0)
                    {
                        // doesn't actually matter if we fail
                        // probably this is a cancel operation 
                        // and the instance has not actually
                        // been created
                    } else {
                        bOperationFailed = true;
                    }
                }
            }

            // V5R2M0 (0x00050200 = 328192) or earlier, or an unknown release. With an unknown
            // release both this block and the one above run.
            if (m_vrm <= 328192 || m_vrm==0) {
                // only back up the slapd files up to V5R2

                command = "QSYS/COPY OBJ('/QIBM/UserData/OS400/DirSrv/slapd.conf') TODIR('/QIBM/UserData/OS400/DirSrv/Backup') REPLACE(*YES) OWNER(*KEEP)"; //$NON-NLS-1$

                Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

                if (!cmd.run(command)) {
                    Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$ 
                    if (m_vrm==0)
                    {
                        // doesn't actually matter if we fail
                        // probably this is a cancel operation 
                        // and the instance has not actually
                        // been created
                    } else {
                        bOperationFailed = true;
                    }
                }

                command = "QSYS/CHGAUT OBJ('/QIBM/UserData/OS400/DirSrv/Backup/slapd.conf') USER(*PUBLIC) DTAAUT(*R) OBJAUT(*NONE)"; //$NON-NLS-1$
                // change the authority of the public object

                Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

                if (!cmd.run(command)) {
                    Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                    if (m_vrm==0)
                    {
                        // doesn't actually matter if we fail
                        // probably this is a cancel operation 
                        // and the instance has not actually
                        // been created
                    } else {
                        bOperationFailed = true;
                    }
                }

                command = "QSYS/CHGAUT OBJ('/QIBM/UserData/OS400/DirSrv/Backup/slapd.conf') USER(QDIRSRV) DTAAUT(*RW) OBJAUT(*ALL)"; //$NON-NLS-1$

                Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

                if (!cmd.run(command)) {
                    Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                    if (m_vrm==0)
                    {
                        // doesn't actually matter if we fail
                        // probably this is a cancel operation 
                        // and the instance has not actually
                        // been created
                    } else {
                        bOperationFailed = true;
                    }
                }

                command = "QSYS/COPY OBJ('/QIBM/UserData/OS400/DirSrv/slapd.cl.conf') TODIR('/QIBM/UserData/OS400/DirSrv/Backup') REPLACE(*YES) OWNER(*KEEP)"; //$NON-NLS-1$

                Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

                // Failures on slapd.cl.conf are logged only; they never set bOperationFailed,
                // whatever the release.
                if (!cmd.run(command)) {
                    Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$ 
                }

                command = "QSYS/CHGAUT OBJ('/QIBM/UserData/OS400/DirSrv/Backup/slapd.cl.conf') USER(*PUBLIC) DTAAUT(*R) OBJAUT(*NONE)"; //$NON-NLS-1$
                // change the authority of the public object

                Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

                if (!cmd.run(command)) {
                    Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                }

                command = "QSYS/CHGAUT OBJ('/QIBM/UserData/OS400/DirSrv/Backup/slapd.cl.conf') USER(QDIRSRV) DTAAUT(*RW) OBJAUT(*ALL)"; //$NON-NLS-1$

                Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

                if (!cmd.run(command)) {
                    Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$ 
                }
            }
        } catch (Exception e) {
            Trace.log(4,"Error running command: " + command); //$NON-NLS-1$
            throw GldException.fromCommandCallException(msgKey, e);
        }

        if (bOperationFailed) {
            throw new GldException(msgKey);
        }  
    }


    /**
     * Creates a backup directory.
     * @exception GldException Configuration failed.
     */
    public void createBackupDirectory() throws GldException
    {
        if (m_bBackupDirCreated)
            return;

        CommandCall cmd = new CommandCall(as400);
        String command = ""; //$NON-NLS-1$
        String msgKey = GldCfgSvrRes.getString("gld.error.dltDirSvrCfg"); //$NON-NLS-1$

        Trace.log(3,"Running the GldConfigureDirServer.createBackupDirectory() method."); //$NON-NLS-1$

        try {
            command = "QSYS/MKDIR DIR('"+ getBackupDir() +"') DTAAUT(*INDIR) OBJAUT(*INDIR)" ; //$NON-NLS-1$

            Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

            // A failed MKDIR whose first message is CPFA0A0 is treated as success. In that case
            // the existing directory's owner is left unchanged.
            if (!cmd.run(command)) {
                Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                // CPFA0A0: the directory already exists
                if(!cmd.getMessageList(0).getID().equals("CPFA0A0"))
                {
                    Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                    throw GldException.fromMessageList(msgKey, cmd.getMessageList());
                }
            } else  {
                // Only a directory created here is given to QSYS, with the creator's old authority
                // revoked.
                command = "QSYS/CHGOWN OBJ('"+ getBackupDir() +"') NEWOWN(QSYS) RVKOLDAUT(*YES) SYMLNK(*NO)" ; //$NON-NLS-1$

                Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

                if (!cmd.run(command)) {
                    Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                    throw GldException.fromMessageList(msgKey, cmd.getMessageList());
                }  
            }

            // Set whether the directory was created or already existed.
            m_bBackupDirCreated = true;

        } catch (Exception e) {
            // GldException thrown above passes through unchanged; any other exception is wrapped.
            if (e instanceof GldException)
                throw (GldException) e;

            Trace.log(4,"Error running command: " + command); //$NON-NLS-1$
            throw GldException.fromCommandCallException(msgKey, e);
        }
        return;
    }



    /**
     * Deletes a library.
     * @exception GldException Configuration failed.
     */
    public void deleteLibrary(String library) throws GldException
    {

        CommandCall cmd = new CommandCall(as400);
        String command = ""; //$NON-NLS-1$
        String msgKey =""; //$NON-NLS-1$

        try {

            Trace.log(3, "Running the GldConfigureDirServer.deleteLibrary() method."); //$NON-NLS-1$

            // The journal steps run only when QSQJRN exists, or when CHKOBJ itself errors, since
            // objectExists then reports true.
            if (objectExists(library, "QSQJRN", "*JRN")) { //$NON-NLS-1$ //$NON-NLS-2$
                // Journaling of all files is ended before the journal is deleted. Failures whose
                // first message ID starts with CPF98 are tolerated here and in DLTJRN.
                command = "QSYS/ENDJRNPF FILE(*ALL) JRN("+ library + "/QSQJRN)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                msgKey = GldCfgSvrRes.getString("gld.error.endJrnPf"); //$NON-NLS-1$

                Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

                if (!cmd.run(command)) {
                    if (!cmd.getMessageList(0).getID().startsWith("CPF98")) { //$NON-NLS-1$
                        Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                        throw GldException.fromMessageList(msgKey, cmd.getMessageList());
                    }
                }

                command = "QSYS/DLTJRN JRN("+ library + "/QSQJRN)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                msgKey = GldCfgSvrRes.getString("gld.error.dltJrn"); //$NON-NLS-1$

                Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

                if (!cmd.run(command)) {
                    if (!cmd.getMessageList(0).getID().startsWith("CPF98")) { //$NON-NLS-1$
                        Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                        throw GldException.fromMessageList(msgKey, cmd.getMessageList());
                    }
                }
            }

            // Runs whether or not a journal was found and deletes every receiver matching QSQ* in
            // the library. *IGNINQMSG suppresses inquiry messages. Failures starting CPF98, or
            // equal to CPF2125, are tolerated.
            command = "QSYS/DLTJRNRCV JRNRCV("+ library + "/QSQ*) DLTOPT(*IGNINQMSG)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            msgKey = GldCfgSvrRes.getString("gld.error.dltJrnRcv"); //$NON-NLS-1$

            Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

            if (!cmd.run(command)) {
                String msgID = cmd.getMessageList(0).getID(); 
                if ((!msgID.startsWith("CPF98")) && (!msgID.equals("CPF2125"))) { //$NON-NLS-1$ //$NON-NLS-2$
                    Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                    throw GldException.fromMessageList(msgKey, cmd.getMessageList());
                }
            }

            command = "QSYS/DLTLIB LIB(" + library + ")"; //$NON-NLS-1$ //$NON-NLS-2$
            msgKey = GldCfgSvrRes.getString("gld.error.dltLib"); //$NON-NLS-1$

            Trace.log(3, "Issuing the following command : "+command); //$NON-NLS-1$

            // Unlike the steps before it, any DLTLIB failure is raised.
            if (!cmd.run(command)) {
                Trace.log(4,"AS/400 exception running command: " + command); //$NON-NLS-1$
                throw GldException.fromMessageList(msgKey, cmd.getMessageList());
            }
        } catch (Exception e) {
            if (e instanceof GldException)
                throw (GldException) e;

            Trace.log(4,"Error running command: " + command); //$NON-NLS-1$
            throw GldException.fromCommandCallException(msgKey, e);
        }
        return;
    }


    /**
     * @return true if the database path is valid.
     */
    public boolean dbPathExists()
    {
        return objectExists("QSYS", getDbLibraryName(), "*LIB"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return true if the CL object path is valid.
     */
    public boolean clPathExists()
    {
        return objectExists("QSYS", getCLLibraryName(), "*LIB"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private String getCLLibraryName()
    {
        return getLibraryName(chglogPath);
    }


    /**
     * Checks the existence of an AS/400 object.
     * @param library The library in which the object resides.
     * @param name The name of the object.
     * @param type The type of object.
     * @return true if object exists, false if not.
     */
    public boolean objectExists(String library, String name, String type)
    {
        CommandCall cmd = new CommandCall(as400);
        // AUT(*NONE) checks only that the object exists, without requiring any particular
        // authority to it.
        String command = "QSYS/CHKOBJ OBJ("+ library +"/"+ name +") OBJTYPE("+ type +") AUT(*NONE)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

        try {
            if (cmd.run(command)) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            // Assume the path exists so we don't make any bad assumptions.
            Trace.log(4,"Error running command: "+ command +" -- "+ e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Reached only when the command could not be run. Callers then act as if the object
        // exists: configureServer skips CRTLIB and deleteLibrary goes on to end journaling.
        return true;
    }


    /**
     * Sets the AdminDN.
     * @param adminDn Administrator distinguished name.
     */
    public void setAdminDn(String adminDn)
    {
        this.adminDn = adminDn;
    }


    /**
     * Sets the Auxiliary Storage Pool.
     * @param asp The Auxiliary Storage Pool number.
     */
    public void setAsp(int asp)
    {
        // Used only in the ASP() parameter of CRTLIB, when configureServer has to create the
        // database library. Defaults to 1.
        this.asp = asp;
    }

    /**
     * Sets the AdminPwd
     * @param adminPwd Administrator password
     */
    public void setAdminPwd(String adminPwd)
    {
        this.adminPwd = adminPwd;
    }

    /**
     * Sets the Database Path.
     * @param path The database path.
     */
    public void setDbPath(String path)
    {
        // The path is upper-cased first, and it must start with "/QSYS.LIB/" and end with ".LIB".
        // Otherwise IllegalArgumentException carries the upper-cased path. "/qsys.lib/mydb.lib"
        // becomes "/QSYS.LIB/MYDB.LIB", library MYDB. A null path throws NullPointerException.
        String upcasePath = path.toUpperCase();

        if (upcasePath.startsWith(GldConfigureDirServer.IFS_LIB_PREFIX) == false) {
            throw new IllegalArgumentException(upcasePath);
        }

        if (upcasePath.endsWith(GldConfigureDirServer.IFS_LIB_SUFFIX) == false) {
            throw new IllegalArgumentException(upcasePath);
        }
        dbPath = upcasePath;
    }


    /**
     * Sets the Change Log.
     * @param path The change log path.
     */
    public void setCLPath(String path)
    {
        // Same rules as setDbPath; the library name is later taken from this path by
        // getCLLibraryName.
        String upcasePath = path.toUpperCase();

        if (upcasePath.startsWith(GldConfigureDirServer.IFS_LIB_PREFIX) == false) {
            throw new IllegalArgumentException(upcasePath);
        }

        if (upcasePath.endsWith(GldConfigureDirServer.IFS_LIB_SUFFIX) == false) {
            throw new IllegalArgumentException(upcasePath);
        }
        chglogPath = upcasePath;
    }


    /**
     * Sets the number of suffixes.
     * @param numSuffixes the number of suffixes.
     */
    public void setNumberOfSuffixes(int numSuffixes) {
        // Allocates a new array, discarding any suffixes already set. A negative count throws
        // NegativeArraySizeException.
        numberOfSuffixes = numSuffixes;
        suffixes = new String[numberOfSuffixes];
    }

    /**
     * Sets the value of a suffix in the array.
     * @param index the index of suffix to set.
     * @param suffix the suffix value.
     */
    public void setSuffixAt(int index, String suffix) {
        // index must be from 0 to numberOfSuffixes - 1, and setNumberOfSuffixes must have been
        // called first.
        suffixes[index] = suffix;
    }


    /**
     * Generates a random alphanumeric password string.
     * @return the password string.
     */
    public static String generatePasswordString()
    {
        try {
            StringBuffer sb = new StringBuffer(PASSWORD_LENGTH);

            // If the SHA1PRNG algorithm cannot be obtained, the catch below returns a fixed string
            // instead.
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG"); //$NON-NLS-1$

            byte[] bytes = new byte[PASSWORD_LENGTH];
            sr.nextBytes(bytes);

            for (int i = 0; i < PASSWORD_LENGTH; i++) {
                // Math.abs of a byte is 0 to 128; the remainder picks one of 62 chars: 0-9 digits,
                // 10-35 lowercase, 36-61 uppercase. Byte -75 gives 75 % 62 = 13, 'd'; byte 100
                // gives 38, 'C'.
                int index = Math.abs(bytes[i]) % 62;
                char charValue;
                if (index < 10) {
                    charValue = (char) ('0' + index);
                } else if (index < 36) {
                    charValue = (char) ('a' + (index - 10));
                } else {
                    charValue = (char) ('A' + (index - 36));
                }
                sb.append(charValue);
            }
            return sb.toString();
        } catch (Exception e)
        {
            return "0this is a generated password0"; //$NON-NLS-1$
        }
    }

    private void initialize() throws PcmlException
    {
        if (pcmlTemplate != null) return;

        // Loaded from the classpath once per JVM with no system; the system is attached to each
        // clone before the call.
        pcmlTemplate = new ProgramCallDocument(null, "com.ibm.as400.opnav.dirsrv.GldCfgDirSvr0100"); //$NON-NLS-1$
    }


    /**
     * Writes a string as big-endian UTF-16 split across two subfields, ".1" and ".2". Java's
     * "UnicodeBig" output starts with a 2-byte byte order mark, which is skipped. For "ab" the
     * bytes are FE FF 00 61 00 62, so ".1" gets 00 61 and ".2" gets 00 62. Each half is as many
     * bytes as the string has chars. A null value writes two empty arrays.
     */
    private static void setUnicodeField(ProgramCallDocument pcml, String fieldPathName, int[] index, String fieldValue) throws UnsupportedEncodingException, PcmlException
    {
        byte[] indicator = new byte[0];
        int valueLength = 0;

        if (fieldValue != null)
        {
            valueLength = fieldValue.length();
            indicator = fieldValue.getBytes("UnicodeBig"); //$NON-NLS-1$
        }

        byte[] value1 = new byte[valueLength];
        byte[] value2 = new byte[valueLength];

        // skip the 2-byte byte order mark
        for (int i = 0; i < valueLength; i++) value1[i] = indicator[i + 2];
        for (int i = 0; i < valueLength; i++) value2[i] = indicator[i + valueLength + 2];

        pcml.setValue(fieldPathName + ".1", index, value1); //$NON-NLS-1$
        pcml.setValue(fieldPathName + ".2", index, value2); //$NON-NLS-1$
    }

    /**
     * Extracts the library name from the ifspath name.
     * @param path - Path name to extract data from.
     * @return Name of library
     */
    static public String getLibraryName(String path) {
        if(isValidString(path)) {
            // Removes the 10-char prefix and the 4-char suffix. "/QSYS.LIB/QUSRDIRDB.LIB" (23
            // chars) gives substring(10, 19) = "QUSRDIRDB".
            return path.substring(GldConfigureDirServer.IFS_LIB_PREFIX.length(), path.length() - GldConfigureDirServer.IFS_LIB_SUFFIX.length());
        }
        // Null, empty, or strings without "/QSYS.LIB/" are returned unchanged.
        return path;
    }

    /**
     * Gets the library name from the full path name.
     * @return the library name.
     */
    private String getDbLibraryName() {
        return getLibraryName(dbPath);
    }
    /**
     * return true if the string is valid.
     * @return true if string is valid.
     */
    static private boolean isValidString(String str) {
        if((str == null) || (str.length() <= 0)){
            return false;
        }
        else
        {
            return str.indexOf(GldConfigureDirServer.IFS_LIB_PREFIX) >= 0;
        }
    }

    // Variables
    private AS400  as400              = null;
    private GldAs400Configuration config = null;

    private int    numberOfSuffixes   = 0;
    private String[] suffixes         = null;
    private String adminDn            = DEFAULT_ADMIN_DN;
    private String adminPwd           = null;
    private String dbPath             = DEFAULT_DIRECTORY_DATABASE_IFS;
    private String chglogPath         = DEFAULT_DIRECTORY_CHGLOG_IFS;
    private int asp                   = 1;
    private int m_vrm                 = 0;
    private boolean m_bBackupDirCreated = false;

    /**
     * Shared by every instance and filled in lazily by initialize.
     */
    private static ProgramCallDocument pcmlTemplate  = null;

    // Constants.
    private static final int PASSWORD_LENGTH =    30; //$NON-NLS-1$
    private static final int v4r5m0          = 0x00040500; //$NON-NLS-1$

    private static final String IFS_LIB_PREFIX = "/QSYS.LIB/";  //$NON-NLS-1$
    private static final String IFS_LIB_SUFFIX = ".LIB"; //$NON-NLS-1$

    // PCML
    private static final String pcmlCfgDirSvr = "GldCfgDirSvr0100"; //$NON-NLS-1$

    private static final String pcml_apiIndex = ".apiIndex"; //$NON-NLS-1$
    private static final String pcml_inputData = ".inputData"; //$NON-NLS-1$
    private static final String pcml_inputDataLength = ".inputDataLength"; //$NON-NLS-1$
    private static final String pcml_formatName = ".formatName"; //$NON-NLS-1$
    private static final String pcml_dbPathDisplacement = ".inputData.dbPathDisplacement"; //$NON-NLS-1$
    private static final String pcml_dbPathLength = ".inputData.dbPathLength"; //$NON-NLS-1$
    private static final String pcml_dbPath = ".inputData.dbPath"; //$NON-NLS-1$
    private static final String pcml_adminDnDisplacement = ".inputData.adminDnDisplacement"; //$NON-NLS-1$
    private static final String pcml_adminDnLength = ".inputData.adminDnLength"; //$NON-NLS-1$
    private static final String pcml_adminDn = ".inputData.adminDn"; //$NON-NLS-1$
    private static final String pcml_adminPwdDisplacement = ".inputData.adminPwdDisplacement"; //$NON-NLS-1$
    private static final String pcml_adminPwdLength = ".inputData.adminPwdLength"; //$NON-NLS-1$
    private static final String pcml_adminPwd = ".inputData.adminPwd"; //$NON-NLS-1$
    private static final String pcml_suffixesDisplacement = ".inputData.suffixesDisplacement"; //$NON-NLS-1$
    private static final String pcml_suffixesCount = ".inputData.suffixesCount"; //$NON-NLS-1$
    private static final String pcml_suffixEntryLength = ".inputData.suffixes.entryLength"; //$NON-NLS-1$
    private static final String pcml_suffixDisplacement = ".inputData.suffixes.suffixDisplacement"; //$NON-NLS-1$
    private static final String pcml_suffixLength = ".inputData.suffixes.suffixLength"; //$NON-NLS-1$
    private static final String pcml_suffix = ".inputData.suffixes.suffix"; //$NON-NLS-1$

    // LDAP instance
    private GldLdapInstance m_instance = null;
    
    /**
     * At V5R5 and later each instance has its own directory, idsslapd-<instance id>, which
     * requires m_instance to be set. Earlier releases share one directory.
     */
    public String getInstDir() {
        if (m_vrm >= 328960) {
            return "/QIBM/UserData/OS400/DirSrv/idsslapd-"+m_instance.getInstanceId(); //$NON-NLS-1$
        } else {
            return "/QIBM/UserData/OS400/DirSrv/"; //$NON-NLS-1$
        }
    }
    /**
     * Chooses by whether an instance is set, not by release; without one the library is QGLDCFG.
     */
    public String getCfgLib() {
        if (m_instance != null)
        {   
            return m_instance.getConfigLib();
        }
        else 
        {
            return "QGLDCFG"; // default to old lib for now //$NON-NLS-1$
        }
    }
    /**
     * Backups go under the instance directory, which createBackupDirectory makes on first use.
     */
    public String getBackupDir() {
        return getInstDir() + "/Backup"; //$NON-NLS-1$
    }
    
    public void setInstance(GldLdapInstance value) {
        m_instance = value;
    }
    
    public GldLdapInstance getInstance() {
        return m_instance;
    }

    private static String getCopyright()
    {
        return "(C)Copyright IBM Corp. 2000, 2005";  //$NON-NLS-1$
    } 
}
