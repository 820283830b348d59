/*
 * Stand-in for the management server's utility library, which can't be had: only the address
 * helpers that com.ibm.director.tpc.common calls.
 */
package com.ibm.sysmgmt.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class IpAddrUtil
{
    /**
     * The host names or addresses that the management server prefers for itself (in HA its
     * floating or dynamic-DNS names), from the comma-separated JVM property
     * com.ibm.director.preferredIP. Unset gives an empty list.
     */
    public static List<String> getPreferredDirectorServerIP()
    {
        List<String> ips = new ArrayList<String>();
        String preferred = System.getProperty("com.ibm.director.preferredIP");
        if (preferred != null)
        {
            for (String ip : preferred.split(","))
            {
                if (ip.trim().length() != 0)
                    ips.add(ip.trim());
            }
        }
        return ips;
    }

    /**
     * One spelling for one address: brackets and an IPv6 zone are dropped, and the address is
     * given back as InetAddress.getHostAddress writes it (a host name is resolved first). What
     * can't be parsed or resolved comes back unchanged.
     */
    public static String getManageableIPAddress(String address)
    {
        String host = address;
        if (host.startsWith("[") && host.endsWith("]"))
            host = host.substring(1, host.length() - 1);
        if (host.indexOf('%') != -1)
            host = host.substring(0, host.indexOf('%'));
        try
        {
            return InetAddress.getByName(host).getHostAddress();
        }
        catch (UnknownHostException e)
        {
            return address;
        }
    }
}
