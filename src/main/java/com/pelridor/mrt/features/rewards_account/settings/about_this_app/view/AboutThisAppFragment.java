/*
 * Shows the app version screen and hides a debug entry behind a secret tap pattern on its left and
 * right halves. Every short or long tap on either half is pushed into a fixed-size queue of the
 * latest eight taps. After each tap the queue is compared in order with a fixed pattern; a match
 * reveals the debug row and sets the debug state's manually-enabled flag. On later view creation
 * that flag decides whether the row starts visible, and tapping the row swaps in DebugFragment on
 * the back stack.
 */
package com.pelridor.mrt.features.rewards_account.settings.about_this_app.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.di.DebugStateManager;
import com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view.DebugFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;

import javax.inject.Inject;

public class AboutThisAppFragment extends MarriottBaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Target pattern, oldest first: left, right, left, left, right, right, then a long press on
     * the left and one on the right; its length also sets the queue capacity.
     */
    private static final ClickType[] EASTER_EGG_CLICK_SEQUENCE = new ClickType[]{ClickType.CLICK_LEFT, ClickType.CLICK_RIGHT, ClickType.CLICK_LEFT, ClickType.CLICK_LEFT,
            ClickType.CLICK_RIGHT, ClickType.CLICK_RIGHT, ClickType.LONG_CLICK_LEFT, ClickType.LONG_CLICK_RIGHT};

    /**
     * Holds at most eight taps in arrival order; trackClick drops the oldest to make room.
     */
    private ArrayBlockingQueue<ClickType> easterEggClickSequence;
    private LinearLayout mLinearLayoutLeft;
    private TextView mTextViewRight;
    private FontableTextView mAboutThisApp;
    private  View mDebugLayout;

    @Inject
    DebugStateManager mMarriottDebugStateManager;

    public enum ClickType {
        CLICK_LEFT,
        CLICK_RIGHT,
        LONG_CLICK_LEFT,
        LONG_CLICK_RIGHT
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        easterEggClickSequence = new ArrayBlockingQueue<>(EASTER_EGG_CLICK_SEQUENCE.length, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainView = inflater.inflate(R.layout.fragment_about_this_app, container, false);
        TextView aboutThisAppVersionNameTextView = (TextView)mainView.findViewById(R.id.about_this_app_version_name_text_view);
        mDebugLayout = mainView.findViewById(R.id.debug_layout);
        mDebugLayout.setOnClickListener(this);

        mLinearLayoutLeft = (LinearLayout)mainView.findViewById(R.id.about_this_app_version_name_layout);
        mTextViewRight = (TextView)mainView.findViewById(R.id.emtpy_right_half_textview);


        mLinearLayoutLeft.setOnClickListener(this);
        mTextViewRight.setOnClickListener(this);

        mLinearLayoutLeft.setOnLongClickListener(this);
        mTextViewRight.setOnLongClickListener(this);

        mAboutThisApp = (FontableTextView) mainView.findViewById(R.id.about_this_app_textview);

        aboutThisAppVersionNameTextView.setText(AnalyticsHelper.getAppVersionName(getContext()));
        // Each link is null-checked and a null flag counts as off, so the row shows only when the
        // flag is explicitly true.
        if (mMarriottDebugStateManager != null && mMarriottDebugStateManager.getState() != null && mMarriottDebugStateManager.getState().getDebugOptionsManuallyEnabled() != null
                && mMarriottDebugStateManager.getState().getDebugOptionsManuallyEnabled()) {
            mDebugLayout.setVisibility(View.VISIBLE);
        } else {
            mDebugLayout.setVisibility(View.GONE);
        }
        trackPageView();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a screen reader active, a page announcement is spoken at once and focus moves to
        // the about text 2000 ms later.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.announceAccessibilityText(view,getString(R.string.settings_about_app_ada));
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                        AccessibilityUtils.requestAccessibilityFocus(mAboutThisApp);
                    }
                },2000);
            }
        }

    @Override
    public boolean handleBackPressed(boolean isAnimated) {
        // Back navigation is tracked only while attached to a fragment manager; the base class
        // still handles the press.
        if (getFragmentManager() != null) {
            AnalyticsHelper.trackBackNavigation(getActivity(), getFragmentManager());
        }

        return super.handleBackPressed(isAnimated);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_this_app_version_name_layout:
                Log2.info("logTag", "onClick: left");
                trackClick(ClickType.CLICK_LEFT);
                checkEasterEggSequence(view.getContext());
                break;
            case R.id.emtpy_right_half_textview:
                Log2.info("logTag", "onClick: right");
                trackClick(ClickType.CLICK_RIGHT);
                checkEasterEggSequence(view.getContext());
                break;
            case R.id.debug_layout:
                // DebugFragment replaces the shared content container and is added to the back
                // stack, so Back returns to this screen.
                android.support.v4.app.FragmentTransaction transaction = getAnimatedFragmentTransaction(getFragmentManager());
                Fragment fragmentToAdd = new DebugFragment();
                transaction.replace(R.id.fragment_content_layout, fragmentToAdd);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true for the two halves consumes the long press, so the view does not also
        // deliver a short click that would add a second entry to the queue.
        boolean bResult = true;
        switch (view.getId()){
            case R.id.about_this_app_version_name_layout:
                Log2.info("logTag", "onLongClick: left");
                trackClick(ClickType.LONG_CLICK_LEFT);
                checkEasterEggSequence(view.getContext());
                break;
            case R.id.emtpy_right_half_textview:
                Log2.info("logTag", "onLongClick: right");
                trackClick(ClickType.LONG_CLICK_RIGHT);
                checkEasterEggSequence(view.getContext());
                break;
            default:
                bResult=false;
        }
        return bResult;
    }

    public void trackPageView(){
        AnalyticsTracker.trackState("Settings|About This App");
    }

    public void trackClick(ClickType clickType) {
        // When full, the oldest tap is removed first so add never throws; after nine taps, for
        // example, the queue holds taps two through nine.
        if (easterEggClickSequence.remainingCapacity() == 0) {
            easterEggClickSequence.poll();
        }

        easterEggClickSequence.add(clickType);

        Log2.info("logTag", "trackClick: easterEggClickSequence = " + easterEggClickSequence.toString());
        Log2.info("logTag", "trackClick: checkIfEasterEggClickSequenceTriggered() = " + checkIfEasterEggClickSequenceTriggered());
    }

    public boolean checkIfEasterEggClickSequenceTriggered() {
        // Matches only when the queue holds exactly eight taps equal, in order, to the pattern;
        // fewer taps give a shorter array and fail, and before onCreate builds the queue it
        // returns false.
        return easterEggClickSequence != null ? Arrays.equals(easterEggClickSequence.toArray(new ClickType[easterEggClickSequence.size()]), EASTER_EGG_CLICK_SEQUENCE) : false;
    }

    private void checkEasterEggSequence(Context applicationContext){
        // A match shows the row right away and sets the flag that onCreateView checks, so the row
        // stays visible when the view is rebuilt from the same state; the context only gates the
        // check.
        if (applicationContext != null && checkIfEasterEggClickSequenceTriggered()) {
            mDebugLayout.setVisibility(View.VISIBLE);
            if (mMarriottDebugStateManager != null && mMarriottDebugStateManager.getState() != null){
                mMarriottDebugStateManager.getState().setDebugOptionsManuallyEnabled(true);
            }
        }
    }
}
