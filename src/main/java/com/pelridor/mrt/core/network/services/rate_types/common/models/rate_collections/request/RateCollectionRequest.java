/*
 * Fetches the rate collections for one rate type id through RatesService, with a SharedPreferences
 * copy of the last good body checked before the network. The Builder puts the id in a private
 * params object and passes it, with the common request options, to the private constructor, which
 * then has the application component inject the preferences. makeNetworkRequest looks up a JSON
 * string under a key CacheManager derives from this request. A hit is parsed and given straight to
 * the base response handler; a miss goes to the network, either queued or run on the calling
 * thread. Successful bodies are stored back in onResponse, and failures give the listener an empty
 * response.
 */
package com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.rate_types.RatesService;
import com.pelridor.mrt.core.network.services.rate_types.common.models.rate_collections.response.RateCollectionsResponse;

import com.pelridor.mrt.core.logging.Log2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class RateCollectionRequest extends BaseGatewayRequest implements Callback<RateCollectionsResponse>
{
    private final static String TAG = RateCollectionRequest.class.getSimpleName();

    /**
     * Preferences bound to the "UserSavedPrefs" name, holding response JSON under CacheManager's
     * key; null until the constructor's inject call sets it.
     */
    @Named("UserSavedPrefs") @Inject SharedPreferences mSearchOptionsPrefs;

    private RateCollectionRequest(String senderTag,
                                  NetworkRequest.Priority priority,
                                  Boolean isAsync,
                                  Boolean getResponseFromCache,
                                  long cacheExpirationInMillis,
                                  long updateCacheMillis,
                                  RateCollectionRequestParams rateCollectionRequestParams)
    {
        super(senderTag, priority, isAsync, getResponseFromCache, cacheExpirationInMillis, updateCacheMillis, rateCollectionRequestParams);

        // Runs after super so that mSearchOptionsPrefs is set before makeNetworkRequest or
        // onResponse dereference it.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass()
    {
        return RateCollectionsResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context)
    {
        super.makeNetworkRequest(retrofit, context);

        // The cast holds because the only constructor takes a RateCollectionRequestParams.
        RateCollectionRequestParams params = (RateCollectionRequestParams) this.getNetworkParams();

        Call<RateCollectionsResponse> call = retrofit.create(RatesService.class).getRateCollectionsType(
                params.rateTypeId);

        // use the response saved in the preferences when there is one
        String cacheKey = CacheManager.cacheKey(this);
        // The empty default makes a missing key and a stored empty string both count as a miss.
        String jsonBody = mSearchOptionsPrefs.getString(cacheKey, "");
        if (StringUtils.isNotEmpty(jsonBody))
        {
            // A hit goes to the base class's one-argument onResponse, not this class's
            // two-argument one, so a read never rewrites the stored copy.
            RateCollectionsResponse response = BaseModel.fromJson(jsonBody, RateCollectionsResponse.class);
            super.onResponse(Response.success(response));
        }
        else
        {
            Boolean isAyncCall = getIsAsync();

            if (isAyncCall != null && isAyncCall) {
                // Retrofit later calls onResponse or onFailure on this object; a null isAsync
                // falls through to the synchronous branch.
                call.enqueue(this);
            }
            else
            {
                try
                {
                    // execute blocks the calling thread; an HTTP error status still arrives as a
                    // Response, and only I/O errors reach the catch.
                    Response<RateCollectionsResponse> response = call.execute();
                    onResponse(call, response);
                }
                catch (IOException e)
                {
                    Log2.error(TAG, "makeNetworkRequest: error getting Rate type info- ", e);

                    onFailure(call, e);
                }
            }
        }

    }

    @Override
    public void onResponse(Call<RateCollectionsResponse> call, Response<RateCollectionsResponse> response)
    {
        super.onResponse(response);

        // Only a 2xx response with a non-null body is stored; other responses have already gone to
        // the listener through the super call and leave any stored copy as it was.
        if(response != null && response.isSuccessful()){
            RateCollectionsResponse apiResponse = response.body();

            if (apiResponse != null)
            {
                SharedPreferences.Editor editor = mSearchOptionsPrefs.edit();

                // save the response for later requests
                String cacheKey = CacheManager.cacheKey(this);
                String jsonBody = apiResponse.toJson();
                editor.putString(cacheKey, jsonBody);

                // commit writes synchronously, so the entry is saved before this method returns,
                // blocking the calling thread until then.
                editor.commit();
            }
        }

    }

    @Override
    public void onFailure(Call<RateCollectionsResponse> call, Throwable t)
    {
        // The Throwable is dropped; the listener receives a new, empty RateCollectionsResponse
        // instead.
        super.onFailure(new RateCollectionsResponse());
    }

    /**
     * Collects the common options in RequestBuilder and the rate type id here; build passes them
     * to the private constructor in its parameter order, with cacheResponse becoming
     * getResponseFromCache.
     */
    public static class Builder extends RequestBuilder<Builder>
    {

        private RateCollectionRequestParams rateCollectionRequestParams;

        public Builder(NetworkResponseListener listener)
        {
            super(listener);
            this.rateCollectionRequestParams = new RateCollectionRequestParams();
        }

        public Builder setRateTypeId(String id)
        {
            this.rateCollectionRequestParams.rateTypeId = id;
            return this;
        }

        @Override
        protected Builder getThis()
        {
            return this;
        }

        @Override
        public RateCollectionRequest build()
        {
            return new RateCollectionRequest(
                    this.senderTag,
                    this.priority,
                    this.isAsync,
                    this.cacheResponse,
                    this.cacheExpiration,
                    this.updateCacheExpiration,
                    this.rateCollectionRequestParams);
        }
    }

    /**
     * Carries the rate type id from the Builder to makeNetworkRequest, which passes it to
     * RatesService.
     */
    private static class RateCollectionRequestParams extends NetworkParams
    {
        // id passed to the backend to get the rate collections
        private String rateTypeId;
    }

}
