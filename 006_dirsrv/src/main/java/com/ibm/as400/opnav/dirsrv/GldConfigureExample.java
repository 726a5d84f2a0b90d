/*
 * Command-line driver that builds a GldConfigureDirServer for a system and runs one job named by
 * the first argument. The properties gld.instance, gld.cfglib and gld.localrdb fill the
 * GldAs400Configuration first, because the server is constructed from that configuration. Each
 * branch calls server methods and prints their results. An unknown or absent job falls through to
 * the helpers branch. GldException and IllegalArgumentException are printed rather than thrown.
 */
package com.ibm.as400.opnav.dirsrv;

import com.ibm.as400.access.AS400;
import com.ibm.as400.opnav.dirsrv.databeans.GldLdapInstance;
import com.ibm.as400.opnav.ldaputil.GldAs400Configuration;
import com.ibm.as400.opnav.ldaputil.GldException;

/**
 * Example start of this part: runs one job of GldConfigureDirServer on the system of the settings and prints the result.
 * <pre>
 * ./run [-Dgld.instance=ID] [-Dgld.cfglib=LIB] [-Dgld.localrdb=true] com.ibm.as400.opnav.dirsrv.GldConfigureExample
 *     configure [dbpath [suffix ...]] | unconfigure | restore-schema | backup | delete-library LIB
 *     | exists LIB NAME TYPE | helpers [path]
 * </pre>
 */
public class GldConfigureExample {

    public static void main(String[] args) throws Exception
    {
        AS400 as400 = new AS400();
        GldAs400Configuration config = new GldAs400Configuration(as400);
        // EXAMPLE and EXAMPLECFG apply when the properties are unset.
        config.setInstance(new GldLdapInstance(System.getProperty("gld.instance", "EXAMPLE"), //$NON-NLS-1$ //$NON-NLS-2$
                                               System.getProperty("gld.cfglib", "EXAMPLECFG"))); //$NON-NLS-1$ //$NON-NLS-2$
        // Boolean.getBoolean is true only when the property is set to true, ignoring case; unset
        // gives false, and with false configureServer also adds the local RDB directory entry.
        config.setLocalRdbConfigured(Boolean.getBoolean("gld.localrdb")); //$NON-NLS-1$

        GldConfigureDirServer server = new GldConfigureDirServer(as400, config);
        // With no arguments, the helpers branch runs.
        String job = args.length > 0 ? args[0] : "helpers"; //$NON-NLS-1$

        try {
            if (job.equals("configure")) { //$NON-NLS-1$
                if (args.length > 1)
                    server.setDbPath(args[1]);
                // Arguments after the database path are suffixes. For configure /qsys.lib/x.lib
                // o=a o=b, args.length is 4, so there are 2 suffixes at indexes 0 and 1. With one
                // or no path argument, max keeps the count at 0 instead of a negative number.
                server.setNumberOfSuffixes(Math.max(0, args.length - 2));
                for (int i = 2; i < args.length; i++)
                    server.setSuffixAt(i - 2, args[i]);
                // A new random admin password is generated on each run and is not printed in this
                // branch.
                server.setAdminPwd(GldConfigureDirServer.generatePasswordString());
                // Printing dbPathExists before and after shows whether configureServer created the
                // library.
                System.out.println("database library exists before: " + server.dbPathExists()); //$NON-NLS-1$
                server.configureServer();
                System.out.println("configured; database library exists: " + server.dbPathExists()); //$NON-NLS-1$
            } else if (job.equals("unconfigure")) { //$NON-NLS-1$
                server.unconfigureServer();
                System.out.println("unconfigured"); //$NON-NLS-1$
            } else if (job.equals("restore-schema")) { //$NON-NLS-1$
                server.unconfigureSchema();
                System.out.println("shipped schema restored to " + server.getInstDir()); //$NON-NLS-1$
            } else if (job.equals("backup")) { //$NON-NLS-1$
                server.backupSchemaFiles();
                server.backupConfigFiles();
                System.out.println("schema and configuration backed up to " + server.getBackupDir()); //$NON-NLS-1$
            } else if (job.equals("delete-library")) { //$NON-NLS-1$
                // Needs a library name as the second argument; without it,
                // ArrayIndexOutOfBoundsException leaves main, since only the two exceptions below
                // are caught.
                server.deleteLibrary(args[1]);
                System.out.println("deleted library " + args[1]); //$NON-NLS-1$
            } else if (job.equals("exists")) { //$NON-NLS-1$
                // Needs three more arguments: library, object name and object type, such as *FILE.
                System.out.println(args[1] + "/" + args[2] + " " + args[3] + " exists: " + server.objectExists(args[1], args[2], args[3])); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                System.out.println("database library exists: " + server.dbPathExists() + ", change log library exists: " + server.clPathExists()); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                // Needs no existing configuration; it prints a generated password and the derived
                // names. With a path argument it also prints the library getLibraryName takes from
                // it, for example QUSRDIRDB from /QSYS.LIB/QUSRDIRDB.LIB.
                System.out.println("password " + GldConfigureDirServer.generatePasswordString()); //$NON-NLS-1$
                if (args.length > 1)
                    System.out.println("library of " + args[1] + ": " + GldConfigureDirServer.getLibraryName(args[1])); //$NON-NLS-1$ //$NON-NLS-2$
                System.out.println("instance directory " + server.getInstDir() + ", configuration library " + server.getCfgLib() //$NON-NLS-1$ //$NON-NLS-2$
                                   + ", backup directory " + server.getBackupDir()); //$NON-NLS-1$
            }
        } catch (GldException e) {
            System.out.println("failed: " + e.getMessage()); //$NON-NLS-1$
        } catch (IllegalArgumentException e) {
            // setDbPath throws this for a path that is not a library path, with the path itself as
            // the message.
            System.out.println("not a library path: " + e.getMessage()); //$NON-NLS-1$
        }
    }
}
