/*
 * Shows one mbox card and opens its action link in a web view inside the hosting screen. The mbox
 * name and two flags come in through the arguments bundle built by newInstance; onCreate reads
 * them and builds the presenter, which drives this fragment through the MboxContract.MboxView
 * callbacks. Network results reach the presenter through handleNetworkResponse. displayMboxDetails
 * fills the views and writes the action URL back into the arguments, where onClick reads it to
 * decide whether to navigate.
 */
package com.pelridor.mrt.features.mbox.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationConfirmationFragment;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.features.mbox.MboxContract;
import com.pelridor.mrt.features.mbox.MboxPresenter;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class MboxFragment extends MarriottBaseFragment implements View.OnClickListener, MboxContract.MboxView {

    /**
     * These are argument keys; EXTRA_APPLY_NOW_URL is not set by newInstance but written by
     * displayMboxDetails once content is shown.
     */
    public static final String EXTRA_MBOX_NAME = "extra_mbox_name";
    public static final String EXTRA_APPLY_NOW_URL = "extra_apply_now_url";
    public static final String EXTRA_IS_REWARDS_ACCOUNT_MBOX = "extra_is_rewards_account_mbox";
    public static final String EXTRA_MBOX_IS_CHILD_FRAGMENT = "extra_mbox_is_child_fragment";
    private MboxPresenter mMboxPresenter;
    private String mMboxname;
    private ViewGroup mMboxLayout;
    @Inject CacheManager mCacheManager;
    @Inject Picasso mPicasso;
    private PicassoImageView mMboxImageView;
    private TextView mMboxTitleTextView;
    private TextView mMboxDescriptionTextView;
    private TextView mMboxActionTextView;
    private boolean mIsRewardsAccountMbox;
    private TextView mMboxDomainTextView;
    private RelativeLayout mMboxActionLayout;
    private boolean mIsChildFragment;

    /**
     * Leaves both flags out, so onCreate reads them as false: no rewards background, and the
     * direct parent is treated as the host.
     */
    public static MboxFragment newInstance(String mboxName) {
        MboxFragment fragment = new MboxFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MBOX_NAME, mboxName);
        fragment.setArguments(args);
        return fragment;
    }

    public static MboxFragment newInstance(String mboxName, boolean isRewardsMbox, boolean isChildFragment) {
        MboxFragment fragment = new MboxFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MBOX_NAME, mboxName);
        args.putBoolean(EXTRA_IS_REWARDS_ACCOUNT_MBOX, isRewardsMbox);
        args.putBoolean(EXTRA_MBOX_IS_CHILD_FRAGMENT, isChildFragment);
        fragment.setArguments(args);
        return fragment;
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication)getActivity().getApplicationContext()).getMainComponent().inject(this);
        if (getArguments() != null) {
            mMboxname = getArguments().getString(EXTRA_MBOX_NAME);
            mIsRewardsAccountMbox = getArguments().getBoolean(EXTRA_IS_REWARDS_ACCOUNT_MBOX);
            mIsChildFragment = getArguments().getBoolean(EXTRA_MBOX_IS_CHILD_FRAGMENT);
        }
        // The fragment is passed both as the view and as the request listener; when there are no
        // arguments, a null name is passed through.
        mMboxPresenter = new MboxPresenter(this, this, mCacheManager, mMboxname );
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_mbox, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMboxLayout = (ViewGroup) view.findViewById(R.id.mbox_layout);
        mMboxImageView = (PicassoImageView) view.findViewById(R.id.mbox_image_view);
        mMboxTitleTextView = (TextView) view.findViewById(R.id.mbox_title_text_view);
        mMboxDescriptionTextView = (TextView) view.findViewById(R.id.mbox_description_text_view);
        mMboxActionTextView = (TextView) view.findViewById(R.id.mbox_action_text_view);
        mMboxActionTextView.setOnClickListener(this);
        mMboxDomainTextView = (TextView) view.findViewById(R.id.mbox_domain_text_view);
        mMboxActionLayout = (RelativeLayout) view.findViewById(R.id.mbox_action_layout);
        // Started only after every view has been looked up, because a cached result can reach
        // displayMboxDetails within this call.
        mMboxPresenter.start();
        if (isNewInstance()) {
            mMboxPresenter.trackRewardsView();
        }
        // Reads the action text as it is at this moment. A result that arrives later over the
        // network sets the description again in displayMboxDetails.
        mMboxActionTextView.setContentDescription(mMboxActionTextView.getText() + " " + getString(R.string.link_to_external_website_ada));
        if (mIsRewardsAccountMbox) {
            mMboxLayout.setBackgroundResource(R.drawable.bg_white_shadow_bottom);
        }
    }

    @Override public void handleNetworkResponse(NetworkResponse networkResponse) {
        mMboxPresenter.handleResponse(networkResponse);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch(viewId) {
            case R.id.mbox_action_text_view:
                Bundle args = getArguments();
                // Tracking runs on every tap, even when no link is available to open.
                mMboxPresenter.trackClick(mMboxname);
                // Navigation needs the URL stored by displayMboxDetails; before any content is
                // shown there is none, and the tap does nothing more.
                if (args != null && StringUtils.isNotEmpty(args.getString(EXTRA_APPLY_NOW_URL))) {
                    Fragment fragment = null;
                    Fragment currentFragment = null;
                    // When nested as a child fragment the host screen is the grandparent,
                    // otherwise it is the direct parent; with no parent there is no host.
                    if (getParentFragment() != null) {
                        if (mIsChildFragment) {
                            currentFragment = getParentFragment().getParentFragment();
                        } else {
                            currentFragment = getParentFragment();
                        }
                    }
                    // Only three host types open a link: the rewards account screen gets a plain
                    // web view, and confirmation and in-stay screens get one built with two true
                    // flags; any other host leaves fragment null and nothing happens.
                    if (currentFragment instanceof RewardsAccountFragment) {
                        fragment = WebViewFragment.newInstance(args.getString(EXTRA_APPLY_NOW_URL));
                    } else if (currentFragment instanceof  ReservationConfirmationFragment ||
                            currentFragment instanceof InStayParentFragment) {
                        fragment = WebViewFragment.newInstance(args.getString(EXTRA_APPLY_NOW_URL), true, true);
                    }

                    if (currentFragment != null && fragment != null) {
                        // The transaction goes through the host's own fragment manager, replaces
                        // its content container and is added to the back stack, so Back returns to
                        // the host.
                        getAnimatedFragmentTransaction(currentFragment.getFragmentManager())
                                .replace(R.id.fragment_content_layout, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                }
                break;
        }
    }

    /**
     * The presenter calls this on a cache miss, after the request has been validated.
     */
    @Override public void startNetworkRequest() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void displayMboxDetails(String title, String body, Image image, String calltoAction, String domain, String applyNowUrl) {
        mMboxLayout.setVisibility(View.VISIBLE);
        Bundle args = getArguments();
        if (args == null) args = new Bundle();
        // Writing into the arguments bundle lets onClick read the latest action URL later.
        args.putString(EXTRA_APPLY_NOW_URL, applyNowUrl);
        // The action row is only ever made visible here, never hidden, so when both texts are
        // empty it stays as the layout sets it.
        if (StringUtils.isNotEmpty(calltoAction) || StringUtils.isNotEmpty(domain)) {
            mMboxActionLayout.setVisibility(View.VISIBLE);
        }
        // Empty fields are skipped, leaving whatever text the view already had.
        if (StringUtils.isNotEmpty(title)) {
            mMboxTitleTextView.setText(title);
        }

        if (StringUtils.isNotEmpty(body)) {
            mMboxDescriptionTextView.setText(body);
        }

        if (StringUtils.isNotEmpty(calltoAction)) {
            mMboxActionTextView.setText(calltoAction);
            mMboxActionTextView.setContentDescription(calltoAction + " " + getString(R.string.link_to_external_website_ada));
        }

        if (StringUtils.isNotEmpty(domain)) {
            mMboxDomainTextView.setText(domain);
        }
        // Width and height must be decimal strings, e.g. "640", or the image's getters throw. Empty
        // sizes and focal points are passed as null.
        mMboxImageView.setImageUrlToLoadOnLayout(mPicasso, image.getUrl(), image.getWidth(), image.getHeight(),
                StringUtils.isNotEmpty(image.getFocalPointX()) ? Integer.parseInt(image.getFocalPointX()) : null,
                StringUtils.isNotEmpty(image.getFocalPointY()) ? Integer.parseInt(image.getFocalPointY()) : null,
                null, true);

    }


}
