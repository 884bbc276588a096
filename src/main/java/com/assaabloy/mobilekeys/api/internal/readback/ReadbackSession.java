/*
 * Runs one readback exchange for a single credential. It first POSTs an open request naming the
 * endpoint, credential ID and OID, then loops while the server's reply lists APDUs. Each batch is
 * sent over a basic APDU session, which is opened on the first non-empty batch, and the hex
 * results are PUT back with the reply's session ID. The loop ends when a reply lists no APDUs. A
 * failed HTTP status throws ReadbackException, and the finally block closes the APDU session if
 * one was opened.
 */
package com.assaabloy.mobilekeys.api.internal.readback;

import com.assaabloy.mobilekeys.api.internal.http.HttpClient;
import com.assaabloy.mobilekeys.api.internal.http.HttpClientImpl;
import com.assaabloy.mobilekeys.api.internal.http.HttpClientResponse;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.api.session.ApduSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReadbackSession {

    private final SecureElementApplet secureElementApplet;
    private final Long endpointId;
    private final String credentialId;
    private final String credentialOid;

    /**
     * Defaults to a real HTTP client. setSeosTsmHttpClient replaces it and only has an effect if
     * called before run.
     */
    private HttpClient seosTsmHttpClient = new HttpClientImpl();

    public ReadbackSession(SecureElementApplet secureElementApplet, Long endpointId, String credentialId, String credentialOid) {

        this.secureElementApplet = secureElementApplet;
        this.endpointId = endpointId;
        this.credentialId = credentialId;
        this.credentialOid = credentialOid;
    }

    /**
     * Returns every response in hex, in send order, including GET RESPONSE follow-ups; for
     * example, a command answered with a 61xx status and then a final result adds two entries. The
     * loop stops after the first command whose final status is not valid, so later commands in the
     * batch are neither sent nor reported.
     */
    private List<String> processApdus(ApduSession session, List<String> jsonApdus) {

        List<String> resultApdus = new ArrayList<>(jsonApdus.size());
        ApduResult apduResult;
        ApduCommand apduCommand;

        for (String jsonApdu : jsonApdus) {
            apduCommand = ApduCommand.parseHexString(jsonApdu);
            apduResult = session.send(apduCommand);
            resultApdus.add(apduResult.toHexString());

            // "61xx" case, see ISO7816
            while (apduResult.isMoreDataStatus()) {

                // The GET RESPONSE command is built from the previous status, whose low byte gives
                // the remaining length. It repeats until the status no longer signals more data.
                apduCommand = SeosApduFactory.getResponseCommand(apduResult.status());
                apduResult = session.send(apduCommand);
                resultApdus.add(apduResult.toHexString());
            }

            // This checks the status left after any GET RESPONSE chain, so an error in a follow-up
            // also ends the batch.
            if (!apduResult.isValidStatus()) {
                break;
            }
        }

        return resultApdus;
    }

    public void run(String url) {

        ApduSession basicSession = null;

        try {

            String openRequestJson = new Gson().toJson(new Open(endpointId, credentialId, credentialOid));

            HttpClientResponse openResponse = seosTsmHttpClient.sendRequest(url, openRequestJson, HttpClient.HttpMethod.POST);

            if (!openResponse.isSuccessful()) {
                throw new ReadbackException("HTTP request error: " + openResponse.statusCode());
            }

            Apdus tsmResponseApdus = new Gson().fromJson(openResponse.body(), Apdus.class);

            // If the open reply lists no APDUs, the exchange ends without ever opening an APDU
            // session.
            while (!tsmResponseApdus.getReadbackApdus().isEmpty()) {

                if (null == basicSession) {
                    // Opened once and reused for every later batch rather than reopened each
                    // round.
                    basicSession = secureElementApplet.openBasicSession(SeosConstants.getSeosAppletAid(), false);
                }

                List<String> resultApdus = processApdus(basicSession, tsmResponseApdus.getReadbackApdus());
                // Each PUT carries the session ID from the latest server reply together with that
                // batch's hex results.
                String putRequestJson = new Gson().toJson(new Apdus(tsmResponseApdus.getSessionId(), resultApdus));
                HttpClientResponse putResponse = seosTsmHttpClient.sendRequest(url, putRequestJson, HttpClient.HttpMethod.PUT);

                if (!putResponse.isSuccessful()) {
                    throw new ReadbackException("HTTP request error: " + putResponse.statusCode());
                }

                // The PUT reply becomes the next batch, and its APDU list decides whether another
                // round runs.
                tsmResponseApdus = new Gson().fromJson(putResponse.body(), Apdus.class);
            }
        } finally {
            if (basicSession != null) {
                basicSession.close();
            }
        }
    }

    void setSeosTsmHttpClient(HttpClient seosTsmHttpClient) {

        this.seosTsmHttpClient = seosTsmHttpClient;
    }
}
