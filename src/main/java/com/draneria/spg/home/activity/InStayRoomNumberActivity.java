/*
 * Shows the guest's room number for a reservation. The reservation either comes in the intent or
 * is first loaded by id. createPendingIntent builds a view-action intent carrying the reservation
 * id, the notification id and the checkout flag. On a fresh start, onCreate either shows
 * InStayRoomFragment or launches DeepLinkLoaderActivity with request code 2. onActivityResult then
 * shows the fragment with the returned reservation, or finishes the activity.
 */
package com.draneria.spg.home.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.activity.DeepLinkLoaderActivity;
import com.draneria.spg.common.util.IntentUtils;
import com.draneria.spg.home.fragment.InStayRoomFragment;

public class InStayRoomNumberActivity extends BaseActivity {

    private boolean yesClickedForCheckout = false;
    private int notificationId;

    /**
     * Create a deep link pending intent for launching this activity.
     * @param context Context in which the activity will be launched
     * @param reservationId ReservationId to use to Load reservation
     * @return PendingIntent for starting this activity
     */
    public static PendingIntent createPendingIntent(final Context context, final String reservationId,int notificationId,boolean yesClickedForCheckout) {
        final Intent intent = new Intent(context, InStayRoomNumberActivity.class);
        intent.putExtra("reservationId", reservationId);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("yesClickedForCheckout", yesClickedForCheckout);
        // The data URI embeds the reservation id. Intents for different reservations therefore
        // differ under Intent.filterEquals, so their pending intents stay distinct even when they
        // share a request code.
        intent.setData(Uri.parse("?reservationId=" + reservationId));
        intent.setAction(Intent.ACTION_VIEW);
        // The notification id doubles as the request code. FLAG_UPDATE_CURRENT replaces the extras
        // of an existing matching pending intent with these new ones.
        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int getContainerId() {
        return R.id.layout_root;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // Code 2 is the one startDeepLinkLoader uses. A cancelled result or missing data
            // closes the screen, because there is no reservation to show.
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final UserReservation reservation = data.getParcelableExtra("keyreservation");
                    showRoomNumberFragment(reservation);
                } else {
                    finish();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linear_layout_toolbar);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        setNavigationType(NavigationType.UP_BUTTON);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            setActionBarTitle(getResources().getString(R.string.mci_room_number_label).toUpperCase());
        }


        // These are read on every creation, because showRoomNumberFragment passes them into the
        // fragment. If the extras are missing they default to false and 0.
        yesClickedForCheckout = getIntent().getBooleanExtra("yesClickedForCheckout",false);
        notificationId = getIntent().getIntExtra("notificationId",0);
        if (savedInstanceState == null) {
            final Intent intent = getIntent();

            UserReservation reservation = intent.getParcelableExtra("keyreservation");
            // Only a view-action intent without a reservation extra triggers the loader. Any other
            // intent shows the fragment directly, even when its reservation is null.
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && reservation == null) {
                startDeepLinkLoader();
            } else {
                showRoomNumberFragment(reservation);
            }
        }

    }


    private void showRoomNumberFragment(UserReservation reservation) {

        InStayRoomFragment checkInFragment = InStayRoomFragment.newInstance(reservation,yesClickedForCheckout,notificationId);
        getFragmentManager().beginTransaction().add(R.id.layout_root, checkInFragment).commit();
    }

    private void startDeepLinkLoader() {
        // The loader is asked to return the reservation under "keyreservation", which is the key
        // onActivityResult reads.
        final Intent retrieveIntent = DeepLinkLoaderActivity.createIntent(this, IntentUtils.getStringExtra(getIntent(),
                "reservationId"), "keyreservation");
        startActivityForResult(retrieveIntent, 2);
    }

}
