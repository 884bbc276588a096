package com.torlator.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.torlator.http.BRHttpMethod;
import com.torlator.http.BRHttpRequest;
import com.torlator.http.BRHttpResponse;
import com.torlator.http.HttpClientService;
import com.torlator.util.HashUtils;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads a feed (a JSON or XML document) in the background and hands its text to a
 * {@link FeedDownloadListener} on the main thread, under the request id the caller chose. The result
 * Bundle holds the text under {@link #RESULT_FEED}.
 */
public class FeedDownloadService extends IntentService {
    public static final String urlExtra = "com.torlator.service.FeedDownloadService.url";
    public static final String idExtra = "com.torlator.service.FeedDownloadService.id";
    public static final String receiverExtra = "com.torlator.service.FeedDownloadService.receiver";
    public static final String methodExtra = "com.torlator.service.FeedDownloadService.method";

    /** Key of the feed's text in the result Bundle. */
    public static final String RESULT_FEED = "feed";
    /** Key of the HTTP status in the result Bundle. */
    public static final String RESULT_STATUS = "status";
    /** Key of the request id in the result Bundle. */
    public static final String RESULT_REQUEST_ID = "requestId";

    /** Method values of {@link #methodExtra}. */
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;
    public static final int METHOD_PUT = 3;
    public static final int METHOD_DELETE = 4;

    /**
     * Told the outcome of a feed download.
     */
    public interface FeedDownloadListener {
        default void onFeedDownloadResult(int requestId, boolean success, int statusCode, Bundle resultData) {
            onFeedDownloadResult(success, statusCode, resultData);
        }

        /** The older form: the request id is in resultData under {@link FeedDownloadService#RESULT_REQUEST_ID}. */
        default void onFeedDownloadResult(boolean success, int statusCode, Bundle resultData) {
        }
    }

    /**
     * A file-name-safe cache key for the given bytes (a feed's URL): their MD5, in lower-case hex.
     */
    public static String getKeyFromData(byte[] data) {
        try {
            return HashUtils.hash(new String(data, StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public FeedDownloadService() {
        super("FeedDownloadService");
    }

    /**
     * Download the feed at the URL; the listener (held weakly) hears back on the main thread.
     */
    public static void downloadFeed(Context context, FeedDownloadListener listener, String url, int requestId) {
        Intent intent = new Intent(context, FeedDownloadService.class);
        intent.putExtra(urlExtra, url);
        intent.putExtra(idExtra, requestId);
        intent.putExtra(receiverExtra, new FeedDownloadResultReceiver(listener));
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(receiverExtra);
        int requestId = intent.getIntExtra(idExtra, 0);
        String url = intent.getStringExtra(urlExtra);
        Bundle result = new Bundle();
        result.putInt(RESULT_REQUEST_ID, requestId);
        int status = 0;
        if (url != null) {
            BRHttpRequest request = new BRHttpRequest(url);
            request.setMethod(method(intent.getIntExtra(methodExtra, METHOD_GET)));
            BRHttpResponse response = HttpClientService.execute(getApplicationContext(), request);
            status = response.getHttpStatus();
            result.putString(RESULT_FEED, response.getResponseData());
        }
        result.putInt(RESULT_STATUS, status);
        if (receiver != null) {
            receiver.send(status, result);
        }
    }

    private static BRHttpMethod method(int method) {
        switch (method) {
            case METHOD_POST:
                return BRHttpMethod.POST;
            case METHOD_PUT:
                return BRHttpMethod.PUT;
            case METHOD_DELETE:
                return BRHttpMethod.DELETE;
            default:
                return BRHttpMethod.GET;
        }
    }

    /**
     * Carries a download's result back to its listener on the main thread.
     */
    public static class FeedDownloadResultReceiver extends ResultReceiver {
        private final WeakReference<FeedDownloadListener> mListener;

        public FeedDownloadResultReceiver(FeedDownloadListener listener) {
            super(new Handler(Looper.getMainLooper()));
            mListener = new WeakReference<>(listener);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            FeedDownloadListener listener = mListener.get();
            if (listener != null) {
                boolean success = resultCode >= 200 && resultCode < 300;
                listener.onFeedDownloadResult(resultData.getInt(RESULT_REQUEST_ID), success, resultCode, resultData);
            }
        }
    }
}
