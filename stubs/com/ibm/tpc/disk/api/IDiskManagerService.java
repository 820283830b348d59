/*
 * Stand-in for the TPC server's client library, which can't be had: the one call of
 * DiskManagerService that com.ibm.director.tpc.common makes.
 */
package com.ibm.tpc.disk.api;

import com.ibm.tpc.common.api.TPCRemoteException;

public interface IDiskManagerService
{
    DiskVersion getAPIVersion() throws TPCRemoteException;
}
