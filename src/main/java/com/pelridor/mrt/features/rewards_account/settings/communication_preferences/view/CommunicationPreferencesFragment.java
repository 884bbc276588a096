/*
 * Shows the communication preferences screen as a list of headers, checkbox rows and a language
 * spinner, and hands every data and network step to a presenter. onCreate injects the auth and
 * cache managers and builds the presenter with this fragment as its view. onViewCreated binds the
 * views, installs an empty adapter and asks the presenter to load lookups, options and personal
 * information. The presenter pushes rows back through updateAdapterInformation, switches the
 * progress indicator on and off, and picks an error method. Adapter callbacks and the save button
 * flow the other way, into the presenter.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.CommunicationPreferencesContract.PreferencesPresenter;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.CommunicationPreferencesContract.PreferencesView;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.presenter.CommunicationPreferencesPresenter;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.CommunicationPreferencesAdapter;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.CommunicationPreferencesAdapter.CommunicationPreferencesChangeListener;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.CommunicationPreferencesBaseItem;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.PreferenceListItem;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.PreferenceRowItem;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.notification.NotificationManager2.NotificationBuilder;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the presenter's view, the click handler for the close and save buttons, and the
 * adapter's change listener, so all three paths end in this one object.
 */
public class CommunicationPreferencesFragment extends MarriottBaseFragment implements View.OnClickListener,
        PreferencesView,
        CommunicationPreferencesChangeListener {
    /**
     * Filled by member injection in onCreate, and must be set before the presenter is built.
     */
    @Inject
    AuthTokenStore mAuthManager;

    @Inject
    CacheManager mCacheManager;

    private ImageView mCloseImageView;
    private TextView mSaveTextView;
    private RecyclerView mCommunicationPreferencesRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created once per fragment in onCreate, so it outlives view recreation; every UI event below
     * is routed to it.
     */
    private PreferencesPresenter mPresenter;
    private CommunicationPreferencesAdapter mCommunicationPreferencesAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        mPresenter = new CommunicationPreferencesPresenter(this, this, mAuthManager, mCacheManager);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_communication_preferences, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCloseImageView = (ImageView) view.findViewById(R.id.communication_preferences_close_image_view);
        mSaveTextView = (TextView) view.findViewById(R.id.communication_preferences_save_text_view);
        mCommunicationPreferencesRecyclerView = (RecyclerView) view.findViewById(R.id.communication_preferences_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.communication_preferences_swipe_refresh_layout);

        // The list starts empty; rows appear only once the presenter calls
        // updateAdapterInformation.
        mCommunicationPreferencesAdapter = new CommunicationPreferencesAdapter(this, new ArrayList<CommunicationPreferencesBaseItem>());
        mCommunicationPreferencesRecyclerView.setAdapter(mCommunicationPreferencesAdapter);

        mCloseImageView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);

        // These four presenter calls start loading; their results return through
        // handleNetworkResponse and updateAdapterInformation.
        mPresenter.loadLookups();
        mPresenter.fetchCommunicationOptions(false);
        mPresenter.fetchPersonalInformation();
        mPresenter.trackPageView();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Network results that reach the view are not handled here but passed straight to the
        // presenter, which decides what to show.
        this.mPresenter.onResponse(response);
    }

    @Override
    public void updateAdapterInformation(List<CommunicationPreferencesBaseItem> baseItemList) {
        // Guards against calls made before onViewCreated has created the adapter; such a list is
        // dropped, not queued.
        if (mCommunicationPreferencesAdapter != null) {
            mCommunicationPreferencesAdapter.updateAdapterData(baseItemList);
        }
    }

    @Override
    public void onPreferencesChanged(PreferenceRowItem preferenceRowItem, boolean isPreferenceSelected) {
        // The adapter fires this only for user taps on a checkbox, and the presenter records the
        // new state.
        this.mPresenter.setRowSelected(preferenceRowItem, isPreferenceSelected);
    }

    @Override
    public void onLanguagePreferenceChanged(PreferenceListItem languageListItem, Type selectedLanguage) {
        this.mPresenter.updateLanguage(languageListItem, selectedLanguage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.communication_preferences_close_image_view:
                goToPreviousFragment();
                break;
            // Save tracks the action, then calls fetchCommunicationOptions with true and saves
            // personal information, in that order.
            case R.id.communication_preferences_save_text_view:
                mPresenter.trackApplyPreferences();
                mPresenter.fetchCommunicationOptions(true);
                mPresenter.savePersonalInformation();
                break;
            default:
                break;
        }
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public String getLanguagePreferencesHeader() {
        return getString(R.string.communication_prefs_language_preference_header);
    }

    /**
     * Each display method maps one error case from the presenter to a string resource and shows it
     * through showNotificationError.
     */
    @Override
    public void displayNotFoundErrorMessage() {
        showNotificationError(getString(R.string.error_undefined_connection));

    }

    @Override
    public void displayInvalidCommunicationOptionErrorMessage() {
        showNotificationError(getString(R.string.communication_prefs_error_message));
    }

    @Override
    public void displayRetrofitErrorMessage() {
        showNotificationError(getString(R.string.sign_in_page_internet_connection_error));
    }

    @Override
    public void displayDefaultErrorMessage() {
        showNotificationError(getString(R.string.undefined_connection_error));
    }

    @Override
    public void displayRequestErrorMessage(String message) {
        showNotificationError(message);
    }

    private void showNotificationError(String message) {
        // Every error path funnels into this one call, so changing the failure notification here
        // changes it for all of them.
        NotificationManager2.showFailure(this, new NotificationBuilder().setMessage(message).build());
    }

    @Override
    public void goToPreviousFragment() {
        // Does nothing when the fragment is detached; otherwise it behaves exactly like the device
        // back button.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void displayProgressIndicator() {
        // While loading, save is disabled so it cannot be tapped again, and the swipe layout is
        // enabled and refreshing. hideProgressIndicator reverses all three, so the user cannot
        // pull to refresh between loads.
        setSaveTextEnabled(false);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgressIndicator() {
        setSaveTextEnabled(true);
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigation button is hidden only while this screen is resumed and is restored in
        // onPause, so the two calls must stay paired.
        hideNavigationButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
    }

    private void setSaveTextEnabled(final boolean isEnabled) {
        mSaveTextView.setEnabled(isEnabled);
    }

}
