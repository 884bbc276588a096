package com.telmerex.mobile.sdk.services.nfc.hce;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

/**
 * The host APDU service the reader talks to. A SELECT of one of the SDK's AIDs
 * (A0 00 00 03 57 00 07, a 4 byte service id, the RID type, 4 zero bytes) starts a transaction
 * on the exchange service; the following commands go to it and are answered asynchronously.
 */
public class NfcHceHandler extends HostApduService {
    private static final byte[] AID_PREFIX = {(byte) 0xA0, 0x00, 0x00, 0x03, 0x57, 0x00, 0x07};
    private static final byte[] SW_OK = {(byte) 0x90, 0x00};
    private static final byte[] SW_NOT_FOUND = {0x6A, (byte) 0x82};
    private static final byte[] SW_ERROR = {0x6F, 0x00};

    @Override
    public byte[] processCommandApdu(byte[] apdu, Bundle extras) {
        NfcHceExchange exchange = NfcHceExchange.current();
        if (apdu == null || apdu.length < 2) {
            return SW_ERROR;
        }
        if (isSelect(apdu)) {
            int lc = apdu[4] & 0xFF;
            if (exchange == null || lc < AID_PREFIX.length + 5 || apdu.length < 5 + lc) {
                return SW_NOT_FOUND;
            }
            for (int i = 0; i < AID_PREFIX.length; i++) {
                if (apdu[5 + i] != AID_PREFIX[i]) {
                    return SW_NOT_FOUND;
                }
            }
            int at = 5 + AID_PREFIX.length;
            long id = ((apdu[at] & 0xFFL) << 24) | ((apdu[at + 1] & 0xFFL) << 16) | ((apdu[at + 2] & 0xFFL) << 8) | (apdu[at + 3] & 0xFFL);
            exchange.select(this, id, apdu[at + 4]);
            return SW_OK;
        }
        if (exchange == null || !exchange.command(apdu)) {
            return SW_ERROR;
        }
        return null;
    }

    @Override
    public void onDeactivated(int reason) {
        NfcHceExchange exchange = NfcHceExchange.current();
        if (exchange != null) {
            exchange.deactivated(reason);
        }
    }

    private static boolean isSelect(byte[] apdu) {
        return apdu.length >= 5 && apdu[0] == 0x00 && apdu[1] == (byte) 0xA4 && apdu[2] == 0x04;
    }
}
