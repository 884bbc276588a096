/*
 * Routes a mobile check-in request by reservation. onCreate takes the confirmation number from the
 * extras, or from a deep link when a data URI is present. It loads the matching reservation from
 * the shared content provider and asks MciUtils whether the reservation is opted in pre-stay or
 * in-stay. When exactly one of the two holds, it forwards to MciOptInFormActivity and finishes.
 * Otherwise it shows KeylessInviteFragment, built from the loaded reservation or from the bare
 * confirmation number. A back press on a launch from a push notification opens MainActivity
 * instead of popping the back stack.
 */
package com.draneria.spg.mci.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.SharedProviderContract.Tables.ReservationContract;
import com.draneria.shared.provider.SharedProviderContract.Tables.ReservationContract.ReservationColumns;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.util.IntentUtils;
import com.draneria.spg.home.activity.MainActivity;
import com.draneria.spg.mci.fragment.KeylessInviteFragment;
import com.draneria.spg.mci.util.MciUtils;

public class MciOptionsActivity extends BaseActivity {

    private String confirmationNumber;
    private UserReservation reservation;
    private boolean fromPushNotification;

    public static Intent createIntent(Context context, String reservationId) {
        Intent intent = new Intent(context, MciOptionsActivity.class);
        intent.putExtra("confirmationNumber", reservationId);
        return intent;
    }

    /**
     * When no row matches, reservation keeps its previous value, which is null on the first call.
     * The cursor is closed whether or not it had a row.
     */
    private void loadReservation(String reservationId) {
        Cursor cursor = queryReservationCursor(this, reservationId);
        if (cursor != null && cursor.moveToFirst()) {
            //update reservation
            reservation = new UserReservation(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * An empty id returns null without a query. The id is bound through selectionArgs rather than
     * concatenated into the selection. With ascending check-in time, moveToFirst picks the
     * earliest matching stay.
     */
    private static Cursor queryReservationCursor(Context context, String reservationId) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(reservationId)) {
            String selection = ReservationColumns.CONF_NUM + " =?";
            String[] selectionArgs = {reservationId};
            String sortOrder = ReservationColumns.CHECK_IN_MILLIS + " ASC";
            Uri uri = ReservationContract.CONTENT_URI;
            cursor = context.getContentResolver().query(uri,
                    ReservationContract.PROJECTION, selection, selectionArgs, sortOrder);
        }
        return cursor;
    }

    /**
     * The deep-link value replaces the extra only when a data URI is present.
     */
    private void readReservationId(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            confirmationNumber = IntentUtils.getExtraString(intent, "reservationId");
        }
    }

    @Override
    public int getDrawerLayoutId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        if (fromPushNotification) {
            // This does not call super, so this activity is not finished by the back press. The
            // reservation passed on is null when no reservation was loaded.
            startActivity(MainActivity.newIntent(this, reservation));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mci_options);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setActionBarTitle(getString(R.string.mobile_check_in));
            //noinspection ConstantConditions
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        fromPushNotification = getIntent().getBooleanExtra("fromPushNotification", false);
        confirmationNumber = getIntent().getStringExtra("confirmationNumber");
        readReservationId(getIntent());
        if (!TextUtils.isEmpty(confirmationNumber)) {
            loadReservation(confirmationNumber);
        }

        boolean isPreStay = MciUtils.isPreStayOptIn(reservation);
        boolean isInStay = MciUtils.isInStayOptIn(reservation);

        // With pre-stay true and in-stay false, the form opens with type 2. With pre-stay false
        // and in-stay true, it opens with type 1. When both or neither hold, the invite fragment
        // is shown.
        if (isPreStay && !isInStay) {
            startActivity(MciOptInFormActivity.createIntent(this, 2, confirmationNumber));
            // finish removes this screen, so going back from the form does not return to a screen
            // that only redirects.
            finish();
        } else if (!isPreStay && isInStay) {
            startActivity(MciOptInFormActivity.createIntent(this, 1, confirmationNumber));
            finish();
        } else if (savedInstanceState == null) {
            KeylessInviteFragment fragment = reservation != null ? KeylessInviteFragment.newInstance(reservation)
                    : KeylessInviteFragment.newInstance(confirmationNumber);
            getFragmentManager().beginTransaction()
                    .add(R.id.layout_root, fragment)
                    .commit();
        }
    }

}
