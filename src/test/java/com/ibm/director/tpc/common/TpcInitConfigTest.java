/*
 * Checks how the database port and credential are found. TPC_HOME comes either from the system
 * property or from a -DTPC_HOME option in lwi/conf/overrides/etpc.javaopt under
 * twg.directory.root. The file config/InstallVariable.properties under TPC_HOME then supplies the
 * port, user id and encrypted password. Each test clears both properties first and restores the
 * saved ones afterwards. Without a TPC home, both getters give null.
 */
package com.ibm.director.tpc.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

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

/** The TPC DB2 port and credentials from the TPC configuration. */
class TpcInitConfigTest
{
    /** Decrypts to "s3cret-Pw". */
    private static final String ENCRYPTED_PASSWORD = "Lg+AmUeJ0uPpfWtpT2APTh==";

    @TempDir
    Path dir;
    private Properties saved;

    @BeforeEach
    void saveProperties()
    {
        // The clone keeps the saved copy unchanged by the setProperty calls in the tests.
        saved = (Properties) System.getProperties().clone();
        System.clearProperty("TPC_HOME");
        System.clearProperty("twg.directory.root");
    }

    @AfterEach
    void restoreProperties()
    {
        System.setProperties(saved);
    }

    /**
     * Writes the three variables the getters read, with a fixed user id, and returns the directory
     * to use as TPC_HOME.
     */
    private String tpcHome(String port, String password) throws IOException
    {
        Path config = Files.createDirectories(dir.resolve("tpc/config"));
        Files.write(config.resolve("InstallVariable.properties"),
                Arrays.asList("varDBPort=" + port, "varDBUsrID=db2inst1", "varDBUsrPW=" + password));
        return dir.resolve("tpc").toString();
    }

    @Test
    void tpcHomePropertyGivesPortAndCredential() throws IOException
    {
        System.setProperty("TPC_HOME", tpcHome("50000", ENCRYPTED_PASSWORD));
        assertEquals("50000", TpcInit.getSCDB2Port());
        assertArrayEquals(new String[] { "db2inst1", "s3cret-Pw" }, TpcInit.getCredential());
    }

    @Test
    void etpcJavaoptGivesPortAndCredential() throws IOException
    {
        Path overrides = Files.createDirectories(dir.resolve("director/lwi/conf/overrides"));
        Files.write(overrides.resolve("etpc.javaopt"),
                Arrays.asList("-Xmx512m", "-DTPC_HOME=\"" + tpcHome("50001", ENCRYPTED_PASSWORD) + "\""));
        // The TPC_HOME property was cleared, so port 50001 can only come through etpc.javaopt.
        System.setProperty("twg.directory.root", dir.resolve("director").toString());
        assertEquals("50001", TpcInit.getSCDB2Port());
        assertArrayEquals(new String[] { "db2inst1", "s3cret-Pw" }, TpcInit.getCredential());
    }

    @Test
    void withoutTpcHomeBothAreNull()
    {
        // The root exists but holds no etpc.javaopt, so no TPC home is found.
        System.setProperty("twg.directory.root", dir.toString());
        assertNull(TpcInit.getSCDB2Port());
        assertNull(TpcInit.getCredential());
    }

    @Test
    void emptyPortAndUndecryptablePasswordAreLeftOut() throws IOException
    {
        // Base64 of "not-cipher": ten bytes, no DES ciphertext.
        System.setProperty("TPC_HOME", tpcHome("", "bm90LWNpcGhlcg=="));
        // An empty port gives null rather than an empty string.
        assertNull(TpcInit.getSCDB2Port());
        assertArrayEquals(new String[] { "db2inst1", null }, TpcInit.getCredential());
    }

    @Test
    void decryptAndGetPropertiesRejectMissingInput()
    {
        // Null and empty input give null instead of throwing.
        assertNull(TpcInit.decrypt_DB2PW(null));
        assertNull(TpcInit.decrypt_DB2PW(""));
        // A missing file throws rather than giving empty Properties.
        assertThrows(Exception.class, () -> TpcInit.getProperties(dir.resolve("missing.properties").toString()));
    }
}
