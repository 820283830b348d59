/*
 * Stand-in for the DB2 JDBC driver, which is the maker's and can't be had; no DB2 server runs
 * here either. It accepts jdbc:db2://host:port/database and hands each connection on to
 * PostgreSQL's driver as jdbc:postgresql://host:port/database, so that a PostgreSQL server
 * stands in for DB2. PostgreSQL's error for a missing database (SQLState 3D000) is thrown again
 * with the text DB2 gives for it; every other error passes unchanged.
 */
package com.ibm.db2.jcc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DB2Driver implements Driver
{
    private static final String PREFIX = "jdbc:db2:";

    static
    {
        try
        {
            DriverManager.registerDriver(new DB2Driver());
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
        try
        {
            return DriverManager.getConnection("jdbc:postgresql:" + url.substring(PREFIX.length()), info);
        }
        catch (SQLException e)
        {
            if (!"3D000".equals(e.getSQLState()))
                throw e;
            throw new SQLException("An attempt was made to access a database that was not found: "
                    + e.getMessage(), e.getSQLState(), e);
        }
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX + "//");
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
