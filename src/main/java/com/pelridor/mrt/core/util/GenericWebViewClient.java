/*
 * Forwards WebView events to a WebViewListener and sends PDF and tel: links to outside activities.
 * getWebViewClient picks the client: a URL whose host ends with one specific domain gets the
 * alternate client class, and every other URL gets this class. A page load ends with
 * onWebViewFinishLoading, delayed by a 400 ms fade-in when the view starts hidden or fully
 * transparent. HTTP errors report finish as well. Both shouldOverrideUrlLoading overloads go
 * through handleOverrideUrlLoading, and an SDK version check picks which overload acts.
 */
package com.pelridor.mrt.core.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.commons.lang3.StringUtils;

public class GenericWebViewClient extends WebViewClient {

    private static final String TAG = GenericWebViewClient.class.getSimpleName();

    public interface WebViewListener {
        void onWebViewStartLoading(String url);

        void onWebViewFinishLoading(String url);

        void onWebViewHistoryChanged();

        boolean shouldOverrideUrlLoading(String url);

        void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler);
    }

    private WebViewListener mWebViewListener;
    /**
     * Always this object. Calls through it use virtual dispatch, so a subclass that overrides the
     * String overload of shouldInterceptRequest also sees request-based calls.
     */
    private WebViewClient mWebViewClient;

    /**
     * Package-private, so code outside this package gets instances through getWebViewClient.
     */
    GenericWebViewClient(WebViewListener webViewListener) {
        mWebViewListener = webViewListener;
        mWebViewClient = this;
    }

    public static WebViewClient getWebViewClient(String url, WebViewListener webViewListener){
        // A null or empty URL, or one without a host such as "tel:123", gets the generic client.
        // The host check is a case-sensitive suffix match.
        return (StringUtils.isNotEmpty(url)  && (Uri.parse(url).getHost() != null) && Uri.parse(url).getHost().endsWith("ritzcarlton.com")) ?
                new RitzWebViewClient(webViewListener) : new GenericWebViewClient(webViewListener);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (mWebViewListener != null) {
            mWebViewListener.onWebViewStartLoading(url);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        if (mWebViewListener != null) {
            // Reported with the view's current URL rather than the failing request's URL. The
            // platform also calls this for errors on sub-resources, so finish may be reported more
            // than once per page.
            mWebViewListener.onWebViewFinishLoading(view.getUrl());
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        if (mWebViewListener != null) {
            mWebViewListener.onWebViewHistoryChanged();
        }
    }

    @Override
    public void onPageFinished(final WebView webView, final String url) {
        // fade the web view in when it is hidden or fully transparent
        boolean firstTimeLoad = webView.getVisibility() != View.VISIBLE || !(webView.getAlpha() != 0.0f);
        if (firstTimeLoad) {
            webView.setVisibility(View.VISIBLE);
            webView.setAlpha(0f);

            webView.animate()
                    .setDuration(400)
                    .alpha(1f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            notifyFinishLoaded();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // Cancelling the fade still reports finish, so the listener is not
                            // left waiting when the animation is cut short.
                            notifyFinishLoaded();
                        }

                        private void notifyFinishLoaded() {
                            if (mWebViewListener != null) {
                                mWebViewListener.onWebViewFinishLoading(url);
                            }
                        }
                    })
                    .start();
        } else if (mWebViewListener != null) {
            // The view is already visible and opaque, so finish is reported right away with no
            // animation.
            mWebViewListener.onWebViewFinishLoading(url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request != null && request.getUrl() != null) {
            // Requests that carry a URL are passed to the String overload as text.
            return mWebViewClient.shouldInterceptRequest(view, request.getUrl().toString());
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Handles links here only below Lollipop. The request-based overload handles them from
        // Lollipop on, so a link is not handled twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && handleOverrideUrlLoading(view, url)) {
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && handleOverrideUrlLoading(view, request.getUrl().toString())) {
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }


   @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The listener receives the auth handler before the default handling in super runs.
        if (mWebViewListener != null) {
            mWebViewListener.onReceivedHttpAuthRequest(view, handler);
        }

        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }


    /**
     * Returns true when the URL is taken away from the web view. A case-insensitive ".pdf" suffix
     * (for example ".../menu.PDF") opens a PDF viewer intent, and a case-sensitive "tel:" prefix
     * opens a view intent. Both return true even when no activity resolves, so nothing loads or
     * opens in that case. Any other URL goes to the listener, and with no listener the method
     * returns false.
     */
    private boolean handleOverrideUrlLoading(WebView view, String url) {

        if (StringUtils.endsWithIgnoreCase(url, ".pdf")) {
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(Uri.parse(url), "application/pdf");
            if (pdfIntent.resolveActivity(view.getContext().getPackageManager()) != null) {
                view.getContext().startActivity(pdfIntent);
            }
            return true;
        } else if (StringUtils.startsWith(url, "tel:")) {
            Intent callIntent = new Intent(Intent.ACTION_VIEW);
            callIntent.setData(Uri.parse(url));
            if (callIntent.resolveActivity(view.getContext().getPackageManager()) != null) {
                view.getContext().startActivity(callIntent);
            }
            return true;

        } else if (mWebViewListener != null) {
            return mWebViewListener.shouldOverrideUrlLoading(url);
        } else {
            return false;
        }
    }
}
