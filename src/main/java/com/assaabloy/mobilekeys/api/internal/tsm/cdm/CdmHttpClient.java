/*
 * Sends a CdmData message to the TSM's CDM service and returns the server's reply as CdmData.
 * sendRequest serializes the message with Gson, POSTs it to the base URL plus "v1/cdm" through its
 * own SeosTsmHttpClient, and deserializes a successful body. An unsuccessful status and a
 * communication exception both surface as an unchecked ApiException with DEVICE_SETUP_FAILED.
 */
package com.assaabloy.mobilekeys.api.internal.tsm.cdm;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.internal.http.HttpClient;
import com.assaabloy.mobilekeys.api.internal.http.HttpClientResponse;
import com.assaabloy.mobilekeys.api.internal.http.SeosTsmCommunicationException;
import com.assaabloy.mobilekeys.api.internal.http.SeosTsmHttpClient;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.cdm.CdmData;
import com.google.gson.Gson;

public class CdmHttpClient {
    private final SeosTsmHttpClient seosTsmHttpClient;

    public CdmHttpClient() {
        this.seosTsmHttpClient = new SeosTsmHttpClient();
    }

    public CdmData sendRequest(
            String baseTsmUrl,
            CdmData cdmData
    ) {
        try {
            // baseTsmUrl is joined directly, so it must already end with "/".
            final String url = baseTsmUrl + "v1/cdm";
            final String json = new Gson().toJson(cdmData);
            final HttpClientResponse response = this.seosTsmHttpClient.sendRequest(
                    url,
                    json,
                    HttpClient.HttpMethod.POST
            );
            if (response.isSuccessful()) {
                // Gson returns null for an empty body, so callers can receive null on a successful
                // response.
                return new Gson().fromJson(
                        response.body(),
                        CdmData.class
                );
            } else {
                // Only the status code goes into the message. The response body is not included.
                throw new ApiException(
                        MobileKeysErrorCode.DEVICE_SETUP_FAILED,
                        "Unsuccessful response from CDM service: " + response.statusCode());
            }
        } catch (final SeosTsmCommunicationException e) {
            throw new ApiException(
                    MobileKeysErrorCode.DEVICE_SETUP_FAILED,
                    e
            );
        }
    }
}
