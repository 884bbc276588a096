/*
 * Intercepts the WebView's resource requests and can replace their responses. A request is blocked
 * when its URL ends with segmentation.segment.js or its host ends with one of two listed domains:
 * the page then gets a one-space body instead. A stylesheet ending in clientlib.css is downloaded
 * here with HttpURLConnection, and MOD_CSS is appended so the page header, sitemap drawer, footer
 * and .android elements are hidden. Every other request goes to GenericWebViewClient.
 */
package com.pelridor.mrt.core.util;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.pelridor.mrt.core.logging.Log2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

public class RitzWebViewClient extends GenericWebViewClient {

    private final static String TAG = RitzWebViewClient.class.getSimpleName();
    /**
     * Hides the page chrome in the shown page. Because it is appended after the original
     * stylesheet, these rules win over earlier rules that have the same specificity.
     */
    private static final String MOD_CSS = ".android { display:none; } "
                                        + ".header-wrapper { display:none; } "
                                        + ".sitemap-drawer { display:none; } "
                                        + "footer { display: none; }";

    RitzWebViewClient(WebViewListener webViewListener) {
        super(webViewListener);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The block check runs first, so a clientlib.css on a blocked host is blocked and not
        // modified. A URL with no host parses to a null host, and endsWithIgnoreCase returns false
        // for null.
        if (StringUtils.endsWithIgnoreCase(url, "segmentation.segment.js") ||
                StringUtils.endsWithIgnoreCase(Uri.parse(url).getHost(), "facebook.com") ||
                StringUtils.endsWithIgnoreCase(Uri.parse(url).getHost(), "ensighten.com")) {
            return getBlockingWebResourceResponse(view, url);
        }

        if (StringUtils.endsWithIgnoreCase(url, "clientlib.css")) {
            return getModifiedWebResourceResponse(view, url);
        }

        return super.shouldInterceptRequest(view, url);
    }

    private WebResourceResponse getBlockingWebResourceResponse(WebView view, String url) {

        WebResourceResponse response = null;

        try {

            // getBytes with a charset name declares UnsupportedEncodingException, hence the try.
            // If it fails, null is returned, which lets the WebView load the resource itself.
            InputStream jsStream = new ByteArrayInputStream(" ".getBytes(StandardCharsets.UTF_8.name()));
            response = getUtf8EncodedCssWebResourceResponse(jsStream);

        } catch (Exception ignored) {}

        return response;
    }

    private WebResourceResponse getModifiedWebResourceResponse(WebView view, String url) {

        WebResourceResponse response = null;

        try {

            HttpURLConnection urlConnection = null;
            InputStream in = null;
            BufferedReader reader = null;

            // Starts empty, so a failed download still yields a response that holds only MOD_CSS.
            String content = "";

            try {
                URL u = new URL(url);
                urlConnection = (HttpURLConnection) u.openConnection();
                in = new BufferedInputStream(urlConnection.getInputStream());
                reader = new BufferedReader(new InputStreamReader(in));

                StringBuilder out = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so a newline is added back after each
                    // line.
                    out.append(line).append("\n");
                }
                content = out.toString();

            } catch (Exception e) {
                Log2.error(TAG, "Exception intercepting css", e);
            } finally {

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (reader != null) {
                    // close can throw IOException. The outer catch then falls back to the parent's
                    // handling of the URL.
                    reader.close();
                }
            }

            InputStream cssStream = new ByteArrayInputStream((content + " " + MOD_CSS).getBytes(StandardCharsets.UTF_8.name()));
            response = getUtf8EncodedCssWebResourceResponse(cssStream);

        } catch (Exception e) {
            Log2.error(TAG, "Exception interception css", e);
            response = super.shouldInterceptRequest(view, url);
        }

        return response;
    }

    /**
     * Both the blocking and the modified responses are served through this as text/css in UTF-8.
     */
    private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream webDataStream) {
        return new WebResourceResponse("text/css", StandardCharsets.UTF_8.name(), webDataStream);
    }
}
