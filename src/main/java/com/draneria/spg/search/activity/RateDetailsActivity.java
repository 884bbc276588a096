/*
 * Shows the terms of one room rate by hosting RateDetailsFragment, and reacts to booking alarms
 * while the activity is in the foreground. The three createIntent variants put the rate together
 * with either search parameters (plus an optional preference holder) or a user reservation.
 * onCreate reads these extras and, when no preference holder was passed, takes the one from the
 * reservation. onResume handles an alarm that is already pending at once; otherwise it registers a
 * broadcast receiver, which onPause removes again. searchParameters is not declared in this class,
 * so it is an inherited field, assigned in onCreate and passed to the alarm handler.
 */
package com.draneria.spg.search.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.Property;
import com.draneria.shared.model.RoomRate;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserReservation;
import com.draneria.spg.R;
import com.draneria.spg.book.alarm.BookingAlarmHelper;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.search.fragment.RateDetailsFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class defines the rate details activity for spg.
 */
public class RateDetailsActivity extends BaseActivity {
    private static final Logger logger = LoggerFactory.getLogger(RateDetailsActivity.class);
    /**
     * Null means no receiver is registered; both register and unregister check this first, so
     * repeated calls never register twice or unregister an absent receiver.
     */
    private BroadcastReceiver alarmReceiver = null;
    /**
     * Delegates with a null preference holder, so no EXTRA_PREF_HOLDER extra is added.
     */
    public static Intent createIntent(Context context, RoomRate roomRate,
                                      SearchParameters searchParameters) {
        return createIntent(context, roomRate, searchParameters, null);
    }

    public static Intent createIntent(Context context, RoomRate roomRate,
                                      SearchParameters searchParameters, PrefHolder prefHolder) {
        Intent intent = new Intent(context, RateDetailsActivity.class);
        // The cast selects the Parcelable overload of putExtra; onCreate reads the rate back with
        // getParcelable.
        intent.putExtra("rate", (Parcelable) roomRate);
        intent.putExtra("search_parameters", searchParameters);
        if (prefHolder != null) {
            intent.putExtra("EXTRA_PREF_HOLDER", (Parcelable) prefHolder);
        }
        return intent;
    }

    /**
     * This variant sets no search_parameters extra, so onCreate leaves searchParameters null on
     * the reservation path.
     */
    public static Intent createIntent(Context context, RoomRate roomRate,
                                      UserReservation reservation) {
        Intent intent = new Intent(context, RateDetailsActivity.class);
        intent.putExtra("rate", (Parcelable) roomRate);
        intent.putExtra("reservation", reservation);
        return intent;
    }

    private void registerAlarmReceiver() {
        if (alarmReceiver == null) {
            alarmReceiver = BookingAlarmHelper.createReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BookingAlarmHelper.ALARM_ACTION);
            registerReceiver(alarmReceiver, filter);
            logger.debug("+Registered alarm broadcast receiver");
        }
    }

    @Override
    public int getLayoutId() {
        // Returns the id of the container that onCreate adds the fragment to.
        return R.id.layout_root;
    }

    public void unregisterAlarmReceiver() {
        if (alarmReceiver != null) {
            super.unregisterReceiver(alarmReceiver);
            alarmReceiver = null;
            logger.debug("-Unregistered alarm broadcast receiver");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            setActionBarTitle(R.string.rate_terms_title);
        }

        // Assumes the intent carries extras, as every createIntent here provides; absent keys come
        // back as null.
        RoomRate roomRate = getIntent().getExtras().getParcelable("rate");
        UserReservation reservation = getIntent().getExtras()
                .getParcelable("reservation");
        PrefHolder prefHolder = getIntent().getExtras().getParcelable("EXTRA_PREF_HOLDER");
        searchParameters = getIntent().getExtras().getParcelable("search_parameters");

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            // Create rate details fragment and add to root.
            if (prefHolder == null && reservation != null) {
                prefHolder = reservation.getPrefHolder();
            }
            Fragment probe = RateDetailsFragment
                    .newInstance(roomRate, prefHolder);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.layout_root, probe).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops alarm broadcasts from reaching a paused screen.
        unregisterAlarmReceiver();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Zero means no alarm is waiting. A pending alarm is handled immediately and, in that
        // branch, no receiver is registered. The hotel comes from a "hotel" extra that none of
        // this class's createIntent methods set, so without it the pending alarm is not handled.
        int alarmType = BookingAlarmHelper.getPendingAlarmType();
        if (alarmType != 0) {
            Property hotel = getIntent().getParcelableExtra("hotel");
            if (hotel != null) {
                BookingAlarmHelper.handleAlarm(this, alarmType, searchParameters,
                        hotel.getHotelCode(), hotel);
            }
        } else {
            registerAlarmReceiver();
        }
        super.onResume();
    }

}
