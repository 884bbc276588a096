/*
 * Drives an on-screen tutorial overlay in one of three modes chosen by the arguments: a default
 * step pointing at the navigation button's logo, a mobile key step that overlays a copy of a key
 * button at caller-given coordinates, and a rewards welcome message for one program code.
 * Lifecycle, window-focus, touch, click and back events go to the presenter. The contract methods
 * the presenter calls only post delayed messages to a handler running on a dedicated
 * HandlerThread, and handleMessage then builds, moves or dismisses the popup windows in the order
 * the messages fall due. Every placement is computed from mLocation, which
 * calculateLocationForPopupWindow fills with the anchor position; until then it is {0,0}. Popup
 * fields are set to null when hidden, so the visibility queries report false afterwards.
 */
package com.pelridor.mrt.features.tutorial.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.in_stay.InStayHomeFragment;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.features.rewards_account.RewardsAccountHomeFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.RewardsAccountFragment;
import com.pelridor.mrt.features.tutorial.TutorialContract;
import com.pelridor.mrt.features.tutorial.impl.TutorialPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * Show messages for the tutorial steps.
 */
public class TutorialFragment extends MarriottBaseFragment implements
    Handler.Callback,
        View.OnClickListener,
        View.OnTouchListener,
        ViewTreeObserver.OnWindowFocusChangeListener,
        TutorialContract.View {

    private static final String TAG = TutorialFragment.class.getName();

    /**
     * Message codes for mHandler; each maps to one private action in handleMessage, and the value
     * 1 is not used.
     */
    private static final int ACTION_SHOW_TUTORIAL_POPUP = 0;
    private static final int ACTION_HIDE_TUTORIAL_POPUP = 2;
    private static final int ACTION_SHOW_THUMBS_POPUP =3 ;
    private static final int ACTION_SHOW_MOBILE_KEY_ICON_POPUP = 4;
    private static final int ACTION_HIDE_MOBILE_KEY_ICON_POPUP = 5;
    private static final int ACTION_HIDE_THUMBS_POPUP = 6;
    private static final int ACTION_REMOVE_TUTORIAL = 7;
    private static final int ACTION_UPDATE_TUTORIAL_POPUP = 8;
    /**
     * Argument keys: the two boolean flags select the mode, and the remaining keys carry the
     * mobile key button's geometry, colour and sender, or the rewards program code.
     */
    private static final String EXTRA_IS_MOBILE_KEY_TUTORIAL = "EXTRA_IS_MOBILE_KEY_TUTORIAL";
    private static final String EXTRA_IS_REWARDS_PROGRAM_TUTORIAL = "EXTRA_IS_REWARDS_PROGRAM_TUTORIAL";
    private static final String EXTRA_MOBILE_KEY_VIEW_COORDINATES = "EXTRA_MOBILE_KEY_VIEW_COORDINATES";
    private static final String EXTRA_MOBILE_KEY_VIEW_MEASURED_WIDTH_HEIGHT = "EXTRA_MOBILE_KEY_VIEW_MEASURED_WIDTH_HEIGHT";
    private static final String EXTRA_MOBILE_KEY_BUTTON_COLOR = "EXTRA_MOBILE_KEY_BUTTON_COLOR";
    private static final String EXTRA_REWARDS_PROGRAM_TYPE = "EXTRA_REWARDS_PROGRAM_TYPE";
    private static final String EXTRA_MOBILE_KEY_SENDER_TAG = "EXTRA_MOBILE_KEY_SENDER_TAG";

    /**
     * Created in onCreate with the mobile-key flag already resolved, so the arguments must be read
     * before it.
     */
    private TutorialContract.Presenter mPresenter;
    /**
     * Bound to the looper of the HandlerThread started in onCreate; quitting that looper in
     * onDestroy drops any pending delayed messages.
     */
    private Handler mHandler;
    private PopupWindow mPopupWindow, mThumbPopupWindow, mMobileKeyIconPopup;
    private View mCloseView;
    private MarriottNavigationButton mMarriottNavigationButton;
    /**
     * Anchor {x, y} used for all popup placement. In mobile-key mode it is replaced by the
     * coordinates array from the arguments; otherwise it is filled in place from the logo view.
     */
    private int[] mLocation;
    private TextView mSkipView, mTitleTextView;
    private ImageView mArrowImage;
    private RelativeLayout mPopUpRelativeLayout, mTutorialRelativeLayout;
    private boolean mIsMobileKeyTutorial;
    private boolean mIsRewardsProgramTutorial;
    private String mRewardsProgram;

    public static TutorialFragment getInstance() {
        return new TutorialFragment();
    }

    /*
    Loyalty Welcome Message.
     */
    public static TutorialFragment getInstance(String rewardsProgramType) {
        TutorialFragment tutorialFragment = new TutorialFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_REWARDS_PROGRAM_TUTORIAL,true);
        bundle.putString(EXTRA_REWARDS_PROGRAM_TYPE, rewardsProgramType);
        tutorialFragment.setArguments(bundle);
        return tutorialFragment;
    }

    /**
     * Mobile key factory: location and measuredWidthHeight are expected as two-element {x, y} and
     * {width, height} arrays. A buttonColor of 0 keeps the layout's own background, and senderTag
     * is later compared, ignoring case, with in-stay child fragments.
     */
    public static TutorialFragment getInstance(final int[] location, final int[] measuredWidthHeight, int buttonColor,String senderTag){
        TutorialFragment tutorialFragment = new TutorialFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_MOBILE_KEY_TUTORIAL,true);
        bundle.putIntArray(EXTRA_MOBILE_KEY_VIEW_COORDINATES,location);
        bundle.putIntArray(EXTRA_MOBILE_KEY_VIEW_MEASURED_WIDTH_HEIGHT,measuredWidthHeight);
        bundle.putInt(EXTRA_MOBILE_KEY_BUTTON_COLOR,buttonColor);
        bundle.putString(EXTRA_MOBILE_KEY_SENDER_TAG, senderTag);
        tutorialFragment.setArguments(bundle);
        return tutorialFragment;
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mobile-key flag wins if both flags are set, so at most one mode flag ends up true;
        // without arguments both stay false and the default navigation tutorial runs.
        if (getArguments() != null) {
            if(getArguments().getBoolean(EXTRA_IS_MOBILE_KEY_TUTORIAL)){
                mIsMobileKeyTutorial = getArguments().getBoolean(EXTRA_IS_MOBILE_KEY_TUTORIAL);
            } else if(getArguments().getBoolean(EXTRA_IS_REWARDS_PROGRAM_TUTORIAL)){
                mIsRewardsProgramTutorial = getArguments().getBoolean(EXTRA_IS_REWARDS_PROGRAM_TUTORIAL);
                mRewardsProgram = getArguments().getString(EXTRA_REWARDS_PROGRAM_TYPE);
            }
        }
        mPresenter = new TutorialPresenter(this, mIsMobileKeyTutorial);
        // Messages are handled on this background looper rather than the main thread, which is why
        // UI changes to the fragment's own layout are posted back with runOnUiThread.
        HandlerThread thread = new HandlerThread("POPUPTHREAD");
        thread.start();
        mHandler = new Handler(thread.getLooper(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_tutorial, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The navigation button lives in the activity's layout, not the fragment's, so it is
        // looked up through getActivity(); it serves as the parent token for every showAtLocation
        // call.
        mMarriottNavigationButton = (MarriottNavigationButton)getActivity().findViewById(R.id.marriott_navigation_button);
        // Starts as {0,0} and keeps that value until calculateLocationForPopupWindow runs.
        mLocation = new int[2];
        mCloseView = mMarriottNavigationButton.findViewById(R.id.navigation_button_logo_image_view);
        mTutorialRelativeLayout = (RelativeLayout) view.findViewById(R.id.tutorial_fragment_relative_layout);

        // New window-focus changes will be passed to onWindowFocusChanged.
        view.getViewTreeObserver().addOnWindowFocusChangeListener(this);
        // Touches on the overlay reach onTouch, which consumes them only in mobile-key mode.
        view.setOnTouchListener(this);
        mPresenter.onCreate(savedInstanceState);
    }

    /**
     * This method will be called when the window focus gets changed.
     */
    @Override
    public void onWindowFocusChanged(boolean dismiss) {
        // The argument is the platform's has-focus value despite its name; the presenter decides
        // what a focus change means.
        mPresenter.onVisibilityChanged(dismiss);
    }

    @Override
    public void handleNetworkResponse(@NonNull NetworkResponse networkResponse) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Asks the presenter to hide the popups so the windows do not stay on screen after the
        // fragment stops.
        mPresenter.hidePopups();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getView() != null) {
            // Unregisters the focus listener added in onViewCreated so the destroyed view no
            // longer reports focus changes to this fragment.
            getView().getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the home activity reset its tutorial state whenever this fragment goes away,
        // whichever way it was removed.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).resetTutorial();
        }
        if (mHandler != null) {
            mHandler.getLooper().quit();
        }
    }

    @Override
    public void onClick(View view) {
        // The skip/dismiss label of the tutorial popup pauses the tutorial through the presenter.
        if(view.getId() == R.id.layout_tutorialpopup_skip_text_view){
            mPresenter.onPause();
        } else if(view.getId() == R.id.mobile_key_image_button && getArguments() != null){
            // Searches the in-stay and all-reservations home fragments for the
            // InStayParentFragment whose sender tag matches, ignoring case. The first match
            // dismisses the tutorial and receives the key click; if nothing matches, the click
            // does nothing.
            String senderTag = getArguments().getString(EXTRA_MOBILE_KEY_SENDER_TAG);
            if(getFragmentManager() != null) {
                for (Fragment fragment : getFragmentManager().getFragments()) {
                    // checking the home fragments for the child fragment that sent the mobile key tutorial
                    if (fragment instanceof InStayHomeFragment || fragment instanceof AllReservationsHomeFragment) {
                        for (Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
                            if (childFragment instanceof InStayParentFragment && StringUtils.equalsIgnoreCase(senderTag, ((InStayParentFragment) childFragment).getSenderTag())) {
                                mPresenter.dismissTutorial();
                                ((InStayParentFragment) childFragment).handleMobileKeyIconClick();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calculates the location for the popup window.
     */
    @Override
    public void calculateLocationForPopupWindow() {
        // Mobile-key mode takes the caller's stored coordinates, which updateTutorialPopup may
        // have replaced. Other modes read the logo's position in window coordinates into the
        // existing array; a null close view leaves mLocation unchanged.
        if(mIsMobileKeyTutorial){
            if(getArguments() != null ) {
                mLocation = getArguments().getIntArray(EXTRA_MOBILE_KEY_VIEW_COORDINATES);
            }
        } else if (mCloseView != null) {
            mCloseView.getLocationInWindow(mLocation);
        }
    }

    /**
     * Called when the navigation menu opens; the presenter treats that as finishing the current
     * step.
     */
    public void onNavigationMenuDisplayed() {
        mPresenter.onStepCompleted();
    }

    /**
     * Closing the navigation menu is reported to the presenter as a skip.
     */
    public void onNavigationMenuClosed() {
        mPresenter.onSkip();
    }

    @Override
    public void showTutorialPopupView(int delay) {
        // Each show/hide/remove method only queues a message after delay milliseconds; the real
        // work happens in handleMessage on the handler's thread.
        mHandler.sendEmptyMessageDelayed(ACTION_SHOW_TUTORIAL_POPUP, delay);
    }

    @Override
    public void hideTutorialPopupView(int delay) {
        mHandler.sendEmptyMessageDelayed(ACTION_HIDE_TUTORIAL_POPUP, delay);
    }

    @Override
    public void showThumbsPopupView(int delay) {
        mHandler.sendEmptyMessageDelayed(ACTION_SHOW_THUMBS_POPUP, delay);
    }

    @Override
    public void hideThumbsPopupView(int delay) {
        mHandler.sendEmptyMessageDelayed(ACTION_HIDE_THUMBS_POPUP, delay);
    }

    @Override
    public void showMobileKeyIconPopupView(int delay) {
        mHandler.sendEmptyMessageDelayed(ACTION_SHOW_MOBILE_KEY_ICON_POPUP, delay);
    }

    @Override
    public void hideMobileKeyIconPopupView(int delay) {
        mHandler.sendEmptyMessageDelayed(ACTION_HIDE_MOBILE_KEY_ICON_POPUP, delay);
    }

    @Override
    public void removeTutorial(int delay) {
        mHandler.sendEmptyMessageDelayed(ACTION_REMOVE_TUTORIAL, delay);
    }

    /**
     * Update location for popup window.
     */
    public void updateTutorialPopup(int[] location) {
        // Arrays.equals compares contents, so the same position reported again triggers no work.
        // Storing the new array back into the arguments makes a later
        // calculateLocationForPopupWindow return the new position instead of the original one.
        if(mIsMobileKeyTutorial && getArguments() != null && !Arrays.equals(location, mLocation)) {
            getArguments().putIntArray(EXTRA_MOBILE_KEY_VIEW_COORDINATES,location);
            mLocation = location;
            // Sent with no delay so the popups follow the moved button right away.
            mHandler.sendEmptyMessage(ACTION_UPDATE_TUTORIAL_POPUP);
        }
    }

    @Override
    public boolean isThumbPopupVisible() {
        // A popup that was never created, or that has been hidden (its field set to null), counts
        // as not visible.
        return mThumbPopupWindow != null ? mThumbPopupWindow.isShowing() : false;
    }

    @Override
    public boolean isMobileKeyViewPopupVisible() {
        return mMobileKeyIconPopup != null ? mMobileKeyIconPopup.isShowing() : false;
    }

    @Override
    public boolean isTutorialPopupVisible() {
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }


    /**
     * Handles the handler callback to show/hide popuup windows.
     */
    @Override
    public boolean handleMessage(Message message) {
        // Every message, including unknown codes, is reported as handled.
        switch (message.what) {
            case ACTION_SHOW_TUTORIAL_POPUP:
                showTutorialPopup();
                break;
            case ACTION_HIDE_TUTORIAL_POPUP:
                hideTutorialPopup();
                break;
            case ACTION_SHOW_THUMBS_POPUP:
                showThumbsPopup();
                break;
            case ACTION_HIDE_THUMBS_POPUP:
                hideThumbsPopup();
                break;
            case ACTION_SHOW_MOBILE_KEY_ICON_POPUP:
                showMobileKeyIconPopup();
                break;
            case ACTION_HIDE_MOBILE_KEY_ICON_POPUP:
                hideMobileKeyIconPopup();
                break;
            case ACTION_REMOVE_TUTORIAL:
                removeTutorial();
                break;
            case ACTION_UPDATE_TUTORIAL_POPUP:
                updateMobileKeyTutorialPosition();
                break;
            default:
                break;
        }
        return true;
    }

    private void removeTutorial() {
        // Tears down in a fixed order: tutorial popup, mobile key icon when in that mode, rewards
        // notification, thumbs popup, and finally the back-stack pop that removes this fragment.
        hideTutorialPopup();
        if(mIsMobileKeyTutorial){hideMobileKeyIconPopup();}
        if(mIsRewardsProgramTutorial && getFragmentManager() != null){
            for(Fragment fragment : getFragmentManager().getFragments()) {
                if (fragment instanceof RewardsAccountHomeFragment) {
                    for(Fragment rewardsAccountFragment: fragment.getChildFragmentManager().getFragments() ){
                        if(rewardsAccountFragment instanceof RewardsAccountFragment){
                            Intent data = new Intent();
                            data.putExtra("extra_rewards_animation",true);
                            // Delivers an activity result to each RewardsAccountFragment found,
                            // with request code 0, RESULT_OK and the extra set to true, so the
                            // rewards screen can react after the welcome message closes.
                            rewardsAccountFragment.onActivityResult(0, Activity.RESULT_OK, data);
                        }
                    }
                }
            }
        }
        hideThumbsPopup();
        // Popping the back stack removes this fragment, which then leads through onDestroy to the
        // activity reset and the looper quit.
        getFragmentManager().popBackStack();
    }

    /**
     * Show tutorial popup.
     */
    private void showTutorialPopup() {

        // Inflated with no parent because the view becomes a PopupWindow's content; the window is
        // sized from the two dimension resources rather than from the layout.
        View mPopUpView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tutorial_popup, null);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.tutorial_popup_height);
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.tutorial_popup_width);

        mPopupWindow = new PopupWindow(mPopUpView, width, height);
        // A non-null background drawable is set so the window draws no opaque frame of its own
        // behind the layout.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mSkipView = (TextView) mPopUpView.findViewById(R.id.layout_tutorialpopup_skip_text_view);
        mTitleTextView = (TextView) mPopUpView.findViewById(R.id.layout_tutorialpopup_desc_text_view);
        mArrowImage = (ImageView) mPopUpView.findViewById(R.id.layout_tutorialpopup_arrow_view);
        mPopUpRelativeLayout = (RelativeLayout) mPopUpView.findViewById(R.id.tutorial_pop_up_relative_layout);

        int x, y;
        if (mIsMobileKeyTutorial){
            mTitleTextView.setText(getString(R.string.mobile_key_tutorial_popup_title));
            mSkipView.setText(getString(R.string.alert_dialog_button_title_dismiss));
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).showMarriottOneButtonFadingEffect();
            }
            // Places the popup above and to the left of the key button, overlapping it by the
            // medium padding. For example, with the anchor at (900, 1600), width 600, height 200
            // and padding 16, x = 900 - 584 = 316 and y = 1600 - 184 = 1416.
            x = mLocation[0] - (width - getResources().getDimensionPixelSize(R.dimen.padding_default_medium));
            y = mLocation[1] - (height - getResources().getDimensionPixelSize(R.dimen.padding_default_medium));
        } else if(mIsRewardsProgramTutorial){
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // This method runs on the handler's looper, so the change to the fragment's own
                // layout is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTutorialRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                });
            }
            if(StringUtils.isNotEmpty(mRewardsProgram)) {
                // The code is upper-cased, so lower-case codes match too; a code matching none of
                // the three cases keeps the layout's default text and background.
                switch (mRewardsProgram.toUpperCase()) {
                    case "HGA" :
                        mTitleTextView.setText(getString(R.string.rewards_welcome_marriott_rewards_member));
                        mPopUpRelativeLayout.setBackgroundResource(R.drawable.mi_blue_panel);
                        break;
                    case "SPG" :
                        mTitleTextView.setText(getString(R.string.rewards_welcome_spg_member));
                        mPopUpRelativeLayout.setBackgroundResource(R.drawable.spg_purple_panel);
                        break;
                    case "RCR" :
                        mTitleTextView.setText(getString(R.string.settings_ritz_rewards_program));
                        mPopUpRelativeLayout.setBackgroundResource(R.drawable.rc_black_panel);
                        break;
                }
            }
            // The popup ends the xs padding left of the anchor and the xl padding above it; the
            // default branch below uses the same shape with the default padding on both axes.
            x = mLocation[0] - (width + getResources().getDimensionPixelSize(R.dimen.padding_default_xs));
            y = mLocation[1] - (getResources().getDimensionPixelSize(R.dimen.padding_default_xl) + height);
        } else {
            x = mLocation[0] - (width + getResources().getDimensionPixelSize(R.dimen.padding_default));
            y = mLocation[1] - (getResources().getDimensionPixelSize(R.dimen.padding_default) + height);
        }

        // Wired after the branches so the label in every mode leads to onClick.
        mSkipView.setOnClickListener(this);

        mPopupWindow.setContentView(mPopUpView);
        mPopupWindow.setAnimationStyle(R.style.PopupMenu_Animation);
        mPopupWindow.showAtLocation(mMarriottNavigationButton, Gravity.NO_GRAVITY, x, y);
        // The extra text styling is applied only when the debug-menu build flag is on.
        if (BuildFlags.enableDebugMenu) {
            handleUIForRitz();
        }
    }

    /**
     * Applies the Ritz text styling and colors to the tutorial popup.
     */
    private void handleUIForRitz() {
        if(mIsRewardsProgramTutorial) {
            // The one-argument setTextAppearance exists only from API 23 on; below the Nougat
            // check the deprecated context-taking form is used instead.
            if (AppUtils.isAtLeastNougat()){
                mTitleTextView.setTextAppearance(R.style.Text_Heading_Heading2);
            }else {
                mTitleTextView.setTextAppearance(getContext(),R.style.Text_Heading_Heading2);
            }
            mTitleTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ui_white_digital));
        } else {
            mTitleTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ui_black));
            mSkipView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ui_black));
            ImageViewCompat.setImageTintList(mArrowImage, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.ui_black)));}
    }

    /**
     * Hide tutorial popup.
     */
    private void hideTutorialPopup() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            // Cleared so isTutorialPopupVisible returns false and a repeated hide does nothing.
            mPopupWindow = null;
        }
        // Undoes the fading effect on the navigation button that showTutorialPopup started for the
        // mobile key tutorial.
        if(mIsMobileKeyTutorial && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideMarriottOneButtonFadingEffect();
        }
    }

    /**
     * Show the thumbs popup.
     */
    private void showThumbsPopup() {

        View mPopupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_thumb_popup, null);

        int height = getContext().getResources().getDimensionPixelSize(R.dimen.tutorial_thumb_popup_height);
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.tutorial_thumb_popup_width);

        mThumbPopupWindow = new PopupWindow(mPopupView, width, height);
        mThumbPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mThumbPopupWindow.setContentView(mPopupView);

        mThumbPopupWindow.setAnimationStyle(R.style.PopupMenu_Animation);

        // Same placement as the default tutorial popup: the thumbs popup's right edge sits the
        // default padding left of the anchor, and its bottom edge sits the same padding above it.
        int x = mLocation[0] - (width + getResources().getDimensionPixelSize(R.dimen.padding_default));
        int y = mLocation[1] - (height + getResources().getDimensionPixelSize(R.dimen.padding_default));

        mThumbPopupWindow.showAtLocation(mMarriottNavigationButton, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Hides the thumb popupwindow.
     */
    private void hideThumbsPopup() {
        // Safe to call when nothing is showing, because removeTutorial calls it unconditionally.
        if (mThumbPopupWindow != null) {
            mThumbPopupWindow.dismiss();
            mThumbPopupWindow = null;
        }
    }

    /**
     * Show the popup to show mobile key icon.
     */
    private void showMobileKeyIconPopup() {
        View mPopupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mobile_key_popup, null);
        if(getArguments() != null) {
            // The icon popup takes the measured size of the original key view and is shown at its
            // exact coordinates, so it covers the real button; without a two-element size array
            // nothing is shown.
            int[] measuredWidthHeight = getArguments().getIntArray(EXTRA_MOBILE_KEY_VIEW_MEASURED_WIDTH_HEIGHT);
            if (measuredWidthHeight != null && measuredWidthHeight.length == 2) {
                mMobileKeyIconPopup = new PopupWindow(mPopupView, measuredWidthHeight[0], measuredWidthHeight[1]);
                mMobileKeyIconPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mMobileKeyIconPopup.setContentView(mPopupView);
                int buttonColor = getArguments().getInt(EXTRA_MOBILE_KEY_BUTTON_COLOR);
                // A colour of 0 keeps the layout's background. Any other colour tints the dark
                // navigation background with SRC_IN, which keeps the drawable's shape and alpha
                // but replaces its colour.
                if (buttonColor != 0) {
                    Drawable background = ContextCompat.getDrawable(getContext(),
                            R.drawable.bg_navigation_dark);
                    if (background != null) {
                        background.setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
                    }
                    mPopupView.findViewById(R.id.mobile_key_image_button).setBackground(background);
                }
                // Clicks on the copied button go to onClick, which forwards them to the matching
                // in-stay fragment.
                mPopupView.findViewById(R.id.mobile_key_image_button).setOnClickListener(this);
                mMobileKeyIconPopup.showAtLocation(mMarriottNavigationButton, Gravity.NO_GRAVITY, mLocation[0], mLocation[1]);
            }
        }
    }

    /**
     * Hide the mobile key icon popup.
     */
    private void hideMobileKeyIconPopup(){
        if(mMobileKeyIconPopup != null){
            mMobileKeyIconPopup.dismiss();
            mMobileKeyIconPopup = null;
        }
    }

    @Override
    public boolean handleBackPressed(boolean consumed) {
        // Back always dismisses the tutorial and is always consumed, so it never reaches the
        // normal back handling while the tutorial is showing.
        mPresenter.dismissTutorial();
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean consumed = false;
        // Only the mobile key tutorial dismisses on any touch of the overlay; in other modes the
        // touch is not consumed and passes on.
        if (mIsMobileKeyTutorial) {
            mPresenter.dismissTutorial();
            consumed = true;
        }
        return consumed;
    }

    /**
     * Updates the position of the mobile key tutorial.
     */
    private void updateMobileKeyTutorialPosition() {
        if(mIsMobileKeyTutorial && getArguments() != null) {
            if (isMobileKeyViewPopupVisible()) {
                // Moves the icon popup to the new anchor and keeps its current size.
                mMobileKeyIconPopup.update(mLocation[0], mLocation[1], mMobileKeyIconPopup.getWidth(), mMobileKeyIconPopup.getHeight());
            }
            if (isTutorialPopupVisible()) {
                // Recomputes the same offsets showTutorialPopup uses in mobile-key mode, taking
                // the window's current width and height.
                int x = mLocation[0] - (mPopupWindow.getWidth() - getResources().getDimensionPixelSize(R.dimen.padding_default_medium));
                int y = mLocation[1] - (mPopupWindow.getHeight() - getResources().getDimensionPixelSize(R.dimen.padding_default_medium));
                mPopupWindow.update(x, y, mPopupWindow.getWidth(), mPopupWindow.getHeight());
            }
        }
    }
}
