/*
 * Shows the booking confirmation screen. newIntent packs the booking state engine, the SMS phone
 * number and a message into extras, and onCreate reads them back to build the confirmation
 * fragment. On first creation only, the fragment is added and the confirmation is reported to the
 * application. On each resume an analytics event is logged, and the user's account info is
 * refreshed once per screen, with the flag carried across recreation. The back key and the up
 * button both navigate up to the parent activity and finish this one.
 */
package com.draneria.spg.book;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.draneria.shared.model.PhoneNumber;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.account.AccountActions;

/**
 * Hosts the reservation confirmation fragment after a booking.
 */
public class ReservationConfirmationActivity extends ThemeableActivity {
    private ActionBar actionBar;
    /**
     * Guards the account refresh in onResume so it runs at most once per screen, even after
     * rotation, because onCreate restores it from saved state.
     */
    private boolean alreadyRefreshed = false;

    /**
     * The last argument is stored under "confirmation", and onCreate reads it back from that key
     * as the fragment's error message.
     */
    public static Intent newIntent(Context caller, BookingStateEngine engine, PhoneNumber smsPhoneNumber, String errorMessage) {
        Intent i = new Intent(caller, ReservationConfirmationActivity.class);
        i.putExtra("booking_state_engine", engine);
        i.putExtra("smsNumber", (Parcelable) smsPhoneNumber);
        i.putExtra("confirmation", errorMessage);
        return i;
    }


    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onBackPressed() {

        // Navigate up to the parent activity, reusing it if it is already on the stack
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        // CLEAR_TOP with SINGLE_TOP brings an existing parent instance forward and drops what sits
        // above it, rather than stacking a new copy of the parent.
        upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NavUtils.navigateUpTo(this, upIntent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linear_layout);
        setTitle(R.string.confirm_title);
        setupNavigationLegacy(true, false);

        actionBar = getSupportActionBar();

        Bundle extras = getIntent().getExtras();

        BookingStateEngine engine = extras.getParcelable("booking_state_engine");
        String errorMessage = extras.getString("confirmation");
        PhoneNumber smsPhoneNumber = extras.getParcelable("smsNumber");

        if (savedInstanceState == null) {
            Fragment frag = ReservationConfirmationFragment.newInstance(engine, smsPhoneNumber, errorMessage);
            if (frag != null) {
                getFragmentManager().beginTransaction().add(R.id.layout_root, frag)
                        .commit();
            }

            // Runs only on first creation, so recreating the screen does not report the same
            // confirmation twice.
            SPGApplication.onReservationConfirmed();

        } else {
            alreadyRefreshed = savedInstanceState.getBoolean("alreadyRefreshed");
        }

        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Routing the up button through onBackPressed makes it behave exactly like the
                // back key.
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onPause() {
        SPGApplication.onActivityPaused();
        super.onPause();
    }

    @Override
    public void onResume() {
        SPGApplication.onActivityResumed();
        super.onResume();

        logFlurryEvent("Reservation Confirmation");

        if (!alreadyRefreshed) {
            AccountActions.refreshUserInfo(this, null, true);
            alreadyRefreshed = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("alreadyRefreshed", alreadyRefreshed);
        super.onSaveInstanceState(outState);
    }
}
