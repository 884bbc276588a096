/*
 * Shows a reservation's room number, and can be opened either from inside the app with a full
 * reservation or from a notification that carries only a reservation ID. On a first launch,
 * onCreate picks the path. A reservation in the intent goes straight to showReservationFragment. A
 * VIEW intent without one triggers lookUpReservation, which starts a loader activity for request
 * code 2, and onActivityResult then shows the returned reservation or finishes. The checkout flag
 * and notification ID read in onCreate are passed on to the fragment.
 */
package com.draneria.spg.home;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.DeepLinkLoaderActivity;
import com.draneria.spg.R;
import com.draneria.spg.common.util.IntentUtils;

public class InStayRoomNumberActivity extends BaseActivity {

    public static Intent newIntent(Context context, UserReservation reservation) {
        return new Intent(context, InStayRoomNumberActivity.class).putExtra("keyreservation", reservation);
    }

    private int notificationId;
    private boolean checkoutClicked = false;

    /**
     * Builds the notification's PendingIntent, using notificationId as the request code. With
     * FLAG_UPDATE_CURRENT, a pending intent that matches one already created with the same code
     * has its extras replaced rather than a new one being made.
     */
    public static PendingIntent newPendingIntent(Context context, String reservationId, int notificationId,
                                          boolean checkoutClicked) {

        Intent intent = new Intent(context, InStayRoomNumberActivity.class);
        intent.putExtra("reservationId", reservationId);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("yesClickedForCheckout", checkoutClicked);
        // Data and action make this a VIEW intent, which onCreate uses to choose the lookup path.
        // Including the reservation ID in the data makes intents for different reservations differ
        // in their match.
        intent.setData(Uri.parse("?reservationId=" + reservationId));
        intent.setAction(Intent.ACTION_VIEW);

        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int getContentRootId() {
        return R.id.layout_root;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // Request code 2 is the reservation lookup started by lookUpReservation.
            case 2: {
                // A cancelled lookup, or one with no data, leaves nothing to display, so the
                // activity closes instead of showing an empty fragment.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    UserReservation reservation = data.getParcelableExtra("keyreservation");
                    showReservationFragment(reservation);

                } else {
                    // Give up if we don't have a reservation to present
                    finish();
                }
            }
        }

        // The superclass still receives every result, including those with request codes this
        // switch does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout_toolbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null){
            setSupportActionBar(toolbar);
        }

        setupNavigation(ActionBarMode.UP_BUTTON);

        ActionBar ab = getSupportActionBar();
        if(ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getResources().getString(R.string.mci_room_number_label).toUpperCase());
        }


        // Both values come from notification extras. They default to false and 0 when the activity
        // is opened from inside the app.
        checkoutClicked = getIntent().getBooleanExtra("yesClickedForCheckout", false);
        notificationId = getIntent().getIntExtra("notificationId", 0);

        if (savedInstanceState == null) {

            Intent intent = getIntent();
            UserReservation reservation = intent.getParcelableExtra("keyreservation");

            // This intent came from a notification which passes the
            // reservation ID
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && reservation == null) {
                lookUpReservation();

                // This intent was launched from within the app
            } else {
                showReservationFragment(reservation);
            }
        }

    }

    /**
     * Adds the fragment into the root layout. This runs once per first launch, either directly or
     * after the lookup result.
     */
    private void showReservationFragment(UserReservation reservation) {

        RoomNumberFragment fragment = RoomNumberFragment.newInstance(reservation, checkoutClicked, notificationId);

        FragmentManager fm = getFragmentManager();
        fm.beginTransaction().add(R.id.layout_root, fragment).commit();
    }

    /**
     * The reservation ID comes from the notification intent, and the loader is asked to return the
     * reservation under "keyreservation", the key that onActivityResult reads.
     */
    private void lookUpReservation() {

        Intent intent = getIntent();
        String reservationId = IntentUtils.getExtraString(intent, "reservationId");
        Intent lookupIntent = DeepLinkLoaderActivity.createIntent(this, reservationId, "keyreservation");
        startActivityForResult(lookupIntent, 2);
    }


}
