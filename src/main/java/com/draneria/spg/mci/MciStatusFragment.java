/*
 * Displays the check-in status message for one reservation. onCreate takes the reservation from
 * saved state, then from the arguments' parcelable, then from a content provider query by the
 * argument id. onCreateView inflates a themed layout and fills in the hotel name and cover image.
 * initializeUi runs on every resume and on each reservation broadcast. It looks up the signed-in
 * member's first name, then sets the message text and button visibility for the reservation's
 * check-in UI state. A check-in button starts the opt-in web flow and closes the host activity,
 * and a checked-out state shows a survey button.
 */
package com.draneria.spg.mci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.tools.DebugTools;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.mci.survey.SurveyActivity;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MciStatusFragment extends BaseMciBroadcastReceiverFragment {
    /**
     * Equals the simple class name, which is the tag MciStatusActivity searches for.
     */
    public static final String TAG = MciStatusFragment.class.getSimpleName();

    private static final String KEY_RESERVATION_ID = "reservationId";
    private static final String KEY_RESERVATION = "reservation";
    /**
     * MciStatusActivity passes -1; onCreate only copies the value into mThemeId.
     */
    private static final String KEY_THEME_ID = "theme_id";

    private static Logger logger = LoggerFactory.getLogger(MciStatusFragment.class);

    UserReservation mUserReservation;
    int mThemeId;

    TextView mTitle;
    TextView mMessage;
    TextView mRoomNumber;
    Button mButton;
    Button mSurveyButton;
    ImageView mPropertyImage;
    private ViewGroup mIncludeGifView;
    private View mRoot;
    private ViewGroup mGenericPushNotificationViewGroup;
    private TextView mPoweredByAssaAbloy;
    /**
     * False on the first onResume, so analytics and the endpoint check run only on later resumes.
     * The flag is not saved, so a recreated fragment also skips its first resume.
     */
    private boolean mStarted = false;

    /**
     * The reservation travels in the arguments, so no database lookup is needed.
     */
    public static MciStatusFragment newInstance(final UserReservation userReservation, final int themeId) {
        final MciStatusFragment mciStatusFragment = new MciStatusFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_RESERVATION, userReservation);
        args.putInt(KEY_THEME_ID, themeId);
        mciStatusFragment.setArguments(args);
        return mciStatusFragment;
    }

    /**
     * Only the id travels. onCreate loads the reservation from the content provider unless a saved
     * copy exists.
     */
    public static MciStatusFragment newInstance(final String reservationId, final int themeId) {
        final MciStatusFragment mciStatusFragment = new MciStatusFragment();
        final Bundle args = new Bundle();
        args.putString(KEY_RESERVATION_ID, reservationId);
        args.putInt(KEY_THEME_ID, themeId);
        mciStatusFragment.setArguments(args);
        return mciStatusFragment;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Source order is saved state, then the arguments' parcelable, then the database by id.
        // getArguments must be non-null, as both factories ensure.
        mUserReservation = getArguments().getParcelable(KEY_RESERVATION);
        if (savedInstanceState != null && savedInstanceState.getParcelable(KEY_RESERVATION) != null) {
            mUserReservation = savedInstanceState.getParcelable(KEY_RESERVATION);
        }
        final String reservationId = getArguments().getString(KEY_RESERVATION_ID);

        //if we somehow failed to load a reservation, load it via the id
        if (mUserReservation == null && !TextUtils.isEmpty(reservationId)) {
            // Skipped for a null or empty id, which leaves the reservation null.
            loadReservationFromDB(reservationId);
        }

        mThemeId = getArguments().getInt(KEY_THEME_ID);
    }

    /**
     * Keeps the first row, the earliest check-in for that confirmation number. With no row the
     * reservation stays null, and onCreateView reports that with a debug toast.
     */
    private void loadReservationFromDB(String reservationId) {
        logger.error("loading reservation from DB");
        Cursor c = getReservationCursor(getActivity(), reservationId);
        if ((c != null) && (c.moveToFirst())) {
            mUserReservation = new UserReservation(c);
        }
        if (c != null) {
            c.close();
        }
    }

    private static Cursor getReservationCursor(Context context, String reservationId) {
        logger.debug("Getting new reservation cursor");

        final String selection = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CONF_NUM + " =?";
        final String[] selectionArgs = new String[]{reservationId};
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
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mRoot = getBrandedThemeInflater(getActivity(), mUserReservation, inflater).inflate(R.layout.fragment_generic_push_notification_viewer, container, false);

        // The drawer heading is hidden only when MciStatusActivity hosts the fragment.
        if (getActivity() instanceof MciStatusActivity) {
            mRoot.findViewById(R.id.drawer_heading).setVisibility(View.GONE);
        }
        mPropertyImage = (ImageView) mRoot.findViewById(R.id.mci_pushnotification_image);
        mTitle = (TextView) mRoot.findViewById(R.id.mci_pushnotification_title);
        mMessage = (TextView) mRoot.findViewById(R.id.mci_pushnotification_message);
        mButton = (Button) mRoot.findViewById(R.id.mci_pushnotification_button);
        mSurveyButton = (Button) mRoot.findViewById(R.id.mci_survey_button);

        mIncludeGifView = (ViewGroup) mRoot.findViewById(R.id.include_open_door);
        mGenericPushNotificationViewGroup = (ViewGroup) mRoot.findViewById(R.id.mci_generic_pushnotification_viewgroup);
        mPoweredByAssaAbloy = (TextView) mRoot.findViewById(R.id.mci_assa_ad);
        mPoweredByAssaAbloy.setVisibility(View.GONE);
        mRoomNumber = (TextView) mRoot.findViewById(R.id.mci_room_number);


        if (mUserReservation == null) {
            DebugTools.makeDebugToast(getActivity(), "No reservation to display?");
        } else {
            mTitle.setText(mUserReservation.getHotelName());
            // Requests a source update, with a null argument, each time the view is built for a
            // known reservation.
            MciManager.getInstance().updateSources(null);
            //load property image
            String imageUri = mUserReservation.getProperty().getCoverImage();

            // The cover image path is relative and is appended to the image URL base. An empty
            // path skips the call, so the image view keeps whatever the layout gives it.
            if (!TextUtils.isEmpty(imageUri)) {
                final String imageUrl = UrlTools.getImageUrlBase(getActivity()) + imageUri;
                PresenterTools.setImage(mPropertyImage, getActivity(), imageUrl, R.drawable.mci_spgkeyless_optin_drawer_image);
            }
        }

        return mRoot;
    }


    @Override
    public void onResume() {
        super.onResume();

        final Context context = getActivity();
        if (mUserReservation != null && context != null && mStarted) {
            // Records the current status message as an analytics variable on each resume after the
            // first.
            OmnitureAnalyticsHelper.setVariable("mciStatus", MciTools.getStatusMessageFromReservation(context, mUserReservation), true);
            checkEndpoint(context);
        }
        mStarted = true;

        // Runs on every resume, including the first, so the text always matches the reservation
        // held now.
        initializeUi(mRoot);
    }

    private void checkEndpoint(Context context) {
        // Only the state where room release is reported but no keys are present triggers a source
        // update; every other state does nothing.
        if (MciTools.getMciUiState(mUserReservation) == MciTools.MciUiState.ROOMRELEASE_CODE_C_BUT_NO_KEYS) {
            DebugTools.makeDebugToast(context, "We're supposed to have the key. Doing endpoint update");
            MciManager.getInstance().updateSources(null);
        }
    }

    /**
     * Runs again on each resume and each reservation update, so it first resets views that an
     * earlier state may have changed, then sets the message and button for the current state.
     */
    private void initializeUi(View root) {
        logger.error("initializeUi");

        // If the fragment is still detached, return.
        if (!isAdded()) {
            logger.error("detached, returning");
            return;
        }

        String firstName = "";

        //Get userInfo
        final String where = DraneriaDBHelper.UserInfoDB.UserInfoTable.Columns.MEMBER_NUMBER + " LIKE ?";
        final String[] selectionArgs = new String[]{UserTools.getUserId(root.getContext())};
        final Cursor c = root.getContext().getContentResolver().query(
                DraneriaDBHelper.UserInfoDB.UserInfoTable.sContentUri,
                DraneriaDBHelper.UserInfoDB.UserInfoTable.DEFAULT_PROJECTION,
                where,
                selectionArgs,
                null);
        // With no matching row the first name stays empty, so the opt-in greeting would begin with
        // a bare comma.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            final UserInfo userInfo = new UserInfo(c);
            firstName = userInfo.getFirstName();
            logger.error("first name is " + firstName);
        }

        if (c != null) {
            c.close();
        }

        // Resets the shared views; of all states, only CODE_O_CHECKED_OUT shows the survey button
        // again.
        mIncludeGifView.setVisibility(View.GONE);
        mGenericPushNotificationViewGroup.setVisibility(View.VISIBLE);
        mSurveyButton.setVisibility(View.GONE);


        String message = null;
        final MciTools.MciUiState state = MciTools.getMciUiState(mUserReservation);
        logger.error("state is " + state);
        switch (state) {
            case UPGRADE:
                message = getString(R.string.mci_copy_UPGRADE);
                mButton.setVisibility(View.GONE);
                break;
            case OPTIN_CODE_G_INVITATION_SENT:
                // The name is prepended before the property name is formatted in. For example,
                // first name N and template "Welcome to %s" give "N,\n\nWelcome to %s", which
                // becomes "N,\n\nWelcome to H" for hotel H. An empty hotel name falls back to the
                // generic hotel string.
                message = firstName + ",\n\n" + getString(R.string.mci_copy_OPTIN);
                String propertyName = null;
                if (TextUtils.isEmpty(mUserReservation.getHotelName())) {
                    propertyName = getString(R.string.mci_pushnotification_generichotelmessage);
                } else {
                    propertyName = mUserReservation.getHotelName();
                }

                mMessage.setText(String.format(message, propertyName));
                message = String.format(message, propertyName);
                mButton.setVisibility(View.VISIBLE);
                // Upper-cased with the app's usable locale, so case rules follow that language
                // instead of the device default.
                mButton.setText(getString(R.string.mci_check_in).toUpperCase(LocalizationTools.getUsableLocale()));
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCheckInClick();
                    }
                });
                break;
            case OPTIN_COMPLETE_CODE_P_OR_R_I_GUESS:
                mButton.setVisibility(View.GONE);
                message = getString(R.string.mci_copy_OPTIN_COMPLETE_CODE_P_AND_CODE_R_I_GUESS);

                break;
            case CODE_R_ALREADY_OPTED_IN:
                message = getString(R.string.mci_copy_OPTIN_COMPLETE_CODE_P_AND_CODE_R_I_GUESS);
                mButton.setVisibility(View.GONE);
                break;
            case CODE_N_ELIGIBLE_FOR_INVITATION:
                message = getString(R.string.mci_copy_CODE_N);
                mButton.setVisibility(View.GONE);
                break;
            case CODE_O_CHECKED_OUT:
                setupSurveyButton();
                mButton.setVisibility(View.GONE);
                message = getString(R.string.mci_copy_DEPARTURE);
                break;
            // Shows a debug notice and falls through, so ROOMRELEASE_CODE_C gets the same
            // key-revoked copy and hidden button as the no-keys state. MciStatusActivity shows
            // InStayRoomNumberFragment for this state.
            case ROOMRELEASE_CODE_C:
                MciTools.showDebugToast("InStayRoomNumberFragment should be used for room release!!", log, root.getContext());
                // falls through
            case ROOMRELEASE_CODE_C_BUT_NO_KEYS:
                // This toast appears only in debuggable builds.
                if (DebugTools.isDebuggable(getActivity())) {
                    Toast.makeText(getActivity(), "ROOMRELEASE, but no keys", Toast.LENGTH_SHORT).show();
                }

                mButton.setVisibility(View.GONE);
                message = getString(R.string.mci_copy_CODE_C_BUT_KEY_REVOKED);

                break;
            case ROOMRELEASE_CODE_C_KEY_IN_ANOTHER_CASTLE:
                mButton.setVisibility(View.GONE);
                // The device alias fills the template's placeholder; without an alias, a template
                // that names no device is used.
                if (!TextUtils.isEmpty(mUserReservation.getMciDeviceAlias())) {
                    message = String.format(getString(R.string.mci_copy_KEY_IN_ANOTHER_CASTLE), mUserReservation.getMciDeviceAlias());
                } else {
                    message = getString(R.string.mci_copy_KEY_IN_ANOTHER_UNKNOWN_CASTLE);
                }
                break;
            case VERIFYID_STOPBY:
                mButton.setVisibility(View.GONE);
                message = getString(R.string.mci_copy_VERIFYID);
                break;
            case VERIFYRP_STOPBY:
                mButton.setVisibility(View.GONE);
                message = getString(R.string.mci_copy_VERIFYRP);
                break;
            case VERIFYIDRP_STOPBY:
                mButton.setVisibility(View.GONE);
                message = getString(R.string.mci_copy_VERIFYIDRP);
                break;
            case VERIFYCC_STOPBY_CODE_V:
                mButton.setVisibility(View.GONE);
                message = getString(R.string.mci_copy_VERIFYCC);
                break;
            // Unlisted states fall back to the no-notification copy with the button hidden.
            default:
                log.error("Not sure what to display?");
                message = getString(R.string.mci_copy_NO_NOTIFICATION);
                mButton.setVisibility(View.GONE);
                break;

        }
        // Every message is formatted once more with the first name as the argument. Templates with
        // a placeholder get the name; the opt-in text already has its placeholder filled, so the
        // extra argument is ignored.
        mMessage.setText(String.format(message, firstName));

    }

    /**
     * The reservation is read at click time, so the survey gets any reservation received by
     * broadcast after setup.
     */
    private void setupSurveyButton() {
        mSurveyButton.setVisibility(View.VISIBLE);
        mSurveyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = SurveyActivity.createIntent(getActivity(), mUserReservation);
                startActivity(i);
            }
        });
    }

    private void fakeRoomRelease() {

        mIncludeGifView.setVisibility(View.VISIBLE);
        mGenericPushNotificationViewGroup.setVisibility(View.GONE);
        mPoweredByAssaAbloy.setVisibility(View.VISIBLE);


        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AAVESREG.otf");
            mPoweredByAssaAbloy.setTypeface(tf);
        }

        hideRoomNumber();
        mButton.setVisibility(View.VISIBLE);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRoomNumber.getText().toString().equalsIgnoreCase(getString(R.string.mci_hidden_room_number))) {
                    mUserReservation.setRoomNumberFromLock("110");
                    showRoomNumber();
                } else {
                    hideRoomNumber();
                }
            }
        });
        setupSurveyButton();
    }

    /**
     * Finishes the host activity after starting the opt-in web view, so Back does not return to
     * this status screen.
     */
    private void onCheckInClick() {
        startActivity(StaysMciRequestOptInWebViewActivity.newIntent(this.getActivity(), mUserReservation));
        getActivity().finish();
    }

    private void hideRoomNumber() {
        mButton.setText(getString(R.string.mci_show_room_number));
        mRoomNumber.setText("");
        mRoomNumber.setText(getString(R.string.mci_hidden_room_number));
    }

    private void showRoomNumber() {
        mButton.setText(getString(R.string.mci_hide_room_number));
        // Strips the literal "Room " prefix; for example, "Room 1204" becomes "1204".
        String roomNum = mUserReservation.getRoomNumber().replace("Room ", "");
        mRoomNumber.setText(roomNum);
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the latest reservation, including any received by broadcast, which onCreate
        // prefers over the arguments.
        outState.putParcelable(KEY_RESERVATION, mUserReservation);
    }

    @Override
    public boolean registerForUserReservationUpdates() {
        return true;
    }

    @Override
    public void onMciUserReservationUpdated(UserReservation userReservation) {
        // Updates that arrive before onCreateView are dropped because the views do not exist yet;
        // the reservation then stays as loaded in onCreate.
        if (mRoot != null) {
            log.debug("mci onReceiveUpdatedUserReservation");
            mUserReservation = userReservation;
            initializeUi(mRoot);
        }
    }

    @Override
    public boolean registerForMciKeyReceivedUpdates() {
        return false;
    }

    @Override
    public void onMciKeyReceived(int numKeys) {
        //method not implemented
    }

    @Override
    public boolean registerForMciRegistrationStatusUpdates() {
        return false;
    }

    @Override
    public void onMciRegistrationStatusUpdate(String registrationState, boolean normalizedStateDifferentFromLastTime) {

    }
}
