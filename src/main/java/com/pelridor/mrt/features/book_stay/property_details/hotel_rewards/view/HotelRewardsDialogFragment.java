/*
 * Shows a web page in a dialog with a dismiss button, building its presenter in onCreate from the
 * environment-specific content URL and a cookie URL. onViewCreated wires the WebView so each
 * finished page goes to the presenter, which either calls loadContent for the next URL or calls
 * showContent to swap the progress indicator for the page. The presenter must exist before
 * onViewCreated runs, since that method reads its URL and starts the first load.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_rewards.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.GenericWebViewClient;
import com.pelridor.mrt.features.book_stay.property_details.hotel_rewards.HotelRewardsContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_rewards.presenter.HotelRewardsPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.draneria.spg.R;

public class HotelRewardsDialogFragment extends MarriottBaseDialogFragment
        implements View.OnClickListener, GenericWebViewClient.WebViewListener,
                   HotelRewardsContract.View
{

    /**
     * Delay in milliseconds, 500, before the deferred accessibility updates in onResume and
     * showContent run.
     */
    private final int DELAY = 500;
    private WebView mWebView;
    private ViewGroup mWebViewContainer;
    private View mDottedProgressBar;
    private FontableButton mButton;
    private HotelRewardsContract.Presenter mPresenter;

    public static final HotelRewardsDialogFragment getInstance()
    {
        HotelRewardsDialogFragment fragment = new HotelRewardsDialogFragment();
        // An empty argument bundle is attached so getArguments returns a bundle rather than null.
        fragment.setArguments( new Bundle() );

        return fragment;
    }

    @Override
    protected int getNetworkResponseLoaderId()
    {
        return -1;
    }

    @Override
    public void handleNetworkResponse( NetworkResponse response )
    {

    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        boolean production = AppUtils.isProductionEnvironment();
        // The same environment flag picks the URL resource here and, in the presenter, whether the
        // cookie page loads first.
        int urlId = production ? R.string.hotel_rewards_prod_url : R.string.hotel_rewards_dev_url;
        String url = getString( urlId );


        mPresenter = new HotelRewardsPresenter(this,
                                               getString( R.string.hotel_rewards_set_cookie_url ),
                                               url, production );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        return inflater.inflate( R.layout.layout_hotel_awards, container, false );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated(view, savedInstanceState);

        mDottedProgressBar = view.findViewById( R.id.fragment_hotel_reward_dotted_progress_bar );
        mWebView = (WebView) view.findViewById( R.id.fragment_hotel_reward_web_view );
        mWebViewContainer = (ViewGroup) view.findViewById( R.id.fragment_hotel_reward_web_view_container_linear_layout );
        mButton = (FontableButton) view.findViewById(R.id.fragment_hotel_reward_got_it_thanks_button);

        // The client gets the content URL and this fragment as listener, so finished loads come
        // back through onWebViewFinishLoading.
        mWebView.setWebViewClient( GenericWebViewClient.getWebViewClient(mPresenter.getUrl(), this) );
        mWebView.getSettings().setJavaScriptEnabled(true);
        mButton.setOnClickListener(this);

        // With touch exploration on, the progress indicator becomes focusable and announces
        // loading; otherwise the button text is set here, while under touch exploration it is set
        // later in onResume.
        if( AppUtils.isTouchExplorationEnabled(getContext()) )
        {
            mDottedProgressBar.setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_YES );
            mDottedProgressBar.setContentDescription( getString( R.string.accessibility_content_loading ) );
            AccessibilityUtils.requestAccessibilityFocusDelayed(mDottedProgressBar, 0);
        }
        else
        {
            mButton.setText(R.string.privacy_policy_dismiss_button_title);
        }

        if( AppUtils.isAtLeastLollipop() )
        {
            // Compatibility mode lets the WebView load some insecure subresources on secure pages;
            // the setting exists only from Lollipop on, hence the version check.
            mWebView.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE );
        }

        // Runs after the client and settings are in place, so the first page load is observed.
        mPresenter.loadInitialContent();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(mButton != null && AppUtils.isTouchExplorationEnabled(getContext()))
        {
            mButton.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The fragment can be detached during the 500 ms wait, and getString needs an
                    // attached fragment, so the update is dropped.
                    if (!isAdded())
                    {
                        return;
                    }
                    mButton.setContentDescription(getString(R.string.dismiss_title_button_ada));
                    mButton.setText(R.string.privacy_policy_dismiss_button_title);
                }
            }, DELAY);
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState(outState);
        // Under touch exploration the button text is blanked here and restored by the delayed task
        // in onResume when the fragment resumes again.
        if( AppUtils.isTouchExplorationEnabled( getContext() ) )
        {
            mButton.setText("");
        }
    }

    @Override
    public void onWebViewStartLoading( String url )
    {

    }

    @Override
    public void onWebViewFinishLoading( String lastUrl )
    {
        // Every finished load goes to the presenter, which decides whether to load the next URL or
        // reveal the page.
        mPresenter.onPageFinished( lastUrl );
    }

    @Override
    public void onWebViewHistoryChanged()
    {

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url )
    {
        return false;
    }

    @Override
    public void onReceivedHttpAuthRequest( WebView view, HttpAuthHandler handler )
    {

    }

    @Override
    public void onClick( View view )
    {
        switch( view.getId() )
        {
            case R.id.fragment_hotel_reward_got_it_thanks_button:
            {
                // Closing goes through the presenter, which calls back into closeView to dismiss
                // the dialog.
                mPresenter.onCloseRequested();
                break;
            }
            default:
            {
                break;
            }
        }

    }

    @Override
    public void closeView()
    {
        dismiss();
    }

    @Override
    public void loadContent( String url )
    {
        mWebView.loadUrl(url);
    }

    @Override
    public void showContent()
    {
        mDottedProgressBar.setVisibility( View.GONE );
        mWebViewContainer.setVisibility( View.VISIBLE );

        if( AppUtils.isTouchExplorationEnabled( getContext() ) )
        {
            // Focus moves from the hidden progress indicator to the page container, which
            // announces completion; that description is cleared again after 500 ms.
            mDottedProgressBar.setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_NO );
            mWebViewContainer.setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_YES );
            mWebViewContainer.setContentDescription( getString( R.string.accessibility_content_loading_completed ) );
            AccessibilityUtils.requestAccessibilityFocusDelayed( mWebViewContainer, 0 );
            mWebViewContainer.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mWebViewContainer.setContentDescription("");
                }
            }, DELAY);
        }
    }
}
