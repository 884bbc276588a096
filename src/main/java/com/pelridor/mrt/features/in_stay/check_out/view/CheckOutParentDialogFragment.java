/*
 * Hosts the check-out submit screen inside a full-screen dialog and passes its outcome back to the
 * fragments around it. newInstance packs the trip id and property color code into arguments,
 * onCreate reads them back, and onViewCreated hands them to a new CheckOutSubmitDialogFragment
 * placed in the child container. When the dialog closes, onDismiss tells an InStayParentFragment
 * parent about success unless handleCheckOutNotNowClicked ran first. handleCheckOutSuccess instead
 * searches the fragments of this dialog's manager to refresh in-stay and reservation screens.
 */
package com.pelridor.mrt.features.in_stay.check_out.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsFragment;
import com.pelridor.mrt.features.in_stay.InStayHomeFragment;
import com.pelridor.mrt.features.in_stay.InStayNotNowListener;
import com.pelridor.mrt.features.in_stay.check_out.submit_page.view.CheckOutSubmitDialogFragment;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.ui.common.FullScreenDialogFragment;
import com.draneria.spg.R;

/**
 * This dialog fragment is used as "Container"/Parent for child fragment - CheckOutSubmitDialogFragment
 */

public class CheckOutParentDialogFragment extends FullScreenDialogFragment {

    private static final String TAG = CheckOutParentDialogFragment.class.getSimpleName();
    /**
     * Argument keys. newInstance and onCreate here write and read only the trip id and color code
     * keys.
     */
    public static final String EXTRA_TRIP_ID = "extra_trip_id";
    public static final String EXTRA_PROPERTY_COLOR_CODE = "extra_property_color_code";
    public static final String EXTRA_PROPERTY_MARSHA_CODE = "extra_property_marsha_code";
    public static final String EXTRA_PROPERTY_NAME = "extra_property_name";
    public static final String EXTRA_BOOKING_DATES = "extra_booking_dates";
    public static final String EXTRA_EMAIL_FOLIO_FLAG = "extra_email_folio_flag";
    public static final String EXTRA_LOCAL_CURRENCY_SELECTED = "extra_local_currency_selected";
    public static final String EXTRA_EMAIL_ADDRESS_CHANGED_FLAG = "extra_email_address_changed_flag";

    private String mCheckInTripId;
    private String mPropertyColorCode;

    /**
     * Set by handleCheckOutNotNowClicked and never cleared in this class. Once it is set, every
     * later dismiss skips the success callback.
     */
    private boolean mNotNowClicked = false;


    /**
     * Creates a new instance of the Check-Out Parent Dialog Fragment.
     * @param checkInTripId trip id handed on to the submit fragment
     * @param propertyColorCode property color code handed on to the submit fragment
     *
     * @return A new instance of fragment Check-Out Submit Parent Dialog Fragment.
     */
    public static CheckOutParentDialogFragment newInstance(String checkInTripId, String propertyColorCode) {
        CheckOutParentDialogFragment fragment = new CheckOutParentDialogFragment();
        // The values travel in the arguments bundle rather than in fields, so they are still there
        // when the system recreates the fragment and onCreate runs again.
        Bundle args = new Bundle();
        args.putString(EXTRA_TRIP_ID, checkInTripId);
        args.putString(EXTRA_PROPERTY_COLOR_CODE, propertyColorCode);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onInflateView(final LayoutInflater inflater, final ViewGroup container,
                                 final boolean attachToRoot) {
        // The container is taken to be non-null. The same default padding goes on all four sides
        // before the layout is inflated into it.
        final int containerPadding = getResources().getDimensionPixelSize(R.dimen.padding_default);
        container.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
        return inflater.inflate(R.layout.check_in_check_out_parent_container_dialog_fragment, container, attachToRoot);
    }

    /**
     * Left empty, so any network response routed to this container is ignored.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is built directly instead of through
        // newInstance, both fields stay null and the child receives nulls.
        if (getArguments() != null) {
            mCheckInTripId = getArguments().getString(EXTRA_TRIP_ID);
            mPropertyColorCode = getArguments().getString(EXTRA_PROPERTY_COLOR_CODE);
        }
    }

    /**
     * Public pass-through to the base class's setContainerParams for code that holds this
     * fragment.
     */
    public void changeLayoutParams(int width, int height) {
        setContainerParams(width, height);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On recreation the child fragment manager restores the existing submit fragment by
        // itself. Adding a new one only on a fresh start avoids two copies in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Fragment checkInSubmitFragment = CheckOutSubmitDialogFragment.newInstance(mCheckInTripId, mPropertyColorCode);
            transaction.replace(R.id.check_in_check_out_dialog_container, checkInSubmitFragment);
            transaction.commit();
        }
    }

    /**
     * Notifies the parent in-stay fragment of success unless "Not Now" was clicked
     * @param dialog the dismissed dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The instanceof check also rules out a null parent. A dialog whose parent is missing or
        // of another type notifies nobody.
        if (!mNotNowClicked && getParentFragment() instanceof InStayParentFragment) {
            ((InStayParentFragment) getParentFragment()).handleCheckInOrCheckOutSuccess();
        }
    }

    public void handleCheckOutNotNowClicked() {
        mNotNowClicked = true;

        // The flag is set before the check, so onDismiss skips success even when the parent is not
        // an InStayNotNowListener and is not told.
        if (getParentFragment() instanceof InStayNotNowListener) {
            ((InStayNotNowListener)getParentFragment()).onCheckOutNotNowClicked();
        }
    }

    /**
     * Refreshes the in-stay and reservation fragments after a successful check-out
     */


    public void handleCheckOutSuccess() {
        // Walks the fragments of the manager this dialog belongs to, then one level into each home
        // fragment's children; deeper nesting is not searched. Under the in-stay home only an
        // InStayParentFragment is refreshed. Under the reservations home an
        // AllReservationsFragment also reloads its list.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof InStayHomeFragment) {
                for (Fragment nestedFragment : fragment.getChildFragmentManager().getFragments()) {
                    if (nestedFragment instanceof InStayParentFragment) {
                        ((InStayParentFragment) nestedFragment).handleCheckInOrCheckOutSuccess();
                    }
                }
            } else if (fragment instanceof AllReservationsHomeFragment) {
                for (Fragment nestedFragment : fragment.getChildFragmentManager().getFragments()) {
                    if (nestedFragment instanceof InStayParentFragment) {
                        ((InStayParentFragment) nestedFragment).handleCheckInOrCheckOutSuccess();
                    } else if (nestedFragment instanceof AllReservationsFragment) {
                        ((AllReservationsFragment) nestedFragment).reloadAllReservations();
                    }
                }
            }
        }
    }

}
