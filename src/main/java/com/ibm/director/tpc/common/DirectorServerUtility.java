/*
 * Static helpers for the local server. getFloatingIPs takes the host names from
 * IpAddrUtil.getPreferredDirectorServerIP, resolves each one and keeps only those whose address is
 * not wildcard, link-local or loopback. isHAEnabled reads an HA properties file under the install
 * root given by a system property and reports whether its flag is "true". logStackTrace writes an
 * exception's stack frames as a single log record, and isHAEnabled uses it for read errors.
 */
package com.ibm.director.tpc.common;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.IpAddrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n" +
           "(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\n" +
           "US Government Users Restricted Rights - Use, duplication or\n" +
           "disclosure restricted by GSA ADP Schedule Contract with\n" +
           "IBM Corp.\n\n\n")
public class DirectorServerUtility {
    private static final String CLASS = DirectorServerUtility.class.getName();
    private static final String PKG =
        DirectorServerUtility.class.getPackage().getName();
    private static final Logger logger =
        Logger.getLogger(PKG);
    
    private static final String NEWLINE =
        System.getProperty("line.separator");

    public static List<String> getFloatingIPs() {
        logger.entering(CLASS, "getFloatingIPs");
        List<String> ips = new ArrayList<String>();
        // A null or empty result skips the loop, so the method then returns an empty list.
        List<String> dynDNSHostnames = IpAddrUtil.getPreferredDirectorServerIP();
        if (dynDNSHostnames != null && dynDNSHostnames.size() > 0) {
            for (String hostname : dynDNSHostnames) {
                try {
                    if (!isReservedAddress(InetAddress.getByName(hostname))) {
                        ips.add(hostname);
                    }
                } catch (UnknownHostException uhe) {
                    // A name that does not resolve is left out of the result and does not stop the
                    // loop over the remaining names.
                    logger.log(Level.FINEST, "Unknown host for Director floating IP: " + uhe);
                }
            }
        }
        logger.exiting(CLASS, "getFloatingIPs", ips);
        return ips;
    }

    private static boolean isReservedAddress(InetAddress addr) {
        logger.entering(CLASS, "isReservedAddress");
        boolean reserved = false;
        if (addr.isAnyLocalAddress() || addr.isLinkLocalAddress()
                || addr.isLoopbackAddress()) {
            reserved = true;
        }
        logger.exiting(CLASS, "isReservedAddress", reserved);
        return reserved;
    }
    
    /**
     * Attempt to detect whether Director HA is enabled on the local machine.
     * 
     * @return true if HA is enabled. Otherwise false.
     */
    public static boolean isHAEnabled() {
        logger.entering(CLASS, "isHAEnabled");
        boolean haServerMode = false;
        
        String installRoot = System.getProperty("twg.directory.root");
        // Without the install-root property, no file is read and HA is reported as disabled.
        if (installRoot != null) {
            // For the root "/opt/dir" on Unix this gives
            // "/opt/dir/lwi/conf/overrides/ha.properties".
            String haFilePath = installRoot + File.separator + "lwi" + File.separator +
                                "conf" + File.separator + "overrides" + File.separator + 
                                "ha.properties";
            
            File haFile = new File(haFilePath);
            if (haFile.exists()) {
                // try-with-resources closes the stream on both success and error.
                try (FileInputStream fis = new FileInputStream(haFile)) {
                    Properties props = new Properties();
                    props.load(fis);
                    String serverMode = 
                            props.getProperty(
                                    "com.ibm.director.HAEnabled");
                    // The comparison ignores case, so "TRUE" counts as enabled, while "yes", an
                    // empty value or a missing key leave it false.
                    if (serverMode != null && serverMode.equalsIgnoreCase("true")) {
                        haServerMode = true;
                    }
                } catch (FileNotFoundException fnfe) {
                    logger.log(Level.FINEST, "FileNotFoundException reading HA properties file in TPC discovery to determine if HA enabled.");
                    logStackTrace(logger, Level.FINEST, fnfe);
                } catch (IOException ioe) {
                    logger.log(Level.FINEST, "IOException reading HA properties file in TPC discovery to determine if HA enabled.");
                    logStackTrace(logger, Level.FINEST, ioe);
                }
            }
        }
        logger.exiting(CLASS, "isHAEnabled", haServerMode);
        return haServerMode;
    }
    
    public static void logStackTrace(Logger logger, Level level, Throwable e) {
        StackTraceElement[] ste = e.getStackTrace();
        StringBuilder stackTrace = new StringBuilder();
        stackTrace.append("Logging exception stack trace: ");
        // Only the frames are written, not the exception's type or message, and each frame ends
        // with the platform line separator.
        for (int i = 0; i < ste.length; i++) {
            stackTrace.append(ste[i].toString() + NEWLINE);                            
        }
        logger.log(level, stackTrace.toString());                        
    }

}
