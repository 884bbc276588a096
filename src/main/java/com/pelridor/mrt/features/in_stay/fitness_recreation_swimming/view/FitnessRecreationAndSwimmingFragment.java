/*
 * Hosts the fitness and swimming screen. newInstance packs the fitness data, swimming data and
 * property name into the fragment's arguments. onCreate reads them back, builds the presenter, and
 * tracks a screen view only when isNewInstance is true. onViewCreated finds the views, wires the
 * RecyclerView to a sticky layout manager and the adapter, then calls loadItems. That call comes
 * back through setPropertyName and then either updateAdapter or
 * displayFitnessRecreationInfoUnavailableTextView.
 */
package com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.fitness.PropertyFitness;
import com.pelridor.mrt.core.network.services.properties.response.swimming.PropertySwimming;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.FitnessRecreationContract;
import com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.presenter.FitnessRecreationPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

import java.util.List;

public class FitnessRecreationAndSwimmingFragment extends MarriottBaseFragment
        implements FitnessRecreationContract.FitnessRecreationView {

    /**
     * These keys are shared by newInstance, which writes the arguments, and onCreate, which reads
     * them. Changing one side without the other silently yields nulls.
     */
    private static final String EXTRA_PROPERTY_FITNESS = "extra_property_fitness";
    private static final String EXTRA_PROPERTY_SWIMMING = "extra_property_swimming";
    private static final String EXTRA_PROPERTY_NAME = "extra_property_name";

    private FitnessRecreationContract.Presenter mPresenter;
    private FitnessRecreationAndSwimmingAdapter mFitnessAndRecreationAdapter;
    private TextView mPropertyNameTextView;
    private TextView mFitnessRecreationInfoUnavailableTextView;

    /**
     * Any of the three values may be null. The presenter treats null fitness or swimming data as
     * an empty group.
     */
    public static FitnessRecreationAndSwimmingFragment newInstance(final PropertyFitness propertyFitness, final PropertySwimming propertySwimming, final String propertyName) {
        final FitnessRecreationAndSwimmingFragment fragment = new FitnessRecreationAndSwimmingFragment();

        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_PROPERTY_FITNESS, propertyFitness);
        args.putParcelable(EXTRA_PROPERTY_SWIMMING, propertySwimming);
        args.putString(EXTRA_PROPERTY_NAME, propertyName);
        fragment.setArguments(args);

        return fragment;
    }

    public FitnessRecreationAndSwimmingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PropertyFitness propertyFitness = null;
        PropertySwimming propertySwimming = null;
        String propertyName = null;

        // Without arguments all three stay null. loadItems then sets a null name and shows the
        // unavailable message.
        if (getArguments() != null) {
            propertyFitness = getArguments().getParcelable(EXTRA_PROPERTY_FITNESS);
            propertySwimming = getArguments().getParcelable(EXTRA_PROPERTY_SWIMMING);
            propertyName = getArguments().getString(EXTRA_PROPERTY_NAME);
        }

        // The presenter is rebuilt on every onCreate. Tracking depends on isNewInstance from the
        // base fragment, so not every creation counts as a screen view.
        mPresenter = new FitnessRecreationPresenter(this, propertyFitness, propertySwimming, propertyName);
        if (isNewInstance()) {
            mPresenter.trackScreenView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_category_info_fitness_recreation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView fitnessAndRecreationRecyclerView = view.findViewById(R.id.category_info_fitness_recreation_recycler_view);
        mPropertyNameTextView = view.findViewById(R.id.category_info_fitness_recreation_property_name_text_view);
        mFitnessRecreationInfoUnavailableTextView = view.findViewById(R.id.fitness_recreation_info_unavailable_text_view);

        // The adapter must exist before the layout manager, because StickyLayoutManager takes it
        // as its sticky-header handler.
        mFitnessAndRecreationAdapter = new FitnessRecreationAndSwimmingAdapter(getContext(), this);
        final StickyLayoutManager fitnessRecreationStickyLayoutManager = new StickyLayoutManager(getContext(), mFitnessAndRecreationAdapter);
        fitnessAndRecreationRecyclerView.setLayoutManager(fitnessRecreationStickyLayoutManager);
        fitnessAndRecreationRecyclerView.setAdapter(mFitnessAndRecreationAdapter);
        // Must run last: the callbacks it triggers dereference mPropertyNameTextView,
        // mFitnessRecreationInfoUnavailableTextView and mFitnessAndRecreationAdapter, all of which
        // are assigned just above.
        mPresenter.loadItems();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

    }

    @Override
    public void setPropertyName(final String propertyName) {
        mPropertyNameTextView.setText(propertyName);
    }

    @Override
    public void updateAdapter(final List<BaseItem> items) {
        mFitnessAndRecreationAdapter.updateAdapterData(items);
    }

    @Override
    public void showWebView(String url) {
        // Replaces the shared content container and adds the change to the back stack, so Back
        // returns to this list.
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, webViewFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void makePhoneCall(String phoneNumber) {
        // getContext is null while the fragment is detached, and in that case the dial request is
        // dropped.
        if (getContext() != null) {
            PhoneUtils.dialPhoneNumber(getContext(), null, phoneNumber);
        }
    }

    @Override
    public void trackLinkClick(final String linkType) {
        // Link clicks go through the presenter, which reports them to AnalyticsTracker with the
        // "body" section label.
        mPresenter.trackBodyLinkClick(linkType);
    }

    @Override
    public void displayFitnessRecreationInfoUnavailableTextView() {
        // Only makes the message visible; nothing in this screen hides it again.
        mFitnessRecreationInfoUnavailableTextView.setVisibility(View.VISIBLE);
    }
}
