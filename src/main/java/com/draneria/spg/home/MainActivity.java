/*
 * Hosts the three-page home pager and decides which page shows. A cursor loader over stored
 * reservations feeds onStaysLoaded, which splits stays into the adapter's stays list and today
 * list and may jump to page 2 on the first load. Deep-link paths are held in pendingTab and
 * applied after each load or new intent. Page content reports its scroll through onScrollOffset,
 * which moves the fading background and remembers an offset per page; that offset is restored with
 * an animation when paging settles. A broadcast receiver refreshes the member view on auth or
 * account changes, and debuggable builds may ask which push configuration to use.
 */
package com.draneria.spg.home;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.draneria.shared.model.SPGOffer;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.ReservationColumns;
import com.draneria.shared.provider.ReservationContract;
import com.draneria.shared.tools.AuthTools;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.account.AccountActions;
import com.draneria.spg.misc.PreferencesStore;
import com.draneria.spg.misc.SessionManager;
import com.draneria.spg.misc.TrackerListener;
import com.draneria.spg.util.ViewUtils;
import com.draneria.spg.common.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Home screen hosting the paged home tabs.
 */
public class MainActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener, PageScrollListener, OfferListener, ReservationListener, MyStaysFragment.MyStaysFragmentCallbacks {

    static final Logger LOG = LoggerFactory.getLogger(MainActivity.class);
    private final static String TAG = MainActivity.class.getSimpleName();
    private final static long ONE_DAY_MILLIS = TimeUnit.HOURS.toMillis(24);

    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    ImageView offerImage;
    String offerImageUrl;
    HomePagerAdapter adapter;
    /**
     * Once true, stays loads no longer switch pages on their own. It is set by the first jump to
     * page 2 and by selecting any page other than 2, and UpdateReceiver clears it on logout.
     */
    public boolean initialTabShown = false;
    private int currentTab = 0;
    /**
     * Last background scroll offset per page, indexed by currentTab, so it holds at most three
     * pages.
     */
    private int[] scrollPositions = {0, 0, 0};
    /**
     * -1 means no deep-link tab is waiting. selectPendingTab applies a waiting tab and clears
     * it.
     */
    private int pendingTab = -1;
    FadingBackground fadingBackground;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * onNewIntent reads this extra and either opens the stay or switches to page 2.
     */
    public static Intent createIntentForReservation(Context context, UserReservation reservation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("reservation", reservation);
        return intent;
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    /**
     * Maps the deep-link path to a page: /myspg to 0, /stays to 1, and /today, /tomorrow or
     * /kl_upgrade to 2. A missing URI or any other path leaves pendingTab as it was, so an earlier
     * waiting tab survives.
     */
    private void parseDeepLinkTab(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String path = data.getPath();
            if (TextUtils.equals(path, "/myspg")) {
                pendingTab = 0;
            } else if (TextUtils.equals(path, "/stays")) {
                pendingTab = 1;
            } else if (TextUtils.equals(path, "/today") || TextUtils.equals(path, "/tomorrow") || TextUtils.equals(path, "/kl_upgrade")) {
                pendingTab = 2;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stay is saved only on versions before Lollipop, so elsewhere this stays null and the
        // theme is applied for no reservation.
        UserReservation reservation = null;
        if (savedInstanceState != null) {
            reservation = (UserReservation) savedInstanceState.get("todaymode_stay");
        }
        applyThemeForReservation(reservation);

        setContentView(R.layout.activity_main2);
        setupNavigation(ActionBarMode.NAV_BUTTON);
        drawerPosition = 1;

        // Only recorded here. The tab is selected after the first stays load calls
        // selectPendingTab.
        parseDeepLinkTab(getIntent());
        viewPager = (ViewPager) findViewById(R.id.home_viewpager);
        offerImage = (ImageView) findViewById(R.id.home_offerimage);
        fadingBackground = (FadingBackground) findViewById(R.id.fading_background);
        tabLayout = (SlidingTabLayout) findViewById(R.id.home_slidingtablayout);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setTextColor(getResources().getColorStateList(R.color.tab_spg_text_color));
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_selected_indicator_color));
        tabLayout.setOnPageChangeListener(this);

        adapter = new HomePagerAdapter(this, getFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        setTitle(getString(R.string.home_title));
        // Zero elevation removes the action bar's shadow above the tab strip.
        if (getSupportActionBar() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(AuthTools.ACTION_AUTH_UPDATE);
        filter.addAction(AccountActions.ACTION_ACCOUNT_UPDATE);
        // From Android 13 a runtime receiver must state whether it is exported. Not exported means
        // only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, filter);
        }

        if (com.torlator.tools.DebugTools.isDebuggable(this)) {
            LoaderManager.enableDebugLogging(true);
        }
        // Loader id 1 is the reservations loader. onCreateLoader builds it, and its results reach
        // onStaysLoaded.
        getLoaderManager().initLoader(1, null, this);

        // The dialog is offered only in debuggable builds, only while the push library is not yet
        // running, and only when no choice is stored. Either button stores a non-empty value, so
        // the question comes up once.
        if (com.torlator.tools.DebugTools.isDebuggable(this) && !com.urbanairship.UAirship.isFlying() && TextUtils.isEmpty(PreferencesStore.getInstance(this).getString("urbanairship_prod", null))) {
            showPushConfigDialog();
        }

        SessionManager.getInstance().setTrackerListener((TrackerListener) null);
    }

    void selectTab(final int tabIndex) {
        viewPager.setCurrentItem(tabIndex);
    }

    /**
     * Runs after every stays load and every new intent. An index outside the adapter's current
     * page count stays waiting for a later call.
     */
    private void selectPendingTab() {
        if (adapter != null && pendingTab >= 0 && pendingTab < adapter.getCount()) {
            selectTab(pendingTab);
            pendingTab = -1;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        Loader<Cursor> loader = null;
        switch (i) {

            case 1:
                // Selects reservations whose check-out is later than 24 hours before now, earliest
                // check-in first. Example: at 12:00 UTC on the 10th, a stay checking out at 13:00
                // UTC on the 9th is included and one checking out at 11:00 on the 9th is not.
                loader = new CursorLoader(this, ReservationContract.CONTENT_URI, ReservationContract.PROJECTION, ReservationColumns.CHECK_OUT_MILLIS + " > ?", new String[]{String.valueOf(new org.joda.time.DateTime(DateTimeZone.UTC).minusDays(1).getMillis())}, ReservationColumns.CHECK_IN_MILLIS + " ASC");
                break;

            default:
        }

        // Any other id returns null.
        return loader;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onStaysLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * True while the pager is dragged or settling and during the restore animation. While it is
     * set, onScrollOffset neither moves the background nor records offsets, so the animation is
     * not overwritten.
     */
    boolean scrollAnimating = false;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The offset is truncated to whole pixels. The background's resulting scroll, not the raw
     * offset, is what gets stored for the current page.
     */
    @Override
    public void onScrollOffset(float yOffset) {
        if (!scrollAnimating) {
            fadingBackground.scrollToOffset((int) yOffset);
            scrollPositions[currentTab] = fadingBackground.getScrollY();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // Dragging also starts the background's scroll-down animation, while settling only blocks
        // offset updates.
        if (i == ViewPager.SCROLL_STATE_SETTLING) {
            scrollAnimating = true;
        } else if (i == ViewPager.SCROLL_STATE_DRAGGING) {
            scrollAnimating = true;
            fadingBackground.animateScrollDown();
        } else if (i == ViewPager.SCROLL_STATE_IDLE) {
            // get scroll position from scrollPositions[]
            if (currentTab == 1) {
                // Page 1 always returns to the scrolled-down state instead of using a stored
                // offset.
                fadingBackground.animateScrollDown();
            } else {
                // Animates over 400 ms from the current scroll to the page's saved offset, and
                // ScrollAnimationListener clears scrollAnimating near the end.
                int targetScroll = scrollPositions[currentTab];
                ValueAnimator animator = ValueAnimator.ofInt(fadingBackground.getScrollY(), targetScroll);
                animator.setDuration(400);
                animator.addUpdateListener(new ScrollAnimationListener(this, targetScroll));
                animator.start();
            }
        }
    }

    public void onStaysLoaded(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {

            case 1:

                // A null, closed or empty cursor takes the else branch, which clears both lists.
                if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    ArrayList<UserReservation> checkedInStays = new ArrayList<>();
                    ArrayList<UserReservation> activeStays = new ArrayList<>();

                    while (!cursor.isAfterLast()) {

                        UserReservation reservation = new UserReservation(cursor);
                        // Rows with status 3 are skipped and go into neither list.
                        if (reservation.getReservationStatus() == 3) {
                            cursor.moveToNext();
                            continue;
                        }

                        // A stay can land in both lists. It is active unless it is the check-in
                        // day from 17:00 local time, and it goes on the today list when, in
                        // addition, the day before check-in has been reached.
                        if (isNotCheckedInToday(reservation)) {
                            activeStays.add(reservation);
                        }

                        if (isTodayModeActive(reservation)) {
                            checkedInStays.add(reservation);
                        }
                        cursor.moveToNext();
                    }

                    adapter.setTodayStays(checkedInStays);
                    adapter.setStays(activeStays);
                    adapter.notifyDataSetChanged();
                    LOG.debug("LOADER_STAYS > 0 notifyDataSetChanged()");
                    // Only the first load that finds a today stay jumps to page 2, and only if no
                    // page was chosen before.
                    if (!initialTabShown && adapter.getTodayStayCount() > 0) {
                        selectTab(2);
                        initialTabShown = true;
                    }
                    // Re-attaching the pager rebuilds the tab strip from the adapter after its
                    // data changed.
                    tabLayout.setViewPager(viewPager);

                } else {
                    adapter.setStays(null);
                    adapter.setTodayStays(null);
                    adapter.notifyDataSetChanged();
                    LOG.debug("LOADER_STAYS <= 0 notifyDataSetChanged()");
                    // With no stays, page 0 is selected unless a page was already chosen.
                    if (!initialTabShown) {
                        selectTab(0);
                    }
                    tabLayout.setViewPager(viewPager);
                }
                break;

            default:
        }
        // Runs after the automatic choice above, so a waiting deep-link page overrides it.
        selectPendingTab();
    }

    // false from 17:00 local time on the reservation's day onwards
    private boolean isNotCheckedInToday(UserReservation reservation) {
        // Both instants are turned into dates in the device's default zone before comparing. On
        // any other day the result is true; e.g. for a check-in dated the 10th it is false only
        // from 17:00 to midnight on the 10th.
        boolean checkInToday = false;
        org.joda.time.DateTime checkInDate = new org.joda.time.DateTime(reservation.getCheckInDateMillis(), DateTimeZone.UTC);
        org.joda.time.DateTime today = new org.joda.time.DateTime(DateTimeZone.UTC);
        if (today.toDateTime(DateTimeZone.getDefault()).toLocalDate().equals(checkInDate.toDateTime(DateTimeZone.getDefault()).toLocalDate())) {
            checkInToday = today.toDateTime(DateTimeZone.getDefault()).hourOfDay().get() >= 17;
        }
        return !checkInToday;
    }

    private boolean isTodayModeActive(UserReservation reservation) {
        // Compares today's date in the default zone with the check-in's UTC date minus one day.
        // Example: check-in on the 10th gives true from the 9th on, except on the 10th from 17:00.
        boolean checkInDate = (new LocalDate().compareTo(new LocalDate(reservation.getCheckInDateMillis(), DateTimeZone.UTC).minusDays(1)) >= 0);
        return checkInDate && isNotCheckedInToday(reservation);
    }

    @Override
    public void showOffer(SPGOffer offer) {
        if (offerImage != null && offer != null) {
            // An offer without a creative name shows the loading image instead of its media.
            if (TextUtils.isEmpty(offer.getCreativeName())) {
                offerImage.setImageResource(R.drawable.bg_loading);
            } else {
                offerImageUrl = offer.getMedia();
                ViewUtils.loadImage(offerImage, this, offerImageUrl, R.drawable.bg_loading);
            }
        }
    }

    @Override
    public void onPageSelected(int tabIndex) {
        currentTab = tabIndex;
        if (tabIndex != 2) {
            initialTabShown = true;
        }
    }

    /** A stay's View stay on the stays page. */
    @Override
    public void onViewStayClicked(UserReservation reservation) {
        openReservation(reservation);
    }

    @Override
    public void openReservation(UserReservation reservation) {
        if (reservation != null && adapter != null) {
            // The stay already shown on page 2 is reached by switching pages instead of opening
            // MyTodayActivity.
            if (reservation.equals(adapter.getTodayStay())) {
                selectTab(2);
            } else {
                startActivity(MyTodayActivity.createIntent(this, reservation));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so account data is refreshed each time the screen becomes visible.
        AccountActions.refreshAccount(this, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The adapter exists by now, so a waiting page applies at once if it is in range.
        parseDeepLinkTab(intent);
        selectPendingTab();

        UserReservation reservation = intent.getParcelableExtra("reservation");
        if (reservation != null) {
            openReservation(reservation);
        }
    }

    private void showPushConfigDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Debug Options")
                .setMessage("Do you want Urban Airship (Push Notifications) in Production, or Debug?")
                .setPositiveButton("Debug", new DebugClickListener(this))
                .setNegativeButton("Production", new ProductionClickListener(this));
        builder.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only before Lollipop, matching the theme choice that onCreate makes from it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && adapter != null) {
            outState.putParcelable("todaymode_stay", adapter.getTodayStay());
        }
    }


}
