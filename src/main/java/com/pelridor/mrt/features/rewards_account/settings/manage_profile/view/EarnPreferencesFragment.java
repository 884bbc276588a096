/*
 * Shows an edit screen for a member's earn preference: a choice between two currencies on two
 * radio buttons, an airline partner spinner and a frequent flyer number. Loading lookups, saving,
 * tracking and response handling all go to the presenter, which calls back into the display,
 * loading and navigation methods here. The currency list is shared state: entry 0 always drives
 * the points button and entry 1 the miles button. Both the radio listeners and
 * displayCurrencyTypes write mSelectedCurrency. Save needs a non-empty etag argument and a chosen
 * currency.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.join.model.Type;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.EarnPreferencesContract;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.presenter.EarnPreferencesPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.ProgressDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableEditText;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class EarnPreferencesFragment extends MarriottBaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, EarnPreferencesContract.View {
    public static final String TAG = EarnPreferencesFragment.class.getSimpleName();
    /**
     * The currency argument holds a currency description, not a code; displayCurrencyTypes matches
     * it against lookup descriptions, ignoring case.
     */
    private static final String EXTRA_CURRENCY = "currency";
    private static final String EXTRA_PARTNER = "partner";
    /**
     * Without a non-empty etag argument, Save only records the tap and sends nothing.
     */
    private static final String EXTRA_ETAG = "etag";
    private RadioButton mManageProfilePointsRadioButton;
    private RadioButton mManageProfileMilesRadioButton;
    private LinearLayout mFrequentFlyerLayout;
    private FontableTextView mSaveTextView;
    private ImageView mCloseImageView;
    private FontableEditText mFrequentFlyerNumberEditText;
    private Spinner mPartnerSpinner;
    /**
     * Partner passed in by the caller; it preselects the spinner and fills the number field, and
     * moving away from it clears the number.
     */
    private Type mCurrentPartner;
    /**
     * Stays null until the spinner reports a Data item, and is passed to savePreferences even when
     * null.
     */
    private Data mSelectedPartner;
    /**
     * Null until displayCurrencyTypes runs, so radio taps before then leave mSelectedCurrency
     * unchanged.
     */
    private List<Data> mCurrencyList;
    /**
     * Save is skipped while this is null, for example when the currency argument matched neither
     * lookup entry and the user has not picked one.
     */
    private Data mSelectedCurrency;
    private EarnPreferencesContract.Presenter mPresenter;
    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    CacheManager mCacheManager;

    public static EarnPreferencesFragment newInstance(String currency, Type partner, String etag) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_CURRENCY, currency);
        args.putParcelable(EXTRA_PARTNER, partner);
        args.putString(EXTRA_ETAG, etag);
        EarnPreferencesFragment fragment = new EarnPreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setMarriottThemeColor(ContextCompat.getColor(getContext(), android.R.color.white), false);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        mPresenter = new EarnPreferencesPresenter(this, this, mAuthManager, mCacheManager);
        // Only the partner is read here; currency and etag are read from the arguments each time
        // they are needed.
        if (getArguments() != null) {
            mCurrentPartner = getArguments().getParcelable(EXTRA_PARTNER);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_earn_preferences, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mManageProfilePointsRadioButton = (RadioButton) view.findViewById(R.id.manage_profile_points_radio_button);
        mManageProfileMilesRadioButton = (RadioButton) view.findViewById(R.id.manage_profile_miles_radio_button);
        mFrequentFlyerLayout = (LinearLayout) view.findViewById(R.id.frequent_flyer_layout);
        mFrequentFlyerNumberEditText = (FontableEditText) view.findViewById(R.id.frequent_flyer_edit_text);
        mSaveTextView = (FontableTextView) view.findViewById(R.id.earn_preferences_save_text_view);
        mPartnerSpinner = (Spinner) view.findViewById(R.id.earn_preferences_airline_partner_spinner);
        mCloseImageView = (ImageView) view.findViewById(R.id.earn_preferences_cancel_image_view);
        mSaveTextView.setOnClickListener(this);
        mCloseImageView.setOnClickListener(this);
        mPartnerSpinner.setOnItemSelectedListener(this);
        // Unchecking points does not clear the selection; the miles listener replaces it. Frequent
        // flyer visibility is handled only by the miles listener.
        mManageProfilePointsRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked && mCurrencyList != null && mCurrencyList.size() >= 1) {
                    mSelectedCurrency = mCurrencyList.get(0);
                }
            }
        });
        mManageProfileMilesRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // With a one-entry currency list, checking miles shows the field but keeps the
                // earlier currency.
                if (isChecked) {
                    mFrequentFlyerLayout.setVisibility(View.VISIBLE);
                    if (mCurrencyList != null && mCurrencyList.size() >= 2) {
                        mSelectedCurrency = mCurrencyList.get(1);
                    }
                } else {
                    mFrequentFlyerLayout.setVisibility(View.GONE);
                }
            }
        });
        // Lookups are loaded after the listeners are attached, so setChecked calls made in
        // displayCurrencyTypes also run those listeners.
        mPresenter.loadLookups();
        mPresenter.trackPageView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the navigation button comes back whenever this screen stops being
        // visible.
        hideNavigationButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
    }

    @Override
    public boolean handleBackPressed(boolean consumed) {
        if (getFragmentManager() != null) {
            AnalyticsHelper.trackBackNavigation(getActivity(), getFragmentManager());
        }
        return super.handleBackPressed(consumed);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Every network response goes to the presenter unfiltered.
        mPresenter.handleResponse(networkResponse);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.earn_preferences_cancel_image_view:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.earn_preferences_save_text_view:
                mPresenter.trackDoneClick();
                // The frequent flyer text is sent as typed, even when points is selected and the
                // field is hidden.
                if (getArguments() != null && StringUtils.isNotEmpty(getArguments().getString(EXTRA_ETAG))) {
                    String etag = getArguments().getString(EXTRA_ETAG);
                    if (mSelectedCurrency != null) {
                        mPresenter.savePreferences(mSelectedCurrency.getCode(), mFrequentFlyerNumberEditText.getText().toString(), mSelectedPartner, etag);
                    }
                }
                break;
        }
    }

    @Override
    public void displayPartnerInfo(List<Data> partnerList) {
        // A new adapter is built on each call, replacing any earlier partner list.
        PartnerTypeAdapter partnerTypeAdapter = new PartnerTypeAdapter();
        partnerTypeAdapter.setData(partnerList);
        mPartnerSpinner.setAdapter(partnerTypeAdapter);
        if (mCurrentPartner != null) {
            // Linear search, ignoring case; for partners [AA, BA] and current "ba" the loop stops
            // at 1, while "XX" runs to 2, which equals the size, so no selection is set.
            int position = 0;
            for (Data data : partnerList) {
                if (StringUtils.equalsIgnoreCase(mCurrentPartner.getCode(), data.getCode())) {
                    break;
                }
                position++;
            }
            if (position < partnerList.size()) {
                mPartnerSpinner.setSelection(position);
            }
            // The stored account is filled in even when the current partner is missing from the
            // list.
            mFrequentFlyerNumberEditText.setText(mCurrentPartner.getAccount());
        }
    }

    @Override
    public void displayCurrencyTypes(List<Data> currencyList) {
        // Stored even when null or empty, which turns the radio listeners into no-ops.
        mCurrencyList = currencyList;
        if (mCurrencyList != null && !mCurrencyList.isEmpty()) {
            if (currencyList.size() >= 1) {
                mManageProfilePointsRadioButton.setText(WordUtils.capitalize(currencyList.get(0).getDescription()));
                // mSelectedCurrency is set directly as well as through setChecked, because no
                // change event fires if the button is already checked.
                if (getArguments() != null && StringUtils.isNotEmpty(getArguments().getString(EXTRA_CURRENCY))) {
                    String currencyDescription = getArguments().getString(EXTRA_CURRENCY);
                    if (StringUtils.equalsIgnoreCase(currencyDescription, currencyList.get(0).getDescription())) {
                        if (mCurrencyList != null && mCurrencyList.size() >= 1) {
                            mSelectedCurrency = mCurrencyList.get(0);
                        }
                        mManageProfilePointsRadioButton.setChecked(true);
                    }
                }
            }
            // A second entry labels the miles button; checking it also shows the frequent flyer
            // layout through its listener.
            if (currencyList.size() >= 2) {
                mManageProfileMilesRadioButton.setText(WordUtils.capitalize(currencyList.get(1).getDescription()));
                if (getArguments() != null && StringUtils.isNotEmpty(getArguments().getString(EXTRA_CURRENCY))) {
                    String currencyDescription = getArguments().getString(EXTRA_CURRENCY);
                    if (StringUtils.equalsIgnoreCase(currencyDescription, currencyList.get(1).getDescription())) {
                        if (mCurrencyList != null && mCurrencyList.size() >= 2) {
                            mSelectedCurrency = mCurrencyList.get(1);
                        }
                        mManageProfileMilesRadioButton.setChecked(true);
                    }
                }
            }
        }
    }

    @Override
    public void navigateToManageProfile() {
        if (getFragmentManager() != null) {
            // Pops one back stack entry, returning to the screen that added this one.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void displayErrorMessage(String message) {
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder().setMessage(message).build());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A non-Data selection keeps the previously chosen partner.
        if (parent.getSelectedItem() instanceof Data) {
            mSelectedPartner = (Data) parent.getSelectedItem();
        }
        // Moving to another partner clears the number, and moving back does not restore it; with
        // no current partner the field is never cleared.
        if (mCurrentPartner != null && mSelectedPartner != null) {
            if (!StringUtils.equalsIgnoreCase(mSelectedPartner.getCode(), mCurrentPartner.getCode())) {
                mFrequentFlyerNumberEditText.setText("");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void displayLoadingIndicator() {
        if (getFragmentManager() != null) {
            // The dialog tag must match the one used in hideLoadingIndicator, or the dialog cannot
            // be found to dismiss it.
            ProgressDialogFragment.newInstance(getContext(), R.string.save_earn_preferences)
                    .show(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
        }
    }

    @Override
    public void hideLoadingIndicator() {
        if (getFragmentManager() != null) {
            AppUtils.dismissDialogFragment(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
        }
    }
}
