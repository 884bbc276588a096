/*
 * Supplies https sockets for the Apache HttpClient from one lazily built TLS context whose trust
 * manager raises no error for any chain. The client it builds registers this factory for https on
 * port 443 next to plain sockets for http on 80. createSocket makes an unconnected socket, and
 * connectSocket binds and connects it within the connection timeout, then sets the read timeout.
 * The layered createSocket puts TLS over a socket that is already connected.
 */
package com.torlator.tools;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * An https socket factory that accepts every server certificate (for test servers with self-signed
 * certificates), and the HttpClient that uses it.
 */
public class EasySSLSocketFactory implements SocketFactory, LayeredSocketFactory {

    /**
     * Built on first use by getSSLContext, then reused for every socket of this factory instance.
     */
    private SSLContext sslContext;

    /**
     * @return an HttpClient whose https connections trust any certificate (10 s to connect, 50 s
     * between reads); http connections are plain.
     */
    public static HttpClient getClient() {
        HttpParams params = new BasicHttpParams();
        // Times are in milliseconds: 10000 to connect and 50000 for each read; connectSocket reads
        // both back from its params argument.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 50000);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
        // The thread-safe connection manager lets several threads share one client, and it takes
        // both schemes from the registry.
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }

    /**
     * synchronized so that two threads creating sockets at the same time build only one context.
     */
    private synchronized SSLContext getSSLContext() throws IOException {
        if (sslContext == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // With null key managers no client certificate is offered, and a null SecureRandom
                // uses the default source.
                context.init(null, new TrustManager[]{new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }}, null);
                sslContext = context;
            } catch (GeneralSecurityException e) {
                // Wrapped because the socket methods that call this may throw only IOException.
                throw new IOException(e.toString());
            }
        }
        return sslContext;
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
                                HttpParams params) throws IOException {
        // A socket passed in must come from createSocket; any other kind fails this cast with
        // ClassCastException.
        SSLSocket sslSocket = (SSLSocket) (sock != null ? sock : createSocket());
        // Binds only when a local address or a positive port is requested; a negative port becomes
        // 0 (any free port), and a null address means the wildcard address.
        if (localAddress != null || localPort > 0) {
            sslSocket.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
        }
        try {
            // A connection timeout of 0 in the params means waiting with no limit.
            sslSocket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
        } catch (java.net.SocketTimeoutException e) {
            // Rethrown as HttpClient's ConnectTimeoutException so that callers can tell a
            // timed-out connect apart from other I/O errors.
            throw new ConnectTimeoutException("Connect to " + host + ":" + port + " timed out");
        }
        // Set after connecting, so it limits each read on the open connection and not the connect.
        sslSocket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSSLContext().getSocketFactory().createSocket();
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        // Every socket this factory hands out is TLS, so the answer is true whatever socket is
        // passed.
        return true;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the given socket for that host and port; with autoClose set, closing the
        // TLS socket also closes the one beneath it.
        return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
