/*
 * Stand-in for the TPC server's client library, which can't be had. bind returns a proxy of the
 * service's interface without connecting; each call on it opens a socket to the server, sends
 * the service name, method name, arguments and security context (Java serialization) and returns
 * the reply, throwing a reply that is a Throwable. An I/O failure leaves the proxy as it is, so the
 * caller sees an UndeclaredThrowableException. StandInTpcServer answers this protocol.
 */
package com.tivoli.sanmgmt.middleware.data;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ServiceRegistry
{
    /** Binds with no connect or read timeout. */
    public static Object bind(String host, int port, String serviceName, Class<?> serviceInterface,
            SecurityContext context)
    {
        return bind(host, port, serviceName, serviceInterface, context, 0, false);
    }

    /**
     * host may be a bracketed IPv6 literal; timeoutMillis bounds the connect and each read (0 is
     * none). The boolean is accepted and not used.
     */
    public static Object bind(final String host, final int port, final String serviceName,
            Class<?> serviceInterface, final SecurityContext context, final int timeoutMillis,
            boolean unused)
    {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                Socket socket = new Socket();
                try
                {
                    socket.connect(new InetSocketAddress(host, port), timeoutMillis);
                    socket.setSoTimeout(timeoutMillis);
                    ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                    out.writeObject(new Object[] { serviceName, method.getName(), args, context });
                    out.flush();
                    Object reply = new ObjectInputStream(socket.getInputStream()).readObject();
                    if (reply instanceof Throwable)
                        throw (Throwable) reply;
                    return reply;
                }
                finally
                {
                    socket.close();
                }
            }
        };
        return Proxy.newProxyInstance(serviceInterface.getClassLoader(),
                new Class<?>[] { serviceInterface }, handler);
    }
}
