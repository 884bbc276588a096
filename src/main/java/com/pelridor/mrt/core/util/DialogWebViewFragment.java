/*
 * Shows one URL in a dialog with a header showing the URL, a cancel button and a progress view.
 * newInstance stores the URL in the fragment arguments, onCreate reads it back, and onViewCreated
 * wires the views, picks a web view client for the URL through
 * GenericWebViewClient.getWebViewClient, and then starts loading. The client reports progress
 * through the listener methods. Only onWebViewFinishLoading acts: it reveals the web view and
 * hides the progress view, while cancel dismisses the dialog.
 */
package com.pelridor.mrt.core.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.draneria.spg.R;

/**
 * This fragment shows a webview inside a dialog.
 */

public class DialogWebViewFragment extends MarriottBaseDialogFragment implements View.OnClickListener, GenericWebViewClient.WebViewListener {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String EXTRA_URL = "extra_url";

    private String mUrl;
    private TextView mUrlTextView;
    private WebView mWebView;
    private View mDottedProgressBar;

    public DialogWebViewFragment() {
    }

    /**
     * The URL travels in the arguments bundle so it is restored when the fragment is recreated.
     */
    public static DialogWebViewFragment newInstance(String url){
        DialogWebViewFragment dialogFragment = new DialogWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        dialogFragment.setArguments(bundle);
        return  dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mUrl stays null. The header then shows nothing and the generic client
        // is chosen.
        if (getArguments() != null) {
            mUrl = getArguments().getString(EXTRA_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = (WebView) view.findViewById(R.id.fragment_web_view);
        mDottedProgressBar = view.findViewById(R.id.webview_progress_bar);
        mUrlTextView = (TextView) view.findViewById(R.id.webview_header_text_view);
        view.findViewById(R.id.web_view_cancel_button).setOnClickListener(this);
        // The client must be set before loadUrl so the first page's callbacks reach this fragment.
        mWebView.setWebViewClient(GenericWebViewClient.getWebViewClient(mUrl,this));
        mUrlTextView.setText(mUrl);
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the cancel button has a listener here, so this is the only case.
            case R.id.web_view_cancel_button: {
                dismiss();
            }
        }
    }


    @Override
    public void onWebViewStartLoading(String url) {

    }

    @Override
    public void onWebViewFinishLoading(String url) {
        // This is also reached from the client's HTTP error callback, so the progress view goes
        // away on errors too.
        mWebView.setVisibility(View.VISIBLE);
        mDottedProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onWebViewHistoryChanged() {

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Returning false tells the client not to intercept, so links that are not PDF or tel:
        // load inside the web view.
        return false;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler) {

    }
}
