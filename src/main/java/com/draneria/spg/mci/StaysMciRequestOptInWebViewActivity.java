/*
 * Shows the MCI pre-check-in opt-in page in a WebView for a single reservation. onCreate takes the
 * confirmation number from a reservation extra or, failing that, from a plain string extra. It
 * adds the usable locale and the device id from MciManager and builds the page URL with
 * NetworkTools.buildURL. The nested WebViewClient hides the loading spinner when a page finishes,
 * cancels loads that meet an SSL error, and logs other load errors.
 */
package com.draneria.spg.mci;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torlator.tools.NetworkTools;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StaysMciRequestOptInWebViewActivity extends BaseActivity {

    private static final Logger log = LoggerFactory.getLogger(StaysMciRequestOptInWebViewActivity.class);

    private static final String PATH = "/mci/PreCheckinRequest";
    private static final String FIELD_RES_ID = "resId";
    private static final String FIELD_LANGUAGE_CODE = "langCode";
    private static final String FIELD_DEVICE_ID = "deviceId";

    private static final String EXTRA_RESERVATION = "extra_reservation";
    private static final String EXTRA_CONF_NUM = "extra_conf_num";

    public static Intent newIntent(Context context, UserReservation reservation) {
        Intent i = new Intent(context, StaysMciRequestOptInWebViewActivity.class);
        i.putExtra(EXTRA_RESERVATION, reservation);
        return i;
    }

    /**
     * Also carries the id of the triggering push notification, stored under the
     * "pushnotificationid" extra key.
     */
    public static Intent newIntent(Context context, UserReservation reservation, int notificationId) {
        Intent i = new Intent(context, StaysMciRequestOptInWebViewActivity.class);
        i.putExtra(EXTRA_RESERVATION, reservation);
        i.putExtra("pushnotificationid", notificationId);
        return i;
    }

    /**
     * With only a confirmation number, mReservation stays null, and onCreate falls back to this
     * extra.
     */
    public static Intent newIntent(Context context, String confirmationNumber) {
        Intent i = new Intent(context, StaysMciRequestOptInWebViewActivity.class);
        i.putExtra(EXTRA_CONF_NUM, confirmationNumber);
        return i;
    }

    private WebView mWebView;
    private UserReservation mReservation;
    private ProgressBar mLoading;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_stays_mci_request_opt_in);
        mWebView = (WebView) findViewById(R.id.mci_optin_webview);
        mLoading = (ProgressBar) findViewById(R.id.loading);

        Intent i = getIntent();
        mReservation = i.getParcelableExtra(EXTRA_RESERVATION);
        Map<String, String> parameters = new HashMap<String, String>();
        String confNum;
        // A reservation extra takes precedence. If neither extra is present, confNum is null and
        // is put into the parameter map as is.
        if (mReservation != null) {
            confNum = mReservation.getConfirmationNumber();
        } else {
            confNum = i.getStringExtra(EXTRA_CONF_NUM);
        }
        parameters.put(FIELD_RES_ID, confNum);
        parameters.put(FIELD_LANGUAGE_CODE, LocalizationTools.getUsableLocale().toString());
        parameters.put(FIELD_DEVICE_ID, MciManager.getInstance().getDevice(). getDeviceId());
        // The server base comes from UrlTools; PATH and the three parameters are appended, for
        // example as resId, langCode and deviceId query fields.
        final String url = NetworkTools.buildURL(UrlTools.getMciOptInWebViewUrlBase(this) + PATH, parameters);
        log.debug("loading url: " + url);
        mWebView.loadUrl(url);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is turned on for this WebView, and the SuppressLint annotation on onCreate
        // silences the lint warning for it.
        webSettings.setJavaScriptEnabled(true);
        // Installs the client below, which controls the spinner and how SSL and load errors are
        // handled.
        mWebView.setWebViewClient(new MciWebViewClient());

        setupNavigation(com.draneria.spg.ActionBarMode.UP_BUTTON);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.mci_keyless);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    private class MciWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Nothing in this class shows the spinner again, so the first finished page hides it
            // for good.
            mLoading.setVisibility(View.GONE);
            log.debug("MCI webview url: " + url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            log.error("Opt-in SSL error: " + error);
            // Cancelling makes the WebView refuse the page instead of proceeding past the
            // certificate problem.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The error is only logged; the user sees whatever the WebView itself shows for the
            // failed load.
            super.onReceivedError(view, errorCode, description, failingUrl);
            log.error("Error: " + description);
        }
    }

}
