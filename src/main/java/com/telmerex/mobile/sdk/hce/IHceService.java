package com.telmerex.mobile.sdk.hce;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The HCE exchange service's interface: the connectivity registers as listener and sends
 * the answers to the reader's commands. Bound in the app's own process.
 */
public interface IHceService extends IInterface {
    void registerListener(HceListener listener) throws RemoteException;

    void sendResponse(byte[] response) throws RemoteException;

    /** Local binder of the service. */
    abstract class Stub extends Binder implements IHceService {
        private static final String DESCRIPTOR = "com.telmerex.mobile.sdk.hce.IHceService";

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHceService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHceService ? (IHceService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
