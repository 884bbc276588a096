package com.telmerex.mobile.sdk.services.nfc.hce;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telmerex.mobile.sdk.hce.HceListener;
import com.telmerex.mobile.sdk.hce.IHceService;

import java.util.UUID;

/**
 * The HCE exchange service: the NFC connectivity binds to it and registers as listener; the
 * APDU handler hands it the reader's commands, and it hands the listener's answers back to the
 * handler. One reader transaction (one selected AID) at a time.
 */
public class NfcHceExchange extends Service {
    private static NfcHceExchange current;

    private HceListener listener;
    private NfcHceHandler handler;
    private long serviceId;
    private byte ridType;
    private String transactionId;

    private final IHceService.Stub binder = new IHceService.Stub() {
        @Override
        public void registerListener(HceListener hceListener) {
            synchronized (NfcHceExchange.this) {
                listener = hceListener;
            }
        }

        @Override
        public void sendResponse(byte[] response) {
            NfcHceHandler target;
            synchronized (NfcHceExchange.this) {
                target = handler;
            }
            if (target != null) {
                target.sendResponseApdu(response);
            }
        }
    };

    /** The running exchange service, or null. */
    static synchronized NfcHceExchange current() {
        return current;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (NfcHceExchange.class) {
            current = this;
        }
    }

    @Override
    public void onDestroy() {
        synchronized (NfcHceExchange.class) {
            if (current == this) {
                current = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** A reader selected the AID of a service: a new transaction starts. */
    void select(NfcHceHandler apduHandler, long id, byte rid) {
        HceListener target;
        synchronized (this) {
            handler = apduHandler;
            serviceId = id;
            ridType = rid;
            transactionId = UUID.randomUUID().toString();
            target = listener;
        }
        if (target != null) {
            target.onReaderConnected(0, (byte) 0, new byte[0]);
        }
    }

    /** A command of the selected transaction; false when there is no listener to answer it. */
    boolean command(byte[] apdu) {
        HceListener target;
        long id;
        byte rid;
        String transaction;
        synchronized (this) {
            target = listener;
            id = serviceId;
            rid = ridType;
            transaction = transactionId;
        }
        if (target == null || transaction == null) {
            return false;
        }
        target.onApduReceived(id, rid, transaction, apdu);
        return true;
    }

    /** The reader went away. */
    void deactivated(int reason) {
        HceListener target;
        synchronized (this) {
            target = listener;
            transactionId = null;
            handler = null;
        }
        if (target != null) {
            target.onReaderDisconnected(reason);
        }
    }
}
