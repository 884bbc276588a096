/*
 * Builds and runs a settings screen: it inflates a shared layout, shows this screen's rows, wires
 * toggles, a distance popup, a server spinner and dialogs, and keeps the values in shared
 * preferences. loadSettings reads the preference keys into an AppSettings object, restoreSettings
 * copies them into the views, collectSettings reads them back from the views, and saveSettings
 * writes the same keys again when onActivityPaused is called. The notification toggles are
 * different: they save their two keys at once, refresh notifications and start the reminder
 * service. onCreateView must call bindViews before bindListeners, because the listeners use the
 * views found there. onResume registers an account-change receiver and onPause unregisters it.
 */
package com.draneria.spg.settings.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.provider.ProviderContract;
import com.draneria.shared.service.ReminderService;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.shared.tools.ApiVersionProvider;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.DebugUtils;
import com.draneria.shared.tools.NotificationHelper;
import com.draneria.spg.R;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.common.AppPreferences;
import com.draneria.spg.common.fragment.BaseFragment;
import com.draneria.spg.common.fragment.ConfirmDialog;
import com.draneria.spg.common.view.ViewUtils;
import com.draneria.spg.common.model.AppSettings;
import com.draneria.spg.model.Settings;
import com.draneria.spg.common.util.OmnitureAnalyticsHelper;
import com.draneria.spg.hotel.HotelActivity;
import com.draneria.spg.hotel.activity.HotelOverviewActivity;
import com.draneria.spg.mci.MciGenericTutorialActivity;
import com.draneria.spg.mci.listener.MciStatusListener;
import com.draneria.spg.mci.dialog.MciRegisterDialog;
import com.draneria.spg.mci.manager.MciDeviceRegistry;
import com.draneria.spg.mci.manager.MciManager;
import com.draneria.spg.mci.status.MciKeyStatus;
import com.draneria.spg.support.SupportManager;
import com.urbanairship.UAirship;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsFragment extends BaseFragment implements ConfirmDialog.ConfirmDialogListener {

    private static final Logger LOG = LoggerFactory.getLogger(SettingsFragment.class);

    /**
     * Request code for the ringtone picker, matched in onActivityResult; it differs from 0 (the
     * sign-in request) and 10, which that method also handles.
     */
    private static final int REQUEST_RINGTONE = 5;

    View rootView;

    TextView facebookText;
    TextView signOutText;
    SwitchCompat upcomingStayToggle;
    SwitchCompat inStayToggle;
    SwitchCompat vibrateToggle;
    SwitchCompat pushToggle;
    SwitchCompat deviceEndpointToggle;
    TextView pushToneText;
    TextView distanceText;
    TextView keyCountText;
    TextView unregisterText;
    TextView registerText;

    PopupWindow distancePopup;
    View milesOption;
    View kmOption;
    /**
     * The distance unit shown on screen. restoreSettings sets it from the stored value and the
     * popup options change it, but it is only stored when saveSettings runs.
     */
    private boolean useKilometers;

    SwitchCompat bypassSecurityToggle;

    /**
     * Starts true, so the upcoming-stay checked listener tracks analytics only for changes the
     * user makes and not for values being restored.
     */
    protected boolean ignoreChanges = true;

    /**
     * A new instance is created on each onResume and unregistered on the matching onPause; Android
     * throws if a receiver that is not registered is unregistered, so the two calls must stay
     * paired.
     */
    private BroadcastReceiver updateReceiver;
    private ScrollView scrollView;
    private ViewGroup keylessContainer;

    TextView testPropertiesText;

    /**
     * These two array resources are a pair: the dialog shows the names in this one and opens the
     * id at the same index in testPropertyIdsRes, so the arrays must stay aligned. The server
     * spinner switches the pair.
     */
    private int testPropertiesRes = R.array.test_properties;

    private int testPropertyIdsRes = R.array.test_properties_ids;

    View deviceEndpointLayout;

    View apidLayout;

    TextView deviceIdText;

    /**
     * Its selected position is stored under "iDebugServer" and passed to ApiVersionProvider in
     * saveSettings.
     */
    private Spinner serverSpinner;

    /**
     * Lists the names from the current test-property array. A tap at index which opens the id at
     * that index, for example which = 2 opens propIds[2], so the ids array must be at least as
     * long as the names array.
     */
    private void showTestPropertiesDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.settings_book_test_properties)
            .setItems(testPropertiesRes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface d, int which) {
                    String[] propIds = getResources().getStringArray(testPropertyIdsRes);
                    openHotelSearch(propIds[which]);
                }
            })
            .create();

        dialog.show();
    }

    /**
     * Loads settings from the application preferences and returns an {@link AppSettings} object
     * populated with the existing settings
     *
     * @return an AppSettings object is returned here
     */
    public static AppSettings loadSettings(Context ctx) {
        // Each value falls back to its default when its key was never written. The debug server
        // defaults to 0 on a debug build and 1 otherwise. pushSound is null before any tone is
        // picked and "" after "silent" is picked, because onActivityResult stores "" for silent.
        AppSettings settings = new AppSettings();

        // Load setting values
        SharedPreferences prefs = AppPreferences.getPreferences(ctx);

        settings.upcomingStay = prefs.getBoolean("bUpcomingStayNotif", true);
        settings.vibrateOnUnlock = prefs.getBoolean("bVibrateOnUnlock", true);
        // localExperience and metricTemp have no views on this screen. collectSettings does not
        // set them, so saveSettings writes whatever a new AppSettings holds for these two fields.
        settings.localExperience = prefs.getBoolean("bLocalExperience", true);
        settings.metricDistance = prefs.getBoolean("bMetricDistance", false);
        settings.metricTemp = prefs.getBoolean("bMetricTemp", false);
        settings.debugServer = prefs.getInt("iDebugServer", DebugUtils.isDebugBuild(ctx) ? 0 : 1);
        settings.pushNotifications = prefs.getBoolean("showPushNotifications", true);
        settings.inStayNotification = prefs.getBoolean("showInStayNotificationV2", false);
        settings.pushSound = prefs.getString("pushNotificationSFX", null);
        settings.useDeviceEndpoint = prefs.getBoolean("useDeviceCompatibilityEndpoint", true);
        settings.bypassSecurity = prefs.getBoolean("bypassSecurityQuestions", false);

        return settings;
    }

    /**
     * The saved settings in the form that the hotel screens read ({@link Settings}); the same values
     * as {@link #loadSettings(Context)}.
     */
    public static Settings getSavedSettings(Context ctx) {
        // Reads through loadSettings, so the defaults are the same, and copies the fields one by
        // one into the differently named Settings fields.
        AppSettings app = loadSettings(ctx);
        Settings settings = new Settings();
        settings.upcomingStayNotif = app.upcomingStay;
        settings.vibrateOnUnlock = app.vibrateOnUnlock;
        settings.enableLocalExperience = app.localExperience;
        settings.metricDistance = app.metricDistance;
        settings.metricTemperature = app.metricTemp;
        settings.debugServer = app.debugServer;
        settings.showPushNotifications = app.pushNotifications;
        settings.showInStayNotification = app.inStayNotification;
        settings.pushNotificationSfxUri = app.pushSound;
        settings.useDeviceCompatibilityEndpoint = app.useDeviceEndpoint;
        settings.bypassSecurityQuestions = app.bypassSecurity;
        return settings;
    }

    /**
     * Must run after rootView is inflated. It finds the views, shows or hides the debug-only rows,
     * and builds the distance popup once so that each tap on the distance row reuses it.
     */
    private void bindViews(LayoutInflater inflater) {

        facebookText = (TextView) rootView.findViewById(R.id.txt_facebook_login);
        signOutText = (TextView) rootView.findViewById(R.id.txt_sign_out);
        upcomingStayToggle = (SwitchCompat) rootView.findViewById(R.id.toggle_upcoming_stay_notification);
        inStayToggle = (SwitchCompat) rootView.findViewById(R.id.mci_show_in_stay_notification_toggle);
        vibrateToggle = (SwitchCompat) rootView.findViewById(R.id.toggle_vibrate_on_unlock);
        pushToggle = (SwitchCompat) rootView.findViewById(R.id.mci_show_push_notifications_toggle);
        deviceEndpointToggle = (SwitchCompat) rootView.findViewById(R.id.mci_use_device_compatible_endpoint_button);
        deviceIdText = (TextView) rootView.findViewById(R.id.txt_device_id);
        keyCountText = (TextView) rootView.findViewById(R.id.mci_key_count);
        unregisterText = (TextView) rootView.findViewById(R.id.txt_unregister);
        registerText = (TextView) rootView.findViewById(R.id.txt_register);
        // Called here, right after registerText is found, because updateRegisterVisibility sets
        // that view's visibility.
        updateRegisterVisibility();
        pushToneText = (TextView) rootView.findViewById(R.id.mci_push_notification_chosen);
        distanceText = (TextView) rootView.findViewById(R.id.txt_distance_chosen);
        rootView.findViewById(R.id.btn_clear_search_history).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSearchHistory();
                }
            }
        );
        deviceEndpointLayout = rootView.findViewById(R.id.layout_use_device_compatible_endpoint);
        // Release builds hide the device-endpoint row, so only debug builds can flip that toggle
        // through its row.
        if (!DebugUtils.isDebugBuild(getActivity())) {
            deviceEndpointLayout.setVisibility(View.GONE);
        }
        deviceEndpointToggle = (SwitchCompat) rootView.findViewById(R.id.mci_use_device_compatible_endpoint_button);

        apidLayout = rootView.findViewById(R.id.layout_apid);
        if (DebugUtils.isDebugBuild(getActivity())) {
            apidLayout.setVisibility(View.VISIBLE);
            TextView apid = (TextView) rootView.findViewById(R.id.txt_device_apid_text);
            // Shows the Urban Airship push channel id in the debug-only row.
            apid.setText(UAirship.shared().getPushManager().getChannelId());
        }

        if (DebugUtils.isDebugBuild(getActivity())) {
            ViewUtils.setVisibility(View.VISIBLE, rootView.findViewById(R.id.internal));
        }

        View distancePopupContents = inflater.inflate(R.layout.popup_settings_distance, null);
        distancePopup = new PopupWindow(distancePopupContents, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow.setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            distancePopup.setElevation(4.0F);
        }
        // The popup is given a transparent background together with outside-touchable so that taps
        // outside it dismiss it.
        distancePopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        distancePopup.setOutsideTouchable(true);

        milesOption = distancePopupContents.findViewById(R.id.popup_settings_distance_miles);
        kmOption = distancePopupContents.findViewById(R.id.popup_settings_distance_km);

        scrollView = (ScrollView) rootView.findViewById(R.id.settings_scrollview);
        keylessContainer = (ViewGroup) rootView.findViewById(R.id.settings_keyless_viewgroup);
        bypassSecurityToggle = (SwitchCompat) rootView.findViewById(R.id.toggle_bypass_security_questions);
    }

    /**
     * Detects whether the user is currently signed into the app by looking up the selected
     * button's id and checking the stored account state.
     *
     * @return true if the user is signed into a corresponding button based on its id
     */
    private boolean isSignedIn(int lastSelectedId) {
        // Only the sign-out row's id is recognised: it counts as signed in when the stored
        // username is neither null nor empty. Every other id returns false.
        switch (lastSelectedId) {
            case R.id.txt_sign_out:
                return !TextUtils.isEmpty(AccountUtils.getUsername(getActivity()));
        }
        return false;
    }

    /**
     * Builds a one-night search for one room, one adult and no children. The arrival is the start
     * of today in the ISO chronology and the departure is one day later, and the lowest standard
     * rate is preferred. For example, opening it at 15:30 gives an arrival at 00:00 today and a
     * departure at 00:00 tomorrow.
     */
    private void openHotelSearch(String propertyCode) {
        SearchParameters searchParameters = new SearchParameters();
        searchParameters.setNumRoomsTerm(1);
        searchParameters.setNumAdultsTerm(1);
        searchParameters.setNumChildrenTerm(0);

        DateTime arrivalDateTime = DateUtils.startOfDay(new DateTime(ISOChronology.getInstance()));
        DateTime departureDateTime = arrivalDateTime.plusDays(1);
        searchParameters.setArrivalTerm(DateUtils.formatDate(arrivalDateTime));
        searchParameters.setDepartureTerm(DateUtils.formatDate(departureDateTime));
        searchParameters.addRatePreference(RatePreference.getLowestStandardRate(getResources()));

        Intent hotelIntent = HotelActivity.createIntent(new Intent(getActivity(),
            HotelOverviewActivity.class), propertyCode, searchParameters, true);
        getActivity().startActivity(hotelIntent);
    }

    private void updateSignInText() {
        // The label follows the stored username: it shows "sign out" when a username exists and
        // "sign in" otherwise.
        if (isSignedIn(R.id.txt_sign_out)) {
            signOutText.setText(R.string.settings_sign_out);
        } else {
            signOutText.setText(R.string.settings_sign_in);
        }
    }

    private void updateDeviceIdText() {
        String deviceId = MciDeviceRegistry.getInstance(getActivity())
            .getDeviceId();
        // A null or empty device id shows the not-registered text instead of a blank field.
        if (TextUtils.isEmpty(deviceId)) {
            deviceIdText.setText(R.string.mci_not_registered);
        } else {
            deviceIdText.setText(deviceId);
        }
    }

    private void updateKeyCount() {
        int keyCount = MciManager.getInstance().getKeyCount();
        // The key count is boxed to get its string, so a count of 3 shows as "3".
        keyCountText.setText(((Integer) keyCount).toString());
    }

    /**
     * Row layouts call toggle() on their switch so that a tap anywhere on the row flips it. The
     * spinner listener is set before restoreSettings so that the restored selection also shows or
     * hides the test-properties row.
     */
    private void bindListeners() {
        signOutText.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSignInOutClick(v);
                }
            }
        );

        // This listener only tracks analytics. The upcoming-stay value is persisted by the click
        // listener set further down.
        upcomingStayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // ignoreChanges is false only while restoreSettings sets the stored values.
                if (isChecked && ignoreChanges) {
                    trackEvent("Upcoming Stay Notification");
                }
            }
        });

        rootView.findViewById(R.id.layout_upcoming_stay_notification).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // toggle() changes the checked state without going through the switch's click
                // listener, so onUpcomingStayToggled runs only for taps on the switch itself. A
                // value flipped from the row is stored later by saveSettings.
                upcomingStayToggle.toggle();
            }
        });

        inStayToggle.setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A tap on the switch saves both notification preferences at once, refreshes
                    // notifications and starts the reminder service.
                    onInStayToggled();
                }
            }
        );

        rootView.findViewById(R.id.layout_mci_show_in_stay_notification).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with the upcoming-stay row, toggle() skips the switch's click listener,
                    // so onInStayToggled does not run for taps on the row.
                    inStayToggle.toggle();
                }
            }
        );

        rootView.findViewById(R.id.layout_vibrate_on_unlock).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vibrateToggle.toggle();
            }
        });

        rootView.findViewById(R.id.layout_mci_show_push_notifications).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushToggle.toggle();
                }
            }
        );

        // The toggle's own click listener does nothing, so this value reaches preferences only
        // through saveSettings.
        deviceEndpointLayout.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deviceEndpointToggle.toggle();
                }
            }
        );

        testPropertiesText = (TextView) rootView.findViewById(R.id.txt_test_properties);
        testPropertiesText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                showTestPropertiesDialog();
            }
        });

        rootView.findViewById(R.id.layout_bypass_security_questions).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                bypassSecurityToggle.toggle();
            }
        });

        serverSpinner = (Spinner) rootView.findViewById(R.id.spn_server);
        serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selected, long id) {
                // Positions 1 and 2 each pick a pair of test-property arrays and show the row. Any
                // other position hides it, so the dialog cannot be opened from the row then.
                if (selected == 1) {
                    testPropertiesRes = R.array.test_properties;
                    testPropertyIdsRes = R.array.test_properties_ids;
                    testPropertiesText.setText(R.string.settings_book_test_properties);
                    ViewUtils.setVisibility(View.VISIBLE, testPropertiesText);
                } else if (selected == 2) {
                    testPropertiesRes = R.array.qa1_test_properties;
                    testPropertyIdsRes = R.array.qa1_test_properties_ids;
                    testPropertiesText.setText(R.string.settings_book_test_properties);
                    ViewUtils.setVisibility(View.VISIBLE, testPropertiesText);
                } else {
                    ViewUtils.setVisibility(View.GONE, testPropertiesText);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Runs after the views and the spinner listener are set and before the click listeners
        // below. setChecked does not invoke click listeners, so restoring does not trigger the
        // save, refresh and reminder steps.
        restoreSettings();

        unregisterText.setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openUnregisterTutorial();
                }
            }
        );

        registerText.setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showRegisterDialog();
                }
            }
        );

        deviceEndpointToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        upcomingStayToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onUpcomingStayToggled();
            }
        });

        rootView.findViewById(R.id.layout_mci_push_notification_tone).setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The picker is pre-selected with the stored tone. When none was ever stored
                    // (null), it uses the system default notification tone. A stored "" (silent)
                    // is not null, so it is parsed as is.
                    String oldNotificationSound = loadSettings(getActivity()).pushSound;

                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.mci_select_notification_tone));
                    // The default choice is hidden and silent is offered; a silent pick comes back
                    // as a null URI, which onActivityResult handles.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);

                    if (oldNotificationSound != null) {
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(oldNotificationSound));
                    } else {
                        Uri defaultNotificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(defaultNotificationUri.toString()));
                    }

                    // The picked tone arrives in onActivityResult under REQUEST_RINGTONE.
                    startActivityForResult(intent, REQUEST_RINGTONE);
                }
            }
        );

        final View distancePopupAnchor = rootView.findViewById(R.id.distance_popup_anchor);
        rootView.findViewById(R.id.layout_distance).setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The current unit's option is shaded grey and the other is white.
                    kmOption.setBackgroundResource(useKilometers ? R.color.grey_EE : R.color.white);
                    milesOption.setBackgroundResource(!useKilometers ? R.color.grey_EE : R.color.white);

                    int touchTargetHeight = getResources().getDimensionPixelSize(R.dimen.touch_target_height);
                    int popupTopBottomPadding = getResources().getDimensionPixelSize(R.dimen.settings_distance_popup_top_bottom_padding);
                    int margin = getResources().getDimensionPixelSize(R.dimen.margin_normal);

                    // Calculate distance above the anchor you want the popup menu to be displayed at,
                    // so the selected option is centered on the anchor.
                    int offsetY = -popupTopBottomPadding - touchTargetHeight / 2
                        - (useKilometers ? touchTargetHeight : 0);
                    // The popup holds two options, each padded top and bottom. For example, with
                    // padding 8 and touch target 48, the height is (8+48)*2 = 112, and offsetY is
                    // -8-24 = -32 for miles or -80 for km, which centres the chosen option on the
                    // anchor.
                    int popupHeight = (popupTopBottomPadding + touchTargetHeight) * 2;

                    int[] anchorLocation = new int[2];
                    // The anchor's on-screen position; index 1 is its y coordinate.
                    distancePopupAnchor.getLocationOnScreen(anchorLocation);

                    int[] rootLocation = new int[2];
                    rootView.getLocationOnScreen(rootLocation);
                    // The popup must stay at least one margin below the top of this root view.
                    int rootTop = rootLocation[1];

                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Screen height in pixels, used as the lower bound.
                    int height = size.y;

                    // Keep the popup inside the root view and the screen
                    int popupTop = anchorLocation[1] + offsetY;
                    int popupBottom = popupHeight + popupTop;
                    // For example, anchor y 150 and offsetY -80 give popupTop 70; with rootTop 80
                    // and margin 16, 70-16 < 80, so offsetY grows by 80+16-70 = 26 to -54. The
                    // bottom check uses the unshifted popupBottom and runs second, so it wins when
                    // both apply.
                    if (popupTop - margin < rootTop) {
                        offsetY += rootTop + margin - popupTop;
                    }
                    if (popupBottom + margin > height) {
                        offsetY -= popupBottom + margin - height;
                    }

                    int popupMarginLeft = getResources()
                        .getDimensionPixelSize(R.dimen.settings_distance_popup_margin);

                    // The negative x offset moves the popup left of the anchor by twice the
                    // configured margin.
                    distancePopup.showAsDropDown(distancePopupAnchor, -2 * popupMarginLeft, offsetY);
                }
            }
        );

        milesOption.setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the in-memory flag and the label change; saveSettings persists the unit
                    // later.
                    useKilometers = false;
                    updateDistanceLabel();
                    distancePopup.dismiss();
                }
            }
        );

        kmOption.setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same as the miles option, with kilometres selected.
                    useKilometers = true;
                    updateDistanceLabel();
                    distancePopup.dismiss();
                }
            }
        );

        rootView.findViewById(R.id.txt_email_logs).setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    emailLogs();
                }
            }
        );
    }

    private void updateRegisterVisibility() {
        // The register row shows only when MCI is enabled, the device is not registered and there
        // is no active key; if any of these fails, it is hidden.
        boolean shouldShowRegister = AccountUtils.isMciEnabled(getActivity())
            && !MciManager.getInstance().isRegistered()
            && !MciKeyStatus.hasActiveKey();
        ViewUtils.setVisibility(shouldShowRegister ? View.VISIBLE : View.GONE, registerText);
    }

    private void registerStatusReceiver() {
        // On each account-change broadcast, the sign-in label and the register row are refreshed,
        // since either may depend on the new account state.
        updateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                updateSignInText();
                updateRegisterVisibility();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(AccountUtils.ACTION_ACCOUNT_CHANGED);
        getActivity().registerReceiver(updateReceiver, filter);
    }

    private void unregisterStatusReceiver() {
        // Requires that registerStatusReceiver ran first; onResume and onPause keep that order.
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * Copies the stored values into the views. It does not write preferences itself; saveSettings
     * and the toggle handlers do that.
     */
    private void restoreSettings() {

        AppSettings settings = SettingsFragment.loadSettings(getActivity());

        ignoreChanges = false;

        upcomingStayToggle.setChecked(settings.upcomingStay);
        vibrateToggle.setChecked(settings.vibrateOnUnlock);

        // An out-of-range stored index is ignored and the spinner keeps its current selection. For
        // example, a stored 3 with three items fails the check because 3 < 3 is false.
        if (settings.debugServer >= 0 && settings.debugServer < serverSpinner.getCount()) {
            serverSpinner.setSelection(settings.debugServer);
        }

        // A non-empty URI shows the tone's title when RingtoneManager resolves it; if it cannot,
        // the text is left unchanged. Null or "" shows "silent".
        if (!TextUtils.isEmpty(settings.pushSound)) {
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(settings.pushSound));
            if (ringtone != null) {
                pushToneText.setText(ringtone.getTitle(getActivity()));
            }
        } else {
            pushToneText.setText(getString(R.string.silent));
        }

        ignoreChanges = true;

        pushToggle.setChecked(settings.pushNotifications);
        inStayToggle.setChecked(settings.inStayNotification);
        deviceEndpointToggle.setChecked(settings.useDeviceEndpoint);

        useKilometers = settings.metricDistance;
        updateDistanceLabel();

        bypassSecurityToggle.setChecked(settings.bypassSecurity);
    }

    private void updateDistanceLabel() {
        distanceText.setText(useKilometers ? R.string.settings_distance_kilometers
            : R.string.settings_distance_miles);
    }

    /**
     * Collects new settings values from the various views on screen and then returns them in an
     * AppSettings object
     */
    private AppSettings collectSettings() {
        // Starts from a new AppSettings and fills only the values this screen has views for.
        // pushSound is not set here because the ringtone result stores it directly.
        AppSettings settings = new AppSettings();

        settings.metricDistance = useKilometers;
        // The spinner position is the stored server index that loadSettings and restoreSettings
        // read back.
        settings.debugServer = serverSpinner.getSelectedItemPosition();

        settings.upcomingStay = upcomingStayToggle.isChecked();
        settings.vibrateOnUnlock = vibrateToggle.isChecked();
        settings.pushNotifications = pushToggle.isChecked();
        settings.inStayNotification = inStayToggle.isChecked();
        settings.useDeviceEndpoint = deviceEndpointToggle.isChecked();
        settings.bypassSecurity = bypassSecurityToggle.isChecked();

        return settings;
    }

    private void openUnregisterTutorial() {
        // Opens the tutorial screen for the keyless unregister flow, identified by this string.
        startActivity(MciGenericTutorialActivity.newIntent(getActivity(),
            "SPGKeyless-Unregister"));
    }

    private void showRegisterDialog() {
        MciRegisterDialog dialog = MciRegisterDialog.newInstance();
        // On success the register row is checked again, so a registration made in the dialog hides
        // it; a failure changes nothing.
        dialog.setListener(new MciKeyStatus.MciKeyStatusListener() {

            @Override public void onSuccess() {
                updateRegisterVisibility();
            }

            @Override public void onFailure(String error) {
                // Do nothing
            }
        });
        dialog.show(getFragmentManager(), "register");
    }

    private void onUpcomingStayToggled() {
        // When checked, this enables the in-stay toggle, refreshes notifications, saves both keys
        // and starts the reminder service. When unchecked, it only refreshes; the unchecked value
        // is stored later by saveSettings.
        if (upcomingStayToggle.isChecked()) {
            inStayToggle.setEnabled(true);
            NotificationHelper.refreshNotifications(getActivity(), 1);
            saveNotificationPrefs();
            startReminderService();
        } else {
            NotificationHelper.refreshNotifications(getActivity(), 1);
        }
    }

    private void onInStayToggled() {
        saveNotificationPrefs();
        NotificationHelper.refreshNotifications(getActivity(), 1);
        startReminderService();
    }

    private void saveNotificationPrefs() {
        SharedPreferences.Editor e = AppPreferences.getPreferences(getActivity()).edit();
        e.putBoolean("bUpcomingStayNotif", upcomingStayToggle.isChecked());
        e.putBoolean("showInStayNotificationV2", inStayToggle.isChecked());
        // apply() writes asynchronously, so the preference file is not updated yet when the next
        // line runs.
        e.apply();
    }

    private void startReminderService() {
        Intent sendReminder = new Intent(getActivity(), ReminderService.class);
        getActivity().startService(sendReminder);
    }

    private void showSignOutDialog() {
        //Set the text for the dialog
        String messageString;
        // The mobile-key warning is used only when the device is registered and holds at least one
        // key.
        if ((MciManager.getInstance().isRegistered()) && (MciManager.getInstance().getKeyCount() > 0)) {
            messageString = getString(R.string.settings_sign_out_mobile_key_message);
        } else {
            messageString = getString(R.string.settings_sign_out_message);
        }

        ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(
            ConfirmDialog.ConfirmDialogBuilder.ConfirmDialogButtons.TWO).setTitle(getString(R.string.settings_sign_out))
            .setMessage(messageString).setListener(this).build();
        // This tag is matched, ignoring case, in onDialogButtonClicked.
        dialog.show(getFragmentManager(), "dialog_sign_out");
    }

    private void emailLogs() {

        final Activity activity = getActivity();
        // Returns early when the fragment has no activity or the activity is finishing, so no
        // intent is started for a closing screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ArrayList<File> filesList = new ArrayList<File>();

        // Did we get results?
        if (filesList.size() > 0) {

            String zipFileName = getActivity().getExternalCacheDir() + "SPGlogs.zip";

            // Create intent to for sharing logs
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type asks the chooser for email apps.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Debug logs");

            File zip = zipFiles(filesList, zipFileName);

            Uri uri = Uri.fromFile(zip);

            // Store zip as extra in the intent
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            // launch intent
            activity.startActivity(intent);
        }
    }

    private void clearSearchHistory() {
        // The delete runs in an AsyncTask so the content provider is not hit on the main thread.
        new ClearSearchHistoryTask().execute(getActivity().getContentResolver());
    }

    /**
     * Replaces any existing file at the path and adds each input file as an entry named by its
     * file name only. It returns the zip file when it exists after closing, and null after any
     * exception; two inputs with the same name make ZipOutputStream throw, so the result is null.
     */
    public File zipFiles(ArrayList<File> filesList, String zipFileName) {
        try {
            File f = new File(zipFileName);
            f.delete();

            // Create the ZIP file
            f.createNewFile();
            FileOutputStream dest = new FileOutputStream(f);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                dest));
            byte data[] = new byte[2048];

            // Add all of your files to the ZIP
            for (int i = 0; i < filesList.size(); i++) {
                FileInputStream fi = new FileInputStream(filesList.get(i));
                BufferedInputStream origin = new BufferedInputStream(fi, 2048);
                ZipEntry entry = new ZipEntry(filesList.get(i).getName());
                out.putNextEntry(entry);
                int count;
                // read returns -1 at end of file and otherwise the number of bytes read. Only that
                // many are written, so a 5000-byte file is copied as 2048, 2048 and 904 bytes.
                while ((count = origin.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            // Closing finishes the open entry and writes the zip's central directory, so the file
            // is not a complete archive before this call.
            out.close();

            File zip = new File(zipFileName);
            if (zip.exists()) {
                return zip;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void refreshFacebookButton() {
        // The label is chosen by isSignedIn and the tap is routed through onSignInOutClick. Both
        // switch only on the sign-out row's id, so for this id a tap runs neither branch.
        if (isSignedIn(R.id.txt_facebook_login)) {
            facebookText.setText(R.string.settings_logout_facebook);
        } else {
            facebookText.setText(R.string.settings_login_facebook);
        }

        facebookText.setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSignInOutClick(v);
                }
            }
        );
    }

    public void onSignInOutClick(View view) {

        // When signed in, a tap tracks the event and asks for confirmation. Otherwise it opens
        // LoginActivity with request code 0, and onActivityResult answers that code by restoring
        // settings.
        if (isSignedIn(view.getId())) {
            switch (view.getId()) {
                case R.id.txt_sign_out:
                    trackEvent("More - Sign Out");
                    showSignOutDialog();
                    break;

            }
        } else {
            switch (view.getId()) {
                case R.id.txt_sign_out:
                    trackEvent("More - Sign In");
                    startActivityForResult(LoginActivity.createIntent(getActivity()), 0);
                    break;
            }
        }
    }

    @Override
    public void onDialogButtonClicked(String tag) {
        // After the sign-out is confirmed, this clears the MCI device registry and signs the
        // account out. It then refreshes the label, cancels all of the app's notifications, clears
        // the support user, registers a new MCI status listener and tracks the screen, in that
        // order.
        if ("dialog_sign_out".equalsIgnoreCase(tag)) {
            Context ctx = getActivity().getApplicationContext();

            MciDeviceRegistry
                .clear(getActivity(), true);

            AccountUtils.signOut(ctx);
            updateSignInText();

            NotificationManager notificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.cancelAll();

            // Tell support manager current user.
            SupportManager.getInstance().setUser((UserInfo) null);

            MciManager.getInstance().registerListener(new MciStatusListener(ctx));

            OmnitureAnalyticsHelper.trackScreen(this.getClass(), "More", "SignOut", null, null);
        }
    }

    @Override
    public void onDialogDismissed(String tag) {
        // Do nothing
    }

    @SuppressLint("CommitPrefEdits")
    public void saveSettings() {
        // Writes every key loadSettings reads except "pushNotificationSFX", which onActivityResult
        // stores when a tone is picked.
        LOG.info("Saving Settings");
        // Load setting values
        SharedPreferences prefs = AppPreferences.getPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();

        // Read the current values from the views
        AppSettings settings = collectSettings();

        editor.putBoolean("bUpcomingStayNotif", settings.upcomingStay);
        editor.putBoolean("bVibrateOnUnlock", settings.vibrateOnUnlock);
        editor.putBoolean("bLocalExperience", settings.localExperience);
        editor.putBoolean("bMetricDistance", settings.metricDistance);
        editor.putBoolean("bMetricTemp", settings.metricTemp);
        editor.putInt("iDebugServer", settings.debugServer);
        // push the selected application api version to the api client
        ApiVersionProvider.setServer(settings.debugServer);
        editor.putBoolean("showPushNotifications", settings.pushNotifications);
        editor.putBoolean("showInStayNotificationV2", settings.inStayNotification);
        editor.putBoolean("useDeviceCompatibilityEndpoint", settings.useDeviceEndpoint);
        editor.putBoolean("bypassSecurityQuestions", settings.bypassSecurity);

        editor.apply();
    }

    /** The older settings screen's names for saving on pause, refreshing on resume and scrolling. */
    public void onActivityPaused() {
        saveSettings();
    }

    public void onActivityResumed() {
        refreshFacebookButton();
    }

    public void scrollToKeyless() {
        // Posting defers the scroll to a later pass of the main looper, after pending layout, so
        // getTop() returns the container's laid-out position rather than 0.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                scrollView.scrollTo(0, keylessContainer.getTop());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the label as soon as the activity exists; onResume refreshes it again.
        updateSignInText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_RINGTONE:
                // Runs only for an OK result; cancelling the picker leaves the stored tone and its
                // label unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                    String title = ringtone.getTitle(getActivity());
                    if (uri != null) {
                        pushToneText.setText(title);
                    } else {
                        pushToneText.setText(R.string.silent);
                    }
                    SharedPreferences.Editor e = AppPreferences.getPreferences(getActivity()).edit();
                    // A silent pick returns a null URI, which is stored as "". loadSettings and
                    // restoreSettings then show it as "silent".
                    e.putString("pushNotificationSFX", uri == null ? "" : uri.toString());
                    e.apply();
                }
                break;

            case 10:
                // The path is relative, so this deletes "SPGlogs.zip" relative to the process's
                // working directory.
                File zip = new File("SPGlogs.zip");
                zip.delete();
                break;
            case 0: // Sign in
                // After the login screen returns, the views are reloaded from preferences.
                restoreSettings();
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retainState = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // The layout, shared with the current version's settings page, holds this screen's rows
        // hidden and the current page's rows shown.
        rootView.findViewById(R.id.settings_first_generation_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.settings_member_layout).setVisibility(View.GONE);

        // bindViews must come first, because bindListeners calls methods on the views it finds.
        bindViews(inflater);
        bindListeners();

        return rootView;
    }

    @Override
    public void onPause() {
        // Unregistered before the superclass call, while getActivity() still returns the activity
        // the receiver was registered with.
        unregisterStatusReceiver();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSignInText();
        // The receiver is registered again on each resume, and the device id, key count and
        // register row are reloaded because they may have changed while the screen was paused.
        registerStatusReceiver();
        updateDeviceIdText();
        updateKeyCount();
        updateRegisterVisibility();
    }

    /**
     * A static nested class, so the task holds no reference to the fragment. It takes the resolver
     * as its parameter, does nothing when that is null, and otherwise deletes every search-history
     * row, since the selection is null.
     */
    private static class ClearSearchHistoryTask extends AsyncTask<ContentResolver, Void, Void> {
        @Override
        protected Void doInBackground(ContentResolver... params) {
            ContentResolver contentResolver = params[0];
            if (contentResolver != null) {
                contentResolver.delete(ProviderContract.Tables.SearchHistoryTable.CONTENT_URI, null, null);
            }
            return null;
        }
    }
}
