/*
 * Runs the library's entry points once from the command line and prints each result. It splits the
 * server argument into host and port, probes the TPC service, and binds the disk and fabric
 * services to print their API versions. It then reads the database port and credential from the
 * TPC configuration, and only when both are found does it probe TPCDB and query it. Finally it
 * prints the HA flag and the floating addresses. The host taken from the server argument is also
 * used for the storage-control check and the database connection, so that argument must name the
 * machine that holds the database.
 */
import com.ibm.director.tpc.common.DBConnection;
import com.ibm.director.tpc.common.DirectorServerUtility;
import com.ibm.director.tpc.common.TpcInit;

import java.sql.ResultSet;
import java.util.Arrays;

/**
 * Uses the library as a management server would. Run as README.md says:
 *   TPC_HOME=example/tpchome java -cp ... example/TpcExample.java host:port userId password
 */
public class TpcExample
{
    public static void main(String[] args)
    {
        String server = args[0];
        String userId = args[1];
        String password = args[2];
        // With no port in the text, the result has only one element, so only hostPort[0] can be
        // read without a check.
        String[] hostPort = TpcInit.getIPAddressAndPort(server);
        String host = hostPort[0];

        System.out.println("getIPAddressAndPort: " + Arrays.toString(hostPort));
        System.out.println("isTPCEnabled: " + TpcInit.isTPCEnabled(userId, password, server));
        // One catch covers both binds, so a failed disk bind also skips the fabric line.
        // getDiskProxy can return null (for an empty user id), and the NullPointerException from
        // that lands here too.
        try
        {
            System.out.println("disk API version: "
                    + TpcInit.getDiskProxy(userId, password, server).getAPIVersion().getVersion());
            System.out.println("fabric API version: "
                    + TpcInit.getFabricProxy(userId, password, server).getAPIVersion().getVersion());
        }
        catch (Exception e)
        {
            System.out.println("binding failed: " + e);
        }
        System.out.println("isStorageControl(" + host + "): " + TpcInit.isStorageControl(host));

        String db2Port = TpcInit.getSCDB2Port();
        String[] credential = TpcInit.getCredential();
        System.out.println("getSCDB2Port: " + db2Port);
        // getCredential gives null when no TPC home is found. Its second element is null when the
        // password can't be decrypted.
        System.out.println("getCredential user id: " + (credential == null ? null : credential[0]));
        if (db2Port != null && credential != null)
        {
            System.out.println("isTPCSystemDB2Enabled: "
                    + TpcInit.isTPCSystemDB2Enabled(credential[0], credential[1], host, db2Port));
            DBConnection db = new DBConnection();
            try
            {
                ResultSet rs = db.getConnection(host, db2Port, "TPCDB", credential[0], credential[1])
                        .createStatement().executeQuery("SELECT 1");
                System.out.println("TPCDB answers a query: " + (rs.next() && rs.getInt(1) == 1));
            }
            catch (Exception e)
            {
                System.out.println("TPCDB connection failed: " + e);
            }
            finally
            {
                // clearCachedData closes the cached connection. Running it in finally closes the
                // connection even when the query throws.
                db.clearCachedData();
            }
        }

        // Both values come from JVM properties: twg.directory.root for the HA file and
        // com.ibm.director.preferredIP for the addresses. With neither set, the HA flag is false.
        System.out.println("isHAEnabled: " + DirectorServerUtility.isHAEnabled());
        System.out.println("getFloatingIPs: " + DirectorServerUtility.getFloatingIPs());
    }
}
