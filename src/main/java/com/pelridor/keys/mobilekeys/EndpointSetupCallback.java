/*
 * Runs one SDK endpoint setup with the given token, started from the constructor. It relays the
 * result to the host's success or failure method, and on failure prints the SDK exception's stack
 * trace first.
 */
package com.pelridor.keys.mobilekeys;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

public class EndpointSetupCallback implements MobileKeysCallback {

    private MobileKeysHost host;

    public EndpointSetupCallback(MobileKeysHost host, String token) {
        this.host = host;
        startEndpointSetup(token);
    }

    private void startEndpointSetup(String token) {
        host.getMobileKeys().endpointSetup(this, token);
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        host.onEndpointSetupSucceeded();
    }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException mobileKeysException) {
        mobileKeysException.printStackTrace();
        host.onEndpointSetupFailed();
    }
}
