package com.assaabloy.mobilekeys.api.internal.readback;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.async.ApiResult;
import com.assaabloy.mobilekeys.api.internal.async.ApiTask;
import com.assaabloy.mobilekeys.api.internal.async.SingleResultImpl;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;

/**
 * Reads back the keys that changed since the last sync to their issuers. A readback failure is
 * only logged by the handler, so the task itself always succeeds.
 */
public class ReadbackTask implements ApiTask {

    private final ReadbackHandler readbackHandler;
    private final MobileKeysCallback callback;

    public ReadbackTask(SecureElementApplet secureElementApplet, MobileKeysCallback callback) {
        this.readbackHandler = new ReadbackHandler(secureElementApplet);
        this.callback = callback;
    }

    @Override
    public ApiResult execute() {
        readbackHandler.triggerReadbackForChangedKeys();
        return new SingleResultImpl(callback);
    }
}
