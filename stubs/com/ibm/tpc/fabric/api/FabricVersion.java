/*
 * Stand-in for the TPC server's client library, which can't be had: the API version of
 * FabricManagerService.
 */
package com.ibm.tpc.fabric.api;

import com.ibm.tpc.common.api.APIVersion;

public class FabricVersion extends APIVersion
{
    public FabricVersion(String version)
    {
        super(version);
    }
}
