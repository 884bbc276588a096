package com.pelridor.keys.mobilekeys;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

/* Class Overview
        Provides execution context for application startup callback. Starts the application on
        construction and reports the outcome to the host.
 */
public class ApplicationStartupCallback implements MobileKeysCallback {

    private MobileKeysHost host;

    /**
     * Constructing this object sends the startup request immediately; there is no separate start
     * call.
     */
    public ApplicationStartupCallback(MobileKeysHost host) {
        this.host = host;
        startApplication();
    }

    private void startApplication() {
        host.getMobileKeys().applicationStartup(this);
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        host.onStarted();
    }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException e) {
        // The SDK exception is not passed on, so the host receives an empty Error.
        host.onFailure(new Error());
    }

}
