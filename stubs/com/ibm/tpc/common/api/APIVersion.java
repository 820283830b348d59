/*
 * Stand-in for the TPC server's client library, which can't be had: what DiskVersion and
 * FabricVersion share. A server's API version is compatible with the local one when both have
 * the same major number.
 */
package com.ibm.tpc.common.api;

import java.io.Serializable;

public class APIVersion implements Serializable
{
    private final String version;
    private final String localVersion;

    protected APIVersion(String version, String localVersion)
    {
        this.version = version;
        this.localVersion = localVersion;
    }

    /** The server's API version text. */
    public String getVersion()
    {
        return version;
    }

    public boolean isCompatible()
    {
        return major(version).equals(major(localVersion));
    }

    private static String major(String version)
    {
        return version.split("\\.")[0];
    }
}
