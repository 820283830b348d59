/*
 * Stand-in for the TPC server, which can't be had. It answers ServiceRegistry's protocol on
 * 127.0.0.1: DiskManagerService and FabricManagerService, whose getAPIVersion gives the disk or
 * fabric API version it was started with. An unknown service or method gets a
 * TPCRemoteException; a wrong user id or password gets a NullPointerException, as the real
 * server's refusal shows on the client.
 *
 *   java -cp target/classes com.tivoli.sanmgmt.middleware.data.StandInTpcServer \
 *       port userId password [diskVersion [fabricVersion]]
 */
package com.tivoli.sanmgmt.middleware.data;

import com.ibm.tpc.common.api.APIVersion;
import com.ibm.tpc.common.api.TPCRemoteException;
import com.ibm.tpc.disk.api.DiskVersion;
import com.ibm.tpc.fabric.api.FabricVersion;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class StandInTpcServer implements Runnable
{
    private final ServerSocket serverSocket;
    private final String userId;
    private final String password;
    private final DiskVersion diskVersion;
    private final FabricVersion fabricVersion;

    /** Listens on port (0 takes a free one) until close. */
    public StandInTpcServer(int port, String userId, String password, String diskVersion,
            String fabricVersion) throws IOException
    {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.userId = userId;
        this.password = password;
        this.diskVersion = new DiskVersion(diskVersion);
        this.fabricVersion = new FabricVersion(fabricVersion);
    }

    public static void main(String[] args) throws IOException
    {
        StandInTpcServer server = new StandInTpcServer(Integer.parseInt(args[0]), args[1], args[2],
                args.length > 3 ? args[3] : DiskVersion.getLocalVersion(),
                args.length > 4 ? args[4] : FabricVersion.getLocalVersion());
        System.out.println("Stand-in TPC server on 127.0.0.1:" + server.getPort());
        server.run();
    }

    public int getPort()
    {
        return serverSocket.getLocalPort();
    }

    /** Serves in a daemon thread, for a test in the same JVM. */
    public void start()
    {
        Thread thread = new Thread(this, "StandInTpcServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void close() throws IOException
    {
        serverSocket.close();
    }

    /** Serves one request at a time until the server socket is closed. */
    public void run()
    {
        while (!serverSocket.isClosed())
        {
            try (Socket socket = serverSocket.accept())
            {
                Object[] request = (Object[]) new ObjectInputStream(socket.getInputStream()).readObject();
                Object reply = answer((String) request[0], (String) request[1], request[3]);
                System.out.println("Stand-in TPC server: " + request[0] + "." + request[1] + " -> "
                        + (reply instanceof APIVersion ? ((APIVersion) reply).getVersion() : reply));
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                out.writeObject(reply);
                out.flush();
            }
            catch (IOException | ClassNotFoundException e)
            {
                if (!serverSocket.isClosed())
                    System.out.println("Stand-in TPC server: " + e);
            }
        }
    }

    private Object answer(String service, String method, Object context)
    {
        if (!(context instanceof UserSecurityContext)
                || !userId.equals(((UserSecurityContext) context).userId)
                || !password.equals(((UserSecurityContext) context).password))
            return new NullPointerException("User id or password refused");
        if ("getAPIVersion".equals(method) && "DiskManagerService".equals(service))
            return diskVersion;
        if ("getAPIVersion".equals(method) && "FabricManagerService".equals(service))
            return fabricVersion;
        return new TPCRemoteException("Unknown service or method: " + service + "." + method);
    }
}
