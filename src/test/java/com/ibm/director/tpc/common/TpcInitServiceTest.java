/*
 * Checks address parsing and the binding of the disk and fabric services. Before each test a
 * server starts in this JVM on a free loopback port, and it closes after. The server accepts one
 * user id and password and reports a disk and a fabric API version. A bind succeeds only when the
 * server's major version matches the local one, so 4.2.0 binds and 5.0.0 is refused. Failures
 * reach the caller as RuntimeException, with a message that names the likely cause.
 */
package com.ibm.director.tpc.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.tpc.disk.api.DiskVersion;
import com.tivoli.sanmgmt.middleware.data.StandInTpcServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Binding the TPC services, against the stand-in TPC server. */
class TpcInitServiceTest
{
    private static final String USER = "tpcadmin";
    private static final String PASSWORD = "tpcpass";
    /** Compatible with the local 4.1.1, and told apart from it. */
    private static final String SERVER_VERSION = "4.2.0";

    private StandInTpcServer server;
    private String address;

    @BeforeEach
    void startServer() throws IOException
    {
        server = start(SERVER_VERSION);
        address = "127.0.0.1:" + server.getPort();
    }

    @AfterEach
    void stopServer() throws IOException
    {
        server.close();
    }

    /**
     * Only the disk version varies, and the fabric version is always SERVER_VERSION.
     */
    private static StandInTpcServer start(String diskVersion) throws IOException
    {
        StandInTpcServer started = new StandInTpcServer(0, USER, PASSWORD, diskVersion, SERVER_VERSION);
        started.start();
        return started;
    }

    /**
     * The port was free and is closed again on return, so connecting to it is refused.
     */
    private static String unusedAddress() throws IOException
    {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            return "127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Test
    void getIPAddressAndPortSplitsHostFromPort()
    {
        // The scheme and trailing slash are dropped, and brackets stay on an IPv6 host. A bare
        // IPv6 literal isn't split on its colons, and text without a port gives a one-element
        // array.
        assertArrayEquals(new String[] { "tpc.example.com", "9551" }, TpcInit.getIPAddressAndPort("tpc.example.com:9551"));
        assertArrayEquals(new String[] { "10.0.0.5", "9551" }, TpcInit.getIPAddressAndPort("http://10.0.0.5:9551/"));
        assertArrayEquals(new String[] { "[fe80::1]", "9551" }, TpcInit.getIPAddressAndPort("[fe80::1]:9551"));
        assertArrayEquals(new String[] { "[fe80::1]" }, TpcInit.getIPAddressAndPort("[fe80::1]"));
        assertArrayEquals(new String[] { "fe80::1" }, TpcInit.getIPAddressAndPort("fe80::1"));
        assertArrayEquals(new String[] { "tpc.example.com" }, TpcInit.getIPAddressAndPort("tpc.example.com"));
    }

    @Test
    void getDiskProxyBindsToTheServersVersion() throws Exception
    {
        // The four-argument form binds with null as its last argument.
        assertEquals(SERVER_VERSION, TpcInit.getDiskProxy(USER, PASSWORD, address, null).getAPIVersion().getVersion());
    }

    @Test
    void getDiskProxyTellsWhyItFails() throws Exception
    {
        RuntimeException e = assertThrows(RuntimeException.class, () -> TpcInit.getDiskProxy(USER, "wrong", address));
        assertTrue(e.getMessage().contains("user name or password"), e.getMessage());

        String nobody = unusedAddress();
        e = assertThrows(RuntimeException.class, () -> TpcInit.getDiskProxy(USER, PASSWORD, nobody));
        assertTrue(e.getMessage().contains("hostname or port"), e.getMessage());

        // The major number 5 differs from the local major, so the bind fails and the message holds
        // both versions.
        StandInTpcServer newer = start("5.0.0");
        try
        {
            e = assertThrows(RuntimeException.class,
                    () -> TpcInit.getDiskProxy(USER, PASSWORD, "127.0.0.1:" + newer.getPort()));
            assertTrue(e.getMessage().contains("Server version: 5.0.0, Local version: " + DiskVersion.getLocalVersion()),
                    e.getMessage());
        }
        finally
        {
            newer.close();
        }

        // An empty user id makes getDiskProxy return null, while getFabricProxy throws for the
        // same input.
        assertNull(TpcInit.getDiskProxy("", PASSWORD, address));
    }

    @Test
    void getFabricProxyBindsOrThrows() throws Exception
    {
        assertEquals(SERVER_VERSION, TpcInit.getFabricProxy(USER, PASSWORD, address).getAPIVersion().getVersion());
        assertThrows(RuntimeException.class, () -> TpcInit.getFabricProxy("", PASSWORD, address));
    }

    @Test
    void isTPCEnabledTellsWhetherTheServerAnswers() throws IOException
    {
        assertTrue(TpcInit.isTPCEnabled(USER, PASSWORD, address));
        // A refused password still counts as enabled. An unreachable address or an empty user id
        // gives false.
        assertTrue(TpcInit.isTPCEnabled(USER, "wrong", address));
        assertFalse(TpcInit.isTPCEnabled(USER, PASSWORD, unusedAddress()));
        assertFalse(TpcInit.isTPCEnabled("", PASSWORD, address));
    }

    @Test
    void setTimeoutBoundsTheShortForms() throws IOException
    {
        // The kernel accepts the connection; nothing ever reads or answers it.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // The timeout is static state shared by later calls. At 500 ms the three-argument bind
            // must give up. The 10-second preemptive limit fails the test instead of hanging if
            // the bound isn't applied.
            TpcInit.setTimeout(500);
            RuntimeException e = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(
                    RuntimeException.class, () -> TpcInit.getDiskProxy(USER, PASSWORD, "127.0.0.1:" + silent.getLocalPort())));
            // A read that times out is reported with the same hostname-or-port message as a
            // refused connection.
            assertTrue(e.getMessage().contains("hostname or port"), e.getMessage());
        }
        finally
        {
            // Putting 600000 back in finally stops later tests in this JVM from running with the
            // 500 ms bound.
            TpcInit.setTimeout(600000);
        }
    }
}
