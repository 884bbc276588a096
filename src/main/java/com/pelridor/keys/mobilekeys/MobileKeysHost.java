/*
 * Callbacks use this interface to reach the SDK and report startup and endpoint setup outcomes.
 */
package com.pelridor.keys.mobilekeys;

import com.assaabloy.mobilekeys.api.MobileKeys;

public interface MobileKeysHost {

    MobileKeys getMobileKeys();

    void onStarted();

    void onFailure(Error error);

    void onEndpointSetupSucceeded();

    void onEndpointSetupFailed();

}
