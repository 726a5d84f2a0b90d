package com.ibm.iseries400.ic.search;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSJavaFile;

/**
 * Helpers for the HTTP server's files on the server.
 */
public class HttpTools
{
    /**
     * Makes the directory (and any missing parent) and lets the HTTP server's profile QTMHHTTP
     * read and write it.
     */
    public static void createHttpDirectory(AS400 system, String directory) throws Exception
    {
        IFSJavaFile dir = new IFSJavaFile(system, directory);
        if (!dir.exists() && !dir.mkdirs())
            throw new Exception("Cannot create directory " + directory);
        CommandCall cmd = new CommandCall(system);
        if (!cmd.run("CHGAUT OBJ('" + directory + "') USER(QTMHHTTP) DTAAUT(*RWX) OBJAUT(*NONE)"))
            throw new Exception(cmd.getMessageList()[0].getText());
    }
}
