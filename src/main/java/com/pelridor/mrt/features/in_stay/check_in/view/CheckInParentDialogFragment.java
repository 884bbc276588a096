/*
 * Hosts the check-in flow as a full-screen dialog. On the first view creation it places a
 * CheckInSubmitDialogFragment into its container, built from the trip id, property color code,
 * auto-display flag and SNA status read from its arguments. It also passes outcomes to other
 * screens. The not-now path notifies InStayNotNowListener children of the host's
 * InStayHomeFragment and AllReservationsHomeFragment. The success path tells InStayParentFragment
 * children of those same hosts about the result and reloads any AllReservationsFragment. The
 * mNotNowClicked flag set by the not-now path suppresses the success callback that onDismiss
 * otherwise sends to an InStayParentFragment parent.
 */
package com.pelridor.mrt.features.in_stay.check_in.view;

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
import com.pelridor.mrt.features.in_stay.check_in.submit_page.view.CheckInSubmitDialogFragment;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.ui.common.FullScreenDialogFragment;
import com.draneria.spg.R;

import java.util.List;

public class CheckInParentDialogFragment extends FullScreenDialogFragment {

	/**
	 * Argument keys written by newInstance and read back in onCreate. The SNA key may be absent.
	 */
	public static final String EXTRA_TRIP_ID = "extra_trip_id";
	public static final String EXTRA_PROPERTY_COLOR_CODE = "extra_property_color_code";
	public static final String EXTRA_IS_AUTO_DISPLAY_CHECK_IN = "extra_is_auto_display_check_in";
    public static final String EXTRA_SNA_STATUS = "extra_sna_status";

	private final static String TAG = CheckInParentDialogFragment.class.getSimpleName();
	private String mCheckInTripId;
	private String mPropertyColorCode;
	private boolean mIsAutoDisplayCheckIn;
	/**
	 * Set only in handleCheckInNotNowClicked and read in onDismiss. It is kept in neither the
	 * arguments nor the saved state, so a recreated fragment starts again with false.
	 */
	private boolean mNotNowClicked=false;
	private String mSNAStatus;

	/**
	 * The SNA status is stored only when it is non-null and not blank. For example, "  " trims to
	 * empty, is left out, and onCreate then reads null for it.
	 */
	public static CheckInParentDialogFragment newInstance(String tripId, String propertyColorCode, boolean isAutoDisplayCheckinDialog, String SNAstatus) {
		CheckInParentDialogFragment checkInParentDialogFragment = new CheckInParentDialogFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_TRIP_ID, tripId);
		args.putString(EXTRA_PROPERTY_COLOR_CODE, propertyColorCode);
		args.putBoolean(EXTRA_IS_AUTO_DISPLAY_CHECK_IN, isAutoDisplayCheckinDialog);
        if(SNAstatus!=null && !SNAstatus.trim().isEmpty()) {
            args.putString(EXTRA_SNA_STATUS, SNAstatus);
        }
		checkInParentDialogFragment.setArguments(args);
		return checkInParentDialogFragment;
	}

    /**
     * Shorthand for the main factory with the auto-display flag set to false.
     */
    public static CheckInParentDialogFragment newInstance(String tripId, String propertyColorCode, String SNAstatus) {
        return newInstance(tripId, propertyColorCode, false, SNAstatus);
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every field keeps its default, null or false, and those defaults are
		// what get passed to the submit fragment.
		if (getArguments() != null) {
			mCheckInTripId = getArguments().getString(EXTRA_TRIP_ID);
			mPropertyColorCode = getArguments().getString(EXTRA_PROPERTY_COLOR_CODE);
			mIsAutoDisplayCheckIn = getArguments().getBoolean(EXTRA_IS_AUTO_DISPLAY_CHECK_IN);
            mSNAStatus = getArguments().getString(EXTRA_SNA_STATUS);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The submit fragment is added only on first creation. After a restore, the child fragment
		// manager brings back the existing child itself, so adding it again would stack a second
		// copy or replace the restored one.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(R.id.check_in_check_out_dialog_container,
					CheckInSubmitDialogFragment.newInstance(mCheckInTripId, mPropertyColorCode, mIsAutoDisplayCheckIn, mSNAStatus));
			transaction.commit();
		}
	}

	@Override
	protected View onInflateView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
		// Pads the container equally on all four sides with padding_default before inflating into
		// it, so the container must not be null here.
		int padding = getResources().getDimensionPixelSize(R.dimen.padding_default);
		container.setPadding(padding, padding, padding, padding);
		return inflater.inflate(R.layout.check_in_check_out_parent_container_dialog_fragment, container, attachToRoot);
	}

	@Override
	public void setContainerParams(int width, int height) {
		super.setContainerParams(width, height);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// A dismissal that follows a not-now click skips the success callback. The instanceof
		// check is also false when there is no parent, so no call is made in that case.
		if (!mNotNowClicked && getParentFragment() instanceof InStayParentFragment) {
			((InStayParentFragment) getParentFragment()).handleCheckInOrCheckOutSuccess();
		}
	}

	@Override
	public void handleNetworkResponse(NetworkResponse networkResponse) {

	}

	/**
	 * The flag is set first, so the onDismiss that follows will not report success. Only the
	 * direct children of an InStayHomeFragment or AllReservationsHomeFragment are searched, one
	 * level deep. If the fragment manager is null, only the flag changes.
	 */
	public void handleCheckInNotNowClicked() {
		mNotNowClicked = true;
		if(getFragmentManager()!=null) {
			List<Fragment> fragments = getFragmentManager().getFragments();
			for (Fragment fragment : fragments) {
				if (fragment instanceof InStayHomeFragment) {
                    List<Fragment> childFragments = fragment.getChildFragmentManager()
                            .getFragments();
                    for (Fragment childFragment : childFragments) {
                        if(childFragment instanceof InStayNotNowListener){
                            ((InStayNotNowListener) childFragment)
                                    .onCheckInNotNowClicked();
                        }
                    }
				} else if (fragment instanceof AllReservationsHomeFragment) {
                    List<Fragment> childFragments = fragment.getChildFragmentManager()
                            .getFragments();
                    for (Fragment childFragment : childFragments) {
                        if(childFragment instanceof InStayNotNowListener){
                            ((InStayNotNowListener) childFragment)
                                    .onCheckInNotNowClicked();
                        }
                    }
                }
            }
        }
	}

    /**
     * Unlike the not-now path, this calls getFragmentManager() without a null check, so it must
     * only be called while this fragment is attached.
     */
    public void handleCheckInSuccess() {
        for (Fragment fragment1 : getFragmentManager().getFragments()) {
            if (fragment1 instanceof InStayHomeFragment) {
                for (Fragment fragment2 : fragment1.getChildFragmentManager().getFragments()) {
                    if (fragment2 instanceof InStayParentFragment) {
                        ((InStayParentFragment) fragment2)
                                        .handleCheckInOrCheckOutSuccess();
                    }
                }
            } else if (fragment1 instanceof AllReservationsHomeFragment) {
                for (Fragment fragment2 : fragment1.getChildFragmentManager().getFragments()) {
                    if (fragment2 instanceof InStayParentFragment) {
                        ((InStayParentFragment) fragment2)
                                .handleCheckInOrCheckOutSuccess();
                    }
                    // The reservation list reloads only under an AllReservationsHomeFragment.
                    // Children of an InStayHomeFragment get the success callback alone.
                    if (fragment2 instanceof AllReservationsFragment) {
                        ((AllReservationsFragment) fragment2).reloadAllReservations();
                    }
                }
            }
        }
    }
}
