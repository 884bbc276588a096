/*
 * Runs BRHttpRequests over HttpURLConnection on a shared pool of background threads and reports to
 * a listener. performHttpRequest first looks for a fresh disk-cache entry. Otherwise it queues a
 * task that calls execute up to the request's maximum attempts, posts progress and the final
 * result to the main thread, and caches a successful text body. execute opens the connection,
 * sends the body from buildBody and reads the answer through copy, into memory or a download file.
 */
package com.torlator.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torlator.util.HashUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.torlator.http.ssl.JavaxCustomKeyStoreSSLSocketFactory;

/**
 * Runs {@link BRHttpRequest}s in the background and reports to an {@link HttpClientListener} on the
 * main thread. A request with a cache lifetime has its successful answer kept on disk (in the cache
 * folder) and answered from there, at once, while it is fresh. A request with a download path has its
 * body written to that file. Failed attempts are repeated up to the request's maximum.
 */
public class HttpClientService {
    private static final String TAG = HttpClientService.class.getSimpleName();
    /**
     * Each read in copy takes at most this many bytes, and one progress report follows each read.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final String CACHE_FOLDER = "httpClientService";

    /**
     * At most three transfers run at once and the rest wait in the queue; daemon threads do not
     * keep the process alive on their own.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "HttpClientService");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Told of the progress and the result of a request, on the main thread.
     */
    public interface HttpClientListener {
        void onHttpClientResult(int requestId, boolean success, BRHttpResponse response);

        void onHttpClientProgress(int requestId, BRHttpProgress progress);
    }

    public enum RequestResult {
        INVALID_REQUEST,
        CACHE_HIT,
        TRANSFER_REQUIRED
    }

    private HttpClientService() {
    }

    /**
     * Start the request.
     *
     * @return INVALID_REQUEST (nothing happens), CACHE_HIT (the listener has been called with the
     * cached answer) or TRANSFER_REQUIRED (the listener will be called when the transfer ends).
     */
    public static RequestResult performHttpRequest(Context context, final HttpClientListener listener, final BRHttpRequest request) {
        // A missing URL is rejected here; a malformed one only fails later inside execute, as a
        // FAILED response.
        if (context == null || listener == null || request == null || request.getUrl() == null) {
            return RequestResult.INVALID_REQUEST;
        }
        final File cacheFile = cacheFile(context, request);
        if (cacheFile != null) {
            // A fresh cache entry is delivered synchronously on the caller's thread, before this
            // method returns, not posted to the main thread like transfer results.
            BRHttpResponse cached = readCache(cacheFile, request);
            if (cached != null) {
                listener.onHttpClientResult(request.getRequestId(), true, cached);
                return RequestResult.CACHE_HIT;
            }
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The background task keeps only the application context, so a finished or rotated
        // activity passed in is not held for the length of the transfer.
        final Context appContext = context.getApplicationContext();
        sExecutor.execute(() -> {
            BRHttpResponse response = null;
            // getMaxAttempts is at least 1, so response is never null after the loop. Any non-2xx
            // status, including 0 after a timeout or I/O failure, causes another attempt; with 3
            // attempts, a 500, 500, 200 sequence ends with the 200.
            for (int attempt = 0; attempt < request.getMaxAttempts(); attempt++) {
                response = execute(appContext, request, progress ->
                        mainHandler.post(() -> listener.onHttpClientProgress(request.getRequestId(), progress)));
                if (response.isHttpStatusOk()) {
                    break;
                }
            }
            final BRHttpResponse result = response;
            final boolean success = result.isHttpStatusOk();
            // Only successful in-memory bodies are cached; cacheFile is already null for
            // downloads, non-GET and non-cacheable requests.
            if (success && cacheFile != null && result.getResponseData() != null) {
                writeCache(cacheFile, result.getResponseData());
            }
            mainHandler.post(() -> listener.onHttpClientResult(request.getRequestId(), success, result));
        });
        return RequestResult.TRANSFER_REQUIRED;
    }

    /**
     * Lets execute report each chunk without knowing about threads. performHttpRequest supplies
     * one that posts to the main thread, and the public execute passes none.
     */
    interface ProgressSink {
        void onProgress(BRHttpProgress progress);
    }

    /**
     * Make the request on this thread (not the main one) and return its response.
     */
    public static BRHttpResponse execute(Context context, BRHttpRequest request) {
        return execute(context, request, null);
    }

    /**
     * Make the request on this thread.
     */
    static BRHttpResponse execute(Context context, BRHttpRequest request, ProgressSink progressSink) {
        BRHttpResponse response = new BRHttpResponse(request.getKey());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getFullUrl()).openConnection();
            // The custom keystore is used only for https URLs with a keystore resource set; if the
            // factory cannot be created, the platform default is kept.
            if (connection instanceof HttpsURLConnection && request.getCustomKeystoreRawResourceId() != 0 && context != null) {
                SSLSocketFactory factory = JavaxCustomKeyStoreSSLSocketFactory.createInstance(context, request.getTimeout(),
                        request.getCustomKeystoreRawResourceId(), request.getCustomKeystorePasswordResourceId());
                if (factory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                }
            }
            connection.setRequestMethod(request.getMethod().name());
            connection.setConnectTimeout(request.getTimeout());
            connection.setReadTimeout(request.getTimeout());
            connection.setUseCaches(false);
            if (request.getUserAgent() != null) {
                connection.setRequestProperty("User-Agent", request.getUserAgent());
            }
            // The body is built before the request's own headers are applied, so a Content-Type
            // set in the headers replaces the one buildBody sets.
            byte[] body = buildBody(request, connection);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            response.setHttpStatus(status);
            response.storeResponseHeaders(connection.getHeaderFields());
            // For 4xx and 5xx answers the body comes from the error stream, which can be null, in
            // which case no data is read.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try {
                    long total = connection.getContentLengthLong();
                    // Only a 2xx body goes to the download file; an error body is kept as text in
                    // the response so the caller can read it.
                    if (request.getDownloadFilePath() != null && response.isHttpStatusOk()) {
                        OutputStream fileOut = new BufferedOutputStream(new FileOutputStream(request.getDownloadFilePath()));
                        try {
                            copy(in, fileOut, total, progressSink);
                        } finally {
                            fileOut.close();
                        }
                        response.setDownloadFilePath(request.getDownloadFilePath());
                    } else {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        copy(in, bytes, total, progressSink);
                        response.setResponseData(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                    }
                } finally {
                    in.close();
                }
            }
        } catch (SocketTimeoutException e) {
            Log.w(TAG, "Timeout: " + request.getUrl());
            // A timeout leaves the HTTP status at 0 unless a code was read before it, so
            // isHttpStatusOk is false and performHttpRequest tries again.
            response.setStatus(HttpResponseStatus.TIMEOUT);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Request failed: " + request.getUrl() + ": " + e);
            // Other I/O and runtime errors, including a malformed URL or an unknown body encoding,
            // are not thrown to the caller but reported as FAILED.
            response.setStatus(HttpResponseStatus.FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    private static byte[] buildBody(BRHttpRequest request, HttpURLConnection connection) throws UnsupportedEncodingException {
        if (request.getMethod() != BRHttpMethod.POST && request.getMethod() != BRHttpMethod.PUT) {
            return null;
        }
        // Form parameters win over a string entity. Values go through String.valueOf, so a and b
        // set to 1 2 and x&y encode to a=1+2&b=x%26y.
        if (request.getPostParameters() != null && !request.getPostParameters().isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> parameter : request.getPostParameters().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
            }
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            return form.toString().getBytes(StandardCharsets.UTF_8);
        }
        String entity = request.getStringEntity() == null ? "" : request.getStringEntity();
        connection.setRequestProperty("Content-Type", request.getStringEntityContentType());
        return entity.getBytes(request.getStringEntityEncoding());
    }

    private static void copy(InputStream in, OutputStream out, long total, ProgressSink progressSink) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long transferred = 0;
        int read;
        // Progress is reported after each read. With a total of 20000 and full 8192-byte reads,
        // the percents are 40, 81 and 100.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            transferred += read;
            if (progressSink != null) {
                progressSink.onProgress(new BRHttpProgress(transferred, total));
            }
        }
    }

    /**
     * @return the cache file of a cacheable request, or null when it is not to be cached.
     */
    private static File cacheFile(Context context, BRHttpRequest request) {
        // Only GET requests with a positive lifetime, no download path and no do-not-cache flag
        // are cached.
        if (request.isDoNotCache() || request.getCacheLifetime() <= 0 || request.getDownloadFilePath() != null
                || request.getMethod() != BRHttpMethod.GET) {
            return null;
        }
        File folder = new File(context.getCacheDir(), CACHE_FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        try {
            // The file name is a hash of the key, which by default includes the query string, so
            // different parameters get different entries.
            return new File(folder, HashUtils.hash(request.getKey()));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static BRHttpResponse readCache(File cacheFile, BRHttpRequest request) {
        if (!cacheFile.isFile()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(cacheFile));
            try {
                // The file starts with the 8-byte save time in milliseconds, followed by the body
                // in UTF-8, as writeCache writes it.
                long savedAt = in.readLong();
                // With lifetime 60000 and saved at T, the entry is still used at T+60000 but not
                // at T+60001. A stale file stays in place until the next success overwrites it.
                if (System.currentTimeMillis() - savedAt > request.getCacheLifetime()) {
                    return null;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes, -1, null);
                BRHttpResponse response = new BRHttpResponse(request.getKey());
                // The original status is not stored, so every cached answer is reported as 200.
                response.setHttpStatus(HttpURLConnection.HTTP_OK);
                response.setResponseData(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                response.setFromCache(true);
                return response;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeCache(File cacheFile, String data) {
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(cacheFile));
            try {
                out.writeLong(System.currentTimeMillis());
                out.write(data.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write is only logged; the result is still delivered, just not cached.
            Log.w(TAG, "Cannot cache " + cacheFile + ": " + e);
        }
    }
}
