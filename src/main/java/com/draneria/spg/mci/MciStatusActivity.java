/*
 * Shows the mobile check-in status screen for a single reservation. onCreate takes the reservation
 * from the intent's parcelable extra. When the intent is a VIEW action without one, onCreate reads
 * the id from the deep-link parameter and waits for DeepLinkLoaderActivity to return the
 * reservation in onActivityResult. setupReservation falls back to a content provider lookup by
 * confirmation number and opens login when no user token is stored. It then calls
 * updateFragmentShown, which picks InStayRoomNumberFragment or MciStatusFragment from the
 * reservation's check-in UI state. Reservation and key broadcasts re-run that choice, and two
 * login flags let onResume close the screen when the user comes back still logged out.
 */
package com.draneria.spg.mci;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.MenuItem;

import com.torlator.tools.DebugTools;
import com.mparticle.MParticle;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.DeepLinkLoaderActivity;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.R;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.home.InStayRoomNumberFragment;
import com.draneria.spg.misc.DeepLinkTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This activity has the following responsibilities:
 * 1. Loads up a reservation from the intent
 * 2. Sets mUserReservation
 * 3. Show the fragment (MciStatusFragment.newInstance) which uses mUserReservation to populate itself
 * 4. If it's a DeepLink, send it to DeepLinkLoaderActivity to get the UserReservation
 */
public class MciStatusActivity extends BaseMciBroadcastReceiverActivity {
    private static final Logger log = LoggerFactory.getLogger(MciStatusActivity.class);

    /**
     * The intent extra key and the deep-link query parameter below share the same string.
     * newFakeDeeplinkIntent depends on this when it writes the parameter name literally into its
     * data URI.
     */
    private static final String KEY_RESERVATION_ID = "reservationId";
    private static final String KEY_RESERVATION = "reservation";
    private static final String DEEP_LINK_RESERVATION_ID = "reservationId";
    /**
     * Request code for DeepLinkLoaderActivity; onActivityResult acts only on this code.
     */
    private static final int REQUEST_LOAD_RESERVATION = 2;
    UserReservation mUserReservation;
    String mReservationId;
    /**
     * Set once setupReservation launches login. onStop then sets mWaitingOnLogin, so onResume can
     * tell that the login screen really covered this one before it decides to finish.
     */
    private boolean mLoggingIn = false;
    private boolean mWaitingOnLogin = false;
    /**
     * Tracks destruction for API levels below 17, where Activity.isDestroyed does not exist; see
     * updateFragmentShown.
     */
    private boolean mDestroyed;

    /**
     * Extras are copied after the two explicit values, so a bundle that carries its own
     * reservationId or notification_alert key overrides the arguments.
     */
    public static Intent newIntent(Context context, String conf_num, String notification_alert, Bundle extras) {
        final Intent i = new Intent(context, MciStatusActivity.class);
        i.putExtra(KEY_RESERVATION_ID, conf_num);
        i.putExtra("notification_alert", notification_alert);
        //extras should contain any notification intent data
        if (extras != null) {
            i.putExtras(extras);
        }
        return i;
    }
    /**
     * Carries only the id, so onCreate finds no parcelable and no VIEW action and resolves the
     * reservation from the local database.
     */
    public static Intent newIntent(Context context, String conf_num) {
        final Intent i = new Intent(context, MciStatusActivity.class);
        i.putExtra(KEY_RESERVATION_ID, conf_num);
        return i;
    }

    /**
     * With request code 0 and FLAG_UPDATE_CURRENT, every call yields an equal PendingIntent,
     * because intent matching ignores extras. The latest call's extras replace those of any one
     * still pending.
     */
    public static PendingIntent newPendingIntent(Context context, String conf_num, String notification_alert, Bundle extras){
        Intent i = newIntent(context, conf_num, notification_alert, extras);
        i.putExtra(KEY_RESERVATION_ID, conf_num);
        i.putExtra("notification_alert", notification_alert);
        //extras should contain any notification intent data
        return PendingIntent.getActivity(
                context,
                0,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates a pending intent that resembles a deeplink, for ease of use and cross-team consistency.
     */
    public static PendingIntent newFakeDeeplinkIntent(Context context, String conf_num, String notification_alert, Bundle extras){
        Intent i = newIntent(context, conf_num, notification_alert, extras);
        i.putExtra(KEY_RESERVATION_ID, conf_num);
        i.putExtra("notification_alert", notification_alert);

        // The relative URI carries the id as a query parameter, so onCreate treats the intent as a
        // deep link. Because the data differs per confirmation number, each reservation gets its
        // own PendingIntent instead of sharing one.
        Uri data = Uri.parse("?reservationId=" + conf_num);
        i.setData(data);
        i.setAction(Intent.ACTION_VIEW);

        return PendingIntent.getActivity(
                context,
                0,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LOAD_RESERVATION:
                // A cancelled load, or a result without data, leaves nothing to show, so the
                // screen closes. On success a fresh status request goes out before the fragment is
                // chosen.
                if (resultCode == RESULT_OK && data != null) {
                    //load a reservation from intent
                    mUserReservation = (UserReservation) data.getParcelableExtra(KEY_RESERVATION);
                    MciManager.getInstance().getMobileCheckinStatus(mUserReservation.getConfirmationNumber());
                    setupReservation();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
        // Called for every request code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent i = getIntent();
        setContentView(R.layout.activity_pushnotification_viewer);
        setupNavigation(com.draneria.spg.ActionBarMode.UP_BUTTON);

        // A parcelable reservation wins; the id extra is kept only as the database fallback used
        // by setupReservation.
        mUserReservation = i.getParcelableExtra(KEY_RESERVATION);
        //load a reservation from intent
        mReservationId = i.getStringExtra(KEY_RESERVATION_ID);
        // Deep-link branch: the parameter replaces any id extra, and setup waits for
        // onActivityResult instead of running now.
        if (Intent.ACTION_VIEW.equals(i.getAction()) && mUserReservation == null) {
            mReservationId = DeepLinkTools.getDeepLinkParameter(i, DEEP_LINK_RESERVATION_ID);
            startActivityForResult(DeepLinkLoaderActivity.createIntent(this, mReservationId, KEY_RESERVATION), REQUEST_LOAD_RESERVATION);
        }else{
            setupReservation();
        }
    }

    /**
     * There are three outcomes: the reservation is already set, it is loaded from the database by
     * mReservationId, or it is still missing. In the last case the parent screen is opened and
     * this one finishes.
     */
    private void setupReservation() {
        if (mUserReservation == null) {
            try {
                loadReservationFromDB(mReservationId);
            } catch (ExceptionUtils.NullArgumentException e) {
                log.error("MCiStatusActivity threw exception: ", e);
                MParticle.getInstance().logException(e);
            }
        }

        //show a toast if we fail to load
        if (mUserReservation == null) {
            DebugTools.makeDebugToast(this, "No UserReservation!");
            startActivity(NavUtils.getParentActivityIntent(this));
            finish();
        } else {
            applyThemeForReservation(mUserReservation);
            //login if we need to
            if (TextUtils.isEmpty(UserTools.getUserToken(this))) {
                startActivity(LoginActivity.createIntent(this));
                mLoggingIn = true;
            }
            updateFragmentShown();
        }
    }

    /**
     * Keeps the first row, which the ascending sort makes the earliest check-in with this
     * confirmation number. With no row, mUserReservation keeps its current value.
     */
    private void loadReservationFromDB(final String reservationId) throws ExceptionUtils.NullArgumentException {
        Cursor c = getReservationCursor(this, reservationId);
        if ((c != null) && (c.moveToFirst())) {
            mUserReservation = new UserReservation(c);
        }
        if (c != null) {
            c.close();
        }
    }

    private static Cursor getReservationCursor(Context context, String confNum) throws ExceptionUtils.NullArgumentException {

        ExceptionUtils.verifyArgument(confNum, String.class);

        log.debug("Getting new reservation cursor");

        final String selection = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CONF_NUM + " =?";
        final String[] selectionArgs = new String[]{confNum};
        final String sortOrder = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_IN_MILLIS + " ASC";

        final Cursor cursor = context.getContentResolver().query(
                DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri,
                DraneriaDBHelper.UserInfoDB.ReservationTable.DEFAULT_PROJECTION,
                selection,
                selectionArgs,
                sortOrder);

        return cursor;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Finishes only when login was launched, the activity has since been stopped, and there is
        // still no token. Otherwise each resume asks for a fresh check-in status.
        if (mLoggingIn && mWaitingOnLogin && TextUtils.isEmpty(UserTools.getUserToken(getApplicationContext()))) {
            log.warn("Didn't log in, finishing");
            finish();
        } else if (mUserReservation != null) {
            MciManager.getInstance().getMobileCheckinStatus(mUserReservation.getConfirmationNumber());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mLoggingIn) {
            mWaitingOnLogin = true;
        }
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
    }

    private void updateFragmentShown() {
        // Does nothing once the activity is destroyed, since broadcast callbacks can still call
        // this. The platform check is used on API 17 and later, the mDestroyed flag before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !isDestroyed() : !mDestroyed) {
            // Finds whichever of the two fragments is present. MciStatusFragment.TAG is its simple
            // class name, so the tag search matches it.
            Fragment oldFrag = getFragmentManager().findFragmentByTag(MciStatusFragment.class.getSimpleName());
            if (oldFrag == null) {
                oldFrag = getFragmentManager().findFragmentByTag(InStayRoomNumberFragment.class.getSimpleName());
            }
            final FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment frag = null;
            String tag = null;
            // Only ROOMRELEASE_CODE_C gets the room-number fragment; every other state uses the
            // status fragment with theme id -1.
            if (MciTools.getMciUiState(mUserReservation) == MciTools.MciUiState.ROOMRELEASE_CODE_C) {
                log.debug("updateFragmentShown ROOMRELEASE_CODE_C");
                frag = InStayRoomNumberFragment.newInstance(mUserReservation);
                tag = InStayRoomNumberFragment.TAG;
            } else {
                log.debug("updateFragmentShown Other ");
                frag = MciStatusFragment.newInstance(mUserReservation, -1);
                tag = MciStatusFragment.TAG;
            }
            // Adds a fragment when none exists and replaces only when the needed class differs. An
            // update that keeps the same kind leaves the current fragment in place, and
            // MciStatusFragment refreshes itself on reservation updates. commitAllowingStateLoss
            // avoids the exception a plain commit throws after state is saved.
            if (oldFrag == null) {
                ft.add(R.id.layout_root, frag, tag).commitAllowingStateLoss();
            } else if (!oldFrag.getClass().equals(frag.getClass())) {
                ft.replace(R.id.layout_root, frag, tag).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            // Up opens the parent screen as a new activity without finishing this one.
            case android.R.id.home:
                startActivity(NavUtils.getParentActivityIntent(this));
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onMciUserReservationUpdated(UserReservation userReservation) {
        // Replaces the held reservation and re-runs the fragment choice, so a move into or out of
        // ROOMRELEASE_CODE_C swaps fragments.
        mUserReservation = userReservation;
        log.debug("mci onMciUserReservationUpdated " + userReservation.getMciStatus());
        updateFragmentShown();
    }

    @Override
    public boolean registerForUserReservationUpdates() {
        return true;
    }

    @Override
    public void onMciKeyReceived(int keyCount) {
        // The count is not used; a new key only re-runs the fragment choice.
        updateFragmentShown();
    }

    @Override
    public boolean registerForMciKeyReceivedUpdates() {
        return true;
    }

    @Override
    public void onMciRegistrationStatusUpdate(String registrationState, boolean normalizedStateDifferentFromLastTime) {
        //not implemented
    }

    @Override
    public boolean registerForMciRegistrationStatusUpdates() {
        return false;
    }
}
