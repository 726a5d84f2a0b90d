// Stand-in for the locale and language policy of the SQL-assist library (outside code): keeps the policies.
package com.ibm.db2.tools.common.support;

public class AssistManager
{
    private static String s_localePolicy;
    private static String s_languagePolicy;

    public static void setLocalePolicy(String s)
    {
        s_localePolicy = s;
    }

    public static void setLanguagePolicy(String s)
    {
        s_languagePolicy = s;
    }
}
