/*
 * Stand-in for the TPC server's client library, which can't be had: what DiskVersion and
 * FabricVersion share. A server's API version is compatible with the local one, this client
 * library's, when both have the same major number.
 */
package com.ibm.tpc.common.api;

import java.io.Serializable;

public class APIVersion implements Serializable
{
    private static final String LOCAL_VERSION = "4.1.1";

    private final String version;

    protected APIVersion(String version)
    {
        this.version = version;
    }

    /** The API version of this client library. */
    public static String getLocalVersion()
    {
        return LOCAL_VERSION;
    }

    /** The server's API version text. */
    public String getVersion()
    {
        return version;
    }

    public boolean isCompatible()
    {
        return major(version).equals(major(LOCAL_VERSION));
    }

    private static String major(String version)
    {
        return version.split("\\.")[0];
    }
}
