/*
 * Shows the mobile check-in status of one reservation. It chooses between MciStatusFragment and
 * InStayRoomFragment from the reservation's MCI status and the mobile key count that MciManager
 * reports. The reservation comes from the intent, from a deep-link loader started for result, or
 * from the shared content provider, and each onResume reloads it through ReservationLoader.
 * Without a session token it launches login, and the startedLogin and stoppedAfterLogin flags let
 * onResume finish the screen when login was abandoned. It listens to MciManager from onCreate
 * until onDestroy and picks the fragment again on every key change.
 */
package com.draneria.spg.mci.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.draneria.shared.api.ApiModels;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.SharedProviderContract.Tables.ReservationContract;
import com.draneria.shared.provider.SharedProviderContract.Tables.ReservationContract.ReservationColumns;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.spg.R;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.activity.DeepLinkLoaderActivity;
import com.draneria.spg.common.helper.ReservationLoader;
import com.draneria.spg.common.util.IntentUtils;
import com.draneria.spg.common.util.Validator;
import com.draneria.spg.home.fragment.InStayRoomFragment;
import com.draneria.spg.mci.MciStatusFragment;
import com.draneria.spg.mci.manager.MciManager;
import com.draneria.spg.mci.model.MciStatus;
import com.draneria.spg.mci.util.MciUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MciStatusActivity extends BaseActivity implements MciManager.MciListener {

    private static final Logger logger = LoggerFactory.getLogger(MciStatusActivity.class);

    /**
     * Set by refreshState when it launches login, and never cleared afterwards.
     */
    private boolean startedLogin = false;

    /**
     * Set in onStop only after login was started. Both flags being true means the screen went to
     * the background for login and has now come back.
     */
    private boolean stoppedAfterLogin = false;

    /**
     * This is the destroyed check used below API 17, where Activity.isDestroyed does not exist;
     * onDestroy sets it.
     */
    private boolean destroyed;

    String reservationId;

    UserReservation reservation;

    public static Intent createIntent(Context context, String reservationId) {
        Intent intent = new Intent(context, MciStatusActivity.class);
        intent.putExtra("reservationId", reservationId);
        return intent;
    }

    /**
     * Throws when the id fails validation. When no row matches, reservation is left unchanged.
     */
    private void loadReservation(String reservationId) throws Validator.ValidationException {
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
     * These intents differ only in their extras, which PendingIntent matching ignores. With
     * request code 0 and FLAG_UPDATE_CURRENT, a newer call therefore rewrites the reservationId of
     * an earlier outstanding intent instead of creating a separate one.
     */
    public static PendingIntent createPendingIntent(Context context, String reservationId) {
        Intent intent = new Intent(context, MciStatusActivity.class);
        intent.putExtra("reservationId", reservationId);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createDeepLinkPendingIntent(Context context, String reservationId) {
        Intent intent = new Intent(context, MciStatusActivity.class);
        intent.putExtra("reservationId", reservationId);
        // The data differs per reservation, for example "?reservationId=ABC", so each reservation
        // gets its own pending intent. Together with ACTION_VIEW it sends onCreate down the
        // deep-link loader path when no parcelled reservation is present.
        intent.setData(Uri.parse("?reservationId=" + reservationId));
        intent.setAction(Intent.ACTION_VIEW);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Cursor queryReservationCursor(Context context, String reservationId) throws Validator.ValidationException {
        // Validate reservationId
        Validator.validate(reservationId, String.class);
        logger.debug("Getting new reservation cursor");
        String selection = ReservationColumns.CONF_NUM + " =?";
        String[] selectionArgs = {reservationId};
        String sortOrder = ReservationColumns.CHECK_IN_MILLIS + " ASC";
        Uri uri = ReservationContract.CONTENT_URI;
        return context.getContentResolver().query(uri,
                ReservationContract.PROJECTION, selection, selectionArgs, sortOrder);
    }

    /**
     * Steps run in this order: load the reservation only if none is held yet, hand it to the base
     * class, launch login if there is no session token, then choose a fragment. A fragment is
     * shown even while login is being launched.
     */
    private void refreshState() {

        if (reservation == null) {
            try {
                loadReservation(reservationId);
            } catch (Validator.ValidationException e) {
                logger.error("MCiStatusActivity threw exception: ", e);
            }
        }
        setReservation(reservation);
        // startedLogin is set here so that the onStop which follows login's start sets
        // stoppedAfterLogin.
        if (TextUtils.isEmpty(AccountUtils.getSessionToken(this))) {
            startActivity(LoginActivity.createIntent(this));
            startedLogin = true;
        }


        showCurrentFragment();
    }

    private void loadUpcomingReservation() {
        // A null result keeps the current reservation, but the fragment choice is still
        // re-evaluated, since the key count may have changed.
        ReservationLoader.load(this, null, reservationId, new ReservationLoader.ReservationCallback() {
            @Override
            public void onReservationLoaded(UserReservation reservation) {
                if (reservation != null) {
                    MciStatusActivity.this.reservation = reservation;
                }
                showCurrentFragment();
            }

            @Override
            public void onItemsLoaded(ArrayList<ApiModels.ApiResult.ApiResultItem> itemList) {

            }
        }, "upcoming");

    }

    private void showCurrentFragment() {

        // Loader and MciManager callbacks can arrive after the activity is destroyed, and
        // committing a transaction then would throw. The check skips the update in that case.
        boolean active = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !isDestroyed() : !this.destroyed;
        if (active) {
            Fragment current = getFragmentManager().findFragmentByTag(MciStatusFragment.class.getSimpleName());

            if (current == null) {
                current = getFragmentManager().findFragmentByTag(InStayRoomFragment.class.getSimpleName());
            }

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment newFragment;
            String tag;
            MciStatus status = MciUtils.getStatus(reservation);

            // With no reservation but an id and at least one key, the room fragment is built from
            // the id. A status of PRE_STAY_NON_KEYLESS, IN_STAY_KEYLESS, IN_STAY_NON_KEYLESS or
            // CHECK_OUT gives the room fragment, except IN_STAY_KEYLESS with zero keys, which
            // gives the status fragment. Every other status gives the status fragment.
            if (reservation == null && !TextUtils.isEmpty(reservationId) && MciManager.getInstance().getKeyCount() > 0) {
                logger.debug("updateFragmentShown InStayRoomNumberFragment");
                newFragment = InStayRoomFragment.newInstanceForReservationId(reservationId);
                tag = InStayRoomFragment.TAG;
            } else if (status == MciStatus.PRE_STAY_NON_KEYLESS || status == MciStatus.IN_STAY_KEYLESS
                    || status == MciStatus.IN_STAY_NON_KEYLESS || status == MciStatus.CHECK_OUT) {
                if (MciUtils.getStatus(reservation) == MciStatus.IN_STAY_KEYLESS && MciManager.getInstance().getKeyCount() == 0) {
                    logger.debug("updateFragmentShown MciStatusFragment");
                    newFragment = MciStatusFragment.newInstance(reservation, -1);
                    tag = MciStatusFragment.TAG;
                } else {
                    logger.debug("updateFragmentShown InStayRoomNumberFragment");
                    newFragment = InStayRoomFragment.newInstance(reservation);
                    tag = InStayRoomFragment.TAG;
                }
            } else {
                logger.debug("updateFragmentShown MciStatusFragment");
                newFragment = MciStatusFragment.newInstance(reservation, -1);
                tag = MciStatusFragment.TAG;
            }

            // A fragment is added only when none is shown, and replaced only when its class
            // differs. A fragment of the same class therefore stays, even after the reservation
            // changes. commitAllowingStateLoss is used because these calls can come after state is
            // saved, where commit would throw.
            if (current == null) {
                ft.add(R.id.layout_root, newFragment, tag).commitAllowingStateLoss();
            } else if (!current.getClass().equals(newFragment.getClass())) {
                ft.replace(R.id.layout_root, newFragment, tag).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onMobileKeysChanged(List<MobileKey> keys) {
        // The fragment choice depends on the key count, so every key change triggers a new choice.
        showCurrentFragment();
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Request code 2 matches the startActivityForResult call in onCreate.
            case 2:
                if (resultCode == RESULT_OK && data != null) {

                    // A successful load returns the reservation in the "reservation" extra. A
                    // cancel, or a result without data, finishes the screen because there is
                    // nothing to show.
                    this.reservation = data.getParcelableExtra("reservation");
                    refreshState();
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

        Intent startIntent = getIntent();

        setContentView(R.layout.activity_pushnotification_viewer);
        setNavigationType(NavigationType.UP_BUTTON);

        reservation = (UserReservation) startIntent.getParcelableExtra("reservation");
        reservationId = startIntent.getStringExtra("reservationId");

        // The deep-link path runs only when no reservation came parcelled. Otherwise refreshState
        // runs at once.
        if (Intent.ACTION_VIEW.equals(startIntent.getAction()) && reservation == null) {
            reservationId = IntentUtils.getExtraString(startIntent, "reservationId");
            Intent intent = DeepLinkLoaderActivity.createIntent(this, reservationId, "reservation");
            startActivityForResult(intent, 2);
        } else {
            refreshState();
        }

        // The listener is registered on both paths and removed in onDestroy.
        MciManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MciManager.getInstance().removeListener(this);
        destroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If we started login, then we may hit this again upon popping back from login.
        // If we successfully logged in, then it will load the reservation again
        // If we didn't log in, we can just close this activity.
        if (startedLogin && stoppedAfterLogin) { // check if login is done

            // Didn't successfully log in. Gracefully close this activity.
            if (TextUtils.isEmpty(AccountUtils.getSessionToken(getApplicationContext()))) {
                logger.warn("Didn't log in, finishing");
                finish();
            } else {

                loadUpcomingReservation();
            }
        } else {
            // This also runs on every ordinary resume, including the first one after onCreate, so
            // the reservation is reloaded each time the screen comes to the front.
            loadUpcomingReservation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stoppedAfterLogin is only set once login has been started, so a normal stop does not
        // make onResume treat login as abandoned.
        if (startedLogin) {
            stoppedAfterLogin = true;
        }
    }
}
