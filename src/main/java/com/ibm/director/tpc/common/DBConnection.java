/*
 * Opens a DB2 JDBC connection and keeps it cached on the instance, so repeated calls get the same
 * connection until it is closed. getConnection builds the URL, loads the driver and connects only
 * when nothing open is cached. clearCachedData closes and drops the cached connection so that the
 * next getConnection call reconnects.
 */
package com.ibm.director.tpc.common;

import com.ibm.sysmgmt.utils.Copyright;

import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Supports database connections
 *
 */

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")
public class DBConnection
{
    /**
     * Open a database connection, reusing the cached one while it is open.
     * @param host, port, database, user, password
     * @return Connection
     * @throws Exception
     */
    public Connection getConnection (String host,
                                     String port,
                                     String database,
                                     String user,
                                     String password) throws Exception
    {
        String methodName = "getConnection";
        logger_m.logp(Level.FINEST, CLASSNAME, methodName, "enter");
        // While the cached connection is open, the arguments are not used and the same instance is
        // returned, even if another host or database is requested.
        if (connection == null || connection.isClosed() )
        {
            String jdbc_url = null;
            try
            {
                // A non-numeric port throws NumberFormatException here, before the URI is built;
                // the catch below handles it.
                logger_m.logp(Level.FINEST, CLASSNAME, methodName, "JDBC URI with IP: " + host + " port: "
                              + Integer.parseInt(port));
                jdbc_url = new URI ("jdbc:db2", null, host, Integer.parseInt(port), "/" + database,
                                    null, null).toString();
            }
            catch (Exception e)
            {
                // The failure is only logged, so jdbc_url stays null for the connect attempt
                // below.
                logger_m.logp(Level.SEVERE, CLASSNAME, methodName, "errors while constructing java URI",e);
            }
            
            try
            {
                // Loading the class makes the DB2 driver available to DriverManager before the
                // connection is requested.
                Class.forName("com.ibm.db2.jcc.DB2Driver");
                connection = DriverManager.getConnection(jdbc_url, user, password);
            }
            catch (ClassNotFoundException ce)
            {
                // A missing driver is rethrown, so no null or closed connection is returned.
                logger_m.throwing(CLASSNAME, "DBConnection", ce);
                throw ce;
            }
            catch (Exception e)
            {
                // The URL is logged so a bad host, port or database shows up in the trace, and the
                // exception is rethrown to the caller.
                logger_m.logp(Level.FINER, CLASSNAME, methodName, "Caught Exception connection not created.  JDBC URL: " + jdbc_url);
                throw e;
            }
            if (logger_m.isLoggable(Level.FINEST))
                logger_m.logp(Level.FINEST, CLASSNAME, methodName, "exit");
        }
        return connection;
    }
	    
    /**
     * Clear Cached data.
     */ 
    public void clearCachedData()
    {
        try
        {
	    if (connection != null)
	    {
		connection.close();
		logger_m.logp(Level.FINEST, CLASSNAME, "clearCachedData", "Closed TPC DB connection");
	    }
	}
	catch(SQLException se)
	{
	    // A close failure is ignored so that the reference is still cleared below.
	    logger_m.logp(Level.FINEST, CLASSNAME, "clearCachedData", "SQL Exception caught and ignored upon closing TPC DB connection");
	}
		
        // Clearing the field even when close failed makes the next getConnection call open a new
        // connection rather than reuse a broken one.
        connection = null;
    }

    /**
     * Logger used to log errors and informational messages.
     */
    private final static String CLASSNAME = DBConnection.class.getName();
    private static final Logger logger_m = Logger.getLogger ("com.ibm.director.services.endpoint.tpc");
    /**
     * Cache for getConnection, held per instance, so separate DBConnection objects do not share a
     * connection.
     */
    private Connection connection = null;

}
