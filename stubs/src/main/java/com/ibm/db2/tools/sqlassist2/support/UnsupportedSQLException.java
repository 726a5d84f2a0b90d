// Stand-in for the SQL-assist library (outside code): a statement it cannot prompt.
package com.ibm.db2.tools.sqlassist2.support;

public class UnsupportedSQLException extends Exception
{
    public UnsupportedSQLException(String s)
    {
        super(s);
    }
}
