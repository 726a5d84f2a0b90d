// Stand-in for the SQL-assist library (outside code): the statement the user built.
package com.ibm.db2.tools.sqlassist2;

public class SQLStatement
{
    private String m_sql = "";

    public String getSQL()
    {
        return m_sql;
    }

    void setSQL(String sql)
    {
        m_sql = sql == null ? "" : sql;
    }
}
