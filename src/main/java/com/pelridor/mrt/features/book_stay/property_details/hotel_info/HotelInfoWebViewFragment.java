/*
 * Shows one web page inside the app with a header, the property name and back and forward arrows.
 * newInstance stores the header string id, the property name and the URL in the arguments.
 * onViewCreated reads them, enables JavaScript, and installs a client whose callbacks hide the
 * progress bar when loading finishes and refresh the arrows when history changes. It then loads
 * the URL. Arrow clicks step through the WebView's own history, and this fragment does no network
 * work of its own.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.GenericWebViewClient;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

public class HotelInfoWebViewFragment extends MarriottBaseFragment implements View.OnClickListener {

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_HEADER_ID = "extra_header_id";
    private static final String EXTRA_PROPERTY_NAME = "extra_property_name";

    private WebView mHotelInfoWebView;
    private View mWebViewBackImageView;
    private View mWebViewForwardImageView;


    /**
     * headerId must be a string resource id, because onViewCreated passes it to setText(int).
     */
    public static HotelInfoWebViewFragment newInstance(int headerId, String propertyName, String url) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_HEADER_ID, headerId);
        extras.putString(EXTRA_PROPERTY_NAME, propertyName);
        extras.putString(EXTRA_URL, url);
        HotelInfoWebViewFragment hotelInfoWebViewFragment = new HotelInfoWebViewFragment();
        hotelInfoWebViewFragment.setArguments(extras);
        return hotelInfoWebViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_hotel_info_web_view, container, false);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, url stays "" and is never loaded, because loadUrl runs only inside
        // the arguments check below.
        String url = "";
        if (getArguments() != null) {
            url = getArguments().getString(EXTRA_URL);
        }
        final TextView propertyNameTextView;

        // Analytics records a state only when the header is the dining string. A missing header id
        // reads as 0 and records nothing.
        if (getArguments() != null && getArguments().getInt(EXTRA_HEADER_ID) == R.string.hotel_info_dining) {
            AnalyticsTracker.trackState("Hotel Info|Dining");
        }

        TextView headerTextView = (TextView) view.findViewById(R.id.web_view_header_text_view);
        propertyNameTextView = (TextView) view.findViewById(R.id.web_view_property_name_text_view);
        final DottedProgressBar progressBar = (DottedProgressBar) view.findViewById(R.id.hotel_info_progress_bar);
        mHotelInfoWebView = (WebView) view.findViewById(R.id.hotel_info_web_view);
        mWebViewBackImageView = view.findViewById(R.id.web_view_back_image_view);
        mWebViewForwardImageView = view.findViewById(R.id.web_view_forward_image_view);

        mHotelInfoWebView.getSettings().setJavaScriptEnabled(true);
        // The client also receives the starting URL. Its callbacks run for this page and for any
        // later navigation.
        mHotelInfoWebView.setWebViewClient(GenericWebViewClient.getWebViewClient(url, new GenericWebViewClient.WebViewListener() {

            @Override
            public void onWebViewStartLoading(String url) {

            }

            @Override
            public void onWebViewFinishLoading(String url) {
                // Nothing shows the bar again when another page starts, so it stays hidden after
                // the first load finishes.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onWebViewHistoryChanged() {
                updateNavigationArrows();
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                return false;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler) {

            }
        }));

        mWebViewBackImageView.setOnClickListener(this);
        mWebViewForwardImageView.setOnClickListener(this);

        // The arrows are set before any page loads, so with an empty history both start disabled.
        updateNavigationArrows();

        if (getArguments() != null) {
            headerTextView.setText(getArguments().getInt(EXTRA_HEADER_ID));
            propertyNameTextView.setText(getArguments().getString(EXTRA_PROPERTY_NAME));
            mHotelInfoWebView.loadUrl(url);

            // forcefully set the accessibility focus on propertyNameTextView
            if (AppUtils.isTouchExplorationEnabled(getContext())) {
                // Runs only when touch exploration is on. After 100 ms it moves accessibility
                // focus to the property name.
                propertyNameTextView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccessibilityUtils.requestAccessibilityFocus(propertyNameTextView);
                    }
                }, 100);
            }
        }
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_view_back_image_view) {
            // Each arrow click checks history first, so a click with nothing to go back or forward
            // to does nothing.
            if (mHotelInfoWebView.canGoBack()) {
                mHotelInfoWebView.goBack();
            }
        } else if (v.getId() == R.id.web_view_forward_image_view) {
            if (mHotelInfoWebView.canGoForward()) {
                mHotelInfoWebView.goForward();
            }
        }
    }

    /**
     * Determines whether to enable previous/forward navigation buttons
     */
    private void updateNavigationArrows() {
        // Keeps each arrow's enabled state matched to the WebView history. It is called at setup
        // and on every history change.
        mWebViewBackImageView.setEnabled(mHotelInfoWebView.canGoBack());
        mWebViewForwardImageView.setEnabled(mHotelInfoWebView.canGoForward());
    }
}
