/*
 * Builds the network layer's shared pieces and wires them together. The platform's default X509
 * trust manager feeds a TLS socket factory, and both go into the OkHttpClient with the default
 * hostname verifier, a disk cache and a connection pool. The module also supplies Gson, the Gson
 * and Simple XML converter factories, a connectivity monitor and the refresh authenticator. The
 * cache folder is module state: provideConnectivityMonitor and provideInterceptor set it from the
 * Context, so it takes effect only if one of them runs before provideCache.
 */
package com.pelridor.mrt.core.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelridor.mrt.core.connectivity.ConnectivityMonitor;
import com.pelridor.mrt.core.connectivity.ConnectivityMonitorImpl;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Provides the network layer: one OkHttpClient (platform TLS, a disk cache and a connection
 * pool) that every request's client derives from, Gson and the converters, and the
 * authenticator that refreshes the member's token.
 */
public class NetworkModule {

    /**
     * Applied separately to connect, read and write, so each phase may take up to 30 seconds.
     */
    private static final long TIMEOUT_SECONDS = 30;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
     */
    private static final long HTTP_CACHE_SIZE = 10L * 1024 * 1024;
    /**
     * Keeps at most 5 idle connections, each closed after 5 unused minutes.
     */
    private static final int MAX_IDLE_CONNECTIONS = 5;
    private static final long KEEP_ALIVE_MINUTES = 5;

    private File mCacheDir;

    @Singleton
    public X509TrustManager provideTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            // Reached only if the platform offers no X509 trust manager; checked security
            // exceptions are wrapped as IllegalStateException as well.
            throw new IllegalStateException("No X509TrustManager on this platform");
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Singleton
    public SSLSocketFactory provideSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; a null random source
            // means the default one is used.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Singleton
    public HostnameVerifier provideHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /** The HTTP disk cache, under the app's cache folder once a Context was seen. */
    @Singleton
    public Cache provideCache() {
        // Falls back to an http-cache folder under the JVM temp directory when no Context-based
        // folder has been recorded yet.
        File dir = (mCacheDir != null) ? mCacheDir : new File(System.getProperty("java.io.tmpdir"), "http-cache");
        return new Cache(dir, HTTP_CACHE_SIZE);
    }

    @Singleton
    public ConnectionPool provideConnectionPool() {
        return new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE_MINUTES, TimeUnit.MINUTES);
    }

    @Singleton
    public OkHttpClient provideOkHttpClient(X509TrustManager trustManager, SSLSocketFactory sslSocketFactory,
                                            HostnameVerifier hostnameVerifier, Cache cache,
                                            ConnectionPool connectionPool) {
        // The socket factory is passed together with the trust manager it was built from; OkHttp
        // expects the two to match.
        return new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(hostnameVerifier)
                .cache(cache)
                .connectionPool(connectionPool)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    @Singleton
    public Gson provideGson() {
        return new GsonBuilder().create();
    }

    @Singleton
    public GsonConverterFactory provideGsonConverterFactory(Gson gson) {
        return GsonConverterFactory.create(gson);
    }

    @Singleton
    public SimpleXmlConverterFactory provideCallAdapterFactory() {
        return SimpleXmlConverterFactory.create();
    }

    @Singleton
    public ConnectivityMonitor provideConnectivityMonitor(Context context) {
        // Records the app's cache folder as a side effect, for a later provideCache call.
        mCacheDir = new File(context.getCacheDir(), "http-cache");
        return new ConnectivityMonitorImpl(context);
    }

    /** The authenticator of the gateway calls; its fields are filled by the component. */
    @Singleton
    public RefreshAuthenticator provideInterceptor(Context context) {
        mCacheDir = new File(context.getCacheDir(), "http-cache");
        return new RefreshAuthenticator();
    }
}
