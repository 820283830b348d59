/*
 * Stand-in for the TPC server's client library, which can't be had: the checked exception that
 * the remote services' methods declare.
 */
package com.ibm.tpc.common.api;

public class TPCRemoteException extends Exception
{
    public TPCRemoteException(String message)
    {
        super(message);
    }
}
