/*
 * An SSLSocketFactory wrapper that passes every call to another factory and, on devices older than
 * Lollipop, enables TLSv1, TLSv1.1 and TLSv1.2 on each SSL socket it hands back. All five
 * createSocket overloads route their result through enableTlsProtocols, while the cipher suite
 * queries go straight to the delegate.
 */
package com.pelridor.mrt.core.network.tls;

import com.pelridor.mrt.core.util.AppUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory
{
    /**
     * Protocol names given to setEnabledProtocols; each must be supported by the socket, or that
     * call throws IllegalArgumentException.
     */
    private static final String[] TLS_PROTOCOLS = { "TLSv1", "TLSv1.1", "TLSv1.2" };
    /**
     * Source of every socket and cipher suite list; this class only adjusts the sockets it
     * returns.
     */
    final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers SSL over an existing socket; the result gets the same protocol treatment as freshly
     * opened sockets.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        return enableTlsProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException
    {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
    {
        return enableTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return enableTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTlsProtocols(Socket socket)
    {
        // Only releases before Lollipop, where these protocols may be supported without being
        // enabled by default, and only SSL sockets are changed; other sockets and newer releases
        // pass through as they are.
        if ((AppUtils.isAtLeastLollipop() == false) && (socket instanceof SSLSocket))
        {
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        }

        return socket;
    }
}
