// Stand-in for the ForeSee survey SDK's facade (survey and replay services are not rebuilt): it keeps
// what the app tells it (custom properties, capture rate, masked views, pause state, registered web
// views) and shows and records nothing.
package com.foresee.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.foresee.mobileReplay.RecordingModule;
import com.foresee.sdk.tracker.TrackingContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the custom properties, capture rate, masked views, pause state and web views that the app
 * sets, but shows no survey and records no session, unlike the ForeSee SDK; the activity and
 * fragment callbacks have empty bodies, and getVersion gives a fixed string, not the SDK's
 * version.
 */
public class ForeSeeFacade {
    public static final String VERSION = "stand-in";
    private static final int DEFAULT_CAPTURE_RATE = 100;

    private final TrackingContext tracker;
    private final RecordingModule recordingModule;
    private final Map<String, String> cppValues = new HashMap<>();
    private final List<WeakReference<View>> maskedViews = new ArrayList<>();
    private final List<WeakReference<WebView>> webViews = new ArrayList<>();
    private int captureRate = DEFAULT_CAPTURE_RATE;
    private boolean paused;
    private boolean debugLog;
    private boolean maskingDebug;
    private String currentPage;

    public ForeSeeFacade(Application application, TrackingContext tracker, RecordingModule recordingModule) {
        this.tracker = tracker;
        this.recordingModule = recordingModule;
    }

    public TrackingContext getTracker() {
        return tracker;
    }

    public RecordingModule getRecordingModule() {
        return recordingModule;
    }

    public String getVersion() {
        return VERSION;
    }

    public void activityStarted(Activity activity) {
    }

    public void activityResumed(Activity activity) {
    }

    public void activityPaused(Activity activity) {
    }

    public void fragmentViewCreated(View view) {
    }

    public void logPageChange(String pageName) {
        currentPage = pageName;
    }

    public boolean isRecording() {
        return recordingModule != null && recordingModule.isRecording() && !paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pauseRecording() {
        paused = true;
    }

    public void pauseRecording(long milliseconds) {
        paused = true;
    }

    public void resumeRecording() {
        paused = false;
    }

    public synchronized void maskView(View view) {
        maskedViews.add(new WeakReference<>(view));
    }

    public synchronized void unmaskView(View view) {
        Iterator<WeakReference<View>> iterator = maskedViews.iterator();
        while (iterator.hasNext()) {
            View masked = iterator.next().get();
            if (masked == null || masked == view) {
                iterator.remove();
            }
        }
    }

    public synchronized List<WeakReference<View>> getMaskedViews() {
        return new ArrayList<>(maskedViews);
    }

    public void setDebugLogEnabled(boolean enabled) {
        debugLog = enabled;
    }

    public void setMaskingDebugEnabled(boolean enabled) {
        maskingDebug = enabled;
    }

    public synchronized void addCPPValue(String key, String value) {
        cppValues.put(key, value);
    }

    public synchronized void removeCPPValue(String key) {
        cppValues.remove(key);
    }

    public void setCaptureRate(int percent) {
        captureRate = percent;
    }

    public void resetCaptureRate() {
        captureRate = DEFAULT_CAPTURE_RATE;
    }

    public synchronized void registerWebView(WebView webView) {
        webViews.add(new WeakReference<>(webView));
    }

    public void registerWebView(WebView webView, WebViewClient webViewClient) {
        registerWebView(webView);
        webView.setWebViewClient(webViewClient);
    }

    public synchronized void deregisterWebView(WebView webView) {
        Iterator<WeakReference<WebView>> iterator = webViews.iterator();
        while (iterator.hasNext()) {
            WebView registered = iterator.next().get();
            if (registered == null || registered == webView) {
                iterator.remove();
            }
        }
    }

    public void registerInterfaceActivity() {
    }
}
