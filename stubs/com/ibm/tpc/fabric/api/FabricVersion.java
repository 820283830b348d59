/*
 * Stand-in for the TPC server's client library, which can't be had: the API version of
 * FabricManagerService.
 */
package com.ibm.tpc.fabric.api;

import com.ibm.tpc.common.api.APIVersion;

public class FabricVersion extends APIVersion
{
    private static final String LOCAL_VERSION = "4.1.1";

    public FabricVersion(String version)
    {
        super(version, LOCAL_VERSION);
    }

    /** The API version of this client library. */
    public static String getLocalVersion()
    {
        return LOCAL_VERSION;
    }
}
