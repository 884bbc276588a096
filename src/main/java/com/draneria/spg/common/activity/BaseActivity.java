package com.draneria.spg.common.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserReservation;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.R;
import com.draneria.spg.brand.BrandResolver;
import com.draneria.spg.common.util.OmnitureAnalyticsHelper;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the app's screens, on the older base screen (its drawer, header and lifecycle): the toolbar
 * and its home button (none, drawer toggle or up arrow), screen and event tracking, result delivery
 * and the circular-reveal launch intent.
 */
public abstract class BaseActivity extends com.draneria.spg.BaseActivity {

    /** What the toolbar's home button does. */
    public enum NavigationType {
        NO_BUTTON,
        NAV_BUTTON,
        UP_BUTTON
    }

    public static final String EXTRA_CENTER_X = "cx";
    public static final String EXTRA_CENTER_Y = "cy";
    public static final String EXTRA_FINAL_RADIUS = "finalradius";
    public static final String EXTRA_CLIPPED_VIEW_ID = "clippedViewId";

    protected static final Logger log = LoggerFactory.getLogger(BaseActivity.class);

    protected SearchParameters searchParameters;
    protected Toolbar toolbar;
    protected NavigationType navigationType = NavigationType.NO_BUTTON;
    /** A modal screen closes with its result and opens nothing else from its home button. */
    protected boolean isModal;
    protected boolean useDrawer;
    protected boolean useNavigationDrawer;
    protected boolean upNavigation;
    protected boolean transitionEnabled;
    protected boolean appOpenTracked;
    protected boolean inBookingFlow;
    protected boolean bookingFlowStart;
    protected int selectedDrawerItem = -1;
    protected int currentNavItem = -1;
    protected UserReservation reservation;
    protected String brandCode;

    /**
     * Builds an intent for activityClass that carries the touch point and the view to clip, so
     * the new screen can open with a circular reveal from where the user touched.
     */
    public static Intent createIntent(Context context, MotionEvent event, int clippedViewId, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        int centerX = Math.round(event.getRawX());
        int centerY = Math.round(event.getRawY()) - getStatusBarHeight(context);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        intent.putExtra(EXTRA_CENTER_X, centerX);
        intent.putExtra(EXTRA_CENTER_Y, centerY);
        intent.putExtra(EXTRA_FINAL_RADIUS, Math.max(size.x, size.y));
        intent.putExtra(EXTRA_CLIPPED_VIEW_ID, clippedViewId);
        return intent;
    }

    public static Intent createTransitionIntent(Context context, MotionEvent event, int clippedViewId, Class<?> activityClass) {
        return createIntent(context, event, clippedViewId, activityClass);
    }

    public static Intent createIntentFromTouch(Context context, MotionEvent event, int clippedViewId, Class<?> activityClass) {
        return createIntent(context, event, clippedViewId, activityClass);
    }

    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }

    /** The id of the view that holds this screen's fragments. */
    public int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    /** The id of the same view, as other screens name it. */
    public int getContainerId() {
        return getFragmentContainerId();
    }

    /** The id of the screen's navigation drawer layout, when it has one. */
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    /** The id of the screen's root view, over which messages are shown. */
    public int getRootViewId() {
        return getDrawerLayoutId();
    }

    /** The id of the view that snackbars are shown in. */
    public int getSnackbarParentId() {
        return getRootViewId();
    }

    /** The id of the screen's root view, as other screens name it. */
    public int getLayoutId() {
        return getRootViewId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedDrawerItem = savedInstanceState.getInt("selected_drawer_item", selectedDrawerItem);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_drawer_item", selectedDrawerItem);
    }

    /** Makes the toolbar this screen's action bar and applies the current navigation type. */
    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setNavigationType(navigationType);
    }

    public void setupToolbar(Toolbar toolbar) {
        setToolbar(toolbar);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** The view that holds this screen's content, for messages shown over it. */
    public View getRootLayout() {
        View root = findViewById(getRootViewId());
        return root != null ? root : findViewById(android.R.id.content);
    }

    public void setTitleText(String title) {
        setActionBarTitle(title);
    }

    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    public void setNavigationType(NavigationType type) {
        navigationType = type == null ? NavigationType.NO_BUTTON : type;
        if (toolbar == null) {
            View view = findViewById(R.id.toolbar);
            if (view instanceof Toolbar) {
                toolbar = (Toolbar) view;
                setSupportActionBar(toolbar);
            }
        }
        configureDrawer(navigationType);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(navigationType != NavigationType.NO_BUTTON);
            actionBar.setHomeButtonEnabled(navigationType != NavigationType.NO_BUTTON);
        }
    }

    /**
     * Sets up the screen's drawer for the navigation type: with the nav button the toolbar's toggle
     * opens it, otherwise it stays locked closed.
     */
    protected void configureDrawer(NavigationType type) {
        View drawer = findViewById(getDrawerLayoutId());
        // A drawer is one with its list of rows, whose header, rows and navigation are set up as the
        // older base screen does.
        drawerLayout = drawer instanceof DrawerLayout && findViewById(R.id.left_drawer) != null ? (DrawerLayout) drawer : null;
        if (drawerLayout == null) {
            return;
        }
        if (drawerList == null) {
            setupNavigation(type == NavigationType.NAV_BUTTON ? ActionBarMode.NAV_BUTTON
                    : type == NavigationType.UP_BUTTON ? ActionBarMode.UP_BUTTON : ActionBarMode.NO_BUTTON);
        }
        if (type == NavigationType.NAV_BUTTON && toolbar != null) {
            if (drawerToggle == null) {
                drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                        R.string.drawer_open, R.string.drawer_close);
                drawerLayout.addDrawerListener(drawerToggle);
            }
            drawerToggle.syncState();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            disableDrawer();
        }
    }

    /** Keeps the drawer closed. */
    protected void disableDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /** Older form: an up arrow, or the drawer toggle when the screen uses the drawer. */
    public void setupNavigation(boolean showUpButton, boolean showNavButton) {
        if (showUpButton) {
            setNavigationType(NavigationType.UP_BUTTON);
        } else if (showNavButton) {
            setNavigationType(NavigationType.NAV_BUTTON);
        } else {
            setNavigationType(NavigationType.NO_BUTTON);
        }
    }

    public void setupDrawer(boolean showUpButton, boolean showNavButton) {
        setupNavigation(showUpButton, showNavButton);
    }

    /** Marks this screen as a step of the booking flow, and whether it is the flow's first. */
    public void setBookingFlow(boolean inBookingFlow, boolean bookingFlowStart) {
        this.inBookingFlow = inBookingFlow;
        this.bookingFlowStart = bookingFlowStart;
    }

    public void setToolbarTitle(String title) {
        setActionBarTitle(title);
    }

    public void setToolbarTitle(int titleId) {
        setActionBarTitle(titleId);
    }

    public void setTitleRes(int titleId) {
        setActionBarTitle(titleId);
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    public void setActionBarTitle(int titleId) {
        setActionBarTitle(getString(titleId));
    }

    public void setActionBarTitleText(String title) {
        setActionBarTitle(title);
    }

    /**
     * Gives the screen the theme of a brand; call it before the layout is set. Without a brand
     * code the screen keeps its own theme.
     */
    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
        if (brandCode != null && brandCode.length() > 0) {
            setTheme(BrandResolver.resolve(brandCode).getActivityTheme());
        }
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setReservation(UserReservation reservation) {
        this.reservation = reservation;
    }

    public UserReservation getReservation() {
        return reservation;
    }

    public void trackScreen(String screenName) {
        OmnitureAnalyticsHelper.trackScreen(getClass(), screenName, null, null, null);
    }

    /**
     * Names the page of the screen's next tracked view; the analytics helper falls back to it for a
     * screen that its page map does not name.
     */
    public void setScreenName(String screenName) {
        OmnitureAnalyticsHelper.putParam("page", screenName, true);
    }

    public void trackScreenView(String screenName) {
        trackScreen(screenName);
    }

    public void trackEvent(String eventName) {
        OmnitureAnalyticsHelper.trackAction(eventName, new HashMap<String, String>());
    }

    public void trackRateSelection(String rateName) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("rateSelection", rateName);
        OmnitureAnalyticsHelper.trackAction("Rate Selection", data);
    }

    public void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    public void returnResult(int resultCode, Intent data) {
        finishWithResult(resultCode, data);
    }

    public void setResultAndFinish(int resultCode, Intent data) {
        finishWithResult(resultCode, data);
    }

    public void deliverResult(int resultCode, Intent data) {
        finishWithResult(resultCode, data);
    }

    /** Dials the booking line. */
    public void callToBook() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.booking_phone_number)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.booking_phone_number, Toast.LENGTH_LONG).show();
        }
    }

    public void showVersionError() {
        Toast.makeText(this, R.string.error_version_unsupported, Toast.LENGTH_LONG).show();
    }

    public void showSessionExpired() {
        Toast.makeText(this, R.string.error_session_expired, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle != null && navigationType == NavigationType.NAV_BUTTON && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home && navigationType == NavigationType.UP_BUTTON) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (isModal) {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }
}
