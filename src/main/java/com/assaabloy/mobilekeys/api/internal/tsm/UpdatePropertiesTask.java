/*
 * Pushes the endpoint's property map to the server only when it has changed since the last
 * successful push, and reports the outcome through the callback. execute builds the map from the
 * shared InformationHolders, hashes its values with Adler-32 and compares the result with the
 * checksum stored on the device helper. If they match, no request is made. Otherwise the map is
 * sent as JSON in a PUT, and the new checksum and, for personalized endpoints, the sync time are
 * stored only after a successful response. Failures become ApiException results with
 * INTERNAL_ERROR or SERVER_COMMUNICATION_FAILED.
 */
package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.internal.async.ApiResult;
import com.assaabloy.mobilekeys.api.internal.async.ApiTask;
import com.assaabloy.mobilekeys.api.internal.async.SingleResultImpl;
import com.assaabloy.mobilekeys.api.internal.http.HttpClient;
import com.assaabloy.mobilekeys.api.internal.http.HttpClientImpl;
import com.assaabloy.mobilekeys.api.internal.http.HttpClientResponse;
import com.assaabloy.mobilekeys.api.internal.http.SeosTsmCommunicationException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import com.assaabloy.mobilekeys.endpointApi.dto.UpdateProperties;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.Adler32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdatePropertiesTask implements ApiTask {
    private static final Logger LOGGER = LoggerFactory.getLogger(HttpClientImpl.class);

    private final HttpClient httpClient;
    private final MobileKeysCallback callback;
    private final InformationHolders informationHolders;
    private ApplicationProperty[] applicationProperties;

    public UpdatePropertiesTask(
            HttpClient httpClient,
            MobileKeysCallback callback,
            InformationHolders informationHolders,
            ApplicationProperty... applicationProperties
    ) {
        this.httpClient = httpClient;
        this.callback = callback;
        this.informationHolders = informationHolders;
        this.applicationProperties = applicationProperties;
    }

    /**
     * Hashes the UTF-8 bytes of each non-null, non-empty value in the map's iteration order. Keys
     * are not hashed, so the result depends only on the values and their order. Null or empty
     * values add nothing, and an empty map gives Adler-32's starting value of 1.
     */
    private long calculatePropertiesChecksum(final Map<EndpointApiProperty, String> properties) {
        final Adler32 checksum = new Adler32();
        for (final String value : properties.values()) {
            if (value != null && !value.isEmpty()) {
                checksum.update(value.getBytes(Charset.forName("UTF-8")));
            }
        }
        return checksum.getValue();
    }

    /**
     * The direct download URL is joined straight onto "v1/endpoint/" with no separator, so it must
     * end with "/" to give ".../v1/endpoint/{id}/properties?accessToken=...". The token is
     * appended as it is.
     */
    private String createUrl() {
        return this.informationHolders.getEndpointInfo().getDirectDownloadURL() + "v1/endpoint/" +
                this.informationHolders.getEndpointInfo().getEndpointId() +
                "/properties?accessToken=" +
                this.informationHolders.getDeviceHelper().getEndpointAccessToken();
    }

    @Override
    public ApiResult execute() {
        final Map<EndpointApiProperty, String> properties = EndpointPropertyUtil.propertiesForEndpoint(
                this.informationHolders.getEndpointInfo(),
                this.informationHolders.getDeviceHelper(),
                this.informationHolders.getApiConfiguration(),
                this.informationHolders.getApplet(),
                this.applicationProperties);

        final long checksum = calculatePropertiesChecksum(properties);
        // An equal checksum means the values match the last successful upload, so the request is
        // skipped and execution goes straight to the plain result at the end.
        if (this.informationHolders.getDeviceHelper().getPropertiesChecksum() != checksum) {
            try {
                final String json = new Gson().toJson(new UpdateProperties().withProperties(properties));
                final String url = createUrl();
                final HttpClientResponse response = this.httpClient.sendRequest(url, json, HttpClient.HttpMethod.PUT);
                if (response.isSuccessful()) {
                    // The checksum is stored only here. After a failed response or an exception
                    // the old value remains, so the next execute sends the properties again.
                    this.informationHolders.getDeviceHelper().updatePropertiesChecksum(checksum);

                    // The last sync time is recorded, keyed by endpoint id, only for personalized
                    // endpoints.
                    if (this.informationHolders.getEndpointInfo().isPersonalized()) {
                        this.informationHolders.getDeviceHelper()
                                .setLastSyncTime(
                                        this.informationHolders.getEndpointInfo().getEndpointId(),
                                        System.currentTimeMillis()
                                );
                    }
                } else {
                    // An unsuccessful response puts its status code and body into the error
                    // message and leaves the stored checksum and sync time unchanged.
                    return new SingleResultImpl(
                            this.callback,
                            new ApiException(
                                    MobileKeysErrorCode.INTERNAL_ERROR,
                                    "Request failed with status code " + response.statusCode() +
                                            ", body: " + response.body()
                            )
                    );
                }
            } catch (final SeosTsmCommunicationException e) {
                // A communication failure is logged at warn level and wrapped, with its cause, as
                // SERVER_COMMUNICATION_FAILED.
                LOGGER.warn(e.getMessage());
                return new SingleResultImpl(
                        this.callback,
                        new ApiException(
                                MobileKeysErrorCode.SERVER_COMMUNICATION_FAILED,
                                e
                        )
                );
            }
        }
        // Reached both when nothing changed and after a successful upload, giving a result that
        // carries only the callback and no exception.
        return new SingleResultImpl(this.callback);
    }
}
