/*
 * Hosts the spa screen. It carries the spa data and the property name in its arguments, builds the
 * presenter in onCreate, and wires the list and text views in onViewCreated before asking the
 * presenter to load. As the View side of the contract, it shows what the presenter sends. It turns
 * row taps into a phone dial, an email app or a web page pushed on the back stack, and it forwards
 * link names to the presenter for analytics.
 */
package com.pelridor.mrt.features.in_stay.spa.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.spa.PropertySpa;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.in_stay.spa.SpaContract;
import com.pelridor.mrt.features.in_stay.spa.presenter.SpaPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

import java.util.List;

/**
 * SPA info fragment,
 *
 */

public class SpaFragment extends MarriottBaseFragment implements SpaContract.View {

    /**
     * These argument keys are shared by newInstance and onCreate; if one is renamed without the
     * other, the presenter gets null data and shows the unavailable message.
     */
    private static final String EXTRA_PROPERTY_SPA = "extra_property_spa";
    private static final String EXTRA_PROPERTY_NAME = "extra_property_name";

    private SpaContract.Presenter mPresenter;
    private SpaAdapter mSpaAdapter;
    /**
     * Set in onViewCreated; the View callbacks write to them, so those callbacks must not run
     * before the view exists.
     */
    private TextView mPropertyNameTextView, mSpaInfoUnavailableTextView;

    /**
     * Use this factory rather than the constructor, so the data travels in the arguments Bundle
     * that Android keeps when it re-creates the fragment.
     */
    public static SpaFragment newInstance(PropertySpa propertySpa, String propertyName) {
        SpaFragment spaFragment = new SpaFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PROPERTY_SPA, propertySpa);
        args.putString(EXTRA_PROPERTY_NAME, propertyName);
        spaFragment.setArguments(args);
        return spaFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PropertySpa propertySpa = null;
        String propertyName = null;
        // Without arguments, the presenter receives nulls and later shows the unavailable message.
        if (getArguments() != null) {
            propertySpa = getArguments().getParcelable(EXTRA_PROPERTY_SPA);
            propertyName = getArguments().getString(EXTRA_PROPERTY_NAME);
        }
        mPresenter = new SpaPresenter(this, propertySpa, propertyName);
        // Screen analytics are sent only when isNewInstance() reports true.
        if (isNewInstance())
            mPresenter.trackScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_category_info_spa, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recycleView = view.findViewById(R.id.category_info_spa_recycler_view);
        mPropertyNameTextView = view.findViewById(R.id.category_info_spa_property_name_text_view);
        mSpaInfoUnavailableTextView = view.findViewById(R.id.spa_info_unavailable_text_view);

        mSpaAdapter = new SpaAdapter(getContext(), this);
        // The layout manager takes the adapter as its header handler, which lets header rows stick
        // at the top while the list scrolls.
        recycleView.setLayoutManager(new StickyLayoutManager(getContext(), mSpaAdapter));

        recycleView.setAdapter(mSpaAdapter);
        // Called last because loadSpas calls setPropertyName and updateAdapter at once, and those
        // need the text views and adapter set above. It runs on every view creation, including the
        // return from the web page on the back stack, so the list is rebuilt each time.
        mPresenter.loadSpas();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
    }

    @Override
    public void setPropertyName(String propertyName) {
        mPropertyNameTextView.setText(propertyName);
    }

    @Override
    public void updateAdapter(List<SpaListItem> spaListItems) {
        mSpaAdapter.updateAdapterData(spaListItems);
    }

    @Override
    public void initPhoneCall(String phone) {
        // The number arrives already formatted, taken from the row tag set by SpaItemViewHolder.
        PhoneUtils.dialPhoneNumber(getContext(), null, phone);
    }

    @Override
    public void trackLinkClick(String linkName) {
        // Routes the row's link name to the presenter, which logs it under the Spa page.
        mPresenter.onLinkClick(linkName);
    }

    @Override
    public void openWebViewFragment(String url) {
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
        // Replaces the content container and adds the change to the back stack, so Back returns to
        // the spa list.
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, webViewFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void initEmail(String emailAddresses) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // EXTRA_EMAIL expects an array, so the single address string is wrapped in one.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddresses});
        // Pairing ACTION_SENDTO with mailto: data limits the handlers to email apps.
        intent.setData(Uri.parse("mailto:"));
        // Verify that the intent will resolve to an activity
        if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Skipping when nothing resolves avoids the ActivityNotFoundException that
            // startActivity would throw.
            startActivity(intent);
        }
    }

    @Override
    public void displaySpaInfoUnavailableTextView() {
        // This screen never hides the message again once it is shown.
        mSpaInfoUnavailableTextView.setVisibility(View.VISIBLE);
    }
}
