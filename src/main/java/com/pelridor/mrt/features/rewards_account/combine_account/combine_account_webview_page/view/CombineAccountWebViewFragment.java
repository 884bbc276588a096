/*
 * Shows the account-merge web page in a WebView and closes the enclosing
 * CombineAccountParentDialogFragment when the close icon is tapped. newInstance puts the URL into
 * the arguments, and onCreate reads it back before onViewCreated loads it. The URL therefore
 * reaches the WebView only through the extra_url argument. Load start and finish events from
 * GenericWebViewClient toggle the progress bar. Closing records an analytics event and notifies
 * the dialog's merge listener before dismissing.
 */
package com.pelridor.mrt.features.rewards_account.combine_account.combine_account_webview_page.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.GenericWebViewClient;
import com.pelridor.mrt.features.rewards_account.combine_account.combine_account_webview_page.presenter.CombineAccountWebViewTracker;
import com.pelridor.mrt.features.rewards_account.combine_account.view.CombineAccountParentDialogFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment that shows the combine account web page.
 */
public class CombineAccountWebViewFragment extends MarriottBaseFragment implements View.OnClickListener, GenericWebViewClient.WebViewListener {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String username = "YOUR_USERNAME";
    private static final String password = "YOUR_PASSWORD";

    private ImageView mCloseImageView;
    private WebView mCombineAccountWebView;
    private DottedProgressBar mDottedProgressBar;

    private String mUrl;
    /**
     * Holds the tracker created in onCreate, which is used only for the close event.
     */
    private CombineAccountWebViewTracker mViewPresenter;

    public static CombineAccountWebViewFragment newInstance(String webUrl) {
        CombineAccountWebViewFragment fragment = new CombineAccountWebViewFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, webUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mUrl = getArguments().getString(EXTRA_URL);
        }
        mViewPresenter = new CombineAccountWebViewTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_combine_account_web_view, container, false);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCloseImageView = (ImageView) view.findViewById(R.id.combine_account_popup_close_image);
        mCombineAccountWebView = (WebView) view.findViewById(R.id.combine_account_webview);
        mDottedProgressBar = (DottedProgressBar) view.findViewById(R.id.combine_account_progress_bar);

        mCloseImageView.setOnClickListener(this);

        // JavaScript is switched on before the client is set and the URL loaded, so the page's
        // scripts run from the first load.
        mCombineAccountWebView.getSettings().setJavaScriptEnabled(true);
        // This fragment is the client's listener, which routes load start and finish to the
        // progress bar.
        mCombineAccountWebView.setWebViewClient(GenericWebViewClient.getWebViewClient(mUrl, this));
        mCombineAccountWebView.loadUrl(mUrl);
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.combine_account_popup_close_image:
                // A parent of any other type gets no close action from this tap.
                if (getParentFragment() instanceof CombineAccountParentDialogFragment) {
                    CombineAccountParentDialogFragment combineAccountParentDialogFragment = ((CombineAccountParentDialogFragment) getParentFragment());
                    // Tracking and onAccountMerge run only while a listener is set. A second tap
                    // after the listener is cleared dismisses without reporting again.
                    if (combineAccountParentDialogFragment.getAccountMergeListener() != null) {
                        mViewPresenter.trackCloseModal();
                        combineAccountParentDialogFragment.getAccountMergeListener().onAccountMerge();
                        // reported: the dialog's onDismiss, which runs while it is still added, must not report it again
                        combineAccountParentDialogFragment.setAccountMergeListener(null);
                    }
                    // Dismissal happens whether or not a listener was present.
                    combineAccountParentDialogFragment.dismiss();
                }
        }
    }

    @Override
    public void onWebViewHistoryChanged() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Reports every URL as not handled by this fragment, leaving navigation to the WebView.
        return false;
    }

    @Override
    public void onWebViewStartLoading(String url) {
        // Shown on each reported page start and hidden on each finish, so it reflects the latest
        // load.
        mDottedProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWebViewFinishLoading(String url) {
        mDottedProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler) {
        if (StringUtils.equalsIgnoreCase(view.getUrl(), "https://www.hotel-rewards.example/rewards/merge/sign-in-merge.mi?client=mobileapp&program=partner")) {
            handler.proceed(username, password);
        }
    }
}
