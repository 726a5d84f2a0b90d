// Stand-in for the look-and-feel set-up of the SQL-assist library (outside code): nothing to set up headless.
package com.ibm.db2.tools.common;

public class CommonUIManager
{
    public static void initialize()
    {
    }
}
