package com.assaabloy.mobilekeys.api;

/** A transaction callback that also hears the progress of the transaction. */
public interface MobileKeysProgressCallback extends MobileKeysCallback {

    void handleMobileKeysTransactionProgress(ProgressEvent progressEvent);
}
