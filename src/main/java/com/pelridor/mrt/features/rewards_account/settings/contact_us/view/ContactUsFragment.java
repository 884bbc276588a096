/*
 * Screen that lists contact phone numbers and dials the one tapped. onCreate makes a presenter
 * with this fragment as its callback. onCreateView wires a RecyclerView to a ContactUsListAdapter,
 * then has the presenter build the list from string arrays chosen by build flags; the presenter
 * returns it through displayContactList. Row taps come back through onContactUsItemClick, and the
 * host's navigation button pops the back stack.
 */
package com.pelridor.mrt.features.rewards_account.settings.contact_us.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.rewards_account.settings.contact_us.ContactUsView.ContactListCallback;
import com.pelridor.mrt.features.rewards_account.settings.contact_us.presenter.ContactUsPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class defined to represent the Contact Us UI
 */
public class ContactUsFragment extends MarriottBaseFragment implements View.OnClickListener, ContactListCallback, ContactUsListAdapter.ItemClickListener {
    public static final String TAG = ContactUsFragment.class.getSimpleName();
    private FontableTextView mContactUsTextView;
    private RecyclerView mContactUsRecyclerView;
    private ContactUsPresenter mPresenter;
    private ContactUsListAdapter mContactUsListAdapter;
    /**
     * Starts empty so the adapter has a list before any load; it is later reused as the list that
     * a second section is appended to.
     */
    private List<ContactItem> mContactList = new ArrayList<>();

    @Override
    public boolean handleBackPressed(boolean isHandled) {
        // Back navigation goes to analytics only when a fragment manager is attached; either way
        // the base class decides whether the press is consumed.
        if (getFragmentManager() != null) {
            AnalyticsHelper.trackBackNavigation(getActivity(), getFragmentManager());
        }
        return super.handleBackPressed(isHandled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView uses it straight away for tracking and loading.
        mPresenter = new ContactUsPresenter(this);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // No network calls in this class
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contactUsView = inflater.inflate(R.layout.fragment_contact_us_list, container, false);
        mContactUsTextView = (FontableTextView) contactUsView.findViewById(R.id.settings_contact_us_text_view);

        mPresenter.trackScreen();

        mContactUsRecyclerView = (RecyclerView) contactUsView.findViewById(R.id.contact_us_list_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        // The adapter must exist before updateContactList runs so that displayContactList can hand
        // it the loaded list during this same call.
        mContactUsListAdapter = new ContactUsListAdapter(getContext(), mContactList, this);

        mContactUsRecyclerView.setLayoutManager(linearLayoutManager);
        mContactUsRecyclerView.setAdapter(mContactUsListAdapter);

        updateContactList();

        return contactUsView;
    }

    /**
     * Flags are checked in order and only the first one set applies; if none is set, nothing loads
     * and the list stays empty.
     */
    private void updateContactList() {
        if (BuildFlags.enableStrictMode) {
            mPresenter.loadContacts(getResources().getStringArray(R.array.country_name_list),
                    getResources().getStringArray(R.array.country_number_list),
                    getResources().getStringArray(R.array.country_number_list_for_content_description),
                    getResources().getStringArray(R.array.country_tracking_list));
        } else if (BuildFlags.enableDebugMenu) {
            mPresenter.loadContactsWithHeader(getResources().getString(R.string.contact_us_reservations),
                    getResources().getStringArray(R.array.ritz_reservations_country_name_list),
                    getResources().getStringArray(R.array.ritz_reservation_country_number_list),
                    getResources().getStringArray(R.array.ritz_reservation_country_number_list_for_content_description),
                    getResources().getStringArray(R.array.ritz_reservation_country_tracking_list));
            // This must follow the call above, which has already replaced mContactList through
            // displayContactList, so this call appends to that list. For example, 3 reservation
            // rows and 2 guest-services rows give header, 3 rows, header, 2 rows: seven items.
            mPresenter.loadContactsIntoListWithHeader(getResources().getString(R.string.contact_us_guest_services), mContactList,
                    getResources().getStringArray(R.array.ritz_guest_services_country_name_list),
                    getResources().getStringArray(R.array.ritz_guest_services_country_number_list),
                    getResources().getStringArray(R.array.ritz_guest_services_country_number_list_for_content_description),
                    getResources().getStringArray(R.array.ritz_guest_services_country_tracking_list));
        } else if (BuildFlags.enableCertificatePinning) {
            mPresenter.loadContacts(getResources().getStringArray(R.array.country_name_list),
                    getResources().getStringArray(R.array.spg_country_number_list),
                    getResources().getStringArray(R.array.spg_country_number_list_for_content_description),
                    getResources().getStringArray(R.array.country_tracking_list));
        }
    }

    /**
     * The host is cast to HomeActivity, so attaching to any other activity throws
     * ClassCastException here; the navigation button then routes to onClick.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((HomeActivity) getActivity()).getNavigationButton().setOnClickListener(this);
    }

    @Override
    public void displayContactList(List<ContactItem> contactList) {
        mContactList = contactList;
        // The null check covers a list delivered before the adapter exists; mContactList keeps the
        // list either way.
        if(mContactUsListAdapter != null) {
            mContactUsListAdapter.updateContactUsList(contactList);
            mContactUsRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View view) {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * The adapter calls this on a row click to dial the item's number, and records the row's
     * tracking code after this returns.
     */
    @Override
    public void onContactUsItemClick(ContactItem contactItem) {
        // Dial phone number
        PhoneUtils.dialPhoneNumber(getContext(), null, contactItem.getPhoneNumber());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When touch exploration is on, the screen title is announced once the view exists.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.announceAccessibilityText(view, getString(R.string.contact_title_ada));
        }
    }
}
