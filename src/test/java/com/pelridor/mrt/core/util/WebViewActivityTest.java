/*
 * Starts WebViewActivity with a MockWebServer address under WebViewFragment.KEY_ARG_WEBVIEW_URL.
 * The first test checks that the web view loaded that address and that the header text shows it.
 * The second test passes the web view client an auth handler that records a username on proceed.
 * It asserts nothing was recorded for a page whose host is the server's.
 */
package com.pelridor.mrt.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.draneria.spg.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The web view screen: it opens the page that it is started with and shows its address in the
 * header, and answers a page's sign-in request only on the preview host.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** Started before each test and shut down after it (the server is a JUnit rule). */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Test
    public void opensThePageItIsStartedWith() {
        // The address points at the local mock server, so loading needs no outside network.
        String url = server.url("/terms").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewFragment.KEY_ARG_WEBVIEW_URL, url);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.fragment_web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(url, ((TextView) activity.findViewById(R.id.webview_header_text_view)).getText().toString());
    }

    @Test
    public void aPageOnAnotherHostThatNamesThePreviewHostGetsNoCredentials() {
        // The preview host appears only in the query string. The URL's real host is the mock
        // server's, so a check on the whole URL string would match where a host check would not.
        String url = server.url("/help?from=preview.hotelco.example").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewFragment.KEY_ARG_WEBVIEW_URL, url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.fragment_web_view);
        // A one-element array lets the anonymous handler record the username for the assertion at
        // 296.
        final String[] sent = new String[1];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                sent[0] = username;
            }

            // Left empty: only a call to proceed would send credentials.
            @Override
            public void cancel() {
            }
        };

        // The host passed is the mock server's own host, not the preview host.
        shadowOf(webView).getWebViewClient().onReceivedHttpAuthRequest(webView, handler, server.getHostName(), "help");

        // Null means proceed was never called.
        assertNull(sent[0]);
    }
}
