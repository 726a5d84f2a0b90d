// Stand-in for the managed server's client library: a JDBC data source for the stand-in database.
package com.ibm.as400.access;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import javax.sql.DataSource;

/** Holds the connection settings; getConnection() goes through {@link AS400JDBCDriver}. */
public class AS400JDBCDataSource implements DataSource
{
    private String m_serverName = StandIn.getSystemName();
    private String m_databaseName = "";
    private String m_user = "";
    private String m_password = "";
    private String m_naming = "sql";
    private String m_libraries = "";
    private String m_dateFormat = "iso";
    private String m_dateSeparator = "-";
    private String m_timeFormat = "iso";
    private String m_timeSeparator = ".";
    private String m_decimalSeparator = ".";

    public AS400JDBCDataSource()
    {
    }

    public AS400JDBCDataSource(String serverName)
    {
        m_serverName = serverName;
    }

    public Connection getConnection() throws SQLException
    {
        return getConnection(m_user, m_password);
    }

    /**
     * Only naming, libraries and user reach the driver in this stub; the password is dropped and
     * the database name, date, time and decimal settings are never passed, unlike the library's
     * data source, which sends its settings as connection properties.
     */
    public Connection getConnection(String user, String password) throws SQLException
    {
        Properties p = new Properties();
        p.setProperty("naming", m_naming);
        p.setProperty("libraries", m_libraries);
        if (user != null && user.length() > 0)
            p.setProperty("user", user);
        return new AS400JDBCDriver().connect("jdbc:as400://" + m_serverName, p);
    }

    public String getServerName() { return m_serverName; }
    public void setServerName(String s) { m_serverName = s; }
    public String getDatabaseName() { return m_databaseName; }
    public void setDatabaseName(String s) { m_databaseName = s; }
    public String getUser() { return m_user; }
    public void setUser(String s) { m_user = s; }
    public void setPassword(String s) { m_password = s; }
    public String getNaming() { return m_naming; }
    public void setNaming(String s) { m_naming = s; }
    public String getLibraries() { return m_libraries; }
    public void setLibraries(String s) { m_libraries = s; }
    public String getDateFormat() { return m_dateFormat; }
    public void setDateFormat(String s) { m_dateFormat = s; }
    public String getDateSeparator() { return m_dateSeparator; }
    public void setDateSeparator(String s) { m_dateSeparator = s; }
    public String getTimeFormat() { return m_timeFormat; }
    public void setTimeFormat(String s) { m_timeFormat = s; }
    public String getTimeSeparator() { return m_timeSeparator; }
    public void setTimeSeparator(String s) { m_timeSeparator = s; }
    public String getDecimalSeparator() { return m_decimalSeparator; }
    public void setDecimalSeparator(String s) { m_decimalSeparator = s; }

    public PrintWriter getLogWriter() { return null; }
    public void setLogWriter(PrintWriter out) {}
    public void setLoginTimeout(int seconds) {}
    public int getLoginTimeout() { return 0; }
    public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
    public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLException("not a wrapper"); }
    public boolean isWrapperFor(Class<?> iface) { return false; }
}
