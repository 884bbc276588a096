/*
 * Hosts the reservation detail fragment for one reservation and property, and acts as that
 * fragment's cancellation listener. newIntent puts both ids and a just-cancelled flag into extras,
 * and onCreate hands all three to the fragment on first creation only, since the framework
 * restores the fragment after that. The fragment reports cancel progress through setCancelling and
 * setJustCancelled, which set the field that makes the back key do nothing. The up button still
 * finishes the activity either way.
 */
package com.draneria.spg.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;

public class ReservationDetailActivity extends BaseActivity implements CancellationListener, ReservationDetailFragment.Callbacks {

	/**
	 * Starts false whatever the intent's just_cancelled extra says; only the fragment's callbacks
	 * change it, and it is not saved across recreation.
	 */
	private boolean justCancelled;
    /**
     * Opens an existing reservation with the just-cancelled flag defaulted to false.
     */
    public static Intent newIntent(Context context, String confirmationId, String propertyId) {
        return ReservationDetailActivity.newIntent(context, confirmationId, propertyId, false);
    }

	public static Intent newIntent(Context context, String reservationId, String propertyId, boolean justCancelled) {
		Intent intent = new Intent(context, ReservationDetailActivity.class);
    	intent.putExtra("reservation_id", reservationId);
    	intent.putExtra("property_id", propertyId);
    	intent.putExtra("just_cancelled", justCancelled);
    	return intent;
	}


    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }


    @Override
    public void setJustCancelled(boolean justCancelled) {
        this.justCancelled = justCancelled;
    }

    /** While the fragment cancels the stay, the back button is held as after a cancel. */
    @Override
    public void setCancelling(boolean isCancelling) {
        setJustCancelled(isCancelling);
    }

    /**
     * If the user has just cancelled, prevent the back button from working.
     */
    @Override
    public void onBackPressed() {
        if (!justCancelled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reservation_detail);
        setTitle(R.string.stay_reservation);
        setupNavigation(ActionBarMode.UP_BUTTON);

        String reservationId = getIntent().getStringExtra("reservation_id");
        String propertyId = getIntent().getStringExtra("property_id");
        boolean justCancelled = getIntent().getBooleanExtra("just_cancelled", false);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.content_root,
                    ReservationDetailFragment.newInstance(reservationId, propertyId, justCancelled)).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
        // Returning true shows the add-to-calendar menu; its item selections fall through to super
        // in onOptionsItemSelected.
        inflater.inflate(R.menu.add_to_calendar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

}
