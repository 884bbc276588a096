/*
 * Runs the screen shown before sign-in, which offers sign in, join, guest browsing in a browser
 * and an explanatory dialog, and moves on to the home screen once a signed-in session is ready.
 * After a sign-in, onSignIn marks sign-in as ongoing, starts a timer task and the launch process.
 * Either the local broadcast carrying navigation items or the timer's expiry then calls
 * continueToHomeActivity, which proceeds only when an access token exists. The ongoing flag
 * survives recreation through saved state, and onResume restarts the timer; the receiver is
 * registered only between onResume and onPause. Deep-link extras from the launching or a new
 * intent are kept in fields and passed to the home screen, except the "jmr" fid, which opens the
 * join dialog instead.
 */
package com.pelridor.mrt.ui.home;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.deeplink.DeepLinksManager;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.launch.LaunchIntents;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.activate_rewards_account.view.ActivateAccountCredentialsDialogFragment;
import com.pelridor.mrt.features.join.view.JoinDialogFragment;
import com.pelridor.mrt.features.opt_in_messages.view.OptInDialogFragment;
import com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view.DebugFragment;
import com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment;
import com.pelridor.mrt.features.sign_in.sign_in.view.WhyJoinRewardsDialogFragment;
import com.pelridor.mrt.ui.common.ActivityTimerTask;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.pelridor.mrt.ui.common.views.MarriottLogoRevealView;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the click, dialog and timer callbacks itself, so the dialogs it shows and the timer
 * task report back into this activity's fields.
 */
public class SignInActivity extends MarriottBaseActivity
        implements View.OnClickListener, View.OnLongClickListener,
        ActivateAccountCredentialsDialogFragment.ActivateAccountDismissListener,
        JoinDialogFragment.JoinDismissListener, OptInDialogFragment.OnOptInDialogDismissListener,
        SignInDialogFragment.OnSignInListener, ActivityTimerTask.OnActivityTimerTaskExpiredListener {
    // Constants
    private static final String TAG = SignInActivity.class.getSimpleName();

    /**
     * Read in onCreate to decide whether the logo reveal plays; continueToHomeActivity sets it to
     * false on the home screen intent.
     */
    public static final String EXTRA_ANIMATE_LOGO = "extra_animate_logo";

    /**
     * Duration in milliseconds of the welcome text fade and slide in startWelcomeAnimation.
     */
    private static final int ANIM_DURATION_TIME = 1000;
    /**
     * Delay in milliseconds before accessibility focus is requested on the root layout.
     */
    private static final int BOOK_STAY_SCREEN_DELAY_TIME = 2000;

    /**
     * Key under which mIsSignInOngoing is saved in onSaveInstanceState and restored in onCreate.
     */
    private static final String EXTRA_IS_SIGN_IN_ONGOING = "extra_is_sign_in_ongoing";
    /**
     * Tag used when showing the notification opt-in dialog.
     */
    private static final String OPT_IN_DIALOG_TAG = "opt_in_dialog";

    // Domain
    private boolean mIsSignInOngoing = false;
    /**
     * Set by onActivityResult for request code 1, which is the code used to open notification
     * settings after the permission result; onResume consumes it and clears it.
     */
    private boolean mIsNotificationToggled = false;
    /**
     * Set by startWelcomeAnimation; continueToHomeActivity uses it to choose the welcome
     * transition instead of the fade.
     */
    private boolean mIsWelcomeNavigation = false;

    /**
     * The four gestures the two blank screen halves can report for the hidden debug sequence.
     */
    private enum EasterEggClick {
        CLICK_LEFT, CLICK_RIGHT, LONG_CLICK_LEFT, LONG_CLICK_RIGHT
    }

    /**
     * Eight gestures in order; the click queue must hold exactly this order, oldest first, to
     * reveal the debug entry.
     */
    private static final EasterEggClick[] EASTER_EGG_CLICK_SEQUENCE = {
        EasterEggClick.CLICK_LEFT, EasterEggClick.CLICK_RIGHT,
        EasterEggClick.CLICK_LEFT, EasterEggClick.CLICK_LEFT, EasterEggClick.CLICK_RIGHT, EasterEggClick.CLICK_RIGHT,
        EasterEggClick.LONG_CLICK_LEFT, EasterEggClick.LONG_CLICK_RIGHT
    };

    /**
     * Fair bounded queue sized to the sequence length, holding the most recent gestures with the
     * oldest at the head.
     */
    private ArrayBlockingQueue<EasterEggClick> mEasterEggClickSequence;

    // Views
    private RelativeLayout mSignInRelativeLayout;
    private LinearLayout mSignInButtonsLayout;
    private ImageView mRewardsLogoImageView;
    private FontableTextView mWelcomeTextView;
    private Button mSignInButton;
    private Button mJoinButton;
    private FontableTextView mDebugTextView;
    private ActivityTimerTask mActivityTimerTask;
    private BroadcastReceiver mLaunchServiceCompletedBroadcastReceiver;
    private IntentFilter mLaunchServiceCompletedIntentFilter;
    /**
     * Deep-link values from the intent; the fid decides between opening the join dialog and
     * forwarding the link to the home screen.
     */
    private String mDeepLinkFid, mDeepLinkFragmentName;
    private Bundle mDeepLinkData;
    /**
     * Assigned each time the why-join dialog is shown.
     */
    private DialogFragment whyJoinRewardsDialogFragment;

    @Inject
    DeepLinksManager mDeepLinksManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The capacity equals the sequence length (8), so trackClick has to drop the oldest
        // gesture before adding once the queue is full.
        mEasterEggClickSequence = new ArrayBlockingQueue<>(EASTER_EGG_CLICK_SEQUENCE.length, true);

        // From Lollipop on, content is laid out under the status bar and the bar is made
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor only takes effect with system bar backgrounds drawn and the
            // translucent status flag cleared, so both flag changes must come first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }

        ((MainApplication) getApplicationContext()).getMainComponent().inject(this);

        // Set the layout files and view references
        setContentView(R.layout.activity_sign_in);
        // Runs on every creation, including recreation after a configuration change.
        trackPageView();

        // The receiver and filter are built once here and registered in onResume, so they exist
        // before the first resume.
        mLaunchServiceCompletedBroadcastReceiver = new LaunchServiceCompletedReceiver();
        mLaunchServiceCompletedIntentFilter = new IntentFilter("com.pelridor.mrt.LAUNCH_SERVICE_COMPLETED");

        mSignInButton = (Button) findViewById(R.id.sign_in_button);
        mJoinButton = (Button) findViewById(R.id.join_button);
        mDebugTextView = (FontableTextView) findViewById(R.id.signin_debug_text_view);
        // These two views only need a listener, so they are not kept in fields.
        View mContinueAsGuestLayout = findViewById(R.id.continue_as_guest_layout);
        View mWhyJoinRewardsLayout = findViewById(R.id.why_join_rewards_layout);
        mSignInRelativeLayout = (RelativeLayout) findViewById(R.id.sign_in_relative_layout);
        mSignInButtonsLayout = (LinearLayout) findViewById(R.id.sign_in_button_layout);
        mRewardsLogoImageView = (ImageView) findViewById(R.id.rewards_logo_image_view);
        mWelcomeTextView = (FontableTextView) findViewById(R.id.welcome_text_view);

        mSignInButton.setOnClickListener(this);
        mJoinButton.setOnClickListener(this);
        mDebugTextView.setOnClickListener(this);
        mContinueAsGuestLayout.setOnClickListener(this);
        mWhyJoinRewardsLayout.setOnClickListener(this);

        // Set onClick and onLongClick Listener for easter egg detection
        findViewById(R.id.signin_emtpy_left_half_textview).setOnClickListener(this);
        // Both blank halves get tap and long-press listeners; onClick and onLongClick map them to
        // the four gesture values.
        findViewById(R.id.signin_emtpy_right_half_textview).setOnClickListener(this);
        findViewById(R.id.signin_emtpy_left_half_textview).setOnLongClickListener(this);
        findViewById(R.id.signin_emtpy_right_half_textview).setOnLongClickListener(this);

        // Reset before the intent is read; the intent values below overwrite these, and a missing
        // extra yields null.
        mDeepLinkFid = "";
        mDeepLinkData = null;

        // Logo reveal should be animated only on the first launch
        if (savedInstanceState == null) {
            // The reveal is decided only on first creation and only when the intent has extras;
            // without extras the reveal view is left as the layout defines it.
            if (getIntent() != null && getIntent().getExtras() != null) {
                boolean isAnimate = getIntent().getExtras().getBoolean(EXTRA_ANIMATE_LOGO);
                MarriottLogoRevealView marriottLogoRevealView = (MarriottLogoRevealView) findViewById(R.id.marriott_logo_reveal_view);
                if (isAnimate) {
                    marriottLogoRevealView.startRevealAnimation();
                } else {
                    marriottLogoRevealView.setVisibility(View.GONE);
                }
            }
        } else {
            // On recreation, restores the flag so onResume restarts the timer for a sign-in that
            // was still in progress.
            mIsSignInOngoing = savedInstanceState.getBoolean(EXTRA_IS_SIGN_IN_ONGOING);
        }

        if (getIntent() != null) {
            mDeepLinkFid = getIntent().getStringExtra("extra_deep_link_fid");
            mDeepLinkFragmentName = getIntent().getStringExtra("extra_deep_link_fragment_title");
            mDeepLinkData = getIntent().getBundleExtra("extra_deep_link_data");
            // The join dialog opens at start only when the fid equals "jmr", ignoring case, and a
            // data bundle is present.
            if (StringUtils.isNotEmpty(mDeepLinkFid) && mDeepLinkData != null &&
                    StringUtils.equalsIgnoreCase(mDeepLinkFid, "jmr")) {
                displayJoinDialog();
            }
        }

        // Notification opt In after install
        if (savedInstanceState == null) {
            // Below Marshmallow the opt-in dialog shows until the preference is set; from
            // Marshmallow on, an already set notification flag marks the preference true without a
            // dialog, and otherwise the dialog shows unless the preference is already set.
            if (!AppUtils.isAtLeastMarshmallow()) {
                if (!AppUtils.getPrefBoolean(this, "opt_in_notification1")) {
                    showNotificationOptInDialog();
                }
            } else if (AppUtils.getNotificationFlag(this)) {
                AppUtils.setPrefBoolean(this, "opt_in_notification1", true);
            } else if (!AppUtils.getPrefBoolean(this, "opt_in_notification1")) {
                showNotificationOptInDialog();
            }
        }


        // One-shot layout pass check; the listener removes itself first so it runs only once.
        mSignInButtonsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If either button's text wraps onto two or more lines, setButtonParams swaps in
                // smaller padding; a null Layout means the text isn't laid out yet, and the check
                // is then skipped.
                mSignInButtonsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Layout joinLayout = mJoinButton.getLayout();
                Layout signInLayout = mSignInButton.getLayout();
                if (joinLayout != null && signInLayout != null) {
                    int joinLines = joinLayout.getLineCount();
                    int signInLines = signInLayout.getLineCount();
                    if (joinLines > 1 || signInLines > 1) {
                        setButtonParams();
                    }
                }
            }
        });
    }

    private void showNotificationOptInDialog() {
        // The dialog appears only when Google Play services are available; type 1 is passed so
        // OnOptInDialogDismiss knows which preference to store.
        if (AppUtils.isGooglePlayServicesAvailable(this)) {
            FragmentManager fm = getSupportFragmentManager();
            OptInDialogFragment optInDialogFragment = OptInDialogFragment.newInstance(
                    getString(R.string.opt_in_notification_main_message),
                    getString(R.string.opt_in_notification_message), getString(R.string.label_allow_opt_in),
                    getString(R.string.label_dont_allow_opt_in), 1);
            optInDialogFragment.setOnOptInDialogDismiss(this);
            // The dialog can't be cancelled, so the user's answer always arrives through
            // OnOptInDialogDismiss.
            optInDialogFragment.setCancelable(false);
            optInDialogFragment.show(fm, OPT_IN_DIALOG_TAG);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so focus is requested again each time the screen returns to view.
        announceAccessibilityForActivityLaunch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed; a local broadcast sent while paused is not queued, so the
        // timer restarted below gives a second path to the home screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLaunchServiceCompletedBroadcastReceiver,
                mLaunchServiceCompletedIntentFilter);

        // If the user was in the process of signing in
        // then, restart the timer task as the flag implies
        // that the sign-in service was in progress
        if (mIsSignInOngoing) {
            // A fresh timer each resume, since onPause cancels the previous one.
            mActivityTimerTask = new ActivityTimerTask(this, this);
            mActivityTimerTask.execute();
        }

        // After returning from notification settings, the real system state is synced to the push
        // manager only once the phone state permission is granted; otherwise the flag stays set
        // and is checked again on the next resume.
        if (mIsNotificationToggled && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            AppUtils.setPushNotificationEnabled(enabled, mAuthManager.getCustomerId(), mPushNotificationManager);
            AppUtils.setCommunicationNotificationEnabled(enabled, mPushNotificationManager);
            mIsNotificationToggled = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; the running timer is also cancelled so it
        // can't expire while the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLaunchServiceCompletedBroadcastReceiver);
        if (mActivityTimerTask != null) {
            mActivityTimerTask.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a sign-in in progress survives recreation.
        outState.putBoolean(EXTRA_IS_SIGN_IN_ONGOING, mIsSignInOngoing);
    }

    // Classes
    private class LaunchServiceCompletedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared first so a later resume does not restart the timer.
            mIsSignInOngoing = false;
            // Null when the broadcast carries no items; continueToHomeActivity passes it on
            // unchanged.
            ArrayList<MarriottNavigationItem> marriottNavigationItems = intent
                    .getParcelableArrayListExtra("extra_marriott_navigation_items");
            continueToHomeActivity(marriottNavigationItems);
        }
    }

    // ***** Tests & Utilities

    private void announceAccessibilityForActivityLaunch() {
        // Runs only when touch exploration is on; the delay lets the screen and any dismissed
        // dialog settle before focus moves to the root layout.
        if (AppUtils.isTouchExplorationEnabled(SignInActivity.this)) {
            mSignInRelativeLayout.postDelayed(new Runnable() {
                public void run() {
                    AccessibilityUtils.requestAccessibilityFocus(mSignInRelativeLayout);
                }
            }, BOOK_STAY_SCREEN_DELAY_TIME);
        }
    }

    // ***** Onclick Listener

    @Override
    public void onClick(View v) {
        // Only used by the debug case.
        FragmentTransaction fragmentTransaction = null;

        switch (v.getId()) {
            // Easter egg detection
            case R.id.signin_emtpy_left_half_textview:
                Log2.info(TAG, "onClick: left");
                trackClick(EasterEggClick.CLICK_LEFT);
                checkEasterEggSequence(v.getContext());
                break;
            case R.id.signin_emtpy_right_half_textview:
                Log2.info(TAG, "onClick: right");
                trackClick(EasterEggClick.CLICK_RIGHT);
                checkEasterEggSequence(v.getContext());
                break;
            // Shows the debug screen
            case R.id.signin_debug_text_view:
                // Added over the content area and put on the back stack, so Back removes the debug
                // screen.
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fragment_content_layout, new DebugFragment());
                fragmentTransaction.addToBackStack(TAG);
                fragmentTransaction.commit();
                break;
            case R.id.join_button:
            {
                trackJoinButtonClick();
                displayJoinDialog();
                break;
            }

            case R.id.sign_in_button:
            {
                trackSignInButtonClick();
                displaySignInDialog();
                break;
            }

            case R.id.continue_as_guest_layout:
            {
                trackContinueAsGuestButtonClick();
                // Opens the guest URL from a string resource in an external browser.
                launchBrowser(getString(R.string.continue_as_guest_prod));
                break;
            }

            case R.id.why_join_rewards_layout:
            {
                trackWhyJoinRewardsButtonClick();
                displayWhyJoinRewardsDialog();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the two blank halves consume a long press.
        boolean isEventHandled = true;

        // Easter egg detection
        switch (v.getId()) {
            case R.id.signin_emtpy_left_half_textview:
                Log2.info(TAG, "onLongClick: left");
                trackClick(EasterEggClick.LONG_CLICK_LEFT);
                checkEasterEggSequence(v.getContext());
                break;
            case R.id.signin_emtpy_right_half_textview:
                Log2.info(TAG, "onLongClick: right");
                trackClick(EasterEggClick.LONG_CLICK_RIGHT);
                checkEasterEggSequence(v.getContext());
                break;
            default:
                // Returning false lets the system handle long presses on other views.
                isEventHandled = false;
                break;
        }

        return isEventHandled;
    }

    /**
     * Track easter egg click
     * @param easterEggClick the click to record
     */
    private void trackClick(EasterEggClick easterEggClick) {
        // Make space for the next click
        if (mEasterEggClickSequence.remainingCapacity() == 0) {
            // add on a full ArrayBlockingQueue throws, so the oldest gesture is dropped first; for
            // example, a ninth gesture removes the first, which keeps the last eight.
            mEasterEggClickSequence.poll();
        }

        // Add the last click
        mEasterEggClickSequence.add(easterEggClick);

        // Logs the queue and whether it currently matches the sequence.
        Log2.info(TAG, "trackClick: mEasterEggClickSequence = " + mEasterEggClickSequence.toString());
        Log2.info(TAG, "trackClick: checkIfEasterEggClickSequenceTriggered() = " + checkIfEasterEggClickSequenceTriggered());
    }

    private void checkEasterEggSequence(Context context) {
        // Once revealed, the debug entry stays visible; nothing here hides it again.
        if (context != null && checkIfEasterEggClickSequenceTriggered()) {
            mDebugTextView.setVisibility(View.VISIBLE);
        }
    }

    // Compare the click sequence with the known easter egg sequence
    private boolean checkIfEasterEggClickSequenceTriggered() {
        // toArray returns head to tail, which is oldest first; fewer than eight gestures never
        // match because the array lengths differ.
        return mEasterEggClickSequence != null ?
                Arrays.equals(mEasterEggClickSequence.toArray(new EasterEggClick[mEasterEggClickSequence.size()]), EASTER_EGG_CLICK_SEQUENCE) : false;
    }

    /**
     * Activate account dialog dismissed
     */
    public void onActivateAccountDismiss() {
    }

    /**
     * When the user signs in, start the timer task
     * to wait for the navigation items to be loaded
     */
    @Override
    public void onSignIn(boolean welcomeNavigation) {
        // Marks sign-in as ongoing so onResume and onSaveInstanceState keep the wait going, then
        // picks the timer: 2000 ms when a welcome navigation follows, otherwise the constructor's
        // own default.
        mIsSignInOngoing = true;
        if (welcomeNavigation) {
            mActivityTimerTask = new ActivityTimerTask(this, this, 2000L);
        } else {
            mActivityTimerTask = new ActivityTimerTask(this, this);
        }
        mActivityTimerTask.execute();
        // The launch process ends with the completion broadcast that
        // LaunchServiceCompletedReceiver turns into navigation to home.
        LaunchIntents.startLaunchProcess(this);
    }

    @Override
    public void onSignInDismiss() {
        announceAccessibilityForActivityLaunch();
    }

    @Override
    public void onJoinDismiss() {
        announceAccessibilityForActivityLaunch();
    }

    /**
     * Called to show the welcome message; it also sets the flag that selects the welcome
     * transition.
     */
    public void startWelcomeAnimation(String name) {
        mIsWelcomeNavigation = true;
        mWelcomeTextView.setText(getString(R.string.welcome_message, name));
        mRewardsLogoImageView.setVisibility(View.GONE);
        mSignInButtonsLayout.setVisibility(View.GONE);

        mWelcomeTextView.setVisibility(View.VISIBLE);
        // The text starts half the layout's height below its place and fully transparent; with a
        // 1600 px layout it starts 800 px lower and rises to 0 over 1000 ms while fading in.
        mWelcomeTextView.setTranslationY(mSignInRelativeLayout.getHeight()/2);
        mWelcomeTextView.setAlpha(0.0f);
        mWelcomeTextView.animate().setDuration(ANIM_DURATION_TIME).setInterpolator(new DecelerateInterpolator()).alpha(1.0f)
                .translationY(0);
    }

    /**
     * Called when the timer task expires; continues to the home screen
     */
    @Override
    public void onActivityTimerTaskExpired() {
        // The timer path has no navigation items, so null is passed.
        continueToHomeActivity(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the settings request made from onRequestPermissionsResult; the actual check
        // waits until onResume.
        if (requestCode == 1) {
            mIsNotificationToggled = true;
        }
        // Passes results on to the sign-in dialog if one has been created in this activity.
        if (signInDialogFragment != null) {
            signInDialogFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void continueToHomeActivity(List<MarriottNavigationItem> marriottNavigationItems) {
        boolean enabled = AppUtils.getNotificationFlag(this);
        // Without an access token nothing happens and the activity stays open.
        if (mAuthManager.hasAccessToken()) {

            // If push is enabled set up push notifications
            if (enabled) {
                mPushNotificationManager.setupPushNotificationProvider();
            }
            // The push token is registered whether or not notifications are enabled, with the flag
            // passed along.
            AppUtils.registerPushToken(mAuthManager.getCustomerId(), enabled);

            Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
            intent.putExtra(EXTRA_ANIMATE_LOGO, false);
            // A null list passes through the cast as null.
            intent.putParcelableArrayListExtra("extra_marriott_navigation_items", (ArrayList<MarriottNavigationItem>)marriottNavigationItems);

            ActivityOptions options;
            if (mIsWelcomeNavigation) {
                options = ActivityOptions.makeCustomAnimation(SignInActivity.this, R.anim.activity_welcome_animation_in, R.anim.activity_welcome_animation_out);
            } else {
                options = ActivityOptions.makeCustomAnimation(SignInActivity.this, R.anim.activity_splash_fade_in, R.anim.activity_splash_fade_out);
            }

            // Deep links are forwarded only when the fid is not "jmr", since that fid already
            // opened the join dialog here.
            if (StringUtils.isNotEmpty(mDeepLinkFid) && mDeepLinkData != null &&
                    !StringUtils.equalsIgnoreCase(mDeepLinkFid, "jmr")) {
                intent.putExtra("extra_deep_link_fid", mDeepLinkFid);
                intent.putExtra("extra_deep_link_fragment_title", mDeepLinkFragmentName);
                intent.putExtra("extra_deep_link_data", mDeepLinkData);

                String linkType = mDeepLinkData.getString("link_type");
                // The deep link is tracked only when the bundle has no link_type or an empty one.
                if (StringUtils.isEmpty(linkType)) {
                    String scId = mDeepLinkData.getString("scid");
                    String url = mDeepLinkData.getString("extra_deep_link_url");
                    mDeepLinksManager.trackDeepLink(mDeepLinkFid, scId, url);
                }
            }

            startActivity(intent, options.toBundle());
            // Finishing removes this screen, so Back from home does not return to it.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent.
        setIntent(intent);
        mDeepLinkFid = intent.getStringExtra("extra_deep_link_fid");
        mDeepLinkFragmentName = intent.getStringExtra("extra_deep_link_fragment_title");
        mDeepLinkData = intent.getBundleExtra("extra_deep_link_data");
        // A "jmr" fid, ignoring case, shows the join dialog; any other fid, including null, shows
        // the sign-in dialog.
        if (StringUtils.equalsIgnoreCase(mDeepLinkFid, "jmr")) {
            displayJoinDialog();
        } else {
            displaySignInDialog();
        }

    }

    private void displayJoinDialog() {

        // The tag lookup stops a second join dialog from stacking on one already shown.
        if (getSupportFragmentManager()
                .findFragmentByTag("com.pelridor.mrt.features.activate_rewards_account.join_dialog") == null) {

            JoinDialogFragment joinDialogFragment = (JoinDialogFragment) Fragment
                    .instantiate(this, JoinDialogFragment.class.getName());
            joinDialogFragment.show(getSupportFragmentManager(), "com.pelridor.mrt.features.activate_rewards_account.join_dialog");
        }
    }

    /**
     * Kept so onActivityResult can forward results to the sign-in dialog.
     */
    private DialogFragment signInDialogFragment;
    private void displaySignInDialog() {
        // Shown only when no fragment with this tag exists, which prevents duplicates on repeated
        // taps or new intents.
        if (getSupportFragmentManager().findFragmentByTag("com.pelridor.mrt.ALERT_DIALOG_ID") == null) {
            signInDialogFragment = (DialogFragment) DialogFragment
                    .instantiate(SignInActivity.this, SignInDialogFragment.class.getName());
            signInDialogFragment.show(getSupportFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
        }
    }

    private void displayWhyJoinRewardsDialog() {
        // The same tag check keeps to a single why-join dialog.
        if (getSupportFragmentManager().findFragmentByTag("com.pelridor.mrt.why_join_dialog") == null) {
            whyJoinRewardsDialogFragment = (DialogFragment) DialogFragment
                    .instantiate(SignInActivity.this, WhyJoinRewardsDialogFragment.class.getName());
            whyJoinRewardsDialogFragment.show(getSupportFragmentManager(), "com.pelridor.mrt.why_join_dialog");
        }
    }

    /**
     * Make the handling of offline mode
     * @return boolean
     */
    @Override
    public boolean isOfflineModeSupported() {
        // Tells the base activity this screen works offline.
        return true;
    }

    public void launchBrowser(String url) {
        // Opens the URL with an implicit view intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    // Analytics

    public void trackPageView() {
        // All analytics on this screen use the same page name; the link calls add the section and
        // a label.
        AnalyticsTracker.trackState("Home|Not Signed In");
    }

    public void trackSignInButtonClick() {
        AnalyticsTracker.trackLink("Home|Not Signed In", "footer",
                "Sign In");
    }

    public void trackJoinButtonClick() {
        AnalyticsTracker.trackLink("Home|Not Signed In", "footer",
                "Join");
    }

    public void trackContinueAsGuestButtonClick() {
        AnalyticsTracker.trackLink("Home|Not Signed In", "footer",
                "Continue As Guest");
    }

    public void trackWhyJoinRewardsButtonClick() {
        AnalyticsTracker.trackLink("Home|Not Signed In", "footer",
                "Why Join Rewards");
    }

    @Override
    public void OnOptInDialogDismiss(int type, boolean isOptInAllowed) {
        // Only type 1, the notification opt-in, is known; the user's answer is stored in the
        // preference that onCreate checks.
        switch (type) {
            case 1:
                AppUtils.setPrefBoolean(this, "opt_in_notification1", isOptInAllowed);
                break;
            default:
                Log2.debug(TAG, "invalid type");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first grant result is checked; if notifications are off at system level,
            // settings open with request code 1, otherwise the notification flag is set.
            case 1001: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
                    if (!enabled) {
                        AppUtils.openNotificationSettings(this, 1);
                    } else {
                        AppUtils.setNotificationFlag(this, true);
                    }
                }
                break;
            }
        }
    }

    /**
     * Applies smaller padding to both buttons together so they stay matched when either label
     * wraps.
     */
    private void setButtonParams() {
        int hpadding = getResources().getDimensionPixelSize(R.dimen.padding_button_cta_primary);
        int vpadding = getResources().getDimensionPixelSize(R.dimen.padding_default_xs);
        mJoinButton.setPadding(hpadding, vpadding, hpadding, vpadding);
        mSignInButton.setPadding(hpadding, vpadding, hpadding, vpadding);
    }
}
