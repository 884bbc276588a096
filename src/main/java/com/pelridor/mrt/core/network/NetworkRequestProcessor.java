package com.pelridor.mrt.core.network;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.PrioritizedRequest;
import com.pelridor.mrt.core.network.request.RequestQueue;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs the queued requests, highest priority first, off the calling thread. A request that caches
 * its response is answered from the cache while the cached response is within its expiration;
 * otherwise it is sent through a Retrofit on its own base URL, converter, interceptors and
 * authenticator, over a client derived from the shared OkHttpClient.
 */
public class NetworkRequestProcessor {

    private static final String TAG = NetworkRequestProcessor.class.getSimpleName();
    private static final int THREADS = 4;

    private static NetworkRequestProcessor sInstance;

    @Inject OkHttpClient okHttpClient;
    @Inject CacheManager cacheManager;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREADS);

    public static synchronized NetworkRequestProcessor getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkRequestProcessor();
        }
        return sInstance;
    }

    /** Takes every queued request and runs it. */
    public synchronized void start() {
        if (okHttpClient == null) {
            MainApplication.getInstance().getMainComponent().inject(this);
        }
        PrioritizedRequest next;
        while ((next = RequestQueue.dequeue()) != null) {
            final NetworkRequest request = next.getRequest();
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    process(request);
                }
            });
        }
    }

    /** Runs one request on the calling thread, without the queue. */
    public void execute(NetworkRequest request) {
        if (okHttpClient == null) {
            MainApplication.getInstance().getMainComponent().inject(this);
        }
        process(request);
    }

    void process(NetworkRequest request) {
        try {
            if (request.getCacheResponse()) {
                NetworkResponse cached = cacheManager.getCachedResponse(request, request.getCacheExpiration());
                if (cached != null) {
                    request.setTimeOfRequest();
                    request.handleResponse(cached);
                    return;
                }
            }
            request.makeNetworkRequest(buildRetrofit(request), MainApplication.getInstance());
        } catch (Exception ex) {
            Log2.error(TAG, "process: request failed " + request.getRequestTag(), ex);
            request.onFailure(null);
        }
    }

    Retrofit buildRetrofit(NetworkRequest request) {
        return createRetrofit(request, okHttpClient);
    }

    /**
     * A Retrofit on the request's base URL and converter, over a client derived from the given one
     * with the request's interceptors and authenticator.
     */
    public static Retrofit createRetrofit(NetworkRequest request, OkHttpClient baseClient) {
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
        if (request.getRequestInterceptors() != null) {
            for (Object interceptor : request.getRequestInterceptors()) {
                if (interceptor != null) {
                    clientBuilder.addInterceptor((Interceptor) interceptor);
                }
            }
        }
        Authenticator authenticator = request.getAuthenticator();
        if (authenticator != null) {
            clientBuilder.authenticator(authenticator);
        }
        Converter.Factory converterFactory = request.getResponseConverterFactory();
        String baseUrl = request.getServicesBaseUrl();
        return new Retrofit.Builder()
                .baseUrl(baseUrl == null ? "https://localhost/" : baseUrl)
                .client(clientBuilder.build())
                .addConverterFactory(converterFactory == null ? GsonConverterFactory.create() : converterFactory)
                .build();
    }
}
