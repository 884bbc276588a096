/*
 * Shows one URL in a WebView with a header text and a cancel button. The newInstance methods put
 * the URL and options into the arguments, and onCreate reads them. onViewCreated prefers saved
 * state for title, URL, token and type, then configures the WebView and loads the page. The
 * WebView client reports loads and URL overrides back through the WebViewListener methods. Exit
 * URLs and the cancel button close the screen through goToPreviousScreen, and a decor-view layout
 * listener pads the bottom when the visible frame shrinks.
 */
package com.pelridor.mrt.core.util;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class WebViewFragment extends MarriottBaseFragment implements View.OnClickListener, GenericWebViewClient.WebViewListener {

    private static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Title, URL, token and type keys also key the saved instance state. The URL key is also the
     * intent extra read by WebViewActivity.
     */
    public static final String KEY_ARG_WEBVIEW_TITLE = "KEY_ARG_WEBVIEW_TITLE";
    public static final String KEY_ARG_WEBVIEW_TYPE = "KEY_ARG_WEBVIEW_TYPE";
    public static final String KEY_ARG_WEBVIEW_ACCESS_TOKEN = "KEY_ARG_WEBVIEW_ACCESS_TOKEN";
    public static final String KEY_ARG_WEBVIEW_URL = "KEY_ARG_WEBVIEW_URL";
    public static final String KEY_ARG_WEBVIEW_DOMSTORAGE = "KEY_ARG_WEBVIEW_DOMSTORAGE";
    public static final String KEY_ARG_WEBVIEW_JAVASCRIPT = "KEY_ARG_WEBVIEW_JAVASCRIPT";
    /**
     * Header name that carries the access token when a mobile dining page is loaded.
     */
    private static final String IRIS_WEBVIEW_HTTP_HEADER_IDENTIFIER = "identifier";
    /**
     * The default type when no type argument is given. None of the factories sets a type, so it
     * only arrives through the bundle given to newInstance(String, Bundle).
     */
    private static final int WEBVIEW_TYPE_OTHERS = 1;
    public static final int WEBVIEW_TYPE_MOBILE_DINING = 0;
    /**
     * Compared case-insensitively in shouldOverrideUrlLoading. The enter URL is just swallowed,
     * while the three exit URLs close the screen.
     */
    private static final String WEBVIEW_MOBILE_DINING_ENTER_URL = "hotelcoapp:mobileDiningAppLoaded";
    private static final String WEBVIEW_MOBILE_DINING_EXIT_ORDER_PLACED_URL = "hotelcoapp:exitMobileDiningOrderPlaced";
    private static final String WEBVIEW_MOBILE_DINING_EXIT_URL = "hotelcoapp:exitMobileDining";
    private static final String WEBVIEW_EAT_DINING_EXIT_URL = "hotelcoapp:exitEat2EatDining";

    private String mWebViewTitle;
    private String mWebViewUrl;
    private String mWebViewAccessToken;
    private int mWebViewType;
    private FontableTextView mUrlTextView;
    private WebView mWebView;
    /**
     * Set by goToPreviousScreen so the next back press skips web history and leaves.
     * handleBackPressed resets it.
     */
    private boolean mIsCloseWebView;
    private boolean mIsDomStorageEnabled;
    private boolean mIsJavaScriptEnabled;
    private View mDottedProgressBar;
    private LinearLayout mLinearLayout;
    private View mDecorView;
    /**
     * Kept so onDestroyView can remove the same listener from the decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public static WebViewFragment newInstance(String webViewUrl) {
        return getWebViewFragment(webViewUrl, null);
    }

    public static WebViewFragment newInstance(String webViewUrl, Bundle bundle) {
        return getWebViewFragment(webViewUrl, bundle);
    }

    /**
     * An empty title is not stored, so the header falls back to showing the URL.
     */
    public static WebViewFragment newInstance(String webViewUrl, String title) {
        Bundle bundle = new Bundle();
        if (StringUtils.isNotEmpty(title)) {
            bundle.putString(WebViewFragment.KEY_ARG_WEBVIEW_TITLE, title);
        }
        return getWebViewFragment(webViewUrl, bundle);
    }

    public static WebViewFragment newInstance(String webViewUrl, boolean isDomStorageEnabled, boolean isJavaScriptEnabled) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(WebViewFragment.KEY_ARG_WEBVIEW_DOMSTORAGE, isDomStorageEnabled);
        bundle.putBoolean(WebViewFragment.KEY_ARG_WEBVIEW_JAVASCRIPT, isJavaScriptEnabled);
        return getWebViewFragment(webViewUrl, bundle);
    }

    /**
     * A null bundle is replaced with a new one, and a caller's bundle is modified in place. An
     * empty URL is not stored, so mWebViewUrl later reads as null.
     */
    private static WebViewFragment getWebViewFragment(String webViewUrl, Bundle bundle) {
        WebViewFragment webviewFragment = new WebViewFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (StringUtils.isNotEmpty(webViewUrl)) {
            bundle.putString(KEY_ARG_WEBVIEW_URL, webViewUrl);
        }

        webviewFragment.setArguments(bundle);
        return webviewFragment;
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundleArguments = this.getArguments();
        if (bundleArguments == null) {
            mWebViewUrl = null;
        } else {
            mWebViewUrl = bundleArguments.getString(WebViewFragment.KEY_ARG_WEBVIEW_URL);
            mWebViewTitle = bundleArguments.getString(WebViewFragment.KEY_ARG_WEBVIEW_TITLE);
            mWebViewAccessToken = bundleArguments.getString(WebViewFragment.KEY_ARG_WEBVIEW_ACCESS_TOKEN);
            // Type defaults to WEBVIEW_TYPE_OTHERS and JavaScript defaults to on, while DOM
            // storage defaults to off.
            mWebViewType = bundleArguments.getInt(WebViewFragment.KEY_ARG_WEBVIEW_TYPE, WEBVIEW_TYPE_OTHERS);
            mIsDomStorageEnabled = bundleArguments.getBoolean(KEY_ARG_WEBVIEW_DOMSTORAGE);
            mIsJavaScriptEnabled = bundleArguments.getBoolean(KEY_ARG_WEBVIEW_JAVASCRIPT, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // restoring the bundle during screen rotation
        if (savedInstanceState != null) {
            // Saved state overrides the arguments for these four fields only. The DOM storage and
            // JavaScript flags come from the arguments again, because onCreate reruns on
            // recreation.
            mWebViewTitle = savedInstanceState.getString(KEY_ARG_WEBVIEW_TITLE);
            mWebViewUrl = savedInstanceState.getString(KEY_ARG_WEBVIEW_URL);
            mWebViewAccessToken = savedInstanceState.getString(KEY_ARG_WEBVIEW_ACCESS_TOKEN);
            mWebViewType = savedInstanceState.getInt(KEY_ARG_WEBVIEW_TYPE, WEBVIEW_TYPE_OTHERS);
        }

        mLinearLayout = (LinearLayout) view.findViewById(R.id.web_view_linear_layout);
        mWebView = (WebView) view.findViewById(R.id.fragment_web_view);
        mDottedProgressBar = view.findViewById(R.id.webview_progress_bar);
        mUrlTextView = (FontableTextView) view.findViewById(R.id.webview_header_text_view);
        View webViewCancelButton = view.findViewById(R.id.web_view_cancel_button);
        webViewCancelButton.setOnClickListener(this);

        // The client is built from the URL with this fragment as listener, so load events and URL
        // overrides arrive in the callbacks below.
        mWebView.setWebViewClient(GenericWebViewClient.getWebViewClient(mWebViewUrl, this));
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is only ever switched on here; with the flag false the WebView keeps its
        // default setting.
        if (mIsJavaScriptEnabled) {
            webSettings.setJavaScriptEnabled(true);
        }
        webSettings.setUseWideViewPort(true);

        if (mIsDomStorageEnabled) {
            webSettings.setDomStorageEnabled(true);
            // The flag is cleared once applied, but DOM storage stays enabled on this WebView.
            mIsDomStorageEnabled = false;
        }
        if (AppUtils.isAtLeastLollipop()) {
            // setMixedContentMode exists from Lollipop on, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // A mobile dining page is loaded only when a token exists, sending it in the identifier
        // header. With no token, nothing is loaded.
        if (mWebViewType == WEBVIEW_TYPE_MOBILE_DINING) {
            if (StringUtils.isNotEmpty(mWebViewAccessToken)) {
                Map<String, String> httpHeaders = new HashMap<>();
                httpHeaders.put(IRIS_WEBVIEW_HTTP_HEADER_IDENTIFIER, mWebViewAccessToken);
                mWebView.loadUrl(mWebViewUrl, httpHeaders);
            }
        } else {
            mWebView.loadUrl(mWebViewUrl);
        }

        // A title, when present, stays fixed. Without one the header shows the URL and is updated
        // by onWebViewStartLoading.
        if (StringUtils.isEmpty(mWebViewTitle)) {
            mUrlTextView.setText(mWebViewUrl);
        } else {
            mUrlTextView.setText(mWebViewTitle);
        }

        // Adding listener so the layout is padded when the soft keyboard covers part of the window
        if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
            mDecorView = getActivity().getWindow().getDecorView();
            // Runs on every layout pass of the window, including when the soft keyboard opens or
            // closes.
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    addPaddingIfRequired();
                }
            };
            mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    public void onDestroyView() {
        // The decor view belongs to the activity and outlives this view. Removing the listener
        // stops addPaddingIfRequired from running against a destroyed layout.
        if (mDecorView != null && mGlobalLayoutListener != null) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigation button is hidden while this fragment is resumed and shown again when it
        // pauses.
        hideNavigationButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
    }

    @Override
    public boolean handleBackPressed(boolean animate) {
        boolean isBackPressedHandled = false;

        // Example: after an exit URL, goToPreviousScreen sets mIsCloseWebView, and the activity
        // calls this with true. History is then skipped, the flag is reset and the base class
        // handles the press. The press counts as handled even when animate is false, but the
        // WebView only goes back when animate is true.
        if (mWebView.canGoBack() && !mIsCloseWebView) {
            if (animate) {
                mWebView.goBack();
            }
            isBackPressedHandled = true;
        } else {
            mIsCloseWebView = false;
            isBackPressedHandled = super.handleBackPressed(animate);
        }

        return isBackPressedHandled;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_view_cancel_button) {
            goToPreviousScreen();
        }
    }

    @Override
    public void onWebViewStartLoading(String url) {
        if (StringUtils.isEmpty(mWebViewTitle)) {
            mUrlTextView.setText(url);
        }
    }

    @Override
    public void onWebViewFinishLoading(String url) {
        // Shows the page and hides the progress bar once loading finishes.
        mWebView.setVisibility(View.VISIBLE);
        mDottedProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onWebViewHistoryChanged() {
        // do nothing for now
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Returning true tells the client not to load the URL itself.
        boolean shouldOverrideUrlLoading = false;
        if (StringUtils.equalsIgnoreCase(url, WEBVIEW_MOBILE_DINING_ENTER_URL)) {
            shouldOverrideUrlLoading = true;
        } else if (StringUtils.equalsIgnoreCase(url, WEBVIEW_EAT_DINING_EXIT_URL)
                || StringUtils.equalsIgnoreCase(url, WEBVIEW_MOBILE_DINING_EXIT_URL)
                || StringUtils.equalsIgnoreCase(url, WEBVIEW_MOBILE_DINING_EXIT_ORDER_PLACED_URL)) {
            shouldOverrideUrlLoading = true;
            goToPreviousScreen();
        }
        return shouldOverrideUrlLoading;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four values are read back in onViewCreated after recreation.
        outState.putString(KEY_ARG_WEBVIEW_TITLE, mWebViewTitle);
        outState.putString(KEY_ARG_WEBVIEW_URL, mWebViewUrl);
        outState.putString(KEY_ARG_WEBVIEW_ACCESS_TOKEN, mWebViewAccessToken);
        outState.putInt(KEY_ARG_WEBVIEW_TYPE, mWebViewType);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler) {
        // Only pages on that host get credentials. This method leaves other challenges
        // unanswered.
        if (view.getUrl() != null && StringUtils.equalsIgnoreCase(Uri.parse(view.getUrl()).getHost(), "preview.hotelco.example")) {
            handler.proceed("YOUR_USERNAME", "YOUR_PASSWORD");
        }
    }

    private void goToPreviousScreen() {
        if (getActivity() != null) {
            // Must be set before onBackPressed, because the activity forwards the press to
            // handleBackPressed, which reads this flag.
            mIsCloseWebView = true;
            getActivity().onBackPressed();
        }
    }

    private void addPaddingIfRequired() {
        // Example: with a screen height of 1920 px and the keyboard up, the visible bottom is
        // 1200, so the bottom padding becomes 720. When the keyboard closes the bottom is 1920,
        // the diff is 0 and the padding resets. setPadding is skipped when the value is unchanged,
        // and the other sides are always set to 0.
        if (mDecorView != null && mDecorView.getContext() != null && mDecorView.getContext().getResources() != null && mDecorView.getContext().getResources().getDisplayMetrics() != null) {
            int screenHeight = mDecorView.getContext().getResources().getDisplayMetrics().heightPixels;

            //Rectangle containing the height of the current viewport
            Rect rect = new Rect();
            mDecorView.getWindowVisibleDisplayFrame(rect);
            int visibleDisplayFrameBottom = rect.bottom;

            //The difference between the visible frame bottom and full screen height
            int diff = screenHeight - visibleDisplayFrameBottom;

            if (diff != 0) {
                if (mLinearLayout.getPaddingBottom() != diff) {
                    mLinearLayout.setPadding(0, 0, 0, diff);
                }
            } else {
                if (mLinearLayout.getPaddingBottom() != 0) {
                    mLinearLayout.setPadding(0, 0, 0, 0);
                }
            }
        }
    }
}
