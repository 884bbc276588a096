/*
 * Closes an HCE session handler on a background thread. Only when a close really happened does the
 * main thread tell the service the reason and ask the API to schedule a readback; a failure to
 * schedule is logged, not rethrown.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.os.AsyncTask;

import com.assaabloy.mobilekeys.api.MobileKeysException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CloseSessionTask extends AsyncTask<HceSessionHandler, Void, Boolean> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CloseSessionTask.class);

    private final SeosNfcService service;
    private final int reason;

    public CloseSessionTask(SeosNfcService service, int reason) {
        this.service = service;
        this.reason = reason;
    }

    @Override
    protected Boolean doInBackground(HceSessionHandler... params) {
        HceSessionHandler sessionHandler = params[0];
        // A null or already closed handler yields false, which skips the onSessionClosed callback
        // and the readback.
        if (sessionHandler == null || sessionHandler.isClosed()) {
            return false;
        }
        sessionHandler.close();

        return true;
    }

    @Override
    protected void onPostExecute(Boolean postData) {
        if (postData) {
            this.service.onSessionClosed(this.reason);
            try {
                this.service.getMobileKeysApi().scheduleReadback();
            } catch (MobileKeysException e) {
                LOGGER.warn("Failed to schedule readback: ", e);
            }
        }
    }
}
