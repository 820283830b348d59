/*
 * Stand-in for the TPC server's client library, which can't be had: the security context that
 * ServiceRegistry sends with each call.
 */
package com.tivoli.sanmgmt.middleware.data;

import java.io.Serializable;

public abstract class SecurityContext implements Serializable
{
}
