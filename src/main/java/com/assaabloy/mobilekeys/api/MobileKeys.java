package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.session.SeosSession;

import java.util.List;

/** The key store: sets up the endpoint with the back end, syncs and lists its keys. */
public interface MobileKeys {

    void applicationStartup(MobileKeysCallback callback, String password,
                            ApplicationProperty... applicationProperties) throws MobileKeysException;

    /** Startup without an API password; a failure to start reaches the callback. */
    default void applicationStartup(MobileKeysCallback callback) {
        try {
            applicationStartup(callback, (String) null);
        } catch (MobileKeysException e) {
            callback.handleMobileKeysTransactionFailed(e);
        }
    }

    void endpointSetup(MobileKeysCallback callback, String invitationCode,
                       ApplicationProperty... applicationProperties);

    void endpointUpdate(MobileKeysCallback callback, String apiPassword) throws MobileKeysException;

    /** Update without an API password; a failure to start reaches the callback. */
    default void endpointUpdate(MobileKeysCallback callback) {
        try {
            endpointUpdate(callback, null);
        } catch (MobileKeysException e) {
            callback.handleMobileKeysTransactionFailed(e);
        }
    }

    EndpointInfo getEndpointInfo() throws MobileKeysException;

    boolean isApiPasswordRequired() throws MobileKeysException;

    boolean isEndpointSetupComplete() throws MobileKeysException;

    List<MobileKey> listMobileKeys() throws MobileKeysException;

    ReaderSession openReaderSession() throws MobileKeysException;

    SeosSession openSeosSession() throws MobileKeysException;

    SeosSession openSeosSession(String apiPassword) throws MobileKeysException;

    void scheduleReadback() throws MobileKeysException;
}
