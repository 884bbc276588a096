/*
 * Container fragment for one home navigation section. It inflates fragment_home, holds one content
 * child in fragment_content_layout that comes from getInitialFragment, and keeps the activity's
 * navigation button in BACK or CLOSED to match its child back stack. When it is hidden while its
 * child is visible, it starts a three-second ActivityTimerTask that detaches the child. Showing
 * the fragment, detaching the child or detaching this fragment cancels that task. A pause also
 * cancels it but records that it must restart on resume, and that flag is kept in saved state.
 * Arguments holding EXTRA_BACK_PRESSED_TAG mark a section reached from another home section; back
 * press then removes this fragment and shows the tagged one.
 */
package com.pelridor.mrt.ui.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.pelridor.mrt.ui.common.navigation.NavigationCallback;
import com.pelridor.mrt.ui.common.navigation.NavigationItemList;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class MarriottBaseHomeFragment extends MarriottBaseFragment {
    /**
     * Argument key whose value is the tag of the home fragment to go back to; when it is present,
     * navigatedAcrossHomeFragments returns true.
     */
    public static final String EXTRA_BACK_PRESSED_TAG = "extra_back_pressed_tag";
    protected static final String EXTRA_NAVIGATION_ITEM = "extra_navigation_item";

    private static final String EXTRA_RESUME_ON_HIDE_TASK = "extra_resume_on_hide_task";

    // When this fragment is hidden, an ActivityTimerTask is started; if it is not
    // cancelled before this delay is complete, the content fragment is detached.
    private final static int DELAY_DETACH = 3 * 1000;

    // if this fragment is paused while the detached task is waiting to be executed
    // then resume the waiting task when the fragment is resumed
    private boolean mResumeOnHideTask = false;
    /**
     * Null when no countdown exists; it is cleared on expiry and on cancel.
     */
    private ActivityTimerTask mOnHideTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restoring this flag lets a countdown cut short by a pause start again after the
            // fragment is recreated.
            mResumeOnHideTask = savedInstanceState.getBoolean(EXTRA_RESUME_ON_HIDE_TASK);

            mColor = savedInstanceState.getInt(EXTRA_STATUS_BAR_COLOR);
            mOverlay = savedInstanceState.getBoolean(EXTRA_STATUS_BAR_OVERLAY);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both child listeners are registered here only for NavigationCallback hosts, and the back
        // stack listener keeps the button it captured at this point.
        if (getActivity() instanceof NavigationCallback) {
            final MarriottNavigationButton navigationButton = ((NavigationCallback) getActivity()).getNavigationButton();

            // Passing false means only direct children, not grandchildren, trigger
            // updateNavigationState.
            getChildFragmentManager().registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, false);
            getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Any child on the back stack shows BACK. With an empty stack the state
                    // becomes CLOSED, except for a section reached from another home section,
                    // which keeps the state it already has.
                    if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                        navigationButton.setNavigationState(MarriottNavigationButton.NavigationState.BACK);
                    } else if (!navigatedAcrossHomeFragments()) {
                        navigationButton.setNavigationState(MarriottNavigationButton.NavigationState.CLOSED);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called for its side effects, such as applying the base color; the view it returns is not
        // used.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Only on first creation; after recreation the child fragment manager restores the child
        // itself.
        if (isNewInstance()) {
            addInitialFragment();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new task is created, so the countdown starts over from the full three seconds rather
        // than from the time that was left.
        if (mResumeOnHideTask) {
            mResumeOnHideTask = false;
            startOnHideTask();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The flag is set here and is therefore in place when onSaveInstanceState writes it after
        // the pause.
        if (isOnHideTaskRunning()) {
            cancelOnHideTask();
            mResumeOnHideTask = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(EXTRA_RESUME_ON_HIDE_TASK, mResumeOnHideTask);
        outState.putInt(EXTRA_STATUS_BAR_COLOR, mColor);
        outState.putBoolean(EXTRA_STATUS_BAR_OVERLAY, mOverlay);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            if (!isOnHideTaskRunning()) {
                // only start on hide task if the current child fragment is showing to prevent
                // triggering a detach on a detached fragment
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_content_layout);
                if (fragment != null && fragment.isVisible()) {
                    startOnHideTask();
                }
            }
        } else {
            // Reapplies this fragment's color, since other sections may have changed the scheme
            // while it was hidden.
            setFragmentBaseColor();  // set based on this or current activity fragment

            if (isOnHideTaskRunning()) {
                cancelOnHideTask();
            }

            // Cleared so that a countdown stopped by a pause while hidden does not restart once
            // the fragment is visible again.
            mResumeOnHideTask = false;

            // Reattach existing fragment or add new fragment.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_content_layout);
            // A visible child only needs its offset and navigation state refreshed; otherwise
            // showFragment reattaches a detached child or adds the initial one.
            if (fragment != null && fragment.isVisible()) {
                updateNavigationButtonOffset();
                updateNavigationState();
            } else {
                showFragment();
            }
        }

        broadcastOnHiddenChanged(hidden);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Ensures no countdown outlives this fragment's attachment.
        if (isOnHideTaskRunning()) {
            cancelOnHideTask();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;

        // special parent fragment animations
        if (enter) {
            // The transit and nextAnim values are ignored, so this container always fades and
            // custom animations on the transaction have no effect on it.
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.navigation_fade_in);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.navigation_fade_out);
        }

        return animation;
    }

    // MarriottBaseFragment Overrides

    @Override
    public boolean handleBackPressed(boolean popToTag) {
        // A false popToTag only asks whether back would be handled, so the answer is true and no
        // fragment is touched.
        if (navigatedAcrossHomeFragments() && getActivity() instanceof HomeActivity) {
            if (!popToTag || getArguments() == null) {
                // reached across home fragments: back press is handled here
                return true;
            }

            final String backHomeFragmentTag = getArguments().getString(EXTRA_BACK_PRESSED_TAG);
            final FragmentManager fragmentManager = getFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();

            // If the tagged fragment is gone, or no navigation item matches its tag
            // case-insensitively, the call falls through to the superclass and returns false.
            Fragment fragment = fragmentManager.findFragmentByTag(backHomeFragmentTag);
            if (fragment != null) {
                NavigationItemList itemList = ((HomeActivity) getActivity()).getNavigationButton().getAdapter();
                for (int i = 0; i < itemList.size(); ++i) {
                    // find item with matching tag and display it
                    if (StringUtils.equalsIgnoreCase(itemList.getItem(i).getTag(), backHomeFragmentTag)) {
                        // The item index changes first so the navigation list matches the section
                        // being shown; removing this fragment and showing the tagged one are done
                        // in a single commit.
                        itemList.setCurrentIndex(i);
                        transaction.remove(this);
                        transaction.show(fragment);
                        transaction.commit();
                        return true;
                    }
                }
            }
        }

        return super.handleBackPressed(popToTag);
    }

    @Override
    public boolean navigatedAcrossHomeFragments() {
        // Any non-null value under the key counts, including an empty string.
        return getArguments() != null && getArguments().get(EXTRA_BACK_PRESSED_TAG) != null;
    }

    private void startOnHideTask() {
        // On expiry the listener first clears mOnHideTask, so isOnHideTaskRunning reports false
        // from then on.
        mOnHideTask = new ActivityTimerTask(getActivity(), new ActivityTimerTask.OnActivityTimerTaskExpiredListener() {
            @Override
            public void onActivityTimerTaskExpired() {
                mOnHideTask = null;  // task is complete (cleanup)

                if (!isDetached()) {  // prevent IllegalStateException exceptions
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_content_layout);
                    if (fragment != null) {
                        // Detaching destroys the child's view but keeps the child in the manager,
                        // so showFragment can attach it again later.
                        transaction.detach(fragment).commit();
                    }
                }
            }
        }, DELAY_DETACH);

        // Runs on the shared AsyncTask thread pool instead of the default serial executor.
        mOnHideTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelOnHideTask() {
        if (mOnHideTask != null) {
            mOnHideTask.cancel();
            mOnHideTask = null;
        }
    }

    private boolean isOnHideTaskRunning() {
        // A task that is cancelled but not yet cleared counts as not running.
        return mOnHideTask != null && !mOnHideTask.isCancelled();
    }

    private void showFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A null result means no child was ever added, so the initial one is added; otherwise the
        // existing child is attached again.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_content_layout);

        // Reattach existing instance of fragment, or add new instance of initial fragment.
        if (fragment == null) {
            addInitialFragment();
        } else {
            transaction.attach(fragment).commit();
        }
    }

    private void addInitialFragment() {
        Fragment fragment = getInitialFragment();
        if (fragment != null) {
            // Replace clears the container without adding a back stack entry, so the back stack
            // count is unchanged; a null initial fragment leaves the container empty.
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_content_layout, fragment).commit();
        }
    }

    protected abstract Fragment getInitialFragment();

    private void updateNavigationState() {
        // Example: with 0 back stack entries and no EXTRA_BACK_PRESSED_TAG argument, the child is
        // asked handleBackPressed(false); true gives BACK and anything else gives CLOSED.
        boolean fragsOnBackStack = getChildFragmentManager().getBackStackEntryCount() > 0 || navigatedAcrossHomeFragments();
        if (!fragsOnBackStack) {
            Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.fragment_content_layout);
            if (currentFragment instanceof MarriottBaseFragment && ((MarriottBaseFragment) currentFragment).handleBackPressed(false)) {
                if (getActivity() instanceof NavigationCallback) {
                    ((NavigationCallback) getActivity()).getNavigationButton().setNavigationState(MarriottNavigationButton.NavigationState.BACK);
                }
            } else {
                if (getActivity() instanceof NavigationCallback) {
                    // flag that the navigation state is being set from this fragment
                    ((NavigationCallback) getActivity()).getNavigationButton().mIsSetFromMarriottBaseHomeFragment = true;
                    ((NavigationCallback) getActivity()).getNavigationButton().setNavigationState(MarriottNavigationButton.NavigationState.CLOSED);
                }
            }
        } else  if (getActivity() instanceof NavigationCallback) {
            ((NavigationCallback) getActivity()).getNavigationButton().mIsBackKeySetFromMarriottBaseHomeFragment = true;
            ((NavigationCallback) getActivity()).getNavigationButton().setNavigationState(MarriottNavigationButton.NavigationState.BACK);
        }
    }

    // private so subclasses do not have access
    private FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        // Each time a direct child's view is created, the navigation state is recomputed, so
        // pushing or popping children keeps the button in step.
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);

            updateNavigationState();
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            super.onFragmentDetached(fm, f);

            // Don't continue with countdown to detach once a fragment has been detached.
            if (isOnHideTaskRunning()) {
                cancelOnHideTask();
            }
        }
    };

    @Override
    public void onUserAccountViewCompletelyVisible(){
        // The current child has to be a MarriottBaseFragment at this point, or the cast throws.
        if (getCurrentFragment() != null)
            ((MarriottBaseFragment)getCurrentFragment()).onUserAccountViewCompletelyVisible();
    }

    /**
     * Subclasses can override this method to return the visible fragment of a child fragment
     * @return the fragment in the content layout, or null if this fragment is not added
     */
    protected Fragment getCurrentFragment() {
        // Returns null while this fragment is not added.
        if (isAdded() && getChildFragmentManager() != null) {
            return getChildFragmentManager().findFragmentById(R.id.fragment_content_layout);
        }

        return null;
    }

    /**
     * Determines if this fragment is the first visible/displayable navigation item.
     *
     * @return true if this fragment is the first item in the drawer.
     */
    protected boolean isFirstVisibleNavigationItem() {
        // False when the host is not a HomeActivity or its item list is null or empty; otherwise
        // the first item's fragment name must equal this runtime class name exactly.
        boolean firstItem = false;

        if (getActivity() instanceof HomeActivity) {
            final List<MarriottNavigationItem> navigationItems = ((HomeActivity)getActivity()).getMarriottNavigationItems();
            if (navigationItems != null && navigationItems.size() > 0) {
                firstItem = TextUtils.equals(navigationItems.get(0).getFragmentName(), getClass().getName());
            }
        }

        return firstItem;
    }
}
