// Stand-in for the mParticle analytics SDK's measuring socket wrapper. Network performance measurement
// is off in the stand-in SDK (com.mparticle.internal.c.r() is false), so MPSocketImplFactory never
// wraps a socket; a wrapper that is made anyway refuses every socket operation.
package com.mparticle.internal.np;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

public class MPSocketImpl extends SocketImpl {
    private final SocketImpl mWrapped;

    public MPSocketImpl(SocketImpl wrapped) {
        mWrapped = wrapped;
    }

    private IOException unsupported() {
        return new SocketException("Network performance measurement is not available");
    }

    @Override
    protected void create(boolean stream) throws IOException {
        throw unsupported();
    }

    @Override
    protected void connect(String host, int port) throws IOException {
        throw unsupported();
    }

    @Override
    protected void connect(InetAddress address, int port) throws IOException {
        throw unsupported();
    }

    @Override
    protected void connect(SocketAddress address, int timeout) throws IOException {
        throw unsupported();
    }

    @Override
    protected void bind(InetAddress host, int port) throws IOException {
        throw unsupported();
    }

    @Override
    protected void listen(int backlog) throws IOException {
        throw unsupported();
    }

    @Override
    protected void accept(SocketImpl s) throws IOException {
        throw unsupported();
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        throw unsupported();
    }

    @Override
    protected OutputStream getOutputStream() throws IOException {
        throw unsupported();
    }

    @Override
    protected int available() throws IOException {
        throw unsupported();
    }

    @Override
    protected void close() throws IOException {
        // nothing was opened
    }

    @Override
    protected void sendUrgentData(int data) throws IOException {
        throw unsupported();
    }

    @Override
    public void setOption(int optID, Object value) throws SocketException {
        throw new SocketException("Network performance measurement is not available");
    }

    @Override
    public Object getOption(int optID) throws SocketException {
        throw new SocketException("Network performance measurement is not available");
    }
}
