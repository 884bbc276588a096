package com.pelridor.mrt.features.in_stay.check_in.view;

import static com.draneria.spg.TestScreens.find;
import static com.draneria.spg.TestScreens.reach;
import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.in_stay.check_in.completed_page.view.CheckInConfirmationDialogFragment;
import com.pelridor.mrt.features.in_stay.check_in.submit_page.view.CheckInSubmitDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Checking in, on a phone: the dialog loads the member and the trip, shows the stay once both are in
 * (the loading word goes), proposes the reservation's arrival time, and Check In posts it to the stay;
 * the confirmation page follows. A member with no elite level sees no member benefits. At a property
 * whose PMS grants late check-out, a gold member asks for it from the gold benefits' list, which sends
 * a 2 pm departure. Not now closes the dialog and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h840dp")
public class CheckInParentDialogFragmentTest {

    /** A member with no elite level. */
    private static final String MEMBER = "{\"id\":\"c-1\",\"consumers.rewards\":{\"level\":{\"code\":\"R\"}}}";

    private TestBackend backend;
    private ActivityController<AppCompatActivity> screen;
    private CheckInParentDialogFragment dialog;
    private CheckInSubmitDialogFragment submit;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private void open(String pms, String member) throws Exception {
        open(pms, member, "");
    }

    private void open(String pms, String member, String stay) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        // the member's answer is kept for a day: an earlier test's member must not count
        CacheManager.getInstance(context).clear();
        AuthTokenStore session = new AuthTokenStore(context, context.getSharedPreferences("AuthPrefs", 0));
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        backend.answer("GET /v2/consumers/c-1", 200, member);
        backend.answer("GET /v2/trips/T205", 200, "{\"id\":\"T205\",\"items\":[{\"id\":\"T205.I1\"}],"
                + "\"trips.basic-information\":[{\"confirmationNumber\":\"T205\",\"startDate\":\"2030-06-01\",\"endDate\":\"2030-06-03\"}],"
                + "\"properties.basic-information\":[{\"name\":\"Harbour Hotel\",\"currency\":\"USD\"}],"
                + "\"trips.items.stay\":[{\"status\":{\"code\":\"checkInEligible\"},\"estimatedTimeOfArrival\":\"18:30:00\",\"pms\":\"" + pms + "\"" + stay + "}]}");
        backend.answer("GET /v2/trips/T205?include=trips.guest-services", 200,
                "{\"id\":\"T205\",\"trips.guest-services\":[],\"trips.service-requests\":[]}");
        backend.answer("POST /v2/trips/T205/items/I1", 200, "{}");

        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        dialog = CheckInParentDialogFragment.newInstance("T205", "1C1C1C", null);
        dialog.show(screen.get().getSupportFragmentManager(), "com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID");
        shadowOf(Looper.getMainLooper()).idle();
        submit = (CheckInSubmitDialogFragment) dialog.getChildFragmentManager()
                .findFragmentById(R.id.check_in_check_out_dialog_container);
        // until the trip has been shown (the member's and the services' answers may come first or later)
        // the page's own loader hands it the answers: handing them over here too would hand them twice
        FeatureTestSupport.waitUntil("the trip", () -> submit.getView().findViewById(R.id.check_in_details_layout).isShown()
                && ((TextView) submit.getView().findViewById(R.id.check_in_property_name_text_text_view)).getText().length() > 0);
    }

    private String checkIn() throws Exception {
        tap(reach((View) submit.getView().findViewById(R.id.submit_check_in_button)));
        // until the confirmation page replaces the form (a late answer from loading may come first)
        FeatureTestSupport.waitUntil("the confirmation page", () -> dialog.getChildFragmentManager()
                .findFragmentById(R.id.check_in_check_out_dialog_container) instanceof CheckInConfirmationDialogFragment);
        return backend.seen("POST /v2/trips/T205/items/I1").get(0).getBody().readUtf8();
    }

    @Test
    public void theReservationsArrivalTimeIsProposedAndSubmitted() throws Exception {
        open("OPERA", MEMBER);
        View page = submit.getView();
        assertTrue(onScreen(find(page, "Harbour Hotel")));
        assertFalse(page.findViewById(R.id.check_in_details_progress_bar_layout).isShown());
        // no elite level: no member benefits; the stay offers no parking or currency to choose
        assertFalse(page.findViewById(R.id.check_in_member_benefits_gold_layout).isShown());
        assertFalse(page.findViewById(R.id.check_in_member_benefits_platinum_layout).isShown());
        assertFalse(page.findViewById(R.id.check_in_parking_options_spinner).isShown());
        assertFalse(page.findViewById(R.id.check_in_local_currency_radio_button).isShown());

        String body = checkIn();

        assertTrue(body, body.contains("\"status\":{\"code\":\"checkInEligible\"}")
                && body.contains("\"estimatedTimeOfArrival\":\"18:00:00\"")
                && !body.contains("estimatedTimeOfDeparture") && body.contains("\"currencyOption\":{\"code\":\"LOC\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = dialog.getChildFragmentManager().findFragmentById(R.id.check_in_check_out_dialog_container);
        assertTrue(String.valueOf(shown), shown instanceof CheckInConfirmationDialogFragment);
        assertEquals("Done", ((TextView) shown.getView().findViewById(R.id.check_in_confirm_done_button)).getText().toString());
    }

    @Test
    public void lateCheckOutAtAGrantingPropertyIsSentAsTwoPm() throws Exception {
        open("FOSSE", "{\"id\":\"c-1\",\"consumers.rewards\":{\"level\":{\"code\":\"G\"}}}");
        View page = submit.getView();
        assertTrue(onScreen(find(page, submit.getString(R.string.rewards_account_level_gold_elite))));
        assertFalse(page.findViewById(R.id.check_in_member_benefits_platinum_layout).isShown());
        // late check-out is asked for from a list, which starts at No, instead of a time
        View lateCheckOut = page.findViewById(R.id.member_benefits_gold_late_check_out_spinner);
        assertTrue(onScreen(find(lateCheckOut, "No, thanks")));
        assertFalse(page.findViewById(R.id.member_benefits_gold_late_check_out_time_text_view).isShown());

        View arrow = reach((View) page.findViewById(R.id.gold_check_out_time_information_arrow));
        // the list opens on a tap; a re-layout from a late answer closes it, and the finger taps again
        FeatureTestSupport.waitUntil("the late check-out list", () -> {
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (shown == null || !shown.isShowing()) {
                tap(arrow);
            }
            shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing() && shown.getContentView() != null;
        });
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(find(list.getContentView(), "Yes, request a late check-out"));
        // a list row answers a tap once its pressed state has shown
        FeatureTestSupport.settle();
        assertTrue(onScreen(find(lateCheckOut, "Yes, request a late check-out")));

        String body = checkIn();

        assertTrue(body, body.contains("\"estimatedTimeOfDeparture\":\"14:00:00\""));
    }

    @Test
    public void notNowClosesTheDialogAndSendsNothing() throws Exception {
        open("OPERA", MEMBER);
        TextView notNow = submit.getView().findViewById(R.id.check_in_not_now_button);
        assertEquals("Not now", notNow.getText().toString());

        tap(reach(notNow));

        assertFalse(dialog.isAdded());
        assertTrue(backend.seen("POST").isEmpty());
    }

    /**
     * A stay whose room opens with the phone (the hotel's Ving locks switched on) offers the mobile
     * key on check-in; its terms of use link opens the terms over the form.
     */
    @Test
    public void theMobileKeysTermsOfUseOpenFromItsLink() throws Exception {
        openWithTheMobileKey();
        View link = submit.getView().findViewById(R.id.check_in_mobile_key_terms_use_view);
        assertEquals(submit.getString(R.string.support_terms_of_use), ((TextView) link).getText().toString());

        tap(reach(link));

        TextView terms = submit.getView().findViewById(R.id.mobile_key_terms_paragraph_text_view);
        String words = submit.getString(R.string.mobile_key_terms_paragraph).split("\n")[0];
        assertTrue(onScreen(terms));
        assertTrue(terms.getText().toString(), terms.getText().toString().startsWith(words));
    }

    /** A stay that may be paid in another currency: a tap on the other currency sends that currency. */
    @Test
    public void theOtherCurrencyTappedIsSent() throws Exception {
        open("OPERA", MEMBER, ",\"altPropertyCurrencyOption\":{\"code\":\"EUR\"}");
        View other = submit.getView().findViewById(R.id.check_in_alternate_currency_radio_button);

        tap(reach(other));

        String body = checkIn();
        assertTrue(body, body.contains("\"currencyOption\":{\"code\":\"EUR\"}"));
    }

    /** A quick second tap on Got it, before the terms have gone, closes them once. */
    @Test
    public void aQuickSecondTapOnGotItClosesTheTermsOnce() throws Exception {
        openWithTheMobileKey();
        tap(reach((View) submit.getView().findViewById(R.id.check_in_mobile_key_terms_use_view)));
        View gotIt = submit.getView().findViewById(R.id.mobile_key_terms_dismiss_button);

        gotIt.performClick();
        gotIt.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(submit.getView().findViewById(R.id.mobile_key_terms_dismiss_button));
    }

    /** The mobile key offered on check-in shows switched on, as Check In then registers the phone for it. */
    @Test
    public void theOfferedMobileKeyShowsSwitchedOn() throws Exception {
        openWithTheMobileKey();
        CompoundButton key = submit.getView().findViewById(R.id.check_in_mobile_key_toggle_button);
        assertTrue("the key shows switched off", reach(key).isChecked());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        tap(reach((View) submit.getView().findViewById(R.id.submit_check_in_button)));

        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DeviceRegistrationService.class.getName(), registration.getComponent().getClassName());
    }

    /**
     * The arrival picker opens on the arrival day's 6 pm; the day after arrival allows only midnight
     * to 4 am, so picking that day moves the time to midnight, which OK and Check In then send.
     */
    @Test
    public void theDayAfterArrivalPickedMovesTheArrivalTimeIntoThatDaysHours() throws Exception {
        open("OPERA", MEMBER);
        pickTheDayAfterArrival();

        String body = checkIn();
        assertTrue(body, body.contains("\"estimatedTimeOfArrival\":\"00:00:00\""));
    }

    /**
     * A check-in made anew (the phone turned) at a stay without parking options still checks in,
     * with the arrival time picked before.
     */
    @Test
    public void thePickedArrivalTimeOutlivesTheScreenMadeAnew() throws Exception {
        open("OPERA", MEMBER);
        pickTheDayAfterArrival();

        makeTheScreenAnew();

        String body = checkIn();
        assertTrue(body, body.contains("\"status\":{\"code\":\"checkInEligible\"}"));
        assertTrue(body, body.contains("\"estimatedTimeOfArrival\":\"00:00:00\""));
    }

    /** Makes the activity anew, as a turn of the phone does, and finds the check-in again. */
    private void makeTheScreenAnew() {
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (CheckInParentDialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID");
        submit = (CheckInSubmitDialogFragment) dialog.getChildFragmentManager()
                .findFragmentById(R.id.check_in_check_out_dialog_container);
    }

    /** Opens the arrival picker, picks June 2, the day after arrival, and taps OK. */
    private void pickTheDayAfterArrival() {
        tap(reach((View) submit.getView().findViewById(R.id.check_in_arrival_time_text_text_view)));
        View picker = ((DialogFragment) submit.getChildFragmentManager()
                .findFragmentByTag("com.pelridor.mrt.check_in.CHECK_IN_DATE_TIME_PICKER_DIALOG_ID")).getDialog().getWindow().getDecorView();
        // the picker opens on the time; the date above it switches to the days
        tap(picker.findViewById(R.id.selected_text));

        // June 2, the day after arrival: each day of the month view is a virtual view numbered as the day
        View month = monthShown(picker);
        Rect day = new Rect();
        month.getAccessibilityNodeProvider().createAccessibilityNodeInfo(2).getBoundsInParent(day);
        int[] at = new int[2];
        month.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        month.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + day.centerX(), at[1] + day.centerY(), 0));
        month.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + day.centerX(), at[1] + day.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        tap(picker.findViewById(R.id.ok_button));
    }

    /** The month that the date picker shows (its days are the month view's virtual views). */
    private static View monthShown(View root) {
        if (root.getClass().getSimpleName().equals("SimpleMonthView") && root.getGlobalVisibleRect(new Rect())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = monthShown(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the check-in of a stay whose room opens with the phone, the launch having refreshed the feature flags and the hotel's Ving locks switched on. */
    private void openWithTheMobileKey() throws Exception {
        TargetFeatureFlags flags = MainApplication.getInstance().getFeatureFlagManager();
        flags.refresh();
        FeatureTestSupport.waitUntil("the flags", () -> flags.isFlagEnabled("MRT_Android_MobileKey_Register_Prod"));
        flags.setDebugOverride("SPG_Android_Ving_PROD", "enabled");
        open("OPERA", MEMBER, ",\"digitalKeyEnabled\":true,\"roomInformation\":["
                + "{\"key\":{\"code\":\"lockVendor\"},\"value\":\"Ving\"},{\"key\":{\"code\":\"room\"},\"value\":\"1204\"}]");
    }
}
