/*
 * Runs the room-key unlock screen and turns each unlock state code into button, text, colour and
 * animation changes. getInstance packs the stay details into arguments, onCreate reads them back,
 * and onViewCreated binds the views and builds a MobileKeyPresenter. From then on, taps, the
 * Bluetooth settings result and timer expiry call into the presenter, and the presenter calls back
 * through moveToState and the other View methods. moveToState works in two phases on the main
 * thread: at once for the button, then 500 ms later for texts, background and the success, failure
 * or ripple animation. A per-customer preference makes the learn-more tutorial appear only once,
 * and any running unlock timer is cancelled when the fragment pauses.
 */
package com.pelridor.mrt.features.mobile_key.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;
import com.pelridor.keys.KeyManager;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuRowItem;
import com.pelridor.mrt.features.book_stay.reservation.view.ChangeSearchDialogFragment;
import com.pelridor.mrt.features.mobile_key.MobileKeyContract;
import com.pelridor.mrt.features.mobile_key.MobileKeyLearnMoreDialogFragment;
import com.pelridor.mrt.features.mobile_key.MobileKeyPreferences;
import com.pelridor.mrt.features.mobile_key.MobileKeyUnlockState;
import com.pelridor.mrt.features.mobile_key.presenter.MobileKeyPresenter;
import com.pelridor.mrt.ui.common.ActivityTimerTask;
import com.pelridor.mrt.ui.common.ColorSchemeController;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.ShadowLayout;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.BurstAnimation;
import com.pelridor.mrt.ui.common.views.RippleBackground;
import com.pelridor.mrt.ui.common.views.WifiLineAnimation;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Room key unlock screen. The presenter drives it through moveToState and the View callbacks, and
 * clicks are forwarded to the presenter. Views are bound in onViewCreated, and the presenter is
 * created there too.
 */
public class MobileKeyFragment extends MarriottBaseFragment implements View.OnClickListener, MobileKeyContract.View, ActivityTimerTask.OnActivityTimerTaskExpiredListener {

    /**
     * Bundle keys shared by getInstance, onCreate and displayLearnMoreTutorialDialog. The trip
     * dates, property name and colour code are never copied into fields; they are read back only
     * when the tutorial dialog is built.
     */
    private static final String EXTRA_ROOM_INFORMATION = "extra_room_information";
    private static final String EXTRA_PROPERTY_PHONE_NUMBER = "extra_property_phone_number";
    private static final String EXTRA_ROOM_DIRECTION = "extra_room_direction";
    private static final String EXTRA_TRIP_ID = "extra_trip_id";
    private static final String EXTRA_TRIP_START_DATE = "extra_trip_start_date";
    private static final String EXTRA_TRIP_END_DATE = "extra_trip_end_date";
    private static final String EXTRA_PROPERTY_NAME = "extra_property_name";
    private static final String EXTRA_PROPERTY_COLOR_CODE = "extra_property_color_code";
    /**
     * Serves both as the delay before the second phase of moveToState and as the duration of every
     * fade and slide animation, so changing it shifts both together.
     */
    private static final int ANIMATION_DURATION = 500;

    /**
     * Rebuilt in each onCreate from the signed-in customer id, so customer 42 reads and writes
     * "42:MOBILE_KEY_LEARN_MORE_TUTORIAL_COMPLETED". Because it is static, every instance uses the
     * value built most recently.
     */
    private static String KEY_MOBILE_KEY_LEARN_MORE_TUTORIAL_COMPLETED = null;

    private TextView mRoomNumber;
    private TextView mRoomDirectionsTextView;
    private TextView mUnlockTitle;
    private TextView mUnlockSubTitle;
    private TextView mCommonAreasTitle;
    private TextView mCommonAreasContent;
    private TextView mGetFeedbackLinkTextView;
    private ImageButton mUnlockCoverButton;
    private ImageButton mInfoActionImageButton;
    private View mUnlockRoomProgressBar;
    private ImageButton mUnlockButton;
    private WifiLineAnimation mUnlockButtonWifiAnimation;
    private View mMobileKeyBackgroundView;
    private ShadowLayout mUnlockButtonShadowLayout;

    private BurstAnimation mBurstAnimationView;
    /**
     * Stays null until initiateActivityTimerTask runs, which is why stopUnlockingTimer checks for
     * null before cancelling.
     */
    private ActivityTimerTask mActivityTimerTask;
    private RippleBackground mRippleBackgroundParentLayout;
    /**
     * Timeout handed to ActivityTimerTask. When the task reports expiry,
     * onActivityTimerTaskExpired calls the presenter's start().
     */
    private static final Integer KEY_UNLOCKING_TIMEOUT = 10000;
    /**
     * Request code for the system Bluetooth settings screen. onActivityResult compares against it
     * before deciding whether to retry the unlock.
     */
    private static final int ANDROID_BLUETOOTH_SETTINGS_ACTIVITY_RESULT_CODE = 0;
    private RoomInformation mRoomInformation;
    private String mPropertyPhoneNumber;
    private String mRoomDirections;
    private ViewGroup mUnlockRoomParentLayout;
    private MobileKeyContract.Presenter mPresenter;
    /**
     * Bound to the main looper so moveToState can be called from any thread and still touch views
     * safely.
     */
    private Handler mHandler;
    private String mTripId;

    @Inject
    @Named("TrackingDateTimeFormat")
    SimpleDateFormat mTrackingDateTimeFormat;

    @Inject
    @Named("UserSavedPrefs")
    SharedPreferences mMobileKeyLearnMorePrefs;

    /**
     * Builds the fragment and stores every input in its arguments, where onCreate and
     * displayLearnMoreTutorialDialog read them back. The propertyNumber parameter is stored as the
     * phone number that initiatePhoneCall dials.
     */
    public static final MobileKeyFragment getInstance(RoomInformation roomInformation,
                                                      String propertyNumber,
                                                      String roomDirections,
                                                      String tripId,
                                                      String tripStartDate,
                                                      String tripEndDate,
                                                      String propertyName,
                                                      String propertyColorCode) {

        MobileKeyFragment frag = new MobileKeyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_ROOM_INFORMATION, roomInformation);
        bundle.putString(EXTRA_PROPERTY_PHONE_NUMBER, propertyNumber);
        bundle.putString(EXTRA_ROOM_DIRECTION, roomDirections);
        bundle.putString(EXTRA_TRIP_START_DATE, tripStartDate);
        bundle.putString(EXTRA_TRIP_END_DATE, tripEndDate);
        bundle.putString(EXTRA_PROPERTY_NAME, propertyName);
        bundle.putString(EXTRA_PROPERTY_COLOR_CODE, propertyColorCode);
        bundle.putString(EXTRA_TRIP_ID, tripId);

        // A retained instance keeps its presenter, handler and fields when the activity is
        // recreated for a configuration change.
        frag.setRetainInstance(true);
        frag.setArguments(bundle);
        return frag;
    }

    @Inject
    AuthTokenStore mAuthManager;

    @Inject
    KeyManager mKeyManager;

    @Inject
    MobileKeyPreferences mMobileKeyManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because the preference key built on the next line reads the
        // injected mAuthManager.
        MainApplication.getInstance().getMainComponent().inject(this);
        KEY_MOBILE_KEY_LEARN_MORE_TUTORIAL_COMPLETED = mAuthManager.getCustomerId() + ":MOBILE_KEY_LEARN_MORE_TUTORIAL_COMPLETED";
        // Arguments are expected to be present. Without them mRoomInformation stays null, and
        // onViewCreated dereferences it.
        if(getArguments()!=null){
            mRoomInformation = getArguments().getParcelable(EXTRA_ROOM_INFORMATION);
            mPropertyPhoneNumber = getArguments().getString(EXTRA_PROPERTY_PHONE_NUMBER);
            mRoomDirections = getArguments().getString(EXTRA_ROOM_DIRECTION);
            mTripId = getArguments().getString(EXTRA_TRIP_ID);
        }
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_mobile_key, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here means the unlock timer cannot expire and restart the presenter while the
        // screen is not in the foreground.
        stopUnlockingTimer();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnlockButton = (ImageButton) view.findViewById(R.id.unlock_room);
        mUnlockButtonShadowLayout = (ShadowLayout) view.findViewById(R.id.key_button_shadow_layout);
        mUnlockCoverButton = (ImageButton) view.findViewById(R.id.unlock_room_cover);
        mUnlockButtonWifiAnimation = (WifiLineAnimation)view.findViewById(R.id.unlock_room_wifi_animation);
        mRoomNumber = (TextView) view.findViewById(R.id.room_number_text);
        mRoomDirectionsTextView = (TextView) view.findViewById(R.id.room_directions_text);
        mUnlockTitle = (TextView) view.findViewById(R.id.unlock_room_text);
        mUnlockSubTitle = (TextView) view.findViewById(R.id.unlock_room_desc_text);
        mCommonAreasTitle = (TextView) view.findViewById(R.id.common_areas_title);
        mCommonAreasContent = (TextView) view.findViewById(R.id.common_areas_content);
        mGetFeedbackLinkTextView = (TextView) view.findViewById(R.id.mobile_key_feedback);
        mRippleBackgroundParentLayout = (RippleBackground) view.findViewById(R.id.ripple_background_parent_layout);
        mMobileKeyBackgroundView = view.findViewById(R.id.mobile_key_background_view);
        mBurstAnimationView = (BurstAnimation)view.findViewById(R.id.unlock_room_burst_animation_view);
        mUnlockRoomProgressBar = view.findViewById(R.id.unlock_room_progress_bar);
        mUnlockRoomParentLayout = (ViewGroup) view.findViewById(R.id.unlock_room_parent_layout);

        mInfoActionImageButton = (ImageButton) view.findViewById(R.id.info_image_button);
        // The spoken description and the click-action label are set only while a touch-exploration
        // service such as a screen reader is active.
        if(AppUtils.isTouchExplorationEnabled(getContext())){
            mInfoActionImageButton.setContentDescription(getResources().getString(R.string.label_mobile_key_info_need_help_ada));
            AccessibilityUtils.setClickActionLabel(mInfoActionImageButton, getResources().getString(R.string.label_mobile_key_info_need_help_ada));
        }
        mInfoActionImageButton.setOnClickListener(this);
        mRoomDirectionsTextView.setOnClickListener(this);
        mGetFeedbackLinkTextView.setOnClickListener(this);
        mUnlockButton.setOnClickListener(this);

        RoomInformation roomInformation = mRoomInformation;
        // Shows the localized room label, a space, then the number from RoomInformation.
        mRoomNumber.setText(getString(R.string.string_room_lowercase) + " " + roomInformation.getRoomNumber());
        mCommonAreasContent.setText(roomInformation.getCommonAreasString());

        if(getActivity() instanceof ColorSchemeController){
            ((ColorSchemeController)getActivity()).setMarriottNavigationButtonColor(this, ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
        }

        // Created only after every view is bound, since the View callbacks the presenter reaches
        // use those fields.
        mPresenter = new MobileKeyPresenter(this, mRoomInformation,
                mKeyManager,
                mMobileKeyManager,
                mRoomDirections,
                mTrackingDateTimeFormat,
                mTripId);

        // At startup, disabled Bluetooth shows only a failure banner. The dialog that leads to
        // settings is opened through displayBluetoothNotEnabledDialog.
        if(isBlueToothDisabled()){
            displayBluetoothNotEnabledMessage();
        }

        // The flag is written right after the dialog is shown, so dismissing it or leaving the
        // screen does not bring it back for the same customer key.
        if(!isMobileKeyLeanMoreTutorialCompleted()) {
            displayLearnMoreTutorialDialog();
            //set the learn more as completed so this would only show once.
            setMobileKeyLeanMoreTutorialCompleted(true);
        }

        // Waits for the first layout pass, when window positions and measured heights are known,
        // then removes itself so the overlap check runs only once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                handleViewOverlapping(mUnlockSubTitle, mUnlockButtonShadowLayout);
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each click is only forwarded to the presenter; the view decides nothing itself, apart
        // from the Bluetooth state passed with the unlock tap.
        switch (view.getId()){
            case R.id.room_directions_text:
                mPresenter.stop();
                break;
            case R.id.unlock_room:
                // Passes whether Bluetooth is currently off. onActivityResult repeats this call
                // with false once the user has switched Bluetooth on in settings.
                mPresenter.setInProgress(isBlueToothDisabled());
                break;
            case R.id.mobile_key_feedback:
                mPresenter.onDestroy();
                break;
            case R.id.info_image_button:
                mPresenter.onStop();
                break;
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {

    }

    @Override
    public void moveToState(final Integer state) {
        // Everything below runs on the main looper, whichever thread the presenter called from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A state code with no matching MobileKeyUnlockState yields null, and then nothing
                // on screen changes.
                final MobileKeyUnlockState unlockState = MobileKeyUnlockState.forState(state);
                if(unlockState != null) {
                    final Context context = getContext();
                    mUnlockButton.setImageResource(unlockState.getIconResId());
                    final Drawable buttonBackgroundDrawable = mUnlockButton.getBackground();
                    // Tinting needs a Context. When the fragment is detached the icon still
                    // changes but the colours stay as they were.
                    if (context != null) {
                        buttonBackgroundDrawable.setColorFilter(ContextCompat.getColor(context,
                                        unlockState.getButtonBackgroundColor()),
                                PorterDuff.Mode.SRC_ATOP);
                        mUnlockButton.setColorFilter(ContextCompat.getColor(context, unlockState.getButtonTextColor()), PorterDuff.Mode.SRC_ATOP);
                        //set wifi animation background color
                        mUnlockButtonWifiAnimation.getBackground().setColorFilter(ContextCompat.getColor(context,
                                unlockState.getButtonBackgroundColor()),
                                PorterDuff.Mode.SRC_ATOP);
                    }

                    // isShowCancel decides whether the wifi line animation replaces the button. It
                    // is also handed to the background fade, so the line animation starts only
                    // after that fade ends.
                    final boolean isWifiVisible = unlockState.isShowCancel();

                    // Hidden at once for every state. The delayed phase shows it again when the
                    // state asks for progress.
                    mUnlockRoomProgressBar.setVisibility(View.GONE);

                    // State 3 keeps its ripple running. Every other state stops it immediately,
                    // and state 3 starts it again in the delayed phase.
                    if(state != 3){
                        mRippleBackgroundParentLayout.stopRippleAnimation();
                    }

                    if (isWifiVisible) {
                        mUnlockButton.setVisibility(View.GONE);
                        mUnlockButtonWifiAnimation.setVisibility(View.VISIBLE);
                    } else {
                        // The line animation is stopped before its view is hidden, so it does not
                        // keep running unseen.
                        mUnlockButtonWifiAnimation.stopWifiLineAnimation();
                        mUnlockButton.setVisibility(View.VISIBLE);
                        mUnlockButtonWifiAnimation.setVisibility(View.GONE);
                    }

                    // The text, colour and animation changes run ANIMATION_DURATION (500 ms)
                    // later. They are skipped entirely if the view is gone, when posted or when due.
                    if (getView() != null) getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) return;
                            mRoomNumber.setTextColor(ContextCompat.getColor(context,
                                    unlockState.getTitleColor()));
                            mRoomDirectionsTextView.setTextColor(ContextCompat.getColor(context,
                                    unlockState.getTitleColor()));

                            // The arrow drawable is reloaded and tinted with the title colour,
                            // then set as the end drawable of the directions text.
                            Drawable mArrowDrawable = ContextCompat.getDrawable(context, R.drawable.arrow);
                            mArrowDrawable.setColorFilter(ContextCompat.getColor(context,
                                    unlockState.getTitleColor()), PorterDuff.Mode.SRC_ATOP);

                            mRoomDirectionsTextView.setCompoundDrawablesWithIntrinsicBounds(
                                    null, null, mArrowDrawable, null);



                            mUnlockTitle.setTextColor(ContextCompat.getColor(context,
                                    unlockState.getTitleColor()));
                            mUnlockSubTitle.setTextColor(ContextCompat.getColor(context,
                                    unlockState.getTitleColor()));
                            mCommonAreasTitle.setTextColor(ContextCompat.getColor(context,
                                    unlockState.getTitleColor()));
                            mCommonAreasContent.setTextColor(ContextCompat.getColor(context,
                                    unlockState.getSubtitleColor()));

                            mUnlockTitle.setText(getString(unlockState.getTitleResId()));
                            // A subtitle id of zero or below means the state has no subtitle, so
                            // any text left from the previous state is cleared.
                            if (unlockState.getSubtitleResId() > 0) {
                                mUnlockSubTitle.setText(getString(unlockState.getSubtitleResId()));
                            } else {
                                mUnlockSubTitle.setText("");
                            }
                            startFadeInSlideUpAnimation(mUnlockRoomParentLayout);
                            startFadeInSlideUpAnimation(mUnlockSubTitle);

                            // States 7, 8 and 9 shake the button and vibrate; state 4 runs the
                            // success sweep; state 3 restarts the ripple.
                            if (state == 7 || state == 8 || state == 9){
                                startAnimationForMobileKeyFailure();
                            }

                            // The progress bar hidden in the first phase is shown again only here,
                            // after the delay.
                            mUnlockRoomProgressBar.setVisibility(unlockState.isShowProgress() ? View.VISIBLE : View.GONE);
                            if(state == 4){
                                startAnimationForMobileKeySuccess();
                            }
                            if(state == 3){
                                mRippleBackgroundParentLayout.startRippleAnimation();
                            }

                            // The background view fades in the new colour over the old one and
                            // then hands that colour to the ripple layout.
                            startFadeInAnimationForBackground(mMobileKeyBackgroundView, unlockState.getBackgroundColor(), isWifiVisible);
                        }
                    }, ANIMATION_DURATION); //Makes the texts and subtitle animate
                    // In state 4, the cover button gets the new state's colours before the success
                    // sweep reveals it, unless the fragment is detached. All other states hide the
                    // burst view.
                    if(state == 4){
                        // In state 4 the cover button takes the success colours now.
                        // startAnimationForMobileKeySuccess reveals it only after its own delay,
                        // so it is tinted before it is seen.
                        if (context != null) {
                            mUnlockCoverButton.getBackground().setColorFilter(ContextCompat.getColor(context,
                                            unlockState.getButtonBackgroundColor()),
                                    PorterDuff.Mode.SRC_ATOP);
                            mUnlockCoverButton.setColorFilter(ContextCompat.getColor(context,
                                            unlockState.getButtonTextColor()),
                                    PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                    else{
                        mBurstAnimationView.setVisibility(View.GONE);
                    }

                    // The feedback link shows only when the state shows its button and the
                    // preferences hold a nonzero feedback value for this trip.
                    if(unlockState.isShowButton() && isFeedbackLinkStateSaved()) mGetFeedbackLinkTextView.setVisibility(View.VISIBLE);
                    else mGetFeedbackLinkTextView.setVisibility(View.GONE);

                    // Passes the state's background colour to a host activity that controls the
                    // colour scheme.
                    if(getActivity() instanceof ColorSchemeController){
                        ((ColorSchemeController)getActivity()).setMarriottColorScheme(MobileKeyFragment.this,
                                ContextCompat.getColor(context,
                                        unlockState.getBackgroundColor()), false, false);
                    }
                }
            }
        });
    }

    /**
     * The shake is applied to the shadow layout that wraps the button, so button and shadow move
     * together, and a 50 ms vibration follows.
     */
    private void startAnimationForMobileKeyFailure() {
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.simple_shake_animation);
        mUnlockButtonShadowLayout.startAnimation(shake);
        vibrate();
    }

    @Override
    public void setRoomDirectionToVisible() {
        mRoomDirectionsTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void openRoomDirectionsDialog(String roomDirection) {
        // The fixed tag names this dialog within the child fragment manager.
        MobileKeyRoomDirectionsFragment
                .newInstance(roomDirection)
                .show(getChildFragmentManager(), "com.draneria.spg.IN_STAY_MOBILE_KEY_ROOM_DIRECTIONS_DIALOG_ID");
    }

    @Override
    public void onActivityTimerTaskExpired() {
        // The unlock timer has run out, so control goes back to the presenter's start().
        mPresenter.start();
    }

    @Override
    public void stopUnlockingTimer() {
        if(mActivityTimerTask != null) mActivityTimerTask.cancel();
    }

    /**
     * Eases with a decaying cosine: f(x) = 1 - e^(-x/decay)·cos(frequency·x). With decay 0.2 and
     * frequency 1.0, f(0) = 0 and f(1) = 1 - e^-5·cos(1) ≈ 1 - 0.0067·0.54 ≈ 0.996, so the bounce
     * settles almost exactly at its end value.
     */
    class DampedOscillationInterpolator implements Interpolator {

        private double decay, frequency;

        DampedOscillationInterpolator(double decay, double frequency) {
            this.decay = decay;
            this.frequency = frequency;
        }

        @Override
        public float getInterpolation(float input) {
            // Dividing by 1.0f leaves the input unchanged; x runs from 0 to 1 over the animation.
            final float x = input / 1.0f;
            return (float) (-1 * Math.pow(Math.E, -x / this.decay) * Math.cos(this.frequency * x) + 1);
        }
    }

    /**
     * Starts the ripple directly, outside the state flow of moveToState.
     */
    public void startRippleAnimation() {
        mRippleBackgroundParentLayout.startRippleAnimation();
    }

    @Override
    public void animateMobileKeyButton(){
        // One Animation object drives both the button and the wifi line view, so whichever of them
        // is visible bounces with the same timing.
        Animation mReboundAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_button_animation);
        mReboundAnimation.setInterpolator(new DampedOscillationInterpolator(0.2, 1.0));
        mReboundAnimation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mUnlockButton.startAnimation(mReboundAnimation);
        mUnlockButtonWifiAnimation.startAnimation(mReboundAnimation);
    }

    private void startAnimationForMobileKeySuccess(){
        // Animates an x coordinate from the button's left edge to its right edge. The sweep starts
        // after a 1000 ms delay and lasts 1000 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(mUnlockButton.getLeft(), mUnlockButton.getRight());
        animator.setDuration(1000);
        animator.setStartDelay(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                // The clip's left edge moves right, so the visible part of the cover shrinks from
                // the left. With left 100 and right 500, a value of 300 leaves x 300 to 500
                // visible.
                Rect rect = new Rect((int)(value), mUnlockButton.getTop(), mUnlockButton.getRight(), mUnlockButton.getBottom());
                mUnlockCoverButton.setClipBounds(rect);
                // Past 75 % of the right edge (375 when right is 500), startBurstAnimation is
                // called again on every further update frame, not just once.
                if(value >= 0.75 * mUnlockButton.getRight()){
                    mBurstAnimationView.startBurstAnimation();
                }
            }
        });
        animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The cover appears only when the delayed sweep actually starts and is hidden at
                // its end. The button underneath then shows the new state.
                mUnlockCoverButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mUnlockCoverButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private void vibrate() {
        // Triggers one 50 ms vibration; getContext() must be non-null here.
        Vibrator v = (Vibrator)getContext().getSystemService(getContext().VIBRATOR_SERVICE);
        v.vibrate(50);

    }

    @Override
    public void initiatePhoneCall(){
        // Dials the property phone number taken from the arguments.
        PhoneUtils.dialPhoneNumber(getContext(), null, mPropertyPhoneNumber);
    }

    @Override
    public void initiateActivityTimerTask() {
        // Each call creates a new timer task. It runs on the shared thread pool rather than the
        // serial executor, so other queued AsyncTasks cannot delay it.
        mActivityTimerTask = new ActivityTimerTask(getActivity(), this, KEY_UNLOCKING_TIMEOUT);
        mActivityTimerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void displayBluetoothNotEnabledMessage(){
        // A non-blocking failure banner, used when the view is created. The presenter-driven path
        // uses the dialog below instead.
        NotificationManager2.showFailure(this,
                new NotificationManager2.NotificationBuilder()
                        .setMessage(getString(R.string.mobile_key_enable_bluetooth_dialog_title))
                        .build());
    }

    @Override
    public void displayBluetoothNotEnabledDialog(){
        DialogKind dialogKind = DialogKind.MOBILE_KEY_ENABLE_BLUETOOTH;
        String title = getString(R.string.settings_title);
        String secondaryTitle = getString(R.string.not_now);
        // The DialogKind travels with the dialog so that its positive button reaches
        // handleDialogFragmentPositiveClick, which passes the same kind to the presenter.
        ChangeSearchDialogFragment.newInstance(getString(R.string.mobile_key_enable_bluetooth_dialog_title),
                getString(R.string.mobile_key_enable_bluetooth),
                dialogKind,
                title,
                secondaryTitle)
                .show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
    }

    private boolean isBlueToothDisabled(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter returns null here and is reported as not disabled.
        if(bluetoothAdapter != null){
            return !bluetoothAdapter.isEnabled();
        }else{
            return false;
        }
    }

    private void startFadeInSlideUpAnimation(final View animationView) {
        // Resets the view to transparent and shifted down, then animates it back to its place at
        // full opacity over ANIMATION_DURATION. The ViewPropertyAnimator starts on its own.
        animationView.setAlpha(0);
        animationView.setTranslationY(getResources().getDimensionPixelOffset(R.dimen.mobile_key_animation_min_translation_y));
        animationView.animate().translationY(0)
                .alpha(1)
                .setDuration(ANIMATION_DURATION);
    }

    private void startFadeInAnimationForBackground(final View animationView, final int backgroundRes, final boolean wifiVisible) {
        // The overlay fades in on top of the ripple layout, which still shows the previous colour,
        // giving a cross-fade between states.
        animationView.setVisibility(View.VISIBLE);
        animationView.setAlpha(0);
        animationView.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundRes));
        animationView.animate()
                .alpha(1)
                .setDuration(ANIMATION_DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Once the fade ends, the overlay is hidden and the ripple layout takes
                        // the colour permanently, ready for the next state's fade.
                        animationView.setVisibility(View.GONE);
                        // The fragment may have detached during the 500 ms fade; the colour is
                        // then left as it was, but the wifi animation below still starts if
                        // requested.
                        if (getContext() != null) {
                            mRippleBackgroundParentLayout.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundRes));
                        }
                        if(wifiVisible){
                            mUnlockButtonWifiAnimation.startWifiLineAnimation();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    @Override
    public void displayLearnMoreTutorialDialog() {
        //prevent duplicating the dialog fragment
        if(getChildFragmentManager().findFragmentByTag("com.draneria.spg.IN_STAY_MOBILE_KEY_LEARN_MORE_DIALOG_ID") == null && getArguments() != null) {
            // Built from the four trip and property arguments that onCreate does not keep in
            // fields; nothing happens if the fragment has no arguments.
            MobileKeyLearnMoreDialogFragment mobileKeyLearnMoreDialogFragment = MobileKeyLearnMoreDialogFragment.newInstance(getArguments().getString(EXTRA_TRIP_START_DATE),
                    getArguments().getString(EXTRA_TRIP_END_DATE),
                    getArguments().getString(EXTRA_PROPERTY_NAME),
                    getArguments().getString(EXTRA_PROPERTY_COLOR_CODE));
            mobileKeyLearnMoreDialogFragment.show(getChildFragmentManager(), "com.draneria.spg.IN_STAY_MOBILE_KEY_LEARN_MORE_DIALOG_ID");
        }
    }

    private void setMobileKeyLeanMoreTutorialCompleted(boolean isShown){
        // apply() writes to disk asynchronously, but the in-memory value changes at once, so a
        // read right after sees the new flag.
        mMobileKeyLearnMorePrefs.edit().putBoolean(KEY_MOBILE_KEY_LEARN_MORE_TUTORIAL_COMPLETED, isShown).apply();
    }

    private boolean isMobileKeyLeanMoreTutorialCompleted(){
        // Defaults to false, so a customer key never seen before gets the tutorial.
        return mMobileKeyLearnMorePrefs.getBoolean(KEY_MOBILE_KEY_LEARN_MORE_TUTORIAL_COMPLETED, false);
    }

    public void handleDialogFragmentPositiveClick(DialogKind dialogKind) {
        // Reached from the dialog opened by displayBluetoothNotEnabledDialog; the presenter
        // decides what to do for this kind.
        mPresenter.openBluetoothSettings(dialogKind);
    }

    @Override
    public void goToAndroidBluetoothSettingsScreen() {
        // The result comes back through onActivityResult under request code 0.
        startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), ANDROID_BLUETOOTH_SETTINGS_ACTIVITY_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings screen returns no useful result code, so the Bluetooth adapter is queried
        // again instead. If Bluetooth is now on, the unlock is retried as if the button had been
        // tapped.
        if (requestCode == ANDROID_BLUETOOTH_SETTINGS_ACTIVITY_RESULT_CODE) {
            if(!isBlueToothDisabled()){
                mPresenter.setInProgress(false);
            }
        }
    }

    @Override
    public void engageApptentiveFeedbackSurvey(){
        // Sends the "mobile_key_feedback_link" event to the Apptentive SDK with the host activity.
        Apptentive.engage(getActivity(), "mobile_key_feedback_link");
    }

    public boolean isFeedbackLinkStateSaved() {
        // The stored feedback value for this trip is converted to an Integer, and any nonzero
        // value lets the feedback link be shown.
        return Integer.valueOf(mMobileKeyManager.getFeedbackLinkDisplay(mTripId)) != 0;
    }

    @Override
    public void saveMobileKeyErrorMessage(String error){
        // The error is recorded only when the host is HomeActivity; under any other host it is
        // dropped.
        if(getActivity() instanceof HomeActivity){
            MobileKeyDiagnosticMenuRowItem menuRowItem
                    = new MobileKeyDiagnosticMenuRowItem(getString(R.string.mobile_key_diagnostic_menu_key_door_key), error, 1);
            ((HomeActivity)getActivity()).addMobileKeyError(menuRowItem);
        }
    }

    /**
     * Checks whether the bottom of viewOne reaches the top of viewTwo in window coordinates. For
     * example, a subtitle at y 800 and 60 px tall ends at 860, which overlaps a shadow layout
     * starting at 850.
     */
    private void handleViewOverlapping(final View viewOne, final View viewTwo){
        int locationOne[] = new int[2];
        int locationTwo[] = new int[2];
        viewOne.getLocationInWindow(locationOne);
        viewTwo.getLocationInWindow(locationTwo);
        final int viewOneMeasuredHeight = viewOne.getMeasuredHeight();
        final int sumViewHeight = locationOne[1] + viewOneMeasuredHeight;
        final int sumViewTwo = locationTwo[1];

        // Zero values mean the positions were not yet measured, so no adjustment is made. On
        // overlap, the title loses its padding and the subtitle's top padding shrinks to make
        // room.
        if(sumViewHeight >= sumViewTwo && sumViewHeight != 0 && sumViewTwo != 0){
            mUnlockTitle.setPadding(0, 0, 0, 0);
            mUnlockSubTitle.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_default_medium), getResources().getDimensionPixelSize(R.dimen.padding_default_xxs),
                    getResources().getDimensionPixelSize(R.dimen.padding_default_medium), 0);
        }
    }

}
