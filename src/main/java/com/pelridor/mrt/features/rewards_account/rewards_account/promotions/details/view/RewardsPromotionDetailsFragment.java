/*
 * Hosts the promotion details screen. It reads the promotion's id, title, image URL, description
 * entries and registration flag from its arguments, then builds the presenter with them and the
 * injected services. It also implements the view methods the presenter calls. Register clicks go
 * to the presenter, while the close icon just goes back. Network responses the fragment receives
 * are forwarded to the presenter, and registration progress is shown by toggling the progress bar
 * and the button's enabled state.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.view;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.RewardsPromotionDetailsContract.RewardsPromotionDetailsPresenter;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.RewardsPromotionDetailsContract.RewardsPromotionDetailsView;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.details.presenter.RewardsPromotionDetailsPresenterImpl;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RewardsPromotionDetailsFragment extends MarriottBaseFragment implements View.OnClickListener, RewardsPromotionDetailsView {
    private static final String EXTRA_PROMOTION_ID = "EXTRA_PROMOTION_ID";
    private static final String EXTRA_PROMOTION_TITLE = "EXTRA_PROMOTION_TITLE";
    private static final String EXTRA_PROMOTION_IMAGE_URL = "EXTRA_PROMOTION_IMAGE_URL";
    private static final String EXTRA_PROMOTION_DESCRIPTIONS = "EXTRA_PROMOTION_DESCRIPTIONS";
    private static final String EXTRA_PROMOTION_IS_REGISTRATION_REQUIRED = "EXTRA_PROMOTION_IS_REGISTRATION_REQUIRED";
    @Inject
    Picasso mPicasso;
    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    CacheManager mCacheManager;
    private TextView mFullDescriptionTextView;
    private TextView mHeaderTextView;
    private TextView mTermsAndConditionsDescriptionTextView;
    private TextView mShortDescriptionTextView;
    private PicassoImageView mImageView;
    private ViewGroup mRegisterPrimaryButtonLayout;
    private Button mRegisterButton;
    private View mRegisteringInProgress;
    private RewardsPromotionDetailsPresenter mPresenter;

    /**
     * The values go into the arguments Bundle so they are available again when the system
     * recreates the fragment. The descriptions must be an ArrayList of parcelable KeyValue because
     * they are stored as a parcelable list.
     */
    public static RewardsPromotionDetailsFragment newInstance(String promotionId, String title, String imageUrl, ArrayList<KeyValue> promotionDescriptions, boolean isRegistrationRequired) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PROMOTION_ID, promotionId);
        bundle.putString(EXTRA_PROMOTION_TITLE, title);
        bundle.putString(EXTRA_PROMOTION_IMAGE_URL, imageUrl);
        bundle.putParcelableArrayList(EXTRA_PROMOTION_DESCRIPTIONS, promotionDescriptions);
        bundle.putBoolean(EXTRA_PROMOTION_IS_REGISTRATION_REQUIRED, isRegistrationRequired);

        RewardsPromotionDetailsFragment fragment = new RewardsPromotionDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);

        String promotionId = null;
        String title = null;
        String imageUrl = null;
        List<KeyValue> promotionDescriptions = null;
        boolean isRegistrationRequired = false;
        // With no arguments every value stays null or false. The presenter then shows no content
        // and no Register button, and it builds no request.
        if (getArguments() != null) {
            promotionId = getArguments().getString(EXTRA_PROMOTION_ID);
            title = getArguments().getString(EXTRA_PROMOTION_TITLE);
            imageUrl = getArguments().getString(EXTRA_PROMOTION_IMAGE_URL);
            promotionDescriptions = getArguments().getParcelableArrayList(EXTRA_PROMOTION_DESCRIPTIONS);
            isRegistrationRequired = getArguments().getBoolean(EXTRA_PROMOTION_IS_REGISTRATION_REQUIRED);
        }
        // The fragment is passed twice: as the view the presenter draws into, and as the listener
        // the registration request is built with.
        mPresenter = new RewardsPromotionDetailsPresenterImpl(this, this, mAuthManager, mCacheManager, promotionId, title, imageUrl, promotionDescriptions, isRegistrationRequired);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_rewards_promotions_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHeaderTextView = (TextView) view.findViewById(R.id.promotions_header_text_view);
        mShortDescriptionTextView = (TextView) view.findViewById(R.id.promotion_details_short_description_text_view);
        mFullDescriptionTextView = (TextView) view.findViewById(R.id.promotion_details_full_description_text_view);
        mTermsAndConditionsDescriptionTextView = (TextView) view.findViewById(R.id.promotion_details_terms_and_conditions_text_view);
        mRegisterPrimaryButtonLayout = (ViewGroup) view.findViewById(R.id.rewards_promotion_register_primary_button_layout);

        View closeButton = view.findViewById(R.id.promotions_close_image);
        mImageView = (PicassoImageView) view.findViewById(R.id.promotion_details_full_image_view);
        mRegisteringInProgress = view.findViewById(R.id.rewards_promotion_register_in_progress_bar);
        mRegisterButton = (Button) view.findViewById(R.id.rewards_promotion_register_primary_button);
        // One listener serves both the Register button and the close icon; onClick tells them
        // apart by view id.
        mRegisterButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Lets links inside the HTML shown in the full description and terms text respond to taps.
        mFullDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsAndConditionsDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mImageView.setPlaceholderDrawable(R.drawable.ic_gray_loading);

        // The views must be looked up first, because populateViews immediately calls the display
        // methods that write into them.
        mPresenter.populateViews();
        // Page view tracking is guarded by isNewInstance(), so it is not sent on every
        // onViewCreated.
        if (isNewInstance()) {
            mPresenter.trackPageView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigation button is hidden while this screen is resumed and shown again in onPause,
        // so the two calls stay paired.
        hideNavigationButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        mPresenter.handleNetworkResponse(networkResponse);
    }

    @Override
    public void startNetworkService() {
        // Starts the network service for the request the presenter just built; the outcome is
        // handled when a response reaches handleNetworkResponse.
        NetworkUtils.start(getContext());
    }

    @Override
    public void displayRegisterPrimaryButton() {
        mRegisterPrimaryButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayShortDescriptionText(String description) {
        mShortDescriptionTextView.setText(description);
    }

    @Override
    public void displayFullDescriptionText(String description) {
        // The presenter passes cleaned HTML here, so it is rendered as formatted text rather than
        // raw markup; the short description arrives as plain text instead.
        mFullDescriptionTextView.setText(Html.fromHtml(description));
    }

    @Override
    public void displayTermsAndConditionsText(String description) {
        mTermsAndConditionsDescriptionTextView.setText(Html.fromHtml(description));
    }

    @Override
    public void displayImage(String imageUrl) {
        // Uses the image view's current width and height with a fixed-width, scaled-height resize.
        // The gray loading drawable set in onViewCreated serves as the placeholder.
        mImageView.setImageUrlToLoadOnLayout(mPicasso, imageUrl, mImageView.getWidth(), mImageView.getHeight(), ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT, true);
    }

    @Override
    public void displayTitle(String title) {
        mHeaderTextView.setText(title);
        // When touch exploration is on, accessibility focus is requested on the title after a 100
        // ms delay.
        if (AppUtils.isTouchExplorationEnabled(getContext())){
            AccessibilityUtils.requestAccessibilityFocusDelayed(mHeaderTextView, 100L);
        }
    }

    @Override
    public void displayRegisteringElements() {
        mRegisteringInProgress.setVisibility(View.VISIBLE);
        // Disabling the button stops a second tap from sending another registration while one is
        // pending; hideRegisteringElements enables it again.
        mRegisterButton.setEnabled(false);
    }

    @Override
    public void hideRegisteringElements() {
        mRegisteringInProgress.setVisibility(View.GONE);
        mRegisterButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.promotions_close_image:
                // Closing registers nothing and behaves like the back action.
                displayRewardsPromotionsFragment();
                break;
            case R.id.rewards_promotion_register_primary_button:
                mPresenter.onRegisterClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void displayRewardsPromotionsFragment() {
        // getActivity() is null while the fragment is not attached, and then this does nothing.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void displayRetrofitErrorMessage() {
        // Both this and the default message go through displayErrorMessage, so every error is
        // shown the same way.
        displayErrorMessage(getString(R.string.error_internet_connection_offline));
    }

    @Override
    public void displayDefaultErrorMessage() {
        displayErrorMessage(getString(R.string.error_undefined_connection));
    }

    @Override
    public void displayErrorMessage(String message) {
        // Shows the text as a failure notification for this fragment; the 422 path passes the
        // server's "user" message here directly.
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder()
                .setMessage(message)
                .build());
    }
}
