/*
 * Stand-in for the TPC server's client library, which can't be had: the API version of
 * DiskManagerService.
 */
package com.ibm.tpc.disk.api;

import com.ibm.tpc.common.api.APIVersion;

public class DiskVersion extends APIVersion
{
    public DiskVersion(String version)
    {
        super(version);
    }
}
