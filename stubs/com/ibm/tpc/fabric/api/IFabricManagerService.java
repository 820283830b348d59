/*
 * Stand-in for the TPC server's client library, which can't be had: the one call of
 * FabricManagerService that com.ibm.director.tpc.common makes.
 */
package com.ibm.tpc.fabric.api;

import com.ibm.tpc.common.api.TPCRemoteException;

public interface IFabricManagerService
{
    FabricVersion getAPIVersion() throws TPCRemoteException;
}
