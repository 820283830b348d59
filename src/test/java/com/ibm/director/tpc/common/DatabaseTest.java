/*
 * Checks the database probe and the cached connection against a live server whose address and
 * login come from system properties. If any property is missing, the tests fail at once with a
 * message. The probe reports true whenever the server answers for TPCDB, even with a wrong
 * password. It reports false for a non-numeric port, a closed port or a missing TPCDB.
 * getConnection hands back one Connection until clearCachedData closes it, and a wrong password
 * surfaces as an SQLException.
 */
package com.ibm.director.tpc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The TPC database, through the DB2 driver stand-in, against the PostgreSQL that ./test.sh
 * starts with a database TPCDB and hands on as the tpc.db.* system properties.
 */
class DatabaseTest
{
    private static String host;
    private static String port;
    private static String user;
    private static String password;

    /**
     * The fields are static because BeforeAll runs this once, before any test in the class.
     */
    @BeforeAll
    static void settings()
    {
        host = setting("tpc.db.host");
        port = setting("tpc.db.port");
        user = setting("tpc.db.user");
        password = setting("tpc.db.password");
    }

    private static String setting(String name)
    {
        String value = System.getProperty(name);
        assertNotNull(value, name + " is not set: run ./test.sh, which starts PostgreSQL");
        return value;
    }

    @Test
    void isTPCSystemDB2EnabledTellsWhetherTheDatabaseAnswers() throws IOException
    {
        assertTrue(TpcInit.isTPCSystemDB2Enabled(user, password, host, port));
        // A wrong password still counts as enabled, because the server answered.
        assertTrue(TpcInit.isTPCSystemDB2Enabled(user, "wrong", host, port));
        // A port that isn't a number gives false rather than an exception.
        assertFalse(TpcInit.isTPCSystemDB2Enabled(user, password, host, "abc"));
        // Port 0 lets the system pick a free loopback port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            String unused = String.valueOf(socket.getLocalPort());
            // Closing before the probe leaves a port that refuses connections. The later close
            // from the try block then does nothing.
            socket.close();
            assertFalse(TpcInit.isTPCSystemDB2Enabled(user, password, host, unused));
        }
    }

    @Test
    void isTPCSystemDB2EnabledIsFalseWithoutTPCDB() throws SQLException
    {
        // This connects to the postgres database because a database can't be renamed while a
        // session is connected to it.
        try (Connection admin = DriverManager.getConnection(
                "jdbc:postgresql://" + host + ":" + port + "/postgres", user, password);
                Statement statement = admin.createStatement())
        {
            // The quotes keep the uppercase name, which an unquoted identifier would lose to
            // lower-case folding. After the rename, TPCDB no longer exists.
            statement.execute("ALTER DATABASE \"TPCDB\" RENAME TO \"TPCDB_moved\"");
            try
            {
                assertFalse(TpcInit.isTPCSystemDB2Enabled(user, password, host, port));
            }
            finally
            {
                // Restoring the name in finally keeps TPCDB there for later tests even when the
                // assertion fails.
                statement.execute("ALTER DATABASE \"TPCDB_moved\" RENAME TO \"TPCDB\"");
            }
        }
    }

    @Test
    void getConnectionIsCachedUntilCleared() throws Exception
    {
        DBConnection db = new DBConnection();
        Connection first = db.getConnection(host, port, "TPCDB", user, password);
        try (Statement statement = first.createStatement(); ResultSet rs = statement.executeQuery("SELECT 1"))
        {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
        }
        assertSame(first, db.getConnection(host, port, "TPCDB", user, password));
        db.clearCachedData();
        // This shows that clearing closes the connection, not only forgets it.
        assertTrue(first.isClosed());
        assertNotSame(first, db.getConnection(host, port, "TPCDB", user, password));
        // Closes the second connection so it doesn't stay open after the test.
        db.clearCachedData();

        // A new DBConnection is used so no connection cached above can answer this call.
        assertThrows(SQLException.class, () -> new DBConnection().getConnection(host, port, "TPCDB", user, "wrong"));
    }
}
