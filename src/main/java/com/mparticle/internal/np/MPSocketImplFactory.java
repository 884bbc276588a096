/*
 * Produces SocketImpl objects from a given class. Each new instance is wrapped in an MPSocketImpl
 * when c.r() returns true and returned unwrapped otherwise.
 */
package com.mparticle.internal.np;

import com.mparticle.MParticle;
import com.mparticle.internal.c;

import java.net.SocketImpl;
import java.net.SocketImplFactory;

public final class MPSocketImplFactory implements SocketImplFactory {
    private Class socketClass;

    public MPSocketImplFactory(Class socketImplClass) throws IllegalAccessException, InstantiationException {
        socketClass = socketImplClass;
        // Fails early if the class cannot be instantiated
        socketClass.newInstance();
    }

    public final SocketImpl createSocketImpl() {
        SocketImpl socketImpl = null;

        try {
            socketImpl = (SocketImpl)this.socketClass.newInstance();
            if (c.r()) {
                return new MPSocketImpl(socketImpl);
            }
        } catch (Exception e) {
            c.a(MParticle.LogLevel.DEBUG, "Failed to create new Socket");
            socketImpl = null;
        }

        return socketImpl;
    }
}
