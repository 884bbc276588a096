/*
 * Shows a dialog about one trip's push notification, such as a room being ready, a room upgrade or
 * a mobile key. onCreate fills the injected fields, then builds a PushNotificationPresenter from
 * the trip id argument, the injected formatters and stores. onViewCreated binds the views, reads
 * the notification type and asks the presenter to load trip and stay details. The presenter
 * reports back through the display, update and loading methods, and network responses are passed
 * on to it. The title and description are chosen by type only inside hideLoadingIndicator, so they
 * appear once loading ends. Upgrade and room-ready descriptions come from bundled strings in
 * debug-menu builds, and otherwise from ConfigManager, falling back to bundled strings when that
 * is empty.
 */
package com.pelridor.mrt.features.pushnotifications.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.features.pushnotifications.PushNotificationContract;
import com.pelridor.mrt.features.pushnotifications.presenter.PushNotificationPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.pelridor.mrt.ui.common.ProgressDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as both the close button's click listener and the view side of the push-notification
 * contract: the presenter decides what to show, while this fragment owns and changes the views.
 */
public class NotificationDialogFragment extends MarriottBaseDialogFragment implements View.OnClickListener, PushNotificationContract.View {
    private static final String TAG = NotificationDialogFragment.class.getSimpleName();

    /**
     * Argument keys: newInstance writes both, onCreate reads the trip id and onViewCreated reads
     * the type.
     */
    private static final String EXTRA_TRIP_ID = "trip_id";
    private static final String EXTRA_NOTIFICATION_TYPE = "notification_type";

    /**
     * Type codes are compared against mNotificationType; their values are not declared in order,
     * so always match on the constant, never on position.
     */
    public static final int TYPE_ROOM_READY = 0;
    public static final int TYPE_MOBILE_KEY_READY_SKIP_FRONT_DESK = 9;
    public static final int TYPE_MOBILE_KEY_READY_SEE_FRONT_DESK = 10;

    /**
     * Codes 2, 3, 4, 7 and 13 to 16 have no case in displayTitleAndDescription, so for them the
     * message and description keep whatever the layout holds.
     */
    public static final int TYPE_CHECK_IN = 2;
    public static final int TYPE_CHECK_OUT = 3;
    public static final int TYPE_CHAT = 4;
    public static final int TYPE_SALESFORCE_CHAT = 7;

    public static final int TYPE_ROOM_READY_UPGRADE_SKIP_FRONT_DESK = 5;
    public static final int TYPE_ROOM_READY_SEE_FRONT_DESK = 8;
    public static final int TYPE_ROOM_READY_UPGRADE_SEE_FRONT_DESK = 6;

    public static final int TYPE_ROOM_READY_MOBILE_KEY_READY_SKIP_FRONT_DESK = 11;
    public static final int TYPE_ROOM_READY_MOBILE_KEY_READY_SEE_FRONT_DESK = 12;

    public static final int TYPE_SURVEY = 13;
    public static final int TYPE_PROACTIVE_SURVEY = 16;
    public static final int TYPE_SNA_GUARANTEED = 14;
    public static final int TYPE_SNA_DENIED = 15;

    public static final int TYPE_ROOM_UPGRADE = 1;
    /**
     * Created in onCreate and used from onViewCreated onward.
     */
    private PushNotificationContract.Presenter mPresenter;

    /**
     * Stays 0 when the fragment has no arguments, and 0 equals TYPE_ROOM_READY, so such a dialog
     * shows room-ready text.
     */
    private int mNotificationType;

    /**
     * Injected fields are null until the inject call in onCreate runs, so nothing may read them
     * earlier.
     */
    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    TargetFeatureFlags mFeatureFlagManager;
    @Inject
    ConfigManager mConfigManager;
    /**
     * The four formatters are only handed to the presenter; this class never formats with them
     * itself.
     */
    @Inject
    @Named("Api")
    SimpleDateFormat mYearMonthDayFormatter;
    @Inject
    @Named("AbbrMonthDescDaySingleNumber")
    SimpleDateFormat mAbbrMonthDescDaySingleNumberFormatter;
    @Inject
    @Named("DaySingleNumber")
    SimpleDateFormat mDaySingleNumberFormatter;
    @Inject
    @Named("MonthDaySingleNumberYear")
    SimpleDateFormat mMonthDaySingleNumberYearFormatter;

    /**
     * Bound in onViewCreated; any presenter callback that reaches these setters before then would
     * hit null views.
     */
    private TextView mDateTextView;
    private TextView mPropertyNameTextView;
    private TextView mMessageTextView;
    private TextView mDescriptionTextView;
    private TextView mHeaderDescriptionTextView;
    private TextView mEliteStatusTextView;

    /**
     * Arguments go in a Bundle so they survive fragment recreation; tripId may be null and is
     * passed on as is.
     */
    public static NotificationDialogFragment newInstance(String tripId, int notificationType) {
        NotificationDialogFragment fragment = new NotificationDialogFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_TRIP_ID, tripId);
        args.putInt(EXTRA_NOTIFICATION_TYPE, notificationType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);

        String tripId = null;
        if (getArguments() != null) {
            tripId = getArguments().getString(EXTRA_TRIP_ID);
        }
        // The fragment itself is passed as the first two arguments, together with the trip id,
        // which is null when no arguments were set.
        mPresenter = new PushNotificationPresenter(this, this, tripId, mYearMonthDayFormatter,
                mAbbrMonthDescDaySingleNumberFormatter, mDaySingleNumberFormatter, mMonthDaySingleNumberYearFormatter,
                mAuthManager, mFeatureFlagManager);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both checks guard the case where the fragment has no dialog or window; then the size
        // change is skipped.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // set the width to match parent
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clicks on this button reach onClick, which dismisses the dialog.
        FontableButton closeButton = view.findViewById(R.id.fragment_notification_dialog_close_button);
        closeButton.setOnClickListener(this);

        mMessageTextView = view.findViewById(R.id.fragment_notification_dialog_message_text_view);
        mDescriptionTextView = view.findViewById(R.id.fragment_notification_dialog_description_text_view);
        mHeaderDescriptionTextView = view.findViewById(R.id.fragment_notification_dialog_description_header_text_view);
        mDateTextView = view.findViewById(R.id.fragment_notification_dialog_date_text_view);
        mPropertyNameTextView = view.findViewById(R.id.fragment_notification_dialog_property_name_text_view);
        mEliteStatusTextView = view.findViewById(R.id.rewards_account_level_text_view);

        // if there is arguments grab the notification type, so we can set the title and description accordingly
        if (getArguments() != null) {
            // Read before the load calls below, because callbacks such as
            // updateRoomReadyMessageWithRoomNumber branch on this type.
            mNotificationType = getArguments().getInt(EXTRA_NOTIFICATION_TYPE);
        }

        // Trip details are requested before stay details.
        mPresenter.loadTripDetails();
        mPresenter.loadStayDetails();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        mPresenter.onNetworkResponse(networkResponse);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled; any other view id is ignored.
        if (view.getId() == R.id.fragment_notification_dialog_close_button) {
            dismiss();
        }
    }

    /**
     * displays the dates and property name on the dialog
     *
     * @param dateText the stay dates, shown when not empty
     * @param propertyName the property name, shown when not empty
     */
    @Override
    public void displayDateAndLocation(String dateText, String propertyName) {
        // isNotEmpty treats both null and "" as empty, so missing values leave the previous text
        // in place rather than blanking it.
        if (StringUtils.isNotEmpty(propertyName)) {
            mPropertyNameTextView.setText(propertyName);
        }

        if (StringUtils.isNotEmpty(dateText)) {
            mDateTextView.setText(dateText);
        }
    }

    @Override
    public void displayLoadingIndicator() {
        // The tag must match the one used in hideLoadingIndicator, or the progress dialog would
        // never be dismissed.
        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(getContext(), R.string.loading);
        progressDialogFragment.show(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    @Override
    public void hideLoadingIndicator() {
        // Sets the title and description before dismissing the progress dialog; if this callback
        // never comes, the type-specific text is never set.
        displayTitleAndDescription();
        AppUtils.dismissDialogFragment(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    /**
     * Returns an appropriate message for room ready
     */
    private String getRoomReadyMessage() {
        // Unlike the upgrade and description getters, this always uses the bundled string and
        // never consults ConfigManager.
        return getString(R.string.notification_room_ready);
    }

    /**
     * Returns an appropriate message for Room upgrades
     */
    private String getRoomUpgradeMessage() {
        String checkInRoomUpgradeTitle;

        // Debug-menu builds skip ConfigManager entirely; otherwise a null or empty config value,
        // for example "", falls back to the bundled string.
        if (BuildFlags.enableDebugMenu) {
            checkInRoomUpgradeTitle = getString(R.string.notification_room_upgrade);
        } else {
            checkInRoomUpgradeTitle = mConfigManager.getCheckInOutMessage("mobilePushRoomReadyUpgrade1");
            if (StringUtils.isEmpty(checkInRoomUpgradeTitle)) {
                checkInRoomUpgradeTitle = getString(R.string.notification_room_upgrade);
            }
        }

        return checkInRoomUpgradeTitle;
    }

    /**
     * Returns an appropriate description for Room upgrades
     */
    private String getRoomUpgradeDesc() {
        String checkInRoomReadyDesc;

        // Same rule as getRoomUpgradeMessage, using the second upgrade config key.
        if (BuildFlags.enableDebugMenu) {
            checkInRoomReadyDesc = getString(R.string.notification_room_upgrade_desc);
        } else {
            checkInRoomReadyDesc = mConfigManager.getCheckInOutMessage("mobilePushRoomReadyUpgrade2");
            if (StringUtils.isEmpty(checkInRoomReadyDesc)) {
                checkInRoomReadyDesc = getString(R.string.notification_room_upgrade_desc);
            }
        }

        return checkInRoomReadyDesc;
    }

    /**
     * Returns an appropriate description for room ready
     */
    private String getRoomReadyDesc() {
        String checkInRoomReadyDesc;

        // Same fallback rule; note this description uses the "mobilePushRoomReady1" key.
        if (BuildFlags.enableDebugMenu) {
            checkInRoomReadyDesc = getString(R.string.notification_room_ready_desc);
        } else {
            checkInRoomReadyDesc = mConfigManager.getCheckInOutMessage("mobilePushRoomReady1");
            if (StringUtils.isEmpty(checkInRoomReadyDesc)) {
                checkInRoomReadyDesc = getString(R.string.notification_room_ready_desc);
            }
        }

        return checkInRoomReadyDesc;
    }

    @Override
    public void displayEliteStatusText(int resTextId, int backgroundBackgroundResId) {
        // The badge is made visible even when the background drawable cannot be loaded; in that
        // case it keeps its existing background.
        mEliteStatusTextView.setVisibility(View.VISIBLE);
        mEliteStatusTextView.setText(resTextId);

        Drawable drawable = ContextCompat.getDrawable(getContext(), backgroundBackgroundResId);
        if (drawable != null) {
            // mutate gives this view its own drawable state, so changing the corner radius does
            // not alter other users of the same resource.
            drawable = ContextCompat.getDrawable(getContext(), backgroundBackgroundResId).mutate();
            // Only a GradientDrawable gets the corner radius; any other drawable type is set as
            // the background unchanged.
            if (drawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.padding_default_xxs_minus_2));
            }

            mEliteStatusTextView.setBackground(drawable);
        }
    }

    @Override
    public void updateRoomReadyMessageWithRoomNumber(String mRoomNumber) {
        // Types 11 and 9 replace the message with a room-number text. Type 5 shows the header line
        // with the room number instead, and every other type ignores the room number. For 9 and
        // 11, displayTitleAndDescription also writes the message, so whichever call runs last
        // wins.
        if (mNotificationType == TYPE_ROOM_READY_MOBILE_KEY_READY_SKIP_FRONT_DESK
                || mNotificationType == TYPE_MOBILE_KEY_READY_SKIP_FRONT_DESK) {
            mMessageTextView.setText(getString(R.string.notification_room_ready_room_number, mRoomNumber));
        } else if (mNotificationType == TYPE_ROOM_READY_UPGRADE_SKIP_FRONT_DESK) {
            mHeaderDescriptionTextView.setVisibility(View.VISIBLE);

            // adjust bottom padding
            int mediumPadding = getResources().getDimensionPixelSize(R.dimen.padding_default);
            int smallPadding = getResources().getDimensionPixelSize(R.dimen.padding_default_xxs);
            // Keeps medium left and right padding, removes top padding and uses small bottom
            // padding, so the description sits tight under the newly shown header.
            mDescriptionTextView.setPadding(mediumPadding, 0, mediumPadding, smallPadding);

            mHeaderDescriptionTextView.setText(getString(R.string.notification_room_ready_header_room_number, mRoomNumber));
        }
    }

    @Override
    public void updateMobileKeyAvailableTitle() {
        // Applies to the same two skip-front-desk types as the room-number update, and shares its
        // message view, so the later call decides the text.
        if (mNotificationType == TYPE_ROOM_READY_MOBILE_KEY_READY_SKIP_FRONT_DESK
                || mNotificationType == TYPE_MOBILE_KEY_READY_SKIP_FRONT_DESK) {
            mMessageTextView.setText(getString(R.string.notification_mobile_key_available_title));
        }
    }

    /**
     * displays an appropriate notification title and description based on the notification type argument.
     * Unknown types leave the views unchanged.
     */
    private void displayTitleAndDescription() {
        String message;
        String description;

        // Runs once per hideLoadingIndicator call; types without a case leave both views
        // unchanged.
        switch (mNotificationType) {
            case TYPE_ROOM_READY:
                message = getRoomReadyMessage();
                mMessageTextView.setText(message);
                description = getRoomReadyDesc();
                mDescriptionTextView.setText(description);
                break;
            case TYPE_ROOM_UPGRADE:
                message = getRoomUpgradeMessage();
                mMessageTextView.setText(message);
                description = getRoomUpgradeDesc();
                mDescriptionTextView.setText(description);

                // load rewards info
                mPresenter.loadRewards();
                break;
            case TYPE_ROOM_READY_UPGRADE_SEE_FRONT_DESK:
                mMessageTextView.setText(getRoomUpgradeMessage());
                // This case and the bundled description cases below never consult ConfigManager,
                // unlike TYPE_ROOM_UPGRADE.
                mDescriptionTextView.setText(getString(R.string.notification_room_upgrade_desc));
                break;
            case TYPE_ROOM_READY_MOBILE_KEY_READY_SKIP_FRONT_DESK:
                mMessageTextView.setText(getRoomReadyMessage());
                mDescriptionTextView.setText(getString(R.string.notification_use_mobile_key_skip_front_desk_desc));
                break;
            case TYPE_ROOM_READY_MOBILE_KEY_READY_SEE_FRONT_DESK:
                mMessageTextView.setText(getRoomReadyMessage());
                mDescriptionTextView.setText(getString(R.string.notification_room_ready_desc));
                break;
            case TYPE_ROOM_READY_SEE_FRONT_DESK:
                mMessageTextView.setText(getRoomReadyMessage());
                mDescriptionTextView.setText(getString(R.string.notification_room_ready_desc));
                break;
            case TYPE_ROOM_READY_UPGRADE_SKIP_FRONT_DESK:
                mMessageTextView.setText(getRoomUpgradeMessage());
                mDescriptionTextView.setText(getString(R.string.notification_use_mobile_key_skip_front_desk_desc));
                break;
            case TYPE_MOBILE_KEY_READY_SKIP_FRONT_DESK:
                mMessageTextView.setText(getRoomReadyMessage());
                mDescriptionTextView.setText(getString(R.string.notification_use_mobile_key_skip_front_desk_desc));
                break;
            case TYPE_MOBILE_KEY_READY_SEE_FRONT_DESK:
                mMessageTextView.setText(getRoomReadyMessage());
                mDescriptionTextView.setText(getString(R.string.notification_room_ready_desc));
                break;
        }
    }
}
