// Stand-in for the trace settings of the SQL-assist library (outside code): keeps the level and filter.
package com.ibm.db2.tools.common;

import java.util.Vector;

public class CommonTrace
{
    private static int s_level;
    private static Vector s_filter;

    public static void set(int level)
    {
        s_level = level;
    }

    public static void setFilter(Vector filter)
    {
        s_filter = filter;
    }
}
