/*
 * Shows the details of one rate and watches for the booking session running out. onCreate adds a
 * RateDetailsFragment built from the "rate" extra, but only on a fresh start. onResume asks
 * BookingSessionAlarmReceiver for an expired alarm type. A non-zero type sends the user to the
 * expiration screen along with the "hotel" extra; otherwise a receiver for the alarm action is
 * registered. onPause unregisters it, so the receiver lives only between resume and pause.
 */
package com.draneria.spg.search;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.book.BookingSessionAlarmReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RateDetailsActivity extends BaseActivity
{
    private static final Logger logger = LoggerFactory.getLogger(RateDetailsActivity.class);

    /**
     * Non-null exactly while a receiver is registered; both the register and unregister methods
     * check it, so repeated calls do no harm.
     */
    private BroadcastReceiver alarmReceiver = null;

    private void registerAlarmReceiver()
    {
        final boolean bThereIsRegisteredAlarmBR = alarmReceiver != null;

        // Skips registration when a receiver is already held, so repeated resumes never register
        // twice.
        if( !bThereIsRegisteredAlarmBR )
        {
            alarmReceiver = BookingSessionAlarmReceiver.create();
            IntentFilter alarmfilterexpired = new IntentFilter();
            alarmfilterexpired.addAction(BookingSessionAlarmReceiver.alarmAction);
            registerReceiver(alarmReceiver, alarmfilterexpired);
            logger.debug("+Registered alarm broadcast receiver");
        }
    }

    @Override
    public int getContentRootId()
    {
        return R.id.layout_root;
    }

    public void unregisterAlarmReceiver()
    {
        if (alarmReceiver != null)
        {
            super.unregisterReceiver(alarmReceiver);
            // Clearing the field lets the next registerAlarmReceiver create a fresh receiver, and
            // makes a second unregister call do nothing.
            alarmReceiver = null;
            logger.debug("-Unregistered alarm broadcast receiver");
        }
    }

    @Override
    public void onCreate(final Bundle inState)
    {
        super.onCreate(inState);

        setContentView(R.layout.activity_linear_layout_toolbar);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null)
        {
            setSupportActionBar(toolbar);
        }

        final ActionBar a = getSupportActionBar();
        a.setDisplayHomeAsUpEnabled(true);

        a.setTitle(R.string.rate_details_rate_details_header);

        // Read on every creation, but only a fresh start uses it; after recreation the fragment
        // manager restores the earlier fragment.
        final SPGRate room_rate = getIntent().getExtras().getParcelable("rate");

        if (inState == null)
        {
            final RateDetailsFragment f =
                    RateDetailsFragment.newInstance(room_rate);

            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.layout_root, f)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    protected void onPause()
    {
        this.unregisterAlarmReceiver();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        final int alarmtypetolaunchexpiredmessage =
            BookingSessionAlarmReceiver.getExpiredAlarmType(getApplicationContext());

        // Zero means no expired alarm; any other value is passed on as the alarm type to show.
        final boolean bExpired = alarmtypetolaunchexpiredmessage != 0;

        if( bExpired )
        {
            final SPGProperty hotel = getIntent().getParcelableExtra("hotel");
            // No receiver is registered on this path, so the unregister in onPause finds null and
            // does nothing.
            BookingSessionAlarmReceiver.launchExpirationScreen
                    (this, alarmtypetolaunchexpiredmessage, searchParameters, hotel.getHotelCode(), hotel);
        }
        else
            registerAlarmReceiver();

        super.onResume();
    }
}
