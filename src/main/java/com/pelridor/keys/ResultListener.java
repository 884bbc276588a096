/*
 * Handlers report step, key record, endpoint setup and session outcomes through these methods.
 */
package com.pelridor.keys;

public interface ResultListener {

    void onStepResult(int step, Error error);

    void onRecordResult(KeyRecord data, int technology, Error error);

    void onSetupResult(boolean confirmation, Error error);

    void onSessionResult(boolean state, Error error);

}
