/*
 * Base for app fragments. It leaves analytics breadcrumbs at lifecycle points and keeps a status
 * bar color and overlay flag across recreation. It also sends a vertical offset to the navigation
 * button of a host activity that implements NavigationCallback. The offset comes either from the
 * primary_button height after layout or, through a global layout listener on the window decor
 * view, from the keyboard height. That listener is added and removed with addGlobalLayoutListener
 * and removeGlobalLayoutListener, which need mDecorView from onCreate. The color is applied to a
 * ColorSchemeController activity in onCreateView unless disabled, and setMarriottThemeColor copies
 * it up the parent chain. Child animations are held still while a parent transitions, and each
 * animation runs on a hardware layer until it ends.
 */
package com.pelridor.mrt.ui.common;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.ui.common.navigation.NavigationCallback;
import com.pelridor.mrt.ui.home.BackPressHandler;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

public abstract class MarriottBaseFragment extends NetworkFragment implements BackPressHandler {


    private final static String TAG = MarriottBaseFragment.class.getSimpleName();

    /**
     * Stays true only until the fragment is restored from saved state or paused for the first
     * time; MarriottBaseHomeFragment uses it to add its initial child just once.
     */
    private boolean isNewInstance = true;

    /**
     * A value of 0 means no color was recorded, and setFragmentBaseColor then leaves the
     * activity's scheme untouched.
     */
    protected int mColor;
    protected boolean mOverlay;

    protected static final String EXTRA_STATUS_BAR_COLOR = "extra_status_bar_color";
    protected static final String EXTRA_STATUS_BAR_OVERLAY = "extra_status_bar_overlay";

    /**
     * When true, onCreateView skips setFragmentBaseColor; it has to be set before the view is
     * created to have any effect.
     */
    protected boolean mIgnoreThemeColorOnCreate;

    /**
     * Assigned in onCreate; the listener methods at the end of the class dereference it, so they
     * need onCreate to have run.
     */
    private View mDecorView;  // used for global layout changes

    /**
     * Gives the keyboard height as a negative offset: for example, a display height of 1920 and a
     * visible frame bottom of 1100 give 820, which is sent as -820.
     */
    public ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // the visible display frame shrinks when the keyboard is shown;
        // the difference to the display size is used as the navigation button offset
        private final Rect windowVisibleFrame = new Rect();
        private final Point displaySize = new Point();
        // Kept between callbacks, so when the guard below skips measuring, the last computed
        // offset is sent again.
        int keyboardOffset = 0;

        @Override
        public void onGlobalLayout() {
            if (getActivity() == null || mDecorView == null || getActivity().getWindowManager() == null ||
                    getActivity().getWindowManager().getDefaultDisplay() == null) {
                // do nothing
            } else {
                mDecorView.getWindowVisibleDisplayFrame(windowVisibleFrame);
                getActivity().getWindowManager().getDefaultDisplay().getSize(displaySize);
                keyboardOffset = displaySize.y - windowVisibleFrame.bottom;
                // Only a positive gap is negated; with no keyboard the gap is 0 and 0 is sent,
                // which clears the offset.
                if (keyboardOffset > 0) {
                    keyboardOffset = -keyboardOffset;
                }
            }
            // Runs on both branches, so the button is updated even when nothing could be measured.
            updateNavigationButtonOffset(keyboardOffset);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.leaveBreadcrumb(getClass(), "onCreate");

        // A restored fragment is marked as not new, so subclasses do not add their initial content
        // a second time, and the saved color comes back for setFragmentBaseColor.
        if (savedInstanceState != null) {
            isNewInstance = false;
            mColor = savedInstanceState.getInt(EXTRA_STATUS_BAR_COLOR);
            mOverlay = savedInstanceState.getBoolean(EXTRA_STATUS_BAR_OVERLAY);
        }

        // onCreate runs after onAttach, so getActivity() is available at this point.
        mDecorView = getActivity().getWindow().getDecorView();
     }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if(!mIgnoreThemeColorOnCreate) {  // can be temporarily disabled so we can apply our own color scheme
            setFragmentBaseColor();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsTracker.leaveBreadcrumb(getClass(), "onViewCreated");

        // only offset the navigation button for NavigationCallback activities
        if (getActivity() instanceof NavigationCallback) {
            final View primaryButton = view.findViewById(R.id.primary_button);

            // if the primary button is visible, offset by its height once it has been laid out
            if (primaryButton != null && primaryButton.getVisibility() == View.VISIBLE) {
                // The button's height is 0 until it is laid out, so the offset waits for its first
                // layout pass. The listener removes itself, so later relayouts do not send the
                // offset again; onHiddenChanged sends it again when the fragment is shown.
                primaryButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);

                        updateNavigationButtonOffset(-v.getHeight());
                    }
                });
            } else {
                // Clears any offset left by the fragment shown before.
                updateNavigationButtonOffset(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.leaveBreadcrumb(getClass(), "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        AnalyticsTracker.leaveBreadcrumb(getClass(), "onPause");

        // After the first pause the fragment no longer counts as new, so a view recreated when
        // coming back from the back stack does not add initial content again.
        isNewInstance = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so a recreated fragment can reapply its color scheme in onCreateView.
        outState.putInt(EXTRA_STATUS_BAR_COLOR, mColor);
        outState.putBoolean(EXTRA_STATUS_BAR_OVERLAY, mOverlay);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        AnalyticsTracker.leaveBreadcrumb(getClass(), "onAttach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // While this fragment was hidden, other fragments may have moved the button, so its
            // own offset is sent again when it is shown.
            updateNavigationButtonOffset();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;

        Fragment parentFragment = getParentFragment();

        // if parent fragment is being transitioned, don't allow child fragments to animate
        if (((!enter && parentFragment != null && (parentFragment.isDetached() || parentFragment.isRemoving())))
                || (parentFragment != null && parentFragment.isAdded() && !parentFragment.isResumed())) {
            // An alpha animation from 1 to 1 keeps the child fully visible and still for the
            // parent's transition time, instead of letting it animate on its own.
            animation = new AlphaAnimation(1f, 1f);
            animation.setDuration(getResources().getInteger(R.integer.navigation_anim_translate_duration));
            useHardwareLayerAnimation(animation);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);

            // When the superclass gives nothing but a resource id was passed, the resource is
            // loaded here so it can get the hardware layer; with nextAnim 0 the result stays null,
            // and useHardwareLayerAnimation ignores null.
            if (animation == null && nextAnim != 0) {
                animation = AnimationUtils.loadAnimation(getContext(), nextAnim);
            }
            useHardwareLayerAnimation(animation);
        }

        return animation;
    }

    // use the parent fragment's loader id if there is one
    @Override
    protected int getNetworkResponseLoaderId() {
        // check for parent fragment
        if ((getParentFragment() instanceof MarriottBaseFragment)) {
            // The call recurses up through every MarriottBaseFragment ancestor, so nested
            // fragments share the outermost ancestor's id, which is 1002 unless that ancestor
            // overrides it.
            return ((MarriottBaseFragment) getParentFragment()).getNetworkResponseLoaderId();
        }

        // Differs from the 1001 that NetworkActivity uses for its loader.
        return 1002;
    }

    public boolean isNewInstance() {
        return isNewInstance;
    }

    @Override
    public boolean handleBackPressed(boolean popToTag) {
        // False means back was not consumed; MarriottBaseHomeFragment.updateNavigationState shows
        // the BACK state when a child returns true here.
        return false;
    }

    /**
     * Returns the transaction uncommitted; the caller adds its operations and commits it.
     */
    public FragmentTransaction getAnimatedFragmentTransaction(FragmentManager manager){
        final FragmentTransaction ft = manager.beginTransaction();

        // new page slides in from the right, slides back out to the right on back
        ft.setCustomAnimations(R.anim.navigation_slide_in_right,
                R.anim.navigation_slide_out_left,
                R.anim.navigation_slide_in_left,
                R.anim.navigation_slide_out_right);
        return ft;
    }

    public FragmentTransaction getAnimatedFragmentTransactionPopStack(FragmentManager manager){
        final FragmentTransaction ft = manager.beginTransaction();

        // reverse of getAnimatedFragmentTransaction: new page slides in from the left
        ft.setCustomAnimations(R.anim.navigation_slide_in_left,
                R.anim.navigation_slide_out_right,
                R.anim.navigation_slide_in_right,
                R.anim.navigation_slide_out_left);
        return ft;
    }


    /**
     * Does nothing once the view is gone. Otherwise it sends the negative height of a visible
     * primary button, or 0 when the button is missing or not visible.
     */
    public void updateNavigationButtonOffset() {
        // offset navigation button by the primary button's height if it is visible
        if (getView() != null) {
            final View primaryButton = getView().findViewById(R.id.primary_button);

            if (primaryButton != null && primaryButton.getVisibility() == View.VISIBLE) {
                updateNavigationButtonOffset(-primaryButton.getHeight());
            } else {
                updateNavigationButtonOffset(0);
            }
        }
    }

    /**
     * This method and the two below do nothing when the host activity does not implement
     * NavigationCallback.
     */
    public void updateNavigationButtonOffset(int offset) {
        if (getActivity() instanceof NavigationCallback) {
            ((NavigationCallback) getActivity()).getNavigationButton().updateNavigationButtonOffset(offset);
        }
    }

    public void hideNavigationButton() {
        if (getActivity() instanceof NavigationCallback) {
            ((NavigationCallback) getActivity()).getNavigationButton().hideNavigationButton();
        }
    }

    public void showNavigationButton() {
        if (getActivity() instanceof NavigationCallback) {
            ((NavigationCallback) getActivity()).getNavigationButton().showNavigationButton();
        }
    }

    /**
     * Asks only the direct parent, and only when that parent is a MarriottBaseHomeFragment; any
     * other placement gives false.
     */
    public boolean navigatedAcrossHomeFragments() {
        if (getParentFragment() instanceof MarriottBaseHomeFragment) {
            return ((MarriottBaseHomeFragment) getParentFragment()).navigatedAcrossHomeFragments();
        }
        return false;
    }


    // set layer type on animate fragment
    protected void useHardwareLayerAnimation(Animation anim) {
        // When there is no view yet, the animation runs without a hardware layer.
        if (anim != null && getView() != null) {

            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // setAnimationListener replaces any listener already on the animation, so the layer is
            // switched off only by this listener.
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view may already be destroyed by the time the animation ends.
                    if (getView() != null) {
                        getView().setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    // record the color scheme in this fragment and its parents
    public void setMarriottThemeColor(int color, boolean overlay) {
        // Writes the color to each MarriottBaseFragment ancestor too, so a parent that later calls
        // setFragmentBaseColor applies the child's latest scheme.
        mColor = color;
        mOverlay = overlay;

        if ((getParentFragment() instanceof MarriottBaseFragment)) {
            ((MarriottBaseFragment) getParentFragment()).setMarriottThemeColor(color, overlay);
        }
    }

    // every fragment is responsible for setting their own color scheme
    // if children fragments have their own color scheme, they will overlay the parent
    public void setFragmentBaseColor() {
        // A recorded color of 0 means this fragment sets no scheme of its own.
        if (getActivity() instanceof ColorSchemeController && mColor != 0) {
            ((ColorSchemeController)getActivity()).setMarriottColorScheme(this, mColor, mOverlay, true);
        }
    }

    // use this to do one-off color transitions
    // note it is prudent to call setMarriottThemeColor or setFragmentBaseColor
    // when returning to this fragment
    // mIgnoreThemeColorOnCreate could be called in onCreate()
    public void setIgnoreThemeColorOnCreate(boolean ignoreThemeColorOnCreate) {
        // Takes effect only when set before onCreateView runs.
        mIgnoreThemeColorOnCreate = ignoreThemeColorOnCreate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A HomeActivity can ask for the keyboard to stay open when this view is destroyed; any
        // other activity always hides it.
        if (getActivity() instanceof HomeActivity){
            if (!((HomeActivity) getActivity()).keepKeyBoardVisible()) {
                AppUtils.hideKeyboard(getView(), getActivity());
            }
        } else {
            AppUtils.hideKeyboard(getView(), getActivity());
        }
    }

    /**
     * Hook that does nothing by default; MarriottBaseHomeFragment passes it on to its current
     * child.
     */
    public void onUserAccountViewCompletelyVisible(){
        /* default: do nothing */
    }

    /**
     * Each add should be matched by a removeGlobalLayoutListener call, because the listener is one
     * shared instance tied to this fragment.
     */
    public void addGlobalLayoutListener() {
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    public void removeGlobalLayoutListener() {
        mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }
}
