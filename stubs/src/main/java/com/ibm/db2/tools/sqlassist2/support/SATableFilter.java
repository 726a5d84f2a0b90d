// Stand-in for a table filter of the SQL-assist library (outside code): a schema and table pattern.
package com.ibm.db2.tools.sqlassist2.support;

public class SATableFilter
{
    private String m_schema;
    private String m_table;

    public SATableFilter(String schema, String table)
    {
        m_schema = schema;
        m_table = table;
    }

    public String toString()
    {
        return m_schema + (m_table == null ? "" : "." + m_table);
    }
}
