/*
 * Checks the HA flag, the floating address list and the storage-control match, all driven by JVM
 * properties and a file under a temporary directory. Each test starts from a copy of the system
 * properties with both properties the code reads cleared. The copy is put back afterwards, so
 * settings made in one test can't reach another. The HA flag comes from
 * lwi/conf/overrides/ha.properties under twg.directory.root.
 */
package com.ibm.director.tpc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HA and the addresses of this machine. */
class DirectorServerUtilityTest
{
    @TempDir
    Path root;
    private Properties saved;

    @BeforeEach
    void saveProperties()
    {
        // The clone keeps the saved copy unchanged by the setProperty calls that follow.
        saved = (Properties) System.getProperties().clone();
        System.clearProperty("twg.directory.root");
        System.clearProperty("com.ibm.director.preferredIP");
    }

    @AfterEach
    void restoreProperties()
    {
        System.setProperties(saved);
    }

    /**
     * createDirectories accepts an existing directory, so a second call in one test just rewrites
     * the file.
     */
    private void haEnabled(String value) throws IOException
    {
        Path overrides = Files.createDirectories(root.resolve("lwi/conf/overrides"));
        Files.write(overrides.resolve("ha.properties"), Collections.singletonList("com.ibm.director.HAEnabled=" + value));
        System.setProperty("twg.directory.root", root.toString());
    }

    @Test
    void isHAEnabledReadsHaProperties() throws IOException
    {
        // The flag is false with no root set, and false again when the root is set but holds no
        // file.
        assertFalse(DirectorServerUtility.isHAEnabled());
        System.setProperty("twg.directory.root", root.toString());
        assertFalse(DirectorServerUtility.isHAEnabled());
        haEnabled("TRUE");
        assertTrue(DirectorServerUtility.isHAEnabled());
        // "TRUE" enables HA and "yes" doesn't, so only a true value in any letter case counts.
        haEnabled("yes");
        assertFalse(DirectorServerUtility.isHAEnabled());
    }

    @Test
    void getFloatingIPsDropsReservedAddresses()
    {
        System.setProperty("com.ibm.director.preferredIP", "127.0.0.1,192.0.2.1,fe80::1,198.51.100.7");
        assertEquals(Arrays.asList("192.0.2.1", "198.51.100.7"), DirectorServerUtility.getFloatingIPs());
    }

    @Test
    void isStorageControlMatchesLocalAndFloatingAddresses() throws IOException
    {
        assertTrue(TpcInit.isStorageControl("127.0.0.1"));
        assertTrue(TpcInit.isStorageControl("localhost"));
        assertFalse(TpcInit.isStorageControl("192.0.2.1"));
        haEnabled("true");
        System.setProperty("com.ibm.director.preferredIP", "192.0.2.1");
        assertTrue(TpcInit.isStorageControl("192.0.2.1"));
    }
}
