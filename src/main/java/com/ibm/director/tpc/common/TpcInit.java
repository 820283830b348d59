/*
 * Connects to a remote TPC server's disk and fabric manager services, checks whether that server
 * or its database answers, and reads local TPC configuration. Host strings are split by
 * getIPAddressAndPort into a host and an optional port (default 9550). They are then bound through
 * ServiceRegistry with a UserSecurityContext, and the proxy is accepted only after its API version
 * call succeeds and is compatible. getSCDB2Port and getCredential find the TPC home directory and
 * read InstallVariable.properties from it, using getProperties and, for the password,
 * decrypt_DB2PW. setTimeout changes defaultTimeout, which later proxy calls use when they are
 * given no timeout or a null one.
 */
package com.ibm.director.tpc.common;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.IpAddrUtil;
import com.ibm.tpc.common.api.TPCRemoteException;
import com.ibm.tpc.disk.api.DiskVersion;
import com.ibm.tpc.disk.api.IDiskManagerService;
import com.ibm.tpc.fabric.api.FabricVersion;
import com.ibm.tpc.fabric.api.IFabricManagerService;
import com.tivoli.agentmgr.util.security.DESEncrypter;
import com.tivoli.sanmgmt.middleware.data.SecurityContext;
import com.tivoli.sanmgmt.middleware.data.ServiceRegistry;
import com.tivoli.sanmgmt.middleware.data.UserSecurityContext;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

@Copyright(

"\n" +
"\n" +
"Licensed Materials - Property of Example Vendor\n" +
"\n" +
"(C) Copyright Example Vendor Corp. 2010, 2012 All Rights Reserved.\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Example Vendor Corp.\n" +
"\n" +
"\n")

public class TpcInit
{
    private static final String HTTP_PREFIX = "http://";
    private static final int DEFAULT_PORT = 9550;
    /**
     * Key looked up in InstallVariable.properties; its value is the string that getSCDB2Port
     * returns.
     */
    private static final String DB2Port = "varDBPort";
    /**
     * Key as it appears left of "=" in etpc.javaopt; its value gives the TPC home directory when
     * neither the TPC_HOME system property nor the environment variable is set.
     */
    private static final String TPC_HOME_DEF = "-DTPC_HOME";
    private static final String fSep = File.separator;
    
    /**
     * Timeout handed to ServiceRegistry.bind by both three-argument proxy getters and whenever a
     * null timeout is passed; it is static, so a value set through setTimeout applies to every
     * later such call.
     */
    private static int defaultTimeout = 600000;
    private static Logger logger = Logger.getLogger("com.ibm.director.services.discovery.tpc");
    /**
     * Passed as the source class to logp, entering and exiting, so log records name this class.
     */
    private static final String CLASSNAME = TpcInit.class.getName();

    /**
     * Delegates with the current defaultTimeout, so a value set earlier through setTimeout takes
     * effect here.
     */
    public static IDiskManagerService getDiskProxy(String userId,
            String password, String storageSystem) throws TPCRemoteException
    {
        logger.finest("getting disk proxy service with default timeout value : " + defaultTimeout);
        return getDiskProxy(userId, password, storageSystem, defaultTimeout);
    }

    public static IDiskManagerService getDiskProxy(String userId,
            String password, String storageSystem, Integer timeout)
            throws TPCRemoteException
    {
    	logger.finest("Creating new TPC disk proxy.");    	
        int port = DEFAULT_PORT;
        
        // storageSystem is a host name or IP address, optionally followed by ":port"
       	String[] hostPort = getIPAddressAndPort(storageSystem);
    	if (hostPort.length == 2 && hostPort[1] != null) 
    		port = Integer.parseInt(hostPort[1]);
    		
    	// From here on storageSystem holds only the host part, with the brackets kept for an IPv6
    	// address such as "[fe80::1]"; this is what bind receives.
    	storageSystem = hostPort[0];

        // Lets callers pass null to mean the shared default rather than a specific timeout.
        if (timeout == null)
            timeout = Integer.valueOf(defaultTimeout);

       
    	UserSecurityContext sec = null;
    	// A RuntimeException while building the security context is logged and turned into a null
    	// return, not an exception, so callers must check for null as well as catch
    	// RuntimeException.
    	try { sec = new UserSecurityContext(userId, password); }
    	catch (RuntimeException rte) {
    		logger.logp(Level.SEVERE, 
    				CLASSNAME, 
    				"getDiskProxy", 
    				"[LogEnhancement] Failed to create UserSecurityContext");
    		return null;
    	}
        
                		
        if (logger.isLoggable(Level.FINEST)) 
            logger.log(Level.FINEST, "getDiskProxy --> bind service call accessInfo: " + storageSystem + " port: " + port + " userid: " + userId);
            
        // Binds the remote interface named "DiskManagerService" at host and port with the caller's
        // credentials and timeout. The version call below is the first call made on the proxy, and
        // it is where bad credentials or an unreachable host show up.
        IDiskManagerService proxy = (IDiskManagerService) ServiceRegistry.bind(storageSystem, port,
                                           "DiskManagerService",
                                           IDiskManagerService.class, sec,
                                           timeout.intValue(), false);

        // A null binding is turned into an unchecked exception here, so the version call below
        // never runs on a null proxy.
        if (proxy == null) {
        	logger.logp(Level.SEVERE, CLASSNAME, "getDiskProxy", "no disproxy can be availabile! ");
        	throw new RuntimeException("no disproxy can be availabile!");
        }
        else {
        	logger.logp(Level.FINER, CLASSNAME, "getDiskProxy", "disproxy can be availabile! ");
        }
        
        DiskVersion apiVersion = null;
        try
        {
            // First remote round trip. Its failures are sorted by exception type into credential,
            // host/port and other errors. Each one is rethrown as a plain RuntimeException, and
            // the detail appears only in the log.
            apiVersion = (DiskVersion) proxy.getAPIVersion();
        }
        catch (NullPointerException e)
        {
        	logger.logp(Level.SEVERE, 
            		   CLASSNAME, 
            		   "getDiskProxy",
                           "[LogEnhancement] Invalid userid or password.");
        	logger.logp(Level.SEVERE, 
             		CLASSNAME, 
             		"getDiskProxy", 
             		"[LogEnhancement] ",e);
            // This error can occur when an invalid user name or password is used.
            throw new RuntimeException(
                     "Invalid user name or password accessing TotalStorage Productivity Center Server");
        }
        catch (UndeclaredThrowableException ex)
        {
        	// This handler sits before the general Exception handler because
        	// UndeclaredThrowableException is a subclass of Exception; putting it after that
        	// handler would not compile.
        	ex.printStackTrace();
            // and this error could occur if the TPC system doesn't answer on that port
        	logger.logp(Level.SEVERE, 
        			CLASSNAME, 
        			"getDiskProxy", 
        			"[LogEnhancement] Invalid host or port.");
        	logger.logp(Level.SEVERE, 
       			 					CLASSNAME, 
       			 					"getDiskProxy", 
       			 					"[LogEnhancement] "+ex.toString());            
            throw new RuntimeException(
                     "Invalid hostname or port accessing TotalStorage Productivity Center Server");
        }
        
        catch (Exception ex)
        {
        	// Any other exception from the version call, whatever its type, ends here and leaves
        	// as a RuntimeException whose only message is "Other Exception".
        	ex.printStackTrace();
        	logger.logp(Level.SEVERE, 
        			CLASSNAME, 
        			"getDiskProxy", 
        			"[LogEnhancement] Other Exception.");
        	logger.logp(Level.SEVERE, 
       			 					CLASSNAME, 
       			 					"getDiskProxy", 
       			 					"[LogEnhancement] "+ex.toString());            
            throw new RuntimeException(
                     "Other Exception");
        }
        // A server whose API version does not match the local jar is rejected even though the
        // connection worked. The message, logged and thrown, carries both the server and the local
        // version.
        if (!apiVersion.isCompatible())
        {
        	String errMsg="[LogEnhancement] The local API jar is incompatible with the version of the API on the server. Server version: "
                + apiVersion.getVersion() + ", Local version: "
                + DiskVersion.getLocalVersion();
        	logger.logp(Level.SEVERE, 
        			CLASSNAME, 
       				"getDiskProxy",
       				errMsg);
            throw new RuntimeException(errMsg);
        }
        
        return proxy;
    }

    /**
     * Replaces the shared default used by both three-argument proxy getters and by any call that
     * passes a null timeout; calls already bound keep the timeout they were given.
     */
    public static void setTimeout(int time) 
    {
    	defaultTimeout = time;
    }
    
    public static IFabricManagerService getFabricProxy(String userId,
            String password, String storageSystem, Integer timeout) 
            throws TPCRemoteException
    {
    	logger.finest("Creating new TPC fabric proxy.");
    	
        // Port rules are the same as in getDiskProxy: 9550 unless the host string carries ":port".
        int port = DEFAULT_PORT;
    
            
       	// Same split as in getDiskProxy, so "[fe80::1]:9560" gives host "[fe80::1]" and port 9560.
       	String[] hostPort = getIPAddressAndPort(storageSystem);
    	if (hostPort.length == 2 && hostPort[1] != null) 
    		port = Integer.parseInt(hostPort[1]);
    		
    	storageSystem = hostPort[0];
    	
        IFabricManagerService proxy = null;

        if (timeout == null)
            timeout = Integer.valueOf(defaultTimeout);


        // Unlike getDiskProxy, this does not catch a RuntimeException from building the security
        // context, so it reaches the caller.
        UserSecurityContext sec = new UserSecurityContext(userId, password);

        if (logger.isLoggable(Level.FINEST)) 
            logger.log(Level.FINEST, 
            		"getFabricProxy --> bind service call accessInfo: " + storageSystem + " port: " + port + " username: " + userId);
        			
       
        
        try
        {        
	        // Any exception from bind, not only a timeout, is rethrown as a RuntimeException whose
	        // message starts "timeout when get fabProxy". The cause appears only in the FINEST log
	        // and is not chained.
	        proxy = (IFabricManagerService) ServiceRegistry.bind(storageSystem, port,
					                                           "FabricManagerService",
					                                           IFabricManagerService.class, sec,
					                                           timeout.intValue(), false);
        }
        catch(Exception e)
        {
        	logger.log(Level.FINEST, "error when getting fabirc proxy service:", e);
        	throw new RuntimeException("timeout when get fabProxy caused by " + e.getMessage());
        }
        
        FabricVersion apiVersion = null;
        try
        {
            // A null proxy from bind throws NullPointerException on this call and is reported with
            // the user name or password message. Only NullPointerException and
            // UndeclaredThrowableException are translated here; any other exception from this call
            // leaves the method unchanged.
            apiVersion = (FabricVersion) proxy.getAPIVersion();
        }
        catch (NullPointerException e)
        {
        	logger.log(Level.FINEST, "error when check fabirc proxy service:", e);
            // This error can occur when an invalid user name or password is used.
            throw new RuntimeException(
                    "Invalid user name or password accessing TotalStorage Productivity Center Server");
        }
        catch (UndeclaredThrowableException ex)
        {
        	logger.log(Level.FINEST, "error when check fabirc proxy service:", ex);
            // and this error could occur if the TPC system doesn't answer on that port
            throw new RuntimeException(
                    "Invalid hostname or port accessing TotalStorage Productivity Center Server");
        }
        
        // Same compatibility check as for the disk proxy, but the mismatch message is thrown
        // without first being logged.
        if (!apiVersion.isCompatible())
        {
            throw new RuntimeException(
                    "The local API jar is incompatible with the version of the API on the server. Server version: "
                            + apiVersion.getVersion() + ", Local version: "
                            + FabricVersion.getLocalVersion());
        }
        return proxy;
    }

    public static IFabricManagerService getFabricProxy(String userId,
            String password, String storageSystem) throws TPCRemoteException
    {
    	logger.finest("getting fabricproxy service with default timeout value : " + defaultTimeout);
        // Delegates with the current defaultTimeout, so a value set through setTimeout takes
        // effect here as well.
        return getFabricProxy(userId, password, storageSystem, defaultTimeout);
    }

    public static void clearCachedData()
    {
    }
    
    private static int getPort(String hostAddress)
    {
        if (hostAddress.endsWith("/"))
        {
            hostAddress = hostAddress.substring(0, hostAddress.length() - 1);
        }

        int port = DEFAULT_PORT;
        String[] addressSegs;
        
        if (hostAddress.startsWith(HTTP_PREFIX))
        {
            hostAddress = hostAddress.substring(HTTP_PREFIX.length());
        }
        
        // An IPv6 address with a port is given as "[address]:port"
        if ((hostAddress.indexOf("[") != -1 && hostAddress.indexOf("]") != -1)) {
        	logger.log( Level.FINE, "The input IPv6 with '[' and ']' : " + hostAddress);
        	// "[fe80::1]:9560" splits into ["[fe80::1", "9560"] and the second part is returned as
        	// the port. String.split drops trailing empty strings, so "[fe80::1]:" gives one
        	// element and goes on to the colon split below.
        	String[] ipAddrAndPort = hostAddress.split("]:");
        	for (String result : ipAddrAndPort) 
        		logger.log( Level.FINE, "The input IPv6 address parsing result_ " + result);
        	logger.log( Level.FINE, "The input IPv6 address parsing results length " + ipAddrAndPort.length);
        	if (ipAddrAndPort.length == 2 && ipAddrAndPort[1] != null && ipAddrAndPort[1].length() != 0) {
        		logger.log( Level.FINE, "The input IPv6 address with port --> ipAddress: " + ipAddrAndPort[0] + " port: " + ipAddrAndPort[1]);
        		return Integer.parseInt(ipAddrAndPort[1]);
        	}
        }
        
        addressSegs = hostAddress.split(":");
        for (int i=0;i<addressSegs.length; i++) {
        	// Don't try to parse the host name or IP address as an integer.
        	if (addressSegs[i].indexOf(".") == -1)
        	{
        		port = Integer.parseInt(addressSegs[i]);
        	}
        }
        
        return port;
    }
    
    /**
     * Returns a one-element array (host only) or a two-element array (host, port) as strings; the
     * proxy getters and both probe methods depend on this shape. A null argument throws
     * NullPointerException at the first call.
     */
    public static String[] getIPAddressAndPort(String hostAddress)
    {
        if (hostAddress.endsWith("/"))
        {
            hostAddress = hostAddress.substring(0, hostAddress.length() - 1);
        }

        String[] addressSegs;
        
        if (hostAddress.startsWith(HTTP_PREFIX))
        {
            hostAddress = hostAddress.substring(HTTP_PREFIX.length());
        }   
        
        // An IPv6 address with a port is given as "[address]:port"
        if ((hostAddress.indexOf("[") != -1 && hostAddress.indexOf("]") != -1)) {
        	logger.log( Level.FINE, "The input IPv6 with '[' and ']' : " + hostAddress);
        	// "[fe80::1]:9560" splits into ["[fe80::1", "9560"]. The split consumed the closing
        	// bracket, so it is put back, giving ["[fe80::1]", "9560"].
        	String[] ipAddrAndPort = hostAddress.split("]:");
        	for (String result : ipAddrAndPort) 
        		logger.log( Level.FINE, "The input IPv6 address parsing result_ " + result);
        	logger.log( Level.FINE, "The input IPv6 address parsing results length " + ipAddrAndPort.length);
        	if (ipAddrAndPort.length == 2) {
        		if (ipAddrAndPort[0].indexOf("]") == -1)
        			ipAddrAndPort[0] = ipAddrAndPort[0] + "]";
        		if (ipAddrAndPort[1] != null && ipAddrAndPort[1].length() != 0) {
	        		logger.log( Level.FINE, "The input IPv6 address with port --> ipAddress: " + ipAddrAndPort[0] + " port: " + ipAddrAndPort[1]);
	        		return ipAddrAndPort;
        		}
        	} else {
        		// With no port, "[fe80::1]" does not split and comes back as the single element
        		// "[fe80::1]" with its brackets intact, so callers keep DEFAULT_PORT.
        		if (ipAddrAndPort[0].indexOf("]") == -1)
        			ipAddrAndPort[0] = ipAddrAndPort[0] + "]";
        		return ipAddrAndPort;
        	}
        }
            
        // An IPv6 address without brackets has no port, and is not split on its colons.
        if (hostAddress.indexOf(":") != hostAddress.lastIndexOf(":"))
        	return new String[] { hostAddress };
        addressSegs = hostAddress.split(":");
        for (String result : addressSegs) 
			logger.log( Level.FINE, "The input IPv4 address parsing result_ " + result);	
        return addressSegs;
    }
    
    /**
     * Tests whether the TPC database can be reached.
     * @param userId
     * @param password	
     * @param hostname
     * @param port
     * @return - true when the TPC database can be connected to or only the
     *           credentials were rejected.
     *         - false otherwise.
     */
    public static boolean isTPCSystemDB2Enabled(String userId,
            String password, String hostname, String port)
    {
    	logger.entering(CLASSNAME,"isTPCSystemDB2Enabled");
        
        int iPort = 0;
        
       	// Only the host part is used. Any port written into hostname is ignored in favour of the
       	// separate port argument.
       	String[] hostPort = getIPAddressAndPort(hostname);
    	
    	hostname = hostPort[0];
    		        
        String realURI = null;
    	try {  	
    		if (logger.isLoggable(Level.FINEST)) 
                logger.log(Level.FINEST, "in bind service call connection: " + hostname + " port: " + Integer.parseInt(port));            		
    		URI tpcURI = new URI("jdbc:db2", null, hostname, Integer.parseInt(port), "/TPCDB", null, null);
    		realURI = tpcURI.toString();
            
    	} catch (Exception e) {
     		StackTraceElement[] strace = e.getStackTrace();
     		for(int s=0;s<strace.length;s++) {
     			logger.log(Level.SEVERE, "The uri stack trace: " + strace[s].toString());
     		}
     		// Without a URL there is no database to reach, so a bad port is not taken for bad credentials.
     		return false;
    	}
	    if (logger.isLoggable(Level.FINEST)) 
            logger.log(Level.FINEST, "DB2enabled the url is: " + realURI + " userid: " + userId);
	    
		boolean db2Enabled = false;
		try {
			// Loads the DB2 JDBC driver class so that DriverManager can find a driver for the
			// jdbc:db2 URL; if the class is absent, the ClassNotFoundException branch below
			// returns false.
			Class.forName ("com.ibm.db2.jcc.DB2Driver");
			Connection db2 = DriverManager.getConnection (realURI, userId, password);
			if (logger.isLoggable(Level.FINEST)) 
	            logger.log(Level.FINEST, "Connection worked.");
			// Set before close is called, so an SQLException thrown by close is still sorted by
			// the handler below.
			db2Enabled = true;
			db2.close();
		} catch (ClassNotFoundException cnfe) {
			// If the driver class isn't found then we're in trouble.
			logger.severe("Recieved ClassNotFoundException.");
			db2Enabled = false;
		} catch (SQLException se) {
			// If we get a SQL Exception look at the nested exception to determine if it is a TCP Connection error.
			if (se.getCause() instanceof ConnectException) {
				if (logger.isLoggable(Level.FINEST)) 
		            logger.log(Level.FINEST, "Bad IP or Port.");
				db2Enabled = false;
			} else if (se.getMessage().contains("An attempt was made to access a database")) {
				// Bad Database Name
				if (logger.isLoggable(Level.FINEST)) 
		            logger.log(Level.FINEST, "Bad Database Name.");
				db2Enabled = false;
			} else { // assume it's a bad username/password
				if (logger.isLoggable(Level.FINEST)) 
		            logger.log(Level.FINEST, "Bad Userid or Password.");
				// Any other SQLException, such as rejected credentials, counts as reachable. A
				// true result therefore means the database answered, not that the login worked.
				db2Enabled = true;
			}
		} 
		if (logger.isLoggable(Level.FINEST)) 
            logger.log(Level.FINEST, "db2Enabled is:" + db2Enabled);
		logger.exiting(CLASSNAME,"isTPCSystemDB2Enabled");	
		return db2Enabled;
    }    
    
	/** 
	* Tests whether the TPC Server disk manager service answers.
	* @param userId
	* @param password	
	* @param hostAddress
	* @return - true when the TPC Server disk manager service answers
	*           or a NullPointerException is hit while asking it.
	*         - false otherwise.
	*/
    public static boolean isTPCEnabled(String userId, String password,
            String hostAddress)
    {
    	logger.entering(CLASSNAME,"isTPCEnabled");
        // Stays false if the security context cannot be built, because the early return below
        // skips every later step.
        boolean tpcEnabled = false;

        int port = DEFAULT_PORT;
        
        // hostAddress is a host name or IP address, optionally followed by ":port"
       	String[] hostPort = getIPAddressAndPort(hostAddress);
    	// Same host and port rules as the proxy getters: 9550 unless the host string carries
    	// ":port".
    	if (hostPort.length == 2 && hostPort[1] != null) 
    		port = Integer.parseInt(hostPort[1]);
    		
    	hostAddress = hostPort[0];
        
    	UserSecurityContext sec = null;
    	// A failure while building the security context returns false without contacting the
    	// server.
    	try { sec = new UserSecurityContext(userId, password); }
    	catch (RuntimeException rte) {
    		logger.severe("Received RuntimeException during UserSecurityContext creation. Wasn't able to check TPC enablement. Returning tpcEnable:" + tpcEnabled);
    		return tpcEnabled;
    	}
            	
        if (logger.isLoggable(Level.FINEST)) 
            logger.log(Level.FINEST, "isTPCEnabled --> bind service call connection: " + hostAddress + " port: " + port + " userid: " + userId);        	
        // Uses the bind overload without a timeout argument, so neither defaultTimeout nor
        // setTimeout applies here. An exception thrown by bind itself is outside the try below and
        // reaches the caller.
        IDiskManagerService proxy = (IDiskManagerService) ServiceRegistry.bind(hostAddress, port,
                                                "DiskManagerService",
                                                IDiskManagerService.class, sec);

            DiskVersion apiVersion = null;

            try
            {	
                // Success means enabled. A NullPointerException, including one caused by a null
                // proxy from bind, also counts as enabled. TPCRemoteException and any other
                // Throwable count as not enabled, and the TPCRemoteException handler must stay
                // ahead of the Throwable one for the code to compile.
                apiVersion = (DiskVersion)proxy.getAPIVersion();
                tpcEnabled = true;
            }
            catch (NullPointerException e)
            { 
            		logger.info("NullPointerException. Assuming the system is TPC enabled.");
            		StackTraceElement[] strace = e.getStackTrace();
            		for(int s=0;s<strace.length;s++) 
            			logger.info("NullPointerException: " + strace[s].toString());
                tpcEnabled = true;
            }
            catch (TPCRemoteException bt)
            {
                // This path is ok, it tells us that the system is not TPC enabled.
                logger.info("Received TPCRemoteException: " + bt.toString() + " Assuming TPC is not enabled.");
                tpcEnabled = false;
            }
            catch (Throwable t)
            {
                // This path is ok, it tells us that the system is not TPC enabled.
                logger.info("Received Throwable. " + t.getMessage() + " Assuming the system is NOT TPC enabled.");
                tpcEnabled = false;
            }

          
        if (logger.isLoggable(Level.FINEST)) 
            logger.log(Level.FINEST, "Returning tpcEnable:" + tpcEnabled);
        

        logger.exiting(CLASSNAME,"isTPCEnabled");        
        return tpcEnabled;
    }

    /**
     * 
     * @param address
     * @return true when Storage Control System with address matching 'address' is found on the system running this api.
     * false otherwise.
     */
	public static boolean isStorageControl(String address) 
	{
		
		Collection<InetAddress> allLocalIPAddresses = null;
		boolean result = false;
		String standardizeLocalNetAddr = null;
		// The argument and every local address go through IpAddrUtil.getManageableIPAddress, so
		// the loop below compares normalized forms rather than raw strings.
		String standardizeIpAddress =IpAddrUtil.getManageableIPAddress(address);
		logger.log(Level.FINE,"isStorageControl ipAddress = " + address);
		logger.log(Level.FINE,"isStorageControl standardizeIpAddress = " + standardizeIpAddress);
        // Holds every address of every local interface, loopback included, as collected by
        // getAllLocalIPs.
        allLocalIPAddresses = getAllLocalIPs(); 
        
        Iterator<InetAddress> it = allLocalIPAddresses.iterator();
        while( it.hasNext() )
        {
            InetAddress tmpAddress = it.next();
            standardizeLocalNetAddr = IpAddrUtil.getManageableIPAddress(tmpAddress.getHostAddress());
            if( logger.isLoggable( Level.FINEST)){             	
            	logger.log( Level.FINEST, "lstandardizeLocalNetAddr = " + standardizeLocalNetAddr);
            }
            
            // Stops at the first local address that matches; the HA check below can only turn a
            // false result into true, never the reverse.
            if( standardizeIpAddress.equals( standardizeLocalNetAddr )){
            	result = true;
            	break;
            }
                      
        }
        // in HA, check the floating IPs as well
        if(DirectorServerUtility.isHAEnabled()){
        	 logger.log( Level.FINEST, "In an HA configuration, checking floating IP address for Storage Control");
             
             List<String> dsFloatingIpsInHA = DirectorServerUtility.getFloatingIPs();
             if (dsFloatingIpsInHA != null && dsFloatingIpsInHA.size() != 0 ){
            	 // Floating IPs are matched against the raw address argument, not the normalized
            	 // form used above, so here the spelling must equal an entry in the list exactly.
            	 if ( dsFloatingIpsInHA.contains(address)) {
                 	result = true;           	
            	 }   	
            	 if( logger.isLoggable( Level.FINEST))
            		 logger.log( Level.FINEST, "Director Server floating IP addresses contained Storage Control IP " + address + " in HA cluster.");
             }
        }
        
        
        
        return result;
	}

	/**
	 * Checks the JVM properties and the environment variables for the TPC DB 2 port.
	 * @return The TPC DB2 Port
	 */
	public static String getSCDB2Port() {
		
		Properties temp_tpc_configProperties = null; 
		String temp_configfilepath = null;
		
        // check if there is a property setting
		String temp_db2_port = null;
        // The home directory is looked up in order: the TPC_HOME system property, then the
        // TPC_HOME environment variable, then the -DTPC_HOME entry in etpc.javaopt. The first
        // non-empty one found is used.
        String tpcHome = System.getProperty("TPC_HOME");
        logger.log( Level.FINE,"JVM properties TPC_HOME getProperty()= "+tpcHome);
        // check if there is a environment variable setting
        if(tpcHome == null || tpcHome.length() == 0){
        	tpcHome = System.getenv("TPC_HOME");
        	 logger.log( Level.FINE,"environment variable TPC_HOME getenv()= "+tpcHome);
        	// check if there is any defined eTPC HOME information or not
             if(tpcHome == null || tpcHome.length() == 0){
           	  logger.log( Level.FINE,"TPC HOME is not defined in System yet. ");
                
              // read the TPC_HOME information from the etpc.javaopt file
              String installRoot = System.getProperty("twg.directory.root");
              if(installRoot!=null){
                  // With twg.directory.root set to "/opt/d" on a system whose separator is "/",
                  // this path is "/opt/d/lwi/conf/overrides/etpc.javaopt".
                  temp_configfilepath = installRoot+ File.separator+"lwi"+File.separator+"conf"+File.separator+"overrides"+File.separator+"etpc.javaopt";
              
              File temp_fname = new File(temp_configfilepath);
              if(!temp_fname.exists()){
                  if(logger.isLoggable(Level.FINEST)){
                      logger.log(Level.FINE,"TPC HOME is not defined in etpc.javaopt. " );
                  
                  }
                  // Returns null at once when etpc.javaopt is missing. When twg.directory.root is
                  // unset, no file is read at all and tpcHome keeps the empty or null value found
                  // so far.
                  return temp_db2_port;
              }
              // Try-with-resources closes the FileInputStream on every exit; the readers wrapped
              // around it hold no other resource.
              try (FileInputStream fstream = new FileInputStream(temp_configfilepath)) {
                  // Get the object of DataInputStream
                  DataInputStream in = new DataInputStream(fstream);
                  BufferedReader br = new BufferedReader(new InputStreamReader(in));
                  String strLine = null;
                  Properties tmp_configProperties = new Properties();
                  String tmpPropTitle = null;
                  String tmpPropVal = null;
                  
                  while ((strLine = br.readLine()) != null) {
                      // check for the -DTPC_HOME line and get the eTPC_Home
                      String temp[]=strLine.split("=");
                      if(temp.length > 1 ){
                          tmpPropTitle = temp[0].trim();
                          tmpPropVal = temp[1].trim();
                          tmp_configProperties.put(tmpPropTitle,tmpPropVal);
                      }
                      
                  }
                  // check the TPC_HOME_DEF item
                  String temp_tpc_home_def = tmp_configProperties.getProperty(TPC_HOME_DEF);
                  if(temp_tpc_home_def != null && temp_tpc_home_def.length() != 0 ){
                      if(logger.isLoggable(Level.FINEST)) {
                          logger.log(Level.FINE,"TPC_HOME_DEF configuration temp_eTPC_home: "+ temp_tpc_home_def);
                      }
                  }
                  // strip surrounding quotes
                  if(temp_tpc_home_def.indexOf("\"")!=-1){
                      // Drops the first and last character whenever a quote appears anywhere in
                      // the value, so "\"/opt/tpc\"" becomes /opt/tpc.
                      tpcHome = temp_tpc_home_def.substring(1, temp_tpc_home_def.length() - 1);
                  }else{
                      tpcHome = temp_tpc_home_def;
                  }
                  
                  if(tpcHome != null && tpcHome.length() != 0 ){
                      if(logger.isLoggable(Level.FINEST)) {
                          logger.log(Level.FINE,"TPC_HOME_DEF configuration item: " + tpcHome);
                        }
                  }
              }catch (Exception e){//Catch exception if any
                  // A failure while reading or parsing is logged only when FINEST is enabled, and
                  // the method goes on with whatever tpcHome holds.
                  if(logger.isLoggable(Level.FINEST)) {
                      logger.log(Level.SEVERE,"In getSCDB2Port hit exception: "+e.getMessage());
                      StackTraceElement[] strace = e.getStackTrace();
              		for(int s=0;s<strace.length;s++) {
              			logger.log(Level.SEVERE, "In getSCDB2Port hit exception: " + strace[s]);
              		}
                  }
              }
              
              
              }
             }
            
        }
        
        
        // With tpcHome "/opt/tpc" and "/" as separator this is
        // "/opt/tpc/config/InstallVariable.properties"; if that file does not exist, the method
        // returns null.
        String InstallVariablePath = tpcHome + fSep + "config" + fSep + "InstallVariable.properties";   
        logger.log( Level.FINE,"getSCDB2Port(): " + InstallVariablePath);
		File tempFile = new File(InstallVariablePath);
	        
	        if ( tempFile.exists())  {
                logger.log( Level.FINE,"Found file: " + tempFile.exists());

				try {
					// Every entry is logged at FINE before the port is read, with the varDBUsrPW
					// value masked so the stored password never reaches the log.
					temp_tpc_configProperties = getProperties(InstallVariablePath);
					 Enumeration keys = temp_tpc_configProperties.keys();
			           String key = null;
			           String value = null;
			           while(keys.hasMoreElements())
			           {
			             key =(String) keys.nextElement();

			             value = temp_tpc_configProperties.getProperty(key,"");
			             logger.log( Level.FINE,"TPC configuration item: " + key + "=" + ("varDBUsrPW".equals(key) ? "********" : value) );                        
			           }
			          
		        String db2port = temp_tpc_configProperties.getProperty(DB2Port);
		        // An absent or empty varDBPort leaves the result null. The port is returned as the
		        // string found, without being parsed or checked.
		        if(db2port != null && db2port.length() != 0 ){
		            temp_db2_port = db2port;
		            logger.log( Level.FINE,"TPC configuration item: " + DB2Port+"=" + db2port);
		        }
		        
				}catch(Exception e) {
		            // A read failure is logged and the result stays null.
		            logger.log(Level.SEVERE,"In getSCDB2Port hit exception: "+e.getMessage());

		        }

	        }
		  
		
		return temp_db2_port;
		
	}
    /**
     * Reads the TPC DB2 user id and decrypted password from the TPC configuration.
     * @return The user id and the password, or null when etpc.javaopt is not found
     */
    public static String [] getCredential() {
        
        Properties temp_tpc_configProperties = null; 
        String temp_configfilepath = null;
        // Two slots: user id at index 0 and password at index 1. Each stays null unless found, so
        // a non-null result can still hold null entries.
        String[] temp_credential = new String[2];
        
        // check TPC_HOME environment 
        String tpcHome = System.getProperty("TPC_HOME");
        // Same lookup order and etpc.javaopt parsing as getSCDB2Port, including the quote
        // stripping, but a missing etpc.javaopt makes this method return null instead of an array.
        logger.log( Level.FINE,"JVM properties TPC_HOME getProperty()= "+tpcHome);
        // check if there is a environment variable setting
        if(tpcHome == null || tpcHome.length() == 0){
            tpcHome = System.getenv("TPC_HOME");
             logger.log( Level.FINE,"environment variable TPC_HOME getenv()= "+tpcHome);
            // check if there is any defined eTPC HOME information or not
             if(tpcHome == null || tpcHome.length() == 0){
               logger.log( Level.FINE,"TPC HOME is not defined in System yet. ");
                
              // read the TPC_HOME information from the etpc.javaopt file
              String installRoot = System.getProperty("twg.directory.root");
              if(installRoot!=null){
                  temp_configfilepath = installRoot+ File.separator+"lwi"+File.separator+"conf"+File.separator+"overrides"+File.separator+"etpc.javaopt";
              
              File temp_fname = new File(temp_configfilepath);
              if(!temp_fname.exists()){
                  if(logger.isLoggable(Level.FINEST)){
                      logger.log(Level.FINE,"TPC HOME is not defined in etpc.javaopt. " );
                  
                  }
                  // The only null return; every other path returns the two-slot array, even when
                  // neither value was found.
                  return null;
              }
              // Try-with-resources closes the stream on every exit, including when a line read or
              // the -DTPC_HOME lookup fails.
              try (FileInputStream fstream = new FileInputStream(temp_configfilepath)) {
                  // Get the object of DataInputStream
                  DataInputStream in = new DataInputStream(fstream);
                  BufferedReader br = new BufferedReader(new InputStreamReader(in));
                  String strLine = null;
                  Properties tmp_configProperties = new Properties();
                  String tmpPropTitle = null;
                  String tmpPropVal = null;
                  
                  while ((strLine = br.readLine()) != null) {
                      // check for the -DTPC_HOME line and get the eTPC_Home
                      String temp[]=strLine.split("=");
                      if(temp.length > 1 ){
                          tmpPropTitle = temp[0].trim();
                          tmpPropVal = temp[1].trim();
                          tmp_configProperties.put(tmpPropTitle,tmpPropVal);
                      }
                      
                  }
                  // check the TPC_HOME_DEF item
                  String temp_tpc_home_def = tmp_configProperties.getProperty(TPC_HOME_DEF);
                  if(temp_tpc_home_def != null && temp_tpc_home_def.length() != 0 ){
                      if(logger.isLoggable(Level.FINEST)) {
                          logger.log(Level.FINE,"TPC_HOME_DEF configuration temp_eTPC_home: "+ temp_tpc_home_def);
                      }
                  }
                  // strip surrounding quotes
                  if(temp_tpc_home_def.indexOf("\"")!=-1){
                      tpcHome = temp_tpc_home_def.substring(1, temp_tpc_home_def.length() - 1);
                  }else{
                      tpcHome = temp_tpc_home_def;
                  }
                  
                  if(tpcHome != null && tpcHome.length() != 0 ){
                      if(logger.isLoggable(Level.FINEST)) {
                          logger.log(Level.FINE,"TPC_HOME_DEF configuration item: " + tpcHome);
                        }
                  }
              }catch (Exception e){//Catch exception if any
                  if(logger.isLoggable(Level.FINEST)) {
                      logger.log(Level.SEVERE,"In getSCDB2Port hit exception: "+e.getMessage());
                      StackTraceElement[] strace = e.getStackTrace();
                      for(int s=0;s<strace.length;s++) {
                          logger.log(Level.SEVERE, "In getSCDB2Port hit exception: " + strace[s]);
                      }
                  }
              }
              
              
              }
             }
            
        }
        
        
        String InstallVariablePath = tpcHome + fSep + "config" + fSep + "InstallVariable.properties";   
        logger.log( Level.FINE,"getSCDB2Port(): " + InstallVariablePath);
        File tempFile = new File(InstallVariablePath);
            
            if ( tempFile.exists())  {
                logger.log( Level.FINE,"Found file: " + tempFile.exists());

                try {
                    // getProperties throws on a missing or unreadable file; the catch below then
                    // returns the array with both slots still null.
                    temp_tpc_configProperties = getProperties(InstallVariablePath);
                    Enumeration keys = temp_tpc_configProperties.keys();
                    String key = null;
                    String value = null;
                    while(keys.hasMoreElements())
                    {
                     key =(String) keys.nextElement();

                     value = temp_tpc_configProperties.getProperty(key,"");
                     // Logs every entry at FINE with the varDBUsrPW value masked, so only the
                     // encrypted password's key, never its value, is written out.
                     logger.log( Level.FINE,"TPC configuration item: " + key + "=" + ("varDBUsrPW".equals(key) ? "********" : value) );                        
                    }
                  
                    // The user id is taken as stored, without decryption; an absent or empty value
                    // leaves slot 0 null.
                    String db2username = temp_tpc_configProperties.getProperty("varDBUsrID");
                    if(db2username != null && db2username.length() != 0 ){
                        temp_credential[0] = db2username;
                    }
                    String db2password = temp_tpc_configProperties.getProperty("varDBUsrPW");
                    if(db2password != null && db2password.length() != 0 ){
                        // The stored password is encrypted. decrypt_DB2PW returns null when
                        // decryption fails, in which case slot 1 stays null while slot 0 may
                        // already be set.
                        String pwrd = decrypt_DB2PW(db2password);
                        if(pwrd != null && pwrd.length() != 0 ){
                            temp_credential[1] = pwrd;
                        }
                        
                    }
                }catch(Exception e) {
                    // Any failure here keeps whatever slots were filled before it and is logged at
                    // SEVERE with only the exception message.
                    logger.log(Level.SEVERE,e.getMessage());
                }
            }
        
          
        
        return temp_credential;
    }

	/**
	 * Reads the file found at the fileName path into a java.util.Properties
	 * object.
	 * 
	 * @param fileName
	 *            The name of the file to be read.
	 * @return The file from the fileName path in the form of a Properties
	 *         object.
	 * @throws Exception
	 *             If no file name is given or if problems are encountered
	 *             while reading the file.
	 */
	public static Properties getProperties(String fileName) throws Exception {
		Properties retval = new Properties();
		// A null file name fails before any file access, with its own message, distinct from the
		// read-failure message below.
		if (fileName == null) {
			throw new Exception("No configuration file specified!");
		}
		try (FileInputStream in = new FileInputStream(fileName)) {
			// Properties.load reads key=value lines as ISO-8859-1 text, honouring "#" comments and
			// backslash escapes.
			retval.load(in);
		} catch (Exception e) {
			// The original exception is replaced, so neither its type nor its message nor its
			// cause reaches the caller.
			throw new Exception("Problems while reading the configuration file!");
		}
		return retval;
	}
	
	
	public static Collection<InetAddress> getAllLocalIPs()
	{
	    // Created first so it can be returned whether or not the lookup below succeeds, so callers
	    // always get a list, possibly empty.
	    LinkedList<InetAddress> li = new LinkedList<InetAddress>();
	    
	    try{
		    // Takes every interface and every address on it, with no filtering by interface state,
		    // loopback, link-local or IPv6; a null enumeration means no interfaces and yields the
		    // empty list.
		    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		    if( interfaces == null){
		    	return li;
		    }
		    while( interfaces.hasMoreElements())
		    {
		        Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
		        while(addresses.hasMoreElements())
		        {
		            InetAddress address = addresses.nextElement();
		            if( address != null){		            	
		            	li.add(address);
		            }        
		        }
		    }
	    }catch(SocketException ex){
	    	// A SocketException is logged only at FINEST, and the caller receives whatever was
	    	// collected before it.
	    	if(logger.isLoggable(Level.FINEST)){
	         	logger.log(Level.FINEST,"No IP address available", ex);
	    	}
	    }
	    return li;
	}

	/**
	* Decrypt the encrypted DB2 password and return to java method caller
	* @param encryptedDB2password
	* @return decrypted DB2 password
	*/
	public static synchronized String decrypt_DB2PW(String encryptedDB2password) {
		String decryptPassword = null;
		// Null or empty input returns null without calling DESEncrypter.
		if (encryptedDB2password != null && encryptedDB2password.length() != 0){
			try {
				// Each checked exception listed below, and IllegalStateException, is printed to
				// standard error and leaves null as the result. Other runtime exceptions are not
				// caught and reach the caller.
				decryptPassword = DESEncrypter.decrypt(encryptedDB2password);
					logger.log(Level.FINE, "DB2 password decryption successful");
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			return decryptPassword;
	}

}
