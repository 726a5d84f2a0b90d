// Stand-in for the managed server's client library: its JDBC driver for jdbc:as400: URLs.
package com.ibm.as400.access;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * jdbc:as400://system[/library][;name=value...] connects to the stand-in database (standin.jdbc.url)
 * whatever the system is. Properties: naming=system (LIB/FILE names; default sql), libraries (the
 * first one is the default schema, as is the library after the system name), user (the database user;
 * default the user running the program), database name (the database: the system's or an independent ASP's). Any password is accepted.
 */
public class AS400JDBCDriver implements Driver
{
    static
    {
        try
        {
            DriverManager.registerDriver(new AS400JDBCDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        Properties p = new Properties();
        if (info != null)
            p.putAll(info);
        String rest = url.substring("jdbc:as400:".length());
        if (rest.startsWith("//"))
            rest = rest.substring(2);
        String[] parts = rest.split(";");
        for (int i = 1; i < parts.length; i++)
        {
            int eq = parts[i].indexOf('=');
            if (eq > 0)
                p.setProperty(parts[i].substring(0, eq).trim().toLowerCase(), parts[i].substring(eq + 1).trim());
        }
        String schema = null;
        int slash = parts[0].indexOf('/');
        if (slash >= 0)
            schema = parts[0].substring(slash + 1).trim();
        String libraries = p.getProperty("libraries");
        if ((schema == null || schema.length() == 0) && libraries != null)
            schema = libraries.trim().split("[ ,]+")[0];
        if (schema != null && (schema.startsWith("*") || schema.length() == 0))
            schema = null;
        return StandInDatabase.open(p.getProperty("user", System.getProperty("user.name")),
                                    "system".equalsIgnoreCase(p.getProperty("naming")), schema, p.getProperty("database name"));
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith("jdbc:as400:");
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
