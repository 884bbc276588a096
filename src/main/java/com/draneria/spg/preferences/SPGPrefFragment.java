/*
 * Hosts the preference editor for a booking. It carries a BookingStateEngine through its arguments
 * and saved state, and on each start asks SPGPrefPresenter to fill a LinearLayout in BOOKING_EDIT
 * mode. The host's save and cancel actions are forwarded to that presenter.
 */
package com.draneria.spg.preferences;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mparticle.MParticle;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.R;
import com.draneria.spg.book.BookingStateEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Fragment that shows the preferences
 */
public class SPGPrefFragment extends Fragment {
    private static final Logger log = LoggerFactory.getLogger(SPGPrefFragment.class);

    private static final String ARG_BOOKING_STATE_ENGINE = "arg_booking_state_engine";
    private static final String STATE_BOOKING_STATE_ENGINE = "state_booking_state_engine";

    protected LinearLayout mRoot;
    protected SPGPrefPresenter mPrefPresenter;
    protected BookingStateEngine mBookingStateEngine;

    public static SPGPrefFragment newInstance(BookingStateEngine engine) {
        Bundle args = new Bundle();
        SPGPrefFragment fragment = new SPGPrefFragment();

        // The engine travels as a Parcelable in the arguments, so it comes back when the system
        // recreates the fragment.
        args.putParcelable(ARG_BOOKING_STATE_ENGINE, engine);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mBookingStateEngine = getArguments().getParcelable(ARG_BOOKING_STATE_ENGINE);
        }

        // Saved state is read after the arguments, so on recreation its engine replaces the one
        // passed to newInstance.
        if (savedInstanceState != null) {
            mBookingStateEngine = savedInstanceState.getParcelable(STATE_BOOKING_STATE_ENGINE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prefs, container, false);

        // fragment_prefs must hold a LinearLayout with id pref_view, or this cast fails; onStart
        // relies on mRoot being set here first.
        mRoot = (LinearLayout) view.findViewById(R.id.pref_view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cleared because onStart can run many times, so each start renders into an empty
        // container.
        mRoot.removeAllViews();

        // Created on the first start and reused on every later one.
        if (null == mPrefPresenter) {
            mPrefPresenter = new SPGPrefPresenter(getActivity());
        }

        try {
            mPrefPresenter.present(mRoot, mBookingStateEngine, SPGPrefPresenter.HostScreen.BOOKING_EDIT);
        } catch (ExceptionUtils.NullArgumentException e) {
            log.error("SPGPrefPresenter threw exception: ", e);
            MParticle.getInstance().logException(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pairs with the restore in onCreate, which prefers this saved engine over the arguments.
        outState.putParcelable(STATE_BOOKING_STATE_ENGINE, mBookingStateEngine);
    }

    public void onSave() {
        // Before the first onStart there is no presenter, so save and cancel do nothing then.
        if (null != mPrefPresenter) {
            mPrefPresenter.onSave();
        }
    }

    public void onCancel() {
        if (null != mPrefPresenter) {
            mPrefPresenter.onCancel();
        }
    }
}
