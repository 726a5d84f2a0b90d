// Stand-in for the SQL-assist library (outside code): holds the current statement.
package com.ibm.db2.tools.sqlassist2;

public class SQLModel
{
    private SQLStatement m_statement = new SQLStatement();

    public SQLStatement getSQLStatement()
    {
        return m_statement;
    }
}
