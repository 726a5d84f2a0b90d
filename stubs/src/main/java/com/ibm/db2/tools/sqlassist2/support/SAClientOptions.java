// Stand-in for the client options of the SQL-assist library (outside code): plain properties.
package com.ibm.db2.tools.sqlassist2.support;

import java.util.Properties;

public class SAClientOptions extends Properties
{
    public static final String SELECT = "SELECT";

    public SAClientOptions()
    {
    }
}
