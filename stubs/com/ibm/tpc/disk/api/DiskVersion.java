/*
 * Stand-in for the TPC server's client library, which can't be had: the API version of
 * DiskManagerService.
 */
package com.ibm.tpc.disk.api;

import com.ibm.tpc.common.api.APIVersion;

public class DiskVersion extends APIVersion
{
    private static final String LOCAL_VERSION = "4.1.1";

    public DiskVersion(String version)
    {
        super(version, LOCAL_VERSION);
    }

    /** The API version of this client library. */
    public static String getLocalVersion()
    {
        return LOCAL_VERSION;
    }
}
