/*
 * Fetches the remote config file and hands it to the core request machinery as a ConfigResponse.
 * Builder collects the shared request options, and build() passes them to the constructor.
 * makeNetworkRequest then runs the Retrofit call either asynchronously, with this object as the
 * callback, or synchronously on the calling thread. Both paths end in onResponse or onFailure: a
 * successful body is wrapped and passed up as a success, while an HTTP error status, a null
 * response or an IOException all reach the parent's failure path with an empty ConfigResponse.
 */
package com.pelridor.mrt.core.network.services.config.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.CoreServiceRequest;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.config.ConfigAPIService;
import com.pelridor.mrt.core.network.services.config.response.ConfigResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.HashMap;

public class ConfigRequest extends CoreServiceRequest implements Callback<HashMap<String, Object>>
{
    private final static String TAG = ConfigRequest.class.getSimpleName();

    protected ConfigRequest(String senderTag,
                            NetworkRequest.Priority priority,
                            Boolean isAsync,
                            Boolean cacheResponse,
                            long cacheExpiration,
                            long updateCacheExpiration)
    {
        // The options come straight from the builder; the last parent argument is passed as null.
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration,  updateCacheExpiration, null);
    }

//----------------------------------------------------------------------------------------
//  getNetworkResponseClass
//----------------------------------------------------------------------------------------

    @Override
    public Class getNetworkResponseClass()
    {
        // Tells the parent which response type this request produces.
        return ConfigResponse.class;
    }

//----------------------------------------------------------------------------------------
//  makeNetworkRequest
//----------------------------------------------------------------------------------------

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context)
    {
        /** Call the super class**/
        super.makeNetworkRequest(retrofit,context);

        // A new Call is created on each invocation, because a Retrofit Call can be executed or
        // enqueued only once.
        Call<HashMap<String, Object>> call = retrofit.create(ConfigAPIService.class).getConfig();

        Boolean isAsync = getIsAsync();
        // isAsync is a Boolean that may be null; null counts as false, so the call then runs
        // synchronously and blocks the current thread.
        if (isAsync != null && isAsync)
        {
            call.enqueue(this);
        }
        else
        {
            Response<HashMap<String, Object>> response = null;
            try
            {
                // execute() throws IOException on network failure but returns normally for HTTP
                // error codes, which onResponse then routes to onFailure.
                response = call.execute();

                onResponse(call, response);
            }
            catch (IOException e)
            {
                Log2.error(TAG, "makeNetworkRequest: error getting Config - " ,e);

                // The exception is logged above and otherwise dropped, since onFailure ignores its
                // Throwable.
                onFailure(call, e);
            }
        }
    }

//----------------------------------------------------------------------------------------
//  onResponse (Callback method)
//----------------------------------------------------------------------------------------

    @Override
    public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response)
    {
        /**If successful, then pass the value to the Response Object**/
        if (response != null && response.isSuccessful())
        {
            // The raw map body becomes the ConfigResponse lookup table; Response.success wraps it
            // together with the original raw HTTP response, so the parent still sees the status
            // and headers.
            ConfigResponse configResponse = new ConfigResponse(response.body());
            super.onResponse(Response.success(configResponse, response.raw()));
        }
        else
        {
            /** Pass the null value to the onFailure method if response is not successful**/
            onFailure(call, null);
        }
    }

//----------------------------------------------------------------------------------------
//  onFailure (Callback method)
//----------------------------------------------------------------------------------------

    @Override
    public void onFailure(Call<HashMap<String, Object>> call, Throwable t)
    {
        // Every failure, whatever the Throwable, is reported with a ConfigResponse whose map is
        // null, so its lookups return null, although getBaseUrl still yields its built-in default.
        super.onFailure(new ConfigResponse());
    }

    /**
     * Class used to build a request.
     */
    public static class Builder extends RequestBuilder<Builder>
    {
        public Builder(NetworkResponseListener networkResponseListener)
        {
            super(networkResponseListener);
        }

        @Override
        protected Builder getThis()
        {
            // Returning the concrete type lets option setters inherited from RequestBuilder chain
            // as Builder.
            return this;
        }

        @Override
        public ConfigRequest build()
        {
            // Copies the options accumulated by the inherited builder fields into a new request;
            // each call yields a separate request.
            return new ConfigRequest(senderTag,
                                     priority,
                                     isAsync,
                                     cacheResponse,
                                     cacheExpiration,
                                     updateCacheExpiration);
        }
    }

}
