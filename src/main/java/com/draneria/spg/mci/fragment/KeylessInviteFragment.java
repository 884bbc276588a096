/*
 * Loads the mobile check-in request page in a WebView. A factory stores either a parcelable
 * reservation or a bare confirmation number in the arguments. onCreateView inflates the layout,
 * enables JavaScript and loads the opt-in base URL plus PATH, with a query from getPageParameters.
 * Subclasses add query entries by overriding getPageParameters, which runs before the page loads.
 * The progress bar stays visible until a page finishes loading.
 */
package com.draneria.spg.mci.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torlator.tools.NetworkTools;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.mci.MciDevice;
import com.draneria.spg.mci.MciManager;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The keyless invitation of a reservation: the mobile check-in request page of the opt-in server
 * (the page that StaysMciRequestOptInWebViewActivity shows) for the reservation, or for a bare
 * confirmation number, in a WebView.
 */
public class KeylessInviteFragment extends Fragment {
    private static final Logger log = LoggerFactory.getLogger(KeylessInviteFragment.class);

    /**
     * Appended to the base URL from UrlTools to give the request page address.
     */
    private static final String PATH = "/mci/PreCheckinRequest";
    /**
     * Package-visible, so a subclass factory such as MobileCheckinFragment's can fill the
     * confirmation number key itself.
     */
    static final String ARG_RESERVATION = "reservation";
    static final String ARG_CONFIRMATION_NUMBER = "confirmationNumber";

    private ProgressBar loading;

    /**
     * Each factory sets only one of the two keys.
     */
    public static KeylessInviteFragment newInstance(UserReservation reservation) {
        KeylessInviteFragment fragment = new KeylessInviteFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RESERVATION, reservation);
        fragment.setArguments(args);
        return fragment;
    }

    public static KeylessInviteFragment newInstance(String confirmationNumber) {
        KeylessInviteFragment fragment = new KeylessInviteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONFIRMATION_NUMBER, confirmationNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /** The reservation's confirmation number, else the one given; null when neither was. */
    protected String getConfirmationNumber() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        // A reservation wins whenever present, so a reservation whose number is null still gives
        // null, even if a bare number were also set.
        UserReservation reservation = args.getParcelable(ARG_RESERVATION);
        return reservation != null ? reservation.getConfirmationNumber() : args.getString(ARG_CONFIRMATION_NUMBER);
    }

    /** The query of the request page: the reservation, the page language and this device. */
    protected Map<String, String> getPageParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        // Values may be null here: no confirmation number, or no registered device below.
        parameters.put("resId", getConfirmationNumber());
        // Locale.toString gives the language and country joined by an underscore, for example
        // "en_US".
        parameters.put("langCode", LocalizationTools.getUsableLocale().toString());
        MciDevice device = MciManager.getInstance().getDevice();
        // Without a device the key is still put, with a null value.
        parameters.put("deviceId", device != null ? device.getDeviceId() : null);
        return parameters;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stays_mci_request_opt_in, container, false);
        // Kept in a field so the WebViewClient can hide it once loading ends.
        loading = (ProgressBar) root.findViewById(R.id.loading);
        WebView webView = (WebView) root.findViewById(R.id.mci_optin_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On a certificate error the page is not shown: cancel stops the load, and the
                // error is only logged.
                log.error("Opt-in SSL error: " + error);
                handler.cancel();
            }
        });
        // Built in each onCreateView call, so a recreated view reloads with the current locale and
        // device.
        String url = NetworkTools.buildURL(UrlTools.getMciOptInWebViewUrlBase(getActivity()) + PATH, getPageParameters());
        log.debug("loading url: " + url);
        webView.loadUrl(url);
        return root;
    }
}
