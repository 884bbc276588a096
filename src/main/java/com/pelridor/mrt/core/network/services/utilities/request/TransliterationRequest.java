/*
 * Wraps one transliteration call to UtilitiesService.transliterate. A Builder collects the words
 * and the two language codes into a TransliterateBodyParams, and build() hands that params object
 * to the private constructor. makeNetworkRequest sends the body either queued or blocking. Both
 * paths end in onResponse or onFailure, which pass a TransliterationResponse to
 * BaseGatewayRequest.
 */
package com.pelridor.mrt.core.network.services.utilities.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.utilities.UtilitiesService;
import com.pelridor.mrt.core.network.services.utilities.response.TransliterationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

public class TransliterationRequest extends BaseGatewayRequest implements Callback<TransliterationResponse> {

    private static final String TAG = TransliterationRequest.class.getSimpleName();

    private TransliterationRequest(String senderTag,
                                 NetworkRequest.Priority priority,
                                 Boolean isAsync,
                                 Boolean shouldCacheResponse,
                                 long cacheExpirationMs,
                                 long updateCacheThresholdMs,
                                 TransliterateRequestNetworkParams networkParams)
    {

        super(senderTag, priority, isAsync, shouldCacheResponse, cacheExpirationMs, updateCacheThresholdMs, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return TransliterationResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // This cast holds because the only constructor is private and takes this params type.
        TransliterateRequestNetworkParams params = (TransliterateRequestNetworkParams)getNetworkParams();

        UtilitiesService utilitiesService = retrofit.create(UtilitiesService.class);
        // A new Call is built on each run because a Retrofit Call can be sent only once.
        Call<TransliterationResponse> response = utilitiesService.transliterate(params.bodyParams);

        // run async when requested, otherwise run sync and return the result
        Boolean isAsync = getIsAsync();
        // A null isAsync counts as false, so the call runs synchronously.
        if (isAsync != null && isAsync) {
            response.enqueue(this);
        } else {
            try {
                // execute blocks the calling thread. A non-success HTTP status still returns a
                // Response and goes to onResponse.
                Response<TransliterationResponse> syncResponse = response.execute();
                onResponse(response, syncResponse);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting PostTrips - ", e);
                // Only IOException lands here; other exceptions from execute reach the caller.
                onFailure(response, e);
            }
        }
    }

    @Override
    public void onResponse(Call<TransliterationResponse> call, Response<TransliterationResponse> response) {
        // The base class gets the whole Response, with the Call dropped.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<TransliterationResponse> call, Throwable t) {
        // The Throwable is dropped, and the base class receives an empty TransliterationResponse
        // whose getResults() returns null.
        super.onFailure(new TransliterationResponse());
    }

    private static class TransliterateRequestNetworkParams extends NetworkParams {

        private TransliterateBodyParams bodyParams = new TransliterateBodyParams();

        public TransliterateRequestNetworkParams() {

        }
    }

    /**
     * Builder class for TransliterationRequest
     */
    public static class Builder extends RequestBuilder<TransliterationRequest.Builder> {

        /**
         * Every build() passes this one instance, so requests from the same Builder share their
         * body params.
         */
        private final TransliterationRequest.TransliterateRequestNetworkParams mTransliterateRequestNetworkParams = new TransliterationRequest.TransliterateRequestNetworkParams();

        public Builder(NetworkResponseListener listener) {
            super(listener);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        public Builder setWords(List<Object> words) {
            // words must not be null, because isEmpty is called on it directly. An empty list is
            // skipped and leaves the words as they were.
            if (!words.isEmpty()) {
                mTransliterateRequestNetworkParams.bodyParams.setWords(words);
            }
            return this;
        }

        public Builder setSourceLanguage(String sourceLanguage) {
            // TextUtils.isEmpty is true for null and "", and such input keeps any earlier value.
            if (!TextUtils.isEmpty(sourceLanguage)) {
                mTransliterateRequestNetworkParams.bodyParams.setSourceLanguage(sourceLanguage);
            }
            return this;
        }

        public Builder setDestinationLanguage(String targetLanguage) {
            if (!TextUtils.isEmpty(targetLanguage)) {
                // The destination language is stored as the body's target language.
                mTransliterateRequestNetworkParams.bodyParams.setTargetLanguage(targetLanguage);
            }
            return this;
        }

        /**
         * @return new TransliterationRequest object
         */
        @Override
        public TransliterationRequest build() {
            return new TransliterationRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mTransliterateRequestNetworkParams);
        }

    }

}
