/*
 * Stand-in for the TPC server's client library, which can't be had: a user id and password that
 * the server checks on each call.
 */
package com.tivoli.sanmgmt.middleware.data;

public class UserSecurityContext extends SecurityContext
{
    final String userId;
    final String password;

    public UserSecurityContext(String userId, String password)
    {
        if (userId == null || userId.length() == 0)
            throw new IllegalArgumentException("A user id is required");
        this.userId = userId;
        this.password = password;
    }
}
