/*
 * Hosts the go-keyless flow in a dialog. It takes a trip id, a property colour code and booking
 * details as arguments, and on first view creation puts a GoKeylessSubmitDialogFragment holding
 * the same three values into its container. That child calls back here to resize the dialog
 * window. After a successful mobile key request it also calls back so the in-stay screen can be
 * notified and the dialog closed. Network responses that reach this dialog are ignored.
 */
package com.pelridor.mrt.features.in_stay.digital_key.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.in_stay.InStayHomeFragment;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.draneria.spg.R;

import java.util.List;

public class GoKeylessParentDialogFragment extends MarriottBaseDialogFragment{

    private static final String TAG = GoKeylessParentDialogFragment.class.getSimpleName();

    /**
     * These argument keys are public because GoKeylessSubmitDialogFragment writes and reads its
     * own arguments with the same keys.
     */
    public static final String EXTRA_TRIP_ID = "extra_trip_id";
    public static final String EXTRA_PROPERTY_COLOR_CODE = "extra_property_color_code";
    public static final String EXTRA_BOOK_RESPONSE = "extra_book_response";

    private String mTripId;
    private String mPropertyColorCode;
    private GetTripBookDetailsResponse mTripBookDetailsResponse;

    /**
     * The values go into the argument bundle rather than fields, so they survive fragment
     * recreation; onCreate reads them back.
     */
    public static GoKeylessParentDialogFragment newInstance(String tripId, String propertyColorCode, GetTripBookDetailsResponse bookResponse) {
        GoKeylessParentDialogFragment fragment = new GoKeylessParentDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TRIP_ID, tripId);
        args.putString(EXTRA_PROPERTY_COLOR_CODE, propertyColorCode);
        args.putParcelable(EXTRA_BOOK_RESPONSE, bookResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, all three fields stay null and are passed on to the child as null.
        if (getArguments() != null) {
            mTripId = getArguments().getString(EXTRA_TRIP_ID);
            mPropertyColorCode = getArguments().getString(EXTRA_PROPERTY_COLOR_CODE);
            mTripBookDetailsResponse = getArguments().getParcelable(EXTRA_BOOK_RESPONSE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child is added only on first creation. After recreation the child fragment manager
        // restores the existing child, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.check_in_check_out_dialog_container,
                    GoKeylessSubmitDialogFragment.newInstance(mTripId,
                            mPropertyColorCode,
                            mTripBookDetailsResponse));
            fragmentTransaction.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.check_in_check_out_parent_container_dialog_fragment, container, false);
    }

    /**
     * The child calls this from onStart with MATCH_PARENT width and WRAP_CONTENT height. Nothing
     * changes while there is no dialog or window, for example when the fragment is not shown as a
     * dialog.
     */
    public void changeLayoutParams(int width, int height) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
                getDialog().getWindow().setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // do nothing
    }

    /**
     * Looks through the fragments of this dialog's own fragment manager for an in-stay home or
     * all-reservations screen, then through that screen's children for an InStayParentFragment.
     * Each match is told about the success. If no match is found, the dialog stays open.
     */
    public void handleInStayMobileKeySuccess() {
        List<Fragment> allFragments = getFragmentManager().getFragments();

        for (Fragment fragment : allFragments) {
            if (fragment instanceof InStayHomeFragment
                    || fragment instanceof AllReservationsHomeFragment) {
                List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
                for (Fragment innerFragment : fragments) {
                    if (innerFragment instanceof InStayParentFragment) {
                        ((InStayParentFragment)innerFragment).handleInStayMobileKeySuccess();
                        // The dismiss runs once for each matching InStayParentFragment, so with
                        // several matches it is called several times.
                        dismiss();
                    }
                }
            }
        }
    }
}
