/*
 * Stand-in for the management server's utility library, which can't be had: the copyright
 * annotation that the library's classes carry.
 */
package com.ibm.sysmgmt.utils;

public @interface Copyright
{
    String value();
}
