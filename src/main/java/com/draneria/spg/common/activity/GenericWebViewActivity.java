/*
 * Shows the URL from the "keyurl" extra in an embedded WebView with an up button, a progress bar
 * while a page loads and a retry button that appears when loading fails. The WebViewClient updates
 * the shared url field each time a page starts. Because of this, both retry and the
 * open-in-browser menu action use the most recently started page rather than the URL first passed
 * in.
 */
package com.draneria.spg.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.draneria.shared.tools.DebugUtils;
import com.draneria.spg.R;

public class GenericWebViewActivity extends BaseActivity {
    WebView webView;
    Button errorButton;
    ProgressBar progressBar;
    private String url;

    /**
     * Toggles the progress bar around each page load and records every started URL in the url
     * field.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);

            progressBar.setVisibility(View.VISIBLE);
            url = s;
        }

        // Reveals the retry button; loadUrl hides it again before the next attempt.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            errorButton.setVisibility(View.VISIBLE);
        }
    };

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, GenericWebViewActivity.class);

        intent.putExtra("keyurl", url);

        return intent;
    }

    @Override
    public int getSnackbarParentId() {
        return R.id.drawer_layout;
    }

    /**
     * Hiding the error button first means it only reappears if this attempt also fails.
     */
    private void loadUrl(String url) {
        errorButton.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_genericwebview);
        setNavigationType(NavigationType.UP_BUTTON);

        url = getIntent().getStringExtra("keyurl");

        webView = (WebView) findViewById(R.id.genericwebview_webview);
        errorButton = (Button) findViewById(R.id.genericwebview_errorbutton);
        // Retry reads the url field at click time, so it reloads the last started page.
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(url);
            }
        });
        progressBar = (ProgressBar)findViewById(R.id.genericwebview_progressbar);

        // Enables JavaScript and DOM storage and bypasses the HTTP cache on loads.
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(webViewClient);

        // The first load comes after the client is attached, so its progress and error callbacks
        // also apply to the initial page.
        loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_genericwebviewactivity,menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_open_webbrowser:
                // A null or empty url shows a message instead of firing a view intent with no
                // data.
                if (TextUtils.isEmpty(url)) {
                    DebugUtils.show(this, getString(R.string.genericwebview_cantopenemptyurl));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setData(Uri.parse(url));

                    startActivity(intent);
                }
                break;

            default:
                // Other menu items go to the base class, and its return value is passed through.
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
