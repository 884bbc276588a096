/*
 * Runs the home screen: a pager with a member page, a stays page and, when the signed-in member
 * has a stay in its check-in window, a third page for the earliest such stay. A cursor loader
 * reads reservations that check out later than one day ago. loadReservations splits them into
 * upcoming stays and stays in their check-in window, hands both to the adapter, and may jump once
 * to the stay page. Sign-in and account-update broadcasts refresh the member page and the page
 * count. Deep links and new intents pick a tab, which waits in pendingTab until that page exists,
 * and the header background keeps a scroll offset for each page.
 */
package com.draneria.spg.home.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draneria.shared.api.ApiModels;
import com.draneria.shared.model.Offer;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.ProviderContract.UserData.ReservationContract;
import com.draneria.shared.provider.ProviderContract.UserData.ReservationContract.ReservationColumns;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.shared.tools.DebugUtils;
import com.draneria.shared.tools.PermissionUtils;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.account.AccountManager;
import com.draneria.spg.common.AppPreferences;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.listener.LoadListener;
import com.draneria.spg.common.loader.LoaderHelper;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ErrorUtils;
import com.draneria.spg.common.view.SlidingTabLayout;
import com.draneria.spg.home.HomeScrollCallbacks;
import com.draneria.spg.home.MySpgFragment;
import com.draneria.spg.home.MyStaysFragment;
import com.draneria.spg.home.MyTodayFragment;
import com.draneria.spg.home.FadingBackground;
import com.draneria.spg.mci.manager.MciManager;
import com.draneria.spg.support.SupportManager;
import com.urbanairship.UAirship;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainActivity extends BaseActivity implements android.app.LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener, LoadListener, HomeScrollCallbacks, MyStaysFragment.MyStaysFragmentCallbacks {
    private static final Logger log = LoggerFactory.getLogger(MainActivity.class);
    /**
     * Loader id; onCreateLoader and loadReservations act only on this id.
     */
    private static final int LOADER_RESERVATIONS = 1;
    private ViewPager pager;
    private SlidingTabLayout tabLayout;
    private ReservationPagerAdapter adapter;
    private FadingBackground background;

    private ImageView offerImage;
    /**
     * Once true, loads no longer jump to the stay page. It is set by the first such jump, by
     * selecting page 0 or 1, and by a new intent not started by a reminder. It is cleared on
     * sign-out and by a reminder intent.
     */
    private boolean autoSwitched = false;

    private int currentPage = 0;
    /**
     * Background scroll offset saved for each of the three pages, indexed by currentPage and
     * restored when the pager comes to rest.
     */
    private int[] scrollPositions = {0, 0, 0};

    /**
     * Tab index asked for by a deep link, or -1 for none; it stays set until the pager has a page
     * at that index.
     */
    private int pendingTab = -1;

    /**
     * Builds pages 0 to 2 from the lists that loadReservations stores: stays decides whether the
     * third page exists and which stay it shows, and upcoming feeds the stays page.
     */
    private class ReservationPagerAdapter extends android.support.v13.app.FragmentStatePagerAdapter {
        /**
         * Holds the highest count getCount() has returned so far. It never decreases.
         */
        int pageCount = 0;
        /**
         * Reservations in their check-in window; null or empty means the pager has only two pages.
         */
        private ArrayList<UserReservation> stays;
        /**
         * Reservations not yet past checkout, handed to the stays page.
         */
        private ArrayList<UserReservation> upcoming;

        /** The member page while the pager holds it, or null. */
        private MySpgFragment memberPage;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Super returns the fragment already held for this position or builds a new one
            // through getItem. Either way the stays page receives the current upcoming list, and
            // the member page is remembered for showMember.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof MyStaysFragment) {
                ((MyStaysFragment) fragment).setUpcomingStays(upcoming);
            } else if (fragment instanceof MySpgFragment) {
                memberPage = (MySpgFragment) fragment;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Forgets the member page once the pager drops it, so showMember does not reach a
            // destroyed fragment.
            if (object == memberPage) {
                memberPage = null;
            }
        }

        ReservationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A page is built again only when what it shows has changed: the stay page when another stay (or
         * none) is the one to show, or its stay moved. The member and stays pages show each change in place
         * (showMember, setUpcoming), and the stay page keeps its stay's check-in state itself, so storing a
         * stay again (as each check-in status answer does) builds nothing.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof MyTodayFragment) {
                // With only two pages (signed out, or no stays) the stay page answers
                // POSITION_NONE and the pager removes it; with three pages it is kept only if it
                // already shows the current earliest stay.
                return getCount() > 2 && ((MyTodayFragment) object).shows(findEarliestReservation())
                        ? POSITION_UNCHANGED : POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }

        /** Has the member page show the member as stored now (after an account update, a sign-in or out). */
        void showMember() {
            if (memberPage != null) {
                memberPage.showStoredMember();
            }
        }

        private UserReservation findEarliestReservation() {
            UserReservation reservation = null;
            if (stays != null && stays.size() >= 1) {
                // Linear scan that keeps the stay with the earliest arrival; isBefore is strict,
                // so on a tie the stay met first wins.
                for (UserReservation resv : stays) {
                    if (reservation == null) {
                        reservation = resv;
                    } else {
                        if (resv.getArrivalDate().isBefore(reservation.getArrivalDate())) {
                            reservation = resv; //find soonest check in date
                        }
                    }
                }
            }

            // Null when there are no stays.
            return reservation;
        }

        void setStays(final ArrayList<UserReservation> reservations) {
            stays = reservations;
        }

        @Override
        public int getCount() {
            // Three pages only when a member is signed in and has at least one stay in its
            // check-in window; otherwise two, which hides the stay page. Example: signed in with
            // one stay gives 3; signed out with stays still stored gives 2.
            int count = 0;

            if (AccountUtils.isLoggedIn(MainActivity.this)) {
                if (stays != null && stays.size() > 0) {
                    count = 3; //Has Active or Upcoming stays
                    if (pageCount < 3) {
                        pageCount = 3;
                    }
                } else {

                    count = 2;
                    if (pageCount < 2) {
                        pageCount = 2;
                    }
                }
            } else {
                count = 2;
                if (pageCount < 2) {
                    pageCount = 2;
                }
            }
            return count;
        }

        void setUpcoming(final ArrayList<UserReservation> reservations) {
            upcoming = reservations;
            // Goes through instantiateItem above, so the stays page, whether already held or newly
            // made, receives the new list at once; the pager must already have this adapter.
            instantiateItem(pager, 1);

        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Each position maps to a fixed page; any other position returns null, and getCount
            // keeps positions within 0 to 2.
            switch (position) {
                case 0:
                    fragment = MySpgFragment.newInstance();

                    break;
                case 1:
                    fragment = MyStaysFragment.newInstance(upcoming);

                    break;
                case 2:
                    // The stay page is built for the earliest stay; getItemPosition rebuilds it
                    // when a different stay becomes the earliest.
                    fragment = MyTodayFragment.newInstance(findEarliestReservation(), true);
                    break;
            }
            return fragment;
        }

        int getStayCount() {
            return stays == null ? 0 : stays.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = getString(R.string.home_tabtitle_myspg);
                    break;
                case 1:
                    title = getString(R.string.home_tabtitle_mystays);
                    break;
                case 2:

                    UserReservation reservation = findEarliestReservation();
                    if (reservation == null) {
                        title = "";
                    } else if (new LocalDate().isBefore(new LocalDate(reservation.getArrivalDate(), DateTimeZone.UTC))) {
                        title = getString(R.string.home_tabtitle_tomorrow);
                    } else {
                        title = getString(R.string.home_tabtitle_today);
                    }
                    break;
            }

            return title;
        }
    }

    /**
     * Runs on sign-in changes and account updates. It refreshes the member page and lets the pager
     * add or drop the stay page through getItemPosition. On sign-out it returns to page 0 and
     * clears autoSwitched, so a later load with stays jumps to the stay page again.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (pager != null && adapter != null) {
                adapter.showMember();
                adapter.notifyDataSetChanged();
                log.debug(intent.getAction() + " notifyDataSetChanged()");
                boolean isLoggedIn = AccountUtils.isLoggedIn(MainActivity.this);
                if (!isLoggedIn) {
                    selectPage(0);
                    autoSwitched = false;
                }
            }
        }
    };

    public static Intent newIntent(final Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * The reservation extra is read by onNewIntent, which opens that stay.
     */
    public static Intent newIntent(final Context context, final UserReservation reservation) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("reservation", reservation);
        return intent;
    }

    /**
     * The started_by_reminder extra is read by onNewIntent; true lets the next load with stays
     * jump to the stay page.
     */
    public static Intent newIntent(final Context context, boolean isStartedByReminder) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("started_by_reminder", isStartedByReminder);
        return intent;
    }

    /**
     * Any other path, or an intent without data, leaves pendingTab as it was; applyPendingTab
     * selects the chosen tab later.
     */
    private void handleDeepLink(final Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String path = uri.getPath();

            if (TextUtils.equals(path, "/myspg")) {
                pendingTab = 0;
            } else if (TextUtils.equals(path, "/stays")) {
                pendingTab = 1;
            } else if (TextUtils.equals(path, "/today") ||
                       TextUtils.equals(path, "/tomorrow") ||
                       TextUtils.equals(path, "/kl_upgrade")) {
                pendingTab = 2;
            }
        }
    }

    /**
     * True until 17:00 of the departure day in the device's time zone.
     * On the departure day 16:59 gives true and 17:00 gives false; days before it give true and
     * days after it give false.
     */
    private boolean isBeforeCheckout(UserReservation userResv) {
        // The departure is taken as a UTC instant and moved to the device zone before its day is
        // taken, so a departure stored at midnight UTC falls on the previous local day in any zone
        // behind UTC.
        final DateTime departureDateUTC = new DateTime(userResv.getDepartureDate(), DateTimeZone.UTC);
        final DateTime currentUTC = new DateTime(DateTimeZone.UTC);
        final LocalDate today = currentUTC.toDateTime(DateTimeZone.getDefault()).toLocalDate();
        final LocalDate departureDay = departureDateUTC.toDateTime(DateTimeZone.getDefault()).toLocalDate();
        final boolean isDateBefore = today.isBefore(departureDay) || (today.isEqual(departureDay) && currentUTC.toDateTime(DateTimeZone.getDefault()).hourOfDay().get() < 17);

        return isDateBefore;
    }


    private void selectPage(int index) {
        pager.setCurrentItem(index);
    }

    /**
     * The window opens on the device date one day before the UTC arrival date and closes as
     * isBeforeCheckout does. For an arrival on day N it opens on day N-1 and stays open until
     * 17:00 local time on the departure day.
     */
    private boolean isCheckInWindow(UserReservation resv) {

        final LocalDate arrivalDateUTC = new LocalDate(resv.getArrivalDate(), DateTimeZone.UTC).minusDays(1);
        final LocalDate currentUTC = new LocalDate();

        return currentUTC.compareTo(arrivalDateUTC) >= 0 && isBeforeCheckout(resv);
    }

    private void checkPushPermissions() {
        if (!PermissionUtils.hasPushPermission(this)) {
            // Posting defers the request until the current main-thread message, such as onCreate,
            // has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.requestPushPermission(MainActivity.this);
                }
            });
        }
    }

    private void applyPendingTab() {
        // Acts only once the tab exists: a /today link that arrives while only two pages exist
        // keeps pendingTab at 2 until a load adds the stay page.
        if (adapter != null && pendingTab >= 0 && pendingTab < adapter.getCount()) {
            selectPage(pendingTab);
            pendingTab = -1;
        }
    }

    /**
     * Debug-only prompt that stores the chosen push configuration under urbanairship_prod and then
     * initialises the push library again.
     */
    private void showDebugOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Debug Options")
                .setMessage("Do you want Urban Airship (Push Notifications) in Production, or Debug?")
                .setPositiveButton("Debug", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Update the preferences...
                        SharedPreferences prefs = AppPreferences.getPreferences(MainActivity.this);
                        prefs.edit().putString("urbanairship_prod", "ua_debug").apply();

                        SPGApplication app = (SPGApplication)MainActivity.this.getApplication();
                        app.initUrbanAirship();
                    }
                })
                .setNegativeButton("Production", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Update the preferences...
                        SharedPreferences prefs = AppPreferences.getPreferences(MainActivity.this);
                        prefs.edit().putString("urbanairship_prod", "ua_prod").apply();

                        SPGApplication app = (SPGApplication)MainActivity.this.getApplication();
                        app.initUrbanAirship();
                    }
                });
        builder.show();
    }

    /**
     * True while the pager is dragged or settling. While it is set, scroll distances from the
     * pages do not move the background, and only the return animation in onPageScrollStateChanged
     * clears it.
     */
    private boolean isScrolling = false;

    @Override
    public void onScrollDistance(float v) {
        // Moves the shared background by the current page's content scroll and records the result
        // for that page, so the offset can be restored when the user comes back to it.
        if (!isScrolling) {
            background.scrollToOffset((int) (v));
            scrollPositions[currentPage] = background.getScrollY();
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // States 2, 1 and 0 are the pager's settling, dragging and idle states.
        if (state == 2) { // settling
            isScrolling = true;
        } else if (state == 1) { // dragging
            isScrolling = true;
            background.animateScrollDown();
        } else if (state == 0) { // idle
            // At rest, the stays page animates the background down; the other pages animate back
            // over 400 ms to the offset saved for them.
            if (currentPage == 1) {
                background.animateScrollDown();
            } else {
                final int target = scrollPositions[currentPage];
                ValueAnimator va = ValueAnimator.ofInt(background.getScrollY(), target);
                int mDuration = 400;
                va.setDuration(mDuration);

                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();

                        background.scrollTo(0, value);
                        // A value within 5 px of the target counts as arrived. For a target of
                        // 120, values from 115 to 125 clear isScrolling, which lets
                        // onScrollDistance move the background again.
                        if (value >= target - 5 && value <= target + 5) {
                            isScrolling = false;
                        }
                    }
                });
                va.start();
            }
        }
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The brand saved by onSaveInstanceState (only below Lollipop) is applied before the
        // layout is inflated.
        final String prevBrand = savedInstanceState != null ? savedInstanceState.getString("todaymode_stay_property_brand") : null;
        setBrandCode(prevBrand);
        setContentView(R.layout.activity_main2);
        setNavigationType(NavigationType.NAV_BUTTON);
        selectedDrawerItem = 1;

        // Read before the pager exists; the chosen tab waits in pendingTab until a load or a new
        // intent applies it.
        handleDeepLink(getIntent());
        pager = (ViewPager) findViewById(R.id.home_viewpager);
        offerImage = (ImageView) findViewById(R.id.home_offerimage);
        background = (FadingBackground) findViewById(R.id.fading_background);

        tabLayout = (SlidingTabLayout) findViewById(R.id.home_slidingtablayout);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(this, R.color.tab_spg_text_color));
        tabLayout.setSelectedIndicatorColors(android.support.v4.content.ContextCompat.getColor(this, R.color.tab_selected_indicator_color));
        // The page-change listener is registered on the tab layout rather than directly on the
        // pager.
        tabLayout.setOnPageChangeListener(this);

        adapter = new ReservationPagerAdapter(getFragmentManager());
        pager.setAdapter(adapter);
        tabLayout.setViewPager(pager);

        setTitle(getString(R.string.home_title));

        if (getSupportActionBar() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0f);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(AccountUtils.ACTION_LOGIN_CHANGED);
        filter.addAction(AccountManager.ACTION_ACCOUNT_UPDATED);

        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it; onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }


        if (DebugUtils.isDebug(this)) {
            LoaderManager.enableDebugLogging(true);
        }
        // Starts the reservations loader; its results arrive in onLoadFinished.
        LoaderHelper.initLoader(getLoaderManager(), LOADER_RESERVATIONS, null, this);

        if (DebugUtils.isDebug(this)) {
            // Prompt to set the Urban Airship config (DEBUG vs PROD) if not available...
            if (!UAirship.isFlying()) {
                SharedPreferences prefs = AppPreferences.getPreferences(this);
                String uaProd = prefs.getString("urbanairship_prod", null);
                // Asks only when no choice has been stored yet.
                if (TextUtils.isEmpty(uaProd)) {
                    showDebugOptions();
                }
            }
        }

        SupportManager.getInstance().initialize(null, this);
        MciManager.getInstance().initialize(this, null, this);

        checkPushPermissions();

    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        CursorLoader loader = null;

        switch (id) {
            case LOADER_RESERVATIONS: {
                // Keeps reservations whose check-out is later than one day before now, in UTC
                // milliseconds, with the earliest check-in first; isBeforeCheckout and
                // isCheckInWindow narrow the set further in loadReservations.
                final String curTime = String.valueOf(new DateTime(DateTimeZone.UTC).minusDays(1).getMillis());
                if (!TextUtils.isEmpty(curTime)) {
                    final Uri reservationsUri = ReservationContract.CONTENT_URI;
                    final String[] reservationProjection = ReservationContract.PROJECTION;
                    final String selection = ReservationColumns.CHECK_OUT_MILLIS + " > ?";
                    final String[] selectionArgs = new String[]{curTime};
                    final String orderBy = ReservationColumns.CHECK_IN_MILLIS + " ASC";
                    loader = new CursorLoader(this, reservationsUri, reservationProjection, selection, selectionArgs, orderBy);
                }
            }
        }

        // Null for any other id.
        return loader;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object reservations) {
        loadReservations(loader, (Cursor) reservations);
    }

    /**
     * A reservation not yet past checkout goes to upcoming, one in its check-in window goes to
     * stays, and one can go to both; status 3 is skipped entirely. A null, closed or empty cursor
     * clears both lists, so only two pages remain. The pending deep-link tab is applied last, once
     * the page count is known.
     */
    public void loadReservations(final Loader<Cursor> loader, final Cursor reservationsCursor) {

        switch (loader.getId()) {

            case LOADER_RESERVATIONS:
                if (reservationsCursor != null && !reservationsCursor.isClosed() && reservationsCursor.getCount() > 0) {
                    ArrayList<UserReservation> stays = new ArrayList<>();
                    ArrayList<UserReservation> upcoming = new ArrayList<>();

                    for (reservationsCursor.moveToFirst(); !reservationsCursor.isAfterLast(); reservationsCursor.moveToNext()) {
                        UserReservation userResv = new UserReservation(reservationsCursor);
                        if (userResv.getReservationStatus() != 3) {
                            if (isBeforeCheckout(userResv)) {
                                upcoming.add(userResv);
                            }
                            if (isCheckInWindow(userResv)) {
                                stays.add(userResv);
                            }
                        }
                    }

                    adapter.setStays(stays);
                    adapter.setUpcoming(upcoming);

                    adapter.notifyDataSetChanged();
                    log.debug("LOADER_STAYS > 0 notifyDataSetChanged()");
                    // The first load with stays jumps once to the stay page, unless the user
                    // already chose page 0 or 1 or a new intent set autoSwitched.
                    if(!autoSwitched && adapter.getStayCount()>0){
                        selectPage(2);
                        autoSwitched = true;
                    }

                    // Attached again after the page count and titles may have changed.
                    tabLayout.setViewPager(pager);
                } else {
                    // Null lists make getCount return 2 and the stay page answer POSITION_NONE.
                    adapter.setUpcoming((ArrayList<UserReservation>) null);
                    adapter.setStays((ArrayList<UserReservation>) null);


                    adapter.notifyDataSetChanged();
                    log.debug("LOADER_STAYS <= 0 notifyDataSetChanged()");
                    // With no stays, and before any jump or user choice, the pager returns to the
                    // member page.
                    if(!autoSwitched){
                        selectPage(0);
                    }
                    tabLayout.setViewPager(pager);
                }

                break;
        }

        applyPendingTab();
    }

    @Override
    public void handleEvent(ApiModels.ApiResponse event) {

        // An error response picks one dialog in this order: version, expired session, maintenance,
        // then network or server; any other response is ignored.
        if (ErrorUtils.isVersionError(event)) {
            showVersionError();
        } else if (ErrorUtils.isSessionExpired(event)) {
            showSessionExpired();
        } else if (ErrorUtils.isMaintenanceError(event)) {
            DialogHelper.showMaintenanceDialog(this);
        } else if (ErrorUtils.isNetworkError(event) || ErrorUtils.isServerError(event)) {
            DialogHelper.showErrorDialog(this);
        }
    }

    public void showOffer(final Offer offer) {
        if (offerImage != null) {
            if (offer != null) {
                // A null offer leaves the image as it is; an offer without a target URL shows the
                // loading drawable instead of its image.
                if (TextUtils.isEmpty(offer.getTargetUrl())) {
                    offerImage.setImageResource(R.drawable.bg_loading);
                } else {
                    final String offerImageUrl = offer.getImageUrl();
                    ViewUtils.loadImage(offerImage, offerImageUrl);
                }
            }
        }
    }

    @Override
    public void onPageSelected(final int i) {
        currentPage = i;
        // Choosing page 0 or 1 counts as a user choice, so later loads no longer jump to the stay
        // page.
        if (i != 2) { //not today
            autoSwitched = true;
        }
    }

    @Override
    public void onViewStayClicked(final UserReservation reservation) {
        onReservationSelected(reservation);
    }

    public void onReservationSelected(final UserReservation reservation) {

        if (null == reservation || null == adapter) {
            return;
        }

        final UserReservation earliestRes = adapter.findEarliestReservation();

        //If the reservation that the user selects is the same as the one shown in the today tab,
        //we should move directly to that tab. Otherwise, open it in its own screen.
        if (reservation.equals(earliestRes)) {
            selectPage(2);
        } else {
            final Intent reservationPage = MyTodayActivity.createIntent(this, reservation);
            startActivity(reservationPage);
        }
    }

    @Override
    public void onLoaderReset(final Loader loader) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleDeepLink(intent);
        // A linked tab that exists now is selected at once; otherwise it waits for the next load.
        applyPendingTab();

        UserReservation userResv = intent.getParcelableExtra("reservation");
        if (userResv != null) {
            onReservationSelected(userResv);
        }

        // A missing extra counts as false, so an ordinary new intent turns the automatic jump off
        // and a reminder intent turns it back on.
        autoSwitched = !intent.getBooleanExtra("started_by_reminder",false);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Below Lollipop, the brand of the earliest stay is saved here; onCreate reads it back
        // into setBrandCode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && adapter != null) {
            final UserReservation upcoming = adapter.findEarliestReservation();
            if (upcoming != null) {
                outState.putString("todaymode_stay_property_brand", upcoming.getBrandCode());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the account each time the activity starts, passing this activity as the
        // LoadListener.
        AccountManager.refreshAccount(this, null, this);
    }
}
