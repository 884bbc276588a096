package com.assaabloy.mobilekeys.api;

/** Outcome of an asynchronous key transaction (startup, endpoint setup or update). */
public interface MobileKeysCallback {

    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(MobileKeysException e);
}
